/*
 * Decides from a cached channel's frame ratio whether its picture stands upright.
 */
package playcommon

import app.channel.cache.ChannelCache

/**
 * 播放工具
 */
object PlayUtils {
    /** 竖屏设备：画面高大于宽（frameRatio = 高 / 宽 > 1） */
    fun isVerticalDevice(channelUuid: String): Boolean {
        // A channel missing from the cache counts as not vertical.
        val channel = ChannelCache.getChannel(channelUuid) ?: return false
        return channel.frameRatio > 1.0
    }
}
