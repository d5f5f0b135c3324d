/*
 * Binds BaseSaasRequest to the "cloud.message.AismartFinder" method, with AismartFinderRequest as
 * the request type and AismartFinderResponse as the reply type.
 */
package app.cloud.message

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.base.message.api.AismartFinderRequest
import com.mm.lc.media.base.message.api.AismartFinderResponse

class AismartFinderSaasRequest(request: AismartFinderRequest) :
    BaseSaasRequest<AismartFinderRequest, AismartFinderResponse>(
    "cloud.message.AismartFinder", request)
