/*
 * Hides this overlay's root view when the skip-URL action succeeds; onFail leaves it shown.
 */
package com.mm.lc.baseplaymodule.business_package.apn

import com.lc.lib.dispatch.callback.Callback
import ui.ViewUtils

class TrafficSoonExpiredSTDRefreshCallback(
    private val call: TrafficSoonExpiredSTDCall
) : Callback<Any> {
    override fun onSuccess(t: Any?) {
        call.obtainRootView().apply {
            ViewUtils.hide(this)
        }
    }

    override fun onFail(code: String?, message: String?) {
    }
}
