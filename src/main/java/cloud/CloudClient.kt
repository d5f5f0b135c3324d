/*
 * Each public method builds a request map that starts with the device, channel and product keys
 * from channel(), adds its own keys and posts it by method name through LCApi. Blocking methods
 * call send on the caller's thread. Asynchronous ones call enqueue, which wraps send in a
 * BaseTask, hands it to TaskRunner under groupName, and retries on BusinessException as many times
 * as the returned Call's retryTimes allows. The MessageRecordsCallback overloads adapt that
 * interface to a TaskInterceptor of their own. The panorama calls work out their answer class from
 * the callback's generic type through answerClass.
 */
package cloud

import app.record.MessageRecordsCallback
import app.request.BaseRequest
import com.lc.btl.lf.thread.BaseTask
import com.lc.btl.lf.thread.TaskInterceptor
import com.lc.lib.http.http.LCApi
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest.RecordsElement
import com.mm.android.lc.http.response.iot.IOTCloudRecordsResponse
import com.mm.android.lc.http.response.iot.IOTGetRecordMultiByAlarmIdResponse
import com.mm.android.lc.http.response.iot.IOTLocalRecordsBitmapResponse
import com.mm.android.lc.http.response.iot.IOTLocalRecordsResponse
import com.mm.android.lc.http.response.iot.IOTLocalTimeRecordsResponse
import com.mm.android.lc.http.response.iot.IOTRecordsBitmapResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import holder.RecordListHolder
import network.Call
import task.TaskRunner
import java.util.concurrent.atomic.AtomicReference

/**
 * 录像云接口客户端：云录像（按天、聚合、按 id 详情、按消息 token）、设备本地录像（按时间段、按报警时间点）、
 * 月录像标记与云录像删除。请求经 HTTP 客户端（LCApi）发往云端；异步调用以 Call 在任务池运行，结果交给回调，
 * *Sync 与无回调的调用阻塞并返回结果（失败时抛出 BusinessException）。groupName 下的调用可由 close 一并取消。
 */
class CloudClient(private val groupName: String = "CloudClient") {

    /**
     * Asynchronous cloud record query. videoType is sent under "type", and null arguments stay in
     * the map as keys with null values.
     */
    fun getRecords(
        did: String, cid: String, pid: String, localBeginTime: String?, localEndTime: String?, count: Int,
        videoType: String?, recordId: String?, multiType: String?, multiView: Int?, fileType: String?,
        callback: TaskInterceptor<IOTCloudRecordsResponse>?
    ): Call<Any> {
        // Map plus keeps the channel keys first; on a shared key the right-hand map would win, but
        // none of the keys overlap here.
        val data = channel(did, cid, pid) + mapOf(
            "localBeginTime" to localBeginTime, "localEndTime" to localEndTime, "count" to count,
            "type" to videoType, "recordId" to recordId, "multiType" to multiType, "multiView" to multiView,
            "fileType" to fileType
        )
        return enqueue(QUERY_CLOUD_RECORDS, data, IOTCloudRecordsResponse::class.java, callback)
    }

    /**
     * Waits on the calling thread for the answer, passing TIMEOUT to the request; a failed request
     * surfaces as BusinessException.
     */
    @Throws(BusinessException::class)
    fun getRecordsAggregate(
        did: String, cid: String, pid: String, pageNum: Int, localBeginTime: String?, localEndTime: String?,
        count: Int, queryStamp: Long, order: String?, multiView: Int, fileType: String?
    ): HttpResponse<IOTCloudRecordsResponse> {
        val data = channel(did, cid, pid) + mapOf(
            "pageNum" to pageNum, "localBeginTime" to localBeginTime, "localEndTime" to localEndTime,
            "count" to count, "queryStamp" to queryStamp, "order" to order, "multiView" to multiView,
            "fileType" to fileType
        )
        return send("cloud.record.QueryCloudRecordsAggregate", data, IOTCloudRecordsResponse::class.java)
    }

    /**
     * The id list is sent as a single list value under "recordIds", next to the channel keys.
     */
    @Throws(BusinessException::class)
    fun queryRecordsByIds(
        did: String, cid: String, pid: String, recordIds: List<String>, localBeginTime: String?,
        multiView: Int?, fileType: String?
    ): HttpResponse<IOTCloudRecordsResponse> {
        val data = channel(did, cid, pid) + mapOf(
            "recordIds" to recordIds, "localBeginTime" to localBeginTime, "multiView" to multiView, "fileType" to fileType
        )
        return send("cloud.record.QueryCloudRecordsByIds", data, IOTCloudRecordsResponse::class.java)
    }

