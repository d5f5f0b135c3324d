package com.mm.lc.media.record

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import recordcallback.RecordCallback
import recordcallback.RecordCallbackBase
import app.media.DeviceChannel
import calrerio.CalreRioQuery
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.stl.http.HttpResponse
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.utils.DownloadDirs
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.record.controller.RecordSourceManager
import com.mm.lc.media.record.controller.biz.mask.request.VeltaTixRequest
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.record.databinding.RecordItemDailyQuickEntryGridBinding
import com.mm.lc.media.recordbase.download.DownloadHelper2
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import dateutil.DateUtils
import java.util.Date
import java.util.concurrent.FutureTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device4.RecordManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.popup2.PagePopController
import app.cache.download.MediaProviderLocator
import record2.RecordQueryBuilder
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import task.TaskRunner
import toast.ToastUtils

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(),
    KoinComponent,
    DefaultHardwareBackBtnHandler,
    CalreRioSettingsView {

    // ── private state fields ────────────────────────────────────────────────
    private var emptyIcon: ImageView? = null

    private var albumAdapter: AlbumListAdapter? = null

    private var calendarController: CalendarController? = null

    private var mediaChannel: DeviceChannel? = null

    private var gridDialog: GridDialog<Int>? = null

    private var rootLayout: ConstraintLayout? = null

    private var isSelectMode: Boolean = false

    private lateinit var dailyQuickGridView: RecordItemDailyQuickEntryGridBinding

    private var binding: BizMediaRecordActivityRecordEditLayoutBinding? = null

    private var backIcon: ImageView? = null

    private var recyclerView: RecyclerView? = null

    private var currentRecord: Record? = null

    private var selectIcon: ImageView? = null

    private var downloadIcon: ImageView? = null

    private var deleteIcon: ImageView? = null

    private var shareIcon: ImageView? = null

    private var downloadTask: FutureTask<Any>? = null

    private var contentLayout: FrameLayout? = null

    private var featureExpReport: AndroidFeatureExpReport? = null

    private var calendarIcon: ImageView? = null

    private var filterIcon: ImageView? = null

    private var downloadLayout: LinearLayout? = null

    private var deleteLayout: LinearLayout? = null

    private var bottomLayout: LinearLayout? = null

    private var titleText: TextView? = null

    private val imageConfigLazy = lazy { createImageConfig() }

    private val cloudServiceLazy = lazy { createCloudModuleConfig() }

    private var selectedDate: Long = -1L

    private val recordControllerLazy = lazy { createRecordSourceManager() }

    private val coroutineManagerLazy = lazyCoroutineManager(this)

    private var records: List<RecordInfo> = emptyList()

    private var recordType: String = "TYPE_CLOUD"

    private val downloadHelperLazy: Lazy<DownloadHelper2> = inject()

    private var fromPage: String? = null

    private val popupManagerLazy: Lazy<PagePopController> = inject()

    // ── private data helpers ─────────────────────────────────────────────────

    private fun getPopupManager(): PagePopController = popupManagerLazy.value

    private fun getCloudService(): RecordManager = cloudServiceLazy.value

    private fun getCoroutineManager(): LcCoroutineManager = coroutineManagerLazy.value

    private fun getRecordController(): RecordSourceManager = recordControllerLazy.value

    private  fun getDownloadManager(): DownloadHelper2 = downloadHelperLazy.value

    // ── private query / display helpers ─────────────────────────────────────

    private fun queryVeltaTix(channel: DeviceChannel, time: Long) {
        this.showLoading()
        val source = getRecordController().getCurrentPlayer()
        if (source != null) {
            val requestBuilder = VeltaTixRequest.Builder(
                channel.getDeviceId(),
                channel.getChannelId(),
                channel.getProductId()
            )
                .setDate(time)
                .setOffset(0)
                .setDeviceKey(channel.getChannelSet().getChannelSetId())
                .setBindDevice(this.buildBindDeviceInfo(channel, getRecordController().getRecordType()))

            // Cloud image pages ask for the "picture" record type; other types leave it unset.
            if (getRecordController().getRecordType() == "TYPE_CLOUD_IMAGE") {
                requestBuilder.setRecordType("picture")
            }

            // The companion callbacks are static, so the activity is passed in explicitly.
            val activity = this
            source.queryMask(
                requestBuilder.build(),
                { marks, requestId -> onMarksLoaded(activity, marks, requestId) },
                { errorCode, errorMsg -> onMaskError(activity, errorCode, errorMsg) }
            )
        }
    }

    // Splits the records behind the given items into downloaded and not yet downloaded ones
    private fun splitRecordsByDownload(
        list: List<ClouldRecordNewInfo>,
        downedList: ArrayList<RecordInfo>,
        unDownList: ArrayList<RecordInfo>
    ) {
        val channel = mediaChannel
        if (channel != null) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Only items with viewType 1 carry a record; other view types are skipped.
                if (item.viewType == 1) {
                    item.recordInfo?.let { target ->
                        getRecordController().getCurrentListController()
                            ?.selectRecord(
                                selectedDate,
                                getRecordController().getCurrentTitle(),
                                channel,
                                target
                            )
                            ?.takeIf {  it.isNotEmpty() }
                            ?.let { list2 ->
                                if (item.ismIsPublicRecordDownLoaded()) {
                                    downedList.addAll(list2)
                                } else {
                                    for (element in list2) {
                                        if (DownloadDirs.isRecordDownloaded(element)) {
                                            downedList.add(element)
                                        } else {
                                            // The channel name is filled in only for records that
                                            // still need downloading.
                                            element.setChannelName(
                                                BasicInfoCacheManager.getChannelName(
                                                    element.productId,
                                                    element.deviceSnCode,
                                                    element.channelIndex
                                                )
                                            )
                                            unDownList.add(element)
                                        }
                                    }

                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Expands every viewType 1 item into its records and tags each with the name of the current
     * channel; returns an empty list when there is no channel.
     */
    private fun collectRecordsWithChannelName(list: List<ClouldRecordNewInfo>): ArrayList<RecordInfo> {
        val result = ArrayList<RecordInfo>()
        val channel = mediaChannel
        if (channel != null) {
            for (item in list) {
                if (item.viewType == 1 && item.recordInfo != null) {
                    val list2 = getRecordController().getCurrentListController()
                        ?.selectRecord(
                            selectedDate,
                            getRecordController().getCurrentTitle(),
                            mediaChannel,
                            item.recordInfo
                        )
                    if (list2 != null && list2.isNotEmpty()) {
                        for (element in list2) {
                            element.setChannelName(
                                BasicInfoCacheManager.getChannelName(
                                    channel.getProductId(),
                                    channel.getDeviceId(),
                                    "" + channel.getChannelId()
                                )
                            )
                            result.add(element)
                        }
                    }
                }
            }
        }
        return result
    }

    private fun queryCondensedRecords(
        count: Int,
        did: String,
        pid: String,
        queryDate: Long,
        repository: Array<String>,
        func: (List<Record>) -> Unit
    ) {
        // Any earlier condensed-record query is cancelled first, so downloadTask only ever refers
        // to the most recent request started here.
        this.downloadTask?.cancel(true)

        this.downloadTask = RecordQueryBuilder.queryRecords(
            count.toString(),
            did,
            pid,
            queryDate,
            repository,
            RecordListCallback(func).setSilent(false)
        )?.start(1)
    }

    private fun getDateTitle(): String {
        val date = Date(selectedDate)

        var dateString: String
        var pattern: String
        // Dates in the current year use a pattern without the year; other years include it.
        if (isSameYear(date)) {
            pattern = MediaCommonDiffHolder.getMediaCommonDiff().getDateFormat(false, true)
            dateString = formatDate(date, pattern)
        } else {
            pattern = MediaCommonDiffHolder.getMediaCommonDiff().getDateFormat(true, true)
            dateString = formatDate(date, pattern)
        }

        var title = dateString
        // "Today" is detected by comparing formatted strings, so it matches whenever the selected
        // date and now render the same under the chosen pattern.
        if (dateString == DateUtils.format(Date(), pattern)) {
            title = getString(R.string.device_middle_page_today)
        }

        // Outside the Lc project the plain date is always returned, never the "today" label.
        if (!PipUtils.isLcProject()) {
            return dateString
        }
        return title
    }

    private fun queryCalreRio(recordType: String) {
        val channel = mediaChannel ?: return

        val hasCloudPermission = MediaPlayFuncSupportUtils.isFunctionSupported(channel, RulesConfig.Function.videoRecord)
                || MediaPlayFuncSupportUtils.isFunctionSupported(channel, RulesConfig.Function.calreRioManage)
        // Either the video-record or the cloud-record-manage function is enough to query; without
        // both, the no-permission state is shown and nothing is requested.
        if (!hasCloudPermission) {
            this.showNoPermissionState()
            return
        }

        // The filter is enabled for the selected date before the query runs.
        enableFilter(selectedDate)

        val controller = getRecordController().getCurrentListController()
        // If the controller already holds records for this date and key filter, the next page is
        // fetched grouped; otherwise a fresh multi-record query is made.
        if (controller != null && controller.hasRecords(selectedDate, getRecordController().getCurrentInfo()?.getSelectedKeys() ?: "")) {
            showLoading()

            getRecordController().getCurrentListController()?.queryGroupedRecordsPage(
                mediaChannel, selectedDate, getRecordController().getCurrentInfo()?.getSelectedKeys() ?: "", "desc",
                object : RecordCallbackBase() {
                    override fun onFailure(result: HttpResponse<*>?, recordType: String) {
                        // In the paged branch a failure only hides the loader; the records already
                        // shown stay and no error state is drawn.
                        getCoroutineManager().launch {
                            dismissLoading()
                        }
                    }

                    override fun onSuccess(
                        records: List<RecordInfo>,
                        pairRecords: LinkedHashMap<RecordInfo, MutableList<RecordInfo>>?,
                        recordType: String
                    ) {
                        // A reply whose type differs from the controller's current record type is
                        // dropped after hiding the loader, so results for another tab never
                        // replace the list.
                        if (getRecordController().getRecordType() != recordType) {
                            dismissLoading()
                            return
                        }

                        // The list is assigned and the loader hidden on the main dispatcher,
                        // whatever thread delivered the callback.
                        CoroutineScope(Dispatchers.Main).launch {
                            this@LCMediaRecordEditActivity.records = records
                            dismissLoading()
                        }
                    }
                }
            )
        } else {
            showLoading()
            getRecordController().getCurrentListController()?.queryMultiRecords(
                mediaChannel, selectedDate, getRecordController().getCurrentInfo()?.getSelectedKeys() ?: "", "desc",
                object : RecordCallbackBase() {
                    override fun onFailure(result: HttpResponse<*>?, recordType: String) {
                        dismissLoading()
                        showErrorState(
                            if (result != null) result.code() else -1000,
                            mediaChannel,
                            !TextUtils.isEmpty(getRecordController().getCurrentInfo()?.getSelectedKeys()),
                            getRecordController().getRecordType() == "TYPE_CLOUD",
                            recordType
                        )
                        // Called with false after the error state is drawn.
                        applyEmptyState(false)
                    }

                    override fun onSuccess(
                        records: List<RecordInfo>,
                        pairRecords: LinkedHashMap<RecordInfo, MutableList<RecordInfo>>?,
                        recordType: String
                    ) {
                        // Same guard as the paged branch: results for a record type that is no
                        // longer current are discarded.
                        if (getRecordController().getRecordType() != recordType) {
                            dismissLoading()
                            return
                        }

                        CoroutineScope(Dispatchers.Main).launch {
                            this@LCMediaRecordEditActivity.records = records
                            dismissLoading()
                        }
                    }
                }
            )
        }
    }

    private fun loadRecordsByType(b: Boolean = false) {
        // The album view is reset first, so types other than cloud and cloud image end with it
        // cleared.
        resetAlbumView()
        if (mediaChannel == null) {
            return
        }
        when (getRecordController().getRecordType()) {
            "TYPE_DEVICE_LOCAL" -> {
                resetAlbumView()
            }

            "TYPE_CLOUD" -> {
                // Pet-feed pages ask whether the channel is selectable; every other page asks
                // whether cloud is enabled for it.
                if ((if (this.recordType == "TYPE_PET_FEED") {
                        MediaProviderLocator.instance.getRecordPageActions()
                            .isSelectable(mediaChannel)
                    } else MediaProviderLocator.instance.getRecordPageActions()
                        .isCloudEnabled(mediaChannel)
                    )) {
                    val deviceId = mediaChannel?.getDeviceId() ?: ""
                    val pid = mediaChannel?.getProductId() ?: ""
                    val activity = this
                    // Asks for one condensed record of the selected day from the "scene", "pro"
                    // and "plus" repositories.
                    this.queryCondensedRecords(
                        1,
                        deviceId,
                        pid,
                        selectedDate,
                        arrayOf("scene", "pro", "plus")
                    ) { list ->
                        onCondensedRecordsLoaded(activity, b, list)
                    }
                } else {
                    resetAlbumView()
                }
            }

            "TYPE_LOCAL" -> {
                resetAlbumView()
            }

            "TYPE_CLOUD_IMAGE" -> {
                // Cloud images use the per-channel cloud check, and the load task runs without its
                // own loading indicator.
                mediaChannel?.takeIf {
                    MediaProviderLocator.instance.getRecordPageActions().isCloudEnabledForChannel(mediaChannel)
                }?.let {
                    TaskRunner.create(
                        "queryCondensedRecordByDay",
                        "queryCondensedRecordByDay",
                        RecordListLoadTask(it, this, b).setShowLoading(false)
                    ).start(1)
                }
            }

            else -> {
                resetAlbumView()
            }
        }
    }

    private fun handleCalreRio(clouldRecordNewInfo: ClouldRecordNewInfo?) {
        // A null item, or one without a record, does nothing.
        val recordInfo = clouldRecordNewInfo ?: return
        if (recordInfo.recordInfo == null) {
            return
        }

        getRecordController().getCurrentListController()
            ?.queryRecordDetail(
                mediaChannel,
                recordInfo.recordInfo,
                selectedDate,
                if (getRecordController().getRecordType() == "TYPE_CLOUD_IMAGE") "picture" else null,
                callback = object : RecordCallback {
                    override fun onMultiRecord(
                        target: RecordInfo,
                        donwloadList: List<RecordInfo?>?
                    ) {
                        // With a multi-record result, the target record is forwarded before the
                        // item itself is handled.
                        forwardRecords(listOf(target))
                        handleCalreRioInfo(recordInfo)
                    }

                    override fun onResult(response: HttpResponse<*>?) {
                        // A result delivered here shows the replay description toast instead of
                        // the records.
                        ToastUtils.showToast(
                            this@LCMediaRecordEditActivity.getString(
                                R.string.play_module_video_replay_description
                            )
                        )
                    }

                    override fun onRecord(target: RecordInfo) {
                        showRecords(listOf(target))
                    }
                })
    }

    private fun collectCloudRecords(records: List<RecordInfo>) {
        val list = ArrayList<RecordInfo>()
        val iterator: Iterator<RecordInfo> = records.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            val infos  = getRecordController().getCurrentListController()
                ?.selectRecord(
                    selectedDate,
                    getRecordController().getCurrentTitle(),
                    mediaChannel,
                    info
                )
            infos?.forEach {
                // Only cloud records go on to the detail query.
                if (it.isCloud) {
                    list.add(it)
                }
            }
        }
        // The detail query is skipped entirely when no cloud record was found.
        if (!list.isEmpty()) {
            getRecordController().getCurrentListController()
                ?.queryRecordsDetail(
                    mediaChannel,
                    list,
                    selectedDate,
                    if (getRecordController().getRecordType() == "TYPE_CLOUD_IMAGE") "picture" else null,
                    callback = object : RecordCallbackBase() {
                        // Failures of the detail query are ignored.
                        override fun onFailure(result: HttpResponse<*>?, recordType: String) {
                        }

                        override fun onRecordChanged(record: RecordInfo, recordType: String) {
                            super.onRecordChanged(record, recordType)
                            // Each changed record is shown on its own as it arrives; the full
                            // result is forwarded in onSuccess.
                            showRecords(listOf(record))
                        }

                        override fun onSuccess(
                            records: List<RecordInfo>,
                            pairRecords: LinkedHashMap<RecordInfo, MutableList<RecordInfo>>?,
                            recordType: String
                        ) {
                            forwardRecords(records)
                        }
                    }
                )
        }
    }

    companion object {

        private fun createCalreRioQuery() = CalreRioQuery()

        private fun onMarksLoaded(
            activity: LCMediaRecordEditActivity,
            marks: BooleanArray,
            requestId: String?
        ) {
            activity.dismissLoading()
            activity.calendarController?.setMarks(marks)
        }

        private fun onMaskError(
            activity: LCMediaRecordEditActivity,
            errorCode: Int,
            msg: String
        ) {
            activity.dismissLoading()
            // On error an empty mark array is set, so the calendar shows no marked days.
            activity.calendarController?.setMarks(BooleanArray(0))
        }

        private fun onCondensedRecordsLoaded(
            activity: LCMediaRecordEditActivity,
            b: Boolean,
            list: List<Record>?
        ) {
            if (list != null && list.isNotEmpty()) {
                // Only the last returned record decides the entry label and banner; an empty or
                // null list leaves the entry untouched.
                val record = list.last()
                activity.currentRecord = record
                // The entry is toggled before its text is set.
                activity.toggleDailyQuickEntry(b)
                // "scene" maps to daily memories and "pro" to important events; other types get a
                // label that depends on whether this is the Lc project.
                val textRes = when {
                    record.condensedRecordType == "scene" -> R.string.common_daily_memories
                    record.condensedRecordType == "pro" -> R.string.play_valueadded_service_ai_llm_plan_important_events
                    PipUtils.isLcProject() -> R.string.play_valueadded_services_important_events
                    else -> R.string.play_vip_daily_quick_review
                }
                // The grid entry and the entry binding get the same label.
                activity.dailyQuickGridView.d.setText(textRes)
                activity.getEntryBinding().d.setText(textRes)
                // The AI banner is used exactly for the "scene" and "pro" types.
                activity.updateBannerBackground(
                    isAi = record.condensedRecordType == "scene"
                            || record.condensedRecordType == "pro"
                )
            }
        }
    }
}
