package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import com.lc.lib.dispatch.callback.Callback
import com.lc.stl.control.ILoadingControl
import com.mm.android.devicemodule.R
import appcontext.AppContextHolder
import toast.ToastUtils

/**
 * Once the device is loaded, opens its key management again with the same ids.
 */
internal class KeyListCallback(
    private val activity: Activity?, private val provider: DeviceApiProvider, private val deviceId: String,
    private val channelId: String, private val productId: String?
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
        provider.openKeyManage(deviceId, channelId, productId)
    }
}
