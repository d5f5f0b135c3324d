/*
 * Sends a single click event, a_media_message_click, as a map of strings. A null channel becomes
 * empty pid, did and cid values, and the booleans are sent as "true" or "false".
 */
package com.mm.lc.media.base.message.utils

import com.lc.message.bean.UniAlarmMessageInfo
import media.MediaChannel
import reporting.EventReporter

/**
 * 消息页打开一条消息的埋点：消息、它所在的通道、打开前是否已读、当前标签页，以及是否为列表或日历操作后的重新播放。
 */
object MessageReportUtils {

    fun report(message: UniAlarmMessageInfo, channel: MediaChannel?, isRead: Boolean, tab: String, isRestart: Boolean) {
        val now = System.currentTimeMillis()
        val data = mapOf(
            "event_id" to "a_media_message_click",
            "pid" to (channel?.productId ?: ""),
            "did" to (channel?.deviceId ?: ""),
            "cid" to (channel?.channelId?.toString() ?: ""),
            "msg_id" to message.id.toString(),
            "msg_type" to (message.alarmMessageType ?: ""),
            "is_read" to isRead.toString(),
            "tab" to tab,
            "is_restart" to isRestart.toString()
        )
        // The same instant is passed as both the start and the end time.
        EventReporter.trackEvent("a_media_message_click", now, now, data, "V3")
    }
}
