/*
 * A fragment plugin that owns the live player on the professional page, along with the small state
 * holders for talk, siren, white light, PTZ and auto-motion that callbacks reach through the
 * companion object. The player and the channel controller are created lazily from the fragment.
 * initPlugin takes the channel from the arguments, onCreatePlayView attaches the player to a
 * frame, and onViewCreated registers the playback observers and starts playing that channel.
 * WindowHelper turns player events into Observable notifications for plugins added through
 * addPluginListener, and gives page listeners the channel's sign key. A refreshed channel goes to
 * the layout controller and to the optional observer.
 */
package com.mm.lc.media.professional.plugin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.base.plugin.BaseFragmentPlugin
import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.controller.LivePlayController
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import java.util.Observer
import app.plugin.PluginLookup
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.lc.media.components.live.source.LCLiveSource
import com.media.lcmediauicomponent.view.MVWLongClickImageView
import playback.PlaybackEventListener
import app.popup2.PagePopController
import listener.LivePlaybackListener
import appcontext.AppContextHolder
import live.VoiceChangeHelper
import storage.PreferenceStore
import app.player2.PlayerNotifier
import app.observer.WinCodeEvent
import app.player.event.WindowEvent
import app.observer.WindowFocusedEvent
import app.observer.WindowStoppedEvent
import com.mm.lc.media.professional.plugin.report.AndroidTIOUIData

/**
 * 专业播放页的实时预览插件：持有当前预览通道、引导管理和横屏点击监听，
 * 供同包的回调（巡航/跟踪查询、设备标签、开门等）通过伴生对象访问。
 */
