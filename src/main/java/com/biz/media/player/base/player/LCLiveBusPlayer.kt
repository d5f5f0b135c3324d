/*
 * Drives a live video page for one device channel on top of a lazily built LivePagePlugin, which
 * owns the play windows and their sources and is what most of the public accessors here return.
 * Plugin events come back through BusObserver and the listeners set when the plugin is built, and
 * they update the overlay adapter (playerOverlay), the window adapter and the page's callbacks.
 * startPlay runs a fixed chain of traffic, offline, camera-closed, sleep, ssint and authorization
 * checks before play can begin. PlaybackState holds the shared state: the last error code, the
 * channels the user paused, the recorded big window and the quality listener. The selected channel
 * is not stored; currentChannel looks it up from the plugin's source on every read.
 */
package com.biz.media.player.base.player

import android.content.res.Configuration
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.biz.media.player.base.R
import app.player.popup.PowerStatusTip as LCSSintCallback
import com.biz.media.player.base.adapter.callback.LCSleepCDCallback
import com.biz.media.player.base.helper.EncryptPasswordCallback
import com.biz.media.player.base.helper.PassengerFlowStatisticsHelper
import com.biz.media.player.base.helper.PipResumeHelper
import com.biz.media.player.base.helper.TrafficCallbackHelper
import com.lc.lcsdk.Data.LCTalkConfig
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutine
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.helper.ActivityHelper
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import app.anim.AnimHelper
import app.anim.coverPath
import app.anim.coverUrl
import app.anim.deleteChannel
import app.anim.setZoom
import app.anim.toLiveSource
import app.base.BaseWindowPart
import app.channel.cache.ChannelCache
import app.ext.LoadingDialogUtils
import app.ext.safeInt
import app.ext.safeString
import app.liveplayer.api.LivePlayer
import app.liveplayer.api.LiveWindowControl
import logging.AppLogger
import app.media.DeviceChannel
import app.player.PlaybackState
import app.player.PlayerConfig
import app.player.overlay.OverlayView
import app.player.popup.DeviceAwakenTip
import app.player.popup.OfflineTip
import app.player.state.PlayerCallbacks
import app.source.SourceUtils
import app.talk.TalkController
import app.talk2.TalkObserver
import iot.auth.IotPasswordHelper
import live.LivePagePlugin
import live.TrackLiveController
import player.adapter.LivePluginAdapter
import player.adapter.LiveWindowAdapter
import player.adapter.TrackCoverAdapter
import frame.FrameCallbackBase as PlayObserver
import player.observer.TouchObserver
import kotlin.jvm.internal.Ref

/**
 * supportTrack decides whether the track controller, the track cover adapter and the track
 * callback list exist; when it is false, all three are null and callers must check for null.
 * busPlayerConfig's showVideoEncryptDialog gates the auth dialogs, and its bindMediaAdapter gates
 * wiring the window and overlay adapters into the plugin.
 */
