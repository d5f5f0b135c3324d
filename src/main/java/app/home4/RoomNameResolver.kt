/*
 * Turns a room key into display text: four fixed auto-group keys become localized strings, and
 * null becomes an empty string.
 */
package app.home4

import android.content.Context
import com.mm.android.devicehomemodule.R

/**
 * 按房间 key 解析显示名称（自动分组 key 返回本地化名称，其余 key 原样返回）
 */
object RoomNameResolver {

    @JvmStatic
    fun resolveRoomName(context: Context, roomNameKey: String?): String {
        if (roomNameKey == null) return ""
        // Matching is exact and case-sensitive, so "Camera" is returned unchanged while "camera"
        // is localized.
        return when (roomNameKey) {
            "camera"   -> context.getString(R.string.home_manage_group_management_auto_group_camera)       // 摄像头
            "gateway"  -> context.getString(R.string.home_manage_group_management_auto_group_hub)          // 网关
            "lighting" -> context.getString(R.string.home_manage_group_management_auto_group_lighting)     // 灯光
            "doorway"  -> context.getString(R.string.home_manage_group_management_auto_group_doorbell_lock) // 门口
            else       -> roomNameKey  // 其余 key 直接原样显示
        }
    }
}
