/*
 * Passes the album adapter's currently selected items, together with the caller's downloaded and
 * not-downloaded lists, to splitRecords, which divides the selection between them.
 */
package com.mm.lc.media.record

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 分离已下载和未下载的记录
 * 将当前选中的记录分为已下载和未下载两部分
 * 
 * @param downedList 已下载记录列表（输出参数）
 * @param unDownList 未下载记录列表（输出参数）
 */
fun LCMediaRecordEditActivity.splitDownloadedRecords(
    downedList: ArrayList<RecordInfo>,
    unDownList: ArrayList<RecordInfo>
) {
    val albumAdapter = mAlbumListAdapter
    val selectedItems = albumAdapter.selectedItems
    
    splitRecords(selectedItems, downedList, unDownList)
}
