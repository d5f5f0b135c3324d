package com.mm.lc.media.preview.fragment

import account.UserManager
import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleOwner
import app.ContextHolder
import binding.withPlayer
import callback.Action
import channel.LiveChannel
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.media.components.live.source.LCLiveSource
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.baseplaymodule.cache.entity.LCLiveFunctionConfig
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.report.DeviceVoiceChangeData
import com.mm.lc.baseplaymodule.servicebubble.display.ServiceBubbleDisplayer
import com.mm.lc.baseplaymodule.servicebubble.engine.fetch.bean.LocalDisplayContents
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.ZoomUtils
import com.mm.lc.baseplaymodule.utils.getPtzType
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.ControlPlugin
import com.mm.lc.media.preview.plugin.OverlayPlugin
import com.mm.lc.media.preview.plugin.PreviewPlugin
import com.mm.lc.media.preview.ui.RightPanel
import com.mm.lc.media.preview.view_holder.PlayBottomViewHolder
import com.mm.lc.media.preview.view_holder.PlayWindowViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import common.ActivityStack
import common.ToastUtils
import component.PtzComponent
import extensions.showToast
import extensions.toSafeBoolean
import extensions.toSafeInt
import extensions.toSafeString
import guide.GuideItem
import guide.TipComponent
import guide.ViewLifecycleHook
import guide.showGuideViewList
import live.DialogHelper
import live.LiveAbilityChecker
import live.LiveLogger
import live.LiveStatusNotifier
import observer.PlayWindowObservable
import player.PlayerCallback
import ptz.MbHelper
import screen.ScreenUtils
import storage.PreferenceStore
import app.base.plugin.FragmentPluginView
import app.player.event.WindowEvent
import app.observer.WinCodeEvent
import app.observer.WinStateCEvent
import app.observer.WinStateDEvent
import zoom.ZoomCommand

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), FragmentSubscriber, PlayerCallback, LifecycleOwner {

    private var guideView: com.binioter.guideview.d_2? = null
    private var guideOverlayList: com.binioter.guideview.d_2? = null
    private var commonDialog: MiddleCommonDialog? = null
    private var titleHolder: TitleViewHolder? = null
    private var playViewHolder: PlayBottomViewHolder? = null
    private var controlViewHolder: PlayWindowViewHolder? = null
    private var ptzHelper: MbHelper? = null
    private var inPictureInPicture = false
    private var channelIndex = 0
    private var lastClickTime = 0L
    private var pipController: PiPControler? = null
    private var currentChannel: LiveChannel? = null

    private val channelLazy = lazy { createLiveHelper() }
    private val dataBuilderLazy: Lazy<*>
    /**
     * Insertion order is kept, so iteration follows the order in which channels were added.
     */
    private val channelMap: LinkedHashMap<String, FragmentPluginView?> = linkedMapOf()
    private val statusNotifier = LiveStatusNotifier()
    private var previewPlugin: PreviewPlugin
    private val rightPanel = RightPanel()
    private var overlayPlugin: OverlayPlugin
    private var controlPlugin: ControlPlugin
    private val lazyService: Lazy<*>
    private val lazyPresenter: Lazy<*>

    private var cameraId: String? = null
    private var isSoundOpen = false
    private var cameraId2: String? = null
    private var errorCode = 0
    private var streamKeys: Array<String>? = null
    private val lazyGuide: Lazy<*>
    private var lastStreamName: String? = null
    private var guideManager: GuideManager
    private var functionConfig: LCLiveFunctionConfig
    private val lazyComponent: Lazy<*>
    private val lifecycleCallback: VoiceModeCallback

    companion object SoundKeys {

        /**
         * The key is per device and channel. For example, did "A" and cid "1" give
         * "IS_OPEN_SOUND_A_1".
         */
        fun soundOpenKey(did: String, cid: String): String {
            return "IS_OPEN_SOUND_" + did + "_" + cid
        }

        /**
         * The key is per user, so dismissing the pop applies to that user on every device.
         */
        fun soundPopKey(userid: String): String {
            return "IS_OPEN_SOUND_POP_" + userid
        }
    }

    inner class WindowEventObservable(private val channelSupplier: Action<LiveChannel>) :
        PlayWindowObservable(channelSupplier) {
        override fun onWindowOpened(winID: Int) {
            super.onWindowOpened(winID)
        }

        override fun onWindowChanged(winID: Int) {
            // setChanged marks the change so that the following notifyObservers delivers the
            // event.
            setChanged()
            notifyObservers(WindowEvent(winID))
        }

        override fun onFullScreenChanged(isFullScreen: Boolean, key: String) {
            super.onFullScreenChanged(isFullScreen, key)
        }

        override fun onWindowReleased(winID: Int) {
            super.onWindowReleased(winID)
        }

        /**
         * Only win and code are forwarded. msg is not part of the event.
         */
        fun notifyWindowCode(win: Int, code: Int, msg: String?) {
            setChanged()
            notifyObservers(WinCodeEvent(win, code))
        }

        fun notifyClosedEvent(win: Int) {
            setChanged()
            notifyObservers(WinStateCEvent(win))
        }

        fun notifyCameraClosed(win: Int) {
            setChanged()
            notifyObservers(WinStateDEvent(win))
        }
    }

    private fun applyChannelConfig() {
        val ch = getPlayController().getChannel() ?: return
        // If ptzHelper is null, the whole chain is skipped, including init. Each later setter and
        // init run only while the previous call returned non-null.
        ptzHelper?.setChannelRefs(
            BasicInfoCacheManager.getChannelRefs(ch.getProductId(), ch.getDeviceId(), ch.getChannelId().toString())
        )
            ?.setDeviceId(ch.getDeviceId())
            ?.setProductId(ch.getProductId())
            ?.setChannelId(ch.getChannelId().toString())
            ?.setDeviceModel(ch.getDeviceInfo()?.getDeviceModel().toSafeString())
            ?.setDeviceCatalog(ch.getDeviceInfo()?.getDeviceCatalog().toSafeString())
            ?.setPtzSpeed(0)
            ?.setPtzReverse(ch.getDeviceInfo()?.isPtzReverse().toSafeBoolean())
            ?.setPtzType(getPtzType(ch))
            ?.setFullScreen(false)
            ?.setEightDirection(MediaPlayFuncSupportUtils.isOnlyFourSupport(ch.getAbilities()) == "MODE_EIGHT")
            ?.setStreamUrlV4(ch.getMediaConfig().streamUrlV4 ?: "")
            ?.setStreamUrl(ch.getMediaConfig().streamUrl ?: "")
            ?.setOnZoomListener { }
            ?.setOnDirectionListener { direction, duration, isStop ->
                previewPlugin.onPtzOperate()
                val ptzComponent = getPlayController().getComponentManager().getComponent(PtzComponent::class.java)
                // The component is bound to the current player before move or stop, so commands
                // reach that player.
                ptzComponent?.withPlayer(getLiveBusPlayer())
                // Only the stop branch turns window touch back on, so every move that disables
                // touch must be followed by a stop. A move with a null direction changes nothing.
                if (!isStop) {
                    if (direction != null) {
                        ptzComponent?.move(direction, duration == PtzReqParams.Duration.Short)
                        getLiveBusPlayer().getWindowManager().setTouchEnabled(false)
                    }
                } else {
                    ptzComponent?.stop()
                    getLiveBusPlayer().getWindowManager().setTouchEnabled(true)
                }
            }
            ?.setOnResultListener { isSucceed, time, result ->
                previewPlugin.onPtzOperate()
                // The device answers with these codes while it is still calibrating
                if (!isSucceed && (result == "3080" || result == "3085")) {
                    ToastUtils.show(R.string.play_calibrating_toast)
                }
                onPtzResult(isSucceed, time, result)
            }
            ?.init(false, ch.getDeviceId(), ch.getChannelId(), true, !ch.isOffline())
        // This uses the same ability check that set the eight-direction flag above. It runs after
        // init so it applies to the initialised helper.
        ptzHelper?.setDirectionMode(MediaPlayFuncSupportUtils.isOnlyFourSupport(ch.getAbilities()))
    }

    private fun closeSoundPop(fragment: LCSTDLivePlayFragment) {
        // Storing false under the user's pop key hides the sound pop for this user, as well as
        // hiding the current view.
        PreferenceStore.getInstance(ContextHolder.getContext())
            .putBoolean(soundPopKey(UserManager.getInstance().getUserId().toString()), false)
        fragment.controlViewHolder?.setSoundPopVisible(false)
    }

    private fun onWindowSleep(winId: Int) {
        val channel = getPlayController().getChannel()
        channel?.getPlayState()?.reset()
        previewPlugin.onSleep(winId)

        if (getPlayController().closeTalk(winId)) {
            getFragment().activity?.showToast(R.string.play_module_talk_close_with_sleep)
        }

        if (getLiveBusPlayer().getPlayerControl().isRecording()) {
            getFragment().activity?.showToast(R.string.play_module_record_close_with_sleep)
        }
    }

    private fun checkStreamMismatch(status: Int) {
        val ch = getPlayController().getChannel()
        // This is a mismatch only when status is 0 and the last clarity entry's name differs from
        // the playing source's stream name. If just one side is null, it still counts as a
        // mismatch. If both are null, it does not.
        val mismatch =
            status == 0 && ch?.getMediaConfig()?.streamClarity?.lastOrNull()?.name != (getLiveBusPlayer().getPlayerControl().getSource() as? LCLiveSource)?.streamName
        if (mismatch) {
            ToastUtils.show(R.string.play_module_net_status_tips)
        }
    }

    private fun quickZoom(end: Double) {
        // The selected window's scale is reset before zooming. Each sub-channel's position is then
        // used as a window index to disable pinch scaling while the device zooms.
        getLiveBusPlayer().getWindowManager().resetScale(getLiveBusPlayer().getWindowManager().getSelectedWinId())
        val ch = getPlayController().getChannel()
        ch?.getSubChannels()?.let { zoom ->
            zoom.forEachIndexed { index, _ ->
                getLiveBusPlayer().getWindowManager().setScaleEnabled(index, false)
            }
        }
        ZoomCommand.send(
            3, end, ch?.getDeviceId().toSafeString(), ch?.getProductId().toSafeString(),
            ch?.getChannelId().toSafeInt().toString()
        ) { progress, success ->
            LiveLogger.getInstance().info(
                "Quick zoom command zoom=$progress success=$success discrete=" + ZoomUtils.toDiscrete(progress, 1.0, 12.0)
            )
            // 更新camera zoom值
            if (TextUtils.isEmpty(ch?.getProductId())) previewPlugin.updateZoom(progress)
        }
    }

    private fun showLowBatteryGuide() {
        // The battery guide is never shown in multi-window.
        if (getController().isMultiWindow()) return
        val messageInfo = LocalDisplayContents()
        messageInfo.linkUrl = ""
        messageInfo.buttonContent = getFragment().context?.getString(R.string.decvice_settings_switch_mode)
        messageInfo.guideContent = getFragment().context?.getString(R.string.paly_battery_too_low_notice)
        messageInfo.displayDurationTime = 5

        // The 500 ms delay runs on the play container. If the container is null, no guide is
        // queued.
        getPlayContainer()?.postDelayed({
            showBatteryGuide(this, messageInfo)
        }, 500)
    }

    private fun showPipPermissionDialog() {
        getFragment()?.activity?.let {
            val title = it.getString(R.string.common_notice)
            // The application name is inserted into the permission message through the format
            // placeholder.
            val content = String.format(
                ContextHolder.getString(R.string.pip_not_permission_need_author2),
                ContextHolder.getString(R.string.application_name_cn)
            )
            DialogHelper.showNoticeDialog(it, title, content, R.string.common_i_know) { }
        }
    }

    private fun showBatteryGuide(fragment: LCSTDLivePlayFragment, messageInfo: LocalDisplayContents) {
        // The guide is queued at low priority, so GuideManager decides when it shows relative to
        // other guides.
        fragment.guideManager.addGuide({
            showServiceBubble(fragment, messageInfo)
        }, LCGuideManagerLevel.LCGuideManagerLevelLow)
    }

    private fun showServiceBubble(fragment: LCSTDLivePlayFragment, messageInfo: LocalDisplayContents) {
        ServiceBubbleDisplayer(
            fragment.getFragment().requireActivity(),
            messageInfo,
            ServiceBubbleListener(fragment)
        ).show()
    }

    private fun refreshTitleBar() {
        val channel = getPlayController().getChannel() ?: return
        titleHolder?.setAgentScene(
            BasicInfoCacheManager.getBasicChannel(channel.getProductId(), channel.getDeviceId(), channel.getChannelId().toString())?.agentScene ?: ""
        )
        titleHolder?.setTitle(BehaviorUtils.getChannelName(channel))
        previewPlugin.getFullScreenTitleHolder()?.setTitle(BehaviorUtils.getChannelName(channel))
        titleHolder?.setMoreVisible(false)
        // The panel is hidden and the selected window reapplied only when PiP is enabled, the
        // channel supports live, and the channel is online.
        if (PipUtils.isEnabled() && LiveAbilityChecker.isSupported(channel) && !channel.isOffline()) {
            hidePanel()
            getPlayController().setSelectedWindow(getLiveBusPlayer().getWindowManager().getSelectedWinId())
        }

        titleHolder?.setShareVisible(functionConfig.isSupportShare)
    }

    /**
     * Picture-in-picture needs API 26 or higher.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun enterPiPMode() {
        // Returning here before any requireActivity call matters, because requireActivity throws
        // when the fragment is not attached.
        if (!getFragment().isAdded) return
        val controller = getPlayController()
        val channel = controller.getChannel()

        if (!PiPControler.isSupported(getFragment().requireActivity())
            || controlViewHolder == null) {

            ToastUtils.show(R.string.pip_not_support)
            return
        }
        if (isResumed) {
            // The aspect ratio comes from the play view width. For example, a width of 1080 and a
            // ratio of 0.5625 give 607.5, which toInt truncates to 607. The key is
            // "deviceId_channelId", and it becomes "_null" when there is no channel.
            val width = controlViewHolder!!.getPlayView().width
            val height = width * getPlayRatio()
            getPiPControler()?.setAspectRatio(width, height.toInt(), "${channel?.getDeviceId() ?: ""}_${channel?.getChannelId()?.toString() ?: "null"}")
        }

        LiveLogger.getInstance().debug("LCSTDLivePlayFragment enterPiPMode: isPipMode ==" + isPipSupported())
        if (!isPipSupported()) {
            // 画中画无法展示，引导用户打开权限
            showPipPermissionDialog()
            return
        }
        // This is reached only when PiP is allowed. Control icons are reset after a 500 ms delay.
        controlViewHolder?.getPlayView()?.postDelayed({ resetPlayerSize(this) }, 500)
    }

    private fun adjustBottomLayout(fragment: LCSTDLivePlayFragment, isLandscape: Boolean) {
        fragment.playViewHolder?.onOrientationChanged(isLandscape)

        val screenWidth = ContextHolder.getContext().resources.displayMetrics.widthPixels
        val playRatio = fragment.getPlayRatio()
        val screenHeight = fragment.getPlayContainer().height
        val titleHeight = fragment.titleHolder?.getTitleView()?.height ?: 0
        val alignController = fragment.playViewHolder?.getRootView()?.height ?: 0
        val safeAreaH = fragment.playViewHolder?.getControlHolder()?.getHeaderView()?.height ?: 0
        // The panel height is the bottom root height minus the header height minus 24dp. For
        // example, 800 - 100 - 72 (24dp at density 3) = 628 px.
        val calculatedHeight = alignController - safeAreaH - ScreenUtils.dp2px(24f)

        fragment.playViewHolder?.getControlHolder()?.setPanelHeight(calculatedHeight)
    }

    private fun showLiveSortGuide(fragment: LCSTDLivePlayFragment, pendingView: View?) {
        // Nothing is shown once the fragment is detached or its activity is finishing.
        if (!fragment.isAdded || fragment.activity?.isFinishing == true) return
        if (fragment.shouldShowSortGuide()) {
            // The flag is written before the overlay is built, so it is recorded even if building
            // the overlay fails.
            PreferenceStore.getDefault().putBoolean("live_sort_guide", true)
            // The overlay attaches to the activity on top of the stack, not necessarily this
            // fragment's activity.
            val activity: Activity = ActivityStack.last()
            fragment.guideOverlayList = showGuideViewList(activity) {
                showSortGuideList(pendingView, this)
            }
        }
    }

    private fun resetPlayerSize(fragment: LCSTDLivePlayFragment) {
        fragment.updateControlIcons(0, 0)
    }

    private fun initPreviewState() {
        // The control holder is refreshed only in single-window mode. The refresh event and the
        // stream key cache happen in both modes.
        if (!getController().isMultiWindow()) {
            playViewHolder?.getControlHolder()?.refresh()
        }
        statusNotifier.post(LiveStatusNotifier.refreshEvent())
        streamKeys = getPlayController().getStreamKeys()
    }

    private fun showSortGuideList(pendingView: View?, configuration: ViewLifecycleHook) {
        configuration.setPadding(ScreenUtils.dp2px(25f))
        configuration.setGuideItems(listOf(
            GuideItem(
                pendingView,
                TipComponent(
                    pendingView,
                    ContextHolder.getString(R.string.play_tap_to_adjust_display_order),
                    ContextHolder.getString(R.string.common_i_know)
                )
            )
        ))
        configuration.setOnGuideListener { d1, d2 -> showGuideComponent(d1, d2) }
    }

    private fun applyVoiceMode() {
        val ch = getPlayController().getChannel()
        DeviceVoiceChangeData().reportVoiceChangeData(ch)
        // The voice change is reported first in both modes. Only the voice call differs in
        // multi-window.
        if (getController().isMultiWindow()) {
            getVoiceHelper().changeVoiceInMultiWindow(ch, lifecycleCallback)
        } else {
            getVoiceHelper().changeVoice(ch, lifecycleCallback)
        }
    }

    private fun configureGuide2(fragment: LCSTDLivePlayFragment, configuration: ViewLifecycleHook) {
        configuration.setPadding(ScreenUtils.dp2px(25f))
        configuration.setOnGuideListener { d1, d2 -> showGuideStep(fragment, d1, d2) }
    }
}
