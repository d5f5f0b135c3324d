package playstate

import com.biz.media.player.base.player.RecordPlayerPresenter

/**
 * The playback page's record player, bound when its function bar is built and let go when the page
 * opens again.
 */
class PlayStateHolder {

    var player: RecordPlayerPresenter? = null
        private set

    fun bindPlayer(player: RecordPlayerPresenter) {
        this.player = player
    }

    fun reset() {
        player = null
    }
}
