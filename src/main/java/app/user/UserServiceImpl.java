/*
 * Implements the UserService contract as a front over account state, a remote user API, stored
 * preferences and screen routing. init must run first, because it fills the account and userApi
 * fields that many other methods read; before init those calls fail with a NullPointerException.
 * Each asynchronous method wraps one blocking API call in a FailHandlingTask started by TaskRunner
 * and reports to the caller's optional Handler. On success it sends what 1 with the response data;
 * on an exception or failed response it sends what 2. Synchronous getters delegate to the account,
 * PreferenceStore or helper classes, and the open methods build Router routes by path with bundles
 * and flags.
 */
package app.user;

import logging.AppLogger;

import app.http.FailHandlingTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.android.usermodule.api.request.CheckGeeLabRequest;
import com.mm.android.usermodule.api.request.CheckImageCodeRequest;
import com.mm.android.usermodule.api.response.UniImageValidCodeInfo;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.usermodule.report.AndroidUserLoginReport;
import com.mm.android.usermodule.report.AndroidUserPrivacyReport;
import com.mm.android.usermodule.saas.entity.CheckGeeTestValidInfo;
import com.mm.android.usermodule.widget.CaptchaDialogHelper;

import app.devicehome.UserService;

import app.util.CountryCodes;
import app.util.FlagUtil;

import app.auth.login.LoginVerifyHelper;

import app.host.HostManager;
import app.host.UserSession;

import app.common2.CountryCodeChecker;
import app.common2.SecurityHelper;

import app.location.LocationHelper;

import storage.PreferenceStore;
import task.TaskRunner;

import callback.ActionCallback;
import router.Router;
import Fk.ConfigProviders;
import appcontext.AppContextHolder;
import push.PushManager;
import navigator.ModuleNavigator;

public class UserServiceImpl implements UserService {
    /**
     * Used as the task tag only by getEncryptPermissionAsync.
     */
    public static final String TAG = "d";
    /**
     * Set from UserManager.getInstance() in init and read by most getters and several background
     * tasks.
     */
    private UserManager account;
    /**
     * Set in init from UserRepositoryFactory and used for the direct API calls, each passed 15000.
     */
    private UserAccountApi userApi;

    @Override
    public String getAccessToken() {
        return this.account.getRealNameHelp();
    }

    @Override
    public void getEncryptPermissionAsync(final Handler handler) {
        // Unlike the other tasks, this one is started through executeWithTag with the class TAG.
        // setShowFailureMessage(false) at the end of the chain turns off the failure message, so
        // errors reach the caller through the Handler messages below.
        TaskRunner.executeWithTag("getEncryptPermisson", TAG, new FailHandlingTask<Boolean>(){

            @Override
            public void onException(Throwable throwable) {
                // super runs first so the base task's own exception handling still happens before
                // the Handler gets what 2 with the throwable as obj.
                super.onException(throwable);
                if (handler != null) {
                    handler.obtainMessage(2, (Object)throwable).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                // This onSuccess also calls super before posting, unlike the other tasks' success
                // callbacks here.
                super.onSuccess(httpResponse);
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // Runs on the background side; HttpErrors.wrap turns the plain result into the
                // HttpResponse the callbacks receive.
                return HttpErrors.wrap(userApi.checkTerminal(15000));
            }
        }.setShowFailureMessage(false));
    }

    @Override
    public void logoutAsync(final Handler handler) {
        // This task keeps the default failure-message setting, since setShowFailureMessage(false)
        // is not applied to it.
        TaskRunner.execute("logoutAsync", new FailHandlingTask<Boolean>(){

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(2, httpResponse.code(), httpResponse.code(), httpResponse.data()).sendToTarget();
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // The push token for the application context is sent with the logout request.
                return HttpErrors.wrap(account.logout(PushManager.Companion.getInstance().getPushToken(AppContextHolder.getContext())));
            }
        });
    }

