/*
 * Drives a landscape alarm-message panel: a message list behind a LoadSir status overlay (loading,
 * empty, error, no permission, no NVR bind), two 2-column filter grids for alarm types and
 * channels, day navigation, a new-message banner and tab row. Taps and swipes from the list
 * adapter and the child list are forwarded to the MessageItemCallback presenter, which loads data
 * and calls back into showMessages, setDate, handlePlayStatus and the show*State methods. The
 * message adapter is created on the first showMessages call, and several settings only reach it at
 * that moment. Encrypted thumbnails are fetched on a background thread and decoded with a
 * password; success stores the key and redraws both lists.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import app.alarm5.AlarmPlayback
import app.alarm5.DateFormatter
import app.alarm5.EncryptedImageDecoder
import base.BaseDialogView
import app.media.DeviceChannel
import appcontext.AppContextHolder
import Fk.LocalConfig
import ui.DensityUtils.dp2px
import feature.FeatureConfig
import app.image.model.ImageKey
import imagedecoder.ImageStreamDecoder
import app.device4.PasswordManager
import dateutil.DateUtils
import viewext.setVisibleIf as showOrHide

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import appcontext.AppContextHolder as Utils
import com.bumptech.glide.util.ContentLengthInputStream
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.media.base.message.adapter.FilterChannelNameListLandAdapter
import com.mm.lc.media.base.message.adapter.MessageChildListAdapter
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import com.mm.lc.media.base.message.ui.MessageChildListView
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.base.message.widget.MessageTabLayoutGroup
import com.mm.lc.media.professional.R
import com.mm.lc.media.message.adapter.AlarmChoseAdapter
import com.mm.lc.media.professional.databinding.ProfessionalMessageLandBusViewholderBinding
import com.mm.lc.media.professional.plugin.sub_plugin.sub_adapter.PlayMessageListAdapter
import com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter.MessageItemCallback
import com.mm.lc.media.professional.ui.load.ProfessionalMessageErrorCallback
import com.mm.lc.media.professional.ui.load.ProfessionalMessageLandEmptyCallback
import com.mm.lc.media.professional.ui.load.ProfessionalMessageLoadingCallback
import com.mm.lc.media.professional.ui.load.ProfessionalMessageNoNvrBindCallback
import com.mm.lc.media.professional.ui.load.ProfessionalMessageNoPermissionCallback
import com.mm.lc.media.professional.utils.Attributes
import com.mm.lc.media.professional.utils.LoggerProvider

import java.io.IOException
import java.util.Calendar
import java.util.Date

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The presenter receives every filter, date and search button click as their OnClickListener. The
 * inflater and container are used only to inflate the binding, which is not attached to the
 * container.
 */
