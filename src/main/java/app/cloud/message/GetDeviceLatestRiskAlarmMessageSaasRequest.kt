/*
 * Binds a GetDeviceLatestRiskAlarmMessageRequest to the
 * "cloud.message.GetDeviceLatestRiskAlarmMessage" method, typing the BaseSaasRequest reply as
 * GetDeviceLatestRiskAlarmMessageResponse.
 */
package app.cloud.message

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.base.message.api.GetDeviceLatestRiskAlarmMessageRequest
import com.mm.lc.media.base.message.api.GetDeviceLatestRiskAlarmMessageResponse

class GetDeviceLatestRiskAlarmMessageSaasRequest(request: GetDeviceLatestRiskAlarmMessageRequest) :
    BaseSaasRequest<GetDeviceLatestRiskAlarmMessageRequest, GetDeviceLatestRiskAlarmMessageResponse>(
        "cloud.message.GetDeviceLatestRiskAlarmMessage",
        request
    )
