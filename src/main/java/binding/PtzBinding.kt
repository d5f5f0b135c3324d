package binding

import com.biz.media.player.base.player.LCLiveBusPlayer
import component.PtzComponent

/** Binds the PTZ component to the player whose channel its commands go to. */
fun PtzComponent.withPlayer(player: LCLiveBusPlayer): PtzComponent {
    this.player = player
    return this
}
