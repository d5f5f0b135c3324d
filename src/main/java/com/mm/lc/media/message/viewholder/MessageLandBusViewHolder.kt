/*
 * Drives the landscape message panel of the media page: a pull-to-refresh list of alarm messages,
 * a calendar strip for stepping between days, and a filter panel with two two-column selection
 * grids. The page pushes data in through setMessages, applyChannelFilter, updateFilterState and
 * updateCalendar, and gets user actions back through setClickListener, bindListener and
 * refreshChangeListener. The item adapters and this holder share the same lists (alarmMessages,
 * playItemList, mainChannelFilterList), and selection rules run directly on those lists. The play
 * helper comes from a Koin scope that other code can also reach, and the holder keeps the
 * adapters' highlighted row in step with the playing message id. Some calls depend on order:
 * setTableClickListener must come before initLoadService, and updateFilterState stores the
 * permission before updateCalendar reads it.
 */
package com.mm.lc.media.message.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import logging.AppLogger
import dateutil.DateUtils
import imageloader.ImageKey
import screen.ScreenUtils
import delegates.SelectableHolder
import imagedecoder.StreamDecoder
import delegates.ViewPropertyDelegates
import views.isVisible
import utils.setVisible
import com.bumptech.glide.util.ContentLengthInputStream
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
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
import com.mm.lc.media.message.LCMediaMessageActivity
import com.mm.lc.media.message.R
import com.mm.lc.media.message.adapter.AlarmChoseAdapter
import com.mm.lc.media.message.adapter.EncryptedThumbnailRequest
import com.mm.lc.media.message.adapter.MediaMessageAdapter
import com.mm.lc.media.message.databinding.MessageLandBusViewholderLayoutBinding
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.media.message.helper.MessagePlayHelper
import com.mm.lc.media.message.load.MessageEmptyCallback
import com.mm.lc.media.message.load.MessageErrorCallback
import com.mm.lc.media.message.load.MessageLoadingCallback
import com.mm.lc.media.message.load.MessageNoNvrBindCallback
import com.mm.lc.media.message.load.MessageNoPermissionCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * hasiAiInsight only selects which item layouts the two filter grids use. Property initializers
 * run top to bottom, so anything that reads binding or koinScope has to be declared after them.
 */
