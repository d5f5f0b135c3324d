package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 * 请求实时数据流服务官网+IOT用的接口
 */
data class IOTLiveServiceRequest(val deviceId: String, val channelId: String, val productId: String, val sourceFrom: String): Serializable
