/*
 * Maps a composite channel to its related main-video channel, else to itself, and weighs channels
 * 1 when online and 0 when offline, for sorting.
 */
package converter

import channels.isCompositeChannel
import media.MediaChannel

/**
 * 预览列表里的通道：多目设备以主画面通道代表整机；排序时在线的通道靠前。
 */
object ChannelConverter {
    fun convert(channel: MediaChannel): MediaChannel {
        if (!channel.isCompositeChannel || channel.channelSet.isMainVideo()) return channel
        return channel.relatedChannels.firstOrNull { it.channelSet.isMainVideo() } ?: channel
    }

    fun sortWeight(channel: MediaChannel): Int = if (channel.isChannelOffline) 0 else 1
}
