package com.mm.android.lc.download.entity

/**
 * A download the RN file pages ask for: which device, channel and record.
 */
class RNDownloadInfo {
    var recordId: String = ""
    var productId: String = ""
    var deviceId: String = ""
    var channelId: String = ""
}
