/*
 * Downloads a list of device thumbnail images one at a time for a channel and publishes each
 * result to React Native storage under the IOT_NOTICE key. doExecute resolves the channel from
 * cached device info, registers one download-result observer and starts doThumbDownload at the
 * first file name. doThumbDownload either takes a file from the image cache and moves straight on,
 * or starts a device download and returns. In the second case the observer moves to the next file
 * when that download yields a frame or fails. The companion index, the observer field and
 * currentSource hold the shared state, and the observer is removed once the index passes the last
 * file.
 */
package com.mm.lc.mediasettingsmodule.dispatch

import player.PlayerPlugin
import logging.Logger
import appcontext.AppContextHolder
import callback.ProtocolCallback
import storage.JsonUtils

import android.app.Activity
import android.text.TextUtils

import androidx.lifecycle.Observer

import app.channel.cache.ChannelCache
import app.media.DeviceChannel

import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.lcsdk.source.LCDevThumbFileSource
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import com.mm.lc.mediasettingsmodule.entity.VisitorDownloadImageParams
import com.mm.lc.mediasettingsmodule.entity.VisitorDownloadImageResp

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import reactnative.ReactBridge

class VisitorDownloadImageExecute : BaseProtocol<VisitorDownloadImageParams>(), KoinComponent {
    /**
     * Only one result observer is kept: a new run removes the previous one before registering its
     * own, and doThumbDownload clears it after the last file.
     */
    private var observer: Observer<PlayerPlugin>? = null
    /** The file download the current run waits for; results of any other source are not its own. */
    private var currentSource: LCDevThumbFileSource? = null
    private val helperLazy = inject<DownloadHelper>()
    private val coroutineManagerLazy = lazyCoroutineManager()

    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback?,
        param: VisitorDownloadImageParams?
    ) {
        super.doExecute(activity, callback, param)
        if (param == null) {
            fail_arg_error(callback)
            return
        }
        // An empty list returns here without calling the callback or registering an observer.
        if (param.fileNameList.isEmpty()) return
        // The NVR device id and product id are null when the device isn't cached or has no NVR
        // info, and they are passed to the UUID builder as they are.
        val byId = BasicInfoCacheManager.getBasicDevice(param.productId, param.deviceId)
        val nvrDeviceId = byId?.nvrDevInfo?.deviceId
        val productId = byId?.nvrDevInfo?.productId

        //通道id生成
        val channelUuid = BasicDeviceHelper.getChannelUUID(
            param.productId,
            param.deviceId,
            param.channelId,
            productId,
            nvrDeviceId
        )
        val mediaChannel = ChannelCache.getChannel(channelUuid)

        // Everything below runs inside the launched block, so doExecute returns before any
        // download starts.
        coroutineManagerLazy.value.launch {
            //添加监听
            Logger.log("runOnMain: start")
            if (observer != null) {
                Logger.log("runOnMain: isInitialized removeObserver")
                helperLazy.value.removeResultObserver(observer!!)
                observer = null
            }
            // index lives in the companion object, so every instance shares this counter. Each
            // run restarts it at the first file here, on the main thread, once the earlier run's
            // listener is gone.
            index = 0
            // A channel missing from ChannelCache is reported only after the old observer is
            // removed and the index reset.
            if (mediaChannel == null) {
                fail_arg_error(callback)
                return@launch
            }
            Logger.log("runOnMain: isInitialized ")
            observer = helperLazy.value.addResultObserver {
                // The identity check drops events from any other download, including late ones
                // from a source this run has moved past, because currentSource is replaced as soon
                // as the next download starts.
                this.doOnRecvImage { source, rawFrame ->
                    if (source !is LCDevThumbFileSource || source !== currentSource) return@doOnRecvImage
                    // The frame bytes are cached under the frame id, and that id, not the
                    // requested file name, becomes the response's fileId.
                    val filePath = ImageLoader2.cacheImage(
                        AppContextHolder.getAppContext(),
                        rawFrame.data ?: byteArrayOf(),
                        rawFrame.info?.frameID.toString()
                    )
                    Logger.log("cacheKey: ${rawFrame.info?.frameID}, path: $filePath")
                    val visitorDownloadImageResp = VisitorDownloadImageResp().apply {
                        this.fileId = rawFrame.info?.frameID
                        this.filePath = filePath
                        channelId = param.channelId
                        deviceId = param.deviceId
                        this.productId = param.productId
                    }
                    ReactBridge.putStorageValue(
                        "IOT_NOTICE",
                        JsonUtils.toJson(visitorDownloadImageResp)
                    )
                    // Here index is the companion counter. The next download starts before the
                    // finished one is stopped, so currentSource already points at the new source
                    // when stopDownload2 runs.
                    if (mediaChannel != null) {
                        index++
                        doThumbDownload(index, param.fileNameList, mediaChannel, callback)
                    }
                    helperLazy.value.stopDownload2(source.index)
                }
                // A failed file is skipped, not retried: the index moves on as it does on success,
                // but nothing is published for that file.
                this.doOnFail { source, i, s ->
                    if (source is LCDevThumbFileSource && source === currentSource) {
                        Logger.log("code： $i， 下载id：${source.fileId} 当前图片下载失败，进入下一张图片下载")
                        if (mediaChannel != null) {
                            index++
                            doThumbDownload(index, param.fileNameList, mediaChannel, callback)
                        }
                        helperLazy.value.stopDownload2(source.index)
                    }
                }
            }
            //开始下载
            if (mediaChannel != null) doThumbDownload(index, param.fileNameList, mediaChannel, callback)
        }
    }

    /**
     * With three names where only the first is cached, position 0 is published from cache and the
     * counter moves to 1. Position 1 then starts a device download and returns, and the observer
     * later calls this with 2.
     */
    private fun doThumbDownload(
        index: Int,
        fileNameList: List<String>,
        mediaChannel: DeviceChannel,
        callback: ProtocolCallback?
    ) {
        Logger.log("doThumbDownload: index:$index size:${fileNameList.size}")
        // Past the end, removing the observer ends the run, and the callback is not called here.
        if (index >= fileNameList.size) {
            if (observer != null) {
                Logger.log("doThumbDownload: isInitialized")
                helperLazy.value.removeResultObserver(observer!!)
                observer = null
            }
            return
        }

        //根据参数去图片加载器中查找Cache文件
        val filePath = ImageLoader2.cacheImage(
            AppContextHolder.getAppContext(),
            byteArrayOf(),
            fileNameList[index],
            100
        )

        //判断图片缓存是否有数据
        if (TextUtils.isEmpty(filePath)) {
            // cacheImage was called with empty bytes and the file name as key, and only an empty
            // path sends the file to a device download.
            Logger.log("缓存下载失败，走正常下载逻辑")
            val lcDevThumbFileSource =
                PlaySourceFactory.createThumbFileSource(fileNameList[index], mediaChannel)
            // This must be set before the download starts, or the observer would ignore this
            // source's events.
            currentSource = lcDevThumbFileSource
            helperLazy.value.downloadThumbsByFileId(lcDevThumbFileSource)
        } else {
            Logger.log("缓存下载成功，递归下载下一个图片")
            // Unlike the observer path, fileId here is the requested name, and the ids come from
            // the channel rather than from param.
            val visitorDownloadImageResp = VisitorDownloadImageResp().apply {
                fileId = fileNameList[index]
                this.filePath = filePath
                channelId = mediaChannel.channelId.toString()
                deviceId = mediaChannel.deviceId
                productId = mediaChannel.productId
            }
            ReactBridge.putStorageValue("IOT_NOTICE", JsonUtils.toJson(visitorDownloadImageResp))
            // The parameter shadows the companion counter, hence Companion.index. Each cached file
            // in a row adds one level of recursion.
            Companion.index++
            this@VisitorDownloadImageExecute.doThumbDownload(
                Companion.index,
                fileNameList,
                mediaChannel,
                callback
            )
        }
    }

    companion object {
        private var index = 0
    }
}
