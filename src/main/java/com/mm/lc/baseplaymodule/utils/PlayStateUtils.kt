/*
 * Holds process-wide play page state in a singleton. shareMode is set directly, read through
 * isShareMode and cleared by reset. The offline toast does not depend on it.
 */
package com.mm.lc.baseplaymodule.utils

import android.content.Context
import android.widget.Toast
import app.media.MediaChannel
import com.mm.lc.media.preview.R

/**
 * 播放页的共享状态：是否以分享链接打开（分享模式），以及设备离线的提示。
 */
object PlayStateUtils {
    @JvmStatic
    var shareMode = false

    @JvmStatic
    fun isShareMode(): Boolean = shareMode

    @JvmStatic
    fun reset() {
        shareMode = false
    }

    /** 通道离线时提示 */
    @JvmStatic
    fun showOfflineView(channel: MediaChannel?, context: Context) {
        // A null channel shows nothing.
        if (channel != null && !channel.isOnline()) {
            Toast.makeText(context, R.string.play_module_device_offline_tips, Toast.LENGTH_SHORT).show()
        }
    }
}
