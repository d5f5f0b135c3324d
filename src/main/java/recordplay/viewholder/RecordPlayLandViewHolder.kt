/*
 * Inflates the landscape playback controls layout, caches its views in the constructor, and wires
 * nine of them to the single click listener passed in, so that listener must tell them apart by
 * view id. Callers then drive the UI through setters for the enabled, selected and visible state
 * of each control, for the pop-up comment text, and for timing data passed on to the
 * RecordPlayHorizonProgressBar. Record times reach the bar through bindRecord or the absolute and
 * relative setters, while setPlayTime and setProgress move its position. The speed setter also
 * gates the sound and record buttons, and reset puts a fixed set of controls back into a known
 * state.
 */
package recordplay.viewholder

import base.BaseDialogView

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes

import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.view.RecordPlayHorizonProgressBar

import ui.ViewUtils
import screen.ScreenUtils
import dateutil.DateUtils

class RecordPlayLandViewHolder(plugin: View.OnClickListener, private val inflater: LayoutInflater, container: ViewGroup?) : BaseDialogView() {

    override val rootView: View = inflater.inflate(R.layout.single_record_play_land_viewholder, container, false)

    private val backIv: ImageView

    private val soundIv: ImageView

    private val picIv: ImageView

    private val recordIv: ImageView

    private val speedLandTv: TextView

    private val playLandIv: ImageView

    private val popCommentPart2Tv: TextView

    private val popCommentPart1Tv: TextView

    private val popCommentLayout: ViewGroup

    private val popCancelLandIv: ImageView

    private val spreadIv: ImageView

    /**
     * Public, and not given the shared click listener, so callers attach their own listener or set
     * its state directly.
     */
    val modeLandIv: ImageView

    /**
     * Holds the record's times and the playback position; most timing methods here only delegate
     * to it.
     */
    private val progressBar: RecordPlayHorizonProgressBar

    private val curTimeTv: TextView

    init {
        backIv = rootView.findViewById(R.id.iv_back)
        soundIv = rootView.findViewById(R.id.iv_sound)
        picIv = rootView.findViewById(R.id.iv_pic)
        recordIv = rootView.findViewById(R.id.iv_record)
        speedLandTv = rootView.findViewById(R.id.iv_land_speed)
        playLandIv = rootView.findViewById(R.id.land_play)
        modeLandIv = rootView.findViewById(R.id.iv_mode_land)
        popCommentPart2Tv = rootView.findViewById(R.id.pop_comment_part2_land)
        popCancelLandIv = rootView.findViewById(R.id.pop_cancel_land)
        popCommentPart1Tv = rootView.findViewById(R.id.pop_comment_part1_land)
        popCommentLayout = rootView.findViewById(R.id.pop_comment_layout_land)
        spreadIv = rootView.findViewById(R.id.iv_spread)
        progressBar = rootView.findViewById(R.id.horiz_tool_bar)
        curTimeTv = rootView.findViewById(R.id.tv_cur_time)

        backIv.setOnClickListener(plugin)
        soundIv.setOnClickListener(plugin)
        picIv.setOnClickListener(plugin)
        recordIv.setOnClickListener(plugin)
        speedLandTv.setOnClickListener(plugin)
        playLandIv.setOnClickListener(plugin)
        popCommentPart2Tv.setOnClickListener(plugin)
        popCancelLandIv.setOnClickListener(plugin)
        spreadIv.setOnClickListener(plugin)

        // Starts at normal speed: this sets the plain speed label and, because isPlaying defaults
        // to true, enables the sound and record buttons.
        setSpeedLevel(1f)
    }

    /**
     * Reads back whatever setProgress or setPlayTime last stored; setPlayTime stores seconds
     * elapsed since the record's start.
     */
    val progress: Int
        get() = progressBar.progress

    val isRootVisible: Boolean
        get() = rootView.visibility == View.VISIBLE

    val isPlayLandSelected: Boolean
        get() = playLandIv.isSelected

    /** 是否允许往后（快进方向）拖动进度。 */
    fun setForwardEnable(isEnable: Boolean) {
        progressBar.setForwardEnable(isEnable)
    }

    fun setPlayLandVisible(isShow: Boolean) {
        ViewUtils.setVisible(playLandIv, isShow)
    }

    fun setPopCommentPart1Text(text: String) {
        popCommentPart1Tv.text = text
    }

    fun setPopCommentLayoutVisible(show: Boolean) {
        ViewUtils.setVisible(popCommentLayout, show)
    }

