package record

import com.lc.stl.http.HttpResponse
import holder.RecordListHolder

/**
 * Hears how a query for a message's record ends: the record found (null when there is none), a refused
 * request or an exception; the cloud and local-time fallbacks and an empty answer are told on the way.
 */
interface RecordQueryListener {
    fun onRecordsLoaded(holder: RecordListHolder<*>?)

    fun onFailure(result: HttpResponse<*>?)

    fun onException(t: Throwable?)

    fun onCloudFallback() {
    }

    fun onLocalTimeLoading() {
    }

    fun onLocalTimeFallback() {
    }

    fun onNoRecords() {
    }
}
