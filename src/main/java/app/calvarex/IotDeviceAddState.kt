/*
 * Holds the shared state and host-supplied hooks that the IoT device-add module calls back into.
 * The host fills each lateinit function slot through the set… methods, and the module reaches the
 * host through wrappers such as registerBroadcast, requestSaas or notifyGuideReport. Some wrappers
 * check isInitialized and fall back to logging, false or doing nothing, while the others invoke
 * their slot directly, so their setter must run first. A report can be parked in pendingReport and
 * delivered later by flushPendingReport once onReport exists.
 */
package app.calvarex

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.IntentFilter
import com.hsview.client.HsviewRequest
import com.hsview.client.HsviewResponse
import com.hsview.client.SaasApiRequestEx
import com.lc.stl.exception.BusinessException
import com.mm.android.iotdeviceadd.IotDeviceAddInfo
import com.mm.android.iotdeviceadd.IotDeviceAddReport
import com.mm.android.iotdeviceadd.entity.BindIotResponse
import com.mm.android.iotdeviceadd.entity.RelatedDevice
import crypto.Codec
import crypto.Digest
import logging.Logger

/**
 * As a Kotlin object there is one shared instance, so every field below is seen by all callers;
 * Java reaches it through INSTANCE or the instance property.
 */
object IotDeviceAddState {

    /** The state itself, as the IoT module's repository reads it. */
    val instance: IotDeviceAddState
        get() = this

    var enabled: Boolean = true

    var selfUnbind: Boolean = false

    var pendingReport: IotDeviceAddReport? = null

    var relatedDevices: ArrayList<RelatedDevice> = arrayListOf()

    var deviceAddInfo: IotDeviceAddInfo? = null

    /**
     * Each lateinit slot stays empty until its setter runs, and reading an unset one throws
     * UninitializedPropertyAccessException, which is why several wrappers test
     * ::slot.isInitialized first.
     */
    lateinit var registerBroadCast: (Activity, BroadcastReceiver?, IntentFilter) -> Unit

    lateinit var gotoUpgrade: (Activity) -> Unit

    lateinit var isLCNetConfigSoftApGray: () -> Boolean

    lateinit var setGps: () -> DoubleArray

    lateinit var getGpsInfo: () -> DoubleArray

    lateinit var downloadRn: () -> Unit

    lateinit var getEncryptIV: () -> String

    lateinit var getErrorTip: (BusinessException) -> String

    lateinit var saasRequest: (HsviewRequest, Int) -> SaasApiRequestEx.Response

    /**
     * This slot, along with onFinish, notifyResetPassword, getEncryptIV, jumpNextStep,
     * bindResultCallback and stringPairCallback, has no wrapper here, so callers invoke the
     * property directly and must make sure it is set.
     */
    lateinit var bindByOther: (String, String, String, Boolean, String) -> Unit

    lateinit var onReport: (IotDeviceAddReport) -> Unit

    lateinit var onScreenReport: (IotDeviceAddReport) -> Unit

    lateinit var onConnectReport: (IotDeviceAddReport) -> Unit

    lateinit var onGuideReport: (IotDeviceAddReport) -> Unit

    lateinit var onPlatformReport: (IotDeviceAddReport) -> Unit

    lateinit var onOffline: (IotDeviceAddInfo) -> Unit

    lateinit var onFinish: () -> Unit

    lateinit var notifyResetPassword: (IotDeviceAddInfo) -> Unit

    lateinit var goHome: (Activity) -> Unit

    lateinit var refreshHome: (String) -> Unit

    lateinit var bindResultCallback: (BindIotResponse, String) -> Unit

    lateinit var jumpNextStep: (String) -> Unit

    lateinit var stringPairCallback: (String, String) -> Unit

    /**
     * These are nullable rather than lateinit, so an unset value reads as null; nothing in this
     * object invokes them.
     */
    var progressCallback: ((Int) -> Unit)? = null

