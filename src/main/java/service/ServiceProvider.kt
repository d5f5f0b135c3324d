package service

import app.channel.cache.ChannelCache
import com.lc.device.helper.BasicDeviceHelper

/**
 * 播放页用到的设备服务。
 */
object ServiceProvider {

    @JvmStatic
    fun getDeviceService(): DeviceService = DeviceService

    object DeviceService {
        /** 通道码流的加密方式（1 不加密，2 自定义，3 TCM）：取缓存通道的媒体配置，通道不在缓存时按不加密。 */
        fun getEncryptMode(deviceId: String, channelId: Int, productId: String?): Int =
            ChannelCache.getChannel(BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId.toString()))
                ?.mediaConfig?.streamEncryModel ?: 1
    }
}
