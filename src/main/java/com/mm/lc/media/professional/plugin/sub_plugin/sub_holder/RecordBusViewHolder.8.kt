package com.mm.lc.media.professional.plugin.sub_plugin.sub_holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import channel.MediaChannel
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.LCRecordAdapter
import com.mm.lc.media.professional.adapter.LCRecordGridAdapter
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import com.mm.lc.media.professional.entity.response.RecordListResponse
import com.mm.lc.media.professional.plugin.service.view_holder.EventSnapViewHolder
import com.mm.lc.media.professional.utils.PtzLogger
import com.mm.lc.media.professional.utils.VericalRecyclerViewScrollHelper
import com.mm.lc.media.professional.utils.WrapContentLinearLayoutManager
import com.mm.lc.media.recordbase.ui.roll.LayoutManagerHolder
import config.AppConfigHolder
import density.DensityUtils
import dialog.BaseDialogView
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import callbacks.BusStateListener
import callbacks.Notifier
import callbacks.RecordListener
import org.koin.core.component.KoinComponent
import app.alarm5.PlayRecordListener
import report.ExposureReportBuilder
import service.ServiceManager
import storage.SettingsStore
import thumb.ThumbState
import app.vas.state.VasStateHolder
import widget.ViewUtils

/**
 * Dialog view that shows a channel's recordings as a list or a grid, and shows the empty or error
 * states when a query returns nothing.
 */
class RecordBusViewHolder : BaseDialogView(), View.OnClickListener, KoinComponent {
    companion object

    interface RecordActionListener {
        fun onActionClick(type: Int)
        fun getCurrentTime(): Long
        fun isRecordTypeSupported(recordType: String): Boolean
        fun onRecordSelected(recordInfo: RecordInfo)
        fun hidePanel()
        fun onCloudChecked()
        fun onLevelChanged(level: String)
        fun getCurrentPosition(): Int
        fun onDataEmpty()
        fun getCurrentRecord(): RecordInfo?
        fun getMediaChannel(): MediaChannel?
        fun onRecordProgress(position: Int, recordInfo: RecordInfo, millSeconds: Long)
    }

    private var recordResponse: RecordListResponse? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var filterEnabled = false
    private var eventSnapHolder: EventSnapViewHolder? = null
    private lateinit var observer: Observer<ThumbState>
    private lateinit var layoutManager: WrapContentLinearLayoutManager
    private lateinit var layoutManagerHolder: LayoutManagerHolder
    private var currentRecordInfo: RecordInfo? = null
    private var callback: RecordActionListener? = null
    private lateinit var scrollHelper: VericalRecyclerViewScrollHelper
    private var recordAdapter: LCRecordAdapter? = null
    private var gridAdapter: LCRecordGridAdapter? = null
    private var hasCloudManage = false
    private lateinit var playbackController: PlayRecordListener
    private lateinit var channelListener: BusStateListener
    private lateinit var dataCallback: RecordListener
    private lateinit var playListener: Notifier
    private val activity: Activity
    private val clickListener: View.OnClickListener
    private val inflater: LayoutInflater
    private val rootBindingLazy: Lazy<*>
    private val quickGridBindingLazy: Lazy<*>
    private val quickEntryGridBindingLazy: Lazy<*>
    private val quickEntryBindingLazy: Lazy<*>
    private val recordServiceLazy: Lazy<*>
    private val dateFormat: SimpleDateFormat
    private val date: Date
    private var isFirstLoad = false
    private var lastClickTime = 0L
    private val serviceLazy: Lazy<*>

