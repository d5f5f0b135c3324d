/*
 * Runs the app's launch screen. onCreate checks the environment, loads the cached startup advert
 * and initializes an SDK, and sends push or message launches straight onward before any views are
 * built. Otherwise it waits for the privacy guide. It then either shows the cached advert with a
 * five-second skip countdown or walks a chain of storage and notification permission requests. The
 * normal paths meet in autoLoginThenNavigate, which auto-logs in once per install and then starts
 * a CountDownTimer whose onFinish navigates to the main screen. lastTimestamp is shared and reset
 * after each step to log per-step timings, and finish records how the splash and advert time
 * split.
 */
package com.mm.android.ims;

import alert.AlertDialogBuilder;
import alert.AlertDialogs;

import app.host.Analytics;
import app.host.HostManager;
import app.host.UserSession;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.biz.message.center.api.constant.MessageConstant;
import com.lc.base.BaseMessageDialog;
import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.lc.base.ui.LCActivity;
import com.lc.lib.constant.UserLoginStatus;
import com.lc.lib.constant.UserLoginType;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lf.api.init.InitManager;
import com.mm.android.ims.provider.LCAppProvider;
import com.mm.android.ims.report.AndroidAdvertisementClick;
import com.mm.android.ims.report.AndroidAdvertisementClose;
import com.mm.android.ims.report.AndroidAdvertisementView;
import com.mm.android.ims.share.views.ProgressView;
import com.mm.android.mobilecommon.jjevent.bean.AppLaunchTime;
import com.mm.android.react.ReactNativeInit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import device.DeviceCallback;
import app.device.router.RouterKeys;

import Fk.LocalConfig;
import emulator.EmulatorChecker;
import appcontext.AppContextHolder;
import util.StringUtils;
import uicontract.DialogResult;
import module.ModuleHub;
import message.IntentRouter;

import fingerprint.FingerprintManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import storage.JsonUtils;
import storage.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import screen.ScreenUtils;

import security.MobileChecker;

import signature.SignatureChecker;

/**
 * Besides click handling, the class acts as a ProgressView listener: onProgressFinished continues
 * to login and navigation unless the advert's target was already opened.
 */
public class SplashActivity extends LCActivity implements View.OnClickListener, ProgressView.ProgressListener {
    /**
     * adSkipped is set only by markAdDone, when the user opens the advert's action or link. From
     * then on, onActivityResult or onResume drive navigation instead of onProgressFinished.
     */
    boolean adSkipped, adShowing;
    /**
     * Created in initFingerprint and dropped in onDestroy; nothing else reads it after detection.
     */
    FingerprintManager fingerprintChecker;
    RelativeLayout advertLayout;
    ImageView splashImage;
    LinearLayout logoLayout;
    ImageView logoView;
    TextView advertCountdownView;
    ImageView splashImageView;
    TextView probationEndText;
    LinearLayout probationEndLayout;
    /**
     * Replaced on each startMainCountdown call. onDestroy cancels the current one so its onFinish
     * cannot navigate from a destroyed activity.
     */
    private CountDownTimer countDownTimer;
    /**
     * onActivityResult matches this by its literal value 1002 when the advert web page returns.
     */
    private final int webRequestCode = 1002;
    /**
     * The privacy guide's request code; onActivityResult checks the literal 1004 together with
     * RESULT_OK.
     */
    private final int privacyRequestCode = 1004;
    /**
     * Set only in onCreate, when logging is disabled and the extras carry "app_out_of_probation".
     * While it is true, Back is swallowed in onKeyDown and onResume keeps the probation layout
     * visible.
     */
    private boolean outOfProbation = false;
    public final long pendingTimeout = -1;
    /**
     * Set when handleAdAction launches an advert action through ActionHelper, so that onResume
     * continues to login when the user comes back. Only onDestroy clears it.
     */
    private boolean pendingAction = false;
    /**
     * Static, so all instances share it. countdownRunnable is posted here and cancelCountdown
     * removes it.
     */
    private static final Handler mainHandler = new Handler();
    /**
     * Counts countdown ticks. The runnable navigates once the count reaches 5.
     */
    private int skipCountdown = 0;
    /**
     * Captured when the activity object is constructed. finish subtracts it to get the total time
     * spent on the splash.
     */
    private final long startRealtime = SystemClock.elapsedRealtime();
    /**
     * Stays 0 unless showAdvertisement displayed an advert. finish only splits out advert time
     * when this is positive.
     */
    private long adStartTime = 0;
    //记录执行的最近时间点
    private long lastTimestamp = SystemClock.elapsedRealtime();

    /**
     * Runs after an advert click. The clear is skipped when getAdId returns -1.
     */
    private void clearStartupAdCache() {
        Analytics.ConfigManagerApi manager = Analytics.ConfigManager;
        if (manager.getInstance().getAdId() != -1) {
            manager.getInstance().clearCurrentAd();
        }
    }

