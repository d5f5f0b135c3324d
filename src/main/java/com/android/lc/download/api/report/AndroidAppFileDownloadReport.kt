/*
 * Collects the outcome of one file download through chained setters, each returning this. report
 * then passes the object to EventReporter with the stored start and end times as the event's time
 * range.
 */
package com.android.lc.download.api.report

import reporting.EventReporter
import java.io.Serializable

/**
 * Reports how a file download ended: where it came from, its status code (0 done), when it ran, the
 * device and channel, and the file size.
 */
class AndroidAppFileDownloadReport : Serializable {

    /**
     * The event name the report carries; no setter changes it.
     */
    private var event_id: String = "a_AppFileDownload"
    private var source_from: Int = 0
    private var source_type: Int = 0
    private var status_code: Int = 0
    /**
     * Both times come from the caller and nothing fills them otherwise, so set both before calling
     * report.
     */
    private var start_time: Long = 0
    private var end_time: Long = 0
    private var pid: String = ""
    private var did: String = ""
    private var cid: String = ""
    private var file_size: Long = 0

    fun setSourceFrom(sourceFrom: Int): AndroidAppFileDownloadReport {
        this.source_from = sourceFrom
        return this
    }

    fun setSourceType(sourceType: Int): AndroidAppFileDownloadReport {
        this.source_type = sourceType
        return this
    }

    fun setDownloadStatusCode(statusCode: Int): AndroidAppFileDownloadReport {
        this.status_code = statusCode
        return this
    }

    fun setDownloadStartTime(startTime: Long): AndroidAppFileDownloadReport {
        this.start_time = startTime
        return this
    }

    fun setDownloadEndTime(endTime: Long): AndroidAppFileDownloadReport {
        this.end_time = endTime
        return this
    }

    /**
     * Kotlin rejects a null pid, did or cid at call time, so Java callers must pass real strings.
     */
    fun setPid(pid: String): AndroidAppFileDownloadReport {
        this.pid = pid
        return this
    }

    fun setDid(did: String): AndroidAppFileDownloadReport {
        this.did = did
        return this
    }

    fun setCid(cid: String): AndroidAppFileDownloadReport {
        this.cid = cid
        return this
    }

    /**
     * Stays 0 when the caller never sets it.
     */
    fun setFileTotalSize(fileSize: Long): AndroidAppFileDownloadReport {
        this.file_size = fileSize
        return this
    }

    fun report() {
        EventReporter.reportEvent("", start_time, end_time, this, "v3")
    }
}
