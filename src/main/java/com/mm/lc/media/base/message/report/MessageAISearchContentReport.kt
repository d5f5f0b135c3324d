/*
 * Builds a record of an AI search result with a fixed event_id. Every field except timestamp
 * defaults to an empty string, and report() passes the object, timestamp and the current time to
 * EventReporter.
 */
package com.mm.lc.media.base.message.report

import java.io.Serializable
import reporting.EventReporter

/**
 * 消息页埋点：字段由调用方逐个赋值，report() 以类名为事件名上报。
 */
class MessageAISearchContentReport : Serializable {
    val event_id = "v_ai_search_content"
    var timestamp: Long = 0
    var v_ai_search_detect_sn: String = ""
    var v_ai_search_detect_value: String = ""
    var v_ai_search_detect_result: String = ""
    var v_app_enter_from: String = ""
    var v_app_enter_from_id: String = ""

    fun report() {
        EventReporter.reportEvent("MessageAISearchContentReport", timestamp, System.currentTimeMillis(), this, "V3")
    }
}
