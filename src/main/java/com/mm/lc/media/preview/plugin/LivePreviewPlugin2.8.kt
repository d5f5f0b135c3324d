package com.mm.lc.media.preview.plugin

import analytics.AnalyticsTracker
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import app.base.plugin.BaseFragmentPlugin
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.media.components.live.LCLiveBusPlayer
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.subscribe.SubscribeHelper
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.ZoomUtils
import com.mm.lc.media.preview.entity.SoundCameraStatusInfo
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.FeatureView
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import media.MediaChannel
import operatelog.OperateLogger
import app.liveplayer.api.PlayerBase
import progress.ProgressDialogUtils
import app.util4.PtzUtils
import rudder.RudderHelper
import app.iot.preview.SoundCameraView
import timeutil.DateUtils

/**
 * Fragment plugin that drives the live preview's feature buttons, siren and white-light
 * countdowns, zoom and picture-in-picture from the selected window's channel.
 */
class LivePreviewPlugin2 : BaseFragmentPlugin<SoundCameraView?, MediaPreviewPresenter?>(), FragmentSubscriber,
    SoundCameraView {
    private var imageHelper: ImageConfig? = null
    private lateinit var windowModeCallback: (OnWindowRadioItemListener.WindowRadioTMode) -> Unit
    private var channel: MediaChannel? = null
    private var deviceStatus = false
    private var controlView: PreviewOperViewHolder? = null
    private var controller: FeatureView? = null
    private var viewHolder: LiveFeatureHolderBase? = null
    private var liveFeatureHolder: LiveFeatureHolder? = null
    private var whiteLightTimer: CountdownTimer? = null
    private var countDownTimer: CountdownTimer? = null
    private lateinit var busPlayerLazy: Lazy<LCLiveBusPlayer>
    private lateinit var helperLazy: Lazy<PlayerBase>
    private var liveSettingsPresenter: RudderHelper? = null
    private lateinit var fragment2: LCSTDLivePlayFragment
    private var pipController: PiPControler? = null

    fun setTitleProgress2(progress: Int) {
        val titleViewHolder: TitleViewHolder? = findTitleViewHolder()
        if (titleViewHolder != null) {
            titleViewHolder.setWhitelightProgress(progress)
        }
    }

    override fun setSirenStatus(status: Boolean) {
        // The status is kept in deviceStatus and mirrored to the close-camera selection.
        this.deviceStatus = status
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.isCloseCameraSelected = status
        }
    }

    fun updateCountdown(remainingSeconds: Int) {
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.updateSirenProgress(remainingSeconds)
        }
        setTitleProgress(remainingSeconds)
    }

    /**
     * 设置全部按钮显示或者消失
     */
    fun setControlsEnabled(isEnable: Boolean, winID: Int) {
        if (controlView != null) {
            controlView!!.setPicEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.playEnabled = isEnable
        }
        if (controlView != null) {
            controlView!!.setRecordEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.callEnabled = isEnable
        }
        val channel = deviceManager.getChannelOfWindow()
        val hasMonitoringFunction =
            MediaPlayFuncSupportUtils.hasFunction(channel, RulesConfig.Function.videoMonitor)
        val enableSub = MediaPlayFuncSupportUtils.isOnline(channel) && hasMonitoringFunction
        if (viewHolder != null) {
            viewHolder!!.setMultiPlayEnabled(enableSub)
        }
        val isCloudVideoSupportType = MediaPlayFuncSupportUtils.supportsPlayback(channel)
        val isEncodeCapSupported = MediaPlayFuncSupportUtils.supportsCapture(channel)

        val statsTracker = deviceManager.statsTracker
        val serverId = liveBusPlayer.playWindow.selectedWindowId
        val deviceId = channel?.channelUuid ?: ""
        // A valid stats key for the selected window and this channel lets talk, capture and call
        // be enabled even when isEnable is false, provided capture is supported. With no channel
        // the key uses an empty device id.
        val contain = statsTracker.isKeyValid(serverId, deviceId)

        // 对讲
        if (controlView != null) {
            controlView!!.setTalkEnabled((isEnable || contain) && isEncodeCapSupported)
        }
        if (viewHolder != null) {
            viewHolder!!.setCaptureEnabled((isEnable || contain) && isEncodeCapSupported)
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.isCallEnabled = (isEnable || contain) && isEncodeCapSupported
        }
        if (viewHolder != null) {
            viewHolder!!.isDelayEnabled =
                isEnable && !deviceManager.isTalkAvailable && MediaPlayFuncSupportUtils.supportsQuickZoom(
                    channel
                )
        }
        // The fragment's sound control follows the same rule as the delay control above. fragment2
        // must already be assigned.
        if (fragment2.controlViewHolder != null) {
            fragment2.controlViewHolder!!.setSoundEnabled(isEnable && !deviceManager.isTalkAvailable && MediaPlayFuncSupportUtils.supportsQuickZoom(channel))
        }

        if (controlView != null) {
            controlView!!.setPtzEnabled((enableSub || isCloudVideoSupportType) && (isEnable || contain))
        }
        if (viewHolder != null) {
            viewHolder!!.setSnapEnabled((enableSub || isCloudVideoSupportType) && (isEnable || contain))
        }
        setQuickZoomEnabled(MediaPlayFuncSupportUtils.supportsPlayback(channel) && isEnable)
        val isVlogSupport = MediaPlayFuncSupportUtils.supportsVlog(channel)
        if (viewHolder != null) {
            viewHolder!!.zoomEnabled = isVlogSupport
        }

        // These assignments run after the capability-based ones above. For the controls they
        // repeat, the values set here are the ones that remain.
        if (controlView != null) {
            controlView!!.setPicEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.playEnabled = isEnable
        }
        if (controlView != null) {
            controlView!!.setRecordEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.callEnabled = isEnable
        }
        if (controlView != null) {
            controlView!!.setTalkEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.setCaptureEnabled(isEnable)
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.isCallEnabled = isEnable
        }
        if (viewHolder != null) {
            viewHolder!!.isDelayEnabled = isEnable && !deviceManager.isTalkAvailable
        }

        if (viewHolder != null) {
            viewHolder!!.setPanelEnabled(isEnable)
        }
        if (viewHolder != null) {
            viewHolder!!.zoomEnabled = isVlogSupport
        }
    }

    override fun initPlugin(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initPlugin(savedInstanceState, arguments)
        // The plugin registers under its simple class name as a FragmentSubscriber.
        SubscribeHelper.Companion.getInstance()
            .register(LivePreviewPlugin2::class.simpleName ?: "", this)
        // The controller is reset before the radio-mode listener is attached, so the new listener
        // starts from a clean state.
        windowController.reset()
        windowController.setRadioModeListener { mode, index ->
            applyRadioFullMode(
                mode,
                index
            )
        }
        // windowModeCallback is lateinit, so it must be assigned before initPlugin runs, or this
        // access throws.
        TrackingHelper.Companion.bind(
            windowModeCallback
        )
    }

    fun startCountdown(remainingSeconds: Int) {
        if (liveFeatureHolder != null) {
            // The siren is marked selected before its countdown starts, so the button state
            // matches the running timer.
            liveFeatureHolder!!.isSirenSelected = true
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.startSiren(remainingSeconds)
        }
        setTitleProgress(remainingSeconds)
    }

    override fun reportUserOperate(userOperateType: String, subOperateType: String) {
        val channel = deviceManager.getChannelOfWindow() ?: return
        AnalyticsTracker.track(channel, userOperateType, subOperateType)
    }

    override fun onDeviceStateChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * 重置窗口
     *
     * @param winID 窗口id
     */
    fun resetWindow2(winID: Int) {
        showPopupForSelection()
        updatePanoramaView()
        refreshPtzState()
    }

    override fun onDeviceOnline(did: String, cid: Int, pid: String, state: Boolean) {
    }

    fun sendSnapshotTime() {
        val currentChannel = channel
        if (currentChannel != null) {
            val mPresenter = presenter
            if (mPresenter != null) {
                // The timestamp is zero-padded year, month, day, a literal T, then hour, minute
                // and second. Nothing is sent unless both channel and presenter are set.
                val time = DateUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d")
                mPresenter.closeWhiteLight(time, currentChannel)
            }
        }
    }

    fun applyZoomFocus(zoomFocus: Double) {
        // The same focus goes to both quick-zoom views, the fragment's control holder and this
        // plugin's holder, so they stay in step.
        if (fragment2.controlViewHolder != null && fragment2.controlViewHolder!!.quickZoomView != null) {
            fragment2.controlViewHolder!!.quickZoomView!!.setZoomFocus(zoomFocus)
        }

        if (viewHolder != null && viewHolder!!.quickZoomView != null) {
            viewHolder!!.quickZoomView!!.setZoomFocus(zoomFocus)
        }
    }

    override fun setLayout(layoutId: Int) {
        val activity = fragment?.activity
        if (activity != null) {
            ProgressDialogUtils.hide(activity)
        }
    }

    override fun onDeviceEvent(did: String, cid: Int, pid: String, state: Boolean) {
    }

    override fun onSirenStarted() {
        // The siren countdown timer is stopped before the UI is reset, so a late tick cannot
        // refill the progress.
        if (countDownTimer != null) {
            countDownTimer!!.stop()
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.resetSiren()
        }
        if (viewHolder != null) {
            viewHolder!!.resetSirenUi()
        }
        // With no countdown running, the title receives -1 instead of a remaining time.
        setTitleProgress(-1)
    }

    /**
     * Updates the feature buttons from the state of the channel in the selected window.
     */
    fun refreshFeatureButtons() {
        val winId = liveBusPlayer.playWindow.selectedWindowId
        val channel = deviceManager.getChannelOfWindow(winId)
        // The channel branch returns at its end. Without a channel, only delay, sound selection
        // and quick zoom are turned off, and every other control keeps its previous state.
        if (channel != null) {
            val isOffline = channel.isChannelOffline
            val isAvailable = !isOffline
            val isRestricted = channel.isRestricted
            val isOnline = MediaPlayFuncSupportUtils.isOnline(channel)
            val hasFeatureSwitch = MediaPlayFuncSupportUtils.supportsFeatureSwitch(channel)
            val isCloudVideoSupportType = MediaPlayFuncSupportUtils.supportsPlayback(channel)
            val isEncodeCapSupported = MediaPlayFuncSupportUtils.supportsCapture(channel)
            val source = liveBusPlayer.livePlayer.getSource()
            setStreamClarity(findStreamClarity(source as? LCLiveSource, channel))
            val hasMonitoringFunction =
                MediaPlayFuncSupportUtils.hasFunction(channel, RulesConfig.Function.videoMonitor)
            if (controlView != null) {
                // PTZ and snap need the channel reachable or playback-capable, unrestricted,
                // offering video monitoring, and not offline.
                controlView!!.setPtzEnabled((isOnline || isCloudVideoSupportType) && !isRestricted && hasMonitoringFunction && !isOffline)
            }
            if (viewHolder != null) {
                viewHolder!!.setSnapEnabled((isOnline || isCloudVideoSupportType) && !isRestricted && hasMonitoringFunction && !isOffline)
            }
            if (hasFeatureSwitch) {
                val featureSwitch = MediaPlayFuncSupportUtils.supportsFeatureSwitch(channel)
                if (viewHolder != null) {
                    viewHolder!!.setFeatureSwitchEnabled(featureSwitch)
                }
            }
            if (controlView != null) {
                controlView!!.setTalkVisible(isEncodeCapSupported)
            }
            if (viewHolder != null) {
                viewHolder!!.setCaptureVisible(isEncodeCapSupported)
            }
            // Quick zoom requires playback support and an unrestricted, online channel.
            setQuickZoomEnabled(MediaPlayFuncSupportUtils.supportsPlayback(channel) && !isRestricted && !isOffline)
            if (controlView != null) {
                controlView!!.setPicEnabled(isAvailable)
            }
            if (viewHolder != null) {
                viewHolder!!.playEnabled = isAvailable
            }
            if (controlView != null) {
                controlView!!.setRecordEnabled(isAvailable)
            }
            val isRecording = deviceManager.isRecording(winId)
            if (controlView != null) {
                controlView!!.setRecordSelected(isRecording)
            }
            if (viewHolder != null) {
                viewHolder!!.callEnabled = isAvailable
            }
            if (viewHolder != null) {
                viewHolder!!.setRecordSelected(isRecording)
            }
            val isTalking = deviceManager.isTalking(winId)
            if (controlView != null) {
                controlView!!.setTalkEnabled(!isOffline && isEncodeCapSupported)
            }
            if (controlView != null) {
                controlView!!.setTalkSelected(isTalking)
            }
            val titleViewHolder: TitleViewHolder? = findTitleViewHolder()
            if (titleViewHolder != null) {
                titleViewHolder.setTalkSelected(isTalking)
            }
            if (viewHolder != null) {
                viewHolder!!.setCaptureEnabled(!isOffline && isEncodeCapSupported)
            }
            if (viewHolder != null) {
                viewHolder!!.setCaptureSelected(isTalking)
            }
            if (liveFeatureHolder != null) {
                liveFeatureHolder!!.isCallEnabled = !isOffline && isEncodeCapSupported
            }
            if (viewHolder != null) {
                viewHolder!!.setSoundSelected(deviceManager.isSoundOn(winId))
            }
            if (viewHolder != null) {
                viewHolder!!.isDelayEnabled =
                    !isOffline && !deviceManager.isTalkAvailable && MediaPlayFuncSupportUtils.supportsQuickZoom(channel)
            }
            return
        }
        if (viewHolder != null) {
            viewHolder!!.isDelayEnabled = false
        }
        if (viewHolder != null) {
            viewHolder!!.setSoundSelected(false)
        }
        setQuickZoomEnabled(false)
    }

    fun refreshLiveState() {
        this.resetFeatureViews2()
    }

    override fun showCameraStatus(data: SoundCameraStatusInfo?) {
        if (data != null) {
            if (MediaPlayFuncSupportUtils.isCountdownSupported(channel)) {
                // The elapsed time is halved after integer division. For example, 10,000 ms since
                // clientLocalTime gives 10 s and then 5, so a countDownTime of 30 leaves 25. The
                // millisecond gap is narrowed to Int, so the arithmetic holds only for gaps under
                // about 24.8 days.
                val diff =
                    ((System.currentTimeMillis() - data.clientLocalTime).toInt()) / 1000 / 2

                val remaining = data.countDownTime - diff
                // A countDownTime of -1 while white light is selected clears the selection before
                // the remaining time is checked. With -1, remaining is never positive, so the else
                // branch below then syncs to data.isEnable.
                if (liveFeatureHolder != null && liveFeatureHolder!!.isWhitelightSelected && data.countDownTime == -1) {
                    if (liveFeatureHolder != null) {
                        liveFeatureHolder!!.isWhitelightSelected = false
                    }
                    if (viewHolder != null) {
                        viewHolder!!.setSirenEnabled(false)
                    }
                }
                if (remaining > 0) {
                    if (viewHolder != null) {
                        viewHolder!!.setSirenCountText(remaining.toString())
                    }
                    if (viewHolder != null) {
                        viewHolder!!.setSirenProgress(remaining)
                    }
                    if (whiteLightTimer != null) {
                        whiteLightTimer!!.start(remaining)
                    }
                } else {
                    val active = data.isEnable
                    // This returns early when the selection already matches, so the siren button
                    // is only touched on an actual change.
                    if (liveFeatureHolder != null && liveFeatureHolder!!.isWhitelightSelected == active) {
                        return
                    }
                    if (liveFeatureHolder != null) {
                        liveFeatureHolder!!.isWhitelightSelected = active
                    }
                    if (viewHolder != null) {
                        viewHolder!!.setSirenEnabled(active)
                    }
                }
            } else {
                val active = data.isEnable
                // If liveFeatureHolder is null this still pushes the state to viewHolder. The
                // title's white-light visibility below is set on every call, changed or not.
                if (liveFeatureHolder == null || liveFeatureHolder!!.isWhitelightSelected != active) {
                    if (liveFeatureHolder != null) {
                        liveFeatureHolder!!.isWhitelightSelected = active
                    }
                    if (viewHolder != null) {
                        viewHolder!!.setSirenEnabled(active)
                    }
                }
                val titleViewHolder: TitleViewHolder? = findTitleViewHolder()
                if (titleViewHolder != null) {
                    titleViewHolder.setWhitelightVisible(active)
                }
            }
        }
    }

    val streamName: String
        get() {
            // Returns an empty string when the source is not an LCLiveSource or has no stream
            // name.
            val source = liveBusPlayer.livePlayer.getSource()
            if (source is LCLiveSource) {
                val name = source.streamName
                if (name != null) {
                    return name
                }
            }
            return ""
        }

    fun updateRemainingSeconds(remainingSeconds: Int) {
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.setWhitelightDuration(remainingSeconds)
        }
        setTitleProgress2(remainingSeconds)
    }

    fun zoomWindow(winID: Int, dScale: Float, zoomType: String) {
        val state = liveBusPlayer.livePlayer.playStatus
        // Zoom requests are dropped unless the player reports "PLAYING".
        if (state != "PLAYING") return
        val channel = deviceManager.getChannelOfWindow(winID)
        if (channel != null) {
            if (MediaPlayFuncSupportUtils.supportsPlayback(channel)) {
                var zoomFocus = PtzUtils.getZoomFocus(channel.deviceId, channel.channelId)
                // Focus is held to the 1 to 12 range before any comparison, so 12 means optical
                // zoom is at its maximum.
                zoomFocus = ZoomUtils.clamp(zoomFocus, 1.0, 12.0)
                if (zoomType == "large") {
                    // When zooming in at maximum focus, it falls back to digital scaling of the
                    // window. Below the maximum, it zooms optically.
                    if (zoomFocus >= 12) {
                        (liveBusPlayer.playWindow
                            .setWindowScale(winID, dScale))
                    } else if (MediaPlayFuncSupportUtils.supportsPlayback(channel)) {
                        applyZoomType(zoomType)
                    }
                } else {
                    // When zooming out, a digitally scaled window is shrunk first. Optical focus
                    // is reduced only once the window is back at scale 1 or less and focus is
                    // still above 1.
                    if (liveBusPlayer.playWindow
                            .getWindowScale(winID) > 1
                    ) {
                        liveBusPlayer.playWindow.setWindowScale(winID, dScale)
                    } else if (zoomFocus > 1 && MediaPlayFuncSupportUtils.supportsPlayback(
                            channel
                        )
                    ) {
                        applyZoomType(zoomType)
                    }
                }
            } else {
                // Channels without playback support only get digital window scaling.
                liveBusPlayer.playWindow.setWindowScale(winID, dScale)
            }
        }
    }

    fun updateCountdownMinutes(remainingSeconds: Int) {
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.setSirenCount(remainingSeconds)
        }
        setTitleProgress2(remainingSeconds)
    }

    @get:RequiresApi(Build.VERSION_CODES.O)
    val piPControler: PiPControler?
        get() {
            // The controller is created lazily from fragment2's activity. This needs fragment2
            // assigned and attached.
            if (this.pipController == null) {
                this.pipController = PiPControler(fragment2.requireActivity())
            }
            return this.pipController
        }

    val featureHolder: LiveFeatureHolder?
        get() = this.liveFeatureHolder

    fun updateRecordingState() {
        val channel = channel
        if (channel != null) {
            val active = MediaPlayFuncSupportUtils.isOnline(channel)
            // Device info is pushed to the rudders only for playback-capable channels that are not
            // offline. Their enabled state below is updated either way.
            if (MediaPlayFuncSupportUtils.supportsPlayback(this.channel)) {
                if (!channel.isChannelOffline) {
                    OperateLogger.log(
                        channel.deviceId,
                        channel.productId,
                        channel.channelId.toString()
                    )
                    if (liveSettingsPresenter != null) {
                        liveSettingsPresenter!!.updateDeviceInfo(
                            channel.deviceId,
                            channel.channelId
                        )
                    }
                    if (controlView != null && controlView!!.talkRudder != null) {
                        controlView!!.talkRudder!!.updateDeviceInfo(
                            channel.deviceId,
                            channel.channelId
                        )
                    }
                }
            }
            if (liveSettingsPresenter != null) {
                // A rudder is enabled when the selected window is playing or holds a valid stats
                // key, and only if the channel is online.
                liveSettingsPresenter!!.setEnabledState((deviceManager.getPlayState(
                    liveBusPlayer.playWindow
                        .selectedWindowId
                ) == "PLAYING" || deviceManager.statsTracker.isKeyValid(
                    liveBusPlayer.playWindow.selectedWindowId, channel.channelUuid
                )) && active)
            }
            if (controlView != null && controlView!!.talkRudder != null) {
                controlView!!.talkRudder!!.setEnabledState((deviceManager.getPlayState(
                    liveBusPlayer.playWindow
                        .selectedWindowId
                ) == "PLAYING" || deviceManager.statsTracker.isKeyValid(
                    liveBusPlayer.playWindow.selectedWindowId, channel.channelUuid
                )) && active)
            }
        }
    }

    override fun onSirenStopped() {
        // The white-light timer is stopped before the white-light UI is reset, and the title gets
        // -1.
        if (whiteLightTimer != null) {
            whiteLightTimer!!.stop()
        }
        if (liveFeatureHolder != null) {
            liveFeatureHolder!!.resetWhitelight()
        }
        if (viewHolder != null) {
            viewHolder!!.resetWhitelightUi()
        }
        setTitleProgress2(-1)
    }

    fun isPiPActive(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val controler = this.piPControler
            // On O and above the getter creates the controller on first use and returns it, so the
            // non-null assertion holds here.
            return controler?.isActive()!!
        }
        return false
    }

    val mediaControlHolder: LiveFeatureHolderBase?
        get() = viewHolder

    override fun updateCameraStatus(data: SoundCameraStatusInfo?) {
        if (data != null) {
            // Same arithmetic as showCameraStatus, but truncation happens at each step. 3,900 ms
            // becomes 3 s and then 1, so a countDownTime of 10 leaves 9.
            val diff = (System.currentTimeMillis() - data.clientLocalTime).toInt()
            val remaining = data.countDownTime - (diff / 1000 / 2)
            // A countDownTime of -1 clears the siren selection. Nothing else is reset here when
            // remaining is not positive.
            if (liveFeatureHolder != null && liveFeatureHolder!!.isSirenSelected && data.countDownTime == -1) {
                if (liveFeatureHolder != null) {
                    liveFeatureHolder!!.isSirenSelected = false
                }
            }
            if (remaining > 0) {
                if (viewHolder != null) {
                    viewHolder!!.setDefinitionText(remaining.toString())
                }
                if (viewHolder != null) {
                    viewHolder!!.setRecordCount(remaining)
                }
                if (countDownTimer != null) {
                    countDownTimer!!.start(remaining)
                }
            }
        }
    }

    val windowController: PlayerBase
        get() = helperLazy.value

    /**
     * Returns false whenever channel is null, because notOffline is then false. Every blocking
     * condition must be absent for playback to be allowed.
     */
    fun isPlaybackAllowed(playSuccess: Boolean): Boolean {
        val notOffline = channel != null && !channel!!.isChannelOffline
        val hasMedia = isMediaSupported()
        val encryptedChecked = isEncryptedPlaybackBlocked(playSuccess)
        val isInDefenseArea = if (channel != null) channel!!.isArmed else false
        val isDeviceDisabled = if (channel != null) channel!!.isDeviceStatusActive else false
        return notOffline && !hasMedia && !encryptedChecked && !isInDefenseArea && !isDeviceDisabled
    }

    fun onRecordResult(isSucceed: Boolean, time: Long, result: String) {
        deviceManager.getChannelOfWindow(liveBusPlayer.playWindow.selectedWindowId)
    }

    companion object
}
