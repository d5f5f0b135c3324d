package com.mm.lc.rn.media.entity

/**
 * 云录像回放的参数：录像、时间段、所在区域与取流所需的地址和密钥
 */
data class PlaybackInfo(
    val pid: String,
    val did: String,
    val cid: String,
    val recordId: String,
    val recordPath: String,
    val startTime: Long,
    val endTime: Long,
    val offsetTime: Int,
    val region: String,
    val subType: Int,
    val pswArray: List<String>,
    val m3uPath: String,
    val businessType: String,
    val uid: String,
    val ak: String,
    val streamAddr: String,
    val fileToken: String,
    val expireTime: String,
    val preciseSeek: Boolean,
    val speed: Float
)
