package app.download2

/**
 * FileDownloadManager 的一个文件下载任务：同一 key 只保留一个任务，按 id 跟踪请求。
 * status：74381 等待中，74382 下载完成，74383 下载失败，74384 下载中。
 */
class DownloadTask(
    val id: String,
    val key: String,
    val name: String?,
    val url: String?,
    val fileName: String?,
    val createTime: Long,
) {
    var status: Int = 74381

    /** 文件保存的路径（可由 FileDownloadManager.buildFilePath 得出） */
    var filePath: String = ""
    var callback: DownloadCallback? = null

    interface DownloadCallback {
        /** 已下载的百分比 */
        fun onProgress(progress: Int)

        fun onSuccess(task: DownloadTask)

        fun onFail(e: Exception, msg: String?)
    }
}
