/*
 * Inflates the live-play layout, looks up its buttons and overlays, and sends the taps of every
 * clickable control to one shared listener. The page drives it through show, hide and select
 * setters. Timing runs through DelayedAction countdowns: two are kept in the inherited timers map
 * (tool bar and zoom ring) and one in angleHideTimer (PTZ angle, 3000 ms). Starting a countdown
 * shows its views, and its expiry hides them. Showing the zoom ring hides the tool bar, and
 * showing the tool bar hides the ring, so at most one of them is up at a time. Orientation decides
 * which overlays show, and recording pairs an endless alpha animator with a RecordMapper that
 * writes the elapsed time.
 */
package com.mm.lc.media.preview.view_holder

import utils.ActivityStack
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import appcontext.AppContextHolder
import base.BaseDialogView
import com.binioter.guideview.d_2
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.mm.lc.baseplaymodule.ui.QuickZoomView
import com.mm.lc.baseplaymodule.ui.ZoomRing
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.ui.PtzAngleView
import guide.CommonViewComponent
import guide.GuideItem
import guide.showGuideViewList
import log.MediaLogger
import app.media.DeviceChannel
import panorama.PanoramaHelper
import storage.PreferenceStore
import recording.RecordMapper
import recording.TimeFormatter
import screen.ScreenUtils
import ui.ViewUtils

/**
 * clickImple receives the taps of every control wired below, and of ptzIv, configureIv and
 * birdViewIv, so it must tell them apart by view. container only supplies layout parameters.
 */
