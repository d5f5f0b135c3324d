/*
 * Builds an AI search click record whose product, device, channel and content fields start null
 * and may stay null. report() passes the object, timestamp and the current time to EventReporter.
 */
package com.mm.lc.media.base.message.report

import java.io.Serializable
import reporting.EventReporter

/**
 * 消息页埋点：字段由调用方逐个赋值，report() 以类名为事件名上报。
 */
class MessageAISearchClickReport : Serializable {
    val event_id = "a_ai_search_click"
    var timestamp: Long = 0
    var pid: String? = null
    var did: String? = null
    var cid: String? = null
    var pro_std_mode: String? = null
    var carry_content: String? = null

    fun report() {
        EventReporter.reportEvent("MessageAISearchClickReport", timestamp, System.currentTimeMillis(), this, "V3")
    }
}
