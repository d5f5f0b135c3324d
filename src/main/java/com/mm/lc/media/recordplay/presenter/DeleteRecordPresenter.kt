/*
 * Deletes cloud records by record id through two request paths, then passes the deleted RecordInfo
 * list to RecordManager.deleteDbRecord and notifies the view. deleteRecords posts an IOT request
 * through TaskRunner, and DeleteRecordCallback handles the result, which also broadcasts the
 * deleted ids on EventBus. deleteCloudRecords goes through RecordManager.deleteCalreRio and routes
 * the outcome to the companion extension functions. On failure or exception the view receives a
 * code, with -1000 standing in when there is no response.
 */
package com.mm.lc.media.recordplay.presenter

import android.os.Bundle
import android.text.TextUtils
import app.device4.RecordManager
import app.http.FailureInterceptor
import com.alibaba.fastjson.JSONObject
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByIdRequest
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.api.IOTDeleteDeviceCalreRioByIdRequest
import view.DeleteRecordView
import event.BaseEvent
import task.TaskRunner
import org.greenrobot.eventbus.EventBus

class DeleteRecordPresenter : BasePresenter<DeleteRecordView>() {

    /**
     * Shared by both delete paths; DeleteRecordCallback reaches it through its presenter
     * reference.
     */
    private val requestManager by lazy {
        createRequestManager()
    }

    companion object {
        private fun createRequestManager(): RecordManager {
            return RecordManager()
        }

        /**
         * Declared as a private extension in the companion so it can use the presenter's
         * requestManager and view, and it is called only from deleteCloudRecords' onResponse.
         */
        private fun DeleteRecordPresenter.onDeleteCalreRioSuccess(
            recordIdElements: List<DeleteCalreRioByIdRequest.RecordsElement>,
            sn: String,
            channelId: String,
            pid: String,
            commonRecordInfoList: ArrayList<RecordInfo>,
            response: HttpResponse<*>?
        ) {
            val recordIdList = arrayListOf<String>()
            recordIdElements.forEach {
                if (!TextUtils.isEmpty(it.recordId)) {
                    recordIdList.add(it.recordId)
                }
            }
            // cid was already converted with toInt when the request was built, so the same
            // conversion is repeated here.
            val deleteRecordByIdRequest = DeleteDBCalreRioByIdRequest.DeleteDBRecordRequestBuilder(
                sn, channelId.toInt(), pid
            ).recordInfos(commonRecordInfoList).build()
            requestManager.deleteDbRecord(deleteRecordByIdRequest)
            // The view is told of success right after deleteDbRecord is called, without waiting
            // for any result from it.
            getViewReference()?.get()?.onDeleteRecordSuccess()
        }

        private fun DeleteRecordPresenter.onDeleteCalreRioFailure(
            response: HttpResponse<*>?
        ) {
            // For example, a null response gives onDeleteRecordFailed(-1000), and a response with
            // code 500 gives 500.
            getViewReference()?.get()?.onDeleteRecordFailed(response?.code() ?: -1000)
        }
    }

