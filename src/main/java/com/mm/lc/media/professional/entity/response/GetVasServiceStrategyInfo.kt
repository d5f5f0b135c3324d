/*
 * build serialises requestData with Gson into the body it passes to buildSaasApi, along with the
 * method name and version "1". createResponse supplies the Response whose parseData maps the whole
 * reply object onto ResponseData.
 */
package com.mm.lc.media.professional.entity.response

import com.google.gson.Gson
import com.hsview.client.HsviewResponse
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import com.mm.android.vas.entity.VasServiceInfoResponse
import java.io.Serializable
import org.json.JSONObject

/**
 * vas.appmanage.GetVasServiceStrategyInfo：按收费类型与设备信息查询增值服务推荐策略
 */
class GetVasServiceStrategyInfo : SaasApiRequest() {
    /**
     * Set the fields before build runs. Gson's defaults leave null fields out, so only the fields
     * that were filled are sent.
     */
    val requestData = RequestData()

    override fun build(): Boolean {
        val request = Gson().toJson(requestData)
        return buildSaasApi("vas.appmanage.GetVasServiceStrategyInfo", request, "1")
    }

    override fun createResponse(): HsviewResponse {
        return Response()
    }

    class RequestData : Serializable {
        var chargeTypes: String? = null
        var deviceId: String? = null
        var productId: String? = null
        var channelId: String? = null
        var deviceVendor: String? = null
        var accessType: String? = null
        var deviceModel: String? = null
    }

    class Response : SaasApiResponse() {
        var responseData: ResponseData? = null
            private set

        override fun parseData(json: JSONObject) {
            responseData = Gson().fromJson(json.toString(), ResponseData::class.java)
        }
    }

    class ResponseData : Serializable {
        /**
         * Stays null when the reply has no serviceList key.
         */
        var serviceList: List<VasServiceInfoResponse>? = null
    }
}
