/*
 * Wraps a VasUpgradeInfoRequest as a BaseSaasRequest under the vas.appmanage.VasUpgradeInfo method
 * name, typed to answer with VasUpgradeInfoResponse.
 */
package app.message.request

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.record.api.VasUpgradeInfoRequest
import com.mm.lc.media.record.api.VasUpgradeInfoResponse

class VasUpgradeInfoSaasRequest(request: VasUpgradeInfoRequest) : BaseSaasRequest<VasUpgradeInfoRequest, VasUpgradeInfoResponse>("vas.appmanage.VasUpgradeInfo", request) {
    private val vasUpgradeInfoRequest: VasUpgradeInfoRequest = request
}
