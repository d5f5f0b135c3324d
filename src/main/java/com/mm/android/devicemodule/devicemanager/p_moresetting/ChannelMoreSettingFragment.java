/*
 * Builds a channel's "more settings" screen by inflating a series of view stubs, each bound to a
 * setting controller made from the presenter's channel or device. Each row whose stub inflates
 * also gets an analytics view ID. initPresenter builds the presenter from the fragment arguments
 * that newInstance fills, and every add method reads that presenter, so it must already be set.
 * The device-call controller is kept in a field because the surface-flip controller is built with
 * it. When the view is destroyed, a setting-closed event carrying the device id is posted on the
 * EventBus.
 */
package com.mm.android.devicemodule.devicemanager.p_moresetting;

import app.device.view.ChannelDeviceView;
import app.device.view.SecondaryPageView;

import settingitem.SettingItemBuilder;

import settingpresenter.DeviceSettingPresenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.devicemodule.devicemanager.p_loginmode.DeviceLoginModeActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.BaseItemFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.AnimatorStartListener;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PlayerController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.SurfaceFlipController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PlayNetworkCallback;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.BackgroundTask;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.FeedbackSettingController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PlayReportHelper;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.LedDetectController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.LightSettingController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PtzLogger;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.PlaySoundController;
import com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers.LogoWatermarkController;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.TimeFormatActivity;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_tls.DeviceTlsActivity;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import loading.LoadingDialogHelper;
import screen.ScreenUtils;

import authority.ChannelRecordAuthority;

import app.provider.ProviderLocator;

import melrinix.FunctionConfigManager;

/**
 * T is the view type the presenter is cast to in initPresenter; the fragment also serves as the
 * secondary-page view, so it supplies the progress dialog and tip callbacks.
 */
public class ChannelMoreSettingFragment<T extends ChannelDeviceView> extends BaseItemFragment<T> implements SecondaryPageView {
    protected View dividerFirst;
    protected View viewOffset;
    protected View dividerSecond;
    /**
     * Set only by addDeviceCallSetting and passed to SurfaceFlipController, so it is still null if
     * the surface-flip row is built first.
     */
    private BackgroundTask deviceCallController;
    protected View dividerThird;

    /**
     * Each of the three group dividers is shown or hidden by its own DeviceUtils test on the
     * current channel. The root must hold all three ids, because the lookups are dereferenced
     * without a null check.
     */
    private void initDividers(View root) {
        this.dividerFirst = root.findViewById(R.id.device_setting_group_divider);
        dividerFirst.setVisibility(DeviceUtils.showFirstGroupDivider(presenter.getChannel()) ? View.VISIBLE : View.GONE);
        this.dividerSecond = root.findViewById(R.id.device_setting_group_divider_second);
        dividerSecond.setVisibility(DeviceUtils.showSecondGroupDivider(presenter.getChannel()) ? View.VISIBLE : View.GONE);
        this.dividerThird = root.findViewById(R.id.device_setting_group_divider_third);
        dividerThird.setVisibility(DeviceUtils.showThirdGroupDivider(presenter.getChannel()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the channel under "DHCHANNEL_INFO", the same key DeviceMoreSettingActivity checks;
     * initPresenter later passes these arguments to the presenter.
     */
    public static Fragment newInstance(DHChannel device) {
        Fragment fragment = new ChannelMoreSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("DHCHANNEL_INFO", device);
        fragment.setArguments(args);
        return fragment;
    }

    public void addFeedbackSetting() {
        // Unlike most rows here, feedback is built from the presenter's device rather than its
        // channel.
        FeedbackSettingController controller = new FeedbackSettingController<T>(this, presenter.getDevice());
        View view =inflateViewStub(R.id.viewstub_device_feedback, controller);
        // inflateViewStub can return null, so the analytics ID is set on the row's device_info
        // child only when a view came back; every add method below follows this pattern.
        if (null != view) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_feedback");
        }
    }

    public void addLightSetting() {
        LightSettingController controller = new LightSettingController<>(this, presenter.getChannel());
        View view = inflateViewStub(R.id.viewstub_device_light, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_light");
        }
    }

    public void addLoginModeSetting() {
        // The cached device may be null; it is passed to the authority check unchanged.
        DHDevice dhdevice = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getDeviceId());
        boolean security = DeviceUtils.supportLoginMode(presenter.getDeviceId());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", presenter.getDeviceId());
        SettingItemBuilder builder = new SettingItemBuilder();
        // The row is visible only if the device supports a login mode, and is enabled unless the
        // account lacks authority over the device or channel; its extras carry device_id for
        // DeviceLoginModeActivity.
        builder.setVisible(security)
                .setTitle(getString(R.string.device_access_mode))
                .setIcon(R.drawable.dsetting_icon_erji_devicelogin)
                .setTargetClass(DeviceLoginModeActivity.class)
                .setEnabled(!ChannelRecordAuthority.hasNoAuthority(dhdevice, presenter.getChannel()))
                .setExtras(bundle);
        PlayNetworkCallback controller = new PlayNetworkCallback<T>(this,builder);
        View view = inflateViewStub(R.id.viewstub_device_login_mode, controller);
        if (null != view) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_login_mode");
        }
    }

