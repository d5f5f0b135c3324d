/*
 * Hides the soon-expired overlay once the skip-URL action succeeds; a failure leaves the overlay
 * shown.
 */
package com.mm.lc.baseplaymodule.business_package.apn

import com.lc.lib.dispatch.callback.Callback
import ui.ViewUtils

class TrafficSoonExpiredCallRefreshCallback(
    private val call: TrafficSoonExpiredCall
) : Callback<Any> {
    override fun onSuccess(t: Any?) {
        call.obtainRootView().apply {
            ViewUtils.hide(this)
        }
    }

    override fun onFail(code: String?, message: String?) {
    }
}
