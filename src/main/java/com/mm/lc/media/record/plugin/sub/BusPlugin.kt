package com.mm.lc.media.record.plugin.sub

import ability.RecordPlaybackAbility
import app.playback.notify.RecordAbilityHost
import app.host.UserSession
import android.os.Handler
import android.view.View
import cache.RecordCache
import app.media.DeviceChannel
import app.playback.calrerio.CalreRioPresenter
import app.playback.calrerio.CalreRioView
import com.lc.base.view.dialog.TimeSelectDialog
import com.lc.lib.coroutine.coroutineOf
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.subscribe.ChannelOrder
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.LCMediaRecordFragment
import com.mm.lc.media.record.controller.RecordPlayController
import com.mm.lc.media.record.holder.RecordVerticalBusViewHolder
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar
import com.mm.lc.media.recordbase.download.DownloadHelper
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.report.AndroidRecordAiSearchReport
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import java.util.Observable
import kotlin.Lazy
import kotlin.collections.emptyList
import logging.RecordLog
import navigator.ChannelNavigator
import org.koin.core.component.KoinComponent
import observer.CallbackHub
import playback.PlaybackListener
import pluginbase.BasePlugin
import app.play.plugin.PlayFragmentPluginHost
import app.play.plugin.PluginCallbacks
import app.popup2.PagePopController
import app.cache.download.MediaProviderLocator
import dialog.DialogHelper
import records.RecordCollector
import records.RecordTaskHost
import app.storagelistener.MultiStorageCapsListener
import app.storagelistener.StorageCapacityListener
import app.timer.TimeChangeListener
import util.BooleanUtils

