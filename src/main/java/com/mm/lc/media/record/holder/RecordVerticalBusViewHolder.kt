package com.mm.lc.media.record.holder

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import Zn.RecordTypeConverter
import app.sdcard.SdRecordSupport
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.mm.lc.baseplaymodule.helper.SDThumbDownloadHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.R
import com.mm.lc.media.record.adapter.RecordAdapter
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.record.databinding.BizMeidaRecordRecordVerticalBusViewholderBinding
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import dateutil.DateUtils
import device.MediaChannel
import ext.setVisibleOrGone
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import result.PlayerPlugin

/**
 * The record page's bus under the player (BusPlugin's view): the day shown with its arrows and
 * calendar, the day's time line, the time shown while it is dragged and the play time, the actions
 * on the record in play (snap, record, download, clip, collect), the AI search icons, the daily
 * banner and the states shown in place of the records (none, failed, no cloud, storage errors).
 */
class RecordVerticalBusViewHolder(inflater: LayoutInflater, parent: ViewGroup?) {
    private val binding = BizMeidaRecordRecordVerticalBusViewholderBinding.inflate(inflater, parent, false)

    val rootView: View get() = binding.root

    fun getBinding(): BizMeidaRecordRecordVerticalBusViewholderBinding = binding

    init {
        binding.tvDataSecurityTip.text = binding.root.context.getString(
            R.string.cloud_storage_ensures_security_data,
            binding.root.context.getString(R.string.application_name_cn)
        )
    }

    /** The day's records, oldest first, one a cell of the list; made with the first records given for a channel. */
    private var recordAdapter: RecordAdapter? = null

    val adapter: RecordAdapter?
        @JvmName("adapter") get() = recordAdapter

    fun getAdapter(): RecordAdapter? = recordAdapter

    private fun adapterFor(channel: MediaChannel?): RecordAdapter? {
        if (recordAdapter == null && channel != null) {
            recordAdapter = RecordAdapter(binding.root.context, false, channel)
            binding.rvRecord.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
            binding.rvRecord.adapter = recordAdapter
        }
        return recordAdapter
    }

    /**
     * A page of the day's records (newest first when reverseOrder, each next page going back in time):
     * the first page replaces the list, the next ones add to it; the time line marks them, and a day
     * without any says why.
     */
    fun updateRecords(
        records: List<RecordInfo>,
        channel: MediaChannel?,
        beginTime: Long,
        storageType: String?,
        isFilter: Boolean,
        upgradeFlow: Flow<VasUpgradeInfoResponse>?,
        isPackageSwitchOff: Boolean,
        reverseOrder: Boolean,
        isFirstPage: Boolean,
        hasNextPage: Boolean,
    ) {
        val adapter = adapterFor(channel) ?: return
        val page = if (reverseOrder) records.reversed() else records
        val all = when {
            isFirstPage -> page
            reverseOrder -> page + adapter.getData()
            else -> adapter.getData() + page
        }
        adapter.setData(all)
        binding.dbRecord.setRecords(all.map { longArrayOf(it.startTime, it.endTime) })
        binding.rvRecord.setVisibleOrGone(all.isNotEmpty())
        when {
            all.isNotEmpty() -> {
                binding.recordQueryErrorLayout.visibility = View.GONE
                binding.recordQuerySdcardErrorLayout.visibility = View.GONE
            }
            isPackageSwitchOff -> showQueryError(R.string.package_guard, false)
            isFilter -> showQueryError(R.string.record_bus_none_found, false)
            else -> showEmpty()
        }
    }

    fun onRecordsLoaded(records: List<RecordInfo>, channel: MediaChannel?, beginTime: Long, recordType: String, isFilter: Boolean) =
        updateRecords(records, channel, beginTime, recordType, isFilter, null, false, false, true, false)

    /** Records of the list given again (their details fetched): each takes the place of the one with its id. */
    fun setRecords(records: List<RecordInfo>, refresh: Boolean = true) {
        recordAdapter?.updateRecords(records, refresh)
    }

    fun getAllRecords(): List<RecordInfo>? = recordAdapter?.getData()

    /** The list's last row drawn again once a page of records is in (it ends the day's list). */
    fun updateFooter() {
        recordAdapter?.let { if (it.itemCount > 0) it.notifyItemChanged(it.itemCount - 1) }
    }

