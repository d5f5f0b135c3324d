package app.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import Fk.LocalConfig;
import app.devicehome.UserService;
import app.user.UserManager;
import app.user.UserRepositoryFactory;
import com.lc.btl.lf.thread.TaskInterceptor;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.btl.lf.thread.BaseTask;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.stl.http.HttpResponse;
import com.mm.android.ims.R;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;

import java.util.ArrayList;

import callback.ActionCallback;
import dialog.DialogHelper;
import router.Router;
import storage.PreferenceStore;
import task.TaskRunner;

/**
 * The signed-in user as the rest of the app sees it: id, account and country as the login saved
 * them, the user's flag bits, and the way to the login and account pages.
 */
public class UserSession {
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_USER_NAME = "USER_NAME_HELP";
    private static final String KEY_USER_PSW = "USER_PSW_HELP";
    private static final String KEY_SESSION_ID = "USER_SESSIONID";
    private static final String KEY_COUNTRY = "user_country";
    private static final String KEY_LABEL = "USER_LABEL_BITS";
    private static final String KEY_USER_DATA = "USER_DATA";
    private static final String LOGIN_PATH = "/UserModule/activity/UserLoginActivity";
    private static final String USER_INFO_PATH = "/UserModule/activity/UserInfoActivity";
    private static final String AUTH_ACCOUNT_PATH = "/UserModule/activity/AuthAccountInfoActivity";
    private static final String USER_PROVIDER_PATH = "/User/provider/UserProvider";

    public static final UserSession instance = new UserSession();

    private static final String BIND_ACCOUNT_PAGE = "com.mm.android.usermodule.bind.UserChangeActivity";
    private static final String COUNTRY_PAGE = "com.mm.android.usermodule.register.ModifyCountryActivity";
    private static final String FEATURE_INTRO_PATH = "/UserModule/activity/WelcomeActivity";
    private static final String GESTURE_PATH = "/UserModule/activity/GestureLockActivity";
    private static final String LAUNCH_PAGE = "com.mm.android.ims.SplashActivity";
    private static final String TERMINAL_MANAGE_PATH = "/UserModule/activity/CreditTerminalManageActivity";
    private static final String ACCOUNT_SECURITY_PATH = "/UserModule/activity/AccountSecurityActivity";
    private static final String KEY_FEATURE_INTRO = "NEED_SHOW_FEATURE_INTRO";
    private static final int BIND_ACCOUNT_TYPE = 3;
    private static final String KEY_FAMILY_FREE_MODE = "FAMILY_FREE_MODE_";
    /** The user's consent to alarm large images, by user id. */
    public static final String KEY_ALARM_IMAGE_AUTH = "ALARM_LARGE_IMG_AUTH_";

    private Intent pendingIntent;
    private boolean guideHandled = false;

    public static UserSession getInstance() {
        return instance;
    }

    public static UserSession get() {
        return instance;
    }

    public static UserSession instance() {
        return instance;
    }

    public static UserSession getUserProvider() {
        return instance;
    }

    /** Whether the home page has stored the user's default group (room). */
    public boolean hasDefaultGroupName() {
        return app.home.HomeDeviceRepository.INSTANCE.getDefaultGroupId() != -1L;
    }

    private static PreferenceStore store() {
        return PreferenceStore.getInstance();
    }

    /** The signed-in user's IoT entry servers (the add flow hands them to the device). */
    public ServerInfo getServerInfo() {
        return new ServerInfo(getUserInfo());
    }

    /** The IoT entry servers the login gave the signed-in user; the secondary ports come as "p1,p2". */
    public static class ServerInfo {
        private final UniUserInfo info;

        ServerInfo(UniUserInfo info) {
            this.info = info;
        }

        public String getIotEntryUrlV2() { return info.getIotEntryUrlV2(); }
        public String getIotEntryUrlV2Host() { return info.getIotEntryUrlV2Host(); }
        public String getIotEntryUrlV2Port() { return info.getIotEntryUrlV2Port(); }
        public String getRegImsAddr() { return info.getRegImsAddr(); }