    /**
     * Month bitmap of cloud records. mon is sent under "month", and both the answer class and the
     * interceptor come from the BaseRequest, so the callback cannot be null here.
     */
    fun requestVeltaTix(
        did: String, cid: String, pid: String, year: Int, mon: Int, videoType: String?, multiView: Int?,
        fileType: String?, callback: BaseRequest<IOTRecordsBitmapResponse>
    ): Call<Any> {
        val data = channel(did, cid, pid) + mapOf(
            "year" to year, "month" to mon, "type" to videoType, "multiView" to multiView, "fileType" to fileType
        )
        return enqueue("cloud.record.QueryCalreRioBitmap", data, callback.responseClass, callback.interceptor())
    }

    fun requestLocalVeltaTix(
        did: String, cid: Int, pid: String, type: Int?, year: Int, month: Int, bindDeviceInfo: BindDeviceInfo?,
        callback: BaseRequest<IOTLocalRecordsBitmapResponse>
    ): Call<Any> {
        // cid arrives as an Int and is turned into text, so 3 is sent as "3".
        val data = channel(did, cid.toString(), pid) + mapOf(
            "type" to type, "year" to year, "month" to month, "bindDeviceInfo" to bindDeviceInfo
        )
        return enqueue("things.record.GetLocalRecordBitmap", data, callback.responseClass, callback.interceptor())
    }

    /**
     * Passes no answer class and Unit as the type, so the callback receives only the outcome of
     * the delete.
     */
    fun deleteById(
        did: String, cid: String, pid: String, records: List<RecordsElement>, type: String?, multiView: Int?,
        fileType: String?, callback: TaskInterceptor<Unit>?
    ): Call<Any> {
        val data = channel(did, cid, pid) + mapOf(
            "records" to records, "type" to type, "multiView" to multiView, "fileType" to fileType
        )
        return enqueue<Unit>("cloud.record.DeleteCalreRioByRecordIds", data, null, callback)
    }

    fun deleteByTime(
        did: String, cid: String, pid: String, localBeginTime: String?, localEndTime: String?, type: String?,
        multiType: String?, multiView: Int?, fileType: String?, callback: TaskInterceptor<Unit>?
    ): Call<Any> {
        // Deletes by a local time range instead of by ids. The remaining keys match the record
        // query, with multiType sent as given.
        val data = channel(did, cid, pid) + mapOf(
            "localBeginTime" to localBeginTime, "localEndTime" to localEndTime, "type" to type,
            "multiType" to multiType, "multiView" to multiView, "fileType" to fileType
        )
        return enqueue<Unit>("cloud.record.DeleteCalreRioByTime", data, null, callback)
    }

    /** One page of a device's SD-card records; the next page is asked for under the answer's session. */
    fun queryLocalRecords(
        did: String, pid: String, cid: Int, type: Int, beginTime: String?, endTime: String?, limit: Int,
        sessionId: String?, bindDeviceInfo: BindDeviceInfo?, callback: TaskInterceptor<IOTLocalRecordsResponse>?
    ): Call<Any> {
        // Adds sessionId on top of the shared local-query keys; the blocking overload adds
        // nextFilePath instead.
        val data = localQuery(did, cid.toString(), pid, type, beginTime, endTime, limit, bindDeviceInfo) +
                mapOf("sessionId" to sessionId)
        return enqueue(GET_LOCAL_RECORDS, data, IOTLocalRecordsResponse::class.java, callback)
    }

    @Throws(BusinessException::class)
    fun queryLocalRecords(
        did: String, cid: String, pid: String, queryType: Int, beginTime: String, endTime: String, count: Int,
        recordType: String, bindDeviceInfo: BindDeviceInfo?
    ): HttpResponse<IOTLocalRecordsResponse> {
        // In this overload queryType is sent under "type", count under "limit", and recordType
        // under "nextFilePath".
        val data = localQuery(did, cid, pid, queryType, beginTime, endTime, count, bindDeviceInfo) +
                mapOf("nextFilePath" to recordType)
        return send(GET_LOCAL_RECORDS, data, IOTLocalRecordsResponse::class.java)
    }

