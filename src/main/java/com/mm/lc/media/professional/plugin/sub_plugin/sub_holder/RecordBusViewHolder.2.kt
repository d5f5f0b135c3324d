package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import base.BaseDialogView
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.getDeviceKey
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.adapter.LCRecordGridAdapter
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.professional.databinding.BizMediaProfessionalDeviceRecordNullLayoutBinding
import com.mm.lc.media.professional.databinding.ItemDailyQuickEntryBinding
import com.mm.lc.media.professional.databinding.ItemDailyQuickEntryGridBinding
import com.mm.lc.media.professional.plugin.service.view_holder.EventSnapViewHolder
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import com.mm.lc.media.recordbase.ui.roll.LayoutManagerProvider
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import event.StateEvent
import ext.gone
import ext.invisible
import ext.orDefault
import ext.visible
import ext.visibleOrGone
import java.util.Date
import callbacks.BusStateListener
import callbacks.RecordListener
import media.MediaChannel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.alarm5.PlayRecordListener
import dateutil.DateUtils

class RecordBusViewHolder(
    private val clickListener: View.OnClickListener,
    private val inflater: LayoutInflater
) : BaseDialogView(), View.OnClickListener, KoinComponent {

    private val dependency: DownloadHelper by inject()

    private var gridAdapter: LCRecordGridAdapter? = null

    private var filterEnabled = false

    private var eventSnapHolder: EventSnapViewHolder? = null

    private val gridBindingLazy2: ItemDailyQuickEntryGridBinding by lazy { ItemDailyQuickEntryGridBinding.inflate(inflater) }

    private val primaryHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val secondaryHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private var scrollHelper: VericalRecyclerViewScrollHelper? = null

    private var dataCallback: RecordListener? = null

    private val entryBinding: ItemDailyQuickEntryBinding by lazy { ItemDailyQuickEntryBinding.inflate(inflater) }

    private var callback: RecordActionListener? = null

    private var layoutManagerHolder: LayoutManagerProvider? = null

    private val dailyQuickBinding: BizMediaProfessionalDeviceRecordNullLayoutBinding by lazy { BizMediaProfessionalDeviceRecordNullLayoutBinding.inflate(inflater) }

    private var observer: Observer<StateEvent>? = null

    private var isScrolling = false

    private var playbackController: PlayRecordListener? = null

    private var recordAdapter: LCRecordAdapter? = null

    private var channelListener: BusStateListener? = null

    private val mainGridBinding: ItemDailyQuickEntryGridBinding by lazy { ItemDailyQuickEntryGridBinding.inflate(inflater) }

    /**
     * The host supplies the current record, channel, position and time, and receives record
     * selection, progress and panel events.
     */
    interface RecordActionListener {
        fun onRecordProgress(position: Int, recordInfo: RecordInfo?, curMillSeconds: Long)
        fun onActionClick(id: Int)
        fun onRecordSelected(recordInfo: RecordInfo?)
        fun isRecordTypeSupported(recordType: String?): Boolean
        fun onLevelChanged(level: String)
        fun hidePanel()
        fun onCloudChecked()
        fun onDataEmpty()
        fun getCurrentRecord(): RecordInfo?
        fun getMediaChannel(): MediaChannel?
        fun getCurrentPosition(): Int
        fun getCurrentTime(): Long
    }

    /**
     * Each storage type checks its conditions in order and returns at the first match: the
     * missing-storage state comes before the storage-error state, and only then does the plain
     * empty list show.
     */
    private fun refreshEmptyState(mediaChannel: MediaChannel?, errorCode: Int?, isFilter: Boolean) {

        if (isCloudType()) {
            showEmptyRecords(mediaChannel, isFilter)
        } else if (isLocalType()) {
            val noSDcard = mediaChannel?.getDeviceKey(0)?.isAllInState(0).orDefault()
            if (noSDcard) {
                getBinding().emptyTipTv.setText(R.string.play_video_vip_no_sd_card)
                setStatusIcon(R.drawable.null_img_novideo_sdcard)
                getBinding().openCloudButton.gone()

                // Only Ibms projects adjust the empty-state layout here. A non-shared channel gets
                // updateEmptyState(true, false), and every other case gets (true, true).
                if (PipUtils.isIbmsProject()) {
                    if (mediaChannel?.getRules()?.isShared() == false) {
                        updateEmptyState(true, false)
                        return
                    }
                    updateEmptyState(true, true)
                }
                return
            }

            val error = mediaChannel?.getDeviceKey(0)?.isAllInState(2).orDefault()
            if (error) {
                showStorageError(mediaChannel)
                return
            } else {
                showEmptyRecords(mediaChannel, isFilter)
                return
            }

        } else if (isCloudImageType()) {
            // The errorCode 4 branch never calls updateEmptyState; it only swaps the icon and
            // texts and shows the reason line.
            when (errorCode) {
                4 -> {
                    setStatusIcon(R.drawable.professional_null_img_nopermission)
                    getBinding().emptyTipTv.setText(R.string.play_message_no_permission_yet)
                    getBinding().errorReasonTipTv.visible()
                    getBinding().errorReasonTipTv.setText(R.string.play_message_no_permission_yet_contact_owner)
                    getBinding().openCloudButton.gone()
                }

                else -> {
                    // In an Ibms project without the lite VIP strategy, a non-shared channel
                    // returns before the snapshot texts are set.
                    if (PipUtils.isIbmsProject() && !PipUtils.hasMeltaLixLite(mediaChannel)) {
                        if (mediaChannel?.getRules()?.isShared() == false) {
                            updateEmptyState(true, false)
                            return
                        }
                    }
                    updateEmptyState(true, true)

                    getBinding().emptyTipTv.setText(if (isFilter) R.string.playback_no_this_type_snapshot else R.string.playback_no_snapshot_yet)
                    setStatusIcon(R.drawable.mobile_common_pic_noeventsnap)
                    getBinding().openCloudButton.gone()
                }
            }

        } else if (isDeviceLocalType()) {
            val noDisk = mediaChannel?.getDeviceKey(4)?.isAllInState(0).orDefault()
            if (noDisk) {
                getBinding().emptyTipTv.setText(R.string.no_storage)
                getBinding().errorReasonTipTv.gone()
                setStatusIcon(R.drawable.null_img_storage_nosd)
                getBinding().openCloudButton.gone()
                return
            }

            // Either state 2 or state 8 on device key 4 counts as a storage error.
            val error = mediaChannel?.getDeviceKey(4)?.isAllInState(2).orDefault() ||
                    mediaChannel?.getDeviceKey(4)?.isAllInState(8).orDefault()

            if (error) {
                showStorageError(mediaChannel, "TYPE_DEVICE_LOCAL")
                return
            } else {
                showEmptyRecords(mediaChannel, isFilter)
                return
            }
        } else {
            showEmptyRecords(mediaChannel, isFilter)
        }
    }

    /**
     * Any recordEntry other than "TYPE_DEVICE_LOCAL" uses the local-storage icon and texts.
     */
    private fun showStorageError(mediaChannel: MediaChannel?, recordEntry: String = "TYPE_LOCAL") {
        getBinding().recordContentLayout.gone()
        updateEmptyState(true)

        // A null channel is never showable, so it gets the format button. A shared channel without
        // "familyAdminAuth" gets the share text and no button.
        val showable = mediaChannel != null && mediaChannel.getRules()?.isShared() == true &&
                !mediaChannel.getRules().hasAuth("familyAdminAuth")

        when (recordEntry) {
            "TYPE_DEVICE_LOCAL" -> setStatusIcon(R.drawable.null_img_storage_sd_abnormal)
            else -> setStatusIcon(R.drawable.null_img_novideo_sdcard)
        }

        getBinding().emptyTipTv.setText(R.string.abnormal_storage_info)
        val futureDesc = if ("TYPE_DEVICE_LOCAL" == recordEntry) R.string.device_settings_local_video_format else R.string.play_local_record_error_tips
        val shareDesc = if ("TYPE_DEVICE_LOCAL" == recordEntry) R.string.abnormal_nvr_storage_info_title_share else R.string.abnormal_storage_info_title_share

        getBinding().errorReasonTipTv.setText(if (showable) shareDesc else futureDesc)
        getBinding().errorReasonTipTv.visible()
        getBinding().openCloudButton.visibleOrGone(!showable)
        // The tag "storage_sd_error" lets the shared clickListener tell this format action apart
        // from other uses of openCloudButton.
        if (!showable) {
            getBinding().openCloudButton.setText(R.string.sd_card_format)
            getBinding().openCloudButton.setOnClickListener(clickListener)
            getBinding().openCloudButton.setTag("storage_sd_error")
        }
    }

    /**
     * curMillSeconds is in milliseconds. onPlayerTimeAt takes seconds, so 1_700_000_123_456 ms is
     * passed as 1_700_000_123.
     */
    private fun onScrollChanged(curMillSeconds: Long, isChanged: Boolean) {
        LoggerProvider.getLogger().log("RecordBusViewHolder,onScrollChanged, curMillSeconds:" + curMillSeconds + " , curMillSeconds str:" + DateUtils.formatTime(curMillSeconds, "yyyy-MM-dd HH:mm:ss") + ",isChanged:" + isChanged)
        // Scroll callbacks with isChanged false are only logged, and the handle stays as it is.
        if (!isChanged) {
            return
        }

        hideTimeLine()
        channelListener?.onBusModeSet(true)
        updateCurrentMillis(curMillSeconds)

        val playRecordInfo = callback?.getCurrentRecord()

        // Both bounds are inclusive, so a time equal to startTime or endTime stays on the current
        // record instead of searching the adapter.
        if (playRecordInfo != null &&
            curMillSeconds <= playRecordInfo.endTime &&
            curMillSeconds >= playRecordInfo.startTime
        ) {
            LoggerProvider.getLogger().log("onScrollChanged,inner record")
            // Without an adapter nothing is played, even when the time is inside the current
            // record.
            recordAdapter?.let {
                val position = it.indexOf(playRecordInfo)
                onPlayerTimeAt(curMillSeconds / 1000, playRecordInfo, position, isChanged = true)
            }
        } else {
            // 点播的配置情况，滑动刻度，如何切换视频
            val selectedPlayedRecordInfoIndex = recordAdapter?.getIndexByTime(curMillSeconds) ?: -1

            LoggerProvider.getLogger().log("RecordBusViewHolder,onScrollChanged,selectedPlayedRecordInfoIndex,position:$selectedPlayedRecordInfoIndex")

            // An index of -1 (no adapter, or no record at that time) leaves playback unchanged;
            // the helper is hidden only when an index exists but has no record.
            if (selectedPlayedRecordInfoIndex != -1) {
                val selectedPlayRecordInfo = recordAdapter?.getRecordInfo(selectedPlayedRecordInfoIndex)
                if (selectedPlayRecordInfo != null) {
                    recordAdapter?.let {
                        onPlayerTimeAt(curMillSeconds / 1000, selectedPlayRecordInfo, selectedPlayedRecordInfoIndex, isFromUser = false)
                    }
                } else {
                    playbackController?.setHelperVisible(false)
                }
            }
        }
        getBinding().rlHandleAddReduce.invisible()
    }

    private fun formatTimeLabel(date: Date): String {
        // The year is part of the pattern only when isSameYear reports a different year.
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
     * Debounces the grid pre-query. Clearing every pending message also cancels a list pre-query
     * from schedulePreQuery, because both share primaryHandler, so only the latest request runs
     * 200 ms later.
     */
    private fun scheduleGridQuery() {
        primaryHandler.removeCallbacksAndMessages(null)
        if (isCloudType() || isCloudImageType()) primaryHandler.postDelayed({
            // Collects the visible cloud records of the grid for pre-querying
            val list = gridAdapter?.getDataList()
            if (!list.isNullOrEmpty()) {
                val first = layoutManagerHolder?.getLayoutManager()?.findFirstVisibleItemPosition()
                LoggerProvider.getLogger().log("RecordBusViewHolder,preQueryGridRecord,first:$first")
                // A missing layout manager or a negative position (no visible item) falls back to
                // 0. For example, first = -1 and last = -1 check only index 0.
                val start = if (first == null || first < 0) 0 else first
                val last = layoutManagerHolder?.getLayoutManager()?.findLastVisibleItemPosition()
                LoggerProvider.getLogger().log("RecordBusViewHolder,preQueryGridRecord,last:$last")
                val end = if (last == null || last < 0) 0 else last
                val cloudRecords = ArrayList<RecordInfo>()
                for (index in start..end) {
                    // Visible positions can run past the data list after it shrinks, so each index
                    // is bounds-checked before use.
                    if (index >= 0 && index < list.size) {
                        // This cast throws if an element is not a ClouldRecordNewInfo; only items
                        // with viewType 1 and a cloud recordInfo are pre-queried.
                        val info = list[index] as ClouldRecordNewInfo?
                        if (info != null && info.viewType == 1 && info.recordInfo != null && info.recordInfo.isCloud) {
                            cloudRecords.add(info.recordInfo)
                        }
                    }
                }
                dataCallback?.preQuery(cloudRecords)
            }
        }, 200)
    }

    private fun schedulePreQuery() {
        // Shares primaryHandler with scheduleGridQuery, so scheduling either one drops the other's
        // pending call.
        primaryHandler.removeCallbacksAndMessages(null)
        if (isCloudType() || isCloudImageType()) primaryHandler.postDelayed({ preQueryListRecord() }, 200)
    }

    /**
     * str1 and str2 are joined back to back, and each non-empty part gets its own span over
     * exactly its characters. An empty part gets no span.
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
        // ClickableSpan receives taps only when LinkMovementMethod is set. Highlight color 0 is
        // fully transparent, so a tapped span shows no highlight.
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance())
        tv_tip.setHighlightColor(0)
    }

}
