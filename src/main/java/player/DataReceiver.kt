/*
 * Counts the bytes the player reports in an atomic counter and, once a second on the main looper,
 * hands the listener the last second's total in KB/s, resetting the count.
 */
package player

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicLong

/**
 * 播放窗口的码流统计：播放器每收到一段数据调 onReceiveData，start 后每秒把这一秒收到的
 * 字节数折算成 KB/s 交给监听（主线程），stop 后不再回调。
 */
class DataReceiver(private val listener: StreamRateListener) {

    interface StreamRateListener {
        fun onStreamRate(streamRate: Float)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val receivedBytes = AtomicLong()
    private var running = false

    private val report = object : Runnable {
        override fun run() {
            // getAndSet(0) reads and clears in one step, so bytes added meanwhile count toward the
            // next second; 2048 bytes give 2.0.
            listener.onStreamRate(receivedBytes.getAndSet(0) / 1024f)
            handler.postDelayed(this, REPORT_PERIOD_MS)
        }
    }

    fun onReceiveData(len: Int) {
        receivedBytes.addAndGet(len.toLong())
    }

    fun start() {
        // The flag keeps a repeated start from posting a second report loop.
        if (running) return
        running = true
        receivedBytes.set(0)
        handler.postDelayed(report, REPORT_PERIOD_MS)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(report)
        receivedBytes.set(0)
    }

    private companion object {
        const val REPORT_PERIOD_MS = 1000L
    }
}
