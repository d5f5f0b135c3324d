package com.mm.lc.media.record.plugin.sub

import ability.PlaybackAbilityAware
import android.view.View
import androidx.fragment.app.FragmentActivity
import bus.BusPluginPresenter
import bus.BusPluginView
import app.media.DeviceChannel
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.mm.lc.baseplaymodule.utils.getDeviceFlags
import com.mm.lc.baseplaymodule.utils.getDeviceKey
import com.mm.lc.media.record.R
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import download.DownloadListener
import event.RecordEventListener
import extensions.isTrueOrDefault
import logging.PlayLog
import app.cache.download.VideoMontageOpener
import org.koin.core.component.KoinComponent
import pluginbase.BasePlugin
import screen.ScreenUtils

class BusPlugin : BasePlugin<BusPluginView, BusPluginPresenter>, BusPluginView, View.OnClickListener,
    PlaybackAbilityAware, RecordEventListener, KoinComponent {

    companion object {

        // Second layout pass, measured against the list area once the calendar pass found too little space.
        private fun adjustPositionByFragment(plugin: BusPlugin, activity: FragmentActivity) {
            plugin.holder?.let { currentHolder ->
                val spacing = currentHolder.getDbViewSpace(activity)
                // When spacing is zero or more, the tip needs at least 50dp of it. For example,
                // 60dp of spacing shows the tip and 40dp hides it.
                if (spacing < 0) {
                    if (spacing >= -ScreenUtils.dpToPxF(33f)) {
                        plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(57f))
                        plugin.updateHasRecords(true)
                        plugin.updateControlStates()
                        plugin.updateBusVisibility()
                        plugin.holder?.setSeekBarVisibleWithData(true)
                        plugin.holder?.setIotCalendarVisible(plugin.isFunctionSupported())
                        plugin.holder?.setRecordEditVisible(plugin.needsDownloadCheck())
                        plugin.holder?.setTvDataSecurityTipVisible(
                            plugin.hasVisibleRecords() &&
                                spacing + ScreenUtils.dpToPxF(33f) - ScreenUtils.dpToPx(
                                    50f
                                ) >= 0
                        )
                    } else {
                        // This is the last fallback. The seek bar is hidden and the remaining
                        // adjustment is deferred to applyActivityState on a later main-thread
                        // message.
                        plugin.holder?.setSeekBarVisibleWithData(false)
                        plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(90f))
                        plugin.updateHasRecords(false)
                        plugin.updateControlStates()
                        plugin.updateBusVisibility()
                        plugin.holder?.rootView?.post { applyActivityState(plugin, activity) }
                    }
                } else {
                    plugin.holder?.setSeekBarVisibleWithData(true)
                    plugin.holder?.setIotCalendarVisible(plugin.isFunctionSupported())
                    plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(90f))
                    plugin.updateHasRecords(false)
                    plugin.updateControlStates()
                    plugin.updateBusVisibility()

                    plugin.holder?.setRecordEditVisible(plugin.needsDownloadCheck())

                    plugin.holder?.setTvDataSecurityTipVisible(
                        plugin.hasVisibleRecords() &&
                            spacing - ScreenUtils.dpToPx(50f) >= 0
                    )
                }
            }
        }

        // First layout pass, measured against the calendar area; hides the list and re-measures when space is short.
        private fun adjustPositionByActivity(plugin: BusPlugin) {
            plugin.fragment.activity?.let { activity ->
                plugin.holder?.let { currentHolder ->
                    val spacing = currentHolder.getCalendarSpace(activity)
                    if (spacing < 0) {
                        // Same 33dp tolerance as the second pass. Here the list and banner stay
                        // visible and only the seek bar padding shrinks to 57dp.
                        if (spacing >= -ScreenUtils.dpToPxF(33f)) {
                            plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(57f))
                            plugin.updateHasRecords(true)
                            plugin.updateControlStates()
                            plugin.updateBusVisibility()
                            plugin.holder?.setRecordListVisible(true)
                            plugin.holder?.setDailyBannerVisible(true)
                            plugin.holder?.setIotCalendarVisible(plugin.isFunctionSupported())
                            plugin.updateViewHolderVisibility(true)
                            plugin.holder?.setRecordEditVisible(plugin.needsDownloadCheck())
                            plugin.holder?.setTvDataSecurityTipVisible(
                                plugin.hasVisibleRecords() &&
                                    spacing + ScreenUtils.dpToPxF(33f) - ScreenUtils.dpToPx(
                                        50f
                                    ) >= 0
                            )
                        } else {
                            // The list and banner are hidden first, and the second pass is posted
                            // rather than run inline. That way the remeasurement runs on a later
                            // main-thread message, after these visibility changes have been
                            // requested.
                            plugin.holder?.setRecordListVisible(false)
                            plugin.holder?.setDailyBannerVisible(false)
                            plugin.holder?.rootView?.post {
                                adjustPositionByFragment(plugin, activity)
                            }
                        }
                    } else {
                        plugin.holder?.setRecordListVisible(true)
                        plugin.holder?.setDailyBannerVisible(true)
                        plugin.holder?.setIotCalendarVisible(plugin.isFunctionSupported())
                        plugin.updateViewHolderVisibility(true)
                        plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(90f))
                        plugin.updateHasRecords(false)
                        plugin.updateControlStates()
                        plugin.updateBusVisibility()
                        plugin.holder?.setRecordEditVisible(plugin.needsDownloadCheck())
                        plugin.holder?.setTvDataSecurityTipVisible(
                            plugin.hasVisibleRecords() &&
                                spacing - ScreenUtils.dpToPx(50f) >= 0
                        )
                    }
                }
            }
        }
    }

    private fun registerDownloadListeners() {
        getDownloadHelper().registerDownloadListener(
            "download",
            object : DownloadListener {
                override fun onDownloadFailed(downloadTask: LCDownloadTask, errorCode: Int) {
                    super.onDownloadFailed(downloadTask, errorCode)
                    // A task matches if its download id contains the current record's recordId, or
                    // exactly equals some multi-record's recordId. A null record or recordId falls
                    // to the default of isTrueOrDefault. Null multi-records count as zero matches.
                    // A task that does not match leaves the download button untouched.
                    val taskRecordId = downloadTask.downloadId
                    val isCurrentTask = getPlayController().getRecordInfo()?.recordId
                        ?.let { taskRecordId.contains(it) }
                        .isTrueOrDefault()
                    if (!isCurrentTask) {
                        val matchCount = getPlayController().getMultiRecords()?.filter {
                            it.recordId == taskRecordId
                        }?.size ?: 0
                        if (matchCount <= 0) {
                            return
                        }
                    }
                    holder?.setDownloadSelected(false)
                    holder?.setDownloadingAnimateVisible(false)
                }

                // Same matching rule as onDownloadFailed.
                override fun onDownloadStopped(downloadTask: LCDownloadTask) {
                    super.onDownloadStopped(downloadTask)
                    val taskRecordId = downloadTask.downloadId
                    val isCurrentTask = getPlayController().getRecordInfo()?.recordId
                        ?.let { taskRecordId.contains(it) }
                        .isTrueOrDefault()
                    if (!isCurrentTask) {
                        val matchCount = getPlayController().getMultiRecords()?.filter {
                            it.recordId == taskRecordId
                        }?.size ?: 0
                        if (matchCount <= 0) {
                            return
                        }
                    }
                    holder?.setDownloadSelected(false)
                    holder?.setDownloadingAnimateVisible(false)
                }

                override fun onDownloadFinished(downloadTask: LCDownloadTask) {
                    super.onDownloadFinished(downloadTask)
                    val taskRecordId = downloadTask.downloadId
                    PlayLog.logger.log("BusPlugin,processDownloadDone taskRecordId" + taskRecordId + " recordInfoId" + getPlayController().getRecordInfo()?.id.toString())
                    // Matching here only decides whether the download state is refreshed. The rule
                    // loading, clip collection and toast below run for every finished task.
                    val isSameTask = getPlayController().getRecordInfo()?.recordId
                        ?.let { taskRecordId.contains(it) }
                        .isTrueOrDefault()
                    if (!isSameTask) {
                        val matchCount = getPlayController().getMultiRecords()?.filter {
                            it.recordId == taskRecordId
                        }?.size ?: 0
                        if (matchCount > 0) {
                            updateDownloadState()
                        }
                    } else {
                        updateDownloadState()
                    }
                    // The first cached entry alone decides the page. "TYPE_CLOUD" selects the
                    // cloud page and any other type selects the card page. A missing or empty
                    // cache entry loads no rule.
                    recordCache[taskRecordId]?.let { tasks ->
                        if (tasks.isNotEmpty()) {
                            val firstTask = tasks[0]
                            if (firstTask.recordInfoType == "TYPE_CLOUD") {
                                helper.loadRule(
                                    "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                                    "BEHAVIOR_PAGE_CLOUD_VIDEO",
                                    "OPERATE_TIME"
                                )
                            } else {
                                helper.loadRule(
                                    "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                                    "BEHAVIOR_PAGE_CARD_VIDEO",
                                    "OPERATE_TIME"
                                )
                            }
                        }
                    }
                    // This keeps the cached records whose recordId equals the download id of a
                    // task still in progress. A record is added once for each matching task.
                    val clipTasks = buildList {
                        recordCache[downloadTask.downloadId]?.forEach { record ->
                            getDownloadHelper().getDownloadingTasks().forEach { task ->
                                if (record.recordId == task.downloadId) {
                                    add(record)
                                }
                            }
                        }
                    }
                    // A null recordCollector gives a null result. The saved-to-phone toast then
                    // depends on the default of isTrueOrDefault.
                    val collectorResult =
                        recordCollector?.collect(
                            mediaChannel,
                            clipTasks,
                            { showToast(R.string.play_saved_albumandcloud) }
                        )
                    if (collectorResult.isTrueOrDefault().not()) {
                        showToast(R.string.me_gallery_saved_to_phone_toast)
                    }
                }

                override fun onDownloadStarted(downloadTask: LCDownloadTask) {
                    super.onDownloadStarted(downloadTask)
                }
            }
        )
        getDownloadHelper().registerDownloadListener(
            "share_download",
            object : DownloadListener {
                override fun onDownloadFinished(downloadTask: LCDownloadTask) {
                    super.onDownloadFinished(downloadTask)
                    // The tracker task is cancelled for every finished share download. Only cloud
                    // record file downloads are reported, with event click 2.
                    trackerHelper.cancelTask(downloadTask.downloadId)
                    if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                        AndroidRecordingClickReport()
                            .setPid(downloadTask.productId)
                            .setDid(downloadTask.deviceId)
                            .setCid(downloadTask.channelId)
                            .setEventClick(2)
                            .report()
                    }
                }
            }
        )
        getDownloadHelper().registerDownloadListener(
            "clip_download",
            object : DownloadListener {
                override fun onDownloadFinished(downloadTask: LCDownloadTask) {
                    super.onDownloadFinished(downloadTask)
                    // requireActivity throws if the fragment is no longer attached when the
                    // download finishes.
                    VideoMontageOpener.open(
                        fragment.requireActivity(),
                        "calreRio_VideoMontage",
                        downloadTask.saveFilePath
                    )
                    // Only cloud record file downloads are reported, here with event click 4.
                    if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                        AndroidRecordingClickReport()
                            .setPid(downloadTask.productId)
                            .setDid(downloadTask.deviceId)
                            .setCid(downloadTask.channelId)
                            .setEventClick(4)
                            .report()
                    }
                }
            }
        )
    }

    private fun isPlaying(): Boolean {
        // This counts as playing only at exactly 1x speed. Any other speed returns false even
        // while the player state is "PLAYING".
        if (getPlayController().getPlaySpeed() == 1f) {
            if (getPlayController().getPlayer()?.getPlayer()?.getPlayState() == "PLAYING") {
                return true
            }
        }
        return false
    }

    private fun refreshFishEyeMode() {
        // This does nothing unless the channel has a channel ref set with the "cm_fishEye"
        // property. Cloud image records always use mode 0. Other record types use the event bus
        // mode, or 0 when there is no event bus.
        mediaChannel?.let { channel ->
            channel.getChannelRefSet()?.takeIf {
                it.hasProperty("cm_fishEye")
            }?.let {
                getPlayController().setPlayMode(
                    if (getState().getRecordType() == "TYPE_CLOUD_IMAGE") {
                        0
                    } else {
                        getPlayController().getEventBus()?.getMode() ?: 0
                    }
                )
            }
        }
    }

    private fun isChannelSupported(mediaChannel: DeviceChannel?, recordType: String?): Boolean {
        // A null channel, or any record type other than the two listed, is unsupported.
        if (mediaChannel != null) {
            when (recordType) {
                "TYPE_LOCAL" -> {
                    return getDeviceFlags(mediaChannel).isSupported(8).isTrueOrDefault() ||
                        getDeviceFlags(mediaChannel).isSupported(4).isTrueOrDefault() ||
                        getDeviceFlags(mediaChannel).isSupported(5).isTrueOrDefault()
                }

                "TYPE_DEVICE_LOCAL" -> {
                    return getDeviceKey(mediaChannel, 4).isSupported(4).isTrueOrDefault() ||
                        getDeviceKey(mediaChannel, 4).isSupported(5).isTrueOrDefault()
                }
            }
        }
        return false
    }

    private fun scheduleLayoutCheck() {
        // The layout check is posted so it runs after the current main-thread work, starting with
        // the calendar-area pass.
        holder?.rootView?.post { adjustPositionByActivity(this) }
    }

    private fun isCalreRio(): Boolean =
        cloudEnabled && getState().getRecordType() == "TYPE_CLOUD"

    /**
     * Both overlay checks require a cloud record with no records. They differ only in whether the
     * AI search animation is running, so at most one of them is true at a time.
     */
    private fun isCloudOverlayVisible(): Boolean =
        isCalreRio() &&
            holder?.isAiSearchAnimating().isTrueOrDefault().not() &&
            !hasRecords

    private fun isCloudOverlayHidden(): Boolean =
        isCalreRio() &&
            holder?.isAiSearchAnimating().isTrueOrDefault() &&
            !hasRecords

    interface VisibilityListener {
        fun setVisible(visible: Boolean)
        fun getTitle(): String
    }
}
