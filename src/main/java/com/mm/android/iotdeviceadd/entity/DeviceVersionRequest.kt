package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 查询设备版本 */
data class DeviceVersionRequest(
    var productId: String,
    var deviceId: String
) : BaseRequest("iot.manager.GetDeviceVersion")
