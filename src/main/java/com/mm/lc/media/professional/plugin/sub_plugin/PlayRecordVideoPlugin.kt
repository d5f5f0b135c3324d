/*
 * Keeps the record side of the playback page: the current record type with its tab, the views it
 * inflates (play area, record bus, landscape controls and page, function row) and the records
 * found for the day. Choosing a type runs selectRecordType, then setCurrentRecordType,
 * refreshRecordTabs and queryRecords. The presenter answers through queryView, which stores the
 * list and groups, updates the bus on the main thread and may auto-play the first record. Cloud
 * records play after a details query on the presenter; device records go straight to
 * controller.playRecordInfo. Calls on a holder that is still null do nothing.
 */
package com.mm.lc.media.professional.plugin.sub_plugin

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.alarm5.PlayRecordListener
import app.base.plugin.BaseFragmentPlugin
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPluginRecordLandViewholderBinding
import app.cache.download.MediaProviderLocator
import app.media.DeviceChannel
import app.popup2.PagePopController
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.baseplaymodule.utils.getRecordAbility
import com.mm.lc.baseplaymodule.utils.getStorageAbility
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.sub_holder.PlaybackOperaHolder
import com.mm.lc.media.professional.plugin.sub_plugin.sub_holder.RecordBusViewHolder
import com.mm.lc.media.professional.utils.PlayViewLayoutController
import com.mm.lc.media.record.constant.BusinessConstants.TabSelect
import extensions.isTrue
import android.text.format.DateUtils
import android.widget.Toast
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.entity.response.RecordListResponse
import com.mm.lc.media.professional.operasort.OperaItem
import com.mm.lc.media.professional.operasort.OperaSortProvider
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.PlayRecordPresenter
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.RecordQueryView
import com.mm.lc.media.recordbase.http.Record
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.mm.lc.baseplaymodule.helper.DelayedAction

/**
 * 回放页的录像子插件：挂在宿主插件下，记着录像总线当前的录像类型（云录像、云相册、本地录像、NVR）与对应页签。
 */
