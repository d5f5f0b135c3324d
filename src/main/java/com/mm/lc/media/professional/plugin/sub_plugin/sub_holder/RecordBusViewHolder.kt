/*
 * Runs the recording panel of a playback screen. The panel has a vertical date seek bar, a list of
 * recordings, a three-column grid, and the empty and error layouts shown when a day's query
 * returns nothing or fails. onSuccess takes a query result, fills both adapters and the seek bar,
 * and picks an empty-state layout from its flags; onFailure maps an error code and the channel's
 * storage and cloud state to an error layout. Touches on the seek bar, the list's scroll helper
 * and the grid become a time and a record, which go to the playback controller and the
 * RecordActionListener callback. onPlayerTime works the other way, moving the seek bar and list to
 * follow playback unless the user is scrolling or a filter holds it. Three main-looper handlers
 * debounce thumbnail loading, pre-querying of visible cloud records and delayed seeks, and
 * onDestroy empties them and drops the thumbnail observers.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import base.BaseDialogView

import media.MediaChannel

import android.app.Activity
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.lc.lib.coroutine.lazyCoroutineScope
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.adapter.LCRecordGridAdapter
import com.mm.lc.media.professional.databinding.BizMediaProfessionalCloudPicRecordNullLayoutBinding
import com.mm.lc.media.professional.databinding.BizMediaProfessionalCalreRioNullLayoutBinding
import com.mm.lc.media.professional.entity.response.RecordListResponse
import com.mm.lc.media.professional.plugin.service.view_holder.EventSnapViewHolder
import com.mm.lc.media.professional.ui.DragConstraintLayout
import com.mm.lc.media.professional.ui.VerticalDateSeekBar
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import com.mm.lc.media.professional.utils.WrapContentLinearLayoutManager
import com.mm.lc.media.recordbase.ui.roll.RollController
import app.alarm5.PlayRecordListener
import event.RecordEvent
import callbacks.BusStateListener
import callbacks.Notifier
import callbacks.RecordListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import dateutil.DateUtils as DateUtil
import ui.ViewUtils
import delegates.ViewPropertyDelegates
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.getDeviceKey
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.professional.databinding.BizMediaProfessionalDeviceRecordNullLayoutBinding
import com.mm.lc.media.professional.databinding.ItemDailyQuickEntryBinding
import com.mm.lc.media.professional.databinding.ItemDailyQuickEntryGridBinding
import com.mm.lc.media.recordbase.ui.roll.LayoutManagerProvider
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import views.gone
import views.invisible
import ext.orDefault
import views.visible
import viewext.visibleOrGone
import dateutil.DateUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.lc.lib.coroutine.LcCoroutineManager
import com.mm.android.mediabizapi.CommonRecordInfo
import com.mm.lc.media.professional.adapter.view_holder.CalreRioGridContentHolder
import com.mm.lc.media.recordbase.ui.roll.RollLayoutHelper as RollLayoutManagerHolder
import extensions.isTrue
import utils.setVisible
import viewext.setVisible
import kotlin.properties.Delegates
import storage.PreferenceStore
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.mm.lc.baseplaymodule.helper.SDThumbDownloadHelper
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPluginRecordBusViewholderBinding
import com.mm.lc.mediadownloadmodule.helper.DownloadConfig
import event.ObservedEvent
import ext.dp2px
import ktx.hide
import ext.orFalse
import ktx.show
import app.sdcard.SdRecordSupport
import app.media.DeviceChannel
import Zn.RecordTypeConverter
import com.lc.media.components.source.BaseSource
import com.mm.lc.media.recordbase.ui.roll.LayoutManagerHolder
import com.mm.lc.mediadownloadmodule.entity.ThumbEntity
import report.AndroidFeatureExpReportBuilder
import app.cache.download.MediaProviderLocator
import java.util.Calendar
import config.AppConfigHolder
import ext.setVisibleOrGone as toggle
import purchase.PurchaseTipHelper
import com.mm.lc.baseplaymodule.utils.RulesFlowUtils
import report.ExposureReporter
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import java.util.ArrayList
import com.mm.android.iotdeviceadd.helper.setGone
import androidx.core.content.ContextCompat
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import com.mm.lc.media.professional.utils.LoggerProvider as PtzLogger
import ui.DensityUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import report.ExposureReportBuilder
import service.ServiceManager
import storage.PreferenceStore as SettingsStore
import app.vas.state.VasStateHolder
import app.media.TimeSegment
import android.content.Context
import android.text.TextPaint
import android.widget.FrameLayout
import androidx.annotation.IdRes
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.vasapi.enums.VasBannerType
import result.PlayerPlugin
import feature.FeatureConfig

/**
 * Clicks on most header controls go straight to plugin; only the zoom buttons and the error views'
 * clickListener end in this class's onClick. container is used only as the parent for inflation,
 * with attachToRoot false, so the caller must add getItemView() to its own hierarchy.
 */
