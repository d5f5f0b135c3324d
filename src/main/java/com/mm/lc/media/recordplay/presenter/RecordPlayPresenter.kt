/*
 * Deletes cloud records through RecordManager and reports the outcome to the attached
 * RecordDeleteView on the main thread. deleteRecordList uses the first record's product, device
 * and channel for the whole list, and deleteRecord keeps only the cloud records and sends their
 * ids in one request.
 */
package com.mm.lc.media.recordplay.presenter

import android.os.Handler
import android.os.Looper
import app.device4.RecordManager
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import recordcontract.RecordDeleteView

/**
 * 回放页的删除：云录像按录像 id 从云端删除，结果回到页面（主线程）。设备录像不能从手机删除。
 */
class RecordPlayPresenter : BasePresenter<RecordDeleteView>() {

    private val handler = Handler(Looper.getMainLooper())

    /** 已删除录像的播放：按各录像自己的设备删除。 */
    fun deleteRecordList(list: List<RecordInfo>) {
        // An empty list sends nothing and fires no callback.
        val first = list.firstOrNull() ?: return
        deleteRecord(first.productId, first.deviceSnCode, first.channelIndex, list.size, list)
    }

    /** 删除一组（多画面时为同一时段的各路）录像。 */
    fun deleteRecord(pid: String?, did: String, cid: String, viewCount: Int, list: List<RecordInfo>) {
        val cloudRecords = list.filter { it.isCloud }
        // If none of the records is a cloud record, error -1 is reported and no request is made.
        if (cloudRecords.isEmpty()) {
            viewRef?.get()?.requestError(-1)
            return
        }
        val request = DeleteCalreRioByIdRequest()
        request.pid = pid ?: ""
        request.did = did
        // A non-numeric channel such as "a1" becomes 0, while "3" becomes 3.
        request.cid = cid.toIntOrNull() ?: 0
        request.records = cloudRecords.map { DeleteCalreRioByIdRequest.RecordsElement(it.recordId) }
        RecordManager().deleteCalreRioById(request, {
            // Posting keeps view callbacks on the main thread; if viewRef yields no view, the
            // result is dropped, and a null error response reports code -1.
            handler.post { viewRef?.get()?.deleteSuccess() }
        }, { response ->
            handler.post { viewRef?.get()?.requestError(response?.code() ?: -1) }
        })
    }
}