class LivePreviewPlugin(
    fragment: Fragment,
    flipScreenHelper: FragmentOrientationHelper,
    private val playModeManager: PlayModeManager,
    private val mediaPresenter: PlayViewLayoutController
) : BaseFragmentPlugin<PlayView, BasePresenter<PlayView>>(fragment, flipScreenHelper) {

    /** 横屏下窗口区与回放入口的点击 */
    abstract class ItemClickListener {
        /**
         * Both defaults are empty, so a listener overrides only the click it needs.
         */
        open fun onLandWindowClick() {}
        open fun onLandPlaybackClick() {}
    }

    /**
     * 云台自动运动（巡航、智能跟踪、智能定位、人形跟踪）是否在进行：任一项开启即激活，
     * 绑定的视图以选中态显示。
     */
    class IntercomController {
        private var view: View? = null
        var isActive = false
            private set

        /**
         * bind applies the current state to the new view straight away, so a view bound late still
         * shows whether motion is active.
         */
        fun bind(view: View?) {
            this.view = view
            view?.isSelected = isActive
        }

        /**
         * The state is kept even when no view is bound, and it is applied on the next bind.
         */
        fun setActive(active: Boolean) {
            isActive = active
            view?.isSelected = active
        }
    }

    /**
     * 页面上一个功能按钮（对讲、警笛、白光灯、云台）：绑定的视图随窗口通道的能力启用或置灰。
     */
    open class ControlView {
        protected var view: View? = null
        var isEnabled = true
            private set

        /**
         * The stored enabled flag is applied on bind. Passing null detaches the view but keeps the
         * flag.
         */
        fun bind(view: View?) {
            this.view = view
            view?.isEnabled = isEnabled
        }

        /**
         * Subclasses expose this under their own names. TalkControl has two such names that write
         * the same single flag, so the last call wins.
         */
        protected fun enable(enabled: Boolean) {
            isEnabled = enabled
            view?.isEnabled = enabled
        }
    }

    class TalkControl : ControlView() {
        fun setTalkButtonEnabled(enabled: Boolean) = enable(enabled)

        /** 全双工对讲（双方同时说与听），否则按下即说 */
        var isDuplexMode = false
            private set

        /**
         * Returns the bound view, or null before bind.
         */
        fun getTalkView(): View? = view

        /** 对讲中：按钮以选中态显示 */
        fun setTalking(talking: Boolean) {
            view?.isSelected = talking
        }

        /**
         * Activated is a view state separate from selected, so the icon can be active while the
         * button is not in the talking state.
         */
        fun setTalkIconActive(active: Boolean) {
            view?.isActivated = active
        }

        /**
         * Only stored here; no view state changes.
         */
        fun setDuplexMode(duplex: Boolean) {
            isDuplexMode = duplex
        }

        fun setActionEnabled(enabled: Boolean) = enable(enabled)
    }

    /** 警笛按钮，调用方以 k 设其可用 */
    class SirenPanel : ControlView() {
        fun k(enabled: Boolean) = enable(enabled)

        /** 警笛在响：按钮以选中态显示 */
        fun isSounding(): Boolean = view?.isSelected == true
    }

    /** 白光灯按钮，调用方以 z 设其可用 */
    class WhiteLightController : ControlView() {
        fun z(enabled: Boolean) = enable(enabled)
    }

    class PtzPanel : ControlView() {
        /**
         * Hides the view without touching the enabled flag; setPtzVisible(true) shows it again.
         */
        fun hidePanel() {
            view?.visibility = View.GONE
        }

        /** 对讲中云台面板上的变声入口：是否显示、图标 */
        var isVoiceChangeVisible = false
            private set
        var voiceChangeIcon = 0
            private set

        /**
         * Both voice-change values are only stored for readers; the panel view is not touched.
         */
        fun setVoiceChangeVisible(visible: Boolean) {
            isVoiceChangeVisible = visible
        }

        fun setVoiceChangeIcon(resId: Int) {
            voiceChangeIcon = resId
        }

        /** 变声引导：只引导一次（记下已看过），看过后交回调整变声入口 */
        fun showVoiceChangeGuide(onDismiss: () -> Unit) {
            // No guide view is shown here. The seen flag is written first and onDismiss runs at
            // once.
            PreferenceStore.getInstance(AppContextHolder.getContext()).putBoolean("Live_vc_talk_guide_key", true)
            onDismiss()
        }

        /** 云台面板显示或隐藏（播放失败、停止时隐藏） */
        fun setPtzVisible(visible: Boolean) {
            // GONE rather than INVISIBLE, so the hidden panel takes no space.
            view?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /** 选中一个窗口：按该窗口的通道刷新各功能按钮，并告知页面所选通道；也把播放器的事件（通道的签名键等）告诉各插件的观察者 */
    inner class WindowHelper : PlayerNotifier(livePlayer) {
        /**
         * The page's window listener hears the switch first. Page listeners are told only when the
         * window has a source, and they receive its sign key, not the winId.
         */
        fun onWindowSelected(winId: Int) {
            windowEventListener.onWindowSwitched(winId)
            livePlayer.getWindowManager().getSource(winId)?.signKey?.let { signKey ->
                pageListeners.forEach { it.onWindowSelected(signKey) }
            }
        }

        /** 窗口开始播放：告诉页面与听它的插件这一通道在播 */
        fun onPlayBegin(winId: Int) {
            // Page listeners depend on a source existing, but observers get the WindowEvent either
            // way.
            livePlayer.getWindowManager().getSource(winId)?.signKey?.let { signKey ->
                pageListeners.forEach { it.onChannelPlay(signKey) }
            }
            // java.util.Observable drops notifyObservers unless setChanged comes first, so every
            // event below follows the same pair.
            setChanged()
            notifyObservers(WindowEvent(winId))
        }

        /** 窗口播放失败：听它的插件（功能栏）收到窗口与错误码，说明不带上 */
        fun onPlayError(winId: Int, code: Int, info: String?) {
            // info is not passed on; observers receive only the window and the code.
            setChanged()
            notifyObservers(WinCodeEvent(winId, code))
        }

        /** 窗口开始取流：听它的插件进入加载状态 */
        fun onPlayLoading(winId: Int) {
            setChanged()
            notifyObservers(WindowFocusedEvent(winId))
        }

        /** 窗口停止播放 */
        fun onPlayStopped(winId: Int) {
            setChanged()
            notifyObservers(WindowStoppedEvent(winId))
        }

        /** 窗口的声音开或关：记为该窗口的声音状态，再告诉听它的插件 */
        fun onAudioStateChanged(winId: Int, isAudioOpen: Boolean) {
            // The sound state is stored before the notice goes out, so anything reading it during
            // the notice sees the new value.
            channelController.stateHolder.setSoundStatus(winId, isAudioOpen)
            notifyAudioChanged(winId)
        }

        /** 窗口收到的对讲声音数据长度：页面上没有显示它的视图，只记入日志 */
        fun onAudioLength(winId: Int, len: Int) {
            LoggerProvider.professionalLogger().verbose("LivePreviewPlugin audio length win:$winId len:$len")
        }
    }

    /** 预览的会话：用户选的画面比例作用于各窗口，铺满即画面拉伸填满窗口 */
    inner class Session {
        /**
         * Stretching applies to every window at once: RADIO_FULL stretches them all and any other
         * mode unstretches them all. refresh then redraws once, after the loop.
         */
        fun setWindowMode(mode: OnWindowRadioItemListener.WindowRadioTMode) {
            val windows = livePlayer.getWindowManager()
            for (winId in 0 until windows.getWindowCount()) {
                windows.setStretched(winId, mode == OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL)
            }
            windows.refresh()
        }
    }

    /** 专业播放页建插件时交入页面共用的弹窗控制：预览显示时页面的弹窗按 media 页查看 */
    constructor(
        fragment: Fragment,
        flipScreenHelper: FragmentOrientationHelper,
        playModeManager: PlayModeManager,
        popController: PagePopController,
        mediaPresenter: PlayViewLayoutController
    ) : this(fragment, flipScreenHelper, playModeManager, mediaPresenter) {
        // The property's null initialiser runs inside the primary constructor, before this body,
        // so this assignment is the one that stays.
        this.popController = popController
    }

    /**
     * Stays null when the four-argument constructor is used. onResume and onPause then skip it,
     * and behaviorTracker creates one on first use.
     */
    private var popController: PagePopController? = null

    /** 页面交来的窗口监听（选中窗口等） */
    private val pageListeners = arrayListOf<LivePlaybackListener>()

    /**
     * One object can take both roles: a LivePlaybackListener is kept for window callbacks, and a
     * FragmentPluginView has its observer added to windowHelper. Any other type is ignored.
     * Touching windowHelper creates it, and livePlayer with it, so the fragment must already be
     * attached to an activity.
     */
    override fun addPluginListener(listener: Any?) {
        if (listener is LivePlaybackListener) {
            pageListeners.add(listener)
        }
        // 页面的其他插件（功能、回放、服务、导航）听预览的播放事件
        (listener as? app.base.plugin.FragmentPluginView)?.getObserver()?.let { windowHelper.addObserver(it) }
    }

    /** 预览显示中（onResume 到 onPause）：服务插件这时才加载顶部的服务横幅并通知它 */
    var isFlagPending = false
        private set

    /**
     * Paired with onPause: the flag and the "media" shown or hidden notice always change together.
     */
    override fun onResume() {
        super.onResume()
        isFlagPending = true
        popController?.onPageShow("media")
    }

    override fun onPause() {
        super.onPause()
        isFlagPending = false
        popController?.onPageHidden("media")
    }

    /**
     * The JvmName keeps this getter from clashing with getOrientationHelper below, which has the
     * same JVM signature. livePlayer and channelController use the same device.
     */
    @get:JvmName("orientationHelperValue")
    val orientationHelper: FragmentOrientationHelper = flipScreenHelper

    /**
     * Each control is created unbound. mainTalkControl gets its view in onCreateControlView.
     */
    private val mainTalkControl = TalkControl()
    private val secondaryTalkControl = TalkControl()
    private val sirenPanel = SirenPanel()
    private val whiteLightController = WhiteLightController()
    private val ptzPanel = PtzPanel()
    /**
     * Lazy, because the WindowHelper superclass takes livePlayer, which is itself lazy and needs
     * an attached activity.
     */
    private val windowHelper by lazy { WindowHelper() }
    private val session = Session()
    /**
     * Created with the plugin. The same instance is handed to channelController, so both report to
     * one listener.
     */
    private val windowEventListener = WindowEventListener(this)

    private var guideManager: GuideManager? = null
    private var extras: MutableMap<String, Any> = mutableMapOf()
    private var playbackShowingChecker: (() -> Boolean)? = null
    private var landClickListener: ItemClickListener? = null
    private val intercomController = IntercomController()
    /**
     * Set by the host through setObserver. refreshChannel pushes each refreshed channel to it.
     */
    private var observer: Observer? = null

    /** 实时预览的多窗口播放器：首次用到时在页面的 activity 上建立 */
    @get:JvmName("livePlayerValue")
    val livePlayer: LCLiveBusPlayer by lazy {
        // The ControlPanelListener is added only when trackCallbacks is not null.
        LCLiveBusPlayer(fragment.requireActivity(), "professional_live_view", true).also {
            it.trackCallbacks?.add(ControlPanelListener(this))
        }
    }

    /** 窗口的通道控制（各窗口状态、对讲、云台），作用于预览播放器 */
    @get:JvmName("channelControllerValue")
    val channelController: LivePlayController by lazy {
        // The first use creates livePlayer too. It needs the fragment's context, so it must not be
        // touched before the fragment is attached.
        LivePlayController(fragment.requireContext(), livePlayer, orientationHelper, windowEventListener, TalkListener(this, fragment), fragment.activity)
    }

    fun getLivePlayer(): LCLiveBusPlayer = livePlayer

    fun getChannelController(): LivePlayController = channelController

    fun getOrientationHelper(): FragmentOrientationHelper = orientationHelper

    fun getSession(): Session = session

    /**
     * 通道不是双云台（两个镜头都能转动的多目通道）：这类通道的警笛可用，对讲不论对讲能力也可用。
     */
    fun isTwoPtzUnsupported(channel: DeviceChannel?): Boolean =
        !(channel != null && MediaPlayFuncSupportUtils.isMultiWindow(channel) && MediaPlayFuncSupportUtils.supportPtz(channel))

    /** 当前预览的通道：由参数 CHANNEL_UUID 取自通道缓存，刷新时更新 */
    var mediaChannel: DeviceChannel? = null
        private set

    override fun createPresenter(): BasePresenter<PlayView> {
        return BasePresenter()
    }

    override fun initPlugin(savedInstanceState: android.os.Bundle?, arguments: android.os.Bundle?) {
        super.initPlugin(savedInstanceState, arguments)
        // With no CHANNEL_UUID, or a uuid the cache does not hold, mediaChannel stays null and
        // onViewCreated plays nothing. The layout controller is told in every case.
        mediaChannel = arguments?.getString("CHANNEL_UUID")?.let { ChannelCache.getChannel(it) }
        mediaPresenter.updateMediaChannel(mediaChannel)
    }

    /** 页面的播放区：实时播放器的窗口 */
    override fun onCreatePlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val playArea = FrameLayout(inflater.context)
        livePlayer.attachView(playArea, R.color.c72)
        return playArea
    }

    /** 页面建好后，播放器播放当前通道 */
    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 播放器的观察者：预览的播放事件（签名键、开始、失败、停止）交给各插件
        val playbackListener = PlaybackListener(this, fragment)
        // The listener is registered directly and is also wrapped below, so it hears the window
        // manager's own events as well as the renamed ones.
        livePlayer.getWindowManager().addObserver(playbackListener)
        // 播放器以另外的名字报开始、停止与失败：开始时先就绪（签名键）再成功
        livePlayer.getWindowManager().addObserver(object : frame.FrameCallbackBase() {
            // One started event becomes two calls in a fixed order: prepare success, which carries
            // the sign key, comes before play success.
            override fun onPlayStarted(winId: Int) {
                playbackListener.onPrepareSuccess(winId)
                playbackListener.onPlaySuccess(winId)
            }

            override fun onPlayStopped(winId: Int) = playbackListener.onPlayStop(winId)

            override fun onPlayFailed(winId: Int, code: Int, info: String?) = playbackListener.onPlayFailure(winId, code, info)
        })
        // Plays nothing when initPlugin found no channel.
        mediaChannel?.let { livePlayer.playChannels(listOf(it), 0, 0L, 0L) }
    }

    fun setGuideManager(guideManager: GuideManager) {
        this.guideManager = guideManager
    }

    fun setExtras(extras: MutableMap<String, Any>) {
        this.extras = extras
    }

    fun setPlaybackShowingChecker(checker: () -> Boolean) {
        this.playbackShowingChecker = checker
    }

    /**
     * With no checker set, this counts as not showing. The checker is asked again on every call.
     */
    fun isPlaybackShowing(): Boolean = playbackShowingChecker?.invoke() == true

    fun setLandClickListener(listener: ItemClickListener) {
        this.landClickListener = listener
    }

    fun getPlayModeManager(): PlayModeManager = playModeManager

    /**
     * 离开页面：清掉引导与自动运动状态，页面上的通道不再刷新。
     */
    fun onExit() {
        LoggerProvider.professionalLogger().debug("LivePreviewPlugin onExit")
        // The player and its listeners are kept. With mediaChannel now null, a later
        // refreshChannel returns without doing anything.
        guideManager?.setPerforming(false)
        intercomController.setActive(false)
        mediaChannel = null
        mediaPresenter.updateMediaChannel(null)
    }

    /**
     * 通道数据有变化（如设备标签、安全码状态）：当前通道按缓存中的最新数据更新。
     */
    private fun refreshChannel(channel: DeviceChannel) {
        // Only the channel being shown is refreshed. No current channel, or a different uuid, is
        // ignored.
        val current = mediaChannel ?: return
        if (current.channelUuid != channel.channelUuid) {
            return
        }
        // The cache's copy wins, and the passed channel is used only when the cache has none. The
        // observer receives the channel as the update argument, with null as the Observable.
        mediaChannel = ChannelCache.getChannel(channel.channelUuid) ?: channel
        mediaPresenter.updateMediaChannel(mediaChannel)
        observer?.update(null, mediaChannel)
    }

    /** 通道的变焦倍率变了：属于当前通道时告诉功能栏（页面的订阅者） */
    fun onZoomFocusChanged(zoomFocus: Float, did: String, cid: Int, pid: String) {
        // The device id, channel id and product id must all match the current channel; otherwise,
        // or with no channel, nothing is forwarded. The functions plugin is found under
        // "Functions_Type" and must be a FragmentSubscriber.
        val channel = mediaChannel ?: return
        if (channel.deviceId == did && channel.channelId == cid && channel.productId == pid) {
            ((fragment as? PluginLookup)?.findPlugin("Functions_Type") as? FragmentSubscriber)
                ?.onZoomFocusChanged(zoomFocus, did, cid, pid)
        }
    }

    /** 第二个摇杆（双目云台）的转动，交给当前播放器的云台；松手（stop）时不再下发 */
    fun controlPtz(direction: Direction, duration: PtzReqParams.Duration, stop: Boolean) {
        // Passes straight through; stop is handed on unchanged.
        channelController.ptzControl(direction, duration, stop)
    }

    /** 一次按住摇杆结束：经过的方向数、时长（毫秒）与开始时间记入日志 */
    fun reportPtzControlLog(distance: Int, duration: Long, startTime: Long) {
        LoggerProvider.professionalLogger().debug("ptz control distance=$distance duration=$duration start=$startTime")
    }

    /**
     * 开门按钮的按压进度：按下到发出开门请求期间，当前窗口处于开门状态；取消、失败或复位后退出
     */
    fun onOpenDoorClickStateChanged(state: MVWLongClickImageView.ClickState, progress: Float) {
        // Only CLICK_ONCLICK and CLICK_SUCCESS_WAIT count as opening. Every other state clears it.
        // progress is only logged.
        val opening = state == MVWLongClickImageView.ClickState.CLICK_ONCLICK ||
            state == MVWLongClickImageView.ClickState.CLICK_SUCCESS_WAIT
        // Applies to whichever window is selected when the call is made, not to the window where
        // the press began.
        channelController.stateHolder.setOpenDoorState(livePlayer.getWindowManager().getSelectedWinID(), opening)
        LoggerProvider.professionalLogger().debug("open door state=$state progress=$progress")
    }

    /** 开门请求有了结果（失败或恢复）：当前窗口的开门状态随之更新 */
    fun handleClickState(state: MVWLongClickImageView.ClickState, progress: Float) =
        onOpenDoorClickStateChanged(state, progress)

    /**
     * 通道的摄像头被关闭或重新打开：播放该通道的窗口记下关闭状态；当前窗口是该通道时停止或重新播放
     */
    fun onCameraCloseStateChanged(deviceId: String, channelId: Int, productId: String, isClose: Boolean) {
        // Several windows may show the same channel, so each matching window gets the close state,
        // but only the selected one is stopped or restarted.
        val windows = livePlayer.getWindowManager()
        for (winId in 0 until windows.getWindowCount()) {
            // Windows with no source, or with a sign key the cache does not hold, are skipped.
            val channel = windows.getSource(winId)?.let { ChannelCache.getChannel(it.signKey) } ?: continue
            if (channel.deviceId == deviceId && channel.channelId == channelId && channel.productId == productId) {
                channelController.stateHolder.setPropertyChannelCameraClose(winId, isClose)
                if (winId == windows.getSelectedWinID()) {
                    if (isClose) livePlayer.stopPlay() else livePlayer.startPlay()
                }
            }
        }
        // Passing the current channel to refreshChannel reads it again from the cache.
        mediaChannel?.let { refreshChannel(it) }
    }

    /** 后台听声：当前窗口的实时源继续播放声音，功能栏的后台听声按钮显示开启 */
    fun startBackgroundAudio(channel: DeviceChannel, source: LCLiveSource?) {
        // Continues only when the source belongs to the given channel. A null source, or a sign
        // key the cache maps to another channel or to none, returns without any change.
        if (source == null || ChannelCache.getChannel(source.signKey)?.channelUuid != channel.channelUuid) {
            return
        }
        channelController.startDisplay()
        onBackgroundAudioChanged(true)
    }

    /** 仅听声音：不再绘制画面，只播放声音 */
    fun startAudioOnly(channel: DeviceChannel?) {
        if (channel == null) {
            return
        }
        // Rendering is switched off before display starts, so no frame is drawn.
        channelController.setRenderEnabled(false)
        channelController.startDisplay()
        onBackgroundAudioChanged(true)
    }

    /**
     * The functions plugin hears the change only if it implements PlaybackEventListener; otherwise
     * the call is dropped.
     */
    private fun onBackgroundAudioChanged(isOpen: Boolean) {
        ((fragment as? PluginLookup)?.findPlugin("Functions_Type") as? PlaybackEventListener)
            ?.setBackgroundAudioEnabled(isOpen)
    }

    override fun getObserver(): Observer? = observer

    override fun setObserver(observer: Observer?) {
        this.observer = observer
    }

    /**
     * Left empty, so the flag has no effect on this plugin.
     */
    override fun setProgressDialogCancelable(flag: Boolean) {}

    /**
     * Getters for held objects take a nullable plugin and return null for it; the other methods
     * need a plugin.
     */
    companion object {
        /** 通道在偏好设置里的键：设备序列号_通道号 */
        fun getChannelKey(deviceId: String?, channelId: String?): String = "${deviceId}_$channelId"

        fun getIntercomController(plugin: LivePreviewPlugin?): IntercomController? = plugin?.intercomController

        fun getPlayerHelper(plugin: LivePreviewPlugin?): GuideManager? = plugin?.guideManager

        fun getMediaChannel(plugin: LivePreviewPlugin?): DeviceChannel? = plugin?.mediaChannel

        /** 设备答复的变焦倍率（maxGear 档、镜头 lensMag 倍）作为当前通道的变焦变化通知出去 */
        fun applyZoom(plugin: LivePreviewPlugin, current: Double, maxGear: Double, lensMag: Double, hasAccessory: Boolean) {
            // With no current channel nothing happens. Only current is forwarded, narrowed to
            // Float; maxGear, lensMag and the accessory flag are only logged.
            val channel = plugin.mediaChannel ?: return
            LoggerProvider.professionalLogger()
                .debug("zoom focus=$current maxGear=$maxGear lensMag=$lensMag accessory=$hasAccessory")
            plugin.onZoomFocusChanged(current.toFloat(), channel.deviceId, channel.channelId, channel.productId)
        }

        fun refreshChannelData(plugin: LivePreviewPlugin, channel: DeviceChannel) {
            // refreshChannelData and updateChannelInfo do the same thing: they refresh only if the
            // channel is the one being shown.
            plugin.refreshChannel(channel)
        }

        fun updateChannelInfo(plugin: LivePreviewPlugin, target: DeviceChannel) {
            plugin.refreshChannel(target)
        }

        fun getMainTalkControl(plugin: LivePreviewPlugin?): TalkControl? = plugin?.mainTalkControl

        fun getSecondaryTalkControl(plugin: LivePreviewPlugin?): TalkControl? = plugin?.secondaryTalkControl

        fun getSirenPanel(plugin: LivePreviewPlugin?): SirenPanel? = plugin?.sirenPanel

        fun getWhiteLightController(plugin: LivePreviewPlugin?): WhiteLightController? = plugin?.whiteLightController

        fun getPtzController(plugin: LivePreviewPlugin?): PtzPanel? = plugin?.ptzPanel

        fun getWindowHelper(plugin: LivePreviewPlugin?): WindowHelper? = plugin?.windowHelper

        /** 横屏的副对讲按钮：摄像头开着、在线且支持对讲时可用 */
        fun setEnableState(plugin: LivePreviewPlugin, enabled: Boolean) {
            // Writes the same flag that setActionEnabled writes on the secondary control.
            plugin.secondaryTalkControl.setTalkButtonEnabled(enabled)
        }

        /** 双击窗口：重绘各窗口 */
        fun refreshWindow(plugin: LivePreviewPlugin) {
            plugin.livePlayer.getWindowManager().refresh()
        }

        // talk listener
        /** 对讲结束了这一步：引导队列放出下一个引导 */
        fun showGuideStep(plugin: LivePreviewPlugin) {
            // Clearing the performing flag is the whole step. Without a guide manager nothing
            // happens.
            plugin.guideManager?.setPerforming(false)
        }

        /** 通道的摄像头开着、在线，且（要求播放时）所选窗口正在播放 */
        fun checkPlayingSupported(plugin: LivePreviewPlugin, requirePlaying: Boolean, channel: DeviceChannel?): Boolean {
            // A null, closed or offline channel fails whatever requirePlaying says.
            if (channel == null || channel.isCloseCamera || channel.isChannelOffline) {
                return false
            }
            // Compares the player's state string exactly with "PLAYING", so a paused or loading
            // player fails when requirePlaying is true.
            return !requirePlaying || plugin.livePlayer.playStateInfo.value == "PLAYING"
        }

        /** 页面在画中画里播放：不弹提示，也不显示变声入口 */
        fun isStreamActiveFlag(plugin: LivePreviewPlugin): Boolean =
            plugin.fragment.activity?.isInPictureInPictureMode == true

        /** 收起播放区（全双工对讲时） */
        fun collapseWindow(plugin: LivePreviewPlugin) {
            // Passing true folds the play area.
            plugin.playModeManager.setFoldState(true)
        }

        /**
         * The first call creates the helper on the fragment's activity.
         */
        fun getGuideHelper(plugin: LivePreviewPlugin): VoiceChangeHelper = plugin.voiceChangeHelper

        /** 警笛与白光灯按钮按通道的能力设为可用或不可用（对讲中不可用） */
        fun refreshLightAlarm(plugin: LivePreviewPlugin, enabled: Boolean, channel: DeviceChannel) {
            // Each button needs both the caller's flag and its own ability. Example: enabled true
            // on a channel with alarm sound but no white light turns the siren on and greys out
            // the light.
            plugin.sirenPanel.k(enabled && channel.mediaAbility.supportAlarmSound())
            plugin.whiteLightController.z(enabled && channel.mediaAbility.supportWhiteLight())
        }

        // playback listener
        /** 本次进入页面的播放耗时埋点：首次播放成功或失败时上报一次，之后清空 */
        fun getTiouiData(plugin: LivePreviewPlugin): AndroidTIOUIData? = plugin.tioData

        /**
         * Passing null clears the data, and getTiouiData then returns null until it is set again.
         */
        fun setTioData(plugin: LivePreviewPlugin, data: AndroidTIOUIData?) {
            plugin.tioData = data
        }

        /** 云台转动方向（0 不转）：页面上没有读它的，不必记下 */
        fun setPtzDirection(plugin: LivePreviewPlugin, direction: Int) {
        }

        /** 预览在等待出图：首帧出来后不再等待（所选窗口的等待预览状态） */
        fun setPreviewActive(plugin: LivePreviewPlugin, active: Boolean) {
            // Applies to the window selected at the time of the call.
            plugin.channelController.stateHolder.setWaitPreview(plugin.livePlayer.getWindowManager().getSelectedWinID(), active)
        }

        /** 播放成功后按横屏或竖屏重排播放区：横屏重绘各窗口，竖屏把缩小的播放区复原 */
        fun refreshLandscapeLayout(plugin: LivePreviewPlugin) {
            // Landscape only redraws the windows; portrait is left to the layout controller.
            plugin.livePlayer.getWindowManager().refresh()
        }

        fun refreshPortraitLayout(plugin: LivePreviewPlugin) {
            plugin.mediaPresenter.onScreenChanged()
        }

        /** 设备报来的云台角度：页面的云台面板不显示角度，没有要记的 */
        fun sendPtzMove(plugin: LivePreviewPlugin, horizontalAngle: Double, verticalAngle: Double, rotationType: Int) {
        }

        /** 预览播放器的控制：录像开始、结束记在所选窗口上 */
        fun getBusController(plugin: LivePreviewPlugin): LCLiveBusPlayer.BusController = plugin.livePlayer.getController()

        /** 警笛在响 */
        fun isSirenPending(plugin: LivePreviewPlugin): Boolean = plugin.sirenPanel.isSounding()

        /**
         * 录像开始或结束后，所选窗口的按钮状态照窗口记下的状态恢复：enableMutex 时警笛、白光灯按通道能力重新可用，
         * applyAudio 时窗口的声音状态交给播放器。
         */
        fun applyWindowStatesFromView(plugin: LivePreviewPlugin, winId: Int, enableMutex: Boolean, applyAudio: Boolean) {
            // Events for any window other than the selected one are ignored, as is a window with
            // no channel.
            if (winId != plugin.livePlayer.getWindowManager().getSelectedWinID()) {
                return
            }
            val channel = plugin.channelController.getMediaChannel(winId) ?: return
            if (enableMutex) {
                // Passing true here means the siren and light follow only the channel's abilities.
                refreshLightAlarm(plugin, true, channel)
            }
            if (applyAudio) {
                plugin.channelController.updateTalkState(winId)
            }
        }
    }

    // talk listener
    /** 页面的功能插件（功能栏） */
    val functionPlugin: FunctionPlugin?
        get() = (fragment as? PluginLookup)?.findPlugin("Functions_Type") as? FunctionPlugin

    /** 对讲的变声类型（0 原声）与设备是否支持变声 */
    private val voiceChangeHelper by lazy { VoiceChangeHelper(fragment.requireActivity()) }

    /**
     * Closes the progress dialog that onClick opens when a talk starts.
     */
    fun dismissTalkLoading() = dismissProgressDialog()

    /** 操作栏：对讲按钮（主对讲控件），点按即与所选窗口的通道对讲 */
    override fun onCreateControlView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Inflated without attaching, so the caller places the returned bar.
        val bar = inflater.inflate(R.layout.biz_media_professional_live_control, container, false)
        val talkButton = bar.findViewById<View>(R.id.live_talk)
        mainTalkControl.bind(talkButton)
        // The plugin itself is the click listener, so the tap arrives in onClick below.
        talkButton.setOnClickListener(this)
        return bar
    }

    override fun onClick(p: View?) {
        // super sees every click first; only live_talk starts a talk.
        super.onClick(p)
        if (p?.id == R.id.live_talk) {
            // The dialog stays open until dismissTalkLoading is called.
            showProgressDialog()
            channelController.startTalk(false, false)
        }
    }

    // playback listener
    /** 预览的行为埋点：与页面共用的弹窗控制，按行为加载弹窗规则 */
    val behaviorTracker: PagePopController
        get() = popController ?: PagePopController().also { popController = it }

    /**
     * Starts as a fresh object for each plugin instance.
     */
    private var tioData: AndroidTIOUIData? = AndroidTIOUIData()

    /** 声音被挡住（云台引导显示时）：挡住时关掉声音，放开后按所选窗口记下的声音状态恢复 */
    private var audioBlocked = false

    fun setAudioBlocked(blocked: Boolean) {
        // A repeated value does nothing, so unblocking twice does not apply the sound state twice.
        if (audioBlocked == blocked) {
            return
        }
        audioBlocked = blocked
        if (blocked) {
            // Blocking mutes the inner player directly and leaves the saved per-window sound state
            // untouched, which lets unblocking restore it.
            livePlayer.livePlayer.setAudioEnabled(false)
        } else {
            // Restores the state of whichever window is selected at the moment of unblocking.
            channelController.updateTalkState(livePlayer.getWindowManager().getSelectedWinID())
        }
    }

    /** 所选通道能转动云台，且页面的引导正在显示 */
    fun shouldShowPtzGuide(): Boolean =
        MediaPlayFuncSupportUtils.supportPtz(channelController.getMediaChannel()) && guideManager?.isPerforming() == true
}

/** 预览的播放窗口（所选窗口的播放源） */
fun LCLiveBusPlayer.getPlayWindow(): live.LivePagePlugin = getWindowManager()
