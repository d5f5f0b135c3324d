/*
 * Wraps a FindUserMixAlarmMessagesRequest for the "cloud.message.FindUserMixAlarmMessages" method,
 * whose items toUniAlarmMessageInfo can convert.
 */
package app.cloud.message

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.base.message.api.FindUserMixAlarmMessagesRequest
import com.mm.lc.media.base.message.api.FindUserMixAlarmMessagesResponse

class FindUserMixAlarmMessagesSaasRequest(request: FindUserMixAlarmMessagesRequest) :
    BaseSaasRequest<FindUserMixAlarmMessagesRequest, FindUserMixAlarmMessagesResponse>(
        "cloud.message.FindUserMixAlarmMessages", request)
