package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * 下发给设备的配网服务器地址（regserver/conf）
 */
data class ConfEntity(
    var addr: String = "",
    var port: Int = 0,
    var token: String? = null,
    var language: String? = null
) : Serializable
