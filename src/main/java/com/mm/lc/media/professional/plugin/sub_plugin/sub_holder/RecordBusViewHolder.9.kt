package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import app.base.BaseDialogView
import callbacks.BusStateListener
import callbacks.RecordListener
import app.view.gone
import app.view.invisible
import app.view.visible
import app.alarm5.PlayRecordListener
import app.cache.download.MediaProviderLocator
import app.media.MediaChannel
import app.media.TimeSegment

import android.app.Activity
import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.adapter.LCRecordGridAdapter
import com.mm.lc.media.professional.databinding.BizMediaProfessionalDeviceRecordNullLayoutBinding
import com.mm.lc.media.professional.databinding.ItemDailyQuickEntryBinding
import com.mm.lc.media.professional.databinding.ItemDailyQuickEntryGridBinding
import com.mm.lc.media.professional.entity.response.RecordListResponse
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.vasapi.enums.VasBannerType
import java.util.Date
import org.koin.core.component.KoinComponent

class RecordBusViewHolder : BaseDialogView(), View.OnClickListener,
    KoinComponent {


    private var callback: RecordActionListener? = null
    private var scrollHelper: VericalRecyclerViewScrollHelper? = null
    private var recordAdapter: LCRecordAdapter? = null
    private var gridAdapter: LCRecordGridAdapter? = null

    private var isScrolling: Boolean = false
    private var mPlayRecordListener: PlayRecordListener? = null
    private val date: Date
    private var selectedDate: Date
    var recordType: String

    private var BusStateListener: BusStateListener? = null
    private var dataCallback: RecordListener? = null
    private val activity: Activity
    private val inflater: LayoutInflater

    private val cloudPicRecordBinding: Lazy<ItemDailyQuickEntryBinding>
    private val cloudPicRecordNullBinding: Lazy<BizMediaProfessionalDeviceRecordNullLayoutBinding>
    private val quickEntryGridBinding: Lazy<ItemDailyQuickEntryGridBinding>
    private val rootLayout: ConstraintLayout

    fun setPrePlaybackListener(prePlaybackListener: RecordListener) {
        this.dataCallback = prePlaybackListener
    }

    fun setPlaybackController(listener: PlayRecordListener){
        this.mPlayRecordListener = listener
    }

    fun setProgressListener(listener: BusStateListener) {
        this.BusStateListener = listener
    }

    fun setCallback(callback: RecordActionListener?) {
        this.callback = callback
    }

    /**
     * The grid is selected by the record taken from the list adapter, not by index, because the
     * grid also holds placeholder entries. A negative position clears the grid selection.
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
        // While the user drags the timeline, the label keeps showing the dragged time rather than
        // playback time.
        if (!binding.dlTimeLine.isDragging()) {
            binding.tvTime.text = formatRecordTime(curMillSeconds)
        }
    }

    fun processLocationByTime(year: Int, month: Int, day: Int, hour: Int, min: Int, second: Int) {
        val playTime = dateToTimeMillis(year, month, day, hour, min, second)
        LoggerProvider.loggers.getLogger().log("RecordBusViewHolder,processLocationBytime,time:$playTime")
        val currentRecord: RecordInfo? = callback?.getCurrentRecord()
        // Both bounds are inclusive. A time inside the record already playing reuses it without a
        // search.
        if (currentRecord != null && playTime <= currentRecord.getEndTime() && playTime >= currentRecord.getStartTime()) {
            recordAdapter?.let {
                val index = it.getPosition(currentRecord)
                // Cloud image records always jump to their start time rather than the requested
                // time.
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
            // One-slot out parameter filled by findRecordByTime. Its value is used below as
            // milliseconds, and divided by 1000 again before scrollToPosition.
            val timeArray = longArrayOf(0)
            // The lookup is given seconds, while playTime is in milliseconds.
            val recordInfo1: RecordInfo? = recordAdapter?.findRecordByTime(playTime / 1000, timeArray, true)
            // With no record at that time, the list falls back to its first record.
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
                    // Selection is only set on this path. The record already playing is left as it
                    // is.
                    setSelectedItem(index)
                    callback?.onRecordProgress(index, recordInfo1, playTime)
                    mPlayRecordListener?.playRecordInfo(recordInfo1, timeArray[0], 1)
                    schedulePreQuery()
                }
            }
        }
    }


    /**
     * Returns -1 when there is no adapter or when the time maps outside the records. A thumbnail
     * load is scheduled only for a valid index with a known channel.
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
     * "Next" is the element at pos - 1. Returns false when there is no response, when the record
     * is not in the list (indexOf(null) gives -1), or when it is already at index 0.
     */
    fun playNextRecordInfo(recordInfo: RecordInfo?): Boolean {
        if (recordInfo != null && recordResponse != null) {
            recordResponse?.recordList?.let { recordList ->
                val pos = recordList.indexOf(recordList.find { it.recordId == recordInfo.recordId })
                LoggerProvider.loggers.getLogger().log("RecordBusViewHolder,playNextRecordInfo:$pos")
                // Once pos > 0 the upper bound always holds, since indexOf only returns valid
                // indices.
                if (pos > 0 && pos <= recordList.size - 1) {
                    setSelectedItem(pos - 1)
                    val nextRecordInfo = recordList[pos - 1]
                    callback?.onRecordProgress(pos - 1, nextRecordInfo, nextRecordInfo.startTime)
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

    override fun getRootLayout(): ConstraintLayout {
         return rootLayout
    }

    fun getCallback(): RecordActionListener? {
        return callback
    }



    fun initTimeLine() {
        binding.dlTimeLine.invisible()
    }

    fun hideTimeLine() {
       binding.dlTimeLine.visible()
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest value for positive input. Example: 301 px
     * at density 2.0 gives 150.5 + 0.5, which is 151.
     */
    fun pxToDp(context: Context, pxValue: Float): Int {
        var scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * Scrolls back to the top and clears the selection in both adapters.
     */
    fun reset() {
        scrollToFirst()
        setSelectedItem(-1)
    }


    fun onQueryDateChanged(queryDate: Long) {
        binding.btnPreDate.isEnabled = true
        binding.btnNextDate.isEnabled = true
        updateCalendarDate(selectedDate.time)
    }

    fun onHidden() {

    }

    fun setupEmptyStateSpans() {
        // The trailing space separates the plain part from the clickable part in the combined tip.
        val first: String = getRootLayout().context.getString(R.string.play_sd_purchase_sdcard) + " "
        val second: String = getRootLayout().context.getString(R.string.play_sd_purchase_sdcard_clicking)

        // The first span only sets a color and has no click action. Only the second span reacts to
        // taps.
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
                getCallback()?.onActionClick(R.id.click_id_no_sd_help)
            }
            override fun updateDrawState( ds: TextPaint ) {
                super.updateDrawState(ds)
                ds.setUnderlineText(false)
                ds.setColor(ContextCompat.getColor(getRootLayout().context, R.color.c10))
            }
        }

        setSpannableTip(getEmptyBinding().tvEmptyToBuy, first, second, firstSpan, secondSpan)
    }




    /**
     * With grid data, the quick entry is placed inside the adapter and the standalone view is
     * hidden. With no data, the standalone view is shown instead, so the entry never appears
     * twice.
     */
    fun showQuickGrid(isShow: Boolean) {
        if (isShow) {
            val data = gridAdapter?.getData()
            if (data != null && !data.isEmpty()) {
                getMainGridBinding().conDailyQuickGridView.gone()
                gridAdapter?.addQuickEntryView(getQuickEntryGridBindingAlt().root)
            } else {
                getMainGridBinding().conDailyQuickGridView.visible()
                gridAdapter?.removeQuickEntryView()
            }
        } else {
            getMainGridBinding().conDailyQuickGridView.gone()
            gridAdapter?.removeQuickEntryView()
        }
    }

    /**
     * Adding the header shifts adapter positions, so the current position is reset afterwards.
     */
    fun toggleQuickEntry(isShow: Boolean) {
        if (isShow) {
            recordAdapter?.addHeaderView(getQuickEntryBinding().root)
            resetCurrentPosition(null)
        } else {
            recordAdapter?.removeHeaderView()
        }

    }


    /**
     * For every id, each cached response is scanned. Both record lists are edited while a for-each
     * loop walks them, so each loop must break right after its single remove; iterating on would
     * throw ConcurrentModificationException. Only the first match per list per cache is removed.
     */
    fun removeRecords(list: List<Long>, mediaChannel: MediaChannel?, isFilter: Boolean, caches: HashMap<String, RecordListResponse>?):Boolean {
        var empty: Boolean = false
        list.forEach {
            caches?.forEach { (_, recentCache) ->
                val recordList = recentCache.recordList
                for (record in recordList) {
                    if (record.id != it) continue
                    recordList.remove(record)
                    recordAdapter?.removeRecord(record)
                    break
                }
                recentCache.calreRioList?.let { list ->
                    for (record in list) {
                        if (record.recordInfo?.id == it) {
                            list.remove(record)
                            gridAdapter?.removeItem(record)
                            break
                        }
                    }
                }
                // Cleans up grid placeholder entries (recordInfo == null). When two placeholders
                // sit side by side, the timeScope of the earlier one is marked. A placeholder in
                // the last slot is also marked. Example: placeholders at 2 and 3 in an 8-item
                // list, plus one at 7, mark the timeScopes of items 2 and 7.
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
                            // Each marked timeScope removes only the first placeholder carrying
                            // it, from both the list and the grid adapter.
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
        scheduleSecurityTipUpdate()
        // Without a response nothing is rebuilt, and false is returned even if the caches are now
        // empty.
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
            // Example: a record starting one hour after dayStartTime gives 3,600,000 / 1000 =
            // 3600.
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
            binding.recordTimeBar.reset()
            binding.recordTimeBar.setClipRects(clipRects)
            // Only an empty list for the current response counts as empty and shows the empty
            // state.
            if (recordList.size == 0) {
                empty = true
                showEmptyRecords(mediaChannel,isFilter)
            }
        }
        return empty
    }

    fun loadVasBanner(mediaChannel: MediaChannel?, isRefresh: Boolean) {
        val bannerLayout: FrameLayout? = binding.flBanner
        // No banner is loaded for a finishing activity or a missing channel. Unknown record types
        // also get none.
        if (bannerLayout != null && !activity.isFinishing && mediaChannel != null) {
            val bannerType: VasBannerType? = when (recordType) {
                "TYPE_CLOUD_IMAGE" -> VasBannerType.cloudImageTabBanner
                "TYPE_LOCAL" -> VasBannerType.deviceTabBanner
                "TYPE_CLOUD" -> VasBannerType.cloudTabBanner
                else -> null
            }
            if (bannerType != null) {
                MediaProviderLocator.getProvider().showVasBanner(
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


    private var recordResponse: RecordListResponse? = null

    interface RecordActionListener {

        fun hidePanel()

        fun onActionClick(@IdRes id: Int)

        fun onDataEmpty()

        fun onCloudChecked()

        fun isRecordTypeSupported(recordType: String): Boolean

        fun getCurrentPosition(): Int

        fun getCurrentTime(): Long

        fun getCurrentRecord(): RecordInfo?

        fun getMediaChannel(): MediaChannel?

        fun onLevelChanged(level: String)

        fun onRecordSelected(recordInfo: RecordInfo)

        fun onRecordProgress(position: Int, recordInfo: RecordInfo, millSeconds: Long)
    }
}
