/*
 * Adapts a raw SaaS response callback to a typed one. onSuccess parses the body as a TransforMode
 * envelope, converts its data to GetAlarmMessageTypeResponse and hands that to the wrapped
 * callback. onFailure prints the exception and forwards it.
 */
package app.alarm.api

import com.google.gson.Gson
import com.hsview.client.SaasApiRequestEx
import com.lc.base.mvvm.TransforMode
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback

/**
 * 获取告警消息类型请求的回调
 */
class AlarmMessageTypeCallback(private val result: ResultCallback<GetAlarmMessageTypeResponse>) :
    ResultCallback<SaasApiRequestEx.Response> {
    /**
     * 连接成功
     */
    override fun onSuccess(response: SaasApiRequestEx.Response) {
        val gson = Gson()
        val transforMode = gson.fromJson(response.body, AlarmMessageTypeToken().type) as TransforMode<*>

        // Serializing data back to JSON and parsing it again yields the concrete response class. A
        // parse exception here escapes without reaching result.
        val res = gson.toJson(transforMode.data)
        val getAlarmMessageTypeResponse = gson.fromJson(res, GetAlarmMessageTypeResponse::class.java)

        result.onSuccess(getAlarmMessageTypeResponse)
    }

    /**
     * 连接失败
     */
    override fun onFailure(e: Exception) {
        e.printStackTrace()
        result.onFailure(e)
    }
}
