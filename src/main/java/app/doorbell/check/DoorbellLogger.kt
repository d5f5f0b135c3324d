/*
 * Writes messages to the Android log under one fixed tag, at info or debug level.
 */
package app.doorbell.check

import android.util.Log

/**
 * 门铃相关跳转的日志。
 */
object DoorbellLogger {
    private const val TAG = "Doorbell"

    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }
}