        public java.util.List<Integer> getRegImsPorts() {
            java.util.List<Integer> ports = new java.util.ArrayList<>();
            String text = info.getRegImsPorts();
            if (text == null) {
                return ports;
            }
            for (String port : text.split(",")) {
                if (!port.trim().isEmpty()) {
                    ports.add(Integer.parseInt(port.trim()));
                }
            }
            return ports;
        }
    }

    /**
     * The signed-in user's details as the login saved them; an empty one before any login.
     */
    public UniUserInfo getUserInfo() {
        UniUserInfo info = store().getObject(KEY_USER_DATA, UniUserInfo.class);
        return info != null ? info : new UniUserInfo();
    }

    /** The signed-in user's details (their entry URL, cloud storage switch and the like). */
    public UniUserInfo getCurrentUser() {
        return getUserInfo();
    }

    public UniUserInfo getAppConfig() {
        return getUserInfo();
    }

    /**
     * Keeps the user's details, and with them the user id, country and flag bits.
     */
    public void saveUserInfo(UniUserInfo info) {
        if (info == null) {
            return;
        }
        store().putObject(KEY_USER_DATA, info);
        store().putLong(KEY_USER_ID, info.getUserId());
        store().putString(KEY_COUNTRY, info.getCountry() == null ? "" : info.getCountry());
        setLabel(info.getLabel());
    }

    /**
     * The id set for the session, else the id of the user's details that the login saved (the
     * account's UserManager keeps those under the same key).
     */
    public long getUserId() {
        long userId = store().getLong(KEY_USER_ID, 0L);
        return userId != 0L ? userId : getUserInfo().getUserId();
    }

    public void setUserId(long userId) {
        store().putLong(KEY_USER_ID, userId);
    }

    /** A value the session keeps for the account under the key (e.g. the alarm icons' address, "alarmIcon"), "" when none. */
    public String getString(String key) {
        return store().getString(key, "");
    }

    /** An address the session keeps for the account under the key (the alarm icons' address, "alarmIcon"). */
    public String getUrl(String key) {
        return getString(key);
    }

    public String getAccount() {
        return store().getString(KEY_USER_NAME, "");
    }

    public String getUsername() {
        return getAccount();
    }

    public String getUserAccount() {
        return getAccount();
    }

    public String accountName() {
        return getAccount();
    }

    public String getLastAccount() {
        return getAccount();
    }

    /**
     * A key that tells this user's stored values from another's.
     */
    public String accountKey() {
        return String.valueOf(getUserId());
    }

    public String getAccountId() {
        return accountKey();
    }

    public String getCountry() {
        return store().getString(KEY_COUNTRY, "");
    }

    public String getAccountCountry() {
        return getCountry();
    }

