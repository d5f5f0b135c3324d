/*
 * Listener contract reporting each task change, an error code, and the completion of all tasks.
 */
package app.callback

import com.android.lc.download.api.entity.LCDownloadTask

interface DownloadCallback {
    fun onTaskChanged(downloadTask: LCDownloadTask)
    fun onError(errorCode: Int)
    fun onAllFinished()
}
