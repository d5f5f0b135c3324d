/*
 * Queues download tasks and runs them, with at most one file download and one image download
 * running at a time. startDownload and resumeTask persist tasks through TaskStore on the main
 * handler and append them to a pending list. Two background threads each wait on their own lock
 * until the head of their list may start, then pop it and hand it to a worker. Workers report back
 * through the DownloadListener methods here. Those methods set the task state, persist it, forward
 * the event to weakly held listeners on the current activity's UI thread, and wake the matching
 * thread for the next task. The single instance is built lazily with both threads already running,
 * and the stopped flag ends those threads for good.
 */
package download.manager

import utils.ActivityStack
import appcontext.AppContextHolder
import common.MainThreadRunner
import logging.LogHolder
import media.MediaScanner
import app.callback.DownloadCallback
import app.storage.FileRepository
import app.util3.FileUtils
import download.DownloadListener
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.android.lc.download.api.entity.LCDownloadTaskErrorCode
import com.android.lc.download.api.report.AndroidAppFileDownloadReport
import com.android.lc.download.api.work.ProcessDownloadWorker
import com.android.lc.download.api.work.ProcessImageDownloadWorker
import com.android.lc.download.base.R
import com.android.lc.file.entity.FileSourceEnum
import com.android.lc.file.entity.FileTypeEnum
import com.android.lc.file.entity.MyFile
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.btl.image.impl.util.imageConfig
import toast.ToastUtils
import storage.StorageUtil
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * Public-interface download task management class
 */
class DownloadManager : DownloadListener {

    /** 文件下载任务等待交付工作线程 */
    private var deliverThread: Thread? = null

    /** 图片下载任务等待交付工作线程 */
    private var deliverImageThread: Thread? = null

    /** 注册的任务下载监听器 */
    private val listeners: MutableList<WeakReference<DownloadListener>> = Collections.synchronizedList(LinkedList())

    /** 下载队列中的任务 文件下载 */
    private val downloadingTasks = ConcurrentHashMap<LCDownloadTask, DownloadCallback>()

    /** 等待下载队列中的任务 文件下载 */
    private val pendingTasks: MutableList<LCDownloadTask> = Collections.synchronizedList(LinkedList())

    /**
     * Monitor that the file thread parks on in waitForDeliver and that notifyFileWaiters signals.
     * It is paired with fileWakePending so that a signal sent while the thread is not yet waiting
     * is not lost.
     */
    private val waitLock = Object()

    /** Set by notifyFileWaiters under waitLock and consumed by waitForDeliver. */
    private var fileWakePending = false

    /** 图片下载队列中的任务 */
    private val downloadingImageTasks = ConcurrentHashMap<LCDownloadTask, DownloadCallback>()

    /** 等待图片下载队列中的任务 */
    private val pendingImageTasks: MutableList<LCDownloadTask> = Collections.synchronizedList(LinkedList())

    /**
     * Image counterpart of waitLock, paired with imageWakePending in the same way.
     */
    private val imageWaitLock = Object()

    /** Set by notifyImageWaiters under imageWaitLock and consumed by waitForImageDeliver. */
    private var imageWakePending = false

    /**
     * Nothing in this class resets it once it is true. After that, both delivery loops end, the
     * notify and wait helpers return at once, and file-worker starts still queued on the main
     * handler are skipped.
     */
    @Volatile
    private var stopped = false

    /**
     * Main-looper handler that every TaskStore write (save, update, delete, clear) and every
     * file-worker start goes through. Those steps therefore run on the main thread in the order
     * they were posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        @Volatile
        private var instance: DownloadManager? = null

        // Double-checked lazy creation. The volatile read answers most calls without locking. The
        // second check inside the lock stops two racing callers from each building a manager and
        // starting an extra pair of threads.
        fun getInstance(): DownloadManager {
            instance?.let { return it }
            synchronized(DownloadManager::class.java) {
                instance?.let { return it }
                val manager = DownloadManager()
                // Both threads are started before the instance is published, so any caller that
                // sees the instance already has running delivery threads.
                manager.startDeliverThread()
                manager.startImageThread()
                instance = manager
                return manager
            }
        }
    }

    /**
     * Setting the flag before notifyAll makes the wake sticky. If the image thread is between its
     * shouldImageThreadWait check and wait(), it sees the flag and skips the wait instead of
     * sleeping past the new work.
     */
    private fun notifyImageWaiters() {
        if (stopped) return
        synchronized(imageWaitLock) {
            imageWakePending = true
            imageWaitLock.notifyAll()
        }
    }

    private fun notifyFileWaiters() {
        if (stopped) return
        synchronized(waitLock) {
            fileWakePending = true
            waitLock.notifyAll()
        }
    }

    /**
     * Wakes both threads, so callers that queued tasks need not pick one. A thread with nothing it
     * may start re-checks its queue and waits again.
     */
    private fun notifyAllWaiters() {
        notifyImageWaiters()
        notifyFileWaiters()
    }

