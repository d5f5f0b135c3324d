/*
 * Turns a device id, channel id and product id into the channel's unique id through
 * BasicDeviceHelper.getChannelUUID, which takes the product id first. Every entry point here
 * passes the three values in that same order, so all of them give the same id for the same device,
 * channel and product.
 */
package com.mm.lc.baseplaymodule.helper

import com.lc.device.helper.BasicDeviceHelper

/**
 * 通道唯一标识（与通道缓存的 key 相同）
 */
object InfoUUIDHelper {

    @JvmStatic
    fun getInfoUUID(deviceId: String, channelId: String, productId: String?): String =
        BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId)

    /**
     * Same result as getInfoUUID, under another name.
     */
    @JvmStatic
    fun buildChannelUuid(deviceId: String, channelId: String, productId: String?): String =
        getInfoUUID(deviceId, channelId, productId)
}

/** 通道唯一标识的工具，调用方的另一名称 */
typealias ChannelUuidHelper = InfoUUIDHelper

/**
 * 由设备、通道、产品 id 得出通道唯一标识（参数顺序与 InfoUUIDHelper.getInfoUUID 相同）
 */
fun buildChannelUuid(deviceId: String?, channelId: String?, productId: String?): String =
    BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId)

/** 录像所在通道的唯一标识（播放前由录像的设备、通道、产品 id 得出） */
fun initChannelUuid(deviceId: String?, channelId: String?, productId: String?): String =
    buildChannelUuid(deviceId, channelId, productId)
