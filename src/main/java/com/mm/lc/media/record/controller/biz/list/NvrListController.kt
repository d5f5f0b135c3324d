/*
 * Loads an NVR channel's device-local recordings for one day and keeps them in a RecordDataSource
 * cache. Each query builds a DeviceRecordsByDayRequest from the channel and sends it through
 * helper.queryDeviceRecordsByDayRaw. Each delivered batch is sorted by startTime, saved as a flat
 * list plus a grouped map, and then handed to the caller's callback. The synchronous lookups read
 * only that cache, so they reflect whatever the latest query saved. The all-query and the
 * page-query each keep their own request handle and job list, so starting one kind cancels only
 * earlier work of the same kind, while cancelAll stops both.
 */
package com.mm.lc.media.record.controller.biz.list

import ext.orFalse
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.LcJob
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.runInBackground
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeviceRecordsByDayRequest
import com.mm.android.lc.http.response.Cancelable
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymodule.utils.getPageSize
import com.mm.lc.baseplaymodule.utils.hasFlagProperty
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.report.AndroidLocalRecordList
import dateutils.isToday
import java.util.Calendar
import app.record.IotLocalRecordsCallback
import media.MediaChannel
import logging.PlayLog
import recordcallback.RecordCallback
import recordcallback.RecordCallbackBase
import recorddata.RecordDataSource as PlayerPlugin
import recorddata.RecordDataSource
import app.recordstats.LocalRecordListData

class NvrListController : BaseRecordListController() {
    /**
     * Handle of the latest page query. It is cancelled before a new page query is sent and by
     * cancelAll.
     */
    private var pageRequest: Cancelable? = null
    /**
     * Handle of the latest all-query, handled the same way as pageRequest but by queryRecordByAll.
     */
    private var allRequest: Cancelable? = null

    /**
     * The cache is created on first use of manager, and every method below reads or writes this
     * one instance.
     */
    private val managerLazy = lazy { PlayerPlugin() }
    private val coroutineManagerLazy = lazyCoroutineManager()
    private val manager: RecordDataSource
        get() {
            return managerLazy.value
        }
    private val coroutineManager: LcCoroutineManager
        get() {
            return coroutineManagerLazy.value
        }
    /**
     * Guards the read-merge-save step in queryRecordByPage.
     */
    private val lock = Any()

    /**
     * Jobs launched by the page query's callback. One query can add several jobs, one per
     * handleSessionPage call. The list is emptied only when a new page query starts or cancelAll
     * runs.
     */
    private val pageJobs = arrayListOf<LcJob>()
    /**
     * Jobs launched by the all-query's callback, cancelled and cleared by queryRecordByAll and
     * cancelAll.
     */
    private val allJobs = arrayListOf<LcJob>()

    /**
     * Answered from the cache alone, without any request, so the result depends on what an earlier
     * query saved for this date and multiType.
     */
    override fun hasRecords(date: Long, multiType: String): Boolean {
        return manager.hasRecords(date, multiType)
    }

    override fun queryRecords(date: Long, multiType: String): List<RecordInfo> {
        return manager.getRecords(date, multiType)
    }

    override fun queryRecordsDetail(
        lcMediaChannel: MediaChannel?,
        recordList: List<RecordInfo>,
        date: Long,
        fileType: String?,
        isDownM3U: Boolean,
        callback: RecordCallbackBase?
    ) {
        // nothing todo
    }

    override fun queryRecordDetail(
        lcMediaChannel: MediaChannel?,
        recordInfo: RecordInfo,
        date: Long,
        fileType: String?,
        isDownM3U: Boolean,
        callback: RecordCallback?
    ) {
        // nothing todo
    }

    override fun queryMultiRecords(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String,
        order: String,
        callback: RecordCallbackBase?
    ) {
        // nothing todo
    }

    /**
     * Returns true for every argument, including null ones.
     */
    override fun hasCloudUrl(lcMediaChannel: MediaChannel?, recordInfo: RecordInfo?, isMulti: Boolean): Boolean {
        return true
    }

    override fun queryGroupedRecords(date: Long, multiType: String): LinkedHashMap<RecordInfo, List<RecordInfo>> {
        return manager.getMultiRecords(date, multiType)
    }

