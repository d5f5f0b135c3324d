package com.mm.lc.media.preview.ui

import android.os.Handler
import android.os.Looper

/**
 * 面板点击间隔检查：点击后的延时任务挂在主线程上，页面暂停时取消，销毁时清空
 */
class ClickIntervalChecker {
    private val handler = Handler(Looper.getMainLooper())
    private var lastClickTime = 0L

    /** 取消尚未执行的延时任务，并重新开始计时 */
    fun cancel() {
        handler.removeCallbacksAndMessages(null)
        lastClickTime = 0L
    }

    fun destroy() {
        cancel()
    }
}