    /**
     * Renders one query result. It suspends while getUpgradeAction is being collected, so the
     * adapter, header and preload steps below run only after that flow finishes. The empty-state
     * branches are tried in a fixed order: isFilter, showOpenCloudBtn, localShowCloudBtn,
     * showUpdateCloudBtn, then the generic error view.
     */
    suspend fun onSuccess(
        isQueryComplete: Boolean,
        recordResponse: RecordListResponse,
        queryStartTime: Date,
        showOpenCloudBtn: Boolean,
        localShowCloudBtn: Boolean,
        currentRecordInfo: RecordInfo?,
        needReverseOrder: Boolean,
        mediaChannel: MediaChannel?,
        isAutoPlay: Boolean,
        errorCode: Int?,
        isLandscape: Boolean,
        showUpdateCloudBtn: Boolean,
        isFilter: Boolean,
        getUpgradeAction: Flow<VasUpgradeInfoResponse>?,
        hasNextPage: Boolean
    ) {
        PtzLogger.logger().info(
            "RecordBusViewHolder,onSuccess,isQueryComplete:$isQueryComplete,showOpenCloudBtn:" +
                    "$showOpenCloudBtn,localShowCloudBtn:$localShowCloudBtn,needReverseOrder:" +
                    "$needReverseOrder,isAutoPlay:$isAutoPlay,errorCode:$errorCode"
        )
        if (isQueryComplete) {
            showLoadingView()
        }
        // Clears the click listeners, tip and button tag left by the previous call, so that one
        // empty state does not carry over into the next.
        getBinding().errorTitleTv.setOnClickListener(null)
        getBinding().errorIconView.setOnClickListener(null)
        ViewUtils.hide(getBinding().errorReasonTipTv)
        getBinding().openCloudButton.tag = null
        ViewUtils.hide(getBinding().ivErrorReasonTv)
        ViewUtils.hide(getBinding().ivCloudServiceCheck)
        ViewUtils.show(getBinding().recordContentLayout)

        if (recordResponse.getRecordList().isNotEmpty()) {
            updateEmptyState(false)
            // A KEY_LIST_MODE of 0 shows the list container; any other value shows the grid.
            val listMode = SettingsStore.getInstance().getInt("KEY_LIST_MODE")
            ViewUtils.showIf(getBinding().conCalreRio, listMode == 0)
            ViewUtils.showIf(getBinding().rvCalreRioGrid, listMode != 0)
            PtzLogger.logger().info("RecordBusViewHolder,onSuccess,mHasCloudManag == :$hasCloudManage")
            // In the non-empty branch, TYPE_LOCAL leaves the date selector's enabled state
            // unchanged. The empty branch always sets it.
            if (recordResponse.getRecordType() != "TYPE_LOCAL") {
                getBinding().dateSelectorView.setEnabled(isCalendarEnabled())
            }
            // Reset comes first so clip rects from the previous result are not kept alongside the
            // new ones.
            getBinding().timeBar.reset()
            getBinding().timeBar.setClipRects(recordResponse.getClipRects())
            if (isQueryComplete) {
                ViewUtils.showIf(
                    getBinding().tvDataSecurityTip,
                    isDataSecurityTipEnabled() && ServiceManager.vasService()
                        .isSecurityTipSupported() && listMode != 0 && !isEventSnapMode()
                )
            }
        } else {
            // The calendar is hidden only for TYPE_CLOUD_IMAGE outside PiP mode with a non-null
            // channel of channel type 0.
            ViewUtils.showIf(
                getBinding().iotCalendarLayout,
                (recordResponse.getRecordType() != "TYPE_CLOUD_IMAGE") || PipUtils.isPipMode()
                        || mediaChannel == null || mediaChannel.getChannelType() != 0
            )
            showEmptyView(true, false)
            ViewUtils.hide(getBinding().conCalreRio)
            // For TYPE_CLOUD_IMAGE the grid stays visible even when empty, because the event-snap
            // header may still be added to it below.
            ViewUtils.showIf(getBinding().rvCalreRioGrid, recordResponse.getRecordType() == "TYPE_CLOUD_IMAGE")
            getBinding().dateSelectorView.setEnabled(isCalendarEnabled())
            ViewUtils.hide(getBinding().tvFloatTime)
            if (isFilter) {
                showErrorView(mediaChannel, errorCode, isFilter)
            } else if (showOpenCloudBtn) {
                // This return, and the one in the localShowCloudBtn branch, skips everything after
                // the branch. The timebar start date, the stored recordResponse, the adapter data
                // and the headers keep their previous values.
                if (PipUtils.isPipMode() && mediaChannel != null && (mediaChannel.getRulesConfig()?.isRuleEnabled() == true)) {
                    showCloudRuleView(mediaChannel, isFilter)
                    return
                }
                setEmptyImage(R.drawable.null_img_novideo_cloud)
                if (mediaChannel != null) {
                    val appConfigHolder = AppConfigHolder.instance
                    // The offline check takes precedence over the cloud-state texts.
                    if (appConfigHolder.isServiceOfflineEnabled() && mediaChannel.isServiceOffline()) {
                        getBinding().errorTitleTv.setText(R.string.play_valueadded_services_offline_title)
                        ViewUtils.hide(getBinding().ivErrorReasonTv)
                        ViewUtils.hide(getBinding().ivCloudServiceCheck)
                        getBinding().openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
                    } else {
                        // Only cloud states 0 and 3 set texts here. Any other state keeps the
                        // texts already on the views, yet the tip and button are still shown
                        // below.
                        if (mediaChannel.getCloudState() == 0) {
                            setEmptyImage(R.drawable.null_img_novideo_cloud)
                            getBinding().errorTitleTv.setText(R.string.play_video_vip_no_cloud_video)
                            getBinding().errorReasonTipTv.setText(
                                if (ServiceManager.vasService().isVipVersion())
                                    R.string.play_common_vip_subscribe_guidance
                                else
                                    R.string.play_valueadded_services_notopened2
                            )
                            getBinding().openCloudButton.setText(
                                if (ServiceManager.vasService().isVipVersion())
                                    R.string.common_learn_more_button
                                else
                                    R.string.sweeper_consumables_txt_buynow
                            )

                        } else if (3 == mediaChannel.getCloudState()) {
                            setEmptyImage(R.drawable.null_img_cloud_guoqi)
                            getBinding().errorTitleTv.setText(
                                if (ServiceManager.vasService().isVipVersion())
                                    R.string.play_video_vip_already_expired
                                else
                                    R.string.play_valueadded_services_expired2
                            )
                            getBinding().errorReasonTipTv.setText(
                                if (ServiceManager.vasService().isVipVersion())
                                    R.string.play_common_vip_subscribe_guidance
                                else
                                    R.string.play_video_vip_suspend_recording_and_storage
                            )
                            getBinding().openCloudButton.setText(R.string.play_video_vip_rener_button)
                        }
                    }
                }
                ViewUtils.show(getBinding().errorReasonTipTv)
                ViewUtils.show(getBinding().openCloudButton)
                // An exposure is reported each time this state renders. A missing channel is
                // reported with empty ids and cid "0".
                ExposureReportBuilder().createReport()
                    .setPid(mediaChannel?.getProductId() ?: "")
                    .setDid(mediaChannel?.getDeviceId() ?: "")
                    .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                    .setPosId("liveView_CalreRio_Tab")
                    .report()
            } else if (localShowCloudBtn) {
                getBinding().errorTitleTv.setText(R.string.play_video_vip_no_sd_card)
                if (PipUtils.isPipMode()) {
                    showErrorView(mediaChannel, errorCode, isFilter)
                    return
                } else {
                    getBinding().openCloudButton.setText(
                        if (ServiceManager.vasService().isVipVersion())
                            R.string.common_learn_more_button
                        else
                            R.string.sweeper_consumables_txt_buynow
                    )
                    if (mediaChannel != null) {
                        // States 0 and 3 show the reason tip and any other state hides it. With a
                        // null channel the tip stays hidden from the reset at the top.
                        if (3 == mediaChannel.getCloudState() || mediaChannel.getCloudState() == 0) {
                            if (mediaChannel.getCloudState() == 0) {
                                getBinding().errorReasonTipTv.setText(
                                    if (ServiceManager.vasService().isVipVersion())
                                        R.string.play_common_vip_subscribe_guidance
                                    else
                                        R.string.play_valueadded_services_notopened2
                                )
                            } else if (3 == mediaChannel.getCloudState()) {
                                getBinding().errorReasonTipTv.setText(
                                    if (ServiceManager.vasService().isVipVersion())
                                        R.string.play_common_vip_subscribe_guidance
                                    else
                                        R.string.play_valueadded_services_expired
                                )
                                getBinding().openCloudButton.setText(
                                    if (ServiceManager.vasService().isVipVersion())
                                        R.string.common_learn_more_button
                                    else R.string.play_video_vip_rener_button
                                )
                            }
                            ViewUtils.show(getBinding().errorReasonTipTv)
                        } else {
                            ViewUtils.hide(getBinding().errorReasonTipTv)
                        }
                    }
                }
                ViewUtils.show(getBinding().openCloudButton)
                setEmptyImage(R.drawable.null_img_novideo_sdcard)
                getBinding().errorTitleTv.setOnClickListener(null)
                getBinding().errorIconView.setOnClickListener(null)
                ExposureReportBuilder().createReport()
                    .setPid(mediaChannel?.getProductId() ?: "")
                    .setDid(mediaChannel?.getDeviceId() ?: "")
                    .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                    .setPosId("liveView_SDcard_Tab")
                    .report()
            } else if (showUpdateCloudBtn) {
                if (PipUtils.isPipMode()) {
                    showErrorView(mediaChannel, errorCode, isFilter)
                } else if (ServiceManager.vasService().isVipVersion()) {
                    if (getUpgradeAction != null) {
                        // onStart runs before the first upstream emission. It hides the empty
                        // state while the upgrade info loads.
                        getUpgradeAction.onStart {
                            showUpgradeLoading()
                            updateEmptyState(false)
                        }.onCompletion {
                            hideUpgradeLoading()
                            forwardShowState(true, true)
                        }.catch {
                            showErrorView(mediaChannel, errorCode, isFilter)
                        }.collect { response: VasUpgradeInfoResponse ->
                            if (response.getCanUpgrade()) {
                                getBinding().errorTitleTv.text = String.format(
                                    getRootLayout().context.getString(R.string.live_view_recordings_upgrade_plan),
                                    getRootLayout().context.getString(R.string.common_me_jx_protect)
                                )
                                getBinding().openCloudButton.setText(R.string.play_local_video_download_upgrade_button)
                                setEmptyImage(R.drawable.null_img_novideo_cloud_update)
                                ViewUtils.show(getBinding().openCloudButton)
                                // The click handling can tell the upgrade button by this tag. The
                                // url goes under a separate key, and the reset at the top clears
                                // only the plain tag.
                                getBinding().openCloudButton.tag = "TAG_STORAGE_UPGRADE"
                                getBinding().openCloudButton.setTag(R.id.v_tag_storage_upgrade_url, response.getUrl())
                                ExposureReportBuilder().createReport()
                                    .setPid(mediaChannel?.getProductId() ?: "")
                                    .setDid(mediaChannel?.getDeviceId() ?: "")
                                    .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                                    .setPosId("liveView_CalreRioPurchaseupgrade")
                                    .report()
                            } else {
                                showErrorView(mediaChannel, errorCode, isFilter)
                            }
                        }
                    } else {
                        showErrorView(mediaChannel, errorCode, isFilter)
                    }
                } else {
                    getBinding().errorTitleTv.setText(R.string.play_valueadded_services_seemore)
                    ViewUtils.hide(getBinding().ivErrorReasonTv)
                    ViewUtils.hide(getBinding().ivCloudServiceCheck)
                    getBinding().openCloudButton.setText(R.string.play_local_video_download_upgrade_button)
                    setEmptyImage(R.drawable.null_img_novideo_cloud_update)
                    ViewUtils.show(getBinding().openCloudButton)
                    // Unlike the VIP branch, no url tag is set here.
                    getBinding().openCloudButton.tag = "TAG_STORAGE_UPGRADE"
                    ExposureReportBuilder().createReport()
                        .setPid(mediaChannel?.getProductId() ?: "")
                        .setDid(mediaChannel?.getDeviceId() ?: "")
                        .setCid((mediaChannel?.getChannelId() ?: 0).toString())
                        .setPosId("liveView_CalreRioPurchaseupgrade")
                        .report()
                }
            } else {
                showErrorView(mediaChannel, errorCode, isFilter)
            }

            // An empty result never shows the data security tip once the query is complete.
            if (isQueryComplete) {
                ViewUtils.hide(getBinding().tvDataSecurityTip)
            }
        }

        getBinding().timeBar.setStartDate(queryStartTime)
        this.recordResponse = recordResponse
        // Adapters always get the new lists, even empty ones, so stale rows from an earlier result
        // are replaced.
        recordAdapter?.setData(recordResponse.getRecordList())
        gridAdapter?.setGridData(recordResponse.getGridList())
        // The currentRecordInfo field changes only on auto-play. Otherwise the selection is
        // cleared, but the field keeps its old value.
        if (isAutoPlay) {
            this.currentRecordInfo = currentRecordInfo
            setSelectedRecord(currentRecordInfo)
        } else {
            setSelectedRecord(null)
        }
        // Scrolling to the current record happens only in portrait and only when there are rows.
        if (recordResponse.getRecordList().isNotEmpty() && !isLandscape) {
            scrollToCurrentRecord()
        }
        ViewUtils.show(getBinding().dailyQuickEntry.root)
        ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
        // Headers are removed before any are added, so repeated calls do not stack duplicate
        // header views.
        recordAdapter?.removeAllHeaders()
        gridAdapter?.removeAllHeaders()
        if (recordResponse.getRecordType() == "TYPE_CLOUD") {
            if (ServiceManager.vasService().isCloudValid(mediaChannel)) {
                callback?.onCloudChecked()
            } else {
                recordAdapter?.removeAllHeaders()
                ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
                gridAdapter?.removeAllHeaders()
            }
        } else if (recordResponse.getRecordType() == "TYPE_CLOUD_IMAGE") {
            ViewUtils.showIf(
                getDailyQuickEntryBinding().tvTitle,
                !PipUtils.isPipMode()
            )

            // The daily story entry applies only to non-shared devices that support it. With rows,
            // it goes in as list and grid headers and the standalone quick grid is hidden. Without
            // rows, it is shown as the standalone quick grid instead.
            if (!ServiceManager.deviceService().isSharedDevice(mediaChannel) &&
                ServiceManager.deviceService().supportsDailyStory(mediaChannel)
            ) {
                if (ServiceManager.vasService().hasDailyStoryService(mediaChannel)) {
                    if (recordResponse.getRecordList().isNotEmpty()) {
                        recordAdapter?.setHeaderView(getDailyQuickEntryBinding().root)
                        ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
                        gridAdapter?.setHeaderView(getDailyQuickEntryGridBinding().root)
                    } else {
                        recordAdapter?.removeAllHeaders()
                        ViewUtils.show(getDailyQuickGridBinding().conDailyQuickGridView)
                        gridAdapter?.removeAllHeaders()
                    }
                }

                callback?.hidePanel()
                getDailyQuickEntryGridBinding().topAdShowMainTitle.setText(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
                getDailyQuickGridBinding().topAdShowMainTitle.setText(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
                // In PiP mode the first and third padding values are 74dp and 40dp; otherwise they
                // are 20dp and 130dp.
                ViewUtils.setPadding(
                    getDailyQuickEntryGridBinding().topAdShowMainTitle,
                    if (PipUtils.isPipMode()) DensityUtils.dp2px(74f) else DensityUtils.dp2px(20f),
                    0,
                    if (PipUtils.isPipMode()) DensityUtils.dp2px(40f) else DensityUtils.dp2px(130f),
                    0
                )
                ViewUtils.setPadding(
                    getDailyQuickGridBinding().topAdShowMainTitle,
                    if (PipUtils.isPipMode()) DensityUtils.dp2px(74f) else DensityUtils.dp2px(20f),
                    0,
                    if (PipUtils.isPipMode()) DensityUtils.dp2px(40f) else DensityUtils.dp2px(130f),
                    0
                )
                getDailyQuickEntryGridBinding().topAdShowMainTitle.setTextColor(
                    ContextCompat.getColor(
                        getRootLayout().context,
                        if (PipUtils.isPipMode()) R.color.c107 else R.color.d11
                    )
                )
                getDailyQuickGridBinding().topAdShowMainTitle.setTextColor(
                    ContextCompat.getColor(
                        getRootLayout().context,
                        if (PipUtils.isPipMode()) R.color.c107 else R.color.d11
                    )
                )
                getDailyQuickEntryBinding().tvTitle.setText(R.string.play_eventsnap_guidance_popup_daily_event_story_title)
                showTopAd(false)
            } else {
                recordAdapter?.removeAllHeaders()
                gridAdapter?.removeAllHeaders()
                ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
            }
        } else {
            recordAdapter?.removeAllHeaders()
            gridAdapter?.removeAllHeaders()
            ViewUtils.hide(getDailyQuickGridBinding().conDailyQuickGridView)
        }

        // Refresh comes after the header changes above so the grid shows them.
        gridAdapter?.refresh()
        if (isEventSnapMode() && !PipUtils.isPipMode()) {
            // The previous holder is released before a new one is built. Its header was already
            // removed from gridAdapter above, so only one event-snap header is attached per call.
            eventSnapHolder?.release()
            eventSnapHolder = EventSnapViewHolder(
                activity,
                false,
                this.inflater,
                getBinding().rvCalreRioGrid,
                VasStateHolder.instance.getEventSnapState()
            )
            // The holder was assigned on the line above, so it is non-null here.
            eventSnapHolder!!.getContentView()?.let { gridAdapter?.addHeaderView(it) }
        } else if (isDataSecurityTipEnabled() && isQueryComplete) {
            refreshDataSecurityTip()
        }
        // Preloading runs only when there is no next page, in portrait, with rows and a non-null
        // channel. The 500L is passed as is.
        if (!hasNextPage && !isLandscape && recordResponse.getRecordList().isNotEmpty() && mediaChannel != null) {
            preloadRecords(mediaChannel, 500L)
        }
    }
}
