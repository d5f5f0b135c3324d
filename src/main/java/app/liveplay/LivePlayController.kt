/*
 * Connects a live-player view to the page. Each player window is mapped to a cached channel by its
 * play source's sign key (getChannelOfWindow, then ChannelCache), and most actions work on the
 * window that the window manager currently has selected. The per-window flags (talking, share
 * limited, restarting, needing a password, camera closed, picture-in-picture) all live in one
 * PlayerKeyUtil, which is handed out under several getter names. Talk runs through a lazily built
 * TalkSession that is registered with the ControlManager; its start and stop callbacks reach the
 * PlayCallback given to setStyle. The secondary constructors delegate to the primary one and then
 * add a window-manager observer for network status or for play status.
 */
package app.liveplay

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.channel.cache.ChannelCache
import app.host.AccountChecker
import app.http.FailureInterceptor
import app.media.DeviceChannel
import app.mine.filemanager.FileManagerHolder
import app.talk2.TalkObserver
import Fk.LocalConfig
import util.AuthUtils
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.lcsdk.Data.LCTalkConfig
import com.lc.lcsdk.LCSDK_Talk
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.isNvrEncrypted
import com.mm.lc.media.preview.R
import com.mm.lc.media.message.report.AndroidMediaRecordClickEvent
import controlcallback.ControlCallbacks
import errors.ErrorMessages
import iot.camera.IotCameraControl
import kotlinx.coroutines.Job
import logging.AppLogger
import mediakit.PlayerKeyUtil
import mediakit.StateHelper
import playcontrol.ControlManager
import talk.TalkSession
import java.util.concurrent.FutureTask

