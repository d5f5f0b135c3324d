package com.mm.lc.media.base.message.protocol.param

import java.io.Serializable

/**
 * Opens the AI message search of a channel; time is the alarm time in epoch milliseconds.
 */
class GoToAiSearchMessageParam : Serializable {
    var productId: String? = null
    var deviceId: String? = null
    var channelId: String? = null
    var time: String? = null
}
