package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 查询具备某能力（并处于某状态）的设备，可按关联产品 / 设备过滤 */
data class GetDevicesWithAbilityRefRequest(
    var abilityId: String,
    var status: String,
    var refProductId: String,
    var refDeviceId: String
) : BaseRequest("iot.manager.GetDevicesWithAbilityRef")
