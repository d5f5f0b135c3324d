package com.mm.lc.baseplaymodule.helper

import com.lc.device.helper.BasicDeviceHelper

/**
 * 通道唯一标识（与通道缓存的 key 相同）
 */
object InfoUUIDHelper {

    @JvmStatic
    fun getInfoUUID(deviceId: String, channelId: String, productId: String?): String =
        BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId)
}

/**
 * 由设备、通道、产品 id 得出通道唯一标识（参数顺序与 InfoUUIDHelper.getInfoUUID 相同）
 */
fun buildChannelUuid(deviceId: String?, channelId: String?, productId: String?): String =
    BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId)
