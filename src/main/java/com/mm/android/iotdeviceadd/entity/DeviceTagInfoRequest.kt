package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 查询设备标签（离线配网时用来生成 RTSP 认证） */
data class DeviceTagInfoRequest(
    var productId: String,
    var deviceId: String
) : BaseRequest("iot.manager.DeviceTagInfo")
