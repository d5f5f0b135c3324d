/*
 * Declares record queries: two bitmap queries that report through optional success, failure and
 * exception callbacks and return a Call, plus a blocking alarm-message query that returns a typed
 * list holder or null.
 */
package app.device4

import app.record.MessageRecordsCallback
import network.Call
import holder.RecordListHolder
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.bean.MessageQueryRecordReport
import com.mm.android.lc.http.request.CalreRioMaskRequest
import com.mm.android.lc.http.request.DeviceVeltaTixRequest
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.mediabizapi.CommonRecordInfo

interface RecordQueryApi {

    /**
     * Every callback defaults to null, so callers may omit any of them; the success callback gets
     * a BooleanArray and an optional string.
     */
    fun queryDeviceRecordBitmap(
        request: DeviceVeltaTixRequest,
        onSuccess: ((BooleanArray, String?) -> Unit)? = null,
        onFailure: ((HttpResponse<*>?) -> Unit)? = null,
        onException: ((Throwable?) -> Unit)? = null
    ): Call<Any>

    /**
     * Same callback shape as queryDeviceRecordBitmap, taking a CalreRioMaskRequest instead.
     */
    fun queryCalreRioBitmap(
        request: CalreRioMaskRequest,
        onSuccess: ((BooleanArray, String?) -> Unit)? = null,
        onFailure: ((HttpResponse<*>?) -> Unit)? = null,
        onException: ((Throwable?) -> Unit)? = null
    ): Call<Any>

    /**
     * 同步查询报警消息。
     */
    fun <T : CommonRecordInfo> queryAlarmMessageSync(
        request: QueryMessageRecordRequest,
        clazz: Class<T>,
        callback: MessageRecordsCallback? = null,
        recordQueryReport: MessageQueryRecordReport? = null
    ): RecordListHolder<T>?
}
