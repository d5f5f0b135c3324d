package download

import com.android.lc.download.api.entity.LCDownloadTask

/**
 * Hears a download task's start, progress, end, failure and deletion. The download service reports each
 * event under its first name below; callers name the same event in other ways, so each default hands the
 * event on to its other names, and a listener overrides whichever name it uses.
 */
interface DownloadListener {

    fun onStartDownload(downloadTask: LCDownloadTask) {
        onDownloadStart(downloadTask)
    }

    fun onDownloadStart(downloadTask: LCDownloadTask) {
        onDownloadStarted(downloadTask)
    }

    fun onDownloadStarted(downloadTask: LCDownloadTask) {
        processDownStart(downloadTask)
    }

    fun processDownStart(downloadTask: LCDownloadTask) {
        onTaskStarted(downloadTask)
    }

    fun onTaskStarted(task: LCDownloadTask) {
        onTaskStart(task, 0)
    }

    fun onTaskStart(task: LCDownloadTask?, speed: Int) {
    }

    fun onDownloadProgress(downloadTask: LCDownloadTask, finishSize: Long, totalSize: Long, speed: Int) {
        onTaskProgress(downloadTask, finishSize, totalSize, speed)
    }

    fun onTaskProgress(downloadTask: LCDownloadTask, finishSize: Long, totalSize: Long, speed: Int) {
        processDownloadProgress(downloadTask, finishSize, totalSize, if (totalSize > 0) (finishSize * 100 / totalSize).toInt() else 0)
    }

    fun processDownloadProgress(task: LCDownloadTask, downloadedSize: Long, totalSize: Long, progress: Int) {
        onProgress(task, downloadedSize, totalSize, progress)
    }

    fun onProgress(task: LCDownloadTask?, position: Long, duration: Long, percentage: Int) {
    }

    /** A task whose size is known before it starts; the download service reports none. */
    fun onTaskPrepared(task: LCDownloadTask) {
    }

    /** A paused task; the download service reports none, so only a caller's own pause reaches it. */
    fun onTaskPause(task: LCDownloadTask?) {
    }

    fun onDownloadSuccess(downloadTask: LCDownloadTask) {
        onDownloadDone(downloadTask)
    }

    fun onDownloadDone(downloadTask: LCDownloadTask) {
        onDownloadFinished(downloadTask)
    }

    fun onDownloadFinished(downloadTask: LCDownloadTask) {
        onDownloadFinish(downloadTask)
    }

    fun onDownloadFinish(downloadTask: LCDownloadTask) {
        processDownloadDone(downloadTask)
    }

    fun processDownloadDone(downloadTask: LCDownloadTask) {
        onTaskComplete(downloadTask)
    }

    fun onTaskComplete(downloadTask: LCDownloadTask) {
        onTaskCompleted(downloadTask)
    }

    fun onTaskCompleted(downloadTask: LCDownloadTask) {
        onFinished(downloadTask)
    }

    fun onFinished(downloadTask: LCDownloadTask) {
    }

    fun onDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
        onDownloadFailed(downloadTask, errorCode)
    }

    fun onDownloadFailed(downloadTask: LCDownloadTask, errorCode: Int) {
        onDownloadError(downloadTask, errorCode)
    }

    fun onDownloadError(downloadTask: LCDownloadTask, errorCode: Int) {
        processDownloadFail(downloadTask, errorCode)
    }

    fun processDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
        onTaskFailed(downloadTask, errorCode)
    }

    fun onTaskFailed(downloadTask: LCDownloadTask, errorCode: Int) {
        onTaskError(downloadTask)
    }

    fun onTaskError(task: LCDownloadTask?) {
    }

    fun onDownloadDelete(downloadTask: LCDownloadTask) {
        onDownloadDeleted(downloadTask)
    }

    fun onDownloadDeleted(downloadTask: LCDownloadTask) {
        onDownloadStopped(downloadTask)
    }

    fun onDownloadStopped(downloadTask: LCDownloadTask) {
        onDownloadCancelled(downloadTask)
    }

    fun onDownloadCancelled(downloadTask: LCDownloadTask) {
        processDownloadDelete(downloadTask)
    }

    fun processDownloadDelete(downloadTask: LCDownloadTask) {
    }
}
