package com.mm.lc.media.preview.fragment

import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import appcontext.AppContextHolder
import bus.BaseEvent
import app.callapi.MediaCallApi
import callback.PlayerCallback
import app.channel.cache.ChannelCache
import com.binioter.guideview.d_2
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.facebook.react.bridge.UiThreadUtil
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.media.components.live.source.LCLiveSource
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.AnimationHelper
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LiveMutilPlayPlugin
import com.mm.lc.media.preview.plugin.LiveOverlayPlugin
import com.mm.lc.media.preview.plugin.LivePreviewPlugin2
import com.mm.lc.media.preview.report.AndroidReportBaseData
import com.mm.lc.media.preview.view_holder.PreviewHolder
import com.mm.lc.media.preview.view_holder.TalkViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import dialogext.CommonDialogBuilder
import dialogext.showMiddleCommonDialog
import ext.isTrue
import ext.orDefault
import ext.orElse
import factory.LiveViewFactory
import gesture.GestureHelperHolder
import guide.GuideBuilder
import guide.GuideItem
import guide.GuideUtils
import intercom.IntercomManager
import liveui.LiveDataBuilder
import liveui.LivePlayHelper
import liveui.TrackGuideComponent
import media.MediaChannel
import observable.WindowObservable
import observer.CameraClosedEvent
import observer.WinClosedEvent
import app.observer.WinCodeEvent
import playback.Logger
import playback.PlayNetworkCallback
import playback.PlaybackGestureHandler
import app.base.plugin.FragmentPluginView
import storage.PreferenceStore
import provider.ValueProvider
import sourceutil.SourceHelper
import toast.ToastUtils
import winevent.WindowChangedEvent
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.EventBus

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment:LCSTDPlayFragment() ,
    PlayerCallback, FragmentSubscriber,
    LifecycleOwner{
    private var titleHolder: TitleViewHolder? = null   //播放器上层文字 时间等显示内容
    private var playViewHolder: PreviewHolder? = null   //播放显示控制面板
    private var controlViewHolder: TalkViewHolder? = null   //内部控制按钮面板
    private var windowNotifier: WindowEventObservable? =null
    private var pipController: PiPControler? = null
    private var commonDialog: MiddleCommonDialog?=null
    private var guideView: d_2?=null

    private var mediaHelper: AnimationHelper?=null

    private var mediaChannel : MediaChannel? = null


    private var hasShownHint = false

    /**
     * Built on first use, so getFragment() is not called during construction.
     */
    private val dataBuilderLazy: Lazy<LiveDataBuilder> =
        lazy { LiveDataBuilder(getFragment()) }
    private val viewFactory: LiveViewFactory
    /**
     * Insertion order is kept, so iteration follows the order channels were added.
     */
    private val channelMap: LinkedHashMap<String, FragmentPluginView> = LinkedHashMap()
    private val statusNotifier: PlayNetworkCallback

    private var previewPlugin: LivePreviewPlugin2? = null

    private var overlayPlugin: LiveOverlayPlugin? = null

    /** 多画面插件 */
    private val multiPlayPluginLazy: Lazy<LiveMutilPlayPlugin> = lazy {
        createMultiPlugin(this)
    }

    private val stateCallbackLazy: Lazy<LiveStateCallback> = lazy {
        createStateCallback(this)
    }

    private val guideBuilderLazy: Lazy<GuideBuilder>

    private var isSoundOpen = false
    private var errorCode = 0


    private var autoPlayPaused: Boolean=false
    inner class WindowEventObservable(getChannel: ValueProvider<MediaChannel>) : WindowObservable(getChannel) {
        private val channelProvider = getChannel

        override fun onWindowOpened(winID: Int) {
            super.onWindowOpened(winID)
        }

        override fun onWindowChanged(winID: Int) {
            this.setChanged()
            this.notifyObservers(WindowChangedEvent(winID))
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull,key)
        }

        override fun onWindowReleased(winID: Int) {
            super.onWindowReleased(winID)
        }


        fun notifyWindowCode(winId: Int, code: Int,codeInfo: String?) {
            this.setChanged()
            this.notifyObservers(WinCodeEvent(winId, code))
        }

        fun notifyClosedEvent(winID: Int) {
            this.setChanged()
            this.notifyObservers(WinClosedEvent(winID))
        }

        fun notifyCameraClosed(winID: Int) {
            this.setChanged()
            this.notifyObservers(CameraClosedEvent(winID))
        }
    }

    companion object {
        /**
         * Example: did "D1" and cid "0" give "IS_OPEN_SOUND_D1_0", so each channel keeps its own
         * sound setting.
         */
        fun soundOpenKey(did: String, cid: String) = "IS_OPEN_SOUND_${did}_$cid"
        fun soundPopKey(userid: String) = "IS_OPEN_SOUND_POP_$userid"

        /**
         * Stops when the activity is finishing or the fragment is detached, since
         * requireActivity() would throw. Past that point controlViewHolder must be set, or the !!
         * throws.
         */
        private fun showGuide(fragment:LCSTDLivePlayFragment){
            val activity = fragment.activity
            if (activity != null && activity.isFinishing) {
                return
            }
            if (!fragment.isAdded) {
                return
            }
            fragment.controlViewHolder?.prepareGuide()
            val guideGroupList = ArrayList<GuideItem>()
            val liveTrackGuide : View =  fragment.controlViewHolder?.getTrackView()!!
            val img: View = fragment.controlViewHolder?.getTrackView()!!
            guideGroupList.add(
                GuideItem(
                    liveTrackGuide,
                    TrackGuideComponent(img)
                )
            )
            val config: GuideBuilder = fragment.getTrackGuideBuilder().setItems(guideGroupList)
            fragment.guideView = GuideUtils.show(fragment.requireActivity(), config)
            // Records that the track guide has been shown.
            PreferenceStore.from(AppContextHolder.getContext()).putBoolean("live_track_guide", true)
        }

        private fun hideAndRefresh(fragment:LCSTDLivePlayFragment){
            fragment.onExpandChanged(false)
            // Playback resumes only when shouldRestorePlay() allows it.
            if (fragment.shouldRestorePlay()) {
                fragment.restorePlay()
            }
        }

        /**
         * The callbacks and window listener are attached before the player is returned, so none of
         * its events are missed.
         */
        private fun createLiveBusPlayer(fragment:LCSTDLivePlayFragment): LCLiveBusPlayer {
            val livePlayer =
                LCLiveBusPlayer(fragment.requireActivity(), "standard_live_view", true)
            livePlayer.setPlayCallback(fragment.PlayCallback())
            livePlayer.setGestureCallback(com.mm.lc.media.preview.fragment.GestureCallback())
            livePlayer.windowController.addWindowListener(com.mm.lc.media.preview.fragment.WindowListener())
            return livePlayer
        }

        private fun fillIntercomDialog(dialog: CommonDialogBuilder) {
            dialog.setTitle(AppContextHolder.getString(R.string.common_notice))
            dialog.setContent(AppContextHolder.getString(R.string.play_camera_calling_not_support_intercom_tips))
            dialog.setButtons(
                listOf(
                    CommonDialogBtnInfo.create(
                        AppContextHolder.getString(R.string.common_i_know),
                        null
                    )
                )
            )
        }

        private fun createGestureHelper(fragment:LCSTDLivePlayFragment): GestureHelperHolder {
            return GestureHelperHolder(fragment, fragment.getPlayLayout())
        }

        private fun createStatistics(): PlaybackGestureHandler {
            return PlaybackGestureHandler()
        }

        private fun createMultiPlugin(fragment:LCSTDLivePlayFragment): LiveMutilPlayPlugin {
            return LiveMutilPlayPlugin(fragment.getFragment(), fragment.getPlayController().getChannel())
        }

        private fun createPlayerHelper(fragment:LCSTDLivePlayFragment): LivePlayHelper {
            return LivePlayHelper(fragment) { handleHelperEvent(fragment) }
        }

        private fun createStateCallback(fragment:LCSTDLivePlayFragment): LiveStateCallback {
            return fragment.LiveStateCallback()
        }
    }

    /**
     * With null devices the result holds only uuid, or nothing when uuid is empty. Otherwise it
     * holds every device uuid in order, then uuid appended if absent.
     */
    private fun buildUuidList(devices: List<MediaChannel>?, uuid: String): List<String> {
        val list = ArrayList<String>()
        if (devices == null) {
            if (!TextUtils.isEmpty(uuid)) {
                list.add(uuid)
                return list
            }
        } else {
            for (device in devices) {
                list.add(device.uuid)
            }
            val channel = ChannelCache.getChannel(uuid)
            if (!TextUtils.isEmpty(uuid) && !list.contains(uuid)) {
                list.add(uuid)
            }
            if (channel != null) {
                val channelSet = channel.channelSet
                if (channelSet != null && channelSet.isMultiChannel) {
                    // For a multi-channel device, uuid is dropped when the list already has
                    // another channel of the same device. Example: devices A (dev1, ch0) and B
                    // (dev1, ch1) with uuid = A's uuid gives [B].
                    val sameDevices = devices.filter { it.deviceId == channel.deviceId }
                    if (sameDevices.size > 1) {
                        val otherChannels = devices.filter {
                            it.deviceId == channel.deviceId && it.channelId != channel.channelId
                        }
                        // 多通道设备已有其他通道时，移除当前通道
                        if (otherChannels.isNotEmpty() && list.contains(uuid)) {
                            // remove() drops only the first entry equal to uuid.
                            list.remove(uuid)
                            return list
                        }
                    }
                    return list
                }
            }
        }
        return list
    }

    /**
     * An owned device counts only while the fragment is attached. The event fires when the stored
     * count is 9, so on the tenth success. The count keeps rising past 10, so later successes do
     * not fire it again. Shared channels post the event on every success and are never counted.
     */
    private fun countPlaySuccess(lcMediaChannel: MediaChannel?) {
        if (lcMediaChannel != null) {
            if (!lcMediaChannel.shareInfo.isShared && getFragment().activity != null) {
                var count = PreferenceStore.getInstance().getInt("OWNER_DEVICE_PLAY_SUCCESS_COUNT")
                if (count == 9) {
                    EventBus.getDefault().post(BaseEvent("RATE_IMS_FIRST_SHOW_TAG"))
                }
                count++
                PreferenceStore.getInstance().putInt("OWNER_DEVICE_PLAY_SUCCESS_COUNT", count)
            }
            if (lcMediaChannel.shareInfo.isShared) {
                EventBus.getDefault().post(BaseEvent("RATE_IMS_FIRST_SHOW_TAG"))
            }
        }
    }

    /**
     * True means a call is active. A notice dialog has been shown, and the caller should not open
     * intercom.
     */
    private fun checkCallingIntercom(): Boolean {
        val callState = MediaCallApi.getInstance().getCallState(6)
        if (!callState.isTrue()) {
            return false
        }
        commonDialog = getFragment().activity?.showMiddleCommonDialog { fillIntercomDialog(this) }
        return true
    }

    private fun getCurrentDateString(): String {
        val date = Date(System.currentTimeMillis())
        // Formats in the device's default time zone and locale.
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    private fun getDataBuilder(): LiveDataBuilder {
        return dataBuilderLazy.value
    }

    /**
     * Clears the network state and stops playback before the talking flag for the channel is
     * cleared.
     */
    private fun resetTalkState() {
        statusNotifier.update(PlayNetworkCallback.defaultState())
        getPlayController().resetPlay()
        val channel = getPlayController().getChannel()
        if (channel != null) {
            IntercomManager.getInstance().setTalking(channel.uuid, false)
        }
    }

    private fun onWindowSelected(winId: Int) {}

    /**
     * False when there is no channel or no streamInfo. A source that is not an LCLiveSource is
     * compared as image size -1.
     */
    private fun isStreamMatched(): Boolean {
        var matched: Boolean? = null
        val channel = getPlayController().getChannel()
        if (channel != null) {
            val streamInfo = channel.streamInfo
            if (streamInfo != null) {
                val source = SourceHelper.getSource(getLiveBusPlayer().sourceManager) as? LCLiveSource
                matched = streamInfo.matchesImageSize(source?.imageSize ?: -1)
            }
        }
        return matched.orDefault(false)
    }

    private fun resetPreviewPanel() {
        playViewHolder?.setPanelVisible(false)
        playViewHolder?.getFeatureHolder()?.setActive(false)
    }

    fun setAutoPlayPaused(autoPlayPaused: Boolean) {
        this.autoPlayPaused = autoPlayPaused
    }

    /**
     * Requires previewPlugin to be set; the !! calls throw otherwise. Every control is disabled
     * while the controller is locked, whatever isEnable says.
     */
    fun updatePlayControls(isEnable: Boolean, winID: Int) {
        controlViewHolder?.setControlEnabled(isEnable && !getPlayController().isLocked())
        // The talk state set here is overwritten below, where function support for the channel is
        // also checked.
        previewPlugin!!.getLiveFeatureHolder()?.setTalkEnabled(isEnable && !getPlayController().isLocked())
        val channel = getPlayController().getChannel()
        controlViewHolder?.setControlEnabled(isEnable && !getPlayController().isLocked())
        previewPlugin?.getLiveFeatureHolder()?.setTalkEnabled(
            isEnable && !getPlayController().isLocked() && MediaPlayFuncSupportUtils.isFunctionSupported(channel)
        )
        val isSleeping = channel?.isSleeping ?: false
        val isOffline = channel?.isOffline ?: false
        val isUpgrading = channel?.isUpgrading ?: false
        getPlayController()
        val errorCode = this.errorCode
        // Error 1014 or 3026 blocks recording only while the window is not PLAYING.
        val isPlayFailed = (errorCode == 1014 || errorCode == 3026) &&
                getPlayController().getPlayState(winID) != "PLAYING"
        previewPlugin!!.getLiveFeatureHolder()
            ?.setRecordEnabled(!(isSleeping || isOffline || isUpgrading || isPlayFailed))
        previewPlugin!!.onPlayEnableChanged(isEnable, winID)
    }

    fun onVisibilityChanged(isVisible: Boolean) {}

    override fun getPlayCount(): Int {
        // A channel with no channel set plays a single view.
        return getPlayController().getChannel()?.channelSet?.multiViewCount ?: 1
    }

    
    /**
     * 9/16: the height for a 16:9 width, e.g. 1080 px wide gives 607.5 px high.
     */
    override fun getPlayRatio(): Double {
        return 0.5625
    }

    override fun getStatusBarHeight() :Int{
        return playViewHolder?.getPanelHeight() ?: 0
    }
    override fun getSecondaryRatio(): Double {
        val channel = getPlayController().getChannel()
        // Falls back to the same 9/16 ratio when there is no channel or no ratio.
        return channel?.aspectRatio.orElse(0.5625)
    }

    override fun onZoomFocusChanged(zoomFocus: Float, did: String, cid: Int, pid: String) {}

    /**
     * Ignores updates for any device or product but the current channel. Every source gets the
     * order of the entry whose "chn" equals this channel's id. Sources are left unchanged when no
     * entry matches or it has no "order".
     */
    override fun onDisplayOrderChanged(did: String, pid: String, displayOrders: List<HashMap<String, Int>>) {
        val channel = getPlayController().getChannel()
        if (channel != null && did == channel.deviceId && pid == channel.productId) {
            for (source in getLiveBusPlayer().sourceManager.sources) {
                val orderMap = displayOrders.firstOrNull { it["chn"] == channel.channelId }
                val order = orderMap?.get("order")
                if (order != null) {
                    source?.windowConfig?.setDisplayOrder(order)
                }
            }
            // The window order is redrawn on the UI thread because it changes views.
            UiThreadUtil.runOnUiThread { refreshWindowOrder(this) }
        }
    }

    override fun onDeviceStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {}

    fun refreshWindow(winId: Int) {
        onWindowSelected(winId)
        updateTitle(winId)
        updateSoundIcon(winId)
        updateTalkIcon(winId)
        updateRecordIcon(winId)
        updateCaptureIcon(winId)
        updateToolbar()
        updateChannelInfo(getPlayController().getChannel())
    }

    fun updatePipIconStatus(residplay: Int, residVoice: Int) {
        // Picture-in-picture needs API 26. Older devices that report support get a toast instead.
        if (Build.VERSION.SDK_INT >= 26) {
            if (isPipSupported()) {
                val holder = controlViewHolder
                if (holder != null) {
                    val isPlaying =
                        getPlayController().getPlayState(getLiveBusPlayer().windowController.selectedWinId) == "PLAYING"
                    val isVoiceOpen = controlViewHolder?.isVoiceOpen() ?: false
                    Logger.getInstance()
                        .log("LCSTDLivePlayFragment updatePipIconStatus: /*isPlaying ==$isPlaying */, isVoiceOpen==$isVoiceOpen")
                    // Posted to the holder's root view so the icon is applied on its view thread
                    // after pending layout.
                    holder.getRootView().post { applyPipIcon(this, isPlaying, isVoiceOpen) }
                    return
                }
            }
        } else if (isPipSupported()) {
            ToastUtils.show(R.string.pip_not_support)
        }
    }

    fun getLiveBusPlayerInstance(): LCLiveBusPlayer {
        return getLiveBusPlayer()
    }

    fun getControllerFromRoot(): LiveOverlayPlugin? {
        return overlayPlugin
    }

    fun setShowStateHolder(holder: PreviewHolder?){
        playViewHolder = holder
    }
    fun setTitleViewHolder(holder: TitleViewHolder?){
        titleHolder = holder
    }
    fun setControlViewHolder(holder: TalkViewHolder?){
        controlViewHolder = holder
    }


    fun setMediaChannelValue(mediaChannel: MediaChannel?){}

    fun getPlugin(): LiveMutilPlayPlugin {
        return multiPlayPluginLazy.value
    }


    override fun getPlayFinished(): LiveViewFactory {
        return viewFactory
    }


    fun getGuideBuilder(): GuideBuilder {
        return guideBuilderLazy.value
    }
    fun setShowState(isShow:Boolean){
        playViewHolder?.setShowing(isShow)
        updateShowState(isShow)
    }

    fun enterPip(needShowKeyboard:Boolean){
        playViewHolder?.getKeyboardContainer()?.let {
            getRecordPlugin().showInputPanel(it, needShowKeyboard)
        }
    }

    /** 点击分享按钮 */
    fun onShareClick() {
        // Without prepared content, capture starts on the selected window. The share report below
        // is sent either way when a channel exists.
        if (hasShareContent()) showShareDialog() else {
            prepareShareView()
            getPlayController().prepareShare(getLiveBusPlayer().windowController.selectedWinId)
        }
        val channel = getPlayController().getChannel()
        if (channel != null) {
            val data = AndroidReportBaseData()
                .setEvId("a_media_videoShare")
                .setDid(channel.deviceId)
                .setCid(channel.channelId.toString())
                .setPid(channel.productId)
            val deviceLite = DeviceLitesMemoryCache.getDeviceLiteById(
                -1L, channel.productId, channel.deviceId
            )
            data.setDeviceModel(deviceLite?.deviceModel).report()
        }
    }

    /**
     * Only the current device is handled. The link shows as up only when status is true and the
     * selected window is PLAYING.
     */
    override fun onLinkStatusChanged(did: String, cid: Int, pid: String, status: Boolean) {
        val channel = getPlayController().getChannel()
        if (did == channel?.deviceId) {
            val playing = status && getPlayController().getPlayState(getLiveBusPlayer().windowController.selectedWinId) == "PLAYING"
            controlViewHolder?.setLinkState(playing)
            titleHolder?.updateLinkState(playing)
        }
    }


}
