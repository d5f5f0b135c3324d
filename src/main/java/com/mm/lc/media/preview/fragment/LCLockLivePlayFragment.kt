/*
 * Plays the live stream of one lock channel, chosen by the CHANNEL_UUID argument, and drives its
 * tools: talk with voice change, sound, recording, screenshot, clarity, window ratio and a
 * data-flow popup for cellular devices. The lazily built LCLiveBusPlayer reports play state and
 * events through small listener classes. Those classes call back into onPlayLoading, onPlayBegin,
 * onPlayFailed, onPlayStopped and onPlayStart, which update the tools and notify
 * PlayStateObservable. LivePlayManager (channelManager) carries out talk, sound, record and
 * per-window state. Device setting pushes arrive as DeviceConfigListener callbacks, which are
 * matched against the ids of the current channel or of the player's sources before the stream is
 * switched, replayed or a source flag is changed. Setup runs in a set order: onCreate reads the
 * arguments and registers listeners, ViewProvider builds the views and the observable,
 * afterViewBind binds the manager, and startPlay runs five preparation steps.
 */
package com.mm.lc.media.preview.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import button.DialogButton
import app.channel.cache.ChannelCache
import channel.MediaChannel
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.base.BaseDialogFragment
import com.lc.base.permissions.PermissionRequester as PermissionHelper
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.lcsdk.LCSDK_Talk
import com.lc.lib.coroutine.lazyLifecycleScope
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResult
import com.media.lcmediauicomponent.bus_package.TalkDurationTimer
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import base.BaseDialogView.FloatToolBarCallback as ToolsVisibleChangeListener
import com.mm.lc.baseplaymodule.helper.WindowModeStore as WindowRadioCache
import com.mm.lc.baseplaymodule.report.DeviceVoiceChangeData
import com.mm.lc.baseplaymodule.report.DeviceVoiceTypeData
import com.mm.lc.baseplaymodule.subscribe.DeviceConfigListener
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager as DeviceConfigSubscribeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.ChannelUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.BehaviorUtils as MediaSettingCache
import com.mm.lc.baseplaymodule.utils.PlayStateUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory as StreamUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveDataFlowResponse
import com.mm.lc.media.preview.plugin.LiveMutilPlayPlugin
import com.mm.lc.media.preview.presenter.LiveDataFlowPresenter
import com.mm.lc.media.preview.report.AndroidSurfaceModeData
import com.mm.lc.media.preview.ui.ClarityPopupWindow
import com.mm.lc.media.preview.utils.NetStatusHelper
import com.mm.lc.media.preview.view_holder.LockPlayViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import utils.ActivityStack
import toast.ToastUtils
import dialog.showBottomListSelectorDialog
import dialog.showMiddleCommonDialog
import uikit.DisplayUtils
import screen.ScreenUtils
import event.DeviceRemovedEvent
import appstate.AppState as AppStatus
import foreground.AppForegroundMonitor as ForegroundObserver
import guide.CommonViewComponent
import guide.GuideItem
import guide.ImageGuideComponent
import guide.showGuideViewList
import http.HttpCallback
import ktx.NullSafety
import ktx.ToastExt
import ktx.ViewVisibility
import lifecycle.OnForegroundChangedListener
import live.ChannelNameHelper
import live.DoubleGuideState
import logging.LogHelper
import playcommon.NoiseLevelConfig as NoiseLevelProvider
import app.media2.PlayEventReporter
import live.RechargeRouter
import live.SinglePlayHelper
import live.StreamUrlRefresher
import live.VoiceChangeHelper
import livecore.VoiceChangeStore as VoiceTypeStore
import app.liveplay.LivePlayController as LivePlayManager
import observer.WindowObservable as PlayObservable
import offline.OfflineDialogProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import playevent.PlayBeginEvent
import playevent.PlayFailedEvent
import playevent.PlayStoppedEvent
import storage.PreferenceStore as SpUtils
import analytics.AnalyticsTracker as PlayReporter
import appcontext.AppContextHolder as ResUtils
import service.DeviceSettingRouter
import service.RingServiceProvider
import app.host.UserSession as UserProvider
import switcher.StreamSwitcher
import talk.VoiceChangeEvent
import view.factory.ViewFactory as PlayViewFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registered as a device-config subscriber and as a foreground listener in onCreate, and removed
 * from both in onDestroy, so the config and foreground callbacks below only reach a created
 * fragment.
 */
@SensorsDataTrackAppViewScreen
class LCLockLivePlayFragment : LCSTDPlayFragment(), DeviceConfigListener, OnForegroundChangedListener {

    /**
     * Created in ViewProvider.createPrimaryView; until then every notification below goes through
     * a null-safe call and is dropped.
     */
    private var playStateObservable: PlayStateObservable? = null
    /**
     * Set by ViewProvider.createHeaderView; updateTitle writes the channel names into it.
     */
    var titleHolder: TitleViewHolder? = null
    /**
     * Set by ViewProvider.createPrimaryView; most state handlers check it for null first and then
     * do nothing without a view.
     */
    var playerView: LockPlayViewHolder? = null
    /**
     * Read from the NEED_SHOW_OFFLINE_AUTO argument; when false, showOfflineDialogIfNeeded never
     * shows the offline dialog.
     */
    private var showOfflineAuto = false
    private var streamType = 0
    /**
     * streamType, streamHandler and playPort go to channelManager.bind in afterViewBind; handler
     * and port are only read from the arguments when STREAM_HANDLER is present, otherwise they
     * stay 0.
     */
    private var streamHandler: Long = 0
    private var playPort: Long = 0
    private var isFromHomeGetMore = false
    /**
     * Read in onPlayBegin: when true, sound is opened once and the flag is cleared, so it acts on
     * only one play-begin.
     */
    private var pendingTalkReset = false
    private var isHomeGetMoreSource = false
    private var mediaChannel: MediaChannel? = null
    private var dataFlowPresenter: LiveDataFlowPresenter? = null
    private var netStatusHelper: NetStatusHelper? = null

    // 0: no data flow pop-up, 1: usage tips shown
    private var dataFlowState = 0
    /**
     * Tracks the selected window; set by onWindowSelected, reset to 0 by the spread button, and
     * passed to setWindowMode and DoubleGuideState whenever the split state changes.
     */
    private var currentWinId = 0
    /**
     * The ten-second background countdown; started by startBackgroundTimer and cancelled when the
     * app returns to the foreground or the fragment is destroyed.
     */
    private var offlineTimer: CountDownTimer? = null
    /**
     * Set when the user leaves through back or settings, or when playback is paused in the
     * background; onPause then pauses playback, and onResume refreshes the stream address and
     * credentials before clearing it.
     */
    private var needResume = false
    /**
     * Snapshot of the current window's sound state taken before the background timer closes sound;
     * onForegroundChanged only resumes sound when it was on.
     */
    private var soundWasOn = false
    private val retryLimit = 18
    private val scope = lazyLifecycleScope()
    /**
     * Used in onResume to refresh the stream address, with refreshAuth as the callback, and
     * released in onDestroy.
     */
    private val liveHelper by lazy { StreamUrlRefresher() }
    /**
     * Returned by getLayoutProvider, so the base fragment builds the page through this instance's
     * create methods.
     */
    private val viewProvider: PlayViewFactory = ViewProvider()
    private val eventReporter = PlayEventReporter()
    private val multiPlayPlugin by lazy {
        LiveMutilPlayPlugin(getFragment(), channelManager.getChannelOfWindow())
    }
    /**
     * Bound to the talk-duration view in createPrimaryView, fed lengths by onTalkDuration and
     * released in onDestroy.
     */
    private val busPublisher by lazy { TalkDurationTimer() }
    private val talkController by lazy { SinglePlayHelper() }
    private var channelUuid: String = ""
    private var useStreamHandler = true
    /**
     * Set to "loading" and "playbegin" by the play handlers and overwritten with the manager's
     * status by ChannelStateListener, so it holds whichever report came last.
     */
    var playStatus: String = "idel"
    /**
     * Reset to -1000 on each loading report.
     */
    private var lastErrorCode: Int = -1000
    /**
     * Copy-on-write, so the manager can iterate it while onCreate adds to it; onCreate runs before
     * afterViewBind, so the argument uuid is already in the list when it is handed to bind.
     */
    private val openedChannelUuids = CopyOnWriteArrayList<String>()
    /**
     * Holds what the last record toggle returned.
     */
    private var recordFiles: Array<String>? = arrayOf()
    /**
     * Makes the expand listener call applyConfiguration only on its first call.
     */
    private var isFirstExpand = true
    /**
     * Built on first use with requireActivity, so the first access must happen while the fragment
     * is attached.
     */
    private val voiceChangeHelper by lazy { VoiceChangeHelper(getFragment().requireActivity()) }
    /**
     * The usage status from the last successful data-flow query; it chooses the popup texts and is
     * part of the do-not-show key written by the cancel button.
     */
    private var status = ""
    /**
     * The recharge address from the last data-flow query, opened by the popup's action button in
     * state 1.
     */
    private var rechargeUrl = ""
    private var firstLoad = true

    /**
     * Built on first access with requireActivity, so that access must come while attached.
     * Gestures are turned off, and four listener objects are attached that forward player state,
     * events, touches and play changes back into this fragment.
     */
    val livePlayer: LCLiveBusPlayer by lazy {
        val activity = getFragment().requireActivity()
        LCLiveBusPlayer(activity, "iot_lock_live", false).also { player ->
            player.getWindowController().setGestureEnabled(false)
            player.setPlayStateListener(PlayerStateListener(this))
            player.setPlayEventListener(PlayerEventListener(player, this))
            player.addTouchObserver(WindowTouchListener(player, this))
            player.addObserver(PlayObserver(this))
        }
    }

    /**
     * Reading it also builds livePlayer, since the player is passed in; it needs both the context
     * and the orientation helper at that moment.
     */
    val channelManager: LivePlayManager by lazy {
        LivePlayManager(
            getFragment().requireContext(),
            livePlayer,
            orientationHelper(),
            TalkStateListener(),
            ChannelStateListener(this),
            activity
        )
    }

    private var displayOrderMap = HashMap<String, List<String>>()

