/*
 * Turns an alarm record query response into CommonRecordInfo objects for a RecordQueryListener,
 * and starts a cloud record query when no records come back. Each record is created by reflection
 * from recordClass. Its fields come from the request's device identifiers and from its response
 * entry. The list is then sorted by channelIndex and indexed by channelId before it is delivered.
 * Failures and exceptions reach both the FailureInterceptor base and the listener.
 */
package com.mm.android.lc.http.response

import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.lc.http.response.iot.IOTGetRecordMultiByAlarmIdResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import holder.RecordListHolder
import app.http.FailureInterceptor
import record.RecordQueryListener
import dateutil.DateUtils

/**
 * 告警录像回调
 */
class AlarmRecordsCallback(
    private val callback: RecordQueryListener?,
    private val logger: PtzLogger,
    private val request: QueryMessageRecordRequest,
    private val recordClass: Class<*>
) : FailureInterceptor<IOTGetRecordMultiByAlarmIdResponse>() {
    /**
     * Unlike the other callbacks here, response.isSuccess is not checked, so only a null data(), a
     * null records list or an empty list leads to the fallback query.
     */
    override fun onSuccess(response: HttpResponse<IOTGetRecordMultiByAlarmIdResponse>) {
        super.onSuccess(response)
        val recordInfos = mutableListOf<CommonRecordInfo>()
        val iotResponse = response.data() as IOTGetRecordMultiByAlarmIdResponse?
        val getRecordSList = iotResponse?.records
        if (getRecordSList != null) {
            val clazz = recordClass
            val r = request
            getRecordSList.forEach { getRecordsInfo ->
                val record = clazz.newInstance() as CommonRecordInfo
                record.deviceSnCode = r.did
                // A tokenRequest resultCode of 0 gives every record the requested channel.
                // Otherwise, including when tokenRequest is null, each record takes its own
                // entry's channel id.
                record.channelIndex = if (r.tokenRequest?.resultCode == 0) {
                    r.cid.toString()
                } else {
                    getRecordsInfo.getChannelId()
                }
                record.productId = r.pid
                record.isCloud = true
                record.recordInfoType = "TYPE_CLOUD"
                record.cloudUrl = getRecordsInfo.getRecordPath()
                record.backgroudThumbUrl = getRecordsInfo.getThumbUrl()
                record.region = getRecordsInfo.getRegion()
                record.recordId = getRecordsInfo.getRecordId()
                // A null encrypt mode, and below a null size, both become 0.
                record.encryptMode = (getRecordsInfo.getEncryptModel() ?: 0)
                record.encryptSecret = getRecordsInfo.getEncryptSecret()
                record.localBeginTime = getRecordsInfo.getLocalBeginTime()
                record.localEndTime = getRecordsInfo.getLocalEndTime()
                record.videoType = getRecordsInfo.getVideoType().toString()
                record.size = getRecordsInfo.getSize()?.toLong() ?: 0
                record.strategyType = getRecordsInfo.getStrategyType()
                record.channelId = getRecordsInfo.getChannelId()
                record.pairKey = getRecordsInfo.getPairKey()
                record.streamAddr = getRecordsInfo.getStreamAddr()
                record.ak = getRecordsInfo.getAk()
                record.fileToken = getRecordsInfo.getFileToken()
                record.expireTime = getRecordsInfo.getExpireTime()
                recordInfos.add(record)
            }
            if (recordInfos.isNotEmpty()) {
                // 按通道号排序
                recordInfos.sortWith { o1: CommonRecordInfo, o2: CommonRecordInfo ->
                    val channel1 = o1.channelIndex
                    val channel2 = o2.channelIndex
                    // Channels compare as strings. Ties return 0, and the stable sort keeps them
                    // in response order.
                    when {
                        channel1.compareTo(channel2) < 0 -> -1
                        o1.channelIndex == o2.channelIndex -> 0
                        else -> 1
                    }
                }
                // When several records share a channelId, later ones in sorted order overwrite
                // earlier ones, so each key holds the last record for it.
                val recordInfoWithSlice: MutableMap<String, CommonRecordInfo> = HashMap()
                for (recordInfo in recordInfos) {
                    recordInfoWithSlice[recordInfo.channelId.toString()] = recordInfo
                }

                callback?.onRecordsLoaded(RecordListHolder(recordInfos[0], recordInfoWithSlice, recordInfos))
                return
            }
        }

        // 无告警录像时改为查询云录像
        callback?.onNoRecords()
        // onNoRecords fires before the query. Missing cloudRequest values default to time 0, page
        // size 10, page 0, sort order "-1" and an empty extra parameter.
        PtzLogger.getApiClient(logger).queryCloudRecords(
            request.did,
            request.cid.toString(),
            request.pid,
            DateUtils.formatTime(request.cloudRequest?.beginTime ?: 0),
            DateUtils.formatTime(request.cloudRequest?.endTime ?: 0),
            request.cloudRequest?.pageSize ?: 10,
            request.cloudRequest?.pageNo ?: 0,
            request.cloudRequest?.sortOrder ?: "-1",
            request.cloudRequest?.extraParam ?: "",
            request.cloudRequest?.streamType,
            null,
            CalreRioCallback(request, recordClass, logger, callback)
        ).also {
            // The new call is handed to PtzLogger.setCurrentCall together with logger.
            PtzLogger.setCurrentCall(logger, it)
        }
    }

    /**
     * The listener is told before the base class runs, and the base class's return value is passed
     * back.
     */
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        callback?.onFailure(result)
        return super.onFailure(result)
    }

    /**
     * Here the base class runs first and the listener second, the reverse of the onFailure order.
     */
    override fun onException(t: Throwable) {
        super.onException(t)
        callback?.onException(t)
    }
}
