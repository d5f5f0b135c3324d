package com.mm.lc.media.base.message.bean

import java.io.Serializable

/**
 * Parameters for the RN person-mark pages: the alarm's channel and message, its pictures (each
 * URL Base64 encoded) and where the page was opened from.
 */
data class PersonMarkEditParam(
    var deviceId: String?,
    var productId: String?,
    var channelId: String?,
    var messageId: String?,
    var picUrls: List<String>?,
    var from: String? = null
) : Serializable
