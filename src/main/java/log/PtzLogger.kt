package log

import android.util.Log

/**
 * The live page's playback log: debug lines under the "PtzLogger" tag.
 */
class PtzLogger private constructor() {

    fun d(message: String) {
        Log.d(TAG, message)
    }

    companion object {
        private const val TAG = "PtzLogger"
        private val logger = PtzLogger()

        @JvmStatic
        fun getLogger(): PtzLogger = logger
    }
}
