package com.mm.lc.media.record.plugin.sub

import app.playback.notify.RecordAbilityHost
import ability.RecordPlaybackAbility
import android.os.Handler
import android.os.Looper
import android.view.View
import app.playback.calrerio.CalreRioPresenter
import app.playback.calrerio.CalreRioView
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.stl.http.HttpResponse
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.isDeviceStateOneOrTwo
import com.mm.lc.baseplaymodule.utils.isDeviceStateThree
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.api.VasUpgradeInfoRequest
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import com.mm.lc.media.record.holder.RecordVerticalBusViewHolder
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import dateutil.DateUtils
import app.media.DeviceChannel
import app.http.FailureInterceptor
import loading.LoadingDialogHelper
import org.koin.core.component.KoinComponent
import logging.PlayLog
import pluginbase.BasePlugin
import app.play.plugin.PluginCallbacks
import popup.RecordPopup
import recordcallback.RecordCallbackBase
import records.RecordCollector
import recordtype.RecordTypeKeys
import app.vas2.VasUpgradeInfoSaasRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import java.util.Calendar
import java.util.LinkedHashMap

/**
 * Record-list plugin for playback. It serves as the cloud record view for its presenter, handles
 * clicks, hosts the playback ability and receives plugin callbacks.
 */
class BusPlugin(private val fragment: LCSTDPlayFragment) : BasePlugin<CalreRioView, CalreRioPresenter>(),
    CalreRioView, View.OnClickListener, RecordAbilityHost, PluginCallbacks, KoinComponent {

    companion object

    interface EntryCallback {
        fun setVisible(visible: Boolean)

        fun getKey(): String
    }

    /**
     * Built on first use, with the mediaChannel value at that moment. Setting the channel later
     * does not reach a popup that already exists.
     */
    private val dialog: RecordPopup by lazy {
        RecordPopup.Builder(fragment.activity, mediaChannel)
            .setListener(IdleCondition(this))
            .build()
    }

    private var mediaChannel: DeviceChannel? = null
    private var beginTime: Long = 0
    private var cloudEnabled = false

    private var isLoading: Boolean = false

    private var holder: RecordVerticalBusViewHolder? = null

    private val recordsByType = HashMap<String, List<RecordInfo>>()


    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private var ability: RecordPlaybackAbility? = null

    private val coroutineManager: LcCoroutineManager by lazy { LcCoroutineManager() }
    private val holderListener: HolderListener
    private val helperListener: BusRecordListener
    private var currentRecord: RecordInfo? = null
    private var featureReport: AndroidFeatureExpReport? = null
    private var calendarView: CalendarController? = null

    private val storageCapacityListener: StorageCapacityListener

    private val calreRioManager: RecordCollector = RecordCollector(this::class.java)

    /**
     * Only the first selected record is used. An empty list does nothing, and a null recordId
     * cancels with "". Only TYPE_CLOUD records are reported, with event click 2 and channel "0"
     * when none is set.
     */
    private fun onDownloadSelected(recordInfo: List<RecordInfo>) {
        if (recordInfo.isNotEmpty()) {
            val downLoadRecord = recordInfo[0]
            eventHelper.cancelTask(downLoadRecord.recordId ?: "")
            if (downLoadRecord.recordInfoType == "TYPE_CLOUD") {
                AndroidRecordingClickReport().setPid(downLoadRecord.productId)
                    .setDid(downLoadRecord.deviceSnCode ?: "")
                    .setCid(downLoadRecord.channelIndex ?: "0")
                    .setEventClick(2)
                    .report()
            }
        }
    }

    /**
     * 更新进度状态
     *
     * @param curMillSeconds
     */
    private fun updateScrollProgress(
        curMillSeconds: Long,
        isChanged: Boolean,
    ) {
        PlayLog.i("BusPlugin,onScrollChanged,curMillSeconds:$curMillSeconds,isChanged:$isChanged")

        // Only changes flagged by isChanged move the list and time line; other calls are only
        // logged.
        if (isChanged) {

            holder?.setTrackTouch(true)
            holder?.setTimeTextContentVisible(true)
            holder?.setTimeLineVisible(true)
            holder?.setPlaybackTimeVisible(false)
            holder?.setCurrentTime(curMillSeconds)

            val selectedRecordInfo: RecordInfo? = playController.recordInfo
            if (selectedRecordInfo != null) {
                // If the time falls inside the record being played, scroll within that record and
                // stop. This returns even when the adapter has no position for it.
                if (curMillSeconds <= selectedRecordInfo.endTime
                    && curMillSeconds >= selectedRecordInfo.startTime
                ) {
                    val duration: Long = selectedRecordInfo.endTime - selectedRecordInfo.startTime
                    // Fraction of the record already passed. For a record from 10:00:00 to
                    // 10:10:00 with the cursor at 10:02:30, this is 150 s / 600 s = 0.25.
                    val offset =
                        (curMillSeconds - selectedRecordInfo.startTime) * 1.0 / duration
                    val position: Int? =
                        holder?.adapter?.getItemPosition(selectedRecordInfo)
                    if (position != null) {
                        PlayLog.i("BusPlugin,onScrollChanged,position:$position,offset:$offset")
                        holder?.scrollToRecord(position, offset, false)
                    }
                    return
                }

                // Otherwise look for the record that contains the time; -1 means none does.
                val index: Int =
                    holder?.adapter?.findRecordIndexByTime(curMillSeconds) ?: -1
                PlayLog.i("BusPlugin,onScrollChanged,selectedPlayedRecordInfoIndex,position:$index")
                if (index != -1) {
                    val indexRecord: RecordInfo? = holder?.adapter?.getData()?.get(index)
                    if (indexRecord != null) {
                        val duration: Long = indexRecord.endTime - indexRecord.startTime
                        var offset =
                            (curMillSeconds - indexRecord.startTime) * 1.0 / duration
                        holder?.let {
                            it.scrollToRecord(index, offset, false)
                            // This returns only when holder is set; without it, the code falls
                            // through to the first-record check.
                            return
                        }
                    }
                }

                // 如果是滑到未登记的时间，则定位到第一条录像处
                val firstRecord = holder?.getFirstRecord()
                // A time before the first record jumps to its start. A time after the last record,
                // or in a gap, leaves the list where it is.
                if (firstRecord != null) {
                    if (curMillSeconds < firstRecord.startTime) {
                        holder?.scrollToRecord(0, 0.0, false)
                    }

                }
            }
        }
    }

    /**
     * Returns null when no channel is set. onStart and onCompletion come after flowOn, so they run
     * in the collector's context rather than on IO. The loading dialog is closed on normal end,
     * error or cancel alike.
     */
    private fun getFlow(): Flow<VasUpgradeInfoResponse>? {
        mediaChannel?.run {
            return VasUpgradeInfoSaasRequest(
                VasUpgradeInfoRequest(
                    productId, deviceId, "${channelId}", "recordPlay_CalreRioPurchaseupgrade"
                )
            ).sendRequest<VasUpgradeInfoResponse>(15000).flowOn(Dispatchers.IO).onStart {
                LoadingDialogHelper.showLoading(fragment.requireActivity())
            }.onCompletion { LoadingDialogHelper.dismissLoading() }

        }
        return null
    }


    private fun startPlayback(
        recordInfo: RecordInfo?,
        multiRecords: List<RecordInfo>,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int,
    ) {
        // A null record is ignored. Without an ability nothing plays, and the record-type UI is
        // not changed either.
        if (recordInfo == null) return
        val recordAbility = ability
        if (recordAbility != null) {
            recordAbility.play(recordInfo, multiRecords, startTime, showLoading, seekFlag)
            applyRecordTypeUi(recordInfo)
        }
    }

    /**
     * Local types need localVideoRecord. Cloud, image and pet-feed types need videoRecord or
     * calreRioManage. Any other type counts as supported.
     */
    private fun isFunctionSupported(): Boolean {
        return when (this.state.recordType) {
            "TYPE_DEVICE_LOCAL", "TYPE_LOCAL", "TYPE_PACKAGE_DUTY" -> MediaPlayFuncSupportUtils.isSupported(
                this.mediaChannel, RulesConfig.Function.localVideoRecord
            )

            "TYPE_PET_FEED", "TYPE_CLOUD", "TYPE_CLOUD_IMAGE" -> MediaPlayFuncSupportUtils.isSupported(
                this.mediaChannel,
                RulesConfig.Function.videoRecord
            ) || MediaPlayFuncSupportUtils.isSupported(
                this.mediaChannel,
                RulesConfig.Function.calreRioManage
            )

            else -> true
        }
    }

    private fun loadRecords() {
        // With no channel, the method returns before the click report is set up.
        val currentChannel = this.mediaChannel ?: return
        this.initClickReport()

        // A channel with neither record function shows the empty state and queries nothing.
        if (!MediaPlayFuncSupportUtils.isSupported(
                currentChannel, RulesConfig.Function.videoRecord
            ) && !MediaPlayFuncSupportUtils.isSupported(
                currentChannel, RulesConfig.Function.calreRioManage
            )
        ) {
            this.notifyEmptyRecords()
            return
        }

        this.holder?.updateDateButtons(this.beginTime)
        val listController = state.getCurrentListController()
        // Records held for this day and these keys are paged in ascending order from the list
        // controller, without a network list query.
        if (listController?.hasRecords(
                this.beginTime, state.getCurrentInfo()?.getSelectedKeys() ?: ""
            ) == true
        ) {
            state.getCurrentListController()?.queryGroupedRecordsPage(
                this.mediaChannel,
                this.beginTime,
                state.getCurrentInfo()?.getSelectedKeys() ?: "",
                "asc",
                object : RecordCallbackBase() {
                    // The error path shows an empty list, not the previous one.
                    override fun onResult(result: HttpResponse<*>?, recordType: String) {
                        this@BusPlugin.dispatchRecordPage(ArrayList())
                    }

                    override fun onSuccess(
                        records: List<RecordInfo>,
                        pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                        recordType: String,
                    ) {
                        this@BusPlugin.dispatchRecordPage(records)
                    }

                }
            )
            return
        }

        // The record cache is cleared only on the server path; the cached path above leaves it as
        // is.
        playController.dataHolder.recordCache.clear()
        // 从服务器拉取数据
        this.getController().let { controller ->
            controller.queryRecordList(
                this.mediaChannel, this@BusPlugin.beginTime, state.getCurrentInfo()?.getSelectedKeys() ?: "",
                if ("TYPE_CLOUD_IMAGE" == this.state.recordType) "picture" else null
            )
        }


    }

    /**
     * 查询设备录像
     */
    private fun queryDeviceRecord(recordType: String) {
        this.mediaChannel?.run {
            PlayLog.i("BusPlugin,queryDeviceRecord,isOffline:$isDeviceSleeping,storageStatus:$storageState,isSleepState:$isArmed,isStintStatus:$isDeviceStatusActive")
            // The checks below run in order, and the first that matches returns. Moving one
            // changes which state wins.
            if (isRecordTypeAvailable(this, recordType)) {
                showErrorState(3009, recordType)
                return
            }
            if (recordType == "TYPE_DEVICE_LOCAL") {
                // Local device records need a connected device; otherwise the list is reset.
                if (!(this.deviceStatus?.isConnectStateOn ?: false)) {
                    this@BusPlugin.resetRecordList()
                    return
                }
            }

            if (isChannelSupported(this, recordType)) {
                // A restricted channel without familyAdminAuth shows device records. Every other
                // case here shows the empty state.
                if (this.rules.isRestricted()) {
                    if (!this.rules.hasRight("familyAdminAuth")) {
                        this@BusPlugin.showDeviceRecords()
                        return
                    }
                }
                this@BusPlugin.showEmptyState()
                return
            }

            if (isDeviceStateThree(this, RecordTypeKeys.toTypeKey(recordType))) {
                this@BusPlugin.showDeviceRecords()
                return
            }

            if (isDeviceStateOneOrTwo(this, RecordTypeKeys.toTypeKey(recordType))) {
                this@BusPlugin.showRecordsForChannel(this, recordType)
                return
            }

            // Without localVideoRecord support, a missing status or a passed auth shows empty
            // records; any other status goes on to the query.
            if (!MediaPlayFuncSupportUtils.isSupported(
                    this, RulesConfig.Function.localVideoRecord
                )
            ) {
                if (this.deviceStatus == null) {
                    this@BusPlugin.notifyEmptyRecords()
                    return
                }
                if (this.deviceStatus?.isDevAuthPassed == true) {
                    this@BusPlugin.notifyEmptyRecords()
                    return
                }
            }
            val allData = this@BusPlugin.state.getCurrentListController()
            if (allData?.hasRecords(
                    this@BusPlugin.beginTime, state.getCurrentInfo()?.getSelectedKeys() ?: ""
                ) == true
            ) {
                val records = this@BusPlugin.state.getCurrentListController()?.queryRecords(
                    this@BusPlugin.beginTime, state.getCurrentInfo()?.getSelectedKeys() ?: ""
                ) ?: emptyList<RecordInfo>()
                // Cached records: show loading, keep order, first page, no next page.
                this@BusPlugin.loadRecordPage(
                    records, true, false, true, false
                )
                return
            }

            this@BusPlugin.playController.dataHolder.recordCache.clear()
            this@BusPlugin.getController().queryRecordPage(
                this@BusPlugin.mediaChannel,
                this@BusPlugin.beginTime,
                this@BusPlugin.state.recordType != "TYPE_PACKAGE_DUTY"
            )
            return

        }

    }


    private fun loadRecordPage(
        records: List<RecordInfo>,
        isNeedShowLoading: Boolean =false,
        reverseOrder: Boolean =false,
        isFirstPage: Boolean =true,
        hasNextPage: Boolean =false
    ) {
        // Package duty with no records for today asks for the guarding switch before showing the
        // list. Other days, or a non-empty list, are shown at once.
        if ((state.recordType == "TYPE_PACKAGE_DUTY") && records.isEmpty()) {
            val beginTimeCalendar: Calendar = Calendar.getInstance()
            beginTimeCalendar.timeInMillis = this.beginTime
            if (DateUtils.isToday(beginTimeCalendar)) {
                if (isNeedShowLoading) {
                    showLoading()

                }
                getController().queryPackageGuarding(mediaChannel?.deviceId, mediaChannel?.productId, "1", object :
                    FailureInterceptor<Int?>() {
                    override fun onSuccess(result: HttpResponse<Int?>?) {
                        super.onSuccess(result)
                        hideLoading()
                        PlayLog.e("package duty switch request ok $result")
                        // Passes true only when the response data is 0; a null response passes
                        // false.
                        this@BusPlugin.dispatchRecordPage(records, result?.data() == 0)


                    }

                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        hideLoading()
                        PlayLog.e("package duty switch request failed")
                        // A failure still shows the records, with false as the flag.
                        this@BusPlugin.dispatchRecordPage(records, false)
                        return super.onFailure(result)
                    }

                })
                return
            }
        }
        // Called even when no loading was shown, so a dialog left open by an earlier path is
        // closed.
        hideLoading()
        this.dispatchRecordPage(
            records,
            reverseOrder = reverseOrder,
            isFirstPage = isFirstPage,
            hasNextPage = hasNextPage
        )
    }

    private fun seekRecord(date: Long) {
        val mediaChannel = mediaChannel?:return
        // Package duty uses the local device mask. Types not listed here start no mask query.
        when (state.recordType) {
            "TYPE_DEVICE_LOCAL" ->
                getController().queryDeviceVeltaTix(mediaChannel, date, recordType = "TYPE_DEVICE_LOCAL")

            "TYPE_LOCAL",  "TYPE_PACKAGE_DUTY" ->
                getController().queryDeviceVeltaTix(mediaChannel, date, recordType = "TYPE_LOCAL")

            "TYPE_CLOUD_IMAGE" ->
                getController().queryCalreRioMask(mediaChannel, date, "picture")

            "TYPE_CLOUD" ->
                getController().queryCalreRioMask(mediaChannel, date)
        }
    }

}
