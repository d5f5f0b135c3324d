/*
 * Hands out one shared HTTP client, built lazily with its own dispatcher. Before returning that
 * client, getClient strips the http or https scheme from the host and asks ConnectionEvictor to
 * evict the host. evictAll cancels every queued and running call on the shared dispatcher, so it
 * affects calls for all hosts.
 */
package app.cloud.http

import android.text.TextUtils
import httpclient.HttpClientWrapper
import network.ConnectionEvictor
import observer.AppLogs
import okhttp3.Dispatcher
import java.util.concurrent.Executors

class CloudHttpClientHolder {
	/**
	 * Kotlin's default lazy is synchronized, so callers arriving together on first use still get a
	 * single client and a single thread pool.
	 */
	private val clientLazy by lazy {
		val httpClientWrapper = createHttpClient()
		httpClientWrapper
	}
	
	private val httpClient: HttpClientWrapper
		get() {
			val value = clientLazy
			return value
		}
	
	fun getClient(host: String): HttpClientWrapper {
		if (!TextUtils.isEmpty(host)) {
			val withoutHttps = Regex("https://").replace(host, "")
			val hostName = Regex("http://").replace(withoutHttps, "")
			AppLogs.logger.log("CloudHttpClient,getClient,h:" + hostName + ",host:" + host)
			ConnectionEvictor.evict(hostName)
		}
		return httpClient
	}
	
	fun evictAll() {
		httpClient.client.dispatcher.cancelAll()
	}
	
	// Shared client whose dispatcher runs calls on a fixed pool of 10 threads
	private fun createHttpClient(): HttpClientWrapper {
		val httpClient = HttpClientWrapper.create()
		val dispatcher = httpClient.client.newBuilder()
		val executorService = Executors.newFixedThreadPool(10)
		val dispatcher1 = dispatcher.dispatcher(Dispatcher(executorService)).build()
		httpClient.client = dispatcher1
		return httpClient
	}
}