    /** The cloud record selected in the list (where the time line stopped) is reported as clicked. */
    fun reportClick() {
        val adapter = recordAdapter ?: return
        val record = adapter.getRecordInfo(adapter.getSelectedItem()) ?: return
        if (record.recordInfoType == "TYPE_CLOUD") {
            AndroidRecordingClickReport().setPid(record.productId).setDid(record.deviceSnCode ?: "")
                .setCid(record.channelIndex ?: "0").setEventClick(1).report()
        }
    }

    fun getRecords(): List<RecordInfo> = recordAdapter?.getData() ?: emptyList()

    fun getFirstRecord(): RecordInfo? = recordAdapter?.getRecordInfo(0)

    /** The record after this one in the day's list, null after the last. */
    fun getNextRecord(record: RecordInfo?): RecordInfo? {
        val adapter = recordAdapter ?: return null
        val position = adapter.getItemPosition(record)
        return if (position < 0) null else adapter.getRecordInfo(position + 1)
    }

    /** The records whose cells show. */
    fun getVisibleItems(): List<RecordInfo> {
        val manager = binding.rvRecord.layoutManager as? LinearLayoutManager ?: return emptyList()
        return recordAdapter?.getRecordsInRange(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition()) ?: emptyList()
    }

    fun selectRecord(record: RecordInfo?) = selectPosition(recordAdapter?.getItemPosition(record) ?: -1)

    fun selectRecordItem(record: RecordInfo) = selectRecord(record)

    fun selectPosition(position: Int) {
        recordAdapter?.setSelectedItem(position)
    }

    /** The list being scrolled by a finger or still flinging. */
    fun isBusy(): Boolean = binding.rvRecord.scrollState != RecyclerView.SCROLL_STATE_IDLE

    /** The records are in: the time line's loading goes. */
    fun notifyDataReady() {
        binding.ivTimeLineLoading.visibility = View.GONE
    }

    /** The list at the record of this position, the given part of its cell passed; its cell selected when asked. */
    fun scrollToRecord(position: Int, offset: Double, smooth: Boolean, select: Boolean = false) {
        val manager = binding.rvRecord.layoutManager as? LinearLayoutManager ?: return
        if (position < 0) return
        if (smooth && offset == 0.0) {
            binding.rvRecord.smoothScrollToPosition(position)
        } else {
            val cell = binding.rvRecord.getChildAt(0)?.width ?: 0
            manager.scrollToPositionWithOffset(position, -(cell * offset).toInt())
        }
        if (select) selectPosition(position)
    }

    fun scrollToProgress(position: Int, offset: Double, smooth: Boolean) = scrollToRecord(position, offset, smooth)

    /** The record in play reached this time (in seconds): unless the list is being scrolled, it follows. */
    fun setRvTime(seconds: Long, record: RecordInfo) {
        val adapter = recordAdapter ?: return
        if (isBusy()) return
        val duration = record.endTime - record.startTime
        val offset = if (duration > 0) (seconds * 1000 - record.startTime) * 1.0 / duration else 0.0
        scrollToRecord(adapter.getItemPosition(record), offset, false)
    }

