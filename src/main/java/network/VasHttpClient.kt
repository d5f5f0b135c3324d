/*
 * Builds and sends the value-added service pop-up and free-trial requests through the shared
 * ApiClient, each with the caller's timeout, and waits for the answer. Each public method fills
 * one request's requestData from its arguments and then takes one of three paths: it discards the
 * answer, casts it to its typed response, or passes the raw body to parseData. parseData turns the
 * body's data object into an entity with the client's one Gson instance.
 */
package network

import com.google.gson.Gson
import com.hsview.client.HsviewResponse
import com.mm.android.vas.api.GetDeviceFreeStrategyInfo
import com.mm.android.vas.api.GetVasPopInfo
import com.mm.android.vas.api.NotifySetVasPop
import com.mm.android.vas.api.SetFreePop
import com.mm.android.vas.entity.GetVasPopInfoResponse
import com.mm.android.vas.entity.VasFreeDetail
import org.json.JSONObject

/**
 * 增值服务弹窗与免费试用接口：同步发送请求，在后台线程调用
 */
class VasHttpClient {
    private val gson = Gson()

    fun getVasPopInfo(chargeType: String, did: String, cid: String?, pid: String?, timeout: Int): GetVasPopInfoResponse? {
        val request = GetVasPopInfo()
        request.requestData.chargeType = chargeType
        request.requestData.deviceId = did
        request.requestData.channelId = cid
        request.requestData.productId = pid
        // A null cid or pid goes into the request as null. The result is null when there is no
        // answer or when its body has no data object.
        return parseData(ApiClient.getInstance().send(request, timeout), GetVasPopInfoResponse::class.java)
    }

    fun notifySetVasPop(chargeType: String, did: String, cid: Int?, pid: String?, timeout: Int): Boolean {
        val request = NotifySetVasPop()
        request.requestData.chargeType = chargeType
        request.requestData.deviceId = did
        // The channel number goes out as text, e.g. 3 becomes "3"; null stays null.
        request.requestData.channelId = cid?.toString()
        request.requestData.productId = pid
        ApiClient.getInstance().send(request, timeout)
        // The answer is not read: true comes back once send returns.
        return true
    }

    fun getFreeDetails(chargeTypes: String, did: String, pid: String?, cid: String?, timeout: Int): List<VasFreeDetail> {
        val request = GetDeviceFreeStrategyInfo()
        request.requestData.chargeTypes = chargeTypes
        request.requestData.deviceId = did
        request.requestData.productId = pid
        request.requestData.channelId = cid
        // as? turns no answer, or an answer of another type, into null, so the caller gets an
        // empty list.
        val response = ApiClient.getInstance().send(request, timeout) as? GetDeviceFreeStrategyInfo.DeviceFreeStrategyResponse
        return response?.responseData?.freeDetails ?: ArrayList()
    }

    fun setFreePop(chargeType: String, did: String, timeout: Int) {
        val request = SetFreePop()
        request.requestData.chargeType = chargeType
        request.requestData.deviceId = did
        ApiClient.getInstance().send(request, timeout)
    }

    /**
     * Reads the "data" object of the answer's JSON body; null when the answer has none.
     */
    private fun <T> parseData(response: HsviewResponse?, clazz: Class<T>): T? {
        val body = response?.body ?: return null
        // A body that is not a JSON object makes JSONObject throw to the caller. A data field that
        // is absent or not an object gives null.
        val data = JSONObject(body).optJSONObject("data") ?: return null
        return gson.fromJson(data.toString(), clazz)
    }
}
