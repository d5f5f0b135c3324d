package com.mm.lc.media.preview.fragment

import android.os.CountDownTimer
import androidx.lifecycle.LifecycleOwner
import bus.LiveBusData
import callback.LivePlayCallback
import channel.MediaChannel
import com.binioter.guideview.d_2
import com.lc.base.view.dialog.MiddleCommonDialog
import com.mm.lc.baseplaymodule.annotation.DefaultFunctionSelectedStatus
import com.mm.lc.baseplaymodule.cache.entity.LCLiveFunctionConfig
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.ChannelHelper
import com.mm.lc.baseplaymodule.helper.PlayHelper
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.report.DeviceVoiceTypeData
import com.mm.lc.baseplaymodule.subscribe.SubscribeListener
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.ui.WindowRadioPopup
import com.mm.lc.baseplaymodule.utils.AbilityUtils
import com.mm.lc.baseplaymodule.utils.ChannelUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LiveFlowPlugin
import com.mm.lc.media.preview.plugin.LiveFunctionsPlugin
import com.mm.lc.media.preview.plugin.LiveMessagePlugin
import com.mm.lc.media.preview.plugin.LiveServicePlugin
import com.mm.lc.media.preview.presenter.LivePresenter
import com.mm.lc.media.preview.ui.ClickIntervalChecker
import com.mm.lc.media.preview.ui.LCCombineSharePopWindow
import com.mm.lc.media.preview.ui.LiveTipPopup
import com.mm.lc.media.preview.view_holder.LiveControlViewHolder
import com.mm.lc.media.preview.view_holder.LivePlayViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import common.GsonUtils
import common.SpUtils
import control.ControlHelper
import dialog.dialogButton
import dialog.showCommonDialog
import event.WindowStopEvent
import ext.orDefault
import ext.showToast
import guide.GuideHint
import guide.LiveGuideComponent
import guide.LiveGuideManager
import guideconfig.guideConfig
import layout.setMargins
import live.LiveStateHolder
import live.LiveStatusNotifier
import live.LiveTracker
import live.PreviewLogger
import live.VoiceChangeHelper
import observer.WindowObservable
import page.PageLifecycleListener
import playevent.PlayErrorEvent
import playevent.PlayLoadingEvent
import playevent.PlaySuccessEvent
import pluginbase.LivePlugin
import res.ResUtils
import rn.RnEventHelper
import screen.dpToPx
import service.ServiceConfig
import voice.VoiceState
import window.PlayWindowManager
import java.util.concurrent.CopyOnWriteArrayList

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), SubscribeListener, PageLifecycleListener,
        LifecycleOwner {

    companion object {
        /**
         * One flag per device and channel, e.g. did "A", cid "1" gives "IS_OPEN_SOUND_A_1".
         */
        fun soundOpenKey(did: String, cid: String): String =
            "IS_OPEN_SOUND_${did}_$cid"

        /**
         * One flag per user, e.g. userid "42" gives "IS_OPEN_SOUND_POP_42".
         */
        fun soundPopKey(userid: String): String =
            "IS_OPEN_SOUND_POP_$userid"
    }

    inner class WindowChangeListener : PlayWindowManager.OnWindowChangeListener {
        override fun onWindowAttached(winID: Int) {
            functionsPlugin().onWindowAttached(winID)
        }

        override fun onWindowDetached(winID: Int) {
            functionsPlugin().onWindowDetached(winID)
        }
    }

    inner class WindowEventObservable(private val getChannel: () -> MediaChannel?) :
        WindowObservable(getChannel) {

        override fun onPlayStarted(winID: Int) {
            super.onPlayStarted(winID)
        }

        override fun onPlayStopped(winID: Int) {
            // Each notify below marks the observable changed before notifying.
            setChanged()
            notifyObservers(WindowStopEvent(winID))
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onPlayFinished(winID: Int) {
            super.onPlayFinished(winID)
        }

        /**
         * info is not forwarded; observers receive only winId and code.
         */
        fun notifyPlayError(winId: Int, code: Int, info: String?) {
            setChanged()
            notifyObservers(PlayErrorEvent(winId, code))
        }

        fun notifyPlayLoading(winID: Int) {
            setChanged()
            notifyObservers(PlayLoadingEvent(winID))
        }

        fun notifyPlaySuccess(winID: Int) {
            setChanged()
            notifyObservers(PlaySuccessEvent(winID))
        }
    }

    private var sharePopWindow: LCCombineSharePopWindow? = null

    private var guideViewFirst: d_2? = null
    private var functionGuideView: d_2? = null
    private var guideView: d_2? = null
    private var guideOverlayList: d_2? = null
    private var hintView: GuideHint? = null
    private var dismissablePopup: LiveTipPopup? = null

    private var windowNotifier: WindowEventObservable? = null
    private var commonDialog: MiddleCommonDialog? = null

    private var mediaHelper:
            PlayHelper? = null
    private var countDownTimer:
            CountDownTimer? = null
    private var dialogHelper:
            PlayHelper? = null
    private var expandedFlag = false

    private var titleHolder: TitleViewHolder? = null

    private var playViewHolder: LivePlayViewHolder? = null
    private var controlViewHolder: LiveControlViewHolder? = null

    private var inPictureInPicture2 = false
    private var windowRadioPopup: WindowRadioPopup? = null
    private var liveBusData: LiveBusData? = null
    private var isFirstLoad = false
    private var pageIndex = 0
    private var startTime = 0L
    private var endTime = 0L
    private var isStopped = false
    private var isLoaded = false
    private var isVisibleToUser = false
    private var isPaused = false
    private var pipController: PiPControler? = null
    private var lastChannel: MediaChannel? = null
    private var presenter: LivePresenter? = null

    // 1 while the data-flow banner is shown, 0 otherwise
    private var flowTipState = 0

    private val channelLazy: LiveStateHolder by lazy { LiveStateHolder() }
    private val dataBuilderLazy by lazy { createDataBuilder(this) }
    private val lazyHolder: LiveGuideManager by lazy { createLiveGuideManager(this) }
    private val viewFactory: LivePlayCallback = PlayCallback()
    private var serviceConfig = ServiceConfig()

    private val channelMap: LinkedHashMap<String, LivePlugin> =
        LinkedHashMap()
    private val statusNotifierCallback = LiveStatusNotifier()
    private var previewPlugin: LiveFunctionsPlugin? = LiveFunctionsPlugin(this, getPlayContext())
    private val leftPanel = ClickIntervalChecker()
    private val rightPanel = ClickIntervalChecker()
    private var liveStatusPlugin: LiveFlowPlugin? = LiveFlowPlugin(
        this, getPlayContext(),
        statusNotifierCallback
    )
    private var overlayPlugin: LiveServicePlugin? = LiveServicePlugin(
        this, getPlayContext(),
        serviceConfig
    )
    private var controlPlugin: LiveMessagePlugin? = LiveMessagePlugin(this, getPlayContext(), statusNotifierCallback)

    private val playStateHelper by lazy { createPlayStateHelper(this) }
    private val controlHelper: ControlHelper by lazy { createControlHelper(this) }
    private val deferredChannel: LiveTracker by lazy { createLiveTracker() }
    private var pageSource = ""
    private var isFirstShow = true
    /**
     * simpleName is null for anonymous or local classes, hence the literal fallback.
     */
    private val logTag: String = LCSTDLivePlayFragment::class.simpleName ?: "LCSTDLivePlayFragment"
    private var playState = "idel"
    private var lastPlayCode = -1000
    private var needRefresh = true
    /**
     * Iterators work on a snapshot, so the list can change during iteration without
     * ConcurrentModificationException.
     */
    private val channelUuids =
        CopyOnWriteArrayList<String>()
    private var streamKeys = arrayOf<String>()
    private val lazyPlugins: VoiceChangeHelper by lazy {
        val activity = getFragment().requireActivity()
        VoiceChangeHelper(activity)
    }

    private val lazyGuide by lazy { createGuide(this) }
    private var lastStreamName = ""
    private var channelHint = ""
    private var guideManager = ChannelHelper()
    private var functionConfig =
        LCLiveFunctionConfig()
    private var functionSelectedStatus =
        DefaultFunctionSelectedStatus.DEFAULT.type
    private val subscribeHelper by lazy { createSubscribeHelper(this) }
    private var windowRadioCallback: (OnWindowRadioItemListener.WindowRadioTMode) -> Unit =
        { mode -> onWindowRadioModeChanged(mode) }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the plugins above
     * are already built here. Non-lazy properties declared below this block, such as
     * voiceChangeListener, are still unset while it runs.
     */
    init {
        // LinkedHashMap keeps insertion order, so iteration yields Functions, Flow, Service, then
        // Message. initLivePlugins runs only after all four are registered.
        channelMap["Live_Functions_Type"] = previewPlugin!!
        previewPlugin!!.setChannelHelper(guideManager)
        channelMap["Live_Flow_Type"] = liveStatusPlugin!!
        channelMap["Live_Service_Type"] = overlayPlugin!!
        overlayPlugin!!.setChannelHelper(guideManager)
        channelMap["Live_Message_Type"] = controlPlugin!!
        initLivePlugins()
    }

    private val busPlayerHolder by lazy { createBusPlayerHolder(this) }
    private val playerLazy by lazy { createPlayer(this) }

    // Reports the chosen voice type and updates the voice-change icons
    private val voiceChangeListener = object : VoiceChangeHelper.OnVoiceChangeListener {
        override fun onVoiceChanged() {
            playWindowManager().getVoiceStateData()
                .postValue(VoiceState(true, lazyPlugins.getVoiceType(), 0.0f))
            val channel = playWindowManager().getSelectedChannel()
            // Only types 0, 1 and 3 report and change icons. Any other value still posts the voice
            // state above but leaves icons and reports untouched.
            when (lazyPlugins.getVoiceType()) {
                0 -> {
                    DeviceVoiceTypeData().reportVoiceTypeData(channel, "original")
                    currentControlViewHolder()?.setVoiceChangeIcon(R.drawable.live_view_voice_changing_original_v)
                    functionsPlugin()?.getLandscapeViewHolder()
                        ?.setVoiceChangeIcon(R.drawable.live_view_voice_changing_original_v)
                }
                1 -> {
                    DeviceVoiceTypeData().reportVoiceTypeData(channel, "uncle")
                    currentControlViewHolder()?.setVoiceChangeIcon(R.drawable.live_view_voice_changing_male_v)
                    functionsPlugin()?.getLandscapeViewHolder()
                        ?.setVoiceChangeIcon(R.drawable.live_view_voice_changing_male_v)
                }
                3 -> {
                    DeviceVoiceTypeData().reportVoiceTypeData(channel, "electronic")
                    currentControlViewHolder()?.setVoiceChangeIcon(R.drawable.live_view_voice_changing_electric_v)
                    functionsPlugin()?.getLandscapeViewHolder()
                        ?.setVoiceChangeIcon(R.drawable.live_view_voice_changing_electric_v)
                }
            }
        }
    }

    private val titleGuideConfig by guideConfig { configureTitleGuide(this) }

    private val controlGuideConfig by guideConfig {
        // Offset in pixels, e.g. 25 dp is 75 px at density 3.0.
        setOffset(dpToPx(25.0f))
        setOnComponentCreated { component, guide ->
            (component as LiveGuideComponent).setOnActionListener { _ ->
                setControlExpanded(false)
                // Runs 250 ms later, so always after guide?.d() below. The holder is re-read
                // through ?. in case it was cleared meanwhile.
                controlViewHolder?.getContentView()?.postDelayed({
                    getGuideTip().show()
                    controlViewHolder?.onGuideFinished()
                }, 250L)
                guide?.d()
            }
        }
    }

    private fun onGuideExpand() {
        setControlExpanded(true)
        if (canShowFlowGuide()) {
            showFlowGuide()
        }
    }

    private fun switchClarity(streamClarity: StreamClarity, isTips: Boolean = false) {
        val channel = playWindowManager().getSelectedChannel()
        // The tip shows only when a window channel is selected and its stream reports a change for
        // this imageSize. The switch itself always happens.
        if (channel != null && channel.getStreamInfo().isClarityChanged(streamClarity.imageSize)) {
            controlViewHolder?.setClarityTipVisible(true)
        }
        previewPlugin!!.switchClarity(streamClarity)
        if (isTips) {
            // No toast when the fragment has no activity.
            getFragment().activity?.showToast("Switched to resolution " + streamClarity.name)
        }
    }

    // Shows the title pill guidance bubble once, unless the player is full screen
    private fun showTitlePillGuideIfNeeded() {
        if (getFragment().isAdded) {
            // In full screen any open guides are dismissed instead of showing the bubble.
            if (getPlayContext().isFullScreen()) {
                dismissGuides()
                return
            }
            val prefs = SpUtils.getInstance()
            if (!prefs.getBoolean("live_title_pill_guidance_bubble_shown", false)) {
                titleHolder?.getPillView()?.post {
                    if (getFragment().isAdded) {
                        // Entering full screen between the post and its run dismisses guides
                        // instead of showing the bubble.
                        if (getPlayContext().isFullScreen()) {
                            dismissGuides()
                            return@post
                        }
                        // Checked again inside the posted block because the fragment may be
                        // detached, or the flag set, before it runs. The flag is stored only when
                        // showTitlePillGuide() returns true, so a failed show is retried on a
                        // later call.
                        if (!prefs.getBoolean("live_title_pill_guidance_bubble_shown", false) &&
                            showTitlePillGuide()
                        ) {
                            prefs.putBoolean("live_title_pill_guidance_bubble_shown", true)
                        }
                    }
                }
            }
        }
    }

    // Shows the data-flow banner that matches the current flow status
    private fun refreshFlowTip() {
        // Cleared first so a null channel, or an unmatched status, leaves the banner hidden and
        // flowTipState at 0.
        controlViewHolder?.setFlowTipVisible(false)
        flowTipState = 0
        val manager = playWindowManager()
        val channel = manager.getSelectedChannel()
        if (channel != null) {
            val message: Int?
            val button: Int?
            val isClosable: Boolean
            val isShow: Boolean
            when (lastStreamName) {
                "expiring" -> {
                    message = R.string.play_module_data_flow_usage_expiring
                    button = R.string.device_opera_renewal
                    isShow = true
                    isClosable = true
                }
                "expired" -> {
                    message = R.string.play_traffic_package_expired
                    // Non-owners get a null button, so the expired banner shows no action for
                    // them. Expired and exhausted banners cannot be closed.
                    button = if (ChannelUtils.isDeviceOwner(channel)) {
                        R.string.play_valueadded_services_expiringsoon_button
                    } else {
                        null
                    }
                    isClosable = false
                    isShow = true
                }
                "insufficient" -> {
                    message = R.string.play_module_data_flow_usage_insufficient_100m
                    button = R.string.play_insufficient_traffic_toast_button
                    isShow = true
                    isClosable = true
                }
                "exhausted" -> {
                    message = R.string.play_insufficient_trafficed
                    button = if (ChannelUtils.isDeviceOwner(channel)) {
                        R.string.play_insufficient_trafficed_button
                    } else {
                        null
                    }
                    isClosable = false
                    isShow = true
                }
                else -> {
                    message = null
                    button = null
                    isClosable = true
                    isShow = false
                }
            }
            if (isShow) {
                controlViewHolder?.showFlowTip(isShow, message, button, isClosable)
                controlViewHolder?.setFlowTipOwner(ChannelUtils.isDeviceOwner(channel))
                flowTipState = 1
                return
            }
            controlViewHolder?.setFlowTipVisible(false)
            flowTipState = 0
        }
    }

    private fun updatePageIndicator(curPage: Int, totalPage: Int) {
        // E.g. curPage 3, totalPage 7 gives "3/7". Values are not range-checked.
        val buffer = StringBuffer().append(curPage).append("/").append(totalPage)
        controlViewHolder?.setPageText(buffer.toString())
    }

    private fun updatePipState(isShow: Boolean, isAuto: Boolean) {
        pipControler()?.setPipState(isShow, isAuto)
    }

    // Falls back to the last known channel when no window channel is selected
    private fun getCurrentOrLastChannel(): MediaChannel? {
        // Returns lastChannel, which may itself be null, when no window has a selected channel.
        if (playWindowManager().getSelectedChannel() == null) {
            return lastChannel
        }
        return playWindowManager().getSelectedChannel()
    }

    private fun setPlayWindowMarginBottom(marginBottom: Int) {
        liveBusPlayer().getPlayWindow().setMargins(bottom = marginBottom)
    }

    private fun switchToWindow(winID: Int) {
        // The channel is looked up before the window views are reset. The plugin is told last,
        // after the channel update.
        val channel = playWindowManager().getChannelByWinId(winID)
        resetWindowViews()
        refreshWindow(winID)
        updateChannel(channel)
        previewPlugin!!.onWindowSwitched(winID)
    }

    private fun updateRecordState(winID: Int, enableState: Boolean, verticalRecordSelectState: Boolean) {
        // Events for windows other than the selected one are ignored. Portrait and landscape
        // holders get the same values so both stay in step.
        if (winID == liveBusPlayer().getPlayWindow().getSelectedWinId()) {
            playViewHolder?.getFunctionViewHolder()?.setRecordEnabled(enableState)
            playViewHolder?.getFunctionViewHolder()?.setVerticalRecordSelected(verticalRecordSelectState)
            previewPlugin?.getLandscapeViewHolder()?.setRecordEnabled(enableState)
            previewPlugin?.getLandscapeViewHolder()?.setVerticalRecordSelected(verticalRecordSelectState)
        }
    }

    // Offers to format the SD card when the device supports it and the card is not ready
    private fun showSdCardFormatDialogIfNeeded(mediaChannel: MediaChannel?) {
        // orDefault turns a missing ability result into the default. The dialog appears only for a
        // device that is not shared and whose card is not formatted.
        if (mediaChannel != null && AbilityUtils.getAbilities(
                mediaChannel,
                if (mediaChannel.getSubDevice() != null) 4 else 0
            ).hasAbility(8).orDefault() && !mediaChannel.isSharedDevice() &&
            !mediaChannel.getSdCardInfo().isFormatted()
        ) {
            getFragment().activity?.showCommonDialog {
                setTitle(ResUtils.getString(R.string.common_notice))
                setContent(ResUtils.getString(R.string.play_sd_format_pop))
                // Cancel only closes the dialog.
                val cancelButton = dialogButton(ResUtils.getString(R.string.ck_cancel)) { }
                setButtons(
                    arrayOf(
                        cancelButton,
                        dialogButton(ResUtils.getString(R.string.sd_card_format)) {
                            onFormatSdCardClick(mediaChannel, it)
                        }
                    )
                )
            }
        }
    }

    private fun notifyBannerStatus(isShow: Boolean) {
        val map: MutableMap<String, Any> = HashMap()
        // Produces JSON with status 1 or 0 and type "PreviewBannerStatus". The same string is sent
        // to RN and then logged.
        map["status"] = if (isShow) 1 else 0
        map["type"] = "PreviewBannerStatus"
        RnEventHelper.sendEvent("ADD_SERVICE_NOTICE", GsonUtils.toJson(map))
        PreviewLogger.getInstance().log("previewLog--RN_Notice:" + GsonUtils.toJson(map))
    }
}
