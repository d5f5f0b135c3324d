package com.mm.lc.media.professional.plugin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import catalog.CatalogFilter
import com.media.lcmediauicomponent.bus_package.MVWOpenDoorPackage
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.entity.IOTSecurityRedDotResponse
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.entity.data.SoundCameraStatusInfo
import com.mm.lc.media.professional.plugin.presenter.FunctionPresenter
import com.mm.lc.media.professional.plugin.presenter.FunctionView2
import com.mm.lc.media.professional.ui.ImageViewWithTextLabelLayout
import com.mm.lc.media.professional.ui.dialog.VlogCloseTipDialog
import com.mm.lc.media.professional.utils.LoggerProvider
import dialog.CommonDialogs
import app.error.PlayerResetEvent
import app.util.BooleanUtils
import app.plugin.functions.FunctionBusViewHolder
import app.media.DeviceChannel
import playback.PlaybackEventListener
import pluginbase.BasePlugin
import pluginbase.PluginCallback
import java.util.HashMap
import java.util.Observable
import java.util.Observer

class FunctionPlugin : BasePlugin<FunctionView2, FunctionPresenter>(), FunctionView2, PlaybackEventListener, PluginCallback,
    FragmentSubscriber {

    private var mView: FunctionBusViewHolder? = null
    private var deviceInfo: DeviceChannel? = null
    private var gunBallProgress: Int = 0
    private var livePreviewPlugin: LivePreviewPlugin? = null

    private var mVlogCloseTipDialog: VlogCloseTipDialog? = null
    private var imageLabelBubbleLayout: ImageViewWithTextLabelLayout? = null
    private var openDoorPackage: MVWOpenDoorPackage? = null
    private val observer: Observer = Observer { o, arg -> }

    companion object

    /**
     * setChanged must run before notifyObservers, or java.util.Observable delivers nothing.
     */
    inner class ChangeNotifier : Observable() {
        fun notifyChanged() {
            setChanged()
            notifyObservers(PlayerResetEvent())
        }

    }

    private val notifier: ChangeNotifier = ChangeNotifier()

    override fun createTopView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun startSirenProgress(sirenCountTime: Int) {
        mView?.startSirenProgress(sirenCountTime)
    }

    /**
     * Every condition must hold. A null deviceInfo makes isOnline false, so the result is false.
     */
    fun isVideoMonitorAvailable(playSuccess: Boolean): Boolean {
        val channelState = deviceInfo?.channelGroup
        val hasChannel = BooleanUtils.orDefault(channelState?.hasChannel())
        val isOnline = deviceInfo?.isChannelOffline?.not() ?: false
        val isCloseMonitor = deviceInfo?.isCloseCamera ?: false
        val canShowVideoMonitor =
            MediaPlayFuncSupportUtils.isFunctionSupported(deviceInfo, RulesConfig.Function.videoMonitor)
        val isBusy = isRealSourceBusy(playSuccess) // 视频源正在操作中，则不处理
        // With no player, mode 0 is queried.
        var currentPlayState = livePreviewPlugin?.channelController?.getPlayStatus(
            livePreviewPlugin?.livePlayer?.getPlayControl()?.currentMode ?: 0
        )
        // A null play status counts as not playing.
        val isCurrentPlaying = currentPlayState == "PLAYING"
        val strongWarningMode = deviceInfo?.isArmed ?: false
        val isSoundAlarming = deviceInfo?.isDeviceStatusActive ?: false
        return canShowVideoMonitor && isOnline && isCurrentPlaying && !isCloseMonitor && !strongWarningMode && !isSoundAlarming  && !isBusy

    }


    override fun onZoomFocusChanged(zoomFocus: Float, did: String, cid: Int, pid: String) {
    }

    override fun onDisplayOrdersChanged(
        did: String,
        pid: String,
        displayOrders: List<HashMap<String, Int>>
    ) {
    }

    override fun onVideoStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        // The push only applies when device id, channel id and product id all match the bound
        // channel. With no deviceInfo nothing matches.
        if (did == deviceInfo?.deviceId && deviceInfo?.channelId == cid && pid == deviceInfo?.productId) {
            mView?.let {
                // Online means the pushed status is true and the channel is known not to be
                // offline. Missing deviceInfo counts as offline.
                val isOnLine = status && deviceInfo?.isChannelOffline?.not() == true
                it.setBulbSwitchSelected(isOnLine)
            }

        }
    }

    fun stopVlogPreview() {
        mView?.setGunBallSelected(false)
        livePreviewPlugin?.livePlayer?.getPlayControl()?.setOpen(false)
    }

    override fun onSecurityRedDotReceived(result: IOTSecurityRedDotResponse) {
        // Only a bitmap of exactly "1" shows the badges, and a null catalog shows nothing.
        if ("1" == result.bitmap) {
            val catalog = deviceInfo?.catalog
            if (catalog != null && !CatalogFilter.isExcluded(catalog)) {
                mView?.setReportShowing(true)
                mView?.setBriefingShowing(true)
            }
        }
    }

    override fun createPresenter(): FunctionPresenter {
        return FunctionPresenter()
    }

    fun isPowerModeSupported(mediaChannel: DeviceChannel?): Boolean {
        if (mediaChannel == null) return false
        // Disabled rules win over any capability. Otherwise a single matching capability is
        // enough.
        if (mediaChannel.rules.isDisabled()) return false
        return mediaChannel.channelRefSet.hasCapability("powerMode") || mediaChannel.channelRefSet.hasCapability("powerModeV2") ||
                mediaChannel.channelRefSet.hasCapability("powerModeV3") || mediaChannel.channelRefSet
            .hasCapability("cm_workm") || mediaChannel.channelRefSet.hasCapability("ipc_powerModeNoVlog") || mediaChannel.channelRefSet.hasCapability("std_powerModeV4")
    }

    override fun onPidStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        if (did == deviceInfo?.deviceId && deviceInfo?.channelId == cid && pid == deviceInfo?.productId) {
            val isOnLine = status && deviceInfo?.isChannelOffline?.not() == true
            mView?.setVlogModelSelected(isOnLine)
            return
        }
    }

    override fun createBottomView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    fun getView(): FunctionBusViewHolder? {
        return mView
    }

    override fun onChannelDisplayOrdersChanged(
        did: String,
        cid: Int,
        pid: String,
        displayOrders: List<HashMap<String, Int>>?
    ) {
    }

    override fun onPidStatusUpdated(did: String, cid: Int, pid: String, status: Boolean) {

    }

    override fun createLeftView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun createRightView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    fun initView(inflater: LayoutInflater) {
        // The holder is built with a null container. imageLabelBubbleLayout stays null if the root
        // lacks vlog_model_item.
        mView = FunctionBusViewHolder(this, inflater, null)
        val rootView = mView?.rootView
        imageLabelBubbleLayout = rootView?.findViewById(R.id.vlog_model_item)
    }

    override fun onDeviceDataPush(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
    }

    override fun onSirenPush(did: String, cid: Int, pid: String, status: Boolean) {
        if (did == deviceInfo?.deviceId && deviceInfo?.channelId == cid && pid == deviceInfo?.productId) {
            if (status) {
                // The vlog step is reset before the intercom check, so it happens even when the
                // rest of the push is ignored.
                if (gunBallProgress == 2) {
                    resetVlogStep()
                }
                //对讲时不执行推送
                if ((livePreviewPlugin?.channelController?.isTalking() ?: false)) {
                    LoggerProvider.getLogger()
                        .info("In intercom, ignore siren push")
                    return
                }
                val sirenProgress = mView?.sirenProgress
                // The alarm is only started when a progress value exists and no countdown is
                // running. A null progress skips it.
                if (sirenProgress != null && sirenProgress <= 0) {
                    updateAlarmSoundState(true)
                }
            } else {
                LoggerProvider.getLogger()
                    .debug("32752 sound camera handleSoundCameraPushEvent recv stop and send SIREN_COUNT_DOWN_END")
                onSirenCountDownEnd()
            }
        }
    }

    override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun createSubViews(inflater: LayoutInflater, container: ViewGroup?): Array<View> {
        return arrayOf()
    }

    override fun onSoundCameraStatus(info: SoundCameraStatusInfo?) {
        info?.let {
            // Elapsed milliseconds since clientLocalTime are turned into whole seconds and then
            // halved. For example, 8000 ms elapsed gives 8000 / 1000 / 2 = 4.
            var consumeTime =
                (System.currentTimeMillis() - it.clientLocalTime).toInt() / 1000 / 2
            LoggerProvider.getLogger()
                .debug("32752 sound camera System.currentTimeMillis -> ${System.currentTimeMillis()} || client time from server to mS -> ${it.clientLocalTime} || consume time -> $consumeTime")
            // The remaining count is the pushed countdown minus that correction. For example, a
            // countDownTime of 30 with a 4 s correction leaves 26, and 26 is shown.
            var sirenCount =
                info.countDownTime - consumeTime
            LoggerProvider.getLogger()
                .debug("32752 sound camera handlePollingQueryResult mSirenCountTime -> $sirenCount")
            if (BooleanUtils.orDefault(mView?.isSirenSelected)) {
                // 倒计时为-1时关闭
                if (info.countDownTime == -1) {
                    mView?.updateAlarmSoundState(false)
                }
            }
            // A remaining count of zero or less leaves the alarm state as it is.
            if (sirenCount > 0) {
                mView?.updateAlarmSoundState(true)
                mView?.setSirenCountText(sirenCount.toString())
                mView?.startSirenProgress(sirenCount)
            }
        }
    }

    override fun initPlugin(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initPlugin(savedInstanceState, arguments)
        findLivePreviewPlugin()
        // The subscription key is the simple class name, the same for every instance.
        SubscribeManager.getInstance().subscribe(FunctionPlugin::class.simpleName.toString(), this)

    }

    fun refreshFunctionStatus() {
        val activity = fragment.activity
        // A missing or finishing activity skips the refresh.
        if (activity == null || activity.isFinishing) {
            return
        }
        mView?.setPipScreenLabel(helper.isButtonVisible("PIP", deviceInfo))
        mView?.setBackgroundAudioLabel(helper.isButtonVisible("BACKGROUND_AUDIO", deviceInfo))
        mView?.setDailySummaryLabel(helper.isButtonVisible("DAILY_SUMMARY", deviceInfo))
        mView?.setSdcardBackupLabel(helper.isButtonVisible("SDCARD_BACKUP", deviceInfo))
    }

    override fun updateTlsForSources(did: String, cid: Int, pid: String, status: Boolean) {
    }

    override fun applyPlayState(did: String, cid: Int, pid: String, state: Boolean) {
    }

    override fun applyPlayStateWithPrefs(did: String, cid: Int, pid: String, state: Boolean) {

    }

    override fun stopSirenProgress() {
        mView?.stopSirenProgress()
    }

    fun showConfirmDialog() {
        CommonDialogs.showCommonDialog(fragment.requireActivity()) {
            setUpCommonDialog(
                this@FunctionPlugin,
                this
            )
        }
    }

    override fun handleSoundCameraStatus(info: SoundCameraStatusInfo?) {
        info?.let {
            // Without countdown support, only the enable flag is mirrored, and nothing changes
            // when the button already matches it.
            if (!MediaPlayFuncSupportUtils.isCountDownSupported(deviceInfo)) {
                if (mView?.isWhiteLightSelected == it.isEnable) {
                    return
                }
                mView?.setWhiteLightSelected(it.isEnable)
                mView?.setWhiteLightSelected(it.isEnable)
                return
            }
            // Uses the same correction as the siren path. For example, 6000 ms elapsed gives 3, so
            // a countDownTime of 20 leaves 17.
            var consumeTime =
                (System.currentTimeMillis() - it.clientLocalTime).toInt() / 1000 / 2
            LoggerProvider.getLogger()
                .debug("32752 sound camera System.currentTimeMillis -> ${System.currentTimeMillis()} || client time from server to mS -> ${it.clientLocalTime} || consume time -> $consumeTime")
            var whiteLightCount =
                info.countDownTime - consumeTime
            LoggerProvider.getLogger()
                .debug("32752 sound camera handlePollingQueryResult mWhiteLightCountTime -> $whiteLightCount")
            if (BooleanUtils.orDefault(mView?.isWhiteLightSelected)) {
                // 倒计时为-1时关闭
                if (info.countDownTime == -1) {
                    mView?.setWhiteLightSelected(false)
                }
            }
            if (whiteLightCount > 0) {
                mView?.setWhiteLightCountText(whiteLightCount.toString())
                mView?.startWhiteLightProgress(whiteLightCount)
            } else {
                if (mView?.isWhiteLightSelected == it.isEnable) {
                    return
                }
                mView?.setWhiteLightSelected(it.isEnable)
                mView?.setWhiteLightSelected(it.isEnable)
            }
        }
    }

    /**
     * The returned observer ignores every update.
     */
    override fun getObserver(): Observer {
        return observer
    }

    /**
     * Observers added here receive PlayerResetEvent from notifyChanged. A null observer makes
     * addObserver throw NullPointerException.
     */
    override fun setObserver(observer: Observer?) {
        notifier.addObserver(observer)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    override fun stopWhiteLightProgress() {
        mView?.stopWhiteLightProgress()
    }

}
