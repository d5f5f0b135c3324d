package com.mm.lc.media.record

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.record.databinding.RecordItemDailyQuickEntryGridBinding
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import app.media.DeviceChannel
import guide.GuidanceLayout
import java.util.ArrayList
import java.util.Calendar
import download.notice.DownloadNoticeViewHolder
import org.koin.core.component.KoinComponent
import app.popup2.PagePopController
import app.cache.download.MediaProviderLocator
import app.device4.RecordManager
import report.ReportBuilder
import screen.ScreenUtils
import ui.ViewUtils

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(),
    KoinComponent,
    DefaultHardwareBackBtnHandler, CalreRioSettingsView {

    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding

    private lateinit var mEmptyLayout: TextView

    private var recyclerView: RecyclerView? = null
    private lateinit var mAlbumListAdapter: AlbumListAdapter

    private var mediaChannel: DeviceChannel? = null

    private var gridDialog: GridDialog<Int>? = null

    private lateinit var dailyQuickGridView: RecordItemDailyQuickEntryGridBinding

    private var backIcon: ImageView? = null

    private var mTitleRightBtn: ImageView? = null
    private var popupView: DownloadNoticeViewHolder? = null
    /**
     * When true, back and cancel can no longer leave edit mode.
     */
    private var exitBlocked: Boolean = false

    private var imageView6: ImageView? = null
    private var imageView7: ImageView? = null
    private var backButton2: ImageView? = null
    private var actionLayout: LinearLayout? = null
    private var deleteBtn: ImageView? = null
    private var downloadBtn: ImageView? = null

    private var collectBtn: ImageView? = null

    /**
     * The image config is created on first access.
     */
    private val imageConfigLazy = lazy {
        createImageConfig()
    }

    //清单&统计上报
    private var clickReport: AndroidRecordingClickReport? = null
    private var featureReport: AndroidFeatureExpReport? = null

    /**
     * Returns true when the date falls on yesterday's calendar day or at any instant before this
     * time yesterday. If now is the 5th at 10:00, the 4th at 23:00 matches by day, the 4th at
     * 09:00 is earlier, and the 5th at 01:00 gives false. The add call rolls back across month and
     * year boundaries.
     */
    private fun isYesterdayOrEarlier(calendar: Calendar): Boolean {
        val current = Calendar.getInstance()
        current.add(Calendar.DAY_OF_MONTH, -1) // 将当前日期减去一天，得到昨天的日期
        // Adding 1 to both month values does not change the equality.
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
            // Leaves 60dp at the bottom so the guide does not cover the bottom of the screen.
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

    private fun showCloudOffline() {
        setEmptyDrawable(R.drawable.null_img_novideo_cloud)
        mEmptyLayout.setText(R.string.play_valueadded_services_offline_title)
        ViewUtils.hide(binding.ivErrorReasonTv)
        ViewUtils.hide(binding.ivCloudServiceCheck)
        binding.openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
        ViewUtils.show(binding.openCloudButton)
    }

    /**
     * Only "TYPE_DEVICE_LOCAL" gets the storage text, tip and drawable. Any other type is shown as
     * the device being offline.
     */
    private fun showDeviceError(type: String) {
        mEmptyLayout.setText(
            if (type == "TYPE_DEVICE_LOCAL")
                R.string.play_storage_device_offline else R.string.mobile_common_bec_device_offline
        )
        if (type == "TYPE_DEVICE_LOCAL") {
            ViewUtils.show(binding.errorReasonTipTv)
            binding.errorReasonTipTv.setText(R.string.play_unable_to_load_recordings)
        } else {
            ViewUtils.hide(binding.errorReasonTipTv)
        }
        ViewUtils.hide(binding.ivErrorReasonTv)
        ViewUtils.hide(binding.ivCloudServiceCheck)
        setEmptyDrawable(
            if (type == "TYPE_DEVICE_LOCAL")
                R.drawable.null_img_storage_nosd_l
            else
                R.drawable.record_null_img_nopermission
        )
    }

    private fun showCloudState(channel: DeviceChannel?) {
        mEmptyLayout.setText(R.string.play_video_vip_no_sd_card)
        ViewUtils.hide(binding.ivErrorReasonTv)
        ViewUtils.hide(binding.ivCloudServiceCheck)
        // 0: cloud storage not opened, 3: cloud storage expired
        val cloudService = channel?.getCloudStorage()
        // Values other than 0 and 3 leave the tip text as it was, but the tip and button are still
        // shown below.
        if (cloudService == 0) {
            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_notopened2)
            binding.openCloudButton.setText(
                if (!PipUtils.isLcProject())
                    R.string.common_learn_more_button
                else
                    R.string.sweeper_consumables_txt_buynow
            )
        } else if (cloudService == 3) {
            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_expired)
            binding.openCloudButton.setText(
                if (!PipUtils.isLcProject())
                    R.string.common_learn_more_button
                else
                    R.string.play_video_vip_rener_button
            )
        }
        ViewUtils.show(binding.openCloudButton)
        ViewUtils.show(binding.errorReasonTipTv)
        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
        mEmptyLayout.setOnClickListener(null)
        // A missing channel reports empty ids and channel "0", so the report is always sent.
        ReportBuilder().build()
            .setPid(channel?.getProductId() ?: "")
            .setDid(channel?.getDeviceId() ?: "")
            .setCid(channel?.getChannelId()?.toString() ?: "0")
            .setPosId("storage_SDRecord_Tab").report()
    }


    private fun showEventTypeDialog() {
        // A null filter config counts as zero types, so the dialog is never opened with an empty
        // list.
        if ((getRecordController().getFilterConfig()?.getTypes()?.size ?: 0) <= 0) {
            return
        }
        gridDialog = GridDialog<Int>()
        val args = Bundle()
        args.putString("key_title", getString(R.string.play_module_event_type))
        args.putSerializable("key_list", getRecordController().getFilterConfig()?.getTypes())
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
     * Collapses the grid to zero height instead of changing its visibility. The params are set
     * again so the new height gets laid out. If there are no layout params yet, nothing changes.
     */
    private fun setQuickGridVisible(visible: Boolean) {
        dailyQuickGridView.root.layoutParams?.let {
            it.height = if (visible) ScreenUtils.dp2px(70f) else 0
            dailyQuickGridView.root.layoutParams = it
        }
    }

    /**
     * Builds a report only for cloud records with a channel. Otherwise any earlier report is kept.
     */
    private fun updateCloudReport() {
        if (getRecordController().isCalreRio()) {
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
     * Same condition as the cloud report. The click event code is fixed at 7.
     */
    private fun updateRecordingReport() {
        if (getRecordController().isCalreRio()) {
            mediaChannel?.let {
                clickReport = AndroidRecordingClickReport()
                    .setPid(it.getProductId())
                    .setDid(it.getDeviceId())
                    .setCid(it.getChannelId().toString())
                    .setEventClick(7)
            }
        }
    }

    companion object {
        private fun createLoader(): PagePopController = PagePopController()

        private fun createCloudModuleConfig(): RecordManager = RecordManager()

        @SensorsDataInstrumented
        private fun onBackClick(activity: LCMediaRecordEditActivity, view: View?) {
            // While in edit mode, back leaves edit mode unless exitBlocked is set. Otherwise it
            // finishes with RESULT_OK.
            if (activity.mAlbumListAdapter.isEditMode() && !activity.exitBlocked) {
                //取消编辑
                activity.setEditMode(false)
            } else {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            // Tracking runs after the action on every path.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        private fun toggleEditMode(activity: LCMediaRecordEditActivity) {
            // The grid is visible exactly when the adapter is not in edit mode.
            activity.setQuickGridVisible(!activity.mAlbumListAdapter.isEditMode())
        }

        @SensorsDataInstrumented
        private fun onEditClick(activity: LCMediaRecordEditActivity, view: View?) {
            // In edit mode the button flips select-all. Outside it, edit mode starts only when
            // there is data to select.
            if (activity.mAlbumListAdapter.isEditMode()) {
                activity.mAlbumListAdapter.let {
                    //选择：全选/全不选
                    it.selectAll(!it.isAllSelected())
                    activity.refreshActionButtons()
                }
            } else if (activity.mAlbumListAdapter.mDataList.isNotEmpty()) {
                activity.setEditMode(true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onCancelClick(activity: LCMediaRecordEditActivity, view: View?) {
            // While exitBlocked is set, cancel keeps edit mode.
            if (!activity.exitBlocked) {
                //取消编辑
                activity.setEditMode(false)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onGuideClick(activity: LCMediaRecordEditActivity, view: View) {
            MediaProviderLocator.getMediaRecordServiceDiff()
                .openCloudGuide(activity)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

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

        private fun createQuickEntryBinding(activity: LCMediaRecordEditActivity): RecordItemDailyQuickEntryGridBinding {
            return RecordItemDailyQuickEntryGridBinding.bind(
                activity.binding.dailyQuickEntryGrid.root
            )
        }

        /**
         * Replaces the filter types in place by clearing the list, then adding the new selection.
         * The query runs last so it reads the updated filter and the refreshed report.
         */
        private fun onFilterSure(
            activity: LCMediaRecordEditActivity,
            normalList: ArrayList<CommonData<Int>>,
            cloudList: ArrayList<CommonData<Int>>
        ) {
            activity.getRecordController().getFilterConfig()?.getTypes()?.clear()
            activity.getRecordController().getFilterConfig()?.getTypes()?.addAll(normalList)
            activity.refreshDetailButtons()
            activity.updateRecordingReport()
            activity.queryRecords()
        }
    }
}
