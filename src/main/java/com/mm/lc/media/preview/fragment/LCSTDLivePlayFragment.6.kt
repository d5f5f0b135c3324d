package com.mm.lc.media.preview.fragment

import app.host.UserSession
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import booleanext.orDefault
import app.cast.CastManagerHolder
import app.channel.cache.ChannelCache
import com.android.lc.activities.pop.entity.PageParams
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.cache.entity.LCLiveFunctionConfig
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.WindowRadioHelper
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.ChannelFuncUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.iot_entity.reponse.IOTLiveDataFlowResponse
import com.mm.lc.media.preview.plugin.LivePreviewPlugin
import com.mm.lc.media.preview.presenter.PreviewPresenter
import com.mm.lc.media.preview.ui.LCCombineSharePopWindow
import com.mm.lc.media.preview.view_holder.MediaControlViewHolder
import com.mm.lc.media.preview.view_holder.SoundMaskViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import com.sensorsdata.analytics.android.sdk.plugin.lifecycleLCSAPlugin
import liveevent.WindowClosedEvent
import liveevent.WindowCodeEvent
import liveevent.WindowReadyEvent
import mediachannel.MediaChannel
import netcallback.NetCallback
import app.popup2.PagePopController
import playcommon.AppLogger
import playcommon.NoiseLevelConfig
import playcommon.PlayNetworkCallback
import playcommon.PlayUtils
import playercallback.PlayerCallback
import app.base.plugin.FragmentPluginView
import resource.ResourceUtils
import shareservice.ShareServiceProvider
import talk.TalkPlugin
import talkext.attachPlayer
import tipview.TipBubble
import windowevent.WindowSelectEvent
import windowobserver.BaseWindowObservable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Live preview page for one or more channels; tracks the window, source and camera state of the
 * selected channel.
 */
