/*
 * Wraps a BaseRequest as a SaasApiRequest whose build passes the request's uri, its toJson2 JSON
 * and a fixed code to buildSaasApi.
 */
package app.calvarex.request

import com.hsview.client.HsviewResponse
import com.hsview.client.SaasApiRequest
import com.mm.android.iotdeviceadd.base.BaseRequest

class SaasRequest(data: BaseRequest): SaasApiRequest() {
    private val request = data

    override fun build(): Boolean {
        return buildSaasApi(request.uri, request.toJson2(), "3421")
    }

    override fun createResponse(): HsviewResponse? {
        return null
    }

}
