package download

import android.app.Activity
import app.callback.DownloadTaskManager
import app.host.UserSession
import com.android.lc.download.api.entity.LCDownloadTask
import com.android.lc.download.api.entity.LCDownloadTaskErrorCode
import download.manager.DownloadManager
import download.manager.TaskStore
import java.util.function.Supplier

/**
 * The download service as the pages reach it (under several names): tasks handed in are queued on the
 * [DownloadManager], which runs them one at a time and tells the listeners; tasks are found, paused,
 * cancelled and removed through it.
 */
class DownloadService private constructor() : DownloadTaskManager {

    private val manager: DownloadManager
        get() = DownloadManager.getInstance()

    /** The tasks being downloaded now. */
    val runningTasks: List<LCDownloadTask>
        get() = manager.getDownloadingTasks()

    override fun addListener(listener: DownloadListener) {
        manager.addListener(listener)
    }

    fun addDownloadListener(listener: DownloadListener) {
        addListener(listener)
    }

    override fun removeListener(listener: DownloadListener) {
        manager.removeListener(listener)
    }

    /** The page's names for adding and removing a download listener. */
    fun addWorkerListener(listener: DownloadListener) = addListener(listener)

    fun removeWorkerListener(listener: DownloadListener) = removeListener(listener)

    fun removeDownloadListener(listener: DownloadListener) {
        removeListener(listener)
    }

    /**
     * Queues the tasks and answers those that were queued: a task already downloaded or already running
     * is left out.
     */
    override fun filterTasks(tasks: List<LCDownloadTask>): List<LCDownloadTask> = manager.startDownload(tasks)

    fun addTasks(tasks: List<LCDownloadTask>): List<LCDownloadTask> = filterTasks(tasks)

    override fun findTaskById(downloadId: String): LCDownloadTask? = manager.findTaskById(downloadId)

    fun findTask(downloadId: String): LCDownloadTask? = findTaskById(downloadId)

    fun getTask(downloadId: String): LCDownloadTask? = findTaskById(downloadId)

    fun getDownloadTasks(): List<LCDownloadTask> = manager.getAllTasks()

    /** The tasks queued or running. */
    override fun getAllTasks(): List<LCDownloadTask> = manager.getAllTasks()

    /** The stored tasks that failed or were stopped. */
    override fun getFailedTasks(): List<LCDownloadTask> = TaskStore().queryByState(3)

    /** Drops every queued and stored task. */
    override fun clearTasks() {
        manager.stopAll()
    }

    override fun deleteTask(downloadTask: LCDownloadTask) {
        manager.deleteTask(downloadTask)
    }

    override fun isTaskCompleted(downloadTask: LCDownloadTask): Boolean = isTaskFinished(downloadTask)

    /** Starts a stopped task again, or queues a new one. */
    override fun startTask(task: LCDownloadTask) {
        if (!manager.resumeTask(task)) filterTasks(listOf(task))
    }

    override fun findTaskByPath(filepath: String): LCDownloadTask? = manager.findTaskByPath(filepath)

    fun getDownloadingTasks(): List<LCDownloadTask> = manager.getDownloadingTasks()

    /** Stops the task and removes it with its file. */
    override fun removeTask(task: LCDownloadTask) {
        manager.deleteTask(task)
    }

    /** Stops the task; it stays listed as stopped and can be started again. */
    fun cancelDownload(task: LCDownloadTask) {
        manager.cancelTask(task)
    }

    fun cancelTask(task: LCDownloadTask) = cancelDownload(task)

    fun pauseDownload(task: LCDownloadTask) {
        cancelDownload(task)
    }

    override fun isTaskDownloading(task: LCDownloadTask): Boolean = manager.isDownloading(task)

    fun isDownloading(task: LCDownloadTask): Boolean = isTaskDownloading(task)

    /** Downloads the task again (after its password was set). */
    fun restartTask(task: LCDownloadTask) = startTask(task)

    override fun isTaskFinished(task: LCDownloadTask): Boolean = task.downloadState == 1

    fun isTaskUnfinished(task: LCDownloadTask): Boolean = !isTaskFinished(task)

    /** A wrong device key can be mended by asking the user for the password and downloading again. */
    override fun isRetryableError(errorCode: Int): Boolean =
        errorCode == LCDownloadTaskErrorCode.CODE_FAIL_BY_DEVICE_KEY_ERROR.code

    fun isKnownError(errorCode: Int): Boolean = isRetryableError(errorCode)

    /** Runs the block only for a signed-in user. */
    fun runChecked(activity: Activity?, block: () -> Unit) {
        if (activity != null && UserSession.getInstance().isLogin) {
            block()
        }
    }

    companion object {
        private val shared: DownloadService by lazy { DownloadService() }

        @JvmField
        val holder: Supplier<DownloadService> = Supplier { shared }

        @JvmField
        val provider: Companion = this

        val downloadTaskManager: DownloadService
            get() = shared

        @JvmStatic
        fun downloadTaskManager(): DownloadService = shared

        @JvmStatic
        fun getService(): DownloadService = shared

        @JvmStatic
        fun getInstance(): DownloadService = shared

        @JvmStatic
        fun instance(): DownloadService = shared

        @JvmStatic
        fun get(): DownloadService = shared

        @JvmStatic
        fun getDownloadManager(): DownloadService = shared

        @JvmStatic
        fun getDownloadService(): DownloadService = shared

        @JvmStatic
        fun getTaskManager(): DownloadService = shared
    }
}
