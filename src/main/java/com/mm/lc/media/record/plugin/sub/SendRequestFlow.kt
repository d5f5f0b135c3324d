/*
 * Posts a SaaS request and emits the executor's String result to this collector.
 */
package com.mm.lc.media.record.plugin.sub

import com.alibaba.fastjson.JSONObject
import com.hsview.client.SaasApiRequest
import com.lc.lib.http.http.LCApi
import client.ClientParams
import kotlinx.coroutines.flow.FlowCollector
import storage.JsonUtils
import util.RequestExecutor

internal suspend fun FlowCollector<String>.sendRequestFlow(request: SaasApiRequest, timeOut: Int) {
    // Stripping the SaaS prefix leaves only the path after it, and a uri without the prefix is
    // posted unchanged.
    emit(RequestExecutor.execute(LCApi.POST(request.uri.replace(ClientParams.getSaasPrefixUri(), ""), JSONObject::class.java).requestBuilder.apply {
        // Only the body's "data" object is sent as the request params
        setParams((JsonUtils.fromJson(request.body, RequestBodyTypeToken().type) as Map<String, Any>?)?.let {
            // A body without data, or one that parses to null, yields empty params.
            val data = it["data"] ?: JSONObject()
            if (data is JSONObject) {
                data.getInnerMap()
            } else {
                // Other data values round-trip through JSON into a map.
                JsonUtils.fromJson(JsonUtils.toJson(data), RequestDataTypeToken().type) as Map<String, Any>?
            }
        } ?: HashMap<String, Any>())
        setTimeout(timeOut)
    }.build()))
}
