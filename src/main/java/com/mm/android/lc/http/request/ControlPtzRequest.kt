/*
 * Builds the pan-tilt-zoom move parameters, continuous or single-step, by passing each argument
 * unchanged to the matching entity constructor.
 */
package com.mm.android.lc.http.request

import com.media.lcmediauicomponent.entity.IOTPtzMove as PtzMoveRequest
import com.media.lcmediauicomponent.entity.IOTPtzStepMove as PtzStepMoveRequest

/**
 * 云台控制服务的入参，即 com.media.lcmediauicomponent.entity 的连续移动与单步移动请求
 */
object ControlPtzRequest {

    fun IOTPtzMove(horizontal: String, vertical: String, zoom: String, duration: Int): PtzMoveRequest =
        PtzMoveRequest(horizontal, vertical, zoom, duration)

    fun IOTPtzStepMove(step: Int, operation: String): PtzStepMoveRequest = PtzStepMoveRequest(step, operation)
}
