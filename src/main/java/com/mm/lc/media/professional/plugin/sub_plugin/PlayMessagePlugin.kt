/*
 * Drives the message part of the playback page: it inflates the portrait message list, the
 * landscape message page, the playback-area controls and a function row. It queries a channel's
 * alarm messages through a lazily created MessagePresenter and plays a chosen message's record
 * through PlaybackControllerImpl. Presenter results arrive in messageView, which fills the shared
 * messages list and redraws both lists. List taps come back through itemCallback or
 * portraitListListener into playMessage, which asks the presenter for the record; onRecordQueried
 * then hands that record to the controller. View fields stay null until the matching onCreate… or
 * createView call runs, so earlier updates are dropped, and onDestroy clears them again.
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
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel.cache.ChannelCache
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.base.message.widget.MessageTabLayoutGroup
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.plugin.api.Type
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.MessagePresenter
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.MessageView
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import holder.RecordListHolder
import app.media.DeviceChannel
import com.lc.message.bean.UniAlarmMessageInfo
import app.alarm5.AlarmPlayback
import app.base.plugin.BaseFragmentPlugin
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPluginMessageBusViewholderBinding
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPluginMessageLandViewholderBinding
import com.mm.lc.media.professional.operasort.OperaItem
import app.popup2.PagePopController
import app.action.MessageCoverBuilder
import com.mm.lc.baseplaymodule.helper.TrackingHelper
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl
import com.mm.lc.media.professional.plugin.sub_plugin.sub_holder.DetailMessageHolder
import com.mm.lc.media.professional.plugin.sub_plugin.sub_holder.MessageLandBusViewHolder
import com.mm.lc.media.professional.plugin.sub_plugin.sub_adapter.PlayMessageListAdapter
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.MessageItemCallback
import java.util.Date
import com.mm.lc.media.professional.utils.PlayViewLayoutController

/**
 * 回放页的消息子插件：挂在宿主插件下，页面跳转经宿主的 fragment 打开。
 */
