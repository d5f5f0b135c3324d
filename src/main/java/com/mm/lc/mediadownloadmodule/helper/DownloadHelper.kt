/*
 * Drives device thumbnail and image downloads through LCSDK_Download and publishes their progress
 * as PlayerPlugin results. Each start goes through doDownload, which stops the previous task,
 * starts the new one under the current taskId, records its source and bumps the id. The SDK's
 * listener reports back by that index; each callback relaunches on coroutineManager, looks up the
 * source and posts a result into downloadResult. Observers added with addResultObserver receive
 * every posted result and pass it with their DSL to configure. Observers are registered forever,
 * so each must later be given to removeResultObserver.
 */
package com.mm.lc.mediadownloadmodule.helper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lc.lcsdk.LCSDK_Download
import com.lc.lcsdk.source.LCDevImageFileSource
import com.lc.lcsdk.source.LCDevThumbFileSource
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.LcJob
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.media.components.source.BaseSource
import com.mm.lc.mediadownloadmodule.entity.ThumbEntity
import com.mm.lc.mediadownloadmodule.entity.ThumbInfo
import extensions.textOrDefault
import extensions.valueOrDefault
import storage.JsonUtils
import kotlinx.coroutines.delay
import logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import result.DownloadFail
import result.DownloadReceiveData
import result.DownloadStarted
import result.DownloadSuccess
import result.DownloadThumbFrame
import result.PlayerPlugin

class DownloadHelper: KoinComponent {
    /**
     * Id for the next task; taskId - 1 is the latest started one. For example, after two starts it
     * is 2, sources holds keys 0 and 1, and the default stop index is 1.
     */
    private var taskId = 0
    /**
     * Pending delayed thumbnail-by-time start, kept so a newer request or clearTasks can cancel
     * it.
     */
    private var downloadJob: LcJob? = null

    private val downloadSdk: LCSDK_Download by inject()
    private val sources = mutableMapOf<Int, BaseSource>()

    /**
     * Holds the latest result; null means no result and is skipped by dispatchResult.
     */
    private var downloadResult = MutableLiveData<PlayerPlugin?>(null)

    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager()

    private val listener by lazy { createListener() }

    init {
        // The listener is registered once, when the helper is built.
        downloadSdk.setImageListener(listener)
    }

    private fun createListener() = object : LCSDK_Download.DownloadImageListener{
        /**
         * 接收缩略图数据
         */
        override fun onRecvImageFrame(index: Int, info: String?, data: ByteArray?) {
            // Callbacks move into coroutineManager before touching downloadResult and sources.
            coroutineManager.launch {
                Logger.log("onRecvImageFrame, index: $index, info: $info")
                val thumb = JsonUtils.fromJson(info.textOrDefault(), ThumbInfo::class.java)
                // sources[index] is null for an index that was never recorded, and that null is
                // passed into the result.
                downloadResult.value = DownloadThumbFrame(sources[index], ThumbEntity(data, thumb))
            }
        }

        /**
         * 接收下载（缩略图，录像）数据长度
         */
        override fun onDownloadReceiveData(index: Int, dataLen: Int) {
            coroutineManager.launch {
                Logger.log("onDownloadReceiveData, index: $index, dataLen: $dataLen")
                downloadResult.value = DownloadReceiveData(sources[index], dataLen)
            }
        }

        /**
         * 下载状态
         */
        override fun onDownloadState(index: Int, code: String?, type: Int) {
            coroutineManager.launch {
                Logger.log("onDownloadState, index: $index,  code: $code,  type: $type")
                // States that are neither success nor fail are only logged.
                when {
                    PlayerPlugin.isSuccess(code?.toInt().valueOrDefault(), type) -> {
                        Logger.log("download success")
                        downloadResult.value = DownloadSuccess(sources[index], code.toString(), type)
                        // A finished task is stopped by its own index, not the latest one.
                        stopDownload2(index)
                    }

                    PlayerPlugin.isFail(code?.toInt().valueOrDefault(), type) -> {
                        Logger.log("download fail,  code: $code")
                        downloadResult.value = DownloadFail(sources[index], code.toString(), type)
                        stopDownload2(index)
                    }
                }
            }
        }
    }

    /**
     * 停止下载方法
     */
    fun stopDownload2(index: Int = taskId - 1): Boolean {
        return downloadSdk.stopDownload(index)
    }

    fun removeResultObserver(observer: Observer<PlayerPlugin?>) {
        downloadResult.removeObserver(observer)
    }

    /**
     * 添加下载结果监听
     */
    fun addResultObserver(downloadConfigDsl: DownloadConfig.() -> Unit): Observer<PlayerPlugin?> {
        return Observer<PlayerPlugin?> { f -> dispatchResult(downloadConfigDsl, f) }.also {
            // Clearing the value first means the observer's immediate delivery is null, which
            // dispatchResult ignores, so an old result is not replayed to the new observer.
            downloadResult.value = null
            downloadResult.observeForever(it)
        }
    }

