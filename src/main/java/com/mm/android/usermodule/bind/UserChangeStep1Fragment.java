/*
 * Collects a new phone number or email address for binding, changing or exporting an account, then
 * passes the entered account to the next step. onAttach decodes USER_VERIFICATION_TYPE from the
 * arguments into an account kind (phone or email) and a verification mode. initView, the click
 * handlers and submitAccount all read these decoded fields to pick the layout, the title, which
 * controls show and the request usage. Submitting fills the shared accountInfo and calls
 * UserSession.bindAccount. On success UserChangeStep2Fragment is pushed with the same arguments
 * plus the account; some error codes open a captcha, and passing the GeeTest captcha calls
 * submitAccount again.
 */
package com.mm.android.usermodule.bind;

import callback.ActionCallback;
import Fk.LocalConfig;
import error.ErrorCodeMessageResolver;
import app.host.UserSession;
import app.auth.login.GeeTestLoginFlow;
import app.common2.CountryCodeChecker;
import screen.ScreenUtils;
import app.util3.StringUtils;
import app.user.UserModel;
import app.util.CommonUtils;
import app.util.FlagUtil;
import views.ChangeStep1View;

import country.CountryCode;

import handler.ReportingHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.lib.ui.widget.SimpleTextWatcher;
import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.register.AreaSelectActivity;
import com.mm.android.usermodule.widget.CaptchaDialogHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserChangeStep1Fragment extends FragmentPresenter<ChangeStep1View> implements View.OnClickListener {
    /**
     * One instance is reused by every submit. submitAccount overwrites its type, usage, account
     * and area code each time, and the same object goes to step 2 and to captcha verification.
     */
    final UniAccountUniversalInfo accountInfo = new UniAccountUniversalInfo();
    /**
     * Decoded by FlagUtil.getVerificationMode. The values 2, 3, 5 and 7 select branches in
     * initView, and 5 and 7 in submitAccount and goToStep2. Any other value takes the default
     * branches.
     */
    private int verificationType;
    /**
     * Read from the session user in onAttach. Together with the cloud config it decides whether
     * the switch-type control may be shown.
     */
    private String country = "";
    private UniAccountUniversalInfo.AccountType accountType;
    /**
     * Created in onAttach and released in onDestroyView. Its success callback resubmits the
     * account.
     */
    private GeeTestLoginFlow captchaHelper = null;
    private UserModel agreementHelper;

    public static Fragment newInstance() {
        UserChangeStep1Fragment fragment = new UserChangeStep1Fragment();
        return fragment;
    }

    /**
     * Copies the incoming arguments so step 2 keeps everything step 1 received. In mode 5 the
     * account goes under USER_VERIFICATION_PARAMETER_NEW, so the old account under
     * USER_VERIFICATION_PARAMETER stays for step 2. Every other mode overwrites
     * USER_VERIFICATION_PARAMETER.
     */
    private void goToStep2(UniAccountUniversalInfo accountInfo) {
        ScreenUtils.hideKeyboard(getHostActivity());
        Bundle bundle = new Bundle(getArguments());
        // Only mode 7 repacks the type, with FlagUtil.packType(1073741824, 7). Step 2 then reads
        // that packed value instead of the original one.
        if (verificationType == 7) {
            bundle.putInt("USER_VERIFICATION_TYPE", FlagUtil.packType(1073741824, 7));
        }
        if (verificationType == 5) {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER_NEW", accountInfo);
        } else {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        }

        Fragment nextFragment = UserChangeStep2Fragment.newInstance();
        nextFragment.setArguments(bundle);
        // Hides this fragment rather than removing it and records a back-stack entry, so back
        // returns here with the typed account intact. commitAllowingStateLoss lets the commit run
        // even after state was saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, nextFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void setupEmailLayout() {
        viewDelegate.setTitleText(R.string.user_account_info_bind_email_address);
        // The switch-to-phone control is shown only when the country is listed and cloud is
        // enabled. Otherwise it keeps the visibility it already has.
        if (CountryCodeChecker.isCountryCodeListed(country) && LocalConfig.Companion.get().isCloudEnabled()) {
            viewDelegate.setBindTypeVisible(true);
            viewDelegate.setIconRes(R.drawable.signupwithbtn_phone);
        }
        viewDelegate.setShowChangeType(false);
        viewDelegate.setInputHint(R.string.user_register_or_forget_pwd_please_input_email);
        // Re-checks on every edit, so submit is enabled only while the text passes
        // StringUtils.isEmail.
        viewDelegate.addEmailWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEnabled = isEmailValid();
                viewDelegate.setSubmitEnabled(isEnabled);
            }
        });
        viewDelegate.setSwitchText(R.string.user_account_info_bind_phone_number);
    }

    private void setupPhoneLayout() {
        viewDelegate.setTitleText(R.string.user_account_info_bind_phone_number);
        if (CountryCodeChecker.isCountryCodeListed(country) && LocalConfig.Companion.get().isCloudEnabled()) {
            viewDelegate.setBindTypeVisible(true);
            viewDelegate.setIconRes(R.drawable.signupwithbtn_email);
            viewDelegate.setCountryCode(country);
            // With showChangeType true the change control shows and the country tip hides. With it
            // false or with no arguments, the reverse.
            boolean showChange = getArguments() != null && getArguments().getBoolean("showChangeType");
            viewDelegate.setShowChangeType(showChange);
            viewDelegate.setCountryTipVisible(!showChange);
        }
        viewDelegate.setInputHint(R.string.user_register_or_forget_pwd_please_input_phone);
        viewDelegate.addPhoneWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEnabled = isPhoneValid();
                viewDelegate.setSubmitEnabled(isEnabled);
            }
        });
        viewDelegate.setSwitchText(R.string.user_account_info_bind_email_address);
    }

    public boolean isEmailValid() {
        return StringUtils.isEmail(viewDelegate.getAccount());
    }

    public boolean isPhoneValid() {
        // Any non-empty input counts as valid, so typing "1" already enables submit. No format
        // check is done here.
        return viewDelegate.getAccount().length() >= 1;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        agreementHelper = ensureAgreementHelper();
        int states = 0;
        // Without arguments, states stays 0 and is decoded like any other value.
        if (getArguments() != null) {
            states = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        }
        UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
        country = userInfo.getCountry();

        // Kind 0 selects Phone; every other kind selects Email.
        if (FlagUtil.getAccountKind(states) == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        verificationType = FlagUtil.getVerificationMode(states);
        // The captcha flow is always built with ChangeAccount usage, whatever the mode. On success
        // it calls submitAccount again, repeating the request after the captcha is passed. On
        // failure nothing happens and the user stays on this screen.
        captchaHelper = new GeeTestLoginFlow(context, UniAccountUniversalInfo.Usage.ChangeAccount, new ActionCallback() {
            @Override
            public void onSuccess() {
                submitAccount();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private boolean checkSameAccount() {
        if (verificationType == 5) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return false;
            }
            UniAccountUniversalInfo oldAccountInfo = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
            if (oldAccountInfo != null && oldAccountInfo.getAccount().equals(viewDelegate.getAccount())) {
                if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
                    showToast(R.string.user_account_info_the_same_phone_number);
                } else if (accountType == UniAccountUniversalInfo.AccountType.Email) {
                    showToast(R.string.user_account_info_the_same_email_address);
                }
                return true;
            }
        }
        return false;

    }

    public void submitAccount() {
        if (checkSameAccount()) {
            return;
        }
        UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
        accountInfo.setAccountType(accountType);
        // Usage is BindAccount by default, ChangeAccount in mode 5, and ExportAccountInfo in mode
        // 7. In mode 7 the account is also stored as the export target.
        UniAccountUniversalInfo.Usage usage = UniAccountUniversalInfo.Usage.BindAccount;
        if (verificationType == 5) {
            usage = UniAccountUniversalInfo.Usage.ChangeAccount;
        } else if (verificationType == 7) {
            usage = UniAccountUniversalInfo.Usage.ExportAccountInfo;
            accountInfo.setExport(viewDelegate.getAccount());
        }
        accountInfo.setUsage(usage);
        accountInfo.setAccount(viewDelegate.getAccount());
        // A phone code longer than one character has its first character dropped, so "+49" becomes
        // "49". An empty code or a single character such as "+" falls back to the user's stored
        // area code.
        if (!TextUtils.isEmpty(viewDelegate.getPhoneCode()) && viewDelegate.getPhoneCode().length() > 1) {
            accountInfo.setAreaCode(viewDelegate.getPhoneCode().substring(1));
        } else {
            accountInfo.setAreaCode(userInfo.getAreaCode());
        }
        showLoading();
        // Loading is shown just before this call; the handler dismisses it when the reply arrives.
        UserSession.getInstance().bindAccount(accountInfo, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                // If the fragment has been detached or lost its host, the reply is dropped
                // entirely, including dismissing the loading indicator.
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                dismissLoading();
                // A message with what 1 is the success path; anything else is a failure.
                if (msg.what == 1) {
                    goToStep2(accountInfo);
                } else {
                    // A failure whose obj is not a BusinessException ends silently once loading is
                    // dismissed.
                    if (msg.obj instanceof BusinessException) {
                        BusinessException exception = (BusinessException) msg.obj;
                        // Codes 2026 and 2032 open the captcha dialog, tagged for phone or email
                        // by the account type. Code 2033 runs the GeeTest flow. If the captcha
                        // data cannot be parsed, or for any other code, the resolved error message
                        // is toasted.
                        switch (exception.errorCode) {
                            case 2026:
                            case 2032: {
                                CaptchaInfo.CaptchaData captchaData = CommonUtils.INSTANCE.parseCaptchaData(exception.data);
                                if (captchaData != null) {
                                    CaptchaDialogHelper.show(getHostActivity(), accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail", captchaData);
                                } else {
                                    showToast(ErrorCodeMessageResolver.getMessage(exception, getHostActivity()));
                                }
                                break;
                            }
                            case 2033: {
                                CaptchaInfo.CaptchaData captchaData = CommonUtils.INSTANCE.parseCaptchaData(exception.data);
                                if (captchaData != null) {
                                    // The captcha data must be supplied before verify. A
                                    // successful verify reaches the callback from onAttach, which
                                    // re-runs submitAccount.
                                    captchaHelper.onCaptchaData(captchaData);
                                    captchaHelper.verify(accountInfo.getAccount());
                                } else {
                                    showToast(ErrorCodeMessageResolver.getMessage(exception, getHostActivity()));
                                }
                                break;
                            }
                            default:
                                showToast(ErrorCodeMessageResolver.getMessage(exception, getHostActivity()));
                                break;
                        }
                    }
                }
            }
        });
    }


    /**
     * Replaces this screen with a fresh instance whose type has the account kind flipped by
     * FlagUtil.toggleType. Only the toggled type and showChangeType are carried over; other
     * arguments are not. No back-stack entry is added, so back does not return to the previous
     * kind.
     */
    public void switchBindType() {
        Fragment fragment = newInstance();
        int states = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", FlagUtil.toggleType(states));
        bundle.putBoolean("showChangeType", getArguments().getBoolean("showChangeType"));
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.comment, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        View titleView = rootView.findViewById(R.id.user_module_title);
        if (getHostActivity() != null && titleView != null) {
            adjustTitleBar(titleView);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            ScreenUtils.hideKeyboard(getHostActivity());
            // With more than one back-stack entry this pops to the previous fragment; otherwise
            // the whole activity finishes.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getHostActivity().finish();
            }

        } else if (v.getId() == R.id.submit_button) {

            // Submit requires the checkbox only while the agreement row is visible. When the row
            // is hidden, submission goes straight through.
            if (viewDelegate.isAgreementVisible()) {
                if (!isAgreementChecked()) {
                    showToast(R.string.user_account_register_agree_clauses);
                } else {
                    submitAccount();
                }
            } else {
                submitAccount();
            }

        } else if (v.getId() == R.id.protocol_tv) {
            // Tapping the text toggles the checkbox, then re-applies the rules. Submit follows
            // account validity alone, and the checkbox is forced off while the account is invalid.
            // For example, with an empty phone a tap checks the box and it is immediately set back
            // to unchecked.
            viewDelegate.toggleCheckbox();
            if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
                boolean phone = isPhoneValid();
                if (viewDelegate.isAgreementVisible()) {
                    viewDelegate.setSubmitEnabled(phone);
                    boolean agreementChecked = phone && isAgreementChecked();
                    viewDelegate.setCheckboxChecked(agreementChecked);
                } else {
                    viewDelegate.setSubmitEnabled(phone);
                }
            } else {
                boolean email = isEmailValid();
                if (viewDelegate.isAgreementVisible()) {
                    viewDelegate.setSubmitEnabled(email);
                    boolean agreementChecked = email && isAgreementChecked();
                    viewDelegate.setCheckboxChecked(agreementChecked);
                } else {
                    viewDelegate.setSubmitEnabled(email);
                }
            }

        } else if (v.getId() == R.id.btn_bind_type) {
            switchBindType();

        } else if (v.getId() == R.id.country_tip_select) {
            // Passes the currently shown area code so the selector can start from it.
            Intent intent = new Intent(getHostActivity(), AreaSelectActivity.class);
            intent.putExtra("areaCode", viewDelegate.getAreaCode());
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (captchaHelper != null) {
            captchaHelper.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountryCode code) {
        viewDelegate.setCountryCode(code.getCountryCode());
    }

    /**
     * Creates the helper on first call. onAttach stores it so the agreement links built in
     * initView can open the documents.
     */
    private UserModel ensureAgreementHelper() {
        if (agreementHelper == null) {
            agreementHelper = new UserModel();
        }
        return agreementHelper;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // One listener serves all five ids; onClick dispatches by view id.
        viewDelegate.setOnClickListeners(this, R.id.title_back, R.id.submit_button, R.id.protocol_tv, R.id.btn_bind_type, R.id.country_tip_select);
        viewDelegate.setCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the same rule as tapping the agreement text. Submit follows account
                // validity, and the checkbox cannot stay checked while the account is invalid.
                boolean isAccountValid = accountType == UniAccountUniversalInfo.AccountType.Phone ? isPhoneValid() : isEmailValid();
                if (viewDelegate.isAgreementVisible()) {
                    viewDelegate.setSubmitEnabled(isAccountValid);
                    boolean agreementChecked = isAccountValid && isAgreementChecked();
                    viewDelegate.setCheckboxChecked(agreementChecked);
                } else {
                    viewDelegate.setSubmitEnabled(isAccountValid);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    protected Class<ChangeStep1View> getPresenterClass() {
        return ChangeStep1View.class;
    }

    @Override
    protected void initView() {
        // Submit starts disabled until a text watcher sees valid input.
        viewDelegate.setSubmitEnabled(false);
        // The country row shows for modes 2 and 3. Mode 5 turns it on and mode 7 turns it off
        // further down.
        viewDelegate.setCountryVisible(verificationType == 3 || verificationType == 2);
        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            setupPhoneLayout();
        } else {
            setupEmailLayout();
        }
        if (verificationType == 2) {
            viewDelegate.setBindTypeVisible(false);
        } else if (verificationType == 3) {
            if (CountryCodeChecker.isCountryCodeListed(country) && LocalConfig.Companion.get().isCloudEnabled()) {
                viewDelegate.setBindTypeVisible(true);
            }
        } else if (verificationType == 5) {
            viewDelegate.setTitleText(R.string.user_account_info_change_account);
            viewDelegate.setCountryVisible(true);
            viewDelegate.setBindTypeVisible(false);
        } else if (verificationType == 7) {
            viewDelegate.setTitleText(R.string.user_account_apply_export);
            viewDelegate.setCountryVisible(false);
            viewDelegate.setBindTypeVisible(false);
        } else {
            viewDelegate.setBindTypeVisible(true);
        }
        // This is the last visibility call, so the switch control finally follows showChangeType
        // alone. It is false when there are no arguments.
        viewDelegate.setBindTypeVisible(getArguments() != null && getArguments().getBoolean("showChangeType"));
        CharSequence fragmentTitle = getString(R.string.user_register_read_and_complied_terms_of_agreement) + " ";
        CharSequence servicePolicy = getString(R.string.user_register_service_policy);
        CharSequence privacyPolicy = getString(R.string.me_privacy_policy);

        // The prefix and separator spans are colored c41 and have no action. Both policy names are
        // underlined, colored c10, and open their document through agreementHelper.
        viewDelegate.setAgreementText(
                fragmentTitle,
                servicePolicy, ", ",
                privacyPolicy,
                createClickableSpan(R.color.c41, false, null),
                createClickableSpan(R.color.c10, true, (view) -> {
                    agreementHelper.openUserRegisterProtocol(getHostActivity(), getString(R.string.user_register_service_policy));
                }),
                createClickableSpan(R.color.c41, false, null),
                createClickableSpan(R.color.c10, true, (view) -> {
                    agreementHelper.openPrivacyPolicy(getHostActivity(), getString(R.string.me_privacy_policy));
                })
        );
    }

    private interface ClickHandler {
        void onClick(View view);
    }

    /**
     * A null handler leaves only click tracking. updateDrawState applies the color and underline
     * on each draw, and requireContext there needs the fragment to be attached.
     */
    private ClickableSpan createClickableSpan(int colorRes, boolean underline, ClickHandler handler) {
        return new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View v) {
                if (handler != null) {
                    handler.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(underline);
                ds.setColor(ContextCompat.getColor(requireContext(), colorRes));
            }
        };
    }

    /**
     * The view's checkbox is the only record of agreement; no separate flag is kept.
     */
    public boolean isAgreementChecked() {
        return viewDelegate.isCheckboxChecked();
    }

}
