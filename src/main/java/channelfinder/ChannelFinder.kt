package channelfinder

import app.channel.cache.ChannelCache
import app.media.MediaChannel
import com.lc.device.helper.BasicDeviceHelper
import com.lc.media.components.source.RemoteSource
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/**
 * 由录像或播放源找出缓存中的通道。
 */
object ChannelFinder {

    /** 录像所属的通道：按录像的产品、设备序列号与通道号。 */
    @JvmStatic
    fun findChannelByRecord(recordInfo: RecordInfo): MediaChannel? =
        ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(recordInfo.productId, recordInfo.deviceSnCode, recordInfo.channelIndex)
        )

    /** 播放源所属的通道：播放源以通道的 UUID 签名。 */
    @JvmStatic
    fun findChannelBySource(source: RemoteSource): MediaChannel? = ChannelCache.getChannel(source.signKey ?: "")
}
