package com.mm.lc.media.professional.plugin

import app.media.DeviceChannel

import android.view.View
import anim.AnimationTools
import app.popup2.PagePopController
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.CastQuaCache
import com.mm.lc.baseplaymodule.utils.DownloadDirs
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.operasort.OperaSortProvider
import com.mm.lc.media.professional.operasort.OperaSorter
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.ui.PlaybackLayout
import com.mm.lc.media.professional.ui.dialog.LCHorizontalSpeedDialog
import com.mm.lc.media.professional.utils.LoggerProvider

import app.plugin.functions.CloudPanel
import app.plugin.functions.MessageView
import java.util.Observer
import app.cache.download.MediaProviderLocator

import playerevent.PlayerEventHandler
import playerlistener.BaseListener
import app.player2.PlayerStatusNotifier
import playstate.PlaybackStateCallback
import pluginbase.BasePlugin
import pluginbase.PluginCallback

class PlaybackPlugin : BasePlugin<PlayView, BasePresenter<PlayView>>(), PlayView, PlaybackStateCallback, PluginCallback {
    companion object

    private var controller: PlaybackControllerImpl? = null
    private var deviceInfo: DeviceChannel? = null
    private var tabController: PlaybackTabController? = null
    private var host: PlaybackLayout? = null
    private lateinit var operaSorter: OperaSorter
    private var speedDialog: LCHorizontalSpeedDialog? = null
    private var listener: Listener? = null
    private var playSpeed: Float = 1f
    private var screenView: MessageView? = null
    private var cloudPanel: CloudPanel? = null
    private var startTime: Long = 0
    private var endTime: Long = 0
    private val qualityMode: FragmentOrientationHelper
    private val orientationHelper: PlayModeManager
    private val report: PagePopController
    private val orientationObserver: Observer
    private var sourceId: String? = null
    private lateinit var mProductKey: String
    private val playerEventHandler: PlayerEventHandler
    private val itemClickListener4Sort: OperaSorter.ItemClickListener
    private var recordInfo: RecordInfo? = null

    /**
     * This forwards message panel close and index selection to this plugin and its tab controller.
     */
    inner class MessageStateChangeImpl : PlayMessagePlugin.SelectionListener {
        override fun onClose() {
            LoggerProvider.previewLogger().log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            setMessageVisible(true)
        }

        override fun onIndexSelected(index: Int) {
            tabController?.selectNavTab(index)
        }
    }

