package com.mm.lc.baseplaymodule.helper

import com.lc.device.helper.BasicDeviceHelper

/**
 * 通道在缓存中的键。
 */
object ChannelKeyHelper {

    /** 产品、设备与通道号组成的通道 UUID（ChannelCache 以它为键）。 */
    @JvmStatic
    fun buildChannelKey(deviceId: String, channelId: String, productId: String?): String =
        BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId)
}
