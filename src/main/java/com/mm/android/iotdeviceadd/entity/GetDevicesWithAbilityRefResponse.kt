package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** 具备能力的设备（如可无感配网的路由器），insensitiveSupport 为 support 时可无感配网 */
data class GetDevicesWithAbilityRefResponse(
    var insensitiveSupport: String? = null,
    var devices: List<RouterDevice> = emptyList()
) : Serializable
