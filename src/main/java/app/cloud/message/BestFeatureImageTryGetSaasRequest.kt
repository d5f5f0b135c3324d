/*
 * Ties a BestFeatureImageTryGetRequest to the "cloud.message.BestFeatureImageTryGet" method so
 * that BaseSaasRequest is typed to yield a BestFeatureImageTryGetResponse.
 */
package app.cloud.message

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.base.message.api.BestFeatureImageTryGetRequest
import com.mm.lc.media.base.message.api.BestFeatureImageTryGetResponse

class BestFeatureImageTryGetSaasRequest(request: BestFeatureImageTryGetRequest) :
    BaseSaasRequest<BestFeatureImageTryGetRequest, BestFeatureImageTryGetResponse>("cloud.message.BestFeatureImageTryGet", request)
