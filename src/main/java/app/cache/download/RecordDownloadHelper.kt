/*
 * Drives the recording download flow from selection to start of transfer, as extension and
 * top-level functions around DownloadHelper2. Public entry points wrap downloadRecordsWithOptions,
 * which runs prepareDownload. That function may first show a channel picker, then checkAndDownload
 * skips files already present or in progress, and startDownloadFlow chooses a path. Cloud records
 * start at once, while local records go through direct service, LAN, or a free-time quota query
 * whose failure opens a no-free-time dialog. Shared state is the module-level imageOptions plus
 * the progress dialog, select dialog and current request stored on the helper.
 */
package app.cache.download

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import bind.BindChecks
import channel.MediaChannel
import com.android.lc.download.api.entity.LCDownloadTask
import com.android.lc.download.api.entity.LCDownloadTaskErrorCode
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.lib.entity.IOTDevInfo
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.ExportManager
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.R
import com.mm.lc.media.recordbase.download.DownloadHelper2
import com.mm.lc.media.recordbase.entity.IOTAvailableLimitRequest
import com.mm.lc.media.recordbase.entity.response.DownloadAvailableLimitResponse
import com.mm.lc.media.recordbase.ui.roll.DownLoadProgressDialog
import com.mm.lc.media.recordbase.ui.roll.SelectViewAction
import com.mm.lc.media.recordbase.ui.roll.SelectViewDialog
import com.mm.lc.media.recordbase.ui.roll.showDialog
import commondialog.dialogButton
import commondialog.showCommonDialog
import uicontract.DialogResult
import app.storage.FileRepository as FileService
import app.http.FailureInterceptor
import download.manager.ImageConfig as ImageDecryptInfo
import loading.LoadingDialogHelper
import logging.RecordLog
import download.DownloadService
import recordchannel.RecordChannelHelper
import toast.ToastUtils
import java.util.ArrayList
import kotlin.Pair
import kotlin.ranges.coerceAtLeast

/**
 * Adds the seconds about to be downloaded to the seconds already used and subtracts that from the
 * allowance, returning (total used, remaining). For example, 600 new seconds, 900 used and an
 * allowance of 1800 give (1500, 300); a negative remainder means the allowance is exceeded.
 */
private fun calculateUsage(
    totalRecordSeconds: Int,
    usedSeconds: Int,
    localRecordDuration: Int
): Pair<Int, Int> {
    val totalUsedSeconds = usedSeconds + totalRecordSeconds
    val remainingSeconds = localRecordDuration - totalUsedSeconds
    return totalUsedSeconds to remainingSeconds
}

/**
 * Created once and shared by every picker dialog. prepareDownload later sets its decrypt info in
 * place, so getImageOptions returns whatever key was applied last.
 */
private var imageOptions = AppContextHolder.getAppContext().let { imageConfig(it) { applyDefaultCover(this) } }

/**
 * Uses the same small default cover for placeholder, error and fallback, so a missing or failed
 * thumbnail always shows that drawable.
 */
private fun applyDefaultCover(builder: ImageConfig) {
    builder.placeholder(R.drawable.play_module_common_defaultcover_small)
    builder.error(R.drawable.play_module_common_defaultcover_small)
    builder.fallback(R.drawable.play_module_common_defaultcover_small)
}

/**
 * Shows the progress dialog and registers it on the helper through setProgressDialog. Later steps
 * depend on that: downloadWithFreeTime writes free-usage minutes into it and isDialogShowing reads
 * it. isCut only picks the title text.
 */
fun DownloadHelper2.showDownloadProgress(records: List<RecordInfo>, isCut: Boolean = false): DownLoadProgressDialog {
    val title = if (isCut) {
        activity().getString(R.string.play_edit_video_downloading_popup_tips)
    } else {
        activity().getString(R.string.audio_file_downloading)
    }
    val downLoadProgressDialog = DownLoadProgressDialog(object : DownLoadProgressDialog.DismissListener {
        override fun onCancel() {
            // Cancelling tears down the task of each record that has one, by recordId with an
            // empty id as fallback; records without a task are skipped. Each task is both removed
            // and deleted.
            records.forEach {
                val task = DownloadService.get().findTaskById(it.recordId ?: "")
                if (task != null) {
                    RecordLog.debug("DownloadTask==task id:" + task.downloadId)
                    DownloadService.get().removeTask(task)
                    DownloadService.get().deleteTask(task)
                }
            }
        }
    }).setTitle(title)
    downLoadProgressDialog.setTitle(title)
    downLoadProgressDialog.show(activity().supportFragmentManager, null)
    setProgressDialog(downLoadProgressDialog)
    return downLoadProgressDialog
}

/**
 * The main entry point. The whole flow, including any picker dialog, only runs inside the block
 * handed to runChecked for the current activity, with this helper passed on explicitly.
 */
