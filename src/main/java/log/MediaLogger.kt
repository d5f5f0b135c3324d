/*
 * Writes media module lines to logcat under the "media" tag, or under a tag given with the line.
 * logger is the object itself.
 */
package log

import android.util.Log

/**
 * 媒体模块日志
 */
object MediaLogger {

    private const val TAG = "media"

    val logger: MediaLogger = this

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
