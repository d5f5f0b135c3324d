/*
 * Builds the door-lock live page's play area and sets its tool and overlay states on the page's
 * command. One shared click listener receives the taps on every interactive view, so the page has
 * to tell them apart by the clicked view. Most methods set only the visibility, selected or
 * enabled state of one view. The tool bar is the one element that also notifies a listener, and it
 * does so only when `updateTools` shows it again.
 */
package com.mm.lc.media.preview.view_holder

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.media.MediaChannel
import base.BaseDialogView.FloatToolBarCallback
import com.mm.lc.media.preview.R
import ext.setVisibleOrGone
import java.util.Locale

/**
 * 门锁实况页的播放区：播放窗口，其上的对讲、录像、云台角度、清晰度、画面比例、流量卡提示与双目引导，
 * 以及下方的工具栏（声音、对讲、截图、录像、设置）。点击交给页面。
 */
class LockPlayViewHolder(
    clickListener: View.OnClickListener,
    inflater: LayoutInflater,
    container: ViewGroup?,
) {
    /**
     * The layout is inflated without attaching it to the container, so the page has to add
     * `rootView` or `contentView()` itself.
     */
    val rootView: View = inflater.inflate(R.layout.preview_lock_play_viewholder, container, false)
    private val playLayout: ViewGroup = rootView.findViewById(R.id.fl_lock_play_container)
    val mSound: View = rootView.findViewById(R.id.iv_sound)
    private val talk: View = rootView.findViewById(R.id.iv_talk)
    private val screenshot: View = rootView.findViewById(R.id.iv_screenshot)
    private val record: View = rootView.findViewById(R.id.iv_record)
    private val setting: View = rootView.findViewById(R.id.iv_live_setting)
    private val tools: View = rootView.findViewById(R.id.layout_lock_tools)
    private val clarity: TextView = rootView.findViewById(R.id.tv_ratio)
    private val windowRadio: View = rootView.findViewById(R.id.iv_window_radio)
    private val spread: View = rootView.findViewById(R.id.iv_spread)
    private val vcTalk: ImageView = rootView.findViewById(R.id.iv_vc_talk)
    private val talkDuration: TextView = rootView.findViewById(R.id.tv_talk_duration)
    private val talkVolume: ProgressBar = rootView.findViewById(R.id.pb_talk_volume)
    private val recording: View = rootView.findViewById(R.id.tv_recording)
    private val cameraClosed: View = rootView.findViewById(R.id.tv_lock_camera_closed)
    private val ptzAngle: TextView = rootView.findViewById(R.id.tv_ptz_angle)
    private val feedback: View = rootView.findViewById(R.id.tv_lock_feedback)
    private val doubleGuide: View = rootView.findViewById(R.id.layout_lock_double_guide)
    private val dataFlowPop: View = rootView.findViewById(R.id.layout_lock_data_flow_pop)
    private val dataFlowTips: TextView = rootView.findViewById(R.id.tv_lock_data_flow_tips)
    private val dataFlowButton: TextView = rootView.findViewById(R.id.pop_comment_part2)
    private val dataFlowClose: View = rootView.findViewById(R.id.pop_cancel)
    /**
     * Notified only from `updateTools`; the orientation change that hides the tools does not call
     * it.
     */
    private var toolsListener: FloatToolBarCallback? = null

    /**
     * The double-guide confirm button is looked up only here and is not kept as a field. Its taps
     * still reach the page's listener.
     */
    init {
        listOf(
            mSound, talk, screenshot, record, setting, clarity, windowRadio, spread, vcTalk, recording,
            dataFlowButton, dataFlowClose, rootView.findViewById(R.id.double_guide_confirm),
        ).forEach { it.setOnClickListener(clickListener) }
    }

    fun contentView(): View = rootView

    fun playContainer(): ViewGroup = playLayout

    fun talkButton(): View? = talk

    fun talkDurationView(): TextView? = talkDuration

    /** A multi-lens lock can go back to one picture. */
    fun bindChannel(channel: MediaChannel?) {
        // The spread button shows only for a non-null channel whose `isMultiLens()` returns true.
        // A null channel hides it.
        spread.setVisibleOrGone(channel?.isMultiLens() == true)
    }

    fun setToolsVisibleChangeListener(listener: FloatToolBarCallback) {
        toolsListener = listener
    }

    /** Landscape hides the tool bar until the page shows it. */
    fun onConfigurationChanged(newConfig: Configuration) {
        // Only landscape hides the tool bar; any other orientation value shows it.
        tools.setVisibleOrGone(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    fun showLandscapeTools() = updateTools()

    fun updateTools() {
        tools.visibility = View.VISIBLE
        toolsListener?.onToolsVisibleChanged(true)
    }

    fun setToolsEnabled(isEnable: Boolean, isNeedRatioLight: Boolean) {
        listOf(mSound, talk, screenshot, record, clarity).forEach { it.isEnabled = isEnable }
        // The ratio button can stay enabled while the other tools are off. Example: isEnable=false
        // with isNeedRatioLight=true disables sound, talk, screenshot, record and clarity but
        // leaves the ratio button usable. Setting is not affected here.
        windowRadio.isEnabled = isEnable || isNeedRatioLight
    }

    fun setRatioEnabled(isEnable: Boolean) {
        windowRadio.isEnabled = isEnable
    }

    fun setRatioVisible(isVisible: Boolean) = windowRadio.setVisibleOrGone(isVisible)

    fun setWindowRadioVisible(isVisible: Boolean) = setRatioVisible(isVisible)

    fun setSettingEnabled(isEnable: Boolean) {
        setting.isEnabled = isEnable
    }

    fun setClarityName(name: String?) {
        clarity.text = name
    }

    fun setExpandButton(canExpand: Boolean) {
        // Both this method and `setPipMode` write the spread button's selected state, with
        // opposite meanings, so whichever is called last decides it. canExpand=true deselects the
        // button, and isPip=true selects it.
        spread.isSelected = !canExpand
    }

    fun setPipMode(isPip: Boolean) {
        spread.isSelected = isPip
    }

    /** Sound on shows the sound button selected. */
    fun setSoundEnabled(isOpen: Boolean) {
        mSound.isSelected = isOpen
    }

    fun setSoundSelected(isOpen: Boolean) = setSoundEnabled(isOpen)

    fun setSoundState(isOpen: Boolean) = setSoundEnabled(isOpen)

    fun setTalking(isTalking: Boolean) {
        // The duration text and volume bar show only while talking; the page fills the duration
        // through `talkDurationView()`.
        talk.isSelected = isTalking
        talkDuration.setVisibleOrGone(isTalking)
        talkVolume.setVisibleOrGone(isTalking)
    }

    /** The phone's talk volume (0-100) while talking. */
    fun setSoundData(soundDb: Int) {
        // ProgressBar clamps the value to its own range, so readings outside it show as empty or
        // full.
        talkVolume.progress = soundDb
    }

    fun setVcTalkIcon(iconRes: Int) {
        vcTalk.setImageResource(iconRes)
    }

    fun setVoiceIcon(iconRes: Int) = setVcTalkIcon(iconRes)

    fun setVcTalkVisible(isVisible: Boolean) = vcTalk.setVisibleOrGone(isVisible)

    fun showCameraClosed(isClosed: Boolean) = cameraClosed.setVisibleOrGone(isClosed)

    fun showDoubleGuide(isShow: Boolean) = doubleGuide.setVisibleOrGone(isShow)

    fun startRecordingAnimation() {
        record.isSelected = true
        recording.visibility = View.VISIBLE
    }

    fun stopRecording() {
        record.isSelected = false
        recording.visibility = View.GONE
    }

    fun updatePtzAngle(horizontalAngle: Double, verticalAngle: Double) {
        // Locale.US keeps a dot as the decimal separator. Both angles are rounded to one decimal,
        // so 12.34 and -5 show as "12.3° / -5.0°". The label is made visible on each update and is
        // not hidden by this class.
        ptzAngle.text = String.format(Locale.US, "%.1f° / %.1f°", horizontalAngle, verticalAngle)
        ptzAngle.visibility = View.VISIBLE
    }

    /** The play failed often today: a feedback entry shows on the picture. */
    fun pauseRecordFeedback() {
        feedback.visibility = View.VISIBLE
    }

    fun setOnFeedbackClickListener(listener: View.OnClickListener) {
        feedback.setOnClickListener(listener)
    }

    fun showDataFlowPop(isShow: Boolean) = dataFlowPop.setVisibleOrGone(isShow)

    /** The data card's usage tips, its button (recharge, renew ...) and whether it can be closed. */
    fun setDataFlowTips(isShow: Boolean, tips: Int?, button: Int?, showClose: Boolean) {
        dataFlowPop.setVisibleOrGone(isShow)
        // Tips and button are string resource ids, and null clears the matching text.
        if (tips != null) dataFlowTips.setText(tips) else dataFlowTips.text = ""
        if (button != null) dataFlowButton.setText(button) else dataFlowButton.text = ""
        // The close control follows only `showClose`, independent of whether a button is shown.
        dataFlowButton.setVisibleOrGone(button != null)
        dataFlowClose.setVisibleOrGone(showClose)
    }

    fun showDataFlowButton(isShow: Boolean) {
        // The button shows only when asked and its text is non-empty. After `setDataFlowTips` with
        // a null button, it therefore stays hidden even when `isShow` is true.
        dataFlowButton.setVisibleOrGone(isShow && dataFlowButton.text.isNotEmpty())
    }
}
