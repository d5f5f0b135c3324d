/*
 * Reports the result of a request whose direction is chosen by enabled. Both outcomes dismiss
 * loading and pick their toast by enabled. Failure then returns the superclass's result. Success
 * calls view.onDefaultSet when enabled is true and view.onDefaultCancelled when it is false.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.R
import loading.LoadingDialogHelper
import toast.ToastUtils

class ToggleStateCallback(private val enabled: Boolean, private val view: PanoramaView) : FailureInterceptor<Void?>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        LoadingDialogHelper.dismiss()
        if (enabled) {
            ToastUtils.show(R.string.device_disturb_state_failed)
        } else {
            ToastUtils.show(R.string.manage_cancel_fail)
        }
        return super.onFailure(result)
    }

    override fun onSuccess(result: HttpResponse<Void?>?) {
        super.onSuccess(result)
        LoadingDialogHelper.dismiss()
        if (enabled) {
            ToastUtils.show(R.string.common_setting_success)
            view.onDefaultSet()
        } else {
            ToastUtils.show(R.string.deviceshare_intercccount_cancel_suc)
            view.onDefaultCancelled()
        }
    }
}
