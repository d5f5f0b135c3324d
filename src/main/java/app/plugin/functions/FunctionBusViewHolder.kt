/*
 * Builds and drives the function bar of a professional playback screen: it inflates one layout,
 * looks up every function entry in it, sends all their clicks to the plugin it is given, and
 * offers setters and getters that the plugin uses to show, enable, select and label each entry.
 * The siren and white-light entries each have two faces, an icon and a circular countdown view;
 * the start progress methods swap to the countdown, and the stop methods, also run by the
 * listeners from setCountDownListeners, swap back. The security report and briefing entries keep
 * their own showing and sent flags, which drive their red dots and a once-per-display exposure
 * report. The dual PTZ rudder is built on the first setupTwoPtz call only, and
 * updateFunctionLayoutVisibility picks between the grid and the empty placeholder by counting
 * visible children.
 */
package app.plugin.functions

import app.util.BooleanUtils
import ui.ViewUtils
import base.BaseDialogView
import app.base.plugin.FragmentPluginView
import media.MediaChannel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.lc.device.manager.BasicInfoCacheManager
import com.media.lcmediauicomponent.view.Function.FunctionView
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.utils.isThirdPartyDeviceLinked
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.LivePreviewPlugin
import com.mm.lc.media.professional.ui.CircularProgressView
import com.mm.lc.media.professional.ui.FunctionGridLayout
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout
import com.mm.lc.media.professional.ui.TextViewWithTextLabelLayout
import com.mm.lc.media.professional.utils.LoggerProvider
import rudder.RudderConfig

/**
 * Wraps one inflated layout; plugin must be a click listener, because every entry forwards its
 * clicks to it, and container is used only when inflating.
 */