    /** A time picked for the day shown (the month counted from 0): the time line and the list go there. */
    fun processLocationByTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) {
        updateSelectedTime(year, month, day, hour, minute, second)
        scrollToSelectedTime()
    }

    /** The list at the record that holds the time line's time. */
    fun scrollToSelectedTime() {
        val adapter = recordAdapter ?: return
        val time = binding.dbRecord.curTime * 1000
        val index = adapter.findRecordIndexByTime(time)
        val record = adapter.getRecordInfo(index) ?: return
        val duration = record.endTime - record.startTime
        scrollToRecord(index, if (duration > 0) (time - record.startTime) * 1.0 / duration else 0.0, false)
    }

    /** The SD-card thumbnails of the rows shown, asked of the device; each row shows its own as it comes. */
    private val thumbLoader: DownloadHelper by lazy { DownloadHelper() }
    private var thumbObserver: Observer<PlayerPlugin?>? = null
    private val thumbHandler = Handler(Looper.getMainLooper())

    /** The thumbnails of the rows shown load after the delay (a later call takes the place of one still waiting). */
    fun scheduleThumbLoad(recordType: String, channel: MediaChannel, delay: Long) {
        thumbHandler.removeCallbacksAndMessages(null)
        thumbHandler.postDelayed({ loadThumbs(recordType, channel) }, delay)
    }

    /** Only the device's own records (SD card, recorder) have thumbnails to ask for, where the channel gives them. */
    private fun loadThumbs(recordType: String, channel: MediaChannel) {
        if (recordType != "TYPE_LOCAL" && recordType != "TYPE_DEVICE_LOCAL") return
        if (!SdRecordSupport.isSupportSDRecordImage(channel, RecordTypeConverter.toQueryType(recordType))) return
        val records = recordAdapter?.getData()?.takeIf { it.isNotEmpty() } ?: return
        if (thumbObserver == null) {
            thumbObserver = thumbLoader.observeDownload { config ->
                config.onThumbLoaded { source, info ->
                    val adapter = recordAdapter
                    if (source is LCDevThumbTimeSource && adapter != null) {
                        val index = SDThumbDownloadHelper.findThumbIndex(adapter.getData(), info, channel)
                        if (index >= 0) adapter.notifyItemChanged(index)
                    }
                }
            }
        }
        SDThumbDownloadHelper.enqueueThumbQuery(binding.rvRecord, records, channel) { source ->
            if (source != null) thumbLoader.loadThumb(source)
        }
    }

    /** The bus leaves: no thumbnail is asked for or heard any more. */
    fun removeThumbObserver() {
        thumbHandler.removeCallbacksAndMessages(null)
        thumbObserver?.let {
            thumbLoader.removeResultObserver(it)
            thumbLoader.clearTasks()
        }
        thumbObserver = null
    }

    /** The rows shown are drawn again once the list has settled. */
    fun scheduleVisibleRecordsNotify() {
        binding.rvRecord.post { recordAdapter?.notifyDataSetChanged() }
    }

    /** Room left under the time line down to the window's bottom (negative when it runs past it). */
    fun getDbViewSpace(activity: Activity): Int = spaceBelow(activity, binding.dbRecord)

    /** Room left under the day bar with its calendar down to the window's bottom. */
    fun getCalendarSpace(activity: Activity): Int = spaceBelow(activity, binding.iotCalendarLayout)

    /** The height the record list can have, from its top to the window's bottom. */
    fun getRecordListHeight(activity: Activity): Int = windowBottom(activity) - topInWindow(binding.rvRecord)

    /** The height the bus takes from its top to the window's bottom. */
    fun getBusHeight(activity: Activity): Int = windowBottom(activity) - topInWindow(binding.root)

    private fun spaceBelow(activity: Activity, view: View): Int = windowBottom(activity) - topInWindow(view) - view.height

    private fun windowBottom(activity: Activity): Int = activity.window.decorView.height

    private fun topInWindow(view: View): Int {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location[1]
    }

    fun setSeekBarPaddingTop(top: Float) {
        binding.dbRecord.setPadding(binding.dbRecord.paddingLeft, top.toInt(), binding.dbRecord.paddingRight, binding.dbRecord.paddingBottom)
    }

    fun setSeekBarVisibleWithData(visible: Boolean) = binding.dbRecord.setVisibleOrGone(visible)

    fun setIotCalendarVisible(visible: Boolean) = binding.iotCalendarLayout.setVisibleOrGone(visible)

    fun setRecordEditVisible(visible: Boolean) = binding.ivRecordEdit.setVisibleOrGone(visible)

    fun setEditEnabled(enabled: Boolean) {
        binding.ivRecordEdit.isEnabled = enabled
    }

    fun setTvDataSecurityTipVisible(visible: Boolean) = binding.tvDataSecurityTip.setVisibleOrGone(visible)

    fun setRecordListVisible(visible: Boolean) = binding.rvRecord.setVisibleOrGone(visible)

    fun setViewVisible(visible: Boolean) = binding.recordContentLayout.setVisibleOrGone(visible)

    /** The package duty's records show in the same place. */
    fun setDutyViewVisible(visible: Boolean) = binding.recordContentLayout.setVisibleOrGone(visible)

    fun setDailyBannerVisible(visible: Boolean) = binding.flDailyBanner.setVisibleOrGone(visible)

    fun setDailyBannerImage(visible: Boolean) = binding.ivDailyBanner.setVisibleOrGone(visible)

    /** The day's condensed record: its title and day on the banner, which shows. */
    fun setDailyBanner(time: Long, title: String) {
        binding.tvTip.text = title
        binding.tvTipTime.text = DateUtils.formatDate(time, "yyyy-MM-dd")
        binding.flDailyBanner.visibility = View.VISIBLE
    }

    fun resetDailyBanner() {
        binding.flDailyBanner.visibility = View.GONE
        binding.tvTip.text = ""
    }

    /** The states shown in place of the records go and the actions are unselected, before a new list comes. */
    fun resetStates() {
        binding.recordQueryErrorLayout.visibility = View.GONE
        binding.recordQuerySdcardErrorLayout.visibility = View.GONE
        binding.ivDownload.isSelected = false
        binding.ivRecord.isSelected = false
        setDownloadingVisible(false)
    }

    /** The actions on the record in play. */
    fun setAllEnabled(enabled: Boolean) {
        setSnapEnable(enabled)
        setClipEnable(enabled)
        setDownloadEnable(enabled)
        setCollectEnable(enabled)
        binding.ivRecord.isEnabled = enabled
    }

    fun setSnapEnable(enabled: Boolean) {
        binding.ivSnap.isEnabled = enabled
    }

    fun setClipEnable(enabled: Boolean) {
        binding.ivClip.isEnabled = enabled
    }

    fun setDownloadEnable(enabled: Boolean) {
        binding.ivDownload.isEnabled = enabled
    }

    fun setCollectEnable(enabled: Boolean) {
        binding.ivCollect.isEnabled = enabled
    }

    fun setOperationVisible(visible: Boolean) = binding.llBusinessOperation.setVisibleOrGone(visible)

    /** The actions on the record in play, shown or not (the bus's name for the row). */
    fun setActionVisible(visible: Boolean) = setOperationVisible(visible)

    fun setSnapVisible(visible: Boolean) = binding.flSnap.setVisibleOrGone(visible)

    fun setRecordVisible(visible: Boolean) = binding.flRecord.setVisibleOrGone(visible)

    fun setDownloadVisible(visible: Boolean) = binding.flDownload.setVisibleOrGone(visible)

    fun setClipVisible(visible: Boolean) = binding.flClip.setVisibleOrGone(visible)

    fun setCollectVisible(visible: Boolean) = binding.flCollect.setVisibleOrGone(visible)

    /** Recording the record in play works while it plays. */
    fun setPlayState(playing: Boolean) {
        binding.ivRecord.isEnabled = playing
    }

    /** Selected while a recording of the record in play is kept. */
    fun setRecordSelected(selected: Boolean) {
        binding.ivRecord.isSelected = selected
    }

    fun setDownloadSelected(selected: Boolean) {
        binding.ivDownload.isSelected = selected
    }

    fun setDownloadingAnimateVisible(visible: Boolean) {
        binding.animateDownloading.setVisibleOrGone(visible)
        if (visible) binding.animateDownloading.playAnimation() else binding.animateDownloading.cancelAnimation()
    }

    fun setDownloadingVisible(visible: Boolean) = setDownloadingAnimateVisible(visible)

    /** An action's icon gives way to its animation while it plays once. */
    fun playClickAnimation(animation: Int, icon: ImageView?, lottie: LottieAnimationView?) {
        if (icon == null || lottie == null) return
        icon.visibility = View.INVISIBLE
        lottie.visibility = View.VISIBLE
        lottie.setAnimation(animation)
        lottie.playAnimation()
        lottie.addLottieOnCompositionLoadedListener(object : LottieOnCompositionLoadedListener {
            override fun onCompositionLoaded(composition: LottieComposition) {
                lottie.postDelayed({
                    lottie.removeLottieOnCompositionLoadedListener(this)
                    lottie.visibility = View.GONE
                    icon.visibility = View.VISIBLE
                }, composition.duration.toLong())
            }
        })
    }

    fun playRecordAnimation() {
        binding.ivRecordani.visibility = View.VISIBLE
        binding.ivRecordani.playAnimation()
    }

    fun isAiSearchAnimating(): Boolean = binding.iconAisearchAni.isAnimating

    /** The day bar spans the window, less the small AI search icon beside it while there are records. */
    fun setCalendarViewWidth(activity: Activity, hasRecords: Boolean) {
        val params = binding.iotCalendarLayout.layoutParams ?: return
        val width = activity.window.decorView.width
        params.width = if (hasRecords) width - binding.ivAiSearchSmall.width else width
        binding.iotCalendarLayout.layoutParams = params
    }

    fun setIconAiSearchVisible(visible: Boolean) = binding.iconAisearch.setVisibleOrGone(visible)

    fun setIconAiSearchAniVisible(visible: Boolean) = binding.iconAisearchAni.setVisibleOrGone(visible)

    fun setIconAiSearchSmallVisible(visible: Boolean) = binding.ivAiSearchSmall.setVisibleOrGone(visible)

    /** The filter marked while some event types are picked. */
    fun setRecordIconSelected(selected: Boolean) {
        binding.iconFilter.isSelected = selected
    }

    fun setFilterActive(active: Boolean) = setRecordIconSelected(active)

    fun canShowFilter(channel: MediaChannel?): Boolean = channel != null && binding.llFilter.visibility == View.VISIBLE

    /** The time line dragged: the time under it shows in place of the play time. */
    fun setTrackTouch(tracking: Boolean) {
        binding.dbRecord.isPressed = tracking
    }

    /** A drag of the time line waits for its record to play (false once it plays). */
    fun setDragPending(pending: Boolean) = setTrackTouch(pending)

    fun setTimeTextContentVisible(visible: Boolean) = binding.timeTextLl.setVisibleOrGone(visible)

    fun setTimeLineVisible(visible: Boolean) = binding.timeLineView.setVisibleOrGone(visible)

    fun setPlaybackTimeVisible(visible: Boolean) = binding.llPlaybackTime.setVisibleOrGone(visible)

    /** The time under the dragged time line, in milliseconds. */
    fun setCurrentTime(millis: Long) {
        binding.playbackTimeText.text = DateUtils.formatDate(millis, "HH:mm:ss")
    }

    /** The time line's thumb at this time, in seconds. */
    fun setSeekBarTime(seconds: Long) {
        binding.dbRecord.setProgress(seconds - binding.dbRecord.startDate.time / 1000)
    }

    /** The record in play reached this time, in seconds: the play time and the time line follow. */
    fun syncPlaybackTime(seconds: Long) {
        binding.tvPlaybackTime.text = DateUtils.formatDate(seconds * 1000, "HH:mm:ss")
        setSeekBarTime(seconds)
    }

    fun getPlaybackTime(): String = binding.tvPlaybackTime.text.toString()

    /** A time picked for the day shown (the month counted from 0): the time line goes there. */
    fun updateSelectedTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) {
        val time = Calendar.getInstance().apply { set(year, month, day, hour, minute, second) }.timeInMillis
        setSeekBarTime(time / 1000)
        binding.tvPlaybackTime.text = DateUtils.formatDate(time, "HH:mm:ss")
    }

    /** The day shown, on the day bar and the time line. */
    fun updateDate(time: Long) {
        binding.iotTvCalendarRecord.text = DateUtils.formatDate(time, "yyyy-MM-dd")
        binding.dbRecord.setStartDate(Calendar.getInstance().apply {
            timeInMillis = time
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time)
    }

    fun updateDateButtons(time: Long) {
        updateDate(time)
        updatePreDateState(time)
        updateNextDateState(time)
    }

    fun updatePreDateState(time: Long) {
        binding.iotRecordDatePre.isEnabled = true
    }

    /** No day after today. */
    fun updateNextDateState(time: Long) {
        binding.iotRecordDateNext.isEnabled = !DateUtils.isToday(Calendar.getInstance().apply { timeInMillis = time })
    }

    fun showEmpty() = showQueryError(R.string.record_page_none, false)

    /** The records could not be had: no cloud storage bought for the cloud's, else a retry. */
    fun showError(errorCode: Int, channel: MediaChannel?, hasCloudStatus: Boolean, isCloud: Boolean, recordType: String?) {
        if (isCloud && !hasCloudStatus) {
            showQueryError(R.string.play_cloud_no_subscribe, true)
        } else {
            showQueryError(R.string.loaded_failure_and_retry, false)
        }
    }

    fun showNoPermissionState() = showQueryError(R.string.record_bus_no_permission, false)

    /** The device's state (its "P_devState") keeps its storage from giving records now. */
    fun showDeviceStateError(state: Int?) = showSdcardError(R.string.record_bus_device_state)

    fun showSdCardUnformatted() = showSdcardError(R.string.device_settings_local_video_format)

    /** The device's records with a search or filter set, or its plain list, found none. */
    fun updateRecordState(channel: MediaChannel?, isSearch: Boolean, isDefaultQuery: Boolean, recordType: String?) {
        showQueryError(if (isSearch || !isDefaultQuery) R.string.record_bus_none_found else R.string.record_page_none, false)
    }

    private fun showQueryError(text: Int, openCloud: Boolean) {
        binding.recordQuerySdcardErrorLayout.visibility = View.GONE
        binding.recordQueryErrorLayout.visibility = View.VISIBLE
        binding.errorReasonTv.setText(text)
        binding.openCloudButton.setVisibleOrGone(openCloud)
    }

    private fun showSdcardError(text: Int) {
        binding.recordQueryErrorLayout.visibility = View.GONE
        binding.recordQuerySdcardErrorLayout.visibility = View.VISIBLE
        binding.errorSdcardReasonTv.setText(text)
    }
}
