/*
 * Shows a device's vlog records in a three-column grid with two modes: in browse mode a tap starts
 * playback, and in edit mode taps build a selection that can be downloaded to the phone or
 * collected to cloud space. getListData turns incoming RecordInfo lists into adapter beans held in
 * recordList. The adapter, layout manager and scroll listener are built in onFinishInflate, so
 * inflation must finish before data arrives. chooseList and chooseRecordInfos hold the selection
 * and feed both actions. Thumbnails are queried when scrolling stops and arrive through an
 * observer registered on attach and removed on detach, alongside a download listener that flags
 * finished records.
 */
package com.mm.lc.media.biz_media_record_vlog

import network.Call
import ui.ViewUtils
import app.media.DeviceChannel
import app.channel.cache.ChannelCache
import app.sdcard.SdRecordSupport
import app.storage.FileRepository
import download.DownloadListener
import download.DownloadService
import app.http.FailureInterceptor
import result.PlayerPlugin as DownloadEvent
import app.cache.download.MediaProviderLocator
import mediaapi.RecordListCache
import app.alarm5.RecordListConverter as RecordListProcessor
import app.cache.download.downloadRecordsWithCallbacks
import recordplayer.RecordPlayManager as PlayerLauncher
import logging.PlayLog as VlogLog
import com.lc.base.permissions.PermissionRequester
import com.mm.lc.media.recordbase.download.DownloadHelper2

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.lc.download.api.entity.LCDownloadTask
import com.lc.lcsdk.source.LCDevThumbTimeSource
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.withIoContext
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.source.BaseSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.helper.ExportManager
import com.mm.lc.baseplaymodule.helper.SDThumbDownloadHelper
import com.mm.lc.baseplaymodule.helper.initChannelUuid
import com.mm.lc.baseplaymodule.utils.DownloadDirs
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.adapter.CalreRioEditAdapter
import com.mm.lc.media.recordbase.adapter.view_holder.ClouldRecordEditContentHolder
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.recordbase.entity.IOTUploadVideosRequest
import com.mm.lc.media.recordbase.entity.response.IOTUploadVideosResponse
import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder
import com.mm.lc.media.recordbase.ui.roll.RollLayoutHelper as RollLayoutConfig
import com.mm.lc.mediadownloadmodule.entity.ThumbEntity
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import screen.ScreenUtils
import task.BackgroundTaskRunner
import toast.ToastUtils
import dateutil.DateUtils

/**
 * Grid of vlog records with a browse mode and an edit mode. In edit mode records can be selected,
 * then downloaded to the phone or collected to cloud space. The visibility of btnCombine is the
 * mode flag: gone means browse mode, visible means edit mode.
 */
class VlogRecordLayout : RelativeLayout, BaseViewHolder.OnItemClickListener, View.OnClickListener, KoinComponent {

    /**
     * Set in initView from the constructor, before any resources are read, so it is ready by the
     * time onFinishInflate builds the adapter with it.
     */
    lateinit var mContext: Context

    private lateinit var chooseAll: ImageView
    private lateinit var selectAllText: TextView
    private lateinit var midTitle: TextView
    private lateinit var exitButton: ImageView
    private lateinit var cancelEditButton: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var collectButton: ImageView
    private lateinit var downloadButton: ImageView
    private lateinit var timeText: TextView
    private lateinit var editButton: ImageView
    private lateinit var btnCombine: LinearLayout
    private lateinit var errorLayout: ConstraintLayout
    private lateinit var noVlogsTip: TextView

    /**
     * Decides whether the edit button may be shown. Only resetEditState assigns it, and it keeps
     * its last value when there is neither a record session nor a channel.
     */
    private var canEdit = false

    private lateinit var adapter: CalreRioEditAdapter
    /**
     * Beans built by getListData. The adapter, the scroll listener, the selection handlers and the
     * download listener all walk or index this same list, so it must stay in step with the
     * adapter's data.
     */
    private var recordList: List<ClouldRecordNewInfo>? = null

