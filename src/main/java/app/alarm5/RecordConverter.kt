/*
 * Converts record infos into timeline segments measured from requestStartTime, keeping each
 * record's typeLevel and passing -1 as the last argument.
 */
package app.alarm5

import app.media.TimeSegment
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

internal object RecordConverter {
    fun toTimelineSegments(recordInfos: List<RecordInfo>, requestStartTime: Long): ArrayList<TimeSegment> {
        val timeSegments = ArrayList<TimeSegment>()
        for (recordInfo in recordInfos) {
            // The offset is divided by 1000 with truncation, so 1,502,999 − 1,000,000 gives 502.
            // Records that start before the request time give negative values.
            val start = (recordInfo.startTime - requestStartTime) / 1000
            val end = (recordInfo.endTime - requestStartTime) / 1000
            val timeSegment = TimeSegment(start, end, recordInfo.typeLevel, -1)
            timeSegments.add(timeSegment)
        }
        return timeSegments
    }
}