class MessageLandBusViewHolder constructor(
    plugin: MessageItemCallback,
    inflater: LayoutInflater,
    container: ViewGroup?
) : BaseDialogView(),
    PlayMessageListAdapter.OnMessageActionListener {

    /**
     * Stays null until the first showMessages call, so every adapter call made before then is
     * skipped through the safe call.
     */
    var messageAdapter: PlayMessageListAdapter? = null
        private set
    /**
     * Checkbox visibility in the adapter is always set to the inverse of this flag.
     */
    private var hideReadMessages = false
    private lateinit var messageRecyclerView: RecyclerView
    private var loadService: LoadService<*>? = null
    /**
     * Only handed to the adapter when it is first built in showMessages, so it must be set before
     * the first data arrives to have any effect.
     */
    private var queryCallback: (() -> Boolean)? = null

    /**
     * Set by setFilterState. When false, the next-day and filter buttons are disabled and the
     * no-permission overlay is shown.
     */
    private var isAlarmMessageEnabled = false
    private var alarmTypeAdapter: AlarmChoseAdapter? = null
    /**
     * Cached banner flag, re-applied whenever showMessages builds or refreshes the adapter.
     */
    private var showFilterButton = false
    /**
     * Assigned from outside. Its adapter listener and channel are set only when the message
     * adapter is first created, so it must be assigned before the first showMessages call.
     */
    var childListView: MessageChildListView? = null

    private val presenter: MessageItemCallback = plugin

    /**
     * A null config is also treated as non-portrait here, because null never equals
     * ORIENTATION_PORTRAIT. Only a portrait change reaches the base class.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (newConfig?.orientation != Configuration.ORIENTATION_PORTRAIT) {
            setListRootVisible(true)
            // Posted so the scroll runs after the list has been laid out in its new orientation.
            messageRecyclerView.post { scrollToPlayingItem() }
        } else {
            super.onConfigurationChanged(newConfig)
        }
    }

    /**
     * Must be declared above rootView. Property initializers run in order, and rootView reads
     * binding during construction.
     */
    private val bindingLazy = lazy {
        inflateBinding(inflater, container)
    }
    val binding: ProfessionalMessageLandBusViewholderBinding
        get() = bindingLazy.value

    /**
     * Reading binding here forces inflation as soon as the object is constructed.
     */
    override val rootView: ConstraintLayout = binding.root

    /**
     * Last list passed to showMessages. It is the list handed to the presenter on play, the anchor
     * for load-more, and the source for the arm tip and play-status lookups.
     */
    private var messages: List<UniAlarmMessageInfo> = mutableListOf()
    /**
     * Day currently shown. It may carry a time of day, which the day arithmetic in setDate and
     * goToPreviousDay includes.
     */
    var calendarDate = Date()
        private set
    /**
     * Holds the caller's own entries, not copies, so toggling isSelect here changes the caller's
     * objects.
     */
    val alarmTypeList = ArrayList<CommonData<*>>()
    /**
     * Snapshot filled by saveSelectedFilters with the same entry objects, so later toggles in the
     * grid are visible through it.
     */
    val selectedAlarmTypes = ArrayList<CommonData<*>>()

    val channelList: MutableList<CommonData<*>> = ArrayList()
    val selectedChannels: MutableList<CommonData<*>> = ArrayList()
    /**
     * Given to the adapter as its selected message id when the adapter is first built.
     */
    private var lastPlayMessageId = -1L
    /**
     * Cached with tipUrl by setTipInfo so an adapter created later still gets the banner text and
     * link.
     */
    private var tipDesc: String? = ""
    private var tipUrl: String? = ""

    /**
     * A selected tab index above 0 switches the empty-state text to the no-messages-of-this-type
     * message.
     */
    private var tabLayoutGroup = MessageTabLayoutGroup()

    /**
     * Lazy because it needs binding.recyclerViewChannel, and it is first touched in
     * initChannelFilter during init.
     */
    private val filterAdapterLazy = lazy {
        FilterChannelNameListLandAdapter(
            binding.recyclerViewChannel,
            R.layout.filter_channel_name_list_item
        )
    }

    private val filterAdapter: FilterChannelNameListLandAdapter
        get() = filterAdapterLazy.value

    private val coroutineManagerLazy = lazyCoroutineManager()

    private val coroutineManager: LcCoroutineManager
        get() = coroutineManagerLazy.value

    /**
     * Wires click targets, creates the message list layout manager, prepares both filter grids and
     * finally wraps refreshLayout in the LoadSir overlay.
     */
    init {
        binding.messageListTypeFilter.setOnClickListener(presenter)
        binding.tvSearch.setOnClickListener(presenter)
        binding.nextDay.setOnClickListener(presenter)
        binding.previousDay.setOnClickListener(presenter)
        binding.refreshLayout.K { onRefresh() }
        binding.refreshLayout.J { onLoadMore() }
        binding.tvDate.setOnClickListener(presenter)
        binding.alarmFilterCancel.setOnClickListener(presenter)
        binding.alarmFilterReset.setOnClickListener(presenter)
        binding.alarmFilterConfirm.setOnClickListener(presenter)
        binding.armSettingButton.setOnClickListener {
            onArmSettingClicked()
        }
        messageRecyclerView = binding.recyclerViewMessage
        messageRecyclerView.layoutManager = LinearLayoutManager(binding.recyclerViewMessage.context)
        // Tapping the new-message banner asks the presenter to reload through showEmptyView, the
        // same call used by refresh and by the overlay's retry.
        binding.tvNewMessage.setOnClickListener {
            binding.refreshLayout.j()
            presenter.showEmptyView()
        }
        initAlarmTypeList()
        initChannelFilter()
        binding.refreshLayout.E(false)
        initLoadService()
    }

    /**
     * Clears every selection and selects one entry. The tap handler passes 0 for the all entry, so
     * the all entry is expected at index 0.
     */
    private fun selectAlarmType(position: Int) {
        alarmTypeList.forEach { data ->
            data.isSelect = false
        }
        alarmTypeList[position].isSelect = true
    }

    private fun selectChannel(position: Int) {
        channelList.forEach { data ->
            data.isSelect = false
        }
        channelList[position].isSelect = true
    }

    /**
     * Each show*State method switches the overlay to one of these callbacks, and stopRefreshing
     * returns it to the content.
     */
    private fun initLoadService() {
        loadService = LoadSir.Builder()
            .addCallback(ProfessionalMessageLoadingCallback(true))
            .addCallback(ProfessionalMessageLandEmptyCallback())
            .addCallback(ProfessionalMessageErrorCallback())
            .addCallback(ProfessionalMessageNoPermissionCallback())
            .addCallback(ProfessionalMessageNoNvrBindCallback(true))
            .build()
            .register(binding.refreshLayout) {
                // Retry reloads the list, whether or not messages are loaded.
                presenter.showEmptyView()
            }
    }

    /**
     * Tap rules: the last remaining selection cannot be cleared, tapping an unselected all entry
     * leaves only index 0 selected, and picking a specific type clears the all entry. Example with
     * [All on, A, B]: tap A gives [A]; tap B gives [A, B]; tap B again gives [A]; tap A again is
     * ignored; tap All gives [All].
     */
    private fun initAlarmTypeList() {
        val linearLayoutManager = GridLayoutManager(rootView.context, 2)
        binding.recyclerViewAlarm.layoutManager = linearLayoutManager
        alarmTypeAdapter =
            AlarmChoseAdapter(binding.recyclerViewAlarm, R.layout.professional_message_land_bus_type_item)
        alarmTypeAdapter?.setOnItemClickListener { parent, view, position ->
            if (position < 0 || position > alarmTypeList.size) {
                return@setOnItemClickListener
            }
            val data = alarmTypeList[position]
            // 不能取消最后一个过滤项
            if (isSingleAlarmTypeSelected() && data.isSelect) {
                return@setOnItemClickListener
            }
            // Tapping the all entry while it is already selected changes nothing, because only the
            // unselected case is handled.
            if (data.isAllItem()) {
                if (!data.isSelect) {
                    selectAlarmType(0)
                }
            } else {
                data.isSelect = !data.isSelect
                if (isAllAlarmTypeSelected() && hasSelectedAlarmType()) {
                    selectAllAlarmTypes(false)
                }
                // If a toggle leaves nothing selected, the all entry is switched back on so a
                // filter is always active.
                if (isNoAlarmTypeSelected()) {
                    selectAllAlarmTypes(true)
                }
            }
            alarmTypeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Follows the same rules as the alarm-type grid, but the all entry is the one whose cid equals
     * CAMERA_ALL_ID.
     */
    private fun initChannelFilter() {
        val gridLayoutManager = GridLayoutManager(binding.recyclerViewChannel.context, 2)
        binding.recyclerViewChannel.layoutManager = gridLayoutManager
        filterAdapter.setOnItemClickListener { parent, view, position ->
            if (position < 0 || position > channelList.size) {
                return@setOnItemClickListener
            }
            val data = channelList[position]
            // 不能取消最后一个通道
            if (isSingleChannelSelected() && data.isSelect) {
                return@setOnItemClickListener
            }
            if (data.cid == CAMERA_ALL_ID) {
                if (!data.isSelect) {
                    selectChannel(0)
                }
            } else {
                data.isSelect = !data.isSelect
                if (isAllChannelSelected() && hasSelectedChannel()) {
                    selectAllChannels(false)
                }
                if (isNoChannelSelected()) {
                    selectAllChannels(true)
                }
            }
            filterAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Reports the state of the first all entry. It returns false when the list has no all entry.
     */
    private fun isAllChannelSelected(): Boolean {
        channelList.forEach {
            if (it.cid == CAMERA_ALL_ID) {
                return it.isSelect
            }
        }
        return false
    }

    private fun isNoChannelSelected(): Boolean {
        var count = 0
        channelList.forEach {
            if (it.isSelect) {
                count++
            }
        }
        return count == 0
    }

    /**
     * True only when exactly one entry is selected. The tap handlers use it to protect the last
     * selection.
     */
    private fun isSingleChannelSelected(): Boolean {
        var selectCount = 0
        channelList.forEach {
            if (it.isSelect) {
                selectCount++
            }
        }
        return selectCount == 1
    }

    /**
     * Ignores the all entry, so it is true only when some specific channel is selected.
     */
    private fun hasSelectedChannel(): Boolean {
        channelList.forEach {
            if (it.cid != CAMERA_ALL_ID && it.isSelect) {
                return true
            }
        }
        return false
    }

    /**
     * Sets only the first all entry and leaves every other entry unchanged.
     */
    private fun selectAllChannels(select: Boolean) {
        channelList.forEach {
            if (it.cid == CAMERA_ALL_ID) {
                it.isSelect = select
                return
            }
        }
    }

    /**
     * Reports the state of the first entry whose isAllItem() is true, or false if there is none.
     */
    private fun isAllAlarmTypeSelected(): Boolean {
        alarmTypeList.forEach {
            if (it.isAllItem()) {
                return it.isSelect
            }
        }
        return false
    }

    /**
     * Counts every entry, the all entry included.
     */
    private fun isNoAlarmTypeSelected(): Boolean {
        var count = 0
        alarmTypeList.forEach {
            if (it.isSelect) {
                count++
            }
        }
        return count == 0
    }

    private fun isSingleAlarmTypeSelected(): Boolean {
        var selectCount = 0
        alarmTypeList.forEach {
            if (it.isSelect) {
                selectCount++
            }
        }
        return selectCount == 1
    }

    /**
     * Ignores the all entry, so it is true only when a specific type is selected.
     */
    private fun hasSelectedAlarmType(): Boolean {
        alarmTypeList.forEach {
            if (!it.isAllItem() && it.isSelect) {
                return true
            }
        }
        return false
    }

    /**
     * Changes only the first all entry and returns right after it.
     */
    private fun selectAllAlarmTypes(select: Boolean) {
        alarmTypeList.forEach {
            if (it.isAllItem()) {
                it.isSelect = select
                return
            }
        }
    }

    /**
     * Replaces the grid contents and re-attaches the adapter. In the dialog style it also swaps in
     * a grid whose span depends on label width.
     */
    private fun setAlarmTypeList(
        list: ArrayList<CommonData<*>>,
        isViewAiDialogLayout: Boolean
    ) {
        this.alarmTypeList.clear()
        list.forEach {
            this.alarmTypeList.add(it)
        }
        alarmTypeAdapter?.setData(this.alarmTypeList)
        binding.recyclerViewAlarm.adapter = alarmTypeAdapter
        //过滤弹窗样式
        if (isViewAiDialogLayout) {
            rootView.context?.let {
                val layoutManager = GridLayoutManager(it, 2)
                // A label wider than half the grid minus 82dp takes both columns. Example: a
                // 1000px grid at a 3x density gives a threshold of 500 - 246 = 254px, so a 300px
                // label takes 2 spans and a 200px label takes 1. Before layout the width is 0, the
                // threshold is negative, and every item takes 2 spans.
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // A fresh TextView with default styling is created on every span lookup
                        // and measured without bounds, so only the text width counts.
                        val textView = TextView(rootView.context)
                        textView.text = alarmTypeList[position].description
                        textView.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED
                            ),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        textView.layout(
                            0,
                            0,
                            textView.measuredWidth, textView.measuredHeight
                        )
                        return if ((textView.measuredWidth) > (binding.recyclerViewAlarm.width / 2 - dp2px(82f))) {
                            2
                        } else {
                            1
                        }
                    }

                }
                binding.recyclerViewAlarm.layoutManager = layoutManager
            }
        }
    }

    /**
     * The channel section and the event-type title are hidden when no channels are given. Each
     * entry is stored as info.copy() instead of the caller's object.
     */
    private fun setChannelList(
        channels: List<CommonData<*>>,
        isViewAiDialogLayout: Boolean
    ) {
        binding.llChannelName.showOrHide(channels.isNotEmpty())
        binding.tvEventTypeTitle.showOrHide(channels.isNotEmpty())
        channelList.clear()
        channels.forEach { info ->
            channelList.add(info.copy())
        }
        filterAdapter.setData(channelList)
        binding.recyclerViewChannel.adapter = filterAdapter
        //通道名弹窗样式
        if (isViewAiDialogLayout) {
            val layoutManager = GridLayoutManager(binding.recyclerViewChannel.context, 2)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val textView = TextView(binding.recyclerViewChannel.context)
                    textView.text = channelList[position].description
                    textView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)
                    // Same width rule as the alarm-type grid, but with a 72dp allowance instead of
                    // 82dp.
                    return if ((textView.measuredWidth) > (binding.recyclerViewChannel.width / 2 - dp2px(72f))) {
                        2
                    } else {
                        1
                    }
                }
            }
            binding.recyclerViewChannel.layoutManager = layoutManager
        }
    }


    private fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) =
        ProfessionalMessageLandBusViewholderBinding.inflate(
            inflater,
            container,
            false
        )

    fun setAlarmRootVisible(flag: Boolean) {
        binding.landMessageAlarmRootviewSon.showOrHide(flag)
    }

    fun setListRootVisible(flag: Boolean) {
        binding.landMessageListRootview.showOrHide(flag)
    }

    /**
     * The "today" label replaces the text only when today formatted as "MM/dd" equals the
     * formatted date, and only if isShowToday is set. Previous-day stays enabled while the whole
     * days from now back to the day before date are fewer than dateRange. Example with dateRange
     * 7: for today, the day before is 1 day back, so the button is enabled; six days ago at the
     * current time gives 7, which is not less than 7, so it is disabled.
     */
    fun setDate(date: Date, dateRange: Int) {
        this.calendarDate = date
        val sdf = MediaCommonDiffHolder.get().getDateFormat(
            false,
            true,
            "slash"
        )
        var dateStr = DateUtils.format(date, sdf)
        if (DateUtils.format(Date(), "MM/dd") == dateStr) {
            dateStr =
                rootView.context?.resources?.getString(R.string.device_middle_page_today) ?: dateStr
        }
        if (MediaCommonDiffHolder.get().isShowToday()) {
            binding.tvDate.text = dateStr
        } else {
            binding.tvDate.text = DateUtils.format(date, sdf)
        }
        val calendar = Calendar.getInstance()
        calendar.time = calendarDate
        calendar.add(Calendar.DATE, -1)
        // Integer division truncates, so a partial day counts as zero.
        binding.previousDay.isEnabled = ((Date().time - calendar.time.time) / (1000 * 60 * 60 * 24)) < dateRange
        binding.nextDay.isEnabled = canSelectDate(date)
    }

    fun setMessageData(
        list: ArrayList<CommonData<*>>,
        filterChannelList: List<CommonData<*>>,
        isViewAiDialogLayout: Boolean
    ) {
        setAlarmTypeList(list, isViewAiDialogLayout)
        setChannelList(filterChannelList, isViewAiDialogLayout)
    }

    fun setSearchVisible(isShow: Boolean) {
        binding.tvSearch.showOrHide(isShow && FeatureConfig.get().isSearchSupported())
    }

    /**
     * The root is hidden only while the list section is not visible.
     */
    fun hide() {
        if (binding.landMessageListRootview.visibility != View.VISIBLE) {
            rootView.visibility = View.GONE
        }
    }

    /**
     * The arm tip goes inside the list when there are messages, and into the standalone tip view
     * when the last list was empty.
     */
    fun setArmTipVisible(isShow: Boolean) {
        messageAdapter?.setShowArmRoot(isShow && messages.isNotEmpty())
        binding.conArmTip.showOrHide(isShow && messages.isEmpty())
    }

    fun setFilterEnabled(enable: Boolean) {
        binding.messageListTypeFilter.isEnabled = enable
    }

    fun setFilterSelected(isSelect: Boolean) {
        binding.messageListTypeFilter.isSelected = isSelect
    }

    /**
     * setDate enables next-day on its own, and the line after it then also requires the
     * alarm-message function, so the order of these two steps matters.
     */
    fun setFilterState(
        isSupportFilter: Boolean, isSharedDevice: Boolean, isAlarmMsgFunction: Boolean, time: Date,
        dateRange: Int, mediaChannel: DeviceChannel?
    ) {
        hideNewMessageToast()
        this.setDate(time, dateRange)
        isAlarmMessageEnabled = isAlarmMsgFunction
        messageAdapter?.setShowCheckbox(!hideReadMessages)
        binding.nextDay.isEnabled = isAlarmMessageEnabled && canSelectDate(this.calendarDate)
        binding.messageListTypeFilter.isEnabled = isAlarmMessageEnabled
        if (!isAlarmMessageEnabled) {
            showNoPermissionState()
        }
    }

    fun hideNewMessageToast() {
        binding.tvNewMessage.visibility = View.GONE
    }

    /**
     * Only GONE clears selections; INVISIBLE keeps them.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun onVisibilityChanged(visible: Int) {
        if (visible == View.GONE) {
            messageAdapter?.unselectMessage()
            childListView?.mAdapter?.clearSelection()
        }
    }

    /**
     * Selects the item at position in the adapter. An out-of-range position selects nothing.
     */
    fun selectPlayMessageItem(position: Int) {
        messageAdapter?.getMessages()?.getOrNull(position)?.let { msg ->
            messageAdapter?.selectMessageById(msg.id)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onMessageClick(msg: UniAlarmMessageInfo, position: Int) {
        presenter.onAutoPlayChanged(true)
        val mediaChannel = childListView?.mAdapter?.mediaChannel
        playMessage(msg, position, mediaChannel)
    }

    /**
     * Outside debug mode, returns true for any date whose formatted day differs from today's. In
     * debug mode the argument is ignored: it returns true while calendarDate plus one day is not
     * after now plus one day.
     */
    fun canSelectDate(date: Date): Boolean {
        val dateFormat =
            MediaCommonDiffHolder.get().getFullDateFormat(
                false,
                true
            )
        val now = DateFormatter.format2(date, dateFormat)
        if (LocalConfig.get().isDebugMode()) {
            val debugCal = Calendar.getInstance()
            debugCal.time = calendarDate
            debugCal.add(Calendar.DATE, 1)

            val nowCal = Calendar.getInstance()
            nowCal.time = Date()
            nowCal.add(Calendar.DATE, 1)

            return !(debugCal.time.after(nowCal.time))
        }
        val calendar = DateUtils.format(Date(), dateFormat)
        return !TextUtils.equals(now, calendar)
    }

    override fun onKeywordSearch(msg: String) {
        presenter.searchByKeyWord(msg)
    }

    /**
     * The arm-setting action is routed to the presenter's refresh.
     */
    override fun onArmSettingClicked() {
        presenter.onRefresh()
    }

    override fun onDetailOpened(msg: UniAlarmMessageInfo, val2: Boolean) {
        presenter.onMessageExpand(msg, val2)
    }

    /**
     * A swipe-delete is reported to the presenter as a long click.
     */
    override fun onSwipeDeleted(msg: UniAlarmMessageInfo, position: Int) {
        presenter.onMessageLongClick(msg, position)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRightSwiped(msg: UniAlarmMessageInfo, position: Int, channel: DeviceChannel?) {
        LoggerProvider.messageLogger.log("MessageBusViewHolder onMessageItemOnclick,position == ${position}")
        presenter.onAutoPlayChanged(false)
        playMessage(msg, position, channel)
    }

    override fun onCardClicked(
        message: UniAlarmMessageInfo,
        currentPlayMessageId: Long,
        mediaChannel: DeviceChannel?
    ) {
        childListView?.showChildMessages(message, currentPlayMessageId)
    }

    override fun onLeftSwiped(msg: UniAlarmMessageInfo, position: Int, channel: DeviceChannel?) {
    }

    override fun onTagClicked(msg: UniAlarmMessageInfo, tag: Any?, position: Int, iv: ImageView) {
        presenter.onMessageIconClick(msg, tag, position, iv)
    }

    override fun onSelectClicked(msg: UniAlarmMessageInfo) {
    }

    override fun onUpgradeClicked() {

    }

    /**
     * Re-tapping the message that is already selected does nothing, unless AlarmPlayback says its
     * skip URL can be played. The presenter receives the whole current list together with the
     * position.
     */
    fun playMessage(msg: UniAlarmMessageInfo, position: Int, channel: DeviceChannel?) {
        if ((messageAdapter?.getSelectedMessageId() == msg.id) && !AlarmPlayback.isSkipUrlPlayable(msg)) {
            return
        }
        presenter.messageItemClick(msg, position, messages)
    }

    fun setMessageFilterVisible(visibility: Boolean) {
        binding.messageListTypeFilter.showOrHide(visibility)
    }

    fun isFilterSelected(): Boolean {
        return binding.messageListTypeFilter.isSelected
    }

    /**
     * The tip text depends on whether the filter button is selected or a tab other than the first
     * is active.
     */
    fun showEmptyState() {
        loadService?.showCallback(ProfessionalMessageLandEmptyCallback::class.java)
        loadService?.loadLayout?.apply {
            findViewById<TextView>(R.id.tv_no_msg_tip)?.text = if (isFilterSelected() || tabLayoutGroup.selectedIndex() > 0) {
                AppContextHolder.getContext().getString(R.string.events_no_this_type_message)
            } else {
                AppContextHolder.getContext().getString(R.string.live_no_message_title)
            }
        }
    }

    fun showErrorState() {
        loadService?.showCallback(ProfessionalMessageErrorCallback::class.java)
        loadService?.loadLayout?.apply {
            findViewById<ImageView>(R.id.iv_error_tip)
                ?.setBackgroundResource(R.drawable.professional_media_message_common_pic_404_land)
        }
    }

    fun showNoPermissionState() {
        loadService?.showCallback(ProfessionalMessageNoPermissionCallback::class.java)
        loadService?.loadLayout?.apply {
            findViewById<ImageView>(R.id.error_tip_iv)?.setBackgroundResource(R.drawable.professional_media_null_img_nopermission_land)
        }
    }

    fun showNoNvrBindState() {
        loadService?.showCallback(ProfessionalMessageNoNvrBindCallback::class.java)
    }

    fun showLoadingState() {
        loadService?.showCallback(ProfessionalMessageLoadingCallback::class.java)
    }

    /**
     * The count is capped in the text. For example, 150 shows as "99+" and 5 shows as "5".
     */
    fun showNewMessageToast(messageCount: Int) {
        val countStr = if (messageCount > 99) {
            "99+"
        } else {
            messageCount.toString()
        }
        binding.tvNewMessage.text =
            Utils.getApp().resources.getString(R.string.play_message_new_message_toast, countStr)
        binding.tvNewMessage.visibility = View.VISIBLE
        val drawable = binding.tvNewMessage.context?.getDrawable(R.drawable.professional_media_refresh_message_bg)
        // Drawable alpha runs from 0 to 255, so 179 is about 70% opacity.
        drawable?.alpha = 179
        binding.tvNewMessage.background = drawable
    }

    fun showNoPermission() {
        showNoPermissionState()
    }

    /**
     * showSuccess switches the overlay back to the content, so calling this after showEmptyState
     * or another state replaces that state.
     */
    fun stopRefreshing() {
        if (binding.refreshLayout.A()) {
            binding.refreshLayout.r()
        }
        if (binding.refreshLayout.z()) {
            binding.refreshLayout.m()
        }
        loadService?.showSuccess()
    }

    /**
     * The first call builds the adapter from a mutable copy of the list and wires the main and
     * child-list listeners. Later calls only update the channel and banner and replace the
     * messages. The replaceMessages result is passed to the refresh layout and also decides
     * whether to auto-scroll.
     */
    fun showMessages(
        messages: List<UniAlarmMessageInfo>,
        deviceSn: String,
        mediaChannel: DeviceChannel?
    ) {
        this.messages = messages
        // The empty overlay is shown here, but the adapter is still built or updated so later
        // calls find it ready.
        if (this.messages.isEmpty()) {
            showEmptyState()
        }
        var isRefresh = false
        if (messageAdapter == null) {
            messageAdapter = PlayMessageListAdapter(
                this.messages.toMutableList(),
                deviceSn,
                rootView.context,
                mediaChannel,
                isLandScape = true
            ).apply {
                setSelectedMessageId(lastPlayMessageId)
                setShowCheckbox(!hideReadMessages)
                setMode(Attributes.Mode.Single)
                messageRecyclerView.adapter = this
            }
            messageAdapter?.setBannerInfo(showFilterButton, tipDesc, tipUrl)
            messageAdapter?.setListener(this)
            messageAdapter?.setExpandableCheckAction(queryCallback)
            childListView?.setupChannel(mediaChannel, true)
            childListView?.mAdapter?.setListener(
                MessageChildListAdapter.MessageItemListener(
                    itemClickListener = { msg, position ->
                        onMessageClick(msg, position)
                    },
                    reportAction = { msg ->
                        onSelectClicked(msg)
                    },
                    armClickListener = {
                        onArmSettingClicked()
                    },
                    messageCoverClickListener = { msg, tag, position, iv ->
                        onTagClicked(msg, tag, position, iv)
                    },
                    onKeyClick = { msg ->
                        onKeywordSearch(msg)
                    },
                    onAddImageClick = { message, isSubListItem ->
                        onDetailOpened(message, isSubListItem)
                    }
                )
            )
        } else {
            messageAdapter?.run {
                setMediaChannel(mediaChannel)
                setBannerInfo(showFilterButton, tipDesc, tipUrl)
                isRefresh = replaceMessages(this@MessageLandBusViewHolder.messages)
                binding.refreshLayout.I(isRefresh)
            }
        }
        // The arm tip is shown only when the channel supports AI insight and the list is not
        // empty.
        messageAdapter?.setArmTip(MessageUtils.isSupportAiInsight(mediaChannel) && this.messages.isNotEmpty())
        messageAdapter?.updateDeviceSn(deviceSn)
        // Posted so that childCount reflects children that have been laid out. Example: 20 items
        // with 8 visible shows the end tip, while 3 items with all 3 visible hides it.
        messageRecyclerView.post {
            (messageRecyclerView.layoutManager!! as? LinearLayoutManager)?.run {
                val visibleChildCount = childCount
                val totalCount = itemCount
                messageAdapter?.setShowEndTip(visibleChildCount < totalCount)
                if (totalCount > 0) {
                    messageAdapter?.notifyItemChanged(totalCount - 1)
                    // Scrolls to the end only after a replace that reported a refresh, and only if
                    // the last item was already visible.
                    if (isRefresh && findLastVisibleItemPosition() == totalCount - 1) {
                        messageRecyclerView.scrollToPosition(totalCount - 1)
                    }
                }
            }
        }
        // Runs right away, before the posted block above.
        messageAdapter?.notifyDataSetChanged()
    }

    /**
     * Selects the given message and redraws its row if it is in the current list. If it is not in
     * the list, or no message is given, and auto-play is on, the presenter is asked to load more.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun handlePlayStatus(autoPlayMessage: UniAlarmMessageInfo?, isAutoPlay: Boolean) {
        if (autoPlayMessage != null) {
            messageAdapter?.setSelectedMessageId(autoPlayMessage.id)
            var index = -1
            for ((msgIndex, value) in messages.withIndex()) {
                if (value.id == messageAdapter?.getSelectedMessageId()) {
                    index = msgIndex
                    break
                }
            }
            LoggerProvider.messageLogger.log("MessageBusViewHolder handleMessagePlayStatus,index == ${index}")
            if (index != -1) {
                messageAdapter?.notifyItemChanged(index)
            } else {
                if (isAutoPlay) {
                    presenter.onLoadMore()
                }
            }
        } else {
            if (isAutoPlay) {
                presenter.onLoadMore()
            }
        }
    }

    /**
     * Returns true and leaves calendarDate unchanged when the day before would be at least
     * dayQueryMaxLimit whole days back. Otherwise it moves back one day and returns false. Example
     * with limit 7: today moves to yesterday, because 1 < 7; six days ago is blocked, because it
     * gives 7.
     */
    fun goToPreviousDay(dayQueryMaxLimit: Int): Boolean {
        LoggerProvider.messageLogger.log("MessageBusViewHolder onDataChangeNext,calendarDate == ${calendarDate}")
        val calendar = Calendar.getInstance()
        calendar.time = calendarDate
        calendar.add(Calendar.DATE, -1)
        val day = ((Date().time - calendar.time.time) / (1000 * 60 * 60 * 24))
        if (day >= dayQueryMaxLimit) {
            LoggerProvider.messageLogger.log("MessageBusViewHolder onDataChangeNext,day mins > = 7")
            return true
        } else {
            calendarDate = calendar.time
            return false
        }
    }

    /**
     * Moves forward one day only if the new time is not after exactly 24 hours from now. It
     * returns true when the move was refused. Example: three days ago moves to two days ago and
     * returns false.
     */
    fun goToNextDay(): Boolean {
        LoggerProvider.messageLogger.log("MessageBusViewHolder onDataChangeNext,calendarDate == ${calendarDate}")
        val calendar = Calendar.getInstance()
        calendar.time = calendarDate
        calendar.add(Calendar.DATE, 1)

        val nowCal = Calendar.getInstance()
        nowCal.time = Date()
        nowCal.add(Calendar.DATE, 1)
        if (!(calendar.time.after(nowCal.time))) {
            calendarDate = calendar.time
        }
        LoggerProvider.messageLogger.log("MessageBusViewHolder onDataChangeNext,calendarDate + 1 == ${calendarDate}")
        return calendar.time.after(nowCal.time)
    }

    /**
     * The cached flag is also cleared while the filter button is selected, but the adapter is
     * updated now with isShow exactly as given.
     */
    fun setTipInfo(isShow: Boolean, desc: String?, url: String?) {
        showFilterButton = isShow && !binding.messageListTypeFilter.isSelected
        tipDesc = desc
        tipUrl = url
        messageAdapter?.setBannerInfo(isShow, desc, url)
        messageAdapter?.notifyDatasetChanged()
    }

    fun setTabLayoutVisible(
        isVisble: Boolean,
        clickTableInterface: MessageTabLayoutGroup.ClickTableInterface
    ) {
        // Tabs are set up even when hidden, with the visibility flag passed through to setupTabs.
        binding.tabLayoutRoot.visibility = if (isVisble) View.VISIBLE else View.GONE
        tabLayoutGroup.setupTabs(
            isVisble,
            rootView.context,
            binding.tableLayoutInclude.rvTableLayout,
            true,
            clickTableInterface
        )
    }

    fun selectTab(select: String) {
        tabLayoutGroup.selectTab(select)
    }

    /**
     * Records the entries selected right now, in list order, for both filters.
     */
    fun saveSelectedFilters() {
        selectedAlarmTypes.clear()
        alarmTypeList.forEach {
            if (it.isSelect) {
                selectedAlarmTypes.add(it)
            }
        }
        selectedChannels.clear()
        channelList.forEach {
            if (it.isSelect) {
                selectedChannels.add(it)
            }
        }
    }

    /**
     * Open swipe items are closed before the presenter reloads.
     */
    private fun onRefresh() {
        messageAdapter?.closeAllItems()
        presenter.showEmptyView()
    }

    private fun onLoadMore() {
        messageAdapter?.closeAllItems()
        // The first message is the anchor for the next page. It is null when the list is empty.
        presenter.loadMoreMessages(messages.firstOrNull())
    }

    /**
     * Does the same as hiding the panel through onVisibilityChanged(View.GONE).
     */
    fun clearAdapterSelection() {
        messageAdapter?.unselectMessage()
        childListView?.mAdapter?.clearSelection()
    }

    fun resetAdapters() {
        messageAdapter?.resetSelection()
        childListView?.mAdapter?.clearSelection()
    }

    fun onPlayMessageChanged(msgId: Long) {

    }

    fun setQueryCallback(query: () -> Boolean) {
        queryCallback = query
    }

    // 更新选中的播放消息
    fun updatePlayingMessage(playMessageId: Long) {
        // Only updates the selection in both lists, without scrolling.
        messageAdapter?.selectMessageById(playMessageId)
        childListView?.mAdapter?.setSelectedMessage(playMessageId)
    }

    /**
     * The index returned by the adapter is checked against its list size before scrolling. The
     * scroll is posted so it runs after pending layout, while the child list selection changes
     * right away.
     */
    fun scrollToPlayingMessage(playMessageId: Long) {
        val index = messageAdapter?.selectMessageById(playMessageId)
        messageRecyclerView.post {
            index?.let {
                if (it >= 0 && it < (messageAdapter?.getMessages()?.size ?: 0)) {
                    messageRecyclerView.scrollToPosition(it)
                }
            }
        }
        childListView?.mAdapter?.setSelectedMessage(playMessageId)
    }

    /**
     * Downloads the thumbnail and decodes it with the typed password. A successful decode stores
     * the password and closes the dialog; a failed one shows the error tip. A null thumbUrl throws
     * at the !! inside the try, and that exception is only printed, so no callback runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showEncryptedCover(
        msg: UniAlarmMessageInfo,
        position: Int,
        password: String,
        cipherDialog: VideoEncryptInputDialog?,
        imageview: ImageView,
    ) {
        val startUrl = msg.thumbUrl
        try {
            val cllbacks = EncryptedImageDecoder.DecodeCallbacks(
                onSuccess = { _, _, _ ->
                    onPasswordConfirm(msg, password, cipherDialog)
                },
                onError = { _, _, _ ->
                    onPasswordWrong(cipherDialog)
                }
            )
            loadCoverAsync(startUrl!!, password, msg, imageview, position, cllbacks)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the password for this product, device and channel, then redraws both lists so their
     * covers can be drawn again with the stored key.
     */
    private fun onPasswordConfirm(
        msg: UniAlarmMessageInfo,
        password: String,
        cipherDialog: VideoEncryptInputDialog?
    ) {
        coroutineManager.launch {
            val manager = PasswordManager.get()
            val productId = msg.productId
            val deviceId = msg.deviceId
            val channelId = msg.channelId
            manager.saveCloudKey(productId, deviceId, channelId, password)
            messageAdapter?.notifyDataSetChanged()
            childListView?.mAdapter?.notifyDataSetChanged()
            cipherDialog?.dismiss()
        }
    }

    private fun onPasswordWrong(
        cipherDialog: VideoEncryptInputDialog?
    ) {
        coroutineManager.launch {
            cipherDialog?.showErrorTip(R.string.device_manager_password_error)
        }
    }

    /**
     * Runs on a new thread with a client built for this one request. Network failure or a
     * non-success status reports onError with -1. When there is no body or no decoder, nothing is
     * decoded and no callback runs from here.
     */
    private fun loadCoverAsync(
        imageUrl: String,
        password: String,
        msg: UniAlarmMessageInfo,
        imageview: ImageView,
        position: Int,
        cllbacks: EncryptedImageDecoder.DecodeCallbacks
    ) {
        Thread {
            val client = OkHttpClient.Builder().build()
            // The decoder object carries the password, device id, target view, position and
            // callbacks. ImageKey is built with it as its tag.
            val itemTag = EncryptedImageDecoder(
                password,
                msg.deviceId, imageview, position, cllbacks
            )
            val imageKey = ImageKey(imageUrl, itemTag)
            val requestBuilder = Request.Builder().url(imageKey.requestUrl())
            for ((key, value) in imageKey.headers.entries) {
                requestBuilder.addHeader(key!!, value)
            }
            val request = requestBuilder.build()
            val consume = try {
                client.newCall(request).execute()
            } catch (e: IOException) {
                e.printStackTrace()
                cllbacks.onError(-1, imageview, position)
                return@Thread
            } finally {
                client.dispatcher.executorService.shutdown()
                client.connectionPool.evictAll()
            }
            try {
                val responseBody = consume.body
                if (!consume.isSuccessful) { // Failed to load image
                    // Reported like a failed execute, with -1 as for an IOException.
                    cllbacks.onError(-1, imageview, position)
                    return@Thread
                }
                if (responseBody != null) {
                    val contentLength = responseBody.contentLength()
                    // Wraps the body stream with its declared length. OkHttp reports -1 when the
                    // length is unknown.
                    val stream = ContentLengthInputStream.obtain(
                        responseBody.byteStream(), contentLength
                    )
                    val decoder = imageKey.decoder()
                    if (decoder != null) {
                        ImageStreamDecoder.decode(
                            stream,
                            decoder
                        )
                    }
                }
            } finally {
                // The response is closed on every path after execute succeeded, including the
                // early return for a failed status.
                consume.close()
            }
        }.start()
    }

    /**
     * A negative position means nothing is selected, so no scroll happens.
     */
    private fun scrollToPlayingItem() {
        messageAdapter?.getSelectedPosition()?.let {
            if (it >= 0) {
                messageRecyclerView.scrollToPosition(it)
            }
        }
    }

    private companion object {
        /**
         * Entries whose cid equals this value act as the all-channels entry in the channel grid.
         */
        const val CAMERA_ALL_ID = -100
    }

}
