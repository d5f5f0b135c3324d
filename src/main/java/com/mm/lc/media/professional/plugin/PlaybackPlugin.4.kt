package com.mm.lc.media.professional.plugin

import android.view.View
import app.popup2.PagePopController
import app.media.DeviceChannel
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.media.lcmediauicomponent.bus_package.BusController
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.subscribe.SubscriptionHelper
import com.mm.lc.baseplaymodule.utils.DownloadDirs
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import downloads.DownloadListener
import extensions.isTrue
import extensions.orDefault
import app.cache.download.VideoMontageOpener
import navigation.isDialogShowing
import plugins.BasePlugin
import plugins.PluginCallback
import records.RecordTaskHost
import app.plugin.PluginRegistrar
import app.plugin.functions.BottomPanelView
import app.plugin.functions.CloudPanel
import app.plugin.functions.LoadingView2
import app.plugin.functions.MessageView
import app.plugin.functions.RecordPanel
import java.util.Observer

class PlaybackPlugin :
    BasePlugin<PlayView, BasePresenter<PlayView?>?>(),
    PlayView,
    PluginRegistrar,
    PluginCallback {

    private var controller: PlaybackControllerImpl? = null

    private var messagePlugin: PlayMessagePlugin? = null

    private var mediaChannel: DeviceChannel? = null

    private var created = false

    private var busController: BusController? = null

    private var messageView: MessageView? = null
    private var cloudPanel: CloudPanel? = null
    private var cloudController: RecordPanel? = null
    private var panelView: BottomPanelView? = null
    private var bottomBar: LoadingView2? = null

    private var startTime: Long = 0

    private val helper: FragmentOrientationHelper

    private val behaviorReporter: PagePopController

    /**
     * Built on first access with the "cm_chnDisplayOrder" key.
     */
    private val subscribeHelper: SubscriptionHelper by lazy {
        SubscriptionHelper("cm_chnDisplayOrder")
    }

    private val observer: Observer

    private var controlsHidden = false

    /**
     * Nothing is created until the listener is first read, and the value may be null.
     */
    private val eventListenerLazy: Lazy<PlaybackEventListenerImpl?>
    private val eventListener: PlaybackEventListenerImpl?
        get() = eventListenerLazy.value

    private val busHolder: Lazy<Any>

    /**
     * Forces the lazy holder on first read and casts its value to RecordTaskHost.
     */
    private val messageBusHolder
        get() = busHolder.value as RecordTaskHost

    private var currentRecord: RecordInfo? = null

    companion object {
        private fun handleBusClick(plugin: PlaybackPlugin, view: View) {
            // Only a click on the recording label stops recording. Other view ids are ignored.
            if (view.id == R.id.tv_recording) {
                plugin.controller?.stopRecordingIfNeeded()
            }
        }
    }

    inner class MessageStateChangeImpl : PlayMessagePlugin.MessageStateChange {
        override fun onMessagePushEvent() {
            LoggerProvider.instance.log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            // A pushed message always sets the message state to true. Nothing here sets it back to
            // false.
            updateMessageState(true)
        }

        override fun onItemSelected(index: Int) {
            itemController?.selectIndex(index)
        }
    }

    /**
     * Full-screen changes are sent only for multi-camera sets and only in portrait. A missing
     * channel uuid is sent as an empty string.
     */
    private fun notifyDisplayState(isUp: Boolean) {
        val windowInfo = mediaChannel?.channelSet ?: return
        if (!windowInfo.isMultiCamera) return
        if (!helper.isLandscape) {
            eventListener?.notifyFullScreenChanged(isUp, mediaChannel?.channelUuid ?: "")
        }
    }

    private fun setFloatVisible(isVisible: Boolean) {
        panelView?.setPanelVisible(isVisible)
    }

    private fun updatePipMode(isPip: Boolean) {
        // Defaults to one view when the channel or its set is absent.
        messageView?.setPipMode(
            isPip,
            (mediaChannel?.channelSet?.multiViewCount).orDefault(1)
        )
        controller?.updatePipMode(isPip, mediaChannel)
    }

    // Panels are only adjusted for layouts showing three or more views
    private fun updateScreenType(screenType: Int) {
        // A missing channel set counts as one view, so nothing below runs.
        val multiViewCount = mediaChannel?.channelSet?.multiViewCount ?: 1
        if (multiViewCount >= 3) {
            val mediaCommonDiff = MediaCommonDiffHolder.getMediaCommonDiff()
            // When the common diff is supported, the cloud panel depends only on cover playback.
            // Otherwise it also needs screen type 0 and a multi-camera set.
            if (mediaCommonDiff.isSupported) {
                cloudPanel?.setVisibleState(
                    !(controller?.isCoverPlaying() ?: false)
                )
            } else {
                cloudPanel?.setVisibleState(
                    screenType == 0 &&
                            !(controller?.isCoverPlaying() ?: false) &&
                            (mediaChannel?.channelSet?.isMultiCamera ?: false)
                )
            }

            // The record panel always needs screen type 0, no cover playback and a multi-camera
            // set.
            cloudController?.setVisibleState(
                screenType == 0 &&
                        !(controller?.isCoverPlaying() ?: false) &&
                        (mediaChannel?.channelSet?.isMultiCamera ?: false)
            )

            messageView?.setScreenType(
                mediaChannel?.channelSet?.multiViewCount ?: 1,
                screenType
            )
            // The stream type is switched only for layouts of three or more views.
            controller?.switchStreamType(screenType)
        }
    }

    private fun initSubscribers() {
        // Listener registered under the "download" key. It and the "share_download" and
        // "clip_download" listeners all drive the same downloading flag, so whichever event
        // arrives last decides it.
        getDownloader().registerDownloadListener("download", object : DownloadListener {
            override fun processDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
                super.processDownloadFail(downloadTask, errorCode)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownloadFail,task id:${downloadTask.downloadId}")
                // Fail, delete and done clear the downloading flag and start sets it. A progress
                // event never changes it.
                setDownloading(false)
            }

            override fun processDownloadProgress(
                downloadTask: LCDownloadTask,
                finishSize: Long,
                totalSize: Long,
                speed: Int
            ) {
                super.processDownloadProgress(downloadTask, finishSize, totalSize, speed)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownloadProgress,task id:${downloadTask.downloadId},finishSize:$finishSize,totalSize:$totalSize")
            }

            override fun processDownloadDelete(downloadTask: LCDownloadTask) {
                super.processDownloadDelete(downloadTask)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownloadDelete,task id:${downloadTask.downloadId}")
                setDownloading(false)
            }

            override fun processDownloadDone(downloadTask: LCDownloadTask) {
                super.processDownloadDone(downloadTask)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownloadDone,task id:${downloadTask.downloadId}")
                setDownloading(false)

                // Download-button state is recomputed only when the controller has a current
                // record.
                val message = controller
                if (message != null) {
                    val currentItem = message.getRecordInfo()
                    if (currentItem != null) {
                        val isRecordMode = controller?.isRecordMode() ?: false
                        // In record mode the list comes from the message plugin, otherwise from
                        // the records related to the current item. If neither returns a list, an
                        // empty one is used and nothing is updated.
                        val plugin = (if (isRecordMode) {
                            messagePlugin?.recordList
                        } else {
                            recordVideoPlugin?.getRelatedRecords(currentItem)
                        }) ?: mutableListOf()
                        if (plugin.isNotEmpty()) {
                            // Acts only when the finished task belongs to this list. A download of
                            // an unrelated record leaves the button state alone.
                            plugin.firstOrNull { it.recordId == downloadTask.downloadId }?.let {
                                // The state is "all downloaded" only if every record in the list
                                // is downloaded. With three records and two on disk it stays
                                // false.
                                val allDownloaded = plugin.all { item ->
                                    DownloadDirs.isRecordDownloaded(item)
                                }
                                if (controller?.isRecordMode() ?: false) {
                                    messagePlugin?.setDownloadState(allDownloaded)
                                } else {
                                    recordVideoPlugin?.setDownloadEnabled(allDownloaded)
                                }
                            }
                        }
                    }
                }

                // 发送下载后的 bi 埋点
                if (controller?.isPlayerReady() ?: false) {
                    // When the player is ready the page key is the message page. Otherwise the
                    // page is picked from the first cached record for this download id, and
                    // nothing is reported if that cache entry is missing or empty.
                    getBehaviorReporter().reportBehavior(
                        "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                        "BEHAVIOR_PAGE_MSG",
                        "OPERATE_TIME"
                    )
                } else {
                    val recordItems = recordCache[downloadTask.downloadId]
                    if (!recordItems.isNullOrEmpty()) {
                        if (recordItems[0].isCloud) {
                            getBehaviorReporter().reportBehavior(
                                "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                                "BEHAVIOR_PAGE_CLOUD_VIDEO",
                                "OPERATE_TIME"
                            )
                        } else {
                            getBehaviorReporter().reportBehavior(
                                "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                                "BEHAVIOR_PAGE_CARD_VIDEO",
                                "OPERATE_TIME"
                            )
                        }
                    }
                }

                // Keeps only the cached records for this download id whose record id still matches
                // a task the downloader lists as downloading. A record appears once per matching
                // task.
                val needCollectItems = ArrayList<RecordInfo>()
                recordCache[downloadTask.downloadId]?.forEach {
                    for (existTask in getDownloader().getDownloadingTasks()) {
                        if (it.recordId == existTask.downloadId) {
                            needCollectItems.add(it)
                        }
                    }
                }
                // The callback shows the album-and-cloud toast. The phone-only toast is shown when
                // the result is not true, which includes an absent collector.
                val b = recordCollector?.collect(mediaChannel, needCollectItems, {
                    showToast(R.string.play_saved_albumandcloud)
                })
                if (!b.isTrue()) {
                    showToast(R.string.me_gallery_saved_to_phone_toast)
                }
            }

            override fun processDownStart(downloadTask: LCDownloadTask) {
                super.processDownStart(downloadTask)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownStart,task id:${downloadTask.downloadId}")
                setDownloading(true)
            }
        })

        // Listener for the share flow. Completion cancels the task on the record task host instead
        // of updating button state.
        getDownloader().registerDownloadListener("share_download",
            object : DownloadListener {
                override fun processDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
                    super.processDownloadFail(downloadTask, errorCode)
                    LoggerProvider.instance.log("PlaybackPlugin,share_download processDownloadFail,task id:${downloadTask.downloadId}")
                    setDownloading(false)
                }

                // Progress is passed to the default handler only and is not logged.
                override fun processDownloadProgress(
                    task: LCDownloadTask,
                    finishSize: Long,
                    totalSize: Long,
                    speed: Int,
                ) {
                    super.processDownloadProgress(task, finishSize, totalSize, speed)
                }

                override fun processDownloadDelete(downloadTask: LCDownloadTask) {
                    super.processDownloadDelete(downloadTask)
                    LoggerProvider.instance.log("PlaybackPlugin,share_download processDownloadDelete,task id:${downloadTask.downloadId}")
                    setDownloading(false)
                }

                override fun processDownloadDone(downloadTask: LCDownloadTask) {
                    super.processDownloadDone(downloadTask)
                    setDownloading(false)
                    // Reading messageBusHolder forces the lazy holder and casts it to
                    // RecordTaskHost. A value of another type throws here.
                    messageBusHolder.cancelTask(downloadTask.downloadId)
                    // Only cloud record file downloads are reported, with click event 2.
                    if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                        AndroidRecordingClickReport()
                            .setPid(downloadTask.productId)
                            .setDid(downloadTask.deviceId)
                            .setCid(downloadTask.channelId)
                            .setEventClick(2)
                            .report()
                    }
                }

                override fun processDownStart(downloadTask: LCDownloadTask) {
                    super.processDownStart(downloadTask)
                    LoggerProvider.instance.log("PlaybackPlugin,share_download processDownStart,task id:${downloadTask.downloadId}")
                    setDownloading(true)
                }
            }
        )

        // Listener for the clip flow. A finished clip is opened in the video montage screen by its
        // saved file path.
        getDownloader().registerDownloadListener("clip_download",
            object : DownloadListener {
                override fun processDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
                    super.processDownloadFail(downloadTask, errorCode)
                    LoggerProvider.instance.log("PlaybackPlugin,clip_download processDownloadFail,task id:${downloadTask.downloadId}")
                    setDownloading(false)
                }

                override fun processDownloadProgress(
                    task: LCDownloadTask,
                    finishSize: Long,
                    totalSize: Long,
                    speed: Int,
                ) {
                    super.processDownloadProgress(task, finishSize, totalSize, speed)
                }

                override fun processDownloadDelete(downloadTask: LCDownloadTask) {
                    super.processDownloadDelete(downloadTask)
                    LoggerProvider.instance.log("PlaybackPlugin,clip_download processDownloadDelete,task id:${downloadTask.downloadId}")
                    setDownloading(false)
                }

                override fun processDownloadDone(downloadTask: LCDownloadTask) {
                    super.processDownloadDone(downloadTask)
                    setDownloading(false)

                    (fragment.activity)?.let {
                        VideoMontageOpener.open(
                            it,
                            "calreRio_VideoMontage",
                            downloadTask.saveFilePath
                        )

                        // Only cloud record file downloads are reported, here with click event 4.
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

                override fun processDownStart(downloadTask: LCDownloadTask) {
                    super.processDownStart(downloadTask)
                    LoggerProvider.instance.log("PlaybackPlugin,clip_download processDownStart,task id:${downloadTask.downloadId}")
                    setDownloading(true)
                }
            }
        )
    }

    /**
     * Showing a dialog suppresses orientation handling only in portrait and only while the
     * downloader reports a dialog showing.
     */
    private fun handleDialog(isShow: Boolean) {
        if (isShow) {
            if (getDownloader().isDialogShowing() && !helper.isLandscape) {
                helper.suppress()
            }
        } else if (!(controller?.isRecordMode()).isTrue()) {
            // Outside record mode, hiding always unsuppresses, even if the show call did not
            // suppress.
            helper.unsuppress()
        } else {
            // In record mode, hiding toggles record playback and leaves the orientation helper as
            // it was.
            messagePlugin?.toggleRecordPlayback()
        }
    }
}
