package com.mm.lc.rn.media.entity

/**
 * 回放主设备上多路合成录像的参数：devPlayInfos 为带 "devPlayInfos" 列表的 JSON
 */
data class LocalTrackPlayBackInfo(
    val pidMaster: String,
    val didMaster: String,
    val cidMaster: String,
    val offsetTime: Long,
    val devPlayInfos: String,
    val fileType: Int
)
