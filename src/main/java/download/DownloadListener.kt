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
    }

    fun onDownloadProgress(downloadTask: LCDownloadTask, finishSize: Long, totalSize: Long, speed: Int) {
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
    }

    fun onDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
        onDownloadFailed(downloadTask, errorCode)
    }

    fun onDownloadFailed(downloadTask: LCDownloadTask, errorCode: Int) {
        onDownloadError(downloadTask, errorCode)
    }

    fun onDownloadError(downloadTask: LCDownloadTask, errorCode: Int) {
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
    }
}
