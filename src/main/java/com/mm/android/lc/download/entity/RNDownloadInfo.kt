package com.mm.android.lc.download.entity

/**
 * A download the RN file pages ask for: which device, channel and record.
 */
class RNDownloadInfo {
    var recordId: String = ""
    var productId: String = ""
    var deviceId: String = ""
    var channelId: String = ""
    var recordStartTime: Long = 0
    var recordEndTime: Long = 0
    var recordEncryptMode: Int = 0
    var recordEncryptSecret: String = ""
    var recordCloudUrl: String = ""
    var recordThumbUrl: String = ""
    var recordRegion: String = ""
    /** The name of a RecordInfo.RecordEventType */
    var recordEventType: String = ""
    var recordTotalSize: Long = 0
    var recordPairKey: String = ""
    var recordFileType: String = ""
    var recordStreamType: String = ""
    var recordFileName: String = ""
    var m3uPath: String = ""
    var uid: String = ""
    var ak: String = ""
    var streamAddr: String = ""
    var fileToken: String = ""
    var expireTime: String = ""
    /** The bound sub-device the record belongs to; empty when none */
    var bindDid: String = ""
    var bindPid: String = ""
    var bindCid: Int = 0
    /** An LCDownLoadMethod's method */
    var downloadMethod: Int = 0
    var p2pIpAddress: String = ""
    var p2pIpPort: Int = 0
    var showDownLoadList: Int = 0
    var businessType: Int = 0
}
