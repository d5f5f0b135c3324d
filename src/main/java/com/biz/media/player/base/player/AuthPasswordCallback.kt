/*
 * Handles the response to a password check for a device channel. On failure it reports a play
 * failure, but only while the player's auth-password switch is active. On success it writes the
 * password onto the current live source and its associated channels, restores the normal view, and
 * saves a transformed copy in two stores.
 */
package com.biz.media.player.base.player

import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import app.device4.PasswordManager
import app.host.AccountChecker
import app.http.FailureInterceptor
import app.media.DeviceChannel

internal class AuthPasswordCallback(
    private val channel: DeviceChannel,
    private val password: String,
    private val player: LCLiveBusPlayer,
    private val winId: Int
) :
    FailureInterceptor<Void?>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        // When there is no response, -1000 is used as the failure code.
        if (player.switchToAuthPassword.isActive()) {
            player.playObserver.onPlayFailed(
                winId,
                if (result != null) result.code() else -1000
            )
        }
        // Returns true on every failure, whether or not one was reported.
        return true
    }

    override fun onSuccess(result: HttpResponse<Void?>?) {
        super.onSuccess(result)
        val authPassword: String? = password
        // The transformed value, not the raw password, goes to PasswordManager and AccountChecker.
        val decrypt: String = BehaviorUtils.transformPassword(authPassword, channel.deviceId)
        val pwdApi: LCRealSource? = player.playerPlugin.getRealSource()
        // If the plugin's source is not an LCLiveSource, nothing is stored and the view is not
        // reset.
        if (pwdApi is LCLiveSource) {
            pwdApi.authPassword = authPassword
            pwdApi.enablePwd = authPassword
            for (splitScreenRealSource in pwdApi.associcatChannels) {
                splitScreenRealSource.authPassword = authPassword
                splitScreenRealSource.enablePwd = authPassword
            }
            player.showNormal()
            PasswordManager.getInstance()
                .saveDevicePassword(pwdApi.pid, pwdApi.did, pwdApi.cid, decrypt)
            AccountChecker.getInstance()
                .savePassword(pwdApi.did, decrypt)
        }
    }
}
