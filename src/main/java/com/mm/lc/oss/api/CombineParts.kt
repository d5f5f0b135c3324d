/*
 * Describes the SaaS request that combines the uploaded parts identified by a token. build
 * serializes requestData with Gson as method cloud.file.part.CombineParts, version 1. The Response
 * parses the reply into the token, file name, path, path without root, and storage region of the
 * combined file.
 */
package com.mm.lc.oss.api

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hsview.client.HsviewResponse
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiResponse
import com.lc.btl.lf.bean.DataInfo
import org.json.JSONObject

/**
 * 合并分片
 */
class CombineParts : SaasApiRequest() {
    /**
     * Data内容区数据
     */
    val requestData: RequestData

    init {
        this.requestData = CombineParts.RequestData()
    }

    /**
     * @return 是否Build成功
     */
    override fun build(): Boolean {
        // The token must be assigned before build, because the content is serialized from
        // requestData here.
        val content = Gson().toJson(requestData)
        return buildSaasApi("cloud.file.part.CombineParts", content, "1")
    }

    override fun createResponse(): HsviewResponse {
        return CombineParts.Response()
    }

    /**
     * 访问应答Response的子类
     * 用于解析相应的JSON文本，并且将其变换为相应的实例
     */
    class Response : SaasApiResponse() {
        /**
         * @return 返回响应消息的数据内容区，如果本次调用成功，并且数据存在，将返回对应的Data值，否则是null
         */
        var responseData: ResponseData? = null
            private set

        override fun parseData(json: JSONObject) {
            val gson = Gson()
            // On a JsonParseException the trace is printed and responseData is left as it was,
            // null for a new Response.
            try {
                // 通过GSON直接解析当前类
                responseData = gson.fromJson(json.toString(), ResponseData::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 请求的Data内容区
     */
    class RequestData : DataInfo() {
        // 上传令牌
        var token = ""
    }

    /**
     * Gson fills these from keys of the same name. Any key missing from the reply keeps its
     * empty-string default.
     */
    class ResponseData : DataInfo() {
        /**
         * 上传令牌
         */
        var token = ""
        /**
         * 上传文件名
         */
        var fileName = ""
        /**
         * 上传文件
         */
        var path = ""
        /**
         * 上传文件不带路径
         */
        var notRootPath = ""
        /**
         * 上传文件存储区域
         */
        var region = ""
    }
}
