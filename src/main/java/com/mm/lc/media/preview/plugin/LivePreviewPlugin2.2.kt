package com.mm.lc.media.preview.plugin

import appbase.AppContextProvider
import app.channel.cache.ChannelCache
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.createImageConfig
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import app.media.DeviceChannel
import app.iot.preview.SoundCameraView
import logging.AppLogger
import app.observer.EventObserver
import app.base.plugin.BaseFragmentPlugin
import app.host.UserSession
import settings.LiveSettingsHelper

class LivePreviewPlugin2(
    fragment: LCSTDLivePlayFragment,
    flipScreenHelper: FragmentOrientationHelper
) : BaseFragmentPlugin<SoundCameraView, MediaPreviewPresenter>(fragment, flipScreenHelper),
    FragmentSubscriber,
    SoundCameraView {
    companion object

    private val fragment2: LCSTDLivePlayFragment = fragment
    private val featureHelper: FragmentOrientationHelper = flipScreenHelper

    /**
     * Each of these lazy values is created on first access, not when the plugin is constructed.
     */
    private val deviceManagerLazy =
        lazy { createDeviceManager() }

    private var channel2: DeviceChannel? = null
    private val busPlayerLazy = lazy { createBusPlayer() }

    private val operaItems = arrayListOf<FreatureDragHelper.OperaItem>()
    /**
     * -1 means no error code is stored. It is set in onWindowResized and cleared in
     * onWindowFocused.
     */
    private var currentIndex = -1
    private var sirenPanel: CountdownTimer? = null
    private var liveSettingsPresenter: LiveSettingsHelper? = null
    private val helperLazy = lazy {
        createDialogHelper()
    }
    var liveFeatureHolder: LiveFeatureHolder? = null
    /**
     * Also used as the log prefix for play errors in onWindowResized.
     */
    var deviceId = "LiveFunctionPlugin"
    private val cacheLazy =
        lazy { createDeviceCache() }

    var mediaControlHolder: LiveFeatureHolderBase? = null

    /**
     * Forwards window radio mode changes to onRadioFullModeChanged.
     */
    private var windowModeCallback: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? =
        { mode: OnWindowRadioItemListener.WindowRadioTMode ->
            this.onRadioFullModeChanged(
                mode
            )
        }

    private val lifecycleHelper: EventObserver = object : EventObserver() {
        override fun onSignKeyReady(signKey: String) {
            super.onSignKeyReady(signKey)
            playbackView?.dismiss()
            // Channel and plugin are rebuilt only when the key names a different channel.
            // Repeating the current key keeps the existing state. When channel2 is null the
            // comparison never matches, so initialisation always runs.
            if (channel2?.getChannelUuid() != signKey) {
                channel2 = ChannelCache.getChannel(signKey)
                initPlugin()
            }
            // Uses the current play source. A non-live source or a null stream name gives "".
            liveFeatureHolder?.setDefinition(
                (busPlayer2.playSources.getPlaySource() as? LCLiveSource)
                    ?.streamName ?: ""
            )
            mediaControlHolder?.isFragmentPlaying = isLivePlaying()
            mediaControlHolder?.refreshPanel()
            // Full-screen mode is looked up by user id and device id, with "" used when no channel
            // is set. The result is true only for RADIO_FULL.
            mediaControlHolder?.isFullScreenMode = TrackingHelper.builderFactory.build(
                UserSession.getInstance().userId.toString(),
                channel2?.deviceId ?: ""
            ).radioMode == OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL
        }

        override fun onWindowOpened(winId: Int) {
            super.onWindowOpened(winId)
            // Controls for this window stay disabled from here until onWindowFocused re-enables
            // them.
            setControlsEnabled(false, winId)
            // The panel is closed only while playing. Talk, intercom and locate PTZ selection
            // follow the same flag.
            if (manager.isPlaying()) {
                previewHolder?.dismissPanel()
            }
            previewHolder?.setTalkSelected(manager.isPlaying())
            titleViewHolder?.setIntercomSelected(manager.isPlaying())
            mediaControlHolder?.isLocatePtzEnabled = manager.isPlaying()
            AppLogger.get().log("onLiveLoading: ")
            // Definition and stream name come from the opened window's source. If it is not an
            // LCLiveSource or has no stream name, both are set to "".
            liveFeatureHolder?.setDefinition(
                (busPlayer2.playSources.getPlaySource(winId) as? LCLiveSource)
                    ?.streamName ?: ""
            )
            mediaControlHolder?.streamName =
                (busPlayer2.playSources.getPlaySource(winId) as? LCLiveSource)
                    ?.streamName ?: ""

            liveFeatureHolder?.isResolutionEnabled = isPlaySuccessDefault()
            liveFeatureHolder?.isSirenEnabled = isSirenAllowed()
            liveFeatureHolder?.isWhitelightEnabled = isWhitelightAllowed()
            liveFeatureHolder?.isPrivacyEnabled = false
            liveFeatureHolder?.isWholeViewEnabled = false
            liveFeatureHolder?.isCastEnabled = false
            liveFeatureHolder?.isPipEnabled = false
            liveFeatureHolder?.isFarLockEnabled = false
            liveFeatureHolder?.isMuteItemEnabled = isMuteItemAllowed()
            liveFeatureHolder?.isLocatePtzEnabled = false

            clearTitleState()

            liveFeatureHolder?.let { holder ->
                val allowed = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                // With no channel, the device is treated as online and not active.
                val offline = channel2?.isChannelOffline ?: false
                val active = channel2?.isDeviceStatusActive ?: false
                val hasRule = channel2?.rules?.isEnabled == true
                // Missing authorisation counts only when rules are enabled and hasAuth() returns
                // false. A null channel or null rules yields false.
                val noPerm = hasRule && channel2?.hasAuth() == false

                holder.updateAbilities(allowed, offline, active, true, noPerm)
            }
            refreshFeatureState()
            mediaControlHolder?.isIntercomEnabled = isPlaySuccessDefault()
            mediaControlHolder?.isSirenEnabled = isSirenAllowed()
            mediaControlHolder?.isWhitelightEnabled = isWhitelightAllowed()
            // In landscape the function state is updated. Otherwise the portrait panel is shown.
            if (this@LivePreviewPlugin2.flipScreenHelper?.isLandscape == true) {
                updateFunctionState()
            } else {
                playHelper.showPortraitPanel()
            }

            previewHolder?.setCollectEnabled(false)
        }

        override fun onWindowResized(winId: Int, code: Int) {
            super.onWindowResized(winId, code)
            AppLogger.get().log(deviceId + " onPlayError:" + winId + "  code:" + code)
            // Keeps the last play error code. onWindowFocused resets it to -1.
            currentIndex = code
            // Only code 11001 counts as blocked. In the non-fatal branch it turns off siren, white
            // light, resolution and PTZ, and it turns off mute for every code.
            val blocked = currentIndex == 11001
            // Fatal and recoverable codes are handled by handlePlayErrorState and skip the
            // per-feature toggles below. The shared resets after this still run.
            if (PlayErrorHelper.isFatal(code) || PlayErrorHelper.isRecoverable(code)) {
                handlePlayErrorState()
            } else {
                liveFeatureHolder?.isSirenEnabled =
                    isSirenAllowed() && !blocked
                liveFeatureHolder?.isWhitelightEnabled =
                    isWhitelightAllowed() && !blocked
                liveFeatureHolder?.isResolutionEnabled = !blocked
                previewHolder?.setPtzEnabled(!blocked)
            }
            // These resets run for every code after the branch above. Each case in the following
            // when starts from this disabled state.
            liveFeatureHolder?.isPrivacyEnabled = false
            liveFeatureHolder?.isWholeViewEnabled = false
            previewHolder?.setCollectEnabled(false)
            liveFeatureHolder?.isCastEnabled = false
            liveFeatureHolder?.isPipEnabled = false
            liveFeatureHolder?.isFarLockEnabled = false
            liveFeatureHolder?.isMuteItemEnabled = isMuteItemAllowed() && !blocked
            previewHolder?.setPicEnabled(false)
            previewHolder?.setRecordEnabled(false)
            previewHolder?.setTalkEnabled(false)
            liveFeatureHolder?.isCallEnabled = false
            previewHolder?.setAlarmEnabled(false)
            clearTitleState()
            liveFeatureHolder?.isLocatePtzEnabled = false
            previewHolder?.exitSelection()
            // Each case runs after the shared resets, so its assignments win. For example, codes
            // 1017 and 3015 turn siren and white light back on. Every path ends in
            // refreshFeatureState.
            when (code) {
                1017, 3015 -> {
                    liveFeatureHolder?.isPipEnabled = false
                    liveFeatureHolder?.isCastEnabled = false
                    liveFeatureHolder?.isWhitelightEnabled = true
                    liveFeatureHolder?.isSirenEnabled = true
                    mediaControlHolder?.isSirenEnabled = true
                    mediaControlHolder?.isWhitelightEnabled = true
                    refreshFeatureState()
                }
                1014, 3026 -> {
                    liveFeatureHolder?.let { holder ->
                        val supported = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                        val offline = channel2?.isChannelOffline ?: false
                        val noAuth = channel2?.rules?.isEnabled == true && channel2?.hasAuth() == false
                        // This is the only call that passes a sixth argument, and here active is
                        // always false. The 11011 case below passes active as true and no sixth
                        // argument.
                        holder.updateAbilities(supported, offline, false, true, noAuth, true)
                    }
                    liveFeatureHolder?.isPrivacyEnabled = true
                    liveFeatureHolder?.isResolutionEnabled = false
                    previewHolder?.setPtzEnabled(false)
                    previewHolder?.setPicEnabled(false)
                    previewHolder?.setRecordEnabled(false)
                    previewHolder?.setTalkEnabled(false)
                    liveFeatureHolder?.isCallEnabled = false
                    previewHolder?.setAlarmEnabled(false)
                    liveFeatureHolder?.isWhitelightEnabled = false
                    liveFeatureHolder?.isSirenEnabled = false
                    refreshFeatureState()
                }
                11011 -> {
                    liveFeatureHolder?.let { holder ->
                        val supported = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                        val offline = channel2?.isChannelOffline ?: false
                        val noAuth = channel2?.rules?.isEnabled == true && channel2?.hasAuth() == false
                        holder.updateAbilities(supported, offline, true, true, noAuth)
                    }
                    liveFeatureHolder?.isPrivacyEnabled = true
                    liveFeatureHolder?.isResolutionEnabled = false
                    refreshFeatureState()
                }
                19005 -> {
                    liveFeatureHolder?.isResolutionEnabled = false
                    liveFeatureHolder?.isIntercomEnabled = false
                    liveFeatureHolder?.isAutoCruiseEnabled = false
                    liveFeatureHolder?.isPrivacyEnabled = false
                    liveFeatureHolder?.isSirenEnabled = false
                    liveFeatureHolder?.isWhitelightEnabled = false
                    liveFeatureHolder?.isResolutionEnabled = false
                    liveFeatureHolder?.isPipEnabled = false
                    liveFeatureHolder?.isCastEnabled = false
                    liveFeatureHolder?.isWholeViewEnabled = false
                    mediaControlHolder?.setCloseCameraEnabled(false)
                    refreshFeatureState()
                }
                else -> refreshFeatureState()
            }
        }

        override fun onWindowStopped(winId: Int) {
            super.onWindowStopped(winId)
            // Read before the toggles, so privacy stays enabled while the player is still playing,
            // even if isPrivacyAllowed() is false.
            val privacy: Boolean = busPlayer2.playerState.isPlayingNow
            liveFeatureHolder?.isResolutionEnabled = isPlaySuccessDefault()
            liveFeatureHolder?.isSirenEnabled = isSirenAllowed()
            liveFeatureHolder?.isWhitelightEnabled = isWhitelightAllowed()
            mediaControlHolder?.isSirenEnabled = isSirenAllowed()
            mediaControlHolder?.isWhitelightEnabled = isWhitelightAllowed()
            liveFeatureHolder?.isPrivacyEnabled = isPrivacyAllowed() || privacy
            liveFeatureHolder?.isWholeViewEnabled = false
            previewHolder?.setCollectEnabled(false)
            liveFeatureHolder?.isCastEnabled = false
            liveFeatureHolder?.isPipEnabled = isPipAllowed()
            liveFeatureHolder?.isFarLockEnabled = false
            liveFeatureHolder?.isLocatePtzEnabled = false
            liveFeatureHolder?.isMuteItemEnabled = isMuteItemAllowed()
            liveFeatureHolder?.let { holder ->
                val supported = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                val offline = channel2?.isChannelOffline ?: false
                val active = channel2?.isDeviceStatusActive ?: false
                val noAuth = channel2?.rules?.isEnabled == true && channel2?.hasAuth() == false
                holder.updateAbilities(supported, offline, active, true, noAuth)
            }

            refreshFeatureState()
        }

        override fun onWindowFocused(winId: Int) {
            super.onWindowFocused(winId)
            updateRecordingState()
            currentIndex = -1
            liveFeatureHolder?.isResolutionEnabled = true
            liveFeatureHolder?.isSirenEnabled = isSirenAllowed(true)
            liveFeatureHolder?.isWhitelightEnabled = isWhitelightAllowed(true)
            mediaControlHolder?.isSirenEnabled = isSirenAllowed(true)
            mediaControlHolder?.isWhitelightEnabled = isWhitelightAllowed(true)
            liveFeatureHolder?.isPrivacyEnabled = isPrivacyAllowed(true)
            liveFeatureHolder?.isWholeViewEnabled = isWholeViewAllowed(true)
            previewHolder?.setCollectEnabled(isCastAllowed(true))
            liveFeatureHolder?.isCastEnabled = isCastAllowed(true)
            liveFeatureHolder?.isPipEnabled = isPipAllowed(true)
            liveFeatureHolder?.isFarLockEnabled = isFarLockAllowed(true)
            liveFeatureHolder?.isLocatePtzEnabled = isLocatePtzAllowed(true)
            previewHolder?.setPtzEnabled(isPtzAllowed(true))
            previewHolder?.setCastEnabled(isCastAllowed(true))
            liveFeatureHolder?.isMuteItemEnabled = isMuteItemAllowed()
            liveFeatureHolder?.let { holder ->
                val supported = MediaPlayFuncSupportUtils.isSupported(channel2, RulesConfig.Function.configure)
                val hasRule = channel2?.rules?.isEnabled == true
                val noAuth = hasRule && channel2?.hasAuth() == false

                // On focus, offline and active are always passed as false, while the other
                // callbacks read them from channel2.
                holder.updateAbilities(
                    supported,
                    false,
                    false,
                    true,
                    noAuth
                )
            }

            refreshFeatureState()
            // Runs after all feature flags are refreshed, so the controls come back with their
            // updated states.
            setControlsEnabled(true, winId)
            if (featureHelper.isLandscape) {
                updateLandscapeUi()
            }
        }

        override fun onWindowClosed(winId: Int) {
            super.onWindowClosed(winId)
            menuController?.dismiss()
            mediaControlHolder?.isTalkVisible = false
        }
    }

    /**
     * Built at construction with the application context. Each loaded image is passed to
     * onImageLoaded.
     */
    private var imageHelper: ImageConfig? =
        createImageConfig(AppContextProvider.getAppContext()) { onImageLoaded(it) }
}
