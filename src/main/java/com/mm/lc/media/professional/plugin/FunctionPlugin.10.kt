package com.mm.lc.media.professional.plugin

import android.app.Activity
import android.text.TextUtils
import android.view.View
import appcontext.AppContextHolder
import base.BasePlugin
import base.PluginCallback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.media.components.live.source.LCLiveSource
import com.media.lcmediauicomponent.bus_package.MVWOpenDoorPackage
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.DeviceFunctionUtils
import com.mm.lc.baseplaymodule.utils.PlayAbilityUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout
import com.mm.lc.media.professional.ui.dialog.DelayShotGuideDialog
import com.mm.lc.media.professional.ui.dialog.VlogCloseTipDialog
import com.mm.lc.media.professional.ui.dialog.VlogOpenTipDialog
import com.mm.lc.media.preview.ui.VoiceReplyDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import device.MediaChannel
import dialogs.showCommonDialog
import event.ChangeEvent
import ext.orEmptyString
import ext.orFalse
import ext.orZero
import app.plugin.functions.FunctionBusViewHolder
import holder.FunctionPanelHolder
import holder.FunctionToolbarHolder
import playback.PlaybackEventListener
import playstate.PlayStateManager
import storage.PreferenceStore
import router.RouterProvider
import securitytip.SecurityTipKeys
import dateutil.DateUtils
import java.util.Observable

/**
 * Function bar plugin. It is also the view the presenter drives, and it hands preview-related
 * buttons to LivePreviewPlugin.
 */
