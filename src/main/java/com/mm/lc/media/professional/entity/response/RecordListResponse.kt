package com.mm.lc.media.professional.entity.response

import app.media.TimeSegment
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.bean.ClouldRecordNewInfo

/**
 * One day's record query as the record list shows it: the records, their groups (a record and the
 * records of the other views taken with it), the list rows made from them, and the day's time
 * segments for the time bar. recordType is "TYPE_CLOUD", "TYPE_CLOUD_IMAGE" or "TYPE_LOCAL".
 */
class RecordListResponse(
    records: List<RecordInfo>,
    multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
    rows: ArrayList<ClouldRecordNewInfo>?,
    segments: List<TimeSegment>,
    private val recordType: String,
    recordDateTimeStamp: Long,
    val queryDateTimeStamp: Long,
    val reverseOrder: Boolean = false,
    val first: Boolean = true,
    val queryNext: Boolean = false,
) {
    // Its own copy: the record bus removes deleted records from it.
    private val recordInfos: MutableList<RecordInfo> = records.toMutableList()
    private val recordGroups: LinkedHashMap<RecordInfo, List<RecordInfo>>? = multiRecords
    private val rowList: ArrayList<ClouldRecordNewInfo> = rows ?: ArrayList()

    /** Midnight of the queried day, in milliseconds: segments are measured from it. */
    val dayStartTime: Long = recordDateTimeStamp

    /** The time bar's segments, in seconds from dayStartTime. */
    var timeSegments: List<TimeSegment> = segments

    val recordList: MutableList<RecordInfo>
        @JvmName("recordList") get() = recordInfos

    val clipRects: List<TimeSegment>
        @JvmName("clipRects") get() = timeSegments

    fun getRecordList(): List<RecordInfo> = recordInfos

    fun getClipRects(): List<TimeSegment> = timeSegments

    /** The list rows (date headers and records). */
    fun getRecords(): List<ClouldRecordNewInfo> = rowList

    /** The picture grid shows the same rows. */
    fun getGridList(): List<ClouldRecordNewInfo> = rowList

    /** The same rows, as the record bus edits them when records are deleted. */
    val calreRioList: ArrayList<ClouldRecordNewInfo>
        get() = rowList

    fun getRecordGroups(): LinkedHashMap<RecordInfo, List<RecordInfo>>? = recordGroups

    fun getRecordType(): String = recordType
}
