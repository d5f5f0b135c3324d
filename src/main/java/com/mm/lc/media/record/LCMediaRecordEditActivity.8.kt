package com.mm.lc.media.record

import action.ActionParams
import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.lib.coroutine.runInBackground
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.android.lc.http.request.CalreRioDetailsRequest
import com.mm.android.lc.http.request.DeleteCalreRioByIdRequest
import com.mm.android.lc.http.request.DeleteDBCalreRioByIdRequest
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.bean.RecordDeleteEvent
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.media.DeviceChannel
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import app.cache.download.MediaProviderLocator
import report.AndroidFeatureExpReportBuilder
import views.hide
import views.setVisible
import views.show

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(), CalreRioSettingsView,
    DefaultHardwareBackBtnHandler, KoinComponent {
    /**
     * Created lazily so the image config is built on first use, not when the activity is
     * constructed.
     */
    private val imageConfigLazy = lazy { createImageConfig() }
    private val cloudModuleConfigLazy = lazy { createCloudModuleConfig() }

    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding

    private lateinit var mAlbumListAdapter: AlbumListAdapter

    private lateinit var mTitleRightBtn: ImageView

    private lateinit var mEmptyLayout: TextView

    private var mediaChannel: DeviceChannel? = null

    // 记录选中的时间
    private var selectedDate = -1L
    private var currentDeviceId: String? = null
    private var exitBlocked = false

    companion object {
        const val GUIDE_BUY_CLOUD_STORAGE_TAG = "TAG_STORAGE_UPGRADE"
    }

    // 高亮显示选中的数量
    private fun getChooseFileNumberText(num: Int): SpannableString {
        val text = String.format(getString(R.string.me_gallery_title_choose_file_number), num.toString())
        // Highlights the first occurrence of the number's digits in the formatted text, e.g. num =
        // 3 colours the single character "3".
        val start = text.indexOf(num.toString())
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.c10)), start,
            num.toString().length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    private fun formatDate(calendar: Date, patten: String?): String {
        // Locale.ENGLISH keeps month and day names in English whatever the device language is.
        return SimpleDateFormat(patten, Locale.ENGLISH).format(calendar)
    }

    /**
     * Requires mediaChannel to be non-null, since every field is read through !!.
     */
    private fun deleteCloudRecords(records: ArrayList<DeleteCalreRioByIdRequest.RecordsElement>, recordInfos: List<RecordInfo>) {
        showLoading()
        val request = DeleteCalreRioByIdRequest.DeleteCalreRioRequestBuilder(
            mediaChannel!!.deviceId, mediaChannel!!.channelId, mediaChannel!!.productId
        )
            .records(records).multiViewCount(if (mediaChannel!!.channelSet.isMultiCamera) mediaChannel!!.channelSet.multiViewCount else null)
            .apply {
                // Image records are deleted as "picture" files; every other type uses the
                // request's default file type.
                if (recordController.recordType == "TYPE_CLOUD_IMAGE") {
                    fileType("picture")
                }
            }.build()
        cloudService.deleteCalreRioById(request, {
            dismissLoading()
            // Only non-empty record ids are collected for the delete event.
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
                    if (recordController.recordType == "TYPE_CLOUD_IMAGE") {
                        fileType("picture")

                    }
                }.build()
            // Also removes the same records from the local cloud-record store, so cached lists
            // stop showing them.
            cloudService.deleteDbCalreRioById(dbRequest)
            EventBus.getDefault().post(RecordDeleteEvent(Calendar.getInstance(), listTaskId))
            showToast(R.string.common_delete_success)
            // Time headers whose records were all deleted are dropped before the empty check
            // below.
            mAlbumListAdapter.removeEmptyTimeHeaders()
            refreshActionButtons()
            mTitleRightBtn.setVisible(mAlbumListAdapter.mDataList.isNotEmpty())

            // Once nothing is left, the screen either closes with RESULT_OK or leaves edit mode
            // and reloads the records.
            if (mAlbumListAdapter.mDataList.isEmpty()) {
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

    private fun hasManagePermission(): Boolean {
        return when (recordController.recordType) {
            "TYPE_DEVICE_LOCAL",
            "TYPE_LOCAL" -> {
                // For local types, permission from either the download provider or the service
                // provider is enough.
                MediaProviderLocator.getMediaRecordDownloadDiff()
                    .canManageRecord(mediaChannel, recordController.recordType) ||
                        MediaProviderLocator.getMediaRecordServiceDiff()
                            .canManageRecord(mediaChannel, recordController.recordType)
            }

            "TYPE_CLOUD", "TYPE_CLOUD_IMAGE" -> {
                // A channel with no rules at all counts as allowed; a null channel never does.
                val hasCalreRioManageRule = mediaChannel?.run {
                    !rules.hasRules() || rules.isAllowed("calreRioManage")
                } ?: false
                MediaProviderLocator.getMediaRecordDownloadDiff()
                    .canManageRecord(mediaChannel, recordController.recordType) ||
                        MediaProviderLocator.getMediaRecordServiceDiff()
                            .canManageRecord(mediaChannel, recordController.recordType) ||
                        hasCalreRioManageRule
            }

            else -> {
                false
            }
        }
    }


    private fun canShowFilter(isEdit: Boolean = false): Boolean {
        when (recordController.recordType) {
            "TYPE_CLOUD" -> {
                // Plain cloud records defer entirely to shouldShowAlbumList.
                return shouldShowAlbumList(isEdit)
            }

            "TYPE_CLOUD_IMAGE" -> {
                if (isEdit) return false
                // For these two snap states, an empty list with no selected filter keys hides the
                // filter.
                if (mediaChannel?.eventSnapStatus == 0 || 3 == mediaChannel?.eventSnapStatus) {
                    val filter = recordController.currentFilter
                    if (filter?.hasSelectedKeys() != true) {
                        if (mAlbumListAdapter.mDataList.isEmpty()) return false
                    }
                }
                // The Elvis default only covers the rules check, so a null channel can still pass
                // through the two support checks.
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

    private fun updateFilterState() {
        binding.conFilter.setVisible(canShowFilter())
        // Passes whether any filter key is selected, so the empty state can tell a filtered result
        // from no records.
        showNoRecordsState(
            mediaChannel, !recordController.currentFilter?.selectedKeys.isNullOrEmpty(),
            isCloudType = true,
            showEdit = true
        )
    }

    /**
     * 执行当前的动作，并带上选中的时间
     */
    private fun openDetailAction() {
        // Runs the action bound to currentDeviceId, passing the selected date under "time".
        ActionHelper.doAction(
            this,
            currentDeviceId,
            ActionParams().put("time", selectedDate)
        )
    }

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
        binding.errorReasonTipTv.hide()
        binding.openCloudButton.setText(R.string.play_local_video_download_upgrade_button)
        setEmptyDrawable(R.drawable.null_img_novideo_cloud_update)
        binding.openCloudButton.show()
        // The plain tag marks the button as the upgrade entry, and the keyed tag carries the page
        // url for the click handler.
        binding.openCloudButton.setTag(GUIDE_BUY_CLOUD_STORAGE_TAG)
        binding.openCloudButton.setTag(R.id.v_tag_storage_upgrade_url, url)

        // A null channel is reported with empty ids and channel 0.
        AndroidFeatureExpReportBuilder().build()
            .setPid(mediaChannel?.productId ?: "")
            .setDid(mediaChannel?.deviceId ?: "")
            .setCid((mediaChannel?.channelId ?: 0).toString())
            .setPosId("storage_CalreRioPurchaseupgrade")
            .report()
    }
    private fun checkRecordDetail() {
        coroutineManager.launch {
            val list = arrayListOf<RecordInfo>()
            showLoading()
            runInBackground {
                // Only the leading run of items is collected; the loop stops at the first entry
                // that is not a RecordInfo or needs no detail fetch.
                for (recordInfo in mAlbumListAdapter.mDataList) {
                    if (recordInfo !is RecordInfo)
                        break
                    if (recordInfo.needCheckDetails() && !recordInfo.detailInfoFlag()) {
                        list.add(recordInfo)
                    } else {
                        break
                    }
                }
            }
            // Loading is dismissed after the scan and shown again only if a details request
            // follows.
            dismissLoading()
            if (list.isNotEmpty()) {
                showLoading()
                val request =
                    CalreRioDetailsRequest.CalreRioDetailsRequestBuilder(
                        getMediaChannel(this@LCMediaRecordEditActivity)?.deviceId ?: "",
                        getMediaChannel(this@LCMediaRecordEditActivity)?.channelId ?: 0,
                        getMediaChannel(this@LCMediaRecordEditActivity)?.productId ?: ""
                    )
                        .recordList(list).queryTime(getLastTimestamp(this@LCMediaRecordEditActivity))
                        .apply {
                            if (getMediaChannel(this@LCMediaRecordEditActivity)?.channelSet?.isMultiCamera == true) {
                                // Falls back to 2 views when the multi-camera count is missing.
                                multiViewCount(getMediaChannel(this@LCMediaRecordEditActivity)?.channelSet?.multiViewCount ?: 2)
                            }
                        }.build()
                getRecordSource(this@LCMediaRecordEditActivity).getCalreRioDetails(request, RecordDetailCallback(this@LCMediaRecordEditActivity))
            } else {
                // With nothing to fetch, the cloud view is shown straight away.
                setCloudVisibility(this@LCMediaRecordEditActivity, true)
            }
        }
    }


}
