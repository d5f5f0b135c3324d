package com.mm.lc.baseplaymodule.cache.entity

import java.io.Serializable

/**
 * 码流清晰度：名称、分辨率（imageSize）、是否主码流，画面宽高，是否支持人形跟踪
 */
data class StreamClarity(
    var name: String = "",
    var imageSize: Int = 0,
    var isMainStream: Boolean = false,
    var width: Int = 0,
    var height: Int = 0,
    var isSupportTrack: Boolean = false
) : Serializable
