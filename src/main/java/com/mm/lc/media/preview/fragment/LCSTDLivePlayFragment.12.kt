package com.mm.lc.media.preview.fragment

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.media.DeviceChannel
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.FloatToolBarCallback
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.CastQuaCache
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LiveOverlayPlugin
import com.mm.lc.media.preview.plugin.LivePreviewPlugin2
import com.mm.lc.media.preview.plugin.LiveStatusPlugin
import com.mm.lc.media.preview.plugin.PreviewMessagePlugin
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.ResolutionPopupWindow
import com.mm.lc.media.preview.view_holder.PreviewHolder
import com.mm.lc.media.preview.view_holder.TalkViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import control.ControlInfo
import app.liveplay.LivePlayController
import helper.MbHelper
import hint.HintView
import java.util.concurrent.CopyOnWriteArrayList
import player.PlayerCallback
import playevent.WindowClosedEvent
import playevent.WindowOpenedEvent
import playevent.WindowResultEvent
import screen.ScreenUtils
import stream.StreamInfo
import util.ViewUtils
import view.factory.ViewFactory
import window.WindowEventBase
import app.player.event.WindowEvent

/**
 * Builds the live preview from the views returned by LiveViewFactory, and connects the player, the
 * controller and the plugins to the play observable.
 */