    var messageCallback: ((String) -> Unit)? = null

    /**
     * Calls goHome without a check, so setGotoHomeCallback must have run.
     */
    fun backToHome(openActivity: Activity) {
        goHome(openActivity)
    }

    fun registerBroadcast(
        activity: Activity, receiver: BroadcastReceiver?, intentFilter: IntentFilter
    ) {
        // With the slot unset, the call is dropped and only logged, so no receiver is registered.
        if (::registerBroadCast.isInitialized) {
            registerBroadCast(activity, receiver, intentFilter)
            return
        }
        Logger.log("316661", "registerBroadCast not initialized")
    }

    fun startUpgrade(activity: Activity) {
        if (::gotoUpgrade.isInitialized) {
            gotoUpgrade.invoke(activity)
            return
        }
        Logger.log("316661", "gotoUpgrade not initialized")
    }

    /**
     * Logs every read of the flag, which setSelfUnbind or a direct write sets.
     */
    fun isSelfUnbind(): Boolean {
        Logger.log("354099", "Self-unbind: $selfUnbind")
        return selfUnbind
    }

    fun isSoftApGray(): Boolean {
        // Reports false while no flag provider has been set.
        return if (::isLCNetConfigSoftApGray.isInitialized) isLCNetConfigSoftApGray() else false
    }

    /**
     * Like this one, onHomeNotice, getGpsList, requestSaas, startRnDownload and formatError invoke
     * their slot unguarded and throw if it is unset.
     */
    fun notifyOffline(info: IotDeviceAddInfo) {
        onOffline(info)
    }

    fun onHomeNotice(deviceList: String) {
        Logger.log("354099", "Home notice data: $deviceList")
        refreshHome(deviceList)
    }

    fun getGpsList(): DoubleArray {
        return getGpsInfo()
    }

    /**
     * A report parked by setPendingReport waits until onReport is set, is then sent once and
     * cleared, so a second flush sends nothing; with onReport unset it stays parked.
     */
    fun flushPendingReport() {
        if (::onReport.isInitialized) {
            this.pendingReport?.let { report ->
                onReport(report)
                this.pendingReport = null
            }
        }
    }

    fun notifyConnectReport(deviceAddReport: IotDeviceAddReport) {
        // These four report hooks have no parking slot, so a report passed while its hook is unset
        // is dropped.
        if (::onConnectReport.isInitialized) {
            onConnectReport(deviceAddReport)
        }
    }

    fun notifyGuideReport(deviceAddReport: IotDeviceAddReport) {
        if (::onGuideReport.isInitialized) {
            onGuideReport(deviceAddReport)
        }
    }

    fun notifyPlatformReport(deviceAddReport: IotDeviceAddReport) {
        if (::onPlatformReport.isInitialized) {
            onPlatformReport(deviceAddReport)
        }
    }

    fun notifyScreenReport(deviceAddReport: IotDeviceAddReport) {
        if (::onScreenReport.isInitialized) {
            onScreenReport(deviceAddReport)
        }
    }

    fun requestSaas(
        request: HsviewRequest,
        timeOut: Int
    ): SaasApiRequestEx.Response {
        return saasRequest(request, timeOut)
    }

    fun startRnDownload() {
        downloadRn()
    }

    /**
     * Tells only whether the setGps slot was filled; the action itself is never invoked here.
     */
    fun hasSetGps(): Boolean {
        return ::setGps.isInitialized
    }

    fun formatError(e: BusinessException): String {
        return getErrorTip(e)
    }

    // First eight characters of the encoded digest of pid, did and the current time
    fun generateShortId(pid: String, did: String): String {
        // Mixing in the current millisecond time makes calls with the same pid and did give
        // different ids when made at different moments.
        val temp = pid + did + System.currentTimeMillis()
        val encoded: String = Codec.encode(Digest.digest(temp.toByteArray()))
        return encoded.substring(0, 8)
    }

