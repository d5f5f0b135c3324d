/*
 * Fetches the user's pop messages: build sends a RequestData with no fields of its own as JSON,
 * and the response maps the whole reply JSON into one UserPopMessagesInfo through Gson.
 */
package com.mm.android.devicehomemodule.api

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import com.mm.android.devicehomemodule.entity.UserPopMessagesInfo
import org.json.JSONObject

class UserPopMessagesGetApI : SaasApiRequest() {
    private var requestData: RequestData = RequestData()

    override fun build(): Boolean = buildSaasApi(
        "cloud.message.GetUserPopMessage",
        Gson().toJson(requestData),
        "1"
    )

    fun getRequestData(): RequestData = requestData

    override fun createResponse(): SaasApiResponse = UserPopMessagesGetResponse()

    /**
     * Declares no fields of its own, so the body holds only what DataInfo carries.
     */
    class RequestData : com.lc.btl.lf.bean.DataInfo()

    class UserPopMessagesGetResponse : SaasApiResponse() {
        private var userPopMessagesInfo: UserPopMessagesInfo? = null

        fun getUserPopMessagesInfo(): UserPopMessagesInfo? = userPopMessagesInfo

        // Converts the JSONObject to text for Gson; on a parse error the info keeps its prior
        // value, null on first use.
        override fun parseData(json: JSONObject) {
            val gson = Gson()
            try {
                userPopMessagesInfo =
                    gson.fromJson(json.toString(), UserPopMessagesInfo::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
            }
        }
    }

}
