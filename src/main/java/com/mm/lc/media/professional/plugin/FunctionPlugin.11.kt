package com.mm.lc.media.professional.plugin

import android.content.res.Configuration
import app.error.PlayerResetEvent
import app.media.DeviceChannel
import app.plugin.functions.FunctionBusViewHolder
import plugins.BasePlugin
import plugins.PluginCallback
import playback.PlaybackEventListener
import com.media.lcmediauicomponent.bus_package.MVWOpenDoorPackage
import com.media.lcmediauicomponent.view.MVWLongClickImageView
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.subscribe.SubscriberManager
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.professional.ui.dialog.DelayShotGuideDialog
import com.mm.lc.media.professional.ui.dialog.VlogCloseTipDialog
import com.mm.lc.media.professional.ui.dialog.VlogOpenTipDialog
import com.mm.lc.media.professional.utils.LoggerProvider
import java.util.Observable

// This file shows part of the class FunctionPlugin, the part that handles the sound-camera,
// device-state and control-refresh callbacks, configuration and destroy handling, and plugin wiring.
// Members used here and declared in other parts:
//   private fun isDeviceReadyForPlayback(): Boolean
//   private fun canShootDelayed(): Boolean
//   private fun stopAlarmSoundIfPlaying()
//   private fun stopWhiteLightIfPlaying()
//   private fun updateWhiteLightState(isFromPush: Boolean)
//   private fun pollSirenStatus()
//   private fun resetVlogStep()
//   fun stopVlogPreview()
//   private fun isWhiteLightOn(isFromPush: Boolean = false): Boolean
//   private fun isSirenOn(isFromPush: Boolean = false): Boolean
//   private fun isPanoramaOn(isFromPush: Boolean = false): Boolean
//   private fun isTwoPtzOn(isFromPush: Boolean = false): Boolean
//   private fun isPipScreenOn(isFromPush: Boolean = false): Boolean
//   private fun isPtzResetOn(isFromPush: Boolean = false): Boolean
//   private fun isDefinitionOn(isFromPush: Boolean = false): Boolean
//   private fun isOpenDoorOn(isFromPush: Boolean = false): Boolean
//   private fun isDeviceCastOn(isFromPush: Boolean = false): Boolean
//   private fun isBackgroundAudioOn(isFromPush: Boolean = false): Boolean
class FunctionPlugin : BasePlugin<FunctionView2, FunctionPresenter>()
    , FunctionView2, PlaybackEventListener, PluginCallback, FragmentSubscriber {

    companion object

    /**
     * Observable.notifyObservers sends nothing unless setChanged() runs first. Each call hands
     * observers a new PlayerResetEvent.
     */
    inner class ChangeNotifier : Observable() {
        fun notifyChanged() {
            setChanged()
            notifyObservers(PlayerResetEvent())
        }
    }

    private var deviceInfo: DeviceChannel? = null
    private  var config: BottomBusNavFragment? = null
    private var view: FunctionBusViewHolder? = null
    private val startTime: Long = 0
    private var channelIndex : Int = 0

    private var openTipDialog: VlogOpenTipDialog? = null
    private var vlogCloseTipDialog: VlogCloseTipDialog? = null



    private var delayShotGuideDialog: DelayShotGuideDialog? = null

    private var openDoorPackage: MVWOpenDoorPackage? = null
    private var longClickListener: MVWLongClickImageView.LongClickListener? = null
    private val emitter = ChangeNotifier()

    override fun onSoundCameraPush(did: String, cid: Int, pid: String, status: Boolean) {
        // No device is bound yet, so no push can be matched.
        deviceInfo ?: return

        // A push counts only when device id, channel id and product id all match the bound device.
        // Pushes for any other channel or product are dropped.
        if (deviceInfo?.deviceId != did || deviceInfo?.channelId != cid || deviceInfo?.productId != pid) {
            return
        }

        if (status) {
            // Only a channelIndex of 2 resets the vlog step.
            if (channelIndex == 2) {
                resetVlogStep()
            }
            // Only start the white light again once the previous countdown has run out
            if (view?.let { it.getWhiteLightRemaining() <= 0 } == true) {
                updateWhiteLightState(true)
            }
        } else {
            LoggerProvider.professionalLogger().log("32752 sound camera handleSoundCameraPushEvent recv stop and send WHITE_LIGHT_COUNT_DOWN_END")
            // A stop push re-reads the siren status instead of trusting the push alone.
            pollSirenStatus()
        }
    }

    override fun refreshControlStates(did: String, cid: Int, pid: String, status: Boolean) {
        deviceInfo ?: return
        if (deviceInfo?.deviceId != did || deviceInfo?.channelId != cid || deviceInfo?.productId != pid) {
            return
        }
        // A true status locks every control and marks the camera state selected. A false status
        // re-enables each control from its own current check, so controls stay off where their
        // feature is off.
        if (status) {
            // 1. 禁用全部控件
            view?.setWhiteLightEnabled(false)
            view?.setSirenEnabled(false)
            view?.setPanoramaEnabled(false)
            view?.setTwoPtzEnabled(false)
            view?.setPipScreenEnabled(false)
            view?.setPtzResetEnabled(false)
            view?.setVlogModelEnabled(false)
            view?.setDefinitionEnabled(false)
            view?.setOpenDoorEnabled(false)
            view?.setDeviceCastEnabled(false)
            view?.setBackgroundAudioEnabled(false)
            view?.setCameraStateSelected(true)
            // Any running vlog preview is stopped once the controls are locked.
            stopVlogPreview()
        } else {
            // 2. 恢复启用状态
            view?.setWhiteLightEnabled(isWhiteLightOn())
            view?.setSirenEnabled(isSirenOn())
            view?.setPanoramaEnabled(isPanoramaOn())
            view?.setTwoPtzEnabled(isTwoPtzOn())
            view?.setPipScreenEnabled(isPipScreenOn())
            view?.setPtzResetEnabled(isPtzResetOn())
            view?.setVlogModelEnabled(isDeviceReadyForPlayback())
            view?.setShootDelayedEnabled(canShootDelayed())
            view?.setDefinitionEnabled(isDefinitionOn())
            view?.setOpenDoorEnabled(isOpenDoorOn())
            view?.setDeviceCastEnabled(isDeviceCastOn())
            view?.setBackgroundAudioEnabled(isBackgroundAudioOn())
            view?.setCameraStateSelected(false)
        }
    }


    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
    }

    /**
     * A configuration change stops the vlog preview, closes the three tip or guide dialogs and
     * stops the alarm sound and white light. Nothing here restarts them afterwards.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        stopVlogPreview()
        openTipDialog?.dismiss()
        delayShotGuideDialog?.dismiss()
        vlogCloseTipDialog?.dismiss()
        stopAlarmSoundIfPlaying()
        stopWhiteLightIfPlaying()
    }

    override fun onDeviceModeReported(did: String, cid: Int, pid: String, state: Boolean) {
    }

    override fun onDeviceStateReported(did: String, cid: Int, pid: String, state: Boolean) {
    }

    override fun onChannelStateReported(did: String, cid: Int, pid: String, state: Boolean) {
    }

    override fun onPluginAdded(plugin: PluginCallback) {
        // Only a BottomBusNavFragment is kept. Other plugins are ignored, and a later bottom
        // plugin replaces an earlier one.
        val bottomPlugin = plugin as? BottomBusNavFragment
        if (bottomPlugin != null) {
            config = bottomPlugin
        }
    }

    override fun setOpen(isOpen: Boolean) {
        view?.setWhiteLightSelected(isOpen)
    }

    override fun setSirenCountTime(sirenCountTime: Int) {
        // The siren count time drives the white-light progress, the countdown that
        // onSoundCameraPush checks before restarting the light.
        view?.startWhiteLightProgress(sirenCountTime)
    }

    override fun setBackgroundAudioEnabled(isOpen: Boolean) {
        view?.setBackgroundAudioSelected(isOpen)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscriber key is the class's simple name as a string.
        SubscriberManager.getInstance().unregister(FunctionPlugin::class.simpleName.toString())
        openTipDialog?.dismiss()
        vlogCloseTipDialog?.dismiss()
        delayShotGuideDialog?.dismiss()
        stopWhiteLightIfPlaying()
        stopAlarmSoundIfPlaying()
        // The open-door package is released once and then cleared, so a second destroy skips the
        // release.
        openDoorPackage?.also {
            it.release()
            openDoorPackage = null
        }
    }


}