    /**
     * Called when the user picks a voice. The new type is posted on the talk bus first, then
     * reported under a name and shown with an icon. Only types 0, 1 and 3 get a report and an
     * icon; any other type is posted only.
     */
    private val voiceChangeCallback = object : VoiceChangeHelper.OnVoiceChangeListener {
        override fun onVoiceChanged() {
            channelManager.talkBus().post(VoiceChangeEvent(true, voiceChangeHelper.getVoiceType(), 0f))
            when (voiceChangeHelper.getVoiceType()) {
                0 -> {
                    DeviceVoiceTypeData().reportVoiceTypeData(mediaChannel, "original")
                    playerView?.setVoiceIcon(R.drawable.video_intercon_voice_fault_lock)
                }

                1 -> {
                    DeviceVoiceTypeData().reportVoiceTypeData(mediaChannel, "uncle")
                    playerView?.setVoiceIcon(R.drawable.live_view_voice_changing_male_v)
                }

                3 -> {
                    DeviceVoiceTypeData().reportVoiceTypeData(mediaChannel, "electronic")
                    playerView?.setVoiceIcon(R.drawable.live_view_voice_changing_electric_v)
                }
            }
        }
    }

    companion object {
        /**
         * Builds the per-channel key of the persisted sound switch; device "D1" with channel "0"
         * gives "IS_OPEN_SOUND_D1_0". applySoundState reads it and toggleSound writes it.
         */
        fun getSoundKey(did: String, cid: String): String {
            return "IS_OPEN_SOUND_${did}_$cid"
        }
    }

    /**
     * Touching channelManager here builds the manager and the player, and binds them to the opened
     * uuids, handler, port and stream type before super.afterViewBind runs. The split starts
     * collapsed, and its listener is added afterwards, so that first setExpanded call notifies
     * nothing from here.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        channelManager.bind(livePlayer, openedChannelUuids, streamHandler, playPort, streamType)
        super.afterViewBind(rootView, savedInstanceState)
        playerView?.bindChannel(channelManager.getChannelOfWindow())
        splitController().setExpanded(false)
        splitController().addExpandListener { isExpanded ->
            livePlayer.getWindowController().setWindowMode(if (isExpanded) 1 else 0, currentWinId)
            DoubleGuideState.setExpanded(isExpanded)
            DoubleGuideState.setWindowId(currentWinId)
            if (isFirstExpand) {
                applyConfiguration(getFragment().resources.configuration)
                isFirstExpand = false
            }
        }
        // Posting to the root container defers the selection of window 0, not in
        // picture-in-picture, until the queued layout work has run.
        rootContainer().post {
            onWindowSelected(0, false)
        }
    }

    /**
     * True only when the channel's stream ability says the playing source's image size is HD. -1
     * is passed when the current source is not an LCLiveSource, and the result is false when the
     * channel or the ability is missing.
     */
    private fun isPlayingHd(): Boolean {
        var result: Boolean? = null
        val channel = channelManager.getChannelOfWindow()
        if (channel != null) {
            val ability = channel.getStreamAbility()
            if (ability != null) {
                val source = livePlayer.getDataSource().getCurrentSource() as? LCLiveSource
                result = ability.isSupportHd(source?.imageSize ?: -1)
            }
        }
        return NullSafety.orBoolean(result, false)
    }

    /**
     * Plain concatenation, so a null id is written as "null": base "K", device "D1" and product
     * null give "K_D1_null".
     */
    private fun buildPopKey(basekey: String, did: String?, pid: String?): String {
        return basekey + "_" + did + "_" + pid
    }

    /**
     * Returns the first configured clarity whose main-stream flag and image size both equal the
     * source's. A null source matches nothing, so the default clarity from StreamUtils is
     * returned.
     */
    private fun findClarity(source: LCLiveSource?, mediaChannel: MediaChannel): StreamClarity? {
        for (clarity in mediaChannel.getMediaConfig().streamClarity) {
            if (source != null && clarity.isMainStream == source.isMainStream
                && clarity.imageSize == source.imageSize
            ) {
                return clarity
            }
        }
        return StreamUtils.defaultClarity()
    }

    /**
     * Hides the popup and resets the state before deciding, so an early return for a missing
     * channel leaves the popup hidden. "expiring" and "insufficient" show tips, a button and a
     * close control. "expired" and "exhausted" show no close control and a button only when the
     * rules config is not valid. Any other status keeps the popup hidden.
     */
    private fun showDataFlowPopUp() {
        playerView?.showDataFlowPop(false)
        dataFlowState = 0
        val channel = channelManager.getChannelOfWindow() ?: return
        var tips: Int? = null
        var button: Int? = null
        val showPop: Boolean
        val showClose: Boolean
        when (status) {
            "expiring" -> {
                tips = R.string.play_module_data_flow_usage_expiring
                button = R.string.device_opera_renewal
                showPop = true
                showClose = true
            }

            "expired" -> {
                tips = R.string.play_traffic_package_expired
                if (!channel.getRulesConfig().isValid()) {
                    button = R.string.play_valueadded_services_expiringsoon_button
                }
                showPop = true
                showClose = false
            }

            "insufficient" -> {
                tips = R.string.play_module_data_flow_usage_insufficient_100m
                button = R.string.play_insufficient_traffic_toast_button
                showPop = true
                showClose = true
            }

            "exhausted" -> {
                tips = R.string.play_insufficient_trafficed
                if (!channel.getRulesConfig().isValid()) {
                    button = R.string.play_insufficient_trafficed_button
                }
                showPop = true
                showClose = false
            }

            else -> {
                showPop = false
                showClose = true
            }
        }
        // Setting state 1 is what makes the popup's action button open the recharge page and the
        // cancel button store today's date.
        if (showPop) {
            playerView?.setDataFlowTips(showPop, tips, button, showClose)
            playerView?.showDataFlowButton(!channel.getRulesConfig().isValid())
            dataFlowState = 1
            return
        }
        playerView?.showDataFlowPop(false)
        dataFlowState = 0
    }

    /**
     * Called by ChannelStateListener when the manager reports the channel offline; it uses the
     * channel from the arguments.
     */
    private fun showOfflineState() {
        PlayStateUtils.showOfflineView(mediaChannel, AppContextHolder.get())
    }

    /**
     * Shows the current window's sound according to the persisted switch.
     */
    private fun refreshSound(winID: Int) {
        channelManager.getChannel(winID)
        refreshExtraViews()
        applySoundState(winID)
    }

    /**
     * Only a sleeping channel changes the view: the sound button is hidden, set to off, and the
     * tools are laid out again. A missing channel counts as awake.
     */
    private fun hideSoundIfSleeping() {
        val channel = channelManager.getChannelOfWindow()
        if (channel?.isSleeping() ?: false) {
            val holder = playerView
            if (holder != null) {
                ViewVisibility.gone(holder.mSound)
                holder.setSoundState(false)
                holder.updateTools()
            }
        }
    }

    /**
     * A stored true opens sound. Otherwise sound is closed, except on a window that is talking,
     * which keeps its sound as it is.
     */
    private fun applySoundState(winID: Int) {
        val manager = channelManager
        val channel = channelManager.getChannel(winID)
        if (channel != null && SpUtils.getInstance(ResUtils.getContext())
                .getBoolean(getSoundKey(channel.getDeviceId(), channel.getChannelId().toString()), false)
        ) {
            manager.openSound()
            return
        }
        if (!manager.isTalking(winID)) {
            manager.closeSound()
        }
    }

    /**
     * Needs a FragmentActivity context and showOfflineAuto. Outside share mode, the dialog follows
     * shouldShowOfflineDialog. In share mode it shows whenever the rules config is not valid,
     * whether or not the device is online. The dialog's callback does nothing.
     */
    private fun showOfflineDialogIfNeeded() {
        val activity = context as? FragmentActivity
        if (activity != null && showOfflineAuto) {
            val channel = channelManager.getChannelOfWindow() ?: return
            if (!PlayStateUtils.isShareMode()) {
                if (shouldShowOfflineDialog(channel)) {
                    OfflineDialogProvider.get().showOfflineDialog(
                        channel.getProductId(),
                        channel.getDeviceId(),
                        channel.getChannelId().toString(),
                        activity
                    ) { }
                    return
                }
            } else if (!channel.getRulesConfig().isValid()) {
                OfflineDialogProvider.get().showOfflineDialog(
                    channel.getProductId(),
                    channel.getDeviceId(),
                    channel.getChannelId().toString(),
                    activity
                ) { }
            }
        }
    }

    /**
     * Marks the current channel's camera as not open under its channel key, then clears the
     * switching flag of the given window even when there is no channel.
     */
    private fun onCameraClosed(winId: Int) {
        val channel = channelManager.getChannelOfWindow()
        if (channel != null) {
            channelManager.cameraStates().setOpen(channel.getChannelKey(), false)
        }
        channelManager.windowStates().setCameraSwitching(winId, false)
    }

    /**
     * The helper's display name becomes the title and the raw channel name the subtitle; nothing
     * changes when there is no current channel.
     */
    private fun updateTitle() {
        val channel = channelManager.getChannelOfWindow() ?: return
        titleHolder?.setTitle(ChannelNameHelper.getDisplayName(channel))
        titleHolder?.setSubTitle(channel.getChannelName())
    }

    /**
     * True unless the stored date for this status, device and product equals today's date, so a
     * cancel hides that status's popup until the date string changes. Status "expired", device
     * "D1" and product "P1" use key "DATA_FLOW_POP_DO_NOT_SHOWexpired_D1_P1".
     */
    private fun shouldShowPopUp(did: String?, pid: String?, usageStatus: String): Boolean {
        return SpUtils.getInstance(ResUtils.getContext())
            .getString(buildPopKey("DATA_FLOW_POP_DO_NOT_SHOW$usageStatus", did, pid), "") != today()
    }

    /**
     * False in landscape, and false once showTalkGuide has stored live_talk_guide, so the guide
     * appears at most once in portrait.
     */
    private fun shouldShowTalkGuide(): Boolean {
        if (orientationHelper().isLandscape()) {
            return false
        }
        return !SpUtils.getInstance().readBoolean("live_talk_guide")
    }

    /**
     * Only status 0 can show the tip, and only when the playing stream's name differs from the
     * name of the last clarity in the channel's list. When both names are null they are equal and
     * no tip shows.
     */
    private fun showNetStatusTips(status: Int) {
        var shouldTip = false
        if (status == 0) {
            val name = channelManager.getChannelOfWindow()?.getMediaConfig()?.streamClarity?.lastOrNull()?.name
            val source = livePlayer.getDataSource().getCurrentSource() as? LCLiveSource
            if (name != source?.streamName) {
                shouldTip = true
            }
        }
        if (shouldTip) {
            ToastUtils.showShort(R.string.play_module_net_status_tips)
        }
    }

