package recordservice

import app.cache.download.downloadRecordsWithCallbacks
import app.media.MediaChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.download.DownloadHelper2
import app.cache.download.downloadRecords as downloadForMontage

/**
 * The record page's download, clip and share of the records in play, under the names its bus
 * calls them: each asks which records to take (content or title names the confirm button) and
 * downloads them; clipping opens the first downloaded record in the video editor, sharing hands
 * the downloaded records on.
 */
fun DownloadHelper2.downloadRecords(
    channel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    startDownload: (List<RecordInfo>) -> Unit,
    content: Int,
) = downloadRecordsWithCallbacks(channel, records, downType, startDownload, positiveBtnNameRes = content)

fun DownloadHelper2.clipRecords(
    channel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    startDownload: (List<RecordInfo>) -> Unit,
    content: Int,
) = downloadForMontage(channel, records, downType, startDownload, positiveBtnNameRes = content)

fun DownloadHelper2.shareDownload(
    channel: MediaChannel?,
    records: List<RecordInfo>,
    downType: String,
    startDownload: (List<RecordInfo>) -> Unit,
    endDownload: (List<RecordInfo>) -> Unit,
    title: Int,
    @Suppress("UNUSED_PARAMETER") hasOtherOption: Boolean,
    isMultiSelect: Boolean,
) {
    // The picker's other option (saving instead of sharing) is the download page's own.
    channel ?: return
    downloadRecordsWithCallbacks(
        channel, records, downType, startDownload, endDownload,
        positiveBtnNameRes = title, isShare = true, isRadioSelect = !isMultiSelect,
    )
}

/** A start callback that leaves the records picked as they are (nothing else follows the pick). */
@Suppress("UNUSED_PARAMETER")
fun DownloadHelper2.ignoreSelectionList(records: List<RecordInfo>) {
}
