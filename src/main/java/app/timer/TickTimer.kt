package app.timer

import android.os.Handler
import android.os.Looper

/**
 * 每秒在主线程回调一次，参数为自 start 起经过的秒数
 */
class TickTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: ((Int) -> Unit)? = null
    private var seconds = 0
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            seconds++
            listener?.invoke(seconds)
            handler.postDelayed(this, 1000L)
        }
    }

    fun setOnTimeTickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /**
     * Starts counting from zero; a running timer is restarted.
     */
    fun start() {
        stop()
        seconds = 0
        running = true
        handler.postDelayed(tick, 1000L)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }
}