    /**
     * Selected record ids. They are changed together with chooseRecordInfos on every add, remove
     * and clear, so the two lists describe the same selection.
     */
    private val chooseList = ArrayList<String>()
    private val chooseRecordInfos = ArrayList<RecordInfo>()
    var mediaChannel: DeviceChannel? = null
    var fragmentActivity: FragmentActivity? = null
    var refreshListener: RefreshListener? = null
    var mDownloadHelper: DownloadHelper2? = null
    private var eventType: RecordInfo.RecordEventType? = null
    private var observer: Observer<DownloadEvent?>? = null
    /**
     * deviceSn, eventType and channelIndex are copied from the first record of the latest
     * getListData call.
     */
    private var deviceSn = ""
    private var channelIndex = ""

    private val downloadHelper: DownloadHelper by inject()
    private val iotManager = IotManager()
    /**
     * The collect request in flight. uploadVideos cancels it before sending a new one, so only the
     * latest request stays active.
     */
    private var uploadTask: Call<*>? = null

    /**
     * Host callbacks: onRequestStart before a collect request is sent, onRefresh after it succeeds
     * or fails and after a completed query, and showToast for collect failure messages.
     */
    interface RefreshListener {
        fun onRefresh()
        fun onRequestStart()
        fun showToast(@StringRes strId: Int)
    }

    companion object {}

    /**
     * All constructors end here. Inflating in the constructor means the child views exist before
     * onFinishInflate creates the adapter.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager()

    /**
     * Runs only when the channel supports SD record pictures and the adapter already holds items;
     * an empty grid ends the call early.
     */
    private fun loadThumbs(channel: DeviceChannel) {
        if (SdRecordSupport.supportsSdRecordPictureByIds(channel.productId, channel.deviceId, channel.channelId)) {
            val list = adapter.datas
            if (list.isNullOrEmpty()) {
                return
            }
            // Hands the RecyclerView and the current adapter data to the thumb query. Each
            // non-null source it yields starts a thumb download, whose results return through the
            // observer added in onAttachedToWindow.
            SDThumbDownloadHelper.enqueueThumbQuery(
                recyclerView,
                adapter.datas ?: emptyList(),
                channel
            ) { source ->
                if (source != null) {
                    downloadHelper.downloadDeviceRecordThumbs(source)
                }
            }
        }
    }

    /**
     * Keeps every record, dropping none. It stamps each one with the channel name looked up in
     * ChannelCache by the uuid built from its serial, channel index and product id; a channel that
     * is not cached gives an empty name.
     */
    private fun filterRecords(list: List<RecordInfo>): MutableList<RecordInfo> {
        val result = ArrayList<RecordInfo>()
        for (info in list) {
            val channelName = ChannelCache
                .getChannel(
                    ChannelCache.buildChannelUuid(
                        info.deviceSnCode,
                        info.channelIndex,
                        info.productId
                    )
                )?.channelName ?: ""
            info.setChannelName(channelName)
            result.add(info)
        }
        return result
    }

    private fun initView(context: Context) {
        VlogLog.logger.info("VlogRecordLayout initView!!!")
        mContext = context

        val inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.record_vlog_record_edit_list_layout, this)
        chooseAll = inflatedView.findViewById(R.id.vlog_choose_all)
        selectAllText = inflatedView.findViewById(R.id.tv_select_all_tv)
        midTitle = inflatedView.findViewById(R.id.vlog_mid_title)
        exitButton = inflatedView.findViewById(R.id.iv_back)
        cancelEditButton = inflatedView.findViewById(R.id.iv_cancel)
        recyclerView = inflatedView.findViewById(R.id.vlog_record_rvlist)
        collectButton = inflatedView.findViewById(R.id.vlog_record_edit_collect_btn)
        // The collect button is shown only when a record session exists; resetEditState applies
        // the same check when it allows editing.
        val collectEnabled = MediaProviderLocator.mediaRecordDiff.recordSession != null
        ViewUtils.setVisible(collectButton, collectEnabled)
        downloadButton = inflatedView.findViewById(R.id.vlog_record_edit_download_btn)
        timeText = inflatedView.findViewById(R.id.vlog_tv_time)
        editButton = inflatedView.findViewById(R.id.vlog_record_edit)
        btnCombine = inflatedView.findViewById(R.id.vlog_record_edit_bottom_combine)
        noVlogsTip = inflatedView.findViewById(R.id.tv_no_vlog_tip)
        errorLayout = inflatedView.findViewById(R.id.vlog_query_failed)

