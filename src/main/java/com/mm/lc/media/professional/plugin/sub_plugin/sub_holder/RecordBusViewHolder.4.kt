package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import baseview.BaseDialogView
import channel.MediaChannel
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.mm.lc.baseplaymodule.helper.SDThumbDownloadHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.databinding.BizMediaProfessionalCloudPicRecordNullLayoutBinding
import com.mm.lc.media.professional.databinding.BizMediaProfessionalCalreRioNullLayoutBinding
import com.mm.lc.media.professional.databinding.ItemDailyQuickEntryGridBinding
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPluginRecordBusViewholderBinding
import com.mm.lc.media.professional.plugin.service.view_holder.EventSnapViewHolder
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import com.mm.lc.media.professional.utils.WrapContentLinearLayoutManager
import com.mm.lc.mediadownloadmodule.helper.DownloadConfig
import event.ObservedEvent
import java.text.SimpleDateFormat
import java.util.Date
import app.alarm5.PlayRecordListener
import org.koin.core.component.KoinComponent
import ext.dp2px
import ext.hide
import ext.invisible
import ext.orFalse
import ext.setVisible
import ext.show
import storage.PreferenceStore

class RecordBusViewHolder(
    private val activity: Activity,
    private val inflater: LayoutInflater
) : BaseDialogView(), View.OnClickListener, KoinComponent {

    /**
     * The host supplies the channel, the current record and the time, and receives progress, level
     * and data-state events. Every call goes through the nullable callback, so nothing is reported
     * while it is unset.
     */
    interface RecordActionListener {
        fun onItemAction(id: Int)
        fun getMediaChannel(): MediaChannel?
        fun getCurrentRecord(): RecordInfo?
        fun onRecordProgress(position: Int, recordInfo: RecordInfo, millSeconds: Long)
        fun getSourceType(): Int
        fun onLevelChanged(recordInfo: RecordInfo)
        fun onLevelSelected(level: String)
        fun getCurrentMillis(): Long
        fun isRecordTypeSupported(recordType: String): Boolean
        fun onLoading()
        fun onDataEmpty()
        fun onDataNotEmpty()
    }

    var callback: RecordActionListener? = null
    private var recordAdapter: LCRecordAdapter? = null
    private var playbackController: PlayRecordListener? = null
    private var scrollHelper: VericalRecyclerViewScrollHelper? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var isScrolling = false
    private var layoutManager: WrapContentLinearLayoutManager? = null
    private var stateObserver: Observer<ObservedEvent>? = null

    val binding: ProfessionalMessagePlayPluginRecordBusViewholderBinding by lazy {
        ProfessionalMessagePlayPluginRecordBusViewholderBinding.inflate(inflater)
    }
    /**
     * Both bindings attach to views inside the main binding, so first access also inflates it.
     */
    private val cloudPicRecordNullBinding by lazy {
        BizMediaProfessionalCloudPicRecordNullLayoutBinding.bind(binding.includeCloudPicRecordNull.root)
    }
    private val cloudPicRecordBinding by lazy {
        BizMediaProfessionalCalreRioNullLayoutBinding.bind(binding.includeCalreRioNull.root)
    }

    private val dailyQuickBinding by lazy {
        ItemDailyQuickEntryGridBinding.bind(binding.includeDailyQuickEntry.root)
    }
    private val dateFormat: SimpleDateFormat? = null
    private val date: Date? = null

    private var eventSnapHolder: EventSnapViewHolder? = null

    private fun setupRecyclerView() {
        recordAdapter = LCRecordAdapter(rootLayout.context)
        binding.playbackRecordRecyclerview.adapter = recordAdapter
        // The layout manager must exist before the scroll helper, which takes it along with the 70
        // dp value converted to pixels.
        val manager = WrapContentLinearLayoutManager(rootLayout.context, RecyclerView.VERTICAL, false)
        layoutManager = manager
        scrollHelper = VericalRecyclerViewScrollHelper(
            binding.playbackRecordRecyclerview, manager, rootLayout.context.dp2px(70F)
        )
        binding.playbackRecordRecyclerview.layoutManager = manager
        scrollHelper?.setDragListener(object : VericalRecyclerViewScrollHelper.DragListener {
            override fun onItemClick(
                recyclerView: RecyclerView,
                position: Int
            ) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onItemClickListener, position == $position")
                reportRecordingClick()
                // A negative position hides the helper and selects nothing.
                if (position < 0) {
                    playbackController?.setHelperVisible(false)
                    return
                }
                if (recordAdapter?.isCloud() == true) {
                    // In cloud mode, an item of view type 10 carries no record. Clicking it
                    // reports empty data and plays nothing.
                    if (recordAdapter?.getItemViewType(position) == 10) {
                        callback?.onDataEmpty()
                        return
                    }
                }
                val recordPosition = toRecordPosition(position)
                val adapter = recordAdapter
                val selectedIndex = adapter?.getSelectedIndex()
                // Clicking the already selected record returns early, so playback is not
                // restarted.
                if (selectedIndex == recordPosition) {
                    return
                }
                // The steps run only when a record exists at that position. The timeline moves
                // first, then selection, progress and playback follow.
                adapter?.getRecord(recordPosition)?.let { record ->
                    scrollToTime(record.startTime)
                    updateCurrentMillis(record.startTime)
                    setSelectedItem(recordPosition)
                    callback?.onRecordProgress(recordPosition, record, record.startTime)
                    playbackController?.playRecordInfo(record, record.startTime)
                    scrollToPosition(position, 1.0, true)
                    schedulePreQuery()
                }
            }

            override fun onDragDown() {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onDragDownListener")
                setScrolling(true)
                // The handle is hidden while dragging and shown again in onScrollStatusIdle and
                // seekToTime.
                binding.rlHandleAddReduce.invisible()
            }

            override fun onScrollFromTouchInput() {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollFromTouchInput")
                hideTimeLine()
                channelListener?.onBusModeSet(true)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrolled,dx == $dx,dy == $dy")
            }

            override fun onScrollStatusIdle(position: Int, offset: Double) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollStatusIdle,position:$position,offset:$offset")

                binding.rlHandleAddReduce.show()
                // In cloud mode adapter position 0 holds no record, so positions shift down by
                // one. A result below zero means the header area was reached, and selection falls
                // back to the first record.
                recordAdapter?.let { adapter ->
                    val currentPosition = if (adapter.isCloud()) position - 1 else position
                    LoggerProvider.getRecordLogger().log("RecordBusViewHolder,currentPosition:$currentPosition , offset == $offset")
                    if (currentPosition < 0) {
                        resetToFirstRecord()
                    } else {
                        val record = adapter.getRecord(currentPosition)
                        if (record != null) {
                            // A scroll offset maps linearly into the record. For example, start
                            // 10_000, end 70_000 and offset 0.5 give 10_000 + 60_000 * 0.5 =
                            // 40_000 ms.
                            val durationMillis = (record.endTime - record.startTime)
                            val milTime = record.startTime + durationMillis * offset
                            val milTimeLong = milTime.toLong()
                            LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollStatusIdle startTime:${record.startTime},$milTimeLong")

                            // Cloud image records snap to their start time instead of the offset
                            // time. seekToRecord takes seconds, hence the division by 1000.
                            if (isCloudImageType()) {
                                scrollToTime(record.startTime)
                                updateCurrentMillis(record.startTime)
                                seekToRecord(record.startTime / 1000, record, currentPosition)
                            } else {
                                scrollToTime(milTimeLong)
                                updateCurrentMillis(milTimeLong)
                            }
                            setSelectedItem(currentPosition)
                            playbackController?.playRecordInfo(record, milTimeLong, 1)
                            schedulePreQuery()
                            callback?.onRecordProgress(currentPosition, record, milTimeLong)
                        } else {
                            resetToFirstRecord()
                        }
                    }
                }
                // Thumbnails are scheduled after every idle stop, even when no record was found.
                callback?.getMediaChannel()?.let { mediaChannel ->
                    scheduleThumbLoad(mediaChannel, 500L)
                }
                reportRecordingClick()
            }

            override fun onScrollPosition(position: Int, offset: Double) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollPosition,position:$position,offset:$offset")
                val adapter = recordAdapter
                val record =
                    adapter?.getRecord(toRecordPosition(position))
                // Here the offset counts from the other end. For example, start 10_000, end 70_000
                // and offset 0.25 give 10_000 + 60_000 * 0.75 = 55_000 ms.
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
     * curSeconds is in seconds, while RecordInfo times are in milliseconds, so each comparison
     * multiplies by 1000.
     */
    private fun seekToTime(curSeconds: Long) {
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,scrollStopState,curSeconds:$curSeconds")
        binding.rlHandleAddReduce.show()
        callback?.getMediaChannel()?.let { mediaChannel ->
            scheduleThumbLoad(mediaChannel, 500L)
        }
        // If the time still falls inside the current record (bounds inclusive), that record is
        // reused without a search. The non-image case seeks with keepPaused = true.
        callback?.getCurrentRecord()?.let { curRecordInfo ->
            if (curSeconds * 1000 <= curRecordInfo.endTime && curSeconds * 1000 >= curRecordInfo.startTime) {
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onScrollStopState,curRecordInfo_no_define")

                // This step only runs when the adapter reports an index for the record.
                recordAdapter?.indexOfRecord(curRecordInfo)?.let { index ->
                    if (isCloudImageType()) {
                        scrollToTime(curRecordInfo.startTime)
                        updateCurrentMillis(curRecordInfo.startTime)
                        seekToRecord(curRecordInfo.startTime / 1000, curRecordInfo, index)
                    } else {
                        seekToRecord(curSeconds, curRecordInfo, index, keepPaused = true)
                    }
                    callback?.onRecordProgress(index, curRecordInfo, curSeconds * 1000)
                    playbackController?.playRecordInfo(curRecordInfo, curSeconds * 1000, 1)
                    schedulePreQuery()
                }
                reportRecordingClick()
                return
            }
        }

        // One-element out-parameter. findRecordAt writes the time used below for scrolling,
        // progress and playback into timeHolder[0].
        val timeHolder = LongArray(1)
        val foundRecord: RecordInfo? = recordAdapter?.findRecordAt(curSeconds, timeHolder, false)

        if (foundRecord != null) {
            // The offset here is only logged. The seek uses curSeconds or timeHolder[0].
            recordAdapter?.let { adapter ->
                val offset = (1.0 * (curSeconds * 1000 - foundRecord.startTime) / (foundRecord.endTime - foundRecord.startTime))
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,onStopTrackingTouch startTime:${foundRecord.startTime},onStopTrackingTouch offset:$offset")

                val index = adapter.indexOfRecord(foundRecord)
                if (isCloudImageType()) {
                    scrollToTime(foundRecord.startTime)
                    updateCurrentMillis(foundRecord.startTime)
                    seekToRecord(foundRecord.startTime / 1000, foundRecord, index)
                } else {
                    scrollToTime(timeHolder[0])
                    updateCurrentMillis(timeHolder[0])
                    seekToRecord(curSeconds, foundRecord, index, false)
                }
                setSelectedItem(index)
                callback?.onRecordProgress(index, foundRecord, timeHolder[0])
                playbackController?.playRecordInfo(foundRecord, timeHolder[0], 1)
                schedulePreQuery()
            }
        } else {
            // No record covers curSeconds, so selection and timeline return to the first record.
            resetToFirstRecord()
        }

        reportRecordingClick()
    }

    private val handler2: Lazy<Any>? = null

    private fun showGridMode() {
        binding.conCalreRio.hide()
        binding.rvCalreRioGrid.show()
        // This cast throws if the grid RecyclerView has another kind of layout manager.
        val mGridLayoutManager = binding.rvCalreRioGrid.layoutManager as GridLayoutManager
        // The floating time shows only for cloud image type, and only once the first visible item
        // is past position 0.
        binding.tvFloatTime.setVisible((mGridLayoutManager.findFirstVisibleItemPosition() > 0) && isCloudImageType())
        // KEY_LIST_MODE stores 1 for grid and 0 for list.
        PreferenceStore.getInstance().putInt("KEY_LIST_MODE", 1)
        scrollGridToSelected()
    }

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
        // In cloud mode nothing is selected (-1) and the timeline goes to the first record's end
        // time. Otherwise index 0 is selected and playback seeks to its start.
        val selectedPosition = if (recordAdapter?.isCloud().orFalse()) -1 else 0
        scrollGridTo(selectedPosition)

        if (recordAdapter?.isCloud().orFalse()) {
            scrollToPosition(offset = 1.0)
            scrollToTime(firstRecord.endTime)
            updateCurrentMillis(firstRecord.endTime)
        } else {
            seekToRecord(firstRecord.startTime / 1000, firstRecord, selectedPosition, false)
            scrollToTime(firstRecord.startTime)
            updateCurrentMillis(firstRecord.startTime)
        }
    }

    /**
     * Clears the selection and moves back to the first record.
     */
    private fun resetToFirstRecord() {
        // Helper and selection are cleared even when the record list is empty. In that case
        // nothing else happens.
        playbackController?.setHelperVisible(false)
        setSelectedItem(-1)
        recordAdapter?.let { adapter ->
            if (adapter.getRecords().isNotEmpty()) {
                val record = adapter.getRecords()[0]
                // The first record is positioned at its end time, not its start.
                scrollToTime(record.endTime)
                updateCurrentMillis(record.endTime)
                // Cloud lists scroll to position 1 to skip the leading item.
                val cloudPosition = if (adapter.isCloud()) 1 else 0
                scrollToPosition(cloudPosition)
                schedulePreQuery()
                callback?.onLevelChanged(record)
            }
        }
    }

    private fun scrollToPosition(
        position: Int = 0,
        offset: Double = 0.0,
        smooth: Boolean = false,
        isSelected: Boolean = false
    ) {
        scrollHelper?.scrollTo(position, offset, smooth, isSelected)
    }

    private var isFirstLoad = false

    private val dependency: Lazy<Any>? = null

    companion object {
        /**
         * Both listeners ignore images whose source is not LCDevThumbTimeSource. They refresh only
         * the adapter row returned by findThumbIndex, and fall back to an empty list while no
         * adapter exists.
         */
        @JvmStatic
        private fun registerThumbListener(holder: RecordBusViewHolder, mediaChannel: MediaChannel, config: DownloadConfig) {
            config.onRecvImage { source, thumb ->
                if (source !is LCDevThumbTimeSource) return@onRecvImage
                val index = SDThumbDownloadHelper
                    .findThumbIndex(
                        holder.recordAdapter?.getRecords() ?: emptyList(),
                        thumb,
                        mediaChannel
                    )
                // If recordAdapter is null, no row is refreshed.
                holder.recordAdapter?.notifyItemChanged(index)
            }
        }

        @JvmStatic
        private fun registerDownloadThumbListener(holder: RecordBusViewHolder, mediaChannel: MediaChannel, config: DownloadConfig) {
            config.onRecvImage { source, thumb ->
                if (source !is LCDevThumbTimeSource) return@onRecvImage
                val index = SDThumbDownloadHelper
                    .findThumbIndex(
                        holder.recordAdapter?.getRecords() ?: emptyList(),
                        thumb,
                        mediaChannel
                    )
                holder.recordAdapter?.notifyItemChanged(index)
            }
        }
    }
}
