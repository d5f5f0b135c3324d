/*
 * Shows the cloud snapshot images of one record in a three-column grid, where the user can filter
 * them by event type, open one in a preview, play them all in quick review, or select several and
 * save them to the phone. onCreate resolves the record and its cached channel, and closes the
 * screen if either is missing. loadCloudImages fills allRecords, and applyTypeFilter derives the
 * visible subset from the selection flags in typeFilterList and hands it to showRecords, which
 * feeds the adapter and the empty state. Edit mode and item selection live in the adapter, and
 * setEditMode and updateEditState keep the title, icons and download button in step with them.
 */
package com.mm.lc.media.eventsnap.ui.mvp.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel.cache.ChannelCache
import app.record.RecordListener
import app.device4.RecordManager
import com.lc.base.permissions.PermissionCallback
import com.lc.base.permissions.PermissionUtils
import com.lc.base.ui.LCActivity
import com.mm.android.lc.http.request.CloudImageRequest
import com.mm.android.mediabizapi.CommonRecordInfo
import com.mm.lc.baseplaymodule.helper.ChannelKeyHelper
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.eventsnap.R
import com.mm.lc.media.eventsnap.adapter.AlbumDetailListAdapter
import com.mm.lc.media.eventsnap.entity.PicInfo
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import device.MediaChannel
import handler.ReportingHandler
import imagedownload.ImageDownloader
import java.util.concurrent.FutureTask
import media.PicInfoHolder
import media.ServiceHelper
import app.cache.download.MediaProviderLocator
import screen.ScreenUtils
import dateutil.DateUtils
import ktx.hide
import ktx.show
import viewext.showIf

class DailyAlbumDetailActivity : LCActivity() {
    private lateinit var albumListView: RecyclerView
    private lateinit var dailyQuickReviewBtn: ImageView
    private lateinit var titleTv: TextView
    private lateinit var titleLeftBtn: ImageView
    private lateinit var typeFilterBtn: ImageView
    private lateinit var typeFilterLayout: LinearLayout
    private lateinit var titleRightBtn: ImageView
    private lateinit var downloadBtn: ImageView
    private lateinit var emptyTextView: TextView
    private lateinit var emptyButton: TextView
    private lateinit var emptyImageView: ImageView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var albumDetailListAdapter: AlbumDetailListAdapter
    /**
     * Channel looked up from ChannelCache in onCreate; the activity finishes early when it is
     * null, so later code may rely on it being set.
     */
    private var deviceInfo: MediaChannel? = null
    private var typeFilterDialog: GridDialog<Int?>? = null
    private var recordInfo: RecordInfo? = null
    /**
     * The RecordManager is created on first use, which is the first loadCloudImages call.
     */
    private val cloudImageService = lazy { createCloudImageService() }
    private val albumSaver = ImageDownloader()
    /**
     * Filter entries whose isSelect flags hold the current type selection; replaced wholesale when
     * the filter dialog is confirmed.
     */
    private var typeFilterList = ArrayList<CommonData<Int?>>()
    /**
     * Unfiltered records from every successful load; applyTypeFilter and quick review both read
     * from here, not from the adapter.
     */
    private val allRecords = ArrayList<CommonRecordInfo.SubRecord>()
    private var imageRequestTask: FutureTask<Any>? = null
    private lateinit var editBtnLayout: FrameLayout
    private lateinit var selectAllTv: TextView

