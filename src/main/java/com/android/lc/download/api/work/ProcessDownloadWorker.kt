package com.android.lc.download.api.work

import android.os.Handler
import app.callback.DownloadCallback
import com.android.lc.download.api.entity.LCDownloadTask
import com.hsview.client.HsviewClientEnvironment
import com.lc.lcsdk.LCSDK_Download
import download.DownloadListener
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs one record download through the player SDK's downloader: the file is fetched from the task's
 * cloud address into its save path, and the start, progress and end reach the listener (the download
 * manager) on the given handler. The end is told once: done, failed with a code, or deleted when the
 * task is stopped by onAllFinished.
 */
open class ProcessDownloadWorker(
    private val listener: DownloadListener,
    protected val task: LCDownloadTask,
    private val handler: Handler?
) : DownloadCallback {

    private val index = nextIndex.incrementAndGet()
    private val ended = AtomicBoolean(false)

    fun start() {
        running[index] = this
        task.taskStartTime = System.currentTimeMillis()
        post { listener.onStartDownload(task) }
        val started = downloader.startDownloadFile(index, sourceUrl(), savePath(), object : LCSDK_Download.DownloadFileListener {
            override fun onDownloadReceiveData(index: Int, receivedSize: Long, totalSize: Long) {
                if (ended.get()) return
                val total = if (totalSize > 0) totalSize else task.fileTotalSize
                task.fileFinishSize = receivedSize
                post { listener.onDownloadProgress(task, receivedSize, total, 0) }
            }

            override fun onDownloadState(index: Int, code: String) {
                if (code == LCSDK_Download.STATE_DONE) {
                    if (task.fileTotalSize <= 0) task.fileTotalSize = File(savePath()).length()
                    end { listener.onDownloadSuccess(task) }
                } else if (code != LCSDK_Download.STATE_STOPPED) {
                    end { listener.onDownloadFail(task, code.toInt()) }
                }
            }
        })
        if (!started) {
            end { listener.onDownloadFail(task, LCSDK_Download.STATE_NETWORK_ERROR.toInt()) }
        }
    }

    override fun onTaskChanged(downloadTask: LCDownloadTask) {
        downloadTask.fileFinishSize = 0
    }

    override fun onError(errorCode: Int) {
        downloader.stopDownload(index)
        end { listener.onDownloadFail(task, errorCode) }
    }

    override fun onAllFinished() {
        downloader.stopDownload(index)
        end {
            File(savePath()).delete()
            listener.onDownloadDelete(task)
        }
    }

    /** Where the file is written. */
    protected open fun savePath(): String = task.saveFilePath

    /**
     * The address the file is fetched from: the task's cloud address, taken on the cloud server when it
     * is a path.
     */
    protected open fun sourceUrl(): String {
        val url = task.recordCloudUrl
        if (url.startsWith("/") && HsviewClientEnvironment.getHost() != null) {
            return HsviewClientEnvironment.getScheme() + HsviewClientEnvironment.getHost() + url
        }
        return url
    }

    private fun end(report: () -> Unit) {
        if (!ended.compareAndSet(false, true)) return
        running.remove(index)
        post(report)
    }

    private fun post(block: () -> Unit) {
        if (handler != null) handler.post(block) else block()
    }

    companion object {
        private val downloader = LCSDK_Download()
        private val nextIndex = AtomicInteger()
        private val running = java.util.concurrent.ConcurrentHashMap<Int, ProcessDownloadWorker>()

        /** Stops every running download without reporting it. */
        @JvmStatic
        fun release() {
            running.keys.forEach { downloader.stopDownload(it) }
            running.clear()
        }
    }
}
