package com.mm.android.lc.http.response.iot

/**
 * The cloud's answer to a query of a device channel's cloud records: the records found, newest or oldest
 * first as asked.
 */
class IOTCloudRecordsResponse {
    var Records: List<IOTRecordInfo> = ArrayList()

    /** One cloud record: its id and local begin and end time ("yyyy-MM-dd HH:mm:ss"). */
    class IOTRecordInfo {
        var RecordId: String? = null
        var LocalBeginTime: String? = null
        var LocalEndTime: String? = null
    }
}
