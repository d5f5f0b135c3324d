/*
 * Downloads recorded clips for a channel. It first works out the key used to decrypt them, then
 * asks the user which records to fetch when there are several, or handles one record directly.
 * Both paths run inside FileRepository's storage permission block. If every chosen record already
 * has a local file, nothing is downloaded and endDownload receives the records. Otherwise cloud
 * records go to startDownloadWithPassword, and other records first go through
 * mediaRecordDownloadDiff.downloadAction, whose callback starts the download. The montage and
 * share helpers wrap downloadRecords and give endDownload their own work.
 */
package po

import appcontext.AppContextHolder
import logging.AppLogger
import com.lc.device.helper.BasicDeviceHelper
import com.mm.lc.baseplaymodule.helper.ExportManager
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.R
import com.mm.lc.media.recordbase.download.DownloadHelper2
import com.mm.lc.media.recordbase.ui.roll.DialogButton
import com.mm.lc.media.recordbase.ui.roll.DialogHelper
import com.mm.lc.media.recordbase.ui.roll.SelectViewDialog
import com.mm.lc.media.recordplay.enums.CollectType
import app.cache.download.MediaProviderLocator
import app.cache.download.RecordDownloadHelper
import app.cache.download.VideoMontageOpener
import image.ImageRequest
import media.MediaChannel
import app.device4.PasswordManager
import app.host.UserSession
import app.storage.FileRepository
import toast.ToastUtils
import android.text.TextUtils
import java.util.ArrayList
import java.util.Arrays

