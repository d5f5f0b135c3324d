/*
 * Shows a device's information as CommonItem rows and sends user actions to a DevicePresenter used
 * through DeviceBindView. After the views are bound, applyShareRestrictions hands the host
 * activity's intent to the presenter and reads the device back. The DeviceInfoView setters each
 * fill one row or show or hide it. Clicks, the log switch and failed-load taps each map to a
 * presenter call, and results for request codes 201 and 207 update the name, channel or firmware
 * row directly.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import app.device.view.DeviceBindView;
import app.device.view.DeviceInfoView;

import presenter.DevicePresenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.business.ui.CommonItem;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import logging.AppLogger;

import authority.ChannelRecordAuthority;

/**
 * 设备信息
 */
public class DeviceBaseInfoFragment<T extends DeviceBindView> extends BaseManagerFragment<T> implements DeviceInfoView, CommonTitle.OnTitleClickListener, View.OnClickListener, CommonItem.OnSwitchClickListener, CommonItem.OnFailedClickListener {

    protected View rootView;
    protected CommonTitle titleBar;
    protected CommonItem deviceNameItem;
    protected TextView deviceNameText;
    protected CommonItem channelNameItem;
    protected CommonItem modelItem;
    protected CommonItem passwordItem;
    protected CommonItem pairHubItem;
    protected ImageView copyButton;
    protected CommonItem firmwareItem;
    protected RelativeLayout snLayout;
    protected RelativeLayout labelLayout;
    protected CommonItem labelItem;
    protected CommonItem logItem;
    /**
     * Counts taps on title flag 4; the fifth tap calls refreshBind.
     */
    protected int tapCount = 0;
    /**
     * Holds the last dialog built by showAlertDialog.
     */
    private LCAlertDialog alertDialog;

