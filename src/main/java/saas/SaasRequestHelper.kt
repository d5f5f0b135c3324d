package saas

import app.calvarex.request.getMoshi
import app.calvarex.request.toJson2
import app.calvarex.request.toSaasRequest
import com.hsview.client.HsviewRequest
import com.mm.android.iotdeviceadd.base.BaseRequest
import com.squareup.moshi.Moshi

/**
 * The IoT add module's SaaS requests under the names its model calls: the request's JSON, the
 * request as the HTTP client sends it, and the Moshi its answers are read with.
 */
object SaasRequestHelper {
    fun toJson(request: BaseRequest): String = request.toJson2()

    fun toHsviewRequest(request: BaseRequest): HsviewRequest = request.toSaasRequest()

    fun moshi(): Moshi = getMoshi()
}
