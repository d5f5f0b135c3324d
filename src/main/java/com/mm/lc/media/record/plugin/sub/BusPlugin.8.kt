package com.mm.lc.media.record.plugin.sub

import app.host.AnalyticsReporter
import media.MediaChannel
import app.play.plugin.PluginCallbacks
import app.playback.calrerio.CalreRioPresenter
import app.playback.calrerio.CalreRioView
import app.playback.notify.RecordAbilityHost
import com.lc.base.view.dialog.TimeSelectDialog
import com.lc.device.manager.DevicePropertyManager
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.event.SdCardFormatEvent
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.subscribe.StorageCapsManager
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.R
import com.mm.lc.media.record.bean.RecordPosition
import com.mm.lc.media.record.holder.RecordVerticalBusViewHolder
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import com.mm.lc.vasapi.event.VasDeviceInfo
import notifier.RecordNotifier
import observer.CallbackHub
import observers.RecordObserver
import logging.PlayLog
import pluginbase.BasePlugin
import vas.VasDeviceEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import java.util.Observer

class BusPlugin : BasePlugin<CalreRioView, CalreRioPresenter>(), CalreRioView, View.OnClickListener, RecordAbilityHost, PluginCallbacks, org.koin.core.component.a_2 {

    companion object

    private var beginTime: Long = 0
    private val recordObserver: RecordObserver
    private val eventObserver: CallbackHub
    private val observer: PlayStateObserver
    private val holderListener: StorageCapsCallback
    private val storageCapacityListener: StorageCapacityCallback
    private var mediaChannel: MediaChannel? = null
    private val fragment: LCSTDPlayFragment
    private val dateSeekBarListener: DateSeekBarCallback
    private var currentRecord: Record? = null

    private var gridDialog: GridDialog<Int>? = null
    private var calendarView: CalendarController? = null
    private var holder: RecordVerticalBusViewHolder? = null

    /**
     * Open dialogs are dismissed because they were laid out for the previous configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        getDownloadHelper().onConfigurationChanged(newConfig)
        calendarView?.dismiss()
        gridDialog?.dismiss()
        timeSelectDialog?.dismiss()
        getCoroutineHelper().refresh()
        getEventHelper().onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<PluginCallbacks>.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val plugin = this
        com.lc.device.manager.DevicePropertyManager.getInstance()
                .subscribe(getChannelOrder()) { id, prop, value ->
                    handleScreenFlip(plugin, id, prop, value)
                }

        with(StorageCapsManager) {
            getInstance().registerMultiStorageCapsListener(holderListener)
            getInstance().registerStorageCapacityListener(storageCapacityListener)
        }
        getPlayController().getPlayer().getPlayState().addObserver(observer)
        getCoroutineHelper().start()
    }

    /**
     * This undoes every registration made in onCreate, so no listener keeps this plugin alive
     * after destroy.
     */
    override fun onDestroy() {
        super<PluginCallbacks>.onDestroy()
        RecordNotifier.removeObservers(listOf<Observer>(recordObserver, eventObserver))
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        getPlayController().removeDateSeekBarChangeListener(dateSeekBarListener)
        holder?.removeThumbObserver()
        getCoroutineManager().cancel()
        com.lc.device.manager.DevicePropertyManager.getInstance().unSubscribe(getChannelOrder())
        with(StorageCapsManager) {
            getInstance().unRegisterMultiStorageCapsListener(holderListener)
            getInstance().unRegisterStorageCapacityListener(storageCapacityListener)
        }
        getCoroutineHelper().stop()
        getState().clear()
        // Passing null removes every pending callback and message, so none runs after destroy.
        getHandler().removeCallbacksAndMessages(null)
        getPlayController().getPlayer().getPlayState().removeObserver(observer)
        getDownloadHelper().release()
        getController().cancelPendingQuery()
    }

    override fun onStart() {
        super<PluginCallbacks>.onStart()
    }

    override fun onResume() {
        super<PluginCallbacks>.onResume()
    }

    override fun onPause() {
        super<PluginCallbacks>.onPause()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the plugin can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VasDeviceEvent) {
        val list = event.getDevices()
        list?.forEach { deviceInfo: VasDeviceInfo ->
            if (deviceInfo.getDid().isNotEmpty() && deviceInfo.getDid() == mediaChannel?.getDeviceId()) {
                AnalyticsReporter.getInstance().refreshDeviceInfo(deviceInfo.getPid(), deviceInfo.getDid(), object : Callback<Any> {
                    override fun onSuccess(result: Any?) {
                        reloadRecords(plugin = this@BusPlugin)
                    }

                    // On failure the records are left as they are.
                    override fun onFail(code: String?, message: String?) {}
                })
            }
        }
    }

