package recordutil

import android.content.Context
import app.media.MediaChannel
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.source.RecordRemoteSource
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import multiwindow.MultiWindowView
import provider.ServiceProvider

/**
 * The record bus player's play sources: a record's source for its channel, the window of the
 * cloud record, the channel name shown on a window, and the channel check before playing.
 */

/**
 * The record's play source on channel: a cloud source for a cloud record, else the device's
 * record from startPlayTime to endPlayTime (the record's own span where 0), played from
 * defaultStartTime at playSpeed. A message's cloud record carries its handle and port.
 */
fun RecordInfo.createRecordSource(
    channel: MediaChannel,
    defaultStartTime: Long,
    startPlayTime: Long,
    endPlayTime: Long,
    playSpeed: Float,
    isMessageRecord: Boolean,
    handle: Long,
    port: Long
): RecordRemoteSource? {
    val start = if (startPlayTime > 0) startPlayTime else startTime
    val end = if (endPlayTime > 0) endPlayTime else endTime
    val source: RecordRemoteSource = if (type == RecordInfo.RecordType.PublicCloud) {
        PlaySourceFactory.createCalreRio(channel.mediaConfig, channel.productId, this, defaultStartTime, channel).also {
            if (isMessageRecord) {
                it.handle = handle
                it.port = port
            }
        }
    } else {
        PlaySourceFactory.createDeviceTimeRecord(this, start, defaultStartTime, end, channel, playSpeed) { deviceId, channelId ->
            ServiceProvider.getDeviceService().getEncryptMode(deviceId, channelId, channel.productId)
        }
    }
    source.startTime = start
    source.endTime = end
    source.setSpeed(playSpeed)
    return source
}

/** The window that plays a cloud record, or -1. */
fun findCloudSourceIndex(view: MultiWindowView): Int {
    val source = view.sources().firstOrNull { it is LCCloudSource } ?: return -1
    return view.windowOf(source)
}

/** The name of the channel window winId plays, empty when it plays none. */
fun channelName(view: MultiWindowView, winId: Int): String = view.channelAt(winId)?.channelName ?: ""

/**
 * Opens the channel before its record plays: an offline device cannot play its SD card
 * (onFailure); a cloud record or an online device goes on (onOpened).
 */
fun openChannel(
    channel: MediaChannel,
    context: Context,
    source: RecordRemoteSource,
    onFailure: () -> Unit,
    onOpened: () -> Unit
) {
    if (source !is LCCloudSource && !channel.isOnline()) {
        onFailure()
        return
    }
    onOpened()
}
