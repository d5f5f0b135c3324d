package provider

import app.channel.cache.ChannelCache
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.download.DownloadHelper2

/** The records' download through the page's helper, on the channel they were made by (one file when merge). */
fun startDownload(helper: DownloadHelper2, records: List<RecordInfo>, merge: Boolean) {
    val first = records.firstOrNull() ?: return
    val channel = ChannelCache.getChannel(first.uuid)
    helper.startDownload(channel?.channelInfo()?.channelCount() ?: 1, first.uuid, records, channel, first.recordInfoType, merge)
}
