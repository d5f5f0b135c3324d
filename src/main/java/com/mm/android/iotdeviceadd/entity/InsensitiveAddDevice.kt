package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * 路由器发现的、可无感添加的设备
 */
data class InsensitiveAddDevice(
    var name: String = "",
    var deviceId: String = "",
    var icon: String? = null
) : Serializable