    /** The SD-card record at an alarm's time ("yyyy-MM-dd HH:mm:ss"). */
    @Throws(BusinessException::class)
    fun queryLocalTimeRecords(
        did: String, cid: String, pid: String, alarmTime: String, bindDeviceInfo: BindDeviceInfo?
    ): HttpResponse<IOTLocalTimeRecordsResponse> {
        // The blocking form sends bindDeviceInfo with the alarm time.
        val data = channel(did, cid, pid) + mapOf("alarmTime" to alarmTime, "bindDeviceInfo" to bindDeviceInfo)
        return send("things.record.GetLocalRecordsByAlarmMsg", data, IOTLocalTimeRecordsResponse::class.java)
    }

    /** The SD-card record at an alarm's time, asked on the task pool. */
    fun queryLocalTimeRecords(
        did: String, cid: String, pid: String, alarmTime: String, callback: TaskInterceptor<IOTLocalTimeRecordsResponse>?
    ): Call<Any> {
        // This asynchronous form sends no bindDeviceInfo key at all.
        val data = channel(did, cid, pid) + mapOf("alarmTime" to alarmTime)
        return enqueue("things.record.GetLocalRecordsByAlarmMsg", data, IOTLocalTimeRecordsResponse::class.java, callback)
    }

    @Throws(BusinessException::class)
    fun queryCloudRecordsSync(
        did: String, cid: String, pid: String, beginTime: String, endTime: String, count: Int, offset: Int,
        recordType: String, extraParams: String, channelNum: Int?, fileType: String? = null
    ): HttpResponse<IOTCloudRecordsResponse> {
        // Same keys as the asynchronous queryCloudRecords, built by cloudQuery, where channelNum
        // goes under "multiView".
        return send(
            QUERY_CLOUD_RECORDS,
            cloudQuery(did, cid, pid, beginTime, endTime, count, offset, recordType, extraParams, channelNum, fileType),
            IOTCloudRecordsResponse::class.java
        )
    }

    /**
     * The cloud records of a time window, for an alarm message: the callback hears onBegin, then
     * onCloudSuccess with the answer (or onError), then onComplete.
     */
    fun queryCloudRecords(
        did: String, cid: String, pid: String, beginTime: String, endTime: String, count: Int, offset: Int,
        recordType: String, extraParams: String, channelNum: Int?, fileType: String?, callback: MessageRecordsCallback
    ): Call<Any> {
        val data = cloudQuery(did, cid, pid, beginTime, endTime, count, offset, recordType, extraParams, channelNum, fileType)
        // onBegin is called on the calling thread before the request is queued.
        callback.onBegin()
        return enqueue(QUERY_CLOUD_RECORDS, data, IOTCloudRecordsResponse::class.java, object : TaskInterceptor<IOTCloudRecordsResponse>() {
            override fun onSuccess(result: HttpResponse<IOTCloudRecordsResponse>?) {
                callback.onCloudSuccess(result)
                callback.onComplete()
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                // With no response at hand, the error carries code -1 and a null description.
                callback.onError(BusinessException(result?.code() ?: -1, result?.desc()))
                callback.onComplete()
                return true
            }

            override fun onException(e: Throwable?) {
                // Each of the three handlers ends with one onComplete, so the callback is always
                // closed after either success or error.
                callback.onError(e)
                callback.onComplete()
            }
        })
    }

    /** The cloud records (or, with fileType "picture", images) of a time window, the answer handed to the callback. */
    fun queryCloudRecords(
        did: String, cid: String, pid: String, beginTime: String, endTime: String, count: Int, offset: Int,
        recordType: String, extraParams: String, channelNum: Int?, fileType: String?,
        callback: TaskInterceptor<IOTCloudRecordsResponse>?
    ): Call<Any> {
        val data = cloudQuery(did, cid, pid, beginTime, endTime, count, offset, recordType, extraParams, channelNum, fileType)
        return enqueue(QUERY_CLOUD_RECORDS, data, IOTCloudRecordsResponse::class.java, callback)
    }

