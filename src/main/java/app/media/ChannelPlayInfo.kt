package app.media

/**
 * 实况播放器（LCLiveBusPlayer）按函数读取的通道能力、状态与授权，取自通道缓存的属性与能力集
 */
class ChannelAbilityInfo(private val channel: MediaChannel) {

    /** 多目通道的小窗可暂停后恢复 */
    fun isSupportResume(): Boolean = channel.channelSet.isMultiCamera

    /** 播放模式（通道属性 playMode，缺省 0；3 为双目拼接） */
    fun playMode(): Int = channel.getChannelProperty("playMode") as? Int ?: 0
}

class ChannelStatusInfo(private val channel: MediaChannel) {

    /** 设备具备休眠（Dormant）能力 */
    fun isSleepSupported(): Boolean = channel.deviceRefSet.isDormant()

    /** 通道状态（通道属性），refresh 时从缓存重读 */
    var state: Int? = channel.getChannelState()
        private set

    fun refresh() {
        state = channel.getChannelState()
    }

    // live preview fragment
    fun reset() = refresh()

    /** 休眠设备：录像按时间播放，不按文件 */
    fun isFlagged(): Boolean = isSleepSupported()

    /** The channel's state as the record page's bus reads it (4 offline). */
    val onlineState: Int? get() = state
}

class ChannelAuthInfo(private val channel: MediaChannel) {

    /** 已授权观看（授权码或临时授权规则） */
    fun isAuthorized(): Boolean = channel.hasAuth()
}

/** 多目设备类型：设备设置了 multiView 时为其值 */
class CalreRioMode(private val mode: Int?) {
    fun isSet(): Boolean = mode != null

    fun getMode(): Int = mode ?: 1
}
