package com.mm.lc.media.preview.view_holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.liveplay.LivePlayController
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.ui.QuickZoomView
import com.mm.lc.baseplaymodule.ui.ZoomRing
import com.mm.lc.media.preview.R

/** The live page's header holder, under the name the page's show-state calls give it. */
typealias PreviewHolder = LivePlayViewHolder

/**
 * 实况页播放区下方的头部：状态条、服务浮层、功能条（对讲动画、功能提示、排序与更多）、功能宫格（直播插件的
 * LiveFeatureHolder 放入其中）、面板、录像回放区、鸟瞰图、消息列表与键盘区。页面与插件把各自的视图放入对应区域；
 * “更多”显示或收起功能宫格，“排序”打开宫格的排序面板。
 */
class LivePlayViewHolder(
    private val fragment: Fragment,
    inflater: LayoutInflater,
    group: ViewGroup?,
    private val playController: LivePlayController,
    private val screenController: FragmentOrientationHelper,
) {
    val container: ViewGroup =
        inflater.inflate(R.layout.preview_live_header_viewholder, group, false) as ViewGroup
    private val statusContainer: ViewGroup = container.findViewById(R.id.live_header_status_container)
    private val overlayContainer: ViewGroup = container.findViewById(R.id.live_header_overlay_container)
    private val controlRow: LinearLayout = container.findViewById(R.id.live_header_control)
    private val featureContainer: ViewGroup = container.findViewById(R.id.live_header_feature_container)
    private val panel: ViewGroup = container.findViewById(R.id.live_header_panel)
    private val playbackArea: ViewGroup = container.findViewById(R.id.live_header_playback)
    private val birdView: View = container.findViewById(R.id.live_header_bird_view)
    private val messageContainer: ViewGroup = container.findViewById(R.id.live_header_message_container)
    private val keyboardContainer: ViewGroup = container.findViewById(R.id.live_header_keyboard_container)
    private val bottomView: View = container.findViewById(R.id.live_header_bottom)
    private val recordingMark: View = container.findViewById(R.id.live_header_recording)
    private val talkingMark: View = container.findViewById(R.id.live_header_talking)
    private val vlogMark: View = container.findViewById(R.id.live_header_vlog)
    private val quickZoomView: QuickZoomView = container.findViewById(R.id.live_header_quick_zoom)
    private val zoomRing: ZoomRing = container.findViewById(R.id.live_header_zoom_ring)
    private val featureView = FeatureView(container.findViewById(R.id.live_header_feature_bar))
    private val controlHolder = ControlHolder()
    private val toolbarHolder = ToolbarHolder(container.findViewById(R.id.live_header_more))
    private val sortHolder = SortHolder(container.findViewById(R.id.live_header_sort))
    private val playback = PlaybackHolder(container.findViewById(R.id.live_header_playback_state))
    private var showing = true
    private var winId = 0

    init {
        // "More" shows or hides the features (the plugin's grid).
        toolbarHolder.getMoreView().setOnClickListener {
            val show = featureContainer.visibility != View.VISIBLE
            setShown(featureContainer, show)
            featureView.setPanelExpanded(show)
        }
    }

    /** The sort button opens the features' sort panel, which the page hands in with the grid. */
    fun setOnSortClickListener(listener: View.OnClickListener) = sortHolder.getSortView().setOnClickListener(listener)

    fun getRootView(): View = container

    /** The page's alarm messages show below the feature grid. */
    fun bindMessageData(messageView: View) = replaceChild(messageContainer, messageView)

    fun addStatusView(view: View) = replaceChild(statusContainer, view)

    fun addOverlayView(view: View) = replaceChild(overlayContainer, view)

    fun setOverlayVisible(visible: Boolean) {
        overlayContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The live plugin's feature grid goes in once; its holder shows or hides it. */
    fun attachFeatureView(view: View) {
        if (view.parent !== featureContainer) replaceChild(featureContainer, view)
    }

    private fun replaceChild(parent: ViewGroup, view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        parent.removeAllViews()
        parent.addView(view)
    }

    // The marks and zoom controls the live plugin sets on the header.
    fun getQuickZoomView(): QuickZoomView = quickZoomView

    fun getZoomRing(): ZoomRing = zoomRing

    fun setZoomVisible(visible: Boolean) {
        setShown(quickZoomView, visible)
        setShown(zoomRing, visible)
    }

    fun setRecordVisible(visible: Boolean) = setShown(recordingMark, visible)

    fun setTalkVisible(visible: Boolean) = setShown(talkingMark, visible)

    fun setVlogMode(isOpen: Boolean) = setShown(vlogMark, isOpen)

    /** The window stopped: no mark, zoom, bird's-eye view or talk state stays on the header. */
    fun reset() {
        listOf(recordingMark, talkingMark, vlogMark, quickZoomView, zoomRing, birdView).forEach { setShown(it, false) }
        featureView.resetState()
    }

    private fun setShown(view: View, shown: Boolean) {
        view.visibility = if (shown) View.VISIBLE else View.GONE
    }

    fun getFeatureView(): FeatureView = featureView

    fun getControlHolder(): ControlHolder = controlHolder

    fun getToolbarHolder(): ToolbarHolder = toolbarHolder

    fun getSortHolder(): SortHolder? = sortHolder.takeIf { it.getSortView().visibility == View.VISIBLE }

    fun playbackHolder(): PlaybackHolder = playback

    /** A record plays back in the header instead of the live view. */
    fun isPlayingBack(): Boolean = playbackArea.visibility == View.VISIBLE && playback.isPlaying()

    fun getBottomView(): View = bottomView

    fun getKeyboardContainer(): ViewGroup = keyboardContainer

    fun getPanelHeight(): Int = if (panel.visibility == View.VISIBLE) panel.height else 0

    fun setPanelVisible(visible: Boolean) {
        panel.visibility = if (visible) View.VISIBLE else View.GONE
        featureView.setPanelExpanded(visible)
    }

    /** The service region shows while a service is recommended (the page's add-service plugin hides it when none is). */
    fun setShowing(isShow: Boolean) {
        showing = isShow
        setOverlayVisible(isShow)
    }

    fun isShowing(): Boolean = showing

    fun showBirdView(show: Boolean) = setShown(birdView, show)

    /** The header follows the selected window: its talk state is drawn again. */
    fun bind(controller: LivePlayController, selectedWinId: Int) {
        winId = selectedWinId
        featureView.setTalking(controller.isTalking(selectedWinId))
        refreshLayout()
    }

    fun refreshLayout() {
        container.requestLayout()
    }

    /** In landscape the player fills the screen and the header hides. */
    fun setLandscapeLayout(isLandscape: Boolean) {
        container.visibility = if (!isLandscape) View.VISIBLE else View.GONE
        featureView.setHorizontal(isLandscape)
    }

    fun onOrientationChanged(isLandscape: Boolean) = setLandscapeLayout(isLandscape)

    /** The feature bar: the talk animation and state, the picked function and its tip. */
    inner class FeatureView(val view: TextView) {
        private var functionSelected = false

        fun setHorizontal(horizontal: Boolean) {
            controlRow.orientation = if (horizontal) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        }

        fun setPanelExpanded(expanded: Boolean) {
            functionSelected = expanded
            view.isActivated = expanded
        }

        /** The talk starts with a short fade of the bar; [onEnd] runs when it has played. */
        fun playTalkAnimation(onEnd: () -> Unit) {
            setTalking(true)
            view.alpha = 0.3f
            view.animate().alpha(1f).setDuration(300L).withEndAction { onEnd() }.start()
        }

        fun setTalking(talking: Boolean) {
            view.isSelected = talking
            setTalkVisible(talking)
        }

        fun resetState() {
            view.animate().cancel()
            view.alpha = 1f
            setTalking(false)
            setPanelExpanded(false)
            view.text = ""
        }

        fun isFunctionSelected(): Boolean = functionSelected

        fun showFunctionTip() {
            view.text = fragment.getString(R.string.biz_media_preview_guide_known)
        }
    }

    /** The control row above the panel; the panel takes the height left below it. */
    inner class ControlHolder {
        fun getHeaderView(): View = controlRow

        fun setPanelHeight(height: Int) {
            panel.layoutParams = panel.layoutParams.also { it.height = maxOf(height, 0) }
        }

        fun refresh() {
            setShowing(showing)
            bind(playController, winId)
        }
    }

    class ToolbarHolder(private val more: View) {
        fun getMoreView(): View = more
    }

    class SortHolder(private val sort: View) {
        fun getSortView(): View = sort
    }

    /** A record played back in the header: playing, paused, and its controls. */
    inner class PlaybackHolder(private val state: TextView) {
        private var playing = false

        fun isPlaying(): Boolean = playing

        fun setPlaying(isPlaying: Boolean) {
            playing = isPlaying
            state.isSelected = isPlaying
        }

        fun setPaused(paused: Boolean) {
            state.isActivated = paused
        }

        fun setControlsVisible(visible: Boolean) {
            playbackArea.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
