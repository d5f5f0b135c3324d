/*
 * Record module log under one fixed tag, with null messages written as empty strings; logger
 * returns this object, so calls through it are the same calls.
 */
package logging

import android.util.Log

/**
 * 录像模块日志，统一使用 "RecordLog" 标签输出
 */
object RecordLog {
    private const val TAG = "RecordLog"

    @JvmStatic
    val logger: RecordLog
        get() = this

    @JvmStatic
    fun debug(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    @JvmStatic
    fun info(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    @JvmStatic
    fun log(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    @JvmStatic
    fun warn(msg: String?) {
        Log.w(TAG, msg ?: "")
    }
}