    companion object Launcher {
        /**
         * Packs the record, image password and filter type codes into the extras that onCreate and
         * the adapter read back by the same keys.
         */
        fun start(
            activity: Activity?,
            recordInfo: RecordInfo?,
            imagePwd: String?,
            filterType: ArrayList<String>?
        ) {
            val intent = Intent(activity, DailyAlbumDetailActivity::class.java).apply {
                putExtra("recordInfo", recordInfo)
                putExtra("imagePassword", imagePwd)
                putExtra("filterType", filterType)
            }
            // With a null activity nothing is started.
            activity?.startActivity(intent)
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.record_base_activity_daily_album_detail_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both the record and its channel are required; without either the screen cannot build its
        // request or adapter, so it closes at once.
        recordInfo = intent.getSerializableExtra("recordInfo") as RecordInfo?
        val recordData = recordInfo
        if (recordData == null) {
            finish()
            return
        }

        deviceInfo = ChannelCache.getChannel(
            ChannelKeyHelper.buildChannelKey(
                recordData.deviceSnCode,
                recordData.channelId,
                recordData.productId
            )
        )
        if (deviceInfo == null) {
            finish()
            return
        }

        albumListView = findViewById(R.id.album_list)
        dailyQuickReviewBtn = findViewById(R.id.daily_quick_review)
        titleTv = findViewById(R.id.title_big)
        titleLeftBtn = findViewById(R.id.back_btn)
        typeFilterBtn = findViewById(R.id.type_filter_iv)
        titleRightBtn = findViewById(R.id.edit_btn)
        downloadBtn = findViewById(R.id.edit_download)
        emptyTextView = findViewById(R.id.tv_empty)
        emptyButton = findViewById(R.id.tv_empty_btn)
        emptyImageView = findViewById(R.id.img_empty)
        emptyLayout = findViewById(R.id.ll_empty)
        typeFilterLayout = findViewById(R.id.type_filter_layout)
        editBtnLayout = findViewById(R.id.edit_btn_layout)
        selectAllTv = findViewById(R.id.tv_select_all_tv)
        typeFilterLayout.setOnClickListener { showTypeFilterDialog() }
        emptyButton.setOnClickListener { loadCloudImages() }
        // Quick review plays every loaded record, not just the filtered ones, and passes the
        // active filter as label names instead.
        dailyQuickReviewBtn.setOnClickListener {
            val devInfo = deviceInfo
            if (devInfo != null) {
                val picInfoList = ArrayList<PicInfo>()
                // Each record becomes a PicInfo whose full and thumbnail URLs are both the record
                // URL; the list is handed over through the shared PicInfoHolder rather than the
                // intent.
                allRecords.forEach {
                    val picInfo = PicInfo()
                    picInfo.picUrl = it.subUrl
                    picInfo.thumbUrl = it.subUrl
                    picInfo.deviceId = devInfo.deviceId
                    picInfo.productId = devInfo.productId
                    picInfo.channelId = devInfo.channelId.toString()
                    if (!TextUtils.isEmpty(it.localtime)) {
                        picInfo.alarmDate = DateUtils.formatLocalTime(it.localtime)
                    } else {
                        picInfo.alarmDate = ""
                    }
                    // Sub-types without a label mapping are dropped, so a record whose sub-types
                    // are all unmapped gets no labels.
                    if (!it.subTypeList.isNullOrEmpty()) {
                        it.subTypeList.forEach { type ->
                            mapAlarmType(type)?.let { mappedType ->
                                picInfo.labelType.add(mappedType)
                            }
                        }
                    }
                    picInfo.token = ""
                    picInfo.encryptSecret = recordInfo?.encryptSecret
                    picInfoList.add(picInfo)
                }
                PicInfoHolder.picInfos = picInfoList
                val filterType = ArrayList<String>()
                // Key 0 entries are skipped; for example, a selected entry with key 2002 adds
                // "petAlarm" to the extra.
                typeFilterList.filter { it.isSelect && it.key != 0 }.forEach {
                    mapAlarmType(it.key.toString())?.let { mappedType ->
                        filterType.add(mappedType)
                    }
                }
                val intent = Intent(this, DailyQuickReviewPlayActivity::class.java).apply {
                    putExtra("isEventSnap", true)
                    putExtra("product_id", devInfo.productId)
                    putExtra("dailyQuickType", filterType)
                    putExtra("device_id", devInfo.deviceId)
                    putExtra("channel_id", devInfo.channelId.toString())
                }
                startActivity(intent)
            }
        }
        typeFilterBtn.setOnClickListener {
            showTypeFilterDialog()
        }
        downloadBtn.setOnClickListener {
            // From API 33 the save starts directly; older versions first request
            // WRITE_EXTERNAL_STORAGE, and the save runs only once it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                saveImagesToPhone()
            } else {
                PermissionUtils.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    StoragePermissionCallback()
                )
            }
        }
        // In edit mode, back leaves edit mode instead of closing the screen.
        titleLeftBtn.setOnClickListener {
            if (albumDetailListAdapter.isEditMode()) {
                setEditMode(false)
            } else {
                finish()
            }
        }
        // Outside edit mode this enters it only when the grid has items; inside, it toggles
        // between selecting all and none. The select-all text below behaves the same way.
        titleRightBtn.setOnClickListener {
            if (albumDetailListAdapter.isEditMode()) {
                albumDetailListAdapter.selectAll(!albumDetailListAdapter.isAllSelected())
                updateEditState()
            } else {
                if (albumDetailListAdapter.data.isNotEmpty()) {
                    setEditMode(true)
                }
            }
        }
        selectAllTv.setOnClickListener {
            if (albumDetailListAdapter.isEditMode()) {
                albumDetailListAdapter.selectAll(!albumDetailListAdapter.isAllSelected())
                updateEditState()
            } else {
                if (albumDetailListAdapter.data.isNotEmpty()) {
                    setEditMode(true)
                }
            }
        }

