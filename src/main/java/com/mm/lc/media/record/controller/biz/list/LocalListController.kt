/*
 * Fetches one day of a device's locally stored records through helper.queryDeviceRecordsByDayRaw,
 * either as one whole result (queryRecordByAll) or page by page (queryRecordByPage). Each result
 * is sorted by startTime in the requested order, saved into recordManager under its date and
 * multiType, and only then passed to the caller's callback tagged "TYPE_LOCAL". Each query kind
 * first cancels its own earlier request and pending jobs, and cancelAll cancels both kinds. The
 * synchronous readers (hasRecords, queryRecords, queryGroupedRecords, selectRecord) only see what
 * the latest job has saved into recordManager.
 */
package com.mm.lc.media.record.controller.biz.list

import app.media.MediaChannel
import boolutil.asTrueOr
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.LcJob
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.runBlock
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.DeviceRecordsByDayRequest
import com.mm.android.lc.http.response.Cancelable
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.report.AndroidLocalRecordList
import logging.PlayLog
import recordcallback.RecordCallback
import recordcallback.RecordCallbackBase
import app.record.IotLocalRecordsCallback
import recorddata.RecordDataSource
import recorddata.RecordDataSource as RecordDataSourceImpl
import app.recordstats.LocalRecordListData
import timeutil.isOfDay
import java.util.Calendar

class LocalListController : BaseRecordListController() {

    /**
     * Cache created on first use and shared by both query paths and all readers, so a later page
     * can merge onto what an earlier page saved.
     */
    private val recordManager: RecordDataSource by lazy {
        RecordDataSourceImpl()
    }
    /**
     * Launches the background job that sorts, saves and reports each delivered result.
     */
    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager()
    /**
     * Only the page path takes this lock, around its read, merge and save of the cache.
     */
    private val lock = Object()
    /**
     * Jobs launched for pages of the current recordRequest; they are cancelled and cleared when a
     * new page query starts or cancelAll runs.
     */
    private val pageJobs = ArrayList<LcJob>()
    /**
     * Jobs launched for results of the current allRecordsRequest, cancelled and cleared the same
     * way as pageJobs.
     */
    private val allJobs = ArrayList<LcJob>()
    /**
     * Handle of the in-flight page request, kept so the next page query or cancelAll can cancel
     * it.
     */
    private var recordRequest: Cancelable? = null
    private var allRecordsRequest: Cancelable? = null

