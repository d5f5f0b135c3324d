package app.cache.download

import com.android.lc.download.api.entity.LCDownloadTask
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.media.recordbase.download.DownloadHelper2

/**
 * The record download helpers as their callers name them (RecordDownloadHelper.x(helper, ...)).
 */
object RecordDownloadHelper {
    fun createPasswordDialog(helper: DownloadHelper2, errorCode: Int, downloadTask: LCDownloadTask): VideoEncryptInputDialog =
        helper.createPasswordDialog(errorCode, downloadTask)
}
