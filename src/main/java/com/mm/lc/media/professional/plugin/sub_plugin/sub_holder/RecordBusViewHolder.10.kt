package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import base.BaseDialogView
import channel.MediaChannel
import thumb.ThumbLoadResult
import app.alarm5.PlayRecordListener
import callbacks.BusStateListener
import callbacks.Notifier
import viewext.setGone
import viewext.setVisible
import dateutil.DateUtils
import config.FeatureConfig
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.Observer
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.adapter.LCRecordGridAdapter
import com.mm.lc.media.professional.entity.response.RecordListResponse
import com.mm.lc.media.professional.plugin.service.view_holder.EventSnapViewHolder
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.koin.core.component.KoinComponent

/**
 * 回放关联列表区域布局模块
 * 包括列表图片时间显示等
 */
class RecordBusViewHolder(
    val activity: Activity,
    private val clickListener: View.OnClickListener,
    private var recordType: String
) : BaseDialogView(), View.OnClickListener,
    KoinComponent {

    private lateinit var listThumbObserver: Observer<ThumbLoadResult>
    private lateinit var gridThumbObserver: Observer<ThumbLoadResult>

    /**
     * 播放回放callback
     */
    private var callback: RecordActionListener? = null

    private var recordResponse: RecordListResponse? = null
    private var recordAdapter: LCRecordAdapter? = null
    private var gridAdapter: LCRecordGridAdapter? = null
    private var playbackController: PlayRecordListener? = null
    private var scrollHelper:VericalRecyclerViewScrollHelper? = null

    private var channelListener: BusStateListener? = null

    private var configuration: Configuration? = null

    private var playListener: Notifier? = null

     private var eventSnapHolder: EventSnapViewHolder? = null

    interface RecordActionListener {
        fun onRecordSelected(recordInfo: RecordInfo)
        fun onCloudChecked()
        fun onRecordProgress(position: Int, recordInfo: RecordInfo, millSeconds: Long)
        fun onDataEmpty()
        fun onLevelChanged(level: String)
        fun onActionClick(id: Int)
        fun hidePanel()
        fun getCurrentPosition() : Int
        fun getCurrentTime() : Long
        fun getCurrentRecord() : RecordInfo?
        fun isRecordTypeSupported(recordType: String?): Boolean
        fun getMediaChannel(): MediaChannel?
    }

    var selectedDate: Date = Date()

    fun isCloudType() = recordType == "TYPE_CLOUD"
    fun isCloudImageType() = recordType == "TYPE_CLOUD_IMAGE"
    fun isLocalType() = recordType == "TYPE_LOCAL"
    fun isDeviceLocalType() = recordType == "TYPE_DEVICE_LOCAL"

    companion object

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        configuration = newConfig
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener, controller and all pending handler messages are dropped so nothing calls
        // back into this view after destroy.
        binding.dateSeekBar.setOnSeekBarChangeListener(null)
        playbackController = null
        mHandler.removeCallbacksAndMessages(null)
        primaryHandler.removeCallbacksAndMessages(null)
        secondaryHandler.removeCallbacksAndMessages(null)
        eventSnapHolder?.reset()
        // These guards let onDestroy run when addThumbObservers was never called. Reading an unset
        // lateinit throws UninitializedPropertyAccessException.
        if (::listThumbObserver.isInitialized) {
            downloadHelper.removeResultObserver(listThumbObserver)
        }
        if (::gridThumbObserver.isInitialized) {
            downloadHelper.removeResultObserver(gridThumbObserver)
        }
    }

    /**
     * 注册列表和宫格缩略图的下载结果观察者
     */
    fun addThumbObservers(mediaChannel: MediaChannel?) {
        // Each call replaces both fields. Only the most recently registered pair is removed in
        // onDestroy.
        listThumbObserver = downloadHelper.addObserverForever { onListThumbLoaded(mediaChannel, this) }
        gridThumbObserver = downloadHelper.addObserverForever { onGridThumbLoaded(mediaChannel, this) }
    }

    fun setCurrentDate(date: Date) {
        selectedDate = date
        updateDateTitle(date.time)
        updateCalendarDate(selectedDate.time)
    }

    /**
     * 设置日历区域显示
     */
    fun setCalendarVisible(visibility: Boolean) = binding.iotCalendarLayout.setVisible(visibility)

    /**
     * 更新日期标题
     */
    fun updateDateTitle(queryDate: Long) {
        val date = Date(queryDate)
        val pattern = formatTimeLabel(date)
        val currentDateTitle = DateUtils.format(date, pattern)
        // "Today" is detected by comparing labels formatted with the same pattern, not by
        // comparing timestamps.
        val todayDateTitle = if (currentDateTitle == DateUtils.format(Date(), pattern)) {
            rootLayout.context.resources.getString(R.string.device_middle_page_today)
        } else {
            currentDateTitle
        }
        binding.dateTitleTv.text =
            if (MediaCommonDiffHolder.instance.isTodayTextEnabled()) todayDateTitle else currentDateTitle
    }

    fun updateCalendarDate(queryDate: Long) {
        val currentDate = Date(queryDate)
        // The year is added to the pattern only for dates outside the current year, and never
        // while the AI search animation runs.
        val pattern = getDatePattern(!isCurrentYear(currentDate) && !isAiSearchAnimating())
        val currentDateTitle = DateUtils.format(currentDate, pattern)
        val todayDateTitle = DateUtils.format(Date(), pattern)
        val tomorrow = Date()
        // This is "now" plus 86,400,000 ms (24 h). The day label is then formatted with the same
        // pattern as the other two.
        tomorrow.time = tomorrow.time + 24 * 60 * 60 * 1000
        val tomorrowDateTitle = DateUtils.format(tomorrow, pattern)
        // The next-day button is disabled once the shown date's label equals the limit. The limit
        // is tomorrow's label when FeatureConfig allows the next day, otherwise today's. The
        // comparison is on formatted text, so the pattern sets its granularity.
        binding.nextDayButton.isEnabled =
            currentDateTitle !=
                (if (FeatureConfig.instance.allowNextDay()) tomorrowDateTitle else todayDateTitle)
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        binding.previousDayButton.isEnabled =
            calendar[Calendar.YEAR] != 1970 || calendar[Calendar.MONTH] + 1 != 1 || calendar[Calendar.DAY_OF_MONTH] != 1
    }

    /**
     * 切换宫格/列表模式
     */
    fun setGridMode(isGrid: Boolean) {
        if (isGrid) {
            showGridMode()
            scheduleGridQuery()
        } else {
            showListMode()
            schedulePreQuery()
        }
        // Records are reloaded only when the callback supplies a channel.
        callback?.getMediaChannel()?.let { loadRecords(it) }
        scheduleSecurityTipUpdate()
    }

    fun setScaleLevel(level: String) {
        binding.dateSeekBar.setScaleLevel(level)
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
                binding.dateSeekBar.addScaleLevel()
                // The add and reduce buttons are disabled at the top (LEVEL_4) and bottom
                // (LEVEL_0) scale levels. The new level is reported after each step.
                binding.tvHandleAdd.isEnabled = binding.dateSeekBar.scaleLevel != "LEVEL_4"
                binding.tvHandleReduce.isEnabled = binding.dateSeekBar.scaleLevel != "LEVEL_0"
                callback?.onLevelChanged(binding.dateSeekBar.scaleLevel)
            }
            R.id.tv_handle_reduce -> {
                binding.dateSeekBar.reduceScaleLevel()
                binding.tvHandleAdd.isEnabled = binding.dateSeekBar.scaleLevel != "LEVEL_4"
                binding.tvHandleReduce.isEnabled = binding.dateSeekBar.scaleLevel != "LEVEL_0"
                callback?.onLevelChanged(binding.dateSeekBar.scaleLevel)
            }
        }
        // Tracking runs for every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10.2 dp at density 3 is 30.6 + 0.5 = 31.1, which gives 31.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 显示省电模式提示
     */
    fun showNoPowerState(deviceState: Int?) {
        showLoadingView()
        binding.errorReasonTv.setOnClickListener(null)
        binding.errorReasonLayout.setOnClickListener(null)
        updateEmptyState(true, showDefault = true)
        binding.recordContentLayout.setGone()
        binding.errorReasonTipTv.setGone()
        setMoreEnable(false)
        binding.filterButton.isEnabled = false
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
        binding.ivErrorReasonTv.setGone()
        binding.ivCloudServiceCheck.setGone()
        updateEmptyState(true, showDefault = true)
        binding.errorReasonTipTv.setVisible()
        binding.errorReasonTipTv.setText(R.string.play_message_no_permission_yet_contact_owner)
        binding.errorReasonTv.setText(R.string.play_message_no_permission_yet)
        setStatusIcon(R.drawable.professional_null_img_nopermission)
        binding.errorReasonTv.setOnClickListener(null)
        binding.errorReasonLayout.setOnClickListener(null)
        binding.recordContentLayout.setGone()
        showLoadingView()
        binding.openCloudButton.setGone()
        binding.openCloudButton.tag = null
        setMoreEnable(false)
        binding.filterButton.isEnabled = false
        binding.calendarButton.isEnabled = false
        binding.previousDayButton.isEnabled = false
        binding.dateTitleTv.isEnabled = false
        binding.nextDayButton.isEnabled = false
    }

    /**
     * 显示无录像页面
     */
    fun showEmptyRecords(mediaChannel: MediaChannel?, isFilter: Boolean) {
        showLoadingView()
        binding.errorReasonTv.setOnClickListener(null)
        binding.errorReasonLayout.setOnClickListener(null)
        updateEmptyState(true, showDefault = true)
        binding.openCloudButton.setGone()
        binding.recordContentLayout.setGone()
        binding.errorReasonTipTv.setGone()
        binding.errorReasonTv.setText(if (isFilter) R.string.playback_no_this_type_recordings else R.string.playback_no_recording_yet)
        setMoreEnable(false)
        binding.filterButton.isEnabled = isPlaybackReady()
        setStatusIcon(R.drawable.professional_null_img_novideo) // 设置为空状态图标
        binding.openCloudButton.setGone()
        binding.openCloudButton.tag = null
        val isDeviceSupportRule = FeatureConfig.instance.isRuleLinkEnabled() && !isFilter

        // The ivErrorReasonTv link needs the rule feature, no filter, no bound or enabled rule, a
        // non-cloud tab and cloudStorage 0 or 3. The ivCloudServiceCheck link needs the cloud tab
        // and any other cloudStorage value. With a null mediaChannel, cloudStorage compares
        // unequal to both 0 and 3, so only the cloud-tab link can qualify.
        val hasCloudService =
            mediaChannel?.rules?.isEnabled() == true
                    || mediaChannel?.isRuleBound() == true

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

        // Listeners are notified after the empty view is fully configured.
        playListener?.onNotify()
    }

    /**
     * 清除选中状态并更新当前时间
     */
    fun setSelectedRecord(recordInfo: RecordInfo?) {
        LoggerProvider.logger.d("RecordBusViewHolder,setSelectedItem,recordInfo:${recordInfo?.recordId}")
        // Selection is cleared in both adapters and both lists return to the top. The current time
        // changes only when a record is given.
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
        // The grid selects by record, while the list selects by position, which
        // adjustRecordPosition then maps.
        gridAdapter?.setSelectedRecord(recordInfo)
        scrollGridTo(position)
        recordAdapter?.setSelectedPosition(position)
        val finalPos = adjustRecordPosition(position)
        if (recordInfo != null) {
            val durationL = recordInfo.endTime - recordInfo.startTime;
            val remainDurationL = millSeconds - recordInfo.startTime;
            // durationL is a Long, so multiplying by 1.0 keeps the division fractional. The result
            // is the share of the record still ahead of millSeconds. For example, start 0, end
            // 60000 and millSeconds 15000 give 1 - 15000/60000 = 0.75.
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
        // busModeLayout is hidden whatever the argument. Any value other than VISIBLE switches to
        // the timeline and clears the selection.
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
        // Progress is in whole seconds from the seek bar's start date, and Long division
        // truncates: start + 90500 ms gives 90. The !! throws if the seek bar has no start date
        // yet.
        binding.dateSeekBar.setProgress((curMillSeconds - binding.dateSeekBar.getStartDate()!!.time).div(1000))
    }

    /**
     * 滚动到第一条录像
     */
    fun scrollToFirst() {
        LoggerProvider.logger.d("RecordBusViewHolder,scrollToFirst")
        val recordList = recordResponse?.recordList
        // With a null or empty list nothing happens. Otherwise, playback time moves to the first
        // record's end, in seconds.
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
