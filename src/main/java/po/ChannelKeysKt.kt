/*
 * Looks up a cached MediaChannel in ChannelCache: for a RemoteSource by its signKey, and for a
 * RecordInfo by a channel UUID built from its product id, serial and channel index.
 */
package po

import app.channel.cache.ChannelCache
import media.MediaChannel
import com.lc.device.helper.BasicDeviceHelper
import com.lc.media.components.source.RemoteSource
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

val RemoteSource.sourceKey: MediaChannel?
    get() = ChannelCache.getChannel(signKey)

val RecordInfo.recordKey: MediaChannel?
    get() = ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(productId, deviceSnCode, channelIndex))
