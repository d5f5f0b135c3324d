package com.mm.lc.mediasettingsmodule.helper

import adapter.AdapterListener
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.channel.cache.ChannelCache
import com.lc.btl.lf.http.SimpleResponse
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.mediasettingsmodule.views.crossLine.IotCrossLineView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.lc.device.model.BasicDeviceInfo
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.mm.lc.mediasettingsmodule.adapter.MediaSettingLiveAdapter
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
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo
import config.AdapterConfig
import dialog.BottomCommonDialogBuilder
import app.http.FailureInterceptor
import app.media.DeviceChannel
import app.multicast.window.MultiCastAdapterView
import app.multicast.window.MultiCastWindowCallback
import frame.FrameCallbackBase
import java.util.ArrayList
import java.util.concurrent.FutureTask

/**
 * Contract for device access, player setup and error text used by the settings screens. Callbacks
 * in this module reach it through ErrorHelperHolder.service and skip the call when that is null.
 * The callbacks pass getErrorStringRes a response code, or -1000 when there is no response, and
 * show the returned id as a string resource.
 */
interface MediaSettingsService {
    companion object {
        /** The service the module initializer installed, or null (ErrorHelperHolder.get()). */
        @JvmStatic
        fun instance(): MediaSettingsService? = ErrorHelperHolder.get()

        // motion area pages
        @JvmStatic
        fun get(): MediaSettingsService? = ErrorHelperHolder.get()
    }

    fun getCurrentUrl(): String?

    /** The cover picture the device list keeps for a device's channel ("" when none). */
    fun getCurrentUrl(deviceId: String?, channelId: String?): String? =
        BasicInfoCacheManager.getDeviceList().firstOrNull { it.deviceId == deviceId }
            ?.let { BasicInfoCacheManager.getPicUrl(it.productId, it.deviceId, channelId) }

    /** The cover over a settings page's play window, reporting its taps to listener. */
    fun createCoverAdapter(listener: AdapterListener, isShowLoading: Boolean = false): LCCoverViewAdapter<AdapterListener> =
        LCCoverViewAdapter(listener)

    fun createLiveAdapterDefault(listener: AdapterListener): MultiCastWindowCallback = createCoverAdapter(listener)

    fun createLiveAdapter(listener: AdapterListener): MultiCastWindowCallback = createCoverAdapter(listener)

    /** The picture settings page's cover, with the fish-eye watermark line; ratio is the page's zoom limit. */
    fun createLiveAdapter(listener: AdapterListener, ratio: Float): MultiCastWindowCallback = MediaSettingLiveAdapter(listener, ratio)

    /** The player observer handing the page's handlers the window's events (createPlayerAdapter). */
    fun wrapObserver(config: AdapterConfig?): FrameCallbackBase? = createPlayerAdapter(config)

    fun getErrorTip(code: Int): Int = getErrorStringRes(code)

    fun checkLinkageSupported(device: BasicDeviceInfo?): Boolean = isDeviceSupported(device)

    /** The channel's camera switched on again (setMotionSwitchOn). */
    @Suppress("UNCHECKED_CAST")
    fun openCamera(mediaChannel: DeviceChannel?, callback: FailureInterceptor<out Void?>) = setMotionSwitchOn(mediaChannel, callback as FailureInterceptor<Void?>)

    fun createPlayListener(config: AdapterConfig?): FrameCallbackBase? = createPlayerAdapter(config)

    /** The comparison a live source's key lookup is made with (getDeviceCredentials). */
    fun getPasswordComparator(): (String, String) -> Int? = { a, b -> getDeviceCredentials()(a, b) }

    /** The user the app is logged in as (what getCurrentUrl gives). */
    fun getUserId(): String? = getCurrentUrl()

    /** The device's RTSP password checked by logging in to its stream (startRtspSession). */
    fun modifyDevicePassword(mediaChannel: DeviceChannel?, userName: String?, password: String?, callback: FailureInterceptor<Void?>) {
        startRtspSession(mediaChannel, userName, password, callback)
    }

    fun savePassword(channel: DeviceChannel, pwd: String?) = savePasswordToDevice(channel, pwd)

    /**
     * The channel read again from the cache the device list keeps current: the page is told when
     * the channel is still there, and nothing when its device has gone.
     */
    fun reloadChannel(channel: DeviceChannel, callback: ChannelReloadCallback) {
        if (ChannelCache.getChannel(channel.channelUuid) != null) callback.onSuccess()
    }

    /** The channel's cross lines as the device keeps them, or null when they cannot be read. */
    suspend fun getCrossLine(channel: DeviceChannel): DevCrossLine? = withContext(Dispatchers.IO) {
        try {
            getDevCrossLine(channel.deviceId, channel.channelId.toString(), 15 * 1000)
        } catch (e: Exception) {
            null
        }
    }

