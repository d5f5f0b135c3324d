/*
 * Loads the list of unbound devices and pages through their cloud records, keeping the latest
 * device response and the record request in flight. fetchDeviceList stores the parsed response
 * before handing it to the success callback. reloadRecords starts a record chain with an empty
 * map. Each page's RecordPageCallback merges into that one map and, while pages come back full,
 * queries the next page and stores it as recordTask, so cancelTasks or a new reload stops
 * whichever page is current.
 */
package syvenix

import merge.RecordMerger
import network.Call
import app.http.FailureInterceptor
import com.lc.btl.lf.http.HttpRequestBuilder
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import com.mm.lc.media.syvenix.bean.IOTCloudRecycleRecordsResponse
import com.mm.lc.media.syvenix.bean.IOTSyveNixDeviceResponse
import com.mm.lc.media.syvenix.presenter.request.IOTRecycleRecordsRequest
import task.TaskRunner

class SyveNixPresenter {
    /**
     * Kept so that cancelTasks can stop the device list request.
     */
    private var deviceTask: Call<Any>? = null
    /**
     * Points at the newest page of the running record chain; each follow-up page replaces it
     * through setRecordTask.
     */
    private var recordTask: Call<Any>? = null
    private var deviceResponse: IOTSyveNixDeviceResponse? = null

    /**
     * A task that was never started is null and is skipped.
     */
    fun cancelTasks() {
        recordTask?.cancel(true)
        deviceTask?.cancel(true)
    }

    fun getDeviceResponse(): IOTSyveNixDeviceResponse? {
        return deviceResponse
    }

    fun setQueryDate(queryDate: Long) {
    }

    /**
     * On success the response data, which may be null, is stored before successCallBack gets it,
     * so getDeviceResponse returns the same value afterwards. On failure, failCallBack gets the
     * response code, or 0 when there is no response, before the base handling runs.
     */
    fun fetchDeviceList(
        successCallBack: (IOTSyveNixDeviceResponse?) -> Unit,
        failCallBack: (Int) -> Unit
    ) {
        val builder: HttpRequestBuilder<IOTSyveNixDeviceResponse> =
            LCApi.POST<IOTSyveNixDeviceResponse>(
                "device.composite.UnbindDeviceList",
                IOTSyveNixDeviceResponse::class.java
            )
        deviceTask = TaskRunner.execute("GetRecycleDeviceList", builder, null, 10000,
            object : FailureInterceptor<IOTSyveNixDeviceResponse>() {
                override fun onException(e: Throwable) {
                    super.onException(e)
                }

                override fun onSuccess(response: HttpResponse<IOTSyveNixDeviceResponse>?) {
                    super.onSuccess(response)
                    setDeviceResponse(response?.data())
                    successCallBack.invoke(deviceResponse)
                }

                override fun onFailure(response: HttpResponse<*>?): Boolean {
                    failCallBack.invoke(response?.code() ?: 0)
                    return super.onFailure(response)
                }

            })
    }

    /**
     * Drops any running chain and starts over with a fresh, empty map, so records from an earlier
     * reload never mix into this one. The returned Call covers only the first page; later pages
     * are tracked through recordTask.
     */
    fun <T : CommonRecordInfo> reloadRecords(
        request: IOTRecycleRecordsRequest,
        clazz: Class<T>,
        mutliVIew: Int,
        callback: RecordCallback<T>?
    ): Call<Any>? {
        val records = LinkedHashMap<T, List<T>>()
        recordTask?.cancel(true)
        recordTask = queryRecords(request, clazz, mutliVIew, records, callback)
        return recordTask
    }

    /**
     * Sends one page request. Its callback gets the same recordmap and this presenter, so a full
     * page can queue the next one. The second name adds the current millis, so successive page
     * requests are named differently.
     */
    fun <T : CommonRecordInfo> queryRecords(
        request: IOTRecycleRecordsRequest,
        clazz: Class<T>,
        mutliVIew: Int,
        recordmap: LinkedHashMap<T, List<T>>,
        callback: RecordCallback<T>?
    ): Call<Any> {
        val builder: HttpRequestBuilder<IOTCloudRecycleRecordsResponse> = LCApi.POST<IOTCloudRecycleRecordsResponse>(
            "cloud.record.QueryCloudRecordsByUnbind",
            IOTCloudRecycleRecordsResponse::class.java
        )
        return TaskRunner.executeWithBody(
            "GetRecycleRecordsList",
            "GetRecycleRecordsList" + "_" + System.currentTimeMillis(),
            builder,
            request,
            RecordPageCallback(
                request,
                clazz,
                recordmap,
                mutliVIew,
                this@SyveNixPresenter,
                callback
            )
        ).setPriority(2)
    }

    /**
     * Handles one page: it merges the page into records, then either reports the whole map or
     * requests the next page with the same request object.
     */
    class RecordPageCallback<T : CommonRecordInfo>(
        private val requestParams: IOTRecycleRecordsRequest,
        private val cls: Class<T>,
        private val records: LinkedHashMap<T, List<T>>,
        private val mType: Int,
        private val syveNixPresenter: SyveNixPresenter,
        private val mCallback: RecordCallback<T>?
    ) : FailureInterceptor<Any>() {
        override fun onException(e: Throwable) {
            super.onException(e)
        }

        /**
         * Forwards the failure to the caller's RecordCallback first; the chain ends here, and
         * onRecordsLoaded is not called.
         */
        override fun onFailure(response: HttpResponse<*>?): Boolean {
            mCallback?.onFailure(response)
            return super.onFailure(response)
        }

        override fun onSuccess(response: HttpResponse<Any>?) {
            super.onSuccess(response)
            // mergeRecords receives the shared map and this page's records (null when the response
            // has no data), and its returned count drives the stop test below. For example, with
            // count 20, a result of 40 and a non-empty page continues, while 35, 0 or an empty
            // page stops and reports the accumulated map. count must not be zero, since it is the
            // divisor.
            val newRecordCount = RecordMerger.mergeRecords(
                requestParams.deviceId,
                0,
                requestParams.productId,
                cls,
                records,
                (response?.data() as IOTCloudRecycleRecordsResponse?)?.records,
                mType
            )

            // Only a full, non-empty page means more records may follow
            if (newRecordCount == 0 || newRecordCount % requestParams.count != 0 ||
                (response?.data() as IOTCloudRecycleRecordsResponse?)?.records.isNullOrEmpty()
            ) {
                mCallback?.onRecordsLoaded(records)
                return
            }

            // The shadowing name refers to the same object, so the caller's request is changed in
            // place and reused for the next page.
            val requestParams = requestParams
            requestParams.localBeginTime = requestParams.localBeginTime
            // The next request differs only in localEndTime, which is set to the text of the last
            // record's localEndTime from this page.
            requestParams.localEndTime =
                ((response?.data() as IOTCloudRecycleRecordsResponse?)?.records?.lastOrNull()?.localEndTime).toString()

            // Storing the new Call lets cancelTasks and reloadRecords stop the chain at its
            // current page.
            syveNixPresenter.setRecordTask(
                syveNixPresenter.queryRecords(
                    requestParams,
                    cls,
                    mType,
                    records,
                    mCallback
                )
            )
        }
    }

    fun setRecordTask(task: Call<Any>?) {
        recordTask = task
    }

    fun setDeviceResponse(response: IOTSyveNixDeviceResponse?) {
        deviceResponse = response
    }
}
