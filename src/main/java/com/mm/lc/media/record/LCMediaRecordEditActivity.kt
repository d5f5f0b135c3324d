/*
 * Shows one device channel's recordings for a chosen day in a three-column album, with tabs for
 * cloud video, cloud pictures, device storage and the local card, and an edit mode for deleting,
 * downloading and collecting picked rows. afterViewBind resolves the channel from the CHANNEL_UUID
 * extra, picks the starting tab, sets the RecordSourceManager's record type and the selected day,
 * and makes the first queryRecords call; tab clicks, the date arrows, the calendar, the filter and
 * storage events also end in queryRecords. That method routes by the controller's record type to
 * queryCalreRio or queryDeviceRecord. Their callbacks drop answers whose record type no longer
 * matches and hand the rest to onSuccess, which fills the adapter or picks one of many empty,
 * promo and error states. Shared state is mainly selectedDate, the controller's record type, the
 * adapter's rows and selection, and exitBlocked; the listeners and registrations made in onCreate
 * and afterViewBind are undone in onDestroy.
 */
package com.mm.lc.media.record

import android.widget.FrameLayout
import app.alarm5.RecordListConverter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import records.RecordCollector
import com.android.lc.download.api.entity.LCDownloadTask
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.rn.react.LCReactView
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.api.VasUpgradeInfoRequest
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.record.databinding.RecordItemDailyQuickEntryGridBinding
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import app.media.DeviceChannel
import download.DownloadListener
import editor.EditDelegate
import java.util.concurrent.FutureTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import app.cache.download.MediaProviderLocator
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import result.PlayerPlugin
import logging.PlayLog
import app.storagelistener.MultiStorageCapsListener
import app.storagelistener.StorageCapacityListener
import app.vas2.VasUpgradeInfoSaasRequest
import android.text.TextUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.getDeviceKey
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import event.RecordEvent
import kotlinx.coroutines.flow.catch
import media.MediaChannel
import popup.RecordListOnPlayPopupLayoutController
import report.ExpReportBuilder
import ui.ViewUtils
import recordcallback.RecordCallback
import recordcallback.RecordCallbackBase
import calrerio.CalreRioQuery
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.DownloadDirs
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.record.controller.RecordSourceManager
import com.mm.lc.media.record.controller.biz.mask.request.VeltaTixRequest
import com.mm.lc.media.recordbase.download.DownloadHelper2
import dateutil.DateUtils
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.device4.RecordManager
import app.popup2.PagePopController
import record2.RecordQueryBuilder
import task.TaskRunner
import toast.ToastUtils
import appcontext.AppContextHolder
import ext.orDefault
import Zn.RecordTypeConverter
import com.android.lc.download.api.entity.TaskSourceFrom
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.lib.coroutine.flowOfSuspend
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.getDeviceState
import com.mm.lc.baseplaymodule.utils.getStateKey
import com.mm.lc.baseplaymodule.utils.isDeviceStateOneOrTwo
import com.mm.lc.baseplaymodule.utils.isDeviceStateThree
import com.mm.lc.baseplaymodule.utils.isThirdPartyDeviceLinked
import com.mm.lc.media.record.constant.BusinessConstants
import navigation.ChannelNavigator
import java.util.LinkedHashMap
import app.device.HomeDeviceApi
import app.device4.PasswordManager
import viewutils.hideView
import extensions.isTrue
import utils.setVisible
import viewext.setVisible
import transform.ImageTransform
import logging.RecordLog
import app.record.RecordTypeParser
import recordplayer.RecordPlayManager as RecordInfoProvider
import com.android.lc.activities.pop.entity.PageParams
import com.lc.lcsdk.LCSDK_Crypter
import com.lc.lib.dispatch.callback.Callback
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.getRecordAbility
import com.mm.lc.baseplaymodule.utils.getStorageAbility
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import android.content.Context
import android.view.View
import android.os.Build
import app.meltalix.MeltaLixHelper
import com.lc.base.permissions.PermissionRequester
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.mm.lc.baseplaymodule.helper.SDThumbDownloadHelper
import com.mm.lc.baseplaymodule.ui.calendarview.CalenderView
import com.mm.lc.baseplaymodule.utils.getFlagProperty
import com.mm.lc.baseplaymodule.utils.hasFlagProperty
import com.mm.lc.baseplaymodule.utils.isCloudAvailable
import com.mm.lc.baseplaymodule.utils.supportsProperty
import com.mm.lc.mediadownloadmodule.helper.DownloadConfig
import com.mm.android.iotdeviceadd.helper.setGone
import ext.setVisibleOrGone
import ext.setVisibleOrInvisible
import java.text.SimpleDateFormat
import java.util.Calendar
import android.app.Activity
import android.os.Bundle
import com.lc.lib.dispatch.util.ActionHelper
import app.home4.GroupNavigator
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import guide.GuidanceLayout
import java.util.ArrayList
import download.notice.DownloadNoticeViewHolder
import report.ReportBuilder
import screen.ScreenUtils
import action.ActionParams
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.lc.lib.coroutine.runInBackground
import com.mm.android.lc.http.request.CalreRioDetailsRequest
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByIdRequest
import com.mm.lc.media.record.bean.RecordDeleteEvent
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import report.AndroidFeatureExpReportBuilder
import ktx.hide
import ktx.show
import androidx.recyclerview.widget.LinearLayoutManager
import com.lc.lib.coroutine.runOnIo
import com.mm.android.mediabizapi.bean.BindDeviceInfo
import com.mm.lc.baseplaymodule.helper.ExportManager
import download.downloadRecords
import app.cache.download.showDownloadProgress
import app.storage.FileRepository
import recordtype.RecordTypeMapper
import app.sdcard.SdRecordSupport
import settings.RecordSettings
import app.channel.cache.ChannelCache
import app.host.UserSession
import com.mm.lc.baseplaymodule.utils.isExitBlocked
import com.mm.lc.media.recordbase.adapter.view_holder.ClouldRecordEditContentHolder
import com.mm.lc.media.record.ui.roll.RollGridConfig
import views.gone
import views.visible
import views.visibleIf
import android.view.ViewGroup
import app.host.AnalyticsReporter
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam
import com.mm.lc.baseplaymodule.subscribe.StorageSubscribeManager
import com.mm.lc.media.record.param.CloudRnViewParam
import com.mm.lc.media.recordbase.report.AndroidRecordAiSearchReport
import loading.LoadingDialogHelper
import download.DownloadService as LoginManager
import navigation.SecurityReportNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import statusbar.StatusBarConfig
import vas.DeviceListEvent
import loading.LoadingUtils
import app.torletor.ExtendParam
import com.lc.lib.coroutine.lazyScope
import com.lc.lib.event.SdCardFormatEvent
import tracking.EventTracker

/**
 * The activity is the CalreRio settings view for its presenter, a Koin component for its injected
 * helpers, and the back handler a React Native view calls. Most views are lateinit fields that
 * afterViewBind assigns, so any method that reads them, directly or through the adapter, must not
 * run before afterViewBind has finished.
 */
class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(), KoinComponent, DefaultHardwareBackBtnHandler, CalreRioSettingsView {
    /**
     * Assigned in afterViewBind only when the root view is non-null; every later use, including
     * the lazily made quickEntryBinding and the loading helpers, assumes it was assigned.
     */
    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding
    private val playNetworkCallbackLazy = lazy {
        createImageConfig()
    }
    /**
     * Injected through Koin. afterViewBind registers a download observer on it,
     * prepareThumbDownload asks it to load thumbnail sources, and onDestroy removes that observer
     * and clears its tasks.
     */
    private val downloadHelper: DownloadHelper by inject()
    private val recordCollector: RecordCollector? = MediaProviderLocator.instance.getMediaRecordDiff().recordSession
    /**
     * Taken from the IS_DEFAULT_SHOW_CLOUD extra, default true, just before getDefaultTab runs.
     * When false, tabSelect returns the local tab once the earlier channel checks have not
     * returned, so cloud storage or a "ccd" service no longer pick the cloud tab.
     */
    private var isCloudEnabled = true
    /**
     * The JvmName exists because a property named coroutineManager would compile to a getter
     * getCoroutineManager(), which clashes on the JVM with the private function of that name. This
     * manager runs download-done handling, picture-tab empty loads, doRealDownload and
     * checkRecordDetail; the function reads coroutineManagerLazy, a lazy of its own.
     */
    @get:JvmName("coroutineManagerValue")
    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager(this)
    /**
     * The listed channel, looked up in ChannelCache by the CHANNEL_UUID extra. It may be null;
     * queries, reports and tab logic then return early, skip their work or fall back to defaults.
     */
    internal var mediaChannel: DeviceChannel? = null
    /**
     * A pending cloud-filter exposure report. updateCloudReport builds it when the cloud tab is
     * chosen and flushFeatureReport sends it and sets it to null, so one choice of the tab yields
     * at most one report.
     */
    private var featureReport: AndroidFeatureExpReport? = null
    private var clickReport: AndroidRecordingClickReport? = null
    /**
     * The observer returned by downloadHelper.observeDownload, kept so that onDestroy removes
     * exactly the instance that was registered.
     */
    private var observer: Observer<PlayerPlugin?>? = null
    /**
     * Made in afterViewBind with the list view and channel. It holds the rows, the header view,
     * edit mode and the selection, and click, render, delete and download paths all read it.
     */
    internal lateinit var mAlbumListAdapter: AlbumListAdapter
    private lateinit var emptyLayout: TextView
    /** The view found under R.id of its other name. */
    private val recyclerView: RecyclerView get() = mAlbumListView
    private var currentDeviceId = ""
    /**
     * Binds the quick-entry grid that is already part of the page layout. It is a different view
     * from dailyQuickGridView, a separately inflated copy that becomes the list header; both
     * copies get the same title and background.
     */
    internal val quickEntryBinding: RecordItemDailyQuickEntryGridBinding by lazy {
        createQuickEntryBinding(this)
    }
    private val backgroundTaskLazy = lazy {
        createBackgroundTask()
    }

