/*
 * Finds the recorded video or picture that belongs to an alarm message by trying record sources in
 * a fixed order until one yields a record. The blocking path in queryRecordsWithReport runs token,
 * cloud, NVR point, NVR range, device point, device range and cloud picture queries in turn, and
 * it fills an optional timing report. Each step after the token step runs only while no
 * RecordListHolder has been found. The asynchronous paths chain callbacks instead: queryRecords
 * starts a token or cloud query, and CalreRioCallback and its nested callbacks walk from cloud to
 * device point, device range and cloud picture queries, storing each new call in currentCall
 * through the companion helpers. Both paths pick among candidates with findClosestRecord or
 * findMaxOverlapRecord around the request time, and they add copies of the chosen record for the
 * other channels of a multi-channel device.
 */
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
import cloud.CloudClient
import com.lc.stl.exception.BusinessException
import com.mm.android.lc.bean.MessageQueryRecordReport
import com.mm.android.lc.http.response.iot.IOTGetRecordMultiByAlarmIdResponse
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import app.util.BooleanUtils
import network.Call as PingPongFuture
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.collections.sortWith
import kotlin.math.abs
import kotlin.math.min
import app.record.MessageRecordsCallback
import app.cloud.http.M3uLoadUtil
import observer.AppLogs
import record.RecordQueryListener

internal class MessageRecordQuery  {
    /**
     * The call most recently started by the asynchronous paths. queryRecords,
     * AlarmRecordsCallback.onCloudQuery and the nested callbacks (through setCurrentCall) each
     * overwrite it, so it refers only to the latest step of a chain.
     */
    private var currentCall: PingPongFuture<Any>? = null
    /**
     * Created on first use, then shared by every query this instance runs and by the nested
     * callbacks, which reach it through getApiClient.
     */
    private val apiClient by lazy { CloudClient() }
    private val errors = mutableListOf<BusinessException>()
    private val recordHelper by lazy { M3uLoadUtil() }

    /**
     * Starts an asynchronous query and returns the call it started, which is also kept in
     * currentCall. A non-empty token selects the token query, whose AlarmRecordsCallback can start
     * the cloud query later. Otherwise the cloud query runs at once. The callback hears which kind
     * of query started before the request goes out.
     */
    fun <T : CommonRecordInfo> queryRecords(
        request: QueryMessageRecordRequest,
        clazz: Class<T>,
        callback: CloudRecordsCallback<T>?
    ): PingPongFuture<Any>? {
        val tokenRequest = request.tokenRequest
        // A null tokenRequest, a null token and an empty token all take this cloud branch; only a
        // non-empty token reaches the token query below.
        if (tokenRequest == null || tokenRequest.token.isNullOrEmpty()) {
            callback?.onCloudQuery()
            // With no cloudRequest the call sends start and end times converted from 0, 10 records
            // from offset 0, record type "-1" and empty extra params. The null argument sits in
            // the slot that the picture queries fill with "picture". Results go to
            // QueryRecordsCallback, which forwards only some events.
            currentCall = apiClient.queryCloudRecords(
                request.did,
                request.cid.toString(),
                request.pid,
                DateUtils.getNewRequestTime(request.cloudRequest?.startTime ?: 0),
                DateUtils.getNewRequestTime(request.cloudRequest?.endTime ?: 0),
                request.cloudRequest?.count ?: 10,
                request.cloudRequest?.offset ?: 0,
                request.cloudRequest?.recordType ?: "-1",
                request.cloudRequest?.extraParams ?: "",
                request.cloudRequest?.channelNum,
                null,
                QueryRecordsCallback(request, clazz, this, callback)
            )
            return currentCall
        }

        callback?.onTokenQuery()
        // The token, its type and its channel count are passed as given. The results, and any
        // cloud query started afterwards, are handled by AlarmRecordsCallback.
        currentCall = apiClient.queryRecordsByToken(
            request.did,
            request.cid.toString(),
            request.pid,
            tokenRequest.token,
            tokenRequest.tokenType,
            tokenRequest.channelNum,
            AlarmRecordsCallback(callback, this, request, clazz)
        )
        return currentCall
    }

    /** The synchronous query under the name the professional message page calls: onDone runs once it has ended. */
    fun <T : CommonRecordInfo> query(
        request: QueryMessageRecordRequest,
        clazz: Class<T>,
        onDone: () -> Unit,
        report: MessageQueryRecordReport?
    ): RecordListHolder<T>? = try {
        // No progress callback is passed, so the caller learns the outcome only from the returned
        // holder, a thrown BusinessException or the report.
        queryRecordsWithReport(request, clazz, null, report)
    } finally {
        // Runs in both cases, whether a holder is returned or the first stored error is thrown, so
        // the caller's completion hook is not skipped.
        onDone()
    }

