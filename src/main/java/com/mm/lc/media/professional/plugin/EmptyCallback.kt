/*
 * Dismisses the loading dialog on either outcome and ignores the value, code and message.
 */
package com.mm.lc.media.professional.plugin

import com.lc.lib.dispatch.callback.Callback
import loading.LoadingDialogHelper

class EmptyCallback  : Callback<Any?> {
    override fun onSuccess(t: Any?) {
        LoadingDialogHelper.dismiss()
    }

    override fun onFail(code: String?, message: String?) {
        LoadingDialogHelper.dismiss()
    }
}
