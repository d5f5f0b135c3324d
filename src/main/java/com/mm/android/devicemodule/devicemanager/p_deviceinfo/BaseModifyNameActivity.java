/*
 * Base screen for editing a name. It has a filtered text field, a title bar whose flag-2 button
 * saves, and tip lines that warn about forbidden characters. initView installs the input filters
 * and nameWatcher. nameWatcher enables save when the trimmed text is non-empty, then scans for
 * characters from SpecialCharLengthFilter.forbiddenChars; if it finds one, it shows the tips and
 * disables save again. Subclasses supply the current name through setNameText and implement
 * onSave, which receives the trimmed text.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import com.mm.lc.mediasettingsmodule.helper.MaxLengthInputFilter;
import com.lc.lib.helper.RegexStripFilter;

import mvp.IntentPresenter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lc.lib.ui.widget.ClearEditText;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerActivity;
import com.mm.android.devicemodule.devicemanager.helper.SpecialCharLengthFilter;

/**
 * 设备名称修改
 */
public abstract class BaseModifyNameActivity<T extends IntentPresenter> extends BaseManagerActivity<T> implements CommonTitle.OnTitleClickListener, TextWatcher {

    protected CommonTitle titleBar;
    protected ClearEditText nameInput;
    protected View topTipLine;
    protected View bottomTipLine;
    protected TextView bottomTipText;
    /**
     * Limit passed to SpecialCharLengthFilter; the input's MaxLengthInputFilter uses the same
     * value, 32, as a literal.
     */
    private final int maxLength = 32;

    @Override
    protected void initData() {

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_base_modify_name;
    }

    @Override
    protected void initView() {
        super.initView();

        nameInput = findViewById(R.id.name_input_et);
        // Filters run in array order: characters in the listed Unicode ranges are stripped first,
        // then the 32-character cap applies to what remains.
        nameInput.setFilters(new InputFilter[]{
                new RegexStripFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}" +
                        "\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                new MaxLengthInputFilter(32),
        });
        // nameWatcher is attached before any text is set, so the text set by setNameText also
        // updates the save button and the tips.
        nameInput.addTextChangedListener(nameWatcher);
        topTipLine = findViewById(R.id.top_tip_line);
        bottomTipLine = findViewById(R.id.bottom_tip_line);
        bottomTipText = findViewById(R.id.tv_bottom_tip);
        // The forbidden characters are shown to the user as a format argument of the tip string.
        bottomTipText.setText(getString(R.string.device_name_special_characters, "' \" \\\\ \\n " +
                "\\t & = ? { }  %"));
        // A SpecialCharLengthFilter is constructed only while the shared forbiddenChars set is
        // empty, and the instance itself is not kept.
        if (SpecialCharLengthFilter.forbiddenChars.isEmpty()) {
            new SpecialCharLengthFilter(SpecialCharLengthFilter.filterPattern, maxLength);
        }

    }

    @Override
    protected View initBottomBar() {
        titleBar = findViewById(R.id.title);
        titleBar.initTitle(R.drawable.common_image_nav_back, R.drawable.selector_common_title_save, R.string.device_manager_device_name);
        titleBar.setTitleGravity(Gravity.CENTER);
        titleBar.setOnTitleClickListener(this);
        // Save stays disabled until a watcher sees a non-empty name.
        titleBar.setButtonEnabled(false, 2);
        titleBar.setEnableRight(false);
        return titleBar;
    }

    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Save is allowed only for non-empty trimmed text; for example, "  " keeps it
            // disabled.
            boolean isEnableSave = nameInput.getText().toString().trim().length() > 0;
            titleBar.setEnableRight(isEnableSave);
            titleBar.setButtonEnabled(isEnableSave, 2);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged runs after onTextChanged, so a forbidden character found here
            // overrides the enable decision made there.
            String str = s.toString();
            boolean contains = false;
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // Each char is tested on its own as a one-character string, and the loop stops at
                // the first hit.
                if (isForbidden(String.valueOf(c))) {
                    contains = true;
                    break;
                }
            }
            setTipsVisible(contains);
        }
    };

    /**
     * Showing the tips forces save off, while hiding them works out save again from the trimmed
     * text. INVISIBLE rather than GONE keeps the layout space reserved.
     */
    private void setTipsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        topTipLine.setVisibility(visibility);
        bottomTipLine.setVisibility(visibility);
        bottomTipText.setVisibility(visibility);
        boolean isEnableSave = visible ? false : nameInput.getText().toString().trim().length() > 0;
        titleBar.setButtonEnabled(isEnableSave, 2);
        titleBar.setEnableRight(isEnableSave);
    }

    private boolean isForbidden(String str) {
        boolean isForbidden;
        // While no forbidden set is loaded, every character is allowed.
        if (SpecialCharLengthFilter.forbiddenChars.isEmpty()) {
            isForbidden = false;
        } else {
            isForbidden = SpecialCharLengthFilter.forbiddenChars.contains(str);
        }
        return isForbidden;
    }

    /**
     * Second watcher, added by setNameText. It updates only the flag-2 button state, not
     * setEnableRight.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isEnableSave = nameInput.getText().toString().trim().length() > 0;
        titleBar.setButtonEnabled(isEnableSave, 2);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * A null name becomes empty text, and a non-empty name puts the cursor at its end. The
     * activity adds itself as a watcher after setText, so that first text does not reach its own
     * onTextChanged.
     */
    public void setNameText(String name) {
        this.nameInput.setText(name == null ? "" : name);
        if (!TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.setSelection(nameInput.getText().toString().length());
        }
        this.nameInput.addTextChangedListener(this);
    }

    public void setHintRes(int resId) {
        this.nameInput.setHint(this.getResources().getString(resId));
    }

    @Override
    public void onTitleClicked(int flag) {
        // Flag 2 saves the trimmed text and flag 0 closes the screen; any other flag does nothing.
        switch (flag) {
            case 2:
                onSave(nameInput.getText().toString().trim());
                break;
            case 0:
                finish();
            default:
                break;
        }
    }

    /**
     * 保存名称
     */
    public abstract void onSave(String deviceName);

    /**
     * Trimmed the same way as the text passed to onSave.
     */
    public String getName() {
        return nameInput.getText().toString().trim();
    }

}
