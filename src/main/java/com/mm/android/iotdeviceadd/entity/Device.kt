package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** 家庭间转移的一台设备 */
data class Device(
    var productId: String,
    var deviceId: String
) : Serializable
