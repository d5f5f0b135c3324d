package com.mm.lc.mediasettingsmodule.api

import com.google.gson.Gson
import com.hsview.client.SaasApiRequestEx

/**
 * Asks the cloud where a device channel's PTZ points now (horizontal, vertical, zoom): the
 * position a linkage video turns the camera to.
 */
class PtzLocGetRequest : SaasApiRequestEx() {

    class RequestData {
        var deviceId: String? = null
        var channelId: String? = null
        var productId: String? = null
    }

    class ResponseData {
        var horizontal = 0f
        var vertical = 0f
        var zoom = 0f
    }

    private val data = RequestData()

    fun requestData(): RequestData = data

    override fun build(): Boolean = buildSaasApi("device.ptz.GetPtzLocation", Gson().toJson(data), "1")
}
