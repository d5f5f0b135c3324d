/*
 * Wraps a GetAlarmMessageTypeRequest as a BaseSaasRequest under the
 * cloud.message.GetDeviceAlarmMessageType method name, typed to answer with
 * GetAlarmMessageTypeResponse.
 */
package app.message.request

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeRequest
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse

class GetAlarmMessageTypeSaasRequest(request: GetAlarmMessageTypeRequest) : BaseSaasRequest<GetAlarmMessageTypeRequest, GetAlarmMessageTypeResponse>("cloud.message.GetDeviceAlarmMessageType", request)
