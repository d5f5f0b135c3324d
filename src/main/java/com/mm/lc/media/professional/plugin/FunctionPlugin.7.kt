package com.mm.lc.media.professional.plugin

import app.host.UserSession
import android.text.TextUtils
import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.bus_package.MVWOpenDoorPackage
import com.media.lcmediauicomponent.view.MVWLongClickImageView
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.preview.ui.VoiceReplyDialog
import com.mm.lc.media.professional.utils.LoggerProvider
import app.media.DeviceChannel
import dialog.CommonDialogBuilder
import dialog.dialogButton
import dialog.showCommonDialog
import errors.ErrorCodeMessages
import app.error.PlayerResetEvent
import com.mm.lc.media.professional.plugin.BottomBusNavFragment
import app.plugin.functions.CameraController
import app.plugin.functions.PreviewController2
import haptic.HapticUtils
import java.util.Observable
import kotlin.Lazy
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import playback.PlaybackEventListener
import pluginbase.BasePlugin
import pluginbase.PluginCallback
import app.mediaui.MediaButtonPolicy
import resource.ResUtils

class FunctionPlugin :
    BasePlugin<FunctionView2, FunctionPresenter>(),
    FunctionView2,
    PlaybackEventListener,
    PluginCallback,
    FragmentSubscriber {

    private var view: FunctionBusViewHolder? = null
    private var config: BottomBusNavFragment? = null
    private var alarmState: CameraController? = null
    private var alarmSoundHelper: PreviewController2? = null
    private var deviceInfo: DeviceChannel? = null
    private var channelIndex: Int = 0
    private var livePreviewPlugin: LivePreviewPlugin? = null
    private var voiceReplyDialog: VoiceReplyDialog? = null
    private var openDoorPackage: MVWOpenDoorPackage? = null
    private var selectedIndex = -1

    /**
     * Built on first access, not at construction.
     */
    private val helperLazy: Lazy<MediaButtonPolicy> = lazy { createHelper() }

    private val startTime: Long = 0L

    companion object

    /** 底层业务的变化通知 **/
    inner class ChangeNotifier : Observable() {
        fun notifyChanged() {
            // Observable drops notifyObservers unless setChanged was called first.
            setChanged()
            notifyObservers(PlayerResetEvent())
        }
    }

    private fun setSpotlight(state: Int) {
        val device = deviceInfo
        if (device != null) {
            showProgressDialog()
            // The progress dialog is dismissed on both success and failure.
            presenter?.setSpotlightState(device, state, object : FailureInterceptor<Void?>() {
                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    dismissProgressDialog()
                    val code = result?.code()
                    // These codes mean the spotlight is already in use
                    if (code != 3068 && code != 14804 && code != 41205) {
                        // A null response is reported with code -1000.
                        showToast(ErrorCodeMessages.getMessage(result?.code() ?: -1000))
                    } else {
                        showToast(R.string.play_live_turn_on_fail_spotlight_in_use_toast)
                    }
                    return true
                }

                override fun onSuccess(result: HttpResponse<Void?>?) {
                    super.onSuccess(result)
                    dismissProgressDialog()
                    // Marks the spotlight selected only when state 1 was requested.
                    getBottomBusNavFragment()?.setSpotlightSelected(state == 1)
                }
            })
        }
    }

    private fun onOpenDoorClickStateChanged(
        jobRef: Ref.ObjectRef<Job?>,
        state: MVWLongClickImageView.ClickState?,
        progress: Float,
        deviceId: String?
    ) {
        // With press-to-unlock on, any pending job is cancelled before the state is forwarded;
        // state must be non-null here or this throws.
        if (openDoorPackage?.isPressUnlockEnabled() == true) {
            val job = jobRef.element
            if (job != null) {
                job.cancel()
                jobRef.element = null
            }
            livePreviewPlugin?.onOpenDoorClickStateChanged(state!!, progress)
        }
        // The tip appears on a successful click only when press-to-unlock is off, and deviceId
        // must be non-null here or this throws.
        if (state == MVWLongClickImageView.ClickState.CLICK_SUCCESS_WAIT) {
            val activity = getFragment().requireActivity()
            HapticUtils.vibrate(activity)
            if (openDoorPackage?.shouldShowUnlockTip(UserSession.getInstance().getUserId()) == true) {
                if (openDoorPackage?.isPressUnlockEnabled() == false) {
                    showPressToUnlockTipDialog()
                }
            }
            openDoorPackage?.openDoor(deviceId!!) { result ->
                onOpenDoorResult(result, deviceId, jobRef, progress)
            }
        } else if (state == MVWLongClickImageView.ClickState.CLICK_CANCEL && progress < 1.0f) {
            if (openDoorPackage?.shouldShowUnlockTip(UserSession.getInstance().getUserId()) == true) {
                showPressToUnlockTipDialog()
            }
        }
    }

    /**
     * Stops the countdown, hides it and clears its text before telling the presenter counting has
     * ended.
     */
    private fun onWhiteLightCountDownEnd() {
        config?.stopWhiteLightCountDown()
        config?.setWhiteLightCountDownVisible(false)
        LoggerProvider.defaultLogger().d("32752 sound camera onWhiteLightCountDownEnd -> mCountDownWhiteLightTv Gone")
        config?.setWhiteLightCountDownText("")
        presenter?.setWhiteLightCountingDown(false)
    }

    private fun isPlayFunctionEnabled(playSuccess: Boolean = false): Boolean {
        // A null deviceInfo gives false, so the function stays disabled until a device is set.
        val isOnline = deviceInfo?.isOffline() == false
        val isPrivacyOn = deviceInfo?.isPrivacyOn() ?: false
        val isBusy = isRealSourceBusy(playSuccess)
        val isUpgrading = deviceInfo?.isUpgrading() ?: false
        val isSleeping = deviceInfo?.isSleeping() ?: false
        val controller = livePreviewPlugin?.getPlayController()
        val playState = if (controller != null) {
            controller.getPlayStateName(livePreviewPlugin?.getLivePlayer()?.getPlayerStatus()?.getPlayStatus() ?: 0)
        } else {
            null
        }
        // STOPPED and PLAY_ERROR also enable it, not just PLAYING; a missing controller gives a
        // null state and disables it.
        return (playState == "PLAYING" || playState == "STOPPED" || playState == "PLAY_ERROR") &&
            isOnline && !isPrivacyOn && !isBusy && !isUpgrading && !isSleeping
    }

    private fun isSupportDoorbellO2O(): Boolean {
        val device = deviceInfo
        if (device != null) {
            val ability = device.getAbility()
            if (ability != null && ability.hasAbility("cm_doorbellO2O")) {
                return true
            }
        }
        return false
    }

    private fun showPreviewController() {
        // The helper is built only while the fragment is attached, and it is kept in a field.
        if (!getFragment().isDetached && getFragment().isAdded) {
            val helper = PreviewController2(this, getFragment())
            alarmSoundHelper = helper
            helper.show()
        }
    }

    private fun isDeviceOnline(): Boolean {
        val device = deviceInfo
        return device != null && !device.isOffline()
    }

    /**
     * Null device does nothing; an empty channel id or an unsupported privacy ability skips the
     * query. If the ability is supported but no play controller exists, neither callback runs.
     */
    private fun checkPrivacyMode() {
        val device = deviceInfo
        if (device != null) {
            if (TextUtils.isEmpty(device.getChannelId())) {
                continueWithoutPrivacyCheck()
                return
            }
            if (MediaPlayFuncSupportUtils.isSupportAbility(device, "std_privacyModeEnable")) {
                val controller = livePreviewPlugin?.getPlayController()
                if (controller != null) {
                    controller.getPrivacyModeStatus(object : FailureInterceptor<Int?>() {
                        override fun onFailure(result: HttpResponse<*>?): Boolean {
                            // A failed privacy query is handled as privacy off, so playback can
                            // continue.
                            onPrivacyModeOff()
                            return super.onFailure(result)
                        }

                        override fun onSuccess(result: HttpResponse<Int?>?) {
                            super.onSuccess(result)
                            // Only a value of 1 means privacy on; null or any other value falls
                            // through to off.
                            if (result?.data() == 1) {
                                onPrivacyModeOn()
                                return
                            }
                            onPrivacyModeOff()
                        }
                    })
                    return
                }
            } else {
                continueWithoutPrivacyCheck()
            }
        }
    }

    private fun isConfigureEnabled(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isOffline() == false
        val isPrivacyOn = deviceInfo?.isPrivacyOn() ?: false
        val supportConfigure = MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.configure)
        val isBusy = isRealSourceBusy(playSuccess)
        val controller = livePreviewPlugin?.getPlayController()
        val playState = if (controller != null) {
            controller.getPlayStateName(livePreviewPlugin?.getLivePlayer()?.getPlayerStatus()?.getPlayStatus() ?: 0)
        } else {
            null
        }
        val isPlaying = playState == "PLAYING"
        // Either the state name or the player's own flag counts as playing.
        val playerPlaying = livePreviewPlugin?.getLivePlayer()?.getPlayerStatus()?.isPlaying()
        // With privacy mode on, configuration stays reachable while the device is online
        return (isPlaying || playerPlaying == true) && supportConfigure && isOnline && !isPrivacyOn && !isBusy ||
            isPrivacyOn && isOnline
    }

    private fun buildPressToUnlockDialog(builder: CommonDialogBuilder) {
        builder.setCancelable(true)
        val noticeText = getFragment().getString(R.string.common_notice)
        builder.setTitle(noticeText)
        builder.setMessage(getFragment().getString(R.string.play_live_press_to_unlock_pop))
        val cancelText = ResUtils.getString(R.string.common_cancel)
        // Both buttons record the tip as shown for the current user; closing the dialog by
        // cancelling records nothing.
        val cancelButton = dialogButton(cancelText) { dialog ->
            openDoorPackage?.setUnlockTipShown(UserSession.getInstance().getUserId(), true)
            dialog?.dismiss()
        }
        val setText = ResUtils.getString(R.string.common_set)
        builder.setButtons(cancelButton, dialogButton(setText) { dialog ->
            openDoorPackage?.setUnlockTipShown(UserSession.getInstance().getUserId(), true)
            openDoorPackage?.openUnlockSetting()
            dialog?.dismiss()
        })
    }

    /**
     * Unlike the other checks, a null deviceInfo passes here, because each flag defaults to false.
     */
    private fun isFunctionAvailable(playSuccess: Boolean = false): Boolean {
        val isSleeping = deviceInfo?.isSleeping() ?: false
        val isPrivacyOn = deviceInfo?.isPrivacyOn() ?: false
        val isOffline = deviceInfo?.isOffline() ?: false
        val isUpgrading = deviceInfo?.isUpgrading() ?: false
        val isBusy = isRealSourceBusy(playSuccess)
        return !isSleeping && !isPrivacyOn && !isOffline && !isBusy && !isUpgrading
    }

    private fun showCameraController() {
        // Built only while the fragment is attached, and the controller is kept in a field.
        if (!getFragment().isDetached && getFragment().isAdded) {
            val controller = CameraController(this, getFragment())
            alarmState = controller
            controller.show()
        }
    }

    private fun isDeviceConnected(): Boolean {
        val device = deviceInfo
        return device != null && !device.isOffline()
    }

    private fun showPrivacyScheduleDialog() {
        // No dialog is shown if the fragment has no activity.
        val activity = getFragment().activity
        if (activity != null) {
            activity.showCommonDialog {
                val noticeText = ResUtils.getString(R.string.common_notice)
                setTitle(noticeText)
                setMessage(ResUtils.getString(R.string.play_module_media_privacy_schedule_enabeled))
                val cancelText = ResUtils.getString(R.string.common_cancel)
                // Cancel only closes the dialog.
                val cancelButton = dialogButton(cancelText, null)
                val confirmText = ResUtils.getString(R.string.common_confirm)
                setButtons(cancelButton, dialogButton(confirmText) { dialog -> onPrivacyScheduleConfirmed(dialog) })
            }
        }
    }

    private fun isVideoMonitorEnabled(playSuccess: Boolean = false): Boolean {
        val isOnline = deviceInfo?.isOffline() == false
        val isPrivacyOn = deviceInfo?.isPrivacyOn() ?: false
        val supportVideoMonitor = MediaPlayFuncSupportUtils.isSupportFunction(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusy = isRealSourceBusy(playSuccess)
        val isUpgrading = deviceInfo?.isUpgrading() ?: false
        val isSleeping = deviceInfo?.isSleeping() ?: false
        val controller = livePreviewPlugin?.getPlayController()
        val playState = if (controller != null) {
            controller.getPlayStateName(livePreviewPlugin?.getLivePlayer()?.getPlayerStatus()?.getPlayStatus() ?: 0)
        } else {
            null
        }
        // Stricter than isPlayFunctionEnabled: only the PLAYING state qualifies.
        return playState == "PLAYING" && supportVideoMonitor && isOnline && !isPrivacyOn && !isBusy &&
            !isUpgrading && !isSleeping
    }
}
