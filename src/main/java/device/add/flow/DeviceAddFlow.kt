/*
 * Fills the shared IotDeviceAddState with host-app callbacks and an IotDeviceAddInfo, then opens
 * the IoT module's StartActivity, which reads both from that shared state. The public entry points
 * (section add, fragment, activity, batch and self-unbind) lead into two private builders.
 * startDeviceAdd fills the info from a DeviceAddInfo, and startSelfUnbindFlow fills it from a
 * SelfUnbindParam. Both register lambdas that capture the current host activity, fragment and
 * info, and both set the info before launching StartActivity. Module results come back through
 * these lambdas as EventBus events, navigator calls and URL actions. Report callbacks turn an
 * IotDeviceAddReport into analytics records, and every record is built inside its own try/catch so
 * that a failure in one record does not stop the others.
 */
package device.add.flow

import app.config2.ServerSettings
import app.host.UserSession
import app.calvarex.IotDeviceAddState
import app.calvarex.currentLocaleTag
import app.provider.ProviderLocator
import app.util3.UrlUtils
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.BatchDevice
import com.mm.android.business.event.BusinessEvent
import com.mm.android.deviceaddmodule.dispatch.entity.SelfUnbindParam
import com.mm.android.deviceaddmodule.entity.SectionAddInfo
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator
import com.mm.android.deviceaddmodule.helper.DeviceAddUrls
import com.mm.android.deviceaddmodule.iot.FreeStrategyEntity
import com.mm.android.deviceaddmodule.model.DeviceAddModel
import com.mm.android.deviceaddmodule.report.ClientConnectData
import com.mm.android.deviceaddmodule.report.DeviceBindData
import com.mm.android.deviceaddmodule.report.DeviceBindDataNew
import com.mm.android.deviceaddmodule.report.DeviceBindGpsData
import com.mm.android.deviceaddmodule.report.DeviceBleConnectData
import com.mm.android.deviceaddmodule.report.DeviceGuideData
import com.mm.android.deviceaddmodule.report.DeviceScreenData
import com.mm.android.deviceaddmodule.report.DeviceSoftApConnectData
import com.mm.android.deviceaddmodule.report.PlatformConnectData
import com.mm.android.iotdeviceadd.IotDeviceAddInfo
import com.mm.android.iotdeviceadd.IotDeviceAddReport
import com.mm.android.iotdeviceadd.entity.OEMNetworkConfigInfo
import com.mm.android.iotdeviceadd.helper.isNotEmptyText
import com.mm.android.iotdeviceadd.helper.isSmartLifePackage
import com.mm.android.iotdeviceadd.module.StartActivity
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo
import utils.ActivityStack
import appcontext.AppContextHolder
import errors.ErrorMessages
import events.BindEvent
import storage.JsonUtils as JsonUtil
import kotlin.jvm.internal.Ref
import location.PhoneLocation
import logging.Logger
import network.ApiClient
import melrinix.FunctionConfigManager
import org.greenrobot.eventbus.EventBus
import utils.LocalStorageUtils
import logging.NamedLogger
import util.AuthUtils
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Device add orchestration: prepares IotDeviceAddState and launches the IoT device-add module.
 */
object DeviceAddFlow {

