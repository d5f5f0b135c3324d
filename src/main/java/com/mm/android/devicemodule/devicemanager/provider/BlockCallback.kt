package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.control.ILoadingControl
import com.mm.android.devicemodule.R
import appcontext.AppContextHolder
import toast.ToastUtils

/**
 * Once the device is loaded, runs the step that waited for it.
 */
internal open class BlockCallback(
    private val activity: Activity?, private val block: () -> Unit
) : Callback<Any> {
    override fun onFail(errCode: String?, errMsg: String?) {
        if (activity is ILoadingControl) activity.dismissLoading()
        // Without an activity there is no toast; a missing errMsg uses the timeout string.
        activity?.let {
            try {
                ToastUtils.showToast(errMsg ?: AppContextHolder.getContext().resources
                    .getString(R.string.mobile_common_bec_common_timeout))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSuccess(t: Any?) {
        if (activity is ILoadingControl) activity.dismissLoading()
        block.invoke()
    }
}
