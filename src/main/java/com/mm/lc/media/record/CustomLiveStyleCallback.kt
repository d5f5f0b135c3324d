package com.mm.lc.media.record

import utils.ActivityStack
import com.lc.lib.dispatch.callback.Callback

/**
 * The answer of the custom live style setting the record edit page opens: once it is saved, the
 * app goes back to its main window (which shows the new style). A failure leaves the page as it is.
 */
internal class CustomLiveStyleCallback : Callback<Any> {
    override fun onSuccess(data: Any?) {
        ActivityStack.returnTo("MainActivity")
    }

    override fun onFail(errorCode: String?, errorInfo: String?) {
    }
}
