package com.mm.lc.media.professional.plugin

import androidx.fragment.app.Fragment
import base.BasePlugin
import base.PluginCallback
import app.channel.cache.ChannelCache
import com.lc.media.components.live.source.LCLiveSource
import com.media.lcmediauicomponent.bus_package.MVWOpenDoorPackage
import com.media.lcmediauicomponent.view.MVWLongClickImageView
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.professional.utils.LoggerProvider
import app.error.PlayerResetEvent
import app.plugin.functions.CameraController
import app.plugin.functions.FunctionBusViewHolder
import app.plugin.functions.PreviewController2
import live.LivePlayObserver
import playback.PlaybackEventListener
import java.util.Observable
import java.util.Observer

/**
 * Keeps the enabled state of each function-panel button in step with live play events; `observer`
 * takes every callback and decides which buttons to enable.
 */
class FunctionPlugin(fragment: Fragment, flipScreenHelper: FragmentOrientationHelper) :
    BasePlugin<FunctionView2, FunctionPresenter>(fragment, flipScreenHelper),
    FunctionView2, PlaybackEventListener, PluginCallback, FragmentSubscriber {

    private var config: BottomBusNavFragment? = null

    /**
     * 功能面板
     */
    private var view: FunctionBusViewHolder? = null

    private var alarmSoundHelper: PreviewController2? = null

    private var alarmState: CameraController? = null

    private var channelIndex = 0

    /**
     * 开门包
     */
    private var openDoorPackage: MVWOpenDoorPackage? = null

    private var longClickListener: MVWLongClickImageView.LongClickListener? = null

    private val startTime = 1500L

    /**
     * Stop, loading and error callbacks act only when `winId` matches the current window's
     * `currentMode`. Success and release callbacks have no such check, so they act for any window.
     */
    private val observer: Observer = object : LivePlayObserver() {
        override fun onPlayStopped(winId: Int) {
            super.onPlayStopped(winId)
            // 仅处理当前窗口的回调
            val player = getLivePreviewPlugin(this@FunctionPlugin)?.livePlayer?.currentWindow
            if (player == null || winId != player.currentMode) {
                return
            }
            val plugin = getLivePreviewPlugin(this@FunctionPlugin)
            // If there is no window, this is null. Null fails the `== false` tests below, so
            // definition, siren and white light stay disabled unless full screen is known to be
            // off.
            val isFullScreen: Boolean? = plugin?.livePlayer?.currentWindow?.isFullScreen
            // 功能按钮初始显示
            getFunctionView()?.setDefinitionEnabled(isDefinitionEnabled(this@FunctionPlugin) && isFullScreen == false)
            getFunctionView()?.setSirenEnabled(isSirenEnabled(this@FunctionPlugin) && isFullScreen == false)
            getFunctionView()?.setWhiteLightEnabled(isWhiteLightEnabled(this@FunctionPlugin) && isFullScreen == false)
            getFunctionView()?.setCameraStateEnabled(isCameraStateEnabled(this@FunctionPlugin))
            getFunctionView()?.setPanoramaEnabled(false)
            getFunctionView()?.setTwoPtzEnabled(false)
            getFunctionView()?.setPipScreenEnabled(false)
            getFunctionView()?.setOpenDoorEnabled(false)
            getFunctionView()?.setDeviceCastEnabled(false)
            getFunctionView()?.setStopSoundEnabled(isVlogActive(this@FunctionPlugin))
            getFunctionView()?.setGunBallEnabled(false)
            getFunctionView()?.setBackgroundAudioEnabled(false)
            getFunctionView()?.setPtzResetEnabled(isPtzResetEnabled(this@FunctionPlugin))
            getFunctionView()?.apply {
                val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                    getDeviceChannel(this@FunctionPlugin), RulesConfig.Function.configure
                )
                val offlineState = getDeviceChannel(this@FunctionPlugin)?.isChannelOffline ?: false
                val isStatusActive = getDeviceChannel(this@FunctionPlugin)?.isDeviceStatusActive ?: false
                val isCoverPlaying = getBottomNavFragment(this@FunctionPlugin)?.playbackController?.isCoverPlaying ?: false
                val intelligentLink = getDeviceChannel(this@FunctionPlugin)?.rules?.isIntelligentLinkEnabled() ?: false
                // Offline and status-active flags come from the device channel here. Success
                // passes false for both, and the error branches pass their own values.
                updateItemsEnabled(
                    deviceCharacterAvailable,
                    offlineState,
                    isStatusActive,
                    isCoverPlaying,
                    intelligentLink
                )
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            // Resets the stored error code to -1 so the 11001 check in `onPlayError` no longer
            // matches after a later error with another code.
            setErrorCode(this@FunctionPlugin, -1)
            // 功能按钮初始显示
            getFunctionView()?.setDefinitionEnabled(true)
            // Unlike stop, loading and error, these `true` flags take no full-screen or error
            // state into account.
            getFunctionView()?.setSirenEnabled(isVlogEnabledStatic(this@FunctionPlugin, true))
            getFunctionView()?.setWhiteLightEnabled(isPlaySuccessful(this@FunctionPlugin, true))
            getFunctionView()?.setCameraStateEnabled(isVlogPlayable(this@FunctionPlugin, true))
            getFunctionView()?.setPanoramaEnabled(isVlogChangeable(this@FunctionPlugin, true))
            getFunctionView()?.setTwoPtzEnabled(isVlogPlayingStatic(this@FunctionPlugin, true))
            getFunctionView()?.setVoiceReplyEnabled(isVideoMonitorAvailable(true))
            getFunctionView()?.setPipScreenEnabled(isVlogAvailable(this@FunctionPlugin, true))
            getFunctionView()?.setPtzResetEnabled(isVlogReadyStatic(this@FunctionPlugin, true))
            getFunctionView()?.setOpenDoorEnabled(isVlogAllowedCached(this@FunctionPlugin, true))
            getFunctionView()?.setStopSoundEnabled(isVlogActive(this@FunctionPlugin))
            getFunctionView()?.setDeviceCastEnabled(isVlogReadyForLive(this@FunctionPlugin, true))
            getFunctionView()?.setGunBallEnabled(isVlogVisible(this@FunctionPlugin, true))
            getFunctionView()?.setBackgroundAudioEnabled(isVlogAllowedStatic(this@FunctionPlugin, true))
            getFunctionView()?.apply {
                val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                    getDeviceChannel(this@FunctionPlugin), RulesConfig.Function.configure
                )
                val isCoverPlaying = getBottomNavFragment(this@FunctionPlugin)?.playbackController?.isCoverPlaying ?: false
                val intelligentLink = getDeviceChannel(this@FunctionPlugin)?.rules?.isIntelligentLinkEnabled() ?: false
                updateItemsEnabled(
                    deviceCharacterAvailable,
                    false,
                    false,
                    isCoverPlaying,
                    intelligentLink
                )
            }
            val openDoorPackage: MVWOpenDoorPackage? = getOpenDoorPackage(this@FunctionPlugin)
            // The open-door package is marked as playing only here. Loading and error mark it as
            // not playing, and stop leaves it as it was.
            openDoorPackage?.setPlaying(true)
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // 仅处理当前窗口的回调
            val player = getLivePreviewPlugin(this@FunctionPlugin)?.livePlayer?.currentWindow
            if (player == null || winId != player.currentMode) {
                return
            }
            // 功能按钮初始显示
            getFunctionView()?.setDefinitionEnabled(isDefinitionEnabled(this@FunctionPlugin))
            getFunctionView()?.setCameraStateEnabled(false)
            getFunctionView()?.setPanoramaEnabled(false)
            getFunctionView()?.setVoiceReplyEnabled(false)
            getFunctionView()?.setTwoPtzEnabled(false)
            getFunctionView()?.setPipScreenEnabled(false)
            getFunctionView()?.setPtzResetEnabled(false)
            getFunctionView()?.setOpenDoorEnabled(false)
            getFunctionView()?.setDeviceCastEnabled(false)
            getFunctionView()?.setStopSoundEnabled(isVlogActive(this@FunctionPlugin))
            getFunctionView()?.setGunBallEnabled(false)
            // Any vlog preview is stopped while the stream reloads. Error does the same.
            stopVlogPreview()
            getFunctionView()?.setBackgroundAudioEnabled(false)

            getFunctionView()?.setUnlockLinkEnabled(
                MediaPlayFuncSupportUtils.isUnlockLinkSupported(getDeviceChannel(this@FunctionPlugin))
            )
            getFunctionView()?.apply {
                val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                    getDeviceChannel(this@FunctionPlugin), RulesConfig.Function.configure
                )
                val offlineState = getDeviceChannel(this@FunctionPlugin)?.isChannelOffline ?: false
                val isStatusActive = getDeviceChannel(this@FunctionPlugin)?.isDeviceStatusActive ?: false
                val isCoverPlaying = getBottomNavFragment(this@FunctionPlugin)?.playbackController?.isCoverPlaying ?: false
                val intelligentLink = getDeviceChannel(this@FunctionPlugin)?.rules?.isIntelligentLinkEnabled() ?: false
                updateItemsEnabled(
                    deviceCharacterAvailable,
                    offlineState,
                    isStatusActive,
                    isCoverPlaying,
                    intelligentLink
                )
            }

            // Shows an empty definition name when there is no play source for `winId`, when the
            // source is not an `LCLiveSource`, or when its `streamName` is null.
            getFunctionView()?.setDefinition(
                getLivePreviewPlugin(this@FunctionPlugin)?.livePlayer?.sourceManager?.getPlaySource(winId)
                    ?.let {
                        if (it is LCLiveSource) it else null
                    }?.streamName.takeUnless {
                        it == null
                    } ?: ""
            )

            val openDoorPackage: MVWOpenDoorPackage? = getOpenDoorPackage(this@FunctionPlugin)
            openDoorPackage?.setPlaying(false)
        }

        override fun onLiveCameraSuccess(signKey: String) {
            super.onLiveCameraSuccess(signKey)
            LoggerProvider.getLogger().log("FunctionPlugin onLiveCameraSuccess")
            // Device info is reloaded only when the signalled channel differs from the current
            // one. A null current channel also differs, so it always triggers a reload.
            if (getDeviceChannel(this@FunctionPlugin)?.channelUuid != signKey) {
                setDeviceInfo(this@FunctionPlugin, ChannelCache.getChannel(signKey))
                refreshSupportFunctions(this@FunctionPlugin)
            }
            getFunctionView()?.setTwoPtzRootVisible(false)
        }

        override fun onPlayError(winId: Int, code: Int) {
            super.onPlayError(winId, code)
            LoggerProvider.getLogger().log("FunctionPlugin onPlayError:$winId  code:$code")
            // The code is stored before the window check, so an error from another window still
            // replaces the stored code even though the panel is left alone.
            setErrorCode(this@FunctionPlugin, code)
            // Reads back the code stored on the line above. While it equals 11001, siren, white
            // light, definition and stop-sound are forced off in the non-blocking path.
            val isPortalsError = getErrorCode(this@FunctionPlugin) == 11001
            // 仅处理当前窗口的回调
            val player = getLivePreviewPlugin(this@FunctionPlugin)?.livePlayer?.currentWindow
            if (player == null || winId != player.currentMode) {
                return
            }
            // Blocking or unrecoverable codes disable siren, white light and definition no matter
            // what each feature supports.
            if (PlayErrorHelper.isBlockingCode(code) || PlayErrorHelper.isUnrecoverableCode(code)) {
                getFunctionView()?.setSirenEnabled(false)
                getFunctionView()?.setWhiteLightEnabled(false)
                getFunctionView()?.setDefinitionEnabled(false)
            } else {
                getFunctionView()?.setSirenEnabled(isSirenEnabled(this@FunctionPlugin) && !isPortalsError)
                getFunctionView()?.setWhiteLightEnabled(isWhiteLightEnabled(this@FunctionPlugin) && !isPortalsError)
                getFunctionView()?.setDefinitionEnabled(!isPortalsError)
            }
            getFunctionView()?.setCameraStateEnabled(false)
            getFunctionView()?.setPanoramaEnabled(false)
            getFunctionView()?.setTwoPtzEnabled(false)
            getFunctionView()?.setPtzResetEnabled(false)
            getFunctionView()?.setPipScreenEnabled(false)
            getFunctionView()?.setOpenDoorEnabled(false)
            getFunctionView()?.setDeviceCastEnabled(false)
            getFunctionView()?.setStopSoundEnabled(isVlogActive(this@FunctionPlugin) && !isPortalsError)
            getFunctionView()?.setGunBallEnabled(false)
            getFunctionView()?.setBackgroundAudioEnabled(false)
            getFunctionView()?.setVoiceReplyEnabled(false)
            stopVlogPreview()
            // These branches run after the general disabling above, so they override it. For
            // example, 1017 or 3015 turns siren and white light back on even after a blocking code
            // turned them off.
            when (code) {
                1014, 3026 -> {
                    getFunctionView()?.apply {
                        val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                            getDeviceChannel(this@FunctionPlugin), RulesConfig.Function.configure
                        )
                        val offlineState = getDeviceChannel(this@FunctionPlugin)?.isChannelOffline
                            ?: false
                        val isCoverPlaying = getBottomNavFragment(this@FunctionPlugin)?.playbackController?.isCoverPlaying
                            ?: false
                        val intelligentLink = getDeviceChannel(this@FunctionPlugin)?.rules?.isIntelligentLinkEnabled() ?: false
                        // For 1014 and 3026 the status-active flag is passed as false. For 11011
                        // it is passed as true. In both cases camera state is re-enabled and
                        // definition stays off.
                        updateItemsEnabled(
                            deviceCharacterAvailable,
                            offlineState,
                            false,
                            isCoverPlaying,
                            intelligentLink
                        )
                    }
                    getFunctionView()?.setCameraStateEnabled(true)
                    getFunctionView()?.setDefinitionEnabled(false)
                    getFunctionView()?.setSirenEnabled(false)
                    getFunctionView()?.setWhiteLightEnabled(false)
                    getFunctionView()?.setPtzResetEnabled(false)
                }
                1017, 3015 -> {
                    getFunctionView()?.setSirenEnabled(true)
                    getFunctionView()?.setWhiteLightEnabled(true)
                }
                11011 -> {
                    getFunctionView()?.apply {
                        val deviceCharacterAvailable = MediaPlayFuncSupportUtils.isFunctionSupported(
                            getDeviceChannel(this@FunctionPlugin), RulesConfig.Function.configure
                        )
                        val offlineState = getDeviceChannel(this@FunctionPlugin)?.isChannelOffline ?: false
                        val isCoverPlaying = getBottomNavFragment(this@FunctionPlugin)?.playbackController?.isCoverPlaying ?: false
                        val intelligentLink = getDeviceChannel(this@FunctionPlugin)?.rules?.isIntelligentLinkEnabled() ?: false
                        updateItemsEnabled(
                            deviceCharacterAvailable,
                            offlineState,
                            true,
                            isCoverPlaying,
                            intelligentLink
                        )
                    }
                    getFunctionView()?.setCameraStateEnabled(true)
                    getFunctionView()?.setDefinitionEnabled(false)
                }
                // 19005 also disables the unlock link, which otherwise keeps the value set in
                // `onPlayLoading`.
                19005 -> {
                    getFunctionView()?.setSirenEnabled(false)
                    getFunctionView()?.setWhiteLightEnabled(false)
                    getFunctionView()?.setDefinitionEnabled(false)
                    getFunctionView()?.setUnlockLinkEnabled(false)
                }
            }
            val openDoorPackage: MVWOpenDoorPackage? = getOpenDoorPackage(this@FunctionPlugin)
            openDoorPackage?.setPlaying(false)
        }

        override fun onLiveCameraChanged(signKey: String) {
            super.onLiveCameraChanged(signKey)
            if (getDeviceChannel(this@FunctionPlugin)?.channelUuid != signKey) {
                setDeviceInfo(this@FunctionPlugin, ChannelCache.getChannel(signKey))
                refreshSupportFunctions(this@FunctionPlugin)
            }
        }

        // Clears the device channel, so the next `onLiveCameraSuccess` or `onLiveCameraChanged`
        // always reloads it from `ChannelCache`.
        override fun onPlayReleased(winId: Int) {
            super.onPlayReleased(winId)
            setDeviceInfo(this@FunctionPlugin, null)
            getFunctionView()?.clearFunctionLayout()
        }
    }

    private val notifier = ChangeNotifier()

    /**
     * Broadcasts a new `PlayerResetEvent` to registered observers each time `notifyChanged` is
     * called.
     */
    inner class ChangeNotifier : Observable() {
        fun notifyChanged() {
            // `java.util.Observable` delivers nothing unless it is marked changed first.
            // `notifyObservers` clears the mark again, so it has to be set on every call.
            setChanged()
            notifyObservers(PlayerResetEvent())
        }
    }

    companion object
}
