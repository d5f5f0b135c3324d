/*
 * Sets the plugin's channel from the player and returns the same plugin; with no current channel
 * it returns null and leaves channel as it was.
 */
package ptzext

import com.biz.media.player.base.player.LCLiveBusPlayer
import ptz.PtzPlugin

/**
 * 将云台插件附到播放器当前的通道；播放器没有通道时为 null。
 */
fun <T : PtzPlugin> T.attachToPlayer(player: LCLiveBusPlayer): T? {
    channel = player.currentChannel ?: return null
    return this
}
