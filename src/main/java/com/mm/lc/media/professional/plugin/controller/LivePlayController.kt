/*
 * Drives a live-preview player: it starts, stops and mutes playback, applies device passwords to
 * play sources, sets up talk through a shared talk manager, and forwards PTZ moves. Many methods
 * act on the window the player's window manager reports as selected. They find that window's
 * channel by reading its play source and looking up the source's signKey in ChannelCache. Password
 * entry arrives through onPasswordConfirm, which either submits the password over HTTP first or
 * applies it at once, and then restarts playback. Per-window flags live in a lazily created
 * WindowPlayStateCache, which the play and talk paths read and write.
 */
package com.mm.lc.media.professional.plugin.controller

import ptzhost.PtzController
import ptzplugins.DefaultPtzPlugin
import config.AppConfigHolder
import appcontext.AppContextHolder
import errors.ErrorMessages
import functions.Consumer
import talk.AnimatorStartListener
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.alarm5.LivePlayStateCache
import app.alarm5.WindowPlayStateCache
import ptzext.attachToPlayer
import app.channel.cache.ChannelCache
import app.device4.PasswordManager
import app.host.AccountChecker
import app.http.FailureInterceptor
import app.iot2.IotServiceClient
import app.media.DeviceChannel
import app.talk2.TalkObserver
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.iotcom.commonsdk.log.LCLogger
import com.lc.base.view.dialog.BottomCommonDialog
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.isNvrEncrypted
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.LivePreviewPlugin
import com.mm.lc.media.professional.utils.LoggerProvider
import storage.PreferenceStore
import app.source.SourceUtils
import ptz.PtzPlugin
import ptz.PtzStreamCallback

/**
 * Takes the player, an optional orientation helper and listeners, and implements the password
 * dialog callback; the Context is cast to FragmentActivity wherever a dialog has to be shown or
 * dismissed.
 */
