/*
 * Turns a device-side record list into CommonRecordInfo objects and delivers the one that best
 * fits request.time. When a bound device is given, records are attributed to it. The requested
 * device is then kept in the bind fields. If nothing fits and a cloud image request exists, the
 * code chains a "picture" cloud query handled by CloudRecordsCallback. Otherwise the listener
 * receives null.
 */
package com.mm.android.lc.http.response

import android.text.TextUtils
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.lc.http.response.iot.IOTLocalRecordsResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import holder.RecordListHolder
import app.http.FailureInterceptor
import record.RecordQueryListener
import dateutil.DateUtils

/**
 * 返回本地录像记录列表
 */
class LocalRecordsCallback(
    private val request: QueryMessageRecordRequest,
    private val logger: PtzLogger,
    private val callback: RecordQueryListener?,
    private val recordClass: Class<*>
) : FailureInterceptor<IOTLocalRecordsResponse>() {
    override fun onSuccess(response: HttpResponse<IOTLocalRecordsResponse>) {
        super.onSuccess(response)
        val recordInfos = mutableListOf<CommonRecordInfo>()
        if (response.isSuccess) {
            val list = (response.data() as IOTLocalRecordsResponse?)?.Records
            if (list != null) {
                val clazz = recordClass
                val r = request
                for (recordsInfo in list) {
                    val recordInfo = clazz.newInstance() as CommonRecordInfo
                    recordInfo.isCloud = false
                    recordInfo.recordInfoType = "TYPE_DEVICE"
                    // TextUtils.isEmpty is true for null, so a missing localRequest, bind info or
                    // bindDid all attribute records to the requested device.
                    if (TextUtils.isEmpty(r.localRequest?.bindDeviceInfo?.bindDid)) {
                        recordInfo.deviceSnCode = r.did
                        recordInfo.channelIndex = r.cid.toString()
                        recordInfo.productId = r.pid
                    } else {
                        // A missing bindCid becomes "0".
                        recordInfo.deviceSnCode = r.localRequest?.bindDeviceInfo?.bindDid
                        recordInfo.channelIndex = (r.localRequest?.bindDeviceInfo?.bindCid ?: 0).toString()
                        recordInfo.productId = r.localRequest?.bindDeviceInfo?.bindPid
                        recordInfo.bindDid = r.did
                        recordInfo.bindCid = r.cid.toString()
                        recordInfo.bindPid = r.pid
                    }
                    recordInfo.streamType = recordsInfo.StreamType.toString()
                    recordInfo.localBeginTime = recordsInfo.BeginTime
                    recordInfo.localEndTime = recordsInfo.EndTime
                    recordInfo.fileName = recordsInfo.FileName
                    recordInfo.size = recordsInfo.FileLength
                    recordInfo.videoType = recordsInfo.Type.toString()
                    recordInfos.add(recordInfo)
                }
            }
        }
        // The selection also runs on an empty list after an unsuccessful response. With both
        // channel bounds at 0 it picks the closest record. A null localRequest makes both
        // comparisons false, so it takes the overlap branch with bounds 0 and 0.
        val bestRecordInfo: CommonRecordInfo? =
            if (request.localRequest?.beginChannel == 0 && request.localRequest?.endChannel == 0) {
                PtzLogger.findClosestRecord(logger, recordInfos, request.time)
            } else {
                PtzLogger.findMaxOverlapRecord(
                    logger, recordInfos, request.time, request.localRequest?.beginChannel ?: 0,
                    request.localRequest?.endChannel ?: 0
                )
            }

        if (bestRecordInfo != null) {
            callback?.onRecordsLoaded(RecordListHolder(bestRecordInfo, null))
        } else if (request.cloudImageRequest != null) {
            // 本地无录像时改为查询云图片
            callback?.onCloudFallback()
            // onCloudFallback fires first. The query uses the cloudImageRequest window with
            // defaults of page size 10, page 0 and sort "-1", and passes the same request and
            // listener on.
            PtzLogger.getApiClient(logger).queryCloudRecords(
                request.did,
                request.cid.toString(),
                request.pid,
                DateUtils.formatTime(request.cloudImageRequest?.beginTime ?: 0),
                DateUtils.formatTime(request.cloudImageRequest?.endTime ?: 0),
                request.cloudImageRequest?.pageSize ?: 10,
                request.cloudImageRequest?.pageNo ?: 0,
                request.cloudImageRequest?.sortOrder ?: "-1",
                request.cloudImageRequest?.extraParam ?: "",
                request.cloudImageRequest?.streamType,
                "picture",
                CloudRecordsCallback(request, recordClass, logger, callback)
            ).also {
                PtzLogger.setCurrentCall(logger, it)
            }
        } else {
            // The listener gets null only when no record fits and there is no cloud image request.
            callback?.onRecordsLoaded(null)
        }
    }

    /**
     * The listener is told before the base class handles the failure.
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
