/*
 * Sends a GetDeviceAiSearchBoxVasInletInfoRequest to
 * "vas.appmanage.GetGeneralDeviceAiSearchBoxVasInletInfo". That method sits under vas.appmanage
 * rather than cloud.message, and its name differs from the class name.
 */
package app.cloud.message

import com.lc.lib.http.http.BaseSaasRequest
import com.mm.lc.media.base.message.api.GetDeviceAiSearchBoxVasInletInfoRequest
import com.mm.lc.media.base.message.api.GetDeviceAiSearchBoxVasInletInfoResponse

class GetDeviceAiSearchBoxVasInletInfoSaasRequest(request: GetDeviceAiSearchBoxVasInletInfoRequest) :
    BaseSaasRequest<GetDeviceAiSearchBoxVasInletInfoRequest, GetDeviceAiSearchBoxVasInletInfoResponse>(
        "vas.appmanage.GetGeneralDeviceAiSearchBoxVasInletInfo",
        request
    )