class RecordBusViewHolder(
    private val activity: Activity,
    private val plugin: View.OnClickListener,
    private val inflater: LayoutInflater,
    container: ViewGroup,
) : BaseDialogView(), View.OnClickListener, KoinComponent {
    /**
     * Last response given to onSuccess. resetCurrentPosition, playNextRecordInfo, removeRecords
     * and scrollToFirst read its record list, so these act on whatever the latest onSuccess
     * stored.
     */
    private var recordResponse: RecordListResponse? = null
    /**
     * Written by onConfigurationChanged with the newest configuration.
     */
    private var configuration: Configuration? = null

    // 滚动监听器
    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var dailyDataLoaded = false

    /**
     * Built by onSuccess only for the picture tab with event snap info outside picture-in-picture;
     * the previous holder is released before it is replaced, and onDestroy resets it.
     */
    private var eventSnapHolder: EventSnapViewHolder? = null


    private var observer: Observer<RecordEvent>? = null
    /**
     * Assigned by addThumbObservers; onDestroy checks isInitialized because that call may never
     * have happened.
     */
    private lateinit var gridThumbObserver: Observer<PlayerPlugin?>

    /**
     * The list's linear manager; preQueryListRecord reads its first and last visible positions.
     */
    private var layoutManager: WrapContentLinearLayoutManager? = null
    /**
     * Holder of the grid's layout manager, built in initGridRecyclerView; scheduleGridQuery and
     * updateSecurityTip read visible positions through it.
     */
    private var layoutManagerHolder: RollController? = null

    /**
     * Record handed to onSuccess when isAutoPlay is set; resetCurrentPosition falls back to it
     * when the callback's current record lies on another day.
     */
    private var currentRecordInfo: RecordInfo? = null

    /**
     * Host callback set through setCallback; every call goes through ?. and is skipped while it is
     * null.
     */
    private var callback: RecordActionListener? = null

    /**
     * Scrolls the list by adapter position plus a fractional offset inside the row, and reports
     * drag, scroll and fling states that isScrollActive combines with the timeline's drag state.
     */
    private var scrollHelper: VericalRecyclerViewScrollHelper? = null

    /**
     * List adapter; positions it reports are adapter positions, and toDataPosition /
     * adjustRecordPosition convert between them and record indexes when a header is present.
     */
    private var recordAdapter: LCRecordAdapter? = null

    /**
     * Grid adapter; its selection is kept in step with the list by setSelectedItem and
     * selectRecord.
     */
    private var gridAdapter: LCRecordGridAdapter? = null


    /**
     * Set through setSuspended, which every user seek calls with true; only isPlaybackReady reads
     * it.
     */
    private var isScrolling = false

    /**
     * Set through setUserScrolling; isPlaybackReady combines it with isFirstLoad.
     */
    private var isLoaded = false


    /**
     * Read by isPlaybackReady together with isLoaded.
     */
    private var isFirstLoad: Boolean = true

    /**
     * Receives playRecordInfo and noRecordInfo for list and seek-bar choices; onDestroy sets it to
     * null so later callbacks reach nothing.
     */
    private var playbackController: PlayRecordListener? = null
    /**
     * Receives bus-mode notifications when the timeline is shown or hidden; set by
     * setProgressListener.
     */
    private var channelListener: BusStateListener? = null

    /**
     * Receives the visible cloud records picked by the pre-query runnables.
     */
    private var dataCallback: RecordListener? = null


    /**
     * Plays records tapped in the grid and is notified at the end of showEmptyRecords.
     */
    private var playListener: Notifier? = null

    /**
     * Inflates the panel's root layout under container without attaching it; rootLayout below
     * forces this during construction.
     */
    private val bindingLazy = lazy { getContainerBinding(container) }

    /**
     * Lazily reads the calreRioNull sub-binding of the root layout.
     */
    private val cloudPicRecordNullBinding = lazy {
        getBinding().calreRioNull
    }

    /**
     * Binds the device-record empty layout found under localRecordNull; updateEmptyState shows its
     * root for the picture tab.
     */
    private val dailyQuickBinding by lazy {
        getDeviceRecordBinding()
    }

    /**
     * Sub-binding whose root setCloudImageMode shows for the picture tab and hides otherwise.
     */
    private val cloudPicRecordBinding = lazy {
        getBinding().cloudPicRecordNull
    }

    /**
     * Inflates one quick-entry item the first time it is read; this instance is the list header
     * that onSuccess and toggleQuickEntry add, and whose title and banner updateTitle and
     * setQuickLookBanner change.
     */
    private val gridBindingLazy2 = lazy {
        getQuickEntryItemBinding()
    }


    /**
     * Initializing this reads bindingLazy, so it must stay declared after bindingLazy: Kotlin runs
     * property initializers in order, and an earlier position would find bindingLazy still null.
     */
    private val rootLayout: ConstraintLayout = getBinding().root

    /**
     * The public binding property already compiles to a JVM getter named getBinding, so this
     * private function needs another JVM name to avoid a signature clash.
     */
    @JvmName("containerBinding")
    private fun getBinding(): ProfessionalMessagePlayPluginRecordBusViewholderBinding = bindingLazy.value

    /**
     * A second binding object bound to the same root view, so both refer to one view tree; methods
     * use either.
     */
    val binding: ProfessionalMessagePlayPluginRecordBusViewholderBinding by lazy {
        ProfessionalMessagePlayPluginRecordBusViewholderBinding.bind(getRootLayout())
    }

    /**
     * Handler used for debounced thumbnail loading; scheduleThumbLoad clears it before each post.
     */
    private fun getHandler(): Handler = handler.value

    /**
     * Handler for delayed seeks from onScrollStopState; onStartTrackingTouch empties it.
     */
    private fun getSeekHandler(): Handler = secondaryHandler

    private val mHandler: Handler get() = getHandler()

    /**
     * The quick-entry item used as the list header.
     */
    private fun getDailyQuickEntryBinding(): ItemDailyQuickEntryBinding = gridBindingLazy2.value

    /**
     * The quick-entry grid item used as the grid header; a separate inflation from the in-layout
     * one returned by getDailyQuickGridBinding.
     */
    private fun getDailyQuickEntryGridBinding(): ItemDailyQuickEntryGridBinding = adapterLazy.value

    /**
     * The quick-entry grid included in the panel layout itself, shown on its own when the grid has
     * no data.
     */
    private fun getDailyQuickGridBinding(): ItemDailyQuickEntryGridBinding = getBinding().dailyQuickEntryGridLayout

    /**
     * Shared with date by formatRecordTime, which mutates both on every call instead of allocating
     * new objects; Locale.US fixes the digit style.
     */
    private val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    private val date = Date()

    // 当前录像类型
    @get:JvmName("recordTypeValue") var recordType: String? = "TYPE_CLOUD"

    /**
     * Day shown by the date controls: stepped by onDataChangeNext and onDataChangePre, replaced by
     * setCurrentDate, and preferred over the query date by onQueryDateChanged.
     */
    private var selectedDate: Date? = Date()

    private var lastItemClickTime: Long = System.currentTimeMillis()

    /**
     * Thumbnail handler created on first use; getHandler and mHandler both return it.
     */
    private val handler = lazy {
        createThumbHandler()
    }

    private val handler2 = lazy { createMainHandler() }

    /**
     * Pre-query handler; scheduleGridQuery and schedulePreQuery both clear it before posting, so
     * list and grid requests cancel each other and only the latest runs.
     */
    private val primaryHandler by lazy {
        createPlaybackHandler()
    }

    /**
     * Resolved through Koin on first access.
     */
    private val injectedService: Any by inject()

    /**
     * Scope onFailure uses to call the suspending onSuccess for the picture tab's permission case.
     */
    private val coroutineManager by lazyCoroutineScope(this)

    private val entryBinding = lazy { getQuickEntryItemBinding() }

    /**
     * Inflates the grid's quick-entry header the first time it is read.
     */
    private val adapterLazy = lazy {
        getGridBinding()
    }

    /**
     * Reads and writes go through ViewPropertyDelegates.enabledDelegate bound to ivRecordMore; the
     * empty and error states assign false.
     */
    private var isMoreEnable: Boolean by ViewPropertyDelegates.enabledDelegate(getBinding().ivRecordMore)


    init {
        // Record-type, speed, calendar, filter, time, tab, edit, more and close clicks are
        // forwarded unchanged to plugin; this class handles none of them.
        getBinding().tvRecordType.setOnClickListener(plugin)
        // Starting thumb position; onDragEnd replaces it with the dragged value.
        getBinding().recordSeekbar.setThumbY(70f)


        getBinding().tvSpeedReset.setOnClickListener(plugin)
        getBinding().iotCalendarLayout.setOnClickListener(plugin)
        getBinding().iconFilter.setOnClickListener(plugin)
        getBinding().playbackTimeText.setOnClickListener(plugin)
        getBinding().tvCloudTab.setOnClickListener(plugin)
        getBinding().tvDeviceTab.setOnClickListener(plugin)
        getBinding().ivEdit.setOnClickListener(plugin)
        // The zoom buttons come here so each click can change the scale level, refresh both
        // buttons' enabled state and tell the callback.
        getBinding().tvHandleAdd.setOnClickListener(this)
        getBinding().tvHandleReduce.setOnClickListener(this)
        getBinding().ivRecordMore.setOnClickListener(plugin)
        getBinding().tvMore.setOnClickListener(plugin)

        // Only reports the click to the auto-track helper; no panel action follows.
        getBinding().llMore.setOnClickListener {
            onMoreClick(it)
        }


        getDailyQuickGridBinding().ivClose.setOnClickListener(plugin)

        // Lets the seek bar change its scale by pinch as well as by the zoom buttons.
        getBinding().recordSeekbar.setZoomEnable(true)


        // 设置滑动监听器
        getBinding().recordSeekbar.setOnSeekBarChangeListener(object : VerticalDateSeekBar.SeekBarListener {
            // Logs only; nothing is changed when a scroll begins.
            override fun onScrollStartState(verticalDateSeekBar: VerticalDateSeekBar) {

                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onScrollStartState")
            }

            override fun onProgressChanged(
                verticalDateSeekBar: VerticalDateSeekBar,
                curMillSeconds: Long,
                xPosition: Float,
                yPosition: Float,
                isChanged: Boolean
            ) {

                // Both progress callbacks log the time and forward to onScrollChanged with the same
                // arguments.
                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onProgressChanged, curMillSeconds:$curMillSeconds , curMillSeconds str:${
                        DateUtil.format(
                            curMillSeconds,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    },xPosition:$xPosition, yPosition:$yPosition,isChanged:$isChanged")

                onScrollChanged(curMillSeconds, isChanged)
            }

            // Button state follows the new level: at "LEVEL_4" zoom-in is disabled, at "LEVEL_0"
            // zoom-out is disabled, and any level between leaves both enabled.
            override fun onStopZoom(verticalDateSeekBar: VerticalDateSeekBar, curScale: Float) {
                // 放大或者缩小的 时候回调
                val curLevel = getBinding().recordSeekbar.getScaleLevel();

                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onStopZoom,scale level:$curLevel,curScale:$curScale")

                getBinding().tvHandleAdd.isEnabled = getBinding().recordSeekbar.getScaleLevel() != "LEVEL_4"
                getBinding().tvHandleReduce.isEnabled = getBinding().recordSeekbar.getScaleLevel() != "LEVEL_0"

                // The callback gets the level string read before the logging, the same value the
                // buttons were checked against.
                getCallback()?.onLevelChanged(curLevel)
            }

            // Handles a tap on the seek bar; curSeconds is in seconds, while record bounds are in
            // milliseconds.
            override fun onSeekClick(
                verticalDateSeekBar: VerticalDateSeekBar,
                curSeconds: Long,
                winIndex: Int,
                isChanged: Boolean
            ) {
                // A tap that did not change the time does nothing at all.
                if (isChanged) {
                    // Marks a user interaction for isPlaybackReady.
                    setSuspended(true)

                    // 获取最新的录像信息
                    val curRecordInfo = getCallback()?.getCurrentRecord()

                    if (curRecordInfo != null) {
                        // Record bounds are in milliseconds, so 1_700_000_100 seconds is compared
                        // as 1_700_000_100_000.
                        val curMillis = curSeconds * 1000
                        if (curMillis <= curRecordInfo.getEndTime() && curMillis >= curRecordInfo.getStartTime()) {

                            LoggerProvider.logger()
                                .log("zp_test_stoptracking,curRecordInfo_no_define")
                            // Inside the current record the list is moved smoothly within that row
                            // and playback jumps to the tapped time; with no adapter nothing
                            // plays, yet the return still skips the search below.
                            val adapter = recordAdapter
                            if (adapter != null) {
                                scrollToPosition(
                                    curSeconds,
                                    curRecordInfo,
                                    adapter.getPosition(curRecordInfo),
                                    true,
                                    true
                                )
                                playbackController?.playRecordInfo(curRecordInfo, curMillis, 1)
                                schedulePreQuery()
                            }
                            return
                        }
                    }

                    // One-element out array: findRecord writes the matched time into it, and the
                    // code then treats that value as milliseconds for the seek bar, the time text
                    // and playback.
                    val news = LongArray(1)

                    // 查找录像，并且切换播放录像信息
                    val find = recordAdapter?.findRecord(curSeconds, news, false)
                    if (find != null) {
                        val adapter = recordAdapter
                        if (adapter != null) {
                            val result = adapter.getPosition(find)
                            // The seek bar and text move first, then the list row and selection,
                            // and playback starts last with the found time.
                            scrollToTime(news[0])
                            updateCurrentMillis(news[0]);
                            scrollToPosition(
                                curSeconds,
                                find,
                                result,
                                false
                            )
                            setSelectedItem(result)

                            playbackController?.playRecordInfo(find, news[0], 1)

                            schedulePreQuery()
                        }

                    } else {
                        // No record at the tapped time: the selection is cleared in list and grid
                        // (only when the list adapter exists) and the controller is told there is
                        // nothing to play.
                        recordAdapter?.let {
                            setSelectedItem(-1)
                        }

                        playbackController?.noRecordInfo()
                    }
                }


            }

            // A new touch stops any fling of the list so its scroll callbacks stop rewriting the
            // time under the user's finger.
            override fun onStartTrackingTouch(
                verticalDateSeekBar: VerticalDateSeekBar,
                xPosition: Float,
                yPosition: Float
            ) {
                // 滑动开始事件
                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onStartTrackingTouch")
                getBinding().playbackRecordRecyclerview.stopScroll()
                // Clearing every pending message also drops a delayed seekToTime posted by
                // onScrollStopState, so a new touch cancels a seek the user has already moved away
                // from.
                getSeekHandler().removeCallbacksAndMessages(null)
            }

            // Refreshes the zoom buttons when a pinch begins, with the same level rules as
            // onStopZoom.
            override fun onStartZoom(verticalDateSeekBar: VerticalDateSeekBar) {

                // 开始放大或者缩小的 时候回调
                LoggerProvider.logger().log("RecordBusViewHolder,record_seekbar,onStartZoom")

                getBinding().tvHandleAdd.isEnabled =
                    getBinding().recordSeekbar.getScaleLevel() != "LEVEL_4"
                getBinding().tvHandleReduce.isEnabled =
                    getBinding().recordSeekbar.getScaleLevel() != "LEVEL_0"

            }

            // Called when the seek bar's scroll settles; curSeconds is the settled time in
            // seconds.
            override fun onScrollStopState(
                verticalDateSeekBar: VerticalDateSeekBar,
                isFromCancel: Boolean,
                isCanCelByUser: Boolean,
                curSeconds: Long,
                winIndex: Int,
                isChanged: Boolean
            ) {
                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onScrollStopState,isFromCancel:$isFromCancel,isCanCelByUser:$isCanCelByUser,curSeconds:$curSeconds,winIndex:$winIndex,isChanged:$isChanged")

                // Cancelled or unchanged scrolls end here without seeking.
                if (isFromCancel || !isChanged) {
                    return
                }

                // Marks the user interaction before the seek.
                setSuspended(true)

                // A stop the user made by hand waits 300 ms on the seek handler, so a new touch
                // inside that window cancels it; other stops seek at once.
                if (isCanCelByUser) {
                    // 自主停止
                    getSeekHandler().postDelayed(
                        { seekToTime(curSeconds) },
                        300
                    )
                } else {
                    seekToTime(curSeconds)
                }
            }

            // Logs only; the seek itself is handled by onScrollStopState.
            override fun onStopTrackingTouch(
                verticalDateSeekBar: VerticalDateSeekBar,
                curSeconds: Long,
                winIndex: Int,
                isChanged: Boolean
            ) {
                // 滑动停止事件
                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onStopTrackingTouch,curSeconds:$curSeconds,winIndex:$winIndex,isChanged:$isChanged")
            }

            override fun onStopTouch(verticalDateSeekBar: VerticalDateSeekBar) {
                LoggerProvider.logger().log("RecordBusViewHolder,record_seekbar,onStopTouch");
            }

            override fun onScrollProgressChanged(
                verticalDateSeekBar: VerticalDateSeekBar,
                curMillSeconds: Long,
                xPosition: Float,
                yPosition: Float,
                isChanged: Boolean,
            ) {

                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onProgressChanged, curMillSeconds:$curMillSeconds , curMillSeconds str:${
                        DateUtil.format(
                            curMillSeconds,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    },xPosition:$xPosition, yPosition:$yPosition,isChanged:$isChanged")

                onScrollChanged(curMillSeconds, isChanged)

            }
        })

        // Starts with the drag timeline invisible; hideTimeLine later makes it visible.
        initTimeLine()

        channelListener?.onBusModeChanged(true)

        // The timeline layout starts with dragging disabled; the listener below still receives its
        // callbacks.
        getBinding().dlTimeLine.setSupportDrag(false)
        getBinding().dlTimeLine.setListener(object : DragConstraintLayout.DragListener {
            // The time under the handle's center is shown: with topMargin 200 and a 40 px tall
            // handle, y is 220, and getSecondsAtY(220) × 1000 is formatted as HH:mm:ss.
            override fun onDragging(topMargin: Int) {
                // 拖动过程回调
                val motionEventY = topMargin.toFloat() + getBinding().dlTimeLine.height / 2
                val time = formatRecordTime(
                    getBinding().recordSeekbar.getSecondsAtY(motionEventY) * 1000
                )

                LoggerProvider.logger()
                    .log("RecordBusViewHolder,onDragging:${getBinding().recordSeekbar.getSecondsAtY(motionEventY)}/${time}")

                // Both labels get the dragged time; updateCurrentMillis skips playbackTimeText
                // while dragging, so this is its only writer then.
                getBinding().playbackTimeText.text = time

                // 更新时间文本
                getBinding().tvBigTimeText.text = time
            }

            // Drag mode: shows the zoom buttons, narrows the timeline to 141 dp with no end
            // margin, and swaps the long timeline for the short one.
            override fun onDragEnabled() {
                ViewUtils.visible(getBinding().rlHandleAddReduce)

                val params = getBinding().dlTimeLine.layoutParams as ConstraintLayout.LayoutParams
                params.marginEnd = dpToPx(
                    getRootLayout().context,
                    0f
                )
                params.width =
                    dpToPx(getRootLayout().context, 141f)
                getBinding().dlTimeLine.layoutParams = params

                ViewUtils.visible(getBinding().timeLineView)
                ViewUtils.gone(getBinding().llLongTimeLine)
            }

            // Leaves drag mode: hides the zoom buttons without freeing their space, restores full
            // width with a 10 dp end margin, and shows the long timeline again.
            override fun onDragDisabled() {
                ViewUtils.invisible(getBinding().rlHandleAddReduce)

                val params = getBinding().dlTimeLine.layoutParams as ConstraintLayout.LayoutParams
                params.marginEnd = dpToPx(
                    getRootLayout().context,
                    10f
                )
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                getBinding().dlTimeLine.layoutParams = params

                ViewUtils.gone(getBinding().timeLineView)
                ViewUtils.visible(getBinding().llLongTimeLine)

            }

            // The handle's center is turned into dp and back: at density 2, topMargin 200 and
            // height 40 give 220 px, pxToDp gives 110, the list scrolls to about 220 px and the
            // thumb Y becomes 110f.
            override fun onDragEnd(topMargin: Int) {
                val speed = pxToDp(
                    getRootLayout().context,
                    topMargin.toFloat() + getBinding().dlTimeLine.height / 2
                )

                scrollHelper?.scrollToOffset(
                    dpToPx(
                        getRootLayout().context,
                        speed.toFloat()
                    )
                )

                getBinding().recordSeekbar.setThumbY(speed.toFloat())
            }

        })

        setupRecyclerView()

        initGridRecyclerView()

        // The tip text takes the application name as its format argument.
        getBinding().tvDataSecurityTip.text = getRootLayout().context.getString(
            R.string.cloud_storage_ensures_security_data,
            getRootLayout().context.getString(R.string.application_name_cn)
        )

    }

    private fun getCalreRioNullBindingValue(): BizMediaProfessionalCalreRioNullLayoutBinding {
        return cloudPicRecordNullBinding.value
    }

    private fun getCloudPicRecordBindingValue(): BizMediaProfessionalCloudPicRecordNullLayoutBinding {
        return cloudPicRecordBinding.value
    }


    companion object

    /**
     * Host side of the panel; each method is called only while a callback is set.
     */
    interface RecordActionListener {
        /**
         * Called by onSuccess for the picture tab when the device is not shared and supports the
         * daily story.
         */
        fun hidePanel()

        /**
         * Called when the header item (view type 10) is tapped in the grid or in a cloud list.
         */
        fun onDataEmpty()

        /**
         * Called by onSuccess for a cloud response whose cloud service is valid.
         */
        fun onCloudChecked()

        /**
         * 刻度尺切换
         */
        fun onLevelChanged(level: String)


        /**
         * Receives R.id.click_id_no_sd_help from the second span of the empty-state tip.
         */
        fun onActionClick(id: Int)

        /**
         * Supplies the channel for thumbnail loading and click reporting.
         */
        fun getMediaChannel(): MediaChannel?

        fun getCurrentRecord(): RecordInfo?

        fun getCurrentTime(): Long

        /**
         * resetCurrentPosition adds this value as seconds past the current record's start.
         */
        fun getCurrentPosition(): Int

        /**
         * position is a record index without the header; the time is in milliseconds.
         */
        fun onRecordProgress(position: Int, recordInfo: RecordInfo, millSeconds: Long)

        fun onRecordSelected(recordInfo: RecordInfo?)

        /**
         * reportRecordingClick asks it about "TYPE_CLOUD" before reporting.
         */
        fun isRecordTypeSupported(recordType: String): Boolean
    





        fun onItemAction(id: Int)
        fun getSourceType(): Int
        /**
         * Called by resetToFirstRecord with the first record after it moves back to it.
         */
        fun onLevelChanged(recordInfo: RecordInfo)
        fun onLevelSelected(level: String)
        fun getCurrentMillis(): Long
        fun onLoading()
        fun onDataNotEmpty()
    

}



    /**
     * Download helper from Koin; loads thumbnails and holds the result observers that onDestroy
     * removes.
     */
    private val dependency: DownloadHelper by inject()

    /**
     * While true, onPlayerTime stops following playback unless forced; set by enableFilter.
     */
    private var filterEnabled = false

    /**
     * Main-looper handler behind getSeekHandler.
     */
    private val secondaryHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val mainGridBinding: ItemDailyQuickEntryGridBinding by lazy { ItemDailyQuickEntryGridBinding.inflate(inflater) }

    /**
     * Chooses the empty or error layout from recordType: cloud shows the plain empty state, local
     * and device-local check storage state on device key 0 or 4 first, and the picture tab looks
     * at errorCode.
     */
    private fun refreshEmptyState(mediaChannel: MediaChannel?, errorCode: Int?, isFilter: Boolean) {

        if (isCloudType()) {
            showEmptyRecords(mediaChannel, isFilter)
        } else if (isLocalType()) {
            // With a null channel the chain yields null and orDefault supplies its default.
            val noSDcard = mediaChannel?.getDeviceKey(0)?.isAllInState(0).orDefault()
            if (noSDcard) {
                getBinding().errorReasonTv.setText(R.string.play_video_vip_no_sd_card)
                setStatusIcon(R.drawable.null_img_novideo_sdcard)
                getBinding().openCloudButton.gone()

                // Only when PipUtils.isIbmsProject() holds is the empty container chosen here: an
                // unshared channel gets the type-specific layout, any other the default. Otherwise
                // only the texts and icon change.
                if (PipUtils.isIbmsProject()) {
                    if (mediaChannel?.getRules()?.isShared() == false) {
                        updateEmptyState(true, false)
                        return
                    }
                    updateEmptyState(true, true)
                }
                return
            }

            // Not in state 0 but in state 2 gives the storage error layout; any other state gives
            // the plain empty state.
            val error = mediaChannel?.getDeviceKey(0)?.isAllInState(2).orDefault()
            if (error) {
                showStorageError(mediaChannel)
                return
            } else {
                showEmptyRecords(mediaChannel, isFilter)
                return
            }

        } else if (isCloudImageType()) {
            // errorCode 4 shows the permission layout; every other code, null included, shows the
            // no-snapshot layout.
            when (errorCode) {
                4 -> {
                    setStatusIcon(R.drawable.professional_null_img_nopermission)
                    getBinding().errorReasonTv.setText(R.string.play_message_no_permission_yet)
                    getBinding().errorReasonTipTv.visible()
                    getBinding().errorReasonTipTv.setText(R.string.play_message_no_permission_yet_contact_owner)
                    getBinding().openCloudButton.gone()
                }

                else -> {
                    // An unshared IBMS channel without hasMeltaLixLite returns with the
                    // type-specific layout before any text is set.
                    if (PipUtils.isIbmsProject() && !PipUtils.hasMeltaLixLite(mediaChannel)) {
                        if (mediaChannel?.getRules()?.isShared() == false) {
                            updateEmptyState(true, false)
                            return
                        }
                    }
                    updateEmptyState(true, true)

                    // The filter flag only changes the text: a filtered query says no snapshot of
                    // this type.
                    getBinding().errorReasonTv.setText(if (isFilter) R.string.playback_no_this_type_snapshot else R.string.playback_no_snapshot_yet)
                    setStatusIcon(R.drawable.mobile_common_pic_noeventsnap)
                    getBinding().openCloudButton.gone()
                }
            }

        } else if (isDeviceLocalType()) {
            // Device-local storage is read from device key 4 instead of 0, with the same order of
            // checks: state 0, then states 2 or 8.
            val noDisk = mediaChannel?.getDeviceKey(4)?.isAllInState(0).orDefault()
            if (noDisk) {
                getBinding().errorReasonTv.setText(R.string.no_storage)
                getBinding().errorReasonTipTv.gone()
                setStatusIcon(R.drawable.null_img_storage_nosd)
                getBinding().openCloudButton.gone()
                return
            }

            val error = mediaChannel?.getDeviceKey(4)?.isAllInState(2).orDefault() ||
                    mediaChannel?.getDeviceKey(4)?.isAllInState(8).orDefault()

            if (error) {
                // Passing "TYPE_DEVICE_LOCAL" selects the abnormal-storage icon and the
                // device-local texts in showStorageError.
                showStorageError(mediaChannel, "TYPE_DEVICE_LOCAL")
                return
            } else {
                showEmptyRecords(mediaChannel, isFilter)
                return
            }
        } else {
            // recordType null or any other value gets the plain empty state.
            showEmptyRecords(mediaChannel, isFilter)
        }
    }

    /**
     * Hides the record content and shows the default empty layout with storage-error texts. A
     * shared channel without the "familyAdminAuth" rule gets the share text and no button; any
     * other channel gets a format button tagged "storage_sd_error" that reports to clickListener.
     */
    private fun showStorageError(mediaChannel: MediaChannel?, recordEntry: String = "TYPE_LOCAL") {
        getBinding().recordContentLayout.gone()
        updateEmptyState(true)

        val showable = mediaChannel != null && mediaChannel.getRules()?.isShared() == true &&
                !mediaChannel.getRules().hasRule("familyAdminAuth")

        when (recordEntry) {
            "TYPE_DEVICE_LOCAL" -> setStatusIcon(R.drawable.null_img_storage_sd_abnormal)
            else -> setStatusIcon(R.drawable.null_img_novideo_sdcard)
        }

        getBinding().errorReasonTv.setText(R.string.abnormal_storage_info)
        val futureDesc = if ("TYPE_DEVICE_LOCAL" == recordEntry) R.string.device_settings_local_video_format else R.string.play_local_record_error_tips
        val shareDesc = if ("TYPE_DEVICE_LOCAL" == recordEntry) R.string.abnormal_nvr_storage_info_title_share else R.string.abnormal_storage_info_title_share

        getBinding().errorReasonTipTv.setText(if (showable) shareDesc else futureDesc)
        getBinding().errorReasonTipTv.visible()
        getBinding().openCloudButton.visibleOrGone(!showable)
        if (!showable) {
            getBinding().openCloudButton.setText(R.string.sd_card_format)
            getBinding().openCloudButton.setOnClickListener(clickListener)
            getBinding().openCloudButton.setTag("storage_sd_error")
        }
    }

    /**
     * curMillSeconds is in milliseconds. scrollToPosition takes seconds, so 1_700_000_123_456 ms is
     * passed as 1_700_000_123.
     */
    private fun onScrollChanged(curMillSeconds: Long, isChanged: Boolean) {
        // Follows the seek bar while it moves, but only moves the list and the time text; playback
        // changes wait for onSeekClick or onScrollStopState.
        LoggerProvider.getLogger().log("RecordBusViewHolder,onScrollChanged, curMillSeconds:" + curMillSeconds + " , curMillSeconds str:" + DateUtils.formatTime(curMillSeconds, "yyyy-MM-dd HH:mm:ss") + ",isChanged:" + isChanged)
        // Progress that did not change anything is ignored.
        if (!isChanged) {
            return
        }

        // Shows the timeline and notifies the bus-mode listener before the list is moved.
        hideTimeLine()
        channelListener?.onBusModeSet(true)
        updateCurrentMillis(curMillSeconds)

        val playRecordInfo = callback?.getCurrentRecord()

        // Inside the current record the list scrolls smoothly within that record's row.
        if (playRecordInfo != null &&
            curMillSeconds <= playRecordInfo.endTime &&
            curMillSeconds >= playRecordInfo.startTime
        ) {
            LoggerProvider.getLogger().log("onScrollChanged,inner record")
            recordAdapter?.let {
                val position = it.indexOf(playRecordInfo)
                scrollToPosition(curMillSeconds / 1000, playRecordInfo, position, true)
            }
        } else {
            // 点播的配置情况，滑动刻度，如何切换视频
            val selectedPlayedRecordInfoIndex = recordAdapter?.getIndexByTime(curMillSeconds) ?: -1

            LoggerProvider.getLogger().log("RecordBusViewHolder,onScrollChanged,selectedPlayedRecordInfoIndex,position:$selectedPlayedRecordInfoIndex")

            if (selectedPlayedRecordInfoIndex != -1) {
                val selectedPlayRecordInfo = recordAdapter?.getRecordInfo(selectedPlayedRecordInfoIndex)
                if (selectedPlayRecordInfo != null) {
                    recordAdapter?.let {
                        scrollToPosition(curMillSeconds / 1000, selectedPlayRecordInfo, selectedPlayedRecordInfoIndex, false)
                    }
                } else {
                    // An index with no record behind it tells the controller there is nothing to
                    // play.
                    playbackController?.noRecordInfo(false)
                }
            }
        }
        // The zoom buttons stay hidden while the seek bar is moving.
        getBinding().rlHandleAddReduce.invisible()
    }

    /**
     * The year appears in the label only when the date is not in the current year.
     */
    private fun formatTimeLabel(date: Date): String {
        return MediaCommonDiffHolder.getMediaCommonDiff().getDatePattern(!isSameYear(date), true)
    }

    private fun formatDateLabel(showYear: Boolean = false, showDay: Boolean = true): String {
        return MediaCommonDiffHolder.getMediaCommonDiff().getDatePattern(showYear, showDay)
    }

    @SensorsDataInstrumented
    private fun onMoreClick(view: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Debounced by 200 ms and limited to the cloud and picture tabs; when it fires, it collects
     * the grid's visible cloud records and hands them to dataCallback.
     */
    private fun scheduleGridQuery() {
        primaryHandler.removeCallbacksAndMessages(null)
        if (isCloudType() || isCloudImageType()) primaryHandler.postDelayed({
            // Collects the visible cloud records of the grid for pre-querying
            val list = gridAdapter?.getDataList()
            if (!list.isNullOrEmpty()) {
                val first = layoutManagerHolder?.getLayoutManager()?.findFirstVisibleItemPosition()
                LoggerProvider.getLogger().log("RecordBusViewHolder,preQueryGridRecord,first:$first")
                // With no laid-out items the manager reports -1, so start and end fall back to 0
                // and only index 0 is checked.
                val start = if (first == null || first < 0) 0 else first
                val last = layoutManagerHolder?.getLayoutManager()?.findLastVisibleItemPosition()
                LoggerProvider.getLogger().log("RecordBusViewHolder,preQueryGridRecord,last:$last")
                val end = if (last == null || last < 0) 0 else last
                val cloudRecords = ArrayList<RecordInfo>()
                // Visible positions index the data list unchanged: first 3 and last 8 check
                // elements 3 to 8, and bounds checks drop any past the end.
                for (index in start..end) {
                    if (index >= 0 && index < list.size) {
                        // Each element must be a ClouldRecordNewInfo, since the as cast throws for
                        // other types; only view type 1 entries holding a cloud record are kept.
                        val info = list[index] as ClouldRecordNewInfo?
                        if (info != null && info.viewType == 1 && info.recordInfo != null && info.recordInfo.isCloud) {
                            cloudRecords.add(info.recordInfo)
                        }
                    }
                }
                // dataCallback is called even when no visible item qualified, with an empty list.
                dataCallback?.onRecordsLoaded(cloudRecords)
            }
        }, 200)
    }

    /** Hands the visible cloud records of the list on for pre-querying, as scheduleGridQuery does for the grid. */
    private fun preQueryListRecord() {
        // An empty list returns here, which also keeps coerceIn below from getting a range of 0 to
        // -1, which throws.
        val list = recordAdapter?.getRecords()
        if (list.isNullOrEmpty()) return
        // Adapter positions become record indexes: with a header, visible rows 0 to 5 give -1
        // coerced to 0 and 4; for a 3-record list the last is coerced to 2.
        val first = toDataPosition(layoutManager?.findFirstVisibleItemPosition() ?: 0).coerceIn(0, list.size - 1)
        // Coercing the last index to at least first keeps subList's range from being reversed.
        val last = toDataPosition(layoutManager?.findLastVisibleItemPosition() ?: 0).coerceIn(first, list.size - 1)
        dataCallback?.onRecordsLoaded(list.subList(first, last + 1).filter { it.isCloud })
    }

    /**
     * List counterpart of scheduleGridQuery on the same handler and with the same 200 ms delay and
     * tab limit.
     */
    private fun schedulePreQuery() {
        primaryHandler.removeCallbacksAndMessages(null)
        if (isCloudType() || isCloudImageType()) primaryHandler.postDelayed({ preQueryListRecord() }, 200)
    }

    /**
     * Joins the two strings and spans each part: "Buy " and "here" give span1 over 0..4 and span2
     * over 4..8; an empty part gets no span.
     */
    private fun setClickableTip(tv_tip: TextView, str1: String, str2: String, span1: ClickableSpan, span2: ClickableSpan) {
        val spannable = SpannableString(str1 + str2)
        if (!TextUtils.isEmpty(str1)) {
            spannable.setSpan(span1, 0, str1.length, 33)
        }
        if (!TextUtils.isEmpty(str2)) {
            spannable.setSpan(span2, str1.length, str1.length + str2.length, 33)
        }
        tv_tip.setText(spannable)
        // ClickableSpan only receives clicks when the text view uses LinkMovementMethod.
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance())
        // Color 0 is transparent, so a pressed link shows no highlight box.
        tv_tip.setHighlightColor(0)
    }



    /**
     * Routes the error views' clicks to this class's onClick.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { view -> onClick(view) }







    private fun setStatusIcon(resId: Int) {
        binding.ivErrorReason.setImageResource(resId)
    }

    //是否渲染过播放时间轴
    private var isInitTime = false

    /**
     * Binds by looking up the empty-layout views under the root; updateEmptyState toggles its root
     * per record type.
     */
    private val calreRioNullBinding: BizMediaProfessionalCalreRioNullLayoutBinding by lazy {
        BizMediaProfessionalCalreRioNullLayoutBinding.bind(getRootLayout())
    }
    

    /**
     * Device-record empty layout bound under the root; its tip gets the two clickable spans.
     */
    private val emptyBinding: BizMediaProfessionalDeviceRecordNullLayoutBinding by lazy {
        BizMediaProfessionalDeviceRecordNullLayoutBinding.bind(getRootLayout())
    }

    /**
     * Reads the mode stored by showGridMode and showListMode: 1 pre-queries the grid, any other
     * value the list.
     */
    private fun preQueryRecords() {
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,preQueryRecords")
        val type = PreferenceStore.getInstance().getInt("KEY_LIST_MODE")
        if (type == 1){
            scheduleGridQuery()
        } else {
            schedulePreQuery()
        }
    }

    /**
     * Turns an adapter position into a record index: with a header, position 3 is record 2.
     */
    private fun toDataPosition(adapterPosition: Int): Int {
        return if (recordAdapter?.hasHeader() == true) adapterPosition - 1 else adapterPosition
    }

    /**
     * Moves list, grid, seek bar and text to the record being played, or to the first record,
     * unless the user is dragging, scrolling or flinging.
     */
    private fun resetCurrentPosition(curRecordInfo: RecordInfo?) {
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,resetCurrPosition")
        val recordList = recordResponse?.getRecordList() ?: emptyList()
        // With no records there is nothing to move to.
        if (recordList.isEmpty()) return


        val isDrag = isScrollActive()
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,resetCurrPosition,isDrag：$isDrag")
        if (!isDrag) {        //非用户滑动
            var position = 0
            var recordInfo: RecordInfo? = curRecordInfo
            // With no record given, the callback's current record is used; a null current time
            // drops it, so the first record is shown.
            if (recordInfo == null) {
                recordInfo = callback?.getCurrentRecord()
                if (recordInfo != null) {
                    val filterTime = callback?.getCurrentTime()
                    if (filterTime == null) {
                        recordInfo = null
                    } else if (DateUtils.format(filterTime, "yyyyMMdd") ==
                        DateUtils.format(recordInfo.startTime, "yyyyMMdd")
                    ) {
                        position = callback?.getCurrentPosition() ?: 0
                    } else {
                        // the current record belongs to another day
                        recordInfo = currentRecordInfo
                    }
                }
            }
            LoggerProvider.getRecordLogger()
                .log("RecordBusViewHolder,resetCurrPosition,localBeginTime:${recordInfo?.localBeginTime}")
            // The first record of the response is the fallback when the chosen record is null or
            // not in the list.
            scrollToRecordPosition(recordInfo, recordList.first(), position)
        }
    }



    /**
     * Milliseconds to an HH:mm:ss label in the default time zone, reusing the shared Date and
     * formatter.
     */
    private fun formatRecordTime(time: Long): String {
        date.time = time
        return dateFormat.format(date)
    }

    private fun showLoading() {
        binding.llLoading.visible()
    }

    /**
     * Scrolls only when the selected item is out of sight; a selection of -1 never scrolls.
     */
    private fun scrollGridToSelected() {
        val manager = binding.rvCalreRioGrid.layoutManager as? GridLayoutManager
        if (manager != null) {
            val firstVisible = manager.findFirstVisibleItemPosition()
            val lastVisible = manager.findLastVisibleItemPosition()
            gridAdapter?.let { adapter ->
                val selected = adapter.getSelectedPosition()
                // only scroll when the selected item is out of sight
                if (selected >= 0 && (selected < firstVisible || selected > lastVisible)) {
                    binding.rvCalreRioGrid.scrollToPosition(selected)
                }
            }
        }
    }


    /**
     * Record index to grid position: with a header, 0 becomes 1 and -1 becomes 0.
     */
    private fun scrollGridTo(position: Int) {
        val dataPosition = if (gridAdapter?.hasHeader().isTrue()) position + 1 else position
        binding.rvCalreRioGrid.scrollToPosition(dataPosition)
    }

    /**
     * Builds the grid adapter and its click handling, then a three-column layout manager.
     */
    private fun initGridRecyclerView() {
        gridAdapter = LCRecordGridAdapter(getRootLayout().context).also {
            it.setOnItemClickListener(object : CalreRioGridContentHolder.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int, data: ClouldRecordNewInfo) {
                    super.onItemClick(view, position, data)
                    LoggerProvider.getRecordLogger()
                        .log("RecordBusViewHolder,initGridRecyclerView,onItemClick,position:$position")
                    // Clicks are reported before the header check, so header taps are reported
                    // too.
                    reportRecordingClick()
                    // the header item (view type 10) is not a record
                    if (gridAdapter?.hasHeader() == true && gridAdapter?.getItemViewType(position) == 10) {
                        callback?.onDataEmpty()
                        return
                    }
                    // A tapped record moves the seek bar and text to its start, plays it there
                    // through playListener and syncs the list's selection and the callback.
                    val recordInfo = data.recordInfo
                    if (recordInfo != null) {
                        scrollToTime(recordInfo.startTime)
                        updateCurrentMillis(recordInfo.startTime)
                        playListener?.playRecord(recordInfo, recordInfo.startTime)
                        recordAdapter?.let { adapter ->
                            val recordPosition = adapter.getPositionOf(recordInfo)
                            selectListItem(recordPosition)
                            callback?.onRecordProgress(recordPosition, recordInfo, recordInfo.startTime)
                            if (recordInfo.recordInfoType != "TYPE_CLOUD_IMAGE") {
                                scrollToPosition(recordInfo.startTime / 1000, recordInfo, recordPosition, true)
                            }
                        }
                    }
                }
            })
        }
        // Three spans, and no listener on the layout holder.
        RollLayoutManagerHolder.Builder(getRootLayout().context)
            .setAdapter(gridAdapter)
            .setListener(null)
            .setSpanCount(3)
            .build()
            .also { layoutManagerHolder = it }
            ?.let { rollHolder ->
                binding.rvCalreRioGrid.layoutManager = rollHolder.getLayoutManager()
                // An earlier listener is removed before the new one is added, so repeated setup
                // never stacks scroll listeners.
                scrollListener?.let { binding.rvCalreRioGrid.removeOnScrollListener(it) }
                scrollListener = object : RecyclerView.OnScrollListener() {}
                binding.rvCalreRioGrid.addOnScrollListener(scrollListener!!)
            }
        binding.rvCalreRioGrid.adapter = gridAdapter
    }

    /**
     * Shows or hides the empty state. showDefault picks flRecordEmpty; otherwise, in an IBMS
     * project, nslRecordEmpty shows one of three layouts by recordType.
     */
    private fun updateEmptyState(isShow: Boolean, showDefault: Boolean = true) {
        if (!isShow) {
            binding.flRecordEmpty.gone()
            binding.nslRecordEmpty.gone()
            return
        }
        if (showDefault) {
            binding.flRecordEmpty.setVisible(isShow)
            binding.nslRecordEmpty.gone()
            return
        }

        // "TYPE_DEVICE_LOCAL" and null match no branch, so the three layouts keep their earlier
        // visibility while the container is still shown.
        if (PipUtils.isIbmsProject()) {
            // pick the empty layout that fits the record type
            when (recordType) {
                "TYPE_LOCAL" -> {
                    calreRioNullBinding.root.gone()
                    emptyBinding.root.visible()
                    dailyQuickBinding.root.gone()
                    setupEmptyStateSpans()
                }

                "TYPE_CLOUD" -> {
                    calreRioNullBinding.root.visible()
                    emptyBinding.root.gone()
                    dailyQuickBinding.root.gone()
                }

                "TYPE_CLOUD_IMAGE" -> {
                    calreRioNullBinding.root.gone()
                    emptyBinding.root.gone()
                    dailyQuickBinding.root.visible()
                }
            }
            binding.nslRecordEmpty.visible()
            binding.flRecordEmpty.gone()
        } else {
            binding.flRecordEmpty.visible()
            binding.nslRecordEmpty.gone()
        }
    }


    /**
     * Uses the grid adapter's own position for the record, with no header adjustment added here.
     */
    private fun scrollGridToRecord(recordInfo: RecordInfo) {
        gridAdapter?.let {
            val position: Int = it.getPositionOf(recordInfo)
            binding.rvCalreRioGrid.scrollToPosition(position)
        }
    }









    private var stateObserver: Observer<ObservedEvent>? = null

    /**
     * Creates the list adapter and its layout manager, and a scroll helper with a 70 dp value,
     * then wires the helper's touch callbacks.
     */
    private fun setupRecyclerView() {
        recordAdapter = LCRecordAdapter(rootLayout.context)
        binding.playbackRecordRecyclerview.adapter = recordAdapter
        val manager = WrapContentLinearLayoutManager(rootLayout.context, RecyclerView.VERTICAL, false)
        layoutManager = manager
        scrollHelper = VericalRecyclerViewScrollHelper(
            binding.playbackRecordRecyclerview, manager, rootLayout.context.dp2px(70F)
        )
        binding.playbackRecordRecyclerview.layoutManager = manager
        scrollHelper?.setDragListener(object : VericalRecyclerViewScrollHelper.DragListener {
            // position is an adapter position.
            override fun onItemClick(
                recyclerView: RecyclerView,
                position: Int
            ) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onItemClickListener, position == $position")
                reportRecordingClick()
                // A negative position means the tap hit no row, so playback is told there is
                // nothing to play.
                if (position < 0) {
                    playbackController?.noRecordInfo(false)
                    return
                }
                // Only a cloud adapter is checked for the header (view type 10), which asks the
                // host through onDataEmpty.
                if (recordAdapter?.isCloud() == true) {
                    if (recordAdapter?.getItemViewType(position) == 10) {
                        callback?.onDataEmpty()
                        return
                    }
                }
                val recordPosition = toDataPosition(position)
                val adapter = recordAdapter
                val selectedIndex = adapter?.getSelectedIndex()
                // Tapping the row already selected is ignored, so repeat taps never restart
                // playback.
                if (selectedIndex == recordPosition) {
                    return
                }
                adapter?.getRecord(recordPosition)?.let { record ->
                    scrollToTime(record.startTime)
                    updateCurrentMillis(record.startTime)
                    setSelectedItem(recordPosition)
                    callback?.onRecordProgress(recordPosition, record, record.startTime)
                    playbackController?.playRecordInfo(record, record.startTime)
                    // Offset 1.0 is the row's start: the seconds-based scrollToPosition gives 1 -
                    // 0 / duration = 1 at the start time. The raw adapter position is passed here
                    // because this overload adds no header shift.
                    scrollToPosition(position, 1.0, true)
                    schedulePreQuery()
                }
            }

            // A drag on the list marks user interaction and hides the zoom buttons.
            override fun onDragDown() {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onDragDownListener")
                setSuspended(true)
                binding.rlHandleAddReduce.invisible()
            }

            // A touch scroll of the list shows the timeline and notifies the bus-mode listener.
            override fun onScrollFromTouchInput() {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollFromTouchInput")
                hideTimeLine()
                channelListener?.onBusModeSet(true)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrolled,dx == $dx,dy == $dy")
            }

            // When the list settles, the row and offset become a time that is selected and played;
            // thumbnails load 500 ms later.
            override fun onScrollStatusIdle(position: Int, offset: Double) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollStatusIdle,position:$position,offset:$offset")

                binding.rlHandleAddReduce.show()
                recordAdapter?.let { adapter ->
                    val currentPosition = if (adapter.isCloud()) position - 1 else position
                    LoggerProvider.getRecordLogger().log("RecordBusViewHolder,currentPosition:$currentPosition , offset == $offset")
                    if (currentPosition < 0) {
                        resetToFirstRecord()
                    } else {
                        val record = adapter.getRecord(currentPosition)
                        if (record != null) {
                            // Offset runs from start: a 10:00:00–10:02:00 record (120000 ms) at
                            // offset 0.25 gives 10:00:30.
                            val durationMillis = (record.endTime - record.startTime)
                            val milTime = record.startTime + durationMillis * offset
                            val milTimeLong = milTime.toLong()
                            LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollStatusIdle startTime:${record.startTime},$milTimeLong")

                            // Cloud image records snap to their start time instead of the offset
                            // time. scrollToPosition takes seconds, hence the division by 1000.
                            if (isCloudImageType()) {
                                scrollToTime(record.startTime)
                                updateCurrentMillis(record.startTime)
                                scrollToPosition(record.startTime / 1000, record, currentPosition)
                            } else {
                                scrollToTime(milTimeLong)
                                updateCurrentMillis(milTimeLong)
                            }
                            setSelectedItem(currentPosition)
                            // Playback gets the offset time on every tab, cloud pictures included,
                            // while those pictures keep the list at their start.
                            playbackController?.playRecordInfo(record, milTimeLong, 1)
                            schedulePreQuery()
                            callback?.onRecordProgress(currentPosition, record, milTimeLong)
                        } else {
                            // A position with no record behind it falls back to the first record.
                            resetToFirstRecord()
                        }
                    }
                }
                callback?.getMediaChannel()?.let { mediaChannel ->
                    scheduleThumbLoad(mediaChannel, 500L)
                }
                reportRecordingClick()
            }

            // While the list moves, the seek bar and text follow without playback changes.
            override fun onScrollPosition(position: Int, offset: Double) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollPosition,position:$position,offset:$offset")
                val adapter = recordAdapter
                val record =
                    adapter?.getRecord(toDataPosition(position))
                record?.let { rec ->
                    val milTime =
                        rec.startTime + (rec.endTime - rec.startTime) * (1 - offset)
                    LoggerProvider.getRecordLogger().log("RecordBusViewHolder,milTime:$milTime")
                    LoggerProvider.getRecordLogger().log("RecordBusViewHolder,milTime.toLong():$milTime.toLong()")
                    scrollToTime(milTime.toLong())
                    updateCurrentMillis(milTime.toLong())
                }
            }
        })
    }

    /**
     * Seek after the seek bar settles; curSeconds is in seconds. Zoom buttons come back and
     * thumbnails load 500 ms later.
     */
    private fun seekToTime(curSeconds: Long) {
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,scrollStopState,curSeconds:$curSeconds")
        binding.rlHandleAddReduce.show()
        callback?.getMediaChannel()?.let { mediaChannel ->
            scheduleThumbLoad(mediaChannel, 500L)
        }
        callback?.getCurrentRecord()?.let { curRecordInfo ->
            if (curSeconds * 1000 <= curRecordInfo.endTime && curSeconds * 1000 >= curRecordInfo.startTime) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollStopState,curRecordInfo_no_define")

                recordAdapter?.indexOfRecord(curRecordInfo)?.let { index ->
                    if (isCloudImageType()) {
                        scrollToTime(curRecordInfo.startTime)
                        updateCurrentMillis(curRecordInfo.startTime)
                        scrollToPosition(curRecordInfo.startTime / 1000, curRecordInfo, index)
                    } else {
                        scrollToPosition(curSeconds, curRecordInfo, index, true)
                    }
                    // Callback and playback get curSeconds × 1000, even when the list snapped to a
                    // picture's start.
                    callback?.onRecordProgress(index, curRecordInfo, curSeconds * 1000)
                    playbackController?.playRecordInfo(curRecordInfo, curSeconds * 1000, 1)
                    schedulePreQuery()
                }
                reportRecordingClick()
                return
            }
        }

        // Out array that findRecordAt fills with the time to play, used below as milliseconds.
        val timeHolder = LongArray(1)
        val foundRecord: RecordInfo? = recordAdapter?.findRecordAt(curSeconds, timeHolder, false)

        if (foundRecord != null) {
            recordAdapter?.let { adapter ->
                val offset = (1.0 * (curSeconds * 1000 - foundRecord.startTime) / (foundRecord.endTime - foundRecord.startTime))
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onStopTrackingTouch startTime:${foundRecord.startTime},onStopTrackingTouch offset:$offset")

                val index = adapter.indexOfRecord(foundRecord)
                if (isCloudImageType()) {
                    scrollToTime(foundRecord.startTime)
                    updateCurrentMillis(foundRecord.startTime)
                    scrollToPosition(foundRecord.startTime / 1000, foundRecord, index)
                } else {
                    scrollToTime(timeHolder[0])
                    updateCurrentMillis(timeHolder[0])
                    scrollToPosition(curSeconds, foundRecord, index, false)
                }
                setSelectedItem(index)
                callback?.onRecordProgress(index, foundRecord, timeHolder[0])
                playbackController?.playRecordInfo(foundRecord, timeHolder[0], 1)
                schedulePreQuery()
            }
        } else {
            // No record at that time clears the selection and goes back to the first record.
            resetToFirstRecord()
        }

        reportRecordingClick()
    }

    /**
     * Grid mode: the floating time shows only for the picture tab once the first visible item is
     * past position 0; mode 1 is stored and the selected item is brought into view.
     */
    private fun showGridMode() {
        binding.conCalreRio.hide()
        binding.rvCalreRioGrid.show()
        val mGridLayoutManager = binding.rvCalreRioGrid.layoutManager as GridLayoutManager
        binding.tvFloatTime.setVisible((mGridLayoutManager.findFirstVisibleItemPosition() > 0) && isCloudImageType())
        PreferenceStore.getInstance().putInt("KEY_LIST_MODE", 1)
        scrollGridToSelected()
    }

    /**
     * List mode stores 0, which preQueryRecords, updateSecurityTip and loadThumbsIfVisible read as
     * list.
     */
    private fun showListMode() {
        binding.conCalreRio.show()
        binding.rvCalreRioGrid.hide()
        binding.tvFloatTime.hide()
        PreferenceStore.getInstance().putInt("KEY_LIST_MODE", 0)
    }

    /**
     * Selects the first record and moves the timeline to it.
     */
    private fun showFirstRecord(firstRecord: RecordInfo) {
        // Cloud lists select -1, which scrollGridTo turns into grid position 0 when a header is
        // attached.
        val selectedPosition = if (recordAdapter?.isCloud().orFalse()) -1 else 0
        scrollGridTo(selectedPosition)

        // Cloud lists go to adapter position 0 at offset 1.0 while the seek bar and text go to the
        // first record's end; other lists go to its start.
        if (recordAdapter?.isCloud().orFalse()) {
            scrollToPosition(offset = 1.0)
            scrollToTime(firstRecord.endTime)
            updateCurrentMillis(firstRecord.endTime)
        } else {
            scrollToPosition(firstRecord.startTime / 1000, firstRecord, selectedPosition, false)
            scrollToTime(firstRecord.startTime)
            updateCurrentMillis(firstRecord.startTime)
        }
    }

    /**
     * Clears the selection and moves back to the first record.
     */
    private fun resetToFirstRecord() {
        // Tells playback there is nothing to play and clears both selections; with records
        // present, it moves to the first one's end and notifies the callback.
        playbackController?.noRecordInfo(false)
        setSelectedItem(-1)
        recordAdapter?.let { adapter ->
            if (adapter.getRecords().isNotEmpty()) {
                val record = adapter.getRecords()[0]
                scrollToTime(record.endTime)
                updateCurrentMillis(record.endTime)
                // Cloud adapters go to adapter position 1, past position 0; others to 0.
                val cloudPosition = if (adapter.isCloud()) 1 else 0
                scrollToPosition(cloudPosition)
                schedulePreQuery()
                callback?.onLevelChanged(record)
            }
        }
    }

    /**
     * Passes an adapter position straight to the helper; callers must add any header shift
     * themselves.
     */
    private fun scrollToPosition(
        position: Int = 0,
        offset: Double = 0.0,
        smooth: Boolean = false,
        isSelected: Boolean = false
    ) {
        scrollHelper?.scrollTo(position, offset, smooth, isSelected)
    }


    /**
     * Get device record binding
     *
     */
    private fun getDeviceRecordBinding(): BizMediaProfessionalDeviceRecordNullLayoutBinding {
        // Binds the views under localRecordNull's root rather than inflating new ones.
        return BizMediaProfessionalDeviceRecordNullLayoutBinding.bind(getBinding().localRecordNull.root)
    }

    /**
     * Inflates a new item on every call; the lazies above call it once each.
     */
    private fun getQuickEntryItemBinding(): ItemDailyQuickEntryBinding {
        return ItemDailyQuickEntryBinding.inflate(inflater)
    }

    private fun getGridBinding(): ItemDailyQuickEntryGridBinding {
        return ItemDailyQuickEntryGridBinding.inflate(inflater)
    }

    /**
     * attachToRoot is false, so the root is returned without being added to parent.
     */
    private fun getContainerBinding(parent: ViewGroup): ProfessionalMessagePlayPluginRecordBusViewholderBinding {
        return ProfessionalMessagePlayPluginRecordBusViewholderBinding.inflate(inflater, parent,false)
    }

    /**
     * Only time-based device thumbnail sources update the grid; the matched position is refreshed
     * with no header adjustment.
     */
    private fun onThumbLoaded(mediaChannel: DeviceChannel?, source: BaseSource?, thumbInfo: ThumbEntity) {
        if (source !is LCDevThumbTimeSource) {
            return
        }
        val position = SDThumbDownloadHelper.findThumbPosition(gridAdapter?.getData() ?: emptyList(), thumbInfo, mediaChannel)
        gridAdapter?.notifyItemChanged(position)
    }

    /**
     * List thumbnails: the matched record index is shifted by the header before the row is
     * refreshed.
     */
    private fun onListThumbLoaded(mediaChannel: DeviceChannel?, config: DownloadConfig) {
        config.onRecvImage { source, thumbInfo ->
            if (source is LCDevThumbTimeSource) {
                recordAdapter?.notifyItemChanged(adjustRecordPosition(
                    SDThumbDownloadHelper.findThumbPosition(recordAdapter?.getRecords() ?: emptyList(), thumbInfo, mediaChannel)))
            }
        }
    }

    private fun onGridThumbLoaded(mediaChannel: DeviceChannel?, config: DownloadConfig) {
        config.onRecvImage { source, thumbInfo -> onThumbLoaded(mediaChannel, source, thumbInfo) }
    }

    private fun isSameYear(date: Date): Boolean {
        return isSameFormat(date, "yyyy")
    }

    /**
     * Compares the date and now in one pattern; "yyyy" means same calendar year.
     */
    private fun isSameFormat(date: Date, format: String): Boolean {
        val dateFormat =  SimpleDateFormat(format)
        return  dateFormat.format(date) == dateFormat.format(Date())
    }

    /**
     * Seconds-based scroll inside a record: a 10:00:00–10:10:00 record (600000 ms) at 10:02:30
     * gives 1 - 150000 / 600000 = 0.75. The start gives 1.0 and the end 0.0; a zero-length record
     * divides by zero and hands NaN or infinity on. The position is shifted by the header.
     */
    private fun scrollToPosition(seconds: Long, recordInfo: RecordInfo, position: Int, smooth: Boolean = false, isSelected: Boolean = false) {
        val recordDuration = recordInfo.endTime - recordInfo.startTime
        val targetTime = seconds * 1000
        val progressRatio = 1 - (targetTime - recordInfo.startTime).toDouble() / recordDuration
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,scrollToPosition,seconds:$targetTime,startTime:${recordInfo.startTime},endTime:${recordInfo.endTime},position:$position,smooth:$smooth,isSelected:$isSelected,offset:$progressRatio")
        scrollHelper?.scrollToPosition(adjustRecordPosition(position), progressRatio, smooth, isSelected)
    }

    /**
     * Removes any footer and the fixed tip, then in grid mode picks one: the fixed tip when every
     * item fits on screen, else a footer appended to the grid.
     */
    private fun updateSecurityTip(managerHolder: LayoutManagerHolder) {
        gridAdapter?.removeAllFooterView()
        getBinding().tvDataSecurityTip.gone()
        val firstPosition = managerHolder.getLayoutManager().findFirstCompletelyVisibleItemPosition()
        val lastPosition = managerHolder.getLayoutManager().findLastCompletelyVisibleItemPosition()
        val totalItemCount = gridAdapter?.getData()?.size ?: 0
        LoggerProvider.getRecordLogger().log("firstPosition:$firstPosition,lastPosition:$lastPosition,totalItemCount:$totalItemCount")
        val mode = PreferenceStore.getInstance().getInt("KEY_LIST_MODE")
        if (MediaProviderLocator.getMediaRecordServiceDiff().isDataSecurityTipSupported() && totalItemCount > 0 && mode != 0) {
            // The header item shifts the index of the last record by one
            val lastItemPosition = if (!gridAdapter?.hasHeader().orDefault()) totalItemCount - 1 else totalItemCount
            if (lastPosition == lastItemPosition && firstPosition == 0) {
                getBinding().tvDataSecurityTip.visible()
                return
            }
            val footerLayout = inflater.inflate(R.layout.item_record_security_bottom_tip, getBinding().rvCalreRioGrid, false)
            val tipView = footerLayout.findViewById<TextView>(R.id.tv_security_data)
            tipView.text = footerLayout.context.getString(R.string.cloud_storage_ensures_security_data, footerLayout.context.getString(R.string.application_name_cn))
            gridAdapter?.addFooterView(footerLayout)
        }
    }

    /**
     * Inverse of toDataPosition: record 2 is adapter position 3 when a header is present.
     */
    private fun adjustRecordPosition(recordPosition: Int) =
        if (recordAdapter?.hasHeader() == true) recordPosition + 1 else recordPosition

    private fun hideLoadingView() {
        val loadingView = getBinding().llLoading
        loadingView.gone()
    }

    fun getBackToTheLiveView(): TextView {
        return getBinding().backToTheLive
    }

    /**
     * Show no sd card error
     * @param mediaChannel 媒体通道
     */
    private fun showNoSdCardError(mediaChannel: DeviceChannel?) {
        // No-SD-card error with cloud offers: storage 0 sets the not-opened or subscribe tip,
        // storage 3 the expired tip with renew or learn-more button text, and both then show tip
        // and button.
        getBinding().errorReasonTv.setText(R.string.play_video_vip_no_sd_card)
        getBinding().ivErrorReasonTv.gone()
        getBinding().ivCloudServiceCheck.gone()

        if (mediaChannel != null && mediaChannel.getCloudStorage() == 0) {
            getBinding().errorReasonTipTv.setText(R.string.play_valueadded_services_notopened2)
            getBinding().errorReasonTipTv.setText(
                if (MediaProviderLocator.getMediaRecordServiceDiff().isSubscribeGuidanceEnabled()) R.string.play_common_vip_subscribe_guidance
                else R.string.play_valueadded_services_notopened2)
        } else if (mediaChannel != null) {
            if (mediaChannel.getCloudStorage() == 3) {
                getBinding().errorReasonTipTv.setText(R.string.play_valueadded_services_expired)
                getBinding().openCloudButton.setText(
                    if (MediaProviderLocator.getMediaRecordServiceDiff().isSubscribeGuidanceEnabled()) R.string.common_learn_more_button
                    else R.string.play_video_vip_rener_button)
            }
        }
        getBinding().openCloudButton.visible()
        getBinding().errorReasonTipTv.visible()
        setStatusIcon(R.drawable.null_img_novideo_sdcard)
        // The tag marks the button's purpose for whoever handles its click.
        getBinding().openCloudButton.tag = "liveView_tabNoSDPurchase"
        getBinding().errorReasonTv.setOnClickListener(null)
        getBinding().recordQueryErrorLayout.setOnClickListener(null)

        // Missing ids are reported as empty strings and channel 0.
        AndroidFeatureExpReportBuilder()
            .build()
            .setPid(mediaChannel?.getProductId() ?: "")
            .setDid(mediaChannel?.getDeviceId() ?: "")
            .setCid((mediaChannel?.getChannelId() ?: 0).toString())
            .setPosId("liveView_SDcard_Tab")
            .report()
    }

    /**
     * Show at cloud offline
     *
     */
    private fun showCloudOfflineState() {
        // Cloud service offline state with a buy-now button; tip visibility is left as it was.
        setStatusIcon(R.drawable.null_img_novideo_cloud)
        getBinding().errorReasonTv.setText(R.string.play_valueadded_services_offline_title)
        getBinding().ivErrorReasonTv.gone()
        getBinding().ivCloudServiceCheck.gone()
        getBinding().openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
        getBinding().openCloudButton.visible()
    }

    /**
     * Show device offline state
     *
     */
    private fun showDeviceOfflineState() {
        // Device-local shows the storage-offline text, an unable-to-load tip and the storage icon;
        // other tabs show device offline with the permission icon and no tip. No button either
        // way.
        getBinding().errorReasonTv.setText(if (recordType == "TYPE_DEVICE_LOCAL") R.string.play_storage_device_offline else R.string.mobile_common_bec_device_offline)
        if (recordType == "TYPE_DEVICE_LOCAL"){
            getBinding().errorReasonTipTv.visible()
            getBinding().errorReasonTipTv.setText(R.string.play_unable_to_load_recordings)
        }else{
            getBinding().errorReasonTipTv.gone()
        }

        setStatusIcon(if (recordType == "TYPE_DEVICE_LOCAL") R.drawable.null_img_storage_nosd else R.drawable.professional_null_img_nopermission)
        getBinding().ivErrorReasonTv.gone()
        getBinding().ivCloudServiceCheck.gone()
        getBinding().openCloudButton.gone()
    }

    /** The picture tab's failures also show its own empty layout (no cloud pictures); the other tabs hide it. */
    private fun setCloudImageMode(isCloudImage: Boolean) {
        getCloudPicRecordBindingValue().root.setVisible(isCloudImage)
    }

    /**
     * The device is offline without a storage card, and its cloud storage is not opened (0) or
     * expired (3): the no-card state offers the cloud service.
     */
    private fun showOfflineWithCloud(mediaChannel: MediaChannel) {
        val expired = mediaChannel.getCloudStorage() == 3
        binding.errorReasonTv.setText(R.string.play_video_vip_no_sd_card)
        binding.errorReasonTipTv.setText(if (expired) R.string.play_valueadded_services_expired else R.string.play_valueadded_services_notopened2)
        binding.errorReasonTipTv.visible()
        // Button text: learn more when showLearnMore holds; otherwise renew for expired storage
        // (3), else buy now.
        binding.openCloudButton.setText(
            if (MediaProviderLocator.getMediaRecordServiceDiff().showLearnMore()) R.string.common_learn_more_button
            else if (expired) R.string.play_video_vip_rener_button else R.string.sweeper_consumables_txt_buynow
        )
        binding.openCloudButton.visible()
        binding.openCloudButton.tag = "liveView_tabNoSDPurchase"
        setStatusIcon(R.drawable.null_img_novideo_sdcard)
    }

    /** The device is offline with its storage, and its cloud service is off: buying it is offered. */
    private fun showOfflineWithoutCloud() {
        // Tip visibility, tag and links are left as the caller set them.
        setStatusIcon(R.drawable.null_img_novideo_cloud)
        binding.errorReasonTv.setText(R.string.play_valueadded_services_offline_title)
        binding.openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
        binding.openCloudButton.visible()
    }

    /** No recordings, and the channel has no cloud storage to offer: the no-card state, nothing to buy. */
    private fun showUnsupportedState(mediaChannel: MediaChannel) {
        setStatusIcon(R.drawable.null_img_novideo_sdcard)
        binding.errorReasonTv.setText(R.string.play_video_vip_no_sd_card)
        binding.errorReasonTipTv.gone()
        binding.openCloudButton.gone()
    }

    /** The date can't be changed while the AI search runs (its animation shows). */
    private fun isCalendarEnabled(): Boolean = !isAiSearchAnimating()

    /**
     * SD card 没有初始化
     */
    fun showSdCardUnformatted(canFormat: Boolean) {
        // Storage not yet formatted: hides loading and content, shows explanation texts, and only
        // when canFormat shows a format button tagged "storage_not_init".
        hideLoadingView()
        getBinding().errorReasonTv.setOnClickListener(null)
        getBinding().recordQueryErrorLayout.setOnClickListener(null)
        updateEmptyState(true, true)
        getBinding().recordContentLayout.gone()
        getBinding().errorReasonTipTv.visible()
        getBinding().errorReasonTipTv.setText(R.string.play_sd_unformatted_explain)
        getBinding().errorReasonTv.setText(R.string.play_sd_unformatted)
        setStatusIcon(R.drawable.null_img_novideo_sdcard)
        if (canFormat) {
            getBinding().openCloudButton.visible()
            getBinding().openCloudButton.setText(R.string.sd_card_format)
            getBinding().openCloudButton.tag = "storage_not_init"
        } else {
            getBinding().openCloudButton.gone()
        }
        isMoreEnable = false
        getBinding().ivErrorReasonTv.gone()
        getBinding().ivCloudServiceCheck.gone()
    }

    /**
     * Calendar months start at 0, so month 0 is January; the millisecond field is not set and
     * keeps whatever the new instance held, so the result can carry 0 to 999 extra milliseconds.
     */
    private fun dateToTimeMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) = Calendar.getInstance().apply {
        set(year, month, day, hour, minute, second)
    }.timeInMillis.apply {
        LoggerProvider.getRecordLogger().log("RecordLandViewHolder,dateTotimeStamp,timestamp == $this")
    }

    /**
     * Only the cloud tab; posting defers the visible-position check until the grid's queued layout
     * has run instead of reading stale positions.
     */
    private fun scheduleSecurityTipUpdate() {
        if (isCloudType()) {
            layoutManagerHolder?.let { managerHolder ->
                getBinding().rvCalreRioGrid.post { updateSecurityTip(managerHolder) }
            }
        }
    }

    /**
     * True while the timeline handle is dragged or the list is scrolling or flinging;
     * resetCurrentPosition and onPlayerTime then leave positions alone.
     */
    private fun isScrollActive(): Boolean {
        return getBinding().dlTimeLine.isDragging() || scrollHelper?.isScrolling() == true || scrollHelper?.isFlinging() == true
    }

    /**
     * Enables the filter icon in the empty state.
     */
    private fun isPlaybackReady(): Boolean = isScrolling && (isLoaded || isFirstLoad)

    private fun isDataSecurityTipEnabled(): Boolean = MediaProviderLocator.getMediaRecordServiceDiff().isDataSecurityTipSupported()

    /** The picture tab shows the event snap service card: the event snap service's info is known. */
    private fun isEventSnapMode(): Boolean = isCloudImageType() && VasStateHolder.instance.aiInfo != null

    /** The value-added service banner above the list (loadVasBanner's container). */
    private fun showTopAd(isShow: Boolean) = binding.flVasContainer.setVisible(isShow)

    /**
     * A missing source means no thumbnail is loaded.
     */
    private fun onRecordThumbSourceReady(source: LCDevThumbTimeSource?) {
        source?.let { dependency.loadThumb(it) }
    }

    private fun onGridThumbSourceReady(source: LCDevThumbTimeSource?) {
        source?.let { dependency.loadThumb(it) }
    }

    /**
     * 加载录像列表或网格中的缩略图
     * @param mediaChannel DeviceChannel?
     */
    private fun loadThumbsIfVisible(mediaChannel: DeviceChannel?) {
        // Only local and device-local tabs that support SD pictures load thumbnails: list mode 0
        // queries the list's rows, any other mode the grid's items.
        if ((isLocalType() || isDeviceLocalType()) && mediaChannel != null && SdRecordSupport.supportsSdRecordPicture(mediaChannel, RecordTypeConverter.toQueryType(recordType))) {
            if (PreferenceStore.getInstance().getInt("KEY_LIST_MODE") == 0) {
                val records = recordAdapter?.getRecords()
                if (!records.isNullOrEmpty()) {
                    SDThumbDownloadHelper.enqueueThumbQuery(getBinding().playbackRecordRecyclerview,
                        recordAdapter?.getRecords() ?: emptyList(), mediaChannel) {
                        onRecordThumbSourceReady(it)
                    }
                }
                return
            }
            val gridData = gridAdapter?.getData()
            if (!gridData.isNullOrEmpty()) {
                SDThumbDownloadHelper.enqueueThumbQuery(
                    getBinding().rvCalreRioGrid,
                    gridAdapter?.getData() ?: emptyList(), mediaChannel
                ){ onGridThumbSourceReady(it) }
            }
        }
    }

    /**
     * Debounce: each call clears pending loads, so three calls within 500 ms lead to one load, for
     * the channel of the last call.
     */
    internal fun scheduleThumbLoad(mediaChannel: DeviceChannel?, delay: Long = 0L) {
        getHandler().removeCallbacksAndMessages(null)
        getHandler().postDelayed({ loadThumbsIfVisible(mediaChannel) }, delay)
    }

    /**
     * Three separate main-looper handlers exist so that each removeCallbacksAndMessages(null)
     * clears only its own kind of work.
     */
    private fun createPlaybackHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    private fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    private fun createThumbHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    private fun runScrollToPosition(position: Int, offset: Double, smooth: Boolean, isSelected: Boolean) {
        scrollToPosition(position, offset, smooth, isSelected)
    }

    /**
     * Scroll to position deferred
     */
    private fun scrollToPositionDeferred(
        position: Int = 0,
        offset: Double = 0.0,
        smooth: Boolean = false,
        isSelected: Boolean = false
    ) {
        // Posting waits until the list has processed its queued layout, so the position exists
        // when the scroll runs.
        getBinding().playbackRecordRecyclerview.post {
            runScrollToPosition(position, offset, smooth, isSelected)
        }
    }

    /**
     * second counts seconds past the record's start: start 10:00:00 and 90 give 10:01:30 for list,
     * seek bar and text. A record not in the list, or none, shows the first record.
     */
    private fun scrollToRecordPosition(selectedRecord: RecordInfo?, firstRecord: RecordInfo?, second: Int) {
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,scrollToRecordPosition,progress:$second")
        if (selectedRecord != null) {
            val position: Int = recordAdapter?.getPosition(selectedRecord) ?: -1
            // A position of -1 clears the selection in list and grid before the fallback.
            setSelectedItem(position)
            LoggerProvider.getRecordLogger().log("RecordBusViewHolder,scrollToRecordPosition,position:$position")
            if (position != -1) {
                scrollGridToRecord(selectedRecord)
                scrollToPosition((selectedRecord.startTime / 1000 + second.toLong()), selectedRecord, position, smooth = false)
                scrollToTime(selectedRecord.startTime + (second * 1000))
                updateCurrentMillis(selectedRecord.startTime + (second * 1000))
                return
            }
            firstRecord?.let { showFirstRecord(it) }
        } else {
            firstRecord?.let { showFirstRecord(it) }
        }
    }


    private var lastClickTime = 0L


    /**
     * Sets the AI or regular banner on all three quick-entry views.
     */
    fun setQuickLookBanner(isAi: Boolean){
        getDailyQuickEntryBinding().quickDayBanner.setImageResource( if (isAi) R.drawable.ai_quick_reviewy_banner else  R.drawable.banner_daily_quick_look)
        getDailyQuickGridBinding().quickGridDayBanner.setBackgroundResource( if (isAi) R.drawable.event_summary_banner_l else R.drawable.record_card_daily_message_l)
        getDailyQuickEntryGridBinding().quickGridDayBanner.setBackgroundResource( if (isAi) R.drawable.event_summary_banner_l else R.drawable.record_card_daily_message_l)

    }

    /**
     * Steps one day forward unless that passes now + 24 h. Returns true when the step was refused,
     * leaving selectedDate unchanged.
     */
    fun onDataChangeNext(): Boolean {
        LoggerProvider.getRecordLogger()
            .log("RecordBusViewHolder,onDataChangeNext,calendarDate == $selectedDate")
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        calendar.add(Calendar.DATE, 1)
        val now = Date()
        now.time = now.time + (1 * 24 * 60 * 60 * 1000)

        // At 15:00, today 09:00 becomes tomorrow 09:00, which is not after tomorrow 15:00, so it
        // is accepted and false is returned; the next call finds the day after, is refused and
        // returns true.
        if (!calendar.time.after(now)) {
            selectedDate = calendar.time
        }
        LoggerProvider.getRecordLogger()
            .log("RecordBusViewHolder,onDataChangeNext,calendarDate + 1 == $selectedDate")
        return calendar.time.after(now)
    }

    fun setFilterSelected(isSelect: Boolean) {
        binding.iconFilter.isSelected = isSelect
    }

    /**
     * No lower bound here; updateCalendarDate disables the previous-day button instead.
     */
    fun onDataChangePre() {
        LoggerProvider.getRecordLogger()
            .log("RecordBusViewHolder,onDataChangeNext,calendarDate == $selectedDate")
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        calendar.add(Calendar.DATE, -1)
        selectedDate = calendar.time
        LoggerProvider.getRecordLogger()
            .log("RecordBusViewHolder,onDataChangeNext,calendarDate - 1 == $selectedDate")
    }

    fun setFilterIconVisible(visibility: Boolean) {
        binding.iconFilter.toggle(visibility)
    }

    fun enableFilter(flag: Boolean) {
        this.filterEnabled = flag
    }

    /**
     * Starts from a cleared panel with the default empty layout and a generic icon, then picks the
     * state by error code. The recordType parameter shadows the property, so isCloudImageType()
     * below still reads the property.
     */
    fun onFailure(errorCode: Int, mediaChannel: DeviceChannel?, recordType: String) {
        resetView()
        updateEmptyState(true, true)
        binding.ivErrorReasonTv.gone()
        binding.ivCloudServiceCheck.gone()
        binding.errorReasonTv.setOnClickListener(clickListener)
        binding.ivErrorReason.setOnClickListener(clickListener)
        setStatusIcon(R.drawable.professional_null_img_novideo)
        binding.openCloudButton.gone()
        binding.openCloudButton.tag = null
        binding.recordContentLayout.gone()
        recordAdapter?.clear()
        gridAdapter?.clear()
        binding.errorReasonTipTv.gone()
        setCloudImageMode(recordType == "TYPE_CLOUD_IMAGE")
        // Device offline (3009) skips the storage check.
        if (errorCode != 3009) {
            val supported = mediaChannel?.let {
                it.getDeviceKey(if (recordType == "TYPE_DEVICE_LOCAL") 4 else 0)
            }?.isSupported(2)
            // When the storage check reports capability 2, or the code is 14704, the storage
            // error state replaces every error layout below and the when block never runs. For 14704
            // this holds even with no channel.
            if (supported.orDefault() || errorCode == 14704) {
                showStorageError(mediaChannel, recordType)
                return
            }
        }
        when (errorCode) {
            // no permission
            4 -> {
                setStatusIcon(R.drawable.professional_null_img_nopermission)
                binding.errorReasonTv.setText(R.string.play_message_no_permission_yet)
                binding.errorReasonTv.setOnClickListener(null)
                binding.ivErrorReason.setOnClickListener(null)
                binding.errorReasonTipTv.visible()
                binding.errorReasonTipTv.setText(R.string.play_message_no_permission_yet_contact_owner)
                if (isCloudImageType()) {
                    // The picture tab also runs onSuccess with an empty picture response and error
                    // code 4: every button flag is false, so it reaches refreshEmptyState, whose
                    // picture branch shows the permission layout again.
                    coroutineManager.launch {
                        onSuccess(
                            true,
                            RecordListResponse(
                                ArrayList(), null, null, ArrayList(), "TYPE_CLOUD_IMAGE", 0L, 0L
                            ),
                            Date(), false, false, null, false, mediaChannel, false, 4, false, false, false, null, false
                        )
                    }
                }
            }

            // device offline
            3009 -> {
                LoggerProvider.getRecordLogger()
                    .log("RecordBusViewHolder,onFailure------BEC_DEVICE_OFFLINE-------")
                // With cloud enabled and supported: a null channel, or storage other than 0 and 3,
                // shows device offline. Storage 0 or 3 outside device-local shows an offer, with
                // cloud when device key capability 0 is supported and without it otherwise.
                if (AppConfigHolder.getInstance().isCloudEnabled() &&
                    MediaProviderLocator.getMediaRecordServiceDiff().isCloudStorageSupported(mediaChannel)
                ) {
                    if (mediaChannel == null || mediaChannel.getCloudStorage() != 0) {
                        if (mediaChannel == null) {
                            showDeviceOfflineState()
                            return
                        }
                        if (mediaChannel.getCloudStorage() != 3) {
                            showDeviceOfflineState()
                            return
                        }
                    }
                    if (recordType != "TYPE_DEVICE_LOCAL") {
                        if (mediaChannel.deviceKey.isSupported(0).orDefault()) {
                            showOfflineWithCloud(mediaChannel)
                            return
                        }
                        showOfflineWithoutCloud()
                        return
                    }
                }
                // Cloud disabled or unsupported, and device-local channels, end in the plain
                // device-offline state.
                showDeviceOfflineState()
            }

            14700 -> {
                // Under the new rules flow only the rules config matters: a config without the
                // default flag gets the type-specific layout, anything else the default one.
                if (RulesFlowUtils.isNewRulesFlow()) {
                    if (mediaChannel != null) {
                        val config: RulesConfig? = mediaChannel.getRulesConfig()
                        if (config != null && !config.isShowDefault()) {
                            updateEmptyState(true, false)
                            return
                        }
                    }
                    updateEmptyState(true, true)
                    return
                }
                // Device-local channels get the hardware-missing state.
                if (recordType == "TYPE_DEVICE_LOCAL") {
                    setStatusIcon(R.drawable.null_img_nohhd)
                    binding.errorReasonTv.setText(R.string.middle_nvr_hardware_missing_detection)
                    binding.errorReasonTipTv.gone()
                    binding.openCloudButton.gone()
                    return
                }
                // Channels whose ref set lacks cloud support, and which the service does not
                // report as cloud capable, get the no-card state without offers.
                if (mediaChannel != null) {
                    val channelRefs = mediaChannel.getChannelRefSet()
                    if (channelRefs != null && !channelRefs.hasCloudStorageSupport() &&
                        !MediaProviderLocator.getMediaRecordServiceDiff().isCloudStorageSupported(mediaChannel)
                    ) {
                        showUnsupportedState(mediaChannel)
                        return
                    }
                }
                if (AppConfigHolder.getInstance().isCloudEnabled()) {
                    // An offline channel: storage 0 or 3 shows the cloud no-video title with
                    // the button. Otherwise the tip depends on the value. 0 and 3 show tip and
                    // button, 1 hides both, and any other value shows only the button.
                    if (mediaChannel != null && mediaChannel.isChannelOffline) {
                        if (mediaChannel.getChannelRefSet().hasCloudStorageSupport() &&
                            (mediaChannel.getCloudStorage() == 0 || mediaChannel.getCloudStorage() == 3)
                        ) {
                            setStatusIcon(R.drawable.null_img_novideo_cloud)
                            binding.errorReasonTv.setText(R.string.play_valueadded_services_offline_title)
                            binding.ivErrorReasonTv.gone()
                            binding.ivCloudServiceCheck.gone()
                            binding.openCloudButton.visible()
                        } else {
                            binding.errorReasonTv.setText(R.string.play_video_vip_no_sd_card)
                            binding.ivErrorReasonTv.gone()
                            binding.ivCloudServiceCheck.gone()
                            if (mediaChannel.getChannelRefSet().hasCloudStorageSupport()) {
                                if (mediaChannel.getCloudStorage() == 0) {
                                    binding.errorReasonTipTv.setText(R.string.play_valueadded_services_notopened2)
                                    binding.openCloudButton.visible()
                                    binding.errorReasonTipTv.visible()
                                } else if (mediaChannel.getCloudStorage() == 3) {
                                    binding.errorReasonTipTv.setText(R.string.play_valueadded_services_expired)
                                    binding.openCloudButton.visible()
                                    binding.errorReasonTipTv.visible()
                                } else if (mediaChannel.getCloudStorage() == 1) {
                                    binding.errorReasonTipTv.gone()
                                    binding.openCloudButton.gone()
                                } else {
                                    binding.errorReasonTipTv.gone()
                                    binding.openCloudButton.visible()
                                }
                            }
                        }
                        setStatusIcon(R.drawable.null_img_novideo_sdcard)
                        binding.openCloudButton.tag = "liveView_tabNoSDPurchase"
                        binding.errorReasonTv.setOnClickListener(null)
                        binding.ivErrorReason.setOnClickListener(null)
                        return
                    }
                    // Online channel with cloud enabled: storage 0 shows the not-opened tip and
                    // reports exposure, 3 shows the expired tip with renew or learn-more text and
                    // reports, other values hide tip and button.
                    binding.errorReasonTv.setText(R.string.play_video_vip_no_sd_card)
                    binding.ivErrorReasonTv.gone()
                    binding.ivCloudServiceCheck.gone()
                    binding.openCloudButton.setText(
                        if (MediaProviderLocator.getMediaRecordServiceDiff().showLearnMore())
                            R.string.common_learn_more_button
                        else
                            R.string.sweeper_consumables_txt_buynow
                    )
                    if (mediaChannel != null && mediaChannel.getChannelRefSet().hasCloudStorageSupport()) {
                        if (mediaChannel.getCloudStorage() == 0) {
                            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_notopened2)
                            binding.openCloudButton.visible()
                            binding.errorReasonTipTv.visible()
                            ExposureReporter().builder().setPid(mediaChannel.getProductId())
                                .setDid(mediaChannel.getDeviceId())
                                .setCid(mediaChannel.getChannelId().toString())
                                .setPosId("liveView_SDcard_Tab").report()
                        } else if (mediaChannel.getCloudStorage() == 3) {
                            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_expired)
                            binding.openCloudButton.visible()
                            binding.errorReasonTipTv.visible()
                            binding.openCloudButton.setText(
                                if (MediaProviderLocator.getMediaRecordServiceDiff().showLearnMore())
                                    R.string.common_learn_more_button
                                else
                                    R.string.play_video_vip_rener_button
                            )
                            ExposureReporter().builder().setPid(mediaChannel.getProductId())
                                .setDid(mediaChannel.getDeviceId())
                                .setCid(mediaChannel.getChannelId().toString())
                                .setPosId("liveView_SDcard_Tab").report()
                        } else {
                            binding.errorReasonTipTv.gone()
                            binding.openCloudButton.gone()
                        }
                    }
                    setStatusIcon(R.drawable.null_img_novideo_sdcard)
                    binding.openCloudButton.tag = "liveView_tabNoSDPurchase"
                    binding.errorReasonTv.setOnClickListener(null)
                    binding.ivErrorReason.setOnClickListener(null)
                    return
                }
                // Cloud disabled: storage 0 or 3 with PiP support and a purchase tip not yet
                // closed shows tip and button; 1 with PiP support hides both; anything else shows
                // only the button. A null channel keeps just the text.
                binding.errorReasonTv.setText(R.string.play_video_vip_no_sd_card)
                if (mediaChannel != null) {
                    if (mediaChannel.getCloudStorage() == 0 && PipUtils.isPipSupported(mediaChannel) &&
                        !PurchaseTipHelper.isTipClosed(
                            mediaChannel.getProductId(), mediaChannel.getDeviceId(),
                            mediaChannel.getChannelId().toString()
                        )
                    ) {
                        binding.errorReasonTipTv.setText(R.string.play_video_vip_no_sd_card)
                        binding.openCloudButton.visible()
                        binding.errorReasonTipTv.visible()
                    } else if (mediaChannel.getCloudStorage() == 3 && PipUtils.isPipSupported(mediaChannel) &&
                        !PurchaseTipHelper.isTipClosed(
                            mediaChannel.getProductId(), mediaChannel.getDeviceId(),
                            mediaChannel.getChannelId().toString()
                        )
                    ) {
                        binding.errorReasonTipTv.setText(R.string.play_video_vip_no_sd_card)
                        binding.openCloudButton.visible()
                        binding.errorReasonTipTv.visible()
                    } else if (mediaChannel.getCloudStorage() == 1 && PipUtils.isPipSupported(mediaChannel)) {
                        binding.errorReasonTipTv.gone()
                        binding.openCloudButton.gone()
                    } else {
                        binding.errorReasonTipTv.gone()
                        binding.openCloudButton.visible()
                    }
                }
                setStatusIcon(R.drawable.null_img_novideo_sdcard)
                binding.openCloudButton.tag = "liveView_tabNoSDPurchase"
                binding.errorReasonTv.setOnClickListener(null)
                binding.ivErrorReason.setOnClickListener(null)
            }

            else -> {
                // Any other code shows the retry state with the handlers set at the top.
                setStatusIcon(R.drawable.common_pic_404)
                binding.errorReasonTv.setText(R.string.loaded_failure_and_retry)
            }
        }
    }




    /**
     * 更新标题
     */
    fun updateTitle(type: String) {
        // "scene" and "pro" pick their own titles and the AI banners; any other type picks by
        // project.
        val title = when (type) {
            "scene" -> R.string.common_daily_memories
            "pro" -> R.string.play_valueadded_service_ai_llm_plan_important_events
            else -> if (!PipUtils.isLcProject()) R.string.play_vip_daily_quick_review else R.string.play_valueadded_services_important_events
        }
        getDailyQuickEntryGridBinding().topAdShowMainTitle.setText(title)
        getDailyQuickGridBinding().topAdShowMainTitle.setText(title)
        getDailyQuickEntryBinding().tvTitle.setText(title)

        setQuickLookBanner("scene" == type || "pro" == type)
    }

    /**
     * 是否显示回到直播视图
     */
    fun setBackToLiveVisible(show: Boolean) {
        getBinding().backToTheLive.setVisible(show)
    }


    /**
     * 重置
     */
    fun resetView() {
        // Returns the panel to a blank loading state: empty layouts hidden, content gone, both
        // adapters cleared and reset, in-layout quick grid hidden.
        showLoading()
        updateEmptyState(false)
        getBinding().recordContentLayout.setGone()
        recordAdapter?.clear()
        gridAdapter?.clear()
        recordAdapter?.resetState()
        getDailyQuickGridBinding().conDailyQuickGridView.setGone()
        gridAdapter?.resetState()
    }

    /**
     * 更新选中播放项
     */
    fun selectListItem(position: Int) {
        // Changes only the list's selection; setSelectedItem also updates the grid.
        LoggerProvider.getLogger().info("RecordBusViewHolder,setListSelectedItem,position:${position}")
        recordAdapter?.setSelectedPosition(position)
    }

    fun getCurrentDate():Date? {
       return  selectedDate
    }

    fun showDeviceDisconnected() {
       // Offline state for a disconnected storage device, with links, button and tip hidden and
       // the more button disabled.
       showLoading()

        updateEmptyState(isShow = true, true)
        getBinding().recordContentLayout.setGone()
        getBinding().errorReasonTipTv.setText(R.string.play_storage_device_disconnected)
        getBinding().errorReasonTipTv.setOnClickListener(null)
        setStatusIcon(R.drawable.null_img_offline)
        getBinding().ivErrorReason.setOnClickListener(null)

        getBinding().errorReasonTipTv.setGone()
        getBinding().openCloudButton.setGone()
        getBinding().ivErrorReasonTv.setGone()
        getBinding().ivCloudServiceCheck.setGone()

        isMoreEnable = false
    }

    fun setSuspended(suspended: Boolean) {
        isScrolling = suspended
    }

    fun getIotCalendarLayout(): View {
        return getBinding().iotCalendarLayout
    }

    /**
     * 视角时间更新
     */
    fun onPlayerTime(
        time: Long,
        curRecordInfo: RecordInfo,
        isSelected: Boolean,
        isForce: Boolean
    ) {
        // 参数时间为秒，转换为毫秒
        LoggerProvider.getLogger().info("RecordBusViewHolder,onPlayerTime,time:${time}" +
                ",time str:${DateUtils.format(time * 1000, "HH:mm:ss")}" +
                ",isSelected:${isSelected}" +
                ",isForce:${isForce}"
        )

        // 当前列表不包含该录像时不更新
        if (recordAdapter?.containsRecord(curRecordInfo) == false) return


        // onPlayerTime takes time in seconds and ignores records the list does not contain.
        LoggerProvider.getLogger().info(
            "RecordBusViewHolder,onPlayerTime," +
                    "isForce:${isForce}" +
                    ",record_seekbar isScroll:${getBinding().recordSeekbar.isScrolling()}" +
                    ",helper isPressed:${scrollHelper?.isPressed() == true}" +
                    ",mHandlerFlag:${filterEnabled}"
        )

        // 强制更新，或当前没有滚动且未被拦截时才跟随播放时间更新
        if (isForce || (!isScrollActive() && !filterEnabled)) {
            // Seek bar progress is seconds from its start date: start 00:00:00 and time 00:05:00
            // give 300. The start date must already be set, which onSuccess does, or the !!
            // throws.
            getBinding().recordSeekbar.setProgress(time - (getBinding().recordSeekbar.startDate!!.time / 1000))
            updateCurrentMillis(time * 1000)
            recordAdapter?.let { adapter ->
                if ((time * 1000) in curRecordInfo.startTime..curRecordInfo.endTime) {
                    val selectedRecordInfoIndex = adapter.getSelectedPosition()
                    if (selectedRecordInfoIndex >= 0) {
                        scrollToPosition(time, curRecordInfo, selectedRecordInfoIndex, true, isSelected)
                    }
                } else {
                    val selectedPlayedRecordInfoIndex = adapter.findPlayedRecordIndex(time * 1000)
                    LoggerProvider.getLogger().info("RecordBusViewHolder,onProgressChanged,selectedPlayedRecordInfoIndex,position:${selectedPlayedRecordInfoIndex}")
                    if (selectedPlayedRecordInfoIndex != -1) {
                        val record = recordAdapter?.getRecord(selectedPlayedRecordInfoIndex)
                        if (record != null) {
                            LoggerProvider.getLogger().info(
                                "RecordBusViewHolder,onPlayerTime,record startTime:${DateUtils.format(record.startTime, "HH:mm:ss")}"
                            )
                            scrollToPosition(time, record, selectedPlayedRecordInfoIndex, true, isSelected)
                        }
                    }
                }
            }
        }
    }

    fun setUserScrolling(isScroll: Boolean) {
        isLoaded = isScroll
    }

    fun getIotCalendarWidth(): Int {
        return getBinding().iotCalendarLayout.width
    }

    fun setPlayListener(listener: Notifier?){
        playListener =listener
    }

    private var hasCloudManage = false
    private val rootBindingLazy: Lazy<*> = bindingLazy
    private val quickGridBindingLazy: Lazy<*> = lazy { getDailyQuickGridBinding() }
    private val quickEntryGridBindingLazy: Lazy<*> = adapterLazy
    private val quickEntryBindingLazy: Lazy<*> = gridBindingLazy2
    private val recordServiceLazy: Lazy<*> = lazy { MediaProviderLocator.getMediaRecordServiceDiff() }
    private val serviceLazy: Lazy<*> = lazy { injectedService }

    /**
     * Applies one query result. It shows the content or picks an empty state by flag priority
     * (filter, open-cloud, local-cloud, upgrade, plain), then loads both adapters, sets the
     * selection, headers and banners, and schedules thumbnails. Some early returns skip the
     * adapter and seek-bar updates.
     */
    suspend fun onSuccess(
        isQueryComplete: Boolean,
        recordResponse: RecordListResponse,
        queryStartTime: Date,
        showOpenCloudBtn: Boolean,
        localShowCloudBtn: Boolean,
        currentRecordInfo: RecordInfo?,
        needReverseOrder: Boolean,
        mediaChannel: MediaChannel?,
        isAutoPlay: Boolean,
        errorCode: Int?,
        isLandscape: Boolean,
        showUpdateCloudBtn: Boolean,
        isFilter: Boolean,
        getUpgradeAction: Flow<VasUpgradeInfoResponse>?,
        hasNextPage: Boolean
    ) {
        PtzLogger.logger().info(
            "RecordBusViewHolder,onSuccess,isQueryComplete:$isQueryComplete,showOpenCloudBtn:" +
                    "$showOpenCloudBtn,localShowCloudBtn:$localShowCloudBtn,needReverseOrder:" +
                    "$needReverseOrder,isAutoPlay:$isAutoPlay,errorCode:$errorCode"
        )
        if (isQueryComplete) {
            showLoading()
        }
        // Clears the click handlers, tag and links an earlier error state may have left.
        getBinding().errorReasonTv.setOnClickListener(null)
        getBinding().ivErrorReason.setOnClickListener(null)
        ViewUtils.hide(getBinding().errorReasonTipTv)
        getBinding().openCloudButton.tag = null
        ViewUtils.hide(getBinding().ivErrorReasonTv)
        ViewUtils.hide(getBinding().ivCloudServiceCheck)
        ViewUtils.show(getBinding().recordContentLayout)
        setCloudImageMode(false)

        if (recordResponse.getRecordList().isNotEmpty()) {
            updateEmptyState(false)
            // Mode 0 shows the list container and any other value the grid.
            val listMode = SettingsStore.getInstance().getInt("KEY_LIST_MODE")
            ViewUtils.showIf(getBinding().conCalreRio, listMode == 0)
            ViewUtils.showIf(getBinding().rvCalreRioGrid, listMode != 0)
            PtzLogger.logger().info("RecordBusViewHolder,onSuccess,mHasCloudManag == :$hasCloudManage")
            if (recordResponse.getRecordType() != "TYPE_LOCAL") {
                getBinding().iotCalendarLayout.setEnabled(isCalendarEnabled())
            }
            // The seek bar is reset before the new clip rects so earlier ranges do not remain.
            getBinding().recordSeekbar.reset()
            getBinding().recordSeekbar.setClipRects(recordResponse.getClipRects())
            if (isQueryComplete) {
                ViewUtils.showIf(
                    getBinding().tvDataSecurityTip,
                    isDataSecurityTipEnabled() && ServiceManager.vasService()
                        .isSecurityTipSupported() && listMode != 0 && !isEventSnapMode()
                )
            }
        } else {
            // The calendar is hidden only for the picture tab outside PiP with a known channel of
            // type 0.
            ViewUtils.showIf(
                getBinding().iotCalendarLayout,
                (recordResponse.getRecordType() != "TYPE_CLOUD_IMAGE") || PipUtils.isInPip()
                        || mediaChannel == null || mediaChannel.getChannelType() != 0
            )
            // Starts with the type-specific layout; refreshEmptyState and showEmptyRecords below
            // may switch to the default one.
            updateEmptyState(true, false)
            ViewUtils.hide(getBinding().conCalreRio)
            ViewUtils.showIf(getBinding().rvCalreRioGrid, recordResponse.getRecordType() == "TYPE_CLOUD_IMAGE")
            getBinding().iotCalendarLayout.setEnabled(isCalendarEnabled())
            ViewUtils.hide(getBinding().tvFloatTime)
            if (isFilter) {
                refreshEmptyState(mediaChannel, errorCode, isFilter)
            } else if (showOpenCloudBtn) {
                // In PiP with an enabled rule the plain empty state wins, and the return skips the
                // adapter and seek-bar updates below, so recordResponse keeps the previous
                // response.
                if (PipUtils.isInPip() && mediaChannel != null && (mediaChannel.getRulesConfig()?.isRuleEnabled() == true)) {
                    showEmptyRecords(mediaChannel, isFilter)
                    return
                }
                setStatusIcon(R.drawable.null_img_novideo_cloud)
                if (mediaChannel != null) {
                    val appConfigHolder = AppConfigHolder.instance
                    if (appConfigHolder.isServiceOfflineEnabled() && mediaChannel.isServiceOffline()) {
                        getBinding().errorReasonTv.setText(R.string.play_valueadded_services_offline_title)
                        ViewUtils.hide(getBinding().ivErrorReasonTv)
                        ViewUtils.hide(getBinding().ivCloudServiceCheck)
                        getBinding().openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
                    } else {
                        // Cloud state 0 offers to open the service and 3 to renew; other states
                        // keep the texts already on screen.
                        if (mediaChannel.getCloudState() == 0) {
                            setStatusIcon(R.drawable.null_img_novideo_cloud)
                            getBinding().errorReasonTv.setText(R.string.play_video_vip_no_cloud_video)
                            getBinding().errorReasonTipTv.setText(
                                if (ServiceManager.vasService().isVipVersion())
                                    R.string.play_common_vip_subscribe_guidance
                                else
                                    R.string.play_valueadded_services_notopened2
                            )
                            getBinding().openCloudButton.setText(
                                if (ServiceManager.vasService().isVipVersion())
                                    R.string.common_learn_more_button
                                else
                                    R.string.sweeper_consumables_txt_buynow
                            )

                        } else if (3 == mediaChannel.getCloudState()) {
                            setStatusIcon(R.drawable.null_img_cloud_guoqi)
                            getBinding().errorReasonTv.setText(
                                if (ServiceManager.vasService().isVipVersion())
                                    R.string.play_video_vip_already_expired
                                else
                                    R.string.play_valueadded_services_expired2
                            )
                            getBinding().errorReasonTipTv.setText(
                                if (ServiceManager.vasService().isVipVersion())
                                    R.string.play_common_vip_subscribe_guidance
                                else
                                    R.string.play_video_vip_suspend_recording_and_storage
                            )
                            getBinding().openCloudButton.setText(R.string.play_video_vip_rener_button)
                        }
                    }
                }
                ViewUtils.show(getBinding().errorReasonTipTv)
                ViewUtils.show(getBinding().openCloudButton)
                ExposureReportBuilder().createReport()
                    .setPid(mediaChannel?.getProductId() ?: "")
                    .setDid(mediaChannel?.getDeviceId() ?: "")
                    .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                    .setPosId("liveView_CalreRio_Tab")
                    .report()
            } else if (localShowCloudBtn) {
                getBinding().errorReasonTv.setText(R.string.play_video_vip_no_sd_card)
                // In PiP the type-based empty state is used, and the return again skips the
                // updates below.
                if (PipUtils.isInPip()) {
                    refreshEmptyState(mediaChannel, errorCode, isFilter)
                    return
                } else {
                    getBinding().openCloudButton.setText(
                        if (ServiceManager.vasService().isVipVersion())
                            R.string.common_learn_more_button
                        else
                            R.string.sweeper_consumables_txt_buynow
                    )
                    if (mediaChannel != null) {
                        if (3 == mediaChannel.getCloudState() || mediaChannel.getCloudState() == 0) {
                            if (mediaChannel.getCloudState() == 0) {
                                getBinding().errorReasonTipTv.setText(
                                    if (ServiceManager.vasService().isVipVersion())
                                        R.string.play_common_vip_subscribe_guidance
                                    else
                                        R.string.play_valueadded_services_notopened2
                                )
                            } else if (3 == mediaChannel.getCloudState()) {
                                getBinding().errorReasonTipTv.setText(
                                    if (ServiceManager.vasService().isVipVersion())
                                        R.string.play_common_vip_subscribe_guidance
                                    else
                                        R.string.play_valueadded_services_expired
                                )
                                getBinding().openCloudButton.setText(
                                    if (ServiceManager.vasService().isVipVersion())
                                        R.string.common_learn_more_button
                                    else R.string.play_video_vip_rener_button
                                )
                            }
                            ViewUtils.show(getBinding().errorReasonTipTv)
                        } else {
                            ViewUtils.hide(getBinding().errorReasonTipTv)
                        }
                    }
                }
                ViewUtils.show(getBinding().openCloudButton)
                setStatusIcon(R.drawable.null_img_novideo_sdcard)
                getBinding().errorReasonTv.setOnClickListener(null)
                getBinding().ivErrorReason.setOnClickListener(null)
                ExposureReportBuilder().createReport()
                    .setPid(mediaChannel?.getProductId() ?: "")
                    .setDid(mediaChannel?.getDeviceId() ?: "")
                    .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                    .setPosId("liveView_SDcard_Tab")
                    .report()
            } else if (showUpdateCloudBtn) {
                if (PipUtils.isInPip()) {
                    refreshEmptyState(mediaChannel, errorCode, isFilter)
                } else if (ServiceManager.vasService().isVipVersion()) {
                    if (getUpgradeAction != null) {
                        // Collecting suspends onSuccess until the flow ends. onStart shows loading
                        // and onCompletion hides it and shows the default layout; on an error
                        // onCompletion, being upstream of catch, runs first and catch then calls
                        // refreshEmptyState.
                        getUpgradeAction.onStart {
                            showLoading()
                            updateEmptyState(false)
                        }.onCompletion {
                            hideLoadingView()
                            updateEmptyState(true, true)
                        }.catch {
                            refreshEmptyState(mediaChannel, errorCode, isFilter)
                        }.collect { response: VasUpgradeInfoResponse ->
                            if (response.getCanUpgrade()) {
                                getBinding().errorReasonTv.text = String.format(
                                    getRootLayout().context.getString(R.string.live_view_recordings_upgrade_plan),
                                    getRootLayout().context.getString(R.string.common_me_jx_protect)
                                )
                                getBinding().openCloudButton.setText(R.string.play_local_video_download_upgrade_button)
                                setStatusIcon(R.drawable.null_img_novideo_cloud_update)
                                ViewUtils.show(getBinding().openCloudButton)
                                getBinding().openCloudButton.tag = "TAG_STORAGE_UPGRADE"
                                // The upgrade URL travels on the button's tag for the click
                                // handler.
                                getBinding().openCloudButton.setTag(R.id.v_tag_storage_upgrade_url, response.getUrl())
                                ExposureReportBuilder().createReport()
                                    .setPid(mediaChannel?.getProductId() ?: "")
                                    .setDid(mediaChannel?.getDeviceId() ?: "")
                                    .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                                    .setPosId("liveView_CalreRioPurchaseupgrade")
                                    .report()
                            } else {
                                refreshEmptyState(mediaChannel, errorCode, isFilter)
                            }
                        }
                    } else {
                        refreshEmptyState(mediaChannel, errorCode, isFilter)
                    }
                } else {
                    getBinding().errorReasonTv.setText(R.string.play_valueadded_services_seemore)
                    ViewUtils.hide(getBinding().ivErrorReasonTv)
                    ViewUtils.hide(getBinding().ivCloudServiceCheck)
                    getBinding().openCloudButton.setText(R.string.play_local_video_download_upgrade_button)
                    setStatusIcon(R.drawable.null_img_novideo_cloud_update)
                    ViewUtils.show(getBinding().openCloudButton)
                    getBinding().openCloudButton.tag = "TAG_STORAGE_UPGRADE"
                    ExposureReportBuilder().createReport()
                        .setPid(mediaChannel?.getProductId() ?: "")
                        .setDid(mediaChannel?.getDeviceId() ?: "")
                        .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                        .setPosId("liveView_CalreRioPurchaseupgrade")
                        .report()
                }
            } else {
                refreshEmptyState(mediaChannel, errorCode, isFilter)
            }

            if (isQueryComplete) {
                ViewUtils.hide(getBinding().tvDataSecurityTip)
            }
        }

        // Every later scrollToTime and onPlayerTime counts seconds from this start date.
        getBinding().recordSeekbar.setStartDate(queryStartTime)
        this.recordResponse = recordResponse
        // Data is set before the selection and position reset, which look records up in the
        // adapters.
        recordAdapter?.setData(recordResponse.getRecordList())
        gridAdapter?.setGridData(recordResponse.getGridList())
        if (isAutoPlay) {
            // Auto-play stores the record for resetCurrentPosition's other-day fallback;
            // setSelectedRecord then clears selections and shows that record's end time.
            this.currentRecordInfo = currentRecordInfo
            setSelectedRecord(currentRecordInfo)
        } else {
            setSelectedRecord(null)
        }
        // Landscape skips the position reset.
        if (recordResponse.getRecordList().isNotEmpty() && !isLandscape) {
            resetCurrentPosition(null)
        }
        ViewUtils.show(getBinding().dailyQuickEntryGridLayout.root)
        ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
        // Headers are removed first and re-added below only for the tab and service that need
        // them.
        recordAdapter?.removeAllHeaders()
        gridAdapter?.removeAllHeaders()
        if (recordResponse.getRecordType() == "TYPE_CLOUD") {
            if (ServiceManager.vasService().isCloudValid(mediaChannel)) {
                callback?.onCloudChecked()
            } else {
                recordAdapter?.removeAllHeaders()
                ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
                gridAdapter?.removeAllHeaders()
            }
        } else if (recordResponse.getRecordType() == "TYPE_CLOUD_IMAGE") {
            ViewUtils.showIf(
                getDailyQuickEntryBinding().tvTitle,
                !PipUtils.isInPip()
            )

            if (!ServiceManager.deviceService().isSharedDevice(mediaChannel) &&
                ServiceManager.deviceService().supportsDailyStory(mediaChannel)
            ) {
                if (ServiceManager.vasService().hasDailyStoryService(mediaChannel)) {
                    // With records, the list and grid get their quick-entry headers; without, the
                    // in-layout quick grid is shown instead.
                    if (recordResponse.getRecordList().isNotEmpty()) {
                        recordAdapter?.setHeaderView(getDailyQuickEntryBinding().root)
                        ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
                        gridAdapter?.setHeaderView(getDailyQuickEntryGridBinding().root)
                    } else {
                        recordAdapter?.removeAllHeaders()
                        ViewUtils.show(getDailyQuickGridBinding().conDailyQuickGridView)
                        gridAdapter?.removeAllHeaders()
                    }
                }

                callback?.hidePanel()
                getDailyQuickEntryGridBinding().topAdShowMainTitle.setText(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
                getDailyQuickGridBinding().topAdShowMainTitle.setText(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
                // Title paddings: 74 dp start and 40 dp end in PiP, otherwise 20 dp and 130 dp.
                ViewUtils.setPadding(
                    getDailyQuickEntryGridBinding().topAdShowMainTitle,
                    if (PipUtils.isInPip()) DensityUtils.dp2px(74f) else DensityUtils.dp2px(20f),
                    0,
                    if (PipUtils.isInPip()) DensityUtils.dp2px(40f) else DensityUtils.dp2px(130f),
                    0
                )
                ViewUtils.setPadding(
                    getDailyQuickGridBinding().topAdShowMainTitle,
                    if (PipUtils.isInPip()) DensityUtils.dp2px(74f) else DensityUtils.dp2px(20f),
                    0,
                    if (PipUtils.isInPip()) DensityUtils.dp2px(40f) else DensityUtils.dp2px(130f),
                    0
                )
                getDailyQuickEntryGridBinding().topAdShowMainTitle.setTextColor(
                    ContextCompat.getColor(
                        getRootLayout().context,
                        if (PipUtils.isInPip()) R.color.c107 else R.color.d11
                    )
                )
                getDailyQuickGridBinding().topAdShowMainTitle.setTextColor(
                    ContextCompat.getColor(
                        getRootLayout().context,
                        if (PipUtils.isInPip()) R.color.c107 else R.color.d11
                    )
                )
                getDailyQuickEntryBinding().tvTitle.setText(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
                showTopAd(false)
            } else {
                recordAdapter?.removeAllHeaders()
                gridAdapter?.removeAllHeaders()
                ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
            }
        } else {
            recordAdapter?.removeAllHeaders()
            gridAdapter?.removeAllHeaders()
            ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
        }

        gridAdapter?.refresh()
        // Outside PiP, event snap mode gets a fresh card as grid header; otherwise the security
        // tip is placed once the query is complete.
        if (isEventSnapMode() && !PipUtils.isInPip()) {
            eventSnapHolder?.release()
            eventSnapHolder = EventSnapViewHolder(
                activity,
                false,
                this.inflater,
                getBinding().rvCalreRioGrid,
                VasStateHolder.instance.aiInfo
            )
            eventSnapHolder!!.getRootViewOrNull()?.let { gridAdapter?.addHeaderView(it) }
        } else if (isDataSecurityTipEnabled() && isQueryComplete) {
            scheduleSecurityTipUpdate()
        }
        // Thumbnails load only for the last page, in portrait, with records and a channel.
        if (!hasNextPage && !isLandscape && recordResponse.getRecordList().isNotEmpty() && mediaChannel != null) {
            scheduleThumbLoad(mediaChannel, 500L)
        }
    }

    /**
     * Set together with playbackController; processLocationByTime and playNextRecordInfo call it.
     */
    private var mPlayRecordListener: PlayRecordListener? = null

    private var BusStateListener: BusStateListener? = null
    private val quickEntryGridBinding: Lazy<ItemDailyQuickEntryGridBinding> = adapterLazy

    fun setPrePlaybackListener(prePlaybackListener: RecordListener) {
        this.dataCallback = prePlaybackListener
    }

    fun setPlaybackController(listener: PlayRecordListener){
        this.mPlayRecordListener = listener
        this.playbackController = listener
    }

    fun setProgressListener(listener: BusStateListener) {
        this.BusStateListener = listener
        this.channelListener = listener
    }

    fun setCallback(callback: RecordActionListener?) {
        this.callback = callback
    }

    /**
     * position is a record index: the list selects it and the grid selects the same record; -1
     * clears both.
     */
    fun setSelectedItem(position: Int) {
        LoggerProvider.loggers.getLogger().log("RecordBusViewHolder,setSelectedItem,position:$position")
        recordAdapter?.setSelectedPosition(position)
        gridAdapter?.let { adapter ->
            if (position >= 0) {
                recordAdapter?.let { ra ->
                    adapter.setSelectedRecord(ra.getRecordAt(position))
                }
            }else {
                adapter.setSelectedIndex(-1)
            }
        }
    }

    fun updateCurrentMillis(curMillSeconds: Long) {
        // While the timeline handle is dragged, onDragging owns this text.
        if (!binding.dlTimeLine.isDragging()) {
            binding.playbackTimeText.text = formatRecordTime(curMillSeconds)
        }
    }

    /**
     * Jumps to a time entered by the user. Inside the current record the list moves within it, or
     * to its start for pictures, and playback starts at that time; otherwise the covering record
     * is looked up, or the first record shown.
     */
    fun processLocationByTime(year: Int, month: Int, day: Int, hour: Int, min: Int, second: Int) {
        val playTime = dateToTimeMillis(year, month, day, hour, min, second)
        LoggerProvider.loggers.getLogger().log("RecordBusViewHolder,processLocationBytime,time:$playTime")
        val currentRecord: RecordInfo? = callback?.getCurrentRecord()
        if (currentRecord != null && playTime <= currentRecord.getEndTime() && playTime >= currentRecord.getStartTime()) {
            recordAdapter?.let {
                val index = it.getPosition(currentRecord)
                if (isCloudImageType()) {
                    scrollToTime(currentRecord.startTime)
                    updateCurrentMillis(currentRecord.startTime)
                    scrollToPosition(
                        currentRecord.startTime / 1000, //必须传秒为单位，找到正确的位置
                        currentRecord,
                        index,
                        false
                    )
                } else {
                    scrollToPosition(
                        playTime / 1000, //必须传秒为单位，找到正确的位置
                        currentRecord,
                        index,
                        true,
                        true
                    )
                    scrollToTime(playTime)
                    updateCurrentMillis(playTime)
                }

                callback?.onRecordProgress(index, currentRecord, playTime)
                mPlayRecordListener?.playRecordInfo(currentRecord, playTime, 1)
                schedulePreQuery()
            }
        } else {
            val timeArray = longArrayOf(0)
            // Looks up by seconds; timeArray receives the time used below as milliseconds.
            val recordInfo1: RecordInfo? = recordAdapter?.findRecordByTime(playTime / 1000, timeArray, true)
            if (recordInfo1 == null) {
                resetToFirstRecord()
            } else {
                recordAdapter?.let {
                    val index = it.getPosition(recordInfo1)

                    if (isCloudImageType()) {
                        scrollToTime(recordInfo1.startTime)
                        updateCurrentMillis(recordInfo1.startTime)
                        scrollToPosition(
                            recordInfo1.startTime / 1000, //必须传秒为单位，找到正确的位置
                            recordInfo1, index, false
                        )
                    } else {
                        scrollToTime(timeArray[0])
                        updateCurrentMillis(timeArray[0])
                        scrollToPosition(
                            timeArray[0] / 1000, //必须传秒为单位，找到正确的位置
                            recordInfo1, index, false
                        )
                    }
                    setSelectedItem(index)
                    // The callback gets the entered time while playback gets the time the lookup
                    // returned.
                    callback?.onRecordProgress(index, recordInfo1, playTime)
                    mPlayRecordListener?.playRecordInfo(recordInfo1, timeArray[0], 1)
                    schedulePreQuery()
                }
            }
        }
    }


    /**
     * Returns the index of the record covering the time and schedules thumbnails, or -1 when none
     * covers it.
     */
    fun getNextRecordIndexByPlayTime(millSeconds: Long, mediaChannel: MediaChannel?): Int {
        LoggerProvider.loggers.getLogger().log("RecordBusViewHolder,getNextRecordIndexByPlayTime,millSeconds:$millSeconds")
        recordAdapter?.apply {
            var index = getIndexByTime(millSeconds)
            if (index in 0 until getRecords().size) {
                mediaChannel?.let {
                    scheduleThumbLoad(mediaChannel, 500)
                }
                LoggerProvider.loggers.getLogger().log("RecordBusViewHolder,getNextRecordIndexByPlayTime,index:$index")
                return index
            }
        }
        LoggerProvider.loggers.getLogger().log("RecordBusViewHolder,getNextRecordIndexByPlayTime,index:-1")
        return -1
    }


    /**
     * Plays the record one index earlier than the given one: in [A, B, C], C at 2 plays B at 1,
     * while A at 0, or an id not in the list, returns false.
     */
    fun playNextRecordInfo(recordInfo: RecordInfo?): Boolean {
        if (recordInfo != null && recordResponse != null) {
            recordResponse?.recordList?.let { recordList ->
                val pos = recordList.indexOf(recordList.find { it.recordId == recordInfo.recordId })
                LoggerProvider.loggers.getLogger().log("RecordBusViewHolder,playNextRecordInfo:$pos")
                if (pos > 0 && pos <= recordList.size - 1) {
                    setSelectedItem(pos - 1)
                    val nextRecordInfo = recordList[pos - 1]
                    callback?.onRecordProgress(pos - 1, nextRecordInfo, nextRecordInfo.startTime)
                    // Marked as not from the user, unlike the other playRecordInfo calls.
                    mPlayRecordListener?.playRecordInfo(nextRecordInfo, nextRecordInfo.startTime, isFromUser = false)
                    scrollToTime(nextRecordInfo.startTime)
                    updateCurrentMillis(nextRecordInfo.startTime)

                    scrollToPosition(
                        nextRecordInfo.startTime / 1000, //必须传秒为单位，找到正确的位置
                        nextRecordInfo, pos - 1
                    )
                    schedulePreQuery()
                    return true
                }
            }
        }
        return false
    }

    fun notifyDataChanged() {
        recordAdapter?.notifyDataSetChanged()
        gridAdapter?.notifyDataSetChanged()
    }



    /**
     * Reports only on the cloud tab, when a channel is known and the callback supports
     * "TYPE_CLOUD"; event 6 is passed unchanged.
     */
    fun reportRecordingClick() {
        callback?.let {
            it.getMediaChannel()?.let { mediaChannel ->
                if (isCloudType() && callback?.isRecordTypeSupported("TYPE_CLOUD") == true) {
                    AndroidRecordingClickReport().setPid(mediaChannel.getProductId()).setDid(mediaChannel.getDeviceId()).setCid(mediaChannel.getChannelId().toString()).setEventClick(6).report()

                }
            }
        }
    }

    fun getLayoutInflater(): LayoutInflater {
        return inflater
    }

    fun getRootLayout(): ConstraintLayout {
         return rootLayout
    }

    fun getCallback(): RecordActionListener? {
        return callback
    }



    /**
     * Makes the drag timeline invisible; the bus-mode listener is told by callers.
     */
    fun initTimeLine() {
        binding.dlTimeLine.invisible()
    }

    /**
     * Makes the drag timeline visible.
     */
    fun hideTimeLine() {
       binding.dlTimeLine.visible()
    }

    /**
     * Rounds to the nearest dp: at density 3, 100 px is 33.3 + 0.5, giving 33.
     */
    fun pxToDp(context: Context, pxValue: Float): Int {
        var scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    fun dpToPx(context: Context, dpValue: Float): Int = DensityUtils.dpToPx(context, dpValue)

    /**
     * Moves to the first record's end, then clears both selections.
     */
    fun reset() {
        scrollToFirst()
        setSelectedItem(-1)
    }


    /**
     * Enables both date buttons, then updateCalendarDate may disable either; the stored day takes
     * precedence over queryDate.
     */
    fun onQueryDateChanged(queryDate: Long) {
        binding.iotRecordDatePre.isEnabled = true
        binding.iotRecordDateNext.isEnabled = true
        updateCalendarDate(selectedDate?.time ?: queryDate)
    }

    fun onHidden() {

    }

    fun setupEmptyStateSpans() {
        // The trailing space keeps the two span texts apart.
        val first: String = getRootLayout().context.getString(R.string.play_sd_purchase_sdcard) + " "
        val second: String = getRootLayout().context.getString(R.string.play_sd_purchase_sdcard_clicking)

        // The first span only sets a color and no underline; clicks on it do nothing.
        val firstSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
            }
            override fun updateDrawState( ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setUnderlineText(false)
                ds.setColor(getLayoutInflater().getContext().getResources().getColor(R.color.c41))
            }
        }
        val secondSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The second span asks the host to open the no-SD help.
                getCallback()?.onActionClick(R.id.click_id_no_sd_help)
            }
            override fun updateDrawState( ds: TextPaint ) {
                super.updateDrawState(ds)
                ds.setUnderlineText(false)
                ds.setColor(ContextCompat.getColor(getRootLayout().context, R.color.c10))
            }
        }

        setClickableTip(emptyBinding.tvEmptyToBuy, first, second, firstSpan, secondSpan)
    }




    /**
     * With grid data the quick entry moves into the grid adapter and the in-layout copy hides;
     * with no data the in-layout copy shows instead.
     */
    fun showQuickGrid(isShow: Boolean) {
        if (isShow) {
            val data = gridAdapter?.getData()
            if (data != null && !data.isEmpty()) {
                getDailyQuickGridBinding().conDailyQuickGridView.gone()
                gridAdapter?.addQuickEntryView(getDailyQuickEntryGridBinding().root)
            } else {
                getDailyQuickGridBinding().conDailyQuickGridView.visible()
                gridAdapter?.removeQuickEntryView()
            }
        } else {
            getDailyQuickGridBinding().conDailyQuickGridView.gone()
            gridAdapter?.removeQuickEntryView()
        }
    }

    fun toggleQuickEntry(isShow: Boolean) {
        if (isShow) {
            // Adding a header shifts every adapter position by one, so the current position is
            // applied again.
            recordAdapter?.addHeaderView(getDailyQuickEntryBinding().root)
            resetCurrentPosition(null)
        } else {
            recordAdapter?.removeHeaderView()
        }

    }


    /**
     * Removes the records with the given ids from every cached response and from both adapters,
     * prunes grid placeholders left without neighbours, rebuilds the seek bar's segments, and
     * returns true when the current list became empty.
     */
    fun removeRecords(list: List<Long>, mediaChannel: MediaChannel?, isFilter: Boolean, caches: HashMap<String, RecordListResponse>?):Boolean {
        var empty: Boolean = false
        list.forEach {
            caches?.forEach { (_, recentCache) ->
                val recordList = recentCache.recordList
                for (record in recordList) {
                    if (record.id != it.toString()) continue
                    // Each removal is followed by break, so the list is not iterated after it
                    // changes and no ConcurrentModificationException arises.
                    recordList.remove(record)
                    recordAdapter?.removeRecord(record)
                    break
                }
                recentCache.calreRioList?.let { list ->
                    for (record in list) {
                        if (record.recordInfo?.id == it.toString()) {
                            list.remove(record)
                            gridAdapter?.removeItem(record)
                            break
                        }
                    }
                }
                recentCache.calreRioList?.let { list ->
                    //移除空数据 相邻的同类型的
                    list.filter { it.recordInfo == null }.let {
                        val removeIndex = arrayListOf<Int>()
                        val last = arrayListOf<String>()
                        it.forEach {
                            val index = list.indexOf(it)
                            if (removeIndex.size == 0) {
                                removeIndex.add(index)
                            } else {
                                if (index - removeIndex[removeIndex.size - 1] == 1) {
                                    last.add(list[removeIndex[removeIndex.size - 1]].timeScope)
                                }
                                removeIndex.add(index)
                            }
                            if (index == list.size - 1) {
                                last.add(it.timeScope)
                            }
                        }
                        if (last.isNotEmpty()) {
                            last.forEach {lastElement ->
                                for (item in list) {
                                    if (item.recordInfo == null && item.timeScope == lastElement) {
                                        list.remove(item)
                                        gridAdapter?.removeItem(item)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Security tip, adapters and selection are refreshed once, after all ids are processed.
        scheduleSecurityTipUpdate()
        recordResponse?.apply {
            recordAdapter?.let { adapter ->
                adapter.notifyDataSetChanged()
                adapter.setCurrentRecord(callback?.getCurrentRecord())
            }
            gridAdapter?.let {
                it.notifyDataSetChanged()
                it.setSelectedRecord(callback?.getCurrentRecord())
            }
            // Segments are in seconds, relative to the start of the queried day
            val segments = arrayListOf<TimeSegment>()
            // Segments are seconds from the day start: with the day at 00:00, a 01:00:00–01:05:00
            // record becomes 3600 to 3900.
            for (record in recordList) {
                segments.add(
                    TimeSegment(
                        (record.startTime - dayStartTime) / 1000,
                        (record.endTime - dayStartTime) / 1000,
                        record.typeLevel, -1

                    )
                )
            }
            timeSegments = segments
            binding.recordSeekbar.reset()
            binding.recordSeekbar.setClipRects(clipRects)
            // An emptied list shows the plain empty state and makes the method return true.
            if (recordList.size == 0) {
                empty = true
                showEmptyRecords(mediaChannel,isFilter)
            }
        }
        return empty
    }

    fun loadVasBanner(mediaChannel: MediaChannel?, isRefresh: Boolean) {
        val bannerLayout: FrameLayout? = binding.flVasContainer
        if (bannerLayout != null && !activity.isFinishing && mediaChannel != null) {
            // Device-local and null types have no banner type, so nothing is shown.
            val bannerType: VasBannerType? = when (recordType) {
                "TYPE_CLOUD_IMAGE" -> VasBannerType.cloudImageTabBanner
                "TYPE_LOCAL" -> VasBannerType.deviceTabBanner
                "TYPE_CLOUD" -> VasBannerType.cloudTabBanner
                else -> null
            }
            if (bannerType != null) {
                MediaProviderLocator.getMediaRecordServiceDiff().showVasBanner(
                    activity,
                    mediaChannel.getProductId(),
                    mediaChannel.getDeviceId(),
                    mediaChannel.getChannelId(),
                    bannerLayout,
                    bannerType,
                    isRefresh
                )
            }
        }
    }



    private lateinit var listThumbObserver: Observer<PlayerPlugin?>

    /**
     * recordType defaults to "TYPE_CLOUD"; its getter has another JVM name so it does not clash
     * with this function.
     */
    fun getRecordType(): String? = recordType

    fun getItemView(): View = getRootLayout()

    /**
     * recordType holds one value, so at most one of these four is true; null makes all false.
     */
    fun isCloudType() = recordType == "TYPE_CLOUD"
    fun isCloudImageType() = recordType == "TYPE_CLOUD_IMAGE"
    fun isLocalType() = recordType == "TYPE_LOCAL"
    fun isDeviceLocalType() = recordType == "TYPE_DEVICE_LOCAL"

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        configuration = newConfig
    }

    /**
     * Detaches the seek bar listener and empties all three handlers, so pending seeks, pre-queries
     * and thumbnail loads never run after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.recordSeekbar.setOnSeekBarChangeListener(null)
        playbackController = null
        mHandler.removeCallbacksAndMessages(null)
        primaryHandler.removeCallbacksAndMessages(null)
        secondaryHandler.removeCallbacksAndMessages(null)
        eventSnapHolder?.reset()
        if (::listThumbObserver.isInitialized) {
            dependency.removeResultObserver(listThumbObserver)
        }
        if (::gridThumbObserver.isInitialized) {
            dependency.removeResultObserver(gridThumbObserver)
        }
    }

    /**
     * 注册列表和宫格缩略图的下载结果观察者
     */
    fun addThumbObservers(mediaChannel: MediaChannel?) {
        // Inside each lambda this is the lambda's receiver, handed on to the loaded-thumbnail
        // handlers. A second call replaces the stored observers, so onDestroy removes only the
        // newest pair.
        listThumbObserver = dependency.addResultObserver { onListThumbLoaded(mediaChannel, this) }
        gridThumbObserver = dependency.addResultObserver { onGridThumbLoaded(mediaChannel, this) }
    }

    fun setCurrentDate(date: Date) {
        // Stores the day, then refreshes the title and both date buttons.
        selectedDate = date
        updateDateTitle(date.time)
        updateCalendarDate(date.time)
    }

    /**
     * 设置日历区域显示
     */
    fun setCalendarVisible(visibility: Boolean) = binding.iotCalendarLayout.setVisible(visibility)

    /**
     * 更新日期标题
     */
    fun updateDateTitle(queryDate: Long) {
        // Shows the today text when the date formats the same as now and the feature is enabled.
        val date = Date(queryDate)
        val pattern = formatTimeLabel(date)
        val currentDateTitle = DateUtils.format(date, pattern)
        val todayDateTitle = if (currentDateTitle == DateUtils.format(Date(), pattern)) {
            rootLayout.context.resources.getString(R.string.device_middle_page_today)
        } else {
            currentDateTitle
        }
        binding.iotTvCalendarRecord.text =
            if (MediaCommonDiffHolder.instance.isTodayTextEnabled()) todayDateTitle else currentDateTitle
    }

    fun updateCalendarDate(queryDate: Long) {
        val currentDate = Date(queryDate)
        // The year is dropped while the AI search animation runs.
        val pattern = formatDateLabel(!isSameYear(currentDate) && !isAiSearchAnimating())
        val currentDateTitle = DateUtils.format(currentDate, pattern)
        val todayDateTitle = DateUtils.format(Date(), pattern)
        val tomorrow = Date()
        tomorrow.time = tomorrow.time + 24 * 60 * 60 * 1000
        val tomorrowDateTitle = DateUtils.format(tomorrow, pattern)
        // Next is disabled when the shown day formats like today, or like tomorrow when the next
        // day is allowed.
        binding.iotRecordDateNext.isEnabled =
            currentDateTitle !=
                (if (FeatureConfig.instance.allowNextDay()) tomorrowDateTitle else todayDateTitle)
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        // Calendar months start at 0, hence the + 1; previous is enabled on every day except the
        // one this year, month and day check matches.
        binding.iotRecordDatePre.isEnabled =
            calendar[Calendar.YEAR] != 1970 || calendar[Calendar.MONTH] + 1 != 1 || calendar[Calendar.DAY_OF_MONTH] != 1
    }

    /**
     * 切换宫格/列表模式
     */
    fun setGridMode(isGrid: Boolean) {
        // Switches mode, pre-queries the matching view, loads thumbnails with no delay and updates
        // the security tip.
        if (isGrid) {
            showGridMode()
            scheduleGridQuery()
        } else {
            showListMode()
            schedulePreQuery()
        }
        callback?.getMediaChannel()?.let { scheduleThumbLoad(it) }
        scheduleSecurityTipUpdate()
    }

    fun setScaleLevel(level: String) {
        // The zoom buttons' enabled state is not refreshed here.
        binding.recordSeekbar.setScaleLevel(level)
    }

    fun setAiSearchVisible(visible: Boolean) {
        binding.iconAisearch.setVisible(visible)
    }
    fun setAiSearchAnimVisible(visible: Boolean) {
        binding.iconAisearchAni.setVisible(visible)
    }
    fun isAiSearchAnimating(): Boolean {
        return binding.iconAisearchAni.isAnimating
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_handle_add -> {
                binding.recordSeekbar.addScaleLevel()
                binding.tvHandleAdd.isEnabled = binding.recordSeekbar.scaleLevel != "LEVEL_4"
                binding.tvHandleReduce.isEnabled = binding.recordSeekbar.scaleLevel != "LEVEL_0"
                callback?.onLevelChanged(binding.recordSeekbar.scaleLevel)
            }
            R.id.tv_handle_reduce -> {
                binding.recordSeekbar.reduceScaleLevel()
                binding.tvHandleAdd.isEnabled = binding.recordSeekbar.scaleLevel != "LEVEL_4"
                binding.tvHandleReduce.isEnabled = binding.recordSeekbar.scaleLevel != "LEVEL_0"
                callback?.onLevelChanged(binding.recordSeekbar.scaleLevel)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        // Rounds to the nearest pixel: at density 2.75, 10 dp is 27.5 + 0.5, giving 28.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 显示省电模式提示
     */
    fun showNoPowerState(deviceState: Int?) {
        showLoading()
        binding.errorReasonTv.setOnClickListener(null)
        binding.recordQueryErrorLayout.setOnClickListener(null)
        updateEmptyState(true, showDefault = true)
        binding.recordContentLayout.setGone()
        binding.errorReasonTipTv.setGone()
        isMoreEnable = false
        binding.iconFilter.isEnabled = false
        // deviceState 1 gets one power-saving text, and any other value, null included, the other.
        binding.errorReasonTv.setText(
            if (deviceState != 1) {
                R.string.video_null_super_save_eletric
            } else {
                R.string.video_null_save_eletric
            }
        )
        setStatusIcon(R.drawable.professional_null_img_nopermission)
        binding.openCloudButton.setGone()
        binding.openCloudButton.tag = null
        binding.ivErrorReasonTv.setGone()
        binding.ivCloudServiceCheck.setGone()
    }

    /**
     * 显示无权限提示
     */
    fun showNoPermission() {
        // Also disables the filter, calendar and both date buttons; only updateCalendarDate and
        // onQueryDateChanged turn the date buttons back on.
        binding.ivErrorReasonTv.setGone()
        binding.ivCloudServiceCheck.setGone()
        updateEmptyState(true, showDefault = true)
        binding.errorReasonTipTv.setVisible()
        binding.errorReasonTipTv.setText(R.string.play_message_no_permission_yet_contact_owner)
        binding.errorReasonTv.setText(R.string.play_message_no_permission_yet)
        setStatusIcon(R.drawable.professional_null_img_nopermission)
        binding.errorReasonTv.setOnClickListener(null)
        binding.recordQueryErrorLayout.setOnClickListener(null)
        binding.recordContentLayout.setGone()
        showLoading()
        binding.openCloudButton.setGone()
        binding.openCloudButton.tag = null
        isMoreEnable = false
        binding.iconFilter.isEnabled = false
        binding.iotCalendarLayout.isEnabled = false
        binding.iotRecordDatePre.isEnabled = false
        binding.iotTvCalendarRecord.isEnabled = false
        binding.iotRecordDateNext.isEnabled = false
    }

    /**
     * 显示无录像页面
     */
    fun showEmptyRecords(mediaChannel: MediaChannel?, isFilter: Boolean) {
        showLoading()
        binding.errorReasonTv.setOnClickListener(null)
        binding.recordQueryErrorLayout.setOnClickListener(null)
        updateEmptyState(true, showDefault = true)
        binding.openCloudButton.setGone()
        binding.recordContentLayout.setGone()
        binding.errorReasonTipTv.setGone()
        binding.errorReasonTv.setText(if (isFilter) R.string.playback_no_this_type_recordings else R.string.playback_no_recording_yet)
        isMoreEnable = false
        // The filter stays usable only after a user seek, and then while isLoaded or isFirstLoad
        // holds.
        binding.iconFilter.isEnabled = isPlaybackReady()
        setStatusIcon(R.drawable.professional_null_img_novideo) // 设置为空状态图标
        binding.openCloudButton.setGone()
        binding.openCloudButton.tag = null
        val isDeviceSupportRule = FeatureConfig.instance.isRuleLinkEnabled() && !isFilter

        // The ivErrorReasonTv link needs the rule feature, no filter, no enabled rule or related device, a
        // non-cloud tab and cloudStorage 0 or 3. The ivCloudServiceCheck link needs the cloud tab
        // and any other cloudStorage value. With a null mediaChannel, cloudStorage compares
        // unequal to both 0 and 3, so only the cloud-tab link can qualify.
        val hasCloudService =
            mediaChannel?.rules?.isEnabled() == true
                    || mediaChannel?.deviceStatus != null

        val showRuleLink =isDeviceSupportRule && !hasCloudService
        val showCloudLink = isCloudType()
                && mediaChannel?.cloudStorage != 0
                && mediaChannel?.cloudStorage != 3
        val showLocalCloud = !isCloudType() && (mediaChannel?.cloudStorage == 0
                || mediaChannel?.cloudStorage == 3)
        binding.ivErrorReasonTv.setOnClickListener(clickListener)
        binding.ivErrorReasonTv.setVisible(showRuleLink && showLocalCloud && !isDeviceLocalType())

        binding.ivCloudServiceCheck.setOnClickListener(clickListener)
        binding.ivCloudServiceCheck.setVisible(showRuleLink && showCloudLink && !isDeviceLocalType())

        // The play listener hears of the empty state after the layout is set.
        playListener?.onNotify()
    }

    /**
     * 清除选中状态并更新当前时间
     */
    fun setSelectedRecord(recordInfo: RecordInfo?) {
        // Clears both selections, scrolls the grid and list to their first items and shows the
        // record's end time; the seek bar does not move.
        LoggerProvider.logger.d("RecordBusViewHolder,setSelectedItem,recordInfo:${recordInfo?.recordId}")
        gridAdapter?.setSelectedPosition(-1)
        scrollGridTo(0)
        recordAdapter?.setSelectedPosition(-1)
        val finalPos = adjustRecordPosition(0)
        scrollToPosition(finalPos)
        if (recordInfo != null) {
            updateCurrentMillis(recordInfo.endTime)
        }
    }

    /**
     * 设置选中item状态
     */
    fun selectRecord(position: Int, recordInfo: RecordInfo?, millSeconds: Long) {
        LoggerProvider.logger.d("RecordBusViewHolder,setSelectedItem,position:${position},millSeconds:${millSeconds}")
        gridAdapter?.setSelectedRecord(recordInfo)
        // The grid scroll adds the header shift itself; the list uses adjustRecordPosition.
        scrollGridTo(position)
        recordAdapter?.setSelectedPosition(position)
        val finalPos = adjustRecordPosition(position)
        if (recordInfo != null) {
            val durationL = recordInfo.endTime - recordInfo.startTime;
            val remainDurationL = millSeconds - recordInfo.startTime;
            // Same offset as the seconds-based scroll: 150000 ms into a 600000 ms record gives
            // 0.75.
            val percent = 1 - (remainDurationL * 1.0) / durationL
            scrollToPosition(finalPos, percent)
        }
        updateCurrentMillis(millSeconds)
        scrollToTime(millSeconds)
    }

    /**
     * 设置列表显示状态
     */
    fun setRecordListVisibility(visible: Int) {
        // busModeLayout is hidden in both branches; a hidden list also hides the timeline and
        // clears the selection.
        binding.busModeLayout.visibility = View.GONE
        if (visible != View.VISIBLE) {
            initTimeLine()
            channelListener?.onBusModeChanged(true)
            setSelectedItem(-1)
        } else {
            hideTimeLine()
            channelListener?.onBusModeSet(true)
        }
    }

    fun getRecords(): ArrayList<RecordInfo>? = recordAdapter?.getDataList()


    /**
     * 根据来源切换时间轴显示
     */
    fun updateRecordVisibility(fromMessage: Boolean) {
        // From a message the timeline is hidden; otherwise it is shown only while busModeLayout is
        // visible.
        if (fromMessage) {
            initTimeLine()
            channelListener?.onBusModeChanged(true)
        } else if (binding.busModeLayout.visibility == View.VISIBLE) {
            hideTimeLine()
            channelListener?.onBusModeSet(true)
        }
    }

    /**
     * 滚动到具体某个时间点
     */
    fun scrollToTime(curMillSeconds: Long) {
        LoggerProvider.logger.d("RecordBusViewHolder,scrollToTime:${curMillSeconds}")
        // Progress is seconds from the start date: 100000 ms after it gives 100. The start date
        // must be set, or the !! throws.
        binding.recordSeekbar.setProgress((curMillSeconds - binding.recordSeekbar.getStartDate()!!.time).div(1000))
    }

    /**
     * 滚动到第一条录像
     */
    fun scrollToFirst() {
        // Forces onPlayerTime to the first record's end, in seconds, past the scroll and filter
        // checks.
        LoggerProvider.logger.d("RecordBusViewHolder,scrollToFirst")
        val recordList = recordResponse?.recordList
        if (recordList != null && recordList.size > 0) {
            val firstRecordInfo: RecordInfo = recordList[0]
            onPlayerTime(
                firstRecordInfo.endTime.div(1000),
                firstRecordInfo,
                isSelected = false,
                isForce = true
            )
        }
    }

}
