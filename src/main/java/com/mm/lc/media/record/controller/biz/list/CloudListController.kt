/*
 * Answers cloud-recording list queries for one device channel, using a lazily created data source
 * for results it already holds and the base class's helper for network requests. Each query builds
 * an aggregate or detail request from the MediaChannel, falling back to empty ids, channel 0 and
 * one lens when the channel is null, and stores the returned task in a base-class field so
 * cancelAll can stop it. Only queryMultiRecords saves its results into the data source, which
 * hasRecords, queryRecords and queryGroupedRecords then read by date and multiType. For
 * multi-camera channels, the lenses of a record are found through the helper by pairKey. The
 * nested callbacks turn helper results into caller callbacks, most of them tagged "TYPE_CLOUD".
 */
package com.mm.lc.media.record.controller.biz.list

import android.text.TextUtils
import recordcallback.RecordCallback
import recordcallback.RecordCallbackBase
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.CalreRioDetailsRequest
import com.mm.android.lc.http.request.CloudRecordsAggregateRequest
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.report.AndroidCalreRioList
import app.record.CalreRioListCallback
import app.record.RecordListCallback
import media.MediaChannel
import app.recordstats.CalreRioListData
import recorddata.RecordDataSource as CloudRecordDataSource
import recorddata.RecordDataSource
import ext.orDefault as orDefaultBoolean
import ext.orDefault as orDefaultInt

class CloudListController : BaseRecordListController() {
    /**
     * Created on first use, so the same data source instance serves both the writes in
     * queryMultiRecords and all later reads.
     */
    private val recordRepositoryLazy = lazy { CloudRecordDataSource() }

    private val cloudRepository: RecordDataSource by recordRepositoryLazy

    /**
     * The base class builds its RecordManager lazily from this name, so the override is already in
     * effect when the helper is first touched.
     */
    override val controllerName: String
        get() = "CloudListController"

    /**
     * Answers from data the data source already holds; no request is made here.
     */
    override fun hasRecords(date: Long, multiType: String): Boolean {
        return cloudRepository.hasRecords(date, multiType)
    }

    override fun queryRecords(date: Long, multiType: String): List<RecordInfo> {
        return cloudRepository.getRecords(date, multiType)
    }

    /**
     * Asks for details of many records at once and reports them through RecordDetailsCallback.
     * With a null channel the request is sent with empty ids, channel 0 and one lens.
     */
    override fun queryRecordsDetail(
        lcMediaChannel: MediaChannel?,
        recordList: List<RecordInfo>,
        date: Long,
        fileType: String?,
        isDownM3U: Boolean,
        callback: RecordCallbackBase?
    ) {
        val calreRioDetailsRequest =
            CalreRioDetailsRequest.Builder<RecordInfo>(
                sn = lcMediaChannel?.deviceId ?: "",
                channelId = lcMediaChannel?.channelId ?: 0,
                productId = lcMediaChannel?.productId ?: ""
            ).setRecordList(recordList)
                .setDate(date)
                .setChannelNum(lcMediaChannel?.channelSet?.getMultiViewCount() ?: 1)
                .setDownM3U(isDownM3U)
                .build()

        // A null result from queryCalreRioDetails leaves downloadTask null, and cancelAll then has
        // nothing to cancel.
        downloadTask = helper
            .queryCalreRioDetails(calreRioDetailsRequest, RecordDetailsCallback(callback))
            ?.submit(2)
    }


    override fun queryRecordDetail(
        lcMediaChannel: MediaChannel?,
        recordInfo: RecordInfo,
        date: Long,
        fileType: String?,
        isDownM3U: Boolean,
        callback: RecordCallback?
    ) {
        // Without a channel it returns at once and the callback is never called.
        lcMediaChannel ?: return
        val realRecordList = ArrayList<RecordInfo>()
        // A multi-camera record stands for all its lenses: the helper looks up the sibling records
        // that share its pairKey. If the helper returns null, the request goes out with an empty
        // list.
        if (lcMediaChannel.channelSet.isMultiCamera()) {
            val recordList = helper.getRecordsByDevice(
                deviceSN = lcMediaChannel.deviceId,
                channelId = lcMediaChannel.channelId,
                productId = lcMediaChannel.productId,
                recordClass = RecordInfo::class.java,
                pairKey = recordInfo.pairKey,
                multiViewCount = lcMediaChannel.channelSet.getMultiViewCount()
            )
            if (recordList != null) {
                realRecordList.addAll(recordList)
            }
        } else {
            realRecordList.add(recordInfo)
        }
        val calreRioDetailsRequest =
            CalreRioDetailsRequest.Builder<RecordInfo>(
                sn = lcMediaChannel.deviceId,
                channelId = lcMediaChannel.channelId,
                productId = lcMediaChannel.productId
            ).setRecordList(realRecordList)
                .setDate(date)
                .setChannelNum(lcMediaChannel.channelSet.getMultiViewCount())
                .apply {
                    // The file type is set only when one is given, so a null fileType leaves the
                    // builder's own default in place.
                    fileType?.run {
                        setFileType(this)
                    }
                }
                .setDownM3U(isDownM3U)
                .build()

        // Results pass through SortedRecordCallback, so the caller receives the lenses ordered by
        // channel id.
        detailTask = helper
            .queryCalreRioDetails(calreRioDetailsRequest, SortedRecordCallback(callback))
            ?.submit(2)
    }

