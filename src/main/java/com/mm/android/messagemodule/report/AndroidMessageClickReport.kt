/*
 * Builds a device-message click event and reports it. Chained setters fill pid, did, alarm id,
 * timestamp and ref, which default to empty strings and zeros. report() passes this object to
 * EventReporter.trackEvent as "AndroidMessageClickReport" with the tag "V3".
 */
package com.mm.android.messagemodule.report

import java.io.Serializable

import reporting.EventReporter

class AndroidMessageClickReport : Serializable {

    private val event_id = "a_dev_msg_click"
    private var pid: String = ""
    private var did: String = ""
    private var timestamp: Long = 0
    private var ref: Int = 0
    private var alarmId: Long = 0

    fun setPid(pid: String) = apply { this.pid = pid }
    fun setDid(did: String) = apply { this.did = did }
    fun setAlarmId(alarmId: Long) = apply { this.alarmId = alarmId }
    fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }
    fun setRef(ref: Int) = apply { this.ref = ref }

    fun report() {
        // Field values travel inside the object itself, while both time arguments come from the
        // clock at call time.
        EventReporter.trackEvent("AndroidMessageClickReport", System.currentTimeMillis(), System.currentTimeMillis(), this,"V3")
    }
}
