package app.alarm5

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

interface PlayRecordListener {
    fun noRecordInfo(isShowHelper: Boolean = true)

    /**
     * Callers that omit them get seek 0, showLoading true and isFromUser true (false: the next
     * record played on its own).
     */
    fun playRecordInfo(recordInfo: RecordInfo,startTime: Long, seek: Int = 0, showLoading: Boolean = true, isFromUser: Boolean = true)
}
