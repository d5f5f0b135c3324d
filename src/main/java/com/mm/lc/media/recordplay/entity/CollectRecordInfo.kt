/*
 * Plain data class read from JSON through CollectRecordListType; any field the JSON omits keeps
 * its default of 0, an empty string or null.
 */
package com.mm.lc.media.recordplay.entity

/**
 * 云空间中收藏的一条录像（云录像或设备录像），播放详情页从其 JSON 列表中取出并播放
 */
class CollectRecordInfo {
    var id: Long = 0
    var collectType: String = ""
    var type: String? = null
    var productId: String? = null
    var deviceCode: String? = null
    var deviceName: String? = null
    var channelSeq: Int = 0
    var beginTime: Long = 0
    var endTime: Long = 0
    var createTime: Long = 0
    var regionId: Int = 0
    var recordPath: String? = null
    var thumbUrl: String? = null
    var uploadRecordLength: Long = 0
    var encryptSecret: String? = null
    var extendType: String? = null
    var pairKey: String? = null
    var folderId: String = ""
    /**
     * A val initialised to null, so only reflection-based parsing such as Gson can fill it.
     */
    val bindInfo: BindInfo? = null
    var ak: String? = null
    var fileToken: String? = null
    var streamAddr: String? = null
    var userId: Long = 0
    var expireTime: String? = null

    /** 录像所绑定的设备通道 */
    class BindInfo {
        var bindPid: String? = null
        var bindDid: String? = null
        var bindCid: String? = null
    }
}
