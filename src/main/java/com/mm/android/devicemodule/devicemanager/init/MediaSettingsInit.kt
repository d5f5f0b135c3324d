/*
 * Installs, at module initialization, one MediaSettingsService implementation in
 * ErrorHelperHolder, which gives the media settings module access to the host app's device, cache,
 * routing, event and player services. Most members forward their arguments unchanged to a
 * ProviderLocator provider, to an IotDeviceClient tagged "MediaSettings", or to a
 * PlayReportHelper. The client and the helper are each built lazily on first use and then shared
 * by every later call. Asynchronous device-net calls take a Kotlin callback and wrap it in a
 * ReportingHandler subclass, and that subclass decides which replies reach the callback.
 */
package com.mm.android.devicemodule.devicemanager.init

import adapter.AdapterListener
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cache.CacheKeys
import frame.FrameCallbackBase
import com.lc.btl.lf.event.NetworkChangeEvent
import com.lc.device.model.BasicDeviceInfo
import com.lc.lf.api.init.ModuleInit
import com.lc.stl.exception.BusinessException
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.mediasettingsmodule.api.IOTMotionDetect
import com.mm.lc.mediasettingsmodule.api.IOTTrackingAreaResponse
import com.mm.lc.mediasettingsmodule.entity.AiDetectionInfo
import com.mm.lc.mediasettingsmodule.entity.AiDetectionReqParams
import com.mm.lc.mediasettingsmodule.entity.DevCrossLine
import com.mm.lc.mediasettingsmodule.entity.DevCrossLineInfo
import com.mm.lc.mediasettingsmodule.entity.IOTCrossRegionResponse
import com.mm.lc.mediasettingsmodule.entity.IOTDevCrossLineResponse
import com.mm.lc.mediasettingsmodule.entity.NonPassRegionInfo
import com.mm.lc.mediasettingsmodule.entity.Region
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmodule.helper.MediaSettingsService
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo
import app.config2.ServerSettings
import app.device.IotDeviceClient
import devicecontrol.PlayReportHelper
import errors.ErrorMessages
import events.EditModeExitEvent
import app.host.RecordProvider
import app.host.UserSession
import app.http.FailureInterceptor
import java.util.concurrent.FutureTask
import logging.AppLogger
import media.MediaChannel
import app.multicast.window.DeviceAdapter
import multicast.LiveWindowAdapter
import app.multicast.window.MultiCastAdapterView
import app.multicast.window.MultiCastRealLiveAdapter
import org.greenrobot.eventbus.EventBus
import config.AdapterConfig
import app.provider.ProviderLocator
import dialog.BottomCommonDialogBuilder
import router.Router

class MediaSettingsInit : ModuleInit() {

    /**
     * Kotlin's default lazy is synchronized, so first calls from several delegate methods at once
     * still build only one PlayReportHelper.
     */
    private val managerLazy  = lazy {
        //懒加载
        createManager()
    }

    /**
     * These factories are used only by the two lazy initializers. The IotDeviceClient always gets
     * the fixed tag "MediaSettings".
     */
    companion object {
        private fun createManager() = PlayReportHelper()
        private fun createLogger() = IotDeviceClient("MediaSettings")
    }

    /**
     * Every read goes through managerLazy, so the helper is built on first access rather than
     * during doInit.
     */
    private val manager: PlayReportHelper
        get() = managerLazy.value

    /**
     * Uses the same lazy pattern as managerLazy. The password-sync, motion-detect, tracking,
     * cross-line and PTZ calls below run through this client.
     */
    private val loggerLazy  = lazy {
        //懒加载
        createLogger()
    }

    private val logger: IotDeviceClient
        get() = loggerLazy.value

