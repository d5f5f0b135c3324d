package com.mm.lc.media.record

import app.cache.download.MediaProviderLocator
import app.device.HomeDeviceApi
import app.device4.PasswordManager
import app.ext.hideView
import ext.isTrue
import app.ext.setVisible
import app.image.ImageTransform
import app.media.MediaChannel
import app.player.PlayerPlugin
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import logging.RecordLog
import app.record.RecordTypeParser
import recordinfo.RecordInfoProvider
import com.android.lc.activities.pop.entity.PageParams
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.lcsdk.LCSDK_Crypter
import com.lc.lib.dispatch.callback.Callback
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.getRecordAbility
import com.mm.lc.baseplaymodule.utils.getStorageAbility
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.record.databinding.RecordItemDailyQuickEntryGridBinding
import com.mm.lc.media.recordbase.http.Record
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import java.util.concurrent.FutureTask

/**
 * Cloud, local and device record list screen for one media channel.
 */
class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(), KoinComponent,
        DefaultHardwareBackBtnHandler, CalreRioSettingsView {

    private lateinit var mFilterIv: ImageView
    private lateinit var mAlbumListAdapter: AlbumListAdapter
    private var mMediaChannel: MediaChannel? = null
    private var mTypeDialog: GridDialog<Int>? = null
    private var mPluginObserver: Observer<PlayerPlugin>? = null
    private var isEditMode = false
    private lateinit var dailyQuickGridView: RecordItemDailyQuickEntryGridBinding
    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding
    private lateinit var mBackIv: ImageView
    private var isCloudMode = false
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEditIv: ImageView
    private var mRecord: Record? = null
    private lateinit var mSelectAllIv: ImageView
    private lateinit var mDeleteBtn: ImageView
    private lateinit var mDownloadBtn: ImageView
    private lateinit var mCollectBtn: ImageView
    private var mLoadTask: FutureTask<Any>? = null
    private lateinit var mBottomLayout: FrameLayout
    private var featureExpReport: AndroidFeatureExpReport? = null
    private var recordingClickReport: AndroidRecordingClickReport? = null
    private lateinit var mTitleTv: TextView
    private lateinit var mCalendarIv: ImageView
    private lateinit var mTopLayout: LinearLayout
    private lateinit var mEmptyLayout: LinearLayout
    private lateinit var mEditLayout: LinearLayout
    private lateinit var mDateTv: TextView
    private lateinit var mAiSearchIv: ImageView
    private val imageConfig by lazy { createImageConfig() }
    private val cloudModuleConfig by lazy { createCloudModuleConfig() }
    private var selectedDate: Long = -1L
    private var mRecordType: String? = null

    @SensorsDataInstrumented
    private fun onManageClickListener(view: View) {
        initCalendar()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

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
     * Opens a tapped cloud, local or device record. A cloud image whose key is not held asks for
     * the password first and is not opened in that same tap.
     */
    private fun onCalreRioClick(data: ClouldRecordNewInfo) {
        val info = data.recordInfo ?: return
        val channel = mMediaChannel ?: return
        // Resolved before the key check, so cloud images receive it when opened. A channel index
        // that is not numeric falls back to 0, the same fallback used when the key is saved.
        val cloudKey = PasswordManager.getInstance().cloudKey(
            info.productId,
            info.deviceSnCode,
            info.channelIndex.toIntOrNull() ?: 0,
            mMediaChannel?.getMediaConfig()?.getStreamEncryModel(),
            info.encryptMode,
            PlaySourceFactory.resolveDevicePassword(
                channel.getMediaConfig(),
                info.getDeviceSnCode()
            ),
            info.encryptSecret
        )
        // An empty encrypt secret counts as no key, so a cloud image without a secret always goes
        // to the password dialog.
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
                        // A null password leaves the dialog as it is.
                        if (password == null) {
                            return
                        }
                        // Only a password that verifies against this record's secret is stored. It
                        // is keyed by product, serial and channel index.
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
                            // The list is redrawn after the key is stored. The record itself is
                            // not opened until it is tapped again.
                            mAlbumListAdapter.notifyDataSetChanged()
                        } else {
                            // A wrong password reopens the dialog on window 0 instead of storing
                            // anything.
                            BehaviorUtils.showPasswordDialog(
                                this@LCMediaRecordEditActivity,
                                0,
                                mMediaChannel?.getMediaConfig()?.isSupportTCM() ?: false,
                                false
                            )
                        }
                    }

                    override fun cancel() {
                        BehaviorUtils.dismissPasswordDialog(this@LCMediaRecordEditActivity)
                    }
                },
                0,
                mMediaChannel?.getMediaConfig()?.isSupportTCM() ?: false,
                false,
                ""
            )

            return
        }
        // Multi-camera channels let the current list controller pick the related records for the
        // selected date and title. Other channels leave this empty.
        var imageList = ArrayList<RecordInfo>()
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
        // Selected filter keys are normalised through toInt, so "05" is passed on as "5". A key
        // that is not numeric throws here.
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
            // With no related records, only the tapped record is dispatched.
            if (imageList.isEmpty()) {
                imageList = arrayListOf(info)
            }
            RecordInfoProvider.instance.dispatch(
                this,
                mMediaChannel?.getChannelUuid() ?: "",
                imageList
            )
        }
    }

    /**
     * Ignores events for any device other than the channel's own device or its related device.
     */
    private fun refreshLocalList(deviceId: String?) {
        val logger = RecordLog.logger
        logger.debug("LCMediaRecordEditActivi,refreshLocalList,deviceId:$deviceId")
        val channel = mMediaChannel ?: return
        if (deviceId != channel.getDeviceId() && deviceId != channel.getRelatedDevice()?.getDeviceId()) {
            return
        }
        logger.debug("LCMediaRecordEditActivi,refreshLocalList,getHomeDeviceByIdAsync,deviceId:$deviceId")
        // The lookup always uses the channel's own device id, even when the event came from the
        // related device.
        HomeDeviceApi.getInstance().getHomeDeviceByIdAsync(
            channel.getProductId(),
            channel.getDeviceId(),
            object : Callback<Any?> {
                override fun onSuccess(p0: Any?) {
                    // Local takes precedence. Device-local is applied only when the controller is
                    // not local.
                    if (getRecordController().isLocal()) {
                        updateRecordType("TYPE_LOCAL")
                        return
                    }
                    if (getRecordController().isDeviceLocal()) {
                        updateRecordType("TYPE_DEVICE_LOCAL")
                    }
                }

                // A failed lookup leaves the record type unchanged.
                override fun onFail(code: String?, message: String?) {}
            }
        )
    }

    // True when the channel's value-added services include the "ccd" type
    private fun isSupportCcd(mediaConfig: MediaConfig?): Boolean {
        if (mediaConfig != null) {
            val vas = mediaConfig.getVas()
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
        // Sent only for the cloud tab when shiftQueryDate() is true.
        if (getRecordController().isCloud() && shiftQueryDate()) {
            featureExpReport?.report()
        }
        // Cleared in every case, so a pending report is sent at most once.
        featureExpReport = null
    }

    private fun resetAlbumView() {
        mAlbumListAdapter.clearHeaderView()
        getEntryBinding().root.hideView()
    }

    private fun showVasBubble(mediaChannel: MediaChannel) {
        RecordLog.logger.debug("LCMediaRecordEditActivi,initBubble")
        val params = PageParams(
            this,
            "liveViewStandard_vasBubblePopup",
            mediaChannel.getProductId(),
            mediaChannel.getDeviceId(),
            mediaChannel.getChannelId().toString()
        )

        getPopupManager().showPopup("media", params)
    }

    private fun reportRecordingClick() {
        if (getRecordController().isCloud()) {
            val dataList = mAlbumListAdapter.dataList
            if (!dataList.isNullOrEmpty() && getRecordController().isRecordingVisible()) {
                recordingClickReport?.report()
            }
        }
        // Cleared whether or not it was sent. It is sent only for the cloud tab with a non-empty
        // list while recording is visible.
        recordingClickReport = null
    }

    // Selects the filter items whose keys appear in the "TYPE" intent extra
    private fun initRecordFilter(mediaChannel: MediaChannel?, context: Context) {
        if (mediaChannel != null) {
            // The controller is initialised only with a channel. The filter items below are still
            // read from it either way.
            getRecordController().init(context, mediaChannel)
        }
        // A missing or empty extra leaves the selection exactly as the controller set it.
        val stringExtra = intent.getStringExtra("TYPE") ?: ""
        if (!TextUtils.isEmpty(stringExtra)) {
            val types = RecordTypeParser.parse(stringExtra)
            val items = getRecordController().getCurrentItems()
            if (items != null) {
                // An item is selected when any of its keys matches any parsed type, and it is
                // deselected otherwise. Keys are normalised with toInt and types are not, so key
                // "03" matches type "3", but type "03" never matches.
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
        return binding.iconAisearchAni.q()
    }

    private fun setAiSearchAniVisible(visible: Boolean) {
        binding.iconAisearchAni.setVisible(visible)
    }

    private fun setAiSearchIconVisible(visible: Boolean) {
        binding.iconAisearch.setVisible(visible)
    }

    /**
     * Local availability follows the channel flag. Device-local is available unless the related
     * device reports itself limited. Any other type, or a null channel, is unavailable.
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

    private fun updateDailyBannerBackground(isAi: Boolean) {
        if (isAi) {
            // Both banners always get the same background.
            getEntryBinding().layoutBanner.setBackgroundResource(R.drawable.event_summary_banner_l)
            dailyQuickGridView.layoutBanner.setBackgroundResource(R.drawable.event_summary_banner_l)
            return
        }
        getEntryBinding().layoutBanner.setBackgroundResource(R.drawable.record_card_daily_message_l)
        dailyQuickGridView.layoutBanner.setBackgroundResource(R.drawable.record_card_daily_message_l)
    }

    /**
     * Local needs any of record abilities 8, 4 or 5. Device-local needs 4 or 5 from storage
     * ability 4. Any other type is false.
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

    private fun updateActionButtons(
        cloud: Boolean,
        nvr: Boolean,
        local: Boolean,
        cloudPic: Boolean,
    ) {
        // Delete is offered for cloud videos and cloud pictures only, and only when cloud record
        // management is supported.
        mDeleteBtn.setVisible((cloud || cloudPic) && MediaPlayFuncSupportUtils.isSupport(
            mMediaChannel,
            RulesConfig.Function.calreRioManage
        )
        )
        // && binds tighter than ||, so cloud alone shows download without any support check. Local
        // and device-local each need their own support check. For example, cloud=false with
        // local=true shows download only if local download is supported.
        mDownloadBtn.setVisible(
            cloud || local && MediaProviderLocator.getMediaRecordDiff().isSupportDownload(
                mMediaChannel,
                "TYPE_LOCAL"
            ) || nvr && MediaProviderLocator.getMediaRecordDiff().isSupportDownload(
                mMediaChannel,
                "TYPE_DEVICE_LOCAL"
            )
        )
        // Each source is checked against its own collect support, and a cloud picture alone never
        // shows collect.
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
     * True only when both the screen is in cloud mode and the controller's current type is cloud.
     */
    private val isCalreRioMode: Boolean
        get() = isCloudMode && getRecordController().getRecordType() == "TYPE_CLOUD"

    private fun setTopDrawable(resId: Int) {
        val drawable = resources.getDrawable(resId)
        // Placed above the text. The bounds come from the drawable's own size.
        binding.tvRecordType.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    companion object {
        private fun configureImageLoader(imageConfig: ImageConfig) {
            // The same fake image is used while loading, on failure and when there is no source.
            imageConfig.placeholder(R.drawable.record_fake_img_a)
            imageConfig.error(R.drawable.record_fake_img_a)
            imageConfig.fallback(R.drawable.record_fake_img_a)
            imageConfig.transform(ImageTransform())
        }
    }
}
