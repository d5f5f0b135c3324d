package app.download.task

import app.media.DeviceChannel
import com.android.lc.download.api.entity.LCDownLoadMethod
import com.android.lc.download.api.entity.LCDownloadTask
import com.android.lc.download.api.entity.TaskSourceFrom
import com.lc.device.helper.BasicDeviceHelper
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * The picture download task of an alarm message: the picture of the given records (the page the
 * user selected) or, with none, the message's first picture. Null without a channel, a message or
 * a picture.
 */
object DownloadTaskFactory {

    fun createTask(channel: DeviceChannel?, message: UniAlarmMessageInfo?, records: List<RecordInfo>): LCDownloadTask? {
        if (channel == null || message == null) return null
        val uuid = BasicDeviceHelper.getChannelUUID(channel.productId, channel.deviceId, channel.channelId.toString())
        val url = records.firstOrNull()?.recordPath?.takeIf { it.isNotEmpty() }
            ?: message.picurlArray?.firstOrNull { !it.isNullOrEmpty() } ?: return null
        return LCDownloadTask().apply {
            downloadId = records.firstOrNull()?.id ?: message.id.toString()
            productId = channel.productId
            deviceId = channel.deviceId
            channelId = channel.channelId.toString()
            channelUUID = uuid
            downloadMethod = LCDownLoadMethod.DownloadImage.method
            recordCloudUrl = url
            recordThumbUrl = url
            recordStartTime = message.time
            recordEndTime = message.time
            downloadFileType = "image"
            taskComeFrom = TaskSourceFrom.SOURCE_MEDIA_STANDARD_MESSAGE.source
            taskCreateTime = System.currentTimeMillis()
        }
    }
}
