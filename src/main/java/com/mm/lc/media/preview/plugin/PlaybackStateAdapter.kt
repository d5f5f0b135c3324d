/*
 * A player-window callback adapter that mirrors playback events onto the shared
 * LivePlayRecordPlugin state: its isPlaying and isSeekEnabled flags, the button states on both
 * playBinding and landPlayBinding, and the progress bar. onOpened resets the flags and sets an
 * initial position from the first record. onStarted sets the progress range and start position for
 * each source type, and onPlaying then sets isPlaying and updates the download views.
 * onPlayTimeChanged keeps the progress moving, but only while the play state is "PLAYING". Pause,
 * resume and end start or stop busPackage and keep the ivRecord selection in step with it.
 */
package com.mm.lc.media.preview.plugin

import pluginext.attachTo
import logging.AppLogger
import download.DownloadService
import app.message.callback.PlayFinishAttachItem
import app.playback.alarm.PlaybackViewHelper
import app.playback.alarm.isHudImageAlarm
import player.PlayerWindowAdapter
import app.util.BooleanUtils
import ui.ViewUtils
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource

internal class PlaybackStateAdapter(
    private val plugin: LivePlayRecordPlugin,
    private val presenter: RecordPlayerPresenter
) : PlayerWindowAdapter() {
    override fun onStarted(winId: Int) {
        super.onStarted(winId)
        // Started is not yet playing: isPlaying stays false until onPlaying, but seeking is
        // already allowed.
        plugin.isPlaying = false
        plugin.isSeekEnabled = true
        // A null source makes the let yield null, which BooleanUtils.orDefault then turns into a
        // Boolean.
        val isLocalSource = BooleanUtils.orDefault(
            presenter.playControl.getSource(winId)?.let { PlaybackViewHelper.isLocalSource(it) }
        )

        // With no alarmInfo, the second argument falls back to false.
        plugin.updateControlsVisibility(
            isLocalSource,
            plugin.playerSession.alarmInfo?.run { isHudImageAlarm(this) }
                ?: false
        )

        val speedNum = presenter.playControl.getPlaySpeed()
        plugin.playBinding?.ivSpeed?.let {
            PlaybackViewHelper.setSpeedIcon(it, speedNum)
        }
        plugin.landPlayBinding?.ivSpeed?.let {
            PlaybackViewHelper.setSpeedIcon(it, speedNum)
        }

        (presenter.playControl.getSource() as? LCCloudSource)?.let { source ->
            plugin.playerSession.records?.firstOrNull()?.let { record ->
                var startTime = record.startTime
                // offsetTime is scaled by 1000 before it is added. For example, a record.startTime
                // of 1_000_000 with an offsetTime of 5 gives 1_005_000, which becomes 1005 after
                // the division below.
                startTime += (source.offsetTime * 1000)
                AppLogger.logger.log("LCCloudSource startTime:$startTime it.startTime:${source.startTime}")
                plugin.updateProgressRange(
                    source.startTime,
                    source.endTime,
                    record.size,
                    PlaybackViewHelper.isLocalSource(source)
                )
                // For a local source the position starts at 0; otherwise it is the offset start
                // divided by 1000.
                plugin.updateProgress(
                    if (PlaybackViewHelper.isLocalSource(source)) 0L else startTime / 1000,
                    source.startTime,
                    PlaybackViewHelper.isLocalSource(source)
                )
            }
        } ?: (presenter.playControl.getSource() as? LCFileDevSource)?.let { source ->
            plugin.playerSession.records?.firstOrNull()?.let { record ->
                var startTime = record.startTime
                // The chain reaches this branch when the previous let yields null, which happens
                // when the cast fails or when records has no first element. This branch passes
                // only start and end for the range.
                startTime += (source.offsetTime * 1000)
                AppLogger.logger.log("LCFileDevSource startTime:$startTime it.startTime:${source.startTime}")
                plugin.updateProgressRange(
                    source.startTime,
                    source.endTime
                )
                plugin.updateProgress(startTime / 1000, source.startTime)
            }

        } ?: (presenter.playControl.getSource() as? LCTimeDevSource)?.let { source ->
            plugin.playerSession.records?.firstOrNull()?.let { _ ->
                AppLogger.logger.log("LCTimeDevSource startTime:${source.startPlayTime} it.startTime:${source.startTime}")
                plugin.updateProgressRange(
                    source.startTime,
                    source.endTime
                )
                // A time-based source takes its position from its own startPlayTime rather than
                // from the record, so a startPlayTime of 90_500 gives 90. The record is only
                // required to exist.
                val startTime: Long = source.startPlayTime
                plugin.updateProgress(startTime / 1000, source.startTime)
            }
        }

        plugin.playBinding?.let {
            // For a local source isShowSpeedNum is true, which hides the sound, speed, forward and
            // backward buttons.
            val isShowSpeedNum = PlaybackViewHelper.isLocalSource(presenter.playControl.getSource(winId))
            ViewUtils.setVisible(it.ivSound, !isShowSpeedNum)
            ViewUtils.setVisible(it.ivSpeed, !isShowSpeedNum)
            ViewUtils.setVisible(it.ivForward, !isShowSpeedNum)
            ViewUtils.setVisible(it.ivBackward, !isShowSpeedNum)
        }
        plugin.landPlayBinding?.let {
            val isShowSpeedNum = PlaybackViewHelper.isLocalSource(presenter.playControl.getSource(winId))
            ViewUtils.setVisible(it.ivSound, !isShowSpeedNum)
            ViewUtils.setVisible(it.ivSpeed, !isShowSpeedNum)
            ViewUtils.setVisible(it.ivForward, !isShowSpeedNum)
            ViewUtils.setVisible(it.ivBackward, !isShowSpeedNum)
            // landPlayBinding also hides snap and record, while ivCollect follows isCollectable
            // regardless of whether the source is local.
            ViewUtils.setVisible(it.ivSnap, !isShowSpeedNum)
            ViewUtils.setVisible(it.ivRecord, !isShowSpeedNum)
            ViewUtils.setVisible(
                it.ivCollect,
                PlaybackViewHelper.isCollectable(presenter.playControl.getSource(winId))
            )
        }
    }

    /**
     * Stopping clears both flags and deselects play on both bindings, so seeking is disabled until
     * the next start or playing event.
     */
    override fun onStopped(winId: Int) {
        super.onStopped(winId)
        plugin.isPlaying = false
        plugin.isSeekEnabled = false
        plugin.playBinding?.ivPlay?.isSelected = false
        plugin.landPlayBinding?.ivPlay?.isSelected = false
    }

    override fun onPlaying(winId: Int) {
        super.onPlaying(winId)
        plugin.isPlaying = true
        plugin.isSeekEnabled = true
        plugin.playBinding?.ivPlay?.isSelected = true
        plugin.landPlayBinding?.ivPlay?.isSelected = true

        // For aiTextSearchType 1 the download icon is selected and shown and the animation is
        // hidden, so the record scan below is skipped.
        val isAiTextSearch = (plugin.playerSession.aiTextSearchType == 1)
        plugin.aiTextSearchBinding?.ivDownload?.apply {
            isSelected = isAiTextSearch
        }
        if (isAiTextSearch) {
            plugin.aiTextSearchBinding?.animateDownloading?.apply {
                ViewUtils.hide(this)
            }
            plugin.aiTextSearchBinding?.ivDownload?.apply {
                ViewUtils.show(this)
            }
        } else {
            // True once any record of the session has a finished download task
            var isDownload = false
            // With null or empty records isDownload stays false, leaving ivDownload visible. The
            // loop stops at the first finished task found.
            for (entity in plugin.playerSession.records.orEmpty()) {
                val task =
                    DownloadService.downloadTaskManager.findTaskById(entity.recordId)
                if (task != null && DownloadService.downloadTaskManager.isTaskFinished(task)) {
                    isDownload = true
                    break
                }
            }
            // Exactly one of ivDownload and animateDownloading ends up visible, depending on
            // isDownload.
            plugin.aiTextSearchBinding?.ivDownload?.apply {
                ViewUtils.setVisible(
                    this,
                    !isDownload
                )
            }
            plugin.aiTextSearchBinding?.animateDownloading?.apply {
                ViewUtils.setVisible(
                    this,
                    isDownload
                )
            }
        }

        // Playback controls are enabled only once playing has actually begun.
        plugin.controlsHelper.setPlaybackEnabled(playbackEnabled = true)
    }

    override fun onPaused(winId: Int) {
        super.onPaused(winId)
        // Pausing stops busPackage and deselects ivRecord; onResumed does the reverse and
        // onPlayEnded repeats these steps.
        plugin.busPackage.stop()
        plugin.aiTextSearchBinding?.ivRecord?.isSelected = false
        plugin.landPlayBinding?.ivRecord?.isSelected = false
    }

    override fun onResumed(winId: Int) {
        super.onResumed(winId)
        plugin.busPackage.start()
        plugin.aiTextSearchBinding?.ivRecord?.isSelected = true
        plugin.landPlayBinding?.ivRecord?.isSelected = true
    }

    override fun onPlayTimeChanged(winId: Int, playTime: Long) {
        super.onPlayTimeChanged(winId, playTime)
        // This reads the play state from plugin.playerPlugin, while the source and progress come
        // from presenter.playControl.
        if (plugin.playerPlugin.playControl.playState() == "PLAYING") {
            plugin.playerSession.updatePlayTime(playTime)
            plugin.playerSession.records?.firstOrNull()?.let { info ->
                PlaybackViewHelper.updateRecordInfo(
                    presenter.playControl.getSource(),
                    playTime,
                    info
                )
            }
            // Progress is measured against the current source's startTime; if there is no source,
            // the progress is not updated.
            presenter.playControl.getSource()?.let { source ->
                plugin.updateProgress(playTime, source.startTime, PlaybackViewHelper.isLocalSource(source))
            }
        }
    }

    override fun onPlayEnded(winId: Int, coverPath: String, duration: Int) {
        super.onPlayEnded(winId, coverPath, duration)
        plugin.busPackage.stop()
        plugin.aiTextSearchBinding?.ivRecord?.isSelected = false
        plugin.landPlayBinding?.ivRecord?.isSelected = false
    }

    override fun onAudioChanged(winId: Int, isAudioOpen: Boolean) {
        super.onAudioChanged(winId, isAudioOpen)
        plugin.playBinding?.ivSound?.isSelected = isAudioOpen
        plugin.landPlayBinding?.ivSound?.isSelected = isAudioOpen
    }

    override fun onError(winId: Int, code: Int, info: String?) {
        super.onError(winId, code, info)
        // An error clears both flags but leaves the play buttons' selection as it was.
        plugin.isPlaying = false
        plugin.isSeekEnabled = false
    }

    override fun onOpened(winId: Int) {
        super.onOpened(winId)
        // If getPlugin returns null, the whole chain is skipped. Otherwise the play-finish item is
        // hidden and attached to playerPlugin.
        plugin.controlsHelper.getPlugin(PlayFinishAttachItem::class.java)
            ?.setShow(false)
            ?.attachTo(plugin.playerPlugin)
        plugin.isPlaying = false
        plugin.isSeekEnabled = false
        plugin.playBinding?.ivSpeed?.isEnabled = true
        plugin.landPlayBinding?.ivSpeed?.isEnabled = true

        // Unlike onStarted, this initial position ignores the source offset: a non-local source
        // uses info.startTime / 1000 directly, and a local one uses 0.
        plugin.playerSession.records?.firstOrNull()?.let { info ->
            plugin.updateProgress(
                if (PlaybackViewHelper.isLocalSource(presenter.playControl.getSource())) 0L else info.startTime / 1000,
                info.startTime,
                PlaybackViewHelper.isLocalSource(presenter.playControl.getSource())
            )
        }
    }

    override fun onSpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
        super.onSpeedChanged(winId, oSpeed, nSpeed)
        // Only the new speed nSpeed is used; oSpeed is passed on to super and otherwise ignored.
        plugin.landPlayBinding?.ivSpeed?.let {
            PlaybackViewHelper.setSpeedIcon(it, nSpeed)
        }
        plugin.playBinding?.ivSpeed?.let {
            PlaybackViewHelper.setSpeedIcon(it, nSpeed)
        }
    }
}
