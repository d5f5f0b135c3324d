/*
 * Writes message page lines to logcat at info level under one fixed tag.
 */
package logging

import android.util.Log

/**
 * 消息页日志。
 */
object MessageLogger {
    private const val TAG = "MessageLogger"

    fun info(message: String) {
        Log.i(TAG, message)
    }
}
