/*
 * Links record rows to thumbnails through keys of the form channelUuid_beginTime and works out
 * which thumbnails still need fetching. buildCacheKey, findThumbIndex and the visible-row filter
 * each build this key, so its format must match in all three. Both enqueue methods run in the
 * shared coroutine manager. They copy the list, read the visible positions from a
 * LinearLayoutManager and keep rows that have record info and no cached image. They then pass
 * onSource one thumb time source spanning those rows, or null, and differ only in which end
 * supplies the start and end times.
 */
package com.mm.lc.baseplaymodule.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.channel.cache.ChannelCache
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.withJobContext
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.mediadownloadmodule.entity.ThumbEntity
import extensions.orDefault
import extensions.orFallback
import logging.Logger
import app.media.DeviceChannel
import recordinfo.RecordInfoProvider
import java.util.concurrent.CopyOnWriteArrayList

object SDThumbDownloadHelper {

    private val manager: LcCoroutineManager by lazyCoroutineManager()

    @JvmStatic
    fun buildCacheKey(recordInfo: RecordInfo): String {
        // 1. 获取设备通道
        // 2. 拼接缓存key，channel_beginTime
        val channel = BasicDeviceHelper.getChannelUUID(
            recordInfo.productId,
            recordInfo.deviceSnCode,
            recordInfo.channelIndex
        ).let {
            // A channel missing from ChannelCache gives null, and the template then writes the
            // text null as the uuid part of the key.
            ChannelCache.getChannel(it)
        }
        val key = "${channel?.channelUuid}_${recordInfo.localBeginTime}"
        return key
    }

    fun <T : RecordInfoProvider> findThumbIndex(
        list: List<T>,
        thumbInfo: ThumbEntity,
        mediaChannel: DeviceChannel?
    ): Int {
        // Rebuilds the row key from the thumb's frame time, so a thumb matches the row on the same
        // channel whose local begin time equals it.
        val key = "${mediaChannel?.channelUuid}_${thumbInfo.info?.frameTime.orFallback()}"
        val recordInfo = list.find { info ->
            "${mediaChannel?.channelUuid}_${info.getRecordLocalBeginTime()}" == key
        }
        // Only the first matching row gets the bytes; a thumb with no data stores an empty array,
        // and no match changes nothing.
        recordInfo?.recordThumbBytes = thumbInfo.data ?: byteArrayOf()

        Logger.instance.log("thumbInfo length: ${thumbInfo.data?.size}, recordInfo hash -> ${recordInfo?.hashCode()}")
        // Gives -1 when no row matched, since a list of non-null rows never contains null.
        return list.indexOf(recordInfo)
    }

    /** findThumbIndex under the name the record edit page calls. */
    fun <T : RecordInfoProvider> findThumbPosition(list: List<T>, thumbInfo: ThumbEntity, mediaChannel: DeviceChannel?): Int =
        findThumbIndex(list, thumbInfo, mediaChannel)

