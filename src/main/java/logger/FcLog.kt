/*
 * Passes each preview-list debug line on to Logger.log unchanged.
 */
package logger

import logging.Logger

/**
 * 预览列表的日志，经应用日志输出。
 */
object FcLog {
    @JvmStatic
    fun d(message: String) {
        Logger.log(message)
    }
}
