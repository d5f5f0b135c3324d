/*
 * Pairs a VasUpgradeInfoRequest with the "vas.appmanage.VasUpgradeInfo" name and the
 * VasUpgradeInfoResponse type through BaseSaasRequest's constructor and type parameters.
 */
package app.vas2

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.record.api.VasUpgradeInfoRequest
import com.mm.lc.media.record.api.VasUpgradeInfoResponse

class VasUpgradeInfoSaasRequest(private val request: VasUpgradeInfoRequest) :
    BaseSaasRequest<VasUpgradeInfoRequest, VasUpgradeInfoResponse>(
        "vas.appmanage.VasUpgradeInfo",
        request
    )
