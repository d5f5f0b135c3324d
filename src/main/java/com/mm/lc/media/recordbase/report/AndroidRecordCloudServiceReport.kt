/*
 * Builds a cloud-service analytics event whose event id is chosen by the caller, usually one of
 * the companion constants. Chained setters fill it and turn null into an empty string, and report
 * then passes the object itself to EventReporter.reportEvent.
 */
package com.mm.lc.media.recordbase.report

import java.io.Serializable

import reporting.EventReporter

class AndroidRecordCloudServiceReport : Serializable {

    private var timestamp: Long = 0
    /**
     * Stays empty unless setEventId is called, so the event id must be set before report to tell
     * the three events apart.
     */
    private var event_id: String = ""
    private var did: String = ""
    private var pid: String = ""
    private var cid: String = ""

    fun setDid(did: String? = ""): AndroidRecordCloudServiceReport {
        this.did = did ?: ""
        return this;
    }

    fun setPid(pid: String? = ""): AndroidRecordCloudServiceReport {
        this.pid = pid ?: "";
        return this;
    }

    fun setCid(cid: String? = ""): AndroidRecordCloudServiceReport {
        this.cid = cid ?: "";
        return this;
    }

    fun setTimeStamp(currentTime: Long): AndroidRecordCloudServiceReport {
        this.timestamp = currentTime
        return this;
    }

    fun setEventId(eventId: String? = ""): AndroidRecordCloudServiceReport {
        this.event_id = eventId ?: "";
        return this;
    }

    fun report() {
        // Both time arguments are read from the clock here; the timestamp field only travels
        // inside the reported object.
        EventReporter.reportEvent("",System.currentTimeMillis(), System.currentTimeMillis(),this, "v3")
    }

    companion object {
        /**
         * Pass one of these to setEventId, for example EVENT_ID_STD_STORAGE for the standard
         * storage tab.
         */
        const val EVENT_ID_PRO_RECORD_PLAY = "a_pro_recordPlay_CalreRio_Tab"
        const val EVENT_ID_STD_RECORD_PLAY = "a_std_recordPlay_CalreRio_Tab"
        const val EVENT_ID_STD_STORAGE = "a_std_storage_CalreRio_Tab"
    }
}
