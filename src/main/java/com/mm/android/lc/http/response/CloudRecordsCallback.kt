/*
 * Handles a cloud record list response and delivers the single record chosen for request.time.
 * RecordQueryHelper.fillRecords fills a record list and two maps in place and returns a count. The
 * chosen record is paired with the policy map entry found under its pairKey. Every other outcome
 * of onSuccess delivers null rather than an error.
 */
package com.mm.android.lc.http.response

import app.calrerio.RecordQueryHelper
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.lc.http.response.iot.IOTCloudRecordsResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import holder.RecordListHolder
import app.http.FailureInterceptor
import record.RecordQueryListener

/**
 * 获取云录像列表
 */
class CloudRecordsCallback(
    private val request: QueryMessageRecordRequest,
    private val recordClass: Class<*>,
    private val logger: PtzLogger,
    private val callback: RecordQueryListener?
) : FailureInterceptor<IOTCloudRecordsResponse>() {
    override fun onSuccess(response: HttpResponse<IOTCloudRecordsResponse>) {
        super.onSuccess(response)
        if (response.isSuccess) {
            val policyRecordInfos: MutableMap<String, HashMap<*, *>> = HashMap()
            val realRecordInfos = mutableMapOf<String, HashMap<*, *>>()
            val recordInfos: MutableList<CommonRecordInfo> = ArrayList()
            // A missing cloudImageRequest stream type defaults to 1.
            val recordCount = RecordQueryHelper.fillRecords(
                request.did,
                request.cid,
                request.pid,
                recordClass,
                recordInfos,
                policyRecordInfos,
                realRecordInfos,
                (response.data() as IOTCloudRecordsResponse?)?.Records,
                request.cloudImageRequest?.streamType ?: 1
            )
            if (recordCount > 0) {
                // The map lookup yields null when no entry was stored under the record's pairKey.
                val bestRecordInfo = PtzLogger.findClosestRecord(logger, recordInfos, request.time)
                if (bestRecordInfo != null) {
                    callback?.onRecordsLoaded(
                        RecordListHolder(
                            bestRecordInfo,
                            policyRecordInfos[bestRecordInfo.pairKey]
                        )
                    )
                    return
                }
            }
        }
        // An unsuccessful response, a zero count and no chosen record all lead here.
        callback?.onRecordsLoaded(null)
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        callback?.onFailure(result)
        return super.onFailure(result)
    }

    override fun onException(t: Throwable) {
        super.onException(t)
        callback?.onException(t)
    }

}
