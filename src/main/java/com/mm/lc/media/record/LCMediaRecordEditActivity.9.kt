package com.mm.lc.media.record

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import records.RecordCollector
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.lib.coroutine.runOnIo
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymodule.helper.ExportManager
import com.mm.lc.baseplaymodule.helper.SDThumbDownloadHelper
import com.mm.lc.baseplaymodule.utils.AppUtil
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.recordbase.download.DownloadHelper2
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import app.media.DeviceChannel
import download.downloadRecords
import app.storage.FileRepository
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import player.PlayerPlugin
import recordtype.RecordTypeMapper
import screen.ScreenUtils
import app.sdcard.SdRecordSupport
import settings.RecordSettings
import ui.ViewUtils
import java.util.Calendar
import java.util.Date

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(), KoinComponent,
    DefaultHardwareBackBtnHandler, CalreRioSettingsView {

    private lateinit var mSelectAllIv: ImageView
    private lateinit var mAlbumListAdapter: AlbumListAdapter
    private lateinit var mQueryTimeTv: TextView
    private lateinit var mTitleTv: TextView
    private var mediaChannel: DeviceChannel? = null
    private lateinit var llRnView: LinearLayout
    private var mPlayerPluginObserver: Observer<PlayerPlugin>? = null
    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding
    private lateinit var mCloseIv: ImageView
    private lateinit var mAlbumListView: RecyclerView
    private lateinit var mTitleLeftBtn: ImageView
    private lateinit var mDeleteIv: ImageView
    private lateinit var mDownloadIv: ImageView
    private lateinit var mShareIv: ImageView
    private lateinit var mDataFilterLayout: ConstraintLayout
    private lateinit var mEditBtnLayout: FrameLayout
    private lateinit var mTitleRightBtn: ImageView
    private lateinit var mSelectCountTv: TextView
    private lateinit var mCalendarIv: ImageView
    private val mRecordEditHelper by lazy { RecordEditHelper() }
    private val mRecordSettings by lazy { RecordSettings() }
    private var selectedDate: Long = -1L

    /**
     * getOrNull yields null when Koin has no RecordCollector, and cloud downloads then skip the
     * collection step.
     */
    private val cloudDownloadHelper: RecordCollector? = getKoin().getOrNull()

    private val downloadManager: DownloadHelper2 by inject()

    fun showQueryError() {
        // The disconnected message is not clickable. The date bar stays visible so another day can
        // still be picked, while editing, filters and the cloud prompt are hidden.
        binding.errorReasonTv.setOnClickListener(null)
        ViewUtils.show(binding.conDateLayout)
        ViewUtils.show(binding.recordQueryErrorLayout)
        ViewUtils.hide(binding.recordQuerySdcardErrorLayout)
        ViewUtils.hide(binding.albumList)
        ViewUtils.show(binding.errorReasonTv)
        ViewUtils.hide(binding.errorReasonTipTv)
        binding.errorReasonTv.setText(R.string.play_storage_device_disconnected)
        ViewUtils.hide(binding.ivErrorReasonTv)
        ViewUtils.hide(binding.ivCloudServiceCheck)
        setEmptyDrawable(R.drawable.null_img_offline)
        ViewUtils.hide(binding.openCloudButton)
        ViewUtils.hide(mTitleRightBtn)
        ViewUtils.hide(llRnView)
        ViewUtils.hide(binding.conFilter)
        ViewUtils.hide(binding.tvDataSecurityTip)
    }

    fun enableFilter(queryDate: Long) {
        mDataFilterLayout.isEnabled = true
        binding.needTagIcon.isEnabled = true
    }

    fun recordEventClickReport() {
        val channel = mediaChannel
        // Reported only for cloud records with reporting enabled and a known channel.
        if (channel != null && getRecordController().getRecordType() == "TYPE_CLOUD" && getRecordController().isReportEnabled()) {
            AndroidRecordingClickReport().setPid(channel.getProductId()).setDid(channel.getDeviceId())
                .setCid(channel.getChannelId().toString())
                .setEventClick(6).report()
        }
    }

    private fun doRealDownload(isCloud: Boolean) {
        coroutineManager.launch {
            val downloadRecordList = arrayListOf<RecordInfo>()
            val noDownloadRecordList = arrayListOf<RecordInfo>()

            showLoading()
            // Both lists are filled inside this block and only read after it.
            runOnIo(this@launch) {
                collectRecords(this@LCMediaRecordEditActivity, downloadRecordList, noDownloadRecordList)
            }
            dismissLoading()
            //如果有已下载的
            if (downloadRecordList.isNotEmpty()) {
                // Records whose downloaded file can't be found are dropped from the export instead
                // of failing it.
                ExportManager.export(downloadRecordList.mapNotNull {
                    FileRepository.getInstance().getDownloadedFile(it.stringId)?.filePath
                })
            }
            //如果有未下载的，先调用下载的接口下载
            if (noDownloadRecordList.isNotEmpty()) {
                // Without a channel nothing is downloaded and updateViewState is never called; the
                // loading dialog is already dismissed by this point.
                val device = getMediaChannel(this@LCMediaRecordEditActivity) ?: return@launch
                getDownloadManager(this@LCMediaRecordEditActivity).downloadRecords(device, noDownloadRecordList, "download", false) {
                    if (isCloud) {
                        updateViewState(this@LCMediaRecordEditActivity, true, false)
                        // Only for cloud records are the downloaded ones also handed to the
                        // collector.
                        cloudDownloadHelper?.collect(getMediaChannel(this@LCMediaRecordEditActivity), noDownloadRecordList)
                    } else {
                        updateViewState(this@LCMediaRecordEditActivity, false, false)
                    }
                }
            } else {
                // Nothing is left to download, so the view state is updated at once with the
                // second flag set.
                updateViewState(this@LCMediaRecordEditActivity, isCloud, true)
            }
        }
    }

    private fun setAlbumRecords(records: List<RecordInfo>) {
        mAlbumListAdapter.updateRecordInfos(records, true)
    }

    private fun prepareThumbDownload(mediaChannel: DeviceChannel) {
        // Thumbnails are queued only for device or local records whose channel supports SD record
        // images for this query type, and only when the list has items.
        if (getRecordController().isDeviceRecord() || getRecordController().isLocalRecord()) {
            if (SdRecordSupport.isSupportSDRecordImage(mediaChannel, RecordTypeMapper.toQueryType(getRecordController().getRecordType()))) {
                //加载缩略图
                mAlbumListAdapter.dataList?.let {
                    if (it.isNotEmpty()) {
                        SDThumbDownloadHelper.enqueueThumbQuery(mAlbumListView, it, mediaChannel) { source ->
                            if (source != null) downloadHelper.loadThumb(source)
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves selectedDate one day back or forward and always re-queries. A forward step is kept
     * only if it lands no later than now plus 86400000 ms (24 h); otherwise the date stays put.
     * Returns true when a forward step was refused, false when it was taken, and always true for a
     * backward step.
     */
    private fun shiftQueryDate(isNext: Boolean): Boolean {
        val endCal: Calendar = Calendar.getInstance()
        endCal.time = Date(selectedDate)
        endCal.add(Calendar.DATE, if (isNext) 1 else -1)
        if (isNext) {
            val currentDate: Date = Date()
            currentDate.time += 86400000
            if (endCal.time.after(currentDate)) {
                //如果为【下一天】，查询时间为今天时，不更新查询时间
                refreshDetailButtons()
                queryRecords()
                return endCal.time.after(currentDate)
            }
            selectedDate = endCal.timeInMillis
            refreshDetailButtons()
            queryRecords()
            return endCal.time.after(currentDate)
        }
        selectedDate = endCal.timeInMillis
        refreshDetailButtons()
        queryRecords()
        return true
    }

    private fun updateAlbumRecords(records: List<RecordInfo>) {
        mAlbumListAdapter.updateRecordInfos(records)
    }

    private fun setEditMode(editMode: Boolean) {
        if (editMode) {
            mTitleLeftBtn.setImageResource(R.drawable.common_nav_cancel)
            mTitleRightBtn.setImageResource(R.drawable.common_nav_icon_select)
            binding.albumList.apply {
                // The list's bottom is pinned to the edit button bar in edit mode and to the
                // security tip otherwise; layoutParams is reassigned so the changed constraint
                // takes effect.
                val lp = layoutParams as ConstraintLayout.LayoutParams
                lp.bottomToTop = R.id.edit_btn_layout
                layoutParams = lp
            }
        } else {
            mTitleLeftBtn.setImageResource(R.drawable.common_nav_back)
            mTitleRightBtn.setImageResource(R.drawable.biz_media_record_icon_edit_selector)
            binding.albumList.apply {
                val lp = layoutParams as ConstraintLayout.LayoutParams
                lp.bottomToTop = R.id.tv_data_security_tip
                layoutParams = lp
            }
        }
        mAlbumListAdapter.setEditMode(editMode)

        ViewUtils.setVisible(mDataFilterLayout, !editMode)
        ViewUtils.setVisible(mEditBtnLayout, editMode)
        updateFilterVisibility(editMode)
        ViewUtils.setVisible(mTitleTv, editMode)
        refreshTabs(editMode)
        ViewUtils.setVisible(binding.conDateLayout, !editMode)
        if (editMode) {
            refreshActionButtons()
        } else {
            mTitleTv.text = getString(R.string.play_daily_events_album)
        }

        if (editMode) {
            setQuickGridVisible(false)
        } else
            setQuickGridVisible(true)
    }

    private fun refreshVisibleRecords() {
        // Only the rows on screen are collected. With any other layout manager nothing happens;
        // with no rows both positions are RecyclerView.NO_POSITION (-1) and are passed on
        // unchanged.
        val lm = binding.albumList.layoutManager as? LinearLayoutManager
        lm?.let {
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            collectCloudRecords(mAlbumListAdapter.getRecordInfosInRange(first, last))
        }
    }

    private fun buildBindDeviceInfo(mediaChannel: DeviceChannel?, recordType: String): BindDeviceInfo? {
        val deviceInfo = if (mediaChannel != null) {
            // Only local device records with a known device status get bind info; every other case
            // returns null.
            if (recordType == "TYPE_DEVICE_LOCAL" && mediaChannel.getDeviceStatus() != null) BindDeviceInfo(
                mediaChannel.getDeviceStatus()?.getDeviceId(),
                mediaChannel.getDeviceStatus()?.getProductId()
            ) else {
                null
            }
        } else null
        return deviceInfo
    }

    private fun refreshDetailButtons() {
        mQueryTimeTv.setText(getDateTitle())
        val queryConditionData = getRecordController().getQueryCondition()
        // The type filter icon is marked only when some keys are selected; with no condition or no
        // types it keeps its previous state.
        if (queryConditionData != null && queryConditionData.getTypes() != null) {
            binding.typeFilterIcon.isSelected = !TextUtils.isEmpty(getRecordController().getQueryCondition()?.getSelectedKeys())
        }

        val current = Calendar.getInstance()
        current.time = Date(selectedDate)
        // The next-day rule differs by project: LC projects enable it up to yesterday, others use
        // isTodayOrFuture.
        val nextEnabled = if (AppUtil.isLcProject()) {
            isYesterdayOrEarlier(current)
        } else isTodayOrFuture(current)
        ScreenUtils.setViewEnabled(nextEnabled, binding.dateNextButton)
        ScreenUtils.setViewEnabled(hasFilterDate(selectedDate), binding.dateLastButton)
    }

    companion object
}