class LCLiveBusPlayer(
    private val activity: FragmentActivity,
    private val screenName: String,
    private val supportTrack: Boolean = true,
    private val busPlayerConfig: PlayerConfig = PlayerConfig()
) : AnimatorEndListener, View.OnClickListener {

    /**
     * Receives a supplier of the current channel and a visibility callback that goes to
     * updatePlayingOverlay; release() releases it.
     */
    private val playerCallbacks = PlayerCallbacks({
        currentChannel
    }, {
        updatePlayingOverlay(it)
    })
    /**
     * Runs the cover snapshot taken after a play succeeds, so that work is off the caller's path.
     */
    private val coroutineManager: LcCoroutineManager by lazyCoroutine()

    /**
     * Shared by the zoom, delete-channel, password-verify and camera-close paths; release()
     * cancels all of its pending requests.
     */
    private val iotManager: IotManager by lazy { IotManager(TAG) }

    private val playbackState: PlaybackState by lazy {
        PlaybackState()
    }

    /**
     * Once a talk session succeeds, the speaker and the talk channel are both switched on.
     */
    private val talkObserver: TalkObserver = object : TalkObserver() {
        override fun onTalkSuccess() {
            talkController.setSpeakerEnabled(true)
            talkController.setTalkEnabled(true)
        }
    }

    /**
     * The observer is added when the controller is built, so each TalkController this player
     * creates reports to talkObserver.
     */
    private val talkController: TalkController by lazy {
        TalkController(LCTalkConfig(screenName)).apply {
            addObserver(talkObserver)
        }
    }

    private val trafficHelper: TrafficCallbackHelper by lazy { TrafficCallbackHelper() }
    private val activityHelper: ActivityHelper by lazy { ActivityHelper(activity) }

    /**
     * 覆盖物
     */
    private val overlayView by lazy {
        // Maps a window index to the matching sub-channel of the current channel through
        // findChannelById.
        OverlayView(activity, false) { winIndex ->
            findChannelById(winIndex)
        }
    }

    /**
     * 加密通道回调
     */
    private val encryptCallback: EncryptPasswordCallback by lazy {
        // When the user confirms a password in the dialog, the window index, password and camera
        // flag go to verifyPassword.
        EncryptPasswordCallback(
            activity,
            channel = {
                currentChannel
            }, pwdConfirm = { winIndex, password, isCamera ->
                verifyPassword(winIndex, password, isCamera)
            })
    }

    private val trackCallback: TrackLiveController.TrackCallback by lazy {
        LiveStateForwarder(this)
    }

    /**
     * Exists only when supportTrack is true; otherwise it is null.
     */
    internal val trackCallbacks: ArrayList<TrackLiveController.TrackCallback>? by lazy {
        if (supportTrack) {
            ArrayList<TrackLiveController.TrackCallback>()
        } else {
            null
        }
    }

    /**
     * 直播追踪控制器，仅在支持追踪时创建
     */
    private val trackLiveController: TrackLiveController? by lazy {
        // The controller is built around livePlugin, so its first access also creates the plugin
        // and its listeners.
        if (supportTrack) {
            TrackLiveController(activity, livePlugin)
        } else {
            null
        }
    }

    private val trackCoverAdapter: TrackCoverAdapter? by lazy {
        if (supportTrack) {
            TrackCoverAdapter(this)
        } else {
            null
        }
    }

    private val passengerHelper: PassengerFlowStatisticsHelper by lazy {
        // Passes each window's entering and leaving text straight to that window in the window
        // adapter.
        PassengerFlowStatisticsHelper(activity) { winIndex, textEnter, textLeave ->
            windowAdapter.setPassengerFlow(
                winIndex,
                textEnter,
                textLeave
            )
        }
    }

    private val playbackHelper: PipResumeHelper by lazy {
        // Gets a null track controller when supportTrack is false.
        PipResumeHelper(trackLiveController, livePlugin)
    }

    /**
     * Maps callback resource ids to the window parts shown over the player. The plugin's callback
     * listener and startPlay both look parts up here by id, and onConfigChanged reaches the
     * offline tip the same way.
     */
    private val sparseCallbacks: SparseArray<BaseWindowPart> by lazy {
        val array = SparseArray<BaseWindowPart>()
        array.put(
            R.id.sleep_dc_callback,
            LCSleepCDCallback(playAction = {
                showSleepFromCallback()
            }, stopAction = {
                stopSleepFromCallback()
            })
        )
        array.put(
            R.id.camera_close_callback,
            CameraCloseCallback(
                this@LCLiveBusPlayer,
                iotManager
            ) {
                // The camera-close part calls restartPlay, so the play goes through every
                // startPlay check again.
                restartPlay()
            }
        )
        array.put(
            R.id.offline_callback,
            OfflineTip(provider = {
                this@LCLiveBusPlayer.currentChannel
            })
        )
        array.put(R.id.sleep_callback, DeviceAwakenTip())
        // startPlay casts this entry to LCSSintCallback, so its type must stay the same.
        array.put(R.id.ssint_callback, LCSSintCallback())
        array
    }
    private val windowAdapter: LiveWindowAdapter by lazy { LiveWindowAdapter(this) }
    val livePlayer: LivePlayer by lazy { BusLivePlayer(this) }
    val liveWindowControl: LiveWindowControl by lazy { BusWindowControl(this) }
    /**
     * The plugin adapter reports a window and a state code. Codes 1 and 2 restart play if a
     * channel is selected. Code 3 opens the auth dialog with false and code 5 opens it with true,
     * both only when showVideoEncryptDialog is set, and both pass the last recorded error code.
     * Any other code is ignored.
     */
    private val playerOverlay: LivePluginAdapter by lazy {
        LivePluginAdapter(this) { win, state ->
            when (state) {
                1, 2 -> if (currentChannel != null) startPlay()

                3 -> {
                    if (busPlayerConfig.showVideoEncryptDialog) {
                        encryptCallback.showAuthDialog(win, false, playbackState.errorCode)
                    }
                }

                5 -> {
                    if (busPlayerConfig.showVideoEncryptDialog) {
                        encryptCallback.showAuthDialog(win, true, playbackState.errorCode)
                    }
                }
            }
        }
    }

    /**
     * Creating the plugin registers a BusObserver, the touch observer and the big/small,
     * window-changed, zoom and callback listeners. It also sets windowAdapter as the window
     * adapter, but only when bindMediaAdapter is set. Cover paths for tracked windows get the
     * channel index added through coverPathWithIndex.
     */
    private val livePlugin by lazy {
        LivePagePlugin(
            activity,
            getTrackCoverPath = { path, channelIndex ->
                coverPathWithIndex(path, channelIndex)
            }
        ).also { plugin ->
            plugin.addPlayObserver(
                BusObserver(
                    this@LCLiveBusPlayer,
                    screenName
                )
            )
            plugin.addTouchObserver(TouchObserverImpl(this@LCLiveBusPlayer))
            if (busPlayerConfig.bindMediaAdapter) {
                plugin.setWindowAdapter(windowAdapter)
            }
            plugin.setBigSmallSwitchListener(::syncBigSmallIds)
            plugin.setWindowChangedListener { smallIds, bigIds, isPlaying ->
                updateBoxes(plugin, smallIds, bigIds, isPlaying)
            }
            plugin.setZoomChangedListener(::onZoomChanged)
            // An id with no entry in sparseCallbacks reaches showWindowPart as null.
            plugin.setCallbackListener { id -> liveWindowControl.showWindowPart(sparseCallbacks[id]) }
        }
    }

    /**
     * 当前播放源对应的设备通道
     */
    val currentChannel: DeviceChannel?
        get() {
            // Read on every access, so the result follows whatever source the plugin is playing at
            // the moment.
            val liveSource = livePlugin.getRealSource()
            val channelKey = liveSource?.signKey
            return ChannelCache.getChannel(channelKey.safeString())
        }

    /**
     * Matches winIndex against each sub-channel's channelIndex(), not its position in the list,
     * and returns the first match. The result is null when no channel is selected, the channel has
     * no sub-channels, or none of them matches.
     */
    private fun findChannelById(winIndex: Int): DeviceChannel? {
        val channelEntity = currentChannel ?: return null
        val winEntities = channelEntity.subChannels() ?: return null
        var winEntity: DeviceChannel? = null
        for (entity in winEntities) {
            if (entity.channelIndex() == winIndex) {
                winEntity = entity
                break
            }
        }
        return winEntity
    }

    /**
     * There are two paths. A non-camera password on an LCLiveSource is applied locally and play
     * restarts without a server check. A camera password, or a source of any other type, is
     * checked through IotPasswordHelper, and AuthPasswordCallback handles the result.
     */
    private fun verifyPassword(
        winIndex: Int,
        password: String,
        isCamera: Boolean
    ) {
        if (!isCamera) {
            val source = livePlugin.getRealSource()
            if (source is LCLiveSource) {
                source.setPsk(password)
                source.setEnablePwd(password)
                // The auth password is copied only for channels whose media config supports TCM;
                // psk and the enable password are set in every case.
                if (currentChannel?.mediaConfig()?.isSupportTCM == true) {
                    source.authPassword = password
                }
                // Each associated channel gets the same psk, enable password and TCM auth password
                // as the main source.
                val associcatChannels = source.getAssocicatChannels()
                for (c in associcatChannels) {
                    c.setPsk(password)
                    c.setEnablePwd(password)
                    if (currentChannel?.mediaConfig()?.isSupportTCM == true) {
                        c.authPassword = password
                    }
                }
                currentChannel?.let {
                    startPlay()
                }
                return
            }
        }
        val channel = currentChannel ?: return
        // Marks the auth-password switch active while the server checks the password; showNormal
        // clears it again.
        switchToAuthPassword.setActive(true)
        IotPasswordHelper.verifyPassword(
            iotManager,
            channel,
            password,
            AuthPasswordCallback(
                channel,
                password,
                this@LCLiveBusPlayer,
                winIndex
            )
        )
    }

    /**
     * Shows the switching dialog and records the first big window id against the channel key
     * through safeInt. Big windows are made not draggable, and only the first small window stays
     * draggable. For example, smallIds [4, 7] leave window 4 draggable and window 7 fixed.
     */
    private fun syncBigSmallIds(smallIds: List<Int>, bigIds: List<Int>) {
        LoadingDialogUtils.show(activity, R.string.play_binocular_screen_switching)
        val channel = currentChannel
        channel?.let {
            playbackState.windowRecord.save(channel.channelKey(), bigIds.getOrNull(0).safeInt())
        }
        bigIds.forEach { id ->
            windowAdapter.setDraggable(id, false)
        }
        smallIds.forEachIndexed { index, id ->
            windowAdapter.setDraggable(id, index == 0)
        }
    }

    /**
     * Runs on every window change. Small windows are shown in window mode 1 unless the channel is
     * paused or the activity is in PiP. While playing they are reset and made untouchable, and
     * only the first one can be dragged. Big windows are always shown, without animation, and are
     * never draggable. The enabled flags are resynced at the end.
     */
    private fun updateBoxes(
        plugin: LivePagePlugin,
        smallIds: List<Int>,
        bigIds: List<Int>,
        isPlaying: Boolean
    ) {
        currentChannel?.apply {
            smallIds.forEachIndexed { index, smallId ->
                AppLogger.get().debug("setWindowChangedListener smallId:$smallId")
                if (plugin.getWindowMode() == 1) {
                    plugin.showWindow(
                        smallId,
                        !playbackState.pauseRecord.isPaused(this.channelKey()) && !isInPipMode,
                        false
                    )
                }
                // When not playing, a small window is touchable only if the channel is not
                // multi-window; while playing it is always untouchable.
                if (!isPlaying) {
                    plugin.setWindowTouchable(smallId, !MediaPlayFuncSupportUtils.isMultiWindow(this))
                } else {
                    plugin.resetWindow(smallId)
                    plugin.setWindowTouchable(smallId, false)
                }
                windowAdapter.setWindowStyle(smallId, AnimHelper.windowStyle(plugin, smallId))
                windowAdapter.setDraggable(smallId, isPlaying && index == 0)
                windowAdapter.setSupport3d(smallId, false)
                windowAdapter.setExpanded(smallId, false)
            }
            // With nothing playing the pause button is hidden. While playing it shows only if the
            // channel is paused, supports resume, is in window mode 1, and showPauseButton is set.
            val resumeBig = !isPlaying
            if (resumeBig) {
                playerOverlay.setPauseVisible(plugin.currentWin(), false)
            } else {
                currentChannel?.let { channel ->
                    val resume =
                        playbackState.pauseRecord
                            .isPaused(channel.channelKey()) && channel.abilityInfo()
                            .isSupportResume() && plugin.getWindowMode() == 1
                    playerOverlay.setPauseVisible(
                        plugin.currentWin(),
                        resume && playbackState.showPauseButton
                    )
                }
            }

            bigIds.forEach { bigId ->
                AppLogger.get().debug("setWindowChangedListener bigId:$bigId")
                plugin.showWindow(bigId, true, false)
                plugin.setWindowTouchable(bigId, !MediaPlayFuncSupportUtils.isMultiWindow(this))
                windowAdapter.setWindowStyle(bigId, AnimHelper.windowStyle(plugin, bigId))
                windowAdapter.setDraggable(bigId, false)
                // 3D is allowed only for a channel with play mode 3 whose big-window source config
                // b() is not true, and only while playing; every other big window has it off.
                val isTok = this.abilityInfo().playMode() == 3
                val support3d =
                    if (isTok) {
                        val source = plugin.getSource(bigId)
                        source?.windowConfig?.b() != true && isPlaying
                    } else {
                        false
                    }
                windowAdapter.setSupport3d(bigId, support3d)
                windowAdapter.setExpanded(bigId, false)
            }
        }
        syncWindowFlags()
    }

    private fun onZoomChanged(win: Int, value: Float, offset: Float) {
        // Sends the new zoom value and offset of the window to the device through iotManager;
        // nothing happens when no channel is selected.
        currentChannel?.run {
            iotManager.setZoom(
                this,
                win,
                value,
                offset
            )
        }
    }

    /**
     * By default a window is shown unless the current channel's key is in the pause record. PiP
     * mode always hides the windows. Only windows that are already showing are toggled, and the
     * track resume listener gets the final visibility.
     */
    private fun displaySmallPlayWindow(
        isShow: Boolean = !playbackState.pauseRecord.isPaused(currentChannel?.channelKey().safeString()),
        isNeedAnimator: Boolean = true
    ) {
        val isDisplay = isShow && !isInPipMode
        livePlayer.sources().forEach {
            if (livePlugin.isWindowShowing(SourceUtils.winIndex(it))) {
                AppLogger.get().debug("displaySmallPlayWindow isShow:$isDisplay getIsInPiPMode:$isInPipMode")
                livePlugin.showWindow(
                    SourceUtils.winIndex(it),
                    isDisplay,
                    isNeedAnimator
                )
            }
        }
        playbackState.trackResumeListener?.onShowChanged(isDisplay)
    }

    /**
     * Clears the pause record and the pause button before reshowing every window with
     * animation. Null sources are skipped.
     */
    private fun refreshSmallWindows() {
        currentChannel?.run {
            playerOverlay.setPauseVisible(livePlugin.currentWin(), false)
            // Clearing the pause record here is what lets updateBoxes and displaySmallPlayWindow
            // show the small windows again.
            playbackState.pauseRecord.setPaused(this.channelKey(), false)
            val sources = livePlugin.getAllSources()
            sources.forEach {
                if (it != null) {
                    livePlugin.showWindow(
                        SourceUtils.winIndex(it),
                        true, true
                    )
                }
            }
            playbackState.trackResumeListener?.onShowChanged(true)
        }
    }

    /**
     * 同步各子窗口的可用状态
     */
    private fun syncWindowFlags() {
        currentChannel?.let {
            // Sub-channels are disabled only when the channel is multi-window, the plugin is in
            // window mode 1 and window 0 is hidden. In every other case all of them are enabled.
            if (MediaPlayFuncSupportUtils.isMultiWindow(it) &&
                livePlugin.getWindowMode() == 1 &&
                !livePlugin.isWindowShowing(0)
            ) {
                it.subChannels().forEachIndexed { index, _ ->
                    windowAdapter.setWindowEnabled(index, false)
                }
            } else {
                it.subChannels().forEachIndexed { index, _ ->
                    windowAdapter.setWindowEnabled(index, true)
                }
            }
        }
    }

    private fun onPlaySuccessSnap(channel: DeviceChannel) {
        coroutineManager.launch {
            // Saves the selected window's frame to the channel's cover path, which later loads use
            // as the cover image.
            livePlugin.snapshot(livePlugin.currentWin(), channel.coverPath())
        }
    }

    private val isInPipMode: Boolean
        get() = activity.isInPictureInPictureMode

    private fun showSleepFromCallback() {
        livePlugin.pausePlay(livePlugin.currentWin())
        playerOverlay.reset(livePlugin.currentWin())
    }

    private fun stopSleepFromCallback() {
        // Because errorCode becomes non-zero, onBusPlayStopped keeps the error overlay instead of
        // replacing it with the stopped view.
        playbackState.errorCode = 3026
        // Stops the source but keeps its last frame on screen behind the error.
        livePlugin.stopSource(keepLastFrame = true)
        playerOverlay.reset(livePlugin.currentWin())
        playerOverlay.showError(livePlugin.currentWin(), 3026)
    }

    private fun restartPlay() {
        startPlay()
    }

    /** Plays the selected channel again, through the same checks as the first play. */
    fun restart() = restartPlay()

    /**
     * Returns false when no channel or source exists, or when the state is already PLAYING. A
     * LOADING state shows the loading cover and sub-window covers and then carries on. The
     * blocking parts are checked in this order: traffic intercept, offline, camera closed, sleep
     * states 4 and 3, then ssint. Each one that applies shows its part and returns false.
     */
    fun startPlay(): Boolean {
        val channel = currentChannel ?: return false
        if (livePlugin.getPlayState() == "LOADING") {
            playerOverlay.showLoading(livePlugin.currentWin(), channel.coverUrl())
            currentChannel?.subChannels()?.forEachIndexed { index, winEntity ->
                windowAdapter.setWindowCover(index, winEntity.coverPath())
            }
        } else if (livePlugin.getPlayState() == "PLAYING") {
            return false
        }
        val liveSource = livePlugin.getRealSource() ?: return false
        AppLogger.get().debug("startPlay liveSource:$liveSource ")
        val interceptCallback = trafficHelper.getInterceptCallback(channel)
        if (interceptCallback != null) {
            liveWindowControl.showWindowPart(interceptCallback)
            return false
        }
        if (channel.isOffline()) {
            liveWindowControl.showWindowPart(sparseCallbacks[R.id.offline_callback])
            return false
        }
        if (channel.isCameraClosed()) {
            liveWindowControl.showWindowPart(sparseCallbacks[R.id.camera_close_callback])
            return false
        }
        if (channel.statusInfo().isSleepSupported()) {
            if (channel.sleepState() == 4) {
                liveWindowControl.showWindowPart(sparseCallbacks[R.id.sleep_callback])
                return false
            }
            if (channel.sleepState() == 3) {
                liveWindowControl.showWindowPart(sparseCallbacks[R.id.sleep_callback])
                return false
            }
        }
        if (channel.isSsint()) {
            // A null sleepState is passed to the tip as 1.
            val tip = sparseCallbacks[R.id.ssint_callback] as LCSSintCallback
            tip.setPowerStatus(
                channel.sleepState() ?: 1
            )
            liveWindowControl.showWindowPart(tip)
            return false
        }
        // The flag is read right after checkAuth returns, so startPlay returns true only if
        // RefreshCallback set it during that call.
        val isStarted = Ref.BooleanRef()
        // 未验证过授权密码
        val firstAuth = TextUtils.isEmpty(liveSource.authPassword) && !channel.authInfo().isAuthorized()
        // passCheck is true on a first auth. Otherwise it is true only when none of these holds:
        // the source psk is non-empty and differs from the channel psk; the channel does not
        // support custom; the device is bound. For example, a non-empty mismatched psk makes it
        // false and play continues to checkBeforePlay. A true value shows the password tip
        // instead.
        val passCheck = firstAuth || !(
            (liveSource.getPsk() != channel.psk() && !TextUtils.isEmpty(liveSource.getPsk())) ||
                !channel.mediaConfig().isSupportCustom ||
                SourceUtils.isBindDevice(
                    liveSource.getBindDeviceInfo(),
                    liveSource.getDid()
                )
            )
        AnimHelper.checkAuth(
            channel, activity, liveSource,
            refreshWindow = {
                livePlugin.stop(false)
                playerOverlay.showStopped(livePlugin.currentWin())
            },
            onDialogShow = {
                if (passCheck.not()) {
                    activityHelper.checkBeforePlay(RefreshCallback(this, isStarted))
                } else {
                    playerOverlay.reset(livePlugin.currentWin())
                    playerOverlay.showPasswordTip(livePlugin.currentWin(), firstAuth)
                }
            }
        )
        return isStarted.element
    }

    /**
     * The play icon appears only while the player state is PLAYING and the caller asks for it.
     */
    private fun updatePlayingOverlay(visable: Boolean) {
        playerOverlay.setPlayIconVisible(
            livePlugin.currentWin(),
            livePlayer.playState() == "PLAYING" && visable
        )
    }

    /**
     * Stops the player wrapper first, then talk if asked, and last the plugin, which decides
     * whether the last frame stays.
     */
    override fun stopPlay(
        isKeepLastFrame: Boolean,
        stopTalk: Boolean
    ) {
        AppLogger.get()
            .debug("stopPlay isKeepLastFrame:$isKeepLastFrame stopTalk:$stopTalk")
        livePlayer.stop()
        if (stopTalk) {
            talkController.stopTalk()
        }
        livePlugin.stop(isKeepLastFrame)
    }

    /**
     * 视频核心部分
     */
    override fun bindContainer(container: ViewGroup, fillColor: Int, gradientColor: Int?) {
        // With a track controller, the track view owns the playerOverlay adapter. Without one, the
        // plugin's own play view is added and the overlay becomes the plugin adapter, but only
        // under bindMediaAdapter. Both sources of quality changes go to onQuaChanged.
        val trackController = trackLiveController
        if (trackController != null) {
            trackController.attachTrackView(
                container,
                playerOverlay,
                gradientColor
            )
        } else {
            val contentView = livePlugin.createPlayView(container, gradientColor)
            contentView?.let { container.addView(it) }
            if (busPlayerConfig.bindMediaAdapter) {
                livePlugin.setPluginAdapter(playerOverlay)
            }
        }
        trackLiveController?.setQuaChangedListener(::onQuaChanged)
        livePlugin.setQualityChangedListener(::onQuaChanged)
        livePlugin.setFillColor(fillColor)
        // 覆盖物适配
        val overlayLayer = LayoutInflater.from(activity)
        // The overlay view is added after the play view, so as a later child of the container it
        // is drawn above the video.
        val overlayView = overlayView.createView(overlayLayer, container)
        if (overlayView != null) {
            container.addView(overlayView)
        }
    }

    private fun onQuaChanged(win: Int) {
        // Forwards to whichever listener setQualityListener installed last.
        playbackState.onQualityChanged.invoke(win)
    }

    /**
     * Releases the talk controller, the plugin, both adapters, the track cover adapter if present,
     * and pending IoT requests. It then drops the state listener so PlaybackState no longer calls
     * back into this page.
     */
    fun release() {
        talkController.release()
        livePlugin.release()
        playerOverlay.release()
        windowAdapter.release()
        trackCoverAdapter?.release()
        iotManager.cancelAll()
        playerCallbacks.release()
        playbackState.setStateListener(null)
    }

    /**
     * A click without a view, or with an id not listed here, does nothing.
     */
    override fun onClick(v: View?) {
        val view = v ?: return
        when (view.id) {
            R.id.iv_spread -> {
                refreshSmallWindows()
            }

            // Closing small windows works only while playing and when the view carries an Int
            // win_id tag. It hides the showing windows with animation, marks the channel paused,
            // and shows the pause button according to showPauseButton; tapping iv_spread undoes
            // all three.
            R.id.iv_win_close -> {
                if (livePlugin.getPlayState() != "PLAYING") {
                    return
                }
                val winId = view.getTag(R.id.win_id) as? Int
                winId?.let {
                    displaySmallPlayWindow(false, true)
                    playbackState.pauseRecord
                        .setPaused(currentChannel?.channelKey().safeString(), true)
                    playerOverlay.setPauseVisible(
                        livePlugin.currentWin(),
                        playbackState.showPauseButton
                    )
                }
            }

            R.id.iv_win_spread -> {
                val winId = view.getTag(R.id.win_id) as? Int
                winId?.let {
                    // The view's selected state is passed as the spread flag of the tagged window.
                    livePlugin.setWindowSpread(winId, view.isSelected)
                }
            }

            R.id.iv_close -> currentChannel?.let {
                // Deletes the channel through the IoT manager and leaves the player once that
                // finishes.
                iotManager.deleteChannel(
                    activity,
                    it
                ) {
                    livePlayer.exit()
                }
            }
        }
    }

    /**
     * The PiP change goes to the resume helper, the track controller if present, and the plugin.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        playbackHelper.onPictureInPictureModeChanged(isInPictureInPictureMode)
        trackLiveController?.setInPipState(isInPictureInPictureMode)
        livePlugin.onPipModeChanged(isInPictureInPictureMode)
    }

    fun addTouchObserver(observer: TouchObserver) {
        livePlugin.addTouchObserver(observer)
    }

    fun addObserver(observer: PlayObserver) {
        livePlugin.addPlayObserver(observer)
    }

    fun addTalkObserver(observer: TalkObserver) {
        talkController.addObserver(observer)
    }

    /**
     * 外层播放的入口函数
     *
     * @param channels 需要播放的通道
     * @param index 选中的通道索引
     * @param streamHandler 选中通道的流句柄
     * @param playPort 选中通道的播放端口
     */
    fun playChannels(
        channels: List<DeviceChannel>,
        index: Int,
        streamHandler: Long,
        playPort: Long
    ) {
        // Every channel becomes a source, but only the source at index gets the stream handler and
        // play port. An index outside the list sets them on none, and the list is still played
        // with that index.
        val sources = channels.map { it.toLiveSource() }
        sources.getOrNull(index)?.let { source ->
            source.setStreamHandler(streamHandler)
            source.setPlayport(playPort)
        }
        livePlugin.play(sources, index)
    }

    fun onConfigChanged(newConfig: Configuration) {
        // The offline tip is reached through a safe cast, so a missing or differently typed entry
        // is skipped.
        val offlineTip = sparseCallbacks[R.id.offline_callback] as? OfflineTip
        offlineTip?.onConfigurationChanged(newConfig)
        playerOverlay.onConfigurationChanged(livePlugin.currentWin(), newConfig)
        windowAdapter.onConfigurationChanged(newConfig)
        // The window enabled flags are checked again after a configuration change.
        syncWindowFlags()
    }

    // 播放器的部件（BusObserver、BusLivePlayer、BusWindowControl、AuthPasswordCallback 等）使用的成员

    internal val playerPlugin: LivePagePlugin
        get() = livePlugin

    internal val overlay: LivePluginAdapter
        get() = playerOverlay

    /** 窗口（选中窗口）与各窗口播放源都由 LivePagePlugin 管理 */
    fun getWindowManager(): LivePagePlugin = livePlugin

    fun getSourceManager(): LivePagePlugin = livePlugin

    internal val playObserver: BusObserver by lazy { BusObserver(this, screenName) }

    /**
     * Active from the start of a server password check until showNormal runs.
     */
    internal val switchToAuthPassword = AuthPasswordSwitch()

    /**
     * Built on the window adapter when first used.
     */
    internal val scaleTipController: ScaleTipController by lazy { ScaleTipController(windowAdapter) }

    /** 密码校验通过：回到正常状态并重新播放 */
    internal fun showNormal() {
        // Clears the auth-password state and hides the speed view before play goes through the
        // startPlay checks again.
        switchToAuthPassword.setActive(false)
        playerOverlay.setPlaySpeedVisible(livePlugin.currentWin(), false)
        startPlay()
    }

    /** 播放前检查通过后开始当前窗口的取流 */
    internal fun startStream(): Boolean {
        // Starts the plugin only if it has a source; the return value tells the caller whether it
        // started.
        if (livePlugin.getRealSource() == null) return false
        livePlugin.start()
        return true
    }

    internal fun setQualityListener(listener: ((Int) -> Unit)?) {
        // A null listener is replaced by a no-op lambda, so onQuaChanged can always invoke it.
        playbackState.onQualityChanged = listener ?: {}
    }

    /** The page's play callback: told of each window's loading, start, failure and stop. */
    private var playCallback: live.LivePlayCallback? = null

    fun setPlayCallback(callback: live.LivePlayCallback?) {
        playCallback = callback
    }

    /**
     * Shows the loading cover for the window; the cover URL is null when no channel is selected.
     */
    internal fun onBusPlayLoading(winId: Int) {
        playerOverlay.showLoading(winId, currentChannel?.coverUrl())
        playCallback?.onPlayLoading(winId)
    }

    /** 播放成功：去掉播放按钮与封面、显示通道名，并截取当前画面作为封面 */
    internal fun onBusPlayStarted(winId: Int) {
        val channel = currentChannel ?: return
        // Resetting the error code here means a later stop shows the stopped view again.
        playbackState.errorCode = 0
        playerOverlay.setPlaySpeedVisible(winId, false)
        windowAdapter.onPlaySuccess(winId, channel.getShowName().orEmpty())
        onPlaySuccessSnap(channel)
        playCallback?.onPlayStart(winId)
    }

    /**
     * Records the code so a following stop keeps the error view. The code also goes to the state's
     * error callback and to the page's callback, which gets no info text.
     */
    internal fun onBusPlayFailed(winId: Int, code: Int) {
        playbackState.errorCode = code
        playerOverlay.showError(winId, code)
        playbackState.errorCallback.invoke(code)
        playCallback?.onPlayerError(winId, code, null)
    }

    internal fun onBusPlayStopped(winId: Int) {
        // The stopped view replaces the overlay only when no error is recorded; the page's
        // callback is told in either case.
        if (playbackState.errorCode == 0) playerOverlay.showStopped(winId)
        playCallback?.onPlayStop(winId)
    }

    /**
     * The window id is not used; the play icon request goes through playerCallbacks.
     */
    internal fun onBusWindowSelected(winId: Int) {
        playerCallbacks.setPlayIconVisible(true)
    }

    private companion object {
        const val TAG = "LCLiveBusPlayer"

        /**
         * 在截图或录像路径的扩展名前加上通道索引
         */
        fun coverPathWithIndex(path: String, index: Int): String {
            // For example, "/a/b.jpg" with index 2 becomes "/a/b_2.jpg", and ".mp4" is treated the
            // same way. Any other extension is returned unchanged.
            if (path.endsWith(".jpg")) {
                return path.removeSuffix(".jpg") + "_" + index + ".jpg"
            }
            return if (path.endsWith(".mp4")) path.removeSuffix(".mp4") + "_" + index + ".mp4" else path
        }
    }

    // live preview plugin
    /** The windows (selected window, digital zoom) and their sources, under the names the live plugin reads. */
    val playWindow: LivePagePlugin
        get() = livePlugin

    /**
     * Every one of these accessors returns the same livePlugin instance.
     */
    fun getSourceProvider(): LivePagePlugin = livePlugin

    /** The windows' play state and playing source, as the panorama panel reads them. */
    val playerController: LivePagePlugin
        get() = livePlugin

    /** The windows' recording to the phone (the selected window's) is kept by the window manager. */
    fun getRecorder(): LivePagePlugin = livePlugin

    /**
     * The JVM getter names are changed because getSourceProvider(), getWindowController() and
     * getWindowManager() are also declared as functions, and the default getter names would clash
     * with them.
     */
    @get:JvmName("sourceProviderValue")
    val sourceProvider: LivePagePlugin
        get() = livePlugin

    val playerInfo: LivePagePlugin
        get() = livePlugin

    @get:JvmName("windowControllerValue")
    val windowController: LivePagePlugin
        get() = livePlugin

    /**
     * Holds the one gesture listener set through setGestureListener, so the previous one can be
     * removed from the plugin.
     */
    private var gestureListener: callback.GestureCallbackBase? = null

    /** The page's gesture listener on the windows; a later one replaces the earlier. */
    fun setGestureListener(listener: callback.GestureCallbackBase) {
        // Removes the previous listener first, so at most one page gesture listener is registered
        // through this path.
        gestureListener?.let { livePlugin.removeTouchObserver(it) }
        gestureListener = listener
        livePlugin.addTouchObserver(listener)
    }

    // live preview fragment
    fun windowManager(): LivePagePlugin = getWindowManager()

    // live lock fragment
    /** The lock live page's listeners of each window's play state and of the window and network events. */
    interface PlayStateListener {
        fun onPlayLoading(winId: Int)

        fun onPlayBegin(winId: Int)

        fun onPlayFailed(winId: Int, code: Int, info: String?)

        fun onPlayStopped(winId: Int)
    }

    /**
     * onPlayStart is called for resumed windows; onWindowChanged passes the plugin's PiP flag at
     * the time of selection.
     */
    interface PlayEventListener {
        fun onPlayStart(winId: Int)

        fun onWindowChanged(winId: Int, isPip: Boolean)

        fun onTalkDuration(winId: Int, len: Int)

        fun onNetStatusChanged(status: Int)
    }

    /** The windows (selected window, switching and layout) and their sources, as the lock live page names them. */
    fun getWindowController(): LivePagePlugin = livePlugin

    fun getDataSource(): LivePagePlugin = livePlugin

    fun setPlayStateListener(listener: PlayStateListener) {
        // Each call adds a new adapter observer to the plugin, and none is removed here, so
        // listeners accumulate if this is called more than once.
        livePlugin.addObserver(object : frame.FrameCallbackBase() {
            override fun onPlayLoading(winId: Int) = listener.onPlayLoading(winId)

            override fun onPlayStarted(winId: Int) = listener.onPlayBegin(winId)

            override fun onPlayFailed(winId: Int, code: Int, info: String?) = listener.onPlayFailed(winId, code, info)

            override fun onPlayStopped(winId: Int) = listener.onPlayStopped(winId)
        })
    }

    /** A resumed window plays again; a tapped window is the selected one, in or out of picture-in-picture. */
    fun setPlayEventListener(listener: PlayEventListener) {
        livePlugin.addObserver(object : frame.FrameCallbackBase() {
            override fun onPlayResumed(winId: Int) = listener.onPlayStart(winId)

            // The window id and context of the network event are dropped; only the status reaches
            // the listener.
            override fun onNetStatusChanged(winId: Int, context: String?, status: Int) = listener.onNetStatusChanged(status)
        })
        livePlugin.addTouchObserver(object : TouchObserver() {
            override fun onWindowSelected(winId: Int) = listener.onWindowChanged(winId, livePlugin.isPip())
        })
    }

    /** The play windows go into the page's container, on the given fill colour. */
    fun attachView(container: ViewGroup, fillColor: Int) = bindContainer(container, fillColor, null)

    /**
     * Keeps no last frame and leaves talk running.
     */
    fun stopPlay() = stopPlay(false, false)

    private val busController by lazy { BusController() }

    /** The page's hold on the player: the control it attaches, the quality choice, sound and the tool bar. */
    fun getController(): BusController = busController

    /**
     * An inner class, so its setters act on this player's plugin, player and window control.
     */
    inner class BusController {
        var control: control.ControlInfo? = null
            private set

        /**
         * Only stores the control info; nothing else here reads it.
         */
        fun attachControl(info: control.ControlInfo) {
            control = info
        }

        fun setOnQualityChanged(listener: (Int) -> Unit) = setQualityListener(listener)

        /** Sound on or off; a change the user asks for is the same as one the page makes. */
        fun setSoundEnabled(isOn: Boolean, byUser: Boolean) = livePlayer.setAudioEnabled(isOn)

        fun setToolsVisible(isVisible: Boolean) = liveWindowControl.setPanelVisible(isVisible)

        // professional live plugin
        /** A recording of the selected window started or ended. */
        fun notifyRecordStart() = livePlugin.setRecording(livePlugin.currentWin(), true)

        fun notifyRecordStop() = livePlugin.setRecording(livePlugin.currentWin(), false)
    }

    // live lock fragment
    @get:JvmName("windowManagerProperty")
    val windowManager: LivePagePlugin
        get() = livePlugin

    /** The selected window's play state (STOPPED, LOADING, PLAYING, PAUSED). */
    val playStateInfo = PlayStateInfo()

    inner class PlayStateInfo {
        // Reads the plugin's state on each access; it is not cached.
        val value: String
            get() = livePlugin.getPlayState()
    }

    // pro function plugin
    /** The selected window's play status, as a live page's function bar asks it. */
    fun getPlayerStatus(): PlayerStatus = playerStatus

    private val playerStatus = PlayerStatus()

    inner class PlayerStatus {
        // Read live from the plugin; the flags below are only what the page set last.
        fun isPlaying(): Boolean = livePlugin.getPlayState() == "PLAYING"

        // live preview plugin: the page's open, panorama and track states of the selected window
        var isOpened = false
            private set
        var isPanoramaSupported = false
            private set
        var isPanoramaOpened = false
            private set
        var isTrackSupported = false
            private set

        fun setOpened(opened: Boolean) {
            isOpened = opened
        }

        fun setPanoramaSupported(supported: Boolean) {
            isPanoramaSupported = supported
        }

        // Only the opened flag is stored; byUser has no effect.
        fun setPanoramaOpened(opened: Boolean, byUser: Boolean) {
            isPanoramaOpened = opened
        }

        fun setTrackSupported(supported: Boolean) {
            isTrackSupported = supported
        }
    }

    // live preview plugin: the play status and the menu's track entry are the player status above
    fun getPlayStatus(): PlayerStatus = playerStatus

    fun getMenuPlayer(): PlayerStatus = playerStatus

    /**
     * The gun-ball (bullet and dome lens) linkage of a two-lens channel: whether the dome lens
     * follows the bullet lens's picture (setLinkage) and whether its linked preview is open
     * (setOpen). The page's function bar sets both and reads them back.
     */
    val linkageController = LinkageController()

    fun getPlayControl(): LinkageController = linkageController

    /**
     * Plain flags with no side effects; setting them does not change playback.
     */
    class LinkageController {
        var isLinked = false
            private set
        var isOpen = false
            private set

        fun setLinkage(linked: Boolean) {
            isLinked = linked
        }

        fun setOpen(open: Boolean) {
            isOpen = open
        }
    }

    // live preview fragment
    /** The page's gestures on the play windows (taps, touches, zoom) reach [callback]. */
    fun setGestureCallback(callback: TouchObserver) = addTouchObserver(callback)

    /** The window control, called as the channel extensions do. */
    fun playbackController(): LiveWindowControl = liveWindowControl
}
