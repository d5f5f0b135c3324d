/*
 * A dialog fragment that asks for a video password and hands it, with the window number and the
 * TCM flag, to whichever listener a constructor was given. There are two kinds of listener.
 * OnInputListener receives the dialog itself. PasswordInputListener and its many sub-interfaces
 * receive a chain of default methods, each forwarding to the next, so an implementer overrides
 * just the name it uses. Title, content, cancel enablement and touch-outside behavior can be set
 * before or after the view exists; fields hold them until onCreateView applies them. After a
 * failed check the caller calls showErrorTip, which hides the loading view and clears the input.
 */
package com.mm.lc.baseplaymodule.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lc.base.BaseDialogFragment;
import com.mm.lc.baseplaymodule.R;

/**
 * 视频加密密码（设备密码）输入框：输入后回调窗口号、密码以及是否为 RTSP 鉴权失败
 */
public class VideoEncryptInputDialog extends BaseDialogFragment {

    /**
     * 密码输入回调。实现方使用了不同的方法名，默认实现依次转交，实现其一即可。
     */
    public interface PasswordInputListener {
        /**
         * The default chain runs onPasswordConfirm, onPasswordInput, onPasswordEntered,
         * onPasswordApplied, submitPassword, onRtspAuthResult, onConfirm, onPasswordConfirmed and
         * then onPlayError, which ends it as a no-op. Overriding any link stops forwarding below
         * it, so only the first overridden name in this order receives the call.
         */
        default void onPasswordConfirm(int winIndex, String password, boolean isRTSPAuthFailed) {
            onPasswordInput(winIndex, password, isRTSPAuthFailed);
        }

        default void onPasswordInput(int winIndex, String password, boolean isRTSPAuthFailed) {
            onPasswordEntered(winIndex, password, isRTSPAuthFailed);
        }

        default void onPasswordEntered(int winIndex, String password, boolean isRTSPAuthFailed) {
            onPasswordApplied(winIndex, password, isRTSPAuthFailed);
        }

        default void onPasswordApplied(int winIndex, String password, boolean isRTSPAuthFailed) {
            submitPassword(winIndex, password, isRTSPAuthFailed);
        }

        default void submitPassword(int winIndex, String password, boolean isRTSPAuthFailed) {
            onRtspAuthResult(winIndex, password, isRTSPAuthFailed);
        }

        default void onRtspAuthResult(int winIndex, String password, boolean isRTSPAuthFailed) {
            onConfirm(winIndex, password, isRTSPAuthFailed);
        }

        default void onConfirm(int winIndex, String password, boolean isRTSPAuthFailed) {
            onPasswordConfirmed(winIndex, password, isRTSPAuthFailed);
        }

        default void onPasswordConfirmed(int winIndex, String password, boolean isRTSPAuthFailed) {
            onPlayError(winIndex, password, isRTSPAuthFailed);
        }

        /** The video call page's name: the password typed for the window whose play failed. */
        default void onPlayError(int winIndex, String password, boolean isRTSPAuthFailed) {
        }

        /**
         * Called from the cancel button only, before the dialog dismisses itself.
         */
        default void cancel() {
        }
    }

    /**
     * Adds nothing; it is the same chain under another type name.
     */
    public interface OnPasswordListener extends PasswordInputListener {
    }

    /**
     * 带对话框本身的回调
     */
    public interface OnInputListener {
        void onCancel(VideoEncryptInputDialog dialog);

        /**
         * Receives the dialog so the caller can show errors or dismiss it; the dialog does not
         * dismiss itself on confirm.
         */
        void onConfirm(VideoEncryptInputDialog dialog, int winIndex, String password, boolean isRTSPAuthFailed);
    }

    /**
     * No constructor sets both listeners. With the no-argument constructor neither is set, and
     * clicks reach no one.
     */
    private PasswordInputListener listener;
    private OnInputListener inputListener;
    /**
     * A zero resource id means unset, and refreshTexts then leaves the view's text as inflated.
     */
    @StringRes
    private int titleRes;
    @StringRes
    private int contentRes;
    /**
     * When non-null, these strings win over the resource ids; setTitle and setContent reset them
     * to null.
     */
    private String title;
    private String content;
    /**
     * The window number passed back with the password; zero unless set by a constructor or
     * setWinId.
     */
    private int winId;
    /**
     * Sent as the isRTSPAuthFailed argument on confirm.
     */
    private boolean supportTcm;
    /**
     * Both flags are stored so that values set before onCreateView are applied once the views
     * exist.
     */
    private boolean touchOutsideCancelable = true;
    private boolean cancelEnabled = true;