fun DownloadHelper2.downloadRecords(
    mediaChannel: MediaChannel?,
    recordInfos: List<RecordInfo>,
    downType: String,
    isRadioSelect: Boolean,
    startDownload: (List<RecordInfo>) -> Unit = {},
    endDownload: (List<RecordInfo>) -> Unit = {},
    isMerge: Boolean = true,
    positiveBtnNameRes: Int = R.string.common_download,
    isShare: Boolean = false,
    isClip: Boolean = false,
) {
    // The whole flow is the block handed to runWithPermission, so the early return in the dialog
    // branch leaves this block and not the function.
    FileRepository.storage().runWithPermission(activity) {
        val passwordUuid: String
        // Only the first record's collectType is checked; collected file records and condensed
        // cloud records are keyed by the logged-in user id rather than by the device.
        if (CollectType.COLLECT_TYPE_FILE_RECORD.value == recordInfos.firstOrNull()?.collectType
            || CollectType.COLLECT_TYPE_CONDENSE_CLOUD_RECORD.value == recordInfos.firstOrNull()?.collectType
        ) {
            //收集录像，使用登录用户的 id
            passwordUuid = UserSession.getInstance().userId.toString()
        } else {
            // With a channel, the key comes from resolveEncryptKey on the first record, or falls
            // back to the channel's deviceId for an empty list.
            if (mediaChannel != null) {
                passwordUuid = if (recordInfos.isNotEmpty()) {
                    PlaySourceFactory.resolveEncryptKey(mediaChannel, recordInfos[0])
                } else {
                    mediaChannel.deviceId
                }
            } else {
                // Without a channel, the cloud key is built from the first record's device fields
                // plus its encryption mode and secret; an empty list has none.
                passwordUuid = if (recordInfos.isEmpty()) "" else PasswordManager.getInstance().cloudKey(
                    recordInfos[0].productId,
                    recordInfos[0].deviceSnCode,
                    recordInfos[0].channelIndex.toInt(),
                    encryptMode = recordInfos[0].encryptMode,
                    encryptSecret = recordInfos[0].encryptSecret
                )
            }
        }

        // Two or more records open the selection dialog, while zero or one take the direct path
        // below; recordInfos[0] is safe here because the list has at least two entries. The image
        // options get a request built from passwordUuid and the channel's device id, or the first
        // record's serial when there is no channel.
        if (recordInfos.size > 1) {
            //选择下载
            RecordDownloadHelper.imageOptions().setRequest(
                ImageRequest(
                    passwordUuid,
                    mediaChannel?.deviceId ?: recordInfos[0].deviceSnCode
                )
            )
            // With a channel the records are reordered by sortByChannel, otherwise the input order
            // is kept; this list also sets the dialog count and the fallback maxPlayNumber.
            val recordInfos1 =
                mediaChannel?.let { RecordDownloadHelper.sortByChannel(this@downloadRecords, mediaChannel, recordInfos) } ?: recordInfos
            // Filled by buildSelectItems in the same order as items, so dialog row i, items[i] and
            // selectRecords[i] are the same record; the positive button relies on that.
            val selectRecords = ArrayList<RecordInfo>()
            val items =
                buildSelectItems(mediaChannel, recordInfos1, selectRecords)

            DialogHelper.showDialog(activity) {
                setRadioSelect(isRadioSelect)
                setItems(items)
                // The title uses the image options whose request was set above with passwordUuid.
                setTitle(RecordDownloadHelper.imageOptions())
                setCount(recordInfos1.size)
                // selectItems holds row indices into selectRecords; before they are mapped, each
                // record's channelName is overwritten with the name shown in its row.
                setPositive(DialogButton.Positive(AppContextHolder.getString(positiveBtnNameRes)) { dialog2: SelectViewDialog, selectItems: List<Int> ->

                    selectRecords.forEachIndexed { index, recordInfo ->
                        recordInfo.channelName = items[index].name
                    }
                    val downRecords = selectItems.mapTo(ArrayList<RecordInfo>()) { selectRecords[it] }
                    // If every chosen record already has a local file, endDownload gets the
                    // selection instead of a download; an empty selection also passes this check
                    // because 0 equals 0.
                    if (filterDownloadedRecords(downRecords).size == downRecords.size) {
                        endDownload.invoke(downRecords)
                    } else if (downRecords.isNotEmpty()) {
                        // The first chosen record's isCloud decides the path for the whole batch.
                        if (downRecords[0].isCloud == true) {
                            // This is the channel set's multiViewCount, or without a channel the
                            // number of records listed in the dialog; for example, five listed
                            // records and no channel give 5.
                            val maxPlayNumber =
                                mediaChannel?.channelSet?.multiViewCount ?: recordInfos1.size
                            // Without a channel, the UUID is rebuilt from the first chosen
                            // record's product id, serial and channel index.
                            val channelUuid = mediaChannel?.channelUuid ?: BasicDeviceHelper.getChannelUUID(
                                downRecords[0].productId,
                                downRecords[0].deviceSnCode,
                                downRecords[0].channelIndex
                            )
                            startDownloadWithPassword(
                                maxPlayNumber,
                                channelUuid,
                                downRecords,
                                passwordUuid,
                                downType,
                                isMerge
                            )
                            // startDownload is called only after the records have been handed to
                            // startDownloadWithPassword.
                            startDownload.invoke(downRecords)
                        } else {
                            // Non-cloud records go through downloadAction with the first chosen
                            // record, and the download starts only when its callback runs.
                            MediaProviderLocator.mediaRecordDownloadDiff.downloadAction(
                                this@downloadRecords.activity,
                                mediaChannel,
                                downRecords[0],
                                isShare,
                                isClip,
                                deviceHelper,
                                { info ->
                                    AppLogger.log("startDiscovery  $info")
                                    // A non-null info marks every chosen record as a vlog and IP
                                    // record and attaches info as iotDevInfo; a null info leaves
                                    // the records unchanged, but the download still starts.
                                    info?.let {
                                        for (downloadInfo in downRecords) {
                                            downloadInfo.isVlogRecord = true
                                            downloadInfo.isIpRecord = true
                                            downloadInfo.iotDevInfo = info
                                        }
                                    }
                                    val maxPlayNumber =
                                        mediaChannel?.channelSet?.multiViewCount ?: recordInfos1.size
                                    val channelUuid =
                                        mediaChannel?.channelUuid ?: BasicDeviceHelper.getChannelUUID(
                                            downRecords[0].productId,
                                            downRecords[0].deviceSnCode,
                                            downRecords[0].channelIndex
                                        )
                                    startDownloadWithPassword(
                                        maxPlayNumber,
                                        channelUuid,
                                        downRecords,
                                        passwordUuid,
                                        downType,
                                        isMerge
                                    )
                                    startDownload.invoke(downRecords)
                                }
                            )
                        }
                    }

                    // The dialog closes after every branch, even when the download only begins
                    // later in the downloadAction callback.
                    dialog2.dismiss()
                })
            }.apply { setCancelable(true) }.also { selectViewDialog = it }
            // Leaves the permission block so the direct path below does not also run for the same
            // list.
            return@runWithPermission
        }
        // Direct path for zero or one record: an empty list passes the size check (0 == 0) and
        // goes to endDownload with no records.
        if (filterDownloadedRecords(recordInfos).size == recordInfos.size) {
            endDownload.invoke(recordInfos)
        } else if (recordInfos.isNotEmpty()) {
            // Same split as in the dialog: cloud records start at once, while others wait for
            // downloadAction's callback.
            if (recordInfos[0].isCloud == true) {
                val maxPlayNumber = mediaChannel?.channelSet?.multiViewCount ?: recordInfos.size
                val channelUuid = mediaChannel?.channelUuid ?: BasicDeviceHelper.getChannelUUID(
                    recordInfos[0].productId,
                    recordInfos[0].deviceSnCode,
                    recordInfos[0].channelIndex
                )

                startDownloadWithPassword(
                    maxPlayNumber,
                    channelUuid,
                    recordInfos,
                    passwordUuid,
                    downType,
                    isMerge
                )
                startDownload.invoke(recordInfos)
            } else {
                MediaProviderLocator.mediaRecordDownloadDiff.downloadAction(
                    activity,
                    mediaChannel,
                    recordInfos[0],
                    isShare,
                    isClip,
                    deviceHelper,
                    { info ->
                        AppLogger.log("startDiscovery  $info")
                        info?.let {
                            for (downloadInfo in recordInfos) {
                                downloadInfo.isVlogRecord = true
                                downloadInfo.isIpRecord = true
                                downloadInfo.iotDevInfo = info
                            }
                        }
                        // Here the fallback is the list size, which is 1 on this path when there
                        // is no channel.
                        val maxPlayNumber = mediaChannel?.channelSet?.multiViewCount ?: recordInfos.size
                        val channelUuid =
                            (mediaChannel?.channelUuid ?: BasicDeviceHelper.getChannelUUID(
                                recordInfos[0].productId,
                                recordInfos[0].deviceSnCode,
                                recordInfos[0].channelIndex
                            ))
                        startDownloadWithPassword(
                            maxPlayNumber,
                            channelUuid,
                            recordInfos,
                            passwordUuid,
                            downType,
                            isMerge
                        )
                        startDownload.invoke(recordInfos)
                    }
                )
            }

        }
    }
}