class FunctionBusViewHolder(
    plugin: FragmentPluginView,
    private val inflater: LayoutInflater,
    container: ViewGroup?,
) : BaseDialogView() {

    /**
     * Inflated with attachToRoot false, so the holder never adds itself to container and the
     * caller places rootView; Kotlin runs property initializers in declaration order, so this must
     * stay above every lookup below, which all read rootView.
     */
    override val rootView: View =
        inflater.inflate(R.layout.professional_play_function_bus_viewholder, container, false)
    private val workModeItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.work_mode_item)
    private val voiceReplyItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.voice_reply_item)
    /**
     * The whole siren group (icon, text and countdown); setSoundAlarmVisible toggles this wrapper
     * while the other siren setters act on its parts.
     */
    private val soundAlarmItem = rootView.findViewById<LinearLayout>(R.id.sound_alarm_item)
    private val tv_iv_sound_alarm_text = rootView.findViewById<TextView>(R.id.iv_sound_alarm_text)
    private val lightWhiteItem = rootView.findViewById<LinearLayout>(R.id.light_white_item)
    private val ivLightWhiteText = rootView.findViewById<TextView>(R.id.iv_light_white_text)
    /**
     * The siren icon and the countdown view below it take turns: the icon shows while idle, the
     * countdown while a siren countdown runs.
     */
    private val iv_sound_alarm = rootView.findViewById<ImageView>(R.id.iv_sound_alarm)
    private val iv_sound_alarm_count_text =
        rootView.findViewById<CircularProgressView>(R.id.iv_sound_alarm_count_text)
    /**
     * The white-light icon and its countdown view take turns in the same way as the siren pair.
     */
    private val iv_light_white = rootView.findViewById<ImageView>(R.id.iv_light_white)
    private val iv_light_white_count_text =
        rootView.findViewById<CircularProgressView>(R.id.iv_light_white_count_text)
    private val cameraStateItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.camera_state_item)
    private val pipScreenItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.pip_screen_item)
    private val panoramaItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.panorama_item)
    private val vlogModelItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.vlog_model_item)
    private val vlogAlbumItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.vlog_album_item)
    private val ptzReset = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.ptz_reset)
    private val bulbSwitchItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.bulb_switch_item)
    private val shootDelayedItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.shoot_delayed_item)
    private val iv_definition = rootView.findViewById<TextViewWithTextLabelLayout>(R.id.iv_definition)
    private val twoPtzReset = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.two_ptz_reset)
    private val tempotatyPasswordItem =
        rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.tempotaty_password_item)
    private val passwordManageItem =
        rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.password_manage_item)
    private val electricAntilockItem =
        rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.eletric_antilock_item)
    private val weatherItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.weather_item)
    private val openDoorCheatItem =
        rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.open_door_cheat_item)
    private val stopSoundItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.stop_sound_item)
    private val deviceCastItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.device_cast_item)
    private val openDoorItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.open_door_item)
    private val gunBallLinkBtn = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.gun_ball_link_btn)
    private val babySitterModel = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.baby_sitter_mode)
    private val backgroundAudio = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.background_audio)
    private val sdcardBackup = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.sdcard_backup)
    private val dailySummary = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.daily_summary)
    private val iv_video_custumize =
        rootView.findViewById<TextViewWithTextLabelLayout>(R.id.iv_video_custumize)
    /**
     * Public so callers can reach the grid; its direct children are what
     * updateFunctionLayoutVisibility counts and what clearFunctionLayout hides.
     */
    val functionLayout = rootView.findViewById<FunctionGridLayout>(R.id.function_layout)
    /**
     * Placeholder that the two layout-visibility methods show exactly when functionLayout is set
     * to gone.
     */
    private val emptyLayout = rootView.findViewById<LinearLayout>(R.id.empty_ll)
    /**
     * Panel holding the dual PTZ rudder; the rudder's switch callback toggles it and ptzBack
     * closes it.
     */
    private val twoPtzRoot = rootView.findViewById<ConstraintLayout>(R.id.two_ptz_root)
    private val ptzBack = rootView.findViewById<ImageView>(R.id.ptz_back)
    /**
     * Receives the rudder view in setupTwoPtz, and its child count is how that method tells it has
     * already run.
     */
    private val llTwoPtzContainer = rootView.findViewById<LinearLayout>(R.id.ll_two_ptz_container)
    private val twoPtzView = rootView.findViewById<FunctionView>(R.id.iv_ptz_two)

    private val securityReportItem = rootView.findViewById<LinearLayout>(R.id.security_report_item)
    private val securityBriefingItem = rootView.findViewById<LinearLayout>(R.id.security_briefing_item)
    private val securityReportRedDot = rootView.findViewById<View>(R.id.security_report_red_dot)
    private val securityBriefingRedDot = rootView.findViewById<View>(R.id.security_briefing_red_dot)
    private val linkUnlockItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.tv_link_unlock)
    private val albumItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.album_item)
    private val vdpUnlockItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.iv_vdp_unlock)
    private val vdpUnlockHistoryItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.iv_vdp_unlock_history)
    private val vdpCallHistoryItem = rootView.findViewById<ImageViewWithTextLabelLayout>(R.id.iv_vdp_call_history)

    // 上报重复标记
    private var reportSentFlag: Boolean = false
    /**
     * Each flag is set inside the posted check just before an exposure is reported and cleared
     * only when the entry is hidden, so at most one exposure goes out per visible spell of the
     * entry.
     */
    private var briefingSentFlag: Boolean = false

    // 记录最新的 showing 状态
    private var reportShowing: Boolean = false
    /**
     * Stored showing states; a red dot appears only when its entry is visible and its flag is
     * true, and isSecurityShowing uses the same two pairs of conditions.
     */
    private var briefingShowing: Boolean = false

    /**
     * Reads the entry's current visibility, so it has to run after that visibility changes;
     * setSecurityBriefingVisible and setBriefingShowing both call it for that reason.
     */
    private fun updateBriefingRedDot() {
        // 统一红点逻辑：布局可见 && showing 为 true 则显示
        ViewUtils.setVisible(securityBriefingRedDot, securityBriefingItem.visibility == View.VISIBLE && briefingShowing)
    }

    /**
     * Same rule as the briefing dot, applied to the report entry and reportShowing.
     */
    private fun updateReportRedDot() {
        ViewUtils.setVisible(
            securityReportRedDot,
            securityReportItem.visibility == View.VISIBLE && reportShowing
        )
    }

    /**
     * Builds one exposure event from the channel's product, device and channel ids plus the given
     * position id, with empty carry content; with a null channel nothing is sent.
     */
    private fun reportFeatureExposure(mediaChannel: MediaChannel?, posId: String) {
        // 上报功能曝光
        mediaChannel?.run {
            AndroidFeatureExpReport()
                .setPid(productId)
                .setDid(deviceId)
                .setCid(channelId.toString())
                .setPosId(posId)
                .setCarryContent("")
                .report()
        }
    }

    /**
     * Every entry, including both faces of the siren and white-light pairs, uses the same
     * listener, so the plugin receives all clicks of this bar.
     */
    init {
        workModeItem.setOnClickListener(plugin)
        voiceReplyItem.setOnClickListener(plugin)
        iv_sound_alarm.setOnClickListener(plugin)
        iv_sound_alarm_count_text.setOnClickListener(plugin)
        // The siren icon starts disabled and stays so until setSirenEnabled(true); the countdown
        // view and text keep their own states here.
        iv_sound_alarm.isEnabled = false
        iv_light_white.setOnClickListener(plugin)
        iv_light_white_count_text.setOnClickListener(plugin)
        cameraStateItem.setOnClickListener(plugin)
        pipScreenItem.setOnClickListener(plugin)
        panoramaItem.setOnClickListener(plugin)
        vlogModelItem.setOnClickListener(plugin)
        vlogAlbumItem.setOnClickListener(plugin)
        ptzReset.setOnClickListener(plugin)
        bulbSwitchItem.setOnClickListener(plugin)
        shootDelayedItem.setOnClickListener(plugin)
        iv_definition.setOnClickListener(plugin)
        twoPtzReset.setOnClickListener(plugin)
        tempotatyPasswordItem.setOnClickListener(plugin)
        passwordManageItem.setOnClickListener(plugin)
        electricAntilockItem.setOnClickListener(plugin)
        weatherItem.setOnClickListener(plugin)
        openDoorCheatItem.setOnClickListener(plugin)
        stopSoundItem.setOnClickListener(plugin)
        deviceCastItem.setOnClickListener(plugin)
        openDoorItem.setOnClickListener(plugin)
        gunBallLinkBtn.setOnClickListener(plugin);
        babySitterModel.setOnClickListener(plugin)
        backgroundAudio.setOnClickListener(plugin)
        sdcardBackup.setOnClickListener(plugin)
        dailySummary.setOnClickListener(plugin)
        iv_video_custumize.setOnClickListener(plugin)
        securityReportItem.setOnClickListener(plugin)
        securityBriefingItem.setOnClickListener(plugin)
        linkUnlockItem.setOnClickListener(plugin)
        albumItem.setOnClickListener(plugin)
        vdpUnlockItem.setOnClickListener(plugin)
        vdpUnlockHistoryItem.setOnClickListener(plugin)
        vdpCallHistoryItem.setOnClickListener(plugin)
    }

    fun setCallHistoryVisible(isShow: Boolean) {
        ViewUtils.setVisible(vdpCallHistoryItem, isShow)
    }

    fun setUnlockHistoryVisible(isShow: Boolean) {
        ViewUtils.setVisible(vdpUnlockHistoryItem, isShow)
    }

    fun setAlbumVisible(show: Boolean) {
        ViewUtils.setVisible(albumItem, show)
    }

    fun setVdpUnlockVisible(isShow: Boolean) {
        ViewUtils.setVisible(vdpUnlockItem, isShow)
    }

    fun setVdpUnlockEnabled(enabled: Boolean) {
        vdpUnlockItem.isEnabled = enabled
    }

    fun setAlbumEnabled(enabled: Boolean) {
        albumItem.isEnabled = enabled
    }

    /**
     * Shows or hides the briefing entry, refreshes its dot, then handles the exposure; for
     * example, two show calls in one frame post two checks, but the first sets briefingSentFlag so
     * the second reports nothing.
     */
    fun setSecurityBriefingVisible(show: Boolean, mediaChannel: MediaChannel?) {
        ViewUtils.setVisible(securityBriefingItem, show)
        updateBriefingRedDot()
        // 显示且尚未上报时才上报
        if (show && !briefingSentFlag) {
            // post 后再确认入口可见，再上报曝光
            securityBriefingItem.post {
                // Runs after the current message, so a hide arriving before then cancels the
                // report; the flag is set even when mediaChannel is null, in which case no event
                // is sent until the entry is hidden and shown again.
                if (securityBriefingItem.visibility == View.VISIBLE && !briefingSentFlag) {
                    briefingSentFlag = true
                    reportFeatureExposure(
                        mediaChannel,
                        "securityReport_professional"
                    )
                }
            }
        } else if (!show) {
            // 关闭时重置标记，下次显示可再次上报
            briefingSentFlag = false
        }
    }

    /**
     * Same show, dot and exposure flow as the briefing entry, but with reportSentFlag and
     * reportShowing, so the two entries report independently.
     */
    fun setSecurityReportVisible(show: Boolean, mediaChannel: MediaChannel?) {
        ViewUtils.setVisible(securityReportItem, show)
        updateReportRedDot()
        // 显示且尚未上报时才上报
        if (show && !reportSentFlag) {
            // post 后再确认入口可见，再上报曝光
            securityReportItem.post {
                // Rechecks visibility and the flag after the post, for the same reasons as the
                // briefing check.
                if (securityReportItem.visibility == View.VISIBLE && !reportSentFlag) {
                    reportSentFlag = true
                    reportFeatureExposure(
                        mediaChannel,
                        "securityReport_professional"
                    )
                }
            }
        } else if (!show) {
            // 关闭时重置标记，下次显示可再次上报
            reportSentFlag = false
        }
    }

    fun setUnlockLinkVisible(isShow: Boolean) {
        ViewUtils.setVisible(linkUnlockItem, isShow)
    }

    fun setUnlockLinkEnabled(isEnabled: Boolean) {
        linkUnlockItem.isEnabled = isEnabled
    }

    fun setVoiceReplyVisible(show: Boolean) {
        ViewUtils.setVisible(voiceReplyItem, show)
    }

    fun setSoundAlarmVisible(show: Boolean) {
        ViewUtils.setVisible(soundAlarmItem, show)
    }

    fun setWhiteLightItemVisible(show: Boolean) {
        ViewUtils.setVisible(lightWhiteItem, show)
    }

    fun setSirenCountVisible(show: Boolean) {
        ViewUtils.setVisible(iv_sound_alarm_count_text, show)
    }

    fun setWhiteLightCountVisible(show: Boolean) {
        ViewUtils.setVisible(iv_light_white_count_text, show)
    }

    fun setWhiteLightIconVisible(visible: Boolean) {
        ViewUtils.setVisible(iv_light_white, visible)
    }

    /**
     * The icon and countdown take the enabled state, while the text and countdown fade to 0.3
     * alpha when disabled; the icon's look follows only its own enabled state.
     */
    fun setSirenEnabled(isEnabled: Boolean) {
        iv_sound_alarm.isEnabled = isEnabled
        iv_sound_alarm_count_text.isEnabled = isEnabled
        tv_iv_sound_alarm_text.alpha = if (isEnabled) 1f else 0.3f
        iv_sound_alarm_count_text.alpha = if (isEnabled) 1f else 0.3f
    }

    /**
     * Storing the flag and then refreshing the dot keeps the dot in step with both inputs.
     */
    fun setReportShowing(show: Boolean) {
        reportShowing = show
        updateReportRedDot()
    }

    fun setBriefingShowing(show: Boolean) {
        briefingShowing = show
        updateBriefingRedDot()
    }

    /**
     * Marks both the icon and its text, and stopSirenProgress relies on this to clear both at
     * once.
     */
    fun setSirenSelected(isSelected: Boolean) {
        LoggerProvider.loggers.professionalLogger().logWithTag("FunctionBusViewHolder", "Siren button selected=$isSelected")
        iv_sound_alarm.isSelected = isSelected
        tv_iv_sound_alarm_text.isSelected = isSelected
    }

    /**
     * Whatever isSelected is, this forces the icon visible and the countdown gone, without
     * stopping the countdown timer.
     */
    fun setWhiteLightSelected(isSelected: Boolean) {
        iv_light_white.isSelected = isSelected
        ViewUtils.gone(iv_light_white_count_text)
        ViewUtils.show(iv_light_white)
        ivLightWhiteText.isSelected = isSelected
    }

    fun setWhiteLightEnabled(isEnabled: Boolean) {
        iv_light_white.isEnabled = isEnabled
        iv_light_white_count_text.isEnabled = isEnabled
        ivLightWhiteText.alpha = if (isEnabled) 1f else 0.3f
        iv_light_white_count_text.alpha = if (isEnabled) 1f else 0.3f
    }

    fun setWhiteLightCountEnabled(isEnabled: Boolean) {
        iv_light_white_count_text.isEnabled = isEnabled
    }

    fun setWhiteLightAlpha(alpha: Float) {
        iv_light_white_count_text.alpha = alpha
    }

    /**
     * Text is set on the countdown view itself; null is passed straight through.
     */
    fun setSirenCountText(count: String?) {
        iv_sound_alarm_count_text.text = count
    }

    fun setWhiteLightCountText(count: String?) {
        iv_light_white_count_text.text = count
    }

    // 马达铃声倒计时开始
    fun startSirenProgress(sirenCountTime: Int) {
        // Sets progress before showing the countdown and hiding the icon; for example, 30 gives a
        // visible countdown at 30 with the text selected, while 0 shows the countdown with the
        // text unselected; the icon's selected state is left alone.
        LoggerProvider.loggers.professionalLogger().log("110664----startSirenProgress:$sirenCountTime")
        iv_sound_alarm_count_text.progress = sirenCountTime
        ViewUtils.show(iv_sound_alarm_count_text)
        ViewUtils.gone(iv_sound_alarm)
        tv_iv_sound_alarm_text.isSelected = sirenCountTime > 0
    }

    // 马达铃声倒计时结束, 恢复UI
    fun stopSirenProgress() {
        LoggerProvider.loggers.professionalLogger().log("110664----stopSirenProgress")
        // The timer is stopped before the views swap back, then setSirenSelected(false) clears the
        // icon and text and logs the change.
        iv_sound_alarm_count_text.stopCountDown()
        ViewUtils.gone(iv_sound_alarm_count_text)
        ViewUtils.show(iv_sound_alarm)
        setSirenSelected(false)
    }

    // 灯闪倒计时开始
    fun startWhiteLightProgress(whiteLightCountTime: Int) {
        LoggerProvider.loggers.professionalLogger().log("110664----startWhiteLightProgress:$whiteLightCountTime")
        // Same swap as the siren start: with 15 the countdown shows at 15 and the text is
        // selected, with 0 it is not.
        iv_light_white_count_text.progress = whiteLightCountTime
        ViewUtils.show(iv_light_white_count_text)
        ViewUtils.hide(iv_light_white)
        ivLightWhiteText.isSelected = whiteLightCountTime > 0
    }

    // 灯闪倒计时结束, 恢复UI
    fun stopWhiteLightProgress() {
        LoggerProvider.loggers.professionalLogger().log("110664----stopWhiteLightProgress")
        // Restores the icon and clears only the text's selection; the icon's own selected state
        // stays as it was.
        iv_light_white_count_text.stopCountDown()
        ViewUtils.gone(iv_light_white_count_text)
        ViewUtils.show(iv_light_white)
        ivLightWhiteText.isSelected = false
    }

    /**
     * Both siren getters return the countdown view's current progress, which begins at the value
     * given to startSirenProgress.
     */
    fun getSirenProgress(): Int {
        return iv_sound_alarm_count_text.progress
    }

    fun getSirenCountTime(): Int {
        return iv_sound_alarm_count_text.progress
    }

    /**
     * Wires countdown completion to the matching stop method, so the icon returns by itself when a
     * countdown ends; a false flag installs no listener for that feature in this call.
     */
    fun setCountDownListeners(isSupportSoundLightV3: Boolean, isSupportSiren: Boolean) {
        if (isSupportSoundLightV3) {
            iv_light_white_count_text.setOnCountDownCompleteListener(object : CircularProgressView.OnCountDownCompleteListener {
                override fun onComplete() {
                    stopWhiteLightProgress()
                }
            })
        }

        if (isSupportSiren) {
            iv_sound_alarm_count_text.setOnCountDownCompleteListener(object : CircularProgressView.OnCountDownCompleteListener {
                override fun onComplete() {
                    stopSirenProgress()
                }
            })
        }
    }

    /**
     * Both white-light getters return the countdown view's progress, in the same way as the siren
     * pair.
     */
    fun getWhiteLightProgress(): Int {
        return iv_light_white_count_text.progress
    }

    fun getWhiteLightCountTime(): Int {
        return iv_light_white_count_text.progress
    }

    // 离线状态，禁用
    fun updateItemsEnabled(
        hasAbility: Boolean,
        isOffLine: Boolean,
        isStintStatus: Boolean,
        isLivePlay: Boolean,
        isShare: Boolean
    ) {
        // 相册仍在回放模式可点击，未连接状态不可点击
        workModeItem.isEnabled = isLivePlay && !isOffLine
        // The album needs only a connection, so it stays enabled in playback mode; the work mode
        // entry also needs live play.
        setAlbumEnabled(!isOffLine)
        // For example, with live play, ability on, online, isStintStatus true and not shared, the
        // reply, temporary password and password management entries become disabled, while the
        // antilock, weather and open-door entries stay enabled.
        voiceReplyItem.isEnabled = isLivePlay && hasAbility && !isOffLine && !isStintStatus
        tempotatyPasswordItem.isEnabled = isLivePlay && hasAbility && !isOffLine && !isStintStatus && !isShare
        passwordManageItem.isEnabled =isLivePlay && hasAbility && !isOffLine && !isStintStatus && !isShare
        // These three ignore isStintStatus, and only the password entries and these three also
        // require a non-shared device.
        electricAntilockItem.isEnabled = isLivePlay && hasAbility && !isOffLine && !isShare
        weatherItem.isEnabled = isLivePlay && hasAbility && !isOffLine && !isShare
        openDoorCheatItem.isEnabled = isLivePlay && hasAbility && !isOffLine && !isShare
    }

    fun setTwoPtzRootVisible(isShow: Boolean) {
        ViewUtils.setVisible(twoPtzRoot, isShow)
    }

    fun clearFunctions() {
        functionLayout.clearItems()
    }

    fun isSirenSelected(): Boolean {
        return iv_sound_alarm.isSelected
    }

    fun isSirenEnabled(): Boolean {
        return iv_sound_alarm.isEnabled
    }

    fun isWhiteLightSelected(): Boolean {
        return iv_light_white.isSelected
    }

    fun isGunBallSelected(): Boolean {
        return gunBallLinkBtn.isSelected
    }

    fun isWhiteLightEnabled(): Boolean {
        return iv_light_white.isEnabled
    }

    fun isBulbSwitchSelected(): Boolean {
        return bulbSwitchItem.isSelected
    }

    /**
     * True when either security entry would show its red dot, by the same rule the two dot
     * updaters use.
     */
    fun isSecurityShowing(): Boolean {
        return (securityReportItem.visibility == View.VISIBLE && reportShowing) || (securityBriefingItem.visibility == View.VISIBLE && briefingShowing)
    }

    fun isVlogModelSelected(): Boolean {
        return vlogModelItem.isSelected
    }

    /**
     * Swaps both text and icon, so the same entry reads as battery management or work mode; the
     * icon's second argument is always true here.
     */
    fun setWorkModeBattery(isBatteryMode: Boolean) {
        if (isBatteryMode) {
            workModeItem.setText(R.string.device_setting_electricity_management)
            workModeItem.setIcon(R.drawable.video_lock_function_battery_selector, true)
        } else {
            workModeItem.setText(R.string.device_manager_work)
            workModeItem.setIcon(R.drawable.video_lock_function_workmode_selector, true)
        }
    }

    fun setPipScreenVisible(isShow: Boolean) {
        ViewUtils.setVisible(pipScreenItem, isShow)
    }

    fun setPipScreenEnabled(enable: Boolean) {
        pipScreenItem.isEnabled = enable
    }

    /**
     * The icon is set again before the label, and the label's visibility follows isShow; the
     * background-audio, backup and daily-summary label setters follow the same pattern.
     */
    fun setPipScreenLabel(isShow: Boolean) {
        pipScreenItem.setIcon(R.drawable.video_lock_function_pip_screen_selector, true)
        pipScreenItem.setLabel(R.drawable.label_service,isShow)
    }

    fun setWorkModeVisible(show: Boolean) {
        ViewUtils.setVisible(workModeItem, show)
    }

    fun setStopSoundVisible(show: Boolean) {
        ViewUtils.setVisible(stopSoundItem, show)
    }

    fun setStopSoundEnabled(enabled: Boolean) {
        stopSoundItem.isEnabled = enabled
    }

    fun setCameraStateVisible(show: Boolean) {
        ViewUtils.setVisible(cameraStateItem, show)
    }

    fun setCameraStateEnabled(enabled: Boolean) {
        cameraStateItem.isEnabled = enabled
    }

    fun setCameraStateSelected(select: Boolean) {
        cameraStateItem.isSelected = select
    }

    /**
     * At most one reset entry shows: with isShow and supportTwoPtz both true, only twoPtzReset is
     * visible; with isShow false, both are hidden.
     */
    fun setPtzResetVisible(isShow: Boolean, supportTwoPtz: Boolean) {
        ViewUtils.setVisible(ptzReset, isShow && !supportTwoPtz)
        ViewUtils.setVisible(twoPtzReset, isShow && supportTwoPtz)
    }

    /**
     * Both reset entries share one enabled state, whichever of them is visible.
     */
    fun setPtzResetEnabled(enabled: Boolean) {
        ptzReset.isEnabled = enabled
        twoPtzReset.isEnabled = enabled
    }

    fun setBulbSwitchVisible(show: Boolean) {
        ViewUtils.setVisible(bulbSwitchItem, show)
    }

    fun setBulbSwitchEnabled(enable: Boolean) {
        bulbSwitchItem.isEnabled = enable
    }

    fun setBulbSwitchSelected(isSelected: Boolean) {
        bulbSwitchItem.isSelected = isSelected
    }

    fun setPanoramaVisible(isShow: Boolean) {
        ViewUtils.setVisible(panoramaItem, isShow)
    }

    fun setPanoramaEnabled(enable: Boolean) {
        panoramaItem.isEnabled = enable
    }

    fun setVlogModelVisible(isShow: Boolean) {
        ViewUtils.setVisible(vlogModelItem, isShow)
    }

    fun setVlogModelSelected(isSelected: Boolean) {
        vlogModelItem.isSelected = isSelected
    }

    fun setVlogModelEnabled(enabled: Boolean) {
        vlogModelItem.isEnabled = enabled
    }

    fun setVlogAlbumVisible(isShow: Boolean) {
        ViewUtils.setVisible(vlogAlbumItem, isShow)
    }

    fun setVlogAlbumEnabled(enabled: Boolean) {
        vlogAlbumItem.isEnabled = enabled
    }

    fun setShootDelayedVisible(isShow: Boolean) {
        ViewUtils.setVisible(shootDelayedItem, isShow)
    }

    fun setShootDelayedEnabled(enabled: Boolean) {
        shootDelayedItem.isEnabled = enabled
    }

    fun setDefinitionVisible(show: Boolean) {
        ViewUtils.setVisible(iv_definition, show)
    }

    fun setDefinition(definition: String) {
        iv_definition.setContent(definition, true)
    }

    fun setDefinitionEnabled(isEnabled: Boolean) {
        iv_definition.isEnabled = isEnabled
    }

    fun setTwoPtzVisible(isShow: Boolean) {
        ViewUtils.setVisible(twoPtzView, isShow)
    }

    /**
     * The rudder bound in setupTwoPtz gets its own enabled flag in addition to the view's.
     */
    fun setTwoPtzEnabled(isEnabled: Boolean) {
        twoPtzView.isEnabled = isEnabled
        twoPtzView.setRudderEnable(isEnabled)
    }

    fun setPasswordTempVisible(show: Boolean) {
        ViewUtils.setVisible(tempotatyPasswordItem, show)
    }

    fun setPasswordManageVisible(show: Boolean) {
        ViewUtils.setVisible(passwordManageItem, show)
    }

    fun setElectricAntilockVisible(show: Boolean) {
        ViewUtils.setVisible(electricAntilockItem, show)
    }

    fun setWeatherVisible(show: Boolean) {
        ViewUtils.setVisible(weatherItem, show)
    }

    fun setOpenDoorCheatVisible(show: Boolean) {
        ViewUtils.setVisible(openDoorCheatItem, show)
    }

    fun setDeviceCastVisible(isShow: Boolean) {
        ViewUtils.setVisible(deviceCastItem, isShow)
    }

    fun setDeviceCastEnabled(enable: Boolean) {
        deviceCastItem.isEnabled = enable
    }

    fun setOpenDoorVisible(isShow: Boolean) {
        ViewUtils.setVisible(openDoorItem, isShow)
    }

    fun setOpenDoorEnabled(enable: Boolean) {
        openDoorItem.isEnabled = enable
    }

    fun setGunBallVisible(isShow: Boolean) {
        ViewUtils.setVisible(gunBallLinkBtn, isShow)
    }

    fun setSirenAlpha(alpha: Float) {
        iv_sound_alarm_count_text.alpha = alpha
    }
    fun setGunBallSelected(isSelected: Boolean) {
        gunBallLinkBtn.setSelected(isSelected)
    }

    fun setGunBallEnabled(enable: Boolean) {
        gunBallLinkBtn.setEnabled(enable)
    }

    fun setVoiceReplyEnabled(enabled: Boolean) {
        voiceReplyItem.setEnabled(enabled)
    }

    fun setBabySitterVisible(isShow: Boolean) {
        ViewUtils.setVisible(babySitterModel, isShow)
    }

    fun setVideoCustomizeVisible(show: Boolean) {
        ViewUtils.setVisible(iv_video_custumize, show)
    }

    fun setBackgroundAudioVisible(isShow: Boolean) {
        ViewUtils.setVisible(backgroundAudio, isShow)
    }

    fun setBackgroundAudioEnabled(enable: Boolean) {
        backgroundAudio.setEnabled(enable)
    }

    fun setBackgroundAudioSelected(isSelected: Boolean) {
        backgroundAudio.setSelected(isSelected)
    }
    fun setBackgroundAudioLabel(isShow: Boolean) {
        backgroundAudio.setIcon(R.drawable.biz_professional_background_audio_selector, true)
        backgroundAudio.setLabel(R.drawable.label_service, isShow)
    }
    fun setSdcardBackupVisible(isShow: Boolean) {
        ViewUtils.setVisible(sdcardBackup, isShow)
    }

    fun setSdcardBackupEnabled(enable: Boolean) {
        sdcardBackup.setEnabled(enable)
    }

    fun setSdcardBackupLabel(isShow: Boolean) {
        sdcardBackup.setIcon(R.drawable.video_ipc_function_sd_download_selector, true)
        sdcardBackup.setLabel(R.drawable.label_service, isShow)
    }

    fun setDailySummaryVisible(isShow: Boolean) {
        ViewUtils.setVisible(dailySummary, isShow)
    }

    fun setDailySummaryEnabled(enable: Boolean) {
        dailySummary.setEnabled(enable)
    }

    fun setDailySummaryLabel(isShow: Boolean) {
        dailySummary.setIcon(R.drawable.video_ipc_function_daily_summary_selector, true)
        dailySummary.setLabel(R.drawable.label_service, isShow)
    }

    fun setupTwoPtz(mediaChannel: MediaChannel?, mLivePrePlugin: LivePreviewPlugin?) {
        // Nothing is built without a channel, since every rudder parameter comes from it.
        if (mediaChannel == null) return
        // A child in the container means the rudder is already attached, so later calls return
        // early and nothing is built or added twice.
        if(llTwoPtzContainer.childCount != 0){
            return
        }
        //初始化双目摇杆
        RudderConfig.Params.Builder()
            .channelRefs(BasicInfoCacheManager.getChannelRefs(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId.toString())) // 获取绑定设备
            .deviceId(mediaChannel.deviceId) // 设备id
            .productId(mediaChannel.productId) // 产品id
            .channelId(mediaChannel.channelId) // 通道id
            .relatedProductId(BooleanUtils.stringOrDefault(mediaChannel.deviceStatus?.productId)) // 设备的产品Id
            .relatedDeviceId(BooleanUtils.stringOrDefault(mediaChannel.deviceStatus?.deviceId))
            .version(0)
            .authPassed(
                BooleanUtils.booleanOrDefault(mediaChannel.deviceStatus?.isDevAuthPassed)
            ) // 设备是否授权
            .thirdParty(isThirdPartyDeviceLinked(mediaChannel)) // 是否第三方设备
            .streamUrlV4(mediaChannel.mediaConfig?.streamUrlV4 ?: "") // 获取设备流地址
            .streamUrl(mediaChannel.mediaConfig?.streamUrl ?: "")
            .onSwitchClick {
                // Toggles the panel from its current visibility, so each switch press opens or
                // closes it.
                setTwoPtzRootVisible(!ViewUtils.isVisible(twoPtzRoot))
            }
            .onPtzReport { distance, duration, startTime ->
                //ptz滑动上报
                mLivePrePlugin?.reportPtzControlLog(distance, duration, startTime)
            }
            .onPtzControl { direction, duration, preItem ->
                mLivePrePlugin?.controlPtz(direction, duration, preItem)
            }
            .bindTo(twoPtzView)
        // Added after bindTo, so the rudder view exists when placed; from here on the guard above
        // sees a child and skips.
        llTwoPtzContainer.addView(twoPtzView.rudderView)

        // The back button only closes the panel, and because of the guard its listener is set
        // once.
        ptzBack.setOnClickListener{
            setTwoPtzRootVisible(false)
        }
    }

    /**
     * Counts only children that are exactly VISIBLE; for example, with three children of which two
     * are gone, the count is 1, so the grid shows and the placeholder hides.
     */
    fun updateFunctionLayoutVisibility() {
        var visibleCount = 0
        for (child in functionLayout.children) {
            if (child.visibility == View.VISIBLE) {
                visibleCount++
            }
        }

        // With no visible child the grid is gone and the placeholder shows instead, so the bar
        // never appears as an empty grid.
        if (visibleCount > 0) {
            functionLayout.setVisibility(View.VISIBLE)
            emptyLayout.setVisibility(View.GONE)
        } else {
            functionLayout.setVisibility(View.GONE)
            emptyLayout.setVisibility(View.VISIBLE )
        }
    }
    /**
     * Hides every child as well as the grid, so a later updateFunctionLayoutVisibility keeps the
     * placeholder until some setter makes a child visible again; clearFunctions instead calls the
     * grid's own clearItems.
     */
    fun clearFunctionLayout(){
        functionLayout.children.forEach {
            ViewUtils.gone(it)
        }
        functionLayout.setVisibility(View.GONE)
        emptyLayout.setVisibility(View.VISIBLE)
    }

    // pro function plugin: the plugin reads and sets these states as properties
    @get:JvmName("whiteLightSelectedValue")
    val isWhiteLightSelected: Boolean get() = isWhiteLightSelected()

    /**
     * Kotlin would name these getters isSirenSelected, isBulbSwitchSelected and so on, which
     * clashes on the JVM with the same-named functions above, so JvmName gives each getter another
     * name.
     */
    @get:JvmName("sirenSelectedValue")
    val isSirenSelected: Boolean get() = isSirenSelected()

    @get:JvmName("bulbSwitchSelectedValue")
    val isBulbSwitchSelected: Boolean get() = isBulbSwitchSelected()

    /**
     * The default getter name getSirenProgress would clash with the function of that name, so the
     * getter is renamed as well.
     */
    @get:JvmName("sirenProgressValue")
    val sirenProgress: Int get() = getSirenProgress()

    /** The gun-ball link button's selected state is whether the linkage is on. */
    var isGunBallLinked: Boolean
        get() = isGunBallSelected()
        set(value) = setGunBallSelected(value)

    /**
     * Needs no rename because its getter name matches no function here; it mirrors
     * isSecurityShowing.
     */
    val isSecurityTipShowing: Boolean get() = isSecurityShowing()

    var isReportShowing: Boolean
        get() = reportShowing
        /**
         * The default setter name setReportShowing would clash with the function above, so the
         * setter is renamed; going through that function keeps the red dot refreshed on every
         * write.
         */
        @JvmName("setReportShowingValue") set(value) = setReportShowing(value)

    var isBriefingShowing: Boolean
        get() = briefingShowing
        /**
         * Renamed for the same clash with setBriefingShowing; each write also refreshes the
         * briefing dot.
         */
        @JvmName("setBriefingShowingValue") set(value) = setBriefingShowing(value)

    /**
     * Changes only the countdown view's alpha; the icon and text keep theirs.
     */
    fun setWhiteLightCountAlpha(alpha: Float) = setWhiteLightAlpha(alpha)

    /**
     * Returns the white-light countdown's current progress.
     */
    fun getWhiteLightRemaining(): Int = getWhiteLightProgress()

    /** The siren's polled state: on while its countdown runs, off when the device ends it. */
    fun updateAlarmSoundState(isOn: Boolean) = setSirenSelected(isOn)

    /** Vlog mode is set on the device (the toggle shows it selected). */
    val isVlogPushSet: Boolean get() = isVlogModelSelected()
}
