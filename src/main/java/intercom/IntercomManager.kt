/*
 * Tracks which channel uuids are talking, in one lazily made shared instance.
 */
package intercom

/**
 * 记录正在对讲的通道（按通道 uuid），实况页开始或结束对讲时更新。
 */
class IntercomManager private constructor() {
    private val talkingChannels = HashSet<String>()

    fun setTalking(channelUuid: String, talking: Boolean) {
        // Adding a uuid already present, or removing one that is absent, changes nothing.
        if (talking) talkingChannels.add(channelUuid) else talkingChannels.remove(channelUuid)
    }

    companion object {
        private val manager by lazy { IntercomManager() }

        @JvmStatic
        fun getInstance(): IntercomManager = manager
    }
}
