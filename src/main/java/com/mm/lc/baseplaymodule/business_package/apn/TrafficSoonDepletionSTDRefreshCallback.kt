/*
 * Hides the overlay's root view once the skip-URL action succeeds; on failure the overlay stays
 * shown.
 */
package com.mm.lc.baseplaymodule.business_package.apn

import com.lc.lib.dispatch.callback.Callback
import ui.ViewUtils

class TrafficSoonDepletionSTDRefreshCallback (
    private val call: TrafficSoonDepletionSTDCall
) : Callback<Any> {
    override fun onSuccess(t: Any?) {
        call.obtainRootView().apply {
            ViewUtils.hide(this)
        }
    }

    override fun onFail(code: String?, message: String?) {
    }
}
