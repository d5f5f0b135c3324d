package com.media.lcmediauicomponent.bus_package

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import java.util.Locale

/**
 * The recording badge over a player: while a local recording runs it shows the time recorded
 * ("REC 00:05"), counting each second; a tap on it runs the click action (stopping the recording).
 */
class BusController() {
    private val handler = Handler(Looper.getMainLooper())
    private var badge: TextView? = null
    private var startedAt = 0L
    private var onClickAction: (() -> Unit)? = null
    private val tick = object : Runnable {
        override fun run() {
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
            badge?.text = String.format(Locale.US, "REC %02d:%02d", seconds / 60, seconds % 60)
            handler.postDelayed(this, 1000L)
        }
    }

    private var isActive: () -> Boolean = { true }
    private var device: String? = null

    /** A device's lock bus: a bound view acts only while the device is bound and isActive says so (the player plays). */
    constructor(isActive: () -> Boolean) : this() {
        this.isActive = isActive
    }

    fun bindDevice(pid: String?, did: String, cid: Int) {
        device = "${pid}_${did}_$cid"
    }

    /** Touches on the view are held back while the bus is not active. */
    fun bindView(view: View) {
        view.setOnTouchListener { _, _ -> device == null || !isActive() }
    }

    fun setOnClickAction(action: () -> Unit) {
        onClickAction = action
    }

    fun attach(view: TextView) {
        badge = view
        view.setOnClickListener { onClickAction?.invoke() }
    }

    /** The video call page's names: a tap on the bound badge reaches the listener with the badge. */
    fun setOnClickListener(listener: (View) -> Unit) = setOnClickAction { badge?.let(listener) }

    fun bind(view: TextView) = attach(view)

    fun start() {
        handler.removeCallbacks(tick)
        startedAt = SystemClock.elapsedRealtime()
        badge?.visibility = View.VISIBLE
        tick.run()
    }

    fun stop() {
        handler.removeCallbacks(tick)
        badge?.visibility = View.GONE
    }

    fun release() {
        stop()
        badge?.setOnClickListener(null)
        badge = null
    }
}
