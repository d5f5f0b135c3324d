/*
 * Declares how a record is played on a media channel from a start time to the day's end, and how
 * its speed changes.
 */
package com.mm.lc.media.record.controller

import media.MediaChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

interface RecordPlayback {
    fun playRecordInfo(
        mediaChannel: MediaChannel,
        recordInfo: RecordInfo,
        startTime: Long,
        dayEndTime: Long,
        showLoading: Boolean = true,
        multiRecords: List<RecordInfo>? = null
    )

    fun setSpeed(playSpeed: Float, isToast: Boolean = false, speedString: String = "")
}
