/*
 * Turns the password dialog's confirm into a lock request for the current channel, sending the
 * entered and cached passwords with a PasswordAuthCallback that reports the outcome.
 */
package com.mm.lc.media.preview.plugin.fisheye

import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog.PasswordInputListener
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.media.preview.LCMediaFishEyePreviewActivity

internal class PasswordDialogHandler(
    private val activity: LCMediaFishEyePreviewActivity,
    private val plugin: PlayPlugin,
) : PasswordInputListener {

    override fun onConfirm(winIndex: Int, password: String?, isRTSPAuthFailed: Boolean) {
        val channel = plugin.presenter.getCurrentChannel()
        // With no current channel, confirm sends nothing.
        if (channel != null) {
            val existingPassword = plugin.getCachedPassword(channel.deviceId)
            // Null passwords are sent as empty strings.
            plugin.getFisheyePresenter().addLock(
                channel,
                password ?: "",
                existingPassword ?: "",
                PasswordAuthCallback(activity, winIndex, channel, existingPassword, plugin)
                    .needToast(false),
            )
        }
    }

    /**
     * Cancel only hides the loading indicator.
     */
    override fun cancel() {
        BehaviorUtils.dismissLoading(activity)
    }
}
