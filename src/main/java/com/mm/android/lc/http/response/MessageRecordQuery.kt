package com.mm.android.lc.http.response

import android.text.TextUtils
import app.calrerio.RecordQueryHelper
import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.android.lc.http.response.iot.IOTCloudRecordsResponse
import com.mm.android.lc.http.response.iot.IOTLocalRecordsResponse
import com.mm.android.lc.http.response.iot.IOTLocalTimeRecordsResponse
import com.mm.android.mediabizapi.CommonRecordInfo
import app.record.CloudRecordsCallback
import holder.RecordListHolder
import dateutil.DateUtils
import java.util.Comparator
import java.util.HashMap

/**
 * Queries run as a chain: cloud video, device local time, device local records, then cloud
 * pictures. Each stage starts the next only when it finds no record, and the last one reports
 * null.
 */
internal class MessageRecordQuery  {

    /**
     * compareValues orders a null startTime before any non-null one.
     */
    private class StartTimeComparator : Comparator<CommonRecordInfo> {
        override fun compare(o: CommonRecordInfo, o1: CommonRecordInfo): Int {
            return compareValues(o.startTime, o1.startTime)
        }
    }

    /**
     * First stage, over cloud video records. Exceptions and failures go to the callback and end
     * the chain; only onSuccess moves on.
     */
    internal class CalreRioCallback(
            private val request: QueryMessageRecordRequest,
            private val recordClass: Class<*>,
            private val query: MessageRecordQuery,
            private val callback: CloudRecordsCallback?
    ) : FailureInterceptor() {

        override fun onException(t: Throwable) {
            super.onException(t)
            callback?.onException(t)
        }

        override fun onFailure(result: HttpResponse): Boolean {
            callback?.onFailure(result)
            return super.onFailure(result)
        }

        override fun onSuccess(response: HttpResponse) {
            super.onSuccess(response)
            // An unsuccessful response skips the search and falls through to the local time
            // fallback.
            if (response.isSuccess) {
                val videoRecordInfoIdMap = HashMap<String, HashMap<Int, String>>()
                val videoRecordInfoAlarmMap = linkedMapOf<CommonRecordInfo, List<AlarmInfo1>>()
                val localCloudList = mutableListOf<CommonRecordInfo>()

                request.apply {
                    val count: Int = RecordQueryHelper.fillRecords(
                            did,
                            cid,
                            pid,
                            recordClass,
                            localCloudList,
                            videoRecordInfoIdMap,
                            videoRecordInfoAlarmMap,
                            (response.data() as? IOTCloudRecordsResponse)?.Records,
                            cloudRequest?.streamType?:1
                    )
                    // With no records filled, the search is skipped and the fallback runs.
                    if (count > 0) {
                        findClosestRecord(query, localCloudList, time)?.let { record ->
                            callback?.onResult(RecordListHolder(record, videoRecordInfoIdMap[record.getPairKey()], videoRecordInfoAlarmMap[record]))
                            // Returns from onSuccess, so the fallback below never runs once a
                            // record is found.
                            return
                        }
                    }
                }
            }

            // No cloud record matched: fall back to the device's local time records
            request.localTimeRequest?.let {
                callback?.onLocalTimeLoading()
                // The new call is handed to setCurrentCall, as in every later stage.
                getApiClient(query).queryLocalTimeRecords(request.did, request.cid.toString(), request.pid, it.extra?:"", LocalTimeRecordCallback(query, request, callback, recordClass)).let { call -> setCurrentCall(query, call)  }
            }?: run {
                // With no local time request, the chain ends here with a null result.
                callback?.onResult(null)
            }
        }

        /**
         * Second stage, over local time records on the device.
         */
        private class LocalTimeRecordCallback(
                private val query: MessageRecordQuery,
                private val request: QueryMessageRecordRequest,
                private val callback: CloudRecordsCallback?,
                private val recordClass: Class<*>
        ) : FailureInterceptor() {

            override fun onException(t: Throwable) {
                super.onException(t)
                callback?.onException(t)
            }

            override fun onFailure(result: HttpResponse): Boolean {
                callback?.onFailure(result)
                return super.onFailure(result)
            }

            override fun onSuccess(response: HttpResponse) {
                super.onSuccess(response)
                // An unsuccessful response leaves this list empty, and the search below still runs
                // on it.
                val localTimeCloudList = mutableListOf<CommonRecordInfo>()
                if (response.isSuccess) {
                    (response.data() as? IOTLocalTimeRecordsResponse)?.run {
                        // recInfos is a single object, so this stage builds at most one record.
                        recInfos?.apply recInfo@{
                            // recordClass needs a no-arg constructor and must be a
                            // CommonRecordInfo subtype, or the cast throws.
                            recordClass.newInstance().let {
                                it as CommonRecordInfo
                            }.apply {
                                isCloud = false
                                recordInfoType = "TYPE_DEVICE"
                                deviceSnCode = request.did
                                channelIndex = request.cid.toString()
                                productId = request.pid
                                localBeginTime = recBeginTime
                                localEndTime = recEndTime
                                size = fileLength
                                // The recInfo label makes this read streamType from recInfos;
                                // unlabelled, it would read the new record's own field, since
                                // apply makes the record the receiver.
                                streamType = this@recInfo.streamType.toString()
                                // The id is did_cid_N, with N the parseTime value divided by 1000
                                // in integer division. E.g. did "A", cid 1 and 90500 give
                                // "A_1_90".
                                recordId = request.did + "_" + request.cid + "_" + DateUtils.parseTime(recBeginTime) / 1000
                                localTimeCloudList.add(this)
                            }
                        }
                    }
                }
                findClosestRecord(query, localTimeCloudList, request.time)?.let {
                    val time5sRecords = mutableListOf<CommonRecordInfo>()
                    time5sRecords.add(it)
                    // The remaining channels share the first record's time range
                    for (index in 1 until (request.localTimeRequest?.count?:1)) {
                        recordClass.newInstance().let { r ->
                            r as CommonRecordInfo
                        }.apply {
                            isCloud = it.isCloud
                            recordInfoType = it.recordInfoType
                            deviceSnCode = it.deviceSnCode
                            channelIndex = index.toString()
                            productId = it.productId
                            localBeginTime = it.localBeginTime
                            localEndTime = it.localEndTime
                            size = it.size
                            streamType = it.streamType
                            // Built from the copy's own channelIndex, so each copy gets a distinct
                            // id.
                            recordId = it.deviceSnCode + "_" + channelIndex + "_" + DateUtils.parseTime(it.localBeginTime) / 1000
                        }.also {
                            // Here it is the copy just built; inside the apply above, it is still
                            // the matched record, because that lambda names its parameter r.
                            time5sRecords.add(it)
                        }
                    }
                    // The match and its per-channel copies go out together.
                    callback?.onResult(RecordListHolder(it, null, time5sRecords))
                    return
                }

                request.localRequest?.let {
                    callback?.onLocalRecordsLoading()
                    getApiClient(query).queryLocalRecords(
                            request.did,
                            request.pid,
                            request.cid,
                            it.startIndex,
                            DateUtils.getNewRequestTime(it.beginTime),
                            DateUtils.getNewRequestTime(it.endTime),
                            it.pageSize,
                            it.sort?:"",
                            it.bindDeviceInfo,
                            LocalPictureRecordCallback(request, query, callback, recordClass)
                    ).let { call -> setCurrentCall(query, call) }
                }?: run {
                    callback?.onResult(null)
                }
            }

            /**
             * Third stage, over local records on the device.
             */
            private class LocalPictureRecordCallback(
                    private val request: QueryMessageRecordRequest,
                    private val query: MessageRecordQuery,
                    private val callback: CloudRecordsCallback?,
                    private val recordClass: Class<*>
            ) : FailureInterceptor() {
                override fun onException(t: Throwable) {
                    super.onException(t)
                    callback?.onException(t)
                }

                override fun onFailure(result: HttpResponse): Boolean {
                    callback?.onFailure(result)
                    return super.onFailure(result)
                }

                override fun onSuccess(response: HttpResponse) {
                    super.onSuccess(response)
                    val localPictureCloudList = mutableListOf<CommonRecordInfo>()
                    if (response.isSuccess) {
                        (response.data() as? IOTLocalRecordsResponse)?.Records?.forEach {
                            recordClass.newInstance().let { r ->
                                r as CommonRecordInfo
                            }.apply {
                                isCloud = false
                                recordInfoType = "TYPE_DEVICE"
                                // With no bound device, the record belongs to the requested
                                // device. Otherwise the bound device becomes the owner and the
                                // requested device moves into the bind fields.
                                if (TextUtils.isEmpty(request.localRequest?.bindDeviceInfo?.bindDid)) {
                                    deviceSnCode = request.did
                                    channelIndex = request.cid.toString()
                                    productId = request.pid
                                } else {
                                    deviceSnCode = request.localRequest?.bindDeviceInfo?.bindDid
                                    // A null bindCid becomes "0".
                                    channelIndex = (request.localRequest?.bindDeviceInfo?.bindCid ?: 0).toString()
                                    productId = request.localRequest?.bindDeviceInfo?.bindPid
                                    bindDid = request.did
                                    bindCid = request.cid.toString()
                                    bindPid = request.pid
                                }
                                streamType = it.StreamType.toString()
                                localBeginTime = it.BeginTime
                                localEndTime = it.EndTime
                                fileName = it.FileName
                                size = it.FileLength
                                videoType = it.Type.toString()
                                localPictureCloudList.add(this)
                            }
                        }
                    }
                    // Only when both channel and stream are exactly 0 does the plain closest
                    // search run. A null value is unequal to 0 and takes the overlap search, with
                    // 0 passed in its place.
                    val pictureRecord = if (request.localRequest?.channel == 0 && request.localRequest?.stream == 0) {
                        findClosestRecord(query, localPictureCloudList, request.time)
                    } else {
                        findMaxOverlapRecord(query, localPictureCloudList, request.time, request.localRequest?.channel?:0, request.localRequest?.stream?:0)
                    }

                    pictureRecord?.let {
                        // A match ends the chain; the cloud picture query runs only without one.
                        callback?.onResult(RecordListHolder(it, null))
                        return
                    }

                    request.cloudImageRequest?.let {
                        callback?.onCloudPictureLoading()
                        getApiClient(query).queryCloudPictureRecords(
                                request.did,
                                request.cid.toString(),
                                request.pid,
                                DateUtils.getNewRequestTime(it.startTime),
                                DateUtils.getNewRequestTime(it.endTime),
                                it.pageSize,
                                it.startIndex,
                                it.sort?:"-1",
                                it.extra?:"",
                                it.streamType,
                                "picture",
                                CloudPictureRecordCallback(request, recordClass, query, callback)
                        ).let { call -> setCurrentCall(query, call) }
                    }?: run {
                        callback?.onResult(null)
                    }
                }

                /**
                 * Final stage, over cloud picture records; every path ends in onResult.
                 */
                private class CloudPictureRecordCallback(
                        private val request: QueryMessageRecordRequest,
                        private val recordClass: Class<*>,
                        private val query: MessageRecordQuery,
                        private val callback: CloudRecordsCallback?
                ) : FailureInterceptor() {
                    override fun onException(t: Throwable) {
                        super.onException(t)
                        callback?.onException(t)
                    }

                    override fun onFailure(result: HttpResponse): Boolean {
                        callback?.onFailure(result)
                        return super.onFailure(result)
                    }

                    override fun onSuccess(response: HttpResponse) {
                        super.onSuccess(response)
                        if (response.isSuccess) {
                            val videoRecordInfoIdMap = HashMap<String, HashMap<Int, String>>()
                            val videoRecordInfoAlarmMap = linkedMapOf<CommonRecordInfo, List<AlarmInfo1>>()
                            val localCloudList = mutableListOf<CommonRecordInfo>()

                            request.apply {
                                val count: Int = RecordQueryHelper.fillRecords(
                                        did,
                                        cid,
                                        pid,
                                        recordClass,
                                        localCloudList,
                                        videoRecordInfoIdMap,
                                        videoRecordInfoAlarmMap,
                                        (response.data() as? IOTCloudRecordsResponse)?.Records,
                                        cloudImageRequest?.streamType?:1
                                )
                                if (count > 0) {
                                    findClosestRecord(query, localCloudList, time)?.let { record ->
                                        callback?.onResult(RecordListHolder(record, videoRecordInfoIdMap[record.getPairKey()]))
                                        return
                                    }
                                }
                            }
                        }
                        // Reached on a failed response, no records or no match.
                        callback?.onResult(null)
                    }

                }
            }
        }
    }
}
