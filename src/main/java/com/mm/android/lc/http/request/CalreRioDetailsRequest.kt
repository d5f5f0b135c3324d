package com.mm.android.lc.http.request

/**
 * Asks the cloud for the playing details (stream address, keys, expiry) of cloud records of a device
 * channel; isDown also fetches each record's m3u playlist.
 */
class CalreRioDetailsRequest<T> private constructor(val did: String, val cid: Int, val pid: String) {
    var records: List<T> = ArrayList()
        private set
    var localBeginTime: String = ""
        private set
    var multiView: Int? = 1
        private set
    var fileType: String? = null
        private set
    var isDown: Boolean = false
        private set

    /** The task tag of a call about this channel: the call's name, the device and channel. */
    fun getTag(call: String): String = call + "_" + did + "_" + cid + "_" + pid

    open class Builder<T>(sn: String, channelId: Int, productId: String) {
        private val request = CalreRioDetailsRequest<T>(sn, channelId, productId)

        fun setRecordList(records: List<T>): Builder<T> = apply { request.records = records }

        /** The day of the records: their window starts at its midnight. */
        fun setDate(date: Long): Builder<T> = apply { request.localBeginTime = CloudRecordsAggregateRequest.dayRange(date)[0] }

        fun setChannelNum(multiView: Int?): Builder<T> = apply { request.multiView = multiView }

        fun setFileType(fileType: String?): Builder<T> = apply { request.fileType = fileType }

        fun setDownM3U(isDown: Boolean): Builder<T> = apply { request.isDown = isDown }

        fun build(): CalreRioDetailsRequest<T> = request
    }

    /** The builder in the form the record edit page calls: the records, the day queried and the multi-view count. */
    class CalreRioDetailsRequestBuilder(sn: String, channelId: Int, productId: String) :
        Builder<com.mm.lc.baseplaymoduleapi.entity.RecordInfo>(sn, channelId, productId) {
        fun recordList(records: List<com.mm.lc.baseplaymoduleapi.entity.RecordInfo>) = apply { setRecordList(records) }

        fun queryTime(time: Long) = apply { setDate(time) }

        fun multiViewCount(count: Int?) = apply { setChannelNum(count) }
    }
}
