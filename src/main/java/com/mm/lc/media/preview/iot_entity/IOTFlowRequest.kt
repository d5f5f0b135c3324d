package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

/**
 * productId(物模型中的产品名称)
 * deviceId(设备的唯一标识)
 * channelId:通道id
 * multiView:多目设备类型
 * supportSecurityReport:是否是支持睿智安防服务的设备
 * supportSecurityBriefing:是否是支持安全简报的设备
 */
data class IOTFlowRequest(val deviceId:String, val channelId:String, val productId:String, val nvrProductId:String, val nvrDeviceId:String,
                          val multiView:String, val supportSecurityReport: Boolean,
                          val supportSecurityBriefing: Boolean):Serializable
