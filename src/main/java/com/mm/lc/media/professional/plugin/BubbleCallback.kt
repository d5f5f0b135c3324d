/*
 * Reacts to a service bubble. Hiding it clears the player helper's performing state, and a report
 * sends the channel's device, channel and product ids to the host's event reporter.
 */
package com.mm.lc.media.professional.plugin

import app.host.AccountChecker
import app.media.DeviceChannel
import com.mm.lc.baseplaymodule.servicebubble.display.BubbleDisplay

class BubbleCallback(private val channel: DeviceChannel?, private val plugin: LivePreviewPlugin) :
    BubbleDisplay.BubbleDisplayListener {
    override fun onHide() {
        LivePreviewPlugin.getPlayerHelper(plugin)?.setPerforming(false)
    }

    override fun onReport() {
        // With a null channel, the device and product ids become empty strings, but the channel id
        // becomes the text "null".
        AccountChecker.instance.getEventReporter().reportDeviceEvent(
            channel?.getDeviceId() ?: "",
            channel?.getChannelId().toString(),
            channel?.getProductId() ?: ""
        )
    }
}
