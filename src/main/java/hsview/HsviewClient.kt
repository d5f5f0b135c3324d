package hsview

import app.calvarex.IotDeviceAddState
import com.hsview.client.HsviewRequest
import com.hsview.client.SaasApiRequestEx

/** Sends an IoT add request through the host's SaaS request handler; the answer keeps its raw body. */
object HsviewClient {
    fun request(request: HsviewRequest, timeOut: Int): SaasApiRequestEx.Response =
        IotDeviceAddState.requestSaas(request, timeOut)
}
