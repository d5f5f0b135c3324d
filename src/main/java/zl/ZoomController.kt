package zl

import app.ptzcontrol.IotPtzController
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.media.lcmediauicomponent.entity.PtzReqParams

/**
 * The optical zoom part of the live controller: one PTZ zoom step in (type 1) or out (any other type)
 * for the camera of the channel the bound player shows.
 */
class ZoomController {

    private val ptzController = IotPtzController("ZoomController")

    var player: LCLiveBusPlayer? = null

    fun setZoomType(type: Int) {
        val direction = if (type == 1) PtzReqParams.Direction.ZoomIn else PtzReqParams.Direction.ZoomOut
        ptzController.sendPtzCommand(
            player?.currentChannel,
            PtzReqParams(PtzReqParams.Operation.Move, direction, PtzReqParams.Duration.Short),
            null
        )
    }
}

/** The controller zooms the camera of the channel this player shows. */
fun attachToPlayer(controller: ZoomController, player: LCLiveBusPlayer): ZoomController =
    controller.also { it.player = player }
