/*
 * Request for "cloud.message.ClearUnreadMessages" whose body is the Gson JSON of data.
 * createResponse supplies a Response that reads the whole reply JSON into an untyped Gson value.
 * RequestData carries the message types.
 */
package com.mm.android.messagemodule.api

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import com.lc.btl.lf.bean.DataInfo
import org.json.JSONObject

/**
 * 清楚日常消息红点
 */
class ClearUserMessageUnreadApI : SaasApiRequest() {
    var data: RequestData = RequestData()

    override fun build(): Boolean {
        // data is serialized when build runs, so msgTypes must be set beforehand.
        val req = Gson().toJson(data)
        return buildSaasApi("cloud.message.ClearUnreadMessages", req, "1")
    }

    override fun createResponse(): SaasApiResponse {
        return Response()
    }

    class RequestData : DataInfo() {
        /**
         * Starts empty, so an untouched request sends an empty JSON array.
         */
        var msgTypes = ArrayList<String>()
    }

    class Response : SaasApiResponse() {
        var data: Any? = null
        override fun parseData(json: JSONObject) {
            val gson = Gson()
            try {
                // Parsing into Any gives Gson's generic maps, lists and primitives. On a parse
                // error the trace is printed and data keeps its previous value.
                data = gson.fromJson(json.toString(), Any::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
            }
        }
    }
}
