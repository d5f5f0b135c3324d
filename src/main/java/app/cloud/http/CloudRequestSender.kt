/*
 * Sends a download request for M3U parameters through the shared cloud client and reports the
 * outcome through optional callbacks. send builds the request with RecordRequestUtil, gets the
 * client for the request host, and enqueues the call with a RequestCallback. The callback passes a
 * 200 response on as a DownloadResponse, retries a 403 once after syncing the server time, and
 * calls onFail for anything else. Each sender creates its two helpers lazily, once.
 */
package app.cloud.http

import clouddata.DownloadResponse
import clouddata.M3uDownloadParams
import observer.AppLogs
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class CloudRequestSender {
	private val clientHolder by lazy { createClientHolder() }
	private val apiService by lazy { createApiService() }
	
	// The lazy properties above already take the JVM names getClientHolder and getApiService.
	@JvmName("clientHolderOf")
	private fun getClientHolder(): CloudHttpClientHolder {
		return clientHolder
	}
	
	@JvmName("apiServiceOf")
	private fun getApiService(): RecordRequestUtil {
		return apiService
	}
	
	private fun createClientHolder(): CloudHttpClientHolder {
		return CloudHttpClientHolder()
	}
	
	private fun createApiService(): RecordRequestUtil {
		return RecordRequestUtil()
	}
	
	fun evictConnections() {
		getClientHolder().evictAll()
	}
	
	fun send(
		request: M3uDownloadParams,
		onSuccess: ((DownloadResponse) -> Unit)? = null,
		onFail: (() -> Unit)? = null,
		needRetry: Boolean = false
	) {
		// getClient also evicts pooled connections for this host before every send, including the
		// retry.
		val call = getClientHolder().getClient(request.host)
			.newCall(
				getApiService().buildDownloadRequest(
					request.host,
					request.expireTime,
					request.region,
					request.path,
					request.uid,
					request.ak,
					request.fileToken,
					request.recordId
				)
			)
		// enqueue returns at once, and the callbacks run on the dispatcher's pool threads rather
		// than on the caller's thread.
		call.enqueue(RequestCallback(onFail, needRetry, onSuccess, this, request))
	}
	
	// A 403 usually means the local clock is out of sync with the server
	private fun needRetry(response: Response): Boolean {
		AppLogs.logger.log("CloudHttpUtil,needRetry,response.code:" + response.code)
		return response.code == 403
	}
	
	/**
	 * The needRetry flag here marks that this call is already the retry; it is separate from the
	 * outer needRetry(response), which checks the status code.
	 */
	class RequestCallback(
		private val onFail: (() -> Unit)?,
		private val needRetry: Boolean,
		private val onSuccess: ((DownloadResponse) -> Unit)?,
		private val sender: CloudRequestSender,
		private val request: M3uDownloadParams,
	) : Callback {
		override fun onFailure(call: Call, e: IOException) {
			AppLogs.logger.log("CloudHttpUtil,$e")
			onFail?.invoke()
		}
		
		override fun onResponse(call: Call, response: Response) {
			AppLogs.logger.log("CloudHttpUtil,response.code:" + response.code + ",needRetry:" + needRetry)
			if (response.code == 200) {
				// The file path is read back from the request tag, which must be a String or the
				// cast throws. The response is left open so the success callback can read its
				// body.
				val path = call.request().tag() as String
				val downloadResponse = DownloadResponse(response, path)
				onSuccess?.invoke(downloadResponse)
				return
			}
			response.close()
			// Resync with the server's clock and retry once
			if (sender.needRetry(response) && !needRetry) {
				sender.getApiService().tokenProvider.syncServerTime(response.header("date", ""))
				// Passing true makes the next callback skip this branch, so a second 403 ends in
				// onFail.
				sender.send(request, onSuccess, onFail, true)
				return
			}
			// Reached for any other status, such as 404 or 500, and for a 403 when the retry was
			// already used.
			onFail?.invoke()
		}
	}
}