        chooseAll.setOnClickListener(this)
        selectAllText.setOnClickListener(this)
        // Pip style swaps in a white checkbox and widens its touch area with 15/12 dp padding and
        // a 49 dp width.
        if (PipUtils.isPipStyle()) {
            chooseAll.setImageResource(R.drawable.media_ui_common_checkbox_white)
            chooseAll.setPadding(
                ScreenUtils.dp2px(15f),
                ScreenUtils.dp2px(12f),
                ScreenUtils.dp2px(15f),
                ScreenUtils.dp2px(12f)
            )
            val chooseAllLayoutParams = chooseAll.layoutParams
            chooseAllLayoutParams.width = ScreenUtils.dp2px(49f)
            chooseAll.layoutParams = chooseAllLayoutParams
        }
        collectButton.setOnClickListener(this)
        downloadButton.setOnClickListener(this)
        editButton.setOnClickListener(this)
        exitButton.setOnClickListener(this)
        cancelEditButton.setOnClickListener(this)
        noVlogsTip.setOnClickListener(this)
        errorLayout.setOnClickListener(this)
        // Starts in browse mode with the edit button disabled until getListData receives a
        // non-empty list.
        resetEditState()
        ScreenUtils.setViewsEnabled(false, editButton)
    }

    /**
     * Only device thumb-time sources update the grid. findThumbIndex maps the thumb to an adapter
     * position, and only that item is redrawn.
     */
    private fun refreshThumbItem(
        source: BaseSource?,
        thumbInfo: ThumbEntity
    ) {
        if (source !is LCDevThumbTimeSource) {
            return
        }
        val datas = adapter.datas
        val index = SDThumbDownloadHelper.findThumbIndex(datas, thumbInfo, mediaChannel)
        adapter.notifyItemChanged(index)
    }

    /**
     * Returns the header to browse mode: both actions disabled, select-all hidden and unchecked,
     * and the title reset to the album name.
     */
    private fun resetEditState() {
        collectButton.isEnabled = false
        downloadButton.isEnabled = false
        ViewUtils.gone(chooseAll)
        ViewUtils.gone(selectAllText)
        midTitle.text = mContext.resources.getString(R.string.play_vlog_album)
        chooseAll.isSelected = false
        // A record session always allows editing. Otherwise the channel's localVideoRecord rule
        // decides; with no channel, the previous value stays.
        if (MediaProviderLocator.mediaRecordDiff.recordSession != null) {
            canEdit = true
        } else if (mediaChannel != null) {
            canEdit = MediaPlayFuncSupportUtils.isFunctionAllowed(mediaChannel, RulesConfig.Function.localVideoRecord)
        }
        ViewUtils.setVisible(editButton, canEdit)
        // Resetting always returns to browse mode, so the bottom action bar is hidden.
        ViewUtils.gone(btnCombine)
    }

    private fun showDownloadToast(isDownloaded: Boolean) {
        ToastUtils.showToast(
            if (isDownloaded) R.string.me_gallery_saved_to_phone_toast
            else R.string.common_download_start_check_in_download_list
        )
    }

    private fun startDownload() {
        coroutineManager.launch {
            val downLoadList = ArrayList<RecordInfo>()
            // Copies the selection before switching to IO, so selection changes made during the
            // work do not affect this run.
            val chosen = ArrayList(chooseRecordInfos)
            withIoContext {
                val list = filterRecords(chosen)
                val existList = ArrayList<RecordInfo>()
                for (info in list) {
                    // Splits the chosen records into those already saved on the phone, which are
                    // exported, and those still to download.
                    if (DownloadDirs.isRecordDownloaded(info)) {
                        existList.add(info)
                    } else {
                        downLoadList.add(info)
                    }
                }
                if (existList.isNotEmpty()) {
                    val paths = ArrayList<String>()
                    for (info in existList) {
                        // Existing records are exported by their stored file path. A record with
                        // no FileRepository entry or no path is skipped.
                        val filePath = FileRepository.getInstance().getFile(info.stringId)?.filePath
                        if (filePath != null) {
                            paths.add(filePath)
                        }
                    }
                    ExportManager.export(paths)
                }
            }
            // Back on the caller's context. Nothing further happens without a host activity, and a
            // missing channel skips the download and its toast.
            if (fragmentActivity != null) {
                if (downLoadList.isNotEmpty()) {
                    val channel = mediaChannel
                    if (channel != null) {
                        // Only records not yet on the phone are downloaded, unmerged. The toast
                        // pointing to the download list appears from the start callback.
                        mDownloadHelper?.downloadRecordsWithCallbacks(
                            channel,
                            downLoadList,
                            "download",
                            isMerge = false,
                            startDownloadCallback = {
                                showDownloadToast(false)
                            }
                        )
                    }
                } else {
                    // Every chosen record was already saved, so the saved-to-phone toast shows.
                    // This path also runs when the selection is empty.
                    showDownloadToast(true)
                }
            }
        }
    }

    /**
     * Rebuilds the selection from every adapter item. Items without a recordInfo are skipped, and
     * a missing recordId is stored as an empty string. The log reports the size before the
     * rebuild.
     */
    private fun updateChooseAll() {
        VlogLog.logger.info("VlogRecordLayout upDateChooseForAll,chooseList.size() == ${chooseList.size}")

        chooseList.clear()
        chooseRecordInfos.clear()

        val datas = adapter.datas
        if (!datas.isNullOrEmpty()) {
            for (info in adapter.datas) {
                val recordInfo = info.recordInfo ?: continue
                val recordId = info.recordId ?: ""
                chooseList.add(recordId)
                chooseRecordInfos.add(recordInfo)
            }
        }
    }

    /**
     * Both actions are enabled only with at least one chosen id, and the title shows the count.
     */
    private fun updateSelectedState() {
        VlogLog.logger.info("VlogRecordLayout upDateSelected,chooseList.size() == ${chooseList.size}")
        downloadButton.isEnabled = chooseList.size > 0
        collectButton.isEnabled = chooseList.size > 0
        midTitle.text = buildChooseTitle(chooseList.size)
    }

    /**
     * Formats the count into the choose-title string and colors its digits with c10. The span
     * starts at the first match of those digits: with a template "Selected %s" and count 12, the
     * title is "Selected 12" and the span covers indices 9 to 11.
     */
    private fun buildChooseTitle(count: Int): SpannableString {
        val chooseTitle = mContext.resources.getString(R.string.me_gallery_title_choose_file_number)
        val title = String.format(chooseTitle, count.toString())
        val startIndex = title.indexOf(count.toString())
        val endIndex = startIndex + count.toString().length
        val spannableString = SpannableString(title)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.c10))
        spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * These four open pages through mediaRecordVlogDiff using the host activity; uploadVideos
     * routes some results to them.
     */
    private fun openAlbumPage() {
        MediaProviderLocator.mediaRecordVlogDiff.openAlbumPage(fragmentActivity)
    }

    private fun openRecordDetail() {
        MediaProviderLocator.mediaRecordVlogDiff.openRecordDetail(fragmentActivity)
    }

    private fun openCollectPage() {
        MediaProviderLocator.mediaRecordVlogDiff.openCollectPage(fragmentActivity)
    }

    private fun openCloudSpace() {
        MediaProviderLocator.mediaRecordVlogDiff.openCloudSpace(fragmentActivity)
    }

    private fun uploadVideos(
        mediaChannel: DeviceChannel,
        uploadVideosRequest: IOTUploadVideosRequest
    ) {
        // Cancels any earlier collect call before notifying the host that a new request starts.
        uploadTask?.cancel(true)
        refreshListener?.onRequestStart()
        // Builds the CloudSpaceUploadVideos service call for this device, product and channel,
        // with the chosen records as input.
        val req = IOTServiceParam.Builder(
            mediaChannel.deviceId,
            mediaChannel.productId
        )
            .channelId(mediaChannel.channelId.toString())
            .inputData(uploadVideosRequest)
            .service("CloudSpaceUploadVideos")
            .builder()
        uploadTask = iotManager.doService(
            req,
            object : FailureInterceptor<IOTUploadVideosResponse>() {
                // Refreshes the host first. A null response stops there. Otherwise the code
                // selects a toast, or for 13531, 13532 and 13533 opens a page instead, with any
                // other code giving the generic collect-failed toast.
                override fun onFailure(exception: HttpResponse<*>?): Boolean {
                    val listener = refreshListener
                    listener?.onRefresh()
                    exception ?: return true
                    when (exception.code()) {
                        4 -> listener?.showToast(R.string.common_no_authority)
                        19999 -> listener?.showToast(R.string.cloud_record_not_support)
                        20012 -> listener?.showToast(R.string.play_recorded_save_later)
                        20015 -> listener?.showToast(R.string.play_toomany_tasks_reduce)
                        13531 -> openRecordDetail()
                        13532 -> openAlbumPage()
                        13533 -> openCloudSpace()
                        else -> listener?.showToast(R.string.play_collect_fail)
                    }
                    return true
                }

                // On success the host refreshes and the collect page opens.
                override fun onSuccess(result: HttpResponse<IOTUploadVideosResponse>) {
                    super.onSuccess(result)
                    refreshListener?.onRefresh()
                    openCollectPage()
                }
            }
        )
    }

    /**
     * Precondition: the list must hold at least one record, because list[0] is read before any
     * check.
     */
    fun getListData(list: List<RecordInfo>, isQueryComplete: Boolean) {
        coroutineManager.launch {
            VlogLog.logger.info("VlogRecordLayout getListData_after_process ,list.size() == ${list.size}")
            deviceSn = list[0].deviceSnCode
            eventType = list[0].eventType
            channelIndex = list[0].channelIndex
            // The date-header flag is set before conversion so that toUiBeans reads it for this
            // list.
            RecordListProcessor.showDateHeader = true
            // Conversion runs on IO, and recordList is replaced only once it finishes.
            withIoContext {
                recordList = RecordListProcessor.toUiBeans(list, null, true)
            }
            val infos = recordList
            // Every bean starts unchosen and not editable. The edit button is enabled only when
            // the converted list is non-empty.
            if (infos != null && infos.isNotEmpty()) {
                for (info in infos) {
                    info.setChoosed(false)
                    info.setCanEdit(false)
                }
                ScreenUtils.setViewsEnabled(true, editButton)
            }
            // Adapter data and thumbs are applied only when the query is complete. Partial calls
            // update recordList and the header fields only.
            if (isQueryComplete) {
                refreshListener?.onRefresh()
                BackgroundTaskRunner.post {
                    adapter.setDatas(recordList)
                    adapter.notifyDataSetChanged()
                }
                // The thumb query is posted 200 ms after the data post, so it reads the adapter's
                // new items.
                BackgroundTaskRunner.postDelayed({
                    mediaChannel?.let { channel ->
                        loadThumbs(channel)
                    }
                }, 200L)
            }
        }
    }

    /**
     * The first line flips the edit button, and every later line reads its new visibility. From
     * browse mode the button becomes gone, so the action bar, select-all and cancel show, back
     * hides, and the first branch enters edit mode. From edit mode it reappears and the else
     * branch resets.
     */
    fun toggleEditMode() {
        ViewUtils.setVisible(editButton, !ViewUtils.isVisible(editButton))
        ViewUtils.setVisible(btnCombine, !ViewUtils.isVisible(editButton))
        ViewUtils.setVisible(chooseAll, !ViewUtils.isVisible(editButton))
        if (PipUtils.isPipStyle()) {
            ViewUtils.setVisible(selectAllText, !ViewUtils.isVisible(editButton))
        }
        ViewUtils.setVisible(cancelEditButton, !ViewUtils.isVisible(editButton))
        ViewUtils.setVisible(exitButton, ViewUtils.isVisible(editButton))
        val recordInfos = recordList
        if (!ViewUtils.isVisible(editButton)) {
            ViewUtils.gone(editButton)
            if (recordInfos != null && recordInfos.isNotEmpty()) {
                for (info in recordInfos) {
                    info.setCanEdit(true)
                }
            }
            // Entering edit mode marks every bean editable but leaves the choose flags as they
            // are. updateSelectedState then shows the count title.
            adapter.setEditMode(true)
            adapter.setDatas(recordList)
            updateSelectedState()
        } else {
            // Leaving edit mode clears every choose flag and both selection lists, so the next
            // edit session starts empty.
            resetEditState()
            if (recordInfos != null && recordInfos.isNotEmpty()) {
                for (info in recordInfos) {
                    info.setChoosed(false)
                    info.setCanEdit(false)
                }
            }
            adapter.setEditMode(false)
            adapter.setDatas(recordList)
            chooseList.clear()
            chooseRecordInfos.clear()
        }
    }

    override fun onItemClick(holder: BaseViewHolder<*, *>) {
        VlogLog.logger.info("VlogRecordLayout onItemClick!!!")
        holder as ClouldRecordEditContentHolder
        // The holder sees edit mode as "action bar visible". Only browse mode starts
        // playback; selection goes through onItemSelect.
        holder.isEditMode = btnCombine.visibility == View.VISIBLE
        // Only browse mode plays a record; in edit mode, selection is handled by onItemSelect.
        if (btnCombine.visibility != View.VISIBLE) {
            // Sets the channel uuid from the tapped record's serial, channel index and product id
            // before playback.
            initChannelUuid(
                holder.data.recordInfo.deviceSnCode,
                holder.data.recordInfo.channelIndex,
                holder.data.recordInfo.productId
            )
            // Stores a flat list of every bean's RecordInfo, skipping beans without one, in
            // RecordListCache before playback starts.
            val list = ArrayList<RecordInfo>()
            val infos = recordList
            if (infos != null) {
                for (info in infos) {
                    info.recordInfo?.let { list.add(it) }
                }
            }
            RecordListCache.getInstance().setRecordList(list)
            for (page in list) {
                val recordId = holder.data.recordInfo.recordId ?: ""
                if (recordId.equals(page.recordId, true)) {
                    break
                }
            }
            if (mediaChannel != null && holder.data.recordInfo != null) {
                val activity = fragmentActivity
                if (activity != null) {
                    // Starts playback of just the tapped record on the current channel, using an
                    // empty uuid when the channel has none.
                    PlayerLauncher.getInstance().startPlay(
                        activity,
                        mediaChannel?.uuid ?: "",
                        mutableListOf(holder.data.recordInfo)
                    )
                }
            }
            // Marks the tapped position as selected and redraws the whole grid.
            adapter.setSelectedPosition(holder.adapterPosition)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onItemSelect(holder: BaseViewHolder<*, *>, isSelect: Boolean) {
        VlogLog.logger.info("VlogRecordLayout onItemSelect,added,id == $id ,isSelect == $isSelect")
        // Selection changes are ignored in browse mode.
        if (btnCombine.visibility != View.VISIBLE) {
            return
        }
        holder as ClouldRecordEditContentHolder
        val data = holder.data as ClouldRecordNewInfo
        val recordId = data.recordId ?: ""
        // Updates the bean's choose flag and both lists. remove deletes the first equal entry from
        // each list.
        if (isSelect) {
            (holder.data as ClouldRecordNewInfo).setChoosed(true)
            chooseList.add(recordId)
            chooseRecordInfos.add((holder.data as ClouldRecordNewInfo).recordInfo)
        } else {
            (holder.data as ClouldRecordNewInfo).setChoosed(false)
            chooseList.remove(recordId)
            chooseRecordInfos.remove((holder.data as ClouldRecordNewInfo).recordInfo)
        }
        updateSelectedState()
        val infos = recordList
        var selectedCount = 0
        // Select-all is checked when the number of beans with viewType 1 equals the chosen count:
        // for example, 6 such beans with 6 chosen check it, while 5 chosen leave it unchecked.
        // This relies on recordList having been set.
        for (info in infos!!) {
            if (info.viewType == 1) {
                selectedCount++
            }
        }
        chooseAll.isSelected = selectedCount == chooseList.size
    }

    /**
     * Each attach resets to browse mode and registers the thumb observer and the download
     * listener. Detach removes both, so they are active only while attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resetEditState()
        ScreenUtils.setViewsEnabled(false, editButton)
        observer = downloadHelper.addResultObserver {
            onRecvImage { source, thumbInfo ->
                refreshThumbItem(source, thumbInfo)
            }
        }
        DownloadService.getInstance().addDownloadListener(downloadTaskListener)
    }

    /**
     * Clears recycled views, adapter data and the selection, removes the thumb observer, stops
     * downloads and drops the download listener.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VlogLog.logger.info("VlogRecordLayout onDetachedFromWindow")
        recyclerView.recycledViewPool.clear()
        if (adapter.datas != null) {
            adapter.clear()
        }
        chooseList.clear()
        chooseRecordInfos.clear()
        observer?.let {
            downloadHelper.removeResultObserver(it)
        }
        downloadHelper.stopDownload2()
        DownloadService.getInstance().removeDownloadListener(downloadTaskListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        VlogLog.logger.info("VlogRecordLayout onFinishInflate")
        adapter = CalreRioEditAdapter(mContext)
        adapter.setOnItemClickListener(this)
        adapter.setEditMode(false)
        adapter.setVlogStyle(true)
        // Keeps up to 20 recycled views of view type 1.
        recyclerView.recycledViewPool.setMaxRecycledViews(1, 20)
        val builder = RollLayoutConfig.Builder(mContext)
        // Builds a three-column layout without decoration; its layout manager is reused by the
        // scroll listener.
        val pages = builder.setAdapter(adapter).setDecoration(null).setSpanCount(3).build()
        recyclerView.layoutManager = pages.layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Thumbs are queried only once scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mediaChannel?.let { channel ->
                        loadThumbs(channel)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                VlogLog.logger.debug("VlogRecordLayout dy: $dy")
                // The time label shows only when the first visible position is past the first
                // item.
                val firstVisibleItemPosition = pages.layoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItemPosition > 0) {
                    timeText.visibility = View.VISIBLE
                } else {
                    timeText.visibility = View.GONE
                }
                val infos = recordList
                if (infos != null) {
                    // The adapter position indexes recordList directly. The label updates only on
                    // beans of viewType 1 and otherwise keeps its previous text.
                    if (firstVisibleItemPosition >= 0 && infos[firstVisibleItemPosition].viewType == 1) {
                        timeText.text = infos[firstVisibleItemPosition].timeScope
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The checkbox and its label share one toggle.
            R.id.vlog_choose_all, R.id.tv_select_all_tv -> toggleChooseAll()
            R.id.vlog_record_edit -> toggleEditMode()
            R.id.iv_back -> fragmentActivity?.finish()
            R.id.iv_cancel -> toggleEditMode()
            R.id.tv_no_vlog_tip -> {
                MediaProviderLocator.mediaRecordVlogDiff.openSearch(
                    fragmentActivity,
                    mediaChannel
                )
            }

            // Builds one upload entry per chosen record: type 2 for DeviceLocal and 1 otherwise,
            // start and end formatted as yyyyMMdd'T'HHmmss, and extend type "0". The whole request
            // is sent with "2".
            R.id.vlog_record_edit_collect_btn -> {
                val channel = mediaChannel
                if (channel != null) {
                    val reqList = ArrayList<IOTUploadVideosRequest.UploadVideoRecord>()
                    reqList.clear()
                    for (info in chooseRecordInfos) {
                        val recordType = if (info.type == RecordInfo.RecordType.DeviceLocal) 2 else 1
                        val record = IOTUploadVideosRequest.UploadVideoRecord(
                            recordType,
                            info.stringId,
                            DateUtils.long2String(info.startTime, "yyyyMMdd'T'HHmmss"),
                            DateUtils.long2String(info.endTime, "yyyyMMdd'T'HHmmss"),
                            info.size,
                            info.fileName
                        )
                        record.setExtendType("0")
                        reqList.add(record)
                    }
                    uploadVideos(channel, IOTUploadVideosRequest(reqList, "2"))
                }
            }

            // From API 33 the download starts directly. Below that, WRITE_EXTERNAL_STORAGE is
            // requested first and the download runs from the request callback; without an activity
            // nothing happens.
            R.id.vlog_record_edit_download_btn ->
                if (Build.VERSION.SDK_INT >= 33) {
                    startDownload()
                } else {
                    val permissions = listOf("android.permission.WRITE_EXTERNAL_STORAGE")
                    val activity = fragmentActivity
                    if (activity != null) {
                        PermissionRequester.request(activity, permissions) {
                            startDownload()
                        }
                    }
                }
        }
    }

    /**
     * Flips select-all. Checking marks every bean and rebuilds the selection from the adapter;
     * unchecking clears every flag and both lists. Both paths refresh the buttons and the title.
     */
    private fun toggleChooseAll() {
        if (!chooseAll.isSelected) {
            chooseAll.isSelected = true
            val infos = recordList
            if (infos != null && infos.isNotEmpty()) {
                for (info in infos) {
                    info.setChoosed(true)
                }
            }
            adapter.setDatas(recordList)
            updateChooseAll()
        } else {
            chooseAll.isSelected = false
            val infos = recordList
            if (infos != null && infos.isNotEmpty()) {
                for (info in infos) {
                    info.setChoosed(false)
                }
            }
            adapter.setDatas(recordList)
            chooseList.clear()
            chooseRecordInfos.clear()
        }
        updateSelectedState()
    }

    /**
     * Marks the bean whose recordId equals the finished task's downloadId as downloaded and
     * redraws it. It does nothing without an activity or with an empty list, and switches to the
     * UI thread before touching the adapter.
     */
    private val downloadTaskListener: DownloadListener = object : DownloadListener {
        override fun onDownloadDone(downloadTask: LCDownloadTask) {
            super.onDownloadDone(downloadTask)
            if (fragmentActivity == null || recordList == null) {
                return
            }
            val infos = recordList
            if (infos != null && infos.isEmpty()) {
                return
            }
            fragmentActivity?.runOnUiThread {
                val recordId = downloadTask.downloadId
                VlogLog.logger.debug("VlogRecordLayout,processDownloadDone,recordId:$recordId")
                val list = recordList
                if (list != null) {
                    for (info in list) {
                        // TextUtils.equals handles null ids, and only the first matching bean is
                        // marked.
                        if (TextUtils.equals(recordId, info.recordId)) {
                            info.setmIsPublicRecordDownLoaded(true)
                            adapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
        }
    }
}
