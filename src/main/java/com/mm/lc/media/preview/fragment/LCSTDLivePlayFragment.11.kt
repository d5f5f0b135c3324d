package com.mm.lc.media.preview.fragment

import action.Action
import analytics.AnalyticsTracker
import android.os.CountDownTimer
import androidx.lifecycle.LifecycleOwner
import appstate.ActivityStack
import app.media.DeviceChannel
import app.channel.cache.ChannelCache
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.source.RemoteSource
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LivePreviewPlugin2
import com.mm.lc.media.preview.plugin.PlayStatusManager
import com.mm.lc.media.preview.plugin.PreviewMessagePlugin
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.PreviewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import app.player.event.PendingEvent
import app.player.event.WindowEvent
import java.util.LinkedHashMap
import kotlin.Lazy
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import playback.PlayerCallback
import app.base.plugin.FragmentPluginView
import remotesource.getRemoteDid
import sourceevent.SourceChangedEvent
import windowobserver.BaseWindowObservable
import winevents.CameraClosedEvent
import winevents.WinClosedEvent
import app.observer.WinCodeEvent

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), FragmentSubscriber, PlayerCallback, LifecycleOwner {

    inner class WindowEventObservable(private val getChannel: Action<DeviceChannel>) : BaseWindowObservable(getChannel) {
        override fun onWindowOpened(winID: Int) {
            super.onWindowOpened(winID)
        }

        override fun onWindowChanged(winID: Int) {
            setChanged()
            notifyObservers(WindowEvent(winID))
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onWindowReleased(winID: Int) {
            super.onWindowReleased(winID)
        }


        fun notifyWindowCode(winId: Int, code: Int, info: String) {
            setChanged()
            notifyObservers(WinCodeEvent(winId, code))
        }
        fun notifyClosedEvent(winID: Int) {
            setChanged()
            notifyObservers(WinClosedEvent(winID))
        }
        fun notifyCameraClosed(winID: Int) {
            setChanged()
            notifyObservers(CameraClosedEvent(winID))
        }
    }

    /**
     * The presenter is created on first access, not when the fragment is constructed.
     */
    private val channelLazy = lazy { createMediaPresenter() }
    private val channelMap: LinkedHashMap<String, FragmentPluginView> = LinkedHashMap()
    private var previewPlugin: LivePreviewPlugin2? = null
    private lateinit var leftPanel: CountdownTimer
    private var controlPlugin: PreviewMessagePlugin? = null
    private var countDownTimer: CountDownTimer? = null
    private var playViewHolder: PreviewHolder? = null
    private var errorCode: Int = 0

    /**
     * 9 / 16 = 0.5625.
     */
    override val primaryRatio: Double
        get() = 9.0 / 16.0

    private lateinit var extraLazy: Lazy<*>
    private lateinit var playerLazy: Lazy<LCLiveBusPlayer>

    /**
     * Nothing is recorded or reported without a current channel. A failure report carries result
     * as its description, and a success report carries an empty one.
     */
    fun reportPtzResult(isSucceed: Boolean, time: Long, result: String) {
        val deviceChannel = playController.getChannelAt()
        if (deviceChannel != null) {
            AnalyticsTracker.recordOperation(deviceChannel, "DEVICE_OPERATE", "PTZ")
            if (isSucceed) {
                com.mm.lc.baseplaymodule.report.AndroidPtzControlData().setScId("scReal").setEvId("ptzControl").setDid(deviceChannel.deviceId)
                    .setCid(deviceChannel.channelId.toString()).setPid(deviceChannel.productId)
                    .setNet(playutil.NetworkTypeUtil.toReportValue(com.lc.stl.util.NetworkUtil.getNetworkType())).setCost(time).setFailDesc("")
                    .setScreenName("standard_live_view").setRes("success").report()
            } else {
                com.mm.lc.baseplaymodule.report.AndroidPtzControlData().setScId("scReal").setEvId("ptzControl").setDid(deviceChannel.deviceId)
                    .setCid(deviceChannel.channelId.toString()).setPid(deviceChannel.productId)
                    .setNet(playutil.NetworkTypeUtil.toReportValue(com.lc.stl.util.NetworkUtil.getNetworkType())).setCost(time).setFailDesc(result)
                    .setScreenName("standard_live_view").setRes("fail").report()
            }
        }
    }

    override fun onOnlineStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        val channel = playController.getChannelAt()
        if (channel != null && did == channel.deviceId) {
            // A true status is handled as camera closed: the collect and preset controls are
            // disabled, playback stops and auto-play is switched off for the selected window.
            if (status) {
                playViewHolder?.getOperViewHolder()?.setCollectButtonEnabled(false)
                playViewHolder?.getOperViewHolder()?.setSetPresetEnabled(false)
                liveBusPlayer.stop()
                playController.statsTracker.setCameraClosed(
                    liveBusPlayer.windowController.selectedWinId,
                    true
                )
                playController.statsTracker.setAutoPlay(liveBusPlayer.windowController.selectedWinId, false)
                liveBusPlayer.windowController.notifyCallback(R.id.camera_close_callback)
                resetPlayerState(0)
            } else {
                // previewPlugin is force-unwrapped here, so this path throws if the plugin has not
                // been assigned yet.
                playViewHolder?.getOperViewHolder()
                    ?.setCollectButtonEnabled(previewPlugin!!.isPlayingFromDefault())
                playViewHolder?.getOperViewHolder()?.setSetPresetEnabled((previewPlugin!!.canSetPreset() && errorCode != 3026))

                playController.getChannelAt()?.let {
                    if (it.deviceId == did && it.channelId == cid) {
                        // channel.channelId equals cid at this point because of the check above.
                        playController.updateChannel(liveBusPlayer.windowController.selectedWinId, did, channel.channelId)
                    }
                }

                val playState = liveBusPlayer.sourceController.playState
                // Playback restarts only when it is not already loading or playing, the activity
                // is in the foreground and live preview is active, so a stream is not started
                // twice.
                if (playState != "LOADING" && playState != "PLAYING" && ActivityStack.isForeground(
                        getFragment().activity
                    ) && PlayStatusManager.getInstance().isLivePreview()
                ) {
                    playController.playByType(
                        259,
                        0,
                        false
                    )
                }
                // Auto-play is set on window 0, not on the selected window.
                playController.statsTracker.setAutoPlay(0, true)
            }
        }
    }

    val controlPluginValue: PreviewMessagePlugin?
        get() = controlPlugin


    val liveBusPlayer: LCLiveBusPlayer
        get() {
            // playerLazy is lateinit, so reading this before it is assigned throws
            // UninitializedPropertyAccessException.
            return playerLazy.value
        }

    override fun onAppForegroundChanged(isAppForeground: Boolean) {
        if (isAppForeground) {
            if (playController.statsTracker.isPausedInBackground(
                    liveBusPlayer.windowController.selectedWinId
                )
            ) {
                playController.resumePlay()
            }
            // Cancelling here keeps a timer started on an earlier trip to the background from
            // firing after the app has returned.
            countDownTimer?.cancel()
        } else {
            // The pause decision is stored per window, so returning to the foreground resumes only
            // a window that this path paused.
            val isPause = playController.statsTracker.shouldPause(liveBusPlayer.windowController.selectedWinId)
            playController.statsTracker.setPausedInBackground(liveBusPlayer.windowController.selectedWinId, isPause)
            if (isPause) {
                playController.pausePlay()
            }

            // After ten seconds in the background the live stream is handled once
            countDownTimer = object : CountDownTimer((1000 * 10).toLong(), (1000 * 10).toLong()) {
                override fun onFinish() {
                    // Live is restarted only if this window is still playing and
                    // picture-in-picture is unsupported; the expanded flag is set on finish either
                    // way.
                    if (playController.getPlayState(liveBusPlayer.windowController.selectedWinId) == "PLAYING") {
                        if (!isPipSupported()) {
                            playController.startLive()
                        }
                    }
                    setExpandedFlag(this@LCSTDLivePlayFragment, true)
                }

                override fun onTick(millisUntilFinished: Long) {
                }
            }.apply { start() }
        }
    }

    override fun onRemoteEventThree(did: String, cid: Int, pid: String, state: Boolean) {
        val channel = playController.getChannelAt()
        // The event applies only when device, channel and product all match the current channel.
        if (channel != null && channel.deviceId == did && channel.channelId == cid && channel.productId == pid) {
            if (state) {
                val source: LCRealSource? = liveBusPlayer.sourceController.getCurrentSource()
                // If the current source is not an LCLiveSource, imageSize is null and is passed on
                // as is.
                val imageSize = (source as? LCLiveSource)?.imageSize

                if (channel.mediaSetup.findResolution(imageSize) != null) {
                    liveBusPlayer.windowController.setStreamToggled(
                        liveBusPlayer.windowController.selectedWinId,
                        !liveBusPlayer.windowController.isStreamToggled()
                    )
                    if (playUtils.isExpanded()) {
                        onExpandChanged(true)
                    }
                    // With controls showing and the select view absent or selected, play starts
                    // with false as the second argument and the method returns. Otherwise that
                    // argument follows picture-in-picture support.
                    if (controller.isShowing()) {
                        val selectView = previewPlugin?.mediaControlHolder?.getSelectView()
                        if (selectView == null || selectView.isSelected) {
                            liveBusPlayer.sourceController
                                .startPlay(controller.isShowing() || playUtils.isExpanded(), false, imageSize, lazyPlayTool)
                            return
                        }
                    }
                    liveBusPlayer.sourceController.startPlay(
                        controller.isShowing() || playUtils.isExpanded(),
                        !isPipSupported(),
                        imageSize,
                        lazyPlayTool
                    )
                } else {
                    if (!playUtils.isExpanded()) {
                        onExpandChanged(false)
                    }
                    liveBusPlayer.sourceController.stopPlay()
                }
            } else {
                if (!playUtils.isExpanded()) {
                    onExpandChanged(false)
                }
                liveBusPlayer.sourceController.stopPlay()
            }
        }
    }

    private var lastActionTime: Long = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PendingEvent?) {
        // Only the low-battery event is handled. Both did and pid must be present and match the
        // current channel, and the channel id is not compared.
        if (event != null && "event_message_aov_preview_low_battery" == event.name) {
            val bundle = event.bundle
            val did = bundle.getString("did")
            val pid = bundle.getString("pid")
            if (did != null && pid != null) {
                val channel = playController.getChannelAt()
                if (channel != null && channel.deviceId == did
                    && channel.productId == pid
                ) {
                    showLowBatteryGuide()
                }
            }
        }
    }

    private var guideView: com.binioter.guideview.d_2? = null
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SourceChangedEvent?) {
        event?.let {
            val eventDid = it.deviceId
            val source: LCRealSource? = liveBusPlayer.sourceController.getCurrentSource()
            if (eventDid == source?.getRemoteDid()) {
                val remoteSource: RemoteSource? = liveBusPlayer.sourceController.getCurrentSource()
                val signKey = remoteSource?.signKey
                val playChannelInfo = signKey?.let { key -> ChannelCache.getChannel(key) }
                // The cached channel is preferred. The key is used only when the cache has no
                // entry, and neither runs for a null or empty key. PiP is reset and the activity
                // finished in every matching case.
                if (playChannelInfo != null) {
                    FreatureDragHelper.closeFeature(
                        playChannelInfo
                    )
                } else if (!signKey.isNullOrEmpty()) {
                    FreatureDragHelper.closeFeatureByKey(
                        signKey
                    )
                }
                PipUtils.initPip()
                getFragment().activity?.finish()
            }
        }
    }

    companion object {
        fun soundOpenKey(did: String, cid: String): String {
            // For example, did "abc" and cid "1" give "IS_OPEN_SOUND_abc_1".
            return "IS_OPEN_SOUND_" + did + "_" + cid
        }

        fun soundPopKey(userid: String): String {
            return "IS_OPEN_SOUND_POP_" + userid
        }
    }
}
