/*
 * Provides the shared screen for entering and confirming a new password, leaving the title, the
 * submit action and page closing to subclasses. Both fields accept at most 32 characters. The
 * title bar's right item (index 2) becomes enabled once both trimmed values reach 8 characters.
 * Tapping it runs a strength check on each value, then an equality check, and only then calls
 * submitPassword. While that item is enabled, backing out first asks for confirmation through an
 * exit dialog. Arguments supplying the device id, password type, access token and device uuid are
 * read after the views are bound.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import com.lc.lib.helper.PasswordChecker;
import com.lc.lib.helper.RegexStripFilter;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.lc.lib.ui.widget.ClearEditText;
import com.lc.lib.ui.widget.ClearPasswordEditText;
import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;

import logging.AppLogger;

import mvp.IntentPresenter;

public abstract class BaseEncryptionPasswordFragment<T extends IntentPresenter> extends BaseManagerFragment<T> implements CommonTitle.TitleClickListener {

    private ClearPasswordEditText passwordEditText;
    private ClearPasswordEditText confirmPasswordEditText;
    private String deviceId;
    private CommonTitle commonTitle;
    private String accessToken;
    private String passwordType;
    private String deviceUuid;

    /**
     * Each field is set only when its key is present, so missing arguments leave the fields null.
     * The device id is later compared against the typed password.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("device_id")) {
                deviceId = args.getString("device_id");
            }
            if (args.containsKey("password_type")) {
                passwordType = args.getString("password_type");
            }
            if (args.containsKey("COMMON_ACCESSTOKEN")) {
                accessToken = args.getString("COMMON_ACCESSTOKEN");
            }
            if (args.containsKey("DEVICE_UUID")) {
                deviceUuid = args.getString("DEVICE_UUID");
            }
        }
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        // Runs after the base binding, so the argument fields are null while bindView and
        // initTitleBar execute.
        readArguments();
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        bindPasswordViews(rootView);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_base_encryption_password;
    }

    protected void bindPasswordViews(View rootView) {
        passwordEditText =  rootView.findViewById(R.id.input_psw_et);
        passwordEditText.setCopyAble(false);
        // Every edit re-evaluates both fields and switches the save item on or off to match.
        passwordEditText.setTextChangeListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {
                commonTitle.setItemEnabled(isInputValid(), 2);
            }

            @Override
            public void beforeTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(EditText editText, Editable editable) {

            }
        });
        // The filter gets a pattern matching runs of characters other than letters, digits and the
        // listed punctuation, together with a 32-character cap.
        passwordEditText.setFilters(new InputFilter[]{new RegexStripFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});

        passwordEditText.requestFocus();
        confirmPasswordEditText = rootView.findViewById(R.id.input_psw_confirm_et);
        confirmPasswordEditText.setCopyAble(false);
        confirmPasswordEditText.setTextChangeListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {
                commonTitle.setItemEnabled(isInputValid(), 2);
            }

            @Override
            public void beforeTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(EditText editText, Editable editable) {

            }
        });
        confirmPasswordEditText.setFilters(new InputFilter[]{new RegexStripFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
    }

    /**
     * Only length is checked here. A trimmed "abc12345" (8 characters) in both fields enables
     * saving, even though the two values may differ or be weak.
     */
    private boolean isInputValid() {
        String password = getPassword();
        String confirmPassword = getConfirmPassword();
        return isLengthValid(password)&&isLengthValid(confirmPassword);
    }

    void showExitDialog() {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.common_notice).setMessage(R.string.user_password_cancel_message)
                .setPositiveButton(R.string.device_manager_exit, new LCAlertDialog.ButtonListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean isChecked) {
                        // Confirming exit ends the fragment without saving. The cancel button has
                        // no listener and leaves the user on the page.
                        BaseEncryptionPasswordFragment.this.finish();
                    }
                })
                .setNegativeButton(R.string.common_cancel, null).create().show(getActivity().getSupportFragmentManager(), "");
    }

    private boolean isLengthValid(String password) {
        if (password == null) {
            return false;
        }

        if (password.length() < 8) {
            return false;
        }

        return true;
    }

    /**
     * Stops at the first failing step, and each step shows its own toast. For example, matching
     * but too-simple passwords never reach the equality check.
     */
    private void checkAndSubmit() {
        String password = getPassword();
        if (!isPasswordStrong(password)) {
            return;
        }
        String confirmPassword = getConfirmPassword();
        if (!isPasswordStrong(confirmPassword)) {
            return;
        }
        if (!TextUtils.equals(password, confirmPassword)) {
            showToast(R.string.mobile_common_pwd_not_match);
            return;
        }
        // 提交
        submitPassword();
    }

    private boolean isPasswordStrong(String string) {
        boolean isOk = true;
        // Any of the four listed checker results fails the check with the same too-simple toast.
        // Every other result passes this part.
        switch (PasswordChecker.validatePassword(string, getActivity())) {
            case 59999:
            case 60002:
            case 60003:
                isOk = false;
                showToast(R.string.mobile_common_password_too_simple);
                break;
            case 60005:
                isOk = false;
                showToast(R.string.mobile_common_password_too_simple);
                break;
            default:
                break;
        }
        // Checked even after a strength failure, so a password equal to the device id can raise a
        // second toast.
        if (string.equals(deviceId)) {
            isOk = false;
            showToast(R.string.device_modify_password_rule_no_sn);
        }
        return isOk;
    }

    @Override
    public boolean onBackPressed() {
        AppLogger.log("BaseEncryptionPasswordFragment - onBackPressed");
        // Returns true in both branches, so the host activity always treats the back key as
        // handled here.
        if (!canGoBack()) return true;
        closePage();
        return true;
    }

    @Override
    protected View initTitleBar(View rootView) {
        commonTitle = rootView.findViewById(R.id.title);
        commonTitle.initView(R.drawable.common_image_nav_back, R.drawable.selector_encryp_pwd_save, getTitleResId());
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setTitleGravity(Gravity.CENTER);
        // Saving starts disabled and is turned on only by the text listeners once both fields are
        // long enough.
        commonTitle.setItemEnabled(false, 2);
        return commonTitle;
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case 0:
                if(!canGoBack()) return;
                closePage();
                break;
            case 2:
                hideKeyboard();
                checkAndSubmit();
                break;
        }
    }

    boolean canGoBack() {
        // The enabled save item stands in for "there is input worth keeping". In that case the
        // exit dialog is shown and navigation is blocked.
        if (commonTitle.getEnableRight()) {
            showExitDialog();
            return false;
        }
        return true;
    }

    public abstract int getTitleResId();
    public abstract void closePage();
    public abstract void submitPassword();

    /**
     * Trimmed, so leading or trailing spaces count neither toward the 8-character minimum nor in
     * the match check.
     */
    public String getPassword() {
        return passwordEditText.getText().toString().trim();
    }

    public String getConfirmPassword() {
        return confirmPasswordEditText.getText().toString().trim();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