fun DownloadHelper2.downloadRecordsWithOptions(
    mChannel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    isRadioSelect: Boolean,
    startDownloadCallback: (List<RecordInfo>) -> Unit = { },
    endDownloadCallback: (List<RecordInfo>) -> Unit = { },
    isMerge: Boolean = true,
    positiveBtnNameRes: Int = R.string.common_download,
    isShare: Boolean = false,
    isClip: Boolean = false
) {
    DownloadService.getInstance().runChecked(activity()) {
        prepareDownload(
            records,
            mChannel,
            this,
            downType,
            startDownloadCallback,
            endDownloadCallback,
            isMerge,
            isShare,
            isClip,
            isRadioSelect,
            positiveBtnNameRes
        )
    }
}

private fun prepareDownload(
    records: List<RecordInfo>,
    mChannel: MediaChannel,
    helper: DownloadHelper2,
    downType: String,
    startDownloadCallback: (List<RecordInfo>) -> Unit,
    endDownloadCallback: (List<RecordInfo>) -> Unit,
    isMerge: Boolean,
    isShare: Boolean,
    isClip: Boolean,
    isRadioSelect: Boolean,
    positiveBtnNameRes: Int
) {
    // The decrypt key for picker thumbnails comes from the first record. With an empty list it
    // falls back to the device id, which is still needed to build the decrypt info.
    val sourceEncryptKey = if (records.isNotEmpty()) {
        PlaySourceFactory.resolveEncryptKey(mChannel, records[0])
    } else {
        mChannel.deviceId()
    }
    val pacList = records
    // The picker is shown only when the channel reports multi-channel and more than one record was
    // passed. A single record, or a single-channel device, goes straight to checkAndDownload.
    val isSoloChannel = mChannel.channelInfo().isMultiChannel() && pacList.size > 1
    if (isSoloChannel) {
        val sortList = helper.sortByChannel(mChannel, pacList)
        imageOptions.decrypt(ImageDecryptInfo(sourceEncryptKey, mChannel.deviceId()))
        val orderRecords = ArrayList<RecordInfo>()
        // Fills orderRecords as a side effect, in the same order as the returned items. That is
        // why an item index can be used directly as an index into orderRecords in the confirm
        // handler below.
        val selectionViewItems = buildChannelSelectItems(mChannel, sortList, orderRecords)

        val builder = showDialog(helper.activity()) {
            setMultiSelect(isRadioSelect)
            setItems(selectionViewItems)
            setImageOptions(imageOptions)
            setTotal(sortList.size)
            // On confirm, each record first takes the display name of the item at the same index.
            // Then the chosen option indices are mapped back to records, so selectOptions must
            // hold indices into that shared order.
            setConfirmButton(SelectViewAction.Confirm(AppContextHolder.getString(positiveBtnNameRes)
            ) { dialog: SelectViewDialog, selectOptions: List<Int> ->
                for (index in orderRecords.indices) {
                    val item = selectionViewItems[index]
                    orderRecords[index].setChannelName(item.getName())
                }
                val selectRecords: ArrayList<RecordInfo> = ArrayList()
                selectOptions.forEach { index ->
                    selectRecords.add(orderRecords[index])
                }
                dialog.dismiss()
                checkAndDownload(helper, mChannel, selectRecords, downType, startDownloadCallback, endDownloadCallback, isMerge, isShare, isClip)
            })
        }
        builder.setFullScreen(true)
        // Stored on the helper so the open picker can be reached from elsewhere through the
        // helper.
        helper.setSelectDialog(builder)
    } else {
        checkAndDownload(helper, mChannel, pacList, downType, startDownloadCallback, endDownloadCallback, isMerge, isShare, isClip)
    }
}

/**
 * Variant used for clipping: single-choice picker (isRadioSelect true), isShare false and isClip
 * true. When the download finishes, the page route opens with the first record's local file path,
 * or an empty path if no file is found.
 */
fun DownloadHelper2.downloadRecords(
    mChannel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    startDownloadCallback: (List<RecordInfo>) -> Unit = { },
    isMerge: Boolean = true,
    positiveBtnNameRes: Int = R.string.common_download
) {
    downloadRecordsWithOptions(
        mChannel,
        records,
        downType,
        true,
        startDownloadCallback,
        { list ->
            val info = list.getOrNull(0)
            // An empty finished list, which checkAndDownload passes on when nothing was selected,
            // opens nothing.
            if (info != null) {
                val file = FileService.get().getFile(info.stringId)
                PageRouter.open(activity(), "calreRio_VideoMontage", file?.filePath ?: "")
                // Only records whose type string is "TYPE_CLOUD" report action 4 here;
                // startDownloadFlow reports action 1 for cloud records that are neither shared nor
                // clipped.
                if (info.recordInfoType == "TYPE_CLOUD") {
                    reportRecordAction(info, 4)
                }
            }
        },
        isMerge,
        positiveBtnNameRes,
        false,
        true
    )
}

