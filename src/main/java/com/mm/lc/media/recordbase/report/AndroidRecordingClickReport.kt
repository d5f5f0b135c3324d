/*
 * Builds a recording-click analytics event and passes the whole object to
 * EventReporter.reportEvent. Chained setters fill it, and unlike the sibling report classes null
 * is kept rather than replaced.
 */
package com.mm.lc.media.recordbase.report

import java.io.Serializable

import reporting.EventReporter

class AndroidRecordingClickReport : Serializable {

    private var event_click: Int = 0
    /**
     * The only nullable field here: setPid stores null as given, and if setPid is never called pid
     * stays null.
     */
    private var pid: String? = null
    private var event_id: String = "a_RecordingClick"
    private var did: String = ""
    /**
     * Without setCid the event carries cid "0" and type "cloud"; setRecordType overwrites the type
     * string unchecked.
     */
    private var cid: String = "0"
    private var type: String = "cloud"

    fun setDid(did: String): AndroidRecordingClickReport {
        this.did = did;
        return this;
    }

    fun setPid(pid: String? = ""): AndroidRecordingClickReport {
        this.pid = pid;
        return this;
    }

    fun setCid(cid: String = "0"): AndroidRecordingClickReport {
        this.cid = cid;
        return this;
    }

    fun setEventClick(clickType:Int): AndroidRecordingClickReport {
        this.event_click = clickType;
        return this;
    }

    fun setRecordType(recordType: String): AndroidRecordingClickReport {
        this.type = recordType
        return this;
    }

    fun report() {
        EventReporter.reportEvent("",System.currentTimeMillis(), System.currentTimeMillis(),this, "v3")
    }
}
