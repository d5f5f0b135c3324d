package download

import app.cache.download.downloadRecordsWithOptions
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.download.DownloadHelper2
import media.MediaChannel

/**
 * Downloads the records of a channel (the choice dialog, then the tasks with their progress) and
 * calls endDownload with them once they are downloaded; the record edit page's form.
 */
fun DownloadHelper2.downloadRecords(
    mChannel: MediaChannel,
    records: List<RecordInfo>,
    downType: String,
    isRadioSelect: Boolean,
    endDownload: (List<RecordInfo>) -> Unit
) = downloadRecordsWithOptions(mChannel, records, downType, isRadioSelect, endDownloadCallback = endDownload)
