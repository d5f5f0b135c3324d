package app.playback.event

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.HashMap

/** 录像定位 */
class RecordSeekEvent(
    val recordInfo: RecordInfo,
    val multiRecords: List<RecordInfo>?,
    val startTime: Long,
    val showLoading: Boolean,
    val seekFlag: Int
)

/** 录像列表 */
class RecordListEvent(
    val records: List<RecordInfo>,
    val multiRecords: HashMap<String, HashMap<String, RecordInfo>?>?,
    val recordType: String,
    val queryDate: Long,
    val isBreak: Boolean
)