class LivePlayController(
    private val context: Context,
    private val videoView: LCLiveBusPlayer,
    private val flipScreenHelper: FragmentOrientationHelper?,
    callback: WindowListener?,
    val talkObserver: TalkObserver?,
    private val activity: androidx.fragment.app.FragmentActivity?,
) : PreviewRecorder(), VideoEncryptInputDialog.PasswordInputListener {
    /**
     * Set from the constructor and replaced by setWindowListener. Both secondary constructors pass
     * null, so closeTalkWindow notifies nobody until a listener is set.
     */
    private var windowListener: WindowListener? = callback

    /**
     * Stays null until setStyle is called, so start and stop events from the ControlManager are
     * dropped before then.
     */
    private var startStopListener: PlayCallback? = null
    /**
     * Built on first access. Building it registers talkSession, which forces that session to be
     * created as well. The callbacks read the selected window when they fire, so they report the
     * window selected at that moment.
     */
    val controlManager: ControlManager by lazy {
        ControlManager().apply {
            register(talkSession)
            setCallbacks(
                ControlCallbacks(
                    onStarted = {
                        startStopListener?.onStarted(videoView.getWindowManager().getSelectedWinID())
                    },
                    onStopped = {
                        startStopListener?.onStopped(videoView.getWindowManager().getSelectedWinID())
                    },
                ),
            )
        }
    }
    /**
     * One shared store of per-window flags. Every getter that returns a PlayerKeyUtil returns this
     * same instance.
     */
    val statsTracker: PlayerKeyUtil by lazy { PlayerKeyUtil() }
    val stateHelper: StateHelper by lazy { StateHelper() }

    private fun isPlayAllowed(): Boolean {
        val windowID = videoView.getWindowManager().getSelectedWinID()
        // If the window has no cached channel, an empty uuid is passed to canPlay.
        val channelUUID = getChannelOfWindow(videoView.getWindowManager().getSelectedWinID())?.channelUuid.orEmpty()
        return statsTracker.canPlay(windowID, channelUUID)
    }

    val talkSession: TalkSession by lazy { TalkSession(LCTalkConfig("standard_live_view")) }
    val logger: IotCameraControl by lazy { IotCameraControl("LivePlayController") }
    /**
     * The job and the pending RTSP check are kept so that release and cancel can stop them.
     */
    private var talkJob: Job? = null
    private var authTask: FutureTask<*>? = null

    /**
     * Only the primary constructor can pass a talkObserver. The secondary constructors pass null,
     * so no observer is added for them.
     */
    init {
        if (talkObserver != null) {
            talkSession.addObserver(talkObserver)
        }
    }

    fun getPlayState(winID: Int): String = videoView.getWindowManager().getPlayState()
    override fun enableAudio(isCallback: Boolean) {
        // The player's sound and the tracker's flag for the selected window are set together, so
        // that isSoundOn and the stored switches agree.
        videoView.livePlayer.setSoundOn(true)
        statsTracker.setSoundOn(videoView.getWindowManager().getSelectedWinID(), true)
    }

    override fun disableAudio(isCallback: Boolean) {
        videoView.livePlayer.setSoundOn(false)
        statsTracker.setSoundOn(videoView.getWindowManager().getSelectedWinID(), false)
    }

    /** The live page's names for the selected window's channel and for turning its sound on and off. */
    fun getSelectedChannel(): DeviceChannel? = getChannelOfWindow()

    fun openSound() = enableAudio(true)

    fun closeSound() = disableAudio(true)

    fun enableAudio(winID: Int) = enableAudio(true)

    override fun playByType(type: Int, winID: Int, byUser: Boolean) {
        AppLogger.instance().log("CastLivePlayContriller", "playByType")
        // Every play request, whatever its type, ends in a refresh of the live player.
        videoView.livePlayer.refresh()
    }

    fun isTalkAvailable(): Boolean = talkSession.isAvailable()

    /** The selected window's shared channel was limited by its owner: its controls stay off. */
    fun isLocked(): Boolean = statsTracker.isShareLimited(videoView.getWindowManager().getSelectedWinID())

    fun getComponentManager(): ControlManager = controlManager

    fun refreshVideo() {
        videoView.livePlayer.refresh()
    }

    /**
     * Any running talk is stopped first. For a shared-link source whose selected window is STOPPED
     * or PLAY_ERROR, the play quota is checked; a refusal marks the window as share limited and
     * returns before talk starts. Otherwise the limit is cleared and talk starts with the selected
     * channel's config.
     */
    fun startPlay(isMultiChannel: Boolean, isTalkToChannel: Boolean) {
        talkSession.stopTalk()
        (videoView.livePlayer.getPlaySource() as? LCLiveSource)?.let { source ->
            if (source.isSharedLinkMode && (getPlayState(videoView.getWindowManager().getSelectedWinID()) == "STOPPED" || getPlayState(videoView.getWindowManager().getSelectedWinID()) == "PLAY_ERROR")) {
                // This check is reached only when the shared window is not playing. A window that
                // is already playing skips it.
                if (!isPlayAllowed()) {
                    statsTracker.setShareLimited(videoView.getWindowManager().getSelectedWinID(), true)
                    return
                }
            }
        }
        // A limit left over from an earlier refusal is cleared here, so isLocked and canStartTalk
        // open up again.
        statsTracker.setShareLimited(videoView.getWindowManager().getSelectedWinID(), false)
        // Without a cached channel or a mediaConfig, talk is not started, but the share limit has
        // already been cleared.
        val u = getChannelOfWindow() ?: return
        val media = u.mediaConfig ?: return
        talkSession.startTalk(PlaySourceFactory.createTalkConfig(u, media, isTalkToChannel, false))
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every controller instance.
         */
        var autoPlay = true
    }

    fun stopPlayerLive() {
        videoView.stopPlay(true, false)
    }

    fun startLive() {
        videoView.startPlay()
    }

    fun resumeLive() {
        videoView.startPlay()
    }

    fun playMultiChannel(
        videoView: LCLiveBusPlayer,
        mChannelUuid: List<String>,
        streamHandler: Long,
        playPort: Long,
        index: Int,
    ) {
        val size = mChannelUuid.size
        val list = ArrayList<DeviceChannel>()
        // The index into the kept list, not into mChannelUuid.
        var selected = 0
        // UUIDs missing from the cache or lacking mediaConfig are dropped. The list can then be
        // shorter than mChannelUuid, so index is mapped onto the kept channels.
        for (i in 0 until size) {
            val s = mChannelUuid[i]
            try {
                val u = ChannelCache.getChannel(s)
                AppLogger.instance().log("110664--11", "pid" + u?.productId + "  did" + u?.deviceId + "  cid" + u?.channelId + "  " + u)
                u?.mediaConfig?.let {
                    list.add(u)
                    // For example, with uuids [a, b, c], index 2 and b not cached, list becomes
                    // [a, c]. At i=0 selected is 0, and at i=2 it is 1, so c is selected. If the
                    // channel at index itself is dropped, the last kept channel before it is
                    // selected, or 0 if there is none.
                    if (i <= index) selected = list.size - 1
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        videoView.playChannels(list, selected, streamHandler, playPort)
    }

    fun pauseRecording() {
        videoView.livePlayer.pause()
    }

    /**
     * Fills each source's credentials from the channel cached under its signKey. Null sources, and
     * sources with no cached channel, are left as they are. This must run before the sources are
     * handed to the window manager, as bind does.
     */
    fun prepareSources(source: List<LCRealSource?>) {
        if (source.isEmpty()) return
        for (source in source) {
            if (source == null) continue
            val u = ChannelCache.getChannel(source.signKey)
            if (u != null) {
                source.authName = AuthUtils.buildAuthHeader(LocalConfig.provider.instance().getAppVersion(), u.mediaConfig.deviceAccount, u.deviceId)
                // An NVR-encrypted channel takes its password from deviceStatus's media config and
                // device id. deviceStatus must not be null here, or the !! throws.
                source.authPassword = if (isNvrEncrypted(u)) {
                    PlaySourceFactory.resolveDevicePassword(u.deviceStatus!!.mediaConfig, u.deviceStatus!!.deviceId)
                } else {
                    PlaySourceFactory.resolveDevicePassword(u.mediaConfig, u.deviceId)
                }
                // The stream key is built from the device id, a password derived from the
                // channel's own mediaConfig, and the stream encryption model.
                source.psk = PlaySourceFactory.buildEncryptKey(
                    u.deviceId,
                    PlaySourceFactory.deriveDevicePassword(u.mediaConfig, u.deviceId),
                    u.mediaConfig.streamEncryModel,
                )
                (source as? LCLiveSource)?.supportBoundingBox = u.isTargetDetectOpen
            }
        }
    }

    fun setQuality(mQua: Int) {
        videoView.liveWindowControl.setQuality(mQua)
    }

    /**
     * Reports nothing if the selected window has no cached channel. The device model comes from
     * the lite cache, looked up by product and device id with -1 as the id, and may be null.
     */
    private fun reportClickEvent(type: String, attribute: String) {
        val u = getChannelOfWindow() ?: return
        val deviceLite = DeviceLitesMemoryCache.getDeviceLiteById(-1L, u.productId, u.deviceId)
        AndroidMediaRecordClickEvent(
            u.productId, u.deviceId, u.channelId.toString(),
            deviceLite?.deviceModel, "liveView",
            type, attribute,
        ).report()
    }

    fun reset() {
        // prepareTalk later clears only the released flag; destroyed stays set.
        talkSession.setReleased(true)
        talkSession.setDestroyed(true)
    }

    fun flipScreen(winID: Int) {
        val ctx = context
        // The encrypt dialog needs a FragmentActivity. With any other context nothing happens.
        if (ctx !is androidx.fragment.app.FragmentActivity) return
        BehaviorUtils.updateEncryptDialog(ctx, winID, false)
    }

    fun stopRecording(winID: Int) {
        // Only a ready player is stopped and reported as a02, so a call while nothing is recording
        // does nothing.
        if (videoView.livePlayer.isReady()) {
            videoView.livePlayer.stop()
            reportClickEvent("a_media_Recording", "a02")
        }
    }

    /**
     * Works as a toggle. When not recording it starts and reports a01; otherwise it stops through
     * stopRecording, which reports a02. The record paths from the file manager (device id, "L",
     * current time) are returned either way, and an empty array is returned when no channel is
     * cached.
     */
    fun startRecording(): Array<String> {
        val u = getChannelOfWindow() ?: return emptyArray()
        val photoName = FileManagerHolder.get().getRecordUrls(u.deviceId, "", "L", System.currentTimeMillis())
        if (!isRecording()) {
            videoView.livePlayer.start()
            reportClickEvent("a_media_Recording", "a01")
            return photoName
        } else {
            stopRecording(videoView.getWindowManager().getSelectedWinID())
        }
        return photoName
    }

    fun takeScreenshot(): String {
        videoView.livePlayer.resume()
        val photoName = ""
        reportClickEvent("a_media_screenshot", "a02")
        return photoName
    }

    fun isFullWindowRecording(winID: Int): Boolean = videoView.livePlayer.isReady()

    fun isTalking(winID: Int): Boolean = statsTracker.isTalking(winID)

    fun isWindowPlaying(winID: Int): Boolean = videoView.getWindowManager().isWindowPlaying(winID)

    fun isPlaying(): Boolean = isWindowPlaying(videoView.getWindowManager().getSelectedWinID())

    /**
     * Returns whether the selected channel was talking. In that case the sound is set from the
     * window's talking flag first. The talk session is stopped in both cases.
     */
    fun stopTalkIfActive(winID: Int): Boolean {
        val stopped = if (isTalkingWindow(winID)) {
            setAudioForWindow(winID)
            true
        } else {
            false
        }
        talkSession.stopTalk()
        return stopped
    }

    fun closeTalkWindow(winID: Int, deviceSn: String, index: Int) {
        val target = getChannelOfWindow(winID) ?: return
        // The device serial and index are concatenated and compared with the device id plus
        // channel id as strings. For example, "ABC" and 1 match deviceId "ABC" with channelId 1,
        // because both give "ABC1".
        val eqNumber = deviceSn + index
        if (TextUtils.equals(eqNumber, target.deviceId + target.channelId)) {
            statsTracker.setTalking(winID, false)
            windowListener?.onWindowClosed(winID)
        }
    }

    fun isTalkingWindow(winID: Int): Boolean {
        val target = getChannelOfWindow() ?: return false
        // Compares the talk state of the selected window's channel with the string "TALKING".
        return talkSession.talkState(target.channelUuid) == "TALKING"
    }

    fun setAudioForWindow(winID: Int) {
        // The sound is on exactly when the tracker marks the window as talking.
        videoView.livePlayer.setSoundOn(statsTracker.isTalking(winID))
    }

    fun onConfigChanged(newConfig: Configuration?) {}

    fun restartPlayback() {
        // Restarts only from PLAYING, LOADING, STOPPED or PLAY_ERROR. In any other state nothing
        // happens.
        if (getPlayState(videoView.getWindowManager().getSelectedWinID()) == "PLAYING" || getPlayState(videoView.getWindowManager().getSelectedWinID()) == "LOADING" ||
            getPlayState(videoView.getWindowManager().getSelectedWinID()) == "STOPPED" || getPlayState(videoView.getWindowManager().getSelectedWinID()) == "PLAY_ERROR"
        ) {
            // The window is marked restarting before play starts again, so the restart can be told
            // apart from a first start.
            statsTracker.setRestarting(videoView.getWindowManager().getSelectedWinID(), true)
            videoView.startPlay()
            videoView.livePlayer.refresh()
        }
    }

    fun updateLayout(isShow: Boolean, isPip: Boolean) {
        val u = getChannelOfWindow() ?: return
        val layoutMode = u.channelSet.getMultiViewCount()
        for (i in 0 until layoutMode) {
        }
    }

    fun onVisibilityChanged(isShow: Boolean) {}

    fun release() {
        // Stops talk at the SDK level, not only through this controller's session, and cancels
        // everything the IotCameraControl holds open.
        LCSDK_Talk.stopTalk()
        talkJob?.cancel()
        logger.cancelAll()
    }

    /** The selected window's channel. */
    fun channelAt(): DeviceChannel? = getChannelOfWindow()

    /**
     * The default argument is evaluated on each call, so it is the window selected at that moment.
     * Returns null when the window has no source, no signKey, or no cached channel.
     */
    fun getChannelOfWindow(winID: Int = videoView.getWindowManager().getSelectedWinID()): DeviceChannel? {
        return videoView.livePlayer.getPlaySource(winID)?.signKey?.let { ChannelCache.getChannel(it) }
    }

    fun setStyle(callback: PlayCallback?) {
        startStopListener = callback
    }

    /**
     * Returns early if there is no channel or no mediaConfig. A stream-key password is applied at
     * once. An RTSP password is first checked against the device: on success the need-password
     * flag is cleared, the password is applied as the auth password and the signed key is saved;
     * on failure the error is shown in the encrypt dialog.
     */
    override fun onPasswordConfirm(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
        val windowID = videoView.getWindowManager().getSelectedWinID()
        val mediaChannel = getChannelOfWindow() ?: return
        val isTcm = mediaChannel.mediaConfig?.isSupportTCM ?: return

        if (!isRTSPAuthFailed) {
            applyPassword(videoView, windowID, mediaChannel, password, false)
            return
        }

        val masterKey = AuthUtils.signHmac(LocalConfig.provider.instance().getAppVersion(), password, mediaChannel.deviceId)
        // Cancels any earlier check, so only the latest password's result is applied.
        authTask?.cancel(true)
        authTask = null
        authTask = logger.openRtspStream(mediaChannel, password, object : FailureInterceptor<Void>() {
            override fun onSuccess(response: HttpResponse<Void>) {
                super.onSuccess(response)
                statsTracker.setNeedPassword(windowID, false)
                applyPassword(videoView, windowID, mediaChannel, password, true)
                AccountChecker.passwordStore().savePassword(mediaChannel.deviceId, masterKey!!)
            }

            override fun onFailure(response: HttpResponse<*>?): Boolean {
                // Code 3036 shows the wrong-password text. Any other code, or -1000 when there is
                // no response, shows that code's message.
                if (response?.code() == 3036) {
                    BehaviorUtils.showEncryptError(context as? FragmentActivity, windowID, R.string.device_manager_password_error, isTcm, true)
                } else {
                    BehaviorUtils.showEncryptError(context as? FragmentActivity, windowID, ErrorMessages.messageOf(response?.code() ?: -1000), isTcm, true)
                }
                // Returning true marks the failure as handled here.
                return true
            }
        })
    }

    override fun cancel() {
        // Cancels the pending password check, then updates the encrypt dialog with window -1.
        authTask?.cancel(true)
        flipScreen(-1)
    }

    fun resetWindow(winID: Int, deviceSn: String, index: Int) {
        // Talk is cleared, and the listener is told the window closed, before the window gets play
        // request 259.
        closeTalkWindow(winID, deviceSn, index)
        playByType(259, winID, false)
    }

    fun isRecording(): Boolean {
        return videoView.livePlayer.isReady()
    }

    interface PlayCallback {
        fun onStarted(winID: Int)
        fun onStopped(winID: Int)
    }

    interface WindowListener {
        fun onWindowClosed(winID: Int) {}

        // live lock fragment
        fun onWindowSelected(winID: Int) {}

        fun onWindowReleased(winID: Int) {}

        // live preview fragment
        fun onWindowAdded(winID: Int) {}

        fun onWindowRemoved(winID: Int) {}
    }

    /**
     * Updates the sources only while the player is STOPPED or PLAY_ERROR. An RTSP password goes to
     * authPassword and any other password to psk, and a TCM channel gets it in both. Play request
     * 259 follows in every case.
     */
    fun applyPassword(
        videoView: LCLiveBusPlayer,
        winID: Int,
        mediaChannel: DeviceChannel,
        password: String,
        isRtspAuthPassword: Boolean,
    ) {
        // 仅在停止或播放出错时更新源的鉴权信息
        for (source in videoView.livePlayer.sources()) {
            val isInvalidChannel = videoView.getWindowManager().getPlayState()
            if (isInvalidChannel != "STOPPED" && isInvalidChannel != "PLAY_ERROR"){
                continue
            }
            if (isRtspAuthPassword) {
                source?.authPassword = password
            } else {
                source?.psk = password
            }

            if (mediaChannel.mediaConfig.isSupportTCM) {
                source?.authPassword = password
                source?.psk = password
            }
        }
        playByType(259, winID)
    }

    // live preview plugin
    /** Per-window switches (PTZ, open door) and stream keys. */
    fun getSwitchStates(): PlayerKeyUtil = statsTracker

    /**
     * The same tracker instance as statsTracker, under another name.
     */
    val capabilityTracker: PlayerKeyUtil
        get() = statsTracker

    /**
     * The controlManager property already compiles to a JVM getter named getControlManager, so
     * this function needs another JVM name to avoid a clash.
     */
    @JvmName("controlManagerOf")
    fun getControlManager(): ControlManager = controlManager

    fun stopTalk() {
        stopTalkIfActive(videoView.getWindowManager().getSelectedWinID())
    }

    fun stopAll() {
        videoView.livePlayer.stopAll()
    }

    // live preview fragment
    /** Talk to the selected window's channel (the talk session follows the selected window); the window is marked talking when talk starts. */
    fun startTalk(winID: Int) {
        // startPlay may already have started talk. A locked window, or a channel without a
        // mediaConfig, is then left unmarked.
        startPlay(false, false)
        if (isLocked() || getChannelOfWindow()?.mediaConfig == null) return
        statsTracker.setTalking(winID, true)
    }

    /** The title's talk pill may act on the window: a talk is on and the window's shared channel is not limited. */
    fun canStartTalk(winID: Int): Boolean = isTalkAvailable() && !statsTracker.isShareLimited(winID)

    /** Playback stops before the page clears the channel's talking flag. */
    fun resetPlay() = stopPlayerLive()

    /** The page left picture-in-picture: the selected window is no longer marked as in it. */
    fun resetPipState() {
        statsTracker.setPipMode(videoView.getWindowManager().getSelectedWinID(), false)
    }

    /**
     * The live page's controller: the selected window's network status goes to [onNetStatus] (0:
     * the stream is not the clarity asked for); [onQuickZoom] is the page's quick zoom.
     */
    constructor(
        context: Context,
        videoView: LCLiveBusPlayer,
        flipScreenHelper: FragmentOrientationHelper?,
        onNetStatus: (Int) -> Unit,
        onQuickZoom: (Double) -> Unit,
        activity: FragmentActivity?,
    ) : this(context, videoView, flipScreenHelper, null as WindowListener?, null as TalkObserver?, activity) {
        // A secondary constructor's body runs after every property initializer, so the "= null" on
        // quickZoomListener further down does not overwrite this value.
        quickZoomListener = onQuickZoom
        videoView.getWindowManager().addObserver(object : frame.FrameCallbackBase() {
            override fun onNetStatusChanged(winId: Int, context: String?, status: Int) {
                // Status from windows other than the selected one is dropped. Selection is read at
                // callback time.
                if (winId == videoView.getWindowManager().getSelectedWinID()) onNetStatus(status)
            }
        })
    }

    /**
     * Only the constructor that takes onQuickZoom sets this; with the other constructors it stays
     * null.
     */
    var quickZoomListener: ((Double) -> Unit)? = null
        private set

    /** The keys of the streams the player's windows hold (their channels' uuids). */
    fun getStreamKeys(): Array<String> =
        videoView.getSourceManager().getAllSources().mapNotNull { it?.signKey }.toTypedArray()

    /** The device reopened its camera: a window showing that channel is no longer marked camera-closed. */
    fun updateCameraState(winID: Int, deviceSn: String, channelId: Int) {
        val channel = getChannelOfWindow(winID) ?: return
        // Both the device id and the channel id must match. Otherwise the camera-closed flag stays
        // as it is.
        if (channel.deviceId == deviceSn && channel.channelId == channelId) {
            statsTracker.setCameraClosed(winID, false)
        }
    }

    // live lock fragment
    /** The lock live page's listeners: its talk, and its channel's play status and going offline. */
    interface TalkStateListener

    interface ChannelStateListener {
        fun onPlayStatusChanged(status: String)

        fun onChannelOffline()
    }

    /**
     * Set only by the constructor below. For the other constructors it stays null.
     */
    private var channelStateListener: ChannelStateListener? = null

    constructor(
        context: Context,
        videoView: LCLiveBusPlayer,
        flipScreenHelper: FragmentOrientationHelper?,
        talkStateListener: TalkStateListener?,
        channelStateListener: ChannelStateListener?,
        activity: FragmentActivity?,
    ) : this(context, videoView, flipScreenHelper, null as WindowListener?, null as TalkObserver?, activity) {
        this.channelStateListener = channelStateListener
        // Loading reports "loading" and, for a channel that is offline, also onChannelOffline.
        // Start reports "playbegin". Both report whatever window is loading or starting.
        videoView.getWindowManager().addObserver(object : frame.FrameCallbackBase() {
            override fun onPlayLoading(winId: Int) {
                channelStateListener?.onPlayStatusChanged("loading")
                if (getChannelOfWindow(winId)?.isOffline() == true) channelStateListener?.onChannelOffline()
            }

            override fun onPlayStarted(winId: Int) {
                channelStateListener?.onPlayStatusChanged("playbegin")
            }
        })
    }

    fun setWindowListener(listener: WindowListener?) {
        windowListener = listener
    }

    /**
     * Plays the opened channels, one window each, from their cached channels; the first window
     * takes over the stream the page was handed (its handler and play port), if any. The player's
     * start checks (offline, camera closed, sleep...) run first and may show their cover instead.
     */
    fun bind(player: LCLiveBusPlayer, channelUuids: List<String>, streamHandler: Long, playPort: Long, streamType: Int) {
        // Uuids missing from the cache are skipped. Each source's signKey is set to its uuid so
        // getChannelOfWindow can map the window back to the channel. For example, with [a, b] and
        // a not cached, only b plays, and b receives the handler.
        val sources = channelUuids.mapNotNull { uuid ->
            ChannelCache.getChannel(uuid)?.let { channel ->
                PlaySourceFactory.createLiveSource(channel).also { it.signKey = uuid }
            }
        }
        // If none of the uuids is cached, nothing is played and the stream handed over is not
        // used.
        if (sources.isEmpty()) return
        sources[0].streamHandler = streamHandler
        sources[0].playport = playPort
        // Credentials are filled before the sources reach the window manager, so play starts with
        // them; window 0 is selected.
        prepareSources(sources)
        player.getWindowManager().setSources(sources, 0)
        player.startPlay()
    }

    fun getChannel(winID: Int): DeviceChannel? = getChannelOfWindow(winID)

    /**
     * windowStates and cameraStates return the same tracker as statsTracker.
     */
    fun windowStates(): PlayerKeyUtil = statsTracker

    fun cameraStates(): PlayerKeyUtil = statsTracker

    fun sendCommand(type: Int, winID: Int, byUser: Boolean) = playByType(type, winID, byUser)

    fun updateSources(sources: List<LCRealSource?>) = prepareSources(sources)

    fun pausePlay() = videoView.getWindowManager().pause()

    fun resumeSound() = openSound()

    fun refreshClarity() = videoView.getWindowManager().restart()

    fun capture(): String = takeScreenshot()

    fun toggleRecord(): Array<String> = startRecording()

    fun stopRecord(winID: Int) = stopRecording(winID)

    fun updateToolsLayout(isVisible: Boolean, isExpanded: Boolean) = updateLayout(isVisible, isExpanded)

    fun onToolsVisibleChanged(isVisible: Boolean) = onVisibilityChanged(isVisible)

    fun onConfigurationChanged(newConfig: Configuration?) = onConfigChanged(newConfig)

    fun stopTalk(winID: Int) {
        stopTalkIfActive(winID)
    }

    fun prepareTalk(winID: Int) {
        // Clears only the released flag. The destroyed flag set by reset stays set.
        talkSession.setReleased(false)
    }

    fun releaseTalk(winID: Int) {
        // Clears the window's talking flag only; the talk session itself keeps running.
        statsTracker.setTalking(winID, false)
    }

    /** The talk bus of the page: a voice change reaches the talk SDK. */
    fun talkBus(): TalkBus = talkBus

    fun currentChannel(): DeviceChannel? = getChannelOfWindow()

    /**
     * One bus per controller. It keeps no state and passes voice changes straight to the SDK.
     */
    private val talkBus = TalkBus()

    class TalkBus {
        fun post(event: Any) {
            // Only voice-change events are acted on; any other event is ignored.
            if (event is talk.VoiceChangeEvent) {
                LCSDK_Talk.setSpeechChange(event.enabled, event.voiceType, event.pitch)
            }
        }

        fun clear() {
            // Turns voice change off, with type 0 and pitch 0.
            LCSDK_Talk.setSpeechChange(false, 0, 0f)
        }
    }

    // live preview plugin
    /** The page plays one sound, the selected window's. */
    fun isSoundOn(winID: Int): Boolean = videoView.livePlayer.isAudioEnabled()

    /** A window's recording ended: the player stops it and the stop is reported. */
    fun onRecordStopped(winID: Int) = stopRecording(winID)

    // live preview fragment
    /** The window becomes the selected one, as on a tap: its observers hear of it. */
    fun setSelectedWindow(winID: Int) = videoView.getWindowManager().selectWindow(winID, false, true)

    /** Sharing starts from a picture of the window. */
    fun prepareShare(winID: Int) {
        // The result of capture is not used here; only its side effects happen.
        capture()
    }

    /** The window's play stops (the page is paused while it plays back). */
    fun stopPlayback(winID: Int) = videoView.getWindowManager().pausePlay(winID)

    /** The bird's-eye view is checked against the channel's abilities. */
    fun abilityChecker(): BirdViewChecker = BirdViewChecker

    /**
     * A ChannelRefs is used as it is. Any other value is turned into one from its toString, so a
     * comma list works, and the result says whether it has the cm_multiCamera property.
     */
    object BirdViewChecker {
        /** The refs (or their comma list) name a multi-camera device, whose lenses the bird's-eye view shows. */
        fun check(refs: Any): Boolean =
            ((refs as? app.media.ChannelRefs) ?: app.media.ChannelRefs(refs.toString())).hasProperty("cm_multiCamera")
    }

    /** The recording goes on in the stream the strategy picks (the sub stream in saving mode). */
    fun updateConfig(strategy: com.mm.lc.baseplaymodule.utils.MediaPlayUtils.StreamStrategy) {
        (videoView.getSourceManager().getRealSource() as? LCLiveSource)?.imageSize = strategy.getImageSize()
    }

    /**
     * The device reopened its camera: the selected window, if it shows that channel, is no longer
     * marked camera-closed and plays again (a live stream, so from progress 0).
     */
    /** The channels whose PTZ panel is open on the live page. */
    fun getPtzStore(): StateHelper = stateHelper

    fun restartPlay(progressTime: Long, iotId: String, channelId: Int) {
        val winID = videoView.getWindowManager().getSelectedWinID()
        // Acts only when the selected window shows that device and channel; any other channel
        // leaves the window alone.
        if (getChannelOfWindow(winID)?.let { it.deviceId == iotId && it.channelId == channelId } == true) {
            updateCameraState(winID, iotId, channelId)
            // Clears camera-closed first; restartPlayback then plays again only from its four
            // allowed states.
            restartPlayback()
        }
    }

    /** The page's talk tap: talk starts with the selected window's channel, which is marked talking once its talk is open. */
    fun startTalk(isFullDuplex: Boolean, isTalkToChannel: Boolean) {
        startPlay(isFullDuplex, isTalkToChannel)
        val winID = videoView.getWindowManager().getSelectedWinID()
        // The talking flag follows the actual talk state right after startPlay, so it may be false
        // if talk has not yet reached TALKING.
        statsTracker.setTalking(winID, isTalkingWindow(winID))
    }
}

/** Brings back the play state kept while the screen was locked: the live stream starts again. */
fun LivePlayController.restorePlayState() = resumeLive()
