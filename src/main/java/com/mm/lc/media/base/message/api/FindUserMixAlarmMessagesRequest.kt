package com.mm.lc.media.base.message.api

import java.io.Serializable

/**
 * Query of the user's mixed alarm list: the channels asked for, the time window and the page.
 */
data class FindUserMixAlarmMessagesRequest(
    var productId: String? = null,
    var deviceId: String? = null,
    var channelIds: List<String>? = null,
    var beginTime: String? = null,
    var endTime: String? = null,
    var count: Int? = null,
    var nextId: String? = null
) : Serializable
