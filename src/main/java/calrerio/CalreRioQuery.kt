/*
 * Fetches one day of cloud recordings for a channel through a blocking API call and turns the
 * response into RecordInfo entries. queryRecords fills a QueryCondensedRecordByDay request,
 * executes it with the given timeout, and passes the response data to the companion converter. The
 * converter walks the days in reverse order and builds one RecordInfo per record. It uses
 * ChannelCache to decide how each record is named and where it is placed in that day's list. The
 * converter only reads the shared channel cache and keeps no state between calls.
 */
package calrerio

import app.channel.cache.ChannelCache
import com.hsview.client.api.cloud.record.QueryCondensedRecordByDay
import com.lc.stl.exception.BusinessException
import com.mm.lc.baseplaymodule.helper.ChannelKeyHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import network.ApiClient
import dateutil.DateUtils

class CalreRioQuery {
    /**
     * 同步查询云录制数据（阻塞调用）
     */
    @Throws(BusinessException::class)
    fun queryRecords(productId: String?, deviceId: String?, channelId: String?,
                     fileType: String?, queryData: Long, timeout: Int): List<RecordInfo> {
        val apiCall = QueryCondensedRecordByDay()
        apiCall.data.also {
            it.deviceId = deviceId
            it.channelId = channelId
            it.productId = productId
            // The day is formatted as yyyyMMdd and bracketed with T000000 and T235959, so the
            // requested range spans the whole of that day.
            it.beginTime = DateUtils.formatDate(queryData, "yyyyMMdd") + "T000000"
            it.endTime = DateUtils.formatDate(queryData, "yyyyMMdd") + "T235959"
            it.recordId = -1
            it.count = 1
            it.fileType = fileType
        }
        // A null response or null data both raise BusinessException(9) instead of returning an
        // empty list.
        val resp = ApiClient.getInstance().execute(apiCall, timeout) as QueryCondensedRecordByDay.Response?
        if (resp == null || resp.data == null) {
            throw BusinessException(9)
        }
        return toRecordInfos(productId, deviceId, channelId, resp.data)
    }

    /**
     * 云录制列表字段转换
     */
    companion object CalreRioConverter {
        fun toRecordInfos(
            productId: String?, deviceId: String?, channelId: String?,
            data: QueryCondensedRecordByDay.ResponseData
        ): List<RecordInfo> {
            val list = mutableListOf<RecordInfo>()
            // asReversed gives a back-to-front view of itemList, so the last day in the response
            // comes first in the result; a null itemList yields an empty list.
            data.itemList?.asReversed()?.forEach {  day ->
                val dataList = mutableListOf<RecordInfo>()
                // headerIndex restarts at 0 for every day, so channel-0 insertion and naming apply
                // within one day only.
                var headerIndex = 0 // 插入开始位置

                day.records.forEach {  record ->
                    val info = RecordInfo().apply {
                        deviceSnCode = deviceId
                        /**
                         * channelIndex is the method's channelId rather than a per-record value,
                         * so every record in one call takes the same branch below.
                         */
                        channelIndex = channelId
                        this.productId = productId
                        cloudUrl = record.recordPath
                        type = RecordInfo.RecordType.PublicCloud
                        backgroudThumbUrl = record.thumbUrl
                        region = record.region
                        recordId = record.recordId.toString()
                        encryptMode = 0
                        val startTime = DateUtils.parseDate(record.createTime)
                        setStartTime(startTime)
                        recordEventType = RecordInfo.RecordEventType.CloudHeaderRecord.description
                        eventType = RecordInfo.RecordEventType.CloudHeaderRecord
                        size = record.size
                        videoType = RecordInfo.RecordEventType.CloudHeaderRecord.description
                        type = RecordInfo.RecordType.PublicCloud
                        /**
                         * length is scaled by 1000 and added to the start time; a start of 5000
                         * with a length of 30 gives an end of 35000.
                         */
                        endTime = startTime + record.length * 1000
                    }

                    // 匹配通道
                    val channelDeviceId = record.deviceId
                    // The cache key is built from the record's own deviceId and productId, with
                    // "0" as the middle part.
                    val mediaChannel = ChannelCache.getChannel(ChannelKeyHelper.buildChannelKey(channelDeviceId, "0", record.productId))

                    // If no channel is cached or it has no channel mapping, the cloud-supplied
                    // channel name is kept and the record is appended.
                    if (mediaChannel == null || !mediaChannel.channelSet.hasChannelMapping()) {
                        // 没有通道映射, 使用云端给的通道名称
                        info.channelName = record.channelName
                        dataList.add(info)
                    } else {
                        // Channel-0 records are inserted at headerIndex, which then advances, so
                        // they keep their arrival order; only the day's first one gets mapped name
                        // 0.
                        if ("0" == info.channelIndex) {
                            if (headerIndex == 0) {
                                // 第一个通道，取主通道设置
                                info.channelName = mediaChannel.channelSet.getChannelName(0)
                            }
                            dataList.add(headerIndex, info)
                            headerIndex++
                        }
                        // When a mapping exists, a channelIndex other than "0" or "1" adds nothing
                        // for that record.
                        if ("1" == info.channelIndex) {
                            // With every record on channel 1, headerIndex stays 0, so this holds
                            // only while dataList is empty; only the day's first record gets
                            // mapped name 1.
                            if (headerIndex == dataList.size) {
                                // 对于单独插入通道1的情况
                                info.channelName = mediaChannel.channelSet.getChannelName(1)
                            }
                            dataList.add(info)
                        }
                    }
                }
                // 合并 dataList 到 list
                list.addAll(dataList)
            }
            return list
        }

    }
}