        val gridLayoutManager = GridLayoutManager(this, 3)
        albumListView.layoutManager = gridLayoutManager
        albumDetailListAdapter =
            AlbumDetailListAdapter(
                albumListView,
                deviceInfo!!,
                intent.getStringExtra("imagePassword")
            )
        // Entries start from the channel's alarm type list; the requested codes, or "0" when none
        // were passed, decide which start selected.
        typeFilterList = ServiceHelper.buildAlarmTypeList(this, deviceInfo)
        val filterType = mutableListOf<String>()
        if (intent.hasExtra("filterType")) {
            filterType.addAll(intent.getSerializableExtra("filterType") as ArrayList<String>)
        }
        if (filterType.isEmpty()) {
            filterType.add("0")
        }
        // An entry is selected when any of its keys is among the requested filter types
        typeFilterList.forEach {
            for (key in it.keys) {
                if (filterType.contains(key.toString())) {
                    it.isSelect = true
                    break
                }
                it.isSelect = false
            }
        }
        albumListView.adapter = albumDetailListAdapter

        // Taps toggle selection in edit mode; otherwise they open the preview.
        albumDetailListAdapter.setOnItemClickListener { group, view, position ->
            if (albumDetailListAdapter.isEditMode()) {
                albumDetailListAdapter.setItemSelected(position, !albumDetailListAdapter.isItemSelected(position))
                updateEditState()
            } else {
                val url = (albumDetailListAdapter.data[position] as CommonRecordInfo.SubRecord).subUrl
                // The activity's own launch intent is redirected and reused, so the preview also
                // receives the recordInfo, imagePassword and filterType extras along with the url.
                intent.setClass(this, CloudImagePreviewActivity::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            }
        }

        // applyTypeFilter runs right after the request is issued, so it draws the type icons and
        // shows whatever allRecords holds at that moment; onRecordsLoaded filters again when
        // records arrive.
        loadCloudImages()
        applyTypeFilter()

        // The filter controls appear only when the device supports type filtering; setEditMode
        // reapplies the same check.
        typeFilterBtn.showIf(MediaProviderLocator.getMediaRecordEventSnapDiff().isTypeFilterSupported(deviceInfo))
        typeFilterLayout.showIf(MediaProviderLocator.getMediaRecordEventSnapDiff().isTypeFilterSupported(deviceInfo))
    }

    // Maps an event sub-type code to the label type used by the quick review player
    private fun mapAlarmType(type: String): String? {
        // Unknown codes return null, and callers skip them; for example, "2004" gives "carAlarm"
        // and "9999" gives nothing.
        return when (type) {
            "1001", "2001" -> "humanAlarm"
            "1002", "2004" -> "carAlarm"
            "2002" -> "petAlarm"
            "2003" -> "packageAlarm"
            else -> null
        }
    }

