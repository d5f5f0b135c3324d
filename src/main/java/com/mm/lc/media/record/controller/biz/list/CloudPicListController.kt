/*
 * Serves cloud picture lists for a device channel: the local lookups read a lazily created
 * RecordDataSource, and the async queries build request objects and pass them to helper, whose
 * callbacks report results tagged "TYPE_CLOUD_IMAGE". Within this class, only queryMultiRecords
 * writes to the data source. So queryRecords, hasRecords and queryGroupedRecords return data only
 * after a successful queryMultiRecords for the same date and multiType. When the channel is null,
 * every query falls back to an empty deviceId and productId, channel 0 and a view count of 1, and
 * the request is still sent.
 */
package com.mm.lc.media.record.controller.biz.list

import android.text.TextUtils
import app.media.DeviceChannel
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.CalreRioDetailsRequest
import com.mm.android.lc.http.request.CloudRecordsAggregateRequest
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import app.record.CalreRioListCallback
import app.record.RecordListCallback
import recorddata.RecordDataSource
import recorddata.RecordDataSource as RecordDataSourceImpl
import recordcallback.RecordCallback
import recordcallback.RecordCallbackBase

/**
 * 业务层云图片列表控制器
 * 只负责云图片列表的查询、分页、多画面查询等业务逻辑
 * 继承 BaseRecordListController 获取通用实现
 */
class CloudPicListController : BaseRecordListController() {

    /**
     * 数据源 - 延迟加载
     */
    private val dataSource: RecordDataSource by lazy {
        // Created on first access; it holds the results saved by queryMultiRecords and read back
        // by the local lookups below.
        RecordDataSourceImpl()
    }

    override val controllerName: String get() {
        return "CloudPicListController"
    }

    companion object {}

    // ==================== 日查询相关接口实现 ====================

    override fun queryRecords(date: Long, multiType: String): List<RecordInfo>? {
        // No network call: it returns whatever the data source holds for this date and multiType
        // pair.
        return dataSource.getRecords(date, multiType)
    }

    /**
     * Also answered from the data source alone, so it reflects only results already saved by
     * queryMultiRecords.
     */
    override fun hasRecords(date: Long, multiType: String): Boolean {
        return dataSource.hasRecords(date, multiType)
    }

    /**
     * 查询录像详情 (异步，触发网络请求)
     * 云图片：使用 fileType = "picture"
     */
    override fun queryRecordsDetail(
        lcMediaChannel: DeviceChannel?,
        recordList: List<RecordInfo>,
        date: Long,
        fileType: String?,
        isDownM3U: Boolean,
        callback: RecordCallbackBase?
    ) {
        val deviceId = lcMediaChannel?.deviceId ?: ""
        val channelId = lcMediaChannel?.channelId ?: 0
        val productId = lcMediaChannel?.productId ?: ""
        val multiViewCount = lcMediaChannel?.channelSet?.getMultiViewCount() ?: 1

        // The fileType and isDownM3U arguments are not used here; this request always asks for
        // pictures.
        val request = CalreRioDetailsRequest.Builder<RecordInfo>(deviceId, channelId, productId)
            .setRecordList(recordList)
            .setDate(date)
            .setChannelNum(multiViewCount)
            .setFileType("picture")
            .build()

        // On success the full list goes straight to the caller without being cached. On failure
        // the response is handed to the caller and onFailure returns true.
        downloadTask = helper.queryCalreRioDetails(request, object : RecordListCallback<RecordInfo>() {
            override fun handleRecords(records: List<RecordInfo>) {
                super.handleRecords(records)
                callback?.onSuccess(records, null, "TYPE_CLOUD_IMAGE")
            }

            override fun onFailure(bean: HttpResponse<*>): Boolean {
                callback?.onResult(bean, "TYPE_CLOUD_IMAGE")
                return true
            }
        })
    }

    /**
     * 查询某条录像详情 (异步，触发网络请求)
     */
    override fun queryRecordDetail(
        lcMediaChannel: DeviceChannel?,
        recordInfo: RecordInfo,
        date: Long,
        fileType: String?,
        isDownM3U: Boolean,
        callback: RecordCallback?
    ) {
        val deviceId = lcMediaChannel?.deviceId ?: ""
        val channelId = lcMediaChannel?.channelId ?: 0
        val productId = lcMediaChannel?.productId ?: ""
        val multiViewCount = lcMediaChannel?.channelSet?.getMultiViewCount() ?: 1

        val builder = CalreRioDetailsRequest.Builder<RecordInfo>(deviceId, channelId, productId)
            .setRecordList(arrayListOf(recordInfo))
            .setDate(date)
            .setChannelNum(multiViewCount)

        // Unlike queryRecordsDetail, the file type is set only when the caller gives one;
        // otherwise the builder keeps its own setting.
        if (fileType != null) {
            builder.setFileType(fileType)
        }

        val request = builder.build()
        detailTask = helper.queryCalreRioDetails(request, object : RecordListCallback<RecordInfo>() {
            override fun handleRecords(records: List<RecordInfo>) {
                super.handleRecords(records)

                // 查找匹配的录像
                val matchedRecord = records.find { it.recordId == recordInfo.recordId }
                // The response may hold several records, and only the one whose recordId matches
                // the request is delivered, both as the record and as a one-element list. For
                // example, a request for A that returns [B, A] gives onMultiRecord(A, [A]). If
                // nothing matches, the caller gets onResult(null).
                if (matchedRecord != null) {
                    callback?.onMultiRecord(matchedRecord, arrayListOf(matchedRecord))
                } else {
                    callback?.onResult(null)
                }
            }

            override fun onFailure(bean: HttpResponse<*>): Boolean {
                callback?.onResult(bean)
                return true
            }
        })
    }

