/*
 * Sends an ApiRequest through the SaaS request helper, with AlarmMessageTypeCallback turning the
 * raw reply into GetAlarmMessageTypeResponse for the caller's callback.
 */
package app.alarm.api

import com.lc.lib.http.util.executeSaasRequest as sendRequest
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse
import request.ApiRequest
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback

object AlarmMessageTypeRepository {

    fun fetchAlarmMessageTypes(
        request: ApiRequest,
        result: ResultCallback<GetAlarmMessageTypeResponse>
    ){
        sendRequest(request, AlarmMessageTypeCallback(result))
    }
}
