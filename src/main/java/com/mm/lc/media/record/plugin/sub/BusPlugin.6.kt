package com.mm.lc.media.record.plugin.sub

import ability.PlayAbility
import android.view.View
import app.playback.calrerio.CalreRioPresenter
import app.playback.calrerio.CalreRioView
import com.android.lc.download.api.entity.TaskSourceFrom
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.http.HttpResult
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.subscribe.EventSubscriber
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.utils.isIoTChannelWithoutFishEye
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.LCMediaRecordFragment
import com.mm.lc.media.record.controller.RecordPlayController
import com.mm.lc.media.record.controller.RecordSourceManager
import com.mm.lc.media.record.holder.RecordVerticalBusViewHolder
import com.mm.lc.media.recordbase.download.DownloadHelper
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import coroutinehelper.CoroutineHelper
import app.media.DeviceChannel
import devicemodule.DeviceModule
import ext.orDefault
import mapping.RecordInfoMapper
import org.koin.core.component.KoinComponent
import logging.PlayLog
import playplugin.BasePlugin
import app.play.plugin.PluginCallbacks
import pluginevent.PluginState
import app.playback.notify.RecordAbilityHost
import recordquery.RecordQueryCallback
import recordstate.RecordStateConfig
import recordstate.RecordStateManager
import dateutil.DateUtils

