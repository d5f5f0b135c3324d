/*
 * Helpers for the title of a home device card. One checks permission through FamilyRolePermission,
 * and the other passes the more-options action to DeviceNavigator unchanged.
 */
package com.lc.lib.helper

import androidx.fragment.app.FragmentActivity

/**
 * 首页设备卡片标题的菜单：分享来的设备能否打开，以及“更多”菜单。
 */
object DeviceMenuHelper {

    /** 当前家庭的角色可使用设备功能时，分享来的设备可以打开 */
    @JvmStatic
    fun canOpenSharedDevice(): Boolean = FamilyRolePermission.hasFuncPermission()

    /**
     * Result is DeviceNavigator's, which opens device settings from deviceId, channelId and
     * productId alone.
     */
    @JvmStatic
    fun showMoreOptions(activity: FragmentActivity?, groupId: Long, productId: String?, deviceId: String?, channelId: String?, deviceMode: Int) =
        DeviceNavigator.showMoreOptions(activity, groupId, productId, deviceId, channelId, deviceMode)
}
