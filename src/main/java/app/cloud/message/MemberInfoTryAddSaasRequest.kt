/*
 * Wraps a MemberInfoTryAddRequest for the "cloud.message.MemberInfoTryAdd" method, expecting a
 * MemberInfoTryAddResponse back.
 */
package app.cloud.message

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.base.message.api.MemberInfoTryAddRequest
import com.mm.lc.media.base.message.api.MemberInfoTryAddResponse

class MemberInfoTryAddSaasRequest(request: MemberInfoTryAddRequest) :
    BaseSaasRequest<MemberInfoTryAddRequest, MemberInfoTryAddResponse>(
        "cloud.message.MemberInfoTryAdd", request)