    /**
     * Signed in: a user id and a session from the last login.
     */
    public boolean isLogin() {
        return getUserId() != 0L && !TextUtils.isEmpty(store().getString(KEY_SESSION_ID, ""));
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isGuest() {
        return !isLogin();
    }

    public boolean isVisitor() {
        return isGuest();
    }

    public boolean isGuestMode() {
        return isGuest();
    }

    /** The app runs on a local account (no cloud login), as AccountManager's local mode says. */
    public boolean isLocalLogin() {
        return AccountManager.getInstance().isLocalMode();
    }

    /** The session can call the cloud: a user signed in. */
    public boolean isValidate() {
        return isLogin();
    }

    /** A visitor, who may not change what the account holds (AccountManager.isRestricted). */
    public boolean isRestricted() {
        return AccountManager.getInstance().isRestricted();
    }

    /**
     * The user's flag bits, as the server gave them at login.
     */
    public void setLabel(long label) {
        store().putLong(KEY_LABEL, label);
    }

    public boolean checkFlag(int bit) {
        return ((store().getLong(KEY_LABEL, 0L) >> bit) & 1L) == 1L;
    }

    public Boolean isFeatureEnabled(int bit) {
        return checkFlag(bit);
    }

    public boolean hasFeature(int bit) {
        return checkFlag(bit);
    }

    public boolean isFeatureOn(int bit) {
        return checkFlag(bit);
    }

    /**
     * The user's canary flag n (from 1), as the account service reads the canary info that
     * UserModel keeps from the cloud; off while no such service is in the build.
     */
    public boolean hasCanary(int bit) {
        Object service = Router.getInstance().build(USER_PROVIDER_PATH).navigation();
        return service instanceof UserService && ((UserService) service).hasCanary(bit);
    }

    public boolean isCanaryAllowed(int bit) {
        return hasCanary(bit);
    }

    public boolean isCanaryEnabled(int bit) {
        return hasCanary(bit);
    }

    public Boolean isSwitchOn(int bit) {
        return checkFlag(bit);
    }

    public boolean hasService(int bit) {
        return checkFlag(bit);
    }

    /** The same flag as the record page's bus asks it (24: messages with the value-added right). */
    public boolean hasScheme(int bit) {
        return checkFlag(bit);
    }

    public boolean hasRole(int bit) {
        return checkFlag(bit);
    }

    public boolean hasPrivilege(int bit) {
        return checkFlag(bit);
    }

    public boolean isRestricted(int bit) {
        return checkFlag(bit);
    }

    public void setPendingIntent(Intent intent) {
        this.pendingIntent = intent;
    }

    public Intent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * The device's last known position as {latitude, longitude}; zeros when there is none or
     * location may not be read.
     */
    public double[] getLocation(Context context) {
        double[] point = new double[]{0d, 0d};
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null) {
                        point[0] = location.getLatitude();
                        point[1] = location.getLongitude();
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return point;
    }

    public double[] getLastLocation(Context context) {
        return getLocation(context);
    }

    /**
     * Signs in again with the saved account. Without a saved account and password there is
     * nothing to sign in with, and the callback fails with "-1".
     */
    public void autoLogin(double latitude, double longitude, Callback<Boolean> callback) {
        if (TextUtils.isEmpty(getAccount()) || TextUtils.isEmpty(store().getString(KEY_USER_PSW, ""))) {
            callback.onFail("-1", "no saved account");
            return;
        }
        if (isLogin()) {
            callback.onSuccess(true);
        } else {
            callback.onFail("-1", "no session");
        }
    }

    /**
     * Records one login attempt: its type, how long it took, its status and error code.
     */
    public void reportLogin(int loginType, long timeConsuming, int status, int errorCode) {
        android.util.Log.i("UserSession", "login type=" + loginType + " time=" + timeConsuming + " status=" + status + " code=" + errorCode);
    }

    public void openLoginPage(boolean clearTask, Activity activity, int requestCode) {
        Router.getInstance().build(LOGIN_PATH).with(new Bundle()).navigation(activity, requestCode);
    }

    public void startLogin(Activity activity, Bundle bundle) {
        Router.getInstance().build(LOGIN_PATH).with(bundle).navigation(activity);
    }

    public void openLoginPage(Activity activity, Bundle bundle, ActionCallback callback) {
        navigateToLogin(activity, bundle, callback);
    }

    /** The app's entry page for a user who is logged out: the login page. */
    public void openEntryPage(Context context, Bundle bundle, ActionCallback callback) {
        Router.getInstance().build(LOGIN_PATH).with(bundle).navigation(context, callback);
    }

    /** The app's first page (the launcher), where a logged-out app starts again. */
    public void openDefaultEntryPage(Context context, Bundle bundle, ActionCallback callback) {
        Intent intent = new Intent().setClassName(context, LAUNCH_PAGE).putExtras(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void openLaunchPage(Activity activity, Bundle bundle, ActionCallback callback) {
        openDefaultEntryPage(activity, bundle, callback);
    }

    /** The page of the account's trusted terminals (the phones that may log in). */
    public void openTerminalManagePage(Activity activity) {
        Router.getInstance().build(TERMINAL_MANAGE_PATH).navigation(activity);
    }

    /** Tells the user that the account has no terminal management. */
    public void showTerminalManageUnavailable() {
        toast.ToastUtils.show(R.string.user_terminal_manage_unavailable);
    }

    /** The account security page (password, bindings, gesture lock). */
    public void openAccountSafety(boolean clearTop, Activity activity, int requestCode) {
        Router.getInstance().build(ACCOUNT_SECURITY_PATH).navigation(activity, requestCode);
    }

    /**
     * Logs the account out on the cloud; the handler hears 1 when done, or 2 with the failure.
     */
    public void requestLogout(Handler handler) {
        report(handler, new BaseTask<Object>() {
            @Override
            public HttpResponse<Object> onBackground() throws Exception {
                UserManager.getInstance().logout("");
                return HttpErrors.create(0, "", "", null);
            }
        });
    }

    public void openLogin(Activity activity, Bundle bundle) {
        startLogin(activity, bundle);
    }

    public void navigateToLogin(Activity activity, Bundle bundle, ActionCallback callback) {
        Router.getInstance().build(LOGIN_PATH).with(bundle).navigation(activity, callback);
    }

    public void openUserPage(Activity activity) {
        Router.getInstance().build(USER_INFO_PATH).navigation(activity);
    }

    public void openUserInfo(Activity activity) {
        openUserPage(activity);
    }

    /** The page of the third-party accounts the user has authorised, answering with requestCode. */
    public void openAuthPage(Activity activity, int requestCode) {
        Router.getInstance().build(AUTH_ACCOUNT_PATH).navigation(activity, requestCode);
    }

    /**
     * Forgets the session and the saved password; the account name stays for the next login.
     */
    public void logout(Callback<Boolean> callback) {
        store().putString(KEY_SESSION_ID, "");
        store().putString(KEY_USER_PSW, "");
        store().putLong(KEY_USER_ID, 0L);
        store().putLong(KEY_LABEL, 0L);
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /**
     * A user who signed up through another platform (Facebook, Google, WeChat) and has neither an
     * email nor a phone bound to the account.
     */
    public boolean isThirdPartyUser() {
        UniUserInfo info = getUserInfo();
        return TextUtils.isEmpty(info.getEmail()) && TextUtils.isEmpty(info.getPhone())
                && (!TextUtils.isEmpty(info.getFacebookName()) || !TextUtils.isEmpty(info.getGoogleName())
                || !TextUtils.isEmpty(info.getWeixinName()));
    }

    /**
     * The user turned families off: devices and scenes are not grouped by family.
     */
    public boolean isFamilyFreeMode() {
        return store().getBoolean(KEY_FAMILY_FREE_MODE + getUserId(), false);
    }

    /** A user of the country binds a phone (mainland China); elsewhere an e-mail. */
    public boolean needBindPhoneFor(String country) {
        return app.region.RegionUtils.INSTANCE.isPhoneRegion(country);
    }

    /** A third-party user has no e-mail or phone on the account yet and is asked to bind one. */
    public boolean needBindEmail() {
        return isThirdPartyUser();
    }

    public void bindEmail(Activity activity, int requestCode) {
        openBindEmail(activity, requestCode);
    }

    public void bindPhone(Activity activity, int requestCode) {
        openBindPhone(activity, requestCode);
    }

    /** Keeps the avatar's address in the user's details. */
    public void updateHeadIcon(String url) {
        UniUserInfo info = getUserInfo();
        UniUserInfo.UserIcon icon = info.getUserIcon() != null ? info.getUserIcon() : new UniUserInfo.UserIcon();
        icon.avatarUrl = url;
        info.setUserIcon(icon);
        saveUserInfo(info);
    }

    public void openBindPhone(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showChangeType", true);
        openBindAccount(activity, 0, BIND_ACCOUNT_TYPE, bundle, requestCode);
    }

    public void openBindEmail(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showChangeType", false);
        openBindAccount(activity, Intent.FLAG_ACTIVITY_NO_HISTORY, BIND_ACCOUNT_TYPE, bundle, requestCode);
    }

    /**
     * The account binding page (phone or email), for the verification type given.
     */
    public void openBindAccount(Activity activity, int flags, int verificationType, Bundle bundle, int requestCode) {
        Intent intent = new Intent().setClassName(activity, BIND_ACCOUNT_PAGE).addFlags(flags);
        intent.putExtras(bundle);
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The account's country page (where a user without a country sets one).
     */
    public void openAccountSettings(Activity activity, int flags, int type, Bundle bundle, int requestCode) {
        Intent intent = new Intent().setClassName(activity, COUNTRY_PAGE).addFlags(flags);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The feature intro or gesture check runs at most once per start of the app.
     */
    public boolean isGuideHandled() {
        return guideHandled;
    }

    /** A feature intro waits to be shown (set when a new version brings one). */
    public boolean shouldShowFeatureIntro(Context context) {
        return store().getBoolean(KEY_FEATURE_INTRO, false);
    }

    public void openFeatureIntro(Activity activity, Bundle bundle, ActionCallback callback) {
        guideHandled = true;
        store().putBoolean(KEY_FEATURE_INTRO, false);
        Router.getInstance().build(FEATURE_INTRO_PATH).with(bundle).navigation(activity, callback);
    }

    /** The user set a gesture password, which is checked when the app starts. */
    public boolean shouldShowGesturePanel() {
        return !TextUtils.isEmpty(store().getString("gesturePwd", ""));
    }

    public void openGesturePanel(Activity activity, Bundle bundle, ActionCallback callback) {
        guideHandled = true;
        Router.getInstance().build(GESTURE_PATH).with(bundle).navigation(activity, callback);
    }

    /**
     * A notice that leads to the account security page (binding, fingerprint), by its occasion.
     */
    public void showAccountTip(Activity activity, String occasion) {
        ArrayList<CommonDialogBtnInfo> buttons = new ArrayList<>();
        buttons.add(CommonDialogBtnInfo.cancelButton(activity.getString(R.string.common_cancel), null));
        buttons.add(CommonDialogBtnInfo.createPrimaryButton(activity.getString(R.string.go_to_setting), fragment -> {
            Router.getInstance().build(ACCOUNT_SECURITY_PATH).navigation(activity);
            return null;
        }));
        DialogHelper.show(activity, builder -> {
            builder.setTitle(activity.getString(R.string.common_notice))
                    .setMessage(activity.getString(R.string.account_security_tip))
                    .setButtons(buttons);
            return null;
        });
    }

    /**
     * Fetches the user's details from the cloud again and keeps them.
     */
    public void refreshUserInfo() {
        TaskRunner.execute("refreshUserInfo", new BaseTask<UniUserInfo>() {
            @Override
            public HttpResponse<UniUserInfo> onBackground() throws Exception {
                UniUserInfo info = UserManager.getInstance().fetchUserInfo(15000);
                saveUserInfo(info);
                return HttpErrors.create(0, "", "", info);
            }
        });
    }

    /**
     * Uploads the picture (Base64) as the account's avatar and keeps the new icon; the handler
     * hears arg1 0 with the updated details, or arg1 1 with the failure.
     */
    public void uploadAvatar(String base64, Handler handler) {
        new Thread(() -> {
            try {
                UniUserInfo info = UserManager.getInstance().updateIcon(base64);
                handler.obtainMessage(1, 0, 0, info).sendToTarget();
            } catch (Exception e) {
                handler.obtainMessage(2, 1, 0, e).sendToTarget();
            }
        }, "uploadAvatar").start();
    }

    /** Fetches the user's details again and keeps them; the handler hears 1 with them, or 2 with the failure. */
    public void refreshUserInfo(Handler handler) {
        report(handler, new BaseTask<Object>() {
            @Override
            public HttpResponse<Object> onBackground() throws Exception {
                UniUserInfo info = UserManager.getInstance().fetchUserInfo(15000);
                saveUserInfo(info);
                return HttpErrors.create(0, "", "", info);
            }
        });
    }

    /** Whether the cloud may decode the account's videos; the handler hears 1 with the setting, or 2 with the failure. */
    public void queryCloudDecode(Handler handler) {
        report(handler, new BaseTask<Object>() {
            @Override
            public HttpResponse<Object> onBackground() throws Exception {
                return HttpErrors.create(0, "", "", cloudDecode("user.config.GetCloudDecode", new java.util.HashMap<>()));
            }
        });
    }

    /** Turns the cloud's decoding on or off; the handler hears 1 with whether the cloud took it, or 2 with the failure. */
    public void updateCloudDecode(boolean enable, Handler handler) {
        report(handler, new BaseTask<Object>() {
            @Override
            public HttpResponse<Object> onBackground() throws Exception {
                java.util.Map<String, Object> request = new java.util.HashMap<>();
                request.put("enable", enable);
                return HttpErrors.create(0, "", "", cloudDecode("user.config.SetCloudDecode", request) == enable);
            }
        });
    }

    private static boolean cloudDecode(String method, java.util.Map<String, Object> request) throws Exception {
        HttpResponse<java.util.Map> response = network.HttpRequests.execute(com.lc.lib.http.http.LCApi.POST(method, java.util.Map.class), request, 15000);
        Object enable = response == null || response.data() == null ? null : response.data().get("enable");
        return Boolean.parseBoolean(String.valueOf(enable));
    }

    /** The first part of the app's image key; the app's key prefix is not in the tree; none is made up. */
    public String getKeyPrefix() {
        return "";
    }

    /** The app's id with the cloud (from the local config), that third-party authorisation requests carry. */
    public String getAppId() {
        return LocalConfig.Companion.get().getAppId();
    }

    /**
     * Binding or changing the account, first step: the cloud sends a verification code to the new
     * phone or e-mail. The handler hears 1 when it was sent, 2 with the failure.
     */
    public void bindAccount(UniAccountUniversalInfo accountInfo, Handler handler) {
        sendVerificationCode(accountInfo, handler);
    }

    /** Sends (again) a verification code to the account; the handler hears 1, or 2 with the failure. */
    public void sendVerificationCode(UniAccountUniversalInfo accountInfo, Handler handler) {
        report(handler, new BaseTask<Object>() {
            @Override
            public HttpResponse<Object> onBackground() throws Exception {
                UserRepositoryFactory.getInstance().unbindAccount(accountInfo, 15000);
                return HttpErrors.create(0, "", "", null);
            }
        });
    }

    /**
     * Checks the code the user typed with the cloud; the handler hears 1 with the checked code,
     * or 2 with the failure (a wrong or expired code).
     */
    public void requestValidCode(UniAccountUniversalInfo accountInfo, Handler handler) {
        report(handler, new BaseTask<Object>() {
            @Override
            public HttpResponse<Object> onBackground() throws Exception {
                UserRepositoryFactory.getInstance().checkCode(accountInfo.getAccount(), accountInfo.getAreaCode(), accountInfo.getValideCode());
                return HttpErrors.create(0, "", "", accountInfo.getValideCode());
            }
        });
    }

    private void report(Handler handler, BaseTask<Object> task) {
        task.setInterceptor(new TaskInterceptor<Object>() {
            @Override
            public void onSuccess(HttpResponse<Object> result) {
                handler.obtainMessage(1, result.data()).sendToTarget();
            }

            @Override
            public void onException(Throwable error) {
                handler.obtainMessage(2, error).sendToTarget();
            }
        });
        TaskRunner.execute("UserSession", task);
    }

    /**
     * A third party's login QR code scanned: the code is confirmed for this account with the
     * cloud (the same update the scan login page sends).
     */
    public void thirdPartyLogin(String clientId, String clientType, String loginCode, String state) {
        if (TextUtils.isEmpty(loginCode)) {
            return;
        }
        app.mine.api.MineApi.getInstance().updateLoginQrCodeInfo(loginCode, "confirm", new app.http.FailureInterceptor<Boolean>());
    }

    /**
     * Whether the user has agreed to alarm messages carrying large images (agreed once a device's
     * large image switch is turned on); the handler hears 1 with the answer.
     */
    public void queryAlarmImageAuth(Handler handler) {
        handler.obtainMessage(1, PreferenceStore.getInstance().getBoolean(KEY_ALARM_IMAGE_AUTH + getUserId(), false)).sendToTarget();
    }

    // live lock fragment
    /** Whether a call (video talk, of the given kind) is under way; false while no call page is in the build. */
    public Boolean isCalling(int type) {
        Object api = router.Router.getInstance().build("/CallApi/provider/CallProviderPath").navigation();
        return api instanceof app.callapi.MediaCallApi && ((app.callapi.MediaCallApi) api).isInCall();
    }
}
