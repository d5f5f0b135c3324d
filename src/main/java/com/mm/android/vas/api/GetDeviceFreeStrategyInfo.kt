/*
 * Fetches a device's free-trial strategy: callers fill requestData, build serializes it with Gson
 * and hands it to buildSaasApi under the GetDeviceFreeStrategyInfo method name, and createResponse
 * supplies the object whose parseData maps the reply JSON into ResponseData.
 */
package com.mm.android.vas.api

import com.google.gson.Gson
import com.hsview.client.HsviewResponse
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import com.mm.android.vas.entity.VasFreeDetail
import java.io.Serializable
import org.json.JSONObject

class GetDeviceFreeStrategyInfo : SaasApiRequest() {
    val requestData = RequestData()

    /**
     * Gson leaves out null fields by default, so unset ids are absent from the body rather than
     * sent as null; buildSaasApi's Boolean is returned unchanged.
     */
    override fun build(): Boolean {
        val request = Gson().toJson(requestData)
        return buildSaasApi("vas.appmanage.GetDeviceFreeStrategyInfo", request, "1")
    }

    override fun createResponse(): HsviewResponse {
        return DeviceFreeStrategyResponse()
    }

    class RequestData : Serializable {
        var chargeTypes: String? = null
        var deviceId: String? = null
        var channelId: String? = null
        var productId: String? = null
    }

    class DeviceFreeStrategyResponse : SaasApiResponse() {
        /**
         * Stays null until parseData runs; the private setter means only this class can assign it.
         */
        var responseData: ResponseData? = null
            private set
        override fun parseData(json: JSONObject) {
            responseData = Gson().fromJson(json.toString(), ResponseData::class.java)
        }
    }

    class ResponseData : Serializable {
        var freeDetails: ArrayList<VasFreeDetail>? = null
        var carryContent: String? = null
    }
}
