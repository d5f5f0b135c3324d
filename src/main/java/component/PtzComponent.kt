package component

import app.media.MediaChannel
import app.ptzcontrol.IotPtzController
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.baseplaymodule.utils.BehaviorUtils

/**
 * The PTZ part of the live controller: turns the rudder's moves and stops into PTZ commands for
 * the channel the bound player is showing.
 */
class PtzComponent {

    private val ptzController = IotPtzController("PtzComponent")

    var player: LCLiveBusPlayer? = null

    private var lastDirection: PtzReqParams.Direction? = null

    private fun channel(): MediaChannel? = player?.currentChannel

    /** A short move is a single step (200 ms); otherwise the camera turns until stopped (30 s at most). */
    fun move(direction: Direction, isShort: Boolean) {
        val ptzDirection = BehaviorUtils.toPtzDirection(direction) ?: return
        lastDirection = ptzDirection
        val params = PtzReqParams(
            PtzReqParams.Operation.Move,
            ptzDirection,
            if (isShort) PtzReqParams.Duration.Short else PtzReqParams.Duration.Long
        )
        ptzController.sendPtzCommand(channel(), params, null)
    }

    fun stop() {
        val direction = lastDirection ?: return
        lastDirection = null
        ptzController.sendPtzCommand(
            channel(),
            PtzReqParams(PtzReqParams.Operation.Stop, direction),
            null
        )
    }

    // live preview plugin
    /** The component turns the camera of the channel this player shows. */
    fun attachToPlayer(player: LCLiveBusPlayer): PtzComponent = also { this.player = player }
}
