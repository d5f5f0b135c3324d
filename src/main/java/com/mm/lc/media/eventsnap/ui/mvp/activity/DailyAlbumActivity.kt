/*
 * Shows one day of cloud event pictures for a device channel as a three-column grid. Around the
 * grid sit a date bar, an event-type filter, a multi-select delete mode and an entry banner above
 * the list. onCreate reads the channel, the starting day and the filter from the intent. From then
 * on, every date or filter change goes through refreshFilterAndList, which builds the type string,
 * sets the date buttons and calls loadRecordsByDay. The list callback fills the adapter and calls
 * reloadDailyView, which picks the story banner, the expired-service banner or the service banner.
 * Tapping a picture either asks for a password through PasswordCallback or opens
 * DailyAlbumDetailActivity, and RecordQueryTask fetches the day's condensed records into
 * recordCache.
 */
package com.mm.lc.media.eventsnap.ui.mvp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import task.BackgroundTaskRunner
import app.channel.cache.ChannelCache
import app.record.IotCloudRecordsCallback
import app.media.DeviceChannel
import app.device4.PasswordManager
import app.device4.RecordManager
import com.google.gson.Gson
import com.lc.base.ui.LCActivity
import com.lc.btl.lf.http.HttpErrors
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.CalreRioMaskRequest
import com.mm.android.lc.http.request.CloudRecordsByDayRequest
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByIdRequest
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.ChannelKeyHelper
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.ui.calendarview.CalenderView
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.eventsnap.R
import com.mm.lc.media.eventsnap.adapter.AlbumListAdapter
import com.mm.lc.media.eventsnap.databinding.RecordBaseActivityDailyAlbumLayoutBinding
import com.mm.lc.media.eventsnap.databinding.RecordBaseDailyVideoEntryLayoutBinding
import com.mm.android.vas.entity.VasServiceInfoResponse
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import com.mm.lc.recordplay.SingleRecordPlayType
import com.mm.lc.vasapi.enums.VasBannerType
import calrerio.CalreRioQuery
import dateutil.DateUtils
import com.mm.lc.media.record.bean.RecordDeleteEvent
import views.gone
import ext.orFalse
import ext.updateHeight
import views.visible
import views.visibleIf
import logging.LogHelper
import org.greenrobot.eventbus.EventBus
import recordplayer.RecordPlayManager as RecordPlayRouter
import app.cache.download.MediaProviderLocator
import media.EncryptedDecoder
import media.ServiceHelper
import app.http.FailHandlingTask
import task.TaskRunner
import loading.LoadingDialogHelper
import screen.ScreenUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.FutureTask

class DailyAlbumActivity : LCActivity() {
    private lateinit var albumListView: RecyclerView
    private lateinit var titleLeftBtn: ImageView
    private lateinit var typeFilterBtn: ImageView
    private lateinit var deleteBtn: ImageView
    private lateinit var dataFilterLayout: RelativeLayout
    private lateinit var editBtnLayout: FrameLayout
    private lateinit var titleRightBtn: ImageView
    private lateinit var emptyLayout: TextView
    private lateinit var dateNextBtn: ImageView
    private lateinit var dateLastBtn: ImageView
    private lateinit var albumListAdapter: AlbumListAdapter
    /**
     * Holds whichever request was started last, either a day list or a calendar mark query.
     * loadRecordsByDay cancels it before starting, so a new day query also aborts a mark query
     * that is still pending.
     */
    private var loadTask: FutureTask<Any?>? = null
    /**
     * Built on the first showCalendar call and reused afterwards, so its listener and date format
     * are set up only once.
     */
    private var calendarView: CalendarController? = null
    private lateinit var queryTimeTv: TextView
    private  lateinit var titleTv: TextView
    private var vasBannerLayout: FrameLayout? = null
    private var mediaChannel: DeviceChannel? = null
    /**
     * Event-type options for the filter dialog. The isSelect flag on each entry is the only record
     * of the current filter. refreshFilterAndList and openDetail read it, and it is replaced
     * wholesale when the dialog is confirmed.
     */
    private var filterOptions = ArrayList<CommonData<Int?>>()
    private var eventTypeDialog: GridDialog<Int?>? = null
    /**
     * Looked up with a safe call, so a layout without this view leaves it null, and every later
     * use goes through a null check.
     */
    private var selectAllTv: TextView? = null

    /**
     * Entry view that is part of the activity layout, bound in beforeViewBind. It stands alone
     * above the list when the list is empty, while headerQuickView carries the same content inside
     * the list otherwise.
     */
    private lateinit var dailyQuickViewBinding: RecordBaseDailyVideoEntryLayoutBinding

    /**
     * Removes the list header, which may hold either the entry view or the service banner, hides
     * the fixed entry view and collapses both entry views to 1 px.
     */
    private fun hideQuickView() {
        albumListAdapter.clearHeader()
        dailyQuickViewBinding.root.gone()
        setQuickViewVisible(false)
    }

