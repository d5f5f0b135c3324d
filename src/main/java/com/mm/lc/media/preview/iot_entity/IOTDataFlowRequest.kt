package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 * productId(物模型中的产品名称)
 * deviceId(设备的唯一标识)
 */
data class IOTDataFlowRequest(val deviceId: String, val productId: String): Serializable