/**
 * Builds the dialog rows and fills selectRecords in the same order, so a row index also indexes
 * its record. Names come from the channel set when there is a channel and from the record
 * otherwise, with preset strings as the last fallback.
 */
private fun buildSelectItems(
    mediaChannel: MediaChannel?,
    recordInfos: List<RecordInfo>,
    selectRecords: ArrayList<RecordInfo>
): List<SelectViewDialog.Data.Item> {
    val items = ArrayList<SelectViewDialog.Data.Item>()
    if (mediaChannel != null) {
        val recordSets = hashMapOf<Int, RecordInfo>()
        // Each record is stored under the channel set's display order, and records that share a
        // key overwrite one another.
        recordInfos.forEach {
            recordSets[mediaChannel.channelSet.getDisplayOrder()] = it
        }
        // Only when no record was overwritten are records added in ascending key order; otherwise
        // they keep the order they were given.
        if (recordSets.size == recordInfos.size) {
            val keys = recordSets.keys.toIntArray()
            Arrays.sort(keys)
            keys.forEach {
                recordSets.get(it)?.let { it1 -> selectRecords.add(it1) }
            }
        } else {
            selectRecords.addAll(recordInfos)
        }
    } else {
        selectRecords.addAll(recordInfos)
    }
    for (recordInfo in selectRecords) {
        // With a channel, the name comes from the channel set by index, and a null channelIndex
        // throws at !!. Without a channel, the record's own channelName is used, or else its
        // serial and index joined by a dash.
        val name1: String? =  if (mediaChannel != null) {
            mediaChannel.channelSet.getChannelName(recordInfo.channelIndex!!.toInt())
        } else {
            recordInfo.channelName
                ?: "${recordInfo.deviceSnCode}-${recordInfo.channelIndex}"
        }

        // An empty or null name falls back to preset labels: index "0" gives the PTZ label, a list
        // of exactly three records gives the PTZ label followed by the index (index 2 gives the
        // label then 2), and anything else gives the fixed label.
        val recordInfoName = TextUtils.isEmpty(name1)
            .takeIf { it == true }
            ?.let {
                if (TextUtils.equals("0", recordInfo.channelIndex)) {
                    AppContextHolder.getString(R.string.device_setting_intelligent_protection_ptz)
                } else if (recordInfos.size == 3) {
                    AppContextHolder.getString(R.string.device_setting_intelligent_protection_ptz) + recordInfo.channelIndex
                } else {
                    AppContextHolder.getString(R.string.device_setting_intelligent_protection_fixed)
                }
            }
            ?: name1
        items.add(
            SelectViewDialog.Data.Item().apply {
                // Rows start unchecked, so the user picks each record to download.
                isChecked = false
                name = recordInfoName
                channelIndex = recordInfo.channelIndex.toInt()
                thumbUrl = recordInfo.backgroudThumbUrl
            },
        )
    }
    return items
}


