package com.mm.lc.media.record

import client.ClientParams

import com.alibaba.fastjson.JSONObject
import com.hsview.client.SaasApiRequest
import com.lc.lib.http.http.LCApi
import storage.JsonUtils
import util.RequestExecutor

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.mm.lc.media.record.api.VasUpgradeInfoResponse

/**
 * 三方接口请求<br>
 * 逻辑为：去掉 uri 中的 SaaS 前缀后构造 POST 请求，以 body 中的 data 字段作为请求参数 - 得到返回数据 - 发射到流中
 */
internal suspend fun FlowCollector<String>.sendRequestFlow(request: SaasApiRequest, timeOut: Int) {
    val url = request.uri
    // Every case-sensitive occurrence of the prefix is removed, e.g. "/p/x" with prefix "/p"
    // becomes "/x".
    val saasPrefixUri: String = ClientParams.getSaasPrefixUri()
    val post = LCApi.POST(
            url.replace(
                saasPrefixUri, "", false
            ),
            JSONObject::class.java
        )
    val requestBuilder = post.requestBuilder
        //将请求的入参解析为Map
    val parsedMap : Map<String, Any?>? = (JsonUtils.fromJson(
            request.body,
            MapParamsTypeToken().type// Kotlin中的类型获取
        ) as Map<String, Any?>?)?.let { map ->
        // 获取 data 字段（可能是 JSONObject 或其他类型）
        val dataField = map["data"]
        // Only the data field becomes params. Null data gives an empty map, and other types are
        // round-tripped through JSON.
        when (dataField) {
            is JSONObject -> dataField.innerMap // 已经是Map类型
            null -> JSONObject().innerMap // 空对象转Map
            else -> {
                // 其他类型序列化为 JSON 再解析为 Map
                JsonUtils.fromJson(JsonUtils.toJson(dataField),
                    MapDataTypeToken().type
                ) as Map<String, Any?>?
            }
        }

    }
    // 设置请求参数
    requestBuilder.setParams(parsedMap ?: HashMap<String, Any>())
    requestBuilder.setTimeout(timeOut)
    val request = requestBuilder.build()
    // A null response throws here, so nothing is emitted.
    val string = RequestExecutor.execute(request)!!
    emit(string)
}

/** Sends the request when the flow is collected; its answer is read as the storage upgrade info. */
internal fun <T : VasUpgradeInfoResponse> SaasApiRequest.sendRequest(timeOut: Int): Flow<VasUpgradeInfoResponse> =
    VasUpgradeInfoFlow(flow { sendRequestFlow(this@sendRequest, timeOut) })
