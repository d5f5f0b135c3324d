package recordservice

import android.os.Handler
import app.device4.RecordManager
import app.record.IotCloudRecordsCallback
import app.record.IotLocalRecordsCallback
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.CloudRecordsByDayRequest
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.android.lc.http.request.DeleteCalreRioByTimeRequest
import com.mm.android.lc.http.request.DeviceRecordsByDayRequest
import com.mm.android.playmodule.entity.GetRecordResult
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import dateutil.DateUtils
import query.RecordQueryParams

/**
 * A record list's queries and deletes. Each answer goes to the handler given: what 1 with the result in
 * obj (a [GetRecordResult] page of the device's records, the cloud records, or true for a delete), what 2
 * with the error code in arg1.
 */
class RecordService {
    private val manager = RecordManager()

    /**
     * The device's SD-card records within the window (either end may be the later one), in the order the
     * window runs, at most count.
     */
    fun queryLocalRecords(params: RecordQueryParams, handler: Handler) {
        val reverse = params.startTime > params.endTime
        val from = minOf(params.startTime, params.endTime)
        val to = maxOf(params.startTime, params.endTime)
        val request = DeviceRecordsByDayRequest.Builder(params.deviceSnCode, params.channelIndex, "")
            .setDate(from).setLimit(params.count).setOrder(!reverse).setNeedReverseOrder(reverse).build()
        manager.queryDeviceRecordsByDay(request, RecordInfo::class.java, object : IotLocalRecordsCallback<RecordInfo>() {
            override fun handleSessionRecords(recordInfos: ArrayList<RecordInfo>, sessionId: String, reverseOrder: Boolean) {
                val page = recordInfos.filter { it.endTime >= from && it.startTime <= to }
                    .sortedBy { if (reverse) -it.startTime else it.startTime }.take(params.count)
                val result = GetRecordResult()
                result.recordInfos = page
                result.sessionId = sessionId
                handler.obtainMessage(1, result).sendToTarget()
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                handler.obtainMessage(2, result?.code() ?: 0, 0).sendToTarget()
                return super.onFailure(result)
            }
        }.setShowFailureMessage(false) as IotLocalRecordsCallback<RecordInfo>)
    }

    /** The channel's cloud records that start within the window, newest first, at most count. */
    fun queryCloudRecords(params: RecordQueryParams, handler: Handler) {
        val request = CloudRecordsByDayRequest.Builder(params.deviceSnCode, params.channelIndex, "")
            .setQueryDate(params.startTime).build()
        manager.queryCloudRecordsByDay(request, RecordInfo::class.java, object : IotCloudRecordsCallback<RecordInfo>() {
            override fun handlePairRecords(recordInfos: ArrayList<RecordInfo>, pairRecordInfos: HashMap<String, HashMap<String, RecordInfo>>) {
                val page = recordInfos.filter { it.startTime in params.startTime..params.endTime }
                    .sortedByDescending { it.startTime }.take(params.count)
                handler.obtainMessage(1, ArrayList(page)).sendToTarget()
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                handler.obtainMessage(2, result?.code() ?: 0, 0).sendToTarget()
                return super.onFailure(result)
            }
        }.setShowFailureMessage(false) as IotCloudRecordsCallback<RecordInfo>)
    }

    /** Deletes the cloud records given by their record ids. */
    fun deleteRecords(records: List<RecordInfo>, deviceSnCode: String, channelIndex: String, eventType: RecordInfo.RecordEventType?, handler: Handler) {
        val request = DeleteCalreRioByIdRequest.Builder(deviceSnCode, channelIndex.toInt(), "")
            .setRecords(records.map { DeleteCalreRioByIdRequest.RecordsElement(it.recordId) }).build()
        manager.deleteCalreRioById(request, { handler.obtainMessage(1, true).sendToTarget() },
            { handler.obtainMessage(2, it?.code() ?: 0, 0).sendToTarget() })
    }

    /** Deletes the channel's cloud records between the two times. */
    fun deleteRecordsByTime(deviceSnCode: String, channelIndex: String, eventType: RecordInfo.RecordEventType?, startTime: Long, endTime: Long, handler: Handler) {
        val request = DeleteCalreRioByTimeRequest.Builder(deviceSnCode, channelIndex.toInt(), "")
            .setTimeRange(DateUtils.formatTime(startTime), DateUtils.formatTime(endTime)).build()
        manager.deleteCalreRioByTime(request, { handler.obtainMessage(1, true).sendToTarget() },
            { handler.obtainMessage(2, it?.code() ?: 0, 0).sendToTarget() })
    }
}