    /**
     * Takes the span's start from the last kept row and its end from the first, which fits rows
     * ordered newest first.
     */
    fun <T : RecordInfoProvider> enqueueThumbQuery(
        recyclerView: RecyclerView,
        list: List<T>,
        mediaChannel: DeviceChannel,
        onSource: (LCDevThumbTimeSource?) -> Unit
    ) {
        manager.launch {
            // Snapshot of the caller's list, so the size check and the sublist work on the same
            // rows even if the caller's list changes while the coroutine runs.
            val newList: CopyOnWriteArrayList<T> = CopyOnWriteArrayList()
            newList.addAll(list)

            if (newList.isEmpty()) {
                onSource(null)
                return@launch
            }

            // 获取当前可见范围内的文件列表，用于下载对应的缩略图
            val (startPos, endPos) = recyclerView.layoutManager.let {
                // Any other layout manager gives -1, -1, which the range check rejects;
                // findFirstVisibleItemPosition also returns -1 when no row is shown.
                if (it is LinearLayoutManager) {
                    val startPosition = it.findFirstVisibleItemPosition()
                    val endPosition = it.findLastVisibleItemPosition()
                    startPosition to endPosition
                } else {
                    -1 to -1
                }
            }
            Logger.instance.log("SDThumbDownloadHelper,createThumbQueryEntity,startPos:$startPos,endPos:$endPos,list size:${newList.size}")
            // Both ends must be valid indices into the snapshot, e.g. with 5 rows and visible
            // positions 3..6, endPos 6 exceeds 4 and onSource gets null.
            if (startPos < 0 || startPos > newList.size - 1 || endPos < 0 || endPos > newList.size - 1) {
                onSource(null)
                return@launch
            }
            var source = listOf<T>()
            withJobContext {
                // subList's end is exclusive, so endPos + 1 keeps the last visible row, e.g.
                // positions 2..4 give rows 2, 3 and 4.
                val visibleRangeList = newList.subList(startPos, endPos + 1).filter {
                    // 只下载 hasRecordInfo 的数据
                    it.hasRecordInfo()
                }
                    .filter {
                        val key = "${mediaChannel.channelUuid}_${it.getRecordLocalBeginTime()}"
                        // Same key format as buildCacheKey, so rows whose thumbnail is already
                        // cached are not fetched again.
                        val image = ImageLoader2.getCachedImage(AppContextHolder.getAppContext(), key)
                        image == null
                    }
                source = visibleRangeList
            }
            if (source.isEmpty()) {
                Logger.instance.log("SDThumbDownloadHelper,createThumbQueryEntity,source is null")
                onSource(null)
            } else {
                Logger.instance.log("SDThumbDownloadHelper,createThumbQueryEntity,source is not null")
                // 首项取结束时间，末项取开始时间
                val startTime = source.last().getRecordStartTime().orDefault()
                val endTime = source.first().getRecordEndTime().orDefault()
                onSource(
                    PlaySourceFactory.createThumbTimeSource(
                        startTime,
                        endTime,
                        mediaChannel,
                        2,
                        source.first().getRecordInfoType() == "TYPE_DEVICE"
                    )
                )
            }
        }

    }

    /**
     * Same flow as enqueueThumbQuery, but the span runs from the first kept row's start to the
     * last row's end, which fits rows ordered oldest first.
     */
    fun <T : RecordInfoProvider> enqueueThumbQueryNoReverse(
        recyclerView: RecyclerView,
        list: List<T>,
        mediaChannel: DeviceChannel,
        onSource: (LCDevThumbTimeSource?) -> Unit
    ) {
        manager.launch {
            val newList: CopyOnWriteArrayList<T> = CopyOnWriteArrayList()
            newList.addAll(list)

            if (newList.isEmpty()) {
                onSource(null)
                return@launch
            }

            // 获取当前可见范围内的文件列表，用于下载对应的缩略图
            val (startPos, endPos) = recyclerView.layoutManager.let {
                if (it is LinearLayoutManager) {
                    val startPosition = it.findFirstVisibleItemPosition()
                    val endPosition = it.findLastVisibleItemPosition()
                    startPosition to endPosition
                } else {
                    -1 to -1
                }
            }
            Logger.instance.log("SDThumbDownloadHelper,createThumbQueryEntityNoReverse,startPos:$startPos,endPos:$endPos,list size:${newList.size}")
            if (startPos < 0 || startPos > newList.size - 1 || endPos < 0 || endPos > newList.size - 1) {
                onSource(null)
                return@launch
            }
            var source = listOf<T>()
            withJobContext {
                val visibleRangeList = newList.subList(startPos, endPos + 1).filter {
                    // 只下载 hasRecordInfo 的数据
                    it.hasRecordInfo()
                }
                    .filter {
                        val key = "${mediaChannel.channelUuid}_${it.getRecordLocalBeginTime()}"
                        val image = ImageLoader2.getCachedImage(AppContextHolder.getAppContext(), key)
                        image == null
                    }
                source = visibleRangeList
            }
            if (source.isEmpty()) {
                Logger.instance.log("SDThumbDownloadHelper,createThumbQueryEntityNoReverse,source is null")
                onSource(null)
            } else {
                Logger.instance.log("SDThumbDownloadHelper,createThumbQueryEntityNoReverse,source is not null")
                // E.g. kept rows 9:50–9:55 then 10:00–10:05 give a span from 9:50 to 10:05.
                val startTime = source.first().getRecordStartTime().orDefault()
                val endTime = source.last().getRecordEndTime().orDefault()
                onSource(
                    PlaySourceFactory.createThumbTimeSource(
                        startTime,
                        endTime,
                        mediaChannel,
                        2,
                        source.first().getRecordInfoType() == "TYPE_DEVICE"
                    )
                )
            }
        }
    }
}