    /**
     * Static helpers that receive the activity as a parameter; click listeners and query callbacks
     * in the class call into them, so they reach instance state only through that argument.
     */
    companion object {
        private fun createCalreRioQuery() = CalreRioQuery()

        /**
         * Success of the mask query started in queryVeltaTix: the loading indicator shown there is
         * hidden and the per-day marks go to calendarController when it is set. requestId is not
         * read.
         */
        private fun onMarksLoaded(
            activity: LCMediaRecordEditActivity,
            marks: BooleanArray,
            requestId: String?
        ) {
            activity.dismissLoading()
            activity.calendarController?.setMarks(marks)
        }

        /**
         * Failure of the mask query: the loading indicator is hidden and an empty mark array is
         * passed, so no day shows as marked. The error code and message are not used.
         */
        private fun onMaskError(
            activity: LCMediaRecordEditActivity,
            errorCode: Int,
            msg: String?
        ) {
            activity.dismissLoading()
            activity.calendarController?.setMarks(BooleanArray(0))
        }

        /**
         * Receives the condensed-record answer for the day; a null or empty list changes nothing,
         * so the previous title and banner stay. Otherwise the last record becomes currentRecord,
         * which jumpToRecordPlayback reads for its type and big-mode flag, and b chooses whether
         * the quick entry goes into the list header or stands alone.
         */
        private fun onCondensedRecordsLoaded(
            activity: LCMediaRecordEditActivity,
            b: Boolean,
            list: List<Record>?
        ) {
            if (list != null && list.isNotEmpty()) {
                val record = list.last()
                activity.currentRecord = record
                activity.toggleDailyQuickEntry(b)
                // The title is chosen in order: type "scene", then type "pro", then isLcProject(),
                // else the default. For example a "plus" record outside the isLcProject() case
                // gets play_vip_daily_quick_review, and the same record with isLcProject() true
                // gets play_valueadded_services_important_events.
                val textRes = when {
                    record.condensedRecordType == "scene" -> R.string.common_daily_memories
                    record.condensedRecordType == "pro" -> R.string.play_valueadded_service_ai_llm_plan_important_events
                    PipUtils.isLcProject() -> R.string.play_valueadded_services_important_events
                    else -> R.string.play_vip_daily_quick_review
                }
                // Both quick-entry copies get the same title, so whichever one updateQuickEntry
                // shows reads the same.
                activity.dailyQuickGridView.d.setText(textRes)
                activity.quickEntryBinding.d.setText(textRes)
                // Only "scene" and "pro" records get the AI banner background; "plus" and every
                // other type get the daily message background.
                activity.updateDailyBannerBackground(
                    isAi = record.condensedRecordType == "scene"
                            || record.condensedRecordType == "pro"
                )
            }
        }

        /**
         * One placeholder drawable serves loading, error and null-source states, and
         * ImageTransform is applied to loaded images; createImageConfig calls this on every new
         * config it makes.
         */
        private fun configureImageLoader(imageConfig: ImageConfig) {
            imageConfig.placeholder(R.drawable.record_fake_img_a)
            imageConfig.error(R.drawable.record_fake_img_a)
            imageConfig.fallback(R.drawable.record_fake_img_a)
            imageConfig.transform(ImageTransform())
        }

        /**
         * Collect button handler. The local-card type collects through a coroutine, the cloud type
         * through cloudDownloadHelper, which must be non-null; any other type, or a missing
         * helper, does nothing beyond the click report at the end.
         */
        @SensorsDataInstrumented
        private fun onConfirmClick(activity: LCMediaRecordEditActivity, view: View) {
            if (activity.getRecordController().getRecordType() == "TYPE_LOCAL") {
                activity.showLoading()
                // The collection runs in a fresh main-dispatcher scope rather than in the page's
                // coroutine manager, and loadLocalRecordsTask suspends while it collects.
                CoroutineScope(Dispatchers.Main).launch {
                    activity.loadLocalRecordsTask()
                }
            } else if (activity.getRecordController().getRecordType() == "TYPE_CLOUD") {
                val source = activity.cloudDownloadHelper
                if (source != null) {
                    activity.showLoading()
                    val channel = activity.mediaChannel
                    // When the channel's cloud config is enabled, each selected record row is
                    // expanded through the list controller and every resulting record is labelled
                    // with the channel's name; otherwise the rows' own RecordInfo objects are sent
                    // unchanged.
                    val entities = if (
                        channel?.getCloudConfig()?.isEnabled() == true
                    ) {
                        activity.assignChannelNames(activity.mAlbumListAdapter.getSelectedItems())
                    } else {
                        activity.toRecordInfoList(activity.mAlbumListAdapter.getSelectedItems())
                    }
                    // The loading indicator shown above is hidden from the completion callback, so
                    // it stays up for the whole collect call.
                    source.doCloudCollect(true, channel, entities) {
                        activity.dismissLoading()
                    }
                }
            }
            // The click is reported to the view-click tracker after the handler's work, on every
            // branch including those that did nothing.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Wired to the delete button in afterViewBind; confirmDeleteRecords runs in the page's
         * coroutine manager and receives the launched coroutine's scope.
         */
        @SensorsDataInstrumented
        private fun onRefreshClick(activity: LCMediaRecordEditActivity, view: View) {
            activity.getCoroutineManager().launch {
                activity.confirmDeleteRecords(this)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Wired to the download button. Both branches run the same action lambda, either directly
         * or from the permission request's callback, so the type-specific download logic sits in
         * handleTypeSelection only.
         */
        @SensorsDataInstrumented
        private fun onStorageClick(activity: LCMediaRecordEditActivity, view: View) {
            val action: () -> Unit = { handleTypeSelection(activity) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                AppContextHolder.getContext().applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
            ) {
                // Android 13+ with target SDK 33+ needs no storage permission
                action.invoke()
            } else {
                // Below Android 13, or with a target SDK under 33, WRITE_EXTERNAL_STORAGE is
                // requested and the selection is handled from the request's callback.
                PermissionRequester.request(activity, listOf("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    action.invoke()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Cloud video selections first go through checkRecordDetail, which fetches missing record
         * details before downloading; local-card and device-storage selections download at once as
         * non-cloud. Cloud pictures and any other type do nothing here.
         */
        private fun handleTypeSelection(activity: LCMediaRecordEditActivity) {
            when (activity.getRecordController().getRecordType()) {
                "TYPE_CLOUD" -> {
                    activity.checkRecordDetail()
                }
                "TYPE_LOCAL", "TYPE_DEVICE_LOCAL" -> {
                    activity.doRealDownload(false)
                }
            }
        }

        /**
         * Registers on the download config: a thumbnail from a device thumbnail source is matched
         * to its row among the adapter's rows and only that row is redrawn. Thumbnails from other
         * source kinds are not handled here.
         */
        private fun observeThumbUpdates(activity: LCMediaRecordEditActivity, config: DownloadConfig) {
            config.onThumbLoaded { source, info ->
                if (source is LCDevThumbTimeSource) {
                    val result = SDThumbDownloadHelper.findThumbPosition(
                        activity.mAlbumListAdapter.dataList, info, activity.mediaChannel
                    )
                    activity.mAlbumListAdapter.notifyItemChanged(result)
                }
            }
        }

        /**
         * Factories for the lazy fields; each call builds a new instance, so every lazy that uses
         * one of them owns a separate object.
         */
        private fun createLoader(): PagePopController = PagePopController()

        private fun createCloudModuleConfig(): RecordManager = RecordManager()

        private fun createRecordSourceManager(): RecordSourceManager = RecordSourceManager()

        /**
         * Each new image config gets the placeholder images and transform from
         * configureImageLoader.
         */
        private fun createImageConfig(): ImageConfig = ImageConfig().also { configureImageLoader(it) }

        /**
         * A download helper tagged with the standard-record task source; downloadHelper2Lazy,
         * behind getDownloadManager, is built with it.
         */
        private fun createDownloadManager(activity: LCMediaRecordEditActivity): DownloadHelper2 =
            DownloadHelper2(activity, TaskSourceFrom.SOURCE_MEDIA_STANDARD_RECORD.source)

        /**
         * Back arrow: in edit mode and with exitBlocked false it only leaves edit mode; otherwise
         * the page finishes with RESULT_OK, which is also what happens in edit mode when
         * exitBlocked is true.
         */
        @SensorsDataInstrumented
        private fun onBackClick(activity: LCMediaRecordEditActivity, view: View?) {
            if (activity.mAlbumListAdapter.isEditMode() && !activity.exitBlocked) {
                //取消编辑
                activity.setEditMode(false)
            } else {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        private fun toggleEditMode(activity: LCMediaRecordEditActivity) {
            activity.setQuickGridVisible(!activity.mAlbumListAdapter.isEditMode())
        }

        /**
         * Right title button. In edit mode it flips between all selected and none, then refreshes
         * the count and action buttons; outside edit mode it enters edit mode only if the list has
         * rows, so an empty list ignores the tap.
         */
        @SensorsDataInstrumented
        private fun onEditClick(activity: LCMediaRecordEditActivity, view: View?) {
            if (activity.mAlbumListAdapter.isEditMode()) {
                activity.mAlbumListAdapter.let {
                    //选择：全选/全不选
                    it.selectAll(!it.isAllSelected())
                    activity.refreshActionButtons()
                }
            } else if (activity.mAlbumListAdapter.dataList.isNotEmpty()) {
                activity.setEditMode(true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Wired to the download notice's click listener; leaves edit mode unless exitBlocked keeps
         * the page in it.
         */
        @SensorsDataInstrumented
        private fun onCancelClick(activity: LCMediaRecordEditActivity, view: View?) {
            if (!activity.exitBlocked) {
                //取消编辑
                activity.setEditMode(false)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Click on the guidance layout built in showGuide; opens the cloud guide through the
         * record service.
         */
        @SensorsDataInstrumented
        private fun onGuideClick(activity: LCMediaRecordEditActivity, view: View) {
            MediaProviderLocator.getMediaRecordServiceDiff()
                .openCloudGuide(activity)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Mode-switch icon. The custom live style action is dispatched only when the clicked
         * view's context is an Activity; otherwise only the click report runs.
         */
        @SensorsDataInstrumented
        private fun onCustomStyleClick(view: View) {
            (view.context as? Activity)?.let {
                ActionHelper.doAction(
                    it,
                    "media/openCustomLiveStyleSetting",
                    CustomLiveStyleCallback()
                )
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Binds the grid included in the page layout through binding, so quickEntryBinding can
         * only be read for the first time after afterViewBind has assigned binding.
         */
        private fun createQuickEntryBinding(activity: LCMediaRecordEditActivity): RecordItemDailyQuickEntryGridBinding {
            return RecordItemDailyQuickEntryGridBinding.bind(
                activity.binding.dailyQuickEntryGrid.root
            )
        }

        /**
         * Filter dialog confirmed: the current info's types are replaced by the dialog's normal
         * list, while cloudList is not read. Then the date title and filter icon refresh, a
         * recording click report is prepared and the day is queried again; with no current info
         * the clear and add are skipped but the query still runs.
         */
        private fun onFilterSure(
            activity: LCMediaRecordEditActivity,
            normalList: ArrayList<CommonData<Int>>,
            cloudList: ArrayList<CommonData<Int>>
        ) {
            activity.getRecordController().getCurrentInfo()?.types?.clear()
            activity.getRecordController().getCurrentInfo()?.types?.addAll(normalList)
            activity.refreshDetailButtons()
            activity.updateRecordingReport()
            activity.queryRecords()
        }

        /**
         * Tag that openPage sets on the open-cloud button; onClick matches the same literal
         * "TAG_STORAGE_UPGRADE" to open the storage purchase or the upgrade url.
         */
        const val GUIDE_BUY_CLOUD_STORAGE_TAG = "TAG_STORAGE_UPGRADE"
    }

    private lateinit var backBtnIv: ImageView
    private lateinit var constraintLayout : ConstraintLayout
    private lateinit var bottomLayout : LinearLayout
    private var calendarView: CalendarController? = null
    private lateinit var dateNextBtnIv: ImageView
    private lateinit var cloudSelectedIv : ImageView
    private lateinit var cloudPicSelectedIv : ImageView
    private lateinit var cloudTabTv : TextView
    private lateinit var cloudPicTabTv : TextView
    private lateinit var filterLayout : LinearLayout
    private val downloadLazy = lazy {
        createCalreRioQuery()
    }
    private val recordInfoMapperLazy = lazy {
        createLoader()
    }
    /**
     * The listed day in epoch milliseconds; -1 until afterViewBind sets it from FILTER_TIME or
     * today's local midnight. The calendar, the date arrows, the date title and every query read
     * it.
     */
    private var selectedDate: Long = -1
    /**
     * The event-type filter dialog; showEventTypeDialog builds a new one on each call.
     */
    private var gridDialog: GridDialog<Int>? = null
    private var isCloudMode = false
    private var isRecordLoaded = false
    /**
     * Page-level kind, separate from the controller's record type: afterViewBind sets
     * "TYPE_PET_FEED" when the channel has the pets_addMeals property, else "TYPE_CLOUD". The
     * pet-feed value forces the cloud tab, hides the storage, cloud and picture tab options, and
     * switches the cloud empty state to pet-care checks.
     */
    private var recordType = "TYPE_CLOUD"
    private val cloudModuleConfigLazy = lazy {
        createCloudModuleConfig()
    }
    private lateinit var titleRight2Btn: ImageView
    private lateinit var emptyBottomLayout: LinearLayout

    private lateinit var countText: TextView
    private lateinit var titleText: TextView
    private lateinit var contentFrame: FrameLayout
    /**
     * Both storage listeners react to onStorageFull by logging and passing the event's device id
     * to refreshLocalList, which ignores ids of other devices. onCreate registers them and
     * onDestroy unregisters them through backHandler and capacityInitListener, which refer to
     * these same objects.
     */
    private val multiStorageCapsListener =
        object : MultiStorageCapsListener() {
            override fun onStorageFull(deviceID: String?) {
                super.onStorageFull(deviceID)
                PlayLog.log("LCMediaRecordEditActivi,onMultiStorageInitSuccess")
                onStorageInitSuccess(this@LCMediaRecordEditActivity, deviceID)
            }
        }
    private val storageCapacityListener =
        object : StorageCapacityListener() {
            override fun onStorageFull(deviceID: String?) {
                super.onStorageFull(deviceID)
                PlayLog.log("LCMediaRecordEditActivi,onStorageCapacityInitSuccess")
                onStorageInitSuccess(this@LCMediaRecordEditActivity, deviceID)
            }
        }

    /** The view found under R.id of its other name. */
    private val cloudTab: LinearLayout get() = llCloudTab
    /**
     * Backs getDownloadManager. onDestroy calls getDownloadManager().release(), which builds the
     * helper on the spot if nothing used it before.
     */
    private val downloadHelper2Lazy = lazy {
        createDownloadManager(
            this
        )
    }

    private lateinit var backButton2: ImageView
    private lateinit var mTitleRightBtn:ImageView
    /** The view found under R.id of its other name. */
    private val mTitleTv: TextView get() = title_big!!
    private lateinit var rootLayout:ConstraintLayout
    private lateinit var mDeleteBtn:ImageView
    private lateinit var mDownloadBtn:ImageView
    private lateinit var mCollectBtn:ImageView
    private lateinit var backButton:ImageView
    private lateinit var countTv:TextView
    private lateinit var dailyQuickGridBinding: RecordItemDailyQuickEntryGridBinding
    private lateinit var cloudPicTab: LinearLayout
    private lateinit var imageView: ImageView
    private var editDelegate: EditDelegate? = null
    private var loadTask: FutureTask<Any>? = null

    private lateinit var reactView: LCReactView
    /**
     * onCreate adds this listener to LoginManager and onDestroy removes it, both through
     * mDownloadWorkerListener, which refers to this same object.
     */
    private val downloadWorkerListener = object : DownloadListener {
        // A finished download is handled on the activity's coroutine manager
        override fun processDownloadDone(downloadTask: LCDownloadTask) {
            super.processDownloadDone(downloadTask)
            coroutineManager.launch {
                handleDownloadDone(downloadTask)
            }
        }
    }

    /**
     * The day's condensed record from onCondensedRecordsLoaded. While null, jumpToRecordPlayback
     * passes an empty type and a null big-mode flag to the security report.
     */
    private var currentRecord: Record? = null

    /**
     * The last record list a cloud query returned; jumpToRecordPlayback passes it to the cloud
     * picture playback, and resetRecordState empties it before each device query.
     */
    private var records : List<RecordInfo> = emptyList()

    /**
     * Brings the edit chrome in line with the selection: the select-all icon, the "n chosen"
     * title, and the delete, download and collect buttons. The three buttons are enabled only when
     * the selected count is above 0, so with 0 selected all three are disabled.
     */
    private fun refreshActionButtons() {
        if(mAlbumListAdapter.isAllSelected()){
            mTitleRightBtn.setImageResource(R.drawable.common_nav_icon_selectall)
        }else{
            mTitleRightBtn.setImageResource(R.drawable.common_nav_icon_select)
        }
        mTitleTv.text =  getChooseFileNumberText(mAlbumListAdapter.getSelectedCount())
        mDeleteBtn.isEnabled = mAlbumListAdapter.getSelectedCount() > 0
        mDownloadBtn.isEnabled = mAlbumListAdapter.getSelectedCount() > 0
        mCollectBtn.isEnabled = mAlbumListAdapter.getSelectedCount() > 0
    }



    /**
     * Builds the storage upgrade request for the channel's product, device and channel ids with
     * the "storage_CalreRioPurchaseupgrade" position and returns its flow. Without a channel it
     * returns null. Nothing is sent until a caller collects the flow.
     */
    private fun getVasUpgradeFlow(): Flow<VasUpgradeInfoResponse>? {
        return mediaChannel?.run {
            val saasRequest = VasUpgradeInfoSaasRequest(
                request =
                    VasUpgradeInfoRequest(productId, deviceId, channelId.toString(), "storage_CalreRioPurchaseupgrade")
            )
            saasRequest.build()
            // The timeout is 15 * 1000 = 15000 ms. flowOn changes only the upstream request's
            // dispatcher, so the onStart and onCompletion blocks after it run in the collector's
            // context, where they show and hide the loading view.
            saasRequest.sendRequest<VasUpgradeInfoResponse>(15*1000)
                .flowOn(Dispatchers.IO)
                .onStart { showLoading() }
                .onCompletion { dismissLoading() }
        }
    }

    private var easyFloatLayoutController: RecordListOnPlayPopupLayoutController? = null

    /**
     * Renders a converted row list: the adapter takes the rows and the list scrolls to the top. A
     * non-empty list shows the album and hides every error part; an empty one shows the empty text
     * and error layout, then picks an explanation by the controller's record type. It suspends
     * because the cloud branch may collect the upgrade flow.
     */
    private suspend fun onSuccess(recordList: ArrayList<ClouldRecordNewInfo>) {
        //检查存不存在有数据
        this.mAlbumListAdapter.setData(recordList)
        mAlbumListView.scrollToPosition(0)
        ViewUtils.show(this.binding.conDateLayout)
        if (recordList.isNotEmpty()) {
            // The filter shows only where canShowFilter allows it for the current type, and the
            // edit button only with manage permission; the button is enabled again because the
            // empty states disable it.
            ViewUtils.showIf(binding.conFilter, canShowFilter())
            ViewUtils.hide(llRnView)
            ViewUtils.hide(mEmptyLayout)
            ViewUtils.hide(binding.errorReasonIcon)
            ViewUtils.hide(binding.cloudServiceCheckText)
            ViewUtils.hide(binding.errorReasonTipText)
            ViewUtils.hide(binding.openCloudButton)
            ViewUtils.show(mAlbumListView)
            ViewUtils.hide(binding.recordQueryErrorLayout)
            ViewUtils.hide(binding.recordQuerySdcardErrorLayout)
            ViewUtils.showIf(mTitleRightBtn, hasManagePermission())
            mTitleRightBtn.isEnabled = true
            // The data-security tip needs both the play service's support and the controller's own
            // tip flag.
            ViewUtils.showIf(this.binding.dataSecurityTipText,MediaProviderLocator.getPlayService().isDataSecuritySupported() && getRecordViewModel().isDataSecurityTipEnabled())
            // prepareThumbDownload acts only for device-storage and local-card types, so cloud
            // rows pass through it without effect.
            this.mediaChannel?.let {
                prepareThumbDownload(it)
            }
        }else {
            mEmptyLayout.let {
                ViewUtils.show(it)
            }
            ViewUtils.show(this.binding.recordQueryErrorLayout)
            ViewUtils.hide(this.binding.recordQuerySdcardErrorLayout)
            ViewUtils.hide(this.binding.errorReasonTipText)
            ViewUtils.hide(this.binding.openCloudButton)
            ViewUtils.hide(this.binding.cloudServiceCheckText)
            ViewUtils.hide(this.mAlbumListView)
            ViewUtils.hide(this.llRnView)
            ViewUtils.hide(this.binding.dataSecurityTipText)
            // The controller's record type picks the explanation for an empty list; an unknown
            // type keeps the generic empty layout set just above.
            when(getRecordViewModel().getRecordType()){
                "TYPE_CLOUD"->{
                    // Pet-feed pages check the pet care status instead of cloud storage support;
                    // only with no active filter does the React service notice replace the list.
                    if (this.recordType == "TYPE_PET_FEED") {
                        // The two pet care status values take the same views: the React view shows
                        // in place of the empty text and list, and the add-service notice is
                        // loaded with the PetCareStorageManagementEmpty module.
                        if(MediaProviderLocator.getPlayService().isPetCareSupported(this.mediaChannel) && (this.mediaChannel?.petCareStatus == 0 || this.mediaChannel?.petCareStatus == 3) && getRecordViewModel().hasActiveFilter().not()){
                            ViewUtils.hide(mTitleRightBtn)
                            ViewUtils.hide(this.binding.conFilter)
                            if(this.mediaChannel?.petCareStatus == 0){
                                ViewUtils.show(llRnView)
                                ViewUtils.hide(this.mEmptyLayout)
                                ViewUtils.hide(this.mAlbumListView)
                            }else if(3 == this.mediaChannel?.petCareStatus){
                                ViewUtils.show(llRnView)
                                ViewUtils.hide(this.mEmptyLayout)
                                ViewUtils.hide(this.mAlbumListView)
                            }
                            openAddServiceNotice(
                                this.mediaChannel,
                                "PetCareStorageManagementEmpty",
                                "storage_CalreRio_Tab"
                            )
                        } else {
                            updateFilterState()
                        }
                    }else{
                        // Cloud storage is supported and no filter is active, so the edit button
                        // and filter hide. An offline value-added service gets an offline text
                        // with a buy or renew button and an exposure report; otherwise the React
                        // add-service notice is shown.
                        if(MediaProviderLocator.getPlayService().isCloudStorageSupported(this.mediaChannel) && getRecordViewModel().hasActiveFilter().not()){
                            ViewUtils.hide(mTitleRightBtn)
                            ViewUtils.hide(this.binding.conFilter)
                            if(MediaProviderLocator.getPlayService().isValueAddedServiceSupported(this.mediaChannel) && this.mediaChannel?.isServiceOffline() == true){
                                this.mEmptyLayout.setText(R.string.play_valueadded_services_offline_title)
                                ViewUtils.hide(this.binding.errorReasonTipText)
                                // The renew text needs cloud storage state 3 together with
                                // purchase support; every other combination offers buy now.
                                if(this.mediaChannel?.getCloudStorageState() == 3 && PipUtils.isPurchaseSupported()){
                                    this.binding.openCloudButton.setText(R.string.play_video_vip_rener_button)
                                }else{
                                    this.binding.openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
                                }
                                ViewUtils.show(this.binding.openCloudButton)
                                setEmptyDrawable(R.drawable.null_img_novideo_cloud)
                                (ExpReportBuilder().newReport())
                                    .setPid(
                                        (this.mediaChannel?.getProductId() ?: ""))
                                    .setDid(
                                        (this.mediaChannel?.getDeviceId() ?: ""))
                                    .setCid(
                                        (this.mediaChannel?.getChannelId() ?: 0).toString())
                                    .setPosId("storage_CalreRio_Tab")
                                    .report()
                            }else{
                                if(this.mediaChannel?.getCloudStorageState() == 0){
                                    ViewUtils.show(llRnView)
                                    ViewUtils.hide(this.mEmptyLayout)
                                    ViewUtils.hide(this.mAlbumListView)
                                }else if(3 == this.mediaChannel?.getCloudStorageState()){
                                    ViewUtils.show(llRnView)
                                    ViewUtils.hide(this.mEmptyLayout)
                                    ViewUtils.hide(this.mAlbumListView)
                                }
                                openAddServiceNotice(this.mediaChannel, "CloudStorageEmpty", "storage_CalreRio_Tab")
                            }
                        }else{
                            // Channels without cloud storage support: when an upgrade applies to
                            // the selected day and no filter is active, either the upgrade server
                            // decides, where purchase is not supported, or the local upgrade page
                            // opens at once.
                            if(MediaProviderLocator.getPlayService().isVasUpgradeSupported(this.mediaChannel, this.selectedDate) && getRecordViewModel().hasActiveFilter().not()){
                                if(!PipUtils.isPurchaseSupported()) {
                                    // The catch sits before the collect, so a failed request shows
                                    // the plain empty state and the collect then ends. A response
                                    // with canUpgrade opens the upgrade entry with its url; any
                                    // other response shows the plain empty state.
                                    val upgradeFlow = getVasUpgradeFlow()
                                        ?.catch {
                                            refreshView()
                                        }
                                    if (upgradeFlow != null) {
                                        upgradeFlow.collect { response ->
                                            if(response.canUpgrade) {
                                                openPageFor(response.url)
                                            }else {
                                                refreshView()
                                            }
                                        }
                                    } else {
                                        // getVasUpgradeFlow returns null only without a channel,
                                        // and then the plain empty state is shown.
                                        updateFilterState()
                                    }
                                } else {
                                    showVasUpgradePage()
                                }
                            } else{
                                updateFilterState()
                            }
                        }
                    }
                }
                "TYPE_CLOUD_IMAGE" ->{
                    // Cloud pictures: event snap status 0 or 3, on a channel that is not shared
                    // and with no active filter, shows the React add-service notice. Otherwise the
                    // empty text says whether the filter's event type or the lack of any snapshot
                    // caused the empty list.
                    if((this.mediaChannel?.eventSnapStatus == 0 || this.mediaChannel?.eventSnapStatus == 3)
                        && this.mediaChannel?.getRulesConfig()?.isShared() != true && getRecordViewModel().hasActiveFilter().not()){
                        ViewUtils.hide(this.binding.conFilter)
                        ViewUtils.hide(this.mTitleRightBtn)
                        if(this.mediaChannel?.eventSnapStatus == 0){
                            ViewUtils.show(llRnView)
                            ViewUtils.hide(this.mEmptyLayout)
                            ViewUtils.hide(this.mAlbumListView)
                        }else if(3 == this.mediaChannel?.eventSnapStatus){
                            ViewUtils.show(llRnView)
                            ViewUtils.hide(this.mEmptyLayout)
                            ViewUtils.hide(this.mAlbumListView)
                        }
                        openAddServiceNotice(this.mediaChannel, "SDCardStorage", "storage_EventSnap_Tab")
                    } else {
                        ViewUtils.showIf(this.binding.conFilter, canShowFilter())
                        this.mTitleRightBtn.isEnabled = false
                        // A non-empty selected event type gives the "no snapshot of this type"
                        // text, an empty one the "no snapshot yet" text.
                        this.mEmptyLayout.setText(
                            if(!TextUtils.isEmpty(getRecordViewModel().getSelectedFilter()?.getEventType()))
                                R.string.playback_no_this_type_snapshot
                            else
                                R.string.playback_no_snapshot_yet)
                        setEmptyDrawable(R.drawable.mobile_common_pic_noeventsnap)
                    }
                }
                "TYPE_LOCAL" ->{
                    // Local card: with SD-card VIP support the page shows the VIP promo, reports
                    // its exposure and returns early, which also skips the edit-mode restore at
                    // the end of this method.
                    ViewUtils.hide(this.binding.conFilter)
                    // Cloud storage states 0 and 3 choose the button and tip texts, with a
                    // learn-more text where purchase is not supported; any other state leaves
                    // those two views with the text they already had.
                    if(MediaProviderLocator.getPlayService().isSdCardVipSupported(this.mediaChannel)){
                        ViewUtils.hide(mTitleRightBtn)
                        if (this.mediaChannel?.getCloudStorageState() == 0) {
                                this.binding.openCloudButton.setText(
                                    if(!PipUtils.isPurchaseSupported())
                                        R.string.common_learn_more_button
                                    else
                                        R.string.sweeper_consumables_txt_buynow)
                                this.binding.errorReasonTipText.setText(
                                    if(!PipUtils.isPurchaseSupported())
                                        R.string.play_common_vip_subscribe_guidance
                                    else
                                    R.string.play_valueadded_services_notopened2)
                        }else if (3 == this.mediaChannel?.getCloudStorageState()) {
                                this.binding.openCloudButton.setText(
                                    if(!PipUtils.isPurchaseSupported())
                                        R.string.common_learn_more_button
                                    else
                                        R.string.play_video_vip_rener_button)
                                this.binding.errorReasonTipText.setText(
                                    if(!PipUtils.isPurchaseSupported())
                                        R.string.play_common_vip_subscribe_guidance
                                    else R.string.play_valueadded_services_expired)
                        }
                        this.mEmptyLayout.setText(R.string.play_video_vip_no_sd_card)
                        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
                        ViewUtils.show(this.binding.errorReasonTipText)
                        ViewUtils.show(this.binding.openCloudButton)
                        mEmptyLayout.setOnClickListener(null)
                        (ExpReportBuilder().newReport())
                            .setPid(
                                (this.mediaChannel?.getProductId() ?: ""))
                            .setDid(
                                (this.mediaChannel?.getDeviceId() ?: ""))
                            .setCid(
                                (this.mediaChannel?.getChannelId() ?: 0).toString())
                            .setPosId("storage_SDRecord_Tab")
                            .report()
                        return
                    }
                    // Without VIP support the card states decide: all in state 0 shows the no-card
                    // text, all in state 2 the storage error panel, and anything else the plain
                    // empty state.
                    if(this.mediaChannel?.getSdCardState()?.isAllInState(0) == true){
                        this.binding.errorReasonText.setText(R.string.play_video_vip_no_sd_card)
                        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
                        ViewUtils.hide(this.binding.openCloudButton)
                        ViewUtils.hide(mTitleRightBtn)
                    } else if(this.mediaChannel?.getSdCardState()?.isAllInState(2) == true){
                        updateStorageErrorState("TYPE_LOCAL")
                        ViewUtils.hide(mTitleRightBtn)
                    }else{
                        this.showNoRecordsState(this.mediaChannel, false, false, true)
                    }
                }
                "TYPE_DEVICE_LOCAL" ->{
                    // Device storage: key 4's states decide. All in state 0 shows the no-storage
                    // picture, except that a shared channel without familyAdminAuth gets the plain
                    // empty state; all in state 2 or all in state 8 shows the storage error panel.
                    if(this.mediaChannel?.let { it.getDeviceKey(4) }?.isAllInState(0) == true){
                        if(this.mediaChannel?.getRulesConfig()?.isShared() == true &&  this.mediaChannel?.getRulesConfig()?.hasRight("familyAdminAuth") == false){
                            this.showNoRecordsState(this.mediaChannel,false, false, true)
                        } else {
                            this.binding.errorReasonText.setText(R.string.no_storage)
                            setEmptyDrawable(R.drawable.null_img_storage_nosd_l)
                            ViewUtils.hide(this.binding.openCloudButton)
                            ViewUtils.hide(this.binding.errorReasonTipText)
                            ViewUtils.hide(mTitleRightBtn)
                        }
                    } else if(this.mediaChannel?.let { it.getDeviceKey(4) }?.isAllInState(2) == true
                    || this.mediaChannel?.let { it.getDeviceKey(4) }?.isAllInState(8) == true){
                        updateStorageErrorState("TYPE_DEVICE_LOCAL")
                        ViewUtils.hide(mTitleRightBtn)
                    }else{
                        this.showNoRecordsState(this.mediaChannel,false, false, true)
                    }
                }
                else ->{

                }
            }
        }
        // keep the edit mode after the list was reloaded
        if(exitBlocked){
            setEditMode(true)
        }
    }

    /** The view found under R.id of its other name. */
    private val mEmptyLayout: TextView get() = error_reason_tv!!

    /** The view found under R.id of its other name. */
    private val llRnView: LinearLayout get() = ll_rn_view

    /**
     * The multi-storage listener under the name that onCreate registers and onDestroy unregisters,
     * so both calls use one instance.
     */
    private val backHandler: MultiStorageCapsListener = multiStorageCapsListener

    /**
     * Set at the end of afterViewBind from isExitBlocked on the channel, false without a channel.
     * When true the page stays in edit mode: back and cancel do not leave it, onSuccess re-enters
     * it after a reload, and deleting the last rows finishes the page.
     */
    private var exitBlocked = false

    private val imageConfig by lazy { createImageConfig() }

    /**
     * The RecordManager that getRecordSource returns for checkRecordDetail's detail request. It is
     * a separate instance from cloudService, which deletes go through, and from the one
     * getCloudService returns, which onDestroy releases.
     */
    private val cloudModuleConfig by lazy { createCloudModuleConfig() }

    private val recordViewModelDelegate: Lazy<*>
        get() = recordControllerLazy

    private val recordRepositoryDelegate: Lazy<*>
        get() = cloudServiceLazy

    /**
     * Found as R.id.album_list in afterViewBind; binding.albumList is the same view reached
     * through the generated binding, and code uses both names.
     */
    private lateinit var mAlbumListView: RecyclerView

    /**
     * The back_btn view; setEditMode swaps its icon between the cancel and back drawables.
     */
    private lateinit var mTitleLeftBtn: ImageView

    private lateinit var selectAllIv: ImageView

    private lateinit var downloadIv: ImageView

    private lateinit var deleteIv: ImageView

    private lateinit var shareIv: ImageView

    private lateinit var localSelectedIv: ImageView

    private lateinit var filterIv: ImageView

    private lateinit var titleLayout: ConstraintLayout

    private lateinit var rnContainer: FrameLayout

    private lateinit var cloudTabLayout: LinearLayout

    private lateinit var localTabLayout: LinearLayout

    private var filterDialog: GridDialog<Int>? = null

    private var recordEventObserver: Observer<RecordEvent>? = null



    // ── private state fields ────────────────────────────────────────────────
    private var emptyIcon: ImageView? = null

    private var albumAdapter: AlbumListAdapter? = null

    private var calendarController: CalendarController? = null

    private var isSelectMode: Boolean = false

    /**
     * Inflated on its own in afterViewBind. updateQuickEntry sets its root as the list header, and
     * setQuickGridVisible switches its height between 70dp and 0.
     */
    internal lateinit var dailyQuickGridView: RecordItemDailyQuickEntryGridBinding

    private var backIcon: ImageView? = null

    private var selectIcon: ImageView? = null

    private var downloadIcon: ImageView? = null

    private var deleteIcon: ImageView? = null

    private var shareIcon: ImageView? = null

    /**
     * The running condensed-record query. queryCondensedRecords cancels it before starting the
     * next, so only the latest answer reaches its callback, and onDestroy cancels the last one.
     */
    private var downloadTask: FutureTask<Any>? = null

    private var contentLayout: FrameLayout? = null

    private var featureExpReport: AndroidFeatureExpReport? = null

    private var calendarIcon: ImageView? = null

    private var filterIcon: ImageView? = null

    private var downloadLayout: LinearLayout? = null

    private var deleteLayout: LinearLayout? = null

    private val imageConfigLazy = lazy { createImageConfig() }

    private val cloudServiceLazy = lazy { createCloudModuleConfig() }

    /**
     * The single RecordSourceManager behind getRecordController, getRecordViewModel,
     * recordController and recordControllerOf, so all of them share one record type, one current
     * info and one list controller.
     */
    private val recordControllerLazy = lazy { createRecordSourceManager() }

    /**
     * Lazy coroutine manager behind getCoroutineManager; onDestroy cancels all of its jobs.
     */
    private val coroutineManagerLazy = lazyCoroutineManager(this)

    private val downloadHelperLazy: Lazy<DownloadHelper2> = inject()

    private var fromPage: String? = null

    private val popupManagerLazy: Lazy<PagePopController> = inject()

    // ── private data helpers ─────────────────────────────────────────────────

    private fun getPopupManager(): PagePopController = recordInfoMapperLazy.value

    /**
     * The RecordManager that onDestroy releases.
     */
    private fun getCloudService(): RecordManager = cloudServiceLazy.value

    private fun getCoroutineManager(): LcCoroutineManager = coroutineManagerLazy.value

    private fun getRecordController(): RecordSourceManager = recordControllerLazy.value

    /**
     * The same manager as getRecordController, under the name that onSuccess and its empty states
     * use.
     */
    private fun getRecordViewModel(): RecordSourceManager = getRecordController()

    private  fun getDownloadManager(): DownloadHelper2 = downloadHelper2Lazy.value

    // ── private query / display helpers ─────────────────────────────────────

    private fun queryVeltaTix(channel: DeviceChannel, time: Long) {
        // Asks the current player for the marks of days around time for the calendar. The request
        // carries the channel set's device key and, for device storage only, the bound device's
        // ids; cloud pictures add the "picture" record type. Without a current player nothing is
        // requested.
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

            if (getRecordController().getRecordType() == "TYPE_CLOUD_IMAGE") {
                requestBuilder.setRecordType("picture")
            }

            // The callbacks go through the companion helpers, which take the activity as a
            // parameter rather than capturing this.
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
                // Only rows of view type 1 that carry a record take part. Each record expands
                // through selectRecord into the records for the day and title; a row already
                // marked as downloaded sends all of them to downedList, while otherwise each one
                // is checked on disk and only the missing ones get their channel name and join
                // unDownList. Without a channel both lists stay as they were.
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
                                        // The channel name for a record still to download comes
                                        // from the record's own product, device and channel index,
                                        // so records of other channels keep their own names.
                                        if (DownloadDirs.isRecordDownloaded(element)) {
                                            downedList.add(element)
                                        } else {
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
     * Expands each selected record row through selectRecord and stamps every resulting record with
     * the page channel's name, built from the channel's product, device and channel ids, unlike
     * splitRecordsByDownload, which uses each record's own ids. Rows of other view types are
     * skipped, and without a channel the result is empty.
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

    /**
     * Starts a record query for count records of the given repository types on queryDate, after
     * cancelling the query still running. Only the latest task is kept in downloadTask, which
     * onDestroy cancels; the callback receives the list as the query returns it, nulls included.
     */
    private fun queryCondensedRecords(
        count: Int,
        did: String,
        pid: String,
        queryDate: Long,
        repository: Array<String>,
        func: (List<Record?>?) -> Unit
    ) {
        this.downloadTask?.cancel(true)

        // When the builder returns null no task starts and downloadTask becomes null, so the next
        // call's cancel does nothing.
        this.downloadTask = RecordQueryBuilder.queryRecords(
            count.toString(),
            did,
            pid,
            queryDate,
            repository,
            RecordListCallback(func).setSilent(false)
        )?.start(1)
    }

    /**
     * Formats selectedDate with the common date pattern, without the year for dates in the current
     * year and with it otherwise. Only when isLcProject() is true does a date whose formatted text
     * equals today's become the localized "today" text; in every other case the formatted date is
     * returned.
     */
    private fun getDateTitle(): String {
        val date = Date(selectedDate)

        var dateString: String
        var pattern: String
        if (isSameYear(date)) {
            pattern = MediaCommonDiffHolder.getMediaCommonDiff().getDateFormat(false, true)
            dateString = formatDate(date, pattern)
        } else {
            pattern = MediaCommonDiffHolder.getMediaCommonDiff().getDateFormat(true, true)
            dateString = formatDate(date, pattern)
        }

        var title = dateString
        // Today is found by formatting the current time with the same pattern and comparing
        // strings, so any time of today's date matches, and with a year-less pattern the same
        // month and day only matter.
        if (dateString == DateUtils.format(Date(), pattern)) {
            title = getString(R.string.device_middle_page_today)
        }

        if (!PipUtils.isLcProject()) {
            return dateString
        }
        return title
    }

    /**
     * Cloud query for videos or pictures. Without the videoRecord or calreRioManage function the
     * no-permission state shows and nothing is queried. If the list controller already holds the
     * day's records for the selected keys, the grouped page query is used, otherwise the full
     * query; both sort "desc" and both end in loadCloudRecords.
     */
    private fun queryCalreRio(recordType: String) {
        val channel = mediaChannel ?: return

        val hasCloudPermission = MediaPlayFuncSupportUtils.isFunctionSupported(channel, RulesConfig.Function.videoRecord)
                || MediaPlayFuncSupportUtils.isFunctionSupported(channel, RulesConfig.Function.calreRioManage)
        if (!hasCloudPermission) {
            this.showNoPermissionState()
            return
        }

        enableFilter(selectedDate)

        val controller = getRecordController().getCurrentListController()
        // hasRecords only picks which request is sent; a missing current info counts as empty
        // selected keys.
        if (controller != null && controller.hasRecords(selectedDate, getRecordController().getCurrentInfo()?.selectedKeys ?: "")) {
            showLoading()

            getRecordController().getCurrentListController()?.queryGroupedRecordsPage(
                mediaChannel, selectedDate, getRecordController().getCurrentInfo()?.selectedKeys ?: "", "desc",
                object : RecordCallbackBase() {
                    // The grouped path only hides the loading on failure and leaves the current
                    // rows and views as they were, unlike the full query below.
                    override fun onFailure(result: HttpResponse<*>?, recordType: String) {
                        getCoroutineManager().launch {
                            dismissLoading()
                        }
                    }

                    override fun onSuccess(
                        records: List<RecordInfo>,
                        pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                        recordType: String
                    ) {
                        // A changed controller type means the user switched tabs while this query
                        // ran, so the answer is dropped after the loading view is hidden.
                        if (getRecordController().getRecordType() != recordType) {
                            dismissLoading()
                            return
                        }

                        // Rendering runs in a main-dispatcher coroutine because loadCloudRecords
                        // suspends and touches views; records is set first so picture playback
                        // later sees this answer.
                        CoroutineScope(Dispatchers.Main).launch {
                            this@LCMediaRecordEditActivity.records = records
                            loadCloudRecords(records)
                            dismissLoading()
                        }
                    }
                }
            )
        } else {
            showLoading()
            getRecordController().getCurrentListController()?.queryMultiRecords(
                mediaChannel, selectedDate, getRecordController().getCurrentInfo()?.selectedKeys ?: "", "desc",
                object : RecordCallbackBase() {
                    override fun onFailure(result: HttpResponse<*>?, recordType: String) {
                        dismissLoading()
                        // A null response maps to -1000. For example -1000 is not 3009, so unless
                        // the channel's storage key is all in state 2 it ends in showErrorState's
                        // last branch with the retry picture.
                        showErrorState(
                            if (result != null) result.code() else -1000,
                            mediaChannel,
                            !TextUtils.isEmpty(getRecordController().getCurrentInfo()?.selectedKeys),
                            getRecordController().getRecordType() == "TYPE_CLOUD",
                            recordType
                        )
                        // applyEmptyState(false) clears records and the adapter's rows, so the
                        // failed day does not keep the previous day's rows.
                        applyEmptyState(false)
                    }

                    override fun onSuccess(
                        records: List<RecordInfo>,
                        pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                        recordType: String
                    ) {
                        if (getRecordController().getRecordType() != recordType) {
                            dismissLoading()
                            return
                        }

                        CoroutineScope(Dispatchers.Main).launch {
                            this@LCMediaRecordEditActivity.records = records
                            loadCloudRecords(records)
                            dismissLoading()
                        }
                    }
                }
            )
        }
    }

    private fun loadRecordsByType(b: Boolean = false) {
        resetAlbumView()
        if (mediaChannel == null) {
            return
        }
        when (getRecordController().getRecordType()) {
            "TYPE_DEVICE_LOCAL" -> {
                resetAlbumView()
            }

            "TYPE_CLOUD" -> {
                if ((if (this.recordType == "TYPE_PET_FEED") {
                        MediaProviderLocator.getMediaRecordServiceDiff()
                            .isSelectable(mediaChannel)
                    } else MediaProviderLocator.getMediaRecordServiceDiff()
                        .isCloudEnabled(mediaChannel)
                    )) {
                    val deviceId = mediaChannel?.getDeviceId() ?: ""
                    val pid = mediaChannel?.getProductId() ?: ""
                    val activity = this
                    this.queryCondensedRecords(
                        1,
                        deviceId,
                        pid,
                        selectedDate,
                        arrayOf("scene", "pro", "plus")
                    ) { list ->
                        onCondensedRecordsLoaded(activity, b, list?.filterNotNull())
                    }
                } else {
                    resetAlbumView()
                }
            }

            "TYPE_LOCAL" -> {
                resetAlbumView()
            }

            "TYPE_CLOUD_IMAGE" -> {
                mediaChannel?.takeIf {
                    MediaProviderLocator.getMediaRecordServiceDiff().isCloudEnabledForChannel(mediaChannel)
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

    /**
     * Asks the list controller for a tapped row's detail, with the "picture" type for cloud
     * pictures. A multi-record answer sets the target record into its row and then opens the row;
     * a plain result only shows a toast; a single record updates its row without opening it. A
     * null row, or a row without a record, does nothing.
     */
    private fun handleCalreRio(clouldRecordNewInfo: ClouldRecordNewInfo?) {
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
                        donwloadList: List<RecordInfo>
                    ) {
                        forwardRecords(listOf(target))
                        handleCalreRioInfo(recordInfo)
                    }

                    override fun onResult(response: HttpResponse<*>?) {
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

    /**
     * Expands each given record into the day's records and keeps only cloud ones, then asks for
     * all their details in one request. Each changed record redraws its own row, the final list
     * replaces the rows, and failures are ignored; with no cloud records no request is made.
     */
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
                if (it.isCloud) {
                    list.add(it)
                }
            }
        }
        if (!list.isEmpty()) {
            getRecordController().getCurrentListController()
                ?.queryRecordsDetail(
                    mediaChannel,
                    list,
                    selectedDate,
                    if (getRecordController().getRecordType() == "TYPE_CLOUD_IMAGE") "picture" else null,
                    callback = object : RecordCallbackBase() {
                        override fun onFailure(result: HttpResponse<*>?, recordType: String) {
                        }

                        override fun onRecordChanged(record: RecordInfo, recordType: String) {
                            super.onRecordChanged(record, recordType)
                            showRecords(listOf(record))
                        }

                        override fun onSuccess(
                            records: List<RecordInfo>,
                            pairRecords: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                            recordType: String
                        ) {
                            forwardRecords(records)
                        }
                    }
                )
        }
    }



    private var editBtnIv: ImageView? = null

    private var titleRightIv: ImageView? = null

    private var bottomBarLayout: LinearLayout? = null

    private var editLayout: LinearLayout? = null

    private var closeIv: ImageView? = null

    private val mViewImageConfig: ImageConfig by lazy {
        val context = AppContextHolder.getAppContext()
        context.imageConfig {
            size(
                width = 500, height = 600
            )
            loadingImageId(R.drawable.app_video_cover_item_placeholder)
            errorImageId(R.drawable.app_video_cover_item_placeholder)
        }
    }

    /** The day the page lists, under the name the device records' query reads (selectedDate, set as the day is read). */
    private val mSelectedDate: Long get() = selectedDate

    /**
     * Lazy alias of getRecordController(); the JvmName keeps the property's getter from clashing
     * on the JVM with the function of the same name.
     */
    @get:JvmName("recordControllerValue")
    private val recordController by lazy { getRecordController() }

    @get:JvmName("downloadManagerValue")
    private val downloadManager by lazy {
        DownloadHelper2(this, TaskSourceFrom.SOURCE_MEDIA_STANDARD_RECORD.source).apply {
            getTrackConfig().setEventKey("liveView_deviceVideoList_download")
            setShowTips(false)
        }
    }

    private fun queryDeviceRecord(recordType: String) {
        // The previous query's rows and records are dropped before any check, so every early
        // return below leaves an empty list behind its error view.
        resetRecordState()
        val channel = mediaChannel ?: return
        PlayLog.logger.log(
            "LCMediaRecordEditActiviqueryDeviceRecord,isOffline:${
                channel.isDeviceSleeping
            },storageStatus:${channel.storageState},isSleepState:${channel.isArmed},isStintStatus:${channel.isDeviceStatusActive}"
        )
        // canDownloadRecord returning false leads into the chain of checks and the query;
        // returning true leads to the else branch, which shows the unformatted card or error code
        // 3009.
        if (!canDownloadRecord(
                channel,
                recordType
            )
        ) {
            // Device storage whose connection state is not reported as on shows the disconnected
            // error and stops.
            if (recordType == "TYPE_DEVICE_LOCAL") {
                if (!channel.getDeviceStatus()?.isConnectStateOn.orDefault()) {
                    showQueryError()
                    return
                }
            }
            // When the storage reports the record ability, shared channels without familyAdminAuth
            // get the unformatted-card view and every other channel gets the storage error panel;
            // either way the query does not run.
            if (hasRecordPermission(
                    mediaChannel,
                    recordController.getRecordType()
                )
            ) {
                if (channel.getRules().isShared() && !channel.getRules().isAllowed("familyAdminAuth")) {
                    showSdCardUnformatted(
                        channel,
                        !TextUtils.isEmpty(recordController.getCurrentInfo()?.selectedKeys),
                        recordController.getRecordType() == "TYPE_CLOUD"
                    )
                    return
                }
                showNotOpenedState()
                return
            }
            // The record type is mapped to a device-state key; the third state shows the
            // unformatted-card view, and the first or second shows a device state error whose text
            // depends on which of them it is.
            if (channel.isDeviceStateThree(
                    RecordTypeConverter.mapRecordTypeToDeviceState(recordType)
                )
            ) {
                showSdCardUnformatted(
                    channel,
                    !TextUtils.isEmpty(recordController.getCurrentInfo()?.selectedKeys),
                    recordController.getRecordType() == "TYPE_CLOUD"
                )
                return
            }
            if (channel.isDeviceStateOneOrTwo(
                    RecordTypeConverter.mapRecordTypeToDeviceState(recordType)
                )
            ) {
                showDeviceStateError(
                    getDeviceState(
                        channel,
                        RecordTypeConverter.mapRecordTypeToDeviceState(recordType)
                    )
                )
                return
            }
            // Without the localVideoRecord function, a missing device status or a passed device
            // auth both show no permission; a device status whose auth has not passed goes on to
            // the query.
            if (!MediaPlayFuncSupportUtils.isSupportFunc(
                    channel,
                    RulesConfig.Function.localVideoRecord
                )
            ) {
                if (channel.getDeviceStatus() == null) {
                    showNoPermissionState()
                    return
                }
                if (channel.getDeviceStatus()?.isDevAuthPassed.orDefault()) {
                    showNoPermissionState()
                    return
                }
            }
            enableFilter(mSelectedDate)
            val listController = recordController.getCurrentListController()
            // The day is already held by the list controller, so its cached records render without
            // a new request, after checking the controller's type still matches.
            if (listController != null && listController.hasRecords(
                    mSelectedDate,
                    recordController.getCurrentInfo()?.selectedKeys ?: ""
                )
            ) {
                if (recordController.getRecordType() != recordType) {
                    return//防止数据异步
                }
                // Records for this date are already loaded, show them without a new query
                CoroutineScope(Dispatchers.Main).launch {
                    // flowOfSuspend reads the cached records and collect hands them to
                    // loadRecordsOnSuccess on the main dispatcher.
                    flowOfSuspend { loadCachedDeviceRecords() }
                        .collect { cachedRecords -> loadRecordsOnSuccess(cachedRecords) }
                }
                return
            }
            showLoading()
            // All records of the day are asked for with empty keys; a failure arrives in onResult,
            // where a null response maps to -1000 as in queryCalreRio.
            recordController.getCurrentListController()?.queryRecordByAll(
                mediaChannel, mSelectedDate, "", false,
                object : RecordCallbackBase() {
                    override fun onResult(httpResponse: HttpResponse<*>?, recordType1: String) {
                        dismissLoading()
                        showErrorState(
                            httpResponse?.code() ?: -1000,
                            mediaChannel,
                            !TextUtils.isEmpty(recordController.getCurrentInfo()?.selectedKeys),
                            recordController.getRecordType() == "TYPE_CLOUD",
                            recordType1
                        )
                    }

                    override fun onSuccess(
                        recordInfoList: List<RecordInfo>,
                        recordsByDataMap: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                        recordType1: String
                    ) {
                        // A late answer for another tab is dropped; unlike the cloud queries, the
                        // loading view is not hidden here.
                        if (recordController.getRecordType() != recordType1) {
                            return//防止数据异步
                        }
                        CoroutineScope(Dispatchers.Main).launch {
                            loadRecordsOnSuccess(recordInfoList)
                        }
                    }
                })
        } else {
            if (channel.isDeviceStateThree(
                    RecordTypeConverter.mapRecordTypeToDeviceState(recordType)
                )
            ) {
                showSdCardUnformatted(
                    channel,
                    !TextUtils.isEmpty(recordController.getCurrentInfo()?.selectedKeys),
                    recordController.getRecordType() == "TYPE_CLOUD"
                )
                return
            }
            // With the type available, 3009 makes showErrorState choose between the cloud promo
            // views and the device offline text.
            showErrorState(
                3009,
                mediaChannel,
                !TextUtils.isEmpty(recordController.getCurrentInfo()?.selectedKeys),
                recordController.getRecordType() == "TYPE_CLOUD",
                recordType
            )
        }
    }

    /**
     * Keeps only rows of view type 1 that carry a record, in their order; time headers and other
     * rows are dropped.
     */
    private fun toRecordInfoList(list: List<ClouldRecordNewInfo>): ArrayList<RecordInfo> {
        val recordList = ArrayList<RecordInfo>()
        list.forEach { clouldRecordInfo ->
            if (clouldRecordInfo.getViewType() == 1 && clouldRecordInfo.getRecordInfo() != null) {
                recordList.add(clouldRecordInfo.getRecordInfo()!!)
            }
        }
        return recordList
    }

    /**
     * The single reload entry: tabs, date arrows, calendar, filter, retries and storage events all
     * call it, and it routes by the controller's record type. Other types do nothing.
     */
    private fun queryRecords() {
        when (recordController.getRecordType()) {
            "TYPE_CLOUD" -> {
                queryCalreRio("TYPE_CLOUD")
            }

            "TYPE_CLOUD_IMAGE" -> {
                val channel = mediaChannel
                // Cloud pictures on a channel with event snap status 0 render an empty list
                // without a request, so onSuccess's picture branch shows the add-service notice.
                if (channel != null && channel.eventSnapStatus == 0) {
                    coroutineManager.launch {
                        loadCloudRecords(ArrayList())
                    }
                    return
                }
                queryCalreRio("TYPE_CLOUD_IMAGE")
            }

            "TYPE_LOCAL", "TYPE_DEVICE_LOCAL" -> {
                queryDeviceRecord(recordController.getRecordType())
            }

            else -> Unit
        }
    }

    // Initial tab, taken from the intent's query type or else from the channel's state
    private val tabSelect: BusinessConstants.TabSelect
        get() {
            // Pet-feed pages always start on the cloud tab, before the intent or the channel is
            // read.
            if (recordType == "TYPE_PET_FEED") {
                return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
            }
            val stringExtra = intent.getStringExtra("queryType")
            // Any non-empty queryType wins over the channel's state; a value matching none of the
            // three known types means cloud.
            if (!TextUtils.isEmpty(stringExtra)) {
                return if (stringExtra == BusinessConstants.QueryType.TYPE_NVR.type) {
                    BusinessConstants.TabSelect.TAB_SELECT_NVR
                } else if (stringExtra == BusinessConstants.QueryType.TYPE_LOCAL.type) {
                    BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                } else if (stringExtra == BusinessConstants.QueryType.TYPE_CLOUD_PIC.type) {
                    BusinessConstants.TabSelect.TAB_SELECT_CLOUD_PIC
                } else {
                    BusinessConstants.TabSelect.TAB_SELECT_CLOUD
                }
            }
            val channel = mediaChannel
            if (channel != null) {
                // The order matters: a failed device auth or a third-party link picks device
                // storage before any cloud check, and device key values 8, 2 or 5 then pick the
                // local card.
                if (channel.getDeviceStatus()?.isDevAuthPassed == false || channel.isThirdPartyDeviceLinked()) {
                    return BusinessConstants.TabSelect.TAB_SELECT_NVR
                }
                if (channel.getDeviceKey().isMatch(8) || channel.getDeviceKey().isMatch(2) || channel
                        .getDeviceKey().isMatch(5)
                ) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
                // Under isLcProject(), a channel whose channel reference set is not supported
                // starts on the local card.
                if (PipUtils.isLcProject() && !channel.getChannelRefSet().isSupported()) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
                if (!ChannelNavigator.getInstance().isSupportCloud(
                        channel.getProductId(),
                        channel.getDeviceId(),
                        channel.getChannelId().toString()
                    )
                ) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
                // With IS_DEFAULT_SHOW_CLOUD false, the local card is chosen before the cloud
                // storage and "ccd" checks below.
                if (!isCloudEnabled) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
                // Cloud storage value 1, or a "ccd" value-added service, picks the cloud tab;
                // next, state key 4 containing 1 picks device storage.
                if (channel.getCloudStorage() == 1) {
                    return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
                }
                if (isSupportCcd(channel.getMediaConfig())) {
                    return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
                }
                if (getStateKey(channel, 4).contains(1)) {
                    return BusinessConstants.TabSelect.TAB_SELECT_NVR
                }
                // A snap device whose snap status is neither 0 nor 3 starts on the local card, as
                // does a device key containing 1.
                if (BehaviorUtils.isSnapDevice(channel) && channel.eventSnapStatus != 0 && channel.eventSnapStatus != 3) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
                if (channel.getDeviceKey().contains(1)) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
            }
            // No channel, or no rule matched: cloud.
            return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
        }

    private fun getDefaultTab(): BusinessConstants.TabSelect = tabSelect

    /**
     * Quick entry or list header tapped. Cloud video opens the security report for the day with
     * the condensed record's type and big-mode flag; cloud pictures open picture playback with the
     * records of the last query; other types do nothing.
     */
    private fun jumpToRecordPlayback() {
        when (recordController.getRecordType()) {
            "TYPE_CLOUD" -> {
                SecurityReportNavigator.openReport(
                    this,
                    mediaChannel,
                    mSelectedDate,
                    currentRecord?.condensedRecordType ?: "",
                    currentRecord?.isBigMode
                )
            }

            "TYPE_CLOUD_IMAGE" -> {
                MediaProviderLocator.getRecordService().openCloudImagePlayback(mediaChannel, records)
            }

            else -> {}
        }
    }

    private lateinit var mFilterIv: ImageView

    private val mMediaChannel: MediaChannel?
        get() = mediaChannel

    private var mTypeDialog: GridDialog<Int>? = null

    private var mPluginObserver: Observer<PlayerPlugin>? = null

    private var isEditMode = false

    private lateinit var mBackIv: ImageView

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mEditIv: ImageView

    private var mRecord: Record? = null

    private lateinit var mSelectAllIv: ImageView

    private var mLoadTask: FutureTask<Any>? = null

    private lateinit var mBottomLayout: FrameLayout

    private var recordingClickReport: AndroidRecordingClickReport? = null

    private lateinit var mCalendarIv: ImageView

    private lateinit var mTopLayout: LinearLayout

    private lateinit var mEditLayout: LinearLayout

    private lateinit var mDateTv: TextView

    private lateinit var mAiSearchIv: ImageView

    private var mRecordType: String? = null

    /**
     * The date text opens the calendar dialog.
     */
    @SensorsDataInstrumented
    private fun onManageClickListener(view: View) {
        showCalendarDialog()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The arrows step one day back or forward through shiftQueryDate, which also refreshes the
     * date buttons and reloads.
     */
    @SensorsDataInstrumented
    private fun onPreviousClickListener(view: View) {
        shiftQueryDate(false)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onNextClickListener(view: View) {
        shiftQueryDate(true)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Opens a record row. A cloud picture without a usable key first asks for a password;
     * otherwise pictures open in the picture viewer with the cloud key and the selected filter
     * keys, and videos play, expanded to all views on multi-camera channels. A row without a
     * record or a page without a channel does nothing.
     */
    private fun onCalreRioClick(data: ClouldRecordNewInfo) {
        val info = data.recordInfo ?: return
        val channel = mMediaChannel ?: return
        // The cloud key is computed before any password check; a channel index that is not a
        // number becomes 0.
        val cloudKey = PasswordManager.getInstance().cloudKey(
            info.productId,
            info.deviceSnCode,
            info.channelIndex.toIntOrNull() ?: 0,
            mMediaChannel?.getMediaConfig()?.streamEncryModel,
            info.encryptMode,
            PlaySourceFactory.resolveDevicePassword(
                channel.getMediaConfig(),
                info.getDeviceSnCode()
            ),
            info.encryptSecret
        )
        // A record without an encrypt secret counts as having no key, so a cloud picture without a
        // secret still shows the password dialog; videos go on either way.
        val hasKey = if (TextUtils.isEmpty(info.encryptSecret)) {
            false
        } else {
            PasswordManager.getInstance()
                .hasCloudKey(
                    info.deviceSnCode,
                    info.encryptSecret,
                    mMediaChannel?.let {
                        PlaySourceFactory.deriveDevicePassword(
                            it.getMediaConfig(),
                            info.deviceSnCode
                        ) ?: ""
                    }
                        ?: ""
                )
        }
        if (!hasKey && info.recordInfoType == "TYPE_CLOUD_IMAGE") {
            BehaviorUtils.showVideoEncryptDialog(
                this,
                object : VideoEncryptInputDialog.PasswordInputListener {
                    override fun onPasswordInput(
                        winIndex: Int,
                        password: String?,
                        isRTSPAuthFailed: Boolean
                    ) {
                        if (password == null) {
                            return
                        }
                        // Only a password that verifies against the record's encrypt secret is
                        // saved, per product, device and channel; the dialog closes and
                        // notifyDataSetChanged redraws rows that can now use the key.
                        if (LCSDK_Crypter.verifyEncryptInfo(
                                info.deviceSnCode,
                                password,
                                info.getEncryptSecret()
                            )
                        ) {
                            PasswordManager.getInstance()
                                .saveCloudKey(
                                    info.productId,
                                    info.deviceSnCode,
                                    info.channelIndex.toIntOrNull()
                                        ?: 0,
                                    password
                                )
                            BehaviorUtils.dismissPasswordDialog(this@LCMediaRecordEditActivity)
                            mAlbumListAdapter.notifyDataSetChanged()
                        } else {
                            // A wrong password shows the password dialog again, with TCM support
                            // taken from the channel's media config.
                            BehaviorUtils.showPasswordDialog(
                                this@LCMediaRecordEditActivity,
                                0,
                                mMediaChannel?.getMediaConfig()?.isSupportTCM ?: false,
                                false
                            )
                        }
                    }

                    override fun cancel() {
                        BehaviorUtils.dismissPasswordDialog(this@LCMediaRecordEditActivity)
                    }
                },
                0,
                mMediaChannel?.getMediaConfig()?.isSupportTCM ?: false,
                false,
                ""
            )

            return
        }
        var imageList = ArrayList<RecordInfo>()
        // Multi-camera channels play all views: the row's record expands through selectRecord. A
        // single view, or an empty expansion, plays the tapped record alone.
        if (mMediaChannel?.getChannelSet()?.isMultiCamera() ?: false) {
            val param = getRecordController().getCurrentListController()
                ?.selectRecord(
                    selectedDate,
                    getRecordController().getCurrentTitle(),
                    mMediaChannel,
                    info
                )
            if (param != null) {
                for (item in param) {
                    imageList.add(item)
                }
            }
        }
        // The selected filter items' keys are normalized through toInt().toString(), so "07"
        // becomes "7" before reaching the picture viewer.
        val selectedItems = getRecordController().getCurrentItems()?.filter { it.isSelect }
        val selectList = ArrayList<String>()
        val iterator = selectedItems?.iterator()
        while (iterator?.hasNext() ?: false) {
            selectList.add(iterator?.next()!!.key.toInt().toString())
        }
        if (info.recordInfoType == "TYPE_CLOUD_IMAGE") {
            MediaProviderLocator.getMediaRecordEventSnapDiff()
                .openCloudImage(this, info, cloudKey, selectList)
        } else {
            if (imageList.isEmpty()) {
                imageList = arrayListOf(info)
            }
            RecordInfoProvider.instance.dispatch(
                this,
                mMediaChannel?.channelUuid ?: "",
                imageList
            )
        }
    }

    /**
     * A storage event names a device. It is ignored unless the id matches the channel's device or
     * its device status's device. Otherwise the home device is read again and, on success, a
     * local-card or device-storage tab is queried anew, while a cloud tab is left alone and
     * failures are ignored.
     */
    private fun refreshLocalList(deviceId: String?) {
        val logger = RecordLog.logger
        logger.debug("LCMediaRecordEditActivi,refreshLocalList,deviceId:$deviceId")
        val channel = mMediaChannel ?: return
        if (deviceId != channel.getDeviceId() && deviceId != channel.getDeviceStatus()?.deviceId) {
            return
        }
        logger.debug("LCMediaRecordEditActivi,refreshLocalList,getHomeDeviceByIdAsync,deviceId:$deviceId")
        HomeDeviceApi.getInstance().getHomeDeviceByIdAsync(
            channel.getProductId(),
            channel.getDeviceId(),
            object : Callback<Any?> {
                override fun onSuccess(p0: Any?) {
                    if (getRecordController().isLocal()) {
                        updateRecordType("TYPE_LOCAL")
                        return
                    }
                    if (getRecordController().isDeviceLocal()) {
                        updateRecordType("TYPE_DEVICE_LOCAL")
                    }
                }

                override fun onFail(code: String?, message: String?) {}
            }
        )
    }

    // True when the channel's value-added services include the "ccd" type
    private fun isSupportCcd(mediaConfig: MediaConfig?): Boolean {
        // A null config or a null vas list gives false; the first matching entry ends the scan.
        if (mediaConfig != null) {
            val vas = mediaConfig.vas
            if (vas != null) {
                for (map in vas) {
                    if (map["type"] == "ccd") {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Sends the cloud tab exposure only when the controller is on a cloud type and a channel
     * exists; the cloud tab click calls it after setting the type.
     */
    private fun reportCloudTabExposure() {
        if (getRecordController().isCloud()) {
            val channel = mMediaChannel
            if (channel != null) {
                AndroidFeatureExpReport()
                    .setPid(channel?.getProductId())
                    .setDid(channel?.getDeviceId())
                    .setCid(channel?.getChannelId().toString())
                    .setPosId("cloudTab")
                    .report()
            }
        }

    }

    private fun reportFeatureExposure() {
        if (getRecordController().isCloud() && shiftQueryDate()) {
            featureExpReport?.report()
        }
        featureExpReport = null
    }

    /**
     * Removes the list header and hides the layout's quick entry, so neither copy of the daily
     * entry shows.
     */
    private fun resetAlbumView() {
        mAlbumListAdapter.clearHeaderView()
        quickEntryBinding.root.hideView()
    }

    /**
     * Registers the page under "media" with the popup manager for the value-added bubble;
     * onDestroy unregisters the same key.
     */
    private fun showVasBubble(mediaChannel: MediaChannel) {
        RecordLog.logger.debug("LCMediaRecordEditActivi,initBubble")
        val params = PageParams(
            this,
            "liveViewStandard_vasBubblePopup",
            mediaChannel.getProductId(),
            mediaChannel.getDeviceId(),
            mediaChannel.getChannelId().toString()
        )

        getPopupManager().notifyPageRegister("media", params)
    }

    /**
     * Sends the pending recording click report only on the cloud type with rows present and
     * recording visible, then drops it in every case, so one prepared report is sent at most once.
     * Row taps outside edit mode call it.
     */
    private fun reportRecordingClick() {
        if (getRecordController().isCloud()) {
            val dataList = mAlbumListAdapter.dataList
            if (!dataList.isNullOrEmpty() && getRecordController().isRecordingVisible()) {
                recordingClickReport?.report()
            }
        }
        recordingClickReport = null
    }

    // Selects the filter items whose keys appear in the "TYPE" intent extra
    private fun initRecordFilter(mediaChannel: MediaChannel?, context: Context) {
        if (mediaChannel != null) {
            getRecordController().initDevices(context, mediaChannel)
        }
        val stringExtra = intent.getStringExtra("TYPE") ?: ""
        if (!TextUtils.isEmpty(stringExtra)) {
            val types = RecordTypeParser.parse(stringExtra)
            val items = getRecordController().getCurrentItems()
            if (items != null) {
                // A row is selected when any of its keys, read as a number, equals a parsed type;
                // for example types ["1"] select a row whose key is "01". Rows without a match are
                // set unselected, so the extra replaces the earlier selection, and an empty TYPE
                // extra leaves it as it was.
                outer@ for (data in items) {
                    for (key in data.keys) {
                        for (type in types) {
                            if (key.toInt().toString() == type) {
                                data.isSelect = true
                                continue@outer
                            }
                        }
                    }
                    data.isSelect = false
                }
            }
        }
    }

    private fun isAiSearchAnimating(): Boolean {
        return binding.aiSearchAnimation.isAnimating
    }

    private fun setAiSearchAniVisible(visible: Boolean) {
        binding.aiSearchAnimation.setVisible(visible)
    }

    private fun setAiSearchIconVisible(visible: Boolean) {
        binding.aiSearchIcon.setVisible(visible)
    }

    /**
     * The local card follows isSupportLocalRecord; device storage counts as available unless the
     * related device reports it is limited; other types and a null channel give false.
     */
    private fun isRecordTypeAvailable(mediaChannel: MediaChannel?, recordType: String?): Boolean {
        if (mediaChannel != null) {
            if (recordType == "TYPE_LOCAL") {
                return mediaChannel.isSupportLocalRecord()
            }
            if (recordType == "TYPE_DEVICE_LOCAL") {
                if (!mediaChannel.getRelatedDevice()?.isLimited().isTrue()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Both quick-entry copies get the same background, the AI banner or the daily message one.
     */
    private fun updateDailyBannerBackground(isAi: Boolean) {
        if (isAi) {
            quickEntryBinding.layoutBanner.setBackgroundResource(R.drawable.event_summary_banner_l)
            dailyQuickGridView.layoutBanner.setBackgroundResource(R.drawable.event_summary_banner_l)
            return
        }
        quickEntryBinding.layoutBanner.setBackgroundResource(R.drawable.record_card_daily_message_l)
        dailyQuickGridView.layoutBanner.setBackgroundResource(R.drawable.record_card_daily_message_l)
    }

    /**
     * Local card: record ability 8, 4 or 5; device storage: storage ability 4 supporting 4 or 5.
     * Any other type, or no channel, gives false.
     */
    private fun isSupportRecordAbility(mediaChannel: MediaChannel?, recordType: String?): Boolean {
        if (mediaChannel != null) {
            if (recordType == "TYPE_LOCAL") {
                return mediaChannel.getRecordAbility().isSupport(8).isTrue()
                        || mediaChannel.getRecordAbility().isSupport(4).isTrue()
                        || mediaChannel.getRecordAbility().isSupport(5).isTrue()
            }
            if (recordType == "TYPE_DEVICE_LOCAL") {
                return mediaChannel.getStorageAbility(4).isSupport(4).isTrue()
                        || mediaChannel.getStorageAbility(4).isSupport(5).isTrue()
            }
        }
        return false
    }

    /**
     * Shows the edit bar's buttons for the chosen tab. Delete needs cloud video or pictures plus
     * calreRioManage. Because && binds tighter than ||, download shows for cloud video alone, and
     * for local or device storage only where download is supported; cloud pictures get no download
     * button. Collect needs support for the tab's type.
     */
    private fun updateActionButtons(
        cloud: Boolean,
        nvr: Boolean,
        local: Boolean,
        cloudPic: Boolean,
    ) {
        mDeleteBtn.setVisible((cloud || cloudPic) && MediaPlayFuncSupportUtils.isSupport(
            mMediaChannel,
            RulesConfig.Function.calreRioManage
        )
        )
        mDownloadBtn.setVisible(
            cloud || local && MediaProviderLocator.getMediaRecordDiff().isSupportDownload(
                mMediaChannel,
                "TYPE_LOCAL"
            ) || nvr && MediaProviderLocator.getMediaRecordDiff().isSupportDownload(
                mMediaChannel,
                "TYPE_DEVICE_LOCAL"
            )
        )
        mCollectBtn.setVisible(
            cloud && MediaProviderLocator.getMediaRecordServiceDiff().isSupportCollect(
                mMediaChannel,
                "TYPE_CLOUD"
            ) || nvr && MediaProviderLocator.getMediaRecordServiceDiff().isSupportCollect(
                mMediaChannel,
                "TYPE_DEVICE_LOCAL"
            ) || local && MediaProviderLocator.getMediaRecordServiceDiff().isSupportCollect(
                mMediaChannel,
                "TYPE_LOCAL"
            )
        )
    }

    /**
     * True only in cloud mode while the controller is on cloud video; the cloud tab click uses it
     * for the AI search icon, its animation and its report.
     */
    private val isCalreRioMode: Boolean
        get() = isCloudMode && getRecordController().getRecordType() == "TYPE_CLOUD"

    /**
     * Places the drawable above the record type text.
     */
    private fun setTopDrawable(resId: Int) {
        val drawable = resources.getDrawable(resId)
        binding.tvRecordType.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }



    /** The view found under R.id of its other name. */
    private val ivCloudPicSelected: ImageView get() = iv_cloud_pic_selected!!

    private var calendarDialog: CalendarController? = null

    private var searchEnabled = false

    private lateinit var downloadBtn: ImageView

    private lateinit var collectBtn: ImageView

    private lateinit var llCloudTab: LinearLayout

    private lateinit var llNvrTab: LinearLayout

    private lateinit var llLocalTab: LinearLayout

    private lateinit var llCloudPicTab: LinearLayout

    /** The view found under R.id of its other name. */
    private val tvCloud: TextView get() = iv_cloud!!

    /** The view found under R.id of its other name. */
    private val tvLocal: TextView get() = iv_local!!

    /** The view found under R.id of its other name. */
    private val tvNvr: TextView get() = iv_nvr!!

    /** The view found under R.id of its other name. */
    private val tvCloudPic: TextView get() = tv_cloud_pic!!

    /** The view found under R.id of its other name. */
    private val ivCloudSelected: ImageView get() = iv_cloud_selected!!

    /** The view found under R.id of its other name. */
    private val ivNvrSelected: ImageView get() = iv_nvr_selected!!

    /** The view found under R.id of its other name. */
    private val ivLocalSelected: ImageView get() = iv_local_selected!!

    @get:JvmName("cloudServiceValue")
    private val cloudService by lazy { createCloudModuleConfig() }

    /**
     * The record service's collector, read once when the activity is built. While null, cloud
     * collect clicks do nothing and cloud downloads skip the collect step.
     */
    private val cloudDownloadHelper: RecordCollector? = MediaProviderLocator.getMediaRecordDiff().recordSession

    /**
     * Decides the cloud video filter: false in edit mode and for channels the provider does not
     * support. Device types 0 and 3 also need rows or a running load, and pet-feed pages get
     * false.
     */
    private fun shouldShowAlbumList(editMode: Boolean = false): Boolean {
        if (!editMode && MediaProviderLocator.getProvider().isSupported(mediaChannel)) {
            val deviceType = mediaChannel?.getDeviceType()
            if (deviceType == 0 || deviceType == 3) {
                val loadState = getRecordController().getLoadState()
                // With nothing loading and no data there is no list to show
                if (loadState?.isLoading() != true && mAlbumListAdapter.dataList.isEmpty()) {
                    return false
                }
            }
            if (recordType != "TYPE_PET_FEED") {
                return true
            }
        }
        return false
    }

    /**
     * The chosen tab gets selected state, 20sp text and its indicator; every other tab gets 14sp
     * text and setVisibleOrInvisible(false) on its indicator.
     */
    private fun updateTabSelection(cloud: Boolean, nvr: Boolean, local: Boolean, pic: Boolean) {
        tvCloud.isSelected = cloud
        tvNvr.isSelected = nvr
        tvLocal.isSelected = local
        tvCloudPic.isSelected = pic

        tvCloud.textSize = if (cloud) 20f else 14f
        tvNvr.textSize = if (nvr) 20f else 14f
        tvLocal.textSize = if (local) 20f else 14f
        tvCloudPic.textSize = if (pic) 20f else 14f

        ivCloudSelected.setVisibleOrInvisible(cloud)
        ivNvrSelected.setVisibleOrInvisible(nvr)
        ivLocalSelected.setVisibleOrInvisible(local)
        ivCloudPicSelected.setVisibleOrInvisible(pic)
    }

    /**
     * Device-storage tab condition. A channel without a product id needs its NoLocalStorage flag
     * to be false, so a missing channel gives false; otherwise one of the four storage capability
     * flags must be present. Pet-feed pages always get false.
     */
    private fun hasStorageCapacity(): Boolean {
        val device = mediaChannel

        if (TextUtils.isEmpty(device?.getProductId())) {
            return device?.getFlagProperty("NoLocalStorage", 4) == false &&
                recordType != "TYPE_PET_FEED"
        }

        return device != null && (
            device.hasFlagProperty("std_multiStorageCaps", 4) ||
                device.hasFlagProperty("StorageCapacity", 4) ||
                device.hasFlagProperty("std_emmc_storage", 4) ||
                device.hasFlagProperty("std_hardDiskInfo", 4)
            ) &&
            recordType != "TYPE_PET_FEED"
    }

    /**
     * Recomputes which of the four tabs show; with the edit flag every tab condition fails, and
     * showTabs then hides the bar.
     */
    private fun updateVisibility(isEditMode: Boolean) {
        val device = mediaChannel ?: return

        val cloudEnabled = MeltaLixHelper.isCloudStorageSupported(
            device.getProductId(),
            device.getDeviceId(),
            device.getChannelId().toString()
        )

        // && binds tighter than ||, so the sub-clause reads (func config enabled && (videoRecord
        // || calreRioManage) && cloudState != 0) || func config disabled. When the func config
        // is disabled, the rule and cloud-state checks are skipped entirely.
        val canWatchCloud = if (cloudEnabled && !isEditMode && recordType != "TYPE_PET_FEED") {
            // A channel without auth info counts as authorized.
            if (device.authInfo() != null) {
                device.authInfo()?.isAuthorized().orDefault()
            } else {
                true
            }
        } else {
            false
        }

        val hasLocal = canShowLocalRecords() && !isEditMode

        val vasInlets = BasicInfoCacheManager.getBasicChannel(
            device.getProductId(),
            device.getDeviceId(),
            device.getChannelId().toString()
        )?.vasInlet

        // The picture tab also needs the channel's "evenSnapTab" inlet marked to show; with no
        // inlet data it stays hidden.
        val snapTabEnabled = vasInlets?.any {
            "evenSnapTab" == it.inletName && it.show
        } ?: false

        val showCloudPic = if (device.isCloudAvailable() &&
            (
                device.getFuncConfig().isEnabled() &&
                    (
                        MediaPlayFuncSupportUtils.isFuncSupported(device, RulesConfig.Function.videoRecord) ||
                            MediaPlayFuncSupportUtils.isFuncSupported(device, RulesConfig.Function.calreRioManage)
                        ) &&
                    device.getCloudState() != 0 ||
                    !device.getFuncConfig().isEnabled()
                ) &&
            !isEditMode &&
            snapTabEnabled &&
            recordType != "TYPE_PET_FEED"
        ) {
            if (device.authInfo() != null) {
                device.authInfo()?.isAuthorized().orDefault()
            } else {
                true
            }
        } else {
            false
        }

        // Storage capacity is combined with edit mode here, the other three conditions already
        // include it.
        showTabs(canWatchCloud, hasStorageCapacity() && !isEditMode, hasLocal, showCloudPic)
    }

    /**
     * Local tab condition, parallel to hasStorageCapacity: a channel without a product id needs no
     * NoLocalStorage ability, others need one of the four storage properties, pet-feed pages never
     * qualify, and an unauthorized channel is refused while missing auth info allows.
     */
    private fun canShowLocalRecords(): Boolean {
        val device = mediaChannel

        if (TextUtils.isEmpty(device?.getProductId())) {
            if (device != null && !device.getAbilityInfo().hasAbility("NoLocalStorage") &&
                recordType != "TYPE_PET_FEED"
            ) {
                if (device.authInfo() != null && !device.authInfo()?.isAuthorized().orDefault()) {
                    return false
                }
                return true
            }
            return false
        }

        if (device != null && (
                device.supportsProperty("std_multiStorageCaps") ||
                    device.supportsProperty("StorageCapacity") ||
                    device.supportsProperty("std_emmc_storage") ||
                    device.supportsProperty("std_hardDiskInfo")
                ) &&
            recordType != "TYPE_PET_FEED"
        ) {
            if (device.authInfo() != null && !device.authInfo()?.isAuthorized().orDefault()) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * Formats both the given time and now with the pattern in the default locale and time zone and
     * compares the strings; isSameYear uses "yyyy".
     */
    private fun isSameFormattedDate(time: Date, pattern: String): Boolean {
        val formatter = SimpleDateFormat(pattern)
        return formatter.format(time) == formatter.format(Date())
    }

    /**
     * Places the image above the empty-state text.
     */
    private fun setEmptyDrawable(resId: Int) {
        val icon = resources.getDrawable(resId)
        mEmptyLayout.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
    }

    private fun isSameYear(time: Date) = isSameFormattedDate(time, "yyyy")

    /**
     * The calendar controller is made once and reused. Each opening asks for marks of the selected
     * day's month, and each month change asks again for that month; choosing a day closes it, sets
     * selectedDate, refreshes the date buttons and reloads.
     */
    private fun showCalendarDialog() {
        if (calendarDialog == null) {
            calendarDialog = CalendarController(this, object : CalenderView.OnDateSelectListener {
                override fun onMonthChanged(time: Long) {
                    val channel = mediaChannel
                    if (channel != null) {
                        queryVeltaTix(channel, time)
                    }
                }

                override fun onDateSelected(time: Long) {
                    calendarDialog?.dismiss()
                    selectedDate = time
                    refreshDetailButtons()
                    queryRecords()
                }
            })
        }
        val channel = mediaChannel
        if (channel != null) {
            queryVeltaTix(channel, selectedDate)
        }
        calendarDialog?.show(selectedDate)
    }

    /**
     * True for today or any earlier time, comparing year, month and day of month; adding 1 to
     * MONTH on both sides does not change the result. For example any time tomorrow gives false,
     * today's midnight or yesterday gives true.
     */
    private fun isTodayOrBefore(calendar: Calendar): Boolean {
        val now = Calendar.getInstance()
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
            now.get(Calendar.MONTH) + 1 == calendar.get(Calendar.MONTH) + 1 &&
            now.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) ||
            calendar.before(now)
    }

    /**
     * Non-empty: the inflated copy becomes the list header, the list scrolls to the top after its
     * next layout pass and the layout's copy is hidden. Empty: the header is removed and the
     * layout's copy shows.
     */
    private fun updateQuickEntry(isNotEmpty: Boolean) {
        if (isNotEmpty) {
            mAlbumListAdapter.setHeaderView(dailyQuickGridView.root)
            binding.albumList.post { scrollListToTop(this) }
            quickEntryBinding.root.setGone()
            return
        }
        mAlbumListAdapter.removeHeaderView()
        quickEntryBinding.root.setVisible()
    }

    private fun showTabs(cloud: Boolean, nvr: Boolean, local: Boolean, pic: Boolean) {
        // 统计可见 Tab 数量
        var enabledCount = 0
        if (cloud) enabledCount++
        if (nvr) enabledCount++
        if (local) enabledCount++
        if (pic) enabledCount++

        if (enabledCount < 2) {
            // With one tab or none there is nothing to switch between, so the whole bar hides; for
            // example cloud alone hides it.
            binding.conTab.setGone()
            return
        }

        binding.conTab.setVisible()
        llCloudTab.setVisibleOrGone(cloud)
        llNvrTab.setVisibleOrGone(nvr)
        llLocalTab.setVisibleOrGone(local)
        llCloudPicTab.setVisibleOrGone(pic)
    }

    private var popupView: DownloadNoticeViewHolder? = null

    private var imageView6: ImageView? = null

    private var imageView7: ImageView? = null

    private var actionLayout: LinearLayout? = null

    private var deleteBtn: ImageView? = null

    /**
     * Used for the next arrow under isLcProject(): it is enabled while the selected day is
     * yesterday or earlier, so stepping forward stops at today.
     */
    private fun isYesterdayOrEarlier(calendar: Calendar): Boolean {
        val current = Calendar.getInstance()
        current.add(Calendar.DAY_OF_MONTH, -1) // 将当前日期减去一天，得到昨天的日期
        return (current.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                (current.get(Calendar.MONTH) + 1) == (calendar.get(Calendar.MONTH) + 1) && //Calendar.MONTH是从0开始计算的
                current.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
                ) || calendar.before(current)
    }

    /**
     * The guide shows only when the service asks for it, and it is marked shown at once, so it is
     * not repeated for the same calreRio value. Otherwise a successful download gets a toast,
     * and a failed one lifts the popup to 75dp.
     */
    private fun showGuide(calreRio: Boolean, downloadFileSuccess: Boolean) {
        if (MediaProviderLocator.getMediaRecordServiceDiff().needShowCloudGuide(mediaChannel, calreRio)) {
            val guidanceLayout = GuidanceLayout(
                this,
                binding.comment,
                View.OnClickListener { view -> onGuideClick(this, view) }
            )
            val layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            layoutParams.bottomMargin = ScreenUtils.dp2px(60f)
            guidanceLayout.applyLayoutParams(layoutParams)
            guidanceLayout.setGuideText(
                R.string.play_cloud_space_guidance,
                R.string.play_module_know_more
            )
            MediaProviderLocator.getMediaRecordServiceDiff().setCloudGuideShown(calreRio)
        } else {
            if (downloadFileSuccess) {
                showToast(R.string.me_gallery_saved_to_phone_toast)
            } else {
                popupView?.updateBottomMargin(ScreenUtils.dp2px(75f))
            }
        }
    }

    /**
     * Offline empty state for the 3009 path when the device key is not in state 0: offline service
     * text and a buy-now button.
     */
    private fun showCloudOffline() {
        setEmptyDrawable(R.drawable.null_img_novideo_cloud)
        mEmptyLayout.setText(R.string.play_valueadded_services_offline_title)
        ViewUtils.hide(binding.errorReasonIcon)
        ViewUtils.hide(binding.cloudServiceCheckText)
        binding.openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
        ViewUtils.show(binding.openCloudButton)
    }

    /**
     * Offline text and picture; device storage also shows the tip that recordings cannot load and
     * uses the storage picture.
     */
    private fun showDeviceError(type: String) {
        mEmptyLayout.setText(
            if (type == "TYPE_DEVICE_LOCAL")
                R.string.play_storage_device_offline else R.string.mobile_common_bec_device_offline
        )
        if (type == "TYPE_DEVICE_LOCAL") {
            ViewUtils.show(binding.errorReasonTipText)
            binding.errorReasonTipText.setText(R.string.play_unable_to_load_recordings)
        } else {
            ViewUtils.hide(binding.errorReasonTipText)
        }
        ViewUtils.hide(binding.errorReasonIcon)
        ViewUtils.hide(binding.cloudServiceCheckText)
        setEmptyDrawable(
            if (type == "TYPE_DEVICE_LOCAL")
                R.drawable.null_img_storage_nosd_l
            else
                R.drawable.record_null_img_nopermission
        )
    }

    /**
     * Empty state for the 3009 path when the device key is in state 0: the no-card text plus a tip
     * and button chosen by the cloud storage value, and an exposure report. Any other value leaves
     * the tip and button texts as they were but still shows them.
     */
    private fun showCloudState(channel: DeviceChannel?) {
        mEmptyLayout.setText(R.string.play_video_vip_no_sd_card)
        ViewUtils.hide(binding.errorReasonIcon)
        ViewUtils.hide(binding.cloudServiceCheckText)
        // 0: cloud storage not opened, 3: cloud storage expired
        val cloudService = channel?.getCloudStorage()
        if (cloudService == 0) {
            binding.errorReasonTipText.setText(R.string.play_valueadded_services_notopened2)
            binding.openCloudButton.setText(
                if (!PipUtils.isLcProject())
                    R.string.common_learn_more_button
                else
                    R.string.sweeper_consumables_txt_buynow
            )
        } else if (cloudService == 3) {
            binding.errorReasonTipText.setText(R.string.play_valueadded_services_expired)
            binding.openCloudButton.setText(
                if (!PipUtils.isLcProject())
                    R.string.common_learn_more_button
                else
                    R.string.play_video_vip_rener_button
            )
        }
        ViewUtils.show(binding.openCloudButton)
        ViewUtils.show(binding.errorReasonTipText)
        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
        mEmptyLayout.setOnClickListener(null)
        ReportBuilder().build()
            .setPid(channel?.getProductId() ?: "")
            .setDid(channel?.getDeviceId() ?: "")
            .setCid(channel?.getChannelId()?.toString() ?: "0")
            .setPosId("storage_SDRecord_Tab").report()
    }

    /**
     * No types means no dialog. The current types list is passed as the dialog's list argument,
     * multi-select and shown at the bottom; confirming goes to onFilterSure.
     */
    private fun showEventTypeDialog() {
        if ((getRecordController().getCurrentInfo()?.types?.size ?: 0) <= 0) {
            return
        }
        gridDialog = GridDialog<Int>()
        val args = Bundle()
        args.putString("key_title", getString(R.string.play_module_event_type))
        args.putSerializable("key_list", getRecordController().getCurrentInfo()?.types)
        gridDialog!!.setMultiSelect(true)
        gridDialog!!.setArguments(args)
        gridDialog!!.setOnSureListener { list, cloudList ->
            onFilterSure(this, list, cloudList)
        }
        gridDialog!!.setShowAtBottom(true)
        gridDialog!!.isCancelable = true
        gridDialog!!.show(supportFragmentManager, "GridDialog")
    }

    /**
     * The header entry is collapsed by setting its height to 0 rather than hiding it, and restored
     * to 70dp; without layout params nothing changes.
     */
    private fun setQuickGridVisible(visible: Boolean) {
        dailyQuickGridView.root.layoutParams?.let {
            it.height = if (visible) ScreenUtils.dp2px(70f) else 0
            dailyQuickGridView.root.layoutParams = it
        }
    }

    /**
     * Prepares the filter exposure report on the cloud type; flushFeatureReport sends it right
     * after the cloud tab click.
     */
    private fun updateCloudReport() {
        if (getRecordController().isCloud()) {
            mediaChannel?.let {
                featureReport = AndroidFeatureExpReport()
                    .setPid(it.getProductId())
                    .setDid(it.getDeviceId())
                    .setCid(it.getChannelId().toString())
                    .setPosId("cloudTabFilter")
            }
        }
    }

    /**
     * Prepares a click report with event 7 after a filter change; reportRecordingClick sends it on
     * the next row tap and then drops it.
     */
    private fun updateRecordingReport() {
        if (getRecordController().isCloud()) {
            mediaChannel?.let {
                recordingClickReport = AndroidRecordingClickReport()
                    .setPid(it.getProductId())
                    .setDid(it.getDeviceId())
                    .setCid(it.getChannelId().toString())
                    .setEventClick(7)
            }
        }
    }

    // 高亮显示选中的数量
    private fun getChooseFileNumberText(num: Int): SpannableString {
        // The count is formatted into the title text, and the first occurrence of its digits is
        // colored; for example 12 colors two characters starting at the index where "12" first
        // appears.
        val text = String.format(getString(R.string.me_gallery_title_choose_file_number), num.toString())
        val start = text.indexOf(num.toString())
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.c10)), start,
            num.toString().length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * The English locale keeps month and day names independent of the device language.
     */
    private fun formatDate(calendar: Date, patten: String?): String {
        return SimpleDateFormat(patten, Locale.ENGLISH).format(calendar)
    }

    /**
     * Deletes cloud records by id; pictures add the "picture" file type and multi-camera channels
     * send their view count. On success the local database copies go too, a RecordDeleteEvent with
     * the non-empty record ids is posted, empty time headers are removed and the buttons update; a
     * failure only hides loading and shows a toast.
     */
    private fun deleteCloudRecords(records: ArrayList<DeleteCalreRioByIdRequest.RecordsElement>, recordInfos: List<RecordInfo>) {
        showLoading()
        val request = DeleteCalreRioByIdRequest.DeleteCalreRioRequestBuilder(
            mediaChannel!!.deviceId, mediaChannel!!.channelId, mediaChannel!!.productId
        )
            .records(records).multiViewCount(if (mediaChannel!!.channelSet.isMultiCamera) mediaChannel!!.channelSet.multiViewCount else null)
            .apply {
                if (recordController.getRecordType() == "TYPE_CLOUD_IMAGE") {
                    fileType("picture")
                }
            }.build()
        cloudService.deleteCalreRioById(request, {
            dismissLoading()
            val listTaskId = arrayListOf<String?>()
            for (recordsElement in records) {
                if (!TextUtils.isEmpty(recordsElement.recordId)) {
                    listTaskId.add(recordsElement.recordId)
                }
            }
            val dbRequest = DeleteDBCalreRioByIdRequest
                .DeleteDBRecordRequestBuilder(
                    mediaChannel!!.deviceId,
                    mediaChannel!!.channelId,
                    mediaChannel!!.productId
                )
                .records(recordInfos)
                .apply {
                    if (recordController.getRecordType() == "TYPE_CLOUD_IMAGE") {
                        fileType("picture")

                    }
                }.build()
            cloudService.deleteDbCalreRioById(dbRequest)
            EventBus.getDefault().post(RecordDeleteEvent(Calendar.getInstance(), listTaskId))
            showToast(R.string.common_delete_success)
            mAlbumListAdapter.removeEmptyTimeHeaders()
            refreshActionButtons()
            mTitleRightBtn.setVisible(mAlbumListAdapter.dataList.isNotEmpty())

            // When the list is now empty, a blocked page finishes with RESULT_OK; otherwise edit
            // mode ends and the day is queried again.
            if (mAlbumListAdapter.dataList.isEmpty()) {
                if (exitBlocked) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    setEditMode(false)
                    queryRecords()
                }
            }
        }, { error ->
            dismissLoading()
            showToast(R.string.message_message_deletefailed)
        })
    }

    /**
     * Local types need manage permission from either diff. Cloud types also accept a channel
     * without rules or one whose rules allow calreRioManage. Any other type gives false.
     */
    private fun hasManagePermission(): Boolean {
        return when (recordController.getRecordType()) {
            "TYPE_DEVICE_LOCAL",
            "TYPE_LOCAL" -> {
                MediaProviderLocator.getMediaRecordDownloadDiff()
                    .canManageRecord(mediaChannel, recordController.getRecordType()) ||
                        MediaProviderLocator.getMediaRecordServiceDiff()
                            .canManageRecord(mediaChannel, recordController.getRecordType())
            }

            "TYPE_CLOUD", "TYPE_CLOUD_IMAGE" -> {
                val hasCalreRioManageRule = mediaChannel?.run {
                    !rules.hasRules() || rules.isAllowed("calreRioManage")
                } ?: false
                MediaProviderLocator.getMediaRecordDownloadDiff()
                    .canManageRecord(mediaChannel, recordController.getRecordType()) ||
                        MediaProviderLocator.getMediaRecordServiceDiff()
                            .canManageRecord(mediaChannel, recordController.getRecordType()) ||
                        hasCalreRioManageRule
            }

            else -> {
                false
            }
        }
    }

    /**
     * Cloud video defers to shouldShowAlbumList. Cloud pictures hide in edit mode, and hide for
     * snap status 0 or 3 with no selected keys and no rows; otherwise they need no rules or either
     * function. Other types never show the filter.
     */
    private fun canShowFilter(isEdit: Boolean = false): Boolean {
        when (recordController.getRecordType()) {
            "TYPE_CLOUD" -> {
                return shouldShowAlbumList(isEdit)
            }

            "TYPE_CLOUD_IMAGE" -> {
                if (isEdit) return false
                if (mediaChannel?.eventSnapStatus == 0 || 3 == mediaChannel?.eventSnapStatus) {
                    val filter = recordController.getCurrentInfo()
                    if (filter?.hasSelectedKeys() != true) {
                        if (mAlbumListAdapter.dataList.isEmpty()) return false
                    }
                }
                // The elvis operator binds tighter than ||, so a null channel makes only the rules
                // part false and the two function checks still decide.
                return mediaChannel?.rules?.run { !hasRules() } ?: false
                        || MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.calreRioManage)
                        || MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.videoRecord)
            }

            //SD卡、本地不显示云存储list
            else -> {
                return false
            }
        }
    }

    /**
     * 按照参数更新UI (是否显示filter)
     * @param isEdit true : 编辑模式，false: 非编辑模式
     */
    private fun updateFilterVisibility(isEdit: Boolean) {
        binding.conFilter.setVisible(canShowFilter(isEdit))
    }

    /**
     * The plain empty state for cloud types, with the filtered text when keys are selected and the
     * edit button shown but disabled.
     */
    private fun updateFilterState() {
        binding.conFilter.setVisible(canShowFilter())
        showNoRecordsState(
            mediaChannel, !recordController.getCurrentInfo()?.selectedKeys.isNullOrEmpty(),
            isCloudType = true,
            showEdit = true
        )
    }

    /**
     * 打开 AI 搜索页
     */
    private fun openDetailAction() {
        // As the record page's bus does from its AI search icon.
        GroupNavigator.openAiSearch(this, null)
    }

    /**
     * Upgrade entry of the empty state: hides the filter and edit button, sets a text that depends
     * on isLcProject(), shows the upgrade button and reports its exposure.
     */
    private fun openPage(url: String) {
        binding.conFilter.hide()
        mTitleRightBtn.hide()
        mEmptyLayout.setText(
            if (PipUtils.isLcProject()) {
                getString(R.string.play_valueadded_services_seemore)
            } else {
                String.format(
                    getString(R.string.live_view_recordings_upgrade_plan),
                    getString(R.string.common_me_jx_protect)
                )
            }
        )
        binding.errorReasonTipText.hide()
        binding.openCloudButton.setText(R.string.play_local_video_download_upgrade_button)
        setEmptyDrawable(R.drawable.null_img_novideo_cloud_update)
        binding.openCloudButton.show()
        // Two tags: the plain tag selects the upgrade branch in onClick, and the keyed tag holds
        // the url that branch opens outside isLcProject().
        binding.openCloudButton.setTag(GUIDE_BUY_CLOUD_STORAGE_TAG)
        binding.openCloudButton.setTag(R.id.v_tag_storage_upgrade_url, url)

        AndroidFeatureExpReportBuilder().build()
            .setPid(mediaChannel?.productId ?: "")
            .setDid(mediaChannel?.deviceId ?: "")
            .setCid((mediaChannel?.channelId ?: 0).toString())
            .setPosId("storage_CalreRioPurchaseupgrade")
            .report()
    }

    /**
     * Before a cloud download it collects rows that still need details and asks for them for the
     * selected day, leaving the next step to RecordDetailCallback; with none to ask for, the
     * download starts at once as cloud.
     */
    private fun checkRecordDetail() {
        coroutineManager.launch {
            val list = arrayListOf<RecordInfo>()
            showLoading()
            runInBackground {
                // The picked cloud records whose file address is not known yet.
                checkCloudRecords(list)
                // The loop stops at the first row that is not a RecordInfo or does not need
                // details, so only a leading run of rows is collected.
                for (recordInfo in mAlbumListAdapter.dataList) {
                    if (recordInfo !is RecordInfo)
                        break
                    if (recordInfo.needCheckDetails() && !recordInfo.detailInfoFlag()) {
                        list.add(recordInfo)
                    } else {
                        break
                    }
                }
            }
            dismissLoading()
            if (list.isNotEmpty()) {
                showLoading()
                val request =
                    CalreRioDetailsRequest.CalreRioDetailsRequestBuilder(
                        mediaChannel?.deviceId ?: "",
                        mediaChannel?.channelId ?: 0,
                        mediaChannel?.productId ?: ""
                    )
                        .recordList(list).queryTime(getLastTimestamp(this@LCMediaRecordEditActivity))
                        .apply {
                            if (mediaChannel?.channelSet?.isMultiCamera == true) {
                                // A multi-camera channel without a view count sends 2.
                                multiViewCount(mediaChannel?.channelSet?.multiViewCount ?: 2)
                            }
                        }.build()
                getRecordSource(this@LCMediaRecordEditActivity).getCalreRioDetails(request, RecordDetailCallback(this@LCMediaRecordEditActivity))
            } else {
                setCloudVisibility(this@LCMediaRecordEditActivity, true)
            }
        }
    }

    private lateinit var mQueryTimeTv: TextView

    private var mPlayerPluginObserver: Observer<PlayerPlugin>? = null

    private lateinit var mCloseIv: ImageView

    private lateinit var mDeleteIv: ImageView

    private lateinit var mDownloadIv: ImageView

    private lateinit var mShareIv: ImageView

    /** The view found under R.id of its other name. */
    private val mDataFilterLayout: ConstraintLayout get() = con_filter!!

    /** The view found under R.id of its other name. */
    private val mEditBtnLayout: FrameLayout get() = edit_btn_layout!!

    private lateinit var mSelectCountTv: TextView

    private val mRecordEditHelper by lazy { RecordEditHelper() }

    private val mRecordSettings by lazy { RecordSettings() }

    /**
     * Device storage disconnected: offline picture and text, while the list, edit button, filter,
     * React view and security tip hide. The date bar stays visible so another day can be picked.
     */
    fun showQueryError() {
        binding.errorReasonText.setOnClickListener(null)
        ViewUtils.show(binding.conDateLayout)
        ViewUtils.show(binding.recordQueryErrorLayout)
        ViewUtils.hide(binding.recordQuerySdcardErrorLayout)
        ViewUtils.hide(binding.albumList)
        ViewUtils.show(binding.errorReasonText)
        ViewUtils.hide(binding.errorReasonTipText)
        binding.errorReasonText.setText(R.string.play_storage_device_disconnected)
        ViewUtils.hide(binding.errorReasonIcon)
        ViewUtils.hide(binding.cloudServiceCheckText)
        setEmptyDrawable(R.drawable.null_img_offline)
        ViewUtils.hide(binding.openCloudButton)
        ViewUtils.hide(mTitleRightBtn)
        ViewUtils.hide(llRnView)
        ViewUtils.hide(binding.conFilter)
        ViewUtils.hide(binding.dataSecurityTipText)
    }

    /**
     * Re-enables the date filter and tag icon that showDeviceStateError disabled; queryDate is not
     * read.
     */
    fun enableFilter(queryDate: Long) {
        mDataFilterLayout.isEnabled = true
        binding.needTagIcon.isEnabled = true
    }

    /**
     * Click report with event 6, only on cloud video with reporting enabled.
     */
    fun recordEventClickReport() {
        val channel = mediaChannel
        if (channel != null && getRecordController().getRecordType() == "TYPE_CLOUD" && getRecordController().isReportEnabled()) {
            AndroidRecordingClickReport().setPid(channel.getProductId()).setDid(channel.getDeviceId())
                .setCid(channel.getChannelId().toString())
                .setEventClick(6).report()
        }
    }

    /**
     * Splits the picked rows on the IO dispatcher, exports files already downloaded and downloads
     * the rest. After that download, cloud records are also handed to the collector. If nothing
     * needs downloading, the end state is reported as a success at once.
     */
    private fun doRealDownload(isCloud: Boolean) {
        coroutineManager.launch {
            val downloadRecordList = arrayListOf<RecordInfo>()
            val noDownloadRecordList = arrayListOf<RecordInfo>()

            showLoading()
            runOnIo(this@launch) {
                splitRecordsByDownload(mAlbumListAdapter.getSelectedItems(), downloadRecordList, noDownloadRecordList)
            }
            dismissLoading()
            //如果有已下载的
            if (downloadRecordList.isNotEmpty()) {
                // A record whose downloaded file FileRepository cannot find is left out of the
                // export.
                ExportManager.export(downloadRecordList.mapNotNull {
                    FileRepository.getInstance().getDownloadedFile(it.stringId)?.filePath
                })
            }
            //如果有未下载的，先调用下载的接口下载
            if (noDownloadRecordList.isNotEmpty()) {
                // Without a channel the coroutine ends here, after exporting the files already
                // downloaded.
                val device = mediaChannel ?: return@launch
                getDownloadManager().downloadRecords(device, noDownloadRecordList, "download", false) {
                    if (isCloud) {
                        updateViewState(this@LCMediaRecordEditActivity, true, false)
                        cloudDownloadHelper?.collect(mediaChannel, noDownloadRecordList)
                    } else {
                        updateViewState(this@LCMediaRecordEditActivity, false, false)
                    }
                }
            } else {
                updateViewState(this@LCMediaRecordEditActivity, isCloud, true)
            }
        }
    }

    private fun setAlbumRecords(records: List<RecordInfo>) {
        mAlbumListAdapter.updateRecordInfos(records, true)
    }

    /**
     * Only device-storage and local-card types with SD record image support and rows present queue
     * thumbnail queries. Each non-null source is loaded by downloadHelper, whose results reach
     * rows through observeThumbUpdates.
     */
    private fun prepareThumbDownload(mediaChannel: DeviceChannel) {
        if (getRecordController().isDeviceLocal() || getRecordController().isLocal()) {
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
     * Moves selectedDate one day and reloads. Forward: if the new day is after now plus 24 hours
     * the date stays and the same day reloads, returning true; otherwise it moves and returns
     * false. Back always moves and returns true. For example from today's midnight at noon,
     * tomorrow's midnight is not after tomorrow noon, so it moves and returns false.
     */
    private fun shiftQueryDate(isNext: Boolean): Boolean {
        val endCal: Calendar = Calendar.getInstance()
        endCal.time = Date(selectedDate)
        endCal.add(Calendar.DATE, if (isNext) 1 else -1)
        if (isNext) {
            val currentDate: Date = Date()
            // 86400000 ms is 24 hours.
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

    /**
     * Switches the page chrome. Editing anchors the list's bottom to the edit bar, otherwise to
     * the security tip; the filter and date bar hide while editing, the tabs are recomputed and
     * hidden, the title shows the count or the album name, and the header entry collapses.
     */
    private fun setEditMode(editMode: Boolean) {
        if (editMode) {
            mTitleLeftBtn.setImageResource(R.drawable.common_nav_cancel)
            mTitleRightBtn.setImageResource(R.drawable.common_nav_icon_select)
            binding.albumList.apply {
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

    /**
     * After a scroll stops, asks details for the records in the visible range; without a
     * LinearLayoutManager nothing happens.
     */
    private fun refreshVisibleRecords() {
        val lm = binding.albumList.layoutManager as? LinearLayoutManager
        lm?.let {
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            collectCloudRecords(mAlbumListAdapter.getRecordInfosInRange(first, last))
        }
    }

    /**
     * Only device storage with a device status yields bind info, from that status's device and
     * product ids; every other case gives null.
     */
    private fun buildBindDeviceInfo(mediaChannel: DeviceChannel?, recordType: String): BindDeviceInfo? {
        val deviceInfo = if (mediaChannel != null) {
            if (recordType == "TYPE_DEVICE_LOCAL" && mediaChannel.getDeviceStatus() != null) BindDeviceInfo(
                mediaChannel.getDeviceStatus()?.deviceId,
                mediaChannel.getDeviceStatus()?.productId
            ) else {
                null
            }
        } else null
        return deviceInfo
    }

    /**
     * Date title, filter icon selected when keys exist, and arrow states. Next is enabled through
     * isYesterdayOrEarlier under isLcProject() and through isTodayOrFuture elsewhere; previous
     * stays enabled for any day but 1 January 1970.
     */
    private fun refreshDetailButtons() {
        mQueryTimeTv.setText(getDateTitle())
        val queryConditionData = getRecordController().getCurrentInfo()
        if (queryConditionData != null && queryConditionData.types != null) {
            binding.typeFilterIcon.isSelected = !TextUtils.isEmpty(getRecordController().getCurrentInfo()?.selectedKeys)
        }

        val current = Calendar.getInstance()
        current.time = Date(selectedDate)
        val nextEnabled = if (PipUtils.isLcProject()) {
            isYesterdayOrEarlier(current)
        } else isTodayOrFuture(current)
        ScreenUtils.setViewEnabled(nextEnabled, binding.dateNextButton)
        ScreenUtils.setViewEnabled(hasFilterDate(selectedDate), binding.dateLastButton)
    }

    private lateinit var ivModeSwitch: ImageView

    private var con_filter: ConstraintLayout? = null

    private var type_filter_iv: ImageView? = null

    private var error_reason_tv: TextView? = null

    private var date_next_btn: ImageView? = null

    private var edit_btn_layout: FrameLayout? = null

    private lateinit var con_tab: ConstraintLayout

    private lateinit var rn_view : LCReactView

    private lateinit var ll_rn_view : LinearLayout

    private var iv_cloud: TextView? = null

    private var iv_nvr: TextView? = null

    private var iv_local: TextView? = null

    private var tv_cloud_pic: TextView? = null

    private var iv_cloud_selected: ImageView? = null

    private var iv_nvr_selected: ImageView? = null

    private var iv_local_selected: ImageView? = null

    private var iv_cloud_pic_selected: ImageView? = null

    private var title_big:TextView?=null

    private val setErrorUiViewFlag_nuLazy by lazy {
        createImageConfig()
    }

    fun updateStorageErrorState(recordType: String){

        // Formatting and the data-security wording show when the channel's rules are not
        // restricted or grant familyAdminAuth; a null channel counts as unrestricted.
        val showDataSecurityAndFormat =
            mediaChannel?.getRules()?.isRestricted() != true ||
                    mediaChannel?.getRules()?.hasPermission("familyAdminAuth") == true

        binding.recordQuerySdcardErrorLayout.visible()
        binding.recordQueryErrorLayout.gone()
        binding.dataSecurityTipText.gone()
        setTopDrawable( if (recordType == "TYPE_DEVICE_LOCAL") // NVR
            R.drawable.null_img_storage_sd_abnormal_l else R.drawable.null_img_novideo_sdcard)

        binding.errorSdcardReasonText.text = if (recordType == "TYPE_DEVICE_LOCAL")
            getString(R.string.abnormal_storage_info) else getString(R.string.abnormal_storage_info)

        binding.errorSdcardReasonTipText.text = if (recordType == "TYPE_DEVICE_LOCAL")
            if (showDataSecurityAndFormat) getString(R.string.device_settings_local_video_format)
            else getString(R.string.abnormal_nvr_storage_info_title_share)
        else
            if (showDataSecurityAndFormat) getString(R.string.play_local_record_error_tips)
            else getString(R.string.abnormal_storage_info_title_share)

        // The format button's click goes to onClick's sdcard_format_button branch, and the
        // listener is set only where the button is visible.
        binding.sdcardFormatButton.visibleIf(showDataSecurityAndFormat)

        if (showDataSecurityAndFormat) {
            binding.sdcardFormatButton.setOnClickListener(this)
        }
    }

    // False only for January 1, 1970
    fun isValidQueryDate(queryDate: Long): Boolean {
        // The check uses the default time zone; for example 0 ms west of UTC is 31 December 1969
        // and counts as valid.
        val instance = Calendar.getInstance()
        instance.time = Date(queryDate)
        return instance.get(Calendar.YEAR) != 1970 || instance.get(Calendar.MONTH) + 1 != 1 ||
                instance.get(Calendar.DAY_OF_MONTH) != 1
    }

    private lateinit var entryBinding: RecordItemDailyQuickEntryGridBinding

    private val nxLazy by lazy {
        createCloudModuleConfig()
    }

    /**
     * Setup runs in this order: channel and binding, views and clicks, adapter and layout, page
     * record type, default tab and controller type, popups, selected day, first query, item
     * clicks, filter from the intent, tabs, download notice and exitBlocked. Reordering can make a
     * step read a field not yet set.
     */
    override fun afterViewBind(
        rootView: View?,
        savedInstanceState: Bundle?
    ) {
        super.afterViewBind(rootView, savedInstanceState)
        val channelUUID = intent.getStringExtra("CHANNEL_UUID") ?: ""
        // A missing or unknown UUID leaves mediaChannel null, and later steps skip their
        // channel-dependent work.
        mediaChannel = ChannelCache.getChannel(channelUUID)
        if (rootView != null) {
            binding = BizMediaRecordActivityRecordEditLayoutBinding.bind(rootView)
        }

        // Each download config this observer receives is passed to observeThumbUpdates.
        observer = downloadHelper.observeDownload {
            onDownloadStateChanged(this, it)
        }


        mAlbumListView = findViewById<RecyclerView>(R.id.album_list)
        ivModeSwitch = findViewById<ImageView>(R.id.iv_mode_switch)
        mQueryTimeTv=findViewById<TextView>(R.id.query_time)
        title_big=findViewById<TextView>(R.id.title_big)
        con_filter= findViewById<ConstraintLayout>(R.id.date_filter)
        mTitleLeftBtn= findViewById<ImageView>(R.id.back_btn)
        type_filter_iv=findViewById<ImageView>(R.id.type_filter_iv)
        mTitleRightBtn=findViewById<ImageView>(R.id.edit_btn)
        mDeleteBtn=findViewById<ImageView>(R.id.edit_delete)
        mDownloadBtn=findViewById<ImageView>(R.id.edit_download)
        mCollectBtn=findViewById<ImageView>(R.id.edit_collect)
        error_reason_tv=findViewById<TextView>(R.id.error_reason_tv)
        date_next_btn=findViewById<ImageView>(R.id.date_next_btn)
        edit_btn_layout=findViewById<FrameLayout>(R.id.edit_btn_layout)

        llCloudTab = findViewById<LinearLayout>(R.id.ll_cloud_tab)
        llNvrTab = findViewById<LinearLayout>(R.id.ll_nvr_tab)
        llLocalTab = findViewById<LinearLayout>(R.id.ll_local_tab)
        llCloudPicTab = findViewById<LinearLayout>(R.id.ll_cloud_pic_tab)

        iv_cloud = findViewById<TextView>(R.id.tv_cloud)
        iv_nvr = findViewById<TextView>(R.id.tv_nvr)
        iv_local = findViewById<TextView>(R.id.tv_local)
        tv_cloud_pic = findViewById<TextView>(R.id.tv_cloud_pic)

        iv_cloud_selected = findViewById<ImageView>(R.id.iv_cloud_selected)
        iv_nvr_selected = findViewById<ImageView>(R.id.iv_nvr_selected)
        iv_local_selected = findViewById<ImageView>(R.id.iv_local_selected)
        iv_cloud_pic_selected = findViewById<ImageView>(R.id.iv_cloud_pic_selected)

        con_tab = findViewById<ConstraintLayout>(R.id.con_tab)

        rn_view = findViewById<LCReactView>(R.id.rn_view)
        ll_rn_view = findViewById<LinearLayout>(R.id.ll_rn_view)

        ivModeSwitch.setOnClickListener { view ->
            onCustomStyleClick(view)
        }

        mQueryTimeTv.setOnClickListener{ view ->
            onManageClickListener(view)
        }

        binding.dateLastButton.setOnClickListener { view ->
            onPreviousClickListener(view)
        }

        binding.dateNextButton.setOnClickListener { view ->
            onNextClickListener(view)
        }

        mDeleteBtn.setOnClickListener { view ->
            onRefreshClick(this,view)
        }

        mDownloadBtn.setOnClickListener { view ->
            onStorageClick(this,view)

        }

        mCollectBtn.setOnClickListener { view ->
            onConfirmClick(this,view)
        }

        mTitleLeftBtn.setOnClickListener { view ->
            onBackClick(this,view)
        }

        mTitleRightBtn.setOnClickListener { view ->
            onEditClick(this,view)
        }



        llCloudTab.setOnClickListener(this)
        llNvrTab.setOnClickListener(this)
        llLocalTab.setOnClickListener(this)
        llCloudPicTab.setOnClickListener(this)

        binding.openCloudButton.setOnClickListener(this)
        binding.conFilter.setOnClickListener(this)
        quickEntryBinding.root.setOnClickListener(this)

        binding.historySingleDateButton.setOnClickListener(this)
        binding.aiSearchIcon.setOnClickListener(this)
        // The adapter is made here because the layout manager below is configured with it; it is
        // attached to the list only after the first query is started.
        mAlbumListAdapter = AlbumListAdapter(mAlbumListView,mediaChannel)

        val itemSpacing = RollGridConfig.Builder(this)
        // The list is built as a three-column grid by RollGridConfig.
        mAlbumListView.layoutManager = itemSpacing.adapter(mAlbumListAdapter).itemDecoration(
            null
        ).spanCount(3).build().createLayoutManager()

        mAlbumListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // On scroll idle, cloud types ask for details of the visible rows, and the
                // adapter's channel is set again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getRecordController().isCloud() || getRecordController().isCloudImage()) {
                        refreshEditState()
                    }

                    mediaChannel?.let { setMediaChannel(it) }

                }
            }
        })
        // The header copy of the quick entry, separate from the one inside the layout.
        dailyQuickGridView = RecordItemDailyQuickEntryGridBinding.inflate(layoutInflater)
        // takeIf on the activity yields it only when the channel has the pets_addMeals property,
        // giving "TYPE_PET_FEED"; otherwise "TYPE_CLOUD".
        recordType = takeIf {   mediaChannel?.channelRefSet?.hasProperty("pets_addMeals")==true }?.let {
            "TYPE_PET_FEED"
        } ?: "TYPE_CLOUD"

        // Read before getDefaultTab, which depends on it.
        isCloudEnabled = intent.getBooleanExtra("IS_DEFAULT_SHOW_CLOUD",true)
        val type = getDefaultTab()

        updateTabSelection(
            type == BusinessConstants.TabSelect.TAB_SELECT_CLOUD,
            type == BusinessConstants.TabSelect.TAB_SELECT_NVR,
            type == BusinessConstants.TabSelect.TAB_SELECT_LOCAL,
            type == BusinessConstants.TabSelect.TAB_SELECT_CLOUD_PIC,
        )

        // The tab becomes the controller's record type that every query reads: NVR maps to device
        // storage, local to the local card, cloud pictures to images, anything else to cloud
        // video.
        getRecordController().setRecordType(
            when (type) {
                BusinessConstants.TabSelect.TAB_SELECT_NVR-> "TYPE_DEVICE_LOCAL"
                BusinessConstants.TabSelect.TAB_SELECT_LOCAL-> "TYPE_LOCAL"
                BusinessConstants.TabSelect.TAB_SELECT_CLOUD_PIC-> "TYPE_CLOUD_IMAGE"
                else -> "TYPE_CLOUD"
            }
        )

        updateActionButtons(
            type == BusinessConstants.TabSelect.TAB_SELECT_CLOUD,
            type == BusinessConstants.TabSelect.TAB_SELECT_NVR,
            type == BusinessConstants.TabSelect.TAB_SELECT_LOCAL,
            type == BusinessConstants.TabSelect.TAB_SELECT_CLOUD_PIC,
        )

        // Popup rules are loaded only for the cloud and local tabs; the free-trial popup below
        // shows when the user session lacks service 24.
        mediaChannel?.let { channel ->
            showVasBubble(channel)
            when (type){
                BusinessConstants.TabSelect.TAB_SELECT_CLOUD ->{
                    getPopupManager().loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
                }
                BusinessConstants.TabSelect.TAB_SELECT_LOCAL ->{
                    getPopupManager().loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CARD_VIDEO", "STAY_TIME")
                }
                else -> {}
            }

            val hasCloudService = UserSession.get().hasService(24)
            if (!hasCloudService) {
                //如果当前未购买云套餐，展示体验云套餐的弹窗
                val channelNavigator = ChannelNavigator.get()
                val devClzId = mediaChannel?.getProductId()
                val deviceClassid = mediaChannel?.getDeviceId() ?: ""
                val cpTag = mediaChannel?.getCpTag()?:0
                channelNavigator.showPurchasePopup(this@LCMediaRecordEditActivity,devClzId,deviceClassid, cpTag.toString(),null,"storage_Popup_FreeTrial")
            }
        }
        // A FILTER_TIME of 0 or less means today at local midnight.
        var time = intent.getLongExtra("FILTER_TIME", 0)
        if (time <= 0) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            time = calendar.getTimeInMillis()
        }
        selectedDate = time
        // The day is known before the buttons show it and its records are asked for.
        refreshDetailButtons()

        queryRecords()
        mAlbumListAdapter.channel = mediaChannel
        mAlbumListView.adapter = mAlbumListAdapter
        mAlbumListAdapter.setItemClickListener(object :
            ClouldRecordEditContentHolder.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, data: ClouldRecordNewInfo) {
                super.onItemClick(view, position, data)
                // A header holds position 0, so a tap there opens the day's playback, and the
                // adapter's data positions are one less than the list positions.
                var pos = position
                if (mAlbumListAdapter.headerView != null) {
                    if (position == 0) {
                        onHeaderItemClick()
                    }
                    pos -= 1
                }

                if (mAlbumListAdapter.isEditMode()) {
                    // In edit mode a tap flips the row's selection and the bar updates; no record
                    // opens and no click report is sent.
                    mAlbumListAdapter.setItemSelected(pos, !mAlbumListAdapter.isItemSelected(pos))
                    reloadRecordsOf(this@LCMediaRecordEditActivity)
                    return
                }
                data.recordInfo?.let { recData ->
                    if (recData.recordInfoType == "TYPE_CLOUD" || recData.recordInfoType == "TYPE_CLOUD_IMAGE") {
                        // Cloud video and cloud image records open through handleCalreRioOf
                        // unless the current list controller marks them downgraded; with no
                        // current list controller they open the same way.
                        this@LCMediaRecordEditActivity.getRecordController().getCurrentListController()
                            ?.let { controllerNew ->
                                val isMultiC: Boolean = mediaChannel?.getChannelSet()?.isMultiCamera() == true
                                // The list controller decides per record whether it is downgraded;
                                // downgraded records open at once, others first ask for their
                                // details.
                                if (controllerNew.isDowngradedRecord(mediaChannel,recData,isMultiC)) {
                                    handleCalreRioInfo(data)
                                }else{
                                    handleCalreRioOf(this@LCMediaRecordEditActivity,data)
                                }
                            } ?: handleCalreRioOf(this@LCMediaRecordEditActivity,data)
                    } else {
                        handleCalreRioInfo(data)
                    }
                    // The tapped record's id is remembered on the adapter, empty when the record
                    // has none.
                    mAlbumListAdapter.recordId = recData.recordId?:""
                }

                reportRecordingClick()
            }
        })
        bindChannelInfo(mediaChannel, this)
        initViews()
        initObservers()
        refreshTabs(false)


        // The download notice is added to the window's content view so it overlays the page; its
        // click leaves edit mode.
        popupView = DownloadNoticeViewHolder(layoutInflater, binding.rootLayout)
        this.activity?.findViewById<ViewGroup>(android.R.id.content)?.let { root ->
            root.addView((popupView as DownloadNoticeViewHolder).rootView)
        }

        popupView?.mClickListener = View.OnClickListener {
            onCancelClick(this@LCMediaRecordEditActivity,it)
        }


        // Set last, after the first query has started, so the reload's onSuccess sees the value
        // once it is set.
        exitBlocked = mediaChannel?.let { isExitBlocked(it) }.orDefault()

        binding.dataSecurityTipText.text = getString(R.string.cloud_storage_ensures_security_data, getString(R.string.application_name_cn))


    }

    private val mDownloadWorkerListener: DownloadListener = downloadWorkerListener

    private val capacityInitListener: StorageCapacityListener = storageCapacityListener

    override fun getRootLayoutId(): Int {
        return R.layout.biz_media_record_activity_record_edit_layout
    }

    override fun initStatusBar(): StatusBarConfig? {
        window.statusBarColor = ContextCompat.getColor(this, R.color.c54)
        return null
    }

    override fun initPresenter() {
        mPresenter = CalreRioSettingsPresenter(this)
    }

    /**
     * Hides the loading view in the page's own container, the one showLoading fills.
     */
    override fun dismissLoading() {
        LoadingDialogHelper.hide(binding.loadingContainer)
    }

    /**
     * Shared click listener for tabs, the open-cloud button, error icons, filter, format button,
     * quick entry and AI search. A tab click on the active type returns at once; otherwise it sets
     * the type, reloads and updates tabs and buttons, and only cloud video and pictures refresh
     * the date buttons.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ll_cloud_tab -> {
                if (getRecordController().isCloud()) return
                getRecordController().setRecordType("TYPE_CLOUD")
                refreshDetailButtons()
                queryRecords()
                updateTabSelection(true, false, false, false)
                updateActionButtons(true, false, false, false)
                // The AI search icon and its animation show only in cloud video mode, one or the
                // other depending on whether the animation runs.
                setAiSearchIconVisible(isCalreRioMode && !isAiSearchAnimating())
                setAiSearchAniVisible(isCalreRioMode && isAiSearchAnimating())
                if (isCalreRioMode) {
                    AndroidRecordAiSearchReport()
                        .setPid(mediaChannel?.getProductId() ?: "")
                        .setDid(mediaChannel?.getDeviceId() ?: "")
                        .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                        .setTimeStamp(System.currentTimeMillis())
                        .report()
                }
                getPopupManager().loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
                reportCloudTabExposure()
                updateCloudReport()
                flushFeatureReport()
            }
            R.id.ll_nvr_tab -> {
                if (getRecordController().isDeviceLocal()) return
                getRecordController().setRecordType("TYPE_DEVICE_LOCAL")
                queryRecords()
                updateTabSelection(false, true, false, false)
                updateActionButtons(false, true, false, false)
                setAiSearchIconVisible(false)
                setAiSearchAniVisible(false)
            }
            R.id.ll_local_tab -> {
                if (getRecordController().isLocal()) return
                getRecordController().setRecordType("TYPE_LOCAL")
                queryRecords()
                updateTabSelection(false, false, true, false)
                updateActionButtons(false, false, true, false)
                setAiSearchIconVisible(false)
                setAiSearchAniVisible(false)
                getPopupManager().loadRule("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CARD_VIDEO", "STAY_TIME")
            }
            R.id.ll_cloud_pic_tab -> {
                if (getRecordController().isCloudImage()) return
                getRecordController().setRecordType("TYPE_CLOUD_IMAGE")
                refreshDetailButtons()
                queryRecords()
                updateTabSelection(false, false, false, true)
                updateActionButtons(false, false, false, true)
                setAiSearchIconVisible(false)
                setAiSearchAniVisible(false)
            }
            R.id.open_cloud_button -> {
                // The button's tag, set by the empty state that drew it, picks the action:
                // "storage_not_init" from the unformatted-card view, the upgrade tag from
                // openPage, and no tag for the purchase page by tab.
                when (v.tag) {
                    "storage_not_init" -> {
                        SecurityReportNavigator.reportDeviceInfo(
                            mediaChannel, getRecordController().isDeviceLocal()
                        )
                    }
                    "TAG_STORAGE_UPGRADE" -> {
                        if (PipUtils.isLcProject()) {
                            MediaProviderLocator.getMediaRecordServiceDiff().openStoragePurchase(
                                mediaChannel,
                                "storage_CalreRioPurchaseupgrade",
                                getRecordController().getRecordType() == "TYPE_PET_FEED"
                            )
                        } else {
                            ActionHelper.doAction(this, v.getTag(R.id.v_tag_storage_upgrade_url).toString())
                        }
                    }
                    else -> {
                        // Purchase entry source depends on the current record tab
                        val source = when (getRecordController().getRecordType()) {
                            "TYPE_CLOUD" -> "storage_CalreRio_Tab"
                            "TYPE_LOCAL" -> "storage_SDRecord_Tab"
                            else -> ""
                        }
                        MediaProviderLocator.getMediaRecordServiceDiff().openStoragePurchase(
                            mediaChannel,
                            source,
                            getRecordController().getRecordType() == "TYPE_PET_FEED"
                        )
                    }
                }
            }
            R.id.iv_error_reason_tv -> {
                MediaProviderLocator.getMediaRecordDiff().showErrorReason(
                    mediaChannel,
                    getRecordController().getRecordType() == "TYPE_CLOUD"
                )
            }
            R.id.iv_cloud_service_check -> {
                MediaProviderLocator.getMediaRecordServiceDiff().openCloudServiceCheck(mediaChannel)
            }
            // Tapping the error text retries the query; showErrorState attaches this listener.
            R.id.error_reason_tv -> {
                queryRecords()
            }
            // Opens the event-type dialog; the click report is sent only on cloud types.
            R.id.con_filter -> {
                showEventTypeDialog()
                mediaChannel?.let {
                    if (!getRecordController().isCloud()) return@let
                    AndroidRecordingClickReport()
                        .setPid(it.getProductId())
                        .setDid(it.getDeviceId())
                        .setCid(it.getChannelId().toString())
                        .setEventClick(5)
                        .report()
                }
            }
            R.id.sdcard_format_button -> {
                SecurityReportNavigator.reportDeviceInfo(
                    mediaChannel, getRecordController().isDeviceLocal()
                )
            }
            R.id.daily_quick_entry_grid_layout -> {
                jumpToRecordPlayback()
            }
            R.id.icon_aisearch -> {
                openDetailAction()
            }
            R.id.icon_aisearchAni -> {
                openDetailAction()
            }
        }
    }

    /**
     * The storage and download listeners registered here are removed in onDestroy with the same
     * instances.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StorageSubscribeManager.getInstance().registerMultiStorageCapsListener(backHandler)
        StorageSubscribeManager.getInstance().registerStorageCapacityListener(capacityInitListener)
        LoginManager.getInstance().addWorkerListener(mDownloadWorkerListener)
        mIStatusBar = initStatusBar()
    }

    /**
     * Called by the React view when it does not handle back; goes straight to the platform's back
     * handling without setting a result.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * System back finishes with RESULT_OK, while the back arrow first leaves edit mode.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Undoes the page's setup: download observer and tasks, coroutines, record controller,
     * RecordManager, storage and download listeners, download manager, presenter, the pending
     * condensed query and the popup registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        // observer is null until the page's views are bound.
        observer?.let { downloadHelper.removeResultObserver(it) }
        downloadHelper.clearTasks()
        getCoroutineManager().cancelAll()
        getRecordController().releaseAll()
        getCloudService().release()
        StorageSubscribeManager.getInstance().unRegisterMultiStorageCapsListener(backHandler)
        StorageSubscribeManager.getInstance().unRegisterStorageCapacityListener(capacityInitListener)
        LoginManager.getInstance().removeWorkerListener(mDownloadWorkerListener)
        getDownloadManager().release()
        mPresenter?.unInit()
        downloadTask?.cancel(true)
        getPopupManager().notifyPageUnRegister("media")
    }

    /**
     * For each entry matching this channel's device id, device info is synced and the day reloaded
     * on success; an entry with an empty id does not match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceListEvent) {
        event.getDeviceInfos()?.let {
            for (vasDeviceInfo in it) {
                if (vasDeviceInfo.did.isNotEmpty() && vasDeviceInfo.did == mediaChannel?.getDeviceId()) {
                    AnalyticsReporter.getInstance().syncDeviceInfo(
                        vasDeviceInfo.pid, vasDeviceInfo.did, object :
                            Callback<Any> {
                            override fun onSuccess(result: Any?) {
                                queryRecords()
                            }

                            override fun onFail(code: String?, message: String?) {}
                        })
                }
            }
        }
    }

    /**
     * The date bar hides too, so no other day can be picked from this state.
     */
    fun showNoPermissionState() {
        ViewUtils.visible(binding.recordQueryErrorLayout)
        ViewUtils.gone(binding.recordQuerySdcardErrorLayout)
        ViewUtils.visible(binding.errorReasonText)
        ViewUtils.visible(binding.errorReasonTipText)
        binding.errorReasonTipText.setText(R.string.play_message_no_permission_yet_contact_owner)
        binding.errorReasonText.setText(R.string.play_message_no_permission_yet)
        ViewUtils.gone(binding.errorReasonIcon)
        ViewUtils.gone(binding.cloudServiceCheckText)
        setEmptyDrawable(R.drawable.record_null_img_nopermission)
        binding.errorReasonText.setOnClickListener(null)
        ViewUtils.gone(binding.albumList)
        ViewUtils.gone(binding.openCloudButton)
        binding.openCloudButton.setTag(null)
        ViewUtils.gone(binding.conDateLayout)
        ViewUtils.gone(mTitleRightBtn)
        ViewUtils.gone(llRnView)
        ViewUtils.gone(binding.conFilter)
        ViewUtils.gone(binding.dataSecurityTipText)
    }

    /**
     * Loads the add-service React module with the channel's ids, then notifies React Native that
     * the view is shown, with the module name and entry tag in the event data.
     */
    fun openAddServiceNotice(mediaChannel: DeviceChannel?, moduleName: String, tag: String) {
        val cloudRnViewParam = CloudRnViewParam()
        cloudRnViewParam.setPid(mediaChannel?.getProductId())
        cloudRnViewParam.setDid(mediaChannel?.getDeviceId())
        cloudRnViewParam.setCid(mediaChannel?.getChannelId().toString())
        cloudRnViewParam.setHide(false)
        cloudRnViewParam.setRnViewStartTime(System.currentTimeMillis())
        loadReactModule("addservice-recommend-cn", moduleName, cloudRnViewParam)
        val noticeReactNativeParam = NoticeReactNativeParam()
        val data = JSONObject()
        data.put("channelId", mediaChannel?.getChannelId().toString())
        data.put("deviceId", mediaChannel?.getDeviceId())
        data.put("productId", mediaChannel?.getProductId())
        data.put("type", "RNViewShow")
        data.put("status", "on")
        data.put("moduleKey", "addservice-recommend-cn")
        data.put("moduleName", moduleName)
        data.put("enter_from", tag)
        noticeReactNativeParam.eventType = "ADD_SERVICE_NOTICE"
        noticeReactNativeParam.data = data.toString()
        sendNoticeToReactNative(noticeReactNativeParam)
    }

    /** The view found under R.id of its other name. */
    private val rnView: LCReactView get() = rn_view

    /**
     * Generic empty state; isFilter selects the filtered text. The help icon needs record help
     * enabled, no filter, an unrestricted online channel, a non-cloud type with the channel's flag
     * 0 unset and cloud storage 0 or 3, and a type other than device storage. The cloud check text
     * needs the same help conditions but a cloud type whose storage is neither 0 nor 3.
     */
    fun showNoRecordsState(mediaChannel: DeviceChannel?, isFilter: Boolean, isCloudType: Boolean, showEdit: Boolean) {
        mEmptyLayout.setOnClickListener(null)
        ViewUtils.visible(mEmptyLayout)
        ViewUtils.visible(binding.conDateLayout)
        ViewUtils.visible(binding.recordQueryErrorLayout)
        ViewUtils.gone(binding.recordQuerySdcardErrorLayout)
        ViewUtils.gone(mAlbumListView)
        ViewUtils.gone(binding.errorReasonTipText)
        mEmptyLayout.setText(if (isFilter) R.string.playback_no_this_type_recordings else R.string.playback_no_recording_yet)
        val hasRecord =
            if (MediaProviderLocator.instance.isRecordHelpEnabled() && !isFilter) {
                if (mediaChannel?.getRulesConfig()?.isRestricted() == true) {
                    false
                } else {
                    mediaChannel?.isChannelOffline != true
                }
            } else {
                false
            }

        val hasRef = isCloudType && mediaChannel?.getCloudStorage() != 0 && mediaChannel?.getCloudStorage() != 3

        // 非云存储类型时，根据通道标记和云存储状态决定是否显示错误原因帮助图标
        val hasCheckSubscribe = !isCloudType &&
                !mediaChannel?.getFlags()?.getFlag(0).orDefault() &&
                (mediaChannel?.getCloudStorage() == 0 || mediaChannel?.getCloudStorage() == 3)

        binding.errorReasonIcon.setOnClickListener(this)
        ViewUtils.visibleOrGone(binding.errorReasonIcon, hasRecord && hasCheckSubscribe && getRecordController().getRecordType() != "TYPE_DEVICE_LOCAL")
        binding.cloudServiceCheckText.setOnClickListener(this)
        ViewUtils.visibleOrGone(binding.cloudServiceCheckText, hasRecord && hasRef && getRecordController().getRecordType() != "TYPE_DEVICE_LOCAL")

        ViewUtils.visibleOrGone(binding.conFilter, canShowFilter())
        setEmptyDrawable(R.drawable.record_null_img_novideo)

        ViewUtils.gone(binding.openCloudButton)

        binding.openCloudButton.tag = null
        // The edit button shows according to showEdit but is disabled, since there are no rows to
        // edit.
        ViewUtils.visibleOrGone(mTitleRightBtn, showEdit)
        mTitleRightBtn.setEnabled(false)
        ViewUtils.gone(llRnView)
        ViewUtils.gone(binding.dataSecurityTipText)
    }

    fun loadReactModule(moduleKey: String, moduleName: String, extendParam: ExtendParam) {
        rnView.loadModule(moduleKey, moduleName, extendParam)
    }

    //设备状态异常 根据状态给对应的文案
    fun showDeviceStateError(deviceState: Int?) {
        // Disables the date filter and date text until enableFilter runs; deviceState 1 gets one
        // message, any other value, null included, the other.
        binding.errorReasonText.setOnClickListener(null)
        ViewUtils.visible(binding.conDateLayout)
        ViewUtils.visible(binding.recordQueryErrorLayout)
        ViewUtils.gone(binding.albumList)
        ViewUtils.gone(binding.errorReasonTipText)
        binding.dateFilter.isEnabled = false
        binding.queryTimeText.isEnabled = false
        binding.errorReasonText.setText(
            if (deviceState != 1) R.string.video_null_super_save_eletric else R.string.video_null_save_eletric)

        ViewUtils.gone(binding.errorReasonIcon)
        ViewUtils.gone(binding.cloudServiceCheckText)
        setEmptyDrawable(R.drawable.record_null_img_nopermission)
        ViewUtils.gone(binding.openCloudButton)
        binding.openCloudButton.tag = null
        ViewUtils.gone(mTitleRightBtn)
        ViewUtils.gone(llRnView)
        ViewUtils.gone(binding.conFilter)
        ViewUtils.gone(binding.dataSecurityTipText)
    }

    /**
     * The parameters are not used; every caller gets the same unformatted-card view.
     */
    fun showSdCardUnformatted(mediaChannel: DeviceChannel?, isFilter: Boolean, isCloudType: Boolean) = showSdCardUnformatted()

    //SD卡未格式化
    fun showSdCardUnformatted() {
        // The button reads "format" and carries the "storage_not_init" tag, which onClick routes
        // to the device info report.
        binding.errorReasonText.setOnClickListener(null)
        ViewUtils.visible(binding.conDateLayout)
        ViewUtils.visible(binding.recordQueryErrorLayout)
        ViewUtils.gone(binding.recordQuerySdcardErrorLayout)
        ViewUtils.gone(binding.albumList)
        ViewUtils.visible(binding.errorReasonText)
        ViewUtils.visible(binding.errorReasonTipText)
        binding.errorReasonTipText.setText(R.string.play_sd_unformatted_explain)
        binding.errorReasonText.setText(R.string.play_sd_unformatted)
        ViewUtils.gone(binding.errorReasonIcon)
        ViewUtils.gone(binding.cloudServiceCheckText)
        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
        ViewUtils.visible(binding.openCloudButton)
        binding.openCloudButton.setText(R.string.sd_card_format)
        binding.openCloudButton.tag = "storage_not_init"
        ViewUtils.gone(mTitleRightBtn)
        ViewUtils.gone(llRnView)
        ViewUtils.gone(binding.conFilter)
        ViewUtils.gone(binding.dataSecurityTipText)
    }

    fun sendNoticeToReactNative(para: NoticeReactNativeParam) {
        //通知react_native
        rnView.noticeReactNative(para)
    }

    override fun showLoading() {
        LoadingUtils.show(binding.loadingContainer)
    }

    private val scopeLazy: Lazy<*> = lazyScope(this)

    /**
     * First shows a base layout with the list, buttons and SD error panel, then picks a case. Any
     * code other than 3009 with the storage key all in state 2, or code 14704, shows the storage
     * error. 4 shows no permission, 3009 the offline variants, 14700 missing hardware or SD
     * variants, and any other code the retry picture.
     */
    fun showErrorState(errorCode: Int, mediaChannel: MediaChannel?, isFilter: Boolean, isCloudType: Boolean, recordType: String) {
        ViewUtils.hide(mEmptyLayout)
        ViewUtils.hide(binding.conDateLayout)
        binding.errorReasonText.setOnClickListener(this)
        ViewUtils.show(binding.openCloudButton)
        binding.openCloudButton.tag = null
        ViewUtils.show(mAlbumListView)
        ViewUtils.show(binding.errorReasonTipText)
        ViewUtils.show(mTitleRightBtn)
        ViewUtils.show(binding.conFilter)
        ViewUtils.show(binding.rnViewLayout)
        ViewUtils.show(binding.dataSecurityTipText)
        ViewUtils.hide(binding.recordQueryErrorLayout)
        ViewUtils.show(binding.recordQuerySdcardErrorLayout)
        if (errorCode != 3009) {
            // Device storage reads state key 4, other types key 0.
            val allInState = mediaChannel?.getDeviceKey(if (recordType == "TYPE_DEVICE_LOCAL") 4 else 0)?.isAllInState(2)
            if (allInState.orDefault() || errorCode == 14704) {
                updateStorageErrorState(recordType)
                return
            }
        }
        when (errorCode) {
            4 -> showNoPermissionState()
            3009 -> {
                PlayLog.log("LCMediaRecordEditActivi------BEC_DEVICE_OFFLINE-------")
                // For 3009, the cloud promo views need the provider enabled for the channel, a
                // page that is not pet-feed, cloud storage 0 or 3 and a type other than device
                // storage; every other case shows the device error.
                if (MediaProviderLocator.provider().isEnabled() && this.recordType != "TYPE_PET_FEED" && MediaProviderLocator.provider().isEnabledFor(mediaChannel)) {
                    if (mediaChannel != null && ((mediaChannel.cloudStorage == 0) || (3 == mediaChannel.cloudStorage))) {
                        if (recordType != "TYPE_DEVICE_LOCAL") {
                            if (mediaChannel.deviceKey.isInState(0).orDefault()) showCloudState(mediaChannel) else showCloudOffline()
                        } else showDeviceError(recordType)
                    } else showDeviceError(recordType)
                } else showDeviceError(recordType)
            }

            // For 14700, device storage shows the missing hardware text. Elsewhere, with the
            // provider enabled and not pet-feed, offline and online channels get SD card texts by
            // cloud storage value; otherwise the plain empty state.
            14700 -> if (recordType == "TYPE_DEVICE_LOCAL") {
                setEmptyDrawable(R.drawable.null_img_nohhd_l)
                binding.errorReasonText.setText(R.string.middle_nvr_hardware_missing_detection)
                ViewUtils.show(binding.errorReasonTipText)
                ViewUtils.show(binding.openCloudButton)
            } else if (MediaProviderLocator.provider().isEnabledFor(mediaChannel) && this.recordType != "TYPE_PET_FEED") {
                ViewUtils.hide(binding.recordQueryErrorLayout)
                ViewUtils.show(binding.recordQuerySdcardErrorLayout)
                if (mediaChannel != null && mediaChannel.isChannelOffline) {
                    if (mediaChannel.cloudStorage != 0 && 3 != mediaChannel.cloudStorage) {
                        mEmptyLayout.setText(R.string.play_video_vip_no_sd_card)
                        ViewUtils.show(binding.errorReasonIcon)
                        ViewUtils.show(binding.cloudServiceCheckText)
                        if (mediaChannel.cloudStorage == 0) {
                            binding.errorReasonTipText.setText(R.string.play_valueadded_services_notopened2)
                            ViewUtils.hide(binding.openCloudButton)
                            ViewUtils.hide(binding.errorReasonTipText)
                        } else if (3 == mediaChannel.cloudStorage) {
                            binding.errorReasonTipText.setText(R.string.play_valueadded_services_expired)
                            ViewUtils.hide(binding.openCloudButton)
                            ViewUtils.hide(binding.errorReasonTipText)
                        } else if (1 == mediaChannel.cloudStorage) {
                            ViewUtils.show(binding.errorReasonTipText)
                            ViewUtils.show(binding.openCloudButton)
                        } else {
                            ViewUtils.show(binding.errorReasonTipText)
                            ViewUtils.hide(binding.openCloudButton)
                        }
                        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
                        mEmptyLayout.setOnClickListener(null)
                    } else {
                        setEmptyDrawable(R.drawable.null_img_novideo_cloud)
                        mEmptyLayout.setText(R.string.play_valueadded_services_offline_title)
                        ViewUtils.show(binding.errorReasonIcon)
                        ViewUtils.show(binding.cloudServiceCheckText)
                        binding.openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
                        ViewUtils.hide(binding.openCloudButton)
                    }
                } else {
                    mEmptyLayout.setText(R.string.play_video_vip_no_sd_card)
                    ViewUtils.show(binding.errorReasonIcon)
                    ViewUtils.show(binding.cloudServiceCheckText)
                    if (mediaChannel != null) {
                        if (mediaChannel.cloudStorage == 0) {
                            binding.errorReasonTipText.setText(R.string.play_valueadded_services_notopened2)
                            ViewUtils.hide(binding.openCloudButton)
                            binding.openCloudButton.setText(if (!PipUtils.isLcProject()) R.string.common_learn_more_button else R.string.sweeper_consumables_txt_buynow)
                            ViewUtils.hide(binding.errorReasonTipText)
                            EventTracker().newEvent().setPid(mediaChannel.productId)
                                .setDid(mediaChannel.deviceId)
                                .setCid(mediaChannel.channelId.toString())
                                .setPosId("storage_SDRecord_Tab")
                                .report()
                        } else if (3 == mediaChannel.cloudStorage) {
                            binding.errorReasonTipText.setText(R.string.play_valueadded_services_expired)
                            ViewUtils.hide(binding.openCloudButton)
                            binding.openCloudButton.setText(if (!PipUtils.isLcProject()) R.string.common_learn_more_button else R.string.play_video_vip_rener_button)
                            ViewUtils.hide(binding.errorReasonTipText)
                            EventTracker().newEvent().setPid(mediaChannel.productId)
                                .setDid(mediaChannel.deviceId)
                                .setCid(mediaChannel.channelId.toString())
                                .setPosId("storage_SDRecord_Tab")
                                .report()
                        } else {
                            ViewUtils.show(binding.errorReasonTipText)
                            ViewUtils.show(binding.openCloudButton)
                        }
                    }
                    setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
                    mEmptyLayout.setOnClickListener(null)
                }
            } else applyChannelDefaults(mediaChannel, isFilter, isCloudType)

            else -> {
                ViewUtils.hide(binding.recordQueryErrorLayout)
                ViewUtils.show(binding.recordQuerySdcardErrorLayout)
                setEmptyDrawable(R.drawable.common_pic_404)
                mEmptyLayout.setText(R.string.loaded_failure_and_retry)
                ViewUtils.show(binding.errorReasonIcon)
                ViewUtils.show(binding.cloudServiceCheckText)
            }
        }
    }

    // ── the page's own steps, as its handlers name them ─────────────────────

    /** A device's storage changed (its listeners): the list of that device is read again. */
    private fun onStorageInitSuccess(activity: LCMediaRecordEditActivity, deviceId: String?) =
        activity.refreshLocalList(deviceId)

    /** The device was read again: the list of the given kind is queried anew. */
    private fun updateRecordType(recordType: String) {
        // Only refreshLocalList calls this, with the type the controller already holds, so the
        // result is a reload of the current tab.
        getRecordController().setRecordType(recordType)
        queryRecords()
    }

    /**
     * Tab visibility depends on the channel and edit mode; edit mode hides every tab.
     */
    private fun refreshTabs(editMode: Boolean) = updateVisibility(editMode)

    private fun isTodayOrFuture(calendar: Calendar) = isTodayOrBefore(calendar)

    private fun hasFilterDate(queryDate: Long) = isValidQueryDate(queryDate)

    /** A record whose details arrived is shown in its row. */
    private fun showRecords(records: List<RecordInfo>) = updateAlbumRecords(records)

    /** The records a query answered replace those of their rows. */
    private fun forwardRecords(records: List<RecordInfo>) = setAlbumRecords(records)

    /** The day's records, in rows under their time headers. */
    private suspend fun loadRecordsOnSuccess(records: List<RecordInfo>) =
        onSuccess(ArrayList(RecordListConverter.toUiBeans(records, null, !getRecordController().isCloud())))

    /**
     * Cloud answers render through the same conversion and onSuccess path as device answers.
     */
    private suspend fun loadCloudRecords(records: List<RecordInfo>) = loadRecordsOnSuccess(records)

    /** The records of the selected day the list controller already holds. */
    private fun loadCachedDeviceRecords(): List<RecordInfo> =
        getRecordController().getCurrentListController()
            ?.queryRecords(mSelectedDate, getRecordController().getCurrentInfo()?.selectedKeys ?: "") ?: emptyList()

    private fun scrollListToTop(activity: LCMediaRecordEditActivity) = activity.mAlbumListView.scrollToPosition(0)

    /** A row's selection changed: the rows and the action buttons show it. */
    private fun reloadRecordsOf(activity: LCMediaRecordEditActivity) {
        // Redraws all rows, then the count and action buttons.
        activity.mAlbumListAdapter.notifyDataSetChanged()
        activity.refreshActionButtons()
    }

    /** A tapped cloud record: its details are asked for, then it opens. */
    private fun handleCalreRioOf(activity: LCMediaRecordEditActivity, data: ClouldRecordNewInfo) = activity.handleCalreRio(data)

    /** Opens a record (its details known). */
    private fun handleCalreRioInfo(data: ClouldRecordNewInfo) = onCalreRioClick(data)

    /** The thumbnail downloads' results reach the rows (observeThumbUpdates). */
    private fun onDownloadStateChanged(activity: LCMediaRecordEditActivity, config: DownloadConfig) =
        observeThumbUpdates(activity, config)

    /** The day's condensed record: the quick entry goes above the list or stands alone. */
    private fun toggleDailyQuickEntry(isNotEmpty: Boolean) = updateQuickEntry(isNotEmpty)

    /** The list's header is the daily quick entry: it opens the day's story. */
    private fun onHeaderItemClick() = jumpToRecordPlayback()

    /** Scrolling stopped: the details of the rows on screen are asked for. */
    private fun refreshEditState() = refreshVisibleRecords()

    /**
     * Called on each scroll stop to hand the adapter the current channel.
     */
    private fun setMediaChannel(channel: DeviceChannel) {
        mAlbumListAdapter.channel = channel
    }

    private fun bindChannelInfo(mediaChannel: MediaChannel?, context: Context) = initRecordFilter(mediaChannel, context)

    /** Sends the cloud tab's pending filter exposure report once. */
    private fun flushFeatureReport() {
        // Cleared after sending, so a second cloud tab click without a new report sends nothing.
        featureReport?.report()
        featureReport = null
    }

    /** The kind of records can't be listed now (the device is away): the query shows that it is offline. */
    private fun canDownloadRecord(mediaChannel: MediaChannel?, recordType: String?) = isRecordTypeAvailable(mediaChannel, recordType)

    /** The storage holds records of the kind (its record abilities). */
    private fun hasRecordPermission(mediaChannel: MediaChannel?, recordType: String?) = isSupportRecordAbility(mediaChannel, recordType)

    /** The day the page lists (its query time). */
    internal val lastTimestamp: Long
        get() = selectedDate

    private fun getLastTimestamp(activity: LCMediaRecordEditActivity) = activity.lastTimestamp

    /** The record store the picked cloud records' details are asked of (the page's record manager). */
    private fun getRecordSource(activity: LCMediaRecordEditActivity) = activity.cloudModuleConfig

    /** The picked cloud records have their details (their files' addresses): they download. */
    internal fun setCloudVisibility(isCloud: Boolean) = doRealDownload(isCloud)

    /**
     * checkRecordDetail calls this when no details are missing, which downloads the picked rows as
     * cloud.
     */
    private fun setCloudVisibility(activity: LCMediaRecordEditActivity, isCloud: Boolean) = activity.setCloudVisibility(isCloud)

    /** A download ended: the cloud guide, the saved toast or the download notice above the bar. */
    private fun updateViewState(activity: LCMediaRecordEditActivity, isCloud: Boolean, downloadFileSuccess: Boolean) =
        activity.showGuide(isCloud, downloadFileSuccess)

    /**
     * The collect button's cloud path uses this when the channel's cloud config is enabled.
     */
    private fun assignChannelNames(list: List<ClouldRecordNewInfo>): ArrayList<RecordInfo> = collectRecordsWithChannelName(list)

    /** The picked local records go to the collection. */
    private suspend fun loadLocalRecordsTask() = collectRecordsFlow()

    internal val recordControllerOf: RecordSourceManager
        get() = getRecordController()

    /** The delete was confirmed: the records go from the cloud. */
    internal fun forwardRecords(records: ArrayList<DeleteCalreRioByIdRequest.RecordsElement>, recordInfos: List<RecordInfo>) =
        deleteCloudRecords(records, recordInfos)

    /** The picked rows' records, split into those downloaded and those to download. */
    internal fun splitRecords(list: List<ClouldRecordNewInfo>, downedList: ArrayList<RecordInfo>, unDownList: ArrayList<RecordInfo>) =
        splitRecordsByDownload(list, downedList, unDownList)

    /**
     * The same records as toRecordInfoList, in a list typed to allow nulls.
     */
    internal fun convertToRecordInfos(list: List<ClouldRecordNewInfo>): ArrayList<RecordInfo?> = ArrayList(toRecordInfoList(list))

    /** Drops the records of the previous query before a new one. */
    private fun resetRecordState() {
        // The adapter is emptied too, so the error view drawn next is not shown beside old rows.
        records = emptyList()
        mAlbumListAdapter.setData(ArrayList())
    }

    /**
     * A formatted card on this channel's device reloads the local list through refreshLocalList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SdCardFormatEvent) {
        PlayLog.log("LCMediaRecordEditActivi,onMessageEvent,LOCAL_STORAGE_RECOVER_SUCCESS,deviceId:" + event.deviceId)
        refreshLocalList(event.deviceId)
    }

    /** The page's root under the name it is kept by (the bound layout's). */
    private fun initViews() {
        rootLayout = binding.rootLayout
    }

    /**
     * The page's downloads show their progress from the start of the first task until they end. The
     * dialog is added at once: a quick download's end may be heard before the dialog's commit runs, and a
     * dialog not yet added does not dismiss.
     */
    private fun initObservers() {
        getDownloadManager().registerDownloadListener("download", object : DownloadListener {
            override fun onTaskStart(task: LCDownloadTask?, speed: Int) {
                // The check on the existing dialog keeps later task starts from opening a second
                // one.
                if (getDownloadManager().progressDialog() == null) {
                    // The dialog lists the records of the picked rows; rows without a record are
                    // left out.
                    getDownloadManager().showDownloadProgress(mAlbumListAdapter.getSelectedItems().mapNotNull { it.recordInfo })
                    supportFragmentManager.executePendingTransactions()
                }
            }
        })
    }

    /** The background work of the page's queries runs in this scope. */
    private fun createBackgroundTask(): CoroutineScope = CoroutineScope(Dispatchers.IO)

    /** A record finished downloading: its row shows it as downloaded. */
    private fun handleDownloadDone(downloadTask: LCDownloadTask) = refreshAlbumAdapter()

    /** The upgrade is not offered: the plain empty state with its filter. */
    private fun refreshView() = updateFilterState()

    /** The upgrade is offered at the url: the upgrade entry of the empty state. */
    private fun openPageFor(url: String?) = openPage(url ?: "")

    /** The upgrade entry of the empty state, whose button opens the storage plans. */
    private fun showVasUpgradePage() = openPage("")

    /** A query failed: the records of the earlier one do not stay in the list. */
    private fun applyEmptyState(hasRecords: Boolean) {
        if (!hasRecords) resetRecordState()
    }

    /** The device's storage is not set up for records: its storage error, with formatting where allowed. */
    private fun showNotOpenedState() = updateStorageErrorState(recordController.getRecordType())

    /** The channel has no service for the error: the plain empty state. */
    private fun applyChannelDefaults(mediaChannel: MediaChannel?, isFilter: Boolean, isCloudType: Boolean) =
        showNoRecordsState(mediaChannel, isFilter, isCloudType, false)

    /** The selected day is the last a forward step reaches (shiftQueryDate(true) would refuse it). */
    private fun shiftQueryDate(): Boolean = Date(selectedDate + 86400000).after(Date(System.currentTimeMillis() + 86400000))

    /** The records of the day's cloud pictures (the load task keeps them). */
    internal var recordsInfo: List<RecordInfo>
        get() = records
        set(value) {
            records = value
        }

    internal fun updateEmptyView(isNotEmpty: Boolean) = updateQuickEntry(isNotEmpty)

    internal fun applyAiMode(isAi: Boolean) = updateDailyBannerBackground(isAi)

    internal fun refreshViewsStatic() = resetAlbumView()

    /** The collector the picked records go to (the record service's, where it has one). */
    internal val recordDownloader: RecordCollector?
        get() = cloudDownloadHelper
}
