package com.mm.lc.media.professional.plugin.sub_plugin

import com.alibaba.fastjson.JSONObject
import com.hsview.client.SaasApiRequest
import com.lc.lib.http.http.LCApi
import client.ClientParams
import kotlinx.coroutines.flow.FlowCollector
import storage.JsonUtils
import util.RequestExecutor

/**
 * Posts [request] to its uri without the SaaS prefix, taking the params from the "data"
 * field of its body, and emits the raw response.
 */
internal suspend fun sendSaasRequest(
	flowCollector: FlowCollector<String>,
	request: SaasApiRequest,
	timeOut: Int
) {
	val uri = request.uri
	// Removes every occurrence of the prefix, not only a leading one.
	val replace = uri.replace(ClientParams.getSaasPrefixUri(), "")
	val builder = LCApi.POST(replace, JSONObject::class.java).requestBuilder.run {
			var params: Map<String, Any>? = JsonUtils.parseObject(request.body, RequestParamsMapTypeRef().type)
			if (params != null) {
				// Without a "data" field the request is sent with no params.
				val data = params["data"] ?: JSONObject()
				params = if (data is JSONObject) {
					data.innerMap
				} else {
					// Other data values are round-tripped through JSON to get a map.
					JsonUtils.parseObject(JsonUtils.toJsonString(data), ResponseDataMapTypeRef().type)
				}
			}
			setParams(params ?: HashMap<String, Any>())
			setTimeout(timeOut)
			build()
		}
		flowCollector.emit(RequestExecutor.execute(builder))
}
