package com.mm.android.lc.http.response.iot

/**
 * A device's answer to a query of the records on its storage card: each record's file, span, size, stream
 * and record type.
 */
class IOTLocalRecordsResponse {
    var Records: List<IOTLocalRecordInfo> = ArrayList()

    class IOTLocalRecordInfo {
        var FileName: String? = null
        var BeginTime: String? = null
        var EndTime: String? = null
        var FileLength: Long = 0
        var StreamType: Int = 0
        var Type: Int = 0
    }
}
