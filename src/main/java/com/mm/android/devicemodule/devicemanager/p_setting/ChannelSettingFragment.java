/*
 * Builds the settings screen for one device channel and handles its popup tip, its transfer and
 * delete buttons and its overflow menu. loadSettings first checks that the view is active and that
 * the channel and its cached device exist. It then calls a fixed list of init methods. Each one
 * reads channel abilities and ChannelRecordAuthority rules into visible, disabled and read-only
 * flags, puts them in a CacheKeys spec with a target activity and a Bundle, wraps that spec in an
 * item controller, inflates it into a ViewStub through inflateItem and tags the row for analytics.
 * The presenter, a DeviceSettingPresenter used through the ChannelView interface, supplies the
 * channel, the device id and the online state, and it carries out delete, remove and channel-list
 * actions. A broadcast, an EventBus event and onResume feed outside changes back into the
 * camera-cover row and the channel list.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import app.device.view.ChannelView;

import app.device.view.DeviceListView;

import logging.NamedLogger;

import model.CacheKeys;

import settingpresenter.DeviceSettingPresenter;

import app.provider.ProviderLocator;

import logging.AppLogger;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.android.business.event.CloudStorageEvent;
import com.mm.android.business.ui.dialog.CommonMenu4Lc;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.databinding.IncludeDeviceInfoBinding;
import com.mm.android.devicemodule.databinding.IncludeDeviceStatusInfoBinding;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.devicemodule.devicemanager.p_Intrusiondetection.IntrusionDetectionActivity;
import com.mm.android.devicemodule.devicemanager.p_abalarmsound.AbAlarmSoundActivity;
import com.mm.android.devicemodule.devicemanager.p_alarmsound.AlarmSoundActivity;
import com.mm.android.devicemodule.devicemanager.p_alarmsound.CustomRingConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_alarmsound.QuickResponsesActivity;
import com.mm.android.devicemodule.devicemanager.p_crossLineDetection.CrossLineDetectionActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.CallRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.KeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.LockAdvancedSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.SnapKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.UnlockRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.devicemodule.devicemanager.p_nightvision.NightVisionSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_ringtone.RingtoneActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.AddShortcutItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.AudioEncodeItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ConfigItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.MoreSettingItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.NetworkConfigItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.NightVisionItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.VideoEncryptionItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.VoiceInteractionItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.DeviceIdItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.WideDynamicItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.SmartInteligentItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.CameraCoverItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ElectricItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.DeviceInfoItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PreviewItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.ShareItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.StatusInfoItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.WorkModeItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.LocalStorageItemController;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.SirenConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity;
import com.mm.android.devicemodule.devicemanager.views.DeviceRemoveBottomMenuDialog;
import com.mm.android.devicemodule.devicemanager.views.DeleteConfirmDialog;
import com.mm.android.devicemodule.devicemanager.views.DialogActionListener;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import screen.ScreenUtils;

import authority.ChannelRecordAuthority;
import utils.LocalStorageUtils;

/**
 * The type parameter is bounded by ChannelView, and the presenter field of type T is cast to
 * ChannelView at every use. DeviceListView supplies the progress and device-dialog callbacks
 * below. OnClickListener is implemented for the tip icon that updateSstintTip wires up.
 */
public class ChannelSettingFragment<T extends ChannelView> extends BaseSettingFragment<T> implements DeviceListView, View.OnClickListener {
    /**
     * Created the first time the tip icon is tapped and reused on later taps. onDestroy dismisses
     * it and sets it back to null.
     */
    private PopupWindow popupWindow;
    /**
     * Starts true so that the first onResume after creation returns early without calling
     * hideChannelList. Every later resume, such as a return from a sub-page activity, does call
     * it.
     */
    private boolean skipNextResume = true;