    // ==================== 多画面查询 ====================

    /**
     * 查询指定日期的录像列表，多画面展示页
     * 云图片：使用 fileType = "picture"
     */
    override fun queryMultiRecords(
        lcMediaChannel: DeviceChannel?,
        date: Long,
        multiType: String,
        order: String,
        callback: RecordCallbackBase?
    ) {
        val deviceId = lcMediaChannel?.deviceId ?: ""
        val channelId = lcMediaChannel?.channelId ?: 0
        val productId = lcMediaChannel?.productId ?: ""
        // Multi-camera channels ask for at most 500 records and all others for 1000; a null
        // channel or channelSet takes the 1000 branch.
        val limit = if (lcMediaChannel?.channelSet?.isMultiCamera() == true) 500 else 1000
        val multiViewCount = lcMediaChannel?.channelSet?.getMultiViewCount() ?: 1

        val request = CloudRecordsAggregateRequest.Builder(deviceId, channelId, productId)
            .setDate(date)
            .setCount(limit)
            .setMultiType(multiType)
            .setOrder(order)
            .setFileType("picture")
            .setChannelNum(multiViewCount)
            .build()

        // Cancels the earlier aggregate query before issuing a new one, so overlapping calls leave
        // only the newest one running.
        aggregateTask?.cancel(true)

        aggregateTask = helper.queryCloudRecordsAggregate(
            request,
            RecordInfo::class.java,
            object : CalreRioListCallback<RecordInfo>() {
                override fun handleMultiRecords(
                    records: ArrayList<RecordInfo>,
                    multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>
                ) {
                    super.handleMultiRecords(records, multiRecords)
                    // 缓存结果
                    dataSource.saveRecords(date, multiType, records, multiRecords)
                    callback?.onSuccess(records, multiRecords, "TYPE_CLOUD_IMAGE")
                }

                override fun onFailure(bean: HttpResponse<*>): Boolean {
                    callback?.onResult(bean, "TYPE_CLOUD_IMAGE")
                    return true
                }
            }
        )
    }

    /**
     * The channel and isMulti are ignored. The result is true only for a non-null record with a
     * non-empty cloudUrl, and TextUtils.isEmpty also treats a null url as empty.
     */
    override fun hasCloudUrl(
        lcMediaChannel: DeviceChannel?,
        recordInfo: RecordInfo?,
        isMulti: Boolean
    ): Boolean {
        if (recordInfo == null) return false
        return !TextUtils.isEmpty(recordInfo.cloudUrl)
    }

    override fun queryGroupedRecords(
        date: Long,
        multiType: String
    ): LinkedHashMap<RecordInfo, List<RecordInfo>>? {
        // Returns the grouping saved by the last successful queryMultiRecords for this key, with
        // no network call.
        return dataSource.getMultiRecords(date, multiType)
    }

    override fun queryGroupedRecordsPage(
        lcMediaChannel: DeviceChannel?,
        date: Long,
        multiType: String?,
        order: String,
        callback: RecordCallbackBase?
    ) {
        val deviceId = lcMediaChannel?.deviceId ?: ""
        val channelId = lcMediaChannel?.channelId ?: 0
        val productId = lcMediaChannel?.productId ?: ""
        val limit = if (lcMediaChannel?.channelSet?.isMultiCamera() == true) 500 else 1000

        // Unlike queryMultiRecords, this request sets no channel count, and a null multiType is
        // sent as an empty string.
        val request = CloudRecordsAggregateRequest.Builder(deviceId, channelId, productId)
            .setDate(date)
            .setCount(limit)
            .setMultiType(multiType ?: "")
            .setOrder("desc")
            .setFileType("picture")
            .setOrder(order)
            .build()

        // pageTask is tracked apart from aggregateTask, so a page query does not cancel a running
        // full-day query, and the reverse also holds.
        pageTask?.cancel(true)

        pageTask = helper.queryCloudRecordsAggregateList(
            request,
            RecordInfo::class.java,
            object : CalreRioListCallback<RecordInfo>() {
                override fun handleMultiRecords(
                    records: ArrayList<RecordInfo>,
                    multiRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>
                ) {
                    super.handleMultiRecords(records, multiRecords)
                    // Page results go only to the callback and are not saved, so
                    // queryGroupedRecords does not see them.
                    callback?.onSuccess(records, multiRecords, "TYPE_CLOUD_IMAGE")
                }

                override fun onFailure(bean: HttpResponse<*>): Boolean {
                    callback?.onResult(bean, "TYPE_CLOUD_IMAGE")
                    return true
                }
            }
        )
    }

    /**
     * Date, multiType and channel play no part, and the data source is not read; a null record
     * gives null.
     */
    override fun selectRecord(
        date: Long?,
        multiType: String?,
        lcMediaChannel: DeviceChannel?,
        recordInfo: RecordInfo?
    ): List<RecordInfo>? {
        // 云图片没有分组逻辑，直接返回单条录像
        return if (recordInfo != null) arrayListOf(recordInfo) else null
    }
}
