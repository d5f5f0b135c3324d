package app.playback.ability

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.HashMap

/**
 * 录像回放能力：定位、列表、是否还有下一页、间距、清空与帮助显示
 */
interface RecordPlaybackAbility {
    fun notifyRecordSeek(
        recordInfo: RecordInfo,
        multiRecords: List<RecordInfo>?,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int
    )

    fun notifyRecordList(
        records: List<RecordInfo>,
        multiRecords: HashMap<String, HashMap<String, RecordInfo>?>?,
        recordType: String,
        queryDate: Long,
        isBreak: Boolean
    )

    fun notifyHasNext(hasNext: Boolean)

    fun notifySpace(space: Int)

    fun notifyClear()

    fun notifyHelperVisibility(isShowHelper: Boolean)

    // The record page's bus calls the same notices by these names.
    fun play(recordInfo: RecordInfo, multiRecords: List<RecordInfo>?, startTime: Long, showLoading: Boolean, seekFlag: Int) =
        notifyRecordSeek(recordInfo, multiRecords, startTime, showLoading, seekFlag)

    fun onBusHeightChanged(space: Int) = notifySpace(space)

    fun setHelperVisible(isShowHelper: Boolean) = notifyHelperVisibility(isShowHelper)

    /** The record in play ended: whether the next of the day plays after it. */
    fun notifyPlayFinished(hasNext: Boolean) = notifyHasNext(hasNext)
}