@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(), FragmentSubscriber, PlayerCallback,
    LifecycleOwner {
    private var hintView: HintView? = null
    private var resolutionPopupWindow: ResolutionPopupWindow? = null
    var titleViewHolder: TitleViewHolder? = null
    var controlViewHolder: TalkViewHolder? = null
    private var lastActionTime = 0L
    private var isSoundOpen = false
    val controlPlugin: PreviewMessagePlugin by lazy { createMediaPresenter() }
    val liveBusPlayer: LCLiveBusPlayer by lazy { LCLiveBusPlayer() }
    val playController: LivePlayController by lazy { LivePlayController() }
    private val streamInfoMap = LinkedHashMap<String, StreamInfo>()
    private val leftPanel = CountdownTimer()
    private val rightPanel = CountdownTimer()
    lateinit var liveStatusPlugin: LiveStatusPlugin
    lateinit var plugin: LiveOverlayPlugin
    val previewPlugin: LivePreviewPlugin2 by lazy { LivePreviewPlugin2() }
    private var isPrepared = false
    private var cameraId2 = ""
    private val channelUuids = CopyOnWriteArrayList<String>()
    private var currentChannelKey: String? = null
    private val recordPlugin: LivePlayRecordPlugin by lazy { LivePlayRecordPlugin() }

    companion object {
        /**
         * Per-device, per-channel flag key, e.g. soundOpenKey("d1", "c2") gives
         * "IS_OPEN_SOUND_d1_c2".
         */
        fun soundOpenKey(did: String, cid: String): String = "IS_OPEN_SOUND_${did}_${cid}"

        /**
         * Per-user key, e.g. soundPopKey("u1") gives "IS_OPEN_SOUND_POP_u1".
         */
        fun soundPopKey(userid: String): String = "IS_OPEN_SOUND_POP_${userid}"
    }

    inner class LiveViewFactory : ViewFactory {
        override fun createPrimaryView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            // Must be assigned first, because the steps below read controlViewHolder and the !! on
            // videoView relies on it.
            controlViewHolder = TalkViewHolder(this@LCSTDLivePlayFragment, inflater, group)
            controlViewHolder?.getRecordContainer()?.let { recordPlugin.attachPortraitView(it) }
            controlViewHolder?.setToolsVisibleChangeListener(ControlsVisibilityListener())
            liveBusPlayer.attachPlayView(
                controlViewHolder!!.videoView, R.color.c72, R.color.c74
            )
            // A ControlInfo is attached only if the control manager holds one; otherwise the
            // player gets no control.
            playController.getControlManager().find(ControlInfo::class.java)?.let {
                liveBusPlayer.getController().attachControl(it)
            }
            // The lambda reads the current channel at each event, so the notifier follows channel
            // switches.
            setWindowNotifier(WindowEventObservable {
                playController.getCurrentChannel()
            })
            setPlayerDelegate(
                MbHelper(
                    inflater,
                    controlViewHolder?.getGuideView()
                )
            )
            controlViewHolder?.setLivePanoramaView(getDataSource())
            // Remember the chosen value under the current channel's cache key
            liveBusPlayer.getController().setOnQualityChanged { value ->
                val channelInfo = playController.getCurrentChannel()
                // With no current channel the new quality is dropped and not cached.
                if (channelInfo != null) {
                    CastQuaCache.setCastQuaStatus(channelInfo.getCacheKey(), value.toInt())
                }
            }
            playController.addPlayCallback(WindowPlayCallback())
            // This is only the initial state; both toolbar listeners set it again when the tools
            // show or hide.
            controlViewHolder?.setQuickZoomVisible(isPlayFinished())
            // The quick-zoom button and the zoom ring both go through applyZoom, so zoom is
            // applied one way from either control.
            controlViewHolder?.getVlogButton()?.setOnQuickZoomClick { s2 ->
                applyZoom(s2.toDouble())
            }
            controlViewHolder?.getZoomRing()
                ?.setOnZoomChanged { s2 -> applyZoom(s2.toDouble()) }
            controlViewHolder?.setZoomStateListener { state ->

            }
            return controlViewHolder?.rootView
        }

        override fun createLeftView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            // The record plugin gets the landscape view only when the left root is a ViewGroup.
            val leftRoot = previewPlugin.createLeftView(inflater, group)
            (leftRoot as? ViewGroup)?.let { recordPlugin.attachLandscapeView(it) }
            // If there is no full-screen holder, none of these listeners are installed.
            previewPlugin.getFullScreenHolder()?.apply {
                setToolsVisibleChangeListener(FullscreenControlsListener())
                getQuickZoomView()?.setOnQuickZoomClick { s2 ->
                    applyZoom(s2.toDouble())
                }
                getZoomRing()?.setOnZoomChanged { s2 ->
                    applyZoom(s2.toDouble())
                }
                // Muting turns sound off; unmuting restores it unless the channel's sound was closed
                setOnMuteChangedListener { muted ->
                    if (muted) {
                        liveBusPlayer.getController().setSoundEnabled(false, false)
                    } else {
                        // With no current channel, unmuting leaves the sound off.
                        val channelInfo = playController.getCurrentChannel()
                        if (channelInfo != null && !soundStateCache.isSoundClosed(
                                channelInfo.getDeviceId(),
                                channelInfo.getChannelId(),
                                channelInfo.getProductId()
                            )
                        ) {
                            liveBusPlayer.getController().setSoundEnabled(true, false)
                        }
                    }
                }
                setQuickZoomVisible(isPlayFinished())
            }
            return leftRoot
        }

        override fun createRightView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            // The first callback dismisses the tip popup; the second triggers the title guide.
            titleViewHolder = TitleViewHolder(this@LCSTDLivePlayFragment,
                inflater,
                group,
                previewPlugin,
                {
                    dismissTipPopup()
                },
                {
                    triggerTitleGuide()
                })
            return titleViewHolder?.rootView
        }

        override fun createOverlayView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            return null
        }

        override fun createHeaderView(
            inflater: LayoutInflater, group: ViewGroup?
        ): View? {
            // liveStatusPlugin and plugin are lateinit, so they must be set before this runs, or
            // reading them throws.
            playerViewHolder = PreviewHolder(
                this@LCSTDLivePlayFragment, inflater, group, playController, getScreenController()
            )
            // Casting a null container to ViewGroup throws, so the holder must have a container
            // here.
            previewPlugin.onCreateView(inflater, playerViewHolder?.container as ViewGroup)
            playerViewHolder?.bindMessageData(controlPlugin.getMessageData())
            playerViewHolder?.getFeatureHolder()?.let {
                previewPlugin.bindFeatureHolder(it)
                it.show()
            }
            val headerView = liveStatusPlugin.onCreateView(inflater, playerViewHolder?.container as ViewGroup)
            headerView?.let { playerViewHolder?.addStatusView(it) }
            val headerView2 = plugin.createView(inflater, playerViewHolder?.container as ViewGroup)
            headerView2?.let { playerViewHolder?.addOverlayView(it) }

            // Each plugin observer is registered only once the header views exist, so events
            // before this point do not reach them.
            getPlayObservable()?.addObserver(controlPlugin?.getObserver())
            getPlayObservable()?.addObserver(previewPlugin?.getObserver())
            getPlayObservable()?.addObserver(liveStatusPlugin?.getObserver())
            getPlayObservable()?.addObserver(plugin?.getObserver())
            return playerViewHolder?.container
        }
    }

    inner class WindowPlayCallback : LivePlayController.PlayCallback {
        override fun onWindowStart(winID: Int) {
            previewPlugin.onWindowStart(winID)
        }

        override fun onWindowStop(winID: Int) {
            previewPlugin.onWindowStop(winID)
        }
    }

    inner class WindowEventObservable constructor(private val channelSupplier: () -> DeviceChannel?) :
        WindowEventBase(channelSupplier) {

        override fun onWindowSelected(winID: Int) {
            super.onWindowSelected(winID)
        }

        override fun onWindowChanged(winID: Int) {
            // The change flag must be set before each notify, or the event is not delivered.
            setChanged()
            notifyObservers(WindowEvent(winID))
        }

        override fun onFullScreenChanged(
            isFull: Boolean, key: String
        ) {
            super.onFullScreenChanged(isFull, key)
        }

        override fun onWindowReleased(winID: Int) {
            super.onWindowReleased(winID)
        }

        /**
         * Only winId and code are forwarded; info is not passed to observers.
         */
        fun onWindowResult(winId: Int, code: Int, info: String?) {
            setChanged()
            notifyObservers(WindowResultEvent(winId, code))
        }

        fun onWindowOpened(winID: Int) {
            setChanged()
            notifyObservers(WindowOpenedEvent(winID))
        }

        fun onWindowClosed(winID: Int) {
            setChanged()
            notifyObservers(WindowClosedEvent(winID))
        }
    }

    inner class ControlsVisibilityListener : FloatToolBarCallback {
        override fun onToolsVisibleChanged(isVisible: Boolean) {
            // Listener calls can arrive after the fragment is detached, and the resources read
            // below would then throw.
            if (!fragment.isAdded) return
            liveBusPlayer.getController().setToolsVisible(isVisible)
            controlViewHolder?.setFuncButtonVisible(
                MediaPlayFuncSupportUtils.isSupportZoom(getChannelOf()) && isVisible
            )
            // The playing state is true only if the selected window reports "PLAYING" and the
            // channel supports zoom.
            previewPlugin.setPlayingState("PLAYING" == playController.getPlayState(liveBusPlayer.getController().getSelectedWinId()) && MediaPlayFuncSupportUtils.isSupportZoom(
                getChannelOf()
            ))
            controlViewHolder?.soundButton?.let { icon ->
                val showSound = if (isVisible) {
                    val currentChannel = playController.getCurrentChannel()
                    val windowInfo = currentChannel?.getChannelSet()
                    val isMulti = windowInfo?.isMultiCamera == true
                    isMulti && fragment.resources.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE
                } else false
                ViewUtils.setVisible(icon, showSound)
            }
            controlViewHolder?.ptzIv?.let { iv ->
                val showPtz = if (isVisible) {
                    // Shown only with the tools visible, when playable, and when the device is not
                    // in landscape.
                    isPlayable() && fragment.resources.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE
                } else false
                ViewUtils.setVisible(iv, showPtz)
            }
            // The portrait toolbar moves the bottom margin only outside full screen: 60dp when it
            // is shown, 0 when it is hidden.
            if (!getScreenController().isFullScreen()) {
                if (isVisible) {
                    setBottomMarginDirect(ScreenUtils.dp2px(60f))
                    controlViewHolder?.setQuickZoomVisible(isPlayFinished())
                } else {
                    controlViewHolder?.setQuickZoomVisible(false)
                    setBottomMarginDirect(0)
                }
            }
        }
    }

    inner class FullscreenControlsListener : FloatToolBarCallback {
        override fun onToolsVisibleChanged(isVisible: Boolean) {
            if (!fragment.isAdded) return
            liveBusPlayer.getController().setToolsVisible(isVisible)
            val stateHelper = playController.getStateHelper()
            // With no channel, the empty key is checked against the mark state.
            val currentCacheKey = playController.getCurrentChannel()?.getCacheKey() ?: ""
            val state = stateHelper.isMarked(currentCacheKey)
            // Requires auto-switch allowed, an unmarked channel, zoom support and visible tools
            // all at once.
            previewPlugin.getFullScreenHolder()?.setFuncButtonVisible(
                isAutoSwitchAllowed() && !state && MediaPlayFuncSupportUtils.isSupportZoom(
                    getChannelOf()
                ) && isVisible
            )
            previewPlugin.setPlayingState(MediaPlayFuncSupportUtils.isSupportZoom(getChannelOf()) && "PLAYING" == playController.getPlayState(liveBusPlayer.getController().getSelectedWinId()))
            // In landscape the portrait sound and PTZ buttons are hidden whether the tools are
            // visible or not.
            if (fragment.resources.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controlViewHolder?.soundButton?.let { icon ->
                    ViewUtils.setVisible(icon, false)
                }
                controlViewHolder?.ptzIv?.let { iv ->
                    ViewUtils.setVisible(iv, false)
                }
            }
            // This mirrors the portrait case, but only in full screen: the margin is 80dp when
            // shown and 0 when hidden.
            if (getScreenController().isFullScreen()) {
                if (isVisible) {
                    setBottomMarginDirect(ScreenUtils.dp2px(80f))
                    previewPlugin.getFullScreenHolder()?.setQuickZoomVisible(isPlayFinished())
                } else {
                    previewPlugin.getFullScreenHolder()?.setQuickZoomVisible(false)
                    setBottomMarginDirect(0)
                }
            }
        }
    }

}
