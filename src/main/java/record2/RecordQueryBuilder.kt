/*
 * Builds a condensed record list request covering one whole local day and hands it to TaskRunner.
 * The request uses the shared POST builder from RecordQueryProvider and the value 15000, and the
 * resulting Call is returned.
 */
package record2

import network.Call
import app.http.FailureInterceptor
import com.mm.lc.media.recordbase.http.QueryAllCondensedRecordListRequest
import com.mm.lc.media.recordbase.http.QueryAllCondensedRecordListResponse
import java.util.Calendar
import task.TaskRunner
import dateutil.DateUtils

object RecordQueryBuilder {

    fun queryRecords(
        count: String,
        deviceId: String?,
        productId: String?,
        queryDate: Long,
        repository: Array<String>,
        callback: FailureInterceptor<QueryAllCondensedRecordListResponse>?
    ): Call<Any> {
        // Example: a queryDate at 14:30 on some day gives a start of 00:00:00 and an end of
        // 23:59:59 of that same day, in the device's default time zone.
        val cal = Calendar.getInstance()
        cal.timeInMillis = queryDate
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val startTime = DateUtils.format(cal.timeInMillis,"yyyy-MM-dd HH:mm:ss")
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        cal.set(Calendar.MILLISECOND, 0)
        val endTime = DateUtils.format(cal.timeInMillis,"yyyy-MM-dd HH:mm:ss")
        // A null productId or deviceId is sent as an empty string.
        return TaskRunner.execute(
            "QueryAllCondensedRecordList",
            "QueryAllCondensedRecordList",
            RecordQueryProvider.queryRequest,
            QueryAllCondensedRecordListRequest(
                count,
                productId ?: "",
                deviceId ?: "",
                startTime!!,
                endTime!!,
                repository = repository,
            ),
            15000,
            callback
        )
    }

}