    /** addResultObserver as the record edit page calls it: the page sets up the results it hears. */
    fun observeDownload(setup: (DownloadConfig) -> Unit): Observer<PlayerPlugin?> = addResultObserver { setup(this) }

    /** The page leaves: the pending thumbnail download is dropped and the running one stopped. */
    fun clearTasks() {
        // Cancels only a thumbnail start still waiting in its delay; an already started task is
        // stopped by the next line.
        downloadJob?.cancel()
        stopDownload2()
    }

    private fun dispatchResult(dsl: DownloadConfig.() -> Unit, result: PlayerPlugin?) {
        result?.configure(dsl)
    }

    /**
     * 下载缩略图
     * @param thumbQueryEntity 缩略图条件
     */
    fun loadThumb(thumbQueryEntity: LCDevThumbTimeSource) = downloadDeviceRecordThumbs(thumbQueryEntity)

    fun downloadDeviceRecordThumbs(thumbQueryEntity: LCDevThumbTimeSource) {
        // Debounce: each call cancels the waiting one, so calls at 0 ms and 300 ms start only the
        // second query, at about 800 ms.
        downloadJob?.cancel()
        downloadJob = coroutineManager.launch {
            delay(500)
            Logger.log("DownloadHelper,curr time:" + System.currentTimeMillis() )
            Logger.log("taskId=${taskId} thumbStartTime=${thumbQueryEntity.thumbStartTime} thumbEndTime=${thumbQueryEntity.thumbEndTime}")
            startThumbTimeDownload(thumbQueryEntity)
        }

    }



    fun downloadImages(imageFileSource: LCDevImageFileSource) {
        Logger.log("taskId: $taskId")
        startImageDownload(imageFileSource)
    }


    fun downloadThumbsByFileId(thumbQueryFileEntity: LCDevThumbFileSource) {
        Logger.log("taskId: $taskId  fileId: ${thumbQueryFileEntity.fileId}")
        startThumbFileDownload(thumbQueryFileEntity)
    }

    private fun startImageDownload(queryInfo: LCDevImageFileSource) {
        val imageIds = queryInfo.imageIds
        // Null or empty ids start nothing and post no DownloadStarted.
        if (imageIds.isNullOrEmpty()){
            return
        }
        doDownload {
            downloadImagesTask(queryInfo)
        }
    }

    private fun startThumbFileDownload(queryInfo: LCDevThumbFileSource) {
        val fileId = queryInfo.fileId
        if (fileId.isNullOrEmpty()) {
            return
        }
        doDownload {
            downloadThumbsByFileIdTask(queryInfo)
        }
    }

    private fun startThumbTimeDownload(queryInfo: LCDevThumbTimeSource) {
        val thumbStartTime = queryInfo.thumbStartTime
        val thumbEndTime = queryInfo.thumbEndTime
        // A start or end time of zero or below starts nothing.
        if (thumbStartTime <= 0 || thumbEndTime <= 0) {
            return
        }
        doDownload {
            downloadThumbsByTimeTask(queryInfo)
        }
    }

    /**
     * 真正的执行下载任务方法
     * 先停止上一个下载任务，再开始新的下载任务
     */
    private fun doDownload(action: () -> BaseSource) {
        coroutineManager.launch {
            // Stops the previous task before the new one takes the next index.
            downloadSdk.stopDownload(taskId - 1)
            // The action reads taskId as the SDK index, so it must run before the increment below.
            val source = action.invoke()
            downloadResult.value = DownloadStarted(source)
            // The source is stored under the index the SDK will report in its callbacks.
            sources[taskId] = source
            taskId++
        }
    }

    /**
     * 通过缩略图 ID，下载缩略图
     * @param queryInfo 查询信息实体
     */
    private fun downloadThumbsByFileIdTask(queryInfo: LCDevThumbFileSource): BaseSource {
        queryInfo.apply {
            // The index travels inside the query for the SDK to report back.
            this.index = taskId
        }
        downloadSdk.startDownLoadDeviceRecordThumbsByFileId(queryInfo)
        return queryInfo
    }

    /**
     * 按时间段下载缩略图
     * @param queryInfo 查询信息实体
     */
    private fun downloadThumbsByTimeTask(queryInfo: LCDevThumbTimeSource): BaseSource {
        queryInfo.apply {
            this.index = taskId
        }
        downloadSdk.startDownLoadDeviceRecordThumbsByTime(queryInfo)
        return queryInfo
    }

    private fun downloadImagesTask(queryInfo: LCDevImageFileSource): BaseSource {
        // Unlike the thumbnail tasks, the index is passed to the SDK as an argument.
        downloadSdk.startDownloadDeviceByImageIds(taskId, queryInfo)
        return queryInfo
    }

    companion object
}
