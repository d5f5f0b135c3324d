/*
 * Answers whether a channel supports SD-card record pictures by two conditions: the
 * std_sdRecordPicutre plugin or flag is present, and the property of the same key is TIME_SUPPORT
 * or ALL_SUPPORT. One variant works from raw IDs through the channel cache and property cache, the
 * other from a DeviceChannel and stream type.
 */
package app.sdcard

import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.baseplaymodule.annotation.SDRecordPictureEnum
import com.mm.lc.baseplaymodule.utils.getChannelProperty
import com.mm.lc.baseplaymodule.utils.hasFlagProperty
import ext.orDefault

/**
 * SD 卡录像相关能力查询。
 */
object SdRecordSupport {

    @JvmStatic
    fun supportsSdRecordPictureByIds(
        pid: String,
        did: String,
        cid: Int,
    ): Boolean {
        // A channel missing from the cache counts as unsupported, whatever the property cache
        // holds.
        val channelId = BasicDeviceHelper.getChannelUUID(pid, did, cid.toString())
        val cacheChannel = ChannelCache.getChannel(channelId)
        val pluginSupported = cacheChannel?.mediaAbility?.hasPlugin("std_sdRecordPicutre") == true
        // A missing or non-Int value is treated as NOT_SUPPORT before the comparison.
        val pictureSupportInfo = BasicInfoCacheManager.getChannelProperties(
            pid,
            did,
            cid.toString(),
            "std_sdRecordPicutre"
        ) as? Int
        val pictureInfo = pictureSupportInfo ?: SDRecordPictureEnum.NOT_SUPPORT.value

        return pluginSupported &&
            (pictureInfo == SDRecordPictureEnum.TIME_SUPPORT.value ||
                pictureInfo == SDRecordPictureEnum.ALL_SUPPORT.value)
    }

    @JvmStatic
    fun supportsSdRecordPicture(channel: DeviceChannel?, streamType: Int?): Boolean {
        val pluginSupported =
            channel?.hasFlagProperty("std_sdRecordPicutre", streamType).orDefault()
        val pictureInfo = (channel?.getChannelProperty("std_sdRecordPicutre", streamType)
            as? Int
            ?: SDRecordPictureEnum.NOT_SUPPORT.value)

        return pluginSupported &&
            (pictureInfo == SDRecordPictureEnum.TIME_SUPPORT.value ||
                pictureInfo == SDRecordPictureEnum.ALL_SUPPORT.value)
    }

    /**
     * Gives the same answer as supportsSdRecordPicture under a second name.
     */
    @JvmStatic
    fun isSupportSDRecordImage(channel: DeviceChannel?, streamType: Int?): Boolean = supportsSdRecordPicture(channel, streamType)
}
