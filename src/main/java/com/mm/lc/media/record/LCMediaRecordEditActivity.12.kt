package com.mm.lc.media.record

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam
import com.lc.lib.rn.react.LCReactView
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import app.cache.download.MediaProviderLocator
import loading.LoadingUtils
import app.media.DeviceChannel
import org.koin.core.component.KoinComponent
import app.torletor.ExtendParam
import ui.ViewUtils
import ext.orDefault

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(), KoinComponent, DefaultHardwareBackBtnHandler, CalreRioSettingsView {

    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding

    private lateinit var mTitleRightBtn: ImageView

    private lateinit var rnView: LCReactView

    private lateinit var mEmptyLayout: TextView
    private lateinit var llRnView: LinearLayout
    private lateinit var mAlbumListView: RecyclerView

    companion object

    fun showNoRecordsState(mediaChannel: DeviceChannel?, isFilter: Boolean, isCloudType: Boolean, showEdit: Boolean) {
        // Drops any earlier tap handler so the empty message is not clickable.
        mEmptyLayout.setOnClickListener(null)
        ViewUtils.visible(mEmptyLayout)
        ViewUtils.visible(binding.conDateLayout)
        ViewUtils.visible(binding.recordQueryErrorLayout)
        ViewUtils.gone(binding.recordQuerySdcardErrorLayout)
        ViewUtils.gone(mAlbumListView)
        ViewUtils.gone(binding.errorReasonTipTv)
        mEmptyLayout.setText(if (isFilter) R.string.playback_no_this_type_recordings else R.string.playback_no_recording_yet)
        // Filtered queries never get help icons. A null channel is treated as unrestricted and
        // online, so it yields true.
        val hasRecord =
            if (MediaProviderLocator.getInstance().isRecordHelpEnabled() && !isFilter) {
                if (mediaChannel?.getRulesConfig()?.isRestricted() == true) {
                    false
                } else {
                    mediaChannel?.isChannelOffline != true
                }
            } else {
                false
            }

        // True only for cloud records whose channel storage value is neither 0 nor 3. A null
        // channel also passes, because null compares unequal to both.
        val hasRef = isCloudType && mediaChannel?.getCloudStorage() != 0 && mediaChannel?.getCloudStorage() != 3

        // 非云存储类型时，根据通道标记和云存储状态决定是否显示错误原因帮助图标
        val hasCheckSubscribe = !isCloudType &&
                !mediaChannel?.getFlags()?.getFlag(0).orDefault() &&
                (mediaChannel?.getCloudStorage() == 0 || mediaChannel?.getCloudStorage() == 3)

        binding.ivErrorReasonTv.setOnClickListener(this)
        // Each help icon needs hasRecord, and neither shows for TYPE_DEVICE_LOCAL. For non-cloud
        // records only this icon can appear, and for cloud records only the service-check icon.
        ViewUtils.visibleOrGone(binding.ivErrorReasonTv, hasRecord && hasCheckSubscribe && getRecordController().getRecordType() != "TYPE_DEVICE_LOCAL")
        binding.ivCloudServiceCheck.setOnClickListener(this)
        ViewUtils.visibleOrGone(binding.ivCloudServiceCheck, hasRecord && hasRef && getRecordController().getRecordType() != "TYPE_DEVICE_LOCAL")

        ViewUtils.visibleOrGone(binding.conFilter, isFilterVisible())
        setEmptyDrawable(R.drawable.record_null_img_novideo)

        ViewUtils.gone(binding.openCloudButton)

        // Clears any storage_not_init marker left by showSdCardUnformatted, so the hidden button
        // carries no stale action.
        binding.openCloudButton.tag = null
        ViewUtils.visibleOrGone(mTitleRightBtn, showEdit)
        // The edit button may stay visible but is disabled, since there is nothing to edit.
        mTitleRightBtn.setEnabled(false)
        ViewUtils.gone(llRnView)
        ViewUtils.gone(binding.tvDataSecurityTip)
    }


    fun loadReactModule(moduleKey: String, moduleName: String, extendParam: ExtendParam) {
        rnView.loadModule(moduleKey, moduleName, extendParam)
    }

    //设备状态异常 根据状态给对应的文案
    fun showDeviceStateError(deviceState: Int?) {
        binding.errorReasonTv.setOnClickListener(null)
        ViewUtils.visible(binding.conDateLayout)
        ViewUtils.visible(binding.recordQueryErrorLayout)
        ViewUtils.gone(binding.albumList)
        ViewUtils.gone(binding.errorReasonTipTv)
        // Date picking is disabled while the device is in an error state.
        binding.dateFilter.isEnabled = false
        binding.queryTimeText.isEnabled = false
        binding.errorReasonTv.setText(
            if (deviceState != 1) R.string.video_null_super_save_eletric else R.string.video_null_save_eletric)

        ViewUtils.gone(binding.ivErrorReasonTv)
        ViewUtils.gone(binding.ivCloudServiceCheck)
        setEmptyDrawable(R.drawable.record_null_img_nopermission)
        ViewUtils.gone(binding.openCloudButton)
        binding.openCloudButton.tag = null
        ViewUtils.gone(mTitleRightBtn)
        ViewUtils.gone(llRnView)
        ViewUtils.gone(binding.conFilter)
        ViewUtils.gone(binding.tvDataSecurityTip)
    }

    //SD卡未格式化
    fun showSdCardUnformatted() {
        binding.errorReasonTv.setOnClickListener(null)
        ViewUtils.visible(binding.conDateLayout)
        ViewUtils.visible(binding.recordQueryErrorLayout)
        ViewUtils.gone(binding.recordQuerySdcardErrorLayout)
        ViewUtils.gone(binding.albumList)
        ViewUtils.visible(binding.errorReasonTv)
        ViewUtils.visible(binding.errorReasonTipTv)
        binding.errorReasonTipTv.setText(R.string.play_sd_unformatted_explain)
        binding.errorReasonTv.setText(R.string.play_sd_unformatted)
        ViewUtils.gone(binding.ivErrorReasonTv)
        ViewUtils.gone(binding.ivCloudServiceCheck)
        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
        ViewUtils.visible(binding.openCloudButton)
        binding.openCloudButton.setText(R.string.sd_card_format)
        // The tag records that this button now means formatting the SD card, not opening cloud
        // service.
        binding.openCloudButton.tag = "storage_not_init"
        ViewUtils.gone(mTitleRightBtn)
        ViewUtils.gone(llRnView)
        ViewUtils.gone(binding.conFilter)
        ViewUtils.gone(binding.tvDataSecurityTip)
    }

    fun sendNoticeToReactNative(para: NoticeReactNativeParam) {
        //通知react_native
        rnView.noticeReactNative(para)
    }


    override fun showLoading() {
        LoadingUtils.show(binding.loadingContainor)
    }

}
