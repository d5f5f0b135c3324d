/*
 * Ties a LoadingCallback's lifecycle to the shared loading dialog. onStart shows the dialog over
 * the given activity, and success and failure both dismiss it. Failure also shows the load-failed
 * toast.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import com.mm.android.devicemodule.R
import loading.LoadingDialogHelper
import toast.ToastUtils as ToastHelper
import reactnative.LoadingCallback

internal class LoadingListener(private val activity: Activity?) : LoadingCallback {
    override fun onStart() {
        LoadingDialogHelper.show(activity)
    }

    override fun onSuccess() {
        LoadingDialogHelper.dismiss()
    }

    override fun onFailure() {
        LoadingDialogHelper.dismiss()
        ToastHelper.showToast(R.string.device_manager_load_failed)
    }
}
