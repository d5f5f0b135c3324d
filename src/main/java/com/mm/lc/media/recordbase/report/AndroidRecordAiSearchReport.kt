/*
 * Builds an analytics event for an AI video search with a fixed event id. Chained setters fill it
 * and turn null into an empty string, and report hands the whole object to
 * EventReporter.reportEvent.
 */
package com.mm.lc.media.recordbase.report

import java.io.Serializable

import reporting.EventReporter

class AndroidRecordAiSearchReport : Serializable {

    private var timestamp: Long = 0
    private var event_id: String = "a_videoAISearch"
    private var did: String = ""
    private var pid: String = ""
    private var cid: String = ""

    fun setDid(did: String? = ""): AndroidRecordAiSearchReport {
        this.did = did?:""
        return this;
    }

    fun setPid(pid: String? = ""): AndroidRecordAiSearchReport {
        this.pid = pid?:""
        return this;
    }

    fun setCid(cid: String? = ""): AndroidRecordAiSearchReport {
        this.cid = cid?:""
        return this;
    }

    fun setTimeStamp(currentTime: Long): AndroidRecordAiSearchReport {
        this.timestamp = currentTime
        return this;
    }

    fun report() {
        // The timestamp from setTimeStamp is not either time argument; both come from
        // System.currentTimeMillis() at the moment of the call.
        EventReporter.reportEvent("",System.currentTimeMillis(), System.currentTimeMillis(),this, "v3")
    }
}
