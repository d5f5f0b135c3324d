package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest

/** 查询可与该产品（配件）配对的网关 */
data class GetApPairableGatewayRequest(
    var productId: String
) : BaseRequest("iot.manager.GetApPairableGateway")
