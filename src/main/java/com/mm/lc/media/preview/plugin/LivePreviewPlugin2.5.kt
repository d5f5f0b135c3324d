package com.mm.lc.media.preview.plugin

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import castcallback.FlipListener
import app.cast.CastManagerHolder
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.GuideManager
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.subscribe.FragmentSubscriber
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.entity.StartRNHomeModule
import com.mm.lc.media.preview.entity.StartRNMessageModule
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment
import com.mm.lc.media.preview.presenter.MediaPreviewPresenter
import com.mm.lc.media.preview.report.AndroidReportBaseData
import com.mm.lc.media.preview.ui.CountdownTimer
import com.mm.lc.media.preview.ui.FeatureView
import com.mm.lc.media.preview.ui.PanoramaPlugin
import com.mm.lc.media.preview.utils.FreatureDragHelper
import com.mm.lc.media.preview.view_holder.LiveFeatureHolder
import com.mm.lc.media.preview.view_holder.LiveFeatureHolderBase
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import com.mm.lc.media.preview.view_holder.TitleViewHolder
import app.liveplay.LivePlayController
import app.iot.preview.SoundCameraView
import app.media.DeviceChannel
import app.base.plugin.BaseFragmentPlugin
import settings.SettingsStore

class LivePreviewPlugin2 : BaseFragmentPlugin<SoundCameraView, MediaPreviewPresenter>(),
    FragmentSubscriber, SoundCameraView {

    companion object

    private var countDownTimer: CountdownTimer? = null
    private var helper: GuideManager? = null
    private var liveFeatureHolder: LiveFeatureHolder? = null
    private var viewHolder: LiveFeatureHolderBase? = null
    private var channel: DeviceChannel? = null
    private var pluginHost: AlbumGuideHolder? = null
    private var controller: FeatureView? = null
    private var optionsPanel: PanoramaPlugin? = null
    private var controlView: PreviewOperViewHolder? = null

    private lateinit var fragment2: LCSTDLivePlayFragment

    private lateinit var featureHelper: FragmentOrientationHelper

    private lateinit var deviceManagerLazy: Lazy<LivePlayController>
    private val deviceManager: LivePlayController
        get() = deviceManagerLazy.value

    private lateinit var busPlayerLazy: Lazy<LCLiveBusPlayer>
    private val liveBusPlayer: LCLiveBusPlayer
        get() = busPlayerLazy.value

    private val operaItems: MutableList<FreatureDragHelper.OperaItem> = ArrayList()
    private var currentIndex: Int = 0
    private lateinit var cacheLazy: Lazy<IotManager>

    // Switches the operation view to full screen when the full window radio mode is chosen
    private var windowRadioModeListener: (OnWindowRadioItemListener.WindowRadioTMode) -> Unit = {
        viewHolder?.setFullScreen(it == OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL)
    }

    private var imageConfig: ImageConfig? = null

    /**
     * The preference is written even when the fragment is not attached. The view is removed only
     * while the fragment is added and not detached, since requireActivity() throws otherwise. The
     * performing flag is cleared either way.
     */
    private fun dismissVlogPlugin() {
        SettingsStore.getInstance(this.hostFragment.context).putBoolean("had_close_vlog_model", true)
        // 隐藏VLOG插件
        if (!this.hostFragment.isDetached && this.hostFragment.isAdded) {
            this.hostFragment.requireActivity().findViewById<ViewGroup>(android.R.id.content)
                .removeView(this.pluginHost?.getView())
        }
        this.helper?.setPerforming(false)
    }

    /**
     * Returns true when playback is blocked by encryption or key problems. It returns false
     * without a channel, or whenever the caller reports playSuccess. A null mediaConfig or null
     * rules never counts as a refusal, because the comparisons only match an explicit false.
     */
    private fun isPlayingAndConfigurable(playSuccess: Boolean): Boolean {
        val mediaChannel = this.channel ?: return false

        if (playSuccess) {
            return false
        }

        val productId = mediaChannel.productId
        val deviceId = mediaChannel.deviceId

        val channelId = mediaChannel.channelId
        val streamEncryMode = mediaChannel.mediaConfig.getStreamEncryModel()

        if (MediaPlayFuncSupportUtils.isEncryptedStream(productId, deviceId, channelId, streamEncryMode)
            && this.channel?.mediaConfig?.isAnhengEncry() == false
        ) {
            return true
        }

        val currentChannelKey = this.getChannelKey()

        // An empty key blocks playback only when the rules exist and do not allow an empty key.
        if (TextUtils.isEmpty(currentChannelKey) && this.channel?.rules?.allowsEmptyKey() == false) {
            return true
        }

        // When the stream checks pass, the result falls back to the error code held in
        // currentIndex.
        return PlayErrorHelper.isKeyError(currentIndex)
                || PlayErrorHelper.isDecryptError(currentIndex)
    }

    /**
     * Every condition must hold. The playSuccess default of false means the encryption check runs
     * unless the caller reports success.
     */
    private fun canShowRecordMenu(playSuccess: Boolean = false): Boolean {
        val isPlaying = deviceManager.getPlayState(liveBusPlayer.windowController.currentWindow) == "PLAYING"
        val isChannelPlayable = this.isChannelPlayable()
        val isBusy = isDeviceBusy()
        val supportsMonitor = MediaPlayFuncSupportUtils.isFunctionSupported(channel, RulesConfig.Function.videoMonitor)
        val isEncrypted = isPlayingAndConfigurable(playSuccess)
        val hasIotDevice = channel?.hasIotDevice() ?: false
        val hasAccessory = channel?.hasAccessory() ?: false

        val showRecordMenu = isPlaying
                && supportsMonitor
                && isChannelPlayable
                && !isBusy
                && !isEncrypted
                && !hasIotDevice
                && !hasAccessory
        return showRecordMenu
    }

    private fun resetFeatureViews2() {
        countDownTimer?.stop()
        liveFeatureHolder?.resetFeatures()
        liveFeatureHolder?.setFeatureSelected(false)
        liveFeatureHolder?.setFeatureColor("")

        viewHolder?.resetOperations()
        viewHolder?.setOperationSelected(false)
        viewHolder?.setDefaultColor("")
        this.presenter?.setSelected(false)
    }

    /**
     * Empty when there is no channel or the stream key is null.
     */
    private fun getChannelKey(): String {
        return this.channel?.let {
            PlaySourceFactory.getStreamKey(
                it.mediaConfig,
                it.deviceId
            )
        }.orEmpty()
    }

    /**
     * Same conditions as the record menu, plus currentIndex must not be 11011 or 19005.
     */
    private fun canClearScreen(playSuccess: Boolean = false): Boolean {
        val isChannelPlayable = this.isChannelPlayable()
        val isBusy = isDeviceBusy()
        val supportsMonitor = MediaPlayFuncSupportUtils.isFunctionSupported(channel, RulesConfig.Function.videoMonitor)
        val isEncrypted = isPlayingAndConfigurable(playSuccess)
        val hasIotDevice = channel?.hasIotDevice() ?: false
        val hasAccessory = channel?.hasAccessory() ?: false
        val isPlaying = deviceManager.getPlayState(liveBusPlayer.windowController.currentWindow) == "PLAYING"

        return isPlaying
                && supportsMonitor
                && isChannelPlayable
                && !isBusy
                && !isEncrypted
                && !hasIotDevice
                && !hasAccessory
                && (this.currentIndex != 11011
                && this.currentIndex != 19005)
    }

    /**
     * Unlike the other menu checks, STOPPED and PLAY_ERROR also count as playing here, and video
     * monitor support is not required. Each state read queries the current window separately.
     */
    private fun canShowAlarmMenu(playSuccess: Boolean = false): Boolean {
        val isChannelPlayable = this.isChannelPlayable()
        val isBusy = isDeviceBusy()
        val isEncrypted = this.isPlayingAndConfigurable(playSuccess)
        val hasIotDevice = channel?.hasIotDevice() ?: false
        val hasAccessory = channel?.hasAccessory() ?: false

        val isPlayingState = deviceManager.getPlayState(liveBusPlayer.windowController.currentWindow) == "PLAYING"
        val isStoppedState = deviceManager.getPlayState(liveBusPlayer.windowController.currentWindow) == "STOPPED"
        val isErrorState = deviceManager.getPlayState(liveBusPlayer.windowController.currentWindow) == "PLAY_ERROR"

        val isPlaying = isPlayingState || isStoppedState || isErrorState

        // Without a channel uuid, hasCapability is false, so it does not hide the menu.
        val host = this.channel?.channelUuid
        val hasCapability = host?.let {
            deviceManagerLazy.value.capabilityTracker.hasCapability(this.liveBusPlayer.windowController.currentWindow, it)
        } ?: false

        return isPlaying
                && isChannelPlayable
                && !isBusy
                && !isEncrypted
                && !hasIotDevice
                && !hasAccessory
                && !hasCapability
                && (this.currentIndex != 11011
                && this.currentIndex != 19005)
    }

    private fun getIotManager(): IotManager {
        return this.cacheLazy.value
    }

    /**
     * The result of isPtzClosed() != false is true when viewHolder is null or PTZ is closed. PTZ
     * is treated as opened only when a holder reports it not closed.
     */
    private fun updateFeatureVisibility2() {
        val isConfigReady = this.viewHolder?.isPtzClosed() != false
        this.updatePtzSelection(isPTZOpened = !isConfigReady)

        // Function state is refreshed only in landscape.
        if (this.featureHelper.isLandscape) {
            this.updateFunctionState()
        }
    }

    private fun refreshLiveFeatures() {
        if (MediaPlayFuncSupportUtils.supportsMediaConfig(this.channel)) {
            this.liveFeatureHolder?.setConfigEnabled(this.isConfigureSupported())
        }
    }

    /**
     * Same as the alarm menu, but only PLAYING counts as playing.
     */
    private fun canShowSnapshotMenu(playSuccess: Boolean = false): Boolean {
        val isChannelPlayable = this.isChannelPlayable()
        val isBusy = isDeviceBusy()
        val isEncrypted = this.isPlayingAndConfigurable(playSuccess)
        val hasIotDevice = channel?.hasIotDevice() ?: false
        val hasAccessory = channel?.hasAccessory() ?: false
        val isPlaying = deviceManager.getPlayState(liveBusPlayer.windowController.currentWindow) == "PLAYING"
        val host = this.channel?.channelUuid
        val hasCapability = host?.let {
            deviceManagerLazy.value.capabilityTracker.hasCapability(this.liveBusPlayer.windowController.currentWindow, it)
        } ?: false

        val showSnapshot = isPlaying
                && isChannelPlayable
                && !isBusy
                && !isEncrypted
                && !hasIotDevice
                && !hasAccessory
                && !hasCapability
                && (this.currentIndex != 11011
                && this.currentIndex != 19005)
        return showSnapshot
    }

    /**
     * Falls back to the controller's current channel and does nothing if neither exists. The list
     * is cleared first so repeated loads do not accumulate, and at most 4 items are kept.
     */
    private fun loadOperaItems() {
        val currentChannel = this.channel ?: this.deviceManager.getCurrentChannel() ?: return
        operaItems.clear()
        operaItems.addAll(FreatureDragHelper.getOperaItems(currentChannel).take(4))
        // The item is chosen before the list reaches the holder.
        chooseOperaItem(currentChannel)
        liveFeatureHolder?.setOperaItems(operaItems)
    }

    /**
     * Nothing is hidden while picture-in-picture is active.
     */
    private fun closeInactivePlayer() {
        if (this.isPiPActive()) {
            return
        }
        viewHolder?.hide()
    }

    /**
     * Selection is checked in three places: the feature holder, the operation element, then the
     * siren image view inside it.
     */
    private fun isSirenActive(): Boolean {
        if (liveFeatureHolder?.isSirenSelected() == true) {
            return true
        }
        val sirenId = R.id.biz_media_preview_element_id_siren
        val operView = controlView ?: return false
        if (operView.isElementSelected(sirenId)) {
            return true
        }
        val view: View? = operView.findElementView(sirenId, R.id.iv_sirn) as ImageView?
        return view != null && view.isSelected
    }

    /**
     * Every step fetches the cast manager again, so a null manager skips that single call.
     */
    private fun reportScreenMirroring(mediaChannel: DeviceChannel) {
        CastManagerHolder.getCastManager()?.hideLoading()
        CastManagerHolder.getCastManager()?.bindChannel(mediaChannel)
        CastManagerHolder.getCastManager()?.releaseView()
        CastManagerHolder.getCastManager()?.startPlayback()
        CastManagerHolder.getCastManager()?.onResumeView()
        CastManagerHolder.getCastManager()?.setFlipListener(object : FlipListener {})

        // The report uses the controller's current channel, not mediaChannel, and is skipped when
        // that is null.
        val channel = this.deviceManager.getCurrentChannel()
        if (null != channel) {
            AndroidReportBaseData().setEvId("a_media_screenMirroring")
                .setDid(channel.deviceId).setCid(channel.channelId.toString())
                .setPid(channel.productId)
                .setDeviceModel(DeviceLitesMemoryCache.getDeviceLiteById(-1L, channel.productId, channel.deviceId)?.deviceModel)
                .report()
        }
    }

    /**
     * Does not look at the play state at all. It hides while talk is available, and for two more
     * codes than the clear-screen check: 1014, 3026 and 3028.
     */
    private fun canShowPlayerMenu(playSuccess: Boolean = false): Boolean {
        return this.isChannelPlayable()
                && MediaPlayFuncSupportUtils.isFunctionSupported(this.channel, RulesConfig.Function.videoMonitor)
                && !isDeviceBusy()
                && !this.deviceManager.isTalkAvailable()
                && !isPlayingAndConfigurable(playSuccess)
                && !(this.channel?.hasAccessory() ?: false)
                && (this.currentIndex != 11011
                && this.currentIndex != 19005
                && this.currentIndex != 1014
                && this.currentIndex != 3026
                && this.currentIndex != 3028)
    }

    /**
     * Returns the first clarity whose main-stream flag and image size both match the source. A
     * null source always yields the default clarity.
     */
    private fun findStreamClarity(source: LCLiveSource?, mediaChannel: DeviceChannel): StreamClarity {
        for (clarity in mediaChannel.mediaConfig.streamClarity) {
            if (source != null && clarity.isMainStream == source.isMainStream
                && clarity.imageSize == source.imageSize
            ) {
                return clarity
            }
        }
        return PlaySourceFactory.getDefaultClarity()
    }

    private fun isVideoMonitorOn(): Boolean {
        val mediaChannel = this.channel
        return MediaPlayFuncSupportUtils.isFunctionSupported(this.channel, RulesConfig.Function.videoMonitor)
                && mediaChannel != null && !mediaChannel.isUnavailable()
    }

    /**
     * A source that is not an LCLiveSource passes a null image size to supportsImageSize. The
     * result is true only when the current channel has a size config that accepts the size.
     */
    private fun hasMatchingSource(): Boolean {
        val currentChannel = this.deviceManager.getCurrentChannel()
        if (currentChannel != null) {
            val sizeConfig = currentChannel.streamSizeConfig
            if (sizeConfig != null) {
                val source: LCRealSource? = this.liveBusPlayer.sourceProvider.getSource()
                val liveSource = source as? LCLiveSource
                if (sizeConfig.supportsImageSize(liveSource?.imageSize)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The PTZ state is stored in the tracker before the views are updated, so later reads of the
     * tracker already see isOpen.
     */
    private fun setWindowPtz(winID: Int, isOpen: Boolean) {
        // 更新当前状态
        deviceManager.capabilityTracker.setPtzOpened(winID, isOpen)
        val isDeviceSupport = MediaPlayFuncSupportUtils.supportsPtz(deviceManager.getChannelOfWindow(winID))
        // Parsed as (matching source && zoom enabled) || (isOpen && device supports PTZ). For
        // example, opening PTZ on a supporting device disables drag even when the source size does
        // not match.
        val canControl = hasMatchingSource() && liveBusPlayer.windowController.isZoomEnabled() || isOpen && isDeviceSupport

        // Dragging stays enabled only when neither condition holds.
        this.liveBusPlayer.windowController.setDragEnabled(winID, !canControl)
        // 更新PTZ
        this.viewHolder?.setPtzOpened(isOpen)
        this.controlView?.setPtzOpened(isOpen)
    }

    /**
     * A null channel counts as standard. The cm_doorbellO2O ability or a type of 3 makes a channel
     * non-standard.
     */
    private fun isStandardChannel(): Boolean {
        if (this.channel?.abilities?.has("cm_doorbellO2O") == true) {
            return false
        }
        if (this.channel?.typeInfo?.type == 3) {
            return false
        }
        return true
    }

    private fun findTitleViewHolder(): TitleViewHolder {
        return this.fragment2.getTitleViewHolder()
    }

    private fun hasMediaChannel(): Boolean {
        val mediaChannel = this.channel
        return mediaChannel != null && !mediaChannel.isUnavailable()
    }

    private fun closeVlog() {
        liveFeatureHolder?.setVlogSelected(false)
        setVlogOpen(false)
    }

    private fun isChannelPlayable(): Boolean {
        val mediaChannel = this.channel
        return mediaChannel != null && !mediaChannel.isUnavailable()
    }

    private fun setDoorOpened(winID: Int, isOpenDoorOpened: Boolean) {
        this.deviceManager.capabilityTracker.setDoorOpened(winID, isOpenDoorOpened)
        this.viewHolder?.setDoorOpened(isOpenDoorOpened)
    }

    /**
     * Does nothing without a channel.
     */
    private fun sendMessageRecord(messageType: String) {
        val mediaChannel = this.channel
        if (mediaChannel != null) {
            val home = StartRNMessageModule<Map<String, String?>>().apply {
                productId = mediaChannel.productId
                moduleName = "CommonMessageRecord"
                moduleKey = "DeviceAlbum"
                // Inside apply, productId is the module's field set above, so the channel's
                // productId is sent.
                extendParam = mapOf(
                    "labelType" to messageType,
                    "productId" to productId,
                    "deviceId" to mediaChannel.deviceId
                )
            }
            // The progress layout is set before the action starts. Success and failure both call
            // showProgressDialog.
            this.setLayout(R.layout.common_progressdialog_layout)
            val url = home.url
            ActionHelper.doAction(
                this.hostFragment.requireActivity(),
                url,
                object : Callback<Any?> {
                    override fun onSuccess(t: Any?) {
                        showProgressDialog()
                    }

                    override fun onFail(id: String?, msg: String?) {
                        showProgressDialog()
                    }
                }
            )
        }
    }

    /**
     * Same as the player menu check, minus the talk condition.
     */
    private fun canShowRecordPlayback(playSuccess: Boolean = false): Boolean {
        return this.isChannelPlayable()
                && MediaPlayFuncSupportUtils.isFunctionSupported(this.channel, RulesConfig.Function.videoMonitor)
                && !isDeviceBusy()
                && !isPlayingAndConfigurable(playSuccess)
                && !(this.channel?.hasAccessory() ?: false)
                && (this.currentIndex != 11011
                && this.currentIndex != 19005
                && this.currentIndex != 1014
                && this.currentIndex != 3026
                && this.currentIndex != 3028)
    }

    private fun openAlbumPage() {
        // The module's productId is "AlbumPage", while the extend params carry the channel's
        // productId.
        val home = StartRNHomeModule<StartRNExtendParam>().apply {
            moduleKey = "DeviceAlbum"
            productId = "AlbumPage"
            setDebug(false)
            extendParam = StartRNExtendParam().apply {
                deviceId = channel?.deviceId
                productId = channel?.productId
                // With no channel, toString() on the null id gives the text "null".
                channelId = channel?.channelId.toString()
            }
        }

        this.setLayout(R.layout.common_progressdialog_layout)
        val url = home.url

        // The activity is passed here without requireActivity(), so it may be null.
        ActionHelper.doAction(
            this.hostFragment.activity,
            url,
            object : Callback<Any?> {
                override fun onSuccess(t: Any?) {
                    showProgressDialog()
                }

                // Only the failure path shows a toast in addition to the dialog.
                override fun onFail(id: String, msg: String) {
                    showProgressDialog()
                    showToast(R.string.device_manager_load_failed)
                }
            }
        )
    }
}
