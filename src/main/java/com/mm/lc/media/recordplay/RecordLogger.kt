package com.mm.lc.media.recordplay

import android.util.Log

/**
 * 录像播放页日志
 */
object RecordLogger {
    private const val TAG = "RecordPlay"

    @JvmStatic
    val instance: RecordLogger
        get() = this

    @JvmStatic
    fun log(msg: String?) {
        Log.i(TAG, msg ?: "")
    }
}
