package com.mm.lc.media.professional.plugin

import android.content.res.Configuration
import android.os.Handler
import app.channel.cache.ChannelCache
import channels.MediaChannel
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.DevicePropertyManager
import com.lc.lib.event.SdCardFormatEvent
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.media.professional.fragment.LCMediaLivePreviewFragment
import com.mm.lc.media.professional.operasort.OperaSorter
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.ui.PlaybackLayout
import com.mm.lc.media.professional.ui.RadioPopupWindow
import com.mm.lc.media.professional.ui.dialog.LCHorizontalSpeedDialog
import com.mm.lc.media.professional.utils.Loggers
import com.mm.lc.media.professional.utils.SelectViewDialog
import com.media.lcmediauicomponent.bus_package.BusController
import events.CloudOpenedEvent
import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.plugin.functions.BottomPanelView
import app.plugin.functions.CloudPanel
import app.plugin.functions.MessageView
import app.plugin.functions.RecordPanel
import app.plugin.PluginRegistrar
import app.host.UserSession
import views.hide
import views.show

class PlaybackPlugin : BaseFragmentPlugin<com.mm.lc.baseplaymodule.base_presenter.PlayView, BasePresenter<com.mm.lc.baseplaymodule.base_presenter.PlayView>>(),
    com.mm.lc.baseplaymodule.base_presenter.PlayView, PluginRegistrar, FragmentPluginView {
    /**
     * Tracks which landscape panel was last shown so portrait can return to the matching tab.
     */
    enum class BusType {
        None, Message, Cloud, CloudPic, Local, Nvr
    }

    companion object

    /**
     * Relays tab selection from the message plugin to the bottom nav; closing the message view
     * makes it visible again.
     */
    inner class MessageStateChangeImpl : PlayMessagePlugin.SelectionListener {
        override fun onIndexSelected(index: Int) {
            busPlugin?.selectNavTab(index)
        }

        override fun onClose() {
            Loggers.previewLogger().log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            setMessageVisible(true)
        }
    }

    private var host: PlaybackLayout? = null
    private val helper: FragmentOrientationHelper?
    private var speedDialog: LCHorizontalSpeedDialog? = null
    private val callbacks: PlayRecordVideoPlugin.RecordPluginListener
    private var operaSorter: OperaSorter? = null
    private val baseHelper: PlayModeManager
    private var messagePlugin: PlayMessagePlugin? = null
    private var recordVideoPlugin: PlayRecordVideoPlugin? = null
    private var controller: PlaybackControllerImpl? = null
    private var selectViewDialog: SelectViewDialog? = null
    private var mediaChannel: MediaChannel? = null
    private var busPlugin: BottomBusNavFragment? = null
    private var portraitHelper: RadioPopupWindow? = null
    private var handler: Handler? = null
    private var windowModeListener: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null
    private var busPackage: BusController? = null
    private var busStateHolder: MessageView? = null
    /**
     * Stays 0 until a speed is set, and 0 keeps the speed-dependent views hidden.
     */
    private var playSpeed: Float = 0.0f

    private var cloudPanel: CloudPanel? = null
    private var cloudController: RecordPanel? = null
    private var panelView: BottomPanelView? = null

    private val playerLazy: Lazy<*>
    private val busLazy: Lazy<*>
    private var busType: BusType
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloudOpenedEvent(event: CloudOpenedEvent) {
        // Reloads the channel from the cache under the UUID built from the current channel, then
        // passes the fresh copy to the message plugin. It returns early with no channel and only
        // prints any exception.
        try {
            val channel = this.mediaChannel ?: return
            val channelUUID = BasicDeviceHelper.getChannelUUID(
                channel.productId,
                channel.deviceId,
                channel.channelId.toString(),
                channel.deviceStatus?.productId,
                channel.deviceStatus?.deviceId
            )
            val newChannel = ChannelCache.getChannel(channelUUID)
            this.mediaChannel = newChannel
            messagePlugin?.updateChannel(newChannel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (panelView?.isShowing() == true) {
            this.callbacks.getPlaybackCallback().invoke(false, false)
            panelView?.selectTab(0)
        }

        getDownloader().onConfigurationChanged(newConfig)
        busStateHolder?.onConfigurationChanged(newConfig)
        // Dialogs are laid out for the old orientation, so they are closed before the layout
        // switches.
        val portraitDialog = this.speedDialog
        if (portraitDialog != null) {
            portraitDialog.dismissDialog()
        }
        val horizontalDialog = this.host
        if (horizontalDialog != null) {
            horizontalDialog.dismiss()
        }
        this.operaSorter?.dismiss()

        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so this branch is portrait;
        // landscape, undefined and a null config all take the else branch.
        if (newConfig != null && newConfig.orientation == 1) {
            // A channel with no channel set counts as one view; fewer than 3 views use PiP mode,
            // more switch the stream type instead.
            val multiViewCount = this.mediaChannel?.channelSet?.multiViewCount ?: 1
            if (multiViewCount < 3) {
                this.controller?.updatePipMode(
                    busStateHolder?.isShown() ?: false, this.mediaChannel
                )

                if (MediaCommonDiffHolder.mediaCommonDiff.isSimplePanelMode()) {
                    this.cloudPanel?.setShown(!(this.controller?.isCoverPlaying() ?: false))
                } else {
                    // Elvis binds tighter than &&, so this reads (not cover playing, or true with
                    // no controller) && not active && multi-camera; a missing channel set counts
                    // as single camera and hides the panel.
                    cloudPanel?.setShown(
                        controller?.run { !isCoverPlaying() } ?: true &&
                                !baseHelper.isActive() &&
                                mediaChannel?.channelSet?.isMultiCamera ?: false
                    )

                }


                cloudController?.setShown(
                    controller?.run { !isCoverPlaying() } ?: true &&
                            !baseHelper.isActive() &&
                            mediaChannel?.channelSet?.isMultiCamera ?: false
                )
            } else {
                controller?.switchStreamType(baseHelper.getMode())
                if (MediaCommonDiffHolder.mediaCommonDiff.isSimplePanelMode()) {
                    cloudPanel?.setShown(!(controller?.isCoverPlaying() ?: false))
                } else {
                    // Same rule as the portrait case with one more condition: mode must be 0, so
                    // any other mode keeps both panels hidden.
                    cloudPanel?.setShown(
                        baseHelper.getMode() == 0 &&
                                controller?.run { !isCoverPlaying() } ?: true &&
                                !baseHelper.isActive() &&
                                mediaChannel?.channelSet?.isMultiCamera ?: false
                    )
                }



                cloudController?.setShown(
                    baseHelper.getMode() == 0 &&
                            controller?.run { !isCoverPlaying() } ?: true &&
                            !baseHelper.isActive() && mediaChannel?.channelSet?.isMultiCamera ?: false
                )
            }

            // Restores the portrait nav tab from the panel last recorded in landscape: Message
            // goes to tab 1, and Cloud, Nvr and Local go to tab 2. CloudPic and None leave the tab
            // as it is.
            when (busType) {
                BusType.Message -> {
                    busPlugin?.selectNavTab(1)
                }

                BusType.Cloud -> {
                    busPlugin?.selectNavTab(2)
                    this.recordVideoPlugin?.switchToCloudTab()
                }

                BusType.Nvr -> {
                    busPlugin?.selectNavTab(2)
                    this.recordVideoPlugin?.controllerHolder?.show()
                }

                BusType.Local -> {
                    busPlugin?.selectNavTab(2)
                    this.recordVideoPlugin?.showLocal()
                }

                else -> {

                }
            }

            // The two orientations swap containers: portrait shows the panel's top and bottom
            // layouts, and landscape shows the bus container instead.
            busStateHolder?.getContainer()?.let { hide(it) }
            panelView?.getTopLayout()?.let { show(it) }
            panelView?.getBottomLayout()?.let { show(it) }

            // In the else branch isUserLocked() is not true, so both plugins always receive false
            // here.
            if (helper?.isUserLocked() == true) {
                toggleAudio()
            } else {
                this.messagePlugin?.setLocked(helper?.isUserLocked() ?: false)
                this.recordVideoPlugin?.setLockEnabled(helper?.isUserLocked() ?: false)
            }
            this.portraitHelper?.dismissPopup()
        } else {
            val multiViewCount = this.mediaChannel?.channelSet?.multiViewCount ?: 1
            if (multiViewCount < 3) {
                controller?.updatePipMode(true, mediaChannel)
            } else {
                controller?.switchStreamType(1)
            }

            // Cover playback hides both landscape panels; otherwise record mode shows the message
            // panel and any other mode shows the record-video panel.
            if (controller?.isCoverPlaying() ?: false) {
                messagePlugin?.setPanelVisible2(false)
                recordVideoPlugin?.setLandVisible(false)
            } else {
                if (controller?.isRecordMode() ?: false) {
                    messagePlugin?.setPanelVisible2(true)
                    recordVideoPlugin?.setLandVisible(false)
                } else {
                    messagePlugin?.setPanelVisible2(false)
                    recordVideoPlugin?.setLandVisible(true)
                }
            }

            if (busPlugin?.getSelectedIndex() == 1) {
                panelView?.let {
                    it.setMessageShown(true)
                    it.setCloudShown(false)
                    it.setCloudPicShown(false)
                    it.setLocalShown(false)
                    it.setNvrShown(false)
                    // busType is read back by the portrait branch to reselect the matching nav
                    // tab.
                    busType = BusType.Message
                    messagePlugin?.setLandVisible(true)
                    recordVideoPlugin?.setPanelVisible(false)
                }
            } else if (busPlugin?.getSelectedIndex() == 2) {
                // 横屏
                panelView?.let {
                    if (recordVideoPlugin?.isTalkOpened() ?: false) {
                        it.setMessageShown(false)
                        it.setCloudShown(true)
                        it.setCloudPicShown(false)
                        it.setLocalShown(false)
                        it.setNvrShown(false)
                        busType = BusType.Cloud
                        messagePlugin?.setLandVisible(false)
                        recordVideoPlugin?.setPanelVisible(true)
                    } else if (recordVideoPlugin?.isSoundOpened() ?: false) {
                        it.setMessageShown(false)
                        it.setCloudShown(false)
                        it.setCloudPicShown(true)
                        it.setLocalShown(false)
                        it.setNvrShown(false)
                        busType = BusType.CloudPic
                        messagePlugin?.setLandVisible(false)
                        recordVideoPlugin?.setPanelVisible(true)
                    } else if (recordVideoPlugin?.isRecordingVideo() ?: false) {
                        it.setMessageShown(false)
                        it.setCloudShown(false)
                        it.setCloudPicShown(false)
                        it.setLocalShown(true)
                        it.setNvrShown(false)
                        busType = BusType.Local
                        messagePlugin?.setLandVisible(false)
                        recordVideoPlugin?.setPanelVisible(true)
                    } else if (recordVideoPlugin?.isSnapshotEnabled() ?: false) {
                        it.setMessageShown(false)
                        it.setCloudShown(false)
                        it.setCloudPicShown(false)
                        it.setLocalShown(false)
                        it.setNvrShown(true)
                        busType = BusType.Nvr
                        messagePlugin?.setLandVisible(false)
                        recordVideoPlugin?.setPanelVisible(true)
                    }
                }
            }

            busStateHolder?.getContainer()?.let { show(it) }
            panelView?.getTopLayout()?.let { hide(it) }
            panelView?.getBottomLayout()?.let { hide(it) }

            this.selectViewDialog?.dismiss()
        }


        getPlayer().applyConfiguration(newConfig)

        getPlayerState().report(
            TrackingHelper.create(
                UserSession.getInstance().getUserId().toString(), mediaChannel?.deviceId ?: ""
            ).build()
        )
        recordVideoPlugin?.onConfigurationChanged(newConfig)
        messagePlugin?.onConfigurationChanged(newConfig)
        // Shown only while speed is non-zero, the player reports "PLAYING" and the new orientation
        // is portrait; the landscape panel below uses the same test for landscape. A null config
        // hides both.
        busStateHolder?.setVisibleState(
            playSpeed != 0f &&
                    getPlayer().getPlayState().state == "PLAYING" &&
                    newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        )
        panelView?.setLandscapeVisible(
            playSpeed != 0f &&
                    getPlayer().getPlayState().state == "PLAYING" &&
                    newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        )
    }

    private val sceneListener: SceneChangeListener
    private val cameraListener: CameraChangeListener
    private val fragmentListener: FragmentListener
    private val multiStorageListener: MultiStorageCapsListener
    private val storageCapacityListener: StorageCapacityListener
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering is guarded so it is skipped when this plugin was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        getRecordSource().cancelAllRequests()

        getPlayer().release()
        controller?.stopPlay()
        panelView?.release()

        busStateHolder?.release()

        messagePlugin?.onDestroy()
        recordVideoPlugin?.onDestroy()

        DevicePropertyManager.getInstance().unSubscribe(getSubscribeHelper2())
        SubscribeManager.getInstance().unRegisterMultiStorageCapsListener(multiStorageListener)
        SubscribeManager.getInstance().unRegisterStorageCapacityListener(storageCapacityListener)

        // A null token drops every pending callback and message, so nothing queued runs after
        // destroy.
        handler?.removeCallbacksAndMessages(null)
        TrackingHelper.unregister(windowModeListener)
        busPackage?.release()
        getPlayerState().clear()

        getDownloader().release()

        (getFragment() as? LCMediaLivePreviewFragment)?.removeSizeListeners(
            sceneListener,
            cameraListener,
            fragmentListener
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Playback is stopped here as well as in onDestroy, so the view teardown does not leave it
        // running.
        controller?.stopPlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SdCardFormatEvent) {
        Loggers.systemLogger()
            .log("PlaybackPlugin,onMessageEvent,LOCAL_STORAGE_RECOVER_SUCCESS,deviceId:${event.getDeviceId()}")
        // Formatting the SD card on a device reloads state for that device id.
        onDeviceIdChanged(event.getDeviceId())
    }

    override fun onPause() {
        super.onPause()
        Loggers.previewLogger().log("PlaybackPlugin,onPause")
        controller?.togglePlayback()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        Loggers.previewLogger().log("PlaybackPlugin,onPictureInPictureModeChanged")
    }
}