    // Rebuilds the selected type icons and shows the records matching the selected types
    private fun applyTypeFilter() {
        // Icons are rebuilt from scratch on each call, so a confirmed dialog never leaves stale
        // icons behind.
        typeFilterLayout.removeAllViews()
        val filterTypeList = mutableListOf<String>()
        if (typeFilterList.isNotEmpty()) {
            typeFilterList.forEach {
                if (it.isSelect) {
                    // Every key of a selected entry takes part in matching, but only entries whose
                    // key is non-zero get an icon.
                    it.keys.forEach { type ->
                        filterTypeList.add(type.toString())
                    }
                    if (it.key != 0) {
                        val imageView = ImageView(this)
                        imageView.setImageResource(it.drawableResId)
                        val lp =
                            LinearLayout.LayoutParams(
                                ScreenUtils.dp2px(20f),
                                ScreenUtils.dp2px(20f)
                            )
                        lp.setMargins(ScreenUtils.dp2px(5f), 0, 0, 0)
                        typeFilterLayout.addView(imageView, lp)
                    }
                }
            }
        }
        val filterRecords = ArrayList<CommonRecordInfo.SubRecord>()
        // Only "0" alone, or nothing selected, means no filter. If "0" is selected together with
        // other types, it is matched like any other code.
        if (filterTypeList.isEmpty() || (filterTypeList.size == 1 && "0" == filterTypeList[0])) {
            typeFilterBtn.setImageResource(R.drawable.event_snap_live_events_list_btn_filter_n)
            filterRecords.addAll(allRecords)
        } else {
            typeFilterBtn.setImageResource(R.drawable.event_snap_live_events_list_btn_filter_s)
            // A record is kept when any of its sub-types is in the list; records with no sub-types
            // are dropped whenever a filter is active. For example, with ["1001","2001"] selected,
            // a record with sub-types ["2001"] stays.
            allRecords.forEach { record ->
                if (!record.subTypeList.isNullOrEmpty()) {
                    for (l in filterTypeList) {
                        if (record.subTypeList.contains(l)) {
                            filterRecords.add(record)
                            break
                        }
                    }
                }
            }
        }
        showRecords(filterRecords)
    }

