/*
 * A fragment view for entering a new password twice: onViewCreated binds the title, both inputs
 * and the submit button, then a presenter adds watchers, reads both values and enables submit. The
 * widgets are null before onViewCreated runs.
 */
package views;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentDelegate;

/**
 * 设置密码一步的视图：新密码与确认密码两栏和提交按钮。
 */
public class PasswordStep3View extends FragmentDelegate {

    private TextView titleText;
    private EditText passwordInput;
    private EditText confirmInput;
    private Button submitButton;

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_password_step3;
    }

    @Override
    protected void onViewCreated(View rootView) {
        titleText = get(R.id.title_name);
        passwordInput = get(R.id.et_new_password);
        confirmInput = get(R.id.et_confirm_password);
        submitButton = get(R.id.submit_button);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void addPasswordWatcher(TextWatcher watcher) {
        // Watchers pile up: each call adds one more and never removes earlier ones.
        passwordInput.addTextChangedListener(watcher);
    }

    public void addConfirmWatcher(TextWatcher watcher) {
        confirmInput.addTextChangedListener(watcher);
    }

    public String getPassword() {
        // Returned untrimmed, so spaces count as part of the password, unlike the trimmed account
        // in ChangeStep1View.
        return passwordInput.getText().toString();
    }

    public String getConfirmPassword() {
        return confirmInput.getText().toString();
    }

    public boolean isPasswordFilled() {
        // TextUtils.isEmpty is false for a lone space, so " " counts as filled.
        return !TextUtils.isEmpty(getPassword());
    }

    public boolean isConfirmFilled() {
        return !TextUtils.isEmpty(getConfirmPassword());
    }
}
