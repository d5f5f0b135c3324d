package com.mm.lc.media.preview.plugin

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import app.base.plugin.BaseFragmentPlugin
import callback.HttpCallback
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.live.source.LCLiveSource
import com.lc.stl.http.HttpResult
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.LCGuideManagerLevel
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.ui.OpenDoorController
import com.mm.lc.media.preview.ui.PtzController
import com.mm.lc.media.preview.ui.SirenController
import com.mm.lc.media.preview.ui.VlogOpenTipDialog
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.ControlViewHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import date.DateUtils
import app.media.DeviceChannel
import dialog.CommonDialog
import im.AppLogger
import app.iot.preview.SoundCameraView
import mb.MbHelper
import router.DeviceRouterProvider
import observer.SpHelper
import toast.ToastUtils

class LivePreviewPlugin2(
    private val fragment2: LCSTDLivePlayFragment,
    private val featureHelper: FragmentOrientationHelper
) : BaseFragmentPlugin<SoundCameraView, MediaPreviewPresenter>(), FragmentSubscriber,
    SoundCameraView {

    companion object

    private var helper: GuideManager? = null
    private var liveFeatureHolder: LiveFeatureHolder? = null
    private var viewHolder: LiveFeatureHolderBase? = null
    private var loadingHelper: MbHelper? = null
    private var channel: DeviceChannel? = null
    private var restricted: Boolean = false
    private var removedOperaItem: FreatureDragHelper.OperaItem? = null
    private var playerHelper: VlogGuideHolder? = null
    private var ptzController: PtzController? = null
    private var controller: OpenDoorController? = null
    private var controlView: ControlViewHolder? = null
    private var opened: Boolean = false
    private var sirenController: SirenController? = null
    /**
     * tag is read on first access, so IotManager gets whatever tag holds at that moment, which may
     * be null.
     */
    private val iotManager by lazy { IotManager(tag) }
    private val operaItems: MutableList<FreatureDragHelper.OperaItem> = mutableListOf()
    private var tag: String? = null
    private var windowModeCallback: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null
    private var coverImageConfig: ImageConfig? = null

    private fun updateZoomViews(zoomFocus: Double, maxZoom: Double, keyZoom: Double, supportsDecimals: Boolean) {
        // The play view holder and the feature holder get identical zoom values so both sets of
        // controls stay in sync.
        fragment2.getPlayViewHolder()?.getQuickZoomView()
            ?.updateZoom(1.0, zoomFocus, maxZoom, keyZoom, supportsDecimals)
        fragment2.getPlayViewHolder()?.getZoomRing()
            ?.updateZoom(1.0, zoomFocus, maxZoom, keyZoom = keyZoom, supportsDecimals = supportsDecimals)
        viewHolder?.getQuickZoomView()
            ?.updateZoom(1.0, zoomFocus, maxZoom, keyZoom, supportsDecimals)
        viewHolder?.getZoomRing()
            ?.updateZoom(1.0, zoomFocus, maxZoom, keyZoom = keyZoom, supportsDecimals = supportsDecimals)
    }

    private fun onSyncTimeConfirmed(channel: DeviceChannel, dialog: CommonDialog) {
        stopPlayback()
        // Playback is stopped before the device time is set. The pattern is a four-digit year,
        // then month, day, a literal T, hours, minutes and seconds, each two digits.
        presenter?.setDeviceTime(DateUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), channel)
    }

    private fun onWindowRadioChanged(mode: OnWindowRadioItemListener.WindowRadioTMode, index: Int) {
        viewHolder?.setFullWindowMode(mode == OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL)
    }

    private fun isConfigureEnabled(): Boolean {
        // No channel means configure is disabled.
        val current = channel ?: return false
        if (!MediaPlayFuncSupportUtils.isSupportSetting(current)) {
            return false
        }
        if (current.isShared()) {
            return false
        }
        if (!MediaPlayFuncSupportUtils.hasRight(current, RulesConfig.Function.configure)) {
            return false
        }
        return true
    }

    private fun resetFeatureStates() {
        liveFeatureHolder?.setTalkSelected(false)
        liveFeatureHolder?.setRecordSelected(false)
        liveFeatureHolder?.setSoundSelected(false)
        controlView?.setRecordSelected(false)
        viewHolder?.setSoundSelected(false)
        viewHolder?.setTalkSelected(false)
        viewHolder?.setRecordSelected(false)
        viewHolder?.setLightSelected(false)
    }

    private fun onVlogCloseConfirmed(dialog: CommonDialog) {
        switchVlog(0)
    }

    private fun isConfigureVisible(playSuccess: Boolean = false): Boolean {
        val notShared = channel?.isShared() == false
        val limited = isRestricted()
        val hasRight = MediaPlayFuncSupportUtils.hasRight(channel, RulesConfig.Function.configure)
        val playError = isPlayError(playSuccess)
        // && binds tighter than ||, so this is true whenever the channel is restricted and not
        // shared, even if the window is not playing or the configure right is missing. With
        // limited = true and notShared = true, the whole first group is ignored.
        return windowManager().getPlayState(livePlayer().getPlayStatus().getCurrentWinId()) == "PLAYING" &&
            hasRight && notShared && !limited && !playError || limited && notShared
    }

    private fun onVlogModeChanged(isOpenVlog: Boolean) {
        fragment2.getPlayViewHolder()?.setVlogMode(isOpenVlog)
        fragment2.getTitleViewHolder()?.setVlogMode(isOpenVlog)
        liveFeatureHolder?.setVlogMode(isOpenVlog)
        val tip = fragment.resources.getString(
            if (isOpenVlog) R.string.play_vlog_mode_start_log_suc_toast
            else R.string.play_vlog_mode_end_log_suc_toast
        )
        ToastUtils.show(tip)
        if (isOpenVlog) {
            // The open guide is shown only once
            if (!SpHelper.getInstance(fragment.context).getBoolean("had_open_vlog_model", false)) {
                // The 1800 ms delay is posted on the anchor view, so nothing runs if the holder or
                // its anchor is null.
                liveFeatureHolder?.getAnchorView()?.postDelayed({
                    helper?.addGuide({ showVlogOpenGuide() }, LCGuideManagerLevel.LCGuideManagerLevelHigh)
                }, 1800L)
            }
        } else if (!SpHelper.getInstance(fragment.context).getBoolean("had_close_vlog_model", false) &&
            !featureHelper.isLandscape()
        ) {
            liveFeatureHolder?.getAnchorView()?.postDelayed({
                helper?.addGuide({ showVlogCloseGuide() }, LCGuideManagerLevel.LCGuideManagerLevelHigh)
            }, 1800L)
        }
    }

    private fun updateOpenState(isOpen: Boolean) {
        // The local flag and the play status are kept in step; set both through this method.
        opened = isOpen
        livePlayer().getPlayStatus().setOpened(isOpen)
    }

    private fun updateFunctionState() {
        var isPanoramaSupported = false
        // If panorama is currently selected, everything panorama-related is switched off and
        // support is not recomputed on this call.
        if (viewHolder?.getPanoramaView()?.isSelected == true) {
            livePlayer().getPlayStatus().setPanoramaSupported(false)
            livePlayer().getPlayStatus().setPanoramaOpened(false, true)
            viewHolder?.setPanoramaEntryVisible(false)
            viewHolder?.setPanoramaSelected(false)
            return
        }
        val panoramicSupport = channel?.getPanoramaAbility()
        if (panoramicSupport != null) {
            val source = livePlayer().getSourceProvider().getSource()
            // A source that is not an LCLiveSource passes a null image size to supports().
            val liveSource = source as? LCLiveSource
            isPanoramaSupported = panoramicSupport.supports(liveSource?.imageSize)
        }
        livePlayer().getPlayStatus().setPanoramaSupported(isPanoramaSupported)
        // The entry is only ever made visible here, never hidden, apart from the early-return path
        // above.
        if (MediaPlayFuncSupportUtils.isSupportPtz(channel) && fragment2.isFullScreen()) {
            viewHolder?.setPanoramaEntryVisible(true)
        }
    }

    private fun refreshFeatureVisibility() {
        windowManager().getChannel()
        updateFeatureVisibility()
    }

    private fun resetPlayView() {
        fragment2.getPlayViewHolder()?.let { holder ->
            holder.reset()
            holder.setZoomVisible(false)
            holder.setRecordVisible(false)
            holder.setTalkVisible(false)
        }
    }

    private fun updateFeatureVisibility() {
        updateOpenDoorState(livePlayer().getPlayStatus().getCurrentWinId(), true)
        if (orientationHelper?.isLandscape() == true) {
            viewHolder?.let { it.setOpenDoorSelected(it.isOpenDoorSelected() == true) }
            return
        }
        // Portrait path: controller must already be set here or this throws. The landscape branch
        // returns before reaching it.
        controller!!.setExpanded(true)
    }

    private fun showVlogOpenTip() {
        if (!fragment.isDetached && fragment.isAdded) {
            val spHelper = SpHelper.getInstance(fragment.context)
            // The "don't ask again" choice is stored per channel sign key. With no channel, the
            // key ends in "null" because of string concatenation.
            if (spHelper.getBoolean("close_show_vlog_model_dialog_" + channel?.getSignKey(), false)) {
                switchVlog(1)
                return
            }
            val activity = fragment.requireActivity()
            VlogOpenTipDialog.Builder(activity).setListener(object : VlogOpenTipDialog.OnConfirmListener {
                override fun onConfirm(isChecked: Boolean, dialog: VlogOpenTipDialog) {
                    if (isChecked) {
                        SpHelper.getInstance(fragment.context)
                            .putBoolean("close_show_vlog_model_dialog_" + channel?.getSignKey(), true)
                    }
                    switchVlog(1)
                }
            }).setCancelable(false).build().show(fragment.requireActivity().supportFragmentManager, null)
        }
    }

    private fun ImageConfig.applyDefaultCover() {
        placeholder(R.drawable.play_module_common_defaultcover_small)
        error(R.drawable.play_module_common_defaultcover_small)
        fallback(R.drawable.play_module_common_defaultcover_small)
    }

    private fun stopPlayback() {
        fragment2.pausePlay()
        windowManager().stopAll()
    }

    private fun onOrientationChanged(newConfig: Configuration?) {
        // The landscape layout is used only while playback is running; a null configuration falls
        // back to portrait.
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            PlayStatusManager.getInstance().isPlaying()
        ) {
            viewHolder?.showLandscape()
        } else {
            viewHolder?.showPortrait()
        }
    }

    private fun pickPtzItem(ch: DeviceChannel) {
        // Cleared first, so a channel with no ability config leaves nothing marked as removed.
        removedOperaItem = null
        val config = ch.getAbilityConfig() ?: return
        val dragHelper = FreatureDragHelper
        val ptzItem = FreatureDragHelper.OperaItem.TOOLBAR_PTZ
        // Only the first entry of operaItems is checked. It is moved into removedOperaItem only
        // when the toolbar PTZ item is unsupported for this channel and that first entry is a
        // supported PTZ-type item.
        if (!dragHelper.isItemSupported(ptzItem, config, ch) && operaItems.isNotEmpty()) {
            val first = operaItems[0]
            if ((first == FreatureDragHelper.OperaItem.LOCATE_PTZ || first == ptzItem) &&
                dragHelper.isItemSupported(first, config, ch)
            ) {
                removedOperaItem = operaItems.removeAt(0)
            }
        }
    }

    private fun isNotShared(): Boolean {
        return channel?.isShared() == false
    }

    private fun isMonitorVisible(playSuccess: Boolean = false): Boolean {
        val notShared = channel?.isShared() == false
        val limited = isRestricted()
        val hasRight = MediaPlayFuncSupportUtils.hasRight(channel, RulesConfig.Function.videoMonitor)
        val playError = isPlayError(playSuccess)
        val privacyMode = channel?.isPrivacyMode() ?: false
        // Privacy mode and dormancy count as off when there is no channel, but notShared is then
        // false, so the result is still false.
        val dormant = channel?.isDormant() ?: false
        return windowManager().getPlayState(livePlayer().getPlayStatus().getCurrentWinId()) == "PLAYING" &&
            hasRight && notShared && !limited && !playError && !privacyMode && !dormant
    }

    private fun resetSiren() {
        sirenController?.reset()
        liveFeatureHolder?.resetSiren()
        liveFeatureHolder?.setSirenSelected(false)
        // The siren count is cleared with an empty string in both holders, and the presenter's
        // siren state is set off as well.
        liveFeatureHolder?.setSirenCountText("")
        viewHolder?.resetSiren()
        viewHolder?.setSirenCountText("")
        presenter?.setSirenState(false)
    }

    private fun isRestricted(channel: DeviceChannel? = this.channel): Boolean {
        // A restriction comes either from the plugin-wide flag or from the channel's own limit. By
        // default the current channel is checked.
        return restricted || channel != null && channel.isLimited()
    }

    private fun isMonitorEnabled(playSuccess: Boolean = false): Boolean {
        val notShared = channel?.isShared() == false
        val limited = isRestricted()
        val hasRight = MediaPlayFuncSupportUtils.hasRight(channel, RulesConfig.Function.videoMonitor)
        val playError = isPlayError(playSuccess)
        val privacyMode = channel?.isPrivacyMode() ?: false
        val dormant = channel?.isDormant() ?: false
        return windowManager().getPlayState(livePlayer().getPlayStatus().getCurrentWinId()) == "PLAYING" &&
            hasRight && notShared && !limited && !playError && !privacyMode && !dormant
    }

    private fun refreshPtzState() {
        val playUnit = windowManager().getChannel()
        // Before the open-door state is re-applied from the per-window switch state, the open-door
        // controller is dismissed. Channels without open-door support are always deselected.
        if (MediaPlayFuncSupportUtils.isSupportOpenDoor(playUnit)) {
            controller?.dismiss()
            val isLoading = windowManager().getSwitchStates().isOpenDoorOpened(livePlayer().getPlayStatus().getCurrentWinId())
            updateOpenDoorState(livePlayer().getPlayStatus().getCurrentWinId(), isLoading)
            viewHolder?.setOpenDoorSelected(isLoading)
        } else {
            viewHolder?.setOpenDoorSelected(false)
        }
    }

    private fun setSpotlightMode(d: Int) {
        val current = windowManager().getChannel() ?: return
        showLoading()
        presenter?.setSpotlight(current, d, object : HttpCallback<Void>() {
            override fun onFailure(result: HttpResult<*>?): Boolean {
                hideLoading()
                val code = result?.code()
                // These three result codes show the spotlight notice instead of the generic
                // failure toast; any other code, or a null result, shows the failure toast.
                if (code != 13908 && code != 14804 && code != 41205) {
                    showToast(R.string.common_open_failed)
                } else {
                    showToast(R.string.paly_spotlight_night_vision_spotlight_notice)
                }
                return true
            }

            override fun onSuccess(result: HttpResult<Void>?) {
                super.onSuccess(result)
                hideLoading()
                // The selected state changes only on success, and only d == 1 counts as selected.
                getLiveFeatureHolder()?.setSpotlightSelected(d == 1)
                getFeatureHolder()?.setSpotlightSelected(d == 1)
            }
        })
    }

    private fun updatePanoramaView() {
        val manager = windowManager()
        val current = manager.getChannel()
        val hasRight = MediaPlayFuncSupportUtils.hasRight(current, RulesConfig.Function.videoMonitor)
        // Panorama also needs the video-monitor right, not just device support.
        val panoramaSupported = MediaPlayFuncSupportUtils.isSupportPanorama(current) && hasRight
        current?.isLimited()
        val winId = livePlayer().getPlayStatus().getCurrentWinId()
        viewHolder?.setPanoramaSupported(panoramaSupported)
        // Without panorama but with PTZ, PTZ selection is restored from this window's switch state
        // while the PTZ view itself is hidden.
        if (!panoramaSupported && MediaPlayFuncSupportUtils.isSupportPtz(current)) {
            ptzController?.dismiss()
            val ptzOpened = windowManager().getSwitchStates().isPtzOpened(winId)
            updatePtzState(winId, ptzOpened)
            viewHolder?.setPtzSelected(ptzOpened)
            viewHolder?.setPtzVisibility(View.GONE)
            return
        }
        viewHolder?.setPtzSelected(false)
        if (windowManager().getSwitchStates().isLocatePtzOpened(winId)) {
            updateLocatePtzState(winId, true)
        } else {
            updateLocatePtzState(winId, false)
        }
        val ptzStore = windowManager().getPtzStore()
        // An empty sign key is used when there is no current channel.
        val isPtzOpen = ptzStore.isPtzOpen(current?.getSignKey() ?: "")
        AppLogger.getInstance().log(
            tag + "  updatePanormaView , isPtzOpen == " + isPtzOpen + " signKey == " + current?.getSignKey()
        )
    }

    private fun dismissVlogGuide() {
        // The flag is set even when the fragment is detached, so the open guide is not offered
        // again either way.
        SpHelper.getInstance(fragment.context).putBoolean("had_open_vlog_model", true)
        if (!fragment.isDetached && fragment.isAdded) {
            val group = fragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
            group.removeView(playerHelper?.getGuideView())
        }
        helper?.setShowing(false)
    }

    private fun isStreamEncrypted(mediaChannel: DeviceChannel?): Boolean {
        if (mediaChannel == null) {
            return false
        }
        return MediaPlayFuncSupportUtils.isEncryptStream(
            mediaChannel.getDeviceId(), mediaChannel.getProductId(), mediaChannel.getChannelNum(),
            mediaChannel.getDeviceInfo().streamEncryModel
        )
    }

    private fun openDeviceDetail() {
        // Talk is stopped, and any recording on the current window too, before leaving for the
        // detail page. Talk stops even when there is no channel to open.
        windowManager().stopTalk()
        if (controlView?.isRecording() == true) {
            windowManager().stopRecord(livePlayer().getPlayStatus().getCurrentWinId())
        }
        channel?.let { c ->
            DeviceRouterProvider.getInstance().openDeviceDetail(
                fragment.requireActivity(), c.getDeviceId(), c.getProductId(), c.getChannelNum().toString()
            )
        }
    }
}
