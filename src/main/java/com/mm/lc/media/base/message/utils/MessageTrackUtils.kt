/*
 * Sends any event id together with the channel's product, device and channel number as a map of
 * strings. A null channel gives empty values, and the same instant is passed as both times.
 */
package com.mm.lc.media.base.message.utils

import media.MediaChannel
import reporting.EventReporter

/**
 * 消息页埋点：事件名与发生事件的通道（产品、设备、通道号）一起上报。
 */
object MessageTrackUtils {

    fun trackEvent(mediaChannel: MediaChannel?, eventId: String) {
        val now = System.currentTimeMillis()
        val data = mapOf(
            "event_id" to eventId,
            "pid" to (mediaChannel?.productId ?: ""),
            "did" to (mediaChannel?.deviceId ?: ""),
            "cid" to (mediaChannel?.channelId?.toString() ?: "")
        )
        EventReporter.trackEvent(eventId, now, now, data, "V3")
    }
}
