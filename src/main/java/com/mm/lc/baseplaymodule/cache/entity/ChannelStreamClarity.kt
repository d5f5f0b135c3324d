package com.mm.lc.baseplaymodule.cache.entity

import java.io.Serializable

/**
 * 单个通道支持的码流清晰度
 */
data class ChannelStreamClarity(
    var channelId: Int = 0,
    var streamClarity: List<StreamClarity> = emptyList()
) : Serializable
