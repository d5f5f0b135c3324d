package com.mm.lc.media.record

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.lib.coroutine.lazyScope
import com.lc.lib.event.SdCardFormatEvent
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import logging.PlayLog
import media.MediaChannel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.component.a_2
import app.cache.download.MediaProviderLocator
import storage.StorageStateResolver
import tracking.EventTracker
import ui.ViewUtils
import utils.orDefault

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter?>(),
a_2, DefaultHardwareBackBtnHandler,
CalreRioSettingsView {
    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding
    private lateinit var mAlbumListView: RecyclerView
    private lateinit var mTitleRightBtn: ImageView
    private lateinit var mEmptyLayout: TextView
    private val scopeLazy: Lazy<*> = lazyScope(this)
    private var recordType = "TYPE_CLOUD"

    /**
     * Every view is reset to one baseline first. Each branch below only adjusts that state, so
     * removing a line here leaves views from an earlier error visible.
     */
    fun showErrorState(errorCode: Int, mediaChannel: MediaChannel?, isFilter: Boolean, isCloudType: Boolean, recordType: String) {
        ViewUtils.hide(mEmptyLayout)
        ViewUtils.hide(binding.conDateLayout)
        binding.errorReasonText.setOnClickListener(this)
        ViewUtils.show(binding.openCloudButton)
        binding.openCloudButton.tag = null
        ViewUtils.show(mAlbumListView)
        ViewUtils.show(binding.errorReasonTipTv)
        ViewUtils.show(mTitleRightBtn)
        ViewUtils.show(binding.conFilter)
        ViewUtils.show(binding.llRnView)
        ViewUtils.show(binding.tvDataSecurityTip)
        ViewUtils.hide(binding.recordQueryErrorLayout)
        ViewUtils.show(binding.recordQuerySdcardErrorLayout)
        // Code 3009 skips the storage-state check, so a device-offline result is never turned into
        // a storage error.
        if (errorCode != 3009) {
            // Resolver mode 4 is used for device-local records and 0 for all other types. A null
            // channel gives null here, which is left to orDefault.
            val allInState = mediaChannel?.let { StorageStateResolver.resolve(it, if (recordType == "TYPE_DEVICE_LOCAL") 4 else 0) }?.isAllInState(2)
            // Code 14704 always goes to the storage error, whatever the channel. The return skips
            // the error-code branches below.
            if (allInState.orDefault() || errorCode == 14704) {
                updateStorageErrorState(recordType)
                return
            }
        }
        when (errorCode) {
            4 -> showNoPermissionState()
            3009 -> {
                PlayLog.log("LCMediaRecordEditActivi------BEC_DEVICE_OFFLINE-------")
                // The pet-feed check reads the activity's own recordType field, while every other
                // check in this method reads the parameter of the same name. The cloud path also
                // needs the provider enabled both globally and for this channel.
                if (MediaProviderLocator.provider().isEnabled() && this.recordType != "TYPE_PET_FEED" && MediaProviderLocator.provider().isEnabledFor(mediaChannel)) {
                    // Only cloudStorage 0 or 3 take the cloud path. The strings below treat these
                    // as "not opened" and "expired".
                    if (mediaChannel != null && ((mediaChannel.cloudStorage == 0) || (3 == mediaChannel.cloudStorage))) {
                        if (recordType != "TYPE_DEVICE_LOCAL") {
                            // The device key's state 0 decides whether cloud records or the
                            // cloud-offline view is shown.
                            if (mediaChannel.deviceKey.isInState(0).orDefault()) showCloudState(mediaChannel) else showCloudOffline()
                        } else showDeviceError(recordType)
                    } else showDeviceError(recordType)
                } else showDeviceError(recordType)
            }

            14700 -> if (recordType == "TYPE_DEVICE_LOCAL") {
                setEmptyDrawable(R.drawable.null_img_nohhd_l)
                binding.errorReasonText.setText(R.string.middle_nvr_hardware_missing_detection)
                ViewUtils.show(binding.errorReasonTipTv)
                ViewUtils.show(binding.openCloudButton)
            } else if (MediaProviderLocator.provider().isEnabledFor(mediaChannel) && this.recordType != "TYPE_PET_FEED") {
                ViewUtils.hide(binding.recordQueryErrorLayout)
                ViewUtils.show(binding.recordQuerySdcardErrorLayout)
                if (mediaChannel != null && mediaChannel.isChannelOffline) {
                    if (mediaChannel.cloudStorage != 0 && 3 != mediaChannel.cloudStorage) {
                        mEmptyLayout.setText(R.string.play_video_vip_no_sd_card)
                        ViewUtils.show(binding.ivErrorReasonTv)
                        ViewUtils.show(binding.ivCloudServiceCheck)
                        if (mediaChannel.cloudStorage == 0) {
                            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_notopened2)
                            ViewUtils.hide(binding.openCloudButton)
                            ViewUtils.hide(binding.errorReasonTipTv)
                        } else if (3 == mediaChannel.cloudStorage) {
                            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_expired)
                            ViewUtils.hide(binding.openCloudButton)
                            ViewUtils.hide(binding.errorReasonTipTv)
                        } else if (1 == mediaChannel.cloudStorage) {
                            ViewUtils.show(binding.errorReasonTipTv)
                            ViewUtils.show(binding.openCloudButton)
                        } else {
                            ViewUtils.show(binding.errorReasonTipTv)
                            ViewUtils.hide(binding.openCloudButton)
                        }
                        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
                        // Clearing the listener keeps the empty text from reacting to taps.
                        mEmptyLayout.setOnClickListener(null)
                    } else {
                        setEmptyDrawable(R.drawable.null_img_novideo_cloud)
                        mEmptyLayout.setText(R.string.play_valueadded_services_offline_title)
                        ViewUtils.show(binding.ivErrorReasonTv)
                        ViewUtils.show(binding.ivCloudServiceCheck)
                        binding.openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
                        ViewUtils.hide(binding.openCloudButton)
                    }
                } else {
                    // With a null channel, only the text and drawable change. The tip and button
                    // keep their baseline visibility.
                    mEmptyLayout.setText(R.string.play_video_vip_no_sd_card)
                    ViewUtils.show(binding.ivErrorReasonTv)
                    ViewUtils.show(binding.ivCloudServiceCheck)
                    if (mediaChannel != null) {
                        if (mediaChannel.cloudStorage == 0) {
                            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_notopened2)
                            ViewUtils.hide(binding.openCloudButton)
                            // The button label depends on PipUtils.isLcProject and is set even
                            // while the button is hidden.
                            binding.openCloudButton.setText(if (!PipUtils.isLcProject()) R.string.common_learn_more_button else R.string.sweeper_consumables_txt_buynow)
                            ViewUtils.hide(binding.errorReasonTipTv)
                            // The storage_SDRecord_Tab event is reported only for the not-opened
                            // and expired states.
                            EventTracker().newEvent().setPid(mediaChannel.productId)
                                .setDid(mediaChannel.deviceId)
                                .setCid(mediaChannel.channelId.toString())
                                .setPosId("storage_SDRecord_Tab")
                                .report()
                        } else if (3 == mediaChannel.cloudStorage) {
                            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_expired)
                            ViewUtils.hide(binding.openCloudButton)
                            binding.openCloudButton.setText(if (!PipUtils.isLcProject()) R.string.common_learn_more_button else R.string.play_video_vip_rener_button)
                            ViewUtils.hide(binding.errorReasonTipTv)
                            EventTracker().newEvent().setPid(mediaChannel.productId)
                                .setDid(mediaChannel.deviceId)
                                .setCid(mediaChannel.channelId.toString())
                                .setPosId("storage_SDRecord_Tab")
                                .report()
                        } else {
                            ViewUtils.show(binding.errorReasonTipTv)
                            ViewUtils.show(binding.openCloudButton)
                        }
                    }
                    setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
                    mEmptyLayout.setOnClickListener(null)
                }
            } else applyChannelDefaults(mediaChannel, isFilter, isCloudType)

            else -> {
                // Any unhandled code gets the generic load-failure-and-retry view.
                ViewUtils.hide(binding.recordQueryErrorLayout)
                ViewUtils.show(binding.recordQuerySdcardErrorLayout)
                setEmptyDrawable(R.drawable.common_pic_404)
                mEmptyLayout.setText(R.string.loaded_failure_and_retry)
                ViewUtils.show(binding.ivErrorReasonTv)
                ViewUtils.show(binding.ivCloudServiceCheck)
            }
        }
    }


    /**
     * This runs on the main thread because refreshLocalRecords follows directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SdCardFormatEvent) {
        PlayLog.log("LCMediaRecordEditActivi,onMessageEvent,LOCAL_STORAGE_RECOVER_SUCCESS,deviceId:" + event.deviceId)
        refreshLocalRecords(event.deviceId)
    }

    companion object
}
