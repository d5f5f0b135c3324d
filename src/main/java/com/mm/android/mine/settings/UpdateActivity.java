/*
 * Shows and saves the automatic device upgrade setting: an on/off switch plus one of four daily
 * time periods. Starting values come from the launch bundle in initParam; if the refresh flag is
 * set, afterViewBind asks the presenter for them instead, and they arrive through
 * onUpdateInfoLoaded. User actions call saveAutoUpdate, and the presenter reports back through
 * onSwitchSaved or onPeriodSaved, which update the views and set an OK result carrying the status,
 * period text and period index. updateStatus ("on"/"off") and updateValue (an index into
 * periodOptions) are the state that the clicks, dialogs and callbacks all share.
 */
package com.mm.android.mine.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lc.base.BaseActivity;
import com.lc.base.BaseMessageDialog;
import com.lc.lib.ui.widget.ImsSwitch;
import com.mm.android.mine.R;
import com.mm.android.mine.api.response.GetAutoUpdateResponse;
import com.mm.android.mine.controller.UpdatePresenterImpl;
import com.mm.android.mine.dialog.SinglePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;

import dialog.DialogHelper;
import statusbar.StatusBarUtils;

import uicontract.DialogResult;

import statusbar.StatusBarConfig;

import update.UpdatePresenter;
import update.UpdateView;

public class UpdateActivity extends BaseActivity<UpdatePresenter> implements View.OnClickListener,UpdateView {
    private final static String KEY_UPDATE_STATUS = "updateStatus";
    private final static String KEY_NEED_REFRESH = "needRefrsh";
    private TextView periodValueView;
    private ImsSwitch upgradeSwitch;
    private TextView periodTitleView;
    /**
     * Either "on" or "off" once set; null or empty leaves refreshViews unable to change the
     * switch.
     */
    private String updateStatus;
    /**
     * Index into periodOptions, so it must be 0 to 3; get with any other value throws
     * IndexOutOfBoundsException.
     */
    private int updateValue = 0;
    private SinglePickerDialog periodPickerDialog;
    private boolean needRefresh = false;

    /**
     * The position in this list is the value sent to the presenter and returned to the caller,
     * e.g. index 2 is "12:00 - 18:00".
     */
    private final ArrayList<String> periodOptions = new ArrayList<>(Arrays.asList("00:00 - 06:00", "06:00 - 12:00",
            "12:00 - 18:00", "18:00 - 00:00"));

