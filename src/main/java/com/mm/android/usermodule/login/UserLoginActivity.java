/*
 * Runs the login screen, which offers password login, verification-code login and third-party
 * sign-in. Every path ends in doLogin, which calls UserModel.login and handles the result message.
 * Code login and third-party sign-in first obtain a token, then log in again with the account
 * "token/" plus the username and that token as the password. Failures go through
 * handleLoginFailure, which can open a captcha, a two-step credential dialog or a retry against
 * another entry address. Fields such as currentAccount, countryCode, emailMode,
 * registeredAccountInfo and the captcha helper's usage string carry state between UI callbacks and
 * asynchronous results. onCreate must build the captcha helper and bind views before it applies
 * layout state and defaults.
 */
package com.mm.android.usermodule.login;

import logging.AppLogger;
import app.util.CommonUtils;
import app.util.CountryCodes;
import app.util.FlagUtil;
import util.NavigationHelper;
import app.util.TextFilters;

import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import check.EmailUtils;

import util.StringUtils;

import app.host.HostManager;
import app.host.UserSession;

import appcontext.AppContextHolder;

import error.ErrorCodeMessageResolver;

import Fk.ConfigProviders;
import Fk.LocalConfig;

import app.auth.login.GeeTestLoginFlow;
import captcha.VerifyUtil;

import network.HttpRequests;

import navigation.NavigationEvent;

import navigator.NavigationCallback;

import app.api.AppApi;

import handler.ReportingHandler;

import screen.ScreenUtils;

import app.common2.CountryCodeChecker;
import app.common2.ThirdLoginManager;

import app.user.UserModel;

import push.PushManager;
import usagetime.UsageTimeTracker;
import storage.PreferenceStore;
import statusbar.StatusBarUtils;
import statusbar.StatusBarConfig;
import callback.ActionCallback;

import com.lc.base.permissions.PermissionUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.base.BaseDialogFragment;
import com.lc.base.ui.LCActivity;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.lib.constant.UserLoginStatus;
import com.lc.lib.constant.UserLoginType;
import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.lib.http.util.HttpUtils;
import com.lc.lib.ui.widget.ClearEditText;
import com.lc.lib.ui.widget.ClearPasswordEditText;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.api.response.GetValidCodeResponse;
import com.mm.android.usermodule.creditTerminal.CreditTerminalManageActivity;
import com.mm.android.usermodule.dialog.LoginProtocolDialog;
import com.mm.android.usermodule.entity.ThirdLoginInfo;
import com.mm.android.usermodule.register.ModifyCountryActivity;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.usermodule.report.AndroidUserLoginReport;
import com.mm.android.usermodule.report.AndroidUserPrivacyReport;
import com.mm.android.usermodule.saas.entity.UniLoginInfo;
import com.mm.android.usermodule.widget.CaptchaDialogHelper;
import com.mm.lc.config.api.enums.FunctionEnum;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity for account login. Its layout is user_module_activity_login, and requests started here
 * come back through onActivityResult with request code 1 (verification, registration, credit
 * terminal), 2 (country picker) or 4098 (the Google sign-in result).
 */
public class UserLoginActivity extends LCActivity {


    /**
     * Single UserModel instance created in onCreate; it is used for every request here: login,
     * code login, third-party auth, code sending and opening the agreement pages.
     */
    private UserModel loginController;

    private ClearEditText usernameEdit;
    private ClearPasswordEditText passwordEdit;
    private TextView countryTipText;
    private TextView areaText;
    private TextView protocolText;
    private CheckBox protocolCheckBox;
    private TextView registerText;
    private TextView forgetText;
    private ImageView loginButton;
    private ProgressBar progressBar;
    private LinearLayout thirdLoginLayout;
    private TextView errorTipText;
    private ImageView backButton;
    private LinearLayout progressLayout;

    private CustomSpinner accountSpinner;
    /**
     * Loaded from the preference "temp_accounts_data" by initAccountSpinner, which only runs when
     * launchedFromTool is true; otherwise this stays null, and saveTempAccount is guarded by the
     * same flag.
     */
    private List<LoginAccountInfo> savedAccounts;
    private Gson gson;
    private AccountHistoryAdapter accountAdapter;
    private ImageView phoneLoginButton;
    private ImageView facebookLoginButton;
    private ImageView googleLoginButton;
    /**
     * Read once in onCreate from the preference "isLaunchAppFromTool"; it enables the account
     * history spinner and the saving of credentials after a successful login.
     */
    private boolean launchedFromTool;
    /**
     * The real account used for login, while the edit box may show a masked form from
     * formatAccount. afterTextChanged overwrites it with whatever text the box holds, so every
     * place that sets masked text assigns this field again on the next line.
     */
    private String currentAccount;
    /**
     * Position in the server path list for the next retry after error 11 or 9; each retry
     * increments it, and it is reset to 0 once the list is exhausted.
     */
    private int retryIndex = 0;
    /**
     * Password or token last passed to doLogin, kept so a "token/" account can be retried without
     * the original token response.
     */
    private String lastLoginPwd;
    /**
     * Starts true so the first onItemSelected call, which a Spinner makes for its initial
     * selection, is ignored instead of filling in the first saved account.
     */
    private boolean suppressSpinnerSelection = true;
    /**
     * Region code, replaced by initCountry at start-up and by the country picker result; doLogin
     * and sendValidCode read it.
     */
    private String countryCode = "CN";
    /**
     * True when the username box expects an email. applyRegionMode sets it to the opposite of its
     * phoneSelected argument, and doLogin only maps countryCode to a dialing code when it is
     * false.
     */
    private boolean emailMode = true;


    /**
     * Captcha flow created in onCreate and released in onDestroy. Its usage string is Login by
     * default and is switched to GrantingCredit by sendValidCode, so the success callback knows
     * whether to resend a code or repeat the login.
     */
    private GeeTestLoginFlow captchaHelper = null;
    /**
     * Fills the two-step verification dialog with a title, a message and the given buttons; the
     * null return serves as the Kotlin Unit value that DialogHelper's Function1 expects.
     */
    private Unit showTwoStepPopup(ArrayList lists, CommonDialogBuilder dialogBuilder) {
        dialogBuilder.setTitle(getString(R.string.common_notice)).setMessage(getString(R.string.user_login_two_step_verification_popup)).setButtons(lists);
        return null;
    }
    private LoginProtocolDialog protocolDialog  = null;
    /**
     * Account info that a later captcha success should log in with or send a code for: set from a
     * registration result or by sendValidCode on error 2033, and cleared by doPasswordLogin so a
     * plain login captcha falls back to the fields.
     */
    private UniAccountUniversalInfo registeredAccountInfo;
    /**
     * The isEmail flag that sendValidCode stores so a captcha success can call sendValidCode again
     * with the same arguments.
     */
    private boolean pendingSingleCredit;
    /**
     * Lets the masked username be cleared automatically only once; after the first clear, text
     * containing "****" is left alone.
     */
    private boolean autoClearMask = true;
    /**
     * Collects the login type, status, cost and error code of one attempt; report() is called once
     * per result in doLogin, loginWithVerifyCode or loginWithThirdParty.
     */
    private AndroidUserLoginReport loginReport = new AndroidUserLoginReport();
    /**
     * Reset at the start of each attempt so that the reported cost measures that request only.
     */
    private long loginStartTime = System.currentTimeMillis();
    /**
     * Which login the protocol dialog should resume after the user agrees.
     */
    private enum LoginType {
        account,
        facebook,
        google
    }