class LivePlayController(
    private val context: Context,
    private val videoView: LCLiveBusPlayer,
    private val flipScreenHelper: FragmentOrientationHelper?,
    private var callback: WindowSwitchListener?,
    val talkObserver: TalkObserver?,
    private val activity: FragmentActivity?
) : BaseController(), VideoEncryptInputDialog.PasswordInputListener {

    /**
     * Told which window was marked unplayable when clearWindowForChannel matches that window's
     * channel.
     */
    interface WindowSwitchListener {
        fun onWindowSwitched(winID: Int)
    }

    /**
     * Receives the selected window id from the PTZ stream plugin: a stream start calls onStop4 and
     * a stream stop calls onStart.
     */
    interface WindowCallback {
        fun onStart(winID: Int)
        fun onStop4(winID: Int)
    }

    /**
     * Created on first access; holds per-window flags such as can-play, RTSP auth failed,
     * stop-by-user and wait-preview, keyed by window id.
     */
    val stateHolder: WindowPlayStateCache by lazy { createStateHolder() }
    val sourceHolder: LivePlayStateCache by lazy { createSourceHolder() }
    /**
     * Comes from getInstance; updateTalkObserver also reads talk state through getInstance
     * directly instead of through this field.
     */
    val talkManager: AnimatorStartListener = AnimatorStartListener.getInstance()
    /**
     * Created on first use; cancelRequests cancels everything this client has in flight.
     */
    val httpHelper: IotServiceClient by lazy { createHttpHelper() }

    /**
     * Built on first access, so the stream callbacks are wired only once a PTZ call or another
     * reader touches it.
     */
    val ptzController: PtzController by lazy { createPtzController() }

    private var bottomDialog: BottomCommonDialog? = null

    private var listener: WindowCallback? = null

    /**
     * Registers the observer at construction so talk events reach it before any talk call; a null
     * observer registers nothing.
     */
    init {
        talkObserver?.let {
            talkManager.addObserver(it)
        }
    }

    private fun createHttpHelper(): IotServiceClient {
        return IotServiceClient("LivePlayController")
    }

    /**
     * Adds the stream start/stop callback first and the default plugin second; ptzControl later
     * looks up a PtzPlugin by class.
     */
    private fun createPtzController(): PtzController {
        val ptzController = PtzController()
        ptzController.addPlugin(PtzStreamCallback({
            notifyStreamStart()
        }, {
            notifyStreamStop()
        }))
        ptzController.addPlugin(DefaultPtzPlugin())
        return ptzController
    }

    private fun notifyStreamStart() {
        listener?.onStop4(videoView.getWindowManager().getSelectedWinID())
    }

    private fun notifyStreamStop() {
        listener?.onStart(videoView.getWindowManager().getSelectedWinID())
    }

    private fun createStateHolder(): WindowPlayStateCache {
        return WindowPlayStateCache()
    }

    private fun createSourceHolder(): LivePlayStateCache {
        return LivePlayStateCache()
    }

    /**
     * Restarts the player; applyPassword calls it after a source's credentials change.
     */
    private fun restartPlayback(type: Int, winID: Int) {
        videoView.startPlay()
    }

    /**
     * Dismisses the bottom dialog only on a landscape configuration; a null configuration or
     * portrait leaves it open.
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomDialog?.dismiss()
        }
    }

    fun cancelRequests() {
        httpHelper.cancelAllRequests()
    }

    /**
     * Reads the sound flag for the window from stateHolder, passing the config's isHttpsEnabled
     * flag as the second argument, and pushes the result to the player.
     */
    fun updateTalkState(winID: Int) {
        val soundOn = stateHolder.getSoundStatus(winID, AppConfigHolder.getConfig().isHttpsEnabled)
        videoView.livePlayer.setSoundOn(soundOn)
    }

    fun setListener(listener: WindowCallback?) {
        this.listener = listener
    }

    /**
     * Logs the player's SDK version and starts playback.
     */
    override fun playByType(type: Int, winID: Int, byUser: Boolean) {
        LCLogger.d("CastLivePlayContriller", "playByType playStatus:" + videoView.livePlayer.getSdkVersion())
        videoView.startPlay()
    }

    override fun onSoundChanged(isCallback: Boolean) {
        videoView.livePlayer.setSoundOn(true)
    }

    override fun onMuteChanged(isCallback: Boolean) {
        videoView.livePlayer.setSoundOn(false)
    }

    /**
     * Dismisses the password dialog using -1 as the window id.
     */
    override fun cancel() {
        openFlipScreen(-1)
    }

    /**
     * Uses the window selected when the dialog is confirmed; if the channel or its media config is
     * missing, the password is dropped without feedback.
     */
    override fun onPasswordConfirm(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
        val winId = videoView.getWindowManager().getSelectedWinID()
        val mediaChannel = getMediaChannel()
        LoggerProvider.previewLogger.info("110664----11 isRTSPAuthFailed:$isRTSPAuthFailed")
        if (mediaChannel != null) {
            val config = mediaChannel.mediaConfig
            if (config != null) {
                val isSupportTcm = config.isSupportTCM
                if (isRTSPAuthFailed) {
                    // Encrypts the password with the device id before the request so that the same
                    // encrypted value is persisted and cached on success.
                    val encodeSystemData = BehaviorUtils.encryptDevicePassword(password, mediaChannel.deviceId)
                    val username = config.deviceAccount
                    LoggerProvider.previewLogger.info("110664----22 username:$username channelInfo.deviceId:" + mediaChannel.deviceId)
                    httpHelper.submitAsync(
                        mediaChannel,
                        password,
                        object : FailureInterceptor<Void?>() {
                            override fun onSuccess(result: HttpResponse<Void?>) {
                                super.onSuccess(result)
                                // Clears the RTSP-auth-failed flag before applying the password,
                                // so that a later playCurrentSource no longer picks type 261 for
                                // this window.
                                stateHolder.setPropertyRTSPAuthFailed(winId, false)
                                applyPassword(videoView, winId, mediaChannel, password, true)
                                // Persists the encrypted password per product, device and channel,
                                // and caches it on the current account too.
                                PasswordManager.getInstance().saveDevicePassword(
                                    mediaChannel.productId,
                                    mediaChannel.deviceId,
                                    mediaChannel.channelId,
                                    encodeSystemData
                                )
                                AccountChecker.getCurrent().cachePassword(mediaChannel.deviceId, encodeSystemData)
                            }

                            // With code 3036 a fixed password-error string is shown; otherwise the
                            // message is mapped from the response code, or from -1000 when there
                            // is no response. The method returns true in both cases.
                            override fun onFailure(result: HttpResponse<*>?): Boolean {
                                if (result != null && result.code() == 3036) {
                                    BehaviorUtils.showPasswordError(
                                        context as? FragmentActivity,
                                        winId,
                                        R.string.device_manager_password_error,
                                        isSupportTcm,
                                        true
                                    )
                                } else {
                                    BehaviorUtils.showPasswordError(
                                        context as? FragmentActivity,
                                        winId,
                                        ErrorMessages.getErrorMessage(if (result != null) result.code() else -1000),
                                        isSupportTcm,
                                        true
                                    )
                                }
                                return true
                            }
                        }
                    )
                } else {
                    // Without an RTSP auth failure there is no server round trip; the password is
                    // applied locally as the stream key.
                    applyPassword(videoView, winId, mediaChannel, password, false)
                }
            }
        }
    }

    /**
     * Walks every source in the player and updates each one whose did equals the channel's
     * deviceId. For example, two sources from the same device each get the password, and the
     * player is restarted twice.
     */
    fun applyPassword(
        videoView: LCLiveBusPlayer,
        winID: Int,
        mediaChannel: DeviceChannel,
        password: String,
        isRtspAuthPassword: Boolean
    ) {
        val playSourceList = videoView.livePlayer.sources()
        for (source in playSourceList) {
            val sourceDid = source?.did
            if (sourceDid == mediaChannel.deviceId) {
                if (isRtspAuthPassword) {
                    source.setAuthPassword(password)
                } else {
                    source.setPsk(password)
                }
                // A TCM-capable channel gets the password both as auth password and as stream key,
                // whichever path applied it.
                if (mediaChannel.mediaConfig.isSupportTCM) {
                    source.setAuthPassword(password)
                    source.setPsk(password)
                }
                restartPlayback(259, videoView.getWindowManager().getSelectedWinID())
            }
        }
    }

    /**
     * Matches by concatenating the serial and index against deviceId and channelId, so "AB12" with
     * index 3 matches deviceId "AB12" with channelId 3, giving "AB123"; on a match the window is
     * barred from auto-play and the callback is told.
     */
    fun clearWindowForChannel(winID: Int, deviceSn: String, index: Int) {
        val mediaChannel = getMediaChannel(winID)
        if (mediaChannel != null && TextUtils.equals(deviceSn + index, mediaChannel.deviceId + mediaChannel.channelId)) {
            stateHolder.setCanPlay(winID, false)
            callback?.onWindowSwitched(winID)
        }
    }

    fun onShowStateChanged(isShow: Boolean) {}

    /**
     * Always resets talk and clears wait-preview for the selected window; a talk config is set
     * only when the channel and its media config exist.
     */
    fun startTalk(isMultiChannel: Boolean, isTalkToChannel: Boolean) {
        talkManager.resetTalk()
        stateHolder.setWaitPreview(videoView.getWindowManager().getSelectedWinID(), false)
        val channelInfo = getMediaChannel()
        if (channelInfo != null) {
            val mediaConfig = channelInfo.mediaConfig
            if (mediaConfig != null) {
                val talkConfig = PlaySourceFactory.createTalkConfig(channelInfo, mediaConfig, isTalkToChannel, false)
                talkManager.setTalkConfig(talkConfig)
            }
        }
    }

    /**
     * Does nothing when the Context is not a FragmentActivity.
     */
    fun openFlipScreen(winID: Int) {
        val activity = context as? FragmentActivity
        activity?.let {
            BehaviorUtils.dismissPasswordDialog(it, winID)
        }
    }

    /**
     * Only when the state is PLAYING, LOADING, STOPPED or PLAY_ERROR does it mark stop-by-user,
     * mute and start the player; any other state leaves everything unchanged.
     */
    fun resumePlayback() {
        if (getPlayStatus(videoView.getWindowManager().getSelectedWinID()) == "PLAYING"
            || getPlayStatus(videoView.getWindowManager().getSelectedWinID()) == "LOADING"
            || getPlayStatus(videoView.getWindowManager().getSelectedWinID()) == "STOPPED"
            || getPlayStatus(videoView.getWindowManager().getSelectedWinID()) == "PLAY_ERROR"
        ) {
            stateHolder.setPropertyStopByUser(videoView.getWindowManager().getSelectedWinID(), true)
            videoView.livePlayer.setSoundOn(false)
            videoView.startPlay()
        }
    }

    fun stopPlayer() {
        videoView.livePlayer.start()
    }

    /**
     * A player that is not ready is resumed; a ready one is stopped.
     */
    fun togglePlayback() {
        if (!isPlayerReadyFor(videoView.getWindowManager().getSelectedWinID())) {
            videoView.livePlayer.resume()
            return
        }
        videoView.livePlayer.stop()
    }

    fun startDisplay() {
        videoView.livePlayer.setSoundOn(true)
    }

    /**
     * Both branches attach the observer with false; when talk is not active or not enabled, talk
     * is reset first.
     */
    fun updateTalkObserver() {
        if (!AnimatorStartListener.getInstance().isTalking || !AnimatorStartListener.getInstance().isTalkEnabled) {
            talkManager.resetTalk()
            talkObserver?.let {
                talkManager.attachObserver(it, false)
            }
        } else {
            talkObserver?.let {
                talkManager.attachObserver(it, false)
            }
        }
    }

    fun muteAudio() {
        videoView.livePlayer.setSoundOn(false)
    }

    fun pauseDisplay() {
        videoView.livePlayer.setSoundOn(false)
    }

    fun refreshPlayer() {
        videoView.livePlayer.refresh()
    }

    /**
     * Returns the window manager's current play state string, which resumePlayback compares
     * against fixed state names.
     */
    fun getPlayStatus(winID: Int): String {
        return videoView.getWindowManager().getPlayState()
    }

    /**
     * The channel may be null when the selected window has no source, and it is passed to the
     * client as is.
     */
    fun queryPrivacyMode(callback: FailureInterceptor<Int?>) {
        val mediaChannel = getMediaChannel()
        httpHelper.getPrivacyMode(mediaChannel, callback)
    }

    fun isPlayerReady(): Boolean {
        return videoView.livePlayer.isReady()
    }

    fun isPlayerReadyFor(winID: Int): Boolean {
        return videoView.livePlayer.isReady()
    }

    /**
     * The default argument is evaluated on each call, so it follows the window selected at that
     * moment; with no play source the result is null.
     */
    fun getMediaChannel(winID: Int = videoView.getWindowManager().getSelectedWinID()): DeviceChannel? {
        val liveSource = videoView.livePlayer.getPlaySource(winID)
        if (liveSource != null) {
            return ChannelCache.getChannel(liveSource.signKey)
        }
        return null
    }

    /**
     * Converts each quality value reported by the window control to Int before handing it to the
     * consumer.
     */
    fun setQuaChangeListener(onQuaChanged: Consumer<Int?, Unit?>) {
        videoView.liveWindowControl.setOnQuaChangedListener { param ->
            invokeQuaCallback(onQuaChanged, param.toInt())
        }
    }

    private fun invokeQuaCallback(callback: Consumer<Int?, Unit?>, value: Int) {
        callback.invoke(value)
    }

    fun setQuality(mQua: Int) {
        videoView.liveWindowControl.setQuality(mQua)
    }

    /**
     * Builds a preference key from the selected channel's device and channel ids, or uses an empty
     * key when no channel is found, and reads a boolean with isHttpsEnabled as the second
     * argument.
     */
    fun checkPermission(winID: Int): Boolean {
        val channelInfo = getMediaChannel()
        val name = if (channelInfo != null) {
            LivePreviewPlugin.getChannelKey(channelInfo.deviceId, channelInfo.channelId.toString())
        } else ""
        return PreferenceStore.getStore(AppContextHolder.getApplication())
            .getBoolean(name ?: "", AppConfigHolder.getConfig().isHttpsEnabled)
    }

    fun setRenderEnabled(isRender: Boolean) {
        videoView.livePlayer.setRender(isRender)
    }

    fun isTalking(): Boolean {
        return talkManager.isTalking
    }

    /**
     * Returns whether talk was active on entry and always resets talk afterwards; for example,
     * when talking, the window's sound state is reapplied, talk is reset and true is returned.
     */
    fun startTalkIfAllowed(winID: Int): Boolean {
        val wasTalking = isTalking()
        if (wasTalking) {
            updateTalkState(winID)
        }
        talkManager.resetTalk()
        return wasTalking
    }

    /**
     * Unlocks talk and marks it inactive.
     */
    fun resetTalkState() {
        talkManager.setTalkLocked(false)
        talkManager.setTalkActive(false)
    }

    /**
     * Locks talk, then sets it active only when talk is not currently enabled, so each call flips
     * the active state relative to isTalkEnabled.
     */
    fun toggleTalk() {
        talkManager.setTalkLocked(true)
        if (!talkManager.isTalkEnabled) {
            talkManager.setTalkActive(true)
        } else {
            talkManager.setTalkActive(false)
        }
    }

    /**
     * A stop request sends nothing; otherwise the PTZ plugin is attached to the player and the
     * move is issued, with a Short duration passed as true.
     */
    fun ptzControl(direction: Direction, duration: PtzReqParams.Duration, stop: Boolean) {
        if (!stop) {
            val ptzPlugin = ptzController.getPlugin(PtzPlugin::class.java)
            if (ptzPlugin != null) {
                val bp = ptzPlugin.attachToPlayer(videoView)
                bp?.move(direction, duration == PtzReqParams.Duration.Short)
            }
        }
    }

    /**
     * Needs a current play source. For example, a window with RTSP auth failed gives 261; an empty
     * psk with an unencrypted channel config gives 259, while an empty psk with an encrypted or
     * missing config gives 260; a non-empty psk gives 259.
     */
    fun playCurrentSource() {
        val source = videoView.livePlayer.getPlaySource()
        if (source != null) {
            val staticPlaySourceMap = source.psk
            // Play type depends on the RTSP auth state and whether a stream key is known
            val playType = if (stateHolder.isRTSPAuthFailed(videoView.getWindowManager().getSelectedWinID())) {
                261
            } else if (TextUtils.isEmpty(staticPlaySourceMap)) {
                val mediaChannel = getMediaChannel()
                if (mediaChannel != null) {
                    val config = mediaChannel.mediaConfig
                    if (config != null && !config.isStreamEncrypt) {
                        259
                    } else {
                        260
                    }
                } else {
                    260
                }
            } else {
                259
            }
            playByType(playType, videoView.getWindowManager().getSelectedWinID(), false)
        }
    }

    /**
     * Plays with type 259 when the selected window is flagged playable or the caller forces it.
     */
    override fun onPlayRequested(isForcePlay: Boolean) {
        if ((stateHolder.isCanPlay(videoView.getWindowManager().getSelectedWinID()) || isForcePlay)) {
            playByType(259, videoView.getWindowManager().getSelectedWinID())
        }
    }

    /**
     * Stops the player when it reports ready.
     */
    fun restartIfStopped(winID: Int) {
        if (videoView.livePlayer.isReady()) {
            videoView.livePlayer.stop()
        }
    }

    /**
     * For each non-null source whose channel is in ChannelCache, sets the auth name and password.
     * For NVR-encrypted channels the password comes from deviceStatus, which must then be
     * non-null. The stream key is set only for sources not bound to their device, and bounding
     * boxes follow target detection for live sources.
     */
    fun bindSources(source: List<LCRealSource?>) {
        source.forEach { src ->
            src?.let {
                val mediaChannel = ChannelCache.getChannel(it.signKey)
                mediaChannel?.let {
                    src.setAuthName(
                        BehaviorUtils.buildAuthName(it.mediaConfig.deviceAccount, mediaChannel.deviceId)
                    )
                    val password = if (isNvrEncrypted(mediaChannel)) {
                        PlaySourceFactory.resolveDevicePassword(
                            mediaChannel.deviceStatus!!.mediaConfig,
                            mediaChannel.deviceStatus!!.deviceId
                        )
                    } else {
                        PlaySourceFactory.resolveDevicePassword(
                            mediaChannel.mediaConfig,
                            mediaChannel.deviceId
                        )
                    }
                    src.setAuthPassword(password)
                    // Sources bound to their device keep their existing stream key; only the
                    // others get the key derived from product, device, channel and encryption
                    // model.
                    if (!SourceUtils.isBindDevice(src.bindDeviceInfo, src.did)) {
                        val deviceKey = PasswordManager.getInstance().deviceKey(
                            mediaChannel.productId,
                            mediaChannel.deviceId,
                            mediaChannel.channelId,
                            mediaChannel.mediaConfig.streamEncryModel
                        )
                        src.setPsk(deviceKey)
                    }
                    (src as? LCLiveSource)?.setSupportBoundingBox(mediaChannel.hasTargetDetect())
                }
            }
        }
    }

    companion object {
        private var sFirstLoad = true
    }

    // playback listener
    /** 所选窗口的通道 */
    fun getDefaultMediaChannel(): DeviceChannel? = getMediaChannel()
}
