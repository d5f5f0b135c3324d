/*
 * Lets the user pick a third-party chime type, either mechanical (1) or electronic (2), and for
 * electronic chimes a ring length, then save both through ChimePresenterImpl. The presenter reads
 * the intent and gets hideError after about 100 ms. It reports back the saved type through
 * selectNumber, the saved length through setListTitle, the length range through showNumbers, and
 * whether the length row is shown through setListEnabled. A change is tracked by comparing
 * chimeType with savedChimeType and by the confirmed flag from the length picker. Back and title
 * navigation offer an unsaved-changes dialog before finishing. Save sends chimeType and
 * lengthValue to showError.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import app.device.view.ErrorView;
import app.device.view.NumberListView;

import app.device2.ChimePresenterImpl;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mm.android.business.ui.CommonItem;
import com.mm.android.business.ui.CommonSettingTitle;
import com.mm.android.business.ui.dialog.SingleWheelPickerRoundDialog;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.LCRoundAlertDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartChimeActivity<T extends ErrorView> extends BaseManagerFragmentActivity<T> implements NumberListView, CommonSettingTitle.OnTitleClickListener, View.OnClickListener {
    private CommonSettingTitle titleBar;
    private TextView mechanicalButton;
    private TextView electronicalButton;
    private TextView saveButton;
    private CommonItem lengthItem;
    SingleWheelPickerRoundDialog lengthPicker;

    /**
     * 可选的响铃时长列表
     */
    private ArrayList<String> lengthOptions = new ArrayList<>();
    /**
     * 当前选中的铃声类型
     */
    private int chimeType = -1;
    /**
     * 保存到设备中的铃声类型
     */
    private int savedChimeType = -1;
    /**
     * 当前选中的响铃时长（秒）
     */
    private String lengthValue = "10";
    /**
     * Index 9 is "10s" in the default 1s to 10s option list, matching the initial lengthValue of
     * "10".
     */
    private int selectedLengthIndex = 9;
    /**
     * The device's length as text, set by setListTitle. Until then "0" lies outside the default 1
     * to 10 options, so no default entry is picked from it.
     */
    private String savedLength = "0";
    /**
     * Set once the user confirms a length in the picker. After that, back shows the unsaved dialog
     * even if the type is unchanged.
     */
    private boolean confirmed;

    @Override
    protected void initData() {
        this.mPresenter.handleIntent(this.getIntent());
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        this.mPresenter = (T) new ChimePresenterImpl<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        this.mechanicalButton = this.findViewById(R.id.mechanical_chime_text);
        this.electronicalButton = this.findViewById(R.id.electronical_chime_text);
        this.saveButton = this.findViewById(R.id.save);
        this.saveButton.setEnabled(false);
        this.mechanicalButton.setOnClickListener(this);
        this.electronicalButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);

        lengthItem = findViewById(R.id.ringtone_length_time);
        lengthItem.setTitle(R.string.device_manage_third_part_ringtone_length);
        // The row stays hidden until electronic is picked or the presenter calls setListEnabled.
        lengthItem.setVisibility(View.INVISIBLE);
        lengthItem.setName("10s");
        lengthItem.setOnClickListener(this);

        // 延迟100毫秒后通知presenter
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.hideError();
            }
        }, 100);
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected View initTitleBar() {
        this.titleBar = this.findViewById(R.id.title);
        this.titleBar.setTitleText(R.string.third_party_chime);
        this.titleBar.setOnTitleClickListener(this);
        return this.titleBar;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_relate_third_part_chime;
    }

    @Override
    public void selectNumber(int number) {
        // Setting both values means a type reported by the device counts as already saved, so
        // nothing is pending.
        this.chimeType = number;
        this.savedChimeType = number;
        // Only 2 (electronic) and 1 (mechanical) change the check icons; any other number leaves
        // both as they were.
        if (number == 2) {
            this.electronicalButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_btn_checkbox2_h, 0, 0, 0);
            this.mechanicalButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_btn_checkbox2_n, 0, 0, 0);
        } else if (number == 1) {
            this.mechanicalButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_btn_checkbox2_h, 0, 0, 0);
            this.electronicalButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_btn_checkbox2_n, 0, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        if (!confirmed && savedChimeType == chimeType) {
            finish();
        } else {
            showUnsavedDialog();
        }
    }

    @Override
    public void clearList() {
        finish();
    }

    @Override
    public void onTitleMenuClick(int result) {
        // Only result 1 is handled, and here only the type is compared; a confirmed length change
        // alone does not trigger the dialog.
        if (result == 1) {
            if (savedChimeType != chimeType) {
                showUnsavedDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view == this.saveButton) {
            // The current type and the length text without its "s" are sent together, even when
            // only one of them changed.
            this.mPresenter.showError(this.chimeType, this.lengthValue);
        } else if (view == lengthItem) {
            showLengthPicker(selectedLengthIndex);
        } else {
            this.onChimeTypeClicked(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onChimeTypeClicked(View view) {
        if (view == this.electronicalButton) {
            this.electronicalButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_btn_checkbox2_h, 0, 0, 0);
            this.mechanicalButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_btn_checkbox2_n, 0, 0, 0);
            if (chimeType != 2) {
                saveButton.setEnabled(true);
            }
            chimeType = 2;
            // For electronic, the length row depends on the presenter's isErrorVisible: shown when
            // true, removed from layout (GONE) when false.
            lengthItem.setVisibility(mPresenter.isErrorVisible() ? View.VISIBLE : View.GONE);
        } else if (view == this.mechanicalButton) {
            this.mechanicalButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_btn_checkbox2_h, 0, 0, 0);
            this.electronicalButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_btn_checkbox2_n, 0, 0, 0);
            if (chimeType != 1) {
                saveButton.setEnabled(true);
            }
            chimeType = 1;
            lengthItem.setVisibility(View.INVISIBLE);
        }
        // This final line decides the button state: it is enabled only when the type differs from
        // the saved one, e.g. saved 1, tapping electronic enables it, and tapping mechanical again
        // disables it.
        this.saveButton.setEnabled(chimeType != savedChimeType);
    }

    private void showUnsavedDialog() {
        LCRoundAlertDialog.AlertDialogBuilder builder = new LCRoundAlertDialog.AlertDialogBuilder(ThirdPartChimeActivity.this)
                .setMessage(R.string.quick_response_not_save_hint)
                .setTitle(R.string.common_notice)
                .setPositiveButton(R.string.device_manager_exit, new LCRoundAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(LCRoundAlertDialog dialog, int btnType, boolean checked) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.common_cancel, null);
        // Only the positive button has a listener, and it finishes the activity.
        builder.create().show(getSupportFragmentManager(), "");
    }

    private void showLengthPicker(int selectedIndex) {
        // The wheel opens on the given index into lengthOptions, so showNumbers must fill the list
        // first.
        lengthPicker = SingleWheelPickerRoundDialog.newInstance(getString(R.string.device_manage_third_part_ringtone_length), "", lengthOptions, selectedIndex);
        lengthPicker.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                confirmed = true;
                saveButton.setEnabled(true);
                selectedLengthIndex = lengthPicker.getSelectedIndex();
                // Every "s" is stripped to leave the number text, e.g. option "15s" becomes
                // lengthValue "15", and the row shows "15s".
                lengthValue = lengthOptions.get(selectedLengthIndex).replace("s", "");
                lengthItem.setName(lengthValue + "s");
                // The reference is cleared after dismissing, so a later call finds null and does
                // nothing.
                dismissPicker();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lengthPicker.show(getSupportFragmentManager(), "ThirdPartChimeActivity");
    }

    private void dismissPicker() {
        if (lengthPicker != null) {
            lengthPicker.dismiss();
            lengthPicker = null;
        }
    }

    @Override
    public void setListEnabled(boolean enabled) {
        if (lengthItem != null) {
            // Unlike the mechanical branch, which uses INVISIBLE, disabling here uses GONE and
            // gives up the row's space.
            lengthItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showNumbers(List<Integer> modes) {
        // The electronic flag only matters in the default-list branch below.
        boolean electronical = chimeType == 2;
        int savedLength = 1;
        // The local copy starts at 1. If the text is not a number, that 1 is kept and the picker
        // opens on the first option.
        try {
            savedLength = Integer.parseInt(this.savedLength);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            selectedLengthIndex = 0;
        }
        // 为空时使用10个默认值
        if (modes != null && modes.isEmpty()) {
            // Example: an electronic chime with saved "7" fills "1s" to "10s" and selects index 6.
            // A mechanical chime keeps the current index.
            for (int i = 1; i <= 10; i++) {
                if (electronical && i == savedLength) {
                    selectedLengthIndex = i - 1;
                }
                lengthOptions.add(i + "s");
            }
            // 为范围时作特殊处理
        } else if (modes != null && modes.size() == 2 && modes.get(0) != null && modes.get(1) != null) {
            int min = modes.get(0);
            int max = modes.get(1);
            boolean valueExist = true;
            // A saved length outside the range starts the picker on the first option, e.g. range 5
            // to 20 with saved 3 gives index 0.
            if (savedLength < min || savedLength > max) {
                valueExist = false;
                selectedLengthIndex = 0;
            }
            for (int i = min; i <= max; i++) {
                lengthOptions.add(i + "s");
            }
            if (!lengthOptions.isEmpty()) {
                for (int i = 0; i < lengthOptions.size(); i++) {
                    // Example: range 5 to 20 with saved 8 builds "5s" to "20s", and "8s" matches
                    // at index 3.
                    if (valueExist && (savedLength + "s").equalsIgnoreCase(lengthOptions.get(i))) {
                        selectedLengthIndex = i;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setListTitle(String length) {
        // The device value becomes both the saved baseline and the value that save will send
        // unless the picker changes it.
        savedLength = length;
        lengthValue = length;
        lengthItem.setName(length + "s");
    }
}
