package logging

import android.util.Log

/**
 * The push and message module's log, under the tag "Log2". log also takes a format with its
 * arguments, as String.format does.
 */
class PushLog private constructor() : Logger(TAG) {

    fun log(format: String?, vararg args: Any?) {
        Log.i(TAG, if (args.isEmpty()) format.toString() else String.format(format.toString(), *args))
    }

    companion object {
        private const val TAG = "Log2"

        @JvmField
        val instance = PushLog()

        @JvmField
        val logger = instance

        fun debug(msg: String?) {
            instance.debug(msg)
        }
    }
}
