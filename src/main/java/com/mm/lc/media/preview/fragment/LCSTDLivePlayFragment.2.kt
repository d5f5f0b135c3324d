package com.mm.lc.media.preview.fragment

import Pq.Action
import Yj.DeviceChannel
import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import bm.HighlightView
import bm.HintView
import C0.AppApi
import Ma.AppContextHolder
import R5.ViewUtils
import Vj.FragmentPluginView
import app.host.UserSession
import app.player.event.WindowEvent
import com.binioter.guideview.d_2
import com.lc.base.view.dialog.BottomCommonDialog
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.mm.lc.baseplaymodule.annotation.DefaultFunctionSelectedStatus
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.RulesFlowUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.plugin.LivePreviewPlugin2
import com.mm.lc.media.preview.plugin.PreviewMessagePlugin
import com.mm.lc.media.preview.view_holder.PreviewHolder
import com.mm.lc.media.preview.view_holder.TalkViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import app.observer.WinCodeEvent
import app.observer.WinStateCEvent
import app.observer.WinStateDEvent
import ik.WindowObservable
import im.AppLogger
import im.ChannelInfo
import im.ChannelStatusReporter
import im.PlayStatusNotifier
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.Lazy
import l5.PreferenceStore
import m7.AppState
import n7.PlayerCallback
import app.popup2.PagePopController
import r8.GuideStep
import r8.GuideViewFactory
import u4.ToastUtils

