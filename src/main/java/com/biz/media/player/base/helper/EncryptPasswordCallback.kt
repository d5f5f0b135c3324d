/*
 * Drives the password and error dialogs for encrypted video playback, and stores the keys that
 * remote sources report. The channel supplier is read on each dialog call, so those calls do
 * nothing while it yields null, and its TCM flag is passed to each dialog they open. When the user
 * confirms, the dialog calls back onPasswordConfirm with this object as listener, which forwards
 * the password to pwdConfirm, and cancel dismisses the dialog.
 */
package com.biz.media.player.base.helper

import androidx.fragment.app.FragmentActivity
import app.channel.cache.ChannelCache
import com.biz.media.player.base.R
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.source.RemoteSource
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import app.media.DeviceChannel
import errors.ErrorMessages
import app.device4.PasswordManager

/**
 * 视频加密密码回调
 */
class EncryptPasswordCallback(
    private val activity: FragmentActivity,
    private val channel: () -> DeviceChannel?,
    private val pwdConfirm: (Int, String, Boolean) -> Unit
) : VideoEncryptInputDialog.PasswordInputListener {

    /**
     * Null passwords are dropped, so pwdConfirm only receives a non-null password, with the window
     * index and RTSP flag passed through unchanged.
     */
    override fun onPasswordConfirm(winIndex: Int, password: String?, isRTSPAuthFailed: Boolean) {
        if (password != null) {
            pwdConfirm.invoke(winIndex, password, isRTSPAuthFailed)
        }
    }

    /** 显示密码框 */
    fun showAuthDialog(winId: Int, isRTSPAuthFailed: Boolean, errorCode: Int) {
        val channel = this.channel.invoke() ?: return
        // Codes 4009, 4011 and 4012 use the dialog variant that also receives the error code as
        // text; any other code gets the plain password dialog.
        if (errorCode == 4009
            || errorCode == 4011
            || errorCode == 4012
        ) {
            BehaviorUtils.showPasswordInputDialogWithCode(
                activity,
                this,
                winId,
                channel.mediaConfig.isSupportTCM,
                isRTSPAuthFailed,
                errorCode.toString()
            )
        } else {
            BehaviorUtils.showPasswordInputDialog(
                activity,
                this,
                winId,
                channel.mediaConfig.isSupportTCM,
                isRTSPAuthFailed
            )
        }
    }

    /** 获取密码错误，密码框显示错误信息 */
    fun showPasswordError() {
        // The error tip is shown only if a password dialog is found and currently visible;
        // otherwise nothing happens.
        BehaviorUtils.findPasswordInputDialog(activity)?.takeIf { it.isVisible }
            ?.showErrorTip(R.string.device_manager_password_error)
    }

    fun showErrorDialog(winId: Int, code: Int) {
        val channel = this.channel.invoke() ?: return
        // Code 3036 gets the default error dialog, while other codes show the message that
        // ErrorMessages maps from the code.
        if (code == 3036) {
            BehaviorUtils.showDefaultErrorDialog(
                activity,
                winId,
                channel.mediaConfig.isSupportTCM,
                true
            )
        } else {
            BehaviorUtils.showPlayErrorDialog(
                activity,
                winId,
                ErrorMessages.getErrorMessage(code),
                channel.mediaConfig.isSupportTCM,
                true
            )
        }
    }

    /** 取消 */
    override fun cancel() {
        BehaviorUtils.dismissPasswordInputDialog(activity)
    }

    /**
     * Saves a reported key: cloud sources store a cloud key, while live and device sources store a
     * device key only for a cached, non-TCM channel. Other source types store nothing.
     */
    fun reportRemoteSource(remoteSource: RemoteSource?) {
        if (remoteSource == null) return

        // A key equal to the device id is never saved, whatever the source type.
        if (remoteSource.psk == remoteSource.did) return
        if (remoteSource is LCCloudSource) {
            PasswordManager.getInstance()
                .saveCloudKey(
                    remoteSource.pid,
                    remoteSource.did,
                    remoteSource.cid,
                    remoteSource.psk
                )
        } else if (remoteSource is LCLiveSource || remoteSource is BaseDevSource) {
            // The channel is looked up by the source's sign key; a missing channel or media config
            // skips saving.
            val channel = ChannelCache.getChannel(remoteSource.signKey) ?: return
            val config = channel.mediaConfig ?: return
            // Device keys are only saved for channels without TCM support
            if (config.isSupportTCM) {
                return
            }
            PasswordManager.getInstance()
                .saveDeviceKey(
                    remoteSource.pid,
                    remoteSource.did,
                    remoteSource.cid,
                    remoteSource.psk
                )
        }
    }
}
