/*
 * Routes device-related requests from other modules to concrete screens: most interface methods
 * put device and channel ids into a Bundle and then start an Activity, navigate a Router path, or
 * launch a React Native or action-URL module keyed by product id. Many flows first look the device
 * up in the device cache. When it is missing, they show a loading indicator, report an
 * "AbnormalEmpty" event and call loadDevice with a callback object that resumes the flow. Calls
 * without an explicit Activity usually fall back to the top of ActivityStack. LAN discovery keeps
 * state across calls: searchLanDevices stores the start and stop lambdas that discoveryTimer
 * invokes, and the discovering flag decides whether the not-found action runs.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import appcontext.AppContextHolder
import authority.ChannelRecordAuthority
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.BasicDeviceInfo
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.Filter
import com.lc.lib.entity.Filters
import com.lc.lib.entity.IOTDevInfo
import com.lc.lib.helper.RepeatingTimer
import com.lc.lib.iot.sdk.DeviceDiscovery
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt
import com.lc.lib.rn.dispatch.protocol.bean.StartRNSettingModule
import com.lc.stl.control.ILoadingControl
import com.mm.android.business.common.Constants.DeviceSettingType
import com.mm.android.business.entity.rn.StartRNDeviceShareModule
import com.mm.android.business.entity.rn.StartRNDeviceShareParam
import com.mm.android.business.helper.CountryHelper
import com.mm.android.devicedatamodule.helper.DeviceDataModuleHelper
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity as DeviceDetailActivity
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant
import com.mm.android.devicemodule.devicemanager.helper.DevicePasswordHelper
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils
import com.mm.android.devicemodule.devicemanager.p_Intrusiondetection.IntrusionDetectionActivity
import com.mm.android.devicemodule.devicemanager.p_abalarmsound.AbAlarmSoundActivity
import com.mm.android.devicemodule.devicemanager.p_abalarmsound.SoundVolumeActivity
import com.mm.android.devicemodule.devicemanager.p_alarmsound.AlarmSoundActivity
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity
import com.mm.android.devicemodule.devicemanager.p_crossLineDetection.CrossLineDetectionActivity
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefencePeriodListActivity
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity
import com.mm.android.devicemodule.devicemanager.p_defencesettings.HumanDetectSensitivityActivity
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateChimeActivity
import com.mm.android.devicemodule.devicemanager.p_doorlock.CallRecordActivity
import com.mm.android.devicemodule.devicemanager.p_doorlock.KeyListActivity
import com.mm.android.devicemodule.devicemanager.p_doorlock.LockAdvancedSettingActivity
import com.mm.android.devicemodule.devicemanager.p_doorlock.UnlockRecordActivity
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity
import com.mm.android.devicemodule.devicemanager.p_moresetting.DeviceMoreSettingActivity
import com.mm.android.devicemodule.devicemanager.p_nightvision.NightVisionSettingActivity
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity
import com.mm.android.devicemodule.devicemanager.p_ringtone.RingtoneActivity
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.AlarmDurationConfigActivity
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.SirenConfigActivity
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity
import com.mm.android.devicemodule.devicemanager.p_tls.DeviceTlsActivity
import com.mm.android.unifiedapimodule.entity.device.DHDevice
import com.mm.lc.baseplaymodule.constant.Constants.ChildType
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import app.devicehome.DeviceNavigator
import devicekey.DeviceApiKeys
import app.device.DeviceManagerModel
import loading.LoadingDialogHelper
import handler.ReportingHandler
import app.host.AnalyticsReporter
import app.host.UserSession
import Fk.LocalConfig
import loadingview.RnLoadingView
import app.provider.ProviderLocator
import melrinix.FunctionConfigManager
import reactnative.ReactNativeLauncher
import router.Router
import utils.ActivityStack
import task.TaskRunner
import toast.ToastUtils

/**
 * Android 设备总路由实现类, 其他模块通过调用该类来处理设备逻辑.
 */
class DeviceApiProvider : DeviceNavigator {

    companion object {
        /**
         * Decoded once, on first access. openCloudStoragePage compares each cloud storage URL
         * against this prefix to choose between action dispatch and the web view.
         */
        private val lazyValue: Lazy<String> = lazy {
            String(Base64.decode("aW1vdTovLw==", Base64.DEFAULT))
        }

        /** The storage page of the device, for the capacity handler of [provider]. */
        @JvmStatic
        internal fun forwardLocalStorage(provider: DeviceApiProvider, deviceId: String, productId: String?, capacity: LongArray, activity: Activity?) {
            // Gives a handler outside this class access to the private openSdCardPage on the given
            // provider instance.
            provider.openSdCardPage(deviceId, productId, capacity, activity)
        }
    }

    /**
     * startDiscovery resets this to false at the start of each round, and stopDiscovery runs the
     * not-found action only while it is still false. Nothing in this class sets it to true. It is
     * internal, and searchLanDevices hands this provider to DiscoverDeviceListener.
     */
    internal var discovering = false
    /**
     * Holds the TimeRangeHandler created by the latest openStorageSubPage call, which is then
     * passed to queryStorageCapacity. Each call replaces it.
     */
    private var callback: ReportingHandler? = null

    /**
     * These start as no-ops, so timer callbacks that fire before any searchLanDevices call do
     * nothing. searchLanDevices replaces both.
     */
    private var startAction: () -> Unit = {}
    private var stopAction: () -> Unit = {}

    /**
     * Built once with 10000L. onStart runs startAction and each onTick runs stopAction, so the
     * timer runs whatever lambdas the fields hold at that moment.
     */
    val discoveryTimer = RepeatingTimer(
            10000L,
            object : RepeatingTimer.Callback {

                override fun onTick() {
                    // The field is read when the tick fires, so a later searchLanDevices call
                    // changes the behaviour of this already-created timer.
                    stopAction.invoke()
                }

                override fun onStart() {
                    startAction.invoke()
                }
            }
    )

    /**
     * The DeviceDeleteProvider is created only on the first queryServerDeviceType call and is
     * reused after that.
     */
    private val worker by lazy { DeviceDeleteProvider() }

    override fun init(context: Context?) {
    }

    /**
     * Opens VolumeConfigActivity with only the device id; channelId and productId are not passed
     * on. Returns silently when neither the given Activity nor a top Activity exists.
     */
    override fun openPreviewPage(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        openVolumeConfig(currentActivity, deviceId)
    }

    override fun openMicSettings(deviceId: String, channelId: String, productId: String?, activity: Activity) {
    }

