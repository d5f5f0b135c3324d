package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 查询基站（门铃主机）绑定的设备 */
data class QueryBaseStationBindDeviceInfoRequest(
    var deviceId: String,
    var productId: String
) : BaseRequest("iot.manager.QueryBaseStationBindDeviceInfo")