    /**
     * Ignored unless the fragment is added and visible. Wi-Fi closes any "MobileAlertDialog"
     * dialog first, but returns early without replaying when the activity is gone. An available
     * network stops every window and restarts the current one. A lost network stops them all.
     */
    private fun onNetworkChanged(isNetworkAvailable: Boolean, networkType: String) {
        if (getFragment().isAdded && getFragment().isVisible) {
            if (isNetworkAvailable) {
                if (TextUtils.equals(networkType, "WIFI")) {
                    if (activity == null) {
                        return
                    }
                    val dialog = activity?.supportFragmentManager
                        ?.findFragmentByTag("MobileAlertDialog") as? DialogFragment
                    if (dialog != null) {
                        try {
                            dialog.dismissAllowingStateLoss()
                        } catch (e: IllegalStateException) {
                            // the dialog may already be detached
                        }
                    }
                }
                if (DisplayUtils.isNetworkAvailable(ResUtils.getContext())) {
                    channelManager.stopAll()
                    startPlay(livePlayer.getWindowController().getCurrentWinId())
                }
            } else {
                channelManager.stopAll()
            }
        }
    }

    /**
     * The dialog's use is reported first; landscape and portrait each have their own dialog, and
     * both report the choice through voiceChangeCallback.
     */
    private fun showVoiceChangeDialog() {
        val channel = channelManager.getChannelOfWindow()
        DeviceVoiceChangeData().reportVoiceChangeData(channel)
        if (orientationHelper().isLandscape()) {
            voiceChangeHelper.showLandscape(channel, voiceChangeCallback)
            return
        }
        voiceChangeHelper.showPortrait(channel, voiceChangeCallback)
    }

    /**
     * Reached from handlePlayError for the sleep codes; it tells the user that an active talk and
     * an active recording end.
     */
    private fun showSleepTips(winID: Int) {
        channelManager.getChannelOfWindow()?.getClarityInfo()?.getDefaultClarity()
        if (channelManager.isTalking(winID)) {
            getFragment().activity?.let {
                ToastExt.toast(it, R.string.play_module_talk_close_with_sleep)
            }
        }
        if (livePlayer.getDataSource().isRecording()) {
            getFragment().activity?.let {
                ToastExt.toast(it, R.string.play_module_record_close_with_sleep)
            }
        }
    }

    /**
     * Each source whose channel is cached and offers a clarity with the chosen name is updated.
     * Its image size, main-stream flag and stream name are set, the label is shown, and the
     * clarity is saved under the channel key. A toast confirms it when isTips is set. Sources
     * without such a clarity are skipped, and the manager refreshes clarity once after the loop.
     */
    private fun switchClarity(element: StreamClarity, mediaChannel: MediaChannel, isTips: Boolean = true) {
        for (source in livePlayer.getDataSource().getSources()) {
            val liveSource = source as? LCLiveSource ?: continue
            val channel = ChannelCache.getChannel(liveSource.signKey) ?: continue
            val clarity = channel.getMediaConfig().streamClarity.firstOrNull {
                it.name == element.name
            } ?: continue
            playerView?.setClarityName(clarity.name)
            liveSource.imageSize = clarity.imageSize
            liveSource.isMainStream = clarity.isMainStream
            // A null clarity name is stored on the source as "".
            liveSource.streamName = clarity.name ?: ""
            LogHelper.get().d("LCSTDLivePlayFragment onDefinitionCollect-----$clarity")
            MediaSettingCache.save("MEDIA_DEFINATION_G_TWO", channel.getChannelKey(), clarity.toString())
            if (isTips) {
                getFragment()?.activity?.let { activity ->
                    val text = getFragment().resources.getString(
                        R.string.play_switch_resolution_suc,
                        clarity.name ?: ""
                    )
                    ToastExt.toastText(activity, text)
                }
            }
            // Only these two image sizes send a clarity report; any other size sends none.
            when (clarity.imageSize) {
                -2022 -> dataFlowPresenter?.reportClarity(channel, "main", "HD")
                -2021 -> dataFlowPresenter?.reportClarity(channel, "main", "FHD")
            }
        }
        channelManager.refreshClarity()
    }

    /**
     * No popup opens when there is no channel, no media config or an empty clarity list. The loop
     * keeps the last clarity whose size and main-stream flag both match the source; without a
     * match the first entry is preselected.
     */
    private fun onClarityClick(source: LCLiveSource) {
        val channel = channelManager.getChannelOfWindow() ?: return
        val config = channel.getMediaConfig() ?: return
        val streamClarity = config.streamClarity
        if (streamClarity != null && streamClarity.size > 0) {
            var matched: StreamClarity? = null
            for (clarity in streamClarity) {
                if (clarity.imageSize == source.imageSize && clarity.isMainStream == source.isMainStream) {
                    matched = clarity
                }
            }
            showClarityPopup(streamClarity, matched ?: streamClarity[0],
                ClarityPopupWindow.OnClaritySelectedListener { clarity ->
                    applyClarity(clarity, channel)
                })
        }
    }

    /**
     * Always switches with the confirmation toast.
     */
    private fun applyClarity(element: StreamClarity, mediaChannel: MediaChannel) {
        switchClarity(element, mediaChannel)
    }

    /**
     * Goes through SplitController, so every expand listener runs, even when the value does not
     * change.
     */
    private fun expandWindow(isExpand: Boolean) {
        splitController().setExpanded(isExpand)
    }

    /**
     * Gives every LCLiveSource a new auth password and PSK, built from the current channel's media
     * config and device id. Command 259 is then sent for the current window, even when there is no
     * channel and no source was changed.
     */
    private fun refreshAuth() {
        val channel = channelManager.getChannelOfWindow()
        if (channel != null) {
            for (source in livePlayer.getDataSource().getSources()) {
                (source as? LCLiveSource)?.setAuthPassword(
                    StreamUtils.getAuthPassword(channel.getMediaConfig(), channel.getDeviceId())
                )
                (source as? LCLiveSource)?.setPsk(
                    StreamUtils.buildPsk(
                        channel.getDeviceId(),
                        StreamUtils.getPskKey(channel.getMediaConfig(), channel.getDeviceId()),
                        channel.getMediaConfig().streamEncryModel
                    )
                )
            }
        }
        channelManager.sendCommand(259, livePlayer.getWindowController().getCurrentWinId(), false)
    }

    /**
     * The open flag of the current channel decides the direction: open becomes closed and closed
     * becomes open. This method writes the current channel's flag and the sub-channel flags, each
     * set to the new state.
     */
    private fun toggleSound() {
        // The switch is read before anything changes, then the manager's sound is flipped, and the
        // new value is stored for the channel and for each sub-channel. With no channel the store
        // is skipped for all of them, and sound is still opened or closed.
        val manager = channelManager
        val channel = manager.getChannelOfWindow()
        val key = if (channel != null) getSoundKey(channel.getDeviceId(), channel.getChannelId().toString()) else ""
        val isOpen = SpUtils.getInstance(ResUtils.getContext()).getBoolean(key, false)
        if (isOpen) {
            manager.closeSound()
        } else {
            manager.openSound()
        }
        if (channel != null) SpUtils.getInstance(ResUtils.getContext()).putBoolean(key, !isOpen)
        channel?.getSubChannels()?.forEach { subChannel ->
            val subKey = getSoundKey(subChannel.getDeviceId(), subChannel.getChannelId().toString())
            if (isOpen) {
                SpUtils.getInstance(ResUtils.getContext()).putBoolean(subKey, false)
            } else {
                SpUtils.getInstance(ResUtils.getContext()).putBoolean(subKey, true)
            }
        }
    }

    /**
     * Asks for RECORD_AUDIO; toggleTalk runs from the requester's callback.
     */
    private fun requestTalkPermission() {
        PermissionHelper.request(getFragment(), arrayOf("android.permission.RECORD_AUDIO")) {
            toggleTalk()
        }
    }

    /**
     * In portrait, the first use shows the talk guide and returns without starting talk. While
     * talking, talk is stopped and released. The camera-closed overlay returns when the camera
     * config is closed and the user did not close it. Otherwise the screen is kept on, the data
     * source restarts, the voice type is chosen, the SDK's speech change is set and talk starts.
     */
    private fun toggleTalk() {
        if (shouldShowTalkGuide()) {
            showTalkGuide()
            return
        }
        val winId = livePlayer.getWindowController().getCurrentWinId()
        val channel = channelManager.getChannelOfWindow()
        if (channelManager.isTalking(winId)) {
            channelManager.stopTalk(winId)
            channelManager.releaseTalk(winId)
            if (channel != null) {
                val cameraConfig = channel.getCameraConfig()
                if (cameraConfig != null && cameraConfig.isClosed()
                    && !channelManager.windowStates().isCameraClosedByUser(winId, channel.getChannelKey())
                ) {
                    playerView?.showCameraClosed(true)
                }
            }
            ToastUtils.showWithIcon(
                getFragment().resources.getString(R.string.play_module_video_close_talk),
                R.drawable.video_fullscreenbtn_intercom_n
            )
            if (voiceChangeHelper.isVoiceChanged(channel)) {
                playerView?.setTalking(false)
            }
        } else {
            activity?.let { ScreenUtils.keepScreenOn(it) }
            livePlayer.getDataSource().restart()
            // Without a product id the stored voice type is used: values above 2 become 2, then 1
            // maps to helper type 1, 2 to 3 and anything else to 0. A stored 4 ends as helper type
            // 3. With a product id the helper restores the type from the channel.
            if (TextUtils.isEmpty(channel?.getProductId())) {
                var voiceType = 0
                if (VoiceTypeStore.hasVoiceType(
                        did = channel?.getDeviceId(),
                        cid = channel?.getChannelId().toString()
                    )
                ) {
                    voiceType = VoiceTypeStore.getVoiceType(
                        did = channel?.getDeviceId(),
                        cid = channel?.getChannelId().toString()
                    )
                    if (voiceType > 2) {
                        voiceType = 2
                    }
                }
                when (voiceType) {
                    1 -> voiceChangeHelper.setVoiceType(1)
                    2 -> voiceChangeHelper.setVoiceType(3)
                    else -> voiceChangeHelper.setVoiceType(0)
                }
            } else {
                voiceChangeHelper.restoreVoiceType(channel)
            }
            LCSDK_Talk.setSpeechChange(true, voiceChangeHelper.getVoiceType(), 0f)
            channelManager.startTalk(winId)
        }
    }

