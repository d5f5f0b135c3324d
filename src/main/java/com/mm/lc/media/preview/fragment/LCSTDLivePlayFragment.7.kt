package com.mm.lc.media.preview.fragment

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.callback.PlayerCallback
import app.channel.cache.ChannelCache
import app.common.AppLogger
import app.common.CalreRioCache
import app.common.VisibilityCallback
import appcontext.AppContextHolder
import app.ext.safeText
import app.ext.safeValue
import app.ext.showToast
import app.function.Action
import app.host.RecordProvider
import app.host.UserSession
import app.live.LiveHelper
import app.liveplay.restorePlayState
import app.media.MediaChannel
import app.navigator.ChannelNavigator
import app.observer.WinCodeEvent
import app.observer.WinStateCEvent
import app.observer.WinStateDEvent
import app.player.event.WindowEvent
import app.popup2.PagePopController
import app.prefs.PreferenceStore
import app.liveplay.PreviewRecorder
import app.statusbar.StatusBarConfig
import app.util.StatusBarUtils
import app.util.ToastUtil
import app.window.WindowObservable
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.AnimationHelper
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.ChannelUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LivePreviewPlugin2
import com.mm.lc.media.preview.presenter.PlayPresenter
import com.mm.lc.media.preview.ui.LCCombineSharePopWindow
import com.mm.lc.media.preview.ui.ResolutionPopupWindow
import com.mm.lc.media.preview.view_holder.PreviewHolder
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), FragmentSubscriber, PlayerCallback,
    LifecycleOwner {
    private var windowNotifier: WindowEventObservable? = null
    private var mediaHelper: AnimationHelper? = null
    private var playRootHelper: AnimationHelper? = null
    private var mediaChannel: MediaChannel? = null
    private var guideView: com.binioter.guideview.d_2? = null
    private var liveHelper: LiveHelper? = null
    private var dismissablePopup: ResolutionPopupWindow? = null
    private var titleHolder: TitleViewHolder? = null
    private var playViewHolder: PreviewHolder? = null
    private var controlViewHolder: PreviewOperViewHolder? = null
    private var presenter: PlayPresenter? = null
    private var previewPlugin: LivePreviewPlugin2? = null
    private var behaviorTracker: PagePopController? = null
    private val lazyService: Lazy<*>
    private var cameraId2: String? = null
    private var isLandscapeLocked = false
    private var hasShownHint = false
    private val lazyComponent: Lazy<*>
    private val previewRecorderLazy: Lazy<PreviewRecorder>

    inner class WindowEventObservable(getChannel: Action<MediaChannel>) :
        WindowObservable(getChannel) {
        private val channelSupplier = getChannel
        override fun onWindowOpened(winID: Int) {
            super.onWindowOpened(winID)
        }

        override fun onWindowChanged(winID: Int) {
            setChanged()
            notifyObservers(WindowEvent(winID))
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onWindowReleased(winID: Int) {
            super.onWindowReleased(winID)
        }

        // Observers receive only the window id and code. The info text is not carried in the
        // event.
        fun notifyWindowCode(winId: Int, code: Int, info: String?) {
            setChanged()
            notifyObservers(WinCodeEvent(winId, code))
        }

        fun notifyClosedEvent(winID: Int) {
            setChanged()
            notifyObservers(WinStateCEvent(winID))
        }

        fun notifyCameraClosed(winID: Int) {
            setChanged()
            notifyObservers(WinStateDEvent(winID))
        }
    }

    /**
     * 处理播放器错误
     */
    fun onPlayError(winId: Int, code: Int, info: String?) {
        updatePlayControls(false, winId)
        onVisibilityChanged(false)
        updatePipIcon(R.drawable.floatingwindow_play, 0)
        getPlayController().stopRecording(winId)
        val mc = getPlayController().getChannelOfWindow(winId)
        when (code) {
            // These two codes are treated as the window going to sleep rather than as a plain
            // failure.
            1014, 3026 -> {
                onWindowSleep(winId)
            }

            11004 -> {
                getFragment().activity?.showToast(R.string.common_wakeup_failed)
            }

            11011 -> {
                previewPlugin?.getLandscapeHolder()?.setPlayButtonVisible(false)
                getLiveBusPlayer().getWindowManager().showCallback(R.id.sleep_callback)
            }

            else -> {
                // With no channel all three flags are false, so the play button is shown.
                val isDormant = mc?.isDormant() ?: false
                val isPrivacyMode = mc?.isPrivacyMode() ?: false
                val isShared = mc?.isShared() ?: false
                previewPlugin?.getLandscapeHolder()
                    ?.setPlayButtonVisible(!isDormant && !isPrivacyMode && !isShared)
            }
        }
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        mediaHelper = AnimationHelper(
            verticalBusViewGroup()
        ) { status, duration ->
            onPlayStatusChanged(
                status, duration.toInt()
            )
        }
        playRootHelper = AnimationHelper(getPlayRootView()) { status, duration ->
            onLandscapeStatusChanged(this, status, duration.toInt())
        }
    }

    /**
     * Every source whose sign key maps to a cached channel gets the new TLS flag, whatever its
     * ids. The channel's own media config is updated only on an id match.
     */
    override fun onDeviceStateChanged(did: String, cid: Int, pid: String, status: Boolean) {
        getLiveBusPlayer().getSourceController().getSources().forEach { playerSource ->
            val mediaChannel = ChannelCache.getChannel(
                playerSource?.getSignKey().safeText()
            )
            if (mediaChannel != null) {
                (playerSource as LCLiveSource).setTls(status)
                // Linked channels are matched on the related device's product and device id, with
                // no channel id. Other channels must also match the channel id.
                if (ChannelUtils.isLinkedChannel(
                        mediaChannel
                    )
                ) {
                    if (mediaChannel.getRelatedDevice()?.getProductId() == pid &&
                        mediaChannel.getRelatedDevice()?.getDeviceId() == did
                    ) {
                        mediaChannel.getRelatedDevice()?.getMediaConfig()?.setTls(status)
                    }
                } else {
                    if (mediaChannel.getProductId() == pid &&
                        mediaChannel.getDeviceId() == did && mediaChannel.getChannelId() == cid
                    ) {
                        mediaChannel.getMediaConfig().setTls(status)
                    }
                }
            }
        }
    }

    private var pipController: PiPControler? = null

    /**
     * Created once on first call and then reused. Callers must be on API 26 or higher.
     */
    @RequiresApi(26)
    fun getPipController(): PiPControler? {
        if (pipController == null) {
            pipController = PiPControler(getFragment().activity)
        }
        return pipController
    }

    /**
     * Acts only when the selected window's channel matches the device id, channel id and product
     * id. The body is identical to onDeviceEvent, so a change to one should be made to both.
     */
    override fun onDeviceOnline(
        did: String, cid: Int, pid: String, state: Boolean
    ) {
        val mc = getPlayController().getChannelOfWindow() ?: return
        if (mc.getDeviceId() == did && mc.getChannelId() == cid && mc.getProductId() == pid) {
            if (state) {
                val source = getLiveBusPlayer().getSourceController().getRealSource() as? LCLiveSource
                val size = source?.getImageSize()
                // When the correction config has no params for the current image size, correction
                // is disabled, the view is collapsed unless playing full screen, and nothing below
                // runs.
                mc.getCorrectionConfig().getParams(size) ?: run {
                    if (!playUtils().isFullScreenPlay()) onExpandChanged(false)
                    getLiveBusPlayer().getSourceController().disableCorrection()
                    return
                }
                // Flips the window mode of the selected window. Each call with state true toggles
                // it again rather than setting a fixed mode.
                getLiveBusPlayer().getWindowManager().setWindowMode(
                    getLiveBusPlayer().getWindowManager().getSelectedWindow(),
                    !getLiveBusPlayer().getWindowManager().isWindowModeOn()
                )
                if (playUtils().isFullScreenPlay()) {
                    windowNotifier?.onFullScreenChanged(
                        false, mc.getKey()
                    )
                }

                if (controller().isLandscape()) {
                    val landscapeView =
                        previewPlugin?.getLandscapeHolder()
                            ?.getSwitchView()
                    // In landscape, a missing switch view or a selected one enables correction
                    // with false as the second argument and stops here. Otherwise control falls
                    // through to the general call, which passes !isPipSupported().
                    if (landscapeView == null || landscapeView.isSelected) {
                        getLiveBusPlayer().getSourceController().enableCorrection(
                            if (!controller().isLandscape()) playUtils().isFullScreenPlay() else true,
                            false,
                            size,
                            getLazyPlayTool()
                        )
                        return
                    }
                }
                getLiveBusPlayer().getSourceController().enableCorrection(
                    if (!controller().isLandscape()) playUtils().isFullScreenPlay() else true,
                    !isPipSupported(),
                    size,
                    getLazyPlayTool()
                )
            } else {
                if (!playUtils().isFullScreenPlay()) onExpandChanged(false)
                getLiveBusPlayer().getSourceController().disableCorrection()
            }
        }
    }

    /**
     * 播放失败处理
     */
    fun handlePlayFailure(
        winId: Int, code: Int, info: String?
    ) {
        controlViewHolder ?: return
        getFragment().activity ?: return
        resetControls()

        val mc = getPlayController().getChannelOfWindow(winId)
        // A privacy-mode channel that fails with code 3014 is ignored entirely: recording is not
        // stopped, no error UI is shown and observers get no event. A null channel is always
        // handled.
        if (mc == null || !mc.isPrivacyMode() || code != 3014) {
            RecordProvider.getInstance()?.stop()
            onPlayError(winId, code, info)
            windowNotifier?.notifyWindowCode(winId, code, info)
        }
    }

    fun onWindowTap(winId: Int) {
        val zoomScale =
            getLiveBusPlayer().getWindowManager().getZoomScale(winId)
        // A tap on a zoomed window (scale above 1.0) only resets the zoom. Past this point every
        // path ends in shareCurrentChannel.
        if (zoomScale > 1.0f) {
            getLiveBusPlayer().getWindowManager().resetZoom(winId)
            return
        }

        if (controller().isLandscape()) {
            shareCurrentChannel()
            return
        }

        val mc = getPlayController().getChannelOfWindow()
        var fishEyeMode = false
        mc?.let {
            // A null correction config or an unsupported image size leaves fishEyeMode false.
            fishEyeMode =
                (it.getCorrectionConfig()?.isSupported(
                    (getLiveBusPlayer().getSourceController()
                        .getRealSource() as? LCLiveSource)?.getImageSize()
                )) ?: false
        }
        if (mc != null) {
            (mc.getCloudStorage()?.isEnabled() == false && !fishEyeMode).let { owned ->
                if (owned) {
                    shareCurrentChannel()
                    return
                }
            }
        }

        if (fishEyeMode) {
            shareCurrentChannel()
            return
        }

        if (!getLiveBusPlayer().getWindowManager().isWindowPlaying(winId)
            && playUtils().isFullScreenPlay()
        ) {
            shareCurrentChannel()
            return
        }

        shareCurrentChannel()
    }

    /**
     * 展示清晰度选择弹窗
     */
    fun showResolutionPopup(
        resolutionsElements: List<StreamClarity>?,
        resolution: StreamClarity?,
        listener: ResolutionPopupWindow.ResolutionListener?
    ) {
        // No popup is built once the fragment is detached. Each call replaces the stored popup
        // reference.
        if (!getFragment().isAdded) return

        dismissablePopup = ResolutionPopupWindow(
            activity, resolutionsElements, resolution, listener
        )
        dismissablePopup?.show(getAnchorView())
    }

    /**
     * Acts only when the selected window's channel matches the device id, channel id and product
     * id. The body is identical to onDeviceOnline, so a change to one should be made to both.
     */
    override fun onDeviceEvent(did: String, cid: Int, pid: String, state: Boolean) {
        val mc = getPlayController().getChannelOfWindow() ?: return
        if (mc.getDeviceId() == did && mc.getChannelId() == cid && mc.getProductId() == pid) {
            if (state) {
                val source = getLiveBusPlayer().getSourceController().getRealSource() as? LCLiveSource
                val size = source?.getImageSize()
                // When the correction config has no params for the current image size, correction
                // is disabled, the view is collapsed unless playing full screen, and nothing below
                // runs.
                mc.getCorrectionConfig().getParams(size) ?: run {
                    if (!playUtils().isFullScreenPlay()) onExpandChanged(false)
                    getLiveBusPlayer().getSourceController().disableCorrection()
                    return
                }
                // Flips the window mode of the selected window. Each call with state true toggles
                // it again rather than setting a fixed mode.
                getLiveBusPlayer().getWindowManager().setWindowMode(
                    getLiveBusPlayer().getWindowManager().getSelectedWindow(),
                    !getLiveBusPlayer().getWindowManager().isWindowModeOn()
                )
                if (playUtils().isFullScreenPlay()) {
                    windowNotifier?.onFullScreenChanged(
                        false, mc.getKey()
                    )
                }
                if (controller().isLandscape()) {
                    val landscapeView =
                        previewPlugin?.getLandscapeHolder()
                            ?.getSwitchView()
                    if (landscapeView == null || landscapeView.isSelected) {
                        getLiveBusPlayer().getSourceController().enableCorrection(
                            if (!controller().isLandscape()) playUtils().isFullScreenPlay() else true,
                            false,
                            size,
                            getLazyPlayTool()
                        )
                        return
                    }
                }
                getLiveBusPlayer().getSourceController().enableCorrection(
                    if (!controller().isLandscape()) playUtils().isFullScreenPlay() else true,
                    !isPipSupported(),
                    size,
                    getLazyPlayTool()
                )
            } else {
                if (!playUtils().isFullScreenPlay()) onExpandChanged(false)
                getLiveBusPlayer().getSourceController().disableCorrection()
            }
        }
    }

    fun onPlayStopped(winID: Int) {
        AppLogger.getInstance().log("LCSTDLivePlayFragment onPlayStopped:$winID")
        // Controls are reset before the holder check, so they reset even when the holder is null
        // and the rest is skipped.
        resetControls()
        controlViewHolder ?: return

        getPlayController().getWindowStates().setActive(
            winID, false
        )

        getPlayController().stopRecording(winID)
        // The talk toast appears only when a talk session was actually active on this window.
        if (getPlayController().isTalking(winID)) {
            getPlayController().stopTalkIfActive(winID)
            ToastUtil.show(R.string.play_module_video_close_talk)
        }

        getPlayController().getChannelOfWindow(winID)
        // Control and PiP updates apply only to the selected window. The closed event below is
        // sent for any window.
        if (winID == getLiveBusPlayer().getWindowManager().getSelectedWindow()) {
            updatePlayControls(false, winID)
            previewPlugin!!.setQuickZoomEnabled(false)
            updatePipIcon(
                0, 0
            )
            if (getLiveBusPlayer().getWindowManager().isCoverVisible()) onWindowSleep(winID)
        }
        windowNotifier?.notifyClosedEvent(winID)
    }

    fun refreshIfNeeded() {
        if (getFragment().isAdded) {
            val mc = getPlayController().getChannelOfWindow()
            if (mc != null && !playUtils().isFullScreenPlay()) {
                onExpandChanged(false)
            }
        }
    }

    fun postBottomLayout(isVisible: Boolean) {
        // Posting delays the layout change until the view's queue runs. Nothing happens when there
        // is no bottom view.
        playViewHolder?.getBottomView()?.let { view ->
            view.post { adjustBottomLayout(this, isVisible) }
        }
    }

    fun maybeShowLiveSortGuide() {
        if (!shouldShowSortGuide()) return

        val holder = playViewHolder ?: return
        val scene =
            holder.getSortHolder()
                ?: return
        val view = scene.getSortView() ?: return
        val showGuide = Runnable { showLiveSortGuide(this, view) }
        // An unmeasured or hidden sort view defers the guide through runWhenShown. Otherwise the
        // guide is just posted to run after the current layout pass.
        if (view.width <= 0 || !view.isShown) {
            view.post {
                runWhenShown(
                    view, showGuide
                )
            }
        } else {
            view.post(showGuide)
        }
    }

    fun onPlayStarted(winID: Int) {
        // Set before the guards, so it changes even when the method returns early.
        cameraId2 = "playbegin"
        controlViewHolder ?: return
        getFragment().activity ?: return
        val mediaChannel = getPlayController().getChannelOfWindow(winID) ?: return
        behaviorTracker!!.recordBehavior("BEHAVIOR_PULL_FLOW_SUCCESS", "", "STAY_TIME")
        RecordProvider.getInstance()?.stop()

        // The saved play state is restored once, and the flag is cleared so later starts do not
        // restore it again.
        if (isLandscapeLocked) {
            getPlayController().restorePlayState()
            isLandscapeLocked = false
        }

        val source = getLiveBusPlayer().getSourceController().getRemoteSource(winID)
        if (source != null) {
            source.psk
            // Success is reported only for the selected window, and only when it has a remote
            // source.
            if (winID == getLiveBusPlayer().getWindowManager().getSelectedWindow()) {
                reportPlaySuccess(mediaChannel)
            }
        }

        updatePlayControls(true, winID)
        handleWindowClick(winID)
        updatePipIcon(0, 0)
        refreshPlayControls()

        presenter?.run {
            loadTitleState(
                mediaChannel, object : VisibilityCallback {
                    override fun onChanged(isVisible: Boolean) {
                        this@LCSTDLivePlayFragment
                            .getTitleViewHolder()?.setTitleVisible(isVisible)
                    }
                })
        }

        // The configure entry is shown on both the control bar and the title bar only when
        // isFunctionSupported passes.
        val needTalk: Boolean = isFunctionSupported(mediaChannel)
        controlViewHolder?.setConfigureVisible(needTalk)
        titleHolder?.setConfigureVisible(needTalk)
        windowNotifier?.notifyCameraClosed(winID)

        previewPlugin!!.setPageScene(
            "REALTIME_PREVIEW", "REALTIME_PREVIEW"
        )

        if (!controller().isLandscape()) pausePlayer()
    }

    fun isHintShown(): Boolean = hasShownHint

    fun onWindowSleepHandler(winId: Int) {
        if (controller().isLandscape()) {
            previewPlugin!!.getLandscapeHolder()?.reset()
            previewPlugin?.getLandscapeHolder()
                ?.setLoadingVisible(false)
        } else {
            controlViewHolder?.reset()
        }
    }

    /**
     * No enabled cloud storage (including a null channel) always masks. With cloud storage and
     * exactly one window, it masks while window 0 is not playing. Any other window count gives
     * false.
     */
    fun shouldShowMask(): Boolean {
        val mediaChannel = getCurrentMediaChannel()
        if (mediaChannel?.getCloudStorage()?.isEnabled() == true) {
            if (getLiveBusPlayer().getWindowManager().getWindowCount() == 1)
                return getLiveBusPlayer().getWindowManager().isWindowPlaying(0) == false
        } else {
            return true
        }
        return false
    }

    fun onWindowRelease(winId: Int) {
        windowNotifier?.onWindowReleased(winId)
        onWindowSleepHandler(winId)
    }

    override fun createStatusBarConfig(): StatusBarConfig {
        // Setting the status bar colour is a side effect of building the config, and it happens
        // before the config is created.
        requireActivity().window.statusBarColor =
            ContextCompat.getColor(requireActivity(), R.color.c43)
        return StatusBarUtils.create(
            requireActivity(), 0, R.id.scene_pic
        )
    }

    fun shouldShowSortGuide(): Boolean {
        // The guide never shows in landscape, and it keeps showing until the "live_sort_guide"
        // preference is true.
        if (controller().isLandscape()) return false
        return !PreferenceStore.getDefault().getBoolean("live_sort_guide")
    }

    /**
     * The recorder is created on first access and reused after that.
     */
    fun getPreviewRecorder(): PreviewRecorder {
        return previewRecorderLazy.value
    }

    fun isProPromptNeeded(): Boolean {
        val curWindow = getLiveBusPlayer().getWindowManager().getSelectedWindow()
        val mediaChannel = getPlayController().getChannelOfWindow(curWindow)

        // The timestamp key is per account, built as the account plus "&SP_DISPLAY", and its
        // stored value goes to isLaterDay.
        val loginAccountDate = UserSession.getInstance().getAccount() + "&SP_DISPLAY"
        val isCurrentTimeLater = PreferenceStore.getInstance(
            AppContextHolder.getContext()
        ).getLong(loginAccountDate)
        val isMuted = isLaterDay(isCurrentTimeLater)
        // In lite mode, the channel's prompt flag, isLaterDay and a real stream banner must all
        // hold.
        return if (PipUtils.isLiteMode()) {
            val currentVisible = mediaChannel?.isPromptEnabled() ?: false
            currentVisible && isMuted && hasRealStreamBanner()
        } else {
            val hasCloudFromPlayMode =
                CalreRioCache.hasRecord(
                    mediaChannel?.getProductId() ?: "", mediaChannel?.getDeviceId() ?: "",
                    mediaChannel?.getChannelId()?.toString() ?: ""
                )
            val hasPaidDevice = hasPaidDevice()
            val isCurrentRegionUS = ChannelNavigator.getInstance().isRegionSupported()

            mediaChannel?.getRulesConfig()
                ?.getRules()
            UserSession.getInstance().isSwitchOn(6).safeValue()
            when {
                // Outside lite mode, a cached cloud record or switch 5 suppresses the prompt.
                // Otherwise a paid device, a banner, isLaterDay and a supported region are all
                // required.
                hasCloudFromPlayMode -> false
                UserSession.getInstance().isSwitchOn(5) -> {
                    false
                }

                else -> {
                    hasPaidDevice && hasRealStreamBanner() && isMuted && isCurrentRegionUS
                }
            }
        }
    }

    /**
     * Returns whether the controller reports PiP mode, and always false below API 26. The first
     * call also creates the controller.
     */
    fun isPipSupported(): Boolean {
        if (Build.VERSION.SDK_INT >= 26) {
            val controler = getPipController()
            if (controler != null) {
                return controler.isPipMode()
            }
        }
        return false
    }

    /**
     * Requires the configure rule to be supported, a non-null channel, configure type 1, and a
     * channel that is not shared.
     */
    fun isFunctionSupported(mediaChannel: MediaChannel?): Boolean {
        if (!MediaPlayFuncSupportUtils.isSupport(
                mediaChannel, RulesConfig.Function.configure
            )
        ) return false

        if (mediaChannel == null || mediaChannel.getConfigureType()?.toInt() != 1 || mediaChannel.isShared()) return false
        return true
    }

    fun getSharePopWindow(): LCCombineSharePopWindow? {
        return sharePopWindow
    }

    private var sharePopWindow: LCCombineSharePopWindow? = null

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }
}
