/*
 * Wraps loadAlbumRecords in a one-shot flow and hands the resulting list to RecordCollector.
 */
package com.mm.lc.media.record

import com.lc.lib.coroutine.suspendFlow

/**
 * 将相册选中项转换为 [RecordInfo] 列表，并交由 [RecordCollector] 处理。
 */
internal suspend fun LCMediaRecordEditActivity.collectRecordsFlow() {

    suspendFlow {
        loadAlbumRecords()
    }.collect(RecordCollector(this))
}
