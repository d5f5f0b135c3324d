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
