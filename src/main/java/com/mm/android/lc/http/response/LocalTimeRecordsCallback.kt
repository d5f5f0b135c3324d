/*
 * Turns a device's local record time fragment into a CommonRecordInfo and checks whether it fits
 * request.time. If it does, the code builds a list that adds one copy of that record for each
 * further channel up to channelCount. If it does not, and localRequest is set, it chains a local
 * record list query handled by LocalRecordsCallback, which may itself fall back to cloud images.
 * Without localRequest the listener receives null.
 */
package com.mm.android.lc.http.response

import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.lc.http.response.iot.IOTLocalTimeRecordsResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import holder.RecordListHolder
import app.http.FailureInterceptor
import record.RecordQueryListener
import dateutil.DateUtils

/**
 * 返回本地录像时间碎片
 */
class LocalTimeRecordsCallback(
    private val logger: PtzLogger,
    private val request: QueryMessageRecordRequest,
    private val callback: RecordQueryListener?,
    private val recordClass: Class<*>
) : FailureInterceptor<IOTLocalTimeRecordsResponse>() {
    override fun onSuccess(response: HttpResponse<IOTLocalTimeRecordsResponse>) {
        super.onSuccess(response)
        val recordInfos = mutableListOf<CommonRecordInfo>()
        if (response.isSuccess) {
            val recInfos = (response.data() as IOTLocalTimeRecordsResponse?)?.recInfos
            // Only one fragment is read, so at most one record is built.
            if (recInfos != null) {
                val clazz = recordClass
                val r = request
                val recordInfo =
                    clazz.newInstance() as CommonRecordInfo
                recordInfo.isCloud = false
                recordInfo.recordInfoType = "TYPE_DEVICE"
                recordInfo.deviceSnCode = r.did
                recordInfo.channelIndex = r.cid.toString()
                recordInfo.productId = r.pid
                recordInfo.localBeginTime = recInfos.recBeginTime
                recordInfo.localEndTime = recInfos.recEndTime
                recordInfo.size = recInfos.fileLength
                recordInfo.streamType = recInfos.streamType.toString()
                // The id joins the device, the channel and the begin time in seconds. For example,
                // did "A", cid 2 and a 5000 ms timestamp give "A_2_5".
                recordInfo.recordId = r.did + "_" + r.cid + "_" + (DateUtils.toTimestamp(recInfos.recBeginTime) / 1000)
                recordInfos.add(recordInfo)
            }
        }
        val bestRecordInfo =
            PtzLogger.findClosestRecord(logger, recordInfos, request.time)
        if (bestRecordInfo != null) {
            // The list starts with the best record, which keeps channel r.cid. Copies are added
            // for channel indices 1 up to channelCount - 1. For example, channelCount 3 adds
            // channels "1" and "2", while a missing or 1 count adds none.
            val recordInfos1: MutableList<CommonRecordInfo> = ArrayList()
            val clazz = recordClass
            recordInfos1.add(bestRecordInfo)
            // 为其余通道复制一份录像信息
            for (j in 1 until (request.localTimeRequest?.channelCount ?: 1)) {
                val record = clazz.newInstance() as CommonRecordInfo
                record.isCloud = bestRecordInfo.isCloud
                record.recordInfoType = bestRecordInfo.recordInfoType
                record.deviceSnCode = bestRecordInfo.deviceSnCode
                record.channelIndex = j.toString()
                record.productId = bestRecordInfo.productId
                record.localBeginTime = bestRecordInfo.localBeginTime
                record.localEndTime = bestRecordInfo.localEndTime
                record.size = bestRecordInfo.size
                record.streamType = bestRecordInfo.streamType
                record.bindDeviceInfo = PtzLogger.bindDeviceInfoOf(logger, bestRecordInfo, j)
                // Copies use the same id scheme as the best record, with their own channel index.
                record.recordId =
                    bestRecordInfo.deviceSnCode + "_" + record.channelIndex + "_" + (DateUtils.toTimestamp(
                        bestRecordInfo.localBeginTime
                    ) / 1000)
                recordInfos1.add(record)
            }
            callback?.onRecordsLoaded(RecordListHolder(bestRecordInfo, null, recordInfos1))
            return
        }
        // onLocalTimeFallback fires before the query. Missing values default to page 0, page size
        // 30, time 0 and an empty extra parameter.
        if (request.localRequest != null) {
            callback?.onLocalTimeFallback()
            PtzLogger.getApiClient(logger).queryLocalRecords(
                request.did,
                request.pid,
                request.cid,
                request.localRequest?.pageNo ?: 0,
                DateUtils.formatTime(request.localRequest?.beginTime ?: 0),
                DateUtils.formatTime(request.localRequest?.endTime ?: 0),
                request.localRequest?.pageSize ?: 30,
                request.localRequest?.extraParam ?: "",
                request.localRequest?.bindDeviceInfo,
                LocalRecordsCallback(request, logger, callback, recordClass)
            ).also { call ->
                PtzLogger.setCurrentCall(logger, call)
            }
        } else {
            // This is reached only when no fragment fits and localRequest is null.
            callback?.onRecordsLoaded(null)
        }
    }

    /**
     * The listener is told first, and the base class's return value is passed back.
     */
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        callback?.onFailure(result)
        return super.onFailure(result)
    }

    /**
     * The base class runs before the listener.
     */
    override fun onException(t: Throwable) {
        super.onException(t)
        callback?.onException(t)
    }
}
