/*
 * Sends a MemberInfoQueryDetailRequest under "cloud.message.MemberInfoQueryDetail", with
 * MemberInfoQueryDetailResponse as the expected reply type.
 */
package app.cloud.message

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.base.message.api.MemberInfoQueryDetailRequest
import com.mm.lc.media.base.message.api.MemberInfoQueryDetailResponse

class MemberInfoQueryDetailSaasRequest(request: MemberInfoQueryDetailRequest)
    : BaseSaasRequest<MemberInfoQueryDetailRequest, MemberInfoQueryDetailResponse>("cloud.message.MemberInfoQueryDetail", request)