/**
 * Variant for saving or sharing. Unless isShare is set, the finished records' local files are
 * exported. The caller's endDownloadCallback is still invoked in both cases, after the export has
 * been handed to runChecked.
 */
fun DownloadHelper2.downloadRecordsWithCallbacks(
    mChannel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    startDownloadCallback: (List<RecordInfo>) -> Unit = { },
    endDownloadCallback: (List<RecordInfo>) -> Unit = { },
    isMerge: Boolean = true,
    positiveBtnNameRes: Int = R.string.common_download,
    isShare: Boolean = false,
    isRadioSelect: Boolean = false
) {
    downloadRecordsWithOptions(
        mChannel,
        records,
        downType,
        isRadioSelect,
        startDownloadCallback,
        { list ->
            if (!isShare) {
                DownloadService.getInstance().runChecked(activity()) {
                    val paths = ArrayList<String>()
                    // Records with no stored file, or a file without a path, are left out, so the
                    // export list can be shorter than the finished list or even empty.
                    list.forEach {
                        val file = FileService.get().getFile(it.stringId ?: "")
                        file?.filePath?.apply { paths.add(this) }
                    }
                    ExportManager.export(paths, {
                        ToastUtils.show(R.string.me_gallery_saved_to_phone_toast)
                    }) {
                        ToastUtils.show(R.string.mobile_common_download_manager_download_failure)
                    }
                }
            }

            endDownloadCallback(list)
        },
        isMerge,
        positiveBtnNameRes,
        isShare,
        false
    )
}

/**
 * Starts the flow directly and skips the already-downloaded and already-downloading checks of
 * checkAndDownload. It returns false only for an empty list, because startDownloadFlow reads
 * records[0]. The start action ignores the record list, and the discovery actions are only used on
 * the plain LAN path.
 */
fun DownloadHelper2.tryDownloadRecords(
    mChannel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    isMerge: Boolean = false,
    startDiscoveryAction: (() -> Unit)? = null,
    stopDiscoveryAction: (() -> Unit)? = null,
    startDownloadAction: (() -> Unit)? = null
): Boolean {
    if (records.isNotEmpty()) {
        startDownloadFlow(
            this,
            mChannel,
            records,
            downType,  {
                startDownloadAction?.invoke()
            }, startDiscoveryAction, stopDiscoveryAction, isMerge
        )
        return true
    }
    return false
}

/**
 * Runs after any picker step. If every selected record is already stored locally, it reports
 * completion at once without starting anything. An empty selection also counts as all stored (0 ==
 * 0) and reaches endDownloadCallback with an empty list. So the download branch always gets a
 * non-empty list, as startDownloadFlow requires.
 */
private fun checkAndDownload(
    helper: DownloadHelper2,
    mChannel: MediaChannel,
    selectRecords: List<RecordInfo>,
    downType: String,
    startDownloadCallback: (List<RecordInfo>) -> Unit,
    endDownloadCallback: (List<RecordInfo>) -> Unit,
    isMerge: Boolean,
    isShare: Boolean,
    isClip: Boolean
) {
    if (filterDownloaded(selectRecords).size == selectRecords.size) {
        endDownloadCallback(selectRecords)
    } else {
        if (selectRecords.isNotEmpty()) {
            // every selected record already has a task that is being downloaded
            if (selectRecords.all {
                    val task = DownloadService.get().findTaskById(it.recordId ?: "")
                    task != null && DownloadService.get().isDownloading(task)
                }) {
                ToastUtils.show(R.string.play_module_downloading_record)
            } else {
                // Reached when at least one record is neither stored nor in progress. The whole
                // selection is passed on, including records that are already stored or
                // downloading.
                startDownloadFlow(helper, mChannel, selectRecords, downType, startDownloadCallback, isMerge = isMerge, isShare = isShare, isClip = isClip)
            }
        }
    }
}

/**
 * Orders the records for the picker and builds one item per record in that order. The map is keyed
 * by the channel's currentChannel() value. Records are ordered by ascending key only when the map
 * ends up with as many entries as there are records; otherwise orderRecords keeps the input order.
 */
