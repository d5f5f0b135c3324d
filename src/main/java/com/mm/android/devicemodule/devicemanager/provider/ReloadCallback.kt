/*
 * Dispatch callback that first dismisses the activity's loading state when the activity implements
 * ILoadingControl. Success then opens the sub-stream settings through the provider with the three
 * stored strings; failure shows an error toast.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.control.ILoadingControl
import com.mm.android.devicemodule.R
import appcontext.AppContextHolder
import toast.ToastUtils

internal class ReloadCallback(
    private val activity: Activity?, private val provider: DeviceApiProvider, private val first: String,
    private val second: String,
    private val third: String?
) :
    Callback<Any> {
    override fun onFail(errCode: String?, errMsg: String?) {
        if (activity is ILoadingControl) {
            activity.dismissLoading()
        }
        // A null activity means no toast. errMsg wins when present, otherwise the common timeout
        // text is used, and an exception from showing the toast is only printed.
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
        if (activity is ILoadingControl) {
            activity.dismissLoading()
        }
        provider.openSubStreamSettings(first, second, third, activity)
    }
}
