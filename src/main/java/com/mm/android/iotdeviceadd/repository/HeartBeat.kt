/*
 * Suspends until the model's heartbeat request returns, then passes its response on.
 */
package com.mm.android.iotdeviceadd.repository

import com.mm.android.iotdeviceadd.entity.ThingsServiceResponse

internal suspend fun heartBeat(model: IotModel): ThingsServiceResponse {
    return model.heartBeatRequest()
}
