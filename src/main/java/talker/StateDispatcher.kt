package talker

import android.os.Handler
import functions.Action

/**
 * Runs one scheduled action on the handler after its delay; scheduling again or cancel() drops the
 * one still waiting.
 */
class StateDispatcher(private val handler: Handler) {
    private var pending: Runnable? = null

    fun schedule(delayMillis: Long, action: Action<Unit>) {
        cancel()
        val runnable = Runnable {
            pending = null
            action.invoke()
        }
        pending = runnable
        handler.postDelayed(runnable, delayMillis)
    }

    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
