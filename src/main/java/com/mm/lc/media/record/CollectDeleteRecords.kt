/*
 * Walks the selected album items of viewType 1 and expands each one through the controller's
 * selectRecord. It fills both output lists in step, one delete element and one RecordInfo per
 * record, and flags any record that has an unfinished download task.
 */
package com.mm.lc.media.record

import download.DownloadService as LoginManager
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import kotlin.jvm.internal.Ref

/**
 * 收集选中相册条目对应的删除请求条目与录像记录，并判断其中是否存在下载中的任务。
 *
 * @param recordsElements 删除请求条目收集容器（输出参数）。
 * @param records 待删除的 [RecordInfo] 收集容器（输出参数）。
 * @param hasDownloadingTask 是否存在下载中的任务（输出参数）。
 */
internal suspend fun LCMediaRecordEditActivity.collectDeleteRecords(
    recordsElements: ArrayList<DeleteCalreRioByIdRequest.RecordsElement>,
    records: ArrayList<RecordInfo>,
    hasDownloadingTask: Ref.BooleanRef
) {
    mAlbumListAdapter.selectedItems.forEach {
        val recordInfo = it.recordInfo
        if (it.viewType == 1 && recordInfo != null) {
            recordControllerOf.controller?.selectRecord(
                this@collectDeleteRecords.lastTimestamp,
                this@collectDeleteRecords.recordControllerOf.recordKey,
                mediaChannel,
                recordInfo
            )?.forEach { info ->
                recordsElements.add(DeleteCalreRioByIdRequest.RecordsElement(info.recordId ?: ""))
                records.add(info)
                val manager = LoginManager.downloadTaskManager()
                // A null recordId is looked up as an empty string, matching the delete element
                // built above.
                val task = manager.findTaskById(info.recordId ?: "")
                if (task != null && !LoginManager.downloadTaskManager().isTaskCompleted(task)) {
                    // The flag is only ever set to true here, so the caller must pass it in as
                    // false.
                    hasDownloadingTask.element = true
                }
            }
        }
    }
}
