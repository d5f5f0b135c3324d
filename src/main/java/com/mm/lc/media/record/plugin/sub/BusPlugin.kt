/*
 * Runs the vertical record bus under a record page's player. It loads one day's records for the
 * kind shown (TYPE_LOCAL, TYPE_DEVICE_LOCAL, duty, pet feed, TYPE_CLOUD or TYPE_CLOUD_IMAGE),
 * passes them to the page's record ability and list, picks a record and plays it, and keeps the
 * time line, list rows, action buttons and download marks in step with the player. Queries go
 * through CalreRioPresenter, which answers through the CalreRioView overrides; record pages reach
 * updateList through dispatchRecordPage, either directly or by way of loadRecordPage. beginTime
 * (the day shown), isLoading (whether the next non-empty list starts playback) and dateHelper (the
 * kind and filter) are shared by most paths. afterViewBind reads the holder that createOverlayView
 * sets, so the overlay must exist first, and onCreate and onDestroy add and remove the bus,
 * property, storage and play-state subscriptions in pairs.
 */
package com.mm.lc.media.record.plugin.sub

import app.playback.ability.RecordPlaybackAbility
import app.playback.notify.RecordAbilityHost
import app.host.UserSession
import android.os.Handler
import android.view.View
import app.storage.FileRepository as RecordCache
import app.media.DeviceChannel
import app.playback.calrerio.CalreRioPresenter
import app.playback.calrerio.CalreRioView
import com.lc.base.view.dialog.TimeSelectDialog
import com.lc.lib.coroutine.coroutineOf
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.subscribe.PropertyKey as ChannelOrder
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.LCMediaRecordFragment
import com.mm.lc.media.record.controller.RecordPlayController
import com.mm.lc.media.record.holder.RecordVerticalBusViewHolder
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar
import com.mm.lc.media.recordbase.download.DownloadHelper2 as DownloadHelper
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.report.AndroidRecordAiSearchReport
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import java.util.Observable
import kotlin.Lazy
import kotlin.collections.emptyList
import logging.RecordLog
import navigation.ChannelNavigator
import org.koin.core.component.KoinComponent
import observer.CallbackHub
import playback.PlaybackListener
import base.BasePlugin
import app.play.plugin.PlayFragmentPluginHost
import app.play.plugin.PluginCallbacks
import app.popup2.PagePopController
import app.cache.download.MediaProviderLocator
import recorddialog.DialogHelper
import records.RecordCollector
import records.RecordTaskHost
import app.storagelistener.MultiStorageCapsListener
import app.storagelistener.StorageCapacityListener
import app.timer.TimeChangeListener
import app.util.BooleanUtils
import androidx.fragment.app.FragmentActivity
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.mm.lc.baseplaymodule.utils.getDeviceFlags
import com.mm.lc.baseplaymodule.utils.getDeviceKey
import com.mm.lc.media.record.R
import download.DownloadListener
import extensions.isTrueOrDefault
import logging.PlayLog
import app.cache.download.VideoMontageOpener
import screen.ScreenUtils
import timepicker.TimeDialogBuilder
import android.os.Looper
import android.text.TextUtils
import provider.startDownload
import com.lc.base.BaseDialogFragment
import com.mm.lc.baseplaymodule.utils.getDeviceState
import com.mm.lc.baseplaymodule.utils.isIoTChannelWithoutFishEye
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import Zn.RecordTypeConverter as RecordTypes
import ui.DensityUtils
import download.DownloadService as DownloadCenter
import ext.orDefault
import java.util.Calendar
import android.os.Bundle
import com.facebook.react.bridge.UiThreadUtil
import com.lc.device.model.IDeviceId
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.iot.IIotIdentity
import com.mm.lc.baseplaymodule.utils.PlayUtils
import dateutil.DateUtils as DateUtil
import device.MediaChannel
import logging.Logger as MediaLog
import action.ActionParams as ParamBuilder
import playstate.PlayStateObserver
import app.cache.download.MediaProviderLocator as RecordServiceManager
import recordservice.ignoreSelectionList
import recordservice.shareDownload
import recordservice.downloadRecords
import recordservice.clipRecords
import app.home4.GroupNavigator
import task.TaskRunner as TaskManager
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.isDeviceStateOneOrTwo
import com.mm.lc.baseplaymodule.utils.isDeviceStateThree
import com.mm.lc.media.record.api.VasUpgradeInfoRequest
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import dateutil.DateUtils
import app.http.FailureInterceptor
import loading.LoadingDialogHelper
import popup.RecordPopup
import recordcallback.RecordCallbackBase
import com.mm.lc.media.record.plugin.sub.UpdateListCallback as CondensedRecordTask
import Zn.RecordTypeConverter as RecordTypeKeys
import app.vas2.VasUpgradeInfoSaasRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import java.util.LinkedHashMap
import ability.PlayAbility
import com.android.lc.download.api.entity.TaskSourceFrom
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.http.HttpResult
import com.mm.lc.baseplaymodule.subscribe.PropertyKey as EventSubscriber
import com.mm.lc.media.record.controller.RecordSourceManager
import com.mm.lc.media.record.controller.RecordSourceManager as BaseController
import android.content.Context
import alarmfilter.getSelectedKeys
import coroutinehelper.CoroutineHelper
import app.home.HomeDeviceRepository as DeviceModule
import recordquery.RecordQueryCallback
import timedialog.TimeSelectDialogHelper
import download.DownloadService
import appcontext.AppContextHolder
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.mm.lc.baseplaymodule.ui.calendarview.CalenderView
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.record.LCMediaRecordEditActivity
import com.mm.lc.media.record.constant.BusinessConstants
import android.content.Intent
import android.graphics.Typeface
import navigation.SecurityReportNavigator
import app.host.AnalyticsReporter
import com.lc.device.manager.DevicePropertyManager
import com.lc.lib.event.SdCardFormatEvent
import com.mm.lc.baseplaymodule.subscribe.SubscribeManager as StorageCapsManager
import com.mm.lc.media.record.bean.RecordPosition
import com.mm.lc.vasapi.event.VasDeviceInfo
import recordbus.ObserverRegistry as RecordNotifier
import vas.VasDeviceEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.res.Configuration
import java.util.Observer
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.getFlagProperty
import player.PlayerWindowAdapter
import Zn.RecordTypeConverter as RecordInfoHelper
import playback.listener.RecordPlayer
import playcontrol.getPlayState
import com.mm.lc.media.record.sendRequest
import playcontrol.getSdkVersion
import com.biz.media.player.base.player.getPlayer
import com.biz.media.player.base.player.getPlayState
import com.mm.lc.baseplaymodule.helper.isActive

