/*
 * Sends one IoT move command per move call for the attached channel and brackets it with host
 * notifications: notifyStream(true) just before sending, notifyStream(false) once the request
 * succeeds or fails.
 */
package ptzplugins

import app.http.FailureInterceptor
import app.ptzcontrol.IotPtzController
import com.lc.stl.http.HttpResponse
import com.media.lcmediauicomponent.entity.Direction
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import ptz.PtzPlugin

/**
 * 默认云台插件：以 IoT 云台命令转动通道的摄像机，命令发出时告知转动开始，有结果时告知结束。
 */
class DefaultPtzPlugin : PtzPlugin() {
    /**
     * Built on the first move and reused by every later move of this plugin.
     */
    private val ptzController by lazy { IotPtzController("DefaultPtzPlugin") }

    override fun move(direction: Direction, isShort: Boolean) {
        // Without a channel from attachToPlayer the call returns here, so no command is sent and
        // no start is reported.
        val mediaChannel = channel ?: return
        val duration = if (isShort) PtzReqParams.Duration.Short else PtzReqParams.Duration.Generral
        val params = PtzReqParams(PtzReqParams.Operation.Move, BehaviorUtils.toPtzDirection(direction), duration)
        host?.notifyStream(true)
        ptzController.sendPtzCommand(mediaChannel, params, object : FailureInterceptor<Void>() {
            override fun onSuccess(result: HttpResponse<Void>) {
                // The base success handling runs before the stop is reported; on failure the stop
                // comes first and the base handler's result is returned.
                super.onSuccess(result)
                host?.notifyStream(false)
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                host?.notifyStream(false)
                return super.onFailure(result)
            }
        })
    }
}
