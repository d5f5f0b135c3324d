/*
 * Handles the reply to a device password check for LcTalraNorEditorFragment. On success, the
 * fragment's password state is updated with true, and the password is stored three ways: through
 * the installed service, in BasicInfoCacheManager's device record, and as CloudKeyManager's key
 * for the channel. On failure, an error message is shown for position: code 3036 gets the fixed
 * device_manager_password_error text, and any other code gets the service's text.
 */
package com.mm.lc.mediasettingsmodule.talraNor

import androidx.fragment.app.FragmentActivity
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import devicekey.CloudKeyManager
import app.http.FailureInterceptor

internal class PasswordVerifyCallback(
    private val fragment: LcTalraNorEditorFragment,
    private val isPasswordCheck: Boolean,
    private val value: String?,
    private val password: String?,
    private val position: Int
) : FailureInterceptor<Void?>() {

    override fun onSuccess(result: HttpResponse<Void?>?) {
        super.onSuccess(result)
        // value must be non-null, or !! throws here before any password is stored.
        LcTalraNorEditorFragment.updatePasswordState(fragment, isPasswordCheck, value!!, true)
        // Skipped when no service is installed; otherwise the channel and password must be
        // non-null, as !! throws.
        ErrorHelperHolder.service?.savePasswordToDevice(
            LcTalraNorEditorFragment.getMediaChannel(fragment)!!,
            password!!
        )
        // Runs whether or not a service exists, so password must be non-null here.
        BasicInfoCacheManager.updateDevicePassword(
            LcTalraNorEditorFragment.getMediaChannel(fragment)?.productId,
            LcTalraNorEditorFragment.getMediaChannel(fragment)?.deviceId,
            password!!
        )
        // The cloud key is saved only while the fragment still has a channel.
        LcTalraNorEditorFragment.getMediaChannel(fragment)?.let {
            CloudKeyManager.getInstance().saveDeviceKey(
                it.productId, it.deviceId, it.channelId,
                password!!
            )
        }
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        // activity is null when the fragment's context is not a FragmentActivity, and it is passed
        // on as it is.
        val activity = fragment.context as? FragmentActivity
        if (null != result && result.code() == 3036) {
            BehaviorUtils.showErrorMessage(
                activity, position, R.string.device_manager_password_error, isPasswordCheck,
                true
            )
        } else {
            // Without an installed service, no message is shown for codes other than 3036.
            ErrorHelperHolder.service?.let { service ->
                // -1000 is used when there is no response
                val text = service.getErrorStringRes(result?.code() ?: -1000)
                BehaviorUtils.showErrorMessage(
                    activity, position, text,
                    isPasswordCheck, true
                )
            }
        }
        return true
    }
}
