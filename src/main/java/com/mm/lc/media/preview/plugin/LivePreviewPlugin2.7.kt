package com.mm.lc.media.preview.plugin

import Pq.Consumer
import Wl.SoundCameraView
import Yj.MediaChannel
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.btl.image.impl.util.ImageConfig
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.FeatureView
import com.mm.lc.media.preview.ui.PanoramaPlugin
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import app.observer.EventObserver
import im.DialogUtils
import app.anim.attachToPlayer
import mb.MbHelper
import R5.ViewUtils
import app.cast.CastManagerHolder
import u5.DateUtils
import zl.ZoomController
import Vj.BaseFragmentPlugin

// Handles the live preview events: channel and recording status, siren state, window selection,
// zoom and orientation changes, and the play state of the title and feature views.
class LivePreviewPlugin2(
) :
    BaseFragmentPlugin<SoundCameraView, MediaPreviewPresenter>(),
    SoundCameraView, FragmentSubscriber {

    private lateinit var fragment2: LCSTDLivePlayFragment
    private var channel: MediaChannel? = null
    private var controller: FeatureView? = null
    private var optionsPanel: PanoramaPlugin? = null
    private var pipController: PiPControler? = null
    private var controlView: PreviewOperViewHolder? = null
    private var viewHolder: LiveFeatureHolderBase? = null
    private var helper: GuideManager? = null
    private var liveSettingsPresenter: MbHelper? = null
    private var liveFeatureHolder: LiveFeatureHolder? = null
    private lateinit var featureHelper: FragmentOrientationHelper
    private var sirenPanel: CountdownTimer? = null
    private var countDownTimer: CountdownTimer? = null
    private lateinit var cacheLazy: Lazy<*>
    private lateinit var helperLazy: Lazy<*>
    private lateinit var lifecycleHelper: EventObserver
    /**
     * -1 matches none of the codes that isPlaybackBlocked checks.
     */
    private var currentIndex = -1
    private var imageHelper: ImageConfig? = null
    private var windowModeCallback: Consumer<in OnWindowRadioItemListener.WindowRadioTMode, Unit>? = null

    fun showPopupForSelection() {
        // With no current channel the popup is dismissed instead of shown.
        if (deviceManager.getCurrentChannel() == null) {
            controller?.dismiss()
        } else {
            val bundle = Bundle()
            bundle.putInt(
                "SELECTED_WINID",
                liveBusPlayer.windowInfo.selectedWinId
            )
            controller?.show(bundle)
        }
    }

    override fun onChannelStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {
        // All three ids must match the cached channel. With no cached channel the comparison is
        // false and nothing changes.
        if (channel?.deviceId == did && channel?.channelId == cid && channel?.productId == pid) {
            // The light shows selected only when the status is on and the channel is online.
            viewHolder?.setLightSelected(status && channel != null && !channel!!.isChannelOffline)
            liveFeatureHolder?.setLightSelected(status && channel != null && !channel!!.isChannelOffline)
        }
    }

    fun handleSirenToggle(
        isStartSiren: Boolean,
        mediaChannel: MediaChannel,
        isTalkSuccess: Boolean
    ) {
        // Neither dialogs nor presenter calls are made once the fragment has no activity.
        if (fragment2.activity == null) {
            return
        }
        // Starting the siren waits for the user to confirm. Stopping goes straight to the
        // presenter.
        if (isStartSiren) {
            fragment2.activity?.let { activity ->
                DialogUtils.showConfirmDialog(
                    activity,
                    activity.getString(R.string.play_module_start_siren_tips),
                    R.string.common_confirm,
                    R.string.common_cancel,
                    { b -> this@LivePreviewPlugin2.syncTimeFormat(this@LivePreviewPlugin2, mediaChannel, b) },
                    null
                )
            }
        } else {
            presenter?.closeSiren(
                DateUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"),
                mediaChannel,
                isTalkSuccess
            )
        }
    }

    override fun onRecordingStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {
        // Only the device id is compared, so any channel of that device updates the vlog state.
        if (did == channel?.deviceId) {
            liveFeatureHolder?.setVlogSelected(status)
        }
    }

    fun showVlogEndDialog() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // guard must come first.
        if (!fragment.isDetached && fragment.isAdded) {
            val activity = fragment.requireActivity()
            DialogUtils.showNoticeDialog(
                activity,
                activity.getString(R.string.common_notice),
                activity.getString(R.string.play_vlog_mode_end_vlog_popup_3),
                R.string.common_confirm,
                R.string.common_cancel,
                { b -> this@LivePreviewPlugin2.resetWindowState(this@LivePreviewPlugin2, b) },
                null,
                false
            )
        }
    }

    fun releaseLiveResources() {
        fragment2.titleViewHolder?.hideLocatePtz()
        resetTitleFeatures()
        resetPtzFeatures()
        fragment2.checkLiveFeatureTip()
    }

    fun onWindowSelected(winID: Int) {
        flipScreenHelper?.setUserLocked(true)
        // A null cast manager gives null, not false, so playback starts only when a manager exists
        // and is not playing.
        if (CastManagerHolder.locator.getCastManager()?.isPlaying() == false) {
            startChannelPlayback(channel)
        }
    }

    fun setSirenAndWhiteLight(
        siren: CountdownTimer,
        whiteLight: CountdownTimer
    ) {
        this.sirenPanel = siren
        this.countDownTimer = whiteLight
    }

    companion object

    /**
     * Clears tracking at the first index in 0..lastIndex that tracks this channel, otherwise at
     * winID. With three channels and index 1 tracked, index 1 is cleared. An empty channelSet
     * gives lastIndex -1, so winID is used.
     */
    fun resetWindow(winID: Int) {
        deviceManager.getChannelOfWindow(winID)?.let { window ->
            // Use the first index that already tracks this channel, otherwise the window itself
            val lastIndex = window.channelSet.lastIndex
            var adjustedWinID = winID
            if (lastIndex >= 0) {
                for (i in 0..lastIndex) {
                    if (deviceManager.statsTracker.isTracked(i, window.channelUuid)) {
                        adjustedWinID = i
                        break
                    }
                }
            }
            deviceManager.statsTracker.setTracked(
                adjustedWinID,
                window.channelUuid,
                false
            )
        }
        CastManagerHolder.locator.getCastManager()?.stopPlayback()
        CastManagerHolder.locator.getCastManager()?.showLoading()
        controlView?.rootView?.let { ViewUtils.show(it) }
        viewHolder?.rootView?.let { ViewUtils.show(it) }
        // This replays winID even when the window had no channel and no tracking was cleared.
        deviceManager.playByType(259, winID, false)
    }

    override fun onDisplayOrdersChanged(
        did: String,
        cid: Int,
        pid: String,
        displayOrders: List<HashMap<String, Int>>?
    ) {
    }

    fun isPlayingStable(playSuccess: Boolean): Boolean {
        val currentChannel = deviceManager.getCurrentChannel()
        val isOnline = currentChannel != null && !currentChannel.isChannelOffline
        val isSupported = isSupportedChannel(currentChannel)
        val isMonitorSupported = MediaPlayFuncSupportUtils.isFunctionSupported(
            currentChannel,
            RulesConfig.Function.videoMonitor
        )
        val isBlocked = isEncryptedPlaybackBlocked(false)
        val isArmed = currentChannel?.isArmed ?: false
        val isStatusActive = currentChannel?.isDeviceStatusActive ?: false
        // A null current channel makes isOnline false, so the result is false. isSupportedChannel
        // must be false for the window to count as stable.
        return deviceManager.getPlayState(liveBusPlayer.windowInfo.selectedWinId) == "PLAYING" && isMonitorSupported
                && isOnline && !isSupported
                && !isBlocked && !isArmed
                && !isStatusActive
    }

    override fun onSirenStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {
    }

    override fun createLeftView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        // The holder must exist first because MbHelper inflates into its rudderContainer.
        viewHolder = LiveFeatureHolderBase(
            this,
            fragment2,
            null
        )
        liveSettingsPresenter = MbHelper(
            inflater,
            viewHolder?.rudderContainer
        )
        // viewHolder was just assigned above, so the non-null assertion holds.
        viewHolder!!.setRudder(liveSettingsPresenter)
        viewHolder?.playLayout?.let {
            windowController.attachLayout(it)
            windowController.bindPlayer(liveBusPlayer)
        }
        viewHolder?.zoomRing?.let { windowController.attachZoomRing(it) }
        viewHolder?.setVisibilityListener(object : LiveFeatureHolderBase.VisibilityListener {
            override fun onVisibilityChanged(isShow: Boolean) {
                previewHolder?.onFeatureBarVisibilityChanged(isShow)
            }
        })
        return viewHolder?.rootView
    }

    fun resetTitleStateAndPtz() {
        resetPtzFeatures()
        fragment2.titleViewHolder?.hideLocatePtz()
    }

    /**
     * Returns true only when every check passes: status not active, not restricted, not offline,
     * not encrypted-blocked, not armed or busy, and currentIndex is not 11011 or 19005.
     * playSuccess is only forwarded to the encryption check.
     */
    fun isPlaybackBlocked(playSuccess: Boolean): Boolean {
        val isStatusActive = channel?.isDeviceStatusActive ?: false
        val isRestricted = isChannelRestricted()
        val isOffline = channel?.isChannelOffline ?: false
        val isBlocked = isEncryptedPlaybackBlocked(playSuccess)
        // The 3026 and 3028 codes count as busy here, so after resetFeatureViews sets currentIndex
        // to 3026 this check fails until currentIndex changes again.
        val isArmedOrBusy = channel?.isArmed == true || currentIndex == 3026 || currentIndex == 3028
        return !isStatusActive && !isRestricted && !isOffline
                && !isBlocked &&
                currentIndex != 11011 && currentIndex != 19005 && !isArmedOrBusy
    }


    fun applyZoomType(zoomType: String) {
        // Zoom applies only while playing and while the selected window has a channel.
        if (liveBusPlayer.playerInfo.playState == "PLAYING" && deviceManager.getChannelOfWindow(
                liveBusPlayer.windowInfo.selectedWinId
            ) != null
        ) {
            // "large" maps to 1; any other value, including an unknown one, maps to 2.
            val zoom = if (zoomType == "large") 1 else 2
            val controller = deviceManager.controlManager.getController(ZoomController::class.java)
            controller?.let { attachToPlayer(it, liveBusPlayer) }?.setZoomType(
                zoom
            )
            // Landscape and portrait keep separate rudders, so only the visible one is updated.
            if (featureHelper.isLandscape()) {
                liveSettingsPresenter?.setZoomLarge(zoomType == "large")
            } else {
                controlView?.talkRudder?.setZoomLarge(zoomType == "large")
            }
        }
    }

    fun resetFeatureViews(winID: Int) {
        // Privacy stays enabled while every other control is disabled. The 3026 index also makes
        // isPlaybackBlocked return false.
        currentIndex = 3026
        liveFeatureHolder?.setPrivacyEnabled(true)
        liveFeatureHolder?.setResolutionEnabled(false)
        liveFeatureHolder?.setMuteEnabled(false)
        liveFeatureHolder?.setSirenEnabled(false)
        liveFeatureHolder?.setWhitelightEnabled(false)
        liveFeatureHolder?.setPipEnabled(false)
        liveFeatureHolder?.setCastEnabled(false)
        liveFeatureHolder?.setWholeViewEnabled(false)
        controlView?.setSetPresetEnabled(false)
        controlView?.setPicEnabled(false)
        controlView?.setRecordEnabled(false)
        controlView?.setTalkEnabled(false)
        liveFeatureHolder?.setCallEnabled(false)
        controlView?.setPtzEnabled(false)
        viewHolder?.setPresetEnabled(false)
        viewHolder?.setPicEnabled(false)
        viewHolder?.setRecordEnabled(false)
        viewHolder?.setTalkEnabled(false)
        viewHolder?.setPtzEnabled(false)
        viewHolder?.setSoundEnabled(false)
        viewHolder?.setResolutionEnabled(false)
        viewHolder?.setZoomEnabled(false)
        controlView?.exitSelection()
        setQuickZoomEnabled(false)
    }

    fun dismissAllPopups() {
        // Returns early only when neither popup is showing and casting is not playing. Otherwise
        // both popups are dismissed and the cast loading state is shown.
        if (!(optionsPanel != null && optionsPanel!!.isShowing()) && !(controller != null && controller!!.isShowing()) && CastManagerHolder.locator.getCastManager()?.isPlaying() != true) {
            return
        }
        optionsPanel?.dismiss()
        controller?.dismiss()
        CastManagerHolder.locator.getCastManager()?.showLoading()
    }

    fun onOrientationChanged(newConfig: Configuration?) {
        val orientation = newConfig?.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val isWindowBlocked = deviceManager.statsTracker.isBlocked(
                liveBusPlayer.windowInfo.selectedWinId
            )
            val isMonitorSupported = MediaPlayFuncSupportUtils.isFunctionSupported(
                channel,
                RulesConfig.Function.videoMonitor
            )
            val mediaSupported = isMediaSupported(channel)
            val isChannelPlaying = channel != null && !channel!!.isChannelOffline
            val isSupportTalk = isChannelPlaying && !isWindowBlocked && isMonitorSupported && !mediaSupported
            val isOpenTalk = MediaPlayFuncSupportUtils.isSupportPtzControl(channel)
            val isOpen = deviceManager?.stateHelper?.isSoundOpen(channel?.channelUuid.orEmpty())
            // True when the selected window is playing or already tracks this channel. The PTZ
            // button also needs talk support.
            var hasChannelStatus =
                deviceManager?.getPlayState(liveBusPlayer.windowInfo.selectedWinId) == "PLAYING" || deviceManager.statsTracker.isTracked(
                    liveBusPlayer.windowInfo.selectedWinId,
                    channel?.channelUuid.orEmpty()
                )
            viewHolder?.setPtzEnabled(isSupportTalk && hasChannelStatus)
            // isChannelPlaying already requires a non-null channel, so the "0" and 0 fallbacks are
            // never sent from this branch.
            if (isOpenTalk && isChannelPlaying) {
                liveSettingsPresenter?.bindChannel(
                    channel?.deviceId ?: "0",
                    channel?.channelId ?: 0
                )
            }
            // isOpen is nullable here, so a null result takes the hide branch.
            if (isOpen == true) {
                val supportTwoPTZ =
                    channel?.mediaAbility != null && channel?.mediaAbility?.supportTwoPTZ() == true
                // Two-PTZ channels use their own container. Only the container matching the
                // ability is shown or hidden.
                if (supportTwoPTZ) {
                    viewHolder?.twoRudderContainer?.let { ViewUtils.show(it) }
                } else {
                    viewHolder?.rudderContainer?.let { ViewUtils.show(it) }
                }
                viewHolder?.rudderButton?.isSelected = true
            } else {
                val supportTwoPTZ = channel?.mediaAbility?.supportTwoPTZ() == true
                if (supportTwoPTZ) {
                    viewHolder?.twoRudderContainer?.let { ViewUtils.hide(it) }
                } else {
                    viewHolder?.rudderContainer?.let { ViewUtils.hide(it) }
                }
                viewHolder?.rudderButton?.isSelected = false
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val isChannelPlaying = channel != null && !channel!!.isChannelOffline
            val isOpenTalk = MediaPlayFuncSupportUtils.isSupportPtzControl(channel)
            // Portrait always syncs the sound state into both the fragment and the control view.
            val isOpen = deviceManager.stateHelper.isSoundOpen(channel?.channelUuid.orEmpty())
            fragment2.setSoundOpen(isOpen)
            controlView?.setSoundOpen(isOpen)
            if (isOpenTalk && isChannelPlaying) {
                controlView?.talkRudder?.bindChannel(
                    channel?.deviceId ?: "0",
                    channel?.channelId ?: 0
                )
            }
        }
    }

    fun refreshCurrentChannel() {
        // Prefers the cached channel and falls back to the current one. Nothing is refreshed when
        // both are null.
        val mediaChannel = channel ?: deviceManager.getCurrentChannel()
        mediaChannel?.let { refreshChannel(false, it) }
    }

    fun refreshMedia() {
        loadOperaItems()
    }

    override fun onExtraInfoChanged(
        did: String,
        cid: Int,
        pid: String,
        map: HashMap<*, *>?
    ) {
    }

    override fun onPlayStatusChanged(
        did: String,
        cid: Int,
        pid: String,
        status: Boolean
    ) {
        // The cached channel is replaced by the current one on every event, before the ids are
        // compared.
        channel = deviceManager.getCurrentChannel()
        if (did == channel?.deviceId && channel?.channelId == cid && channel?.productId == pid) {
            if (status) {
                if (fragment2.viewMode == 2) {
                    releaseResources()
                }
                // The alarm sound UI is updated only when the siren progress is zero or below.
                if (liveFeatureHolder != null && liveFeatureHolder!!.sirenProgress <= 0) {
                    updateAlarmSoundUi(true)
                }
            } else {
                resetLiveFeatures()
            }
        }
    }

    fun setTitleProgress(progress: Int) {
        findTitleViewHolder()?.setSirenDuration(progress)
    }

    override fun createPresenter(): MediaPreviewPresenter {
        // The host fragment must be an LCSTDLivePlayFragment; any other type throws
        // ClassCastException.
        return MediaPreviewPresenter(fragment as LCSTDLivePlayFragment)
    }

    
    fun handleStop() {
        resetLiveFeatures()
    }
}
