package recording

import android.os.Handler
import android.os.Looper

/**
 * The recording clock of the live page: once started it tells its listener, every second on the main
 * thread, how many seconds have passed since the start; stop ends it, and a new start counts from 0.
 */
class RecordMapper(private val listener: TimeListener) {

    interface TimeListener {
        fun onTick(time: Long)
    }

    /** The listener under the name the talk bar gives it. */
    interface TimeCallback : TimeListener

    private val handler = Handler(Looper.getMainLooper())
    private var seconds = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            listener.onTick(seconds)
            seconds++
            handler.postDelayed(this, 1000L)
        }
    }

    fun start() {
        stop()
        seconds = 0
        running = true
        handler.post(tick)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }
}
