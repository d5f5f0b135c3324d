package com.mm.lc.media.record

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.getDeviceKey
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import event.RecordEvent
import kotlinx.coroutines.flow.catch
import media.MediaChannel
import org.koin.core.component.KoinComponent
import popup.RecordListOnPlayPopupLayoutController
import app.cache.download.MediaProviderLocator
import report.ExpReportBuilder
import ui.ViewUtils

class LCMediaRecordEditActivity :
    BaseActivity<CalreRioSettingsPresenter>(),
      KoinComponent,
    DefaultHardwareBackBtnHandler,
    CalreRioSettingsView {


    private var isCloudEnabled = true

    private var easyFloatLayoutController: RecordListOnPlayPopupLayoutController? = null

    /**
     * Shows the loaded records, or an empty or upsell state chosen by record type and channel
     * state when the list is empty. It is suspending because the VAS upgrade branch collects a
     * flow before returning.
     */
    private suspend fun onSuccess(recordList: ArrayList<ClouldRecordNewInfo>) {
        //检查存不存在有数据
        this.mAlbumListAdapter.setData(recordList)
        // The adapter has just been given a new list, so jump back to the top rather than keep the
        // old scroll offset.
        mAlbumListView.scrollToPosition(0)
        // The date bar stays visible in both the list state and every empty state.
        ViewUtils.show(this.binding.conDateLayout)
        if (recordList.isNotEmpty()) {
            ViewUtils.showIf(binding.conFilter, isFilterVisible())
            ViewUtils.hide(llRnView)
            ViewUtils.hide(mEmptyLayout)
            ViewUtils.hide(binding.ivErrorReasonTv)
            ViewUtils.hide(binding.ivCloudServiceCheck)
            ViewUtils.hide(binding.errorReasonTipTv)
            ViewUtils.hide(binding.openCloudButton)
            ViewUtils.show(mAlbumListView)
            ViewUtils.hide(binding.recordQueryErrorLayout)
            ViewUtils.hide(binding.recordQuerySdcardErrorLayout)
            // The manage button appears only with permission, but it is re-enabled every time
            // because the snapshot empty state disables it.
            ViewUtils.showIf(mTitleRightBtn, hasManagePermission())
            mTitleRightBtn.isEnabled = true
            ViewUtils.showIf(this.binding.tvDataSecurityTip,MediaProviderLocator.getPlayService().isDataSecuritySupported() && getRecordViewModel().isDataSecurityTipEnabled())
            // Thumbnails are prepared only when there are records and a channel is set.
            this.mediaChannel?.let {
                prepareThumbDownload(it)
            }
        }else {
            // The empty text and query error layout are the default empty state. The cases below
            // may replace them with llRnView or an upsell button.
            mEmptyLayout.let {
                ViewUtils.show(it)
            }
            ViewUtils.show(this.binding.recordQueryErrorLayout)
            ViewUtils.hide(this.binding.recordQuerySdcardErrorLayout)
            ViewUtils.hide(this.binding.errorReasonTipTv)
            ViewUtils.hide(this.binding.openCloudButton)
            ViewUtils.hide(this.binding.ivCloudServiceCheck)
            ViewUtils.hide(this.mAlbumListView)
            ViewUtils.hide(this.llRnView)
            ViewUtils.hide(this.binding.tvDataSecurityTip)
            // This branches on the view model's record type. The recordType field is checked only
            // inside the cloud case, to pick the pet-feed path.
            when(getRecordViewModel().getRecordType()){
                "TYPE_CLOUD"->{
                    if (this.recordType == "TYPE_PET_FEED") {
                        // With a null channel every state comparison is false, so the code falls
                        // through to updateFilterState. An active filter also skips the upsell, so
                        // an empty filtered result is not shown as a missing service.
                        if(MediaProviderLocator.getPlayService().isPetCareSupported(this.mediaChannel) && (this.mediaChannel?.getPetCareState() == 0 || this.mediaChannel?.getPetCareState() == 3) && getRecordViewModel().hasActiveFilter().not()){
                            ViewUtils.hide(mTitleRightBtn)
                            ViewUtils.hide(this.binding.conFilter)
                            // States 0 and 3 show the same llRnView in place of the empty text and
                            // list.
                            if(this.mediaChannel?.getPetCareState() == 0){
                                ViewUtils.show(llRnView)
                                ViewUtils.hide(this.mEmptyLayout)
                                ViewUtils.hide(this.mAlbumListView)
                            }else if(3 == this.mediaChannel?.getPetCareState()){
                                ViewUtils.show(llRnView)
                                ViewUtils.hide(this.mEmptyLayout)
                                ViewUtils.hide(this.mAlbumListView)
                            }
                            openAddServiceNotice(
                                this.mediaChannel,
                                "PetCareStorageManagementEmpty",
                                "storage_CalreRio_Tab"
                            )
                        } else {
                            updateFilterState()
                        }
                    }else{
                        if(MediaProviderLocator.getPlayService().isCloudStorageSupported(this.mediaChannel) && getRecordViewModel().hasActiveFilter().not()){
                            ViewUtils.hide(mTitleRightBtn)
                            ViewUtils.hide(this.binding.conFilter)
                            // An offline value-added service shows a purchase button instead of
                            // the service notice. Only cloud state 3 with purchase support gets
                            // the renew label; otherwise it says buy now.
                            if(MediaProviderLocator.getPlayService().isValueAddedServiceSupported(this.mediaChannel) && this.mediaChannel?.isServiceOffline() == true){
                                this.mEmptyLayout.setText(R.string.play_valueadded_services_offline_title)
                                ViewUtils.hide(this.binding.errorReasonTipTv)
                                if(this.mediaChannel?.getCloudStorageState() == 3 && PipUtils.isPurchaseSupported()){
                                    this.binding.openCloudButton.setText(R.string.play_video_vip_rener_button)
                                }else{
                                    this.binding.openCloudButton.setText(R.string.sweeper_consumables_txt_buynow)
                                }
                                ViewUtils.show(this.binding.openCloudButton)
                                setEmptyDrawable(R.drawable.null_img_novideo_cloud)
                                (ExpReportBuilder().newReport())
                                    .setPid(
                                        (this.mediaChannel?.getProductId() ?: ""))
                                    .setDid(
                                        (this.mediaChannel?.getDeviceId() ?: ""))
                                    .setCid(
                                        (this.mediaChannel?.getChannelId() ?: 0).toString())
                                    .setPosId("storage_CalreRio_Tab")
                                    .report()
                            }else{
                                if(this.mediaChannel?.getCloudStorageState() == 0){
                                    ViewUtils.show(llRnView)
                                    ViewUtils.hide(this.mEmptyLayout)
                                    ViewUtils.hide(this.mAlbumListView)
                                }else if(3 == this.mediaChannel?.getCloudStorageState()){
                                    ViewUtils.show(llRnView)
                                    ViewUtils.hide(this.mEmptyLayout)
                                    ViewUtils.hide(this.mAlbumListView)
                                }
                                openAddServiceNotice(this.mediaChannel, "CloudStorageEmpty", "storage_CalreRio_Tab")
                            }
                        }else{
                            if(MediaProviderLocator.getPlayService().isVasUpgradeSupported(this.mediaChannel, this.selectedDate) && getRecordViewModel().hasActiveFilter().not()){
                                if(!PipUtils.isPurchaseSupported()) {
                                    // When purchase is unsupported, the result comes from the
                                    // upgrade flow. Errors and a false canUpgrade both end in
                                    // refreshView, and a null flow falls back to
                                    // updateFilterState.
                                    val upgradeFlow = getVasUpgradeFlow()
                                        ?.catch {
                                            refreshView()
                                        }
                                    if (upgradeFlow != null) {
                                        // collect suspends until the flow completes, so the
                                        // edit-mode restore at the end of this method waits for
                                        // it.
                                        upgradeFlow.collect { response ->
                                            if(response.canUpgrade) {
                                                openPageFor(response.url)
                                            }else {
                                                refreshView()
                                            }
                                        }
                                    } else {
                                        updateFilterState()
                                    }
                                } else {
                                    showVasUpgradePage()
                                }
                            } else{
                                updateFilterState()
                            }
                        }
                    }
                }
                "TYPE_CLOUD_IMAGE" ->{
                    // The snapshot upsell applies only to an unshared channel in state 0 or 3 with
                    // no active filter. A shared channel always gets the plain empty message.
                    if((this.mediaChannel?.getCloudImageState() == 0 || this.mediaChannel?.getCloudImageState() == 3)
                        && this.mediaChannel?.getRulesConfig()?.isShared() != true && getRecordViewModel().hasActiveFilter().not()){
                        ViewUtils.hide(this.binding.conFilter)
                        ViewUtils.hide(this.mTitleRightBtn)
                        if(this.mediaChannel?.getCloudImageState() == 0){
                            ViewUtils.show(llRnView)
                            ViewUtils.hide(this.mEmptyLayout)
                            ViewUtils.hide(this.mAlbumListView)
                        }else if(3 == this.mediaChannel?.getCloudImageState()){
                            ViewUtils.show(llRnView)
                            ViewUtils.hide(this.mEmptyLayout)
                            ViewUtils.hide(this.mAlbumListView)
                        }
                        openAddServiceNotice(this.mediaChannel, "SDCardStorage", "storage_EventSnap_Tab")
                    } else {
                        ViewUtils.showIf(this.binding.conFilter, isFilterVisible())
                        this.mTitleRightBtn.isEnabled = false
                        // Uses the wording for "no snapshots of this type" only when the selected
                        // filter names an event type.
                        this.mEmptyLayout.setText(
                            if(!TextUtils.isEmpty(getRecordViewModel().getSelectedFilter()?.getEventType()))
                                R.string.playback_no_this_type_snapshot
                            else
                                R.string.playback_no_snapshot_yet)
                        setEmptyDrawable(R.drawable.mobile_common_pic_noeventsnap)
                    }
                }
                "TYPE_LOCAL" ->{
                    // The filter bar is never shown for local records, whatever branch follows.
                    ViewUtils.hide(this.binding.conFilter)
                    // An SD-card VIP channel always shows the SD upsell. State 0 gets purchase
                    // wording and state 3 gets renew wording; other states keep the button and tip
                    // text set earlier.
                    if(MediaProviderLocator.getPlayService().isSdCardVipSupported(this.mediaChannel)){
                        ViewUtils.hide(mTitleRightBtn)
                        if (this.mediaChannel?.getCloudStorageState() == 0) {
                                this.binding.openCloudButton.setText(
                                    if(!PipUtils.isPurchaseSupported())
                                        R.string.common_learn_more_button
                                    else
                                        R.string.sweeper_consumables_txt_buynow)
                                this.binding.errorReasonTipTv.setText(
                                    if(!PipUtils.isPurchaseSupported())
                                        R.string.play_common_vip_subscribe_guidance
                                    else
                                    R.string.play_valueadded_services_notopened2)
                        }else if (3 == this.mediaChannel?.getCloudStorageState()) {
                                this.binding.openCloudButton.setText(
                                    if(!PipUtils.isPurchaseSupported())
                                        R.string.common_learn_more_button
                                    else
                                        R.string.play_video_vip_rener_button)
                                this.binding.errorReasonTipTv.setText(
                                    if(!PipUtils.isPurchaseSupported())
                                        R.string.play_common_vip_subscribe_guidance
                                    else R.string.play_valueadded_services_expired)
                        }
                        this.mEmptyLayout.setText(R.string.play_video_vip_no_sd_card)
                        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
                        ViewUtils.show(this.binding.errorReasonTipTv)
                        ViewUtils.show(this.binding.openCloudButton)
                        // Removes any click handler left on the empty view, so tapping the text
                        // does nothing here.
                        mEmptyLayout.setOnClickListener(null)
                        (ExpReportBuilder().newReport())
                            .setPid(
                                (this.mediaChannel?.getProductId() ?: ""))
                            .setDid(
                                (this.mediaChannel?.getDeviceId() ?: ""))
                            .setCid(
                                (this.mediaChannel?.getChannelId() ?: 0).toString())
                            .setPosId("storage_SDRecord_Tab")
                            .report()
                        // Returns early, so the edit-mode restore at the end of this method is
                        // skipped for this state.
                        return
                    }
                    // isAllInState(0) gets the no-SD-card message, and isAllInState(2) gets the
                    // storage error layout. Any other state falls back to the generic no-records
                    // view.
                    if(this.mediaChannel?.getSdCardState()?.isAllInState(0) == true){
                        this.binding.errorReasonText.setText(R.string.play_video_vip_no_sd_card)
                        setEmptyDrawable(R.drawable.null_img_novideo_sdcard)
                        ViewUtils.hide(this.binding.openCloudButton)
                        ViewUtils.hide(mTitleRightBtn)
                    } else if(this.mediaChannel?.getSdCardState()?.isAllInState(2) == true){
                        updateStorageErrorState("TYPE_LOCAL")
                        ViewUtils.hide(mTitleRightBtn)
                    }else{
                        this.showNoRecordsState(this.mediaChannel, false, false, true)
                    }
                }
                "TYPE_DEVICE_LOCAL" ->{
                    // A shared channel without familyAdminAuth gets the generic no-records view,
                    // not the no-storage prompt.
                    if(this.mediaChannel?.let { getDeviceKey(it, 4) }?.isAllInState(0) == true){
                        if(this.mediaChannel?.getRulesConfig()?.isShared() == true &&  this.mediaChannel?.getRulesConfig()?.hasRight("familyAdminAuth") == false){
                            this.showNoRecordsState(this.mediaChannel,false, false, true)
                        } else {
                            this.binding.errorReasonText.setText(R.string.no_storage)
                            setEmptyDrawable(R.drawable.null_img_storage_nosd_l)
                            ViewUtils.hide(this.binding.openCloudButton)
                            ViewUtils.hide(this.binding.errorReasonTipTv)
                            ViewUtils.hide(mTitleRightBtn)
                        }
                    } else if(this.mediaChannel?.let { getDeviceKey(it, 4) }?.isAllInState(2) == true
                    || this.mediaChannel?.let { getDeviceKey(it, 4) }?.isAllInState(8) == true){
                        updateStorageErrorState("TYPE_DEVICE_LOCAL")
                        ViewUtils.hide(mTitleRightBtn)
                    }else{
                        this.showNoRecordsState(this.mediaChannel,false, false, true)
                    }
                }
                else ->{

                }
            }
        }
        // keep the edit mode after the list was reloaded
        if(exitBlocked){
            // Runs after all the visibility changes above, so edit mode is applied to the final
            // layout.
            setEditMode(true)
        }
    }
    private lateinit var mEmptyLayout: TextView
    private lateinit var llRnView: LinearLayout
    private var cloudTabTv: TextView? = null
    private var cloudSelectedIv: ImageView? = null
    private var mediaChannel: MediaChannel? = null
    private val backHandler: BackHandler
    private var currentDeviceId: String? = null
    private var exitBlocked = false

    /**
     * Defaults to the cloud type. Only the "TYPE_PET_FEED" value changes how onSuccess behaves.
     */
    private var recordType = "TYPE_CLOUD"
    /**
     * Stays -1L until a date is set. It is passed as-is to isVasUpgradeSupported.
     */
    private var selectedDate = -1L
    /**
     * Built on first access, not at construction.
     */
    private val imageConfig by lazy { createImageConfig() }
    private val cloudModuleConfig by lazy { createCloudModuleConfig() }
    private val recordViewModelDelegate: Lazy<*>
    private val recordRepositoryDelegate: Lazy<*>

    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding
    private lateinit var mAlbumListAdapter: AlbumListAdapter
    private lateinit var mAlbumListView: RecyclerView
    private lateinit var mTitleRightBtn: ImageView
    private lateinit var mTitleLeftBtn: ImageView
    private lateinit var selectAllIv: ImageView
    private lateinit var downloadIv: ImageView
    private lateinit var deleteIv: ImageView
    private lateinit var shareIv: ImageView
    private lateinit var localSelectedIv: ImageView
    private lateinit var filterIv: ImageView
    private lateinit var titleLayout: ConstraintLayout
    private lateinit var rnContainer: FrameLayout
    private lateinit var cloudTabLayout: LinearLayout
    private lateinit var localTabLayout: LinearLayout
    private var filterDialog: GridDialog<Int>? = null
    /**
     * Kept as a field so the same observer instance can be referred to after it is registered.
     */
    private var recordEventObserver: Observer<RecordEvent>? = null

    companion object

}
