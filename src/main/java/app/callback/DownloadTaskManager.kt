/*
 * Plugin contract for managing LCDownloadTask objects. It can look tasks up by id or file path,
 * start, delete or remove them, classify their state and error codes, and register
 * DownloadListener instances for updates. Lookups by id or path may return null.
 */
package app.callback

import app.lifecycle.Plugin
import download.DownloadListener
import com.android.lc.download.api.entity.LCDownloadTask

interface DownloadTaskManager : Plugin {

    fun getFailedTasks(): List<LCDownloadTask>

    fun getAllTasks(): List<LCDownloadTask>

    fun clearTasks()

    fun deleteTask(downloadTask: LCDownloadTask)

    fun isRetryableError(errorCode: Int): Boolean

    fun isTaskCompleted(downloadTask: LCDownloadTask): Boolean

    fun filterTasks(downloadTaskList: List<LCDownloadTask>): List<LCDownloadTask>

    fun isTaskFinished(downloadTask: LCDownloadTask): Boolean

    fun startTask(task: LCDownloadTask)

    fun isTaskDownloading(downloadTask: LCDownloadTask): Boolean

    fun findTaskById(downloadId: String): LCDownloadTask?

    fun removeTask(downloadTask: LCDownloadTask)

    fun addListener(listener: DownloadListener)

    fun removeListener(listener: DownloadListener)

    fun findTaskByPath(filepath: String): LCDownloadTask?
}