    /**
     * Detects support once and stores it under "FingerprintAbility" for other readers. The stored
     * switch value is migrated only on supported devices.
     */
    private void initFingerprint() {
        fingerprintChecker = new FingerprintManager(this);
        fingerprintChecker.detect();

        PreferenceStore.getInstance().putBoolean("FingerprintAbility", fingerprintChecker.isSupported());
        if (fingerprintChecker.isSupported()) {
            resetFingerprintSwitch();
        }
    }

    /**
     * Applies the same advert conditions as showAdvertisement, but also requires that the privacy
     * declaration was already accepted. onCreate uses the result only to set the React Native
     * preload flag before the SDK starts.
     */
    private boolean shouldShowRnAd() {
        if (!PreferenceStore.getInstance().getBoolean("IS_NEED_DECLARE_TIP", true)
                && PreferenceStore.getInstance().isFlagSet("ADVERT_STATE")) {
            Analytics.ConfigManagerApi configManager = Analytics.ConfigManager;
            return configManager.getInstance().hasAdvert()
                    && configManager.getInstance().isAdValid()
                    && LocalConfig.Companion.getProvider().isPrivacyAccepted();
        }
        return false;
    }

    /**
     * Parses the string as JSON and takes the first element when it is an array. It returns true
     * when "msgSource" equals the SYSTEM name ignoring case, so {"msgSource":"system"} passes. An
     * empty array, a missing key or malformed text throws JSONException, which is printed and
     * yields false. A bare string or number leaves jSONObject null and also yields false.
     */
    private boolean isSystemMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            JSONObject jSONObject = null;
            try {
                Object nextValue = new JSONTokener(str).nextValue();
                if (nextValue instanceof JSONArray) {
                    jSONObject = ((JSONArray) nextValue).getJSONObject(0);
                } else if (nextValue instanceof JSONObject) {
                    jSONObject = (JSONObject) nextValue;
                }
                if (jSONObject != null && MessageConstant.MsgSourceType.SYSTEM.name().equalsIgnoreCase(jSONObject.getString("msgSource"))) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Same parsing and failure handling as isSystemMessage, but matches the USER source name.
     */
    private boolean isUserMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            JSONObject jSONObject = null;
            try {
                Object nextValue = new JSONTokener(str).nextValue();
                if (nextValue instanceof JSONArray) {
                    jSONObject = ((JSONArray) nextValue).getJSONObject(0);
                } else if (nextValue instanceof JSONObject) {
                    jSONObject = (JSONObject) nextValue;
                }
                if (jSONObject != null && MessageConstant.MsgSourceType.USER.name().equalsIgnoreCase(jSONObject.getString("msgSource"))) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * onCreate passes a map with every extra already turned into a string. A map is accepted as a
     * message launch when its JSON has a system or user msgSource, or when it merely contains a
     * "skip" key: {"skip":""} returns true, because only the key's presence is checked.
     */
    private boolean isLaunchFromMessage(Map<String, String> map) {
        if (null == map) {
            return false;
        }
        // Serialized once; each source check below parses the same text again.
        String jsonMapToString = JsonUtils.toJson(map);
        if (TextUtils.isEmpty(jsonMapToString)) {
            return false;
        }
        // 是系统消息
        if (isSystemMessage(jsonMapToString)) {
            return true;
        }
        // 是普通消息
        if (isUserMessage(jsonMapToString)) {
            return true;
        }
        // 跳转
        return map.containsKey("skip");
    }

    /**
     * init UI and listeners
     */
    public void initViews() {
        // onCreate reaches this only after the push, message and brought-to-front exits, so those
        // launches never touch the views. Everything later (advert display, probation layout, logo
        // sizing) needs these fields set here. The countdown text view doubles as the skip button:
        // it is wired to onAdCloseClicked.
        advertLayout = findViewById(R.id.advert_rl);
        splashImage = findViewById(R.id.iv_splash_image);
        logoLayout = findViewById(R.id.logo_layout);
        logoView = findViewById(R.id.logo_view);
        advertCountdownView = findViewById(R.id.advert_countdown_view);
        splashImageView = findViewById(R.id.splash_iv);
        probationEndLayout = findViewById(R.id.splash_probation_end_ly);
        probationEndText = findViewById(R.id.splash_probation_end_tv);
        //倒计时
        advertCountdownView.setOnClickListener(this::onAdCloseClicked);
        // Tapping the advert image opens its action or link through onAdClicked.
        splashImage.setOnClickListener(this::onAdClicked);

        // Must follow the lookups because it resizes logoLayout.
        adjustLogoHeight();
    }

    /**
     * finish runs on many paths, some before initViews, so advertLayout may still be null. With a
     * visible advert the time is split: start at 1000 ms, advert shown at 1800, finish at 6800
     * gives advert 5000 and splash 800.
     */
    @Override
    public void finish() {
        super.finish();
        // Logs time since the last step mark; the split below measures from startRealtime and
        // adStartTime instead.
        RouterKeys.APP_LAUNCH_TIME.log("SplashActivity router time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        if (advertLayout != null && advertLayout.getVisibility() == View.VISIBLE && adStartTime > 0) {
            long adDuration = SystemClock.elapsedRealtime() - adStartTime;
            AppLaunchTime.Companion.getInstance().setAdTime(adDuration);
            AppLaunchTime.Companion.getInstance().setSplashTime(SystemClock.elapsedRealtime() - startRealtime - adDuration);
        } else {
            AppLaunchTime.Companion.getInstance().setSplashTime(SystemClock.elapsedRealtime() - startRealtime);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Removes any queued tick, so after goToMain, markAdDone or onDestroy the countdown cannot
     * call goToMain a second time.
     */
    public void cancelCountdown() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Resumes the launch chain after child screens return. 291 re-enters at the storage step, the
     * web page (1002) continues to login whatever its result, and the privacy guide (1004)
     * continues only with RESULT_OK. A cancelled guide matches no branch and leaves the splash
     * where it is.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Re-enters the permission chain with no delay.
        if (291 == i) {
            requestStoragePermission(0);
        } else if (1002 == i) {
            autoLoginThenNavigate(0);
        } else if (1004 == i && i2 == RESULT_OK) {
            checkEmulatorAndStart();
        }
    }

    /**
     * The splash's views take their clicks through their own listeners (onAdClicked,
     * onAdCloseClicked); nothing hands them to this one.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * When the advert's target was opened, markAdDone set adSkipped and the return path handles
     * navigation, so this listener does nothing.
     */
    @Override
    public void onProgressFinished() {
        if (this.adSkipped) {
            return;
        }
        autoLoginThenNavigate(0);
    }

    /**
     * Every exit before initViews finishes or returns without building views. Each timed step logs
     * the time since lastTimestamp and then resets it, so each log line covers one step.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stops all other startup work. The non-cancelable dialog's only button finishes the
        // activity through exitOnConfirm.
        if (MobileChecker.isAbnormalEnvironment()) {
            AlertDialogs.showDialog(this, this::showExitDialog);
            return;
        }
        // Measures from the field initializer to this point.
        RouterKeys.APP_LAUNCH_TIME.log("SplashActivity onCreate time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        lastTimestamp = SystemClock.elapsedRealtime();
        // load the startup advert from cache
        if (LocalConfig.Companion.getProvider().isPrivacyAccepted()) {
            // Loads the cached advert only after privacy is accepted, so on a first run there is
            // no advert for shouldShowRnAd or showAdvertisement to find.
            Analytics.ConfigManager.getInstance().loadFromCache();
        }
        RouterKeys.APP_LAUNCH_TIME.log("getStartUpAdvertiseFromCache time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        lastTimestamp = SystemClock.elapsedRealtime();

        // Check RN ad
        if (shouldShowRnAd()) {
            // Set before InitManager runs below, while the advert conditions hold.
            ReactNativeInit.bundlePreloaded = true;
        }
        RouterKeys.APP_LAUNCH_TIME.log("isShowRNAd time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        lastTimestamp = SystemClock.elapsedRealtime();

        // init SDK
        InitManager.getInstance().init(AppContextHolder.getContext(), 2);
        // Logs and records the InitManager.init call that the preceding line makes.
        RouterKeys.APP_LAUNCH_TIME.log("InitManager time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        // Reports the same interval to AppLaunchTime under the "InitManager.SPL_ACT" key.
        AppLaunchTime.Companion.getInstance().addSDKInitData("InitManager.SPL_ACT", SystemClock.elapsedRealtime() - lastTimestamp, false);
        lastTimestamp = SystemClock.elapsedRealtime();

        // Read once and reused for the message and probation checks below.
        Bundle extrasBundle = getIntent().getExtras();

        // A launch whose extras contain "isPush" takes this branch.
        if (getIntent().getExtras() != null) {
            // Push notification handling
            if (getIntent().getExtras().containsKey("isPush")) {
                // The chain is given the MainActivity path, the whole extras bundle and the
                // new-task and clear-top flags. The splash then finishes without building views,
                // showing adverts or logging in.
                P.a_2.c()
                        .a("/app/activity/MainActivity")
                        .K(getIntent().getExtras())
                        .O(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .C(this);
                // Returning stops the rest of onCreate, which would otherwise build views for a
                // finishing activity.
                finish();
                return;
            }
        }

        // Copies every extra into a string map so isLaunchFromMessage can serialize it.
        if (null != extrasBundle) {
            // One entry per extra key.
            Map<String, String> extrasMap = new HashMap<>();
            Set<String> keys = extrasBundle.keySet();
            for (String key : keys) {
                // Null values become "" and everything else becomes its toString text, so the
                // message checks always see strings.
                Object valObj = extrasBundle.get(key);
                String val = "";
                if (null != valObj) {
                    val = valObj.toString();
                }
                extrasMap.put(key, val);
            }
            // A message launch hands its serialized extras onward and finishes the splash.
            if (isLaunchFromMessage(extrasMap)) {
                String msgContent = JsonUtils.toJson(extrasMap);

                // The device callback is optional; when none is registered the message is still
                // routed.
                DeviceCallback deviceCallback = ModuleHub.getInstance().getDeviceCallback();
                if (deviceCallback != null) {
                    deviceCallback.onPushLaunch();
                }
                // A throwaway Intent used only to build an extras bundle with "message_content"
                // and "isPush" true.
                Intent msgIntent = new Intent();
                msgIntent.putExtra("message_content", msgContent);
                msgIntent.putExtra("isPush", true);
                // Only the bundle is passed to IntentRouter.open, not the Intent.
                IntentRouter.Companion.open(this, msgIntent.getExtras());
                finish();
                return;
            }
        }

        // This flag means the launch only brought an existing task forward. The splash closes at
        // once instead of repeating the startup sequence.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Covers the push, message and brought-to-front checks together.
        RouterKeys.APP_LAUNCH_TIME.log("checkBundle time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        lastTimestamp = SystemClock.elapsedRealtime();

        // Views are built only for a normal launch.
        initViews();
        RouterKeys.APP_LAUNCH_TIME.log("initSplashView time: " + (SystemClock.elapsedRealtime() - lastTimestamp));

        // The probation path is considered only when logging is disabled. In that case extras with
        // "app_out_of_probation" leave the splash showing the probation layout, with no advert,
        // login or navigation.
        if (LocalConfig.Companion.getProvider().isLogEnabled()) {
            probationEndLayout.setVisibility(View.GONE);
        } else {
            // 试用结束,退出APP
            if (null != extrasBundle && extrasBundle.containsKey("app_out_of_probation")) {
                // Also blocks Back and re-shows the layout in onResume.
                outOfProbation = true;
                probationEndLayout.setVisibility(View.VISIBLE);
                // does not dispatch advertisement or jump to main page
                return;
            }
        }

        // The signature check runs only when logging is enabled, the opposite condition from the
        // probation branch.
        if (LocalConfig.Companion.getProvider().isLogEnabled()) {
            checkAppSignature();
        }

        // Reset here because the probation block did not log.
        lastTimestamp = SystemClock.elapsedRealtime();
        // An empty password skips the credential step, and login later runs without it.
        String pwd = HostManager.Companion.getInstance().getPassword();
        // Set authentication credentials if a password exists
        if (!TextUtils.isEmpty(pwd)) {
            // The stored password is paired with the stored uuid key.
            String uuid = HostManager.Companion.getInstance().getUuidKey();
            HostManager.Companion.getInstance().setUserCredentials(uuid, pwd);
        }
        RouterKeys.APP_LAUNCH_TIME.log("setAuth time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        lastTimestamp = SystemClock.elapsedRealtime();

        // check fingerprint support
        initFingerprint();
        RouterKeys.APP_LAUNCH_TIME.log("checkFingerprintSupportAbility time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        lastTimestamp = SystemClock.elapsedRealtime();

        // clear the stored password once, then remember that it was done
        if (!PreferenceStore.getInstance().getBoolean("ACCOUNT_SUIT", false)) {
            HostManager.Companion.getInstance().clearPassword();
            PreferenceStore.getInstance().putBoolean("ACCOUNT_SUIT", true);
        }
        RouterKeys.APP_LAUNCH_TIME.log("Account_Suit time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        lastTimestamp = SystemClock.elapsedRealtime();

        // check whether the declaration was shown
        boolean isNeedShowDeclareDialog = PreferenceStore.getInstance().getBoolean("IS_NEED_DECLARE_TIP", true);
        // Logs only the preference read, not the dialog itself.
        RouterKeys.APP_LAUNCH_TIME.log("declareAlertDialog time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        // Once the declaration was accepted earlier, the emulator check happens here. On a first
        // run it is deferred to checkEmulatorAndStart after the privacy guide, so both paths are
        // checked before login.
        if (!isNeedShowDeclareDialog && isEmulator()) {
            Toast.makeText(this, this.getString(R.string.common_emulator_environment_toast), Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            // The first-run path skips the advert entirely and enters the permission chain from
            // onActivityResult.
            if (isNeedShowDeclareDialog) {
                // launch the privacy guide; the result continues in onActivityResult
                startActivityForResult(new Intent(this, PrivacyGuideActivity.class), privacyRequestCode);
            } else {
                //记录执行的最近时间点
                lastTimestamp = SystemClock.elapsedRealtime();
                // 启动最近一次广告
                showAdvertisement();
            }
        }
    }

    /**
     * Returns true when the CPU ABI string contains "x86" or EmulatorChecker reports an emulator.
     */
    private boolean isEmulator() {
        try {
            // Both checks run before either result is used.
            boolean isX86 = EmulatorChecker.getInstance().getCpuAbi().contains("x86");
            boolean checkResult = EmulatorChecker.getInstance().checkEmulator(this, null);
            if (isX86 || checkResult) {
                return true;
            }
        } catch (Exception e) {
            // Any exception from either check is printed and counts as not an emulator.
            e.printStackTrace();
        }
        // Also reached when both checks ran and both were negative.
        return false;
    }

    /**
     * Only reached after the privacy guide returns OK.
     */
    private void checkEmulatorAndStart() {
        if (isEmulator()) {
            Toast.makeText(this, this.getString(R.string.common_emulator_environment_toast), Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            // Reinitializes the React Native loader before the permission chain; the advert is not
            // shown on this path.
            ReactNativeInit.reinitLoader(AppContextHolder.getApplication());
            requestStoragePermission(0);
        }
    }

    /**
     * Rewrites a stored "false" to "close"; a missing value or any other value is left as it is.
     */
    private void resetFingerprintSwitch() {
        // The comparison is exact and case-sensitive.
        if ("false".equals(PreferenceStore.getInstance().getString("fpSwitchStatus"))) {
            PreferenceStore.getInstance().putString("fpSwitchStatus", "close");
        }
    }

    /**
     * Cancels the navigation timer and the advert countdown so neither fires after destruction.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.pendingAction = false;
        this.fingerprintChecker = null;
        // Null when the activity never reached startMainCountdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        cancelCountdown();
    }

    /**
     * Sets the logo bar's height from the screen width so it scales with the device.
     */
    private void adjustLogoHeight() {
        int width = ScreenUtils.getScreenWidth(this);
        // The product is truncated: a 1080 px wide screen gives 1080 × 0.1919 = 207.25, so 207 px.
        int newHeight = (int) (width * 0.1919f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        params.height = newHeight;
        logoLayout.setLayoutParams(params);
    }

    /**
     * Shows the cached advert when allowed; otherwise hides it and starts the permission chain.
     */
    private void showAdvertisement() {
        // 检测是否有广告,并判断广告有效期
        if (PreferenceStore.getInstance().isFlagSet("ADVERT_STATE")) {
            // The same conditions as shouldShowRnAd, except that the declaration flag is not
            // checked, because callers only reach here after the declaration.
            Analytics.ConfigManagerApi configManager = Analytics.ConfigManager;
            if (configManager.getInstance().hasAdvert() && configManager.getInstance().isAdValid()
                    && LocalConfig.Companion.getProvider().isPrivacyAccepted()) {
                // Marks the advert's start so finish can separate advert time from splash time.
                adStartTime = SystemClock.elapsedRealtime();
                advertLayout.setVisibility(View.VISIBLE);
                adShowing = true;
                // 记录广告的显示时间，为有效期跳转收起提供依据
                configManager.getInstance().setShowTime(System.currentTimeMillis());
                // 显示广告图
                configManager.getInstance().showAdImage(splashImage, logoView);
                // With a positive duration only the countdown runs. Its end calls goToMain, which
                // goes straight to login, so no permission requests are made on that launch.
                if (configManager.getInstance().getDuration() > 0) {
                    startAdCountdown();
                } else {
                    // A zero duration starts the permission chain at once while the advert stays
                    // visible. A flag is set false only when its request was denied, so someone
                    // who denied both goes directly to login.
                    if (PreferenceStore.getInstance().getBoolean("IS_NEED_SHOW_WRITE_EXTERNAL_STORAGE", true)) {
                        requestStoragePermission(0);
                    } else if (!PreferenceStore.getInstance().getBoolean("IS_NEED_SHOW_WRITE_EXTERNAL_STORAGE", true)
                            && PreferenceStore.getInstance().getBoolean("IS_NEED_SHOW_ACCESS_COARSE_LOCATION", true)) {
                        requestNotificationPermission(0);
                    } else {
                        autoLoginThenNavigate(0);
                    }
                }
                // Returning keeps the no-advert path below from hiding the layout that was just
                // shown.
                return;
            }
        }

        // Reached when there is no advert, it has expired, or privacy has not been accepted.
        RouterKeys.APP_LAUNCH_TIME.log("displayAdvertsingPage time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
        lastTimestamp = SystemClock.elapsedRealtime();

        // Hides the advert area so finish records the whole time as splash time.
        advertLayout.setVisibility(View.GONE);
        adShowing = false;
        // Same permission choice as the zero-duration advert branch. Granted requests leave their
        // flags true, so the request step runs again on later launches.
        if (PreferenceStore.getInstance().getBoolean("IS_NEED_SHOW_WRITE_EXTERNAL_STORAGE", true)) {
            requestStoragePermission(0);
        } else if (!PreferenceStore.getInstance().getBoolean("IS_NEED_SHOW_WRITE_EXTERNAL_STORAGE", true)
                && PreferenceStore.getInstance().getBoolean("IS_NEED_SHOW_ACCESS_COARSE_LOCATION", true)) {
            requestNotificationPermission(0);
        } else {
            RouterKeys.APP_LAUNCH_TIME.log("checkPermission time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
            autoLoginThenNavigate(0);
        }
    }

    /**
     * Starts the five-second skip countdown and reports that the startup advert was viewed.
     */
    public void startAdCountdown() {
        if (skipCountdown > 5) {
            skipCountdown = 5;
        }
        // The count always restarts from 0, so the first tick shows 4.
        skipCountdown = 0;
        // The first tick runs one second after the advert appears.
        mainHandler.postDelayed(countdownRunnable, 1000L);
        // Tells the app provider an advert is showing.
        LCAppProvider.Companion.setShowingAdvert(true);
        // Reports the view with the ad id and tracking data read from the config manager at this
        // moment.
        new AndroidAdvertisementView().setTimestamp(System.currentTimeMillis()).setAdsPosition("startup")
                .setAdsId(Analytics.ConfigManager.getInstance().getAdId()).setEventTrackData(Analytics.ConfigManager.getInstance().getEventTrackData()).report();
    }

    /**
     * Both exits call trackViewOnClick so the instrumented analytics records every tap.
     */
    @SensorsDataInstrumented
    private void onAdCloseClicked(View v) {
        // Rapid repeat taps are tracked but do nothing else.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        goToMain();
        new AndroidAdvertisementClose().setTimestamp(System.currentTimeMillis()).setAdsPosition("startup")
                .setAdsId(Analytics.ConfigManager.getInstance().getAdId()).setEventTrackData(Analytics.ConfigManager.getInstance().getEventTrackData()).report();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses the same debounce and tracking as onAdCloseClicked.
     */
    @SensorsDataInstrumented
    private void onAdClicked(View v) {
        // Ignores a fast repeat so the advert target is not opened twice.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // handleAdAction may do nothing when the advert has neither an action nor a link; in that
        // case the countdown keeps running.
        handleAdAction();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Ticks once per second on mainHandler. Ticks 1 to 4 show 4, 3, 2 and 1 and re-post, and tick
     * 5 calls goToMain, so navigation starts about five seconds after startAdCountdown.
     */
    private final Runnable countdownRunnable = new Runnable() {
        public void run() {
            // Counting before the range check makes the fifth run the one that navigates.
            skipCountdown++;
            // Only counts 1 to 4 re-post, so at most one tick is queued at a time.
            if (skipCountdown >= 0 && skipCountdown < 5) {
                String text = String.format(getString(R.string.homepage_ad_skip_countdown), String.valueOf(5 - skipCountdown));
                advertCountdownView.setText(text);
                mainHandler.postDelayed(this, 1000);
            } else {
                goToMain();
            }
        }
    };

    /**
     * Shared by the skip button and the countdown end.
     */
    private void goToMain() {
        // Cancels first so a queued tick cannot trigger a second navigation.
        this.cancelCountdown();
        autoLoginThenNavigate(0);
    }

    /**
     * Runs just before the advert's action or link is opened, so the countdown cannot navigate
     * while the user is away.
     */
    private void markAdDone() {
        this.adSkipped = true;
        cancelCountdown();
        new AndroidAdvertisementClick().setTimestamp(System.currentTimeMillis()).setAdsPosition("startup")
                .setAdsId(Analytics.ConfigManager.getInstance().getAdId()).setEventTrackData(Analytics.ConfigManager.getInstance().getEventTrackData()).report();
        // Clears the current cached advert after the click is reported.
        clearStartupAdCache();
    }

    /**
     * An advert action takes precedence over its link URL.
     */
    private void handleAdAction() {
        Analytics.ConfigManagerApi configManager = Analytics.ConfigManager;
        String action = configManager.getInstance().getAction();
        // An empty action falls through to the link branch.
        if (!TextUtils.isEmpty(action)) {
            // Set before leaving, so onResume continues to login when the user returns.
            pendingAction = true;

            // Stops the countdown before ActionHelper opens the target.
            markAdDone();

            // The action string is dispatched as stored.
            ActionHelper.doAction(this, action);
        } else {
            // Used only when the advert has no action.
            String url = configManager.getInstance().getLinkUrl();
            // With no link either, the click does nothing and the countdown keeps running.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String title = configManager.getInstance().getTitle();
            markAdDone();

            // ensureHttpPrefix is applied to the stored link before it is passed on.
            url = StringUtils.ensureHttpPrefix(url);

            // The chain is given the web view path, the url and title extras and webRequestCode,
            // so its return reaches the 1002 branch of onActivityResult.
            P.a_2.c().a("/ReactNativeModule/activity/ImsWebViewActivity")
                    .U("url", url)
                    .U("title", title).E(this, webRequestCode);
        }
    }

    /**
     * request storage permission
     */
    private void requestStoragePermission(final int delayMillis) {
        // Android 10 and later skip the storage request and move straight to the notification step
        // or login.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The notification step runs while its flag still holds its default of true.
            if (PreferenceStore.getInstance().getBoolean("IS_NEED_SHOW_ACCESS_COARSE_LOCATION", true)) {
                requestNotificationPermission(delayMillis);
            } else {
                autoLoginThenNavigate(delayMillis);
            }
        } else {
            // Before Android 10 both read and write storage are requested. Each outcome continues
            // to the notification step or to login.
            PermissionUtils.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> arrayList) {
                            // Only a non-empty denied list records the flag and continues the
                            // chain.
                            if (arrayList != null && arrayList.size() > 0) {
                                // Remembers the denial so later launches skip the storage request.
                                PreferenceStore.getInstance().putBoolean("IS_NEED_SHOW_WRITE_EXTERNAL_STORAGE", false);
                                if (PreferenceStore.getInstance().getBoolean("IS_NEED_SHOW_ACCESS_COARSE_LOCATION", true)) {
                                    requestNotificationPermission(delayMillis);
                                } else {
                                    autoLoginThenNavigate(delayMillis);
                                }
                            }
                        }

                        @Override
                        public void onGranted() {
                            // A grant leaves the storage flag true, so the same request is made on
                            // the next launch.
                            if (PreferenceStore.getInstance().getBoolean("IS_NEED_SHOW_ACCESS_COARSE_LOCATION", true)) {
                                requestNotificationPermission(delayMillis);
                            } else {
                                autoLoginThenNavigate(delayMillis);
                            }
                        }
                    });
        }
    }

    /**
     * Requests notification permission, then logs in whatever the result.
     */
    private void requestNotificationPermission(final int delayMillis) {
        // Below Android 13 there is nothing to request, so the else branch goes straight to login.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> arrayList) {
                            // As with storage, only a non-empty denied list records the flag and
                            // continues.
                            if (arrayList != null && arrayList.size() > 0) {
                                PreferenceStore.getInstance().putBoolean("IS_NEED_SHOW_ACCESS_COARSE_LOCATION", false);
                                autoLoginThenNavigate(delayMillis);
                            }
                        }

                        @Override
                        public void onGranted() {
                            autoLoginThenNavigate(delayMillis);
                        }

                        @Override
                        public boolean showRationaleDialog() {
                            return true;
                        }

                        @Override
                        public boolean showSettingsDialog() {
                            return true;
                        }
                    });
        } else {
            autoLoginThenNavigate(delayMillis);
        }
    }

    /**
     * Every caller passes 0, so CountDownTimer.start calls onFinish immediately and navigation
     * happens inside start.
     */
    private void startMainCountdown(int delayMillis) {
        lastTimestamp = SystemClock.elapsedRealtime();

        // onTick does nothing; only onFinish matters.
        countDownTimer = new CountDownTimer(delayMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                RouterKeys.APP_LAUNCH_TIME.log("SplashActivity Waiting time: " + (SystemClock.elapsedRealtime() - lastTimestamp));

                RouterKeys.APP_LAUNCH_TIME.log("ARouter start time:" + (SystemClock.elapsedRealtime()));
                lastTimestamp = SystemClock.elapsedRealtime();

                // The chain is given the MainActivity path with "splash2Main" set true. Of the
                // four callback methods, a and c finish the splash, while b and d leave it open.
                P.a_2.c().a("/app/activity/MainActivity").L("splash2Main", true).D(
                        SplashActivity.this,
                        new L.b_2() {
                            @Override
                            public void a(K.a_2 navigationEvent) {
                                // Finishing here also runs the timing bookkeeping in finish.
                                SplashActivity.this.finish();
                            }

                            @Override
                            public void b(K.a_2 navigationEvent) {
                            }

                            @Override
                            public void c(K.a_2 navigationEvent) {
                                SplashActivity.this.finish();
                            }

                            @Override
                            public void d(K.a_2 navigationEvent) {
                            }
                        });
                RouterKeys.APP_LAUNCH_TIME.log("ARouter end time:" + (SystemClock.elapsedRealtime() - lastTimestamp));
            }
        };
        // With a zero delay, everything in onFinish above has run by the time start returns.
        countDownTimer.start();
    }

