package com.mm.lc.media.professional.plugin

import commondialog.ButtonFactory
import dialog.DialogHelper
import app.error.PlayerResetEvent
import mediachannel.MediaChannel
import app.plugin.functions.CameraController
import app.plugin.functions.FunctionBusViewHolder
import app.plugin.functions.PreviewController2
import appresource.AppContextHolder
import channelsource.matchesSource
import playback.PlaybackEventListener
import pluginbase.BasePlugin
import pluginbase.PluginCallback
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout
import com.mm.lc.media.professional.ui.dialog.VlogCloseTipDialog
import com.mm.lc.media.professional.ui.dialog.VlogOpenTipDialog
import com.mm.lc.media.preview.ui.VoiceReplyDialog
import toast.ToastUtils
import timeformat.DateUtils
import storage.PreferenceStore
import java.util.Observable

class FunctionPlugin : BasePlugin<FunctionView2, FunctionPresenter>(), FunctionView2, PlaybackEventListener, PluginCallback,
    FragmentSubscriber {


    private var deviceInfo: MediaChannel? = null
    private var alarmState: CameraController? = null
    private var view: FunctionBusViewHolder? = null
    private var alarmSoundHelper: PreviewController2? = null

    private var livePreviewPlugin: LivePreviewPlugin? = null

    private var imageLabelLayout: ImageViewWithTextLabelLayout? = null

    private var selectedIndex = -1

    /**
     * setChanged() must come first, because java.util.Observable.notifyObservers does nothing
     * unless the object is marked changed. Each call sends a new PlayerResetEvent to every
     * registered observer.
     */
    inner class ChangeNotifier : Observable() {
        fun notifyChanged() {
            setChanged()
            notifyObservers(PlayerResetEvent())
        }
    }

    private var openTipDialog: VlogOpenTipDialog? = null
    private var vlogCloseTipDialog: VlogCloseTipDialog? = null

    private var voiceReplyDialog: VoiceReplyDialog? = null

    private var channelIndex = 0

    /**
     * True only when the play status string is exactly "PLAYING" and every channel condition
     * passes. A missing preview plugin gives a null status, so the result is false.
     */
    private fun isVlogAllowed(playSuccess: Boolean): Boolean {
        // This holds the result of isChannelOnline(), so the check requires the channel to be
        // online.
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isSupportVideoMonitor =
            MediaPlayFuncSupportUtils.isFunctionSupported(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed() ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive() ?: false
        // When there is no config callback, the play status is looked up for mode 0.
        return livePreviewPlugin?.liveController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getConfigCallback()?.getCurrentMode() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isSupportVideoMonitor && isChannelOffline && !isCloseCamera
                    && !isBusySource && !isSupportAlarm && !isDeviceFront
        }
    }

    /**
     * Returns false when the channel, its channelRefSet or its rules are null. Restricted rules
     * also need videoMonitor support. Either of the two left-right PTZ ability strings is enough.
     */
    private fun supportsPtzMove(mediaChannel: MediaChannel?): Boolean {
        val presetSet = mediaChannel?.channelRefSet
        val mSourceRuleInfo = mediaChannel?.rules
        if (presetSet == null || mSourceRuleInfo == null) return false
        if (mSourceRuleInfo.isRestricted()) {
            if (!MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.videoMonitor))
                return false
        }
        return presetSet.getAbilities().contains("PtzMoveTwoLR") || presetSet.getAbilities()
            .contains("PtzStepMoveTwoLR")
    }

    private fun showSirenDialog(isStartSiren: Boolean, mediaChannel: MediaChannel?) {
        // When the fragment has no activity, nothing happens, so neither dialog nor report is
        // sent.
        if (fragment.activity != null) {
            // Starting the siren needs confirmation in a non-cancelable dialog. Stopping it is
            // reported at once, without a dialog.
            if (isStartSiren) {
                fragment.activity?.let {
                    DialogHelper.showCommonDialog(it) {
                        setCancelable(false)
                        setTitle(AppContextHolder.getString(R.string.common_notice))
                        setMessage(
                            AppContextHolder.getString(R.string.play_module_start_siren_tips)
                        )
                        setButtons(
                            ButtonFactory.create(
                                AppContextHolder.getString(R.string.common_cancel),
                                null
                            ),
                            ButtonFactory.create(AppContextHolder.getString(R.string.common_confirm)) { dialog ->
                                if (channelIndex == 2) {
                                    resetVlogStep()
                                }
                                // The pattern gives a zero-padded stamp laid out as year, month,
                                // day, "T", hour, minute, second. That is 4+2+2+1+2+2+2 = 15
                                // characters.
                                presenter?.reportSirenConfirmed(
                                    DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"),
                                    mediaChannel
                                )
                                dialog?.dismiss()
                            }
                        )
                    }
                }
            } else {
                presenter?.reportSiren(
                    DateUtils.changeTimeFormatByUS("%04d%02d%02dT%02d%02d%02d"),
                    mediaChannel
                )
            }
        }
    }

    private fun isChannelOnline(): Boolean {
        // A null deviceInfo counts as not online.
        return deviceInfo?.isChannelOffline()?.not() ?: false
    }

    /**
     * A successful play means the source is never busy. Otherwise it is busy only when the
     * player's current play source matches this channel. Any null along that chain gives false.
     */
    private fun isRealSourceBusy(playSuccess: Boolean): Boolean {
        if (playSuccess) {
            return false
        }
        return livePreviewPlugin
            ?.livePlayer
            ?.getSourceProvider()
            ?.getPlaySource()
            ?.let { deviceInfo?.matchesSource(it) } ?: false
    }

    /**
     * With the default playSuccess = false, the busy-source check is always evaluated.
     */
    private fun isVlogAllowedWithoutSource(playSuccess: Boolean = false): Boolean {
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isSupportVideoMonitor =
            MediaPlayFuncSupportUtils.isFunctionSupported(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed() ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive() ?: false
        return livePreviewPlugin?.liveController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getConfigCallback()?.getCurrentMode() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isSupportVideoMonitor && isChannelOffline && !isCloseCamera
                    && !isBusySource && !isSupportAlarm && !isDeviceFront
        }
    }

    private fun showVlogCloseDialog() {
        vlogCloseTipDialog = VlogCloseTipDialog.Builder(
            fragment.requireActivity()
        )
            .setOnCloseListener(object : VlogCloseTipDialog.OnCloseListener {
                override fun onClose(dialog: VlogCloseTipDialog) {
                    // Closing the dialog is the only way it leads to mode 0. It cannot be
                    // cancelled, so the user has to choose. requireActivity() throws if the
                    // fragment is detached.
                    applyModelType(0)
                }
            }
            ).setCancelable(false).build()
        vlogCloseTipDialog!!.show(fragment.requireActivity().supportFragmentManager, null)
    }

    private fun updateVlogUi(isOpenVlog: Boolean) {
        view?.setVlogModelSelected(isOpenVlog)
        val toast = fragment.resources.getString(
            if (isOpenVlog) R.string.play_vlog_mode_start_log_suc_toast
            else R.string.play_vlog_mode_end_log_suc_toast
        )
        ToastUtils.showToast(
            toast,
            if (isOpenVlog) R.drawable.video_guide_vlog_on else R.drawable.video_guide_vlog_off
        )
        // The hint is dismissed 800 ms later, and only while the matching preference flag is still
        // unset. With a null imageLabelLayout, nothing is posted.
        if (isOpenVlog) {
            if (!PreferenceStore.getInstance(fragment.context)
                    .getBoolean("had_open_vlog_model", false)
            ) {
                imageLabelLayout?.postDelayed({
                    dismissVlogHint()
                }, 800L)
            }
        } else if (!PreferenceStore.getInstance(fragment.context)
                .getBoolean("had_close_vlog_model", false)
        ) {
            imageLabelLayout?.postDelayed({
                dismissVlogCloseHint()
            }, 800L)
        }
    }

    private fun isVlogPlayingReady(playSuccess: Boolean = false): Boolean {
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isSupportVideoMonitor =
            MediaPlayFuncSupportUtils.isFunctionSupported(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed() ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive() ?: false
        return livePreviewPlugin?.liveController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getConfigCallback()?.getCurrentMode() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isSupportVideoMonitor && isChannelOffline && !isCloseCamera && !isBusySource && !isSupportAlarm && !isDeviceFront
        }
    }

    private fun showVlogOpenDialog() {
        // The key is per channel. A null channelUuid is concatenated as "null", so all such
        // channels share one key. If the flag is set, the mode is requested directly and the
        // dialog is skipped.
        if (PreferenceStore.getInstance(fragment.context).getBoolean(
                "close_show_vlog_model_dialog_" + deviceInfo?.channelUuid,
                false
            )
        ) {
            requestModelChange(1)
        } else {
            openTipDialog = VlogOpenTipDialog.Builder(fragment.requireActivity())
                .setOnConfirmListener(object : VlogOpenTipDialog.OnConfirmListener {
                    override fun onConfirm(isCheck: Boolean, dialog: VlogOpenTipDialog) {
                        // Ticking the box stores the flag, so later opens on this channel skip the
                        // dialog and go straight to requestModelChange(1).
                        if (isCheck) {
                            PreferenceStore.getInstance(fragment.context)
                                .putBoolean(
                                    "close_show_vlog_model_dialog_" + deviceInfo?.channelUuid,
                                    true
                                )
                        }
                        applyModelType(1)
                    }
                })
                .setCancelable(false)
                .build()
            openTipDialog!!.show(fragment.requireActivity().supportFragmentManager, null)
        }
    }

    /**
     * Same conditions as the other vlog checks, except that videoMonitor support is not required.
     */
    private fun isVlogAvailableNoMonitor(playSuccess: Boolean = false): Boolean {
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed() ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive() ?: false
        return livePreviewPlugin?.liveController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getConfigCallback()?.getCurrentMode() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isChannelOffline && !isCloseCamera && !isBusySource &&
                    !isSupportAlarm && !isDeviceFront
        }
    }

    private fun resetVlogStep() {
        // 0 is also the initial value of channelIndex.
        channelIndex = 0
    }

    private fun isVlogSwitchable(playSuccess: Boolean): Boolean {
        val isChannelOffline = isChannelOnline()
        val isCloseCamera = deviceInfo?.isCloseCamera ?: false
        val isSupportVideoMonitor =
            MediaPlayFuncSupportUtils.isFunctionSupported(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusySource = isRealSourceBusy(playSuccess)
        val isSupportAlarm: Boolean = deviceInfo?.isArmed() ?: false
        val isDeviceFront: Boolean = deviceInfo?.isDeviceStatusActive() ?: false
        return livePreviewPlugin?.liveController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getConfigCallback()?.getCurrentMode() ?: 0
        ).let { it: String? ->
            it == "PLAYING" &&
                    isSupportVideoMonitor && isChannelOffline && !isCloseCamera
                    && !isBusySource && !isSupportAlarm && !isDeviceFront
        }
    }

    companion object
}