    /**
     * 任务等待而不至于超出规定任务数
     */
    private fun waitForDeliver() {
        // Blocks for at most one wait() per call. The caller's loop re-checks shouldFileThreadWait
        // after every return, so a spurious or unrelated wake only leads to another check. An
        // interrupt from stopThreads is printed and swallowed, and the loop then sees stopped and
        // ends.
        if (stopped) return
        synchronized(waitLock) {
            try {
                // A wake that is already pending is consumed without blocking. Clearing the flag
                // afterwards means one notify releases one pass of the loop.
                if (!fileWakePending) waitLock.wait()
                fileWakePending = false
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Image counterpart of waitForDeliver, using the same flag protocol on imageWaitLock.
     */
    private fun waitForImageDeliver() {
        if (stopped) return
        synchronized(imageWaitLock) {
            try {
                if (!imageWakePending) imageWaitLock.wait()
                imageWakePending = false
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Ends every task without marking it failed. The whole TaskStore is cleared on the main
     * handler, both pending lists are emptied, and each running worker gets onAllFinished before
     * the maps are cleared. stopped is not set, so both delivery threads keep running and later
     * startDownload calls still queue work.
     */
    fun stopAll() {
        postClearStorage()
        pendingTasks.clear()
        pendingImageTasks.clear()
        downloadingTasks.forEach { (_, cb) -> cb.onAllFinished() }
        downloadingTasks.clear()
        downloadingImageTasks.forEach { (_, cb) -> cb.onAllFinished() }
        downloadingImageTasks.clear()
        ProcessDownloadWorker.release()
    }

    /**
     * stopped is set before the interrupts, so a thread leaving wait() sees it at once.
     * removeCallbacksAndMessages then drops every post still queued on mainHandler, including
     * TaskStore writes and file-worker starts that have not run yet.
     */
    private fun stopThreads() {
        stopped = true
        deliverThread?.interrupt()
        deliverImageThread?.interrupt()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * cancel all running downloads
     */
    private fun cancelAllRunning() {
        // Each running callback learns of the cancel through onError with the user-cancel code
        // before its entry is dropped. Locking the map object only excludes other blocks that lock
        // the same object; the map's own operations do not take this lock.
        synchronized(downloadingTasks) {
            downloadingTasks.forEach { (_, cb) ->
                cb.onError(LCDownloadTaskErrorCode.CODE_FAIL_BY_USER.code)
            }
            downloadingTasks.clear()
        }
        synchronized(downloadingImageTasks) {
            downloadingImageTasks.forEach { (_, cb) ->
                cb.onError(LCDownloadTaskErrorCode.CODE_FAIL_BY_USER.code)
            }
            downloadingImageTasks.clear()
        }
        // Pending tasks are dropped without any state change, store write or listener call.
        pendingTasks.clear()
        pendingImageTasks.clear()
    }

    /**
     * Clearing instance makes the next getInstance build a fresh manager with new threads.
     * releaseAll calls stopThreads before this, so the old threads are already told to stop.
     */
    private fun release() {
        cancelAllRunning()
        ProcessDownloadWorker.release()
        listeners.clear()
        instance = null
    }

    /**
     * Open a thread and process tasks that are waiting to be delivered, conditions will cause blocking
     */
    private fun startDeliverThread() {
        // Each pass waits until the head of pendingTasks may start, pops it under the list's lock,
        // starts it, and posts its thumbnail download to the main thread. A null pop means the
        // head was removed between the check and the pop, so the loop simply goes around again.
        deliverThread = Thread {
            while (!stopped) {
                // The check runs again after every wake, so a wake only leads to a start when the
                // head task fits both the one-running-file limit and the free-space test.
                while (shouldFileThreadWait() && !stopped) {
                    waitForDeliver()
                }
                if (stopped) {
                    LogHolder.main.log("Deliver Download Task Thread stop")
                    return@Thread
                }
                // The size check and removeAt share pendingTasks' lock, so a concurrent remove
                // cannot empty the list between them.
                val task = synchronized(pendingTasks) { if (pendingTasks.size > 0) pendingTasks.removeAt(0) else null }
                if (task != null) {
                    LogHolder.main.log("Deliver Download start pop task!!!")
                    prepareStart(task)
                    // Only the file loop fetches a thumbnail; the image loop has no such step.
                    MainThreadRunner.post { generateThumbnail(task) }
                }
            }
            LogHolder.main.log("Deliver Download Task Thread stop")
        }.apply { start() }
    }

    private fun startImageThread() {
        // Image counterpart of the file loop. It has no thumbnail step and no separate stopped
        // check between the wait and the pop.
        deliverImageThread = Thread {
            while (!stopped) {
                while (shouldImageThreadWait() && !stopped) {
                    waitForImageDeliver()
                }
                val task = synchronized(pendingImageTasks) { if (pendingImageTasks.size > 0) pendingImageTasks.removeAt(0) else null }
                if (task != null) {
                    LogHolder.main.log("DeliverImageThread Download start pop task!!!")
                    prepareStart(task)
                }
            }
            LogHolder.main.log("DeliverImageThread Download Task Thread stop")
        }.apply { start() }
    }

    /**
     * Returns true, meaning wait, when the list is empty or its head may not start yet. Only the
     * head is checked, so a small task queued behind a large one waits too. Example: pending holds
     * [A], downloadingTasks is empty and space is enough, so the result is false and the thread
     * pops A.
     */
    private fun shouldFileThreadWait(): Boolean {
        if (pendingTasks.isNotEmpty()) {
            val task = pendingTasks[0]
            if (!shouldWaitForFileTask(task)) return false
        }
        return true
    }

    private fun shouldImageThreadWait(): Boolean {
        if (pendingImageTasks.isNotEmpty()) {
            val task = pendingImageTasks[0]
            if (!shouldWaitForImageTask(task)) return false
        }
        return true
    }

    /**
     * With a limit of one, any running file task blocks the next. The isEmpty term keeps the
     * result true if the list was drained after the caller's own check.
     */
    private fun shouldWaitForFileTask(task: LCDownloadTask): Boolean {
        val parallelFilesOverLimit = downloadingTasks.size >= 1
        // hasEnoughSpace is not a pure check: when it fails it posts a toast, marks the pending
        // tasks failed and clears both pending queues. A task of 700 MB with 500 MB free
        // therefore empties the queues instead of waiting for space.
        val notEnoughStorage = !hasEnoughSpace(task)
        return pendingTasks.isEmpty() || parallelFilesOverLimit || notEnoughStorage
    }

    /**
     * Image counterpart. The same space check runs here, so an image too large for free storage
     * also takes the full-storage path.
     */
    private fun shouldWaitForImageTask(task: LCDownloadTask): Boolean {
        val parallelImagesOverLimit = downloadingImageTasks.size >= 1
        val notEnoughStorage = !hasEnoughSpace(task)
        return pendingImageTasks.isEmpty() || parallelImagesOverLimit || notEnoughStorage
    }

    /**
     * Sets state 0 (running) and registers the worker on the delivery thread right away. The next
     * shouldWaitForFileTask therefore sees the slot as taken. The worker's start itself is posted
     * to the main handler.
     */
    private fun startFileDownload(downloadTask: LCDownloadTask) {
        downloadTask.downloadState = 0
        val worker = ProcessDownloadWorker(this, downloadTask, mainHandler)
        // Checked after the worker is built. A stop that arrived during the wait leaves the task
        // unregistered and never started.
        if (stopped) return
        downloadingTasks[downloadTask] = worker
        mainHandler.post {
            if (stopped) return@post
            // This second check covers a stop that came after the post was queued but before it
            // ran.
            worker.start()
        }
    }

    /**
     * Unlike file workers, the image worker is started directly on the image delivery thread.
     */
    private fun startImageDownload(downloadTask: LCDownloadTask) {
        downloadTask.downloadState = 0
        val worker = ProcessImageDownloadWorker(this, downloadTask)
        if (stopped) return
        downloadingImageTasks[downloadTask] = worker
        worker.start()
    }

    /**
     * Routes the task by downloadMethod. A task that is already a key in its running map, by
     * LCDownloadTask equality, is not started twice. The matching thread is woken instead, so it
     * re-checks its queue.
     */
    private fun prepareStart(downloadTask: LCDownloadTask) {
        if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadImage.method) {
            if (!isInImageMap(downloadTask)) {
                LogHolder.main.log("prepareStart_realImageStart!!!")
                startImageDownload(downloadTask)
            } else {
                LogHolder.main.log("prepareStart_notifyDeliverImageThread!!!")
                notifyImageWaiters()
            }
            return
        }
        if (!isInFileMap(downloadTask)) {
            LogHolder.main.log("prepareStart_realStart!!!")
            startFileDownload(downloadTask)
        } else {
            LogHolder.main.log("prepareStart_notifyDeliverThread!!!")
            notifyFileWaiters()
        }
    }

    /**
     * There are three outcomes. A running task only gets onAllFinished through stopTask. A pending
     * task is removed and reported through onDownloadDelete, which posts its row delete. A task in
     * neither collection is reported, and its row delete is posted again.
     */
    private fun prepareDelete(task: LCDownloadTask) {
        if (isTaskQueued(task)) {
            LogHolder.main.log("prepareDeleteDownloadTask isTaskInBackground!!!")
            if (isDownloading(task)) {
                stopTask(task)
                return
            }
            if (task.downloadMethod == LCDownLoadMethod.DownloadImage.method) {
                synchronized(pendingImageTasks) {
                    // Checking contains inside the lock avoids reporting a delete for a task the
                    // delivery thread popped after isTaskQueued ran.
                    if (pendingImageTasks.contains(task)) {
                        pendingImageTasks.remove(task)
                        onDownloadDelete(task)
                    }
                }
            } else {
                synchronized(pendingTasks) {
                    if (pendingTasks.contains(task)) {
                        pendingTasks.remove(task)
                        onDownloadDelete(task)
                    }
                }
            }
        } else {
            LogHolder.main.log("prepareDeleteDownloadTask not isTaskInBackground!!!")
            onDownloadDelete(task)
            postDeleteFile(task)
        }
    }

    /**
     * Frees the task's slot in whichever running map holds it. It then wakes the matching thread
     * only if that queue has both room and work. Example: a file task finishes, downloadingTasks
     * drops to 0 and pendingTasks holds 2, so the file thread is woken and pops the next task.
     */
    private fun startNextIfAvailable(downloadTask: LCDownloadTask) {
        if (downloadingTasks.containsKey(downloadTask)) downloadingTasks.remove(downloadTask)
        if (downloadingImageTasks.containsKey(downloadTask)) downloadingImageTasks.remove(downloadTask)
        if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadImage.method) {
            if (downloadingImageTasks.size < 1 && pendingImageTasks.isNotEmpty() && !stopped) {
                notifyImageWaiters()
            }
        } else {
            if (downloadingTasks.size < 1 && pendingTasks.isNotEmpty() && !stopped) {
                notifyFileWaiters()
            }
        }
    }

    /**
     * Returns the tasks that were newly queued, or refreshed in place in the queue. Finished tasks
     * (state 1) and tasks already running are left out. The steps are: stamp creation time, mark
     * tasks whose downloadId already has a file record as done, copy id, state and save path from
     * matching TaskStore rows, post a save of the whole list, then queue the rest and wake both
     * threads.
     */
    fun startDownload(downloadTaskList: List<LCDownloadTask>): List<LCDownloadTask> {
        LogHolder.main.log("startDownload downloadTaskList size: ${downloadTaskList.size}")
        val start = System.currentTimeMillis()

        for (task in downloadTaskList) {
            LogHolder.main.log("startDownload downloadTaskList downloadId: ${task.downloadId}")
            task.taskCreateTime = System.currentTimeMillis()
        }

        val downloadTaskIds = downloadTaskList.map { it.downloadId }
        val existingIds = FileRepository.getInstance().queryExistingIds(downloadTaskIds)
        LogHolder.main.log("startDownload getExistingByDownloadTaskIds existingIds: $existingIds")

        // partitioned.first holds the tasks whose downloadId already has a file record in
        // FileRepository.
        val partitioned = downloadTaskList.partition { existingIds.contains(it.downloadId) }
        val existTaskList = partitioned.first

        for (task in existTaskList) {
            // This marks them done, but a TaskStore row copied below can overwrite the state, so
            // such a task may still be queued.
            task.downloadState = 1
        }

        val existingTasks = TaskStore().queryByIds(existTaskList.map { it.downloadId })
        LogHolder.main.log("startDownload existingTasks size : ${existingTasks.size}")

        // Only ids from existTaskList were queried, so only those tasks can pick up a stored row.
        for (task in downloadTaskList) {
            val existingTask = existingTasks[task.downloadId]
            if (existingTask != null) {
                LogHolder.main.log("startDownload existingTasks: $existingTask")
                task.id = existingTask.id
                task.downloadState = existingTask.downloadState
                task.saveFilePath = existingTask.saveFilePath
            }
        }

        // The save is posted to the main handler, so it runs after this call returns and after any
        // store writes posted earlier.
        postSaveList(downloadTaskList)

        // Example: three tasks, one of which has a file record and a stored row with state 1, so
        // two tasks go on to queueTasks.
        var needDownloadTaskList = downloadTaskList.filter {
            it.downloadState != 1
        }
        needDownloadTaskList = queueTasks(needDownloadTaskList)
        notifyAllWaiters()

        LogHolder.main.log("startDownload returnNeedDownloadTaskList size: ${needDownloadTaskList.size}, cost time: ${System.currentTimeMillis() - start}")
        return needDownloadTaskList
    }

    private fun postSaveList(list: List<LCDownloadTask>) {
        mainHandler.post { saveList(list) }
    }

    private fun saveList(list: List<LCDownloadTask>) {
        TaskStore().insertList(list)
    }

    /**
     * The whole list goes to the queue chosen by its first element's downloadMethod. A new task is
     * appended with state 2. A task already pending is replaced in place by the caller's object
     * and keeps its position. A running task is skipped. Any exception yields an empty result,
     * although tasks appended before it stay queued.
     */
    private fun queueTasks(list: List<LCDownloadTask>): List<LCDownloadTask> {
        try {
            val pendingTaskList = LinkedList<LCDownloadTask>()
            if (list.isNotEmpty()) {
                if (list[0].downloadMethod == LCDownLoadMethod.DownloadImage.method) {
                    synchronized(pendingImageTasks) {
                        for (downloadTask in list) {
                            if (!isTaskQueued(downloadTask)) {
                                pendingTaskList.add(downloadTask)
                                pendingImageTasks.add(downloadTask)
                                downloadTask.downloadState = 2
                            } else if (!isDownloading(downloadTask)) {
                                // Equality lets the caller's object stand for the queued one.
                                // After the replacement, the delivery thread pops and starts the
                                // caller's object.
                                val index = pendingImageTasks.indexOf(downloadTask)
                                pendingImageTasks[index] = downloadTask
                                pendingTaskList.add(downloadTask)
                            }
                        }
                    }
                } else {
                    synchronized(pendingTasks) {
                        for (downloadTask in list) {
                            if (!isTaskQueued(downloadTask)) {
                                pendingTaskList.add(downloadTask)
                                pendingTasks.add(downloadTask)
                                downloadTask.downloadState = 2
                            } else if (!isDownloading(downloadTask)) {
                                val index = pendingTasks.indexOf(downloadTask)
                                pendingTasks[index] = downloadTask
                                pendingTaskList.add(downloadTask)
                            }
                        }
                    }
                }
            }
            return pendingTaskList
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return LinkedList()
    }

    /**
     * True if the task is running or waiting in the queue for its method. It locks the pending
     * list that matches the method, which queueTasks and prepareDelete already hold when they call
     * this, and Kotlin monitors are reentrant.
     */
    fun isTaskQueued(task: LCDownloadTask): Boolean {
        synchronized(if (task.downloadMethod == LCDownLoadMethod.DownloadImage.method) pendingImageTasks else pendingTasks) {
            return if (task.downloadMethod == LCDownLoadMethod.DownloadImage.method) {
                (downloadingImageTasks.containsKey(task) || pendingImageTasks.contains(task))
            } else {
                (downloadingTasks.containsKey(task) || pendingTasks.contains(task))
            }
        }
    }

    /**
     * Checks running tasks only; a task that is still pending returns false.
     */
    fun isDownloading(downloadTask: LCDownloadTask): Boolean {
        return if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadImage.method) {
            downloadingImageTasks.containsKey(downloadTask)
        } else {
            downloadingTasks.containsKey(downloadTask)
        }
    }

    /**
     * Final shutdown. It snapshots the tasks collected below, posts marking them failed (state 3)
     * with a save, stops the threads, cancels running work through release, and clears the
     * singleton.
     */
    fun releaseAll() {
        val tasks = LinkedList<LCDownloadTask>()
        tasks.addAll(pendingTasks)
        tasks.addAll(pendingImageTasks)
        tasks.addAll(downloadingImageTasks.keys)
        MainThreadRunner.post { markTasksFailed(tasks) }
        stopThreads()
        release()
    }

    /**
     * Does nothing. A call such as getInstance().ensureInitialized() does its work only through
     * getInstance.
     */
    fun ensureInitialized() {
    }

    /**
     * Listeners are held weakly. One that is no longer strongly referenced elsewhere is dropped
     * the next time a callback or removeListener walks the list. Adding the same listener twice
     * gives it two entries and two calls per event.
     */
    fun addListener(listener: DownloadListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * Iterating a synchronizedList by hand needs the list's own lock. This loop also purges
     * references that have been cleared.
     */
    fun removeListener(listener: DownloadListener) {
        synchronized(listeners) {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val listenerWeakReference = iterator.next()
                if (listenerWeakReference.get() == null || listenerWeakReference.get() == listener) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Returns a snapshot copy; later changes to the maps do not show in the returned list.
     */
    fun getDownloadingTasks(): List<LCDownloadTask> {
        val tasks = LinkedList<LCDownloadTask>()
        tasks.addAll(downloadingTasks.keys)
        tasks.addAll(downloadingImageTasks.keys)
        return tasks
    }

    /**
     * Running tasks come first, then pending ones, with file before image in each group.
     */
    fun getAllTasks(): List<LCDownloadTask> {
        val tasks = LinkedList<LCDownloadTask>()
        tasks.addAll(downloadingTasks.keys)
        tasks.addAll(downloadingImageTasks.keys)
        tasks.addAll(pendingTasks)
        tasks.addAll(pendingImageTasks)
        return tasks
    }

    /**
     * Iterates a snapshot, so the removals cancelTask makes do not disturb the loop.
     */
    fun cancelAllTasks() {
        for (task in getAllTasks()) {
            cancelTask(task)
        }
    }

    /**
     * An empty path returns null without touching TaskStore.
     */
    fun findTaskByPath(filePath: String): LCDownloadTask? {
        if (!TextUtils.isEmpty(filePath)) return TaskStore().findByPath(filePath)
        return null
    }

    fun findTaskById(downloadId: String): LCDownloadTask? {
        if (!TextUtils.isEmpty(downloadId)) return TaskStore().findById(downloadId)
        return null
    }

    /**
     * Requires a stored row; an id of 0 returns false. Otherwise progress is reset and the task is
     * queued again. If the task is running, queueTasks skips it, but its state is still set to 2
     * and saved.
     */
    fun resumeTask(task: LCDownloadTask): Boolean {
        if (task.id == 0) return false
        task.downloadState = 2
        task.fileFinishSize = 0L
        val singleList = LinkedList<LCDownloadTask>()
        singleList.add(task)
        queueTasks(singleList)
        postSaveTasks(singleList)
        notifyAllWaiters()
        return true
    }

    fun cancelTask(downloadTask: LCDownloadTask) {
        if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadImage.method) {
            cancelPendingImage(downloadTask)
        } else {
            cancelPendingFile(downloadTask)
        }
    }

    fun deleteTask(downloadTask: LCDownloadTask) {
        prepareDelete(downloadTask)
    }

    /**
     * For a running task, the worker callback gets onTaskChanged and then onError with the
     * user-cancel code; the map entry is not removed here. In the pending branch the task is
     * removed with state 3 saved, but no listener is called.
     */
    private fun cancelRunningTask(downloadTask: LCDownloadTask) {
        if (downloadingTasks.containsKey(downloadTask)) {
            val downloadCallback = downloadingTasks[downloadTask]
            if (downloadCallback != null) {
                downloadCallback.onTaskChanged(downloadTask)
                downloadCallback.onError(LCDownloadTaskErrorCode.CODE_FAIL_BY_USER.code)
            }
        } else {
            synchronized(pendingTasks) {
                if (pendingTasks.contains(downloadTask)) {
                    pendingTasks.remove(downloadTask)
                    downloadTask.downloadState = 3
                    postTaskUpdate(downloadTask)
                }
            }
        }
    }

    private fun cancelRunningImageTask(downloadTask: LCDownloadTask) {
        if (downloadingImageTasks.containsKey(downloadTask)) {
            val downloadCallback = downloadingImageTasks[downloadTask]
            if (downloadCallback != null) {
                downloadCallback.onTaskChanged(downloadTask)
                downloadCallback.onError(LCDownloadTaskErrorCode.CODE_FAIL_BY_USER.code)
            }
        } else {
            synchronized(pendingImageTasks) {
                if (pendingImageTasks.contains(downloadTask)) {
                    pendingImageTasks.remove(downloadTask)
                    downloadTask.downloadState = 3
                    postTaskUpdate(downloadTask)
                }
            }
        }
    }

    /**
     * Workers call this when a transfer begins. It resets percent, sets state 0 and posts a save,
     * then forwards the event to each live listener on the current activity's UI thread. When
     * there is no current activity, the listener calls are skipped but the state is still saved.
     */
    override fun onStartDownload(downloadTask: LCDownloadTask) {
        LogHolder.main.log("processDownStart!!!")
        downloadTask.fileDownloadPercent = 0f
        downloadTask.downloadState = 0
        postTaskUpdate(downloadTask)
        synchronized(listeners) {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next().get()
                if (listener != null) {
                    ActivityStack.currentActivity()?.runOnUiThread {
                        listener.onStartDownload(downloadTask)
                    }
                } else {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * The steps run in this order: set state and post the store update, schedule a media scan 500
     * ms later if enabled, write a MyFile record, notify listeners, free the slot and wake the
     * next task, and finally report status 0.
     */
    override fun onDownloadSuccess(downloadTask: LCDownloadTask) {
        LogHolder.main.log("processDownloadDone!!!  downloadTaskId:${downloadTask.id}")
        downloadTask.fileDownloadPercent = 1.0f
        downloadTask.downloadState = 1
        postTaskUpdate(downloadTask)
        if (FileRepository.getInstance().shouldScanMedia()) {
            Handler(Looper.getMainLooper()).postDelayed({ scanMediaFile(downloadTask) }, 500L)
        }
        // startDownload later finds this record through queryExistingIds and treats the task as
        // already done.
        saveFileRecord(downloadTask)
        synchronized(listeners) {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next().get()
                if (listener != null) {
                    ActivityStack.currentActivity()?.runOnUiThread {
                        listener.onDownloadSuccess(downloadTask)
                    }
                } else {
                    iterator.remove()
                }
            }
        }
        startNextIfAvailable(downloadTask)
        reportDownloadResult(downloadTask, 0)
    }

    /**
     * Progress is reset and state 3 is posted before listeners are told. The saved file and its
     * thumbnail are deleted after the slot is freed, and the error code is reported as the status.
     */
    override fun onDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
        LogHolder.main.log("processDownloadFail!!! errorCode:$errorCode downloadTaskId:${downloadTask.id}")
        downloadTask.fileFinishSize = 0L
        downloadTask.fileDownloadPercent = 0f
        downloadTask.downloadState = 3
        postTaskUpdate(downloadTask)
        synchronized(listeners) {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next().get()
                if (listener != null) {
                    ActivityStack.currentActivity()?.runOnUiThread {
                        listener.onDownloadFail(downloadTask, errorCode)
                    }
                } else {
                    iterator.remove()
                }
            }
        }
        startNextIfAvailable(downloadTask)
        FileUtils.deleteFile(downloadTask.saveFilePath)
        FileUtils.deleteFile(downloadTask.saveFileThumbPath)
        reportDownloadResult(downloadTask, errorCode)
    }

    /**
     * Ignored once the task is in state 3, so progress that arrives after a cancel or failure does
     * not change it. Percent is finish divided by total: 25 MB of 100 MB gives 0.25. A totalSize
     * of 0 gives NaN or Infinity rather than an exception, because the division is done in Double.
     * Nothing is written to TaskStore here; only listeners see progress.
     */
    override fun onDownloadProgress(downloadTask: LCDownloadTask, finishSize: Long, totalSize: Long, speed: Int) {
        val logger = LogHolder.progress
        val downloadState = downloadTask.downloadState
        val size = listeners.size
        logger.log("processDownloadProgress, finishedSize = $finishSize totalSize = $totalSize, downloadTask.state == $downloadState, downloadTask == $downloadTask , mTaskToListener.size == $size")
        if (downloadTask.downloadState == 3) return
        downloadTask.fileDownloadPercent = (finishSize.toDouble() / totalSize).toFloat()
        synchronized(listeners) {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next().get()
                if (listener != null) {
                    val activity = ActivityStack.currentActivity()
                    activity?.runOnUiThread {
                        listener.onDownloadProgress(downloadTask, finishSize, totalSize, speed)
                    }
                } else {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Posts the row delete, tells listeners, then frees the task's slot if it held one and wakes
     * the next task.
     */
    override fun onDownloadDelete(downloadTask: LCDownloadTask) {
        LogHolder.main.log("processDownloadDelete!!!")
        postDeleteFile(downloadTask)
        synchronized(listeners) {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next().get()
                if (listener != null) {
                    ActivityStack.currentActivity().runOnUiThread {
                        listener.onDownloadDelete(downloadTask)
                    }
                } else {
                    iterator.remove()
                }
            }
        }
        startNextIfAvailable(downloadTask)
    }

    private fun postSaveTasks(tasks: List<LCDownloadTask>) {
        mainHandler.post { saveTasks(tasks) }
    }

    private fun saveTasks(tasks: List<LCDownloadTask>) {
        TaskStore().saveAll(tasks)
    }

    /**
     * The write runs later on the main thread and reads the task's fields at that time, not at the
     * time of this call.
     */
    fun postTaskUpdate(task: LCDownloadTask) {
        mainHandler.post { updateTaskState(task) }
    }

    private fun updateTaskState(task: LCDownloadTask) {
        TaskStore().updateTask(task)
    }

    private fun postDeleteFile(task: LCDownloadTask) {
        mainHandler.post { deleteFileFromStore(task) }
    }

    private fun deleteFileFromStore(task: LCDownloadTask) {
        TaskStore().deleteTask(task)
    }

    private fun saveFileRecord(downloadTask: LCDownloadTask) {
        // These four methods count as cloud sources; every other method, including plain file
        // downloads, is recorded as local.
        val comeFrom = if (downloadTask.downloadMethod != LCDownLoadMethod.DownloadImage.method &&
            downloadTask.downloadMethod != LCDownLoadMethod.DownloadCalreRioFile.method &&
            downloadTask.downloadMethod != LCDownLoadMethod.DownloadCloudDiskRecord.method &&
            downloadTask.downloadMethod != LCDownLoadMethod.DownloadCalreRioImage.method
        ) {
            FileSourceEnum.SOURCE_LOCAL.source
        } else {
            FileSourceEnum.SOURCE_CLOUD.source
        }
        val record = MyFile().apply {
            productId = downloadTask.productId
            channelId = downloadTask.channelId
            deviceId = downloadTask.deviceId
            filePath = downloadTask.saveFilePath
            createTime = System.currentTimeMillis()
            startTime = downloadTask.recordStartTime
            endTime = downloadTask.recordEndTime
            fileSize = downloadTask.fileTotalSize
            // Only image downloads are typed as images; every other method is recorded as video.
            collectType = if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadImage.method)
                FileTypeEnum.FILE_TYPE_IMAGE.fileType else FileTypeEnum.FILE_TYPE_VIDEO.fileType
            duration = downloadTask.recordTotalTime.toInt()
            pairKey = downloadTask.downloadPairKey
            multiView = downloadTask.deviceMultiView
            channelName = downloadTask.channelName
            fileAlias = downloadTask.saveFileName
            deviceType = downloadTask.deviceType
            this.comeFrom = comeFrom
            windowRadio = downloadTask.deviceWindowRadio
            downloadTaskId = downloadTask.downloadId
        }
        FileRepository.getInstance().saveFile(record)
    }

    /**
     * Sends one report per finished or failed download, with status 0 for success and the worker's
     * error code otherwise.
     */
    private fun reportDownloadResult(downloadTask: LCDownloadTask, downloadStatusCode: Int) {
        AndroidAppFileDownloadReport()
            .setSourceFrom(downloadTask.taskComeFrom)
            .setSourceType(downloadTask.taskSourceType)
            .setDownloadStatusCode(downloadStatusCode)
            .setDownloadStartTime(downloadTask.taskStartTime)
            .setDownloadEndTime(System.currentTimeMillis())
            .setPid(downloadTask.productId)
            .setDid(downloadTask.deviceId)
            .setCid(downloadTask.channelId)
            .setFileTotalSize(downloadTask.fileTotalSize)
            .report()
    }

    private fun scanMediaFile(task: LCDownloadTask) {
        MediaScanner.scanFile(task.saveFilePath)
    }

    /**
     * Runs on the main thread through MainThreadRunner. Only IOException is caught, so any other
     * exception from the loader propagates. The config passes the record password and device id to
     * the loader.
     */
    private fun generateThumbnail(task: LCDownloadTask) {
        try {
            LogHolder.main.log("download thumbUrl == " + task.recordThumbUrl + " , save path == " + task.saveFileThumbPath)
            ImageLoader2.load(
                AppContextHolder.getAppContext(),
                task.recordThumbUrl,
                task.saveFileThumbPath,
                imageConfig(AppContextHolder.getAppContext()) {
                    setConfig(ImageConfig(task.recordPassword, task.deviceId))
                }
            )
        } catch (e: IOException) {
            LogHolder.main.log("downLoad_exception=" + e.stackTrace)
            e.printStackTrace()
        }
    }

    private fun clearStorage() {
        TaskStore().clearAll()
    }

    private fun postClearStorage() {
        mainHandler.post { clearStorage() }
    }

    /**
     * Changes the task objects in place, then posts one save of the whole list.
     */
    private fun markTasksFailed(tasks: List<LCDownloadTask>) {
        for (task in tasks) {
            task.downloadState = 3
        }
        postSaveTasks(tasks)
    }

    /**
     * Called from hasEnoughSpace on a delivery thread, so each failed check posts its own toast.
     * Marking and clearing run later on the main thread and read the lists at that time, not at
     * the moment space ran out.
     */
    private fun notifySdcardFull() {
        mainHandler.post {
            ToastUtils.show(R.string.play_module_download_manager_fail_sdcard_full)
            MainThreadRunner.post {
                // The + operator builds a new list, so clearPending below does not empty the list
                // being marked.
                markTasksFailed(pendingTasks + pendingImageTasks)
                clearPending()
            }
        }
    }

    /**
     * clear pending concurrent
     */
    private fun clearPending() {
        // Each list is cleared under its own lock, the same lock queueTasks and the delivery
        // threads use.
        synchronized(pendingTasks) {
            pendingTasks.clear()
        }
        synchronized(pendingImageTasks) {
            pendingImageTasks.clear()
        }
    }

    /**
     * Asks the running worker to finish through onAllFinished. A task that is not running is
     * ignored.
     */
    private fun stopTask(task: LCDownloadTask) {
        if (task.downloadMethod == LCDownLoadMethod.DownloadImage.method) {
            if (downloadingImageTasks.containsKey(task)) {
                val cb = downloadingImageTasks[task]!!
                cb.onAllFinished()
            }
        } else {
            if (downloadingTasks.containsKey(task)) {
                val cb = downloadingTasks[task]!!
                cb.onAllFinished()
            }
        }
    }

    private fun isInImageMap(task: LCDownloadTask): Boolean {
        return downloadingImageTasks.containsKey(task)
    }

    private fun isInFileMap(task: LCDownloadTask): Boolean {
        return downloadingTasks.containsKey(task)
    }

    /**
     * Compares free space with the full task size. A 300 MB task with exactly 300 MB free passes,
     * because the test is >=. On failure it triggers notifySdcardFull.
     */
    private fun hasEnoughSpace(task: LCDownloadTask): Boolean {
        val enough = StorageUtil.availableSpace() >= task.fileTotalSize
        if (!enough) notifySdcardFull()
        return enough
    }

    /**
     * A pending image is removed and passed through onDownloadFail with the user-cancel code, so
     * listeners see a failure and the saved paths are deleted. A running image goes to
     * cancelRunningImageTask.
     */
    private fun cancelPendingImage(downloadTask: LCDownloadTask) {
        if (isDownloading(downloadTask)) {
            cancelRunningImageTask(downloadTask)
        } else {
            synchronized(pendingImageTasks) {
                if (pendingImageTasks.contains(downloadTask)) {
                    pendingImageTasks.remove(downloadTask)
                    onDownloadFail(downloadTask, LCDownloadTaskErrorCode.CODE_FAIL_BY_USER.code)
                }
            }
        }
    }

    /**
     * File counterpart of cancelPendingImage, with the same split between running and pending
     * tasks.
     */
    private fun cancelPendingFile(downloadTask: LCDownloadTask) {
        if (isDownloading(downloadTask)) {
            cancelRunningTask(downloadTask)
        } else {
            synchronized(pendingTasks) {
                if (pendingTasks.contains(downloadTask)) {
                    pendingTasks.remove(downloadTask)
                    onDownloadFail(downloadTask, LCDownloadTaskErrorCode.CODE_FAIL_BY_USER.code)
                }
            }
        }
    }

    /**
     * Locks the manager itself, not the list. The synchronized list still guards the contains call
     * on its own.
     */
    fun isTaskPending(downloadTask: LCDownloadTask): Boolean {
        synchronized(this) {
            return if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadImage.method) {
                pendingImageTasks.contains(downloadTask)
            } else {
                pendingTasks.contains(downloadTask)
            }
        }
    }

}