    /**
     * Always returns true. No delegate method runs during init, so neither lazy field is built
     * here.
     */
    override fun doInit(application: Application): Boolean {
        // Each method reads ProviderLocator and the lazy fields when it is called, not when the
        // object is created, so it sees whatever providers exist at that moment.
        ErrorHelperHolder.setDelegate(object : MediaSettingsService {

            // Passes the channel and RTSP credentials to verifyPassword and returns its FutureTask
            // as it comes, which may be null.
            override fun startRtspSession(
                mediaChannel: MediaChannel?,
                rtspAuthUserName: String?,
                rtspAuthPassword: String?,
                callback: FailureInterceptor<Void?>
            ): FutureTask<Void?>? = logger.verifyPassword(mediaChannel, rtspAuthUserName, rtspAuthPassword, callback)

            // Writes the password to the device cache manager under the given serial number.
            override fun savePassword(deviceSN: String?, pwd: String?) =
                ProviderLocator.getDeviceCacheManager().saveDevicePassword(deviceSN, pwd)


            // This is true on API 33 (TIRAMISU) or newer. For example, API 32 gives false and API
            // 34 gives true.
            override fun isCrossLineEnabled() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

            override fun isHelperEnabled() = Fk.LocalConfig.provider.get().isOverseas()

            override fun restoreState(context: Context?, bundle: Bundle?) {
                // A null context is ignored. Otherwise both branches open the same
                // ImsWebViewActivity route and pass the whole bundle along.
                if (context == null) return
                when (context) {
                    is Activity -> {
                        // Only an Activity can receive a result, so only this branch navigates for
                        // one. The request code is the "request_code" entry when present and 0
                        // otherwise; for example, a null bundle yields 0.
                        val requestCode = if (bundle != null && bundle.containsKey("request_code")) bundle.getInt("request_code") else 0
                        Router.getInstance().build("/ReactNativeModule/activity/ImsWebViewActivity")
                            .with(bundle).navigateForResult(context, requestCode)
                    }

                    else -> {
                        // Any context that is not an Activity, such as the application, navigates
                        // without a result.
                        Router.getInstance().build("/ReactNativeModule/activity/ImsWebViewActivity")
                            .with(bundle).navigate(context)
                    }
                }
            }


            override fun getTalraNor(
                deviceSN: String?,
                channelNum: String?,
                timeout: Int
            ): TalraNorInfo {
                // The channel number becomes a string by interpolation, so a null channelNum is
                // passed on as the text "null", not as null.
                return ProviderLocator.getDeviceNetProvider().getMobileDetectParam(deviceSN, "$channelNum", timeout)
            }

            override fun setTitleVisible(isShow: Boolean) {
                // This writes a static field on NetworkChangeEvent, so the change is global and
                // visible to every reader of that flag.
                NetworkChangeEvent.mIsShowPlayNetworkTip = isShow
            }

            override fun applyLinkage(
                deviceSn: String?,
                apSn: String?,
                linkage: LinkageInfo?,
                timeOut: Int
            ): Boolean {
                return false
            }

            override fun applyLinkageToAp(
                apParentSn: String?,
                apSn: String?,
                linkage: LinkageInfo?,
                action: (Message?) -> Unit
            ) {
                // The listener forwards only non-null replies whose what equals 1, so any other
                // reply never reaches action.
                ProviderLocator.getDeviceNetProvider()
                    .setApLinkage(apParentSn, apSn, linkage, ConditionalMessageListener(action))
            }

            override fun applyLinkageAsync(
                productId: String?,
                deviceId: String?,
                linkage: LinkageInfo?,
                action: (Message?) -> Unit
            ) {
                // Filters replies the same way as applyLinkageToAp, here through
                // ConditionalMessageHandler: action sees only messages whose what equals 1.
                ProviderLocator.getDeviceNetProvider()
                    .setLinkage(productId, deviceId, linkage, ConditionalMessageHandler(action))
            }

            override fun checkLinkage(
                deviceId: String?,
                channelId: String?,
                linkage: LinkageInfo?,
                timeout: Int
            ): Boolean {
                return false
            }

            override fun checkLinkedPreset(
                productId: String?,
                deviceId: String?,
                linkDeviceId: String?,
                linkChannelId: String?,
                hasPreset: Boolean,
                timeout: Int
            ): Boolean {
                return false
            }

            override fun loginDevice(
                deviceId: String?,
                userName: String?,
                pwd: String?,
                action: (Message) -> Unit
            ) {
                // Unlike the linkage calls, MessageHandler passes every message to action, so the
                // caller must check what itself.
                ProviderLocator.getDeviceNetProvider()
                    .login(deviceId, userName, pwd, MessageHandler(action))
            }

            override fun getDeviceName(): String {
                return ServerSettings.getInstance().getEncryptIv()
            }

            override fun getCurrentUrl(): String {
                return UserSession.getInstance().getUserId().toString()
            }

            override fun getErrorStringRes(code: Int): Int {
                return ErrorMessages.getStringRes(code)
            }

            override fun createPlayerAdapter(config: AdapterConfig?): FrameCallbackBase? {
                // A null config gives no adapter. Otherwise PlayerEventAdapter relays each player
                // event to the config's callbacks.
                return config?.let { PlayerEventAdapter(it) }
            }

            override fun setDeviceState(deviceId: String?, channelId: String?, state: String?) {
                // Stores the state string in the device cache through setDeviceModel, keyed by
                // device and channel.
                ProviderLocator.getDeviceCacheManager().setDeviceModel(deviceId, channelId, state)
            }

            override fun savePasswordToDevice(channel: MediaChannel, psw: String?) {
                // The cached password is always updated first. The provider step below runs only
                // when an IoT media provider exists.
                ProviderLocator.getDeviceCacheManager()
                    .updateDevicePassword(channel.getDeviceId(), psw, channel.getProductId())
                // run is skipped when getIoTMediaProvider returns null, and then only the cached
                // password has changed.
                ProviderLocator.getIoTMediaProvider()?.run{
                    // The channel id is turned into a string for the lookup; for example, channel
                    // 2 becomes "2". The resolved info then selects the channel whose password is
                    // updated.
                    var deviceInfo = getChannelUuid(channel.getDeviceId(), channel.getChannelId().toString() + "" , channel.getProductId())
                    updateChannelPassword(deviceInfo, psw)
                }
            }

            override fun getCurrentUser(): String = ProviderLocator.getAppProvider().getAppLanguage()

            override fun isDeviceSupported(device: BasicDeviceInfo?) = false

            override fun getChannelName(deviceId: String?, channelId: String?): String? {
                return ProviderLocator.getAppProvider().getChannelCoverUrl(deviceId, channelId)
            }

            // Returns a function that ignores both strings and always yields -1.
            override fun getDeviceCredentials(): (String?, String?) -> Int = {
                _: String?, _: String? -> -1
            }

            override fun controlPtz(
                deviceId: String?,
                channelId: String?,
                horizontal: Double,
                vertical: Double,
                zoom: Double,
                handle: Handler?
            ) {
                // Forwards the horizontal, vertical and zoom values and the handle unchanged to
                // setPtzPosition.
                logger.setPtzPosition(deviceId, channelId, horizontal, vertical, zoom, handle)
            }

            override fun getNonPassRegion(deviceId: String?, optional: String?): NonPassRegionInfo {
                return NonPassRegionInfo()
            }

            override fun isSupported() = true

            override fun checkPassword(
                mediaChannel: MediaChannel?,
                password: String?,
                isPasswordCheck: Boolean
            ) {
                // Both password syncs go through IotDeviceClient: here by MediaChannel, and in
                // changePassword by product id and serial. isPasswordCheck is passed through
                // untouched in both.
                logger.syncDevicePassword(mediaChannel, password, isPasswordCheck)
            }

            override fun changePassword(
                productId: String?,
                deviceSn: String?,
                password: String?,
                isPasswordCheck: Boolean
            ) {
                logger.syncDevicePasswordByBasic(productId, deviceSn, password, isPasswordCheck)
            }

            override fun validatePassword(password: String) {
                // Only posts an EditModeExitEvent with a fixed key and the password on the default
                // EventBus. Any effect depends on that event's subscribers.
                EventBus.getDefault().post(
                    EditModeExitEvent(
                        "RECORD_INFO_UPDATE_DEVICE_PASSWORD",
                        password
                    )
                )
            }

            override fun getMotionDetectConfig(
                mediaChannel: MediaChannel,
                callback: FailureInterceptor<IOTMotionDetect?>
            ) {
                logger.getMotionDetect(mediaChannel, callback)
            }

            override fun setMotionSwitchOn(mediaChannel: MediaChannel?, callback: FailureInterceptor<Void?>) {
                // Switching on maps to resetCloseCameraDefault and switching off maps to
                // resetCloseCamera. Both report through the caller's callback.
                logger.resetCloseCameraDefault(mediaChannel, callback)
            }

            override fun setMotionSwitchOff(mediaChannel: MediaChannel?, callback: FailureInterceptor<Void?>) {
                logger.resetCloseCamera(mediaChannel, callback)
            }

            override fun setTrackingArea(
                mediaChannel: MediaChannel,
                trackingArea: IOTTrackingAreaResponse.TrackingAreaData,
                callback: FailureInterceptor<Void?>
            ) {
                // The tracking-area setter and getter both pass straight through to
                // IotDeviceClient with the caller's callback.
                logger.setTrackingArea(mediaChannel, trackingArea, callback)
            }

            override fun getTrackingArea(
                mediaChannel: MediaChannel,
                callback: FailureInterceptor<IOTTrackingAreaResponse?>
            ) {
                logger.getTrackingArea(mediaChannel, callback);
            }

            override fun setTalraNor(
                mediaChannel: MediaChannel,
                strMotionDetectRegion: String?,
                callback: FailureInterceptor<Void?>
            ) {
                // The region string is forwarded as given, including null.
                logger.setMotionDetectRegion(mediaChannel, strMotionDetectRegion, callback)
            }

            override fun showTitleIcon(activity: Activity, fragmentManager: FragmentManager?, iconRes: Int) {
            }

            override fun openUrl(url: String?, activity: Activity) {
            }

            override fun getRegions(deviceId: String, channelId: String, timeout: Int): MutableList<Region> {
                return mutableListOf()
            }

            override fun setRegions(deviceId: String, channelId: String, regions: MutableList<out Region>, timeout: Int): Boolean {
                return false
            }

            override fun isMotionEnabled() = true

            override fun getDeviceInfoHolder(): MultiCastAdapterView {
                // Builds a new MultiCastRealLiveAdapter on every call. Nothing is cached.
                return MultiCastRealLiveAdapter()
            }

            override fun getLiveAdapter(
                listener: AdapterListener,
                marginTop: Float,
                isCorridorMode: Boolean
            ): LiveWindowAdapter = DeviceAdapter(listener, isCorridorMode)

            override fun registerReceiver(
                activity: FragmentActivity?,
                broadcastReceiver: BroadcastReceiver?,
                intentFilter: IntentFilter?
            ) {
                // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED is used only from
                // API 33, and older versions take the two-argument form. That flag keeps
                // broadcasts from other apps out of this receiver. A null activity registers
                // nothing on either path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity?.registerReceiver(
                        broadcastReceiver,
                        intentFilter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                    // The success message is logged only on the API 33 path.
                    AppLogger.info("354099", "注册广播成功！")
                } else {
                    activity?.registerReceiver(broadcastReceiver, intentFilter)
                }
            }

            override fun isRecording() = CacheKeys.getInstance().isEnabled()

            override suspend fun loadDeviceState(
                pid: String?,
                did: String?,
                cid: String?,
                activity: Activity,
                success: (BottomCommonDialogBuilder?) -> Unit,
                fail: (Exception?) -> Unit
            ) {
                // The result reaches the caller only through success or fail, because the function
                // itself returns nothing.
                ProviderLocator.getIoTMediaProvider().queryDeviceState(pid, did, cid, activity, success, fail)
            }

            override fun getCrossLineResponse(
                mediaChannel: MediaChannel,
                subId: String?,
                callback: FailureInterceptor<IOTDevCrossLineResponse>
            ) {
                // getCrossLineResponse and getCrossLineInfo make the same getCrossLineRegion call.
                // They differ only in the final flag, which is true here and false there.
                logger.getCrossLineRegion(mediaChannel, subId, callback, true)
            }

            override fun getCrossLineInfo(
                mediaChannel: MediaChannel,
                subId: String?,
                callback: FailureInterceptor<IOTDevCrossLineResponse?>
            ) {
                logger.getCrossLineRegion(mediaChannel, subId, callback, false)
            }

            override fun setCrossRegionsWithId(
                mediaChannel: MediaChannel?,
                identifier: String?,
                subId: Int,
                regions: List<IOTCrossRegionResponse.RegionsElement?>,
                callback: FailureInterceptor<Void?>
            ) {
                // Addresses the region property by identifier and numeric subId. The list is
                // passed on as given, null elements included.
                logger.setCrossRegionProperty(mediaChannel, identifier, subId, regions, callback)
            }

            override fun setCrossLineRegions(
                mediaChannel: MediaChannel?,
                subId: String?,
                regions: List<IOTDevCrossLineResponse.RegionsElement?>,
                callback: FailureInterceptor<Void?>
            ) {
                // setCrossLineRegions and setCrossRegions both call setCrossLineRegion. They
                // differ only in the trailing flag, which is true here and false in
                // setCrossRegions.
                logger.setCrossLineRegion(mediaChannel, subId, regions, callback, true)
            }

            override fun setCrossRegions(
                mediaChannel: MediaChannel?,
                subId: String?,
                regions: List<IOTDevCrossLineResponse.RegionsElement?>,
                callback: FailureInterceptor<Void?>
            ) {
                logger.setCrossLineRegion(mediaChannel, subId, regions, callback, false)
            }

            override fun getCrossRegion(
                mediaChannel: MediaChannel?,
                identifier: String?,
                subId: Int,
                callback: FailureInterceptor<IOTCrossRegionResponse>
            ) {
                // Looks up regions by identifier and subId, whereas getCrossRegionInfo uses only
                // the channel.
                logger.getCrossRegionByChannel(mediaChannel, identifier, subId, callback)
            }

            override fun getCrossRegionInfo(
                mediaChannel: MediaChannel,
                callback: FailureInterceptor<IOTCrossRegionResponse?>
            ) {
                logger.getCrossRegion(mediaChannel, callback)
            }

            override fun checkRegion(
                deviceId: String?,
                optional: String?,
                region: String?
            ) = false

            override fun release() {
                // Resumes preview only when a RecordProvider instance exists. Otherwise release
                // does nothing.
                RecordProvider.getInstance()?.run {
                    resumePreview()
                }
            }

            override fun getDevCrossLine(deviceId: String?, channelId: String?, timeout: Int): DevCrossLine {
                // Returns the helper's result directly. The first use of manager also constructs
                // the PlayReportHelper.
                return manager.getDevCrossLine(deviceId, channelId, timeout)
            }

            override fun setCrossLines(deviceId: String?, channelId: String?, crossLineInfoList: ArrayList<DevCrossLineInfo?>?, timeout: Int): Boolean {
                // Passes the list through as given, nullable and possibly holding nulls, and
                // returns the helper's success flag.
                return manager.setDevCrossLines(deviceId, channelId, crossLineInfoList, timeout)
            }

            override fun checkRegionValid(
                deviceSN: String,
                channelNum: String,
                region: String,
                timeout: Int
            ): Boolean {
                return false
            }

            // getAiDetection and getAiDetectionByParams make the same aiDetectionQuery call. A
            // BusinessException thrown by it propagates, and @Throws declares it for Java callers.
            @Throws(BusinessException::class)
            override fun getAiDetection(
                deviceId: String?,
                channelId: String?,
                info: AiDetectionReqParams?,
                timeout: Int
            ): AiDetectionInfo {
                return manager.aiDetectionQuery(deviceId, channelId, info, timeout)
            }

            @Throws(BusinessException::class)
            override fun getAiDetectionByParams(
                deviceId: String?,
                channelId: String?,
                params: AiDetectionReqParams?,
                timeout: Int
            ): AiDetectionInfo {

                return manager.aiDetectionQuery(deviceId, channelId, params, timeout)
            }

            override fun setAiDetection(
                deviceId: String?,
                channelId: String?,
                aiDetectionInfo: AiDetectionInfo?,
                timeout: Int
            ): Boolean {
                // Returns exactly what updateAiDetection reports, with no added checking or retry.
                return manager.updateAiDetection(deviceId, channelId, aiDetectionInfo, timeout)
            }

            override fun sendPtzCommand(
                mediaChannel: MediaChannel,
                ptz: PtzReqParams?,
                callback: FailureInterceptor<Void?>
            ) {
                // Sends PTZ request params through controlPtz, unlike the other controlPtz above,
                // which passes separate axis values and a Handler.
                logger.controlPtz(mediaChannel, ptz, callback)
            }

            override fun updateCrossRegions(
                mediaChannel: MediaChannel,
                regions: List<IOTCrossRegionResponse.RegionsElement?>,
                callback: FailureInterceptor<Void?>
            ) {
                // Writes cross regions for the channel without an identifier or subId.
                // setCrossRegionsWithId is the addressed counterpart.
                logger.setCrossRegion(mediaChannel, regions, callback)
            }
        })
        return true
    }
}
