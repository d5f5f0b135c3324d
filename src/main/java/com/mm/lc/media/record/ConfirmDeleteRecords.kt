/*
 * Gathers the records to delete inside the given job while a loading indicator shows, then asks
 * the user to confirm in a dialog. Only the delete button passes the gathered lists to
 * forwardRecords.
 */
package com.mm.lc.media.record

import commondialog.DialogButtonFactory
import dialog.DialogHelper
import appcontext.AppContextHolder
import com.lc.lib.coroutine.runInJob
import com.lc.lib.coroutine.LcJob
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import kotlin.jvm.internal.Ref

/**
 * 执行录像删除流程：
 * - 计算待删除列表并判断是否存在下载任务。
 * - 弹出确认对话框，确认后执行删除。
 */
internal suspend fun LCMediaRecordEditActivity.confirmDeleteRecords(job: LcJob) {
    val hasDownloadingTask = Ref.BooleanRef()
    val recordsElements: ArrayList<DeleteCalreRioByIdRequest.RecordsElement> = ArrayList()
    val records: ArrayList<RecordInfo> = ArrayList()
    showLoading()
    // Collection runs between showLoading and dismissLoading, and the message choice below reads
    // the flag it sets.
    job.runInJob {
        collectDeleteRecords(recordsElements, records, hasDownloadingTask)
    }
    dismissLoading()
    val message: Ref.ObjectRef<String> = Ref.ObjectRef()
    message.element = context.getString(R.string.storage_management_delete_record_popup)
    // When any selected record is still downloading, the warning about deleting a downloading file
    // replaces the plain delete prompt.
    if (hasDownloadingTask.element) {
        message.element = context.getString(R.string.common_download_is_delete_downloading_file)
    }
    DialogHelper.showDialog(this@confirmDeleteRecords) {
        // The dialog is not cancelable, so the user must pick one of the two buttons.
        setCancelable(false)
        setTitle(this@confirmDeleteRecords.context.getString(R.string.common_notice))
        setMessage(message.element)
        setButtons(
            arrayOf(
                DialogButtonFactory.create(AppContextHolder.getString(R.string.common_cancel)) { dialog ->
                    dialog?.dismiss()
                },
                DialogButtonFactory.create(AppContextHolder.getString(R.string.common_delete)) { dialog ->
                    dialog?.dismiss()
                    forwardRecords(recordsElements, records)
                }
            )
        )
    }
}
