package com.mm.android.lc.http.request.iot

/**
 * The input of a device's GetLocalRecords service: the records of a type on its SD card between
 * two times ("yyyyMMdd'T'HHmmss"), at most Count a page, the next page asked under the session the
 * device gave (empty for the first).
 */
class IOTLocalRecordsRequest @JvmOverloads constructor(
    var Type: Int,
    var BeginTime: String?,
    var EndTime: String?,
    var Count: Int,
    var SessionId: String = ""
)