/**过滤已经下载的*/
private fun filterDownloadedRecords(records: List<RecordInfo>): List<RecordInfo> {
    // Keeps only records whose stringId has a stored file; callers compare the result's size with
    // the input to tell whether all records are already downloaded.
    val downRecords = records.filter {
        FileRepository.storage().hasFile(it.stringId)
    }
    return downRecords
}


/**
 * 下载录像
 */
fun DownloadHelper2.downloadForVideoMontage(
    mediaChannel: MediaChannel?,
    recordInfos: List<RecordInfo>,
    downType: String,
    startDownload: (List<RecordInfo>) -> Unit = {},
    isMerge: Boolean = true,
    positiveBtnNameRes: Int = R.string.common_download
) {
    // Single choice and isClip are fixed here. endDownload runs only when the chosen records
    // already have files: it opens the montage editor with the first record's file path, or an
    // empty path if the file is missing, and returns without opening anything for an empty list.
    downloadRecords(
        mediaChannel = mediaChannel,
        recordInfos = recordInfos,
        downType = downType,
        isRadioSelect = true,
        startDownload = startDownload,
        endDownload = {
            val record = it.firstOrNull() ?: return@downloadRecords
            val file = FileRepository.storage().getFile(record.stringId)
            VideoMontageOpener.open(activity, "calreRio_VideoMontage", file?.filePath ?: "")
        },
        isMerge = isMerge,
        positiveBtnNameRes = positiveBtnNameRes,
        isClip = true
    )
}

/**
 * isShare is passed through to downloadRecords, and isRadioSelect defaults to false, unlike the
 * montage helper, which forces true.
 */
fun DownloadHelper2.downloadRecordsForShare(
    mediaChannel: MediaChannel?,
    recordInfos: List<RecordInfo>,
    downType: String,
    startDownload: (List<RecordInfo>) -> Unit = {},
    endDownload: (List<RecordInfo>) -> Unit = {},
    isMerge: Boolean = true,
    positiveBtnNameRes: Int = R.string.common_download,
    isShare: Boolean = false,
    isRadioSelect: Boolean = false,
) {
    // When not sharing, this exports the local files of the chosen records; records without a
    // file are skipped. endDownload(it) follows in both cases.
    downloadRecords(
        mediaChannel = mediaChannel,
        recordInfos = recordInfos,
        downType = downType,
        isRadioSelect = isRadioSelect,
        startDownload = startDownload,
        endDownload = {
            if (!isShare) {
                // The outer list is saved under its own name because inside mapNotNull below, it
                // refers to each record instead.
                val selected = it
                //保存到相册
                FileRepository.storage().runWithPermission(activity) {
                    //保存到相册
                    val filePaths = selected.mapNotNull { FileRepository.storage().getFile(it.stringId)?.filePath }
                    // Runs inside a second permission block and reports the result only by toast:
                    // the saved-to-phone text on success, the download-fail text on failure.
                    ExportManager.export(
                        filePaths,
                        successAction = {
                            ToastUtils.showToast(R.string.me_gallery_saved_to_phone_toast)
                        },
                        failAction = {
                            ToastUtils.showToast(R.string.play_edit_video_download_fail_toast)
                        }
                    )
                }
            }
            endDownload(it)
        },
        isMerge = isMerge,
        positiveBtnNameRes = positiveBtnNameRes,
        isShare = isShare,
    )
}
