/*
 * Holds the verification-code step's views and lets the owning screen drive them. onViewCreated
 * looks up the icon, hint text, six-cell code input, error text and submit button. The screen then
 * uses the setters to fill in text and listeners, reads the typed code with getValidCode, and
 * reports failures with showErrorMessage. The input widget handles its own resend countdown; this
 * class only starts it.
 */
package presenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentDelegate;
import com.mm.android.usermodule.widget.SixVerificationCodeEditText;

/**
 * 换绑/注销验证码一步的视图：发送目标说明、六位验证码输入与重发倒计时、错误提示和提交按钮。
 */
public class UserChangeStep2Presenter extends FragmentDelegate {

    private ImageView titleIcon;
    private TextView descriptionText;
    private SixVerificationCodeEditText codeInput;
    private TextView errorText;
    private Button submitButton;

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_change_step2;
    }

    /**
     * Every setter below uses these fields, so none of them may be called before onViewCreated has
     * run, or the fields are still null.
     */
    @Override
    protected void onViewCreated(View rootView) {
        titleIcon = get(R.id.iv_verification_icon);
        descriptionText = get(R.id.tv_verification_sent_hint);
        codeInput = get(R.id.verification_code_input);
        errorText = get(R.id.tv_verification_error);
        submitButton = get(R.id.submit_button);
    }

    /**
     * Registers one listener for all the given view ids through the delegate, so the screen tells
     * the clicks apart by view id.
     */
    public void bindClickListeners(View.OnClickListener listener, @IdRes int... ids) {
        setOnClickListener(listener, ids);
    }

    public void setCodeInputListener(SixVerificationCodeEditText.OnCodeInputListener listener) {
        codeInput.setOnCodeInputListener(listener);
    }

    public void setOnInputCompleteListener(SixVerificationCodeEditText.OnInputCompleteListener listener) {
        codeInput.setOnInputCompleteListener(listener);
    }

    /**
     * Returns the input's current text as the widget reports it; this method does no length or
     * digit check.
     */
    public String getValidCode() {
        return codeInput.getCode();
    }

    public void setTitleIcon(int resId) {
        titleIcon.setImageResource(resId);
    }

    public void setDescription(String description) {
        descriptionText.setText(description);
    }

    /** The button shows once the code is complete (all six cells filled). */
    public void setSubmitEnabled(boolean enabled) {
        // Disabling keeps the current visibility, so a shown button stays shown but greyed out.
        // Only setSubmitVisible(false) hides it.
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    public void setSubmitVisible(boolean visible) {
        submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubmitText(int resId) {
        submitButton.setText(resId);
    }

    /**
     * The text is shown and replaced on each call; nothing in this class hides it again.
     */
    public void showErrorMessage(String message) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    public void startCountdown() {
        codeInput.startCountDown();
    }
}
