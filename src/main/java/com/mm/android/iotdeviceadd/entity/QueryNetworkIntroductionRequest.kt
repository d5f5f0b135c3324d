package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 按产品与通信方式查询配网指引 */
data class QueryNetworkIntroductionRequest(
    var acceptLanguage: String,
    var productId: String,
    var communicationProtocol: String?,
    var deviceId: String
) : BaseRequest("iot.manager.QueryNetworkIntroduction")
