package com.media.lcmediauicomponent.entity

/**
 * The device channel a function-bar package acts on, and whether it may act (false while the
 * channel is offline).
 */
class DeviceBaseInfo {
    var deviceId: String? = null
    var productId: String? = null
    var channelId: Int = 0
    var isEnable: Boolean = true
}
