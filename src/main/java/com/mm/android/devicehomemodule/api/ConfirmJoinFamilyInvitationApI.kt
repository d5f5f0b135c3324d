/*
 * Accepts or declines a family join invitation: callers fill the shared RequestData from
 * getRequestData, then build turns it into JSON with Gson as the call body.
 */
package com.mm.android.devicehomemodule.api

import com.google.gson.Gson
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import org.json.JSONObject

/**
 * @desc：确认接受邀请加入家庭http
 */
public class ConfirmJoinFamilyInvitationApI : SaasApiRequest() {
    /**
     * Returned by reference, so fields must be set before build; Gson leaves null fields out of
     * the JSON.
     */
    private var requestData: RequestData = RequestData()
    override fun build(): Boolean {
        return buildSaasApi(
            "family.manager.ConfirmInvitedJoinFamilyInvitation",
            Gson().toJson(requestData),
            "1"
        )
    }

    fun getRequestData(): RequestData {
        return requestData
    }

    override fun createResponse(): SaasApiResponse {
        return ConfirmJoinFamilyInvitationResponse()
    }

    class RequestData : com.lc.btl.lf.bean.DataInfo() {
        var inviteId: Long? = null
        var agree: Boolean? = null
    }

    class ConfirmJoinFamilyInvitationResponse : SaasApiResponse() {
        override fun parseData(json: JSONObject) {
        }
    }
}
