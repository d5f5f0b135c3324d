/*
 * Relays per-window player callbacks from FrameCallbackBase to the live preview plugin:
 * window-helper UI updates, PTZ resets, behaviour tracking, TIO timing reports and layout
 * refreshes. Every override calls super first and then reads or changes state held by the plugin
 * through LivePreviewPlugin static accessors, so the listener keeps no state beyond its two
 * references. Callback window ids are compared with the player's selected window, so PTZ
 * visibility and direction are reset only for the window on screen. TIO data is reported and then
 * cleared on play success (when a channel exists) and on play failure.
 */
package com.mm.lc.media.professional.plugin

import androidx.fragment.app.Fragment
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.util.NetworkUtil
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.fragment.LCMediaLivePreviewFragment
import com.mm.lc.media.professional.plugin.report.AndroidTIOUIData
import com.mm.lc.media.professional.plugin.report.TioReporter
import com.mm.lc.media.professional.utils.LoggerProvider
import analytics.AnalyticsTracker
import app.alarm5.PlaybackUtils
import frame.FrameCallbackBase
// The professional page's window group is the bus player's play window (one definition).
import com.mm.lc.media.professional.plugin.getPlayWindow
import com.mm.lc.media.professional.plugin.getPlayWindow as getWindowGroup

/**
 * plugin supplies all shared state and controllers; fragment is used only for its context when
 * resolving the network tip string.
 */
