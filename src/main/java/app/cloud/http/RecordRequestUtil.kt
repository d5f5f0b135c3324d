package app.cloud.http

import utils.UrlBuilder
import observer.AppLogs
import java.io.File
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request

/**
 * 录像文件请求工具类
 * 用于构建M3U8文件下载请求
 * 
 * 下载API：GET {host}/pcs/download/record
 * 参数：path, expire, regionId
 */
class RecordRequestUtil {

    companion object

    /**
     * Token 请求头获取器，延迟初始化
     */
    val tokenProvider: HeaderFactory by lazy { createTokenProvider() }

    /**
     * 构建指定路径的下载请求（M3U8文件）
     * 
     * @param host 域名
     * @param expire 过期时间
     * @param regionId 区域ID
     * @param recordPath 需要下载的视频路径
     * @param uid 用户id
     * @param ak 授权码
     * @param fileToken 当前文件的token鉴权字符串
     * @param recordId 录像记录id
     * @return 构建的下载请求
     */
    fun buildDownloadRequest(
        host: String,
        expire: String,
        regionId: String,
        recordPath: String,
        uid: String,
        ak: String,
        fileToken: String,
        recordId: String
    ): Request {
        // 构建URL参数
        val variables = hashMapOf(
            Pair("path", recordPath),      // 文件路径
            Pair("expire", expire),        // 过期时间
            Pair("regionId", regionId)     // 区域ID
        )
        
        // 构建完整URL
        val fullUrl = UrlBuilder.build("$host${File.separator}pcs/download/record", variables)
        // ak and fileToken are masked in the log. The URL with path, expire and regionId is logged
        // in full.
        AppLogs.logger.log("RequestUtil,url:${fullUrl},uid:${uid},ak:***,fileToken:***")
        
        // 构建请求
        val builder = Request.Builder()
        // fullUrl!! throws NullPointerException if UrlBuilder.build returns null. recordId becomes
        // the request tag and can be read back with Request.tag().
        return builder.url(fullUrl!!)
            .headers(tokenProvider.buildAuthHeaders(uid, ak, fileToken).toHeaders())
            .tag(recordId)
            .build()
    }

    /**
     * 创建 Token 提供者
     * @return Token 提供者实例
     */
    private fun createTokenProvider(): HeaderFactory = HeaderFactory()
}