class PlayRecordVideoPlugin(
    private val parentPlugin: BaseFragmentPlugin<*, *>,
    private val controller: PlaybackControllerImpl,
    arguments: Bundle?,
    trackingHelper: TrackingHelper,
    pagePopController: PagePopController,
    layoutController: PlayViewLayoutController,
) {

    /**
     * 宿主给录像子插件的回调，按构造参数的位置对应。子插件取回放面板的开关回调（打开与否、是否动画）：录像播放时打开，回到直播时收起。
     */
    class RecordPluginListener(
        private val floatCallback: (Boolean) -> Unit,
        private val playbackCallback: (Boolean, Boolean) -> Unit,
        private val cloudCallback: () -> Unit,
        private val cloudPicCallback: () -> Unit,
        private val localCallback: () -> Unit,
        private val nvrCallback: () -> Unit,
        private val speedDismissCallback: () -> Unit,
        private val speedCloseCallback: () -> Unit,
        private val bottomBarCallback: (Boolean) -> Unit,
    ) {
        /**
         * Only the playback callback can be read back; the plugin calls it with (true, false) in
         * showPlayControls and with (false, false) in releaseViews.
         */
        fun getPlaybackCallback(): (Boolean, Boolean) -> Unit = playbackCallback
    }

    /** 录像子插件的事件监听，宿主建一个交给子插件 */
    open class RecordEventListener

    private var recordEventListener: RecordEventListener? = null

    /** 宿主判断此刻能否切到录像，切换录像类型前先问它 */
    private var switchChecker: (() -> Boolean)? = null

    /** 当前录像类型：TYPE_CLOUD、TYPE_CLOUD_IMAGE、TYPE_LOCAL 或 TYPE_DEVICE_LOCAL */
    private var recordType: String = "TYPE_CLOUD"

    /** 录像类型对应的页签 */
    var selectedTab: TabSelect = TabSelect.TAB_SELECT_CLOUD
        /**
         * The setter is private, so the tab changes only through setCurrentRecordType, and it
         * starts matched to the initial "TYPE_CLOUD".
         */
        private set

    fun getParentPlugin(): BaseFragmentPlugin<*, *> = parentPlugin

    fun setRecordEventListener(listener: RecordEventListener) {
        recordEventListener = listener
    }

    /** 宿主交来的回调 */
    private var pluginListener: RecordPluginListener? = null

    fun setRecordPluginListener(listener: RecordPluginListener) {
        pluginListener = listener
    }

    /** 录像在播：播放区显示录像的控件，按屏幕方向排布，并经宿主打开回放面板 */
    private fun showPlayControls() {
        playHolder?.rootView?.visibility = View.VISIBLE
        // Orientation is read again on every show, so a rotation made while the controls were
        // hidden is applied here.
        updateLayoutForOrientation()
        pluginListener?.getPlaybackCallback()?.invoke(true, false)
    }

    fun setSwitchChecker(checker: () -> Boolean) {
        switchChecker = checker
    }

    fun getSelectTab(): TabSelect = selectedTab

    fun getRecordType(): String = recordType

    /**
     * 记下录像类型，并让页签随之变化；其它类型的页签按云录像。录像总线按同一类型显示（宿主从总线读回它）。
     */
    fun setCurrentRecordType(type: String) {
        // For example "TYPE_LOCAL" selects TAB_SELECT_LOCAL; any unknown string, say "TYPE_X",
        // selects the cloud tab while recordType still stores "TYPE_X" as given.
        selectedTab = when (type) {
            "TYPE_CLOUD_IMAGE" -> TabSelect.TAB_SELECT_CLOUD_PIC
            "TYPE_LOCAL" -> TabSelect.TAB_SELECT_LOCAL
            "TYPE_DEVICE_LOCAL" -> TabSelect.TAB_SELECT_NVR
            else -> TabSelect.TAB_SELECT_CLOUD
        }
        recordType = type
        // Before onCreateRecordBusHolder the bus holder is null, so only the plugin's own fields
        // change here.
        recordBusHolder?.recordType = type
    }

    /**
     * 切换录像类型；宿主不许切换时保持原类型。切换后页签随之选中，并查这一类型当天的录像。
     */
    fun selectRecordType(type: String) {
        // The check compares with == false, so a checker that was never set lets the switch
        // through; only an explicit false blocks it.
        if (switchChecker?.invoke() == false) {
            return
        }
        setCurrentRecordType(type)
        // isFirstShow true makes the tab refresh query the new type's records; isShowAll true
        // shows every tab the channel supports.
        refreshRecordTabs(true, true)
    }

    /** 横屏总线上点选录像类型 */
    fun switchLandscapeRecordType(type: String) {
        selectRecordType(type)
    }

    /** 按当前页签重新选中录像类型 */
    fun selectTab() {
        // Maps the tab back to the type string setCurrentRecordType used, so the same type is
        // selected again, still subject to switchChecker and followed by a fresh query.
        selectRecordType(
            when (selectedTab) {
                TabSelect.TAB_SELECT_CLOUD_PIC -> "TYPE_CLOUD_IMAGE"
                TabSelect.TAB_SELECT_LOCAL -> "TYPE_LOCAL"
                TabSelect.TAB_SELECT_NVR -> "TYPE_DEVICE_LOCAL"
                TabSelect.TAB_SELECT_CLOUD -> "TYPE_CLOUD"
            }
        )
    }

    /** NVR 页签：宿主以 controllerHolder.show() 选中它 */
    inner class NvrTabHolder {
        fun show() = selectRecordType("TYPE_DEVICE_LOCAL")
    }

    val controllerHolder = NvrTabHolder()

    /**
     * switchToCloudTab, onCalreRioClick, showLocal and onLocalRecordClick all go through
     * selectRecordType, so the switch check, tab refresh and query apply to each of them.
     */
    fun switchToCloudTab() {
        selectRecordType("TYPE_CLOUD")
    }

    fun onCalreRioClick() {
        selectRecordType("TYPE_CLOUD")
    }

    fun showLocal() {
        selectRecordType("TYPE_LOCAL")
    }

    fun onLocalRecordClick() {
        selectRecordType("TYPE_LOCAL")
    }

    /*
     * 宿主进录像页时按这四问的顺序选中面板：云录像、云相册、本地录像、NVR，各自对应当前录像类型。
     */
    fun isTalkOpened(): Boolean = recordType == "TYPE_CLOUD"

    fun isSoundOpened(): Boolean = recordType == "TYPE_CLOUD_IMAGE"

    fun isRecordingVideo(): Boolean = recordType == "TYPE_LOCAL"

    /**
     * For the four known types exactly one of these checks is true; for any other recordType
     * string all four are false.
     */
    fun isSnapshotEnabled(): Boolean = recordType == "TYPE_DEVICE_LOCAL"

    /*
     * 录像面板的页签按通道能力给出，与录像页的判断相同：云录像看通道是否开着云存储，本地录像要录像能力 8、4 或 5，
     * 设备（NVR）历史录像要存储能力 4 支持 4 或 5。
     */
    fun isCalreRioSupported(channel: DeviceChannel): Boolean =
        MediaProviderLocator.getPlayService().isCloudStorageSupported(channel)

    /**
     * The || chain stops at the first supported value, so getRecordAbility may be called up to
     * three times.
     */
    fun isLocalRecordSupported(channel: DeviceChannel): Boolean =
        channel.getRecordAbility().isSupport(8).isTrue()
                || channel.getRecordAbility().isSupport(4).isTrue()
                || channel.getRecordAbility().isSupport(5).isTrue()

    /**
     * Both checks ask getStorageAbility(4); the second runs only when the first is not true.
     */
    fun isHistoryRecordSupported(channel: DeviceChannel): Boolean =
        channel.getStorageAbility(4).isSupport(4).isTrue()
                || channel.getStorageAbility(4).isSupport(5).isTrue()

    /** 播放区上的录像控件（播放、声音、全屏、更多与自定义按钮），点击交给宿主插件 */
    private var playHolder: PlaybackOperaHolder? = null

    fun onCreatePlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // The container check runs before the holder is built, so with a null container nothing is
        // inflated and any earlier playHolder stays in place.
        val holder = PlaybackOperaHolder(parentPlugin, inflater, container ?: return null)
        playHolder = holder
        return holder.rootView
    }

    /** 竖屏的录像总线（录像列表、时间轴、日历与页签）；视图由宿主放进总线插件，其上的点击交给宿主插件 */
    @get:JvmName("recordBusHolderValue") var recordBusHolder: RecordBusViewHolder? = null
        private set

    val mediaTabHolder: RecordBusViewHolder? get() = recordBusHolder

    fun getRecordBusHolder(): RecordBusViewHolder? = recordBusHolder

    fun onCreateRecordBusHolder(inflater: LayoutInflater, container: ViewGroup?): RecordBusViewHolder? {
        // There are three preconditions, checked in order: the host fragment has an activity, the
        // parent plugin is a View.OnClickListener, and a container was given. If any fails, null
        // is returned and recordBusHolder keeps its previous value.
        val activity = parentPlugin.getHostFragment().activity ?: return null
        val listener = parentPlugin as? View.OnClickListener ?: return null
        // The holder is stored before its play listener is set; that listener sends user picks
        // either through the presenter's cloud detail query or straight to queryView.seekToRecord.
        return RecordBusViewHolder(activity, listener, inflater, container ?: return null).also {
            recordBusHolder = it
            // 总线上点选、拖到的录像从所给时间播放；本页没有无录像的帮助提示
            it.setPlaybackController(object : PlayRecordListener {
                override fun noRecordInfo(isShowHelper: Boolean) {}

                // 云录像先查这组录像的详情（云地址），查到后由 seekToRecord 播放；设备录像直接播
                override fun playRecordInfo(recordInfo: RecordInfo, startTime: Long, seek: Int, showLoading: Boolean, isFromUser: Boolean) =
                    if (recordInfo.isCloud) presenter.queryCalreRioDetailsForSeek(controller.composePlugin.mediaChannel(), recordInfo,
                        getRecordsOf(recordInfo), startTime, seek, showLoading)
                    else queryView.seekToRecord(recordInfo, startTime, seek, showLoading)
            })
        }
    }

    fun setRecordBusVisibility(visibility: Int) {
        recordBusHolder?.getRootLayout()?.visibility = visibility
    }

    /**
     * Hiding uses GONE, so the bus frees its layout space rather than leaving a blank area.
     */
    fun showRecordBus(show: Boolean) = setRecordBusVisibility(if (show) View.VISIBLE else View.GONE)

    fun resetRecordBus() {
        recordBusHolder?.reset()
    }

    fun setDownloadEnabled(enabled: Boolean) {
        playHolder?.setDownloadEnabled(enabled)
    }

    /** 声音开着时，播放区的声音键（竖屏与全屏）呈选中态 */
    fun setSoundSelected(selected: Boolean) = playHolder?.setSoundSelected(selected)

    /** 播放区的录像功能一起启用或禁用，如消息的（setControlsEnabled）：播放键与更多不在其中 */
    fun setEnabledAll(enabled: Boolean) {
        // Each call is skipped when playHolder is null, before onCreatePlayView or after
        // onDestroy.
        playHolder?.apply {
            setSoundEnabled(enabled)
            setRecordEnabled(enabled)
            setCaptureEnabled(enabled)
            setClipEnabled(enabled)
            setCollectEnabled(enabled)
            setDownloadEnabled(enabled)
            setSpeedEnabled(enabled)
            setLast8Enabled(enabled)
            setNext8Enabled(enabled)
        }
    }

    /** 单击画面：竖屏底部操作栏收起，已收起时恢复它的延时显示 */
    fun triggerPlaybackSwitch() {
        playHolder?.setPortraitBottomVisible()
    }

    /** 选中录像类型后，录像控件按屏幕方向排布：横屏用全屏操作栏，竖屏用竖屏操作栏 */
    fun updateLayoutForOrientation() {
        // Mode 0 is used only when flipScreenHelper exists and reports landscape; a null helper
        // gives 1, the portrait bar.
        playHolder?.setScreenMode(if (controller.flipScreenHelper?.isLandscape() == true) 0 else 1)
    }

    /** 窗口释放后重新加载：录像（非消息）模式下窗口里显示加载中，播放区显示录像的控件；消息加载时它们让给消息的 */
    fun onLoading(winId: Int) {
        // The branch follows controller.isRecordMode(): false shows the loading state and the
        // record controls, true hides the record controls and leaves the window alone.
        if (!controller.isRecordMode()) {
            controller.composePlugin.playbackController.showLoading()
            showPlayControls()
        } else {
            playHolder?.rootView?.visibility = View.GONE
        }
    }

    /** 锁屏时播放进度条不可拖动 */
    fun setOperable(operable: Boolean) {
        playHolder?.setProgressTouchable(operable)
    }

    /**
     * The flag is inverted: setLockEnabled(true) calls setOperable(false), so the progress bar
     * stops taking touches.
     */
    fun setLockEnabled(locked: Boolean) = setOperable(!locked)

    /** 宿主换方向时收起了回放面板：在播录像（非消息、非直播）时按新方向重新打开 */
    fun onConfigurationChanged(newConfig: Configuration?) {
        // The holder sees the new configuration first, so its own layout is updated before
        // showPlayControls recomputes the screen mode.
        playHolder?.onConfigurationChanged(newConfig)
        // All three must hold: a record is loaded, the controller is not in record mode, and it is
        // not in live mode.
        if (controller.recordInfo != null && !controller.isRecordMode() && !controller.isLiveMode) {
            showPlayControls()
        }
    }

    /** 横屏下的录像控件（返回、声音、回放、锁屏等） */
    private var controlBinding: ProfessionalMessagePlayPluginRecordLandViewholderBinding? = null

    /** 云面板里的横屏录像页，横屏录像列表放在其中 */
    private var landPage: FrameLayout? = null

    fun onCreateControlView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Inflated with attachToRoot false; the host adds the returned root to its container.
        val binding = ProfessionalMessagePlayPluginRecordLandViewholderBinding.inflate(inflater, container, false)
        controlBinding = binding
        return binding.root
    }

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // A bare FrameLayout that is not added to container; the host places it, and
        // setLandVisible toggles it.
        val page = FrameLayout(inflater.context)
        landPage = page
        return page
    }

    /** 横屏录像页的显隐；宿主以几个名字调用 */
    fun setLandVisible(visible: Boolean) {
        landPage?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * setPanelVisible, setRecordPanelVisible and setRecordBusVisible are other names for
     * setLandVisible, and all of them toggle only the landscape page.
     */
    fun setPanelVisible(visible: Boolean) = setLandVisible(visible)

    fun setRecordPanelVisible(visible: Boolean) = setLandVisible(visible)

    fun setRecordBusVisible(visible: Boolean) = setLandVisible(visible)

    /** 返回键先收起横屏录像页；页面不在屏上时不处理 */
    fun onBackPressed(): Boolean {
        // isShown is false unless the page and its ancestors are visible and attached; a null page
        // also returns false, so the back press passes on.
        if (landPage?.isShown != true) {
            return false
        }
        setLandVisible(false)
        return true
    }

    /** 横屏录像控件的显隐 */
    fun setLayoutVisible(visible: Boolean) {
        controlBinding?.root?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 横屏录像控件：回放入口（图标与文字）按设备是否支持回放显隐 */
    inner class RecordControlsHolder {
        fun setPlaybackVisible(visible: Boolean) {
            val visibility = if (visible) View.VISIBLE else View.GONE
            // Icon and label are switched together so they never show apart.
            controlBinding?.ivPlayback?.visibility = visibility
            controlBinding?.tvPlaybackLandRecord?.visibility = visibility
        }
    }

    /**
     * A new holder is made on each call; it reads controlBinding when used, so one obtained before
     * onCreateControlView works once the binding exists.
     */
    fun getRecordControlsHolder(): RecordControlsHolder = RecordControlsHolder()

    /** 横屏录像控件上显示通道名 */
    fun setChannelName(name: String?) {
        // A null name leaves the title empty.
        controlBinding?.tvLiveTitle?.text = name
    }

    /** 当前通道的签名，录像按它查询 */
    private var signKey: String? = null

    fun updateSignKey(key: String) {
        signKey = key
    }

    /**
     * Returns the sign key set by updateSignKey or loadRecords; it is null until one of them runs.
     */
    fun getCurrentChannel(): String? = signKey

    /** 已查到的录像；上一条、下一条按这一列表取 */
    private val records: MutableList<RecordInfo> = mutableListOf()

    /** 查到的录像各自的一组：多目通道上同时录下的各画面录像（主录像在前）；换天后仍留着，在播的录像照样取得到 */
    private val recordGroups = HashMap<RecordInfo, List<RecordInfo>>()

    /** 一条录像的各画面录像：多目通道上它的一组，否则只有它自己（分享、下载、剪辑都取这些） */
    fun getRecordsOf(info: RecordInfo?): List<RecordInfo> {
        // A null record gives an empty list rather than a one-item list.
        info ?: return emptyList()
        // Groups are consulted only on a multi-camera channel set; on other channels, or with no
        // channel, every record stands alone.
        val isMultiView = controller.composePlugin.mediaChannel()?.channelSet?.isMultiCamera == true
        // The lookup uses RecordInfo equality. For example, a multi-camera channel with a group
        // stored for the record returns that group; without an entry it returns a list holding
        // just the record.
        return (if (isMultiView) recordGroups[info] else null) ?: listOf(info)
    }

    /**
     * getRecordList, listRecords and getRelatedRecords return exactly what getRecordsOf returns.
     */
    fun getRecordList(info: RecordInfo?): List<RecordInfo> = getRecordsOf(info)

    fun listRecords(info: RecordInfo?): List<RecordInfo> = getRecordsOf(info)

    fun getRelatedRecords(info: RecordInfo?): List<RecordInfo> = getRecordsOf(info)

    /** 重新播放当前录像（宿主恢复时云录像的密钥变了，按当前录像重新取流） */
    fun playRecord() {
        // With no current record nothing happens; otherwise the controller's paired records are
        // reused, falling back to the record alone.
        controller.recordInfo?.let { playRecordOf(it, controller.getPairRecordInfos() ?: listOf(it)) }
    }

    /** 列表里当前录像的前一条（step -1）或后一条（1）；当前录像不在列表中或已到头时不动 */
    private fun playAdjacent(step: Int) {
        // indexOf uses equality, so the current record must equal an item in the last query's
        // list.
        val index = records.indexOf(controller.recordInfo ?: return)
        if (index < 0) {
            return
        }
        // getOrNull stops at the ends: with three records and the current one at index 2, step 1
        // asks for index 3 and nothing plays; at index 0, step -1 asks for -1 likewise.
        records.getOrNull(index + step)?.let { playRecordOf(it, getRecordsOf(it)) }
    }

    /** 云录像先查这组录像的详情（云地址），查到后由 onRecordPlay 播放；设备（SD 卡、NVR）录像直接播 */
    private fun playRecordOf(record: RecordInfo, pairRecords: List<RecordInfo>, isAutoPlay: Boolean = false) {
        // Without a channel nothing plays.
        val channel = controller.composePlugin.mediaChannel() ?: return
        // isAutoPlay travels with the detail query so that onRecordPlay can drop the result if
        // auto-play was cancelled meanwhile; the device branch plays from the record's start to
        // its end.
        if (record.isCloud) presenter.queryCalreRioDetails(channel, record, pairRecords, isAutoPlay)
        else controller.playRecordInfo(channel, record, record.startTime, record.endTime, {}, true, pairRecords)
    }

    /** 播放器的下一条、上一条 */
    fun stopRecordPlayback() = playAdjacent(1)

    /**
     * The step decides the direction: refreshRecordSearch and queryRecordsAt step -1, while
     * stopRecordPlayback, refreshRecords and requestRecordPage step 1.
     */
    fun refreshRecordSearch() = playAdjacent(-1)

    /** 点在窗口左边缘、右边缘：上一条、下一条 */
    fun queryRecordsAt() = playAdjacent(-1)

    fun refreshRecords() = playAdjacent(1)

    /** 一条录像播完，接着播下一条 */
    fun requestRecordPage() = playAdjacent(1)

    /** 操作栏的“后退 8 秒”“前进 8 秒” */
    fun playPrevious() = controller.seekEightSeconds(false)

    /**
     * playPrevious seeks back 8 seconds and playNext forward, both inside the current record.
     */
    fun playNext() = controller.seekEightSeconds(true)

    // playback plugin (sub-plugins)

    /** 宿主交来：此刻是否在播消息录像；在播时录像总线显示时间轴，新载入的录像不自动播放 */
    private var messagePlaying = false

    fun setLocalRecordPlay(isMessagePlay: Boolean) {
        // refreshRecordTabs and loadRecords read this flag to keep a query from starting
        // auto-play.
        messagePlaying = isMessagePlay
        recordBusHolder?.updateRecordVisibility(isMessagePlay)
    }

    fun setMessagePlay(isMessagePlay: Boolean) = setLocalRecordPlay(isMessagePlay)

    /** 单击画面后底部操作栏是否照常延时收起；关掉时它留在屏上，直到下次单击 */
    fun setFoldEnabled(enabled: Boolean) {
        (playHolder?.getDelayedActions()?.get("RefreshFloatToolBar") as? DelayedAction)?.let {
            // If the holder has no "RefreshFloatToolBar" entry, or the entry is not a
            // DelayedAction, nothing changes.
            if (enabled) it.resume() else it.pause()
        }
    }

    /**
     * 录像总线显示出来（进录像页、换录像类型时；页面打开与回到直播时宿主把它收起），连同它的页签：
     * 云录像页签要通道开着云存储，设备页签要本地或 NVR 录像能力；不显示全部时只留当前类型的页签。
     * 首次显示时按当前类型查当天的录像。
     */
    fun refreshRecordTabs(isFirstShow: Boolean, isShowAll: Boolean) {
        // Without a bus holder the method returns before showing anything or querying.
        val binding = recordBusHolder?.binding ?: return
        showRecordBus(true)
        val channel = controller.composePlugin.mediaChannel()
        // Cloud and cloud-image both count as cloud here, so they share the cloud tab.
        val isCloud = recordType == "TYPE_CLOUD" || recordType == "TYPE_CLOUD_IMAGE"
        // For example, isShowAll false with recordType "TYPE_LOCAL" hides the cloud tab and shows
        // the device tab if the channel has local or history ability; with no channel both tabs
        // are hidden.
        binding.tvCloudTab.visibility = if (channel != null && isCalreRioSupported(channel) && (isShowAll || isCloud)) View.VISIBLE else View.GONE
        binding.tvDeviceTab.visibility = if (channel != null && (isLocalRecordSupported(channel) || isHistoryRecordSupported(channel))
            && (isShowAll || !isCloud)) View.VISIBLE else View.GONE
        // Selection ignores visibility: exactly one of the two tabs is selected, even if it is
        // hidden.
        binding.tvCloudTab.isSelected = isCloud
        binding.tvDeviceTab.isSelected = !isCloud
        if (isFirstShow) {
            queryRecords(true, !messagePlaying)
        }
    }

    /** 云录像页签的曝光，只在云录像类型且有通道时上报 */
    fun reportCloudTabExposure() {
        // Cloud-image does not report; only plain cloud does.
        if (recordType != "TYPE_CLOUD") {
            return
        }
        val channel = controller.composePlugin.mediaChannel() ?: return
        AndroidFeatureExpReport().setPid(channel.getProductId())
            .setDid(channel.getDeviceId()).setCid(channel.getChannelId().toString())
            .setPosId("cloudTab").report()
    }

    /** 换通道后按新通道查录像；录像页在前台时查到的第一条自动播放（在播消息时除外） */
    fun loadRecords(key: String, isInit: Boolean, isAutoPlay: Boolean) {
        updateSignKey(key)
        // The old list is cleared first, so previous and next cannot step through the earlier
        // channel's records while the new query runs; recordGroups is left as it is.
        records.clear()
        queryRecords(isInit, isAutoPlay && !messagePlaying)
    }

    /** 设备信息重新取到后，本地（SD 卡、NVR）录像重新查询 */
    fun refreshLocalRecords() {
        // Cloud types are not queried again here; the local query runs without init and without
        // auto-play.
        if (recordType == "TYPE_LOCAL" || recordType == "TYPE_DEVICE_LOCAL") {
            queryRecords(false, false)
        }
    }

    /** 播放区操作栏按用户排的顺序重建，各项按通道与当前录像的能力启用 */
    fun refreshOperaList() {
        val channel = controller.composePlugin.mediaChannel()
        val record = controller.recordInfo
        val download = MediaProviderLocator.getMediaRecordDownloadDiff()
        // The one playable result feeds the fourth argument, the last four arguments and the
        // function row's speed check.
        val playable = download.canPlayRecord(channel, record)
        playHolder?.setOperaItems(
            OperaSortProvider.getOperaList(),
            download.canDownloadRecord(channel, record),
            download.canClipRecord(channel, record, recordType),
            playable,
            recordType == "TYPE_CLOUD",
            recordType == "TYPE_CLOUD_IMAGE",
            playable, playable, playable, playable,
        )
        // The function row is rebuilt from the same sorted list, so both rows keep the same order;
        // it is skipped until onCreateFunctionViews has made the row.
        functionRow?.setOperaButtons(OperaSortProvider.getOperaList(), playable, parentPlugin as? View.OnClickListener)
    }

    /** 功能栏里的录像项：一行操作按钮，随操作栏重建 */
    private var functionRow: LinearLayout? = null

    /**
     * A single empty row; it gets its buttons on the next refreshOperaList.
     */
    fun onCreateFunctionViews(inflater: LayoutInflater, container: ViewGroup?): List<View> =
        listOf(LinearLayout(inflater.context).also { functionRow = it })

    fun showRecordList(show: Boolean) {
        recordBusHolder?.setRecordListVisibility(if (show) View.VISIBLE else View.GONE)
    }

    fun resetViewStates() {
        recordBusHolder?.resetView()
    }

    /** 回到直播：停下录像查询，总线回到列表开头、不选中录像，回放面板经宿主收起 */
    fun releaseViews() {
        // Cancelling stops a pending bus update, and setting autoPlayCancelled keeps any query
        // still running from starting playback after the return to live.
        queryJob?.cancel()
        autoPlayCancelled = true
        recordBusHolder?.reset()
        pluginListener?.getPlaybackCallback()?.invoke(false, false)
    }

    /**
     * One presenter serves the plugin's lifetime; queryRecords attaches queryView to it before
     * each query, and onDestroy destroys it.
     */
    private val presenter = PlayRecordPresenter()

    /**
     * Holds only the latest bus update; each successful result replaces it, so a cancel reaches
     * just that last one.
     */
    private var queryJob: Job? = null

    /** 回到直播后，仍在途的查询结果不再自动播放；下次自动播放的查询重新放开 */
    private var autoPlayCancelled = false

    /** 按当前录像类型查当天（或总线选中那天）的录像 */
    private fun queryRecords(isInit: Boolean, isAutoPlay: Boolean) {
        // With no channel no query is made and the auto-play flag is left untouched.
        val channel = controller.composePlugin.mediaChannel() ?: return
        // The day is the bus holder's selected date, or now when the holder or its date is
        // missing.
        val date = recordBusHolder?.getCurrentDate()?.time ?: System.currentTimeMillis()
        // Only an auto-play query clears the cancel flag; other queries leave it set, so a late
        // auto-play result stays blocked.
        if (isAutoPlay) autoPlayCancelled = false
        // Attached before every query, so the presenter's answers go to queryView.
        presenter.attach(queryView)
        when (recordType) {
            "TYPE_CLOUD" -> presenter.queryCalreRioAggregates(channel, date, "", isAutoPlay, isInit, null)
            "TYPE_CLOUD_IMAGE" -> presenter.queryCalreRioAggregates(channel, date, "", isAutoPlay, isInit, "picture")
            else -> presenter.queryDeviceRecords(channel, date, isAutoPlay, isInit, DateUtils.isToday(date), recordType)
        }
    }

    /** 查询结果回到录像总线；列表即上一条、下一条所取的录像 */
    private val queryView = object : RecordQueryView {
        // Records are stored synchronously here, before the bus update runs, so previous and next
        // already see the new list.
        override fun onQuerySuccess(
            recordResponse: RecordListResponse?, isAutoPlay: Boolean, isCache: Boolean, isQueryComplete: Boolean,
            isInit: Boolean, needReverseOrder: Boolean, isFirstPage: Boolean, hasNextPage: Boolean,
        ) {
            // A null response changes nothing: the list, the groups and the bus stay as they were.
            val response = recordResponse ?: return
            // The first page replaces the list and later pages append; a 10-record first page
            // followed by a 5-record page leaves 15.
            if (isFirstPage) records.clear()
            records.addAll(response.getRecordList())
            // putAll overwrites the group of any record seen before and keeps groups from other
            // days.
            response.getRecordGroups()?.let { recordGroups.putAll(it) }
            val channel = controller.composePlugin.mediaChannel()
            // The bus update is launched on the main dispatcher in a fresh scope and stored so
            // that releaseViews and onDestroy can cancel it.
            queryJob = CoroutineScope(Dispatchers.Main).launch {
                recordBusHolder?.onSuccess(
                    isQueryComplete, response, Date(response.dayStartTime), false, false, controller.recordInfo,
                    needReverseOrder, channel, isAutoPlay, null, controller.flipScreenHelper?.isLandscape() == true,
                    false, false, null, hasNextPage,
                )
            }
            // Auto-play picks the first record of this page right away, not after the bus update,
            // and skips it once releaseViews has set the cancel flag.
            if (isAutoPlay && !autoPlayCancelled) response.getRecordList().firstOrNull()?.let { playRecordOf(it, getRecordsOf(it), true) }
        }

        override fun showRecordTypeError(errorCode: Int, isAutoPlay: Boolean, recordType: String) {
            // The bus shows the failure for the type passed in, which may differ from the plugin's
            // current type.
            recordBusHolder?.onFailure(errorCode, controller.composePlugin.mediaChannel(), recordType)
        }

        // Generic query errors reuse the typed error path with the plugin's current recordType.
        override fun showQueryError(errorCode: Int) = showRecordTypeError(errorCode, false, recordType)

        // The error code is dropped; the bus just shows the empty list.
        override fun showNoRecordError(errorCode: Int) = showEmptyState()

        override fun showEmptyState() {
            recordBusHolder?.showEmptyRecords(controller.composePlugin.mediaChannel(), false)
        }

        override fun resetRecordView() {
            recordBusHolder?.resetView()
        }

        override fun showRecordList(records: List<RecordInfo>, fileType: String?) {
            // The qualified name is needed because the parameter is also called records; the list
            // is replaced, not appended to.
            this@PlayRecordVideoPlugin.records.apply { clear(); addAll(records) }
        }

        override fun onRecordPlay(recordInfo: RecordInfo, isAutoPlay: Boolean) {
            // Auto-played results are dropped after a return to live; plays the user asked for
            // still go through.
            if (isAutoPlay && autoPlayCancelled) return
            // Plays from the record's own start with no offset.
            seekToRecord(recordInfo, recordInfo.startTime, 0, true)
        }

        override fun seekToRecord(recordInfo: RecordInfo, startTime: Long, seek: Int, showLoading: Boolean) {
            // Plays up to the record's end whatever startTime is, passing the record's group from
            // getRecordsOf.
            val channel = controller.composePlugin.mediaChannel() ?: return
            controller.playRecordInfo(channel, recordInfo, startTime, recordInfo.endTime, {}, showLoading, getRecordsOf(recordInfo))
        }

        // Play errors and details errors show the same message and ignore the code.
        override fun showPlayError(errorCode: Int) = showToast(R.string.play_module_media_play_record_failed)

        override fun showDetailsError(errorCode: Int) = showToast(R.string.play_module_media_play_record_failed)

        // 有录像的日期只在日历里标出，总线上的日历自己查
        override fun onMaskQueryStart() {}

        override fun showMarkedDates(marks: BooleanArray) {}

        // 浓缩录像（每日故事）不在这一总线上显示
        override fun showRecords(records: List<Record>?) {}

        // 查询的加载态由录像总线自己显示
        override fun setLayout(layoutId: Int) {}

        override fun showProgressDialog() {}

        override fun dismissProgressDialog() {}

        override fun setProgressDialogCancelable(flag: Boolean) {}

        override fun showToast(resId: Int) {
            // No toast is shown when the host fragment has no context, as once it is detached.
            parentPlugin.getHostFragment().context?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
        }

        override fun showToast(content: String) {
            parentPlugin.getHostFragment().context?.let { Toast.makeText(it, content, Toast.LENGTH_SHORT).show() }
        }
    }

    fun onDestroy() {
        // The bus update job is cancelled before the presenter is destroyed; the play holder,
        // landscape views and function row are then dropped, so later calls on them do nothing.
        queryJob?.cancel()
        presenter.onDestroy()
        playHolder?.release()
        playHolder = null
        controlBinding = null
        landPage = null
        functionRow = null
    }

    /** The presenter that queries the records (the page cancels its pending queries when it closes). */
    fun getRecordSource(): PlayRecordPresenter = presenter
}

/** 功能栏里的一行操作按钮：按给的顺序每项一个图标，倍速只在能播放时给出，点击交给宿主插件 */
internal fun LinearLayout.setOperaButtons(items: List<OperaItem>, supportSpeed: Boolean, listener: View.OnClickListener?) {
    // Clearing first lets refreshOperaList rebuild the row without duplicates.
    removeAllViews()
    items.forEach { item ->
        if (item == OperaItem.SPEED && !supportSpeed) {
            // Speed is the only item that can be skipped, and only when the record cannot be
            // played.
            return@forEach
        }
        // Width 0 with weight 1 gives every button an equal share of the row.
        addView(ImageView(context).apply {
            // The item's element id lets the one shared listener tell the buttons apart.
            id = item.getElementId()
            setImageResource(item.getDrawableSelector())
            setOnClickListener(listener)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }
}

/**
 * 在当前录像里后退或前进 8 秒：控制器按播放时间（秒）给出相对录像开始的偏移，开始时间与它取的相同
 * （消息录像取播放源的，其它取录像的），跳到开始时间加偏移处。
 */
internal fun PlaybackControllerImpl.seekEightSeconds(forward: Boolean) {
    // With no start time no seek happens.
    val startTime = (if (isRecordMode()) getRemoteSource()?.startTime else recordInfo?.startTime) ?: return
    // The start is cut to whole seconds before the offset is added: a start of 12,345 ms and an
    // offset of 8 seek to 12,000 + 8,000 = 20,000 ms.
    val seek: (Long) -> Unit = { offset -> seekTo(startTime / 1000L * 1000L + offset * 1000L) }
    val position = composePlugin.timeState.seconds
    // Both helpers get the current play second and call seek with the offset they work out.
    if (forward) getSeekRangeOffset(position, seek) else getSeekBackwardOffset(position, seek)
}
