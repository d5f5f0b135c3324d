package com.mm.lc.media.professional.plugin

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel.cache.ChannelCache
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.lc.device.manager.DevicePropertyManager
import com.media.lcmediauicomponent.bus_package.RecordBusPackage
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.subscribe.DeviceSubscriber
import com.mm.lc.baseplaymodule.subscribe.StorageSubscribeManager
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.baseplaymodule.utils.PlayConfig
import com.mm.lc.baseplaymodule.utils.PlayUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.fragment.LCMediaLivePreviewFragment
import com.mm.lc.media.professional.operasort.OperaSortManager
import com.mm.lc.media.professional.operasort.OperaSortProvider
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.professional.plugin.sub_plugin.PlayRecordVideoPlugin
import com.mm.lc.media.professional.ui.PlaybackLayout
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import app.media.DeviceChannel
import org.greenrobot.eventbus.EventBus
import playlayout.ControlBarView
import playlayout.FunctionBarView
import playlayout.PlayContainerView
import playlayout.TitleBarView
import playplugin.BasePlugin
import playplugin.BusCallback
import playstate.PlayStateHolder
import app.plugin.PluginRegistrar
import app.popup2.PagePopController
import app.cache.download.MediaProviderLocator
import record.RecordRepository
import reporting.EventReporter
import app.host.UserSession
import theme.ThemeManager
import java.util.Observer

/**
 * Hosts two sub-plugins, one for messages and one for recordings. Their views are tagged
 * "PLAYBACK_MESSAGE_TYPE" or "PLAYBACK_RECORD_TYPE" in every container. onCreatePlayView builds
 * the controller and both sub-plugins, so it must run before onCreateBottomView and
 * onCreateControlView, which dereference them with !!.
 */
