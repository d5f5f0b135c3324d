/*
 * Handles intercom callbacks from TalkCallbackBase for the live preview plugin: volume levels are
 * posted as sound levels, failures map error codes to toasts and restore the talk buttons, and
 * success puts the talk controls into duplex or non-duplex talking mode and updates the
 * voice-change, light-alarm and siren controls. Talk state itself lives in the channel
 * controller's talkManager; isTalking, onRequestId and getCurrentTalkTarget only pass it to the
 * base class. Most callbacks first resolve the selected window's media channel and act on it. The
 * main and secondary talk controls and the PTZ controller are nullable, and calls on them are
 * skipped when absent.
 */
package com.mm.lc.media.professional.plugin

import androidx.fragment.app.Fragment
import appcontext.AppContextHolder
import callstate.TalkStateHolder
import com.lc.lcsdk.LCSDK_Talk
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.media.professional.LCMediaProfessionalActivity
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.utils.LoggerProvider
import config.AppConfigHolder
import analytics.AnalyticsTracker
import mediakit.TalkCallbackBase
import app.alarm5.MediaRecordUtils
import storage.PreferenceStore
import status.StatusProvider
import utils.ActivityStack
import toast.ToastUtils

class TalkListener  constructor(
    private val plugin: LivePreviewPlugin,
    private val fragment: Fragment
) : TalkCallbackBase() {

    /**
     * Thin wrapper so the level post runs inside the view's post block below.
     */
    private inline fun postSoundLevel(soundDb: Int) {
        MediaRecordUtils.postSoundDb(soundDb)
    }

     override fun onTalkVolume(soundDb: Int) {
        super.onTalkVolume(soundDb)
        // Nothing is posted when there is no main talk control or talk view; otherwise the post
        // runs on the view's message queue.
        LivePreviewPlugin.getMainTalkControl(plugin)?.getTalkView()?.let { view ->
            view.post {
                postSoundLevel(soundDb)
            }
        }
    }

     override fun onTalkFailure(
        code: Int,
    ) {
        super.onTalkFailure(code)
        LoggerProvider.professionalLogger().debug("---- onTalkFailure")
        plugin.dismissTalkLoading()
        // Toasts appear only while the fragment's activity is active, but the state reset below
        // always runs. Codes 1012, 3018 and 11027 share one message, 3021 and 1009 another, and
        // 11026, 3017, 1013 and any unlisted code get the generic talk-failed text.
        if (ActivityStack.isActive(fragment.activity)) {
            when (code) {
                1012 -> plugin.showToast(R.string.play_module_someone_is_talking)
                11028 -> plugin.showToast(R.string.mobile_common_bec_media_play_is_talking)
                11026, 3017, 1013 -> plugin.showToast(R.string.play_module_video_preview_talk_failed)
                3030 -> plugin.showToast(R.string.intercom_connection_failed)
                3018, 11027 -> plugin.showToast(R.string.play_module_someone_is_talking)
                3021, 1009 -> plugin.showToast(R.string.play_talk_key_error)
                else -> plugin.showToast(R.string.play_module_video_preview_talk_failed)
            }
        }
        val winId = plugin.livePlayer.getWindowManager().getSelectedWinID()
        // After a failure talk is re-checked for the selected window, the guide step is shown,
        // both controls leave talking state and voice change is hidden.
        plugin.channelController.startTalkIfAllowed(winId)
        LivePreviewPlugin.showGuideStep(plugin)
        LivePreviewPlugin.getMainTalkControl(plugin)?.setTalking(false)
        LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setTalking(false)
        LivePreviewPlugin.getPtzController(plugin)?.setVoiceChangeVisible(false)
        plugin.channelController.updateTalkState(winId)

        val deviceInfo = plugin.channelController.getMediaChannel(winId)
        // Both talk buttons are enabled only when the channel has audio encoding enabled and the
        // player state value is exactly "PLAYING"; a missing channel or any other state disables
        // them.
        val shouldShowTalkButton = deviceInfo?.channelRefSet?.isAudioEncodeEnabled() == true &&
                plugin.livePlayer.playStateInfo.value == "PLAYING"

        if (shouldShowTalkButton) {
            LivePreviewPlugin.getMainTalkControl(plugin)?.setTalkButtonEnabled(true)
            LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setTalkButtonEnabled(true)

        } else {
            LivePreviewPlugin.getMainTalkControl(plugin)?.setTalkButtonEnabled(false)
            LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setTalkButtonEnabled(false)
        }
    }


    override fun onTalkBegin() {
        super.onTalkBegin()
    }

    override fun onTalkStop() {
        super.onTalkStop()
        // Voice reply follows the function plugin's video-monitor setting and is false when that
        // plugin is absent; the siren is enabled by checkPlayingSupported for the selected
        // channel.
        plugin.dismissTalkLoading()
        LivePreviewPlugin.getPtzController(plugin)?.setVoiceChangeVisible(false)
        val currentWinId = plugin.livePlayer.getWindowManager().getSelectedWinID()
        val deviceInfo = plugin.channelController.getMediaChannel(currentWinId)
        val isVideoHint = LivePreviewPlugin.checkPlayingSupported(plugin, true, deviceInfo)
        plugin.functionPlugin?.view?.let { holder ->
            holder.setVoiceReplyEnabled(plugin.functionPlugin?.isVideoMonitorEnabledOrDefault() == true)
        }
        plugin.functionPlugin?.view?.setSirenEnabled(isVideoHint)
    }


    override fun onTalkSuccess() {
        super.onTalkSuccess()
        plugin.dismissTalkLoading()
        // Loading is dismissed first; the rest is skipped when the activity is destroyed or
        // finishing, or when the fragment is not added.
        if (fragment.activity?.isDestroyed == true) {
            return
        }
        if (fragment.activity?.isFinishing == true) {
            return
        }
        if (!fragment.isAdded) {
            return
        }

        val topActivity = ActivityStack.getTopActivity()
        // The success toast shows only when the top activity is LCMediaProfessionalActivity and
        // the stream-active flag is off.
        if (((topActivity is LCMediaProfessionalActivity)) && !LivePreviewPlugin.isStreamActiveFlag(plugin)) {
            ToastUtils.showWithIcon(R.string.device_mid_open_talk_success, R.drawable.media_professional_talk_open)
        }
        // These buttons are disabled on every success, even when the target check below does not
        // match.
        LivePreviewPlugin.getMainTalkControl(plugin)?.setTalkButtonEnabled(false)
        LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setTalkButtonEnabled(false)
        LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setActionEnabled(false)
        plugin.functionPlugin?.view?.setVoiceReplyEnabled(false)
        val currentWinId = plugin.livePlayer.getWindowManager().getSelectedWinID()
        val deviceInfo = plugin.channelController.getMediaChannel(currentWinId)
        LoggerProvider.professionalLogger().info("onTalkSuccess ${deviceInfo?.channelUuid} ${plugin.channelController.talkManager.getTalkTarget()?.getUuid()}")
        // The rest runs only when the selected channel's UUID equals the talk target's UUID;
        // values are compared, so two nulls also match.
        if (deviceInfo?.channelUuid == plugin.channelController.talkManager.getTalkTarget()?.getUuid()) {
            //喊话
            var handled = false
            // Duplex needs a full-duplex device and a non-busy talk state, and handled becomes
            // true only when the secondary control exists. Otherwise both controls are set to
            // non-duplex and talk is toggled, e.g. full duplex with no secondary control sets the
            // main control to duplex and then back to non-duplex.
            if (AppConfigHolder.getInstance().isFullDuplex(deviceInfo) && !TalkStateHolder.getInstance().isBusy()) {
                LivePreviewPlugin.collapseWindow(plugin)
                LivePreviewPlugin.getMainTalkControl(plugin)?.setDuplexMode(true)
                val secondaryControl = LivePreviewPlugin.getSecondaryTalkControl(plugin)
                if (secondaryControl != null) {
                    secondaryControl.setDuplexMode(true)
                    handled = true
                }
            }
            if (!handled) {
                LivePreviewPlugin.getMainTalkControl(plugin)?.setDuplexMode(false)
                LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setDuplexMode(false)
                plugin.channelController.toggleTalk()
            }
            // Talking and icon state follow the busy flag, read again after the possible toggle.
            if (TalkStateHolder.getInstance().isBusy()) {
                LivePreviewPlugin.getMainTalkControl(plugin)?.setTalking(false)
                LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setTalking(false)
                LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setTalkIconActive(false)
                LivePreviewPlugin.getMainTalkControl(plugin)?.setTalkIconActive(false)
            } else {
                LivePreviewPlugin.getMainTalkControl(plugin)?.setTalking(true)
                LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setTalking(true)
                LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setTalkIconActive(true)
                LivePreviewPlugin.getMainTalkControl(plugin)?.setTalkIconActive(true)
            }
            // Voice change is offered only when the guide helper supports it, the stream-active
            // flag is off and speech change is not blocked. The button shows only in portrait, and
            // the guide appears while the "Live_vc_talk_guide_key" preference is false (its
            // default); the guide callback checks orientation again.
            if (LivePreviewPlugin.getGuideHelper(plugin).supportsVoiceChange(deviceInfo) && !LivePreviewPlugin.isStreamActiveFlag(plugin) && (!BehaviorUtils.isSpeechChangeBlocked(deviceInfo))) {
                LivePreviewPlugin.getPtzController(plugin)?.setVoiceChangeIcon(R.drawable.doorbell_videocall_btn_voiceintercom_yuansheng)
                if (!plugin.orientationHelper.isLandscape()) {
                    LivePreviewPlugin.getPtzController(plugin)?.setVoiceChangeVisible(true)
                    if (!PreferenceStore.getInstance(AppContextHolder.getContext()).getBoolean("Live_vc_talk_guide_key", false)) {
                        LivePreviewPlugin.getPtzController(plugin)?.setVoiceChangeVisible(true)
                        LivePreviewPlugin.getPtzController(plugin)?.showVoiceChangeGuide {
                            toggleTalkButton(plugin)
                        }
                    }
                } else {
                    LivePreviewPlugin.getPtzController(plugin)?.setVoiceChangeVisible(false)
                }
            } else {
                LivePreviewPlugin.getPtzController(plugin)?.setVoiceChangeVisible(false)
            }
            // Reset the voice change type.
            LivePreviewPlugin.getGuideHelper(plugin).setVoiceType(0)
            // Speech change is enabled with the voice type just reset to 0, so each matching
            // success starts from that type.
            LCSDK_Talk.setSpeechChange(true, LivePreviewPlugin.getGuideHelper(plugin).getVoiceType(), 0f)
            // The light alarm is refreshed with false when the device supports alarm sound, or
            // else white light; with neither it is left alone. hasAlarmSound is true only when
            // deviceInfo is non-null, so the !! below always has a value.
            val hasAlarmSound = deviceInfo?.mediaAbility?.supportAlarmSound() ?: false
            if (!hasAlarmSound) {
                if (deviceInfo != null && deviceInfo.mediaAbility?.supportWhiteLight() == true) {
                    LivePreviewPlugin.refreshLightAlarm(plugin, false, deviceInfo)
                }
            } else {
                LivePreviewPlugin.refreshLightAlarm(
                    plugin,
                    false,
                    deviceInfo!!
                )
            }
            // Siren and secondary action stay disabled while talking, and the talk operation is
            // then tracked for the device.
            plugin.functionPlugin?.view?.setSirenEnabled(false)
            LivePreviewPlugin.getSecondaryTalkControl(plugin)?.setActionEnabled( false)
            AnalyticsTracker.trackOperate(deviceInfo, "DEVICE_OPERATE", "REALTIME_TALK")
        }

    }


    override fun isTalking(): Boolean {
       return plugin.channelController.talkManager.isTalking()
    }

    override fun onRequestId(
        requestId: String,
    ) {
        plugin.channelController.talkManager.setRequestId(requestId)
    }

    override fun getCurrentTalkTarget() : StatusProvider? {
       // Returns null both when there is no target and when the target is not a StatusProvider.
       return plugin.channelController.talkManager.getTalkTarget() as? StatusProvider
    }


    /**
     * Guide callback: hides the voice-change button in landscape and shows it in portrait, so the
     * orientation at callback time decides.
     */
    private fun toggleTalkButton(plugin: LivePreviewPlugin) {
        if (plugin.orientationHelper.isLandscape()) {
            LivePreviewPlugin.getPtzController(plugin)?.setVoiceChangeVisible(false)
        } else {
            LivePreviewPlugin.getPtzController(plugin)?.setVoiceChangeVisible(true)
        }
    }
}
