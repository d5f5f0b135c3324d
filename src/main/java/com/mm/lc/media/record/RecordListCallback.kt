/*
 * Takes the records list out of a condensed record list response and passes it to the given
 * callback, after the base interceptor's own success handling has run.
 */
package com.mm.lc.media.record

import app.http.FailureInterceptor

import com.lc.stl.http.HttpResponse
import com.mm.lc.media.recordbase.http.QueryAllCondensedRecordListResponse
import com.mm.lc.media.recordbase.http.Record

internal class RecordListCallback(
    private val callback: (List<Record?>?) -> Unit
) : FailureInterceptor<QueryAllCondensedRecordListResponse>() {
    
    override fun onSuccess(result: HttpResponse<QueryAllCondensedRecordListResponse>?) {
        super.onSuccess(result)
        val response: QueryAllCondensedRecordListResponse? = result?.data()
        val recordList: List<Record?>? = response?.records
        // The callback runs even when the result, its data or its records is null, and in that
        // case it receives null.
        callback.invoke(recordList)
    }
}
