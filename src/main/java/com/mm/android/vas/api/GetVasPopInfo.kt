/*
 * Describes the GetVasPopInfo call: build turns requestData into JSON with Gson and passes it with
 * the method name to buildSaasApi, and createResponse supplies a VasPopResponse for the reply.
 */
package com.mm.android.vas.api

import com.google.gson.Gson
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import com.lc.btl.lf.bean.DataInfo
import org.json.JSONObject

class GetVasPopInfo : SaasApiRequest() {

    val requestData = RequestData()

    /**
     * Only non-null fields of requestData appear in the JSON, since Gson skips nulls by default.
     */
    override fun build(): Boolean {
        val req = Gson().toJson(requestData)
        return buildSaasApi("vas.appmanage.GetVasPopInfo", req, "1")
    }

    override fun createResponse(): SaasApiResponse {
        return VasPopResponse()
    }

    class VasPopResponse : SaasApiResponse() {
        override fun parseData(json: JSONObject) {
        }
    }

    class RequestData : DataInfo() {
        var deviceId: String? = null
        var channelId: String? = null
        var productId: String? = null
        var chargeType: String? = null
    }

}
