package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 修改设备名称 */
data class ModifyDeviceNameRequest(
    var productId: String,
    var deviceId: String,
    var name: String
) : BaseRequest("iot.manager.ModifyDeviceName")
