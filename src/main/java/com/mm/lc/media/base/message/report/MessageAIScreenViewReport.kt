/*
 * Builds a screen-view record for the message page's AI screen with a fixed event_id. report()
 * passes the whole object to EventReporter, with timestamp as the first time and the current time
 * as the second.
 */
package com.mm.lc.media.base.message.report

import java.io.Serializable
import reporting.EventReporter

/**
 * 消息页埋点：字段由调用方逐个赋值，report() 以类名为事件名上报。
 */
class MessageAIScreenViewReport : Serializable {
    val event_id = "v_screen_view"
    var timestamp: Long = 0
    var v_service_type: String = ""
    var stay_time: Long = 0
    var v_screen_name: String = ""
    var v_product_id: String = ""
    var v_channel_amount: String = ""
    var v_service_multicamera: String = ""
    var v_app_enter_from: String = ""

    fun report() {
        EventReporter.reportEvent("MessageAIScreenViewReport", timestamp, System.currentTimeMillis(), this, "V3")
    }
}
