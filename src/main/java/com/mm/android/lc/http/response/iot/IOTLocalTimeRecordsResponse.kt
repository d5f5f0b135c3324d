package com.mm.android.lc.http.response.iot

/**
 * A device's answer to a query of the SD-card record at an alarm's time: that record, if any.
 */
class IOTLocalTimeRecordsResponse {
    var recInfos: RecInfo? = null

    class RecInfo {
        var recBeginTime: String? = null
        var recEndTime: String? = null
        var fileLength: Int = 0
        var streamType: Int = 0
    }
}
