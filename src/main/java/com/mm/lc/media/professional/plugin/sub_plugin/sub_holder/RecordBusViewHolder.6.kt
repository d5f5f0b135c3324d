package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import ability.StorageCheckHelper
import appconfig.AppConfigHolder
import base.BaseDialogView
import app.media.DeviceChannel
import ktx.gone
import ktx.orDefault
import ktx.toggle
import ktx.visible
import callbacks.BusStateListener
import callbacks.RecordListener
import app.alarm5.PlayRecordListener
import app.cache.download.MediaProviderLocator
import purchase.PurchaseTipHelper
import report.ExposureReporter
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.PlayModuleConfig
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.adapter.LCRecordGridAdapter
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPluginRecordBusViewholderBinding
import com.mm.lc.media.professional.entity.response.RecordListResponse
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import org.koin.core.component.KoinComponent
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Record panel of the playback plugin. It holds the record list, the selected date, adapters and
 * listeners, and renders each failure code as its own empty or error layout.
 */
class RecordBusViewHolder(
    private val activity: Activity,
    private val clickListener: View.OnClickListener
) : BaseDialogView(), View.OnClickListener, KoinComponent {
    private var recordResponse: RecordListResponse? = null
    private var filterEnabled = false
    private var selectedDate: Date? = null
    private var scrollHelper: VericalRecyclerViewScrollHelper? = null
    private var recordAdapter: LCRecordAdapter? = null
    private var gridAdapter: LCRecordGridAdapter? = null
    private var isScrolling = false
    private var playbackController: PlayRecordListener? = null
    private var channelListener: BusStateListener? = null
    private var dataCallback: RecordListener? = null
    private var isFirstLoad = false
    private var lastClickTime = 0L

    val binding: ProfessionalMessagePlayPluginRecordBusViewholderBinding by lazy {
        // Inflated from the activity on first access, with no parent.
        ProfessionalMessagePlayPluginRecordBusViewholderBinding.inflate(LayoutInflater.from(activity))
    }

    companion object

    interface RecordActionListener {
        fun getMediaChannel(): DeviceChannel

        fun onActionClick(id: Int)

        fun getCurrentTime(): Long
        fun getCurrentRecord(): RecordInfo?
        fun getCurrentPosition(): Int

        fun onRecordProgress(position: Int, recordInfo: RecordInfo, millSeconds: Long)
        fun onCloudChecked()

        fun onDataEmpty()

        fun onRecordSelected(recordInfo: RecordInfo)

        fun onLevelChanged(level: String)
        fun hidePanel()
        fun isRecordTypeSupported(recordType: String?): Boolean
    }


    fun setQuickLookBanner(isAi: Boolean){
        // The daily banner and both grid entries switch together between the AI and default
        // artwork.
        dailyQuickBinding.quickDayBanner.setImageResource( if (isAi) R.drawable.ai_quick_reviewy_banner else  R.drawable.banner_daily_quick_look)
        gridQuickEntryBinding.quickGridDayBanner.setBackgroundResource( if (isAi) R.drawable.event_summary_banner_l else R.drawable.record_card_daily_message_l)
        secondGridQuickEntryBinding.quickGridDayBanner.setBackgroundResource( if (isAi) R.drawable.event_summary_banner_l else R.drawable.record_card_daily_message_l)

    }

    fun onDataChangeNext(): Boolean {
        LoggerProvider.getRecordLogger()
            .log("RecordBusViewHolder,onDataChangeNext,calendarDate == $selectedDate")
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        calendar.add(Calendar.DATE, 1)
        val now = Date()
        now.time = now.time + (1 * 24 * 60 * 60 * 1000)

        // Moves forward only when the new day is no later than now plus 86,400,000 ms (one day),
        // which means selectedDate is not after now. Time of day is kept. With selectedDate today
        // 09:00 and now 15:00, tomorrow 09:00 is accepted.
        if (!calendar.time.after(now)) {
            selectedDate = calendar.time
        }
        LoggerProvider.getRecordLogger()
            .log("RecordBusViewHolder,onDataChangeNext,calendarDate + 1 == $selectedDate")
        // True means the step was refused and selectedDate is unchanged. It is the same comparison
        // as the guard above.
        return calendar.time.after(now)
    }

    fun setFilterSelected(isSelect: Boolean) {
        binding.iconFilter.isSelected = isSelect
    }

    /**
     * No lower bound: each call moves selectedDate back a day.
     */
    fun onDataChangePre() {
        LoggerProvider.getRecordLogger()
            .log("RecordBusViewHolder,onDataChangeNext,calendarDate == $selectedDate")
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        calendar.add(Calendar.DATE, -1)
        selectedDate = calendar.time
        LoggerProvider.getRecordLogger()
            .log("RecordBusViewHolder,onDataChangeNext,calendarDate - 1 == $selectedDate")
    }

    fun setFilterIconVisible(visibility: Boolean) {
        binding.iconFilter.toggle(visibility)
    }

    fun enableFilter(flag: Boolean) {
        this.filterEnabled = flag
    }

    /**
     * recordType is compared against fixed type strings: TYPE_CLOUD_IMAGE switches image mode, and
     * TYPE_DEVICE_LOCAL selects storage-check type 4 and the local-only branches.
     */
    fun onFailure(errorCode: Int, mediaChannel: DeviceChannel?, recordType: String) {
        // Every failure first resets to one baseline: a no-video image with title and image wired
        // to clickListener. The branches below only override parts of it, so any view a branch
        // leaves alone keeps this state.
        resetRecordViews()
        showEmptyLayout(true, true)
        binding.ivErrorReasonTv.gone()
        binding.ivCloudServiceCheck.gone()
        binding.errorTitleTv.setOnClickListener(clickListener)
        binding.errorImage.setOnClickListener(clickListener)
        setEmptyImage(R.drawable.professional_null_img_novideo)
        binding.openCloudButton.gone()
        // Clears the purchase tag left by an earlier failure, so a hidden button cannot carry a
        // stale tag into a new error state.
        binding.openCloudButton.tag = null
        binding.recordContentLayout.gone()
        recordAdapter?.clear()
        gridAdapter?.clear()
        binding.errorReasonTipTv.gone()
        setCloudImageMode(recordType == "TYPE_CLOUD_IMAGE")
        // 3009 skips the storage-check guide, so an offline device always reaches the offline
        // handling below instead of being shown as merely lacking recordings.
        if (errorCode != 3009) {
            val supported = mediaChannel?.let {
                // Storage-check type 4 is used for local-device records, 0 for all others.
                StorageCheckHelper.getStorageCheck(it, if (recordType == "TYPE_DEVICE_LOCAL") 4 else 0)
            }?.isSupported(2)
            // When the storage check reports capability 2, or the code is 14704, the recording
            // guide replaces every error layout below and the when block never runs. For 14704
            // this holds even with no channel.
            if (supported.orDefault() || errorCode == 14704) {
                showRecordGuide(mediaChannel, recordType)
                return
            }
        }
        when (errorCode) {
            // no permission
            4 -> {
                setEmptyImage(R.drawable.professional_null_img_nopermission)
                binding.errorTitleTv.setText(R.string.play_message_no_permission_yet)
                // Without permission a retry cannot help, so the title and image stop reacting to
                // taps.
                binding.errorTitleTv.setOnClickListener(null)
                binding.errorImage.setOnClickListener(null)
                binding.errorReasonTipTv.visible()
                binding.errorReasonTipTv.setText(R.string.play_message_no_permission_yet_contact_owner)
                // Even without permission, the cloud-image list is shown with an empty response so
                // its layout still appears.
                if (isCloudImageEnabled()) {
                    coroutineManager.launch {
                        showRecordData(
                            true,
                            RecordListResponse(
                                ArrayList(), null, null, ArrayList(), "TYPE_CLOUD_IMAGE", 0L, 0L
                            ),
                            Date(), false, false, null, false, mediaChannel, false, 4, false
                        )
                    }
                }
            }

            // device offline
            3009 -> {
                LoggerProvider.getRecordLogger()
                    .log("RecordBusViewHolder,onFailure------BEC_DEVICE_OFFLINE-------")
                if (AppConfigHolder.getInstance().isCloudEnabled() &&
                    MediaProviderLocator.getMediaRecordServiceDiff().supportCloudService(mediaChannel)
                ) {
                    // Only a non-null channel whose cloud storage is 0 or 3 gets past this block.
                    // Null or any other storage value shows the plain offline state.
                    if (mediaChannel == null || mediaChannel.getCloudStorage() != 0) {
                        if (mediaChannel == null) {
                            showDeviceOffline()
                            return
                        }
                        // Cloud storage 3 continues to the cloud checks just like 0.
                        if (mediaChannel.getCloudStorage() != 3) {
                            showDeviceOffline()
                            return
                        }
                    }
                    // mediaChannel is non-null here because the null case returned above.
                    // Local-device records skip both cloud variants and fall through to the plain
                    // offline state.
                    if (recordType != "TYPE_DEVICE_LOCAL") {
                        if (mediaChannel.getAbilities().isSupported(0).orDefault()) {
                            showOfflineWithCloud(mediaChannel)
                            return
                        }
                        showOfflineWithoutCloud()
                        return
                    }
                }
                showDeviceOffline()
            }

            14700 -> {
                // Under rule control, the channel's rules config alone picks between the two empty
                // layouts. All cloud and purchase handling below is skipped.
                if (PlayModuleConfig.isRuleControlled()) {
                    if (mediaChannel != null) {
                        val config: RulesConfig? = mediaChannel.getRulesConfig()
                        if (config != null && !config.isShowDefault()) {
                            showEmptyLayout(true, false)
                            return
                        }
                    }
                    showEmptyLayout(true, true)
                    return
                }
                // Local-device records have no cloud fallback, so only the missing-hardware
                // message is shown, with tip and button hidden.
                if (recordType == "TYPE_DEVICE_LOCAL") {
                    setEmptyImage(R.drawable.null_img_nohhd)
                    binding.errorTitleTv.setText(R.string.middle_nvr_hardware_missing_detection)
                    binding.errorReasonTipTv.gone()
                    binding.openCloudButton.gone()
                    return
                }
                if (mediaChannel != null) {
                    val channelRefs = mediaChannel.getChannelRefs()
                    // The unsupported state needs both refs and the record service to reject
                    // cloud. A channel without refs continues to the purchase logic.
                    if (channelRefs != null && !channelRefs.isCloudSupported() &&
                        !MediaProviderLocator.getMediaRecordServiceDiff().supportCloudService(mediaChannel)
                    ) {
                        showUnsupportedState(mediaChannel)
                        return
                    }
                }
                if (AppConfigHolder.getInstance().isCloudEnabled()) {
                    // Simple purchase style: storage 0 or 3 shows the cloud no-video title with
                    // the button. Otherwise the tip depends on the value. 0 and 3 show tip and
                    // button, 1 hides both, and any other value shows only the button.
                    if (mediaChannel != null && mediaChannel.isSimplePurchaseStyle()) {
                        if (mediaChannel.getChannelRefs().isCloudSupported() &&
                            (mediaChannel.getCloudStorage() == 0 || mediaChannel.getCloudStorage() == 3)
                        ) {
                            setEmptyImage(R.drawable.null_img_novideo_cloud)
                            binding.errorTitleTv.setText(R.string.play_valueadded_services_offline_title)
                            binding.ivErrorReasonTv.gone()
                            binding.ivCloudServiceCheck.gone()
                            binding.openCloudButton.visible()
                        } else {
                            binding.errorTitleTv.setText(R.string.play_video_vip_no_sd_card)
                            binding.ivErrorReasonTv.gone()
                            binding.ivCloudServiceCheck.gone()
                            if (mediaChannel.getChannelRefs().isCloudSupported()) {
                                if (mediaChannel.getCloudStorage() == 0) {
                                    binding.errorReasonTipTv.setText(R.string.play_valueadded_services_notopened2)
                                    binding.openCloudButton.visible()
                                    binding.errorReasonTipTv.visible()
                                } else if (mediaChannel.getCloudStorage() == 3) {
                                    binding.errorReasonTipTv.setText(R.string.play_valueadded_services_expired)
                                    binding.openCloudButton.visible()
                                    binding.errorReasonTipTv.visible()
                                } else if (mediaChannel.getCloudStorage() == 1) {
                                    binding.errorReasonTipTv.gone()
                                    binding.openCloudButton.gone()
                                } else {
                                    binding.errorReasonTipTv.gone()
                                    binding.openCloudButton.visible()
                                }
                            }
                        }
                        // Overrides any image set in the branch above, so this path always ends on
                        // the SD-card image.
                        setEmptyImage(R.drawable.null_img_novideo_sdcard)
                        binding.openCloudButton.tag = "liveView_tabNoSDPurchase"
                        binding.errorTitleTv.setOnClickListener(null)
                        binding.errorImage.setOnClickListener(null)
                        return
                    }
                    binding.errorTitleTv.setText(R.string.play_video_vip_no_sd_card)
                    binding.ivErrorReasonTv.gone()
                    binding.ivCloudServiceCheck.gone()
                    // Default button text. The storage-3 branch below replaces it.
                    binding.openCloudButton.setText(
                        if (MediaProviderLocator.getMediaRecordServiceDiff().showLearnMore())
                            R.string.common_learn_more_button
                        else
                            R.string.sweeper_consumables_txt_buynow
                    )
                    if (mediaChannel != null && mediaChannel.getChannelRefs().isCloudSupported()) {
                        if (mediaChannel.getCloudStorage() == 0) {
                            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_notopened2)
                            binding.openCloudButton.visible()
                            binding.errorReasonTipTv.visible()
                            // Exposure is reported only when the tip and purchase button are
                            // actually shown.
                            ExposureReporter().builder().setPid(mediaChannel.getProductId())
                                .setDid(mediaChannel.getDeviceId())
                                .setCid(mediaChannel.getChannelId().toString())
                                .setPosId("liveView_SDcard_Tab").report()
                        } else if (mediaChannel.getCloudStorage() == 3) {
                            binding.errorReasonTipTv.setText(R.string.play_valueadded_services_expired)
                            binding.openCloudButton.visible()
                            binding.errorReasonTipTv.visible()
                            // For storage 3 the button uses renew text unless learn-more is
                            // configured.
                            binding.openCloudButton.setText(
                                if (MediaProviderLocator.getMediaRecordServiceDiff().showLearnMore())
                                    R.string.common_learn_more_button
                                else
                                    R.string.play_video_vip_rener_button
                            )
                            ExposureReporter().builder().setPid(mediaChannel.getProductId())
                                .setDid(mediaChannel.getDeviceId())
                                .setCid(mediaChannel.getChannelId().toString())
                                .setPosId("liveView_SDcard_Tab").report()
                        } else {
                            binding.errorReasonTipTv.gone()
                            binding.openCloudButton.gone()
                        }
                    }
                    setEmptyImage(R.drawable.null_img_novideo_sdcard)
                    binding.openCloudButton.tag = "liveView_tabNoSDPurchase"
                    binding.errorTitleTv.setOnClickListener(null)
                    binding.errorImage.setOnClickListener(null)
                    return
                }
                // Reached only when cloud is disabled. A null channel keeps the baseline tip and
                // button visibility.
                binding.errorTitleTv.setText(R.string.play_video_vip_no_sd_card)
                if (mediaChannel != null) {
                    // With cloud disabled, the tip appears for storage 0 or 3 only if PiP is
                    // supported and the purchase tip was not closed for this product, device and
                    // channel. If it was closed, the else branch still shows the button without
                    // the tip.
                    if (mediaChannel.getCloudStorage() == 0 && PipUtils.isSupported(mediaChannel) &&
                        !PurchaseTipHelper.isTipClosed(
                            mediaChannel.getProductId(), mediaChannel.getDeviceId(),
                            mediaChannel.getChannelId().toString()
                        )
                    ) {
                        binding.errorReasonTipTv.setText(R.string.play_video_vip_no_sd_card)
                        binding.openCloudButton.visible()
                        binding.errorReasonTipTv.visible()
                    } else if (mediaChannel.getCloudStorage() == 3 && PipUtils.isSupported(mediaChannel) &&
                        !PurchaseTipHelper.isTipClosed(
                            mediaChannel.getProductId(), mediaChannel.getDeviceId(),
                            mediaChannel.getChannelId().toString()
                        )
                    ) {
                        binding.errorReasonTipTv.setText(R.string.play_video_vip_no_sd_card)
                        binding.openCloudButton.visible()
                        binding.errorReasonTipTv.visible()
                    } else if (mediaChannel.getCloudStorage() == 1 && PipUtils.isSupported(mediaChannel)) {
                        binding.errorReasonTipTv.gone()
                        binding.openCloudButton.gone()
                    } else {
                        binding.errorReasonTipTv.gone()
                        binding.openCloudButton.visible()
                    }
                }
                setEmptyImage(R.drawable.null_img_novideo_sdcard)
                binding.openCloudButton.tag = "liveView_tabNoSDPurchase"
                binding.errorTitleTv.setOnClickListener(null)
                binding.errorImage.setOnClickListener(null)
            }

            else -> {
                // Unknown codes keep the retry listeners from the baseline, so tapping the title
                // or image retries.
                setEmptyImage(R.drawable.common_pic_404)
                binding.errorTitleTv.setText(R.string.loaded_failure_and_retry)
            }
        }
    }

}