    /**
     * Reports the click, then goes through the permission request, which leads to toggleTalk.
     */
    private fun onTalkClick() {
        eventReporter.report(PlayEventReporter.clickEvent())
        requestTalkPermission()
    }

    /**
     * Reached from the post in afterViewBind and from the player's window-change event;
     * picture-in-picture expands the split and leaves it collapsed otherwise.
     */
    private fun onWindowSelected(winId: Int, isPip: Boolean) {
        currentWinId = winId
        expandWindow(isPip)
        playerView?.setPipMode(isPip)
    }

    /**
     * The mode is stored per user id and device id; its ordinal preselects the item, or 0 when
     * nothing is stored. The items are listed as original then covered.
     */
    private fun showWindowRatioDialog() {
        val userId = UserProvider.get().getUserId().toString()
        val channel = channelManager.getChannelOfWindow()
        val mode = WindowRadioCache.get(userId, channel?.getDeviceId() ?: "").loadMode()
        val selectedIndex = mode?.ordinal ?: 0
        getFragment().activity?.let { activity ->
            activity.showBottomListSelectorDialog {
                setCancelable(true)
                setItems(
                    listOf(
                        activity.getString(R.string.live_view_ratio_switch_original),
                        activity.getString(R.string.live_view_ratio_switch_covered)
                    )
                )
                setSelectedIndex(selectedIndex)
                setOnItemSelected { index -> onRatioSelected(selectedIndex, index) }
                setCancelButton(DialogButton(activity.getString(R.string.common_cancel)) { dialog: BaseDialogFragment ->
                    dialog.dismiss()
                })
            }
        }
    }

    /**
     * Nothing happens when the same index is picked again. An index equal to RADIO_ORIGIN's
     * ordinal reports surface mode 0 and keeps the original mode; any other index reports 1 and
     * switches to RADIO_FULL. The mode is then saved and applied through the multi-lens or the
     * single-window path.
     */
    private fun onRatioSelected(currentIndex: Int, selectedIndex: Int) {
        if (currentIndex != selectedIndex) {
            var mode = OnWindowRadioItemListener.WindowRadioTMode.RADIO_ORIGIN
            if (selectedIndex == mode.ordinal) {
                AndroidSurfaceModeData()
                    .setDid(channelManager.getChannelOfWindow()?.getDeviceId() ?: "")
                    .setPid(channelManager.getChannelOfWindow()?.getProductId() ?: "")
                    .setSuraceMode(0)
                    .report()
            } else {
                AndroidSurfaceModeData()
                    .setDid(channelManager.getChannelOfWindow()?.getDeviceId() ?: "")
                    .setPid(channelManager.getChannelOfWindow()?.getProductId() ?: "")
                    .setSuraceMode(1)
                    .report()
                mode = OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL
            }
            WindowRadioCache.get(
                UserProvider.get().getUserId().toString(),
                channelManager.getChannelOfWindow()?.getDeviceId() ?: ""
            ).saveMode(mode)
            if (channelManager.getChannelOfWindow()?.isMultiLens() == true) {
                applyMultiLensRatio(mode)
            } else {
                applyWindowRatio(mode)
            }
        }
    }

    /**
     * When the stream ability has a config for the image size, the switching flag is flipped and
     * the stream is switched. The first switch argument is true in landscape and the expanded
     * state in portrait; the second is true in portrait. Success notifies play start, and failure
     * flips the flag back, so false becomes true and returns to false. Without a config the source
     * simply plays.
     */
    @SuppressLint("WrongConstant")
    private fun collectClarity(mediaChannel: MediaChannel, imageSize: Int?) {
        if (mediaChannel.getStreamAbility().getStreamConfig(imageSize) != null) {
            livePlayer.getWindowController().setSwitching(
                livePlayer.getWindowController().getCurrentWinId(),
                !livePlayer.getWindowController().isSwitching()
            )
            livePlayer.getDataSource().switchStream(
                if (orientationHelper().isLandscape()) true else splitController().isExpanded(),
                !orientationHelper().isLandscape(),
                imageSize,
                object : StreamSwitcher.Callback {
                    override fun onStart() {}

                    override fun onSuccess() {
                        playStateObservable?.onPlayStart(livePlayer.getWindowController().getCurrentWinId())
                    }

                    override fun onFailure() {
                        livePlayer.getWindowController().setSwitching(
                            livePlayer.getWindowController().getCurrentWinId(),
                            !livePlayer.getWindowController().isSwitching()
                        )
                    }
                })
            return
        }
        livePlayer.getDataSource().play()
    }

