package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialogView
import channel.MediaChannel
import com.lc.lib.coroutine.LcCoroutineManager
import com.mm.android.mediabizapi.CommonRecordInfo
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.adapter.LCRecordGridAdapter
import com.mm.lc.media.professional.adapter.view_holder.CalreRioGridContentHolder
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.professional.entity.response.RecordListResponse
import com.mm.lc.media.professional.plugin.service.view_holder.EventSnapViewHolder
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import com.mm.lc.media.professional.utils.WrapContentLinearLayoutManager
import com.mm.lc.media.recordbase.ui.roll.RollLayoutManagerHolder
import event.MediaEvent
import ext.gone
import ext.isTrue
import ext.setVisible
import ext.visible
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.properties.Delegates
import callbacks.BusStateListener
import callbacks.RecordListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import storage.PreferenceStore
import dateutil.DateUtils

class RecordBusViewHolder() : BaseDialogView(), View.OnClickListener, KoinComponent {

    var callback: RecordActionListener? = null

    private var recordType: String = ""

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val clickListener: View.OnClickListener = View.OnClickListener { view -> onClick(view) }


    val binding: ProfessionalMessagePlayPluginRecordBusViewholderBinding by lazy {
        ProfessionalMessagePlayPluginRecordBusViewholderBinding.bind(getRootLayout())
    }





    private fun setStatusIcon(resId: Int) {
        binding.w.setImageResource(resId)
    }

    private val coroutineManager: LcCoroutineManager
            by inject()

    //获取数据列表、查询数据等
    private var dataCallback: RecordListener? = null

    //view控制相关
    private var channelListener: BusStateListener? = null

    private var scrollListener: RecyclerView.OnScrollListener? = null


    /**
     * 用于列表模式
     * */
    private var recordAdapter: LCRecordAdapter? = null

    /**
     * 用于google样式的列表
     * */
    private var gridAdapter: LCRecordGridAdapter? = null


    private var layoutManagerHolder: RollLayoutManagerHolder? = null

    /**
     * 列表分页查询相关
     * */
    private var recordResponse: RecordListResponse? = null

    //查询到的录像
    private var currentRecordInfo: RecordInfo? = null

    private var isFirstLoad = false

    //是否渲染过播放时间轴
    private var isInitTime = false