    /**
     * Hands off to DevicePasswordHelper's password-set flow, passing the device id only.
     */
    override fun openVideoEncodeSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        DevicePasswordHelper.openPasswordSet(currentActivity, deviceId)
    }

    /**
     * With a product id, this launches the React Native "KeysManageDetail" page. Without one, the
     * device must be cached before KeyListActivity opens. On the native path the passed Activity
     * is used only for the loading indicator, and the page starts from the top Activity.
     */
    override fun openSubStreamSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        if (!productId.isNullOrEmpty()) {
            ReactNativeLauncher.launch(deviceId, channelId, productId.toString(), null, null, "KeysManageDetail", activity, LoadingListener(activity))
            return
        }
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device == null) {
            // The loading indicator appears only when the Activity implements ILoadingControl.
            // ReloadCallback receives this provider and all ids so the request can be resumed
            // after loadDevice finishes.
            if (activity is ILoadingControl) (activity as ILoadingControl).showLoading()
            ProviderLocator.getDeviceCacheManager().loadDevice(deviceId, ReloadCallback(activity, this, deviceId, channelId, productId))
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            return
        }
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        // The top Activity is read twice. The inner null check guards against the stack changing
        // between the two reads.
        if (ActivityStack.getTopActivity() != null) {
            val topActivity = ActivityStack.getTopActivity()
            if (topActivity != null) {
                val intent = Intent(topActivity, KeyListActivity::class.java)
                intent.putExtras(bundle)
                topActivity.startActivity(intent)
            }
        }
    }

    override fun openOsdSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // defaultChannel turns an empty or null channel into "0" before the id reaches
        // IntrusionDetectionActivity.
        val tempChannelId = defaultChannel(channelId)
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", tempChannelId)
        currentActivity.startActivity(Intent(currentActivity, IntrusionDetectionActivity::class.java).putExtras(bundle))
    }

    override fun openDeviceInfoPage(deviceId: String, activity: Activity?) {
        // productId is null here, so ensureDeviceThen always checks the cache. A non-PaaS device
        // goes to the old settings module with no setting type. Otherwise CallRecordActivity opens
        // with the original Activity, which may be null, in which case it only logs.
        ensureDeviceThen(deviceId, null, null, activity, null) {
            openCallRecordPage(activity, this, deviceId)
        }
    }

    override fun openLightSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        // Only the device id is passed to DeviceTlsActivity; the channel is dropped.
        currentActivity.startActivity(Intent(currentActivity, DeviceTlsActivity::class.java).putExtras(bundle))
    }

    override fun openAlarmSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // 设备级使用空通道号, 否则默认通道 "0"
        val id = if (TextUtils.isEmpty(channelId)) {
            // isDeviceOnline returns ChannelRecordAuthority.isMultiChannelDevice for the cached
            // device. For example, an empty channel on a multi-channel device sends "" to
            // NotificationsSettingActivity, and on a single-channel device it sends "0".
            if (isDeviceOnline(deviceId)) "" else "0"
        } else channelId

        notifyChannelSettings(deviceId, id)
    }

    override fun openWarrantyPage(deviceId: String, activity: Activity?) {
        // Same cache gate as openDeviceInfoPage, but success opens DeviceSettingActivity (imported
        // as DeviceDetailActivity) with the device id.
        ensureDeviceThen(deviceId, null, null, activity, null) {
            openDeviceDetail(activity, this, deviceId)
        }
    }

    override fun openStorageSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // The passed Activity is ignored. removeDeviceFromHome opens CustomRingConfigActivity
        // through the top Activity after making sure the device is cached.
        removeDeviceFromHome(deviceId, defaultChannel(channelId), productId)
    }

    override fun openLedSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        val tempChannelId = defaultChannel(channelId)
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", tempChannelId)
        // Opens AlarmDurationConfigActivity; an empty channel becomes "0".
        currentActivity.startActivity(Intent(currentActivity, AlarmDurationConfigActivity::class.java).putExtras(bundle))
    }

    override fun openFirmwareUpdate(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        openUnsupportedPage(currentActivity, deviceId)
    }

    override fun openTimezoneSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // TimeZoneConfigActivity receives only the device id as an Intent extra.
        val intent = Intent(currentActivity, TimeZoneConfigActivity::class.java)
        intent.putExtra("device_id", deviceId)
        currentActivity.startActivity(intent)
    }

    override fun openOptionsSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // Opens the password-check flow for the device and the defaulted channel.
        DevicePasswordHelper.openPasswordCheck(currentActivity, deviceId, defaultChannel(channelId))
    }

    override fun openSdCardSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // openCommonSubPage opens the page only if the channel is already cached. It does not load
        // data on a cache miss.
        openCommonSubPage(activity, deviceId, channelId, "SUB_PAGE_BOUNDING_BOX")
    }

    override fun openPressSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        openCommonSubPage(activity, deviceId, channelId, "SUB_PAGE_HOVERING_ALARM")
    }

    override fun openChannelModeByType(deviceId: String, channelId: String, productId: String?, type: Int, activity: Activity?) {
        // There is no fallback to the top Activity here: a null Activity, or a null IoT media
        // provider, means nothing opens. 123 is the request code passed to openPreviewSetting.
        if (null != activity) {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            bundle.putString("productId", productId)
            bundle.putInt("subId", 0)
            // A non-negative type selects the multi-area editor and carries the type. A negative
            // type falls back to "crossRegion" with no type key. For example, type 2 gives type=2
            // with "std_multilDetectionArea", and type -1 gives only "crossRegion".
            if (type >= 0) {
                bundle.putInt("type", type)
                bundle.putString("identifier", "std_multilDetectionArea")
            } else {
                bundle.putString("identifier", "crossRegion")
            }
            bundle.putString("AiRemindRegionEditor", "human")
            ProviderLocator.getIoTMediaProvider()?.openPreviewSetting(activity, bundle, 123)
        }
    }

    override fun openAlarmSchedule(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        if (null != activity) {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            bundle.putString("productId", productId)
            // Always uses the "crossRegion" identifier with the human region editor, with no type
            // or subId.
            bundle.putString("identifier", "crossRegion")
            bundle.putString("AiRemindRegionEditor", "human")
            ProviderLocator.getIoTMediaProvider()?.openPreviewSetting(activity, bundle, 123)
        }
    }

    override fun openCrossLineRegion(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        if (null != activity) {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            bundle.putString("productId", productId)
            // The cross-line editor is chosen by ALGORITHM_TYPE plus the IotCrossLine flag, not by
            // an "identifier" key.
            bundle.putString("ALGORITHM_TYPE", "std_algMallCroDetRegion")
            bundle.putBoolean("IotCrossLine", true)
            ProviderLocator.getIoTMediaProvider()?.openPreviewSetting(activity, bundle, 123)
        }
    }

    override fun openChannelSettingsByType(deviceId: String, channelId: String, productId: String?, type: Int, activity: Activity?) {
        if (null != activity) {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            bundle.putString("productId", productId)
            bundle.putInt("subId", 0)
            // Same layout as openChannelModeByType; only the identifier for non-negative types
            // differs ("std_algMallAlgmDetectionArea").
            if (type >= 0) {
                bundle.putInt("type", type)
                bundle.putString("identifier", "std_algMallAlgmDetectionArea")
            } else {
                bundle.putString("identifier", "crossRegion")
            }
            bundle.putString("AiRemindRegionEditor", "human")
            ProviderLocator.getIoTMediaProvider()?.openPreviewSetting(activity, bundle, 123)
        }
    }

    override fun openApConfig(deviceId: String, channelId: String?, productId: String?, apId: String?, isBleLock: Boolean, activity: Activity?, deviceModelName: String?) {
        // Builds the React Native "ShareList" module. The device catalog comes from the cache, or
        // "" when the device is not cached. The channel id sent is always "0" regardless of
        // channelId.
        if (activity == null) {
            DeviceApiKeys.getDeviceApiKey().e("准备跳转设备共享，activity为空")
            return
        }
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        val devCatalog = if (null != device) device.catalog else ""
        val startModule = StartRNDeviceShareModule<StartRNDeviceShareParam>()
        startModule.moduleName = "ShareList"
        startModule.unpack = true
        startModule.debug = false
        val extendParam = StartRNDeviceShareParam()
        extendParam.deviceId = deviceId
        extendParam.productId = productId
        extendParam.deviceModelName = deviceModelName
        extendParam.devCatalog = devCatalog
        extendParam.channelId = "0"
        extendParam.deviceBluetooth = isBleLock
        // Phone sharing is offered only when the user's country supports phone numbers and phone
        // registration is enabled in the function config.
        extendParam.supportPhone = CountryHelper.supportPhone(UserSession.getInstance().getUserInfo().getCountry())
                && FunctionConfigManager.getInstance().isPhoneRegisterEnable()
        startModule.setExtendParam(extendParam)
        // The loading indicator shown here is handed to DismissLoadingCallback, which receives the
        // same Activity when the action completes.
        if (activity is ILoadingControl) activity.showLoading()
        ActionHelper.doAction(activity, startModule.getUrl(), DismissLoadingCallback(activity))
    }

    override fun openApShareList(deviceId: String, channelId: String?, productId: String?, apId: String?, isBleLock: Boolean, activity: Activity?) {
        // Same share list, with no device model name.
        openApConfig(deviceId, channelId, productId, apId, isBleLock, activity, null)
    }

    override fun openSosAlarm(bundle: Bundle) {
        // navigation() is given no Activity here. FLAG_ACTIVITY_NEW_TASK is what Android requires
        // when an Activity is started from a non-Activity context.
        Router.getInstance().build("/DHDeviceModule/activity/SOSAlarmActivity")
                .with(bundle).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
    }

    override fun openUpgradeCheck(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // The device is only read from the cache. When it is missing, nothing opens and no load is
        // attempted.
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (null != device) {
            val bundle = Bundle()
            bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING")
            // The whole cached device is serialized into the bundle for CommonSubPageActivity.
            bundle.putSerializable("DHDEVICE_INFO", device)
            currentActivity.startActivity(Intent(currentActivity, CommonSubPageActivity::class.java).putExtras(bundle))
        }
    }

    override fun openSearchLightSetting(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (null != device) {
            val bundle = Bundle()
            // Same pattern as openUpgradeCheck, with the search-light sub-page type.
            bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SEARCH_LIGHT_SETTING")
            bundle.putSerializable("DHDEVICE_INFO", device)
            currentActivity.startActivity(Intent(currentActivity, CommonSubPageActivity::class.java).putExtras(bundle))
        }
    }

    override fun openTamperSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // Opens the same VolumeConfigActivity as openPreviewPage.
        openVolumeConfig(currentActivity, deviceId)
    }

    override fun openDefenceSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // The false flag and the "IntrusionSensitivityMode" tag go to DefencePeriodListActivity;
        // openSoundSettings uses the same call with "Other".
        DefencePeriodListActivity.start(currentActivity, deviceId, defaultChannel(channelId), false, "IntrusionSensitivityMode")
    }

    override fun openAutoCruise(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        openUnsupportedPage(currentActivity, deviceId)
    }

    override fun openRecordList(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", defaultChannel(channelId))
        // Opens AlarmSoundActivity with the defaulted channel.
        currentActivity.startActivity(Intent(currentActivity, AlarmSoundActivity::class.java).putExtras(bundle))
    }

    override fun openWifiSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        val tempChannelId = defaultChannel(channelId)
        // RingtoneActivity receives both ids as direct Intent extras.
        val intent = Intent(currentActivity, RingtoneActivity::class.java)
        intent.putExtra("device_id", deviceId)
        intent.putExtra("channel_id", tempChannelId)
        currentActivity.startActivity(intent)
    }

    override fun openTimeSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // Opens the password-modify flow for the defaulted channel.
        DevicePasswordHelper.openPasswordModify(currentActivity, deviceId, defaultChannel(channelId))
    }

    override fun openAlarmSubscribePage(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // The channel is defaulted before delegating, so openAlarmSubscribe never receives an
        // empty channel from this path.
        openAlarmSubscribe(deviceId, defaultChannel(channelId), productId)
    }

    override fun openAlarmSubscribe(deviceId: String, channelId: String, productId: String?) {
        // The top Activity is used because this overload has no Activity parameter.
        // DEV_ALARM_SUBSCRIBE is sent only if the cached device is non-PaaS and redirected to the
        // old settings page.
        ensureDeviceThen(deviceId, productId, channelId, ActivityStack.getTopActivity(), DeviceSettingType.DEV_ALARM_SUBSCRIBE) {
            openAlarmSubscribeModule(productId, deviceId, channelId, this)
        }
    }

    override fun bindDeviceService(productId: String, deviceId: String, service: String, handler: Handler) {
        // Runs off the caller's thread as a non-cancellable TaskRunner task named "setIotService".
        // The task is given the Handler that receives its result.
        TaskRunner.execute("setIotService", DeviceStateTask(deviceId, productId, service, handler).setCancelable(false))
    }

    override fun bindBleHandler(deviceSnCode: String, handle: Handler) {
        // Device info lookup by serial code, run as a non-cancellable task that reports to the
        // given Handler.
        TaskRunner.execute("getDeviceInfoBySnCodeAsync", DeviceInfoTask(deviceSnCode, handle).setCancelable(false))
    }

    override fun notifyApStatus(deviceSnCode: String, apSn: String, status: Boolean, handle: Handler) {
        // Sends the alarm status for the serial code and apSn through a non-cancellable task that
        // reports to the Handler.
        TaskRunner.execute("setAlarmStatusAsync", AlarmSetTask(deviceSnCode, apSn, status, handle).setCancelable(false))
    }

    override fun searchLanDevices(mac: List<String>?, deviceSnCode: String?, pid: String?, ip: String,
                                enableVendorMulticastDiscovery: Boolean, onDevAction: (IOTDevInfo) -> Unit,
                                onNotFoundAction: () -> Unit, startAction: () -> Unit, stopAction: () -> Unit) {
        // The filter combines MAC list, serial code and product id. It is serialized with Gson and
        // set before the timer starts, so the first round already uses it.
        val filters = Filters(Filter(mac, deviceSnCode, pid))
        DeviceDiscovery.setFilter(Gson().toJson(filters))
        // The lambdas capture this call's arguments. A second searchLanDevices call replaces them,
        // and the pending timer then runs the new ones.
        this.startAction = { startDiscovery(startAction, ip) }
        this.stopAction = { stopDiscovery(onNotFoundAction, stopAction) }
        // The listener receives this provider and the caller's stopAction in addition to the
        // found-device callback.
        DeviceDiscovery.setListener(DiscoverDeviceListener(enableVendorMulticastDiscovery, deviceSnCode, this, onDevAction, stopAction))
        // Cancelling first restarts the 10000L window, so repeated searches do not leave an
        // earlier round's timer running.
        discoveryTimer.cancel()
        discoveryTimer.start()
    }

    override fun goDeviceSettings(deviceId: String, channelId: String, productId: String?, nvrDid: String?, nvrPid: String?) {
        // Cached basic info may describe an NVR link. It is looked up before the product id
        // decides the route.
        val basicDevice = BasicInfoCacheManager.getBasicDevice(productId, deviceId, nvrPid, nvrDid)
        if (TextUtils.isEmpty(productId)) {
            // An empty product id normally means the native settings page. If basic info reports
            // nvrAuthStatus == false, the React Native module is used instead (a null status does
            // not count).
            if (basicDevice?.nvrAuthStatus == false) {
                openRnSettingModule(deviceId, channelId, productId, basicDevice)
                return
            }
            // The bundle built by BehaviorUtils uses the CHANNEL child type, the DEV_SETTING type,
            // 0x201 and false. openDevicePage then checks the cache before starting it.
            val bundle = BehaviorUtils.buildSettingBundle(ChildType.CHANNEL, deviceId,
                    channelId, DeviceSettingType.DEV_SETTING, 0x201, false)
            openDevicePage(ActivityStack.getTopActivity(), bundle)
            return
        }
        openRnSettingModule(deviceId, channelId, productId, basicDevice)
    }

    override fun confirmDeleteDevice(deviceId: String, channelId: String, productId: String?) {
        // For product "P1" and device "D1", this dispatches
        // common/startModule?mk=P1&mn=P1-common&ext={"pageTag":"LocalStorageDetail","did":"D1","pid":"P1"}.
        // The ids are inserted into the JSON text without escaping.
        if (!productId.isNullOrEmpty()) {
            ActionHelper.doAction(ActivityStack.getTopActivity(),
                    String.format("common/startModule?mk=%s&mn=%s-common&ext={\"pageTag\":\"LocalStorageDetail\",\"did\":\"%s\",\"pid\":\"%s\"}",
                            productId, productId, deviceId, productId))
        } else {
            // Without a product id, the storage capacity check on the device detail home provider
            // takes over, using the top Activity.
            ProviderLocator.getDeviceDetailHomeProvider().checkStorageCapacity(ActivityStack.getTopActivity(), productId.orEmpty(), deviceId, channelId, "")
        }
    }

    override fun refreshChannelStatus(deviceId: String, channelId: String) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            // Opens AbAlarmSoundActivity with both ids through the top Activity.
            val intent = Intent(activity, AbAlarmSoundActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun openSirenSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        openTalkPage(deviceId, defaultChannel(channelId), productId, currentActivity)
    }

    override fun openTalkPage(deviceId: String, channelId: String, productId: String?, activity: Activity) {
    }

    override fun openIntrusionSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
    }

    override fun openSmartAlarm(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
    }

    override fun openContrastSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // Brightness sub-page through openCommonSubPage; a channel that is not cached means
        // nothing opens.
        openCommonSubPage(activity, deviceId, channelId, "SUB_PAGE_BRIGHTNESS_SETTING")
    }

    override fun openPatrolSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        resetDevice(deviceId, defaultChannel(channelId), productId)
    }

    override fun openSnapshotPage(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        if (null != activity) {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            // This bundle uses the key "product_id", where the other openPreviewSetting bundles in
            // this class use "productId".
            bundle.putString("product_id", productId)
            bundle.putString("ALGORITHM_TYPE", "PassengerFlow")
            bundle.putBoolean("PassengerFlow", true)
            ProviderLocator.getIoTMediaProvider()?.openPreviewSetting(activity, bundle, 123)
        }
    }

    override fun openRecordPlayback(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        openCommonSubPage(activity, deviceId, channelId, "SUB_PAGE_SMART_LOCATE")
    }

    override fun dismissChannelDialog(deviceId: String, channelId: String) {
        // Returns without action when the channel is not cached.
        val channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId) ?: return
        val hasIntrusion = channel.hasAbilityInDevice("IVSCR")
        val hasCrossLine = channel.hasAbilityInDevice("IVSCL")
        val aiCapable = DeviceUtils.isAiCapable(channel)
        // Counts intrusion, cross-line and AI capability. For example, IVSCR plus AI gives 2 and
        // routes to device settings, while only IVSCL gives 1 and opens
        // CrossLineDetectionActivity.
        var creditCount = 0
        if (hasIntrusion) creditCount++
        if (hasCrossLine) creditCount++
        if (aiCapable) creditCount++
        if (creditCount > 1) {
            goDeviceSettings(deviceId, channelId, null)
        } else {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            if (hasIntrusion) {
                val activity = ActivityStack.getTopActivity()
                if (activity != null) {
                    val intent = Intent(activity, IntrusionDetectionActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }
            if (hasCrossLine) {
                val activity = ActivityStack.getTopActivity()
                if (activity != null) {
                    val intent = Intent(activity, CrossLineDetectionActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }
            if (aiCapable) {
                val activity = ActivityStack.getTopActivity()
                if (activity != null) {
                    val intent = Intent(activity, DefenceSettingActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }
        }
    }

    override fun isChannelLocked(deviceId: String?, channelId: String?): Boolean {
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        // A missing device or channel is logged and treated as not locked.
        if (null == device) {
            DeviceApiKeys.getDeviceApiKey().e("deviceId=" + deviceId + ",channelId=" + channelId + "内存数据获取为空！！！")
            return false
        }
        // The device qualifies only when it is not old, not a sleep device and not a "next" device
        // per ChannelRecordAuthority.
        val isMyChannel = !DeviceUtils.isOldDevice(device) && !ChannelRecordAuthority.isSleepDevice(device) && !ChannelRecordAuthority.isNextDevice(device)
        val channel = device.getChannels()
                .firstOrNull { it.channelId == channelId }
        if (null == channel) {
            DeviceApiKeys.getDeviceApiKey().e("deviceId=" + deviceId + ",channelId=" + channelId + "通道数据获取为空！！！")
            return false
        }
        // PaaS devices also need an AI-capable channel; non-PaaS devices need only the device
        // check. For example, a PaaS device that passes the device check but has no AI capability
        // returns false.
        return if (!device.isNonPaasDevice) {
            isMyChannel && DeviceUtils.isAiCapable(channel)
        } else {
            isMyChannel
        }
    }

    override fun isChannelOnline(deviceId: String?, channelId: String?): Boolean {
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (null == device) {
            DeviceApiKeys.getDeviceApiKey().e("deviceId=" + deviceId + ",channelId=" + channelId + "内存数据获取为空！！！")
            return false
        }
        val channel = device.getChannels()
                .firstOrNull { it.channelId == channelId }
        if (null == channel) {
            DeviceApiKeys.getDeviceApiKey().e("deviceId=" + deviceId + ",channelId=" + channelId + "通道数据获取为空！！！")
            return false
        }
        // True when local storage is enabled and not forbidden for this channel, or when either
        // the LocalRecord or the ChnLocalStorage ability is present. A missing device or channel
        // returns false.
        return (channel.hasAbilityInDevice("LocalStorageEnable") && !ChannelRecordAuthority.isLocalStorageForbidden(device, channel)) || channel.hasAbilityInDevice("LocalRecord") || channel.hasAbilityInDevice("ChnLocalStorage")
    }

    override fun queryChannelState(deviceId: String, channelId: String, productId: String?): Int {
        // Returns -1 for every input.
        return -1
    }

    override fun isDeviceOnline(deviceId: String): Boolean {
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        ChannelRecordAuthority.isMultiChannelDevice(device)
        // The answer is ChannelRecordAuthority.isMultiChannelDevice for the cached device;
        // openAlarmSettings relies on it to pick "" or "0".
        return ChannelRecordAuthority.isMultiChannelDevice(device)
    }

    override fun queryServerDeviceType(activity: Activity, productId: String, deviceId: String, serverDeviceType: String, handler: ReportingHandler) {
        // Device deletion is delegated to the lazily created DeviceDeleteProvider, which receives
        // the caller's ReportingHandler.
        worker.deleteDevice(activity, productId, deviceId, serverDeviceType, handler)
    }

    override fun openFishEyePage(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // Delegates to unbindChannel with the defaulted channel; the Activity argument is not
        // used.
        unbindChannel(deviceId, defaultChannel(channelId), productId)
    }

    override fun openCloudUpgrade(deviceId: String, channelId: String?, productId: String?, apId: String?, isHomeFrom: Boolean, activity: Activity?) {
        // isHomeFrom is forwarded and stored under IS_AUTO_UPDATE by openCloudUpgradePage.
        ensureDeviceThen(deviceId, productId, channelId, activity, DeviceSettingType.DEV_CLOUD_UPGRADE) {
            openCloudUpgradePage(activity, this, deviceId, isHomeFrom, channelId, productId, apId)
        }
    }

    override fun openCloudStorage(deviceId: String, channelId: String?, productId: String?, activity: Activity?) {
        // ensureProductThen, unlike ensureDeviceThen, never redirects non-PaaS devices to the old
        // settings page.
        ensureProductThen(deviceId, productId, channelId, activity, DeviceSettingType.DEV_CLOUD_STORAGE) {
            openCloudStoragePage(activity, channelId, deviceId, productId)
        }
    }

    override fun openLockSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // Ends at CallRecordActivity through openDeviceInfoPage's cache gate, using the resolved
        // Activity.
        openDeviceInfoPage(deviceId, currentActivity)
    }

    override fun resetDevice(deviceId: String, channelId: String, productId: String?) {
    }

    override fun removeDevice(deviceId: String) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            // Opens UnlockRecordActivity with only the device id.
            val intent = Intent(activity, UnlockRecordActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun removeDeviceFromHome(deviceId: String, channelId: String, productId: String?) {
        // The top Activity is used both for the loading dialog on a cache miss and for the Router
        // navigation.
        openCustomRingConfig(ActivityStack.getTopActivity(), deviceId, channelId)
    }

    override fun openApDetailPage(deviceId: String, apId: String, activity: Activity?) {
        ensureDeviceThen(deviceId, null, null, activity, null) {
            // Cache gate, then DeviceSettingActivity with the AP id and the DEV_SETTING ordinal.
            openDeviceSettingPage(activity, this, deviceId, apId)
        }
    }

    override fun openLinkageListPage(deviceId: String, channelId: String?, productId: String?, apId: String?, activity: Activity?) {
        ensureDeviceThen(deviceId, productId, channelId, activity, null) {
            // Cache gate, then LinkageListActivity; empty optional ids are left out of the bundle.
            openLinkageList(activity, this, deviceId, channelId, productId, apId)
        }
    }

    override fun openChannelAp(deviceId: String, channelId: String, apId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // The AP is read from the cache without a null check and serialized as is.
        val apCache = ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId)
        val bundle = Bundle()
        bundle.putSerializable("DHAP_INFO", apCache)
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LINKAGE_SCOUT_SIREN")
        currentActivity.startActivity(Intent(currentActivity, CommonSubPageActivity::class.java).putExtras(bundle))
    }

    override fun syncDeviceInfo(deviceId: String, channelId: String, productId: String?) {
        // An empty product id gives the same native device page as goDeviceSettings. Otherwise the
        // React Native "BatterySolarDetail" page is dispatched.
        if (TextUtils.isEmpty(productId)) {
            val bundle = BehaviorUtils.buildSettingBundle(
                    ChildType.CHANNEL, deviceId, channelId, DeviceSettingType.DEV_SETTING,
                    0x201, false
            )
            openDevicePage(ActivityStack.getTopActivity(), bundle)
            return
        }
        val currentActivity = ActivityStack.getTopActivity()
        if (currentActivity != null) {
            // The loading dialog is shown before dispatch; ToastFailCallback receives any failure
            // from ActionHelper.
            LoadingDialogHelper.show(currentActivity)
        }
        ActionHelper.doAction(
                ActivityStack.getTopActivity(),
                String.format(
                        "common/startModule?mk=%s&mn=%s-common&ext={\"pageTag\":\"BatterySolarDetail\",\"did\":\"%s\",\"pid\":\"%s\"}",
                        productId, productId, deviceId, productId
                ),
                ToastFailCallback()
        )
    }

    override fun unbindChannel(deviceId: String, channelId: String, productId: String?) {
        if (TextUtils.isEmpty(productId)) {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            // 257 becomes the request code in openSmartCruise's navigation.
            bundle.putInt("request_code", 257)
            openSmartCruise(ActivityStack.getTopActivity(), bundle)
            return
        }
        val currentActivity = ActivityStack.getTopActivity()
        if (currentActivity != null) {
            LoadingDialogHelper.show(currentActivity)
        }
        // The SmartPatrol page URL follows the same mk/mn/ext pattern, with DeviceLoadFailCallback
        // handling failure.
        ActionHelper.doAction(
                ActivityStack.getTopActivity(),
                String.format(
                        "common/startModule?mk=%s&mn=%s-common&ext=" + "{\"pageTag\":\"SmartPatrol\",\"did\":\"%s\",\"pid\":\"%s\"}",
                        productId, productId, deviceId, productId
                ),
                DeviceLoadFailCallback()
        )
    }

    override fun openApConfigFlow(deviceId: String, channelId: String?, productId: String?, apId: String?, activity: Activity?) {
        // Goes through the DEV_SHARE_RIGHT cache gate with no shared id, no Bluetooth value and no
        // model name.
        openShareConfig(deviceId, channelId, productId, apId, activity, null, false, null)
    }

    override fun openBatteryInfo(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        val tempChannelId = defaultChannel(channelId)
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", tempChannelId)
        // Opens CrossLineDetectionActivity with the defaulted channel.
        currentActivity.startActivity(Intent(currentActivity, CrossLineDetectionActivity::class.java).putExtras(bundle))
    }

    override fun openMotionSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // Nothing opens when the device is not cached. When it is cached, the device object and
        // its id go to the video encryption route.
        val deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (null != deviceInfo) {
            val bundle = Bundle()
            bundle.putSerializable("DEVICE_INFO", deviceInfo)
            bundle.putString("device_id", deviceId)
            Router.getInstance().build("/DHDeviceModule/activity/VideoEncryptionActivity").with(bundle).navigation(currentActivity)
        }
    }

    override fun openMotionArea(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        if (!productId.isNullOrEmpty()) {
            // Unlike confirmDeleteDevice, the ext JSON here is built with Gson, so the id values
            // are escaped.
            val jsonObject = JsonObject()
            jsonObject.addProperty("did", deviceId)
            jsonObject.addProperty("pid", productId)
            jsonObject.addProperty("pageTag", "LocalStorageDetail")
            val params = Gson().toJson(jsonObject)
            val url = String.format(
                    "common/startModule?mk=%s&mn=%s-common&ext=%s",
                    productId, productId, params)
            ActionHelper.doAction(activity, url)
        } else {
            val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
            if (device == null) {
                if (activity is ILoadingControl) (activity as ILoadingControl).showLoading()
                // ReconnectCallback receives all ids so the request can be resumed after the load.
                ProviderLocator.getDeviceCacheManager().loadDevice(deviceId, ReconnectCallback(activity, this, deviceId, channelId, productId))
                AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
                return
            }
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            // The channel id is added only for devices that DeviceDataModuleHelper does not treat
            // as single-channel.
            if (!DeviceDataModuleHelper.isSingleChannel(device)) {
                bundle.putString("channel_id", channelId)
            }
            // No Activity is passed to navigation(), so the Router decides the starting context.
            Router.getInstance().build("/DHDeviceModule/activity/LocalStorageActivity")
                    .with(bundle).navigation()
        }
    }

    override fun openLocalStorageSetting(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // Defaults the channel and reuses openMotionArea with the resolved Activity.
        openMotionArea(deviceId, defaultChannel(channelId), productId, currentActivity)
    }

    override fun openLocalStoragePage(deviceId: String, activity: Activity) {
        ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        // Opens the local storage route with only the device id; the cache lookup above does not
        // affect the result.
        Router.getInstance().build("/DHDeviceModule/activity/LocalStorageActivity")
                .with(bundle).navigation()
    }

    override fun refreshDeviceState(deviceId: String, channelId: String) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            // Opens SirenConfigActivity with both ids through the top Activity.
            val intent = Intent(activity, SirenConfigActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun openSirenConfig(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // Defaults the channel, then opens SirenConfigActivity.
        refreshDeviceState(deviceId, defaultChannel(channelId))
    }

    override fun openUnlockRecord(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // Ignores channel, product and Activity, and opens UnlockRecordActivity.
        removeDevice(deviceId)
    }

    override fun openKeyManage(deviceId: String, channelId: String, productId: String?) {
        // With a product id but no top Activity, the method does nothing: the return sits inside
        // the null check and the native branch is in the else.
        if (!productId.isNullOrEmpty()) {
            val currentActivity = ActivityStack.getTopActivity()
            if (currentActivity != null) {
                ReactNativeLauncher.launch(deviceId, channelId, productId.toString(), null, null,
                        "KeysManageDetail", currentActivity, ProgressListenerAlt(currentActivity))
                return
            }
        } else {
            val currentActivity = ActivityStack.getTopActivity()
            val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
            if (device == null) {
                if (currentActivity is ILoadingControl) (currentActivity as ILoadingControl).showLoading()
                // KeyListCallback resumes this flow after loadDevice. The loading indicator is
                // shown only for ILoadingControl Activities.
                ProviderLocator.getDeviceCacheManager().loadDevice(deviceId, KeyListCallback(currentActivity, this, deviceId, channelId, productId))
                AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
                return
            }
            val bundle1 = Bundle()
            bundle1.putString("device_id", deviceId)
            bundle1.putString("channel_id", channelId)
            if (ActivityStack.getTopActivity() != null) {
                val topActivity = ActivityStack.getTopActivity()
                if (topActivity != null) {
                    val intent = Intent(topActivity, KeyListActivity::class.java)
                    intent.putExtras(bundle1)
                    topActivity.startActivity(intent)
                }
            }
        }
    }

    override fun openKeyList(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // Defaults the channel before delegating to openKeyManage.
        openKeyManage(deviceId, defaultChannel(channelId), productId)
    }

    override fun openPowerSettings(deviceId: String, activity: Activity) {
        // A loading view is shown only when the Activity implements RnLoadingView.
        // DeviceLabelHandler gets the view, the cached device (possibly null) and the Activity to
        // finish the flow.
        val loadingView = activity as? RnLoadingView
        loadingView?.showLoading("")
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        DeviceManagerModel().getBindStatus(deviceId, DeviceLabelHandler(loadingView, device, activity))
    }

    override fun hideDevice(deviceId: String, channelId: String, productId: String?) {
        if (!productId.isNullOrEmpty()) {
            val currentActivity = ActivityStack.getTopActivity()
            if (currentActivity != null) {
                // The React Native "ElectronicLock" page is used when a product id exists; without
                // a top Activity nothing happens.
                ReactNativeLauncher.launch(deviceId, channelId, productId.toString(), null, null,
                        "ElectronicLock", currentActivity, ProgressListener(currentActivity))
            }
            return
        }
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        val currentActivity1 = ActivityStack.getTopActivity()
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device == null) {
            if (currentActivity1 is ILoadingControl) {
                (currentActivity1 as ILoadingControl).showLoading()
            }
            // UpdateCallback receives all ids to resume the request once the device loads.
            ProviderLocator.getDeviceCacheManager().loadDevice(
                deviceId,
                UpdateCallback(currentActivity1, this, deviceId, channelId, productId)
            )
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            return
        }
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            // LockAdvancedSettingActivity opens only after the device is known to be cached.
            val intent = Intent(activity, LockAdvancedSettingActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun openLockAdvancedSetting(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // Defaults the channel before delegating to hideDevice.
        hideDevice(deviceId, defaultChannel(channelId), productId)
    }

    override fun startStreaming(deviceId: String, channelId: String) {
        val bundle = Bundle()
        // An empty channel sends the whole cached device under DHDEVICE_INFO; otherwise the cached
        // channel goes under DHCHANNEL_INFO. Either value is serialized without a null check.
        if (TextUtils.isEmpty(channelId)) {
            bundle.putSerializable("DHDEVICE_INFO", ProviderLocator.getDeviceCacheManager().getDevice(deviceId))
        } else {
            bundle.putSerializable("DHCHANNEL_INFO", ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId))
        }
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            val intent = Intent(activity, DeviceMoreSettingActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun openQrShare(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // Returns only when no Activity is available at all. goDeviceSettings then finds the top
        // Activity on its own.
        orCurrentActivity(activity) ?: return
        goDeviceSettings(deviceId, defaultChannel(channelId), productId, null, null)
    }

    override fun stopStreaming(deviceId: String, channelId: String) {
        val bundle = Bundle()
        // DATA_TYPE tells DeviceBaseInfoActivity whether the ids describe the device
        // ("DATA_DEVICE") or a channel ("DATA_CHANNEL").
        if (TextUtils.isEmpty(channelId)) {
            bundle.putString("device_id", deviceId)
            bundle.putString("DATA_TYPE", "DATA_DEVICE")
        } else {
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            bundle.putString("DATA_TYPE", "DATA_CHANNEL")
        }
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            val intent = Intent(activity, DeviceBaseInfoActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun pauseStreaming(deviceId: String, channelId: String) {
        val bundle = Bundle()
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_BRIGHTNESS_SETTING")
        // Unlike openCommonSubPage, the channel is serialized even if it is not cached, and the
        // page still opens.
        bundle.putSerializable("DHCHANNEL_INFO",
                ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId))
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            val intent = Intent(activity, CommonSubPageActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun openNetworkSettings(deviceId: String, channelId: String?, productId: String?, activity: Activity?) {
        // DEV_RELATE_BELL is sent only when a non-PaaS device is redirected to the old settings
        // page.
        ensureDeviceThen(deviceId, productId, channelId, activity, DeviceSettingType.DEV_RELATE_BELL) {
            openRelateChime(activity, this, deviceId, channelId, productId)
        }
    }

    override fun openStorageSubPage(deviceId: String, channelId: String?, productId: String?, storeIndex: Int?, capacityArray: LongArray?, isFromLivePreview: Boolean, activity: Activity?) {
        ensureDeviceThen(deviceId, productId, channelId, activity, DeviceSettingType.DEV_SDCARD) {
            // A null Activity ends the block silently. Otherwise a new TimeRangeHandler replaces
            // the stored callback before any query is made.
            callback = TimeRangeHandler(activity ?: return@ensureDeviceThen, this, deviceId, productId)
            // The cast expects the cached StorageCapacity properties to be a map or null.
            val deviceProperties = BasicInfoCacheManager.getDeviceProperties(productId, deviceId, "StorageCapacity") as Map<*, *>?
            val storageState = if (deviceProperties != null && deviceProperties["StorageState"] != null)
                deviceProperties["StorageState"].toString() else null
            // 设备属性已缓存且存储状态为 "2" 时直接进入存储页
            if (BasicInfoCacheManager.getDeviceRefs(productId, deviceId).contains("StorageCapacity")
                    && "2".equals(storageState, ignoreCase = true)) {
                openSdCardPage(deviceId, productId, longArrayOf(0L, 0L), activity)
            } else {
                if (activity is ILoadingControl) activity.showLoading()
                // The query's result reaches the stored TimeRangeHandler, which can then call
                // forwardLocalStorage with the real capacity.
                ProviderLocator.getDeviceNetProvider().queryStorageCapacity(deviceId, callback)
            }
        }
    }

    override fun openSpeakerSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // Opens the operation record route only when the device is cached, passing the whole
        // device.
        val deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (null != deviceInfo) {
            val bundle = Bundle()
            bundle.putSerializable("DHDEVICE_INFO", deviceInfo)
            Router.getInstance().build("/DHDeviceModule/activity/OperationRecordActivity")
                    .with(bundle).navigation(currentActivity)
        }
    }

    override fun openFaceDetect(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", defaultChannel(channelId))
        // Opens SoundVolumeActivity with the defaulted channel.
        currentActivity.startActivity(Intent(currentActivity, SoundVolumeActivity::class.java).putExtras(bundle))
    }

    override fun openChannelSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        // Reaches NightVisionSettingActivity through openChannelDetail.
        openChannelDetail(deviceId, defaultChannel(channelId))
    }

    override fun openSoundSettings(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // Same list screen as openDefenceSettings, tagged "Other" instead.
        DefencePeriodListActivity.start(currentActivity, deviceId, defaultChannel(channelId), false, "Other")
    }

    override fun openHumanDetectSensitivity(deviceId: String, channelId: String, productId: String?, activity: Activity?) {
        val currentActivity = orCurrentActivity(activity) ?: return
        // 222 is the request code. Nothing opens when the defaulted channel is not cached.
        val channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, defaultChannel(channelId))
        if (channel != null) {
            HumanDetectSensitivityActivity.start(currentActivity, channel, null, 222)
        }
    }

    override fun openWorkMode(deviceId: String, channelId: String, productId: String?) {
        // A product id selects the React Native "WorkMode" page. Otherwise the native work-mode
        // route opens with no cache check.
        if (!productId.isNullOrEmpty()) {
            val currentActivity = ActivityStack.getTopActivity()
            if (currentActivity != null) {
                ReactNativeLauncher.launch(deviceId, channelId, productId.toString(), null, null,
                        "WorkMode", currentActivity, ProgressListenerAlt(currentActivity))
            }
            return
        }
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        Router.getInstance().build("/DHDeviceModule/activity/DeviceWorkModeActivity")
                .with(bundle).navigation()
    }

    override fun savePassword(deviceId: String, password: String) {
        // Writes the password into the device cache with no completion callback.
        ProviderLocator.getDeviceCacheManager().updatePassword(deviceId, password, null)
    }

    override fun onActivityStart(activity: Activity?) {
    }

    override fun onActivityStop(activity: Activity?) {
    }

    override fun handleJsonEvent(json: String) {
    }

    override fun notifyChannelSettings(deviceId: String, channelId: String?) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        // The channel may be null here and is stored as such; openAlarmSettings passes "" for
        // multi-channel devices.
        bundle.putString("channel_id", channelId)
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            val intent = Intent(activity, NotificationsSettingActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun openChannelDetail(deviceId: String, channelId: String) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            // Opens NightVisionSettingActivity with both ids through the top Activity.
            val intent = Intent(activity, NightVisionSettingActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun openShareConfig(deviceId: String, channelId: String?, productId: String?, apId: String?, activity: Activity?, sharedId: String?, isDeviceBluetooth: Boolean?, deviceModelName: String?) {
        // The permission details page opens only after the cache gate; non-PaaS devices go to the
        // old settings page with DEV_SHARE_RIGHT instead.
        ensureDeviceThen(deviceId, productId, channelId, activity, DeviceSettingType.DEV_SHARE_RIGHT) {
            openPermissionDetailsPage(deviceId, channelId, productId, apId, activity, sharedId, isDeviceBluetooth, deviceModelName)
        }
    }

    override fun openPermissionDetails(deviceId: String, channelId: String?, productId: String?, apId: String?, activity: Activity?, sharedId: String?,
                                       isDeviceBluetooth: Boolean?, deviceModelName: String?, isNeedQueryDeviceInfo: Boolean) {
        // The flag chooses between going through the cache gate and opening the page directly.
        if (isNeedQueryDeviceInfo) {
            openShareConfig(deviceId, channelId, productId, apId, activity, sharedId, isDeviceBluetooth, deviceModelName)
            return
        }
        openPermissionDetailsPage(deviceId, channelId, productId, apId, activity, sharedId, isDeviceBluetooth, deviceModelName)
    }

    fun openSmartCruise(activity: Activity?, bundle: Bundle) {
        // The request code is read from the same bundle; Bundle.getInt returns 0 when the key is
        // absent.
        val deviceId = bundle.getString("device_id")
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device == null) {
            if (activity != null) {
                LoadingDialogHelper.show(activity)
            }
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            // RestoreCallback gets the original bundle so the call can be repeated after the load.
            ProviderLocator.getDeviceCacheManager().loadDevice(deviceId, RestoreCallback(activity, this, bundle))
            return
        }
        Router.getInstance().build("/DHDeviceModule/activity/SmartCruiseActivity")
                .with(bundle).navigation(activity, bundle.getInt("request_code"))
    }

    internal fun openDefenceSetting(activity: Activity?, bundle: Bundle) {
        val deviceId = bundle.getString("device_id")
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device == null) {
            if (activity != null) {
                LoadingDialogHelper.show(activity)
            }
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            // Same cache-then-navigate pattern as openSmartCruise, using DefenceSettingCallback.
            ProviderLocator.getDeviceCacheManager().loadDevice(deviceId, DefenceSettingCallback(activity, this, bundle))
            return
        }
        Router.getInstance().build("/DHDeviceModule/activity/DefenceSettingActivity")
                .with(bundle).navigation(activity, bundle.getInt("request_code"))
    }

    /**
     * handler is always this provider when called from openAlarmSubscribe.
     */
    private fun openAlarmSubscribeModule(productId: String?, deviceId: String, channelId: String, handler: DeviceApiProvider) {
        if (TextUtils.isEmpty(productId)) {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            // 100 becomes the request code for the DefenceSettingActivity route.
            bundle.putInt("request_code", 100)
            handler.openDefenceSetting(ActivityStack.getTopActivity(), bundle)
        } else {
            val currentActivity = ActivityStack.getTopActivity()
            if (currentActivity != null) {
                LoadingDialogHelper.show(currentActivity)
            }
            val jsonObject = JsonObject()
            jsonObject.addProperty("did", deviceId)
            jsonObject.addProperty("pid", productId)
            // The settings page tag is sent as Gson-built ext JSON, so the ids are escaped.
            jsonObject.addProperty("pageTag", "CMSettingDetail3CDA5F")
            val params = Gson().toJson(jsonObject)
            val url = String.format(
                    "common/startModule?mk=%s&mn=%s-common&ext=%s",
                    productId, productId, params)
            ActionHelper.doAction(ActivityStack.getTopActivity(), url, ToastFailCallback())
        }
    }

    /**
     * When the device is not cached, loadDevice's success re-enters this method so the cache
     * lookup runs again.
     */
    private fun openCustomRingConfig(activity: Activity?, deviceId: String, channelId: String) {
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device == null) {
            if (activity != null) {
                LoadingDialogHelper.show(activity)
            }
            AnalyticsReporter.getInstance()
                    .reportEvent("AbnormalEmpty", deviceId)
            ProviderLocator.getDeviceCacheManager().loadDevice(
                    deviceId, object : Callback<Any?> {
                override fun onFail(code: String?, message: String?) {
                    var errorTemp = message
                    // The loading dialog is dismissed only when an Activity was present to show
                    // it.
                    if (activity != null) {
                        LoadingDialogHelper.dismiss()
                    }
                    if (activity != null) {
                        if (errorTemp == null)
                            // A null failure message is replaced with the common timeout string.
                            errorTemp = AppContextHolder.getContext().resources.getString(R.string.mobile_common_bec_common_timeout)
                        // The toast is wrapped so that an exception while showing it is only
                        // printed.
                        try {
                            ToastUtils.show(errorTemp)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onSuccess(`object`: Any?) {
                    openCustomRingConfig(activity, deviceId, channelId)
                }
            }
            )
            return
        }
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("channel_id", channelId)
        // The relate type is always DHDevice.RelateType.reply on this path.
        bundle.putSerializable("TYPE", DHDevice.RelateType.reply)
        Router.getInstance().build("/DHDeviceModule/activity/CustomRingConfigActivity")
                .with(bundle).navigation(activity)
    }

    private fun openRelateChime(activity: Activity?, handler: DeviceApiProvider, deviceId: String, channelId: String?, productId: String?) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        // Empty optional ids are left out of the bundle, so RelateChimeActivity sees the keys
        // missing rather than empty.
        if (!channelId.isNullOrEmpty()) {
            bundle.putString("channel_id", channelId)
        }
        if (!productId.isNullOrEmpty()) {
            bundle.putString("product_id", productId)
        }
        if (activity != null) {
            val intent = Intent(activity, RelateChimeActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            DeviceApiKeys.getDeviceApiKey().e("gotoRelateChimePage，activity为空")
        }
    }

    /**
     * Mirrors openApConfig but uses the "PermissionDetails" module, adds sharedId, defaults a null
     * Bluetooth flag to false, and sets no phone-support value.
     */
    private fun openPermissionDetailsPage(deviceId: String, channelId: String?, productId: String?, apId: String?, activity: Activity?, sharedId: String?, isDeviceBluetooth: Boolean?, deviceModelName: String?) {
        if (activity == null) {
            DeviceApiKeys.getDeviceApiKey().e("goDevicePowerDetailPage，activity为空")
            return
        }

        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        val catalog = if (null != device) device.catalog else ""
        val startModule = StartRNDeviceShareModule<StartRNDeviceShareParam>()
        startModule.moduleName = "PermissionDetails"
        startModule.unpack = true
        startModule.debug = false
        val extendParam = StartRNDeviceShareParam()
        extendParam.deviceId = deviceId
        extendParam.productId = productId
        extendParam.deviceModelName = deviceModelName
        extendParam.sharedId = sharedId
        extendParam.deviceBluetooth = isDeviceBluetooth ?: false
        extendParam.devCatalog = catalog
        // As in openApConfig, the channel sent to the module is fixed at "0".
        extendParam.channelId = "0"
        startModule.setExtendParam(extendParam)
        if (activity is ILoadingControl) (activity as ILoadingControl).showLoading()
        ActionHelper.doAction(activity, startModule.getUrl(), DismissLoadingCallback(activity))
    }

    private fun openDeviceSettingPage(activity: Activity?, handler: DeviceApiProvider,
                                      deviceId: String, apId: String?) {  //打开设备设置页面
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("ap_id", apId)
        // The setting type is sent as the enum ordinal, so reordering DeviceSettingType changes
        // the value the page receives.
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", DeviceSettingType.DEV_SETTING.ordinal)
        if (activity != null) {
            val intent = Intent(activity, DeviceSettingActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            DeviceApiKeys.getDeviceApiKey().e("goApDetailPage，activity为空")
        }
    }

    private fun openCallRecordPage(activity: Activity?, handler: DeviceApiProvider,
                                   deviceId: String) {  //打开呼叫记录页面
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        if (activity != null) {
            val intent = Intent(activity, CallRecordActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            DeviceApiKeys.getDeviceApiKey().e("goCallRecordPage，activity为空")
        }
    }

    private fun openCloudUpgradePage(activity: Activity?, handler: DeviceApiProvider, deviceId: String, isAutoUpdate: Boolean,
                                     channelId: String?, productId: String?, apId: String?) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        // isAutoUpdate comes from openCloudUpgrade's isHomeFrom argument.
        bundle.putBoolean("IS_AUTO_UPDATE", isAutoUpdate)
        if (!channelId.isNullOrEmpty()) {
            bundle.putString("channel_id", channelId)
        }
        if (!productId.isNullOrEmpty()) {
            bundle.putString("product_id", productId)
        }
        if (!apId.isNullOrEmpty()) {
            bundle.putString("ap_id", apId)
        }
        if (activity != null) {
            val intent = Intent(activity, CloudUpgradeActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            DeviceApiKeys.getDeviceApiKey().e("goCloudUpgradePage，activity为空")
        }
    }

    internal fun openDevicePage(activity: Activity?, bundle: Bundle) {
        // The cache key is read back from the bundle's "device_id", so callers must put it there.
        val snCode = bundle.getString("device_id")
        val device = ProviderLocator.getDeviceCacheManager().getDevice(snCode)
        if (device == null) {
            if (activity is ILoadingControl) (activity as ILoadingControl).showLoading()
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", snCode)
            // OpenDeviceCallback gets the same bundle to start the page once loaded.
            ProviderLocator.getDeviceCacheManager().loadDevice(snCode, OpenDeviceCallback(activity, this, bundle))
            return
        }
        // The device module helper performs the actual start with the Activity and bundle.
        ProviderLocator.getDeviceModuleHelper().startDeviceActivity(activity, bundle)
    }

    private fun openCommonSubPage(activity: Activity?, deviceId: String, channelId: String, subPageType: String) {
        val currentActivity = orCurrentActivity(activity)
        if (currentActivity != null) {
            // The channel is defaulted to "0" when empty. Without a cached channel, no page opens.
            val channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, defaultChannel(channelId))
            if (channel != null) {
                val bundle = Bundle()
                bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", subPageType)
                bundle.putSerializable("DHCHANNEL_INFO", channel)
                currentActivity.startActivity(Intent(currentActivity, CommonSubPageActivity::class.java).putExtras(bundle))
            }
        }
    }

    private fun openLinkageList(activity: Activity?, handler: DeviceApiProvider, deviceId: String, channelId: String?, productId: String?, apId: String?) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        if (!channelId.isNullOrEmpty()) {
            bundle.putString("channel_id", channelId)
        }
        if (!productId.isNullOrEmpty()) {
            bundle.putString("product_id", productId)
        }
        if (!apId.isNullOrEmpty()) {
            bundle.putString("ap_id", apId)
        }
        if (activity != null) {
            val intent = Intent(activity, LinkageListActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            DeviceApiKeys.getDeviceApiKey().e("goLinkageListPage，activity为空")
        }
    }

    private fun openCloudStoragePage(activity: Activity?, channelId: String?, deviceId: String, productId: String?) {
        if (activity != null) {
            if (channelId.isNullOrEmpty()) {
                DeviceApiKeys.getDeviceApiKey().e("goCloudStoragePage，channelId is null")
                return
            }
            // DeviceUtils builds the URL from device, channel and product.
            var url = DeviceUtils.buildCloudStorageUrl(deviceId, channelId, productId)
            if (url.startsWith(lazyValue.value)) {
                // URLs with the stored prefix have their "###" placeholder replaced by the
                // channel-detail cloud storage tracking value and are dispatched as actions.
                ActionHelper.doAction(activity, url.replace("###", DeviceConstant.BURIED_POINT_CHANNEL_DETAIL_CLOUD_STORAGE))
            } else {
                url = "$url&enter_from=" + DeviceConstant.BURIED_POINT_CHANNEL_DETAIL_CLOUD_STORAGE
                // Other URLs carry the tracking value as enter_from and open in the web view with
                // request code 0, along with the support help URL from LocalConfig.
                Router.getInstance().build("/ReactNativeModule/activity/ImsWebViewActivity")
                    .withString("url", url)
                    .withString("product_id", productId)
                    .withString("DEVICE_SNCODE", deviceId)
                    .withString("CHANNEL_INDEX", channelId)
                    .withString("HELP_URL", LocalConfig.getInstance().getUrlByType("support"))
                    .navigation(activity, 0)
            }
        }
    }

    private fun openDeviceDetail(activity: Activity?, handler: DeviceApiProvider, deviceId: String) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        if (activity != null) {
            // Opens DeviceSettingActivity with only the device id.
            val intent = Intent(activity, DeviceDetailActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            DeviceApiKeys.getDeviceApiKey().e("goApDetailPage，activity为空")
        }
    }

    private fun openRnSettingModule(deviceId: String, channelId: String, productId: String?,
                                    nvrDeviceInfo: BasicDeviceInfo?) {
        val module = StartRNSettingModule<BaseStartRNExt>()
        // nvrAuthStatus == false (not null) means the sub-device is not authorized. In that case
        // the module targets the NVR's product and device, and the sub-device ids are sent as
        // unAuthorizedSub*. For example, sub-device D1/P1 under NVR N/NP gives moduleKey NP,
        // deviceId N and unAuthorizedSubDid D1.
        module.moduleKey = if (nvrDeviceInfo?.nvrAuthStatus == false) nvrDeviceInfo.nvrDevInfo?.productId else productId
        module.productId = if (nvrDeviceInfo?.nvrAuthStatus == false) nvrDeviceInfo.nvrDevInfo?.productId else productId
        module.unpack = true
        module.debug = false
        val ext = BaseStartRNExt()
        ext.deviceId = if (nvrDeviceInfo?.nvrAuthStatus == false) nvrDeviceInfo.nvrDevInfo?.deviceId else deviceId
        ext.productId = if (nvrDeviceInfo?.nvrAuthStatus == false) nvrDeviceInfo.nvrDevInfo?.productId else productId
        ext.channelId = channelId
        if (nvrDeviceInfo?.nvrAuthStatus == false) {
            // The unauthorized case uses the "common" module and the "Subsettingpage" tag.
            module.moduleName = "common"
            ext.pageTag = "Subsettingpage"
            ext.unAuthorizedSubPid = productId
            ext.unAuthorizedSubDid = deviceId
            ext.unAuthorizedSubCid = channelId
        }
        ext.language = ProviderLocator.getAppProvider().getAppLanguage()
        // The share role is looked up with the caller's own ids, not the NVR's.
        ext.shareStatus = BasicInfoCacheManager.getChannelRole(productId, deviceId, channelId)
        ext.account = UserSession.getInstance().getAccount()
        module.extendParam = ext
        val currentActivity = ActivityStack.getTopActivity()
        // The loading dialog is shown on the top Activity before dispatch; LogFailCallback
        // receives any failure.
        LoadingDialogHelper.show(currentActivity)
        ActionHelper.doAction(ActivityStack.getTopActivity(), module.url, LogFailCallback())
    }

    private fun openUnsupportedPage(act: Activity, deviceId: String) {}

    private fun orCurrentActivity(activity: Activity?): Activity? {
        // The given Activity wins. The stack top is only a fallback and can also be null.
        return activity ?: ActivityStack.getTopActivity()
    }

    private fun openVolumeConfig(act: Activity, deviceId: String) {
        val intent = Intent(act, VolumeConfigActivity::class.java)
        intent.putExtra("device_id", deviceId)
        act.startActivity(intent)
    }

    private fun defaultChannel(channelId: String?): String {
        // For example, null or "" gives "0" and "3" stays "3".
        return if (TextUtils.isEmpty(channelId)) "0" else channelId.orEmpty()
    }

    private fun startDiscovery(onStartAction: () -> Unit, ip: String) {
        // The flag is cleared before discovery starts, so a device found in an earlier round
        // cannot suppress this round's not-found action.
        discovering = false
        onStartAction.invoke()
        DeviceDiscovery.start(ip)
    }

    private fun stopDiscovery(onNotFoundAction: () -> Unit, onStopAction: () -> Unit) {
        // The order is: not-found action (if nothing was found), then DeviceDiscovery.Stop(), then
        // the caller's stop action.
        if (!discovering) {
            onNotFoundAction.invoke()
        }
        DeviceDiscovery.Stop()
        onStopAction.invoke()
    }

    private fun openSdCardPage(deviceId: String, productId: String?, capacityArray: LongArray?, activity: Activity?) {
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        if (!productId.isNullOrEmpty()) {
            bundle.putString("product_id", productId)
        }
        if (capacityArray != null) {
            // A null capacity array leaves SDCARD_CAPACITY out of the bundle; the cached-state
            // path passes {0, 0}.
            bundle.putLongArray("SDCARD_CAPACITY", capacityArray)
        }
        if (activity != null) {
            val intent = Intent(activity, LocalStorageActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            DeviceApiKeys.getDeviceApiKey().e("goSdCardPage，activity为空")
        }
    }

    private fun ensureProductThen(deviceId: String, productId: String?, channelId: String?,
                                  activity: Activity?, oldDeviceType: DeviceSettingType? = null,
                                  block: () -> Unit) {
        // A product id skips the cache entirely and runs the block at once.
        if (!productId.isNullOrEmpty()) {
            block.invoke()
            return
        }
        val cachedDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (cachedDevice == null) {
            if (activity is ILoadingControl) {
                activity.showLoading()
            }
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            // BlockCallback is given the block and the Activity whose loading indicator was shown;
            // it never applies the non-PaaS redirect.
            ProviderLocator.getDeviceCacheManager().loadDevice(
                    deviceId, BlockCallback(activity, block)
            )
            return
        }
        block.invoke()
    }

    private fun ensureDeviceThen(deviceId: String, productId: String?, channelId: String?,
                                 activity: Activity?, oldDeviceType: DeviceSettingType? = null,
                                 block: () -> Unit) {
        // As in ensureProductThen, a product id runs the block at once with no cache check.
        if (!productId.isNullOrEmpty()) {
            block.invoke()
            return
        }
        val deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (deviceInfo == null) {
            if (activity is ILoadingControl) {
                (activity as ILoadingControl).showLoading()
            }
            AnalyticsReporter.getInstance().reportEvent("AbnormalEmpty", deviceId)
            // DeviceCheckCallback receives the block and ids so it can continue the flow once the
            // device loads.
            ProviderLocator.getDeviceCacheManager().loadDevice(
                    deviceId, DeviceCheckCallback(activity, block, deviceId, channelId)
            )
            return
        }
        // 非 PaaS 设备走旧设备模块的设置页
        if (deviceInfo.isNonPaasDevice) {
            val settingProvider = Router.getInstance().build("/OldDeviceModule/activity/SettingActivity")
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            if (!channelId.isNullOrEmpty()) bundle.putString("channel_id", channelId)
            // The setting type travels as its enum ordinal, so reordering DeviceSettingType
            // changes the value the old module reads.
            if (oldDeviceType != null) bundle.putInt(
                    "DEVICE_SETTING_TYPE_PARAM",
                    oldDeviceType.ordinal
            )
            // Request code 0; the block is not run for non-PaaS devices.
            settingProvider.with(bundle).navigation(activity, 0)
            return
        }
        block.invoke()
    }
}
