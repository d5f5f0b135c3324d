/*
 * Builds a click record for the message page's AI screen. The event_id is fixed and travels inside
 * the object, which report() passes whole to EventReporter.
 */
package com.mm.lc.media.base.message.report

import java.io.Serializable
import reporting.EventReporter

/**
 * 消息页埋点：字段由调用方逐个赋值，report() 以类名为事件名上报。
 */
class MessageAIScreenClickReport : Serializable {
    val event_id = "v_ai_screen_click"
    var timestamp: Long = 0
    var v_service_type: String = ""
    var v_element_id: String = ""

    fun report() {
        EventReporter.reportEvent("MessageAIScreenClickReport", timestamp, System.currentTimeMillis(), this, "V3")
    }
}
