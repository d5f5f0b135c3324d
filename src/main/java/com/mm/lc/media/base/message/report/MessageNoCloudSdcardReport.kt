/*
 * Unlike its sibling reports, event_id here is settable and starts empty. Whatever the caller
 * assigns, or the empty default, goes out with the object when report() runs.
 */
package com.mm.lc.media.base.message.report

import java.io.Serializable
import reporting.EventReporter

/**
 * 消息页埋点：字段由调用方逐个赋值，report() 以类名为事件名上报。
 */
class MessageNoCloudSdcardReport : Serializable {
    var timestamp: Long = 0
    var event_id: String = ""
    var pid: String = ""
    var did: String = ""
    var cid: String = ""

    fun report() {
        EventReporter.reportEvent("MessageNoCloudSdcardReport", timestamp, System.currentTimeMillis(), this, "V3")
    }
}
