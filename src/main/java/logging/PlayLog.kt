/*
 * Play module log: every line goes to logcat under one fixed tag, and a null message is written as
 * an empty string. Inside this object the nested Logger shadows logging.Logger, and logger and
 * instance are the same shared object.
 */
package logging

import android.util.Log

/**
 * 播放模块日志，统一使用 "PlayLog" 标签输出
 */
object PlayLog {
    private const val TAG = "PlayLog"

    class Logger {
        fun info(msg: String?) {
            Log.i(TAG, msg ?: "")
        }

        fun debug(msg: String?) {
            Log.d(TAG, msg ?: "")
        }

        fun log(msg: String?) {
            Log.i(TAG, msg ?: "")
        }
    }

    @JvmStatic
    val logger = Logger()

    @JvmStatic
    val instance: Logger
        get() = logger

    @JvmStatic
    fun log(msg: String?) = logger.log(msg)

    @JvmStatic
    fun info(msg: String?) = logger.info(msg)

    @JvmStatic
    fun i(msg: String?) = logger.info(msg)

    @JvmStatic
    fun v(msg: String?) {
        // Verbose and error lines go straight to logcat, not through the nested logger.
        Log.v(TAG, msg ?: "")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

    @JvmStatic
    fun error(msg: String?, e: Throwable?) {
        Log.e(TAG, msg ?: "", e)
    }
}
