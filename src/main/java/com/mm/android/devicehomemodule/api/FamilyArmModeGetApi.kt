/*
 * Queries a family's arm mode: build serializes the RequestData, whose only own field is the
 * family id, into the FamilyArmModeGet call body.
 */
package com.mm.android.devicehomemodule.api

import com.google.gson.Gson
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import org.json.JSONObject

/**
 * @desc ：获取家庭设备布撤防状态
 */
class FamilyArmModeGetApi : SaasApiRequest() {
    private var requestData: RequestData = RequestData()

    override fun build(): Boolean = buildSaasApi(
        "user.switches.FamilyArmModeGet",
        Gson().toJson(requestData),
        "1"
    )

    fun getRequestData(): RequestData = requestData

    override fun createResponse(): SaasApiResponse = FamilyArmModeGetResponse()

    class RequestData : com.lc.btl.lf.bean.DataInfo() {
        // Starts as an empty string rather than null, so Gson writes it into the JSON even when
        // the caller never sets it.
        var familyId: String? = ""
    }

    class FamilyArmModeGetResponse : SaasApiResponse() {
        override fun parseData(json: JSONObject) {
        }
    }

}
