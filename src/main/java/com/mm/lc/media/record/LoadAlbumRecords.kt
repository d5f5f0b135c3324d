/*
 * Maps the adapter's current selection through convertToRecordInfos; the returned list may hold
 * null entries.
 */
package com.mm.lc.media.record

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 将相册选中项转为 RecordInfo 列表。
 */
internal suspend fun LCMediaRecordEditActivity.loadAlbumRecords(): ArrayList<RecordInfo?> {
    return convertToRecordInfos(mAlbumListAdapter.selectedItems)
}
