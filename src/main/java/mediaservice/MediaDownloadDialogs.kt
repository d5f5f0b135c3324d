package mediaservice

import app.cache.download.downloadRecordsWithCallbacks
import channel.MediaChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.R
import com.mm.lc.media.recordbase.download.DownloadHelper2

/**
 * The download dialog of a page's records under the page's download type (the tag its listeners
 * are registered by): the channel picker of a multi-lens channel, then the download. With
 * showSave the finished files go to the album too; a share-only download keeps them for the share.
 */
fun DownloadHelper2.showDownloadDialog(
    channel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    startDownloadCallback: (List<RecordInfo>) -> Unit,
    endDownloadCallback: (List<RecordInfo>) -> Unit,
    titleRes: Int = R.string.common_download,
    showShare: Boolean = false,
    showSave: Boolean = true
) {
    downloadRecordsWithCallbacks(
        channel,
        records,
        downType,
        startDownloadCallback,
        endDownloadCallback,
        positiveBtnNameRes = titleRes,
        isShare = showShare && !showSave
    )
}

/** The records whose download has begun from a page's dialog count as downloaded from that page. */
fun DownloadHelper2.downloadRecords(records: List<RecordInfo>) {
    records.forEach { reportRecordAction(it, 1) }
}
