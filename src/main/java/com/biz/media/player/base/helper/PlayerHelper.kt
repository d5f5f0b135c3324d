/*
 * Sets FLAG_KEEP_SCREEN_ON on the given activity's window; this object has no call that clears it.
 */
package com.biz.media.player.base.helper

import android.app.Activity
import android.view.WindowManager

/**
 * 播放页的窗口设置：页面在播放期间保持屏幕常亮。
 */
object PlayerHelper {

    @JvmStatic
    fun attach(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
