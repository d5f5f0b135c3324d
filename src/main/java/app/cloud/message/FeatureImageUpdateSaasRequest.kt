/*
 * Sends a FeatureImageUpdateRequest under the "cloud.message.FeatureImageUpdate" method, with
 * FeatureImageUpdateResponse as the BaseSaasRequest reply type.
 */
package app.cloud.message

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.base.message.api.FeatureImageUpdateRequest
import com.mm.lc.media.base.message.api.FeatureImageUpdateResponse

class FeatureImageUpdateSaasRequest(request: FeatureImageUpdateRequest)
    : BaseSaasRequest<FeatureImageUpdateRequest, FeatureImageUpdateResponse>("cloud.message.FeatureImageUpdate", request)
