/*
 * Dispatch callback that dismisses the shared loading dialog and writes a line under tag "28140"
 * for each outcome. On failure the line includes the error code and message.
 */
package com.mm.android.devicemodule.devicemanager.provider

import com.lc.lib.dispatch.callback.Callback
import com.mm.android.devicemodule.R
import loading.LoadingDialogHelper
import logging.AppLogger
import toast.ToastUtils as ToastHelper

internal class LogFailCallback : Callback<Any> {
    override fun onFail(errCode: String, errMsg: String) {
        LoadingDialogHelper.dismiss()
        // Error code "-1082" is logged but shows no toast; every other code shows the load-failed
        // toast.
        if (errCode != "-1082") {
            ToastHelper.showToast(R.string.device_manager_load_failed)
        }
        AppLogger.log(
            "28140",
            "onFail(DeviceGroupContentFragment.java:1168)------->>code=" + errCode + "     message=" + errMsg
        )
    }

    override fun onSuccess(t: Any?) {
        LoadingDialogHelper.dismiss()
        AppLogger.log("28140", "onSuccess(DeviceGroupContentFragment.java:1162)------->>")
    }
}
