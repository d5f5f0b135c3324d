package live

import app.media.MediaChannel

/**
 * 实况页标题显示的通道名：按"是否显示设备名"的设置取设备名、通道名或"设备 - 通道"。
 */
object ChannelNameHelper {
    @JvmStatic
    fun getDisplayName(channel: MediaChannel): String = channel.getShowName() ?: ""
}
