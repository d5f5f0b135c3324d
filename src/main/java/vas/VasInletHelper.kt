/*
 * Looks up VAS inlets and rights for a device channel through BasicInfoCacheManager.
 * fetchVasInletInfo answers from the inlet list cached on the channel when an entry matches the
 * requested name, and otherwise submits a VasInletInfoRequest whose results go to the same
 * callback. hasActiveRight reads only the cached right list and makes no request.
 */
package vas

import app.http.FailHandlingTask
import app.calvarex.holder.Singletons
import com.lc.btl.lf.http.HttpErrors
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.http.HttpResponse
import com.mm.android.vas.common.api.GetDeviceVasInletInfo
import com.mm.android.vas.common.api.VasApi
import com.mm.lc.vasapi.entity.VasInletInfo
import com.mm.lc.vasapi.enums.VasInletName
import com.mm.lc.vasapi.enums.VasRightName
import network.HttpRequests
import task.TaskRunner

object VasInletHelper {
    private val cache = Singletons()

    /** The helper itself, as callers reach it by this name. */
    val instance: VasInletHelper
        get() = this

    fun fetchVasInletInfo(
        inletName: VasInletName,
        productId: String?,
        deviceId: String,
        channelId: String?,
        enter_from: String?,
        callback: Callback<VasInletInfo>
    ) {
        var basicChannel = BasicInfoCacheManager.getBasicChannel(productId,deviceId,channelId)
        // Use the inlet cached on the channel if there is one, else ask the server
        val vasInlet = basicChannel?.vasInlet
        // The first entry whose inletName equals the enum's name wins; a copy of it is sent to the
        // callback and the method returns without any request.
        if (vasInlet != null) {
            for (vasInletInfo in vasInlet) {
                if (vasInletInfo.inletName == inletName.name) {
                    callback.onSuccess(
                        VasInletInfo(
                            vasInletInfo.inletName!!,
                            vasInletInfo.show,
                            vasInletInfo.cloudUrl,
                            vasInletInfo.enter_from,
                            vasInletInfo.carryContent
                        ))
                    return
                }
            }
        }
        var task = VasInletInfoRequest(deviceId,channelId,productId,inletName,enter_from,callback)
        // The task is submitted with failure messages turned off, and its onFailure passes errors
        // on to callback.onFail.
        TaskRunner.submit("getDeviceVasInletInfo", "getDeviceVasInletInfo", task.setShowFailureMessage(false))
    }

    private class VasInletInfoRequest(
        val deviceId: String,
        val channelId: String?,
        val productId: String?,
        val inletName: VasInletName,
        val enter_from: String?,
        val callback: Callback<VasInletInfo>
    ) : FailHandlingTask<VasInletInfo>(){
        override fun onFailure(result: HttpResponse<*>?): Boolean {
            // The response code is passed as text, together with the message, to the caller's
            // onFail.
            callback.onFail(result?.code().toString(),result?.msg())
            return true
        }
        override fun onSuccess(result: HttpResponse<VasInletInfo?>?) {
            callback.onSuccess(result?.data())
        }

        override fun onBackground(): HttpResponse<VasInletInfo?> {
            var requestData = GetDeviceVasInletInfo.RequestData()
            requestData.deviceId = this.deviceId
            requestData.channelId = this.channelId
            requestData.productId = this.productId
            requestData.inletName = this.inletName.name
            requestData.enter_from = this.enter_from
            val response = HttpRequests.request(VasApi.GET_DEVICE_VAS_INLET_INFO, requestData, 15000)
            // The data of the raw response is passed to HttpErrors.success, and that result is
            // what this method returns.
            return HttpErrors.success(response.data())
        }

    }

    fun hasActiveRight(pid: String?, did: String, cid: Int?, vasRightName: VasRightName): Boolean {
        // The channel id arrives as an Int and is turned into a string for the cache lookup; a
        // null cid stays null.
        val basicChannel = BasicInfoCacheManager.getBasicChannel(pid, did, cid?.toString())
        val rightList = basicChannel?.rightList
        if (rightList != null) {
            for (rightInfo in rightList) {
                // The type match ignores case, and the first matching entry decides: status
                // "USING" gives true, "expired" gives false without checking later entries.
                if (vasRightName.name.equals(rightInfo.rightsType, ignoreCase = true)) {
                    return "soonExpire".equals(rightInfo.rightsStatus, ignoreCase = true) ||
                            "using".equals(rightInfo.rightsStatus, ignoreCase = true)
                }
            }
        }
        // No cached channel, no right list or no matching type all give false.
        return false
    }
}
