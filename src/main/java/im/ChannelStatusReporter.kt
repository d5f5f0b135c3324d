/*
 * Keeps each channel's latest toolbar expand state in memory and logs every report.
 */
package im

import logging.AppLogger

/**
 * 上报通道实况页操作栏的展开状态：按通道记下最近一次的状态并写入日志。
 */
object ChannelStatusReporter {
    private val states = HashMap<String, Boolean>()

    @JvmStatic
    fun report(isExpand: Boolean, channelKey: String) {
        // A repeated key overwrites its earlier state.
        states[channelKey] = isExpand
        AppLogger.getInstance().info("ChannelStatusReporter", "channel $channelKey expand=$isExpand")
    }
}
