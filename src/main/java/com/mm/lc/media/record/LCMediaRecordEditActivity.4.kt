package com.mm.lc.media.record

import Go.PlayerPlugin
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import appcontext.AppContextHolder
import logging.PlayLog
import R5.orDefault
import Yj.MediaChannel
import Zn.RecordTypeConverter
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import navigation.RecordJumpHelper
import com.android.lc.download.api.entity.TaskSourceFrom
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.lib.coroutine.flowOfSuspend
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.getDeviceState
import com.mm.lc.baseplaymodule.utils.getStateKey
import com.mm.lc.baseplaymodule.utils.isDeviceStateOneOrTwo
import com.mm.lc.baseplaymodule.utils.isDeviceStateThree
import com.mm.lc.baseplaymodule.utils.isThirdPartyDeviceLinked
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.record.constant.BusinessConstants
import com.mm.lc.media.record.controller.RecordController
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.recordbase.download.DownloadHelper2
import com.mm.lc.media.recordbase.http.Record
import app.cache.download.MediaProviderLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lp.ChannelNavigator
import recordcallback.RecordCallbackBase
import java.util.LinkedHashMap

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(),
    org.koin.core.component.a_2, DefaultHardwareBackBtnHandler,
    CalreRioSettingsView {
    private var calendarController: CalendarController? = null

    private var mediaChannel: MediaChannel? = null

    private var observer: Observer<PlayerPlugin>? = null

    private var binding: BizMediaRecordActivityRecordEditLayoutBinding? = null

    private var backIcon: ImageView? = null

    private var recyclerView: RecyclerView? = null

    private var selectAllIv: ImageView? = null

    private var currentRecord: Record? = null

    private var dateNextBtnIv: ImageView? = null

    private var backBtnIv: ImageView? = null

    private var contentFrame: FrameLayout? = null

    private var editBtnIv: ImageView? = null

    private var titleRightIv: ImageView? = null

    private var bottomBarLayout: LinearLayout? = null

    private var editLayout: LinearLayout? = null

    private var countText: TextView? = null

    private var titleText: TextView? = null

    private var closeIv: ImageView? = null

    /**
     * The config is built once from the application context. The same placeholder is used while
     * loading and on error.
     */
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

    private val cloudModuleConfig: CloudModuleConfig by lazy { CloudModuleConfig() }

    private var mSelectedDate: Long = -1L

    private var isCloudEnabled = true

    private var records: List<RecordInfo> = emptyList()

    private var recordType: String = "TYPE_CLOUD"

    private val recordController by lazy { RecordController() }

    /**
     * The helper is created on first use, with its track event key set and its tips switched off.
     */
    private val downloadManager by lazy {
        DownloadHelper2(this, TaskSourceFrom.SOURCE_MEDIA_STANDARD_RECORD.source).apply {
            getTrackConfig().setEventKey("liveView_deviceVideoList_download")
            setShowTips(false)
        }
    }

    private fun queryDeviceRecord(recordType: String) {
        resetRecordState()
        // The record state is reset before the null check, so a missing channel still clears the
        // previous list and only then stops.
        val channel = mediaChannel ?: return
        PlayLog.logger.log(
            "LCMediaRecordEditActiviqueryDeviceRecord,isOffline:${
                channel.isDeviceSleeping
            },storageStatus:${channel.storageState},isSleepState:${channel.isArmed},isStintStatus:${channel.isDeviceStatusActive}"
        )
        // When canDownloadRecord returns false, the checks below run in a fixed order and the
        // first match decides the screen. When it returns true, only the unformatted-card state or
        // the fixed error code 3009 can be shown.
        if (!canDownloadRecord(
                channel,
                recordType
            )
        ) {
            // Only device-local queries depend on the live connect state. Other record types skip
            // this check.
            if (recordType == "TYPE_DEVICE_LOCAL") {
                if (!channel.getDeviceStatus()?.isConnectStateOn.orDefault()) {
                    showQueryError()
                    return
                }
            }
            if (hasRecordPermission(
                    mediaChannel,
                    recordController.getRecordType()
                )
            ) {
                // A shared channel without the "familyAdminAuth" right gets the unformatted-card
                // view here instead of the not-opened state.
                if (channel.getRules().isShared() && !channel.getRules().hasAuth("familyAdminAuth")) {
                    showSdCardUnformatted(
                        channel,
                        !TextUtils.isEmpty(recordController.getCurrentInfo()?.getSelectedKeys()),
                        recordController.getRecordType() == "TYPE_CLOUD"
                    )
                    return
                }
                showNotOpenedState()
                return
            }
            // Device state three is checked before states one and two, so a channel matching both
            // shows the unformatted-card view.
            if (isDeviceStateThree(
                    channel,
                    RecordTypeConverter.mapRecordTypeToDeviceState(recordType)
                )
            ) {
                showSdCardUnformatted(
                    channel,
                    !TextUtils.isEmpty(recordController.getCurrentInfo()?.getSelectedKeys()),
                    recordController.getRecordType() == "TYPE_CLOUD"
                )
                return
            }
            if (isDeviceStateOneOrTwo(
                    channel,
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
            // Without local video record support, the no-permission state is shown when the device
            // status is missing or its auth has passed. Any other status falls through to the list
            // query.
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
            // The date filter is applied before the cache check, so both the cached path and the
            // network path use the same selected date.
            enableFilter(mSelectedDate)
            val listController = recordController.getCurrentListController()
            // The selected keys fall back to an empty string, so a missing current info is looked
            // up as "no keys selected".
            if (listController != null && listController.hasRecords(
                    mSelectedDate,
                    recordController.getCurrentInfo()?.getSelectedKeys() ?: ""
                )
            ) {
                if (recordController.getRecordType() != recordType) {
                    return//防止数据异步
                }
                // Records for this date are already loaded, show them without a new query
                CoroutineScope(Dispatchers.Main).launch {
                    flowOfSuspend { loadCachedDeviceRecords() }
                        .collect { cachedRecords -> loadRecordsOnSuccess(cachedRecords) }
                }
                return
            }
            // The loading indicator is only shown on the network path. The cached path below never
            // shows it.
            showLoading()
            recordController.getCurrentListController()?.queryRecordByAll(
                mediaChannel, mSelectedDate, "", false,
                object : RecordCallbackBase() {
                    override fun onResult(httpResponse: HttpResponse<*>?, recordType1: String) {
                        dismissLoading()
                        // A null response is reported as code -1000 so the error state always
                        // receives a number.
                        showErrorState(
                            httpResponse?.code() ?: -1000,
                            mediaChannel,
                            !TextUtils.isEmpty(recordController.getCurrentInfo()?.getSelectedKeys()),
                            recordController.getRecordType() == "TYPE_CLOUD",
                            recordType1
                        )
                    }

                    override fun onSuccess(
                        recordInfoList: List<RecordInfo>,
                        recordsByDataMap: LinkedHashMap<RecordInfo, List<RecordInfo>>?,
                        recordType1: String
                    ) {
                        // The type the result was queried for is compared with the current tab's
                        // type. Results for a tab the user has already left are dropped and not
                        // shown.
                        if (recordController.getRecordType() != recordType1) {
                            return//防止数据异步
                        }
                        CoroutineScope(Dispatchers.Main).launch {
                            loadRecordsOnSuccess(recordInfoList)
                        }
                    }
                })
        } else {
            if (isDeviceStateThree(
                    channel,
                    RecordTypeConverter.mapRecordTypeToDeviceState(recordType)
                )
            ) {
                showSdCardUnformatted(
                    channel,
                    !TextUtils.isEmpty(recordController.getCurrentInfo()?.getSelectedKeys()),
                    recordController.getRecordType() == "TYPE_CLOUD"
                )
                return
            }
            showErrorState(
                3009,
                mediaChannel,
                !TextUtils.isEmpty(recordController.getCurrentInfo()?.getSelectedKeys()),
                recordController.getRecordType() == "TYPE_CLOUD",
                recordType
            )
        }
    }

    /**
     * Only entries of view type 1 that carry a record are kept, and their order is preserved. An
     * empty input, or one without such entries, gives an empty list.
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

    private fun queryRecords() {
        // Record types other than the four handled here trigger no query at all.
        when (recordController.getRecordType()) {
            "TYPE_CLOUD" -> {
                queryCalreRio("TYPE_CLOUD")
            }

            "TYPE_CLOUD_IMAGE" -> {
                val channel = mediaChannel
                // A channel whose event snap status is 0 gets an empty cloud image list without
                // any query. A null channel still queries.
                if (channel != null && channel.getEventSnapStatus() == 0) {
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
            if (recordType == "TYPE_PET_FEED") {
                return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
            }
            val stringExtra = intent.getStringExtra("queryType")
            // A non-empty queryType overrides every channel-based rule below. An unrecognised
            // value falls back to the cloud tab.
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
            // With no channel, the cloud tab is the default.
            val channel = mediaChannel
            if (channel != null) {
                // A null device status does not count as a failed auth here, because only an
                // explicit false leads to the NVR tab.
                if (channel.getDeviceStatus()?.isDevAuthPassed == false || isThirdPartyDeviceLinked(channel)) {
                    return BusinessConstants.TabSelect.TAB_SELECT_NVR
                }
                if (channel.getDeviceKey().isMatch(8) || channel.getDeviceKey().isMatch(2) || channel
                        .getDeviceKey().isMatch(5)
                ) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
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
                // Cloud support and the cloud switch are checked before the cloud storage flag, so
                // a device that cannot use cloud never lands on the cloud tab.
                if (!isCloudEnabled) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
                if (channel.getCloudStorage() == 1) {
                    return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
                }
                if (isCloudMediaConfig(channel.getMediaConfig())) {
                    return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
                }
                if (getStateKey(channel, 4).contains(1)) {
                    return BusinessConstants.TabSelect.TAB_SELECT_NVR
                }
                // Snap devices with event snap status 0 or 3 fall through to the later rules
                // instead of opening the local tab.
                if (BehaviorUtils.isSnapDevice(channel) && channel.getEventSnapStatus() != 0 && channel.getEventSnapStatus() != 3) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
                if (channel.getDeviceKey().contains(1)) {
                    return BusinessConstants.TabSelect.TAB_SELECT_LOCAL
                }
            }
            return BusinessConstants.TabSelect.TAB_SELECT_CLOUD
        }

    private fun jumpToRecordPlayback() {
        // Only the two cloud types open a playback screen. Local record types do nothing here.
        when (recordController.getRecordType()) {
            "TYPE_CLOUD" -> {
                RecordJumpHelper.openReport(
                    this,
                    mediaChannel,
                    mSelectedDate,
                    currentRecord?.getCondensedRecordType() ?: "",
                    currentRecord?.isBigMode()
                )
            }

            "TYPE_CLOUD_IMAGE" -> {
                MediaProviderLocator.getRecordService().openCloudImagePlayback(mediaChannel, records)
            }

            else -> {}
        }
    }

    companion object
}
