package live

import app.media.MediaChannel

/**
 * 直播能力检查：通道在线才能小窗播放
 */
object LiveAbilityChecker {
    fun isSupported(channel: MediaChannel?): Boolean =
        channel != null && !channel.isOffline()
}
