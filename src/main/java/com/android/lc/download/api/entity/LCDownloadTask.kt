package com.android.lc.download.api.entity

import java.io.Serializable

/**
 * One download: what record or image is fetched (device, channel, record span, cloud address, password),
 * how ([LCDownLoadMethod]), where it is saved, and how far it got. downloadState: 0 downloading,
 * 1 done, 2 waiting, 3 failed or stopped.
 */
class LCDownloadTask : Serializable {
    var id: Int = 0
    var downloadId: String = ""
    var productId: String = ""
    var deviceId: String = ""
    var channelId: String = ""
    var channelUUID: String = ""
    var channelName: String = ""
    var downloadMethod: Int = 0
    var showDownLoadList: Int = 0
    var downloadPairKey: String = ""
    var recordPassword: String = ""
    var recordEventType: String = ""
    var recordRegion: String = ""
    var recordCloudUrl: String = ""
    var recordThumbUrl: String = ""
    var recordStartTime: Long = 0
    var recordEndTime: Long = 0
    var recordTotalTime: Long = 0
    var recordStreamType: String = ""
    var recordFileName: String = ""
    var deviceType: Int = 0
    var deviceMultiView: Int = 0
    var deviceWindowRadio: Double = 0.0
    var deviceSupportTls: Int = 0
    var loginSuccessHandle: Long = 0
    var p2pIpAddress: String? = ""
    var p2pIpPort: Int = 0
    /** The device's own RTSP port behind the LAN address. */
    var p2pDevRtspReal: Int = 554
    var saveFilePath: String = ""
    var saveFileThumbPath: String = ""
    var saveFileName: String? = ""
    var downloadFileType: String = ""
    var channelInfo: LCDownLoadChannelInfo? = null
    var taskComeFrom: Int = 0
    var taskSourceType: Int = 0
    var taskCreateTime: Long = 0
    var taskStartTime: Long = 0
    var fileTotalSize: Long = 0
    var fileFinishSize: Long = 0
    var fileDownloadPercent: Float = 0f
    var downloadState: Int = 2
    var downloadErrorCode: Int = 0
}
