/*
 * Describes the SaaS request that uploads several small files by path in one call. build
 * serializes requestData with Gson as method cloud.file.BatchUploadSmallFileByPath, version 1.
 * createResponse supplies a Response whose parseData turns the reply into a list of upload path,
 * region and relative path entries.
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
 * 批量上传小文件(路径)
 */
class BatchUploadSmallFileByPath : SaasApiRequest() {

    /**
     * Data内容区数据
     */
    val requestData: RequestData

    init {
        this.requestData = BatchUploadSmallFileByPath.RequestData()
    }

    /**
     * @return 是否Build成功
     */
    override fun build(): Boolean {
        val content = Gson().toJson(requestData)
        // The JSON key for the request list is uploadSmallFileByPaths, because Gson names keys
        // after the fields.
        return buildSaasApi("cloud.file.BatchUploadSmallFileByPath", content, "1")
    }

    override fun createResponse(): HsviewResponse {
        return BatchUploadSmallFileByPath.Response()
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
            // A parse failure is only printed, and responseData stays at its previous value, null
            // for a new Response.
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
        // 需要上传的文件路径
        var fileName = ""
        var fileType = ""
        // 用户ID
        var userId = 0L
        // 过期时间
        var expireTime = 0
        // 业务模块类型
        var businessType = ""
    }

    /**
     * 请求的Data内容区
     */
    class RequestData : DataInfo() {
        // 批量获取上传令牌
        var uploadSmallFileByPaths: List<UploadFileRequestItem> = ArrayList()
    }

    /**
     * The reply list is read from the JSON key item, so a reply using another key leaves this list
     * empty.
     */
    class ResponseData : DataInfo() {
        var item: List<UploadFileResponseItem> = ArrayList()
    }

    /**
     * 返回的响应消息数据区
     */
    class UploadFileResponseItem : DataInfo() {
        // 上传地址
        var uploadPath = ""
        // 区域code
        var region = ""
        // 上传相对路径
        var path = ""
    }
}
