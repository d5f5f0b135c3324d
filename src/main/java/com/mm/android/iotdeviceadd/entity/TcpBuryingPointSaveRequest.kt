package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 记录 TCP 配网的埋点数据 */
data class TcpBuryingPointSaveRequest(
    var productId: String,
    var deviceId: String,
    var configurationMaterials: String
) : BaseRequest("iot.manager.TcpBuryingPointSave")
