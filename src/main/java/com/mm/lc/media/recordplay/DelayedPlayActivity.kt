/*
 * Downloads a delayed recording from a device into one local .dav file, shows caching progress,
 * and then hands the finished file to the record player. onCreate injects dependencies and calls
 * initView. initView parses the intent parameters, moves a file left at the older location if
 * needed, and then calls initDatas. initDatas restores this task's entry from the
 * preference-stored cache and chooses between playing, offering a download, or showing the paused
 * state. Button taps go through checkNetworkAndDownload to startDownloadJob, and SDK progress
 * callbacks drive updateDownloadState. Every lazy path reads delayedPlayEntity, so none of them
 * may be touched before initView assigns it.
 */
package com.mm.lc.media.recordplay

import com.mm.lc.baseplaymodule.helper.AlbumSaver
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder as AppContext
import callback.TaskCallback
import com.airbnb.lottie.LottieAnimationView
import com.android.lc.file.entity.FileTypeEnum
import com.android.lc.file.entity.MyFile
import com.google.gson.Gson
import com.lc.base.ui.LCActivity
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.btl.image.impl.util.loadImage
import com.lc.btl.lf.http.ResultFactory
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lcsdk.Data.LCMediaDownLoadInfo
import com.lc.lcsdk.LCSDK_Convert
import com.lc.lcsdk.LCSDK_Download
import com.lc.lcsdk.LCSDK_DownloadListener
import com.lc.stl.http.TaskResult
import com.lc.stl.util.NetworkUtil
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.recordplay.entity.DelayedPlayParams
import com.mm.lc.media.recordplay.entity.LocalFile
import com.mm.lc.recordplay.SingleRecordPlayType
import commondialog.dialogButton
import commondialog.showCommonDialog
import dialog.showMiddleCommonDialog
import app.util3.DateUtil
import app.channel.cache.ChannelCache as ChannelInfoCache
import app.storage.FileRepository
import injection.Injector
import logging.RecordLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import recordplayer.RecordPlayManager as RecordPlayRouter
import storage.PreferenceStore as SpUtil
import provider.ServiceProvider
import toast.ToastUtils
import storage.JsonUtils as JsonUtil
import util.TaskUtil
import viewutil.ViewUtil

class DelayedPlayActivity : LCActivity() {

    /**
     * Added to indexOffset to form the SDK task index used by stopDownload and the progress
     * filter. The shown code only ever sets it to 0, so both target index 10000.
     */
    var currentIndex = 0
    /**
     * Bytes already on disk. initDatas adds the local stream size to it and deleteFile resets it.
     * The mobile-data dialog subtracts it from totalSize to show what is left.
     */
    var currentSize = 0
    /**
     * Kept as a 0–100 percent. The progress callback only raises it, so it never drops until
     * deleteFile resets it to 0.
     */
    var downloadProgress = 0 // 缓存进度
    private var encryptDialog: VideoEncryptInputDialog? = null
    private var downloadListener: LCSDK_DownloadListener? = null
    private var clDownload: ViewGroup? = null
    private var clPort: ViewGroup? = null
    private var tvTitle: TextView? = null
    private var tvDownload: ImageView? = null
    private var tvDownloadDec: TextView? = null
    private var lottieLoading: LottieAnimationView? = null
    private var tvDownloadBtTwo: TextView? = null
    private var tvSize: TextView? = null
    private var tvDownloadBtOne: TextView? = null
    private var ivBackVertical: ImageView? = null
    private var ivDownloadBg: ImageView? = null
    /**
     * Assigned in initView from the intent JSON, or a default instance when that JSON is missing
     * or unparsable.
     */
    private lateinit var delayedPlayEntity: DelayedPlayParams
    /**
     * Holds the cache entries for every task and is stored as one JSON string under cacheKey.
     */
    lateinit var delayedPlayCache: DelayedPlayCache
    /**
     * The entry for this device and task. It is the same object held in delayedPlayCache.items, so
     * changing allSuccess and re-serialising delayedPlayCache persists the change.
     */
    lateinit var delayedPlayCacheItem: DelayedPlayCache.DelayedPlayItem
    /**
     * Runs the download and also answers local-file queries for duration, size and the paused file
     * ID.
     */
    val downloader = LCSDK_Download()
    /**
     * Only stopped in onDestroy.
     */
    val converter = LCSDK_Convert()

