/*
 * Sends the NotifySetVasPop call: build serializes requestData with Gson and gives it to
 * buildSaasApi with the method name, and createResponse supplies a NotifySetVasPopResponse for the
 * reply.
 */
package com.mm.android.vas.api

import com.google.gson.Gson
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import com.lc.btl.lf.bean.DataInfo
import org.json.JSONObject

class NotifySetVasPop : SaasApiRequest() {

    val requestData = RequestData()

    override fun build(): Boolean {
        val req = Gson().toJson(requestData)
        return buildSaasApi("vas.appmanage.NotifySetVasPop", req, "1")
    }

    override fun createResponse(): SaasApiResponse {
        return NotifySetVasPopResponse()
    }

    class NotifySetVasPopResponse : SaasApiResponse() {
        override fun parseData(json: JSONObject) {
        }
    }

    /**
     * Carries the same four nullable fields as the GetVasPopInfo request body; any left null are
     * dropped from the Gson output.
     */
    class RequestData : DataInfo() {
        var deviceId: String? = null
        var channelId: String? = null
        var productId: String? = null
        var chargeType: String? = null
    }

}