    /** The lines drawn are saved to the device (their ends on its 0..8191 grid); false when refused. */
    suspend fun saveCrossLine(channel: DeviceChannel, lines: List<IotCrossLineView>): Boolean {
        val infos = ArrayList<DevCrossLineInfo?>()
        for (line in lines) {
            val info = DevCrossLineInfo()
            info.name = line.lineName
            info.lineStartP = line.toGrid(line.lineStartP)
            info.lineEndP = line.toGrid(line.lineEndP)
            info.lineTranRule = line.lineTranRule
            infos.add(info)
        }
        return withContext(Dispatchers.IO) {
            try {
                setCrossLines(channel.deviceId, channel.channelId.toString(), infos, 15 * 1000)
            } catch (e: Exception) {
                false
            }
        }
    }

    /** What the device's RTSP password is signed with (getDeviceCredentials). */
    fun getDeviceUid(): Any? = getDeviceCredentials()

    /** The password comparator a live source checks a typed password with (-1 when it gives none). */
    fun channelComparator(): (String, String) -> Int = { a, b -> getDeviceCredentials()(a, b) ?: -1 }

    /** A typed device password is checked by opening an RTSP session with it. */
    fun checkDevicePassword(channel: DeviceChannel?, userName: String?, password: String?, callback: FailureInterceptor<Void?>) {
        startRtspSession(channel, userName, password, callback)
    }

    fun saveDeviceKey(channel: DeviceChannel, deviceKey: String) = savePasswordToDevice(channel, deviceKey)

    fun getErrorTipRes(code: Int): Int = getErrorStringRes(code)

    /** The channel read again from the cache the device list keeps: the callback gets it while it is there, else a failure. */
    fun refreshChannel(channel: DeviceChannel, callback: FailureInterceptor<List<DeviceChannel>>) {
        val kept = ChannelCache.getChannel(channel.channelUuid)
        if (kept != null) callback.onSuccess(SimpleResponse.success(listOf(kept))) else callback.onFailure(null)
    }

    /** The channel's passenger flow lines (std_algMallPassFlowStatisRegion). */
    @Suppress("UNCHECKED_CAST")
    fun getCrossLineRegions(channel: DeviceChannel, subId: String?, callback: FailureInterceptor<IOTDevCrossLineResponse>) =
        getCrossLineInfo(channel, subId, callback as FailureInterceptor<IOTDevCrossLineResponse?>)

    fun getErrorStringRes(code: Int): Int

    fun openUrl(url: String?, activity: Activity)

    /**
     * The returned task may be null, so the result must be read through callback rather than the
     * task.
     */
    fun startRtspSession(
        mediaChannel: DeviceChannel?,
        rtspAuthUserName: String?,
        rtspAuthPassword: String?,
        callback: FailureInterceptor<Void?>
    ): FutureTask<Void?>?

    fun release()

    fun isMotionEnabled(): Boolean

    fun checkPassword(mediaChannel: DeviceChannel?, password: String?, isPasswordCheck: Boolean)

    fun setTrackingArea(
        mediaChannel: DeviceChannel,
        trackingArea: IOTTrackingAreaResponse.TrackingAreaData,
        callback: FailureInterceptor<Void?>
    )

    fun getTrackingArea(
        mediaChannel: DeviceChannel,
        callback: FailureInterceptor<IOTTrackingAreaResponse?>
    )

    /**
     * Takes the same parameters as setCrossLineRegions. The list may contain null elements.
     */
    fun setCrossRegions(
        mediaChannel: DeviceChannel?,
        subId: String?,
        regions: List<IOTDevCrossLineResponse.RegionsElement?>,
        callback: FailureInterceptor<Void?>
    )

    fun setCrossLineRegions(
        mediaChannel: DeviceChannel?,
        subId: String?,
        regions: List<IOTDevCrossLineResponse.RegionsElement?>,
        callback: FailureInterceptor<Void?>
    )

    fun getCrossLineInfo(
        mediaChannel: DeviceChannel,
        subId: String?,
        callback: FailureInterceptor<IOTDevCrossLineResponse?>
    )

    /**
     * subId is an Int here but a nullable String in the cross-line calls, so the two families
     * cannot share one id value.
     */
    fun getCrossRegion(
        mediaChannel: DeviceChannel?,
        identifier: String?,
        subId: Int,
        callback: FailureInterceptor<IOTCrossRegionResponse>
    )

    fun updateCrossRegions(
        mediaChannel: DeviceChannel,
        regions: List<IOTCrossRegionResponse.RegionsElement?>,
        callback: FailureInterceptor<Void?>
    )

