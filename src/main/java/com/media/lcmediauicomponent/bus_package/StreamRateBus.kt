package com.media.lcmediauicomponent.bus_package

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import java.util.Locale

/**
 * The stream rate over a player (portrait and landscape views alike): the bytes the player reports
 * (update) are summed and, once a second, shown on every bound view as KB/s.
 */
class StreamRateBus {
    private val handler = Handler(Looper.getMainLooper())
    private val views = ArrayList<TextView>()
    private var bytes = 0L
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            val text = String.format(Locale.US, "%.0fKB/s", bytes / 1024f)
            bytes = 0L
            views.forEach { it.text = text }
            handler.postDelayed(this, 1000L)
        }
    }

    fun bindView(view: TextView) {
        if (!views.contains(view)) {
            views.add(view)
        }
    }

    fun update(len: Int) {
        bytes += len
        if (!running) {
            running = true
            handler.postDelayed(tick, 1000L)
        }
    }

    fun release() {
        handler.removeCallbacks(tick)
        running = false
        views.clear()
    }
}
