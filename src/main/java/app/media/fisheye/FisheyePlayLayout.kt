/*
 * Builds the playback screen's overlay: it inflates one layout and holds its video frame, toolbar
 * buttons, status items, pop comment bar, mask and labels, sending taps on the clickable ones to a
 * single listener. The sound, full screen and mode buttons form a toolbar whose visibility is
 * driven by a DelayedAction stored under the key RefreshFloatToolBar. toggleRefreshToolbar cancels
 * that action and then either hides the buttons or starts it again, and the action's callbacks
 * show or hide the buttons and tell the toolbar listener. Orientation changes also show or hide
 * that toolbar and move the recording label. Most other methods are thin setters that callers use
 * to mirror device and playback state.
 */
package app.media.fisheye

import base.BaseDialogView
import ui.ViewUtils
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lc.stl.util.NetworkUtil
import com.mm.lc.baseplaymodule.helper.DelayedAction
import com.mm.lc.media.preview.R
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout
import com.biz.media.player.base.helper.ScaleHelper as ScaleUtil
import screen.ScreenUtils

class FisheyePlayLayout(
    private val inflater: LayoutInflater,
    container: ViewGroup?,
    onClickListener: View.OnClickListener
) : BaseDialogView() {

    override val rootView: View
    private val videoView: FrameLayout
    private val modeIv: ImageView
    private val landIv: ImageView
    private val soundIv: ImageView
    private val picIv: ImageView
    private val recordIv: ImageView
    private val recordingTv: TextView
    private val speedTipsTv: TextView
    private val speedImg: ImageView
    private val speedLayout: ConstraintLayout
    private val talkIv: ImageView
    private val funcLayout: ConstraintLayout
    private val unlockItem: ImageViewWithTextLabelLayout
    private val batteryItem: ImageViewWithTextLabelLayout
    private val definitionItem: ConstraintLayout
    private val emptyView: View
    private val definitionTv: TextView
    private val popCommentLayout: View
    private val popCommentPart1: TextView
    private val popCommentPart2: TextView
    private val popCancel: ImageView
    private val scaleTv: TextView
    private val timeStampTv: TextView
    private val logoTagIv: ImageView
    private val guideVrLayout: ConstraintLayout
    private val maskLayout: FrameLayout

    init {
        val inflate: View =
            inflater.inflate(R.layout.biz_media_fisheye_play_layout, container, false)
        rootView = inflate
        videoView = inflate.findViewById(R.id.video_view)
        modeIv = inflate.findViewById(R.id.f_iv_mode)
        landIv = inflate.findViewById(R.id.f_iv_land)
        soundIv = inflate.findViewById(R.id.f_iv_sound)
        picIv = inflate.findViewById(R.id.fisheye_pic)
        recordIv = inflate.findViewById(R.id.fisheye_record)
        recordingTv = inflate.findViewById(R.id.tv_recording)
        speedTipsTv = inflate.findViewById(R.id.tv_speed_tips)
        speedImg = inflate.findViewById(R.id.tv_speed_img)
        speedLayout = inflate.findViewById(R.id.sppeed_layout)
        talkIv = inflate.findViewById(R.id.iv_vc_talk)
        funcLayout = inflate.findViewById(R.id.function_layout)
        unlockItem = inflate.findViewById(R.id.unlock_state_item)
        batteryItem = inflate.findViewById(R.id.battery_manager_or_privacy_state_item)
        definitionItem = inflate.findViewById(R.id.definition_state_item)
        emptyView = inflate.findViewById(R.id.empty_view)
        definitionTv = inflate.findViewById(R.id.definition_state)
        popCommentLayout = inflate.findViewById(R.id.pop_comment_layout)
        popCommentPart1 = inflate.findViewById(R.id.pop_comment_part1)
        popCommentPart2 = inflate.findViewById(R.id.pop_comment_part2)
        popCancel = inflate.findViewById(R.id.pop_cancel)
        scaleTv = inflate.findViewById(R.id.tv_scale_size)
        timeStampTv = inflate.findViewById(R.id.time_stamp)
        logoTagIv = inflate.findViewById(R.id.logo_tag_iv)
        guideVrLayout = inflate.findViewById(R.id.iv_guide_vr)
        maskLayout = inflate.findViewById(R.id.play_mask_layout)
        // Ten of the looked-up views take the click listener. modeIv and the labels get none and
        // are only changed by the setters below.
        landIv.setOnClickListener(onClickListener)
        soundIv.setOnClickListener(onClickListener)
        picIv.setOnClickListener(onClickListener)
        recordIv.setOnClickListener(onClickListener)
        talkIv.setOnClickListener(onClickListener)
        unlockItem.setOnClickListener(onClickListener)
        batteryItem.setOnClickListener(onClickListener)
        definitionItem.setOnClickListener(onClickListener)
        popCommentPart2.setOnClickListener(onClickListener)
        popCancel.setOnClickListener(onClickListener)
        // This key must match the one toggleRefreshToolbar fetches and casts back to
        // DelayedAction. A different key there would return null, and the non-null cast would
        // throw.
        getDelayedActions().put(
            "RefreshFloatToolBar",
            DelayedAction(BaseDialogView.defaultHideDelay(), object : DelayedAction.DelayedCallback {
                // Tells the toolbar listener first, then hides the buttons, which also takes the
                // speed layout away.
                override fun onHide() {
                    getToolbarListener()?.onToolbarVisibilityChanged(false)
                    hideToolbarButtons()
                }

                // Shows only sound, full screen and mode. The speed layout keeps whatever state it
                // had.
                override fun onShow() {
                    getToolbarListener()?.onToolbarVisibilityChanged(true)
                    showToolbarButtons()
                }
            })
        )
    }

    /**
     * JvmName keeps this method from clashing on the JVM with the getter generated for the
     * rootView property.
     */
    @JvmName("playRootView") fun getRootView(): View = rootView

    fun getVideoView(): FrameLayout = videoView

    fun getModeIv(): ImageView = modeIv

    fun getRecordingTv(): TextView = recordingTv

    fun getSpeedTipsTv(): TextView = speedTipsTv

    fun getLogoTagIv(): ImageView = logoTagIv

    fun getMaskLayout(): FrameLayout = maskLayout

    /**
     * Only a non-null portrait value shows the toolbar buttons. Null, landscape or any other value
     * hides them; for example, ORIENTATION_LANDSCAPE hides sound, full screen, mode and the speed
     * layout.
     */
    fun updateOrientation(orientation: Int?) {
        if (orientation != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
            showToolbarButtons()
        } else {
            hideToolbarButtons()
        }
    }

    fun setFullScreenEnabled(isEnable: Boolean) {
        landIv.isEnabled = isEnable
    }

    fun setSnapshotEnabled(isEnable: Boolean) {
        picIv.isEnabled = isEnable
    }

    fun setRecordEnabled(isEnable: Boolean) {
        recordIv.isEnabled = isEnable
    }

    /** The mask over the picture while the more panel is open; a tap on it closes the panel. */
    fun moreMaskView(): View = maskLayout

    /**
     * No selected flag is kept. Selecting shows the mask and deselecting hides it.
     */
    fun setMoreSelected(isSelected: Boolean) {
        setMaskVisible(isSelected)
    }

    /**
     * Closes both the function layout and the mask in one call.
     */
    fun hidePopups() {
        setFuncLayoutVisible(false)
        setMaskVisible(false)
    }

    /** The remote unlock item, usable only while the picture plays. */
    fun lockView(): View = unlockItem

    /**
     * Blanks the clarity text and disables the item, which also dims it to half alpha.
     */
    fun resetClarityView() {
        definitionTv.text = ""
        setDefinitionEnabled(false)
    }

    /**
     * Only hides the talk button; its icon stays as last set by setTalkIcon.
     */
    fun resetTalkView() {
        setTalkVisible(false)
    }

    /**
     * Follows the same rule as setBatteryEnabledForType, so only FEED_TYPE can disable the item.
     */
    fun setMenuEnabled(type: String, isEnable: Boolean) = setBatteryEnabledForType(type, isEnable)

    fun setFuncLayoutVisible(isVisble: Boolean) {
        ViewUtils.setVisible(funcLayout, isVisble)
    }

    fun setGuideVrVisible(isVisible: Boolean) {
        ViewUtils.setVisible(guideVrLayout, isVisible)
    }

    fun isGuideVrVisible(): Boolean = guideVrLayout.visibility == View.VISIBLE

    fun setLogoVisible(isVisble: Boolean) {
        ViewUtils.setVisible(logoTagIv, isVisble)
    }

    /**
     * Showing picks the wifi or data icon at that moment, and the icon is not refreshed while the
     * layout stays visible. Hiding goes through ViewUtils.gone rather than setVisible.
     */
    fun setSpeedLayoutVisible(isShow: Boolean) {
        if (isShow) {
            speedLayout.visibility = View.VISIBLE
            updateNetworkIcon(speedImg)
        } else {
            ViewUtils.gone(speedLayout)
        }
    }

    fun setMaskVisible(isShow: Boolean) {
        ViewUtils.setVisible(maskLayout, isShow)
    }

    fun setTalkIcon(resId: Int) {
        talkIv.setImageResource(resId)
    }

    fun setTalkVisible(isVisble: Boolean) {
        ViewUtils.setVisible(talkIv, isVisble)
    }

    fun disableUnlock() {
        unlockItem?.setEnabled(false)
    }

    fun setUnlockVisible(isVisible: Boolean) {
        ViewUtils.setVisible(unlockItem, isVisible)
    }

    /**
     * Disabled items are drawn at 0.5 alpha and enabled ones at full 1.
     */
    fun setDefinitionEnabled(enable: Boolean) {
        definitionItem.isEnabled = enable
        definitionItem.alpha = if (enable) 1f else 0.5f
    }

    /**
     * Only FEED_TYPE honours isEnable; any other type forces the item enabled. For example,
     * ("FISHEYE_TYPE", false) leaves it enabled.
     */
    fun setBatteryEnabledForType(type: String, isEnable: Boolean) {
        if (type == "FEED_TYPE") {
            batteryItem?.isEnabled = isEnable
        } else {
            batteryItem?.isEnabled = true
        }
    }

    /**
     * FEED_TYPE turns the item into privacy mode and FISHEYE_TYPE into battery management. Any
     * other string leaves the icon and text unchanged.
     */
    fun setBatteryItemForType(type: String) {
        if (type == "FEED_TYPE") {
            batteryItem?.setIcon(R.drawable.biz_pet_function_privacy_selector, true)
            batteryItem?.setText(R.string.privacy_mode)
        } else if (type == "FISHEYE_TYPE") {
            batteryItem?.setIcon(R.drawable.biz_fisheye_function_battery_manager_selector, true)
            batteryItem?.setText(R.string.device_setting_electricity_management)
        }
    }

    fun setBatterySelected(isOpen: Boolean) {
        batteryItem?.isSelected = isOpen
    }

    /**
     * emptyView takes the opposite state through setVisibleOrInvisible instead of setVisible, so
     * it appears whenever the battery item is hidden.
     */
    fun setBatteryVisible(isVisble: Boolean) {
        ViewUtils.setVisible(batteryItem, isVisble)
        ViewUtils.setVisibleOrInvisible(emptyView, !isVisble)
    }

    fun disableBattery() {
        batteryItem?.isEnabled = false
    }

    fun setDefinitionText(content: String) {
        definitionTv.text = content
    }

    fun setPopCommentPart1Text(text: String) {
        popCommentPart1.text = text
    }

    fun setPopCommentVisible(show: Boolean) {
        ViewUtils.setVisible(popCommentLayout, show)
    }

    /**
     * part1 and part2 are string resource ids, and a null keeps that part's current text. The
     * visibility of the bar and of the cancel button is always set.
     */
    fun showPopComment(show: Boolean, part1: Int?, part2: Int?, canCancel: Boolean) {
        ViewUtils.setVisible(popCommentLayout, show)
        part1?.let { popCommentPart1.setText(it) }
        part2?.let { popCommentPart2.setText(it) }
        ViewUtils.setVisible(popCancel, canCancel)
    }

    // Returns false when the toolbar buttons were hidden, true when the toolbar action was started.
    fun toggleRefreshToolbar(): Boolean {
        (getDelayedActions().get("RefreshFloatToolBar") as DelayedAction).cancel()
        // Any pending action is cancelled first. soundIv's visibility then stands for the whole
        // toolbar: if it is visible, the buttons are hidden and the listener is told at once; if
        // not, the delayed action restarts.
        if (soundIv.visibility == View.VISIBLE) {
            hideToolbarButtons()
            getToolbarListener()?.onToolbarVisibilityChanged(false)
            return false
        } else {
            (getDelayedActions().get("RefreshFloatToolBar") as DelayedAction).start()
            return true
        }
    }

    fun setModeEnabled(isEnable: Boolean) {
        modeIv.isEnabled = isEnable
    }

    /**
     * Formats with one decimal and an X suffix in the default locale; for example, 2.5f gives
     * "2.5X". When ScaleUtil.shouldShow rejects the value, the text is cleared and the label
     * hidden.
     */
    fun setScaleSize(scaleSize: Float) {
        var text = String.format("%.1f", scaleSize) + "X"
        val isVisible = ScaleUtil.shouldShow(scaleSize)
        if (!isVisible) {
            text = ""
        }
        scaleTv.text = text
        ViewUtils.setVisible(scaleTv, isVisible)
    }

    fun setSoundSelected(isOpen: Boolean) {
        soundIv.isSelected = isOpen
    }

    fun setSoundEnabled(isEnable: Boolean) {
        soundIv.isEnabled = isEnable
    }

    fun setTimeStamp(time: String) {
        timeStampTv?.text = time
    }

    fun setTimeStampVisible(isVisble: Boolean) {
        ViewUtils.setVisible(timeStampTv, isVisble)
    }

    /**
     * Also hides the speed layout, which showToolbarButtons does not bring back.
     */
    private fun hideToolbarButtons() {
        ViewUtils.setVisible(soundIv, false)
        ViewUtils.setVisible(landIv, false)
        ViewUtils.setVisible(modeIv, false)
        setSpeedLayoutVisible(false)
    }

    private fun showToolbarButtons() {
        ViewUtils.setVisible(soundIv, true)
        ViewUtils.setVisible(landIv, true)
        ViewUtils.setVisible(modeIv, true)
    }

    /**
     * Checks the network at call time: wifi gives the wifi icon, and anything else gives the data
     * icon.
     */
    private fun updateNetworkIcon(view: ImageView) {
        val iconRes = if (NetworkUtil.isWifi()) R.drawable.live_icon_wifi_flow else R.drawable.live_icon_data_flow
        view.setImageResource(iconRes)
    }

    /**
     * super runs first. Then the toolbar follows the new orientation, and the recording label gets
     * a top margin of 12 dp in portrait, or 40 dp otherwise, including when the configuration is
     * null.
     */
    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        updateOrientation(configuration?.orientation)
        val levels = if (configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) 12f else 40f
        applyTopMargin(recordingTv, ScreenUtils.dpToPx(levels))
    }

    /**
     * The dp argument already holds pixels from dpToPx. Reassigning layoutParams makes the view
     * apply the new margin.
     */
    private fun applyTopMargin(view: View, dp: Int) {
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.let { it.topMargin = dp }
        view.layoutParams = layoutParams
    }
}
