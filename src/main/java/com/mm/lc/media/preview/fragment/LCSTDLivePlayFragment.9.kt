package com.mm.lc.media.preview.fragment

import account.AccountManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import appstate.AppStateMonitor
import appstate.NetworkState
import bus.BusEvent
import app.channel.cache.ChannelCache
import channel.MediaChannel
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.btl.lf.event.NetworkChangeEvent
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.annotation.DefaultFunctionSelectedStatus
import com.mm.lc.baseplaymodule.cache.entity.LCLiveFunctionConfig
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.MessageSubscriber
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.ui.WindowModePopup
import com.mm.lc.baseplaymodule.utils.ChannelFilter
import com.mm.lc.media.preview.plugin.ControlPlugin
import com.mm.lc.media.preview.plugin.PlayStatusManager
import com.mm.lc.media.preview.plugin.PreviewPlugin
import com.mm.lc.media.preview.presenter.LivePreviewPresenter
import com.mm.lc.media.preview.ui.LCCombineSharePopWindow
import com.mm.lc.media.preview.ui.PreviewPanel
import com.mm.lc.media.preview.ui.PreviewPopup
import com.mm.lc.media.preview.view_holder.LivePlayViewHolder
import com.mm.lc.media.preview.view_holder.PlayControlViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import dialogs.showMiddleCommonDialog
import ext.gone
import ext.safe
import ext.visibleIf
import foreground.OnForegroundChangedListener
import live.PreviewLogger
import live.StatusNotifier
import liveplugin.LivePlugin
import java.util.concurrent.CopyOnWriteArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tracker.BehaviorTracker

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), MessageSubscriber, OnForegroundChangedListener, LifecycleOwner {
    private var sharePopWindow: LCCombineSharePopWindow? = null
    private var guideViewFirst: com.binioter.guideview.d_2? = null
    private var functionGuideView: com.binioter.guideview.d_2? = null
    private var guideView: com.binioter.guideview.d_2? = null
    private var guideOverlayList: com.binioter.guideview.d_2? = null
    private var dismissablePopup: PreviewPopup? = null
    private var commonDialog: MiddleCommonDialog? = null
    private var countDownTimer: CountDownTimer? = null
    private var autoPlayPaused = false
    private var titleHolder: TitleViewHolder? = null
    private var playViewHolder: LivePlayViewHolder? = null
    private var controlViewHolder: PlayControlViewHolder? = null
    private var inPictureInPicture2 = false
    private var popupWindow: WindowModePopup? = null
    private var hasPendingSwitch = false
    private var channelIndex = 0
    private var lastActionTime: Long = 0
    private var lastUpdateTime: Long = 0
    private var isFromHomeGetMore = false
    private var fromGetMoreMessagePlay = false
    private var piPControler: PiPControler? = null
    private var mediaChannel: MediaChannel? = null
    private var presenter: LivePreviewPresenter? = null

    private var behaviorTracker: BehaviorTracker = BehaviorTracker()

    private val channelMap: LinkedHashMap<String, LivePlugin> = LinkedHashMap()

    private val statusNotifier: StatusNotifier = StatusNotifier()

    private var previewPlugin: PreviewPlugin = PreviewPlugin()

    private val leftPanel: PreviewPanel = PreviewPanel()

    private val rightPanel: PreviewPanel = PreviewPanel()

    private var controlPlugin: ControlPlugin = ControlPlugin()

    private var cameraId: String? = null
    private var isSoundOpen = false
    /**
     * Read once at construction so the same key is used to add the mode listener in onCreate and
     * remove it in onDestroy.
     */
    private val playModeKey: String = toString()
    private var isCreatedWithChannel = false

    private val channelUuids: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    private var guideManager: GuideManager = GuideManager()

    private var functionConfig: LCLiveFunctionConfig = LCLiveFunctionConfig()

    private var functionSelectedStatus: String? = null
    private var windowModeListener: (OnWindowRadioItemListener.WindowRadioTMode) -> Unit = {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Guides and popups are closed first, since they were placed against the old orientation's
        // layout.
        guideViewFirst?.d()
        functionGuideView?.d()
        guideView?.d()
        guideOverlayList?.d()
        controlViewHolder?.guide()?.d()
        dismissablePopup?.dismiss()
        getPlayController().onConfigurationChanged(newConfig)
        getRecordPlugin().onConfigurationChanged(newConfig)
        controlViewHolder?.updateOrientation(newConfig.orientation)
        controlViewHolder?.updateLayout(
            newConfig.orientation, inPictureInPicture2, getPlayController().isWindowPlaying(
                getBusPlayer().windowController().selectedWinId()
            ), isFisheyeChannel(getPlayController().getChannel(getBusPlayer().windowController().selectedWinId()))
        )
        getMultiPlayPlugin().onConfigurationChanged(newConfig)
        getBirdViewHelper().dismiss()
        previewPlugin.statusViewHolder()?.setShown(false)
        previewPlugin.trackHolder()
            .update(
                TrackingHelper.create(
                    AccountManager.instance().userId().toString(),
                    getPlayController().currentChannel()?.deviceId().safe()
                ).build()
            )
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideOverlayViews()
            controlViewHolder?.setBirdViewEnabled(false)
            controlViewHolder?.hidePanels()
            behaviorTracker.pause()
            getToolbarPanel().hide()
            getMenuPanel().hide()
            if (!isLocked()) {
                // A locked screen keeps its current layout when turning to landscape.
                getBusPlayer().windowController().switchLayout(1)
            }
            if (sharePopWindow != null && sharePopWindow!!.isShowing) {
                sharePopWindow!!.dismiss()
            }
            getPlayController().currentChannel()
        } else { // 竖屏
            val cameraID = getPlayController().getChannel(getBusPlayer().windowController().selectedWinId())
            if (getPlayController().isPlaying() && getBirdViewHelper().isSupported(cameraID)) {
                controlViewHolder?.setBirdViewEnabled(true)
            } else {
                controlViewHolder?.setBirdViewEnabled(false)
            }
            // The title stays hidden while in picture-in-picture.
            titleHolder?.titleView()?.let { it.visibleIf(!inPictureInPicture2) }
            controlViewHolder?.birdViewIcon()?.let { it.gone() }
            if (PlayStatusManager.instance()
                    .isTalking() && !inPictureInPicture2
            ) {
                controlViewHolder?.showTalkView()
            }
            if (!inPictureInPicture2) {
                if (titleHolder?.isShowing() == true) {
                    showOverlayViews()
                } else {
                    hideOverlayViews()
                }
            }

            val winCount: Int = getPlayController().currentChannel()?.capability()?.windowCount() ?: 1

            if (winCount < 3) {
                val flag: Int
                if (isSingleWindow()) {
                    // With a single window, a collapsed panel or no holder at all selects layout
                    // 0. Only an explicitly expanded panel selects 1.
                    flag = if (controlViewHolder?.isCollapsed() != false) {
                        0
                    } else {
                        1
                    }
                } else {
                    // With several windows, layout 1 is used only when the panel is known to be
                    // expanded. A null holder falls back to 0.
                    flag = if (controlViewHolder?.isExpanded() == true) {
                        1
                    } else {
                        0
                    }
                }
                getBusPlayer().windowController().switchLayout(flag)
            } else {
                getBusPlayer().windowController().switchLayout(getLayoutConfig().layoutMode())
            }
            // A channel with no abilities is checked as an empty string rather than skipped.
            val CCPQuery = getPlayController().abilityChecker().check(getPlayController().currentChannel()?.abilities() ?: "")
            val count = getPlayController().currentChannel()?.capability()?.windowCount() ?: 1
            if (count < 3 && CCPQuery) {
                playViewHolder?.showBirdView(CCPQuery)
                getPlayController().currentChannel()?.let {
                    if (it.capability().isMultiLens() || isSingleWindow()) {
                        setPanelExpanded(false)
                    }
                }
            }
            popupWindow?.refresh()
        }
        getBusPlayer().onConfigurationChanged(newConfig)
        channelMap.forEach {
            it.value.onConfigurationChanged(newConfig)
        }
        // An open dialog is dismissed and rebuilt for the new configuration. commonDialog becomes
        // null if the fragment has no activity at that moment.
        if (commonDialog?.dialog?.isShowing == true) {
            commonDialog?.dialog?.dismiss()
            commonDialog = getFragment().activity?.let {
                it.showMiddleCommonDialog {
                    setupCommonDialog(this)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initComponents()
        arguments?.let {

            it.getString("CHANNEL_UUID")?.let { curCameraId ->
                PreviewLogger.instance().log("LCSTDLivePlayFragment onCreate  $curCameraId")
                isCreatedWithChannel = true
                cameraId = curCameraId
                initChannel(curCameraId, true)


                if (it.containsKey("live_function_config_info")) {
                    functionConfig =
                        it.getSerializable("live_function_config_info") as? LCLiveFunctionConfig
                            ?: LCLiveFunctionConfig()
                }

                // Without slide support the list holds only the opened camera. Otherwise it is
                // built from every channel that passes isSlideChannel, arranged around the current
                // one.
                channelUuids.addAll(if (!functionConfig.isSupportSlideDevice()) listOf(curCameraId) else {
                    ChannelFilter.filter {
                        isSlideChannel(it)
                    }.let { list ->
                        buildChannelUuids(list, curCameraId)
                    }
                })
                // On a hit, return@let leaves only the CHANNEL_UUID block, so the multi-lens
                // lookup below is skipped but the stream, offline and "get more" arguments are
                // still read.
                channelIndex = channelUuids.indexOf(curCameraId)
                if (channelUuids.indexOf(curCameraId) != -1) {
                    return@let
                }
                mediaChannel = ChannelCache.findChannel(curCameraId)
                if (mediaChannel != null && mediaChannel?.capability()?.isMultiLens() == true) {
                    // Locate the sibling channel of a multi-lens device
                    var index = 0
                    // The sibling lens is addressed by abs(channelNo - 1), so channel 1 maps to
                    // "0" and channel 0 maps to "1". Any other channelNo maps to a value one below
                    // it.
                    val channelUUID = BasicDeviceHelper.getChannelUUID(
                        mediaChannel?.productId(),
                        mediaChannel?.deviceId() ?: "",
                        Math.abs(mediaChannel?.let { channel -> channel.channelNo() - 1 } ?: 0).toString(),
                        mediaChannel?.extra()?.extraType(),
                        mediaChannel?.extra()?.extraId()
                    )
                    // The UUID is rebuilt from the cached sibling's own fields before it is looked
                    // up in channelUuids, so the lookup uses the sibling's stored values.
                    ChannelCache.findChannel(channelUUID)?.also { first ->
                        val channelUUID = BasicDeviceHelper.getChannelUUID(
                            first.productId(),
                            first.deviceId(),
                            first.channelNo().toString(),
                            first.extra()?.extraType(),
                            first.extra()?.extraId()
                        )
                        index = channelUuids.indexOf(channelUUID)
                    }
                    // channelIndex is always -1 here. It becomes 0 when the sibling is not cached,
                    // and -1 again when the sibling is cached but absent from the list.
                    if (channelIndex == -1) {
                        channelIndex = index
                    }
                } else {
                    // A single-lens channel that is cached but was filtered out is appended, so
                    // the index points at the new last entry. An unknown channel falls back to
                    // index 0.
                    if (mediaChannel != null) {
                        channelUuids.add(curCameraId)
                        channelIndex = channelUuids.indexOf(curCameraId)
                    } else {
                        channelIndex = 0
                    }

                }
            }
            if (isSoundOpen && it.containsKey("STREAM_HANDLER")) {
                lastActionTime = it.getLong("STREAM_HANDLER")
                lastUpdateTime = it.getLong("PLAY_PORT")

            }
            if (it.containsKey("NEED_SHOW_OFFLINE_AUTO")) {
                hasPendingSwitch = it.getBoolean("NEED_SHOW_OFFLINE_AUTO")
            }

            if (it.containsKey("is_from_home_get_more")) {
                isFromHomeGetMore = it.getBoolean("is_from_home_get_more", false)
                fromGetMoreMessagePlay = it.getBoolean("is_from_home_get_more", false)
            }
            functionSelectedStatus =
                it.getString("functionSelectedStatus") ?: DefaultFunctionSelectedStatus.DEFAULT.type
        }
        // This name must match the one passed to unregister in onDestroy, or the subscriber stays
        // registered.
        SubscribeManager.instance()
            .register(LCSTDLivePlayFragment::class.simpleName.toString(), this)
        PlayStatusManager.instance().addModeListener(
            playModeKey
        ) { mode ->
            handlePlayModeChange(this, mode)
        }
        AppStateMonitor.instance()
            .addOnForegroundChangedListener(this)
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Plugins get onCreate only after the channel list, arguments and listeners are set up.
        channelMap.forEach { map ->
            map.value.onCreate(savedInstanceState, arguments)
        }
        presenter = LivePreviewPresenter()
        TrackingHelper.addWindowModeListener(windowModeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        leftPanel.destroy()
        rightPanel.destroy()
        getRecordPlugin().release()
        PlayStatusManager.instance()
            .removeModeListener(playModeKey)
        // piPControler is released only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            piPControler?.release()
        }
        presenter?.release()
        getBusPlayer().release()
        getPreviewHelper().release()
        // Talk is released and all windows are stopped before the play controller itself is
        // released.
        getPlayController().talkHelper().release()
        getPlayController().stopAll()
        getPlayController().release()
        AppStateMonitor.instance().removeOnForegroundChangedListener(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        SubscribeManager.instance()
            .unregister(LCSTDLivePlayFragment::class.simpleName ?: "")
        channelMap.forEach { map ->
            map.value.onDestroy()
        }
        TrackingHelper.removeWindowModeListener(windowModeListener)
        guideManager.release()
        hideOverlayViews()
        // The timer is cancelled and cleared so a pending tick cannot reach a destroyed fragment.
        countDownTimer?.cancel()
        countDownTimer = null
        behaviorTracker.flush("media")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // In floating mode playback continues while hidden, so the pause/resume below is skipped.
        if (!PlayStatusManager.instance()
                .isFloating()
        ) {
            if (hidden) {
                controlPlugin.pause()
            } else if (isResumed) {
                controlPlugin.resume()
            }
        }
    }

    override fun onMessageEvent(messageEvent: BusEvent?) {
        if ("show_dynamic_dialog" == messageEvent?.action()) {
            showDynamicDialog()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkChangeEvent(networkChangeEvent: NetworkChangeEvent) {
        // Events are ignored while the fragment is detached or hidden, and while a floating window
        // owns playback.
        if (!getFragment().isAdded || !getFragment().isVisible) {
            return
        }
        if (PlayStatusManager.instance()
                .isFloating()
        ) {
            return
        }
        if (!networkChangeEvent.isNetworkAvailable) {
            getPlayController().stopAll()
        } else {
            TextUtils.equals(
                networkChangeEvent.networkType,
                "WIFI"
            )
            // Every stream is stopped before the selected window is restarted, so only that window
            // plays after reconnecting.
            if (NetworkState.isConnected()) {
                getPlayController().stopAll()
                startPlay(getBusPlayer().windowController().selectedWinId())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (PlayStatusManager.instance()
                .isFloating()
        ) {
            getRecordPlugin().stopRecord()
            controlPlugin.pause()
            return
        }
        PreviewLogger.instance().log("previewLog--RN_Notice:onPause")
        // Streams are paused only when auto-pause is set and the screen is not locked.
        if (autoPlayPaused && !isLocked()) {
            getPlayController().pauseAll()
        }
        statusNotifier.notifyStatus(StatusNotifier.pausedStatus())
        // Playback in the selected window is stopped on pause, and its holder is marked paused
        // with controls hidden.
        if (playViewHolder?.isPlayingBack() == true) {
            getPlayController().stopPlayback(getBusPlayer().windowController().selectedWinId())
        }
        if (playViewHolder?.playbackHolder()?.isPlaying() == true) {
            playViewHolder?.playbackHolder()?.setPlaying(false)
            playViewHolder?.playbackHolder()?.setPaused(true)
            playViewHolder?.playbackHolder()?.setControlsVisible(false)
            playViewHolder?.showBirdView(false)
        }
        getBirdViewHelper()?.dismiss()
        controlPlugin.pause()
    }


    // Preference keys for the live sound switch
    companion object SoundKeys {
        /**
         * Example: did "d1", cid "2" gives "IS_OPEN_SOUND_d1_2".
         */
        fun soundOpenKey(did: String, cid: String): String {
            return "IS_OPEN_SOUND_${did}_$cid"
        }

        /**
         * Example: userid "7" gives "IS_OPEN_SOUND_POP_7".
         */
        fun soundPopKey(userid: String): String {
            return "IS_OPEN_SOUND_POP_$userid"
        }
    }
}
