package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import com.mm.android.iotdeviceadd.base.BaseRequest

/**
 * 免鉴权透传请求：把 content 发往设备的 url 接口
 */
@JsonClass(generateAdapter = true)
data class NoAuthTransferRequest(
    var productId: String,
    var deviceId: String?,
    var url: String,
    var content: Map<String, String>
) : BaseRequest("iot.control.transfer")
