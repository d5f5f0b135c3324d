package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 查询无感发现的设备的信息 */
data class QueryNonInductiveDevicesInfo(
    var devices: List<NonInductiveDeviceRequest>
) : BaseRequest("iot.manager.QueryNonInductiveDevicesInfo")