    override fun queryGroupedRecordsPage(lcMediaChannel: MediaChannel?, date: Long, multiType: String?, order: String, callback: RecordCallbackBase?) {
        // nothing to do
    }

    /**
     * Returns null when date, multiType or recordInfo is null. Otherwise it looks recordInfo up as
     * a key in the cached grouped map, and the lookup also yields null when that key is absent.
     * lcMediaChannel is not used.
     */
    override fun selectRecord(date: Long?, multiType: String?, lcMediaChannel: MediaChannel?, recordInfo: RecordInfo?): List<RecordInfo>? {
        if (date == null || multiType == null || recordInfo == null) {
            return null
        }
        return manager.getMultiRecords(date, multiType)[recordInfo]
    }

    /**
     * Both requests and every tracked job are cancelled, and the job lists are emptied so that
     * later cancels start from an empty list.
     */
    override fun cancelAll() {
        pageRequest?.cancel()
        pageJobs.forEach { it.cancel() }
        pageJobs.clear()
        allRequest?.cancel()
        allJobs.forEach { it.cancel() }
        allJobs.clear()
    }

    override val controllerName: String get() {
        return "NvrListController"
    }

    override fun queryRecordByAll(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String,
        order: Boolean,
        callback: RecordCallbackBase?
    ) {
        super.queryRecordByAll(lcMediaChannel, date, multiType, order, callback)
        // The date is taken as epoch milliseconds and compared to today in the default time zone.
        val isToday = Calendar.getInstance().apply { timeInMillis = date }.isToday()
        // Reverse order is asked for only for today's date when hasFlagProperty("P_RQD", 4) holds.
        // A null channel gives null, which orFalse turns into false.
        val needReverseOrder = isToday && (lcMediaChannel?.hasFlagProperty("P_RQD", 4)).orFalse()
        // A null channel falls back to a limit of 30 records.
        val pageSize = lcMediaChannel?.getPageSize(4) ?: 30
        // A missing channel set or count makes this a single view, 1.
        val channelNum = lcMediaChannel?.channelSet?.multiViewCount?:1
        PlayLog.instance.info("NvrListController,queryRecord,did:${lcMediaChannel?.deviceId}date:$date,multiType:$multiType,order:$order,needReverseOrder:$needReverseOrder,limit:$pageSize,multiView:$channelNum")
        // This is null when there is no channel or the channel has no deviceStatus.
        val bindDeviceInfo = lcMediaChannel?.deviceStatus?.let {
            BindDeviceInfo(
                it.deviceId,
                it.productId
            )
        }
        // With a null channel the request is still built, with an empty device id, channel 0 and
        // an empty product id.
        val request = DeviceRecordsByDayRequest.Builder(lcMediaChannel?.deviceId ?: "", lcMediaChannel?.channelId ?: 0, lcMediaChannel?.productId ?: "")
            .setDate(date)
            .setLimit(pageSize)
            .setNeedReverseOrder(needReverseOrder)
            .setOrder(order)
            .setMultiView(channelNum)
            .setBindDeviceInfo(bindDeviceInfo)
            .build()

        // Earlier all-query work is cancelled before the new request starts. Page-query state is
        // left alone, so both kinds can run side by side.
        allRequest?.cancel()
        allJobs.forEach { it.cancel() }
        allJobs.clear()
        allRequest = helper.queryDeviceRecordsByDayRaw(request, RecordInfo::class.java, object : IotLocalRecordsCallback<RecordInfo>() {
            override fun isSessionRequired(): Boolean {
                return true
            }

            // This callback receives the whole day's result in one call. The super call runs
            // before the work is queued.
            override fun handleSessionMultiRecords(recordInfos: ArrayList<RecordInfo>, multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>, sessionId: String, reverseOrder: Boolean) {
                super.handleSessionMultiRecords(recordInfos, multiRecords, sessionId, reverseOrder)
                // The job is tracked in allJobs so that a later query or cancelAll can cancel it.
                allJobs.add(coroutineManager.launch {
                    runInBackground {
                        if (recordInfos.isNotEmpty()) {
                            // When order is true the sort is ascending by startTime, otherwise
                            // descending. For example, start times 30, 10, 20 become 10, 20, 30 or
                            // 30, 20, 10. sortWith is stable, so records with equal start times
                            // keep their delivered order.
                            if (order) {
                                recordInfos.sortWith(Comparator { a, b ->
                                    when {
                                        a.startTime < b.startTime -> -1
                                        a.startTime == b.startTime -> 0
                                        else -> 1
                                    }
                                })
                            } else {
                                recordInfos.sortWith(Comparator { a, b ->
                                    when {
                                        a.startTime > b.startTime -> -1
                                        a.startTime == b.startTime -> 0
                                        else -> 1
                                    }
                                })
                            }
                        }
                    }

                    // The result is saved without reading the cache or taking lock, and the
                    // grouped map is stored as delivered, without sorting.
                    manager.saveRecords(date, multiType, recordInfos, multiRecords)

                    // The callback gets the same sorted list object that was just saved.
                    callback?.onSuccess(recordInfos, recordType = "TYPE_DEVICE_LOCAL")


                })
            }

            // Statistics of the load are reported with the device model fixed to "NVR", and
            // loopDuration is passed as the extra field.
            override fun handleData(data: LocalRecordListData) {
                super.handleData(data)
                AndroidLocalRecordList().setDid(data.did)
                    .setPid(data.pid)
                    .setTotalCount(data.recordCount)
                    .setTotalCostMs(data.cost)
                    .setProductChannelNum(data.multiNum)
                    .setDeviceModel("NVR")
                    .setLoopCount(data.loopCount)
                    .setLimit(data.limit)
                    .setRequestDuration(data.requestDurantion)
                    .setExt(data.loopDuration)
                    .report()
            }

            // Failures reach the caller through onResult with the same record type string used for
            // successes.
            override fun onFailure(result: HttpResponse<*>): Boolean {
                callback?.onResult(result, "TYPE_DEVICE_LOCAL")
                return true
            }
        })
    }

