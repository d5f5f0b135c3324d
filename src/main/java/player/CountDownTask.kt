/*
 * Drives one Runnable on the main looper: it reports the wake-up seconds once a second, then
 * raises the load progress every 100 ms up to 99, where it stops posting. start resets both
 * counters and restarts the chain; cancel only removes pending ticks.
 */
package player

import android.os.Handler
import android.os.Looper

/**
 * 播放窗口的加载计时。start 时若设备正在唤醒，先按秒倒数唤醒时间，之后加载进度每 100ms 加 1，
 * 停在 99% 等待出流；cancel 停止计时。回调都在主线程。
 */
class CountDownTask(private val listener: CountDownListener) {

    /**
     * 两组回调名指同一件事（各窗口的实现只覆写其中一组）：
     * 唤醒剩余秒数 onWaking / onSleepCountDown，加载进度 onCountDown / onProgress。
     */
    interface CountDownListener {
        fun onWaking(sleepCount: Int) {}
        fun onSleepCountDown(sleepCount: Int) {}
        fun onCountDown(progress: Int) {}
        fun onProgress(extraLoadTime: Int) {}
    }

    private val handler = Handler(Looper.getMainLooper())
    private var sleepCount = 0
    private var progress = 0

    /**
     * Both listener groups get each value, and the sleep branch returns, so progress starts only
     * once sleepCount is 0. Example: start(2) reports 2 at 0 ms, 1 at 1000 ms, progress 1 at 2000
     * ms, 2 at 2100 ms, and 99 at 11800 ms.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (sleepCount > 0) {
                listener.onWaking(sleepCount)
                listener.onSleepCountDown(sleepCount)
                sleepCount--
                handler.postDelayed(this, SLEEP_STEP_MS)
                return
            }
            if (progress < MAX_PROGRESS) {
                progress++
                listener.onCountDown(progress)
                listener.onProgress(progress)
                handler.postDelayed(this, PROGRESS_STEP_MS)
            }
        }
    }

    /**
     * @param sleepCount 设备唤醒需要的秒数，0 表示直接计加载进度；进度从 0 重新开始
     */
    fun start(sleepCount: Int) {
        // Removing pending ticks first keeps a repeated start from running two chains at once.
        handler.removeCallbacks(tick)
        this.sleepCount = sleepCount
        progress = 0
        if (sleepCount > 0) {
            handler.post(tick)
        } else {
            // Without a wake-up the first progress step comes after 100 ms, not at once.
            handler.postDelayed(tick, PROGRESS_STEP_MS)
        }
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }

    private companion object {
        const val SLEEP_STEP_MS = 1000L
        const val PROGRESS_STEP_MS = 100L
        const val MAX_PROGRESS = 99
    }
}
