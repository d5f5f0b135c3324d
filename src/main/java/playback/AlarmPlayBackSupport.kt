/*
 * Decides whether local records can be played back for an alarm message's channel. The answer is
 * true when the channel has any of four storage properties for the given type, and false for a
 * null channel.
 */
package playback

import com.mm.lc.baseplaymodule.utils.hasFlagProperty
import media.MediaChannel

/**
 * 告警消息的本地录像回放：通道（type 为 4 时为其绑定的存储设备）具备任一存储能力时才按告警时间查本地录像
 */
object AlarmPlayBackSupport {

    /** isSupport, as the professional message page asks it. */
    @JvmStatic
    fun isSupportRecord(channel: MediaChannel?, type: Int): Boolean = isSupport(channel, type)

    @JvmStatic
    fun isSupport(channel: MediaChannel?, type: Int): Boolean {
        if (channel == null) {
            return false
        }
        // The checks stop at the first property found, in the order written.
        return channel.hasFlagProperty("std_multiStorageCaps", type)
                || channel.hasFlagProperty("StorageCapacity", type)
                || channel.hasFlagProperty("std_emmc_storage", type)
                || channel.hasFlagProperty("std_hardDiskInfo", type)
    }
}
