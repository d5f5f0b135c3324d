/*
 * Turns a raw SaaS API callback into one that receives a VasUpgradeInfoResponse. The body is
 * parsed as a TransforMode wrapper using VasUpgradeInfoTypeToken. Its data is then encoded again
 * and parsed as the response class. Failures are printed, then passed on.
 */
package com.mm.lc.media.message.vm

import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.google.gson.Gson
import com.hsview.client.SaasApiRequestEx
import com.lc.base.mvvm.TransforMode
import com.mm.lc.media.record.api.VasUpgradeInfoResponse

internal class VasUpgradeInfoCallback(
    private val callback: ResultCallback<VasUpgradeInfoResponse?>) : ResultCallback<SaasApiRequestEx.Response> {
    override fun onSuccess(response: SaasApiRequestEx.Response) {
        val gson = Gson()
        val body = gson.fromJson<TransforMode<VasUpgradeInfoResponse>>(response.body, VasUpgradeInfoTypeToken().type)
        val r = gson.fromJson(gson.toJson(body.data),
            VasUpgradeInfoResponse::class.java)
        callback.onSuccess(r)
    }

    override fun onFailure(e: Exception) {
        e.printStackTrace()
        callback.onFailure(e)
    }
}