    /**
     * These window callbacks keep touch, recording indicators, behavior rules and controller state
     * in step with the player.
     */
    inner class PlayerWindowListener : BaseListener() {
        override fun onScreenshotSaved(winId: Int, filePath: String) {
            super.onScreenshotSaved(winId, filePath)
            // A null or unlisted record type reaches the empty branch, so no screenshot rule is
            // loaded.
            when (controller?.recordType) {
                "LOCAL" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT", "BEHAVIOR_PAGE_CARD_VIDEO", "OPERATE_TIME")
                }
                "CLOUD" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME")
                }
                "MESSAGE" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT", "BEHAVIOR_PAGE_MSG", "OPERATE_TIME")
                }
                else -> {
                }
            }
        }

        override fun onPlaybackStopped(winId: Int) {
            super.onPlaybackStopped(winId)
            pipView?.setTouchEnabled(false)
        }

        override fun onRecordPrepared(winId: Int) {
            super.onRecordPrepared(winId)
            controller?.onRecordPlayingStopped()
        }

        override fun onSpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onSpeedChanged(winId, oSpeed, nSpeed)
            // Equal old and new speeds return early, so the controller is only notified of a real
            // speed change.
            if (oSpeed == nSpeed) {
                return
            }
            controller?.onRecordPlayingStopped()
        }

        override fun onWindowRefreshed(winId: Int) {
            super.onWindowRefreshed(winId)
            // A refreshed window reruns the full started handling, including the view report when
            // the channel key changed.
            onPlaybackStarted(winId)
        }

        override fun onError(winId: Int, errorCode: Int, info: String?) {
            super.onError(winId, errorCode, info)
            LoggerProvider.errorLogger().log("PlaybackPlugin,winId:$winId,code:$errorCode,info:$info")
            controller?.onRecordPlayingStopped()
            // Touch is disabled on stop, error and release, and enabled again only in
            // onPlaybackStarted.
            pipView?.setTouchEnabled(false)
            notifyToast(false)
            // Keeping the last frame is turned off on error. It is turned back on once playback
            // starts again.
            controller?.getRecordHelper()?.disableKeepLastFrame()
        }

        override fun onWindowReleased(winId: Int) {
            super.onWindowReleased(winId)
            moreDialogStatic.release(winId)
            pipView?.setTouchEnabled(false)
        }

        override fun onWindowNone(winId: Int) {
            super.onWindowNone(winId)
        }

        override fun onPlaybackStarted(winId: Int) {
            super.onPlaybackStarted(winId)
            pipView?.setTouchEnabled(true)
            // This falls back to a single view when the device or its channel set is null.
            val count = deviceInfo?.channelSet?.multiViewCount ?: 1
            for (i in 0 until count) {
            }
            if (controller?.isRecordMode == true) {
                messagePlugin?.updateOperaList(
                    OperaSortProvider.getOperaItems(),
                    MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadRecord(deviceInfo, controller?.recordInfo),
                    MediaProviderLocator.getMediaRecordDownloadDiff().canPlayRecord(deviceInfo, controller?.recordInfo),
                    checkMsgScreenAbility(controller?.recordInfo)
                )
            }
            recordVideoPlugin?.setEnabledAll(MediaProviderLocator.getMediaRecordDownloadDiff().canPlayRecord(deviceInfo, controller?.recordInfo))
            // When there is no record info, the record is shown as not downloaded.
            messagePlugin?.setDownloadState(controller?.recordInfo?.let { DownloadDirs.isRecordDownloaded(it) } ?: false)
            messagePlugin?.setFunctionEnabled(true)
            deviceInfo?.run {
                // This key joins product, device and channel ids with underscores, for example
                // "P1_D9_2". The view is reported only when it differs from sourceId.
                val name = getProductId() + "_" + this.deviceId + "_" + this.chnnelId
                // report the view only when the device channel changed
                if (sourceId != name) {
                    BehaviorUtils.reportBehavior(this@run, "VIDEO_MESSAGE_VIEW", "")
                }
                setDeviceName(name)
            }
            if (controller?.isRecordMode != true) {
                refreshPlayState()
            }
            controller?.getRecordHelper()?.enableKeepLastFrame()
            controller?.getComposePlugin()?.getPlaybackController()?.isTouchEnabled = true
        }

        override fun onRecordStopped(winId: Int) {
            super.onRecordStopped(winId)
            busPackage?.hideRecording()
        }

        override fun onRecordFinished(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinished(winId, coverPath, duration)
            busPackage?.hideRecording()
            // A null record type becomes an empty string and hits the empty branch, so no
            // recording rule is loaded.
            when (controller?.recordType ?: "") {
                "LOCAL" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING", "BEHAVIOR_PAGE_CARD_VIDEO", "OPERATE_TIME")
                }
                "CLOUD" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME")
                }
                "MESSAGE" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING", "BEHAVIOR_PAGE_MSG", "OPERATE_TIME")
                }
                else -> {}
            }
        }

        override fun onRecordStarted(winId: Int) {
            super.onRecordStarted(winId)
            busPackage?.showRecording()
        }

        override fun onWindowClosed(winId: Int) {
            super.onWindowClosed(winId)
        }
    }

    /**
     * On window creation the plugin returns to live and hides the playback views. On release it
     * shows loading state and playback tools.
     */
    inner class PlaybackEventListener : PlayerStatusNotifier() {
        override fun notifyWindowCreated(winId: Int) {
            LoggerProvider.previewLogger().log("PlaybackPlugin,backToTheLive")
            super.notifyWindowCreated(winId)
            // The controller leaves playback before switching to live. The views below are then
            // reset for live.
            setSearchFlag(true)
            controller?.exitPlayback()
            controller?.switchToLive()
            // The cover playing flag follows isDownloading on both window created and released.
            controller?.isCoverPlaying = isDownloading
            screenView?.getContentView()?.let {
                AnimationTools.showMessageIn(it)
            }
            pipView?.getContentView()?.apply {
                AnimationTools.showMessageIn(this)
            }
            getPanelView()?.getContainer()?.apply {
                AnimationTools.showMessageIn(this)
            }
            messagePlugin?.setToolsVisibility(View.GONE)
            messagePlugin?.resetMessagePosition()
            recordVideoPlugin?.releaseViews()
            recordVideoPlugin?.setRecordBusVisibility(View.GONE)
            cloudPanel?.setVisible(false)
            sideView?.setVisible(false)
            // The live title is set together with the first nav tab.
            updateBottomNavTitle(R.string.play_tab_live)
            tabController?.selectNavTab(0)
        }

        override fun notifyWindowReleased(winId: Int) {
            super.notifyWindowReleased(winId)
            LoggerProvider.previewLogger().log("PlaybackPlugin,onLoading")
            setSearchFlag(false)
            // Quality comes from the cast cache keyed by channel name. An empty name is used when
            // there is no device.
            playerInstance.getPlayConfig().setQuality(CastQuaCache.getCastQuaStatus(deviceInfo?.channelName ?: ""))
            controller?.setLoadingFlag(false)
            controller?.isCoverPlaying = isDownloading
            screenView?.getContentView()?.let {
                AnimationTools.showMessageOut(it)
            }
            pipView?.getContentView()?.apply {
                AnimationTools.showMessageOut(this)
            }
            getPanelView()?.getContainer()?.apply {
                AnimationTools.showMessageOut(this)
            }
            // Record mode shows the message tools. Otherwise the record bus is shown.
            if (controller?.isRecordMode == true) {
                messagePlugin?.setToolsVisibility(View.VISIBLE)
            } else {
                recordVideoPlugin?.setRecordBusVisibility(View.VISIBLE)
            }
            if (controller?.isRecordMode == true) {
                messagePlugin?.updateOperaList(OperaSortProvider.getOperaItems()
                    , MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadRecord(deviceInfo, controller?.recordInfo)
                    , MediaProviderLocator.getMediaRecordDownloadDiff().canPlayRecord(deviceInfo, controller?.recordInfo)
                    , controller?.recordInfo?.let { checkMsgScreenAbility(it) } ?: true)
            }
            recordVideoPlugin?.onLoading(winId)
            messagePlugin?.onLoading(winId)
            // Functions stay disabled while loading. onPlaybackStarted re-enables the message
            // functions, and enables the record plugin only if the record can be played.
            recordVideoPlugin?.setEnabledAll(false)
            messagePlugin?.setFunctionEnabled(false)
            messagePlugin?.setDownloadState(controller?.recordInfo?.let { DownloadDirs.isRecordDownloaded(it) } ?: false)
            pipView?.setShareEnabled(MediaProviderLocator.getMediaRecordDownloadDiff().canShareRecord(deviceInfo, controller?.recordInfo))
            // Window support is turned off only for cloud image records. A null recordInfo
            // compares unequal, so it leaves support on.
            controller?.setWinSupport(winId, controller?.recordInfo?.recordInfoType != "TYPE_CLOUD_IMAGE")
            updateBottomNavTitle(R.string.play_tab_view_live)
            // In record mode the play state is not refreshed. onPlaybackStarted keeps the same
            // rule.
            if (controller?.isRecordMode == true) {
                return
            }
            refreshPlayState()
        }
    }
}
