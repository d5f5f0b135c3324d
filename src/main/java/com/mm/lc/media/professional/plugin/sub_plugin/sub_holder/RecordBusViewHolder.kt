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
import util.DateUtil
import ui.ViewUtils
import delegate.ViewPropertyDelegates

class RecordBusViewHolder(
    private val activity: Activity,
    private val plugin: View.OnClickListener,
    private val inflater: LayoutInflater,
    container: ViewGroup,
) : BaseDialogView(), View.OnClickListener, KoinComponent {
    private var recordResponse: RecordListResponse? = null
    private var configuration: Configuration? = null

    // 滚动监听器
    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var dailyDataLoaded = false

    private var eventSnapHolder: EventSnapViewHolder? = null


    private var observer: Observer<RecordEvent>? = null
    private var gridThumbObserver: Observer<RecordEvent>? = null

    private var layoutManager: WrapContentLinearLayoutManager? = null
    private var layoutManagerHolder: RollController? = null

    private var currentRecordInfo: RecordInfo? = null

    private var callback: RecordActionListener? = null

    private var scrollHelper: VericalRecyclerViewScrollHelper? = null

    private var recordAdapter: LCRecordAdapter? = null

    private var gridAdapter: LCRecordGridAdapter? = null


    private var isScrolling = false

    private var isLoaded = false


    private var isFirstLoad: Boolean = true

    private var playbackController: PlayRecordListener? = null
    private var channelListener: BusStateListener? = null

    private var dataCallback: RecordListener? = null


    private var playListener: Notifier? = null

    private val bindingLazy = lazy { getContainerBinding(this, container) }

    private val cloudPicRecordNullBinding = lazy {
        getCalreRioBinding(
            this
        )
    }

    private val dailyQuickBinding = lazy {
        getDeviceRecordBinding(
            this
        )
    }

    private val cloudPicRecordBinding = lazy {
        getCloudPicRecordBinding(
            this
        )
    }

    private val gridBindingLazy2 = lazy {
        getDailyQuickEntryBinding(
            this
        )
    }


    /**
     * Kotlin runs property initializers in declaration order. This line and isMoreEnable call
     * getBinding() during construction, so anything it reads must be declared above them.
     */
    private val rootLayout: ConstraintLayout = getBinding().root

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is. SimpleDateFormat is not
     * thread-safe, so use it only from one thread.
     */
    private val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    private val date = Date()

    // 当前录像类型
    private var recordType: String? = "TYPE_CLOUD"

    private var selectedDate: Date? = Date()

    /**
     * Starts at construction time, not at zero, so the first measured interval runs from when the
     * holder was created.
     */
    private var lastItemClickTime: Long = System.currentTimeMillis()

    private val handler = lazy {
        createRecordHandler()
    }

    private val handler2 = lazy { createMainThreadHandler() }

    private val primaryHandler = lazy {
        createPlaybackHandler()
    }

    private val injectedService: Any by inject()

    private val coroutineManager = lazyCoroutineScope(this)

    private val entryBinding = lazy { getQuickEntryItemBinding(this) }

    private val adapterLazy = lazy {
        getGridBinding(this)
    }

    /**
     * Reading or writing this flag reads or writes the enabled state of ivRecordMore.
     */
    private var isMoreEnable: Boolean by ViewPropertyDelegates.enabledDelegate(getBinding().ivRecordMore)


    init {
        getBinding().tvRecordType.setOnClickListener(plugin)
        getBinding().recordSeekbar.setThumbY(70f)


        getBinding().tvSpeedReset.setOnClickListener(plugin)
        getBinding().ivCalendar.setOnClickListener(plugin)
        getBinding().ivFilter.setOnClickListener(plugin)
        getBinding().tvCurrentTime.setOnClickListener(plugin)
        getBinding().tvCloudTab.setOnClickListener(plugin)
        getBinding().tvDeviceTab.setOnClickListener(plugin)
        getBinding().ivEdit.setOnClickListener(plugin)
        // The zoom buttons are handled by this class; the other controls forward to plugin.
        getBinding().ivZoomIn.setOnClickListener(this)
        getBinding().ivZoomOut.setOnClickListener(this)
        getBinding().ivRecordMore.setOnClickListener(plugin)
        getBinding().tvMore.setOnClickListener(plugin)

        // llMore is handled locally rather than by plugin.
        getBinding().llMore.setOnClickListener {
            onMoreClick(it)
        }


        getMainGridBinding().ivClose.setOnClickListener(plugin)

        getBinding().recordSeekbar.setZoomEnable(true)


        // 设置滑动监听器
        getBinding().recordSeekbar.setOnSeekBarChangeListener(object : VerticalDateSeekBar.SeekBarListener {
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

                // Both progress callbacks log the time and forward to onSeekProgress with the same
                // arguments.
                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onProgressChanged, curMillSeconds:$curMillSeconds , curMillSeconds str:${
                        DateUtil.format(
                            curMillSeconds,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    },xPosition:$xPosition, yPosition:$yPosition,isChanged:$isChanged")

                onSeekProgress(curMillSeconds, isChanged)
            }

            override fun onStopZoom(verticalDateSeekBar: VerticalDateSeekBar, curScale: Float) {
                // 放大或者缩小的 时候回调
                val curLevel = getBinding().recordSeekbar.getScaleLevel();

                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onStopZoom,scale level:$curLevel,curScale:$curScale")

                // Zoom in is disabled at LEVEL_4 and zoom out at LEVEL_0. The same check runs in
                // onStartZoom so the buttons are right during and after a zoom.
                getBinding().ivZoomIn.isEnabled = getBinding().recordSeekbar.getScaleLevel() != "LEVEL_4"
                getBinding().ivZoomOut.isEnabled = getBinding().recordSeekbar.getScaleLevel() != "LEVEL_0"

                getCallback()?.onLevelChanged(curLevel)
            }

            override fun onSeekClick(
                verticalDateSeekBar: VerticalDateSeekBar,
                curSeconds: Long,
                winIndex: Int,
                isChanged: Boolean
            ) {
                // Taps that do not change the position are ignored entirely, and the scrolling
                // flag stays untouched.
                if (isChanged) {
                    setScrolling(true)

                    // 获取最新的录像信息
                    val curRecordInfo = getCallback()?.getCurrentRecord()

                    if (curRecordInfo != null) {
                        // Record bounds are in milliseconds and the tap is in seconds, e.g. 3600 s
                        // becomes 3,600,000 ms.
                        val curMillis = curSeconds * 1000
                        // Both bounds are inclusive. A tap inside the record already playing
                        // replays that record from the tapped time, without searching the adapter.
                        if (curMillis <= curRecordInfo.getEndTime() && curMillis >= curRecordInfo.getStartTime()) {

                            LoggerProvider.logger()
                                .log("zp_test_stoptracking,curRecordInfo_no_define")
                            val adapter = recordAdapter
                            if (adapter != null) {
                                playRecordAt(
                                    curSeconds,
                                    curRecordInfo,
                                    adapter.getPosition(curRecordInfo),
                                    true,
                                    true
                                )
                                // Playback here starts at the tapped millis; in the search branch
                                // it starts at news[0] instead.
                                playbackController?.playRecordInfo(curRecordInfo, curMillis, 1)
                                refreshPlayback()
                            }
                            // Returns even when there is no adapter, so a tap inside the current
                            // record never falls through to the search below.
                            return
                        }
                    }

                    // One-element out-parameter: findRecord writes the resolved time into news[0],
                    // which then drives the scroll, the displayed time and the playback start.
                    val news = LongArray(1)

                    // 查找录像，并且切换播放录像信息
                    val find = recordAdapter?.findRecord(curSeconds, news, false)
                    if (find != null) {
                        val adapter = recordAdapter
                        if (adapter != null) {
                            val result = adapter.getPosition(find)
                            scrollToTime(news[0])
                            updateCurrentMillis(news[0]);
                            playRecordAt(
                                curSeconds,
                                find,
                                result,
                                false
                            )
                            setSelectedItem(result)

                            playbackController?.playRecordInfo(find, news[0], 1)

                            refreshPlayback()
                        }

                    } else {
                        // -1 clears the list selection. It is only applied when an adapter exists;
                        // the helper is shown either way.
                        recordAdapter?.let {
                            setSelectedItem(-1)
                        }

                        playbackController?.setHelperVisible()
                    }
                }


            }

            override fun onStartTrackingTouch(
                verticalDateSeekBar: VerticalDateSeekBar,
                xPosition: Float,
                yPosition: Float
            ) {
                // 滑动开始事件
                LoggerProvider.logger()
                    .log("RecordBusViewHolder,record_seekbar,onStartTrackingTouch")
                getBinding().rvRecord.stopScroll()
                // Clearing every pending message also drops a delayed seekTo posted by
                // onScrollStopState, so a new touch cancels a seek the user has already moved away
                // from.
                getSeekHandler().removeCallbacksAndMessages(null)
            }

            override fun onStartZoom(verticalDateSeekBar: VerticalDateSeekBar) {

                // 开始放大或者缩小的 时候回调
                LoggerProvider.logger().log("RecordBusViewHolder,record_seekbar,onStartZoom")

                getBinding().ivZoomIn.isEnabled =
                    getBinding().recordSeekbar.getScaleLevel() != "LEVEL_4"
                getBinding().ivZoomOut.isEnabled =
                    getBinding().recordSeekbar.getScaleLevel() != "LEVEL_0"

            }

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

                // Cancelled scrolls and scrolls that end where they began never seek or change the
                // scrolling flag.
                if (isFromCancel || !isChanged) {
                    return
                }

                setScrolling(true)

                // When the user stops the scroll, the seek waits 300 ms; if another touch starts
                // in that window, onStartTrackingTouch removes it before it runs.
                if (isCanCelByUser) {
                    // 自主停止
                    getSeekHandler().postDelayed(
                        { seekTo(curSeconds) },
                        300
                    )
                } else {
                    seekTo(curSeconds)
                }
            }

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

                onSeekProgress(curMillSeconds, isChanged)

            }
        })

        initTimeLine()

        channelListener?.onBusModeChanged(true)

        // Dragging starts disabled. onDragEnabled and onDragDisabled switch the handle between a
        // 141 dp panel with the short time line and a full-width bar with a 10 dp end margin and
        // the long time line.
        getBinding().dragLayout.setSupportDrag(false)
        getBinding().dragLayout.setListener(object : DragConstraintLayout.DragListener {
            override fun onDragging(topMargin: Int) {
                // 拖动过程回调
                val motionEventY = topMargin.toFloat() + getBinding().dragLayout.height / 2
                val time = formatTime(
                    getBinding().recordSeekbar.getSecondsAtY(motionEventY) * 1000
                )

                LoggerProvider.logger()
                    .log("RecordBusViewHolder,onDragging:${getBinding().recordSeekbar.getSecondsAtY(motionEventY)}/${time}")

                getBinding().tvCurrentTime.text = time

                // 更新时间文本
                getBinding().tvTimeLineTime.text = time
            }

            override fun onDragEnabled() {
                ViewUtils.visible(getBinding().rlHandleAddReduce)

                val params = getBinding().dragLayout.layoutParams as ConstraintLayout.LayoutParams
                params.marginEnd = dpToPx(
                    getRootLayout().context,
                    0f
                )
                params.width =
                    dpToPx(getRootLayout().context, 141f)
                getBinding().dragLayout.layoutParams = params

                ViewUtils.visible(getBinding().timeLineView)
                ViewUtils.gone(getBinding().llLongTimeLine)
            }

            override fun onDragDisabled() {
                ViewUtils.invisible(getBinding().rlHandleAddReduce)

                val params = getBinding().dragLayout.layoutParams as ConstraintLayout.LayoutParams
                params.marginEnd = dpToPx(
                    getRootLayout().context,
                    10f
                )
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                getBinding().dragLayout.layoutParams = params

                ViewUtils.gone(getBinding().timeLineView)
                ViewUtils.visible(getBinding().llLongTimeLine)

            }

            override fun onDragEnd(topMargin: Int) {
                // The handle centre is converted to dp here. It is converted back to px for the
                // list scroll, while the seek bar thumb gets the dp value, the same unit as
                // setThumbY(70f) in init.
                val speed = pxToDp(
                    getRootLayout().context,
                    topMargin.toFloat() + getBinding().dragLayout.height / 2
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

        getBinding().tvCloudSecurity.text = getRootLayout().context.getString(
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
     * Host-side callbacks. getCurrentRecord may return null, in which case a tap always goes
     * through the adapter search.
     */
    interface RecordActionListener {
        fun hidePanel()

        fun onDataEmpty()

        fun onCloudChecked()

        /**
         * 刻度尺切换
         */
        fun onLevelChanged(level: String)


        fun onActionClick(id: Int)

        fun getMediaChannel(): MediaChannel?

        fun getCurrentRecord(): RecordInfo?

        fun getCurrentTime(): Long

        fun getCurrentPosition(): Int

        fun onRecordProgress(position: Int, recordInfo: RecordInfo, millSeconds: Long)

        fun onRecordSelected(recordInfo: RecordInfo?)

        fun isRecordTypeSupported(recordType: String): Boolean
    }
}
