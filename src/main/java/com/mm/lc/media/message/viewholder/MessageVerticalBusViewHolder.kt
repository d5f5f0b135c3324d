/*
 * Drives the vertical message page's views. It builds the layout binding, feeds alarm messages to
 * a RecyclerView through MediaMessageAdapter, and runs a child list and an agent view beside it,
 * with setters that push toolbar, calendar and tip state into views through property delegates.
 * The MessagePlayHelper from the activity's Koin scope supplies the media channel, screen helper
 * and download availability that many methods read. Writing playMsgId goes through
 * PlayStatusHolder, which moves the play mark in the adapter and refreshes the old and new rows.
 * Encrypted thumbnails are fetched with OkHttp on a new thread, and results reach the password
 * dialog through coroutine launches; call setTabClickListener before setupLoadService, which hands
 * that listener to the tab group.
 */
package com.mm.lc.media.message.viewholder

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import logging.AppLogger
import com.bumptech.glide.util.ContentLengthInputStream
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lcCoroutineManager
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.media.base.message.adapter.MessageChildListAdapter
import com.mm.lc.media.base.message.ui.MessageAgentView
import com.mm.lc.media.base.message.ui.MessageChildListView
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.base.message.utils.MessageTrackUtils as MessageUtils2
import com.mm.lc.media.base.message.widget.MessageTabLayoutGroup
import com.mm.lc.media.message.LCMediaMessageActivity
import com.mm.lc.media.message.R
import com.mm.lc.media.message.adapter.EncryptedThumbnailRequest
import com.mm.lc.media.message.adapter.MediaMessageAdapter
import com.mm.lc.media.message.databinding.MessageVerticalBusViewholderLayoutBinding
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.media.message.helper.MessagePlayHelper
import com.mm.lc.media.message.load.MessageEmptyCallback
import com.mm.lc.media.message.load.MessageErrorCallback
import com.mm.lc.media.message.load.MessageLoadingCallback
import com.mm.lc.media.message.load.MessageNoNvrBindCallback
import com.mm.lc.media.message.load.MessageNoPermissionCallback
import dateutil.DateUtils
import delegates.SelectableHolder
import delegates.enableDelegate
import delegates.selectedDelegate
import delegates.textDelegate
import delegates.visibleDelegate
import imagedecoder.ImageStreamDecoder
import imageloader.ImageKey
import app.privavex.AlarmMessageChecker
import app.privavex.LottieGuideAnimator
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.scope.Scope
import screen.ScreenUtils
import views.isVisible
import utils.setVisible
import java.io.IOException
import java.util.Calendar
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The inflater and container are only used by the lazy binding, but rootView reads binding.root in
 * its initializer, so the layout is inflated while the holder is being constructed.
 */
