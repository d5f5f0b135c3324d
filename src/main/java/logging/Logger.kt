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

    /** An info line made from a format and its arguments (String.format). */
    fun info(format: String?, vararg args: Any?) {
        Log.i(tag, String.format(format.toString(), *args))
    }

    /** A line at the given android.util.Log priority under the given tag. */
    fun log(priority: Int, tag: String?, msg: String?) {
        Log.println(priority, tag ?: this.tag, msg.toString())
    }

    fun i(msg: String?) = info(msg)

    fun debug(msg: String?) {
        Log.d(tag, msg.toString())
    }

    fun d(msg: String?) = debug(msg)

    /** A debug line made from a format and its arguments (String.format). */
    fun debug(format: String?, vararg args: Any?) {
        Log.d(tag, String.format(format.toString(), *args))
    }

    open fun verbose(msg: String?) {
        Log.v(tag, msg.toString())
    }

    fun verbose(format: String?, vararg args: Any?) {
        Log.v(tag, String.format(format.toString(), *args))
    }

    fun warn(msg: String?) {
        Log.w(tag, msg.toString())
    }

    fun error(msg: String?) {
        Log.e(tag, msg.toString())
    }

    fun error(throwable: Throwable?) {
        Log.e(tag, throwable.toString(), throwable)
    }

    /** An error line made from a format and its arguments (String.format). */
    fun error(format: String?, vararg args: Any?) {
        Log.e(tag, String.format(format.toString(), *args))
    }

    fun e(msg: String?) = error(msg)

    fun e(msg: String?, throwable: Throwable?) {
        Log.e(tag, msg.toString(), throwable)
    }

    companion object {
        @JvmField
        val instance = Logger("Logger")

        @JvmField
        val MAIN = Logger("Main")

        @JvmField
        val RENDER = Logger("Render")

        @JvmField
        val render = RENDER

        @JvmField
        val action = Logger("Action")

        @JvmField
        val timing = Logger("Timing")

        @JvmField
        val requestTiming = Logger("RequestTiming")

        @JvmField
        val db = Logger("Db")

        @JvmField
        val printer = Logger("Printer")

        fun get(tag: String): Logger = Logger(tag)

        fun log(msg: String?) = instance.log(msg)

        @JvmStatic
        fun log(tag: String?, msg: String?) {
            Log.i(tag, msg.toString())
        }

        fun log(priority: Int, tag: String?, msg: String?) = instance.log(priority, tag, msg)

        @JvmStatic
        fun info(tag: String?, msg: String?) {
            Log.i(tag, msg.toString())
        }

        fun info(msg: String?) = instance.info(msg)

        @JvmStatic
        fun debug(tag: String?, msg: String?) {
            Log.d(tag, msg.toString())
        }

        fun debug(msg: String?) = instance.debug(msg)

        @JvmStatic
        fun d(tag: String?, msg: String?) = debug(tag, msg)

        fun d(msg: String?) = instance.debug(msg)

        @JvmStatic
        fun error(tag: String?, msg: String?) {
            Log.e(tag, msg.toString())
        }

        fun error(tag: String?, msg: String?, throwable: Throwable?) {
            Log.e(tag, msg.toString(), throwable)
        }

        fun error(msg: String?) = instance.error(msg)

        /** Logs the parts joined by spaces. */
        @JvmStatic
        fun logParts(tag: String?, vararg parts: Any?) = log(tag, parts.joinToString(" "))

        fun print(tag: String?, msg: String?) = log(tag, msg)
    }
}
