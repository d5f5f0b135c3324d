package com.mm.lc.media.message.plugin

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.bus.AppEventBus
import app.media.MediaChannel
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.coroutineManager
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.base.message.LCMediaAiSearchMessageActivity
import com.mm.lc.media.base.message.protocol.param.FeatureMessageData
import com.mm.lc.media.base.message.widget.MessageTabLayoutGroup
import com.mm.lc.media.message.LCMediaMessageActivity
import com.mm.lc.media.message.R
import com.mm.lc.media.message.adapter.MediaMessageAdapter
import com.mm.lc.media.message.fragment.LCMessageEditFragment
import com.mm.lc.media.message.helper.MessagePlayHelper
import com.mm.lc.media.message.load.MessageNoNvrBindCallback
import com.mm.lc.media.message.state.MsgListState
import com.mm.lc.media.message.viewholder.MessageLandBusViewHolder
import com.mm.lc.media.message.viewholder.MessageVerticalBusViewHolder
import com.mm.lc.media.message.vm.FilterTypeStore
import com.mm.lc.media.message.vm.MediaMessageViewModel
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse
import com.mm.lc.media.professional.plugin.api.Type
import com.mm.lc.media.professional.plugin.sub_plugin.PlayMessagePlugin
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import download.DownloadListener
import errors.ErrorCodeChecker
import errors.ErrorReporter
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import logging.AppLogger
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.core.scope.Scope
import recordservice.clipRecords
import recordservice.downloadRecords
import records.RecordCollector
import router.Router
import storage.JsonUtils
import storage.PreferenceStore
import toast.ToastUtils
import java.util.Calendar
import java.util.Date

/**
 * The message page's business part: the channel's alarm messages of the day in the portrait list
 * and the landscape panel (queried through the shared view model, shown by the collectors of this
 * package), the message a tap selects (marked read, its record found and played), the edit page
 * (mark read, delete), the record downloads, and the play area's collapse as the list scrolls.
 */
