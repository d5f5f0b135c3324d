/*
 * Lets a signed-in user change their password using three fields for the old password, the new one
 * and its confirmation. All three share one text-change listener, which enables the done button
 * only while the input passes the length check. Tapping done runs local checks, shows a loading
 * indicator, encrypts both passwords with the app version and sends them through
 * UserModel.modifyPassword. The reply handler dismisses the loader and shows a toast, and on
 * success also posts a LoginEvent. afterViewBind dereferences the views that bindView assigns, so
 * bindView must run first.
 */
package com.mm.android.usermodule.account;

import app.util.CommonUtils;
import app.util.FlagUtil;
import app.util.TextFilters;

import Fk.LocalConfig;

import error.ErrorCodeMessageResolver;

import app.host.UserSession;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.user.UserModel;

import com.lc.base.ui.LCActivity;
import com.lc.lib.ui.widget.ClearEditText;
import com.lc.lib.ui.widget.ClearPasswordEditText;
import com.lc.stl.exception.BusinessException;
import com.mm.android.usermodule.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import handler.ReportingHandler;

import org.greenrobot.eventbus.EventBus;

import util.StringUtils;

import event.LoginEvent;

public class UpdatePasswordActivity extends LCActivity implements ClearEditText.TextChangeListener {
    private Button doneButton;
    private ClearPasswordEditText newPasswordEt;
    private ClearPasswordEditText oldPasswordEt;
    /**
     * Confirmation field, bound to the confirm view. checkPasswordValid compares it with
     * newPasswordEt.
     */
    private ClearPasswordEditText passwordEditText;
    private Toolbar toolbar;

    /**
     * Each field is trimmed before its length is counted, so a blank old password does not count.
     * For example, a new password "abc1234" has length 7 and fails. The upper bound is set by the
     * 32-character filters.
     */
    private boolean isInputValid() {
        return this.oldPasswordEt.getText().toString().trim().length() > 0 && this.newPasswordEt.getText().toString().trim().length() >= 8 && this.passwordEditText.getText().toString().trim().length() >= 8;
    }

