/*
 * Copies each listed file into the export folder on a fresh thread, replacing files of the same
 * name, and reports to the listener on the main thread. A failed copy is counted and skipped, so
 * one failure does not stop the rest.
 */
package export

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * 导出文件：把应用里的文件逐个复制到导出目录（手机相册），在主线程回报进度与结果
 */
class ExportTask(
    private val paths: List<String>,
    private val context: Context,
    private val exportDir: String,
    private val listener: ExportListener
) {

    interface ExportListener {
        fun onExportProgress(progress: Float)

        /** result：导出成功的个数；total：总数；faild：失败的个数 */
        fun onExportComplete(result: Int, total: Int, faild: Int)
    }

    fun execute() {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            var done = 0
            var failed = 0
            File(exportDir).mkdirs()
            for (path in paths) {
                try {
                    val source = File(path)
                    source.copyTo(File(exportDir, source.name), true)
                    done++
                } catch (e: Exception) {
                    failed++
                }
                // Failures count as processed, so the last file gives 1.0; for example, 1 done and
                // 2 failed out of 4 gives 0.75.
                val progress = (done + failed).toFloat() / paths.size
                mainHandler.post { listener.onExportProgress(progress) }
            }
            mainHandler.post { listener.onExportComplete(done, paths.size, failed) }
        }.start()
    }
}