class PlaybackListener  constructor(
    private val plugin: LivePreviewPlugin,
    private val fragment: Fragment
) : FrameCallbackBase() {

    override fun onSnapshotSuccess(winId: Int, filePath: String) {
        super.onSnapshotSuccess(winId, filePath)
        // The window helper is nullable, so this and every later UI relay is skipped when it is
        // absent.
        LivePreviewPlugin.getWindowHelper(plugin)?.notifyFileChanged(winId, filePath)
        plugin.behaviorTracker.track(
            "BEHAVIOR_USER_OPERATE_APP_SCREENSHOT",
            "BEHAVIOR_PAGE_REAL_TIME_PREVIEW",
            "OPERATE_TIME"
        )
    }

    override fun onAudioStateChanged(winId: Int, isAudioOpen: Boolean) {
        super.onAudioStateChanged(winId, isAudioOpen)
        LivePreviewPlugin.getWindowHelper(plugin)?.onAudioStateChanged(winId, isAudioOpen)
    }

    override fun onNetStatusChanged(winId: Int, context: String?, status: Int) {
        super.onNetStatusChanged(winId, context, status)
        var isDefaultClarity = false
        // Only status 0 can raise the tip: it fires when the default channel's first stream
        // clarity name differs from the stream name of the play window's LCLiveSource, e.g. first
        // clarity "HD" while "SD" plays. A source that is not an LCLiveSource gives null, so any
        // non-null clarity name counts as different; two nulls match and show nothing.
        if (status == 0) {
            val mediaChannel = plugin.channelController.getDefaultMediaChannel()
            if (mediaChannel?.mediaConfig?.streamClarity?.firstOrNull()?.name != (plugin.livePlayer.getPlayWindow().getSource() as? LCLiveSource)?.streamName) {
                isDefaultClarity = true
            }
        }

        // Falls back to an empty string when the fragment has no context; the string is resolved
        // even when no toast follows.
        val str1 = fragment.context?.getString(R.string.play_module_net_status_tips) ?: ""
        if (isDefaultClarity) {
            plugin.showToast(str1)
        }
    }

    override fun onPlayFailure(winId: Int, code: Int, info: String?) {
        super.onPlayFailure(winId, code, info)
        
        LoggerProvider.professionalLogger().info("LivePreviewPlugin onPlayFailure:$winId  code:$code  info:$info")
        
        // Auth and offline errors keep the channel's play info; only other failure codes reset it.
        if (!PlayErrorHelper.isAuthError(code) && !PlayErrorHelper.isOfflineError(code)) {
            plugin.channelController.getMediaChannel(winId)?.resetPlayInfo()
        }
        LivePreviewPlugin.getWindowHelper(plugin)?.onPlayError(winId, code, info)
        val channelRef = plugin.channelController.getMediaChannel(winId)
        // The failure result is reported only when both a channel and TIO data exist; the TIO data
        // is cleared at the end in every case.
        if (channelRef != null) {
            LivePreviewPlugin.getTiouiData(plugin)?.let { TioReporter.reportResult(it, channelRef, false) }
            LivePreviewPlugin.setTioData(plugin, null)
        }
        val currentWinId = plugin.livePlayer.getWindowGroup().getSelectedWinId()
        // Only a failure on the selected window hides PTZ and sets the direction to 0; failures in
        // other windows leave PTZ untouched.
        if (winId == currentWinId) {
            LivePreviewPlugin.getPtzController(plugin)?.setPtzVisible(false)
            LivePreviewPlugin.setPtzDirection(plugin, 0)
        }
        LivePreviewPlugin.setTioData(plugin, null)
    }
    override fun onPlayLoading(windowId: Int) {
        super.onPlayLoading(windowId)
        LivePreviewPlugin.getWindowHelper(plugin)?.onPlayLoading(windowId)
    }

    override fun onPlayStop(windowId: Int) {
        super.onPlayStop(windowId)
        LivePreviewPlugin.getWindowHelper(plugin)?.onPlayStopped(windowId)
        // Same selected-window rule as onPlayFailure, so stopping a background window keeps PTZ as
        // it is.
        val currentWinId = plugin.livePlayer.getWindowGroup().getSelectedWinId()
        if (windowId == currentWinId) {
            LivePreviewPlugin.getPtzController(plugin)?.setPtzVisible(false)
            LivePreviewPlugin.setPtzDirection(plugin, 0)
        }
    }

    override fun onPlaySuccess(windowId: Int) {
        super.onPlaySuccess(windowId)
        LivePreviewPlugin.getWindowHelper(plugin)?.onPlayBegin(windowId)
        // Pull-flow success is tracked only in portrait.
        if (!plugin.orientationHelper.isLandscape()) {
            plugin.behaviorTracker.track("BEHAVIOR_PULL_FLOW_SUCCESS", "", "STAY_TIME")
        }
        LivePreviewPlugin.setPreviewActive(plugin, false)
        plugin.channelController.stateHolder.setPlayed(windowId, true)

        // Play cost is now minus page enter time and UI cost is UI-ready minus enter time, e.g.
        // enter 1000 ms, UI ready 1300, now 2500 gives playCost 1500 and uiCost 300. The chain
        // does nothing when no TIO data is held, and clearing it afterwards keeps a later success
        // from reporting the same data again.
        plugin.channelController.getMediaChannel(windowId)?.let { device ->
            LivePreviewPlugin.getTiouiData(plugin)?.setScId("scReal")
                ?.setEvId("a_three_in_one_render")
                ?.setDid(device.deviceId)
                ?.setPid(device.productId)
                ?.setCid(device.channelId.toString())
                ?.setNet(PlaybackUtils.networkTypeName(NetworkUtil.getNetworkType()))
                ?.setPlayCost(System.currentTimeMillis()-AndroidTIOUIData.getEnterTime())
                ?.setUICost(AndroidTIOUIData.getUiReadyTime()-AndroidTIOUIData.getEnterTime())
                ?.report()
            LivePreviewPlugin.setTioData(plugin, null)
            AnalyticsTracker.trackOperate(device, "REALTIME_PREVIEW", "REALTIME_PREVIEW")
        }
        // In landscape the layout is refreshed only when the fragment's playback is not active;
        // the cast throws if plugin.fragment is not an LCMediaLivePreviewFragment.
        if (plugin.orientationHelper.isLandscape()) {
            if (!(plugin.fragment as LCMediaLivePreviewFragment).isPlaybackActive()) {
                LivePreviewPlugin.refreshLandscapeLayout(plugin)
            }
        } else {
            LivePreviewPlugin.refreshPortraitLayout(plugin)
        }
    }

    override fun onPrepareSuccess(windowId: Int) {
        super.onPrepareSuccess(windowId)
        // Audio is blocked exactly when the PTZ guide should be shown.
        plugin.setAudioBlocked(plugin.shouldShowPtzGuide())
        LivePreviewPlugin.getWindowHelper(plugin)?.notifySignKeyChanged(windowId)

        LoggerProvider.professionalLogger().verbose("com.lc.media.components.base.BaseObserver onPrepareSuccess:$windowId")

    }

    override fun onPtzAngleChanged(winId: Int, typeofRotation: Int, horizontalAngle: Double, verticalAngle: Double) {
        super.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
        
        LoggerProvider.professionalLogger().info(
            "LivePreviewPlugin onPtzAngleChanged , typeofRotation : $typeofRotation , horizontalAngle : $horizontalAngle  verticalAngle : $verticalAngle ________ horizontalAngle*10 : ${horizontalAngle * 10} ,verticalAngle*10 : ${verticalAngle * 10}"
        )
        
        // The angles are forwarded unscaled; the ×10 values exist only in the log line.
        LivePreviewPlugin.sendPtzMove(plugin, horizontalAngle, verticalAngle, typeofRotation)
    }



    override fun onDataLength(winId: Int, len: Int) {
        super.onDataLength(winId, len)
        LivePreviewPlugin.getWindowHelper(plugin)?.onAudioLength(winId, len)
    }

    override fun onRecordFailure(winId: Int) {
        super.onRecordFailure(winId)
        // Recording failure stops the bus recording state, closes the window overlay and reapplies
        // view states with the mutex on but without audio.
        LivePreviewPlugin.getBusController(plugin)?.notifyRecordStop()
        LivePreviewPlugin.getWindowHelper(plugin)?.notifyWindowClosed(winId)
        LivePreviewPlugin.applyWindowStatesFromView(plugin, winId, enableMutex = true, applyAudio = false)
    }

    override fun onRecordSuccess(windowId: Int, coverPath: String, duration: Int) {
        super.onRecordSuccess(windowId, coverPath, duration)
        LivePreviewPlugin.getWindowHelper(plugin)?.notifyCoverChanged(windowId, coverPath, duration)
        // The mutex is enabled only while no siren is pending and audio is not reapplied; here
        // states are applied before the bus hears of the stop.
        LivePreviewPlugin.applyWindowStatesFromView(plugin, windowId, !LivePreviewPlugin.isSirenPending(plugin), false)
        LivePreviewPlugin.getBusController(plugin)?.notifyRecordStop()
        plugin.behaviorTracker.track(
            "BEHAVIOR_USER_OPERATE_APP_RECORDING",
            "BEHAVIOR_PAGE_REAL_TIME_PREVIEW",
            "STAY_TIME"
        )
    }

    override fun onRecordStart(winId: Int) {
        super.onRecordStart(winId)
        LivePreviewPlugin.getWindowHelper(plugin)?.notifyWindowFocus(winId)
        // Unlike the two finishing callbacks, audio is reapplied here, and the bus is told
        // recording started only after states are applied.
        LivePreviewPlugin.applyWindowStatesFromView(plugin, winId, enableMutex = true, applyAudio = true)
        LivePreviewPlugin.getBusController(plugin)?.notifyRecordStart()
    }

    override fun onPlayFinished(winId: Int) {
        super.onPlayFinished(winId)
        LivePreviewPlugin.getWindowHelper(plugin)?.notifyAudioChanged(winId)
    }
}
