/*
 * Ends a request that turns to the default position. Both outcomes dismiss the loading dialog.
 * Failure always shows a retry toast and returns true without calling super, while success shows
 * its toast only when showToast is set.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.R
import loading.LoadingDialogHelper
import toast.ToastUtils
import ui.DensityUtils

class DefaultPositionCallback(private val showToast: Boolean, private val view: PanoramaView) : FailureInterceptor<Void?>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        LoadingDialogHelper.dismiss()
        view.getActivity()?.run {
            DensityUtils.showToast(this, R.string.device_common_operate_fail_try_again)
        }
        return true
    }

    override fun onSuccess(result: HttpResponse<Void?>?) {
        super.onSuccess(result)
        LoadingDialogHelper.dismiss()
        if (showToast) {
            ToastUtils.show(R.string.turning_to_default_position)
        }
    }
}