private fun buildChannelSelectItems(
    mChannel: MediaChannel,
    recordInfos: List<RecordInfo>,
    orderRecords: ArrayList<RecordInfo>
): List<SelectViewDialog.Companion.Item> {
    val selectionViewItems = ArrayList<SelectViewDialog.Companion.Item>()
    val maps = HashMap<Int, RecordInfo>()
    recordInfos.forEach {
        maps[mChannel.channelInfo().currentChannel()] = it
    }
    if (maps.size == recordInfos.size) {
        maps.keys.toIntArray().apply { sort() }.forEach {
            maps[it]?.apply {
                orderRecords.add(this)
            }
        }
    } else {
        orderRecords.addAll(recordInfos)
    }

    for (recordInfo in orderRecords) {
        // When the channel has no name for this index, a label is derived. Index "0" gets the PTZ
        // label. On a three-channel device any other index gets the PTZ label with the index
        // appended, for example PTZ label plus "2". On other devices it gets the fixed label.
        // Every channelIndex must parse as an Int, or toInt throws.
        val channelName = mChannel.channelInfo().channelName(recordInfo.channelIndex.toInt())
        val channelNameStr = if (TextUtils.isEmpty(channelName)) {
            if (TextUtils.equals("0", recordInfo.channelIndex)) {
                AppContextHolder.getString(R.string.device_setting_intelligent_protection_ptz)
            } else {
                if (mChannel.channelInfo().channelCount() == 3) {
                    AppContextHolder.getString(R.string.device_setting_intelligent_protection_ptz) + recordInfo.channelIndex
                } else {
                    AppContextHolder.getString(R.string.device_setting_intelligent_protection_fixed)
                }
            }
        } else {
            channelName
        }
        val selectChannelItem = SelectViewDialog.Companion.Item()
        // Items always start unchecked, so nothing is preselected in the picker.
        selectChannelItem.setChecked(false)
        selectChannelItem.setName(channelNameStr)
        selectChannelItem.setChannelIndex(recordInfo.channelIndex.toInt())
        selectChannelItem.setThumbUrl(recordInfo.backgroudThumbUrl)
        selectionViewItems.add(selectChannelItem)
    }
    return selectionViewItems
}

fun getImageOptions(): ImageConfig {
    return imageOptions
}

/**
 * Returns 1 when every record's file is stored, which includes an empty list. It returns 0 as soon
 * as any record has a task in state 0 or 2. Otherwise it returns 3.
 */
fun DownloadHelper2.getDownloadStatus(records: List<RecordInfo>): Int {
    if (allDownloaded(records)) {
        return 1
    } else {
        for (record in records) {
            val task = findTask(record)
            if (task != null && task.downloadState == 0 || task != null && task.downloadState == 2) {
                return 0
            }
        }
        return 3
    }
}

/**
 * Sums endTime minus startTime over the records, read as milliseconds, skipping zero or negative
 * spans, and rounds the total up to whole seconds. For example, spans of 1500 and 2200 give 3700,
 * which becomes 4 seconds; no positive span gives 0.
 */
fun getRecordsDurationSeconds(records: List<RecordInfo>): Int {
    var totalDurationMs = 0L
    records.forEach { record ->
        val duration = record.endTime - record.startTime
        if (duration > 0) {
            totalDurationMs += duration
        }
    }
    return if (totalDurationMs > 0) {
        kotlin.math.ceil(totalDurationMs / 1000.0).toInt().coerceAtLeast(1)
    } else {
        0
    }
}

/**
 * Callers must pass a non-empty list, because only records[0] decides the path: cloud or local,
 * bound device or not, and which device serial and product to query. The optional discovery
 * actions are only forwarded on the plain LAN branch at the end.
 */