    @SensorsDataInstrumented
    private void onNavigationClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onDoneClick(View view) {
        submitPasswordChange();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submitPasswordChange() {
        // The button can be enabled while the content still fails these checks. Returning here
        // means no loading indicator is shown and no request is sent.
        if (!checkPasswordValid()) {
            return;
        }
        showLoading();
        // Both passwords are encrypted the same way, with the current app version. The untrimmed
        // field text is used, unlike in isInputValid.
        String newPasswordEncrypted = FlagUtil.encrypt("PASSWORD_ENCRYPT_KEY_PLACEHOLDER", LocalConfig.Companion.getLocalConfig().getAppVersion(), this.newPasswordEt.getText().toString());
        String oldPasswordEncrypted = FlagUtil.encrypt("PASSWORD_ENCRYPT_KEY_PLACEHOLDER", LocalConfig.Companion.getLocalConfig().getAppVersion(), this.oldPasswordEt.getText().toString());
        new UserModel().modifyPassword(oldPasswordEncrypted, newPasswordEncrypted, new ReportingHandler() {
            @Override
            public void onMessage(Message message) {
                // The reply can arrive after the screen has closed. In that case no UI work is
                // done and the loader is left alone.
                if (UpdatePasswordActivity.this.isFinishing() || UpdatePasswordActivity.this.isDestroyed()) {
                    return;
                }
                Object obj = message.obj;
                UpdatePasswordActivity.this.dismissLoading();
                // Only what == 1 with arg1 == 0 counts as a completed call. Any other reply is a
                // failure, but a message is shown only when obj is a BusinessException. Other
                // failures just hide the loader.
                if (message.what != 1 || message.arg1 != 0) {
                    if (obj instanceof BusinessException) {
                        UpdatePasswordActivity updatePasswordActivity = UpdatePasswordActivity.this;
                        updatePasswordActivity.showToast(ErrorCodeMessageResolver.resolve((BusinessException) obj, updatePasswordActivity));
                        return;
                    }
                    return;
                }
                // On a completed call, obj is cast to Boolean. A server-side false shows the
                // failure toast instead.
                if (((Boolean) obj).booleanValue()) {
                    UpdatePasswordActivity.this.showToast(R.string.user_account_safe_modify_password_success);
                    UpdatePasswordActivity.this.postAccountChangedEvent();
                    return;
                }
                UpdatePasswordActivity.this.showToast(R.string.user_account_safe_modify_password_faild);
            }
        });
    }

    /**
     * Broadcasts a LoginEvent on the default EventBus. It is reached only after the server reports
     * the change succeeded.
     */
    private void postAccountChangedEvent() {
        EventBus.getDefault().post(new LoginEvent(""));
    }

    /**
     * The checks run in this order: confirmation mismatch, then the account name, then strength
     * and the blocklist. The first one that fails shows its own toast and returns false.
     */
    private boolean checkPasswordValid() {
        String password = this.newPasswordEt.getText().toString();
        if (!password.equals(this.passwordEditText.getText().toString())) {
            showToast(R.string.mobile_common_pwd_not_match);
            return false;
        }
        // The password may not be the account name, forwards or reversed
        StringBuilder sb = new StringBuilder();
        sb.append(UserSession.getInstance().getAccount());
        // reverse() changes sb in place. The forward comparison must therefore come first in the
        // ||. For example, with account "abc123", both "abc123" and "321cba" are rejected.
        if (password.equals(sb.toString()) || password.equals(sb.reverse().toString())) {
            showToast(R.string.user_register_password_account_order_toast);
            return false;
        } else if (!CommonUtils.INSTANCE.isValidPassword(password) || StringUtils.isBlockedPassword(null, password, getApplicationContext())) {
            showToast(R.string.mobile_common_password_too_simple);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void afterTextChanged(EditText editText, Editable editable) {
        // Re-evaluated after every edit in any of the three fields, because all of them register
        // this activity as their listener.
        this.doneButton.setEnabled(isInputValid());
    }

    @Override
    public void afterViewBind(View view, Bundle bundle) {
        super.afterViewBind(view, bundle);
        // Copying is turned off on all three password fields.
        this.oldPasswordEt.setCopyAble(false);
        this.newPasswordEt.setCopyAble(false);
        this.passwordEditText.setCopyAble(false);
        // Sets the starting state, because the change callbacks fire only on later edits.
        this.doneButton.setEnabled(isInputValid());
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                UpdatePasswordActivity.this.onNavigationClick(view2);
            }
        });
        this.newPasswordEt.setTextChangeListener(this);
        this.oldPasswordEt.setTextChangeListener(this);
        this.passwordEditText.setTextChangeListener(this);
        ClearPasswordEditText clearPasswordEditText = this.oldPasswordEt;
        TextFilters.Companion companion = TextFilters.Companion;
        // Each field gets its own filter array: a password-character filter plus a 32-character
        // cap. Together with the minimum of 8 in isInputValid, this gives new passwords a length
        // of 8 to 32.
        clearPasswordEditText.setFilters(new InputFilter[]{companion.createPasswordCharFilter(), new InputFilter.LengthFilter(32)});
        this.newPasswordEt.setFilters(new InputFilter[]{companion.createPasswordCharFilter(), new InputFilter.LengthFilter(32)});
        this.passwordEditText.setFilters(new InputFilter[]{companion.createPasswordCharFilter(), new InputFilter.LengthFilter(32)});
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                UpdatePasswordActivity.this.onDoneClick(view2);
            }
        });
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.toolbar = (Toolbar) view.findViewById(R.id.toolBar);
        this.oldPasswordEt = (ClearPasswordEditText) view.findViewById(R.id.user_module_modify_passwd_old_et);
        this.newPasswordEt = (ClearPasswordEditText) view.findViewById(R.id.user_module_modify_passwd_new_et);
        this.passwordEditText = (ClearPasswordEditText) view.findViewById(R.id.user_module_confrim_passwd_new_et);
        this.doneButton = (Button) view.findViewById(R.id.user_module_modify_passwd_done_btn);
    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_activity_setting_update_password;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.newPasswordEt.setTextChangeListener(null);
        this.passwordEditText.setTextChangeListener(null);
    }

    @Override
    public void onTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {
    }
}
