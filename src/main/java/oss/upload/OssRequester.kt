/*
 * Wraps four object-storage upload calls in the same pattern: abort parts, fetch upload tokens in
 * batch, combine parts and upload small files. Each call runs OssSession.prepare first, then sends
 * the request through the shared ApiClient with a 15000 timeout. It casts the reply to the
 * request's own Response type and returns its responseData. Any exception, including a failed
 * cast, is logged and turned into null, so callers must treat null as failure.
 */
package oss.upload

import com.hsview.client.HsviewResponse
import com.mm.lc.oss.api.AbortParts
import com.mm.lc.oss.api.BatchGetUploadToken
import com.mm.lc.oss.api.BatchUploadSmallFileByPath
import com.mm.lc.oss.api.CombineParts
import network.ApiClient

/**
 * 单例对象，极简封装oss服务提供的服务
 *
 */
public object OssRequester {

    /**
     * 取消分片上传
     */
    public fun abortParts(request: AbortParts): AbortParts.ResponseData? {
        // The returned value is ignored here and in the other three methods.
        OssSession.prepare()
        return try {
            val response: HsviewResponse = ApiClient.client.requestWithTimeOut(request, 15000)
            (response as AbortParts.Response).responseData
        } catch (e: Exception) {
            OssLogger.log("AbortParts request failed: ${e.message}")
            null
        }
    }

    /**
     * 批量获取云空间上传文件token
     */
    public fun batchGetUploadToken(request: BatchGetUploadToken): BatchGetUploadToken.ResponseData? {
        OssSession.prepare()
        return try {
            // Null from this method means the request failed or the reply carried no data, not
            // that zero tokens were issued.
            val response: HsviewResponse = ApiClient.client.requestWithTimeOut(request, 15000)
            (response as BatchGetUploadToken.Response).responseData
        } catch (e: Exception) {
            OssLogger.log("BatchGetUploadToken request failed: ${e.message}")
            null
        }
    }

    /**
     * 合并分段
     */
    public fun combineParts(request: CombineParts): CombineParts.ResponseData? {
        OssSession.prepare()
        return try {
            val response: HsviewResponse = ApiClient.client.requestWithTimeOut(request, 15000)
            (response as CombineParts.Response).responseData
        } catch (e: Exception) {
            OssLogger.log("combineParts request failed: ${e.message}")
            null
        }
    }

    /**
     * 上传小文件
     */
    public fun batchUploadSmallFileByPath(request: BatchUploadSmallFileByPath): BatchUploadSmallFileByPath.ResponseData? {
        OssSession.prepare()
        return try {
            val response: HsviewResponse = ApiClient.client.requestWithTimeOut(request, 15000)
            (response as BatchUploadSmallFileByPath.Response).responseData
        } catch (e: Exception) {
            OssLogger.log("getSmallFileUploadPath request failed: ${e.message}")
            null
        }
    }


}