    @Override
    public StatusBarConfig initStatusBar() {
       // Sets up the status bar against the header view R.id.layout_header.
       return StatusBarUtils.init(this, 0, R.id.layout_header);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops callbacks registered with the shared third-party login manager so they no longer
        // reach this finished activity.
        ThirdLoginManager.getInstance().clearCallbacks();
        if (captchaHelper != null) {
            captchaHelper.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onBackPressed and onLoginSuccess read the extras of the
        // latest launch rather than those of the first one.
        this.setIntent(intent);
    }

    /**
     * Shared by both edit boxes; it tells them apart by view id.
     */
    private ClearEditText.TextChangeListener textChangeListener = new ClearEditText.TextChangeListener() {
        @Override
        public void beforeTextChanged(EditText view, CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(EditText view, Editable editable) {
            int id = view.getId();
            if (id == R.id.login_username) {
                // Keeps currentAccount equal to the visible text after any edit, including
                // programmatic setText calls.
                currentAccount = usernameEdit.getText().toString();
                updateLoginButton();
            } else if (id == R.id.login_password) {
                updateLoginButton();
            }
        }

        @Override
        public void onTextChanged(EditText view, CharSequence charSequence, int i, int i1, int i2) {
            int id = view.getId();
            if (id == R.id.login_username) {
                // When the box shows a masked account and the user edits it, the whole field is
                // cleared once, so a partly masked value is never submitted.
                if (usernameEdit.getText().toString().contains("****") && autoClearMask) {
                    autoClearMask = false;
                    usernameEdit.setText("");
                }
            }
        }
    };

    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // While the progress bar is showing, every click is dropped apart from tracking, so a
            // second request cannot start; the progress overlay also routes its taps here for that
            // reason.
            if (progressBar.getVisibility() == View.VISIBLE) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            int id = v.getId();
            if (id == R.id.iv_back) {
                onBackPressed();
            } else if (id == R.id.login_login) {
                // Login needs both fields filled; without the agreement ticked, the protocol
                // dialog opens and resumes account login after OK.
                if (!TextUtils.isEmpty(usernameEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())) {

                    if(isProtocolChecked()) {
                        doPasswordLogin();
                    } else {
                        showProtocolDialog(true, LoginType.account);
                    }
                }

            } else if (id == R.id.login_register) {
                launchRegister();

            } else if (id == R.id.login_forget) {
                launchUserVerification();

            } else if (id == R.id.title_back) {
                onBackPressed();

            } else if (id == R.id.protocol_tv) {

            } else if (id == R.id.login_area) {
                // Opens the country picker with request code 2; onActivityResult reads the chosen
                // code and name back.
                Intent intent = new Intent(UserLoginActivity.this, ModifyCountryActivity.class);
                intent.putExtra("ACCOUNT_COUNTRY_CODE", countryCode);
                intent.putExtra("IS_USER_REGISTER", true);
                startActivityForResult(intent, 2);

            } else if (id == R.id.ivBtn_phone_login) {
                // Toggles between phone and email entry: passing the current emailMode as
                // phoneSelected flips it, so emailMode true becomes phone entry and false becomes
                // email entry.
                usernameEdit.setText("");
                applyRegionMode(countryCode, emailMode);

            } else if (id == R.id.ivBtn_facebook_login) {
                if(isProtocolChecked()) {
                    launchFacebookLogin();
                } else {
                    showProtocolDialog(true, LoginType.facebook);
                }
            } else if (id == R.id.ivBtn_google_login) {
                if(isProtocolChecked()) {
                    launchGoogleLogin();
                } else {
                    showProtocolDialog(true, LoginType.google);
                }
            }
            // Tracking runs after every handled click as well as on the early return above.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Acts only for IME actions DONE and GO while the input method is active; the keyboard
            // is hidden before login starts.
            if (loginButton.isEnabled()) {
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_GO)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        if (!TextUtils.isEmpty(usernameEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                            if(isProtocolChecked()) {
                                doPasswordLogin();
                            } else {
                                showToast(R.string.user_account_register_agree_clauses);
                            }
                        }
                        // Returning true consumes the action even when a field is empty; false
                        // lets the default editor handling run.
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Reads the raw text of both boxes; a masked username counts as filled.
     */
    private boolean isLoginInputFilled() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

    private void initViews() {
        areaText = (TextView) findViewById(R.id.login_area);
        countryTipText = (TextView) findViewById(R.id.country_tip);
        usernameEdit = (com.lc.lib.ui.widget.ClearEditText) findViewById(R.id.login_username);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.login_password);
        registerText = (TextView) findViewById(R.id.login_register);
        protocolText = findViewById(R.id.protocol_tv);
        protocolCheckBox = findViewById(R.id.protocol_cb);
        forgetText = (TextView) findViewById(R.id.login_forget);
        loginButton = (ImageView) findViewById(R.id.login_login);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        errorTipText = (TextView) findViewById(R.id.login_error_tip);
        backButton = (ImageView) findViewById(R.id.iv_back);
        progressLayout = (LinearLayout) findViewById(R.id.progree_layout);
        thirdLoginLayout = findViewById(R.id.third_login_layout);
        phoneLoginButton = findViewById(R.id.ivBtn_phone_login);
        facebookLoginButton = findViewById(R.id.ivBtn_facebook_login);
        googleLoginButton = findViewById(R.id.ivBtn_google_login);

        // Ticking or unticking the agreement refreshes the login button image.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateLoginButton();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Restores the locally saved account list and wires it to a hidden spinner that a long press
     * on the username box opens.
     */
    private void initAccountSpinner() {
        gson = new Gson();

        // 初始化历史账号列表
        String accountsJson = PreferenceStore.getInstance(this)
                .getString("temp_accounts_data");
        if (TextUtils.isEmpty(accountsJson)) {
            savedAccounts = new ArrayList<>();
        } else {
            // The JSON is parsed as a list of LoginAccountInfo using a TypeToken, because the
            // generic element type is lost at runtime.
            savedAccounts = gson.fromJson(accountsJson,
                    new TypeToken<List<LoginAccountInfo>>() {
                    }.getType());
        }

        // 初始化 Spinner
        accountAdapter = new AccountHistoryAdapter(savedAccounts, this);
        accountSpinner = findViewById(R.id.spinner);
        // The spinner stays invisible; only its dropdown is used, opened through performClick.
        accountSpinner.setVisibility(View.INVISIBLE); // 隐藏 Spinner
        accountSpinner.setAdapter(accountAdapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (suppressSpinnerSelection) {
                    suppressSpinnerSelection = false;
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // Selecting an entry fills both the username and the password, and sets
                // currentAccount directly as well.
                LoginAccountInfo accountInfo = savedAccounts.get(position);
                usernameEdit.setText(accountInfo.userName);
                currentAccount = accountInfo.userName;
                passwordEdit.setText(accountInfo.password);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        accountAdapter.setDeleteListener(new AccountHistoryAdapter.AccountDeleteListener() {
            @Override
            public void onDelete(LoginAccountInfo item, int position) {
                // Only the in-memory list and adapter change; the stored JSON is rewritten only by
                // saveTempAccount after a later successful login.
                savedAccounts.remove(item);
                accountAdapter.notifyDataSetChanged();

            }
        });

        // 设置长按事件
        usernameEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no saved accounts the long press does nothing, but it is still consumed by
                // returning true.
                if (!savedAccounts.isEmpty()) {
                    accountSpinner.performClick(); // 触发 Spinner 点击
                }
                return true;
            }
        });
    }

    private boolean isProtocolChecked() {
        return protocolCheckBox.isChecked();
    }

    /**
     * initCountry runs first because it sets emailMode, which decides below whether the last
     * account may be shown.
     */
    private void initDefaults() {
        initCountry();
        String account = UserSession.getInstance().getLastAccount();
        if (account != null) {
            // Accounts starting "weixin/" or "token/" are not shown; this class stores token
            // logins as "token/" plus a username.
            if (!account.contains("weixin/") && !account.contains("token/")) {
                usernameEdit.setText(formatAccount(account));
                // Set after setText, because the text watcher has just stored the masked text in
                // currentAccount.
                currentAccount = account;
                // In phone mode a remembered email account is cleared instead of shown.
                if(!emailMode && EmailUtils.isEmail(account)) {
                    usernameEdit.setText("");
                    currentAccount = "";
                }

            }
        }
    }

    /**
     * Switches the username box between phone and email entry and updates the dialing prefix
     * label. The toggle shows the icon of the other mode, e.g. phone selected shows the email
     * icon.
     */
    private void applyRegionMode(String countryCode, boolean phoneSelected) {
        emailMode = !phoneSelected;
        phoneLoginButton.setImageResource(phoneSelected ? R.drawable.signupwithbtn_email : R.drawable.signupwithbtn_phone);
        usernameEdit.setInputType(phoneSelected ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        usernameEdit.setHint(phoneSelected ? R.string.user_register_or_forget_pwd_please_input_phone : R.string.user_register_or_forget_pwd_please_input_email);
        countryTipText.setVisibility(phoneSelected ? View.VISIBLE : View.GONE);
        // Only regions that isPhoneSupported accepts show the toggle. Of those, only KH, TH, SA
        // and VN set a prefix, e.g. "TH" shows "+66"; any other supported code leaves the label's
        // previous text.
        if (isPhoneSupported(countryCode)) {
            if(countryCode.equalsIgnoreCase("KH")) {
                countryTipText.setText("+855");
            } else if(countryCode.equalsIgnoreCase("TH")) {
                countryTipText.setText("+66");
            } else if(countryCode.equalsIgnoreCase("SA")) {
                countryTipText.setText("+966");
            } else if(countryCode.equalsIgnoreCase("VN")) {
                countryTipText.setText("+84");
            }
            thirdLoginLayout.setVisibility(View.VISIBLE);
            phoneLoginButton.setVisibility(View.VISIBLE);
        } else {
            phoneLoginButton.setVisibility(View.GONE);
        }
    }



    /**
     * Fills the authorization dialog used by showSingleCredentialDialog; the null return stands in
     * for Unit.
     */
    private Unit showAuthorizationPopup(ArrayList lists, CommonDialogBuilder builder) {
        builder.setTitle(getString(R.string.common_notice)).setMessage(getString(R.string.login_authorization_popup_title_1)).setButtons(lists);
        return null;
    }

    /**
     * Returns "" for empty input, the maskEmail form for email accounts and otherwise the
     * maskMiddle form with the "66" argument.
     */
    private String formatAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        if (EmailUtils.isEmail(account)) {
            return StringUtils.maskEmail(account);
        }
        return StringUtils.maskMiddle(account, "66");
    }

    /**
     * Common path of every login. It builds location and a country code, calls UserModel.login and
     * handles the result message on the ReportingHandler.
     */
    private void doLogin(boolean hasLocationPermission, String userName, String pwd, String lastLoginCountryCode, boolean isCN) {
        // Latitude and longitude stay 0.0 when the location permission is missing.
        double[] location = new double[2];
        if (hasLocationPermission) {
            location = UserSession.getInstance().getLastLocation(getContext());
        }
        double latitude = location[0];
        double longitude = location[1];
        String loginCountryCode = "";
        // In phone mode the region maps to a dialing code without "+", e.g. countryCode "vn" gives
        // "84"; in email mode, or for an unmapped region, the caller's lastLoginCountryCode is
        // used, which is "" when called from loginWithAccount.
        if(!emailMode) {
            if(countryCode.equalsIgnoreCase("KH")) {
                loginCountryCode = "855";
            } else if(countryCode.equalsIgnoreCase("TH")) {
                loginCountryCode = "66";
            } else if(countryCode.equalsIgnoreCase("SA")) {
                loginCountryCode = "966";
            } else if(countryCode.equalsIgnoreCase("VN")) {
                loginCountryCode = "84";
            }
        }
        if(TextUtils.isEmpty(loginCountryCode)) {
            loginCountryCode = lastLoginCountryCode;
        }

        loginStartTime = System.currentTimeMillis();
        // Kept so handleLoginFailure can retry a token login against another entry address.
        lastLoginPwd = pwd;
        loginController.login(userName, pwd, latitude, longitude, loginCountryCode, isCN, new ReportingHandler() {
                    @Override
                    public void onMessage(Message msg) {
                        // Results that arrive after the activity has started finishing are
                        // ignored, including reporting.
                        if (!isFinishing()) {
                            loginReport.setLoginCost(System.currentTimeMillis() - loginStartTime);
                            // A what of 1 carries the UniUserInfo of a successful login; any other
                            // value is a failure whose obj may carry a BusinessException.
                            if (msg.what == 1) {
                                onLoginSuccess((UniUserInfo) msg.obj);
                                reportPrivacyAgreement();
                                PreferenceStore.getDefault().putBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", false);
                                String version = PreferenceStore.getDefault().getString("privacyPolicyVersionLast");
                                // The red-dot preference key is built from the last privacy policy
                                // version, so only the dot for that version is cleared.
                                PreferenceStore.getDefault().putBoolean("privacyPolicyRedDot_" + version, false);
                                UsageTimeTracker.getInstance().startTracking(HttpUtils.getBaseUrl(), UserSession.getInstance().getUserId());
                                // Per-account preference key formed from the constant plus
                                // currentAccount; handleLoginFailure sets the same key to true on
                                // error 22001.
                                PreferenceStore.getInstance(UserLoginActivity.this).putBoolean("ACCOUNT_IS_USE_EXTREME_EXPERIENCE" + currentAccount, false);
                                loginReport.setLoginStatus(UserLoginStatus.Success.getStatus());
                                loginReport.setErrorCode(0);
                            } else {
                                // The loading overlay is hidden before failure handling, because
                                // handleLoginFailure may start another login that shows it again.
                                setLoadingVisible(false);
                                updateLoginButton();
                                loginReport.setLoginStatus(UserLoginStatus.Failed.getStatus());
                                if (msg.obj instanceof BusinessException) {
                                    BusinessException e = (BusinessException) msg.obj;
                                    // userName is passed on so a captcha or retry can repeat the
                                    // login for the same account, including "token/" accounts.
                                    handleLoginFailure(e, userName);
                                    loginReport.setErrorCode(e.errorCode);
                                }
                            }
                            loginReport.report();
                        }
                    }
                }
        );
    }

    /**
     * Wires the listeners and agreement text, then decides which buttons are visible from local
     * configuration.
     */
    private void initLayoutState() {
        initListener();
        setupAgreementLinks();
        // The back button is shown only when isLogEnabled is true; otherwise it is INVISIBLE and
        // keeps its space.
        backButton.setVisibility(LocalConfig.Companion.getInstance().isLogEnabled() ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        boolean isFBLoginSupported = LocalConfig.Companion.getInstance().isFunctionEnabled(FunctionEnum.facebookLogin);
        boolean isGoogleLoginSupported = LocalConfig.Companion.getInstance().isFunctionEnabled(FunctionEnum.googleLogin);
        boolean isSupportGooglePlayService = ThirdLoginManager.getInstance().isGooglePlayAvailable(getContext());
        AppLogger.INSTANCE.log("isSupportGooglePlayService：" + isSupportGooglePlayService);
        // Because && binds tighter than ||, the layout shows when Facebook login is enabled, or
        // when Google login is enabled and Play services are available.
        if(isFBLoginSupported || isGoogleLoginSupported && isSupportGooglePlayService) {
            thirdLoginLayout.setVisibility(View.VISIBLE);
            facebookLoginButton.setVisibility(isFBLoginSupported ? View.VISIBLE : View.GONE);
            googleLoginButton.setVisibility(isGoogleLoginSupported && isSupportGooglePlayService ? View.VISIBLE : View.GONE);
        } else {
            thirdLoginLayout.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        TextFilters.Companion filters = TextFilters.Companion;
        // The username allows at most 64 characters after the symbol filter; the password allows
        // 32 after the character filter, and copying from it is disabled.
        usernameEdit.setFilters(new InputFilter[]{filters.createSymbolFilter(), new InputFilter.LengthFilter(64)});
        passwordEdit.setCopyAble(false);
        // Only the password box submits from the keyboard action.
        passwordEdit.setOnEditorActionListener(editorActionListener);
        passwordEdit.setFilters(new InputFilter[]{filters.createPasswordCharFilter(), new InputFilter.LengthFilter(32)});
        areaText.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        forgetText.setOnClickListener(clickListener);
        protocolText.setOnClickListener(clickListener);
        phoneLoginButton.setOnClickListener(clickListener);
        facebookLoginButton.setOnClickListener(clickListener);
        googleLoginButton.setOnClickListener(clickListener);
        usernameEdit.setTextChangeListener(textChangeListener);
        passwordEdit.setTextChangeListener(textChangeListener);
        // The progress overlay gets the click listener so taps on it are absorbed by the early
        // return while loading is shown.
        progressLayout.setOnClickListener(clickListener);
        // Without cloud enabled, the username hint asks for an email, overriding the hint set by
        // applyRegionMode.
        if (!LocalConfig.Companion.getInstance().isCloudEnabled()) {
            usernameEdit.setHint(R.string.user_register_or_forget_pwd_please_input_email);
        }
    }


    /**
     * Starts Facebook login through the shared manager; on success the returned ThirdLoginInfo
     * goes to loginWithThirdParty.
     */
    private void launchFacebookLogin() {
        ThirdLoginManager.getInstance().loginWithFacebook(this, new FailureInterceptor<ThirdLoginInfo>() {
            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                showToast(getString(R.string.mobile_common_bec_operate_fail));
                // Returning true marks the failure as handled after the toast.
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<ThirdLoginInfo> httpResponse) {
                super.onSuccess(httpResponse);
                AppLogger.INSTANCE.log("Facebook auth info received");
                loginWithThirdParty(httpResponse.data());
            }
        });
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.user_module_activity_login;
    }

    /**
     * Handles the screens started here: 1 for verification, registration or credit terminal
     * results, 2 for the country picker, and 4098 for Google sign-in; any other request code goes
     * to the third-party manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The extras must carry a UniAccountUniversalInfo under "USER_VERIFICATION_PARAMETER"
            // when the result is OK.
            errorTipText.setVisibility(android.view.View.INVISIBLE);
            final UniAccountUniversalInfo info = (UniAccountUniversalInfo) data.getExtras().getSerializable("USER_VERIFICATION_PARAMETER");
            if (info.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                // A finished registration is kept so a later captcha success can repeat the login
                // for it.
                registeredAccountInfo = info;
                PreferenceStore.getInstance(this).putBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN", true);
            }
            if (info.getUsage() == UniAccountUniversalInfo.Usage.GrantingCredit || info.getUsage() == UniAccountUniversalInfo.Usage.GrantingSingleCredit) {
                // After a credit grant without a stored password, the password still typed in the
                // box is used, so the follow-up login can be a password login.
                if(TextUtils.isEmpty(info.getOriginalPassword())) {
                    info.setOriginalPassword(passwordEdit.getText().toString());
                }
            }

            usernameEdit.setText(formatAccount(info.getAccount()));
            // Assigned after setText because the text watcher has just stored the masked form.
            currentAccount = info.getAccount();
            // A password reset only shows the account; every other usage logs in straight away.
            if (!data.getExtras().getString("usage", "")
                    .equals(UniAccountUniversalInfo.Usage.ResetPassword.toString())) {
                setLoadingVisible(true);
                // A code with no password means a code login; otherwise a password login runs with
                // the result's area code as the fallback country code.
                if (!TextUtils.isEmpty(info.getValideCode()) && TextUtils.isEmpty(info.getOriginalPassword())) {
                    loginWithVerifyCode(info.getAccount(), info.getValideCode(), info.getAreaCode());
                } else {
                    loginReport.setLonginType(UserLoginType.PasswordLogin.getType());
                    loginWithPermission(info.getAccount(), info.getOriginalPassword(), info.getAreaCode(), true);
                }
            }
        } else if(requestCode == 2 && resultCode == RESULT_OK) {
            // The picker returns both the region code and its display name; the username is
            // cleared and phone entry is chosen whenever the new region supports it.
            countryCode = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
            String countryName = data.getStringExtra("ACCOUNT_COUNTRY");
            areaText.setText(countryName);
            usernameEdit.setText("");
            applyRegionMode(countryCode, isPhoneSupported(countryCode));
        } else if(requestCode == 4098) {
            ThirdLoginManager.getInstance().handleGoogleSignInIntent(data);
        } else {
            ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Saves the logged-in account and the trimmed password into the history list, matching by
     * userName. For example, with an entry for "a" holding "x", a login as "a" with "y" updates
     * that entry in place rather than adding a second one.
     */
    private void saveTempAccount() {
        String userName = this.currentAccount;
        String password = passwordEdit.getText().toString().trim();
        LoginAccountInfo newAccount = new LoginAccountInfo();
        newAccount.userName = userName;
        newAccount.password = password;

        boolean updated = false;
        for (LoginAccountInfo item : savedAccounts) {
            if (item.userName.equals(newAccount.userName)) {
                item.password = newAccount.password;
                updated = true;
                break;
            }
        }

        if (!updated) {
            savedAccounts.add(newAccount);
        }

        // The whole list, including any deletions made in the spinner, is written back as JSON
        // under "temp_accounts_data".
        PreferenceStore.getInstance(this)
                .putString("temp_accounts_data", gson.toJson(savedAccounts));
    }


    private void updateLoginButton() {
        // Only the image changes to show readiness; the click handler checks the fields itself.
        loginButton.setImageResource(isLoginInputFilled() ? R.drawable.login_btn_next_h : R.drawable.login_btn_next_d);
    }

    /**
     * The bar and its overlay always change together; clickListener ignores clicks while the bar
     * is visible.
     */
    private void setLoadingVisible(boolean showLoading) {
        progressBar.setVisibility(showLoading ? android.view.View.VISIBLE : android.view.View.GONE);
        progressLayout.setVisibility(showLoading ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Extras may be null here; the NavigationHelper checks receive the bundle as it is.
        Bundle bundle = getIntent().getExtras();
        boolean fromHome = NavigationHelper.isFromHome(bundle);
        boolean fromSplash = NavigationHelper.isFromSplash(bundle);
        // When the screen came from home or splash, back opens the main activity with an empty
        // bundle and finishes this one instead of returning.
        if (fromHome || fromSplash) {
            AppApi.Companion.getAppApi().startMainActivity(this, new Bundle());
            finish();
            return;
        }
        super.onBackPressed();
    }


    /**
     * Builds the GrantingSingleCredit request for the authorization dialog. With isSingleCredit
     * true (third-party path) it uses the response's email, or else its phone and area code; with
     * false (error 22007) it uses currentAccount. The dialog argument is not read.
     */
    private Unit buildSingleCredentialInfo(boolean isSingleCredit, UniLoginInfo uniLoginInfo, BaseDialogFragment baseDialogFragment) {
        UniAccountUniversalInfo uniAccountUniversalInfo;

        if(isSingleCredit) {
            String email = uniLoginInfo.getEmail();
            if(!TextUtils.isEmpty(email)) {
                uniAccountUniversalInfo = UniAccountUniversalInfo.createChangeEmailInfo(email, UniAccountUniversalInfo.Usage.GrantingSingleCredit);
            } else {
                uniAccountUniversalInfo = UniAccountUniversalInfo.createChangePhoneInfo(uniLoginInfo.getPhone(), UniAccountUniversalInfo.Usage.GrantingSingleCredit);
                uniAccountUniversalInfo.setAreaCode(uniLoginInfo.getAreaCode());
            }
        } else {
            if(EmailUtils.isEmail(currentAccount.trim())) {
                uniAccountUniversalInfo = UniAccountUniversalInfo.createChangeEmailInfo(currentAccount, UniAccountUniversalInfo.Usage.GrantingSingleCredit);
            } else {
                uniAccountUniversalInfo = UniAccountUniversalInfo.createChangePhoneInfo(currentAccount, UniAccountUniversalInfo.Usage.GrantingSingleCredit);
                // The area code comes from the prefix label without its first character, e.g.
                // "+966" gives "966"; a label of one character or less leaves the area code unset.
                if(countryTipText.getText().toString().length() > 1) {
                    uniAccountUniversalInfo.setAreaCode(countryTipText.getText().toString().substring(1));
                }
            }
        }

        sendValidCode(uniAccountUniversalInfo, isSingleCredit);
        return null;
    }

    /**
     * Same construction as buildSingleCredentialInfo but with usage GrantingCredit, used by the
     * two-step dialog from third-party login or error 22006.
     */
    private Unit buildCredentialInfo(boolean isEmail, UniLoginInfo uniLoginInfo, BaseDialogFragment baseDialogFragment) {
        UniAccountUniversalInfo uniAccountUniversalInfo;

        if(isEmail) {
            String email = uniLoginInfo.getEmail();
            if(!TextUtils.isEmpty(email)) {
                uniAccountUniversalInfo = UniAccountUniversalInfo.createChangeEmailInfo(email, UniAccountUniversalInfo.Usage.GrantingCredit);
            } else {
                uniAccountUniversalInfo = UniAccountUniversalInfo.createChangePhoneInfo(uniLoginInfo.getPhone(), UniAccountUniversalInfo.Usage.GrantingCredit);
                uniAccountUniversalInfo.setAreaCode(uniLoginInfo.getAreaCode());
            }
        } else {
            if(EmailUtils.isEmail(currentAccount.trim())) {
                uniAccountUniversalInfo = UniAccountUniversalInfo.createChangeEmailInfo(currentAccount, UniAccountUniversalInfo.Usage.GrantingCredit);
            } else {
                uniAccountUniversalInfo = UniAccountUniversalInfo.createChangePhoneInfo(currentAccount, UniAccountUniversalInfo.Usage.GrantingCredit);
                if(countryTipText.getText().toString().length() > 1) {
                    uniAccountUniversalInfo.setAreaCode(countryTipText.getText().toString().substring(1));
                }

            }
        }

        // isEmail here carries whether the account came from the third-party response, and it is
        // passed on to sendValidCode and then to the credit terminal screen.
        sendValidCode(uniAccountUniversalInfo, isEmail);
        return null;
    }

    /**
     * With isShow true it builds a new protocol dialog whose OK button ticks the agreement and
     * resumes the login chosen by loginType; with false it dismisses the current one.
     */
    private void showProtocolDialog(boolean isShow, LoginType loginType) {
        if(isShow) {
            protocolDialog = new LoginProtocolDialog();
            protocolDialog.setCancelOutside(true);
            protocolDialog.setOnClickListener(new LoginProtocolDialog.ProtocolClickListener() {
                @Override
                public void onProtocolClick(int clickId) {
                    if(clickId == R.id.login_protocol_ok) {
                        protocolCheckBox.setChecked(true);
                        if(loginType == LoginType.facebook) {
                            if(isProtocolChecked()) {
                                launchFacebookLogin();
                            }
                        } else if(loginType == LoginType.google) {
                            if(isProtocolChecked()) {
                                launchGoogleLogin();
                            }
                        } else {
                            // Resuming account login still requires both fields, as the login
                            // button does.
                            if(!TextUtils.isEmpty(usernameEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                                if(isProtocolChecked()) {
                                    doPasswordLogin();
                                }
                            }
                        }
                    }

                    // Every click inside the dialog dismisses it, OK or not;
                    // dismissAllowingStateLoss avoids an exception if state has already been
                    // saved.
                    protocolDialog.dismissAllowingStateLoss();
                }
            });
            showProtocolDialogFragment(protocolDialog, this);
        } else {
            protocolDialog.dismiss();
        }
    }


    /**
     * Any exception from showing the fragment is caught, so the login screen carries on without
     * the dialog.
     */
    private void showProtocolDialogFragment(LoginProtocolDialog dialog, FragmentActivity activity) {
        try {
            dialog.setCancelOutside(true);
            dialog.show(activity.getSupportFragmentManager(), LoginProtocolDialog.class.getSimpleName());
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Records the privacy agreement once per user id: the latest policy version, or the built-in
     * default when none is stored, is saved as agreed and reported with status 1, and then the
     * per-user flag is set.
     */
    private void reportPrivacyAgreement() {
        boolean isReported = PreferenceStore.getDefault().getBoolean("key_privacy_status_reported_" + UserSession.getInstance().getUserId(), false);
        if (!isReported) {
            String lastVersion = PreferenceStore.getDefault().getString("privacyPolicyVersionLast", "20250522110413");
            PreferenceStore.getDefault().putString("privacyPolicyVersionAgreed", lastVersion);

            new AndroidUserPrivacyReport()
                    .setPrivacyVersion(lastVersion)
                    .setPrivacyUserId(UserSession.getInstance().getUserId())
                    .setPrivacyAgreeStatus(1)
                    .setPrivacyOperateTime(System.currentTimeMillis())
                    .report();

            PreferenceStore.getDefault().putBoolean("key_privacy_status_reported_" + UserSession.getInstance().getUserId(), true);
        }
    }


    /**
     * Asks the server to send a verification code, then opens the credit terminal screen. A copy
     * of the info is sent, so the GrantingSingleCredit usage can be sent as GrantingCredit while
     * the original keeps it for the terminal flag.
     */
    private void sendValidCode(UniAccountUniversalInfo uniAccountUniversalInfo, boolean isEmail) {//发送验证码
        uniAccountUniversalInfo.setCountryCode(countryCode);

        UniAccountUniversalInfo clone = new UniAccountUniversalInfo();
        clone.setAccountType(uniAccountUniversalInfo.getAccountType());
        if(uniAccountUniversalInfo.getUsage() == UniAccountUniversalInfo.Usage.GrantingSingleCredit) {
            clone.setUsage(UniAccountUniversalInfo.Usage.GrantingCredit);
        } else {
            clone.setUsage(uniAccountUniversalInfo.getUsage());
        }
        clone.setAccount(uniAccountUniversalInfo.getAccount());
        clone.setAreaCode(uniAccountUniversalInfo.getAreaCode());
        // For Vietnam, by region or by area code "84", with isLogEnabled, both objects get an
        // extra send-option list. The list holds an extra entry only for phone accounts when the
        // package "com.zing.zalo" is installed, and is empty otherwise; userSelected is set to
        // false.
        if(("VN".equalsIgnoreCase(countryCode) || TextUtils.equals(uniAccountUniversalInfo.getAreaCode(), "84")) && LocalConfig.Companion.getInstance().isLogEnabled()) {
            List<String> extraSendOptions = new ArrayList<>();
            if(uniAccountUniversalInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone && CommonUtils.INSTANCE.isPackageInstalled(getContext(), "com.zing.zalo")) {
                extraSendOptions.add(UniAccountUniversalInfo.SendCodeType.ZALO.type);
            }
            clone.setExtraSendOptions(extraSendOptions);
            clone.setUserSelected(false);

            uniAccountUniversalInfo.setExtraSendOptions(extraSendOptions);
            uniAccountUniversalInfo.setUserSelected(false);
        }

        // Paired with dismissLoading in onAfterCall, which runs after both success and failure.
        showLoading();
        loginController.getValidCodeResponse(clone, new FailureInterceptor<GetValidCodeResponse>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                dismissLoading();
            }

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                // Codes 2026 and 2032 with captcha data open the captcha dialog with a phone or
                // email usage; without data, the resolved error message is shown.
                if (httpResponse.code() == 2026 || httpResponse.code() == 2032) {
                    CaptchaInfo.CaptchaData data = CommonUtils.INSTANCE.parseCaptchaData(httpResponse.data());
                    if(data != null) {
                        String usage = "";
                        if (uniAccountUniversalInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                            usage = "GetValidCodeToPhone";
                        } else {
                            usage = "GetValidCodeToEmail";
                        }
                        CaptchaDialogHelper.show(UserLoginActivity.this, usage, data);
                    } else {
                        showToast(ErrorCodeMessageResolver.resolve(new BusinessException(httpResponse.code(), httpResponse.msg()), UserLoginActivity.this));
                    }
                } else if(httpResponse.code() == 2033) {
                    CaptchaInfo.CaptchaData data = CommonUtils.INSTANCE.parseCaptchaData(httpResponse.data());
                    if(data != null) {
                        // Stored so the captcha success callback in onCreate can resend the code
                        // with the same info and flag.
                        registeredAccountInfo = uniAccountUniversalInfo;
                        pendingSingleCredit = isEmail;
                        captchaHelper.onCaptchaData(data);
                        // Switching the usage makes the captcha success callback resend the code
                        // instead of repeating the login; both callbacks then reset it to Login.
                        captchaHelper.setUsage(UniAccountUniversalInfo.Usage.GrantingCredit.name());
                        captchaHelper.verify(uniAccountUniversalInfo.getAccount());
                    } else {
                        showToast(ErrorCodeMessageResolver.resolve(new BusinessException(httpResponse.code(), httpResponse.msg()), UserLoginActivity.this));
                    }
                } else {
                    showToast(ErrorCodeMessageResolver.resolve(new BusinessException(httpResponse.code(), httpResponse.msg()), UserLoginActivity.this));
                }
                // The base failure handling still runs after the specific handling above.
                return super.onFailure(httpResponse);
            }

            @Override
            public void onSuccess(HttpResponse<GetValidCodeResponse> httpResponse) {
                super.onSuccess(httpResponse);
                // The code-sending response is passed to the credit terminal screen only in the
                // Vietnam case with isLogEnabled; every other case passes null.
                if("VN".equalsIgnoreCase(countryCode) || TextUtils.equals(uniAccountUniversalInfo.getAreaCode(), "84")) {
                    if(LocalConfig.Companion.getInstance().isLogEnabled()) {
                        openCreditTerminal(uniAccountUniversalInfo, httpResponse.data(), isEmail);
                    } else {
                        openCreditTerminal(uniAccountUniversalInfo, null, isEmail);
                    }
                } else {
                    openCreditTerminal(uniAccountUniversalInfo, null, isEmail);
                }
            }
        });
    }

    /**
     * Shows the two-step verification dialog; Verify calls buildCredentialInfo with the same
     * arguments, and Cancel has no action.
     */
    private void showCredentialDialog(boolean isEmail, UniLoginInfo content) {
        final UserLoginActivity activity = this;
        ArrayList<CommonDialogBtnInfo> list = new ArrayList();
        list.add(CommonDialogBtnInfo.Companion.createCancel(getString(R.string.common_cancel), null));
        list.add(CommonDialogBtnInfo.Companion.createConfirm(getString(R.string.user_login_two_step_verification_verify_button), new Function1<BaseDialogFragment, Unit>() {
            @Override
            public Unit invoke(BaseDialogFragment baseDialogFragment) {
                return activity.buildCredentialInfo(isEmail, content, baseDialogFragment);
            }
        }));
        DialogHelper.show(this, new Function1<CommonDialogBuilder, Unit>() {
            @Override
            public Unit invoke(CommonDialogBuilder builder) {
                return activity.showTwoStepPopup(list, builder);
            }
        });
    }

    /**
     * Shows the authorization dialog; Verify calls buildSingleCredentialInfo, so the code is sent
     * with GrantingSingleCredit usage.
     */
    private void showSingleCredentialDialog(boolean isEmail, UniLoginInfo content) {
        final UserLoginActivity activity = this;
        ArrayList<CommonDialogBtnInfo> list = new ArrayList();
        list.add(CommonDialogBtnInfo.Companion.createCancel(getString(R.string.common_cancel), null));
        list.add(CommonDialogBtnInfo.Companion.createConfirm(getString(R.string.user_login_two_step_verification_verify_button), new Function1<BaseDialogFragment, Unit>() {
            @Override
            public Unit invoke(BaseDialogFragment baseDialogFragment) {
                return activity.buildSingleCredentialInfo(isEmail, content, baseDialogFragment);
            }
        }));
        DialogHelper.show(this, new Function1<CommonDialogBuilder, Unit>() {
            @Override
            public Unit invoke(CommonDialogBuilder builder) {
                return activity.showAuthorizationPopup(list, builder);
            }
        });
    }

    /**
     * The flag combines 1073741824 for an email account (0 otherwise) with 13 for
     * GrantingSingleCredit usage (12 otherwise); request code 1 brings the result back to
     * onActivityResult.
     */
    private void openCreditTerminal(UniAccountUniversalInfo uniAccountUniversalInfo, GetValidCodeResponse data, boolean isEmail) {
        int flag = FlagUtil.buildFlags(
                EmailUtils.isEmail(uniAccountUniversalInfo.getAccount()) ? 1073741824 : 0,
                uniAccountUniversalInfo.getUsage() == UniAccountUniversalInfo.Usage.GrantingSingleCredit ? 13 : 12);
        CreditTerminalManageActivity.Companion.start(this, flag, uniAccountUniversalInfo, data, isEmail, 1);
    }

    /**
     * Joins the four texts and gives each its own span over consecutive ranges. For example,
     * pieces of 8, 5, 2 and 7 characters get spans over [0,8), [8,13), [13,15) and [15,22); an
     * empty piece gets no span.
     */
    private void setupAgreementText(String prefix, String serviceTerms, String connector, String privacyPolicy, ClickableSpan serviceClick, ClickableSpan serviceSpan, ClickableSpan privacyClick, ClickableSpan privacySpan) {
        SpannableString spStr = new SpannableString(prefix + serviceTerms + connector + privacyPolicy);
        if (!TextUtils.isEmpty(prefix)) spStr.setSpan(serviceClick, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(serviceTerms)) spStr.setSpan(serviceSpan, prefix.length(), prefix.length() + serviceTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(connector)) spStr.setSpan(privacyClick, prefix.length() + serviceTerms.length(), prefix.length() + serviceTerms.length() + connector.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(privacyPolicy)) spStr.setSpan(privacySpan, prefix.length() + serviceTerms.length() + connector.length(), prefix.length() + serviceTerms.length() + connector.length() + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spStr);
        // ClickableSpan only receives taps when LinkMovementMethod is set; the transparent
        // highlight hides the press color.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * The prefix and connector spans only track taps and draw in c41 without underline; the terms
     * and privacy spans open their pages through UserModel and draw underlined in c10.
     */
    private void setupAgreementLinks() {
        ClickableSpan prefixClickable = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.c41));
            }
        };
        ClickableSpan termsClickable = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                loginController.openUserRegisterProtocol(UserLoginActivity.this, getResources().getString(R.string.user_register_service_policy));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.c10));
            }
        };
        ClickableSpan connectorClickable = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.c41));
            }
        };
        ClickableSpan privacyClickable = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                loginController.openPrivacyPolicy(UserLoginActivity.this, getResources().getString(R.string.me_privacy_policy));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.c10));
            }
        };

        // The prefix gets a trailing space and the connector is ", ", so the four pieces read as
        // one sentence.
        setupAgreementText(
                getResources().getString(R.string.user_register_read_and_complied_terms_of_agreement) + " ",
                getResources().getString(R.string.user_register_service_policy),
                ", ",
                getResources().getString(R.string.me_privacy_policy),
                prefixClickable,
                termsClickable,
                connectorClickable,
                privacyClickable
        );
    }

    private void launchRegister() {
        // Registration starts the verification screen with flags 1073741824 and 0 and request code
        // 1, so the result returns to onActivityResult.
        UserVerificationActivity.startWithType(UserLoginActivity.this, FlagUtil.buildFlags(1073741824, 0), 1);
    }

    private void launchUserVerification() {

        // Phone-capable regions use flags 0 and 1, others 1073741824 and 1; the current region is
        // passed in the bundle.
        int flag;
        if (isPhoneSupported(countryCode))
            flag = FlagUtil.buildFlags(0, 1);
        else
            flag = FlagUtil.buildFlags(1073741824, 1);
        Bundle bundle = new Bundle();
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
        UserVerificationActivity.startWithTypeAndExtras(UserLoginActivity.this, flag, 1, bundle);
    }

    private void initCountry() {
        // Region and display name come from CountryCodes; with no name, the label asks the user to
        // pick a region.
        countryCode = CountryCodes.getCountryCode(AppContextHolder.getContext());
        String countryTitle = CountryCodes.getCountryNames().getName(countryCode);
        areaText.setText(TextUtils.isEmpty(countryTitle) ? getString(R.string.log_in_title_select_country_region) : countryTitle);
        // Phone entry is chosen wherever the region supports it, so phone mode is the default
        // there.
        applyRegionMode(countryCode, isPhoneSupported(countryCode));
    }

    private void launchGoogleLogin() {
        ThirdLoginManager.getInstance().startGoogleSignIn(this, new FailureInterceptor<ThirdLoginInfo>() {
            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                showToast(getString(R.string.mobile_common_bec_operate_fail));
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<ThirdLoginInfo> httpResponse) {
                super.onSuccess(httpResponse);
                loginWithThirdParty(httpResponse.data());
            }
        });
    }

    /**
     * Phone login needs both a listed region code and cloud enabled.
     */
    private boolean isPhoneSupported(String countryCode) {
        return CountryCodeChecker.isCountryCodeListed(countryCode) && LocalConfig.Companion.getInstance().isCloudEnabled();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        if (window != null) window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The host session is restored and the base URL set before any request starts.
        HostManager.Companion.getInstance().restoreSession();
        HttpRequests.setBaseUrl(HostManager.Companion.getInstance().getEntryHost());
        loginController = new UserModel();
        launchedFromTool = PreferenceStore.getInstance(this).getBoolean("isLaunchAppFromTool", false);
        // The captcha callbacks decide what runs after verification: on failure the usage returns
        // to Login, and on success a code-sending captcha resends the code while a login captcha
        // repeats the login.
        captchaHelper = new GeeTestLoginFlow(UserLoginActivity.this, UniAccountUniversalInfo.Usage.Login, new ActionCallback() {
            @Override
            public void onFailure() {
                captchaHelper.setUsage(UniAccountUniversalInfo.Usage.Login.name());
            }

            @Override
            public void onSuccess() {
                if(UniAccountUniversalInfo.Usage.GrantingCredit.name().equals(captchaHelper.getUsage()) || UniAccountUniversalInfo.Usage.GrantingSingleCredit.name().equals(captchaHelper.getUsage())) {
                    sendValidCode(registeredAccountInfo, pendingSingleCredit);
                } else {
                    // A stored registration or verification result logs in with its code or
                    // password; otherwise the typed account and password are used.
                    if(registeredAccountInfo != null) {
                        setLoadingVisible(true);
                        if (!TextUtils.isEmpty(registeredAccountInfo.getValideCode()) && TextUtils.isEmpty(registeredAccountInfo.getOriginalPassword())) {
                            loginWithVerifyCode(registeredAccountInfo.getAccount(), registeredAccountInfo.getValideCode(), registeredAccountInfo.getAreaCode());
                        } else {
                            loginReport.setLonginType(UserLoginType.PasswordLogin.getType());
                            loginWithPermission(registeredAccountInfo.getAccount(), registeredAccountInfo.getOriginalPassword(), registeredAccountInfo.getAreaCode(), true);
                        }
                    } else {
                        doPasswordLogin();
                    }
                }
                // Reset after every success so the next captcha defaults to a login retry.
                captchaHelper.setUsage(UniAccountUniversalInfo.Usage.Login.name());
            }
        });
        // Views must be bound before listeners and defaults use them; the history spinner is only
        // set up for tool launches.
        initViews();
        initLayoutState();
        initDefaults();
        if(launchedFromTool) {
            initAccountSpinner();
        }

        // A verification result passed in the launch intent logs in straight away; the password
        // path here uses loginWithAccount, so no area code is passed as a fallback.
        UniAccountUniversalInfo info = (UniAccountUniversalInfo) getIntent().getSerializableExtra("USER_VERIFICATION_PARAMETER");
        if(info != null) {
            usernameEdit.setText(formatAccount(info.getAccount()));
            currentAccount = info.getAccount();
            setLoadingVisible(true);
            if (!TextUtils.isEmpty(info.getValideCode()) && TextUtils.isEmpty(info.getOriginalPassword())) {
                loginWithVerifyCode(info.getAccount(), info.getValideCode(), info.getAreaCode());
            } else {
                loginReport.setLonginType(UserLoginType.PasswordLogin.getType());
                loginWithAccount(info.getAccount(), info.getOriginalPassword(), true);
            }
        }
    }

    /**
     * Exchanges a verification code for a token, then logs in through loginWithAccount with
     * "token/" plus the returned username as the account.
     */
    private void loginWithVerifyCode(final String account, final String code, final String areaCode) {
        showLoading();
        loginStartTime = System.currentTimeMillis();
        loginReport.setLonginType(UserLoginType.VerifyCodeLogin.getType());
        loginController.loginByPhoneCode(account, code, areaCode, new ReportingHandler() {
            @Override
            public void onMessage(Message msg) {
                if (!isFinishing()) {
                    if (msg.what == 1) {
                        UniLoginInfo uniLoginInfo = (UniLoginInfo) msg.obj;
                        String loginAccount = "token/" + uniLoginInfo.getUsername();
                        String loginToken = uniLoginInfo.getToken();
                        // On success no report is made here; doLogin reports the final result of
                        // the token login.
                        dismissLoading();
                        loginWithAccount(loginAccount, loginToken, false);
                        return;
                    } else {
                        dismissLoading();
                        setLoadingVisible(false);
                        loginReport.setLoginStatus(UserLoginStatus.Failed.getStatus());
                        loginReport.setLoginCost(System.currentTimeMillis() - loginStartTime);
                        if (msg.obj instanceof BusinessException) {
                            BusinessException e = (BusinessException) msg.obj;
                            showToast(ErrorCodeMessageResolver.resolve(e, UserLoginActivity.this));
                            loginReport.setErrorCode(e.errorCode);
                        }
                    }
                    // Reached only on failure, because the success branch returns before it.
                    loginReport.report();
                }
            }
        });
    }

    /**
     * Checks coarse location permission and calls doLogin with an empty fallback country code.
     */
    private void loginWithAccount(String account, String pwd, boolean promptCountryCode) {
        ScreenUtils.prepare(this);
        boolean hasLocationPermission = PermissionUtils.isGranted(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
        doLogin(hasLocationPermission, account, pwd, "", promptCountryCode);
    }

    /**
     * Shows a message that depends on the retry count the server puts in errorDescription. Text
     * that is not a number counts as 0. Counts below 2 show the invalid-account message, 2 to 4
     * the password-error message, and 5 or more the locked message; e.g. "3" gives the second. The
     * password box is cleared in every case.
     */
    private void showPasswordErrorTip(String errorDescription) {
        // 0 is the value of View.VISIBLE.
        errorTipText.setVisibility(0);
        int retryCount = 0;
        try {
            retryCount = Integer.valueOf(errorDescription);
        } catch (Exception ignored) {

        }
        String tipContent;
        if (retryCount < 2) {
            tipContent = getString(R.string.user_login_invalid_account_or_password);
            passwordEdit.setText("");
        } else if (retryCount >= 2 && retryCount < 5) {
            tipContent = getString(R.string.mobile_common_bec_user_password_error);
            passwordEdit.setText("");
        } else {
            tipContent = getString(R.string.user_pwd_login_account_locked);
            passwordEdit.setText("");
        }
        errorTipText.setText(tipContent);
    }

    /**
     * Like loginWithAccount, but passes the caller's area code as the fallback country code.
     */
    private void loginWithPermission(String userName, String pwd, String lastLoginCountryCode, boolean isCN) {
        ScreenUtils.prepare(this);
        boolean hasLocationPermission = PermissionUtils.isGranted(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
        doLogin(hasLocationPermission, userName, pwd, lastLoginCountryCode, isCN);
    }

    /**
     * Sends the third-party credentials for server auth. On failure the attempt is reported here;
     * on success it either asks for credential verification or logs in with the returned token.
     */
    private void loginWithThirdParty(ThirdLoginInfo info) {
        setLoadingVisible(true);
        loginStartTime = System.currentTimeMillis();
        loginReport.setLonginType(UserLoginType.ThirdAccountLogin.getType());
        loginController.thirdAccountAuth(info, new MessageFailureInterceptor<UniLoginInfo>() {
            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                setLoadingVisible(false);
                updateLoginButton();
                loginReport.setLoginCost(System.currentTimeMillis() - loginStartTime);
                loginReport.setLoginStatus(UserLoginStatus.Failed.getStatus());
                loginReport.setErrorCode(httpResponse.code());
                loginReport.report();
                // The base failure handling runs after the report.
                return super.onFailure(httpResponse);
            }

            @Override
            public void onSuccess(HttpResponse<UniLoginInfo> httpResponse) {
                super.onSuccess(httpResponse);
                if (!isFinishing()) {
                    UniLoginInfo content = httpResponse.data();
                    if (content != null) {
                        // An account that is not a credit terminal but has an email or phone must
                        // verify first; the dialog shown depends on isSingleCredit, and login
                        // stops here.
                        if(!content.isCreditTerminal() && ((!TextUtils.isEmpty(content.getEmail()) || !TextUtils.isEmpty(content.getPhone())))) {
                            if(content.isSingleCredit()) {
                                setLoadingVisible(false);
                                showSingleCredentialDialog(true, content);
                                return;
                            } else {
                                setLoadingVisible(false);
                                showCredentialDialog(true, content);
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(content.getEntryUrl())) {
                            String entryHost = content.getEntryUrl().replace("http://", "").replace("https://", "");
                            HostManager.Companion.getInstance().setHost(entryHost);
                        }
                        String loginAccount = "token/" + content.getUsername();
                        String loginToken = content.getToken();
                        loginWithAccount(loginAccount, loginToken, false);
                    }
                }
            }
        });
    }

    /**
     * Finishes a successful login: notifies push, records first-login and phone-support flags,
     * then opens the next page with this activity's extras.
     */
    private void onLoginSuccess(UniUserInfo data) {
        PushManager.instance.getManager().onUserLogin();
        setLoadingVisible(false);
        boolean isFirstLogin = false;
        // "first_login" is written only when missing, so isFirstLogin is true just once per
        // preference store.
        if(!PreferenceStore.getInstance(this).contains("first_login")) {
            PreferenceStore.getInstance(this).putBoolean("first_login", true);
            isFirstLogin = true;

        }
        if(isPhoneSupported(data.getCountry())) {
            // The key is the user id followed by "support_phone".
            PreferenceStore.getInstance(this).putString(data.getUserId() + "support_phone", "1");
        }

        Bundle parameter = getIntent().getExtras();
        if(parameter == null) {
            parameter = new Bundle();
        }
        boolean fromGoogleBinding = parameter.getBoolean("formGoogleBinding");
        // When the screen was opened for Google binding, it only finishes and opens no page.
        if(fromGoogleBinding) {
            finish();
            return;
        }
        parameter.putBoolean("isFirstLogin", isFirstLogin);
        parameter.putString("serviceAddressInfo", HostManager.Companion.getInstance().getHost());
        parameter.putBoolean("splash2Main", false);
        VerifyUtil.setFingerprintEnabled(true);
        AppApi.Companion.getAppApi().openPage(UserLoginActivity.this, parameter, new NavigationCallback() {
            @Override
            public void onStart(NavigationEvent navigationEvent) {

            }

            @Override
            public void onStop(NavigationEvent navigationEvent) {

            }

            @Override
            public void onFinish(NavigationEvent navigationEvent) {
                // The activity finishes only when navigation reports that it finished.
                finish();
            }

            @Override
            public void onCancel(NavigationEvent navigationEvent) {

            }
        });
        // Runs right after openPage returns, not when navigation finishes.
        if(launchedFromTool) {
            saveTempAccount();
        }
    }

    /**
     * Password login from the typed fields using currentAccount, which may differ from the masked
     * text shown.
     */
    private void doPasswordLogin() {
        // Cleared so a later captcha success retries this plain login rather than an older
        // registration.
        registeredAccountInfo = null;
        String account = currentAccount;
        String password = passwordEdit.getText().toString().trim();
        // With cloud enabled, an account containing "+" is rejected with a toast, since the
        // country code is chosen separately.
        if (LocalConfig.Companion.getInstance().isCloudEnabled() && account.contains("+")) {
            showToast(R.string.user_login_not_need_countrycode);
        } else {
            setLoadingVisible(true);
            loginReport.setLonginType(UserLoginType.PasswordLogin.getType());
            loginWithAccount(account, password, true);
        }
    }

    /**
     * Chooses the reaction to a failed login by error code. 22006 opens the two-step dialog and
     * 22007 the authorization dialog, both built from currentAccount. 22001 shows the password
     * tip, 2033 runs the captcha helper, 2026 and 2032 open the captcha dialog, and 11 or 9 retry
     * on another entry address. Any other code shows the resolved message.
     */
    private void handleLoginFailure(BusinessException exception, String account) {
        errorTipText.setVisibility(android.view.View.INVISIBLE);
        AppLogger.INSTANCE.log("processLoginFail" + exception.errorCode);
        if(exception.errorCode == 22006) {
            showCredentialDialog(false, null);
        } else if(exception.errorCode == 22007) {
            showSingleCredentialDialog(false, null);
        } else {
            if(exception.errorCode == 22001) {
                // The per-account flag cleared on success is set here, before the password tip.
                PreferenceStore.getInstance(this).putBoolean("ACCOUNT_IS_USE_EXTREME_EXPERIENCE" + currentAccount, true);
            }
            if (exception.errorCode == 22001) {
                showPasswordErrorTip(exception.errorDescription);
            } else if (exception.errorCode == 2033) {
                CaptchaInfo.CaptchaData data = CommonUtils.INSTANCE.parseCaptchaData(exception.data);
                if(data != null) {
                    // The usage stays Login here, so a captcha success repeats the login.
                    captchaHelper.onCaptchaData(data);
                    captchaHelper.verify(account);
                } else {
                    showToast(ErrorCodeMessageResolver.resolve(exception, UserLoginActivity.this));
                }
            } else if (exception.errorCode == 2026 || exception.errorCode == 2032) {
                CaptchaInfo.CaptchaData data = CommonUtils.INSTANCE.parseCaptchaData(exception.data);
                if(data != null) {
                    CaptchaDialogHelper.show(UserLoginActivity.this, "Login", data);
                } else {
                    showToast(ErrorCodeMessageResolver.resolve(exception, UserLoginActivity.this));
                }
            } else {
                // Retries walk the configured path list. With two entries: the first failure
                // switches to entry 0 and sets retryIndex to 1, and the second to entry 1 with
                // retryIndex 2. The third finds no entry left, resets retryIndex to 0 and falls
                // through to the toast.
                if (exception.errorCode == 11 || exception.errorCode == 9) {// retry with the next entry address
                    List<String> entryList = ConfigProviders.instance.getServerConfig().getPathList();
                    if (entryList != null && retryIndex < entryList.size()) {
                        String serverDomain = entryList.get(retryIndex);
                        // An empty entry returns without a retry or a message, and retryIndex is
                        // not advanced.
                        if(!TextUtils.isEmpty(serverDomain)) {
                            HttpRequests.setBaseUrl(serverDomain);
                            retryIndex++;
                            // Token accounts are retried with the stored token, because the fields
                            // do not hold it; other accounts repeat doPasswordLogin.
                            if (account != null && account.startsWith("token/")) {
                                setLoadingVisible(true);
                                loginWithAccount(account, lastLoginPwd, false);
                            } else {
                                doPasswordLogin();
                            }
                        }
                        return;
                    }
                    retryIndex = 0;

                }
                showToast(ErrorCodeMessageResolver.resolve(exception, UserLoginActivity.this));
            }
        }
    }
}
