package com.lc.lib.helper

/**
 * 首页设备的公共入口：设备键与分组键的生成与解析。
 * 设备键为 "产品ID$序列号"；分组键为 "家庭ID$分组ID"，无家庭时只有分组 ID（见 KeyFormatter）。
 */
object DeviceNavigator {

    @JvmStatic
    fun getHomeDeviceKey(productId: String?, deviceId: String?): String =
        KeyFormatter.getDeviceKey(productId ?: "", deviceId ?: "")

    @JvmStatic
    fun generateHomeDeviceKey(productId: String?, deviceId: String?): String = getHomeDeviceKey(productId, deviceId)

    /** 从分组键取分组 ID，解析失败时为 -1 */
    @JvmStatic
    fun getHomeDeviceGroupId(groupKey: String): Long =
        groupKey.substringAfterLast('$').toLongOrNull() ?: -1L

    /** 从分组键取家庭 ID，无家庭时为空串 */
    @JvmStatic
    fun getHomeDeviceFamilyId(groupKey: String): String =
        if (groupKey.contains('$')) groupKey.substringBeforeLast('$') else ""
}