    override fun queryMultiRecords(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String,
        order: String,
        callback: RecordCallbackBase?
    ) {
        val channelId = lcMediaChannel?.channelId ?: 0

        val productId = lcMediaChannel?.productId ?: ""

        // The page size is split across lenses as 1000 divided by the lens count with integer
        // division: 4 lenses give 250 and 3 lenses give 333.
        val cloudRecordsAggregateRequest =
            CloudRecordsAggregateRequest.Builder(
                sn = lcMediaChannel?.deviceId ?: "",
                channelId = channelId,
                productId = productId
            ).setDate(date)
                .setCount(1000 / lcMediaChannel?.channelSet?.getMultiViewCount().orDefaultInt(1))
                .setMultiType(multiType)
                .setOrder(order)
                .setChannelNum(lcMediaChannel?.channelSet?.getMultiViewCount() ?: 1)
                .build()

        // Cancels the previous aggregate query first, so aggregateTask only ever refers to the
        // newest one.
        aggregateTask?.cancel(true)
        aggregateTask = helper
            .queryCloudRecordsAggregate(
                cloudRecordsAggregateRequest,
                RecordInfo::class.java,
                object : CalreRioListCallback<RecordInfo>() {
                    override fun handleMultiRecords(
                        records: ArrayList<RecordInfo>,
                        multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>
                    ) {
                        // The records are saved before onSuccess is called, so a caller that reads
                        // queryRecords or queryGroupedRecords inside onSuccess finds this date and
                        // multiType already stored.
                        super.handleMultiRecords(records, multiRecords)
                        cloudRepository.saveRecords(
                            date,
                            multiType,
                            records,
                            multiRecords
                        )

                        callback?.onSuccess(records, multiRecords, "TYPE_CLOUD")
                    }

                    // Sends a statistics report with cost, count, lens count and device model. It
                    // is skipped when the channel is null, and the model is empty when the cache
                    // has no basic info for the device.
                    override fun handleData(data: CalreRioListData) {
                        super.handleData(data)
                        lcMediaChannel?.run {
                            val basicDevice =
                                BasicInfoCacheManager.getBasicDevice(productId, deviceId)
                            AndroidCalreRioList()
                                .setDid(deviceId)
                                .setPid(productId)
                                .setTotalCostMs(data.total_cost_ms)
                                .setTotalCount(data.total_count)
                                .setProductChannelNum(channelSet.getMultiViewCount())
                                .setDeviceModel(basicDevice?.deviceModel ?: "").report()
                        }
                    }

                    override fun onFailure(result: HttpResponse<*>): Boolean {
                        callback?.onResult(result, "TYPE_CLOUD")
                        return true
                    }
                })
            ?.submit(1)
    }

    /**
     * For a multi-camera record, the result is true only when every lens found by pairKey has a
     * non-empty cloudUrl. Note that Kotlin's all returns true for an empty list, so zero lenses
     * found counts as true.
     */
    override fun hasCloudUrl(
        lcMediaChannel: MediaChannel?,
        recordInfo: RecordInfo?,
        isMulti: Boolean
    ): Boolean {
        recordInfo ?: return false
        lcMediaChannel ?: return false
        if (lcMediaChannel.channelSet.isMultiCamera()) {
            return helper.getRecordsByDevice(
                deviceSN = lcMediaChannel.deviceId,
                channelId = lcMediaChannel.channelId,
                productId = lcMediaChannel.productId,
                recordClass = RecordInfo::class.java,
                pairKey = recordInfo.pairKey,
                multiViewCount = lcMediaChannel.channelSet.getMultiViewCount()
            )?.all { !TextUtils.isEmpty(it.cloudUrl) }
                .orDefaultBoolean(false)
        } else {
            // A single-lens record needs only its own cloudUrl.
            return !TextUtils.isEmpty(recordInfo.cloudUrl)
        }
    }

    override fun queryGroupedRecords(
        date: Long,
        multiType: String
    ): LinkedHashMap<RecordInfo, List<RecordInfo>> {
        return cloudRepository.getMultiRecords(date, multiType)
    }

