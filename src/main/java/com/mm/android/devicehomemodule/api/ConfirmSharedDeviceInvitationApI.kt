/*
 * Accepts or declines a device sharing invitation: callers fill the shared RequestData from
 * getRequestData, then build turns it into JSON with Gson as the call body.
 */
package com.mm.android.devicehomemodule.api

import com.google.gson.Gson
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import org.json.JSONObject

/**
 * @desc：确认接受设备共享邀请http
 */
public class ConfirmSharedDeviceInvitationApI : SaasApiRequest() {
    /**
     * Returned by reference, so inviteId and agree must be set before build; Gson drops fields
     * still null.
     */
    private var requestData: RequestData = RequestData()
    override fun build(): Boolean {
        return buildSaasApi(
            "share.device.ConfirmInvitedSharedDeviceInvitation",
            Gson().toJson(requestData),
            "1"
        )
    }

    fun getRequestData(): RequestData {
        return requestData
    }

    override fun createResponse(): SaasApiResponse {
        return ConfirmSharedDeviceInvitationResponse()
    }

    class RequestData : com.lc.btl.lf.bean.DataInfo() {
        var inviteId: Long? = null
        var agree: Boolean? = null
    }

    class ConfirmSharedDeviceInvitationResponse : SaasApiResponse() {
        override fun parseData(json: JSONObject) {
        }
    }
}