private fun startDownloadFlow(
    helper: DownloadHelper2,
    mChannel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    startDownloadCallback: (List<RecordInfo>) -> Unit = { },
    startDiscoveryAction: (() -> Unit)? = null,
    stopDiscoveryAction: (() -> Unit)? = null,
    isMerge: Boolean = true,
    isShare: Boolean = false,
    isClip: Boolean = false
) {
    RecordLog.debug("LCDownloadHelper------,downloadRecords records size:" + records.size + ",downType:" + downType + ",isMerge:" + isMerge + ",isShare:" + isShare + ",isClip:" + isClip)
    val recordInfo = records[0]
    // Cloud records start at once with no quota check. The action report (1) is skipped when
    // sharing or clipping.
    if (recordInfo.isCloud) {
        helper.startDownload(mChannel.channelInfo().channelCount(), mChannel.device(), records, mChannel, downType, isMerge)
        startDownloadCallback(records)
        if (!isShare && !isClip) {
            helper.reportRecordAction(recordInfo, 1)
        }
    } else {
        if (MediaProviderLocator.valueAddedService().supportFreeLocalDownload()) {
            RecordLog.debug("LCDownloadHelper------,downloadRecords supportFreeLocalDownload")
            // When the value-added service can handle this channel's download, no quota query is
            // made.
            if (MediaProviderLocator.valueAddedService().supportDownloadByService(mChannel)) {
                RecordLog.debug("LCDownloadHelper------,downloadRecords supportDownloadByService")
                helper.startDownload(mChannel.channelInfo().channelCount(), mChannel.device(), records, mChannel, downType, isMerge)
                startDownloadCallback(records)
            } else {
                // For a channel whose encryption state is isNonePass, the LAN download path is
                // used directly and no quota is queried.
                if (mChannel.encryptState().isNonePass()) {
                    RecordLog.debug("LCDownloadHelper------,downloadRecords isNonePass")
                    downloadViaLanOrService(helper, mChannel, recordInfo, records, isShare, isClip, downType, isMerge, startDownloadCallback)
                } else {
                    RecordLog.debug("LCDownloadHelper------,downloadRecords CM_GET_DOWNLOAD_AVAILABLE_LIMIT")
                    LoadingDialogHelper.showLoading(helper.activity())

                    // Bound devices send their bind pid, did and cid both as request input and as
                    // target device, with cid defaulting to 0. Other devices only send the channel
                    // id.
                    val iotServiceParamBuilder: IOTServiceParam = if (BindChecks.isBindDevice(recordInfo)) {
                        val request = IOTAvailableLimitRequest(
                            recordInfo.bindDeviceInfo?.bindPid,
                            recordInfo.bindDeviceInfo?.bindDid,
                            recordInfo.bindDeviceInfo?.bindCid ?: 0
                        )
                        IOTServiceParam.Builder(recordInfo.deviceSnCode, recordInfo.productId)
                            .channelId(recordInfo.channelIndex)
                            .inputData(request)
                            .targetDevice(
                                recordInfo.bindDeviceInfo?.bindPid,
                                recordInfo.bindDeviceInfo?.bindDid,
                                recordInfo.bindDeviceInfo?.bindCid ?: 0
                            )
                            .service("cm_getDownloadAvailableLimit")
                            .builder()
                    } else {
                        IOTServiceParam.Builder(recordInfo.deviceSnCode, recordInfo.productId)
                            .channelId(recordInfo.channelIndex.toString())
                            .service("cm_getDownloadAvailableLimit")
                            .builder()
                    }

                    // Any earlier request still held by the helper is cancelled before the new one
                    // is stored. The callbacks of a superseded query therefore do not also start a
                    // download or open a dialog.
                    helper.currentTask()?.cancel(true)
                    helper.setCurrentTask(
                        IotManager().doService(iotServiceParamBuilder,
                            object : FailureInterceptor<DownloadAvailableLimitResponse>() {
                                override fun onSuccess(result: HttpResponse<DownloadAvailableLimitResponse>?) {
                                    super.onSuccess(result)
                                    RecordLog.debug("LCDownloadHelper------,downloadRecords CM_GET_DOWNLOAD_AVAILABLE_LIMIT,onSuccess")
                                    // Each outcome hides the loading shown above: success,
                                    // exception and failure all call hideLoading.
                                    LoadingDialogHelper.hideLoading()
                                    val response = result?.data()
                                    val handled = if (response == null) {
                                        RecordLog.warn("LCDownloadHelper------,downloadRecords CM_GET_DOWNLOAD_AVAILABLE_LIMIT,data is null, treat as no free time")
                                        false
                                    } else {
                                        handleAvailableLimit(
                                            helper,
                                            response,
                                            records,
                                            mChannel,
                                            downType,
                                            isMerge,
                                            startDownloadCallback
                                        )
                                    }
                                    // Anything not handled, whether missing data, a zero allowance
                                    // or a download longer than the remaining free time, ends in
                                    // the no-free-time dialog. Nothing is downloaded in that case.
                                    if (!handled) {
                                        showNoFreeTimeDialog(
                                            helper,
                                            helper.activity(),
                                            mChannel,
                                            recordInfo,
                                            records,
                                            isShare,
                                            isClip,
                                            downType,
                                            isMerge,
                                            startDownloadCallback
                                        )
                                    }
                                }

                                override fun onException(t: Throwable?) {
                                    super.onException(t)
                                    RecordLog.debug("LCDownloadHelper------,downloadRecords CM_GET_DOWNLOAD_AVAILABLE_LIMIT,onException")
                                    LoadingDialogHelper.hideLoading()
                                    ToastUtils.show(R.string.no_available_network)
                                }

                                // Network failure and exception only show a toast; no dialog is
                                // opened and no download starts.
                                override fun onFailure(result: HttpResponse<*>?): Boolean {
                                    RecordLog.debug("LCDownloadHelper------,downloadRecords CM_GET_DOWNLOAD_AVAILABLE_LIMIT,onFailure")
                                    LoadingDialogHelper.hideLoading()
                                    ToastUtils.show(R.string.no_available_network)
                                    return super.onFailure(result)
                                }
                            }.setShowFailureMessage(false)))
                }
            }
        } else {
            // Without free local download, everything goes through downloadByLan with the caller's
            // discovery actions. The records get their IOT device info in goDownloadByLanCallback.
            MediaProviderLocator.localDownloadService().downloadByLan(helper.activity(), mChannel, recordInfo.deviceSnCode, recordInfo.productId, isShare, isClip, helper.scope(), { iotDevInfo ->
                goDownloadByLanCallback(helper, mChannel, records, downType, isMerge, startDownloadCallback, iotDevInfo)
            }, startDiscoveryAction, stopDiscoveryAction)
        }
    }
}

/**
 * Keeps the records whose stringId the file repository reports as downloaded, in input order.
 * checkAndDownload compares its size with the input size.
 */
private fun filterDownloaded(records: List<RecordInfo>): List<RecordInfo> {
    val lists = ArrayList<RecordInfo>()
    records.forEach {
        if (FileService.get().isDownloaded(it.stringId)) {
            lists.add(it)
        }
    }
    return lists
}

