package com.lc.lib.entity

import java.io.Serializable

/**
 * 有固件可升级的一台设备：产品 ID、序列号、名称与图标。
 */
data class UpdateDeviceInfo(
    var productId: String? = null,
    var deviceId: String? = null,
    var name: String? = null,
    var icon: String? = null
) : Serializable
