/*
 * Saves the stream key of a channel that played back, keyed by product, device and channel, and
 * logs the strategy's release under its name.
 */
package strategy

import app.device4.PasswordManager
import app.media.MediaChannel
import com.mm.lc.media.recordplay.RecordLogger

/**
 * 回放的播放策略：设备录像播放成功后记下通道的码流密钥，以后播放时不再询问密码。
 */
class RecordPlayStrategy(private val name: String) {

    fun savePassword(channel: MediaChannel, psk: String?) {
        // A null or empty key returns early and stores nothing.
        if (psk.isNullOrEmpty()) {
            return
        }
        PasswordManager.obtainInstance().saveDeviceKey(channel.productId, channel.deviceId, channel.channelId, psk)
    }

    fun release() {
        RecordLogger.log("$name released")
    }
}
