package logging

import android.util.Log

/**
 * A named log: every level writes to logcat under the logger's tag, or under a tag given with the
 * message. The companion logs under a shared tag.
 */
open class Logger(private val tag: String) {

    fun getDefault(): Logger = this

    fun log(msg: String?) {
        Log.i(tag, msg.toString())
    }

    fun info(msg: String?) {
        Log.i(tag, msg.toString())
    }

    fun info(tag: String?, msg: String?) {
        Log.i(tag, msg.toString())
    }

    fun i(msg: String?) = info(msg)

    fun i(tag: String?, msg: String?) = info(tag, msg)

    fun debug(msg: String?) {
        Log.d(tag, msg.toString())
    }

    fun debug(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    fun d(msg: String?) = debug(msg)

    fun d(tag: String?, msg: String?) = debug(tag, msg)

    fun error(msg: String?) {
        Log.e(tag, msg.toString())
    }

    fun error(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }

    fun e(tag: String?, msg: String?) = error(tag, msg)

    companion object {
        @JvmField
        val instance = Logger("Logger")

        @JvmStatic
        fun get(tag: String): Logger = Logger(tag)

        fun log(msg: String?) = instance.log(msg)

        @JvmStatic
        fun log(tag: String?, msg: String?) {
            Log.i(tag, msg.toString())
        }

        fun info(tag: String?, msg: String?) = instance.info(tag, msg)

        fun debug(tag: String?, msg: String?) = instance.debug(tag, msg)

        fun print(tag: String?, msg: String?) = log(tag, msg)
    }
}