class PlaybackPlugin : BasePlugin<PlayView, BasePresenter<PlayView>>(),
    PlayView, PluginRegistrar, BusCallback {

    private var controller: PlaybackControllerImpl? = null

    private var messagePlugin: PlayMessagePlugin? = null
    private var recordVideoPlugin: PlayRecordVideoPlugin? = null

    private var mediaChannel: DeviceChannel? = null

    private var busPlugin: BottomBusNavFragment? = null
    private var host: PlaybackLayout? = null

    private var created = false

    private var busPackage: RecordBusPackage? = null

    private var itemClickListener: ItemClickListener? = null

    private var panelView: PlayContainerView? = null

    private var controlBar: ControlBarView? = null

    var bottomBar: FunctionBarView? = null
        private set

    private var titleBar: TitleBarView? = null

    private var startTime: Long = 0

    private var endTime: Long = 0

    val orientationHelper: FragmentOrientationHelper = FragmentOrientationHelper(this)

    val trackingHelper: TrackingHelper = TrackingHelper()

    val pagePopController: PagePopController = PagePopController()

    val layoutController: PlayViewLayoutController = PlayViewLayoutController(this)

    /**
     * The player is created on first use rather than during construction, so it receives this
     * plugin only once construction has finished.
     */
    private val lazyRecord: Lazy<RecordPlayerPresenter<ConstraintLayout>> = lazy {
        RecordPlayerPresenter(this)
    }

    private val player: RecordPlayerPresenter<ConstraintLayout>
        get() {
            return lazyRecord.value
        }

    private val stateObserver: Observer = ControllerObserver()

    private var handler: Handler? = null

    val recordRepository: RecordRepository by lazy {
        RecordRepository()
    }

    val playStateHolder: PlayStateHolder by lazy {
        PlayStateHolder()
    }

    private var channelName: String? = null

    private var controlsHidden = false

    private var mediaType: String? = null

    private val editor: Editor by lazy {
        Editor()
    }

    private val propertySubscriber: DeviceSubscriber by lazy {
        DeviceSubscriber()
    }

    private var recordCache: HashMap<String, List<RecordInfo>>? = null

    lateinit var busType: BusType

    private val eventReporter = EventReporter()

    private val operaSortHelper = OperaSortManager.SortListener()

    private val recordEventListener = PlayRecordVideoPlugin.RecordEventListener()

    private val messageEventListener = PlayMessagePlugin.MessageEventListener()

    private var windowModeListener: ((OnWindowRadioItemListener.WindowRadioTMode) -> Unit)? = null

    private val sceneListener = object : LCMediaLivePreviewFragment.WindowStateListener {}

    private val cameraListener = object : PlaybackControllerImpl.ControllerCallback() {

        override fun onDragCoverWindow(playType: PlayType, recordInfo: RecordInfo?) {
            LoggerProvider.getInstance().log("PlaybackPlugin,onDragCoverWindow= $playType")
            itemClickListener?.onPlayTypeChanged(playType, true, true)
        }
    }

    private val fragmentListener = object : LCMediaLivePreviewFragment.ChannelClickListener {
        override fun onChannelsSelected(plugin: String, list: MutableList<DeviceChannel>) {

            // An empty selection is ignored, so no channels are opened.
            if (list.isEmpty()) {
                return
            }
            val channels = MessageUtils.toChannelUuids(list)
            openChannels(channels)
        }

        override fun onSingleClick(fragment: String) {
            // A single click on a window leaves full screen.
            host?.setFullScreen(false, 0)
        }

        override fun onLongClick(fragment: String) {}
    }

    private val multiStorageListener = object : StorageSubscribeManager.MultiStorageCapsListener {}

    private val storageCapacityListener = object : StorageSubscribeManager.StorageCapacityListener {}

    /**
     * No synchronization is used, so first access must happen on a single thread.
     */
    private val busStateLazy = lazy(LazyThreadSafetyMode.NONE) {
        BusController(this)
    }

    private var currentRecordInfo: RecordInfo? = null

    private var currentRecord: RecordInfo? = null

    enum class BusType {
        None,
        Message,
        Cloud,
        CloudPic,
        Local,
        Nvr
    }

    companion object

    inner class MessageStateChangeImpl : PlayMessagePlugin.MessageStateChange {
        override fun onMessagePushEvent() {
            LoggerProvider.getInstance().log("PlaybackPlugin,MessageStateChangeImpl_onMessagePushEvent")
            setMessageVisible(true)
        }

        override fun onSelectedIndexChanged(index: Int) {
            busPlugin?.setSelectedTab(index)
        }
    }

    interface ItemClickListener {
        fun onDismiss()

        fun onPlayTypeChanged(playType: PlayType, isOpen: Boolean, isAnim: Boolean)
    }

    /**
     * Always returns null. The sub-plugin views are appended to the bus plugin's own view list
     * instead, and only when a bus plugin is set. Backgrounds follow the preview flag: a drawable
     * shape when controls are hidden, a plain color otherwise.
     */
    override fun onCreateBusView(inflater: LayoutInflater, container: ViewGroup?): View? {
        messagePlugin?.onCreateBusView(inflater, container)?.let { view ->
            view.setBackgroundResource(if (controlsHidden) R.drawable.professional_shape_play_bus_bg else R.color.c54)
            busPlugin?.getBusViews()?.add(view)
        }
        recordVideoPlugin?.onCreateRecordBusHolder(inflater, container)?.let { holder ->
            holder.getItemView().setBackgroundResource(if (controlsHidden) R.drawable.professional_shape_play_bus_bg else R.color.c54)
            busPlugin?.getBusViews()?.add(holder.getItemView())
        }
        return null
    }

    fun getBottomBarHeight(): Float {
        // Falls back to 315 when the bottom bar has not been created yet.
        return bottomBar?.getPanelHeight() ?: 315.0f
    }

    fun setEditFlag(isEdit: Boolean) {
        editor.setEdit(isEdit)
    }

    fun getWindowRadioMode(): OnWindowRadioItemListener.WindowRadioTMode {
        val userId = UserSession.getInstance().getUserId().toString()
        val deviceId = mediaChannel?.getDeviceId() ?: ""
        return PlayModeManager.getModeConfig(userId, deviceId).getMode()
    }

    override fun onCreatePlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        LoggerProvider.getInstance().log("PlaybackPlugin,onCreatePlayView")
        panelView = PlayContainerView(this, trackingHelper.getPlayParams(), inflater, container)
        player.setVideoContainer(
            panelView!!.videoView,
            if (ThemeManager.getInstance().isDarkMode()) R.color.c43 else R.color.c76,
            R.color.c74
        )
        layoutController.bindVideoView(panelView!!.videoView)
        val playbackController = PlaybackControllerImpl(player, orientationHelper, trackingHelper, maxScale = 10.0f)
        controller = playbackController
        // The window listener is attached only when the controller provides one.
        playbackController.getWindowListener()?.let {
            player.getWindowManager().addWindowListener(it)
        }
        // The window count is set from the channel only when one was opened before the play view
        // was created.
        mediaChannel?.let {
            player.getWindowManager().setWindowCount(it.getChannelInfo().getCount())
        }
        busPlugin?.setController(controller)
        // Re-applies the preview flag that onCreate derived from the arguments, because the
        // controller did not exist when onCreate ran.
        controller!!.setPreview(controlsHidden)
        controller!!.addObserver(ControllerObserver())
        controller?.setControllerCallback(object : PlaybackControllerImpl.ControllerCallback() {})
        // Stream id changes from the window manager are forwarded with the small id first, then
        // the big id.
        player.getWindowManager().setOnStreamIdsChangedListener { smallId, bigId ->
            onStreamIdsChanged(smallId, bigId)
        }

        val message = PlayMessagePlugin(this, controller!!, arguments, trackingHelper, pagePopController, layoutController)
        messagePlugin = message
        message.setMessageEventListener(messageEventListener)
        messagePlugin?.setSwitchChecker { isMessageSwitchAllowed() }
        messagePlugin?.setMessageStateChange(MessageStateChangeImpl())

        val record = PlayRecordVideoPlugin(this, controller!!, arguments, trackingHelper, pagePopController, layoutController)
        recordVideoPlugin = record
        record.setRecordEventListener(recordEventListener)
        recordVideoPlugin?.setSwitchChecker { isRecordSwitchAllowed() }

        // The tag must match the one used for the bottom bar and control bar, so the container can
        // switch all three views by type together.
        messagePlugin?.onCreatePlayView(inflater, container)?.let { view ->
            panelView!!.addTypeView(view, "PLAYBACK_MESSAGE_TYPE")
        }
        messagePlugin?.let { plugin ->
            val items = OperaSortProvider.getSortedItems()
            val downloadEnabled =
                MediaProviderLocator.getProvider().supportsDownload(mediaChannel, controller?.getCurrentRecordInfo())
            val shareEnabled =
                MediaProviderLocator.getProvider().supportsShare(mediaChannel, controller?.getCurrentRecordInfo())
            // With no current record, playback is treated as allowed. Otherwise canPlayRecord
            // decides. onCreateBottomView applies the same rule.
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
        panelView?.setModeProvider(object : PlayContainerView.ModeProvider {
            override fun isRadioEnabled(): Boolean {
                val channel = mediaChannel
                // Radio mode is offered only when a channel is known, it has fewer than 3 windows,
                // and it lacks the "cm_doorbellO2O" ability. For example, a channel count of 2
                // without that ability enables it, and a count of 3 never does.
                return channel != null && channel.getChannelInfo().getCount() < 3 &&
                        !channel.getAbility().hasAbility("cm_doorbellO2O")
            }

            override fun getMode(): OnWindowRadioItemListener.WindowRadioTMode {
                val userId = UserSession.getInstance().getUserId().toString()
                val deviceId = mediaChannel?.getDeviceId() ?: ""
                return PlayModeManager.getModeConfig(userId, deviceId).getMode()
            }
        })
        return panelView!!.getRootView()
    }

    fun getRecordList(): List<RecordInfo> {
        var list: List<RecordInfo>? = null
        // The record source follows the controller's mode. The result is never null, and an empty
        // list is returned when the relevant sub-plugin is absent.
        if (controller?.isMessageMode() == true) {
            list = messagePlugin?.getRecordList()
        } else {
            list = recordVideoPlugin?.getRecordList(getAdaptRecordInfo())
        }
        return list ?: ArrayList()
    }

    fun getSelectedBusIndex(): Int? {
        return busPlugin?.getSelectedTab()
    }

    override fun onCreateBottomView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val bar = FunctionBarView(this, inflater, container)
        bottomBar = bar
        // When there is no channel or no ability info, the function bar stays enabled.
        bar.setFunctionEnabled(mediaChannel?.getAbility()?.isPlaybackEnabled() ?: true)
        // Throws if onCreatePlayView has not created the message plugin yet.
        val messageViews = messagePlugin!!.onCreateFunctionViews(inflater, container)
        bottomBar!!.addTypeViews(messageViews, "PLAYBACK_MESSAGE_TYPE")
        messagePlugin?.let { plugin ->
            val items = OperaSortProvider.getSortedItems()
            var playable = true
            if (controller?.getCurrentRecordInfo() != null) {
                playable = canPlayRecord(controller?.getCurrentRecordInfo())
            }
            plugin.updateFunctionItems(items, playable)
        }
        val recordViews = recordVideoPlugin!!.onCreateFunctionViews(inflater, container)
        bottomBar!!.addTypeViews(recordViews, "PLAYBACK_RECORD_TYPE")
        // Channel views are refreshed here only if a channel was already opened, typically from
        // onCreate arguments.
        if (mediaChannel != null) {
            refreshChannelViews()
        }
        // Binds the state holder to the same lazily created player used by the play view.
        playStateHolder.bindPlayer(player)
        return bottomBar!!.getRootView()
    }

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

    override fun onCreateControlView(inflater: LayoutInflater, container: ViewGroup?): View? {
        controlBar = ControlBarView(this, inflater, container)
        recordVideoPlugin!!.onCreateControlView(inflater, container)?.let { view ->
            controlBar!!.addTypeView(view, "PLAYBACK_RECORD_TYPE")
        }
        messagePlugin!!.onCreateControlView(inflater, container)?.let { view ->
            controlBar!!.addTypeView(view, "PLAYBACK_MESSAGE_TYPE")
        }
        // The control bar starts hidden and is shown later on demand.
        controlBar?.setShowing(false)
        return controlBar!!.getRootView()
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateExtraViews(inflater: LayoutInflater, container: ViewGroup?): Array<View> {
        return emptyArray()
    }

    fun setBusPackages(packages: Map<String, Any>) {
        // An entry that is missing or of another type yields null, which also clears any
        // previously stored package.
        val recordPackage = packages["record_package"] as? RecordBusPackage
        recordPackage?.setOnRecordClick { view -> onRecordPackageClick(view) }
        busPackage = recordPackage
    }

    override fun onCreate(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.onCreate(savedInstanceState, arguments)
        // EventBus rejects a second registration of the same subscriber, so an onCreate that runs
        // again must not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        created = true
        arguments?.let {
            mediaType = it.getString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
            // Controls are hidden for the preview media type. A missing "LC_MEDIA_TYPE" key
            // defaults to preview, so hidden becomes true. With null arguments the flag keeps its
            // initial false.
            controlsHidden = mediaType == "LC_MEDIA_TYPE_PREVIEW"
            // The controller is only built in onCreatePlayView, so this call is null-safe.
            // onCreatePlayView applies the preview flag again once the controller exists.
            controller?.setPreview(controlsHidden)
            this.resetPlayer()
            // Both values are read only when "STREAM_HANDLER" is present. Otherwise startTime and
            // endTime stay 0.
            if (it.containsKey("STREAM_HANDLER")) {
                startTime = it.getLong("STREAM_HANDLER")
                endTime = it.getLong("PLAY_PORT")
            }
            val p: String? = it.getString("CHANNEL_UUID")
            p?.let { channelId ->
                LoggerProvider.getInstance().log("PlaybackPlugin,onCreate , ARRAY CHANNEL_UUID :{ deviceId ==  ,channelId ==  }")
                openChannel(channelId)
            }

            // Checked after the single id, so when both keys are present the first array entry is
            // what gets opened. Only index 0 is used, and an empty list throws
            // IndexOutOfBoundsException.
            val p2 = it.getStringArrayList("CHANNEL_UUID_ARRAY")
            p2?.let { channelIds ->
                LoggerProvider.getInstance().log("PlaybackPlugin,onCreate , ARRAY CHANNEL_UUID :{ deviceId ==  ,channelId ==  }")
                openChannel(channelIds[0])
            }
        }

        PlayModeManager.addModeListener(windowModeListener)
        initPlayState()

        DevicePropertyManager.getInstance().subscribe(propertySubscriber) { deviceId, identity, value ->
            onDevicePropertyChanged(deviceId, identity, value)
        }

        StorageSubscribeManager.getInstance().registerMultiStorageCapsListener(this.multiStorageListener)
        StorageSubscribeManager.getInstance().registerStorageCapacityListener(this.storageCapacityListener)

        (fragment as? LCMediaLivePreviewFragment)?.setPlaybackListeners(this.sceneListener, this.cameraListener, this.fragmentListener)
    }

    /**
     * The share entry is hidden for cloud images.
     */
    fun setShareVisible(visible: Boolean) {
        // With no current record the type comparison is non-null versus null, so the share entry
        // follows the visible flag alone.
        titleBar?.setShareVisible(
            visible && controller?.getCurrentRecordInfo()?.getRecordInfoType() != "TYPE_CLOUD_IMAGE"
        )
    }

    /**
     * Replaces the current channel. The title is updated only if the toolbar already exists;
     * otherwise onCreateToolbarView reads the channel when it builds the title.
     */
    fun openChannel(uuid: String) {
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
}
