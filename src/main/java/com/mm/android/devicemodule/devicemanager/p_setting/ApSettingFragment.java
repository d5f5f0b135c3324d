/*
 * Builds the settings screen for one accessory, the DHAp held by the presenter. refreshSections
 * fills each setting row. Most rows wrap a CacheKeys description in a SubPageController, or use a
 * type-specific controller, and pass it to inflateSettingItem; each resulting view is then tagged
 * for Sensors Data analytics. Most rows appear only when the accessory's type, io type, abilities,
 * parent device and the lite-version flag match, and their enabled state comes from
 * ChannelRecordAuthority.isRestricted. checkArgsAndFinish creates the presenter and parses the
 * fragment arguments. The remove button's text, visibility and click handling depend on share
 * status, family-manager flag and device status, and a click opens a delete or a remove
 * confirmation menu whose single item calls the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import app.device.view.ApSettingView;
import app.device.view.DeviceStatusView;

import settings.CacheKeys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.mm.android.business.ui.dialog.CommonMenu4Lc;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.databinding.IncludeDeviceInfoBinding;
import com.mm.android.devicemodule.databinding.IncludeDeviceStatusInfoBinding;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApUnLockRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_protectionsetting.ApPeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.SignalStrengthController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.SubPageController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.DeviceInfoController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.DeviceStatusController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.DoorDetectorController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ElectricController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ShareController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ShortcutController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.LidDetectorController;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.views.DeviceRemoveBottomMenuDialog;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import authority.ChannelRecordAuthority;
import presenters.PlayNetworkCallback;
import screen.ScreenUtils;

/**
 * The type parameter T goes to BaseSettingFragment, but every use of the presenter field casts it
 * to DeviceStatusView. The field is assigned in checkArgsAndFinish, and sections and the remove
 * button read getDhAp() from it.
 */
public class ApSettingFragment<T extends DeviceStatusView> extends BaseSettingFragment<T> implements ApSettingView {

    @Override
    public int getRootLayoutId() {
        return super.getRootLayoutId();
    }

    @Override
    protected void configureRemoveButton(View view) {
        // With no accessory nothing is configured here: text, visibility and click listener all
        // stay as the layout defines them.
        if (((DeviceStatusView)this.presenter).getDhAp() != null) {
            // Status share: the button reads remove and is enabled, but the lite version keeps it
            // INVISIBLE, which still reserves its space. Statuses other than share, auth and
            // shareAndAuth leave visibility unchanged in this branch.
            if (DHAp.ShareStatus.share.name().equalsIgnoreCase(((DeviceStatusView)this.presenter).getDhAp().getShareStatus())) {
                ((TextView)view).setText(R.string.device_manager_remove);
                ScreenUtils.setViewEnabled(true, view);
                if (DeviceUtils.isLiteVersion()) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            } else if (DHAp.ShareStatus.auth.name().equalsIgnoreCase(((DeviceStatusView)this.presenter).getDhAp().getShareStatus()) || DHAp.ShareStatus.shareAndAuth.name().equalsIgnoreCase(((DeviceStatusView)this.presenter).getDhAp().getShareStatus())) {
                // Authorized-only and shared-and-authorized accessories hide the button.
                view.setVisibility(View.INVISIBLE);
            }

            // Runs after the share-status branch, so a family manager ends up invisible whatever
            // that branch set.
            if (((DeviceStatusView) this.presenter).getDhAp().isFamilyManager()) {
                view.setVisibility(View.INVISIBLE);
            }

            if (((DeviceStatusView) this.presenter).getDhAp().getDhDevice() != null) {
                // Parsed as offline || (not share && limited). An offline parent device hides the
                // button for any status, while a limited device hides it only when the status is
                // not share. Example: status share with an online, limited device gives false, so
                // the earlier visibility stands.
                if ("offline".equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getDhDevice().getStatus()) || !DHAp.ShareStatus.share.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getShareStatus()) && DeviceUtils.isLimitedDevice(((DeviceStatusView) this.presenter).getDhAp().getDhDevice())) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            // The listener is attached even when an earlier step made the button invisible. It
            // reads getDhAp() again at click time rather than reusing the value checked above.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Owners delete the device; shared or family-managed users only remove it from their account.
                    if (!((DeviceStatusView)ApSettingFragment.this.presenter).getDhAp().isShared() && !((DeviceStatusView)ApSettingFragment.this.presenter).getDhAp().isFamilyManager()) {
                        ApSettingFragment.this.showDeleteDeviceMenu();
                    } else {
                        ApSettingFragment.this.showRemoveDeviceMenu();
                    }
                    // Reports the click to Sensors Data after the menu has been requested.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    protected void refreshSections() {
        // The add methods dereference getDhAp() without null checks, so this guard keeps them from
        // running with no accessory. All sections are also skipped while the view is not active.
        if (this.isViewActive() && ((DeviceStatusView)this.presenter).getDhAp() != null) {
            this.addDeviceInfoSection();
            this.addDeviceStatusSection();
            this.addProtectionSettingSection();
            this.addSignalStrengthSection();
            this.addLidDetectorSection();
            this.addDoorDetectorSection();
            this.addElectricSection();
            this.addProtectionStatusSection();
            this.addKeysManageSection();
            this.addUnlockRecordSection();
            this.addSnapKeySection();
            this.addShareSection();
            this.addScoutSirenSection();
            this.addLinkCameraSection();
            this.addShortcutSection();
        }

    }

