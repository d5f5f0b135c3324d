/*
 * Singleton that writes messages at info level under the tag RecordPlay; instance and log both
 * return this same object.
 */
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

    /** 调用方也以 log.d 记日志。 */
    @JvmStatic
    val log: RecordLogger
        get() = this

    fun d(msg: String?) = log(msg)

    @JvmStatic
    fun log(msg: String?) {
        // A null message is logged as an empty string.
        Log.i(TAG, msg ?: "")
    }
}
