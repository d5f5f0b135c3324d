/*
 * Only download success does work; the other callbacks just call the DownloadListener defaults.
 * With autoPlayEnabled, the finished file is passed to messageHelper when the album is enabled, or
 * a toast says it was saved to the phone. Otherwise, the selected alarm's pictures are checked and
 * the cover holder is updated, and a toast confirms the save when PictureChecker reports them
 * downloaded.
 */
package com.mm.lc.media.professional.plugin.sub_plugin

import com.android.lc.download.api.entity.LCDownloadTask
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.professional.R
import download.DownloadListener
import picture.PictureChecker
import toast.ToastUtils

class MessageDownloadListener(private val plugin: PlayMessagePlugin) :
    DownloadListener {

    override fun onDownloadFailed(
        downloadTask: LCDownloadTask,
        errorCode: Int
    ) {
        super.onDownloadFailed(downloadTask, errorCode)
    }

    override fun onDownloadProgress(
        downloadTask: LCDownloadTask?,
        progress: Long,
        total: Long,
        speed: Int
    ) {
        super.onDownloadProgress(downloadTask, progress, total, speed)
    }

    override fun onDownloadStarted(downloadTask: LCDownloadTask) {
        super.onDownloadStarted(downloadTask)
    }

    override fun onDownloadSuccess(downloadTask: LCDownloadTask) {
        super.onDownloadSuccess(downloadTask)
        if (plugin.autoPlayEnabled) {
            if (MessageUtils.helper.isAlbumEnabled()) {
                // A null saveFilePath is passed as an empty string. A null messageInfo returns
                // from the whole method without saving, and a null messageHelper skips the call.
                plugin.messageHelper?.save(
                    downloadTask.saveFilePath ?: "", 5,
                    0, plugin.messageInfo ?: return, true
                )
            } else {
                ToastUtils.show(R.string.me_gallery_saved_to_phone_toast)
            }
            // Keeps auto-play downloads from reaching the cover update and picture check below.
            return
        }
        val isDownloaded =
            PictureChecker.isDownloaded(plugin.selectedAlarm?.picurlArray)
        // The cover gets the result whether it is true or false, so a partial download can clear
        // an earlier downloaded mark.
        plugin.coverHolder?.setDownloaded(isDownloaded)
        if (isDownloaded) {
            if (MessageUtils.helper.isAlbumEnabled()) {
                ToastUtils.show(R.string.play_saved_albumandcloud)
            } else {
                ToastUtils.show(R.string.me_gallery_saved_to_phone_toast)
            }
        }
    }

    override fun onDownloadCancelled(downloadTask: LCDownloadTask) {
        super.onDownloadCancelled(downloadTask)
    }
}