    /**
     * The presenter's hasSstintTip decides whether the tip layout is shown with a click listener
     * on its icon, or hidden with the listener removed. Both branches assign sstintTipIv, so the
     * analytics tag at the end always gets the icon view.
     */
    private void updateSstintTip() {
        ImageView sstintTipIv;
        if (((ChannelView) presenter).hasSstintTip()) {
            rootView.findViewById(R.id.include_device_sstint_layout).setVisibility(View.VISIBLE);
            sstintTipIv = rootView.findViewById(R.id.sstint_tip_iv);
            sstintTipIv.setOnClickListener(this);
            final TextView tipText = rootView.findViewById(R.id.device_settings_sstint_tips_tv);
            // The text's Layout is only available after the view has been measured and laid out,
            // so the line count is read in a posted runnable that runs after the pending layout
            // pass.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Wrapped text is left-aligned and single-line text is centred. For example, a
                    // tip that breaks onto two lines gets Gravity.LEFT.
                    if (tipText.getLayout().getLineCount() > 1) {
                        tipText.setGravity(Gravity.LEFT);
                    } else {
                        tipText.setGravity(Gravity.CENTER);
                    }
                }
            });
        } else {
            // Clearing the listener in this branch keeps a hidden icon from opening the popup if
            // it was wired up by an earlier call.
            rootView.findViewById(R.id.include_device_sstint_layout).setVisibility(View.GONE);
            sstintTipIv = rootView.findViewById(R.id.sstint_tip_iv);
            sstintTipIv.setOnClickListener(null);
        }
        SensorsDataAPI.sharedInstance().setViewID(sstintTipIv, "device_channel_setting_power_saving");
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the tip icon has a branch here. Any other view with this listener falls through to
        // the tracking call alone.
        if (v.getId() == R.id.sstint_tip_iv) {
            // The done button's listener reads the popupWindow field rather than a local, so it
            // dismisses whatever instance is stored when it is tapped.
            if (popupWindow == null) {
                View popWindowView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_by_sstint_layout, null);
                popWindowView.findViewById(R.id.sstint_done_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // MATCH_PARENT in both directions makes the popup cover the whole window. Being
                // focusable lets it take key events, and outsideTouchable false keeps touches
                // outside its content from reaching the window behind.
                popupWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
            }
            // Anchored to the host activity's decor view at the bottom with no offset. Each tap
            // shows the same instance again instead of building a new one.
            popupWindow.showAtLocation(getHostActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        // Runs after the branch for every click, so the analytics SDK records taps on any view
        // that uses this listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        if (presenter != null) {
            ((ChannelView) presenter).hideChannelList();
        }
    }

    /**
     * Delivered on the main thread, so showChannelList can touch views directly. The event is
     * logged under code "225650" before the list is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageOpened(CloudStorageEvent event) {
        AppLogger.info("225650", "CloudStorageChangeEvent...." + event);
        ((ChannelView) presenter).showChannelList();
    }

    @Override
    public void initPresenter() {
        presenter = (T) new DeviceSettingPresenter<>(this);
        if (!((ChannelView) presenter).checkArguments(getArguments())) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void showDeviceDialog(DHDevice device) {
        DeviceUtils.showDeviceDialog(getHostActivity(), device);
    }

    @Override
    protected IntentFilter createReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        if (!isViewActive()) {
            return;
        }
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // The null check on the extras guards the intent.getExtras().getBoolean call below. A
            // missing channel_index becomes -1, which is stored as "-1", and a missing sncode
            // gives a null device_id.
            if (intent.getExtras() == null) {
                return;
            }
            String sncode = intent.getStringExtra("sncode");
            int channelIndex = intent.getIntExtra("channel_index", -1);
            Bundle devInfo = new Bundle();
            devInfo.putString("channel_id", String.valueOf(channelIndex));
            devInfo.putString("device_id", sncode);
            devInfo.putBoolean("DEVICE_SETTING_RESPONSE_DATA", intent.getExtras().getBoolean("CAMERA_CLOSE_STATE"));
            // Controllers are looked up by the ViewStub id they were inflated into, so this id
            // must stay the same as the one initCameraCover passes to inflateItem. Before that row
            // exists the lookup returns null and the update is skipped.
            ItemController controller = findItemController(R.id.viewstub_camera_cover);
            if (controller != null) {
                controller.updateData(devInfo);
            }
        }
    }

    /********************************设备信息**************************************/

    public void initDeviceInfo() {
        // The device-info block is an include that is always present in the layout, not a
        // ViewStub, so it is bound with DataBindingUtil instead of inflateItem. bind returns null
        // when the view is not a data-binding layout, and then no controller is set.
        DeviceInfoItemController deviceInfoItemController = new DeviceInfoItemController(getHostActivity(), ((ChannelView) presenter).getChannel());
        View deviceInfo = rootView.findViewById(R.id.include_device_info);
        IncludeDeviceInfoBinding binding = DataBindingUtil.bind(deviceInfo);
        if (binding != null) {
            binding.setController(deviceInfoItemController);
        }
        // The analytics tag targets deviceInfoLayout inside the include and is skipped when the
        // include is absent.
        if (deviceInfo != null) {
            SensorsDataAPI.sharedInstance().setViewID(deviceInfo.findViewById(R.id.deviceInfoLayout), "device_channel_setting_device_info");
        }
    }


    /********************************状态信息**************************************/

    public void initStatusInfo() {
        // The controller is given the statusView and statusLabel references before setController,
        // so it holds them by the time data binding starts using it.
        StatusInfoItemController statusInfoItemController = new StatusInfoItemController(getHostActivity(), ((ChannelView) presenter).getChannel());
        View statusInfo = rootView.findViewById(R.id.include_device_status_info);
        IncludeDeviceStatusInfoBinding binding = DataBindingUtil.bind(statusInfo);
        if (binding != null) {
            statusInfoItemController.setStatusView(binding.statusView);
            statusInfoItemController.setStatusLabel(binding.statusLabel);
            binding.setController(statusInfoItemController);
        }
        // As with device info, the tag is applied only when the include view was found.
        if (statusInfo != null) {
            SensorsDataAPI.sharedInstance().setViewID(statusInfo.findViewById(R.id.deviceStatusLayout), "device_channel_setting_status_info");
        }
    }

    /**********************************预览**************************************/

    public void initPreview() {
        // inflateItem takes a ViewStub id and a controller and returns the row view, or null. Each
        // init method checks for null before tagging the R.id.device_info child for analytics.
        PreviewItemController previewItemController = new PreviewItemController<>(this, ((ChannelView) presenter).getChannel());
        View device_preview = inflateItem(R.id.viewstub_device_preview, previewItemController);
        if (device_preview != null) {
            SensorsDataAPI.sharedInstance().setViewID(device_preview.findViewById(R.id.device_info), "device_channel_setting_preview");
        }
    }


    /********************************录像计划**************************************/

    public void initLocalVideoPlan() {
        // Shown when the channel's device has any of LocalStorageEnable, LocalRecord or
        // ChnLocalStorage and the seniorConfigure function is enabled for the channel. device is
        // dereferenced with no null check here, which relies on the device-cache check done in
        // loadSettings.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        boolean enableLocalRecord = (((ChannelView) presenter).getChannel().hasAbilityInDevice("LocalStorageEnable") || ((ChannelView) presenter).getChannel().hasAbilityInDevice("LocalRecord") || ((ChannelView) presenter).getChannel().hasAbilityInDevice("ChnLocalStorage")) && DeviceUtils.isFunctionEnabled(((ChannelView) presenter).getChannel(), DHDevice.Function.seniorConfigure.name());
        // A temporarily authorized device always ends up with the row hidden, whatever the
        // abilities gave. For example, a device with LocalRecord and seniorConfigure is shown, but
        // the same device is hidden when isTempAuth is true.
        if (device.isTempAuth()) {
            enableLocalRecord = !device.isTempAuth();
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        bundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        // Visibility and the disabled state are separate flags. A visible row is disabled when
        // canOperate fails for this device and channel. The Bundle passes device_id and channel_id
        // to LocalStorageActivity, and this is the only row here built with setShowArrow(false).
        CacheKeys setting = new CacheKeys()
                .setTitle(getString(R.string.local_storage_rule))
                .setActivity(LocalStorageActivity.class)
                .setVisible(enableLocalRecord)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle)
                .setIcon(R.drawable.dsetting_icon_cloud_localstoragesetting)
                .setHint(getString(R.string.local_storage_rule_hint))
                .setShowArrow(false);
        // ConfigItemController is the generic row that displays a CacheKeys spec and opens its
        // activity with its Bundle. Most rows below use it.
        ConfigItemController localPlanController = new ConfigItemController<>(this, setting);
        View localVideoPlan = inflateItem(R.id.viewstub_local_video_plan, localPlanController);
        if (localVideoPlan != null) {
            SensorsDataAPI.sharedInstance().setViewID(localVideoPlan.findViewById(R.id.device_info), "device_channel_setting_local_video_plan");
        }
    }

    /**********************************本地存储**************************************/

    public void initLocalStorage() {
        // The storage progress-bar include is handed to the controller so it can update that view.
        // findViewById gives null if the layout has no such include.
        View viewRoot = rootView.findViewById(R.id.include_storage_progressbar);
        LocalStorageItemController itemController = new LocalStorageItemController<>(this, ((ChannelView) presenter).getChannel(), viewRoot);
        View local_storage = inflateItem(R.id.viewstub_local_storage, itemController);
        if (local_storage != null) {
            SensorsDataAPI.sharedInstance().setViewID(local_storage.findViewById(R.id.device_info), "device_channel_setting_local_storage");
        }
    }

    /********************************网关模式**************************************/
    public void initGatewayMode() {
        // Shown only when the device has the SceneMode ability and the channel is not shared.
        // Unlike most rows, the whole DHDevice is serialized into the Bundle instead of just its
        // ids.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        boolean enableBulkConfig = device.hasAbility("SceneMode") && !((ChannelView) presenter).getChannel().isShared();
        Bundle setupChannelBundle = new Bundle();
        setupChannelBundle.putSerializable("DHDEVICE_INFO", device);
        // CommonSubPageActivity serves several rows, and DEVICE_SETTING_SUB_PAGE_TYPE tells it
        // which page to open. Scene mode, smart locate, bounding box, hovering alarm, AI
        // human/car, local alarm, search light and brightness each pass their own value.
        setupChannelBundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING");
        CacheKeys setting_channel = new CacheKeys()
                .setTitle(getString(R.string.hub_mode))
                .setActivity(CommonSubPageActivity.class)
                .setVisible(enableBulkConfig)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setBundle(setupChannelBundle)
                .setIcon(R.drawable.dsetting_icon_alarm_smartdetection);
        ConfigItemController bulkConfig = new ConfigItemController<>(this, setting_channel);
        View gateway = inflateItem(R.id.viewstub_gateway_mode_setting, bulkConfig);
        if (gateway != null) {
            SensorsDataAPI.sharedInstance().setViewID(gateway.findViewById(R.id.device_info), "device_channel_setting_gateway_mode");
        }
    }

    /********************************工作模式**************************************/
    public void initWorkMode() {
        // WorkModeItemController gets the channel and works out its own content, so this method
        // builds no CacheKeys spec.
        WorkModeItemController itemController = new WorkModeItemController<>(this, ((ChannelView) presenter).getChannel());
        View workMode = inflateItem(R.id.viewstub_work_mode, itemController);
        if (workMode != null) {
            SensorsDataAPI.sharedInstance().setViewID(workMode.findViewById(R.id.device_info), "device_channel_setting_work_mode");
        }
    }

    /********************************电量**************************************/
    public void initElectric() {
        // The battery row, like the work-mode row, leaves visibility and content to its dedicated
        // controller.
        ElectricItemController itemController = new ElectricItemController<>(this, ((ChannelView) presenter).getChannel());
        View electric = inflateItem(R.id.viewstub_electric, itemController);
        if (electric != null) {
            SensorsDataAPI.sharedInstance().setViewID(electric.findViewById(R.id.device_info), "device_channel_setting_electric");
        }
    }

    public void initVolumeSetting() {
        // Visible when DeviceUtils reports an alarm sound for the device, or the device has the
        // AccessoryAlarmSound or DeviceAlarmSound ability, and the device is not a standalone
        // device by ChannelRecordAuthority.
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        boolean supportAlarmSound = (DeviceUtils.hasAlarmSound(dhDevice) || ((ChannelView) presenter).getChannel().hasAbilityInDevice("AccessoryAlarmSound") || ((ChannelView) presenter).getChannel().hasAbilityInDevice("DeviceAlarmSound"))
                && !ChannelRecordAuthority.isStandaloneDevice(dhDevice);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        CacheKeys alarmVolume = new CacheKeys()
                .setTitle(getString(R.string.device_volume))
                .setActivity(VolumeConfigActivity.class)
                .setBundle(bundle)
                .setVisible(supportAlarmSound)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setIcon(R.drawable.dsetting_icon_ds_dvolum);
        // loadData runs before inflateItem, as it does for the smart-locate, smart-cruise,
        // hovering-alarm and more-setting rows. The other rows are inflated without that call.
        ConfigItemController alarmVolumeController = new ConfigItemController<>(this, alarmVolume);
        alarmVolumeController.loadData();
        View volume = inflateItem(R.id.viewstub_volume_setting, alarmVolumeController);
        if (volume != null) {
            SensorsDataAPI.sharedInstance().setViewID(volume.findViewById(R.id.device_info), "device_channel_setting_volume_setting");
        }
    }

    /********************************声波跟踪**************************************/
    public void initSmartLocate() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Needs both the seniorConfigure function and the SmartLocate ability. The serialized
        // channel and the sub-page type select the page in CommonSubPageActivity.
        boolean smartLocateAbility = DeviceUtils.isFunctionEnabled(((ChannelView) presenter).getChannel(), DHDevice.Function.seniorConfigure.name()) && ((ChannelView) presenter).getChannel().hasAbilityInDevice("SmartLocate");
        Bundle channelInfo = new Bundle();
        channelInfo.putSerializable("DHCHANNEL_INFO", ((ChannelView) presenter).getChannel());
        channelInfo.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SMART_LOCATE");
        CacheKeys smartLocate = new CacheKeys()
                .setTitle(getString(R.string.track_by_sound))
                .setActivity(CommonSubPageActivity.class)
                .setVisible(smartLocateAbility)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setBundle(channelInfo)
                .setHint(getString(R.string.track_by_sound_hint))
                .setIcon(R.drawable.dsetting_icon_alarm_track);
        ConfigItemController smartLocateController = new ConfigItemController<>(this, smartLocate);
        smartLocateController.loadData();
        View smart_locate = inflateItem(R.id.viewstub_smart_locate, smartLocateController);
        if (smart_locate != null) {
            SensorsDataAPI.sharedInstance().setViewID(smart_locate.findViewById(R.id.device_info), "device_channel_setting_smart_locate");
        }
    }

    /********************************设备分享**************************************/
    public void initShare() {
        ShareItemController shareItemController = new ShareItemController<>(this, ((ChannelView) presenter).getChannel());
        View share = inflateItem(R.id.viewstub_device_share, shareItemController);
        if (share != null) {
            SensorsDataAPI.sharedInstance().setViewID(share.findViewById(R.id.device_info), "device_channel_setting_share");
        }
    }

    public void initCrossLine() {
        // Visible only for the IVSCL ability. readOnly applies only to a shared channel that lacks
        // configure permission, so a channel the user owns is never read-only. For example, a
        // shared channel with configure permission stays editable.
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        boolean crossLineDetection = ((ChannelView) presenter).getChannel().hasAbilityInDevice("IVSCL");
        boolean readOnly = ((ChannelView) presenter).getChannel().isShared() && !ChannelRecordAuthority.canConfigure(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        Bundle channelInfo = new Bundle();
        channelInfo.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        channelInfo.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        CacheKeys cameraAlarm = new CacheKeys()
                .setTitle(getString(R.string.device_settings_cross_line_detection))
                .setActivity(CrossLineDetectionActivity.class)
                .setVisible(crossLineDetection)
                .setReadOnly(readOnly)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setBundle(channelInfo)
                .setIcon(R.drawable.dsetting_icon_alarm_crossline);
        // The spec carries three independent flags: visible decides whether the row shows,
        // disabled comes from canOperate, and readOnly comes from the shared-channel permission
        // check above.
        ConfigItemController cameraAlarmController = new ConfigItemController<>(this, cameraAlarm);
        View crossLineAlarm = inflateItem(R.id.viewstub_cross_line_detection, cameraAlarmController);
        if (crossLineAlarm != null) {
            SensorsDataAPI.sharedInstance().setViewID(crossLineAlarm.findViewById(R.id.device_info), "device_channel_setting_cross_line_detect");
        }
    }

    public void initBoundingBox() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Visible only when the device has the CheckBox ability. It uses the same readOnly rule as
        // cross-line detection and opens the bounding-box page of CommonSubPageActivity.
        boolean enAbleSet = ((ChannelView) presenter).getChannel().hasAbilityInDevice("CheckBox");
        boolean readOnly = ((ChannelView) presenter).getChannel().isShared() && !ChannelRecordAuthority.canConfigure(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", ((ChannelView) presenter).getChannel());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_BOUNDING_BOX");
        CacheKeys config = new CacheKeys()
                .setTitle(getString(R.string.device_settings_bounding_box))
                .setActivity(CommonSubPageActivity.class)
                .setVisible(enAbleSet)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle)
                .setReadOnly(readOnly)
                .setIcon(R.drawable.dsetting_icon_boundingbox);
        ConfigItemController itemController = new ConfigItemController<>(this, config);
        View boundingBox = inflateItem(R.id.viewstub_bounding_box, itemController);
        if (boundingBox != null) {
            SensorsDataAPI.sharedInstance().setViewID(boundingBox.findViewById(R.id.device_info), "device_channel_setting_bounding_box");
        }
    }


    /********************************智能巡航**************************************/
    public void initSmartCruise() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Visible only for the TimedCruise ability. SmartCruiseActivity gets the device and
        // channel ids, and the row shows a hint string.
        boolean smartCruise = ((ChannelView) presenter).getChannel().hasAbilityInDevice("TimedCruise");
        Bundle channelInfo = new Bundle();
        channelInfo.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        channelInfo.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        CacheKeys cruise_config = new CacheKeys()
                .setTitle(getString(R.string.device_manager_smart_cruise))
                .setActivity(SmartCruiseActivity.class)
                .setVisible(smartCruise)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice,  ((ChannelView) presenter).getChannel()))
                .setBundle(channelInfo)
                .setHint(getString(R.string.smart_cruise_hint))
                .setIcon(R.drawable.dsetting_icon_alarm_smarttour);
        ConfigItemController smartCruise_Controller = new ConfigItemController<>(this, cruise_config);
        smartCruise_Controller.loadData();
        View smartCruiseView = inflateItem(R.id.viewstub_smart_cruise, smartCruise_Controller);
        if (smartCruiseView != null) {
            SensorsDataAPI.sharedInstance().setViewID(smartCruiseView.findViewById(R.id.device_info), "device_channel_setting_smart_cruise");
        }
    }

    /********************************悬挂警报**************************************/
    public void initHoveringAlarm() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", ((ChannelView) presenter).getChannel());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_HOVERING_ALARM");
        // The spec is built with visibility false. The row uses DeviceIdItemController, which
        // receives the device id as well as the spec, and loadData is called before the row is
        // inflated.
        CacheKeys config = new CacheKeys()
                .setTitle(getString(R.string.device_manager_hovering_alarm))
                .setActivity(CommonSubPageActivity.class)
                .setVisible(false)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle);
        ItemController itemController = new DeviceIdItemController<>(this, config, ((ChannelView) presenter).getChannel().getDeviceId());
        itemController.loadData();
        View hovering_alarm = inflateItem(R.id.viewstub_hovering_alarm, itemController);
        if (hovering_alarm != null) {
            SensorsDataAPI.sharedInstance().setViewID(hovering_alarm.findViewById(R.id.device_info), "device_channel_setting_hovering_alarm");
        }
    }

    private void initAiHumanCar() {
        // Unlike the public init methods, this one returns early when the presenter has no
        // channel, so no row is inflated for the AI human/car stub.
        if (((ChannelView) presenter).getChannel() == null) {
            return;
        }
        // Needs the AiHuman or AiCar ability and is hidden in local mode. device_id comes from the
        // presenter's getDeviceId, while the channel is serialized next to it for the sub-page.
        boolean supportAiHumanCar = (((ChannelView) presenter).getChannel().hasAbilityInDevice("AiHuman") || ((ChannelView) presenter).getChannel().hasAbilityInDevice("AiCar"))
                && !DeviceUtils.isLocalMode();

        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        CacheKeys setting = new CacheKeys();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_AI_HUMAN_CAR");
        bundle.putString("device_id", ((ChannelView) presenter).getDeviceId());
        bundle.putSerializable("DHCHANNEL_INFO", ((ChannelView) presenter).getChannel());
        setting.setTitle(getString(R.string.device_setting_ai_detection))
                .setActivity(CommonSubPageActivity.class)
                .setBundle(bundle)
                .setIcon(R.drawable.dsetting_icon_cloud_aidetection)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setVisible(supportAiHumanCar);
        ConfigItemController itemController = new ConfigItemController<>(this, setting);
        View human_car = inflateItem(R.id.viewstub_device_human_car, itemController);

        if (human_car != null) {
            SensorsDataAPI.sharedInstance().setViewID(human_car.findViewById(R.id.device_info), "device_channel_setting_ai_human_car");
        }
    }

    /********************************告警音频**************************************/

    public void initAlarmSound() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // DeviceUtils.hasAlertTone decides visibility from the channel. Sharing and configure
        // permission only affect readOnly, which uses the same rule as the detection rows.
        boolean hasAlarmSound = DeviceUtils.hasAlertTone(((ChannelView) presenter).getChannel());
        boolean readOnly = ((ChannelView) presenter).getChannel().isShared() && !ChannelRecordAuthority.canConfigure(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        bundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        CacheKeys cacheKeys = new CacheKeys()
                .setTitle(getString(R.string.alert_tone))
                .setActivity(AlarmSoundActivity.class)
                .setVisible(hasAlarmSound)
                .setReadOnly(readOnly)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle)
                .setHint(getString(R.string.alert_tone_hint))
                .setIcon(R.drawable.dsetting_icon_alarm_alert);
        ConfigItemController itemController = new ConfigItemController<>(this, cacheKeys);
        View alarm_sound = inflateItem(R.id.viewstub_alarm_sound, itemController);
        if (alarm_sound != null) {
            SensorsDataAPI.sharedInstance().setViewID(alarm_sound.findViewById(R.id.device_info), "device_channel_setting_alarm_sound");
        }
    }

    public void initNotifications() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Shown only when seniorConfigure is enabled and the device is neither a limited device
        // nor a non-PaaS device. device is dereferenced directly, which relies on the cache check
        // in loadSettings.
        boolean enablePushMsg = DeviceUtils.isFunctionEnabled(((ChannelView) presenter).getChannel(), DHDevice.Function.seniorConfigure.name()) && !ChannelRecordAuthority.isLimitedDevice(device) && !device.isNonPaasDevice();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        bundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        CacheKeys pushMsg = new CacheKeys()
                .setTitle(getString(R.string.device_manager_notifications))
                .setActivity(NotificationsSettingActivity.class)
                .setVisible(enablePushMsg)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle)
                .setHint(getString(R.string.notifications_hint))
                .setIcon(R.drawable.dsetting_icon_alarm_notification);
        ConfigItemController itemController = new ConfigItemController<>(this, pushMsg);
        View notifications = inflateItem(R.id.viewstub_notification, itemController);
        if (notifications != null) {
            SensorsDataAPI.sharedInstance().setViewID(notifications.findViewById(R.id.device_info), "device_channel_setting_notification");
        }
    }

    /********************************本地告警通道**************************************/
    public void initLocalAlarm() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Shown only in local mode, for an unshared channel on a device that is not a lock, and
        // only when the device reports at least one alarm input channel. For example, a local-mode
        // camera with getAlarmInChannels() == 0 hides the row.
        boolean hasAlarmCapacity = DeviceUtils.isLocalMode() && !((ChannelView) presenter).getChannel().isShared() && !ChannelRecordAuthority.isLockDevice(device) && device.getAlarmInChannels() > 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LOCAL_ALARM");

        CacheKeys cacheKeys = new CacheKeys()
                .setTitle(getString(R.string.device_manager_local_alarm))
                .setActivity(CommonSubPageActivity.class)
                .setVisible(hasAlarmCapacity)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle)
                .setIcon(R.drawable.dsetting_icon_alarm_localarm);

        ConfigItemController itemController = new ConfigItemController<>(this, cacheKeys);

        View localAlarm = inflateItem(R.id.viewstub_local_alarm, itemController);
        if (localAlarm != null) {
            SensorsDataAPI.sharedInstance().setViewID(localAlarm.findViewById(R.id.device_info), "device_channel_setting_local_alarm");
        }
    }

    /********************************智能入侵设置**************************************/
    public void initIntrusionDetection() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Visible only for the IVSCR ability. It shares the readOnly rule of the other detection
        // rows and opens IntrusionDetectionActivity with the device and channel ids.
        boolean smartIntrusion = ((ChannelView) presenter).getChannel().hasAbilityInDevice("IVSCR");
        boolean readOnly = ((ChannelView) presenter).getChannel().isShared() && !ChannelRecordAuthority.canConfigure(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());

        Bundle channelInfo = new Bundle();
        channelInfo.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        channelInfo.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        CacheKeys intrusionConfig = new CacheKeys()
                .setTitle(getString(R.string.device_settings_intrusion_detection))
                .setActivity(IntrusionDetectionActivity.class)
                .setVisible(smartIntrusion)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setBundle(channelInfo)
                .setReadOnly(readOnly)
                .setIcon(R.drawable.dsetting_icon_intrusion);
        ConfigItemController intrusionController = new ConfigItemController<>(this, intrusionConfig);
        View intrusionAlarm = inflateItem(R.id.viewstub_intrusion_detection, intrusionController);
        if (intrusionAlarm != null) {
            SensorsDataAPI.sharedInstance().setViewID(intrusionAlarm.findViewById(R.id.device_info), "device_channel_setting_intrusion_detect");
        }
    }
    /********************************补灯**************************************/

    public void initSearchLight() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        boolean accessoryAbility = ((ChannelView) presenter).getChannel().hasAbilityInDevice("SearchLight");
        // Needs both the SearchLight ability and the configure function. The device object, not
        // the channel, is serialized for the search-light sub-page.
        boolean configureAbility = accessoryAbility && DeviceUtils.isFunctionEnabled(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        boolean readOnly = ((ChannelView) presenter).getChannel().isShared() && !ChannelRecordAuthority.canConfigure(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        CacheKeys setting_channel = new CacheKeys();
        Bundle setupChannelBundle = new Bundle();
        setupChannelBundle.putSerializable("DHDEVICE_INFO", dhDevice);
        setupChannelBundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SEARCH_LIGHT_SETTING");
        setting_channel.setTitle(getString(R.string.play_module_btn_floodlight_tip))
                .setActivity(CommonSubPageActivity.class)
                .setBundle(setupChannelBundle)
                .setVisible(configureAbility)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setReadOnly(readOnly)
                .setIcon(R.drawable.dsetting_icon_ds_floodlight);
        ConfigItemController searchLight = new ConfigItemController<>(this, setting_channel);
        View accessory_light_setting_item = inflateItem(R.id.viewstub_search_light_setting, searchLight);
        if (accessory_light_setting_item != null) {
            SensorsDataAPI.sharedInstance().setViewID(accessory_light_setting_item.findViewById(R.id.device_info), "device_channel_setting_search_light");
        }
    }

    /********************************白灯**************************************/
    public void initWhiteLight() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Shown for the WhiteLight or WLV2 ability when the configure function is enabled. The
        // channel is serialized and the brightness sub-page type is selected.
        boolean enableWhiteLightSetting = (((ChannelView) presenter).getChannel().hasAbilityInDevice("WhiteLight") || ((ChannelView) presenter).getChannel().hasAbilityInDevice("WLV2")) && DeviceUtils.isFunctionEnabled(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        boolean readOnly = ((ChannelView) presenter).getChannel().isShared() && !ChannelRecordAuthority.canConfigure(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        Bundle setupChannelBundle = new Bundle();
        setupChannelBundle.putSerializable("DHCHANNEL_INFO", ((ChannelView) presenter).getChannel());
        setupChannelBundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_BRIGHTNESS_SETTING");
        CacheKeys setting_channel = new CacheKeys()
                .setTitle(getString(R.string.play_module_btn_spotlight_tip))
                .setActivity(CommonSubPageActivity.class)
                .setBundle(setupChannelBundle)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setVisible(enableWhiteLightSetting)
                .setReadOnly(readOnly)
                .setIcon(R.drawable.dsetting_icon_ds_spotlight);
        ConfigItemController whiteLightSettingItem = new ConfigItemController<>(this, setting_channel);
        View white_light_setting_item = inflateItem(R.id.viewstub_white_light_setting, whiteLightSettingItem);
        if (white_light_setting_item != null) {
            SensorsDataAPI.sharedInstance().setViewID(white_light_setting_item.findViewById(R.id.device_info), "device_channel_setting_white_light_setting");
        }
    }

    public void initAbAlarmSound() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Unlike most rows, visibility comes from the device-level AbAlarmSound ability through
        // device.hasAbility, not from the channel's hasAbilityInDevice.
        boolean abAlarmSound = device.hasAbility("AbAlarmSound");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        bundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        CacheKeys cacheKeys = new CacheKeys()
                .setTitle(getString(R.string.audio))
                .setActivity(AbAlarmSoundActivity.class)
                .setVisible(abAlarmSound)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle)
                .setHint(getString(R.string.audio_hint))
                .setIcon(R.drawable.dsetting_icon_alarm_audiodetection);
        ConfigItemController controller = new ConfigItemController<>(this, cacheKeys);
        View alarm_sound = inflateItem(R.id.viewstub_ab_alarm_sound, controller);
        if (alarm_sound != null) {
            SensorsDataAPI.sharedInstance().setViewID(alarm_sound.findViewById(R.id.device_info), "device_channel_setting_ab_alarm_sound");
        }
    }

    public void initVoiceInteraction() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // This controller gets the DHDevice rather than the channel and decides its own content.
        VoiceInteractionItemController itemController = new VoiceInteractionItemController<>(this, device);
        View voice_interaction = inflateItem(R.id.viewstub_voice_interaction, itemController);
        if (voice_interaction != null) {
            SensorsDataAPI.sharedInstance().setViewID(voice_interaction.findViewById(R.id.device_info), "device_channel_setting_voice_interaction");
        }
    }

    public void initAudioEncode() {
        // AudioEncodeItemController works from the channel alone, and no CacheKeys spec is built
        // here.
        AudioEncodeItemController itemController = new AudioEncodeItemController<>(this, ((ChannelView) presenter).getChannel());
        View audio_encode = inflateItem(R.id.viewstub_audio_encode_control, itemController);
        if (audio_encode != null) {
            SensorsDataAPI.sharedInstance().setViewID(audio_encode.findViewById(R.id.device_info), "device_channel_setting_audio_encode");
        }
    }

    public void initNightVision() {
        // Visible when the device has any of NVM, LEDS or VCM. readOnly here is true for every
        // shared channel, with no configure-permission exception as in the other rows.
        boolean enableNightVision = ((ChannelView) presenter).getChannel().hasAbilityInDevice("NVM") || ((ChannelView) presenter).getChannel().hasAbilityInDevice("LEDS")
                || ((ChannelView) presenter).getChannel().hasAbilityInDevice("VCM");
        boolean readOnly = ((ChannelView) presenter).getChannel().isShared();
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        CacheKeys setting_channel = new CacheKeys();
        View night_vision_setting_item;
        // With VCM the row is a NightVisionItemController whose spec has no activity or Bundle.
        // Otherwise it is a generic row that opens NightVisionSettingActivity. Both paths use the
        // same ViewStub, so only one row appears. For example, a channel with LEDS only gets the
        // activity row.
        if (((ChannelView) presenter).getChannel().hasAbilityInDevice("VCM")) {
            setting_channel.setTitle(getString(R.string.device_manager_night_setting))
                    .setVisible(enableNightVision)
                    .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                    .setHint(getString(R.string.device_detail_night_vision_tip))
                    .setIcon(R.drawable.dsetting_icon_ds_nightvision)
                    .setReadOnly(readOnly);
            NightVisionItemController nightVisionItemController = new NightVisionItemController<>(this, ((ChannelView) presenter).getChannel(), setting_channel);
            night_vision_setting_item = inflateItem(R.id.viewstub_night_vision_setting, nightVisionItemController);
        } else {
            Bundle setupChannelBundle = new Bundle();
            setupChannelBundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
            setupChannelBundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
            setting_channel.setTitle(getString(R.string.device_manager_night_setting))
                    .setActivity(NightVisionSettingActivity.class)
                    .setBundle(setupChannelBundle)
                    .setVisible(enableNightVision)
                    .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                    .setReadOnly(readOnly)
                    .setIcon(R.drawable.dsetting_icon_ds_nightvision);
            ConfigItemController itemController = new ConfigItemController<>(this, setting_channel);
            night_vision_setting_item = inflateItem(R.id.viewstub_night_vision_setting, itemController);
        }
        // night_vision_setting_item is set in both branches, so this single check covers whichever
        // row was inflated.
        if (night_vision_setting_item != null) {
            SensorsDataAPI.sharedInstance().setViewID(night_vision_setting_item.findViewById(R.id.device_info), "device_channel_setting_night_vision_setting");
        }
    }

    /********************************宽动态**************************************/
    public void initWideDynamic() {
        WideDynamicItemController itemController = new WideDynamicItemController<>(this, ((ChannelView) presenter).getChannel());
        View wide_dynamic = inflateItem(R.id.viewstub_wide_dynamic, itemController);
        if (wide_dynamic != null) {
            SensorsDataAPI.sharedInstance().setViewID(wide_dynamic.findViewById(R.id.device_info), "device_channel_setting_wide_dynamic");
        }
    }

    /********************************响应列表**************************************/
    public void initQuickResponse() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Visibility comes from the device's CustomReply ability. RelateType.reply is serialized
        // under TYPE alongside the ids, and the voice-reply row passes the same value.
        boolean readOnly = ((ChannelView) presenter).getChannel().isShared() && !ChannelRecordAuthority.canConfigure(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        boolean hasCustomReply = dhDevice.hasAbility("CustomReply");
        Bundle relateBundle = new Bundle();
        relateBundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        relateBundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        relateBundle.putSerializable("TYPE", DHDevice.RelateType.reply);
        CacheKeys response = new CacheKeys()
                .setTitle(getString(R.string.device_detail_quick_responses))
                .setReadOnly(readOnly)
                .setActivity(QuickResponsesActivity.class)
                .setBundle(relateBundle)
                .setIcon(R.drawable.dsetting_icon_quickresponses)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setVisible(hasCustomReply);
        ConfigItemController itemController = new ConfigItemController<>(this, response);
        View quick_response = inflateItem(R.id.viewstub_quick_response, itemController);
        if (quick_response != null) {
            SensorsDataAPI.sharedInstance().setViewID(quick_response.findViewById(R.id.device_info), "device_channel_setting_quick_response");
        }
    }

    @Override
    protected List<Integer> getMenuItemIds() {
        List<Integer> items = new ArrayList<>();
        if (!isViewActive() || ((ChannelView) presenter).getChannel() == null) {
            return items;
        }
        // The device is looked up with the presenter's device id and is used only in the two
        // isSharedDevice checks below.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getDeviceId());
        // The cloud-storage entry needs the CloudStorage ability, LocalStorageUtils to be
        // available, and an unshared channel. Its label depends on the VAS type. meltaLix uses
        // the VAS-protect string. Any other type, or missing VAS data, uses the plain
        // cloud-storage string.
        if (((ChannelView) presenter).getChannel().getVasRights() == null || ((ChannelView) presenter).getChannel().getVasRights().getSupportVasType() == null) {
            if (((ChannelView) presenter).getChannel().hasAbilityInDevice("CloudStorage") && LocalStorageUtils.isAvailable() && !((ChannelView) presenter).getChannel().isShared()) {
                items.add(R.string.device_setting_cloud_storage);
            }
        } else {
            if (((ChannelView) presenter).getChannel().getVasRights().getSupportVasType().equals(VasRight.VasType.meltaLix.name())) {
                if (((ChannelView) presenter).getChannel().hasAbilityInDevice("CloudStorage") && LocalStorageUtils.isAvailable() && !((ChannelView) presenter).getChannel().isShared()) {
                    items.add(R.string.common_me_vas_protect);
                }
            } else {
                if (((ChannelView) presenter).getChannel().hasAbilityInDevice("CloudStorage") && LocalStorageUtils.isAvailable() && !((ChannelView) presenter).getChannel().isShared()) {
                    items.add(R.string.device_setting_cloud_storage);
                }
            }
        }
        // All recordings is always added. For example, an owned channel with CloudStorage and the
        // meltaLix type on an unshared device yields four entries: VAS protect, all recordings,
        // share, and property.
        items.add(R.string.all_recordings);
        // The share entry and the property entry have the same condition: both are added only when
        // ChannelRecordAuthority does not count the device as shared.
        if (!ChannelRecordAuthority.isSharedDevice(device)) {
            // The label reflects the channel: a shared channel shows the shared-device string, and
            // an owned channel shows the share-device string.
            items.add(((ChannelView) presenter).getChannel().isShared() ? R.string.shared_device : R.string.mobile_common_device_share);
        }
        if (!ChannelRecordAuthority.isSharedDevice(device)) {
            items.add(R.string.mobile_common_property);
        }
        return items;
    }

    private void onTransferComplete(boolean auth) {
    }

    @Override
    protected void bindTransferButton(View deviceTransfer) {
        // With no channel the button is left exactly as it is, with no visibility change and no
        // listener.
        if (((ChannelView) presenter).getChannel() == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Every condition must hold for the transfer button to be shown: not temp-auth or shared,
        // the channel can be operated (canOperate), not a shared device, not a limited device, and not
        // local mode. Otherwise the button is GONE.
        if (!((ChannelView) presenter).getChannel().isTempAuthOrShared() && ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel())
                && !ChannelRecordAuthority.isSharedDevice(device) && !ChannelRecordAuthority.isLimitedDevice(device)
                && DeviceUtils.isLocalMode() == false) {
            deviceTransfer.setVisibility(View.VISIBLE);
        } else {
            deviceTransfer.setVisibility(View.GONE);
        }
        // The listener is attached whatever visibility was chosen above. Tapping the button opens
        // showTransferMenu.
        deviceTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showTransferMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        SensorsDataAPI.sharedInstance().setViewID(deviceTransfer, "device_channel_setting_transfer_btn");
    }

    @Override
    protected void bindDeleteButton(View deviceRemove) {
        // Decides the delete button's visibility and label. Every branch that can show the button
        // needs isAuthed to be false, so an authed channel always ends up INVISIBLE. INVISIBLE
        // keeps the button's space, while the transfer button uses GONE.
        if (((ChannelView) presenter).getChannel() == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // A temporarily authorized or shared channel shows the remove label. The exception is
        // local mode on a device that ChannelRecordAuthority counts as shared, where the button is
        // INVISIBLE.
        if (((ChannelView) presenter).getChannel().isTempAuthOrShared() && !((ChannelView) presenter).getChannel().isAuthed()) {
            if (DeviceUtils.isLocalMode() && ChannelRecordAuthority.isSharedDevice(device)) {
                deviceRemove.setVisibility(View.INVISIBLE);
            } else {
                ((TextView) deviceRemove).setText(R.string.device_manager_remove);
                deviceRemove.setVisibility(View.VISIBLE);
            }
        } else if (!((ChannelView) presenter).getChannel().isAuthed()
                && (!ChannelRecordAuthority.isNvrDevice(device) || !ChannelRecordAuthority.isCloudDevice(device))
                && (((ChannelView) presenter).getChannel().isTempAuthOrShared() || !ChannelRecordAuthority.isSharedDevice(device)
                || ChannelRecordAuthority.isNvrDevice(device))) {
            if (((ChannelView) presenter).getChannel().isFamilyManager()) {
                ((TextView) deviceRemove).setText(R.string.device_manager_remove);
                deviceRemove.setVisibility(View.VISIBLE);
            }
        } else {
            deviceRemove.setVisibility(View.INVISIBLE);
        }

        // The listener is attached in every branch once a channel exists. Taps go to
        // checkDeleteDevice, which runs the status checks before any dialog.
        deviceRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                checkDeleteDevice();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        SensorsDataAPI.sharedInstance().setViewID(deviceRemove, "device_channel_setting_delete_btn");
    }

    /*************************添加快捷方式*****************************/
    public void initAddShortcut() {
        // AddShortcutItemController gets the channel and handles its own content.
        AddShortcutItemController shortcutItemController = new AddShortcutItemController<>(this, ((ChannelView) presenter).getChannel());
        View shortcut = inflateItem(R.id.viewstub_add_shortcut, shortcutItemController);
        if (shortcut != null) {
            SensorsDataAPI.sharedInstance().setViewID(shortcut.findViewById(R.id.device_info), "device_channel_setting_add_shortcut");
        }
    }

    public void initDefenceSetting() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Hidden unless seniorConfigure is enabled and the device is not a door lock, an intercom
        // device or a limited device.
        boolean enableDefence = DeviceUtils.isFunctionEnabled(((ChannelView) presenter).getChannel(), DHDevice.Function.seniorConfigure.name()) && !DeviceUtils.isDoorLock(device) && !ChannelRecordAuthority.isIntercomDevice(device) && !ChannelRecordAuthority.isLimitedDevice(device);

        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        bundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        // A device that is not non-PaaS must also support AI detection for the channel. For
        // example, a camera that passes the first checks but lacks AI detection is hidden, while a
        // non-PaaS device that passes them is shown.
        if (device != null && !device.isNonPaasDevice()) {
            enableDefence = enableDefence && DeviceUtils.supportsAiDetection(((ChannelView) presenter).getChannel());
        }
        CacheKeys defence = new CacheKeys()
                .setTitle(getString(R.string.detection))
                .setActivity(DefenceSettingActivity.class)
                .setVisible(enableDefence)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle)
                .setHint(getString(R.string.detection_hint))
                .setIcon(R.drawable.dsetting_icon_alarm_arm);
        ConfigItemController defenceController = new ConfigItemController<>(this, defence);
        View defenceView = inflateItem(R.id.viewstub_defence_setting, defenceController);
        if (defenceView != null) {
            SensorsDataAPI.sharedInstance().setViewID(defenceView.findViewById(R.id.device_info), "device_channel_setting_defence_setting");
        }
    }

    /*************************一键开锁记录*****************************/
    public void initUnlockRecord() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Shown only for door locks outside local mode. The device id comes from the cached
        // DHDevice rather than the channel and goes into the Bundle as a Serializable.
        boolean showUnlockRecord = DeviceUtils.isDoorLock(dhDevice) && !DeviceUtils.isLocalMode();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_id", dhDevice.getDeviceId());
        CacheKeys unlockRecord = new CacheKeys()
                .setTitle(getString(R.string.device_manager_unlock_record))
                .setActivity(UnlockRecordActivity.class)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setVisible(showUnlockRecord)
                .setBundle(bundle);
        // The door-lock rows (unlock record, keys, lock advanced and snap key) use
        // DeviceIdItemController, which gets the device id besides the spec.
        ItemController itemController = new DeviceIdItemController<>(this, unlockRecord, ((ChannelView) presenter).getChannel().getDeviceId());
        View unlock_record = inflateItem(R.id.viewstub_unlock_record, itemController);
        if (unlock_record != null) {
            SensorsDataAPI.sharedInstance().setViewID(unlock_record.findViewById(R.id.device_info), "device_channel_setting_unlock_record");
        }
    }

    /********************************语音响应**************************************/
    public void initVoiceReply() {
        // DeviceUtils.isRelateSupported decides visibility. CustomRingConfigActivity gets the ids
        // plus RelateType.reply under TYPE.
        boolean supportRelate = DeviceUtils.isRelateSupported(((ChannelView) presenter).getChannel());
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        Bundle relateBundle = new Bundle();
        relateBundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        relateBundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        relateBundle.putSerializable("TYPE", DHDevice.RelateType.reply);
        CacheKeys response = new CacheKeys()
                .setTitle(getString(R.string.device_manager_voice_reply))
                .setActivity(CustomRingConfigActivity.class)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setBundle(relateBundle)
                .setVisible(supportRelate);
        ConfigItemController itemController = new ConfigItemController<>(this, response);
        View voice_reply = inflateItem(R.id.viewstub_voice_reply, itemController);
        if (voice_reply != null) {
            SensorsDataAPI.sharedInstance().setViewID(voice_reply.findViewById(R.id.device_info), "device_channel_setting_voice_reply");
        }
    }

    /************************摄像头遮蔽****************************/
    public void initCameraCover() {
        // This stub id is the key that onReceive uses to find this controller and push
        // camera-close updates to it.
        CameraCoverItemController cameraCoverItemController = new CameraCoverItemController<>(this, ((ChannelView) presenter).getChannel());
        View camera_cover = inflateItem(R.id.viewstub_camera_cover, cameraCoverItemController);
        if (camera_cover != null) {
            SensorsDataAPI.sharedInstance().setViewID(camera_cover.findViewById(R.id.device_info), "device_channel_setting_camera_cover");
        }
    }

    /************************钥匙管理****************************/

    public void initKeysManage() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Shown for door locks only. The whole channel is serialized under DHCHANNEL_INFO for
        // KeyListActivity.
        boolean showKeysManage = DeviceUtils.isDoorLock(dhDevice);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", ((ChannelView) presenter).getChannel());
        CacheKeys keysManage = new CacheKeys()
                .setTitle(getString(R.string.device_manager_keys_manager))
                .setActivity(KeyListActivity.class)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setVisible(showKeysManage)
                .setBundle(bundle);
        ItemController itemController = new DeviceIdItemController<>(this, keysManage, ((ChannelView) presenter).getChannel().getDeviceId());
        View keys_manage = inflateItem(R.id.viewstub_keys_manage, itemController);
        if (keys_manage != null) {
            SensorsDataAPI.sharedInstance().setViewID(keys_manage.findViewById(R.id.device_info), "device_channel_setting_keys_manage");
        }
    }

    /************************高级设置****************************/
    public void initLockAdvanced() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // For a door lock this is hidden only when local mode and a shared channel occur together.
        // For example, a shared lock in cloud mode still shows the row.
        boolean showLockAdvanced = DeviceUtils.isDoorLock(dhDevice) && (!DeviceUtils.isLocalMode() || !((ChannelView) presenter).getChannel().isShared());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        bundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        CacheKeys pirSensitivity = new CacheKeys()
                .setTitle(getString(R.string.device_manager_advanced_setting))
                .setActivity(LockAdvancedSettingActivity.class)
                .setVisible(showLockAdvanced)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle);
        ItemController defenceController = new DeviceIdItemController<>(this, pirSensitivity, ((ChannelView) presenter).getChannel().getDeviceId());
        View advanced_set = inflateItem(R.id.viewstub_lock_advanced_setting, defenceController);
        if (advanced_set != null) {
            SensorsDataAPI.sharedInstance().setViewID(advanced_set.findViewById(R.id.device_info), "device_channel_setting_lock_advance_setting");
        }
    }

    public void initCallRecord() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Visible when any one of three device checks passes: door lock, lock device or intercom
        // device.
        boolean showCallRecord = DeviceUtils.isDoorLock(dhDevice) || ChannelRecordAuthority.isLockDevice(dhDevice) || ChannelRecordAuthority.isIntercomDevice(dhDevice);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", dhDevice.getDeviceId());
        CacheKeys callRecord = new CacheKeys()
                .setTitle(getString(R.string.call_history))
                .setActivity(CallRecordActivity.class)
                .setVisible(showCallRecord)
                .setDisabled(!ChannelRecordAuthority.canOperate(dhDevice, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle)
                .setIcon(R.drawable.dsetting_icon_ds_callhistory);
        ConfigItemController itemController = new ConfigItemController<>(this, callRecord);
        View call_record = inflateItem(R.id.viewstub_call_record, itemController);
        if (call_record != null) {
            SensorsDataAPI.sharedInstance().setViewID(call_record.findViewById(R.id.device_info), "device_channel_setting_call_record");
        }
    }

    /**
     * Used by showDeleteOptions for temp-auth or shared channels and for family managers. The menu
     * has one red item, and choosing it calls the presenter's enableChannelSwitch.
     */
    private void showRemoveMenu() {
        int title = R.string.device_manager_is_remove_device;
        int detailText = R.string.device_manager_remove_device_no_use;
        ArrayList<CommonMenu4Lc> mListMenu = new ArrayList<CommonMenu4Lc>();
        CommonMenu4Lc items = new CommonMenu4Lc();
        items.setStringId(R.string.device_manager_remove_device);
        items.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        items.setDrawId(R.color.c43);
        mListMenu.add(items);
        DeviceRemoveBottomMenuDialog dialog = new DeviceRemoveBottomMenuDialog();
        dialog.setOnClickListener(new DeviceRemoveBottomMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc model) {
                // Menu items are told apart by their string resource id, so this comparison must
                // use the id set on the item above.
                if (model.getStringId() == R.string.device_manager_remove_device) {
                    ((ChannelView) presenter).enableChannelSwitch();
                }
            }
        });
        DeviceUtils.showMenuDialog(title, getString(detailText), -1,
                mListMenu, dialog, getHostActivity());
    }

    /**
     * An offline channel gets one transfer item. An online channel gets two: transfer and clear
     * data, or transfer only. Text size is 16dp converted to pixels for the host activity.
     */
    private void showTransferMenu() {
        int title;
        int detailText;
        ArrayList<CommonMenu4Lc> mListMenu = new ArrayList<CommonMenu4Lc>();
        if (!((ChannelView) presenter).isChannelOnline()) {
            title = R.string.device_manager_is_transfer_device;
            detailText = R.string.device_manager_transfer_device_no_use;
            CommonMenu4Lc items = new CommonMenu4Lc();
            items.setStringId(R.string.device_manager_transfer_device);
            items.setTextSize(ScreenUtils.dpToPx(getHostActivity(), 16.0F));
            items.setColorId(R.color.c32);
            items.setDrawId(R.color.c43);
            mListMenu.add(items);
        } else {
            title = R.string.device_manager_is_transfer_storage_device;
            detailText = R.string.device_manager_transfer_device_and_service_close;
            CommonMenu4Lc items = new CommonMenu4Lc();
            items.setStringId(R.string.device_manager_transfer_device_and_clear_data);
            items.setTextSize(ScreenUtils.dpToPx(getHostActivity(), 16.0F));
            items.setColorId(R.color.c32);
            items.setDrawId(R.color.c43);
            mListMenu.add(items);
            CommonMenu4Lc items1 = new CommonMenu4Lc();
            items1.setStringId(R.string.device_manager_transfer_device_only);
            items1.setTextSize(ScreenUtils.dpToPx(getHostActivity(), 16.0F));
            items1.setColorId(R.color.c32);
            items1.setDrawId(R.color.c43);
            mListMenu.add(items1);
        }
        DeviceRemoveBottomMenuDialog dialog = new DeviceRemoveBottomMenuDialog();
        dialog.setOnClickListener(new DeviceRemoveBottomMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc model) {
                // The clear-data item passes true to onTransferComplete, and both plain transfer
                // items pass false.
                if (model.getStringId() == R.string.device_manager_transfer_device_and_clear_data) {
                    onTransferComplete(true);
                } else if (model.getStringId() == R.string.device_manager_transfer_device_only
                        || model.getStringId() == R.string.device_manager_transfer_device) {
                    onTransferComplete(false);
                }

            }
        });
        DeviceUtils.showMenuDialog(title, getString(detailText), -1,
                mListMenu, dialog, getHostActivity());
    }


    private void showDeleteOptions() {
        // Only an owned channel whose user is not a family manager gets the delete dialogs. Every
        // other case falls to showRemoveMenu. isNvrDevice is true only when the cached NVR info
        // has ifAuthBind set to TRUE, and Boolean.TRUE.equals treats a null flag as false.
        if (!((ChannelView) presenter).getChannel().isTempAuthOrShared() && !((ChannelView) presenter).getChannel().isFamilyManager()) {
            DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
            BasicDeviceInfo bindDev = BasicInfoCacheManager.INSTANCE.getBasicDevice("", dhDevice.getDeviceId());
            boolean isNvrDevice = bindDev != null && bindDev.getNvrDevInfo() != null && Boolean.TRUE.equals(bindDev.getNvrDevInfo().getIfAuthBind());
            String msg;
            // The warning dialog is used only when the VAS type is meltaLix. Every other case,
            // including missing VAS data, uses the plain delete dialog in the else branch.
            if (((ChannelView) presenter).getChannel() != null
                    && ((ChannelView) presenter).getChannel().getVasRights() != null
                    && VasRight.VasType.meltaLix.name().equals(((ChannelView) presenter).getChannel().getVasRights().getSupportVasType())) {
                // The message is chosen in this order: NVR binding first, then a VAS status of
                // using or soonExpire (case-insensitive) with an auto-renewal of on or off and
                // isBindByOthers equal to "false". Any other combination gets the generic message.
                // For example, status "SoonExpire" with auto-renewal "on" not bound by others
                // gives the auto-renew tip.
                if (isNvrDevice) {
                    msg = getString(R.string.device_settings_device_deletion_warning_template);
                } else if ("using".equalsIgnoreCase(((ChannelView) presenter).getChannel().getVasRights().getVasCurrentStatus()) || "soonExpire".equalsIgnoreCase(((ChannelView) presenter).getChannel().getVasRights().getVasCurrentStatus())) {
                    if ("on".equals(((ChannelView) presenter).getChannel().getVasRights().getAutoRenewalStatus())
                            && ((ChannelView) presenter).getChannel().getVasRights().isBindByOthers().equals("false")) {
                        msg = getString(R.string.device_setting_delete_device_auto_renew_tip);
                    } else if ("off".equals(((ChannelView) presenter).getChannel().getVasRights().getAutoRenewalStatus())
                            && ((ChannelView) presenter).getChannel().getVasRights().isBindByOthers().equals("false")) {
                        // The VAS end time is logged under code "225650" before the not-auto-renew
                        // tip is chosen.
                        AppLogger.error("225650", "mPresenter.getDHChannel().getVasRights().getEndTime()"
                                + ((ChannelView) presenter).getChannel().getVasRights().getEndTime());
                        msg = getString(R.string.device_setting_delete_device_not_auto_renew_tip);
                    } else {
                        msg = getString(R.string.device_manager_delete_device_no_use);
                    }

                } else {
                    msg = getString(R.string.device_manager_delete_device_no_use);
                }
                // Devices with their own storage get an additional note about stored data
                if (bindDev != null) {
                    // The storage note is appended only for non-NVR devices whose device refs
                    // contain std_multiStorageCaps, StorageCapacity or std_emmc_storage. It goes
                    // on a new line after whichever message was chosen.
                    if (!isNvrDevice && (bindDev.getDeviceRefs().contains("std_multiStorageCaps") || bindDev.getDeviceRefs().contains("StorageCapacity")
                            || bindDev.getDeviceRefs().contains("std_emmc_storage"))) {
                        msg += "\n" + getString(R.string.device_setting_delete_bullet_copywriting);
                    }
                }
                // autoRenew uses the same test as the auto-renew message above, but it is
                // evaluated for every meltaLix status, not only "using" or "soonExpire".
                boolean autoRenew = "on".equals(((ChannelView) presenter).getChannel().getVasRights().getAutoRenewalStatus())
                        && ((ChannelView) presenter).getChannel().getVasRights().isBindByOthers().equals("false");
                // The warning dialog gets the online state, the NVR flag, the auto-renew flag and
                // the chosen message. The user's choices come back in onOptionsSelected as a list
                // of labels.
                DeviceUtils.showDeleteDialogWithWarning(dhDevice,
                        ((ChannelView) presenter).isChannelOnline(),
                        isNvrDevice,
                        autoRenew,
                        false, new DeviceUtils.DeleteCallback() {
                            @Override
                            public void onDeleteResult(boolean success) {

                            }

                            @Override
                            public void onOptionsSelected(List<String> selectOptions) {
                                // The choices are mapped back to flags by comparing localized
                                // label strings, so these resource ids must match the labels the
                                // dialog shows. The two flags are passed to setChannelState.
                                boolean auth = selectOptions.contains(getString(R.string.common_share_device_delete_cloud_recordings));
                                boolean cancelRenew = selectOptions.contains(getString(R.string.device_setting_delete_device_disable_auto_renew));
                                ((ChannelView) presenter).setChannelState(auth, cancelRenew);
                            }
                        }, getHostActivity(), msg);
            } else {
                // The plain dialog's parameters come in a different order: the NVR flag before the
                // online state. Its result reaches setChannelState through onDeleteResult, with
                // false as the second flag.
                DeviceUtils.showDeleteDialog(dhDevice,
                        isNvrDevice,
                        ((ChannelView) presenter).isChannelOnline(),
                        false, new DeviceUtils.DeleteCallback() {
                            @Override
                            public void onDeleteResult(boolean success) {
                                ((ChannelView) presenter).setChannelState(success, false);
                            }

                            @Override
                            public void onOptionsSelected(List<String> selectOptions) {

                            }
                        }, getHostActivity());
            }
        } else {
            showRemoveMenu();
        }
    }

    private void checkDeleteDevice() {
        // A device counts as offline when its status equals "offline", ignoring case. isNomal also
        // accepts an online device with the WLAN ability.
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        if (dhDevice != null) {
            boolean isOffline = "offline".equalsIgnoreCase(dhDevice.getStatus());
            boolean isNomal = (isOffline || dhDevice.hasAbility("WLAN"));

            BasicDeviceInfo bindDev = BasicInfoCacheManager.INSTANCE.getBasicDevice("", ((ChannelView) presenter).getDeviceId());
            // Checked before anything else: a bound NVR whose status is exactly "offline"
            // (case-sensitive) shows a toast and stops the delete flow.
            boolean isNvrDeviceOffline = bindDev != null
                    && bindDev.getNvrDevInfo() != null
                    && Boolean.TRUE.equals(bindDev.getNvrDevInfo().getIfAuthBind())
                    && "offline".equals(bindDev.getNvrDevInfo().getStatus());
            if(isNvrDeviceOffline){
                showToast(getString(R.string.device_setting_delete_nvr_ofline));
                return;
            }

            // Only an offline device gets the confirm dialog first. Confirming continues to
            // showDeleteOptions, and cancelling calls the presenter's disableChannelSwitch. Online
            // devices, with or without WLAN, go straight to showDeleteOptions.
            if (isNomal) {
                if (isOffline) {
                    new DeleteConfirmDialog(new DialogActionListener() {
                        @Override
                        public void onPositiveClick() {
                            showDeleteOptions();
                        }

                        @Override
                        public void onNegativeClick() {
                            ((ChannelView) presenter).disableChannelSwitch();
                        }
                    }, getContext()).show();
                } else {
                    showDeleteOptions();
                }
                return;
            } else {
                showDeleteOptions();
            }
        } else {
            // With no cached device the flow stops, and the case is logged under code "354099".
            NamedLogger.forCode("354099").log("dhDevice is null");
        }
    }

    public void initVideoEncryption() {
        // VideoEncryptionItemController gets the channel and manages its own row.
        VideoEncryptionItemController videoEncryptionItemController = new VideoEncryptionItemController<>(this, ((ChannelView) presenter).getChannel());
        View videoEncryption = inflateItem(R.id.viewstub_video_encryption, videoEncryptionItemController);
        if (videoEncryption != null) {
            SensorsDataAPI.sharedInstance().setViewID(videoEncryption.findViewById(R.id.device_info), "device_channel_setting_video_encryption");
        }
    }

    public void initNetworkConfig() {
        // NetworkConfigItemController gets the channel and manages its own row.
        NetworkConfigItemController networkConfigItemController = new NetworkConfigItemController<>(this, ((ChannelView) presenter).getChannel());
        View blueConfig = inflateItem(R.id.viewstub_network_config, networkConfigItemController);
        if (blueConfig != null) {
            SensorsDataAPI.sharedInstance().setViewID(blueConfig.findViewById(R.id.device_info), "device_channel_setting_network_config");
        }
    }

    /****************************更多设置*****************************/
    public void initMoreSetting() {
        MoreSettingItemController moreSetting = new MoreSettingItemController<>(this, ((ChannelView) presenter).getChannel());
        // loadData runs before inflateItem, as in the other rows that preload.
        moreSetting.loadData();
        View more_setting = inflateItem(R.id.viewstub_device_more_setting, moreSetting);
        if (more_setting != null) {
            SensorsDataAPI.sharedInstance().setViewID(more_setting.findViewById(R.id.device_info), "device_channel_setting_more_setting");
        }
    }

    @Override
    protected void loadSettings() {
        // The guard makes sure the channel and its cached DHDevice exist. Many init methods call
        // methods on the device with no null check of their own, such as isTempAuth and
        // hasAbility. If the guard fails, nothing is built, the tip included.
        if (!isViewActive() || ((ChannelView) presenter).getChannel() == null || ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId()) == null) {
            return;
        }
        // The tip state is refreshed first, and then each row is built in this fixed order. Every
        // init method reads the current presenter channel, so a changed channel is picked up on
        // the next call.
        updateSstintTip();
        initDeviceInfo();
        initStatusInfo();
        initPreview();
        initGatewayMode();
        initNotifications();
        initIntrusionDetection();
        initCrossLine();
        initBoundingBox();
        initDefenceSetting();
        initAlarmSound();
        initAbAlarmSound();
        initLocalAlarm();
        initHoveringAlarm();
        initAiHumanCar();
        initSmartLocate();
        initSmartCruise();
        initLocalStorage();
        initLocalVideoPlan();
        initElectric();
        initWorkMode();
        initSearchLight();
        initWhiteLight();
        initSirenSetting();
        initKeysManage();
        initUnlockRecord();
        initCallRecord();
        initSnapKey();
        initLockAdvanced();
        initVolumeSetting();
        initRelateChime();
        initRingSound();
        initCameraCover();
        initNightVision();
        initAudioEncode();
        initWideDynamic();
        initQuickResponse();
        initVoiceInteraction();
        initVoiceReply();
        initVideoEncryption();
        initShare();
        initNetworkConfig();
        initSmartInteligent();
        initAddShortcut();
        initMoreSetting();
    }

    public void initSmartInteligent() {
        // The BasicDeviceInfo comes from a separate cache and may be null. The controller receives
        // it as it is.
        BasicDeviceInfo dev = BasicInfoCacheManager.INSTANCE.getBasicDevice("", ((ChannelView) presenter).getChannel().getDeviceId());
        SmartInteligentItemController awarenessDetectorItemController = new SmartInteligentItemController<>(this, dev);
        View awarenessDetector = inflateItem(R.id.viewstub_smart_inteligent, awarenessDetectorItemController);
        if (awarenessDetector != null) {
            SensorsDataAPI.sharedInstance().setViewID(awarenessDetector.findViewById(R.id.device_info), "device_channel_setting_smart_intelligent");
        }
    }

    public void initSnapKey() {
        // Shown for door locks only. SnapKeyListActivity gets the device and channel ids.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        boolean isDoorLock = DeviceUtils.isDoorLock(device);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        bundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        CacheKeys manage = new CacheKeys()
                .setTitle(getString(R.string.device_manager_snap_key))
                .setActivity(SnapKeyListActivity.class)
                .setVisible(isDoorLock)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setBundle(bundle);
        ItemController itemController = new DeviceIdItemController<>(this, manage, ((ChannelView) presenter).getChannel().getDeviceId());
        View key = inflateItem(R.id.viewstub_snap_key, itemController);
        if (key != null) {
            SensorsDataAPI.sharedInstance().setViewID(key.findViewById(R.id.device_info), "device_channel_setting_snap_key");
        }
    }

    public void initRingSound() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Visible outside local mode when the device has the Ring ability. RingtoneActivity gets
        // the device and channel ids.
        boolean enableRing = !DeviceUtils.isLocalMode() && device.hasAbility("Ring");
        Bundle setupChannelBundle = new Bundle();
        setupChannelBundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        setupChannelBundle.putString("channel_id", ((ChannelView) presenter).getChannel().getChannelId());
        CacheKeys ring = new CacheKeys()
                .setTitle(getString(R.string.device_manager_ring_setting))
                .setActivity(RingtoneActivity.class)
                .setBundle(setupChannelBundle)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setVisible(enableRing);
        ConfigItemController itemController = new ConfigItemController<>(this, ring);
        View ring_sound_setting_item = inflateItem(R.id.viewstub_ring_sound_setting, itemController);
        if (ring_sound_setting_item != null) {
            SensorsDataAPI.sharedInstance().setViewID(ring_sound_setting_item.findViewById(R.id.device_info), "device_channel_setting_ring_sound");
        }
    }

    public void initRelateChime() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Shown only in local mode. The temp-auth or shared check here is on the device, not the
        // channel, and the device must also pass supportsChime.
        boolean enableChime = DeviceUtils.isLocalMode() && !device.isTempAuthOrShared() && ChannelRecordAuthority.supportsChime(device);
        Bundle setupChannelBundle = new Bundle();
        setupChannelBundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        CacheKeys channel = new CacheKeys()
                .setTitle(getString(R.string.link_chime))
                .setActivity(RelateChimeActivity.class)
                .setBundle(setupChannelBundle)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setVisible(enableChime)
                .setHint(getString(R.string.link_chime_hint))
                .setIcon(R.drawable.dsetting_icon_ds_linkchime);
        ConfigItemController itemController = new ConfigItemController<>(this, channel);
        View relate_chime_setting_item = inflateItem(R.id.viewstub_relate_chime, itemController);
        if (relate_chime_setting_item != null) {
            SensorsDataAPI.sharedInstance().setViewID(relate_chime_setting_item.findViewById(R.id.device_info), "device_channel_setting_relate_chime");
        }
    }

    public void initSirenSetting() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDeviceById(((ChannelView) presenter).getChannel().getDeviceId());
        // Needs the LinkageSiren ability and the configure function. readOnly uses the same
        // shared-without-configure rule as the detection rows, and SirenConfigActivity receives
        // only the device id.
        boolean enableSirenSetting = ((ChannelView) presenter).getChannel().hasAbilityInDevice("LinkageSiren") && DeviceUtils.isFunctionEnabled(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        boolean readOnly = ((ChannelView) presenter).getChannel().isShared() && !ChannelRecordAuthority.canConfigure(((ChannelView) presenter).getChannel(), DHDevice.Function.configure.name());
        Bundle setupChannelBundle = new Bundle();
        setupChannelBundle.putString("device_id", ((ChannelView) presenter).getChannel().getDeviceId());
        CacheKeys setting_channel = new CacheKeys()
                .setTitle(getString(R.string.device_manager_siren_setting))
                .setActivity(SirenConfigActivity.class)
                .setBundle(setupChannelBundle)
                .setVisible(enableSirenSetting)
                .setDisabled(!ChannelRecordAuthority.canOperate(device, ((ChannelView) presenter).getChannel()))
                .setReadOnly(readOnly)
                .setIcon(R.drawable.dsetting_icon_ds_sirenduration);
        ConfigItemController itemController = new ConfigItemController<>(this, setting_channel);
        View siren_setting_item = inflateItem(R.id.viewstub_siren_setting, itemController);
        if (siren_setting_item != null) {
            SensorsDataAPI.sharedInstance().setViewID(siren_setting_item.findViewById(R.id.device_info), "device_channel_setting_siren_setting");
        }
    }
}
