/*
 * Adapts four DownloadListener callbacks into shorter ones. Each override passes its task to
 * onStart, onSuccess, onFailed or onPaused, so an implementer writes only those four.
 */
package downloadlistener

import com.android.lc.download.api.entity.LCDownloadTask
import download.DownloadListener

/**
 * A download listener in the names a record list answers: start, progress, success, failure and pause.
 */
interface DownloadStateListener : DownloadListener {

    fun onStart(task: LCDownloadTask)

    fun onSuccess(task: LCDownloadTask)

    fun onFailed(task: LCDownloadTask, errorCode: Int)

    fun onPaused(task: LCDownloadTask)

    /**
     * The start speed is dropped, and a null task produces no onStart call.
     */
    override fun onTaskStart(task: LCDownloadTask?, speed: Int) {
        task?.let { onStart(it) }
    }

    override fun onFinished(downloadTask: LCDownloadTask) {
        onSuccess(downloadTask)
    }

    override fun processDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
        onFailed(downloadTask, errorCode)
    }

    override fun onTaskPause(task: LCDownloadTask?) {
        task?.let { onPaused(it) }
    }
}