    /**
     * Builds the same request as queryMultiRecords, with a null multiType sent as "". Results go
     * straight to the caller through AggregateCallback and are not saved to the data source, so
     * the cached read methods will not see them.
     */
    override fun queryGroupedRecordsPage(
        lcMediaChannel: MediaChannel?,
        date: Long,
        multiType: String?,
        order: String,
        callback: RecordCallbackBase?
    ) {
        val cloudRecordsAggregateRequest =
            CloudRecordsAggregateRequest.Builder(
                sn = lcMediaChannel?.deviceId ?: "",
                channelId = lcMediaChannel?.channelId ?: 0,
                productId = lcMediaChannel?.productId ?: ""
            ).setDate(date)
                .setCount(1000 / lcMediaChannel?.channelSet?.getMultiViewCount().orDefaultInt(1))
                .setMultiType(multiType ?: "")
                .setOrder(order)
                .setChannelNum(lcMediaChannel?.channelSet?.getMultiViewCount() ?: 1)
                .build()

        // An earlier page query is cancelled before the new task takes its place.
        pageTask?.cancel(true)
        pageTask = helper.queryCloudRecordsAggregateList(
            cloudRecordsAggregateRequest,
            RecordInfo::class.java,
            AggregateCallback(callback)
        )
    }

    /**
     * Returns the records that belong together for playback. The result is null when the record or
     * channel is missing, or when a multi-camera record has no pairKey.
     */
    override fun selectRecord(
        date: Long?,
        multiType: String?,
        lcMediaChannel: MediaChannel?,
        recordInfo: RecordInfo?
    ): List<RecordInfo>? {
        recordInfo ?: return null
        lcMediaChannel ?: return null
        if (lcMediaChannel.channelSet.isMultiCamera()) {
            if (TextUtils.isEmpty(recordInfo.pairKey)) return null
            return helper.getRecordsByDevice(
                deviceSN = lcMediaChannel.deviceId,
                channelId = lcMediaChannel.channelId,
                productId = lcMediaChannel.productId,
                recordClass = RecordInfo::class.java,
                pairKey = recordInfo.pairKey ?: "",
                multiViewCount = lcMediaChannel.channelSet.getMultiViewCount()
            )
        } else {
            // A single-lens channel needs no lookup: the record makes up its own one-element
            // group.
            return arrayListOf(recordInfo)
        }
    }

    /**
     * Passes aggregate results to the caller without caching them.
     */
    private class AggregateCallback(
        private val callback: RecordCallbackBase?
    ) : CalreRioListCallback<RecordInfo>() {

        override fun handleMultiRecords(
            records: ArrayList<RecordInfo>,
            multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>
        ) {
            super.handleMultiRecords(records, multiRecords)
            callback?.onSuccess(records, multiRecords, "TYPE_CLOUD")
        }

        override fun onFailure(result: HttpResponse<*>): Boolean {
            callback?.onResult(result, "TYPE_CLOUD")
            return true
        }
    }

    /**
     * Orders the detailed lens records by channel id and hands the first one to the caller as the
     * main record, along with the whole list.
     */
    private class SortedRecordCallback(
        private val callback: RecordCallback?
    ) : RecordListCallback<RecordInfo>() {

        override fun handleRecords(records: List<RecordInfo>) {
            super.handleRecords(records)
            // Sorts a copy, leaving the helper's own list as it came.
            val record = ArrayList<RecordInfo>()
            record.addAll(records)

            // order the records by channel id
            record.sortWith { info1, info2 ->
                if (info1.channelId < info2.channelId) {
                    return@sortWith -1
                } else if (info1.channelId == info2.channelId) {
                    return@sortWith 0
                }
                return@sortWith 1

            }

            // For example, channel ids 2, 0, 1 are sorted to 0, 1, 2, and the channel-0 record
            // becomes the main one. An empty result is reported as onResult(null).
            if (record.isNotEmpty()) {
                callback?.onMultiRecord(record[0], record)
            } else {
                callback?.onResult(null)
            }
        }

        /**
         * A single-record update is forwarded as it stands, without sorting.
         */
        override fun handleRecord(record: RecordInfo) {
            super.handleRecord(record)
            callback?.onRecord(record)
        }

        override fun onFailure(result: HttpResponse<*>): Boolean {
            callback?.onResult(result)
            return true
        }
    }

    /**
     * Reports bulk detail results with an empty group map, because this query returns no grouping.
     * Later single-record updates go to the caller through onRecordChanged.
     */
    private class RecordDetailsCallback(
        private val callback: RecordCallbackBase?
    ) : RecordListCallback<RecordInfo>() {

        override fun handleRecords(records: List<RecordInfo>) {
            super.handleRecords(records)
            callback?.onSuccess(records, linkedMapOf(), "TYPE_CLOUD")
        }

        override fun handleRecord(record: RecordInfo) {
            super.handleRecord(record)
            callback?.onRecordChanged(record, "TYPE_CLOUD")
        }

        override fun onFailure(result: HttpResponse<*>): Boolean {
            callback?.onResult(result, "TYPE_CLOUD")
            return true
        }
    }

    companion object
}