    @Override
    public boolean hasCanaryV2(int n) {
        // Reads a per-user digit string stored under the user id followed by USER_NEW_CANARY_INFO
        // and answers true only when the character at index n - 1 is the digit 1. Example: with
        // stored "0110", n = 2 picks index 1, the character '1', so the result is true; n = 1
        // picks '0' and gives false.
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        String string = this.getUserId() + "USER_NEW_CANARY_INFO";
        String value = "";
        String canaryNew = preferenceStore.getString(string, "");
        // With no stored string there is nothing to parse, so the answer is false.
        if (TextUtils.isEmpty((CharSequence)canaryNew)) {
            return false;
        }
        // Character (n - 1) of the stored canary string holds the flag.
        for (int i = 0; i < canaryNew.length(); ++i) {
            // For n <= 0 or n greater than the string length no index matches, so value stays
            // empty.
            if (i != n - 1) continue;
            value = String.valueOf(canaryNew.charAt(i));
            break;
        }
        int parsed;
        try {
            AppLogger.INSTANCE.debug("hasUserCanaryV2 canaryNew : " + canaryNew + "canary : " + n + " value : " + value);
            // An empty or non-digit value makes parseInt throw, and the catch turns that into
            // false, so an out-of-range n never throws to the caller. A digit such as '2' parses
            // to 2 and also gives false.
            parsed = Integer.parseInt(value);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        return parsed == 1;
    }

    @Override
    public void checkValidCodeAsync(final UniAccountUniversalInfo params, final Handler handler) {
        TaskRunner.execute("checkValidCodeAsync", new FailHandlingTask<String>(){

            @Override
            public HttpResponse<String> onBackground() throws Exception {
                // params is handed to the account unchanged; the success message carries the
                // returned string.
                return HttpErrors.wrap(account.checkValidCode(params));
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                if (handler != null) {
                    handler.obtainMessage(2, (Object)throwable).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    @Override
    public void updateUserIcon(final String string, final Handler handler) {
        TaskRunner.execute("updateUserIcon", new FailHandlingTask<UniUserInfo>(){

            @Override
            public HttpResponse<UniUserInfo> onBackground() throws Exception {
                // The icon string goes to account.updateIcon unchanged; the success message
                // carries the returned UniUserInfo.
                return HttpErrors.wrap(account.updateIcon(string));
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                if (handler != null) {
                    handler.obtainMessage(2, (Object)throwable).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<UniUserInfo> httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    @Override
    public UniUserInfo getUserInfo() {
        return this.account.getUserInfo();
    }

    @Override
    public void startUserChange(Activity activity, int n, int n2, Bundle bundle, int n3) {
        // FlagUtil.combine merges n and n2 into the single verification-type value the activity
        // receives; bundle and n3 pass straight through.
        UserChangeActivity.startForVerificationWithBundle(activity, FlagUtil.combine(n, n2), bundle, n3);
    }

    @Override
    public void getImageValidCode(final int n, final int n2, final Handler handler) {
        TaskRunner.execute("getImageValidCode", new FailHandlingTask<UniImageValidCodeInfo>(){

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(2, httpResponse.code(), httpResponse.code(), httpResponse.data()).sendToTarget();
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<UniImageValidCodeInfo> httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public HttpResponse<UniImageValidCodeInfo> onBackground() throws Exception {
                // n and n2 go to the API as given; failures use the what 2 form with the code in
                // arg1 and arg2.
                return HttpErrors.wrap(userApi.getImageValidCode(n, n2, 15000));
            }
        });
    }

    @Override
    public boolean isGestureEnabled() {
        return LoginVerifyHelper.hasGesturePassword();
    }

    @Override
    public void openGestureLock(Context context, Bundle bundle, ActionCallback actionCallback) {
        // Same builder chain as openUserLogin, openFingerprintLogin and openWelcome, differing
        // only in the route path.
        Router.getInstance().build("/UserModule/activity/GestureLockActivity").skipInterceptors().with(bundle).withFlags(335544320).navigateWithCallback(context, actionCallback);
    }

    @Override
    public boolean isFingerprintEnabled() {
        return LoginVerifyHelper.isFingerprintEnabled();
    }

    @Override
    public void getAddressByLocation(double d, double d2, Callback<Boolean> callback) {
        // Hands the coordinates and an empty third argument to UserModel.autoLogin, which reports
        // through callback.
        UserModel.getInstance().autoLogin(d, d2, "", callback);
    }

    @Override
    public void setUserId(String string) {
        this.account.saveRealName(string);
    }

    @Override
    public boolean hasUserName() {
        // TextUtils.isEmpty treats null as empty, so a null user name also gives false.
        return !TextUtils.isEmpty((CharSequence)this.getUserName());
    }

    @Override
    public boolean isBiometricSupported(Context context) {
        return LoginVerifyHelper.needFingerprintVerification(context);
    }

    @Override
    public void openUserChangeVerify(Activity activity, int n) {
        // Builds the verification type from 1073741824 and 3 and hides the change-type choice.
        // openUserChangeBindVerify differs only by combining 0 with 3 and showing the choice.
        int n2 = FlagUtil.combine(1073741824, 3);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showChangeType", false);
        bundle.putInt("USER_VERIFICATION_TYPE", n2);
        // The type is set twice under the same key, once through withInt and once inside the
        // bundle; n is passed on to navigateForResult.
        Router.getInstance().build("/UserModule/activity/UserChangeActivity").withInt("USER_VERIFICATION_TYPE", n2).with(bundle).navigateForResult(activity, n);
    }

    @Override
    public void openUserVerification(Activity activity, int n, int n2, Bundle bundle, int n3) {
        // Parameter order differs from startUserChange: n3 comes before the bundle in this call.
        UserVerificationActivity.startWithTypeAndExtras(activity, FlagUtil.combine(n, n2), n3, bundle);
    }

    @Override
    public void checkGeeLab4(String lotNumber, String captchaOutput, String passToken, String genTime, String captchaId, String captchaMetaData, String account, String usage, String verifyToken, final Handler handler) {
        TaskRunner.execute("checkGeeLab4", new FailHandlingTask<CheckGeeTestValidInfo>() {
            @Override
            public HttpResponse<CheckGeeTestValidInfo> onBackground() throws Exception {
                CheckGeeLabRequest checkGeeLabRequest = new CheckGeeLabRequest();
                checkGeeLabRequest.setLotNumber(lotNumber);
                checkGeeLabRequest.setCaptchaOutput(captchaOutput);
                checkGeeLabRequest.setPassToken(passToken);
                checkGeeLabRequest.setGenTime(genTime);
                checkGeeLabRequest.setAccount(account);
                checkGeeLabRequest.setUsage(usage);
                checkGeeLabRequest.setCaptchaId(captchaId);
                checkGeeLabRequest.setCaptchaMetaData(captchaMetaData);
                checkGeeLabRequest.setVerifyToken(verifyToken);
                // All nine values are copied into one CheckGeeLabRequest on the background side
                // before the call.
                return HttpErrors.wrap(userApi.checkGeeTest(checkGeeLabRequest, 15000));
            }

            @Override
            public void onException(Throwable th) {
                super.onException(th);
                if (handler != null) {
                    handler.obtainMessage(2, th).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<CheckGeeTestValidInfo> httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    @Override
    public void releaseLocation() {
        UserModel.getInstance().release();
    }

    @Override
    public boolean isAccountUnbound() {
        // True only when both the user name and the email are null or empty; either one being set
        // makes it false.
        return TextUtils.isEmpty((CharSequence)this.getUserName()) && TextUtils.isEmpty((CharSequence)this.getEmail());
    }

    @Override
    public double[] getLastLocation(Context context) {
        return LocationHelper.getInstance().getLocationInfo();
    }

    @Override
    public void processIntent(Intent intent) {
        LoginVerifyHelper.setIntent(intent);
    }

    @Override
    public void openCreditTerminalManage() {
        Router.getInstance().build("/UserModule/activity/CreditTerminalManageActivity").navigate();
    }

    @Override
    public void openCreditTerminalList(Activity activity) {
        Router.getInstance().build("/UserModule/activity/CreditTerminalListActivity").navigateFrom(activity);
    }

    @Override
    public void reportPrivacy(String string, long l, int n, long l2) {
        // report() is called once the version, user id, agree status and operate time are set on
        // the same report object.
        new AndroidUserPrivacyReport().setPrivacyVersion(string).setPrivacyUserId(l).setPrivacyAgreeStatus(n).setPrivacyOperateTime(l2).report();
    }

    @Override
    public boolean isPrivacyAgreed() {
        return ConfigProviders.instance.getLocalConfig().isPrivacyAccepted();
    }

    @Override
    public boolean isValidPhoneNumber(String string) {
        // The whole string is passed to CountryCodeChecker.isCountryCodeListed.
        return CountryCodeChecker.isCountryCodeListed(string);
    }

    @Override
    public void clearSession() {
        this.account.clearSessionData();
    }

    @Override
    public void verifyImageCode(String string, String string2, String string3, Handler handler) {
        // Delegates with empty strings for the captcha id and verify token.
        this.checkImageValidCode(string, string2, string3, "", "", handler);
    }

    @Override
    public void clearCache() {
        this.account.clearUserData();
    }

    @Override
    public void getValidCodeAsync(final UniAccountUniversalInfo uniAccountUniversalInfo, final Handler handler) {
        TaskRunner.execute("getValidCodeAsync", new FailHandlingTask<Boolean>(){

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // Fills a missing area code from the session user only when the account type is
                // Phone, the area code is empty and usage is not ResetPassword. The null check on
                // the type comes first so equals is never called on null. The caller's object is
                // modified in place.
                if (uniAccountUniversalInfo.getAccountType() != null && uniAccountUniversalInfo.getAccountType().equals((Object)UniAccountUniversalInfo.AccountType.Phone) && TextUtils.isEmpty((CharSequence)uniAccountUniversalInfo.getAreaCode()) && uniAccountUniversalInfo.getUsage() != UniAccountUniversalInfo.Usage.ResetPassword) {
                    uniAccountUniversalInfo.setAreaCode(UserSession.getInstance().getUserInfo().getAreaCode());
                }
                // The request, with the area code possibly filled in, goes to
                // userApi.unbindAccount.
                return HttpErrors.wrap(userApi.unbindAccount(uniAccountUniversalInfo, 15000));
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                if (handler != null) {
                    handler.obtainMessage(2, (Object)throwable).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    @Override
    public void getUserInfoAsync(final Handler handler) {
        TaskRunner.execute("getUserInfoAsync", new FailHandlingTask<UniUserInfo>(){

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                if (handler != null) {
                    handler.obtainMessage(2, (Object)throwable).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<UniUserInfo> httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public HttpResponse<UniUserInfo> onBackground() throws Exception {
                // The success message carries the UniUserInfo returned by refreshUserInfo.
                return HttpErrors.wrap(account.refreshUserInfo());
            }
        }.setShowFailureMessage(false));
    }

    @Override
    public boolean isReady() {
        // Readiness reflects only HostManager's hasPassword.
        return HostManager.Companion.getInstance().hasPassword();
    }

    @Override
    public String getUserName() {
        return this.account.getPhone2();
    }

    @Override
    public void setEncryptPermissionAsync(final boolean bl, final Handler handler) {
        TaskRunner.execute("setEncryptPermisson", new FailHandlingTask<Boolean>(){

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.wrap(userApi.isLoginAllowed(bl, 15000));
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                if (handler != null) {
                    handler.obtainMessage(2, (Object)throwable).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    @Override
    public boolean setEncryptPermission(boolean bl) throws BusinessException {
        // Blocking counterpart of setEncryptPermissionAsync: it runs on the calling thread and
        // lets BusinessException propagate.
        return this.userApi.isLoginAllowed(bl, 15000);
    }

    @Override
    public long getUserId() {
        return this.account.getUserId2();
    }

    @Override
    public String getCountryName() {
        // A null country yields an empty name instead of a lookup. User info is read twice, so a
        // null getUserInfo would throw here.
        if (this.account.getUserInfo().getCountry() == null) {
            return "";
        }
        return CountryCodes.getInstance().getCountryName(this.account.getUserInfo().getCountry());
    }

    @Override
    public void openUserLogin(Context context, Bundle bundle, ActionCallback actionCallback) {
        Router.getInstance().build("/UserModule/activity/UserLoginActivity").skipInterceptors().with(bundle).withFlags(335544320).navigateWithCallback(context, actionCallback);
    }

    @Override
    public String getEmail() {
        return this.account.getEmail2();
    }

    @Override
    public void openUserChangeBindVerify(Activity activity, int n) {
        int n2 = FlagUtil.combine(0, 3);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showChangeType", true);
        bundle.putInt("USER_VERIFICATION_TYPE", n2);
        Router.getInstance().build("/UserModule/activity/UserChangeActivity").withInt("USER_VERIFICATION_TYPE", n2).with(bundle).navigateForResult(activity, n);
    }

    @Override
    public String getAvatarUrl() {
        return this.account.getCountry();
    }

    /**
     * Success is reported as TRUE whenever checkImageCode returns without throwing; an error the
     * call throws reaches onException and goes out as what 2.
     */
    public void checkImageValidCode(final String string, final String string2, final String string3, final String string4, final String string5, final Handler handler) {
        TaskRunner.execute("checkImageValidCode", new FailHandlingTask<Boolean>(){

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                CheckImageCodeRequest checkImageCodeRequest = new CheckImageCodeRequest();
                checkImageCodeRequest.setCodeId(string);
                checkImageCodeRequest.setCode(string2);
                checkImageCodeRequest.setUsage(string3);
                // Captcha metadata is always sent empty, while the id and verify token come from
                // the caller.
                checkImageCodeRequest.setCaptchaMetaData("");
                checkImageCodeRequest.setCaptchaId(string4);
                checkImageCodeRequest.setVerifyToken(string5);
                userApi.checkImageCode(checkImageCodeRequest, 15000);
                return HttpErrors.wrap(Boolean.TRUE);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                if (handler != null) {
                    handler.obtainMessage(2, (Object)throwable).sendToTarget();
                }
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                if (handler != null) {
                    handler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }
        }.setShowFailureMessage(false));
    }

    @Override
    public void init(Context context) {
        // Both fields come from singletons; every method that reads them depends on this call
        // having run.
        this.account = UserManager.getInstance();
        this.userApi = UserRepositoryFactory.getInstance();
    }

    @Override
    public void reportLogin(int n, long l, int n2, int n3) {
        new AndroidUserLoginReport().setLonginType(n).setLoginCost(l).setLoginStatus(n2).setErrorCode(n3).report();
    }

    @Override
    public boolean hasCanary(int n) {
        // Reads an int mask stored under the user id plus USER_CANARY_INFO, defaulting to 0, and
        // tests bit n - 1. Stored 5 (binary 101) with n = 3 shifts to 1 and returns true; with n =
        // 2 it gives 0 and false. A missing key gives 0, so every n is false.
        try {
            // Bit (n - 1) of the stored canary mask.
            n = PreferenceStore.getInstance().getInt(String.valueOf(this.getUserId()) + "USER_CANARY_INFO", 0) >> n - 1 & 1;
            // n is reused here to hold the extracted bit, not the original index.
            if (n == 1) {
                return true;
            }
            return false;
        }
        catch (Exception exception) {
            // Any exception while reading the mask is printed and answered with false.
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    public String getConfigUrl(String string) {
        // The key is the entry URL, a dollar sign and the type. When getUserInfo is null, string
        // concatenation writes "null" for the URL, giving "null$" plus the type.
        String key = (this.getUserInfo() != null ? this.getUserInfo().getEntryUrl() : null) + "$" + string;
        // A missing key returns an empty string, which is also what gets logged.
        String value = PreferenceStore.getInstance().getString(key, "");
        AppLogger.INSTANCE.debug("getConfigUrl type: " + string + "  value: " + value);
        return value;
    }

    @Override
    public void openLoginPage(Activity activity, Bundle bundle) {
        // Same as openUserLogin with a null callback.
        this.openUserLogin(activity, bundle, null);
    }

    @Override
    public void showCaptchaDialog(FragmentActivity fragmentActivity, String string, CaptchaInfo.CaptchaData captchaData) {
        // A null captchaData shows no dialog.
        if (captchaData != null) {
            CaptchaDialogHelper.show(fragmentActivity, string, captchaData);
        }
    }

    @Override
    public boolean hasFlag(int n) {
        // Example: labels 6 (binary 110) with n = 2 shifts to 3, which masks to 1, so the result
        // is true; with n = 1 the shift gives 6, which masks to 0, so the result is false.
        long labels;
        try {
            // If reading the labels throws, the exception is printed and the answer is false.
            labels = this.account.getLabelTwo2();
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        // Bit (n - 1) of the account's label mask.
        return (labels >> n - 1 & 1L) == 1L;
    }

    @Override
    public void setUserInfo(UniUserInfo uniUserInfo) {
        this.account.saveUserInfo(uniUserInfo);
    }

    @Override
    public boolean isEmailBound() {
        return !TextUtils.isEmpty((CharSequence)this.getEmail());
    }

    @Override
    public void openAccountSecurity(boolean bl, Activity activity, int n) {
        Router.getInstance().build("/UserModule/activity/AccountSecurityActivity").navigateFrom(activity);
    }

    @Override
    public Intent getLockIntent() {
        return LoginVerifyHelper.getIntent();
    }

    @Override
    public void openFingerprintLogin(Context context, Bundle bundle, ActionCallback actionCallback) {
        Router.getInstance().build("/UserModule/activity/LoginFingerprintActivity").skipInterceptors().with(bundle).withFlags(335544320).navigateWithCallback(context, actionCallback);
    }

    @Override
    public String getRefreshToken() {
        return this.account.getNickName2();
    }

    @Override
    public void showAccountTip(Activity activity, String string) {
        // Only the exact string showSettingAccountTip opens the fingerprint dialog. Any other
        // value, including null, goes to ModuleNavigator.openModule, since TextUtils.equals
        // accepts null.
        if (TextUtils.equals((CharSequence)"showSettingAccountTip", (CharSequence)string)) {
            SecurityHelper.showFingerprintDialog(activity, string);
            return;
        }
        ModuleNavigator.openModule(activity, string);
    }

    @Override
    public void openUserInfo(Activity activity) {
        Router.getInstance().build("/UserModule/activity/UserInfoActivity").navigateFrom(activity);
    }

    @Override
    public void openAuthAccount(String string, String string2, String string3, String string4) {
        // The four strings are stored under fixed keys for the auth activity to read.
        Bundle bundle = new Bundle();
        bundle.putString("clientId", string);
        bundle.putString("clientType", string2);
        bundle.putString("loginCode", string3);
        bundle.putString("state", string4);
        // Uses flag 536870912 rather than the login routes' flags and navigates without a context
        // or activity.
        Router.getInstance().build("/UserModule/activity/AuthAccountInfoActivity").withFlags(536870912).with(bundle).navigate();
    }

    @Override
    public void openWelcome(Context context, Bundle bundle, ActionCallback actionCallback) {
        // Same builder chain as openUserLogin, only the route path differs.
        Router.getInstance().build("/UserModule/activity/WelcomeActivity").skipInterceptors().with(bundle).withFlags(335544320).navigateWithCallback(context, actionCallback);
    }

}
