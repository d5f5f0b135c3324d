package com.mm.android.lc.http.response.iot

/**
 * A device's answer to a query of the records on its SD card: the records of this page, the session
 * to ask the next page under, and whether they are listed newest first ("true"/"false").
 */
class IOTLocalRecordsResponse {
    var Records: List<IOTRecordInfo> = ArrayList()
    var SessionId: String? = null
    var ReverseOrder: String? = null

    class IOTRecordInfo {
        var FileName: String? = null
        var BeginTime: String? = null
        var EndTime: String? = null
        var FileLength: Long = 0
        var StreamType: Int = 0
        var Type: Int = 0
        var ObjectType: String? = null
    }
}
