/*
 * Vertical layout built in code: a numeric field capped at six characters, with a resend text
 * below it. Each text change reports whether the field holds exactly six characters. A tap on
 * resend calls each resend listener that is set. startCountDown disables resend for 60 seconds and
 * shows a per-second label. The timer is cancelled by stopCountDown, by its own end, or by
 * detaching from the window; only the first two restore the plain resend label.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位验证码输入：一栏数字输入（最多 6 位）和“重新发送”倒计时。输满 6 位时回调输入完成，
 * 倒计时结束后可点“重新发送”。
 */
public class SixVerificationCodeEditText extends LinearLayout {

    public static final int CODE_LENGTH = 6;
    private static final long COUNT_DOWN_MILLIS = 60_000L;

    /** 注册/登录验证页：点“重新发送” */
    public interface Listener {
        void onResendCode();
    }

    /** 换绑/注销验证页：点“重新发送” */
    public interface OnCodeInputListener {
        void resendCode();
    }

    public interface OnInputCompleteListener {
        void onInputComplete(boolean complete);
    }

    private final EditText codeInput;
    private final TextView resendText;
    private Listener listener;
    private OnCodeInputListener codeInputListener;
    private OnInputCompleteListener inputCompleteListener;
    private CountDownTimer countDownTimer;

    public SixVerificationCodeEditText(Context context) {
        this(context, null);
    }

    public SixVerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        codeInput = new EditText(context);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps typed and pasted input at CODE_LENGTH, so onInputComplete(true)
        // means exactly six characters.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        codeInput.setGravity(Gravity.CENTER);
        addView(codeInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resendText = new TextView(context);
        resendText.setGravity(Gravity.END);
        addView(resendText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both listeners are called when both are set. During the countdown the text is disabled,
        // so taps do not reach this listener.
        resendText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResendCode();
            }
            if (codeInputListener != null) {
                codeInputListener.resendCode();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputCompleteListener != null) {
                    // Fires on every change. Typing "12345" reports false, adding "6" reports
                    // true, and any deletion after that reports false again.
                    inputCompleteListener.onInputComplete(s.length() == CODE_LENGTH);
                }
            }
        });
        // Starts in the ready state: resend enabled, showing its plain label.
        showResend();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnCodeInputListener(OnCodeInputListener listener) {
        this.codeInputListener = listener;
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public String getCode() {
        return codeInput.getText().toString();
    }

    /**
     * 开始 60 秒倒计时，期间“重新发送”不可点。
     */
    public void startCountDown() {
        // Cancelling any earlier timer first keeps two timers from writing the label at the same
        // time.
        stopCountDown();
        resendText.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division rounds down to whole seconds, so 45,600 ms left shows 45.
                resendText.setText(getContext().getString(com.mm.android.usermodule.R.string.acct_resend_count_down, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                showResend();
            }
        }.start();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Re-enables resend even when no timer was running.
        showResend();
    }

    private void showResend() {
        resendText.setEnabled(true);
        resendText.setText(com.mm.android.usermodule.R.string.acct_resend_code);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only cancels the timer, so its callbacks stop touching the views after detach. The label
        // is not reset here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
