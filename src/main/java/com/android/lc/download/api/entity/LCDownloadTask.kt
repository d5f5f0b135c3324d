package com.android.lc.download.api.entity

/**
 * 一个录像下载任务：下载的是哪台设备哪个通道的哪段录像。
 */
open class LCDownloadTask {
    var downloadId: String = ""
    var productId: String = ""
    var deviceId: String = ""
    var channelId: String = ""
}
