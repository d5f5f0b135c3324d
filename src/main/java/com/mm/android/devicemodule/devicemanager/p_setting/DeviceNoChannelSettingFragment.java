/*
 * Builds the settings screen for a device without channels on top of BaseSettingFragment, using a
 * DeviceOperatePresenter created in initPresenter. refreshSections fills the screen by calling a
 * fixed sequence of add*Section methods. Most of them describe a row with CacheKeys (title, target
 * activity, extras, supported, enabled and read-only flags, icon) or a dedicated item controller.
 * They hand it to inflateItem with a view-stub id and tag the returned view for analytics when one
 * comes back. Every builder reads the device from the presenter, so they run only after
 * refreshSections has checked that a device is present. The remove button delegates to
 * DeleteClickListener, which can call back into the private remove menu through doRemoveDevice.
 * The transfer button opens a bottom menu of transfer choices.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import app.device.view.ChannelHolderView;
import app.device.view.DeviceAddView;

import model.CacheKeys;

import app.device2.DeviceOperatePresenter;
import presenters.QuickSetupPresenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.mm.android.business.ui.dialog.CommonMenu4Lc;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.databinding.IncludeDeviceInfoBinding;
import com.mm.android.devicemodule.databinding.IncludeDeviceStatusInfoBinding;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateDoorbellActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.MoreSettingItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.NetworkConfigItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.QuickSetupItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.VideoEncryptItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.InstantDisAlarmItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ShortcutItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.BaseItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.CarrierItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PlayNetworkCallback;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.Logger;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.RecordInfoMapper;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.DeviceInfoItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PlayErrorHelper;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ActivityHelper;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.RecordPlayerPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.AlarmDurationConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_snoozesetting.ChimeVoiceActivity;
import com.mm.android.devicemodule.devicemanager.views.DeviceRemoveBottomMenuDialog;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils;

import authority.ChannelRecordAuthority;

/**
 * T is tied to ChannelHolderView, but the presenter is always a DeviceOperatePresenter cast to T.
 * The casts in this class, including the one to QuickSetupPresenter, only succeed if that class
 * implements those types.
 */
public class DeviceNoChannelSettingFragment<T extends ChannelHolderView> extends BaseSettingFragment<T> implements DeviceAddView {

    @Override
    public void initPresenter() {
        // Unchecked cast; a wrong type would only fail later, where the presenter is used as T or
        // cast again.
        presenter = (T) new DeviceOperatePresenter(this);
        // Arguments that can't be restored finish the host activity, if one is still attached.
        if (!presenter.restoreArguments(getArguments())) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
        // The guide opens right after the presenter is set up, for devices that DeviceUtils says
        // need it.
        if(DeviceUtils.needsDeviceGuide(presenter.getDevice())){
            DeviceUtils.openDeviceGuide(getHostActivity(), presenter.getDevice());
        }
    }

    @Override
    public void hideLoading() {
        // Maps the view callbacks onto the base fragment's loading helpers.
        DeviceNoChannelSettingFragment.this.dismissLoading();
    }
    @Override
    public void showLoadingDialog(){
        DeviceNoChannelSettingFragment.this.showLoading();
    }

    @Override
    public void addDevice(DHDevice device) {
        // Opens the guide for the device passed in, not the presenter's device.
        DeviceUtils.openDeviceGuide(getHostActivity(), device);
    }

    @Override
    protected void refreshSections() {
        // Every section builder below dereferences presenter.getDevice(), so this guard has to
        // come before all of them.
        if (!isViewActive() || presenter.getDevice() == null) {
            return;
        }
        // The sections are built in this fixed order, and each one reads the device from the
        // presenter again.
        addDeviceInfoSection();
        addDeviceStatusSection();
        addNotificationSection();
        addInstantDisAlarmSection();
        addGatewayModeSection();
        addRemindSoundSection();
        addLocalStorageSection();
        addLocalAlarmSection();
        addPowerSourceSection();
        addElectricSection();
        addWorkModeSection();
        addVolumeSection();
        addAlarmDurationSection();
        addCarrierSection();
        addNetworkTypeSection();
        addWifiSignalSection();
        addRelateDoorbellSection();
        addVideoEncryptSection();
        addDeviceShareSection();
        addNetworkConfigSection();
        addShortcutSection();
        addMoreSettingSection();
        addLinkCameraSection();
        addQuickSetupSection();
    }


