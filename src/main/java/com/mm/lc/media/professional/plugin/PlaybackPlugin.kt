package com.mm.lc.media.professional.plugin

import android.os.Handler
import app.base.plugin.BaseFragmentPlugin
import app.base.plugin.FragmentPluginView
import app.media.MediaChannel
import app.operation.PlaybackOperationCallback
import app.plugin.PluginRegistrar
import app.plugin.functions.BottomPanelView
import app.plugin.functions.CloudPanel
import app.plugin.functions.LoadingView2
import app.plugin.functions.MessageView
import app.plugin.functions.RecordPanel
import app.popup2.PagePopController
import com.media.lcmediauicomponent.bus_package.BusController
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.operasort.OperaSortController
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.ui.PlaybackLayout
import com.mm.lc.media.professional.ui.RadioPopupWindow
import com.mm.lc.media.professional.ui.dialog.LCHorizontalSpeedDialog
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import com.mm.lc.media.professional.utils.SelectViewDialog
import java.util.HashMap
import java.util.Observer

/**
 * The plugin is also its own PlayView, so the presenter it is typed with reports straight back to
 * this instance.
 */
class PlaybackPlugin : BaseFragmentPlugin<PlayView, BasePresenter<PlayView>>(), PlayView, PluginRegistrar, FragmentPluginView {

    private val helper: FragmentOrientationHelper
    private val baseHelper: PlayModeManager
    private var isRecording = false
    /**
     * Reading any lateinit property here before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: PlaybackControllerImpl
    private lateinit var host: PlaybackLayout
    private lateinit var mediaChannel: MediaChannel
    private lateinit var operaSorter: OperaSortController
    private val operaSortListener: OperaSortController.SortCallback
    private var created = false
    private var channelName: String? = null
    private var mediaType: String? = null
    private var playSpeed: Float = 0f
    private lateinit var busPackage: BusController
    /**
     * Starts with no bus panel selected.
     */
    private var busType: BusType = BusType.None
    private lateinit var bottomBar: LoadingView2
    private lateinit var msgControl: MessageView
    private lateinit var panelControl: CloudPanel
    /**
     * The star projection hides the held type, so reading the value gives Any? and needs a cast;
     * the value is built on first access.
     */
    private val busHelper: Lazy<*>
    private lateinit var messagePlugin: PlayMessagePlugin// 消息
    private val operationCallback: PlaybackOperationCallback
    private lateinit var recordVideoPlugin: PlayRecordVideoPlugin
    private lateinit var portraitHelper: RadioPopupWindow
    private val device: Lazy<*>
    private val deviceStatus: PlayViewLayoutController
    private lateinit var channelControl: RecordPanel
    private lateinit var bottomPanel: BottomPanelView
    private var startTime = 0L
    private var endTime = 0L
    private lateinit var recordCache: HashMap<String, List<RecordInfo>>
    private var controlsHidden = false
    private val sceneListener: Any
    private val cameraListener: Any
    private val fragmentListener: Any
    private val multiStorageListener: Any
    private val storageCapacityListener: Any
    private val lazyDeviceInfo: Lazy<*>
    private val lazyPlayer: Lazy<*>
    private val lazyRecord: Lazy<*>
    private lateinit var currentRecord: RecordInfo
    private lateinit var currentRecordInfo: RecordInfo

    /**
     * Reordering these constants changes their ordinal values and the order returned by values().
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

    private val deviceStorage: Lazy<*>
    private val alarmInfo: Lazy<*>
    private val observer: Observer
    private val busStateHolder: Lazy<*>
    private val busObserver: Observer
    private lateinit var speedDialog: LCHorizontalSpeedDialog
    private val behaviorReporter: PagePopController
    /**
     * Stays null until a listener is set, so calls to it have to be null-safe.
     */
    private var windowModeListener: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null
    private lateinit var selectViewDialog: SelectViewDialog
    private val pagerListener: Lazy<*>
    private val callbacks: PlayRecordVideoPlugin.RecordPluginListener
    private val messageCallback: PlayMessagePlugin.MessagePluginListener
    private lateinit var handler: Handler
    private var busPlugin: BusPlugin? = null
    private var playTypeListener: OnPlayTypeListener? = null

    /**
     * Being inner, each instance keeps a reference to its PlaybackPlugin, which is what lets it
     * call setMessageVisible and reach busPlugin.
     */
    inner class MessageStateChangeImpl : PlayMessagePlugin.MessageStateChange {
        override fun onClose() {
            LoggerProvider.loggers.previewLogger().log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            // Closing the message panel sets the message view visible again.
            setMessageVisible(true)
        }

        override fun onIndexSelected(index: Int) {
            // With no bus plugin attached, the tab selection is dropped without error.
            busPlugin?.selectNavTab(index)
        }
    }

    // Notified when a play type panel is opened or closed.
    interface OnPlayTypeListener {
        fun onCloseAll()

        fun onPlayTypeChange(playType: PlayType, isOpen: Boolean, isAnim: Boolean)
    }

    companion object {}
}
