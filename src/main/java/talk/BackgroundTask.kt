/*
 * Gives one shared logger that writes info lines under the LCMediaCall tag, putting the caller's
 * tag in front when one is given.
 */
package talk

import android.util.Log

/** 通话模块的日志 */
object BackgroundTask {
    private val logger = TalkLogger()

    @JvmStatic
    fun logger(): TalkLogger = logger

    class TalkLogger {
        fun info(message: String) {
            Log.i("LCMediaCall", message)
        }

        fun info(tag: String, message: String) {
            Log.i("LCMediaCall", "$tag $message")
        }
    }
}
