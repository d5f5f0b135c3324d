package com.mm.lc.rn.media.entity

/**
 * 按时间段回放设备录像的参数：playSourceType 为 0 时按通道本身查找，否则按主设备的通道
 */
data class BasePlayBackInfo(
    val playSourceType: Int,
    val pid: String,
    val did: String,
    val cid: String,
    val pidMaster: String,
    val didMaster: String,
    val cidMaster: String,
    val startTime: Long,
    val endTime: Long
)
