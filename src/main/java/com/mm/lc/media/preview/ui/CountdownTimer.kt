/*
 * Runs a countdown on a DelayedAction: the begin callback reports the starting count, each tick
 * lowers remaining by one and reports it, and a tick that finds zero stops the timer and reports
 * the end.
 */
package com.mm.lc.media.preview.ui

import com.mm.lc.baseplaymodule.helper.DelayedAction

/**
 * Counts whole seconds down to zero and reports start, each tick and the end to the listener.
 */
class CountdownTimer(
        private val delayMs: Long = 1000,
        private val periodMs: Long = 1000
) {

    private var timer: DelayedAction? = null
    private var remaining: Int = 0
    private var listener: Listener? = null

    fun release() {
        timer?.release()
        timer = null
        listener = null
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun start(initialSeconds: Int) {
        // Stopping first means a restart replaces the earlier timer instead of adding a second
        // one.
        stop()
        // Zero or fewer seconds finish at once, with no timer and no onStart.
        if (initialSeconds <= 0) {
            listener?.onFinish()
            return
        }
        remaining = initialSeconds
        timer = DelayedAction(delayMs, object : DelayedAction.DelayedCallback {
            override fun begin() {
                listener?.onStart(remaining)
            }

            override fun tick() {
                // For start(2) the listener gets onStart(2), onTick(1), onTick(0), then onFinish
                // on the next tick.
                if (remaining > 0) {
                    remaining--
                    listener?.onTick(remaining)
                } else {
                    stop()
                    listener?.onFinish()
                }
            }
        }, periodMs).also {
            it.start()
        }
    }

    fun stop() {
        timer?.stop()
        timer = null
    }

    interface Listener {
        fun onStart(remainingSeconds: Int)
        fun onTick(remainingSeconds: Int)
        fun onFinish()
    }

}
