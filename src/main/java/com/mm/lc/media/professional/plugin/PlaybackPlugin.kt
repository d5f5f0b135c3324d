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
import com.mm.lc.media.record.constant.BusinessConstants.TabSelect
import app.media.MediaChannel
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
import playback.PlaybackEventListener
import app.player.listener.PlayerEventListener
import app.base.plugin.BaseFragmentPlugin as BasePlugin
import pluginbase.PluginCallback
import app.popup2.PagePopController
import screen.ScreenUtils
import app.storagelistener.MultiStorageCapsListener
import app.storagelistener.StorageCapacityListener
import java.util.HashMap
import java.util.Observer
import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import listener.LivePlaybackListener
import playevent.LoadEvent
import com.mm.lc.media.professional.operasort.OperaSortController.SortCallback as PlaybackOperationCallback
import app.plugin.PluginRegistrar
import app.plugin.functions.CloudPanel
import app.plugin.functions.PlaybackFunctionBar
import app.plugin.functions.MessageView
import com.media.lcmediauicomponent.bus_package.BusController
import com.mm.lc.media.professional.operasort.OperaSortController
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.ui.PlaybackLayout
import com.mm.lc.media.professional.ui.RadioPopupWindow
import com.mm.lc.media.professional.ui.dialog.LCHorizontalSpeedDialog
import com.mm.lc.media.recordbase.ui.roll.SelectViewDialog
import com.android.lc.download.api.entity.TaskSourceFrom
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.lc.lib.dispatch.callback.Callback
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.operasort.OperaSortController.SortCallback as OperaSortListener
import com.mm.lc.media.recordbase.download.DownloadHelper2
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import app.cache.download.RecordDownloadHelper
import recorddata.RecordDataSource
import app.home.HomeDeviceRepository
import app.host.UserSession
import task.TaskLoadingListener
import app.util.BooleanUtils
import android.view.View
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.mm.lc.baseplaymodule.subscribe.PropertyKey as SubscriptionHelper
import com.mm.lc.baseplaymodule.utils.DownloadDirs
import download.DownloadListener
import extensions.isTrue
import extensions.orDefault
import app.cache.download.VideoMontageOpener
import app.cache.download.isDialogShowing
import records.RecordTaskHost
import records.RecordCollector
import app.channel.cache.ChannelCache
import appcontext.AppContextHolder
import com.mm.lc.baseplaymodule.helper.ActivityHelper
import tagging.TagHelper
import recordlist.RecordListHelper
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.AppConfigUtils
import com.mm.lc.baseplaymodule.utils.ChannelUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.operasort.CustomOperaActivity
import com.mm.lc.media.professional.operasort.OperaItem
import com.mm.lc.media.professional.operasort.OperaSortDialog
import com.mm.lc.media.professional.operasort.OperaSortProvider
import action.RecordActionHandler
import com.facebook.react.bridge.UiThreadUtil
import com.lc.device.model.IDeviceId
import com.lc.lib.iot.IIotIdentity
import com.lc.media.components.source.RemoteSource
import com.mm.lc.baseplaymodule.utils.CastQuaCache
import app.cache.download.downloadRecords
import app.cache.download.downloadRecordsWithCallbacks
import app.cache.download.showDownloadProgress
import log.MediaLogger
import speed.OnSpeedSelectListener
import toolbar.FloatingToolbar
import toolbar.PlaybackToolbar
import window.WindowHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lc.device.manager.DevicePropertyManager
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.subscribe.DeviceSubscriber
import com.mm.lc.baseplaymodule.subscribe.StorageSubscribeManager
import com.mm.lc.baseplaymodule.utils.PlayConfig
import com.mm.lc.baseplaymodule.utils.PlayUtils
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.professional.fragment.LCMediaLivePreviewFragment
import org.greenrobot.eventbus.EventBus
import playlayout.ControlBarView
import playlayout.FunctionBarView
import playlayout.PlayContainerView
import playlayout.TitleBarView
import playplugin.BusCallback
import playstate.PlayStateHolder
import record.RecordRepository
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.PlayRecordPresenter
import reporting.EventReporter
import theme.ThemeManager
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.hasFlagProperty
import com.mm.lc.baseplaymodule.utils.hasFlagPropertyValue
import com.mm.lc.media.professional.bean.PlaybackChangeInfo
import viewutils.hideView
import viewutils.showView
import android.text.TextUtils
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.rn.dispatch.protocol.bean.BaseStartRNExt as StartRNExtendParam
import com.lc.lib.rn.dispatch.protocol.bean.StartRNSettingModule
import app.util3.RecordInfoMapper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.host.AccountChecker
import client.ClientParams
import crypto.Codec
import navigation.ChannelNavigator
import callback.CloudDeviceRecordPlayCallback
import android.content.res.Configuration
import com.lc.lib.event.SdCardFormatEvent
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager
import com.mm.lc.media.professional.operasort.OperaSortController as OperaSorter
import com.mm.lc.media.professional.utils.LoggerProvider as Loggers
import com.mm.android.business.event.CloudStorageEvent as CloudOpenedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.ViewUtils.hide
import ui.ViewUtils.show
import com.lc.media.components.cloud.LCCloudSource
import com.mm.lc.media.professional.plugin.view_holder.BottomBusNavHolder
import java.util.Observable
import app.error.SetPageIndexEvent
import app.device4.PasswordManager
import anim.AnimationTools
import playerevent.PlayerEventHandler
import playerlistener.BaseListener
import com.biz.media.player.base.player.getPlayer
import frame.FrameCallbackBase
import playcontrol.PlayerControl
import playcontrol.PlayerViewControlCallback
import app.player2.PlayerStatusNotifier
import playstate.PlaybackStateCallback
import com.mm.lc.media.professional.plugin.BottomBusNavFragment
import com.mm.lc.media.professional.plugin.BottomBusNavFragment as BusPlugin

/**
 * Each of the four constructor helpers is kept under several field names: helper,
 * orientationHelper and qualityMode are one FragmentOrientationHelper; baseHelper and
 * playModeManager are one PlayModeManager; behaviorReporter, pagePopController and report are one
 * PagePopController; deviceStatus and layoutController are one PlayViewLayoutController. A change
 * made through one name is therefore seen through the others.
 */
