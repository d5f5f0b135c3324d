package com.mm.lc.media.record.bean

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 时间轴上的一个播放位置：所在录像、它在列表中的下标与要播放的时间（毫秒）
 */
class RecordPosition(
    val record: RecordInfo,
    val index: Int,
    val time: Long
)