class MessageVerticalBusViewHolder(inflater: LayoutInflater, container: ViewGroup?) :
    BaseToolBarViewHolder() {
    /**
     * Stays null until setupLoadService runs, and until then scheduleEmptyLayoutUpdate and
     * updateEmptyLayoutDelayed return without doing anything.
     */
    var loadService: LoadService<*>? = null
        private set
    private var scrollUpListener: OnScrollUpListener? = null
    private var refreshListener: RefreshLayoutListener? = null

    private var tabLayoutGroup: MessageTabLayoutGroup = MessageTabLayoutGroup()
    private var tabClickListener: MessageTabLayoutGroup.OnTabClickListener? = null
    /**
     * Remembered by setListShown and applied again by setMessageList, so a new list keeps the arm
     * and tip state; updateEmptyLayoutDelayed only logs it.
     */
    private var isListShown: Boolean = false
    /**
     * Set by bindCalendar and combined with the date checks in bindDate for both day buttons; it
     * starts as true, so calling bindDate earlier gates the buttons by date alone.
     */
    private var operationPermitted: Boolean = true
    private var sendingEnabled: Boolean = true
    /**
     * Stored and returned as given; it is separate from getPlayPosition, which derives a position
     * from the adapter's playMessageId.
     */
    private var playIndex: Int = -1

    val binding: MessageVerticalBusViewholderLayoutBinding by lazy { inflateBinding(inflater, container) }
    override val rootView: ConstraintLayout = binding.root

    /**
     * getOrCreateScope returns the existing scope with this id if there is one, so holders built
     * under the same id share the injected helper.
     */
    private val scope: Scope = getKoin().getOrCreateScope<LCMediaMessageActivity>("LCMediaMessageActivity")
    private val helper: MessagePlayHelper by scope.inject()
    private val messageList: MutableList<UniAlarmMessageInfo> by lazy { mutableListOf() }
    /**
     * When the helper has no channel, channel?.deviceId.toString() passes the text "null" rather
     * than a null value, and setMessageList does the same.
     */
    private val adapter by lazy {
        val channel = helper.mediaChannel
        MediaMessageAdapter(binding.root, messageList, channel?.deviceId.toString(), false, channel)
    }
    /**
     * Building PlayStatusHolder here forces the lazy adapter, and with it the injected helper,
     * before init runs; reads and writes of playMsgId go straight to the adapter's playMessageId.
     */
    @set:JvmName("playMsgIdValue") private var playMsgId by PlayStatusDelegate(PlayStatusHolder(adapter))

    @set:JvmName("calendarTextValue") private var calendarText by binding.iotTvCalendarMessage.textDelegate()
    @set:JvmName("calendarNextEnableValue") private var calendarNextEnable by binding.iotMessageDateNext.enableDelegate()
    @set:JvmName("calendarPreEnableValue") private var calendarPreEnable by binding.iotMessageDatePre.enableDelegate()

    @set:JvmName("isEditEnableValue") private var isEditEnable by binding.ivEdit.enableDelegate()
    @set:JvmName("isEditVisibleValue") private var isEditVisible by binding.ivEdit.visibleDelegate()
    @set:JvmName("isFilterEnableValue") private var isFilterEnable by binding.ivFilter.enableDelegate()
    @set:JvmName("isFilterSelectedValue") private var isFilterSelected by binding.ivFilter.selectedDelegate()
    /**
     * Drives only the filter icon's visibility and is set through setFilterVisible.
     */
    private var isVisible by binding.ivFilter.visibleDelegate()
    private var isToolbarEnable by binding.iotMessageShowTool.enableDelegate()
    @set:JvmName("isSnapEnableValue") private var isSnapEnable by binding.ivSnap.enableDelegate()
    @set:JvmName("isSnapVisibleValue") private var isSnapVisible by binding.flSnap.visibleDelegate()
    @set:JvmName("isRecordEnableValue") private var isRecordEnable by binding.ivRecord.enableDelegate()
    @set:JvmName("isRecordVisibleValue") private var isRecordVisible by binding.flRecord.visibleDelegate()
    @set:JvmName("isRecordSelectedValue") private var isRecordSelected by binding.ivRecord.selectedDelegate()
    @set:JvmName("isDownloadEnableValue") private var isDownloadEnable by binding.ivDownload.enableDelegate()
    @set:JvmName("isDownloadedValue") private var isDownloaded by binding.ivDownload.selectedDelegate()
    /**
     * Backed by DownloadingAnimationHolder rather than a stored field: setting true shows the
     * downloading animation and hides ivDownload, and reading returns the animation's visibility.
     */
    private var isDownloadingAnimateVisible by DownloadStateDelegate(DownloadingAnimationHolder())
    @set:JvmName("isDownloadVisibleValue") private var isDownloadVisible by binding.flDownload.visibleDelegate()
    @set:JvmName("isClipEnableValue") private var isClipEnable by binding.ivClip.enableDelegate()
    @set:JvmName("isClipVisibleValue") private var isClipVisible by binding.flClip.visibleDelegate()
    @set:JvmName("isCollectEnableValue") private var isCollectEnable by binding.ivCollect.enableDelegate()
    @set:JvmName("isCollectVisibleValue") private var isCollectVisible by binding.flCollect.visibleDelegate()
    @set:JvmName("refreshTextValue") private var refreshText by binding.tvRefreshMessageTip.textDelegate()
    @set:JvmName("isRefreshVisibleValue") private var isRefreshVisible by binding.tvRefreshMessageTip.visibleDelegate()

    private val coroutineManager: LcCoroutineManager by lcCoroutineManager()
    val childListView: MessageChildListView = binding.messageChildList
    val agentView: MessageAgentView = binding.messageAgentView

    /**
     * The layout manager is set before the adapter, and every later call on rvMsg's layout manager
     * assumes this LinearLayoutManager is present.
     */
    init {
        val layoutManager = LinearLayoutManager(AppContextHolder.getContext())
        binding.rvMsg.layoutManager = layoutManager
        binding.rvMsg.adapter = adapter
        val mediaChannel = helper.mediaChannel
        // The child list is only given a channel when the helper has one; otherwise it keeps its
        // inflated state.
        if (mediaChannel != null) {
            childListView.setupChannel(mediaChannel)
        }

        // The lambdas read refreshListener each time they run, so a listener set later through
        // setRefreshListener still gets the calls, and with none set nothing happens.
        binding.refreshLayout.K {
            refreshListener?.onRefreshListener?.invoke()
        }
        binding.refreshLayout.J {
            refreshListener?.onLoadMoreListener?.invoke()
        }
        initMessageListListener()

        // Each value the agent view reports moves the operation row between its two containers
        // through updateAgentOperation.
        agentView.setIsShowAgentOperation {
            updateAgentOperation(it)
        }
    }

    /** The list takes taps and pulls only when enabled (not for a user who may not see the messages). */
    fun setListEnabled(enabled: Boolean) {
        binding.rvMsg.isEnabled = enabled
        binding.refreshLayout.H(enabled)
    }

    fun setEditVisible(visible: Boolean) {
        isEditVisible = visible
    }

    fun setEditEnable(enable: Boolean) {
        isEditEnable = enable
    }

    private fun setFilterEnable(enable: Boolean) {
        isFilterEnable = enable
    }

    fun setFilterVisible(visible: Boolean) {
        isVisible = visible
    }

    fun setFilterSelected(selected: Boolean) {
        isFilterSelected = selected
    }

    fun setSendingEnabled(enabled: Boolean) {
        sendingEnabled = enabled
    }

    fun setPlayIndex(playIndex: Int) {
        this.playIndex = playIndex
    }

    private fun scrollChildListTo(position: Int) {
        childListView.binding.rvMessages.scrollToPosition(position)
    }

    private fun scrollListTo(position: Int) {
        binding.rvMsg.scrollToPosition(position)
    }

    /**
     * Returns the value last passed to setPlayIndex; it is not recomputed from the adapter.
     */
    fun getPlayIndexNow(): Int {
        return playIndex
    }

    /**
     * Finds the last top-level message whose id equals the child's primaryAlarmId; when none
     * matches, indexOf(null) gives -1, which the caller's range check skips.
     */
    private fun indexOfMessage(message: UniAlarmMessageInfo): Int {
        val primaryAlarmId = message.primaryAlarmId
        val target = adapter.getMessages().findLast { it.id == primaryAlarmId }
        return adapter.getMessages().indexOf(target)
    }

    /**
     * Schedules two scrolls: the child list to the tapped child position and the main list to the
     * parent row of that child. For example, child 5 whose parent sits at index 2 scrolls the
     * child list to 5 and the main list to 2, each 300 ms later.
     */
    private fun scrollToChildPosition(
        position: Int,
        message: UniAlarmMessageInfo,
    ) {
        AppLogger.common.i("scrollToChildListPosition--- $position")
        childListView.binding.rvMessages.postDelayed({
            scrollChildListTo(position)
        }, 300)
        val messageIndex = indexOfMessage(message)
        if (messageIndex in 0 until adapter.getMessages().size) {
            scrollToPosition(messageIndex)
        }
    }

    fun scrollToPosition(position: Int) {
        AppLogger.common.i("scrollToPosition--- $position")
        binding.rvMsg.postDelayed({
            scrollListTo(position)
        }, 300)
    }

    /**
     * Looks the position up by message id in the adapter; a negative result means the id isn't
     * listed and nothing is scheduled, otherwise the scroll runs 400 ms later.
     */
    fun scrollToPlayMessage(playMessageId: Long) {
        val position = adapter.indexOfMessage(playMessageId)
        if (position >= 0) {
            binding.rvMsg.postDelayed({
                scrollListTo(position)
            }, 400)
        }
    }

    fun setRecordEnable(enable: Boolean) {
        isRecordEnable = enable
    }

    fun setRecordVisible(visible: Boolean) {
        isRecordVisible = visible
    }

    fun setRecordSelected(selected: Boolean) {
        isRecordSelected = selected
    }

    fun setClipVisible(visible: Boolean) {
        isClipVisible = visible
    }

    fun setCollectEnable(enable: Boolean) {
        isCollectEnable = enable
    }

    fun setCollectVisible(visible: Boolean) {
        isCollectVisible = visible
    }

    @Suppress("SameParameterValue")
    private fun setRefreshText(text: CharSequence) {
        refreshText = text
    }

    private fun setRefreshVisible(visible: Boolean) {
        this.isRefreshVisible = visible
    }

    private fun setToolbarEnabled(enabled: Boolean) {
        this.isToolbarEnable = enabled
    }

    fun setSnapEnable(enabled: Boolean) {
        this.isSnapEnable = enabled
    }

    fun setTipVisible(isShow: Boolean) {
        adapter.setTipVisible(isShow)
    }

    fun setCalendarNextEnable(enable: Boolean) {
        calendarNextEnable = enable
    }

    private fun setCalendarPreEnable(enable: Boolean) {
        calendarPreEnable = enable
    }

    private fun setCalendarText(text: CharSequence?) {
        calendarText = text
    }

    fun setQueryListener(query: () -> Boolean) {
        adapter.setSelectionQuery(query)
    }

    fun setFlag(flag: Boolean) {
        adapter.setAutoPlayPending(flag)
    }

    fun setSelectAll(isSelectAll: Boolean) {
        adapter.setSelectAll(isSelectAll)
    }

    fun isMessageListEmpty(): Boolean {
        return adapter.getMessages().isEmpty()
    }

    /**
     * A full rebind happens only when updateDeviceName reports that something changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshDeviceId(did: String) {
        if (adapter.updateDeviceName(did)) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Refreshes the play row only when getPlayPosition falls inside the message list; each
     * getPlayPosition call is a fresh linear scan over the messages.
     */
    fun notifyPlayIndexChanged(oldIndex: Int) {
        if (adapter.getMessages().isNotEmpty() && getPlayPosition() >= 0 && getPlayPosition() < adapter.getMessages().size) {
            adapter.refreshPosition(getPlayPosition(), oldIndex)
        }
    }

    fun selectTab(select: String) {
        tabLayoutGroup.selectTab(select)
    }

    fun updateItemTip(show: Boolean, desc: String?, url: String?, position: Int) {
        adapter.setBannerInfo(show, desc, url, position)
    }

    /**
     * Disables snap, record and clip, and sets download from the helper's availability; visibility
     * of these controls is left as it was.
     */
    fun resetToolbarState() {
        sendingEnabled = false
        setSnapEnable(false)
        setRecordEnable(false)
        setDownloadEnable(helper.isDownloadAvailable())
        setClipEnable(false)
    }

    /**
     * The child adapter may be absent, in which case only the main list's title is updated.
     */
    fun updateMessageTitle(messageId: Long, title: String, replace: Boolean) {
        adapter.updateMessageTitle(messageId, title, replace)
        childListView.mAdapter?.updateMessageTitle(messageId, title, replace)
    }

    fun triggerRefresh() {
        binding.refreshLayout.j()
    }

    /**
     * Edit is enabled only for a non-empty list, and the adapter's return value from setMessages
     * is negated and passed to the refresh layout.
     */
    fun setMessageList(messages: List<UniAlarmMessageInfo>) {
        setEditEnable(messages.isNotEmpty())
        AppLogger.debug("showAlarmMessages size    ${messages.size}")
        val hasMore = adapter.setMessages(messages)
        binding.refreshLayout.E(!hasMore)
        val mediaChannel = helper.mediaChannel
        adapter.updateDeviceName(mediaChannel?.deviceId.toString())
        // Posted rather than run at once, because refreshScrollState reads the layout manager's
        // child and item counts for the new list.
        binding.rvMsg.post {
            refreshScrollState()
        }
        setListShown(isListShown)
        // The AI tip row is shown only when the channel supports AI insight and the adapter holds
        // messages.
        setTipVisible(MessageUtils.isSupportAiInsight(helper.mediaChannel) && adapter.getMessages().isNotEmpty())
    }

    /**
     * Shows the end tip when fewer rows are attached than there are items, such as 8 of 20, and
     * hides it when all fit, such as 3 of 3. When the last item is on screen, that row is rebound
     * after setEndTipVisible. The !! relies on the layout manager set in init.
     */
    private fun refreshScrollState() {
        val lm = binding.rvMsg.layoutManager!!
        if (lm is LinearLayoutManager) {
            val childCount = lm.childCount
            val itemCount = lm.itemCount
            adapter.setEndTipVisible(childCount < itemCount)
            if (itemCount > 0) {
                val findLastVisible = lm.findLastVisibleItemPosition()
                if (findLastVisible == itemCount - 1) adapter.notifyItemChanged(itemCount - 1)
            }
        }
    }

    /**
     * At most one of the two is visible: with messages the arm row shows inside the list, and with
     * none conArmTip shows instead; when isShow is false both are hidden.
     */
    fun setListShown(isShow: Boolean) {
        this.isListShown = isShow
        adapter.setArmVisible(isShow && adapter.getMessages().isNotEmpty())
        binding.conArmTip.setVisible(isShow && adapter.getMessages().isEmpty())
        // This checks messageList, while the lines above check adapter.getMessages().
        if (messageList.isEmpty()) {
            scheduleEmptyLayoutUpdate()
        }
    }

    fun hideLoadingIndicator() {
        if (binding.refreshLayout.A()) {
            binding.refreshLayout.r()
        }
        if (binding.refreshLayout.z()) {
            binding.refreshLayout.m()
        }
    }

    /**
     * The label reads as today when the date's MM/dd text matches the current one and
     * isShowTodayText() allows it, and as plain MM/dd otherwise. Next is enabled when
     * MessageBusUtils.hasNextDay and operationPermitted both hold.
     */
    fun bindDate(date: Date, dayRange: Int) {
        val defMdDay = DateUtils.format(date, "MM/dd")
        val dateText = if (defMdDay == DateUtils.format(Date(), "MM/dd")) {
            getRoot().context?.resources?.getString(R.string.device_middle_page_today)
        } else defMdDay
        setCalendarText(if (MediaCommonDiffHolder.mediaCommonDiff.isShowTodayText()) dateText else defMdDay)
        val nextEnable = MessageBusUtils.hasNextDay(date).let {
            it && operationPermitted
        }
        setCalendarNextEnable(nextEnable)
        // Previous is enabled while the day before the date lies within dayRange whole days of the
        // end of today. With dayRange 7, a date of today at 10:00 gives about 1.58 days, which
        // truncates to 1 and is below 7, so it is enabled. A date six days back gives 7.58, which
        // truncates to 7 and is not below 7, so it is disabled.
        val cal = Calendar.getInstance().apply { time = date }
        cal.add(Calendar.DATE, -1)
        val preMonth = cal.time.time
        val calMax = Calendar.getInstance()
        calMax.set(Calendar.HOUR_OF_DAY, 23)
        calMax.set(Calendar.MINUTE, 59)
        calMax.set(Calendar.SECOND, 59)
        val minMonth = calMax.time.time
        val preEnable = (minMonth - preMonth) / (24 * 60 * 60 * 1000) < dayRange
        setCalendarPreEnable(preEnable && operationPermitted)
    }

    /**
     * operationPermitted is stored before bindDate so that bindDate gates both day buttons with
     * it; bindDate then recomputes the previous-day state, so that button ends up as the date
     * check combined with the permission.
     */
    fun bindCalendar(
        isSupportFilter: Boolean,
        isShowEdit: Boolean,
        isOperationPermission: Boolean,
        time: Date,
        dayRange: Int,
    ) {
        operationPermitted = isOperationPermission
        setEditVisible(false)
        setFilterEnable(isSupportFilter)
        setToolbarEnabled(isOperationPermission)
        setCalendarPreEnable(isOperationPermission)
        bindDate(time, dayRange)
    }

    fun setSearchVisible(isVisible: Boolean) {
        binding.llSearch.setVisible(isVisible)
    }

    fun setSearchIconVisibility(isVisible: Boolean) {
        binding.ivSearch.setVisible(isVisible)
    }

    fun setPlayMsgId(id: Long) {
        playMsgId = id
    }

    fun setDownloadEnable(enable: Boolean) {
        isDownloadEnable = enable
    }

    fun setDownloadVisible(visible: Boolean) {
        isDownloadVisible = visible
    }

    fun setDownloaded(downloaded: Boolean) {
        isDownloaded = downloaded
    }

    fun setDownloadingVisible(visible: Boolean) {
        isDownloadingAnimateVisible = visible
    }

    /**
     * Reads the selected state of ivDownload through the isDownloaded delegate.
     */
    fun isDownloaded2(): Boolean {
        return isDownloaded
    }

    /**
     * Returns the index in the message list of the item whose id equals the adapter's
     * playMessageId, or -1 when the list is empty or nothing matches; this index does not include
     * any header row.
     */
    fun getPlayPosition(): Int {
        var index = 0
        for (message in adapter.getMessages()) {
            if (adapter.playMessageId == message.id) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Moves llBusinessOperation only when its current container holds exactly one child and the
     * target holds none, so repeated calls with the same value change nothing. Removing it before
     * adding matters, because a view that still has a parent cannot be added to another.
     */
    fun updateAgentOperation(isShowAgentOperation: Boolean) {
        if (isShowAgentOperation) {
            if (binding.cvBusinessOperation.childCount == 1 && agentView.binding.agentBusinessOperation.childCount == 0) {
                binding.cvBusinessOperation.removeView(binding.llBusinessOperation)
                agentView.binding.agentBusinessOperation.addView(binding.llBusinessOperation)
            }
        } else {
            if (agentView.binding.agentBusinessOperation.childCount == 1 && binding.cvBusinessOperation.childCount == 0) {
                agentView.binding.agentBusinessOperation.removeView(binding.llBusinessOperation)
                binding.cvBusinessOperation.addView(binding.llBusinessOperation)
            }
        }
    }

    /**
     * A selected record button plays the record_off animation and an unselected one plays
     * record_on, so call this after setRecordSelected has set the state to show.
     */
    fun updateRecordIcon() {
        if (binding.ivRecord.isSelected) {
            LottieGuideAnimator.playLottieAnimation(
                binding.ivRecordAnimation,
                binding.ivRecord,
                "record_off.json"
            )
        } else {
            LottieGuideAnimator.playLottieAnimation(
                binding.ivRecordAnimation,
                binding.ivRecord,
                "record_on.json"
            )
        }
        binding.ivRecordAnimation.setColorRes(R.color.c10)
    }

    fun setTabClickListener(clickTableInterface: MessageTabLayoutGroup.OnTabClickListener) {
        this.tabClickListener = clickTableInterface
    }

    fun hideRefreshText() {
        setRefreshVisible(false)
    }

    /**
     * Counts above 99 are shown as "99+", so 150 shows "99+" and 12 shows "12".
     */
    fun showNewMessageToast(messageCount: Int) {
        val countText = if (messageCount > 99) {
            "99+"
        } else {
            messageCount.toString()
        }
        setRefreshText(
            getRoot().context.resources.getString(
                R.string.play_message_new_message_toast,
                countText
            )
        )
        setRefreshVisible(true)
    }

    fun setFlagEditMode(flag: Boolean) {
        setFlag(flag)
    }

    /**
     * Runs only when turning to portrait while a play position exists. It recomputes whether the
     * play control is shown for the playing message, then rebinds that row, one position lower
     * when the arm or tip header is present; the return keeps the unshifted position from also
     * being notified.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (adapter.getMessages().isNotEmpty() && getPlayPosition() >= 0 && newConfig != null &&
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            val message = adapter.getMessages()[getPlayPosition()]
            val rulesConfig = helper.mediaChannel?.getRulesConfig()
            val isRuleOpen = rulesConfig != null && !rulesConfig.isDisabled()
            adapter.setPlayVisible(AlarmMessageChecker.isSmartDetectAlarm(message, isRuleOpen))
            if (adapter.isArmVisible() || adapter.isTipVisible()) {
                adapter.notifyItemChanged(getPlayPosition() + 1)
                return
            }
            adapter.notifyItemChanged(getPlayPosition())
        }
    }

    fun refreshAdapterItem(
        message: UniAlarmMessageInfo,
        position: Int,
        password: String,
        dialog: VideoEncryptInputDialog?,
        imageView: ImageView,
        isAgentList: Boolean = false,
    ) {
        // The success callback goes to refreshAdapterItemCallback and the failure callback to
        // refreshAdapterItemFailed; both lambdas return null after their call.
        val thumbUrl = message.thumbUrl
        val decoder = EncryptedThumbnailRequest.ThumbnailCallbacks(
            { key, imageview, itemPosition ->
                refreshAdapterItemCallback(isAgentList, password, dialog, key, imageview, itemPosition)
                null
            },
            { itemPosition, imageview, errorCode ->
                refreshAdapterItemFailed(dialog, itemPosition, imageview, errorCode)
                null
            }
        )

        // A null thumbUrl throws here; it is printed and the dialog shows the error tip. Errors
        // inside the download run on another thread and never reach this catch.
        try {
            fetchCoverImage(thumbUrl!!, password, message, imageView, position, decoder)
        } catch (e: Exception) {
            e.printStackTrace()
            coroutineManager.launch {
                dialog?.showErrorTip(R.string.device_manager_password_error)
            }
        }
    }

    private fun refreshAdapterItemFailed(
        dialog: VideoEncryptInputDialog?,
        position: Int,
        imageview: ImageView,
        errorCode: Int,
    ) {
        // The same password error tip is shown whatever errorCode is.
        coroutineManager.launch {
            dialog?.showErrorTip(R.string.device_manager_password_error)
        }
    }

    /**
     * For the agent list the password goes to agentView. Otherwise it is stored as the adapter's
     * deviceName and the child adapter's device serial, and both lists are rebound in a runnable
     * posted to the image view. The dialog is dismissed in both cases.
     */
    private fun refreshAdapterItemCallback(
        isAgentList: Boolean,
        password: String,
        dialog: VideoEncryptInputDialog?,
        key: String,
        imageview: ImageView,
        position: Int,
    ) {
        coroutineManager.launch {
            if (isAgentList) {
                agentView.submitPassword(password)
            } else {
                adapter.deviceName = password
                childListView.mAdapter?.setDeviceSn(password)
                imageview.post {
                    childListView.mAdapter?.notifyDataSetChanged()
                    adapter.notifyDataSetChanged()
                }
            }
            dialog?.dismiss()
        }
    }

    private fun fetchCoverImage(
        coverUrl: String,
        password: String,
        message: UniAlarmMessageInfo,
        imageView: ImageView,
        position: Int,
        callback: EncryptedThumbnailRequest.ThumbnailCallbacks,
    ) {
        // Each call starts its own thread, so loadCoverImage and the network call never run on the
        // caller's thread.
        Thread {
            loadCoverImage(
                coverUrl,
                password,
                message,
                imageView,
                position,
                callback
            )
        }.start()
    }

    /**
     * ImageKey pairs the URL with an EncryptedThumbnailRequest carrying the password, device id,
     * target view, position and callbacks, and the request is built from the key's url and
     * headers.
     */
    private fun loadCoverImage(
        imgUrl: String,
        password: String,
        message: UniAlarmMessageInfo,
        imageView: ImageView,
        position: Int,
        callback: EncryptedThumbnailRequest.ThumbnailCallbacks,
    ) {
        val client = OkHttpClient.Builder().build()
        val imgKey = ImageKey(
            imgUrl,
            EncryptedThumbnailRequest(
                password,
                message.deviceId,
                imageView,
                position,
                callback
            )
        )
        val requestBuilder = Request.Builder().url(imgKey.url)
        imgKey.headers.forEach { (key, value) ->
            requestBuilder.addHeader(key!!, value)
        }
        val request = requestBuilder.build()
        // On an IOException the method returns without calling either thumbnail callback, so the
        // dialog gets neither a tip nor a dismissal.
        val response = try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            e.printStackTrace()
            return
        } finally {
            // a client is built for every request, so release its threads and connections
            client.dispatcher.executorService.shutdown()
            client.connectionPool.evictAll()
        }
        // When the body is present, it is wrapped with its declared content length and handed to
        // the decoder; a null target or null body decodes nothing.
        val body = response.body
        try {
            // A failed status is logged and ends the load without decoding.
            if (!response.isSuccessful) {
                AppLogger.debug("request failed with code " + response.code)
                return
            }
            if (body != null) {
                val contentLength: Long = body.contentLength()
                val stream = ContentLengthInputStream.obtain(
                    body.byteStream(),
                    contentLength
                )
                imgKey.target?.let { ImageStreamDecoder.decode(stream, it) }
            }
        } finally {
            // Runs on every path after the call returns, including the failed-status return, so
            // the response is always closed.
            response.close()
        }
    }

    fun setClipEnable(enable: Boolean) {
        isClipEnable = enable
    }

    override fun getRoot(): ConstraintLayout {
        return rootView
    }

    /** The bus layout, as the page names this holder's root. */
    fun busLayout(): ConstraintLayout = rootView

    /**
     * Measures the empty layout 100 ms after it is scheduled, once the LoadSir layout has a height
     * to read.
     */
    private fun scheduleEmptyLayoutUpdate() {
        loadService?.getLoadLayout()?.postDelayed({
            updateEmptyLayoutDelayed()
        }, 100)
    }

    private fun updateEmptyLayoutDelayed() {
        val view = loadService?.getLoadLayout() ?: return
        val shown = isListShown

        val tipsIv = view.findViewById<ImageView>(R.id.iv_no_msg_tip)

        // A layout whose height is below this threshold, such as 300 px against 378 px, hides the
        // tip image; a missing layout height counts as 0.
        val minHeightPx = ScreenUtils.dp2px(126f)
        AppLogger.debug("updateMessageEmptyLayout,height == ${loadService?.getLoadLayout()?.height} $minHeightPx $shown")
        // the tip image is only shown when the empty layout is tall enough
        val enoughHeight = (loadService?.getLoadLayout()?.height ?: 0) >= minHeightPx
        tipsIv?.setVisible(enoughHeight)
    }

    /**
     * A single listener serves every control, so it tells them apart by the View it receives.
     */
    override fun setClickListener(listener: View.OnClickListener) {
        binding.iotTvCalendarMessage.setOnClickListener(listener)
        binding.iotMessageDateNext.setOnClickListener(listener)
        binding.iotMessageDatePre.setOnClickListener(listener)
        binding.ivFilter.setOnClickListener(listener)
        binding.ivEdit.setOnClickListener(listener)
        binding.ivSearch.setOnClickListener(listener)
        binding.llSearch.setOnClickListener(listener)
        binding.ivSnap.setOnClickListener(listener)
        binding.ivRecord.setOnClickListener(listener)
        binding.ivDownload.setOnClickListener(listener)
        binding.ivClip.setOnClickListener(listener)
        binding.tvRefreshMessageTip.setOnClickListener(listener)
        binding.ivCollect.setOnClickListener(listener)
        binding.animateDownloading.setOnClickListener(listener)
        binding.tvGotoSetting.setOnClickListener(listener)
    }

    /**
     * All five LoadSir callbacks are registered on refreshLayout, and a retry on any of them
     * ignores the view and calls refreshAction.
     */
    fun setupLoadService(refreshAction: () -> Unit) {
        loadService = LoadSir.Builder()
            .addCallback(MessageLoadingCallback(false))
            .addCallback(MessageEmptyCallback())
            .addCallback(MessageErrorCallback())
            .addCallback(MessageNoPermissionCallback())
            .addCallback(MessageNoNvrBindCallback())
            .build()
            .register(binding.refreshLayout) { _ ->
                refreshAction()
            }
        // The exposure event is tracked on every call whether or not the AI header is shown; the
        // header is visible only when the channel supports AI insight.
        val hasAi = MessageUtils.isSupportAiInsight(helper.mediaChannel)
        MessageUtils2.trackEvent(helper.mediaChannel, "ai_insight_tab_exposure")
        binding.clHeaderTable.visibility = if (!hasAi) View.GONE else View.VISIBLE

        val context = getRoot().context
        val tablayoutValue = binding.messageHeaderTable.rvTableLayout
        // tabClickListener is passed as it stands now, so a listener set after this call is not
        // seen by the tab group.
        tabLayoutGroup.setup(
            hasAi, context, tablayoutValue, false, tabClickListener
        )
    }

    fun setOnScrollUpListener(listener: OnScrollUpListener?) {
        this.scrollUpListener = listener
    }

    /**
     * The four listeners share isScrolling: ACTION_DOWN on either list sets it, a drag that begins
     * while it is set enables reporting, and idle clears it. While reporting, scrolling toward the
     * end reports once the offset passes lastY by 10 px or more. For example, with lastY 100, an
     * offset of 104 reports nothing and 112 reports and moves lastY to 112.
     */
    private fun initMessageListListener() {
        // set when a touch starts on one of the lists, cleared once scrolling is idle
        var isScrolling = false

        binding.rvMsg.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastY: Int = 0
            private var isScroll: Boolean = false
            private val dy2 = 10
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isScroll) {
                    lastY = recyclerView.computeVerticalScrollOffset()
                } else {
                    if (dy > 0) {
                        val currentY = recyclerView.computeVerticalScrollOffset()
                        if (currentY - lastY >= dy2) {
                            lastY = currentY
                            binding.refreshLayout.H(false)
                            scrollUpListener?.onScrolled2(dy, currentY)
                        }
                    } else {
                        // Scrolling back toward the start moves the baseline, so the next report
                        // counts 10 px from the new offset.
                        lastY = recyclerView.computeVerticalScrollOffset()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The second argument says which list changed state: false here, and true for the
                // child list below.
                scrollUpListener?.onScrollStateChanged2(newState, false)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        isScroll = isScrolling
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        isScroll = false
                        binding.refreshLayout.H(true)
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isScroll = false
                        isScrolling = false
                        binding.refreshLayout.H(true)
                    }
                }
            }
        })
        binding.rvMsg.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Returning false only observes the touch; the list and its items still receive every
            // event.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isScrolling = true
                    }
                }
                return false
            }
        })

        childListView.binding.rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var lastY: Int = 0
            private var isScroll: Boolean = false
            private val dy2 = 10
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isScroll) {
                    lastY = recyclerView.computeVerticalScrollOffset()
                } else {
                    if (dy > 0) {
                        val currentY = recyclerView.computeVerticalScrollOffset()
                        if (currentY - lastY >= dy2) {
                            lastY = currentY
                            scrollUpListener?.onScrolled2(dy, currentY)
                        }
                    } else {
                        lastY = recyclerView.computeVerticalScrollOffset()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                scrollUpListener?.onScrollStateChanged2(newState, true)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        isScroll = isScrolling
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        isScroll = false
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isScroll = false
                        isScrolling = false
                    }
                }
            }
        })

        childListView.binding.rvMessages.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isScrolling = true
                    }
                }
                return false
            }
        })
    }

    /**
     * Wraps the caller's listener so each adapter event reaches the matching field on it; fields
     * left null are skipped through ?.invoke. The child adapter is only wired if it already
     * exists, so call this after the child list has its adapter.
     */
    fun setAdapterListener(listener: MediaMessageAdapter.MsgItemListener) {
        adapter.setListener(MediaMessageAdapter.MsgItemListener({ message, position ->
            onItemSelected(listener, message, position)
        }, { message ->
            onChildItemClick(listener, message)
        }, {
            onChildRefresh(listener)
        }, {
            onAgentRefresh(listener)
        }, { message, obj, position, imageView ->
            onImageLoad(listener, message, obj, position, imageView)
        }, { message, playTime ->
            onPlayMessage(listener, message, playTime)
        }, { message, position ->
            onItemLongClick(listener, message, position)
        }, { keyWord ->
            onChildKeyword(listener, keyWord)
        }, { message, isChecked ->
            onAlarmChecked(listener, message, isChecked)
        }))
        childListView.mAdapter?.setListener(
            MessageChildListAdapter.MessageItemListener(
                itemClickListener = { message, position ->
                    onChildItemClickWithScroll(listener, message, position)
                },
                reportAction = { message ->
                    onChildAction(listener, message)
                },
                armClickListener = {
                    onChildLoadMore(listener)
                },
                messageCoverClickListener = { message, obj, position, imageView ->
                    onChildImageLoad(listener, message, obj, position, imageView)
                },
                onKeyClick = { keyWord ->
                    onChildKeyword(listener, keyWord)
                },
                onAddImageClick = { message, isChecked ->
                    onChildAlarmChecked(listener, message, isChecked)
                },
            )
        )
    }

    private fun onAlarmChecked(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
        toolEnable: Boolean,
    ) {
        listener.onAddImageClick?.invoke(message, toolEnable)
    }

    private fun onChildKeyword(listener: MediaMessageAdapter.MsgItemListener, keyword: String) {
        listener.onKeyClick?.invoke(keyword)
    }

    private fun onPlayMessage(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
        playTime: Long,
    ) {
        listener.childListAction?.invoke(message, playTime)
    }

    private fun onItemLongClick(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
        position: Int,
    ) {
        listener.itemLongClickListener?.invoke(message, position)
    }

    private fun onImageLoad(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
        obj: Any?,
        position: Int, imageView: ImageView,
    ) {
        listener.messageCoverClickListener?.invoke(message, obj, position, imageView)
    }

    private fun onChildRefresh(listener: MediaMessageAdapter.MsgItemListener) {
        listener.requestPortraitAction?.invoke()
    }

    private fun onChildItemClick(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
    ) {
        listener.reportAction?.invoke(message)
    }

    /**
     * The pending-restart flag is cleared before the caller's click handler runs, so the handler
     * sees the new value; a tap in the child list sets it to true instead.
     */
    private fun onItemSelected(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
        position: Int,
    ) {
        helper.setPendingRestart(false)
        listener.itemClickListener?.invoke(message, position)
        scrollToPosition(position)
    }

    private fun onAgentRefresh(listener: MediaMessageAdapter.MsgItemListener) {
        listener.armClickListener?.invoke()
    }

    private fun onChildLoadMore(listener: MediaMessageAdapter.MsgItemListener) {
        listener.armClickListener?.invoke()
    }

    private fun onChildImageLoad(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
        obj: Any?,
        position: Int, imageView: ImageView,
    ) {
        listener.messageCoverClickListener?.invoke(message, obj, position, imageView)
    }

    private fun onChildAlarmChecked(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
        toolEnable: Boolean
    ) {
        listener.onAddImageClick?.invoke(message, toolEnable)
    }

    private fun onChildAction(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
    ) {
        listener.reportAction?.invoke(message)
    }

    private fun onChildItemClickWithScroll(
        listener: MediaMessageAdapter.MsgItemListener,
        message: UniAlarmMessageInfo,
        position: Int,
    ) {
        helper.setPendingRestart(true)
        listener.itemClickListener?.invoke(message, position)
        scrollToChildPosition(position, message)
    }

    /**
     * isChildList is true for events from the child list and false for the main list.
     */
    interface OnScrollUpListener {
        fun onScrollStateChanged2(newState: Int, isChildList: Boolean)
        fun onScrolled2(dy: Int, scrollY: Int)
    }

    /**
     * Both callbacks default to empty lambdas, so a listener may supply only one of them.
     */
    data class RefreshLayoutListener(
        val onRefreshListener: () -> Unit = {},
        val onLoadMoreListener: () -> Unit = {},
    )

    fun setRefreshListener(listener: RefreshLayoutListener?) {
        this.refreshListener = listener
    }

    private fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): MessageVerticalBusViewholderLayoutBinding {
        return MessageVerticalBusViewholderLayoutBinding.inflate(inflater, parent, false)
    }

    inner class PlayStatusHolder(private val adapter: MediaMessageAdapter) : SelectableHolder<Long> {
        override fun read(): Long = adapter.playMessageId

        override fun write(value: Long) {
            setPlayStatus(value)
        }

        /**
         * The old id is captured before being overwritten, and both ids are looked up with
         * indexOfFirst, giving -1 when absent. The play control is recomputed only in portrait,
         * when a screen helper exists. With a header shown, a new index 3 and an old index 0
         * refresh adapter positions 4 and 1.
         */
        private fun setPlayStatus(value: Long) {
            val oldPlayMessageId: Long = adapter.playMessageId
            adapter.playMessageId = value
            val playPosition = adapter.getMessages().indexOfFirst { it.id == adapter.playMessageId }
            val oldPosition = adapter.getMessages().indexOfFirst { it.id == oldPlayMessageId }
            AppLogger.debug("handleMessagePlayStatus,index == $playPosition")
            if (playPosition != -1) {
                val playerHelper = helper.screenHelper
                if (playerHelper != null && !playerHelper.isLandscape()) {
                    val message = adapter.getMessages()[playPosition]
                    val rulesConfig = helper.mediaChannel?.getRulesConfig()
                    val isRuleOpen = rulesConfig != null && !rulesConfig.isDisabled()

                    adapter.setPlayVisible(AlarmMessageChecker.isSmartDetectAlarm(
                        message, isRuleOpen
                    ))
                }
            }
            // the list has a header item while the arm or tip row is shown
            if (adapter.isArmVisible() || adapter.isTipVisible()) {
                adapter.refreshPosition(playPosition + 1, oldPosition + 1)
            } else {
                adapter.refreshPosition(playPosition, oldPosition)
            }
            // The child list's selection follows the new id even when that id isn't in the main
            // list.
            childListView.mAdapter?.setSelectedMessage(value)
        }
    }

    /**
     * Holds no value of its own; every read and write goes to the holder, which here is the
     * downloading animation's visibility.
     */
    private class DownloadStateDelegate(private val holder: SelectableHolder<Boolean>) :
        ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return holder.read()
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            holder.write(value)
        }
    }

    /**
     * Holds no value of its own; every read and write of playMsgId goes through PlayStatusHolder
     * to the adapter.
     */
    private class PlayStatusDelegate(private val holder: SelectableHolder<Long>) : ReadWriteProperty<Any?, Long> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Long {
            return holder.read()
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
            holder.write(value)
        }
    }

    fun setSnapVisible(visible: Boolean) {
        isSnapVisible = visible
    }

    /**
     * Reports the download state as the visibility of the animation view.
     */
    inner class DownloadingAnimationHolder : SelectableHolder<Boolean> {
        override fun read(): Boolean = binding.animateDownloading.isVisible()

        override fun write(value: Boolean) {
            setDownloadingState(value)
        }

        private fun setDownloadingState(value: Boolean) {
            // The animation and ivDownload are toggled together so that only one of them shows,
            // while flDownload's own visibility is set separately through isDownloadVisible.
            binding.animateDownloading.setVisible(value)
            binding.ivDownload.setVisible(!value)
        }
    }
}
