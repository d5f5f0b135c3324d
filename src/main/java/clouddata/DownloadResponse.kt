/*
 * Pairs an OkHttp response with the path given at construction.
 */
package clouddata

import okhttp3.Response

/**
 * 一次下载的应答及其请求所带的路径标记
 */
class DownloadResponse(private val response: Response, val path: String) {
    fun response(): Response = response
}
