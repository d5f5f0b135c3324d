/*
 * Singleton that runs Facebook and Google sign-in and turns each provider result into a
 * ThirdLoginInfo passed to a FailureInterceptor callback. For Facebook, a login or unbind call
 * stores the callback and a login type, sets up the SDK and registers one callback manager, then
 * starts login; the host Activity must forward onActivityResult so the manager can dispatch the
 * result. For Google, startGoogleSignIn launches the sign-in screen, and the caller hands the
 * returned Intent to handleGoogleSignInIntent, which reports to the stored callback.
 * clearCallbacks drops both callbacks and unregisters the Facebook manager.
 */
package app.common2;

import app.http.FailureInterceptor;
import logging.AppLogger;
import Fk.LocalConfig;
import appcontext.AppContextHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.entity.ThirdLoginInfo;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 第三方登录 Manager
 */
public class ThirdLoginManager {
    /**
     * Volatile so the instance created inside the synchronized block is fully visible to threads
     * that read it without locking.
     */
    private static volatile ThirdLoginManager instance = null;

    /**
     * Replaced by every loginWithFacebook or unbindFacebook call, so when flows overlap only the
     * most recent caller hears the result.
     */
    private FailureInterceptor<ThirdLoginInfo> facebookCallback;
    @Nullable
    private CallbackManager callbackManager;

    /**
     * Set by startGoogleSignIn and read later by handleGoogleSignInIntent, which runs once the
     * sign-in screen returns.
     */
    private FailureInterceptor<ThirdLoginInfo> googleCallback;

    /**
     * Decides whether a Facebook success fetches the account email ("facebook_login") or reports
     * only the token.
     */
    private String loginType;

    private ThirdLoginManager() {

    }