    /**
     * Registers the IotDeviceAddState callbacks shared by the device-add entry points.
     */
    @JvmStatic
    fun initialize() {
        // The module's SaaS requests go to ApiClient's post method, and the module's own timeout
        // is passed along unchanged.
        IotDeviceAddState.setSaasRequestHandler { req, timeout -> ApiClient.getInstance().post(req, timeout) }
        // Error text is resolved against the application context from AppContextHolder, so it does
        // not need any activity to be alive.
        IotDeviceAddState.setErrorTipProvider { e ->
            ErrorMessages.getErrorMessage(e, AppContextHolder.getContext())
        }
        // The device-list JSON is put into a Bundle under the key "deviceList". Receivers of
        // DEVICE_LIST_RECV have to read that exact key.
        IotDeviceAddState.setRefreshHomeCallback { deviceListJson ->
            val bundle = Bundle().apply { putString("deviceList", deviceListJson) }
            EventBus.getDefault().post(BusinessEvent(BusinessEvent.DEVICE_LIST_RECV, bundle))
        }
        // Returning home means opening the main activity from whichever activity the module passes
        // in.
        IotDeviceAddState.setGotoHomeCallback { activity -> ProviderLocator.getAppProvider().openMainActivity(activity) }
        // The GPS provider returns PhoneLocation's current location array as it is. startDeviceAdd
        // reads index 0 as longitude and index 1 as latitude.
        IotDeviceAddState.setGpsInfoProvider { PhoneLocation.getInstance().getLocation() }
        // The SoftAP gray flag returns a constant true, so the module sees this feature as enabled
        // on every call.
        IotDeviceAddState.setSoftApGrayFlag { true }
        IotDeviceAddState.setGotoUpgradeAction { activity -> LocalStorageUtils.gotoUpgrade(activity) }
        IotDeviceAddState.setEncryptIv { ServerSettings.getInstance().getEncryptIv() }
        // RECEIVER_NOT_EXPORTED only exists from API 33 (TIRAMISU). On those versions the receiver
        // is registered as not exported, so other apps cannot send broadcasts to it. Older
        // versions use the overload that takes no flags.
        IotDeviceAddState.setRegisterBroadcastAction { activity, receiver, filter ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(receiver, filter)
            }
        }
        // initialize leaves the module in normal add mode. startSelfUnbindFlow is the only method
        // here that sets this flag to true.
        IotDeviceAddState.setSelfUnbind(false)
    }

    /**
     * Starts the self-unbind / device-reset flow.
     */
    @JvmStatic
    fun startSelfUnbind(activity: Activity, param: SelfUnbindParam) {
        // This passes the call through unchanged. All of the setup happens in startSelfUnbindFlow.
        startSelfUnbindFlow(activity, param)
    }

    /**
     * Opens the IoT free-trial page for the device.
     */
    @JvmStatic
    fun openFreeTrialPage(openActivity: FragmentActivity?, deviceAddInfo: DeviceAddInfo) {
        // EXIT_DEVICE_ADD is posted before the main activity opens, so listeners can close the add
        // screens before the free-trial action runs.
        EventBus.getDefault().post(BindEvent(BindEvent.EXIT_DEVICE_ADD))
        ProviderLocator.getAppProvider().openMainActivity(openActivity)
        try {
            // The action string is the free-trial scheme with the JSON of the entity appended
            // directly after it. Any exception thrown while getting the URL, serialising the
            // entity or dispatching the action is logged below.
            val scheme = DeviceAddUrls.getFreeTrialUrl()
            val entity = FreeStrategyEntity().apply {
                deviceId = deviceAddInfo.getDeviceSn()
                productId = deviceAddInfo.getProductId()
                // The current locale tag is sent as lan so the free-trial page can pick its
                // language.
                lan = currentLocaleTag()
                enter_from = "AddDevice_FreeTrial_Activate"
            }
            ActionHelper.doAction(openActivity, scheme + JsonUtil.toJson(entity))
        } catch (e: Exception) {
            // When this catch runs, the exit event has already been posted and the main activity
            // already opened. Only the free-trial action is skipped.
            Logger.error("316661", e.message, e)
        }
    }

    /**
     * This works like openFreeTrialPage but takes the raw SN and product id from the module
     * callback. A null SN or pid is sent as an empty string.
     */
    private fun openFreeTrialBySn(openActivity: FragmentActivity?, sn: String?, pid: String?) {
        EventBus.getDefault().post(BindEvent(BindEvent.EXIT_DEVICE_ADD))
        ProviderLocator.getAppProvider().openMainActivity(openActivity)
        try {
            val scheme = DeviceAddUrls.getFreeTrialUrl()
            val entity = FreeStrategyEntity().apply {
                deviceId = sn ?: ""
                productId = pid ?: ""
                lan = currentLocaleTag()
                enter_from = "AddDevice_FreeTrial_Activate"
            }
            ActionHelper.doAction(openActivity, scheme + JsonUtil.toJson(entity))
        } catch (e: Exception) {
            Logger.error("316661", e.message, e)
        }
    }

    /**
     * Reads OEM SoftAP / BLE config from FunctionConfigManager.
     *
     * @param activity  Not used.
     */
    private fun buildPelraNia(activity: FragmentActivity?): OEMNetworkConfigInfo = OEMNetworkConfigInfo().apply {
        // Four fields are read from FunctionConfigManager. softApPre and softRule hold the SoftAP
        // hotspot prefix and model, and blePre and bleRule hold the BLE ones.
        softApPre = FunctionConfigManager.getInstance().getIotSoftapHotspotPrefix()
        softRule = FunctionConfigManager.getInstance().getIotSoftapHotspotModel()
        blePre = FunctionConfigManager.getInstance().getIotBleHotspotPrefix()
        bleRule = FunctionConfigManager.getInstance().getIotBleHotspotModel()
    }

    // ── startSectionAdd ───────────────────────────────────────────────────────

    /**
     * Starts IoT device-add for a section add.
     *
     * @param deviceAddInfo  Source configuration DTO.
     * @param fragment       Fragment that owns this call.
     * @param sectionAddInfo Section add metadata.
     */
    @JvmStatic
    fun startSectionAdd(deviceAddInfo: DeviceAddInfo,
                        fragment: Fragment,
                        sectionAddInfo: SectionAddInfo) {
        // A section add starts with an empty discovered-device list and isScan false. It is the
        // only entry point that passes a SectionAddInfo, and that is what enables the section
        // branch in startDeviceAdd.
        startDeviceAdd(
            deviceAddInfo       = deviceAddInfo,
            fragment            = fragment,
            activity            = fragment.activity,
            discoverDeviceList  = ArrayList(),
            isScan              = false,
            sectionAddInfo      = sectionAddInfo,
            isFromBindByMePage  = false
        )
    }

    // ── startSelfUnbind ───────────────────────────────────────────────────────

    /**
     * Fills IotDeviceAddInfo from the SelfUnbindParam, registers the callbacks StartActivity
     * needs, switches IotDeviceAddState to self-unbind mode and opens StartActivity.
     *
     * @param activity  Host activity that launches the sub-flow.
     */
    private fun startSelfUnbindFlow(activity: Activity, param: SelfUnbindParam) {
        // supportSelfUnBind marks the info for the self-unbind path. snVisible is true only when
        // the param carries a non-empty device id.
        val info = IotDeviceAddInfo().apply {
            supportSelfUnBind = true
            sn = param.deviceId
            pid = param.productId
            selfServiceRandomCode = param.selfServiceRandomCode
            snVisible = isNotEmptyText(param.deviceId)
            isBleNetConfigGray = true
            // The identify security code is written into both sc and deviceScCode. startDeviceAdd
            // fills both of these fields from the same source in the same way.
            sc = param.identifySecurityCode
            deviceScCode = param.identifySecurityCode
            // buildPelraNia ignores its argument, so passing null here reads the same OEM config
            // as a normal add.
            pelraNia = buildPelraNia(null)
            // Null server-entry values become "" or an empty list, so the module always gets
            // non-null host, port and secondary values. The primary entry URL is passed on exactly
            // as returned.
            iotEntryUrlV2 = UserSession.getInstance().getServerInfo().getIotEntryUrlV2()
            iotEntryUrlV2Host = UserSession.getInstance().getServerInfo().getIotEntryUrlV2Host() ?: ""
            iotEntryUrlV2Port = UserSession.getInstance().getServerInfo().getIotEntryUrlV2Port() ?: ""
            iotEntryUrlV2SecondaryHost = UserSession.getInstance().getServerInfo().regImsAddr ?: ""
            iotEntryUrlV2SecondaryPort = UserSession.getInstance().getServerInfo().regImsPorts
                ?: emptyList()
        }

        // The info is stored before StartActivity is launched below, because that activity reads
        // its input from IotDeviceAddState and not from Intent extras.
        IotDeviceAddState.setAddInfo(info)
        // The broadcast, home, SaaS and error callbacks are registered again here, with the same
        // behaviour as in initialize, so this flow does not depend on initialize having run.
        IotDeviceAddState.setRegisterBroadcastAction { act, receiver, filter ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                act.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                // This branch only runs below API 33, where the overload without flags is the one
                // available. The annotation silences the lint warning about the missing flag.
                @Suppress("UnspecifiedRegisterReceiverFlag")
                act.registerReceiver(receiver, filter)
            }
        }
        IotDeviceAddState.setGotoHomeCallback { act ->
            ProviderLocator.getAppProvider().openMainActivity(act)
        }
        IotDeviceAddState.setSaasRequestHandler { req, timeout ->
            ApiClient.getInstance().post(req, timeout)
        }
        IotDeviceAddState.setErrorTipProvider { exception ->
            ErrorMessages.getErrorMessage(exception, AppContextHolder.getContext())
        }
        // The GPS lambda is registered through setSetGpsAction, which is a different setter from
        // the setGpsInfoProvider used in initialize. startDeviceAdd uses setSetGpsAction as well.
        IotDeviceAddState.setSetGpsAction { PhoneLocation.getInstance().getLocation() }
        // When the module finishes, EXIT_DEVICE_ADD is posted and the main activity is opened from
        // the activity that started this flow, which the lambda captured.
        IotDeviceAddState.setOnFinishCallback {
            EventBus.getDefault().post(BindEvent(BindEvent.EXIT_DEVICE_ADD))
            ProviderLocator.getAppProvider().openMainActivity(activity)
        }
        // The flag is set to true right before the launch. startDeviceAdd and initialize both set
        // it back to false, so any later normal add clears it.
        IotDeviceAddState.setSelfUnbind(true)
        // The Intent has no extras. All input, including the self-unbind mode, reaches
        // StartActivity through IotDeviceAddState.
        activity.startActivity(Intent(activity, StartActivity::class.java))
    }

    // ── startDeviceAdd (private) ──────────────────────────────────────────────

    /**
     * Fills IotDeviceAddInfo, registers the device-add callbacks on IotDeviceAddState and
     * opens StartActivity from the host activity.
     */
    private fun startDeviceAdd(deviceAddInfo: DeviceAddInfo,
                               fragment: Fragment?,
                               activity: FragmentActivity?,
                               discoverDeviceList: List<BatchDevice>,
                               isScan: Boolean,
                               sectionAddInfo: SectionAddInfo?,
                               isFromBindByMePage: Boolean) {
        // The location is read once, when the flow starts. Later GPS requests from the module go
        // through the callback registered below instead.
        val locationArray = PhoneLocation.getInstance().getLocation()
        // The ObjectRef holds the host activity that the lambdas below share. Whatever value it
        // has after the next check is the activity they use.
        val activityRef = Ref.ObjectRef<FragmentActivity?>()
        activityRef.element = activity
        // If a fragment is given, its activity replaces the activity argument, even when that
        // activity is null. A detached fragment therefore leaves no host, and in that case
        // StartActivity is not launched.
        if (fragment != null) {
            activityRef.element = fragment.activity
        }

        val info = IotDeviceAddInfo()
        // buildPelraNia reads the same FunctionConfigManager values whatever activity is passed to
        // it.
        info.pelraNia              = buildPelraNia(activityRef.element)
        info.iotEntryUrlV2          = UserSession.getInstance().getServerInfo().getIotEntryUrlV2()
        info.iotEntryUrlV2Host      = UserSession.getInstance().getServerInfo().getIotEntryUrlV2Host() ?: ""
        info.iotEntryUrlV2Port      = UserSession.getInstance().getServerInfo().getIotEntryUrlV2Port() ?: ""
        info.iotEntryUrlV2SecondaryHost = UserSession.getInstance().getServerInfo().regImsAddr ?: ""
        info.iotEntryUrlV2SecondaryPort = UserSession.getInstance().getServerInfo().regImsPorts
            ?: emptyList()
        // The secondary host and port are logged right after being resolved, so the logs show
        // which fallback values the module received.
        NamedLogger.tag("354099").info("host：" + info.iotEntryUrlV2SecondaryHost)
        NamedLogger.tag("354099").info("port:" + info.iotEntryUrlV2SecondaryPort)
        // snVisible is true only for a non-null, non-empty SN. It decides whether the SoftAP,
        // guide, client-connect and screen reports are sent.
        info.snVisible              = !deviceAddInfo.getDeviceSn().isNullOrEmpty()
        info.sn                     = deviceAddInfo.getDeviceSn() ?: ""
        info.pid                    = deviceAddInfo.getProductId()
        // A null security code becomes "" in both sc and deviceScCode.
        info.sc                     = deviceAddInfo.getSc() ?: ""
        info.deviceScCode           = deviceAddInfo.getSc() ?: ""
        // getOrNull avoids an index error, but a missing entry still becomes the text "null"
        // through toString. For example, an empty location array sets both longitude and latitude
        // to "null".
        info.longitude              = locationArray.getOrNull(0).toString()
        info.latitude               = locationArray.getOrNull(1).toString()
        info.isOfflineConfig        = deviceAddInfo.isWifiOfflineMode()
        info.isSupportBatchAdd      = deviceAddInfo.isSupportBatchAdd()
        // This is the default taken from DeviceAddInfo. The section branch below can replace it.
        info.defaultCommunication   = deviceAddInfo.getDefaultCommunication() ?: ""
        info.discoverDeviceList     = discoverDeviceList

        // This branch only runs for startSectionAdd, which is the only caller that passes a
        // non-null SectionAddInfo.
        if (sectionAddInfo != null) {
            info.sectionProductIds    = deviceAddInfo.getSectionProductIds() ?: ArrayList()
            info.isSectionAdd         = true
            info.sectionIcon          = deviceAddInfo.getSectionIcon()
            info.sectionName          = deviceAddInfo.getDeviceDefaultName()
            info.isSupportApSectionAdd = sectionAddInfo.isSupportApSectionAdd()
            // When there is no IoT model info, the section fields stay at their IotDeviceAddInfo
            // defaults, except the ones set just above.
            if (sectionAddInfo.getDevIotModelInfo() != null) {
                // sectionIdentity takes the identifier of the default network config, or "" when
                // there is no default config.
                info.sectionIdentity = if ((sectionAddInfo.getDevIotModelInfo().getDefaultNetworkConfig() != null)) {
                    sectionAddInfo.getDevIotModelInfo().getDefaultNetworkConfig().getIdentifier()
                } else {
                    ""
                }
                // identifier and communicate are both joined with commas in the same order, so
                // their positions match. For example, configs (A, wifi) and (B, ble) give
                // identifier "A,B" and communicate "wifi,ble".
                info.identifier = sectionAddInfo.getDevIotModelInfo().getNetworkConfig()
                    .joinToString(",") { it.getIdentifier() }
                // This replaces the DeviceAddInfo default set earlier. If the model has no default
                // config, the value becomes "", even if DeviceAddInfo had given a non-empty one.
                info.defaultCommunication = sectionAddInfo.getDevIotModelInfo().getDefaultNetworkConfig()?.getCommunicate() ?: ""
                info.communicate = sectionAddInfo.getDevIotModelInfo().getNetworkConfig()
                    .joinToString(",") { it.getCommunicate() }
            }
        }

        // BLE network config is always marked gray here, as it is in startSelfUnbindFlow.
        info.isBleNetConfigGray = true
        Logger.debug("316661", "isBleNetConfigGray--" + info.isBleNetConfigGray)

        // A password is only looked up when this product id and SN are in the basic-info cache.
        // For an uncached device, devicePassword is not set.
        val existing = BasicInfoCacheManager.getBasicDevice(deviceAddInfo.getProductId(), deviceAddInfo.getDeviceSn())
        if (existing != null) {
            var password = existing.getDevicePassword()
            // If the cached device has an empty password, the device module helper is asked for
            // one using the same product id and SN.
            if (TextUtils.isEmpty(password)) {
                password = ProviderLocator.getDeviceModuleHelper()
                    .getDevicePassword(deviceAddInfo.getProductId(), deviceAddInfo.getDeviceSn())
            }
            // Only a non-empty password is turned into an auth header, built from the server's
            // encrypt IV, the password and the SN. The plain password is never stored in the info.
            if (!TextUtils.isEmpty(password)) {
                info.devicePassword =
                    AuthUtils.buildAuthHeader(
                        ServerSettings.getInstance().getEncryptIv(), password, deviceAddInfo.getDeviceSn()
                    )
            }
        }

        // ── Global callbacks ──
        IotDeviceAddState.setSaasRequestHandler { req, timeout -> ApiClient.getInstance().post(req, timeout) }
        // The SaaS and error callbacks have the same bodies as in initialize. Registering them
        // here keeps every add flow independent of initialize.
        IotDeviceAddState.setErrorTipProvider { e -> ErrorMessages.getErrorMessage(e, AppContextHolder.getContext()) }

        // The fragment and isScan from this call are captured, so handleNextStep navigates
        // relative to the screen that started the flow.
        IotDeviceAddState.setBindByOtherAction { nextStep, bindAccount, deviceModelPicUrl, autoProgress, status ->
            handleNextStep(fragment, isScan, nextStep, bindAccount, deviceModelPicUrl, autoProgress, status)
        }

        // Progress steps are passed to DeviceAddNavigator with the captured fragment. This
        // fragment is null when startDeviceAddFromActivity started the flow, or when
        // startBatchDeviceAdd was given no fragment.
        IotDeviceAddState.setProgressCallback { progress -> DeviceAddNavigator.goStep(fragment, progress) }

        // The module's message is URL-encoded so it can be used as the errorReminder query value.
        // The alert dialog action is dispatched from the current host activity.
        IotDeviceAddState.setMessageCallback { msg ->
            ActionHelper.doAction(
                activityRef.element,
                "lc://common/alertErrorDialog?errorReminder=" + UrlUtils.encodeUrl(msg)
            )
        }

        // The finish callback posts EXIT_DEVICE_ADD and then opens the main activity from the
        // shared host reference.
        IotDeviceAddState.setOnFinishCallback {
            EventBus.getDefault().post(BindEvent(BindEvent.EXIT_DEVICE_ADD))
            ProviderLocator.getAppProvider().openMainActivity(activityRef.element)
        }

        // The offline path also posts DEVICE_ADD_FINISHED between the exit event and opening the
        // main activity. The argument from the module is ignored.
        IotDeviceAddState.setOnOfflineCallback { _ ->
            EventBus.getDefault().post(BindEvent(BindEvent.EXIT_DEVICE_ADD))
            EventBus.getDefault().post(BusinessEvent(BusinessEvent.DEVICE_ADD_FINISHED))
            ProviderLocator.getAppProvider().openMainActivity(activityRef.element)
        }

        IotDeviceAddState.setRegisterBroadcastAction { act, receiver, filter ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                act.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                act.registerReceiver(receiver, filter)
            }
        }

        // A non-empty next-step URL is dispatched from the host before the exit event, so that
        // action starts while the add screens are still present. Exit and home then happen in
        // every case.
        IotDeviceAddState.setBindResultCallback { response, _ ->
            if (!TextUtils.isEmpty(response.getNextStepUrl())) {
                ActionHelper.doAction(activityRef.element, response.getNextStepUrl())
            }
            EventBus.getDefault().post(BindEvent(BindEvent.EXIT_DEVICE_ADD))
            ProviderLocator.getAppProvider().openMainActivity(activityRef.element)
        }

        // This callback looks up an activity named "MainActivity" in ActivityStack and runs the
        // URL there through ActionHelper.execute instead of from the host. If no such activity
        // exists or the URL is empty, only the exit and home steps run.
        IotDeviceAddState.setJumpNextStepCallback { nextStepUrl ->
            val mainActivity = ActivityStack.findActivity("MainActivity")
            if (mainActivity != null && !TextUtils.isEmpty(nextStepUrl)) {
                ActionHelper.execute(mainActivity, nextStepUrl)
            }
            EventBus.getDefault().post(BindEvent(BindEvent.EXIT_DEVICE_ADD))
            ProviderLocator.getAppProvider().openMainActivity(activityRef.element)
        }

        // The SN and pid from the module open the free-trial page through openFreeTrialBySn, using
        // the current host.
        IotDeviceAddState.setStringPairCallback { sn, pid ->
            openFreeTrialBySn(activityRef.element, sn, pid)
        }
        IotDeviceAddState.setRefreshHomeCallback { deviceListJson ->
            val bundle = Bundle().apply { putString("deviceList", deviceListJson) }
            EventBus.getDefault().post(BusinessEvent(BusinessEvent.DEVICE_LIST_RECV, bundle))
        }
        // This dispatches from the activity argument and not from activityRef. For
        // startBatchDeviceAdd with a fragment, these two can be different activities. Errors from
        // the URL lookup or the dispatch are logged.
        IotDeviceAddState.setDownloadRnAction {
            try {
                ActionHelper.doAction(activity, DeviceAddUrls.getProductUrl() + deviceAddInfo.getProductId())
            } catch (e: Exception) {
                Logger.error("316661", e.message, e)
            }
        }
        IotDeviceAddState.setSetGpsAction { PhoneLocation.getInstance().getLocation() }
        IotDeviceAddState.setEncryptIv { ServerSettings.getInstance().getEncryptIv() }

        // ── Report callbacks ─────────────────────────────────────────────────
        // Each report swallows its own exceptions.
        IotDeviceAddState.setOnReportCallback { report -> reportCalvaRexResult(info, report) }
        // The platform and screen reports receive the same info object that is stored in
        // IotDeviceAddState below, so they see the same snVisible and isOfflineConfig values.
        IotDeviceAddState.setOnPlatformReportCallback { report -> reportPlatformResult(info, report) }
        IotDeviceAddState.setOnScreenReportCallback { report -> reportScreenResult(info, report) }

        // The add info is set before StartActivity is opened so it can read it on creation.
        IotDeviceAddState.setAddInfo(info)

        // When there is no host activity, nothing is launched. The info and all the callbacks
        // registered above still stay in IotDeviceAddState.
        val host = activityRef.element
        if (host != null) {
            // Tells the sub-module whether this is a scan flow; set before creating the activity.
            StartActivity.Companion.setFromScan(isScan)
            // The Intent has no extras. The scan flag and the add info reach StartActivity through
            // the static state set before this call.
            host.startActivity(Intent(host, StartActivity::class.java))
        }

        // 重置密码操作: posts deviceName/did/pid/password to the host via EventBus.
        IotDeviceAddState.setNotifyResetPasswordCallback { addInfo ->
            val bundle = Bundle().apply {
                // These Bundle keys are what DEVICE_ADD_RESET_PASSWORD receivers read. The "did"
                // key holds the module's sn, and the "password" key holds its sc.
                putString("deviceName", addInfo.deviceName)
                putString("did", addInfo.sn)
                putString("pid", addInfo.pid)
                putString("password", addInfo.sc)
            }
            // The event is identified by a string literal, not a BusinessEvent constant, so
            // receivers must match this exact text.
            EventBus.getDefault().post(BusinessEvent("DEVICE_ADD_RESET_PASSWORD", bundle))
        }

        // Reports SoftAP / BLE connect data via DeviceSoftApConnectData / DeviceBleConnectData.
        IotDeviceAddState.setRefreshHomeCallbackWithReport { report -> reportSoftApAndBle(info, report) }

        // 引导页耗时: reports guide-page dwell time via DeviceGuideData.
        IotDeviceAddState.setOnGuideReportCallback { report -> reportGuide(info, report) }
        // The flag is set after the launch request. startActivity only queues the launch, so the
        // flag is false by the time StartActivity is created. This also clears any earlier
        // self-unbind mode.
        IotDeviceAddState.setSelfUnbind(false)
    }

    /**
     * Routes the user after a bind check: the bound states open their pages and mark the result
     * as "binded", any other step marks it as "success".
     */
    private fun handleNextStep(fragment: Fragment?,
                               isScan: Boolean,
                               nextStep: String,
                               bindAccount: String,
                               deviceModelPicUrl: String,
                               autoProgress: Boolean,
                               status: String) {
        // Four next-step values count as "already bound": deviceInJoinedFamily, deviceInBeShared,
        // bindByOther and bindByMe. Every other value, including an unknown one, is treated as a
        // successful add.
        when (nextStep) {
            "deviceInJoinedFamily", "deviceInBeShared", "bindByOther", "bindByMe" -> {
                // For bindByOther, the bind account and status are stored in DeviceAddModel's
                // shared DeviceAddInfo before navigating, so the bind-by-other page can read them.
                // The page is opened with the number 1002 and the autoProgress flag.
                if (nextStep == "bindByOther") {
                    DeviceAddModel.getInstance().getDeviceAddInfo().setBindAcount(bindAccount)
                    DeviceAddModel.getInstance().getDeviceAddInfo().setStatus(status)
                    DeviceAddNavigator.goBindByOther(fragment, 1002, autoProgress)
                } else {
                    // The other bound states open the bound page with the model picture URL, the
                    // step name, isScan, and the SN and product id from DeviceAddModel. The next
                    // argument is passed as an empty string.
                    val addInfo = DeviceAddModel.getInstance().getDeviceAddInfo()
                    DeviceAddNavigator.goBound(deviceModelPicUrl, nextStep, isScan, addInfo.getDeviceSn(),
                        addInfo.getProductId(), "", fragment)
                }
                // Both branches clear the adding flag. Only the recorded result differs: "binded"
                // here and "success" below.
                DeviceAddHelper.BindState.setResult("binded")
                DeviceAddHelper.setAdding(false)
            }
            else -> {
                DeviceAddHelper.BindState.setResult("success")
                DeviceAddHelper.setAdding(false)
            }
        }
    }

    /**
     * Reports the SoftAP / BLE connect results after a device-add attempt.
     */
    private fun reportSoftApAndBle(info: IotDeviceAddInfo, report: IotDeviceAddReport) {
        try {
            // A SoftAP record needs a non-empty connect way and a visible SN. The BLE record below
            // only needs a non-empty result, so both records can be sent for one report. Total
            // time is the end time minus the start time, so a start of 1000 and an end of 4500
            // give 3500.
            if (isNotEmptyText(report.getSoftApConnect().getConnectWay()) && info.snVisible) {
                DeviceSoftApConnectData()
                    .setDid(report.getDid())
                    .setPid(report.getPid())
                    .setRequestId(report.getRequestId())
                    .setOffline_config(if (info.isOfflineConfig) 1 else 0)
                    .setRes(report.getSoftApConnect().getRes())
                    .setConnect_way(report.getSoftApConnect().getConnectWay())
                    .setScan_time(report.getSoftApConnect().getScanTime().toInt())
                    .setConnect_count(report.getSoftApConnect().getConnectCount())
                    .setConnect_total_time((report.getSoftApConnect().getEndTime() - report.getSoftApConnect().getStartTime()).toInt())
                    .setRequest_wifi_time(report.getSoftApConnect().getRequestWifiTime().toInt())
                    .setFailDesc(report.getSoftApConnect().getFailDesc()?.name)
                    .setPlan_type("[SoftAp_B]")
                    .setSoftApConfigType(report.getSoftApConnect().getSoftApConfigType())
                    .setWifiType(report.getSoftApConnect().getWifiType())
                    .report()
            }
            // Unlike the SoftAP record, the BLE record is not gated by snVisible. scan_count is
            // always 1. The plan type and the failure description come directly from the BLE data.
            if (isNotEmptyText(report.getBleConnect().getRes())) {
                DeviceBleConnectData()
                    .setDid(report.getDid())
                    .setPid(report.getPid())
                    .setRequestId(report.getRequestId())
                    .setOffline_config(if (info.isOfflineConfig) 1 else 0)
                    .setRes(report.getBleConnect().getRes())
                    .setScan_time(report.getBleConnect().getScanTime().toInt())
                    .setConnect_count(report.getBleConnect().getConnectCount())
                    .setConnect_time(report.getBleConnect().getConnectTime().toInt())
                    .setScan_count(1)
                    .setConnect_total_time((report.getBleConnect().getEndTime() - report.getBleConnect().getStartTime()).toInt())
                    .setGet_device_info_time(report.getBleConnect().getDeviceInfoTime().toInt())
                    .setRequest_wifi_time(report.getBleConnect().getRequestWifiTime().toInt())
                    .setFailDesc(report.getBleConnect().getFailDesc())
                    .setPlan_type(report.getBleConnect().getPlanType())
                    .setMultiType(report.getBleConnect().getMultiType())
                    .setMultiBleName(report.getBleConnect().getMultiBleName())
                    .setWifiType(report.getBleConnect().getWifiType())
                    .set_device_register_time(report.getBleConnect().getDeviceRegisterTime().toInt())
                    .report()
            }
        } catch (e: Throwable) {
            // swallow — reporting is best-effort
        }
    }

    /**
     * Reports the guide-page dwell time.
     */
    private fun reportGuide(info: IotDeviceAddInfo, report: IotDeviceAddReport) {
        try {
            // A guide end time of 0 means the guide was not finished, so nothing is sent. The cost
            // is the end time minus the start time, so a start of 2000 and an end of 9000 give
            // 7000.
            if (report.getGuideEndTime() != 0L && info.snVisible) {
                DeviceGuideData()
                    .setDid(report.getDid())
                    .setPid(report.getPid())
                    .setRequestId(report.getRequestId())
                    .setCost((report.getGuideEndTime() - report.getGuideStartTime()).toInt())
                    .setNet_config_type(ConfigTypeLabels.configTypeLabel(report))
                    .setOffline_config(if (info.isOfflineConfig) 1 else 0)
                    .report()
            }
        } catch (e: Throwable) {
            // swallow — reporting is best-effort
        }
    }

    // ── Report helpers ────────────────────────────────────────────────────────

    /**
     * 添加设备结果 — runs 5 sub-reports.
     * Each sub-report wrapped in its own try/catch(Throwable).
     *
     * @param info   The IotDeviceAddInfo that was used for this add session.
     * @param report The IotDeviceAddReport accumulated during the session.
     */
    private fun reportCalvaRexResult(info: IotDeviceAddInfo, report: IotDeviceAddReport) {
        // The label from ConfigTypeLabels is replaced by "Online" when the report's type is
        // "Online". Steps 1, 3, 4 and 5 all use this label.
        val configTypeStr = ConfigTypeLabels.configTypeLabel(report).let { base ->
            if (report.getType() == "Online") report.getType() else base
        }
        // Step 1: DeviceBindData
        try {
            // The bind record is skipped when the label is empty. Its cost is measured from the
            // report's open time to now.
            if (isNotEmptyText(configTypeStr)) {
                val deviceBindData = DeviceBindData()
                deviceBindData
                    .setDid(report.getDid())
                    .setPid(report.getPid())
                    .setTimestamp(report.getOpenTime())
                    .setSsid(report.getSsid())
                    .setRequestId(report.getRequestId())
                    .isDeviceExist(if (report.isDeviceExist()) 1 else 0)
                    .setOffline_config(if (info.isOfflineConfig) 1 else 0)
                    .setCost(System.currentTimeMillis() - report.getOpenTime())
                    .setType(configTypeStr)
                    .setMultiType(report.getMultiType())
                // Any result other than the exact text "success" is reported as "fail", along with
                // the failure node name and the failure description.
                if (report.getAddRes() == "success") {
                    deviceBindData.setRes_2("success")
                } else {
                    deviceBindData.setRes_2("fail").setFailNode(report.getFailNode().name).setFailDesc(report.getFailDesc()?.name)
                }
                deviceBindData.report()
            }
        } catch (e: Throwable) { /* swallow */ }
        // Step 2: DeviceBindGpsData
        try {
            // The GPS record is only sent for a successful add when isSmartLifePackage is true.
            // The fifth argument is index 2 of a new PhoneLocation read, so an array with fewer
            // than three entries throws, and this catch absorbs it.
            if (report.getAddRes() == "success" && isSmartLifePackage()) {
                val deviceBindGpsData = DeviceBindGpsData()
                deviceBindGpsData.longitude = report.getGpsInfo().getLongitude()
                deviceBindGpsData.latitude = report.getGpsInfo().getLatitude()
                deviceBindGpsData.permissionType = report.getGpsInfo().getPermissionType().name
                deviceBindGpsData.deviceType = "Iot"
                val gpsInfo = PhoneLocation.getInstance().getLocation()
                DeviceAddHelper.reportGps(deviceBindGpsData.longitude, deviceBindGpsData.latitude, deviceBindGpsData.deviceType, deviceBindGpsData.permissionType, gpsInfo[2])
            }
        } catch (e: Throwable) { /* swallow */ }
        // Step 3: DeviceBindDataNew
        try {
            // The timing record needs both loop-time lists to be non-empty, a non-zero end bind
            // time and a successful add. Example: loop begins [100,300], loop ends [200,450],
            // begin bind 50 and end bind 500 give a bind time of 450, a loop time of 350, a
            // connect time of 400 and a last request time of 150.
            if (!report.getLoopEndTimeList().isEmpty() && !report.getLoopBeginTimeList().isEmpty() && report.getEndBindTime() != 0L && report.getAddRes() == "success") {
                val deviceBindDataNew = DeviceBindDataNew()
                deviceBindDataNew.setDeviceType("iot")
                deviceBindDataNew.setConfigType(configTypeStr)
                deviceBindDataNew.setRequestId(report.getRequestId())
                deviceBindDataNew.setDid(report.getDid())
                deviceBindDataNew.setPid(report.getPid())
                deviceBindDataNew.setMultiType(report.getMultiType())
                deviceBindDataNew.setDModel(report.getProductModel())
                deviceBindDataNew.setBindTime(report.getEndBindTime() - report.getBeginBindTime())
                if (!report.getLoopEndTimeList().isEmpty() && !report.getLoopBeginTimeList().isEmpty()) {
                    deviceBindDataNew.setLoopTime(report.getLoopEndTimeList().last() - report.getLoopBeginTimeList().first())
                    deviceBindDataNew.setConnectTime(report.getEndBindTime() - report.getLoopBeginTimeList().first())
                    deviceBindDataNew.setLastRequestTime(report.getLoopEndTimeList().last() - report.getLoopBeginTimeList().last())
                } else {
                    deviceBindDataNew.setLoopTime(0L)
                    deviceBindDataNew.setConnectTime(report.getEndBindTime() - report.getBeginBindTime())
                    deviceBindDataNew.setLastRequestTime(0L)
                }
                Logger.debug("316661", deviceBindDataNew.toString())
                deviceBindDataNew.report()
            }
        } catch (e: Throwable) { /* swallow */ }
        // Step 4: ClientConnectData
        try {
            // The client-connect record needs a visible SN. When both SoftAP and BLE data are
            // present, the BLE cost and timestamp are set second and so overwrite the SoftAP
            // values.
            if (info.snVisible) {
                val clientConnectData = ClientConnectData()
                clientConnectData.setPid(report.getPid())
                clientConnectData.setDid(report.getDid())
                clientConnectData.setRes_2(report.getHotspotRes())
                clientConnectData.setRequestId(report.getRequestId())
                clientConnectData.setConfig_type(configTypeStr)
                clientConnectData.setOffline_config(if (info.isOfflineConfig) 1 else 0)
                if (isNotEmptyText(report.getSoftApConnect().getConnectWay())) {
                    clientConnectData.setCost(report.getSoftApConnect().getEndTime() - report.getSoftApConnect().getStartTime())
                    clientConnectData.setTimestamp(report.getSoftApConnect().getStartTime())
                }
                if (isNotEmptyText(report.getBleConnect().getRes())) {
                    clientConnectData.setCost(report.getBleConnect().getEndTime() - report.getBleConnect().getStartTime())
                    clientConnectData.setTimestamp(report.getBleConnect().getStartTime())
                }
                // A failure description is only added when the hotspot result is not exactly
                // "success".
                if (report.getHotspotRes() != "success") {
                    clientConnectData.setFailDesc(report.getFailDesc()?.name)
                }
                clientConnectData.report()
            }
        } catch (e: Throwable) { /* swallow */ }
        // Step 5: PlatformConnectData
        try {
            // The platform record is not gated by any condition. It is sent for every report, as
            // long as no getter throws.
            val platformConnectData = PlatformConnectData()
            platformConnectData.setRes_2(if (report.getAddRes() == "success") "success" else "fail")
            platformConnectData.setDid(report.getDid())
            platformConnectData.setPid(report.getPid())
            platformConnectData.setDModel(report.getProductModel())
            platformConnectData.setType(configTypeStr)
            platformConnectData.setRequestId(report.getRequestId())
            platformConnectData.setOffline_config(if (info.isOfflineConfig) 1 else 0)
            if (report.getAddRes() != "success") {
                platformConnectData.setFailDesc(report.getFailDesc()?.name)
            }
            platformConnectData.setTimestamp(report.getBeginPlatformTime())
            platformConnectData.setCost(report.getPlatformCost())
            platformConnectData.setMultiType(report.getMultiType())
            platformConnectData.report()
        } catch (e: Throwable) { /* swallow */ }
    }

    /**
     * 平台接入结果 — PlatformConnectData 上报.
     * @param info   The IotDeviceAddInfo that was used for this add session.
     * @param it     The IotDeviceAddReport accumulated during the session.
     */
    private fun reportPlatformResult(info: IotDeviceAddInfo, it: IotDeviceAddReport) {
        // Unlike reportCalvaRexResult and reportScreenResult, this does not apply the "Online"
        // override, so Type carries the plain label.
        val platformConfigType = ConfigTypeLabels.configTypeLabel(it)
        try {
            val platformConnectData = PlatformConnectData()
            // The fields are the same as step 5 of reportCalvaRexResult, and any result other than
            // "success" is sent as "fail".
            val res2ForPlatform = if (it.getAddRes() == "success") "success" else "fail"
            platformConnectData.setRes_2(res2ForPlatform)
            platformConnectData.setDid(it.getDid())
            platformConnectData.setPid(it.getPid())
            platformConnectData.setDModel(it.getProductModel())
            platformConnectData.setType(platformConfigType)
            platformConnectData.setRequestId(it.getRequestId())
            platformConnectData.setMultiType(it.getMultiType())
            platformConnectData.setOffline_config(if (info.isOfflineConfig) 1 else 0)
            if (it.getAddRes() != "success") {
                platformConnectData.setFailDesc(it.getFailDesc()?.name)
            }
            platformConnectData.setTimestamp(it.getBeginPlatformTime())
            platformConnectData.setCost(it.getPlatformCost())
            platformConnectData.report()
        } catch (e: Throwable) { /* swallow */ }
    }

    /**
     * DeviceScreenData 上报 (screen name, previous screen name, timestamp and cost).
     * @param info   The IotDeviceAddInfo that was used for this add session.
     * @param it     The IotDeviceAddReport accumulated during the session.
     */
    private fun reportScreenResult(info: IotDeviceAddInfo, it: IotDeviceAddReport) {
        try {
            // The label uses the same "Online" override as reportCalvaRexResult.
            val screenConfigType = ConfigTypeLabels.configTypeLabel(it).let { base ->
                if (it.getType() == "Online") it.getType() else base
            }
            // A screen record is only sent when the SN is visible, the add is not offline and the
            // label is not empty. All screen values come from the report's screen data.
            if (info.snVisible && !info.isOfflineConfig && isNotEmptyText(screenConfigType)) {
                val deviceScreenData = DeviceScreenData()
                deviceScreenData.setConfig_type(screenConfigType)
                deviceScreenData.setTimestamp(it.getScreen().getTimestamp())
                deviceScreenData.setCost(it.getScreen().getCost())
                deviceScreenData.setScreen_name(it.getScreen().getScreenName())
                deviceScreenData.setPre_screen_name(it.getScreen().getPreScreenName())
                deviceScreenData.setPid(it.getPid())
                deviceScreenData.setDid(it.getDid())
                deviceScreenData.setRequestId(it.getRequestId())
                deviceScreenData.report()
            }
        } catch (e: Throwable) { /* swallow */ }
    }

    // ── startDeviceAddFromFragment ────────────────────────────────────────────

    /**
     * Starts IoT device-add from a Fragment context.
     *
     * @param deviceAddInfo  Source configuration DTO.
     * @param fragment       Fragment that owns this call.
     * @param isScan         True when invoked from a QR-scan result.
     */
    @JvmStatic
    fun startDeviceAddFromFragment(deviceAddInfo: DeviceAddInfo,
                                   fragment: Fragment,
                                   isScan: Boolean) {
        // The host activity is the fragment's activity, and isScan is passed through so
        // StartActivity and handleNextStep see the scan flag.
        startDeviceAdd(
            deviceAddInfo       = deviceAddInfo,
            fragment            = fragment,
            activity            = fragment.activity,
            discoverDeviceList  = ArrayList(),
            isScan              = isScan,
            sectionAddInfo      = null,
            isFromBindByMePage  = false
        )
    }

    // ── startDeviceAddFromActivity ────────────────────────────────────────────

    /**
     * Starts IoT device-add from an Activity context.
     *
     * @param deviceAddInfo  Source configuration DTO.
     * @param activity       Host Activity.
     */
    @JvmStatic
    fun startDeviceAddFromActivity(deviceAddInfo: DeviceAddInfo,
                                   activity: FragmentActivity) {
        // With no fragment, the activity given here becomes the host. Progress and bound-page
        // navigation then receive a null fragment.
        startDeviceAdd(
            deviceAddInfo       = deviceAddInfo,
            fragment            = null,
            activity            = activity,
            discoverDeviceList  = ArrayList(),
            isScan              = false,
            sectionAddInfo      = null,
            isFromBindByMePage  = false
        )
    }

    // ── startBatchDeviceAdd ────────────────────────────────────────────────────

    /**
     * Starts IoT device-add with a list of discovered devices.
     *
     * @param deviceAddInfo      Source configuration DTO.
     * @param discoverDeviceList List of discovered devices available for batch addition.
     * @param fragment           Fragment that owns this call (may be null for Activity callers).
     * @param activity           Host Activity.
     */
    @JvmStatic
    fun startBatchDeviceAdd(deviceAddInfo: DeviceAddInfo,
                            discoverDeviceList: List<BatchDevice>,
                            fragment: Fragment?,
                            activity: FragmentActivity) {
        // The discovered-device list is copied into the info as discoverDeviceList. When a
        // fragment is given, its activity replaces the activity argument as the host for the
        // callbacks and the launch, but the download action still uses the activity argument.
        startDeviceAdd(
            deviceAddInfo       = deviceAddInfo,
            fragment            = fragment,
            activity            = activity,
            discoverDeviceList  = discoverDeviceList,
            isScan              = false,
            sectionAddInfo      = null,
            isFromBindByMePage  = false
        )
    }
}
