/*
 * Declares the callbacks a record-query presenter uses to drive its screen, on top of PlayView.
 * These cover error screens keyed by an int code, paged query success, marked dates, record lists
 * and record playback or seeking. onQuerySuccess defaults to a complete, non-initial first page in
 * normal order with no next page. showLoadFailure and showRecordListByDate have empty default
 * bodies, so implementers may skip them.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.entity.response.RecordListResponse
import com.mm.lc.media.recordbase.http.Record

interface RecordQueryView : PlayView {
    // 展示查询录像失败页面
    fun showQueryError(errorCode: Int)

    // 展示没有录像的错误页面
    fun showNoRecordError(errorCode: Int)

    // 处理有录像的情况
    fun onQuerySuccess(
        recordResponse: RecordListResponse?,
        isAutoPlay: Boolean,
        isCache: Boolean,
        isQueryComplete: Boolean = true,
        isInit: Boolean = false,
        needReverseOrder: Boolean = false,
        isFirstPage: Boolean = true,
        hasNextPage: Boolean = false
    )

    fun showPlayError(errorCode: Int)

    // 录像详情（播放地址）查询失败
    fun showDetailsError(errorCode: Int)

    // 开始查询有录像的日期
    fun onMaskQueryStart()

    /**
     * Besides the error code, this receives the auto-play flag and the record type involved.
     */
    fun showRecordTypeError(errorCode: Int, isAutoPlay: Boolean, recordType: String)

    fun seekToRecord(recordInfo: RecordInfo, startTime: Long, seek: Int, showLoading: Boolean)
    fun showRecordList(records: List<RecordInfo>, fileType: String?)
    fun showLoadFailure(code: Int, isUserClick: Boolean) {}
    fun showRecordListByDate(recordList: List<RecordInfo>, queryDate: Long, isUserClick: Boolean) {}
    fun onRecordPlay(recordInfo: RecordInfo, isAutoPlay: Boolean)
    fun showMarkedDates(marks: BooleanArray)
    fun resetRecordView()
    fun showRecords(records: List<Record>?)
    fun showEmptyState()
}
