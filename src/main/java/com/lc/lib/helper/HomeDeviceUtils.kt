/*
 * Small helpers for home devices: device keys, the user's stored default group, and a device's
 * channel and gateway ids. The user id comes from UserSession.
 */
package com.lc.lib.helper

import app.host.UserSession
import appcontext.AppContextHolder
import com.lc.lib.entity.HomeDeviceInfo
import storage.PreferenceStore

/**
 * 首页设备列表的小工具：设备键、默认分组判断、设备的通道与配件 ID。
 */
object HomeDeviceUtils {

    fun generateHomeDeviceKey(productId: String?, deviceId: String?): String =
        DeviceNavigator.getHomeDeviceKey(productId, deviceId)

    /** 默认分组：当前用户存下的默认分组，未存时为 -1（全部） */
    fun isDefaultGroup(groupId: Long): Boolean {
        val userId = UserSession.getInstance().getUserId()
        // The preference key is per user; with nothing stored the value is -1, so group -1 counts
        // as default.
        return groupId == PreferenceStore.getInstance(AppContextHolder.getContext()).getLong("default_group_$userId", -1L)
    }

    /**
     * A null channel list gives an empty list, and channels with a null id are dropped.
     */
    fun getChannelIds(device: HomeDeviceInfo): MutableList<String> =
        device.channelList.orEmpty().mapNotNull { it.channelId }.toMutableList()

    fun getApIds(device: HomeDeviceInfo): MutableList<String> =
        device.apList.orEmpty().mapNotNull { it.apId }.toMutableList()
}