    /**
     * Single preference key shared by the caches of all tasks, not one key per task.
     */
    private val cacheKey = "DelayedPlayActivity"

    /**
     * 媒体存放文件夹path
     */
    private val rootPath: String by lazy {
        // Resolved once as storage root, then the decoded folder segment, then
        // "/DelayedVideo/video/", ending with a slash so fileTag can append a bare name.
        getStorageRootPath() + "/" + getFolderName() + "/DelayedVideo/video/"
    }

    /**
     * 标志，以此来区分不同任务的 与 缓存的文件名
     */
    private val fileTag: String by lazy {
        "${rootPath}${delayedPlayEntity.taskId.hashCode()}_${delayedPlayEntity.createTime.hashCode()}"
    }

    /**
     * 点播文件临时存放地址
     */
    private val davPath: String by lazy {
        "${fileTag}.dav"
    }

    /**
     * 媒体文件 与 封面文件 名字格式
     */
    private val mediaName: String by lazy {

        // The parse format belongs to DateUtil.strToDateLong. The same Date feeds both formatters
        // below.
        val date: Date = DateUtil.strToDateLong(delayedPlayEntity.createTime)
        val format1b = SimpleDateFormat("yyyyMMddHHmmssSSS")
        val format2b = SimpleDateFormat("MMddHHmmss")

        // Date.year counts from 1900. The difference computed here is zero-padded to at least two
        // digits.
        val yearB = String.format("%02d", date.year - 114)
        // Builds mediaDir + 17-digit timestamp + "_" + deviceID + "_L_" + totalDuration + "_L" +
        // two-digit field + MMddHHmmss. For 2021-03-04 05:06:07.089 the name starts
        // "20210304050607089_" and ends with "0304050607".
        ServiceProvider.getService().getMediaDir() +
                format1b.format(date) +
                "_" +
                delayedPlayEntity.deviceID +
                "_L_" +
                delayedPlayEntity.totalDuration +
                "_L" +
                yearB +
                format2b.format(date)
    }

    /**
     * 媒体文件路径
     */
    private val videoPath: String by lazy {
        "${mediaName}.mp4"
    }

    /**
     *  封面文件路径
     */
    private val coverPath: String by lazy {
        "${mediaName}.jpg"
    }

    /**
     * 下载任务序号的起始偏移
     */
    private val indexOffset = 10000