    public static ThirdLoginManager getInstance() {
        // Double-checked locking: the second null check stops two threads that both saw null from
        // each creating an instance.
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 登录成功回调处理
     */
    private void handleFacebookToken(AccessToken accessToken) {
        // Requests the current user's graph object with only the email field. On completion it
        // always reports the token, and adds the email only when the object is non-null.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(@Nullable JSONObject object, @Nullable GraphResponse response) {
                        ThirdLoginInfo tempInfo = new ThirdLoginInfo();
                        tempInfo.setThirdAccountType(UniAccountUniversalInfo.ThirdAccountType.Facebook);
                        tempInfo.setAuthCode(accessToken.getToken());
                        if (object != null) {
                            tempInfo.setEmail(object.optString("email"));
                        }
                        if (facebookCallback != null) {
                            facebookCallback.onSuccess(HttpErrors.success(tempInfo));
                        }
                    }
                });

        Bundle bundle = new Bundle();
        bundle.putString("fields", "email");

        request.setParameters(bundle);
        request.executeAsync();
    }

    private void initFacebookSdk(Context context) {
        try {
            // The app id is set on every call, before the initialization check, so the configured
            // id applies even when the SDK was already initialized.
            FacebookSdk.setApplicationId(LocalConfig.provider.get().getFacebookAppId());
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(context);
                AppLogger.INSTANCE.info("FacebookSdk initialize success !!!");
            }
            AppEventsLogger.activateApp(AppContextHolder.getApplication());
            // Registering only once keeps repeated login calls from stacking callbacks on the
            // shared LoginManager.
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // 获取token
                                AccessToken token = AccessToken.getCurrentAccessToken();
                                // A missing current token is reported with code -1, and the flow
                                // stops there.
                                if (token == null) {
                                    if (facebookCallback != null) {
                                        facebookCallback.onFailure(HttpErrors.failure(-1, "accessToken is null !!!"));
                                    }
                                    return;
                                }
                                if (TextUtils.equals(loginType, "facebook_login")) {
                                    handleFacebookToken(AccessToken.getCurrentAccessToken());
                                } else {
                                    ThirdLoginInfo tempInfo = new ThirdLoginInfo();
                                    tempInfo.setThirdAccountType(UniAccountUniversalInfo.ThirdAccountType.Facebook);
                                    tempInfo.setAuthCode(AccessToken.getCurrentAccessToken().getToken());
                                    if (facebookCallback != null) {
                                        facebookCallback.onSuccess(HttpErrors.success(tempInfo));
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                facebookCallback.onFailure(HttpErrors.failure(-2, "user cancel !!!"));
                            }

                            @Override
                            public void onError(@NonNull FacebookException error) {
                                // A message mentioning a different Facebook user logs out the
                                // current Facebook session and reports a localized message; any
                                // other error gets a generic text. Both paths use code -3, and a
                                // cancel uses -2.
                                String errorMsg = "";
                                if (!TextUtils.isEmpty(error.getMessage())
                                        && error.getMessage()
                                        .contains("different Facebook user")) {
                                    LoginManager.getInstance().logOut();
                                    errorMsg = AppContextHolder.getApplication()
                                            .getString(R.string.mobile_common_bec_third_error);
                                } else {
                                    errorMsg = "getToken error !!!";
                                }
                                facebookCallback.onFailure(HttpErrors.failure(-3, errorMsg));
                            }
                        });
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("FacebookSdk initialize fail !!!");
            e.printStackTrace();
        }
    }


    /**
     * 检查 Google Play Services 是否可用
     */
    public boolean isGooglePlayAvailable(Context context) {
        int resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * 处理 Google 静默登录结果，失败时重新发起登录授权
     */
    private void handleGoogleSignInTask(FailureInterceptor<ThirdLoginInfo> callback, Activity activity, Task<GoogleSignInAccount> completedTask) {
        // On success it reports the ID token and email. On failure it falls back to interactive
        // sign-in with the same callback, so the result arrives later through
        // handleGoogleSignInIntent.
        if (completedTask.isSuccessful()) {
            GoogleSignInAccount result = completedTask.getResult();
            ThirdLoginInfo tempInfo = new ThirdLoginInfo();
            tempInfo.setThirdAccountType(UniAccountUniversalInfo.ThirdAccountType.Google);
            tempInfo.setAuthCode(result.getIdToken());
            tempInfo.setEmail(result.getEmail());
            callback.onSuccess(HttpErrors.success(tempInfo));
        }else {
            startGoogleSignIn(activity, callback);
        }
    }

    /**
     * 处理 Google 登录授权结果
     */
    public void handleGoogleSignInIntent(Intent data) {
        // getResult throws ApiException when sign-in failed, which is reported as code -1 with an
        // empty message.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            AppLogger.INSTANCE.info("Google Auth success");

            ThirdLoginInfo tempInfo = new ThirdLoginInfo();
            tempInfo.setThirdAccountType(UniAccountUniversalInfo.ThirdAccountType.Google);
            tempInfo.setAuthCode(account.getIdToken());
            tempInfo.setEmail(account.getEmail());
            if (googleCallback != null) {
                googleCallback.onSuccess(HttpErrors.success(tempInfo));
            }
        } catch (ApiException e) {
            AppLogger.INSTANCE.info("Google Auth failure: " + e.getMessage());
            if (googleCallback != null) {
                googleCallback.onFailure(HttpErrors.failure(-1, ""));
            }
        }
    }

    /**
     * 添加此方法，将 Activity 的 onActivityResult 事件转发到 facebook sdk 回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void loginWithFacebook(Activity activity, @NonNull FailureInterceptor<ThirdLoginInfo> callback) {
        this.facebookCallback = callback;
        // Requests public_profile and email, and the "facebook_login" type makes success fetch the
        // email through the graph request.
        this.loginType = "facebook_login";
        initFacebookSdk(activity.getApplicationContext());
        //登录facebook
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", "email"));
    }

    /**
     * facebook sign out
     */
    public void logOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Facebook 解绑
     *
     * @param activity activity
     * @param callback 授权结果回调
     */
    public void unbindFacebook(Activity activity, @NonNull FailureInterceptor<ThirdLoginInfo> callback) {
        this.facebookCallback = callback;
        // Requests only public_profile, and the "facebook_unbind" type makes success report the
        // token without a graph request.
        this.loginType = "facebook_unbind";
        initFacebookSdk(activity.getApplicationContext());
        //登录facebook
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile"));
    }


    /**
     * Google 登录授权
     *
     * @param activity activity
     * @param callback 授权结果回调
     */
    public void startGoogleSignIn(Activity activity, @NonNull FailureInterceptor<ThirdLoginInfo> callback) {
        this.googleCallback = callback;
        // The ID token is requested with the configured client id, and the email is requested as
        // well, so handleGoogleSignInIntent can fill both fields.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LocalConfig.provider.get().getGoogleClientId())
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        // The result comes back to the activity's onActivityResult under request code 4098;
        // passing its Intent to handleGoogleSignInIntent delivers it to googleCallback.
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), 4098);
    }

    /**
     * google sign out
     */
    public void signOutGoogle(Context context) {
        // Email is not requested here because sign-out only needs a client. The outcome is only
        // logged and never reported to a caller.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LocalConfig.provider.get().getGoogleClientId())
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        mGoogleSignInClient.signOut()
                .addOnSuccessListener(aVoid -> AppLogger.INSTANCE.info("Google SignOut success"))
                .addOnFailureListener(e -> AppLogger.INSTANCE.info("Google SignOut failure: " + e.getMessage()));
    }

    /**
     * Google 获取上次登录的账号
     *
     * @param activity activity
     * @param callback 授权结果回调
     */
    public void loginWithLastGoogleAccount(Activity activity, @NonNull FailureInterceptor<ThirdLoginInfo> callback) {
        // There are three paths: a cached, unexpired account is reported at once; an expired one
        // tries silent sign-in, which falls back to the interactive screen; no account goes
        // straight to the interactive screen. Any exception is reported as code -1.
        try {
            GoogleSignInAccount lastSignAccount = GoogleSignIn.getLastSignedInAccount(activity);
            if (lastSignAccount != null && !lastSignAccount.isExpired()) {
                AppLogger.INSTANCE.info("Google getLastSignedInAccount success");

                ThirdLoginInfo tempInfo = new ThirdLoginInfo();
                tempInfo.setThirdAccountType(UniAccountUniversalInfo.ThirdAccountType.Google);
                tempInfo.setAuthCode(lastSignAccount.getIdToken());
                tempInfo.setEmail(lastSignAccount.getEmail());
                callback.onSuccess(HttpErrors.success(tempInfo));
            } else if (lastSignAccount != null && lastSignAccount.isExpired()) {
                AppLogger.INSTANCE.error("Google getLastSignedInAccount token is expired");
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(LocalConfig.provider.get().getGoogleClientId())
                        .requestEmail()
                        .build();
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
                mGoogleSignInClient.silentSignIn().addOnCompleteListener(task -> handleGoogleSignInTask(callback,activity, task));
            } else {
                AppLogger.INSTANCE.error("Google getLastSignedInAccount account is null");
                startGoogleSignIn(activity, callback);
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.info("Google getLastSignedInAccount failure: " + e.getMessage());
            callback.onFailure(HttpErrors.failure(-1, ""));
        }
    }

    public void clearCallbacks() {
        // Unregistering before nulling the manager means the next Facebook call creates and
        // registers a fresh one instead of leaving a stale registration.
        if (googleCallback != null) {
            googleCallback = null;
        }
        facebookCallback = null;
        if (callbackManager != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
            callbackManager = null;
        }
    }

}