    @Override
    public void createPresenter() {
        // Every cast of mPresenter to DeviceBindView in this class relies on this DevicePresenter.
        mPresenter = (T) new DevicePresenter<>(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_device_base_info;
    }

    /**
     * Back icon on the left and 0 for no right icon; taps arrive in onTitleClicked.
     */
    protected View initTitleBar(View rootView) {

        titleBar = rootView.findViewById(R.id.title);
        titleBar.setTitleGravity(Gravity.CENTER);
        titleBar.initTitle(R.drawable.mobile_common_title_back, 0, R.string.device_manager_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        initViews(rootView);
    }

    private void initViews(View rootView) {
        this.rootView = rootView;
        snLayout = rootView.findViewById(R.id.device_sn_layout);
        labelLayout = rootView.findViewById(R.id.device_label_layout);
        firmwareItem = (CommonItem) rootView.findViewById(R.id.device_version_item);
        deviceNameItem = (CommonItem) rootView.findViewById(R.id.device_name_item);
        deviceNameText = (TextView) rootView.findViewById(R.id.tv_device_name);
        channelNameItem = (CommonItem) rootView.findViewById(R.id.channel_name_item);
        modelItem = (CommonItem) rootView.findViewById(R.id.device_model_item);
        passwordItem = (CommonItem) rootView.findViewById(R.id.device_password_item);
        pairHubItem = (CommonItem) rootView.findViewById(R.id.device_pair_hub_item);
        copyButton = (ImageView) rootView.findViewById(R.id.device_copy_item);
        labelItem = (CommonItem) rootView.findViewById(R.id.device_label_item);
        logItem = (CommonItem) rootView.findViewById(R.id.device_log_item);
        firmwareItem.setTitle(R.string.firmware);
        firmwareItem.setNameTvClickable(false);
        deviceNameItem.setTitle(R.string.device_manager_device_name);
        channelNameItem.setTitle(R.string.device_setting_channel_name);
        modelItem.setTitle(R.string.device_manager_device_model);
        passwordItem.setTitle(R.string.device_manager_device_password);
        pairHubItem.setTitle(R.string.device_manager_pair_hub);
        labelItem.setTitle(R.string.device_manager_device_label);
        logItem.setTitle(R.string.device_manager_device_log);
        firmwareItem.setOnClickListener(this);
        deviceNameItem.setOnClickListener(this);
        channelNameItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        pairHubItem.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        labelItem.setOnClickListener(this);
        // The log row is a switch, so it gets a switch listener instead of a click listener.
        logItem.setOnSwitchClickListener(this);
        deviceNameItem.setOnFailedClickListener(this);
        modelItem.setSubVisible(false);
        logItem.setSubVisible(false);// 日志开关所在条目的箭头图片不显示
        // The loading animation stays until setInfoChecked(0, false) hides it.
        logItem.setLoadingVisible(true);// 显示加载动画

    }

    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        // Runs after bindView because it changes listeners on rows that initViews found.
        applyShareRestrictions();
    }

    /**
     * 判断分享设备的权限
     */
    protected void applyShareRestrictions() {
        ((DeviceBindView) mPresenter).handleIntent(getHostActivity().getIntent());
        // handleIntent must run first so that getDevice returns a device; isShare is called on it
        // with no null check.
        DHDevice device = ((DeviceBindView) mPresenter).getDevice();
        if (device.isShare()) {
            // A shared device without the configure function loses name and channel editing: the
            // click and failed-click listeners are removed and the name row's arrow is hidden.
            if (!ChannelRecordAuthority.hasFunction(device, DHDevice.Function.configure.name())) {
                deviceNameItem.setOnClickListener(null);
                channelNameItem.setOnClickListener(null);
                deviceNameItem.setOnFailedClickListener(null);
                deviceNameItem.setSubVisible(false);
            }
        }
    }


    @Override
    public void onTitleClicked(int flag) {
        if (flag == 0) {
            getHostActivity().finish();
        } else if (flag == 4) {
            // While the log row is shown, taps only reset the count.
            if (logItem.isShown()) {
                tapCount = 0;
                return;
            }
            // Example: taps 1 to 4 only count, and the fifth calls refreshBind and resets the
            // count to 0.
            tapCount++;
            if (tapCount >= 5) {
                tapCount = 0;
                ((DeviceBindView) mPresenter).refreshBind();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled.
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (requestCode == 201) {
                // For 201, DEVICE_NAME wins when both extras are present, and an empty or null
                // value clears the row.
                if (data.hasExtra("DEVICE_NAME")) {
                    String name = data.getStringExtra("DEVICE_NAME");
                    setInfoLabel(TextUtils.isEmpty(name) ? "" : name);
                } else if (data.hasExtra("CHANNEL_NAME")) {
                    String name = data.getStringExtra("CHANNEL_NAME");
                    setInfoTitle(TextUtils.isEmpty(name) ? "" : name);
                }
            } else if (requestCode == 207) {
                // For 207, the firmware row shows the version that DeviceUtils.parseUpgradeVersion
                // derives from UPGRADE_INFO.
                String upgradeInfo = data.getStringExtra("UPGRADE_INFO");
                firmwareItem.setName(DeviceUtils.parseUpgradeVersion(upgradeInfo));
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Rows are matched by instance, not by id, and each row maps to exactly one presenter
        // call.
        if (v == firmwareItem) {
            ((DeviceBindView) mPresenter).showFragment(this);
        } else if (v == deviceNameItem) {
            ((DeviceBindView) mPresenter).setBindChecked(false);
        } else if (v == channelNameItem) {
            ((DeviceBindView) mPresenter).setBindChecked(true);
        } else if (v == passwordItem) {
            AppLogger.e("225650", "All Recordings showLCAlertDialog()");
            // A low-power device gets a notice dialog instead of the presenter's showBindDialog.
            boolean isLowPowerDev = ChannelRecordAuthority.isLowPower(((DeviceBindView) mPresenter).getDevice().getPowerStatus());
            if (isLowPowerDev) {
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this.getContext());
                builder.setTitle(this.getResources().getString(R.string.common_notice));
                builder.setMessage(getString(R.string.device_low_batter_mode));
                builder.setPositiveButton(getString(R.string.common_i_know), null);
                LCAlertDialog dialog = builder.create();
                dialog.show(getHostActivity().getSupportFragmentManager(), "");
            } else {
                ((DeviceBindView) mPresenter).showBindDialog();
            }
        } else if (v == copyButton) {
            ((DeviceBindView) mPresenter).submitBind();
        } else if (v == labelItem) {
            ((DeviceBindView) mPresenter).hideBindDialog();
        }
        // Tracking runs for every click, whichever row was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCommonSwitchClick(View view) {
        int id = view.getId();
        if (id == R.id.device_log_item) {
            ((DeviceBindView) mPresenter).setBindEnabled(!logItem.isSwitchSelected());
        }
    }

    @Override
    public void onCommonItemFailedClick(View view) {
        int id = view.getId();
        // Tapping the failed name row repeats the call made by a normal tap on the name row.
        if (id == R.id.device_name_item) {
            ((DeviceBindView) mPresenter).setBindChecked(false);
        }
    }

    @Override
    public void setInfoIndex(int index) {
        // Index 0 marks the log row as failed to load and index 1 the firmware row; other indexes
        // are ignored.
        switch (index) {
            case 0:
                logItem.setNoArrowName(R.string.device_manager_load_failed);
                logItem.setOnFailedClickListener(this);
                break;
            case 1:
                firmwareItem.setNoArrowName(R.string.device_manager_load_failed);
                firmwareItem.setOnFailedClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void setInfoChecked(int index, boolean checked) {
        // Uses the same indexes as setInfoIndex: true shows that row's loading animation and false
        // hides it.
        switch (index) {
            case 0:
                logItem.setLoadingVisible(checked);
                break;
            case 1:
                firmwareItem.setLoadingVisible(checked);
                break;
            default:
                break;
        }
    }

    @Override
    public void setInfoTitle(String name) {
        // The channel name goes to channelNameItem, while setInfoLabel below fills the device name
        // row.
        channelNameItem.setName(name);
    }

    @Override
    public void setInfoLabel(String name) {
        deviceNameItem.setName(name);
    }

    @Override
    public void setInfoSummary(String name) {
        modelItem.setName(name);
    }

    @Override
    public void setInfoText(String text) {
        // Fills a separate TextView, not the deviceNameItem row.
        deviceNameText.setText(text);
    }

    @Override
    public void setInfoNamedFlag(String version, boolean upgrade) {
        firmwareItem.setName(version);
        // When upgrade is true, a red tip shows beside the version.
        firmwareItem.setNameRedTipVisible(upgrade);
    }

    @Override
    public void setInfoNamedValue(boolean isVisible, String timezone) {
        // The pair hub row is display-only: it has no arrow and is not clickable, whatever value
        // it shows.
        pairHubItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        pairHubItem.setName(timezone);
        pairHubItem.setSubVisible(false);
        pairHubItem.setClickable(false);
    }

    @Override
    public void setInfoFlagA(boolean usable) {
        // true shows the password row and false removes it from the layout; the other visibility
        // flags below work the same way for their own rows.
        passwordItem.setVisibility(usable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInfoFlagB(boolean visible) {
        labelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInfoFlagC(boolean visible) {
        logItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInfoFlagD(boolean supportRepair) {
        // Sets the log switch's selected state, which onCommonSwitchClick reads back.
        logItem.setSwitchSelected(supportRepair);
    }

    @Override
    public void setInfoFlags(boolean visible, boolean clickable) {
        // clickable controls both the arrow and the row's clickability.
        firmwareItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        firmwareItem.setSubVisible(clickable);
        firmwareItem.setItemClickable(clickable);
    }

    @Override
    public void setInfoFlagG(boolean sn) {
        snLayout.setVisibility(sn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInfoFlagF(boolean mode) {
        modelItem.setVisibility(mode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInfoFlagE(boolean editable) {
        // One flag governs both name rows.
        deviceNameItem.setItemClickable(editable);
        channelNameItem.setItemClickable(editable);
    }

    @Override
    public void setInfoFlagH(boolean isR1) {
        channelNameItem.setVisibility(isR1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInfoFlagI(boolean isIPC) {
        deviceNameItem.setVisibility(isIPC ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getInfoText() {
        // These return the names currently shown in the rows, which may come from an edit result
        // rather than from the presenter.
        return deviceNameItem.getName();
    }

    @Override
    public String getInfoName() {
        return channelNameItem.getName();
    }


    @Override
    public void showInfoDialog() {
        // Shows the same low-battery notice as a password-row tap, built through showAlertDialog;
        // its button only writes a log line.
        showAlertDialog(getString(R.string.common_notice), getString(R.string.device_low_batter_mode), getString(R.string.common_i_know),
                true, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        AppLogger.e("225650", "showLCAlertDialog()");

                    }
                });
    }

    protected void showAlertDialog(String title, String content, String cancel, boolean isChecked, LCAlertDialog.OnClickListener listener) {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(cancel, listener);
        alertDialog = builder.create();
        // Needs the fragment's context to be a FragmentActivity, and shows the dialog with an
        // empty tag.
        alertDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
