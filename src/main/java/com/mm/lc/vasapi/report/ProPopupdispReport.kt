/*
 * Collects pid, did, cid, carry_content and a timestamp for a popup display event via chained
 * setters, each returning this. report() passes the object, the string ProPopupdispReport, two
 * clock reads and the tag V3 to EventReporter.reportEvent.
 */
package com.mm.lc.vasapi.report

import java.io.Serializable
import reporting.EventReporter

class ProPopupdispReport : Serializable {
    private val event_id = "a_pro_popupdisp"
    private var timestamp: Long = 0
    private var did = ""
    private var cid = ""
    private var pid = ""
    private var carry_content = ""

    fun setPid(pid: String): ProPopupdispReport {
        this.pid = pid
        return this
    }

    fun setDid(did: String): ProPopupdispReport {
        this.did = did
        return this
    }

    fun setCid(cid: String): ProPopupdispReport {
        this.cid = cid
        return this
    }

    fun setCarryContent(carry_content: String): ProPopupdispReport {
        this.carry_content = carry_content
        return this
    }

    /**
     * Only set here; report() does not fill it, so it stays 0 unless the caller sets it.
     */
    fun setTimestamp(timestamp: Long): ProPopupdispReport {
        this.timestamp = timestamp
        return this
    }

    fun report() {
        EventReporter.reportEvent("ProPopupdispReport", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3")
    }
}
