/*
 * Sends the SetFreePop call for one device and charge type: build serializes requestData with Gson
 * and passes it with the method name to buildSaasApi, and createResponse supplies the response
 * object that parses the reply JSON.
 */
package com.mm.android.vas.api

import com.google.gson.Gson
import com.hsview.client.HsviewResponse
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import java.io.Serializable
import org.json.JSONObject

class SetFreePop : SaasApiRequest() {
    val requestData = RequestData()

    override fun build(): Boolean {
        val request = Gson().toJson(requestData)
        return buildSaasApi("vas.appmanage.SetFreePop", request, "1")
    }

    override fun createResponse(): HsviewResponse {
        return SetFreePopResponse()
    }

    /**
     * Both fields start null, and Gson omits null fields by default, so a missing chargeType or
     * deviceId is left out of the body.
     */
    class RequestData : Serializable {
        var chargeType: String? = null
        var deviceId: String? = null
    }

    class SetFreePopResponse : SaasApiResponse() {
        private var responseData: ResponseData? = null
        override fun parseData(json: JSONObject) {
            responseData = Gson().fromJson(json.toString(), ResponseData::class.java)
        }
    }

    class ResponseData : Serializable
}
