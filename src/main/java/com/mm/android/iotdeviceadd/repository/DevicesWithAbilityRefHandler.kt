/*
 * Replaces the model's extra network config with a new one filled from a devices-with-ability-ref
 * response.
 */
package com.mm.android.iotdeviceadd.repository

import com.mm.android.iotdeviceadd.ExtraNetworkConfig
import com.mm.android.iotdeviceadd.entity.GetDevicesWithAbilityRefResponse

internal fun handleDevicesWithAbilityRef(
    model: IotModel,
    body: GetDevicesWithAbilityRefResponse
) {
    // A fresh instance drops any fields left over from an earlier response.
    model.getAddInfoManager().extraNetworkConfig = ExtraNetworkConfig()

    with(model.getAddInfoManager().extraNetworkConfig) {
        canExtraNetworkConfig = body.insensitiveSupport == "support"
        routeList = body.devices
        ipcSessionId = System.currentTimeMillis().toString()
    }
}
