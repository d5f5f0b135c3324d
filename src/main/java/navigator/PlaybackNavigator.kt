/*
 * A plugin with two ways into multi-view preview: by a group's devices, or by an explicit list of
 * channel ids.
 */
package navigator

import android.app.Activity
import app.lifecycle.Plugin

/**
 * 打开多画面预览列表：一个分组的设备，或给定的通道。
 */
interface PlaybackNavigator : Plugin {
    fun openGroupPreview(activity: Activity, groupId: Long, familyId: String, catalog: String?)

    fun openPreviewList(activity: Activity, selectedUUID: String?, playUUIDs: ArrayList<String>?, showNoAuthDevice: Boolean?)
}