    /**
     * Formats the current time as yyyy-MM-dd with the default locale and time zone;
     * shouldShowPopUp compares these strings directly.
     */
    private fun today(): String {
        val date = Date(System.currentTimeMillis())
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    // Stops playback and talk if the app stays in background for 10 seconds
    private fun startBackgroundTimer() {
        // Sound is closed at once, and the ten-second countdown does its work only at the end. If
        // the app is still in the background then, playback pauses, a talk on the current window
        // stops, and needResume makes the next onResume refresh the stream.
        soundWasOn = channelManager.windowStates().isSoundOn(livePlayer.getWindowController().getCurrentWinId())
        channelManager.closeSound()
        offlineTimer = object : CountDownTimer(10000L, 10000L) {
            override fun onFinish() {
                channelManager.pausePlay()
                if (channelManager.isTalking(livePlayer.getWindowController().getCurrentWinId())) {
                    channelManager.stopTalk(livePlayer.getWindowController().getCurrentWinId())
                }
                needResume = true
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.also { it.start() }
    }

    /**
     * A valid rules config always means no dialog. Otherwise a missing channel or an offline
     * channel means the dialog shows, and an online channel means it does not.
     */
    private fun shouldShowOfflineDialog(channel: MediaChannel?): Boolean {
        if (channel != null) {
            val config = channel.getRulesConfig()
            if (config != null && config.isValid()) {
                return false
            }
        }
        return channel == null || !channel.isOnline()
    }

    private fun refreshExtraViews() {}

    /**
     * Needs the view holder and its talk button. The flag is stored before the guide shows, so it
     * is not shown again even if this display is interrupted. The talk button is highlighted with
     * 25 dp padding; closing an image component or confirming a common component calls guide?.d().
     */
    private fun showTalkGuide() {
        val holder = playerView ?: return
        val talkButton = holder.talkButton() ?: return
        SpUtils.getInstance().putBoolean("live_talk_guide", true)
        channelManager.getChannelOfWindow()
        val activity = ActivityStack.last()
        showGuideViewList(activity) {
            setHighlightPadding(DisplayUtils.dpToPx(25f))
            setGuideItems(
                listOf(
                    GuideItem(
                        talkButton,
                        CommonViewComponent(
                            talkButton,
                            ResUtils.getString(R.string.device_voice_prompt),
                            ResUtils.getString(R.string.common_i_know)
                        )
                    )
                )
            )
            setOnComponentReady { component, guide ->
                if (component is ImageGuideComponent) {
                    component.setOnClose { guide?.d() }
                } else {
                    (component as CommonViewComponent).setOnConfirmListener { guide?.d() }
                }
            }
        }
    }

    /**
     * The current channel's aspect ratio, or 0.5625 when there is no channel or ratio.
     */
    override fun getPlayRatio(): Double {
        val channel = channelManager.getChannelOfWindow()
        return NullSafety.orDouble(channel?.getAspectRatio(), 0.5625)
    }

    /**
     * Two play areas for a multi-lens lock, one otherwise.
     */
    override fun getPlayCount(): Int = if (isVideoLandscape()) 2 else 1

    /** The lock page has no panel between the status bar and its title. */
    override fun getStatusBarHeight(): Int = 0

    /** A multi-lens lock stacks its two pictures. */
    override fun isVideoLandscape(): Boolean = channelManager.getChannelOfWindow()?.isMultiLens() == true

    /** In portrait the lock's picture fills the page below the title (see applyConfiguration). */
    override fun isFullScreenMode(): Boolean = true

    override fun onZoomFocusChanged(zoomFocus: Float, did: String, cid: Int, pid: String) {}

    /**
     * Falls back to 1 when there is no channel or clarity info.
     */
    fun getDefaultClarity(): Int {
        return channelManager.getChannelOfWindow()?.getClarityInfo()?.getDefaultClarity() ?: 1
    }

    override fun onDisplayOrderChanged(did: String, pid: String, displayOrders: List<HashMap<String, Int>>) {}

    /**
     * The order is fixed. The stream is prepared, which starts a switch or plays. TLS and noise
     * level are then set on the source, the window's views refreshed, the data flow queried, and
     * last the sleeping and camera flags stored and command 259 sent.
     */
    fun startPlay(winId: Int) {
        prepareStream(winId)
        prepareSourceSecurity(winId)
        prepareWindowUi(winId)
        queryDataFlow(winId)
        prepareWindowState(winId)
    }

    /**
     * The ratio button is enabled only when the tools are enabled and the argument channel
     * supports window ratio.
     */
    fun updateToolsState(isEnable: Boolean, winID: Int, isNeedRatioLight: Boolean = false) {
        playerView?.setToolsEnabled(isEnable, isNeedRatioLight)
        val supportRatio = MediaPlayFuncSupportUtils.isSupportWindowRadio(mediaChannel)
        playerView?.setRatioEnabled(isEnable && supportRatio)
    }

    override fun onSoundChanged(did: String, cid: Int, pid: String, status: Boolean) {}

    fun getInitialWindowIndex(): Int {
        return 0
    }

    /**
     * The ratio of window 1's channel, or 0.5625.
     */
    override fun getSecondaryRatio(): Double {
        val channel = channelManager.getChannel(1)
        return NullSafety.orDouble(channel?.getAspectRatio(), 0.5625)
    }

    /**
     * Only the device id is compared here; channel and product ids are not checked.
     */
    override fun onSettingStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        val channel = channelManager.getChannelOfWindow()
        if (did == channel?.getDeviceId()) {
            playerView?.setSettingEnabled(status)
        }
    }

    override fun getLayoutProvider(): PlayViewFactory {
        return viewProvider
    }

    /**
     * Read with the same user and device key that the ratio dialog writes.
     */
    override fun getWindowRadioMode(): OnWindowRadioItemListener.WindowRadioTMode {
        return WindowRadioCache.get(
            UserProvider.get().getUserId().toString(),
            channelManager.getChannelOfWindow()?.getDeviceId() ?: ""
        ).loadMode()
    }

    /**
     * Stores the channel's sleeping and camera-closed flags for the window, then hands all sources
     * to the manager. Only for the current window is talking cleared and command 259 sent. It
     * returns early when the window has no channel.
     */
    fun prepareWindowState(winId: Int) {
        livePlayer.getDataSource().getSource(winId)
        val channel = channelManager.getChannel(winId) ?: return
        MediaPlayFuncSupportUtils.isSupport(channel, RulesConfig.Function.configure)
        val cameraClosed = channel.isCameraClosed()
        val sleeping = channel.isSleeping()
        channelManager.windowStates().setSleeping(winId, sleeping)
        channelManager.windowStates().setCameraClosed(winId, cameraClosed)
        channelManager.updateSources(livePlayer.getDataSource().getSources())
        if (winId == livePlayer.getWindowController().getCurrentWinId()) {
            channelManager.windowStates().setTalking(winId, false)
            channelManager.sendCommand(259, winId, false)
        }
    }

    /**
     * True when the channel's clarity info says HD or when the playing source's size is HD.
     */
    fun isHdStream(): Boolean {
        var result: Boolean? = null
        val channel = channelManager.getChannelOfWindow()
        if (channel != null) {
            val info = channel.getClarityInfo()
            if (info != null) {
                result = info.isHd()
            }
        }
        return NullSafety.orBoolean(result, false) || isPlayingHd()
    }

    /**
     * TLS is set only on an LCLiveSource. A shared channel takes it from the device status media
     * config and keeps false when that is missing; an owned channel takes it from its own media
     * config. The noise level is set on any source, using the ids of the channel from the
     * arguments.
     */
    fun prepareSourceSecurity(winId: Int) {
        val source = livePlayer.getDataSource().getSource(winId) ?: return
        val channel = channelManager.getChannelOfWindow() ?: return
        var tls = false
        val liveSource = source as? LCLiveSource
        if (liveSource != null) {
            if (ChannelUtils.isSharedChannel(channel)) {
                val config = channel.getDeviceStatus()?.mediaConfig
                if (config != null) {
                    tls = config.tls
                }
            } else {
                tls = channel.getMediaConfig().tls
            }
            liveSource.setTls(tls)
        }
        source.setNoiseLevel(
            NoiseLevelProvider.getNoiseLevelGetter().invoke(
                mediaChannel?.getDeviceId() ?: "",
                mediaChannel?.getChannelId().toString()
            ).toInt()
        )
    }

    override fun onChannelDisplayOrderChanged(
        did: String,
        cid: Int,
        pid: String,
        displayOrders: List<HashMap<String, Int>>
    ) {
    }

    fun isLockDevice(): Boolean {
        return true
    }

    /**
     * Only a channel with network type 2 whose SIM type is 2 or that is sleeping is queried. The
     * popup is hidden first. A success stores the status and recharge address, then shows the
     * popup when there is a current channel, the status is not empty and it was not dismissed
     * today.
     */
    fun queryDataFlow(winId: Int) {
        val channel = channelManager.getChannel(winId) ?: return
        if (channel.getNetworkType() == 2) {
            if (channel.getSimType() == 2 || channel.isSleeping()) {
                playerView?.showDataFlowPop(false)
                dataFlowState = 0
                dataFlowPresenter?.queryDataFlow(channel, object : HttpCallback<IOTLiveDataFlowResponse>() {
                    override fun onException(t: Throwable?) {
                        super.onException(t)
                    }

                    override fun onFailure(result: HttpResult<*>?): Boolean {
                        return super.onFailure(result)
                    }

                    override fun onSuccess(result: HttpResult<IOTLiveDataFlowResponse>?) {
                        super.onSuccess(result)
                        // A response without data ends here and keeps the status and address from
                        // before.
                        val response = result?.data() ?: return
                        status = response.status ?: ""
                        rechargeUrl = response.rechargeUrl ?: ""
                        val current = channelManager.getChannelOfWindow()
                        if (current != null && status.length > 0
                            && shouldShowPopUp(current.getDeviceId(), current.getProductId(), status)
                        ) {
                            showDataFlowPopUp()
                        }
                    }
                })
            }
        }
    }

    /**
     * True only when the configure function is supported, the config state is 1 and the channel is
     * not sleeping.
     */
    fun isSettingEnabled(mediaChannel: MediaChannel?): Boolean {
        if (MediaPlayFuncSupportUtils.isSupport(mediaChannel, RulesConfig.Function.configure) && mediaChannel != null) {
            val state = mediaChannel.getConfigState()
            if (state != null && state == 1 && !mediaChannel.isSleeping()) {
                return true
            }
        }
        return false
    }

    override fun onNightVisionChanged(did: String, cid: Int, pid: String, status: Boolean) {}

    /**
     * Uses the channel from the arguments for the sleeping and camera flags. The title, offline
     * dialog, sound button, clarity label and sound state are refreshed only for the current
     * window, and only once the holder has its content view.
     */
    fun prepareWindowUi(winID: Int) {
        val cameraClosed = mediaChannel?.isCameraClosed() ?: false
        val sleeping = mediaChannel?.isSleeping() ?: false
        channelManager.windowStates().setSleeping(winID, sleeping)
        channelManager.windowStates().setCameraClosed(winID, cameraClosed)
        channelManager.updateSources(livePlayer.getDataSource().getSources())
        val holder = playerView
        if (holder != null && holder.contentView() != null && winID == livePlayer.getWindowController().getCurrentWinId()) {
            updateTitle()
            showOfflineDialogIfNeeded()
            hideSoundIfSleeping()
            refreshExtraViews()
            val channel = mediaChannel
            var clarity: StreamClarity? = null
            if (channel != null) {
                clarity = findClarity(livePlayer.getDataSource().getSource(winID) as? LCLiveSource, channel)
            }
            if (clarity != null) {
                playerView?.setClarityName(clarity.name)
            }
            refreshSound(winID)
        }
    }

    /**
     * Without a source, nothing is notified. A missing channel stops after the prepare
     * notification. A source that is not an LCLiveSource passes a null image size.
     */
    fun prepareStream(winId: Int) {
        val source = livePlayer.getDataSource().getSource(winId) ?: return
        playStateObservable?.onPlayPrepare(winId)
        val channel = channelManager.getChannel(winId) ?: return
        collectClarity(channel, (source as? LCLiveSource)?.imageSize)
    }

    /**
     * Clears the last error code and turns the tools off while keeping the ratio light on; the
     * view and observer are only touched while the view and activity exist.
     */
    fun onPlayLoading(winID: Int) {
        lastErrorCode = -1000
        playStatus = "loading"
        if (playerView != null && getFragment().activity != null) {
            updateToolsState(false, winID, true)
            playStateObservable?.onPlayLoading(winID)
        }
    }

    /**
     * The error is skipped only when the window's channel exists, its camera is closed and the
     * code is 3014. Otherwise the ring stops, the error is handled, the talking icon resets and
     * observers are told.
     */
    fun onPlayFailed(winId: Int, code: Int, info: String?) {
        if (playerView != null && getFragment().activity != null) {
            val channel = channelManager.getChannel(winId)
            if (channel == null || !channel.isCameraClosed() || code != 3014) {
                RingServiceProvider.get()?.stopRing()
                handlePlayError(winId, code, info)
                playerView?.setTalking(false)
                playStateObservable?.onPlayFailed(winId, code, info)
            }
        }
    }

    /**
     * Needs the view holder. Recording is cleared and stopped for the window. Tools turn off only
     * when it is the current window. A running talk stops with a toast, and observers then get the
     * stop event.
     */
    fun onPlayStopped(winID: Int) {
        LogHelper.get().d("com.lc.media.components.base.BaseObserver onPlayStopped:$winID")
        if (playerView != null) {
            channelManager.windowStates().setRecording(winID, false)
            channelManager.stopRecord(winID)
            channelManager.getChannel(winID)
            if (winID == livePlayer.getWindowController().getCurrentWinId()) {
                updateToolsState(false, winID)
            }
            if (channelManager.isTalking(winID)) {
                channelManager.stopTalk(winID)
                getFragment().activity?.let {
                    ToastExt.toast(it, R.string.play_module_video_close_talk)
                }
            }
            playStateObservable?.onPlayStopped(winID)
        }
    }

    /**
     * Only the current channel with matching device, channel and product ids is handled. The
     * pushed map is parsed for the playing image size, and a non-null result replaces the stream
     * address, token, type and key.
     */
    override fun onStreamInfoChanged(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
        val channel = channelManager.getChannelOfWindow()
        if (channel != null && channel.getDeviceId() == did && channel.getChannelId() == cid && channel.getProductId() == pid) {
            val source = livePlayer.getDataSource().getCurrentSource() as? LCLiveSource
            val update = channel.getStreamAbility().parseStreamUpdate(source?.imageSize, map)
            if (update != null) {
                livePlayer.getDataSource().updateStream(
                    update.getStreamUrl(),
                    update.getStreamToken(),
                    update.getStreamType(),
                    update.getStreamKey()
                )
            }
        }
    }

    override fun onIndicatorChanged(did: String, cid: Int, pid: String, status: Boolean) {}

    /**
     * The status changes even when no view exists, and a window without a channel returns before
     * any observer is told. The ring stops, pending sound is opened, the tools are enabled, sound
     * and settings state are applied, then observers and analytics are notified.
     */
    fun onPlayBegin(winID: Int) {
        playStatus = "playbegin"
        if (playerView != null && getFragment().activity != null) {
            val channel = channelManager.getChannel(winID) ?: return
            refreshTools(winID)
            RingServiceProvider.get()?.stopRing()
            if (pendingTalkReset) {
                channelManager.openSound()
                pendingTalkReset = false
            }
            updateToolsState(true, winID)
            applySoundState(winID)
            playerView?.setSettingEnabled(isSettingEnabled(channel))
            val current = channelManager.getChannel(winID)
            // The double-window guide is shown at most once per stored state, and only on a
            // single-lens channel, because the flag is cleared right after.
            if (current != null && !current.isMultiLens()) {
                playerView?.showDoubleGuide(DoubleGuideState.shouldShowGuide())
                DoubleGuideState.setShowGuide(false)
            }
            playStateObservable?.onPlayBegin(winID)
            PlayReporter.track(channel, "REALTIME_PREVIEW", "REALTIME_PREVIEW")
        }
    }

    /**
     * Tools are refreshed in portrait only; landscape has its own tools view.
     */
    fun refreshTools(winId: Int) {
        if (!orientationHelper().isLandscape()) {
            playerView?.updateTools()
        }
    }

    /**
     * Every talk-duration report updates the same timer, whichever window sent it.
     */
    fun onTalkDuration(winID: Int, len: Int) {
        busPublisher.update(len)
    }

    /**
     * Sources are found by their sign key. A shared channel matches on the device status's product
     * and device ids, without the channel id, and its status config's TLS is updated too. An owned
     * channel must match product, device and channel ids.
     */
    override fun onTlsChanged(did: String, cid: Int, pid: String, status: Boolean) {
        for (source in livePlayer.getDataSource().getSources()) {
            val channel = ChannelCache.getChannel(NullSafety.orEmpty(source?.signKey)) ?: continue
            if (ChannelUtils.isSharedChannel(channel)) {
                if (channel.getDeviceStatus()?.productId == pid) {
                    if (channel.getDeviceStatus()?.deviceId == did) {
                        val config = channel.getDeviceStatus()?.mediaConfig
                        if (config != null) {
                            config.tls = status
                        }
                        (source as LCLiveSource).setTls(status)
                    }
                }
                continue
            }
            if (channel.getProductId() == pid && channel.getDeviceId() == did && channel.getChannelId() == cid) {
                channel.getMediaConfig().tls = status
                (source as LCLiveSource).setTls(status)
            }
        }
    }

    /**
     * Acts only while the activity is alive, and only in portrait (Configuration orientation 1).
     * It shows the title and tools, hides the landscape views, applies the saved ratio and sizes
     * the play container to full width. The height is the display height minus 44 dp: if 44 dp is
     * 132 px, a 2400 px display gives 2268.
     */
    fun applyConfiguration(newConfig: Configuration) {
        if (activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
            playWindowLayout().layoutParams
            val layoutParams = playContainer().layoutParams
            titleContainer().layoutParams
            if (newConfig.orientation == 1) {
                playContainer().setBackgroundColor(ResUtils.getColor(R.color.c72))
                landscapeToolsView().reset()
                DisplayUtils.quitFullScreen(activity)
                ViewVisibility.visible(titleContainer())
                ViewVisibility.visible(toolsContainer())
                ViewVisibility.gone(landscapeToolsView())
                ViewVisibility.gone(landscapeTitleView())
                val mode = WindowRadioCache.get(
                    UserProvider.get().getUserId().toString(),
                    channelManager.getChannelOfWindow()?.getDeviceId() ?: ""
                ).loadMode()
                if (channelManager.getChannelOfWindow()?.isMultiLens() == true) {
                    applyMultiLensRatio(mode)
                } else {
                    applyWindowRatio(mode)
                }
                layoutParams.height = requireContext().resources.displayMetrics.heightPixels -
                    DisplayUtils.dp2px(44f)
                layoutParams.width = -1
                playContainer().layoutParams = layoutParams
            }
        }
    }

    /**
     * Only the current channel with matching device, channel and product ids is handled. With
     * state true and a stream config for the playing size, the switching flag is flipped, an
     * expanded split is told it left full screen and the stream is switched. Success reports play
     * start, and failure flips the flag back. Otherwise, a collapsed split is told it is full
     * screen and the source plays.
     */
    override fun onPasswordChanged(did: String, cid: Int, pid: String, state: Boolean) {
        val channel = channelManager.getChannelOfWindow()
        if (channel != null && channel.getDeviceId() == did && channel.getChannelId() == cid && channel.getProductId() == pid) {
            if (state) {
                val source = livePlayer.getDataSource().getCurrentSource() as? LCLiveSource
                val imageSize: Int? = source?.imageSize
                if (channel.getStreamAbility().getStreamConfig(imageSize) != null) {
                    livePlayer.getWindowController().setSwitching(
                        livePlayer.getWindowController().getCurrentWinId(),
                        !livePlayer.getWindowController().isSwitching()
                    )
                    if (splitController().isExpanded()) {
                        playStateObservable?.onFullScreenChanged(false, channel.getChannelKey())
                    }
                    livePlayer.getDataSource().switchStream(
                        if (!orientationHelper().isLandscape()) splitController().isExpanded() else true,
                        false,
                        imageSize,
                        object : StreamSwitcher.Callback {
                            override fun onStart() {}

                            override fun onSuccess() {
                                playStateObservable?.onPlayStart(livePlayer.getWindowController().getCurrentWinId())
                            }

                            override fun onFailure() {
                                livePlayer.getWindowController().setSwitching(
                                    livePlayer.getWindowController().getCurrentWinId(),
                                    !livePlayer.getWindowController().isSwitching()
                                )
                            }
                        })
                    return
                }
                if (!splitController().isExpanded()) {
                    playStateObservable?.onFullScreenChanged(true, channel.getChannelKey())
                }
                livePlayer.getDataSource().play()
                return
            }
            if (!splitController().isExpanded()) {
                playStateObservable?.onFullScreenChanged(true, channel.getChannelKey())
            }
            livePlayer.getDataSource().play()
        }
    }

    /**
     * Tools are enabled only while the manager's state is "PLAYING"; the ratio light stays on for
     * "LOADING" or "PLAYING".
     */
    fun onPlayStart(winId: Int) {
        playStateObservable?.onPlayStart(winId)
        updateToolsState(
            channelManager.getPlayState(winId) == "PLAYING",
            winId,
            channelManager.getPlayState(winId) == "LOADING" || channelManager.getPlayState(winId) == "PLAYING"
        )
        refreshTools(winId)
    }

    /**
     * Follows the same steps as onPasswordChanged for a matching current channel, from the encrypt
     * push.
     */
    override fun onEncryptChanged(did: String, cid: Int, pid: String, state: Boolean) {
        val channel = channelManager.getChannelOfWindow()
        if (channel != null && channel.getDeviceId() == did && channel.getChannelId() == cid && channel.getProductId() == pid) {
            if (state) {
                val source = livePlayer.getDataSource().getCurrentSource() as? LCLiveSource
                val imageSize: Int? = source?.imageSize
                if (channel.getStreamAbility().getStreamConfig(imageSize) != null) {
                    livePlayer.getWindowController().setSwitching(
                        livePlayer.getWindowController().getCurrentWinId(),
                        !livePlayer.getWindowController().isSwitching()
                    )
                    if (splitController().isExpanded()) {
                        playStateObservable?.onFullScreenChanged(false, channel.getChannelKey())
                    }
                    livePlayer.getDataSource().switchStream(
                        if (!orientationHelper().isLandscape()) splitController().isExpanded() else true,
                        false,
                        imageSize,
                        object : StreamSwitcher.Callback {
                            override fun onStart() {}

                            override fun onSuccess() {
                                playStateObservable?.onPlayStart(livePlayer.getWindowController().getCurrentWinId())
                            }

                            override fun onFailure() {
                                livePlayer.getWindowController().setSwitching(
                                    livePlayer.getWindowController().getCurrentWinId(),
                                    !livePlayer.getWindowController().isSwitching()
                                )
                            }
                        })
                    return
                }
                if (!splitController().isExpanded()) {
                    playStateObservable?.onFullScreenChanged(true, channel.getChannelKey())
                }
                livePlayer.getDataSource().play()
                return
            }
            if (!splitController().isExpanded()) {
                playStateObservable?.onFullScreenChanged(true, channel.getChannelKey())
            }
            livePlayer.getDataSource().play()
        }
    }

    /**
     * Any error turns the tools off and stops recording on the window. Two codes show the sleep
     * tips, one shows a wake-up failure toast and one sends the sleep callback to the window.
     * Other codes do nothing more.
     */
    fun handlePlayError(winId: Int, code: Int, info: String?) {
        updateToolsState(false, winId)
        channelManager.stopRecord(winId)
        when (code) {
            1014, 3026 -> showSleepTips(winId)
            11004 -> {
                getFragment().activity?.let {
                    ToastExt.toast(it, R.string.common_wakeup_failed)
                }
            }

            11011 -> livePlayer.getWindowController().notifyCallback(R.id.sleep_callback)
        }
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    /**
     * Runs the base handling first, then acts on the view id; a null view or an unknown id matches
     * no branch.
     */
    @RequiresApi(26)
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            // needResume is set before leaving, so the onPause that follows pauses playback.
            R.id.iv_live_back -> {
                needResume = true
                activity?.onBackPressed()
            }

            // With a channel, play is switched through the helper and the page returns to window
            // 0, collapsed and out of picture-in-picture. The expand button then shows the
            // opposite of the split state, and the saved ratio is applied again.
            R.id.iv_spread -> {
                val channel = channelManager.getChannelOfWindow()
                if (channel != null) {
                    talkController.switchPlay(channel.getDeviceId(), channel.getChannelId(), channel.getProductId(), false)
                    playerView?.setPipMode(false)
                    currentWinId = 0
                    expandWindow(false)
                }
                playerView?.setExpandButton(!splitController().isExpanded())
                playerView?.updateTools()
                val mode = WindowRadioCache.get(
                    UserProvider.get().getUserId().toString(),
                    channelManager.getChannelOfWindow()?.getDeviceId() ?: ""
                ).loadMode()
                if (channelManager.getChannelOfWindow()?.isMultiLens() == true) {
                    applyMultiLensRatio(mode)
                } else {
                    applyWindowRatio(mode)
                }
            }

            R.id.iv_ptz -> {
                // Runs only when collapsed, and it still notifies every expand listener with
                // false.
                if (!splitController().isExpanded()) {
                    expandWindow(false)
                }
            }

            R.id.ll_ptz_reset -> {
                channelManager.getChannelOfWindow()
            }

            R.id.iv_live_setting -> {
                // needResume makes the return from settings refresh the stream address and
                // credentials.
                needResume = true
                val channel = channelManager.getChannelOfWindow()
                if (channel != null) {
                    DeviceSettingRouter.get().openSetting(
                        channel.getDeviceId(),
                        channel.getChannelId().toString(),
                        channel.getProductId(),
                        channel.getDeviceAbility(),
                        channel.getProductId()
                    )
                }
            }

            R.id.iv_screenshot -> {
                eventReporter.report(PlayEventReporter.clickEvent())
                channelManager.capture()
            }

            R.id.iv_record -> {
                eventReporter.report(PlayEventReporter.clickEvent())
                recordFiles = channelManager.toggleRecord()
            }

            // While a call of type 6 is active, a notice replaces talk; otherwise the talk flow
            // starts.
            R.id.iv_mic, R.id.iv_talk, R.id.iv_talking, R.id.iv_talking_land, R.id.iv_talk_land -> {
                if (NullSafety.isTrue(UserProvider.get().isCalling(6))) {
                    getFragment().activity?.showMiddleCommonDialog {
                        setTitle(ResUtils.getString(R.string.common_notice))
                        setMessage(ResUtils.getString(R.string.play_camera_calling_not_support_intercom_tips))
                        setButtons(listOf(CommonDialogBtnInfo.create(ResUtils.getString(R.string.common_i_know), null)))
                    }
                } else {
                    onTalkClick()
                }
            }

            R.id.tv_ratio -> {
                val source = livePlayer.getDataSource().getCurrentSource() as? LCLiveSource
                if (source != null) {
                    onClarityClick(source)
                }
            }

            R.id.iv_sound -> toggleSound()

            R.id.iv_vc_talk, R.id.iv_vc_talk_land -> showVoiceChangeDialog()

            // State 1 opens the recharge address and state 2 restarts the data source; state 0
            // does nothing.
            R.id.pop_comment_part2 -> {
                if (dataFlowState == 2) {
                    livePlayer.getDataSource().restart()
                } else if (dataFlowState == 1) {
                    RechargeRouter.open(rechargeUrl, getFragment().activity)
                }
            }

            // Only a popup shown with tips (state 1) stores today's date under the status key;
            // every cancel hides the popup and resets the state.
            R.id.pop_cancel -> {
                if (dataFlowState == 1) {
                    val channel = channelManager.getChannelOfWindow()
                    if (channel != null) {
                        SpUtils.getInstance(ResUtils.getContext()).putString(
                            buildPopKey("DATA_FLOW_POP_DO_NOT_SHOW$status", channel.getDeviceId(), channel.getProductId()),
                            today()
                        )
                    }
                }
                playerView?.showDataFlowPop(false)
                dataFlowState = 0
            }

            R.id.tv_recording -> channelManager.stopRecord(livePlayer.getWindowController().getCurrentWinId())

            R.id.double_guide_confirm -> {
                playerView?.showDoubleGuide(false)
                DoubleGuideState.setShowGuide(false)
            }

            R.id.iv_window_radio -> showWindowRatioDialog()
        }
    }

    /**
     * Forwards the change to the manager and the view, and closes the voice dialog. Landscape
     * (orientation 2) shows the landscape tools; any other orientation hides the sound button and
     * lays out the tools again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        channelManager.onConfigurationChanged(newConfig)
        playerView?.onConfigurationChanged(newConfig)
        voiceChangeHelper.dismiss()
        if (newConfig.orientation == 2) {
            playerView?.showLandscapeTools()
        } else {
            playerView?.mSound?.let { ViewVisibility.gone(it) }
            playerView?.updateTools()
        }
    }

    /**
     * Orientation is locked and tracked, and the foreground listener is added, before the
     * arguments are read. The channel comes from CHANNEL_UUID through ChannelCache and may be null
     * when it is not cached. The network helper is only created when an activity exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orientationHelper().lock()
        orientationHelper().start()
        ForegroundObserver.getInstance().addOnForegroundChangedListener(this)
        val args = arguments
        if (args != null) {
            val uuid = args.getString("CHANNEL_UUID")
            if (uuid != null) {
                LogHelper.get().d("com.lc.media.components.base.BaseObserver onCreate  $uuid")
                channelUuid = uuid
                mediaChannel = ChannelCache.getChannel(uuid)
                openedChannelUuids.add(uuid)
            }
            // Bundle.getLong gives 0 for PLAY_PORT when only STREAM_HANDLER is present.
            if (useStreamHandler && args.containsKey("STREAM_HANDLER")) {
                streamHandler = args.getLong("STREAM_HANDLER")
                playPort = args.getLong("PLAY_PORT")
            }
            if (args.containsKey("NEED_SHOW_OFFLINE_AUTO")) {
                showOfflineAuto = args.getBoolean("NEED_SHOW_OFFLINE_AUTO")
            }
            if (args.containsKey("is_from_home_get_more")) {
                isFromHomeGetMore = args.getBoolean("is_from_home_get_more", false)
                isHomeGetMoreSource = args.getBoolean("is_from_home_get_more", false)
            }
        }
        // The simple class name is the subscription key; onDestroy unsubscribes with the same
        // name.
        DeviceConfigSubscribeManager.getInstance()
            .subscribe(LCLockLivePlayFragment::class.simpleName.toString(), this)
        // The registration check keeps a second register call from throwing when the fragment is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        dataFlowPresenter = LiveDataFlowPresenter()
        activity?.let { activity ->
            netStatusHelper = NetStatusHelper(activity) { isAvailable, networkType ->
                onNetworkChanged(isAvailable, networkType)
            }
        }
    }

    /**
     * Stops all windows and releases the player before the helpers and the manager. It unregisters
     * from EventBus and the config manager, cancels the background timer and removes the
     * foreground listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        dataFlowPresenter?.destroy()
        channelManager.stopAll()
        livePlayer.release()
        liveHelper.release()
        channelManager.talkBus().clear()
        channelManager.release()
        netStatusHelper?.release()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        DeviceConfigSubscribeManager.getInstance()
            .unsubscribe(LCLockLivePlayFragment::class.simpleName ?: "")
        offlineTimer?.cancel()
        ForegroundObserver.getInstance().removeOnForegroundChangedListener(this)
        busPublisher.release()
    }

    /**
     * Runs on the main thread; only the removal of the current device resets play state and
     * finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceRemovedEvent?) {
        if (event != null) {
            if (event.getDeviceId() == channelManager.getChannelOfWindow()?.getDeviceId()) {
                PlayStateUtils.reset()
                getFragment().activity?.finish()
            }
        }
    }

    /**
     * Playback pauses only when needResume was set. The pause is always reported, recording on the
     * current window stops and the voice dialog closes.
     */
    override fun onPause() {
        super.onPause()
        if (needResume) {
            channelManager.pausePlay()
        }
        eventReporter.reportPage(PlayEventReporter.pauseEvent())
        channelManager.stopRecord(livePlayer.getWindowController().getCurrentWinId())
        voiceChangeHelper.dismiss()
    }

    /**
     * When needResume is set, the refresher gets the current channel's V4 stream address and calls
     * refreshAuth; the flag is then cleared.
     */
    override fun onResume() {
        super.onResume()
        if (needResume) {
            liveHelper.refresh(
                { refreshAuth() },
                channelManager.getChannelOfWindow()?.getMediaConfig()?.streamUrlV4
            )
            needResume = false
        }
        eventReporter.reportPage(PlayEventReporter.resumeEvent())
    }

    /**
     * Only when the whole app is in the background: playback pauses, a talk on the current window
     * stops and needResume is set.
     */
    override fun onStop() {
        super.onStop()
        if (AppStatus.isBackground()) {
            channelManager.pausePlay()
            if (channelManager.isTalking(livePlayer.getWindowController().getCurrentWinId())) {
                channelManager.stopTalk(livePlayer.getWindowController().getCurrentWinId())
            }
            needResume = true
        }
    }

    override fun onMotionDetectChanged(did: String, cid: Int, pid: String, status: Boolean) {}

    /**
     * Sources are found by their source key and matched on device and product ids. Each matching
     * source gets the flag, and the data source is updated only when at least one matched.
     */
    override fun onBoundingBoxChanged(did: String, cid: Int, pid: String, state: Boolean) {
        var matched = false
        for (source in livePlayer.getDataSource().getSources()) {
            val channel = ChannelCache.getChannel(NullSafety.orEmpty(source?.sourceKey))
            if (channel != null && channel.getDeviceId() == did && channel.getProductId() == pid) {
                (source as? LCLiveSource)?.setSupportBoundingBox(state)
                matched = true
            }
        }
        if (matched) {
            livePlayer.getDataSource().setBoundingBox(state)
        }
    }

    override fun onFlipChanged(did: String, cid: Int, pid: String, state: Boolean) {}

    /**
     * Pushes for other devices are ignored. The channel's camera state is removed, and talk is
     * prepared on window 0 unless it is talking. Status true stops play, marks the camera closed
     * and the video hidden, and tells the window. Status false updates the camera state and sends
     * command 259 while the activity is alive, then shows video on window 0.
     */
    override fun onCameraStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        val channel = channelManager.getChannelOfWindow()
        if (channel == null || did != channel.getDeviceId()) {
            return
        }
        channelManager.cameraStates().remove(channel.getChannelKey() ?: "")
        if (!channelManager.isTalking(0)) {
            channelManager.prepareTalk(0)
        }
        if (status) {
            livePlayer.stopPlay()
            channelManager.windowStates().setCameraClosed(livePlayer.getWindowController().getCurrentWinId(), true)
            channelManager.windowStates().setVideoVisible(livePlayer.getWindowController().getCurrentWinId(), false)
            livePlayer.getWindowController().notifyCallback(R.id.camera_close_callback)
            onCameraClosed(0)
            return
        }
        val current = channelManager.getChannelOfWindow()
        if (current != null && current.getDeviceId() == did && current.getChannelId() == channel.getChannelId()) {
            channelManager.updateCameraState(livePlayer.getWindowController().getCurrentWinId(), did, channel.getChannelId())
        }
        if (useStreamHandler && ActivityStack.isAlive(getFragment().activity)) {
            channelManager.sendCommand(259, 0, false)
        }
        channelManager.windowStates().setVideoVisible(0, true)
    }

