/*
 * Extends the base password dialog with one flag, needPassword, kept for callers to read. Its
 * PasswordCallback turns the base listener's play-error event into a plain password event.
 */
package com.mm.android.playmodule.dialog;

import androidx.annotation.StringRes;

/**
 * 绊线页的密码框：needPassword 时输入设备密码（由云端校验），否则输入码流密钥；确认的密码交给 PasswordCallback。
 */
public class VideoEncryptInputDialog extends com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog {

    /**
     * Implementing onPasswordInput is enough: onPlayError forwards to it with the window index and
     * password and drops isRTSPAuthFailed.
     */
    public interface PasswordCallback extends PasswordInputListener {
        void onPasswordInput(int winId, String password);

        @Override
        default void onPlayError(int winIndex, String password, boolean isRTSPAuthFailed) {
            onPasswordInput(winIndex, password);
        }
    }

    private boolean needPassword;

    /**
     * Built this way, needPassword stays false.
     */
    public VideoEncryptInputDialog() {
    }

    public VideoEncryptInputDialog(PasswordCallback callback, @StringRes int titleRes, @StringRes int contentRes, int winId,
                                   boolean needPassword) {
        super(callback, titleRes, contentRes, winId);
        this.needPassword = needPassword;
    }

    public boolean needPassword() {
        return needPassword;
    }
}
