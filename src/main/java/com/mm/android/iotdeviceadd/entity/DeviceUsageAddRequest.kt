package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 记录设备的使用场景（及子场景） */
data class DeviceUsageAddRequest(
    var productId: String,
    var deviceId: String,
    var usageKey: String,
    var usageModeKey: String?
) : BaseRequest("iot.manager.DeviceUsageAdd")