    /**
     * Formats the count into the title template and colours the first occurrence of the count's
     * digits. For num = 12 the span covers the two characters "12" found by indexOf, so only the
     * count is highlighted, whatever text surrounds it.
     */
    private fun buildSelectedCountTitle(num: Int): SpannableString {
        val template = getString(R.string.video_title_choose_cloud_video_number)
        val formatted = String.format(template, num.toString())
        val start = formatted.indexOf(num.toString(), 0, false)
        val span = SpannableString(formatted)

        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.c10)),
            start,
            start + num.toString().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }

    /**
     * Called after every selection change in edit mode. IBMS builds always show the checkbox icon,
     * and other builds switch between the select and select-all icons. The selected state and the
     * delete button's enabled state follow the adapter, so delete stays disabled while nothing is
     * selected.
     */
    private fun refreshEditTitle() {
        val item = if (PipUtils.isIbmsProject()) {
            R.drawable.record_base_checkbox_item_select
        } else if (albumListAdapter.isAllSelected()) {
            R.drawable.common_nav_icon_selectall
        } else {
            R.drawable.common_nav_icon_select
        }

        titleRightBtn.setImageResource(item)
        titleRightBtn.isSelected = albumListAdapter.isAllSelected()
        titleTv.text = buildSelectedCountTitle(albumListAdapter.getSelectedCount())
        ScreenUtils.setEnableState(albumListAdapter.getSelectedCount() > 0, deleteBtn)
    }

    // Separately inflated entry view that is shown as the list header
    private val headerQuickView: RecordBaseDailyVideoEntryLayoutBinding by lazy {
        RecordBaseDailyVideoEntryLayoutBinding.inflate(layoutInflater)
    }

    /**
     * Binds the activity layout from the inflated root and wires the fixed entry view to
     * openQuickView. When rootView is null, neither binding is assigned.
     */
    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        if (rootView != null) {
            binding = RecordBaseActivityDailyAlbumLayoutBinding.bind(rootView)
            dailyQuickViewBinding = RecordBaseDailyVideoEntryLayoutBinding.bind(binding.dailyVideoEntry.root)
            dailyQuickViewBinding.root.setOnClickListener {
                openQuickView()
            }
        }
    }

    /**
     * Condensed records per day, keyed by the queryDate millis the query was issued for.
     * openQuickView reads it to avoid a second query. An empty list is cached too, so a repeat tap
     * shows the toast straight away.
     */
    private var recordCache: HashMap<Long, List<RecordInfo>> = HashMap()

    override fun getRootLayoutId(): Int {
        return R.layout.record_base_activity_daily_album_layout
    }

    /**
     * Wires every control, then resolves the channel and the starting state from the intent. It
     * finishes with the first load through refreshFilterAndList.
     */
    override fun onCreate(arg0: Bundle?) {
        super.onCreate(arg0)
        albumListView = findViewById(R.id.album_list)
        queryTimeTv = findViewById(R.id.query_time)
        titleTv = findViewById(R.id.title_big)
        dataFilterLayout = findViewById(R.id.date_filter)
        titleLeftBtn = findViewById<ImageView>(R.id.back_btn).apply {
            setOnClickListener {
                if (albumListAdapter.isEditMode()) {
                    setEditMode(false)
                } else {
                    finish()
                }
            }
        }
        queryTimeTv.setOnClickListener {
            showCalendar()
        }
        findViewById<ImageView>(R.id.date_last_btn).apply {
            dateLastBtn = this
            setOnClickListener {
                shiftDate(false)
            }
        }
        findViewById<ImageView>(R.id.date_next_btn).apply {
            dateNextBtn = this
            setOnClickListener {
                shiftDate(true)
            }
        }

        typeFilterBtn = findViewById<ImageView>(R.id.type_filter_iv).apply {
            setOnClickListener {
                showTypeFilterDialog()
            }
        }

        deleteBtn = findViewById<ImageView>(R.id.edit_delete).apply {
            setOnClickListener {
                deleteSelectedRecords()
            }
        }

        titleRightBtn = findViewById<ImageView>(R.id.edit_btn).apply {
            setOnClickListener {
                toggleSelectAll()
            }
        }
        selectAllTv = findViewById<TextView>(R.id.tv_select_all_tv)?.apply {
            setOnClickListener {
                toggleSelectAll()
            }
        }

        emptyLayout = findViewById<TextView>(R.id.empty_layout)
        editBtnLayout = findViewById(R.id.edit_btn_layout)

        // Uses three columns. The span lookup reads albumListAdapter at layout time, after the
        // adapter is assigned a few lines below, and gives a full row to position 0 whenever a
        // header is set.
        val layoutManager = GridLayoutManager(this, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // the header takes the whole row
                    return if (position == 0 && albumListAdapter.getHeaderView() != null) 3 else 1
                }
            }
        }
        albumListView.layoutManager = layoutManager

        albumListAdapter = AlbumListAdapter(albumListView)

        val deviceId = intent.getStringExtra("device_id")
        val channelId = intent.getStringExtra("channel_id")
        val productId = intent.getStringExtra("product_id")
        val filterTime = intent.getStringExtra("filterTime")
        val serviceInfo = intent.getStringExtra("eventSnapServiceInfo")
        // Gson returns null for a null JSON string, so a missing extra leaves vasServiceInfo null,
        // and showNoRecordsState then never chooses the expired-service banner.
        vasServiceInfo = Gson().fromJson<VasServiceInfoResponse?>(
            serviceInfo,
            VasServiceInfoResponse::class.java
        )

        // A missing device or channel id, or a channel the cache does not know, makes the activity
        // finish.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
            finish()
        }

        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(channelId)) {
            // The channel is looked up in the shared channel cache under a key built from the
            // device, channel and product ids.
            val channelKey = ChannelKeyHelper.buildChannelKey(
                deviceId!!,
                channelId!!,
                productId
            )
            mediaChannel = ChannelCache.getChannel(channelKey)
        }

        if (mediaChannel == null) {
            finish()
        }

        // The select/edit button is hidden only when cloud is enabled (or there are no rules) and
        // the management function is unsupported. With rules present and cloud disabled, the inner
        // test is false, so the button shows. With cloud enabled and the function supported, it
        // shows as well.
        val rules = mediaChannel?.rules
        titleRightBtn.visibleIf(
            !((rules == null || rules.isCloudEnabled()) &&
                    !MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.calreRioManage))
        )

        // Types passed by the caller pick the starting filter. With none, "0" is used, which
        // selects the key-0 option. An option ends up selected when any of its keys appears in
        // types, and one whose keys never match ends up unselected.
        val types = ArrayList<String>()
        if (intent.hasExtra("filterType")) {
            types.addAll(intent.getSerializableExtra("filterType") as ArrayList<String>)
        }
        filterOptions = ServiceHelper.buildAlarmTypeList(this, mediaChannel)

        if (types.isEmpty()) {
            types.add("0")
        }
        for (option in filterOptions) {
            for (key in option.keys) {
                if (types.contains(key.toString())) {
                    option.isSelect = true
                    break
                }
                option.isSelect = false
            }
        }

        // filterTime is a yyyy-MM-dd day. Without it, queryDate keeps its -1 sentinel and is
        // replaced by today's local midnight. The numeric Calendar fields clear the hour of day,
        // minute, second and millisecond.
        if (!TextUtils.isEmpty(filterTime)) {
            queryDate = DateUtils.parse(filterTime, "yyyy-MM-dd").time
        }
        if (queryDate == -1L) {
            Calendar.getInstance().apply {
                set(11, 0)
                set(12, 0)
                set(13, 0)
                set(14, 0)
                queryDate = timeInMillis
            }
        }

        albumListView.adapter = albumListAdapter
        // The handler gets the raw adapter position, header included; onItemClick corrects it
        // before using it.
        albumListAdapter.setOnItemClickListener { parent: ViewGroup?, view: View?, position: Int ->
            this.onItemClick(
                productId,
                deviceId,
                channelId,
                parent,
                view,
                position
            )
        }
        // Runs the first load. The filter button shows only when the media service supports event
        // filtering for this channel.
        refreshFilterAndList()
        typeFilterBtn.visibleIf(MediaProviderLocator.getMediaService().isEventFilterSupported(mediaChannel))
    }

    /**
     * Outside edit mode this enters edit mode, but only when there is data to select. Inside edit
     * mode it flips between selecting all items and selecting none, based on the current state.
     */
    private fun toggleSelectAll() {
        if (albumListAdapter.isEditMode()) {
            albumListAdapter.selectAll(!albumListAdapter.isAllSelected())
            refreshEditTitle()
        } else if (!albumListAdapter.data.isEmpty()) {
            setEditMode(true)
        }
    }

    /**
     * Position 0 is the header whenever one is set, so a tap there opens the quick view, and every
     * other position moves down by one. With a header present, a tap on position 4 addresses data
     * index 3.
     */
    private fun onItemClick(
        productId: String?,
        deviceId: String?,
        channelId: String?,
        parent: ViewGroup?,
        view: View?,
        position: Int
    ) {
        var position = position
        if (albumListAdapter.getHeaderView() != null) {
            if (position == 0) {
                openQuickView()
                return
            }
            position--
        }

        // In edit mode a tap only toggles the item's selection and refreshes the count title;
        // nothing opens.
        if (albumListAdapter.isEditMode()) {
            albumListAdapter.setItemSelected(position, !albumListAdapter.isItemSelected(position))
            refreshEditTitle()
        } else {
            val recordInfo = albumListAdapter.getItem(position)

            // An item without encryptSecret keeps decrypted false and always goes through the
            // password dialog. An item with a secret opens directly once PasswordManager already
            // holds a matching cloud key for the device password.
            var decrypted = false
            if (!TextUtils.isEmpty(recordInfo.encryptSecret)) {
                val secretKey = mediaChannel?.let {
                    PlaySourceFactory.resolveDevicePassword(it.mediaConfig, recordInfo.deviceSnCode) ?: ""
                } ?: ""
                decrypted = PasswordManager.getInstance()
                    .hasCloudKey(recordInfo.deviceSnCode, recordInfo.encryptSecret, secretKey)
            }

            // PasswordCallback keeps the corrected position and the identifiers, so it can open
            // the same item after a successful entry.
            if (!decrypted) {
                val listener =
                    PasswordCallback(
                        this,
                        position,
                        productId,
                        deviceId,
                        channelId,
                        recordInfo
                    )
                BehaviorUtils.showPasswordInputDialog(
                    this,
                    listener,
                    0,
                    mediaChannel?.mediaConfig?.isSupportTCM ?: false,
                    false,
                    ""
                )
            } else {
                openDetail(productId, deviceId, channelId, position)
            }
        }
    }

    /**
     * Receives the mark array and hands it to the calendar; userData is not used.
     */
    private fun onMarksLoaded(marks: BooleanArray, userData: String?) {
        dismissLoading()
        calendarView?.setMarks(marks)
    }

    /**
     * Queries the picture marks for the given time, adding the share id for shared channels. The
     * task is stored in loadTask, so a later loadRecordsByDay cancels it. The not-found and
     * exception paths only dismiss the loading indicator.
     */
    private fun loadRecordMasks(mediaChannel: DeviceChannel, queryDate: Long) {
        showLoading()
        val request = CalreRioMaskRequest.Builder(
            mediaChannel.deviceId,
            mediaChannel.channelId,
            mediaChannel.productId
        ).setQueryDate(queryDate).setQueryType(0)

        if (mediaChannel.channelSet.isValid) {
            request.setShareId(mediaChannel.channelSet.id)
        }
        request.setRecordType("picture")
        this.loadTask = requestManager.queryCalreRioBitmap(request.build(),
            { recordMarksResponse, userData ->
                this.onMarksLoaded(
                    recordMarksResponse,
                    userData
                )
            },
            { notFound ->
                dismissLoading()
            },
            { exception ->
                dismissLoading()
            })
    }

    /**
     * multiType is the comma-joined key list built by refreshFilterAndList. Both "0" and the empty
     * string mean no event-type filter. Any previous load is cancelled, so only the newest
     * request's results reach the adapter.
     */
    private fun loadRecordsByDay(multiType: String) {
        if (mediaChannel == null) {
            return
        }
        if (loadTask != null) {
            loadTask!!.cancel(true)
        }
        showLoading()
        val request = CloudRecordsByDayRequest.Builder(
            mediaChannel!!.deviceId, mediaChannel!!.channelId, mediaChannel!!.productId
        )
            .setQueryDate(queryDate)
        if (mediaChannel!!.channelSet.isValid) {
            request.setShareId(mediaChannel!!.channelSet.id)
        }
        val typedRequest = (request.setEventType(if ("0" == multiType) "" else multiType)
                as CloudRecordsByDayRequest.Builder).setRecordType("picture")
        // Shared channels request 50 records per page; other channels request 100.
        val request1 = (typedRequest.setPageSize(if (mediaChannel!!.channelSet.isValid) 50 else 100)
                as CloudRecordsByDayRequest.Builder).build()

        this.loadTask = this.requestManager.queryCloudRecordsByDay(request1, RecordInfo::class.java, object : IotCloudRecordsCallback<RecordInfo>() {
            public override fun handlePairRecords(
                recordInfos: ArrayList<RecordInfo>,
                pairRecordInfos: HashMap<String, HashMap<String, RecordInfo>>
            ) {
                super.handlePairRecords(recordInfos, pairRecordInfos)
                dismissLoading()
                // Each record is stamped with this channel's device, channel and product ids. The
                // password check in onItemClick and the detail screen read these values later.
                for (one in recordInfos) {
                    one.deviceSnCode = mediaChannel!!.deviceId
                    one.setChannelId(mediaChannel!!.channelId.toString())
                    one.productId = mediaChannel!!.productId
                }

                albumListAdapter.setData(recordInfos)
                emptyLayout.visibleIf(recordInfos.isEmpty())
                // The empty state has two texts. IBMS builds whose channel needs a cloud
                // subscription that is not enabled show the no-subscription message and image.
                // Everything else shows the no-picture message.
                if (PipUtils.isIbmsProject() && MediaProviderLocator.getMediaService().isCloudSubscribeRequired(mediaChannel) && !mediaChannel?.rules?.isCloudEnabled().orFalse()) {
                    emptyLayout.setText(R.string.play_cloud_no_subscribe)
                    emptyLayout.setCompoundDrawablesWithIntrinsicBounds(
                        null, ContextCompat.getDrawable(
                            this@DailyAlbumActivity,
                            R.drawable.null_img_novideo_cloud
                        ), null, null
                    )
                } else {
                    emptyLayout.setText(R.string.play_eventsnap_tab_no_picture)
                    emptyLayout.setCompoundDrawablesWithIntrinsicBounds(
                        null, ContextCompat.getDrawable(
                            this@DailyAlbumActivity,
                            R.drawable.mobile_common_pic_noeventsnap
                        ), null, null
                    )
                }
                // The edit button is enabled only when there is data. reloadDailyView runs after
                // setData, because updateQuickViewVisibility places the entry by whether the list
                // is empty.
                ScreenUtils.setEnableState(!recordInfos.isEmpty(), titleRightBtn)
                reloadDailyView()
            }

            public override fun onException(p0: Throwable?) {
                super.onException(p0)
                // Both error paths clear the list and show the empty text, leaving the header as
                // it was.
                resetEmptyStateAndList()
                dismissLoading()
            }

            public override fun onFailure(p0: HttpResponse<*>?): Boolean {
                resetEmptyStateAndList()
                dismissLoading()
                return true
            }
        })?.submit(2)
    }

    /**
     * Parsed from the launch intent. Its name and end time feed the expired banner, and its url is
     * opened by openQuickView.
     */
    private var vasServiceInfo: VasServiceInfoResponse? = null
    private val requestManager: RecordManager by lazy {
        RecordManager()
    }
    /**
     * Millis of the day being shown, -1 until onCreate sets it. Calendar selection and shiftDate
     * write it, and each write is followed by refreshFilterAndList.
     */
    private var queryDate: Long = -1

    /**
     * Compares two dates by their text in the given pattern. With "yyyy", any two instants in the
     * same local year match.
     */
    private fun isSameFormattedAsNow(time: Date, pattern: String): Boolean {
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(time) == sdf.format(Date())
    }

    /**
     * The pattern includes the year only for days outside the current year. When the formatted day
     * equals today's, the today label replaces it, but only if the media service turns that label
     * on.
     */
    private fun getDateTitle(): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = queryDate }
        val queryTime = calendar.time
        val commonDiff = MediaCommonDiffHolder.getMediaCommonDiff()
        val shortPattern = commonDiff.getDatePattern(!isSameYearAsToday(queryTime), true)
        val dateString = DateUtils.format(queryTime, shortPattern)
        val todayString = DateUtils.format(Date(), shortPattern)
        val displayString = if (dateString == todayString) {
            getString(R.string.device_middle_page_today)
        } else {
            dateString
        }

        return if (MediaProviderLocator.getMediaService().isShowTodayLabel()) displayString else dateString
    }

    private fun isSameYearAsToday(time: Date): Boolean {
        return isSameFormattedAsNow(time, "yyyy")
    }

    /**
     * Set by showExpiredBanner and cleared by showStoryBanner and reloadDailyView. openQuickView
     * uses it to choose between opening the service page and playing records.
     */
    private var isServiceExpired = false
    /**
     * Set when reloadDailyView decides to show the service banner. setVasBannerVisible adds or
     * removes the banner only while it is true.
     */
    private var showVasBanner = false
    /**
     * Creates the banner container once, with full width, content height and 20 dp bottom padding.
     * It then installs the container as the list header and lets the record service fill it for
     * this channel.
     */
    private fun addVasBanner() {
        if (vasBannerLayout == null) {
            vasBannerLayout = FrameLayout(this).apply {
                layoutParams =
                    ViewGroup.LayoutParams(-1, -2)
                setPadding(0, 0, 0, ScreenUtils.dp2px(20f))
            }
        }
        albumListAdapter.setHeader(vasBannerLayout, 12)
        MediaProviderLocator.getMediaRecordServiceDiff().showVasBanner(
            this,
            mediaChannel?.productId,
            mediaChannel?.deviceId ?: "",
            mediaChannel?.channelId ?: 0,
            vasBannerLayout!!,
            VasBannerType.cloudImageListBanner,
            true
        )

    }

    private fun removeVasBanner() {
        albumListAdapter.clearHeader()
    }

    /**
     * Turns both entry views into the expired-service banner. With the service ended 2.5 days ago,
     * remainingDays is 2, the remainder is positive, and the text shows 3. When the end time lies
     * in the future, the sum is not positive and the description keeps its previous text and
     * colour.
     */
    private fun showExpiredBanner() {
        val vasServerType: String = vasServiceInfo?.name ?: ""
        val strategyEndTimes = vasServiceInfo?.strategyEndTimes ?: 0L
        // whole days since the service ended, a started day counts as one
        val remainingDays =
            (System.currentTimeMillis() - strategyEndTimes) / 86400000L
        val isPartOfDay =
            (System.currentTimeMillis() - strategyEndTimes) % 86400000L > 0L

        headerQuickView.recordIv.visibleIf(PipUtils.isIbmsProject())
        dailyQuickViewBinding.recordIv.visibleIf(PipUtils.isIbmsProject())
        headerQuickView.recordIvEnd.gone()
        dailyQuickViewBinding.recordIvEnd.gone()
        headerQuickView.recordDesc.visible()
        dailyQuickViewBinding.recordDesc.visible()
        headerQuickView.recordBg.setImageResource(R.drawable.service_ims_banner_bg_s)
        dailyQuickViewBinding.recordBg.setImageResource(R.drawable.service_ims_banner_bg_s)
        headerQuickView.recordTitle.text = vasServerType
        dailyQuickViewBinding.recordTitle.text = vasServerType
        if (remainingDays + (if (isPartOfDay) 1 else 0) > 0) {
            val days = remainingDays + (if (isPartOfDay) 1 else 0)
            headerQuickView.recordDesc.text =
                (getString(R.string.play_daily_events_album_expired_tips, days.toString()))
            dailyQuickViewBinding.recordDesc.text =
                (getString(R.string.play_daily_events_album_expired_tips, days.toString()))
            headerQuickView.recordDesc.setTextColor(ContextCompat.getColor(this, R.color.c30))
            dailyQuickViewBinding.recordDesc.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.c30
                )
            )
        }
        // Placement runs before the flag is set; openQuickView reads isServiceExpired only on a
        // later tap.
        updateQuickViewVisibility()
        this.isServiceExpired = true
    }

    /**
     * Clears the adapter and shows the empty text.
     */
    private fun resetEmptyStateAndList() {
        albumListAdapter.clearData()
        albumListAdapter.notifyDataSetChanged()
        emptyLayout.visible()
    }

    /**
     * Cancels any running condensed query, so only the newest result reaches its callback, then
     * runs RecordQueryTask for the channel. A loading dialog appears only for user clicks, and the
     * task dismisses it. Every call in this class passes false. Nothing runs while mediaChannel is
     * null.
     */
    private fun queryCondensedRecords(
        queryDate: Long,
        isUserClick: Boolean = false,
        success: ((Long, Boolean, List<RecordInfo>?) -> Unit)? = null,
        fail: ((Boolean) -> Unit)? = null,
    ) {
        if (isUserClick) {
            LoadingDialogHelper.show(this)
        }
        mediaChannel?.let {
            if (queryTask != null) {
                queryTask!!.cancel(true)
            }
            val task = TaskRunner.execute(
                "queryCondensedRecordByDay",
                "queryCondensedRecordByDay",
                RecordQueryTask(
                    mediaChannel = it,
                    queryDate = queryDate,
                    isUserClick = isUserClick,
                    success = success,
                    fail = fail
                ).setReportError(false)
            )
            queryTask = task?.start(1)
        }
    }

    /**
     * Kept apart from loadTask, so banner queries and list loads never cancel each other.
     */
    private var queryTask: FutureTask<Any?>? = null

    /**
     * Both bindings carry the same content. An empty list shows the fixed entry view and drops the
     * header. A non-empty list hides the fixed view and puts headerQuickView in as the first,
     * full-row grid item. Either way, the entry is restored to its 90 dp height.
     */
    private fun updateQuickViewVisibility() {
        if (albumListAdapter.data.isNullOrEmpty()) {
            dailyQuickViewBinding.root.visible()
            albumListAdapter.clearHeader()
        } else {
            dailyQuickViewBinding.root.gone()
            albumListAdapter.setHeader(headerQuickView.root, 11)
        }
        setQuickViewVisible(true)
    }

    /**
     * For today the message says the story is not generated yet; for any other day it says there
     * are no albums.
     */
    private fun showNoAlbumsToast() {
        var calendar = Calendar.getInstance().apply { timeInMillis = queryDate }
        if (DateUtils.isToday(calendar)) {
            showToast(R.string.play_eventsnap_tab_story_not_generate_toast)
        } else {
            showToast(R.string.play_eventsnap_tab_no_albums)
        }
    }

    /**
     * With an expired service, this opens the service page, which needs both the service info and
     * the channel. Otherwise the day's condensed records come from recordCache or a fresh query,
     * and the result is cached under the day it was issued for. The first record is played, while
     * an empty or null result shows the toast.
     */
    private fun openQuickView() {
        if (isServiceExpired) {
            if (vasServiceInfo != null) {
                if (mediaChannel != null) {
                    ServiceHelper.openService(
                        activity,
                        vasServiceInfo!!.url,
                        mediaChannel!!,
                        bannerReminderKey
                    )
                }
            }
        } else {
            val cachedRecords = recordCache[queryDate]
            if (cachedRecords != null) {
                if (!cachedRecords.isEmpty()) {
                    playRecord(cachedRecords[0])
                } else {
                    showNoAlbumsToast()
                }
            } else {
                queryCondensedRecords(queryDate, false, { date, userClick, records: List<RecordInfo>? ->
                    if (records != null) {
                        recordCache[date] = records
                        if (!records.isEmpty()) {
                            playRecord(records[0])
                        } else {
                            showNoAlbumsToast()
                        }
                    } else {
                        showNoAlbumsToast()
                    }
                }, null)
            }
        }
    }

    /**
     * Wraps the single record in a list and starts the player in daily-record mode, using the
     * channel uuid or an empty string.
     */
    private fun playRecord(recordInfo: RecordInfo) {
        val records = ArrayList<RecordInfo>()
        records.add(recordInfo)
        RecordPlayRouter.getInstance().startPlay(
            activity, mediaChannel?.channelUuid ?: "",
            records, SingleRecordPlayType.dailyRecordPlay
        )
    }

    /**
     * After the first call only the marks are reloaded, and the calendar reopens at queryDate. A
     * month change loads marks for the new time. Picking a day closes the calendar, stores the day
     * and reloads the list.
     */
    private fun showCalendar() {
        if (calendarView == null) {
            calendarView = CalendarController(this@DailyAlbumActivity, object : CalenderView.OnDateListener {
                override fun onMonthChanged(time: Long) {
                    if (mediaChannel != null) {
                        loadRecordMasks(mediaChannel!!, time)
                    }
                }

                override fun onDaySelected(time: Long) {
                    if (calendarView != null) {
                        calendarView!!.dismiss()
                    }
                    queryDate = time
                    refreshFilterAndList()
                }

            })
            val dateFormat = MediaCommonDiffHolder.getMediaCommonDiff()
                .getDateFormat(true, false, "slash")
            calendarView?.setDateFormat(dateFormat)
        }

        if (mediaChannel != null) {
            loadRecordMasks(mediaChannel!!, queryDate)
        }
        calendarView?.show(queryDate)
    }

    /**
     * Runs when the condensed records are empty. If the story is supported or opened, the story
     * banner still shows. Otherwise, a non-IBMS channel whose rules report cloud disabled and that
     * has service info gets the expired banner. Anything else hides the entry.
     */
    private fun showNoRecordsState() {
        if (MediaProviderLocator.getMediaService().isDailyStorySupported(mediaChannel) || MediaProviderLocator.getMediaService()
                .isDailyStoryOpened(mediaChannel)
        ) {
            showStoryBanner()
        } else {
            if (mediaChannel != null && mediaChannel!!.rules != null && !mediaChannel!!.rules!!.isCloudEnabled() && vasServiceInfo != null && !PipUtils.isIbmsProject()) {
                showExpiredBanner()
            } else {
                hideQuickView()
            }
        }
    }

    /**
     * Resolves the image password from the channel's stream encryption mode, the item's own mode
     * and secret, and the device password, then passes it along with the record. The selected
     * filter keys go along too, key 0 included, so with only the all-types option selected the
     * detail screen gets ["0"]. A channel id that is not a number becomes channel 0.
     */
    private fun openDetail(productId: String?, deviceId: String?, channelId: String?, position: Int) {
        val passwordManager = PasswordManager.getInstance()
        val deviceSnCode = deviceId ?: ""
        val channelNo = channelId?.toIntOrNull() ?: 0
        val  encryptMode = mediaChannel?.mediaConfig?.streamEncryModel
        val  encryptMode1 = albumListAdapter.getData()[position].encryptMode
        val encryptKey = mediaChannel?.let { PlaySourceFactory.resolveDevicePassword(it.mediaConfig, deviceId ?: "") }
        val password = passwordManager.cloudKey(
            productId, deviceSnCode,
            channelNo,
            encryptMode,
            encryptMode1,
            encryptKey,
            albumListAdapter.getData()[position].encryptSecret
        )

        val filterTypes = ArrayList<String>()

        val selectedFilters = filterOptions.filter { it.isSelect }
        for (i in selectedFilters) {
            filterTypes.add(i.key.toString())
        }
        val intent = Intent(this, DailyAlbumDetailActivity::class.java).apply {
            putExtra("recordInfo", albumListAdapter.getData()[position] as Serializable)
            putExtra("imagePassword", password)
            if (filterTypes.isNotEmpty()) {
                putExtra("filterType", filterTypes)
            }
        }

        LogHelper.debug("DailyAlbumActivity,IotPlayModule", "current item pos=$position")
        startActivity(intent)
    }

    /**
     * Fills both entry views with the story title. The description text is set but hidden, and
     * IBMS builds swap which icon shows and the title colour.
     */
    private fun showStoryBanner() {
        headerQuickView.recordIv.visibleIf(PipUtils.isIbmsProject())
        dailyQuickViewBinding.recordIv.visibleIf(PipUtils.isIbmsProject())
        headerQuickView.recordIvEnd.visibleIf(!PipUtils.isIbmsProject())
        dailyQuickViewBinding.recordIvEnd.visibleIf(!PipUtils.isIbmsProject())
        headerQuickView.recordBg.setImageResource(R.drawable.record_base_daily_event_story_bg_bannerbg)
        dailyQuickViewBinding.recordBg.setImageResource(R.drawable.record_base_daily_event_story_bg_bannerbg)
        headerQuickView.recordTitle.text = getString(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
        headerQuickView.recordTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (PipUtils.isIbmsProject()) R.color.c107 else R.color.d11
            )
        )
        dailyQuickViewBinding.recordTitle.text = getString(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
        dailyQuickViewBinding.recordTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (PipUtils.isIbmsProject()) R.color.c107 else R.color.d11
            )
        )
        headerQuickView.recordDesc.gone()
        dailyQuickViewBinding.recordDesc.gone()
        headerQuickView.recordDesc.text = getString(R.string.play_eventsnap_guidance_popup_daily_event_story_explain)
        dailyQuickViewBinding.recordDesc.text =
            getString(R.string.play_eventsnap_guidance_popup_daily_event_story_explain)
        headerQuickView.recordDesc.setTextColor(ContextCompat.getColor(this, R.color.c41))
        dailyQuickViewBinding.recordDesc.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.c41
            )
        )
        updateQuickViewVisibility()
        isServiceExpired = false
    }

    /**
     * Shows the entry at 90 dp, or collapses both views to 1 px instead of hiding them.
     */
    private fun setQuickViewVisible(visible: Boolean) {
        if (visible) {
            dailyQuickViewBinding.root.updateHeight(ScreenUtils.dp2px(90f))
            val layoutParams: ViewGroup.LayoutParams? = headerQuickView.root.getLayoutParams()
            if (layoutParams != null) {
                layoutParams.height = ScreenUtils.dp2px(90f)
                return
            }
            return
        }

        dailyQuickViewBinding.root.updateHeight(1)
        val layoutParams: ViewGroup.LayoutParams? = headerQuickView.root.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height = 1
            headerQuickView.root.setLayoutParams(layoutParams)
        }
    }

    /**
     * Does nothing without options. Each call builds a fresh multi-select dialog from the current
     * options. On confirm, the options are replaced by the returned selections and the list
     * reloads.
     */
    private fun showTypeFilterDialog() {
        if (filterOptions.size <= 0) {
            return
        }
        eventTypeDialog = GridDialog()
        val arguments = Bundle().apply {
            putString("key_title", getString(R.string.play_module_event_type))
            putSerializable("key_list", filterOptions)
        }
        eventTypeDialog!!.setMultiSelect(true)
        eventTypeDialog!!.setArguments(arguments)
        eventTypeDialog!!.setOnSureListener { selected, _ ->
            filterOptions.clear()
            filterOptions.addAll(selected)
            refreshFilterAndList()
        }
        eventTypeDialog!!.setShowConfirm(true)
        eventTypeDialog!!.isCancelable = true
        eventTypeDialog!!.show(this.supportFragmentManager, "GridDialog")
    }

    /**
     * Moves queryDate by one calendar day and reloads. A forward move is accepted unless the new
     * day is after now plus 24 hours. From today at 00:00 with the clock at 15:00, tomorrow 00:00
     * is not after tomorrow 15:00, so the move is accepted. For forward moves, true means the move
     * was refused.
     */
    private fun shiftDate(isNextDay: Boolean): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date(queryDate)
        calendar.add(Calendar.DATE, if (isNextDay) 1 else -1)
        if (isNextDay) {
            val date1 = Date()
            date1.time += 86400000
            if (!calendar.time.after(date1)) queryDate = calendar.timeInMillis
            refreshFilterAndList()
            return calendar.time.after(date1)
        }
        queryDate = calendar.timeInMillis
        refreshFilterAndList()
        return true
    }

    /**
     * Only acts in IBMS builds and while reloadDailyView has chosen the service banner.
     */
    private fun setVasBannerVisible(visible: Boolean) {
        if (PipUtils.isIbmsProject() && showVasBanner) {
            if (visible) {
                addVasBanner()
            } else {
                removeVasBanner()
            }
        }
    }

    /**
     * Swaps the navigation icons and toggles the filter bar, the filter button, the edit bar and
     * the IBMS select-all text to match the mode.
     */
    private fun setEditMode(editMode: Boolean) {
        if (editMode) {
            titleLeftBtn.setImageResource(R.drawable.common_nav_cancel)
            if (PipUtils.isIbmsProject()) {
                titleRightBtn.setImageResource(R.drawable.record_base_checkbox_item_select)
            } else {
                titleRightBtn.setImageResource(R.drawable.common_nav_icon_select)
            }
        } else {
            titleLeftBtn.setImageResource(R.drawable.common_nav_back)
            titleRightBtn.setImageResource(R.drawable.common_nav_edit)
        }
        if (selectAllTv != null) {
            selectAllTv?.visibleIf(editMode && PipUtils.isIbmsProject())
        }
        albumListAdapter.setEditMode(editMode)
        dataFilterLayout.visibleIf(!editMode)
        typeFilterBtn.visibleIf(!editMode && MediaProviderLocator.getMediaService().isEventFilterSupported(mediaChannel))
        editBtnLayout.visibleIf(editMode)
        // Edit mode collapses the entry and removes the service banner, so the grid holds only
        // selectable items. Leaving edit mode restores both along with the plain title.
        if (editMode) {
            refreshEditTitle()
            setQuickViewVisible(false)
            setVasBannerVisible(false)
        } else {
            titleTv.text = getString(R.string.play_daily_events_album)
            setQuickViewVisible(true)
            setVasBannerVisible(true)
        }
    }

    /**
     * Passed to the service page opened from the expired banner.
     */
    private val bannerReminderKey = "DailyEventAlbum_Banner_Reminder"
    /**
     * Deletes the selected pictures on the server. A null record id is sent as an empty string.
     */
    private fun deleteSelectedRecords() {
        showLoading()
        val elements = ArrayList<DeleteCalreRioByIdRequest.RecordsElement>()
        val recordInfos = ArrayList<RecordInfo>()
        for (info in albumListAdapter.getSelectedItems()) {
            elements.add(
                DeleteCalreRioByIdRequest.RecordsElement(
                    info.recordId ?: ""
                )
            )
            recordInfos.add(info)
        }

        // The share id is sent only for valid channel sets and is null otherwise.
        val shareId = if (mediaChannel!!.channelSet.isValid
        ) mediaChannel!!.channelSet.id else null
        val request = DeleteCalreRioByIdRequest.Builder(
            mediaChannel!!.deviceId,
            mediaChannel!!.channelId,
            mediaChannel!!.productId
        )

            .setRecords(elements)
            .setShareId(shareId)
            .setRecordType("picture")
            .build()

        // On success, the same records are also removed locally, other listeners are told, and the
        // list is updated. On failure, only a toast shows.
        requestManager.deleteCalreRioById(request, { response ->
            val recordIds = ArrayList<String>()
            // Empty ids, which come from null record ids, are left out of the event.
            for (recordId in elements) {
                if (!TextUtils.isEmpty(recordId.recordId)) {
                    recordIds.add(recordId.recordId)
                }
            }
            val deleteRequest =
                DeleteDBCalreRioByIdRequest.Builder<RecordInfo>(
                    mediaChannel!!.deviceId,
                    mediaChannel!!.channelId,
                    mediaChannel!!.productId
                )
                    .setRecordInfos(recordInfos)
                    .setRecordType("picture")
                    .build()
            // Removes the local database copies of the same RecordInfo objects that were sent for
            // deletion.
            requestManager.deleteDbCalreRioById(deleteRequest)
            dismissLoading()
            // Subscribers on the default EventBus learn which cloud image ids were removed.
            EventBus.getDefault().post(RecordDeleteEvent(Calendar.getInstance(), recordIds, "TYPE_CLOUD_IMAGE"))
            showToast(R.string.common_delete_success)
            // Items leave the adapter before edit mode ends. The empty text and the edit button
            // then follow the remaining data.
            albumListAdapter.removeSelectedItems()
            setEditMode(false)
            emptyLayout.visibleIf(albumListAdapter.data.isEmpty())
            ScreenUtils.setEnableState(
                !albumListAdapter.data.isEmpty(),
                titleRightBtn
            )
        }, { httpResponse ->
            dismissLoading()
            showToast(R.string.message_message_deletefailed)
        })
    }

    /**
     * Rebuilds the event-type string from the selected options, skipping key 0. Selected keys 0, 3
     * and 5 give "3,5". Key 0 alone gives "", which keeps the unfiltered icon and requests all
     * types.
     */
    private fun refreshFilterAndList() {
        queryTimeTv.text = getDateTitle()
        var type = ""
        if (!filterOptions.isEmpty()) {
            for (data in filterOptions) {
                if (data.key != 0 && data.isSelect) {
                    type += data.key.toString() + ","
                }
            }
            if (type.endsWith(",")) type = type.substring(0, type.length - 1)
        }
        typeFilterBtn.setImageResource(
            if (TextUtils.isEmpty(type) || "0" == type
            ) R.drawable.event_snap_live_events_list_btn_filter_n else R.drawable.event_snap_live_events_list_btn_filter_s
        )
        // Next is enabled while the shown day's midnight is before tomorrow's midnight. Calendar
        // field 5 is the day of month, and fields 11 to 14 are the time fields.
        val calendar = Calendar.getInstance()
        calendar.time = Date(queryDate)
        calendar.set(11, 0)
        calendar.set(12, 0)
        calendar.set(13, 0)
        calendar.set(14, 0)
        val calendar1 = Calendar.getInstance()
        calendar1.add(5, 1)
        calendar1.set(11, 0)
        calendar1.set(12, 0)
        calendar1.set(13, 0)
        calendar1.set(14, 0)
        ScreenUtils.setEnableState(calendar.time.before(calendar1.time), dateNextBtn)
        // Previous is disabled only when the shown day is 1 January 1970 in local time.
        val calendar2 = Calendar.getInstance()
        calendar2.time = Date(queryDate)
        ScreenUtils.setEnableState(
            calendar2[Calendar.YEAR] != 1970 || calendar2[Calendar.MONTH] + 1 != 1 || calendar2[5] != 1,
            dateLastBtn
        )
        loadRecordsByDay(type)
    }

    /**
     * Rebuilds the entry area for the day just loaded, starting from no header and no service
     * banner.
     */
    private fun reloadDailyView() {
        hideQuickView()
        showVasBanner = false
        // Takes the story paths only when no cloud subscription is required and event filtering is
        // supported. Otherwise, IBMS builds get the service banner.
        if (!MediaProviderLocator.getMediaService().isCloudSubscribeRequired(mediaChannel) && MediaProviderLocator.getMediaService()
                .isEventFilterSupported(mediaChannel)
        ) {
            isServiceExpired = false
            if (!MediaProviderLocator.getMediaService().isDailyStorySupported(mediaChannel) && !MediaProviderLocator.getMediaService()
                    .isDailyStoryOpened(mediaChannel)
            ) {
                // Without the story feature, the condensed query decides: records show the story
                // banner, and no records fall back to showNoRecordsState. On top of that, IBMS
                // builds whose channel has cloud enabled or no service info also get the service
                // banner.
                queryCondensedRecords(queryDate, false, { date, userClick, records: List<RecordInfo>? ->
                    if (records != null) {
                        recordCache[date] = records
                    }
                    if (records != null && !records.isEmpty()) {
                        showStoryBanner()
                    } else {
                        showNoRecordsState()
                    }
                    if (records == null || records.isEmpty()) {
                        if (!MediaProviderLocator.getMediaService().isDailyStorySupported(mediaChannel) &&
                            !MediaProviderLocator.getMediaService().isDailyStoryOpened(mediaChannel)
                        ) {
                            val rules = mediaChannel?.rules
                            if ((rules != null && rules.isCloudEnabled() || vasServiceInfo == null) && PipUtils.isIbmsProject()) {
                                showVasBanner = true
                                addVasBanner()
                            }
                        }
                    }
                }, null)
                return
            }
            // With the story supported or opened, the banner shows at once and the grid scrolls up
            // so it is visible. The condensed query only fills the cache for later taps.
            showStoryBanner()
            albumListView.scrollToPosition(0)
            queryCondensedRecords(queryDate, false, { date, userClick, records: List<RecordInfo>? ->
                if (records != null) {
                    recordCache[date] = records
                }
            }, null)
            return
        }
        if (PipUtils.isIbmsProject()) {
            showVasBanner = true
            addVasBanner()
        }
    }


    /**
     * Assigned in beforeViewBind from the root view.
     */
    private lateinit var binding: RecordBaseActivityDailyAlbumLayoutBinding


    /**
     * Password dialog listener for one encrypted item. It remembers the data index and identifiers
     * so it can finish the open after the password is checked.
     */
    class PasswordCallback(
        private val activity: DailyAlbumActivity,
        private val position: Int,
        private val productId: String?,
        private val deviceId: String?,
        private val channelId: String?,
        private val recordInfo: RecordInfo
    ) : VideoEncryptInputDialog.PasswordInputListener {

        /**
         * A null password is ignored. Otherwise decoding runs on a background runner, and the
         * results come back to the UI thread.
         */
        override fun onPasswordEntered(winIndex: Int, password: String?, isRTSPAuthFailed: Boolean) {
            if (password != null) {
                BackgroundTaskRunner.execute(Runnable {
                    applyPassword(activity, password, position, productId, deviceId, channelId, recordInfo)
                })
            }
        }

        override fun cancel() {
            BehaviorUtils.dismissPasswordDialog(activity)
        }

        /**
         * Decodes the item's thumbnail at the stored data index with the entered password. The
         * decoder reports either the working key or an error code.
         */
        private fun applyPassword(
            activity: DailyAlbumActivity,
            password: String,
            position: Int,
            productId: String?,
            deviceId: String?,
            channelId: String?,
            recordInfo: RecordInfo
        ) {
            val adapter = activity.albumListAdapter
            val record = adapter.getData()[position]
            adapter.decodeAndLoadThumb(
                password,
                record as RecordInfo,
                EncryptedDecoder.DecodeListener(
                    { successKey ->
                        onPasswordSuccess(activity, productId, deviceId, channelId, recordInfo, position, successKey)
                    },
                    { errorCode ->
                        onPasswordFailed(activity, errorCode)
                    }
                )
            )
        }

        /**
         * Hops to the UI thread, because the decoder callback is not assumed to run there.
         */
        private fun onPasswordSuccess(
            activity: DailyAlbumActivity,
            productId: String?,
            deviceId: String?,
            channelId: String?,
            recordInfo: RecordInfo,
            position: Int,
            successKey: String
        ) {
            LogHelper.debug("DailyAlbumActivity,confirm")
            activity.runOnUiThread(Runnable {
                onPasswordSaved(productId, deviceId, channelId, successKey, activity, recordInfo, position)
            })
        }

        /**
         * Saves the key under the product, device and channel, closes the dialog and redraws the
         * list so thumbnails can use the key. The detail screen opens here only for items without
         * encryptSecret.
         */
        private fun onPasswordSaved(
            productId: String?,
            deviceId: String?,
            channelId: String?,
            successKey: String,
            activity: DailyAlbumActivity,
            recordInfo: RecordInfo,
            position: Int
        ) {
            val passwordManager = PasswordManager.getInstance()
            val deviceSnCode = deviceId ?: ""
            val channelNo = channelId?.toIntOrNull() ?: 0
            passwordManager.saveCloudKey(productId, deviceSnCode, channelNo, successKey)
            BehaviorUtils.dismissPasswordDialog(activity)
            activity.albumListAdapter.notifyDataSetChanged()
            if (TextUtils.isEmpty(recordInfo.encryptSecret)) {
                activity.openDetail(productId, deviceId, channelId, position)
            }
        }

        /**
         * Shows the password error dialog on the UI thread; errorCode is not used.
         */
        private fun onPasswordFailed(activity: DailyAlbumActivity, errorCode: Int) {
            activity.runOnUiThread(Runnable {
                showEncryptDialog(activity)
            })
        }

        private fun showEncryptDialog(activity: DailyAlbumActivity) {
            BehaviorUtils.showPasswordErrorDialog(
                activity,
                0, activity.mediaChannel?.mediaConfig?.isSupportTCM ?: false, false
            )
        }
    }

    /**
     * Starts the screen with extras under the same names onCreate reads. A null activity means
     * nothing starts.
     */
    companion object {
        /**
         * 打开每日事件相册.
         *
         * @param activity          the activity
         * @param deviceId          iot设备ID
         * @param channelId         通道ID
         * @param productId         产品ID
         * @param filterTime        过滤的日期
         * @param eventSnapFilterType 过滤的事件类型
         * @param serviceInfo       vas服务信息
         */
        fun launch(
            activity: Activity?,
            deviceId: String?,
            channelId: String?,
            productId: String?,
            filterTime: String?,
            eventSnapFilterType: ArrayList<String>?,
            serviceInfo: String?
        ) {
            val intent = Intent(activity, DailyAlbumActivity::class.java)
            intent.putExtra("device_id", deviceId)
            intent.putExtra("channel_id", channelId)
            intent.putExtra("product_id", productId)
            intent.putExtra("filterTime", filterTime)
            intent.putExtra("filterType", eventSnapFilterType)
            intent.putExtra("eventSnapServiceInfo", serviceInfo)
            activity?.startActivity(intent)
        }
    }

    /**
     * Background query for one day's condensed picture records. It carries the day and the click
     * flag, so the callbacks can key the cache by the requested day.
     */
    class RecordQueryTask(
        private val mediaChannel: DeviceChannel,
        private val queryDate: Long,
        private val isUserClick: Boolean,
        private val success: ((Long, Boolean, List<RecordInfo>?) -> Unit)?,
        private val fail: ((Boolean) -> Unit)?
    ) : FailHandlingTask<List<RecordInfo>>() {

        /**
         * Dismisses the loading dialog if a user click showed it, then reports failure with the
         * click flag.
         */
        override fun onFailure(result: HttpResponse<*>?): Boolean {
            if (this.isUserClick) {
                LoadingDialogHelper.dismiss()
            }
            this.fail?.invoke(this.isUserClick)
            return true
        }

        /**
         * Dismisses the loading dialog for user clicks and passes the requested day, the click
         * flag and the records, which may be null.
         */
        override fun onSuccess(result: HttpResponse<List<RecordInfo>>) {
            if (this.isUserClick) {
                LoadingDialogHelper.dismiss()
            }
            this.success?.invoke(this.queryDate, this.isUserClick, result.data() as List<RecordInfo>?)
        }

        /**
         * Runs off the UI thread. It queries picture records for the channel and day with the
         * fixed value 15000, and wraps the result as a successful response.
         */
        override fun onBackground(): HttpResponse<List<RecordInfo>> {
            return HttpErrors.success(
                CalreRioQuery().queryRecords(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toString(),
                    "picture",
                    queryDate,
                    15000
                )
            )
        }
    }

}
