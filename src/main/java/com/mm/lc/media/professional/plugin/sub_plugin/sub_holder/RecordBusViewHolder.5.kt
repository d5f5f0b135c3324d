package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import Go.RecordStatus
import Qj.SdRecordSupport
import R5.gone
import R5.orDefault
import R5.visible
import Tj.BaseDialogView
import Vm.RecordListener
import Yj.DeviceChannel
import Zn.RecordTypeConverter
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.lc.media.components.source.BaseSource
import com.mm.lc.baseplaymodule.helper.SDThumbDownloadHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.adapter.LCRecordGridAdapter
import com.mm.lc.media.professional.databinding.BizMediaProfessionalDeviceRecordNullLayoutBinding
import com.mm.lc.media.professional.databinding.ItemDailyQuickEntryBinding
import com.mm.lc.media.professional.databinding.ItemDailyQuickEntryGridBinding
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPluginRecordBusViewholderBinding
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import com.mm.lc.media.professional.utils.WrapContentLinearLayoutManager
import com.mm.lc.media.recordbase.ui.roll.LayoutManagerHolder
import com.mm.lc.mediadownloadmodule.entity.ThumbEntity
import go.AndroidFeatureExpReportBuilder
import app.cache.download.MediaProviderLocator
import storage.PreferenceStore
import org.koin.core.component.KoinComponent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RecordBusViewHolder : BaseDialogView(), View.OnClickListener, KoinComponent {
    private var scrollListener : RecyclerView.OnScrollListener? = null
    private var observer : Observer<RecordStatus>? = null
    private var layoutManager : WrapContentLinearLayoutManager? = null
    private var layoutManagerHolder : LayoutManagerHolder? = null
    private var scrollHelper : VericalRecyclerViewScrollHelper? = null
    // 录像
    private var recordAdapter : LCRecordAdapter? = null
    // 网格
    private var gridAdapter : LCRecordGridAdapter? = null
    private var isScrolling = false
    private var isLoaded = false
    private var dataCallback: RecordListener? = null
    private var isFirstLoad = false

    companion object

    interface RecordActionListener {
        fun onActionClick(id: Int)
        fun getMediaChannel(): DeviceChannel?
        fun getCurrentRecord(): RecordInfo?
        fun onRecordProgress(position: Int, recordInfo: RecordInfo?, millSeconds: Long)
        fun getCurrentPosition(): Int
        fun onRecordSelected(recordInfo: RecordInfo?)
        fun onLevelChanged(level: String?)
        fun getCurrentTime(): Long
        fun isRecordTypeSupported(recordType: String?): Boolean
        fun onCloudChecked()
        fun onDataEmpty()
        fun hidePanel()
    }

    private val inflater: LayoutInflater
    private val bindingLazy: Lazy<ProfessionalMessagePlayPluginRecordBusViewholderBinding>
    private val cloudPicRecordNullBinding: Lazy<BizMediaProfessionalDeviceRecordNullLayoutBinding>
    private val dailyQuickBinding: Lazy<ItemDailyQuickEntryBinding>
    private val cloudPicRecordBinding: Lazy<ItemDailyQuickEntryGridBinding>
    private val dateFormat: SimpleDateFormat
    private var recordType: String?=null

    /**
     * Get device record binding
     *
     */
    private fun getDeviceRecordBinding(): BizMediaProfessionalDeviceRecordNullLayoutBinding {
        // This binds the layout already included in the container and does not inflate a new one.
        return BizMediaProfessionalDeviceRecordNullLayoutBinding.bind(getBinding().recordNullLayout.root)
    }

    private fun getQuickEntryItemBinding(): ItemDailyQuickEntryBinding {
        // Each call inflates a fresh view with no parent. The caller must attach it.
        return ItemDailyQuickEntryBinding.inflate(inflater)
    }

    private fun getGridBinding(): ItemDailyQuickEntryGridBinding {
        return ItemDailyQuickEntryGridBinding.inflate(inflater)
    }

    private fun getContainerBinding(parent: ViewGroup): ProfessionalMessagePlayPluginRecordBusViewholderBinding {
        // attachToRoot is false, so the caller decides when the view is added to the parent.
        return ProfessionalMessagePlayPluginRecordBusViewholderBinding.inflate(inflater, parent,false)
    }

    private fun onThumbLoaded(mediaChannel: DeviceChannel?, source: BaseSource?, thumbInfo: ThumbEntity) {
        // Only device thumbnail sources update the grid. Any other source is ignored.
        if (source !is LCDevThumbTimeSource) {
            return
        }
        // The position returned by the helper is the only row redrawn, so other rows keep their
        // current thumbnails.
        val position = SDThumbDownloadHelper.updateThumb(gridAdapter?.getData() ?: emptyList(), thumbInfo, mediaChannel)
        gridAdapter?.notifyItemChanged(position)
    }

    private fun isSameYear(date: Date): Boolean {
        return isSameFormat(date, "yyyy")
    }

    private fun isSameFormat(date: Date, format: String): Boolean {
        val dateFormat =  SimpleDateFormat(format)
        // Both dates are formatted with the same pattern in the default time zone. Two dates count
        // as the same when the strings match, for example "2023" against "2023".
        return  dateFormat.format(date) == dateFormat.format(Date())
    }

    private fun scrollToPosition(seconds: Long, recordInfo: RecordInfo, position: Int, smooth: Boolean = false, isSelected: Boolean = false) {
        val recordDuration = recordInfo.endTime - recordInfo.startTime
        // seconds is in seconds while the record bounds are in milliseconds, so it is scaled up
        // before comparing.
        val targetTime = seconds * 1000
        // Converts the target into the share of the record still ahead, in milliseconds. With
        // startTime 10_000, endTime 70_000 and seconds 40, targetTime is 40_000 and the ratio is 1
        // - 30_000 / 60_000 = 0.5. It is 1 at the record's start and 0 at its end.
        val progressRatio = 1 - (targetTime - recordInfo.startTime).toDouble() / recordDuration
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,scrollToPosition,seconds:$targetTime,startTime:${recordInfo.startTime},endTime:${recordInfo.endTime},position:$position,smooth:$smooth,isSelected:$isSelected,offset:$progressRatio")
        // The helper works in adapter positions, so the header offset is applied here.
        scrollHelper?.scrollToPosition(adjustRecordPosition(position), progressRatio, smooth, isSelected)
    }

    private fun updateSecurityTip(managerHolder: LayoutManagerHolder) {
        // Footer and tip are cleared first so that repeated calls never stack a second footer or
        // leave a stale tip showing.
        gridAdapter?.removeAllFooterView()
        getBinding().tvDataSecurityTip.gone()
        val firstPosition = managerHolder.getLayoutManager().findFirstCompletelyVisibleItemPosition()
        val lastPosition = managerHolder.getLayoutManager().findLastCompletelyVisibleItemPosition()
        val totalItemCount = gridAdapter?.getData()?.size ?: 0
        LoggerProvider.getRecordLogger().log("firstPosition:$firstPosition,lastPosition:$lastPosition,totalItemCount:$totalItemCount")
        val mode = PreferenceStore.getInstance().getInt("KEY_LIST_MODE")
        // Mode 0 shows the linear record list, so the tip only appears in the grid modes and only
        // when there is data.
        if (MediaProviderLocator.getMediaRecordServiceDiff().isDataSecurityTipEnabled() && totalItemCount > 0 && mode != 0) {
            // The header item shifts the index of the last record by one
            val lastItemPosition = if (!recordAdapter?.hasHeader().orDefault()) totalItemCount - 1 else totalItemCount
            // When the first and last items are both fully visible, the whole grid fits on screen.
            // The tip then sits in the fixed TextView instead of a footer and the method returns.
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
     * A header occupies adapter position 0, so record index 3 maps to position 4 when it is
     * present.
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
        getBinding().errorReasonTv.setText(R.string.play_video_vip_no_sd_card)
        getBinding().ivErrorReasonTv.gone()
        getBinding().ivCloudServiceCheck.gone()

        if (mediaChannel != null && mediaChannel.getSdStorage() == 0) {
            getBinding().errorReasonTipTv.setText(R.string.play_valueadded_services_notopened2)
            getBinding().errorReasonTipTv.setText(
                if (MediaProviderLocator.getMediaRecordServiceDiff().isSubscribeGuidanceEnabled()) R.string.play_common_vip_subscribe_guidance
                else R.string.play_valueadded_services_notopened2)
        } else if (mediaChannel != null) {
            if (mediaChannel.getSdStorage() == 3) {
                getBinding().errorReasonTipTv.setText(R.string.play_valueadded_services_expired)
                getBinding().openCloudButton.setText(
                    if (MediaProviderLocator.getMediaRecordServiceDiff().isSubscribeGuidanceEnabled()) R.string.common_learn_more_button
                    else R.string.play_video_vip_rener_button)
            }
        }
        getBinding().openCloudButton.visible()
        getBinding().errorReasonTipTv.visible()
        setStatusIcon(R.drawable.null_img_novideo_sdcard)
        // The same button carries a different tag per state, for example "storage_not_init" when
        // the card is unformatted.
        getBinding().openCloudButton.tag = "liveView_tabNoSDPurchase"
        // Click listeners are cleared so the error text cannot be tapped while in this state.
        getBinding().errorReasonTv.setOnClickListener(null)
        getBinding().errorReasonLayout.setOnClickListener(null)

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
        // Device-local records use storage-specific text and icon when offline. Other types use
        // the generic offline wording.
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

    /**
     * SD card 没有初始化
     */
    fun showSdCardUnformatted(canFormat: Boolean) {
        hideLoadingView()
        getBinding().errorReasonTv.setOnClickListener(null)
        getBinding().errorReasonLayout.setOnClickListener(null)
        updateEmptyState(true, true)
        getBinding().recordContentLayout.gone()
        getBinding().errorReasonTipTv.visible()
        getBinding().errorReasonTipTv.setText(R.string.play_sd_unformatted_explain)
        getBinding().errorReasonTv.setText(R.string.play_sd_unformatted)
        setStatusIcon(R.drawable.null_img_novideo_sdcard)
        // The format button is offered only when canFormat is true. Otherwise it is hidden.
        if (canFormat) {
            getBinding().openCloudButton.visible()
            getBinding().openCloudButton.setText(R.string.sd_card_format)
            getBinding().openCloudButton.tag = "storage_not_init"
        } else {
            getBinding().openCloudButton.gone()
        }
        // The more action stays disabled while the card is unformatted.
        setMoreEnable(false)
        getBinding().ivErrorReasonTv.gone()
        getBinding().ivCloudServiceCheck.gone()
    }

    /**
     * Calendar months are zero-based, so January is 0. set() leaves the millisecond field at the
     * current time's value, so two calls with the same arguments can differ by up to 999 ms.
     */
    private fun dateToTimeMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) = Calendar.getInstance().apply {
        set(year, month, day, hour, minute, second)
    }.timeInMillis.apply {
        // apply on the Long returns the same value, so logging does not change the result.
        LoggerProvider.getRecordLogger().log("RecordLandViewHolder,dateTotimeStamp,timestamp == $this")
    }

    private fun scheduleSecurityTipUpdate() {
        // Only cloud records show the security tip. The update is posted so it reads visible
        // positions after the grid has been laid out.
        if (isCloudType()) {
            layoutManagerHolder?.let { managerHolder ->
                getBinding().rvCalreRioGrid.post { updateSecurityTip(managerHolder) }
            }
        }
    }

    private fun isScrollActive(): Boolean {
        return getBinding().fastScrollBar.isDragging() || scrollHelper?.isScrolling() == true || scrollHelper?.isFlinging() == true
    }

    /**
     * Playback counts as ready only while scrolling and after either a load or the first load has
     * happened.
     */
    private fun isPlaybackReady(): Boolean = isScrolling && (isLoaded || isFirstLoad)

    private fun onRecordThumbSourceReady(source: LCDevThumbTimeSource?) {
        // A null source is skipped, so only ready sources are handed to the download helper.
        source?.let { getDownloadHelper().addThumbSource(it) }
    }

    private fun onGridThumbSourceReady(source: LCDevThumbTimeSource?) {
        source?.let { getDownloadHelper().addThumbSource(it) }
    }

    /**
     * 加载录像列表或网格中的缩略图
     * @param mediaChannel DeviceChannel?
     */
    private fun loadThumbsIfVisible(mediaChannel: DeviceChannel?) {
        // Thumbnails are only fetched for local or device-local records whose type the channel
        // supports. Cloud records never reach this path.
        if ((isLocalType() || isDeviceLocalType()) && SdRecordSupport.isRecordTypeSupported(mediaChannel, RecordTypeConverter.convert(recordType))) {
            // Mode 0 queries thumbnails for the linear list and returns without touching the grid.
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

    internal fun scheduleThumbLoad(mediaChannel: DeviceChannel?, delay: Long = 0L) {
        // This drops every pending callback and message on the handler, not only earlier thumb
        // loads. Rapid calls therefore collapse into the last one, run after its delay.
        getHandler().removeCallbacksAndMessages(null)
        getHandler().postDelayed({ loadThumbsIfVisible(mediaChannel) }, delay)
    }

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
        // Posting to the RecyclerView runs the scroll after any pending layout pass, so positions
        // are valid.
        getBinding().playbackRecordRecyclerview.post {
            runScrollToPosition(position, offset, smooth, isSelected)
        }
    }

    private fun scrollToRecordPosition(selectedRecord: RecordInfo?, firstRecord: RecordInfo?, second: Int) {
        LoggerProvider.getRecordLogger().log("RecordBusViewHolder,scrollToRecordPosition,progress:$second")
        if (selectedRecord != null) {
            // The position is -1 when there is no adapter or the record is not in it. In that case
            // the first record is shown instead.
            val position: Int = recordAdapter?.getPosition(selectedRecord) ?: -1
            setSelectedItem(position)
            LoggerProvider.getRecordLogger().log("RecordBusViewHolder,scrollToRecordPosition,position:$position")
            if (position != -1) {
                scrollGridToRecord(selectedRecord)
                // startTime is in milliseconds and second is an offset in seconds. With startTime
                // 60_000 and second 15, the list scrolls to 75 s, and the time and millis updates
                // get 75_000 ms.
                scrollToPosition((selectedRecord.startTime / 1000 + second.toLong()), selectedRecord, position, smooth = false)
                scrollToTime(selectedRecord.startTime + (second * 1000))
                updateCurrentMillis(selectedRecord.startTime + (second * 1000))
                return
            }
            showFirstRecord(firstRecord)
        } else {
            showFirstRecord(firstRecord)
        }
    }

}