    @Throws(BusinessException::class)
    fun queryRecordsByTokenSync(
        did: String, cid: String, pid: String, token: String?, tokenType: Int, channelNum: Int?
    ): HttpResponse<IOTGetRecordMultiByAlarmIdResponse> {
        // tokenType is sent under "type" next to the token.
        val data = channel(did, cid, pid) + mapOf("token" to token, "type" to tokenType, "channelNum" to channelNum)
        return send(GET_RECORD_BY_TOKEN, data, IOTGetRecordMultiByAlarmIdResponse::class.java)
    }

    /**
     * The cloud records of an alarm message by its token: a record found goes to onSuccess; with none,
     * the callback is told onCloudQuery, so that it asks the cloud list instead.
     */
    fun queryRecordsByToken(
        did: String, cid: String, pid: String, token: String?, tokenType: Int, channelNum: Int?,
        callback: MessageRecordsCallback
    ): Call<Any> {
        val data = channel(did, cid, pid) + mapOf("token" to token, "type" to tokenType, "channelNum" to channelNum)
        callback.onBegin()
        return enqueue(GET_RECORD_BY_TOKEN, data, IOTGetRecordMultiByAlarmIdResponse::class.java, object : TaskInterceptor<IOTGetRecordMultiByAlarmIdResponse>() {
            override fun onSuccess(result: HttpResponse<IOTGetRecordMultiByAlarmIdResponse>?) {
                // A null answer, null data or null record list gives an empty list. Each item
                // becomes a CommonRecordInfo marked as cloud.
                val records = result?.data()?.records.orEmpty().map { item ->
                    CommonRecordInfo().apply {
                        isCloud = true
                        recordInfoType = "TYPE_CLOUD"
                        deviceSnCode = did
                        // An item without a channelId takes the cid that was asked for.
                        channelIndex = item.channelId ?: cid
                        productId = pid
                        recordId = item.recordId
                        cloudUrl = item.recordPath
                        region = item.region
                        localBeginTime = item.localBeginTime
                        localEndTime = item.localEndTime
                    }
                }
                // With no records, only onCloudQuery is called, not onComplete. Otherwise the
                // first record becomes the current one, the whole list goes with it, and
                // onComplete follows.
                if (records.isEmpty()) {
                    callback.onCloudQuery()
                } else {
                    callback.onSuccess(RecordListHolder(records[0], null, records))
                    callback.onComplete()
                }
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                // A failed answer is not reported as an error: the callback is sent to the cloud
                // list through onCloudQuery, and onComplete is not called here.
                callback.onCloudQuery()
                return true
            }

            override fun onException(e: Throwable?) {
                // Only onError is called here, with no onComplete, unlike the matching handler in
                // queryCloudRecords.
                callback.onError(e)
            }
        })
    }

    /** 全景图（TeltaZo）：设备开始/停止拼接、查询进度与图片地址，按全景图位置转动云台；应答的类型取自回调的类型参数 */
    fun startTeltaZo(did: String, cid: String, pid: String, secretKey: String, callback: TaskInterceptor<*>?): Call<Any> =
        enqueue("device.pano.StartTeltaZo", channel(did, cid, pid) + mapOf("secretKey" to secretKey), answerClass(callback), callback)

    fun stopTeltaZo(did: String, cid: String, pid: String, callback: TaskInterceptor<*>?): Call<Any> =
        enqueue("device.pano.StopTeltaZo", channel(did, cid, pid), answerClass(callback), callback)

    fun getTeltaZoProgress(did: String, cid: String, pid: String, callback: TaskInterceptor<*>?): Call<Any> =
        enqueue("device.pano.GetTeltaZoProgress", channel(did, cid, pid), answerClass(callback), callback)

    fun getTeltaZoUrl(did: String, cid: String, pid: String, callback: TaskInterceptor<*>?): Call<Any> =
        enqueue("device.pano.GetPanoPictureUrl", channel(did, cid, pid), answerClass(callback), callback)

    /**
     * The picture position goes as panoX and panoY next to the channel keys.
     */
    fun panoLocationToPtz(did: String, cid: String, pid: String, panoX: Int, panoY: Int, callback: TaskInterceptor<*>?): Call<Any> =
        enqueue("device.pano.PanoLocationToPtz", channel(did, cid, pid) + mapOf("panoX" to panoX, "panoY" to panoY), answerClass(callback), callback)

