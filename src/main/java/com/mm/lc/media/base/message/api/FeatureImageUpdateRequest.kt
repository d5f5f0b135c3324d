package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * Replaces the library images imageIdList of member featureId with the alarm's pictures.
 */
data class FeatureImageUpdateRequest(
    var imageIdList: MutableList<Long>?,
    var featureUrlList: MutableList<String>?,
    var featureId: Long?,
    var productId: String?,
    var deviceId: String?,
    var alarmId: String?,
    var channelId: String?
) : Serializable
