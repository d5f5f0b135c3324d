/*
 * Success handler that treats untyped response data as a list of T and passes it to handleRecords.
 */
package app.record

import app.http.FailureInterceptor as FailureListener
import com.lc.stl.http.HttpResponse

open class RecordListCallback<T> : FailureListener<Any>() {
    open fun handleRecord(record: T) {

    }

    open fun handleRecords(records: List<T>) {

    }

    override fun onSuccess(result: HttpResponse<Any>?) {
        super.onSuccess(result)
        // A null response or null data becomes an empty list.
        val records = result?.data() as List<T>? ?: emptyList()
        handleRecords(records)
    }
}