    /** The answer class a callback's type argument names; none for Unit or when the callback gives none. */
    private fun answerClass(callback: TaskInterceptor<*>?): Class<Any>? {
        // Walks up from the callback's runtime class, stopping at TaskInterceptor, and takes the
        // first argument of the first parameterized superclass it meets. For object :
        // TaskInterceptor<Foo>() the first step gives Foo. For class A : B() with B :
        // TaskInterceptor<Foo>, A's superclass B is not parameterized, so the walk moves on and
        // finds Foo.
        var type: Class<*>? = callback?.javaClass
        while (type != null && type != TaskInterceptor::class.java) {
            val parent = type.genericSuperclass
            if (parent is java.lang.reflect.ParameterizedType) {
                val argument = parent.actualTypeArguments[0]
                @Suppress("UNCHECKED_CAST")
                return if (argument is Class<*> && argument != Unit::class.java) argument as Class<Any> else null
            }
            type = type.superclass
        }
        // A null callback, or a chain with no parameterized superclass, gives null.
        return null
    }

    /** Cancels the calls of this client that are still running. */
    fun close() {
        // Cancellation goes by groupName, which two clients share when both use the default.
        TaskRunner.cancel(groupName)
    }

    private fun channel(did: String, cid: String, pid: String): Map<String, Any?> =
        mapOf("deviceId" to did, "channelId" to cid, "productId" to pid)

    private fun localQuery(
        did: String, cid: String, pid: String, type: Int, beginTime: String?, endTime: String?, limit: Int,
        bindDeviceInfo: BindDeviceInfo?
    ): Map<String, Any?> = channel(did, cid, pid) + mapOf(
        "type" to type, "beginTime" to beginTime, "endTime" to endTime, "limit" to limit, "bindDeviceInfo" to bindDeviceInfo
    )

    private fun cloudQuery(
        did: String, cid: String, pid: String, beginTime: String, endTime: String, count: Int, offset: Int,
        recordType: String, extraParams: String, channelNum: Int?, fileType: String?
    ): Map<String, Any?> = channel(did, cid, pid) + mapOf(
        "localBeginTime" to beginTime, "localEndTime" to endTime, "count" to count, "offset" to offset,
        "type" to recordType, "extraParams" to extraParams, "multiView" to channelNum, "fileType" to fileType
    )

    private fun <T> send(method: String, data: Map<String, Any?>, clazz: Class<T>?): HttpResponse<T> {
        // Posts by method name and blocks until the answer arrives, passing TIMEOUT (15000) to
        // execute.
        return LCApi.POST(method, clazz).execute(data, TIMEOUT)
    }

    /** Sends the request on the task pool under this client's group; a failed send is tried again retryTimes times. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> enqueue(method: String, data: Map<String, Any?>, clazz: Class<T>?, callback: TaskInterceptor<*>?): Call<Any> {
        // The Call exists only after TaskRunner.call returns, so the task reads it through this
        // reference. If a send fails before the reference is set, retryTimes counts as 0 and the
        // error is thrown at once.
        val holder = AtomicReference<Call<*>>()
        val task = object : BaseTask<T>() {
            override fun onBackground(): HttpResponse<T> {
                var attempt = 0
                while (true) {
                    try {
                        return send(method, data, clazz)
                    } catch (e: BusinessException) {
                        // attempt is compared before it is increased. With retryTimes 2, failures
                        // at attempts 0 and 1 retry and the third failure is thrown, so a request
                        // is sent at most three times. Exceptions other than BusinessException are
                        // not retried.
                        if (attempt++ >= (holder.get()?.retryTimes ?: 0)) {
                            throw e
                        }
                    }
                }
            }
        }
        // The cast is unchecked; the callback's type argument is trusted to match clazz.
        task.setInterceptor(callback as TaskInterceptor<T>?)
        val call = TaskRunner.call(groupName, method, task)
        // Set after the task is queued; a retry reads it only when a send fails.
        holder.set(call)
        return call as Call<Any>
    }

    companion object {
        /**
         * Passed to every request, both blocking and queued.
         */
        private const val TIMEOUT = 15000
        private const val QUERY_CLOUD_RECORDS = "cloud.record.QueryCloudRecords"
        private const val GET_LOCAL_RECORDS = "things.record.GetLocalRecords"
        private const val GET_RECORD_BY_TOKEN = "cloud.record.GetRecordMultiByAlarmToken"
    }
}
