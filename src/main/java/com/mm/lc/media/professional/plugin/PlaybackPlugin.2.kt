package com.mm.lc.media.professional.plugin

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.common.BusinessConstants.TabSelect
import com.mm.lc.media.professional.operasort.MediaChannel
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.utils.ContainerChangeHelper
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import app.media.DeviceChannel
import app.cache.download.MediaProviderLocator
import navpage.PageListener
import app.plugin.functions.BottomPanelView
import app.plugin.functions.RecordPanel
import playbackevent.PlaybackEventListener
import app.player.listener.PlayerEventListener
import pluginbase.BasePlugin
import pluginbase.PluginCallback
import app.popup2.PagePopController
import screen.ScreenUtils
import app.storagelistener.MultiStorageCapsListener
import app.storagelistener.StorageCapacityListener
import java.util.HashMap
import java.util.Observer

/**
 * Playback page plugin. It acts as the play view and receives playback and plugin callbacks. It
 * connects the message and record sub-plugins, the bottom panel and the layout listeners.
 */
class PlaybackPlugin(
    fragment: Fragment,
    flipScreenHelper: FragmentOrientationHelper,
    screenHelper: PlayModeManager,
    popCenter: PagePopController,
    playViewShrunkHelper: PlayViewLayoutController,
) : BasePlugin<PlayView, BasePresenter<PlayView>>(fragment, flipScreenHelper), PlayView, PlaybackEventListener,
    PluginCallback {

    private var messagePlugin: PlayMessagePlugin? = null
    private var mediaChannel: DeviceChannel? = null
    private var created: Boolean = false
    private var cloudController: RecordPanel? = null
    var panelView: BottomPanelView? = null
    private var startTime: Long = 0L

    private val helper: FragmentOrientationHelper = flipScreenHelper

    private val baseHelper: PlayModeManager = screenHelper
    private val behaviorReporter: PagePopController = popCenter
    private val deviceStatus: PlayViewLayoutController = playViewShrunkHelper
    /**
     * The lazy helpers are built on first access, not at construction.
     */
    private val worker by lazy { createEventHelper() }
    private val observer: Observer = object : PlayerEventListener() {

        override fun onAccessKey(signKey: String) {
            LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,onLiveCameraSuccess")
            // The received sign key is stored as channelName.
            this@PlaybackPlugin.channelName = signKey
        }

        override fun onWindowSelected(winId: Int) {
            LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,onLiveLoading")
            // The window's speed is reset before playback stops.
            controller?.resetWinSpeed(winId)
            controller?.stopPlay()
            controller?.isLoadingShown()
        }

        override fun onWindowClose(winId: Int, isClose: Boolean) {
            super.onWindowClose(winId, isClose)
        }

        override fun onQualityChanged(qua: Int) {
            super.onQualityChanged(qua)
            this@PlaybackPlugin.playerInstance.stateListeners.updateQuality(qua)
        }

        override fun onReset() {
            super.onReset()
            // Tab 2 is the record page. The plugin switches to local records unless the type is
            // already "TYPE_LOCAL", and a null type also switches.
            this@PlaybackPlugin.itemController?.selectNavTab(2)
            val recordType = this@PlaybackPlugin.recordVideoPlugin?.recordBusHolder?.recordType
            if (recordType != "TYPE_LOCAL") {
                this@PlaybackPlugin.recordVideoPlugin?.onLocalRecordClick()
            }
        }

        override fun onWindowIdChanged(winId: Int) {
            LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,showLiveEmptyCellView")
        }

    }
    /**
     * Work posted through this handler runs on the main thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    private val emitter by lazy { createLogger() }
    private val dialog by lazy { createDialogHelper(this@PlaybackPlugin) }
    private var channelName: String = ""
    private val processor by lazy { createProcessor(this) }
    private val pool by lazy { createPlayerView(fragment, this) }
    private var controlsHidden: Boolean = true
    private var mediaType: String = "LC_MEDIA_TYPE_MESSAGE"
    private val actionMenu by lazy { createActionMenu(this) }
    private val settingRepo by lazy { getSettingsRepo() }
    private var recordCache: HashMap<String, List<RecordInfo>> = HashMap()
    private var busType: BusType = BusType.None

    /**
     * Unlike the lazy helpers, this subscriber is created when the plugin is constructed.
     */
    private val busSubscriber = MediaProviderLocator.getMediaRecordDiff().createRecordBus()

    /** 视图操作监听 */
    private val operaSortHelper = MediaChannel.OperaSortListener { key ->
        handleAction(this@PlaybackPlugin, key)
    }

    /**
     * The lambdas map by position to the listener's constructor parameters. Reordering them wires
     * each action to a different callback.
     */
    private val callbacks: PlayRecordVideoPlugin.RecordPluginListener = PlayRecordVideoPlugin.RecordPluginListener({ flag ->
        applyVisibility(this@PlaybackPlugin, flag)
    }, { flag, flag2 ->
        notifyItemClick(this@PlaybackPlugin, flag, flag2)
    }, {
        switchToCloudBus(this@PlaybackPlugin)
    }, {
        switchToCloudPicBus(this@PlaybackPlugin)
    }, {
        switchToLocalBus(this@PlaybackPlugin)
    }, {
        switchToNvrBus(this@PlaybackPlugin)
    }, {
        resetSpeedFirst(this@PlaybackPlugin)
    }, {
        resetSpeedSecond(this@PlaybackPlugin)
    }, { flag ->
        setBottomBarVisible(this@PlaybackPlugin, flag)
    })

    /**
     * Positional as above. The fourth parameter dismisses the popup.
     */
    private val messageCallback: PlayMessagePlugin.MessagePluginListener = PlayMessagePlugin.MessagePluginListener({ flag ->
        applyVisibility2(this@PlaybackPlugin, flag)
    }, { flag ->
        afterToggle(this@PlaybackPlugin, flag)
    }, { flag ->
        setSpeedVisible(this@PlaybackPlugin, flag)
    }, {
        dismissPopup(this@PlaybackPlugin)
    })

    private val busObserver: Observer = object : PageListener() {
        override fun onPageChanged(pageCode: Int) {
            super.onPageChanged(pageCode)
            LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,PlaybackPlugin , pageCode == $pageCode")
            controller?.setPlayWindowIndex(pageCode)
            repository.refresh()
            // Page 1 is the message page. Every other page refreshes the message bus holder.
            if (pageCode != 1) {
                messagePlugin?.refreshBusHolder()
            }
            when (pageCode) {
                0 -> {
                    // The more dialog is refreshed from the current player state only when the
                    // cover is not playing.
                    if (controller?.isCoverPlaying() == false) {
                        moreDialogStatic.update(playerInstance.stateListeners.currentState())
                    }
                    updateBusType(BusType.None)
                }

                1 -> {
                    LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,onNavPageChanged , mediaPlayType == ${mediaType} , playMessagePlugin?.isLoadMessage == ${messagePlugin?.isLoadMessage()} ")
                    // Messages are loaded on entering page 1 only for preview or all-record media
                    // types, and only if they are not loaded yet.
                    if (mediaType == "LC_MEDIA_TYPE_PREVIEW" || mediaType == "LC_MEDIA_TYPE_ALL_RECORD") {
                        if (messagePlugin?.isLoadMessage() == false) {
                            arguments?.let {
                                // Both keys may be absent, which passes null. A value of another
                                // type makes the cast throw.
                                val alarm = it.getSerializable("MESSAGE_INFO")?.let { info -> info as UniAlarmMessageInfo }
                                val record = it.getSerializable("MediaPlayBackRecordItem")?.let { info -> info as RecordInfo }
                                messagePlugin?.loadMessage(alarm, record, true)
                            }
                        }
                    }
                    updateBusType(BusType.Message)
                    messagePlugin?.showAiScreeningGuide()
                }

                2 -> {
                    // In full screen the record type is left unchanged.
                    if (!playerConfig.isFullScreen()) {
                        // controlsHidden starts true and marks the first visit to page 2. On that
                        // visit the record type comes from the selected tab. On later visits the
                        // holder's current type is kept, and "TYPE_CLOUD" is used if none is set.
                        if (controlsHidden) {
                            recordVideoPlugin?.setCurrentRecordType(
                                if (recordVideoPlugin?.selectedTab == TabSelect.TAB_SELECT_CLOUD_PIC) {
                                    "TYPE_CLOUD_IMAGE"
                                } else if (recordVideoPlugin?.selectedTab == TabSelect.TAB_SELECT_LOCAL) {
                                    "TYPE_LOCAL"
                                } else if (recordVideoPlugin?.selectedTab == TabSelect.TAB_SELECT_NVR) {
                                    "TYPE_DEVICE_LOCAL"
                                } else {
                                    "TYPE_CLOUD"
                                }
                            )
                        } else {
                            recordVideoPlugin?.setCurrentRecordType(
                                recordVideoPlugin?.recordBusHolder?.recordType ?: "TYPE_CLOUD"
                            )
                        }
                    }
                    val recordType = recordVideoPlugin?.recordBusHolder?.recordType
                    // Stay time is tracked only for cloud and local record types. Other types
                    // record no page-entry event here.
                    if (recordType == "TYPE_CLOUD") {
                        subscribeHelper.trackEvent("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
                    } else if (recordType == "TYPE_LOCAL") {
                        subscribeHelper.trackEvent("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CARD_VIDEO", "STAY_TIME")
                    }
                    if (controller != null) {
                        LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,onClick, isLocalRecordPlay == ${controller!!.isRecordMode()}")
                        recordVideoPlugin?.setLocalRecordPlay(controller!!.isRecordMode())
                    }
                    if (!playerConfig.isFullScreen()) {
                        recordVideoPlugin?.refreshRecordTabs(
                            isFirstShow = controlsHidden,
                            isShowAll = mediaType != "LC_MEDIA_TYPE_ALL_RECORD" || controlsHidden.not(),
                        )
                        // The created flag limits the cloud tab exposure report to once per plugin
                        // instance. It is reported only on a visit that is not full screen.
                        if (!created) {
                            created = true
                            recordVideoPlugin?.reportCloudTabExposure()
                        }
                    }
                    if (controlsHidden) {
                        // After the first visit to page 2 this flips to false, so later visits
                        // take the non-first-show branches.
                        controlsHidden = controlsHidden.not()
                    }
                    // At most one panel selector ends up true. The checks run in a fixed order:
                    // talk, sound, recording, snapshot. If none of them holds, the selection and
                    // bus type are left as they were.
                    panelView?.apply {
                        if (recordVideoPlugin?.isTalkOpened() == true) {
                            setMessageSelected(false)
                            setCloudSelected(true)
                            setCloudPicSelected(false)
                            setLocalSelected(false)
                            setNvrSelected(false)
                            updateBusType(BusType.Cloud)
                            messagePlugin?.setLandMessageVisible(false)
                            recordVideoPlugin?.setRecordBusVisible(true)

                            subscribeHelper.trackEvent("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
                        } else if (recordVideoPlugin?.isSoundOpened() == true) {
                            setMessageSelected(false)
                            setCloudSelected(false)
                            setCloudPicSelected(true)
                            setLocalSelected(false)
                            setNvrSelected(false)
                            updateBusType(BusType.CloudPic)
                            messagePlugin?.setLandMessageVisible(false)
                            recordVideoPlugin?.setRecordBusVisible(true)
                        } else if (recordVideoPlugin?.isRecordingVideo() == true) {
                            setMessageSelected(false)
                            setCloudSelected(false)
                            setCloudPicSelected(false)
                            setLocalSelected(true)
                            setNvrSelected(false)
                            updateBusType(BusType.Local)
                            messagePlugin?.setLandMessageVisible(false)
                            recordVideoPlugin?.setRecordBusVisible(true)

                            subscribeHelper.trackEvent("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CARD_VIDEO", "STAY_TIME")
                        } else if (recordVideoPlugin?.isSnapshotEnabled() == true) {
                            setMessageSelected(false)
                            setCloudSelected(false)
                            setCloudPicSelected(false)
                            setLocalSelected(false)
                            setNvrSelected(true)
                            updateBusType(BusType.Nvr)
                            messagePlugin?.setLandMessageVisible(false)
                            recordVideoPlugin?.setRecordBusVisible(true)
                        }
                    }
                }
            }
        }
    }

    /** 窗口模式监听 */
    private var windowModeListener: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = { mode ->
        onWindowModeChanged(this@PlaybackPlugin, mode)
    }
    private val sceneListener = object : ContainerChangeHelper.WindowListenerAdapter() {
        override fun onValueChanged(value: Int) {
            super.onValueChanged(value)
            screenView?.updateSceneOffset(value)
        }
    }
    private val cameraListener = object : ContainerChangeHelper.WindowListenerAdapter() {
        override fun onValueChanged(value: Int) {
            super.onValueChanged(value)
            screenView?.updateCameraOffset(value)
        }
    }
    private val panelMarginListener = object : ContainerChangeHelper.WindowListenerAdapter() {
        override fun onValueChanged(value: Int) {
            super.onValueChanged(value)
            // Panel height is the screen height minus the reported value. For example, a screen
            // height of 2400 and a value of 900 give a 1500 panel.
            panelView?.setPanelHeight(ScreenUtils.getScreenHeight(hostFragment.requireActivity()) - value)
        }
    }

    /** 容量空间 */
    private val multiStorageListener = object : MultiStorageCapsListener() {
        override fun onStorageFull(deviceId: String) {
            super.onStorageFull(deviceId)
            LoggerProvider.LoggerHolder.recordLogger.log("PlaybackPlugin,onMultiStorageInitSuccess")
            // Both storage listeners route to the same device-id handler.
            onDeviceIdChangedStatic(this@PlaybackPlugin, deviceId)
        }
    }

    private val storageCapacityListener = object : StorageCapacityListener() {
        override fun onStorageFull(deviceId: String) {
            super.onStorageFull(deviceId)
            LoggerProvider.LoggerHolder.recordLogger.log("PlaybackPlugin,onStorageCapacityInitSuccess")
            onDeviceIdChangedStatic(this@PlaybackPlugin, deviceId)
        }
    }

    private val player by lazy { createDownloader(fragment) }
    private val channelSubscriber by lazy { createChnDisplayOrderSubscriber() }
    private var currentRecord: RecordInfo = RecordInfo()
    private var currentRecordInfo: RecordInfo = RecordInfo()

    /**
     * Which bus the bottom panel is showing. Page 0 uses None and page 1 uses Message. The other
     * four follow the panel selection on page 2.
     */
    enum class BusType {
        None,
        Message,
        Cloud,
        CloudPic,
        Local,
        Nvr,
    }

    inner class MessageStateChangeImpl : PlayMessagePlugin.SelectionListener {

        /**
         * The selected message index is passed straight to the nav tab selection.
         */
        override fun onIndexSelected(index: Int) {
            itemController?.selectNavTab(index)
        }

        override fun onClose() {
            LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            // Closing the message view makes the message area visible again.
            this@PlaybackPlugin.setMessageVisible(true)
        }

    }

    companion object {
        /**
         * Appends the loaded records to the download helper without clearing earlier ones.
         */
        private fun onRecordListLoaded(plugin: PlaybackPlugin, records: List<RecordInfo>) {
            plugin.recordDownloadHelper.addRecords(records)
        }
    }
}
