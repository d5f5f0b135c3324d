/*
 * Updates the live player's stream address, then refreshes its auth.
 */
package im

import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.media.components.live.source.LCLiveSource

/**
 * 实况页选中通道的播放源：先更新流地址，再刷新鉴权（鉴权刷新后按需重新拉流）。
 */
class ChannelInfo(private val player: LCLiveBusPlayer) {

    fun refreshSources(refreshAuth: () -> Unit, streamUrlV4: String?) {
        // A null or empty address, or a source that is not an LCLiveSource, leaves the source as
        // it was.
        if (!streamUrlV4.isNullOrEmpty()) {
            (player.getSourceManager().getRealSource() as? LCLiveSource)?.streamUrlV4 = streamUrlV4
        }
        refreshAuth()
    }
}
