/*
 * Request for "cloud.message.ReadMessage" whose body is the Gson JSON of data, holding msgId and
 * msgType. createResponse supplies a Response that reads the whole reply JSON into an untyped Gson
 * value.
 */
package com.mm.android.messagemodule.api

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import com.lc.btl.lf.bean.DataInfo
import org.json.JSONObject

class ReadMessageApI : SaasApiRequest() {

    var data: RequestData = RequestData()

    override fun build(): Boolean {
        // data is serialized when build runs, so msgId and msgType must be set first; null fields
        // are left out by Gson's default.
        val req = Gson().toJson(data)
        return buildSaasApi("cloud.message.ReadMessage", req, "1")
    }

    override fun createResponse(): SaasApiResponse {
        return Response()
    }

    class RequestData : DataInfo() {
        var msgId: String? = null
        var msgType: String? = null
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
