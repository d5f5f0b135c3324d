/*
 * Records a click on a system message for reporting. Chained setters, each returning the same
 * instance, fill nullable fields for the timestamp, the message id, its position and extra track
 * data. report() sends the object to EventReporter.trackEvent. Unlike the other report classes
 * here, the event type is read from EventBean.EventType rather than written as a literal.
 */
package com.mm.android.messagemodule.report

import com.mm.android.mobilecommon.jjevent.bean.EventBean

import java.io.Serializable

import reporting.EventReporter

class AndroidSystemMessageClick : Serializable {
    /**
     *  a_operation_sysmsg_click:  System message click event
     *
     *  a_operation_sysmsg_id [String]: message id
     *  a_operation_sysmsg_position [String]: belong to
     */

    private val event_id = "a_operation_sysmsg_click"
    private var timestamp: Long? = 0
    private var a_operation_sysmsg_id: String? = null
    private var a_operation_sysmsg_position: String? = null
    /**
     * Defaults to null, like the id and position, until its setter is called.
     */
    private var eventTrackData: String? = null

    fun setTimestamp(timestamp: Long?) = apply { this.timestamp = timestamp }
    fun setSystemMsgId(sysMsgId: String?) = apply { this.a_operation_sysmsg_id = sysMsgId }
    fun setSystemMsgPosition(position: String?) = apply { this.a_operation_sysmsg_position = position }
    fun setEventTrackData(eventTrackData: String?) = apply { this.eventTrackData = eventTrackData }

    fun report() {
        // Only the type, the clock times, this object and "V3" are passed, so every field must be
        // set before report() is called.
        EventReporter.trackEvent(
            EventBean.EventType.AndroidSystemMessageClick.type,
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            this,
            "V3"
        )

    }
}