    /**
     * These view references are null until onCreateView, so the methods that touch them check for
     * null first.
     */
    private TextView titleView;
    private TextView contentView;
    private EditText passwordView;
    private TextView errorTipView;
    private View loadingView;
    private View cancelView;

    public VideoEncryptInputDialog() {
    }

    public VideoEncryptInputDialog(PasswordInputListener listener) {
        this.listener = listener;
    }

    public VideoEncryptInputDialog(OnInputListener listener) {
        this.inputListener = listener;
    }

    public VideoEncryptInputDialog(OnInputListener listener, @StringRes int titleRes, @StringRes int contentRes) {
        this.inputListener = listener;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
    }

    public VideoEncryptInputDialog(PasswordInputListener listener, @StringRes int titleRes, @StringRes int contentRes) {
        this(listener, titleRes, contentRes, 0);
    }

    /**
     * The three-argument listener form delegates here with window zero.
     */
    public VideoEncryptInputDialog(PasswordInputListener listener, @StringRes int titleRes, @StringRes int contentRes, int winId) {
        this.listener = listener;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
        this.winId = winId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up from the inflated layout. The stored cancel flag, the click
        // handlers, the texts and the touch-outside flag are then applied, in that order.
        View root = inflater.inflate(R.layout.dialog_video_encrypt_input, container, false);
        titleView = root.findViewById(R.id.encrypt_title);
        contentView = root.findViewById(R.id.encrypt_content);
        passwordView = root.findViewById(R.id.encrypt_password);
        errorTipView = root.findViewById(R.id.encrypt_error_tip);
        loadingView = root.findViewById(R.id.encrypt_loading);
        cancelView = root.findViewById(R.id.encrypt_cancel);
        cancelView.setEnabled(cancelEnabled);
        cancelView.setOnClickListener(v -> onCancelClicked());
        root.findViewById(R.id.encrypt_confirm).setOnClickListener(v -> onConfirmClicked());
        refreshTexts();
        // When getDialog returns null the flag stays stored, and setTouchOutsideCancelable applies
        // it later if a dialog exists then.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(touchOutsideCancelable);
        }
        return root;
    }

    /**
     * Strings take priority over resource ids. If both are unset the text is left alone, so
     * calling this again never blanks a title.
     */
    private void refreshTexts() {
        if (titleView != null) {
            if (title != null) {
                titleView.setText(title);
            } else if (titleRes != 0) {
                titleView.setText(titleRes);
            }
        }
        if (contentView != null) {
            if (content != null) {
                contentView.setText(content);
            } else if (contentRes != 0) {
                contentView.setText(contentRes);
            }
        }
    }

    private void onConfirmClicked() {
        // An empty or missing input does nothing: no callback fires and the dialog stays open.
        String password = passwordView == null ? "" : passwordView.getText().toString();
        if (TextUtils.isEmpty(password)) {
            return;
        }
        // TCM 设备的密码是设备密码，走 RTSP 鉴权
        if (inputListener != null) {
            // The dialog-aware listener is told first, then the password chain starting at
            // onPasswordConfirm; neither call dismisses the dialog.
            inputListener.onConfirm(this, winId, password, supportTcm);
        }
        if (listener != null) {
            listener.onPasswordConfirm(winId, password, supportTcm);
        }
    }

    private void onCancelClicked() {
        if (inputListener != null) {
            inputListener.onCancel(this);
        }
        if (listener != null) {
            listener.cancel();
        }
        // Dismissal allows state loss, so cancelling after the host has saved its state does not
        // throw.
        dismissAllowingStateLoss();
    }

    public int getWinId() {
        return winId;
    }

    public void setWinId(int winId) {
        this.winId = winId;
    }

    public void setSupportTcm(boolean supportTcm) {
        this.supportTcm = supportTcm;
    }

    /**
     * Clearing title lets the resource id take effect even if a string was set before.
     */
    public void setTitle(@StringRes int titleRes) {
        this.titleRes = titleRes;
        this.title = null;
        refreshTexts();
    }

    public void setContent(@StringRes int contentRes) {
        this.contentRes = contentRes;
        this.content = null;
        refreshTexts();
    }

    public void updateTitle(@StringRes int titleRes) {
        setTitle(titleRes);
    }

    public void updateContent(@StringRes int contentRes) {
        setContent(contentRes);
    }

    /**
     * Updates a showing dialog at once and keeps the value for onCreateView.
     */
    public void setTouchOutsideCancelable(boolean cancelable) {
        this.touchOutsideCancelable = cancelable;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * Only the button is affected; touching outside is controlled by setTouchOutsideCancelable.
     */
    public void enableCancel(boolean enable) {
        this.cancelEnabled = enable;
        if (cancelView != null) {
            cancelView.setEnabled(enable);
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * 密码错误：显示错误提示并清空输入
     */
    public void showErrorTip(@StringRes int resId) {
        // Loading is hidden and the input cleared even when the tip view is missing.
        hideLoading();
        resetInput();
        if (errorTipView != null) {
            errorTipView.setText(resId);
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    public void showPasswordError(@StringRes int resId) {
        showErrorTip(resId);
    }

    public void showError(@StringRes int resId) {
        showErrorTip(resId);
    }

    public void showErrorText(@StringRes int resId) {
        showErrorTip(resId);
    }

    public void showErrorMessage(@StringRes int resId) {
        showErrorTip(resId);
    }

    public void resetInput() {
        if (passwordView != null) {
            passwordView.setText("");
        }
    }

    public void clearPassword() {
        resetInput();
    }

    /** The old record playback page's name for resetInput. */
    public void clearInput() {
        resetInput();
    }

    /**
     * Uses the password field's window token, so it does nothing before the view is created.
     */
    public void hideSoftKeyboard() {
        if (passwordView != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    passwordView.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
        }
    }

    /**
     * Shows the in-dialog loading view; showErrorTip hides it again.
     */
    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // video encryption page
    /** The settings page's listener: the window number and the typed password. */
    public interface InputListener extends PasswordInputListener {
        void onConfirm(int winIndex, String password);

        @Override
        default void onPasswordConfirmed(int winIndex, String password, boolean isRTSPAuthFailed) {
            onConfirm(winIndex, password);
        }
    }

    /**
     * The old record playback page's listener: the typed password is its device's password (or the
     * stream key), and the dialog's own confirm and errors.
     */
    public interface PasswordCallback extends PasswordInputListener {
        /**
         * The dialog calls none of these three methods directly; only onDevicePasswordInput is
         * reached, through onPlayError.
         */
        void onInputConfirm(int winId, boolean checked, String value);

        void onInputError(int winId, String message);

        void onDevicePasswordInput(int winId, String password);

        @Override
        default void onPlayError(int winIndex, String password, boolean isRTSPAuthFailed) {
            onDevicePasswordInput(winIndex, password);
        }
    }

    /** The old play pages' listener: the same password callbacks. */
    public interface AnimatorStartListener extends PasswordInputListener {
    }

    /** The live preview page's names for the same password callbacks. */
    public interface Callback extends PasswordInputListener {
    }

    public interface OnEncryptInputListener extends PasswordInputListener {
    }

    /** The linked camera's angle page's listener: the window number and the typed password. */
    public interface EncryptInputListener extends PasswordInputListener {
        void onPasswordInput(int winIndex, String password);

        @Override
        default void onPlayError(int winIndex, String password, boolean isRTSPAuthFailed) {
            onPasswordInput(winIndex, password);
        }
    }

    /** The play module's motion area page's listener: the window number and the typed key. */
    public interface Listener extends PasswordInputListener {
        void onEncryptKeyInput(int winIndex, String encryptKey);

        @Override
        default void onPlayError(int winIndex, String password, boolean isRTSPAuthFailed) {
            onEncryptKeyInput(winIndex, password);
        }
    }
}