private fun allDownloaded(list: List<RecordInfo>): Boolean {
    // An empty list counts as fully downloaded. getDownloadStatus therefore returns 1 for no
    // records.
    if (list.isEmpty()) return true

    list.forEach {
        if (!FileService.get().isDownloaded(it.stringId)) {
            return false
        }
    }
    return true
}

/**
 * Sorts by channelIndex with compareValues, then reorders for the device layout when it has more
 * than one channel. For example, three sorted records A, B, C become B, C, A in layout mode 1 and
 * C, B, A in layout mode 2; two records A, B become B, A in layout mode 1. A single-channel device
 * or an empty list returns the plain sorted list.
 */
fun DownloadHelper2.sortByChannel(mChannel: MediaChannel, data: List<RecordInfo>): List<RecordInfo> {
    val toList = data.sortedWith { o1: RecordInfo, o2: RecordInfo ->
        compareValues(o1.channelIndex, o2.channelIndex)
    }

    val sortList = ArrayList<RecordInfo>()
    if (mChannel.channelInfo().channelCount() <= 1 || toList.isEmpty()) {
        return toList
    }

    return when (toList.size) {
        3 -> {
            when (mChannel.channelInfo().layoutMode()) {
                0 -> {
                    sortList.addAll(toList)
                    sortList
                }
                1 -> {
                    sortList.add(toList[1])
                    sortList.add(toList[2])
                    sortList.add(toList[0])
                    sortList
                }
                2 -> {
                    sortList.add(toList[2])
                    sortList.add(toList[1])
                    sortList.add(toList[0])
                    sortList
                }
                else -> sortList
            }
        }
        2 -> {
            when (mChannel.channelInfo().layoutMode()) {
                0 -> {
                    sortList.addAll(toList)
                    sortList
                }
                1 -> {
                    sortList.add(toList[1])
                    sortList.add(toList[0])
                    sortList
                }
                else -> sortList
            }
        }
        else -> {
            sortList.addAll(toList)
            sortList
        }
    }
}

/**
 * Returns true only when a download was started. A false result makes the caller show the
 * no-free-time dialog.
 */
private fun handleAvailableLimit(
    helper: DownloadHelper2,
    data: DownloadAvailableLimitResponse,
    records: List<RecordInfo>,
    mChannel: MediaChannel,
    downType: String,
    isMerge: Boolean,
    startDownloadCallback: (List<RecordInfo>) -> Unit
): Boolean {
    // -1 means no limit, 0 means no free time left
    val localRecordDuration = data.localRecordDuration
    when {
        localRecordDuration == -1 -> {
            downloadWithoutLimit(helper, records, mChannel, downType, isMerge, startDownloadCallback)
            return true
        }
        localRecordDuration == 0 -> {
            RecordLog.debug("LCDownloadHelper------,localRecordDuration is 0, no free time available")
            return false
        }
        else -> {
            // Any other value, including null, is checked against the duration of the records in
            // downloadWithFreeTime.
            return downloadWithFreeTime(helper, data, records, mChannel, downType, isMerge, startDownloadCallback)
        }
    }
}

private fun downloadWithoutLimit(
    helper: DownloadHelper2,
    records: List<RecordInfo>,
    mChannel: MediaChannel,
    downType: String,
    isMerge: Boolean,
    startDownloadCallback: (List<RecordInfo>) -> Unit
) {
    helper.startDownload(mChannel.channelInfo().channelCount(), mChannel.device(), records, mChannel, downType, isMerge)
    startDownloadCallback(records)
}

/**
 * Downloads only when the records fit in the allowance, including an exact fit at remaining 0. For
 * example, 600 record seconds, 900 used and an allowance of 1800 leave 300, so the download starts
 * and shows 25 of 30 minutes. With 1000 record seconds the remainder is -100, so it returns false.
 * A null used count is taken as 0, and a null allowance as 1800.
 */
