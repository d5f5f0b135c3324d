/*
 * Reacts to record download events by updating the plugin's vertical view. On failure or deletion,
 * the download icon and downloading indicator are reset, but only when alarmHelper has a task
 * record for the download id. On start, the downloading animation shows when the task matches the
 * current record or an entry in recordList. On done, the listener refreshes the playback buttons
 * and may play the completion animation. It then passes the cached records that are still
 * downloading to dataSource.collect, and shows a fallback toast if collect doesn't return true.
 */
package com.mm.lc.media.message.plugin

import download.DownloadListener
import logging.AppLogger
import com.android.lc.download.api.entity.LCDownloadTask
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.message.R
import screen.ScreenUtils
import toast.ToastUtils

internal class RecordDownloadListener(
    private val plugin: MessageBusinessPlugin,
) : DownloadListener {

    private fun showPlaySavedToast() {
        ToastUtils.show(R.string.play_saved_albumandcloud)
    }

    override fun onDownloadFailed(downloadTask: LCDownloadTask, errorCode: Int) {
        super.onDownloadFailed(downloadTask, errorCode)
        AppLogger.logger.info("downloadListener processDownloadFail errorCode:${errorCode}")
        // Only tasks that alarmHelper knows about reset the icon; all other failures are just
        // logged.
        if (plugin.alarmHelper.hasTaskRecord(downloadTask.downloadId)) {
            plugin.vertical?.setDownloaded(false)
            plugin.vertical?.setDownloadingVisible(false)
        }
    }

    override fun onDownloadDeleted(downloadTask: LCDownloadTask) {
        super.onDownloadDeleted(downloadTask)
        AppLogger.logger.info("downloadListener processDownloadDelete")
        if (plugin.alarmHelper.hasTaskRecord(downloadTask.downloadId)) {
            plugin.vertical?.setDownloaded(false)
            plugin.vertical?.setDownloadingVisible(false)

        }
    }

    override fun onDownloadDone(downloadTask: LCDownloadTask) {
        super.onDownloadDone(downloadTask)
        AppLogger.logger.info("downloadListener processDownloadDone")
        if (plugin.alarmHelper.hasTaskRecord(downloadTask.downloadId)) {
            plugin.refreshPlaybackButtons()
            if (plugin.vertical?.isDownloaded2() == true) {
                plugin.alarmHelper.playLottieAnimation(
                    R.raw.standardmessage_download_complete, plugin.vertical?.binding?.ivDownload,plugin.vertical?.binding?.animateDownloading
                )
            }
        }
        // A missing cache entry becomes an empty list, so recordList stays empty and collect
        // receives nothing.
        val taskRecode = plugin.recordCache.get(downloadTask.downloadId) ?: emptyList()
        val recordList = mutableListOf<RecordInfo>()
        // Keeps each cached record whose recordId equals a task still in the downloader's
        // downloading list. A record that matches two tasks is added twice, and a null downloader
        // adds nothing.
        taskRecode.forEach {
            plugin.alarmHelper.recordDownloader?.getDownloadingTasks()?.forEach {task ->
                if (it.recordId == task.downloadId) {
                    recordList.add(it)
                }
            }

        }
        // The callback toast appears only if collect invokes it. When collect returns false, or is
        // never called because dataSource is null, the gallery toast is shown instead.
        if (plugin.dataSource?.collect(plugin.alarmHelper.mediaChannel, recordList, {
                showPlaySavedToast()
            }) != true) {
            ToastUtils.show(R.string.me_gallery_saved_to_phone_toast)
        }

    }

    override fun onDownloadStart(downloadTask: LCDownloadTask) {
        super.onDownloadStart(downloadTask)
        AppLogger.logger.info("downloadListener processDownStart")
        // This is null when there is no current record. The task counts as current when its
        // downloadId contains the record id as a substring, e.g. "ab" matches "xab1".
        val isCurrentPlaying =  plugin.alarmHelper.currentRecord?.recordId?.let {
            downloadTask.downloadId.contains(it)
        }
        // Otherwise the task needs an exact id match in recordList; a null list counts as zero
        // matches.
        if (isCurrentPlaying == true || (plugin.alarmHelper.recordList?.filter {
                it.recordId == downloadTask.downloadId
            }?.size?:0) > 0) {
            plugin.vertical?.setDownloadingVisible(true)
            plugin.alarmHelper.playLottieAnimation(
                R.raw.standardmessage_downloading, plugin.vertical?.binding?.ivDownload,plugin.vertical?.binding?.animateDownloading, null, -1)
            plugin.vertical?.binding?.animateDownloading?.setColorRes(R.color.c10)
            // The download notice's bottom margin becomes 75 dp, converted to pixels.
            plugin.alarmHelper.downloadNoticeHolder?.updateBottomMargin(ScreenUtils.dpToPx(75f))

        }
    }
}