class BusPlugin(private val fragment: LCSTDPlayFragment) :
    BasePlugin<CalreRioView, CalreRioPresenter>(), CalreRioView,
    View.OnClickListener, RecordAbilityHost, PluginCallbacks, KoinComponent {

    private var currentIndex = 0
    private var featureExpReport: AndroidFeatureExpReport? = null
    private var recordingClickReport: AndroidRecordingClickReport? = null
    private var holder: RecordVerticalBusViewHolder? = null
    private var player: PlayAbility? = null
    private var calendarView: CalendarController? = null
    private var currentRecord2: RecordInfo? = null
    private var pluginStateListener: PluginState.Listener? = null
    private var channel: DeviceChannel? = null
    private val recordInfoMapper: RecordInfoMapper

    private val recordPlayController: RecordPlayController by lazy {
        // The cast runs on first use and throws if the fragment is not an LCMediaRecordFragment.
        val recordFragment = fragment as LCMediaRecordFragment
        recordFragment.getPlayController()
    }

    private var beginTime = 0L

    private val dateHelper: RecordSourceManager by lazy { RecordSourceManager() }

    private var isLoading = false
    private val recordsByType: HashMap<String, List<RecordInfo>> = HashMap()

    private val playModeManager: PlayModeManager by lazy { fragment.getPlayModeManager() }

    private val channelOrderSubscriber: EventSubscriber by lazy {
        EventSubscriber("cm_chnDisplayOrder")
    }

    private var currentRecords: List<RecordInfo>? = null
    private val recordCallback: RecordCallback

    private val downloadHelper: DownloadHelper by lazy {
        val activity = fragment.requireActivity()
        val downloadHelper2 = DownloadHelper(
            activity, TaskSourceFrom.SOURCE_MEDIA_STANDARD_RECORD.source
        )
        // Every download started through this helper carries this entrance tag.
        downloadHelper2.config.setEntrance("liveView_deviceVideo_edit")
        downloadHelper2
    }

    private val recordStateManagerLazy: Lazy<RecordStateManager>
    private val recordStateConfig: RecordStateConfig
    private val coroutineLazy: Lazy<CoroutineHelper>

    interface VisibilityCallback {
        fun onVisibilityChanged(visible: Boolean)

        fun getTitle(): String
    }

    companion object

    private fun reloadByType() {
        holder?.updateDateButtons(beginTime)
        // Record types not listed here trigger no reload.
        when (dateHelper.getRecordType()) {
            "TYPE_DEVICE_LOCAL", "TYPE_LOCAL", "TYPE_PACKAGE_DUTY" -> switchRecordType(dateHelper.getRecordType())
            "TYPE_CLOUD" -> loadRecords()
            "TYPE_CLOUD_IMAGE" -> {
                val currentChannel = channel
                // A snap status of 0 shows an empty picture list and sends no query.
                if (currentChannel != null && currentChannel.getEventSnapStatus() == 0) {
                    // Shows an empty picture list instead of querying
                    getCoroutineManager().launch {
                        holder?.onRecordsLoaded(
                            ArrayList<RecordInfo>(),
                            channel,
                            beginTime,
                            "TYPE_CLOUD_IMAGE",
                            false
                        )
                    }
                    // Editing stays enabled unless the channel is an IoT channel without fish-eye.
                    holder?.setEditEnabled(!channel?.let { isIoTChannelWithoutFishEye(it) }.orDefault())
                } else {
                    loadRecords()
                }
            }
        }
    }

    private fun getCoroutineHelper(): CoroutineHelper = coroutineLazy.value

    private fun refreshLocalList(deviceId: String) {
        val log = PlayLog.logger
        log.info("BusPlugin,refreshLocalList,deviceId:$deviceId")
        val currentChannel = channel ?: return
        // Only refreshes for the current channel's device or its related device; other devices'
        // events are ignored.
        if (deviceId != currentChannel.getDeviceId() && deviceId != currentChannel.getRelatedDevice()?.getDeviceId()) return
        log.info("BusPlugin,refreshLocalList,getHomeDeviceByIdAsync,deviceId:$deviceId")
        DeviceModule.getInstance().getHomeDeviceByIdAsync(currentChannel.getProductId(), currentChannel.getDeviceId(),
            object : Callback<Any?> {
                override fun onSuccess(result: Any?) {
                    // After the device lookup succeeds, only the two local types are reloaded.
                    // Cloud types and a failed lookup leave the list unchanged.
                    if (dateHelper.isLocal()) {
                        switchRecordType("TYPE_LOCAL")
                    } else if (dateHelper.isDeviceLocal()) {
                        switchRecordType("TYPE_DEVICE_LOCAL")
                    }
                }

                override fun onFail(code: String, message: String) {
                }
            })
    }

    private fun notifyRecordsChanged(records: List<RecordInfo>) {
        // An empty list schedules no visible-item notify.
        if (records.isNotEmpty()) {
            holder?.scheduleVisibleRecordsNotify()
        }
    }

    private fun requestPlay(
        recordInfo: RecordInfo?,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int
    ) {
        // A null record starts nothing.
        if (recordInfo == null) return
        // A missing filter is sent as an empty filter type. Only picture records send "picture".
        getController().playRecord(
            channel,
            recordInfo,
            beginTime,
            dateHelper.getRecordFilter()?.getFilterType() ?: "",
            if (dateHelper.getRecordType() == "TYPE_CLOUD_IMAGE") "picture" else null,
            startTime,
            showLoading,
            seekFlag
        )
    }

    private fun reportCloudTab() {
        // Sent only on the cloud tab with a channel set.
        if (dateHelper.isCloud()) {
            val currentChannel = channel
            if (currentChannel != null) {
                AndroidFeatureExpReport().setPid(currentChannel.getProductId())
                    .setDid(currentChannel.getDeviceId()).setCid(currentChannel.getChannelId().toString())
                    .setPosId("cloudTab").report()
            }
        }
    }

    private fun fetchCloudRecords(items: List<RecordInfo>) {
        val cloudRecords = ArrayList<RecordInfo>()
        for (recInfo in items) {
            val records = dateHelper.getRecordListController()
                ?.selectRecord(beginTime, dateHelper.getTitle(), channel, recInfo)
            // Only cloud records go to the detail query. No query is made when none are found.
            if (records != null) {
                for (record in records) {
                    if (record.isCloud) {
                        cloudRecords.add(record)
                    }
                }
            }
        }
        if (cloudRecords.isNotEmpty()) {
            dateHelper.getRecordListController()?.queryRecordsDetail(
                channel, cloudRecords, beginTime,
                if (dateHelper.getRecordType() == "TYPE_CLOUD_IMAGE") "picture" else null, true,
                object : RecordQueryCallback {
                    // Failures are dropped; the list keeps what it had.
                    override fun onFailed(result: HttpResult<*>?, recordType: String) {
                    }

                    override fun onRecordUpdated(record: RecordInfo, recordType: String) {
                        super.onRecordUpdated(record, recordType)
                        showRecordInfo(record)
                    }

                    override fun onRecordsLoaded(
                        records: List<RecordInfo>,
                        pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                        recordType: String
                    ) {
                        updateRecordList(records)
                    }
                }
            )
        }
    }

    private fun reportFeatureExposure() {
        if (dateHelper.isCloud()) {
            if (holder?.canShowFilter(channel).orDefault()) {
                featureExpReport?.report()
            }
        }
        // Each report is sent at most once; it is cleared even when it was not sent.
        featureExpReport = null
    }

    private fun reportRecordingClick() {
        if (dateHelper.isCloud()) {
            val data = holder?.getAdapter()?.data
            // Needs a non-empty list that is on screen.
            if (!data.isNullOrEmpty() && dateHelper.isRecordListShown()) {
                recordingClickReport?.report()
            }
        }
        // Cleared even when not sent, so a later call reports nothing until a new report is set.
        recordingClickReport = null
    }

    private fun resetCurrPosition(curRecordInfo: RecordInfo?) {
        val items: List<RecordInfo> = holder?.getRecords() ?: emptyList()
        // Nothing is repositioned while the list is empty or the holder reports busy.
        if (items.isNotEmpty() && !holder?.isBusy().orDefault()) {
            var scrollPos = 0
            var resolvedRecord: RecordInfo? = curRecordInfo
            if (resolvedRecord == null) {
                resolvedRecord = recordPlayController.recordInfo
                if (resolvedRecord != null) {
                    // Days are compared as yyyyMMdd strings, so any two times on the same calendar
                    // day match.
                    val t = DateUtils.format(beginTime, "yyyyMMdd")
                    val recordDate = DateUtils.format(resolvedRecord.startTime, "yyyyMMdd")
                    // The playing record is on the shown day, so the list keeps currentIndex as
                    // its scroll position; otherwise currentRecord2 is used and the scroll
                    // position stays 0.
                    if (t == recordDate) {
                        player?.refreshState()
                        scrollPos = currentIndex
                    } else {
                        resolvedRecord = currentRecord2
                    }
                }
            }
            PlayLog.logger.info("BusPlugin,resetCurrPosition,localBeginTime:" + resolvedRecord?.localBeginTime)
            updateListPosition(resolvedRecord, items.firstOrNull(), scrollPos)
        }
    }

    private fun onScroolStopState(curSeconds: Long) {
        //滑动停止后的操作
        PlayLog.logger.info("BusPlugin,scrollStopState,curSeconds:$curSeconds")
        val startTimes = LongArray(1)
        // Duty records are looked up through findRecordAt, not through the adapter.
        val recordToSeek = if (dateHelper.getRecordType() == "TYPE_PACKAGE_DUTY") {
            findRecordAt(curSeconds, startTimes)
        } else {
            holder?.getAdapter()?.getRecordAt(curSeconds, startTimes)
        }
        if (recordToSeek != null) {
            val record = recordToSeek.record
            // A picture record has no timeline inside it, so the seek goes to its start; other
            // types seek to the exact time under the stop point.
            val target = if (record.recordInfoType == "TYPE_CLOUD_IMAGE") record.startTime else recordToSeek.time
            seekToRecord(record, target, true, 1)
            refreshFishEyeMode()
            holder?.getVisibleItems()?.let { fetchCloudRecords(it) }

            // Fraction of the record already passed, e.g. start 1000, end 5000, time 2000 gives
            // 1000 / 4000 = 0.25. Double division means a record with equal start and end gives
            // NaN or infinity instead of throwing.
            val ratio = (recordToSeek.time - record.startTime) * 1.0 / (record.endTime - record.startTime)
            // Picture records always report position 0.0, since they are sought to their own
            // start.
            val percent = if (record.recordInfoType == "TYPE_CLOUD_IMAGE") 0.0 else ratio
            updateRecordPosition(recordToSeek.index, target, percent)
        } else {
            player?.setRecordAvailable(false)
            val allRecords = holder?.getAllRecords()
            // The selection is cleared only when the list has items; an empty list is left as it
            // is.
            if (allRecords != null && allRecords.isNotEmpty()) {
                holder?.selectPosition(-1)
            }
            // No record lies at the stop point, so the controller's plugin state is reset.
            recordPlayController.getPluginHelper().reset()
        }
        holder?.setTrackTouch(false)
        holder?.setTimeTextContentVisible(false)
        holder?.setTimeLineVisible(false)
        holder?.setPlaybackTimeVisible(true)
        holder?.resetDailyBanner()
        // Thumbnails load only when a channel is set, after a 500 ms delay.
        channel?.let { holder?.scheduleThumbLoad(dateHelper.getRecordType(), it, 500L) }
        holder?.reportClick()
    }

    private fun getRecordStateManager(): RecordStateManager = recordStateManagerLazy.value

    private fun scrollToFirstRecord(firstRecord: RecordInfo) {
        holder?.setCurrentTime(firstRecord.startTime)
        // The seek bar works in seconds and the record in milliseconds; 90500 ms becomes 90 s,
        // because integer division drops the remainder.
        holder?.setSeekBarTime(firstRecord.startTime / 1000)
        holder?.scrollToProgress(0, 0.0, false)
    }

    private fun seekToRecord(
        recordInfo: RecordInfo?,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int
    ) {
        if (recordInfo == null) return
        // Cloud records play alone unless the list controller supports playing them together
        var playMulti = true
        if (recordInfo.recordInfoType == "TYPE_CLOUD" || recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {
            val listController = dateHelper.getRecordListController()
            val currentChannel = channel
            playMulti = listController != null && listController.isMultiPlaySupported(
                currentChannel, recordInfo,
                currentChannel?.getChannelSet()?.isMultiCamera() == true
            )
        }
        // Records that are not cloud or picture records always take this path with the records
        // selectRecord returns for the day and title. A null result is passed through unchanged.
        if (playMulti) {
            startPlayback(
                recordInfo,
                dateHelper.getRecordListController()
                    ?.selectRecord(beginTime, dateHelper.getTitle(), channel, recordInfo),
                startTime, showLoading, seekFlag
            )
        } else {
            requestPlay(recordInfo, startTime, showLoading, seekFlag)
        }
        holder?.setSeekBarTime(startTime / 1000)
        holder?.setPlaybackTimeVisible(true)
        holder?.setTimeTextContentVisible(false)
        holder?.setTimeLineVisible(false)
        holder?.setCurrentTime(startTime)
        // Only cloud video seeks with flag 1, as sent after a scroll stop, are reported. A missing
        // serial is sent as "" and a missing channel index as "0".
        if (seekFlag == 1 && recordInfo.recordInfoType == "TYPE_CLOUD") {
            val report = AndroidRecordingClickReport()
            report.setPid(recordInfo.getProductId()).setDid(
                recordInfo.deviceSnCode
                    ?: ""
            ).setCid(
                recordInfo.channelIndex
                    ?: "0"
            ).setEventClick(0)
                .report()
        }
    }
}
