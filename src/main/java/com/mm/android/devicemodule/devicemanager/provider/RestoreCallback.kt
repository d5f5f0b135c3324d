/*
 * Dispatch callback that closes the shared loading dialog. On success it opens smart cruise
 * through the provider with the stored Bundle; on failure it shows errMsg, or the common timeout
 * text when errMsg is null.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.os.Bundle
import com.lc.lib.dispatch.callback.Callback
import com.mm.android.devicemodule.R
import appcontext.AppContextHolder
import loading.LoadingDialogHelper
import toast.ToastUtils

internal class RestoreCallback(
    private val activity: Activity?, private val provider: DeviceApiProvider,
    private val bundle: Bundle
) :
    Callback<Any> {
    override fun onFail(errCode: String?, errMsg: String?) {
        // The dialog is dismissed only when an activity was given, though the activity itself is
        // not passed to the dismiss call.
        activity?.let { LoadingDialogHelper.dismiss() }
        activity?.let {
            val toast =
                errMsg ?: AppContextHolder.getContext().resources
                    .getString(R.string.mobile_common_bec_common_timeout)
            try {
                ToastUtils.showToast(toast)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSuccess(t: Any?) {
        activity?.let { LoadingDialogHelper.dismiss() }
        // Success opens smart cruise even with a null activity, which is passed on unchanged.
        provider.openSmartCruise(activity, bundle)
    }


}
