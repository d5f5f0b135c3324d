package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * Asks for the newest high-risk (or scene-event) alarm of a device's channels after startTime.
 */
data class GetDeviceLatestRiskAlarmMessageRequest(
    var productId: String?,
    var deviceId: String?,
    var channelIds: MutableList<String>?,
    var multiView: String?,
    var startTime: String?,
    var messageCode: String?
) : Serializable
