package util

import android.os.Handler
import android.os.Looper

/**
 * Runs work on a given handler's thread.
 */
object HandlerUtil {
    /** Runs the action at once when already on the handler's thread, else posts it there. */
    fun runOnHandler(handler: Handler, action: () -> Unit) {
        if (Looper.myLooper() == handler.looper) {
            action()
        } else {
            handler.post(action)
        }
    }

    /** Always posts the action to the handler, to run later on its thread. */
    fun post(handler: Handler, action: () -> Unit) {
        handler.post(action)
    }
}
