package com.mm.lc.media.record.plugin.sub

import timepicker.TimeDialogBuilder
import collect.CollectStateListener
import records.RecordCollector
import app.media.DeviceChannel
import pluginbase.BasePlugin
import app.playback.calrerio.CalreRioPresenter
import app.playback.calrerio.CalreRioView
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.cache.download.MediaProviderLocator
import provider.startDownload
import com.lc.base.BaseDialogFragment
import com.lc.base.view.dialog.TimeSelectDialog
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.utils.getDeviceState
import com.mm.lc.baseplaymodule.utils.isIoTChannelWithoutFishEye
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.holder.RecordVerticalBusViewHolder
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import app.playback.notify.RecordAbilityHost
import app.play.plugin.PluginCallbacks
import playability.RecordPlaybackAbility
import observer.CallbackHub
import observer.RecordLifecycleObserver
import playevent.EventDispatcher
import recordtype.RecordTypes
import density.DensityUtils
import downloadcore.DownloadCenter
import logging.RecordLog
import ext.orDefault
import java.util.Calendar
import org.koin.core.component.KoinComponent

/**
 * Record panel plugin for one play fragment. It is the CalreRioView for its presenter and
 * pushes state into the view holder and the playback ability. Every holder call is null-safe, so
 * updates before the holder exists are silently dropped.
 */