    /**
     * Does nothing when the fragment is not added. Orientation stays locked while the popup is
     * open and is unlocked when it is dismissed.
     */
    fun showClarityPopup(
        resolutionsElements: List<StreamClarity>,
        resolution: StreamClarity,
        listener: ClarityPopupWindow.OnClaritySelectedListener?
    ) {
        if (!getFragment().isAdded) {
            return
        }
        orientationHelper().lock()
        val popup = ClarityPopupWindow(activity, resolutionsElements, resolution, listener)
        popup.show(rootContainer())
        popup.setOnDismissListener {
            orientationHelper().unlock()
        }
    }

    /**
     * The ratio of window 0's channel, or 0.5625.
     */
    override fun getPrimaryRatio(): Double {
        val channel = channelManager.getChannel(0)
        return NullSafety.orDouble(channel?.getAspectRatio(), 0.5625)
    }

    /**
     * Returning within ten seconds cancels the countdown and only reopens sound that was on. After
     * ten seconds the timer has already paused playback and set needResume, so onResume refreshes
     * the stream.
     */
    override fun onForegroundChanged(isAppForeground: Boolean) {
        if (isAppForeground) {
            offlineTimer?.cancel()
            if (soundWasOn) {
                channelManager.resumeSound()
            }
            return
        }
        startBackgroundTimer()
    }

