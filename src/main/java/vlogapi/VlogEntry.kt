/*
 * Declares setup with a nullable context, and opening the vlog for one device channel.
 */
package vlogapi

import android.app.Activity
import android.content.Context

/**
 * 视频日志（vlog）入口
 */
interface VlogEntry {
    fun init(context: Context?)

    fun openVlog(from: Activity, pid: String, deviceId: String, channelId: String)
}
