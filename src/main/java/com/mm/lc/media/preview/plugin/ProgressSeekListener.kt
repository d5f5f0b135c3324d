/*
 * Turns progress-bar changes into seeks within the current message recording. While the user is
 * seeking, the start-time text updates show thumbnails. A final progress change stops the player
 * and restarts the message records from the chosen second.
 */
package com.mm.lc.media.preview.plugin

import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import progressbar.ProgressBarView

/**
 * 进度条拖拽监听器
 * 处理进度条的拖拽和时间变化监听
 */
class ProgressSeekListener(
    private val plugin: LivePlayRecordPlugin
) : RecordProgressBar.ProgressListener {

    /**
     * Playback is stopped and reset before the checks. If the source, record list or alarm is
     * missing, or the list is empty, the player therefore stays stopped.
     */
    override fun onProgressChanged(progressBar: ProgressBarView?, progress: Int) {
        plugin.playerPlugin.viewControl.reset()
        plugin.playerPlugin.stop(true)
        plugin.playerPlugin.playControl.showThumbFrameEnd()
        val rs = plugin.playerPlugin.playControl.getSource() ?: return
        val recordList = plugin.playerSession.recordList ?: return
        val alarm = plugin.playerSession.alarmInfo ?: return
        if (recordList.isEmpty()) return
        // Progress counts seconds from the source startTime. Progress 90 with startTime 2,000,000
        // gives 2,090,000 ms, and any other source type gives 0.
        val timeMills = when (rs) {
            is LCCloudSource -> progress * 1000 + rs.startTime
            is LCFileDevSource -> progress * 1000 + rs.startTime
            is LCTimeDevSource -> rs.startTime + progress * 1000
            else -> 0L
        }
        plugin.playMessageRecord(
            alarm, recordList, timeMills
        )
    }

    override fun onStartTimeChanged(progressBar: ProgressBarView?, startTime: Int) {}

    override fun onStartTimeTextChanged(progressBar: ProgressBarView?, startTimeText: String) {
        // Thumbnails are shown only while the bar reports an active seek, in whole seconds past
        // startTime.
        if (plugin.playBinding?.progressBar?.isSeeking == true) {
            val rs = plugin.playerPlugin.playControl.getSource() ?: return
            val playTime = (rs.startTime + 1000 * plugin.playBinding!!.progressBar.progress) / 1000

            plugin.playerPlugin.playControl.showThumbFrameStart()
            plugin.playerPlugin.playControl.showThumbFrameByTime(playTime)
        }
    }

    override fun onDragStart(progressBar: ProgressBarView?) {}

    override fun onDragEnd(progressBar: ProgressBarView?) {}

    override fun onEndTimeTextChanged(progressBar: ProgressBarView?, endTimeText: String) {}
}
