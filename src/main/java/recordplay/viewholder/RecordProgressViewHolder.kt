/*
 * Inflates the playback progress area and wraps its vertical progress bar plus the sound and
 * landscape buttons, whose clicks go to the listener passed in. Most methods forward time bounds,
 * date format and touch settings straight to the bar. setPlayTime turns a playback time in seconds
 * into the bar's time text and a progress counted in seconds from the record start. reset clears
 * progress and disables touch and sound together.
 */
package recordplay.viewholder

import utils.setVisible
import base.BaseDialogView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.view.RecordPlayVerticalProgressBar
import dateutil.DateUtils

class RecordProgressViewHolder (plugin: View.OnClickListener, private val inflater: LayoutInflater, container: ViewGroup?) : BaseDialogView() {

    /**
     * Initialized before the lookups below, which reach it through the view getter.
     */
    override val rootView: View = inflater.inflate(R.layout.single_record_play_progress_viewholder, container, false)

    private val progressBar: RecordPlayVerticalProgressBar = view.findViewById(R.id.vertical_progress_bar)
    private val soundView = view.findViewById<ImageView>(R.id.iv_sound)
    private val landView = view.findViewById<ImageView>(R.id.iv_land)

    init {
        soundView.setOnClickListener(plugin)
        landView.setOnClickListener(plugin)

        // Sound starts enabled; reset turns it off again.
        setSoundEnabled(true)
    }

    fun setSoundVisible(isShow : Boolean) {
        soundView.setVisible(isShow)
    }

    fun setPlayTime(playTime : Long, recordInfo: RecordInfo) {
        // playTime is in seconds and recordInfo.startTime in milliseconds: with playTime 1000 and
        // startTime 400000, the text formats 1000000 ms and progress becomes (1000000 - 400000) /
        // 1000 = 600 seconds.
        val playTimeMillis = playTime * 1000
        progressBar.setCurrentTimeText(DateUtils.formatTime(playTimeMillis, "HH:mm:ss"))
        progressBar.progress = ((playTimeMillis- recordInfo.startTime)/1000).toInt()
    }

    fun getProgress() : Int{
        return progressBar.progress
    }

    override val view: View get() {
        return rootView
    }

    fun setRecordInfo(recordInfo: RecordInfo?) {
        // A null record falls back to 0 for the end text and both absolute bounds.
        progressBar.setEndTimeText(DateUtils.formatTime((recordInfo?.endTime ?: 0), "HH:mm:ss"))
        progressBar.setAbsoluteStartTime(recordInfo?.startTime ?: 0)
        progressBar.setAbsoluteEndTime(recordInfo?.endTime ?: 0)
    }

    /**
     * Leaves the bar and sound button inactive; callers must re-enable touch and sound themselves.
     */
    fun reset() {
        clearProgress()
        setTouchable(false)
        setSoundEnabled(false)
        setSoundSelected(false)
    }

    fun clearProgress() {
        progressBar.resetProgress()
    }

    fun setAbsoluteEndTime(endTime: Long) {
        progressBar.setAbsoluteEndTime(endTime)
    }

    fun setAbsoluteStartTime(startTime: Long) {
        progressBar.setAbsoluteStartTime(startTime)
    }

    fun setDateFormat(dateFormat: String) {
        // An empty format is ignored, keeping the bar's previous format.
        if (!TextUtils.isEmpty(dateFormat)) {
            progressBar.dateFormat = dateFormat
        }
    }

    fun setHlsHeaderRecord(isHlsHeaderRecord: Boolean) {
        progressBar.isHlsHeaderRecord = isHlsHeaderRecord
    }

    /** 是否允许往后（快进方向）拖动进度。 */
    fun setForwardEnable(isEnable: Boolean) {
        progressBar.setForwardEnable(isEnable)
    }

    fun setLandVisible(isShow: Boolean) {
        landView.setVisible(isShow)
    }

    fun setRecordProgressBarListener(listner: RecordProgressBar.ProgressBarListener) {
        progressBar.setMProgressBarListener(listner)
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun setCurrentTime(time: Long) {
        progressBar.currentTime = time
    }

    fun setTouchable(isTouchable: Boolean) {
        progressBar.setTouchable(isTouchable)
    }

    fun setRelativeEndTime(endTime: Long) {
        progressBar.setRelativeEndTime(endTime)
    }

    fun setRelativeStartTime(startTime: Long) {
        progressBar.setRelativeStartTime(startTime)
    }

    fun setSoundEnabled(isEnable: Boolean) {
        soundView.setEnabled(isEnable)
    }

    fun setSoundSelected(isSelected: Boolean) {
        soundView.setSelected(isSelected)
    }
}
