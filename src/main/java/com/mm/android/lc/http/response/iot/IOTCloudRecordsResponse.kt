package com.mm.android.lc.http.response.iot

/**
 * The cloud's answer to a query of a device channel's cloud records: the records found, newest or oldest
 * first as asked. An aggregate query also answers the ids of records deleted since the last query and
 * the stamp of this query (currentQueryStamp), which the next query hands back.
 */
class IOTCloudRecordsResponse {
    var Records: List<IOTRecordInfo> = ArrayList()
    var deleteRecordIds: List<String> = ArrayList()
    var currentQueryStamp: Long = 0

    /**
     * One cloud record: its id, local begin and end time ("yyyy-MM-dd HH:mm:ss"), where it is kept
     * (path, thumbnail, region) and how it is encrypted, its size, type and event types, the channel,
     * and for a multi-view camera the key that pairs the views' records.
     */
    class IOTRecordInfo {
        var RecordId: String? = null
        var LocalBeginTime: String? = null
        var LocalEndTime: String? = null
        var RecordPath: String? = null
        var ThumbUrl: String? = null
        var Region: String? = null
        var EncryptMode: Int = 0
        var Size: Long = 0
        var Type: String? = null
        var MultiType: String? = null
        var ChannelId: String? = null
        var PairKey: String? = null
        var StreamAddr: String? = null
        var ExpireTime: String? = null
    }
}