class TalkViewHolder(
    clickImple: View.OnClickListener,
    private val inflater: LayoutInflater, container: ViewGroup?
) : BaseDialogView() {
    /**
     * Inflated with attachToRoot false, so the caller must add rootView itself. It is declared
     * first because every findViewById below reads from it.
     */
    override val rootView: View = inflater.inflate(R.layout.preview_live_play_viewholder, container, false)
    val recordPlayContainer: ViewGroup //录制回放view将要显示的容器
    val videoView: FrameLayout
    val vcTalkButton: ImageView
    val soundButton: ImageView
    private val fullButton: ImageView
    private val multiPlayButton: ImageView
    val foldButton: ImageView
    private val trackFoldButton: ImageView
    val ptzAngleView: PtzAngleView
    private val recordCountText: TextView
    private val popRootView: ConstraintLayout
    private val popCommentPart1: TextView
    private val popCommentPart2: TextView
    private val popCancelButton: ImageView
    private val debugInfoText: TextView
    private val pageIndexText: TextView
    private val vlogButton: TextView
    private val operaBgView: FrameLayout
    val muteOpenGuide: TextView
    val multiPtzContainer: LinearLayout
    val quickZoomView: QuickZoomView
    val zoomRing: ZoomRing


    /**
     * foldView, trackFoldView and trackButton expose existing buttons as plain views; the last two
     * both return trackFoldButton.
     */
    val foldView: View
        get() = foldButton

    val trackFoldView: View
        get() = trackFoldButton

    val trackButton: ImageView
        get() = trackFoldButton

    /**
     * Only read by showRecordViews, so changing it takes effect the next time the tool bar shows,
     * not at once.
     */
    private var pageIndexVisible = true

    val isFoldSelected: Boolean
        get() = foldButton.isSelected

    val isSoundSelected: Boolean
        get() = soundButton.isSelected

    val isTrackFoldSelected: Boolean
        get() = trackFoldButton.isSelected

    private var livePanoramaView: PanoramaHelper? = null


    /**
     * Restarted by every setPtzAngle. blinkTimer is created once and reused across recordings,
     * while blinkAnimator is replaced on each start.
     */
    private var angleHideTimer: DelayedAction? = null
    private var blinkTimer: RecordMapper? = null
    private var blinkAnimator: ObjectAnimator? = null

    /**
     * 在zoomRing显示和消失时的监听
     */
    var zoomStateListener: ((Boolean) -> Unit)? = null

    /**
     * Reads the button's real visibility, so it is false in portrait even when the page asked for
     * the vlog button.
     */
    val isVlogShown: Boolean
        get() = ViewUtils.isVisible(vlogButton)

    init {
        recordPlayContainer = rootView.findViewById(R.id.record_play_container)
        videoView = rootView.findViewById(R.id.video_view)
        vcTalkButton = rootView.findViewById(R.id.iv_vc_talk)
        soundButton = rootView.findViewById(R.id.iv_sound)
        fullButton = rootView.findViewById(R.id.iv_full)
        multiPlayButton = rootView.findViewById(R.id.iv_four_split)
        foldButton = rootView.findViewById(R.id.iv_muti_track)
        trackFoldButton = rootView.findViewById(R.id.iv_track)
        ptzAngleView = rootView.findViewById(R.id.ptz_angle)//水平方向数据和垂直方向数据
        recordCountText = rootView.findViewById(R.id.tv_recording)
        popRootView = rootView.findViewById(R.id.pop_comment_layout)
        popCommentPart1 = rootView.findViewById(R.id.pop_comment_part1)
        popCommentPart2 = rootView.findViewById(R.id.pop_comment_part2)
        popCancelButton = rootView.findViewById(R.id.pop_cancel)
        debugInfoText = rootView.findViewById(R.id.tv_debuginfo_show)
        pageIndexText = rootView.findViewById(R.id.tv_page)
        vlogButton = rootView.findViewById(R.id.tv_vlog_ing)
        operaBgView = rootView.findViewById(R.id.opera_bg)
        muteOpenGuide = rootView.findViewById(R.id.mute_open_guide)
        this.multiPtzContainer = rootView.findViewById(R.id.mutil_ptz_container)
        quickZoomView = rootView.findViewById(R.id.quickZoomView)
        zoomRing = rootView.findViewById(R.id.zoomRing)

        // Ten controls share one listener.
        vcTalkButton.setOnClickListener(clickImple)
        soundButton.setOnClickListener(clickImple)
        fullButton.setOnClickListener(clickImple)
        multiPlayButton.setOnClickListener(clickImple)
        foldButton.setOnClickListener(clickImple)
        trackFoldButton.setOnClickListener(clickImple)
        popCancelButton.setOnClickListener(clickImple)
        popCommentPart2.setOnClickListener(clickImple)
        vlogButton.setOnClickListener(clickImple)
        recordCountText.setOnClickListener(clickImple)

        // The tool bar countdown. toggleToolBar, resetToolBarTimer and resetToolBar read this
        // entry with !!, so it must be stored here before any of them run. Its show step also
        // hides the zoom ring.
        timers[REFRESH_FLOAT_TOOLBAR_KEY] = DelayedAction(BaseDialogView.defaultHideDelay(), object : DelayedAction.DelayedCallback {
            override fun onHide() {
                floatToolBarCallback?.onToolBarVisibilityChanged(false)
                hideToolBar()
            }

            override fun onShow() {
                floatToolBarCallback?.onToolBarVisibilityChanged(true)
                showRecordViews()
                setZoomRingVisible(false)
            }
        })

        // The PTZ angle readout appears when the countdown starts and is gone 3000 ms later unless
        // setPtzAngle restarts it.
        angleHideTimer = DelayedAction(3000, object : DelayedAction.DelayedCallback {
            override fun onHide() {
                ViewUtils.gone(ptzAngleView)
            }

            override fun onShow() {
                ViewUtils.visible(ptzAngleView)
            }
        })
        initZoomRing()
    }

    private fun initZoomRing() {
        // The callbacks report the ring's visibility to zoomStateListener. Showing the ring cancels the toolbar
        // countdown and hides the toolbar, so the ring and the toolbar never stay on screen
        // together.
        timers["zoomRing"] = DelayedAction(BaseDialogView.defaultHideDelay(),
            object : DelayedAction.DelayedCallback {
                override fun onHide() {
                    ViewUtils.invisible(zoomRing)
                    (timers["zoomRing"] as DelayedAction?)?.cancel()
                    zoomStateListener?.invoke(false)
                }

                override fun onShow() {
                    ViewUtils.visible(zoomRing)
                    (timers[REFRESH_FLOAT_TOOLBAR_KEY] as DelayedAction?)?.cancel()
                    hideToolBar()
                    zoomStateListener?.invoke(true)
                }
            })

        // Any touch on the ring restarts its countdown, so the ring stays up while it is being
        // used.
        zoomRing.setTouchEvent { setZoomRingVisible(true) }
        // The ring is first set to the quick zoom's original zoom, so it opens at the level the
        // quick zoom holds.
        quickZoomView.setOnOtherZoomClick {
            MediaLogger.info("Quick zoom long-press")
            zoomRing.setZoom(quickZoomView.getOriginalZoom())
            setZoomRingVisible(true)
        }
    }

    /**
     * Shows at most one of the fold and track buttons, and a multi-camera set wins over tracking.
     * For example, a multi-camera channel that also supports tracking shows only fold. A null
     * channel changes nothing, and a null source passes a null image size to isTrackSupported.
     */
    fun updateChannelState(mediaChannel: DeviceChannel?, source: LCLiveSource?) {
        mediaChannel?.run {
            val trackSupported = mediaSetup.isTrackSupported(source?.getImageSize())
            if (channelSet.isMultiCamera()) {
                setFoldVisible(true)
                setTrackFoldVisible(false)
            } else if (trackSupported) {
                setTrackFoldVisible(true)
                setFoldVisible(false)
            } else {
                setFoldVisible(false)
                setTrackFoldVisible(false)
            }
        }
    }


    /**
     * Portrait pins the readout to the parent's top-start with 12 dp margins. Any other value,
     * null included, pins it to the top-end with a 12 dp end margin and a 45 dp top margin. The
     * opposite anchors are unset so the previous orientation's constraints do not stretch it, and
     * 0 is the parent id.
     */
    fun updatePtzAnglePosition(orientation: Int?) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏
            (ptzAngleView.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = 0
                topToTop = 0
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.UNSET
                marginStart = ScreenUtils.dp2px(12F)
                topMargin = ScreenUtils.dp2px(12F)
            }.let {
                ptzAngleView.layoutParams = it
            }
        } else {
            (ptzAngleView.layoutParams as ConstraintLayout.LayoutParams).apply {
                endToEnd = 0
                topToTop = 0
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                startToStart = ConstraintLayout.LayoutParams.UNSET
                marginEnd = ScreenUtils.dp2px(12F)
                topMargin = ScreenUtils.dp2px(45F)

            }.let {
                ptzAngleView.layoutParams = it
            }
        }
    }

    /**
     * Cancel then start restarts the 3000 ms window, so the readout stays while angles keep
     * arriving and goes 3 s after the last one.
     */
    fun setPtzAngle(horizontalAngle: Double, verticalAngle: Double) {
        angleHideTimer?.cancel()
        angleHideTimer?.start()
        ptzAngleView.setAngle(horizontalAngle, verticalAngle)
    }

    /**
     * Hides the count text but keeps blinkTimer for the next startRecordBlink.
     */
    fun stopRecordBlink() {
        blinkTimer?.stop()
        blinkAnimator?.cancel()
        ViewUtils.gone(recordCountText)
    }

    /**
     * Returns the tool bar's new state, taking the sound button's visibility as the tool bar's. If
     * visible, it hides at once and reports false with no countdown. If hidden, the countdown
     * shows it and hides it again after the default delay.
     */
    fun toggleToolBar(): Boolean {
        (timers[REFRESH_FLOAT_TOOLBAR_KEY]!! as DelayedAction).cancel()
        return if (soundButton.visibility == View.VISIBLE) {
            hideRecordViews()
            floatToolBarCallback?.onToolBarVisibilityChanged(false)
            false
        } else {
            (timers[REFRESH_FLOAT_TOOLBAR_KEY]!! as DelayedAction).start()
            true
        }
    }

    /**
     * Unlike the countdown's own hide, this leaves any pending countdown running.
     */
    fun hideToolBar() {
        floatToolBarCallback?.onToolBarVisibilityChanged(false)
        hideRecordViews()
    }

    fun setMultiPlayVisible(isVisible: Boolean) {
        ViewUtils.setVisible(multiPlayButton, isVisible)
    }

    fun setMuteGuideVisible(isVisible: Boolean) {
        ViewUtils.setVisible(muteOpenGuide, isVisible)
    }

    fun setFoldSelected(isSelected: Boolean) {
        this.foldButton.isSelected = isSelected
    }

    fun setFoldVisible(isVisible: Boolean) {
        ViewUtils.setVisible(foldButton, isVisible)
    }


    /**
     * Colour c10 marks the enabled state and c43 the disabled one. Turning isEnabled off also
     * stops the shared listener from getting its taps.
     */
    fun setPopCommentPart2Enabled(enable: Boolean) {
        popCommentPart2.setTextColor(
            inflater.run {
                context.resources.getColor(
                    if (enable) R.color.c10 else R.color.c43
                )
            }
        )
        popCommentPart2.isEnabled = enable
    }

    fun setPopRootVisible(show: Boolean) {
        ViewUtils.setVisible(popRootView, show)
    }

    /**
     * A null text id keeps the text already shown. The texts are applied even when show is false.
     */
    fun showPopComment(
        show: Boolean,
        part_1: Int?,
        part_2: Int?,
        canCancel: Boolean
    ) {
        ViewUtils.setVisible(popRootView, show)
        part_1?.let { this.popCommentPart1.setText(it) }
        part_2?.let { this.popCommentPart2.setText(it) }
        ViewUtils.setVisible(popCancelButton, canCancel)
    }

    /**
     * GONE frees the view's layout space, whereas the zoom ring only goes invisible and keeps its
     * space.
     */
    fun setQuickZoomVisible(isVisible: Boolean) {
        quickZoomView.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setPageIndexVisible(isVisible: Boolean) {
        pageIndexVisible = isVisible
    }

    fun setSoundSelected(isSelected: Boolean) {
        soundButton.isSelected = isSelected
    }

    fun setSoundEnabled(isEnable: Boolean) {
        soundButton.isEnabled = isEnable
    }

    fun setTrackSelected(isSelected: Boolean) {
        trackFoldButton.isSelected = isSelected
    }

    fun setTrackFoldVisible(isVisible: Boolean) {
        ViewUtils.setVisible(trackFoldButton, isVisible)
    }



    fun setVcTalkIcon(resId: Int) {
        vcTalkButton.setImageResource(resId)
    }

    fun setVcTalkVisible(show: Boolean) {
        ViewUtils.setVisible(vcTalkButton, show)
    }

    /**
     * Showing restarts the ring's countdown. Hiding only makes the ring invisible: the countdown
     * keeps running, and zoomStateListener hears false when its hide step fires.
     */
    fun setZoomRingVisible(isShow: Boolean) {
        if (isShow) {
            (timers["zoomRing"] as DelayedAction?)?.cancel()
            (timers["zoomRing"] as DelayedAction?)?.start()
        } else {
            ViewUtils.invisible(zoomRing)
        }
    }

    /**
     * Restarting the countdown shows the tool bar again and starts a fresh hide delay.
     */
    fun resetToolBarTimer() {
        (timers[REFRESH_FLOAT_TOOLBAR_KEY]!! as DelayedAction).cancel()
        (timers[REFRESH_FLOAT_TOOLBAR_KEY]!! as DelayedAction).start()
    }

    /**
     * A non-null helper gets touch and zoom enabled; null just clears the stored one.
     */
    fun setLivePanoramaView(livePanoramaView: PanoramaHelper?) {
        this.livePanoramaView = livePanoramaView
        this.livePanoramaView?.let {
            it.setTouchEnabled(true)
            it.setZoomEnabled(true)
        }
    }

    /**
     * Holds whatever showGuideViewList returned for the talk guide; only this class sets it.
     */
    var guideView: d_2? = null
        private set

    companion object {
        private const val REFRESH_FLOAT_TOOLBAR_KEY: String = "RefreshFloatToolBar"
    }

    /**
     * The guide waits 200 ms after the post. The preference flag is written before the guide is
     * built, so it counts as seen even if the guide never confirms. The guide attaches to the top
     * activity in ActivityStack at that moment and highlights the talk button with 30 dp of
     * padding.
     */
    fun showVcTalkGuide(knowClickListener: () -> Unit) {
        rootView.postDelayed({
            PreferenceStore.getInstance().putBoolean(
                "Live_vc_talk_guide_key",
                true
            )
            //教程
            guideView = ActivityStack.last().run {
                showGuideViewList(this) {
                    setHighlightPadding(
                        ScreenUtils.dp2px(30F)
                    )
                    setGuideItems(
                        listOf(
                            GuideItem(
                                vcTalkButton,
                                CommonViewComponent(
                                    vcTalkButton,
                                    AppContextHolder.getContext().getString(R.string.live_view_tap_to_change_voice_guide)
                                )
                            )
                        )
                    )
                    setOnComponentReady { component, guide ->
                        (component as CommonViewComponent).setOnConfirmListener {
                            // Confirming closes the guide before the caller's callback runs.
                            guide?.d()
                            knowClickListener.invoke()
                        }
                    }
                }
            }
        }, 200)
    }

    /**
     * Only these four views make up the hideable tool bar; the talk, fold, track and multi-play
     * buttons keep their state.
     */
    fun hideRecordViews() {
        ViewUtils.gone(soundButton)
        ViewUtils.gone(fullButton)
        ViewUtils.gone(pageIndexText)
        ViewUtils.gone(operaBgView)
    }

    fun showRecordViews() {
        ViewUtils.visible(soundButton)
        ViewUtils.visible(fullButton)
        if (pageIndexVisible) {
            ViewUtils.visible(pageIndexText)
        }
        ViewUtils.visible(operaBgView)
    }

    /**
     * Uses the orientation of the current resources, so in portrait the button stays gone whatever
     * isShow is.
     */
    fun updateVlogVisibility(isShow: Boolean) {
        updateVlogButtonVisibility(rootView.resources.configuration.orientation, isShow)
    }

    /**
     * The count text shows only in landscape. Its first compound drawable fades from alpha 255 to
     * 0 every 1000 ms and restarts, which makes it blink. The old animator is cancelled first so
     * two never run on the same drawable.
     */
    fun startRecordBlink() {
        recordCountText.run {
            updateRecordCountVisibility(rootView.resources.configuration.orientation, true)
            val buttonAnimation = ObjectAnimator.ofInt(
                compoundDrawables.first(), "alpha", 255, 0
            )
            blinkAnimator?.cancel()
            blinkAnimator = buttonAnimation
            with(buttonAnimation) {
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
                duration = 1000
                start()
            }
            if (blinkTimer == null) {
                blinkTimer = RecordMapper(TimeTextUpdater(this))
            }
            blinkTimer?.start()
        }
    }

    /**
     * Only cancels the countdown, so the tool bar stays as it is with no automatic hide.
     */
    fun resetToolBar() {
        (timers[REFRESH_FLOAT_TOOLBAR_KEY]!! as DelayedAction).cancel()
    }

    /**
     * Writes each tick's time, formatted by TimeFormatter, into the recording count text.
     */
    private class TimeTextUpdater(private val textView: TextView) :
        RecordMapper.TimeCallback {
        override fun onTick(time: Long) {
            textView.text = TimeFormatter.format(time)
        }
    }

    /**
     * Visible only when the value equals Configuration.ORIENTATION_LANDSCAPE and recording is on.
     * For example, portrait while recording gives gone, and null also gives gone.
     */
    fun updateRecordCountVisibility(orientation: Int?, isRecording: Boolean) {
        if (orientation != Configuration.ORIENTATION_LANDSCAPE || !isRecording) {
            ViewUtils.gone(recordCountText)
        } else {
            ViewUtils.visible(recordCountText)
        }
    }

    fun updateVlogButtonVisibility(orientation: Int?, isShowVlog: Boolean) {
        if (orientation != Configuration.ORIENTATION_LANDSCAPE || !isShowVlog) {
            ViewUtils.gone(vlogButton)
        } else {
            ViewUtils.visible(vlogButton)
        }
    }

    /**
     * In portrait inside picture-in-picture, nothing changes. Every other value, null included,
     * takes the non-portrait branch: it clears the tool bar, multi-play, quick zoom and zoom ring,
     * then applies the landscape checks of the two update methods.
     */
    fun onOrientationChanged(
        orientation: Int?,
        isInPip: Boolean,
        isRecording: Boolean,
        isShowVlog: Boolean,

    ) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 竖屏模式
            if (isInPip) {
                // 画中画模式下，不需要处理任何 UI 变化
                return
            }
            showRecordViews()
            ViewUtils.gone(recordCountText)
            ViewUtils.gone(vlogButton)
        } else {
            hideRecordViews()
            setMultiPlayVisible(false)
            setQuickZoomVisible(false)
            setZoomRingVisible(false)
            updateRecordCountVisibility(orientation, isRecording)
            updateVlogButtonVisibility(orientation, isShowVlog)
        }
    }

    fun setPageText(pageText: String) {
        pageIndexText.text = pageText
    }

    // The views above under the accessor forms the live page calls.
    fun getTrackView(): View = trackButton

    fun getPlayView(): FrameLayout = videoView

    /**
     * Kotlin already generates a getZoomRing JVM getter for the zoomRing property, so this
     * function needs another JVM name. The same holds for listenZoomState and quickZoomViewOf
     * below.
     */
    @JvmName("zoomRingView")
    fun getZoomRing(): ZoomRing = zoomRing

    fun getRecordContainer(): ViewGroup = recordPlayContainer

    fun getContentView(): View = rootView

    /** The anchors the page's multi-window and sound guides point at. */
    fun getMultiAnchor(): View = multiPlayButton

    fun getSoundAnchor(): View = soundButton

    @JvmName("listenZoomState")
    fun setZoomStateListener(listener: (Boolean) -> Unit) {
        zoomStateListener = listener
    }

    // live preview fragment
    /** The play buttons take taps only while the window can be played (the page locks them otherwise). */
    fun setControlEnabled(enabled: Boolean) {
        // Covers six buttons. The pop comment controls, vlog, record count, PTZ, configure and
        // bird's-eye buttons keep their enabled state.
        for (button in listOf(vcTalkButton, soundButton, fullButton, multiPlayButton, foldButton, trackFoldButton)) {
            button.isEnabled = enabled
        }
    }

    /**
     * The panel under the player is folded: a multi-lens channel's fold button is selected, or
     * else the tracking button is not (the page sets them so as it folds and unfolds the panel).
     */
    fun isCollapsed(): Boolean = if (foldButton.visibility == View.VISIBLE) isFoldSelected else !isTrackFoldSelected

    fun isExpanded(): Boolean = !isCollapsed()

    /** A guide points at the tool bar's buttons: the tool bar shows and stays up. */
    fun prepareGuide() {
        resetToolBar()
        showRecordViews()
    }

    /** The guide closed: the tool bar hides on its own again. */
    fun onGuideFinished() = resetToolBarTimer()

    /** The page paused: the tool bar and PTZ angle stop counting down. */
    fun pause() {
        resetToolBar()
        angleHideTimer?.cancel()
    }

    /** Back in portrait while talking: the talk button shows. */
    fun showTalkView() = setVcTalkVisible(true)

    /** Full screen has its own panels: the portrait tool bar and the pop comment go. */
    fun hidePanels() {
        hideToolBar()
        setPopRootVisible(false)
    }

    /** The PTZ button beside the player; the page opens the PTZ panel on its tap. */
    val ptzIv: ImageView = rootView.findViewById<ImageView>(R.id.iv_ptz).also { it.setOnClickListener(clickImple) }

    /** The window went to sleep: no recording count, zoom ring or quick zoom stays on it. */
    fun reset() {
        stopRecordBlink()
        setZoomRingVisible(false)
        setQuickZoomVisible(false)
    }
    private val linkStateIv: ImageView = rootView.findViewById(R.id.iv_link_state)
    private val aiIv: ImageView = rootView.findViewById(R.id.iv_ai)
    private val configureIv: ImageView = rootView.findViewById<ImageView>(R.id.iv_configure).also { it.setOnClickListener(clickImple) }
    private val birdViewIv: ImageView = rootView.findViewById<ImageView>(R.id.iv_bird_view).also { it.setOnClickListener(clickImple) }
    private val tipText: TextView = rootView.findViewById(R.id.tv_live_tip)
    /**
     * Starts true, so the AI entry follows setAiVisible alone until setAiSupported is called.
     */
    private var aiSupported = true

    /** The device's link (its linked cameras) is up while the window plays. */
    fun setLinkState(linked: Boolean) = ViewUtils.setVisible(linkStateIv, linked)

    /** The AI entry shows for a stream whose image size the AI supports, unless the page hides it (talk). */
    fun setAiSupported(supported: Boolean) {
        aiSupported = supported
        setAiVisible(supported)
    }

    /**
     * Shows only when both flags hold. For example, after setAiSupported(false),
     * setAiVisible(true) still keeps it hidden.
     */
    fun setAiVisible(visible: Boolean) = ViewUtils.setVisible(aiIv, visible && aiSupported)

    fun setConfigureVisible(visible: Boolean) = ViewUtils.setVisible(configureIv, visible)

    /** The bird's-eye view button: shown for a playing multi-lens camera in portrait. */
    fun setBirdViewEnabled(enabled: Boolean) = ViewUtils.setVisible(birdViewIv, enabled)

    /**
     * Returns null unless the button is visible, so callers get an anchor only for a shown button.
     */
    fun birdViewIcon(): View? = birdViewIv.takeIf { it.visibility == View.VISIBLE }

    @JvmName("quickZoomViewOf")
    fun getQuickZoomView(): QuickZoomView = quickZoomView

    /** A short tip over the player: the clarity is changing, or where tracking is turned on. */
    fun setClarityTipVisible(visible: Boolean) = showTip(if (visible) R.string.preview_live_clarity_tip else 0)

    fun showTrackTip() = showTip(R.string.preview_live_track_tip)

    /**
     * Removing the pending hide first gives a new tip its full 3000 ms, instead of being cut short
     * by an earlier tip's timer.
     */
    private fun showTip(textRes: Int) {
        tipText.removeCallbacks(hideTip)
        if (textRes == 0) {
            tipText.visibility = View.GONE
            return
        }
        tipText.setText(textRes)
        tipText.visibility = View.VISIBLE
        tipText.postDelayed(hideTip, 3000L)
    }

    /**
     * Initialized last of all fields, so showTip must not run before construction ends.
     */
    private val hideTip = Runnable { tipText.visibility = View.GONE }
}
