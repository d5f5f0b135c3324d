/*
 * Runs a single shared downloader that streams HTTP files to disk and separately drives a tick
 * timer that fans out to registered listeners. enqueue admits a DownloadTask into taskMap under
 * task.key, startTask moves it from status 74381 to 74384, and startDownload issues an
 * asynchronous OkHttp GET and copies the body into task.filePath. Progress, success and failure go
 * back through task.callback, and success removes the key from taskMap so the same key can be
 * enqueued again. Each call is kept in callMap under task.id so cancelAll can cancel it.
 * buildFilePath and clearCache both work in the cache directory's robot folder.
 */
package app.download2

import android.content.Context
import android.text.TextUtils
import logging.LogHelper
import app.timer.TickTimer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FileDownloadManager {
    /**
     * Listeners keyed by a caller-chosen id; registering an existing id replaces the earlier
     * listener, and the id "all" is treated specially by unregisterCallback.
     */
    private val timeTickCallbacks = HashMap<String, TimeTickListener>()

    /**
     * The TickTimer is built on the first access to timer, which is the first startTimer or
     * cancelAll; each tick passes its seconds value to every listener registered at that moment.
     */
    private val timerLazy = lazy {
        TickTimer().apply {
            setOnTimeTickListener { timeSecond ->
                timeTickCallbacks.forEach { (_, callback) ->
                    callback.onTimeTick(timeSecond)
                }
            }
        }
    }

    private val timer: TickTimer by timerLazy

    private val httpClient = OkHttpClient.Builder().build()

    /**
     * taskMap is keyed by task.key while callMap is keyed by task.id, so one task can occupy
     * entries under two different keys; callMap entries are removed only by cancelAll.
     */
    private val taskMap = HashMap<String, DownloadTask>()
    private val callMap = HashMap<String, Call>()

    companion object {
        // SYNCHRONIZED lazy makes concurrent first accesses to instance share one manager.
        private val instanceLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                FileDownloadManager()
            }

        val instance: FileDownloadManager by instanceLazy
    }

    @Synchronized
    fun enqueue(task: DownloadTask) {
        // TextUtils.isEmpty also covers a null url, so such a task gets onFail and is never stored
        // or started.
        if (TextUtils.isEmpty(task.url)) {
            if (task.callback != null) {
                task.callback?.onFail(Exception(), "下载路径为空")
            }
            return
        }

        val curTask = taskMap[task.key]
        // 任务不存在
        if (curTask == null) {
            taskMap[task.key] = task
            // startTask only downloads when status is 74381; a new task in any other status is
            // stored but not started.
            startTask(task)
            return
        }

        // 名称、下载地址、id 均不同，旧任务不在下载中，且新任务时间不早于旧任务时，替换任务并下载
        if (task.name != curTask.name && task.url != curTask.url && task.id != curTask.id &&
            curTask.status != 74384 && task.createTime >= curTask.createTime
        ) {
            // Replacement needs all five checks: name, url and id all differ, the old task is not
            // in 74384, and the new createTime is not earlier, e.g. old 40 and new 40 passes.
            // Anything else falls through to the log and the new task is dropped.
            taskMap[task.key] = task
            startTask(task)
            return
        }

        LogHelper.debug("文件已在下载中 ${task.fileName}")
    }

    fun registerCallback(id: String, callback: TimeTickListener) {
        timeTickCallbacks[id] = callback
    }

    fun unregisterCallback(id: String) {
        // Because "all" clears everything, a listener registered under the id "all" cannot be
        // removed by itself.
        if ("all" == id) {
            timeTickCallbacks.clear()
            return
        }
        timeTickCallbacks.remove(id)
    }

    fun startTimer(
        repeat: Boolean = true,
        interval: Long = 1000L,
        totalTime: Long = 60000L,
    ) {
        LogHelper.debug("FileDownloadManager start cancel")
        // Stopping first makes a second startTimer restart the timer with the new arguments
        // instead of running alongside the old one.
        timer.stop()
        timer.start(repeat, interval, totalTime)
    }

    fun cancelAll() {
        LogHelper.debug("FileDownloadManager cancel cancel")
        timer.stop()
        taskMap.clear()
        // OkHttp reports a canceled call through onFailure, so each task that was still
        // downloading ends with status 74383 and an onFail callback.
        callMap.forEach { (_, call) ->
            if (!call.isCanceled()) {
                call.cancel()
            }
        }
        callMap.clear()
    }

    fun clearCache(context: Context) {
        try {
            val cacheDir = File(context.cacheDir, "/robot/")
            // listFiles returns null when the folder is missing, making this a no-op; File.delete
            // does not remove non-empty subfolders, and the path is logged whether or not deletion
            // succeeded.
            cacheDir.listFiles()?.forEach {
                it.delete()
                LogHelper.debug("删除缓存文件: ${it.absolutePath}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun startTask(task: DownloadTask) {
        // 74381：等待中，74384：下载中
        if (task.status == 74381) {
            task.status = 74384
            startDownload(task)
        }
    }

    private fun startDownload(task: DownloadTask) {
        val url = task.url
        val call =
            httpClient.newCall(
                Request
                    .Builder()
                    .url(url!!)
                    .build(),
            )

        // A later call for the same task.id overwrites this entry.
        callMap[task.id] = call

        // The callback runs on an OkHttp dispatcher thread, not the thread that called enqueue, so
        // task.callback methods are invoked from that background thread.
        call.enqueue(
            object : Callback {
                override fun onFailure(
                    call: Call,
                    e: IOException,
                ) {
                    // 74383：下载失败
                    task.status = 74383
                    if (task.callback != null) {
                        task.callback?.onFail(e, e.message)
                    }
                }

                override fun onResponse(
                    call: Call,
                    response: Response,
                ) {
                    // Only 200 counts as success; any other code, even 206, marks the task 74383.
                    if (response.code != 200) {
                        task.status = 74383
                        task.callback?.onFail(Exception(), "download code != 200")
                        response.close()
                        return
                    }

                    if (response.body == null) {
                        // On this path the status stays 74384 and no callback fires.
                        response.close()
                        return
                    }
                    val bytes = ByteArray(2048)
                    var len = 0
                    var total = 0L
                    var int = 0

                    var fileOutputStream: FileOutputStream? = null
                    var inputStream: InputStream? = null
                    try {
                        val file = File(task.filePath)
                        inputStream = response.body!!.byteStream()
                        fileOutputStream = FileOutputStream(file)

                        val totalSize = response.body!!.contentLength()
                        while (inputStream.read(bytes).also { len = it } != -1) {
                            fileOutputStream!!.write(bytes, 0, len)
                            total += len
                            // Percent of bytes received, computed after each 2048-byte chunk, so
                            // one value may be reported repeatedly; e.g. 1024 of 4096 bytes gives
                            // 1024 * 1.0 / 4096 * 100 = 25.
                            int = (total * 1.0f / totalSize * 100).toInt()
                            task.callback?.onProgress(int)
                        }

                        // 74382：下载完成
                        task.status = 74382
                        // onSuccess and removeTask run before the output stream is flushed and
                        // closed, so the callback runs while the file is still open.
                        task.callback?.onSuccess(task)
                        removeTask(task)
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        inputStream.close()
                        response.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        try {
                            inputStream?.close()
                        } catch (e2: IOException) {
                            e2.printStackTrace()
                        }
                        try {
                            fileOutputStream?.close()
                        } catch (e2: IOException) {
                            e2.printStackTrace()
                        }
                        task.status = 74383
                        task.callback?.onFail(e, "download failed")
                    }
                }
            },
        )
    }

    fun buildFilePath(
        context: Context,
        task: DownloadTask,
    ): String {
        // createTime 42 and fileName "a" give cacheDir/robot/42_a.txt; mkdir creates only the
        // robot folder, relying on cacheDir already existing.
        val name = "${task.createTime}_${task.fileName}"
        val file = File(context.cacheDir, "/robot/$name.txt")
        if (file.parentFile != null && !file.parentFile.exists()) {
            file.parentFile.mkdir()
        }
        return file.absolutePath
    }

    @Synchronized
    fun removeTask(task: DownloadTask) {
        // Removes whatever task is currently under the key, so an old task finishing after being
        // replaced removes its replacement's entry.
        taskMap.remove(task.key)
    }

    interface TimeTickListener {
        fun onTimeTick(timeSecond: Int)
    }
}
