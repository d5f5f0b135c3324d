package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/**
 * 绑定前查询设备信息；currentBindFlow 为当前绑定流程（如 gotoBind：设备已上线，去绑定）
 */
data class GetIotInfoByBindRequest(
    var productId: String,
    var deviceId: String,
    var currentBindFlow: String = ""
) : BaseRequest("iot.manager.GetDeviceInfoForBind")
