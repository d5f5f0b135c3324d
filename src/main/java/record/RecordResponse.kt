package record

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 一页录像查询结果：录像、类型、查询时间窗，以及是否还有下一页与续查所用的会话号
 */
class RecordResponse(
    val records: List<RecordInfo>,
    val recordType: String,
    val offset: Long,
    val startTime: Long,
    val endTime: Long,
    val hasMore: Boolean,
    val sessionId: String? = null
)
