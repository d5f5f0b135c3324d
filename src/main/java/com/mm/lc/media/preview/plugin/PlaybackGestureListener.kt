/*
 * Turns gestures on the record player window into playback actions: taps go to the plugin, a
 * horizontal drag scrubs the recording, and a long press hides hints and controls. A drag runs
 * onTranslateStart, then onTranslate, then onTranslateEnd. These share plugin.transformPlayTime as
 * the dragged position in seconds: the start seeds it from the progress bar, each move previews a
 * thumbnail, and the end seeks there and resets it to 0.
 */
package com.mm.lc.media.preview.plugin

import com.biz.media.player.base.player.RecordPlayerPresenter
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import common.animateVisibility
import common.isUnavailable
import controls.dismiss
import gesture.GestureListener
import ktx.value
import logging.AppLogger

/**
 * 录像播放手势监听器
 * 负责处理录像播放的手势交互，包括双击、拖动、长按等
 */
class PlaybackGestureListener(
    private val plugin: LivePlayRecordPlugin,
    private val presenter: RecordPlayerPresenter
) : GestureListener() {

    override fun onGestureStart(winId: Int, x: Float, y: Float) {
        super.onGestureStart(winId, x, y)
        plugin.onGestureDown(winId, x, y)
    }

    override fun onSingleTap(winId: Int) {
        super.onSingleTap(winId)
        plugin.hideGestureHints()
    }


    override fun onDoubleTap(winId: Int) {
        super.onDoubleTap(winId)
        plugin.onDoubleTap(winId)
    }

    override fun onTranslate(winId: Int, dx: Float, dy: Float) {
        super.onTranslate(winId, dx, dy)
        // Mirrors the guard in onTranslateStart and onTranslateEnd, so no thumbnails or progress
        // updates happen while recording, stopped, loading, failed or with an unavailable source.
        if (presenter.playControl.isRecording() ||
            isUnavailable(presenter.playControl.getSource()) ||
            listOf("STOPPED", "LOADING", "PLAY_ERROR").contains(presenter.playControl.playState())) {
            return
        }
        // The offset is in seconds. It is scaled by 1000 onto the source startTime in milliseconds
        // and divided back, so with startTime 5,000,000 and offset 30 both the progress bar and
        // the thumbnail get 5030.
        val offset = plugin.operateCurTime(dx).toInt()
        AppLogger.getLogger().log("onTranslate transformPlayTime:"+plugin.transformPlayTime + " offset:" + offset)
        val rs = presenter.playControl.getSource() ?: return
        plugin.updateProgress((rs.startTime + offset * 1000) / 1000, rs.startTime,
            isUnavailable(rs))
        val secondsTime = rs.startTime + offset * 1000
        presenter.playControl.showThumbFrameStart()
        presenter.playControl.showThumbFrameByTime(secondsTime / 1000)
    }

    override fun onTranslateStart(winId: Int) {
        super.onTranslateStart(winId)
        if (isUnavailable(presenter.playControl.getSource())
            || presenter.playControl.isRecording() || listOf("STOPPED", "LOADING", "PLAY_ERROR").contains(presenter.playControl.playState()))
            return

        // Seeds the drag position from the progress bar's current value.
        plugin.transformPlayTime = plugin.playBinding?.progressBar?.progress.value().toFloat()
    }

    override fun onTranslateEnd(winId: Int) {
        super.onTranslateEnd(winId)
        if (isUnavailable(presenter.playControl.getSource())
            || presenter.playControl.isRecording() || listOf("STOPPED", "LOADING", "PLAY_ERROR").contains(presenter.playControl.playState()))
            return
        plugin.playerPlugin.playControl.showThumbFrameEnd()
        val rs = plugin.playerPlugin.playControl.getSource()
        val recordList = plugin.playerSession.recordList
        val alarm = plugin.playerSession.alarmInfo
        if (rs != null && !recordList.isNullOrEmpty() && alarm != null) {
            AppLogger.getLogger().log("onTranslateEnd transformPlayTime:"+plugin.transformPlayTime)

            // Rounds to the nearest whole second, so 12.6 becomes 13, which adds 13,000 ms to the
            // source startTime.
            val progress = (plugin.transformPlayTime + 0.5).toInt()
            var playTime = 0L
            when (rs) {
                is LCCloudSource -> playTime = progress * 1000 + rs.startTime
                is LCFileDevSource -> playTime = progress * 1000 + rs.startTime
                is LCTimeDevSource -> playTime = rs.startTime + progress * 1000
            }
            AppLogger.getLogger().log("onTranslateEnd11 progress:$progress playTime:$playTime")
            // The seek replays the session's alarm records starting at playTime.
            plugin.playMessageRecord(alarm, recordList, playTime)
        }
        // Cleared even when no replay happened, so the next drag starts from a fresh progress-bar
        // value.
        plugin.transformPlayTime = 0f
        plugin.controlsHelper.dismiss()
    }

    override fun onLongPress(winId: Int) {
        super.onLongPress(winId)
        // The tip layout is hidden only in landscape; the controls are dismissed in either
        // orientation.
        if (plugin.flipScreenHelper.isLandscape()) {
            plugin.landPlayBinding?.tipLayout?.animateVisibility(false)
        }
        plugin.controlsHelper.dismiss()
    }


}