    interface VisibilityListener {
        fun setVisible(visible: Boolean)
        fun getTitle(): String
    }

    override fun showCondensedRecords(records: List<Record>?) {
        // Nothing changes until the state is ready and at least one record exists. Only the first
        // record sets the banner.
        if (getState().isReady() && records != null && records.isNotEmpty()) {
            val record = records.first()
            currentRecord = record
            val titleId = when (record.getCondensedRecordType()) {
                "scene" -> R.string.common_daily_memories
                "pro" -> R.string.play_valueadded_service_ai_llm_plan_important_events
                else -> {
                    if (PipUtils.isLcProject()) {
                        R.string.play_valueadded_services_important_events
                    } else {
                        R.string.play_vip_daily_quick_review
                    }
                }
            }
            // The banner image is shown only for "scene" and "pro" records. Other types still get
            // a title.
            holder?.setDailyBannerImage(record.getCondensedRecordType() == "scene" || record.getCondensedRecordType() == "pro")
            holder?.setDailyBanner(beginTime, fragment.getString(titleId))

            holder?.getAllRecords()?.let { notifyRecordsChanged(it) }
        }
    }

    override fun onMaskLoaded(marks: BooleanArray, fileType: String) {
        if (calendarView != null) {
            // Old marks are cleared first so that days missing from the new array do not stay
            // marked.
            calendarView?.resetMarks()
            calendarView?.setMarks(marks)
        }
    }

    override fun showRecordPage(
            records: List<RecordInfo>,
            recordType: String,
            reverseOrder: Boolean,
            isFirstPage: Boolean,
            hasNextPage: Boolean
    ) {
        // Pages are applied only for the record type currently selected, and only for these three
        // types. Pages for any other type are dropped.
        if (recordType == getState().getRecordType() && (recordType == "TYPE_LOCAL" || recordType == "TYPE_DEVICE_LOCAL" || recordType == "TYPE_PACKAGE_DUTY")) {
            loadRecordPage(records, reverseOrder = reverseOrder, isFirstPage = isFirstPage, hasNextPage = hasNextPage)
        }
    }

    private var timeSelectDialog: TimeSelectDialog? = null

    /**
     * Finds the record that covers the given time, or else the next record after it,
     * and writes the time to start playing from into startTime[0].
     */
    fun findRecordAt(currentSeconds: Long, startTime: LongArray): RecordPosition? {
        val infos = getPlayController().getRecordList()
        infos?.run {
            val currentMillis = currentSeconds * 1000
            // Requests before the first record snap to that record's start. Record times are in
            // milliseconds.
            if (get(0).getStartTime() > currentMillis) {
                startTime[0] = get(0).getStartTime()
                return RecordPosition(get(0), 0, get(0).getStartTime())
            }
            var j = -1
            var record: RecordInfo? = null
            // Scanning from the end makes `record` and `j` end up at the earliest record seen so
            // far that starts after the requested time. With records 10–20 s and 30–40 s and
            // currentSeconds 25, index 1 is stored, then index 0 ends at 20000 < 25000, so
            // playback starts at index 1 at 30000.
            for (i in indices.reversed()) {
                val playRecord = get(i)
                // Both bounds are inclusive, so a time equal to a record's start or end plays from
                // inside that record.
                if (currentMillis in playRecord.getStartTime()..playRecord.getEndTime()) {
                    startTime[0] = currentMillis
                    return RecordPosition(playRecord, i, currentMillis)
                }
                if (playRecord.getStartTime() > currentMillis) {
                    record = playRecord
                    j = i
                } else if (record != null && record.getStartTime() > currentMillis && playRecord.getEndTime() < currentMillis) {
                    startTime[0] = record.getStartTime()
                    return RecordPosition(record, j, record.getStartTime())
                }
            }
        }
        // Reached when there is no record list, or when no record covers or follows the requested
        // time.
        return null
    }

    override fun playRecord(
        recordInfo: RecordInfo,
        multiRecords: List<RecordInfo>?,
        fileType: String?,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int
    ) {
        // The holder is given only the record being played, not multiRecords.
        updateHolderRecords(listOf(recordInfo))
        startPlayback(recordInfo, multiRecords, startTime, showLoading, seekFlag)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SdCardFormatEvent) {
        PlayLog.log("BusPlugin,onMessageEvent,LOCAL_STORAGE_RECOVER_SUCCESS,deviceId:" + event.getDeviceId())
        refreshLocalList(event.getDeviceId())
    }
}