class MessageBusinessPlugin(fragment: Fragment) :
    BaseMessagePlugin<MessageVerticalBusViewHolder, MessageLandBusViewHolder>(fragment) {

    private val scope: Scope = getKoin().getOrCreateScope<LCMediaMessageActivity>("LCMediaMessageActivity")

    /** The page's shared play state: channel, current message and record, player, downloader. */
    @get:JvmName("alarmHelper")
    val alarmHelper: MessagePlayHelper by scope.inject()

    private val viewModel: MediaMessageViewModel by fragment.viewModel(ownerProducer = { fragment.requireActivity() })

    private val coroutineManager: LcCoroutineManager by coroutineManager()

    /** The records of each download the page started, by the task's id. */
    val recordCache = HashMap<String, List<RecordInfo>>()

    /** The record favourites a finished download hands its records to. */
    val dataSource: RecordCollector? by lazy {
        Router.getInstance().build("/LCMediaRecordModule/provider/MediaRecordDiffProvider")
            .navigation() as? RecordCollector
    }

    private var onCollapse: () -> Unit = {}
    private var onExpand: () -> Unit = {}

    /** A query of the list is running. */
    private var loading = false

    /** The folded children of the current message are open over the list. */
    private var childPageVisible = false

    private var currentTab = ""

    /** The day whose messages are listed. */
    private var day = Date()

    /** The locked cover last tapped: its row and image. */
    private var lockedCover: Pair<Int, ImageView>? = null

    fun getAlarmHelper(): MessagePlayHelper = alarmHelper

    fun setOnCollapseListener(listener: () -> Unit) {
        onCollapse = listener
    }

    fun setOnExpandListener(listener: () -> Unit) {
        onExpand = listener
    }

    fun downloadListener(): DownloadListener = RecordDownloadListener(this)

    /** The page's views are made: the lists take their taps, pulls and scrolls. */
    override fun onRefresh() {
        super.onRefresh()
        alarmHelper.verticalBusHolder = vertical
        currentTab = alarmHelper.selectTabType
        // The tab bars hand their listener on when their load services are set up.
        vertical?.setTabClickListener(object : MessageTabLayoutGroup.OnTabClickListener {
            override fun onTabClick(type: String) = selectTab(type)
        })
        land?.setTableClickListener(object : MessageTabLayoutGroup.ClickTableInterface {
            override fun onTabClick(type: String) = selectTab(type)
        })
        vertical?.setupLoadService { queryMessages(false) }
        land?.initLoadService { queryMessages(false) }
        vertical?.setRefreshListener(MessageVerticalBusViewHolder.RefreshLayoutListener({ queryMessages(false) }))
        land?.refreshChangeListener = MessageLandBusViewHolder.RefreshLayoutListener({ queryMessages(false) })
        val itemListener = MediaMessageAdapter.MsgItemListener(
            itemClickListener = { message, position -> updateAlarmInfo(message, position, "") },
            messageCoverClickListener = { message, tag, position, cover -> onCoverClick(message, tag, position, cover) }
        )
        vertical?.setAdapterListener(itemListener)
        land?.bindListener(itemListener)
        vertical?.setOnScrollUpListener(object : MessageVerticalBusViewHolder.OnScrollUpListener {
            override fun onScrollStateChanged2(newState: Int, isChildList: Boolean) {}

            // Scrolling the list up collapses the play area; back at its top the area expands.
            override fun onScrolled2(dy: Int, scrollY: Int) {
                if (dy > 0 && scrollY > 0) onCollapse() else if (scrollY <= 0) onExpand()
            }
        })
        setVerticalClickListener {
            when (it) {
                R.id.iv_edit -> openEditPage()
                R.id.iv_filter -> queryAlarmTypes()
                R.id.iv_search, R.id.ll_search -> fragment.startActivity(Intent(fragment.requireContext(), LCMediaAiSearchMessageActivity::class.java))
                R.id.tv_refresh_message_tip -> queryMessages(false)
                R.id.iv_download -> downloadRecord(false)
                R.id.iv_clip -> downloadRecord(true)
                R.id.iot_message_date_pre -> moveDay(-1)
                R.id.iot_message_date_next -> moveDay(1)
            }
        }
        setLandClickListener {
            when (it) {
                R.id.tv_refresh_message_tip -> queryMessages(false)
                R.id.iot_message_date_pre -> moveDay(-1)
                R.id.iot_message_date_next -> moveDay(1)
            }
        }
        showDay()
        coroutineManager.launch { viewModel.getRecordState().collect(MessageRecordQueryCollector(this@MessageBusinessPlugin)) }
        coroutineManager.launch { viewModel.getListState().collect(MessageStateCollector(this@MessageBusinessPlugin)) }
        coroutineManager.launch { viewModel.getHeaderState().collect(MessageBadgeCollector(this@MessageBusinessPlugin)) }
        coroutineManager.launch { viewModel.getSelectedMessage().collect(MessageAlarmInfoCollector(this@MessageBusinessPlugin)) }
        AppEventBus.register(this)
    }

    /** Messages titled anew once their picture went into the body library: the list shows the new titles. */
    @Subscribe
    fun onFeatureMessages(data: FeatureMessageData) {
        data.messages.forEach { vertical?.updateMessageTitle(it.messageId?.toLongOrNull() ?: -1L, it.title.orEmpty(), true) }
    }

    /** The list is loading: no edit until it is listed, the download as the current record allows. */
    fun refreshBusinessView() {
        vertical?.setEditVisible(false)
        refreshPlaybackButtons()
    }

    /** Edit is offered while the channel's list holds messages. */
    fun refreshEditState() {
        vertical?.setEditVisible(alarmHelper.mediaChannel != null && viewModel.getFilteredMessages().isNotEmpty())
    }

    /** No message on the day: nothing of an earlier one stays playing, nothing to edit. */
    fun applyEmptyState() {
        clearDetailState()
        refreshEditState()
        vertical?.hideLoadingIndicator()
    }

    /** The day's list failed to load: the pull ends, edit follows what is still listed. */
    fun applyErrorState() {
        refreshEditState()
        vertical?.hideLoadingIndicator()
    }

    /** The user may not see this channel's messages: nothing plays, nothing to edit. */
    fun applyNoPermissionState() {
        clearDetailState()
        vertical?.setEditVisible(false)
    }

    /** The recorder the channel hangs on is not bound to the account: its page says so in place of the list. */
    fun refreshPlugin() {
        vertical?.loadService?.showCallback(MessageNoNvrBindCallback::class.java)
        land?.loadService?.showCallback(MessageNoNvrBindCallback::class.java)
        applyNoPermissionState()
    }

    /** The selected message has no detail to open: nothing of an earlier record stays playing or offered. */
    fun clearDetailState() {
        alarmHelper.stopPlay()
        alarmHelper.setPlayRecord(null)
        refreshPlaybackButtons()
    }

    /** The selected message has no record (or none the user may see): its picture stays, without playback or download. */
    fun showNoRecordState() {
        clearDetailState()
        vertical?.setDownloadVisible(false)
    }

    /** The page's parameters are read (its views are made next): the day is queried. */
    fun onBusinessInit() {
        // The day of the time the page was opened at (else today) is the one listed.
        val time = alarmHelper.playTime
        day = if (time > 0) Date(time) else Date()
        viewModel.setDateAndFilterType(day, "")
        queryMessages(!alarmHelper.notAutoPlay)
    }

    /** The calendar of both lists shows the day; its arrows go back as far as messages are kept. */
    private fun showDay() {
        vertical?.bindCalendar(true, false, true, day, PlayMessagePlugin.DAY_QUERY_MAX_LIMIT)
        land?.updateFilterState(true, true, day, PlayMessagePlugin.DAY_QUERY_MAX_LIMIT)
    }

    /** The calendar's arrow: the day before or after is listed in its place. */
    private fun moveDay(days: Int) {
        day = Calendar.getInstance().apply { time = day; add(Calendar.DATE, days) }.time
        viewModel.setDateAndFilterType(day, FilterTypeStore.getFilterType())
        showDay()
        queryMessages(false)
    }

    /**
     * The current message's records downloaded to the phone ("download"), or to be clipped: the first
     * opens in the video editor ("clip_download"), as the page's listeners of each download type do.
     */
    private fun downloadRecord(clip: Boolean) {
        val channel = alarmHelper.mediaChannel ?: return
        val records = alarmHelper.recordList ?: return
        val downloader = alarmHelper.recordDownloader ?: return
        records.forEach { recordCache[it.recordId ?: ""] = records }
        if (clip) {
            downloader.clipRecords(channel, records, "clip_download", {}, R.string.play_message_edit_video)
        } else {
            downloader.downloadRecords(channel, records, "download", {}, R.string.common_download)
        }
    }

    /** A tab of the bar (latest, AI, risk): the day is listed again, keeping that tab's messages. */
    private fun selectTab(type: String) {
        currentTab = type
        viewModel.setFilterType(type)
        queryMessages(false)
    }

    /** The channel's alarm types, from the cloud, offered to pick from. */
    private fun queryAlarmTypes() {
        val channel = alarmHelper.mediaChannel ?: return
        viewModel.getAlarmMessageType(channel.productId, channel.deviceId, channel.channelId.toString(),
            channel.channelSet.getMultiViewCount(), object : ResultCallback<GetAlarmMessageTypeResponse> {
                override fun onSuccess(response: GetAlarmMessageTypeResponse) = showAlarmTypes(response.getTypeList().orEmpty())
            })
    }

    /**
     * The types in a grid under "all", those picked before selected: the picked types' messages are
     * listed, and the filter shows selected while any type but all is picked.
     */
    private fun showAlarmTypes(types: List<Type>) {
        val picked = viewModel.getSelectedLabels().orEmpty()
        val items = ArrayList<CommonData<String>>()
        items.add(CommonData(fragment.getString(R.string.play_module_event_type_all), key = CommonData.ALL))
        types.forEach { items.add(CommonData(it.msgTypeName.orEmpty(), key = it.msgLabelType.orEmpty())) }
        items.forEach { it.isSelect = it.key in picked }
        if (items.none { it.isSelect }) items[0].isSelect = true
        val dialog = GridDialog<String>()
        dialog.arguments = Bundle().apply {
            putString("key_title", fragment.getString(R.string.play_module_event_type))
            putSerializable("key_list", items)
        }
        dialog.setMultiSelect(true)
        dialog.setOnSureListener { all, selected ->
            vertical?.setFilterSelected(selected.any { !it.isAllItem() })
            coroutineManager.launch {
                viewModel.handleFilterMessageList(ArrayList(all), ArrayList(selected), viewModel.getChannelNameList(), emptyList())
                    .collect { showEditedMessages(it) }
            }
        }
        dialog.show(fragment.childFragmentManager, "GridDialog")
    }

    private fun queryMessages(autoPlay: Boolean) {
        coroutineManager.launch {
            viewModel.queryAlarmMessage(viewModel.hasMessagePushFilterRight())
                .onStart {
                    loading = true
                    MessageQueryStartCollector(this@MessageBusinessPlugin).invoke(this)
                }
                .onCompletion { loading = false }
                .catch {
                    AlarmMessageErrorHandler(this@MessageBusinessPlugin).invoke(this, it)
                    MessageQueryErrorHandler(this@MessageBusinessPlugin).invoke(this, it)
                }
                .collect(AlarmMessageCollector(this@MessageBusinessPlugin, autoPlay))
        }
    }

    /**
     * The cloud refused the list's query: a code of the whole app (the session ended, the account
     * signed in elsewhere) goes to the app's error reporter, any other says the list failed to load.
     */
    fun handleErrorCode(code: Int) {
        if (ErrorCodeChecker.isReportableCode(code)) {
            ErrorReporter.reportError(code)
        } else {
            ToastUtils.show(R.string.device_manager_load_failed)
        }
    }

    /**
     * The page's message was fetched again: it becomes the selected one, and the played row when the list
     * came in before it (the list's collector sets the play index only for a message already fetched).
     */
    fun updateMessage(messageInfo: UniAlarmMessageInfo) {
        val index = viewModel.getMessageList().indexOfFirst { it.id == messageInfo.id }
        vertical?.setPlayIndex(index)
        updateAlarmInfo(messageInfo, index, "")
    }

    /**
     * Selects a message: it is marked, marked read (when listed), and its record is looked up and
     * played from the message's time. A reason (a dormant device's first message) shows it without playing.
     */
    private fun updateAlarmInfo(message: UniAlarmMessageInfo, index: Int, reason: String) {
        alarmHelper.setMessageInfo(message)
        alarmHelper.setPlayTime(message.time)
        viewModel.setSelectedMessage(message)
        vertical?.setPlayMsgId(message.id)
        land?.playMsgId = message.id
        if (index >= 0) viewModel.markMessageReadAt(listOf(message), index)
        refreshPlaybackButtons()
        if (reason.isNotEmpty()) return
        coroutineManager.launchCatching {
            viewModel.queryAlarmMessage(message)
                .catch { AppLogger.playLogger.info("message record query failed: ${it.message}") }
                .collect { result ->
                    val record = result.response?.firstRecord
                    alarmHelper.setPlayRecord(record)
                    refreshPlaybackButtons()
                    if (record != null && result.messageInfo === alarmHelper.currentMessage) {
                        alarmHelper.startPlay(listOf(record))
                    }
                }
        }
    }

    /**
     * A cover that did not load (tagged no_encrypt_permission): the cloud is asked whether the
     * device encrypts its pictures, and the answer goes to updateEncryptPermission.
     */
    private fun onCoverClick(message: UniAlarmMessageInfo, tag: Any?, position: Int, cover: ImageView) {
        if (tag != "no_encrypt_permission") return
        lockedCover = position to cover
        coroutineManager.launch {
            viewModel.getEncryptPermission(message.productId, message.deviceId)
                .onStart { onStartEncryptPermission() }
                .catch { onErrorUpdateEncryptPermission(this@MessageBusinessPlugin, message, it) }
                .collect(EncryptPermissionCollector(this@MessageBusinessPlugin, message))
        }
    }

    /**
     * The tapped cover's device keeps its pictures plain (enabled): the row loads its cover again.
     * Otherwise (or when the cloud did not answer) the device's password is asked for, and the cover
     * is opened with it.
     */
    fun updateEncryptPermission(enabled: Boolean, message: UniAlarmMessageInfo) {
        val (position, cover) = lockedCover ?: return
        if (enabled) {
            vertical?.binding?.rvMsg?.adapter?.notifyItemChanged(position)
            return
        }
        VideoEncryptInputDialog(object : VideoEncryptInputDialog.OnInputListener {
            override fun onCancel(dialog: VideoEncryptInputDialog) {
                dialog.dismiss()
            }

            override fun onConfirm(dialog: VideoEncryptInputDialog, winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
                vertical?.refreshAdapterItem(message, position, password, dialog, cover)
            }
        }, R.string.device_settings_video_encrypt, R.string.record_play_encrypted)
            .show(fragment.childFragmentManager, "encrypt_cover")
    }

    /** The download button follows the current record: shown where records may be downloaded. */
    fun refreshPlaybackButtons() {
        vertical?.setDownloadVisible(alarmHelper.isDownloadAvailable())
        vertical?.setDownloadEnable(alarmHelper.currentRecord != null)
    }

    /**
     * The edit page over the list: the listed messages (kept for it under "MESSAGE_LIST"), the
     * selected labels, and delete for a channel of the user's own (not shared with them).
     */
    private fun openEditPage() {
        val activity = fragment.activity as? LCMediaMessageActivity ?: return
        PreferenceStore.getInstance().putString("MESSAGE_LIST", JsonUtils.toJson(viewModel.getFilteredMessages()))
        val bundle = Bundle().apply {
            putString("MESSAGE_TYPE", JsonUtils.toJson(viewModel.getSelectedLabels() ?: ArrayList<String>()))
            putBoolean("isShowMessageEditDelete", alarmHelper.mediaChannel?.isSharedDevice == false)
        }
        val editFragment = LCMessageEditFragment()
        editFragment.listCallback = { showEditedMessages(it) }
        activity.showFragment(editFragment, bundle, "add")
    }

    /** The list as the edit page left it (read marks saved, deleted messages gone), or as the type filter keeps it. */
    private fun showEditedMessages(messages: List<UniAlarmMessageInfo>) {
        viewModel.setFilteredMessages(messages)
        vertical?.setMessageList(messages)
        land?.setMessages(messages)
        viewModel.setListState(if (messages.isEmpty()) MsgListState.Empty else MsgListState.NORMAL)
    }

    private fun onMessagesLoaded(channel: MediaChannel?, messages: List<UniAlarmMessageInfo>) {
        vertical?.setEditVisible(channel != null && messages.isNotEmpty())
    }

    private fun onMediaChannelChanged(channel: MediaChannel) {
        vertical?.refreshDeviceId(channel.deviceId)
    }

    fun onBusinessResume() {
        refreshPlaybackButtons()
    }

    fun onBusinessStop() {
        vertical?.hideLoadingIndicator()
    }

    fun onBusinessHiddenChanged(hidden: Boolean) {
        if (!hidden) refreshPlaybackButtons()
    }

    fun onBusinessConfigurationChanged(newConfig: Configuration) {
        vertical?.onConfigurationChanged(newConfig)
        land?.onConfigurationChanged(newConfig)
    }

    fun onBusinessDestroy() {
        EventBus.getDefault().unregister(this)
        coroutineManager.cancel()
        recordCache.clear()
        alarmHelper.verticalBusHolder = null
    }

    /** The plugin's state as the collectors of this package read and set it. */
    companion object {
        fun getViewModel(plugin: MessageBusinessPlugin): MediaMessageViewModel = plugin.viewModel

        fun getAlarmHelper(plugin: MessageBusinessPlugin): MessagePlayHelper = plugin.alarmHelper

        fun onMessagesLoaded(plugin: MessageBusinessPlugin, channel: MediaChannel?, messages: List<UniAlarmMessageInfo>) =
            plugin.onMessagesLoaded(channel, messages)

        fun onMediaChannelChanged(plugin: MessageBusinessPlugin, channel: MediaChannel) =
            plugin.onMediaChannelChanged(channel)

        fun isEnabled(plugin: MessageBusinessPlugin): Boolean = plugin.childPageVisible

        fun setPageVisible(plugin: MessageBusinessPlugin, visible: Boolean) {
            plugin.childPageVisible = visible
        }

        fun getCurrentTab(plugin: MessageBusinessPlugin): String = plugin.currentTab

        fun isLoading(plugin: MessageBusinessPlugin): Boolean = plugin.loading

        fun updateAlarmInfo(plugin: MessageBusinessPlugin, message: UniAlarmMessageInfo, index: Int, reason: String) =
            plugin.updateAlarmInfo(message, index, reason)
    }
}

/** The portrait list, in the getter form the collectors call. */
fun MessageBusinessPlugin.getVertical(): MessageVerticalBusViewHolder? = vertical

/** The landscape panel, in the getter form the collectors call. */
fun MessageBusinessPlugin.getLand(): MessageLandBusViewHolder? = land
