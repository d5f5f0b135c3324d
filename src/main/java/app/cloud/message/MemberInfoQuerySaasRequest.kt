/*
 * Unlike its siblings, this request builds its own MemberInfoQueryRequest from the two nullable
 * arguments. It then sends that request under "cloud.message.MemberInfoQuery".
 */
package app.cloud.message

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.base.message.api.MemberInfoQueryRequest
import com.mm.lc.media.base.message.api.MemberInfoQueryResponse

class MemberInfoQuerySaasRequest(isNeedFeatureImage: Boolean?, featureIds: String?)
    : BaseSaasRequest<MemberInfoQueryRequest, MemberInfoQueryResponse>("cloud.message.MemberInfoQuery",
    MemberInfoQueryRequest(isNeedFeatureImage, featureIds))
