/*
 * Builds a Retrofit service for ThingsApi on an OkHttp client with full body logging and a
 * 15-second connect, read and write timeout. An interceptor turns an empty 200 body into an empty
 * JSON object, so the Moshi converter gets input it can parse. Each getApiService call builds a
 * new OkHttpClient and Retrofit, so a returned service shares nothing with earlier ones.
 */
package com.mm.android.iotdeviceadd.repository

import retrofit2.converter.moshi.MoshiConverterFactory
import things.ThingsApi
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * OkHttp/Retrofit 客户端提供者，封装各项请求配置（超时、日志、SSL、空响应体过滤等）。
 */
internal class HttpClientProvider {

    // Replaces an empty body of a 200 response with "{}".
    private fun createEmptyBodyInterceptor(): Interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        val responseBody = response.body
        // OkHttp reports -1 for an unknown length, so only a body known to be zero bytes is
        // rewritten; a chunked empty body passes through unchanged.
        if (response.code == 200 && responseBody != null && responseBody.contentLength() == 0L) {
            val mediaType = responseBody.contentType()
            // string() consumes the original body, so the response must be rebuilt with a new body
            // rather than returned as is.
            val bodyString = responseBody.string()
            val newBodyString = if (bodyString.isEmpty()) "{}" else bodyString
            val newResponseBody = ResponseBody.create(mediaType, newBodyString)
            response.newBuilder().body(newResponseBody).build()
        } else {
            response
        }
    }

    private fun buildHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
        // Logging is added first and so wraps the empty-body interceptor; the response it logs is
        // the one after the substitution.
        builder.addInterceptor(logging)

        builder.addInterceptor(createEmptyBodyInterceptor())

        val timeout = 15L
        builder.connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)

        return builder.build()
    }

    private fun buildRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl("http://0.0.0.0")
        .client(buildHttpClient())
        .addConverterFactory(MoshiConverterFactory.create())
        .build()

    fun getApiService(): ThingsApi = buildRetrofit().create(ThingsApi::class.java)
}