private fun downloadWithFreeTime(
    helper: DownloadHelper2,
    data: DownloadAvailableLimitResponse,
    records: List<RecordInfo>,
    mChannel: MediaChannel,
    downType: String,
    isMerge: Boolean,
    startDownloadCallback: (List<RecordInfo>) -> Unit
): Boolean {
    val totalRecordSeconds = getRecordsDurationSeconds(records)
    val usedSeconds = data.used ?: 0
    val localRecordDuration = data.localRecordDuration ?: 1800

    val (totalUsedSeconds, remainingSeconds) = calculateUsage(totalRecordSeconds, usedSeconds, localRecordDuration)

    RecordLog.debug("LCDownloadHelper------,totalRecordSeconds:$totalRecordSeconds,usedSeconds:$usedSeconds,localRecordDuration:$localRecordDuration,totalUsedSeconds:$totalUsedSeconds,remainingSeconds:$remainingSeconds")

    return if (remainingSeconds >= 0) {
        helper.startDownload(mChannel.channelInfo().channelCount(), mChannel.device(), records, mChannel, downType, isMerge)
        startDownloadCallback(records)

        // Both values are rounded up to whole minutes for the progress dialog, so 1500 seconds
        // shows as 25 and 61 seconds as 2. The dialog is only updated if one was registered by
        // showDownloadProgress.
        val totalUsedMinutes = if (totalUsedSeconds > 0) {
            kotlin.math.ceil(totalUsedSeconds / 60.0).toInt().coerceAtLeast(1)
        } else {
            0
        }

        val localRecordDurationMinutes = if (localRecordDuration > 0) {
            kotlin.math.ceil(localRecordDuration / 60.0).toInt().coerceAtLeast(1)
        } else {
            0
        }
        RecordLog.debug("LCDownloadHelper------,totalUsedMinutes:$totalUsedMinutes,localRecordDurationMinutes:$localRecordDurationMinutes")

        helper.progressDialog()?.setFreeUsage(totalUsedMinutes, localRecordDurationMinutes)
        true
    } else {
        false
    }
}

fun DownloadHelper2.isDialogShowing(): Boolean {
    // False when no progress dialog is registered or its underlying dialog has not been created.
    return progressDialog()?.dialog?.isShowing ?: false
}

/**
 * LAN download without discovery actions. Used both for channels with isNonePass and for the
 * local-network button of the no-free-time dialog.
 */
private fun downloadViaLanOrService(
    helper: DownloadHelper2,
    mChannel: MediaChannel,
    recordInfo: RecordInfo,
    records: List<RecordInfo>,
    isShare: Boolean,
    isClip: Boolean,
    downType: String,
    isMerge: Boolean,
    startDownloadCallback: (List<RecordInfo>) -> Unit
) {
    MediaProviderLocator.localDownloadService().downloadByLan(
        helper.activity(),
        mChannel,
        recordInfo.deviceSnCode,
        recordInfo.productId,
        isShare,
        isClip,
        helper.scope(),
        { iotDevInfo ->
            goDownloadByLan(helper, mChannel, records, downType, isMerge, startDownloadCallback, iotDevInfo)
        }
    )
}

private fun showNoFreeTimeDialog(
    helper: DownloadHelper2,
    activity: FragmentActivity,
    mChannel: MediaChannel,
    recordInfo: RecordInfo,
    records: List<RecordInfo>,
    isShare: Boolean,
    isClip: Boolean,
    downType: String,
    isMerge: Boolean,
    startDownloadCallback: (List<RecordInfo>) -> Unit
) {
    val supportLan = MediaProviderLocator.localDownloadService().supportLan(mChannel, RecordChannelHelper.channelOf(recordInfo))
    val supportService = MediaProviderLocator.valueAddedService().supportService(mChannel)
    RecordLog.debug("LCDownloadHelper------ supportLan:$supportLan supportService:$supportService")

    val dialogLocalNetwork = dialogButton(
        AppContextHolder.getString(R.string.play_sd_recordings_download_no_free_time_popup_local_network_button)
    ) { downloadByLanAction(helper, mChannel, recordInfo, records, isShare, isClip, downType, isMerge, startDownloadCallback, it) }
    val dialogLater = dialogButton(
        AppContextHolder.getString(R.string.play_sd_recordings_download_no_free_time_popup_later_button)
    ) { laterAction(it) }
    val dialogCancel = dialogButton(
        AppContextHolder.getString(R.string.common_cancel)
    ) { cancelAction(it) }
    val dialogSubscribe = dialogButton(
        AppContextHolder.getString(R.string.homepage_ai_agent_subscribe_button)
    ) { goServicePageAction(activity, mChannel, helper, it) }
    val dialogKnow = dialogButton(
        AppContextHolder.getString(R.string.common_i_know)
    ) { knowAction(it) }
    var dialogLeft = dialogLocalNetwork
    var dialogRight: CommonDialogBtnInfo? = null
    if (supportLan) {
        if (supportService) {
            dialogRight = dialogSubscribe
        } else {
            dialogLeft = dialogCancel
            dialogRight = dialogLocalNetwork
        }
    } else {
        if (supportService) {
            dialogLeft = dialogLater
            dialogRight = dialogSubscribe
        } else {
            dialogLeft = dialogKnow
            dialogRight = null
        }
    }
    val buttonList = arrayListOf(dialogLeft)
    dialogRight?.apply {
        buttonList.add(this)
    }
    // With the service available, the message matches the action, checked in order share, clip,
    // download. Without it, a fixed no-free-time text is used. Every variant is formatted with the
    // service name.
    var contentResId = if (supportService) {
        if (isShare) {
            R.string.play_sd_recordings_share_no_free_time_popup
        } else if (isClip) {
            R.string.play_sd_recordings_edit_no_free_time_popup
        } else {
            R.string.play_sd_recordings_download_no_free_time_popup
        }
    } else {
        R.string.play_sd_recordings_download_no_free_time_toast
    }
    showCommonDialog(activity) {
        setCancelable(supportLan && supportService)
        setTitle(activity.getString(R.string.common_notice))
        setMessage(activity.getString(contentResId, activity.getString(MediaProviderLocator.valueAddedService().serviceNameRes())))
        setButtons(*buttonList.toTypedArray())
    }
}