@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), FragmentSubscriber, PlayerCallback,
    LifecycleOwner {
    private var titleViewHolder: TitleViewHolder? = null
    /**
     * Copy-on-write, so iterating the list handed to the play helper stays valid while entries
     * change.
     */
    private val channelUuidList = CopyOnWriteArrayList<String>()
    private var channelIndex = 0
    private var lastStandbyTime: Long = 0
    private var lastRealPreviewTime: Long = 0
    private var soundMaskViewHolder: SoundMaskViewHolder? = null
    private var mHasShowGuide = false
    private lateinit var mPageController: PagePopController
    /**
     * The lambda reads currentChannel on every call, so the observable always sees the latest
     * channel, not the one at construction.
     */
    private var mWindowNotifier: WindowEventObservable? = WindowEventObservable { currentChannel }
    private val channelSet = LinkedHashMap<String, FragmentPluginView>()
    private var isSoundOpen = false
    private var mediaControlViewHolder: MediaControlViewHolder? = null
    private var pipController: PiPControler? = null
    private lateinit var previewPlugin: LivePreviewPlugin
    private lateinit var functionConfig: LCLiveFunctionConfig
    private var channelId = ""
    private var flowStatus = ""
    private var lastMarginState = 0

    private var guideViewHolder: com.binioter.guideview.d_2? = null
    private var tipPop: TipBubble? = null
    private var currentChannel: MediaChannel? = null
    private var playPresenter: PreviewPresenter? = null
    private val onNetworkTypeChanged: PlayNetworkCallback = object : PlayNetworkCallback {
        override fun onNetworkChanged(networkType: Int, netState: Int, signal: Int) {
        }
    }

    companion object {
        /**开启声音 */
        fun soundOpenKey(did: String, cid: String): String {
            return "IS_OPEN_SOUND_${did}_${cid}"
        }

        /**开启声音分享弹窗 */
        fun soundPopKey(userid: String): String {
            return "IS_OPEN_SOUND_POP_${userid}"
        }
    }

    /**
     * Each notify method calls setChanged first so that notifyObservers actually delivers its
     * event.
     */
    inner class WindowEventObservable(private val getChannel: () -> MediaChannel?) :
        BaseWindowObservable(getChannel) {

        override fun onWindowStart(winID: Int) {
            super.onWindowStart(winID)
        }

        override fun onWindowSelected(winID: Int) {
            setChanged()
            notifyObservers(WindowSelectEvent(winID))
        }

        override fun onFullScreenChanged(isFull: Boolean, key: String) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onWindowStop(winID: Int) {
            super.onWindowStop(winID)
        }

        /**
         * Only winId and code reach observers; info is not forwarded.
         */
        fun notifyWindowCode(winId: Int, code: Int, info: String?) {
            setChanged()
            notifyObservers(WindowCodeEvent(winId, code))
        }

        fun notifyWindowReady(winID: Int) {
            setChanged()
            notifyObservers(WindowReadyEvent(winID))
        }

        fun notifyWindowClosed(winID: Int) {
            setChanged()
            notifyObservers(WindowClosedEvent(winID))
        }
    }

    var sharePopupWindow: LCCombineSharePopWindow? = null
    /**
     * The popup is built once and reused; the support flags are set again on every call because
     * the constructor only sees the first call's values.
     */
    fun showSharePopWindow(isSupportLive: Boolean, isSupportDeviceShare: Boolean) {
        if (!isFragmentValid()) return
        if (sharePopupWindow == null) {
            sharePopupWindow =
                LCCombineSharePopWindow(
                    fragment.activity,
                    0,
                    isSupportLive,
                    isSupportDeviceShare
                )
            sharePopupWindow!!.setOnSharePopupWindowListener(object :
                LCCombineSharePopWindow.SharePopupListener {
                override fun onLiveShareClick() {
                    sharePopupWindow?.dismiss()
                    shareLive()
                }

                override fun onDeviceShareClick() {
                    sharePopupWindow?.dismiss()
                    val activity = fragment.activity
                    if (activity != null) {
                        val mediaChannel = getPlayHelper().getChannel()
                        if (mediaChannel != null) {
                            ShareServiceProvider.get().h5(activity, mediaChannel)
                        }
                    }
                }

                override fun onShareClick() {
                    ChannelFuncUtils.shareChannel(getPlayHelper().getChannel())
                }
            })
            sharePopupWindow!!.setOnDismissListener {
            }
        }
        sharePopupWindow?.setSupportLive(isSupportLive)
        sharePopupWindow?.setSupportDeviceShare(isSupportDeviceShare)
        sharePopupWindow!!.setShareType(LCCombineSharePopWindow.SHARE_TYPE.FULL_TITLE)
        sharePopupWindow!!.show(getContentView())
    }

    /**
     * Radio mode is stored per user and device; with no channel the device id is empty.
     */
    override fun getWindowRadioMode(): OnWindowRadioItemListener.WindowRadioTMode {
        val userId = UserSession.getInstance().getUserId().toString()
        val deviceId = getPlayHelper().getChannel()?.getDeviceId() ?: ""
        return WindowRadioHelper.getInstance(userId, deviceId).getRadioMode()
    }

    /**
     * Does nothing when needInit is false or the channel is not in ChannelCache.
     */
    fun showVasBubblePopup(uuid: String, needInit: Boolean) {
        if (needInit) {
            ChannelCache.getChannel(uuid)?.let {
                mPageController.show(
                    "media",
                    PageParams(
                        fragment.requireActivity(),
                        "liveViewStandard_vasBubblePopup",
                        it.getProductId(),
                        it.getDeviceId(),
                        it.getChannelId().toString()
                    )
                )
            }
        }
    }

    /**
     * True for a multi-camera channel set or a slide device; a missing channel counts as not
     * multi-camera.
     */
    override fun isMultiViewMode(): Boolean {
        return getPlayHelper().getChannel()?.getChannelSet()?.isMultiCamera().orDefault(false) || hasSlideDevice()
    }

    override fun onDisplayOrdersChanged(
        did: String,
        cid: Int,
        pid: String,
        displayOrders: List<HashMap<String, Int>>?
    ) {

    }

    override fun isSupportSwitch(): Boolean {
        return false
    }

    override fun onSirenStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {

    }

    fun registerLifecycleSensorsPlugin() {
        lifecycleLCSAPlugin {

        }
    }

    /**
     * Portrait only, and at most one guide is shown, in priority order: multi-view (2 or more
     * views), slide device, then feature guide. A missing channel counts as one view.
     */
    fun checkShowGuide() {
        if (!getScreenHelper().isLandscape()) {
            val multiplexingSize =
                getPlayHelper().getChannel()?.getChannelSet()?.getMultiViewCount() ?: 1
            if (multiplexingSize >= 2) {
                showMultiViewGuide()
                return
            }
            if (hasSlideDevice()) {
                showSlideDeviceGuide()
                return
            }
            if (needShowFeatureGuide()) {
                showFeatureGuide()
            }
        }
    }

    /**
     * Returns false when the fragment is not added, has no activity, or the title view is missing;
     * any earlier tip is removed first so only one bubble is shown.
     */
    fun showTurnOffTip(message: CharSequence?): Boolean {
        if (!fragment.isAdded) return false
        val context = fragment.activity ?: return false
        val anchor = titleViewHolder?.getRootView() ?: return false
        removeTip()
        tipPop = TipBubble(context).also {
            it.show(anchor, message ?: ResourceUtils.getString(R.string.play_turn_off_feature))
        }
        return true
    }

    /**
     * Window flags are updated before updateSources so the sources see the new offline and
     * camera-closed state. Casting is stopped on every channel change.
     */
    fun onWindowChannelChanged(winId: Int) {
        val mediaChannel = getPlayHelper().getWindowChannel(winId)
        if (mediaChannel != null) {
            val isClose = mediaChannel.isCloseCamera()
            val isClient = mediaChannel.isChannelOffline()
            val isSameChannel = getPlayHelper().getWindowFlags().isSameChannel(
                getPlayer().getWindowController().getSelectedWindow(),
                mediaChannel.getChannelUuid()
            )
            getPlayHelper().getWindowFlags().setOffline(winId, isClient)
            getPlayHelper().getWindowFlags().setCameraClosed(winId, isClose)
            getPlayHelper().updateSources(getPlayer().getSourceManager().getSources())
            CastManagerHolder.getManager()?.stopCast()
            // When the selected window shows a different channel the player restarts and the talk
            // plugin is not reattached here.
            if (!isSameChannel) {
                getPlayer().restart()
                return
            }
            getPlayHelper().getPluginRegistry().get(TalkPlugin::class.java)?.attachPlayer(getPlayer())
        }
    }

    /**
     * Events for other channels are ignored; device, channel and product id must all match.
     */
    override fun onPickRegionChanged(did: String, cid: Int, pid: String, map: HashMap<*, *>?) {
        val mediaChannel = getPlayHelper().getChannel()
        if (mediaChannel != null && mediaChannel.getDeviceId() == did && mediaChannel.getChannelId() == cid
            && mediaChannel.getProductId() == pid
        ) {
            // Image size is null when the current source is not a live source.
            val liveSource = getPlayer().getSourceManager().getCurrentSource() as? LCLiveSource
            val region = mediaChannel.getMediaSetup().getPickRegion(liveSource?.getImageSize(), map)
            if (region != null) {
                getPlayer().getSourceManager().setPickRegion(region.getX(), region.getY(), region.getWidth(), region.getHeight())
            }
        }
    }

    fun setSoundMaskVisible(isVisible: Boolean) {
        soundMaskViewHolder?.setVisible(isVisible)
    }

    override fun onDeviceOnlineChanged(did: String, cid: Int, pid: String, status: Boolean) {
    }

    /**
     * TLS applies only to live sources and defaults to false; the noise level is set on any source
     * and is keyed by currentChannel rather than the window's channel.
     */
    fun prepareSource(winId: Int) {
        getPlayer().getSourceManager().getSource(winId)?.let { source ->
            (source as? LCLiveSource)?.let {
                val channelPlay = getPlayHelper().getChannel()
                it.setTls(channelPlay?.getMediaConfig()?.getTls().orDefault(false))
            }
            source.setNoiseLevel(
                NoiseLevelConfig.getNoiseLevelProvider().invoke(
                    currentChannel?.getDeviceId() ?: "",
                    "${currentChannel?.getChannelId()}"
                )
            )
        }
    }

    /**
     * The flow tip is hidden and the margin state reset before the request, so a stale tip never
     * stays up while waiting.
     */
    fun checkDataFlow(winIndex: Int) {
        if (ChannelFuncUtils.isFlowCheckEnabled()) {
            val mediaChannel = getPlayHelper().getWindowChannel(winIndex)
            if (ChannelFuncUtils.isFlowDevice(mediaChannel)) {
                mediaControlViewHolder?.setFlowTipVisible(false)
                lastMarginState = 0
                playPresenter?.getLiveDataFlow(
                    mediaChannel,
                    object : NetCallback<IOTLiveDataFlowResponse>() {
                        override fun onSuccess(t: HttpResponse<IOTLiveDataFlowResponse>?) {
                            super.onSuccess(t)
                            t?.data()?.let { flowData ->
                                flowStatus = flowData.status ?: ""
                                rechargeUrl = flowData.rechargeUrl ?: ""
                                // Reads the channel current at callback time, which may differ
                                // from the one the request was made for.
                                val current = getPlayHelper().getChannel()
                                if (current != null && flowStatus.isNotEmpty() && checkShowFlowTip(
                                        current.getDeviceId(),
                                        current.getProductId(),
                                        flowStatus
                                    )
                                ) {
                                    showFlowTip()
                                }
                            }
                        }
                    }.setShowErrorTip(false))
            }
        }
    }

    /**
     * Shown only when the feature holder is expanded and the multi-view count is below 3, e.g. 2
     * views show the tip, 3 do not.
     */
    fun updateFeatureTip() {
        getPlayHelper().getChannel()?.let { mediaChannel ->
            previewPlugin.getLiveFeatureHolder()?.takeIf {
                it.isExpanded() && mediaChannel.getChannelSet().getMultiViewCount() < 3
            }?.let {
                showFeatureTip(true)
            }
        }
    }

    /**
     * Offline and camera-closed flags come from currentChannel, not from the window's own channel.
     */
    fun onCameraSuccessUI(winId: Int) {
        val isClose = currentChannel?.isCloseCamera() ?: false
        val isClient = currentChannel?.isChannelOffline() ?: false
        //更新离线状态
        getPlayHelper().getWindowFlags().setOffline(winId, isClient)
        getPlayHelper().getWindowFlags().setCameraClosed(winId, isClose)
        getPlayHelper().updateSources(getPlayer().getSourceManager().getSources())
        AppLogger.getInstance().info("CameraSuccessUI streamHandler:" + lastStandbyTime)
        // The recorder config is rebuilt only when a standby time was recorded and a recording is
        // running.
        if (lastStandbyTime != 0L && getPlayHelper().getPlayRecorder().isRecording()) {
            val channelPlay = getPlayHelper().getChannel()
            channelPlay?.let {
                getPlayHelper().getPlayRecorder().updateConfig(
                    MediaPlayUtils.buildPlayConfig(
                        it,
                        it.getMediaConfig(),
                        MediaPlayFuncSupportUtils.getFuncSupport(it),
                        false
                    )
                )
            }
            getPlayHelper().getTimeTracker()?.stop()
        }
        // View refresh happens only for the selected window and only once the control view exists.
        if (mediaControlViewHolder?.getControlView() != null && winId == getPlayer().getWindowController().getSelectedWindow()) {
            updateGuide(mHasShowGuide)
            refreshTitle()
            refreshControls()
            refreshAlarm()
            refreshLight()
            refreshTalk()
            refreshRecord()
            mediaControlViewHolder?.setSlideDeviceVisible(
                functionConfig.isSupportSlideDevice()
            )
            previewPlugin.updateMediaAbility(currentChannel?.getMediaAbility())
            val streamClarity = currentChannel?.run {
                getStreamClarity(
                    getPlayer().getSourceManager().getSource(winId) as? LCLiveSource,
                    this
                )
            }
            if (streamClarity != null) {
                applyStreamClarity(streamClarity)
            }
            updateAbilityViews(currentChannel)

            val isSupportWhiteLightV3 = currentChannel?.getMediaAbility()?.supportWhiteLightV3() == true
            val isSupportAlarmSound = currentChannel?.getMediaAbility()?.supportAlarmSound() ?: false
            val isSupportWhiteLight =
                currentChannel?.getMediaAbility()?.let { it.supportWhiteLight() || it.supportWhiteLightV3() } == true
            // While sound is open, the alarm sound and white light states are shown as off.
            if (isSupportAlarmSound) {
                if (isSoundOpen) previewPlugin.updateAlarmSoundState(false)
            }
            //当前设备灯光支持
            if (isSupportWhiteLight || isSupportWhiteLightV3) {
                if (isSoundOpen) {
                    previewPlugin.updateWhiteLightState(false)
                }
            }
            updateWindowViews(winId)
            // A playing window returns here, so the paused state and control enabling below only
            // run for windows that are not playing.
            if (getPlayHelper().getWindowState(winId) == "PLAYING") {
                previewPlugin.updatePlayState(true, winId)
                return
            }
            previewPlugin.updatePlayState(false, winId)
            showPausedState(winId)
            previewPlugin.getPlayStateViewHolder()?.setControlEnabled(previewPlugin.isControlEnabled())
        }
    }

    fun removeTip() {
        tipPop?.dismiss()
        tipPop = null
    }

    /**
     * Multi-camera channels start with zero standby and preview times.
     */
    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        val channel = ChannelCache.getChannel(channelId)
        val isMultiCamera = channel?.getChannelSet()?.isMultiCamera() ?: false
        if (isMultiCamera) {
            lastStandbyTime = 0
            lastRealPreviewTime = 0
        }
        // The play helper is initialised before super.afterViewBind, so the base class sees the
        // channel list and index.
        getPlayHelper().init(
            getPlayer(), channelUuidList, lastStandbyTime, lastRealPreviewTime,
            channelIndex
        )
        super.afterViewBind(rootView, savedInstanceState)
        getScreenHelper()?.attach()

        // The indicator is 1-based: index 0 of 3 channels shows 1 of 3.
        updatePageIndicator(channelIndex + 1, channelUuidList.size)
        mediaControlViewHolder?.bindChannel(
            getPlayHelper().getChannel(),
            getPlayer().getSourceManager().getCurrentSource() as? LCLiveSource
        )
        getPlayUtils().observeSlideState { showDLNA ->
            slideDeviceStatusChange(showDLNA)
        }
        getPlayUtils().observeSlideIndex { index ->
            onSlideIndexChanged(index)
        }
        val isMultiView = getPlayHelper()?.getChannel()?.getChannelSet()?.isMultiCamera() == true
        if (isMultiView) {
            val isVertical = PlayUtils.isVerticalDevice(getPlayHelper()?.getChannel()?.getChannelUuid() ?: "")
            if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Posted so the layout change runs after binding returns, not during it.
                getContentView().post {
                    switchMultiViewLandscape()
                }
            } else {
                getContentView().post {
                    showMultiViewPortrait(isVertical)
                }
            }
        } else {
            var isRotate = false
            getPlayHelper().getChannel()?.let {
                val streamPlayStrategy =
                    MediaPlayUtils.getStreamStrategy(
                        it.getMediaConfig().getStreamClarity(),
                        it.getChannelUuid(),
                        it.getMediaConfig().isSaving()
                    )
                // Rotation needs all three: the stream's image size requires it, the device is
                // vertical, and the screen is not landscape.
                isRotate =
                    it.getMediaSetup().needRotate(streamPlayStrategy.getImageSize()) && PlayUtils.isVerticalDevice(it.getChannelUuid())
                            && fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            }
            getContentView().post {
                updatePlayViewOrientation(isRotate)
            }
        }
        // The wake lock is taken 500 ms after binding.
        getContentView()?.postDelayed({
            updateWakeLock(true, "video_play_might_black_screen")
        }, 500)
    }

    fun onSourceReady(winId: Int) {
        getPlayer().getSourceManager().getSource(winId)?.let { source ->
            mWindowNotifier?.onWindowStart(winId)
            getPlayHelper().getWindowChannel(winId)
                ?.let {
                    val streamPlayStrategy = MediaPlayUtils.getStreamStrategy(
                        it.getMediaConfig().getStreamClarity(),
                        it.getChannelUuid(),
                        it.getMediaConfig().isSaving()
                    )
                    // Same rotation test as in afterViewBind; the layout receives its negation.
                    val isOpen =
                        (it.getMediaSetup().needRotate(streamPlayStrategy.getImageSize()) && PlayUtils.isVerticalDevice(it.getChannelUuid()))
                                && fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
                    updatePlayViewLayout(it, (source as? LCLiveSource)?.getImageSize(), !isOpen)
                }
        }
    }
}
