/*
 * Asks FamilyRolePermission on every call, so the mark follows the current family.
 */
package com.lc.lib.helper

/**
 * 首页卡片的分享标记：当前家庭是别人分享给用户的时，设备名旁显示“来自分享”。
 */
object ShareHelper {
    @JvmStatic
    fun isShareMarkEnabled(): Boolean = FamilyRolePermission.isSharedAccess()
}
