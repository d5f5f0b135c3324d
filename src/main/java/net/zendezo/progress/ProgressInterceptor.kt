/*
 * Replaces each response body with a ProgressResponseBody keyed by the request URL, so that
 * reading the body reports download progress.
 */
package net.zendezo.progress

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 想要使用 OkHttp 监听下载进度，
 * 需要借助 OkHttp Interceptor（拦截器），然后自定义 ResponseBody
 */
class ProgressInterceptor : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        // 获取原始响应
        val request = chain.request()
        // Proceeds down the chain first and then rebuilds the response. The body!! below throws if
        // the response carries no body.
        val originalResponse = chain.proceed(request)
        val url = request.url.toString()

        val responseBody = originalResponse.body

        // 将原始的 ResponseBody 替换为自定义的 ProgressResponseBody
        return originalResponse.newBuilder()
                .body(ProgressResponseBody(url, responseBody!!))
                .build()

    }


}
