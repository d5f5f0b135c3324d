/*
 * Fetches cloud records for one day, page by page, and reports them to an IotCloudRecordsCallback
 * once paging stops. fetchByDay creates empty collections and starts fetchRecords. queryRecords
 * merges each successful page into those shared collections through RecordQueryHelper. When a page
 * looks full, the request's end time is moved before a boundary record and fetchRecords runs again
 * with the same collections. Failures and exceptions go straight to the callback and end the
 * paging.
 */
package com.mm.android.lc.http.response

import network.Call
import app.calrerio.RecordQueryHelper
import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.CloudBaseRecordsRequest
import com.mm.android.lc.http.request.CloudRecordsByDayRequest
import com.mm.android.lc.http.response.iot.IOTCloudRecordsResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import app.record.IotCloudRecordsCallback
import cloud.CloudClient
import dateutil.DateUtils

/**
 * 获取云录像
 */
class CloudRecordsFetcher {

    private val client by lazy { createClient() }

    private fun createClient(): CloudClient = CloudClient()

    /**
     * Replaced by the Call of each new page, so it tracks the page in flight; the value fetchByDay
     * returns is only the first page's Call.
     */
    var pendingRequest: Call<Any>? = null


    /**
     * 一天录像查询
     *  注意，本方法按一天录像的方式查询
     */
    fun <T : CommonRecordInfo> fetchByDay(
        request: CloudRecordsByDayRequest,
        clazz: Class<T>,
        callback: IotCloudRecordsCallback<T>?
    ): Call<Any>? {
        // Each day query starts with fresh, empty result collections, and fetchAll is true, so
        // paging goes on until a page stops it.
        pendingRequest = fetchRecords(request, clazz, true, arrayListOf<T>(), hashMapOf(), linkedMapOf(), callback)
        return pendingRequest
    }

    /**
     * 条件录像查询
     * @param fetchAll true:根据条件[request] 一直查询，等查完条件内所有记录后回调
     */
    private fun <T : CommonRecordInfo> fetchRecords(
        request: CloudBaseRecordsRequest,
        clazz: Class<T>,
        fetchAll: Boolean,
        recordInfos: ArrayList<T>,
        pairRecordInfos: HashMap<String, HashMap<String, T>>,
        multiRecords: LinkedHashMap<T, List<T>>,
        callback: IotCloudRecordsCallback<T>?
    ): Call<Any>? {

        val recordCallback = object :
            FailureInterceptor<IOTCloudRecordsResponse>() {

            override fun onSuccess(result: HttpResponse<IOTCloudRecordsResponse>?) {
                super.onSuccess(result)
                val count = queryRecords(request, clazz, recordInfos, pairRecordInfos, multiRecords, result?.data()?.Records)
                // Paging continues only when count is a nonzero multiple of request.count and this
                // page had records; with request.count 100, a count of 100 or 200 fetches again,
                // while 0 or 137 finishes.
                if (fetchAll && count != 0 && count % request.count == 0 && !result?.data()?.Records.isNullOrEmpty()) {
                    // The next window ends 1000 below the parsed begin time of the first record
                    // when listOrder is true, otherwise of the last record, so that record is not
                    // fetched again.
                    request.endTime = if (request.listOrder)
                        DateUtils.parseTime(result!!.data()!!.Records[0].LocalBeginTime) - 1000
                    else {
                        DateUtils.parseTime(result!!.data()!!.Records[result.data()!!.Records.size - 1].LocalBeginTime) - 1000
                    }


                    // getRecords sends localEndTime, not endTime, so it must be re-derived before
                    // the next page is requested.
                    request.localEndTime = DateUtils.formatTime(request.endTime)
                    // The same request object and collections are reused, so each page changes the
                    // caller's request and adds to earlier results.
                    pendingRequest = fetchRecords(
                        request,
                        clazz,
                        fetchAll,
                        recordInfos,
                        pairRecordInfos,
                        multiRecords,
                        callback
                    )
                } else {
                    // Reached on the final page, including an empty one; both handlers receive the
                    // same accumulated recordInfos.
                    callback?.handlePairRecords(recordInfos, pairRecordInfos)
                    callback?.handleMultiPairRecords(recordInfos, multiRecords)
                }
            }

            override fun onException(t: Throwable?) {
                super.onException(t)
                callback?.onException(t)
            }

            // The caller's handler runs before the superclass produces the Boolean result.
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                callback?.onFailure(result)
                return super.onFailure(result)
            }
        }.setShowFailureMessage(callback?.shouldShowFailure() ?: true)
        return client.getRecords(
            request.did, request.cid.toString(), request.pid,
            request.localBeginTime, request.localEndTime, request.count,
            request.videoType, request.recordId,
            request.multiType, request.multiView, request.fileType, recordCallback
        )?.apply {
            // Applies only when getRecords returns a Call; a null return skips this and is passed
            // back as is.
            retryTimes = 2
        }
    }

    /**
     * 查询录像
     */
    private fun <T : CommonRecordInfo> queryRecords(
        request: CloudBaseRecordsRequest,
        clazz: Class<T>,
        recordInfos: ArrayList<T>,
        pairRecordInfos: HashMap<String, HashMap<String, T>>,
        multiRecords: LinkedHashMap<T, List<T>>,
        records: List<IOTCloudRecordsResponse.IOTRecordInfo>?
    ): Int {
        // A request without multiView is treated as multiView 1.
        return RecordQueryHelper.query(
            request.did,
            request.cid, request.pid, clazz, recordInfos,
            pairRecordInfos, multiRecords, records, request.multiView ?: 1, request.fileType, request.listOrder
        )
    }


}
