/*
 * Fetches one day's package-duty records for a channel and caches them in a RecordDataSource keyed
 * by date and multiType. queryRecordByAll cancels the previous request and its jobs, sends a day
 * request, and handles each response in a coroutine. That coroutine sorts the records, dedupes
 * them by start time, filters the groups and saves both. Only after the save does it call
 * callback.onSuccess. hasRecords, queryRecords, queryGroupedRecords and selectRecord then read
 * that cache, and cancelAll stops the request and the jobs.
 */
package com.mm.lc.media.record.controller.biz.list

import media.MediaChannel
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.LcJob
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.runInJob
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeviceRecordsByDayRequest
import com.mm.android.lc.http.response.Cancelable
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import app.record.IotLocalRecordsCallback
import logging.PlayLog
import ext.orDefault
import recorddata.RecordDataSource
import recorddata.RecordDataSource as RecordMapper
import recordcallback.RecordCallback
import recordcallback.RecordCallbackBase

class LocalPackageDutyListController : BaseRecordListController() {
    @get:JvmName("recordSourceValue") private val recordSource by lazy { newRecordSource() }
    @get:JvmName("coroutineManagerValue") private val coroutineManager by lazyCoroutineManager()
    /**
     * The in-flight day request and the coroutines launched from its responses; both are cancelled
     * before each new query and in cancelAll.
     */
    private var currentRequest: Cancelable? = null
    private val jobs = ArrayList<LcJob>()

    private fun getRecordSource(): RecordDataSource = recordSource

    private fun newRecordSource(): RecordDataSource = RecordMapper()

    private fun getCoroutineManager(): LcCoroutineManager = coroutineManager