    /**
     * Combines the identifier and subId of getCrossRegion with a region list to write back.
     */
    fun setCrossRegionsWithId(
        mediaChannel: DeviceChannel?,
        identifier: String?,
        subId: Int,
        regions: List<IOTCrossRegionResponse.RegionsElement?>,
        callback: FailureInterceptor<Void?>
    )

    fun getCurrentUser(): String?

    suspend fun loadDeviceState(
        pid: String?,
        did: String?,
        cid: String?,
        activity: Activity,
        success: (BottomCommonDialogBuilder?) -> Unit,
        fail: (Exception?) -> Unit
    )

    /**
     * Returns a lookup function over two nullable strings rather than the credentials themselves.
     * The function's result may be null.
     */
    fun getDeviceCredentials(): (String?, String?) -> Int

    fun savePasswordToDevice(channel: DeviceChannel, psw: String?)

    fun isDeviceSupported(device: BasicDeviceInfo?): Boolean

    fun getRegions(deviceId: String, channelId: String, timeout: Int): MutableList<Region>

    @Throws(BusinessException::class)
    fun checkRegionValid(
        deviceSN: String,
        channelNum: String,
        region: String,
        timeout: Int
    ): Boolean

    /**
     * The out projection lets a list of any Region subtype be passed, but nothing can be added to
     * it through this parameter.
     */
    fun setRegions(
        deviceId: String,
        channelId: String,
        regions: MutableList<out Region>,
        timeout: Int
    ): Boolean

    fun getCrossRegionInfo(
        mediaChannel: DeviceChannel,
        callback: FailureInterceptor<IOTCrossRegionResponse?>
    )

    fun getCrossLineResponse(
        mediaChannel: DeviceChannel,
        subId: String?,
        callback: FailureInterceptor<IOTDevCrossLineResponse>
    )

    fun getMotionDetectConfig(
        mediaChannel: DeviceChannel,
        callback: FailureInterceptor<IOTMotionDetect?>
    )

    fun setTalraNor(
        mediaChannel: DeviceChannel,
        strMotionDetectRegion: String?,
        callback: FailureInterceptor<Void?>
    )

    fun changePassword(
        productId: String?,
        deviceSn: String?,
        password: String?,
        isPasswordCheck: Boolean
    )

    fun createPlayerAdapter(config: AdapterConfig?): FrameCallbackBase?

    fun isRecording(): Boolean

    /** The page's recording of the window ends (none on a settings page unless the service keeps one). */
    fun stopRecord() {}

    fun isCrossLineEnabled(): Boolean

    /** Whether the preview settings page opens the overseas editors (linkage video, tracking area, cross line). */
    fun isHelperEnabled(): Boolean

    @Throws(BusinessException::class)
    fun getAiDetection(
        deviceId: String?,
        channelId: String?,
        info: AiDetectionReqParams?,
        timeout: Int
    ): AiDetectionInfo

    @Throws(BusinessException::class)
    fun getAiDetectionByParams(
        deviceId: String?,
        channelId: String?,
        params: AiDetectionReqParams?,
        timeout: Int
    ): AiDetectionInfo

    fun setAiDetection(
        deviceId: String?,
        channelId: String?,
        aiDetectionInfo: AiDetectionInfo?,
        timeout: Int
    ): Boolean

    @Throws(BusinessException::class)
    fun getNonPassRegion(deviceId: String?, optional: String?): NonPassRegionInfo

    @Throws(BusinessException::class)
    fun checkRegion(deviceId: String?, optional: String?, region: String?): Boolean

    fun savePassword(deviceSN: String?, pwd: String?)

    fun getChannelName(deviceId: String?, channelId: String?): String?

    @Throws(BusinessException::class)
    fun applyLinkage(deviceId: String?, channelId: String?, linkage: LinkageInfo?, timeout: Int): Boolean

    /**
     * Reports the result through action with a possibly null Message instead of returning it,
     * unlike the blocking applyLinkage.
     */
    fun applyLinkageAsync(
        productId: String?,
        deviceId: String?,
        linkage: LinkageInfo?,
        action: (Message?) -> Unit
    )

    fun applyLinkageToAp(
        apParentSn: String?,
        apSn: String?,
        linkage: LinkageInfo?,
        action: (Message?) -> Unit
    )

    fun showTitleIcon(activity: Activity, fragmentManager: FragmentManager?, iconRes: Int)

    fun setTitleVisible(isShow: Boolean)

    fun validatePassword(password: String)

    @Throws(BusinessException::class)
    fun checkLinkage(deviceSn: String?, apSn: String?, linkage: LinkageInfo?, timeOut: Int): Boolean