    /**
     * A null resource id leaves that part's current text in place, so a call can toggle the panel
     * without rewriting it. The second part and the cancel button report clicks to the shared
     * listener.
     */
    fun setPopComment(show: Boolean, @StringRes part_1: Int?, @StringRes part_2: Int?, canCancel: Boolean) {
        ViewUtils.setVisible(popCommentLayout, show)
        part_1?.let {
            popCommentPart1Tv.setText(part_1)
        }
        part_2?.let {
            popCommentPart2Tv.setText(part_2)
        }
        ViewUtils.setVisible(popCancelLandIv, canCancel)
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun setCurrentTime(time: Long) {
        progressBar.currentTime = time
    }

    fun setTouchable(isTouchable: Boolean) {
        progressBar.isTouchable = isTouchable
    }

    fun setRecordEnabled(isEnable: Boolean) {
        recordIv.isEnabled = isEnable
    }

    fun setRecordSelected(isSelected: Boolean) {
        recordIv.isSelected = isSelected
    }

    fun setRecordVisible(isShow: Boolean) {
        ViewUtils.setVisible(recordIv, isShow)
    }

    fun setRelativeEndTime(endTime: Long) {
        progressBar.setRelativeEndTime(endTime)
    }

    fun setRelativeStartTime(startTime: Long) {
        progressBar.setRelativeStartTime(startTime)
    }

    /**
     * isRootVisible reports true only when the root is exactly VISIBLE.
     */
    fun setRootVisible(isShow: Boolean) {
        ViewUtils.setVisibility(rootView, isShow)
    }

    fun setSoundEnabled(isEnable: Boolean) {
        soundIv.isEnabled = isEnable
    }

    fun setSoundSelected(isSelected: Boolean) {
        soundIv.isSelected = isSelected
    }

    fun setSoundVisible(isShow: Boolean) {
        ViewUtils.setVisible(soundIv, isShow)
    }

    fun setSpeedEnabled(isEnable: Boolean) {
        ScreenUtils.setTextViewEnabled(isEnable, speedLandTv)
    }

    fun setSpeedVisible(isShow: Boolean) {
        ViewUtils.setVisible(speedLandTv, isShow)
    }

    fun setSpreadVisible(isShow: Boolean) {
        ViewUtils.setVisible(spreadIv, isShow)
    }

    /**
     * The title view is looked up on every call with a null-safe write, so a layout without
     * tv_title turns this into a no-op.
     */
    fun setTitle(title: String) {
        rootView.findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /**
     * Writes the standalone time label, not the progress bar's own current-time text that
     * setPlayTime updates.
     */
    fun setCurTimeText(content: String) {
        curTimeTv.text = content
    }

    fun setCurTimeVisible(isShow: Boolean) {
        ViewUtils.setVisible(curTimeTv, isShow)
    }

    /**
     * Takes playTime in seconds and scales it to milliseconds for the HH:mm:ss label. It then
     * stores whole seconds since recordInfo.startTime as progress, which treats startTime as
     * milliseconds. For example, playTime 1000 with startTime 990000 gives 1000000 ms and progress
     * 10.
     */
    fun setPlayTime(playTime: Long, recordInfo: RecordInfo) {
        var playTime = playTime
        playTime *= 1000
        progressBar.setCurTimeText(DateUtils.formatDate(playTime, "HH:mm:ss"))
        progressBar.progress = ((playTime - recordInfo.startTime) / 1000).toInt()
    }

    /**
     * A null record clears the bar's times. Otherwise the end label is formatted and the absolute
     * start and end are set. The start label is not set here.
     */
    fun bindRecord(recordInfo: RecordInfo?) {
        if (recordInfo != null) {
            progressBar?.setEndTimeText(DateUtils.formatDate(recordInfo.endTime, "HH:mm:ss"))
            progressBar?.setAbsoluteStartTime(recordInfo.startTime)
            progressBar?.setAbsoluteEndTime(recordInfo.endTime)
        } else {
            progressBar?.clearRecordTime()
        }
    }

    /**
     * Rewinds the bar, locks dragging, disables and deselects sound, enables the play button and
     * disables the picture button. The record button and the speed label keep their state.
     */
    fun reset() {
        progressBar.resetProgress()
        setTouchable(false)
        setSoundEnabled(false)
        setSoundSelected(false)
        setPlayLandEnabled(true)
        setPicEnabled(false)
    }

    /**
     * Only rewinds the bar and leaves every button state alone, unlike reset.
     */
    fun stopProgress() {
        progressBar.resetProgress()
    }

    fun setAbsoluteEndTime(endTime: Long) {
        progressBar.setAbsoluteEndTime(endTime)
    }

    fun setAbsoluteStartTime(startTime: Long) {
        progressBar.setAbsoluteStartTime(startTime)
    }

    fun setRecordProgressBarListener(listner: RecordProgressBar.ProgressBarListener) {
        progressBar.setMProgressBarListener(listner)
    }

    fun setDateFormat(dateFormat: String) {
        // An empty format is ignored, so the bar keeps its previous one.
        if (!TextUtils.isEmpty(dateFormat)) {
            progressBar.setDateFormat(dateFormat)
        }
    }

    fun setPicEnabled(isEnable: Boolean) {
        picIv.isEnabled = isEnable
    }

    fun setPicVisible(isShow: Boolean) {
        ViewUtils.setVisible(picIv, isShow)
    }

    fun setPlayLandEnabled(isEnable: Boolean) {
        playLandIv.isEnabled = isEnable
    }

    fun setPlayLandSelected(isSelected: Boolean) {
        playLandIv.isSelected = isSelected
    }

    /**
     * The format argument is an Int for levels of 1 or more and the Float otherwise, so 2f passes
     * 2 and 0.5f passes 0.5. Exactly 1f uses the plain speed string instead.
     */
    fun setSpeedLevel(speedLevel: Float, isPlaying: Boolean = true) {
        val speed = if (speedLevel >= 1) speedLevel.toInt() else speedLevel
        if (speedLevel == 1f) {
            speedLandTv.setText(R.string.record_play_speed)
        } else {
            speedLandTv.text = rootView.context.getString(R.string.play_play_page_speed, speed)
        }
        // Sound and record are enabled only at 1f and only while isPlaying is true. Any other
        // speed disables both, whatever isPlaying is.
        soundIv.isEnabled = if (speedLevel == 1f) isPlaying else false
        recordIv.isEnabled = if (speedLevel == 1f) isPlaying else false
    }

    fun setHlsHeaderRecord(isHlsHeaderRecord: Boolean) {
        progressBar.setHlsHeaderRecord(isHlsHeaderRecord)
    }
}
