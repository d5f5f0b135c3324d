/*
 * Handles the reply to a cloud record query and turns it into one record for the callback. On a
 * successful reply, RecordQueryHelper fills a record list and two lookup maps. The record closest
 * to the request time is then passed on inside a RecordListHolder. If the reply fails, yields no
 * records or has no closest record, the code falls back to a local-time query when the request
 * carries one, and otherwise reports null. The shared query object stores that follow-up call as
 * its current call.
 */
package com.mm.android.lc.http.response

import app.calrerio.RecordQueryHelper
import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.lc.http.response.iot.IOTCloudRecordsResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import app.record.CloudRecordsCallback
import holder.RecordListHolder

class QueryRecordsCallback(
    private val request: QueryMessageRecordRequest,
    private val clazz: Class<*>,
    private val query: MessageRecordQuery,
    private val callback: CloudRecordsCallback?
) : FailureInterceptor<IOTCloudRecordsResponse>() {
    /**
     * The superclass handles the exception before the callback is told.
     */
    override fun onException(t: Throwable?) {
        super.onException(t)
        this.callback?.onException(t)
    }

    /**
     * Unlike onException, the callback is notified first, and the returned flag comes from the
     * superclass.
     */
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        this.callback?.onFailure(result)
        return super.onFailure(result)
    }

    override fun onSuccess(response: HttpResponse<IOTCloudRecordsResponse>) {
        super.onSuccess(response)
        if (response.isSuccess()) {
            // Record maps: fileRangeMap is read by a record's pairKey and parseMap by the record
            // itself. The LinkedHashMap keeps the order in which entries are added.
            val fileRangeMap = HashMap<Any, Any>()
            val parseMap = LinkedHashMap<Any, Any>()
            val records = ArrayList<CommonRecordInfo>()
            // Only a positive result goes on to pick a record. A null response body passes null
            // records, and a missing cloud request or limit uses a limit of 1.
            if (RecordQueryHelper.fillRecordMaps(
                    this.request.getDid(),
                    this.request.getCid(),
                    this.request.getPid(),
                    this.clazz,
                    records,
                    fileRangeMap,
                    parseMap,
                    if (response.data() != null) (response.data() as IOTCloudRecordsResponse).Records else null,
                    this.request.getCloudRequest()?.getLimit() ?: 1
                ) > 0
            ) {
                // Chooses the record nearest the request time; a null result drops through to the
                // fallback below.
                val record =
                    MessageRecordQuery.findClosestRecord(
                        this.query,
                        records,
                        this.request.getTime()
                    )
                if (record != null) {
                    this.callback?.onRecordsLoaded(
                        RecordListHolder(
                            record,
                            fileRangeMap[record!!.pairKey] as HashMap<*, *>?,
                            parseMap[record] as List<*>?
                        )
                    )
                    // Returning here stops the local-time fallback from also running after a
                    // record was delivered.
                    return
                }
            }
        }
        // Reached on a failed reply, a zero result from fillRecordMaps, or no closest record.
        if (this.request.getLocalTimeRequest() != null) {
            if (this.callback != null) {
                // The callback learns that loading continues before the local-time request is
                // sent.
                this.callback.onLocalTimeLoading()
            }
            // The new call is stored on the query, and its LocalTimeRecordsCallback gets the same
            // request, callback and class.
            MessageRecordQuery.setCurrentCall(
                this.query,
                MessageRecordQuery.getApiClient(this.query).queryLocalTimeRecords(
                    this.request.getDid(),
                    this.request.getCid().toString(),
                    this.request.getPid(),
                    this.request.getLocalTimeRequest()?.getTimeZone() ?: "",
                    LocalTimeRecordsCallback(
                        this.query,
                        this.request,
                        this.callback,
                        this.clazz
                    )
                )
            )
        } else if (this.callback != null) {
            // With no local-time request, null tells the callback that no record was found.
            this.callback.onRecordsLoaded(null)
        }
    }
}
