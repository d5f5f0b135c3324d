/*
 * Dispatch callback that closes the shared loading dialog on either outcome and, on failure, shows
 * the load-failed toast without using errCode or errMsg.
 */
package com.mm.android.devicemodule.devicemanager.provider

import com.lc.lib.dispatch.callback.Callback
import com.mm.android.devicemodule.R
import loading.LoadingDialogHelper
import toast.ToastUtils as ToastHelper

internal class ToastFailCallback : Callback<Any> {
    override fun onFail(errCode: String?, errMsg: String?) {
        LoadingDialogHelper.dismiss()
        ToastHelper.showToast(R.string.device_manager_load_failed)
    }

    override fun onSuccess(t: Any?) {
        LoadingDialogHelper.dismiss()
    }
}
