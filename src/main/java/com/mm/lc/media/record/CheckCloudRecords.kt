/*
 * Appends to records each selected cloud record whose cloudUrl is still empty, so the caller can
 * find which ones need a URL fetched first.
 */
package com.mm.lc.media.record

import android.text.TextUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 收集相册选中项中尚未获取 cloudUrl 的云录像记录。
 *
 * @param records 结果收集容器（输出参数）。
 */
internal suspend fun LCMediaRecordEditActivity.checkCloudRecords(records: MutableList<RecordInfo>) {
    mAlbumListAdapter.selectedItems.forEach {
        val recordInfo = it.recordInfo
        if (it.viewType == 1 && recordInfo != null && recordInfo.isCloud && TextUtils.isEmpty(
                recordInfo.cloudUrl
            )
        ) {
            records.add(recordInfo)
        }
        // On multi-camera channels, also checks every record the controller maps the selected item
        // to, with the same cloud and empty-URL test.
        if (mediaChannel?.channelSet?.isMultiCamera == true && it.viewType == 1 && recordInfo != null) {
            recordControllerOf.controller?.selectRecord(
                lastTimestamp,
                recordControllerOf.recordKey,
                mediaChannel,
                recordInfo
            )?.forEach { info ->
                if (info.isCloud && TextUtils.isEmpty(info.cloudUrl)) {
                    records.add(info)
                }
            }
        }
    }
}
