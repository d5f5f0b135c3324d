package com.mm.android.lc.http.response.iot

/**
 * The cloud's answer to a month query of cloud records: one character a day, "1" where the day has
 * records.
 */
class IOTRecordsBitmapResponse {
    var Bitmap: String? = null
}