    // Setters the host's add flow (DeviceAddFlow) calls to fill the slots above.
    fun setAddInfo(info: IotDeviceAddInfo) { deviceAddInfo = info }

    /**
     * The JvmName is needed because a Java-visible setPendingReport would share its JVM signature
     * with the setter generated for the pendingReport var; the same clash drives the other renamed
     * setters below.
     */
    @JvmName("keepPendingReport")
    fun setPendingReport(report: IotDeviceAddReport) { pendingReport = report }

    @JvmName("setSelfUnbindMode")
    fun setSelfUnbind(value: Boolean) { selfUnbind = value }

    fun setRegisterBroadcastAction(action: (Activity, BroadcastReceiver?, IntentFilter) -> Unit) { registerBroadCast = action }

    fun setGotoUpgradeAction(action: (Activity) -> Unit) { gotoUpgrade = action }

    fun setSoftApGrayFlag(flag: () -> Boolean) { isLCNetConfigSoftApGray = flag }

    fun setSetGpsAction(action: () -> DoubleArray) { setGps = action }

    fun setGpsInfoProvider(provider: () -> DoubleArray) { getGpsInfo = provider }

    fun setDownloadRnAction(action: () -> Unit) { downloadRn = action }

    fun setEncryptIv(provider: () -> String) { getEncryptIV = provider }

    fun setErrorTipProvider(provider: (BusinessException) -> String) { getErrorTip = provider }

    /** The IoT module's requests are SaasApiRequestEx ones, whose answers are SaasApiRequestEx.Response. */
    fun setSaasRequestHandler(handler: (HsviewRequest, Int) -> HsviewResponse) {
        // The cast runs on each request, not when the handler is registered, so the response type
        // is only checked when a request is made.
        saasRequest = { request, timeout -> handler(request, timeout) as SaasApiRequestEx.Response }
    }

    fun setBindByOtherAction(action: (String, String, String, Boolean, String) -> Unit) { bindByOther = action }

    fun setOnReportCallback(callback: (IotDeviceAddReport) -> Unit) { onReport = callback }

    fun setOnScreenReportCallback(callback: (IotDeviceAddReport) -> Unit) { onScreenReport = callback }

    /**
     * Fills onConnectReport, the slot that notifyConnectReport invokes.
     */
    fun setRefreshHomeCallbackWithReport(callback: (IotDeviceAddReport) -> Unit) { onConnectReport = callback }

    fun setOnGuideReportCallback(callback: (IotDeviceAddReport) -> Unit) { onGuideReport = callback }

    fun setOnPlatformReportCallback(callback: (IotDeviceAddReport) -> Unit) { onPlatformReport = callback }

    fun setOnOfflineCallback(callback: (IotDeviceAddInfo) -> Unit) { onOffline = callback }

    fun setOnFinishCallback(callback: () -> Unit) { onFinish = callback }

    fun setNotifyResetPasswordCallback(callback: (IotDeviceAddInfo) -> Unit) { notifyResetPassword = callback }

    fun setGotoHomeCallback(callback: (Activity) -> Unit) { goHome = callback }

    fun setRefreshHomeCallback(callback: (String) -> Unit) { refreshHome = callback }

    @JvmName("setBindResultAction")
    fun setBindResultCallback(callback: (BindIotResponse, String) -> Unit) { bindResultCallback = callback }

    fun setJumpNextStepCallback(callback: (String) -> Unit) { jumpNextStep = callback }

    @JvmName("setStringPairAction")
    fun setStringPairCallback(callback: (String, String) -> Unit) { stringPairCallback = callback }

    /**
     * The setter takes a non-null callback, so clearing progressCallback or messageCallback means
     * writing null to the property directly.
     */
    @JvmName("setProgressAction")
    fun setProgressCallback(callback: (Int) -> Unit) { progressCallback = callback }

    @JvmName("setMessageAction")
    fun setMessageCallback(callback: (String) -> Unit) { messageCallback = callback }
}