class MessageLandBusViewHolder(
    inflater: LayoutInflater,
    container: ViewGroup?,
    hasiAiInsight: Boolean
) : BaseToolBarViewHolder() {
    /**
     * Declared first because nearly every later initializer and delegate reads views from this
     * binding.
     */
    private val binding = inflateBinding(inflater, container)
    override val rootView: FrameLayout = binding.root

    /** The landscape bus view, as the page names this holder's root. */
    fun landBusView(): FrameLayout = rootView

    /** The landscape panel shown or hidden as a whole. */
    fun setVisibleState(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Looks the scope up by its id before creating it, so a scope that already exists under that
     * id is reused rather than created a second time.
     */
    private val koinScope: Scope = getKoin().run {
        getScopeOrNull("LCMediaMessageActivity")
            ?: createScope("LCMediaMessageActivity", TypeQualifier(LCMediaMessageActivity::class))
    }

    /**
     * Resolved through the shared scope. The channel it exposes sets the adapter's device, the tab
     * setup and whether AI insight applies.
     */
    private val messageHelper by koinScope.inject<MessagePlayHelper>()

    /**
     * The same list instance is given to MediaMessageAdapter, so the adapter owns its contents
     * from then on.
     */
    private val alarmMessages by lazy { mutableListOf<UniAlarmMessageInfo>() }

    /**
     * Lazy, but playMsgId below reads it during construction, so the adapter is built while the
     * holder is being created.
     */
    private val messageAdapter by lazy { createMessageAdapter() }

    private val landFilterAdapter by lazy {
        createLandFilterAdapter(hasiAiInsight)
    }

    private val channelFilterAdapter by lazy {
        createChannelNameAdapter(hasiAiInsight)
    }
    /**
     * Reads and writes go through PlayStatusListener at the end of the class, which keeps the
     * highlighted row in step with the new id.
     */
    var playMsgId by ViewPropertyDelegates
        .propertyDelegate(PlayStatusListener(messageAdapter))

    /**
     * Each of these delegates is tied to one view attribute (text, enabled, selected or
     * visibility), so assigning the property changes the view.
     */
    private var calendarText by ViewPropertyDelegates.textProperty(binding.iotTvCalendarMessage)
    var calendarNextEnable by ViewPropertyDelegates.enabled(binding.iotMessageDateNext)
    private var calendarPreEnable by ViewPropertyDelegates.enabled(binding.iotMessageDatePre)
    private var isFilterEnable by ViewPropertyDelegates.enabled(binding.ivFilter)
    var isFilterSelected by ViewPropertyDelegates.selected(binding.ivFilter)
    var isVisible by ViewPropertyDelegates.visible(binding.ivFilter)
    private var isToolbarEnable by ViewPropertyDelegates.enabled(binding.iotMessageShowTool)
    /**
     * Backed by FilterVisibilityListener, which swaps the filter panel and the message list.
     */
    var isFilterShow by ViewPropertyDelegates
        .propertyDelegate(FilterVisibilityListener())
    private var refreshText by ViewPropertyDelegates.textProperty(binding.tvRefreshMessageTip)
    private var isRefreshVisible by ViewPropertyDelegates.visible(binding.tvRefreshMessageTip)

    /**
     * Remembered so setMessages can apply the arm tip again after the list contents change.
     */
    private var isArmVisible = false
    /**
     * Set by updateFilterState and read by updateCalendar, which turns off next-day navigation
     * without permission.
     */
    private var hasPermission = true
    private var tabLayoutGroup = MessageTabLayoutGroup()
    private var tabClickInterface: MessageTabLayoutGroup.ClickTableInterface? = null
    /**
     * The filter grid's child list view. Its adapter receives copies of the selection and listener
     * calls made on the main list.
     */
    val filterChildView: MessageChildListView = binding.messageChildList
    /**
     * Event-type filter entries. landFilterAdapter shows this exact list, so toggling isSelect
     * here is what the grid displays.
     */
    val playItemList: ArrayList<CommonData<*>> = ArrayList()
    /**
     * Channel-name filter entries, shown by channelFilterAdapter. An entry with cid -100 acts as
     * the "All" option.
     */
    val mainChannelFilterList: MutableList<CommonData<*>> = ArrayList()

    private val coroutineManager by lazyCoroutineManager(this)  //协程管理类
    /**
     * Null until initLoadService runs. Only this class assigns it.
     */
    var loadService: LoadService<*>? = null
        private set
    /**
     * Read each time the refresh layout fires, so replacing it takes effect on the next pull or
     * load-more without binding again.
     */
    var refreshChangeListener: RefreshLayoutListener? = null

    data class RefreshLayoutListener(
        val onRefreshListener: () -> Unit = {},
        val onLoadMoreListener: () -> Unit = {}
    )

    companion object {
        private fun inflateBinding(
            inflater: LayoutInflater,
            container: ViewGroup?
        ): MessageLandBusViewholderLayoutBinding {
            return MessageLandBusViewholderLayoutBinding.inflate(
                inflater,
                container,
                false
            )
        }
    }

    /**
     * Runs after the properties declared above it. selectedChannelList and
     * selectedSearchChannelList are declared further down and are initialized after this block,
     * which does not touch them.
     */
    init {
        val layoutManager = LinearLayoutManager(AppContextHolder.getContext())
        binding.rvMsg.layoutManager = layoutManager
        binding.rvMsg.adapter = messageAdapter
        binding.refreshLayout.setOnRefreshListener { refreshChangeListener?.onRefreshListener?.invoke() }
        binding.refreshLayout.setOnLoadMoreListener { refreshChangeListener?.onLoadMoreListener?.invoke() }
        initChannelList()
        initFilterChannelList()

        // With no channel on the helper, the child list is left without a channel.
        messageHelper.mediaChannel?.let { channel ->
            filterChildView.setupChannel(channel, true)
        }
    }

    private fun createMessageAdapter(): MediaMessageAdapter {
        return MediaMessageAdapter(
            rootView, alarmMessages,
            messageHelper.mediaChannel?.deviceId.toString(),
            true,
            messageHelper.mediaChannel
        )
    }

    /**
     * With the AI layout, setChannelAdapter later also replaces the plain grid with a width-aware
     * span lookup.
     */
    private fun createLandFilterAdapter(isViewAiDialogLayout: Boolean): AlarmChoseAdapter {
        return AlarmChoseAdapter(
            binding.rvLandFilter,
            if (isViewAiDialogLayout) {
                R.layout.media_message_standard_grid_land_dialog_choice_item
            } else {
                R.layout.media_message_standard_grid_land_dialog_choice_item_old
            }
        )
    }

    private fun createChannelNameAdapter(isViewAiDialogLayout: Boolean): FilterChannelNameListLandAdapter {
        return FilterChannelNameListLandAdapter(
            binding.rvChannelName,
            if (isViewAiDialogLayout) {
                R.layout.filter_channel_name_list_item
            } else {
                R.layout.filter_channel_name_list_item_old
            }
        )
    }

    /**
     * Two-column grid. Turning off split motion events stops two fingers from toggling two cells
     * at once.
     */
    private fun initFilterChannelList() {
        binding.rvChannelName.setHasFixedSize(true)
        binding.rvChannelName.isMotionEventSplittingEnabled = false
        val layoutManager = GridLayoutManager(binding.rvChannelName.context, 2)
        binding.rvChannelName.layoutManager = layoutManager
        // Selection rules: tapping the only selected entry does nothing, so at least one entry
        // stays selected. Tapping "All" while it is off selects only it. Any other tap toggles
        // that entry and then fixes up "All". Example with [All on, A, B]: tap A gives [A], tap B
        // gives [A, B], tap A gives [B], tap B is ignored, tap All gives [All].
        channelFilterAdapter.setOnItemClickListener { adapter, _, position ->
            if (position < 0 || position > mainChannelFilterList.size)
                return@setOnItemClickListener
            val cName = mainChannelFilterList[position]
            if (hasSingleChannelNameSelected() && cName.isSelect) {
                return@setOnItemClickListener
            }
            // Tapping "All" while it is already selected changes nothing. Only the notify below
            // runs.
            if (cName.cid == -100) {
                if (!cName.isSelect) {
                    getPlayList(0)
                }
            } else {
                cName.isSelect = !cName.isSelect
                // Picking a specific channel drops "All". If that leaves nothing selected, the
                // next check selects "All" again.
                if (isAllPlayListChannelSelect() && hasOtherPlayListChannelSelectBesidesAll()) {
                    changePlayListAllChannelSelectState(false)
                }
                if (noPlayListChannelSelect()) {
                    changePlayListAllChannelSelectState(true)
                }
            }
            channelFilterAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Clears every entry and selects the one at the given index. The "All" branch passes 0, so it
     * relies on "All" being the first entry.
     */
    private fun getPlayList(postion: Int) {
        mainChannelFilterList.forEach { it.isSelect = false }
        val cName = mainChannelFilterList[postion]
        cName.isSelect = true
    }

    /**
     * Returns the state of the first cid -100 entry, or false when there is no such entry.
     */
    private fun isAllPlayListChannelSelect(): Boolean {
        mainChannelFilterList.forEach {
            if (it.cid == -100) {
                return it.isSelect
            }
        }
        return false
    }

    private fun noPlayListChannelSelect(): Boolean {
        mainChannelFilterList.forEach {
            if (it.isSelect)
                return false
        }
        return true
    }

    /**
     * Skips the "All" entry and reports whether any real channel is selected.
     */
    private fun hasOtherPlayListChannelSelectBesidesAll(): Boolean {
        mainChannelFilterList.forEach {
            if (it.cid == -100)
                return@forEach
            if (it.isSelect)
                return true

        }
        return false
    }

    /**
     * Changes only the first cid -100 entry. Nothing happens if there is none.
     */
    private fun changePlayListAllChannelSelectState(isSelect: Boolean) {
        for (it in mainChannelFilterList) {
            if (it.cid == -100) {
                it.isSelect = isSelect
                break
            }
        }
    }

    /**
     * True only when exactly one entry is selected. It stops at the second selected entry, and
     * returns false for an empty list or when nothing is selected.
     */
    private fun hasSingleChannelNameSelected(): Boolean {
        var hasSingleSelect = false
        mainChannelFilterList.forEach {
            if (it.isSelect) {
                if (!hasSingleSelect) {
                    hasSingleSelect = true
                } else {
                    return false
                }
            }
        }
        return hasSingleSelect
    }

    /**
     * Same grid setup and the same selection rules as initFilterChannelList, applied to
     * playItemList, with the "All" entry identified by isAllItem() instead of a cid.
     */
    private fun initChannelList() {
        binding.rvLandFilter.setHasFixedSize(true)
        binding.rvLandFilter.isMotionEventSplittingEnabled = false
        val layoutManager = GridLayoutManager(binding.rvLandFilter.context, 2)
        binding.rvLandFilter.layoutManager = layoutManager
        landFilterAdapter.setOnItemClickListener { adapter, _, position ->
            if (position < 0 || position > playItemList.size)
                return@setOnItemClickListener
            val cName = playItemList[position]
            if (hasSingleSelect() && cName.isSelect) {
                return@setOnItemClickListener
            }

            // As in the channel grid, tapping an already selected "All" only refreshes the grid.
            if (cName.isAllItem()) {
                if (!cName.isSelect) {
                    getPlayPosition(0)
                }
            } else {
                cName.isSelect = !cName.isSelect
                if (isAllItemSelect() && hasOtherPlayListChannelSelect()) {
                    setAllSelect(false)
                }
                if (noChoose()) {
                    setAllSelect(true)
                }
            }

            landFilterAdapter.notifyDataSetChanged()
        }
    }

    private fun hasOtherPlayListChannelSelect(): Boolean {
        playItemList.forEach {
            if (it.isAllItem())
                return@forEach
            if (it.isSelect)
                return true

        }
        return false
    }

    private fun hasSingleSelect(): Boolean {
        var hasSingleSelect = false
        playItemList.forEach {
            if (it.isSelect) {
                if (!hasSingleSelect) {
                    hasSingleSelect = true
                } else {
                    return false
                }
            }
        }
        return hasSingleSelect
    }

    private fun noChoose(): Boolean {
        playItemList.forEach {
            if (it.isSelect)
                return false
        }
        return true
    }

    private fun isAllItemSelect(): Boolean {
        playItemList.forEach {
            if (it.isAllItem()) {
                return it.isSelect
            }
        }
        return false
    }

    private fun setAllSelect(isSelect: Boolean) {
        for (it in playItemList) {
            if (it.isAllItem()) {
                it.isSelect = isSelect
                break
            }
        }
    }

    /**
     * Like getPlayList: index 0 is assumed to be the "All" entry.
     */
    private fun getPlayPosition(postion: Int) {
        playItemList.forEach { it.isSelect = false }
        val cName = playItemList[postion]
        cName.isSelect = true
    }

    /** The filter panel in place of the message list (or the list again). */
    fun setPanelVisible(visible: Boolean) {
        isFilterShow = visible
    }

    fun getMessageRecyclerView(): RecyclerView {
        return binding.rvMsg
    }

    fun hideRefreshTip() {
        isRefreshVisible = false
    }

    fun setTabSelect(select: String) {
        tabLayoutGroup.selectTab(select)
    }

    /**
     * Registers the status pages on the refresh layout and only then builds the tabs. The tabs
     * receive tabClickInterface as it is at this moment, so setTableClickListener has to be called
     * first or the tabs get null.
     */
    fun initLoadService(refreshAction: () -> Unit) {
        loadService = LoadSir.Builder()
            .addCallback(MessageLoadingCallback(true))
            .addCallback(MessageEmptyCallback(true))
            .addCallback(MessageErrorCallback(true))
            .addCallback(MessageNoPermissionCallback())
            .addCallback(MessageNoNvrBindCallback(true))
            .build()
            .register(binding.refreshLayout) {
                // Retrying from a status page reloads, whether or not alarmMessages holds items.
                refreshAction()
            }
        // The AI-insight flag comes from the helper's current channel. A channel change after this
        // call does not rebuild the tabs.
        tabLayoutGroup.setupTabs(
            MessageUtils.isSupportAiInsight(messageHelper.mediaChannel),
            rootView.context, binding.messageTabLayout.rvTableLayout, true,
            tabClickInterface
        )
    }

    /**
     * Toolbar and previous-day are enabled from the permission. Next-day is handled inside
     * updateCalendar.
     */
    fun updateFilterState(
        supported: Boolean,
        hasPermission: Boolean,
        date: Date,
        retention: Int
    ) {
        // Stored before updateCalendar, which reads it to decide whether next and previous are
        // enabled.
        this.hasPermission = hasPermission
        isFilterEnable = supported
        isToolbarEnable = hasPermission
        calendarPreEnable = hasPermission
        updateCalendar(date, retention)
    }

    fun setAdapterVisibility(showEnd: Boolean) {
        messageAdapter.setTipVisible(showEnd)
    }

    /**
     * Replaces the list, then updates everything that depends on whether it is empty.
     */
    fun setMessages(messages: List<UniAlarmMessageInfo>) {
        val isMessageEmpty = messageAdapter.setMessages(messages)
        // Load-more is turned off when the adapter reports the new list as empty.
        binding.refreshLayout.setEnableLoadMore(!isMessageEmpty)
        messageAdapter.updateDeviceName(messageHelper.mediaChannel?.deviceId.toString())
        // Posted so that it runs after the RecyclerView has laid out the new items, when child and
        // item counts are meaningful.
        binding.rvMsg.post { refreshLastItemAfterLayout() }
        // Applied again because whether the arm tip is a list row or a separate view depends on
        // whether the list is empty.
        setArmTipShown(isArmVisible)
        // The tip row appears only for channels that support AI insight and only when there are
        // messages.
        setAdapterVisibility(
            MessageUtils.isSupportAiInsight(messageHelper.mediaChannel)
                    && messageAdapter.getMessages().isNotEmpty()
        )
    }

    // 列表布局完成后判断是否超出一屏，最后一项可见时刷新它
    private fun refreshLastItemAfterLayout() {
        // Safe to force because init always installs a LinearLayoutManager.
        val layoutManager = binding.rvMsg.layoutManager!!
        if (layoutManager is LinearLayoutManager) {
            val childCount = layoutManager.childCount
            val itemCount = layoutManager.itemCount
            // childCount only counts views attached for the screen, so a smaller number means the
            // list is longer than the screen. For example, 7 attached out of 20 items shows the
            // end tip, and 5 of 5 hides it.
            messageAdapter.setEndTipVisible(childCount < itemCount)
            if (itemCount > 0) {
                val lastIndex = itemCount - 1
                if (layoutManager.findLastVisibleItemPosition() == lastIndex) {
                    messageAdapter.notifyItemChanged(lastIndex)
                }
            }
        }
    }

    /**
     * With messages present the arm tip is shown as a row inside the list. With an empty list the
     * standalone conArmTip view is shown instead. Both stay hidden when isShow is false.
     */
    fun setArmTipShown(isShow: Boolean) {
        isArmVisible = isShow
        messageAdapter.setArmVisible(isArmVisible && messageAdapter.getMessages().isNotEmpty())
        binding.conArmTip.setVisible(isArmVisible && messageAdapter.getMessages().isEmpty())
    }

    fun updateAlarmItemStatus(
        isShow: Boolean, desc: String,
        url: String, position: Int
    ) {
        messageAdapter.setBannerInfo(isShow, desc, url, position)
    }

    fun showNewMessageToast(newCount: Int) {
        // Caps the count shown to the user: 42 shows "42", and 150 shows "99+".
        val count = if (newCount > 99) "99+" else newCount.toString()
        refreshText =
            rootView.context.resources.getString(R.string.play_message_new_message_toast, count)
        isRefreshVisible = true
    }

    val selectedChannelList = ArrayList<CommonData<*>>()
    val selectedSearchChannelList: MutableList<CommonData<*>> = ArrayList()

    //收集筛选后选中的项
    fun refreshSelectedLists() {
        // Cleared first so repeated calls rebuild both lists instead of adding duplicates. Entry
        // order follows the grids.
        selectedChannelList.clear()
        playItemList.forEach {
            if (it.isSelect) {
                selectedChannelList.add(it)
            }
        }
        selectedSearchChannelList.clear()
        mainChannelFilterList.forEach {
            if (it.isSelect) {
                selectedSearchChannelList.add(it)
            }
        }
    }
    fun setAdapterSelectMode(inMode: Boolean) {
        messageAdapter.setAutoPlayPending(inMode)
    }
    fun setAdapterSelectAll(isSelectAll: Boolean) {
        messageAdapter.setSelectAll(isSelectAll)
    }

    /**
     * Ends only whichever of refresh or load-more is running, so a call while idle does nothing.
     */
    fun refreshLoadState() {
        if (binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.finishRefresh()
        }
        if (binding.refreshLayout.isLoading()) {
            binding.refreshLayout.finishLoadMore()
        }
    }

    /**
     * Starts loading the thumbnail on a background thread. The result comes back through the
     * callbacks below, which update the lists and the password dialog.
     */
    fun loadAlarmImage(
        model: UniAlarmMessageInfo,
        position: Int,
        pwd: String,
        encryptDialog: com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog?,
        imageView: ImageView
    ) {
        // A null thumbUrl throws at the !! below. The try block catches that exception and prints
        // it, so no request is made.
        val imageUrl = model.thumbUrl
        val thumbnailRequestListener =
            EncryptedThumbnailRequest.ThumbnailCallbacks(
                onResourceReady = { key, imageview, index ->
                    coroutineManager.launch {
                        messageAdapter.deviceName = pwd
                        filterChildView.mAdapter?.setDeviceSn(pwd)
                        imageview.post {
                            filterChildView.mAdapter?.notifyDataSetChanged()
                            messageAdapter.notifyDataSetChanged()
                        }
                        encryptDialog?.dismiss()
                    }
                },
                onLoadFailed = { code, imageview, index ->
                    coroutineManager.launch {
                        encryptDialog?.showErrorTip(R.string.device_manager_password_error)
                    }
                }
            )
        try {
            loadCoverImage(imageUrl!!, pwd, model, imageView, position, thumbnailRequestListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadCoverImage(
        url: String, pwd: String, model: UniAlarmMessageInfo,
        imageview: ImageView, index: Int,
        thumbnailRequestListener: EncryptedThumbnailRequest.ThumbnailCallbacks
    ) {
        // Uses a plain thread because getBitmapFromUrl makes a blocking network call. Any
        // exception, including a non-2xx status, is printed and not rethrown.
        Thread {
            try {
                getBitmapFromUrl(url, pwd, model, imageview, index, thumbnailRequestListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }


    private fun getBitmapFromUrl(
        url: String,
        pwd: String,
        model: UniAlarmMessageInfo,
        imageview: ImageView,
        index: Int,
        thumbnailRequestListener: EncryptedThumbnailRequest.ThumbnailCallbacks
    ) {
        // A new client is made for every image and torn down in the finally block below, so no
        // pool or threads outlive the request.
        val client = OkHttpClient.Builder().build()
        // The key supplies the request URL and headers, and later the decode callback built from
        // the password, device id, view and row index.
        val key = ImageKey(
            url,
            EncryptedThumbnailRequest(
                pwd, model.deviceId,
                imageview, index, thumbnailRequestListener
            )
        )
        // Every header the key supplies is copied onto the request.
        val builder = Request.Builder().url(key.requestUrl())
        for ((header, value) in key.headers) {
            builder.addHeader(header, value)
        }
        val request = builder.build()
        // execute() is synchronous. An IOException is printed and rethrown to the thread's catch.
        val response = try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            // Runs whether or not the call succeeded. It shuts down the client's dispatcher
            // threads and closes idle connections.
            client.dispatcher.executorService.shutdown()
            client.connectionPool.evictAll()
        }
        val body = response.body
        // A non-2xx status closes the response and raises an error carrying the status code.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("request failed with code " + response.code)
        }
        if (body != null) {
            val length = body.contentLength()
            // Wraps the body stream together with its declared length from the response before
            // decoding.
            val stream = ContentLengthInputStream.obtain(body.byteStream(), length)
            // When the key gives no decode callback, the response is closed without reading the
            // body.
            val reporter = key.decodeCallback()
            if (reporter != null) {
                StreamDecoder.decode(stream, reporter)
            } else {
                response.close()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDeviceDataChangedPublic(sn: String) {
        // The full refresh runs only when updateDeviceName returns true.
        if (messageAdapter.updateDeviceName(sn)) {
            messageAdapter.notifyDataSetChanged()
        }
    }

    fun updateSelectedPosition(oldIndex: Int) {
        // Checks that a playing message exists in the current list before moving the highlight.
        if (messageAdapter.getMessages().isNotEmpty() && getSelectedIndex() >= 0
            && getSelectedIndex() < messageAdapter.getMessages().size
        ) {
            // An arm or tip row at the top moves every message down one adapter position. For
            // example, selected index 3 with the arm row visible becomes adapter position 4, and
            // the old index is shifted the same way.
            val offset = if (messageAdapter.isArmVisible() || messageAdapter.isTipVisible()) 1 else 0
            messageAdapter.refreshPosition(getSelectedIndex() + offset, oldIndex + offset)
        }
    }

    fun scrollToPosition(value: Int) {
        binding.rvMsg.scrollToPosition(value)
    }

    fun finishRefreshing() {
        binding.refreshLayout.finishAll()
    }


    fun setQueryCallback(value: () -> Boolean) {
        messageAdapter.setSelectionQuery(value)
    }


    /**
     * Rebuilds both filter grids. The event list goes into playItemList and the channel names into
     * mainChannelFilterList.
     */
    fun applyChannelFilter(
        channelDescList: ArrayList<CommonData<*>>,
        channelNameList: List<CommonData<*>>,
        isViewAiDialogLayout: Boolean
    ) {
        setChannelAdapter(channelDescList, isViewAiDialogLayout)
        setChannelNameAdapter(channelNameList, isViewAiDialogLayout)
    }

    private fun setChannelNameAdapter(
        channelNameList: List<CommonData<*>>,
        isViewAiDialogLayout: Boolean
    ) {
        // The channel-name section and its title are hidden when the list is empty.
        binding.llChannelName.setVisible(!channelNameList.isEmpty())
        binding.tvEventTypeTitle.setVisible(!channelNameList.isEmpty())
        // The entries are copied with copy() into this holder's list, and the selection rules
        // above work on those copies.
        mainChannelFilterList.clear()
        channelNameList.forEach {
            mainChannelFilterList.add(it.copy())
        }
        channelFilterAdapter.setData(mainChannelFilterList)
        binding.rvChannelName.adapter = channelFilterAdapter
        // Without the AI layout, the plain two-column grid from initFilterChannelList stays in
        // place.
        if (isViewAiDialogLayout) {
            val gridLayoutManager = GridLayoutManager(
                binding.rvChannelName.context,
                2
            )
            // Measures each label with no width limit. A label wider than half the grid minus 72dp
            // gets both columns. Example: grid 1000px and 72dp at 216px give a 284px limit, so a
            // 300px label spans 2 and a 200px label spans 1. While the grid's width is still 0,
            // every label spans 2.
            gridLayoutManager.spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(postion: Int): Int {
                        val textView = TextView(binding.rvChannelName.context)
                        textView.text = mainChannelFilterList[postion].description
                        textView.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED
                            ),
                            View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED
                            )
                        )
                        textView.layout(
                            0, 0, textView.measuredWidth,
                            textView.measuredHeight
                        )
                        if (textView.measuredWidth > binding.rvChannelName.width / 2 - ScreenUtils.dp2px(72f)) {
                            return 2
                        } else {
                            return 1
                        }
                    }
                }

            binding.rvChannelName.layoutManager = gridLayoutManager
        }
    }

    private fun setChannelAdapter(
        channelDescList: ArrayList<CommonData<*>>,
        isViewAiDialogLayout: Boolean
    ) {
        // Same as setChannelNameAdapter, without the empty-list hiding: copies go into
        // playItemList and the same span rule applies.
        playItemList.clear()
        channelDescList.forEach {
            playItemList.add(it.copy())
        }
        landFilterAdapter.setData(playItemList)
        binding.rvLandFilter.adapter = landFilterAdapter
        if (isViewAiDialogLayout) {
            val gridLayoutManager = GridLayoutManager(
                binding.rvLandFilter.context,
                2
            )
            gridLayoutManager.spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(postion: Int): Int {
                        val textView = TextView(binding.rvLandFilter.context)
                        textView.text = playItemList[postion].description
                        textView.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED
                            ),
                            View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED
                            )
                        )
                        textView.layout(
                            0, 0, textView.measuredWidth,
                            textView.measuredHeight
                        )
                        if (textView.measuredWidth > binding.rvLandFilter.width / 2 - ScreenUtils.dp2px(72f)) {
                            return 2
                        } else {
                            return 1
                        }
                    }
                }

            binding.rvLandFilter.layoutManager = gridLayoutManager
        }
    }

    /**
     * Sets the date label, then enables next-day and previous-day from the retention window and
     * the stored permission.
     */
    fun updateCalendar(date: Date, msgRetentionTime: Int) {
        val dateText = DateUtils.format(date, "MM/dd")
        var todayText: String? = dateText
        // When the date is today, the label uses the "today" string instead of MM/dd.
        if (dateText == DateUtils.format(Date(), "MM/dd")) {
            todayText = rootView.context?.resources?.getString(R.string.device_middle_page_today)
        }
        // The "today" label is used only when the common diff setting allows it. Otherwise the
        // label is always MM/dd.
        if (MediaCommonDiffHolder.mediaCommonDiff.isShowTodayLabel()) {
            calendarText = todayText
        } else {
            calendarText = dateText
        }
        calendarNextEnable = MessageBusUtils.hasNextDay(date) && hasPermission
        // cal is the day before the given date, keeping the date's time of day.
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DAY_OF_MONTH, -1)
        // c2 is today at 23:59:59, with its milliseconds left as they are now.
        val c2 = Calendar.getInstance()
        c2.set(Calendar.HOUR_OF_DAY, 23)
        c2.set(Calendar.MINUTE, 59)
        c2.set(Calendar.SECOND, 59)
        // Whole days from the day before the date to the end of today, truncated by integer
        // division. For a date of today at 10:00, the gap is about 38h, which gives 1.
        val times = (c2.time.time - cal.time.time) / (3600 * 24 * 1000)
        // With retention 7: a date 5 days back gives 6 and allows going back, while a date 6 days
        // back gives 7 and stops there. So navigation reaches 6 days before today at most.
        calendarPreEnable = (times < msgRetentionTime) && hasPermission
    }

    /**
     * Only stored here. It takes effect when initLoadService builds the tabs.
     */
    fun setTableClickListener(clickListener: MessageTabLayoutGroup.ClickTableInterface) {
        tabClickInterface = clickListener
    }

    fun getChildRecyclerView(): RecyclerView? {
        return filterChildView.binding?.rvMessages
    }

    /**
     * Returns the position in the adapter's message list of the message whose id matches
     * playMessageId, or -1 if none matches. Arm or tip rows are not counted.
     */
    fun getSelectedIndex(): Int {
        messageAdapter.getMessages().forEachIndexed { index, model ->
            if (messageAdapter.playMessageId == model.id) {
                return index
            }
        }
        return -1
    }

    /**
     * Wraps the caller's listener for both lists. Most callbacks are passed through unchanged.
     * Item clicks also set the helper's pending-restart flag: false from the main list, true from
     * the child list.
     */
    fun bindListener(listener: MediaMessageAdapter.MsgItemListener) {
        messageAdapter.setListener(
            MediaMessageAdapter.MsgItemListener(
                itemClickListener = { item, position -> onPlayItemClick(listener, item, position) },
                reportAction = { item -> onAlarmDetailClick(listener, item) },
                requestPortraitAction = { onAlarmLongPress(listener) },
                armClickListener = { dispatchPrimaryAction(listener) },
                messageCoverClickListener = { item, item2, position, view ->
                    dispatchImageLoadCallback(listener, item, item2, position, view)
                },
                childListAction = { item, pos -> dispatchPlayPosition(listener, item, pos) },
                onKeyClick = { keyword -> dispatchSearchKeyword(listener, keyword) },
                onAddImageClick = { item, flag ->
                    dispatchSelectToggle(listener, item, flag)
                })
        )
        // The child list has no portrait or child-position callbacks, so those two are only raised
        // from the main list.
        filterChildView.mAdapter?.setListener(
            MessageChildListAdapter.MessageItemListener(
                itemClickListener = { item, position -> onPlayItemActivated(listener, item, position) },
                reportAction = { item -> dispatchAlarmItemClick(listener, item) },
                armClickListener = { dispatchVoidAction(listener) },
                messageCoverClickListener = { item, item2, position, view ->
                    dispatchImageLoad(listener, item, item2, position, view)
                },
                onKeyClick = { keyword -> dispatchSearch(listener, keyword) },
                onAddImageClick = { item, flag ->
                    dispatchSelectChanged(listener, item, flag)
                })
        )
    }

    private fun onPlayItemClick(
        listener: MediaMessageAdapter.MsgItemListener,
        item: UniAlarmMessageInfo,
        position: Int
    ) {
        // Cleared before forwarding, so the caller sees the flag already set for a main-list
        // click.
        messageHelper.setPendingRestart(false)
        listener.itemClickListener?.invoke(item, position)
    }

    private fun onAlarmDetailClick(
        listener: MediaMessageAdapter.MsgItemListener,
        item: UniAlarmMessageInfo
    ) {
        listener.reportAction?.invoke(item)
    }

    private fun onAlarmLongPress(listener: MediaMessageAdapter.MsgItemListener) {
        listener.requestPortraitAction?.invoke()
    }

    private fun dispatchPrimaryAction(listener: MediaMessageAdapter.MsgItemListener) {
        listener.armClickListener?.invoke()
    }

    private fun dispatchImageLoadCallback(
        listener: MediaMessageAdapter.MsgItemListener,
        item: UniAlarmMessageInfo,
        tag: Any?,
        position: Int,
        view: ImageView
    ) {
        listener.messageCoverClickListener?.invoke(item, tag, position, view)
    }

    private fun dispatchPlayPosition(
        listener: MediaMessageAdapter.MsgItemListener,
        item: UniAlarmMessageInfo,
        playPosition: Long
    ) {
        listener.childListAction?.invoke(item, playPosition)
    }

    private fun dispatchSearchKeyword(
        listener: MediaMessageAdapter.MsgItemListener,
        keyword: String
    ) {
        listener.onKeyClick?.invoke(keyword)
    }

    private fun dispatchSelectToggle(
        listener: MediaMessageAdapter.MsgItemListener,
        item: UniAlarmMessageInfo,
        flag: Boolean
    ) {
        listener.onAddImageClick?.invoke(item, flag)
    }

    private fun onPlayItemActivated(
        listener: MediaMessageAdapter.MsgItemListener,
        item: UniAlarmMessageInfo,
        position: Int
    ) {
        // Set before forwarding, which separates a child-list click from the same click on the
        // main list.
        messageHelper.setPendingRestart(true)
        listener.itemClickListener?.invoke(item, position)
    }

    private fun dispatchAlarmItemClick(
        listener: MediaMessageAdapter.MsgItemListener,
        item: UniAlarmMessageInfo
    ) {
        listener.reportAction?.invoke(item)
    }

    private fun dispatchVoidAction(listener: MediaMessageAdapter.MsgItemListener) {
        listener.armClickListener?.invoke()
    }

    private fun dispatchImageLoad(
        listener: MediaMessageAdapter.MsgItemListener,
        item: UniAlarmMessageInfo,
        tag: Any?,
        position: Int,
        view: ImageView
    ) {
        listener.messageCoverClickListener?.invoke(item, tag, position, view)
    }

    private fun dispatchSearch(listener: MediaMessageAdapter.MsgItemListener, keyword: String) {
        listener.onKeyClick?.invoke(keyword)
    }

    private fun dispatchSelectChanged(
        listener: MediaMessageAdapter.MsgItemListener,
        item: UniAlarmMessageInfo,
        flag: Boolean
    ) {
        listener.onAddImageClick?.invoke(item, flag)
    }

    /**
     * One listener for all seven controls, so the caller must tell the clicked views apart itself.
     */
    override fun setClickListener(listener: View.OnClickListener) {
        binding.iotMessageDateNext.setOnClickListener(listener)
        binding.iotMessageDatePre.setOnClickListener(listener)
        binding.ivFilter.setOnClickListener(listener)
        binding.ivCalendar.setOnClickListener(listener)
        binding.tvConfirm.setOnClickListener(listener)
        binding.tvRefreshMessageTip.setOnClickListener(listener)
        binding.tvFilterReset.setOnClickListener(listener)
    }
    /**
     * Its state is the filter panel's visibility. Writing it shows the panel and hides the message
     * list, or the reverse.
     */
    inner class FilterVisibilityListener : SelectableHolder<Boolean> {
        override fun read(): Boolean {
            return binding.clFilter.isVisible()
        }

        override fun write(value: Boolean) {
            binding.clFilter.setVisible(value)
            binding.llMsgList.setVisible(!value)
        }
    }

    /**
     * Handles writes to playMsgId: it moves the highlight from the old message's row to the new
     * one in both list adapters.
     */
    inner class PlayStatusListener(private val adapter: MediaMessageAdapter) : SelectableHolder<Long> {
        override fun read(): Long {
            return adapter.playMessageId
        }

        override fun write(value: Long) {
            // The old id is saved before it is overwritten so that its row can be redrawn.
            val recordMsgId = adapter.playMessageId
            adapter.playMessageId = value
            val newPosition = adapter.getMessages().indexOfFirst { it.id == adapter.playMessageId }
            val recordPosition = adapter.getMessages().indexOfFirst { it.id == recordMsgId }
            AppLogger.debug("handleMessagePlayStatus,index == $newPosition")
            // Shifts both positions by one when an arm or tip row sits above the messages, as
            // updateSelectedPosition does.
            if (adapter.isArmVisible() || adapter.isTipVisible()) {
                adapter.refreshPosition(newPosition + 1, recordPosition + 1)
            } else {
                adapter.refreshPosition(newPosition, recordPosition)
            }
            // The child list's selection is updated even when the id matches no row in the main
            // list.
            filterChildView.mAdapter?.setSelectedMessage(value)
        }
    }
}
