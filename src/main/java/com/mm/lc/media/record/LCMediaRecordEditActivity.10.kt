package com.mm.lc.media.record

import app.channel.cache.ChannelCache
import app.channel.navigator.ChannelNavigator
import app.host.UserSession
import app.media.MediaChannel
import app.playback.calrerio.CalreRioSettingsPresenter
import app.playback.calrerio.CalreRioSettingsView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.lc.base.BaseActivity
import com.lc.lib.rn.react.LCReactView
import com.mm.lc.baseplaymodule.utils.isExitBlocked
import com.mm.lc.media.record.adapter.AlbumListAdapter
import com.mm.lc.media.record.adapter.viewholder.ClouldRecordEditContentHolder
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.record.constant.BusinessConstants
import com.mm.lc.media.record.databinding.BizMediaRecordActivityRecordEditLayoutBinding
import com.mm.lc.media.record.databinding.RecordItemDailyQuickEntryGridBinding
import com.mm.lc.media.record.ui.roll.RollGridConfig
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import download.notice.DownloadNoticeViewHolder
import downloads.DownloadState
import ktx.gone
import ktx.orDefault
import ktx.visible
import viewext.visibleIf
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Calendar
import java.util.Date

/**
 * 视频云录播编辑
 */
class LCMediaRecordEditActivity : BaseActivity<CalreRioSettingsPresenter>(), KoinComponent, DefaultHardwareBackBtnHandler,
    CalreRioSettingsView {

    companion object

    private lateinit var mAlbumListView: RecyclerView
    private lateinit var binding: BizMediaRecordActivityRecordEditLayoutBinding

    private lateinit var ivModeSwitch: ImageView
    private lateinit var mQueryTimeTv: TextView
    private lateinit var mTitleLeftBtn: ImageView
    private lateinit var mTitleRightBtn: ImageView
    private lateinit var mDeleteBtn: ImageView
    private lateinit var mDownloadBtn: ImageView
    private lateinit var mCollectBtn: ImageView
    private lateinit var mAlbumListAdapter: AlbumListAdapter

    private var con_filter: ConstraintLayout? = null
    private var type_filter_iv: ImageView? = null
    private var error_reason_tv: TextView? = null
    private var date_next_btn: ImageView? = null
    private var edit_btn_layout: FrameLayout? = null

    private lateinit var con_tab: ConstraintLayout
    private lateinit var rn_view : LCReactView
    private lateinit var ll_rn_view : LinearLayout

    private lateinit var llCloudTab: LinearLayout
    private lateinit var llNvrTab: LinearLayout
    private lateinit var llLocalTab: LinearLayout
    private lateinit var llCloudPicTab: LinearLayout

    private var iv_cloud: TextView? = null
    private var iv_nvr: TextView? = null
    private var iv_local: TextView? = null
    private var tv_cloud_pic: TextView? = null

    private var iv_cloud_selected: ImageView? = null
    private var iv_nvr_selected: ImageView? = null
    private var iv_local_selected: ImageView? = null
    private var iv_cloud_pic_selected: ImageView? = null
    private var title_big:TextView?=null

    private val setErrorUiViewFlag_nuLazy by lazy {
        createImageConfig()
    }

    fun updateStorageErrorState(recordType: String){

        // True when the channel is missing, when its rules are not restricted, or when the user
        // holds "familyAdminAuth"; it decides both the tip text and whether formatting is offered.
        val showDataSecurityAndFormat =
            mediaChannel?.getRules()?.isRestricted() != true ||
                    mediaChannel?.getRules()?.hasPermission("familyAdminAuth") == true

        binding.recordQuerySdcardErrorLayout.visible()
        binding.recordQueryErrorLayout.gone()
        binding.tvDataSecurityTip.gone()
        setTopDrawable( if (recordType == "TYPE_DEVICE_LOCAL") // NVR
            R.drawable.null_img_storage_sd_abnormal_l else R.drawable.null_img_novideo_sdcard)

        binding.errorSdcardReasonText.text = if (recordType == "TYPE_DEVICE_LOCAL")
            getString(R.string.abnormal_storage_info) else getString(R.string.abnormal_storage_info)

        binding.errorSdcardReasonTipText.text = if (recordType == "TYPE_DEVICE_LOCAL")
            if (showDataSecurityAndFormat) getString(R.string.device_settings_local_video_format)
            else getString(R.string.abnormal_nvr_storage_info_title_share)
        else
            if (showDataSecurityAndFormat) getString(R.string.play_local_record_error_tips)
            else getString(R.string.abnormal_storage_info_title_share)

        binding.sdcardFormatButton.visibleIf(showDataSecurityAndFormat)

        // The click handler is bound only when the format button is shown.
        if (showDataSecurityAndFormat) {
            binding.sdcardFormatButton.setOnClickListener(this)
        }
    }

    // False only for January 1, 1970
    fun isValidQueryDate(queryDate: Long): Boolean {
        // The date is read in the device's default time zone, so which epoch values fall on
        // January 1, 1970 depends on that zone; in zones behind UTC, 0 falls on December 31, 1969.
        val instance = Calendar.getInstance()
        instance.time = Date(queryDate)
        return instance.get(Calendar.YEAR) != 1970 || instance.get(Calendar.MONTH) + 1 != 1 ||
                instance.get(Calendar.DAY_OF_MONTH) != 1
    }

    private var gridDialog : GridDialog<Int>? = null
    private var recordType = "TYPE_CLOUD"
    private var mediaChannel: MediaChannel?=null

    private var popupView: DownloadNoticeViewHolder? = null
    private var currentDeviceId: String? = null

    private lateinit var entryBinding: RecordItemDailyQuickEntryGridBinding

    /**
     * -1 until afterViewBind assigns a real date.
     */
    private var selectedDate: Long = -1

    private var isCloudEnabled: Boolean = true
    private val nxLazy by lazy {
        createCloudModuleConfig()
    }

    private val downloadHelper: DownloadHelper by inject()
    private var observer: Observer<DownloadState>? = null

    private var exitBlocked = false

    override fun afterViewBind(
        rootView: View?,
        savedInstanceState: Bundle?
    ) {
        super.afterViewBind(rootView, savedInstanceState)
        // A missing CHANNEL_UUID looks up an empty id, and mediaChannel may then be null; the
        // steps below guard every channel use with ?.
        val channelUUID = intent.getStringExtra("CHANNEL_UUID") ?: ""
        mediaChannel = ChannelCache.getChannel(channelUUID)
        // binding is lateinit and is only assigned here, so every later binding access in this
        // method needs a non-null rootView.
        if (rootView != null) {
            binding = BizMediaRecordActivityRecordEditLayoutBinding.bind(rootView)
        }

        observer = downloadHelper.observeDownload {
            onDownloadStateChanged(this, it)
        }


        mAlbumListView = findViewById<RecyclerView>(R.id.album_list)
        ivModeSwitch = findViewById<ImageView>(R.id.iv_mode_switch)
        mQueryTimeTv=findViewById<TextView>(R.id.query_time)
        title_big=findViewById<TextView>(R.id.title_big)
        con_filter= findViewById<ConstraintLayout>(R.id.date_filter)
        mTitleLeftBtn= findViewById<ImageView>(R.id.back_btn)
        type_filter_iv=findViewById<ImageView>(R.id.type_filter_iv)
        mTitleRightBtn=findViewById<ImageView>(R.id.edit_btn)
        mDeleteBtn=findViewById<ImageView>(R.id.edit_delete)
        mDownloadBtn=findViewById<ImageView>(R.id.edit_download)
        mCollectBtn=findViewById<ImageView>(R.id.edit_collect)
        error_reason_tv=findViewById<TextView>(R.id.error_reason_tv)
        date_next_btn=findViewById<ImageView>(R.id.date_next_btn)
        edit_btn_layout=findViewById<FrameLayout>(R.id.edit_btn_layout)

        llCloudTab = findViewById<LinearLayout>(R.id.ll_cloud_tab)
        llNvrTab = findViewById<LinearLayout>(R.id.ll_nvr_tab)
        llLocalTab = findViewById<LinearLayout>(R.id.ll_local_tab)
        llCloudPicTab = findViewById<LinearLayout>(R.id.ll_cloud_pic_tab)

        iv_cloud = findViewById<TextView>(R.id.tv_cloud)
        iv_nvr = findViewById<TextView>(R.id.tv_nvr)
        iv_local = findViewById<TextView>(R.id.tv_local)
        tv_cloud_pic = findViewById<TextView>(R.id.tv_cloud_pic)

        iv_cloud_selected = findViewById<ImageView>(R.id.iv_cloud_selected)
        iv_nvr_selected = findViewById<ImageView>(R.id.iv_nvr_selected)
        iv_local_selected = findViewById<ImageView>(R.id.iv_local_selected)
        iv_cloud_pic_selected = findViewById<ImageView>(R.id.iv_cloud_pic_selected)

        con_tab = findViewById<ConstraintLayout>(R.id.con_tab)

        rn_view = findViewById<LCReactView>(R.id.rn_view)
        ll_rn_view = findViewById<LinearLayout>(R.id.ll_rn_view)

        ivModeSwitch.setOnClickListener { view ->
            onCustomStyleClick(view)
        }

        mQueryTimeTv.setOnClickListener{ view ->
            onManageClickListener(this,view)
        }

        binding.dateLastButton.setOnClickListener { view ->
            onPrevClick(this,view)
        }

        binding.dateNextButton.setOnClickListener { view ->
            onNextClick(this,view)
        }

        mDeleteBtn.setOnClickListener { view ->
            onRefreshClick(this,view)
        }

        mDownloadBtn.setOnClickListener { view ->
            onStorageClick(this,view)

        }

        mCollectBtn.setOnClickListener { view ->
            onConfirmClick(this,view)
        }

        mTitleLeftBtn.setOnClickListener { view ->
            onBackClick(this,view)
        }

        mTitleRightBtn.setOnClickListener { view ->
            onEditClick(this,view)
        }



        llCloudTab.setOnClickListener(this)
        llNvrTab.setOnClickListener(this)
        llLocalTab.setOnClickListener(this)
        llCloudPicTab.setOnClickListener(this)

        binding.openCloudButton.setOnClickListener(this)
        binding.conFilter.setOnClickListener(this)
        quickEntryGridBinding.root.setOnClickListener(this)

        binding.historySingleDateButton.setOnClickListener(this)
        binding.aiSearchIcon.setOnClickListener(this)
        mAlbumListAdapter = AlbumListAdapter(mAlbumListView,mediaChannel)

        val itemSpacing = RollGridConfig.Builder(this)
        // Records are laid out in a three-column grid with no item decoration.
        mAlbumListView.layoutManager = itemSpacing.adapter(mAlbumListAdapter).itemDecoration(
            null
        ).spanCount(3).build().createLayoutManager()

        mAlbumListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Each time scrolling settles, cloud and cloud image lists refresh their edit
                // state, and the channel is set again for every record type.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recordControllerNew.isCloud() || recordControllerNew.isCloudImage()) {
                        refreshEditState()
                    }

                    mediaChannel?.let { setMediaChannel(it) }

                }
            }
        })
        entryBinding = RecordItemDailyQuickEntryGridBinding.inflate(layoutInflater)
        // Pet feeding channels start as TYPE_PET_FEED; every other channel, and a missing one,
        // starts as TYPE_CLOUD.
        recordType = takeIf {   mediaChannel?.channelPageSet?.hasProperty("pets_addMeals")==true }?.let {
            "TYPE_PET_FEED"
        } ?: "TYPE_CLOUD"

        // Read from the intent before the default tab is computed, and true when the extra is
        // absent.
        isCloudEnabled = intent.getBooleanExtra("IS_DEFAULT_SHOW_CLOUD",true)
        val type = getDefaultTab()

        // The same tab value drives the tab highlight, the controller's record type and the action
        // buttons; at most one of the four flags is true.
        updateTabSelection(
            type == BusinessConstants.TabSelect.TAB_SELECT_CLOUD,
            type == BusinessConstants.TabSelect.TAB_SELECT_NVR,
            type == BusinessConstants.TabSelect.TAB_SELECT_LOCAL,
            type == BusinessConstants.TabSelect.TAB_SELECT_CLOUD_PIC,
        )

        // NVR maps to TYPE_DEVICE_LOCAL, local to TYPE_LOCAL, cloud picture to TYPE_CLOUD_IMAGE,
        // and any other tab falls back to TYPE_CLOUD.
        recordControllerNew.setRecordType(
            when (type) {
                BusinessConstants.TabSelect.TAB_SELECT_NVR-> "TYPE_DEVICE_LOCAL"
                BusinessConstants.TabSelect.TAB_SELECT_LOCAL-> "TYPE_LOCAL"
                BusinessConstants.TabSelect.TAB_SELECT_CLOUD_PIC-> "TYPE_CLOUD_IMAGE"
                else -> "TYPE_CLOUD"
            }
        )

        updateActionButtons(
            type == BusinessConstants.TabSelect.TAB_SELECT_CLOUD,
            type == BusinessConstants.TabSelect.TAB_SELECT_NVR,
            type == BusinessConstants.TabSelect.TAB_SELECT_LOCAL,
            type == BusinessConstants.TabSelect.TAB_SELECT_CLOUD_PIC,
        )

        // Without a channel there is no bubble, no page behavior log and no purchase popup.
        mediaChannel?.let { channel ->
            showVasBubble(channel)
            // Only the cloud and local tabs log a page entry; NVR and cloud picture log nothing.
            when (type){
                BusinessConstants.TabSelect.TAB_SELECT_CLOUD ->{
                    popupManager.logBehavior("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CLOUD_VIDEO", "STAY_TIME")
                }
                BusinessConstants.TabSelect.TAB_SELECT_LOCAL ->{
                    popupManager.logBehavior("BEHAVIOR_ENTERING_THE_PAGE", "BEHAVIOR_PAGE_CARD_VIDEO", "STAY_TIME")
                }
                else -> {}
            }

            val hasCloudService = UserSession.get().hasService(24)
            if (!hasCloudService) {
                //如果当前未购买云套餐，展示体验云套餐的弹窗
                val channelNavigator = ChannelNavigator.get()
                val devClzId = mediaChannel?.getProductId()
                // The device id falls back to "" and the tag to 0 before being passed on; the
                // product id may still be null.
                val deviceClassid = mediaChannel?.getDeviceId() ?: ""
                val cpTag = mediaChannel?.getCpTag()?:0
                channelNavigator.showPurchasePopup(this@LCMediaRecordEditActivity,devClzId,deviceClassid, cpTag.toString(),null,"storage_Popup_FreeTrial")
            }
        }
        refreshDetailButtons()

        queryRecords()
        // A missing or non-positive FILTER_TIME falls back to today's local midnight, e.g. any
        // moment of a day becomes 00:00:00.000 of that day.
        var time = intent.getLongExtra("FILTER_TIME", 0)
        if (time <= 0) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            time = calendar.getTimeInMillis()
        }
        selectedDate = time
        mAlbumListAdapter.setChannel(mediaChannel)
        mAlbumListView.adapter = mAlbumListAdapter
        mAlbumListAdapter.setItemClickListener(object :
            ClouldRecordEditContentHolder.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, data: ClouldRecordNewInfo) {
                super.onItemClick(view, position, data)
                // With a header row, adapter positions run one ahead of the record list, so
                // position 0 is the header and pos is shifted down by one to index the data.
                var pos = position
                if (mAlbumListAdapter.headerView != null) {
                    if (position == 0) {
                        onHeaderItemClick()
                    }
                    pos -= 1
                }

                // In edit mode a tap only toggles that record's selection and reloads the list; it
                // never opens the record and never reports a click.
                if (mAlbumListAdapter.isEditMode) {
                    mAlbumListAdapter.setItemSelected(pos, !mAlbumListAdapter.isItemSelected(pos))
                    reloadRecordsOf(this@LCMediaRecordEditActivity)
                    return
                }
                // Nothing opens or becomes the current recordId when the item carries no
                // recordInfo, but the click is still reported.
                data.recordInfo?.let { recData ->
                    if (recData.recordInfoType == "TYPE_CLOUD" || recData.recordInfoType == "TYPE_CLOUD_IMAGE") {
                        // Cloud video and cloud image records open through handleCalreRioOf
                        // unless the current list controller marks them downgraded; with no
                        // current list controller they open the same way.
                        this@LCMediaRecordEditActivity.recordControllerNew.getCurrentListController()
                            ?.let { controllerNew ->
                                val isMultiC: Boolean = mediaChannel?.getChannelSet()?.isMultiCamera() == true
                                if (controllerNew.isDowngradedRecord(mediaChannel,recData,isMultiC)) {
                                    handleCalreRioInfo(data)
                                }else{
                                    handleCalreRioOf(this@LCMediaRecordEditActivity,data)
                                }
                            } ?: handleCalreRioOf(this@LCMediaRecordEditActivity,data)
                    } else {
                        handleCalreRioInfo(data)
                    }
                    // A record without an id clears the adapter's current recordId to an empty
                    // string rather than leaving the previous one.
                    mAlbumListAdapter.recordId = recData.recordId?:""
                }

                reportRecordClick()
            }
        })
        bindChannelInfo(mediaChannel, this)
        initViews()
        initObservers()
        refreshTabs(false)


        // The notice is inflated against rootLayout but added to the window's content view, so it
        // overlays the whole screen; if that view cannot be found it is never attached.
        popupView = DownloadNoticeViewHolder(layoutInflater, binding.rootLayout)
        this.activity?.findViewById<ViewGroup>(android.R.id.content)?.let { root ->
            root.addView((popupView as DownloadNoticeViewHolder).rootView)
        }

        popupView?.setMClickListener {
            onCancelClick(this@LCMediaRecordEditActivity,it)
        }


        // Computed only when a channel is present.
        exitBlocked = mediaChannel?.let { isExitBlocked(it) }.orDefault()

        // The security tip names this app through its application name string.
        binding.tvDataSecurityTip.text = getString(R.string.cloud_storage_ensures_security_data, getString(R.string.application_name_cn))


    }


}
