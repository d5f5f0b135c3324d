package mediakit

import app.channel.cache.ChannelCache
import viewmodel.VoiceTalkCache

/**
 * 实况播放控制持有的状态辅助对象：记下哪些通道（缓存键）在实况页上选中了云台面板。
 */
class StateHelper {
    // live preview plugin
    private val ptzSelected = HashSet<String>()

    fun setPtzSelected(cacheKey: String, selected: Boolean) {
        if (selected) ptzSelected.add(cacheKey) else ptzSelected.remove(cacheKey)
    }

    /** 选中云台的通道，全屏时不显示变焦按钮。 */
    fun isMarked(cacheKey: String): Boolean = cacheKey in ptzSelected

    fun isPtzOpen(cacheKey: String): Boolean = isMarked(cacheKey)

    /** The sound choice kept for the cached channel of this UUID (off when it is not cached). */
    fun isSoundOpen(channelUuid: String): Boolean {
        val channel = ChannelCache.getChannel(channelUuid) ?: return false
        return VoiceTalkCache.isSoundOpen(channel.deviceId, channel.channelId.toString())
    }
}
