package com.mm.lc.media.record

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.cache.download.MediaProviderLocator
import app.media.MediaChannel
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import cloud.CloudServiceManager
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.base.permissions.PermissionRequester
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.SDThumbDownloadHelper
import com.mm.lc.baseplaymodule.ui.calendarview.CalendarController
import com.mm.lc.baseplaymodule.ui.calendarview.CalenderView
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.getFlagProperty
import com.mm.lc.baseplaymodule.utils.hasFlagProperty
import com.mm.lc.baseplaymodule.utils.isCloudAvailable
import com.mm.lc.baseplaymodule.utils.supportsProperty
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.record.databinding.RecordItemDailyQuickEntryGridBinding
import com.mm.lc.mediadownloadmodule.helper.DownloadConfig
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import download.RecordDownloadHelper
import ext.orDefault
import ext.setGone
import ext.setVisible
import ext.setVisibleOrGone
import ext.setVisibleOrInvisible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(),
    KoinComponent,
    DefaultHardwareBackBtnHandler,
    CalreRioSettingsView {

    private lateinit var ivCloudPicSelected: ImageView
    private lateinit var mAlbumListAdapter: AlbumListAdapter
    private var calendarDialog: CalendarController? = null
    private var mediaChannel: MediaChannel? = null
    private var searchEnabled = false
    private lateinit var dailyQuickGridView: RecordItemDailyQuickEntryGridBinding
    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding
    private lateinit var recyclerView: RecyclerView
    private lateinit var backBtnIv: ImageView
    private lateinit var mTitleRightBtn: ImageView
    private lateinit var downloadBtn: ImageView
    private lateinit var collectBtn: ImageView
    private lateinit var contentFrame: FrameLayout
    private lateinit var backIcon: ImageView
    private lateinit var mEmptyLayout: TextView
    private lateinit var llCloudTab: LinearLayout
    private lateinit var llNvrTab: LinearLayout
    private lateinit var llLocalTab: LinearLayout
    private lateinit var llCloudPicTab: LinearLayout
    private lateinit var tvCloud: TextView
    private lateinit var tvLocal: TextView
    private lateinit var tvNvr: TextView
    private lateinit var tvCloudPic: TextView
    private lateinit var ivCloudSelected: ImageView
    private lateinit var ivNvrSelected: ImageView
    private lateinit var ivLocalSelected: ImageView
    private val imageConfig by lazy { createImageConfig() }
    private val cloudService by lazy { createCloudModuleConfig() }

    private var selectedDate = -1L

    private var recordType = "TYPE_CLOUD"

    private val cloudDownloadHelper: RecordDownloadHelper?

    private fun shouldShowAlbumList(editMode: Boolean = false): Boolean {
        if (!editMode && MediaProviderLocator.getProvider().isSupported(mediaChannel)) {
            val deviceType = mediaChannel?.getDeviceType()
            if (deviceType == 0 || deviceType == 3) {
                val loadState = getRecordController().getLoadState()
                // With nothing loading and no data there is no list to show
                if (loadState?.isLoading() != true && mAlbumListAdapter.mDataList.isEmpty()) {
                    return false
                }
            }
            if (recordType != "TYPE_PET_FEED") {
                return true
            }
        }
        return false
    }

    private fun updateTabSelection(cloud: Boolean, nvr: Boolean, local: Boolean, pic: Boolean) {
        tvCloud.isSelected = cloud
        tvNvr.isSelected = nvr
        tvLocal.isSelected = local
        tvCloudPic.isSelected = pic

        // The selected tab uses 20 and the others 14.
        tvCloud.textSize = if (cloud) 20f else 14f
        tvNvr.textSize = if (nvr) 20f else 14f
        tvLocal.textSize = if (local) 20f else 14f
        tvCloudPic.textSize = if (pic) 20f else 14f

        // The indicators become invisible, not gone, so each tab keeps its space.
        ivCloudSelected.setVisibleOrInvisible(cloud)
        ivNvrSelected.setVisibleOrInvisible(nvr)
        ivLocalSelected.setVisibleOrInvisible(local)
        ivCloudPicSelected.setVisibleOrInvisible(pic)
    }

    /**
     * Without a product id this relies on the "NoLocalStorage" flag. The == false means a null
     * flag or a null device yields false, not true. With a product id, any one of the four storage
     * properties is enough. Pet feed never qualifies.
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

    private fun updateVisibility(isEditMode: Boolean) {
        val device = mediaChannel ?: return

        val cloudEnabled = CloudServiceManager.getInstance().isCloudEnabled(
            device.getProductId(),
            device.getDeviceId(),
            device.getChannelId().toString()
        )

        // && binds tighter than ||, so the sub-clause reads (func config enabled && (videoRecord
        // || calreRioManage) && cloudState != 0) || func config disabled. When the func config
        // is disabled, the rule and cloud-state checks are skipped entirely.
        val canWatchCloud = if (cloudEnabled && !isEditMode && recordType != "TYPE_PET_FEED") {
            if (device.getAuthInfo() != null) {
                device.getAuthInfo()?.isAuthorized().orDefault()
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

        val snapTabEnabled = vasInlets?.any {
            "evenSnapTab" == it.inletName && it.show
        } ?: false

        // The picture tab also needs the "evenSnapTab" inlet to be shown. As with the cloud tab, a
        // missing auth info counts as authorized.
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
            if (device.getAuthInfo() != null) {
                device.getAuthInfo()?.isAuthorized().orDefault()
            } else {
                true
            }
        } else {
            false
        }

        // In edit mode every flag passed here is false, so no tab is counted and the tab bar is
        // hidden.
        showTabs(canWatchCloud, hasStorageCapacity() && !isEditMode, hasLocal, showCloudPic)
    }

    /**
     * Same split as hasStorageCapacity, plus an authorization gate. Auth info that is present but
     * not authorized hides local records, while absent auth info allows them.
     */
    private fun canShowLocalRecords(): Boolean {
        val device = mediaChannel

        if (TextUtils.isEmpty(device?.getProductId())) {
            if (device != null && !device.getAbilityInfo().hasAbility("NoLocalStorage") &&
                recordType != "TYPE_PET_FEED"
            ) {
                if (device.getAuthInfo() != null && !device.getAuthInfo()?.isAuthorized().orDefault()) {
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
            if (device.getAuthInfo() != null && !device.getAuthInfo()?.isAuthorized().orDefault()) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * A new formatter is built on every call. SimpleDateFormat is not thread-safe, so it is not
     * shared. Both dates are formatted in the default time zone and locale, so "yyyy" compares
     * calendar years.
     */
    private fun isSameFormattedDate(time: Date, pattern: String): Boolean {
        val formatter = SimpleDateFormat(pattern)
        return formatter.format(time) == formatter.format(Date())
    }

    private fun setEmptyDrawable(resId: Int) {
        // The icon is drawn above the text at its intrinsic size.
        val icon = resources.getDrawable(resId)
        mEmptyLayout.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
    }

    private fun isSameYear(time: Date) = isSameFormattedDate(time, "yyyy")

    /**
     * The controller is created once and reused. The record mask for the current date is requested
     * before the dialog is shown.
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
                    // The date is stored before the buttons refresh and the records reload, so
                    // both see the new date.
                    calendarDialog?.dismiss()
                    selectedDate = time
                    refreshDetailButtons()
                    reloadRecords()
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
     * The +1 on both sides cancels out, so this is a plain same-day check. Since && binds before
     * ||, it is true for any time today, including later today, or any instant before now.
     */
    private fun isTodayOrBefore(calendar: Calendar): Boolean {
        val now = Calendar.getInstance()
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
            now.get(Calendar.MONTH) + 1 == calendar.get(Calendar.MONTH) + 1 &&
            now.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) ||
            calendar.before(now)
    }

    /**
     * A non-empty list carries the quick-entry grid as its adapter header, and the standalone
     * entry is hidden. The scroll is posted so it runs after the header has been laid out.
     */
    private fun updateQuickEntry(isNotEmpty: Boolean) {
        if (isNotEmpty) {
            mAlbumListAdapter.setHeaderView(dailyQuickGridView.root)
            binding.recyclerView.post { scrollListToTop(this) }
            getEntryBinding().root.setGone()
            return
        }
        mAlbumListAdapter.removeHeaderView()
        getEntryBinding().root.setVisible()
    }

    companion object {

        /**
         * Only the local and cloud record types do any work here. Click tracking runs for every
         * type.
         */
        @SensorsDataInstrumented
        private fun onConfirmClick(activity: LCMediaRecordEditActivity, view: View) {
            if (activity.getRecordController().getRecordType() == "TYPE_LOCAL") {
                activity.showLoading()
                CoroutineScope(Dispatchers.Main).launch {
                    activity.loadLocalRecordsTask()
                }
            } else if (activity.getRecordController().getRecordType() == "TYPE_CLOUD") {
                activity.showLoading()
                val source = activity.cloudDownloadHelper
                if (source != null) {
                    val channel = activity.mediaChannel
                    // The selected items are converted differently depending on whether the
                    // channel's cloud config is enabled.
                    val entities = if (
                        channel?.getCloudConfig()?.isEnabled() == true
                    ) {
                        activity.assignChannelNames(activity.mAlbumListAdapter.getSelectedItems())
                    } else {
                        activity.toRecordInfoList(activity.mAlbumListAdapter.getSelectedItems())
                    }
                    // Loading is dismissed only in the collect callback.
                    source.doCloudCollect(true, channel, entities) {
                        activity.dismissLoading()
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onRefreshClick(activity: LCMediaRecordEditActivity, view: View) {
            activity.getCoroutineManager().launch {
                activity.loadCloudRecordsTask()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onStorageClick(activity: LCMediaRecordEditActivity, view: View) {
            val action: () -> Unit = { handleTypeSelection(activity) }
            // Both the running OS and the app's target SDK must be 33 or higher to skip the
            // permission request. Otherwise the action runs from the request callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                AppContextHolder.getContext().applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
            ) {
                // Android 13+ with target SDK 33+ needs no storage permission
                action.invoke()
            } else {
                PermissionRequester.request(activity, listOf("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    action.invoke()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Cloud opens the record detail, while both local types start a download. Any other type
         * does nothing.
         */
        private fun handleTypeSelection(activity: LCMediaRecordEditActivity) {
            when (activity.getRecordController().getRecordType()) {
                "TYPE_CLOUD" -> {
                    activity.checkRecordDetail()
                }
                "TYPE_LOCAL", "TYPE_DEVICE_LOCAL" -> {
                    activity.startDownload(false)
                }
            }
        }

        /**
         * Only thumbnails from LCDevThumbTimeSource are handled. Just the matching row is rebound
         * instead of the whole list.
         */
        private fun observeThumbUpdates(activity: LCMediaRecordEditActivity, config: DownloadConfig) {
            config.onThumbLoaded { source, info ->
                if (source is LCDevThumbTimeSource) {
                    val result = SDThumbDownloadHelper.findThumbPosition(
                        activity.mAlbumListAdapter.mDataList, info, activity.mediaChannel
                    )
                    activity.mAlbumListAdapter.notifyItemChanged(result)
                }
            }
        }
    }

    private fun showTabs(cloud: Boolean, nvr: Boolean, local: Boolean, pic: Boolean) {
        // 统计可见 Tab 数量
        var enabledCount = 0
        if (cloud) enabledCount++
        if (nvr) enabledCount++
        if (local) enabledCount++
        if (pic) enabledCount++

        if (enabledCount < 2) {
            // With zero or one tab there is nothing to switch between, so the whole bar goes.
            // Per-tab visibility is then left as it was.
            binding.conTab.setGone()
            return
        }

        binding.conTab.setVisible()
        llCloudTab.setVisibleOrGone(cloud)
        llNvrTab.setVisibleOrGone(nvr)
        llLocalTab.setVisibleOrGone(local)
        llCloudPicTab.setVisibleOrGone(pic)
    }
}
