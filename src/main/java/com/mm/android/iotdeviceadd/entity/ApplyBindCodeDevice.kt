package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** 申请绑定码的一台设备 */
data class ApplyBindCodeDevice(
    var productId: String,
    var deviceId: String
) : Serializable
