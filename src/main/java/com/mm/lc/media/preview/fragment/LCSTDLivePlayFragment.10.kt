package com.mm.lc.media.preview.fragment

import android.content.res.Configuration
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleOwner
import cache.CacheEntry
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.annotation.DefaultFunctionSelectedStatus
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.AnimationHelper
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.CastQuaCache
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LiveFlowPresenter
import com.mm.lc.media.preview.plugin.LivePreviewPlugin
import com.mm.lc.media.preview.plugin.PlayStatusManager
import com.mm.lc.media.preview.plugin.PreviewMessagePlugin
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.view_holder.PreviewHolder
import com.mm.lc.media.preview.view_holder.TalkViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import common.AppLogger
import common.ChannelInfo
import common.PlayNetworkCallback
import common.StringUtils
import control.ControlHelper
import app.api.AppApi
import app.player.event.WindowEvent
import ext.nonNull
import function.Action
import app.liveplay.LivePlayController
import app.media.DeviceChannel
import observer.WinCameraClosedEvent
import observer.WinClosedEvent
import app.observer.WinCodeEvent
import playback.PlayerCallback
import stack.ActivityStack
import state.AppState
import app.channel.cache.ChannelCache
import window.WindowEventBase

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), FragmentSubscriber, PlayerCallback,
    LifecycleOwner {

    private var commonDialog: MiddleCommonDialog? = null
    private var inPictureInPicture2 = false

    private var dataSource: ControlHelper? = null
    private var lastUpdateTime = 0L
    private var fromGetMoreMessagePlay = false
    private var mediaChannel: DeviceChannel? = null

    private val mediaPresenterLazy: Lazy<ChannelInfo> = lazy { createMediaPresenter() }

    private val entryMap: LinkedHashMap<String, CacheEntry>

    companion object {
        // The key is scoped to device and channel; for example did "d1" and cid "2" give
        // "IS_OPEN_SOUND_d1_2".
        fun soundOpenKey(did: String, cid: String): String = "IS_OPEN_SOUND_${did}_$cid"

        // The key is scoped to the user, not to a device.
        fun soundPopKey(userid: String): String = "IS_OPEN_SOUND_POP_$userid"
    }

    val playerViewHolder: PreviewHolder?
        get() = playViewHolder

    val playController: LivePlayController
        get() = playManagerLazy.value

    /*** 基础feature view  */
    private var playViewHolder: PreviewHolder? = null

    /** 对讲布局  */
    private var controlViewHolder: TalkViewHolder? = null

    private var errorCode = 0

    private var cameraId2: String? = null

    private var autoPlayPaused = false

    private var isSoundOpen = false

    private var functionSelectedStatus: String? = null
    private var lastMarginState = 0

    @RequiresApi(26)
    override fun onPictureInPictureModeChanged(isInPip: Boolean) {
        super.onPictureInPictureModeChanged(isInPip)
        inPictureInPicture2 = isInPip
        // The PiP flag is stored before the configuration pass so that layout code run from
        // onConfigurationChanged already sees the new mode.
        onConfigurationChanged(resources.configuration)
        val isInPictureInPictureMode = isInPip

        AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: isInPictureInPictureMode ==$isInPictureInPictureMode")
        PipUtils.notifyPipChanged(isInPictureInPictureMode)
        liveBusPlayer.onPictureInPictureModeChanged(isInPictureInPictureMode)

        // In PiP the talk view is always laid out as landscape, whatever the device orientation;
        // outside PiP it is laid out as portrait.
        if (isInPictureInPictureMode) {
            controlViewHolder?.onOrientationChanged(
                Configuration.ORIENTATION_LANDSCAPE, inPictureInPicture2,
                playController.isWindowRecording(liveBusPlayer.getWindowManager().getSelectedWindow()),
                isSoundOpened(playController.getChannelOfWindow(liveBusPlayer.getWindowManager().getSelectedWindow()))
            )
        } else {
            controlViewHolder?.onOrientationChanged(
                Configuration.ORIENTATION_PORTRAIT, inPictureInPicture2,
                playController.isWindowRecording(liveBusPlayer.getWindowManager().getSelectedWindow()),
                isSoundOpened(playController.getChannelOfWindow(liveBusPlayer.getWindowManager().getSelectedWindow()))
            )
        }

        // A window that was talking when the mode changed asks for the record-audio permission
        // again.
        if (playController.isTalkingWindow(liveBusPlayer.getWindowManager().getSelectedWindow())) {
            requestRecordAudio()
        }
        previewPlugin.onPictureInPictureModeChanged(isInPictureInPictureMode)

        val winId = liveBusPlayer.getWindowManager().getSelectedWindow()
        playController.statsTracker.setPipMode(winId, isInPictureInPictureMode)
        val channel = playController.getChannelOfWindow(winId)
        // With no channel in the selected window, the window is treated as online with its camera
        // open, so no camera-closed overlay is shown.
        val isOnline = channel?.isOnline ?: true
        val isAllCamerasClosed = channel?.isCloseCamera ?: false

        val controler = currentPipController()
        controler?.onPipModeChanged(
            isInPictureInPictureMode,
            object : PiPControler.ActionListener {
                override fun onActionPlay() {
                    AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: onActionPlay")
                    val winId = liveBusPlayer.getWindowManager().getSelectedWindow()
                    playController.statsTracker.setPipMode(
                        winId,
                        isInPictureInPictureMode
                    )
                    val controler =
                        currentPipController()
                    if (controler != null) {
                        // The first argument is false after play and true after pause. The second
                        // mirrors the current sound selection, and is false when there is no talk
                        // view.
                        controler.updateActions(
                            false,
                            talkViewHolder?.isSoundSelected() ?: false
                        )
                    }
                    // `channel` is captured when the mode changes, not re-read on each action.
                    // With its camera closed, the play action only updates the PiP icons and does
                    // not resume the live stream.
                    if (channel != null && channel.isCloseCamera) {
                        return
                    }
                    playController.resumeLive()
                }

                override fun onActionPause() {
                    AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: onActionPause")
                    val controler =
                        currentPipController()
                    if (controler != null) {
                        controler.updateActions(
                            true,
                            talkViewHolder?.isSoundSelected() ?: false
                        )
                    }
                    // Same rule as play: with the camera closed, pause only updates the icons and
                    // leaves the stream alone.
                    if (channel != null && channel.isCloseCamera) {
                        return
                    }
                    playController.refreshVideo()
                }

                override fun onActionVoice() {
                    AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: onActionVoice")
                    val winId = liveBusPlayer.getWindowManager().getSelectedWindow()
                    playController.statsTracker.setPipMode(
                        winId,
                        isInPictureInPictureMode
                    )
                    refreshLiveState()
                    updatePipIcon(0, 0)
                }

                override fun onActionVoiceOff() {
                    AppLogger.getLogger().info("LCSTDLivePlayFragment onPictureInPictureModeChanged: onActionVoice")
                    val winId = liveBusPlayer.getWindowManager().getSelectedWindow()
                    playController.statsTracker.setPipMode(
                        winId,
                        isInPictureInPictureMode
                    )
                    refreshLiveState()
                    updatePipIcon(0, 0)
                }
            })

        AppLogger.getLogger()
            .info("LCSTDLivePlayFragment onPictureInPictureModeChanged , isCloseCamera:$isAllCamerasClosed ,isOnline :$isOnline")
        // When the selected channel's camera is closed, the camera-closed overlay is shown again
        // after the mode switch.
        if (isAllCamerasClosed) {
            AppLogger.getLogger().info("271355----CloseCamera---modeChanged")
            liveBusPlayer.getWindowManager().showCallback(R.id.camera_close_callback)
        }

    }

    override fun onResume() {
        super.onResume()
        // While in PiP the host lifecycle is handed to pipHelper and the rest is skipped, so
        // sources are not refreshed, no dialog shows and no banner status is reported.
        if (PlayStatusManager.getInstance().isInPip()) {
            pipHelper.onHostResume()
            return
        }
        // expandedFlag is set in onStop only while the app is active. Sources are then rebuilt
        // once with auth and the V4 stream URL, and the flag is cleared so the next resume does
        // not repeat it.
        if (expandedFlag) {
            mediaPresenter.refreshSources(
                { applyAuthToSources(this) },
                playController.getChannelOfWindow()?.getMediaConfig()?.streamUrlV4
            )
            expandedFlag = false
        }

        statusNotifier.notifyResumed(PlayNetworkCallback.resumedState())
        if (!isHidden) {
            controlPlugin.onVisible()
        }
        // The dialog needs an attached, non-finishing activity and a resumed, visible fragment;
        // requireActivity would throw without the null check.
        if (activity != null && !requireActivity().isFinishing && isResumed && !isHidden) {
            AppApi.get().showDialog(requireActivity()) {
                emptyAction2()
            }
        }

        reportBannerStatus(true)
        this.autoPlayPaused = false
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onResume: in PiP only pipHelper is told about the stop.
        if (PlayStatusManager.getInstance().isInPip()) {
            pipHelper.onHostStop()
            return
        }
        reportBannerStatus(false)

        // Configuration.ORIENTATION_PORTRAIT is 1, so the reset value 0 from resetControls also
        // counts as not portrait here, and the pop root is hidden in that case too.
        if (lastMarginState != Configuration.ORIENTATION_PORTRAIT) {
            controlViewHolder?.setPopRootVisible(false)
        }

        previewPlugin.onStop()

        // expandedFlag is raised only when the stop happens while the app is active, so only those
        // stops trigger a source refresh on the next resume.
        if (AppState.isActive()) {
            statusNotifier.notifyStopped(PlayNetworkCallback.stoppedState())

            if (!isPipSupported()) {
                playController.startLive()
            }
            expandedFlag = true
        }
    }

    private val playManagerLazy: Lazy<LivePlayController>

    private val statusNotifier: PlayNetworkCallback
    private var expandedFlag: Boolean = false

    inner class WindowEventObservable(private val getChannel: Action<DeviceChannel>) :
        WindowEventBase(getChannel) {

        override fun onWindowChanged(winID: Int) {
            setChanged()
            notifyObservers(WindowEvent(winID))
        }

        override fun onWindowOpened(winID: Int) {
            super.onWindowOpened(winID)
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onWindowReleased(winID: Int) {
            super.onWindowReleased(winID)
        }

        fun notifyWindowCode(winId: Int, code: Int, info: String?) {
            setChanged()
            notifyObservers(WinCodeEvent(winId, code))
        }

        fun notifyClosedEvent(winID: Int) {
            setChanged()
            notifyObservers(WinClosedEvent(winID))
        }


        fun notifyCameraClosed(winID: Int) {
            setChanged()
            notifyObservers(WinCameraClosedEvent(winID))
        }
    }

    private lateinit var previewPlugin: LivePreviewPlugin
    private val leftPanel: CountdownTimer
    private val rightPanel: CountdownTimer
    private var liveStatusPlugin: LiveFlowPresenter? = null
    private lateinit var controlPlugin: PreviewMessagePlugin
    private val lazyComponent: Lazy<*>

    /**
     * A started window resets its preview state; a stopped window is passed to onWindowSelected.
     */
    inner class WindowListener : LivePlayController.PlayCallback {
        override fun onStarted(winID: Int) {
            livePreviewPlugin.resetWindow(winID)
        }

        override fun onStopped(winID: Int) {
            livePreviewPlugin.onWindowSelected(winID)
        }
    }

    private var windowNotifier: WindowEventObservable? = null

    private var mediaHelper: AnimationHelper? = null

    /**
     * Both countdown panels are cancelled and the siren and title state reset, so nothing from the
     * previous page carries over.
     */
    fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        leftPanel.cancel()
        rightPanel.cancel()
        previewPlugin.onSirenStarted()
        previewPlugin.onSirenStopped()
        titleHolder?.resetState()
        pipHelper.reset()
        val channel = playController.getChannelOfWindow()
        multiPlayPlugin.setChannel(channel)
        if (channel != null) {
            val channelUuid = channel.getChannelUuid()
            // signKey changes only when the new channel has a UUID; otherwise the previous key
            // stays.
            if (channelUuid != null) {
                signKey = channelUuid
            }
        }
        val channelUuid = channel?.getChannelUuid() ?: ""
        val status = StringUtils.isValid(channelUuid)
        AppLogger.getLogger().info("LCSTDLivePlayFragment onPageChanged ---->$status ,signKey == ${channel?.getChannelUuid()}")
        // The panel is expanded only outside full screen and only when the channel UUID is valid;
        // in full screen it is always collapsed.
        if (!screenController().isFullScreen()) {
            onExpandChanged(status)
        } else {
            onExpandChanged(false)
        }
        updatePageIndicator(curPageIndex, pageSizes)
        refreshTitleBar()
        resetControls()
        previewPlugin.mediaControlHolder?.setPanelsVisible(false, false)
        titleHolder?.setTrackingVisible(false)
    }

    private var signKey: String? = null

    private var titleHolder: TitleViewHolder? = null

    val titleViewHolder: TitleViewHolder?
        get() = titleHolder

    fun updatePlayControls() {
        val channel = playController.getChannelOfWindow()
        if (channel != null) {
            val supported = MediaPlayFuncSupportUtils.isSupportPtz(channel)

            if (MediaPlayFuncSupportUtils.isSupportZoom(channel)) {
                dataSource?.bindDevice(channel.deviceId, channel.getChannelId())
            }

            // PTZ control is enabled only when PTZ is supported and the selected window is either
            // in the "PLAYING" state or has an active stream for this channel.
            dataSource?.setEnabled(
                (playController.getPlayState(liveBusPlayer.getWindowManager().getSelectedWindow()) == "PLAYING"
                        || playController.statsTracker.isStreamActive(
                    liveBusPlayer.getWindowManager().getSelectedWindow(),
                    channel.getChannelUuid()
                ))
                        && supported
            )
            previewPlugin.setQuickZoomEnabled(
                playController.getPlayState(liveBusPlayer.getWindowManager().getSelectedWindow()) == "PLAYING"
                        && MediaPlayFuncSupportUtils.isSupportZoom(mediaChannel)
            )

            // A pending PTZ selection is used once. It is reset to DEFAULT while the app is active
            // even when PTZ is not supported, so it does not apply to a later channel.
            if (functionSelectedStatus == DefaultFunctionSelectedStatus.PTZ.type && AppState.isActive()) {
                if (supported) {
                    val holder = playViewHolder?.getFeatureHolder()
                    holder?.let {
                        // An existing preview holder is kept; the feature holder is only installed
                        // when none is set.
                        if (previewPlugin.previewHolder == null) {
                            previewPlugin.setPreviewHolder(it)
                        }
                        it.setExpanded(false)
                        if (!orientationHelper().isLandscape()) {
                            onExpandChanged(false)
                        }
                        previewPlugin.dismissAllPopups()
                    }
                }
                functionSelectedStatus = DefaultFunctionSelectedStatus.DEFAULT.type
            }
        }
    }

    /**
     * Device state of window 0 is always reset first. Further work happens only when the selected
     * window's channel belongs to deviceSn, and everything after that targets window 0.
     */
    fun onDeviceNotify(
        type: String,
        deviceSn: String,
        enable: Boolean,
        showTip: Boolean
    ) {
        playController.getChannelOfWindow(0)?.getDeviceState()?.reset()
        val channel = playController.getChannelOfWindow()
        if (channel?.deviceId == deviceSn) {
            playController.statsTracker.clearWindow(0)
            if (!playController.isTalkingWindow(0)) {
                playController.isWindowRecording(0)
            }
            // Going offline stops playback, marks window 0 offline and shows the offline overlay.
            // Controls are disabled only when window 0 is the selected window.
            if ("DEVICE_STATUS_CHANGE" == type) {
                liveBusPlayer.stop()
                playController.statsTracker.setOnline(0, false)
                playController.getChannelOfWindow(0)
                liveBusPlayer.getWindowManager()
                    .showCallback(R.id.offline_callback)
                if (liveBusPlayer.getWindowManager().getSelectedWindow() == 0) {
                    previewPlugin.setFeatureEnabled(false)
                    previewPlugin.mediaControlHolder?.setControlsEnabled(false)
                    resetPlayerState(0)
                }
            } else if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE" == type) {
                // With no channel in window 0 there is nothing to reopen or close, so the
                // notification is dropped.
                val cameraChannel = playController.getChannelOfWindow(0) ?: return
                // enable false takes the reopen path; enable true stops playback and shows the
                // camera-closed overlay.
                if (!enable) {
                    isPipSupported()
                    if (cameraChannel.deviceId == deviceSn) {
                        playController.updateCameraState(
                            0,
                            deviceSn,
                            cameraChannel.getChannelId()
                        )
                    }

                    if (liveBusPlayer.getWindowManager().getSelectedWindow() == 0) {
                        AppLogger.getLogger()
                            .info("LCSTDLivePlayFragment processNotifyAction,DEVICE_CAMERA_CLOSE_STATE_CHANGE enable:true ,isFromGetMoreMessagePlay_camera_mode == $fromGetMoreMessagePlay")
                        previewPlugin.setFeatureEnabled(true)
                        previewPlugin?.mediaControlHolder?.setControlsEnabled(true)

                        playViewHolder?.getFeatureHolder()?.setCollectButtonEnabled(false)
                    }
                    // Replay after the camera reopens needs sound open, a live activity, play
                    // enabled and a stop that was not from the more-message flow.
                    if (isSoundOpen
                        && ActivityStack.isAlive(getFragment().activity)
                        && !fromGetMoreMessagePlay
                        && PlayStatusManager.getInstance().isPlayEnabled()
                    ) {
                        playController.playByType(259, 0, false)
                        fromGetMoreMessagePlay = false
                    }
                } else {
                    isPipSupported()
                    liveBusPlayer.stop()
                    playController.statsTracker.setCloseCamera(0, true)
                    playController.statsTracker.setPlaying(0, false)
                    liveBusPlayer.getWindowManager()
                        .showCallback(R.id.camera_close_callback)
                    if (liveBusPlayer.getWindowManager().getSelectedWindow() == 0) {
                        resetPlayerState(0)
                        previewPlugin?.mediaControlHolder?.setControlsEnabled(false)
                        previewPlugin.setFeatureEnabled(false)
                        playViewHolder?.getFeatureHolder()
                            ?.setCollectButtonEnabled(previewPlugin.isPlaying())
                    }
                }
            }
        }
    }

    override fun onDeviceStatus(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * Sources are matched by device and product only, so every channel of that device gets the new
     * bounding-box state. The manager is updated once, and only if at least one source matched.
     */
    override fun onSupportBoundingBoxChanged(did: String, cid: Int, pid: String, state: Boolean) {
        var needRefresh = false
        for (source in liveBusPlayer.getSourceManager().getSources()) {
            val currentChannel = ChannelCache.getChannel(source?.signKey.nonNull())
            if (currentChannel != null && currentChannel.deviceId == did && currentChannel.productId == pid) {
                (source as? LCLiveSource)?.setSupportBoundingBox(state)
                needRefresh = true
            }
        }
        if (needRefresh) {
            liveBusPlayer.getSourceManager().setSupportBoundingBox(state)
        }
    }

    val talkViewHolder: TalkViewHolder?
        get() = controlViewHolder

    /**
     * Only a feature change for the exact device, channel and product shown in the selected window
     * is applied.
     */
    override fun onDeviceFeatureChanged(did: String, cid: Int, pid: String, state: Boolean) {
        var isEnable = false
        val channel = playController.getChannelOfWindow()
        if (channel != null && channel.deviceId == did && channel.getChannelId() == cid && channel.productId == pid) {
            if (state) {
                val source = liveBusPlayer.getSourceManager().getSource()
                val imageSize = (source as? LCLiveSource)?.imageSize
                // The feature is enabled only when the current source's image size appears in the
                // channel's image-size config. Otherwise the view is collapsed in portrait and the
                // feature is disabled.
                if (channel.getImageSizeConfig().find(imageSize) != null) {
                    // This flips the zoom state of the selected window rather than setting it.
                    liveBusPlayer.getWindowManager().setZoomed(
                        liveBusPlayer.getWindowManager().getSelectedWindow(),
                        !liveBusPlayer.getWindowManager().isZoomed()
                    )
                    if (orientationHelper().isLandscape()) {
                        windowNotifier?.onFullScreenChanged(false, channel.getChannelUuid())
                    }
                    // In full screen the flag is only set while the control view exists and is not selected
                    if (!screenController().isFullScreen()
                        || previewPlugin?.mediaControlHolder?.getControlView()?.isSelected == false
                    ) {
                        if (!isPipSupported()) {
                            isEnable = true
                        }
                    }
                    // In full screen the landscape argument is always true; otherwise it follows
                    // the current orientation.
                    liveBusPlayer.getSourceManager().enableFeature(
                        if (!screenController().isFullScreen()) orientationHelper().isLandscape() else true,
                        isEnable,
                        imageSize,
                        getPtzListener()
                    )
                    return
                }
                if (!orientationHelper().isLandscape()) {
                    onExpandChanged(false)
                }
                liveBusPlayer.getSourceManager().disableFeature()
                return
            }
            if (!orientationHelper().isLandscape()) {
                onExpandChanged(false)
            }
            liveBusPlayer.getSourceManager().disableFeature()
        }
    }

    val marginState: Int
        get() = lastMarginState

    val flowPresenter: LiveFlowPresenter?
        get() = liveStatusPlugin

    val livePreviewPlugin: LivePreviewPlugin
        get() = previewPlugin

    fun pausePlayer() {
        if (!isPipSupported()) {
            controlViewHolder?.pause()
        }
    }

    /*** 重置播放界面 */
    fun resetControls() {
        controlViewHolder?.setPopRootVisible(false)
        // 0 matches no orientation constant, so onStop treats this state as not portrait and hides
        // the pop root.
        lastMarginState = 0
    }

    fun onWindowPlayStopped(winId: Int) {
        // These markers are set before the activity checks, so they change even when the activity
        // is gone or destroyed.
        errorCode = -1000
        cameraId2 = "loading"
        if (getFragment().activity != null) {
            val activity = getFragment().activity
            if (activity != null && activity.isDestroyed) return
            if (isActivityAttached()) {
                // Cast quality is restored only for the selected window, using the value cached
                // under its channel UUID.
                if (winId == liveBusPlayer.getWindowManager().getSelectedWindow()) {
                    val channel = playController.getChannelOfWindow(winId)
                    if (channel != null) {
                        playController.setQuality(CastQuaCache.getCastQuaStatus(channel.getChannelUuid()))
                    }
                }
                setWindowControlsEnabled(false, winId)
                windowNotifier?.onWindowChanged(winId)
            }
        }
    }
}
