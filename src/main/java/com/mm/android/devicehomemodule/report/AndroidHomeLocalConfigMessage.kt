package com.mm.android.devicehomemodule.report

import java.io.Serializable

import reporting.EventReporter

/**
 * Report of the home page's message display setting (thumbnail, word or off) with the list mode
 * it was set in.
 */
class AndroidHomeLocalConfigMessage : Serializable {

    private val event_id = "a_home_local_config_message"
    private var userId: Long = 0
    private var messageType: String = ""
    private var listMode: String = ""
    private var timeStamp: Long = 0

    fun setUserId(userId: Long) = apply { this.userId = userId }
    fun setMessageType(messageType: String) = apply { this.messageType = messageType }
    fun setListMode(listMode: String) = apply { this.listMode = listMode }
    fun setTimeStamp(timeStamp: Long) = apply { this.timeStamp = timeStamp }

    fun report() {
        EventReporter.trackEvent("AndroidHomeLocalConfigMessage", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3")
    }
}
