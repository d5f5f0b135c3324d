/*
 * Updates the vertical view's toolbar and button states when a non-null listener value reports it
 * was updated or loaded. The availability flags come from the plugin's alarm helper.
 */
package com.mm.lc.media.message.plugin

import image.PicUrlUtils
import kotlinx.coroutines.flow.FlowCollector
import model.AnimatorEndListener

internal class MessageButtonStateCollector(
    private val plugin: MessageBusinessPlugin,
) : FlowCollector<AnimatorEndListener?> {
    override suspend fun emit(value: AnimatorEndListener?) {
        if (value == null) return
        // Values that are neither updated nor loaded leave the buttons unchanged.
        if (value.isUpdated() || value.isLoaded()) {
            plugin.vertical?.setErrorTipShown(false)
            plugin.vertical?.setPlaceholderVisible(false)
            plugin.vertical?.setClipEnable(false)
            plugin.vertical?.setDeleteEnabled(plugin.getAlarmHelper()?.isCloudVideoAvailable == true)
            plugin.vertical?.setFloatToolbarEnabled(plugin.getAlarmHelper().isCloudVideoPlayable)
            plugin.vertical?.setClipVisible(plugin.getAlarmHelper()?.isRecordDownloadable == true)
            plugin.vertical?.setDownloadVisible(plugin.getAlarmHelper()?.shouldHideControls == true)
            plugin.vertical?.setCollectVisible(plugin.getAlarmHelper()?.canShowSpeedControl() == true)
            // Example: a value that is updated but not loaded, with picture URLs, is marked
            // downloaded; once loaded it is not.
            plugin.vertical?.setDownloaded(PicUrlUtils.hasPicUrls(value.messageInfo()?.getPicurlArray()) && !value.isLoaded())
            plugin.vertical?.setDownloadEnable(value.isLoaded())
        }
    }
}