private fun downloadByLanAction(
    helper: DownloadHelper2,
    mChannel: MediaChannel,
    recordInfo: RecordInfo,
    records: List<RecordInfo>,
    isShare: Boolean,
    isClip: Boolean,
    downType: String,
    isMerge: Boolean,
    startDownloadCallback: (List<RecordInfo>) -> Unit,
    dlgResult: DialogResult
) {
    downloadViaLanOrService(helper, mChannel, recordInfo, records, isShare, isClip, downType, isMerge, startDownloadCallback)
}

private fun laterAction(dlgResult: DialogResult) {

}

private fun cancelAction(dlgResult: DialogResult) {

}

/**
 * Opens the value-added service page for the channel, passing the helper's page source.
 */
private fun goServicePageAction(
    activity: FragmentActivity,
    mChannel: MediaChannel,
    helper: DownloadHelper2,
    dlgResult: DialogResult
) {
    RecordLog.debug("LCDownloadHelper------,goServicePage")
    MediaProviderLocator.valueAddedService().goServicePage(activity, mChannel, helper.pageSource())
}

private fun knowAction(dlgResult: DialogResult) {

}

/**
 * Same as goDownloadByLanCallback apart from the log text. A non-null device info marks each
 * record as a vlog and IP record and attaches the info, changing the passed records in place. A
 * null info starts the download with the records unchanged.
 */
private fun goDownloadByLan(
    helper: DownloadHelper2,
    mChannel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    isMerge: Boolean,
    startDownloadCallback: (List<RecordInfo>) -> Unit,
    iotDevInfo: IOTDevInfo?
) {
    RecordLog.debug("LCDownloadHelper------,goDownloadByLan,iotDevInfo:$iotDevInfo")
    iotDevInfo?.apply {
        records.forEach { record ->
            record.setVlogRecord(true)
            record.setIpRecord(true)
            record.setIotDevInfo(this)
        }
    }
    helper.startDownload(mChannel.channelInfo().channelCount(), mChannel.device(), records, mChannel, downType, isMerge)
    startDownloadCallback(records)
}

private fun goDownloadByLanCallback(
    helper: DownloadHelper2,
    mChannel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    isMerge: Boolean,
    startDownloadCallback: (List<RecordInfo>) -> Unit,
    iotDevInfo: IOTDevInfo?
) {
    RecordLog.debug("LCDownloadHelper------,downloadRecords doDownloadByLAN,iotDevInfo:$iotDevInfo")
    iotDevInfo?.apply {
        records.forEach { record ->
            record.setVlogRecord(true)
            record.setIpRecord(true)
            record.setIotDevInfo(this)
        }
    }
    helper.startDownload(mChannel.channelInfo().channelCount(), mChannel.device(), records, mChannel, downType, isMerge)
    startDownloadCallback(records)
}

/**
 * Asks for a password after a task fails. The device-key error code gets the RTSP authentication
 * texts; every other code gets the video-encryption texts. Confirming with a non-null password
 * stores it on the task and restarts the task, while a null password or cancel only dismisses.
 * Touching outside does not close the dialog.
 */
fun DownloadHelper2.createPasswordDialog(
    errorCode: Int,
    downloadTask: LCDownloadTask
): VideoEncryptInputDialog {
    val deviceKeyError = errorCode == LCDownloadTaskErrorCode.CODE_FAIL_BY_DEVICE_KEY_ERROR.code
    val title: Int
    val content: Int
    if (deviceKeyError) {
        title = R.string.play_module_dev_rtsp_auth_password_title
        content = R.string.play_module_dev_rtsp_auth_password_content
    } else {
        title = R.string.device_settings_video_encrypt
        content = R.string.mobile_common_input_video_password_tip
    }
    val videoEncryptInputDialog = VideoEncryptInputDialog(object : VideoEncryptInputDialog.OnInputListener {
        override fun onCancel(dialog: VideoEncryptInputDialog) {
            dialog.dismiss()
        }

        override fun onConfirm(dialog: VideoEncryptInputDialog, winIndex: Int, password: String?, isRTSPAuthFailed: Boolean) {
            dialog.dismiss()
            password?.apply {
                downloadTask.recordPassword = this
                DownloadService.get().restartTask(downloadTask)
            }
        }
    }, title, content)
    videoEncryptInputDialog.setTouchOutsideCancelable(false)
    videoEncryptInputDialog.setTitle(title)
    videoEncryptInputDialog.setContent(content)
    videoEncryptInputDialog.show(activity().supportFragmentManager, "")
    return videoEncryptInputDialog
}
