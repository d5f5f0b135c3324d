/*
 * Schedules callbacks on a Handler's thread, the main thread by default. The timer either runs a
 * one-shot hide after delay or a repeating tick every period after an initial delay. start fires
 * the show callbacks at once and restarts the timer. pause and resume keep the mode, and release
 * blocks start, resume and tick reposting.
 */
package com.mm.lc.baseplaymodule.helper

import android.os.Handler
import android.os.Looper

/**
 * 延时动作：start 时立即回调 onShow/onStart/begin，delay 毫秒后回调 onHide/onTimeout/onFinish；
 * 传入 period 时改为每隔 period 毫秒回调一次 tick，直到 stop。
 */
class DelayedAction @JvmOverloads constructor(
    private val handler: Handler,
    private val callback: DelayedCallback,
    private val delay: Long = DEFAULT_DELAY,
    private val period: Long = 0
) {

    constructor(delay: Long, callback: DelayedCallback) :
            this(Handler(Looper.getMainLooper()), callback, delay, 0)

    constructor(delay: Long, callback: DelayedCallback, period: Long) :
            this(Handler(Looper.getMainLooper()), callback, delay, period)

    interface DelayedCallback {
        fun onShow() {}
        fun onHide() {}
        fun onStart() {}
        fun onTimeout() {}
        fun onFinish() {}
        fun begin() {}
        fun tick() {}
    }

    /** The call page's name for the show and hide callbacks. */
    interface Callback : DelayedCallback

    private var paused = false
    private var released = false

    /**
     * One run fires the three hide callbacks in this order.
     */
    private val timeoutTask = Runnable {
        callback.onHide()
        callback.onTimeout()
        callback.onFinish()
    }

    private val tickTask = object : Runnable {
        override fun run() {
            callback.tick()
            // Reposts itself while not released; stop or cancel removes the pending post and ends
            // the loop. Example: with delay 0 and period 1000, the first tick comes right away and
            // then one every second.
            if (!released && period > 0) {
                handler.postDelayed(this, period)
            }
        }
    }

    /**
     * 显示并开始计时，已有计时重新开始
     */
    fun start() {
        if (released) return
        // Clearing first keeps a restart from leaving two pending posts.
        cancel()
        paused = false
        callback.onShow()
        callback.onStart()
        callback.begin()
        schedule()
    }

    fun schedule() {
        // With period zero, the one-shot hide runs after delay, which is 3000 ms by default.
        if (period > 0) {
            handler.postDelayed(tickTask, delay)
        } else {
            handler.postDelayed(timeoutTask, delay)
        }
    }

    /**
     * 取消计时，不回调
     */
    fun cancel() {
        handler.removeCallbacks(timeoutTask)
        handler.removeCallbacks(tickTask)
    }

    fun stop() {
        cancel()
    }

    fun reset() {
        cancel()
        schedule()
    }

    fun pause() {
        // Cancels the pending post; resume reschedules the full delay, not the time that was left.
        paused = true
        cancel()
    }

    fun resume() {
        if (paused && !released) {
            paused = false
            schedule()
        }
    }

    fun release() {
        cancel()
        released = true
    }

    /**
     * 立即显示，不再自动隐藏
     */
    fun showNow() {
        cancel()
        callback.onShow()
    }

    /**
     * 延时隐藏
     */
    fun hideDelayed() {
        cancel()
        // Schedules the one-shot hide even when period is set.
        handler.postDelayed(timeoutTask, delay)
    }

    companion object {
        const val DEFAULT_DELAY = 3000L
    }
}
