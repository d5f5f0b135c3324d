/*
 * Times one span per tracker: start stamps the clock, and stop logs the elapsed milliseconds and
 * resets the stamp.
 */
package dispatch

import logging.Logger

/**
 * 设备列表的下拉与刷新各自计时：start 记下开始时刻，stop 把用时记入日志；没有开始时 stop 不记。
 */
open class PullTracker(private val name: String) {
    private var startTime = 0L

    fun start() {
        startTime = System.currentTimeMillis()
    }

    fun stop() {
        // Zero means no start since the last stop, so a repeated stop logs nothing.
        if (startTime > 0L) {
            Logger.MAIN.debug(name + " took " + (System.currentTimeMillis() - startTime) + " ms")
            startTime = 0L
        }
    }
}

/** 下拉手势到列表回来的用时 */
object PullDownTracker : PullTracker("pullDown")

/** 列表刷新（拉取设备）的用时 */
object PullRefreshTracker : PullTracker("pullRefresh")
