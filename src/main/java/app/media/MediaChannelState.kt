/*
 * Finds the channel of the first device related to this channel's device (channel "0") through the
 * cached basic device, and tests the cm_realTimeStreamMD plugin. Both answers are computed lazily
 * once and then kept, null included, so later cache changes are not seen.
 */
package app.media

import app.channel.cache.ChannelCache
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.RelatedDevice

class MediaChannelState(private val mediaChannel: MediaChannel) {

    private val channelLazy by lazy {
        val basicDevice = BasicInfoCacheManager.getBasicDevice(
                mediaChannel.productId,
                mediaChannel.deviceId)

        // With no basic device or no related devices, both ids become empty strings and the lookup
        // still runs with them.
        val relatedDevices: List<RelatedDevice>? = basicDevice?.relatedDevices
        val deviceId by lazy { relatedDevices.firstDeviceId() }
        val productId by lazy { relatedDevices.firstProductId() }
        ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(productId, deviceId, "0"))
    }

    fun getChannel(): MediaChannel? = channelLazy

    /** getChannel under the name the message record query reads it by. */
    val mainChannel: MediaChannel?
        get() = getChannel()

    /**
     * 是否存在关联设备的通道
     */
    fun hasChannel(): Boolean {
        return getChannel() != null
    }

    private val realTimeLazy = lazy { realTimeStreamMd() }
    fun isRealTimeStreamMd(): Boolean {
        return realTimeLazy.value
    }

    private fun realTimeStreamMd(): Boolean {
        if (getChannel() == null) return false
        // Requires the related channel to exist, but reads the plugin from this object's own
        // channel.
        return mediaChannel.mediaAbility.hasPlugin("cm_realTimeStreamMD")
    }

    companion object {
        private fun List<RelatedDevice>?.firstDeviceId(): String {
            return this?.takeIf { it.size > 0 }?.get(0)?.deviceId ?: ""
        }

        private fun List<RelatedDevice>?.firstProductId(): String {
            return this?.takeIf { it.size > 0 }?.get(0)?.productId ?: ""
        }
    }
}