    private void setPeriodViewsVisible(boolean visible) {
        periodTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        periodValueView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The switch and the period row's visibility change only when updateStatus has text, while the
     * period text is always set from updateValue.
     */
    private void refreshViews() {
        if (!TextUtils.isEmpty(updateStatus)) {
            setPeriodViewsVisible(updateStatus.equals("on"));
            upgradeSwitch.setChecked(updateStatus.equals("on"));
        }

        String selectedPeriod = periodOptions.get(updateValue);
        if (!TextUtils.isEmpty(selectedPeriod)) {
            periodValueView.setText(selectedPeriod);
        }
    }

    @Override
    protected void initParam(Bundle bundle) {
        super.initParam(bundle);
        updateStatus = bundle.getString(KEY_UPDATE_STATUS);
        // Defaults to index 0 ("00:00 - 06:00") when the caller passes no value.
        updateValue = bundle.getInt("updateValue", 0);
        // getBoolean defaults to false, so without this key the screen shows the bundle values and
        // never queries the presenter.
        needRefresh = bundle.getBoolean(KEY_NEED_REFRESH);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        mPresenter = new UpdatePresenterImpl(this);
    }
    @Override
    public StatusBarConfig initStatusBar() {
        return StatusBarUtils.createStatusBarConfig(this, 0, R.id.layout_title);
    }

    @Override
    public void onUpdateInfoLoaded(GetAutoUpdateResponse info) {
        updateStatus = info.enable;
        updateValue = info.value;
        refreshViews();
    }

    @Override
    public void onUpdateDisabled() {
        // Unchecks the switch and hides the period row but leaves updateStatus unchanged.
        setPeriodViewsVisible(false);
        upgradeSwitch.setChecked(false);
    }

    @Override
    public void onPeriodSaved(boolean success) {
        dismissLoading();
        if (success) {
            // The picker is dismissed only on success, so after a failed save it stays open and
            // the user can pick again.
            if (periodPickerDialog != null) {
                periodPickerDialog.dismiss();
            }
            String updateTime = periodOptions.get(updateValue);
            periodValueView.setText(updateTime);
            // Puts the new values into the launch intent and returns it, so the caller also
            // receives the original extras, with these three keys overwritten.
            Intent intent = getIntent();
            intent.putExtra(KEY_UPDATE_STATUS, updateStatus);
            intent.putExtra("updateTime", updateTime);
            intent.putExtra("updateValue", updateValue);
            setResult(RESULT_OK, intent);
        } else {
            showToast(R.string.device_manager_save_failed);
        }
    }

    @Override
    public void onSwitchSaved(boolean success) {
        dismissLoading();
        if (success) {
            // The period row follows the switch's current state, so turning the switch off hides
            // the time selection.
            setPeriodViewsVisible(upgradeSwitch.isChecked());
            String updateTime = periodOptions.get(updateValue);
            periodValueView.setText(updateTime);
            Intent intent = getIntent();
            intent.putExtra(KEY_UPDATE_STATUS, updateStatus);
            intent.putExtra("updateTime", updateTime);
            intent.putExtra("updateValue", updateValue);
            setResult(RESULT_OK, intent);
        } else {
            showToast(R.string.device_manager_save_failed);
            // Reverts the switch and the stored status to their state before the tap.
            upgradeSwitch.setChecked(!upgradeSwitch.isChecked());
            updateStatus = upgradeSwitch.isChecked() ? "on" : "off";
        }
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        super.afterViewBind(contentView, savedInstanceState);
        if (needRefresh) {
            if (mPresenter != null) {
                mPresenter.queryAutoUpdate();
            }
        } else {
            refreshViews();
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        periodValueView = findViewById(R.id.period_value);
        upgradeSwitch = findViewById(R.id.device_upgrade_switch);
        periodTitleView = findViewById(R.id.period_title);

        upgradeSwitch.setOnClickListener(this);
        periodTitleView.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_update_layout;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.device_upgrade_switch) {
            // Reads the switch state at click time: when checked, saving waits for the
            // confirmation dialog; when unchecked, "off" is saved at once.
            if (((ImsSwitch) view).isChecked()) {
                showUpgradeConfirmDialog();
            } else {
                updateStatus = "off";
                if (mPresenter != null) {
                    // The first argument is true for switch changes here and in the confirmation
                    // dialog, and false for period changes from the picker.
                    mPresenter.saveAutoUpdate(true, "off", updateValue);
                }
            }
        } else if (view.getId() == R.id.period_title) {
            // Dismisses any earlier picker before making a new one, so only one picker is open and
            // onPeriodSaved dismisses the current instance.
            if (periodPickerDialog != null) {
                periodPickerDialog.dismiss();
                periodPickerDialog = null;
            }

            periodPickerDialog = SinglePickerDialog.newInstance("", periodOptions, updateValue);
            periodPickerDialog.setConfirmButtonClickListener(view1 -> {
                // updateValue is set before the save, so onPeriodSaved reads the newly picked
                // index when it builds the result.
                updateValue = periodPickerDialog.getSelectedIndex();
                if (mPresenter != null) {
                    mPresenter.saveAutoUpdate(false, updateStatus, updateValue);
                }
            });
            periodPickerDialog.show(getSupportFragmentManager(), "SettingsActivity");
        }
    }

    private void showUpgradeConfirmDialog() {
        BaseMessageDialog.DialogButton[] buttons = new BaseMessageDialog.DialogButton[] { new BaseMessageDialog.DialogButton() {
            @Override
            public boolean canClick(DialogResult result) {
                // Cancelling only unchecks the switch; no save is made and updateStatus keeps its
                // earlier value.
                upgradeSwitch.setChecked(false);
                result.dismiss();
                return true;
            }

            @Override
            public String getText() {
                return getString(R.string.common_cancel);
            }
        }, new BaseMessageDialog.DialogButton() {
            @Override
            public boolean canClick(DialogResult result) {
                result.dismiss();
                // "on" is set only after the user confirms here, and onSwitchSaved reverts it if
                // the save fails.
                updateStatus = "on";
                if (mPresenter != null) {
                    mPresenter.saveAutoUpdate(true, updateStatus, updateValue);
                }
                return true;
            }

            @Override
            public String getText() {
                return getString(R.string.geofence_enable_btn);
            }
        } };

        BaseMessageDialog dialog = DialogHelper.showMessageDialog(this, getString(R.string.common_notice),
                getString(R.string.me_automatic_device_upgrade_popup), Gravity.BOTTOM, buttons);
        // A tap outside the dialog does not close it, so the switch is not left checked without a
        // choice between cancelling and enabling.
        dialog.setCanceledOnTouchOutside(false);
    }

}