    @Override
    protected void setupRemoveButton(View view) {
        // Without a device the button keeps its layout text and visibility and gets no click
        // listener.
        if (presenter.getDevice() == null) {
            return ;
        }
        // Family managers and temp-auth or shared users get the "remove" label and a visible
        // button. Other devices keep the layout's own label and visibility.
        if (((T)presenter).getDevice().isFamilyManager()) {
            ((TextView) view).setText(R.string.device_manager_remove);
            view.setVisibility(View.VISIBLE);
        } else if (((T)presenter).getDevice().isTempAuthOrShared()) {
            ((TextView) view).setText(R.string.device_manager_remove);
            view.setVisibility(View.VISIBLE);
        }
        // Attached for every device; DeleteClickListener picks between the remove menu and the
        // full delete dialog.
        view.setOnClickListener(new DeleteClickListener(this, view));
    }

    @Override
    protected void setupTransferButton(View view) {
        // Hidden without a device, for temp-auth or shared devices, for offline devices (status compared
        // case-insensitively) and for local accounts.
        if ((presenter.getDevice() == null || ((T)presenter).getDevice().isTempAuthOrShared())|| (presenter.getDevice() != null && "offline".equalsIgnoreCase(presenter.getDevice().getStatus()) || DeviceUtils.isLocalAccount())) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // The listener and the analytics id are set even when the button is hidden.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showTransferMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        SensorsDataAPI.sharedInstance().setViewID(view, "device_no_channel_setting_transfer_btn");
    }

    private void onTransfer(boolean transferData) {
    }

