package com.lc.lib.helper

import com.lc.lib.entity.HomeDeviceInfo

/**
 * 首页设备的配件与通道 ID 列表（按设备中的顺序）。
 */
object ActivityHelper {

    @JvmStatic
    fun getApIds(device: HomeDeviceInfo): MutableList<String> =
        device.apList.orEmpty().mapNotNull { it?.apId }.toMutableList()

    @JvmStatic
    fun getChannelIds(device: HomeDeviceInfo): MutableList<String> =
        device.channelList.orEmpty().mapNotNull { it?.channelId }.toMutableList()
}
