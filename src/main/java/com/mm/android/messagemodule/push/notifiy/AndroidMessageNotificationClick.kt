/*
 * Builds a notification-click event and sends it for reporting. Chained setters, each returning
 * the same instance through apply, fill the nullable fields. report() then passes the whole object
 * to EventReporter.trackEvent under the type "AndroidMessageNotificationClick" with the tag "V3".
 */
package com.mm.android.messagemodule.push.notifiy

import java.io.Serializable

import reporting.EventReporter

class AndroidMessageNotificationClick : Serializable {
    private val event_id = "a_notification_click"
    private var timestamp: Long? = 0L
    private var msg_type: String? = null
    private var msg_timestamp: Long? = 0L
    private var msg_content: String? = null

    fun setTimestamp(timestamp: Long?) = apply { this.timestamp = timestamp }

    fun setMessageType(type: String) = apply { this.msg_type = type }
    fun setMessageTime(time: Long?) = apply { this.msg_timestamp = time }
    fun setMessageContent(content: String?) = apply { this.msg_content = content }

    /**
     * The two time arguments are read from the clock when report() runs, separately from the
     * timestamp field set by setTimestamp.
     */
    fun report() {
        EventReporter.trackEvent(
            "AndroidMessageNotificationClick",
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            this,
            "V3"
        )
    }
}