    fun getTalraNor(
        deviceSN: String?,
        channelNum: String?,
        timeout: Int
    ): TalraNorInfo

    fun getDevCrossLine(
        deviceId: String?,
        channelId: String?,
        timeout: Int
    ): DevCrossLine

    fun getDeviceName(): String?

    fun setCrossLines(
        deviceId: String?,
        channelId: String?,
        crossLineInfoList: ArrayList<DevCrossLineInfo?>?,
        timeout: Int
    ): Boolean

    /**
     * The outcome is delivered through handle, so it arrives on that Handler's thread.
     */
    fun controlPtz(
        deviceId: String?,
        channelId: String?,
        horizontal: Double,
        vertical: Double,
        zoom: Double,
        handle: Handler?
    )

    fun getDeviceInfoHolder(): MultiCastAdapterView

    fun isSupported(): Boolean

    @Throws(BusinessException::class)
    fun checkLinkedPreset(
        productId: String?,
        deviceId: String?,
        linkDeviceId: String?,
        linkChannelId: String?,
        hasPreset: Boolean,
        timeout: Int
    ): Boolean

    /**
     * Java callers see no default values for marginTop and isCorridorMode and must pass all three
     * arguments.
     */
    fun getLiveAdapter(
        listener: AdapterListener,
        marginTop: Float = 0.0f,
        isCorridorMode: Boolean = false
    ): MultiCastWindowCallback

    fun sendPtzCommand(mediaChannel: DeviceChannel, ptz: PtzReqParams?, callback: FailureInterceptor<Void?>)

    fun loginDevice(
        deviceId: String?, userName: String?, pwd: String?, action: (Message) -> Unit
    )

    fun registerReceiver(
        activity: FragmentActivity?,
        broadcastReceiver: BroadcastReceiver?,
        intentFilter: IntentFilter?
    )

    fun restoreState(context: Context?, bundle: Bundle?)

    /**
     * The on and off calls take separate callbacks. MotionSwitchOnCallback and
     * MotionSwitchOffCallback both hide the progress bar and show a message on failure.
     */
    fun setMotionSwitchOn(mediaChannel: DeviceChannel?, callback: FailureInterceptor<Void?>)

    fun setMotionSwitchOff(mediaChannel: DeviceChannel?, callback: FailureInterceptor<Void?>)

    fun setDeviceState(deviceId: String?, channelId: String?, state: String?)

    // start leftovers
    /** The motion area presenter's names for the motion grid calls, the cross region calls and the error text. */
    fun fetchTalraNor(mediaChannel: DeviceChannel, callback: FailureInterceptor<IOTMotionDetect?>) =
        getMotionDetectConfig(mediaChannel, callback)

    fun saveTalraNor(mediaChannel: DeviceChannel, region: String?, callback: FailureInterceptor<Void?>) =
        setTalraNor(mediaChannel, region, callback)

    fun fetchCrossRegion(mediaChannel: DeviceChannel, callback: FailureInterceptor<IOTCrossRegionResponse?>) =
        getCrossRegionInfo(mediaChannel, callback)

    fun saveCrossRegion(
        mediaChannel: DeviceChannel,
        regions: List<IOTCrossRegionResponse.RegionsElement?>,
        callback: FailureInterceptor<Void?>
    ) = updateCrossRegions(mediaChannel, regions, callback)

    fun getErrorMessage(code: Int): Int = getErrorStringRes(code)

    // motion area pages
    /** The overseas motion area page's names: its cover adapter, its guide, the password check and the motion switch. */
    fun onLoadingDefault(listener: AdapterListener): MultiCastWindowCallback = createLiveAdapterDefault(listener)

    val isShowMotionGuide: Boolean
        get() = isRecording()

    fun setMotionSwitchOff(mediaChannel: DeviceChannel?, password: String?, isPasswordCheck: Boolean) =
        checkPassword(mediaChannel, password, isPasswordCheck)

    fun checkPassword(mediaChannel: DeviceChannel?, callback: FailureInterceptor<Void?>) =
        setMotionSwitchOff(mediaChannel, callback)

    /** The multi-zone motion area page's names: the RTSP password check (loginDevice), help pages (restoreState), the app language and the way back to portrait. */
    fun verifyRtspPassword(deviceId: String?, userName: String?, pwd: String?, action: (Message) -> Unit) =
        loginDevice(deviceId, userName, pwd, action)

    fun openWebPage(activity: Activity, bundle: Bundle) = restoreState(activity, bundle)

    fun getLanguage(): String = Fk.LocalConfig.provider.get().getLanguage()

    /** The app's pages are portrait, so a page turned to landscape turns back when it closes. */
    fun needRestoreOrientation(): Boolean = true
}