class PlayMessagePlugin(
    val fragmentHost: BaseFragmentPlugin<*, *>,
    private val controller: PlaybackControllerImpl,
    arguments: Bundle?,
    trackingHelper: TrackingHelper,
    pagePopController: PagePopController,
    layoutController: PlayViewLayoutController,
) {

    /** 宿主给消息子插件的回调，按构造参数的位置对应：面板显隐（消息录像播放时显示）、播放切换后、倍速显隐、收起弹窗 */
    class MessagePluginListener(
        val visibilityCallback: (Boolean) -> Unit,
        val toggleCallback: (Boolean) -> Unit,
        private val speedCallback: (Boolean) -> Unit,
        private val dismissCallback: () -> Unit,
    )

    /** 消息子插件的事件监听，宿主建一个交给子插件 */
    open class MessageEventListener

    /** 消息列表里的选中：选中的序号交给宿主 */
    interface SelectionListener {
        fun onIndexSelected(index: Int)

        fun onItemSelected(index: Int)

        fun onTabSelected(index: Int)

        fun onMessageSelected(index: Int)

        fun onSelectedIndexChanged(index: Int)

        fun onNavTabChanged(index: Int)

        fun onSelectTab(index: Int)
    }

    /** 消息区的开合：关闭消息视图、收到推送消息 */
    interface MessageStateChange {
        fun onClose()

        fun onMessagePushEvent()
    }

    private var messageEventListener: MessageEventListener? = null

    private var messageStateChange: MessageStateChange? = null

    /** 宿主判断此刻能否切到消息 */
    private var switchChecker: (() -> Boolean)? = null

    fun setMessageEventListener(listener: MessageEventListener) {
        messageEventListener = listener
    }

    /** 宿主交来的回调 */
    private var pluginListener: MessagePluginListener? = null

    /**
     * Until this is set, showPlayControls and toggleRecordPlayback skip their host callbacks
     * through the safe calls.
     */
    fun setMessagePluginListener(listener: MessagePluginListener) {
        pluginListener = listener
    }

    /** 消息录像在播：播放区显示消息的控件，按屏幕方向排布，并经宿主显示面板 */
    private fun showPlayControls() {
        playHolder?.getRoot5()?.visibility = View.VISIBLE
        // Screen mode is 0 when the flip helper reports landscape, and 1 otherwise, including when
        // flipScreenHelper is null.
        playHolder?.setScreenMode(if (controller.flipScreenHelper?.isLandscape() == true) 0 else 1)
        pluginListener?.visibilityCallback?.invoke(true)
    }

    fun setMessageStateChange(stateChange: MessageStateChange) {
        messageStateChange = stateChange
    }

    fun setSwitchChecker(checker: () -> Boolean) {
        switchChecker = checker
    }

    /** 播放区上的消息控件（播放、声音、全屏、更多等），点击交给宿主插件 */
    private var playHolder: DetailMessageHolder? = null

    /**
     * Keeps the holder, so every later playHolder call is a no-op until this has run.
     */
    fun onCreatePlayView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val holder = DetailMessageHolder(fragmentHost, inflater, container)
        playHolder = holder
        return holder.getRoot5()
    }

    /** 宿主换方向时收起了回放面板：在播消息录像（非直播）时按新方向重新显示 */
    fun onConfigurationChanged(newConfig: Configuration?) {
        playHolder?.onConfigurationChanged(newConfig)
        landBusHolder?.onConfigurationChanged(newConfig)
        // Controls are re-shown only while a record in record mode is playing; in live mode they
        // stay as the host left them.
        if (controller.isRecordMode() && !controller.isLiveMode) {
            showPlayControls()
        }
    }

    /** 播放区控件能否操作 */
    fun setFunctionEnabled(enabled: Boolean) {
        playHolder?.setControlsEnabled(enabled)
    }

    /** 当前录像已下载时，下载按钮呈选中态 */
    fun setDownloadState(downloaded: Boolean) {
        playHolder?.setDownloadSelected(downloaded)
    }

    /** 声音开着时，播放区的声音键（竖屏与全屏）呈选中态 */
    fun setSoundSelected(selected: Boolean) = playHolder?.setOpenSelected(selected)

    /** 画中画开合：窗口按成对或单窗口排布 */
    fun updatePipMode(isPip: Boolean) {
        // Passes the current media channel, which may be null, together with the new mode.
        controller.updatePipMode(isPip, controller.composePlugin.mediaChannel())
    }

    /** 回到直播时消息录像的进度条归零 */
    fun resetMessagePosition() {
        playHolder?.resetProgressBars()
    }

    /** 窗口释放后重新加载：消息模式下窗口里显示加载中，播放区显示消息的控件；录像加载时它们让给录像的 */
    fun onLoading(winId: Int) {
        // In record mode the playback controller shows its loading state and the message controls
        // come back; in any other mode the controls are hidden.
        if (controller.isRecordMode()) {
            controller.composePlugin.playbackController.showLoading()
            showPlayControls()
        } else {
            playHolder?.getRoot5()?.visibility = View.GONE
        }
    }

    /** 锁屏时播放进度条不可拖动 */
    fun setOperable(operable: Boolean) {
        playHolder?.setTouchableAll(operable)
    }

    /**
     * Locking is the inverse of operability: setLocked(true) makes every progress bar untouchable.
     */
    fun setLocked(locked: Boolean) = setOperable(!locked)

    /** 暂停正在播放的消息录像 */
    fun pausePlay() {
        controller.composePlugin.pause()
    }

    /** 播放类型换成消息以外时，控制器不再按消息播放 */
    fun exitMessageMode() {
        controller.exitMessageMode()
    }

    /** 消息录像的开始播放与重播（播放器的下一条、上一条在消息模式下经它们） */
    val viewModel: MessageCoverBuilder = MessageCoverBuilder(MessageCoverBuilder.MessageCoverClickConfig())
        .startPlayClick { toggleRecordPlayback() }
        .replayClick { controller.composePlugin.replay() }

    /** 按当前消息重新播放它的录像（宿主恢复时云录像的密钥变了，重新取流） */
    fun playSelectedRecord() {
        // Returns silently if there is no current message, record or channel. Otherwise playback
        // restarts at offset 0, using the controller's own pair records and rectify flag.
        val message = controller.getAlarmMessage() ?: return
        val record = controller.recordInfo ?: return
        val channel = controller.composePlugin.mediaChannel() ?: return
        controller.playMessageInfo(
            message, record, channel, 0L,
            pairRecordInfos = controller.getPairRecordInfos(), isRectifyWindow = controller.isRectifyWindow()
        )
    }

    /** 操作栏的“后退 8 秒”“前进 8 秒” */
    fun playPrevious() = controller.seekEightSeconds(false)

    /**
     * Both directions use the controller's fixed eight-second seek; true moves forward.
     */
    fun playNext() = controller.seekEightSeconds(true)

    /** 暂停时继续播放消息录像，播放时暂停；宿主随之刷新播放状态 */
    fun toggleRecordPlayback() {
        controller.composePlugin.togglePlay()
        // The state is read after toggling, so the host gets true only when the player reports
        // exactly "PLAYING"; any other state string counts as not playing.
        pluginListener?.toggleCallback?.invoke(controller.getPlayState() == "PLAYING")
    }

    /** 播放区控件按宿主给的操作项排列：下载、剪辑看能力，倍速看当前录像能否播放 */
    fun updateOperaList(items: List<OperaItem>, supportDownload: Boolean, supportClip: Boolean, playable: Boolean) {
        // All three opera-list entry points end here with the trailing flag fixed to false.
        playHolder?.setOperaItems(items, supportDownload, supportClip, playable, false)
    }

    fun updateOperaList2(items: List<OperaItem>, supportDownload: Boolean, supportClip: Boolean, playable: Boolean) =
        updateOperaList(items, supportDownload, supportClip, playable)

    fun updateOperaItems(items: List<OperaItem>, supportDownload: Boolean, supportClip: Boolean, playable: Boolean) =
        updateOperaList(items, supportDownload, supportClip, playable)

    /** 竖屏消息总线（消息列表与其工具条） */
    private var busBinding: ProfessionalMessagePlayPluginMessageBusViewholderBinding? = null

    /** 云面板里的横屏消息页，横屏消息列表放在其中 */
    private var landPage: FrameLayout? = null

    fun onCreateBusView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // The view is inflated without attaching it; the host adds the returned root. The list
        // adapter is not set here but on the first query result.
        val binding = ProfessionalMessagePlayPluginMessageBusViewholderBinding.inflate(inflater, container, false)
        busBinding = binding
        return binding.root
    }

    /** 横屏消息列表（日期、筛选、可刷新的消息列表），放在横屏消息页里；它的点击与翻页经 itemCallback 回到这里 */
    var landBusHolder: MessageLandBusViewHolder? = null
        private set

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Wraps the landscape holder in a plain FrameLayout, so visibility of the whole landscape
        // page is switched through landPage.
        val page = FrameLayout(inflater.context)
        landPage = page
        // itemCallback is a property initialised during construction, so it is ready by the time
        // the host calls this.
        val holder = MessageLandBusViewHolder(itemCallback, inflater, page)
        page.addView(holder.rootView)
        landBusHolder = holder
        return page
    }

    fun showMessageBus(show: Boolean) {
        busBinding?.root?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setToolsVisibility(visibility: Int) {
        busBinding?.messageToolLayout?.root?.visibility = visibility
    }

    fun setToolsVisible(visible: Boolean) = setToolsVisibility(if (visible) View.VISIBLE else View.GONE)

    /** 横屏消息页的显隐；宿主以几个名字调用 */
    fun setLandVisible(visible: Boolean) {
        landPage?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLandMessageVisible(visible: Boolean) = setLandVisible(visible)

    fun setPanelVisible(visible: Boolean) = setLandVisible(visible)

    fun setPanelVisible2(visible: Boolean) = setLandVisible(visible)

    fun dismissLandPanel() = setLandVisible(false)

    /** 返回键先收起横屏消息页；页面不在屏上时不处理 */
    fun onBackPressed(): Boolean {
        // isShown is false when the page is null, hidden, detached or under a hidden ancestor, so
        // in those cases back handling is left to the host.
        if (landPage?.isShown != true) {
            return false
        }
        setLandVisible(false)
        return true
    }

    /** 横屏下的消息控件（返回、声音、回放、锁屏等） */
    private var controlBinding: ProfessionalMessagePlayPluginMessageLandViewholderBinding? = null

    fun onCreateControlView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val binding = ProfessionalMessagePlayPluginMessageLandViewholderBinding.inflate(inflater, container, false)
        controlBinding = binding
        return binding.root
    }

    /** 横屏消息控件：回放入口（图标与文字）按设备是否支持回放显隐；宿主以 setTitle 调用 */
    inner class LandControlsHolder {
        fun setTitle(playbackVisible: Boolean) {
            val visibility = if (playbackVisible) View.VISIBLE else View.GONE
            controlBinding?.ivPlayback?.visibility = visibility
            controlBinding?.tvPlaybackLandMessage?.visibility = visibility
        }
    }

    /**
     * Returns a new, stateless holder on each call; it writes through controlBinding, so it has an
     * effect only after onCreateControlView.
     */
    fun getLandControlsHolder(): LandControlsHolder = LandControlsHolder()

    /** 横屏消息控件上显示通道名 */
    fun setChannelName(name: String?) {
        // A null name clears the title text.
        controlBinding?.tvLiveTitle?.text = name
    }

    /** 已载入的消息录像，下载与剪辑按它取列表 */
    @get:JvmName("recordListValue")
    val recordList: MutableList<RecordInfo> = mutableListOf()

    /**
     * The property getter is renamed on the JVM so that this explicit getRecordList does not clash
     * with it; both getters return the same live list, not a copy.
     */
    fun getRecordList(): List<RecordInfo> = recordList

    fun getMessageRecords(): List<RecordInfo> = recordList

    /** 消息筛选类型，换通道时回到 ALL */
    var messageFilter: String = "ALL"
        private set

    fun setMessageFilter(filter: String) {
        messageFilter = filter
    }

    // playback plugin (sub-plugins)

    /** 这一通道的消息是否已载入；进消息页时未载入才载入 */
    private var messageLoaded = false

    fun isLoadMessage(): Boolean = messageLoaded

    /** 载入页面带来的消息与它的录像；autoPlay 时按消息播放这段录像 */
    fun loadMessage(alarm: UniAlarmMessageInfo?, record: RecordInfo?, autoPlay: Boolean) {
        // The flag is set before the channel check, so it stays true even when no channel is
        // available yet.
        messageLoaded = true
        val channel = controller.composePlugin.mediaChannel() ?: return
        // The channel's message list is queried even when no alarm or record was supplied.
        queryMessages(channel, false)
        if (alarm == null || record == null) {
            return
        }
        // Prevents duplicates on repeated loads; the check relies on RecordInfo equality.
        if (!recordList.contains(record)) {
            recordList.add(record)
        }
        if (autoPlay) {
            // Plays from offset 0 with only this record as the pair list.
            controller.playMessageInfo(alarm, record, channel, 0L, pairRecordInfos = listOf(record),
                isRectifyWindow = controller.isRectifyWindow())
        }
    }

    /** 页面参数带着消息（MESSAGE_INFO）与其录像（MediaPlayBackRecordItem）时，载入并播放它 */
    fun initFromArguments(arguments: Bundle?) {
        // A missing or wrongly typed MESSAGE_INFO skips loading entirely. A missing record still
        // loads the message list but plays nothing.
        val alarm = arguments?.getSerializable("MESSAGE_INFO") as? UniAlarmMessageInfo ?: return
        loadMessage(alarm, arguments.getSerializable("MediaPlayBackRecordItem") as? RecordInfo, true)
    }

    /** 换了通道：消息要按新通道重新载入，旧通道的消息录像不再留着 */
    fun updateChannel(channel: DeviceChannel?) {
        val current = controller.composePlugin.mediaChannel()
        // Compares unique keys: two null channels count as the same, and null against a channel
        // counts as a change. If the controller already holds the new channel, the keys match and
        // nothing is reset.
        if (channel?.getUniqueKey() != current?.getUniqueKey()) {
            messageLoaded = false
            recordList.clear()
        }
    }

    /** 离开消息页：收起新消息提示 */
    fun refreshBusHolder() {
        busBinding?.tvRefreshMessageTip?.visibility = View.GONE
    }

    /** 没有消息在播时，消息播放区回到初始：进度条归零，已载入的消息录像不再留着 */
    fun releaseHolders() {
        playHolder?.resetProgressBars()
        recordList.clear()
    }

    /** 页面隐藏时暂停正在播放的消息录像 */
    fun onHiddenChanged(hidden: Boolean) {
        // Pauses only in message mode; showing the page again does not resume playback.
        if (hidden && controller.isMessageMode()) {
            pausePlay()
        }
    }

    /** 功能栏里的消息项：一行操作按钮 */
    private var functionRow: LinearLayout? = null

    /**
     * Returns one bare LinearLayout and keeps a reference to it; updateFunctionItems fills in the
     * buttons later.
     */
    fun onCreateFunctionViews(inflater: LayoutInflater, container: ViewGroup?): List<View> =
        listOf(LinearLayout(inflater.context).also { functionRow = it })

    fun updateFunctionItems(items: List<OperaItem>, playable: Boolean) {
        // The host plugin serves as the click listener only if it implements View.OnClickListener;
        // otherwise null is passed.
        functionRow?.setOperaButtons(items, playable, fragmentHost as? View.OnClickListener)
    }

    /** 消息列表的查询与按消息查录像；结果经 messageView 回到这里 */
    private val presenter: MessagePresenter by lazy { MessagePresenter() }

    /** 这一通道查到的消息（新的在前），上一条、下一条按它取 */
    private val messages: MutableList<UniAlarmMessageInfo> = mutableListOf()

    /** 选中（在播）的消息 */
    private var selectedMessage: UniAlarmMessageInfo? = null

    /** 最近一次查询消息的通道 */
    private var queriedChannel: DeviceChannel? = null

    /**
     * Each request re-attaches messageView first, so the results of this and every other presenter
     * call are delivered back to this plugin.
     */
    private fun queryMessages(channel: DeviceChannel, isInit: Boolean) {
        queriedChannel = channel
        messageLoaded = true
        presenter.attach(messageView)
        // Channel-wide queries pass no date; queryDay passes the selected day instead.
        presenter.initChannel(channel, null, MessageTabLayoutGroup.getLatestTabType())
        // The first flag is false here and true in queryDay; isInit is passed through so the
        // presenter can auto-play or select a message once results arrive.
        presenter.queryMessages(false, channel, isInit)
    }

    /** 换通道后查它最新的消息；isInit 时查到后播放（或选中）要播的那条 */
    fun loadMessages(channelUUID: String, isInit: Boolean) {
        // An unknown channel key returns before anything is cleared, so the previous list and
        // selection stay.
        val channel = ChannelCache.getChannel(MessageUtils.toChannelKey(channelUUID)) ?: return
        messages.clear()
        selectedMessage = null
        queryMessages(channel, isInit)
    }

    /** 点消息页签：按当前通道重新查消息 */
    fun reloadMessages() {
        (queriedChannel ?: controller.composePlugin.mediaChannel())?.let { queryMessages(it, false) }
    }

    /** 回到页面：查过消息的通道再查一次，补上离开期间来的消息 */
    fun onResume() {
        // Does nothing if no query has run yet.
        queriedChannel?.let { queryMessages(it, false) }
    }

    /** 清掉选中的消息；refresh 时重新查 */
    fun resetSelection(refresh: Boolean) {
        selectedMessage = null
        if (refresh) {
            reloadMessages()
        }
    }

    /** 点在窗口左边缘、右边缘：列表里的上一条、下一条消息 */
    fun observePlayProgress() = playAdjacentMessage(-1)

    /**
     * observePlayProgress steps -1 and this method steps +1 through the shared list in its stored
     * order.
     */
    fun observePlayState() = playAdjacentMessage(1)

    private fun playAdjacentMessage(step: Int) {
        // Falls back to the controller's current message when nothing is selected, and returns if
        // neither exists. A message that is not in the list gives -1, and nothing plays.
        val index = messages.indexOf(selectedMessage ?: controller.getAlarmMessage() ?: return)
        if (index >= 0) {
            // At either end getOrNull yields null, so the step is ignored: for example, index 0
            // with step -1 asks for index -1 and stops.
            messages.getOrNull(index + step)?.let { playMessage(it) }
        }
    }

    /** 按消息查它的录像，查到后播放 */
    private fun playMessage(message: UniAlarmMessageInfo) {
        // The selection and both list highlights change before the record query, so the message
        // stays marked even if its record later fails to load.
        selectedMessage = message
        landBusHolder?.updatePlayingMessage(message.id)
        portraitAdapter?.selectMessageById(message.id)
        presenter.attach(messageView)
        // Prefers the last queried channel over the controller's channel; both may be null.
        presenter.playMessage(message, queriedChannel ?: controller.composePlugin.mediaChannel())
    }

    private fun showToast(resId: Int) {
        // The toast is dropped when the host fragment has no context.
        fragmentHost.getHostFragment().context?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
    }

    private fun setLoadingVisible(visible: Boolean) {
        // Showing touches only the portrait bar; hiding also ends the landscape pull-to-refresh.
        busBinding?.recordLoadingBar?.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) landBusHolder?.stopRefreshing()
    }

    /** 横屏消息列表显示这一通道查到的消息 */
    private fun showLandMessages() {
        val channel = queriedChannel ?: controller.composePlugin.mediaChannel()
        // Each list gets a copy of messages, so later changes to the shared list need another call
        // here before they appear.
        landBusHolder?.showMessages(messages.toList(), channel?.getDeviceId().orEmpty(), channel)
        // the portrait message page's list
        busBinding?.listView?.let { list ->
            val adapter = list.adapter as? PlayMessageListAdapter
            // The first result creates the layout manager and the portrait adapter; later results
            // reuse that adapter and swap in the channel and the data.
            if (adapter == null) {
                list.layoutManager = LinearLayoutManager(list.context)
                list.adapter = PlayMessageListAdapter(messages.toMutableList(), channel?.getDeviceId().orEmpty(), list.context, channel, false)
                    .apply { setListener(portraitListListener) }
            } else {
                adapter.setMediaChannel(channel)
                adapter.replaceMessages(messages.toList())
            }
        }
    }

    /** 竖屏消息列表（查到消息后才有适配器） */
    private val portraitAdapter: PlayMessageListAdapter?
        get() = busBinding?.listView?.adapter as? PlayMessageListAdapter

    /** 竖屏消息列表的回调：各操作如横屏列表（MessageLandBusViewHolder）一样交给 itemCallback；点在播的消息不重播，除非它可重播 */
    private val portraitListListener = object : PlayMessageListAdapter.OnMessageActionListener {
        override fun onRightSwiped(message: UniAlarmMessageInfo, position: Int, mediaChannel: DeviceChannel?) {
            // A tap plays the message when it is not the selected one, or when it is selected but
            // AlarmPlayback reports its skip URL as playable.
            if (portraitAdapter?.getSelectedMessageId() != message.id || AlarmPlayback.isSkipUrlPlayable(message)) {
                itemCallback.messageItemClick(message, position, messages)
            }
        }

        override fun onTagClicked(message: UniAlarmMessageInfo, tag: Any?, position: Int, view: ImageView) =
            itemCallback.onMessageIconClick(message, tag, position, view)

        override fun onKeywordSearch(keyWord: String) = itemCallback.searchByKeyWord(keyWord)
        override fun onLeftSwiped(message: UniAlarmMessageInfo, position: Int, mediaChannel: DeviceChannel?) {}
        override fun onDetailOpened(message: UniAlarmMessageInfo, isSubList: Boolean) = itemCallback.onMessageExpand(message, isSubList)
        override fun onUpgradeClicked() {}
        // The arm-setting action only triggers a list refresh.
        override fun onArmSettingClicked() = itemCallback.onRefresh()
        override fun onSelectClicked(message: UniAlarmMessageInfo) {}
        // Swipe-delete reaches onMessageLongClick, which forwards to onMessageDeleted and the
        // presenter.
        override fun onSwipeDeleted(message: UniAlarmMessageInfo, position: Int) = itemCallback.onMessageLongClick(message, position)
        override fun onCardClicked(message: UniAlarmMessageInfo, currentPlayMessageId: Long, mediaChannel: DeviceChannel?) {
            // A card tap opens the child message list for that message with the current play id,
            // without starting playback.
            busBinding?.messageChildList?.showChildMessages(message, currentPlayMessageId)
        }
    }

    /** 按横屏列表选的那一天查消息 */
    private fun queryDay(date: Date) {
        // Unlike queryMessages, this passes the date and true as the first flag, and it changes
        // neither queriedChannel nor messageLoaded.
        val channel = queriedChannel ?: controller.composePlugin.mediaChannel() ?: return
        presenter.attach(messageView)
        presenter.initChannel(channel, date, MessageTabLayoutGroup.getLatestTabType())
        presenter.queryMessages(true, channel, false)
    }

    /** 横屏消息列表的回调：点消息播放它，下拉与重试重新查，上拉查下一页，筛选面板开合，日期前后翻一天 */
    private val itemCallback = object : MessageItemCallback {
        override fun onClick(v: View?) {
            // Taps that arrive before createView are ignored.
            val holder = landBusHolder ?: return
            when (v?.id) {
                // The filter panel opens or closes; confirming also saves the selection and
                // reloads the list.
                R.id.message_list_type_filter -> holder.setAlarmRootVisible(true)
                R.id.alarm_filter_cancel -> holder.setAlarmRootVisible(false)
                R.id.alarm_filter_confirm -> {
                    holder.saveSelectedFilters()
                    holder.setAlarmRootVisible(false)
                    reloadMessages()
                }
                // The query runs only when the call returns false, and it uses calendarDate as
                // read after the move; going back is capped at DAY_QUERY_MAX_LIMIT days.
                R.id.previous_day -> if (!holder.goToPreviousDay(DAY_QUERY_MAX_LIMIT)) queryDay(holder.calendarDate)
                R.id.next_day -> if (!holder.goToNextDay()) queryDay(holder.calendarDate)
            }
        }

        override fun selectMessageById(messageId: Long) {
            landBusHolder?.updatePlayingMessage(messageId)
        }

        override fun searchByKeyWord(keyWord: String) {}

        override fun onMessageIconClick(message: UniAlarmMessageInfo?, tag: Any?, position: Int, view: ImageView?) {
            message?.let { playMessage(it) }
        }

        override fun onMessageDetailClick(message: UniAlarmMessageInfo, position: Int) = playMessage(message)

        override fun onMessageExpand(message: UniAlarmMessageInfo, isSubList: Boolean) {}

        override fun messageItemClick(message: UniAlarmMessageInfo, position: Int, messageList: List<UniAlarmMessageInfo>?, isAutoPlay: Boolean) =
            playMessage(message)

        override fun onAutoPlayChanged(isAutoPlay: Boolean) {}

        override fun onMessageSelected(message: UniAlarmMessageInfo?) {
            message?.let { playMessage(it) }
        }

        override fun loadMoreMessages(lastMessage: UniAlarmMessageInfo?) {
            presenter.attach(messageView)
            // The next page is keyed on the last message shown; onLoadMore passes
            // messages.lastOrNull(), which is null when the list is empty.
            presenter.queryMoreMessages(lastMessage)
        }

        override fun onLoadMore() = loadMoreMessages(messages.lastOrNull())

        override fun onRefresh() = reloadMessages()

        override fun onListScrolled(scrollY: Int, currentScrollY: Int) {}

        override fun onScrollToTop() {}

        override fun onClearAll() {}

        // The empty view's retry re-queries the current channel.
        override fun showEmptyView() = reloadMessages()

        /** 列表左滑后点“删除”（两个列表的 onSwipeDeleted 经此） */
        override fun onMessageLongClick(message: UniAlarmMessageInfo, position: Int) = onMessageDeleted(message)

        override fun onRecyclerScrollStateChanged(recyclerView: RecyclerView, newState: Int, isChildList: Boolean) {}

        // Returns the channel name only when did matches the queried channel's device id;
        // otherwise the id itself is returned.
        override fun getDeviceNameById(did: String): String =
            queriedChannel?.takeIf { it.getDeviceId() == did }?.getName() ?: did

        override fun onMessageDeleted(message: UniAlarmMessageInfo) {
            presenter.attach(messageView)
            // The index is -1 when the message is not in the shared list; the presenter's answer
            // returns to messageView.onMessageDeleted as a position.
            presenter.deleteMessage(message, messages.indexOf(message))
        }
    }

    /**
     * Receives presenter results and writes them into this plugin's list, selection, loading bar
     * and toasts.
     */
    private val messageView = object : MessageView {
        // Initial results and full results both replace the whole list.
        override fun showAlarmMessages(messages: List<UniAlarmMessageInfo>, isInit: Boolean) = refreshMessageList(messages)

        override fun showMessageList(messages: MutableList<UniAlarmMessageInfo>, isInit: Boolean) = refreshMessageList(messages)

        override fun refreshMessageList(messages: List<UniAlarmMessageInfo>) {
            // Inside this method, messages is the parameter; the qualified name targets the plugin
            // list, which is cleared and refilled in place so the same instance stays referenced.
            this@PlayMessagePlugin.messages.apply { clear(); addAll(messages) }
            showLandMessages()
        }

        override fun appendMessages(messages: MutableList<UniAlarmMessageInfo>) {
            // Appends the next page after the existing messages, then redraws both lists.
            this@PlayMessagePlugin.messages.addAll(messages)
            showLandMessages()
        }

        // Empties the plugin list without redrawing, so the lists keep showing their old copy
        // until the next result arrives.
        override fun clearMessages() = messages.clear()

        override fun onMessageDeleted(position: Int) {
            // Out-of-range positions, including -1 for an unknown message, are ignored.
            if (position in messages.indices) messages.removeAt(position)
        }

        override fun autoPlayMessage(message: UniAlarmMessageInfo?, isAutoPlay: Boolean) {
            // Plays only when a message exists and autoplay is on; otherwise it just stores the
            // message, which may be null, as the selection.
            if (message != null && isAutoPlay) playMessage(message) else selectedMessage = message
        }

        override fun playAutoMessage(autoPlayMessage: UniAlarmMessageInfo, isAutoPlay: Boolean) = autoPlayMessage(autoPlayMessage, isAutoPlay)

        override fun updateAutoPlay(autoPlayMessage: UniAlarmMessageInfo, isAutoPlay: Boolean) = autoPlayMessage(autoPlayMessage, isAutoPlay)

        override fun selectMessage(message: UniAlarmMessageInfo?, isAutoPlay: Boolean) {
            selectedMessage = message
        }

        override fun clearSelection() {
            selectedMessage = null
        }

        /** 查到消息的录像：按消息播放它，同一消息的录像留作下载与剪辑的列表 */
        override fun onRecordQueried(result: RecordListHolder<RecordInfo>?, message: UniAlarmMessageInfo, fromMessage: Boolean) {
            // A missing first record counts as not playable and shows the failure toast.
            val record = result?.firstRecord ?: return onMessageNotPlayable()
            // With no channel known, it returns before the record list is touched, so the old
            // records stay.
            val channel = queriedChannel ?: controller.composePlugin.mediaChannel() ?: return
            recordList.clear()
            // Keeps every RecordInfo in the result; if that leaves nothing, it falls back to the
            // first record alone.
            recordList.addAll(result.records?.filterIsInstance<RecordInfo>()?.takeIf { it.isNotEmpty() } ?: listOf(record))
            // Plays from offset 0 with only the first record as the pair list.
            controller.playMessageInfo(message, record, channel, 0L, pairRecordInfos = listOf(record),
                isRectifyWindow = controller.isRectifyWindow())
        }

        // Every record failure path ends in the same failure toast.
        override fun onRecordQueryFailed(e: Exception, message: UniAlarmMessageInfo) = onMessageNotPlayable()

        override fun onRecordError(e: Exception, message: UniAlarmMessageInfo) = onMessageNotPlayable()

        override fun showRecordsError(response: RecordListHolder<RecordInfo>, message: UniAlarmMessageInfo?, isMessageInfoException: Boolean) =
            onMessageNotPlayable()

        override fun onMessageNotPlayable() = showToast(R.string.play_module_media_play_record_failed)

        // All loading and refresh states share one portrait bar.
        override fun showLoading() = setLoadingVisible(true)

        override fun showListLoading() = setLoadingVisible(true)

        override fun showLoadingMore() = setLoadingVisible(true)

        override fun hideLoading() = setLoadingVisible(false)

        override fun onRefreshComplete() = setLoadingVisible(false)

        override fun stopRefreshing() = setLoadingVisible(false)

        override fun showLoadError(errorCode: Int) {
            // Any load error hides the loading bar and shows one generic failure toast.
            setLoadingVisible(false)
            showToast(R.string.device_manager_load_failed)
        }

        override fun onErrorCode(errorCode: Int) = showLoadError(errorCode)

        override fun showNewMessageTip(count: Int, code: String) {
            // Shows the portrait refresh tip and a landscape toast with the count.
            busBinding?.tvRefreshMessageTip?.visibility = View.VISIBLE
            landBusHolder?.showNewMessageToast(count)
        }

        override fun hideNewMessageTip() = refreshBusHolder()

        // Record counts reuse the new-message tip.
        override fun showRecordCount(count: Int, code: String) = showNewMessageTip(count, code)

        override fun showToast(resId: Int) = this@PlayMessagePlugin.showToast(resId)

        override fun showToast(content: String) {
            // Like the resource variant, this is dropped when the host fragment has no context.
            fragmentHost.getHostFragment().context?.let { Toast.makeText(it, content, Toast.LENGTH_SHORT).show() }
        }

        // 消息类型列表、AI 搜索框、增值服务与加密提示这些视图不在这一插件里
        override fun showEmptyState() {
            landBusHolder?.showEmptyState()
        }

        override fun showNoMoreData() {}

        override fun scrollToPosition(position: Int) {}

        override fun setMessageMarked(show: Boolean, messageInfo: UniAlarmMessageInfo) {}

        override fun showFilterPanel() {}

        override fun hideFilterPanel() {}

        override fun showTypeList(typeList: MutableList<Type>) {}

        override fun showAlarmMessageTypes(typeList: List<Type>) {}

        override fun showNoAlarmMessageTypes() {}

        override fun onChannelNotSupported() {}

        override fun onAlarmMsgNotSupported() {}

        override fun showVasUpgradeInfo(resp: VasUpgradeInfoResponse) {}

        override fun showAiSearchBox(showAiBox: Boolean, pageAddr: String, carryContent: String, isSupportAiInsight: Boolean, searchTextArray: Array<String>) {}

        override fun hideAiSearchBox() {}

        override fun onEncryptPermissionChecked(noPermission: Boolean, message: UniAlarmMessageInfo) {}

        override fun onMessageSwitchOpened(message: UniAlarmMessageInfo, dialog: DialogFragment) {}

        override fun showMessageDialog(messageInfo: UniAlarmMessageInfo, prevDialog: DialogFragment) {}

        override fun setForbidAutoResume(isForbidAutoResumePlay: Boolean) {}

        override fun setSkipped(skipped: Boolean) {}

        override fun showExitPipTip() {}

        override fun onPlaceholderDialogShown() {}

        override fun dismissProgress() {}

        override fun setLayout(layoutId: Int) {}

        override fun showProgressDialog() {}

        override fun dismissProgressDialog() {}

        override fun setProgressDialogCancelable(flag: Boolean) {}
    }

    fun onDestroy() {
        // Destroys and detaches the presenter before clearing the views; because presenter is
        // lazy, reading it here creates one if no query ever ran.
        presenter.onDestroy()
        presenter.detach()
        // Every view reference is cleared, so later update calls become no-ops until the views are
        // created again.
        playHolder?.release()
        playHolder = null
        busBinding = null
        controlBinding = null
        landPage = null
        landBusHolder = null
        functionRow = null
    }

    companion object {
        /** 横屏消息列表最多往前翻的天数 */
        const val DAY_QUERY_MAX_LIMIT = 7
    }

    /** Entering the message page: the AI screening entry is asked for the channel (shown when the cloud offers it). */
    fun showAiScreeningGuide() = presenter.queryAiSearchBoxInlet(controller.composePlugin.mediaChannel())
}
