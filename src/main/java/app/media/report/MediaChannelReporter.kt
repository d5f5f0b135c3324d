/*
 * Reports a media channel through the account service, and a null channel sends nothing.
 */
package app.media.report

import app.host.AccountChecker
import app.media.MediaChannel

object MediaChannelReporter {
    fun report(mediaChannel: MediaChannel?) {
        if (mediaChannel == null) return
        // With a device status, its ids are used, nulls become empty strings, and the channel id
        // is 0.
        val pid = if (mediaChannel.deviceStatus != null) mediaChannel.deviceStatus?.productId ?: "" else mediaChannel.productId
        val dfid = if (mediaChannel.deviceStatus != null) mediaChannel.deviceStatus?.deviceId ?: "" else mediaChannel.deviceId
        val cid = if (mediaChannel.deviceStatus != null) 0 else mediaChannel.channelId
        AccountChecker.getService().reportMediaChannel(dfid, cid.toString(), pid)
    }
}