    public void addRebootSetting() {
        // 设置是否支持重启设备
        PtzLogger controller2 = new PtzLogger<>(this, presenter.getChannel());
        View view = inflateViewStub(R.id.viewstub_device_reboot, controller2);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_reboot");
        }
    }

    public void addInfraredLightSetting() {
        // 设置红外灯
        AnimatorStartListener controller = new PlayReportHelper(this, presenter.getChannel());
        controller.getItemBuilder().setIcon( R.drawable.dsetting_icon_erji_hongwai);
        View view =inflateViewStub(R.id.viewstub_device_infrared_light, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_infrared_light");
        }
    }

    public void addLedDetectSetting() {
        LedDetectController controller = new LedDetectController(this, presenter.getChannel());
        View view =inflateViewStub(R.id.viewstub_device_led_on_detection, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_led_detect");
        }
    }

    public void addLogoWatermarkSetting() {
        LogoWatermarkController controller = new LogoWatermarkController<T>(this, presenter.getChannel(), presenter.getDevice());
        View view =inflateViewStub(R.id.viewstub_logo_watermark, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_logo_watermark");
        }
    }

    @Override
    public void onTipShown(String s) {

    }

    /**
     * Needs the activity to measure the status bar, so it does nothing while the fragment is
     * detached.
     */
    public void adjustViewOffset(View root) {
        if (getActivity() == null) {
            return;
        }
        viewOffset = (View)root.findViewById(R.id.view_offset);
        // The cast assumes view_offset sits in a LinearLayout. The height is the status bar height
        // plus 10; for example, a 72 status bar gives 82. A width of -1 is MATCH_PARENT.
        LinearLayout.LayoutParams locallayoutParams =  (LinearLayout.LayoutParams)this.viewOffset.getLayoutParams();
        locallayoutParams.height = (ScreenUtils.getStatusBarHeight(this.getActivity()) + 10);
        locallayoutParams.width = -1;
        this.viewOffset.setLayoutParams(locallayoutParams);
    }

    @Override
    public void dismissProgress() {
        LoadingDialogHelper.dismiss();
    }

    public void addPlaySoundSetting() {
        PlaySoundController controller = new PlaySoundController(this, presenter.getChannel());
        View view =inflateViewStub(R.id.viewstub_play_sound, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_play_sound");
        }
    }

    public void addSoundLightAlarmSetting() {
        // The device is looked up by the channel's own device id rather than
        // presenter.getDeviceId().
        DHDevice mDHDevice = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        PlayerController controller = new PlayerController(this,mDHDevice);
        View view = inflateViewStub(R.id.viewstub_sound_light_alarm, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_sound_light_alarm");
        }
    }

    public void addSurfaceFlipSetting() {
        // deviceCallController is only set once addDeviceCallSetting has run, which is why
        // initViews calls it earlier.
        SurfaceFlipController controller = new SurfaceFlipController(this, presenter.getChannel(),deviceCallController);
        View view = inflateViewStub(R.id.viewstub_surface_flip, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_surface_flip");
        }
    }

    public void addTimeFormatSetting() {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getDeviceId());
        // Time format support is checked on the channel, while the authority check uses the cached
        // device for presenter.getDeviceId(), which may be null.
        boolean security = DeviceUtils.supportTimeFormat(presenter.getChannel());
        SettingItemBuilder builder = new SettingItemBuilder();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", presenter.getDeviceId());
        // The builder sets two flags. Enabled depends on the account's authority, and available
        // turns false when the channel is limited. A row can therefore be enabled yet unavailable.
        builder.setTitle(getString(R.string.device_manager_time_format))
                .setTargetClass(TimeFormatActivity.class)
                .setExtras(bundle)
                .setVisible(security)
                .setEnabled(!ChannelRecordAuthority.hasNoAuthority(dhDevice, presenter.getChannel()))
                .setIcon(R.drawable.dsetting_icon_erji_timegeshi)
                .setAvailable(!ChannelRecordAuthority.isChannelLimited(presenter.getChannel()))
                .setDescription(getString(R.string.device_manager_time_format_desc));
        AnimatorStartListener controller = new PlayNetworkCallback<T>(this,builder);
        // This is the only builder-backed row whose controller has prepare() called, and the call
        // comes before the stub is inflated.
        controller.prepare();
        View view = inflateViewStub(R.id.viewstub_time_format, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_time_format");
        }
    }

    public void addTimeZoneSetting() {
        DHDevice mDHDevice = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getDeviceId());
        // Built like the time-format row with TimeZoneConfigActivity as the target, but without a
        // description and without a prepare() call.
        boolean security = DeviceUtils.supportTimeZone(presenter.getChannel());
        SettingItemBuilder builder = new SettingItemBuilder();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", presenter.getDeviceId());
        builder.setTitle(getString(R.string.device_settings_time_zone_setting))
                .setTargetClass(TimeZoneConfigActivity.class)
                .setExtras(bundle)
                .setVisible(security)
                .setEnabled(!ChannelRecordAuthority.hasNoAuthority(mDHDevice, presenter.getChannel()))
                .setAvailable(!ChannelRecordAuthority.isChannelLimited(presenter.getChannel()))
                .setIcon(R.drawable.dsetting_icon_erji_timezone);
        PlayNetworkCallback controller = new PlayNetworkCallback<T>(this,builder);
        View view = inflateViewStub(R.id.viewstub_time_zone, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_time_zone");
        }
    }

    /**
     * Adds no row when the channel is null or its device is not in the cache.
     */
    public void addTlsSetting() {
        DHChannel dhChannel = presenter.getChannel();
        if (dhChannel == null) {
            return;
        }

        final DHDevice dhdevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhdevice == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", dhChannel.getDeviceId());
        // Both device_id and channel_id go to DeviceTlsActivity, unlike the other rows, which pass
        // only device_id.
        bundle.putString("channel_id", dhChannel.getChannelId());
        // TLS is visible only if the channel supports it, the device is not limited and the
        // app-wide function config allows TLS; all three must hold.
        boolean enable = DeviceUtils.supportTls(dhChannel)
                && !ChannelRecordAuthority.isDeviceLimited(dhdevice)
                && FunctionConfigManager.getInstance().isTlsSupported();
        SettingItemBuilder builder = new SettingItemBuilder();
        builder.setVisible(enable)
                .setTitle(getString(R.string.device_manager_tls_enable))
                .setEnabled(!ChannelRecordAuthority.hasNoAuthority(dhdevice, presenter.getChannel()))
                .setTargetClass(DeviceTlsActivity.class)
                .setIcon(R.drawable.dsetting_icon_erji_tls)
                .setExtras(bundle);
        PlayNetworkCallback controller = new PlayNetworkCallback<T>(this,builder);
        View view = inflateViewStub(R.id.viewstub_tls_status, controller);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_tls");
        }
    }

    @Override
    public void showProgress() {
        LoadingDialogHelper.show(this.requireActivity());
    }

    @Override
    public void initPresenter() {
        // The presenter is cast to T without a check. If initArguments rejects the arguments, the
        // host activity is finished, but only when the fragment is attached; otherwise it stays
        // open with that presenter.
        this.presenter = (T)new DeviceSettingPresenter(this);
        boolean initSucceed = presenter.initArguments(getArguments());
        if (!initSucceed && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_device_more_setting;
    }

    @Override
    public void onDestroyView() {
        // The closed event is posted after the base teardown and reads the device id from the
        // presenter, so the presenter must still be set here.
        super.onDestroyView();
        BusinessEvent dhcommon = new BusinessEvent(BusinessEvent.DEVICE_SETTING_CLOSED);
        Bundle localBundle = new Bundle();
        localBundle.putString("device_id", presenter.getDeviceId());
        dhcommon.setBundle(localBundle);
        EventBus.getDefault().post(dhcommon);
    }

    @Override
    protected View initToolbar(View root) {
        Toolbar toolbar = root.findViewById(R.id.title);
        // Back navigation finishes the host activity when attached; the click is reported to
        // analytics either way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return toolbar;
    }

    @Override
    protected void initViews(View root) {
        // The call order matters: the device-call row comes before surface flip, which uses its
        // controller. The offset and dividers are set up after the rows above them, and feedback
        // is added last.
        addInfraredLightSetting();//设置红外灯
        addLightSetting();//设置灯光
        addDeviceCallSetting();//设置设备呼叫
        addLedDetectSetting();//设置人体检测亮灯
        addPlaySoundSetting();
        addSoundLightAlarmSetting();
        addSurfaceFlipSetting();//设置镜像
        addTimeZoneSetting();//设置时区
        addTimeFormatSetting();//设置时间格式
        addLogoWatermarkSetting();//设置时间、logo、水印
        addTlsSetting();//设置TLS
        addRebootSetting();//设置重启设备
        addLoginModeSetting();//设置设备登录方式
        adjustViewOffset(root);
        initDividers(root);
        addFeedbackSetting();
    }

    @Override
    protected void loadData() {
        // Loading is delegated to the base fragment's requestData.
        requestData();
    }

    public void addDeviceCallSetting() {
        deviceCallController = new BackgroundTask(this, presenter.getChannel(), presenter.getDevice());
        View view =inflateViewStub(R.id.viewstub_device_call, deviceCallController);
        if (view != null) {
            SensorsDataAPI.sharedInstance().setViewID(view.findViewById(R.id.device_info), "device_channel_more_setting_device_call");
        }
    }
}
