/*
 * Holds one query object for each of the two service kinds the play page asks about, handed out by
 * the static accessors. Most queries forward to the purchase utility, the channel navigator or the
 * record service from MediaProviderLocator. Neither class has fields, so the same instance can
 * serve every caller.
 */
package service

import app.cache.download.MediaProviderLocator
import com.mm.lc.baseplaymodule.utils.PipUtils
import media.MediaChannel
import navigation.ChannelNavigator

/**
 * 播放页查询的两类服务：vasService() 回答增值服务（版本、云存储、每日故事），deviceService() 回答设备（分享、每日故事能力）。
 */
object ServiceManager {

    private val vasService = VasService()

    private val deviceService = DeviceService()

    @JvmStatic
    fun vasService(): VasService = vasService

    @JvmStatic
    fun deviceService(): DeviceService = deviceService

    class VasService {
        /** 服务不在应用内购买的版本（非 lc 项目）：文案为"了解更多"和订阅指引，而非"立即购买" */
        fun isVipVersion(): Boolean = !PipUtils.isPurchaseSupported()

        /** 通道的云存储（通道级或套餐级）已开通 */
        fun isCloudValid(mediaChannel: MediaChannel?): Boolean = mediaChannel != null &&
            ChannelNavigator.getInstance().isCloudDevOpen(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId)

        /** 通道有每日故事（当天浓缩录像）服务 */
        fun hasDailyStoryService(mediaChannel: MediaChannel?): Boolean =
            MediaProviderLocator.getMediaRecordServiceDiff().supportDailyCalreRio(mediaChannel)

        /** 录像列表下显示数据安全提示 */
        fun isSecurityTipSupported(): Boolean = MediaProviderLocator.getMediaRecordServiceDiff().isDataSecurityTipSupported()
    }

    class DeviceService {
        /**
         * A null channel gives false, because the safe call yields null and only true passes the
         * comparison.
         */
        fun isSharedDevice(mediaChannel: MediaChannel?): Boolean = mediaChannel?.isSharedDevice == true

        /** 设备提供每日故事 */
        fun supportsDailyStory(mediaChannel: MediaChannel?): Boolean =
            MediaProviderLocator.getMediaRecordServiceDiff().isDailyStorySupported(mediaChannel)
    }
}
