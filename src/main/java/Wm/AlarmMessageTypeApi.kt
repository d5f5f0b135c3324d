package Wm

import app.message.request.GetAlarmMessageTypeSaasRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hsview.client.SaasApiRequestEx
import com.lc.base.mvvm.TransforMode
import com.lc.lib.http.util.executeSaasRequest
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse

/**
 * Asks the cloud for a channel's alarm message types. The answer's data, read as
 * GetAlarmMessageTypeResponse, reaches the callback on the main thread; an answer without data is a
 * failure.
 */
object AlarmMessageTypeApi {
    fun request(call: GetAlarmMessageTypeSaasRequest, callback: ResultCallback<GetAlarmMessageTypeResponse>) {
        executeSaasRequest(call, object : ResultCallback<SaasApiRequestEx.Response> {
            override fun onSuccess(response: SaasApiRequestEx.Response) {
                val gson = Gson()
                val result = gson.fromJson<TransforMode<Any>>(response.body, object : TypeToken<TransforMode<Any>>() {}.type)
                val data = result?.data?.let { gson.fromJson(gson.toJson(it), GetAlarmMessageTypeResponse::class.java) }
                if (data != null) {
                    callback.onSuccess(data)
                } else {
                    callback.onFailure(IllegalStateException("no alarm message types in the answer"))
                }
            }

            override fun onFailure(e: Exception) {
                callback.onFailure(e)
            }
        })
    }
}
