package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import base.BaseDialogView
import callbacks.Notifier
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.adapter.LCRecordGridAdapter
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import java.util.Date
import kotlin.properties.Delegates
import org.koin.core.component.KoinComponent
import dateutil.DateUtils
import viewext.setGone
import viewext.setVisible

/**
 * Record list panel that follows playback time, with a seekbar, list and grid views, and error
 * states.
 */
class RecordBusViewHolder : BaseDialogView(), View.OnClickListener, KoinComponent {

    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var filterEnabled: Boolean = false
    private var scrollHelper: VericalRecyclerViewScrollHelper? = null
    private var recordAdapter: LCRecordAdapter? = null
    private var gridAdapter: LCRecordGridAdapter?=null

    private var isScrolling: Boolean = false
    private var isLoaded: Boolean = false

    private var playListener: Notifier?=null

    private var isFirstLoad= false

    private var selectedDate: Date? = null

    /**
     * A notNull delegate, so reading this before it is first assigned throws
     * IllegalStateException.
     */
    var isMoreEnable: Boolean by Delegates.notNull()


    /**
     * 更新标题
     */
    fun updateTitle(type: String) {
        val title = when (type) {
            "scene" -> R.string.common_daily_memories
            "pro" -> R.string.play_valueadded_service_ai_llm_plan_important_events
            else -> if (!PipUtils.isLcProject()) R.string.play_vip_daily_quick_review else R.string.play_valueadded_services_important_events
        }
        // All three layouts get the same title, so whichever one is shown matches.
        getQuickEntryGridBindingAlt().mTvTitle.setText(title)
        getMainGridBinding().mTvTitle.setText(title)
        getQuickEntryBinding().mTvTitle.setText(title)

        // The quick-look banner appears only for "scene" and "pro". Every other type, including
        // unknown ones, hides it.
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
        // Both adapters are emptied and reset, and the content stays hidden until the next load
        // fills it.
        showLoading()
        updateEmptyState(false)
        getBinding().recordContentLayout.setGone()
        recordAdapter?.clear()
        gridAdapter?.clear()
        recordAdapter?.resetState()
        getMainGridBinding().conDailyQuickGridView.setGone()
        gridAdapter?.resetState()
    }

    /**
     * 更新选中播放项
     */
    fun selectListItem(position: Int) {
        LoggerProvider.getLogger().info("RecordBusViewHolder,setListSelectedItem,position:${position}")
        recordAdapter?.setSelectedPosition(position)
    }

    fun getCurrentDate():Date? {
       return  selectedDate
    }

    fun showDeviceDisconnected() {
       showLoadingView()

        updateEmptyState(isShow = true, true)
        getBinding().recordContentLayout.setGone()
        getBinding().errorTipTv.setText(R.string.play_storage_device_disconnected)
        // Click listeners are cleared so the disconnected state offers no retry.
        getBinding().errorTipTv.setOnClickListener(null)
        setStatusIcon(R.drawable.null_img_offline)
        getBinding().ivErrorImg.setOnClickListener(null)

        getBinding().errorReasonTipTv.setGone()
        getBinding().openCloudButton.setGone()
        getBinding().ivErrorReasonTv.setGone()
        getBinding().ivCloudServiceCheck.setGone()

        // The disconnected state turns off the "more" action.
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


        LoggerProvider.getLogger().info(
            "RecordBusViewHolder,onPlayerTime," +
                    "isForce:${isForce}" +
                    ",record_seekbar isScroll:${getBinding().recordSeekbar.isScrolling()}" +
                    ",helper isPressed:${scrollHelper?.isPressed() == true}" +
                    ",mHandlerFlag:${filterEnabled}"
        )

        // 强制更新，或当前没有滚动且未被拦截时才跟随播放时间更新
        if (isForce || (!isScrollActive() && !filterEnabled)) {
            // The seekbar counts seconds from its start date. For example, a start date at epoch
            // second 36000 and a time of 36090 gives progress 90. startDate must already be set
            // when this branch runs.
            getBinding().recordSeekbar.setProgress(time - (getBinding().recordSeekbar.startDate!!.time / 1000))
            // Playback time arrives in seconds, while record bounds and the current-time display
            // use milliseconds.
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
                    // -1 means no listed record covers this time, so the list is not scrolled.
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
}