    /**
     * GONE rather than INVISIBLE, so hidden items take no layout space, unlike the remove button,
     * which is made INVISIBLE.
     */
    @Override
    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    protected List<Integer> getIgnoredIds() {
        return null;
    }

    /**
     * Binds a DeviceStatusController, built from the host activity and the accessory, to the
     * included status layout through data binding instead of a view stub. The view model is set
     * only when a binding is obtained, and the analytics ID only when the include is found.
     */
    public void addDeviceStatusSection() {
        DeviceStatusController deviceStatusController = new DeviceStatusController(this.getActivity(), ((DeviceStatusView)this.presenter).getDhAp());
        View view = this.rootView.findViewById(R.id.include_device_status_info);
        IncludeDeviceStatusInfoBinding binding = (IncludeDeviceStatusInfoBinding) DataBindingUtil.bind(view);
        if (binding != null) {
            binding.setViewModel(deviceStatusController);
        }

        if (view != null) {
            // Tags the inner layout with a fixed Sensors Data view ID. Each section uses its own
            // string, so events from different rows stay distinct.
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.deviceStatusLayout), "device_ap_setting_status_info");
        }

    }

    public void addProtectionSettingSection() {

        // The mode row appears only for input accessories that meet all of these: neither
        // NoAccessories nor OnlyArmed; not a smart lock, alarm bell, water, smoke, gas or
        // urgency-button type; and a parent device that is absent, or lacks SceneMode and is not
        // limited. Because it needs no SceneMode, it never appears together with the status row
        // from addProtectionStatusSection, which needs a parent device with SceneMode.
        if (!((DeviceStatusView) this.presenter).getDhAp().hasAbility("NoAccessories")
                && !((DeviceStatusView) this.presenter).getDhAp().hasAbility("OnlyArmed")
                && !DHAp.ApType.SmartLock.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApType())
                && !DHAp.ApType.AlarmBell.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApType())
                && !DHAp.ApType.WaterDetector.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApType())
                && !DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApType())
                && !DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApType())
                && !DHAp.ApType.GasSensor.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApType())
                && DHAp.IoType.in.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getIoType())
                && (((DeviceStatusView) this.presenter).getDhAp().getDhDevice() == null
                || !((DeviceStatusView) this.presenter).getDhAp().getDhDevice().hasAbility("SceneMode"))
                && (((DeviceStatusView) this.presenter).getDhAp().getDhDevice() == null
                || !DeviceUtils.isLimitedDevice(((DeviceStatusView) this.presenter).getDhAp().getDhDevice()))) {

            // device_id and ap_id identify the accessory to ApPeriodListActivity as plain strings.
            Bundle bundle = new Bundle();
            bundle.putString("device_id", ((DeviceStatusView) this.presenter).getDhAp().getDeviceId());
            bundle.putString("ap_id", ((DeviceStatusView) this.presenter).getDhAp().getApId());
            // The IS_DISABLE_PERIOD_SETTING flag is simply the accessory's shared state.
            bundle.putBoolean("IS_DISABLE_PERIOD_SETTING", ((DeviceStatusView) this.presenter).getDhAp().isShared());
            CacheKeys cacheKeys = new CacheKeys();
            // When ChannelRecordAuthority reports the accessory as restricted, the row is
            // disabled, not hidden.
            cacheKeys.setTitle(this.getString(R.string.mode)).setTargetActivity(ApPeriodListActivity.class).setBundle(bundle).setEnabled(!ChannelRecordAuthority.isRestricted(((DeviceStatusView)this.presenter).getDhAp())).setIconRes(R.drawable.dsetting_icon_alarm_proectsetting);
            SubPageController subPageController = new SubPageController(this, cacheKeys);
            View view = this.inflateSettingItem(R.id.viewstub_protection_setting, subPageController);
            if (view != null) {
                SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_protection_setting");
            }

        }
    }

    public void addProtectionStatusSection() {
        // Shown only in the lite version, for input accessories other than alarm bells and remote
        // controls whose parent device exists and has SceneMode.
        if (!((DeviceStatusView) this.presenter).getDhAp().getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name())
                && !((DeviceStatusView) this.presenter).getDhAp().getApType().equalsIgnoreCase(DHAp.ApType.RemoteControl.name())
                && DHAp.IoType.in.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getIoType())
                && ((DeviceStatusView) this.presenter).getDhAp().getDhDevice() != null
                && ((DeviceStatusView) this.presenter).getDhAp().getDhDevice().hasAbility("SceneMode")
                && DeviceUtils.isLiteVersion()) {

            // Example: apEnable "OFF" matches off case-insensitively and gives the defend-off
            // text. Any other value, including null, gives defend-on, because the constant is the
            // receiver of equalsIgnoreCase.
            String status = DHAp.ApEnable.off.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApEnable()) ? this.getString(R.string.device_list_ap_child_defend_off) : this.getString(R.string.device_list_ap_child_defend_on);
            // OnlyArmed overrides the computed text, so those accessories always read armed
            // whatever apEnable holds.
            if (((DeviceStatusView) this.presenter).getDhAp().hasAbility("OnlyArmed")) {
                status = this.getString(R.string.mobile_common_armed);
            }
            // Unlike the other SubPageController rows, no target activity or bundle is set here;
            // the row carries a title, subtitle, icon and enabled flag.
            CacheKeys cacheKeys = new CacheKeys();
            cacheKeys.setTitle(this.getString(R.string.status))
                    .setEnabled(!ChannelRecordAuthority.isRestricted(((DeviceStatusView)this.presenter).getDhAp()))
                    .setSubtitle(status)
                    .setIconRes(R.drawable.dsetting_icon_ds_fanghuzhuangt);
            SubPageController subPageController = new SubPageController(this, cacheKeys);
            View view = this.inflateSettingItem(R.id.viewstub_ap_protection_status, subPageController);
            if (view != null) {
                SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_protection_status");
            }

        }
    }

    /**
     * Unlike the SubPageController rows, this method applies no condition of its own before
     * inflating. The controller receives the fragment and the accessory. Lid, electric, signal,
     * share and shortcut follow the same pattern.
     */
    public void addDoorDetectorSection() {
        DoorDetectorController doorDetectorController = new DoorDetectorController(this, ((DeviceStatusView)this.presenter).getDhAp());
        View view = this.inflateSettingItem(R.id.viewstub_door_detector, doorDetectorController);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_door_detect");
        }

    }

    public void addLidDetectorSection() {
        LidDetectorController lidDetectorController = new LidDetectorController(this, ((DeviceStatusView)this.presenter).getDhAp());
        View view = this.inflateSettingItem(R.id.viewstub_lid_detector, lidDetectorController);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_lid_detect");
        }

    }

    public void addElectricSection() {
        ElectricController electricController = new ElectricController(this, ((DeviceStatusView)this.presenter).getDhAp());
        View view = this.inflateSettingItem(R.id.viewstub_electric, electricController);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_electric");
        }

    }

    public void addKeysManageSection() {
        // Smart locks only. The whole DHAp goes into the bundle as a Serializable under DHAP_INFO,
        // and the shared flag is passed to CacheKeys along with the enabled flag.
        if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApType())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", ((DeviceStatusView) this.presenter).getDhAp());
            CacheKeys cacheKeys = new CacheKeys();
            cacheKeys.setTitle(this.getContext().getString(R.string.device_manager_keys_manager)).setTargetActivity(ApKeyListActivity.class).setEnabled(!ChannelRecordAuthority.isRestricted(((DeviceStatusView)this.presenter).getDhAp())).setBundle(bundle);
            cacheKeys.setShared(((DeviceStatusView) this.presenter).getDhAp().isShared());
            SubPageController subPageController = new SubPageController(this, cacheKeys);
            View view = this.inflateSettingItem(R.id.viewstub_keys_manage, subPageController);
            if (view != null) {
                SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_keys_manage");
            }

        }
    }

    public void addSnapKeySection() {
        // Same shape as the keys row, but it points at ApSnapKeyListActivity and uses its own view
        // stub and analytics ID.
        if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApType())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", ((DeviceStatusView) this.presenter).getDhAp());
            CacheKeys cacheKeys = new CacheKeys();
            cacheKeys.setTitle(this.getContext().getString(R.string.device_manager_snap_key)).setTargetActivity(ApSnapKeyListActivity.class).setEnabled(!ChannelRecordAuthority.isRestricted(((DeviceStatusView)this.presenter).getDhAp())).setBundle(bundle);
            cacheKeys.setShared(((DeviceStatusView) this.presenter).getDhAp().isShared());
            SubPageController subPageController = new SubPageController(this, cacheKeys);
            View view = this.inflateSettingItem(R.id.viewstub_snap_key, subPageController);
            if (view != null) {
                SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_snap_key");
            }

        }
    }

    public void addUnlockRecordSection() {
        // Also limited to smart locks, but hidden in the lite version. Unlike the two key rows, it
        // does not pass the shared flag to CacheKeys.
        if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getApType()) && !DeviceUtils.isLiteVersion()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", ((DeviceStatusView) this.presenter).getDhAp());
            CacheKeys cacheKeys = new CacheKeys();
            cacheKeys.setTitle(this.getContext().getString(R.string.device_manager_unlock_record)).setTargetActivity(ApUnLockRecordActivity.class).setEnabled(!ChannelRecordAuthority.isRestricted(((DeviceStatusView)this.presenter).getDhAp())).setBundle(bundle);
            SubPageController subPageController = new SubPageController(this, cacheKeys);
            View view = this.inflateSettingItem(R.id.viewstub_unlock_record, subPageController);
            if (view != null) {
                SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_unlock_record");
            }

        }
    }

    public void addScoutSirenSection() {
        // Needs the LinkageSiren ability on an input accessory. Next to the accessory, the bundle
        // carries SUB_PAGE_LINKAGE_SCOUT_SIREN under DEVICE_SETTING_SUB_PAGE_TYPE for the common
        // CommonSubPageActivity.
        if (((DeviceStatusView) this.presenter).getDhAp().hasAbility("LinkageSiren") && DHAp.IoType.in.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getIoType())) {
            boolean isShard = ((DeviceStatusView) this.presenter).getDhAp().isShared();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHAP_INFO", ((DeviceStatusView) this.presenter).getDhAp());
            bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LINKAGE_SCOUT_SIREN");
            CacheKeys cacheKeys = new CacheKeys();
            cacheKeys.setTitle(this.getString(R.string.link_siren)).setShared(isShard).setEnabled(!ChannelRecordAuthority.isRestricted(((DeviceStatusView)this.presenter).getDhAp())).setTargetActivity(CommonSubPageActivity.class).setBundle(bundle).setIconRes(R.drawable.dsetting_icon_ds_liandongjinhao);
            SubPageController subPageController = new SubPageController(this, cacheKeys);
            View view = this.inflateSettingItem(R.id.viewstub_linkage_scout_siren, subPageController);
            if (view != null) {
                SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_scout_siren");
            }

        }
    }

    /**
     * Mirrors addDeviceStatusSection, binding a DeviceInfoController to the included device-info
     * layout. refreshSections calls this before every other section.
     */
    public void addDeviceInfoSection() {
        DeviceInfoController deviceInfoController = new DeviceInfoController(this.getActivity(), ((DeviceStatusView)this.presenter).getDhAp());
        View view = this.rootView.findViewById(R.id.include_device_info);
        IncludeDeviceInfoBinding binding = (IncludeDeviceInfoBinding)DataBindingUtil.bind(view);
        if (binding != null) {
            binding.setViewModel(deviceInfoController);
        }

        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.deviceInfoLayout), "device_ap_setting_device_info");
        }

    }

    public void addSignalStrengthSection() {
        SignalStrengthController signalStrengthController = new SignalStrengthController(this, ((DeviceStatusView)this.presenter).getDhAp());
        View view = this.inflateSettingItem(R.id.viewstub_signal_strength, signalStrengthController);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_signal_strength");
        }

    }

    public void addShareSection() {
        ShareController shareController = new ShareController(this, ((DeviceStatusView)this.presenter).getDhAp());
        View view = this.inflateSettingItem(R.id.viewstub_device_share, shareController);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_share");
        }

    }

    public void addShortcutSection() {
        ShortcutController shortcutController = new ShortcutController(this, ((DeviceStatusView)this.presenter).getDhAp());
        View view = this.inflateSettingItem(R.id.viewstub_add_shortcut, shortcutController);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_add_shortcut");
        }

    }

    public void addLinkCameraSection() {
        // Example: an input smoke detector whose parent device exists and is not temporarily
        // authorized gives mb true. An alarm bell, a non-input accessory or a missing parent
        // device gives false.
        boolean notAlarmBell = !((DeviceStatusView) this.presenter).getDhAp().getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name());
        boolean mb = notAlarmBell && DHAp.IoType.in.name().equalsIgnoreCase(((DeviceStatusView) this.presenter).getDhAp().getIoType());
        // Not offered for temporarily authorized devices.
        mb = mb && ((DeviceStatusView) this.presenter).getDhAp().getDhDevice() != null
                && !((DeviceStatusView) this.presenter).getDhAp().getDhDevice().isTempAuth();
        if (mb) {
            boolean isShare = ((DeviceStatusView) this.presenter).getDhAp().isShared();
            Bundle bundle = new Bundle();
            // Identifies the accessory by device ID and ap ID strings, not by the serialized DHAp
            // that the lock and siren rows pass.
            bundle.putString("device_id", ((DeviceStatusView) this.presenter).getDhAp().getDeviceId());
            bundle.putString("ap_id", ((DeviceStatusView) this.presenter).getDhAp().getApId());
            CacheKeys cacheKeys = new CacheKeys();
            cacheKeys.setTitle(this.getString(R.string.device_manager_link_camera)).setShared(isShare).setTargetActivity(LinkageListActivity.class).setEnabled(!ChannelRecordAuthority.isRestricted(((DeviceStatusView) this.presenter).getDhAp())).setBundle(bundle).setIconRes(R.drawable.dsetting_icon_ds_linkcamera);
            SubPageController subPageController = new SubPageController(this, cacheKeys);
            View view = this.inflateSettingItem(R.id.viewstub_link_camera, subPageController);
            if (view != null) {
                SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_ap_setting_link_camera");
            }

        }
    }

    /**
     * Maps the view's loading callbacks onto the base fragment's showLoading and dismissLoading.
     */
    @Override
    public void startLoading() {
        this.showLoading();
    }

    @Override
    public void hideLoading() {
        this.dismissLoading();
    }

    /**
     * Each call builds a new PlayNetworkCallback around this fragment, replacing any earlier
     * presenter, and lets it read the fragment arguments. When parsing fails and the fragment is
     * attached, the host activity is finished. A detached fragment is left as it is even on
     * failure.
     */
    @Override
    public void checkArgsAndFinish() {
        this.presenter = new PlayNetworkCallback(this);
        boolean argsResult = ((DeviceStatusView)this.presenter).parseArguments(this.getArguments());
        if (!argsResult && this.getActivity() != null) {
            this.getActivity().finish();
        }

    }

    /**
     * Path for an accessory that is neither shared nor family-managed: a bottom menu with one red
     * delete item. The hint is resolved to text here, while the title goes to
     * DeviceUtils.showBottomMenu as a resource ID.
     */
    private void showDeleteDeviceMenu() {
        int title = R.string.device_manager_is_delete_device;
        int hint = R.string.device_manager_delete_device_no_use;
        ArrayList<CommonMenu4Lc> menuItems = new ArrayList<>();
        CommonMenu4Lc deleteDevice = new CommonMenu4Lc();
        deleteDevice.setStringId(R.string.device_manager_delete_device);
        deleteDevice.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        deleteDevice.setDrawId(R.color.c43);
        menuItems.add(deleteDevice);
        DeviceRemoveBottomMenuDialog removeDialog = new DeviceRemoveBottomMenuDialog();
        removeDialog.setOnClickListener(new DeviceRemoveBottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc commonMenu4Lc) {
                // Matches on the string resource ID, so only the delete item calls deleteDevice on
                // the presenter; any other item does nothing.
                if (commonMenu4Lc.getStringId() == R.string.device_manager_delete_device) {
                    ((DeviceStatusView)ApSettingFragment.this.presenter).deleteDevice();
                }

            }
        });
        DeviceUtils.showBottomMenu(title, this.getString(hint), -1, menuItems, removeDialog, this.getActivity());
    }

    /**
     * Path for shared or family-managed accessories. It has the same layout as the delete menu but
     * uses the remove strings, and confirming calls removeDevice instead of deleteDevice.
     */
    private void showRemoveDeviceMenu() {
        int title = R.string.device_manager_is_remove_device;
        int hint = R.string.device_manager_remove_device_no_use;
        ArrayList<CommonMenu4Lc> menuItems = new ArrayList<>();
        CommonMenu4Lc deleteDevice = new CommonMenu4Lc();
        deleteDevice.setStringId(R.string.device_manager_remove_device);
        deleteDevice.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        deleteDevice.setDrawId(R.color.c43);
        menuItems.add(deleteDevice);
        DeviceRemoveBottomMenuDialog removeDialog = new DeviceRemoveBottomMenuDialog();
        removeDialog.setOnClickListener(new DeviceRemoveBottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc commonMenu4Lc) {
                // The ID compared here must match the one set on the menu item above, or
                // confirming does nothing.
                if (commonMenu4Lc.getStringId() == R.string.device_manager_remove_device) {
                    ((DeviceStatusView)ApSettingFragment.this.presenter).removeDevice();
                }

            }
        });
        DeviceUtils.showBottomMenu(title, this.getString(hint), -1, menuItems, removeDialog, this.getActivity());
    }
}
