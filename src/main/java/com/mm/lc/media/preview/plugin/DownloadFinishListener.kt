/*
 * A download listener that, when a task finishes, either saves the downloaded file through the
 * session's downloader or shows a saved toast with a completion animation, depending on the
 * session's mode and alarm.
 */
package com.mm.lc.media.preview.plugin

import download.DownloadListener
import app.playback.alarm.PlaybackViewHelper
import app.playback.alarm.isHudImageAlarm
import toast.ToastUtils
import com.android.lc.download.api.entity.LCDownloadTask
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.preview.R

internal class DownloadFinishListener(
    private val plugin: LivePlayRecordPlugin
) : DownloadListener {
    override fun onFinished(downloadTask: LCDownloadTask) {
        super.onFinished(downloadTask)
        // Nothing happens unless the alarm passes isHudImageAlarm or the session is in download
        // mode; when both hold, the download-mode branch wins.
        if (!isHudImageAlarm(plugin.playerSession.alarmInfo) && !plugin.playerSession.isDownloadMode) {
            return
        }
        if (plugin.playerSession.isDownloadMode == true) {
            // If the helper reports the gallery as not allowed, only the toast is shown and the
            // file is not saved.
            if (!MessageUtils.helper.isGalleryAllowed()) {
                ToastUtils.showToast(R.string.me_gallery_saved_to_phone_toast)
                return
            }
            val filePath = downloadTask.saveFilePath
            // When channelProvider returns null, nothing is saved and no toast appears.
            plugin.playerSession.channelProvider()?.let {
                plugin.playerSession.downloader.saveRecord(filePath, 5, 0, it, true)
                return
            }
        } else {
            // Reached only for an alarm that passes isHudImageAlarm while the session is outside
            // download mode.
            ToastUtils.showToast(R.string.me_gallery_saved_to_phone_toast)
            plugin.aiTextSearchBinding?.ivDownload?.let { saveIv ->
                PlaybackViewHelper.playAnimation(
                    saveIv,
                    R.raw.standardmessage_download_complete,
                    plugin.aiTextSearchBinding?.animateDownloading
                )
            }
        }
    }
}