    override fun queryRecordByAll(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String,
        order: Boolean,
        callback: RecordCallbackBase?
    ) {
        // A null channel gives an empty device and product id and channel 0, and RQD support is
        // set only when the channel's ref set has the P_RQD property.
        val deviceId = lcMediaChannel?.getDeviceId() ?: ""
        val channelId = lcMediaChannel?.getChannelId() ?: 0
        val productId = lcMediaChannel?.getProductId() ?: ""
        val hasRqdProperty = lcMediaChannel?.getChannelRefSet()?.hasProperty("P_RQD") ?: false
        // The page size falls back to 30 when there is no channel.
        val request = DeviceRecordsByDayRequest.Builder(deviceId, channelId, productId)
            .setQueryType(18)
            .setDate(date)
            .setLimit(lcMediaChannel?.getPageSize() ?: 30)
            .setSupportRqd(hasRqdProperty)
            .setOrder(order)
            .build()
        // Cancelling first keeps an older response from saving or reporting over the new query.
        currentRequest?.cancel()
        jobs.forEach { it.cancel() }
        jobs.clear()
        currentRequest = helper.queryDeviceRecordsByDayRaw(
            request,
            RecordInfo::class.java,
            object : IotLocalRecordsCallback<RecordInfo>() {
                override fun isSessionRequired(): Boolean = false

                override fun handleSessionMultiRecords(
                    recordInfos: ArrayList<RecordInfo>,
                    multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>,
                    sessionId: String,
                    reverseOrder: Boolean
                ) {
                    super.handleSessionMultiRecords(recordInfos, multiRecords, sessionId, reverseOrder)
                    // The job is kept in jobs so the next query or cancelAll can cancel it; jobs
                    // are only cleared there, not when they finish.
                    jobs.add(getCoroutineManager().launch { job ->
                        var showToast = false
                        // On an LC project where the device key is in state 2 and the channel is
                        // not offline, error 14704 is reported instead of a list, and nothing is
                        // saved.
                        if (PipUtils.isLcProject() && lcMediaChannel?.deviceKey?.isAnyInState(2).orDefault() &&
                            !lcMediaChannel?.isChannelOffline.orDefault()
                        ) {
                            showToast = true
                        }
                        if (showToast) {
                            callback?.onResult(HttpErrors.createError<Any>(14704, ""), "TYPE_PACKAGE_DUTY")
                            return@launch
                        }
                        var resultList = emptyList<RecordInfo>()
                        var groupList = multiRecords
                        runInJob(job) {
                            PlayLog.info("package list fetch done start ${recordInfos.size}")
                            if (recordInfos.isNotEmpty()) {
                                // If order is true the records are sorted by ascending startTime,
                                // otherwise by descending; for example 300, 100, 200 becomes 100,
                                // 200, 300 when true.
                                if (order) {
                                    recordInfos.sortWith { o1, o2 -> if (o1.startTime < o2.startTime) -1 else if (o1.startTime == o2.startTime) 0 else 1 }
                                } else {
                                    recordInfos.sortWith { o1, o2 -> if (o1.startTime > o2.startTime) -1 else if (o1.startTime == o2.startTime) 0 else 1 }
                                }
                            }
                            // Keep only the first record for each start time
                            val uniqueTimes = HashSet<Long>()
                            val deduped = ArrayList<RecordInfo>()
                            for (item in recordInfos) {
                                // HashSet.add returns false for a start time already seen, so the
                                // first record in sorted order wins; for example [A@100, B@100,
                                // C@200] becomes [A, C].
                                if (uniqueTimes.add(item.startTime)) {
                                    deduped.add(item)
                                }
                            }
                            resultList = deduped
                            val multiList = LinkedHashMap<RecordInfo, List<RecordInfo>>()
                            // Groups keep multiRecords' insertion order, and a group is dropped
                            // when its key record was removed as a duplicate; contains compares
                            // with equals.
                            for ((key, value) in multiRecords) {
                                if (resultList.contains(key)) {
                                    multiList[key] = value
                                }
                            }
                            groupList = multiList
                            multiList
                        }
                        // The cache is written before onSuccess, so a callback that reads
                        // queryRecords or selectRecord already sees this day's data.
                        getRecordSource().saveRecords(date, multiType, resultList, groupList)
                        PlayLog.info("package list callback end ${resultList.size}")
                        callback?.onSuccess(resultList, recordType = "TYPE_PACKAGE_DUTY")
                    })
                }

                // Failures reach the same callback through onResult, tagged TYPE_PACKAGE_DUTY like
                // the 14704 case.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    callback?.onResult(result, "TYPE_PACKAGE_DUTY")
                    return true
                }
            }
        )
    }

    override fun queryRecordsDetail(
        lcMediaChannel: MediaChannel?,
        recordList: List<RecordInfo>,
        date: Long,
        fileType: String?,
        isDownM3U: Boolean,
        callback: RecordCallbackBase?
    ) {
    }

    override fun queryMultiRecords(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String,
        order: String,
        callback: RecordCallbackBase?
    ) {
    }

    override fun queryRecordDetail(
        lcMediaChannel: MediaChannel?,
        recordInfo: RecordInfo,
        date: Long,
        fileType: String?,
        isDownM3U: Boolean,
        callback: RecordCallback?
    ) {
    }

    /**
     * Always true, whatever the channel, record or isMulti.
     */
    override fun hasCloudUrl(lcMediaChannel: MediaChannel?, recordInfo: RecordInfo?, isMulti: Boolean): Boolean = true

    /**
     * Answers only from what queryRecordByAll saved for this date and multiType; it makes no
     * request.
     */
    override fun hasRecords(date: Long, multiType: String): Boolean {
        return getRecordSource().hasRecords(date, multiType)
    }

    override fun queryRecords(date: Long, multiType: String): List<RecordInfo> {
        return getRecordSource().getRecords(date, multiType)
    }

    override fun queryGroupedRecords(date: Long, multiType: String): LinkedHashMap<RecordInfo, List<RecordInfo>> {
        return getRecordSource().getMultiRecords(date, multiType)
    }

    override fun queryGroupedRecordsPage(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String?,
        order: String,
        callback: RecordCallbackBase?
    ) {
    }

    /**
     * Returns null if date, multiType or recordInfo is null, or if recordInfo is not a saved group
     * key; lcMediaChannel is not read.
     */
    override fun selectRecord(date: Long?, multiType: String?, lcMediaChannel: MediaChannel?, recordInfo: RecordInfo?): List<RecordInfo>? {
        if (date == null || multiType == null || recordInfo == null) {
            return null
        }
        return getRecordSource().getMultiRecords(date, multiType)[recordInfo]
    }

    /**
     * Stops the day request and every launched job after the base class's cancelAll.
     */
    override fun cancelAll() {
        super.cancelAll()
        currentRequest?.cancel()
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    override val controllerName: String get() = "LocalPackageDutyListCon"

    companion object
}
