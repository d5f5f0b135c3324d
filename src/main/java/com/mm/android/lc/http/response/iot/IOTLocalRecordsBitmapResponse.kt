package com.mm.android.lc.http.response.iot

/**
 * A device's answer to a month query of its SD-card records: one character a day, "1" where the day
 * has records.
 */
class IOTLocalRecordsBitmapResponse {
    var Bitmap: String? = null
}
