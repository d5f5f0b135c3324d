/*
 * Sends cloud-space record file operations to a device's CloudSpaceRecordFileOperate service
 * through an IotManager, and parses a JSON string of collected records through runAsync. Both
 * paths report back to the view only when getViewReference()?.get() still yields one.
 */
package com.mm.lc.media.recordplay.presenter

import app.http.FailureInterceptor
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.api.IOTCloudSpaceRecordFileOperateRequest
import com.mm.lc.media.recordplay.entity.CollectRecordInfo
import view.CloudSpaceRecordView
import storage.JsonUtils

class CloudSpaceRecordPresenter : BasePresenter<CloudSpaceRecordView>() {

    /**
     * Built on first access, so a presenter that only calls loadCollectRecords never creates an
     * IotManager.
     */
    private val iotManager by lazy {
        createIotManager()
    }

    /**
     * 对云空间录像文件执行操作
     *
     * @param recordInfo 录像信息
     * @param ids 文件ID列表
     */
    fun operateRecordFiles(
        recordInfo: RecordInfo,
        type: Int,
        ids: MutableList<Long>,
        operationType: Int
    ) {
        // The dialog opened here is closed in both onFailure and onSuccess below, before the view
        // gets the result.
        getViewReference()?.get()?.showProgressDialog()
        val inputData = IOTCloudSpaceRecordFileOperateRequest(
            type,
            ids,
            operationType,
        )
        // The device is addressed by SN and product id from recordInfo, and the numeric
        // channelIndex is sent as a string channel id.
        val intent = IOTServiceParam.Builder(recordInfo.deviceSnCode, recordInfo.productId)
            .channelId(recordInfo.channelIndex.toString()).inputData(inputData)
            .service("CloudSpaceRecordFileOperate").builder()
        iotManager.doService(intent, object : FailureInterceptor<Void>() {

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                getViewReference()?.get()?.dismissProgressDialog()
                getViewReference()?.get()?.onRecordFileOperateFailed()
                return true
            }

            override fun onSuccess(result: HttpResponse<Void>) {
                // The base success handling runs first, then the dialog is closed and the view is
                // told.
                super.onSuccess(result)
                getViewReference()?.get()?.dismissProgressDialog()
                getViewReference()?.get()?.onRecordFileOperateSuccess()
            }
        })
    }

    fun loadCollectRecords(jsonList: String) {
        runAsync(object : ResultCallback<List<CollectRecordInfo>> {
            override fun onSuccess(response: List<CollectRecordInfo>) {
                getViewReference()?.get()?.onCollectRecordsLoaded(response)
            }

            override fun onFailure(e: java.lang.Exception) {
            }

        }) {
            // A null parse result is turned into an empty list, so onCollectRecordsLoaded never
            // receives null.
            val list = JsonUtils.fromJson(
                jsonList,
                CollectRecordListType().type
            ) as List<CollectRecordInfo>?
            list ?: emptyList<CollectRecordInfo>()
        }
    }

    companion object {

        private fun createIotManager(): IotManager {
            return IotManager()
        }
    }
}
