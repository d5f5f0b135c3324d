package com.mm.lc.media.professional.api

import java.io.Serializable

/**
 * 经 iot.control.transfer 校验设备密码的请求：fields 里只带密码的摘要
 */
data class DevicePasswordCheckRequest(
    val fields: Map<String, String>,
    val productId: String,
    val deviceId: String
) : Serializable