    /**
     * 所有下载的 文件列表
     */
    private val allDownloadList: List<LCMediaDownLoadInfo>? by lazy {
        // The channel is looked up by the UUID built from product, device and channel. Because the
        // lazy value caches its first result, a channel missing at first access leaves the list
        // null for the rest of the activity's life.
        val channel = ChannelInfoCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                delayedPlayEntity.productId,
                delayedPlayEntity.deviceID,
                delayedPlayEntity.channelId
            )
        )
        if (channel != null) {
            // One derived key serves as both the stream encryption key and the password.
            val key = PlaySourceFactory.createEncryptKey(channel.encryptSeed(), channel.encryptSalt())
            delayedPlayEntity.fileList.mapIndexed { i, file ->
                LCMediaDownLoadInfo().apply {
                    // The original position is kept in the index, so file 2 is task 10002 even
                    // after earlier files are dropped in startDownloadJob.
                    setIndex(i + indexOffset)
                    setDeviceSn(delayedPlayEntity.deviceID)
                    setChannelId(parseChannelId())
                    setFileId(file.fileId)
                    setFilePath(davPath)
                    setEncryptMode(3)
                    setEncryptKey(key)
                    setTls(false)
                    setUserName("admin")
                    setPassWord(key)
                    setProductId(delayedPlayEntity.productId)
                    setQuic(channel.abilities().has("cm_quic"))
                    setEndPos(file.xseq)
                }
            }.toMutableList()
        } else {
            // A null list means startDownloadJob hands the SDK an empty list.
            null
        }
    }

    /**
     * 开始下载的 文件列表
     */
    private val downLoadList: MutableList<LCMediaDownLoadInfo> by lazy {
        // Working copy that startDownloadJob clears and refills on every start.
        mutableListOf()
    }

    /**
     * 缓存进度 状态
     */
    private var cacheState: DelayedDownloadState = DelayedDownloadState.Cancel

    /**
     * A numeric string such as "3" becomes 3. Any non-numeric value becomes 0 instead of throwing.
     */
    private fun parseChannelId() =
        try {
            delayedPlayEntity.channelId.toInt()
        } catch (e: NumberFormatException) {
            0
        }

    /**
     * Decodes a Base64 constant into the folder segment used by rootPath.
     */
    private fun getFolderName(): String {
        val bytes = Base64.decode("SW1vdQ==", Base64.DEFAULT)
        return String(bytes)
    }

    /**
     * Resets the UI to Cancel first, so the download button shows unless a later branch changes
     * it. Both the cache entry and the .dav file must exist to resume. Otherwise a fresh entry is
     * created and stored.
     */
    private fun initDatas() {
        updateDownloadState(DelayedDownloadState.Cancel)

        val file = File(davPath)

        SpUtil.getInstance(AppContext.get()).getString(cacheKey).let {
            // Both an empty preference value and JSON that fails to parse fall back to an empty
            // cache.
            delayedPlayCache = if (it.isNullOrEmpty()) {
                DelayedPlayCache()
            } else {
                JsonUtil.fromJson(it, DelayedPlayCache::class.java) ?: DelayedPlayCache()
            }
        }

        val searchItem = delayedPlayCache.items.find {
            it.deviceID == delayedPlayEntity.deviceID && it.taskId == delayedPlayEntity.taskId
        }

        if (searchItem != null && file.exists()) {
            delayedPlayCacheItem = searchItem

            // A complete download skips the progress check and goes straight to playback.
            if (delayedPlayCacheItem.allSuccess) {
                playVideo()
            } else {
                // The SDK file queries run off the main thread. UI changes return to Main through
                // withContext, while playVideo switches to the main dispatcher itself.
                lifecycleScope.launch(Dispatchers.IO) {
                    val duration = downloader.getLocalStreamFileDuration(davPath)
                    val currentFileSize =
                        downloader.getLocalStreamFileSize(davPath)
                    // An empty or unreadable file changes nothing, so the UI stays in Cancel.
                    if (currentFileSize > 0) {
                        currentSize += currentFileSize
                        // For example, 30 MB on disk of a 120 MB total gives 25.
                        downloadProgress = (currentSize.toDouble() / delayedPlayEntity.totalSize * 100).toInt()
                        RecordLog.logger.debug("totalDuration=${delayedPlayEntity.totalDuration}, localStreamFileDuration=${duration}, currentSize=$currentSize, totalSize=${delayedPlayEntity.totalSize}")
                        // Being within one unit of totalDuration counts as complete. With a total
                        // of 60, a local 59 passes, while 58 goes to Suspend. A complete file
                        // plays only when taskStatus is non-zero; otherwise the New state is
                        // shown.
                        if ((delayedPlayEntity.totalDuration - duration) <= 1) {
                            if (delayedPlayEntity.taskStatus != 0) {
                                playVideo()
                            } else {
                                withContext(Dispatchers.Main) {
                                    updateDownloadState(DelayedDownloadState.New)
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                updateDownloadState(DelayedDownloadState.Suspend)
                            }
                        }

                    }
                }
            }
        } else {
            // Reached when there is no entry, or when the entry exists but its .dav file is gone.
            // The stale entry is removed first, so this path keeps at most one entry per device
            // and task.
            delayedPlayCacheItem = DelayedPlayCache.DelayedPlayItem().apply {
                deviceID = delayedPlayEntity.deviceID
                taskId = delayedPlayEntity.taskId
            }
            searchItem?.let { delayedPlayCache.items.remove(it) }
            delayedPlayCache.items.add(delayedPlayCacheItem)
            SpUtil.getInstance(this).putString(cacheKey, JsonUtil.toJson(delayedPlayCache))
        }
        // Runs straight away in every branch, even while the resume check is still working in the
        // background.
        loadCoverImage()
    }

    /**
     * Stops the current SDK task, resets the counters and stored completion flag, then deletes the
     * .dav and .mp4 files. It deletes the cover only when asked. Everything runs on IO, so callers
     * continue before the files are gone.
     */
    private fun deleteFile(deleteImage: Boolean = false) {
        lifecycleScope.launch(Dispatchers.IO) {
            downloader.stopDownload(currentIndex + indexOffset)
            currentSize = 0
            currentIndex = 0
            downloadProgress = 0
            delayedPlayCacheItem.allSuccess = false
            SpUtil.getInstance(AppContext.get()).putString(
                cacheKey,
                JsonUtil.toJson(delayedPlayCache)
            )

            //清除缓存文件
            val fileCache = File(davPath)
            if (fileCache.exists()) {
                fileCache.delete()
            }
            val fileVideo = File(videoPath)
            if (fileVideo.exists()) {
                fileVideo.delete()
            }

            if (deleteImage) {
                val fileImageSource = File(delayedPlayEntity.imagePath)
                if (fileImageSource.exists()) {
                    fileImageSource.delete()
                }
            }
        }
    }

    //获取本地存储根路径
    private fun getStorageRootPath(): String {
        // From Android Q on, the app-specific external "file" directory is used; older versions
        // use the shared external storage root.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppContext.get().getExternalFilesDir("file")!!
                .absolutePath
        } else {
            Environment.getExternalStorageDirectory().path
        }
    }

    private fun loadCoverImage() {
        // The cover appears only if the file exists. startDownloadJob asks the SDK to write the
        // first frame to this path when it is missing.
        if (File(delayedPlayEntity.imagePath).exists()) {
            ivDownloadBg?.apply {
                loadImage("file://" + delayedPlayEntity.imagePath)
            }
        }
    }

    private fun initListener() {
        // Starts only from Cancel or New, so taps while downloading or paused do nothing.
        tvDownload?.setOnClickListener {
            if (cacheState == DelayedDownloadState.Cancel || cacheState == DelayedDownloadState.New) {
                checkNetworkAndDownload()
            }
        }
        tvDownloadBtOne?.setOnClickListener {
            // tvDownloadBtTwo is gone only in New and Cancel, so this button means start there. In
            // Downloading and Suspend it stops the task and asks whether to drop the cache.
            if (tvDownloadBtTwo?.visibility == View.GONE) {
                checkNetworkAndDownload()
            } else {
                stopDownload()
                showCancelCacheDialog()
            }
        }
        tvDownloadBtTwo?.setOnClickListener {
            // Toggles pause and resume. Pausing changes the state before stopping, so later
            // progress callbacks still see the state as Suspend.
            if (cacheState == DelayedDownloadState.Downloading) {
                updateDownloadState(DelayedDownloadState.Suspend)
                stopDownload()
            } else if (cacheState == DelayedDownloadState.Suspend) {
                checkNetworkAndDownload()
            }
        }
        ivBackVertical?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.activity_delayed_play_layout
    }

    /**
     * Requests storage permission first. It then shows loading on Main, records the file, and
     * schedules the album save, which dismisses loading.
     */
    fun export() {
        ServiceProvider.getService().requestStoragePermission(activity as FragmentActivity) {
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    showLoading()
                }
                saveFileRecord()
                saveToAlbum(videoPath)
            }
        }
    }

    /**
     * Missing or invalid intent JSON falls back to default parameters rather than failing.
     */
    override fun initView() {
        val strParams: String? = intent.getStringExtra("delayedPlayParams")
        delayedPlayEntity = JsonUtil.fromJson(strParams ?: "", DelayedPlayParams::class.java) ?: DelayedPlayParams()
        clDownload = findViewById(R.id.cl_download)
        tvTitle = findViewById(R.id.tv_title)
        clPort = findViewById(R.id.cl_port)
        tvDownload = findViewById(R.id.tv_download)
        tvDownloadDec = findViewById(R.id.tv_download_dec)
        lottieLoading = findViewById(R.id.lottie_loading)
        tvDownloadBtTwo = findViewById(R.id.tv_download_bt_two)
        tvSize = findViewById(R.id.tv_size)
        tvDownloadBtOne = findViewById(R.id.tv_download_bt_one)
        ivBackVertical = findViewById(R.id.iv_back_vertical)

        ivDownloadBg = findViewById(R.id.iv_download_bg)

        clDownload?.let {
            // Makes the panel 0.5625 of the screen width; a width of 1080 gives 607 (607.5
            // truncated).
            val dh = (resources.displayMetrics.widthPixels * 0.5625).toInt()
            val laparam: ViewGroup.LayoutParams = it.layoutParams
            laparam.height = dh
            it.layoutParams = laparam
        }

        tvTitle?.text = delayedPlayEntity.title

        // The older location uses the media directory with the same hash-based name. initDatas
        // runs only after the copy callback, so its existence check sees the moved file.
        val oldPath = ServiceProvider.getService().getMediaDir() + delayedPlayEntity.taskId.hashCode()
            .toString() + "_" + delayedPlayEntity.createTime.hashCode().toString() + ".dav"
        val oldFile = File(oldPath)
        val file = File(davPath)
        if (oldFile.exists() && !file.exists()) {
            RecordLog.logger.debug("The old path contains files. Starting to copy files to the new directory")
            TaskUtil.runTask("copyFile", "copyFile", {
                showLoading()
                copyFile(oldPath, davPath)
                ResultFactory.success(true)
            }, object : TaskCallback<Boolean>() {
                override fun onSuccess(result: TaskResult<Boolean>?) {
                    super.onSuccess(result)
                    dismissLoading()
                    initDatas()
                }
            })
        } else {
            initDatas()
        }
    }

    /**
     * Creates the missing parent folders, then copies the whole source in one transferFrom call
     * starting at offset 0.
     */
    private fun copyFile(sourcePath: String, destPath: String) {
        val destFile = File(destPath)
        if (!destFile.exists()) {
            if (destFile.parentFile != null && !destFile.parentFile!!.exists()) {
                destFile.parentFile?.mkdirs()
            }
        }

        var sourceChannel: FileChannel? = null
        var destChannel: FileChannel? = null
        try {
            sourceChannel = FileInputStream(sourcePath).channel
            destChannel = FileOutputStream(destPath).channel
            // IO errors are only printed and the partial copy is removed, so the task callback
            // still reports success and initDatas runs either way.
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size())
        } catch (e: IOException) {
            e.printStackTrace()
            destFile.delete()
        } finally {
            try {
                // Closes both channels in the finally block, whether or not the copy succeeded.
                sourceChannel?.close()
                destChannel?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With no network it shows a toast and stops. On Wi-Fi it starts at once. On any other
     * connection it first shows the remaining size and waits for confirmation.
     */
    private fun checkNetworkAndDownload() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.show(R.string.component_network_error)
            stopDownload()
            return
        }

        if (NetworkUtil.isWifiConnected(this)) {
            startDownloadJob()
        } else {
            RecordLog.logger.debug("totalSize--" + delayedPlayEntity.totalSize + " currentSize " + currentSize)
            val s = SpannableStringBuilder().append(getString(R.string.device_setting_rate_of_floe_play))
            // Converts bytes to MB and rounds to two places with BigDecimal rounding mode 4 (half
            // up). For example, 104857600 bytes left becomes "100.00MB".
            val str = SpannableString(
                ((delayedPlayEntity.totalSize.toDouble() - currentSize) / 1024 / 1024).toString()
                    .toBigDecimal().setScale(2, 4).toString() + "MB"
            )
            str.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.c10)),
                0,
                str.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            s.append(str)
            showMiddleCommonDialog(this) {
                titleText(getString(R.string.common_notice))
                content {
                    s
                }
                buttons(
                    listOf(
                        CommonDialogBtnInfo.normal(getString(R.string.common_cancel), null),
                        CommonDialogBtnInfo.confirm(getString(R.string.device_setting_cache)) {
                            startDownloadJob()
                        }
                    )
                )
            }
        }
    }

    /**
     * Records the state before touching any views, so the click handlers see it even when some
     * views are null. Downloading shows the caching label plus the percent, for example "…45%".
     */
    private fun updateDownloadState(downloadState: DelayedDownloadState) {
        cacheState = downloadState
        when (downloadState) {
            DelayedDownloadState.New -> {
                tvDownload?.apply {
                    ViewUtil.visible(this)
                }
                tvDownloadDec?.apply {
                    ViewUtil.gone(this)
                }
                lottieLoading?.apply {
                    ViewUtil.gone(this)
                }
                tvDownloadBtTwo?.apply {
                    ViewUtil.gone(this)
                }
                tvSize?.apply {
                    this.text = getString(R.string.device_setting_now_cache)
                }
                tvDownloadBtOne?.apply {
                    this.text = getString(R.string.device_setting_start_cache)
                }
            }
            DelayedDownloadState.Downloading -> {
                tvDownload?.apply {
                    ViewUtil.invisible(this)
                }
                tvDownloadDec?.apply {
                    ViewUtil.gone(this)
                }
                lottieLoading?.apply {
                    ViewUtil.visible(this)
                }
                tvDownloadBtTwo?.apply {
                    ViewUtil.visible(this)
                }
                tvSize?.apply {
                    this.text = getString(R.string.device_setting_caching) + downloadProgress + "%"
                }
                tvDownloadBtOne?.apply {
                    this.text = getString(R.string.common_cancel)
                }
                tvDownloadBtTwo?.apply {
                    this.text = getString(R.string.play_multiple_views_pause_icon)
                }

            }
            DelayedDownloadState.Suspend -> {
                tvDownload?.apply {
                    ViewUtil.invisible(this)
                }
                tvDownloadDec?.apply {
                    ViewUtil.gone(this)
                }
                lottieLoading?.apply {
                    ViewUtil.gone(this)
                }
                tvDownloadBtTwo?.apply {
                    ViewUtil.visible(this)
                }
                tvSize?.apply {
                    this.text = getString(R.string.device_setting_pending)
                }
                tvDownloadBtOne?.apply {
                    this.text = getString(R.string.common_cancel)
                }
                tvDownloadBtTwo?.apply {
                    this.text = getString(R.string.mobile_common_go_on)
                }

            }
            DelayedDownloadState.Cancel -> {
                tvDownload?.apply {
                    ViewUtil.visible(this)
                }
                tvDownloadDec?.apply {
                    ViewUtil.visible(this)
                }
                lottieLoading?.apply {
                    ViewUtil.gone(this)
                }
                tvDownloadBtTwo?.apply {
                    ViewUtil.gone(this)
                }
                tvSize?.apply {
                    // The Cancel state shows the total size in MB, rounded the same way as the
                    // mobile-data dialog.
                    this.text = (delayedPlayEntity.totalSize.toDouble() / 1024 / 1024).toString()
                        .toBigDecimal().setScale(2, 4).toString() + "MB"
                }
                tvDownloadBtOne?.apply {
                    this.text = getString(R.string.device_setting_start_cache)
                }

            }
        }
    }

    private fun showCancelCacheDialog() {
        showCommonDialog(this) {
            // The dialog cannot be dismissed by tapping outside; the user must pick a button.
            // Keeping the cache restarts only when the state is still Downloading: the cancel
            // button stops the task without changing the state, so a running download resumes and
            // a paused one stays paused.
            cancelable(false)
            titleText(activity.getString(R.string.common_notice))
            contentText(getString(R.string.device_setting_cache_cancel))
            buttons(
                arrayOf(
                    dialogButton(
                        activity.getString(R.string.common_cancel)
                    ) {
                        if (cacheState == DelayedDownloadState.Downloading) startDownloadJob()
                    },
                    dialogButton(
                        activity.getString(R.string.common_popup_button_confirm)
                    ) {
                        // Deletes files and counters but keeps the cover image.
                        deleteFile()
                        updateDownloadState(DelayedDownloadState.Cancel)
                    }

                )
            )
        }
    }

    /**
     * Looks up an existing record by videoPath. A new record takes totalDuration, or the duration
     * measured by the SDK when totalDuration is 0. An existing record is overwritten with
     * totalDuration as it stands.
     */
    fun saveFileRecord() {
        val file: MyFile? = FileRepository.getInstance().queryFileByPath(videoPath)
        val list = ArrayList<MyFile>()
        if (file == null) {
            val duration = if (delayedPlayEntity.totalDuration == 0) {
                downloader.getLocalStreamFileDuration(davPath)
            } else {
                delayedPlayEntity.totalDuration
            }
            list.add(
                ServiceProvider.getService().createMyFile(
                    delayedPlayEntity.productId,
                    delayedPlayEntity.deviceID,
                    delayedPlayEntity.channelId,
                    videoPath,
                    FileTypeEnum.FILE_TYPE_VIDEO.fileType,
                    duration,
                    "",
                    0,
                    0,
                    "",
                    "L"
                )
            )
        } else {
            file.duration = delayedPlayEntity.totalDuration
            list.add(file)
        }
        if (list.isNotEmpty()) {
            FileRepository.getInstance().saveFiles(list)
        }
    }

    private fun showPasswordDialog() {
        val resId = R.string.device_manager_device_password
        val contentResId = R.string.play_module_dev_rtsp_auth_password_content

        // Dismisses any previous dialog before creating a new one, so only one is ever shown.
        // Confirming dismisses it and restarts the download job.
        encryptDialog?.dismiss()
        encryptDialog = null
        encryptDialog = VideoEncryptInputDialog(
            object : VideoEncryptInputDialog.PasswordInputListener {
                override fun onPasswordConfirm(winIndex: Int, password: String, isRTSPAuthFailed: Boolean) {
                    encryptDialog?.dismiss()
                    startDownloadJob()
                }

                override fun cancel() {
                    encryptDialog?.dismiss()
                }
            },
            resId,
            contentResId
        )
        encryptDialog!!.enableCancel(false)
        encryptDialog!!.updateTitle(resId)
        encryptDialog!!.updateContent(contentResId)
        encryptDialog!!.show(supportFragmentManager, "")
    }

    private fun saveToAlbum(convertPath: String) {
        // Waits 500 ms on the main looper before saving. dismissLoading runs as soon as the save
        // starts, not when onResult reports.
        Handler(Looper.getMainLooper()).postDelayed({
            AlbumSaver.saveVideo(convertPath, object : AlbumSaver.SaveCallback {
                override fun onResult(success: Boolean) {
                    RecordLog.logger.debug("save video result=$success")
                }
            })
            dismissLoading()
        }, 500)
    }

    /**
     * 开始缓存
     */
    fun startDownloadJob() {
        // Switches the UI to Downloading on Main before any SDK work, so the cancel and pause
        // buttons appear at once.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                updateDownloadState(DelayedDownloadState.Downloading)
            }

            // A new listener replaces the old one on every start. Progress is accepted only for
            // the current task index and only when it rises: at 40, an event of 35 is ignored and
            // 42 is applied.
            downloadListener = object : LCSDK_DownloadListener() {
                override fun onDownloadProgress(
                    position: Int,
                    percent: Int,
                    recfile: LCMediaDownLoadInfo?
                ) {
                    if (position == currentIndex + indexOffset && percent > downloadProgress) {
                        downloadProgress = percent
                        updateDownloadState(DelayedDownloadState.Downloading)
                    }
                }
            }
            downloader.setDelayListener(downloadListener)
            // The first frame is requested only when no cover exists yet, and it is tied to base
            // index 10000.
            val fileExists = File(delayedPlayEntity.imagePath).exists()
            if (!fileExists) {
                val res = downloader.setFirstFrameStoragePath(
                    indexOffset,
                    delayedPlayEntity.imagePath
                )
                RecordLog.logger.debug("first frame storage path set result=$res")
            }

            RecordLog.logger.debug("start download")
            // The SDK reports the file ID it paused on in the .dav file. The position of that ID
            // in delayedPlayEntity.files decides how many leading entries to drop. indexOf returns
            // -1 when the ID is absent; with 0 as well, the full list is kept.
            val id = downloader.getPausedFileID(davPath)
            val searchIndex = delayedPlayEntity.files.indexOf(id)

            RecordLog.logger.debug("currentIndex $currentIndex")
            RecordLog.logger.debug("searchIndex-- $searchIndex")

            downLoadList.clear()

            allDownloadList?.let {
                downLoadList.addAll(it)
            }

            RecordLog.logger.debug("start downLoadList $downLoadList")

            // 从暂停的文件继续，移除其之前已下载的文件
            if (searchIndex > 0) {
                // With searchIndex 3 and five entries, the first three are removed and the
                // download resumes at index 10003. coerceAtMost stops the loop from removing more
                // entries than the list holds.
                repeat(searchIndex.coerceAtMost(downLoadList.size)) {
                    downLoadList.removeAt(0)
                }
            }

            RecordLog.logger.debug("current downLoadList=$downLoadList")
            downloader.startDownLoadTimeLapsePhotography(
                downLoadList as ArrayList<LCMediaDownLoadInfo>,
                null
            )
        }
    }

    fun stopDownload() {
        // Targets only currentIndex plus the offset, the same index the progress filter listens
        // to.
        downloader.stopDownload(currentIndex + indexOffset)
    }

    fun playVideo() {
        // Runs on the lifecycle scope's main dispatcher, so initDatas can call it from its IO
        // coroutine and still hide views here.
        lifecycleScope.launch {
            clDownload?.apply {
                ViewUtil.gone(this)
            }
            clPort?.apply {
                ViewUtil.gone(this)
            }
            // Wraps the .dav file with its cover, measured duration and title. It is passed as a
            // one-element JSON list under request code 1001.
            val file = LocalFile().apply {
                productId = delayedPlayEntity.productId
                deviceId = delayedPlayEntity.deviceID
                channelId = delayedPlayEntity.channelId
                filePath = davPath
                coverPath = delayedPlayEntity.imagePath
                duration = downloader.getLocalStreamFileDuration(davPath)
                fileAlias = delayedPlayEntity.title
                taskId = delayedPlayEntity.taskId
            }
            val list = ArrayList<LocalFile>()
            list.add(file)
            val result = Gson().toJson(list)
            RecordPlayRouter.getInstance().startRecordPlay(
                this@DelayedPlayActivity,
                result,
                SingleRecordPlayType.delayedRecordPlay,
                1001
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 回放页面返回后关闭当前页面
        if (requestCode == 1001) {
            finish()
        }
    }

    override fun onBackPressed() {
        // Orientation value 2 is landscape. Back then rotates to portrait instead of leaving the
        // screen.
        if (resources?.configuration?.orientation == 2) {
            try {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(arg0: Bundle?) {
        // Injection runs before super.onCreate, so injected members are ready during base-class
        // setup.
        Injector.getInstance().inject(this)
        super.onCreate(arg0)
        initView()
        initListener()
    }

    override fun onDestroy() {
        // Stops the SDK task and drops its listener before the activity goes away. This way no
        // progress callback reaches views that have already been destroyed.
        stopDownload()
        downloader.removeListener()
        converter.stopConvert()
        super.onDestroy()
    }

    /**
     * Receives EventBus pairs on the main thread. Only the "DELETE_ALBLUM_TASK" key is handled.
     * "1" deletes every file including the cover and then closes the screen; "0" and "2" only show
     * a message, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Pair<String, String>) {
        if (event.first == "DELETE_ALBLUM_TASK") {
            when (event.second) {
                "0" -> {
                    ToastUtils.show(R.string.device_setting_delete_failed)
                }
                "1" -> {
                    deleteFile(true)
                    ToastUtils.show(R.string.common_delete_success)
                    finish()
                }
                "2" -> {
                    ToastUtils.show(R.string.device_setting_prohibit_delete)
                }
            }
        }
    }

    companion object
}