    /**
     * Holds the records passed to deleteRecords, plus the presenter, so the database step and view
     * calls can run once the request finishes.
     */
    class DeleteRecordCallback(
            private val recordIdElements: List<IOTDeleteDeviceCalreRioByIdRequest.RecordsElement>,
            private val deleteCommonRecordInfoList: java.util.ArrayList<RecordInfo>,
            private val presenter: DeleteRecordPresenter
    ) : FailureInterceptor<JSONObject>() {

        override fun onException(t: Throwable) {
            presenter.getViewReference()?.get()?.onDeleteRecordFailed(-1000)
            super.onException(t)
        }

        override fun onFailure(result: HttpResponse<*>?): Boolean {
            presenter.getViewReference()?.get()?.onDeleteRecordFailed(result?.code() ?: -1000)
            // After the view is told, the return value is whatever the base interceptor decides.
            return super.onFailure(result)
        }

        override fun onSuccess(result: HttpResponse<JSONObject>) {
            super.onSuccess(result)

            val recordIdList = arrayListOf<String>()
            recordIdElements.forEach {
                if (!TextUtils.isEmpty(it.recordId)) {
                    recordIdList.add(it.recordId)
                }
            }
            // Device SN, channel and product come from the first record, which exists because
            // deleteRecords returns early on an empty list. A channelId of "3" becomes 3, and a
            // null channelId becomes 0.
            val deleteRecordByIdRequest = DeleteDBCalreRioByIdRequest.DeleteDBRecordRequestBuilder(
                    deleteCommonRecordInfoList[0].deviceSnCode, deleteCommonRecordInfoList[0].channelId?.toInt()
                    ?: 0, deleteCommonRecordInfoList[0].productId
            ).recordInfos(deleteCommonRecordInfoList).build()
            presenter.requestManager.deleteDbRecord(deleteRecordByIdRequest)
            presenter.getViewReference()?.get()?.onDeleteRecordSuccess()
            // Every record's id is collected here, with no empty-id filtering.
            val list = ArrayList<String>()
            deleteCommonRecordInfoList.forEach{
                list.add((it.recordId))
            }
            // Subscribers receive a BaseEvent named DELETE_RECORD_EVENT whose bundle holds the ids
            // under RECORD_INFO_LIST, posted after the view's success callback.
            Bundle().apply {
                putStringArrayList("RECORD_INFO_LIST", list)

            }.also { bundle ->
                EventBus.getDefault().post(BaseEvent("DELETE_RECORD_EVENT", bundle))
            }
        }
    }

    fun deleteRecords(records: ArrayList<RecordInfo>) {
        // An empty list sends no request and triggers no view callback.
        if (records.isEmpty()) {
            return
        }
        val recordIdElements = arrayListOf<IOTDeleteDeviceCalreRioByIdRequest.RecordsElement>()
        records.forEach {
            recordIdElements.add(IOTDeleteDeviceCalreRioByIdRequest.RecordsElement(it.recordId))
        }

        // The whole batch is addressed to the first record's device, channel and product.
        val sn = records[0].deviceSnCode
        val channelId = records[0].channelId
        val pid = records[0].productId
        // 构建请求
        val deleteCalreRioByIdRequest = IOTDeleteDeviceCalreRioByIdRequest(sn, channelId, pid)
        deleteCalreRioByIdRequest.records = recordIdElements
        // multiView is set only for batches of two or more. Three records give 3, while a single
        // record leaves the request's own value.
        if (records.size > 1) {
            deleteCalreRioByIdRequest.multiView = records.size
        }
        val request = LCApi.POST(
                "cloud.record.DeleteCalreRioByUnbindRecordIds",
                JSONObject::class.java
        )
        // The records list itself goes to the callback, which reads its first element on success.
        TaskRunner.execute("DeleteCalreRioByIdRequest", request, deleteCalreRioByIdRequest, 10 * 1000, DeleteRecordCallback(recordIdElements, records,this))
    }

    /**
     * 删除云录像
     * @param did 设备SN
     * @param cid 通道ID
     * @param records 删除云录像信息
     */
    fun deleteCloudRecords(
        pid: String,
        did: String,
        cid: String,
        multiView: Int,
        records: ArrayList<RecordInfo>
    ) {
        // Records with an empty id are left out, so the request can carry an empty records list if
        // every id is empty.
        val recordIdElements = arrayListOf<DeleteCalreRioByIdRequest.RecordsElement>()
        records.forEach {
            if (!TextUtils.isEmpty(it.recordId)) {
                recordIdElements.add(DeleteCalreRioByIdRequest.RecordsElement(it.recordId))
            }
        }
        // cid must parse as an Int. multiView is sent only above 1: 4 stays 4, while 1 or 0
        // becomes null.
        val deleteRecord = DeleteCalreRioByIdRequest.DeleteCalreRioRequestBuilder(
            did, cid.toInt(), pid
        ).records(recordIdElements).multiView(if (multiView > 1) multiView else null).build()

        // Both outcomes are delegated to the companion extensions, which run with this presenter
        // as receiver.
        requestManager.deleteCalreRio(
            deleteRecord,
            onResponse = {
                onDeleteCalreRioSuccess(
                    recordIdElements,
                    did,
                    cid,
                    pid,
                    records,
                    it
                )
            },
            onException = {
                onDeleteCalreRioFailure(it)
            }
        )

    }
}
