/*
 * Handles the result of a device password check: failures show a toast chosen by the response
 * code, and success caches the password and restarts playback.
 */
package com.mm.lc.media.preview.plugin.fisheye

import com.lc.lib.http.util.PasswordCache
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.media.preview.LCMediaFishEyePreviewActivity
import com.mm.lc.media.preview.R
import app.host.UserSession
import app.http.FailureInterceptor
import media.MediaChannel

internal class PasswordAuthCallback(
    private val activity: LCMediaFishEyePreviewActivity,
    private val winIndex: Int,
    private val channel: MediaChannel,
    private val cachedPassword: String?,
    private val plugin: PlayPlugin,
) : FailureInterceptor<Void>() {

    override fun onException(t: Throwable?) {
        super.onException(t)
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        // Code 40907 gets its own prompt; any other code, or a null response, shows the password
        // error toast.
        if (result != null && result.code() == 40907) {
            BehaviorUtils.showToast(activity, winIndex, R.string.password_authentication_prompt, false)
        } else {
            BehaviorUtils.showToast(activity, winIndex, R.string.device_manager_password_error, false)
        }
        return super.onFailure(result)
    }

    override fun onSuccess(result: HttpResponse<Void>?) {
        super.onSuccess(result)
        // Loading is dismissed, then cachedPassword is stored under the current user id and the
        // channel's device id, and only then is playback reset.
        BehaviorUtils.dismissLoading(activity)
        PasswordCache.save(UserSession.getInstance().userId.toString(), channel.deviceId, cachedPassword)
        plugin.resetPlayback()
    }
}