    /**
     * Runs super first, then requests the whole day at once and handles the result in
     * handleSessionMultiRecords.
     */
    override fun queryRecordByAll(
        mediaChannel: MediaChannel?,
        date: Long,
        multiType: String,
        isOrder: Boolean,
        callback: RecordCallbackBase?,
    ) {
        super.queryRecordByAll(mediaChannel, date, multiType, isOrder, callback)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date
        // Reverse order is asked of the server only when isOfDay() holds for the date and the
        // channel ref set's "P_RQD" check, passed through asTrueOr, gives true; any other date
        // always sends false.
        val isOfDay = calendar.isOfDay()
        val reverseOrderByServer =
            if (isOfDay) {
                mediaChannel?.getChannelRefSet()?.hasProperty("P_RQD").asTrueOr()
            } else {
                // 默认为正序
                false
            }
        // A null channel or null pageSize gives a limit of 30; a missing channel set gives
        // multiView 1; a null channel also gives empty ids and channel 0.
        val limit = mediaChannel?.pageSize ?: 30
        val multiView = mediaChannel?.getChannelSet()?.multiViewCount ?: 1
        PlayLog.v(
            "$controllerName,queryRecord,did:${mediaChannel?.deviceId}" + "date:${date},multiType:$multiType,order:${isOrder},needReverseOrder:$reverseOrderByServer,limit:$limit,multiView:${multiView}"
        )

        val builder = DeviceRecordsByDayRequest.Builder(
            mediaChannel?.deviceId.orEmpty(), mediaChannel?.channelId ?: 0, mediaChannel?.productId.orEmpty()
        ).setDate(date).setLimit(limit).setNeedReverseOrder(reverseOrderByServer).setOrder(isOrder)
            .setMultiView(multiView).build()

        // Cancels the earlier whole-day request and any of its jobs still pending, so they are
        // stopped before the new request's handle replaces them.
        allRecordsRequest?.cancel()
        allJobs.forEach {
            it.cancel()
        }
        allJobs.clear()

        allRecordsRequest = helper.queryDeviceRecordsByDayRaw(
            builder, RecordInfo::class.java, object : IotLocalRecordsCallback<RecordInfo>() {
                override fun isSessionRequired(): Boolean {
                    return true
                }

                // Receives the flat list and the grouped map; the launched job sorts the flat list
                // in place, saves it with the map unchanged, then calls onSuccess.
                override fun handleSessionMultiRecords(
                    recordInfos: ArrayList<RecordInfo>,
                    multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>,
                    sessionId: String,
                    reverseOrder: Boolean,
                ) {
                    super.handleSessionMultiRecords(recordInfos, multiRecords, sessionId, reverseOrder)
                    allJobs.add(
                        coroutineManager.launch {
                            runBlock {
                                // Sorts ascending by startTime when isOrder is true and descending
                                // otherwise; starts 300, 100, 200 become 100, 200, 300 or 300,
                                // 200, 100. Ties compare as 0, and the sort is stable, so equal
                                // starts keep the server's order. An empty list skips sorting and
                                // is still saved and reported.
                                if (recordInfos.isNotEmpty()) {
                                    if (isOrder) {
                                        recordInfos.sortWith(Comparator { p0, p1 ->
                                            if (p0!!.startTime < p1!!.startTime) {
                                                -1
                                            } else if (p0.startTime == p1.startTime) {
                                                0
                                            } else {
                                                1
                                            }
                                        })
                                    } else {
                                        recordInfos.sortWith(Comparator { p0, p1 ->
                                            if (p0!!.startTime > p1!!.startTime) {
                                                -1
                                            } else if (p0.startTime == p1.startTime) {
                                                0
                                            } else {
                                                1
                                            }
                                        })
                                    }
                                }
                            }

                            // Saving comes before onSuccess, so readers called from inside the
                            // callback already return this day's data.
                            recordManager.saveRecords(date, multiType, recordInfos, multiRecords)

                            callback?.onSuccess(recordInfos, recordType = "TYPE_LOCAL")
                        }
                    )
                }

                // A failure launches no job, so the cache for this date and multiType keeps
                // whatever was saved before; the response, possibly null, goes to onResult.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    callback?.onResult(result, "TYPE_LOCAL")
                    return true
                }

                // Reports the request statistics; deviceModel is empty when BasicInfoCacheManager
                // has no basic device for this product and device.
                override fun handleData(data: LocalRecordListData) {
                    super.handleData(data)
                    val modelName = BasicInfoCacheManager.getBasicDevice(mediaChannel?.productId, mediaChannel?.deviceId)
                    val deviceModel = modelName?.deviceModel ?: ""
                    AndroidLocalRecordList().setDid(data.did).setPid(data.pid).setTotalCount(data.recordCount).setTotalCostMs(data.cost).setProductChannelNum(data.multiNum).setDeviceModel(deviceModel).setLoopCount(data.loopCount).setLimit(data.limit).setRequestDuration(data.requestDurantion).setExt(data.loopDuration).report()
                }
            })
    }

    /**
     * Requests the same day page by page; each delivered page is merged with the pages already
     * cached for this date and multiType.
     */
    override fun queryRecordByPage(
        mediaChannel: MediaChannel?,
        date: Long,
        multiType: String,
        isOrder: Boolean,
        callback: RecordCallbackBase?,
    ) {
        super.queryRecordByPage(mediaChannel, date, multiType, isOrder, callback)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date
        val isOfDay = calendar.isOfDay()
        val reverseOrderByServer = if (isOfDay) {
            mediaChannel?.getChannelRefSet()?.hasProperty("P_RQD").asTrueOr()
        } else {
            // 默认为正序
            false
        }
        val limit = mediaChannel?.pageSize ?: 30
        val multiView = mediaChannel?.getChannelSet()?.multiViewCount ?: 1
        PlayLog.v(
            "$controllerName,queryRecord,did:${mediaChannel?.deviceId}" + "date:${date},multiType:$multiType,order:${isOrder},needReverseOrder:$reverseOrderByServer,limit:$limit,multiView:${multiView}"
        )

        val builder = DeviceRecordsByDayRequest.Builder(
            mediaChannel?.deviceId.orEmpty(), mediaChannel?.channelId ?: 0, mediaChannel?.productId.orEmpty()
        ).setDate(date).setLimit(limit).setNeedReverseOrder(reverseOrderByServer).setOrder(isOrder)
            .setMultiView(multiView).build()

        // Cancels the earlier page request and its pending merge jobs before a new page sequence
        // starts.
        recordRequest?.cancel()
        pageJobs.forEach { it.cancel() }
        pageJobs.clear()

        recordRequest = helper.queryDeviceRecordsByDayRaw(
            builder, RecordInfo::class.java, object : IotLocalRecordsCallback<RecordInfo>() {
                override fun isSessionRequired(): Boolean {
                    return true
                }

                // Each page launches its own job, and the callback receives the whole merged list
                // so far rather than only this page.
                override fun handleSessionPage(
                    recordInfos: ArrayList<RecordInfo>,
                    multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>,
                    sessionId: String,
                    reverseOrder: Boolean,
                    first: Boolean,
                    more: Boolean,
                ) {
                    super.handleSessionPage(recordInfos, multiRecords, sessionId, reverseOrder, first, more)
                    PlayLog.v("$controllerName,onPageSuccess,sessionId:${sessionId},reverseOrder:$reverseOrder,isFirstPage:$first,hasNextPage:$more")
                    pageJobs.add(
                        coroutineManager.launch {
                            // Fresh containers for each page; they are filled from the cache and
                            // the page, then saved back.
                            val totalRecord = ArrayList<RecordInfo>()
                            val totalRecordMap = LinkedHashMap<RecordInfo, List<RecordInfo>>()
                            runBlock {
                                // Merge the cached pages with the new page
                                synchronized(lock) {
                                    // A first page starts from empty, so its save replaces any
                                    // earlier cache for this date and multiType; later pages start
                                    // from the cache.
                                    if (!first) {
                                        val records = recordManager.getRecords(date, multiType)
                                        totalRecord.addAll(records)

                                        val recordsMap = recordManager.getMultiRecords(date, multiType)
                                        totalRecordMap.putAll(recordsMap)
                                    }

                                    // In reverse order the page is prepended: cache [A, B] with
                                    // page [C] gives [C, A, B] before sorting.
                                    if (reverseOrder) {
                                        totalRecord.addAll(0, recordInfos)
                                        // The page's groups go first and cached groups not in the
                                        // page follow, as the page does in totalRecord.
                                        val cachedRecordMap = LinkedHashMap(totalRecordMap)
                                        totalRecordMap.clear()
                                        totalRecordMap.putAll(multiRecords)
                                        // Because the page's groups are put first, a key present
                                        // in both keeps the page's group and the cached one is
                                        // dropped.
                                        cachedRecordMap.forEach { (key, value) ->
                                            if (!totalRecordMap.containsKey(key)) totalRecordMap.put(key, value)
                                        }
                                    } else {
                                        // In forward order the page is appended; putAll replaces a
                                        // cached group with the page's group for the same key but
                                        // keeps that key's earlier position.
                                        totalRecord.addAll(recordInfos)
                                        totalRecordMap.putAll(multiRecords)
                                    }

                                    // The full sort fixes the final order, so whether the page was
                                    // prepended or appended only decides the order of records with
                                    // equal startTime.
                                    if (totalRecord.isNotEmpty()) {
                                        if (isOrder) {
                                            totalRecord.sortWith(Comparator { p1, p2 ->
                                                if (p1.startTime < p2.startTime) {
                                                    -1
                                                } else if (p1.startTime == p2.startTime) {
                                                    0
                                                } else {
                                                    1
                                                }
                                            })
                                        } else {
                                            totalRecord.sortWith(Comparator { p1, p2 ->
                                                if (p1.startTime > p2.startTime) {
                                                    -1
                                                } else if (p1.startTime == p2.startTime) {
                                                    0
                                                } else {
                                                    1
                                                }
                                            })
                                        }
                                    }

                                    // The merged list and map replace the stored ones, and the
                                    // next page will read them back as its starting point.
                                    recordManager.saveRecords(date, multiType, totalRecord, totalRecordMap)
                                }
                            }

                            // Runs after the lock is released; first and more are passed through
                            // unchanged so the caller can tell where the sequence starts and
                            // whether another page follows.
                            callback?.onPageSuccess(
                                totalRecord,
                                null, "TYPE_LOCAL",
                                reverseOrder,
                                first,
                                more
                            )
                        }
                    )
                }

                // As in the whole-day path, the failure is reported and the cache is left
                // untouched.
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    callback?.onResult(result, "TYPE_LOCAL")
                    return true
                }

                // Same statistics report as the whole-day path, built from this page request's
                // data.
                override fun handleData(data: LocalRecordListData) {
                    super.handleData(data)
                    val modelName = BasicInfoCacheManager.getBasicDevice(mediaChannel?.productId, mediaChannel?.deviceId)
                    val deviceModel = modelName?.deviceModel ?: ""
                    AndroidLocalRecordList().setDid(data.did).setPid(data.pid).setTotalCount(data.recordCount).setTotalCostMs(data.cost).setProductChannelNum(data.multiNum).setDeviceModel(deviceModel).setLoopCount(data.loopCount).setLimit(data.limit).setRequestDuration(data.requestDurantion).setExt(data.loopDuration).report()
                }
            })
    }

    /**
     * Answers only from the cache, so it reflects the last completed save and not a request still
     * in flight.
     */
    override fun hasRecords(date: Long, multiType: String): Boolean {
        return recordManager.hasRecords(date, multiType)
    }

    override fun queryRecords(date: Long, multiType: String): List<RecordInfo> {
        return recordManager.getRecords(date, multiType)
    }

    override fun queryRecordsDetail(
        lcMediaChannel: MediaChannel?, recordList: List<RecordInfo>, date: Long, fileType: String?, isDownM3U: Boolean, callback: RecordCallbackBase?
    ) {
    }

    override fun queryRecordDetail(
        lcMediaChannel: MediaChannel?, recordInfo: RecordInfo, date: Long, fileType: String?, isDownM3U: Boolean, callback: RecordCallback?
    ) {
    }

    override fun queryMultiRecords(
        lcMediaChannel: MediaChannel?, date: Long, multiType: String, order: String, callback: RecordCallbackBase?
    ) {
    }

    override fun hasCloudUrl(
        lcMediaChannel: MediaChannel?, recordInfo: RecordInfo?, isMulti: Boolean
    ): Boolean {
        return true
    }

    /**
     * Returns the grouped map last saved for this date and multiType.
     */
    override fun queryGroupedRecords(
        date: Long,
        multiType: String,
    ): LinkedHashMap<RecordInfo, List<RecordInfo>> {
        return recordManager.getMultiRecords(date, multiType)
    }

    override fun queryGroupedRecordsPage(
        lcMediaChannel: MediaChannel?, date: Long, multiType: String?, order: String, callback: RecordCallbackBase?
    ) {
    }

    /**
     * Looks up the group keyed by recordInfo in the cached map; it returns null when any of the
     * three arguments is null or no group has that key.
     */
    override fun selectRecord(date: Long?, multiType: String?, lcMediaChannel: MediaChannel?, recordInfo: RecordInfo?): List<RecordInfo>? {
        return if (date != null && multiType != null && recordInfo != null) {
            return recordManager.getMultiRecords(date, multiType)[recordInfo]
        } else null
    }

    /**
     * Cancels both request kinds and all of their pending jobs after super, so no job saves or
     * reports once its cancellation takes effect.
     */
    override fun cancelAll() {
        super.cancelAll()
        recordRequest?.cancel()

        pageJobs.forEach { it.cancel() }
        pageJobs.clear()

        allRecordsRequest?.cancel()
        allJobs.forEach { it.cancel() }
        allJobs.clear()
    }

    /**
     * The Companion qualifier is needed because the private constant has the same name; without it
     * the getter would resolve to this property itself and recurse.
     */
    override val controllerName: String get() {
        return Companion.controllerName
    }

    companion object {
        private const val controllerName = "LocalListController"
    }
}