    /**
     * Blocks while it tries up to seven sources in order, and returns the holder from the first
     * source that finds a record, or null. A source runs only while no holder exists and its part
     * of the request is non-null; the token step also needs a non-empty token. A BusinessException
     * from any source is caught and stored so that later sources still run. Only when nothing is
     * found is the first stored error rethrown. The report receives the start time, the type and
     * cost of the last source tried, the total cost and a result code.
     */
    fun <T : CommonRecordInfo> queryRecordsWithReport(
        request: QueryMessageRecordRequest,
        clazz: Class<T>,
        callback: MessageRecordsCallback?,
        report: MessageQueryRecordReport?
    ): RecordListHolder<T>? {
        // Also the base for the token cost and for the total cost written at the end.
        val startTime = System.currentTimeMillis()
        report?.timestamp = startTime
        // A fresh list for this call that shadows the field of the same name, so errors gathered
        // here end with the call.
        val errors = mutableListOf<BusinessException>()
        // Set by the first step that finds a record. Every later step tests it and is skipped once
        // it is non-null.
        var recordListHolder: RecordListHolder<T>? = null

        // 步骤1：尝试tokenRequest
        val tokenQuery = request.tokenRequest != null && !request.tokenRequest?.token.isNullOrEmpty()
        if (tokenQuery) {
            val tokenRequest = request.tokenRequest
            callback?.onTokenQuery()

            var tokenResponse: HttpResponse<IOTGetRecordMultiByAlarmIdResponse>? = null
            try {
                // The token request's channelNum is sent as is. It also decides below how many
                // records count as a complete answer.
                tokenResponse = apiClient.queryRecordsByTokenSync(
                    request.did,
                    request.cid.toString(),
                    request.pid,
                    tokenRequest!!.token,
                    tokenRequest.tokenType,
                    tokenRequest.channelNum
                )
            } catch (b: BusinessException) {
                // A failed call leaves tokenResponse null, so no records are built and the cloud
                // step can still run.
                errors.add(b)
            }
            val records = mutableListOf<T>()
            // Builds one record per returned item. Each record is flagged as cloud with type
            // TYPE_CLOUD, and a missing encrypt mode or size falls back to 0.
            tokenResponse?.data()?.records?.forEach { iotGetRecordsResponse ->
                val recordInfo = clazz.newInstance()
                recordInfo.setDeviceSnCode(request.did)
                // A channelNum of exactly 0 keeps the request's own channel. A null channelNum or
                // any other value takes the item's channelId.
                recordInfo.setChannelIndex(if (request.tokenRequest?.channelNum == 0) request.cid.toString() else iotGetRecordsResponse.channelId)
                recordInfo.setProductId(request.pid)
                recordInfo.isCloud = true
                recordInfo.recordInfoType = "TYPE_CLOUD"
                recordInfo.setCloudUrl(iotGetRecordsResponse.recordPath)
                recordInfo.setBackgroudThumbUrl(iotGetRecordsResponse.thumbUrl)
                recordInfo.setRegion(iotGetRecordsResponse.region)
                recordInfo.setRecordId(iotGetRecordsResponse.recordId)
                recordInfo.setEncryptMode(iotGetRecordsResponse.encryptModel ?: 0)
                recordInfo.setEncryptSecret(iotGetRecordsResponse.encryptSecret)
                recordInfo.setLocalBeginTime(iotGetRecordsResponse.localBeginTime)
                recordInfo.setLocalEndTime(iotGetRecordsResponse.localEndTime)
                recordInfo.setVideoType(iotGetRecordsResponse.videoType.toString())
                recordInfo.setSize(iotGetRecordsResponse.size?.toLong() ?: 0L)
                recordInfo.setStrategyType(iotGetRecordsResponse.strategyType)
                recordInfo.setChannelId(iotGetRecordsResponse.channelId)
                recordInfo.setPairKey(iotGetRecordsResponse.pairKey)
                // mutli is true only when the value that valueOrDefault yields, with 1 as the
                // default, is above 1. multiNum stores that same value.
                recordInfo.mutli = BooleanUtils.valueOrDefault(request.tokenRequest?.channelNum, 1) > 1
                recordInfo.multiNum = BooleanUtils.valueOrDefault(request.tokenRequest?.channelNum, 1)
                recordInfo.streamAddr = iotGetRecordsResponse.streamAddr
                recordInfo.ak = iotGetRecordsResponse.ak
                recordInfo.fileToken = iotGetRecordsResponse.fileToken
                recordInfo.setExpireTime(iotGetRecordsResponse.expireTime)
                recordInfo.userId = iotGetRecordsResponse.userId
                recordInfo.recordStatus = iotGetRecordsResponse.recordStatus
                records.add(recordInfo)
            }

            // 验证 Token 返回结果
            if (records.isNotEmpty() && records.size == BooleanUtils.valueOrDefault(request.tokenRequest?.channelNum, 1)) {
                // Sorts by channelIndex compared as strings, so records[0] is the record with the
                // lowest index in string order, and it becomes the holder's main record.
                records.sortWith { record1, record2 ->
                    if (record1.channelIndex < record2.channelIndex) -1 else if (record1.channelIndex == record2.channelIndex) 0 else 1
                }
                // Keys the map by channelId, or by channelIndex when channelId is null or empty. A
                // later record with the same key replaces an earlier one.
                val recordMap = HashMap<String, T>()
                records.forEach {
                    recordMap[if (it.channelId.isNullOrEmpty()) it.channelIndex else it.channelId] = it
                }
                // The first sorted record becomes the main record, while the map and the full list
                // cover every channel.
                recordListHolder = RecordListHolder(
                    records[0],
                    recordMap,
                    records
                )
                AppLogs.logger.info("MessageRecordResponse,get record by token,record startTime:${recordListHolder.record.localBeginTime},endTime:${recordListHolder.record.localEndTime}")
            }
        }

        // 步骤2：尝试云存储查询（token 查询无结果时也会执行）
        if (recordListHolder == null && request.cloudRequest != null) {
            // Cost of this step alone. It is written to the report only for requests without a
            // token.
            val cloudStartTime = System.currentTimeMillis()
            callback?.onCloudQuery()

            var cloudResponse: HttpResponse<IOTCloudRecordsResponse>? = null
            try {
                // Null cloudRequest fields get the same defaults as the asynchronous cloud query
                // in queryRecords.
                cloudResponse = apiClient.queryCloudRecordsSync(
                    request.did,
                    request.cid.toString(),
                    request.pid,
                    DateUtils.getNewRequestTime(request.cloudRequest?.startTime ?: 0),
                    DateUtils.getNewRequestTime(request.cloudRequest?.endTime ?: 0),
                    request.cloudRequest?.count ?: 10,
                    request.cloudRequest?.offset ?: 0,
                    request.cloudRequest?.recordType ?: "-1",
                    request.cloudRequest?.extraParams ?: "",
                    request.cloudRequest?.channelNum
                )
            } catch (b: BusinessException) {
                errors.add(b)
            }
            // A response that arrives but is not successful counts as no answer: it yields no
            // holder and adds nothing to errors.
            if (cloudResponse != null && cloudResponse!!.isSuccess()) {
                val channelRecords = mutableListOf<T>()
                val cloudVideoRecords = HashMap<String, HashMap<String, T>>()
                val cloudParisRecords = LinkedHashMap<T, List<T>>()

                // Fills the candidate list and two maps from the response, with the channel count
                // defaulting to 1. The code below looks up cloudVideoRecords by a record's pairKey
                // and cloudParisRecords by the record itself.
                RecordQueryHelper.fillRecords(
                    request.did,
                    request.cid,
                    request.pid,
                    clazz,
                    channelRecords,
                    cloudVideoRecords,
                    cloudParisRecords,
                    cloudResponse!!.data()?.Records,
                    request.cloudRequest?.channelNum ?: 1
                )

                // request.time is compared with each candidate's startTime and endTime to choose
                // one record.
                val result = findClosestRecord(channelRecords, request.time)

                if (result != null) {
                    // Either lookup gives null when fillRecords stored nothing under that key, and
                    // the holder then carries null for that part.
                    recordListHolder = RecordListHolder(
                        result,
                        cloudVideoRecords[result.pairKey],
                        cloudParisRecords[result]
                    )
                    AppLogs.logger.info("MessageRecordResponse,get record by cloud list,record startTime:${recordListHolder.record.localBeginTime},endTime:${recordListHolder.record.localEndTime}")
                }
            }
            // For token requests, the cloud time is instead included in query_cloud_token_cost_ms
            // below, because that cost is measured from startTime.
            if (!tokenQuery) {
                report?.query_type = 4
                report?.query_cloud_time_cost_ms = (System.currentTimeMillis() - cloudStartTime).toInt()
            }
        }
        // Type 3 is written after the cloud step, and its cost runs from startTime, so it covers
        // the token query plus any cloud query that followed. Any later step that runs overwrites
        // query_type.
        if (tokenQuery) {
            report?.query_type = 3
            report?.query_cloud_token_cost_ms = (System.currentTimeMillis() - startTime).toInt()
        }

        // 步骤3：尝试本地NVR查询
        if (request.localNvrTimeRequest != null && recordListHolder == null) {
            val nvrStartTime = System.currentTimeMillis()
            callback?.onLocalTimeQuery()
            var nvrTimeResponse: HttpResponse<IOTLocalTimeRecordsResponse>? = null
            try {
                // A missing alarmTime is sent as an empty string.
                nvrTimeResponse = apiClient.queryLocalTimeRecords(
                    request.did,
                    request.cid.toString(),
                    request.pid,
                    request.localNvrTimeRequest?.alarmTime ?: "",
                    request.localNvrTimeRequest?.bindDeviceInfo
                )
            } catch (b: BusinessException) {
                errors.add(b)
            }

            if (nvrTimeResponse != null && nvrTimeResponse!!.isSuccess()) {
                val nvrRecords = mutableListOf<T>()
                val recInfos = nvrTimeResponse!!.data()?.recInfos
                // The answer describes at most one record, and it is used only when both its begin
                // and end times are non-empty. Otherwise nvrRecords stays empty and
                // findClosestRecord returns null.
                if (recInfos != null && !recInfos.recBeginTime.isNullOrEmpty()
                    && !recInfos.recEndTime.isNullOrEmpty()
                ) {
                    val recordInfo = clazz.newInstance()
                    recordInfo.isCloud = false
                    recordInfo.recordInfoType = "TYPE_DEVICE_LOCAL"
                    val bindInfo = request.localNvrTimeRequest?.bindDeviceInfo
                    // With a bound device, the record's own identity becomes the bound device,
                    // with bindCid 0 when it is null. The bind fields and bindDeviceInfo then
                    // point back to the requesting device. Without a bound device, the request's
                    // device is used directly.
                    if (bindInfo != null) {
                        recordInfo.setDeviceSnCode(bindInfo.bindDid ?: "")
                        recordInfo.setChannelIndex((bindInfo.bindCid ?: 0).toString())
                        recordInfo.setProductId(bindInfo.bindPid ?: "")
                        recordInfo.setBindDid(request.did)
                        recordInfo.setBindCid(request.cid.toString())
                        recordInfo.setBindPid(request.pid)
                        recordInfo.bindDeviceInfo = BindDeviceInfo(request.did, request.pid, request.cid)
                    } else {
                        recordInfo.setDeviceSnCode(request.did)
                        recordInfo.setChannelIndex(request.cid.toString())
                        recordInfo.setProductId(request.pid)
                    }
                    recordInfo.setLocalBeginTime(recInfos.recBeginTime)
                    recordInfo.setLocalEndTime(recInfos.recEndTime)
                    recordInfo.setSize(recInfos.fileLength.toLong())
                    recordInfo.setStreamType(recInfos.streamType.toString())
                    // The id is did_cid_ followed by the parsed begin time divided by 1000 with
                    // integer division. For example, a parse result of 12345 gives the suffix 12.
                    recordInfo.setRecordId("${request.did}_${request.cid}_${DateUtils.parseTime(recInfos.recBeginTime) / 1000}")
                    recordInfo.mutli = BooleanUtils.valueOrDefault(request.localNvrTimeRequest?.channelNum, 1) > 1
                    recordInfo.multiNum = BooleanUtils.valueOrDefault(request.localNvrTimeRequest?.channelNum, 1)
                    // pairKey joins the parsed end time, the parsed begin time, the stream type
                    // and the file length with no separator between them. The channel copies below
                    // reuse it unchanged.
                    recordInfo.setPairKey(
                        "${request.did}_${request.cid}_${DateUtils.parseTime(recInfos.recEndTime)}${DateUtils.parseTime(
                            recInfos.recBeginTime
                        )}${recInfos.streamType}${recInfos.fileLength.toLong()}"
                    )
                    recordInfo.queryRecordInfoFrom = "std_getLocalRecordsByAlarmMsg"
                    nvrRecords.add(recordInfo)
                }

                // With at most one candidate, this returns that record or null. It also resets
                // isCloud from recordInfoType, which stays false for TYPE_DEVICE_LOCAL.
                val result = findClosestRecord(nvrRecords, request.time)

                if (result != null) {
                    // 处理多通道情况
                    val finalRecords = mutableListOf<T>()
                    finalRecords.add(result)

                    // Adds one copy for each extra channel. For example, channelNum 3 yields the
                    // result plus copies for channels "1" and "2", while null, 0 or 1 yields the
                    // result alone. Copies keep the result's times, size and pairKey but get their
                    // own channel index and id.
                    val channelCount = request.localNvrTimeRequest?.channelNum ?: 1
                    for (i in 1 until channelCount) {
                        val tempRecord = clazz.newInstance()
                        tempRecord.isCloud = result.isCloud
                        tempRecord.recordInfoType = result.recordInfoType
                        tempRecord.setDeviceSnCode(result.deviceSnCode)
                        tempRecord.setChannelIndex(i.toString())
                        tempRecord.setProductId(result.productId)
                        tempRecord.setLocalBeginTime(result.localBeginTime)
                        tempRecord.setLocalEndTime(result.localEndTime)
                        tempRecord.setSize(result.size)
                        tempRecord.setStreamType(result.streamType)
                        tempRecord.setRecordId("${result.deviceSnCode}_${tempRecord.channelIndex}_${DateUtils.parseTime(result.localBeginTime) / 1000 }")
                        tempRecord.mutli = result.mutli
                        tempRecord.multiNum = result.multiNum
                        tempRecord.setPairKey(result.pairKey)
                        tempRecord.queryRecordInfoFrom = result.queryRecordInfoFrom
                        // null when the result has no bindDeviceInfo. Otherwise the copy's
                        // bindDeviceInfo names the requesting device with channel i.
                        tempRecord.bindDeviceInfo = createBindDeviceInfo(result, i)
                        finalRecords.add(tempRecord)
                    }

                    // No map is passed. The list holds the result first, then the channel copies
                    // in channel order.
                    recordListHolder = RecordListHolder(result, null, finalRecords)
                    AppLogs.logger.info("MessageRecordResponse,get record by local list,record startTime:${recordListHolder.record.localBeginTime},endTime:${recordListHolder.record.localEndTime}")
                }
            }
            // Written whether or not a record was found, and so is the cost below.
            report?.query_type = 6
            report?.query_device_point_cost_ms = (System.currentTimeMillis() - nvrStartTime).toInt()
        }

        // 步骤4：尝试本地NVR区间查询
        if (request.localNvrRequest != null && recordListHolder == null) {
            val nvrRangeStartTime = System.currentTimeMillis()
            callback?.onLocalQuery()

            var nvrRangeResponse: HttpResponse<IOTLocalRecordsResponse>? = null
            try {
                nvrRangeResponse = apiClient.queryLocalRecords(
                    request.did,
                    request.cid.toString(),
                    request.pid,
                    request.localNvrRequest?.queryType ?: 0,
                    DateUtils.getNewRequestTime(request.localNvrRequest?.startTime ?: 0L),
                    DateUtils.getNewRequestTime(request.localNvrRequest?.endTime ?: 0L),
                    request.localNvrRequest?.count ?: 30,
                    request.localNvrRequest?.recordType ?: "",
                    request.localNvrRequest?.bindDeviceInfo
                )
            } catch (e: BusinessException) {
                errors.add(e)
            }

            if (nvrRangeResponse != null && nvrRangeResponse!!.isSuccess()) {
                val nvrRangeRecords = mutableListOf<T>()
                // Every returned item becomes a candidate. Unlike the point query, this step does
                // not check the item's times before using them.
                val records = nvrRangeResponse!!.data()?.Records
                records?.forEach {
                    val recordInfo = clazz.newInstance()
                    recordInfo.isCloud = false
                    recordInfo.recordInfoType = "TYPE_DEVICE_LOCAL"
                    val bindInfo = request.localNvrRequest?.bindDeviceInfo
                    if (bindInfo != null) {
                        recordInfo.setDeviceSnCode(bindInfo.bindDid ?: "")
                        recordInfo.setChannelIndex((bindInfo.bindCid ?: 0).toString())
                        recordInfo.setProductId(bindInfo.bindPid ?: "")
                        recordInfo.setBindDid(request.did)
                        recordInfo.setBindCid(request.cid.toString())
                        recordInfo.setBindPid(request.pid)
                        recordInfo.bindDeviceInfo = BindDeviceInfo(request.did, request.pid, request.cid)
                    } else {
                        recordInfo.setDeviceSnCode(request.did)
                        recordInfo.setChannelIndex(request.cid.toString())
                        recordInfo.setProductId(request.pid)
                    }
                    recordInfo.setStreamType(it.StreamType.toString())
                    recordInfo.setLocalBeginTime(it.BeginTime)
                    recordInfo.setLocalEndTime(it.EndTime)
                    recordInfo.setFileName(it.FileName)
                    recordInfo.setSize(it.FileLength)
                    recordInfo.setVideoType(it.Type.toString())

                    // Parsed once here, then used in both recordId and pairKey.
                    val beginTime = DateUtils.parseTime(it.BeginTime)
                    val endTime = DateUtils.parseTime(it.EndTime)

                    // This id adds stream type and video type before the begin seconds, so items
                    // that start in the same second but differ in either type get different ids.
                    recordInfo.setRecordId("${request.did}_${request.cid}_${it.StreamType}_${it.Type}_${beginTime / 1000}")
                    recordInfo.mutli = BooleanUtils.valueOrDefault(request.localNvrRequest?.channelNum, 1) > 1
                    recordInfo.multiNum = BooleanUtils.valueOrDefault(request.localNvrRequest?.channelNum, 1)
                    recordInfo.setPairKey("${request.did}_${request.cid}_${endTime}${beginTime}${it.StreamType}${it.FileLength}")
                    nvrRangeRecords.add(recordInfo)
                }

                // Both window sizes must be exactly 0 to select the nearest record. Any other
                // value, including a null field, leads to the overlap search, where a null side
                // counts as 0.
                if (request.localNvrRequest?.forwardSeconds == 0 &&
                    request.localNvrRequest?.backwardSeconds == 0
                ) {
                    val result = findClosestRecord(nvrRangeRecords, request.time)
                    if (result != null) {
                        // 处理多通道情况
                        val finalRecords = mutableListOf<T>()
                        finalRecords.add(result)

                        val channelCount = request.localNvrRequest?.channelNum ?: 1
                        for (i in 1 until channelCount) {
                            val tempRecord = clazz.newInstance()
                            tempRecord.isCloud = result.isCloud
                            tempRecord.recordInfoType = result.recordInfoType
                            tempRecord.setDeviceSnCode(result.deviceSnCode)
                            tempRecord.setChannelIndex(i.toString())
                            tempRecord.setProductId(result.productId)
                            tempRecord.setLocalBeginTime(result.localBeginTime)
                            tempRecord.setLocalEndTime(result.localEndTime)
                            tempRecord.setStreamType(result.streamType)
                            tempRecord.setFileName(result.fileName)
                            tempRecord.setSize(result.size)
                            tempRecord.setVideoType(result.videoType)
                            tempRecord.setRecordId("${result.deviceSnCode}_${tempRecord.channelIndex}_${result.streamType}_${result.videoType}_${DateUtils.parseTime(result.localBeginTime) / 1000}")
                            tempRecord.mutli = result.mutli
                            tempRecord.multiNum = result.multiNum
                            tempRecord.setPairKey(result.pairKey)
                            tempRecord.bindDeviceInfo = createBindDeviceInfo(result, i)
                            finalRecords.add(tempRecord)
                        }

                        recordListHolder = RecordListHolder(result, null, finalRecords)
                        AppLogs.logger.info("MessageRecordResponse,get record by local list,record startTime:${recordListHolder.record.localBeginTime},endTime:${recordListHolder.record.localEndTime}")
                    }
                } else {
                    // The window runs from forwardSeconds before request.time to backwardSeconds
                    // after it. The record that shares the most time with this window is taken.
                    val result = findMaxOverlapRecord(
                        nvrRangeRecords,
                        request.time,
                        request.localNvrRequest?.forwardSeconds ?: 0,
                        request.localNvrRequest?.backwardSeconds ?: 0
                    )
                    if (result != null) {
                        // 处理多通道情况
                        val finalRecords = mutableListOf<T>()
                        finalRecords.add(result)

                        val channelCount = request.localNvrRequest?.channelNum ?: 1
                        for (i in 1 until channelCount) {
                            val tempRecord = clazz.newInstance()
                            tempRecord.isCloud = result.isCloud
                            tempRecord.recordInfoType = result.recordInfoType
                            tempRecord.setDeviceSnCode(result.deviceSnCode)
                            tempRecord.setChannelIndex(i.toString())
                            tempRecord.setProductId(result.productId)
                            tempRecord.setLocalBeginTime(result.localBeginTime)
                            tempRecord.setLocalEndTime(result.localEndTime)
                            tempRecord.setStreamType(result.streamType)
                            tempRecord.setFileName(result.fileName)
                            tempRecord.setSize(result.size)
                            tempRecord.setVideoType(result.videoType)
                            tempRecord.setRecordId("${result.deviceSnCode}_${tempRecord.channelIndex}_${result.streamType}_${result.videoType}_${DateUtils.parseTime(result.localBeginTime) / 1000}")
                            tempRecord.mutli = result.mutli
                            tempRecord.multiNum = result.multiNum
                            tempRecord.setPairKey(result.pairKey)
                            tempRecord.bindDeviceInfo = createBindDeviceInfo(result, i)
                            finalRecords.add(tempRecord)
                        }

                        recordListHolder = RecordListHolder(result, null, finalRecords)
                        AppLogs.logger.info("MessageRecordResponse,get record by local list with forwardSeconds,record startTime:${recordListHolder.record.localBeginTime},endTime:${recordListHolder.record.localEndTime}")
                    }
                }
            }
            // Written whether or not this step found a record.
            report?.query_type = 5
            report?.query_device_time_cost_ms = (System.currentTimeMillis() - nvrRangeStartTime).toInt()
        }

        // 步骤5：尝试本地设备查询
        if (request.localTimeRequest != null && recordListHolder == null) {
            val localStartTime = System.currentTimeMillis()
            callback?.onLocalTimeQuery()

            var localTimeResponse: HttpResponse<IOTLocalTimeRecordsResponse>? = null
            try {
                localTimeResponse = apiClient.queryLocalTimeRecords(
                    request.did,
                    request.cid.toString(),
                    request.pid,
                    request.localTimeRequest?.alarmTime ?: "",
                    request.localTimeRequest?.bindDeviceInfo
                )
            } catch (e: BusinessException) {
                errors.add(e)
            }
            if (localTimeResponse != null && localTimeResponse!!.isSuccess()) {
                val localRecords = mutableListOf<T>()
                val recInfos = localTimeResponse.data()?.recInfos
                if (recInfos != null && !recInfos.recBeginTime.isNullOrEmpty()
                    && !recInfos.recEndTime.isNullOrEmpty()
                ) {
                    val recordInfo = clazz.newInstance()
                    recordInfo.isCloud = false
                    // Typed TYPE_DEVICE rather than TYPE_DEVICE_LOCAL. With either type,
                    // findClosestRecord leaves isCloud false.
                    recordInfo.recordInfoType = "TYPE_DEVICE"
                    recordInfo.setDeviceSnCode(request.did)
                    recordInfo.setChannelIndex(request.cid.toString())
                    recordInfo.setProductId(request.pid)
                    recordInfo.setLocalBeginTime(recInfos.recBeginTime)
                    recordInfo.setLocalEndTime(recInfos.recEndTime)
                    recordInfo.setSize(recInfos.fileLength.toLong())
                    recordInfo.setStreamType(recInfos.streamType.toString())
                    recordInfo.setRecordId("${request.did}_${request.cid}_${DateUtils.parseTime(recInfos.recBeginTime) / 1000}")
                    recordInfo.mutli =
                        BooleanUtils.valueOrDefault(request.localTimeRequest?.channelNum, 1) > 1
                    recordInfo.multiNum = BooleanUtils.valueOrDefault(request.localTimeRequest?.channelNum, 1)
                    recordInfo.setPairKey(
                        "${request.did}_${request.cid}_${
                            DateUtils.parseTime(recInfos.recEndTime)
                        }${
                            DateUtils.parseTime(
                                recInfos.recBeginTime
                            )
                        }${recInfos.streamType}${recInfos.fileLength.toLong()}"
                    )
                    recordInfo.queryRecordInfoFrom = "std_getLocalRecordsByAlarmMsg"
                    // fileType is 1 when pid is null or empty and 5 otherwise. The channel copies
                    // below apply the same rule.
                    recordInfo.setFileType(if (request.pid.isNullOrEmpty()) 1 else 5)
                    localRecords.add(recordInfo)
                }


                val result = findClosestRecord(localRecords, request.time)

                if (result != null) {
                    // 处理多通道情况
                    val finalRecords = mutableListOf<T>()
                    finalRecords.add(result)

                    val channelCount = request.localTimeRequest?.channelNum ?: 1
                    for (i in 1 until channelCount) {
                        val tempRecord = clazz.newInstance()
                        tempRecord.isCloud = result.isCloud
                        tempRecord.recordInfoType = result.recordInfoType
                        tempRecord.setDeviceSnCode(result.deviceSnCode)
                        tempRecord.setChannelIndex(i.toString())
                        tempRecord.setProductId(result.productId)
                        tempRecord.setLocalBeginTime(result.localBeginTime)
                        tempRecord.setLocalEndTime(result.localEndTime)
                        tempRecord.setSize(result.size)
                        tempRecord.setStreamType(result.streamType)
                        tempRecord.setRecordId("${result.deviceSnCode}_${tempRecord.channelIndex}_${DateUtils.parseTime(result.localBeginTime) / 1000 }")
                        tempRecord.mutli = result.mutli
                        tempRecord.multiNum = result.multiNum
                        tempRecord.setPairKey(result.pairKey)
                        tempRecord.queryRecordInfoFrom = result.queryRecordInfoFrom
                        tempRecord.setFileType(if (request.pid.isNullOrEmpty()) 1 else 5)
                        finalRecords.add(tempRecord)
                    }

                    recordListHolder = RecordListHolder(result, null, finalRecords)
                    AppLogs.logger.info("MessageRecordResponse,get record by local list,record startTime:${recordListHolder.record.localBeginTime},endTime:${recordListHolder.record.localEndTime}")
                }
            }
            report?.query_type = 6
            report?.query_device_point_cost_ms = (System.currentTimeMillis() - localStartTime).toInt()
        }

        // 步骤6：尝试本地设备区间查询
        if (request.localRequest != null && recordListHolder == null) {
            val localRangeStartTime = System.currentTimeMillis()
            callback?.onLocalQuery()

            var localRangeResponse: HttpResponse<IOTLocalRecordsResponse>? = null
            try {
                localRangeResponse = apiClient.queryLocalRecords(
                    request.did,
                    request.cid.toString(),
                    request.pid,
                    request.localRequest?.queryType ?: 0,
                    DateUtils.getNewRequestTime(request.localRequest?.startTime ?: 0L),
                    DateUtils.getNewRequestTime(request.localRequest?.endTime ?: 0L),
                    request.localRequest?.count ?: 30,
                    request.localRequest?.recordType ?: "",
                    request.localRequest?.bindDeviceInfo
                )
            } catch (e: BusinessException) {
                errors.add(e)
            }
            if (localRangeResponse != null && localRangeResponse!!.isSuccess()) {
                val localRangeRecords = mutableListOf<T>()
                val records = localRangeResponse.data()?.Records
                records?.forEach {
                    val recordInfo = clazz.newInstance()
                    recordInfo.isCloud = false
                    recordInfo.recordInfoType = "TYPE_DEVICE"
                    recordInfo.setDeviceSnCode(request.did)
                    recordInfo.setChannelIndex(request.cid.toString())
                    recordInfo.setProductId(request.pid)
                    recordInfo.setStreamType(it.StreamType.toString())
                    recordInfo.setLocalBeginTime(it.BeginTime)
                    recordInfo.setLocalEndTime(it.EndTime)
                    recordInfo.setFileName(it.FileName)
                    recordInfo.setSize(it.FileLength)
                    recordInfo.setVideoType(it.Type.toString())

                    val beginTime = DateUtils.parseTime(it.BeginTime)
                    val endTime = DateUtils.parseTime(it.EndTime)

                    recordInfo.setRecordId("${request.did}_${request.cid}_${it.StreamType}_${it.Type}_${beginTime / 1000}")
                    recordInfo.mutli = BooleanUtils.valueOrDefault(request.localRequest?.channelNum, 1) > 1
                    recordInfo.multiNum = BooleanUtils.valueOrDefault(request.localRequest?.channelNum, 1)
                    recordInfo.setPairKey("${request.did}_${request.cid}_${endTime}${beginTime}${it.StreamType}${it.FileLength}")
                    recordInfo.setFileType(if (request.pid.isNullOrEmpty()) 1 else 5)
                    localRangeRecords.add(recordInfo)
                }

                // Nearest-record mode drops items whose videoType is "19" or "20" before
                // searching. The overlap mode below searches all items.
                if (request.localRequest?.forwardSeconds == 0 &&
                    request.localRequest?.backwardSeconds == 0
                ) {
                    // 过滤 videoType 为 19、20 的记录
                    val filteredRecords = localRangeRecords.filter {
                        it.videoType != "19" && it.videoType != "20"
                    }

                    // filteredRecords can be empty even when items came back, and then this step
                    // builds no holder.
                    val result = findClosestRecord(filteredRecords, request.time)
                    if (result != null) {
                        // 处理多通道情况
                        val finalRecords = mutableListOf<T>()
                        finalRecords.add(result)

                        val channelCount = request.localRequest?.channelNum ?: 1
                        for (i in 1 until channelCount) {
                            val tempRecord = clazz.newInstance()
                            tempRecord.isCloud = result.isCloud
                            tempRecord.recordInfoType = result.recordInfoType
                            tempRecord.setDeviceSnCode(result.deviceSnCode)
                            tempRecord.setChannelIndex(i.toString())
                            tempRecord.setProductId(result.productId)
                            tempRecord.setLocalBeginTime(result.localBeginTime)
                            tempRecord.setLocalEndTime(result.localEndTime)
                            tempRecord.setStreamType(result.streamType)
                            tempRecord.setFileName(result.fileName)
                            tempRecord.setSize(result.size)
                            tempRecord.setVideoType(result.videoType)
                            tempRecord.setRecordId("${result.deviceSnCode}_${tempRecord.channelIndex}_${result.streamType}_${result.videoType}_${DateUtils.parseTime(result.localBeginTime) / 1000}")
                            tempRecord.mutli = result.mutli
                            tempRecord.multiNum = result.multiNum
                            tempRecord.setPairKey(result.pairKey)
                            tempRecord.setFileType(if (request.pid.isNullOrEmpty()) 1 else 5)
                            finalRecords.add(tempRecord)
                        }

                        recordListHolder = RecordListHolder(result, null, finalRecords)
                        AppLogs.logger.info("MessageRecordResponse,get record by local list,record startTime:${recordListHolder.record.localBeginTime},endTime:${recordListHolder.record.localEndTime}")
                    }
                } else {
                    val result = findMaxOverlapRecord(
                        localRangeRecords,
                        request.time,
                        request.localRequest?.forwardSeconds ?: 0,
                        request.localRequest?.backwardSeconds ?: 0
                    )
                    if (result != null) {
                        // 处理多通道情况
                        val finalRecords = mutableListOf<T>()
                        finalRecords.add(result)

                        val channelCount = request.localRequest?.channelNum ?: 1
                        for (i in 1 until channelCount) {
                            val tempRecord = clazz.newInstance()
                            tempRecord.isCloud = result.isCloud
                            tempRecord.recordInfoType = result.recordInfoType
                            tempRecord.setDeviceSnCode(result.deviceSnCode)
                            tempRecord.setChannelIndex(i.toString())
                            tempRecord.setProductId(result.productId)
                            tempRecord.setLocalBeginTime(result.localBeginTime)
                            tempRecord.setLocalEndTime(result.localEndTime)
                            tempRecord.setStreamType(result.streamType)
                            tempRecord.setFileName(result.fileName)
                            tempRecord.setSize(result.size)
                            tempRecord.setVideoType(result.videoType)
                            tempRecord.setRecordId("${result.deviceSnCode}_${tempRecord.channelIndex}_${result.streamType}_${result.videoType}_${DateUtils.parseTime(result.localBeginTime) / 1000}")
                            tempRecord.mutli = result.mutli
                            tempRecord.multiNum = result.multiNum
                            tempRecord.setPairKey(result.pairKey)
                            tempRecord.setFileType(if (request.pid.isNullOrEmpty()) 1 else 5)
                            finalRecords.add(tempRecord)
                        }

                        recordListHolder = RecordListHolder(result, null, finalRecords)
                        AppLogs.logger.info("MessageRecordResponse,get record by local list with forwardSeconds,record startTime:${recordListHolder.record.localBeginTime},endTime:${recordListHolder.record.localEndTime}")
                    }
                }
            }
            report?.query_type = 5
            report?.query_device_time_cost_ms = (System.currentTimeMillis() - localRangeStartTime).toInt()
        }

        // 步骤7：尝试云图片查询
        if (request.cloudImageRequest != null && recordListHolder == null) {
            val cloudImageStartTime = System.currentTimeMillis()
            callback?.onCloudImageQuery()

            var cloudImageResponse: HttpResponse<IOTCloudRecordsResponse>? = null
            try {
                // Null fields of cloudImageRequest get the same defaults as the cloud video step:
                // 10 records, offset 0, type "-1" and empty extra params.
                cloudImageResponse = apiClient.queryCloudRecordsSync(
                    request.did,
                    request.cid.toString(),
                    request.pid,
                    DateUtils.getNewRequestTime(request.cloudImageRequest?.startTime ?: 0L),
                    DateUtils.getNewRequestTime(request.cloudImageRequest?.endTime ?: 0L),
                    request.cloudImageRequest?.count ?: 10,
                    request.cloudImageRequest?.offset ?: 0,
                    request.cloudImageRequest?.recordType ?: "-1",
                    request.cloudImageRequest?.extraParams ?: "",
                    request.cloudImageRequest?.channelNum,
                    "picture"
                )
            } catch (e: BusinessException) {
                errors.add(e)
            }
            if (cloudImageResponse != null && cloudImageResponse!!.isSuccess()) {
                val cloudImageRecords = mutableListOf<T>()
                val cloudVideoRecords = HashMap<String, HashMap<String, T>>()
                val cloudParisRecords = LinkedHashMap<T, List<T>>()

                // Candidates and maps are filled as in the cloud video step, but with the picture
                // channel count and the "picture" flag.
                RecordQueryHelper.fillRecords(
                    request.did,
                    request.cid,
                    request.pid,
                    clazz,
                    cloudImageRecords,
                    cloudVideoRecords,
                    cloudParisRecords,
                    cloudImageResponse!!.data()?.Records,
                    request.cloudImageRequest?.channelNum ?: 1,
                    "picture"
                )

                val result = findClosestRecord(cloudImageRecords, request.time)

                // The main record comes with its pairKey map and its related list, each of which
                // may be null.
                if (result != null) {
                    recordListHolder = RecordListHolder(
                        result,
                        cloudVideoRecords[result.pairKey],
                        cloudParisRecords[result]
                    )
                    AppLogs.logger.info("MessageRecordResponse,get record by cloud image list,record startTime:${recordListHolder.record.localBeginTime},endTime:${recordListHolder.record.localEndTime}")
                }
            }
            report?.query_type = 7
            report?.query_cloud_picture_cost_ms =
                (System.currentTimeMillis() - cloudImageStartTime).toInt()
        }
        // Measured after every step, so it includes the time of all sources tried.
        report?.total_cost_ms = (System.currentTimeMillis() - startTime).toInt()
        // 没有查到录像且有查询出错时，抛出第一个错误
        if (recordListHolder == null && errors.isNotEmpty()) {
            report?.res_code = -1
            report?.res = "fail"
            // Only the first stored error is thrown, and the rest are dropped. The report already
            // holds the failure code when the throw happens.
            throw errors[0]
        }
        // Success is reported whenever nothing is thrown. This includes a null result when no
        // source failed and none found a record.
        report?.res_code = 10000
        report?.res = "success"
        return recordListHolder
    }


    /**
     * Picks a record for currentTime. It returns the first record whose span contains the time
     * (start inclusive, end exclusive); otherwise it returns the record whose start or end lies
     * nearest. Ties in distance go to the later record, since the test uses <=. For example, at
     * time 100, records [50,80] and [130,160] have distances 20 and 30, so [50,80] wins. An empty
     * list returns null.
     */
    private fun <T : CommonRecordInfo> findClosestRecord(records: List<T>, currentTime: Long): T? {
        var closestRecord: T? = null
        var minDistance = Double.MAX_VALUE

        // The first record sets the starting best distance. The loop then visits it again, so it
        // can still be replaced by a later record at equal distance.
        if (records.isNotEmpty()) {
            closestRecord = records[0]
            minDistance = min(
                abs(closestRecord.startTime - currentTime).toDouble(),
                abs(currentTime - closestRecord.endTime).toDouble()
            ) // 计算与当前时间的最小距离

            val inRangeRecords: MutableList<T> = ArrayList()

            for (record in records) {
                val startTime = record.startTime
                val endTime = record.endTime

                // 判断当前时间是否在录像时间段内
                if (currentTime >= startTime && currentTime < endTime) {
                    inRangeRecords.add(record)
                } else {
                    // 计算与当前时间的最小距离
                    val distance =
                        min(abs(startTime - currentTime).toDouble(), abs(currentTime - endTime).toDouble())

                    // 更新最接近的记录
                    if (distance <= minDistance) {
                        minDistance = distance
                        closestRecord = record
                    }
                }
            }

            // 如果找到包含当前时间的记录，优先选择这些记录
            if (!inRangeRecords.isEmpty()) {
                // isCloud is set to true only for TYPE_CLOUD and TYPE_CLOUD_IMAGE. The write
                // changes the caller's record object itself.
                inRangeRecords[0].isCloud =
                    (inRangeRecords[0].recordInfoType == "TYPE_CLOUD"
                            || inRangeRecords[0].recordInfoType == "TYPE_CLOUD_IMAGE")
                return inRangeRecords[0]
            } else {
                closestRecord!!.isCloud =
                    (closestRecord!!.recordInfoType == "TYPE_CLOUD"
                            || closestRecord!!.recordInfoType == "TYPE_CLOUD_IMAGE")
                return closestRecord
            }
        }
        return closestRecord
    }

    /**
     * Builds the bind info for a channel copy from the original's bindDid and bindPid plus the
     * given channel. Returns null when the original has no bind info.
     */
    private fun <T : CommonRecordInfo> createBindDeviceInfo(original: T, channel: Int): BindDeviceInfo? {
        val bindInfo = original.bindDeviceInfo
        return bindInfo?.let {
            BindDeviceInfo(it.bindDid, it.bindPid, channel)
        }
    }

    /**
     * Returns the record that shares the longest span with the window [targetTime −
     * forwardSeconds·1000, targetTime + backwardSeconds·1000]. On equal overlaps the earlier
     * record is kept, because a later one must be strictly longer to win. For example, target
     * 10000 with forward 2 and backward 3 gives the window [8000, 13000]. A record [7000, 9000]
     * overlaps by 1000 and a record [9500, 20000] overlaps by 3500, so the second wins. An empty
     * list returns null.
     */
    private fun <T : CommonRecordInfo> findMaxOverlapRecord(
        records: List<T>,
        targetTime: Long,
        forwardSeconds: Int,
        backwardSeconds: Int
    ): T? {
        if (records.isNotEmpty()) {
            // 生成按开始时间排序的副本，排序结果未被使用
            records.sortedWith(StartTimeComparator())
            // 计算目标区间的开始和结束时间
            val targetStart = targetTime - forwardSeconds * 1000
            val targetEnd = targetTime + backwardSeconds * 1000


            // 遍历所有录像
            var maxOverlapIndex = 0
            val overlapMap = HashMap<Int, Long>()
            var index = 0
            for (record in records){
                // index is advanced before the checks, so index-1 is the current record's position
                // even when continue skips the record.
                index += 1

                // 如果不相交，跳过
                if (targetStart > record.endTime || targetEnd < record.startTime) {
                    continue
                }

                // 计算重叠时间
                val overlapStart = Math.max(targetStart, record.startTime)
                val overlapEnd = Math.min(targetEnd, record.endTime)
                val overlap = overlapEnd - overlapStart

                // 更新最大重叠时间和索引，并保存到Map中
                if (overlap > overlapMap.getOrDefault(maxOverlapIndex, 0L)) {
                    overlapMap[index-1] = overlap
                    maxOverlapIndex = index-1
                }
            }

            return records[maxOverlapIndex]
        }

        return null
    }

    /**
     * Relays the token query's events to the caller's callback. When the client calls onCloudQuery
     * on it, it starts the cloud query and stores that call as the owning query's currentCall.
     * onComplete and the two picture events are dropped.
     */
    private class AlarmRecordsCallback<T : CommonRecordInfo>(
        private val callback: CloudRecordsCallback<T>?,
        private val messageQueryRecords: MessageRecordQuery,
        private val request: QueryMessageRecordRequest,
        private val clazz: Class<T>
    ) :
        MessageRecordsCallback() {
        override fun onBegin() {
            callback?.onBegin()
        }

        /**
         * Reports the cloud stage first, then issues the cloud query with QueryRecordsCallback as
         * the receiver.
         */
        override fun onCloudQuery() {
            callback?.onCloudQuery()
            val cloudRequest = request.cloudRequest
            // Missing start or end times are sent as empty strings here, whereas queryRecords
            // sends a time converted from 0.
            messageQueryRecords.currentCall = messageQueryRecords.apiClient.queryCloudRecords(
                request.did,
                request.cid.toString(),
                request.pid,
                cloudRequest?.startTime?.let { DateUtils.getNewRequestTime(it) } ?: "",
                cloudRequest?.endTime?.let { DateUtils.getNewRequestTime(it) } ?: "",
                cloudRequest?.count ?: 10,
                cloudRequest?.offset ?: 0,
                cloudRequest?.recordType ?: "-1",
                cloudRequest?.extraParams ?: "",
                cloudRequest?.channelNum,
                null,
                QueryRecordsCallback(request, clazz, messageQueryRecords, callback)
            )
        }

        override fun onLocalTimeQuery() {
            callback?.onLocalTimeQuery()
        }

        override fun onSuccess(records: RecordListHolder<*>?) {
            // The cast is unchecked at runtime because T is erased, so the holder is passed on as
            // it arrives.
            callback?.onSuccess(records as RecordListHolder<T>?)
        }

        override fun onLocalQuery() {
            callback?.onLocalQuery()
        }

        override fun onError(error: Throwable?) {
            callback?.onError(error)
        }

        override fun onTokenQuery() {
            callback?.onTokenQuery()
        }

        /**
         * Forwarded here, while QueryRecordsCallback drops the same event.
         */
        override fun onCloudSuccess(r: HttpResponse<IOTCloudRecordsResponse>?) {
            callback?.onCloudSuccess(r)
        }

        override fun onComplete() {}

        override fun onCloudImageQuery() {

        }

        override fun onCloudImageSuccess(r: HttpResponse<IOTCloudRecordsResponse>?) {
        }
    }

    /**
     * Receives the cloud query's events and passes on begin, the two local stages, success and
     * error. onCloudQuery, onTokenQuery, onCloudSuccess, onComplete and the picture events are
     * dropped, so the caller hears of the cloud stage only from the code that started the cloud
     * query.
     */
    private class QueryRecordsCallback<T : CommonRecordInfo>(
        private val request: QueryMessageRecordRequest,
        private val clazz: Class<T>,
        private val messageQueryRecords: MessageRecordQuery,
        private val callback: CloudRecordsCallback<T>?
    ) :
        MessageRecordsCallback() {
        override fun onBegin() {
            callback?.onBegin()
        }

        override fun onCloudQuery() {}

        override fun onLocalTimeQuery() {
            callback?.onLocalTimeQuery()
        }

        override fun onSuccess(r: RecordListHolder<*>?) {
            callback?.onSuccess(r as RecordListHolder<T>?)
        }

        override fun onLocalQuery() {
            callback?.onLocalQuery()
        }

        override fun onError(error: Throwable?) {
            callback?.onError(error)
        }

        override fun onComplete() {
        }

        override fun onTokenQuery() {
        }

        override fun onCloudSuccess(r: HttpResponse<IOTCloudRecordsResponse>?) {
        }


        override fun onCloudImageQuery() {
        }

        override fun onCloudImageSuccess(r: HttpResponse<IOTCloudRecordsResponse>?) {
        }
    }


    /**
     * Orders records by ascending startTime.
     */
    private class StartTimeComparator : Comparator<CommonRecordInfo> {
        override fun compare(o: CommonRecordInfo, o1: CommonRecordInfo): Int {
            return compareValues(o.startTime, o1.startTime)
        }
    }

    /**
     * Drives an asynchronous fallback chain that starts from a cloud video response and continues
     * to the device point query, the device range query and cloud pictures. A stage that finds a
     * record reports it through onRecordsLoaded and stops. A stage whose next request part is null
     * reports onRecordsLoaded(null). Each new call is stored with setCurrentCall. recordClass must
     * be a CommonRecordInfo type with a no-argument constructor.
     */
    internal class CalreRioCallback(
            private val request: QueryMessageRecordRequest,
            private val recordClass: Class<*>,
            private val query: MessageRecordQuery,
            private val callback: RecordQueryListener?
    ) : FailureInterceptor<IOTCloudRecordsResponse>() {

        /**
         * Forwards the error to the listener after the base handling, and starts no further stage.
         */
        override fun onException(t: Throwable) {
            super.onException(t)
            callback?.onException(t)
        }

        /**
         * Reports to the listener first, then returns whatever the base handling decides. No
         * fallback query starts from here.
         */
        override fun onFailure(result: HttpResponse<*>?): Boolean {
            callback?.onFailure(result)
            return super.onFailure(result)
        }

        /**
         * Builds candidates only from a successful response. The channel count comes from
         * cloudRequest and defaults to 1.
         */
        override fun onSuccess(response: HttpResponse<IOTCloudRecordsResponse>) {
            super.onSuccess(response)
            if (response.isSuccess) {
                val videoRecordInfoIdMap = HashMap<String, HashMap<String, CommonRecordInfo>>()
                val videoRecordInfoAlarmMap = linkedMapOf<CommonRecordInfo, List<CommonRecordInfo>>()
                val localCloudList = mutableListOf<CommonRecordInfo>()

                request.apply {
                    val count: Int = RecordQueryHelper.fillRecords(
                            did,
                            cid,
                            pid,
                            recordClass as Class<CommonRecordInfo>,
                            localCloudList,
                            videoRecordInfoIdMap,
                            videoRecordInfoAlarmMap,
                            (response.data() as? IOTCloudRecordsResponse)?.Records,
                            cloudRequest?.channelNum?:1
                    )
                    // count is the number fillRecords returns. A value of 0 or less skips the
                    // search and moves on to the fallback.
                    if (count > 0) {
                        // When a record is found, the return leaves onSuccess itself, so the
                        // fallback below runs only when nothing was found.
                        findClosestRecord(query, localCloudList, time)?.let { record ->
                            callback?.onRecordsLoaded(RecordListHolder(record, videoRecordInfoIdMap[record.getPairKey()], videoRecordInfoAlarmMap[record]))
                            return
                        }
                    }
                }
            }

            // No cloud record matched: fall back to the device's local time records
            request.localTimeRequest?.let {
                // Tells the listener that the device point stage has started, before the request
                // is sent.
                callback?.onLocalTimeLoading()
                // The new call replaces currentCall. This let yields Unit, so the run branch fires
                // only when localTimeRequest is null.
                getApiClient(query).queryLocalTimeRecords(request.did, request.cid.toString(), request.pid, it.alarmTime, LocalTimeRecordCallback(query, request, callback, recordClass)).let { call -> setCurrentCall(query, call)  }
            }?: run {
                callback?.onRecordsLoaded(null)
            }
        }

        /**
         * Handles the device point answer. It turns recInfos into at most one TYPE_DEVICE record,
         * picks it with findClosestRecord and adds a copy for each extra channel from
         * localTimeRequest.channelNum. Without a match, it moves on to the device range query when
         * localRequest exists, and otherwise reports null.
         */
        private class LocalTimeRecordCallback(
                private val query: MessageRecordQuery,
                private val request: QueryMessageRecordRequest,
                private val callback: RecordQueryListener?,
                private val recordClass: Class<*>
        ) : FailureInterceptor<IOTLocalTimeRecordsResponse>() {

            override fun onException(t: Throwable) {
                super.onException(t)
                callback?.onException(t)
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                callback?.onFailure(result)
                return super.onFailure(result)
            }

            override fun onSuccess(response: HttpResponse<IOTLocalTimeRecordsResponse>) {
                super.onSuccess(response)
                val localTimeCloudList = mutableListOf<CommonRecordInfo>()
                // An unsuccessful response or a missing recInfos leaves the list empty, so
                // findClosestRecord returns null and the chain moves on.
                if (response.isSuccess) {
                    (response.data() as? IOTLocalTimeRecordsResponse)?.run {
                        // The recInfo label makes streamType below read the response field rather
                        // than the record's own property.
                        recInfos?.apply recInfo@{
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
                                size = fileLength.toLong()
                                streamType = this@recInfo.streamType.toString()
                                // The id is did_cid_ plus the parsed begin time divided by 1000,
                                // the same form the blocking device point step uses.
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
                    for (index in 1 until (request.localTimeRequest?.channelNum?:1)) {
                        // Each copy takes the chosen record's times, size, stream type and type
                        // flags, with a new channel index and an id built from that index.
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
                            recordId = it.deviceSnCode + "_" + channelIndex + "_" + DateUtils.parseTime(it.localBeginTime) / 1000
                        }.also {
                            time5sRecords.add(it)
                        }
                    }
                    callback?.onRecordsLoaded(RecordListHolder(it, null, time5sRecords))
                    // Leaves onSuccess, so the device range fallback below is not started.
                    return
                }

                request.localRequest?.let {
                    // Tells the listener that the chain is falling back from the point query to
                    // the range query.
                    callback?.onLocalTimeFallback()
                    // Range query with the raw localRequest fields. Its results go to
                    // LocalPictureRecordCallback, and the call replaces currentCall.
                    getApiClient(query).queryLocalRecords(
                            request.did,
                            request.pid,
                            request.cid,
                            it.queryType,
                            DateUtils.getNewRequestTime(it.startTime),
                            DateUtils.getNewRequestTime(it.endTime),
                            it.count,
                            it.recordType,
                            it.bindDeviceInfo,
                            LocalPictureRecordCallback(request, query, callback, recordClass)
                    ).let { call -> setCurrentCall(query, call) }
                }?: run {
                    callback?.onRecordsLoaded(null)
                }
            }

            /**
             * Handles the device range answer by turning every item into a TYPE_DEVICE candidate.
             * When both window sizes are 0 it chooses the nearest record, and otherwise it uses
             * the overlap search. A match is reported without channel copies or maps. Without a
             * match, it tries cloud pictures when cloudImageRequest exists.
             */
            private class LocalPictureRecordCallback(
                    private val request: QueryMessageRecordRequest,
                    private val query: MessageRecordQuery,
                    private val callback: RecordQueryListener?,
                    private val recordClass: Class<*>
            ) : FailureInterceptor<IOTLocalRecordsResponse>() {
                override fun onException(t: Throwable) {
                    super.onException(t)
                    callback?.onException(t)
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    callback?.onFailure(result)
                    return super.onFailure(result)
                }

                override fun onSuccess(response: HttpResponse<IOTLocalRecordsResponse>) {
                    super.onSuccess(response)
                    val localPictureCloudList = mutableListOf<CommonRecordInfo>()
                    // An unsuccessful response or null Records leaves the list empty, and neither
                    // search finds a record in an empty list.
                    if (response.isSuccess) {
                        (response.data() as? IOTLocalRecordsResponse)?.Records?.forEach {
                            recordClass.newInstance().let { r ->
                                r as CommonRecordInfo
                            }.apply {
                                isCloud = false
                                recordInfoType = "TYPE_DEVICE"
                                // A bound device is used when bindDid is neither null nor empty.
                                // In that case the record names the bound device, with bindCid 0
                                // when it is null, and the bind fields name the requesting device.
                                if (TextUtils.isEmpty(request.localRequest?.bindDeviceInfo?.bindDid)) {
                                    deviceSnCode = request.did
                                    channelIndex = request.cid.toString()
                                    productId = request.pid
                                } else {
                                    deviceSnCode = request.localRequest?.bindDeviceInfo?.bindDid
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
                    // A null window field fails the == 0 test and leads to the overlap search,
                    // with 0 used for the missing side.
                    val pictureRecord = if (request.localRequest?.forwardSeconds == 0 && request.localRequest?.backwardSeconds == 0) {
                        findClosestRecord(query, localPictureCloudList, request.time)
                    } else {
                        findMaxOverlapRecord(query, localPictureCloudList, request.time, request.localRequest?.forwardSeconds?:0, request.localRequest?.backwardSeconds?:0)
                    }

                    pictureRecord?.let {
                        // The holder is built from the record alone, and the return ends this
                        // stage before the picture fallback.
                        callback?.onRecordsLoaded(RecordListHolder(it, null))
                        return
                    }

                    request.cloudImageRequest?.let {
                        // Tells the listener that the chain is falling back to cloud pictures.
                        callback?.onCloudFallback()
                        getApiClient(query).queryCloudRecords(
                                request.did,
                                request.cid.toString(),
                                request.pid,
                                DateUtils.getNewRequestTime(it.startTime),
                                DateUtils.getNewRequestTime(it.endTime),
                                it.count,
                                it.offset,
                                it.recordType,
                                it.extraParams,
                                it.channelNum,
                                "picture",
                                CloudPictureRecordCallback(request, recordClass, query, callback)
                        ).let { call -> setCurrentCall(query, call) }
                    }?: run {
                        callback?.onRecordsLoaded(null)
                    }
                }

                /**
                 * Last stage of the chain. It fills candidates from the picture response using the
                 * "picture" flag and the channel count from cloudImageRequest, then reports the
                 * nearest record with its pairKey map. Otherwise it reports null, and no further
                 * fallback follows.
                 */
                private class CloudPictureRecordCallback(
                        private val request: QueryMessageRecordRequest,
                        private val recordClass: Class<*>,
                        private val query: MessageRecordQuery,
                        private val callback: RecordQueryListener?
                ) : FailureInterceptor<IOTCloudRecordsResponse>() {
                    override fun onException(t: Throwable) {
                        super.onException(t)
                        callback?.onException(t)
                    }

                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        callback?.onFailure(result)
                        return super.onFailure(result)
                    }

                    override fun onSuccess(response: HttpResponse<IOTCloudRecordsResponse>) {
                        super.onSuccess(response)
                        if (response.isSuccess) {
                            val videoRecordInfoIdMap = HashMap<String, HashMap<String, CommonRecordInfo>>()
                            val videoRecordInfoAlarmMap = linkedMapOf<CommonRecordInfo, List<CommonRecordInfo>>()
                            val localCloudList = mutableListOf<CommonRecordInfo>()

                            request.apply {
                                val count: Int = RecordQueryHelper.fillRecords(
                                        did,
                                        cid,
                                        pid,
                                        recordClass as Class<CommonRecordInfo>,
                                        localCloudList,
                                        videoRecordInfoIdMap,
                                        videoRecordInfoAlarmMap,
                                        (response.data() as? IOTCloudRecordsResponse)?.Records,
                                        cloudImageRequest?.channelNum?:1,
                                        "picture"
                                )
                                // A count of 0 or less skips the search and falls through to the
                                // null report.
                                if (count > 0) {
                                    findClosestRecord(query, localCloudList, time)?.let { record ->
                                        callback?.onRecordsLoaded(RecordListHolder(record, videoRecordInfoIdMap[record.getPairKey()]))
                                        return
                                    }
                                }
                            }
                        }
                        // Reached after an unsuccessful response, a zero count or no match. Each
                        // onSuccess of this stage therefore ends with exactly one onRecordsLoaded
                        // call.
                        callback?.onRecordsLoaded(null)
                    }

                }
            }
        }
    }
    /**
     * Entry points through which the nested callbacks, which hold only a MessageRecordQuery
     * reference, use that instance's search methods, its client and its currentCall.
     */
    companion object {
        fun <T : CommonRecordInfo> findClosestRecord(query: MessageRecordQuery, records: List<T>, currentTime: Long): T? =
            query.findClosestRecord(records, currentTime)

        fun <T : CommonRecordInfo> findMaxOverlapRecord(query: MessageRecordQuery, records: List<T>, targetTime: Long, forwardSeconds: Int, backwardSeconds: Int): T? =
            query.findMaxOverlapRecord(records, targetTime, forwardSeconds, backwardSeconds)

        fun getApiClient(query: MessageRecordQuery): CloudClient = query.apiClient

        fun setCurrentCall(query: MessageRecordQuery, call: PingPongFuture<Any>?) {
            query.currentCall = call
        }
    }
}
