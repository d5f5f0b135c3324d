/*
 * Downloads cloud records into a directory, one player SDK download per record. Each file is named
 * after the record id with an .mp4 extension and fetched from recordPath. A toast reports the
 * result on the main thread.
 */
package recordplayer

import android.os.Handler
import android.os.Looper
import com.lc.lcsdk.LCSDK_Download
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.R
import toast.ToastUtils
import java.io.File

/**
 * 回放页的录像下载：每个云录像按其地址（recordPath）由播放器 SDK 的下载器存到目录里，完成或失败时提示。
 */
object RecordFileDownloader {
    /**
     * The counter is shared by every call on this object. Each started download takes the next
     * index, and the counter never goes back.
     */
    private var index = 0
    private val handler = Handler(Looper.getMainLooper())

    fun download(records: List<RecordInfo>, dir: File) {
        dir.mkdirs()
        for (record in records) {
            val url = record.recordPath
            // A record without an address shows the failure toast and is skipped; the loop goes on
            // with the rest.
            if (url.isNullOrEmpty()) {
                ToastUtils.showToast(R.string.record_play_download_failed)
                continue
            }
            val savePath = File(dir, "${record.recordId}.mp4").absolutePath
            LCSDK_Download().startDownloadFile(index++, url, savePath, object : LCSDK_Download.DownloadFileListener {
                override fun onDownloadReceiveData(index: Int, receivedSize: Long, totalSize: Long) {}

                // State callbacks may come from another thread, so the toast is posted to the main
                // looper. Any code other than STATE_DONE shows the failure text.
                override fun onDownloadState(index: Int, code: String) {
                    handler.post {
                        ToastUtils.showToast(
                            if (code == LCSDK_Download.STATE_DONE) R.string.record_play_download_done
                            else R.string.record_play_download_failed
                        )
                    }
                }
            })
        }
    }
}
