/*
 * Dispatch callback that first dismisses the activity's loading state when the activity implements
 * ILoadingControl. Success then opens the motion area screen through the provider with the three
 * stored strings; failure shows an error toast instead.
 */
package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.control.ILoadingControl
import com.mm.android.devicemodule.R
import appcontext.AppContextHolder
import toast.ToastUtils

internal class ReconnectCallback(
    private val activity: Activity?, private val provider: DeviceApiProvider, private val first: String,
    private val second: String,
    private val third: String?
) :
    Callback<Any> {
    override fun onFail(errCode: String?, errMsg: String?) {
        if (activity is ILoadingControl) {
            activity.dismissLoading()
        }
        // A null activity means no toast. errMsg is preferred, with the common timeout string as
        // the fallback, and an exception from showing the toast is only printed.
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
        provider.openMotionArea(first, second, third, activity)
    }
}
