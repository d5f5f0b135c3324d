/*
 * Declares the account operations other modules call: reads of the signed-in user's tokens and
 * profile, requests that return nothing and report to a Handler, page openers taking an Activity
 * or Context, and gesture, fingerprint and location helpers. setEncryptPermission is the only
 * method declaring a checked exception, a BusinessException.
 */
package app.devicehome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.CaptchaInfo;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;

import callback.ActionCallback;

/**
 * The account service that the router hands out at "/User/provider/UserProvider": the signed-in
 * user, the account's requests (asynchronous ones answer a Handler), and the way to the account pages.
 */
public interface UserService extends O.d_2 {
    String getAccessToken();
    /**
     * Answers through the handler, as setEncryptPermissionAsync does; setEncryptPermission is the
     * direct form that returns a boolean.
     */
    void getEncryptPermissionAsync(Handler handler);
    void logoutAsync(Handler handler);
    boolean hasCanaryV2(int n);
    void checkValidCodeAsync(UniAccountUniversalInfo params, Handler handler);
    void updateUserIcon(String string, Handler handler);
    UniUserInfo getUserInfo();
    void startUserChange(Activity activity, int n, int n2, Bundle bundle, int n3);
    void getImageValidCode(int n, int n2, Handler handler);
    boolean isGestureEnabled();
    /**
     * openGestureLock, openUserLogin, openFingerprintLogin and openWelcome each take a Context, a
     * Bundle and an ActionCallback.
     */
    void openGestureLock(Context context, Bundle bundle, ActionCallback actionCallback);
    boolean isFingerprintEnabled();
    /**
     * Unlike the other requests here, it answers a Callback<Boolean>, not a Handler.
     */
    void getAddressByLocation(double d, double d2, Callback<Boolean> callback);
    /**
     * Takes the id as a String, while getUserId returns a long.
     */
    void setUserId(String string);
    boolean hasUserName();
    boolean isBiometricSupported(Context context);
    void openUserChangeVerify(Activity activity, int n);
    void openUserVerification(Activity activity, int n, int n2, Bundle bundle, int n3);
    /**
     * Each captcha field is passed as its own String, and the outcome goes to the handler.
     */
    void checkGeeLab4(String lotNumber, String captchaOutput, String passToken, String genTime, String captchaId, String captchaMetaData, String account, String usage, String verifyToken, Handler handler);
    void releaseLocation();
    boolean isAccountUnbound();
    double[] getLastLocation(Context context);
    void processIntent(Intent intent);
    void openCreditTerminalManage();
    void openCreditTerminalList(Activity activity);
    void reportPrivacy(String string, long l, int n, long l2);
    boolean isPrivacyAgreed();
    boolean isValidPhoneNumber(String string);
    void clearSession();
    void verifyImageCode(String string, String string2, String string3, Handler handler);
    void clearCache();
    void getValidCodeAsync(UniAccountUniversalInfo uniAccountUniversalInfo, Handler handler);
    void getUserInfoAsync(Handler handler);
    boolean isReady();
    String getUserName();
    void setEncryptPermissionAsync(boolean bl, Handler handler);
    boolean setEncryptPermission(boolean bl) throws BusinessException;
    long getUserId();
    String getCountryName();
    void openUserLogin(Context context, Bundle bundle, ActionCallback actionCallback);
    String getEmail();
    void openUserChangeBindVerify(Activity activity, int n);
    String getAvatarUrl();
    void reportLogin(int n, long l, int n2, int n3);
    boolean hasCanary(int n);
    String getConfigUrl(String string);
    void openLoginPage(Activity activity, Bundle bundle);
    void showCaptchaDialog(FragmentActivity fragmentActivity, String string, CaptchaInfo.CaptchaData captchaData);
    boolean hasFlag(int n);
    void setUserInfo(UniUserInfo uniUserInfo);
    boolean isEmailBound();
    void openAccountSecurity(boolean bl, Activity activity, int n);
    /**
     * Returns an Intent instead of opening a page itself.
     */
    Intent getLockIntent();
    void openFingerprintLogin(Context context, Bundle bundle, ActionCallback actionCallback);
    String getRefreshToken();
    void showAccountTip(Activity activity, String string);
    void openUserInfo(Activity activity);
    void openAuthAccount(String string, String string2, String string3, String string4);
    void openWelcome(Context context, Bundle bundle, ActionCallback actionCallback);
}
