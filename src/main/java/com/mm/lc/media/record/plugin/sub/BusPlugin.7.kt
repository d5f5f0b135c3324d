package com.mm.lc.media.record.plugin.sub

import app.playback.calrerio.CalreRioPresenter
import app.playback.calrerio.CalreRioView
import app.playback.notify.RecordAbilityHost
import app.play.plugin.PluginCallbacks
import app.play.plugin.PlayFragmentPluginHost
import pluginbase.BasePlugin
import app.media.DeviceChannel
import records.RecordCollector
import playback.RecordPlaybackAbility
import timedialog.TimeSelectDialogHelper
import logging.PlayLog
import download.LoginManager2
import app.cache.download.MediaProviderLocator
import app.popup2.PagePopController
import dateutil.DateUtils
import appcontext.AppContextHolder
import screen.ScreenUtils
import com.lc.base.view.dialog.TimeSelectDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.ui.calendarview.CalenderView
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.LCMediaRecordEditActivity
import com.mm.lc.media.record.R
import com.mm.lc.media.record.constant.BusinessConstants
import com.mm.lc.media.record.holder.RecordVerticalBusViewHolder
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import navigation.SecurityReportNavigator
import org.koin.core.component.KoinComponent
import java.util.Calendar

// Plugin behind the vertical record bar: date switching, calendar, snapshot, recording,
// download, clip, collect and cloud storage entries.
class BusPlugin(
    private var mediaChannel: DeviceChannel?,
    private val mDeviceInfo: PagePopController,
    private val mFragment: LCSTDPlayFragment
) : BasePlugin<CalreRioView, CalreRioPresenter>(), CalreRioView, View.OnClickListener, RecordAbilityHost, PluginCallbacks,
    KoinComponent {

    interface ViewVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)

        fun getPageName(): String
    }

    companion object

    private var isInitialized: Boolean = false
    private var mRecord: Record? = null
    private var featureReport: AndroidFeatureExpReport? = null
    private var holder: RecordVerticalBusViewHolder? = null
    private var mPlaybackAbility: RecordPlaybackAbility? = null
    private var calendarView: CalendarController? = null
    private var currentRecord: RecordInfo? = null
    private var mPluginListener: PlayFragmentPluginHost.Callback? = null
    private var timeSelectDialog: TimeSelectDialog? = null
    private var beginTime: Long = 0 //当前篇 查询开始时间戳
    private var isLoading: Boolean = false
    /**
     * Maps each selected record id to the whole list it was downloaded with, so any id of the
     * batch leads back to the batch.
     */
    private val mRecordsByStreams = HashMap<String, List<RecordInfo>>()

    private var mCurrentFilePath: String? = null

    private var mQueryRecordType: String? = null
    private var mRecordInfoList: List<RecordInfo>? = null
    /**
     * Stays null when no RecordCollector is registered with Koin; the collect button then does
     * nothing.
     */
    private val mCalreRioManager: RecordCollector? = getKoin().getOrNull()


    override fun onClick(v: View?) {
        // Drops a tap that falls inside the 500 ms fast-click window, so a double tap cannot start
        // snapshot, record or download twice.
        if (ScreenUtils.isFastClick(500L)) return
        if (v == null) return
        when (v.id) {
            R.id.icon_aisearch, R.id.icon_aisearchAni, R.id.iv_ai_search_small -> {
                openAiSearch()
            }
            R.id.iot_tv_calendar_record -> {
                // The calendar is built once, on the first tap, and reused. Without an activity it
                // stays null and show() is skipped, but the day query below still runs.
                if (calendarView == null) {
                    mFragment.activity?.let {
                        calendarView = CalendarController(it, object : CalenderView.OnDateChangeListener {
                            override fun onMonthChanged(time: Long) {
                                onCalendarMonthChange(time)
                            }

                            override fun onDateSelected(time: Long) {
                                calendarView?.dismiss()
                                // Reload only when another day was picked
                                if (DateUtils.formatDate(beginTime, "yyyyMMdd") != DateUtils.formatDate(time, "yyyyMMdd")) {
                                    // beginTime must be set before queryRecords() and
                                    // updateDate(), which both read it.
                                    beginTime = time
                                    isLoading = true
                                    // Playback of the old day is stopped and marked not playing
                                    // before the new list arrives, so no stale record keeps
                                    // playing.
                                    recordController().getPlayControl().getPlayer().stop()
                                    recordController().setPlaying(false)
                                    queryRecords()
                                    holder?.updateDate(beginTime)
                                }
                            }
                        })
                    }

                }
                calendarView?.show(beginTime)
                queryCalendarRecordDays(beginTime)
            }
            R.id.iot_record_date_pre -> {
                // beginTime is read only after the switch, so the query, the date label and both
                // arrow states use the previous day.
                switchToPreviousDay()
                isLoading = true
                recordController().getPlayControl().getPlayer().stop()
                recordController().setPlaying(false)
                queryRecords()
                holder?.updateDate(beginTime)
                holder?.updatePreDateState(beginTime)
                holder?.updateNextDateState(beginTime)
            }
            R.id.iot_record_date_next -> {
                when {
                    // On the latest day only a toast is shown. The arrow states below are
                    // refreshed in both branches.
                    isLatestDay() -> {
                        showToast(R.string.play_module_media_play_no_record_here)
                    }
                    else -> {
                        isLoading = true
                        recordController().getPlayControl().getPlayer().stop()
                        recordController().setPlaying(false)
                        queryRecords()
                        holder?.updateDate(beginTime)
                    }
                }
                // Both arrows are refreshed in either branch so their enabled state follows
                // beginTime.
                holder?.updatePreDateState(beginTime)
                holder?.updateNextDateState(beginTime)
            }
            R.id.ll_filter -> {
                showFilter()
                mediaChannel?.run {
                    if (pageConfig().needClickReport()) {
                        AndroidRecordingClickReport().setPid(getProductId())
                            .setDid(getDeviceId())
                            .setCid(getChannelId().toString())
                            .setEventClick(5)
                            .report()
                    }
                }
            }
            R.id.iv_snap -> {
                holder?.playClickAnimation(
                    R.raw.standardrecord_snap,
                    holder?.getBinding()?.ivSnap, holder?.getBinding()?.lavSnap
                )
                recordController().snapshot(mFragment)
            }
            R.id.iv_record -> {
                holder?.playRecordAnimation()
                recordController().record(mFragment)
            }
            R.id.iv_download -> {
                // Download, clip and collect need a channel and a current record; without them the
                // tap is ignored.
                if (mediaChannel == null || recordController().getCurrentRecord() == null) return
                if (recordController().getCurrentRecord() != null) {
                    val record = recordController().getSelectedRecords()
                    val streamId = record ?: return
                    val streamName = streamId
                    if (streamId.isNotEmpty()) {
                        for (recordInfo in streamName) {
                            // A record without an id is stored under the empty key, so such
                            // records share one entry and the last one wins.
                            mRecordsByStreams[recordInfo.recordId ?: ""] = streamId
                        }
                        mediaChannel?.let {
                            downloadHelper().downloadRecords(
                                it,
                                streamId,
                                "download",
                                { list -> onRecordsDownload(list) },
                                content = R.string.common_download
                            )
                        }
                    }
                }
            }
            R.id.iv_clip -> {
                if (mediaChannel == null || recordController().getCurrentRecord() == null) return
                if (recordController().getCurrentRecord() != null) {
                    holder?.playClickAnimation(
                        R.raw.standardrecord_clip,
                        holder?.getBinding()?.ivClip, holder?.getBinding()?.lavClip
                    )
                    val record = recordController().getSelectedRecords() ?: return
                    mediaChannel?.let {
                        downloadHelper().clipRecords(
                            it,
                            record,
                            "clip_download",
                            { list -> onRecordsClip(list) },
                            content = R.string.play_message_edit_video
                        )
                    }
                }
            }
            R.id.iv_collect -> {
                if (mediaChannel == null || recordController().getCurrentRecord() == null) return
                if (recordController().getCurrentRecord() != null) {
                    holder?.playClickAnimation(
                        R.raw.standardrecord_collect,
                        holder?.getBinding()?.ivCollect, holder?.getBinding()?.lavCollect
                    )
                    recordController().getSelectedRecords()?.let {
                        // mediaChannel was checked for null at the top of this branch. The
                        // selection is spread into collect's vararg.
                        mCalreRioManager?.collect(mediaChannel!!, *it.toTypedArray())
                    }

                }
            }
            R.id.iv_daily_banner -> {
                val pageType = pageConfig().getPageType()
                // Only cloud video and cloud image pages open a daily view; other page types
                // ignore the banner.
                if (pageType == "TYPE_CLOUD") {
                    SecurityReportNavigator.openDailyVideo(
                        mFragment.activity,
                        mediaChannel,
                        beginTime,
                        mRecord?.condensedRecordType ?: "",
                        mRecord?.isBigMode
                    )
                } else if (pageType == "TYPE_CLOUD_IMAGE") {
                    MediaProviderLocator.getMediaRecordService().openDailyImages(mediaChannel, mRecordInfoList)
                }
            }
            R.id.sdcard_format_button -> {
                if (mFragment.activity != null)
                    SecurityReportNavigator.reportDeviceInfo(mediaChannel, pageConfig().getStorageState())
            }
            R.id.open_cloud_button -> {
                // A "storage_not_init" tag sends the user to the device storage page instead of
                // any purchase flow.
                if (R.id.open_cloud_button == v.id && v.tag != null && v.tag == "storage_not_init") {
                    if (mFragment.activity != null) {
                        SecurityReportNavigator.reportDeviceInfo(mediaChannel, pageConfig().getStorageState())
                    }
                } else {
                    if (v.tag == "TAG_STORAGE_UPGRADE") {
                        if (PipUtils.isLcProject()) {
                            MediaProviderLocator.getMediaRecordService().openCloudStoragePurchase(
                                mediaChannel, "recordPlay_CalreRioPurchaseupgrade", mQueryRecordType == "TYPE_PET_FEED"
                            )
                        } else {
                            // The upgrade link is kept in a view tag. A missing tag turns into the
                            // text "null" through toString().
                            val upgradeUrl = v.getTag(R.id.v_tag_storage_upgrade_url).toString()
                            ActionHelper.doAction(mFragment.requireActivity(), upgradeUrl)
                        }
                    } else if (v.tag == "package_switch_page") {
                        PlayLog.log("navigate to package duty device switch page")
                        MediaProviderLocator.getMediaRecordService().openPackageDeviceSwitch(mediaChannel)
                    } else {
                        // Page types other than local and cloud pass an empty page name.
                        val pageName: String = when (pageConfig().getPageType()) {
                            "TYPE_LOCAL" -> "recordPlay_SDcard_Tab"
                            "TYPE_CLOUD" -> "recordPlay_CalreRio_Tab"
                            else -> ""
                        }
                        MediaProviderLocator.getMediaRecordService().openCloudStoragePurchase(
                            mediaChannel, pageName, mQueryRecordType == "TYPE_PET_FEED"
                        )
                    }
                }
            }
            R.id.iv_cloud_service_check -> {
                MediaProviderLocator.getMediaRecordService().checkCloudService(mediaChannel)
            }
            R.id.iv_error_reason_tv -> {
                MediaProviderLocator.getMediaRecord().showErrorReason(mediaChannel, pageConfig().getPageType() == "TYPE_CLOUD")
            }
            R.id.animate_downloading -> {
                // Cancel the download tasks of the selected records
                recordController().getSelectedRecords()?.let { records ->
                    for (recordInfo in records) {
                        // A record without an id is looked up under the empty key.
                        val task = LoginManager2.getDownloadManager().findTask(recordInfo.recordId ?: "")
                        if (task != null) {
                            LoginManager2.getDownloadManager().removeTask(task)
                        }
                    }
                }
                // The indicator is hidden even when nothing was selected or no task was found.
                holder?.setDownloadingVisible(false)
            }
            R.id.iv_error_reason, R.id.error_reason_tv -> {
                // Tapping the error view retries the record query for the current beginTime.
                queryRecords()
            }
            R.id.iv_record_edit -> {
                val activity = mFragment.context
                val intent = Intent(activity, LCMediaRecordEditActivity::class.java)
                mediaChannel?.let {
                    intent.putExtra("CHANNEL_UUID", it.getChannelUuid())
                }
                intent.putExtra("FILTER_TIME", beginTime)

                intent.putExtra("TYPE", pageConfig().getType())
                val type: String
                // Unknown page types fall back to the cloud query type.
                type = when (pageConfig().getPageType()) {
                    "TYPE_CLOUD" -> BusinessConstants.QueryType.TYPE_CLOUD.getType()
                    "TYPE_LOCAL" -> BusinessConstants.QueryType.TYPE_LOCAL.getType()
                    "TYPE_CLOUD_IMAGE" -> BusinessConstants.QueryType.TYPE_CLOUD_PIC.getType()
                    "TYPE_DEVICE_LOCAL" -> BusinessConstants.QueryType.TYPE_NVR.getType()
                    else -> BusinessConstants.QueryType.TYPE_CLOUD.getType()
                }
                intent.putExtra("queryType", type)
                intent.putExtra("QUERY_RECORD_TYPE", mQueryRecordType)
                // Request code 1 is what identifies this result when the edit screen returns.
                mFragment.startActivityForResult(intent, 1)
            }
            R.id.ll_playback_time -> {
                val calender = Calendar.getInstance()
                // The dialog starts from the time shown on screen, read as HH:mm:ss, so the picker
                // opens at the current playback time.
                calender.time = DateUtils.parseDate(holder?.getPlaybackTime(), "HH:mm:ss")
                val hour = calender.get(Calendar.HOUR_OF_DAY)
                val minute = calender.get(Calendar.MINUTE)
                val second = calender.get(Calendar.SECOND)

                val buttons = ArrayList<CommonDialogBtnInfo>()
                buttons.add(
                    CommonDialogBtnInfo(
                        mFragment.getString(R.string.common_confirm),
                        AppContextHolder.getColor(R.color.c107),
                        R.drawable.record_input_dialog_pos_btn_selector,
                        Typeface.DEFAULT_BOLD,
                        true,
                        null,
                        null
                    ) { fragment, map -> onTimeConfirmClick(fragment, map) }
                )
                // The dialog is kept in timeSelectDialog; confirming goes through
                // onTimeConfirmClick.
                timeSelectDialog = TimeSelectDialogHelper.showTimeSelectDialog(mFragment.requireActivity()) { builder ->
                    initTimeSelectDialog(hour, minute, second, buttons, builder)
                }

            }
        }
    }
}
