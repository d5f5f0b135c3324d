/*
 * Builds the full-screen landscape function panel and keeps its buttons in step with the live
 * plugin's commands. The constructor inflates one layout, looks up every button, and routes taps
 * on the back, definition, sound and side-bar buttons to the shared click listener; the sound
 * button also flips its own selected state and reports mute first. `bind` stores the channel and
 * controller, then `refresh` decides which optional buttons the channel shows, and `refreshPanel`
 * applies the play state. All enable changes go through `setEnabled`, so a button that loses its
 * enabled state also loses its selected state.
 */
package com.mm.lc.media.preview.view_holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.liveplay.LivePlayController
import base.BaseDialogView
import com.mm.lc.baseplaymodule.ui.QuickZoomView
import com.mm.lc.baseplaymodule.ui.ZoomRing
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.R
import media.MediaChannel
import ptz.MbHelper

/**
 * 直播页横屏（全屏）时的功能面板：返回、声音、清晰度、对讲、抓拍、录像、云台、警笛、白光灯等按钮，云台摇杆和变焦控件。
 * 按钮的点击交给 [clickListener]（直播插件）；插件按播放状态设置各按钮的可用、选中与可见。
 */
class LiveFeatureHolderBase(
    private val clickListener: View.OnClickListener,
    private val fragment: Fragment,
    container: ViewGroup?
) : BaseDialogView() {

    interface VisibilityListener {
        fun onVisibilityChanged(isShow: Boolean)
    }

    override val rootView: View =
        LayoutInflater.from(fragment.requireContext()).inflate(R.layout.preview_live_land_feature_viewholder, container, false)

    val playLayout: ViewGroup? = rootView.findViewById(R.id.live_land_play_layout)
    val rudderContainer: ViewGroup? = rootView.findViewById(R.id.live_land_rudder_container)
    /** The rudder container of a two-PTZ channel, shown instead of the single one. */
    val twoRudderContainer: ViewGroup? = rootView.findViewById(R.id.live_land_two_rudder_container)
    /**
     * The JVM getter is renamed because the explicit `getQuickZoomView()` below would otherwise
     * compile to the same `getQuickZoomView` signature. The same clash with `getZoomRing()` is the
     * reason for the rename on `zoomRing`.
     */
    @get:JvmName("quickZoomViewValue")
    val quickZoomView: QuickZoomView? = rootView.findViewById(R.id.live_land_quick_zoom)
    @get:JvmName("zoomRingValue")
    val zoomRing: ZoomRing? = rootView.findViewById(R.id.live_land_zoom_ring)

    private val topBar: View = rootView.findViewById(R.id.live_land_top_bar)
    private val sideBar: ViewGroup = rootView.findViewById(R.id.live_land_side_bar)
    /** The side bar's buttons, in its two columns. */
    private val sideButtons: List<View> = (0 until sideBar.childCount).map { sideBar.getChildAt(it) as ViewGroup }
        .flatMap { column -> (0 until column.childCount).map { column.getChildAt(it) } }
    private val soundView: View = rootView.findViewById(R.id.iv_live_land_sound)
    private val definitionView: TextView = rootView.findViewById(R.id.iv_definition)
    private val sirenCountView: TextView = rootView.findViewById(R.id.tv_live_land_siren_count)
    private val talkView: View = rootView.findViewById(R.id.iv_talk_land)
    private val picView: View = rootView.findViewById(R.id.iv_pic_land)
    private val recordView: TextView = rootView.findViewById(R.id.iv_record_land)
    private val ptzView: View = rootView.findViewById(R.id.iv_ptz_land)
    private val snapView: View = rootView.findViewById(R.id.iv_live_land_snap)
    private val sirenView: View = rootView.findViewById(R.id.iv_sirn)
    private val whitelightView: View = rootView.findViewById(R.id.iv_whitelight)
    private val lightView: View = rootView.findViewById(R.id.bulb_switch_item)
    private val openDoorView: View = rootView.findViewById(R.id.biz_media_preview_element_id_vdp_unlock)
    private val panoramaView: View = rootView.findViewById(R.id.biz_media_preview_element_id_wholeview)
    private val multiPlayView: View = rootView.findViewById(R.id.iv_live_land_multi_play)
    private val delayView: View = rootView.findViewById(R.id.biz_media_preview_element_id_delay)
    private val callView: View = rootView.findViewById(R.id.iv_talk_land_plain)
    private val presetView: View = rootView.findViewById(R.id.iv_live_land_preset)
    private val zoomView: View = rootView.findViewById(R.id.iv_live_land_zoom)
    private val closeCameraView: View = rootView.findViewById(R.id.biz_media_preview_element_id_privacy)
    private val playView: View = rootView.findViewById(R.id.iv_live_land_play)

    /**
     * Only `setShown` notifies this listener, and only when the root's visibility actually
     * changes.
     */
    private var visibilityListener: VisibilityListener? = null
    /**
     * Called with `true` when a tap leaves the sound button unselected, and with `false` when it
     * leaves it selected.
     */
    private var muteListener: ((Boolean) -> Unit)? = null
    private var rudder: MbHelper? = null
    private var channel: MediaChannel? = null
    private var controller: LivePlayController? = null
    private var sirenCountTime = 0
    private var defaultColor = ""

    var isFragmentPlaying = false
    var isFullScreenMode = false
    var streamName = ""
        set(value) {
            field = value
            definitionView.text = value
        }
    var isLocatePtzEnabled: Boolean
        get() = ptzView.isEnabled
        set(value) = setEnabled(ptzView, value)
    var isIntercomEnabled: Boolean
        get() = talkView.isEnabled
        set(value) = setEnabled(talkView, value)
    var isSirenEnabled: Boolean
        get() = sirenView.isEnabled
        /**
         * The renamed setter avoids a JVM signature clash with the explicit
         * `setSirenEnabled(Boolean)` function below. Both paths end in `setEnabled(sirenView, …)`.
         */
        @JvmName("sirenEnabledValue")
        set(value) = setEnabled(sirenView, value)

    fun setSirenEnabled(enabled: Boolean) = setEnabled(sirenView, enabled)
    var isWhitelightEnabled: Boolean
        get() = whitelightView.isEnabled
        set(value) = setEnabled(whitelightView, value)
    var isTalkVisible: Boolean
        get() = talkView.visibility == View.VISIBLE
        set(value) = setVisible(talkView, value)
    var playEnabled: Boolean
        get() = playView.isEnabled
        set(value) = setEnabled(playView, value)
    var callEnabled: Boolean
        get() = callView.isEnabled
        set(value) = setEnabled(callView, value)
    var isDelayEnabled: Boolean
        get() = delayView.isEnabled
        set(value) = setEnabled(delayView, value)
    /**
     * Renamed for the same clash with `setZoomEnabled(Boolean)`. Writing this property also
     * toggles the quick-zoom control, not only the zoom button.
     */
    @set:JvmName("zoomEnabledValue")
    var zoomEnabled: Boolean
        get() = zoomView.isEnabled
        set(value) = setZoomEnabled(value)

    init {
        listOf(rootView.findViewById<View>(R.id.iv_live_land_back), definitionView).forEach {
            it.setOnClickListener(clickListener)
        }
        // Each side-bar button gets the plain shared listener; the plugin tells the buttons apart
        // by the view that was clicked.
        sideButtons.forEach { it.setOnClickListener(clickListener) }
        // This is set after the side-bar loop, so if the sound button sits in the side bar, this
        // listener replaces the plain one. The selected state flips before the mute callback and
        // the shared click run, so both see the new state. Example: unselected → tap → selected,
        // and muteListener receives `false`.
        soundView.setOnClickListener {
            soundView.isSelected = !soundView.isSelected
            muteListener?.invoke(!soundView.isSelected)
            clickListener.onClick(it)
        }
    }

    /**
     * Enabling does not restore an earlier selection. A disabled button is left unselected until
     * something selects it again.
     */
    private fun setEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        // 不可用时同时取消选中
        if (!enabled) view.isSelected = false
    }

    private fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 绑定当前通道：云台、全景、开门等按钮只对支持的通道显示。 */
    fun bind(channel: MediaChannel?, fragment: Fragment, controller: LivePlayController) {
        this.channel = channel
        this.controller = controller
        refresh()
    }

    fun refresh() {
        // 按页面当前窗口的通道；没有时用 bind 交来的（两云台）通道
        val ch = (fragment as? LCSTDLivePlayFragment)?.getPlayController()?.getChannelOfWindow() ?: channel
        setVisible(ptzView, MediaPlayFuncSupportUtils.isPtzSupported(ch))
        setVisible(panoramaView, MediaPlayFuncSupportUtils.isSupportPanorama(ch))
        setVisible(openDoorView, MediaPlayFuncSupportUtils.hasAbility(ch, "OpenDoor"))
        setVisible(sirenView, MediaPlayFuncSupportUtils.supportAlarmSound(ch))
        setVisible(whitelightView, MediaPlayFuncSupportUtils.supportWhiteLight(ch))
        setVisible(lightView, MediaPlayFuncSupportUtils.supportsBulbSwitch(ch))
        setVisible(callView, MediaPlayFuncSupportUtils.isSupportCall(ch))
        setVisible(closeCameraView, MediaPlayFuncSupportUtils.supportCameraSwitch(ch))
        // Full-screen mode is applied to the rudder again on each refresh, in addition to
        // `setRudder`.
        rudder?.setFullScreen(true)
        refreshPanel()
    }

    /** 未播放时操作按钮不可用（播放按钮没有点击去处，一直不显示）；对讲随播放状态可用（与竖屏一样，播放后即可对讲）。 */
    fun refreshPanel() {
        // Only the not-playing case touches these three buttons, which are then disabled and
        // deselected. While playing they keep whatever enabled state was last set, whereas talk
        // always follows the play flag. Example: playing=false disables pic, record, snap and
        // talk; playing=true enables only talk.
        listOf(picView, recordView, snapView).forEach { if (!isFragmentPlaying) setEnabled(it, false) }
        setEnabled(talkView, isFragmentPlaying)
    }

    fun setRudder(helper: MbHelper?) {
        rudder = helper
        helper?.setFullScreen(true)
    }

    fun setVisibilityListener(listener: VisibilityListener?) {
        visibilityListener = listener
    }

    fun setOnMuteChangedListener(listener: (Boolean) -> Unit) {
        muteListener = listener
    }

    private fun setShown(shown: Boolean) {
        // Returns early when the root is already in the requested state, so calling `hide()` twice
        // notifies the listeners only once.
        if ((rootView.visibility == View.VISIBLE) == shown) return
        setVisible(rootView, shown)
        visibilityListener?.onVisibilityChanged(shown)
        // The toolbar callback comes from the base view class and is told about the same change as
        // the visibility listener.
        floatToolBarCallback?.onToolsVisibleChanged(shown)
    }

    fun showLandscape() = setShown(true)

    /**
     * Portrait and `hide` share the same hidden state; neither one resets button states.
     */
    fun showPortrait() = setShown(false)

    fun hide() = setShown(false)

    fun setControlsVisible(visible: Boolean) {
        setVisible(topBar, visible)
        setVisible(sideBar, visible)
    }

    fun setPanelsVisible(top: Boolean, side: Boolean) {
        setVisible(topBar, top)
        setVisible(sideBar, side)
    }

    fun setControlsEnabled(enabled: Boolean) {
        sideButtons.forEach { setEnabled(it, enabled) }
    }

    fun setFullScreen(fullScreen: Boolean) {
        isFullScreenMode = fullScreen
        // The multi-window button is shown only outside full-screen mode.
        setVisible(multiPlayView, !fullScreen)
    }

    fun setFullWindowMode(fullWindow: Boolean) = setFullScreen(fullWindow)

    fun getQuickZoomView(): QuickZoomView? = quickZoomView

    fun getZoomRing(): ZoomRing? = zoomRing

    fun getPanoramaView(): View = panoramaView

    fun getControlView(): View = ptzView

    fun getSelectView(): View = multiPlayView

    fun setQuickZoomVisible(visible: Boolean) {
        quickZoomView?.let { setVisible(it, visible) }
    }

    fun setFuncButtonVisible(visible: Boolean) {
        zoomRing?.let { setVisible(it, visible) }
    }

    fun setZoomEnabled(enabled: Boolean) {
        setEnabled(zoomView, enabled)
        quickZoomView?.setEnable(enabled)
    }

    /** The panel shows no play button (no click branch takes it): it stays gone. */
    fun setPlayButtonVisible(visible: Boolean) {}

    fun setSoundEnabled(enabled: Boolean) = setEnabled(soundView, enabled)

    fun setSoundSelected(selected: Boolean) {
        soundView.isSelected = selected
    }

    fun setTalkEnabled(enabled: Boolean) = setEnabled(talkView, enabled)

    fun setTalkSelected(selected: Boolean) {
        talkView.isSelected = selected
    }

    fun setPicEnabled(enabled: Boolean) = setEnabled(picView, enabled)

    fun setCaptureEnabled(enabled: Boolean) = setEnabled(picView, enabled)

    fun setCaptureVisible(visible: Boolean) = setVisible(picView, visible)

    fun setCaptureSelected(selected: Boolean) {
        picView.isSelected = selected
    }

    fun setSnapEnabled(enabled: Boolean) = setEnabled(snapView, enabled)

    fun setRecordEnabled(enabled: Boolean) = setEnabled(recordView, enabled)

    fun setRecordSelected(selected: Boolean) {
        recordView.isSelected = selected
        // Deselecting puts back the default label, which replaces any seconds written by
        // `setRecordCount`. Selecting leaves the text unchanged.
        if (!selected) recordView.text = rootView.resources.getString(R.string.preview_feature_record)
    }

    fun setVerticalRecordSelected(selected: Boolean) = setRecordSelected(selected)

    /** 录像中按钮上显示已录的秒数。 */
    fun setRecordCount(seconds: Int) {
        // The raw number is written with no minute formatting; for example, 75 seconds shows as
        // "75".
        recordView.text = seconds.toString()
    }

    fun setPtzEnabled(enabled: Boolean) = setEnabled(ptzView, enabled)

    fun setPtzSelected(selected: Boolean) {
        ptzView.isSelected = selected
    }

    /**
     * The selected state and the rudder container change together. `isPtzClosed` reads only the
     * selected state, so `setPtzSelected` changes its answer without showing or hiding the rudder.
     * The two-rudder container is not touched here.
     */
    fun setPtzOpened(opened: Boolean) {
        ptzView.isSelected = opened
        rudderContainer?.let { setVisible(it, opened) }
    }

    fun isPtzClosed(): Boolean = !ptzView.isSelected

    fun setPtzVisibility(visibility: Int) {
        // Takes a raw View visibility constant (VISIBLE, INVISIBLE or GONE), unlike the Boolean
        // setters that only use VISIBLE or GONE.
        ptzView.visibility = visibility
    }

    fun setPresetEnabled(enabled: Boolean) = setEnabled(presetView, enabled)

    fun setResolutionEnabled(enabled: Boolean) = setEnabled(definitionView, enabled)

    fun setClarityText(text: String) {
        definitionView.text = text
    }

    fun setDefinitionText(text: String) {
        definitionView.text = text
    }

    fun setMultiPlayEnabled(enabled: Boolean) = setEnabled(multiPlayView, enabled)

    fun setPanelEnabled(enabled: Boolean) {
        setEnabled(ptzView, enabled)
        setEnabled(presetView, enabled)
        setEnabled(zoomView, enabled)
    }

    fun setFeatureEnabled(enabled: Boolean) {
        // Disabling also deselects all five views, so the white light, bulb, door and panorama
        // selections are cleared too.
        listOf(sirenView, whitelightView, lightView, openDoorView, panoramaView).forEach { setEnabled(it, enabled) }
    }

    fun setFeatureSwitchEnabled(enabled: Boolean) = setEnabled(closeCameraView, enabled)

    fun setCloseCameraEnabled(enabled: Boolean) = setEnabled(closeCameraView, enabled)

    fun setLightSelected(selected: Boolean) {
        lightView.isSelected = selected
    }

    fun isLightSelected(): Boolean = lightView.isSelected

    fun setWhitelightOpen(open: Boolean) {
        whitelightView.isSelected = open
    }

    fun isWhitelightOpen(): Boolean = whitelightView.isSelected

    fun resetWhitelightUi() = setWhitelightOpen(false)

    fun setSirenCountText(text: String) {
        // The text alone decides the siren state. A non-empty text shows the counter and selects
        // the siren button; an empty text hides the counter and deselects the button.
        // `isSirenSelected` therefore reports whether a count is showing.
        sirenCountView.text = text
        setVisible(sirenCountView, text.isNotEmpty())
        sirenView.isSelected = text.isNotEmpty()
    }

    fun isSirenSelected(): Boolean = sirenView.isSelected

    fun setSirenCountTime(seconds: Int) {
        sirenCountTime = seconds
    }

    fun setSirenProgress(remainingSeconds: Int) {
        // Example: 5 shows "5" with the siren selected; 0 or any negative value clears the counter
        // and deselects the siren.
        setSirenCountText(if (remainingSeconds > 0) remainingSeconds.toString() else "")
    }

    fun resetSiren() {
        sirenCountTime = 0
        setSirenCountText("")
    }

    fun resetSirenUi() = resetSiren()

    fun setOpenDoorSelected(selected: Boolean) {
        openDoorView.isSelected = selected
    }

    fun isOpenDoorSelected(): Boolean = openDoorView.isSelected

    fun setDoorOpened(opened: Boolean) = setOpenDoorSelected(opened)

    fun setPanoramaSupported(supported: Boolean) = setVisible(panoramaView, supported)

    fun setPanoramaEntryVisible(visible: Boolean) = setVisible(panoramaView, visible)

    fun setPanoramaSelected(selected: Boolean) {
        panoramaView.isSelected = selected
    }

    fun setVoiceChangeIcon(resId: Int) {
        // Changes the talk button's background, not an image source; the resource replaces the
        // previous background.
        talkView.setBackgroundResource(resId)
    }

    /** 对讲、抓拍、录像三个操作回到未选中。 */
    fun resetOperations() {
        listOf(talkView, picView, recordView).forEach { it.isSelected = false }
    }

    fun setOperationSelected(selected: Boolean) {
        listOf(talkView, picView, recordView).forEach { it.isSelected = selected }
    }

    /** 操作按钮文字的颜色（#AARRGGBB）；空串回到白色。 */
    fun setDefaultColor(color: String) {
        defaultColor = color
        // An empty string means white. Any other value goes to `Color.parseColor`, which throws
        // IllegalArgumentException on a string it cannot parse, so callers must pass a valid
        // color. Only side buttons that are TextViews are recolored.
        val value = if (color.isEmpty()) android.graphics.Color.WHITE else android.graphics.Color.parseColor(color)
        sideButtons.forEach { (it as? TextView)?.setTextColor(value) }
    }

    /** 换通道或退出横屏时，所有按钮回到未选中、计时清空。 */
    fun reset() {
        // `resetSiren` already deselects the siren, and the loop below then clears every other
        // side button. The record label is restored last so that no stale seconds remain.
        resetOperations()
        resetSiren()
        sideButtons.forEach { it.isSelected = false }
        recordView.text = rootView.resources.getString(R.string.preview_feature_record)
    }

    // live preview fragment
    /** The multi-window button, which switches the small windows. */
    fun getSwitchView(): View = multiPlayView

    /** The play button stands for the loading state: it is hidden while loading. */
    fun setLoadingVisible(visible: Boolean) = setPlayButtonVisible(!visible)
}
