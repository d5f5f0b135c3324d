package com.mm.lc.rn.media.entity

/**
 * 下载设备录像缩略图的参数：通道、时间段与文件类型；子设备经主设备播放时带主设备的通道
 */
data class StartDownloadParam(
    val pid: String,
    val did: String,
    val cid: String,
    val pidMaster: String,
    val didMaster: String,
    val cidMaster: String,
    val isFromMainDevice: Boolean,
    val startTime: Long,
    val endTime: Long,
    val fileType: Int
)
