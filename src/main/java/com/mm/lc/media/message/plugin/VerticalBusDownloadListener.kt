/*
 * Reacts to download events for HUD image messages by updating the vertical view. Start shows the
 * looping downloading animation only when the HUD is hidden and the message is a HUD image.
 * Failure and deletion hide the indicator for HUD image messages. Done branches on HUD visibility:
 * when the HUD is hidden, it recomputes the indicator and saved flag from the current message's
 * picurlArray and plays the completion animation. When the HUD is visible, it hands the saved file
 * to windowHelper.save if saving is allowed.
 */
package com.mm.lc.media.message.plugin

import download.DownloadListener
import animation.AnimatorEndListener
import picture.PicUrlUtils
import com.android.lc.download.api.entity.LCDownloadTask
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.message.R
import toast.ToastUtils

internal class VerticalBusDownloadListener(
    private val plugin: MessageBusinessPlugin,
) : DownloadListener {

    /**
     * Has an empty onAnimationEnd; an instance is passed to the downloading animation at start.
     */
    class AnimationEndListener : AnimatorEndListener {
        override fun onAnimationEnd() {
        }
    }


    override fun onDownloadFailed(downloadTask: LCDownloadTask, errorCode: Int) {
        super.onDownloadFailed(downloadTask, errorCode)
        if (plugin.alarmHelper.isHudImageMessage()) {
            plugin.vertical?.setDownloadingVisible(false)
        }
    }

    override fun onDownloadDeleted(downloadTask: LCDownloadTask) {
        super.onDownloadDeleted(downloadTask)
        if (plugin.alarmHelper.isHudImageMessage()) {
            plugin.vertical?.setDownloadingVisible(false)
        }
    }

    override fun onDownloadDone(downloadTask: LCDownloadTask) {
        super.onDownloadDone(downloadTask)
        // A visible HUD takes the save path below even when the message is not a HUD image.
        if (plugin.alarmHelper.isHudImageMessage() || plugin.alarmHelper.isHudVisible()) {
            if (!plugin.alarmHelper.isHudVisible()) {
                plugin.vertical?.apply {
                    // The indicator stays visible while PicUrlUtils.status of the picture array is
                    // 0 or 2.
                    this?.setDownloadingVisible(
                        PicUrlUtils.status(plugin.alarmHelper.currentMessage?.picurlArray) == 0 ||
                                PicUrlUtils.status(plugin.alarmHelper.currentMessage?.picurlArray) == 2
                    )
                }
                val isAllSaved = PicUrlUtils.isAllSaved(plugin.alarmHelper.currentMessage?.picurlArray)
                plugin.vertical?.setDownloaded(isAllSaved)
                if (isAllSaved){
                    ToastUtils.show(R.string.me_gallery_saved_to_phone_toast)
                }
                plugin.alarmHelper.playLottieAnimation(
                    R.raw.standardmessage_download_complete, plugin.vertical?.binding?.ivDownload,plugin.vertical?.binding?.animateDownloading
                )
            } else {
                // When saving isn't allowed, the saved toast is shown anyway and the file is not
                // passed to save.
                if (!MessageUtils.helper.isSaveAllowed()) {
                    ToastUtils.show(R.string.me_gallery_saved_to_phone_toast)
                    return
                }
                // A null save path becomes an empty string, which is still passed to save.
                val downloadFile = downloadTask.saveFilePath ?: ""
                // Without a media channel, nothing is saved and no toast is shown.
                plugin.alarmHelper.mediaChannel?.let {
                    plugin.alarmHelper.windowHelper?.save(downloadFile, 5, 0, it, true)
                }

            }
        }
    }

    override fun onDownloadStart(downloadTask: LCDownloadTask) {
        super.onDownloadStart(downloadTask)
        if (!plugin.alarmHelper.isHudVisible()) {
            if (plugin.alarmHelper.isHudImageMessage()) {

                plugin.vertical?.setDownloadingVisible(true)
                plugin.alarmHelper.playLottieAnimation(
                    R.raw.standardmessage_downloading, plugin.vertical?.binding?.ivDownload,plugin.vertical?.binding?.animateDownloading, AnimationEndListener(), -1)
                plugin.vertical?.binding?.animateDownloading?.setColorRes(R.color.c10)
            }
        }
    }
}