    /**
     * Follows the same steps as onPasswordChanged for a matching current channel, from the
     * stream-mode push.
     */
    override fun onStreamModeChanged(did: String, cid: Int, pid: String, state: Boolean) {
        val channel = channelManager.getChannelOfWindow()
        if (channel != null && channel.getDeviceId() == did && channel.getChannelId() == cid && channel.getProductId() == pid) {
            if (state) {
                val source = livePlayer.getDataSource().getCurrentSource() as? LCLiveSource
                val imageSize: Int? = source?.imageSize
                if (channel.getStreamAbility().getStreamConfig(imageSize) != null) {
                    livePlayer.getWindowController().setSwitching(
                        livePlayer.getWindowController().getCurrentWinId(),
                        !livePlayer.getWindowController().isSwitching()
                    )
                    if (splitController().isExpanded()) {
                        playStateObservable?.onFullScreenChanged(false, channel.getChannelKey())
                    }
                    livePlayer.getDataSource().switchStream(
                        if (!orientationHelper().isLandscape()) splitController().isExpanded() else true,
                        false,
                        imageSize,
                        object : StreamSwitcher.Callback {
                            override fun onStart() {}

                            override fun onSuccess() {
                                playStateObservable?.onPlayStart(livePlayer.getWindowController().getCurrentWinId())
                            }

                            override fun onFailure() {
                                livePlayer.getWindowController().setSwitching(
                                    livePlayer.getWindowController().getCurrentWinId(),
                                    !livePlayer.getWindowController().isSwitching()
                                )
                            }
                        })
                    return
                }
                if (!splitController().isExpanded()) {
                    playStateObservable?.onFullScreenChanged(true, channel.getChannelKey())
                }
                livePlayer.getDataSource().play()
                return
            }
            if (!splitController().isExpanded()) {
                playStateObservable?.onFullScreenChanged(true, channel.getChannelKey())
            }
            livePlayer.getDataSource().play()
        }
    }

