/*
 * Dispatch callback that dismisses the activity's loading state only when the activity implements
 * ILoadingControl, so a null or other activity gets no dismissal. Failure also shows the
 * load-failed toast whatever the activity is.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.control.ILoadingControl
import com.mm.android.devicemodule.R
import toast.ToastUtils as ToastHelper

internal class DismissLoadingCallback(private val activity: Activity?) : Callback<Any> {
    override fun onFail(errCode: String, errMsg: String) {
        if (activity is ILoadingControl) {
            activity.dismissLoading()
        }
        ToastHelper.showToast(R.string.device_manager_load_failed)
    }

    override fun onSuccess(t: Any?) {
        if (activity is ILoadingControl) {
            activity.dismissLoading()
        }
    }
}