/**
 * Built on an LCSTDPlayFragment that must also be an LCMediaRecordFragment, because both init and
 * recordPlayController cast it. lcMediaChannel may be null, and most queries then return early.
 * The plugin acts as its own presenter view, as the click listener for every bus control and as
 * the record ability host.
 */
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
        /**
         * These are the plugin's own record kinds. They are compared with the page's
         * getRecordType() in init and with recordType elsewhere. DUTY_RECORD and PET_RECORD are
         * the only kinds that init copies from the page.
         */
        private const val LOCAL_RECORD: String = "TYPE_LOCAL"

        private const val DUTY_RECORD: String = "TYPE_PACKAGE_DUTY"

        private const val IMAGE_RECORD: String = "TYPE_CLOUD_IMAGE"

        private const val PET_RECORD: String = "TYPE_PET_FEED"

        /**
         * Scheme number passed to UserSession.hasScheme before the free trial and local record
         * prompts. When the session has this scheme, no prompt is shown.
         */
        private const val SCHEME_MSG_WITH_VAS_AUTH: Int = 24

        /**
         * Static entry for the host. It sends the cloud filter exposure at most once, because
         * reportFeatureExposure clears featureReport whether or not it sent the report.
         */
        @JvmStatic
        fun accessFinishFeatureReport(plugin: BusPlugin) {
            plugin.reportFeatureExposure()
        }

        /**
         * Static entry for the host, paired with reportRecordingClick. The click report prepared
         * by initClickReport is sent at most once and then cleared.
         */
        @JvmStatic
        fun accessReportRecordingClick(plugin: BusPlugin) {
            plugin.reportRecordingClick()
        }

        // The listeners above reach the plugin's parts and steps through these forms.
        private fun getMediaChannel(plugin: BusPlugin): DeviceChannel? = plugin.mediaChannel

        private fun getHolder(plugin: BusPlugin): RecordVerticalBusViewHolder? = plugin.holder

        private fun getPlayController(plugin: BusPlugin): RecordPlayController = plugin.getPlayController()

        private fun getRecordController(plugin: BusPlugin): BaseController = plugin.getRecordController()

        private fun getPlayFragment(plugin: BusPlugin): LCSTDPlayFragment = plugin.fragment

        private fun getHandler(plugin: BusPlugin): Handler = plugin.handler

        private fun getTimestamp(plugin: BusPlugin): Long = plugin.beginTime

        private fun getRecordType(plugin: BusPlugin): String = plugin.recordType

        private fun isPlaying(plugin: BusPlugin): Boolean = plugin.isPlaying()

        private fun updateDownloadState(plugin: BusPlugin) = plugin.refreshDownloadStatus()

        private fun updateSeekTime(plugin: BusPlugin, curMillSeconds: Long, isChanged: Boolean) =
            plugin.updateScrollProgress(curMillSeconds, isChanged)

        /**
         * The seek bar's stop callback runs this step, either at once or after 300 ms on the
         * plugin's handler.
         */
        private fun applyCurSeconds(plugin: BusPlugin, curSeconds: Long) = plugin.onScroolStopState(curSeconds)

        /**
         * Both storage listeners land here. refreshLocalList drops ids that are neither this
         * channel's device nor its related device.
         */
        private fun onDeviceChanged(plugin: BusPlugin, deviceId: String) = plugin.refreshLocalList(deviceId)

        private fun reloadRecords(plugin: BusPlugin) = plugin.reloadByType()

        private fun refreshButtons(plugin: BusPlugin) = plugin.updateControlStates()

        private fun applyActivityState(plugin: BusPlugin, activity: FragmentActivity) = plugin.applyActivityState(activity)

        /** The notifiers' play progress (in seconds): the play time and the time line follow. */
        private fun updateProgress(plugin: BusPlugin, progress: Int) = plugin.holder?.syncPlaybackTime(progress.toLong())

        /** A cloud kind shown: its event filter's mark, the bus's parts and the AI search icons follow it. */
        private fun refreshProgress(plugin: BusPlugin) = plugin.refreshFilterState()

        private fun refreshList(plugin: BusPlugin) = plugin.updateBusVisibility()

        private fun triggerRefresh(plugin: BusPlugin) = plugin.updateControlStates()

        /** The AI search is offered (a cloud kind with records shown). */
        private fun isPlayable(plugin: BusPlugin): Boolean = plugin.canShowRecords()

        /** The channel's display order changed on the device: its windows follow it. */
        private fun handleScreenFlip(plugin: BusPlugin, id: IDeviceId, identifier: IIotIdentity, value: Any?) =
            plugin.onScreenFlip(id, identifier, value)

        /** The page's play modes (its windows split or not). */
        private fun getHelperFromFragment(plugin: BusPlugin): PlayModeManager = plugin.fragment.getPlayUtils()

        /** The next records that come in play their first one. */
        private fun setFlag(plugin: BusPlugin, loading: Boolean) {
            plugin.isLoading = loading
        }

        // Second layout pass, measured against the list area once the calendar pass found too little space.
        private fun adjustPositionByFragment(plugin: BusPlugin, activity: FragmentActivity) {
            plugin.holder?.let { currentHolder ->
                val spacing = currentHolder.getDbViewSpace(activity)
                if (spacing < 0) {
                    // The 33dp threshold matches the padding drop from 90dp to 57dp (90 - 57 =
                    // 33). A shortfall that the smaller padding can absorb keeps the seek bar on
                    // screen.
                    if (spacing >= -ScreenUtils.dpToPxF(33f)) {
                        plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(57f))
                        // Only this compact branch reads the adapter through
                        // updateHasRecords(true). The other branches clear hasRecords, and
                        // updateControlStates then picks the large AI search icon instead of the
                        // small one.
                        plugin.updateHasRecords(true)
                        plugin.updateControlStates()
                        plugin.updateBusVisibility()
                        plugin.holder?.setSeekBarVisibleWithData(true)
                        plugin.holder?.setIotCalendarVisible(plugin.isFunctionSupported())
                        plugin.holder?.setRecordEditVisible(plugin.needsDownloadCheck())
                        // The tip needs 50dp left over after the 33dp gained from the padding. For
                        // example, spacing of -10dp gives -10 + 33 - 50 = -27dp, so the tip stays
                        // hidden.
                        plugin.holder?.setTvDataSecurityTipVisible(
                            plugin.hasVisibleRecords() &&
                                spacing + ScreenUtils.dpToPxF(33f) - ScreenUtils.dpToPx(
                                    50f
                                ) >= 0
                        )
                    } else {
                        // Still too short after the list was hidden: the seek bar goes too. On a
                        // later turn, applyActivityState measures the remaining list height to
                        // decide the calendar, edit and tip views.
                        plugin.holder?.setSeekBarVisibleWithData(false)
                        plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(90f))
                        plugin.updateHasRecords(false)
                        plugin.updateControlStates()
                        plugin.updateBusVisibility()
                        // Posted rather than called directly, so the measurement happens on a
                        // later turn of the main thread, after the visibility changes above.
                        plugin.holder?.rootView?.post { applyActivityState(plugin, activity) }
                    }
                } else {
                    // There is enough room, so the seek bar shows with the full 90dp padding. The
                    // data security tip needs 50dp of spare room: spacing of 60dp shows it and
                    // 40dp hides it.
                    plugin.holder?.setSeekBarVisibleWithData(true)
                    plugin.holder?.setIotCalendarVisible(plugin.isFunctionSupported())
                    plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(90f))
                    plugin.updateHasRecords(false)
                    plugin.updateControlStates()
                    plugin.updateBusVisibility()

                    plugin.holder?.setRecordEditVisible(plugin.needsDownloadCheck())

                    plugin.holder?.setTvDataSecurityTipVisible(
                        plugin.hasVisibleRecords() &&
                            spacing - ScreenUtils.dpToPx(50f) >= 0
                    )
                }
            }
        }

        // First layout pass, measured against the calendar area; hides the list and re-measures when space is short.
        private fun adjustPositionByActivity(plugin: BusPlugin) {
            plugin.fragment.activity?.let { activity ->
                plugin.holder?.let { currentHolder ->
                    val spacing = currentHolder.getCalendarSpace(activity)
                    if (spacing < 0) {
                        // Short by at most 33dp: the list and the daily banner stay visible, and
                        // the smaller 57dp seek bar padding absorbs the shortfall.
                        if (spacing >= -ScreenUtils.dpToPxF(33f)) {
                            plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(57f))
                            plugin.updateHasRecords(true)
                            plugin.updateControlStates()
                            plugin.updateBusVisibility()
                            plugin.holder?.setRecordListVisible(true)
                            plugin.holder?.setDailyBannerVisible(true)
                            plugin.holder?.setIotCalendarVisible(plugin.isFunctionSupported())
                            plugin.updateViewHolderVisibility(true)
                            plugin.holder?.setRecordEditVisible(plugin.needsDownloadCheck())
                            plugin.holder?.setTvDataSecurityTipVisible(
                                plugin.hasVisibleRecords() &&
                                    spacing + ScreenUtils.dpToPxF(33f) - ScreenUtils.dpToPx(
                                        50f
                                    ) >= 0
                            )
                        } else {
                            // Short by more than 33dp: the list and the banner are hidden.
                            // adjustPositionByFragment then measures again on a later turn with
                            // them gone.
                            plugin.holder?.setRecordListVisible(false)
                            plugin.holder?.setDailyBannerVisible(false)
                            plugin.holder?.rootView?.post {
                                adjustPositionByFragment(plugin, activity)
                            }
                        }
                    } else {
                        // The calendar area fits, so everything shows with full padding.
                        // hasRecords is cleared here, which gives the large AI search icon when
                        // the TYPE_CLOUD list is empty.
                        plugin.holder?.setRecordListVisible(true)
                        plugin.holder?.setDailyBannerVisible(true)
                        plugin.holder?.setIotCalendarVisible(plugin.isFunctionSupported())
                        plugin.updateViewHolderVisibility(true)
                        plugin.holder?.setSeekBarPaddingTop(ScreenUtils.dpToPxF(90f))
                        plugin.updateHasRecords(false)
                        plugin.updateControlStates()
                        plugin.updateBusVisibility()
                        plugin.holder?.setRecordEditVisible(plugin.needsDownloadCheck())
                        plugin.holder?.setTvDataSecurityTipVisible(
                            plugin.hasVisibleRecords() &&
                                spacing - ScreenUtils.dpToPx(50f) >= 0
                        )
                    }
                }
            }
        }
    }

    private var cloudEnabled: Boolean = false
    /**
     * Set only by updateHasRecords. updateControlStates, updateBusVisibility and canShowRecords
     * read it to choose the AI search icon and the calendar width, so call updateHasRecords before
     * them.
     */
    private var hasRecords: Boolean = false
    /**
     * The first condensed record that showCondensedRecords received.
     */
    private var currentRecord: Record? = null
    /**
     * The row that resetCurrPosition scrolls back to when the record in play belongs to the day
     * shown.
     */
    private var currentIndex: Int = 0
    private var featureReport: AndroidFeatureExpReport? = null
    private var gridDialog: GridDialog<Int>? = null
    private var clickReport: AndroidRecordingClickReport? = null
    /**
     * Created in createOverlayView. Every view update goes through a safe call, so work done
     * before the holder exists changes nothing on screen.
     */
    private var holder: RecordVerticalBusViewHolder? = null
    /**
     * Set by attachRecordAbility. startPlayback plays only while it is set, and every empty or
     * error state also sends its empty list through it.
     */
    private var ability: RecordPlaybackAbility? = null
    /**
     * Built on the first tap on the calendar button and reused after that. It is dismissed on a
     * configuration change, and onMaskLoaded skips it while it is null.
     */
    private var calendarView: CalendarController? = null
    /**
     * Holds the record that the last load picked, or the record playback last reached.
     * resetCurrPosition reads it, through onListUpdated, to bring the list back.
     */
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
     * The day shown, as a millisecond time of which only the date matters for queries, the list
     * and the date buttons. It starts at construction time (today) unless the fragment's "time"
     * argument replaces it in afterViewBind. Day navigation moves it by whole days and keeps the
     * time of day.
     */
    private var beginTime: Long = System.currentTimeMillis()
    /**
     * Holds the kind shown, the filter and the list controllers. It is lazy, but the presenter's
     * initializer below reads it, so it must stay declared above the presenter.
     */
    private val dateHelper: BaseController by lazy { createState() }
    /**
     * When true, the next non-empty list picks a record and plays it, and updateList then clears
     * the flag. Each day change, each kind switch and setFlag set it again.
     */
    private var isLoading: Boolean = true

    /**
     * Kotlin runs property initializers and init blocks in declaration order. The presenter
     * therefore gets the state object here, and the init block below can attach the view to it.
     */
    private val presenter: CalreRioPresenter =
        CalreRioPresenter().apply { setCalreRioController(getState()) }

    private val recordsByType: HashMap<String, List<RecordInfo>> = HashMap()
    private val calendarHelper: Lazy<PlayModeManager> = lazy { getHelperFromFragment(this) }

    /**
     * The scope that updateList and reloadByType launch into; onDestroy calls cancel on it.
     */
    private val coroutineManager2 = coroutineOf(this)

    /**
     * The plugin's own kind, separate from dateHelper's kind shown. It stays TYPE_CLOUD unless
     * init copies the duty or pet feed kind from the page. It decides duty handling in the
     * type-change observer, in updateList and in needsDownloadCheck.
     */
    private var recordType: String = "TYPE_CLOUD"
    private val lazyHelper: Lazy<ChannelOrder> = lazy { createChannelOrder() }
    private var recordList: List<RecordInfo> = emptyList()
    private val helperListener: BusRecordListener = BusRecordListener()
    private val adapterLazy: Lazy<Handler> = lazy { createMainHandler() }
    private val timeSelectDialogLazy: Lazy<DownloadHelper> = lazy { createDownloadHelper(this) }
    private val channelHelper: Lazy<RecordTaskHost> = lazy { createCalendarProvider() }
    private val calreRioManager: RecordCollector? = MediaProviderLocator.getInstance().getRecordCollector()
    private var actionName: String = ""

    private val coroutineLazy: Lazy<DialogHelper> = lazy {
        createDialog(this)
    }

    /**
     * This block runs before the members declared further down are initialized, so it only uses
     * fields declared above it.
     */
    init {
        getController().attachView(this)
        bindChannelAndTypes(mediaChannel, fragment.requireContext())
        // The cast throws a ClassCastException for any other fragment type. Only the duty and pet
        // feed kinds are taken from the page; every other page keeps TYPE_CLOUD here.
        if ((fragment as LCMediaRecordFragment).getRecordType() == DUTY_RECORD || fragment.getRecordType() == PET_RECORD) {
            recordType = fragment.getRecordType()
            val channel = mediaChannel
            // A duty page whose channel has the pets_addMeals property becomes a pet feed page.
            channel?.getChannelRefSet()?.let { refSet ->
                if (refSet.hasProperty("pets_addMeals")) {
                    recordType = PET_RECORD
                }
            }
        }
    }

    // The page's parts under the names the bus reads them by: the page's play controller, the record
    // sources (its state), the presenter, the day shown, the download helper and the task host.
    fun getPlayController(): RecordPlayController = recordPlayController

    @get:JvmName("playControllerValue") private val playController: RecordPlayController get() = recordPlayController

    private fun playController(): RecordPlayController = recordPlayController

    private fun recordController(): RecordPlayController = recordPlayController

    /** Asks again for the records of the day shown, of the kind shown. */
    private fun queryRecords() = reloadByType()

    private fun getRecordType(): String = recordType

    private fun switchRecordType(recordType: String) = queryDeviceRecord(recordType)

    private fun onFishEyeRefresh() = refreshFishEyeMode()

    private fun showFilter() = showEventTypeDialog()

    /** Every record is downloaded already. */
    private fun checkRecords(records: List<RecordInfo>) = areAllRecordsCached(records)

    private fun applyFilterItems(eventTypes: ArrayList<CommonData<Int>>, selected: ArrayList<CommonData<Int>>) =
        onFilterSelected(eventTypes, selected)

    /** The day before the one shown becomes the day shown. */
    private fun switchToPreviousDay() {
        beginTime = Calendar.getInstance().apply {
            timeInMillis = beginTime
            // Calendar.add rolls the month and year over, so the first of a month becomes the last
            // day of the month before, and the time of day is kept.
            add(Calendar.DAY_OF_MONTH, -1)
        }.timeInMillis
    }

    /**
     * The day after the one shown becomes the day shown, unless it has not begun yet: then the day
     * shown is the latest and stays.
     */
    private fun isLatestDay(): Boolean {
        // Example: when the day shown is yesterday at 09:00, the next-day midnight is today 00:00,
        // which has passed, so beginTime becomes today 09:00. When the day shown is today,
        // tomorrow's midnight is still ahead, so the method returns true and beginTime stays.
        val next = Calendar.getInstance().apply {
            timeInMillis = beginTime
            add(Calendar.DAY_OF_MONTH, 1)
        }
        // The midnight truncation works on a clone, so next keeps its time of day, and that time
        // of day carries over into the new beginTime.
        val nextDayStart = (next.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        if (nextDayStart.timeInMillis > System.currentTimeMillis()) return true
        beginTime = next.timeInMillis
        return false
    }

    /** The calendar's marks of the days with records, for the month of the time (seekRecord(date) asks for them). */
    private fun queryCalendarRecordDays(time: Long) = seekRecord(time)

    private fun onCalendarMonthChange(time: Long) = seekRecord(time)

    /** Plays the record from the given time (its start unless told). */
    private fun seekRecord(recordInfo: RecordInfo?, startTime: Long = recordInfo?.startTime ?: 0L, showLoading: Boolean = true, seekFlag: Int) =
        seekToRecord(recordInfo, startTime, showLoading, seekFlag)

    fun getRecordController(): BaseController = dateHelper

    private fun getState(): BaseController = dateHelper

    @get:JvmName("stateValue") private val state: BaseController get() = dateHelper

    private val queryState: BaseController get() = dateHelper

    private fun pageConfig(): BaseController = dateHelper

    private fun createState(): BaseController = BaseController()

    private fun getController(): CalreRioPresenter = presenter

    private fun getPresenter(): CalreRioPresenter = presenter

    fun getMediaChannel(): DeviceChannel? = mediaChannel

    fun getHolder(): RecordVerticalBusViewHolder? = holder

    fun getTimestamp(): Long = beginTime

    /** The record page the bus is on (the plugin is built on it only). */
    fun getPlayFragment(): LCMediaRecordFragment = fragment as LCMediaRecordFragment

    /** The day's condensed record pictures, which the daily banner opens. */
    fun setCurrentRecords(records: List<RecordInfo>) {
        mRecordInfoList = records
    }

    private fun getHandler(): Handler = handler

    private fun getDownloadHelper(): DownloadHelper = downloadHelper

    private fun downloadHelper(): DownloadHelper = downloadHelper

    private fun updateDownloadState() = refreshDownloadStatus()

    private fun createDownloadHelper(plugin: BusPlugin): DownloadHelper = plugin.downloadHelper

    private fun getCoroutineManager(): LcCoroutineManager = coroutineManager2.value

    /** The bus's popup, closed again as the configuration changes and as the bus goes. */
    private fun createDialog(plugin: BusPlugin): DialogHelper = DialogHelper(lazy { plugin.dialog })

    /** The record module's collector the saved records go to (none in this build). */
    private val recordCollector: RecordCollector? get() = calreRioManager

    /**
     * The list, once a page of records is in, goes back to the record the load picked to play (applyRecordInfo; it may
     * wait for its details), else to the record in play (or its first), at the row it kept.
     */
    private fun getListHelper(): BusPlugin = this

    /**
     * updateList calls this at its end, after applyRecordInfo has stored the picked record, so the
     * list can return to that record.
     */
    private fun onListUpdated() = resetCurrPosition(currentRecordInfo)

    private fun createPlayController(plugin: BusPlugin): RecordPlayController = plugin.recordPlayController

    /**
     * The device property key that onCreate subscribes to and onScreenFlip acts on.
     */
    private fun createChannelOrder(): ChannelOrder = ChannelOrder("cm_chnDisplayOrder")

    private fun getChannelOrder(): ChannelOrder = lazyHelper.value

    private fun createCalendarProvider(): RecordTaskHost = MediaProviderLocator.shareManager()

    private fun getEventHelper(): RecordTaskHost = channelHelper.value

    @get:JvmName("eventHelperValue") private val eventHelper: RecordTaskHost get() = channelHelper.value

    private val trackerHelper: RecordTaskHost get() = channelHelper.value

    // The page's pop rules load on the record page's behaviours.
    @get:JvmName("helperValue") private val helper: PagePopController get() = popCenter

    private fun getHelper(): PagePopController = popCenter

    private fun getPlaybackHelper(): PlayModeManager = calendarHelper.value

    /** The play button shows playing while the player plays. */
    private fun checkCloudState(): Boolean = getPlayController().isPlaying()

    /** The record picked for play on a load (none when the load picked none) is the page's record. */
    private fun applyRecordInfo(recordInfo: RecordInfo?) {
        currentRecordInfo = recordInfo
    }

    /** The records in play reached this time (in seconds): the time under the time line follows. */
    private fun updatePlayTime(playTime: Long, recordInfo: RecordInfo) {
        currentRecordInfo = recordInfo
        // playTime is in seconds and the list's time is in milliseconds, so 36005 s becomes
        // 36005000 ms.
        holder?.setCurrentTime(playTime * 1000)
    }

    /** The rows shown are told, so their thumbnails load. */
    private fun notifyRecordsChanged() = notifyRecordsChanged(holder?.getRecords() ?: emptyList())

    /** The list just shown: the AI search icons follow whether it has records. */
    private fun onRecordListUpdated() {
        // Reads hasRecords again from the adapter once the list is filled, then updates the AI
        // search icons to match.
        updateHasRecords(true)
        updateControlStates()
    }

    /** The list's records changed where the page is not split: the bus's parts are laid out again. */
    private fun reloadData() = scheduleLayoutCheck()

    /** No record to show: the list says so. */
    private fun showEmptyState() = resetRecordList()

    /** The AI search icons open the AI search of the messages. */
    private fun openAiSearch() {
        fragment.activity?.let { GroupNavigator.openAiSearch(it, null) }
    }

    /** The list follows the time line's stop: the row of the record there, at the part of it already passed. */
    private fun updateRecordPosition(index: Int, time: Long, percent: Double) {
        holder?.scrollToRecord(index, percent, true, true)
        holder?.setCurrentTime(time)
    }

    /** The list back at the record in play (or its first record), scrolled to the row it kept. */
    private fun updateListPosition(record: RecordInfo?, firstRecord: RecordInfo?, scrollPos: Int) {
        // Falls back to the first row when no record could be resolved.
        holder?.selectRecord(record ?: firstRecord)
        holder?.scrollToRecord(scrollPos, 0.0, false)
    }

    /** A clip's records started downloading: the bus shows it as for a download. */
    private fun onRecordsClip(list: List<RecordInfo>) = onDownloadTasksAdded(list)

    private fun bindChannelAndTypes(channel: DeviceChannel?, context: Context) {
        channel?.let { getState().initDevices(context, it) }
    }

    // The presenter's answers reach the steps that show them.
    override fun showRecords(records: List<RecordInfo>, fileType: String?) = dispatchRecordPage(records)

    override fun onQueryError(errorCode: Int, recordType: String) = showErrorState(errorCode, recordType)

    /** The page's player takes the records the bus finds, plays what it picks and hears its height. */
    override fun attachRecordAbility(ability: RecordPlaybackAbility) {
        // The ability is stored twice. ability drives playback and the record-list notices;
        // playbackAbility receives helper visibility and play-finished notices from the listeners.
        this.ability = ability
        playbackAbility = ability
    }

    /** Back from the edit page (request 1), where records may have gone: the day's records are asked again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) queryRecords()
    }

    /** The header's share button: the records in play are offered to share. */
    fun showRelatedRecords() = startShareDownload(mediaChannel, getPlayController().getSelectedRecords() ?: emptyList())

    /** The host hears when the bus shows or hides the page's player. */
    fun setListener(listener: PlayFragmentPluginHost.VisibilityListener) {
        visibilityListener = listener
    }

    /** A record's details came alone: its row shows them. */
    override fun onRecordChanged(recordInfo: RecordInfo) = showSingleRecord(recordInfo)

    /** The days with records could not be had: the calendar marks none. */
    override fun onMaskError(errorCode: Int, recordType: String) {
        calendarView?.resetMarks()
    }

    /** The records to play together could not be had: the loading a play showed goes. */
    override fun onMultiRecordError(fileType: String?) = hideLoading()

    private fun dispatchRecordPage(
        records: List<RecordInfo>,
        isPackageSwitchOff: Boolean = false,
        reverseOrder: Boolean = false,
        isFirstPage: Boolean = true,
        hasNextPage: Boolean = false,
    ) = updateList(records, isPackageSwitchOff, reverseOrder, isFirstPage, hasNextPage)

    /**
     * The storage listeners registered in onCreate. When a device's storage finishes initializing,
     * the local list reloads, but only for this channel's device or its related device.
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

    /**
     * Added to the player's play state in onCreate. Each time change moves the list to the
     * matching record through processLocationByTime.
     */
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
            // When the record list changes, the list controller picks the record to play from the
            // day, the state's records, the channel and the record now in play, and the play
            // controller takes it. The resulting record's row is then highlighted.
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
            // Playback is disabled and the bus controls are reset before the reload. This keeps
            // taps from acting on the previous kind's record while the new records load.
            getPlayController(this@BusPlugin).setPlayEnabled(false)
            // A duty plugin keeps asking for duty records, whatever kind the tab reports.
            if (getRecordType(this@BusPlugin) == DUTY_RECORD) {
                getRecordController(this@BusPlugin).setRecordType(DUTY_RECORD)
            } else {
                getRecordController(this@BusPlugin).setRecordType(recordType)
            }
            getHolder(this@BusPlugin)?.resetStates()
            getHolder(this@BusPlugin)?.setAllEnabled(false)
            // Setting isLoading makes the first non-empty list of the new kind start playing.
            setFlag(this@BusPlugin, true)
            reloadRecords(this@BusPlugin)
            when (recordType) {
                "TYPE_CLOUD" -> {
                    // Without scheme SCHEME_MSG_WITH_VAS_AUTH, entering TYPE_CLOUD offers the free
                    // trial prompt. The channel id falls back to "0" when it is unknown.
                    if (!UserSession.getInstance().hasScheme(SCHEME_MSG_WITH_VAS_AUTH)) {
                        ChannelNavigator.getInstance().showFreeTrialDialog(getPlayFragment(this@BusPlugin).requireActivity(),
                            getMediaChannel(this@BusPlugin)?.getProductId(),
                            getMediaChannel(this@BusPlugin)?.getDeviceId().orEmpty(),
                            getMediaChannel(this@BusPlugin)?.getChannelId()?.toString() ?: "0",
                            null, "playback_Popup_FreeTrial")
                    }
                    this@BusPlugin.getHelper().reportBehavior("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
                    refreshProgress(this@BusPlugin)
                    refreshList(this@BusPlugin)
                    triggerRefresh(this@BusPlugin)
                }

                "TYPE_CLOUD_IMAGE" -> refreshProgress(this@BusPlugin)
                "TYPE_LOCAL" -> {
                    if (!UserSession.getInstance().hasScheme(SCHEME_MSG_WITH_VAS_AUTH)) {
                        // For TYPE_LOCAL the same scheme check applies. The local record dialog
                        // shows when the channel has the local record service; otherwise the free
                        // trial prompt shows.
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
            // The edit button shows only while the record plays at normal speed, as isPlaying
            // defines it.
            getHolder(this@BusPlugin)?.setRecordEditVisible(isPlaying(this@BusPlugin))
            refreshButtons(this@BusPlugin)
            // The AI search exposure is reported only while canShowRecords holds.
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
            // A new touch drops any stop action still waiting out its 300 ms, so only the last
            // drag seeks.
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
            // Seeks only when the stop was not a cancel and the position changed. With
            // isCanCelByUser set, the seek is delayed 300 ms on the handler, which
            // onStartTrackingTouch and onDestroy clear.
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
            // Zooming hides the drag time read-out and the time line and shows the playback time,
            // the same state that onScroolStopState restores after a drag.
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
     * A null or empty list counts as not cached, so refreshDownloadStatus never marks the download
     * icon for an empty play list. The first record missing from RecordCache ends the check with
     * false.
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

    /**
     * For a duty plugin the visible argument is ignored: the duty view shows when the play
     * controller has records, and nothing happens without a holder. Other kinds pass visible
     * straight to the holder.
     */
    private fun updateViewHolderVisibility(visible: Boolean) {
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
     * queryDeviceRecord shows its error state and stops when this returns true. For TYPE_LOCAL the
     * result is isLocalRecordSupported; for TYPE_DEVICE_LOCAL it is a related device reported
     * offline. Any other kind, or a null channel, gives false.
     */
    private fun isRecordTypeAvailable(mediaChannel: DeviceChannel?, recordType: String): Boolean {
        if (mediaChannel != null) {
            if (recordType == LOCAL_RECORD) {
                return mediaChannel.isLocalRecordSupported()
            }
            if (recordType == "TYPE_DEVICE_LOCAL") {
                // Like the local case (the channel's offline state), true while the related device
                // is reported offline.
                if (BooleanUtils.orDefault(mediaChannel.getRelatedDevice()?.isOffline())) {
                    return true
                }
            }
        }
        return false
    }



    /**
     * Registers three listeners keyed by tag: "download" for the download button, "share_download"
     * for the header share and "clip_download" for the clip button. The same tags are passed to
     * downloadRecords, shareDownload and clipRecords when those tasks start.
     */
    private fun registerDownloadListeners() {
        getDownloadHelper().registerDownloadListener(
            "download",
            object : DownloadListener {
                override fun onDownloadFailed(downloadTask: LCDownloadTask, errorCode: Int) {
                    super.onDownloadFailed(downloadTask, errorCode)
                    val taskRecordId = downloadTask.downloadId
                    // A task belongs to the bus when its download id contains the played record's
                    // id, or equals the id of one of the multi records. Tasks of other records
                    // leave the buttons alone.
                    val isCurrentTask = getPlayController().getRecordInfo()?.recordId
                        ?.let { taskRecordId.contains(it) }
                        .isTrueOrDefault()
                    if (!isCurrentTask) {
                        val matchCount = getPlayController().getMultiRecords()?.filter {
                            it.recordId == taskRecordId
                        }?.size ?: 0
                        if (matchCount <= 0) {
                            return
                        }
                    }
                    holder?.setDownloadSelected(false)
                    holder?.setDownloadingAnimateVisible(false)
                }

                override fun onDownloadStopped(downloadTask: LCDownloadTask) {
                    super.onDownloadStopped(downloadTask)
                    val taskRecordId = downloadTask.downloadId
                    val isCurrentTask = getPlayController().getRecordInfo()?.recordId
                        ?.let { taskRecordId.contains(it) }
                        .isTrueOrDefault()
                    if (!isCurrentTask) {
                        val matchCount = getPlayController().getMultiRecords()?.filter {
                            it.recordId == taskRecordId
                        }?.size ?: 0
                        if (matchCount <= 0) {
                            return
                        }
                    }
                    holder?.setDownloadSelected(false)
                    holder?.setDownloadingAnimateVisible(false)
                }

                override fun onDownloadFinished(downloadTask: LCDownloadTask) {
                    super.onDownloadFinished(downloadTask)
                    val taskRecordId = downloadTask.downloadId
                    PlayLog.logger.log("BusPlugin,processDownloadDone taskRecordId" + taskRecordId + " recordInfoId" + getPlayController().getRecordInfo()?.id.toString())
                    val isSameTask = getPlayController().getRecordInfo()?.recordId
                        ?.let { taskRecordId.contains(it) }
                        .isTrueOrDefault()
                    if (!isSameTask) {
                        val matchCount = getPlayController().getMultiRecords()?.filter {
                            it.recordId == taskRecordId
                        }?.size ?: 0
                        if (matchCount > 0) {
                            updateDownloadState()
                        }
                    } else {
                        updateDownloadState()
                    }
                    // mRecordsByStreams is filled on the download tap and maps each record id to
                    // the whole selection it was downloaded with. The first record's kind picks
                    // the cloud or card behaviour rule.
                    mRecordsByStreams[taskRecordId]?.let { tasks ->
                        if (tasks.isNotEmpty()) {
                            val firstTask = tasks[0]
                            if (firstTask.recordInfoType == "TYPE_CLOUD") {
                                helper.loadRule(
                                    "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                                    "BEHAVIOR_PAGE_CLOUD_VIDEO",
                                    "OPERATE_TIME"
                                )
                            } else {
                                helper.loadRule(
                                    "BEHAVIOR_DOWNLOADING_VIDEO_RECORDINGS",
                                    "BEHAVIOR_PAGE_CARD_VIDEO",
                                    "OPERATE_TIME"
                                )
                            }
                        }
                    }
                    // Keeps the selection's records whose ids match a task the helper still lists
                    // as downloading, and these go to the collector.
                    val clipTasks = buildList {
                        mRecordsByStreams[downloadTask.downloadId]?.forEach { record ->
                            getDownloadHelper().getDownloadingTasks().forEach { task ->
                                if (record.recordId == task.downloadId) {
                                    add(record)
                                }
                            }
                        }
                    }
                    // The collector's callback shows the album-and-cloud toast. When
                    // isTrueOrDefault of the collector's answer is false, the saved-to-phone toast
                    // shows instead.
                    val collectorResult =
                        recordCollector?.collect(
                            mediaChannel,
                            clipTasks,
                            { showToast(R.string.play_saved_albumandcloud) }
                        )
                    if (collectorResult.isTrueOrDefault().not()) {
                        showToast(R.string.me_gallery_saved_to_phone_toast)
                    }
                }

                override fun onDownloadStarted(downloadTask: LCDownloadTask) {
                    super.onDownloadStarted(downloadTask)
                }
            }
        )
        getDownloadHelper().registerDownloadListener(
            "share_download",
            object : DownloadListener {
                override fun onDownloadFinished(downloadTask: LCDownloadTask) {
                    super.onDownloadFinished(downloadTask)
                    // Once the shared file is downloaded, its task is cancelled in the task host.
                    // Only DownloadCalreRioFile tasks are reported, as click event 2.
                    trackerHelper.cancelTask(downloadTask.downloadId)
                    if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                        AndroidRecordingClickReport()
                            .setPid(downloadTask.productId)
                            .setDid(downloadTask.deviceId)
                            .setCid(downloadTask.channelId)
                            .setEventClick(2)
                            .report()
                    }
                }
            }
        )
        getDownloadHelper().registerDownloadListener(
            "clip_download",
            object : DownloadListener {
                override fun onDownloadFinished(downloadTask: LCDownloadTask) {
                    super.onDownloadFinished(downloadTask)
                    // A finished clip opens the montage editor on the saved file.
                    // DownloadCalreRioFile tasks are reported as click event 4.
                    VideoMontageOpener.open(
                        fragment.requireActivity(),
                        "calreRio_VideoMontage",
                        downloadTask.saveFilePath
                    )
                    if (downloadTask.downloadMethod == LCDownLoadMethod.DownloadCalreRioFile.method) {
                        AndroidRecordingClickReport()
                            .setPid(downloadTask.productId)
                            .setDid(downloadTask.deviceId)
                            .setCid(downloadTask.channelId)
                            .setEventClick(4)
                            .report()
                    }
                }
            }
        )
    }

    /**
     * True only at speed 1 with the player state "PLAYING". Fast or slow playback counts as not
     * playing, which hides the edit button in the type-change observer.
     */
    private fun isPlaying(): Boolean {
        if (getPlayController().getPlaySpeed() == 1f) {
            if (getPlayController().getPlayer()?.getPlayer()?.getPlayState() == "PLAYING") {
                return true
            }
        }
        return false
    }

    /**
     * Only channels with the cm_fishEye property change mode. Cloud pictures use mode 0; other
     * kinds use the mode the event bus reports, or 0 when there is no event bus.
     */
    private fun refreshFishEyeMode() {
        mediaChannel?.let { channel ->
            channel.getChannelRefSet()?.takeIf {
                it.hasProperty("cm_fishEye")
            }?.let {
                getPlayController().setPlayMode(
                    if (getState().getRecordType() == "TYPE_CLOUD_IMAGE") {
                        0
                    } else {
                        getPlayController().getEventBus()?.getMode() ?: 0
                    }
                )
            }
        }
    }

    /**
     * For TYPE_LOCAL, any of device flags 8, 4 or 5 gives true. For TYPE_DEVICE_LOCAL, flag 4 or 5
     * of getDeviceKey(channel, 4) gives true. Other kinds and a null channel give false, and
     * queryDeviceRecord treats true as a state with nothing to list.
     */
    private fun isChannelSupported(mediaChannel: DeviceChannel?, recordType: String?): Boolean {
        if (mediaChannel != null) {
            when (recordType) {
                "TYPE_LOCAL" -> {
                    return getDeviceFlags(mediaChannel).isSupported(8).isTrueOrDefault() ||
                        getDeviceFlags(mediaChannel).isSupported(4).isTrueOrDefault() ||
                        getDeviceFlags(mediaChannel).isSupported(5).isTrueOrDefault()
                }

                "TYPE_DEVICE_LOCAL" -> {
                    return getDeviceKey(mediaChannel, 4).isSupported(4).isTrueOrDefault() ||
                        getDeviceKey(mediaChannel, 4).isSupported(5).isTrueOrDefault()
                }
            }
        }
        return false
    }

    /**
     * Starts the layout passes on the root view's queue. Nothing happens before the holder exists.
     */
    private fun scheduleLayoutCheck() {
        holder?.rootView?.post { adjustPositionByActivity(this) }
    }

    private fun isCalreRio(): Boolean =
        cloudEnabled && getState().getRecordType() == "TYPE_CLOUD"

    /**
     * The AI search icon has three states. The large icon shows when the TYPE_CLOUD list has no
     * records and no animation runs; the animated icon shows while the holder animates; the small
     * icon shows once canShowRecords holds.
     */
    private fun isCloudOverlayVisible(): Boolean =
        isCalreRio() &&
            holder?.isAiSearchAnimating().isTrueOrDefault().not() &&
            !hasRecords

    private fun isCloudOverlayHidden(): Boolean =
        isCalreRio() &&
            holder?.isAiSearchAnimating().isTrueOrDefault() &&
            !hasRecords

    private var resetCheckCalendar = false

    private var selectedIndex = 0

    private var featureExpReport: AndroidFeatureExpReport? = null

    private var recordingClickReport: AndroidRecordingClickReport? = null

    private var currentRecord2:RecordInfo ? = null

    interface BusVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)

        fun getSource(): String
    }



    /**
     * Third layout pass. A negative list height hides the calendar button, the edit button and the
     * data security tip. Otherwise the tip needs 50dp of spare height: 80dp shows it and 30dp
     * hides it. Without a holder, nothing changes.
     */
    private fun applyActivityState(activity: FragmentActivity) {
        val listHeight = holder?.getRecordListHeight(activity) ?: return
        if (listHeight >= 0) {
            holder?.setIotCalendarVisible(isFunctionSupported())
            holder?.setRecordEditVisible(needsDownloadCheck())

            holder?.setTvDataSecurityTipVisible((hasVisibleRecords() && (listHeight - DensityUtils.dp2px(50f)) >= 0))
        } else {
            holder?.setIotCalendarVisible(false)
            holder?.setRecordEditVisible(false)
            holder?.setTvDataSecurityTipVisible(false)
        }
    }

    private fun canShowRecords() = isCalreRio() && hasRecords

    /**
     * Decides whether the edit button shows. It never shows for duty plugins. For a TYPE_LOCAL
     * source it also needs the channel not to be an IoT channel without fisheye, or the service to
     * report local records as editable. Any other source shows it.
     */
    private fun needsDownloadCheck(): Boolean {
        return if (queryState.recordSource == "TYPE_LOCAL") {
            recordType != "TYPE_PACKAGE_DUTY" && (!(mediaChannel?.isIoTChannelWithoutFishEye()).orDefault()
                    || MediaProviderLocator.instance.getMediaRecordServiceDiff()
                .isLocalRecordEditable(mediaChannel, queryState.recordSource))
        } else {
            recordType != "TYPE_PACKAGE_DUTY"
        }
    }

    /**
     * With isUp true the flag is read from the adapter, and a missing holder counts as no records.
     * With isUp false the flag is cleared, whatever the list holds.
     */
    private fun updateHasRecords(isUp: Boolean) {
        hasRecords = if (isUp) {
            !holder?.adapter?.getData().isNullOrEmpty()
        } else {
            false
        }
    }

    private fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    private fun createRecordCollector(): RecordCollector? {
        return MediaProviderLocator.instance.getMediaRecordDownloadDiff().getRecordCollector()
    }

    /**
     * The four empty-state helpers share one shape. The record ability gets an empty list with the
     * last flag true, then the holder shows the particular state.
     */
    private fun notifyEmptyRecords() {
        ability?.notifyRecordList(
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
        queryState.alarmFilter?.filterItems?.clear()
        queryState.alarmFilter?.filterItems?.addAll(selectedItems)
        // The filter icon stays marked while any selected keys remain.
        holder?.setRecordIconSelected(!TextUtils.isEmpty(queryState.alarmFilter?.selectedKeys))
        reloadByType()
    }

    /**
     * Sends the empty list and then calls updateRecordState with whether a search key is set,
     * whether the query is the state's default one, and the record source.
     */
    private fun showDeviceRecords() {
        ability?.notifyRecordList(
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
        ability?.notifyRecordList(
            ArrayList(),
            null,
            queryState.recordSource,
            beginTime,
            true
        )
        // The holder's error comes from the device state of the record kind, as converted by
        // RecordTypes.toStateType.
        holder?.showDeviceStateError(getDeviceState(mediaChannel, RecordTypes.toStateType(recordType)))
    }

    private fun notifySdCardUnformatted() {
        ability?.notifyRecordList(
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
        for (info in list) {
            val isInPlayList = playController.recordList?.any { it.recordId == info.recordId }
            if (isInPlayList.orDefault()) {
                holder?.setDownloadingAnimateVisible(true)
                // The loop ends at the first match, so the animation and the download tip's 75dp
                // offset are set once per call.
                playController.downloadTip?.setOffset(DensityUtils.dp2pxSize(75f))
                return
            }
        }
    }

    /**
     * All of these are needed for the data security tip: an attached activity, tip support from
     * the record service, the state's default query and a non-empty list. Failing any one gives
     * false.
     */
    private fun hasVisibleRecords(): Boolean {
        if (fragment.activity == null) return false
        if (!MediaProviderLocator.instance.getMediaRecordServiceDiff().isDataSecurityTipSupported()){
           return false
        }
        if (!queryState.isDefaultQuery) return false
        val records = holder?.adapter?.getData()
        return !records.isNullOrEmpty()
    }

    private fun startRecordDownload(list: List<RecordInfo>) {
        startDownload(downloadHelper, list, true)
    }

    /**
     * Called after each play request. Duty records hide the whole operation row. Cloud pictures
     * hide snapshot, record, clip and collect and keep download where it is supported. Every other
     * kind, including unknown ones, shows snapshot and record and asks the services about
     * download, clip and collect.
     */
    private fun updateControlVisibility(recordInfo: RecordInfo) {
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
        // Missing or non-Int entries in the dialog's map count as 0.
        val hour = map["HOUR_KEY"] as? Int
        val minute = map["MIN_KEY"] as? Int
        val second = map["SEC_KEY"] as? Int
        baseDialog.dismiss()
        // Only the time of day comes from the dialog; the date is the day shown. Calendar.MONTH is
        // zero-based and is passed on unchanged. For example, picking 08:30:00 seeks to 8, 30, 0
        // on beginTime's year, month and day.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = beginTime
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        playController.timeline.seekListener.seekTo(year, month, day, hour ?: 0, minute ?: 0, second ?: 0)
        holder?.updateSelectedTime(year, month, day, hour ?: 0, minute ?: 0, second ?: 0)
        holder?.scrollToSelectedTime()
    }

    /**
     * The calendar view's width follows hasRecords, so updateHasRecords must run first, as it does
     * in the layout passes.
     */
    private fun updateBusVisibility() {
        holder?.setCalendarViewWidth(fragment.requireActivity(), hasRecords)
    }

    /**
     * The download icon is selected when every played record is already in RecordCache. Otherwise
     * the downloading animation shows while any played record has an unfinished task. With no play
     * list, both stay off.
     */
    private fun refreshDownloadStatus() {
        val hasCached =
            playController.recordList?.let { areAllRecordsCached(it) } ?: false
        holder?.setDownloadSelected(hasCached)
        if (hasCached) {
            holder?.setDownloadingAnimateVisible(false)
        } else {
            var hasDownloadingTask = false
            if (holder != null) {
                playController.recordList?.let { list ->
                    for (recordInfo in list) {
                        val task = DownloadCenter.getDownloadService().findTaskById(recordInfo.recordId ?: "")
                        if (task != null && !DownloadCenter.getDownloadService().isTaskFinished(task)) {
                            hasDownloadingTask = true
                            break
                        }
                    }
                }
            }
            holder?.setDownloadingAnimateVisible(hasDownloadingTask)
        }
    }

    /**
     * Passes the bus height to the record ability. It returns quietly when the fragment is
     * detached or there is no holder.
     */
    private fun notifyBusHeight() {
        val activity = fragment.activity ?: return
        val height = holder?.getBusHeight(activity) ?: return
        ability?.onBusHeightChanged(height)
    }

    /**
     * Sets the dialog to hours, minutes and seconds with cyclic wheels, the given start time and
     * the list of buttons.
     */
    private fun TimeDialogBuilder.applyTimeOptions(
        hour: Int,
        minute: Int,
        second: Int,
        items: ArrayList<*>
    ) {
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
        holder?.setIconAiSearchSmallVisible(canShowRecords())//有录像显示
    }

    /**
     * After a picture-in-picture change, the layout passes run again only when the online state is
     * below 3 (1 when unknown), the window is not full screen and the channel is not an IoT
     * channel without fisheye.
     */
    private fun onPipChanged(isPip: Boolean) {
        RecordLog.info("BusPlugin,addChangedListener,is pip:$isPip")
        val onlineState = mediaChannel?.status?.onlineState ?: 1
        if (onlineState < 3 && !fragment.playWindow.isFullScreen) {
            if (!(mediaChannel?.isIoTChannelWithoutFishEye()).orDefault()) {
                scheduleLayoutCheck()
            }
        }
    }

  private val mFragment = fragment

  private val context = popCenter

  private var selectedRecord: RecordInfo? = null

  /**
   * Offers the records in a multi-select share sheet under the "share_download" tag. The first
   * callback calls ignoreSelectionList with the same records; the second passes the chosen records
   * to onDownloadSelected.
   */
  private fun startShareDownload(channel: MediaChannel?, records: List<RecordInfo>) {
    getDownloadHelper().shareDownload(
      channel,
      records,
      "share_download",
      { getDownloadHelper().ignoreSelectionList(records) },
      { onDownloadSelected(it) },
      title = R.string.common_share,
      hasOtherOption = true,
      isMultiSelect = true,
    )
  }

  /**
   * The end point of every record page. It fills the list, tells the record ability, starts
   * playback on the first load, asks for upgrade or condensed info depending on the storage type,
   * and restores the list position. All of it runs inside a coroutine from coroutineManager2, so
   * it happens after the caller returns.
   */
  private fun updateList(
    records: List<RecordInfo>,
    isPackageSwitchOff: Boolean = false,
    reverseOrder: Boolean = false,
    isFirstPage: Boolean = true,
    hasNextPage: Boolean = false,
  ) {
    RecordLog.log("BusPlugin,updateList,records size:${records.size},isPackageSwitchOff:$isPackageSwitchOff")
    getCoroutineManager().launch {
      // The upgrade flow is passed only while the controller's isCalreRio holds and isVasUpgraded
      // does not. Otherwise null goes to the holder.
      holder?.updateRecords(
        records,
        mediaChannel,
        beginTime,
        getRecordController().getStorageType(),
        !TextUtils.isEmpty(getRecordController().getFilterConfig()?.getFilterValue()),
        if (getRecordController().isCalreRio() && !getRecordController().isVasUpgraded()) {
          getFlow()
        } else {
          null
        },
        isPackageSwitchOff,
        reverseOrder,
        isFirstPage,
        hasNextPage,
      )
      // isLoading is passed before it is cleared below, so the ability sees this as the first list
      // of a load.
      ability?.notifyRecordList(records, null, getRecordController().getStorageType(), beginTime, isLoading)

      // On the first load, pick a record and start playing it
      var hasRecord = false
      val realRecord: RecordInfo? =
        if (isLoading && records.isNotEmpty()) {
          isLoading = false
          val calendar = Calendar.getInstance().apply { timeInMillis = beginTime }
          // Example: when the day shown is today and records run from 08:00 to 18:00, the 18:00
          // record, the last one, plays. On a past day, or for a duty plugin, the 08:00 record
          // plays. The choice relies on the list running in time order, as the "asc" query in
          // loadRecords asks.
          val record =
            if (
              DateUtil.isToday(calendar) &&
                getRecordType() != "TYPE_PACKAGE_DUTY"
            ) {
              records.last()
            } else {
              records.first()
            }

          selectedRecord = record
          // seekFlag 0 marks an automatic play, so seekToRecord sends no click report; it reports
          // only flag 1.
          seekRecord(record, seekFlag = 0)
          onFishEyeRefresh()
          hasRecord = true
          record
        } else {
          // On later pages and reloads, the record already in play stays selected.
          getPlayController().getCurrentRecord()
        }

      holder?.selectRecord(realRecord)
      holder?.notifyDataReady()

      val storageType = getRecordController().getStorageType()
      // For TYPE_CLOUD storage with records, a locked service triggers queryUpgradeInfo for the
      // day. Pet feed plugins check the pet feed lock instead.
      if (storageType == "TYPE_CLOUD") {
        if (
          (if (getRecordType() == "TYPE_PET_FEED") {
            RecordServiceManager.getMediaRecordServiceDiff().isPetFeedLocked(mediaChannel)
          } else {
            RecordServiceManager.getMediaRecordServiceDiff().isLocked(mediaChannel)
          }) && records.isNotEmpty()
        ) {
          getPresenter().queryUpgradeInfo(
            1,
            mediaChannel?.getDeviceId(),
            mediaChannel?.getProductId(),
            beginTime,
            "scene",
            "pro",
            "plus",
          )
        }
      } else if (storageType == "TYPE_CLOUD_IMAGE") {
        // For TYPE_CLOUD_IMAGE storage with records and condensed support, a non-cancelable task
        // queries the day's condensed records and is given this plugin and the records.
        mediaChannel?.let { channel ->
          if (
            records.isNotEmpty() &&
              RecordServiceManager.getMediaRecordServiceDiff().supportsCondensedRecord(mediaChannel)
          ) {
            TaskManager.create(
              "queryCondensedRecordByDay",
              "queryCondensedRecordByDay",
              CondensedRecordTask(channel, this@BusPlugin, records).setCancelable(false),
            ).execute(1)
          }
        }
      }

      // Must run before onListUpdated below, which reads currentRecordInfo to restore the list. A
      // load that picked nothing clears it, so the record in play is used instead.
      if (hasRecord) {
        applyRecordInfo(selectedRecord)
      } else {
        applyRecordInfo(null)
      }

      // While playback is not active, the layout passes run again for devices with fewer than 3
      // channels, or in play mode 2.
      if (!mFragment.getPlayState().isActive()) {
        val channelCount = mediaChannel?.getDeviceInfo()?.getChannelCount() ?: 1
        if (channelCount < 3 || getPlaybackHelper().getMode() == 2) {
          reloadData()
        }
      }

      holder?.let { viewHolder ->
        val channel = mediaChannel
        // The actions show for a channel that PlayUtils.isLimited does not limit, or whenever the
        // list has records.
        val visible =
          (channel != null && !PlayUtils.isLimited(channel)) ||
            holder?.getAdapter()?.getData()?.isNotEmpty() == true
        viewHolder.setActionVisible(visible)
      }
      holder?.updateFooter()
      // Runs after the footer update so the position reset sees the final list. The thumbnail
      // notice and the AI search icon update follow.
      getListHelper().onListUpdated()
      notifyRecordsChanged()
      onRecordListUpdated()
    }
  }

  /**
   * The counterpart of updateList's check: with 3 or more channels, only play mode 2 reruns the
   * layout passes.
   */
  private fun onSplitStateChanged(state: Int) {
    val channelCount = mediaChannel?.getDeviceInfo()?.getChannelCount() ?: 1
    if (channelCount >= 3 && getPlaybackHelper().getMode() == 2) {
      scheduleLayoutCheck()
    }
  }

  /**
   * Prepared on each cloud load and sent once by accessFinishFeatureReport, which clears it.
   * Nothing is prepared when the controller's isCalreRio is false or there is no channel.
   */
  private fun initFeatureReport() {
    if (getRecordController().isCalreRio()) {
      mediaChannel?.let {
        featureReport =
          AndroidFeatureExpReport()
            .setPid(it.getProductId())
            .setDid(it.getDeviceId())
            .setCid(it.getChannelId().toString())
            .setPosId("cloudTabFilter")
      }
    }
  }

  /**
   * Same pattern with click event 7. accessReportRecordingClick sends it once and clears it.
   */
  private fun initClickReport() {
    if (getRecordController().isCalreRio()) {
      mediaChannel?.let {
        clickReport =
          AndroidRecordingClickReport()
            .setPid(it.getProductId())
            .setDid(it.getDeviceId())
            .setCid(it.getChannelId().toString())
            .setEventClick(7)
      }
    }
  }

  private fun updateHolderRecords(recordList: List<RecordInfo>) {
    holder?.setRecords(recordList, true)
  }

  /**
   * Opens only when the filter config has event types. The grid dialog is multi-select with a
   * reset button, and on confirm it hands both lists to onFilterSelected.
   */
  private fun showEventTypeDialog() {
    // The elvis operator binds tighter than >, so a missing config counts as 0 event types and no
    // dialog opens.
    if (getRecordController().getFilterConfig()?.getEventTypes()?.size ?: 0 > 0) {
      gridDialog = GridDialog()
      val data = Bundle()
      data.putString("key_title", mFragment.getString(R.string.play_module_event_type))
      data.putSerializable("key_list", getRecordController().getFilterConfig()?.getEventTypes())
      gridDialog?.setMultiSelect(true)
      gridDialog?.arguments = data
      gridDialog?.setOnSureListener { eventTypes, tags ->
        applyFilterItems(eventTypes, tags)
      }
      gridDialog?.setShowReset(true)
      gridDialog?.isCancelable = true
      val fragmentManager = mFragment.childFragmentManager
      gridDialog?.show(fragmentManager, "GridDialog")
    }
  }

  /**
   * Runs the action named by actionName, with the day shown as its "time" parameter.
   */
  private fun openAction() {
    ActionHelper.doAction(
      mFragment.getFragment().activity,
      actionName,
      ParamBuilder().put("time", beginTime),
    )
  }

  /**
   * Replaces the list with the one record. A null record leaves the list as it is.
   */
  private fun showSingleRecord(recordInfo: RecordInfo?) {
    recordInfo?.let { holder?.setRecords(arrayListOf(recordInfo)) }
  }

  /**
   * Error paths also send an empty list to the record ability before the holder shows the error,
   * so the player side holds no records.
   */
  private fun showErrorState(errorCode: Int, recordType: String?) {
    ability?.notifyRecordList(arrayListOf(), null, getRecordController().getStorageType(), beginTime, true)
    holder?.showError(
      errorCode,
      mediaChannel,
      !TextUtils.isEmpty(getRecordController().getCloudStatus()),
      getRecordController().isCalreRio(),
      recordType,
    )
  }

  /**
   * Marks the filter while the filter config holds a non-empty value.
   */
  private fun refreshFilterState() {
    holder?.setFilterActive(!TextUtils.isEmpty(getRecordController().getFilterConfig()?.getFilterValue()))
  }

  private fun resetRecordList() {
    ability?.notifyRecordList(arrayListOf(), null, getRecordController().getStorageType(), beginTime, true)
    holder?.showEmpty()
  }

  // 屏幕翻转
  private fun onScreenFlip(id: IDeviceId, identifier: IIotIdentity, ret: Any?) {
    MediaLog.log(
      "media-device-status",
      "registerScreenFlipListener,device:$id,identity:$identifier,value:$ret",
    )
    // Only cm_chnDisplayOrder changes for the device and product of the player's current source
    // count. The value is read as a list of maps with "chn" and "order" keys; a value of another
    // shape gives a null map and changes nothing.
    if (identifier.identifier == "cm_chnDisplayOrder") {
      val map = ret as? List<HashMap<String, Int?>>
      val source = getPlayController().getPlayer()?.getSourceProvider()?.getSource()
      if (id.deviceId == source?.did && id.productId == source?.pid) {
        // Apply the new display order to each channel's window
        getPlayController().getPlayer()?.getSourceProvider()?.getSources()?.forEach {
          map?.find { obj ->
            obj["chn"] == it?.cid
          }?.let { map ->
            map["order"]?.let { order ->
              it?.windowConfig?.setOrder(order)
            }
          }
        }
        // The window layout is refreshed on the UI thread, whatever thread the property callback
        // came on.
        UiThreadUtil.runOnUiThread {
          getPlayController().getPlayer()?.getWindowLayout()?.refresh()
        }
      }
    }
  }



    interface EntryCallback {
        fun setVisible(visible: Boolean)

        fun getKey(): String
    }

    /**
     * Built on first use with the fragment's activity and the channel. createDialog wraps this
     * lazy, so the popup is only created when the dialog helper reads it.
     */
    private val dialog: RecordPopup by lazy {
        RecordPopup.Builder(fragment.activity, mediaChannel)
            .setListener(IdleCondition(this))
            .build()
    }

    /**
     * Main-thread handler for the seek bar's delayed stop. It is cleared on each new touch and in
     * onDestroy.
     */
    @get:JvmName("handlerValue") private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Only the first chosen record is looked at. Its task is cancelled in the task host, and for
     * TYPE_CLOUD it is reported as click event 2, with "0" as the channel fallback.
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

        // Only a changed position moves the time read-out and the list; otherwise nothing happens.
        if (isChanged) {

            holder?.setTrackTouch(true)
            holder?.setTimeTextContentVisible(true)
            holder?.setTimeLineVisible(true)
            holder?.setPlaybackTimeVisible(false)
            holder?.setCurrentTime(curMillSeconds)

            val selectedRecordInfo: RecordInfo? = playController.recordInfo
            if (selectedRecordInfo != null) {
                // Inside the record in play, the list scrolls to its row at the fraction already
                // passed. For example, a 10:00 to 10:10 record with the bar at 10:05 gives 0.5.
                if (curMillSeconds <= selectedRecordInfo.endTime
                    && curMillSeconds >= selectedRecordInfo.startTime
                ) {
                    val duration: Long = selectedRecordInfo.endTime - selectedRecordInfo.startTime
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

                // Otherwise the adapter's record covering the time gives the row and the fraction.
                // An index of -1 means no record covers it.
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
                            return
                        }
                    }
                }

                // 如果是滑到未登记的时间，则定位到第一条录像处
                val firstRecord = holder?.getFirstRecord()
                if (firstRecord != null) {
                    // A time before the first record scrolls to the top. A time after the last
                    // record, or in a gap, leaves the list where it is.
                    if (curMillSeconds < firstRecord.startTime) {
                        holder?.scrollToRecord(0, 0.0, false)
                    }

                }
            }
        }
    }

    /**
     * Returns a cold flow: the request is sent with 15000 on Dispatchers.IO only when the flow is
     * collected. The loading dialog shows on start and is dismissed on completion, whether it
     * succeeds or fails. Returns null without a channel.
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

    /**
     * Does nothing without a record or an attached record ability. The control row is fitted to
     * the record's kind only after play was requested.
     */
    private fun startPlayback(
        recordInfo: RecordInfo?,
        multiRecords: List<RecordInfo>?,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int,
    ) {
        if (recordInfo == null) return
        val recordAbility = ability
        if (recordAbility != null) {
            recordAbility.play(recordInfo, multiRecords, startTime, showLoading, seekFlag)
            updateControlVisibility(recordInfo)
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

    /**
     * Used for TYPE_CLOUD and TYPE_CLOUD_IMAGE. Without a channel nothing happens, not even the
     * report setup. Without the videoRecord and calreRioManage functions, the empty state shows.
     */
    private fun loadRecords() {
        val currentChannel = this.mediaChannel ?: return
        this.initClickReport()
        this.initFeatureReport()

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
        // Records already held for the day and the selected event keys are paged from the list
        // controller in ascending order. An answer that comes only as onResult lists nothing.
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

        // Otherwise the play controller's record cache is cleared before the presenter queries the
        // server, with "picture" as the file type for cloud pictures.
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
        // The checks run in order and the first match ends the query: a blocking type state, a
        // disconnected device for TYPE_DEVICE_LOCAL, the flags of isChannelSupported, device state
        // three, device state one or two, missing local record support with no device status or an
        // authenticated one, held records, and finally a server query.
        this.mediaChannel?.run {
            PlayLog.i("BusPlugin,queryDeviceRecord,isOffline:$isDeviceSleeping,storageStatus:$storageState,isSleepState:$isArmed,isStintStatus:$isDeviceStatusActive")
            if (isRecordTypeAvailable(this, recordType)) {
                showErrorState(3009, recordType)
                return
            }
            if (recordType == "TYPE_DEVICE_LOCAL") {
                if (!(this.deviceStatus?.isConnectStateOn ?: false)) {
                    this@BusPlugin.resetRecordList()
                    return
                }
            }

            if (isChannelSupported(this, recordType)) {
                // A restricted channel without familyAdminAuth gets the device-records state.
                // Every other channel in this branch gets the empty state.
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
                // Held records go through loadRecordPage as a first page with no next page, asking
                // for loading to show.
                val records = this@BusPlugin.state.getCurrentListController()?.queryRecords(
                    this@BusPlugin.beginTime, state.getCurrentInfo()?.getSelectedKeys() ?: ""
                ) ?: emptyList<RecordInfo>()
                this@BusPlugin.loadRecordPage(
                    records, true, false, true, false
                )
                return
            }

            // The cache is cleared before the server query. The third argument is false only for
            // duty pages.
            this@BusPlugin.playController.dataHolder.recordCache.clear()
            this@BusPlugin.getController().queryRecordPage(
                this@BusPlugin.mediaChannel,
                this@BusPlugin.beginTime,
                this@BusPlugin.state.recordType != "TYPE_PACKAGE_DUTY"
            )
            return

        }

    }

    /**
     * An empty duty page for today first calls queryPackageGuarding. An answer of 0 passes
     * isPackageSwitchOff true; any other answer, or a failure, passes false, and loading is hidden
     * in both cases. Pages for past days, for other kinds or with records go straight to the list.
     */
    private fun loadRecordPage(
        records: List<RecordInfo>,
        isNeedShowLoading: Boolean =false,
        reverseOrder: Boolean =false,
        isFirstPage: Boolean =true,
        hasNextPage: Boolean =false
    ) {
        if ((state.recordType == "TYPE_PACKAGE_DUTY") && records.isEmpty()) {
            val beginTimeCalendar: Calendar = Calendar.getInstance()
            beginTimeCalendar.timeInMillis = this.beginTime
            // showLoading runs only when the caller asked for it, but hideLoading runs on every
            // answer.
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
                        this@BusPlugin.dispatchRecordPage(records, result?.data() == 0)


                    }

                    override fun onFailure(result: HttpResponse<*>?): Boolean {
                        hideLoading()
                        PlayLog.e("package duty switch request failed")
                        this@BusPlugin.dispatchRecordPage(records, false)
                        return super.onFailure(result)
                    }

                })
                return
            }
        }
        hideLoading()
        this.dispatchRecordPage(
            records,
            reverseOrder = reverseOrder,
            isFirstPage = isFirstPage,
            hasNextPage = hasNextPage
        )
    }

    /**
     * Asks for the days with records around the date, by kind: device local, TYPE_LOCAL (duty
     * too), cloud pictures with "picture", and TYPE_CLOUD. Other kinds, such as pet feed, ask
     * nothing, so the calendar keeps its marks.
     */
    private fun seekRecord(date: Long) {
        val mediaChannel = mediaChannel?:return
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

    private var player: PlayAbility? = null

    private var channel: DeviceChannel? = lcMediaChannel

    /**
     * The page's play controller, taken on first use. The cast throws for a fragment that is not
     * an LCMediaRecordFragment.
     */
    private val recordPlayController: RecordPlayController by lazy {
        val recordFragment = fragment as LCMediaRecordFragment
        recordFragment.getPlayController()
    }

    private val playModeManager: PlayModeManager by lazy { fragment.getPlayUtils() }

    private val channelOrderSubscriber: EventSubscriber by lazy {
        EventSubscriber("cm_chnDisplayOrder")
    }

    private var currentRecords: List<RecordInfo>? = null

    /**
     * Created on first use with the media standard record source and the edit entrance. It needs
     * an attached activity, since requireActivity throws otherwise, and onDestroy releases it.
     */
    @get:JvmName("downloadHelperValue") private val downloadHelper: DownloadHelper by lazy {
        val activity = fragment.requireActivity()
        val downloadHelper2 = DownloadHelper(
            activity, TaskSourceFrom.SOURCE_MEDIA_STANDARD_RECORD.source
        )
        downloadHelper2.config.setEntrance("liveView_deviceVideo_edit")
        downloadHelper2
    }

    interface VisibilityCallback {
        fun onVisibilityChanged(visible: Boolean)

        fun getTitle(): String
    }

    /**
     * Routes a reload by the state's kind. Local kinds go to queryDeviceRecord and TYPE_CLOUD to
     * loadRecords; cloud pictures go to loadRecords unless snaps are off. Other kinds query
     * nothing, but the date buttons are still updated.
     */
    private fun reloadByType() {
        holder?.updateDateButtons(beginTime)
        when (dateHelper.getRecordType()) {
            "TYPE_DEVICE_LOCAL", "TYPE_LOCAL", "TYPE_PACKAGE_DUTY" -> switchRecordType(dateHelper.getRecordType())
            "TYPE_CLOUD" -> loadRecords()
            "TYPE_CLOUD_IMAGE" -> {
                val currentChannel = channel
                // Snap status 0 shows an empty picture list at once. The edit button is enabled
                // only for channels that are not IoT channels without fisheye.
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
                    holder?.setEditEnabled(!channel?.let { isIoTChannelWithoutFishEye(it) }.orDefault())
                } else {
                    loadRecords()
                }
            }
        }
    }

    private fun getCoroutineHelper(): CoroutineHelper = coroutineLazy.value

    /**
     * Acts only for this channel's device or its related device. It reloads the home device and
     * then, when the state is local or device local, queries that kind again. A failure is
     * ignored.
     */
    private fun refreshLocalList(deviceId: String) {
        val log = PlayLog.logger
        log.info("BusPlugin,refreshLocalList,deviceId:$deviceId")
        val currentChannel = channel ?: return
        if (deviceId != currentChannel.getDeviceId() && deviceId != currentChannel.getRelatedDevice()?.getDeviceId()) return
        log.info("BusPlugin,refreshLocalList,getHomeDeviceByIdAsync,deviceId:$deviceId")
        DeviceModule.getInstance().getHomeDeviceByIdAsync(currentChannel.getProductId(), currentChannel.getDeviceId(),
            object : Callback<Any?> {
                override fun onSuccess(result: Any?) {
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

    /**
     * Schedules the thumbnail notice for the visible rows only when there is at least one record.
     */
    private fun notifyRecordsChanged(records: List<RecordInfo>) {
        if (records.isNotEmpty()) {
            holder?.scheduleVisibleRecordsNotify()
        }
    }

    /**
     * The play path for records whose file address is not yet known. The presenter plays the
     * record with the day, the filter type and "picture" for cloud pictures.
     */
    private fun requestPlay(
        recordInfo: RecordInfo?,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int
    ) {
        if (recordInfo == null) return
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

    /**
     * Exposure of the cloud tab, sent when the state is cloud and there is a channel.
     */
    private fun reportCloudTab() {
        if (dateHelper.isCloud()) {
            val currentChannel = channel
            if (currentChannel != null) {
                AndroidFeatureExpReport().setPid(currentChannel.getProductId())
                    .setDid(currentChannel.getDeviceId()).setCid(currentChannel.getChannelId().toString())
                    .setPosId("cloudTab").report()
            }
        }
    }

    /**
     * Gathers the cloud records grouped with each visible row and asks for their details in one
     * query. Rows update one at a time through showSingleRecord, or all together through
     * updateHolderRecords, and failures are ignored. With no cloud record, no query is sent.
     */
    private fun fetchCloudRecords(items: List<RecordInfo>) {
        val cloudRecords = ArrayList<RecordInfo>()
        for (recInfo in items) {
            val records = dateHelper.getRecordListController()
                ?.selectRecord(beginTime, dateHelper.getTitle(), channel, recInfo)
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
                    override fun onFailed(result: HttpResult<*>?, recordType: String) {
                    }

                    override fun onRecordUpdated(record: RecordInfo, recordType: String) {
                        super.onRecordUpdated(record, recordType)
                        showSingleRecord(record)
                    }

                    override fun onRecordsLoaded(
                        records: List<RecordInfo>,
                        pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                        recordType: String
                    ) {
                        updateHolderRecords(records)
                    }
                }
            )
        }
    }

    /**
     * Sent at most once per prepared report, and only on cloud pages where the holder can show the
     * filter. The report is cleared whether or not it was sent.
     */
    private fun reportFeatureExposure() {
        if (dateHelper.isCloud()) {
            if (holder?.canShowFilter(channel).orDefault()) {
                featureReport?.report()
            }
        }
        featureReport = null
    }

    /**
     * Sent only on cloud pages whose list has records and is shown. The report is cleared in every
     * case.
     */
    private fun reportRecordingClick() {
        if (dateHelper.isCloud()) {
            val data = holder?.getAdapter()?.getData()
            if (!data.isNullOrEmpty() && dateHelper.isRecordListShown()) {
                clickReport?.report()
            }
        }
        clickReport = null
    }

    /**
     * Skipped for an empty list or a busy holder. Without a picked record, the record in play is
     * used and the list scrolls to currentIndex, but only when that record is on the day shown
     * (compared as yyyyMMdd). For another day, currentRecord2 takes its place and the list goes to
     * row 0.
     */
    private fun resetCurrPosition(curRecordInfo: RecordInfo?) {
        val items: List<RecordInfo> = holder?.getRecords() ?: emptyList()
        if (items.isNotEmpty() && !holder?.isBusy().orDefault()) {
            var scrollPos = 0
            var resolvedRecord: RecordInfo? = curRecordInfo
            if (resolvedRecord == null) {
                resolvedRecord = recordPlayController.recordInfo
                if (resolvedRecord != null) {
                    val t = DateUtils.format(beginTime, "yyyyMMdd")
                    val recordDate = DateUtils.format(resolvedRecord.startTime, "yyyyMMdd")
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

    /**
     * Duty pages look the time up in the play list with findRecordAt; other kinds ask the adapter.
     * A hit plays the record from that time, or from its start for cloud pictures, with seekFlag
     * 1. A miss deselects the list and resets the plugin helper. Either way the time line returns
     * to the playback time, and thumbnails load after 500 ms.
     */
    private fun onScroolStopState(curSeconds: Long) {
        //滑动停止后的操作
        PlayLog.logger.info("BusPlugin,scrollStopState,curSeconds:$curSeconds")
        // One-slot array that the lookup writes the start time into. Only the RecordPosition's
        // time is used afterwards.
        val startTimes = LongArray(1)
        val recordToSeek = if (dateHelper.getRecordType() == "TYPE_PACKAGE_DUTY") {
            findRecordAt(curSeconds, startTimes)
        } else {
            holder?.getAdapter()?.getRecordAtTime(curSeconds, startTimes)
        }
        if (recordToSeek != null) {
            val record = recordToSeek.record
            val target = if (record.recordInfoType == "TYPE_CLOUD_IMAGE") record.startTime else recordToSeek.time
            seekToRecord(record, target, true, 1)
            refreshFishEyeMode()
            holder?.getVisibleItems()?.let { fetchCloudRecords(it) }

            // Example: a record from 10:00:00 to 10:10:00 and a stop at 10:02:30 give 150 / 600 =
            // 0.25 of the row. Cloud pictures always sit at 0.
            val ratio = (recordToSeek.time - record.startTime) * 1.0 / (record.endTime - record.startTime)
            val percent = if (record.recordInfoType == "TYPE_CLOUD_IMAGE") 0.0 else ratio
            updateRecordPosition(recordToSeek.index, target, percent)
        } else {
            player?.setRecordAvailable(false)
            val allRecords = holder?.getAllRecords()
            if (allRecords != null && allRecords.isNotEmpty()) {
                holder?.selectPosition(-1)
            }
            recordPlayController.getPluginHelper().reset()
        }
        holder?.setTrackTouch(false)
        holder?.setTimeTextContentVisible(false)
        holder?.setTimeLineVisible(false)
        holder?.setPlaybackTimeVisible(true)
        holder?.resetDailyBanner()
        channel?.let { holder?.scheduleThumbLoad(dateHelper.getRecordType(), it, 500L) }
        holder?.reportClick()
    }

    /**
     * Milliseconds for the list's time, seconds for the seek bar.
     */
    private fun scrollToFirstRecord(firstRecord: RecordInfo) {
        holder?.setCurrentTime(firstRecord.startTime)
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
        // A cloud record whose file address (each lens's, on a multi-camera channel) is not known yet
        // has its details asked first (requestPlay), and plays with them
        var playMulti = true
        // Other kinds skip this check and always play directly with the records grouped with them.
        if (recordInfo.recordInfoType == "TYPE_CLOUD" || recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") {
            val listController = dateHelper.getRecordListController()
            val currentChannel = channel
            playMulti = listController != null && listController.hasCloudUrl(
                currentChannel, recordInfo,
                currentChannel?.getChannelSet()?.isMultiCamera() == true
            )
        }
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
        // The seek bar takes seconds, so 36000000 ms becomes 36000. The playback time shows and
        // the drag read-out hides, as after a scroll stop.
        holder?.setSeekBarTime(startTime / 1000)
        holder?.setPlaybackTimeVisible(true)
        holder?.setTimeTextContentVisible(false)
        holder?.setTimeLineVisible(false)
        holder?.setCurrentTime(startTime)
        // Only user seeks (flag 1) on TYPE_CLOUD records are reported, as click event 0.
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

    interface ViewVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)

        fun getPageName(): String
    }

    private var isInitialized: Boolean = false

    private var mRecord: Record? = null

    private var mPlaybackAbility: RecordPlaybackAbility? = null

    private var mPluginListener: PlayFragmentPluginHost.Callback? = null

    /**
     * Maps a record id to the selection it was downloaded with. It is filled on the download tap
     * and read when a download finishes.
     */
    private val mRecordsByStreams = HashMap<String, List<RecordInfo>>()

    private var mCurrentFilePath: String? = null

    private var mQueryRecordType: String? = null

    private var mRecordInfoList: List<RecordInfo>? = null

    /**
     * Koin's getOrNull gives null when no RecordCollector is defined, and the collect tap then
     * does nothing.
     */
    private val mCalreRioManager: RecordCollector? = getKoin().getOrNull()

    /**
     * A second tap within 500 ms is ignored across all controls.
     */
    override fun onClick(v: View?) {
        if (ScreenUtils.isFastDoubleClick(500L)) return
        if (v == null) return
        when (v.id) {
            R.id.icon_aisearch, R.id.icon_aisearchAni, R.id.iv_ai_search_small -> {
                openAiSearch()
            }
            R.id.iot_tv_calendar_record -> {
                // The calendar is built once, on the first tap while the activity is attached, and
                // then reused.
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
                                    // Another day stops the player, sets isLoading so that day's
                                    // first record plays, reloads, and updates the date shown.
                                    beginTime = time
                                    isLoading = true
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
                // The marks for the month of the day shown are requested each time the calendar
                // opens.
                queryCalendarRecordDays(beginTime)
            }
            R.id.iot_record_date_pre -> {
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
                    // isLatestDay moves beginTime forward when it returns false, so the reload
                    // below already uses the next day.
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
                    holder?.getBinding()?.ivSnap, holder?.getBinding()?.ivSnapani
                )
                recordController().snapshot(mFragment)
            }
            R.id.iv_record -> {
                holder?.playRecordAnimation()
                recordController().record(mFragment)
            }
            R.id.iv_download -> {
                // A tap without a channel, or without a record in play, does nothing.
                if (mediaChannel == null || recordController().getCurrentRecord() == null) return
                if (recordController().getCurrentRecord() != null) {
                    val record = recordController().getSelectedRecords()
                    val streamId = record ?: return
                    val streamName = streamId
                    if (streamId.isNotEmpty()) {
                        // Each selected record id maps to the whole selection, so when a task for
                        // any one of them finishes, the listener can find the others.
                        for (recordInfo in streamName) {
                            mRecordsByStreams[recordInfo.recordId ?: ""] = streamId
                        }
                        mediaChannel?.let {
                            downloadHelper().downloadRecords(
                                it,
                                streamId,
                                "download",
                                { list -> onDownloadTasksAdded(list) },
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
                        holder?.getBinding()?.ivClip, holder?.getBinding()?.ivClipani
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
                        holder?.getBinding()?.ivCollect, holder?.getBinding()?.ivCollectani
                    )
                    recordController().getSelectedRecords()?.let {
                        mCalreRioManager?.collect(mediaChannel!!, it)
                    }

                }
            }
            R.id.iv_daily_banner -> {
                val pageType = pageConfig().getPageType()
                // TYPE_CLOUD opens the daily video with mRecord's condensed type ("" when unknown)
                // and mode. TYPE_CLOUD_IMAGE opens the day's pictures set through
                // setCurrentRecords.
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
                // The button's tag picks the target. "storage_not_init" reports device info.
                // "TAG_STORAGE_UPGRADE" opens the purchase page, or the URL kept in the tag
                // outside the lc project. "package_switch_page" opens the duty switch page.
                // Anything else opens the purchase page named after the page type.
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
                            val upgradeUrl = v.getTag(R.id.v_tag_storage_upgrade_url).toString()
                            ActionHelper.doAction(mFragment.requireActivity(), upgradeUrl)
                        }
                    } else if (v.tag == "package_switch_page") {
                        PlayLog.log("navigate to package duty device switch page")
                        MediaProviderLocator.getMediaRecordService().openPackageDeviceSwitch(mediaChannel)
                    } else {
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
                        // Removes each selected record's task from the download manager, then
                        // hides the downloading view.
                        val task = DownloadService.getDownloadManager().findTask(recordInfo.recordId ?: "")
                        if (task != null) {
                            DownloadService.getDownloadManager().removeTask(task)
                        }
                    }
                }
                holder?.setDownloadingVisible(false)
            }
            R.id.iv_error_reason, R.id.error_reason_tv -> {
                queryRecords()
            }
            R.id.iv_record_edit -> {
                val activity = mFragment.context
                // Request code 1 matches the check in onActivityResult, which reloads the day when
                // the edit page returns OK.
                val intent = Intent(activity, LCMediaRecordEditActivity::class.java)
                mediaChannel?.let {
                    intent.putExtra("CHANNEL_UUID", it.getChannelUuid())
                }
                intent.putExtra("FILTER_TIME", beginTime)

                intent.putExtra("TYPE", pageConfig().getType())
                val type: String
                // Unknown page types are sent as the cloud query type.
                type = when (pageConfig().getPageType()) {
                    "TYPE_CLOUD" -> BusinessConstants.QueryType.TYPE_CLOUD.getType()
                    "TYPE_LOCAL" -> BusinessConstants.QueryType.TYPE_LOCAL.getType()
                    "TYPE_CLOUD_IMAGE" -> BusinessConstants.QueryType.TYPE_CLOUD_PIC.getType()
                    "TYPE_DEVICE_LOCAL" -> BusinessConstants.QueryType.TYPE_NVR.getType()
                    else -> BusinessConstants.QueryType.TYPE_CLOUD.getType()
                }
                intent.putExtra("queryType", type)
                intent.putExtra("QUERY_RECORD_TYPE", mQueryRecordType)
                mFragment.startActivityForResult(intent, 1)
            }
            R.id.ll_playback_time -> {
                val calender = Calendar.getInstance()
                // The dialog opens at the time shown under the time line, parsed as HH:mm:ss.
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
                    ) { fragment, map -> onTimeSelected(fragment, map) }
                )
                timeSelectDialog = TimeSelectDialogHelper.showTimeSelectDialog(mFragment.requireActivity()) { builder ->
                    builder.applyTimeOptions(hour, minute, second, buttons)
                }

            }
        }
    }

    /**
     * Closes the calendar, filter and time dialogs and refreshes the popup helper instead of
     * resizing them. The download helper and the task host receive the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        getDownloadHelper().onConfigurationChanged(newConfig)
        calendarView?.dismiss()
        gridDialog?.dismiss()
        timeSelectDialog?.dismiss()
        getCoroutineHelper().refresh()
        getEventHelper().onConfigurationChanged(newConfig)
    }

    /**
     * onDestroy undoes each registration made here: the event bus, the display order subscription,
     * both storage listeners, the play state observer and the popup helper. The isRegistered check
     * keeps a second onCreate from registering again, which EventBus rejects with an exception.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super<PluginCallbacks>.onCreate(savedInstanceState)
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
     * Besides undoing onCreate, it removes the notifiers and the seek bar listener added in
     * afterViewBind. It also clears pending handler callbacks, cancels the coroutine scope and
     * pending queries, and releases the download helper.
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
     * Delivered on the main thread. A service change for this channel's device refreshes the
     * device info and, on success, reloads the records. Empty ids are skipped and failures are
     * ignored.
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

                    override fun onFail(code: String?, message: String?) {}
                })
            }
        }
    }

    /**
     * Only the first condensed record counts. "scene" and "pro" each have their own title and the
     * image banner; any other type uses the project's important-events or quick-review title. The
     * rows are then told again so their thumbnails load.
     */
    override fun showCondensedRecords(records: List<Record>?) {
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
            holder?.setDailyBannerImage(record.getCondensedRecordType() == "scene" || record.getCondensedRecordType() == "pro")
            holder?.setDailyBanner(beginTime, fragment.getString(titleId))

            holder?.getAllRecords()?.let { notifyRecordsChanged(it) }
        }
    }

    /**
     * Ignored when the calendar was never opened. Otherwise the old marks are cleared before the
     * new ones are set.
     */
    override fun onMaskLoaded(marks: BooleanArray, fileType: String) {
        if (calendarView != null) {
            calendarView?.resetMarks()
            calendarView?.setMarks(marks)
        }
    }

    /**
     * Drops pages of a kind the page no longer shows. Cloud kinds are ignored here; they arrive
     * through showRecords.
     */
    override fun showRecordPage(
            records: List<RecordInfo>,
            recordType: String,
            reverseOrder: Boolean,
            isFirstPage: Boolean,
            hasNextPage: Boolean
    ) {
        if (recordType == getState().getRecordType() && (recordType == "TYPE_LOCAL" || recordType == "TYPE_DEVICE_LOCAL" || recordType == "TYPE_PACKAGE_DUTY")) {
            loadRecordPage(records, reverseOrder = reverseOrder, isFirstPage = isFirstPage, hasNextPage = hasNextPage)
        }
    }

    /**
     * Finds the record that covers the given time, or else the next record after it,
     * and writes the time to start playing from into startTime[0].
     */
    fun findRecordAt(currentSeconds: Long, startTime: LongArray): RecordPosition? {
        val infos = getPlayController().getRecordList()
        infos?.takeIf { it.isNotEmpty() }?.run {
            // Seconds from the seek bar, milliseconds in the records.
            val currentMillis = currentSeconds * 1000
            if (get(0).getStartTime() > currentMillis) {
                startTime[0] = get(0).getStartTime()
                return RecordPosition(get(0), 0, get(0).getStartTime())
            }
            var j = -1
            var record: RecordInfo? = null
            // Walks back from the last record and expects ascending order. record keeps the
            // earliest record seen so far that starts after the time. A record that ends before
            // the time places the time in the gap before the kept record. Example: records 10:00
            // to 10:05 and 10:10 to 10:15 with 10:07 return the second record at 10:10. A time
            // after the last end returns null.
            for (i in indices.reversed()) {
                val playRecord = get(i)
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
        return null
    }

    /**
     * The located record replaces the list before it plays, together with the records to play with
     * it.
     */
    override fun onRecordLocated(
        recordInfo: RecordInfo,
        multiRecords: List<RecordInfo>?,
        fileType: String?,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int
    ) {
        updateHolderRecords(listOf(recordInfo))
        startPlayback(recordInfo, multiRecords, startTime, showLoading, seekFlag)
    }

    /**
     * A recovered storage card reloads the local list for that device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SdCardFormatEvent) {
        PlayLog.log("BusPlugin,onMessageEvent,LOCAL_STORAGE_RECOVER_SUCCESS,deviceId:" + event.getDeviceId())
        refreshLocalList(event.getDeviceId())
    }

    private var isPending = false

    private var record: Record? = null

    private var playbackAbility: RecordPlaybackAbility? = null

    private var calendarController: CalendarController? = null

    private var visibilityListener: PlayFragmentPluginHost.VisibilityListener? = null

    private val pagePopController: PagePopController = popCenter

    private var isShowing = false

    private val recordPresenter: CalreRioPresenter = presenter

    private val recordCache = HashMap<String, List<RecordInfo>>()

    private var recordInfos: List<RecordInfo>? = null

    private val recordListener = BusRecordListener()

    private var currentKey: String? = null

    inner class BusRecordListener: RecordPlayer {
        override fun setHelperVisible(isShowHelper: Boolean) {
            playbackAbility?.setHelperVisible(isShowHelper)
        }

        /**
         * A record picked on the player side. The viewing behaviour rule loads for its kind, then
         * the record plays from startTime and the fisheye mode is refreshed.
         */
        override fun playRecordInfo(recordInfo: RecordInfo, startTime: Long,seekFlag:Int) {
            if (recordInfo.isCloud) {
               helper.loadRule(
                   "BEHAVIOR_VIEWING_RECORDED_VIDEOS",
                   "BEHAVIOR_PAGE_CLOUD_VIDEO",
                   "OPERATE_TIME")
            } else {
                helper.loadRule(
                    "BEHAVIOR_VIEWING_RECORDED_VIDEOS",
                    "BEHAVIOR_PAGE_CARD_VIDEO",
                    "OPERATE_TIME")
            }
            seekRecord(recordInfo, startTime, true,seekFlag)
            onFishEyeRefresh()
        }
    }

    /**
     * Set as the player listener in afterViewBind. It keeps the bus buttons, the time line and the
     * behaviour rules in step with player events.
     */
    inner class BusRecordAdapterHelper: PlayerWindowAdapter() {
        override fun onScreenshot(winId: Int, filePath: String) {
            super.onScreenshot(winId, filePath)
            when (getPlayController()?.recordInfo?.recordInfoType) {
                "TYPE_CLOUD" -> {
                    helper.loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT","BEHAVIOR_PAGE_CLOUD_VIDEO","OPERATE_TIME")
                }
                else -> {
                    helper.loadRule("BEHAVIOR_USER_OPERATE_APP_SCREENSHOT","BEHAVIOR_PAGE_CARD_VIDEO","OPERATE_TIME")
                }
            }
        }

        override fun onAudioChanged(winId: Int, isAudioOpen: Boolean) {
            super.onAudioChanged(winId, isAudioOpen)
        }

        override fun onPlayError(winId: Int, code: Int, info: String?) {
            super.onPlayError(winId, code, info)
        }

        /**
         * When a record plays to its end, the holder's next record plays from its start with
         * seekFlag 0. The time line and the row follow, and thumbnails load after 500 ms. The
         * ability learns whether a next record existed.
         */
        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            //检查播放记录列表
            val logger = PlayLog.logger
            logger.debug("BusPlugin,onComPlayFinished,winId:" + winId + "," +
                    "recordType:" + getRecordController().recordType)
            holder?.setAllEnabled(false)
            var info: RecordInfo? = holder?.getNextRecord(getPlayController().recordInfo)
            if(info!=null){
                logger.info("play finished, play next record onComPlayFinished")
                seekRecord(info, seekFlag = 0)
                holder?.setSeekBarTime(info.startTime/1000)
                holder?.selectRecordItem(info)
                val pos = holder?.getAdapter()?.getItemPosition(info) ?: -1
                if(pos>=0){
                    holder?.scrollToRecord(pos,0.0,true,false)
                }
                getMediaChannel()?.let {
                     holder?.scheduleThumbLoad(getRecordController().recordType,it,500L)
                }

            }
            playbackAbility?.notifyPlayFinished(info!=null)
        }

        override fun onComPlayStop(winId: Int) {
            super.onComPlayStop(winId)
            holder?.setPlayState(false)
        }

        override fun onComPlayerTime(winId: Int, playTime: Long) {
            super.onComPlayerTime(winId, playTime)
            var logger = PlayLog.logger
            // playTime arrives in seconds, so 36005 becomes 36005000 ms for the range check.
            var mills = playTime*1000
            logger.debug(
                "BusPlugin,onComPlayerTime,winId:" + winId + ",playTime:" + playTime +
                        ",playTimeStr:" + DateUtils.formatTime(mills, "yyyy-MM-dd HH:mm:ss")
            )
            if(getPlayController().player?.player?.getPlayState() == "PLAYING"){
                getPlayController().recordInfo?.let {
                    // Outside the record in play, cloud records stop here. Other records continue
                    // only with the SDplayByTime flag or on duty pages. Cloud pictures never sync
                    // the time.
                    if ((mills < it.startTime || mills > it.endTime) && it.recordInfoType != "TYPE_CLOUD_IMAGE") {
                        if (it.isCloud) {
                            return
                        }
                        //sd卡没有回放到此时间的录像
                        var isMp4 = getMediaChannel()?.getFlagProperty("SDplayByTime", RecordInfoHelper.getChannelIndex(it))
                        if (!isMp4.orDefault() &&
                            getRecordController().recordType != "TYPE_PACKAGE_DUTY"
                        ) {
                            return
                        }
                        logger.debug("BusPlugin,onComPlayerTime,SDPLAY_BY_TIME,playTime：" + playTime
                                + ",startTime:" + it.startTime +
                                ",endTime:" + it.endTime)
                    }
                    if(it.recordInfoType == "TYPE_CLOUD_IMAGE") return
                    holder?.syncPlaybackTime(playTime)
                    holder?.setRvTime(playTime,it)
                    updatePlayTime(playTime,it)
                }
            }

        }

        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            PlayLog.logger.debug(
                "BusPlugin,onPlaySpeedChanged,winId:" + winId + ",oSpeed:" + oSpeed +
                        ",nSpeed:" + nSpeed
            )
            holder?.setPlayState(checkCloudState())
        }

        /**
         * For non-cloud records, the records to play alongside are set and the download state is
         * refreshed. onPlaySuccess then runs too, so a ready player also gets the success state.
         */
        override fun onPlayReady(winId: Int) {
            super.onPlayReady(winId)
            var cInfo = getPlayController().recordInfo
            if(null!=cInfo && !cInfo.isCloud){
                var records = getRecordController().listController?.selectRecord(
                    getTimestamp(),
                    getRecordController().recordList, getMediaChannel(),
                    getPlayController().recordInfo
                )
                getPlayController().setMultiRecords(records)
                updateDownloadState()
            }
            onPlaySuccess(winId)
        }

        /**
         * Failing and loading both disable the controls and set the download marks again from the
         * multi records.
         */
        override fun onPlayFailed(winId: Int, code: Int, info: String?) {
            super.onPlayFailed(winId, code, info)
            holder?.setAllEnabled(false)
            holder?.setDownloadSelected(getPlayController().multiRecords?.let { checkRecords(it) } ?: false)
            holder?.setDownloadingAnimateVisible(false)
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            PlayLog.logger.debug("com.lc.media.components.base.BaseObserver,onPlayLoading--------")
            holder?.setAllEnabled(false)
            holder?.setDownloadSelected(getPlayController().multiRecords?.let { checkRecords(it) } ?: false)
            holder?.setDownloadingAnimateVisible(false)
        }

        override fun onPlayPaused(winId: Int) {
            super.onPlayPaused(winId)
            holder?.setAllEnabled(false)
            holder?.setTrackTouch(false)
        }

        /**
         * Enables the record actions, refreshes the play and download state and loads the viewing
         * behaviour rule by kind, then reports VIDEO_MESSAGE_VIEW for the channel.
         */
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            PlayLog.logger.debug("onPlaySuccess--------")
            holder?.setSnapEnable(true)
            holder?.setPlayState(checkCloudState())
            holder?.setClipEnable(true)
            holder?.setDownloadEnable(true)
            holder?.setCollectEnable(true)
            holder?.setDragPending(false)

            updateDownloadState()
            when (getPlayController()?.recordInfo?.recordInfoType) {
                "TYPE_CLOUD" -> {
                    helper.loadRule("BEHAVIOR_VIEWING_RECORDED_VIDEOS","BEHAVIOR_PAGE_CLOUD_VIDEO","STAY_TIME")
                }
                else -> {
                    helper.loadRule("BEHAVIOR_VIEWING_RECORDED_VIDEOS","BEHAVIOR_PAGE_CARD_VIDEO","STAY_TIME")
                }
            }
            getMediaChannel()?.let {
                BehaviorUtils.reportBehavior(
                    it,
                   "VIDEO_MESSAGE_VIEW",
                    "")
            }
     }

        override fun onPlayBuffer(winId: Int, percent: Int) {
            super.onPlayBuffer(winId, percent)
        }

        /**
         * Resuming clears the record button's selected state; stopping sets it again.
         */
        override fun onPlayResumed(winId: Int) {
            super.onPlayResumed(winId)
            holder?.setPlayState(checkCloudState())
            holder?.setRecordSelected(false)
        }

        override fun onCoverReady(winId: Int, coverPath: String, duration: Int) {
            super.onCoverReady(winId, coverPath, duration)
            holder?.setPlayState(checkCloudState())
            holder?.setRecordSelected(false)

            when (getPlayController()?.recordInfo?.recordInfoType) {
                "TYPE_CLOUD" -> {
                    helper.loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING","BEHAVIOR_PAGE_CLOUD_VIDEO","OPERATE_TIME")
                }
                else -> {
                    helper.loadRule("BEHAVIOR_USER_OPERATE_APP_RECORDING","BEHAVIOR_PAGE_CARD_VIDEO","OPERATE_TIME")
                }
            }
        }

        override fun onPlayStopped(winId: Int) {
            super.onPlayStopped(winId)
            holder?.setPlayState(checkCloudState())
            holder?.setRecordSelected(true)
        }

        override fun onComPlayClosed(winId: Int) {
            super.onComPlayClosed(winId)
        }
    }

    /**
     * The page's vertical bus under the player (the host puts the bus's overlay there): the day's
     * records, its time line and the actions on the record in play, each tap heard by onClick.
     */
    override fun createOverlayView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?): View {
        val busHolder = RecordVerticalBusViewHolder(inflater, container)
        holder = busHolder
        // onClick answers every id listed here. An id missing from the layout is skipped by the
        // safe call.
        listOf(R.id.icon_aisearch, R.id.icon_aisearchAni, R.id.iv_ai_search_small, R.id.iot_tv_calendar_record,
            R.id.iot_record_date_pre, R.id.iot_record_date_next, R.id.ll_filter, R.id.iv_snap, R.id.iv_record,
            R.id.iv_download, R.id.iv_clip, R.id.iv_collect, R.id.iv_daily_banner, R.id.sdcard_format_button,
            R.id.open_cloud_button, R.id.iv_cloud_service_check, R.id.iv_error_reason_tv, R.id.animate_downloading,
            R.id.iv_error_reason, R.id.error_reason_tv, R.id.iv_record_edit, R.id.ll_playback_time)
            .forEach { busHolder.rootView.findViewById<View>(it)?.setOnClickListener(this) }
        return busHolder.rootView
    }

    /**
     * The page is shown: the bus hears the record notifiers (its records and the kind the tabs
     * switch to) as the page's record ability, its time line and its downloads, its player (a record played to its end is followed by the next)
     * and asks for the records of the day the page was opened on (its "time").
     */
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        // A "time" argument above 0 replaces the construction time as the day shown. A value of 0,
        // or no argument, keeps today.
        fragment.arguments?.getLong("time", 0L)?.takeIf { it > 0L }?.let { beginTime = it }
        RecordNotifier.addObservers(listOf<Observer>(recordObserver, eventObserver))
        attachRecordAbility(RecordNotifier.recordNotifier)
        holder?.getBinding()?.dbRecord?.setSeekBarListener(getPlayController().seekBarListener)
        getPlayController().addDateSeekBarChangeListener(dateSeekBarListener)
        getPlayController().setPlayerListener(BusRecordAdapterHelper())
        registerDownloadListeners()
        // Runs last, after every listener is in place, so the first answer finds them all
        // registered.
        reloadByType()
    }
}
