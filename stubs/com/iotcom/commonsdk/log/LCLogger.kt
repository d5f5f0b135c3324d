// Stand-in for the maker's common SDK logger (not served): writes to the Android log.
package com.iotcom.commonsdk.log

import android.util.Log

object LCLogger {
    /** Messages are written at this level and above (0 writes all). */
    @JvmStatic
    var logLevel = 0
        private set

    @JvmStatic
    var extendLogLevel = 0
        private set

    /** The file the SDK would also write to; the Android log is written either way. */
    @JvmStatic
    var logFile: String? = null
        private set

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.orEmpty())
    }

    @JvmStatic
    fun setLogLevel(level: Int, tag: String?) {
        logLevel = level
    }

    @JvmStatic
    fun setExtendLogLevel(level: Int) {
        extendLogLevel = level
    }

    @JvmStatic
    fun setLogFile(path: String?, minutesPerTime: Int, totalSize: Int) {
        logFile = path
    }
}
