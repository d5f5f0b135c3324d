/*
 * Sets a family's arm mode: callers fill familyId and mode through getRequestData, and build
 * serializes them with Gson into the FamilyArmModeSet call body.
 */
package com.mm.android.devicehomemodule.api

import com.google.gson.Gson
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import org.json.JSONObject

/**
 * @desc ：设置家庭设备布撤防状态
 */
class FamilyArmModeSetApi : SaasApiRequest() {
    private var requestData: RequestData = RequestData()

    override fun build(): Boolean = buildSaasApi(
        "user.switches.FamilyArmModeSet",
        Gson().toJson(requestData),
        "1"
    )

    fun getRequestData(): RequestData = requestData

    override fun createResponse(): SaasApiResponse = FamilyArmModeSetResponse()

    class RequestData : com.lc.btl.lf.bean.DataInfo() {
        // Both fields default to empty strings, so an unset one is still sent as an empty value
        // instead of being left out.
        var familyId: String? = ""
        var mode: String? = ""
    }

    class FamilyArmModeSetResponse : SaasApiResponse() {
        override fun parseData(json: JSONObject) {
        }

    }

}