class FunctionPlugin : BasePlugin<FunctionView2, FunctionPresenter>(), FunctionView2,
    PlaybackEventListener, PluginCallback, FragmentSubscriber {

    companion object

    private var view: FunctionBusViewHolder? = null
    private var toolbarHolder: FunctionToolbarHolder? = null
    private var panelHolder: FunctionPanelHolder? = null
    private var deviceInfo: MediaChannel? = null
    private var currentCount: Int = 0
    private var livePreviewPlugin: LivePreviewPlugin? = null
    private var lastIndex: Int = -1
    private var vlogOpenTipDialog: VlogOpenTipDialog? = null
    private var vlogCloseTipDialog: VlogCloseTipDialog? = null
    private var delayShotGuideDialog: DelayShotGuideDialog? = null
    private var voiceReplyDialog: VoiceReplyDialog? = null
    private var labelItem: ImageViewWithTextLabelLayout? = null
    private var openDoorPackage: MVWOpenDoorPackage? = null

    private val notifier = ObservableChangeNotifier()

    /**
     * java.util.Observable ignores notifyObservers unless setChanged was called first, and
     * setChanged is protected, so a subclass is needed to fire a ChangeEvent.
     */
    inner class ObservableChangeNotifier : Observable() {
        fun notifyChanged() {
            setChanged()
            notifyObservers(ChangeEvent())
        }
    }

    // Routes taps on the function bar buttons to dialogs, presenter actions and device pages.
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_video_custumize -> {
                // Nothing opens when the view's context is not an Activity.
                val activity = v?.context as? Activity
                if (activity != null) {
                    ActionHelper.doAction(activity, "media/openCustomLiveStyleSetting", MainActivityNavCallback(activity))
                }
            }
            R.id.work_mode_item -> {
                RouterProvider.getDeviceRouter().openWorkMode(
                    deviceInfo?.deviceId ?: "",
                    deviceInfo?.channelId.toString(),
                    deviceInfo?.productId ?: ""
                )
            }
            R.id.voice_reply_item -> {
                // A non-empty productId chooses between the doorbell reply dialog and the common
                // voice list; otherwise the device router page opens, and only when deviceInfo is
                // set.
                if (deviceInfo?.productId?.isNotEmpty() == true) {
                    if (deviceInfo?.abilities?.hasAbility("cm_doorbellO2O") == true) {
                        deviceInfo?.let { channel ->
                            voiceReplyDialog = VoiceReplyDialog.newInstance(channel) { showIncreaseVoiceReplay(this@FunctionPlugin) }
                            voiceReplyDialog?.setTouchOutsideCancelable(true)
                            voiceReplyDialog?.setCancelable(true)
                            // requireActivity throws IllegalStateException if the fragment is no
                            // longer attached.
                            voiceReplyDialog?.show(fragment.requireActivity().supportFragmentManager, "VoiceReplyDialog")
                        }
                    } else {
                        openSettingPage("CommonVoiceList")
                    }
                } else {
                    deviceInfo?.let { channel ->
                        RouterProvider.getDeviceRouter().openVoiceReply(channel.deviceId, channel.channelId.toString(), channel.productId)
                    }
                }
            }
            R.id.iv_sound_alarm -> {
                // true comes from the icon and false from the count text; both need a channel.
                deviceInfo?.let { showSirenDialog(true, it) }
            }
            R.id.iv_sound_alarm_count_text -> {
                deviceInfo?.let { showSirenDialog(false, it) }
            }
            R.id.iv_light_white -> {
                if (deviceInfo != null) {
                    // An unselected light opens; a selected one closes.
                    if (!view?.isWhiteLightSelected.orFalse()) {
                        // The time pattern has a four-digit year, then two digits each for month
                        // and day, 'T', then two each for hour, minute and second: 15 characters.
                        presenter?.openWhiteLight(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), deviceInfo!!)
                    } else {
                        presenter?.closeWhiteLight(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), deviceInfo!!)
                    }
                }
            }
            R.id.iv_light_white_count_text -> {
                // Tapping the countdown text only ever closes the light.
                deviceInfo?.let {
                    presenter?.closeWhiteLight(DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"), it)
                }
            }
            R.id.iv_definition -> livePreviewPlugin?.onClick(v)
            R.id.camera_state_item -> showConfirmDialog()
            R.id.pip_screen_item -> livePreviewPlugin?.onClick(v)
            R.id.panorama_item -> livePreviewPlugin?.onClick(v)
            R.id.collection_point_item -> livePreviewPlugin?.onClick(v)
            R.id.vlog_model_item -> {
                // The vlog push flag picks the dialog: set shows the close dialog, unset shows the
                // open dialog.
                if (view?.isVlogPushSet.orFalse()) {
                    showVlogCloseDialog()
                } else {
                    showVlogOpenDialog()
                }
            }
            R.id.vlog_album_item -> livePreviewPlugin?.onClick(v)
            R.id.tv_guide_vlog_known -> stopAlarmSoundIfPlaying()
            R.id.tv_guide_album_known -> stopWhiteLightIfPlaying()
            R.id.ptz_reset, R.id.two_ptz_reset -> {
                fragment.activity?.showCommonDialog { showCalibrationDialog(this@FunctionPlugin, this) }
            }
            R.id.bulb_switch_item -> {
                // An unselected switch sends 1 and a selected one sends 0.
                switchBulbWorkState(if (!view?.isBulbSwitchSelected.orFalse()) 1 else 0)
            }
            R.id.shoot_delayed_item -> {
                // The time-lapse guide is shown only on the first tap.
                if (PreferenceStore.get(fragment.requireActivity()).getBoolean("shoot_delayed_item", true)) {
                    delayShotGuideDialog = DelayShotGuideDialog.Builder()
                        .title(fragment.resources.getString(R.string.play_delayed_photography))
                        .content(fragment.resources.getString(R.string.play_delayed_photography_explain))
                        .onConfirm { view -> onTimeLapseDetailClick(this@FunctionPlugin, view) }
                        .outsideCancelable(true)
                        .build()
                    delayShotGuideDialog?.show(fragment.requireActivity().supportFragmentManager, null)
                    // Cleared right after the guide is shown, so it will not come back even if the
                    // user dismisses it without confirming.
                    PreferenceStore.get(fragment.requireActivity()).putBoolean("shoot_delayed_item", false)
                } else {
                    openTimeLapseDetail()
                }
            }
            R.id.tempotaty_password_item -> {
                fragment.activity?.let { activity ->
                    RouterProvider.getDeviceRouter().openTemporaryPassword(
                        deviceInfo?.deviceId ?: "",
                        deviceInfo?.channelId.toString(),
                        deviceInfo?.productId,
                        activity
                    )
                }
            }
            R.id.password_manage_item -> {
                fragment.activity?.let { activity ->
                    RouterProvider.getDeviceRouter().openPasswordManage(
                        deviceInfo?.deviceId ?: "",
                        deviceInfo?.channelId.toString(),
                        deviceInfo?.productId,
                        activity
                    )
                }
            }
            R.id.eletric_antilock_item -> {
                RouterProvider.getDeviceRouter().openElectricAntiLock(
                    deviceInfo?.deviceId.orEmptyString(),
                    deviceInfo?.channelId.orZero().toString(),
                    deviceInfo?.productId
                )
            }
            R.id.weather_item -> openSettingPage("WeatherForcast")
            R.id.open_door_cheat_item -> openSettingPage("Memorandum")
            R.id.stop_sound_item -> {
                deviceInfo?.let { presenter?.stopSound(it) }
            }
            R.id.device_cast_item -> livePreviewPlugin?.onClick(v)
            R.id.open_door_item -> livePreviewPlugin?.onClick(v)
            R.id.gun_ball_link_btn -> {
                // The flag is flipped first so the linkage controller receives the new value; the
                // same click is then forwarded to the preview plugin.
                view?.let { it.isGunBallLinked = !it.isGunBallLinked.orFalse() }
                livePreviewPlugin?.livePlayer?.linkageController?.setLinkage(view?.isGunBallLinked.orFalse())
                livePreviewPlugin?.onClick(v)
            }
            R.id.background_audio -> {
                val activity = fragment.activity
                val channel = deviceInfo
                // Continues only when intercept returns false; the other intercept calls in this
                // method ignore its result.
                if (channel != null && activity != null && !activity.isFinishing
                    && !helper.intercept(activity, "BACKGROUND_AUDIO", deviceInfo)
                ) {
                    // Set before choosing a playback path, so it stays requested even when only
                    // the audio-only dialog is shown.
                    PlayStateManager.getInstance().setBackgroundAudioRequested(true)
                    // Without a stored blocked-audio state the current live source keeps playing in the background.
                    if (TextUtils.isEmpty(PreferenceStore.getDefault().getString("MEDIAL_BLOCKED_AUDIO_STATE", ""))) {
                        livePreviewPlugin?.let { plugin ->
                            val source = plugin.livePlayer?.sourceProvider?.getSource() as? LCLiveSource
                            plugin.startBackgroundAudio(channel, source)
                        }
                    } else if (PlayAbilityUtils.supportsAudioOnly(deviceInfo)) {
                        livePreviewPlugin?.startAudioOnly(deviceInfo)
                    } else {
                        fragment.activity?.showCommonDialog { showAudioOnlyDialog(this@FunctionPlugin, this) }
                    }
                }
            }
            R.id.baby_sitter_mode -> {
                val activity = fragment.activity
                if (activity != null && !activity.isFinishing) {
                    helper.intercept(activity, "BABY_SITTER_MODE", deviceInfo)
                }
            }
            R.id.daily_summary -> {
                val activity = fragment.activity
                if (activity != null && !activity.isFinishing) {
                    helper.intercept(activity, "DAILY_SUMMARY", deviceInfo)
                }
            }
            R.id.sdcard_backup -> {
                val activity = fragment.activity
                if (activity != null && !activity.isFinishing) {
                    // Unsupported devices go through the interceptor; supported ones only notify
                    // this plugin's observers.
                    if (!DeviceFunctionUtils.supportsSdcardBackup(deviceInfo)) {
                        helper.intercept(activity, "SDCARD_BACKUP", deviceInfo)
                    } else {
                        notifier.notifyChanged()
                    }
                }
            }
            R.id.security_report_item, R.id.security_briefing_item -> {
                // Hide the report and briefing tips and remember when they were dismissed.
                if (view?.isSecurityTipShowing == true) {
                    view?.isReportShowing = false
                    view?.isBriefingShowing = false
                    // The dismiss time is keyed by uniqueId and is not stored when uniqueId is
                    // null. The report page opens either way.
                    deviceInfo?.uniqueId?.let {
                        PreferenceStore.get(AppContextHolder.getContext())
                            .putLong(SecurityTipKeys.closeTimeKey(it), System.currentTimeMillis())
                    }
                }
                DeviceFunctionUtils.openSecurityReport(fragment.activity, deviceInfo)
            }
            R.id.tv_link_unlock -> livePreviewPlugin?.onClick(v)
            R.id.album_item -> openDeviceAlbum()
            R.id.iv_vdp_unlock -> livePreviewPlugin?.onClick(v)
            R.id.iv_vdp_call_history -> openMessageRecord("callAlarm")
            R.id.iv_vdp_unlock_history -> openMessageRecord("accessAlarm")
        }
        // Runs after the when for every click, including a null view or an unhandled id, because
        // no branch returns early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
