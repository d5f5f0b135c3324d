package com.mm.android.devicemodule.devicemanager.provider

import android.app.Activity
import android.os.Bundle
import com.lc.lib.dispatch.callback.Callback

import com.mm.android.devicemodule.R
import loading.LoadingDialogHelper
import appcontext.AppContextHolder
import toast.ToastUtils

/**
 * Once the device is loaded, opens its defence settings again with the same bundle.
 */
internal class DefenceSettingCallback(
    private val activity: Activity?, private val provider: DeviceApiProvider, private val bundle: Bundle
) : Callback<Any> {
    override fun onFail(errCode: String?, errMsg: String?) {
        activity?.let { LoadingDialogHelper.dismiss() }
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
        activity?.let { LoadingDialogHelper.dismiss() }
        provider.openDefenceSetting(activity, bundle)
    }
}
