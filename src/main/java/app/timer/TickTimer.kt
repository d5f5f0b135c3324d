/*
 * Calls a listener on the main thread every interval milliseconds with the whole seconds since
 * start(). Time is counted by adding interval each tick, not by reading a clock.
 */
package app.timer

import android.os.Handler
import android.os.Looper

/**
 * 每隔 interval 毫秒在主线程回调一次，参数为自 start 起经过的秒数；满 totalTime 毫秒（或不重复时第一次回调后）停止
 */
class TickTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: ((Int) -> Unit)? = null
    private var elapsed = 0L
    private var running = false
    private var repeat = true
    private var interval = 1000L
    private var totalTime = Long.MAX_VALUE

    private val tick = object : Runnable {
        override fun run() {
            // A tick already dequeued when stop() runs does nothing.
            if (!running) return
            elapsed += interval
            // Integer division: with interval 400, the ticks report 0, 0, 1, 1, 2.
            listener?.invoke((elapsed / 1000).toInt())
            // With interval 1000 and totalTime 3000, the listener gets 1, 2 and 3, and then the
            // timer stops.
            if (repeat && elapsed < totalTime) {
                handler.postDelayed(this, interval)
            } else {
                running = false
            }
        }
    }

    fun setOnTimeTickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /**
     * Starts counting from zero; a running timer is restarted.
     */
    fun start(repeat: Boolean, interval: Long, totalTime: Long) {
        // Removes any pending tick of the previous run, so two runs never tick together.
        stop()
        this.repeat = repeat
        this.interval = interval
        this.totalTime = totalTime
        elapsed = 0
        running = true
        handler.postDelayed(tick, interval)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }
}