    /**
     * Formats the "n selected" title and colors the first place where the number's digits appear.
     * For example, with a count of 12, the first "12" in the formatted text is colored c10.
     */
    private fun buildTitleText(select: Int): SpannableString {
        val tmpTitle =
            String.format(getString(R.string.me_gallery_title_choose_file_number), select.toString())
        val spanned = tmpTitle.indexOf(select.toString())
        val spanned1 = SpannableString(tmpTitle)
        spanned1.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.c10)),
            spanned,
            spanned + select.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanned1
    }

    private fun updateEditState() {
        // In IBMS builds the right button keeps a fixed checkbox icon and only its selected state
        // changes; elsewhere the icon itself switches between select-all and select.
        titleRightBtn.setImageResource(
            if (PipUtils.isIbmsProject()) {
                R.drawable.record_base_checkbox_item_select
            } else if (albumDetailListAdapter.isAllSelected()) {
                R.drawable.common_nav_icon_selectall
            } else {
                R.drawable.common_nav_icon_select
            }
        )
        titleRightBtn.isSelected = albumDetailListAdapter.isAllSelected()
        titleTv.text = buildTitleText(albumDetailListAdapter.getSelectedCount())
        albumDetailListAdapter.getSelectedCount().let {
            // Saving is possible only while at least one item is selected.
            ScreenUtils.setViewEnabled(it > 0, downloadBtn)
        }
    }

    /**
     * Entering edit mode hides quick review and the filter controls and shows the edit bar.
     * Leaving it restores them and the default title.
     */
    private fun setEditMode(edit: Boolean) {
        if (edit) {
            titleLeftBtn.setImageResource(R.drawable.common_nav_cancel)
            if (PipUtils.isIbmsProject()) {
                titleRightBtn.setImageResource(R.drawable.record_base_checkbox_item_select)
            } else {
                titleRightBtn.setImageResource(R.drawable.common_nav_icon_select)
            }
        } else {
            titleLeftBtn.setImageResource(R.drawable.common_nav_back)
            titleRightBtn.setImageResource(R.drawable.common_nav_edit)
        }
        selectAllTv.showIf(edit && PipUtils.isIbmsProject())
        dailyQuickReviewBtn.visibility = if (edit) View.GONE else View.VISIBLE
        albumDetailListAdapter.setEditMode(edit)
        typeFilterBtn.showIf(!edit && MediaProviderLocator.getMediaRecordEventSnapDiff().isTypeFilterSupported(deviceInfo))
        editBtnLayout.showIf(edit)
        typeFilterLayout.showIf(
            !edit && MediaProviderLocator.getMediaRecordEventSnapDiff().isTypeFilterSupported(deviceInfo)
        )
        if (edit) {
            // Called on entry so the title count and the download button match the adapter's
            // current selection.
            updateEditState()
        } else {
            titleTv.text = getString(R.string.play_daily_events_album_event_snapshot)
        }
    }

    private fun getCloudImageService(): RecordManager {
        return cloudImageService.value
    }

    private fun createCloudImageService(): RecordManager {
        return RecordManager()
    }

    private fun loadCloudImages() {
        // Any earlier task held in imageRequestTask is cancelled before a new request starts.
        val recordData = recordInfo ?: return
        imageRequestTask?.cancel(true)
        showLoading()
        val builder = CloudImageRequest.Builder(
            recordData.deviceSnCode,
            recordData.channelId.toInt(),
            recordData.productId
        )
        builder.setRecordInfo(recordData)
        val configuredBuilder = builder.setEventType(recordData.recordEventType)
            .setSupportTcm(deviceInfo?.mediaConfig?.isSupportTCM ?: false)
        // The device password is added only when the channel has a media config.
        deviceInfo?.mediaConfig?.let {
            configuredBuilder.setDevicePassword(PlaySourceFactory.resolveDevicePassword(it, recordData.deviceSnCode))
        }
        val reqInfo = builder.build()
        getCloudImageService().loadCloudImage(reqInfo, object : RecordListener() {
            // A failed load shows the network error state with the retry button, which calls
            // loadCloudImages again.
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                emptyLayout.show()
                emptyImageView.setImageResource(R.drawable.common_pic_404)
                emptyButton.show()
                emptyTextView.text =
                    getString(R.string.homepage_network_error)
                dismissLoading()
            }

            override fun onRecordsLoaded(list: ArrayList<CommonRecordInfo.SubRecord>) {
                super.onRecordsLoaded(list)
                dismissLoading()
                // Records are appended, not replaced, before the filter is reapplied.
                allRecords.addAll(list)
                applyTypeFilter()
            }
        })
    }

    /**
     * The adapter always gets the list, even when it is empty. An empty result shows the
     * no-picture state without a retry button, and disables the edit and quick review buttons.
     */
    private fun showRecords(listData: ArrayList<CommonRecordInfo.SubRecord>) {
        albumDetailListAdapter.setData(listData)
        if (listData.isEmpty()) {
            emptyLayout.show()
            emptyTextView.text =
                getString(R.string.play_eventsnap_tab_no_picture)
            emptyButton.hide()
            emptyImageView.setImageResource(R.drawable.mobile_common_pic_noeventsnap)
        } else {
            emptyLayout.hide()
        }
        emptyLayout.showIf(listData.isNullOrEmpty())
        ScreenUtils.setViewEnabled(!listData.isEmpty(), titleRightBtn)
        ScreenUtils.setViewEnabled(!listData.isEmpty(), dailyQuickReviewBtn)
    }

    private fun showTypeFilterDialog() {
        // Without filter entries there is nothing to choose, so no dialog opens.
        if (typeFilterList.size <= 0) {
            return
        }
        // A new dialog is built on each open and given the current entries, with multi-select
        // enabled.
        typeFilterDialog = GridDialog()
        val bundle = Bundle()
        bundle.putString("key_title", getString(R.string.play_module_event_type))
        bundle.putSerializable("key_list", typeFilterList)
        typeFilterDialog?.setMultiSelect(true)
        typeFilterDialog?.arguments = bundle
        // On confirm, the dialog's list replaces the entries and the grid is filtered again;
        // cancelling changes nothing.
        typeFilterDialog?.setOnSureListener { list, _ ->
            typeFilterList.clear()
            typeFilterList.addAll(list)
            applyTypeFilter()
        }
        typeFilterDialog?.setShowSureButton(true)
        typeFilterDialog?.isCancelable = true
        typeFilterDialog?.show(supportFragmentManager, "GridDialog")
    }

    /**
     * Only a grant is handled; a denial leaves the screen unchanged.
     */
    inner class StoragePermissionCallback : PermissionCallback {
        override fun onGranted() {
            saveImagesToPhone()
        }
    }

    private fun saveImagesToPhone() {
        val urls = ArrayList<String>()
        // Selected records with an empty URL are skipped.
        albumDetailListAdapter.getSelectedRecords().forEach {
            if (!TextUtils.isEmpty(it.subUrl)) {
                urls.add(it.subUrl)
            }
        }
        showLoading()
        albumSaver.enqueueDownload(
            deviceInfo,
            urls,
            albumDetailListAdapter.getImageLoader().getOptions(),
            object : ReportingHandler() {
                // Any message ends the loading state. Only what == 1 reports success and leaves
                // edit mode; any other value keeps the selection so the user can retry.
                override fun onMessage(msg: Message) {
                    dismissLoading()
                    if (msg.what == 1) {
                        showToast(R.string.me_gallery_saved_to_phone_toast)
                        setEditMode(false)
                    }
                }
            })
    }
}
