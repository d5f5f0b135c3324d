// Stand-in for the maker's HTTP library (com.lc.lib.http.util): sends a SaaS request off the main
// thread and hands its answer's data, read as Resp, to the caller on the main thread.
package com.lc.lib.http.util

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hsview.client.HsviewClientEnvironment
import com.hsview.client.SaasApiRequestEx
import com.lc.lib.http.http.BaseSaasRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch as coroutineLaunch
import kotlinx.coroutines.withContext

/** Sends the request and returns its answer's data read as the given class. */
fun <T> readSaasAnswer(request: BaseSaasRequest<*, *>, type: Class<T>, timeoutMs: Int): T? {
    val response = HsviewClientEnvironment.request(request, timeoutMs) as SaasApiRequestEx.Response
    val data = JsonParser.parseString(response.body).asJsonObject.get("data") ?: return null
    return Gson().fromJson(data, type)
}

/** Sends the request on an IO thread; a refused or failed request is logged and onResult is not called. */
inline fun <Req, reified Resp> executeRequest(request: BaseSaasRequest<Req, Resp>?, noinline onResult: (Resp) -> Unit) {
    if (request == null) {
        return
    }
    CoroutineScope(Dispatchers.IO).coroutineLaunch {
        try {
            val answer = readSaasAnswer(request, Resp::class.java, 15000)
            if (answer != null) {
                withContext(Dispatchers.Main) { onResult(answer) }
            }
        } catch (e: Exception) {
            Log.w("executeRequest", "request failed: $e")
        }
    }
}

/**
 * Sends the request on an IO thread and hands its whole answer (the raw JSON body) to the callback on
 * the main thread, for the caller to unpack; a refused or failed request goes to onFailure.
 */
fun launchRequest(
    request: BaseSaasRequest<*, *>,
    callback: com.mm.lc.baseplaymodule.base_presenter.ResultCallback<SaasApiRequestEx.Response>
) = executeSaasRequest(request, callback)

/** The same, for callers that name it so. */
fun executeSaasRequest(
    request: BaseSaasRequest<*, *>,
    callback: com.mm.lc.baseplaymodule.base_presenter.ResultCallback<SaasApiRequestEx.Response>
) {
    CoroutineScope(Dispatchers.IO).coroutineLaunch {
        try {
            val response = HsviewClientEnvironment.request(request, 15000) as SaasApiRequestEx.Response
            withContext(Dispatchers.Main) { callback.onSuccess(response) }
        } catch (e: Exception) {
            Log.w("executeSaasRequest", "request failed: $e")
            withContext(Dispatchers.Main) { callback.onFailure(e) }
        }
    }
}
