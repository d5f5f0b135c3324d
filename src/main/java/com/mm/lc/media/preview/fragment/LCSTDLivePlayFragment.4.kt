package com.mm.lc.media.preview.fragment

import account.UserManager
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import appcore.AppContext
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.base.permissions.PermissionRequester
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.lcsdk.LCSDK_Talk
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.cache.entity.LCLiveFunctionConfig
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.WindowModeStore
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.ui.WindowRadioPopup
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.StreamKeyUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LiveFlowPresenter
import com.mm.lc.media.preview.plugin.LivePlayRecordPlugin
import com.mm.lc.media.preview.plugin.LivePreviewPlugin2
import com.mm.lc.media.preview.plugin.PreviewMessagePlugin
import com.mm.lc.media.preview.view_holder.PreviewHolder
import com.mm.lc.media.preview.view_holder.TalkViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import datasource.DataSourceManager
import device.MediaChannel
import guide.CommonViewComponent
import guide.GuideItem
import guide.TipViewComponent
import guide.showGuideViewList
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import livecore.StatusNotifier
import livecore.VoiceChangeStore
import app.observer.WinCodeEvent
import liveevent.WindowReadyEvent
import liveevent.WindowStoppedEvent
import app.liveplay.LivePlayController
import livepreview.GuideController
import livepreview.PreviewStateHelper
import livepreview.TrackGuideComponent
import observer.WindowObservable
import app.player.event.WindowEvent
import player.PlayerCallback
import app.base.plugin.FragmentPluginView
import app.popup2.PagePopController
import storage.SpStore
import uikit.ActivityHelper
import screen.ScreenUtils

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), FragmentSubscriber,
    PlayerCallback, LifecycleOwner {
    //region 属性
    private var guideView: com.binioter.guideview.d_2? = null

    /**
     * 功能列表引导
     */
    private var guideOverlayList: com.binioter.guideview.d_2? = null

    private var guideController: GuideController? = null

    private var windowEventNotifier: WindowEventNotifier? = null

    /**
     * 交互dialog
     */
    private var commonDialog: MiddleCommonDialog? = null

    /**
     * 播放器操作区域
     */
    private var playViewHolder: PreviewHolder? = null

    /**
     * view holder
     */
    private var controlViewHolder: TalkViewHolder? = null

    /**
     * 窗口模式选择弹框
     */
    private var popupWindow: WindowRadioPopup? = null

    private var dataSource: DataSourceManager? = null

    private var hasPendingSwitch = false

    private var fromGetMoreMessagePlay = false

    private var mediaChannel: MediaChannel? = null

    private var behaviorTracker: PagePopController? = null

    private val channelMap: LinkedHashMap<String, FragmentPluginView> = LinkedHashMap()

    private val statusNotifier = StatusNotifier()

    private var previewPlugin: LivePreviewPlugin2? = null

    private var liveStatusPlugin: LiveFlowPresenter? = null

    private var controlPlugin: PreviewMessagePlugin? = null

    private var isSoundOpen: Boolean = false

    /**
     * Lazy because requireActivity throws until the fragment is attached.
     */
    private val recordPlugin: LivePlayRecordPlugin by lazy { createRecordPlugin(this) }

    private var lastStreamName: String? = null

    private var guideManager: GuideManager? = null

    private var functionConfig = LCLiveFunctionConfig()

    /**
     * Lazy so the helper is built from the host fragment only on first use.
     */
    private val previewStateHelper: PreviewStateHelper by lazy { createPreviewStateHelper(this) }
    //endregion

    inner class PreviewWindowListener : LivePlayController.WindowListener {
        override fun onWindowAdded(winID: Int) {
            getPreviewPlugin().addWindow(winID)
        }

        override fun onWindowRemoved(winID: Int) {
            getPreviewPlugin().removeWindow(winID)
        }
    }

    inner class WindowEventNotifier(private val getChannel: () -> MediaChannel?) : WindowObservable(getChannel) {

        override fun onWindowSelected(winID: Int) {
            super.onWindowSelected(winID)
        }

        override fun onWindowChanged(winID: Int) {
            setChanged()
            notifyObservers(WindowEvent(winID))
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onWindowClosed(winID: Int) {
            super.onWindowClosed(winID)
        }

        /**
         * Only the window id and code reach observers, and info is dropped.
         */
        fun notifyError(winId: Int, code: Int, info: String?) {
            setChanged()
            notifyObservers(WinCodeEvent(winId, code))
        }

        fun notifyWindowReady(winID: Int) {
            setChanged()
            notifyObservers(WindowReadyEvent(winID))
        }

        fun notifyWindowStopped(winID: Int) {
            setChanged()
            notifyObservers(WindowStoppedEvent(winID))
        }
    }

    /**
     * 给定时间所在日期是否早于今天
     */
    private fun isEarlierThanToday(time: Long): Boolean {
        // Both times are formatted to a day string and parsed back, which drops the time of day,
        // so only calendar dates in the default time zone are compared. Example: 23:59 yesterday
        // against 00:01 now gives true, but any time earlier today gives false.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        val s1 = format.format(Date(time))
        val s2 = format.format(Date(System.currentTimeMillis()))
        val date = format.parse(s1)
        return format.parse(s2).compareTo(date) > 0
    }

    /**
     * The stored value is a date string, so "do not show" lasts only until the current date string
     * changes. The key includes usageStatus, did and pid, so each combination is tracked on its
     * own.
     */
    private fun shouldShowDataFlowPop(did: String, pid: String, usageStatus: String): Boolean {
        return SpStore.getInstance(AppContext.getContext())
            .getString(buildKey("DATA_FLOW_POP_DO_NOT_SHOW$usageStatus", did, pid), "") != getCurrentDateString()
    }

    private fun shouldShowToolsGuide(): Boolean {
        // Never shown in full screen. Once confirmed, the flag stops it for good.
        if (getOrientationHelper().isFullScreen()) {
            return false
        }
        return !SpStore.getDefault().getBoolean("live_tools_guide")
    }

    /**
     * 按当前通道记录的声音开关恢复声音，并同步子通道的开关记录
     */
    private fun restoreSoundState() {
        val controller = getPlayController()
        val channel = controller.getSelectedChannel()
        val key = if (channel != null) soundOpenKey(channel.getDeviceId(), channel.getChannelId().toString()) else ""
        val isOpen = SpStore.getInstance(AppContext.getContext()).getBoolean(key, false)
        if (isOpen) {
            controller.openSound()
        } else {
            // Closing sound also clears the current user's sound pop flag.
            SpStore.getInstance(AppContext.getContext())
                .putBoolean(soundPopKey(UserManager.getInstance().getUserId().toString()), false)
            controlViewHolder?.setSoundOpen(false)
            controller.closeSound()
        }
        // Child channels always get the opposite of the parent's record. An open parent stores
        // them as closed, and a closed parent stores them as open. With no selected channel, no
        // child record is written.
        if (channel != null) {
            val children = channel.getChildChannels()
            if (children != null) {
                for (child in children) {
                    val childKey = soundOpenKey(child.getDeviceId(), child.getChannelId().toString())
                    if (isOpen) {
                        SpStore.getInstance(AppContext.getContext()).putBoolean(childKey, false)
                    } else {
                        SpStore.getInstance(AppContext.getContext()).putBoolean(childKey, true)
                    }
                }
            }
        }
    }

    /**
     * 申请录音权限后开启对讲
     */
    private fun requestTalk() {
        statusNotifier.post(StatusNotifier.talkEvent())
        val fragment = getFragment()
        PermissionRequester.request(fragment, arrayOf("android.permission.RECORD_AUDIO")) {
            val winId = getLiveBusPlayer().getWindowController().getSelectedWinId()
            val controller = getPlayController()
            val channel = controller.getSelectedChannel()
            // If this window is already talking, only the animation restarts. The activity and
            // source are prepared before the speech mode is set and talk starts.
            if (getPlayController().isTalking(winId)) {
                startIntercomAnimation()
            } else {
                val currentActivity = activity
                if (currentActivity != null) {
                    ActivityHelper.prepareTalk(currentActivity)
                }
                getLiveBusPlayer().getSourceController().prepareTalk()
                var mode: Int
                // Without a product id the voice mode comes from VoiceChangeStore per device and
                // channel. With one, it comes from the "vTalk_" key per device and product,
                // defaulting to 0.
                if (TextUtils.isEmpty(channel?.getProductId())) {
                    if (VoiceChangeStore.hasMode(
                            deviceId = channel?.getDeviceId(),
                            channelId = channel?.getChannelId().toString()
                        )
                    ) {
                        mode = VoiceChangeStore.getMode(
                            deviceId = channel?.getDeviceId(),
                            channelId = channel?.getChannelId().toString()
                        )
                        // Only the per-channel store is capped at 2, so every stored value above 2
                        // plays as mode 2. Example: a stored 5 becomes 2 and maps to speech mode 3
                        // below. Values from the product store are not capped, so anything other
                        // than 1 or 2 falls through to speech mode 0.
                        if (mode > 2) {
                            mode = 2
                        }
                    } else {
                        mode = 0
                    }
                } else {
                    val store = SpStore.getInstance(AppContext.getContext())
                    mode = store.getInt("vTalk_" + SpStore.joinKey(channel?.getDeviceId(), channel?.getProductId()), 0)
                }
                // 记录的变声模式映射为对讲变声参数
                when (mode) {
                    1 -> getSecondaryPresenter().setSpeechMode(1)
                    2 -> getSecondaryPresenter().setSpeechMode(3)
                    else -> getSecondaryPresenter().setSpeechMode(0)
                }
                LCSDK_Talk.setSpeechChange(true, getSecondaryPresenter().getSpeechMode(), 0.0f)
                getPlayController().startTalk(
                    channel?.isDoubleTalk() ?: false,
                    MediaPlayFuncSupportUtils.getTalkCapability(channel)
                )
            }
        }
    }

    private fun showToolsGuideDelayed() {
        // After the 200 ms delay the fragment may be detached or the activity finishing, so both
        // are checked before requireActivity.
        playViewHolder?.getToolbarHolder()?.getMoreView()?.postDelayed({
            val currentActivity = activity
            if (currentActivity != null && currentActivity.isFinishing) {
                return@postDelayed
            }
            if (isAdded) {
                val view = playViewHolder?.getToolbarHolder()?.getMoreView()
                if (view != null) {
                    guideOverlayList = showGuideViewList(requireActivity()) {
                        setPadding(ScreenUtils.dp2px(25.0f))
                        val tip = AppContext.getString(R.string.play_tap_to_view_features)
                        val button = AppContext.getString(R.string.common_i_know)
                        val component = CommonViewComponent(view, tip, button)
                        setItems(mutableListOf(GuideItem(view, component)))
                        // Both branches store the same flag and close the guide. Any component
                        // that is not a TipViewComponent is cast to CommonViewComponent and throws
                        // if it is neither.
                        setOnComponentBound { guideComponent, guide ->
                            if (guideComponent is TipViewComponent) {
                                guideComponent.setOnConfirmListener {
                                    SpStore.getDefault().putBoolean("live_tools_guide", true)
                                    guide?.d()
                                }
                            } else {
                                (guideComponent as CommonViewComponent).setOnConfirmListener {
                                    SpStore.getDefault().putBoolean("live_tools_guide", true)
                                    guide?.d()
                                }
                            }
                        }
                    }
                }
            }
        }, 200L)
    }

    private fun isMultiPreviewSupported(): Boolean {
        if (!functionConfig.isSupportMultiPreview) {
            return false
        }
        // Falls back to mediaChannel when nothing is selected. Doorbell types are excluded
        // case-insensitively, and no channel at all means false.
        var channel = getPlayController().getSelectedChannel()
        if (channel == null) {
            channel = mediaChannel
        }
        if (channel != null) {
            return !"Doorbell".equals(channel.getDeviceType(), ignoreCase = true)
        }
        return false
    }

    private fun showWindowModePopup() {
        // The old popup is dismissed first so at most one is shown. If the activity is gone,
        // popupWindow stays null and nothing is shown.
        val oldPopup = popupWindow
        var newPopup: WindowRadioPopup? = null
        if (oldPopup != null) {
            oldPopup.dismiss()
            popupWindow = null
        }
        val currentActivity = getFragment().activity
        if (currentActivity != null) {
            val userId = UserManager.getInstance().getUserId().toString()
            val deviceId = getPlayController().getSelectedChannel()?.getDeviceId() ?: ""
            // The mode is kept per user and device, with an empty device id when no channel is
            // selected.
            val modeName = WindowModeStore.obtain(userId, deviceId).getMode().name
            val listener = object : OnWindowRadioItemListener {
                override fun onModeSelected(windowRadioTMode: OnWindowRadioItemListener.WindowRadioTMode) {
                    val selectedUserId = UserManager.getInstance().getUserId().toString()
                    // User and device are read again at selection time, so the mode is saved for
                    // whatever channel is selected then.
                    val selectedDeviceId = getPlayController().getSelectedChannel()?.getDeviceId() ?: ""
                    WindowModeStore.obtain(selectedUserId, selectedDeviceId).setMode(windowRadioTMode)
                    // The window layout is applied at once only in full screen. The handler always
                    // receives the mode.
                    if (getOrientationHelper().isFullScreen()) {
                        applyWindowMode(windowRadioTMode)
                    }
                    getPreviewPlugin().getWindowModeHandler().setMode(windowRadioTMode)
                }
            }
            newPopup = WindowRadioPopup(currentActivity, modeName, listener)
                .setMaxHeight((ScreenUtils.getScreenHeight(currentActivity) * 0.4).toInt())
        }
        popupWindow = newPopup
        val view = getFragment().view
        if (view != null) {
            popupWindow?.show(view)
        }
    }

    @SuppressLint("WrongConstant")
    private fun switchImageSize(mediaChannel: MediaChannel, imageSize: Int?, isPip: Boolean) {
        // The size must be one the channel offers. Otherwise the image size is reset and
        // stretching is left unchanged. When the size is found, stretching on the selected window
        // is toggled before the switch.
        if (mediaChannel.getImageSizes().find(imageSize) != null) {
            getLiveBusPlayer().getWindowController().setStretched(
                getLiveBusPlayer().getWindowController().getSelectedWinId(),
                !getLiveBusPlayer().getWindowController().isStretched()
            )
            // In full screen the sub window is synced only when the switch view exists, is not
            // selected, and pip is unsupported. Outside full screen it depends on pip support
            // alone.
            val syncSubWindow = if (getOrientationHelper().isFullScreen()) {
                val switchView = previewPlugin?.getFeatureHolder()?.getSwitchView()
                if (switchView == null || switchView.isSelected) false else !isPipSupported()
            } else {
                !isPipSupported()
            }
            getLiveBusPlayer().getSourceController().switchImageSize(
                if (getOrientationHelper().isFullScreen()) true else isPip,
                syncSubWindow,
                imageSize,
                getLazyPlayTool()
            )
            return
        }
        getLiveBusPlayer().getSourceController().resetImageSize()
    }

    private fun showTrackGuide() {
        // Shown once until "live_track_guide" is set. The panel is expanded first, and the guide
        // waits 200 ms for it.
        if (!SpStore.getInstance(AppContext.getContext()).getBoolean("live_track_guide", false)) {
            onExpandChanged(true)
            controlViewHolder?.getTrackGuideView()?.postDelayed({ showGuide(this) }, 200L)
        }
    }

    companion object {

        /**声音开关：存储key*/
        fun soundOpenKey(did: String, cid: String): String {
            // Example: device "abc" with channel 0 gives "IS_OPEN_SOUND_abc_0".
            return "IS_OPEN_SOUND_" + did + "_" + cid
        }

        fun soundPopKey(userid: String): String {
            return "IS_OPEN_SOUND_POP_$userid"
        }

        /**
         * 未在播放时刷新直播源的鉴权信息并重新拉流
         */
        private fun refreshAuthAndReplay(fragment: LCSTDLivePlayFragment) {
            // Only runs when playback may start and the selected window is not "PLAYING". Each
            // LCLiveSource gets a fresh auth password and psk from the selected channel, and other
            // source types are skipped. The restart and dispatch still happen when no channel is
            // selected.
            if (fragment.canStartPlayback() &&
                fragment.getPlayController().getPlayState(
                    fragment.getLiveBusPlayer().getWindowController().getSelectedWinId()
                ) != "PLAYING"
            ) {
                val channel = fragment.getPlayController().getSelectedChannel()
                if (channel != null) {
                    for (source in fragment.getLiveBusPlayer().getSourceController().getSources()) {
                        (source as? LCLiveSource)?.setAuthPassword(
                            StreamKeyUtils.getAuthPassword(channel.getDeviceInfo(), channel.getDeviceId())
                        )
                        (source as? LCLiveSource)?.setPsk(
                            StreamKeyUtils.buildPsk(
                                channel.getDeviceId(),
                                StreamKeyUtils.getEncryptKey(channel.getDeviceInfo(), channel.getDeviceId()),
                                channel.getDeviceInfo().streamEncryModel
                            )
                        )
                    }
                }
                fragment.getLiveBusPlayer().getSourceController().restart()
                fragment.getPlayController().dispatch(
                    259,
                    fragment.getLiveBusPlayer().getWindowController().getSelectedWinId(),
                    false
                )
            }
        }

        private fun bindGuideDismiss(
            component: com.binioter.guideview.b_2,
            guide: com.binioter.guideview.d_2?
        ) {
            if (component is TipViewComponent) {
                component.setOnConfirmListener { guide?.d() }
            } else {
                (component as CommonViewComponent).setOnConfirmListener { guide?.d() }
            }
        }

        private fun bindTrackGuideClose(
            fragment: LCSTDLivePlayFragment,
            component: com.binioter.guideview.b_2,
            guide: com.binioter.guideview.d_2?
        ) {
            (component as TrackGuideComponent).setOnCloseListener { _ ->
                fragment.onExpandChanged(false)
                // Config refresh and the track tip wait 250 ms so the collapse can take effect
                // first.
                fragment.controlViewHolder?.getTrackView()?.postDelayed({
                    fragment.getPlayerConfig().refresh()
                    fragment.controlViewHolder?.showTrackTip()
                }, 250L)
                guide?.d()
            }
        }

        private fun noOp() {
        }

        private fun refreshWindowController(fragment: LCSTDLivePlayFragment) {
            fragment.getLiveBusPlayer().getWindowController().refresh()
        }

        /**
         * 仅在view已完成布局且可见时执行
         */
        private fun runIfShown(view: View, runnable: Runnable) {
            // Zero width means the view has not been laid out yet.
            if (view.width > 0 && view.isShown) {
                runnable.run()
            }
        }

        private fun createPlayController(fragment: LCSTDLivePlayFragment): LivePlayController {
            val context = fragment.getFragment().requireContext()
            val player: LCLiveBusPlayer = fragment.getLiveBusPlayer()
            val helper = fragment.getOrientationHelper()
            return LivePlayController(
                context,
                player,
                helper,
                fragment::checkStreamMismatch,
                fragment::quickZoom,
                fragment.activity
            )
        }

        private fun createRecordPlugin(fragment: LCSTDLivePlayFragment): LivePlayRecordPlugin {
            val activity = fragment.requireActivity()
            val helper = fragment.getOrientationHelper()
            return LivePlayRecordPlugin(activity, helper, { fragment.getPlayController().getSelectedChannel() }, fragment)
        }

        private fun createPreviewStateHelper(fragment: LCSTDLivePlayFragment): PreviewStateHelper {
            val hostFragment = fragment.getFragment()
            return PreviewStateHelper(hostFragment) { hideAndRefresh(fragment) }
        }
    }
}
