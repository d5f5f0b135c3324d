/*
 * Binds a VasUpgradeInfoRequest body to the vas.appmanage.VasUpgradeInfo method, typed through
 * BaseSaasRequest to yield a VasUpgradeInfoResponse.
 */
package app.api2

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.record.api.VasUpgradeInfoRequest
import com.mm.lc.media.record.api.VasUpgradeInfoResponse

class VasUpgradeRequest(private val request: VasUpgradeInfoRequest) :
    BaseSaasRequest<VasUpgradeInfoRequest, VasUpgradeInfoResponse>(
        "vas.appmanage.VasUpgradeInfo", 
        request)
