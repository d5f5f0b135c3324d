/*
 * A main-looper handler reposts one tick every second, each reporting the elapsed real time since
 * start. Calling start again clears the pending tick and resets the base, so timing restarts.
 */
package timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** 通话计时：start 后每秒回调一次已通话的毫秒数，stop/cancel 停止 */
class RecordMapper(private val callback: Callback) {

    interface Callback {
        fun onTick(time: Long)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var startedAt = 0L
    private val tick = object : Runnable {
        override fun run() {
            callback.onTick(SystemClock.elapsedRealtime() - startedAt)
            handler.postDelayed(this, 1000L)
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        startedAt = SystemClock.elapsedRealtime()
        // The first tick runs at once on the calling thread and reports about 0 ms.
        tick.run()
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    fun cancel() = stop()
}
