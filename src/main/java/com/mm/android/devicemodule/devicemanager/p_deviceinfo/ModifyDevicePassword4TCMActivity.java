/*
 * Collects a new device password twice and hands both entries to the presenter. Both fields share
 * one character filter and a 32-character cap. The confirm button is enabled only when each field
 * holds at least 8 characters, and an eye button toggles whether the text is shown. Confirming
 * hides the keyboard and submits 100 ms later. Leaving with input asks first through an exit
 * dialog, and showProgress closes the screen while it is active.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import com.lc.lib.helper.RegexStripFilter;

import app.device.view.UpgradeCheckView;
import app.device.view.ModifyDevicePasswordView;

import app.device2.ModifyDevicePasswordPresenter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lc.lib.ui.widget.ClearEditText;
import com.lc.lib.ui.widget.SimpleTextWatcher;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ModifyDevicePassword4TCMActivity<T extends UpgradeCheckView> extends BaseManagerActivity<T> implements ModifyDevicePasswordView, View.OnClickListener {
    protected ClearEditText newPasswordEt;
    protected ClearEditText confirmPasswordEt;
    private TextView confirmBtn;
    private LCAlertDialog exitDialog;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setNavigationOnClickListener(view -> onToolbarBackClicked(view));

        this.newPasswordEt = (ClearEditText) findViewById(R.id.modify_password_new_et);
        this.confirmPasswordEt = (ClearEditText) findViewById(R.id.modify_password_new_again);
        this.confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        this.confirmBtn.setOnClickListener(this);
        findViewById(R.id.eye_mode_btn).setOnClickListener(this);
        this.newPasswordEt.setCopyAble(false);
        this.confirmPasswordEt.setCopyAble(false);
        // Each field gets a RegexStripFilter with the pattern shown plus Android's LengthFilter,
        // so at most 32 characters are kept.
        this.newPasswordEt.setFilters(new InputFilter[]{new RegexStripFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.confirmPasswordEt.setFilters(new InputFilter[]{new RegexStripFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        // Each watcher checks its own new text against the other field's current text, so the
        // button follows whichever field changed last. Example: new holds 8 characters and confirm
        // holds 7, so the button stays disabled; typing an eighth into confirm enables it.
        this.newPasswordEt.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                confirmBtn.setEnabled(s.length() >= 8 && confirmPasswordEt.getText().toString().length() >= 8);
            }
        });
        this.confirmPasswordEt.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                confirmBtn.setEnabled(s.length() >= 8 && newPasswordEt.getText().toString().length() >= 8);
            }
        });
        // Both fields start in the hidden state.
        setPasswordVisible(false);
    }

    @SensorsDataInstrumented
    private void onToolbarBackClicked(View view) {
        if (confirmBtn.isEnabled() || newPasswordEt.getText().toString().length() > 0 || confirmPasswordEt.getText().toString().length() > 0) {
            showExitDialog();
        } else {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The presenter receives an empty string first, then the trimmed new and confirmation
     * passwords.
     */
    private void submitPassword() {
        ((UpgradeCheckView) this.mPresenter).showUpgradeInfo("", this.newPasswordEt.getText().toString().trim(), this.confirmPasswordEt.getText().toString().trim());
    }

    private void onExitConfirmed(LCAlertDialog dialog, int which, boolean isChecked) {
        finish();
    }

    /**
     * Any visible earlier dialog is dismissed first, so only one is shown. Its exit button
     * finishes the activity.
     */
    private void showExitDialog() {
        dismissExitDialog();
        ModifyDevicePassword4TCMActivity activity = this;
        exitDialog = new LCAlertDialog.Builder(this).setTitle(R.string.common_notice)
                .setMessage(R.string.device_detail_add_quick_responses_alert)
                .setPositiveButton(R.string.device_manager_exit, (dialog, which, isChecked) -> activity.onExitConfirmed(dialog, which, isChecked))
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        exitDialog.show(this.getSupportFragmentManager(), "");
    }

    /**
     * The reference is cleared only when the dialog was visible.
     */
    private void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isVisible()) {
            exitDialog.dismissAllowingStateLoss();
            exitDialog = null;
        }
    }

    @Override
    public void showProgress() {
        if (this.isViewActive()) {
            finish();
        }
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_modify_device_password_4_tcm;
    }

    /**
     * Both fields always switch together. The typeface is reset to default after every input-type
     * change in both branches.
     */
    public void setPasswordVisible(boolean isPasswordVisibleNew) {
        if (isPasswordVisibleNew) {
            this.newPasswordEt.setInputType(144);
            this.newPasswordEt.setTypeface(Typeface.DEFAULT);
            this.confirmPasswordEt.setInputType(144);
            this.confirmPasswordEt.setTypeface(Typeface.DEFAULT);
        } else {
            this.newPasswordEt.setInputType(129);
            this.newPasswordEt.setTypeface(Typeface.DEFAULT);
            this.confirmPasswordEt.setInputType(129);
            this.confirmPasswordEt.setTypeface(Typeface.DEFAULT);
        }
    }

    protected void initData() {
        ((UpgradeCheckView) this.mPresenter).initIntentData(getIntent());
    }

    public void initPresenter() {
        this.mPresenter = (T) new ModifyDevicePasswordPresenter<>(this);
    }

    protected void initView() {
        super.initView();
        initViews();
    }

    public void onBackPressed() {
        if (this.confirmBtn.isEnabled()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_btn) {
            InputMethodManager imImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imImm != null && imImm.isActive()) {
                imImm.hideSoftInputFromWindow(this.newPasswordEt.getWindowToken(), 0);
            }

            // Submission runs 100 ms later on the field's message queue, after the request to hide
            // the keyboard.
            this.newPasswordEt.postDelayed(() -> submitPassword(), 100L);
        } else if (view.getId() == R.id.eye_mode_btn) {
            // The eye button's selected state flips on each tap and becomes the visibility flag.
            view.setSelected(!view.isSelected());
            this.setPasswordVisible(view.isSelected());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected View createTitleView() {
        return null;
    }
}