    /**
     * An inactive channel gives a single "transfer device" item. An active channel gives two
     * items, transfer and clear data or transfer only, under the storage-device title and message.
     * Each item's text size is 16dp converted to pixels.
     */
    private void showTransferMenu() {
        ArrayList<CommonMenu4Lc> menuList = new ArrayList<>();
        int title;
        int message;
        if (!((T)presenter).isChannelActive()) {
            title = R.string.device_manager_is_transfer_device;
            message = R.string.device_manager_transfer_device_no_use;
            CommonMenu4Lc item = new CommonMenu4Lc();
            item.setStringId(R.string.device_manager_transfer_device);
            item.setTextSize(ScreenUtils.dp2px(this.getHostActivity(), 16.0f));
            item.setColorId(R.color.c32);
            item.setDrawId(R.color.c43);
            menuList.add(item);
        }
        else {
            title = R.string.device_manager_is_transfer_storage_device;
            message = R.string.device_manager_transfer_device_and_service_close;
            CommonMenu4Lc item = new CommonMenu4Lc();
            item.setStringId(R.string.device_manager_transfer_device_and_clear_data);
            item.setTextSize(ScreenUtils.dp2px(this.getHostActivity(), 16.0f));
            item.setColorId(R.color.c32);
            item.setDrawId(R.color.c43);
            menuList.add(item);

            item = new CommonMenu4Lc();
            item.setStringId(R.string.device_manager_transfer_device_only);
            item.setTextSize(ScreenUtils.dp2px(this.getHostActivity(), 16.0f));
            item.setColorId(R.color.c32);
            item.setDrawId(R.color.c43);
            menuList.add(item);
        }
        DeviceRemoveBottomMenuDialog menuDialog = new DeviceRemoveBottomMenuDialog();
        menuDialog.setOnClickListener(new DeviceRemoveBottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc menuItem) {
                // Items are told apart by their string resource id. Clearing data passes true,
                // while both plain transfer items pass false.
                if (menuItem.getStringId() == R.string.device_manager_transfer_device_and_clear_data) {
                    onTransfer(true);
                } else if (menuItem.getStringId() == R.string.device_manager_transfer_device_only || menuItem.getStringId() == R.string.device_manager_transfer_device) {
                    onTransfer(false);
                }
            }
        });
        DeviceUtils.showBottomMenu(title, getString(message), -1, menuList, menuDialog, getHostActivity());
    }

    // lets the delete click listener open the private remove menu
    static void doRemoveDevice(DeviceNoChannelSettingFragment fragment) {
        fragment.showRemoveMenu();
    }

    /**
     * Shows one red "remove device" item. Choosing it calls the presenter's enableChannel, and any
     * other item does nothing.
     */
    private void showRemoveMenu() {
        int title = R.string.device_manager_is_remove_device;
        int message = R.string.device_manager_remove_device_no_use;
        ArrayList<CommonMenu4Lc> menuList = new ArrayList<>();
        CommonMenu4Lc item = new CommonMenu4Lc();
        item.setStringId(R.string.device_manager_remove_device);
        item.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        item.setDrawId(R.color.c43);
        menuList.add(item);

        DeviceRemoveBottomMenuDialog menuDialog = new DeviceRemoveBottomMenuDialog();
        menuDialog.setOnClickListener(new DeviceRemoveBottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc menuItem) {
                if (menuItem.getStringId() == R.string.device_manager_remove_device) {
                    ((T)presenter).enableChannel();
                }
            }
        });
        DeviceUtils.showBottomMenu(title, getString(message), -1, menuList, menuDialog, getHostActivity());
    }

    @Override
    protected List<Integer> getShortcutItems() {
        // A null device yields an empty list. A shared device gets only the shared label. A
        // non-shared device with the SDR ability gets the share entry and quick setup, in that
        // order.
        DHDevice device = presenter.getDevice();
        List<Integer> items = new ArrayList<>();
        if (device != null) {
            if (device.isShare()) {
                items.add(R.string.shared_device);
            } else {
                items.add(R.string.mobile_common_device_share);
            }
            if (device.hasAbility("SDR") && !device.isShare()) {
                items.add(R.string.device_settings_quick_setup);
            }
        }
        return items;
    }


    public void addElectricSection(){
        // inflateItem can return null, so the analytics tag is only applied to a real view; the
        // same pattern repeats in the builders below.
        Logger item = new Logger(this, presenter.getDevice());
        View view = inflateItem(R.id.viewstub_electric, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_electric");
        }
    }

    public void addShortcutSection() {
        ShortcutItemController item = new ShortcutItemController(this, presenter.getDevice());
        View view = inflateItem(R.id.viewstub_add_shortcut, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_add_shortcut");
        }
    }

    public void addDeviceInfoSection(){
        DeviceInfoItemController item = new DeviceInfoItemController(getHostActivity(), presenter.getDevice());
        // Device info is bound with data binding on an included layout instead of a view stub. The
        // item is set only when bind returns a binding.
        View view = rootView.findViewById(R.id.include_device_info);
        IncludeDeviceInfoBinding binding = DataBindingUtil.bind(view);
        if (binding != null) {
            binding.setItem(item);
        }
        // Tagged even when no binding came back, and relies on the included layout containing
        // deviceInfoLayout.
        SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.deviceInfoLayout), "device_no_channel_setting_device_info");
    }

    public void addDeviceStatusSection(){
        PlayErrorHelper item = new PlayErrorHelper(getHostActivity(), presenter.getDevice());
        View view = rootView.findViewById(R.id.include_device_status_info);
        // Same data-binding path as the device-info section, using the status layout and
        // PlayErrorHelper.
        IncludeDeviceStatusInfoBinding binding = DataBindingUtil.bind(view);
        if (binding != null) {
            binding.setItem(item);
        }
        SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.deviceStatusLayout), "device_no_channel_setting_status_info");
    }

    public void addAlarmDurationSection() {
        // Shown for devices with the ACT ability. It is read-only when ChannelRecordAuthority
        // disallows editing and disabled when the device is unavailable. initData runs before
        // inflation.
        boolean isSupported = presenter.getDevice().hasAbility("ACT");
        boolean readOnly = !ChannelRecordAuthority.canEditAlarmDuration(presenter.getDevice());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", presenter.getDeviceId());
        CacheKeys bo = new CacheKeys()
                .setTitle(getString(R.string.device_manager_alarm_duration))
                .setTargetActivity(AlarmDurationConfigActivity.class).setExtras(bundle).setSupported(isSupported).setReadOnly(readOnly).setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice()))
                .setIcon(R.drawable.dsetting_icon_ds_alarmduration).setHint(getString(R.string.alarm_duration_hint));
        PlayNetworkCallback item = new PlayNetworkCallback(this, bo);
        item.initData();
        View view = inflateItem(R.id.viewstub_alarm_duration, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_alarm_duration");
        }
    }

    public void addCarrierSection() {
        CarrierItemController item = new CarrierItemController(this, presenter.getDevice());
        View view = inflateItem(R.id.viewstub_carrier, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_carrier");
        }
    }

    public void addDeviceShareSection() {
        RecordInfoMapper item = new RecordInfoMapper(this, presenter.getDevice());
        View view = inflateItem(R.id.viewstub_device_share, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_share");
        }
    }

    public void addGatewayModeSection() {
        // Supported only with the SceneMode ability. The whole device is serialized into the
        // extras together with the sub-page type, so CommonSubPageActivity knows which page to
        // open.
        final boolean needField = presenter.getDevice().hasAbility("SceneMode");
        final Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", presenter.getDevice());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING");
        CacheKeys cacheKeys = new CacheKeys().setTitle(DeviceNoChannelSettingFragment.this.getString(R.string.hub_mode)).setTargetActivity(CommonSubPageActivity.class).setSupported(needField).setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice())).
                setExtras(bundle).setIcon(R.drawable.dsetting_icon_alarm_smartdetection);
        BaseItemController item = new PlayNetworkCallback(this, cacheKeys);
        View view = inflateItem(R.id.viewstub_gateway_mode_setting, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_more_setting");
        }
    }

    public void addInstantDisAlarmSection() {
        InstantDisAlarmItemController item = new InstantDisAlarmItemController(this, presenter.getDevice());
        View view = inflateItem(R.id.viewstub_instant_dis_alarm_setting, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_instant_dis_alarm");
        }
    }

    public void addLinkCameraSection() {
        boolean authority = !ChannelRecordAuthority.isUnavailable(presenter.getDevice()) && ChannelRecordAuthority.usesNetworkSignal(presenter.getDevice());
        // For a temp-auth device the condition is !true, so the link-camera row is never added.
        // For every other device it is added only when the device is available and uses a network
        // signal. The row is read-only for shared devices.
        if (presenter.getDevice().isTempAuth() ? !presenter.getDevice().isTempAuth() : authority) {
            final boolean needField = presenter.getDevice().isShare();
            final Bundle bundle = new Bundle();
            bundle.putString("device_id", presenter.getDevice().getDeviceId());
            CacheKeys cacheKeys = new CacheKeys().setTitle(getString(R.string.device_manager_link_camera)).setReadOnly(needField).setTargetActivity(LinkageListActivity.class).setExtras(bundle);
            PlayNetworkCallback item = new PlayNetworkCallback(this, cacheKeys);
            View view = inflateItem(R.id.viewstub_link_camera, item);
            if (view != null) {
                SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_link_camera");
            }
        }
    }

    public void addLocalAlarmSection() {
        // Supported only for a local account on a non-shared device with at least one alarm-in
        // channel. For example, a device with zero alarm inputs leaves the row unsupported.
        final boolean needField = (DeviceUtils.isLocalAccount()) && !presenter.getDevice().isShare() && presenter.getDevice().getAlarmInChannels() > 0;
        final Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", presenter.getDevice());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LOCAL_ALARM");
        CacheKeys cacheKeys = new CacheKeys().setTitle(getString(R.string.device_manager_local_alarm)).setTargetActivity(CommonSubPageActivity.class).setSupported(needField).setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice())).
                setExtras(bundle).setIcon(R.drawable.dsetting_icon_alarm_localarm);
        PlayNetworkCallback item = new PlayNetworkCallback(this, cacheKeys);
        View view = inflateItem(R.id.viewstub_local_alarm, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_local_alarm");
        }
    }

    public void addLocalStorageSection() {
        View view = rootView.findViewById(R.id.include_storage_progressbar);
        // The storage progress bar view is passed in next to the stub, so the controller can drive
        // both.
        RecordPlayerPresenter item = new RecordPlayerPresenter(this, presenter.getDevice(), view);
        View inflatedView = inflateItem(R.id.viewstub_local_storage, item);
        if (inflatedView != null) {
            SensorsDataAPI.sharedInstance().setViewID(inflatedView.findViewById(R.id.device_info), "device_no_channel_setting_local_storage");
        }
    }

    public void addMoreSettingSection() {
        MoreSettingItemController item = new MoreSettingItemController(this, presenter.getDevice());
        // Data is initialised before the row is inflated.
        item.initData();
        View view = inflateItem(R.id.viewstub_device_more_setting, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_more_setting");
        }
    }

    public void addNetworkConfigSection() {
    	NetworkConfigItemController item = new NetworkConfigItemController(this, presenter.getDevice());
        View view = inflateItem(R.id.viewstub_network_config, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_network_config");
        }
    }

    public void addNetworkTypeSection() {
        // Supported only with the SIMCA ability; the value shown comes from getNetworkTypeText.
        boolean isSupported = presenter.getDevice().hasAbility("SIMCA");
        CacheKeys bo = new CacheKeys().setTitle(getString(R.string.add_doorbell_wifidetail_network_name)).setValue(getNetworkTypeText()).setSupported(isSupported).setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice())).
                setIcon(R.drawable.dsetting_icon_ds_network);
        PlayNetworkCallback item = new PlayNetworkCallback(this, bo);
        View view = inflateItem(R.id.viewstub_network_type, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_network_type");
        }
    }

    public void addNotificationSection() {
        // All five conditions must hold for the row to count as supported: senior configure
        // function, local account, a PaaS device, notifications supported, and not hidden by
        // ChannelRecordAuthority.
        boolean flag = (DeviceUtils.hasFunction(presenter.getDevice(), DHDevice.Function.seniorConfigure.name()))
                && (DeviceUtils.isLocalAccount()) && !presenter.getDevice().isNonPaasDevice()
                && !DeviceUtils.isNotificationUnsupported(presenter.getDevice())
                && !ChannelRecordAuthority.hidesNotifications(presenter.getDevice());
        final Bundle bundle = new Bundle();
        bundle.putString("device_id",presenter.getDevice().getDeviceId());
        bundle.putString("channel_id","");
        CacheKeys cacheKeys = new CacheKeys().setTitle(getString(R.string.device_manager_notifications)).setTargetActivity(NotificationsSettingActivity.class).setSupported(flag)
                .setExtras(bundle).setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice()))
                .setHint(getString(R.string.notifications_hint)).setIcon(R.drawable.dsetting_icon_alarm_notification);
        PlayNetworkCallback item = new PlayNetworkCallback(this, cacheKeys);
        View view = inflateItem(R.id.viewstub_notification, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_notification");
        }
    }

    public void addPowerSourceSection() {
        // Shown only for available devices with the Electric ability. The value reads adapter for
        // electric type "batteryAdapter" or "adapter". Any other type, including null, reads
        // battery, because equals is called on the literal.
        boolean isSupported = !ChannelRecordAuthority.isUnavailable(presenter.getDevice()) && presenter.getDevice().hasAbility("Electric");
        CacheKeys bo = new CacheKeys().setTitle(getString(R.string.device_power_adapter)).
                setValue(getString(("batteryAdapter".equals(presenter.getDevice().getElectricType())
                        || "adapter".equals(presenter.getDevice().getElectricType()))
                        ? R.string.device_manager_power_type_adapter : R.string.mobile_common_battery)).setSupported(isSupported).
                setIcon(R.drawable.dsetting_icon_ds_powersupply);
        PlayNetworkCallback item = new PlayNetworkCallback(this, bo);
        View view = inflateItem(R.id.viewstub_power_source, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_power_source");
        }
    }

    public void addQuickSetupSection() {
        // Supported with the SDR ability for devices that are neither temp-auth nor shared,
        // matching the quick-setup rule in getShortcutItems.
        boolean needField =(presenter.getDevice().hasAbility("SDR"))  && !presenter.getDevice().isTempAuthOrShared();
        CacheKeys bo = new CacheKeys().setTitle(getString(R.string.device_settings_quick_setup)).setTargetActivity(CommonSubPageActivity.class).setSupported(needField).setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice())).
                setIcon(R.drawable.dsetting_icon_quicksetup);
        // The presenter is passed as a QuickSetupPresenter, so this cast fails if the presenter
        // does not implement it.
        QuickSetupItemController item = new QuickSetupItemController(this, bo, (QuickSetupPresenter) presenter);
        View view = inflateItem(R.id.viewstub_quick_setup_setting, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_quick_setup");
        }
    }

    public void addRelateDoorbellSection() {
        // Needs doorbell-link support, a local account and a device that is neither temp-auth nor
        // shared.
        final boolean needField = presenter.getDevice() != null
                && ChannelRecordAuthority.supportsDoorbellLink(presenter.getDevice())
                && DeviceUtils.isLocalAccount()
                && !presenter.getDevice().isTempAuthOrShared();
        final Bundle bundle = new Bundle();
        bundle.putString("device_id",presenter.getDevice().getDeviceId());
        CacheKeys cacheKeys = new CacheKeys().setTitle(getString(R.string.link_doorbell)).setTargetActivity(RelateDoorbellActivity.class).setExtras(bundle).setSupported(needField)
                .setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice()))
                .setHint(getString(R.string.link_doorbell_hint)).setIcon(R.drawable.dsetting_icon_ds_linkdoorbell);
        PlayNetworkCallback item = new PlayNetworkCallback(this, cacheKeys);
        View view = inflateItem(R.id.viewstub_relate_doorbell, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_relate_door_bell");
        }
    }

    public void addRemindSoundSection() {
        final Bundle bundle = new Bundle();
        // The chime-voice row is supported only with the PSE ability.
        boolean hasPSE = presenter.getDevice().hasAbility("PSE");
        bundle.putString("device_id",presenter.getDevice().getDeviceId());
        CacheKeys cacheKeys = new CacheKeys().setTitle(getString(R.string.device_manage_chime_voice)).setTargetActivity(ChimeVoiceActivity.class)
                .setSupported(hasPSE).setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice())).setIcon(R.drawable.dsetting_icon_alarm_chimesound).setExtras(bundle);
        PlayNetworkCallback item = new PlayNetworkCallback(this, cacheKeys);
        View view = inflateItem(R.id.viewstub_remind_sound, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_remind_sound");
        }
    }

    public void addVideoEncryptSection() {
        VideoEncryptItemController item = new VideoEncryptItemController(this, presenter.getDevice());
        View view = inflateItem(R.id.viewstub_video_encryption, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_video_encrypt");
        }
    }

    public void addVolumeSection() {
        // Doorbell-link support alone makes the row supported. Otherwise it needs volume support
        // or one of the four sound abilities, and the volume must not be hidden. For example, a
        // device with only DeviceAlarmSound and hidesVolume false is supported, while the same
        // device with hidesVolume true is not.
        boolean isSupported = ChannelRecordAuthority.supportsDoorbellLink(presenter.getDevice()) ||
                ((DeviceUtils.supportsVolume(presenter.getDevice())
                        || presenter.getDevice().hasAbility("AccessoryAlarmSound")
                        || presenter.getDevice().hasAbility("DeviceAlarmSound")
                        || presenter.getDevice().hasAbility("RingAlarmSound")
                        || presenter.getDevice().hasAbility("PlaySoundModify"))
                        && !ChannelRecordAuthority.hidesVolume(presenter.getDevice()));
        final Bundle bundle = new Bundle();
        bundle.putString("device_id",presenter.getDevice().getDeviceId());
        CacheKeys cacheKeys = new CacheKeys().setTitle(getString(R.string.mobile_common_volume)).setTargetActivity(VolumeConfigActivity.class).setExtras(bundle).setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice()))
                .setSupported(isSupported).setIcon(R.drawable.dsetting_icon_ds_dvolum);
        BaseItemController item = new PlayNetworkCallback(this, cacheKeys);
        // Data is initialised before inflation, as in the alarm-duration and more-settings rows.
        item.initData();
        View view = inflateItem(R.id.viewstub_volume_setting, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_volume_setting");
        }
    }

    public void addWifiSignalSection() {
        // Supported only when the device has the WIFI ability and its access type is Wifi,
        // compared case-insensitively. The title and value use the network signal instead of the
        // Wi-Fi intensity when usesNetworkSignal holds.
        boolean hasAbility = presenter.getDevice().hasAbility("WIFI") && DHDevice.NetworkAccessType.Wifi.name()
                .equalsIgnoreCase(presenter.getDevice().getNetworkAccessType());
        CacheKeys bo = new CacheKeys()
                .setTitle(getString((ChannelRecordAuthority.usesNetworkSignal(presenter.getDevice())) ? R.string.device_manager_signal_strength : R.string.signal_strength))
                .setValue((ChannelRecordAuthority.usesNetworkSignal(presenter.getDevice())) ? getSignalStrengthText() : getWifiStrengthText()).setSupported(hasAbility).setEnabled(!ChannelRecordAuthority.isUnavailable(presenter.getDevice()))
                .setIcon(R.drawable.dsetting_icon_ds_wifi);
        PlayNetworkCallback item = new PlayNetworkCallback(this, bo);
        View view = inflateItem(R.id.viewstub_wifi_signal, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_wifi_signal");
        }
    }

    public void addWorkModeSection() {
        ActivityHelper item = new ActivityHelper(this, presenter.getDevice());
        View view = inflateItem(R.id.viewstub_work_mode, item);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_no_channel_setting_work_mode");
        }
    }
    protected String getNetworkTypeText() {
        // The access type is compared case-insensitively against the enum names. A null or
        // unrecognised value falls through to the no-network text.
        String currentNetworkType = presenter.getDevice().getNetworkAccessType();
        if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(currentNetworkType)) {
            return getString(R.string.mobile_common_cellular);
        } else if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(currentNetworkType)) {
            return getString(R.string.mobile_common_wired);
        } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(currentNetworkType)) {
            return getString(R.string.mobile_common_wifi);
        }
        return getString(R.string.mobile_common_no_network);
    }

    private String getSignalStrengthText() {
        // Used by the Wi-Fi row when the device reports a network signal; the raw strength string
        // is shown as is.
        String signal = presenter.getDevice().getNetworkSignal().getSigStrength();
        // A null or empty strength is replaced by the signal error text.
        if (signal == null || signal.equals("")) {
            signal = getString(R.string.device_manager_wifi_signal_error);
        }
        return signal;
    }

    protected String getWifiStrengthText() {
        String strengthLevel = presenter.getDevice().getWifiIntensity();
        // An empty or null intensity counts as level 0. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        int level = TextUtils.isEmpty(strengthLevel) ? 0 : Integer.parseInt(presenter.getDevice().getWifiIntensity());
        // Levels 0–1 read weak, 2–3 normal and 4–5 strong. Any other number, such as 7 or -1, also
        // reads normal; for example, "4" gives strong.
        if (level == 0 || level == 1) {
            return getString(R.string.mobile_common_weak);
        } else if (level == 2 || level == 3) {
            return getString(R.string.mobile_common_normal);
        } else if (level == 4 || level == 5) {
            return getString(R.string.mobile_common_strong);
        }
        return getString(R.string.mobile_common_normal);
    }
}