class BusPlugin(private val fragment: LCSTDPlayFragment) : BasePlugin<CalreRioView, CalreRioPresenter>(),
    CalreRioView,
    View.OnClickListener,
    RecordAbilityHost,
    PluginCallbacks,
    KoinComponent {
    private var resetCheckCalendar = false
    private var hasRecords: Boolean= false
    private var selectedIndex = 0
    private var featureExpReport: AndroidFeatureExpReport? = null
    private var recordingClickReport: AndroidRecordingClickReport? = null
    private var holder: RecordVerticalBusViewHolder? = null
    private var ability: RecordPlaybackAbility? = null
    private var calendarView: CalendarController? = null
    private var currentRecord2:RecordInfo ? = null
    private var mediaChannel: DeviceChannel? = null
    private val eventDispatcher: EventDispatcher
    private var beginTime = 0L
    private val recordsByType = hashMapOf<String, List<RecordInfo>>()
    private var recordType: String? = null
    private var recordList: List<RecordInfo>? = null
    private val channelHelper: Lazy<*>
    private val collectListener: CollectStateListener
    private val holderListener: HolderListener
    private val observer: ChangedObserver
    private val recordObserver: RecordLifecycleObserver
    private val eventObserver: CallbackHub

    interface BusVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)

        fun getSource(): String
    }

    companion object

    private fun applyActivityState(activity: FragmentActivity) {
        // A missing holder or a null height leaves every control as it was. A negative height
        // hides the calendar, edit and tip together.
        val listHeight = holder?.getRecordListHeight(activity) ?: return
        if (listHeight >= 0) {
            holder?.setIotCalendarVisible(isFunctionSupported())
            holder?.setRecordEditVisible(needsDownloadCheck())

            // The tip needs records in the default query and at least 50dp of list height. For
            // example, at density 2 the margin is 100px, so a 120px list shows the tip and a 90px
            // list hides it.
            holder?.setTvDataSecurityTipVisible((hasVisibleRecords() && (listHeight - DensityUtils.dp2px(50f)) >= 0))
        } else {
            holder?.setIotCalendarVisible(false)
            holder?.setRecordEditVisible(false)
            holder?.setTvDataSecurityTipVisible(false)
        }
    }

    private fun canShowRecords() = isCalreRio() && hasRecords

    private fun needsDownloadCheck(): Boolean {
        // Package-duty records are never editable. For local records, an IoT channel without
        // fish-eye is editable only if the record service says so; other channels are editable.
        return if (queryState.recordSource == "TYPE_LOCAL") {
            recordType != "TYPE_PACKAGE_DUTY" && (!(mediaChannel?.isIoTChannelWithoutFishEye()).orDefault()
                    || MediaProviderLocator.instance.getMediaRecordServiceDiff()
                .isLocalRecordEditable(mediaChannel, queryState.recordSource))
        } else {
            recordType != "TYPE_PACKAGE_DUTY"
        }
    }

    private fun updateHasRecords(isUp: Boolean) {
        hasRecords = if (isUp) {
            // With a null holder or adapter, isNullOrEmpty is true, so hasRecords stays false even
            // when isUp is set.
            !holder?.adapter?.data.isNullOrEmpty()
        } else {
            false
        }
    }

    private fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    private fun createRecordCollector(): RecordCollector {
        return MediaProviderLocator.instance.getMediaRecordDownloadDiff().getRecordCollector()
    }

    private fun notifyEmptyRecords() {
        // The ability's list is emptied before the no-permission state shows, so stale records are
        // not left under it. The other empty-state helpers below follow the same order.
        ability?.updateRecordList(
            ArrayList(),
            null,
            queryState.recordSource,
            beginTime,
            true
        )
        holder?.showNoPermissionState()
    }

    // Replaces the filter items with the selected ones and reloads the records
    private fun onFilterSelected(selectedItems: ArrayList<CommonData<Int>>, selectedNames: ArrayList<*>) {
        // Clearing and then adding replaces the filter instead of merging it. With no alarmFilter,
        // the icon and reload still run.
        queryState.alarmFilter?.filterItems?.clear()
        queryState.alarmFilter?.filterItems?.addAll(selectedItems)
        // The icon is marked only while some keys remain selected.
        holder?.setRecordIconSelected(!TextUtils.isEmpty(queryState.alarmFilter?.selectedKeys))
        reloadByType()
    }

    private fun showDeviceRecords() {
        ability?.updateRecordList(
            ArrayList(),
            null,
            queryState.recordSource,
            beginTime,
            true
        )
        holder?.updateRecordState(
            mediaChannel,
            !TextUtils.isEmpty(queryState.searchKey),
            queryState.isDefaultQuery,
            queryState.recordSource
        )
    }

    private fun showRecordsForChannel(
        mediaChannel: DeviceChannel,
        recordType: String
    ) {
        ability?.updateRecordList(
            ArrayList(),
            null,
            queryState.recordSource,
            beginTime,
            true
        )
        holder?.showDeviceStateError(getDeviceState(mediaChannel, RecordTypes.toStateType(recordType)))
    }

    private fun notifySdCardUnformatted() {
        ability?.updateRecordList(
            ArrayList(),
            null,
            queryState.recordSource,
            beginTime,
            true
        )
        holder?.showSdCardUnformatted()
    }

    // Shows the downloading state as soon as one of the added records belongs to the played list
    private fun onDownloadTasksAdded(list: List<RecordInfo>) {
        // The loop stops at the first added record that is in the played list. If none match, the
        // animation is left as it was, not hidden.
        for (info in list) {
            val isInPlayList = playController.recordList?.any { it.recordId == info.recordId }
            if (isInPlayList.orDefault()) {
                holder?.setDownloadingAnimateVisible(true)
                playController.downloadTip?.setOffset(DensityUtils.dp2pxSize(75f))
                return
            }
        }
    }

    private fun hasVisibleRecords(): Boolean {
        // Checks run cheapest first. A detached fragment or a non-default query hides the tip
        // whatever the data holds.
        if (fragment.activity == null) return false
        if (!MediaProviderLocator.instance.getMediaRecordServiceDiff().isDataSecurityTipSupported()){
           return false
        }
        if (!queryState.isDefaultQuery) return false
        val records = holder?.adapter?.data
        return !records.isNullOrEmpty()
    }

    private fun startRecordDownload(list: List<RecordInfo>) {
        startDownload(downloadHelper, list, true)
    }

    private fun updateControlVisibility(recordInfo: RecordInfo) {
        // Package-duty records only hide the operation bar. The per-button visibility is left as
        // the last record set it.
        if (recordInfo.recordInfoType == "TYPE_PACKAGE_DUTY") {
            holder?.setOperationVisible(false)
        } else {
            holder?.setOperationVisible(true)
            when (recordInfo.recordInfoType) {
                "TYPE_DEVICE_LOCAL" -> {
                    holder?.setSnapVisible(true)
                    holder?.setRecordVisible(true)
                    holder?.setDownloadVisible(
                        MediaProviderLocator.instance.getMediaRecordDownloadDiff()
                            .isDownloadSupported(mediaChannel, playController.playType)
                    )
                    holder?.setClipVisible(
                        MediaProviderLocator.instance.getMediaRecordDownloadDiff()
                            .isClipSupported(mediaChannel, playController.playType)
                    )
                    holder?.setCollectVisible(
                        MediaProviderLocator.instance.getMediaRecordServiceDiff()
                            .isCollectSupported(mediaChannel, recordInfo)
                    )
                }

                "TYPE_CLOUD" -> {
                    holder?.setSnapVisible(true)
                    holder?.setRecordVisible(true)
                    holder?.setDownloadVisible(
                        MediaProviderLocator.instance.getMediaRecordDownloadDiff()
                            .isDownloadSupported(mediaChannel, playController.playType)
                    )
                    holder?.setClipVisible(
                        MediaProviderLocator.instance.getMediaRecordDownloadDiff()
                            .isClipSupported(mediaChannel, playController.playType)
                    )
                    holder?.setCollectVisible(
                        MediaProviderLocator.instance.getMediaRecordServiceDiff()
                            .isCollectSupported(mediaChannel, recordInfo)
                    )
                }

                "TYPE_DEVICE" -> {
                    holder?.setSnapVisible(true)
                    holder?.setRecordVisible(true)
                    holder?.setDownloadVisible(
                        MediaProviderLocator.instance.getMediaRecordDownloadDiff()
                            .isDownloadSupported(mediaChannel, playController.playType)
                    )
                    holder?.setClipVisible(
                        MediaProviderLocator.instance.getMediaRecordDownloadDiff()
                            .isClipSupported(mediaChannel, playController.playType)
                    )
                    holder?.setCollectVisible(
                        MediaProviderLocator.instance.getMediaRecordServiceDiff()
                            .isCollectSupported(mediaChannel, recordInfo)
                    )
                }

                "TYPE_CLOUD_IMAGE" -> {
                    // Cloud images have no snap, record, clip or collect. Only download still
                    // depends on support.
                    holder?.setSnapVisible(false)
                    holder?.setRecordVisible(false)
                    holder?.setDownloadVisible(
                        MediaProviderLocator.instance.getMediaRecordDownloadDiff()
                            .isDownloadSupported(mediaChannel, playController.playType)
                    )
                    holder?.setClipVisible(false)
                    holder?.setCollectVisible(false)
                }

                else -> {
                    holder?.setSnapVisible(true)
                    holder?.setRecordVisible(true)
                    holder?.setDownloadVisible(
                        MediaProviderLocator.instance.getMediaRecordDownloadDiff()
                            .isDownloadSupported(mediaChannel, playController.playType)
                    )
                    holder?.setClipVisible(
                        MediaProviderLocator.instance.getMediaRecordDownloadDiff()
                            .isClipSupported(mediaChannel, playController.playType)
                    )
                    holder?.setCollectVisible(
                        MediaProviderLocator.instance.getMediaRecordServiceDiff()
                            .isCollectSupported(mediaChannel, recordInfo)
                    )
                }
            }
        }
    }

    // Seeks the playback to the picked time of the current day
    private fun onTimeSelected(baseDialog: BaseDialogFragment, map: Map<String, *>) {
        // A missing or non-Int entry becomes 0, so an empty map seeks to midnight.
        val hour = map["HOUR_KEY"] as? Int
        val minute = map["MIN_KEY"] as? Int
        val second = map["SEC_KEY"] as? Int
        // The dialog is closed before seeking, so it is gone even if the seek fails.
        baseDialog.dismiss()
        val calendar = Calendar.getInstance()
        // Only the time of day comes from the dialog; the date is taken from beginTime in the
        // default time zone. If beginTime falls on some day and 10:05:30 is picked, playback seeks
        // to 10:05:30 on that day.
        calendar.timeInMillis = beginTime
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        // Calendar.MONTH is zero-based, and it is passed on unchanged to both seekTo and
        // updateSelectedTime.
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        playController.timeline.seekListener.seekTo(year, month, day, hour ?: 0, minute ?: 0, second ?: 0)
        holder?.updateSelectedTime(year, month, day, hour ?: 0, minute ?: 0, second ?: 0)
        holder?.scrollToSelectedTime()
    }

    private fun updateBusVisibility() {
        // requireActivity throws if the fragment is detached, so call this only while attached.
        holder?.setCalendarViewWidth(fragment.requireActivity(), hasRecords)
    }

    private fun refreshDownloadStatus() {
        // A null play list counts as not cached.
        val hasCached =
            playController.recordList?.let { areAllRecordsCached(it) } ?: false
        holder?.setDownloadSelected(hasCached)
        if (hasCached) {
            holder?.setDownloadingAnimateVisible(false)
        } else {
            var hasDownloadingTask = false
            // Without a holder the task lookup is skipped and the animation is set to false.
            if (holder != null) {
                playController.recordList?.let { list ->
                    for (recordInfo in list) {
                        // A record without an id is looked up with an empty string.
                        val task = DownloadCenter.getDownloadService().findTaskById(recordInfo.recordId ?: "")
                        if (task != null && DownloadCenter.getDownloadService().isTaskFinished(task)) {
                            hasDownloadingTask = true
                            break
                        }
                    }
                }
            }
            holder?.setDownloadingAnimateVisible(hasDownloadingTask)
        }
    }

    private fun notifyBusHeight() {
        // Does nothing while detached or before the holder can measure.
        val activity = fragment.activity ?: return
        val height = holder?.getBusHeight(activity) ?: return
        ability?.onBusHeightChanged(height)
    }

    private fun TimeDialogBuilder.applyTimeOptions(
        hour: Int,
        minute: Int,
        second: Int,
        items: ArrayList<*>
    ) {
        // The wheels wrap around, and the dialog opens on the given time with the given items.
        setCancelable(true)
        setTimeMode(TimeSelectDialog.TimeMode.HOUR_MIN_SEC)
        setCyclic(true)
        setHour(hour)
        setMinute(minute)
        setSecond(second)
        setData(items)
    }

    private fun updateControlStates() {
        holder?.setIconAiSearchVisible(isCloudOverlayVisible())
        holder?.setIconAiSearchAniVisible(isCloudOverlayHidden())
        // Needs both a cloud record and hasRecords.
        holder?.setIconAiSearchSmallVisible(canShowRecords())//有录像显示
    }

    private fun onPipChanged(isPip: Boolean) {
        RecordLog.info("BusPlugin,addChangedListener,is pip:$isPip")
        // A missing status counts as onlineState 1, so the layout check can still run.
        val onlineState = mediaChannel?.status?.onlineState ?: 1
        // The layout is rechecked only when onlineState is below 3 and the window is not full
        // screen. IoT channels without fish-eye are skipped.
        if (onlineState < 3 && !fragment.playWindow.isFullScreen) {
            if (!(mediaChannel?.isIoTChannelWithoutFishEye()).orDefault()) {
                scheduleLayoutCheck()
            }
        }
    }
}
