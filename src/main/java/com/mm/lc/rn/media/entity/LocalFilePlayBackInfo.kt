package com.mm.lc.rn.media.entity

/**
 * 按文件回放设备录像的参数：playSourceType 为 0 时按通道本身查找，否则按主设备的通道
 */
data class LocalFilePlayBackInfo(
    val playSourceType: Int,
    val pid: String,
    val did: String,
    val cid: String,
    val pidMaster: String,
    val didMaster: String,
    val cidMaster: String,
    val fileId: String,
    val offsetTime: Long
)
