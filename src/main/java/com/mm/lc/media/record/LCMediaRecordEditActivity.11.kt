package com.mm.lc.media.record

import app.host.AnalyticsReporter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam
import com.mm.lc.baseplaymodule.subscribe.StorageSubscribeManager
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.record.param.CloudRnViewParam
import com.mm.lc.media.recordbase.report.AndroidRecordAiSearchReport
import com.mm.lc.media.recordbase.report.AndroidRecordingClickReport
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import java.util.concurrent.FutureTask
import loading.LoadingDialogHelper
import login.LoginManager
import app.media.DeviceChannel
import navigation.SecurityReportNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import plugin.PlayerPlugin
import app.cache.download.MediaProviderLocator
import statusbar.StatusBarConfig
import ui.ViewUtils
import vas.DeviceListEvent

class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(),
    KoinComponent,
    CalreRioSettingsView,
    DefaultHardwareBackBtnHandler {

    private val imageConfig by lazy { createImageConfig() }
    private val cloudModuleConfig by lazy { createCloudModuleConfig() }

    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding

    private var gridDialog: GridDialog<Int>? = null
    private var downloadTask: FutureTask<Any>? = null
    private lateinit var mTitleRightBtn: ImageView
    private lateinit var llRnView: LinearLayout
    private var collectBtn: ImageView? = null
    private var recyclerView: RecyclerView? = null

    private var mediaChannel: DeviceChannel? = null
    private lateinit var observer: Observer<PlayerPlugin>
    private lateinit var mDownloadWorkerListener: DownloadWorkerListener
    private lateinit var capacityInitListener: CapacityInitListener
    private lateinit var backHandler: BackHandler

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

    override fun dismissLoading() {
        LoadingDialogHelper.hide(binding.loadingContainor)
    }

    companion object

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ll_cloud_tab -> {
                // Tapping the tab that is already selected does nothing, so no duplicate query,
                // report or popup behavior is triggered.
                if (getRecordController().isCloudType()) return
                getRecordController().setRecordType("TYPE_CLOUD")
                refreshDetailButtons()
                queryRecords()
                // The four flags follow the tab order cloud, device-local, local, cloud-image;
                // exactly one is true.
                updateTabSelection(true, false, false, false)
                updateActionButtons(true, false, false, false)
                // Icon and animation are mutually exclusive: the animation shows while animating,
                // the static icon otherwise, and neither outside cloud mode.
                setAiSearchIconVisible(isCalreRioMode() && !isAiSearchAnimating())
                setAiSearchAnimVisible(isCalreRioMode() && isAiSearchAnimating())
                if (isCalreRioMode()) {
                    // Without a channel the report is still sent, with empty ids and channel 0.
                    AndroidRecordAiSearchReport()
                        .setPid(mediaChannel?.getProductId() ?: "")
                        .setDid(mediaChannel?.getDeviceId() ?: "")
                        .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                        .setTimeStamp(System.currentTimeMillis())
                        .report()
                }
                getPopupManager().onBehavior("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
                reportCloudTabExposure()
                updateCloudReport()
                flushFeatureReport()
            }
            R.id.ll_nvr_tab -> {
                if (getRecordController().isDeviceLocalType()) return
                getRecordController().setRecordType("TYPE_DEVICE_LOCAL")
                queryRecords()
                updateTabSelection(false, true, false, false)
                updateActionButtons(false, true, false, false)
                setAiSearchIconVisible(false)
                setAiSearchAnimVisible(false)
            }
            R.id.ll_local_tab -> {
                if (getRecordController().isLocalType()) return
                getRecordController().setRecordType("TYPE_LOCAL")
                queryRecords()
                updateTabSelection(false, false, true, false)
                updateActionButtons(false, false, true, false)
                setAiSearchIconVisible(false)
                setAiSearchAnimVisible(false)
                getPopupManager().onBehavior("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CARD_VIDEO", "STAY_TIME")
            }
            R.id.ll_cloud_pic_tab -> {
                if (getRecordController().isCloudImageType()) return
                getRecordController().setRecordType("TYPE_CLOUD_IMAGE")
                refreshDetailButtons()
                queryRecords()
                updateTabSelection(false, false, false, true)
                updateActionButtons(false, false, false, true)
                setAiSearchIconVisible(false)
                setAiSearchAnimVisible(false)
            }
            R.id.open_cloud_button -> {
                // The tag set on the button selects the action; a null or unknown tag falls
                // through to the plain purchase page.
                when (v.tag) {
                    "storage_not_init" -> {
                        SecurityReportNavigator.reportDeviceInfo(
                            mediaChannel, getRecordController().isDeviceLocalType()
                        )
                    }
                    "TAG_STORAGE_UPGRADE" -> {
                        // Outside the LC project, the upgrade target is a URL stored on the button
                        // under v_tag_storage_upgrade_url.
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
                        // Types other than cloud and local use an empty source; the last argument
                        // is true only for the pet-feed type.
                        MediaProviderLocator.getMediaRecordServiceDiff().openStoragePurchase(
                            mediaChannel,
                            source,
                            getRecordController().getRecordType() == "TYPE_PET_FEED"
                        )
                    }
                }
            }
            R.id.iv_error_reason_tv -> {
                // The second argument is true only when the cloud tab is active.
                MediaProviderLocator.getMediaRecordDiff().showErrorReason(
                    mediaChannel,
                    getRecordController().getRecordType() == "TYPE_CLOUD"
                )
            }
            R.id.iv_cloud_service_check -> {
                MediaProviderLocator.getMediaRecordServiceDiff().openCloudServiceCheck(mediaChannel)
            }
            // Tapping the error text retries the query.
            R.id.error_reason_tv -> {
                queryRecords()
            }
            R.id.con_filter -> {
                showEventTypeDialog()
                // The filter dialog opens for every tab, but the click is reported only on the
                // cloud tab and only with a channel.
                mediaChannel?.let {
                    if (!getRecordController().isCloudType()) return@let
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
                    mediaChannel, getRecordController().isDeviceLocalType()
                )
            }
            R.id.daily_quick_entry_grid_layout -> {
                jumpToRecordPlayback()
            }
            // The static and the animated AI-search icon lead to the same action.
            R.id.icon_aisearch -> {
                openDetailAction()
            }
            R.id.icon_aisearchAni -> {
                openDetailAction()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StorageSubscribeManager.getInstance().registerMultiStorageCapsListener(backHandler)
        StorageSubscribeManager.getInstance().registerStorageCapacityListener(capacityInitListener)
        LoginManager.getInstance().addWorkerListener(mDownloadWorkerListener)
        // initStatusBar colors the status bar directly and returns null, so no StatusBarConfig is
        // kept.
        mIStatusBar = initStatusBar()
    }

    /**
     * React Native calls this when its JS side does not consume back; going to super skips the
     * RESULT_OK set in onBackPressed.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive RESULT_OK.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Each release and unregister here undoes a registration from onCreate or a later setup step,
     * so the shared singletons keep no reference to this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // observer is lateinit and may never have been assigned; reading it unassigned would throw
        // UninitializedPropertyAccessException during teardown.
        if (::observer.isInitialized) {
            getDownloadHelper().removeResultObserver(observer)
        }
        getDownloadHelper().clearTasks()
        getCoroutineManager().cancelAll()
        getRecordController().release()
        getCloudService().release()
        StorageSubscribeManager.getInstance().unRegisterMultiStorageCapsListener(backHandler)
        StorageSubscribeManager.getInstance().unRegisterStorageCapacityListener(capacityInitListener)
        LoginManager.getInstance().removeWorkerListener(mDownloadWorkerListener)
        getDownloadManager().release()
        mPresenter?.unInit()
        // cancel(true) also interrupts the task if it is already running.
        downloadTask?.cancel(true)
        getPopupManager().removePop("media")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceListEvent) {
        // A null device list is ignored. Only entries whose non-empty did equals the current
        // channel's device id are synced; with no channel nothing matches.
        event.getDeviceInfos()?.let {
            for (vasDeviceInfo in it) {
                if (vasDeviceInfo.getDid().isNotEmpty() && vasDeviceInfo.getDid() == mediaChannel?.getDeviceId()) {
                    AnalyticsReporter.getInstance().syncDeviceInfo(
                        vasDeviceInfo.getPid(), vasDeviceInfo.getDid(), object :
                            Callback<Any> {
                            override fun onSuccess(result: Any?) {
                                // Records reload only after a successful sync; failures are
                                // ignored and the current list stays.
                                reloadRecords(this@LCMediaRecordEditActivity)
                            }

                            override fun onFail(code: String?, message: String?) {}
                        })
                }
            }
        }
    }

    fun showNoPermissionState() {
        ViewUtils.visible(binding.recordQueryErrorLayout)
        ViewUtils.gone(binding.recordQuerySdcardErrorLayout)
        ViewUtils.visible(binding.errorReasonTv)
        ViewUtils.visible(binding.errorReasonTipTv)
        binding.errorReasonTipTv.setText(R.string.play_message_no_permission_yet_contact_owner)
        binding.errorReasonTv.setText(R.string.play_message_no_permission_yet)
        ViewUtils.gone(binding.ivErrorReasonTv)
        ViewUtils.gone(binding.ivCloudServiceCheck)
        setEmptyDrawable(R.drawable.record_null_img_nopermission)
        // Detaches the retry listener so the permission message cannot trigger a query.
        binding.errorReasonTv.setOnClickListener(null)
        ViewUtils.gone(binding.albumList)
        ViewUtils.gone(binding.openCloudButton)
        // Clearing the tag keeps a stale value from routing a later tap into the not-init or
        // upgrade branch.
        binding.openCloudButton.setTag(null)
        ViewUtils.gone(binding.conDateLayout)
        ViewUtils.gone(mTitleRightBtn)
        ViewUtils.gone(llRnView)
        ViewUtils.gone(binding.conFilter)
        ViewUtils.gone(binding.tvDataSecurityTip)
    }

    fun openAddServiceNotice(mediaChannel: DeviceChannel?, moduleName: String, tag: String) {
        val cloudRnViewParam = CloudRnViewParam()
        cloudRnViewParam.setPid(mediaChannel?.getProductId())
        cloudRnViewParam.setDid(mediaChannel?.getDeviceId())
        cloudRnViewParam.setCid(mediaChannel?.getChannelId().toString())
        cloudRnViewParam.setHide(false)
        cloudRnViewParam.setRnViewStartTime(System.currentTimeMillis())
        // The notice sent below names the same module key and module name as this load, with
        // status "on".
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
}
