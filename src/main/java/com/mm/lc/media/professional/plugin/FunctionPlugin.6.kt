package com.mm.lc.media.professional.plugin

import android.text.TextUtils
import appconfig.AppConfigHolder
import app.media.DeviceChannel
import app.channel.cache.ChannelCache
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.source.RemoteSource
import com.media.lcmediauicomponent.bus_package.MVWOpenDoorPackage
import com.media.lcmediauicomponent.entity.DeviceBaseInfo
import com.media.lcmediauicomponent.view.MVWLongClickImageView
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.ChannelUuidBuilder
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayCapabilities
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.ProjectUtils
import com.mm.lc.baseplaymodule.utils.isBabyMode
import com.mm.lc.baseplaymodule.utils.isO2ODoorbell
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout
import com.mm.lc.media.professional.ui.dialog.DelayShotGuideDialog
import com.mm.lc.media.preview.ui.VoiceReplyDialog
import events.FunctionChangeEvent
import app.plugin.functions.FunctionBusViewHolder
import java.util.Observable
import kotlin.jvm.internal.Ref
import app.cache.download.MediaProviderLocator
import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import app.plugin.PluginRegistrar

class FunctionPlugin : BaseFragmentPlugin<FunctionView2, FunctionPresenter>(), FunctionView2,
    PluginRegistrar, FragmentPluginView, FragmentSubscriber {
    private var config: BottomBusNavFragment? = null
    private var view: FunctionBusViewHolder? = null
    private var deviceInfo: DeviceChannel? = null
    private var livePreviewPlugin: LivePreviewPlugin? = null
    private var delayShotGuideDialog: DelayShotGuideDialog? = null
    private var voiceReplyDialog: VoiceReplyDialog? = null
    private var labelLayout: ImageViewWithTextLabelLayout? = null
    private var openDoorPackage: MVWOpenDoorPackage? = null
    private var longClickListener: MVWLongClickImageView.OnLongPressListener? = null
    private var selectedIndex = -1
    private val helper by lazy { createButtonPolicy() }
    private val functionObservable = FunctionObservable()

    companion object

    /**
     * java.util.Observable only notifies when its changed flag is set, and clears that flag after
     * notifying. Without setChanged() every observer would be skipped.
     */
    inner class FunctionObservable : Observable() {
        fun notifyChanged() {
            setChanged()
            notifyObservers(FunctionChangeEvent())
        }
    }

    // Refreshes the function panel's state from the current device, channel and playback data.
    private fun refreshViewState() {
        // IBMS builds never show video customization. Elsewhere it is shown only for O2O
        // doorbells, and a null device counts as not one.
        if (ProjectUtils.isIbmsProject()) {
            view?.setVideoCustomizeVisible(false)
        } else {
            view?.setVideoCustomizeVisible(deviceInfo?.let { isO2ODoorbell(it) } ?: false)
        }
        view?.setWorkModeBattery(isBatteryDevice())
        // Battery devices show work mode only when it is supported and the rules are explicitly
        // disabled. A null rules object hides it. Mains-powered devices fall back to power-mode
        // support.
        if (isBatteryDevice()) {
            view?.setWorkModeVisible(
                MediaPlayCapabilities.isWorkModeSupported(deviceInfo) && deviceInfo?.rules?.isEnabled() == false
            )
        } else {
            view?.setWorkModeVisible(isPowerModeSupported(deviceInfo))
        }
        view?.setAlbumVisible(MediaPlayCapabilities.isLocalVideoRecordSupported(deviceInfo))
        val isMultiCamera = deviceInfo?.channelSet?.isMultiCamera == true
        view?.setDefinitionVisible(isMultiCamera)
        view?.setVoiceReplyVisible(MediaPlayFuncSupportUtils.supportsVoiceReply(deviceInfo))
        val isSupLight = MediaPlayFuncSupportUtils.supportsWhiteLight(deviceInfo)
        val isSupportAlr = MediaPlayFuncSupportUtils.supportsAlarm(deviceInfo)
        val isOpenSoundAlarm = MediaPlayFuncSupportUtils.supportsSoundAlarm(deviceInfo)
        view?.setSoundAlarmVisible(isOpenSoundAlarm)
        view?.setWhiteLightItemVisible(isSupLight)
        // The countdown rows stay visible only while time or progress remains. With no view, the
        // value reads as 0, so the rows stay hidden.
        view?.setSirenCountVisible((view?.getSirenCountTime() ?: 0) > 0)
        view?.setWhiteLightCountVisible((view?.getWhiteLightProgress() ?: 0) > 0)
        view?.setCountDownListeners(isSupportAlr, isOpenSoundAlarm)
        view?.setCameraStateVisible(MediaPlayFuncSupportUtils.supportsCameraState(deviceInfo))
        view?.setSirenEnabled(checkSirenEnabled())
        view?.setWhiteLightEnabled(checkWhiteLightEnabled())
        view?.setCameraStateEnabled(checkCameraStateEnabled())
        // Each flag uses an explicit "== true" test, so a null device or channel passes false for
        // offline, active, cover-playing and rules.
        view?.updateItemsEnabled(
            MediaPlayFuncSupportUtils.hasFunction(deviceInfo, RulesConfig.Function.configure),
            deviceInfo?.isChannelOffline == true,
            deviceInfo?.isDeviceStatusActive == true,
            config?.getPlaybackController()?.isCoverPlaying == true,
            (deviceInfo?.rules?.isEnabled() == true)
        )
        view?.setPasswordManageVisible(MediaPlayFuncSupportUtils.supportsPasswordManage(deviceInfo))
        view?.setPasswordTempVisible(MediaPlayFuncSupportUtils.supportsTempPassword(deviceInfo))
        view?.setWeatherVisible(MediaPlayFuncSupportUtils.supportsWeather(deviceInfo))
        view?.setOpenDoorCheatVisible(MediaPlayFuncSupportUtils.supportsOpenDoorCheat(deviceInfo))
        view?.setElectricAntilockVisible(MediaPlayFuncSupportUtils.supportsElectricAntilock(deviceInfo))
        view?.setStopSoundVisible(MediaPlayFuncSupportUtils.supportsStopSound(deviceInfo))
        view?.setStopSoundEnabled(isVideoMonitorReady())
        view?.setDeviceCastVisible(
            AppConfigHolder.getInstance().isDeviceCastEnabled() && MediaPlayFuncSupportUtils.supportsDeviceCast(deviceInfo)
        )
        view?.setDeviceCastEnabled(checkDeviceCastEnabled())
        // Open door and VDP unlock are exclusive. A channel that is both VisualTalk and VTO_OUT
        // gets VDP unlock, and every other channel gets open door if supported.
        view?.setOpenDoorVisible(("VisualTalk" != deviceInfo?.category || "VTO_OUT" != deviceInfo?.subCategory) && MediaPlayFuncSupportUtils.supportsOpenDoor(deviceInfo))
        view?.setOpenDoorEnabled(checkOpenDoorEnabled())
        val isSupportSecurityReport =
            (deviceInfo?.mediaFunction?.supportSecurityReport == true)
        val isSupportSecurityBriefing =
            (deviceInfo?.mediaFunction?.supportSecurityBriefing == true)
        view?.setSecurityReportVisible(isSupportSecurityReport, deviceInfo)
        view?.setSecurityBriefingVisible(isSupportSecurityBriefing, deviceInfo)
        view?.setReportShowing(false)
        view?.setBriefingShowing(false)
        // The red-dot request is sent only when at least one security item can show and a request
        // could be built.
        if (isSupportSecurityReport || isSupportSecurityBriefing) {
            val reqTmp = buildSecurityRedDotRequest()
            if (reqTmp != null) presenter?.fetchSecurityRedDot(reqTmp)
        }
        // On IBMS, PIP depends on the button policy and the record service. Elsewhere it shows
        // only while power mode is off. A null channelRefSet counts as not dormant in both cases.
        if (ProjectUtils.isIbmsProject()) {
            view?.setPipScreenVisible(
                deviceInfo?.channelRefSet?.isDormant() != true &&
                        helper.isButtonEnabled("PIP", deviceInfo) &&
                        MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo)
            )
        } else {
            val isPowerModeOff = MediaPlayCapabilities.isPowerModeOff(deviceInfo)
            if (isPowerModeOff) {
                view?.setPipScreenVisible(deviceInfo?.channelRefSet?.isDormant() != true)
            } else {
                view?.setPipScreenVisible(false)
            }
        }
        view?.setPipScreenEnabled(checkPipScreenEnabled())
        view?.setPanoramaVisible(MediaPlayFuncSupportUtils.supportsPanorama(deviceInfo))
        view?.setPanoramaEnabled(checkPanoramaEnabled())
        view?.setTwoPtzEnabled(checkTwoPtzEnabled())
        view?.setPtzResetVisible(MediaPlayFuncSupportUtils.supportsPtzReset(deviceInfo), deviceInfo?.mediaAbility?.supportTwoPTZ() == true)
        view?.setPtzResetEnabled(checkPtzResetEnabled())
        view?.setVlogModelEnabled(isDeviceReadyForPlayback())
        view?.setVlogModelVisible(MediaPlayFuncSupportUtils.supportsVlogMode(deviceInfo))
        // The toggle is selected only when the switch is 1 and the channel is known to be online.
        // A null device leaves it unselected.
        view?.setVlogModelSelected((deviceInfo?.vlogSwitch == 1 && deviceInfo?.isChannelOffline == false))
        view?.setVlogAlbumEnabled(isDeviceOnline())
        view?.setVlogAlbumVisible(MediaPlayFuncSupportUtils.supportsVlogAlbum(deviceInfo))
        view?.setBulbSwitchEnabled(canSwitchBulb())
        view?.setBulbSwitchVisible(MediaPlayFuncSupportUtils.supportsBulbSwitch(deviceInfo))
        view?.setBulbSwitchSelected((deviceInfo?.lightSwitch == 1 && deviceInfo?.isChannelOffline == false))
        view?.setShootDelayedVisible(MediaPlayFuncSupportUtils.supportsShootDelayed(deviceInfo))
        if (supportsPtzMove(deviceInfo)) {
            view?.setTwoPtzVisible(true)
            view?.setTwoPtzEnabled(checkTwoPtzEnabled())
            view?.setupTwoPtz(deviceInfo, livePreviewPlugin)
        } else {
            view?.setTwoPtzVisible(false)
        }
        view?.setGunBallVisible(MediaPlayFuncSupportUtils.supportsGunBall(deviceInfo))
        view?.setShootDelayedEnabled(canShootDelayed())
        view?.updateFunctionLayoutVisibility()
        view?.setVoiceReplyEnabled(isVideoMonitorEnabledOrDefault())
        view?.setDefinitionEnabled(checkDefinitionEnabled())
        // A source that is not an LCLiveSource, or no player at all, shows an empty stream name.
        view?.setDefinition(
            (livePreviewPlugin?.getLivePlayer()?.getSourceProvider()?.getSource() as? LCLiveSource)
                ?.getStreamName() ?: ""
        )
        view?.setBackgroundAudioEnabled(checkBackgroundAudioEnabled())
        view?.setBackgroundAudioVisible(
            helper.isButtonEnabled("BACKGROUND_AUDIO", deviceInfo) &&
                    MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo)
        )
        view?.setDailySummaryVisible(
            helper.isButtonEnabled("DAILY_SUMMARY", deviceInfo) &&
                    MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo)
        )
        view?.setDailySummaryEnabled(deviceInfo?.isChannelOffline == false)
        view?.setBabySitterVisible(
            helper.isButtonEnabled("BABY_SITTER_MODE", deviceInfo) &&
                    MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo) &&
                    isBabyMode(deviceInfo)
        )

        view?.setSdcardBackupVisible(
            helper.isButtonEnabled("SDCARD_BACKUP", deviceInfo) &&
                    MediaProviderLocator.getMediaRecordServiceDiff().isSupported(deviceInfo)
        )
        view?.setSdcardBackupEnabled(deviceInfo?.isChannelOffline == false)
        // The open-door package is only created or released while a live player exists. Without a
        // player, an existing package is left as it is.
        val player = livePreviewPlugin?.getLivePlayer()
        if (player != null) {
            val source: RemoteSource? = player.getSourceProvider().getSource()
            val bindDeviceInfo = source?.getBindDeviceInfo()
            val deviceId: String = bindDeviceInfo?.deviceId() ?: ""
            // A source bound to another device decides the open-door button by that device's channel
            var tmp = deviceInfo
            // When the source reports no bound device id, the button policy is checked against the
            // current device instead.
            if (!TextUtils.isEmpty(deviceId)) {
                val productId: String = "" + bindDeviceInfo?.productId()
                val channelId: String = "" + bindDeviceInfo?.channelId()
                tmp = ChannelCache.getChannel(ChannelUuidBuilder.buildUuid(deviceId, channelId, productId))
            }
            if (helper.isButtonEnabled("OPEN_DOOR_LOCK", tmp)) {
                // The package is built once and reused on later refreshes, even if the bound
                // channel changes. It is only rebuilt after being released below.
                if (openDoorPackage == null) {
                    val finalTmp = Ref.ObjectRef<Any?>()
                    val deviceBaseInfo = DeviceBaseInfo().apply {
                        this.deviceId = tmp?.deviceId
                        this.productId = tmp?.productId
                        // A missing channel gives channel id 0. isEnable is true unless the
                        // channel is known to be offline, so a missing channel counts as enabled.
                        this.channelId = tmp?.channelId ?: 0
                        this.isEnable = tmp?.isChannelOffline != true
                    }
                    openDoorPackage = MVWOpenDoorPackage(deviceBaseInfo, fragment.activity)
                    val listener = MVWLongClickImageView.OnLongPressListener { state, progress, extra ->
                        onOpenDoorLongPress(this, finalTmp, state, progress, extra)
                    }
                    longClickListener = listener
                    openDoorPackage?.bind(listener, view?.functionLayout)
                }
            } else {
                // Releasing the package and clearing the field lets a later refresh, where the
                // button is enabled again, build a fresh one.
                if (openDoorPackage != null) {
                    openDoorPackage?.release()
                    openDoorPackage = null
                }
            }
        }
        view?.setUnlockLinkEnabled(isChannelOnline())
        view?.setUnlockLinkVisible(MediaPlayFuncSupportUtils.supportsUnlockLink(deviceInfo))
        view?.setGunBallEnabled(isVlogAllowed(false))
        // VDP unlock, unlock history and call history all require the same VisualTalk / VTO_OUT
        // pair that hides the open-door button.
        view?.setVdpUnlockVisible(("VisualTalk" == deviceInfo?.category && "VTO_OUT" == deviceInfo?.subCategory && MediaPlayFuncSupportUtils.supportsVdpUnlock(deviceInfo)))
        view?.setVdpUnlockEnabled(deviceInfo?.isChannelOffline == false)
        view?.setUnlockHistoryVisible(("VisualTalk" == deviceInfo?.category && "VTO_OUT" == deviceInfo?.subCategory && MediaPlayFuncSupportUtils.supportsUnlockHistory(deviceInfo)))
        view?.setCallHistoryVisible(("VisualTalk" == deviceInfo?.category && "VTO_OUT" == deviceInfo?.subCategory && MediaPlayFuncSupportUtils.supportsCallHistory(deviceInfo)))
        refreshFunctionStatus()
    }
}
