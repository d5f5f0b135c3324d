package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * Adds the alarm's pictures to the library member featureId.
 */
data class FeatureImageAddRequest(
    var featureId: Long?,
    var featureUrlList: MutableList<String>?,
    var productId: String?,
    var deviceId: String?,
    var alarmId: String?,
    var channelId: String?
) : Serializable