@SensorsDataTrackAppViewScreen
class LCSTDLivePlayFragment : LCSTDPlayFragment(),
    FragmentSubscriber, PlayerCallback, LifecycleOwner {

    /**
     * Forwards window changes, codes, closes and camera-closed states to observers as typed events
     * keyed by window id.
     */
    inner class WindowEventObservable(private val getChannel: Action<DeviceChannel>) :
        WindowObservable(getChannel) {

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

        /**
         * Only the window id and code are posted.
         */
        fun notifyWindowCode(winId: Int, code: Int, errorInfo: String?) {
            setChanged()
            notifyObservers(WinCodeEvent(winId, code))
        }

        fun notifyClosedEvent(winID: Int) {
            setChanged()
            notifyObservers(WinStateCEvent(winID))
        }

        fun notifyCameraClosed(winID: Int) {
            setChanged()
            notifyObservers(WinStateDEvent(winID))
        }
    }

    companion object {
        @JvmField
        val soundKeys = SoundKeys()
    }

    private var guideViewFirst: d_2? = null
    private var multiGuide: d_2? = null
    private var hintView: HintView? = null
    private var windowNotifier: WindowEventObservable? = null
    private var titleHolder: TitleViewHolder? = null
    private var playViewHolder: PreviewHolder? = null
    private var controlViewHolder: TalkViewHolder? = null
    private var canShowRulesDialog = false
    private var channelIndex = 0
    private var lastActionTime = 0L
    private var hasPendingSwitch = false
    private var lastMarginState = 0

    private val channelLazy: Lazy<ChannelInfo> = lazy { createMediaPresenter() }

    private lateinit var behaviorTracker: PagePopController

    private val channelMap: LinkedHashMap<String, FragmentPluginView>

    private val statusNotifier: PlayStatusNotifier

    private var previewPlugin: LivePreviewPlugin2? = null
    private var controlPlugin: PreviewMessagePlugin? = null

    private val presenterDelegate: Lazy<*>

    private var isSoundOpen = false

    private var cameraId2: String? = null

    private var errorCode = 0

    private val channelDelegate: Lazy<*>

    private var functionSelectedStatus: String? = null

    private val guideDelegate: Lazy<*>

    /**
     * Records stay time on the real-time preview page.
     */
    private fun trackPageStay(fragment: LCSTDLivePlayFragment) {
        fragment.behaviorTracker.record(
            "BEHAVIOR_ENTERING_THE_PAGE",
            "BEHAVIOR_PAGE_REAL_TIME_PREVIEW",
            "STAY_TIME"
        )
    }

    /**
     * Picks the clarity matching the given source (first one as fallback) and shows the clarity chooser.
     */
    private fun openClaritySelector(source: LCLiveSource) {
        var clarity: StreamClarity? = null
        // Returns without showing anything when the window has no channel or the channel has no
        // media config.
        val channel = getPlayController().getChannelOfWindow() ?: return
        val config = channel.mediaConfig ?: return
        val streamClarity = config.streamClarity
        if (streamClarity != null && streamClarity.size > 0) {
            for (item in streamClarity) {
                // Keeps the last entry matching both image size and main/sub stream, not the
                // first, if several match.
                if (item.imageSize == source.imageSize && item.isMainStream == source.isMainStream) {
                    clarity = item
                }
            }
            // With no match, the first listed clarity is preselected; a null or empty list shows
            // no chooser at all.
            if (clarity == null) {
                clarity = streamClarity[0]
            }
            // Landscape uses the preview plugin's clarity panel; portrait opens a separate picker.
            // Both routes end in switchClarity.
            if (getController().isLandscape()) {
                previewPlugin?.getFeatureHolder()?.setClarityList(clarity, streamClarity) {
                    onClarityPicked(this, channel, it)
                }
                previewPlugin?.getFeatureHolder()?.showClarityPanel(true)
            } else {
                showClarityPicker(streamClarity, clarity) { selected ->
                    onClaritySelected(this, channel, selected)
                }
            }
        }
    }

    private fun emptyAction() {
    }

    private fun onPlayStatusChanged(status: String, value: Int) {
        if (status != "Start") {
            status == "End"
        }
    }

    private fun fillLcsaParams(fragment: LCSTDLivePlayFragment, params: MutableMap<String, Any>) {
        val channel = fragment.getPlayController().getChannelOfWindow()
        // A missing channel sends empty strings for pid, did and cid, never nulls.
        params["pid"] = channel?.getProductId() ?: ""
        params["did"] = channel?.getDeviceId() ?: ""
        params["cid"] = channel?.getChannelId() ?: ""
        params["lp_mode"] = if (fragment.getController().isLandscape()) "landscape" else "portrait"
        params["media_type"] = "real"
    }

    private fun onClarityPicked(fragment: LCSTDLivePlayFragment, u: DeviceChannel, it: StreamClarity) {
        fragment.switchClarity(it, u)
    }

    private fun isActivityAttached(): Boolean {
        if (getFragment() == null) {
            return false
        }
        // A null fragment counts as detached. Otherwise both an activity and isAdded are required.
        return getFragment().activity != null && getFragment().isAdded
    }

    private fun onLandscapeStatusChanged(fragment: LCSTDLivePlayFragment, status: String, margin: Int) {
        AppLogger.getInstance().info("LCSTDLivePlayFragment status == $status , margin == $margin")
        fragment.getPlayUtils().setFoldState(margin == 0)
        fragment.controlViewHolder?.setFoldSelected(margin == 0)
        fragment.controlViewHolder?.setTrackSelected(margin == 0)

        // Margin 0 means folded and is reported as false, any other margin as true. A missing
        // channel reports an empty key.
        if (margin == 0) {
            val channelKey = fragment.getPlayController().getChannelOfWindow()?.getChannelKey() ?: ""
            ChannelStatusReporter.report(false, channelKey)
        } else {
            val channelKey = fragment.getPlayController().getChannelOfWindow()?.getChannelKey() ?: ""
            ChannelStatusReporter.report(true, channelKey)
        }

        fragment.playViewHolder?.refreshLayout()
    }

    private fun noOp() {
    }

    private fun onClaritySelected(fragment: LCSTDLivePlayFragment, u: DeviceChannel, clarity: StreamClarity?) {
        // The picker's selection is asserted non-null.
        fragment.switchClarity(clarity!!, u)
    }

    private fun updateTalkPanelLayout() {
        val holder = playViewHolder
        if (holder != null && holder.isShowing()) {
            // Mode 0 lays the feature view out vertically and mode 2 horizontally. Any other mode
            // collapses the panel and uses the non-landscape layout.
            if (getPlayUtils().getPlayMode() == 0) {
                playViewHolder?.setLandscapeLayout(false)
                playViewHolder?.getFeatureView()?.setHorizontal(false)
            } else if (getPlayUtils().getPlayMode() == 2) {
                playViewHolder?.setLandscapeLayout(true)
                playViewHolder?.getFeatureView()?.setHorizontal(true)
            } else {
                playViewHolder?.getFeatureView()?.setPanelExpanded(false)
                playViewHolder?.setLandscapeLayout(false)
            }
        }
    }

    private fun refreshPlayerControls() {
        playViewHolder?.bind(getPlayController(), getLiveBusPlayer().getWindowState().getSelectedWinId())
        if (MediaPlayFuncSupportUtils.isPreRecordSupported(getSelectedChannel())) {
            // Throws if previewPlugin is still null when pre-record is supported.
            previewPlugin!!.updatePreRecord()
        }
    }

    private fun switchClarity(element: StreamClarity, mediaChannel: DeviceChannel) {
        // Channels with neither AI nor assist enabled switch clarity directly, with no restart or
        // recording check.
        if (!mediaChannel.mediaSetup.isAiEnabled() && !mediaChannel.mediaSetup.isAssistEnabled()) {
            applyClarity(element, mediaChannel)
            return
        }

        // A size the setup supports restarts live, re-signals full screen in picture-in-picture
        // mode, and replays the channel unless a recording is running.
        if (mediaChannel.mediaSetup.supportsImageSize(element.imageSize)) {
            getPlayController().startLive()

            if (getPlayUtils().isPipMode()) {
                windowNotifier?.onFullScreenChanged(true, mediaChannel.getChannelKey())
            }

            if (!getLiveBusPlayer().getWindowState().isRecording()) {
                playChannel(mediaChannel, element.imageSize, getPlayUtils().isPipMode())
            }

            applyClarity(element, mediaChannel)
            return
        }

        // An unsupported size during recording asks for confirmation instead of switching.
        if (getLiveBusPlayer().getWindowState().isRecording()) {
            confirmClarityChange(element, mediaChannel)
            return
        }
        getPlayController().startLive()
        applyClarity(element, mediaChannel)
    }

    private fun canStartPlayback(): Boolean {
        val channel = getPlayController().getChannelOfWindow() ?: return false

        getLiveBusPlayer().getSourceManager().peekSource()

        val closed = channel.isCloseCamera()
        val encrypted = MediaPlayFuncSupportUtils.isEncryptSupported(
            channel.getProductId(),
            channel.getDeviceId(),
            channel.getChannelId(),
            channel.mediaConfig.streamEncryModel
        ) && !channel.mediaConfig.isAnhengEncry
        val offline = channel.isChannelOffline()
        val active = channel.isDeviceStatusActive()

        // True only when the channel is not encrypted (without the Anheng flag), not offline, not
        // reported active and its camera is not closed. A window with no channel gives false.
        return !encrypted && !offline && !active && !closed
    }

    private fun hideSoundIfOffline() {
        val channel = getPlayController().getChannelOfWindow()
        if (channel != null && channel.isChannelOffline()) {
            val holder = controlViewHolder
            if (holder != null) {
                val view: ImageView = holder.mSound
                ViewUtils.hide(view)
                holder.setSoundOn(false)
                if (!getController().isLandscape()) {
                    holder.hideSoundTip()
                }
            }
        }
    }

    private fun onExpandChanged(isExpand: Boolean) {
        if (getFragment().isAdded) {
            val channel = getPlayController().getChannelOfWindow()
            if (channel != null) {
                // With more than two channels, fold state is set only in landscape (orientation 2)
                // while expanded. Expanded selects play mode 0, collapsed selects mode 2.
                if (channel.channelSet.count() > 2) {
                    getPlayUtils().setFoldState(
                        getFragment().resources.configuration.orientation == 2 && isExpand
                    )
                    if (isExpand) {
                        getPlayUtils().setPlayMode(0)
                    } else {
                        getPlayUtils().setPlayMode(2)
                    }
                } else {
                    // With two or fewer channels, collapsing folds and the play mode is left as it
                    // was.
                    getPlayUtils().setFoldState(!isExpand)
                }

                // A selected channel set updates the fold button, otherwise the track button, each
                // with the opposite sense of isExpand.
                if (channel.channelSet.isSelected()) {
                    controlViewHolder?.setFoldSelected(!isExpand)
                } else {
                    controlViewHolder?.setTrackSelected(isExpand)
                }

                val channelKey = getPlayController().getChannelOfWindow()?.getChannelKey() ?: ""
                ChannelStatusReporter.report(isExpand, channelKey)
            }

            playViewHolder?.refreshLayout()
        }
    }

    /**
     * A null channel always needs the rules shown. An agreed rulesConfig skips them. Otherwise the
     * channel's own isRulesAgreed decides.
     */
    private fun shouldShowRules(channel: DeviceChannel?): Boolean {
        if (channel != null) {
            val config = channel.rulesConfig
            if (config != null && config.isAgreed()) {
                return false
            }
        }
        return channel == null || !channel.isRulesAgreed()
    }

    private fun showRulesDialogIfNeeded() {
        val context: Context? = getContext()
        // The rules dialog needs a FragmentActivity host, and canShowRulesDialog must be set.
        val activity: FragmentActivity? = if (context is FragmentActivity) context else null
        if (activity != null && canShowRulesDialog) {
            val channel = getPlayController().getChannelOfWindow()
            if (channel != null) {
                // The old flow uses shouldShowRules. The new flow checks only
                // rulesConfig.isAgreed.
                if (!RulesFlowUtils.isNewRulesFlow()) {
                    if (shouldShowRules(channel)) {
                        AppApi.getInstance().showRulesDialog(
                            channel.getProductId(),
                            channel.getDeviceId(),
                            channel.getChannelId().toString(),
                            activity
                        ) { dialog -> onRulesDialogClosed(dialog) }
                    }
                } else if (!channel.rulesConfig.isAgreed()) {
                    AppApi.getInstance().showRulesDialog(
                        channel.getProductId(),
                        channel.getDeviceId(),
                        channel.getChannelId().toString(),
                        activity
                    ) { dialog -> onAgreementDialogClosed(dialog) }
                }
            }
        }
    }

    private fun toggleHelperPlayback() {
        // Toggles orientation: landscape goes to portrait, anything else to landscape.
        if (getController()?.isLandscape() == true) {
            getController().switchToPortrait()
            return
        }
        getController()?.switchToLandscape()
    }

    private fun showMultiGuide() {
        // Shown once per install. "mutil_guide_key" is written only after the overlay is actually
        // shown, so a skipped attempt is retried.
        if (!PreferenceStore.get(getContentView().context).getBoolean("mutil_guide_key", false)) {
            // Expands the panel first, then shows the overlay on the anchor after 200 ms.
            onExpandChanged(true)
            controlViewHolder?.getMultiAnchor()?.postDelayed({
                showGuideOverlay(this)
            }, 200L)
        }
    }

    private fun startIntercomAnimation() {
        val windowId = getLiveBusPlayer().getWindowState().getSelectedWinId()
        val channel = getPlayController().getChannelOfWindow()
        AppLogger.getInstance().debug("Intercom animation started")
        // The bidirectional ability is added to the channel before the talk starts.
        channel?.getAbilities()?.add("cm_bidirectionalVI")
        playViewHolder?.getFeatureView()?.playTalkAnimation {
            onIntercomAnimationFinished(this)
        }
        getPlayController().startTalk(windowId)
        getPlayController().enableAudio(windowId)
        if (channel != null) {
            val abilities = channel.getAbilities()
            // When abilities are active and audio is not yet open for this window, the sound
            // button is shown as on in both the control holder and the plugin.
            if (abilities != null && abilities.isActive() &&
                !getPlayController().getAudioState().isAudioOpen(windowId, channel.getChannelKey())
            ) {
                controlViewHolder?.setSoundOn(true)
                previewPlugin!!.getFeatureHolder()?.setSoundSelected(true)
            }
        }
        // Talk is disabled in the plugin and marked as talking. onIntercomAnimationFinished later
        // clears only the feature view and title states.
        previewPlugin!!.getFeatureHolder()?.setTalkEnabled(false)
        previewPlugin!!.getFeatureHolder()?.setTalkingState(true)
        if (!isTalkHintDisabled()) {
            ToastUtils.show(R.string.play_module_video_close_talk)
        }
        // The AI entry is hidden in both holders when the secondary presenter says so for this
        // channel.
        if (getSecondaryPresenter().shouldHideAi(channel)) {
            controlViewHolder?.setAiVisible(false)
            previewPlugin?.getFeatureHolder()?.setAiVisible(false)
        }
    }

    private fun onRulesDialogClosed(it: BottomCommonDialog) {
    }

    private fun showGuideOverlay(fragment: LCSTDLivePlayFragment) {
        val hostActivity: Activity? = fragment.activity
        // The overlay runs from a delayed post, so it bails out if the activity is finishing or
        // the fragment has been detached in the meantime.
        if (hostActivity != null && hostActivity.isFinishing) {
            return
        }
        if (!fragment.isAdded) {
            return
        }
        fragment.controlViewHolder?.prepareMultiGuide()
        val list: MutableList<GuideStep> = ArrayList()
        // Throws if controlViewHolder or its anchor is null. The same view is both the step target
        // and the highlighted area.
        val target = fragment.controlViewHolder?.getMultiAnchor()!!
        val anchor = fragment.controlViewHolder?.getMultiAnchor()!!
        val highlight = HighlightView(anchor)
        list.add(GuideStep(target, highlight))
        val guideConfig = fragment.getGuideBuilder().setSteps(list)
        val activity = fragment.requireActivity()
        fragment.multiGuide = GuideViewFactory.show(activity, guideConfig)
        PreferenceStore.get(AppContextHolder.getContext()).putBoolean("mutil_guide_key", true)
    }

    private fun onIntercomAnimationFinished(fragment: LCSTDLivePlayFragment) {
        AppLogger.getInstance().debug("Intercom animation finished")
        fragment.playViewHolder?.getFeatureView()?.setTalking(false)
        fragment.titleHolder?.setTalkState(false)
    }

    private fun onAgreementDialogClosed(it: BottomCommonDialog) {
    }

    private fun stopLivePlayback() {
        // The stop event is emitted before playback stops. The feature view is reset only in
        // portrait.
        statusNotifier.emit(PlayStatusNotifier.stopEvent())
        if (!getController().isLandscape()) {
            playViewHolder?.getFeatureView()?.resetState()
        }
        getPlayController().stopPlay()
    }

    private fun showDelayedHint() {
        // The key is per user and the read defaults to true, so the tip shows until that key is
        // stored as false. disableSoundPopup runs 3 s later.
        val key = soundKeys.guideKey(UserSession.getInstance().getUserId().toString())
        if (PreferenceStore.get(AppContextHolder.getContext()).getBoolean(key, true)) {
            controlViewHolder?.setSoundTipVisible(true)
            controlViewHolder?.getSoundAnchor()?.postDelayed({
                disableSoundPopup(this)
            }, 3000L)
        }
    }

    private fun updatePlayerSource() {
        val windowId = getLiveBusPlayer().getWindowState().getSelectedWinId()
        val channel = getPlayController().getChannel(windowId)
        if (channel != null) {
            previewPlugin!!.getInteraction().setBasicConfig(
                TrackingHelper.create(
                    UserSession.getInstance().getUserId().toString(),
                    channel.getDeviceId()
                ).build()
            )
            val mediaSetup = channel.mediaSetup
            val source: LCRealSource? = getLiveBusPlayer().getSourceManager().getSource(windowId)
            val liveSource = if (source is LCLiveSource) source else null
            // A source that is not an LCLiveSource passes a null image size to supportsImageSize.
            val supported = mediaSetup.supportsImageSize(liveSource?.imageSize)
            controlViewHolder?.setAiSupported(supported)
            previewPlugin!!.refreshFunctions()

            // The default function is applied at most once. The status becomes DEFAULT only after
            // applying, so an already-selected function or an unready app leaves it pending for
            // the next call.
            if (functionSelectedStatus == DefaultFunctionSelectedStatus.FUNCTION.type) {
                if (playViewHolder?.getFeatureView()?.isFunctionSelected() == true) {
                    return
                }

                if (AppState.isReady()) {
                    applyDefaultFunction()
                    playViewHolder?.getFeatureView()?.showFunctionTip()
                    functionSelectedStatus = DefaultFunctionSelectedStatus.DEFAULT.type
                }
            }
        }
    }
}
