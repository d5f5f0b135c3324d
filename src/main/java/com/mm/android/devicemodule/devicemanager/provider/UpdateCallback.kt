/*
 * Dispatch callback that first dismisses the activity's loading state when the activity implements
 * ILoadingControl. Success then asks the provider to hide the device named by the three stored
 * strings; failure shows an error toast.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.control.ILoadingControl
import com.mm.android.devicemodule.R
import appcontext.AppContextHolder
import toast.ToastUtils

internal class UpdateCallback(
    private val activity: Activity?, private val provider: DeviceApiProvider, private val first: String,
    private val second: String,
    private val third: String?
) :
    Callback<Any> {
    override fun onFail(errCode: String?, errMsg: String?) {
        if (activity is ILoadingControl) {
            activity.dismissLoading()
        }
        // A null activity means no toast. errMsg is preferred over the common timeout string, and
        // an exception from showing the toast is only printed.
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
        // The activity is not passed here, so hiding runs even when the activity is null.
        provider.hideDevice(first, second, third)
    }
}
