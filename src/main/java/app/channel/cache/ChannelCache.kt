package app.channel.cache

import app.media.DeviceChannel
import cachekit.KeyValueCache
import com.lc.device.helper.BasicDeviceHelper

object ChannelCache {
    var mediaChannels = ArrayList<DeviceChannel>()
    private val channelCache = object : KeyValueCache<String, DeviceChannel>() {}

    // Home list tasks put channels from several pool threads at once: one at a time keeps the list whole.
    @Synchronized
    fun putChannel(key: String, mediaChannel: DeviceChannel) {
        channelCache.put(key, mediaChannel)
        // The cached media channels (the preview list's) follow the cache: one entry per key.
        mediaChannels.removeAll { it.channelUuid == key }
        mediaChannels.add(mediaChannel)
    }

    @Synchronized
    fun removeChannel(key: String) {
        channelCache.remove(key)
        mediaChannels.removeAll { it.channelUuid == key }
    }

    fun channels(): KeyValueCache<String, DeviceChannel> = channelCache

    fun getChannel(key: String): DeviceChannel? {
        // Returns null when nothing was put under this key.
        return channelCache.cache.get(key)
    }

    /** getChannel under the name other callers use. */
    fun getDeviceChannel(key: String): DeviceChannel? = getChannel(key)

    /** A play source's sign key is its channel's uuid. */
    fun findBySignKey(signKey: String?): DeviceChannel? = getChannel(signKey ?: "")

    /**
     * Argument order differs from the helper's, which takes pid, did, cid, nvrPid, nvrDid.
     */
    fun buildChannelUuid(did: String, cid: String, pid: String?, nvrDid: String = "", nvrPid: String = ""): String =
        BasicDeviceHelper.getChannelUUID(pid, did, cid, nvrPid, nvrDid)
}
