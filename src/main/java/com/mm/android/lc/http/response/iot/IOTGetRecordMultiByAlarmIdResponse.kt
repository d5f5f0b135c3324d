package com.mm.android.lc.http.response.iot

/**
 * The cloud's answer to a query of the cloud records of an alarm message by its token: one record a
 * view of the camera.
 */
class IOTGetRecordMultiByAlarmIdResponse {
    var records: List<RecordItem>? = null

    class RecordItem {
        var channelId: String? = null
        var recordId: String? = null
        var recordPath: String? = null
        var thumbUrl: String? = null
        var region: String? = null
        var encryptModel: Int? = null
        var encryptSecret: String? = null
        var localBeginTime: String? = null
        var localEndTime: String? = null
        var videoType: Int = 0
        var size: Int? = null
        var strategyType: String? = null
        var pairKey: String? = null
        var streamAddr: String? = null
        var ak: String? = null
        var fileToken: String? = null
        var expireTime: String? = null
        var userId: String? = null
        var recordStatus: String? = null
    }
}
