/*
 * Describes the SaaS request that fetches upload tokens for several files in one call. build
 * serializes requestData, a list of per-file items, with Gson as method
 * cloud.file.part.BatchGetUploadToken, version 1. The Response parses the reply into entries
 * holding token, address, path, region, encryption flag and TLS port.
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
 * 批量分片获取上传令牌
 */
class BatchGetUploadToken : SaasApiRequest() {

    /**
     * Data内容区数据
     */
    val requestData: RequestData

    init {
        this.requestData = BatchGetUploadToken.RequestData()
    }

    /**
     * @return 是否Build成功
     */
    override fun build(): Boolean {
        // The list is read only here, so items added after build are not sent.
        val content = Gson().toJson(requestData)
        return buildSaasApi("cloud.file.part.BatchGetUploadToken", content, "1")
    }

    override fun createResponse(): HsviewResponse {
        return BatchGetUploadToken.Response()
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
            // A parse error is printed rather than rethrown, and responseData is left unchanged,
            // which is null unless it was set earlier.
            try {
                // 通过GSON直接解析当前类
                responseData = gson.fromJson(json.toString(), ResponseData::class.java)
            } catch (e: JsonParseException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 请求的单条数据
     */
    class UploadFileRequestItem : DataInfo() {
        // 文件名称
        var fileName = ""
        // 业务模块类型
        var businessType = ""
        // 过期时间
        var expireTime: Int = 0
        // 文件序号，用于批量的时候标识具体是哪一个请求
        var number = -1
    }

    /**
     * 请求的Data内容区
     */
    class RequestData : DataInfo() {
        // 批量获取上传令牌
        var list: List<UploadFileRequestItem> = ArrayList()
    }

    /**
     * The list defaults to empty. Gson still writes null into it if the JSON holds an explicit
     * null, because Gson bypasses Kotlin's non-null checks.
     */
    class ResponseData : DataInfo() {
        var list: List<UploadFileResponseItem> = ArrayList()
    }

    /**
     * 返回的响应消息数据区
     */
    class UploadFileResponseItem : DataInfo() {
        // 上传令牌
        var token = ""
        // 上传地址
        var addr = ""
        // 上传相对路径
        var path = ""
        // 区域code
        var region = ""
        // 客户端是否需要加密
        var fileEncrypt = ""
        // TLS端口
        var tlsPort = ""
    }
}
