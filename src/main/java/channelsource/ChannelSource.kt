package channelsource

import com.lc.media.components.source.BaseSource
import media.MediaChannel

/**
 * 播放源是否就是这个通道的：播放源的 signKey 即通道的 uuid
 */
fun MediaChannel.matchesSource(source: BaseSource): Boolean = channelUuid == source.signKey
