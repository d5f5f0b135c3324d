/*
 * Keeps the page's channel, camera id and screen orientation in mutable fields that the page
 * updates through the setters and onConfigurationChanged; the orientation starts as portrait.
 * setFourSplit passes the fragment's activity and the stored camera id to
 * PlaybackNavigatorImpl.openPreviewList.
 */
package com.mm.lc.media.preview.plugin

import android.content.res.Configuration
import androidx.fragment.app.Fragment
import app.navigation.PlaybackNavigatorImpl
import app.media.MediaChannel

/**
 * 多画面插件：实况页的四分屏。记住页面当前的通道与其通道 uuid（cameraId），
 * 四分屏按钮打开多画面预览列表并选中该通道，横竖屏切换时记下当前方向。
 */
class LiveMutilPlayPlugin(val fragment: Fragment, private var channel: MediaChannel?) {

    private var cameraId: String? = null
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    fun setChannel(channel: MediaChannel?) {
        this.channel = channel
    }

    fun setCameraId(cameraId: String?) {
        this.cameraId = cameraId
    }

    /**
     * 四分屏：打开多画面预览列表（首页的摄像头，无权限的不显示），选中当前通道。传入的是手机是否分屏，
     * 分屏时页面已先把窗口复位；列表照样打开。
     */
    fun setFourSplit(isMultiWindow: Boolean) {
        // No list opens while the fragment has no activity.
        val activity = fragment.activity ?: return
        PlaybackNavigatorImpl().openPreviewList(activity, cameraId, null, false)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        orientation = newConfig.orientation
    }
}
