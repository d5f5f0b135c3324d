package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * 下发给设备的 Wi-Fi 信息（wireless/wifi/set）
 */
data class WifiInfoEntity(
    var ssid: String,
    var pwd: String,
    var requestId: String? = null,
    var sessionId: String? = null,
    var deviceID: String? = null
) : Serializable