    /**
     * Runs after the first auto-login attempt, whether it succeeded or failed.
     */
    private void onUserInfoMoved(int delayMillis) {
        HostManager.Companion.getInstance().restoreSession();
        // Setting this flag makes every later autoLoginThenNavigate skip auto-login and navigate
        // directly.
        PreferenceStore.getInstance().putBoolean("ACCOUNT_USERINFO_MOVE", true);
        startMainCountdown(delayMillis);
    }

    /**
     * Auto-logs in until ACCOUNT_USERINFO_MOVE is set; after that it only starts the navigation
     * timer. Success and failure both lead to navigation.
     */
    private void autoLoginThenNavigate(final int delayMillis) {
        lastTimestamp = SystemClock.elapsedRealtime();

        // The flag defaults to false, so a fresh install goes through auto-login.
        if (!PreferenceStore.getInstance().getBoolean("ACCOUNT_USERINFO_MOVE", false)) {
            double[] point = UserSession.getInstance().getLocation(getContext());
            final double latitude = point[0];
            final double longitude = point[1];
            final long startTime = System.currentTimeMillis();
            final int loginType = UserLoginType.AutoLogin.getType();

            // The callbacks report login time since startTime, not since lastTimestamp.
            UserSession.getInstance().autoLogin(latitude, longitude, new Callback<Boolean>() {
                @Override
                public void onFail(String code, String str) {
                    // Drops a result that arrives after the splash has begun finishing.
                    if (SplashActivity.this.isFinishing()) {
                        return;
                    }

                    long loginTime = System.currentTimeMillis() - startTime;
                    HostManager.Companion.getInstance().clearPassword();
                    // A code that isn't numeric is reported as -1: "1010" gives 1010 and "timeout"
                    // gives -1.
                    int errorCode = -1;
                    try {
                        // A parse failure keeps the -1 default.
                        errorCode = Integer.parseInt(code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UserSession.getInstance().reportLogin(loginType, loginTime, UserLoginStatus.Failed.getStatus(), errorCode);
                    // The failed login still restores the session and navigates.
                    onUserInfoMoved(delayMillis);
                }

                @Override
                public void onSuccess(Boolean result) {
                    if (SplashActivity.this.isFinishing()) {
                        return;
                    }

                    long loginTime = System.currentTimeMillis() - startTime;
                    UserSession.getInstance().reportLogin(loginType, loginTime, UserLoginStatus.Success.getStatus(), 0);
                    // A success is reported with error code 0.
                    onUserInfoMoved(delayMillis);
                }
            });
        } else {
            RouterKeys.APP_LAUNCH_TIME.log("PreferencesHelper.ACCOUNT_USERINFO_MOVE time: " + (SystemClock.elapsedRealtime() - lastTimestamp));
            // Later launches skip login and start the navigation timer directly.
            startMainCountdown(delayMillis);
        }
    }

    /**
     * Compares the app's signature with a hard-coded expected value. A mismatch shows a toast and
     * ends the process ten seconds later.
     */
    private void checkAppSignature() {
        // Passed unchanged to SignatureChecker.
        String expectedSignature = "10:9A:1C:07:66:8D:09:68:7E:B6:CB:AE:69:3D:81:1C:AE:4B:D0:3B";
        SignatureChecker signatureChecker = new SignatureChecker(this, expectedSignature);
        boolean checkResult = signatureChecker.isSignatureValid();
        // A valid signature leaves startup untouched.
        if (!checkResult) {
            Toast.makeText(this, this.getResources().getString(R.string.app_sign_failed_tip), Toast.LENGTH_SHORT).show();
            // A fresh Handler on the current thread delays the exit so the toast can be seen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                    finish();
                }
            }, 10000L);
        }
    }

    /**
     * The only way out of the abnormal-environment dialog: it dismisses the dialog and finishes
     * the splash. It returns null where Kotlin expects Unit.
     */
    private Unit exitOnConfirm(DialogResult dialog) {
        dialog.dismiss();
        this.finish();
        return null;
    }

    /**
     * The dialog cannot be cancelled and has a single confirm button wired to exitOnConfirm.
     */
    private Unit showExitDialog(AlertDialogBuilder alert) {
        // The dialog uses the app's notice title and the abnormal-environment message.
        alert.setCancelable(false).setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.common_mobile_abnormal_unable_launch_toast))
                .setButtons(new BaseMessageDialog.DialogButton[]{AlertDialogs.createButton(getString(R.string.common_confirm), dialog -> this.exitOnConfirm(dialog))});
        return null;
    }

    /**
     * Consumes Back only while out of probation; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 试用结束，按键无效
        if (keyCode == KeyEvent.KEYCODE_BACK && outOfProbation) {
            // Back is consumed only while outOfProbation is set.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resumes the launch chain and re-shows the probation layout after returning from other
     * screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // pendingAction stays set until onDestroy, so each resume after an advert action runs
        // login again. Once ACCOUNT_USERINFO_MOVE is set, that only restarts navigation.
        if (pendingAction) {
            autoLoginThenNavigate(0);
        }
        // 试用结束,退出APP
        if (outOfProbation) {
            // probationEndLayout is non-null here because onCreate set outOfProbation only after
            // initViews.
            probationEndLayout.setVisibility(View.VISIBLE);
        }
    }
}
