/*
 * Sends alarm-message logging to Android logcat through one shared tagged logger, which writes a
 * null message as empty text.
 */
package app.alarm.log

import android.util.Log

/**
 * 告警消息模块的日志：logger 按级别写入 logcat（标签 "AlarmMessage"），log 为 info 级别的简写。
 */
object LogHolder {

    class AlarmLogger(private val tag: String) {
        fun debug(msg: String?) {
            // A null message is written as an empty line rather than passed on as null.
            Log.d(tag, msg.orEmpty())
        }

        fun info(msg: String?) {
            Log.i(tag, msg.orEmpty())
        }

        fun warn(msg: String?) {
            Log.w(tag, msg.orEmpty())
        }
    }

    @JvmField
    val logger = AlarmLogger("AlarmMessage")

    fun log(msg: String?) {
        logger.info(msg)
    }
}