class PlaybackPlugin(
    fragment: Fragment,
    flipScreenHelper: FragmentOrientationHelper,
    screenHelper: PlayModeManager,
    popCenter: PagePopController,
    playViewShrunkHelper: PlayViewLayoutController,
) : BasePlugin<PlayView, BasePresenter<PlayView>>(fragment, flipScreenHelper), PlayView, PlaybackEventListener,
    PluginCallback, PluginRegistrar, FragmentPluginView, BusCallback, CloudDeviceRecordPlayCallback, PlaybackStateCallback {

    /**
     * Created in onCreatePlayView together with recordVideoPlugin, so every call through the
     * safe-call operator before then does nothing.
     */
    internal var messagePlugin: PlayMessagePlugin? = null
    /**
     * The channel being played back. openChannel sets it from the launch arguments and
     * switchChannel from the live plugin; onActivityResult (request 513) and onCloudOpenedEvent
     * reload it from ChannelCache. Window counts, tab support and download rights are read from it
     * at call time, so they follow the latest value.
     */
    private var mediaChannel: DeviceChannel? = null
    private var created: Boolean = false
    /**
     * Landscape side panel beside the cloud panel. onPipModeChanged, updateScreenType and
     * onConfigurationChanged set its visibility, each with conditions at least as strict as the
     * cloud panel's; sideView and side_view return it.
     */
    private var cloudController: RecordPanel? = null
    /**
     * The play area container built in onCreatePlayView. It holds the landscape tab selectors
     * (message, cloud, cloud picture, local, NVR) whose selection busType mirrors, as well as the
     * speed view and the panel height.
     */
    var panelView: BottomPanelView? = null
    /**
     * Start of the requested time range. onCreate reads it, with endTime, from the STREAM_HANDLER
     * and PLAY_PORT arguments, and only when STREAM_HANDLER is present.
     */
    private var startTime: Long = 0L

    internal val helper: FragmentOrientationHelper = flipScreenHelper

    private val baseHelper: PlayModeManager = screenHelper
    private val behaviorReporter: PagePopController = popCenter
    private val deviceStatus: PlayViewLayoutController = playViewShrunkHelper
    /**
     * Resolves to eventReporter on first use; the lazy only defers the lookup.
     */
    private val worker by lazy { createEventHelper() }
    /**
     * The player event observer that getObserver hands out. It is also the quality listener
     * (qualityListenerLazy) and deviceObserver, so a quality passed to the plugin's
     * onQualityChanged reaches the record player through this object's onQualityChanged.
     */
    private val observer: Observer = object : PlayerEventListener() {

        // Keeps the key the player reports as channelName.
        override fun onAccessKey(signKey: String) {
            LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,onLiveCameraSuccess")
            this@PlaybackPlugin.channelName = signKey
        }

        // When a window is selected, its speed is reset and the controller stops playing before it
        // checks its loading flag.
        override fun onWindowSelected(winId: Int) {
            LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,onLiveLoading")
            controller?.resetWinSpeed(winId)
            controller?.stopPlay()
            controller?.getLoadingFlag()
        }

        override fun onWindowClose(winId: Int, isClose: Boolean) {
            super.onWindowClose(winId, isClose)
        }

        override fun onQualityChanged(qua: Int) {
            super.onQualityChanged(qua)
            // stateListeners is the record player itself, so this sets the quality on the record
            // player's playback controller.
            this@PlaybackPlugin.playerInstance.stateListeners.updateQuality(qua)
        }

        // A player reset moves the nav to page 2 (records). It then switches the record sub-plugin
        // to local records, unless that sub-plugin's bus holder already shows TYPE_LOCAL.
        override fun onReset() {
            super.onReset()
            this@PlaybackPlugin.busPlugin?.selectNavTab(2)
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
     * Main-thread handler; onDestroy removes every callback and message posted to it.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    private val emitter by lazy { createLogger() }
    private val dialog by lazy { createDialogHelper(this@PlaybackPlugin) }
    private var channelName: String = ""
    private val processor by lazy { createProcessor(this) }
    /**
     * Same lazy record player as player; reading either one creates it once.
     */
    private val pool by lazy { player }
    /**
     * True for a preview launch, as onCreate sets it from LC_MEDIA_TYPE. It hides the bus, bottom
     * and panel views in onViewCreated, picks the bus background and is passed to the controller
     * as its preview flag. It also marks the first visit to nav page 2, which derives the record
     * type from the selected tab and then clears the flag.
     */
    private var controlsHidden: Boolean = true
    /**
     * Defaults to a message launch. onCreate replaces it with the LC_MEDIA_TYPE argument, or with
     * LC_MEDIA_TYPE_PREVIEW when that key is missing, but only when arguments exist.
     */
    private var mediaType: String = "LC_MEDIA_TYPE_MESSAGE"
    private val actionMenu by lazy { createActionMenu(this) }
    private val settingRepo by lazy { getSettingsRepo() }
    /** The records of each download, by record id, as the download item keeps them (downloadRecordMap). */
    private val recordCache: HashMap<String, List<RecordInfo>>
        get() = downloadRecordMap
    /**
     * Which landscape tab is selected. updateBusType turns None into Message, and when a type is
     * set through updateBusType the other four values are replaced by the record sub-plugin's
     * selected tab.
     */
    private var busType: BusType = BusType.None

    /**
     * The record part's collector, fetched at construction through the createRecordBus extension.
     */
    private val busSubscriber = MediaProviderLocator.getMediaRecordDiff().createRecordBus()

    /** 视图操作监听 */
    private val operaSortHelper = OperaSortListener { key ->
        onOperaItemClick(key)
    }

    /**
     * The record sub-plugin's callbacks, in constructor order: panel visibility; play type toggle
     * (open, animate); the four tab switches (cloud, cloud picture, local, NVR); the speed panel's
     * dismiss and close; and bottom bar visibility.
     */
    private val callbacks: PlayRecordVideoPlugin.RecordPluginListener = PlayRecordVideoPlugin.RecordPluginListener({ flag ->
        setFloatVisible(flag)
    }, { flag, flag2 ->
        notifyItemClick(flag, flag2)
    }, {
        switchToCloudBus()
    }, {
        switchToCloudPicBus()
    }, {
        switchToLocalBus()
    }, {
        switchToNvrBus()
    }, {
        // Dismissing and closing the speed panel both put back the speed saved before a long
        // press, without a toast.
        onSpeedPanelDismiss()
    }, {
        onSpeedPanelClose()
    }, { flag ->
        setBottomBarVisible(flag)
    })

    /**
     * The message sub-plugin's callbacks: panel visibility, play toggle, speed view visibility and
     * popup dismissal. They go through the companion helpers, which take the plugin as a
     * parameter.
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

    /**
     * Nav page observer that attachPlugin adds to the bus plugin. Page 0 clears the bus type, page
     * 1 loads and shows messages, and page 2 shows records and picks the record type and landscape
     * tab.
     */
    private val busObserver: Observer = object : PageListener() {
        // Every page change first points the controller at the page's play window index and
        // refreshes the record repository. The message bus holder is refreshed for every page
        // except 1.
        override fun onPageChanged(pageCode: Int) {
            super.onPageChanged(pageCode)
            LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,PlaybackPlugin , pageCode == $pageCode")
            controller?.setPlayWindowIndex(pageCode)
            repository.refresh()
            if (pageCode != 1) {
                messagePlugin?.refreshBusHolder()
            }
            when (pageCode) {
                // Page 0: the open more menu shows the player state unless the controller plays a
                // cover. updateBusType(None) leaves busType at Message, because the None branch of
                // updateBusType() rewrites it.
                0 -> {
                    if (controller?.isCoverPlaying() == false) {
                        moreDialogStatic.update(playerInstance.stateListeners.currentState())
                    }
                    updateBusType(BusType.None)
                }

                1 -> {
                    LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,onNavPageChanged , mediaPlayType == ${mediaType} , playMessagePlugin?.isLoadMessage == ${messagePlugin?.isLoadMessage()} ")
                    // Only preview and all-record launches load a message here, and only once.
                    // When the message sub-plugin has not loaded one yet, it gets the alarm info
                    // and the record item from the launch arguments.
                    if (mediaType == "LC_MEDIA_TYPE_PREVIEW" || mediaType == "LC_MEDIA_TYPE_ALL_RECORD") {
                        if (messagePlugin?.isLoadMessage() == false) {
                            arguments?.let {
                                val alarm = it.getSerializable("MESSAGE_INFO")?.let { info -> info as UniAlarmMessageInfo }
                                val record = it.getSerializable("MediaPlayBackRecordItem")?.let { info -> info as RecordInfo }
                                messagePlugin?.loadMessage(alarm, record, true)
                            }
                        }
                    }
                    updateBusType(BusType.Message)
                    messagePlugin?.showAiScreeningGuide()
                }

                // Page 2 outside full screen. On the first visit (controlsHidden true) the record
                // type comes from the selected tab: cloud picture gives TYPE_CLOUD_IMAGE, local
                // gives TYPE_LOCAL, NVR gives TYPE_DEVICE_LOCAL and anything else gives
                // TYPE_CLOUD. On later visits the bus holder keeps its own type, or TYPE_CLOUD
                // when it has none.
                2 -> {
                    if (!helper.isFullScreen()) {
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
                    // A stay-time rule is loaded for the cloud and card video pages; the cloud
                    // picture and NVR types load none here.
                    val recordType = recordVideoPlugin?.recordBusHolder?.recordType
                    if (recordType == "TYPE_CLOUD") {
                        behaviorReporter.loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
                    } else if (recordType == "TYPE_LOCAL") {
                        behaviorReporter.loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CARD_VIDEO", "STAY_TIME")
                    }
                    // The record sub-plugin learns whether the controller is in record mode before
                    // the tabs refresh.
                    if (controller != null) {
                        LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,onClick, isLocalRecordPlay == ${controller!!.isRecordMode()}")
                        recordVideoPlugin?.setLocalRecordPlay(controller!!.isRecordMode())
                    }
                    if (!helper.isFullScreen()) {
                        // isShowAll is false only on the first visit of an all-record launch: with
                        // LC_MEDIA_TYPE_ALL_RECORD and controlsHidden true, both operands are
                        // false. Every later visit, and every other launch type, shows all tabs.
                        recordVideoPlugin?.refreshRecordTabs(
                            isFirstShow = controlsHidden,
                            isShowAll = mediaType != "LC_MEDIA_TYPE_ALL_RECORD" || controlsHidden.not(),
                        )
                        // The isLoaded flag limits the cloud tab exposure report to once per plugin
                        // instance. It is reported only on a visit that is not full screen.
                        if (!isLoaded) {
                            isLoaded = true
                            recordVideoPlugin?.reportCloudTabExposure()
                        }
                    }
                    // Cleared only after refreshRecordTabs has read it, so only the first visit
                    // counts as the first show.
                    if (controlsHidden) {
                        controlsHidden = controlsHidden.not()
                    }
                    // The landscape tab follows the first record sub-plugin query that returns
                    // true, in this order: isTalkOpened selects cloud, isSoundOpened cloud
                    // picture, isRecordingVideo local and isSnapshotEnabled NVR. When none is
                    // true, the selection is left as it was.
                    panelView?.apply {
                        if (recordVideoPlugin?.isTalkOpened() == true) {
                            setMessageSelected(false)
                            setCloudSelected(true)
                            setCloudPicSelected(false)
                            setLocalSelected(false)
                            setNvrSelected(false)
                            // For any type other than None and Message, updateBusType replaces the
                            // type with the record sub-plugin's selected tab. With the local tab
                            // selected, passing Cloud here still ends with busType Local.
                            updateBusType(BusType.Cloud)
                            messagePlugin?.setLandMessageVisible(false)
                            recordVideoPlugin?.setRecordBusVisible(true)

                            behaviorReporter.loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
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

                            behaviorReporter.loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CARD_VIDEO", "STAY_TIME")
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
        onWindowRadioModeChanged(mode)
    }
    /**
     * Forwards the fragment's scene size value to the screen view's offset. onCreate registers it
     * with LCMediaLivePreviewFragment and onDestroy removes it.
     */
    private val sceneListener = object : ContainerChangeHelper.WindowListenerAdapter() {
        override fun onValueChanged(value: Int) {
            super.onValueChanged(value)
            screenView?.updateSceneOffset(value)
        }
    }
    /**
     * Same as sceneListener, but for the camera offset.
     */
    private val cameraListener = object : ContainerChangeHelper.WindowListenerAdapter() {
        override fun onValueChanged(value: Int) {
            super.onValueChanged(value)
            screenView?.updateCameraOffset(value)
        }
    }
    /**
     * The panel fills the screen below the reported value: with a screen height of 2400 and a
     * value of 900, the panel gets 1500. fragmentListener is this same object.
     */
    private val panelMarginListener = object : ContainerChangeHelper.WindowListenerAdapter() {
        override fun onValueChanged(value: Int) {
            super.onValueChanged(value)
            panelView?.setPanelHeight(ScreenUtils.getScreenHeight(getHostFragment().requireActivity()) - value)
        }
    }

    /** 容量空间 */
    private val multiStorageListener = object : MultiStorageCapsListener() {
        // A storage report for any device triggers refreshLocalList, which drops reports for
        // devices other than the current channel's. A null device id is passed on as an empty
        // string.
        override fun onStorageFull(deviceId: String?) {
            super.onStorageFull(deviceId)
            LoggerProvider.LoggerHolder.recordLogger.log("PlaybackPlugin,onMultiStorageInitSuccess")
            refreshLocalList(deviceId ?: "")
        }
    }

    /**
     * Handles the single-storage capacity report the same way as multiStorageListener.
     */
    private val storageCapacityListener = object : StorageCapacityListener() {
        override fun onStorageFull(deviceId: String?) {
            super.onStorageFull(deviceId)
            LoggerProvider.LoggerHolder.recordLogger.log("PlaybackPlugin,onStorageCapacityInitSuccess")
            refreshLocalList(deviceId ?: "")
        }
    }

    /**
     * Built on first use by createRecordPlayer, which calls requireActivity, so the first read has
     * to come after the fragment is attached.
     */
    private val player by lazy { createRecordPlayer(fragment) }
    private val channelSubscriber by lazy { propertySubscriber }
    private var currentRecord: RecordInfo = RecordInfo()
    private var currentRecordInfo: RecordInfo = RecordInfo()

    /**
     * Landscape tab selected on the play area. Each value other than None matches one of the
     * panel's five tab selectors; None means no tab, until updateBusType turns it into Message.
     */
    enum class BusType {
        /**
         * 什么都没有
         */
        None,

        /**
         * 消息
         */
        Message,

        /**
         * 云存储
         */
        Cloud,
        CloudPic,

        /**
         * 本地存储
         */
        Local,
        Nvr
    }

    /**
     * Receives the message sub-plugin's selection and state callbacks. The index callbacks all end
     * in the bus plugin, so the message list drives the bottom nav.
     */
    inner class MessageStateChangeImpl : PlayMessagePlugin.SelectionListener, PlayMessagePlugin.MessageStateChange {

        override fun onIndexSelected(index: Int) {
            busPlugin?.selectNavTab(index)
        }

        /**
         * Closing the message view shows the message views again through setMessageVisible(true),
         * which also selects nav tab 1.
         */
        override fun onClose() {
            LoggerProvider.LoggerHolder.professionalLogger.log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            this@PlaybackPlugin.setMessageVisible(true)
        }

    


        /**
         * A pushed message is handled the same way as onClose.
         */
        override fun onMessagePushEvent() {
            LoggerProvider.defaultLogger().log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            setMessageVisible(true)
        }


        /**
         * itemController is the bus plugin and selectIndex is selectNavTab, so an item index
         * selects the nav tab with the same index.
         */
        override fun onItemSelected(index: Int) {
            itemController?.selectIndex(index)
        }
    


        override fun onTabSelected(index: Int) {
            busPlugin?.selectNavTab(index)
        }
    


    /**
     * playbackListener is also the bus plugin; the index goes to selectNavTab.
     */
    override fun onMessageSelected(index: Int) {
      playbackListener?.onMessageSelected(index)
    }
  


        /**
         * Calls setSelectedTab on the BusPlugin type itself, and only while a bus plugin is
         * attached.
         */
        override fun onSelectedIndexChanged(index: Int) {
            busPlugin?.let { BusPlugin.setSelectedTab(index) }
        }
    


        override fun onNavTabChanged(index: Int) {
            busPlugin?.selectNavTab(index)
        }
    


        override fun onSelectTab(index: Int) {
            busPlugin?.selectNavTab(index)
        }
    
}

    /**
     * Helpers that take the plugin as a parameter. messageCallback's lambdas use them, as do the
     * record-list and bus-click handling.
     */
    companion object {
        /**
         * Every record in the list is keyed by its id to the whole list in the download record
         * map, the same grouping downloadRecords() makes. A finished task's id can then find its
         * whole group.
         */
        private fun onRecordListLoaded(plugin: PlaybackPlugin, records: List<RecordInfo>) {
            plugin.recordDownloadHelper.addRecords(records)
        }
    


        /** The message sub-plugin's panel shown or hidden: the play area's panel follows (as the record's). */
        private fun applyVisibility2(plugin: PlaybackPlugin, flag: Boolean) = plugin.setFloatVisible(flag)

        /** The message sub-plugin's speed view shown or hidden in the play area. */
        private fun setSpeedVisible(plugin: PlaybackPlugin, flag: Boolean) = plugin.panelView?.setSpeedViewVisible(flag)

        /** The message sub-plugin folds the popup: the window ratio popup closes. */
        private fun dismissPopup(plugin: PlaybackPlugin) = plugin.portraitHelper?.dismissPopup()

        /** The message sub-plugin toggled its play: the page's play state views follow. */
        private fun afterToggle(plugin: PlaybackPlugin, flag: Boolean) = plugin.refreshPlayState()

        /**
         * Only the recording view stops recording; clicks on other views are ignored.
         */
        private fun handleBusClick(plugin: PlaybackPlugin, view: View) {
            if (view.id == R.id.tv_recording) {
                plugin.controller?.stopRecordingIfNeeded()
            }
        }
    


}

    private var isRecording = false
    /**
     * Assigned in onCreatePlayView. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why onCreate checks isInitialized before it
     * sets the preview flag.
     */
    internal lateinit var controller: PlaybackControllerImpl
    private var host: PlaybackLayout? = null
    /**
     * The more menu. showOperaMenu dismisses the old dialog and builds a new one on each call;
     * rotation and a released window dismiss it.
     */
    private var operaSorter: OperaSortController? = null
    private val operaSortListener: OperaSortController.SortCallback
    /**
     * Speed saved by setTwoSpeed before a long press switches to 2x; 0 means nothing is saved.
     * restoreSpeed applies it and resets it to 0. The speed tips show only while it is non-zero
     * and the player is PLAYING.
     */
    private var playSpeed: Float = 0f
    /**
     * The record package from setBusPackages. It is started when the player starts recording,
     * stopped when a recording stops or is saved, and released on destroy.
     */
    private var busPackage: BusController? = null
    /**
     * Set in onCreateBottomView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomBar: PlaybackFunctionBar
    private lateinit var msgControl: MessageView
    private lateinit var panelControl: CloudPanel
    private val busHelper: Lazy<*> = lazy { busStateLazy.value }
    private val operationCallback: PlaybackOperationCallback
    /**
     * Set in onCreatePlayView next to messagePlugin. dispatchT2 and getRecordSource read it
     * without a null check.
     */
    internal lateinit var recordVideoPlugin: PlayRecordVideoPlugin
    /**
     * The window ratio popup. showWindowModePopup dismisses and replaces it, and rotation to
     * portrait dismisses it.
     */
    private var portraitHelper: RadioPopupWindow? = null
    private val device: Lazy<*> = lazy { mediaChannel }
    private lateinit var channelControl: RecordPanel
    private lateinit var bottomPanel: BottomPanelView
    /**
     * End of the requested time range, read from the PLAY_PORT argument.
     */
    private var endTime = 0L
    private val fragmentListener = panelMarginListener
    private val lazyDeviceInfo: Lazy<*> = lazy { deviceInfo }
    private val lazyPlayer: Lazy<*> = lazy { recordPlayer }
    private val lazyRecord: Lazy<*> = lazy { currentRecord }

    private val deviceStorage: Lazy<*>
    /**
     * The alarm info from the MESSAGE_INFO argument. The as? cast gives null when the value is
     * missing or of another type.
     */
    private val alarmInfo: Lazy<*> = lazy { arguments?.getSerializable("MESSAGE_INFO") as? UniAlarmMessageInfo }
    private val busStateHolder: Lazy<*>
    private var speedDialog: LCHorizontalSpeedDialog? = null
    private var selectViewDialog: SelectViewDialog? = null
    private val pagerListener: Lazy<*> = lazy { busObserver }
    /**
     * The bottom nav plugin that attachPlugin sets; the nav tab selections made by this plugin go
     * through it.
     */
    private var busPlugin: BusPlugin? = null
    private var playTypeListener: OnPlayTypeListener? = null

    // Notified when a play type panel is opened or closed.
    interface OnPlayTypeListener {
        fun onCloseAll()

        fun onPlayTypeChange(playType: PlayType, isOpen: Boolean, isAnim: Boolean)
    }

    /**
     * Set by setPanelListener. notifyItemClick, onPanelClosed and the landscape play type click
     * read it without a check, so they throw UninitializedPropertyAccessException if no panel
     * listener has been set.
     */
    private lateinit var mItemClickListener: ItemClickListener
    private var playbackLayout: PlaybackLayout? = null
    private val navTabController: BusPlugin?
        get() = busPlugin
    private var messageView: MessageView? = null
    private var cloudPanel: CloudPanel? = null
    private var isLoaded: Boolean = false
    private val orientationHelper: FragmentOrientationHelper = flipScreenHelper
    private val playModeManager: PlayModeManager = screenHelper
    private val pagePopController: PagePopController = popCenter
    private val layoutController: PlayViewLayoutController = playViewShrunkHelper
    private val pluginLazy: Lazy<*>
    private val helperLazy: Lazy<*> = lazy { helper }
    private val handlerLazy: Lazy<*> = lazy { handler }
    /**
     * Created on first use. It receives the record player's events, and createRecordPlayer
     * installs it as the player callback through playerCallbackLazy.
     */
    private val playerWindowListenerLazy: Lazy<PlayerWindowListener> = lazy { createPlayerWindowListener() }
    private val recordPlayerLazy: Lazy<RecordPlayerPresenter> = lazy { player }
    private val recordDataSourceLazy: Lazy<RecordDataSource> = lazy { RecordDataSource() }
    /**
     * Created on first use with the host activity; the download reporter's page name is set once
     * here.
     */
    private val downloadHelperLazy: Lazy<DownloadHelper2> = lazy { createDownloadHelper(fragment) }
    private val taskLoadingListener: TaskLoadingListener
    private val channelObserver: ChannelObserver
    private val configObserver: ConfigObserver

    private val recordPlayer: RecordPlayerPresenter
        get() = recordPlayerLazy.value

    private val downloadHelper: DownloadHelper2
        get() = downloadHelperLazy.value

    private val recordDataSource: RecordDataSource
        get() = recordDataSourceLazy.value

    private val playerWindowListener: PlayerWindowListener
        get() = playerWindowListenerLazy.value

    /**
     * 切换云端录像
     */
    private fun switchToCloudBus(): Unit? {
        // With no panel view, this returns null and changes nothing. Otherwise only the cloud tab
        // is selected and busType is set directly, without updateBusType, so the toolbar tabs are
        // not synced. The landscape message panel hides and the record panel shows.
        return panelView?.let {
            it.setMessageSelected(false)
            it.setCloudSelected(true)
            it.setCloudPicSelected(false)
            it.setLocalSelected(false)
            it.setNvrSelected(false)
            busType = BusType.Cloud
            messagePlugin?.setLandMessageVisible(false)
            recordVideoPlugin?.setRecordPanelVisible(true)
        }
    }

    private fun showWindowModePopup() {
        // The old popup is dismissed first so that only one is open. The new popup starts on the
        // mode saved for this user and device. A pick is tracked under the same key, refreshes the
        // message view in landscape and is applied to the player windows as
        // setWindowMode(mode.ordinal). Without an activity, portraitHelper ends up null and
        // nothing shows.
        portraitHelper?.let {
            it.dismissPopup()
            portraitHelper = null
        }
        var popup: RadioPopupWindow? = null
        val activity = fragment.activity
        if (activity != null) {
            val windowMode = TrackingHelper.getWindowStrategy(
                UserSession.get().getUserId().toString(),
                mediaChannel?.getDeviceId() ?: ""
            ).windowRadioMode.name
            val listener = object : OnWindowRadioItemListener {
                override fun onRadioItemSelected(windowRadioTMode: OnWindowRadioItemListener.WindowRadioTMode) {
                    TrackingHelper.getWindowStrategy(
                        UserSession.get().getUserId().toString(),
                        mediaChannel?.getDeviceId() ?: ""
                    ).trackWindowMode(windowRadioTMode)
                    if (helper.isLandscape()) {
                        messageView?.refreshLayout()
                    }
                    obtainWindowModeController().onWindowModeChanged(windowRadioTMode)
                }
            }
            popup = RadioPopupWindow(activity, windowMode, listener)
        }
        portraitHelper = popup
        fragment.view?.let { portraitHelper?.showAt(it) }
    }

    private fun switchToCloudPicBus(): Unit? {
        // Like switchToCloudBus, but the cloud picture tab is selected only when the channel
        // supports event snapshots. On other channels no tab is selected while busType is
        // CloudPic.
        return panelView?.let {
            it.setMessageSelected(false)
            it.setCloudSelected(false)
            it.setCloudPicSelected(isEventSnapSupported(mediaChannel))
            it.setLocalSelected(false)
            it.setNvrSelected(false)
            busType = BusType.CloudPic
            messagePlugin?.setLandMessageVisible(false)
            recordVideoPlugin?.setRecordPanelVisible(true)
        }
    }

    /**
     * 切换本地录像
     */
    private fun switchToLocalBus(): Unit? {
        // Selects only the local tab, with the same rules as switchToCloudBus.
        return panelView?.let {
            it.setMessageSelected(false)
            it.setCloudSelected(false)
            it.setCloudPicSelected(false)
            it.setLocalSelected(true)
            it.setNvrSelected(false)
            busType = BusType.Local
            messagePlugin?.setLandMessageVisible(false)
            recordVideoPlugin?.setRecordPanelVisible(true)
        }
    }

    /**
     * 切换NVR
     */
    private fun switchToNvrBus(): Unit? {
        // Selects only the NVR tab, with the same rules as switchToCloudBus.
        return panelView?.let {
            it.setMessageSelected(false)
            it.setCloudSelected(false)
            it.setCloudPicSelected(false)
            it.setLocalSelected(false)
            it.setNvrSelected(true)
            busType = BusType.Nvr
            messagePlugin?.setLandMessageVisible(false)
            recordVideoPlugin?.setRecordPanelVisible(true)
        }
    }

    private fun shareRecords() {
        // The share path needs a current record. In record mode it shares the message sub-plugin's
        // list under the message source code; otherwise it shares the record sub-plugin's list for
        // the current record under the record source code. A null list becomes an empty one,
        // filterRecords orders it for three-view channels, and with both a channel and an activity
        // the task dialog opens before openShareDialog starts the download.
        controller?.recordInfo?.let {
            var list: List<RecordInfo>? = null
            val recordType: Int
            if (controller?.isRecordMode == true) {
                //录像模式显示消息list
                list = messagePlugin?.getRecordList()
                recordType = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_MESSAGE.source
            } else {
                //视频模式显示文件浏览器数据
                list = recordVideoPlugin?.listRecords(it)
                recordType = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.source
            }
            if (list == null) {
                list = ArrayList()
            }
            mediaChannel?.let { mediaChannel ->
                val gist = filterRecords(list as List<RecordInfo>)
                if (gist != null) {
                    val activity = fragment.activity
                    if (activity != null) {
                        //打开loading分享弹框
                        messageBusHolder.showTaskDialog(activity) {
                            openShareDialog(recordType, mediaChannel, gist)
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads the records under the share_download tag, so the share listener registered in
     * initSubscribers handles their start, done, fail and delete. The first callback shows
     * download progress and the second reports the share click.
     */
    private fun openShareDialog(
        recordType: Int,
        mediaChannel: MediaChannel,
        gist: List<RecordInfo>
    ) {
        downloadHelper.setTaskComeFrom(recordType).downloadRecordsWithCallbacks( //下载工具
            mediaChannel,//设备
            gist,//文件列表
            "share_download",
            { records ->
                downloadRecords(records)
            },
            {
                //点击分享后回调
                reportShareClick(it)
            },
            true,
            R.string.common_share, //设置Title内容
            true,
            true
        )
    }

    /**
     * Shows progress for the chosen records with false; clip selections pass true instead.
     */
    private fun downloadRecords(records: List<RecordInfo>) {
        downloadHelper.showDownloadProgress(records, false)
    }

    /**
     * Only the first record counts. Its task in the task host is cancelled and, for a cloud
     * record, click event 2 is reported, with channel index "0" when the record has none.
     */
    private fun reportShareClick(gist: List<RecordInfo>) {
        gist.apply {
            if (this.isNotEmpty()) {
                val first = this[0]
                messageBusHolder.cancelTask(first.recordId ?: "")
                if (first.recordInfoType == "TYPE_CLOUD") {
                    AndroidRecordingClickReport()
                        .setPid(first.productId)
                        .setDid(first.deviceSnCode ?: "")
                        .setCid(first.channelIndex ?: "0")
                        .setEventClick(2)
                        .report()
                }
            }
        }
    }

    /**
     * The toast and the report happen only when the controller accepts the speed. The toast prints
     * speeds of 1 and up as whole numbers and lower speeds as they are: 2.0 shows "2" and 0.5
     * shows "0.5". Cloud records also report click event 3.
     */
    private fun onSpeedSelected(speed: Float) {
        if (controller?.applyPlaySpeed(speed) == true) {
            val number: Number = if (speed >= 1.0F) speed.toInt() else speed
            val text = fragment.resources.getString(R.string.play_message_speed_play_suc_toast, number.toString())
            showToast(text)
            if (controller?.recordInfo?.recordInfoType == "TYPE_CLOUD") {
                AndroidRecordingClickReport()
                    .setPid(controller?.recordInfo?.productId)
                    .setDid(controller?.recordInfo?.deviceSnCode ?: "")
                    .setCid(controller?.recordInfo?.channelIndex ?: "0")
                    .setEventClick(3)
                    .report()
            }
        }
    }

    /**
     * Applies only to channels with fewer than three views; a missing count counts as 1. In lite
     * mode the cloud panel shows whenever the controller is not live. Otherwise the cloud panel,
     * like the cloud controller, also needs picture-in-picture off and split enabled. Record mode
     * passes the state to the message view and sub-plugin; other modes pass it to updatePipMode.
     */
    private fun onPipModeChanged(isPip: Boolean) {
        if (BooleanUtils.valueOrDefault(mediaChannel?.getChannelSet()?.getMultiViewCount(), 1) < 3) {
            if (MediaCommonDiffHolder.mediaCommonDiff.isLiteMode()) {
                cloudPanel?.setVisible(controller?.isLiveMode != true)
            } else {
                cloudPanel?.setVisible(
                    !isPip && controller?.isLiveMode != true &&
                        mediaChannel?.getChannelSet()?.isSplitEnabled() == true
                )
            }
            cloudController?.setVisible(
                !isPip && controller?.isLiveMode != true &&
                    mediaChannel?.getChannelSet()?.isSplitEnabled() == true
            )
            if (controller?.isRecordMode == true) {
                messageView?.updatePipMode(
                    isPip,
                    BooleanUtils.valueOrDefault(mediaChannel?.getChannelSet()?.getMultiViewCount(), 1)
                )
                messagePlugin?.updatePipMode(isPip)
            } else {
                updatePipMode(isPip)
            }
        }
    }

    private fun onScreenTypeSelected(screenType: Int) {
        updateScreenType(screenType)
    }

    private fun createPlayerWindowListener(): PlayerWindowListener {
        return PlayerWindowListener()
    }

    private fun createDownloadHelper(host: Fragment): DownloadHelper2 {
        val activity = host.requireActivity()
        val source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.source
        val helper = DownloadHelper2(activity, source)
        helper.reporter().setPageName("liveView_deviceVideo_edit")
        return helper
    }

    private fun createPlaybackEventListener(): PlaybackEventListener {
        return PlaybackEventListener()
    }

    private fun onFloatVisibilityChanged(isVisible: Boolean) {
        setFloatVisible(isVisible)
    }

    /**
     * Closing dismisses the message sub-plugin's landscape panel first. The play type comes from
     * the controller: live gives Live, record mode gives Message and anything else gives Record,
     * so record mode is reported as the message type.
     */
    private fun notifyItemClick(isOpen: Boolean, isAnim: Boolean) {
        if (!isOpen) {
            resetMessagePlugin()
        }
        val type = if (controller?.isLiveMode == true) {
            PlayType.Live
        } else if (controller?.isRecordMode == true) {
            PlayType.Message
        } else {
            PlayType.Record
        }
        mItemClickListener.onPlayTypeChanged(type, isOpen, isAnim)
    }

    /**
     * Falls back to a new, empty RecordInfo when the controller has no record.
     */
    private fun requireRecordInfo(): RecordInfo {
        return controller?.recordInfo ?: RecordInfo()
    }

    private fun onSpeedPanelDismiss() {
        restoreSpeed(false)
    }

    private fun onSpeedPanelClose() {
        restoreSpeed(false)
    }

    private fun setBottomBarVisible(isVisible: Boolean): Unit? {
        return bottomBar?.setVisible(isVisible)
    }

    /**
     * An event is accepted when its device id matches the channel's device id or its device
     * status's device id. Other ids, or no channel, return early. The home device is then fetched
     * asynchronously; only a successful fetch refreshes the local records, and a failure is
     * ignored.
     */
    private fun refreshLocalList(deviceId: String) {
        LoggerProvider.storageLogger().log("PlaybackPlugin,refreshLocalList,deviceId:$deviceId")
        val channel = mediaChannel ?: return
        if (deviceId != channel.getDeviceId()) {
            if (deviceId != channel.getDeviceStatus()?.deviceId) {
                return
            }
        }
        LoggerProvider.storageLogger()
            .log("PlaybackPlugin,refreshLocalList,getHomeDeviceByIdAsync,deviceId:$deviceId")
        HomeDeviceRepository.getHomeDeviceByIdAsync(
            channel.getProductId(),
            channel.getDeviceId(),
            object : Callback<Any?> {
                override fun onSuccess(result: Any?) {
                    recordVideoPlugin?.refreshLocalRecords()
                }

                override fun onFail(code: String?, message: String?) {}
            })
    }

    /**
     * 恢复播放时候用到的速度
     */
    private fun restoreSpeed(isToast: Boolean) {
        // Both speed views hide before anything else, even when no speed is restored.
        messageView?.setSpeedViewVisible(false)
        panelView?.setSpeedViewVisible(false)
        val currentSpeed = recordPlayer.player.getPlaySpeed()
        val savedSpeed = playSpeed
        // The saved speed is applied only when one exists and differs from the current speed.
        // Saved 1.0 while playing at 2.0 sets 1.0; saved 2.0 while at 2.0 changes nothing. The
        // toast prints speeds of 1 and up as whole numbers.
        if (savedSpeed != 0.0F && currentSpeed != savedSpeed) {
            recordPlayer.player.setPlaySpeed(playSpeed)
            if (isToast) {
                val speed = playSpeed
                val speedText = if (speed >= 1.0F) speed.toInt().toString() else speed.toString()
                val text = fragment.resources.getString(R.string.play_message_speed_play_suc_toast, speedText)
                showToast(text)
            }
        }
        // Cleared on every call, so a second call before the next long press restores nothing.
        playSpeed = 0.0F
    }

    /**
     * The page's panel listener: a play type opened or closed, a dismissal, and an item click.
     * PanelListener routes both play type calls to one handler.
     */
    interface ItemClickListener {
        fun onPlayTypeChanged(playType: PlayType, isOpen: Boolean, isAnim: Boolean)
        fun onDismiss()
    

    fun onItemClick(playType: PlayType, isOpen: Boolean, isAnim: Boolean)
  
}

    /**
     * The play type the panel opens for. notifyItemClick and the landscape play type click derive
     * it from the controller.
     */
    enum class PlayType {
        Live, Message, Record
    }



    private var busController: BusController? = null

    /**
     * Property key for the channel display order; onScreenFlipChanged handles the same identifier.
     */
    private val subscribeHelper: SubscriptionHelper by lazy {
        SubscriptionHelper("cm_chnDisplayOrder")
    }

    /**
     * Built by createPlaybackEventListener, which returns a non-null listener, so the !! in
     * getLiveSwitcher holds.
     */
    private val eventListenerLazy: Lazy<PlaybackEventListener?> = lazy { createPlaybackEventListener() }
    private val eventListener: PlaybackEventListener?
        get() = eventListenerLazy.value

    private val busHolder: Lazy<Any> = lazy { MediaProviderLocator.shareManager() }

    /**
     * The shared task host, cast from the share manager on every read. Share and download done
     * handling use it to show and cancel task dialogs.
     */
    private val messageBusHolder
        get() = busHolder.value as RecordTaskHost

    /**
     * Only multi-camera channels in portrait report the full-screen change, with an empty uuid
     * when the channel has none.
     */
    private fun notifyDisplayState(isUp: Boolean) {
        val windowInfo = mediaChannel?.channelSet ?: return
        if (!windowInfo.isMultiCamera) return
        if (!helper.isLandscape()) {
            eventListener?.notifyFullScreenChanged(isUp, mediaChannel?.channelUuid ?: "")
        }
    }

    private fun setFloatVisible(isVisible: Boolean) {
        panelView?.setPanelVisible(isVisible)
    }

    /**
     * The message view gets the channel's view count, or 1 when the channel gives none; the
     * controller gets the channel itself.
     */
    private fun updatePipMode(isPip: Boolean) {
        messageView?.setPipMode(
            isPip,
            (mediaChannel?.channelSet?.multiViewCount).orDefault(1)
        )
        controller?.updatePipMode(isPip, mediaChannel)
    }

    // Panels are only adjusted for layouts showing three or more views
    private fun updateScreenType(screenType: Int) {
        val multiViewCount = mediaChannel?.channelSet?.multiViewCount ?: 1
        if (multiViewCount >= 3) {
            // With common-diff support, the cloud panel shows whenever no cover plays. Without it,
            // the panel also needs screen type 0 and a multi-camera channel, which is the rule the
            // cloud controller uses in both cases. The stream type then follows the screen type.
            val mediaCommonDiff = MediaCommonDiffHolder.getMediaCommonDiff()
            if (mediaCommonDiff.isSupported) {
                cloudPanel?.setVisible(
                    !(controller?.isCoverPlaying() ?: false)
                )
            } else {
                cloudPanel?.setVisible(
                    screenType == 0 &&
                            !(controller?.isCoverPlaying() ?: false) &&
                            (mediaChannel?.channelSet?.isMultiCamera ?: false)
                )
            }

            cloudController?.setVisible(
                screenType == 0 &&
                        !(controller?.isCoverPlaying() ?: false) &&
                        (mediaChannel?.channelSet?.isMultiCamera ?: false)
            )

            messageView?.setScreenType(
                mediaChannel?.channelSet?.multiViewCount ?: 1,
                screenType
            )
            controller?.switchStreamType(screenType)
        }
    }

    /**
     * Registers one download listener per task tag: "download" (the download and save items and
     * the action handler), "share_download" (openShareDialog) and "clip_download" (clipDownload).
     * In each listener, a start sets isDownloading and a done, fail or delete clears it; only done
     * does more.
     */
    private fun initSubscribers() {
        getDownloader().registerDownloadListener("download", object : DownloadListener {
            override fun processDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
                super.processDownloadFail(downloadTask, errorCode)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownloadFail,task id:${downloadTask.downloadId}")
                setDownloading(false)
            }

            override fun processDownloadProgress(
                downloadTask: LCDownloadTask,
                finishSize: Long,
                totalSize: Long,
                speed: Int
            ) {
                super.processDownloadProgress(downloadTask, finishSize, totalSize, speed)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownloadProgress,task id:${downloadTask.downloadId},finishSize:$finishSize,totalSize:$totalSize")
            }

            override fun processDownloadDelete(downloadTask: LCDownloadTask) {
                super.processDownloadDelete(downloadTask)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownloadDelete,task id:${downloadTask.downloadId}")
                setDownloading(false)
            }

            // A finished "download" task refreshes the download state. The list is the message
            // records in record mode, or the current record's related records otherwise, and the
            // update happens only when the task's id is in that list. The state shows downloaded
            // only if every record in the list is: with three records of which two are downloaded,
            // it is false.
            override fun processDownloadDone(downloadTask: LCDownloadTask) {
                super.processDownloadDone(downloadTask)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownloadDone,task id:${downloadTask.downloadId}")
                setDownloading(false)

                val message = controller
                if (message != null) {
                    val currentItem = message.getRecordInfo()
                    if (currentItem != null) {
                        val isRecordMode = controller?.isRecordMode() ?: false
                        val plugin = (if (isRecordMode) {
                            messagePlugin?.recordList
                        } else {
                            recordVideoPlugin?.getRelatedRecords(currentItem)
                        }) ?: mutableListOf()
                        if (plugin.isNotEmpty()) {
                            plugin.firstOrNull { it.recordId == downloadTask.downloadId }?.let {
                                val allDownloaded = plugin.all { item ->
                                    DownloadDirs.isRecordDownloaded(item)
                                }
                                if (controller?.isRecordMode() ?: false) {
                                    messagePlugin?.setDownloadState(allDownloaded)
                                } else {
                                    recordVideoPlugin?.setDownloadEnabled(allDownloaded)
                                }
                            }
                        }
                    }
                }

                // 发送下载后的 bi 埋点
                if (controller?.isMessageMode() ?: false) {
                    // Message mode loads the message page's download rule. Otherwise the first
                    // record of the task's cached group picks the cloud or card page, and a task
                    // with no cached group loads no rule.
                    behaviorReporter.loadRule(
                        "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                        "BEHAVIOR_PAGE_MSG",
                        "OPERATE_TIME"
                    )
                } else {
                    val recordItems = recordCache[downloadTask.downloadId]
                    if (!recordItems.isNullOrEmpty()) {
                        if (recordItems[0].isCloud) {
                            behaviorReporter.loadRule(
                                "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                                "BEHAVIOR_PAGE_CLOUD_VIDEO",
                                "OPERATE_TIME"
                            )
                        } else {
                            behaviorReporter.loadRule(
                                "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                                "BEHAVIOR_PAGE_CARD_VIDEO",
                                "OPERATE_TIME"
                            )
                        }
                    }
                }

                // The records of the finished task's group that match a task in the downloader's
                // task list are collected to the album. The album toast comes from the collect
                // callback; the phone toast shows unless collect returned true.
                val needCollectItems = ArrayList<RecordInfo>()
                recordCache[downloadTask.downloadId]?.forEach {
                    for (existTask in getDownloader().getDownloadingTasks()) {
                        if (it.recordId == existTask.downloadId) {
                            needCollectItems.add(it)
                        }
                    }
                }
                val b = recordCollector?.collect(mediaChannel, needCollectItems, {
                    showToast(R.string.play_saved_albumandcloud)
                })
                if (!b.isTrue()) {
                    showToast(R.string.me_gallery_saved_to_phone_toast)
                }
            }

            override fun processDownStart(downloadTask: LCDownloadTask) {
                super.processDownStart(downloadTask)
                LoggerProvider.instance.log("PlaybackPlugin,download processDownStart,task id:${downloadTask.downloadId}")
                setDownloading(true)
            }
        })

        getDownloader().registerDownloadListener("share_download",
            object : DownloadListener {
                override fun processDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
                    super.processDownloadFail(downloadTask, errorCode)
                    LoggerProvider.instance.log("PlaybackPlugin,share_download processDownloadFail,task id:${downloadTask.downloadId}")
                    setDownloading(false)
                }

                override fun processDownloadProgress(
                    task: LCDownloadTask,
                    finishSize: Long,
                    totalSize: Long,
                    speed: Int,
                ) {
                    super.processDownloadProgress(task, finishSize, totalSize, speed)
                }

                override fun processDownloadDelete(downloadTask: LCDownloadTask) {
                    super.processDownloadDelete(downloadTask)
                    LoggerProvider.instance.log("PlaybackPlugin,share_download processDownloadDelete,task id:${downloadTask.downloadId}")
                    setDownloading(false)
                }

                // A finished share task closes its task dialog. Only tasks with the
                // DownloadCalreRioFile method report click event 2.
                override fun processDownloadDone(downloadTask: LCDownloadTask) {
                    super.processDownloadDone(downloadTask)
                    setDownloading(false)
                    messageBusHolder.cancelTask(downloadTask.downloadId)
                    if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                        AndroidRecordingClickReport()
                            .setPid(downloadTask.productId)
                            .setDid(downloadTask.deviceId)
                            .setCid(downloadTask.channelId)
                            .setEventClick(2)
                            .report()
                    }
                }

                override fun processDownStart(downloadTask: LCDownloadTask) {
                    super.processDownStart(downloadTask)
                    LoggerProvider.instance.log("PlaybackPlugin,share_download processDownStart,task id:${downloadTask.downloadId}")
                    setDownloading(true)
                }
            }
        )

        getDownloader().registerDownloadListener("clip_download",
            object : DownloadListener {
                override fun processDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
                    super.processDownloadFail(downloadTask, errorCode)
                    LoggerProvider.instance.log("PlaybackPlugin,clip_download processDownloadFail,task id:${downloadTask.downloadId}")
                    setDownloading(false)
                }

                override fun processDownloadProgress(
                    task: LCDownloadTask,
                    finishSize: Long,
                    totalSize: Long,
                    speed: Int,
                ) {
                    super.processDownloadProgress(task, finishSize, totalSize, speed)
                }

                override fun processDownloadDelete(downloadTask: LCDownloadTask) {
                    super.processDownloadDelete(downloadTask)
                    LoggerProvider.instance.log("PlaybackPlugin,clip_download processDownloadDelete,task id:${downloadTask.downloadId}")
                    setDownloading(false)
                }

                // A finished clip opens the montage editor on the saved file when the fragment has
                // an activity. DownloadCalreRioFile tasks then report click event 4, also only
                // when there is an activity.
                override fun processDownloadDone(downloadTask: LCDownloadTask) {
                    super.processDownloadDone(downloadTask)
                    setDownloading(false)

                    (fragment.activity)?.let {
                        VideoMontageOpener.open(
                            it,
                            "calreRio_VideoMontage",
                            downloadTask.saveFilePath
                        )

                        if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                            AndroidRecordingClickReport()
                                .setPid(downloadTask.productId)
                                .setDid(downloadTask.deviceId)
                                .setCid(downloadTask.channelId)
                                .setEventClick(4)
                                .report()
                        }
                    }
                }

                override fun processDownStart(downloadTask: LCDownloadTask) {
                    super.processDownStart(downloadTask)
                    LoggerProvider.instance.log("PlaybackPlugin,clip_download processDownStart,task id:${downloadTask.downloadId}")
                    setDownloading(true)
                }
            }
        )
    }

    /**
     * When the dialog shows, orientation changes are suppressed only if the download dialog is up
     * in portrait. When it hides outside record mode, the suppression is lifted. In record mode
     * the message sub-plugin toggles record playback instead, and the suppression is not lifted
     * here.
     */
    private fun handleDialog(isShow: Boolean) {
        if (isShow) {
            if (getDownloader().isDialogShowing() && !helper.isLandscape()) {
                helper.suppress()
            }
        } else if (!(controller?.isRecordMode()).isTrue()) {
            helper.unsuppress()
        } else {
            messagePlugin?.toggleRecordPlayback()
        }
    }

    private var createMode: Boolean = false
    private var snapMode: Boolean = false
    /**
     * Task host from the download part, fetched on first use through getRecordDownloader.
     */
    private val recordDownloader by lazy {
        MediaProviderLocator.getMediaRecordDownloadDiff().getRecordDownloader()
    }
    private val activityHelper by lazy {
        ActivityHelper(getFragment().requireActivity())
    }
    private val tagHelper by lazy {
        TagHelper("PlaybackPlugin")
    }
    private var searchMode: Boolean = false
    private var recordTag: String? = null
    private val recordListHelper by lazy {
        RecordListHelper()
    }

    /**
     * The long-press path, also reached through refreshState. It acts only on records that
     * canPlayRecord accepts and only while the player is PLAYING. Recording stops, the portrait
     * tip and landscape flag follow the orientation, and the current speed is saved to playSpeed.
     * Unless the player is already at 2x, 2x is applied with a 200 ms vibration. Both sub-plugins'
     * panels then hide. At 1x this saves 1.0 and plays at 2x; at 2x it saves 2.0 and applies
     * nothing, so restoreSpeed later only clears the saved value.
     */
    private fun setTwoSpeed() {
        LoggerProvider.loggers.debug().log( "PlaybackPlugin," + "setTwoSpeed,getPlayState:" + recordPlayer.player.playState)
        if (!canPlayRecord(controller?.getRecordInfo())) {
            return
        }
        if (recordPlayer.player.playState == "PLAYING") {
            controller?.stopRecordingIfNeeded()
            busStateHolder?.setPortraitVisible(!helper.isLandscape())
            panelView?.setLandscape(helper.isLandscape())

            playSpeed = recordPlayer.player.getPlaySpeed()
            if (playSpeed != 2f) {
                controller?.applyPlaySpeed(2.0f)
                (AppContextHolder.getContext()?.getSystemService(Context.VIBRATOR_SERVICE)
                        as? Vibrator)?.vibrate(200)
                if (controller?.getRecordInfo()?.recordInfoType == "TYPE_CLOUD") {
                    AndroidRecordingClickReport().setPid(controller?.getRecordInfo()?.getProductId()).setDid(controller?.getRecordInfo()?.getDeviceSnCode() ?: "").setCid(controller?.getRecordInfo()?.getChannelIndex()?: "0").setEventClick(3).report()
                }
            }

            recordVideoPlugin?.setPanelVisible(false)
            messagePlugin?.setPanelVisible(false)
        }
    }

    /**
     * Handles the keys from the more menu and the operation bar. last_8 and next_8 step through
     * the message list in message mode and the record list otherwise, and only when there is a
     * current record. discover does nothing, and unknown keys are ignored.
     */
    private fun onOperaItemClick(type: String?) {
        when (type) {
            "last_8" -> {
                if (controller?.isMessageMode() == true) {
                    if (controller?.getRecordInfo() != null) {
                        messagePlugin?.playPrevious()
                    }
                } else if (controller?.getRecordInfo() != null) {
                    recordVideoPlugin?.playPrevious()
                }
            }
            "next_8" -> {
                if (controller?.isMessageMode() == true) {
                    if (controller?.getRecordInfo() != null) {
                        messagePlugin?.playNext()
                    }
                } else if (controller?.getRecordInfo() != null) {
                    recordVideoPlugin?.playNext()
                }
            }
            "record" -> controller?.toggleRecord()
            "clip" -> clipDownload()
            "third" -> shareRecords()
            // no action for this item
            "discover" -> {}
            "capture" -> controller?.snapShot(false)
            "collect" -> collectRecord()
            "save_local" -> saveToLocal()
        }
    }

    /**
     * The dialog is rebuilt on each call with the channel's current rights; download, local play,
     * cloud play and record service support decide its items. Playing counts both PLAYING and
     * PAUSE, while normal speed needs PLAYING at exactly 1.0. The custom item starts
     * CustomOperaActivity with request 514, which onActivityResult answers by refreshing the
     * operation lists.
     */
    private fun showOperaMenu() {
        val downloadSupport = MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadRecord(mediaChannel,controller?.getRecordInfo())
        val localPlaySupport = MediaProviderLocator.getMediaRecordDownloadDiff().canPlayRecord(mediaChannel,controller?.getRecordInfo())
        val cloudPlaySupport = canPlayRecord(controller?.getRecordInfo())
        val recordServiceDiff = MediaProviderLocator.getMediaRecordServiceDiff()
        val recordServiceSupport = recordServiceDiff.canOpenRecord(mediaChannel,controller?.getRecordInfo())
        val operaList = OperaSortProvider.buildOperaList(downloadSupport, localPlaySupport, cloudPlaySupport, recordServiceSupport)
        operaSorter?.dismiss()
        operaSorter = OperaSortDialog(getFragment().requireActivity(),true)
        operaSorter?.setOperaItems(operaList)
        operaSorter?.setCloud(controller?.getRecordInfo()?.isCloud?:false)
        operaSorter?.setPlaySpeed(recordPlayer.player.getPlaySpeed())
        operaSorter?.setSpeedItemVisible(operaList.contains(OperaItem.SPEED.getType()))
        operaSorter?.setPlayEnabled(canPlayRecord(controller?.getRecordInfo()))
        operaSorter?.setCancelable(true)

        operaSorter?.setMediaChannel(mediaChannel)
        operaSorter?.setRecordInfo(controller?.getRecordInfo())
        operaSorter?.setRecordInfoList(getRecordList())
        operaSorter?.setPlaying(controller?.getPlayState() == "PLAYING" || controller?.getPlayState() == "PAUSE")
        operaSorter?.setNormalSpeed(
            controller?.getPlayState() == "PLAYING" &&
                    recordPlayer.player
                        .getPlaySpeed() == 1.0f
        )
        operaSorter?.setSourcePlaying(controller?.isSourcePlaying() == true)
        operaSorter?.setPlayStatus("${controller?.getPlayState()}")
        operaSorter?.setListener(operaSortListener)
        operaSorter?.setCallback(object : OperaSortDialog.OperaSortCallback {
            override fun onCustomClick() {
                getFragment().startActivityForResult(Intent(getFragment().getContext(), CustomOperaActivity::class.java), 514)
            }

            override fun onSpeedSelected(speed: Float) {
                // 0.5 prints as "0.5"; any other speed prints its whole part, so 2.0 prints as
                // "2".
                val speedStr = if (speed == 0.5f) "0.5" else speed.toInt().toString()
                showMessage(
                    getFragment().getResources().getString(
                        R.string.play_message_speed_play_suc_toast,
                        speedStr
                    )
                )
                controller?.applyPlaySpeed(speed)
                if (controller?.getRecordInfo()?.recordInfoType == "TYPE_CLOUD") {
                    AndroidRecordingClickReport().setPid(controller?.getRecordInfo()?.getProductId()).setDid(controller?.getRecordInfo()?.getDeviceSnCode() ?: "").setCid(controller?.getRecordInfo()?.getChannelIndex() ?: "0").setEventClick(3).report()
                }
            }
        })
        operaSorter?.showOn(getFragment().getView())
    }

    /**
     * Needs a channel. The cloud tab's visibility follows the same calreRio support that the first
     * tab flag uses.
     */
    private fun refreshPanelTabs() {
        val channel = mediaChannel
        if (channel != null) {
            panelView?.updateTabs(
                recordVideoPlugin?.isCalreRioSupported(channel).orDefault(),
                recordVideoPlugin?.isLocalRecordSupported(channel).orDefault(),
                recordVideoPlugin?.isHistoryRecordSupported(channel).orDefault(),
                isEventSnapSupported(channel)
            )
            panelView?.setCloudTabVisible(recordVideoPlugin?.isCalreRioSupported(channel).orDefault())
        }
    }

    /**
     * True only when all of these hold: there is a channel; its cached basic channel shows the
     * evenSnapTab inlet; it supports playback; it passes the app-config-or-share check and the
     * share clause; and its related device, if it has one, is available. An unshared channel with
     * app config disabled has share flag 0 and fails the second check.
     */
    private fun isEventSnapSupported(mediaChannel: DeviceChannel?): Boolean {
        if (mediaChannel != null) {
            val basicChannel = BasicInfoCacheManager.getBasicChannel(
                mediaChannel.getDeviceId(),
                mediaChannel.getProductId(),
                mediaChannel.getChannelId().toString()
            )
            var eventSnapShown = false
            // One matching, shown inlet is enough, since later inlets do not clear the flag. A
            // missing basic channel leaves it false.
            basicChannel?.vasInlet?.forEach { inlet ->
                if ("evenSnapTab" == inlet.inletName && inlet.show) {
                    eventSnapShown = true
                }
            }
            // The share clause groups as (shared and one of the two record functions) or not
            // shared, because && binds tighter than ||. So a shared channel needs videoRecord or
            // calreRioManage, and an unshared channel passes this clause without either.
            if (MediaPlayFuncSupportUtils.supportsPlayback(mediaChannel)
                && (AppConfigUtils.isEnabled() || mediaChannel.getShareFlag() != 0)
                && (mediaChannel.isSharedDevice
                        && (MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.videoRecord)
                        || MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.calreRioManage))
                        || !mediaChannel.isSharedDevice)
                && eventSnapShown
            ) {
                // A related device that is not available makes the result false; a channel without
                // a related device passes.
                if (mediaChannel.getRelatedDevice() != null) {
                    val relatedDevice = mediaChannel.getRelatedDevice()
                    if (!relatedDevice?.isAvailable().orDefault()) {
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * A signKey unknown to ChannelCache, or one naming the current channel (same product, channel
     * and device ids), reloads nothing. A new channel resets the message filter to ALL, reloads
     * messages by channel UUID and records by key (the third flag says whether nav tab 2 is
     * selected), then refreshes the layout, tabs and names. The controller's window helper
     * refreshes in every case.
     */
    private fun switchChannel(signKey: String) {
        val channel = ChannelCache.getChannel(signKey)
        if (channel != null) {
            // nothing to reload when the same channel is selected again
            val isCurrentChannel = channel.getProductId() == mediaChannel?.getProductId()
                    && mediaChannel != null && channel.getChannelId() == mediaChannel?.getChannelId()
                    && channel.getDeviceId() == mediaChannel?.getDeviceId()
            if (!isCurrentChannel) {
                mediaChannel = channel
                recordVideoPlugin?.updateSignKey(signKey)
                messagePlugin?.setMessageFilter("ALL")
                val channelUUID = BasicDeviceHelper.getChannelUUID(
                    channel.getProductId(),
                    channel.getDeviceId(),
                    channel.getChannelId().toString(),
                    channel.getRelatedDevice()?.productId,
                    channel.getRelatedDevice()?.deviceId
                )
                messagePlugin?.loadMessages(channelUUID, true)
                recordVideoPlugin?.loadRecords(signKey, false, busPlugin?.selectedIndex == 2)
                bottomBar?.setChannelState(channel.getChannelState())
                busStateHolder?.applyConfiguration(getFragment().getResources().getConfiguration())
                // Both branches end in controller.switchStreamType with the play mode manager's
                // getMode(). updateSplitLayout passes getSplitMode and updateLayout passes
                // getLayoutMode, and both of those return getMode().
                if (channel.getLayoutInfo().getMode() == 3) {
                    busStateHolder?.updateSplitLayout(channel.getLayoutInfo().getMode(), baseHelper.getSplitMode())
                } else {
                    busStateHolder?.updateLayout(baseHelper.getLayoutMode(), channel.getLayoutInfo().getMode())
                }
                refreshPanelTabs()
                refreshChannelViews()
            }
        }
        controller?.getWindowHelper()?.refresh()
    }




  /**
   * The same controller as controller, kept nullable; onCreatePlayView sets both together.
   */
  private var playbackController: PlaybackControllerImpl? = null
  /**
   * Portrait speed panel. showSpeedDialog replaces it and rotation dismisses it.
   */
  private var speedLayout: PlaybackLayout? = null
  /**
   * Landscape speed dialog, shown in the toolbar's speed container.
   */
  private var horizontalSpeedDialog: LCHorizontalSpeedDialog? = null
  private var rate: Float = 0f
  private var floatingToolbar: FloatingToolbar? = null
  private var toolbar: PlaybackToolbar? = null
  private val windowHelper: WindowHelper
  private val deviceObserver: Observer
  private var currentText: String = ""
  private val playerCallbackLazy: Lazy<*>
  /**
   * Maps a record id to its whole download group. downloadRecords() and addRecords fill it, and
   * the "download" done listener reads it as recordCache. A later group containing the same id
   * replaces the earlier entry.
   */
  private var downloadRecordMap: HashMap<String, List<RecordInfo>> = HashMap()
  private val recordActionHandler: RecordActionHandler
  private val stateObserver: Observer
  private val playListener: PlaybackPluginPlayListener
  private val qualityListenerLazy: Lazy<*> = lazy { observer }
  private var selectedRecordInfo: RecordInfo? = null

  private fun onVisibilityChanged(isVisible: Boolean) {
    updateVisibility(isVisible)
  }

  // Syncs the toolbar tabs with the current bus type and the selected record tab
  private fun updateBusType() {
    // None and Message both show only the message tab, and None becomes Message. Any other type is
    // recomputed from the record sub-plugin's selected tab: NVR, local, cloud picture (shown only
    // when event snapshots are supported), or cloud for any other tab.
    when (busType) {
      BusType.None -> {
        toolbar?.let {
          it.setMessageVisible(true)
          it.setCloudVisible(false)
          it.setCloudPicVisible(false)
          it.setLocalVisible(false)
          it.setNvrVisible(false)
        }
        busType = BusType.Message
      }
      BusType.Message -> {
        toolbar?.let {
          it.setMessageVisible(true)
          it.setCloudVisible(false)
          it.setCloudPicVisible(false)
          it.setLocalVisible(false)
          it.setNvrVisible(false)
        }
      }
      else -> {
        when (recordVideoPlugin?.getSelectTab()) {
          TabSelect.TAB_SELECT_NVR -> {
            toolbar?.let {
              it.setMessageVisible(false)
              it.setCloudVisible(false)
              it.setCloudPicVisible(false)
              it.setLocalVisible(false)
              it.setNvrVisible(true)
            }
            busType = BusType.Nvr
          }
          TabSelect.TAB_SELECT_LOCAL -> {
            toolbar?.let {
              it.setMessageVisible(false)
              it.setCloudVisible(false)
              it.setCloudPicVisible(false)
              it.setLocalVisible(true)
              it.setNvrVisible(false)
            }
            busType = BusType.Local
          }
          TabSelect.TAB_SELECT_CLOUD_PIC -> {
            toolbar?.let {
              it.setMessageVisible(false)
              it.setCloudVisible(false)
              it.setCloudPicVisible(isEventSnapSupported(mediaChannel))
              it.setLocalVisible(false)
              it.setNvrVisible(false)
            }
            busType = BusType.CloudPic
          }
          else -> {
            toolbar?.let {
              it.setMessageVisible(false)
              it.setCloudVisible(true)
              it.setCloudPicVisible(false)
              it.setLocalVisible(false)
              it.setNvrVisible(false)
            }
            busType = BusType.Cloud
          }
        }
      }
    }
  }

  /** Sets the bus type, then syncs the toolbar tabs with it. */
  private fun updateBusType(type: BusType) {
    busType = type
    updateBusType()
  }

  /**
   * Unless the state is kept, playback stops first; the page listener hears the dismissal in both
   * cases.
   */
  private fun onPanelClosed(keepState: Boolean) {
    if (!keepState) {
      resetPlayback()
    }
    mItemClickListener.onDismiss()
  }

  private fun updateTipVisibility() {
    // The tip needs a non-zero saved speed, a record that supports speed, and a player in PLAYING state.
    // Only one toolbar shows it: the floating one in portrait, the main one in landscape.
    // Otherwise both are hidden.
    if (playSpeed != 0f) {
      if (isSpeedSupported(playbackController?.getCurrentRecord()) &&
        recordPlayer.player.playState == "PLAYING") {
        floatingToolbar?.setTipVisible(!orientationHelper.isLandscape())
        toolbar?.setTipVisible(orientationHelper.isLandscape())
        return
      }
    }
    floatingToolbar?.setTipVisible(false)
    toolbar?.setTipVisible(false)
  }

  private fun onSwitchEnabledChanged(enabled: Boolean): Unit? {
    return toolbar?.setSwitchEnabled(enabled)
  }

  /**
   * refreshState ignores its flag and runs setTwoSpeed.
   */
  private fun onRefreshRequested() {
    refreshState(false)
  }

  /**
   * The picked mode is not used here; in landscape the floating toolbar's tip is dismissed.
   * onCreate registers this handler through windowModeListener.
   */
  private fun onWindowRadioModeChanged(mode: OnWindowRadioItemListener.WindowRadioTMode) {
    if (orientationHelper.isLandscape()) {
      floatingToolbar?.dismissTip()
    }
  }

  /**
   * The channel supplier reads mediaChannel on each call, so a switched channel applies to later
   * plays. The window listener becomes the player's frame callback through getPlayerCallback, and
   * the controller's quality changes run onQualityChanged.
   */
  private fun createRecordPlayer(fragment: Fragment): RecordPlayerPresenter {
    val activity = fragment.requireActivity()
    val player = RecordPlayerPresenter(activity, "all_record") { getCurrentChannel() }
    player.setOnPluginClickListener(PlaybackNavListener(this))
    player.playbackController.setOnQualityChanged { quality -> onQualityChanged(quality) }
    player.setPlayerCallback(getPlayerCallback())
    player.addScaleObserver(PlaybackGestureListener(this, player))
    player.playbackController.setOnBusPlayListener(PlaybackFinishedListener(this))
    return player
  }

  // Applies the channel display order reported by the device to the matching window configs
  private fun onScreenFlipChanged(deviceId: IDeviceId, identity: IIotIdentity, value: Any?) {
    MediaLogger.logger.info("media-device-status",
      "registerScreenFlipListener,device:$deviceId,identity:$identity,value:$value")
    // Acts only on the channel display order property, and only for the device of the player's
    // current source (device and product id both match). Each playing source takes the order of
    // the entry whose chn equals its cid. Sources without a matching entry, or whose entry has no
    // Int order, keep their order. The windows then refresh on the UI thread.
    if (identity.identifier == "cm_chnDisplayOrder") {
      val orders = value as? List<*>
      val source: RemoteSource? = recordPlayer.player.getSource()
      if (deviceId.deviceId == source?.did && deviceId.productId == source?.pid) {
        for (recordSource in recordPlayer.player.playingSources()) {
          if (orders != null) {
            val map = orders.firstOrNull { (it as HashMap<*, *>)["chn"] == recordSource?.cid } as HashMap<*, *>?
            if (map != null) {
              val order = map["order"] as Int?
              if (order != null) {
                recordSource?.windowConfig?.setOrder(order)
              }
            }
          }
        }
        UiThreadUtil.runOnUiThread { refreshPlayerWindows() }
      }
    }
  }

  private fun getCurrentChannel(): MediaChannel? {
    return mediaChannel
  }

  private fun refreshPlayerWindows() {
    recordPlayer.playbackController.refresh()
  }

  /**
   * The first of the big window ids is saved for the channel id. An empty list saves nothing, but
   * the toast still shows.
   */
  private fun onBinocularScreenSwitch(smallId: List<Int>, bigId: List<Int>) {
    showToast(R.string.play_binocular_screen_switching)
    if (mediaChannel != null && bigId.isNotEmpty()) {
      playModeManager.getPipChannelStore().saveBigScreen(mediaChannel?.getChannelId() ?: "", bigId[0])
    }
  }

  /**
   * The quality reaches the record player through the observer's onQualityChanged and is cached
   * under the channel's unique key.
   */
  private fun onQualityChanged(quality: Int) {
    getQualityListener()?.onQualityChanged(quality)
    mediaChannel?.let {
      CastQuaCache.setCastQuaStatus(it.uniqueKey, quality)
    }
  }

  private fun isToolbarExpanded(): Boolean {
    return toolbar?.isExpanded() == true
  }

  /**
   * The clip path needs a current record. Message mode uses the message records and otherwise the
   * current record's records, each with its own source code. The list, ordered by filterRecords,
   * is downloaded under clip_download, so its done listener opens the montage editor.
   */
  private fun clipDownload() {
    val info = playbackController?.getCurrentRecord() ?: return
    var list: List<RecordInfo>? = null
    val source: Int
    if (playbackController?.isMessageMode() == true) {
      source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_MESSAGE.source
      list = messagePlugin?.getMessageRecords()
    } else {
      source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.source
      list = recordVideoPlugin?.getRecordsOf(info)
    }
    if (list == null) {
      list = ArrayList()
    }
    mediaChannel?.let { channel ->
      filterRecords(list)?.let { records ->
        downloadHelper.setTaskComeFrom(source).downloadRecords(channel, records, "clip_download",
          { onClipDownloadSelected(it) }, positiveBtnNameRes = R.string.play_message_edit_video)
      }
    }
  }

  private fun isToolbarOpened(): Boolean {
    return toolbar?.isExpanded() == true
  }

  /**
   * Only the RecordInfo items of the selection go on, and progress is shown with true.
   */
  private fun onClipDownloadSelected(list: List<*>) {
    downloadHelper.showDownloadProgress(list.filterIsInstance<RecordInfo>(), true)
  }

  /**
   * Multi-select channels (a multi-camera window info) act on the whole list; other channels act
   * on the current record only. recordActionHandler downloads them under the download tag. A
   * record and a channel are both required.
   */
  private fun operateRecords() {
    val info = playbackController?.getCurrentRecord() ?: return
    val channel = mediaChannel ?: return
    if (channel.getCapability().isMultiSelectSupported()) {
      var records: Collection<RecordInfo>? = null
      if (playbackController?.isMessageMode() == true) {
        records = messagePlugin?.getMessageRecords()
      } else {
        records = recordVideoPlugin?.getRecordsOf(info)
      }
      if (records == null) {
        records = ArrayList()
      }
      recordActionHandler?.execute(channel, *records.toTypedArray())
    } else {
      recordActionHandler?.execute(channel, info)
    }
  }

  /**
   * Flips the user lock. Locking makes both sub-plugins inoperable and unlocking makes them
   * operable again. Rotation to portrait calls this when the lock is on, which unlocks it.
   */
  private fun toggleLock() {
    val locked = orientationHelper?.isUserLocked() ?: false
    messagePlugin?.setOperable(!locked)
    recordVideoPlugin?.setOperable(!locked)
    orientationHelper?.setUserLocked(!locked)
  }

  /**
   * Each record id is mapped to the whole list before the download starts, so the "download" done
   * listener can find the group by task id. An empty list downloads nothing; without a channel the
   * map is still filled.
   */
  private fun downloadRecords() {
    val info = playbackController?.getCurrentRecord() ?: return
    var list: List<RecordInfo>? = null
    val source: Int
    if (playbackController?.isMessageMode() == true) {
      source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_MESSAGE.source
      list = messagePlugin?.getMessageRecords()
    } else {
      source = TaskSourceFrom.SOURCE_MEDIA_PROFESSIONAL_RECORD.source
      list = recordVideoPlugin?.getRecordsOf(info)
    }
    val records = list ?: ArrayList()
    if (records.isNotEmpty()) {
      for (record in records) {
        downloadRecordMap[record.recordId ?: ""] = records
      }
      mediaChannel?.let { channel ->
        downloadHelper.setTaskComeFrom(source).downloadRecordsWithCallbacks(channel, records, "download",
          { downloadRecords(it) }, positiveBtnNameRes = R.string.common_download)
      }
    }
  }

  /**
   * Both speed dialogs are dismissed first. In landscape the window controls hide and the
   * horizontal dialog shows in the toolbar's speed container, or not at all if there is no
   * container; its pick sets the speed, toasts and reports like onSpeedSelected. In portrait the
   * speed layout shows over the fragment view, treated as cloud when there is no record.
   */
  private fun showSpeedDialog(isHorizontal: Boolean) {
    horizontalSpeedDialog?.dismissDialog()
    horizontalSpeedDialog = null
    speedLayout?.dismiss()
    speedLayout = null
    if (isHorizontal) {
      getRecordPlayer().getWindowController().setControlHidden(true)
      val context = getFragment().requireContext()
      val isCloud = playbackController?.getCurrentRecord()?.isCloud == true
      val speed = playbackController?.getPlaySpeed().toString()
      val listener = object : OnSpeedSelectListener {
        override fun onSpeedSelected(value: String) {
          playbackController?.setPlaySpeed(value.toFloat())
          val speedValue = value.toFloatOrNull() ?: 1.0f
          // Whole speeds are shown without a fraction
          val number: Number = if (speedValue >= 1.0f) speedValue.toInt() else speedValue
          val text = getFragment().resources
            .getString(R.string.play_message_speed_play_suc_toast, number.toString())
          showToast(text)
          if (playbackController?.getCurrentRecord()?.recordInfoType == "TYPE_CLOUD") {
            AndroidRecordingClickReport()
              .setPid(playbackController?.getCurrentRecord()?.productId)
              .setDid(playbackController?.getCurrentRecord()?.deviceSnCode ?: "")
              .setCid(playbackController?.getCurrentRecord()?.channelIndex ?: "0")
              .setEventClick(3)
              .report()
          }
        }
      }
      horizontalSpeedDialog = LCHorizontalSpeedDialog(context, isCloud, speed, listener)
      toolbar?.getSpeedContainer()?.let { container ->
        horizontalSpeedDialog?.show(container)
      }
      return
    }
    val activity = getFragment().requireActivity()
    val isCloud = playbackController?.getCurrentRecord()?.isCloud ?: true
    val playSpeed = recordPlayer.player.getPlaySpeed()
    speedLayout = PlaybackLayout(activity, isCloud, playSpeed) { speed -> onSpeedSelected(speed) }
    speedLayout!!.show(getFragment().view)
  }

  override fun createPresenter(): BasePresenter<PlayView> {
    return BasePresenter()
  }

  /**
   * The channel's frame ratio, or the base plugin's ratio when there is no channel.
   */
  override fun getAspectRatio(): Double {
    val ratio = mediaChannel ?: return super.getAspectRatio()
    return ratio.frameRatio
  }


    private var itemClickListener: ItemClickListener? = null

    private var controlBar: ControlBarView? = null

    private var titleBar: TitleBarView? = null

    val trackingHelper: TrackingHelper = TrackingHelper

    val recordRepository: RecordRepository by lazy {
        RecordRepository()
    }

    val playStateHolder: PlayStateHolder by lazy {
        PlayStateHolder()
    }

    /**
     * Holds the observers that setObserver adds; setEditFlag sets its edit state.
     */
    private val editor: Editor by lazy {
        Editor()
    }

    /**
     * The channel display order subscription. onCreate makes it and onDestroy drops it through
     * getSubscribeHelper2.
     */
    private val propertySubscriber: DeviceSubscriber by lazy {
        DeviceSubscriber()
    }

    private val eventReporter = EventReporter()

    private val recordEventListener = PlayRecordVideoPlugin.RecordEventListener()

    private val messageEventListener = PlayMessagePlugin.MessageEventListener()

    /**
     * A BusController whose predicate asks whether the record player is PLAYING.
     * LazyThreadSafetyMode.NONE takes no lock, so a first read from two threads at once can build
     * two controllers.
     */
    private val busStateLazy = lazy(LazyThreadSafetyMode.NONE) {
        BusController { recordPlayer.player.playState == "PLAYING" }
    }

    /**
     * Both sub-plugins' bus views are added to the bus plugin's views, with the preview background
     * while controlsHidden is set. The method returns null; the views go only to the bus plugin.
     */
    override fun onCreateBusView(inflater: LayoutInflater, container: ViewGroup?): View? {
        messagePlugin?.onCreateBusView(inflater, container)?.let { view ->
            view.setBackgroundResource(if (controlsHidden) R.drawable.professional_shape_play_bus_bg else R.color.c54)
            busPlugin?.views?.add(view)
        }
        recordVideoPlugin?.onCreateRecordBusHolder(inflater, container)?.let { holder ->
            holder.getItemView().setBackgroundResource(if (controlsHidden) R.drawable.professional_shape_play_bus_bg else R.color.c54)
            busPlugin?.views?.add(holder.getItemView())
        }
        return null
    }

    /**
     * Returns 315 when the bar reports no height.
     */
    fun getBottomBarHeight(): Float {
        return bottomBar?.getPanelHeight() ?: 315.0f
    }

    fun setEditFlag(isEdit: Boolean) {
        editor.setEdit(isEdit)
    }

    fun getWindowRadioMode(): OnWindowRadioItemListener.WindowRadioTMode {
        val userId = UserSession.getInstance().getUserId().toString()
        val deviceId = mediaChannel?.getDeviceId() ?: ""
        return TrackingHelper.getWindowStrategy(userId, deviceId).windowRadioMode
    }

    /**
     * Builds the play area, and has to run before onCreateBottomView, onCreateControlView and
     * createView. It creates the controller, shares it with the bus plugin and both sub-plugins,
     * and creates those sub-plugins. The player's background colour follows dark mode.
     */
    override fun onCreatePlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        LoggerProvider.getInstance().log("PlaybackPlugin,onCreatePlayView")
        panelView = PlayContainerView(this, trackingHelper.getPlayParams(), inflater, container)
        player.onCreateView(
            panelView!!.videoView,
            if (ThemeManager.getInstance().isDarkMode()) R.color.c43 else R.color.c76,
            R.color.c74
        )
        layoutController.bindVideoView(panelView!!.videoView)
        val playbackController = PlaybackControllerImpl(player, orientationHelper, playModeManager)
        controller = playbackController
        this.playbackController = playbackController
        // The controller's cover listener hears the player's frames: a play success hides the
        // cover and a stop shows it again.
        playbackController.getWindowListener()?.let {
            player.getWindowManager().addWindowListener(it)
        }
        mediaChannel?.let {
            player.getWindowManager().setWindowCount(it.getChannelInfo().getCount())
        }
        busPlugin?.playbackController = controller
        // onCreate may have run before the controller existed, so the preview flag is applied
        // again here.
        controller!!.setPreview(controlsHidden)
        controller!!.addObserver(PlaybackObserver())
        controller?.setControllerCallback(object : PlaybackControllerImpl.ControllerCallback() {})
        // A record the controller starts loading takes the play window from the live view.
        playbackController.getLiveData().observe(getFragment()) { event ->
            if (event is LoadEvent) getLiveSwitcher().notifyWindowReleased(getPlayerManager().getPlayer().getPlayWindow())
        }
        player.getWindowManager().setOnStreamIdsChangedListener { smallId, bigId ->
            onBinocularScreenSwitch(smallId, bigId)
        }

        // The message sub-plugin's event listener, callbacks, switch check (blocked while the user
        // lock is on) and state callbacks are all set before its views are built.
        val message = PlayMessagePlugin(this, controller!!, arguments, trackingHelper, pagePopController, layoutController)
        messagePlugin = message
        message.setMessageEventListener(messageEventListener)
        message.setMessagePluginListener(messageCallback)
        messagePlugin?.setSwitchChecker { isMessageSwitchAllowed() }
        messagePlugin?.setMessageStateChange(MessageStateChangeImpl())

        val record = PlayRecordVideoPlugin(this, controller!!, arguments, trackingHelper, pagePopController, layoutController)
        recordVideoPlugin = record
        record.setRecordEventListener(recordEventListener)
        record.setRecordPluginListener(callbacks)
        recordVideoPlugin?.setSwitchChecker { isRecordSwitchAllowed() }

        messagePlugin?.onCreatePlayView(inflater, container)?.let { view ->
            panelView!!.addTypeView(view, "PLAYBACK_MESSAGE_TYPE")
        }
        messagePlugin?.let { plugin ->
            val items = OperaSortProvider.getOperaList()
            val downloadEnabled =
                MediaProviderLocator.getProvider().supportsDownload(mediaChannel, controller?.getCurrentRecordInfo())
            val shareEnabled =
                MediaProviderLocator.getProvider().supportsShare(mediaChannel, controller?.getCurrentRecordInfo())
            // Without a current record, the items count as playable.
            val playable = if (controller?.getCurrentRecordInfo() == null) {
                true
            } else {
                canPlayRecord(controller?.getCurrentRecordInfo())
            }
            plugin.updateOperaItems(items, downloadEnabled, shareEnabled, playable)
        }
        recordVideoPlugin?.onCreatePlayView(inflater, container)?.let { view ->
            panelView!!.addTypeView(view, "PLAYBACK_RECORD_TYPE")
        }
        // The window ratio button is enabled for channels with fewer than three windows and no
        // cm_doorbellO2O property. Its mode is the one saved for this user and device.
        panelView?.setModeProvider(object : PlayContainerView.ModeProvider {
            override fun isRadioEnabled(): Boolean {
                val channel = mediaChannel
                return channel != null && channel.getChannelInfo().getCount() < 3 &&
                        !channel.channelRefSet.hasProperty("cm_doorbellO2O")
            }

            override fun getMode(): OnWindowRadioItemListener.WindowRadioTMode {
                val userId = UserSession.getInstance().getUserId().toString()
                val deviceId = mediaChannel?.getDeviceId() ?: ""
                return TrackingHelper.getWindowStrategy(userId, deviceId).windowRadioMode
            }
        })
        return panelView!!.getRootView()
    }

    /**
     * Message mode lists the message records; otherwise the records for the current record, or for
     * an empty one. The result is never null.
     */
    fun getRecordList(): List<RecordInfo> {
        var list: List<RecordInfo>? = null
        if (controller?.isMessageMode() == true) {
            list = messagePlugin?.getRecordList()
        } else {
            list = recordVideoPlugin?.getRecordList(requireRecordInfo())
        }
        return list ?: ArrayList()
    }

    fun getSelectedBusIndex(): Int? {
        return busPlugin?.selectedIndex
    }

    /**
     * Needs messagePlugin and recordVideoPlugin from onCreatePlayView. Functions are enabled
     * unless the channel lacks playback support, and they are enabled when there is no channel.
     * The play state holder binds the player here.
     */
    override fun onCreateBottomView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val bar = FunctionBarView(this, inflater, container)
        bottomBar = bar
        bar.setFunctionEnabled(mediaChannel?.let { MediaPlayFuncSupportUtils.supportsPlayback(it) } ?: true)
        val messageViews = messagePlugin!!.onCreateFunctionViews(inflater, container)
        bottomBar!!.addTypeViews(messageViews, "PLAYBACK_MESSAGE_TYPE")
        messagePlugin?.let { plugin ->
            val items = OperaSortProvider.getOperaList()
            var playable = true
            if (controller?.getCurrentRecordInfo() != null) {
                playable = canPlayRecord(controller?.getCurrentRecordInfo())
            }
            plugin.updateFunctionItems(items, playable)
        }
        val recordViews = recordVideoPlugin!!.onCreateFunctionViews(inflater, container)
        bottomBar!!.addTypeViews(recordViews, "PLAYBACK_RECORD_TYPE")
        if (mediaChannel != null) {
            refreshChannelViews()
        }
        playStateHolder.bindPlayer(player)
        return bottomBar!!.getRootView()
    }

    /**
     * The title comes from the channel name, and the edit entry starts hidden.
     */
    override fun onCreateToolbarView(inflater: LayoutInflater, container: ViewGroup?): View? {
        titleBar = TitleBarView(this, inflater, container)
        titleBar!!.setTitle(PlayUtils.getChannelName(mediaChannel))
        titleBar?.setEditVisible(false)
        titleBar?.setMode(PlayConfig.getTitleMode())
        return titleBar!!.getRootView()
    }

    val currentChannel: String?
        get() {
            return recordVideoPlugin?.getCurrentChannel()
        }

    /**
     * Each sub-plugin's control view goes under its play type key. The bar starts hidden; back to
     * live hides it again.
     */
    override fun onCreateControlView(inflater: LayoutInflater, container: ViewGroup?): View? {
        controlBar = ControlBarView(this, inflater, container)
        recordVideoPlugin!!.onCreateControlView(inflater, container)?.let { view ->
            controlBar!!.addTypeView(view, "PLAYBACK_RECORD_TYPE")
        }
        messagePlugin!!.onCreateControlView(inflater, container)?.let { view ->
            controlBar!!.addTypeView(view, "PLAYBACK_MESSAGE_TYPE")
        }
        controlBar?.setShowing(false)
        return controlBar!!.getRootView()
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    override fun createSubViews(inflater: LayoutInflater, container: ViewGroup?): Array<View> {
        return emptyArray()
    }

    /**
     * Only a BusController under "record_package" is kept, and its click stops an ongoing
     * recording. Other entries are ignored, and a missing entry clears busPackage.
     */
    fun setBusPackages(packages: Map<String, Any>) {
        val recordPackage = packages["record_package"] as? BusController
        recordPackage?.setOnClickAction { controller?.stopRecordingIfNeeded() }
        busPackage = recordPackage
    }

    /**
     * Registers with EventBus once, then reads the launch arguments: the media type (preview by
     * default), the time range, and the channel from CHANNEL_UUID and then from the first entry of
     * CHANNEL_UUID_ARRAY, so the array wins when both exist. It then registers the window-mode
     * listener, clears the saved speed and subscribes to display order and storage reports;
     * onDestroy unregisters them.
     */
    override fun onCreate(savedInstanceState: Bundle?, arguments: Bundle?) {
        super<BasePlugin>.onCreate(savedInstanceState, arguments)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        created = true
        arguments?.let {
            mediaType = it.getString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
            controlsHidden = mediaType == "LC_MEDIA_TYPE_PREVIEW"
            // The controller is only built in onCreatePlayView, so this call is skipped until it exists.
            // onCreatePlayView applies the preview flag again once the controller exists.
            if (::controller.isInitialized) controller.setPreview(controlsHidden)
            this.resetPlayer()
            if (it.containsKey("STREAM_HANDLER")) {
                startTime = it.getLong("STREAM_HANDLER")
                endTime = it.getLong("PLAY_PORT")
            }
            val p: String? = it.getString("CHANNEL_UUID")
            p?.let { channelId ->
                LoggerProvider.getInstance().log("PlaybackPlugin,onCreate , ARRAY CHANNEL_UUID :{ deviceId ==  ,channelId ==  }")
                openChannel(channelId)
            }

            val p2 = it.getStringArrayList("CHANNEL_UUID_ARRAY")
            p2?.let { channelIds ->
                LoggerProvider.getInstance().log("PlaybackPlugin,onCreate , ARRAY CHANNEL_UUID :{ deviceId ==  ,channelId ==  }")
                openChannel(channelIds[0])
            }
        }

        TrackingHelper.addWindowModeListener(windowModeListener)
        initPlayState()

        // Display order reports run onScreenFlipChanged.
        DevicePropertyManager.getInstance().subscribe(propertySubscriber) { deviceId, identity, value ->
            onScreenFlipChanged(deviceId, identity, value)
        }

        StorageSubscribeManager.getInstance().registerMultiStorageCapsListener(this.multiStorageListener)
        StorageSubscribeManager.getInstance().registerStorageCapacityListener(this.storageCapacityListener)

        (fragment as? LCMediaLivePreviewFragment)?.widthAndHeightListeners(this.sceneListener, this.cameraListener, this.fragmentListener)
    }

    /**
     * The share entry is hidden for cloud images.
     */
    fun setShareVisible(visible: Boolean) {
        // Hidden for cloud images whatever the flag says.
        titleBar?.setShareVisible(
            visible && controller?.getCurrentRecordInfo()?.getRecordInfoType() != "TYPE_CLOUD_IMAGE"
        )
    }

    fun openChannel(uuid: String) {
        // The uuid is turned into a channel key first. An unknown channel sets mediaChannel to
        // null, and the title shows the name given for null.
        val channel = ChannelCache.getChannel(MessageUtils.toChannelKey(uuid))
        mediaChannel = channel
        titleBar?.setTitle(PlayUtils.getChannelName(channel))
    }

    fun resetPlayer() {
        playStateHolder.reset()
    }

    fun isBottomBarExpanded(): Boolean {
        return bottomBar?.isExpanded() ?: false
    }

    private val busLazyA: Lazy<*> = lazy { busStateLazy.value }
    private val playbackObserver: Observer = PlaybackObserver()
    private val playerLazy: Lazy<*> = lazy { recordPlayer }
    /**
     * An open download dialog consumes the back press. Otherwise the message sub-plugin, then the
     * record sub-plugin, may consume it; the result is false only when neither does.
     */
    override fun onBackPressed(): Boolean {
        if (getDownloader().isDialogShowing()) {
            return true
        }

        val message = messagePlugin
        if (message == null || !message.onBackPressed()) {
            val record = recordVideoPlugin
            if (record == null || !record.onBackPressed()) {
                return false
            }
        }
        return true
    }

    /**
     * From here on, pip and screen mode changes from the play mode manager are followed. A preview
     * launch hides the bus, bottom and panel views (8 is View.GONE). An all-record launch selects
     * the record tab, shows its list and tells the controller's observers that the record type is
     * active, all before the message sub-plugin reads its arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerProvider.getLoggers()
            .log("PlaybackPlugin,onViewCreated")

        recordVideoPlugin?.refreshOperaList()
        baseHelper.addEnabledListener { onPipModeChanged(it) }
        baseHelper.addModeListener { onScreenTypeSelected(it) }
        if (controlsHidden) {
            this.busStateHolder?.rootView?.hideView()
            this.bottomBar?.contentView?.hideView()
            this.bottomBar?.contentView?.hideView()
            this.panelView?.layout?.hideView()
            messagePlugin?.setToolsVisibility(8)
            recordVideoPlugin?.setRecordBusVisibility(8)
        }

        if (mediaType == "LC_MEDIA_TYPE_ALL_RECORD") {
            recordVideoPlugin?.selectTab()
            recordVideoPlugin?.showRecordList(true)
            controller?.notifyChange(
                PlaybackChangeInfo("PLAYBACK_RECORD_TYPE")
            )
            messagePlugin?.initFromArguments(arguments)
            recordVideoPlugin?.resetViewStates()
        } else {
            messagePlugin?.initFromArguments(arguments)
        }
    }

    /**
     * Observers go to the editor; a null observer is ignored.
     */
    override fun setObserver(observer: Observer?) {

        observer?.let {
            editor.addObserver(it)
        }


    }

    /**
     * Builds the cloud panel with one tab per sub-plugin. Without a message sub-plugin the
     * operation list update is skipped, but loading still ends and the panel's content is still
     * returned.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        run {
            cloudPanel = CloudPanel(this, inflater, container)

            val recordView = recordVideoPlugin!!.createView(inflater, container)
            if (recordView != null) {
                cloudPanel!!.addTab(recordView, "PLAYBACK_RECORD_TYPE")
            }


            val messageView = messagePlugin!!.createView(inflater, container)
            if (messageView != null) {
                cloudPanel!!.addTab(messageView, "PLAYBACK_MESSAGE_TYPE")
            }

            val pic2 = messagePlugin ?: return@run
            val list =
                OperaSortProvider.getOperaList()
            val downloadActions = MediaProviderLocator.mediaRecordDownloadDiff
            pic2.updateOperaList2(
                list,
                downloadActions.canDownloadRecord(
                    mediaChannel,
                    (controller?.recordInfo ?: null)
                ),
                MediaProviderLocator.mediaRecordDownloadDiff.canPlayRecord(
                    mediaChannel,
                    (controller?.recordInfo ?: null)
                ),
                if ((controller?.recordInfo ?: null) == null) true else canPlayRecord(
                    (controller?.recordInfo ?: null)
                )
            )
        }

        cloudPanel?.setLoading(false)


        return cloudPanel!!.contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LoggerProvider.getLoggers()
            .log("PlaybackPlugin,onActivityCreated")
    }
    /**
     * Only channels with exactly three views are reordered. Null or empty data gives an empty
     * list, and three records are ordered by the first channel id: 0 keeps [a, b, c], 1 gives [b,
     * c, a], 2 gives [c, b, a], and any other id gives an empty list. Lists of other sizes are
     * copied as they are, and other channels get data back unchanged, null included.
     */
    fun filterRecords(data: List<RecordInfo>?): List<RecordInfo>? {
        val value: MutableList<RecordInfo> =
            ArrayList()

        val channel = mediaChannel
        val channelWindowInfo = channel?.channelSet
        if (channelWindowInfo != null && channelWindowInfo.multiViewCount == 3) {
            if (data == null || data.isEmpty()) {
                return value
            }
            if (data.size == 3) {
                val channelId: Int? = mediaChannel?.channelSet?.firstChannelId
                if (channelId != null && channelId == 0) {
                    // 1/2/3
                    value.addAll(data)
                } else if (channelId != null && channelId == 1) {
                    // 2/3/1
                    value.add(data[1])
                    value.add(data[2])
                    value.add(data[0])
                } else if (channelId != null && channelId == 2) {
                    // 3/2/1
                    value.add(data[2])
                    value.add(data[1])
                    value.add(data[0])
                }
            } else {
                value.addAll(data)
            }
            return value
        }
        return data
    }

    /**
     * Without a channel the result is false. With no record, record mode gives false; otherwise
     * the record tab decides: TYPE_LOCAL needs the LocalRecordReplayForward property or an IBMS
     * project, TYPE_DEVICE_LOCAL needs that property at value 4 or IBMS, TYPE_CLOUD passes and
     * other types fail. With a record, its type decides the same way, with TYPE_DEVICE using the
     * plain property; IBMS then accepts only records without a product id. Other record types,
     * TYPE_LOCAL included, return false.
     */
    fun canPlayRecord(recordInfo: RecordInfo?): Boolean {
        val channel = mediaChannel
        if (channel != null) {
            if (recordInfo == null) {
                return !BooleanUtils.orDefault(controller?.isRecordMode, false) &&
                    when (recordVideoPlugin?.mediaTabHolder?.recordType) {
                        "TYPE_LOCAL" -> hasFlagProperty(channel, "LocalRecordReplayForward") || PipUtils.isIbmsProject
                        "TYPE_DEVICE_LOCAL" -> BooleanUtils.orDefault(
                            hasFlagPropertyValue(
                                channel,
                                "LocalRecordReplayForward",
                                4
                            ), false
                        ) || PipUtils.isIbmsProject

                        "TYPE_CLOUD" -> true
                        else -> false
                    }
            }
            when (recordInfo.recordInfoType) {
                "TYPE_DEVICE" -> {
                    if (!hasFlagProperty(
                            channel,
                            "LocalRecordReplayForward"
                        )
                    ) {
                        // IBMS projects also allow records without a product id
                        if (PipUtils.isIbmsProject) {
                            val productId = recordInfo.productId
                            return productId.isNullOrEmpty()
                        }
                        return false
                    }
                    return true
                }

                "TYPE_DEVICE_LOCAL" -> {
                    if (!hasFlagPropertyValue(
                            channel,
                            "LocalRecordReplayForward",
                            4
                        )
                    ) {
                        if (PipUtils.isIbmsProject) {
                            val productId = recordInfo.productId
                            return productId.isNullOrEmpty()
                        }
                        return false
                    }
                    return true
                }

                "TYPE_CLOUD" -> return true
            }
        }
        return false
    }

    /**
     * Shows the panel layout, passes the open state and whether the type is live, and slides the
     * message list out; closing also dismisses the message landscape panel. None and Message
     * select the message tab, clear the message selection without a refresh and settle on Message.
     * The other types reselect their own tab and show the record panel.
     */
    fun applyPlayType(showFlag: Boolean, playType: PlayType) {
        panelView?.layout?.showView()
        panelView?.let { cloudPanel ->
            cloudPanel.layout?.showView()
            if (!showFlag) {
                resetMessagePlugin()
            }
            cloudPanel.setPanelState(showFlag, playType == PlayType.Live)
        }
        panelView?.messageList?.slideOut()
        when (busType) {
            BusType.None, BusType.Message -> {
                panelView?.apply {
                    setMessageSelected(true)
                    setCloudSelected(false)
                    setCloudPicSelected(false)
                    setLocalSelected(false)
                    setNvrSelected(false)
                }
                messagePlugin?.setLandMessageVisible(true)
                recordVideoPlugin?.setRecordPanelVisible(false)
                messagePlugin?.let { msg ->
                    msg.resetSelection(refresh = false)
                }
                busType = BusType.Message
            }

            else -> {
                when (busType) {
                    BusType.Cloud -> panelView?.apply {
                        setMessageSelected(false)
                        setCloudSelected(true)
                        setCloudPicSelected(false)
                        setLocalSelected(false)
                        setNvrSelected(false)
                    }

                    BusType.CloudPic -> panelView?.apply {
                        setMessageSelected(false)
                        setCloudSelected(false)
                        setCloudPicSelected(isEventSnapSupported(mediaChannel))
                        setLocalSelected(false)
                        setNvrSelected(false)
                    }

                    BusType.Local -> panelView?.apply {
                        setMessageSelected(false)
                        setCloudSelected(false)
                        setCloudPicSelected(false)
                        setLocalSelected(true)
                        setNvrSelected(false)
                    }

                    BusType.Nvr -> panelView?.apply {
                        setMessageSelected(false)
                        setCloudSelected(false)
                        setCloudPicSelected(false)
                        setLocalSelected(false)
                        setNvrSelected(true)
                    }

                    else -> {}
                }
                messagePlugin?.setLandMessageVisible(false)
                recordVideoPlugin?.setRecordPanelVisible(true)
            }
        }
    }

    /**
     * true shows the bus, the bottom content, the panel layout and footer and the message tools,
     * and hides the record layout; false does the opposite. Nav tab 1 is selected either way.
     */
    fun setMessageVisible(flag: Boolean) {
        busStateHolder?.rootView?.visibility = if (flag) View.VISIBLE else View.GONE
        bottomBar?.contentView?.visibility = if (flag) View.VISIBLE else View.GONE
        panelView?.layout?.visibility = if (flag) View.VISIBLE else View.GONE
        panelView?.footer?.visibility = if (flag) View.VISIBLE else View.GONE
        messagePlugin?.setToolsVisible(flag)
        recordVideoPlugin?.setLayoutVisible(!flag)
        busPlugin?.selectNavTab(1)
    }

    /**
     * Request 513 reloads the channel from ChannelCache by its UUID and renames the message,
     * record and bottom views. Request 514 returns from CustomOperaActivity and rebuilds both
     * operation lists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LoggerProvider.getLoggers()
            .log("PlaybackPlugin,onActivityResult requestCode:$requestCode resultCode:$resultCode")
        when (requestCode) {
            513 -> {
                val channel = mediaChannel
                if (channel != null) {
                    val channel2 =
                        BasicDeviceHelper.getChannelUUID(
                            channel.productId,
                            channel.deviceId,
                            channel.channelId.toString(),
                            channel.getRelatedDevice()?.productId,
                            channel.getRelatedDevice()?.deviceId
                        )
                    mediaChannel = ChannelCache.getChannel(channel2)
                    messagePlugin?.setChannelName(BehaviorUtils.getChannelName(mediaChannel))

                    recordVideoPlugin?.setChannelName(BehaviorUtils.getChannelName(mediaChannel))

                    bottomBar?.setChannelName(BehaviorUtils.getChannelName(mediaChannel))
                }
            }

            514 -> {
                messagePlugin?.run {
                    updateOperaList(
                        OperaSortProvider.getOperaList(),
                        MediaProviderLocator.mediaRecordDownloadDiff.canDownloadRecord(
                            mediaChannel,
                            (controller?.recordInfo ?: null)
                        ),
                        MediaProviderLocator.mediaRecordDownloadDiff.canPlayRecord(
                            mediaChannel,
                            (controller?.recordInfo ?: null)
                        ),
                        canPlayRecord(
                            (controller?.recordInfo ?: null)
                        )
                    )
                }
                recordVideoPlugin?.refreshOperaList()
            }
        }
    }



    /**最小操作条提示文案*/
    private var minControlTip: MessageView? = null

    private var mSettingActionBar: PlaybackFunctionBar? = null

    /**
     * Dispatches clicks by view id; every click, whether handled or not, is tracked at the end.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        when (id) {
            R.id.iv_back -> {
                //返回
                this.fragment.activity?.onBackPressed()
            }

            R.id.iv_landscape_window_radio -> {
                showWindowModePopup()
            }

            // Opens the assistant through ActionHelper, passing the account email encoded by
            // Codec; an activity is required.
            R.id.iv_ai_service -> {
                //AI Service
                fragment.activity?.let {
                    val accountEncode = Codec.encode(UserSession.getInstance().getUserInfo().getEmail().toByteArray())
                    val urlAiContent = String.format("https://assistant.example/chat?origin=IA_CamPage&email=%s", accountEncode)
                    ActionHelper.doAction(it, urlAiContent)
                }
            }

            // Shows the player's controls, then opens the landscape speed dialog.
            R.id.iv_landscape_speed -> {
                //摄像机竖屏切换横屏
                getPlayerManager().getPlayer().applyVisibility(true)
                showSpeedDialog(true)
            }

            R.id.iv_landscape_lock -> {
                //锁屏 解锁屏幕
                toggleLock()
            }

            // Either landscape play type entry opens the panel, with animation, for the type the
            // controller is in: live, message or record.
            R.id.tv_playback_land_message, R.id.tv_playback_land_record -> {
                getPlayerManager().getPlayer().applyVisibility(true)
                val type = if (controller?.isLivePlay() == true) {
                    PlayType.Live
                } else {
                    if (controller?.isMessagePlay() == true) {
                        PlayType.Message
                    } else {
                        PlayType.Record
                    }
                }
                mItemClickListener.onPlayTypeChanged(type, true, true)
            }

            R.id.iv_playback, R.id.iv_playback_full_screen -> {
                //播放、暂停：消息录像经消息子插件，其它录像经控制器的播放键
                if (controller?.isRecordMode() == true) messagePlugin?.toggleRecordPlayback() else controller?.startPlayRecord()
            }

            R.id.iv_sound, R.id.iv_sound_full_screen -> {
                //声音：开着（声音键选中）时关上，否则打开，用控制器的开关声音
                val open = v?.isSelected != true
                if (open) controller?.startPlaying() else controller?.stopPlaying()
                recordVideoPlugin?.setSoundSelected(open)
                messagePlugin?.setSoundSelected(open)
            }

            R.id.iv_full_screen, R.id.iv_land_full_screen -> {
                //全屏（横屏）与退出全屏
                helper.toggleScreen()
            }

            R.id.iv_more, R.id.iv_more_full_screen -> {
                //更多
                showOperaMenu()
            }

            R.id.iv_device_share -> {
                //分享
                shareRecords()
            }

            R.id.play_module_custom_opera_speed, R.id.play_module_custom_opera_speed_full_screen -> {
                showSpeedDialog(helper.isLandscape())
            }

            R.id.iv_device_settings -> {
                // Pauses message playback and tells the controller it was playing unless the state
                // was PAUSE. A channel without a product id opens the native device settings.
                // Otherwise a StartRNSettingModule is started with the device, channel, language,
                // share status and account, after the progress layout is set; both outcomes call
                // showProgressDialog, and a failure also shows a toast.
                messagePlugin?.pausePlay()
                val status = controller?.getPlayState()
                controller?.setPlayingState(status != "PAUSE")
                val channel = mediaChannel
                if (channel != null) {
                    if (TextUtils.isEmpty(channel.productId)) {
                        AccountChecker.instance.deviceNavigator().goDeviceSettings(channel.deviceId, channel.channelId.toString(), channel.productId, channel.deviceStatus?.deviceId, channel.deviceStatus?.productId)
                    } else {
                        val startRNModule = StartRNSettingModule<Any>()
                        startRNModule.apply {
                            moduleKey = channel.productId //产品id
                            productId = channel.productId //产品id
                            isUnpack = true
                            isDebug = false
                            extendParam = StartRNExtendParam().apply {
                                deviceId = channel.deviceId
                                productId = channel.productId
                                channelId = channel.channelId.toString()
                                language = ClientParams.language()
                                shareStatus = channel.rules.shareStatus()
                                account = UserSession.getInstance().accountName()
                            }
                        }
                        setLayout(R.layout.common_progressdialog_layout)
                        ActionHelper.doAction(fragment.activity, startRNModule.url, object : Callback<Any?> {
                            override fun onFail(code: String, message: String) {
                                showProgressDialog()
                                showToast(R.string.device_manager_load_failed)
                                LoggerProvider.loggers.previewLogger().log("PlaybackPlugin,onFail(DeviceGroupContentFragment.java:1168)------->>code=$code     message=$message")
                            }

                            override fun onSuccess(result: Any?) {
                                showProgressDialog()
                                LoggerProvider.loggers.previewLogger().log("PlaybackPlugin,onSuccess(DeviceGroupContentFragment.java:1162)------->>")
                            }
                        })
                    }
                }
            }

            R.id.iv_muti_track, R.id.ib_iv_muti_track, R.id.iv_muti_track_full_screen -> {
                // Multi-track clicks are handed to the host fragment when it is an
                // LCMediaLivePreviewFragment.
                fragment.let { f -> if (f is LCMediaLivePreviewFragment) f.onClick(v) }
            }

            R.id.tv_message_land_bus, R.id.tv_message_land_bus_icon -> {
                //消息
                val panel = panelView
                if (panel != null && !panel.isMessageSelected()) {
                    panel.setMessageSelected(true)
                    panel.setCloudSelected(false)
                    panel.setCloudPicSelected(false)
                    panel.setLocalSelected(false)
                    panel.setNvrSelected(false)
                    busType = BusType.Message

                    messagePlugin?.showMessageBus(true)
                    recordVideoPlugin?.showRecordBus(false)
                    busPlugin?.selectNavTab(1)
                }

            }

            R.id.tv_cloud_land_bus, R.id.tv_cloud_land_bus_icon -> {
                //云录像
                val panel = panelView
                if (panel != null && !panel.isCloudSelected()) {
                    panel.setMessageSelected(false)
                    panel.setCloudSelected(true)
                    panel.setCloudPicSelected(false)
                    panel.setLocalSelected(false)
                    panel.setNvrSelected(false)
                    busType = BusType.Cloud

                    messagePlugin?.showMessageBus(false)
                    recordVideoPlugin?.switchLandscapeRecordType("TYPE_CLOUD")
                    busPlugin?.selectNavTab(2)
                }

            }

            R.id.tv_cloud_pic_land_bus, R.id.tv_cloud_pic_land_bus_icon -> {
                //云相册
                val panel = panelView
                if (panel != null && !panel.isCloudPicSelected()) {
                    panel.setMessageSelected(false)
                    panel.setCloudSelected(false)
                    panel.setCloudPicSelected(true)
                    panel.setLocalSelected(false)
                    panel.setNvrSelected(false)
                    busType = BusType.CloudPic

                    messagePlugin?.showMessageBus(false)
                    recordVideoPlugin?.switchLandscapeRecordType("TYPE_CLOUD_IMAGE")
                    busPlugin?.selectNavTab(2)
                }

            }

            R.id.tv_local_land_bus, R.id.tv_local_land_bus_icon -> {
                //本地回放
                val panel = panelView
                if (panel != null && !panel.isLocalSelected()) {
                    panel.setMessageSelected(false)
                    panel.setCloudSelected(false)
                    panel.setCloudPicSelected(false)
                    panel.setLocalSelected(true)
                    panel.setNvrSelected(false)
                    busType = BusType.Local

                    messagePlugin?.showMessageBus(false)
                    recordVideoPlugin?.switchLandscapeRecordType("TYPE_LOCAL")
                    busPlugin?.selectNavTab(2)
                }

            }

            R.id.tv_nvr_land_bus, R.id.tv_nvr_land_bus_icon -> {
                //nvr回放
                val panel = panelView
                if (panel != null && !panel.isNvrSelected()) {
                    panel.setMessageSelected(false)
                    panel.setCloudSelected(false)
                    panel.setCloudPicSelected(false)
                    panel.setLocalSelected(false)
                    panel.setNvrSelected(true)
                    busType = BusType.Nvr

                    messagePlugin?.showMessageBus(false)
                    recordVideoPlugin?.switchLandscapeRecordType("TYPE_DEVICE_LOCAL")
                    busPlugin?.selectNavTab(2)
                }

            }

            R.id.play_module_custom_opera_clip, R.id.play_module_custom_opera_clip_full_screen -> {
                //片段
                clipDownload()
            }

            R.id.tv_local_record_title, R.id.tv_device_tab -> {
                //切换到本地录像
                if (controller != null) {
                    LoggerProvider.loggers.previewLogger()
                        .log("PlaybackPlugin,onClick, isLocalRecordPlay == " + controller!!.isMessagePlay())
                    recordVideoPlugin?.setMessagePlay(controller!!.isMessagePlay())
                }
                recordVideoPlugin?.selectRecordType("TYPE_LOCAL")
                recordVideoPlugin?.updateLayoutForOrientation()
            }

            R.id.tv_cloud_record_title, R.id.tv_cloud_tab -> {
                //切换到云录像
                if (controller != null) {
                    LoggerProvider.loggers.previewLogger()
                        .log("PlaybackPlugin,onClick, isCalreRioPlay == " + controller!!.isMessagePlay())
                    recordVideoPlugin?.setMessagePlay(controller!!.isMessagePlay())
                }
                // The type follows ChannelNavigator.shouldPlayLocal for the channel: TYPE_CLOUD
                // when it returns true, TYPE_LOCAL when it returns false.
                recordVideoPlugin?.selectRecordType(
                    if (!ChannelNavigator.instance()
                            .shouldPlayLocal(mediaChannel?.productId, mediaChannel?.deviceId ?: "", mediaChannel?.channelId.orDefault().toString())
                    ) "TYPE_LOCAL" else "TYPE_CLOUD"
                )
                recordVideoPlugin?.updateLayoutForOrientation()
            }

            R.id.tv_message_title -> {
                //切换到信息列表，若录像回放，停止录像回放
                recordVideoPlugin?.resetRecordBus()
                messagePlugin?.reloadMessages()
                if (controller == null || !controller!!.isMessagePlay()) {
                    messagePlugin?.releaseHolders()
                }
            }

            R.id.play_module_custom_opera_download, R.id.play_module_custom_opera_download_full_screen -> {
                downloadRecords()
            }

            R.id.play_module_custom_opera_collect, R.id.play_module_custom_opera_collect_full_screen -> {
                toggleCollection()
            }


            R.id.back_to_the_live, R.id.back_to_the_live_full_screen -> {
                //返回直播
                controlBar?.setShowing(false)
                getLiveSwitcher().switchToLive(getPlayerManager().getPlayer().getPlayWindow())
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private val busLazy: Lazy<*> = lazy { busStateLazy.value }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloudOpenedEvent(event: CloudOpenedEvent) {
        // On the main thread, the channel is reloaded from ChannelCache by its UUID (built with
        // its device status ids) and handed to the message sub-plugin. Without a channel nothing
        // happens, and exceptions are only printed.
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
        // An open panel is closed through the record callbacks' play type callback and reset to
        // tab 0. The downloader and bus holder are told of the change, and the speed dialogs and
        // more menu are dismissed, before the layout changes.
        if (panelView?.isShowing() == true) {
            this.callbacks.getPlaybackCallback().invoke(false, false)
            panelView?.selectTab(0)
        }

        newConfig?.let { getDownloader().onConfigurationChanged(it) }
        busStateHolder?.onConfigurationChanged(newConfig)
        val portraitDialog = this.horizontalSpeedDialog
        if (portraitDialog != null) {
            portraitDialog.dismissDialog()
        }
        val horizontalDialog = this.speedLayout
        if (horizontalDialog != null) {
            horizontalDialog.dismiss()
        }
        this.operaSorter?.dismiss()

        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; a null configuration takes the
        // landscape branch below.
        if (newConfig != null && newConfig.orientation == 1) {
            val multiViewCount = this.mediaChannel?.channelSet?.multiViewCount ?: 1
            if (multiViewCount < 3) {
                this.controller?.updatePipMode(
                    busStateHolder?.isShown() ?: false, this.mediaChannel
                )

                if (MediaCommonDiffHolder.mediaCommonDiff.isSimplePanelMode()) {
                    this.cloudPanel?.setVisible(!(this.controller?.isCoverPlaying() ?: false))
                } else {
                    // The elvis operator binds tighter than &&, so a missing controller counts as
                    // not playing a cover and the other conditions still apply.
                    cloudPanel?.setVisible(
                        controller?.run { !isCoverPlaying() } ?: true &&
                                !baseHelper.isActive &&
                                mediaChannel?.channelSet?.isMultiCamera ?: false
                    )

                }


                cloudController?.setVisible(
                    controller?.run { !isCoverPlaying() } ?: true &&
                            !baseHelper.isActive &&
                            mediaChannel?.channelSet?.isMultiCamera ?: false
                )
            } else {
                controller?.switchStreamType(baseHelper.getMode())
                if (MediaCommonDiffHolder.mediaCommonDiff.isSimplePanelMode()) {
                    cloudPanel?.setVisible(!(controller?.isCoverPlaying() ?: false))
                } else {
                    cloudPanel?.setVisible(
                        baseHelper.getMode() == 0 &&
                                controller?.run { !isCoverPlaying() } ?: true &&
                                !baseHelper.isActive &&
                                mediaChannel?.channelSet?.isMultiCamera ?: false
                    )
                }



                cloudController?.setVisible(
                    baseHelper.getMode() == 0 &&
                            controller?.run { !isCoverPlaying() } ?: true &&
                            !baseHelper.isActive && mediaChannel?.channelSet?.isMultiCamera ?: false
                )
            }

            // The nav page follows the remembered tab: Message selects 1, while Cloud, Nvr and
            // Local select 2 with the matching record view. None and CloudPic select nothing.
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

            busStateHolder?.getContainer()?.let { hide(it) }
            panelView?.getTopLayout()?.let { show(it) }
            panelView?.getBottomLayout()?.let { show(it) }

            // If the user lock is on, toggleLock releases it on the way to portrait; otherwise
            // both sub-plugins get the current, unlocked state.
            if (helper?.isUserLocked() == true) {
                toggleLock()
            } else {
                this.messagePlugin?.setLocked(helper?.isUserLocked() ?: false)
                this.recordVideoPlugin?.setLockEnabled(helper?.isUserLocked() ?: false)
            }
            this.portraitHelper?.dismissPopup()
        } else {
            // In landscape, channels with fewer than three views go to picture-in-picture and
            // others switch to stream type 1. The landscape panels hide while a cover plays;
            // otherwise record mode shows the message panel and other modes show the record panel.
            val multiViewCount = this.mediaChannel?.channelSet?.multiViewCount ?: 1
            if (multiViewCount < 3) {
                controller?.updatePipMode(true, mediaChannel)
            } else {
                controller?.switchStreamType(1)
            }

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

            // Nav tab 1 selects the message tab. Nav tab 2 picks the tab with the same first-true
            // chain as nav page 2 (talk gives cloud, sound cloud picture, recording local,
            // snapshot NVR), leaving the selection alone when none holds.
            if (busPlugin?.selectedIndex == 1) {
                panelView?.let {
                    it.setMessageSelected(true)
                    it.setCloudSelected(false)
                    it.setCloudPicSelected(false)
                    it.setLocalSelected(false)
                    it.setNvrSelected(false)
                    busType = BusType.Message
                    messagePlugin?.setLandVisible(true)
                    recordVideoPlugin?.setPanelVisible(false)
                }
            } else if (busPlugin?.selectedIndex == 2) {
                // 横屏
                panelView?.let {
                    if (recordVideoPlugin?.isTalkOpened() ?: false) {
                        it.setMessageSelected(false)
                        it.setCloudSelected(true)
                        it.setCloudPicSelected(false)
                        it.setLocalSelected(false)
                        it.setNvrSelected(false)
                        busType = BusType.Cloud
                        messagePlugin?.setLandVisible(false)
                        recordVideoPlugin?.setPanelVisible(true)
                    } else if (recordVideoPlugin?.isSoundOpened() ?: false) {
                        it.setMessageSelected(false)
                        it.setCloudSelected(false)
                        it.setCloudPicSelected(true)
                        it.setLocalSelected(false)
                        it.setNvrSelected(false)
                        busType = BusType.CloudPic
                        messagePlugin?.setLandVisible(false)
                        recordVideoPlugin?.setPanelVisible(true)
                    } else if (recordVideoPlugin?.isRecordingVideo() ?: false) {
                        it.setMessageSelected(false)
                        it.setCloudSelected(false)
                        it.setCloudPicSelected(false)
                        it.setLocalSelected(true)
                        it.setNvrSelected(false)
                        busType = BusType.Local
                        messagePlugin?.setLandVisible(false)
                        recordVideoPlugin?.setPanelVisible(true)
                    } else if (recordVideoPlugin?.isSnapshotEnabled() ?: false) {
                        it.setMessageSelected(false)
                        it.setCloudSelected(false)
                        it.setCloudPicSelected(false)
                        it.setLocalSelected(false)
                        it.setNvrSelected(true)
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


        // The player is told of the configuration, and the user's window strategy for this device
        // is applied to its windows.
        newConfig?.let { recordPlayer.onConfigurationChanged(it) }

        getPlayerState().report(
            TrackingHelper.create(
                UserSession.getInstance().getUserId().toString(), mediaChannel?.deviceId ?: ""
            ).build()
        )
        recordVideoPlugin?.onConfigurationChanged(newConfig)
        messagePlugin?.onConfigurationChanged(newConfig)
        // The speed tip shows only while a speed is saved and the player is PLAYING: in the
        // floating toolbar in portrait and on the panel in landscape.
        busStateHolder?.setVisibleState(
            playSpeed != 0f &&
                    recordPlayer.player.playState == "PLAYING" &&
                    newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        )
        panelView?.setLandscapeVisible(
            playSpeed != 0f &&
                    recordPlayer.player.playState == "PLAYING" &&
                    newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        )
    }
    override fun onDestroy() {
        // The base plugin is destroyed first. Then EventBus is unregistered, the record queries
        // are cancelled, and the player, controller, panel, bus holder and sub-plugins are
        // released. The property and storage subscriptions and the window-mode listener are
        // dropped, handler messages are removed, and the downloader and size listeners are
        // released.
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        getRecordSource().cancelAllRequests()

        recordPlayer.release()
        controller?.stopPlay()
        panelView?.release()

        busStateHolder?.release()

        messagePlugin?.onDestroy()
        recordVideoPlugin?.onDestroy()

        DevicePropertyManager.getInstance().unSubscribe(getSubscribeHelper2())
        SubscribeManager.getInstance().unRegisterMultiStorageCapsListener(multiStorageListener)
        SubscribeManager.getInstance().unRegisterStorageCapacityListener(storageCapacityListener)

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
        // Stops playback when the view goes, ahead of the releases in onDestroy.
        super.onDestroyView()
        controller?.stopPlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SdCardFormatEvent) {
        // An SD card format event refreshes the local list, but only if it is for this channel's
        // device.
        Loggers.systemLogger()
            .log("PlaybackPlugin,onMessageEvent,LOCAL_STORAGE_RECOVER_SUCCESS,deviceId:${event.getDeviceId()}")
        refreshLocalList(event.getDeviceId())
    }

    override fun onPause() {
        // Pauses the player when the page pauses; onResume decides how to restart it.
        super.onPause()
        Loggers.previewLogger().log("PlaybackPlugin,onPause")
        controller?.pausePlayer()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        Loggers.previewLogger().log("PlaybackPlugin,onPictureInPictureModeChanged")
    }

    private val deviceInfo: DeviceChannel?
        get() = mediaChannel
    private var moreDialog: LCHorizontalSpeedDialog? = null
    private var listener: ItemClickListener? = null
    private var hide: Boolean = false

    override fun onResume() {
        super.onResume()
        LoggerProvider.getRecordLogger().log("PlaybackPlugin", "onResume")
        // A record is restarted only when the page is not hidden and there is both a record source
        // and a current record. A cloud source with handle 0 restarts directly while its psk still
        // equals the device's current cloud key; if the key has changed, the record is played
        // again through the message or record sub-plugin. Non-cloud sources restart directly. The
        // source is then marked active, and the playback entries follow playback support.
        if (!hide && recordPlayer.player.getRecordSource() != null && controller?.getRecordInfo() != null) {
            if (recordPlayer.player.getRecordSource() is LCCloudSource) {
                val src = recordPlayer.player.getRecordSource()
                if ((src as LCCloudSource).getHandle() == 0L) {
                    // A cloud source without a handle is restarted directly only while its key is unchanged
                    val psk = recordPlayer.player.getRecordSource()?.getPsk()
                    val keyApi = PasswordManager.getInstance()
                    val did = recordPlayer.player.getRecordSource()?.getDid() ?: ""
                    if (psk == keyApi.cloudKey(did = did)) {
                        LoggerProvider.getRecordLogger().log("PlaybackPlugin,onResume,startPlayRecord")
                        controller?.startPlayRecord()
                    } else {
                        LoggerProvider.getRecordLogger().log("PlaybackPlugin,onResume,playRecordInfo")
                        if (controller?.isRecordMode() == true) messagePlugin?.playSelectedRecord() else recordVideoPlugin?.playRecord()
                    }
                }
            } else controller?.startPlayRecord()
        }
        controller?.setSourceActive(true)
        bottomBar?.setPlaybackVisible(MediaPlayFuncSupportUtils.supportsPlayback(deviceInfo))
        messagePlugin?.getLandControlsHolder()?.setTitle(MediaPlayFuncSupportUtils.supportsPlayback(deviceInfo))
        recordVideoPlugin?.getRecordControlsHolder()?.setPlaybackVisible(MediaPlayFuncSupportUtils.supportsPlayback(deviceInfo))
        messagePlugin?.onResume()
    }

    /**
     * 主页面发送过来的事件，同步 （支持云盘文件/本地文件）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetPageIndexEvent(event: SetPageIndexEvent) {
        // Selects nav tab 2, then the cloud record list when isDefaultShowCloud is set and the
        // local list otherwise. A list that is already shown is not clicked again.
        busPlugin?.selectNavTab(2)
        val nvrFlag: Boolean = event.isDefaultShowCloud
        if (nvrFlag) {
            val type: String? = recordVideoPlugin?.getRecordBusHolder()?.getRecordType()
            if ("TYPE_CLOUD" != type) recordVideoPlugin?.onCalreRioClick()
        } else {
            val type: String? = recordVideoPlugin?.getRecordBusHolder()?.getRecordType()
            if ("TYPE_LOCAL" != type) recordVideoPlugin?.onLocalRecordClick()
        }
    }

    fun updateBottomNavTitle(nameId: Int) {
        // Only LC projects rename the first nav item. An unchanged name returns early; a new name
        // rebuilds the navigation with the bus plugin's views and items.
        if (!PipUtils.isLcProject()) {
            return
        }
        val item0: BottomBusNavHolder.NavItem? = busPlugin?.navItems?.get(0)
        if (item0 != null && nameId == item0.nameResId) {
            return
        }

        busPlugin?.navItems?.get(0)?.nameResId = nameId

        val holder = busPlugin?.getBottomNavHolder()
        if (holder != null) {
            holder.setupNavigation(
                busPlugin?.views!!,
                busPlugin?.navItems!!,
                0.0
            )
        }
    }

    fun resetMessagePlugin() {
        messagePlugin?.dismissLandPanel()
    }

    /**
     * 上报观看视频浏览量
     */
    fun reportViewingRecords() {
        // Cloud records count as views on the cloud video page; any other record, or no record,
        // counts on the card video page.
        val info = controller?.getRecordInfo()
        if (info != null && info.isCloud) {
            behaviorReporter.loadRule(
                "BEHAVIOR_VIEWING_RECORDED_VIDEOS",
                "BEHAVIOR_PAGE_CLOUD_VIDEO",
                "OPERATE_TIME"
            )
            return
        }
        behaviorReporter.loadRule(
            "BEHAVIOR_VIEWING_RECORDED_VIDEOS",
            "BEHAVIOR_PAGE_CARD_VIDEO",
            "OPERATE_TIME"
        )
    }

    fun setMessageHidden(hidden: Boolean) {
        messagePlugin?.onHiddenChanged(hidden)
    }

    override fun attachPlugin(callback: PluginCallback) {
        // Only a BottomBusNavFragment replaces the bus plugin, but the page observer is added to
        // the attached bus plugin on every call.
        val navPlugin: BottomBusNavFragment? = if (callback is BottomBusNavFragment) callback else null
        if (navPlugin != null) {
            busPlugin = navPlugin
        }
        busPlugin?.addPageObserver(busObserver)
    }

    inner class PlaybackObserver : Observer {
        /**
         * Hears the controller's change notifications that carry a PlaybackChangeInfo. The bars
         * switch to the play type, and channels with fewer than three views also update the panels
         * and portrait wrappers. The function bar gets status 0 and, outside multi-window for
         * non-multi-camera channels, the channel name. Any type other than the message type ends
         * message mode.
         */
        override fun update(observable: Observable?, arg: Any?) {
            if (observable is PlaybackControllerImpl) {
                val changeInfo: PlaybackChangeInfo? = arg as? PlaybackChangeInfo
                if (changeInfo != null) {
                    val plugin = this@PlaybackPlugin
                    plugin.controlBar?.updatePlayType(changeInfo.getType())
                    plugin.bottomBar?.updatePlayType(changeInfo.getType())
                    val windowCount: Int = plugin.deviceInfo?.getChannelSet()?.getMultiViewCount() ?: 1
                    if (windowCount < 3) {
                        plugin.panelView?.updatePlayType(changeInfo.getType())
                        plugin.cloudPanel?.updatePlayType(changeInfo.getType())
                        // In compact mode the portrait wrapper shows in portrait only; otherwise
                        // it also needs a single window and a multi-camera channel.
                        if (MediaCommonDiffHolder.getInstance().isCompactMode()) {
                            plugin.screen_portrait?.showTViewWrapper(!plugin.isLandscape())
                        } else {
                            plugin.screen_portrait?.showTViewWrapper(
                                !plugin.baseHelper.isMultiWindow() && !plugin.isLandscape() &&
                                        plugin.deviceInfo?.getChannelSet()?.isMultiCamera() == true
                            )
                        }
                        plugin.side_view?.showTViewWrapper(
                            !plugin.baseHelper.isMultiWindow() && !plugin.isLandscape() &&
                                    plugin.deviceInfo?.getChannelSet()?.isMultiCamera() == true
                        )
                    }
                    plugin.statusNotifier.setStatus(0)
                    if (!plugin.baseHelper.isMultiWindow()) {
                        if (plugin.deviceInfo?.getChannelSet()?.isMultiCamera() != true) {
                            plugin.statusNotifier.showStatus(true, plugin.deviceInfo?.getChannelName() ?: "")
                        }
                    }
                    if ("PLAYBACK_MESSAGE_TYPE" != changeInfo.getType()) {
                        plugin.messagePlugin?.exitMessageMode()
                    }
                }
            }
        }
    }

    /** The bottom bus's nav tabs (the bus plugin): back to live selects the live tab. */
    private val tabController: BusPlugin?
        get() = busPlugin
    private var screenView: MessageView? = null
    private val qualityMode: FragmentOrientationHelper = flipScreenHelper
    private val report: PagePopController = popCenter
    private val orientationObserver: Observer
    private var sourceId: String? = null
    private lateinit var mProductKey: String
    private val playerEventHandler: PlayerEventHandler
    private val itemClickListener4Sort: OperaSorter.SortCallback
    private var recordInfo: RecordInfo? = null

    /**
     * Player events arrive here through the frame observer that setPlayerCallback adds. A saved
     * screenshot or a finished recording loads the behaviour rule of the page for the source type:
     * LOCAL uses the card page, CLOUD the cloud page and MESSAGE the message page. A prepared
     * record, a changed speed or an error resets the controller's recording state.
     */
    inner class PlayerWindowListener : BaseListener() {
        override fun onScreenshotSaved(winId: Int, filePath: String) {
            super.onScreenshotSaved(winId, filePath)
            when (controller?.getSourceType()) {
                "LOCAL" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT", "BEHAVIOR_PAGE_CARD_VIDEO", "OPERATE_TIME")
                }
                "CLOUD" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME")
                }
                "MESSAGE" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT", "BEHAVIOR_PAGE_MSG", "OPERATE_TIME")
                }
                else -> {
                }
            }
        }

        override fun onPlaybackStopped(winId: Int) {
            super.onPlaybackStopped(winId)
            pipView?.setTouchEnabled(false)
        }

        override fun onRecordPrepared(winId: Int) {
            super.onRecordPrepared(winId)
            controller?.onRecordPlayingStopped()
        }

        override fun onSpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onSpeedChanged(winId, oSpeed, nSpeed)
            // A speed change to the same value is ignored.
            if (oSpeed == nSpeed) {
                return
            }
            controller?.onRecordPlayingStopped()
        }

        override fun onWindowRefreshed(winId: Int) {
            super.onWindowRefreshed(winId)
            // A refreshed window runs the same handling as a playback start.
            onPlaybackStarted(winId)
        }

        override fun onError(winId: Int, errorCode: Int, info: String?) {
            super.onError(winId, errorCode, info)
            LoggerProvider.errorLogger().log("PlaybackPlugin,winId:$winId,code:$errorCode,info:$info")
            // Resets the controller's recording state, restores the saved speed without a toast
            // and stops keeping the last frame.
            controller?.onRecordPlayingStopped()
            pipView?.setTouchEnabled(false)
            notifyToast(false)
            controller?.recordHelper?.disableKeepLastFrame()
        }

        override fun onWindowReleased(winId: Int) {
            super.onWindowReleased(winId)
            moreDialogStatic.release(winId)
            pipView?.setTouchEnabled(false)
        }

        override fun onWindowNone(winId: Int) {
            super.onWindowNone(winId)
        }

        override fun onPlaybackStarted(winId: Int) {
            super.onPlaybackStarted(winId)
            // Enables the function bars for the playing record and, in record mode, refreshes the
            // message operation list. VIDEO_MESSAGE_VIEW is reported only when the product, device
            // and channel differ from the last reported ones. Outside record mode the speed tips
            // refresh; keeping the last frame and gestures are then enabled.
            pipView?.setTouchEnabled(true)
            val count = deviceInfo?.channelSet?.multiViewCount ?: 1
            for (i in 0 until count) {
            }
            if (controller?.isRecordMode == true) {
                messagePlugin?.updateOperaList(
                    OperaSortProvider.getOperaList(),
                    MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadRecord(deviceInfo, controller?.recordInfo),
                    MediaProviderLocator.getMediaRecordDownloadDiff().canPlayRecord(deviceInfo, controller?.recordInfo),
                    canPlayRecord(controller?.recordInfo)
                )
            }
            recordVideoPlugin?.setEnabledAll(MediaProviderLocator.getMediaRecordDownloadDiff().canPlayRecord(deviceInfo, controller?.recordInfo))
            messagePlugin?.setDownloadState(controller?.recordInfo?.let { DownloadDirs.isRecordDownloaded(it) } ?: false)
            messagePlugin?.setFunctionEnabled(true)
            deviceInfo?.run {
                val name = getProductId() + "_" + this.deviceId + "_" + this.channelId
                // report the view only when the device channel changed
                if (sourceId != name) {
                    BehaviorUtils.reportBehavior(this@run, "VIDEO_MESSAGE_VIEW", "")
                }
                sourceId = name
            }
            if (controller?.isRecordMode != true) {
                refreshPlayState()
            }
            controller?.recordHelper?.enableKeepLastFrame()
            controller?.composePlugin?.playbackController?.setGestureEnabled(true)
        }

        override fun onRecordStopped(winId: Int) {
            super.onRecordStopped(winId)
            busPackage?.stop()
        }

        override fun onRecordFinished(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinished(winId, coverPath, duration)
            busPackage?.stop()
            when (controller?.getSourceType() ?: "") {
                "LOCAL" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING", "BEHAVIOR_PAGE_CARD_VIDEO", "OPERATE_TIME")
                }
                "CLOUD" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING", "BEHAVIOR_PAGE_CLOUD_VIDEO", "OPERATE_TIME")
                }
                "MESSAGE" -> {
                    getSubscribeHelper().loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING", "BEHAVIOR_PAGE_MSG", "OPERATE_TIME")
                }
                else -> {}
            }
        }

        override fun onRecordStarted(winId: Int) {
            super.onRecordStarted(winId)
            busPackage?.start()
        }

        override fun onWindowClosed(winId: Int) {
            super.onWindowClosed(winId)
        }
    }

    /**
     * notifyWindowCreated is the back-to-live path, reached from the back-to-live click through
     * switchToLive. notifyWindowReleased is the record-loading path, which the controller's
     * LoadEvent triggers through the observer set in onCreatePlayView.
     */
    inner class PlaybackEventListener : PlayerStatusNotifier() {
        override fun notifyWindowCreated(winId: Int) {
            LoggerProvider.previewLogger().log("PlaybackPlugin,backToTheLive")
            super.notifyWindowCreated(winId)
            setSearchFlag(true)
            controller?.stopPlay(false, false)
            controller?.switchToLive()
            // The cover playing flag mirrors isDownloading.
            controller?.isCoverPlaying = isDownloading
            screenView?.getContentView()?.let {
                AnimationTools.showMessageIn(it)
            }
            pipView?.getContentView()?.apply {
                AnimationTools.showMessageIn(this)
            }
            // The play area's panel goes with the play types, which open it: releaseViews below closes it.
            messagePlugin?.setToolsVisibility(View.GONE)
            messagePlugin?.resetMessagePosition()
            recordVideoPlugin?.releaseViews()
            recordVideoPlugin?.setRecordBusVisibility(View.GONE)
            cloudPanel?.setVisible(false)
            sideView?.setVisible(false)
            updateBottomNavTitle(R.string.play_tab_live)
            tabController?.selectNavTab(0)
        }

        override fun notifyWindowReleased(winId: Int) {
            super.notifyWindowReleased(winId)
            LoggerProvider.previewLogger().log("PlaybackPlugin,onLoading")
            setSearchFlag(false)
            // The quality is restored from the cast quality cache by the channel's name.
            playerInstance.getPlayConfig().setQuality(CastQuaCache.getCastQuaStatus(deviceInfo?.channelName ?: ""))
            controller?.setLoadingFlag(false)
            controller?.isCoverPlaying = isDownloading
            screenView?.getContentView()?.let {
                AnimationTools.showMessageOut(it)
            }
            pipView?.getContentView()?.apply {
                AnimationTools.showMessageOut(this)
            }
            if (controller?.isRecordMode == true) {
                messagePlugin?.setToolsVisibility(View.VISIBLE)
            } else {
                recordVideoPlugin?.setRecordBusVisibility(View.VISIBLE)
            }
            if (controller?.isRecordMode == true) {
                messagePlugin?.updateOperaList(OperaSortProvider.getOperaList()
                    , MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadRecord(deviceInfo, controller?.recordInfo)
                    , MediaProviderLocator.getMediaRecordDownloadDiff().canPlayRecord(deviceInfo, controller?.recordInfo)
                    , controller?.recordInfo?.let { canPlayRecord(it) } ?: true)
            }
            recordVideoPlugin?.onLoading(winId)
            messagePlugin?.onLoading(winId)
            recordVideoPlugin?.setEnabledAll(false)
            messagePlugin?.setFunctionEnabled(false)
            messagePlugin?.setDownloadState(controller?.recordInfo?.let { DownloadDirs.isRecordDownloaded(it) } ?: false)
            pipView?.setShareEnabled(MediaProviderLocator.getMediaRecordDownloadDiff().canShareRecord(deviceInfo, controller?.recordInfo))
            controller?.setWinSupport(winId, controller?.recordInfo?.recordInfoType != "TYPE_CLOUD_IMAGE")
            updateBottomNavTitle(R.string.play_tab_view_live)
            // Record mode stops here, before the speed tips refresh.
            if (controller?.isRecordMode == true) {
                return
            }
            refreshPlayState()
        }
    }

    // Members the plugin's own calls name
    /** The page's record downloader (its listeners, tasks and dialogs). */
    private fun getDownloader(): DownloadHelper2 = downloadHelper

    /** A long press on the window plays the record at twice the speed (setTwoSpeed). */
    internal fun refreshState(isToast: Boolean = false) = setTwoSpeed()

    /** The press ends, or the record fails: the speed saved before the long press comes back (restoreSpeed). */
    internal fun notifyToastStatic(isToast: Boolean) = restoreSpeed(isToast)

    /**
     * Same as notifyToastStatic; onError passes false, so no toast shows.
     */
    private fun notifyToast(isToast: Boolean) = restoreSpeed(isToast)

    /** The window went back to live (true) or left it (false). */
    private fun setSearchFlag(flag: Boolean) {
        // The back-to-live path sets it to true and the record-loading path to false.
        searchMode = flag
    }

    /** The landscape side panel (the cloud controller beside the cloud panel). */
    private val sideView: RecordPanel?
        get() = cloudController

    /** The channel's name on the function bar and the message and record controls. */
    private fun refreshChannelViews() {
        // All three views get the same name; with no channel, getChannelName is given null.
        val name = BehaviorUtils.getChannelName(mediaChannel)
        messagePlugin?.setChannelName(name)
        recordVideoPlugin?.setChannelName(name)
        bottomBar?.setChannelName(name)
    }

    /** The player events' listener, told of a quality the user picked (it updates the state listeners). */
    private fun getQualityListener(): PlayerEventListener? = qualityListenerLazy.value as? PlayerEventListener

    /** The record part's collector: a downloaded record is kept in the album too (as the record page does). */
    private val recordCollector: RecordCollector? = MediaProviderLocator.getMediaRecordDiff().recordSession

    /** The collect item: the record playing goes to the album. */
    private fun collectRecord() {
        // Needs a current record, and only that record is collected.
        val info = controller?.getCurrentRecord() ?: return
        recordCollector?.collect(mediaChannel, listOf(info))
    }

    private fun toggleCollection() = collectRecord()

    /** The more menu's save item keeps the record on the phone: its download. */
    private fun saveToLocal() = downloadRecords()

    /** A record's speed can change only where the record can be played (as setTwoSpeed and the speed item). */
    private fun isSpeedSupported(recordInfo: RecordInfo?): Boolean = canPlayRecord(recordInfo)

    /** The panel closed without keeping its state leaves playback. */
    private fun resetPlayback() = exitPlayback()

    /** The page's pop rules (the screenshot behaviour loads its rule). */
    private fun getSubscribeHelper(): PagePopController = behaviorReporter

    /** The channel display order property the page subscribed to in onCreate (dropped on destroy). */
    private fun getSubscribeHelper2(): DeviceSubscriber = propertySubscriber

    /** A record download runs: set by the download listeners' start, cleared by done, fail and delete. */
    private var isDownloading = false

    /**
     * Written by the three download listeners, and read as the controller's cover playing flag on
     * live and record switches.
     */
    private fun setDownloading(downloading: Boolean) {
        isDownloading = downloading
    }

    /** The playback panel (the page opens, closes and checks it). */
    fun getPanel(): BottomPanelView? = panelView

    fun isPlaybackShowing(): Boolean = panelView?.isShowing() == true

    /** Leaves playback: any recording and the record playing stop, without keeping the last frame. */
    fun exitPlayback() {
        // The same stop call (false, false) as the back-to-live path.
        controller?.stopPlay(false, false)
    }

    /** The record type the record page shows (TYPE_CLOUD, TYPE_CLOUD_IMAGE, TYPE_LOCAL or TYPE_DEVICE_LOCAL). */
    fun getPlaybackType(): String? = recordVideoPlugin?.getRecordType()

    /** The page's listener for the panel: a play type opened or closed is a toggle, a dismiss closes it. */
    abstract class PanelListener : ItemClickListener {
        abstract fun onPanelClose()

        abstract fun onPanelToggle(playType: PlayType, isOpen: Boolean, isAnim: Boolean)

        // Both play type calls go to onPanelToggle, so a subclass handles panel toggles in one
        // place.
        override fun onPlayTypeChanged(playType: PlayType, isOpen: Boolean, isAnim: Boolean) = onPanelToggle(playType, isOpen, isAnim)

        override fun onItemClick(playType: PlayType, isOpen: Boolean, isAnim: Boolean) = onPanelToggle(playType, isOpen, isAnim)

        override fun onDismiss() = onPanelClose()
    }

    /**
     * Sets both listener fields. mItemClickListener has no default, so this must be called before
     * the panel can be opened or closed.
     */
    fun setPanelListener(listener: PanelListener) {
        mItemClickListener = listener
        setItemClickListener(listener)
    }

    /** The player events the plugin watches (access key, window selection, quality, reset). */
    override fun getObserver(): Observer? {
        return observer
    }

    /** The record player's callback: the window listener (play, record, screenshot and error events). */
    private fun getPlayerCallback(): BaseListener = playerCallbackLazy.value as BaseListener

    /** The record player the page plays through. */
    @JvmName("recordPlayerOfPage")
    private fun getRecordPlayer(): RecordPlayerPresenter = recordPlayer

    /**
     * The same record player as getRecordPlayer.
     */
    private fun getPlayerManager(): RecordPlayerPresenter = recordPlayer

    /** The player's window: the selected one. */
    private fun PlayerControl.getPlayWindow(): Int = recordPlayer.getSelectedWinId()

    /** Goes back to live from the given window: the event listener's window-created handling. */
    private fun getLiveSwitcher(): PlaybackEventListener = eventListenerLazy.value!!

    /**
     * Going back to live on a window is notifyWindowCreated.
     */
    private fun PlaybackEventListener.switchToLive(winId: Int) = notifyWindowCreated(winId)

    /** Two windows (picture in picture) are on: the play mode manager's state. */
    private fun PlayModeManager.isMultiWindow(): Boolean = isActive

    /** The portrait wrappers of the play types: the cloud panel and the side panel beside it. */
    private val screen_portrait: CloudPanel?
        get() = cloudPanel

    private val side_view: RecordPanel?
        get() = sideView

    /**
     * Both wrappers map directly to setVisible.
     */
    private fun CloudPanel.showTViewWrapper(show: Boolean) = setVisible(show)

    private fun RecordPanel.showTViewWrapper(show: Boolean) = setVisible(show)

    // The unread helpers' factories: each gives the page part its name tells of.
    private fun createEventHelper(): EventReporter = eventReporter

    private fun createLogger() = LoggerProvider.LoggerHolder.professionalLogger

    /**
     * These factories return objects the plugin already holds, such as its downloader; none of
     * them builds a new one.
     */
    private fun createDialogHelper(plugin: PlaybackPlugin): DownloadHelper2 = plugin.downloadHelper

    private fun createProcessor(plugin: PlaybackPlugin): RecordDataSource = plugin.recordDataSource

    private fun createActionMenu(plugin: PlaybackPlugin): OperaSortController.SortCallback = plugin.operaSortListener

    private fun getSettingsRepo(): TrackingHelper = TrackingHelper

    /** The page's records, refreshed on a nav page change. */
    private val repository: RecordRepository
        get() = recordRepository

    /** The play state changed (a record started, a window was released, a message toggled): the speed tips follow it. */
    private fun refreshPlayState() = updateTipVisibility()

    /** No speed is saved before the page's first long press. */
    private fun initPlayState() {
        playSpeed = 0f
    }

    /**
     * The same as setFloatVisible.
     */
    private fun updateVisibility(isVisible: Boolean) = setFloatVisible(isVisible)

    /** A play type can be switched (message or record) unless the user locked the screen. */
    private fun isMessageSwitchAllowed(): Boolean = !orientationHelper.isUserLocked()

    /**
     * The same rule as isMessageSwitchAllowed.
     */
    private fun isRecordSwitchAllowed(): Boolean = !orientationHelper.isUserLocked()

    /** The message list's selection and the page listener select the nav tab, as the other selections do. */
    private val itemController: BusPlugin?
        get() = busPlugin

    private val playbackListener: BusPlugin?
        get() = busPlugin

    /**
     * selectIndex and onMessageSelected are both selectNavTab.
     */
    private fun BusPlugin.selectIndex(index: Int) = selectNavTab(index)

    private fun BusPlugin.onMessageSelected(index: Int) = selectNavTab(index)

    /** The records of each download, by record id (the download item's map). */
    private val recordDownloadHelper: HashMap<String, List<RecordInfo>>
        get() = downloadRecordMap

    /** The record part's subscriber of the record bus: its record collector. */
    private fun recording.RecordChannelController.createRecordBus(): RecordCollector? = recordSession

    /** The record downloader: the download part's task host. */
    private fun recording.DownloadActions.getRecordDownloader(): RecordTaskHost? = getDownloadState()

    /** After a rotation the player's windows take the window ratio the user keeps; on destroy they are reset. */
    private fun getPlayerState(): PlayerViewControlCallback = obtainWindowModeController()

    /**
     * report applies the mode through onWindowModeChanged.
     */
    private fun PlayerViewControlCallback.report(mode: OnWindowRadioItemListener.WindowRadioTMode) = onWindowModeChanged(mode)

    /**
     * clear resets the window control.
     */
    private fun PlayerViewControlCallback.clear() = reset()

    /** The record player: its quality and play state, as the more menu and the quality listener read them. */
    private val playerInstance: RecordPlayerPresenter
        get() = recordPlayer

    /**
     * Returns the presenter itself.
     */
    private val RecordPlayerPresenter.stateListeners: RecordPlayerPresenter
        get() = this

    private fun RecordPlayerPresenter.updateQuality(qua: Int) = playbackController.setQuality(qua)

    /**
     * A null state gives the text "null" through the string template.
     */
    private fun RecordPlayerPresenter.currentState(): String = "${player.playState}"

    private fun RecordPlayerPresenter.getPlayConfig(): PlayerViewControlCallback = playbackController

    /** The more menu, once opened: it shows the player's state; a released window closes it. */
    private val moreDialogStatic: OperaSortController?
        get() = operaSorter

    /**
     * On a null menu, nothing happens.
     */
    private fun OperaSortController?.update(state: String) {
        this?.setPlayStatus(state)
    }

    /**
     * The window id is ignored; the menu is dismissed for any released window.
     */
    private fun OperaSortController?.release(winId: Int) {
        this?.dismiss()
    }

    /** The channel's state on the function bar: status 0 (online) enables its functions; the name shows for single windows. */
    private val statusNotifier: PlaybackFunctionBar
        get() = bottomBar

    /**
     * The status goes straight to setChannelState.
     */
    private fun PlaybackFunctionBar.setStatus(status: Int) = setChannelState(status)

    /**
     * false passes a null name.
     */
    private fun PlaybackFunctionBar.showStatus(show: Boolean, name: String) = setChannelName(if (show) name else null)

    /** What fades with the playback views, takes touches while a record plays and shares the record: no such view is on this page in this build; the title bar stays over a record. */
    private val pipView: TitleBarView?
        get() = null

    /**
     * Enables or disables the title bar's root view.
     */
    private fun TitleBarView.setTouchEnabled(enabled: Boolean) {
        getRootView().isEnabled = enabled
    }

    private fun TitleBarView.getContentView(): View = getRootView()

    private fun TitleBarView.setShareEnabled(enabled: Boolean) {
        // Finds the share button by id; a missing button is ignored.
        getRootView().findViewById<View>(R.id.iv_device_share)?.isEnabled = enabled
    }

    /** The window ratio picked: the record player's windows take its mode. */
    private fun obtainWindowModeController(): PlayerViewControlCallback = recordPlayer.getWindowController()

    /**
     * The enum's ordinal is the window mode passed to the player, so reordering WindowRadioTMode
     * changes the mode that gets applied.
     */
    private fun PlayerViewControlCallback.onWindowModeChanged(mode: OnWindowRadioItemListener.WindowRadioTMode) =
        setWindowMode(mode.ordinal)

    /** The player's controls over the window show (a landscape entry was tapped). */
    private fun PlayerControl.applyVisibility(visible: Boolean) = recordPlayer.playbackController.setLaunchVisible(visible)

    /** The controller's window parts: the record player's window controls. */
    private fun PlaybackControllerImpl.getWindowHelper(): PlayerViewControlCallback = composePlugin.playbackController

    private fun PlaybackToolbar.setSwitchEnabled(enabled: Boolean) {
        rootView.isEnabled = enabled
    }

    /** The channel's share flag (1 shared with the user, 0 own), its window info and its multi-select (a multi-view channel). */
    private fun DeviceChannel.getShareFlag(): Int = if (isSharedDevice) 1 else 0

    private fun DeviceChannel.getCapability(): app.media.ChannelWindowInfo = capability()

    private fun app.media.ChannelWindowInfo.isMultiSelectSupported(): Boolean = isMultiCamera()

    /**
     * The layout info is the channel's window set.
     */
    private fun DeviceChannel.getLayoutInfo(): app.media.ChannelWindowInfo = channelSet

    /**
     * The mode is the window set's layoutMode.
     */
    private fun app.media.ChannelWindowInfo.getMode(): Int = layoutMode()

    /** The layout modes of the play mode manager: its screen mode. */
    private fun PlayModeManager.getSplitMode(): Int = getMode()

    /**
     * Both return getMode, so the split and layout modes always agree.
     */
    private fun PlayModeManager.getLayoutMode(): Int = getMode()

    /**
     * The bus state holder: the message sub-plugin's bus under the player (its root view), the cloud
     * panel's landscape pages (its container), the portrait speed tip and the window layout.
     */
    private val Lazy<*>.rootView: View?
        get() = value as? View

    /**
     * Ignores its receiver and returns the cloud panel's content.
     */
    private fun Lazy<*>.getContainer(): View? = cloudPanel?.contentView

    /**
     * Sets the floating toolbar's tip visibility.
     */
    private fun Lazy<*>.setPortraitVisible(visible: Boolean) = floatingToolbar?.setTipVisible(visible)

    private fun Lazy<*>.setVisibleState(visible: Boolean) = setPortraitVisible(visible)

    /**
     * True only when the root view exists and is shown.
     */
    private fun Lazy<*>.isShown(): Boolean = rootView?.isShown == true

    /** The bus shows in portrait; landscape has the container instead. */
    private fun Lazy<*>.onConfigurationChanged(newConfig: Configuration?) {
        rootView?.visibility = if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
    }

    /**
     * The same as onConfigurationChanged.
     */
    private fun Lazy<*>.applyConfiguration(newConfig: Configuration) = onConfigurationChanged(newConfig)

    /**
     * Only layoutMode is used; mode is ignored.
     */
    private fun Lazy<*>.updateLayout(layoutMode: Int, mode: Int) = controller?.switchStreamType(layoutMode)

    /**
     * Only splitMode is used; mode is ignored.
     */
    private fun Lazy<*>.updateSplitLayout(mode: Int, splitMode: Int) = controller?.switchStreamType(splitMode)

    /** The controller's cover listener hears the record player: the cover goes when a record plays and comes back when it stops. */
    private fun PlaybackControllerImpl.getWindowListener(): PlaybackControllerImpl.CoverChangeListener? = getCoverChangeListener()

    /**
     * Connects the controller's cover listener to a frame observer on the player: a play success
     * hides the cover and a play stop shows it.
     */
    private fun PlayerViewControlCallback.addWindowListener(listener: PlaybackControllerImpl.CoverChangeListener) =
        player.addFrameObserver(object : FrameCallbackBase() {
            override fun onPlaySuccess(winId: Int) = listener.onCoverHide()

            override fun onPlayStopped(winId: Int) = listener.onCoverShow()
        })

    /** The tips' actions on a record window: retry, replay and play start the record again, pause pauses it. */
    private fun createWindowEventListener() = object : app.player.listener2.WindowEventListener {
        // Events other than replay, play, pause and retry do nothing.
        override fun onWindowShown(winID: Int) {}
        override fun onWindowHidden(winID: Int) {}
        override fun onWindowMoved(winId: Int) {}
        override fun onReplay(winID: Int) { controller?.startPlayRecord() }
        override fun onDeviceEncrypt(winID: Int) {}
        override fun onWindowClick(winId: Int) {}
        override fun onPlayClick(winID: Int) { controller?.startPlayRecord() }
        override fun onPauseClick(winID: Int) { controller?.pausePlayer() }
        override fun onRtspAuthFailed(winID: Int) {}
        override fun onRetry(winID: Int) { controller?.startPlayRecord() }
        override fun onFullScreenClick(winID: Int) {}
        override fun onWindowClosed(winID: Int) {}
        override fun onWindowOpened(winID: Int) {}
        override fun onWindowMinimized(winID: Int) {}
        override fun onWindowRestored(winID: Int) {}
        override fun onWindowFocused(winID: Int) {}
    }

    /** The controller told of a finished playback (the bus play listener). */
    internal val delegate: PlaybackControllerImpl
        get() = controller

    /**
     * Detaches the root view from its parent, if it has one.
     */
    private fun Lazy<*>.release() {
        rootView?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    /**
     * Runs after every property initializer above it, in textual order, so observer and
     * playbackObserver already exist; the lazies it creates still defer their reads until first
     * use.
     */
    init {
        // The more menu's taps run the same item handling as the operation bar.
        operaSortListener = OperaSortController.SortCallback { type -> onOperaItemClick(type) }
        // The more menu, the operation bar and the sort callbacks share one callback object.
        itemClickListener4Sort = operaSortListener
        operationCallback = operaSortListener
        stateObserver = playbackObserver
        // The storage subscriptions onCreate registers its listeners with.
        deviceStorage = lazy { StorageSubscribeManager.getInstance() }
        pluginLazy = lazy { busPlugin }
        // The window listener is the record player's callback (createRecordPlayer hands it on).
        playerCallbackLazy = lazy { playerWindowListener }
        // The bus state holder is the message view over the play area (a MessageView), the screen view under another name.
        busStateHolder = lazy { screenView }
        // The fields the plugin types and never reads.
        taskLoadingListener = object : TaskLoadingListener {}
        channelObserver = object : ChannelObserver {}
        configObserver = object : ConfigObserver {}
        playListener = object : PlaybackPluginPlayListener {}
        playerEventHandler = object : PlayerEventHandler {}
        // The window helper gets the window event listener, which answers retry, replay, play and
        // pause.
        windowHelper = WindowHelper(createWindowEventListener())
        deviceObserver = observer
        orientationObserver = playbackObserver
        // The records acted on are downloaded, as the download item does.
        recordActionHandler = RecordActionHandler { channel, records ->
            downloadHelper.downloadRecordsWithCallbacks(channel, records, "download", { downloadRecords(it) }, positiveBtnNameRes = R.string.common_download)
        }
    }

    /** The window is pressed (true) or let go (false): the record bar does not fold while a finger holds the window. */
    internal fun dispatchT2(pressed: Boolean) = recordVideoPlugin.setFoldEnabled(!pressed)

    /** The record queries of the record sub-plugin, cancelled when the page closes. */
    private fun getRecordSource(): PlayRecordPresenter = recordVideoPlugin.getRecordSource()

    /** The live plugin the page hands over: the channel it starts playing or a window selected is this plugin's channel too. */
    override fun onPluginRegistered(plugin: FragmentPluginView) {
        (plugin as? LivePreviewPlugin)?.addPluginListener(object : LivePlaybackListener() {
            // Both the live plugin's played channel and its selected window switch this plugin's
            // channel.
            override fun onChannelPlay(signKey: String) = switchChannel(signKey)

            override fun onWindowSelected(signKey: String) = switchChannel(signKey)
        })
    }
}

// The record player under the names the plugin calls: its window controls are its view control callback.
private fun RecordPlayerPresenter.getWindowManager(): PlayerViewControlCallback = playbackController

/**
 * getWindowController and getWindowManager both return the playback controller.
 */
private fun RecordPlayerPresenter.getWindowController(): PlayerViewControlCallback = playbackController

/** Hidden controls: the toolbar over the window goes. */
private fun PlayerViewControlCallback.setControlHidden(hidden: Boolean) = setLaunchVisible(!hidden)

/** The small and big windows swapped: their ids, small first. */
private fun PlayerViewControlCallback.setOnStreamIdsChangedListener(listener: (List<Int>, List<Int>) -> Unit) =
    setOnSwapChanged(listener)

/** The channel's window count: the player pairs as many windows. */
private fun PlayerViewControlCallback.setWindowCount(count: Int) = setMultiScreen(count)

/** The window listener hears the player's window events under its own names. */
private fun RecordPlayerPresenter.setPlayerCallback(listener: BaseListener) = addFrameObserver(object : FrameCallbackBase() {
    // Frame events map to the window listener as follows: prepare success goes to
    // onRecordPrepared, play success to onPlaybackStarted, stop to onPlaybackStopped, failure to
    // onError and a saved snapshot to onScreenshotSaved. Record start, end and saved go to the
    // record started, stopped and finished handlers.
    override fun onPrepareSuccess(winId: Int) = listener.onRecordPrepared(winId)

    override fun onPlaySuccess(winId: Int) = listener.onPlaybackStarted(winId)

    override fun onPlayStopped(winId: Int) = listener.onPlaybackStopped(winId)

    override fun onPlayFailed(winId: Int, code: Int, info: String?) = listener.onError(winId, code, info)

    override fun onSnapshotSaved(winId: Int, filePath: String) = listener.onScreenshotSaved(winId, filePath)

    override fun onRecordStart(winId: Int) = listener.onRecordStarted(winId)

    override fun onRecordEnd(winId: Int) = listener.onRecordStopped(winId)

    override fun onRecordSaved(winId: Int, coverPath: String, duration: Int) = listener.onRecordFinished(winId, coverPath, duration)
})

/** A playback finished (no window, no data): the controller's observers are told the playback changed. */
internal fun PlaybackControllerImpl.notifyChange(status: Int, winId: Int, data: Any?) = notifyPlaybackChanged()

/**
 * A later list overwrites earlier entries for the same id, and records without an id share one
 * key.
 */
private fun HashMap<String, List<RecordInfo>>.addRecords(records: List<RecordInfo>) =
    records.forEach { put(it.recordId ?: "", records) }
