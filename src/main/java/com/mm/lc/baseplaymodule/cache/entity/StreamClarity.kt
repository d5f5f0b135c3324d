package com.mm.lc.baseplaymodule.cache.entity

import java.io.Serializable

/**
 * 码流清晰度：名称、分辨率（imageSize）、是否主码流
 */
data class StreamClarity(
    var name: String = "",
    var imageSize: Int = 0,
    var isMainStream: Boolean = false
) : Serializable
