/*
 * Runs a callback on the main thread after a delay, either once or repeatedly. A java.util.Timer
 * fires on its own thread and posts each tick to a main-looper Handler. start cancels any earlier
 * timer, then calls onStart synchronously before scheduling.
 */
package com.lc.lib.helper

import android.os.Handler
import android.os.Looper

import java.util.Timer
import java.util.TimerTask

class RepeatingTimer(
    private val delay: Long,
    private val callback: RepeatingTimer.Callback?,
    private val period: Long = 0
) {
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var timer: Timer? = null
    private var task: TimerTask? = null

    fun cancel() {
        stopTimer()
        // Also drops ticks already posted but not yet run, which stopTimer alone leaves queued.
        handler.removeCallbacksAndMessages(null)
    }

    fun start() {
        stopTimer()
        // A cancelled Timer cannot schedule again, so each start creates a new one.
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                handler.post {
                    callback?.onTick()
                }
            }
        }
        task = timerTask
        callback?.onStart()
        // a non-positive period runs the task only once
        if (period <= 0) {
            timer?.schedule(timerTask, delay)
        } else {
            timer?.schedule(timerTask, delay, period)
        }
    }

    fun stopTimer() {
        timer?.cancel()
        timer = null
        task?.cancel()
        task = null
    }

    interface Callback {
        fun onTick()

        fun onStart()
    }
}