    /**
     * Only the primary and header views are built; the overlay, footer and secondary views return
     * null.
     */
    inner class ViewProvider : PlayViewFactory {
        override fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
            // Building the primary view also attaches the player to its play container, creates
            // the observable, sets the window listener and binds the talk timer, so all of these
            // exist only after this call.
            playerView = LockPlayViewHolder(this@LCLockLivePlayFragment, inflater, container)
            playerView?.setToolsVisibleChangeListener(ToolsVisibleListener())
            livePlayer.attachView(playerView!!.playContainer(), R.color.c72)
            playStateObservable = PlayStateObservable { channelManager.getChannelOfWindow() }
            channelManager.setWindowListener(WindowListener())
            playerView?.talkDurationView()?.let { busPublisher.bindView(it) }
            return playerView?.contentView()
        }

        override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
            return null
        }

        override fun createHeaderView(inflater: LayoutInflater, container: ViewGroup?): View? {
            // The header is the title holder in lock style; updateTitle writes into it.
            val holder = TitleViewHolder(this@LCLockLivePlayFragment, inflater, container)
            holder.setLockStyle(true)
            titleHolder = holder
            return titleHolder?.getRootView()
        }

        override fun createFooterView(inflater: LayoutInflater, container: ViewGroup?): View? {
            return null
        }

        override fun createSecondaryView(inflater: LayoutInflater, container: ViewGroup?): View? {
            return null
        }
    }

    /**
     * Both window callbacks do nothing here.
     */
    inner class WindowListener : LivePlayManager.WindowListener {
        override fun onWindowSelected(winID: Int) {}

        override fun onWindowReleased(winID: Int) {}
    }

    inner class ToolsVisibleListener : ToolsVisibleChangeListener {
        /**
         * The ratio button is visible only while the tools are visible and the current window is
         * playing or loading. The manager is told the visibility together with the split state.
         */
        override fun onToolsVisibleChanged(isVisible: Boolean) {
            val winId = livePlayer.getWindowController().getCurrentWinId()
            playerView?.setRatioVisible(
                isVisible && (channelManager.getPlayState(winId) == "PLAYING"
                    || channelManager.getPlayState(winId) == "LOADING")
            )
            channelManager.onToolsVisibleChanged(isVisible)
            channelManager.updateToolsLayout(isVisible, splitController().isExpanded())
        }
    }

    /**
     * Reads the channel through the getter passed in, which is the current window's channel. Four
     * callbacks pass straight to the parent.
     */
    inner class PlayStateObservable(getChannel: () -> MediaChannel?) : PlayObservable(getChannel) {
        private val channelGetter: () -> MediaChannel? = getChannel

        override fun onPlayPrepare(winID: Int) {
            super.onPlayPrepare(winID)
        }

        override fun onPlayLoading(winID: Int) {
            super.onPlayLoading(winID)
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onPlayStart(winID: Int) {
            super.onPlayStart(winID)
        }

        /**
         * Marks the observable changed before notifying; the event carries the window and code,
         * without the info text.
         */
        fun onPlayFailed(winId: Int, code: Int, info: String?) {
            setChanged()
            notifyObservers(PlayFailedEvent(winId, code))
        }

        override fun onPlayStopped(winID: Int) {
            setChanged()
            notifyObservers(PlayStoppedEvent(winID))
        }

        fun onPlayBegin(winID: Int) {
            setChanged()
            notifyObservers(PlayBeginEvent(winID))
        }
    }

    /**
     * Passes the manager no talk callbacks of its own.
     */
    private class TalkStateListener : LivePlayManager.TalkStateListener

    /**
     * Mirrors the manager's play status into the fragment and shows the offline view when the
     * channel goes offline.
     */
    private class ChannelStateListener(
        private val fragment: LCLockLivePlayFragment
    ) : LivePlayManager.ChannelStateListener {
        override fun onPlayStatusChanged(status: String) {
            fragment.playStatus = status
        }

        override fun onChannelOffline() {
            fragment.showOfflineState()
        }
    }

    /**
     * Forwards the player's four state reports to the fragment methods of the same name.
     */
    private class PlayerStateListener(
        private val fragment: LCLockLivePlayFragment
    ) : LCLiveBusPlayer.PlayStateListener {
        override fun onPlayLoading(winId: Int) {
            fragment.onPlayLoading(winId)
        }

        override fun onPlayBegin(winId: Int) {
            fragment.onPlayBegin(winId)
        }

        override fun onPlayFailed(winId: Int, code: Int, info: String?) {
            fragment.onPlayFailed(winId, code, info)
        }

        override fun onPlayStopped(winId: Int) {
            fragment.onPlayStopped(winId)
        }
    }

    /**
     * Forwards play start, window change, talk duration and network status to the fragment.
     */
    private class PlayerEventListener(
        private val player: LCLiveBusPlayer,
        private val fragment: LCLockLivePlayFragment
    ) : LCLiveBusPlayer.PlayEventListener {
        override fun onPlayStart(winId: Int) {
            fragment.onPlayStart(winId)
        }

        override fun onWindowChanged(winId: Int, isPip: Boolean) {
            fragment.onWindowSelected(winId, isPip)
        }

        override fun onTalkDuration(winId: Int, len: Int) {
            fragment.onTalkDuration(winId, len)
        }

        override fun onNetStatusChanged(status: Int) {
            fragment.showNetStatusTips(status)
        }
    }

    // live lock fragment
    private val splitState = SplitController()

    /**
     * The single split state shared by the expand listener, the stream switches and the tools
     * layout.
     */
    fun splitController(): SplitController = splitState

    /** Whether the page's two windows are expanded (side by side), with the listeners of a change. */
    class SplitController {
        /**
         * Starts collapsed.
         */
        private var expanded = false
        /**
         * Listeners are only added, never removed, and each one runs in the order it was added.
         */
        private val listeners = ArrayList<(Boolean) -> Unit>()

        fun isExpanded(): Boolean = expanded

        /**
         * Every listener runs on every call, even when the value is unchanged: setExpanded(false)
         * twice notifies twice.
         */
        fun setExpanded(isExpanded: Boolean) {
            expanded = isExpanded
            listeners.forEach { it(isExpanded) }
        }

        fun addExpandListener(listener: (Boolean) -> Unit) {
            listeners.add(listener)
        }
    }

    /**
     * Reading it builds the voice helper on first use, which needs an attached activity.
     */
    val voiceHelper: VoiceChangeHelper
        get() = voiceChangeHelper

    /** A multi-lens window enters (or leaves) picture in picture, in front. */
    fun setPipStateOf(winId: Int, isPip: Boolean) {
        // The manager's window state is stored before the window controller applies
        // picture-in-picture to the window.
        channelManager.windowStates().setPipMode(winId, isPip)
        livePlayer.getWindowController().setPip(isPip, winId)
    }

    /**
     * Refreshes the window's views through prepareWindowUi.
     */
    fun refreshWinViews(winId: Int) = prepareWindowUi(winId)

    /**
     * A ready window gets the same view refresh.
     */
    fun onWinReady(winId: Int) = refreshWinViews(winId)

    /**
     * Errors take the same path as play failures, including the skip for code 3014 on a closed
     * camera.
     */
    fun onPlayError(winId: Int, code: Int, info: String?) = onPlayFailed(winId, code, info)

    /** A play status change shows the clarity the current window plays. */
    fun checkResolutionFlag(status: Int) {
        // Without the argument channel nothing changes; otherwise the label shows the clarity that
        // matches the playing source, or the default.
        val channel = mediaChannel ?: return
        val source = livePlayer.getDataSource().getCurrentSource() as? LCLiveSource
        findClarity(source, channel)?.let { playerView?.setClarityName(it.name) }
    }

    /** The talk volume of the selected window. */
    fun setVolumeLevel(winId: Int, len: Int) {
        // Only the current window's level reaches the sound view.
        if (winId == livePlayer.getWindowController().getCurrentWinId()) {
            playerView?.setSoundData(len)
        }
    }

    /** The feedback entry opens the device's settings, where a play problem is reported. */
    fun showMediaPopupOf() {
        // Goes through onClick, so needResume is set and the device settings open. When the view
        // is not found, onClick gets null and matches no branch.
        onClick(playerView?.contentView()?.findViewById(R.id.iv_live_setting))
    }
}