    /**
     * 24-hour clock in the device's default time zone.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")

    private val date: Date = Date()

    private var layoutManager: WrapContentLinearLayoutManager? = null



    private var isScrolling = false

    private var scrollHelper: VericalRecyclerViewScrollHelper? = null

    private var eventSnapHolder: EventSnapViewHolder? = null

    private var observer: Observer<MediaEvent>? = null

    private val calreRioNullBinding: BizMediaProfessionalCalreRioNullLayoutBinding by lazy {
        BizMediaProfessionalCalreRioNullLayoutBinding.bind(getRootLayout())
    }

    private val dailyQuickBinding: BizMediaProfessionalCloudPicRecordNullLayoutBinding by lazy {
        BizMediaProfessionalCloudPicRecordNullLayoutBinding.bind(getRootLayout())
    }
    

    private val emptyBinding: BizMediaProfessionalDeviceRecordNullLayoutBinding by lazy {
        BizMediaProfessionalDeviceRecordNullLayoutBinding.bind(getRootLayout())
    }

    private var isMoreEnable: Boolean
            by Delegates.observable(false) { _, _, _ -> }

    companion object {

        /**
         * Hands over only the cloud records between the first and last visible positions. Does
         * nothing when the list adapter has no records.
         */
        private fun preQueryListRecord(holder: RecordBusViewHolder) {
            val records = holder.recordAdapter?.getRecordList()
            if (!records.isNullOrEmpty()) {
                var first = holder.layoutManager?.findFirstVisibleItemPosition()
                LoggerProvider.getRecordLogger()
                    .log("RecordBusViewHolder,preQueryListRecord,first:$first")
                // A null or negative visible position, as when nothing is laid out, is treated as
                // 0, so at most the first record is checked.
                first = if (first == null || first < 0) {
                    0
                } else
                    first
                var last = holder.layoutManager?.findLastVisibleItemPosition()
                LoggerProvider.getRecordLogger().log("RecordBusViewHolder,preQueryListRecord,last:$last")
                last = if (last == null || last < 0) {
                    0
                } else {
                    last
                }
                val list = arrayListOf<CommonRecordInfo>()
                for (i in first..last) {
                    // Indices past the end of the record list are skipped, so a layout position
                    // that has no matching record is ignored.
                    if (i >= 0 && i < records.size) {
                        val recordInfo: CommonRecordInfo = records[i]
                        // only the visible cloud records are handed over for pre-query
                        if (recordInfo.isCloud) {
                            list.add(recordInfo)
                        }
                    }
                }
                // Called whenever the list is non-empty, even if no visible record is a cloud
                // record and the handed-over list is empty.
                holder.dataCallback?.onRecordsLoaded(list)
            }
        }

    }

    private fun preQueryRecords() {
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,preQueryRecords")
        // Mode 1 uses the grid query; any other stored value uses the list query.
        val type = PreferenceStore.getInstance().getInt("KEY_LIST_MODE")
        if (type == 1){
            scheduleGridQuery()
        } else {
            schedulePreQuery()
        }
    }

    /**
     * With a header, adapter position 0 is the header, so adapter position 5 maps to data index 4
     * and the header itself maps to -1.
     */
    private fun toDataPosition(adapterPosition: Int): Int {
        return if (recordAdapter?.hasHeader() == true) adapterPosition - 1 else adapterPosition
    }

    /**
     * Scrolls to the current record when the user is not dragging. If no record is passed in, it
     * asks the callback for one. A record from another day falls back to the last queried record.
     */
    private fun resetCurrentPosition(curRecordInfo: RecordInfo?) {
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,resetCurrPosition")
        val recordList = recordResponse?.getRecords() ?: emptyList()
        // Nothing to scroll to when no records were queried.
        if (recordList.isEmpty()) return


        // Skipped while the list is being scrolled, so the position is not moved under a user's
        // drag.
        val isDrag = isScrollActive()
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,resetCurrPosition,isDrag：$isDrag")
        if (!isDrag) {        //非用户滑动
            var position = 0
            var recordInfo: RecordInfo? = curRecordInfo
            if (recordInfo == null) {
                recordInfo = callback?.getCurrentRecord()
                if (recordInfo != null) {
                    val filterTime = callback?.getCurrentTime()
                    if (filterTime == null) {
                        // Without a current time there is no day to match, so the list is scrolled
                        // with no record.
                        recordInfo = null
                    } else if (DateUtils.format(filterTime, "yyyyMMdd") ==
                        DateUtils.format(recordInfo.startTime, "yyyyMMdd")
                    ) {
                        // In every other branch the position stays 0.
                        position = callback?.getCurrentPosition() ?: 0
                    } else {
                        // the current record belongs to another day
                        recordInfo = currentRecordInfo
                    }
                }
            }
            LoggerProvider.getRecordLogger()
                .log("RecordBusViewHolder,resetCurrPosition,localBeginTime:${recordInfo?.localBeginTime}")
            scrollToRecordPosition(recordInfo, recordList.first(), position)
        }
    }



    /**
     * Reuses the single Date and SimpleDateFormat instead of allocating per call, so calls must
     * not run concurrently.
     */
    private fun formatRecordTime(time: Long): String {
        date.time = time
        return dateFormat.format(date)
    }

    private fun showLoading() {
        binding.z.visible()
    }

    private fun scrollGridToSelected() {
        val manager = binding.O.layoutManager as? GridLayoutManager
        if (manager != null) {
            val firstVisible = manager.findFirstVisibleItemPosition()
            val lastVisible = manager.findLastVisibleItemPosition()
            gridAdapter?.let { adapter ->
                val selected = adapter.getSelectedPosition()
                // only scroll when the selected item is out of sight
                if (selected > 0 && (selected < firstVisible || selected > lastVisible)) {
                    binding.O.scrollToPosition(selected)
                }
            }
        }
    }


    private fun scrollGridTo(position: Int) {
        // The reverse of toDataPosition: with a header, data position 3 becomes adapter position
        // 4.
        val dataPosition = if (gridAdapter?.hasHeader().isTrue()) position + 1 else position
        binding.O.scrollToPosition(dataPosition)
    }

    private fun initGridRecyclerView() {
        gridAdapter = LCRecordGridAdapter(getRootLayout().context).also {
            it.setOnItemClickListener(object : CalreRioGridContentHolder.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int, data: ClouldRecordNewInfo) {
                    super.onItemClick(view, position, data)
                    LoggerProvider.getRecordLogger()
                        .log("RecordBusViewHolder,initGridRecyclerView,onItemClick,position:$position")
                    reportRecordingClick()
                    // the header item (view type 10) is not a record
                    if (gridAdapter?.hasHeader() == true && gridAdapter?.getItemViewType(position) == 10) {
                        callback?.onDataEmpty()
                        return
                    }
                    // Grid items without a recordInfo do nothing on click.
                    val recordInfo = data.recordInfo
                    if (recordInfo != null) {
                        scrollToTime(recordInfo.startTime)
                        updateCurrentMillis(recordInfo.startTime)
                        playListener?.playRecord(recordInfo, recordInfo.startTime)
                        recordAdapter?.let { adapter ->
                            val recordPosition = adapter.getPositionOf(recordInfo)
                            selectListItem(recordPosition)
                            callback?.onRecordProgress(recordPosition, recordInfo, recordInfo.startTime)
                            // Cloud image records keep the list selection but skip this scroll.
                            if (recordInfo.recordInfoType != "TYPE_CLOUD_IMAGE") {
                                // startTime is in milliseconds and this call takes seconds, e.g.
                                // 90000 ms becomes 90.
                                scrollToPosition(recordInfo.startTime / 1000, recordInfo, recordPosition, true)
                            }
                        }
                    }
                }
            })
        }
        RollLayoutManagerHolder.Builder(getRootLayout().context)
            .setAdapter(gridAdapter)
            .setListener(null)
            .setSpanCount(3)
            .build()
            .also { layoutManagerHolder = it }
            ?.let { rollHolder ->
                binding.O.layoutManager = rollHolder.getLayoutManager()
                // The previous listener is removed first so that repeated calls do not stack
                // scroll listeners on the same RecyclerView.
                scrollListener?.let { binding.O.removeOnScrollListener(it) }
                scrollListener = object : RecyclerView.OnScrollListener() {}
                binding.O.addOnScrollListener(scrollListener!!)
            }
        // The adapter is set after the layout manager.
        binding.O.adapter = gridAdapter
    }


    /**
     * Callbacks the host supplies for playback state, record selection and panel actions.
     */
    interface RecordActionListener {

        fun onActionClick(id: Int)

        fun getMediaChannel(): MediaChannel

        fun getCurrentRecord(): RecordInfo?

        fun onRecordProgress(position: Int, recordInfo: RecordInfo, millSeconds: Long)

        fun getCurrentPosition(): Int

        fun onRecordSelected(recordInfo: RecordInfo)

        fun onLevelChanged(level: String)

        fun getCurrentTime(): Long

        fun isRecordTypeSupported(recordType: String): Boolean

        fun onCloudChecked()

        fun onDataEmpty()

        fun hidePanel()

    }

    /**
     * With isShow false, both containers are hidden. With showDefault, the default empty view is
     * shown. Otherwise the empty layout depends on the project and record type.
     */
    private fun updateEmptyState(isShow: Boolean, showDefault: Boolean = true) {
        if (!isShow) {
            binding.D.gone()
            binding.C.gone()
            return
        }
        if (showDefault) {
            binding.D.setVisible(isShow)
            binding.C.gone()
            return
        }

        // An unmatched recordType leaves all three empty layouts as they were but still shows the
        // typed container.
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
            binding.C.visible()
            binding.D.gone()
        } else {
            binding.D.visible()
            binding.C.gone()
        }
    }


    /**
     * Uses the grid adapter's own position for the record, with no header adjustment.
     */
    private fun scrollGridToRecord(recordInfo: RecordInfo) {
        gridAdapter?.let {
            val position: Int = it.getPositionOf(recordInfo)
            binding.O.scrollToPosition(position)
        }
    }








}