    override fun queryRecordByPage(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String,
        order: Boolean,
        callback: RecordCallbackBase?
    ) {
        super.queryRecordByPage(lcMediaChannel, date, multiType, order, callback)
        val isToday = Calendar.getInstance().apply { timeInMillis = date }.isToday()
        val needReverseOrder = isToday && (lcMediaChannel?.hasFlagProperty("P_RQD", 4)).orFalse()
        val pageSize = lcMediaChannel?.getPageSize(4) ?: 30
        val channelNum = lcMediaChannel?.channelSet?.multiViewCount?:1
        PlayLog.instance.info("NvrListController,queryRecord,did:${lcMediaChannel?.deviceId}date:$date,multiType:$multiType,order:$order,needReverseOrder:$needReverseOrder,limit:$pageSize,multiView:$channelNum")
        val bindDeviceInfo = lcMediaChannel?.deviceStatus?.let {
            BindDeviceInfo(
                it.deviceId,
                it.productId
            )
        }
        val request =
            DeviceRecordsByDayRequest.Builder(lcMediaChannel?.deviceId ?: "", lcMediaChannel?.channelId ?: 0, lcMediaChannel?.productId ?: "")
            .setDate(date)
            .setLimit(pageSize)
            .setNeedReverseOrder(needReverseOrder)
            .setOrder(order)
            .setMultiView(channelNum)
            .setBindDeviceInfo(bindDeviceInfo)
            .build()

        // Only earlier page-query work is cancelled here, so a running all-query is not affected.
        pageRequest?.cancel()
        pageJobs.forEach { it.cancel() }
        pageJobs.clear()
        pageRequest = helper.queryDeviceRecordsByDayRaw(request, RecordInfo::class.java, object : IotLocalRecordsCallback<RecordInfo>() {
            override fun isSessionRequired(): Boolean {
                return true
            }

            // This callback is called for each delivered page. isFirstPage and hasNextPage are
            // passed through unchanged to onPageSuccess.
            override fun handleSessionPage(recordInfos: ArrayList<RecordInfo>, multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>, sessionId: String, reverseOrder: Boolean, isFirstPage: Boolean, hasNextPage: Boolean) {
                super.handleSessionPage(recordInfos, multiRecords, sessionId, reverseOrder, isFirstPage, hasNextPage)
                pageJobs.add(coroutineManager.launch {
                    // Fresh containers are filled here, so the cached collections are only read
                    // and never changed in place.
                    val newRecordInfos = arrayListOf<RecordInfo>()
                    val newMultiRecords = linkedMapOf<RecordInfo, List<RecordInfo>>()
                    runInBackground {
                        // The lock covers reading the cache, building the merged copies and saving
                        // them. Without it, two pages handled at once could both read the same old
                        // cache.
                        synchronized(lock) {
                            // The first page of a query replaces what is cached instead of merging.
                            if (!isFirstPage) {
                                newRecordInfos.addAll(manager.getRecords(date, multiType))
                                newMultiRecords.putAll(manager.getMultiRecords(date, multiType))
                            }
                            // With reverseOrder the page goes in front: a cache [A, B] and a page
                            // [C, D] give [C, D, A, B], while otherwise they give [A, B, C, D].
                            // The sort below decides the final flat order anyway, so this
                            // placement only matters for records with equal startTime.
                            if (reverseOrder) {
                                newRecordInfos.addAll(0, recordInfos)
                                // The page's groups are put first and cached groups not in the page
                                // follow, so a reverse-order page goes to the front of the grouped
                                // map as it does in newRecordInfos.
                                val cachedMultiRecords = LinkedHashMap(newMultiRecords)
                                newMultiRecords.clear()
                                // Page groups win over cached ones. A key present in both keeps
                                // the page's list and takes the page's position here. In the else
                                // branch putAll also keeps the page's list, but the key stays at
                                // its cached position.
                                newMultiRecords.putAll(multiRecords)
                                for ((info, records) in cachedMultiRecords) {
                                    if (!newMultiRecords.containsKey(info)) {
                                        newMultiRecords[info] = records
                                    }
                                }
                            } else {
                                newRecordInfos.addAll(recordInfos)
                                newMultiRecords.putAll(multiRecords)
                            }
                            // The same startTime ordering as the all-query is used, applied to the
                            // merged list rather than to the page alone.
                            if (newRecordInfos.isNotEmpty()) {
                                if (order) {
                                    newRecordInfos.sortWith(Comparator { a, b ->
                                        when {
                                            a.startTime < b.startTime -> -1
                                            a.startTime == b.startTime -> 0
                                            else -> 1
                                        }
                                    })
                                } else {
                                    newRecordInfos.sortWith(Comparator { a, b ->
                                        when {
                                            a.startTime > b.startTime -> -1
                                            a.startTime == b.startTime -> 0
                                            else -> 1
                                        }
                                    })
                                }
                            }
                            // The merged list is saved back to the cache inside the lock, so the next
                            // page merges against it and hasRecords/queryRecords see every loaded page.
                            manager.saveRecords(date, multiType, newRecordInfos, newMultiRecords)
                        }
                    }


                    // This runs after the lock is released. The callback receives the merged list
                    // of every page loaded so far, not just this page.
                    callback?.onPageSuccess(
                        newRecordInfos,
                        recordType = "TYPE_DEVICE_LOCAL",
                        reverseOrder = reverseOrder,
                        isFirstPage = isFirstPage,
                        hasNextPage = hasNextPage
                    )


                })
            }

            // This reports the same statistics as the all-query's handleData.
            override fun handleData(data: LocalRecordListData) {
                super.handleData(data)
                AndroidLocalRecordList().setDid(data.did)
                    .setPid(data.pid)
                    .setTotalCount(data.recordCount)
                    .setTotalCostMs(data.cost)
                    .setProductChannelNum(data.multiNum)
                    .setDeviceModel("NVR")
                    .setLoopCount(data.loopCount)
                    .setLimit(data.limit)
                    .setRequestDuration(data.requestDurantion)
                    .setExt(data.loopDuration)
                    .report()
            }

            // Page failures reach the caller through onResult. The pages already merged stay in
            // the cache.
            override fun onFailure(result: HttpResponse<*>): Boolean {
                callback?.onResult(result, "TYPE_DEVICE_LOCAL")
                return true
            }
        })
    }

    companion object
}