class BusPlugin(
    fragment: LCSTDPlayFragment,
    lcMediaChannel: DeviceChannel?,
    popCenter: PagePopController
) : BasePlugin<CalreRioView, CalreRioPresenter>(fragment.requireActivity()),
    CalreRioView, View.OnClickListener, RecordAbilityHost, PluginCallbacks, KoinComponent {

    interface VisibilityListener {
        fun getTitle(): String
        fun setVisible(visible: Boolean)
    }

    companion object {
        private const val LOCAL_RECORD: String = "TYPE_LOCAL"
        private const val DUTY_RECORD: String = "TYPE_PACKAGE_DUTY"
        private const val IMAGE_RECORD: String = "TYPE_CLOUD_IMAGE"
        private const val PET_RECORD: String = "TYPE_PET_FEED"
        private const val SCHEME_MSG_WITH_VAS_AUTH: Int = 24

        /**
         * Static bridges let Java callers trigger the private reports on a given plugin instance.
         */
        @JvmStatic
        fun accessFinishFeatureReport(plugin: BusPlugin) {
            plugin.finishFeatureReport()
        }

        @JvmStatic
        fun accessReportRecordingClick(plugin: BusPlugin) {
            plugin.reportRecordingClick()
        }
    }

    private var cloudEnabled: Boolean = false
    private var hasRecords: Boolean = false
    private var currentRecord: Record? = null
    private var currentIndex: Int = 0
    private var featureReport: AndroidFeatureExpReport? = null
    private var gridDialog: GridDialog<Int>? = null
    private var clickReport: AndroidRecordingClickReport? = null
    private var holder: RecordVerticalBusViewHolder? = null
    private var ability: RecordPlaybackAbility? = null
    private var calendarView: CalendarController? = null
    private var currentRecordInfo: RecordInfo? = null
    private var hostListener: PlayFragmentPluginHost.HostListener? = null
    private var timeSelectDialog: TimeSelectDialog? = null

    private val fragment: LCSTDPlayFragment = fragment
    private var mediaChannel: DeviceChannel? = lcMediaChannel
    private val popCenter: PagePopController = popCenter

    private val coroutineManager: Lazy<RecordPlayController> = lazy {
        createPlayController(this)
    }

    /**
     * Captured once at construction; later elapsed-time reports measure from here.
     */
    private var beginTime: Long = System.currentTimeMillis()
    private val dateHelper: Lazy<BaseController> = lazy { createState() }
    private var isLoading: Boolean = true

    /**
     * The presenter is wired to the state controller while the plugin is being constructed, before
     * init attaches the view.
     */
    private val presenter: CalreRioPresenter =
        CalreRioPresenter().apply { setCalreRioController(getState()) }

    private val recordsByType: HashMap<String, List<RecordInfo>> = HashMap()
    private val calendarHelper: Lazy<PlayModeManager> = lazy { getHelperFromFragment(this) }

    private val coroutineManager2 = coroutineOf(this)

    private var recordType: String = "TYPE_CLOUD"
    private val lazyHelper: Lazy<ChannelOrder> = lazy { createChannelOrder() }
    private var recordList: List<RecordInfo> = emptyList()
    private val helperListener: BusRecordListener = BusRecordListener()
    private val adapterLazy: Lazy<Handler> = lazy { createMainHandler() }
    private val timeSelectDialogLazy: Lazy<DownloadHelper> = lazy { createDownloadHelper(this) }
    private val channelHelper: Lazy<RecordTaskHost> = lazy { createCalendarProvider() }
    private val calreRioManager: RecordCollector = MediaProviderLocator.getInstance().getRecordCollector()
    private var actionName: String = ""

    private val coroutineLazy: Lazy<DialogHelper> = lazy {
        createDialog(this)
    }

    init {
        getController().attachView(this)
        bindChannelAndTypes(mediaChannel, fragment.requireContext())
        // The cast assumes the host fragment is always an LCMediaRecordFragment; any other
        // fragment throws here. recordType stays "TYPE_CLOUD" unless the fragment asks for the
        // duty or pet type.
        if ((fragment as LCMediaRecordFragment).getRecordType() == DUTY_RECORD || fragment.getRecordType() == PET_RECORD) {
            recordType = fragment.getRecordType()
            val channel = mediaChannel
            channel?.getChannelRefSet()?.let { refSet ->
                if (refSet.hasProperty("pets_addMeals")) {
                    // A channel whose ref set has "pets_addMeals" is forced to the pet type, even
                    // when the fragment asked for the duty type.
                    recordType = PET_RECORD
                }
            }
        }
    }

    /**
     * Both storage listeners funnel into onDeviceChanged, so either init success refreshes the
     * plugin for that device.
     */
    private val holderListener: MultiStorageCapsListener = object : MultiStorageCapsListener() {
        override fun onMultiStorageInitSuccess(deviceId: String) {
            super.onMultiStorageInitSuccess(deviceId)
            RecordLog.debug("BusPlugin,onMultiStorageInitSuccess")
            onDeviceChanged(this@BusPlugin, deviceId)
        }
    }

    private val storageCapacityListener: StorageCapacityListener = object : StorageCapacityListener() {
        override fun onStorageCapacityInitSuccess(deviceId: String) {
            super.onStorageCapacityInitSuccess(deviceId)
            RecordLog.debug("BusPlugin,onStorageCapacityInitSuccess")
            onDeviceChanged(this@BusPlugin, deviceId)
        }
    }

    private val observer: TimeChangeListener = object : TimeChangeListener() {
        override fun onTimeChanged(
            year: Int,
            month: Int,
            day: Int,
            hour: Int,
            min: Int,
            second: Int
        ) {
            getHolder(this@BusPlugin)?.processLocationByTime(year, month, day, hour, min, second)
        }
    }

    private val recordObserver: PlaybackListener = object : PlaybackListener {
        override fun onRecordListChanged() {
            // The selection is recomputed from the current timestamp against the new list. The
            // previous record info is passed in so it can be kept when it is still present. The
            // download state and the highlighted item follow the new selection.
            getPlayController(this@BusPlugin).setPlayRecord(
                getRecordController(this@BusPlugin).getListController()?.selectRecord(
                    getTimestamp(this@BusPlugin),
                    getRecordController(this@BusPlugin).getRecords(),
                    getMediaChannel(this@BusPlugin),
                    getPlayController(this@BusPlugin).getRecordInfo()
                )
            )
            updateDownloadState(this@BusPlugin)
            getPlayController(this@BusPlugin).getRecordInfo()?.let { recordInfo ->
                getHolder(this@BusPlugin)?.selectRecordItem(recordInfo)
            }
        }

        override fun onProgressChanged(progress: Int) {
            super.onProgressChanged(progress)
            updateProgress(this@BusPlugin, progress)
        }
    }

    private val eventObserver: CallbackHub = object : CallbackHub {
        override fun onRecordTypeChanged(recordType: String) {
            super<CallbackHub>.onRecordTypeChanged(recordType)
            // Playback is disabled and the holder is reset and locked before the reload. The old
            // list's controls stay unusable until the new records arrive.
            getPlayController(this@BusPlugin).setPlayEnabled(false)
            // While the plugin is in the duty type, the record controller stays on DUTY_RECORD
            // whatever type the event carries. Other plugin types pass the new type through.
            if (getRecordType(this@BusPlugin) == DUTY_RECORD) {
                getRecordController(this@BusPlugin).setRecordType(DUTY_RECORD)
            } else {
                getRecordController(this@BusPlugin).setRecordType(recordType)
            }
            getHolder(this@BusPlugin)?.resetStates()
            getHolder(this@BusPlugin)?.setAllEnabled(false)
            setFlag(this@BusPlugin, true)
            reloadRecords(this@BusPlugin)
            when (recordType) {
                "TYPE_CLOUD" -> {
                    // Users without scheme SCHEME_MSG_WITH_VAS_AUTH get the free-trial dialog on
                    // entering the cloud tab. A missing channel id is sent as the string "0".
                    if (!UserSession.getInstance().hasScheme(SCHEME_MSG_WITH_VAS_AUTH)) {
                        ChannelNavigator.getInstance().showFreeTrialDialog(getPlayFragment(this@BusPlugin).requireActivity(),
                            getMediaChannel(this@BusPlugin)?.getProductId(),
                            getMediaChannel(this@BusPlugin)?.getDeviceId().orEmpty(),
                            getMediaChannel(this@BusPlugin)?.getChannelId()?.toString() ?: "0",
                            null, "playback_Popup_FreeTrial")
                    }
                    // Page-entry behavior for the cloud tab is reported on every switch to it,
                    // whether or not the trial dialog was shown.
                    this@BusPlugin.getHelper().reportBehavior("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
                    refreshProgress(this@BusPlugin)
                    refreshList(this@BusPlugin)
                    triggerRefresh(this@BusPlugin)
                }

                "TYPE_CLOUD_IMAGE" -> refreshProgress(this@BusPlugin)
                "TYPE_LOCAL" -> {
                    // The local tab prompts only users without the scheme. It shows the
                    // local-record dialog when that service exists for the channel, and the
                    // free-trial dialog otherwise.
                    if (!UserSession.getInstance().hasScheme(SCHEME_MSG_WITH_VAS_AUTH)) {
                        if (ChannelNavigator.getInstance().hasLocalRecordService(
                                getMediaChannel(this@BusPlugin)?.getProductId(),
                                getMediaChannel(this@BusPlugin)?.getDeviceId().orEmpty(),
                                getMediaChannel(this@BusPlugin)?.getChannelId())
                        ) {
                            ChannelNavigator.getInstance().showLocalRecordDialog(getPlayFragment(this@BusPlugin).requireActivity(),
                                getMediaChannel(this@BusPlugin)?.getProductId(),
                                getMediaChannel(this@BusPlugin)?.getDeviceId().orEmpty(),
                                getMediaChannel(this@BusPlugin)?.getChannelId()?.toString() ?: "0")
                        } else {
                            ChannelNavigator.getInstance().showFreeTrialDialog(getPlayFragment(this@BusPlugin).requireActivity(),
                                getMediaChannel(this@BusPlugin)?.getProductId(),
                                getMediaChannel(this@BusPlugin)?.getDeviceId().orEmpty(),
                                getMediaChannel(this@BusPlugin)?.getChannelId()?.toString() ?: "0",
                                null, "playback_Popup_FreeTrial")
                        }
                    }
                    this@BusPlugin.getHelper().reportBehavior("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CARD_VIDEO", "STAY_TIME")
                }
            }
            // The edit control is shown only while a record is playing.
            getHolder(this@BusPlugin)?.setRecordEditVisible(isPlaying(this@BusPlugin))
            refreshButtons(this@BusPlugin)
            // The AI-search report is sent only when playback is possible, with an empty pid or
            // did when the channel lacks them.
            if (isPlayable(this@BusPlugin)) {
                AndroidRecordAiSearchReport()
                    .setPid(getMediaChannel(this@BusPlugin)?.getProductId().orEmpty())
                    .setDid(getMediaChannel(this@BusPlugin)?.getDeviceId().orEmpty())
                    .setCid(getMediaChannel(this@BusPlugin)?.getChannelId()?.toString() ?: "0")
                    .setTimeStamp(System.currentTimeMillis())
                    .report()
            }
        }

        override fun update(observable: Observable?, data: Any?) {
            super<CallbackHub>.update(observable, data)
        }
    }

    private val dateSeekBarListener: DateSeekBar.OnScrollListener = object : DateSeekBar.OnScrollListener {
        override fun onStartTrackingTouch(seekBar: DateSeekBar, xPosition: Float, yPosition: Float) {
            RecordLog.debug("BusPlugin,onStartTrackingTouch,xPosition:$xPosition,yPosition:$yPosition")
            // Clears every pending delayed seek from onScrollStopState, so a new drag is not
            // overridden by a stale 300 ms seek.
            getHandler(this@BusPlugin).removeCallbacksAndMessages(null)
        }

        override fun onScrollingState(seekBar: DateSeekBar, curMillSeconds: Long, isChanged: Boolean) {
            RecordLog.debug("BusPlugin,onScrollingState,curMillSeconds:$curMillSeconds,isChanged:$isChanged")
            updateSeekTime(this@BusPlugin, curMillSeconds, isChanged)
        }

        override fun onStopZoom(seekBar: DateSeekBar, curScale: Float) {
            RecordLog.debug("BusPlugin,onStopZoom,curScale:$curScale")
        }

        override fun onStopTouch(seekBar: DateSeekBar, isChanged: Boolean) {
            RecordLog.debug("BusPlugin,onStopTouch,isChanged:$isChanged")
        }

        override fun onScrolling(seekBar: DateSeekBar, curMillSeconds: Long, xPosition: Float, yPosition: Float, isChanged: Boolean) {
            updateSeekTime(this@BusPlugin, curMillSeconds, isChanged)
        }

        override fun onScrollStopState(seekBar: DateSeekBar, isFromCancel: Boolean, isCanCelByUser: Boolean, curSeconds: Long, winIndex: Int, isChanged: Boolean) {
            RecordLog.debug("BusPlugin,onScrollStopState,isCancel:$isFromCancel,curSeconds:$curSeconds,winIndex:$winIndex,isChanged:$isChanged")
            // A stop that was cancelled or moved nothing never seeks. A user cancel seeks after
            // 300 ms; any other stop seeks at once.
            if (!isFromCancel && isChanged) {
                if (isCanCelByUser) {
                    getHandler(this@BusPlugin).postDelayed(Runnable {
                        applyCurSeconds(this@BusPlugin, curSeconds)
                    }, 300L)
                } else {
                    applyCurSeconds(this@BusPlugin, curSeconds)
                }
            }
        }

        override fun onStartZoom(seekBar: DateSeekBar) {
            RecordLog.debug("BusPlugin,onStartZoom")
            getHolder(this@BusPlugin)?.setTrackTouch(false)
            getHolder(this@BusPlugin)?.setTimeTextContentVisible(false)
            getHolder(this@BusPlugin)?.setTimeLineVisible(false)
            getHolder(this@BusPlugin)?.setPlaybackTimeVisible(true)
        }

        override fun onStopTrackingTouch(seekBar: DateSeekBar, curSeconds: Long, winIndex: Int, isChanged: Boolean) {
            RecordLog.debug("BusPlugin,onStopTrackingTouch,curSeconds:$curSeconds,winIndex:$winIndex,isChanged:$isChanged")
        }

        override fun onScrollStartState(seekBar: DateSeekBar) {
            RecordLog.debug("BusPlugin,onScrollStartState")
        }
    }

    /**
     * Returns false for a null or empty list, and true only when every record id is already in
     * RecordCache.
     */
    private fun areAllRecordsCached(recordInfos: List<RecordInfo>?): Boolean {
        if (recordInfos != null && recordInfos.isNotEmpty()) {
            for (info in recordInfos) {
                if (!RecordCache.getInstance().contains(info.getStringId())) {
                    return false
                }
            }
            return true
        }
        return false
    }

    private fun updateViewHolderVisibility(visible: Boolean) {
        // In the duty type the visible argument is ignored. The duty view shows only when the play
        // controller's list is non-empty, and nothing changes when holder is null.
        if (recordType == DUTY_RECORD) {
            val viewHolder = holder
            if (viewHolder != null) {
                val records = playController().getRecordList()
                viewHolder.setDutyViewVisible(records != null && records.isNotEmpty())
                return
            }
        } else {
            holder?.setViewVisible(visible)
        }
    }

    /**
     * A null channel is never available. Types other than local and device-local always return
     * false.
     */
    private fun isRecordTypeAvailable(mediaChannel: DeviceChannel?, recordType: String): Boolean {
        if (mediaChannel != null) {
            if (recordType == LOCAL_RECORD) {
                return mediaChannel.isLocalRecordSupported()
            }
            if (recordType == "TYPE_DEVICE_LOCAL") {
                // Device-local playback is available only while the related device is not reported
                // offline.
                if (!BooleanUtils.orDefault(mediaChannel.getRelatedDevice()?.isOffline())) {
                    return true
                }
            }
        }
        return false
    }
}
