/*
 * Hosts the app's main screen: a four-tab bottom bar (home, scene or product center, messages,
 * mine) plus a hold-to-talk AI entry. The tab fragments are created lazily and swapped by
 * hide/show inside one container. onCreate first confirms stored credentials. It then builds the
 * tabs before anything that reads tabLayout, runs a gated chain of startup dialogs, and routes the
 * launch intent (deep link, push, widget, shortcut or GoHomeParam). EventBus subscribers react to
 * account, device, message, family and share events by refreshing caches, marks and widgets, or by
 * logging out. Per-user preference keys gate each one-time prompt.
 */
package com.mm.android.ims;

import accountstate.AccountState;

import mvp.AdvertiseRepository;

import app.ai.AiAgentLauncher;
import app.ai.AiBubbleManager;

import app.alarm2.AlarmMessageHelper;

import messagetype.MessageTypeMapper;

import app.api.AppApi;

import Fk.LocalConfig;

import authevent.KickOutEvent;
import authevent.SessionExpiredEvent;

import event.BaseEvent;

import dialog.CommonDialogBuilder;
import dialog.DialogHelper;

import storage.JsonUtils;
import storage.PreferenceStore;
import app.region.RegionUtils;

import declare.DeclareTipManager;

import app.device4.PasswordManager;
import app.device4.RecordManager;

import devicestate.DeviceStateEvent;

import devicestatekeys.DeviceStateKeys;

import download.DownloadService;

import event.AccountEvent;
import events.EventMessage;
import events.HomeConfigChangedEvent;
import event.LoginEvent;
import events.MainStartedEvent;
import events.SourceChangedEvent;
import event.UserInfoChangedEvent;

import appcontext.AppContextHolder;
import common.MainThreadRunner;

import extrakeys.IntentExtraKeys;

import familyevent.FamilyEventKeys;

import app.storage.FileRepository;

import app.mine.filemanager.FileManagerHolder;

import app.util3.FileUtils;

import melrinix.FunctionConfigManager;

import guidepop.GuidePopRepository;

import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;

import network.HttpRequests;

import logging.Logger;

import mediafiles.MediaFileHelper;

import messagecenter.MessageCenterServices;
import messagecenter.MessageParser;

import events.EditModeExitEvent;

import app.host.Analytics;
import app.host.AnalyticsReporter;
import app.host.DeviceAddApiHolder;
import modules.HomeModule;
import app.host.HostManager;
import app.host.UserSession;

import handler.ReportingHandler;

import router.Router;

import app.config5.AppConfigProvider;

import popupcache.GuidePopCache;

import app.provider.ProviderLocator;

import push.PushManager;

import pushaction.ActionParserFactory;

import reactive.StreamObserver;

import remoteconfig.RemoteConfigHelper;

import rnbundle.BundlePathResolver;
import app.torletor.RnBundleManager;

import app.routing.RouteProviderKeys;

import reactnative.ReactBridge;

import app.device.router.DeviceRouter;
import app.device.router.RouterKeys;

import sceneevent.SceneEvent;

import screen.ScreenUtils;

import settingkeys.SettingKeys;

import startup.StartupTasks;

import statusbar.StatusBarConfig;

import systemhelper.SystemHelper;

import tabevent.TabEvent;

import tracker.ActivityTracker;

import statusbar.StatusBarUtils;
import toast.ToastUtils;

import upgrade.AppUpgradeManager;

import usagetime.UsageTimeTracker;

import app.widget2.WidgetApi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.lc.app.api.entity.GoHomeParam;
import com.android.lc.download.api.entity.LCDownloadTask;
import com.android.lc.file.entity.MyFile;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lc.base.BaseDialogFragment;
import com.lc.base.permissions.PermissionCallback;
import com.lc.base.permissions.PermissionUtils;
import com.lc.base.ui.LCActivity;
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.lf.api.init.LfInitializer;
import com.lc.lib.config.MediaModel;
import com.lc.lib.constant.UserLoginStatus;
import com.lc.lib.constant.UserLoginType;
import com.lc.lib.constract.DeviceMode;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.entity.SingleRefreshOriginType;
import com.lc.lib.entity.UserTagInfo;
import com.lc.lib.helper.HomeSettings;
import com.lc.message.bean.UniUserPushMessageInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.business.dialog.LCAlertDialog;
import com.mm.android.business.entity.GuidPopListInfo;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.business.event.ProxyChangedEvent;
import com.mm.android.business.event.ShareChangeEvent;
import com.mm.android.business.event.ShareCountEvent;
import com.mm.android.ims.dialog.DHRateMultiChoiceDialog;
import com.mm.android.ims.dialog.HomeAiSpeechDialog;
import com.mm.android.ims.dialog.UserExperienceDialog;
import com.mm.android.ims.entity.AiBubbleBean;
import com.mm.android.ims.entity.AppVersionInfo;
import com.mm.android.ims.guide.GuideManager;
import com.mm.android.ims.product.ImsShopPackRNFragment;
import com.mm.android.ims.product.ImsShopUnPackRNFragment;
import com.mm.android.ims.receiver.NetworkChangeReceiver;
import com.mm.android.ims.share.MainEventDispatch;
import com.mm.android.ims.share.ShareKeys;
import com.mm.android.ims.widget.VerticalScrollTextView;
import com.mm.android.ims.widget.wighthandler.WidgetActionHandler;
import com.mm.android.ims.widget.wighthandler.WidgetHandler;
import com.mm.android.iotdeviceadd.dialog.IotInsensitiveAddDialog;
import com.mm.android.iotdeviceadd.entity.CalvaRexEvent;
import com.mm.android.iotdeviceadd.insensitiveadd.IotInsensitiveAddManager;
import com.mm.android.lc.http.request.DeleteDBCalreRioByDidRequest;
import com.mm.android.mobilecommon.jjevent.bean.AndroidAppLaunchTimeReport;
import com.mm.android.mobilecommon.jjevent.bean.AppLaunchTime;
import com.mm.android.selronia.fragment.SelroNiaFragment;
import com.mm.android.unifiedapimodule.entity.device.share.DeviceShareInfo;
import com.mm.android.messagemodule.saas.entity.UniAlarmMessageType;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.lc.config.api.HomeListMode;
import com.mm.lc.config.api.enums.AppType;
import com.sensorsdata.analytics.android.sdk.startup.OnAppStartListener;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MainActivity extends LCActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * Tab positions are fixed: 0 home, 1 scene or product center, 2 messages, 3 mine. showTab's
     * switch, the two icon arrays and tabIds all index by these same positions.
     */
    private final int sceneTabIndex = 1;
    private final int messageTabIndex = 2;

    /**
     * Each tab fragment stays null until its tab is first shown. showTab adds it once and
     * afterwards only shows it; hideAllFragments hides every non-null one.
     */
    private Fragment homeFragment;
    private SelroNiaFragment selroNiaFragment;
    /**
     * Two variants of the product center fragment exist. showTab uses the pack variant when
     * RnBundleManager reports debug for "ProductCenter" and the unpack one otherwise, so both can
     * end up added over time.
     */
    private ImsShopPackRNFragment shopPackFragment;
    private ImsShopUnPackRNFragment shopUnPackFragment;
    private Fragment messageFragment;
    private Fragment mineFragment;

    private TabLayout tabLayout;
    /**
     * Holds the current subscription of unreadMessageObserver. onSubscribe disposes any previous
     * one, so only the latest observeUnreadCount call stays live; onDestroy disposes it.
     */
    private Disposable subscription;
    private FrameLayout mainContentLayout;
    private LottieAnimationView aiIconView;
    private VerticalScrollTextView scrollTextView;
    private LinearLayout aiBubbleLayout;
    /**
     * Posted 250 ms after the AI icon is pressed. If it runs before the finger lifts, the press
     * becomes a voice request. It is created lazily and set back to null whenever it is cancelled.
     */
    private Runnable longPressRunnable;
    private HomeAiSpeechDialog aiSpeechDialog;

    /**
     * Set when showDeclareTipIfNeeded finds the declare update flag still on. onResume then
     * repeats the check once the activity is resumed again.
     */
    private boolean pendingDeclareCheck = false;

    /**
     * Becomes true on the first onResume. It keeps PrivacyGuideActivity from being launched more
     * than once per activity instance.
     */
    private boolean resumedOnce = false;
    /**
     * Written in onStop when the whole app has left the foreground. The next onResume uses it to
     * block the insensitive-add dialog once, then resets it.
     */
    private boolean fromBackground = false;
    private IotInsensitiveAddDialog insensitiveAddDialog = null;
    /**
     * Set by UserInfoChangedEvent, so the home popups are fetched again on the next onResume
     * rather than at once.
     */
    private boolean pendingPopupRefresh = false;
    /**
     * Raw Y of the ACTION_DOWN on the AI icon. dispatchTouchEvent measures the drag distance from
     * it while recording.
     */
    private float touchStartY = 0;
    /**
     * True once the long press has fired. It tells ACTION_UP whether to finish recording or to
     * open the AI agent page.
     */
    private boolean voiceTriggered = false;
    /**
     * Main-looper handler used only for the long-press runnable. onDestroy may set it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When true, the AI icon is made visible and the scene and message tab icons are re-anchored.
     * It is true when the app type is not oem and the user is not third-party.
     */
    private boolean hideAiEntry = false;
    /**
     * Mirrors whether tab 0 is current. onResume uses it so the insensitive-add dialog can only
     * appear on the home tab.
     */
    private boolean homeTabSelected = true; // track if home tab is selected
    /**
     * Result of canary flag 25. It decides whether tab 1 shows the product center React Native
     * page or SelroNiaFragment, and which icons and view id that tab uses.
     */
    private boolean productCenterEnabled = false;

    /**
     * Every signal from the unread stream (value, completion or error) just redraws the message
     * tab mark from AlarmMessageHelper. The emitted count itself is not used.
     */
    private final StreamObserver<Integer> unreadMessageObserver = new StreamObserver<Integer>() {
        @Override
        public void onNext(Integer count) {
            refreshPushCenterMark();
        }

        @Override
        public void onComplete() {
            refreshPushCenterMark();
        }

        @Override
        public void onError(Throwable e) {
            refreshPushCenterMark();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
            subscription = disposable;
        }
    };


    /**
     * Preference key for the first recorded time used by the rate prompt, decoded from a Base64
     * constant on each call. checkRatePrompt and isDeclareTipDue both go through this method, so
     * they read the same key.
     */
    private String getRateTimeKey() {
        return new String(Base64.decode("TkVXX0lNT1VfRklSU1RfU1VDQ0VTU19MT0dJTl9GTEFH", Base64.DEFAULT));
    }

    /**
     * Lottie raw resources for each tab position in the unselected state. refreshTabIcons
     * overwrites slot 1 when the product center flag changes, so the contents change even though
     * the reference is final.
     */
    private final int[] normalTabIcons = {
            R.raw.tab_home_n,
            R.raw.tab_smart_n,
            R.raw.tab_message_n,
            R.raw.tab_mine_n,
    };

    /**
     * Selected-state counterparts of normalTabIcons, at the same positions. updateTabIcon picks
     * from here when a tab is selected, and setupBottomTabs loads each tab from here first.
     */
    private final int[] selectedTabIcons = {
            R.raw.tab_home_select,
            R.raw.tab_smart_select,
            R.raw.tab_message_select,
            R.raw.tab_mine_select,
    };

    /**
     * View ids given to each tab's inflated item. setupBottomTabs replaces slot 1 with product_tab
     * when the product center is enabled.
     */
    private final int[] tabIds = {
            R.id.home_tab,
            R.id.scene_tab,
            R.id.message_tab,
            R.id.mine_tab,
    };

    /**
     * Only the length is used: setupBottomTabs creates one tab per entry, so four tabs. The
     * fragments themselves come from showTab.
     */
    private final Class<?>[] tabFragmentClasses = {
            Fragment.class,
            SelroNiaFragment.class,
            Fragment.class,
            Fragment.class,
    };

    NetworkChangeReceiver networkReceiver;
    /**
     * Last position passed to showTab. onCreate shows position 0 from it.
     */
    private int currentTabIndex = 0;
    /**
     * Arguments waiting for a tab, keyed by position. Only key 1 is read, by showTab, which
     * removes it after handing it to SelroNiaFragment, either as arguments or through a SWITCH_TAB
     * SceneEvent.
     */
    private Map<Integer, Bundle> pendingTabBundles = new HashMap<>();

    /**
     * 隐私政策弹窗提示
     */
    private void showDeclareTipIfNeeded() {
        // While the declare update flag is set, the tip is deferred. onResume (after
        // PrivacyGuideActivity) calls back here, and DeclareTipManager shows only once the flag
        // has been cleared.
        if (isDeclareTipNeeded()) {
            pendingDeclareCheck = true;
        } else {
            DeclareTipManager.get().show();
        }
    }

    /**
     * Makes the fragment for the given position the only visible one in R.id.mainContent. All
     * existing fragments are hidden in one transaction, then the target is added on first use or
     * shown. A position outside 0..3 leaves everything hidden.
     */
    public void showTab(int position) {
        currentTabIndex = position;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (position) {
            case 0:
                if (null == homeFragment) {
                    homeFragment = HomeModule.get().getHomeFragment();
                    transaction.add(R.id.mainContent, homeFragment, "mHomeFragment");
                } else
                    transaction.show(homeFragment);
                break;
            case 1:
                // With the product center on, the React Native module key, screen name and bundle
                // path go in as arguments. They take effect only when the fragment is first
                // created.
                if (productCenterEnabled) {
                    String bundlePath = BundlePathResolver.getBundlePath("ProductCenter", MainActivity.this);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("moduleKey", "ProductCenter");
                    bundle2.putString("moduleName", "HomeScreen");
                    bundle2.putString("bundlePath", bundlePath);
                    if (RnBundleManager.getInstance().isDebugFor("ProductCenter")) {
                        if (null == shopPackFragment) {
                            shopPackFragment = new ImsShopPackRNFragment();
                            shopPackFragment.setArguments(bundle2);
                            transaction.add(R.id.mainContent, shopPackFragment, "mShopFragment");
                        } else {
                            transaction.show(shopPackFragment);
                        }
                    } else {
                        if (null == shopUnPackFragment) {
                            shopUnPackFragment = new ImsShopUnPackRNFragment();
                            shopUnPackFragment.setArguments(bundle2);
                            transaction.add(R.id.mainContent, shopUnPackFragment, "mShopUnPackFragment");
                        } else {
                            transaction.show(shopUnPackFragment);
                        }
                    }
                } else {
                    // A pending bundle from a widget or GoHomeParam becomes the arguments when the
                    // fragment is new. For an existing fragment it is posted as a
                    // SceneEvent.SWITCH_TAB, so the live fragment can switch sub-pages.
                    Bundle smartBundle = null;
                    if (pendingTabBundles.get(1) != null) {
                        smartBundle = pendingTabBundles.get(1);
                    }
                    if (null == selroNiaFragment) {
                        selroNiaFragment = new SelroNiaFragment();
                        if (smartBundle != null) {
                            selroNiaFragment.setArguments(smartBundle);
                        }
                        transaction.add(R.id.mainContent, selroNiaFragment, "mSelroNiaFragment");
                    } else {
                        transaction.show(selroNiaFragment);
                        if (smartBundle != null) {
                            EventBus.getDefault().post(new SceneEvent(SceneEvent.SWITCH_TAB, smartBundle));
                        }
                    }
                    // Removed even when nothing was pending, so a request applies to at most one
                    // showing. On the product center path the pending bundle is left in place.
                    pendingTabBundles.remove(1);
                }
                break;
            case 2:
                if (null == messageFragment) {
                    messageFragment = MessageCenterServices.Companion.getUiService().createMessageFragment();
                    transaction.add(R.id.mainContent, messageFragment, "mMessageFragment");
                } else
                    transaction.show(messageFragment);
                break;
            case 3:
                if (null == mineFragment) {
                    mineFragment = Analytics.ConfigManager.get().createMineFragment();
                    transaction.add(R.id.mainContent, mineFragment, "mMineFragment");
                } else
                    transaction.show(mineFragment);
                break;
        }
        // 允许状态丢失
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public StatusBarConfig initStatusBar() {
        return StatusBarUtils.create(this, 0, R.id.lc_status_view);
    }

    /**
     * Returns true when a dialog was shown, which ends processStartupDialogs. Only third-party
     * users whose per-user flag is still at its default true get the prompt; showBindEmailDialog
     * then writes false, so it appears once per user.
     */
    private boolean checkNeedBindEmail() {
        long userId = UserSession.get().getUserId();
        boolean needAlert = PreferenceStore.getInstance().getBoolean(userId + "IS_NEED_ALERT_BIND_EMAIL_DIALOG", true);
        boolean thirdPartyUser = UserSession.get().isThirdPartyUser();
        RouterKeys.MAIN_ACTIVITY.debug("data checkNeedBindEmail" + thirdPartyUser);
        if (needAlert && thirdPartyUser) {
            showBindEmailDialog();
            return true;
        }
        return false;
    }

    /**
     * 第三方用户绑定账号
     */
    private void showBindAccountDialog() {
        // Phone binding is offered only when the user's country is a phone region and phone
        // registration is enabled. Otherwise email binding is offered.
        boolean showMobileBind = RegionUtils.isPhoneRegion(UserSession.get().getUserInfo().getCountry()) && FunctionConfigManager.getInstance().isPhoneRegisterEnable();
        ArrayList<CommonDialogBtnInfo> list = new ArrayList<>();
        list.add(CommonDialogBtnInfo.Companion.confirmButton(getString(R.string.user_account_info_bind), fragment -> {
            openBindFlow(showMobileBind, fragment);
            return null;
        }));
        DialogHelper.show(MainActivity.this, builder -> {
            builder.setTitle(getString(R.string.common_notice)).setMessage(getString(R.string.mobile_common_need_complete_the_account_info)).setButtons(list);
            return null;
        });
    }

    /**
     * Request codes 3000 and 3001 come back to onActivityResult, which re-runs the mode guide and
     * the declare tip.
     */
    private Unit openBindFlow(boolean showMobileBind, BaseDialogFragment fragment) {
        if (showMobileBind) {
            UserSession.get().openBindPhone(this, 3000);
        } else {
            UserSession.get().openBindEmail(this, 3001);
        }
        return null;
    }

    private void showBindEmailDialog() {
        boolean showMobileBind = RegionUtils.isPhoneRegion(UserSession.get().getUserInfo().getCountry()) && FunctionConfigManager.getInstance().isPhoneRegisterEnable();
        ArrayList<CommonDialogBtnInfo> list = new ArrayList<>();
        list.add(CommonDialogBtnInfo.Companion.confirmButton(getString(R.string.device_login_weixin_add_device_confirm), fragment -> {
            openBindSettings(showMobileBind, fragment);
            return null;
        }));
        DialogHelper.show(MainActivity.this, builder -> {
            builder.setTitle(getString(R.string.common_notice)).setMessage(getString(R.string.mobile_common_need_complete_the_account_info)).setButtons(list);
            return null;
        });
        long userId = UserSession.get().getUserId();
        // The flag is cleared as soon as the dialog is shown, not when the user binds, so
        // dismissing the dialog still counts as shown.
        PreferenceStore.getInstance().putBoolean(userId + "IS_NEED_ALERT_BIND_EMAIL_DIALOG", false);
    }

    /**
     * The request code 1 returns through onActivityResult to the same follow-up as 3000 and 3001.
     * showChangeType tells the bind page whether phone binding was offered, and the flag argument
     * differs on the same condition.
     */
    private Unit openBindSettings(boolean showMobileBind, BaseDialogFragment fragment) {
        int flag = showMobileBind ? 0 : 1073741824;
        Bundle bundle = new Bundle();
        bundle.putBoolean("showChangeType", showMobileBind);
        UserSession.get().openBindAccount(MainActivity.this, flag, 3, bundle, 1);
        return null;
    }

    // 显示用户体验计划弹窗
    private void showUserExperienceDialog() {
        UserExperienceDialog scoreDialog = new UserExperienceDialog();
        scoreDialog.setOnClickListener(new UserExperienceDialog.UserChoiceListener() {
            @Override
            public void onChoice(UserExperienceDialog dialog, int index) {
                // Choice index 2 joins the user experience plan; any other choice dismisses the
                // dialog.
                if (2 == index) {
                    setUserExperienceAgreed();
                } else {
                    dialog.dismiss();
                }
            }
        });
        scoreDialog.show(getSupportFragmentManager(), null);
        // Cleared right after showing, so the prompt appears once after registration whatever the
        // user picks.
        PreferenceStore.getInstance().putBoolean("REGISTER_SUCCESS_JOIN_UE_PLAN", false);
    }

    private void setUserExperienceAgreed() {
        // Sends the join request. On failure, onFailure returns true and nothing else happens
        // locally.
        Analytics.ConfigManager.get().setUserExperienceJoined(true, new MessageFailureInterceptor<Boolean>() {
            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
            }

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                return true;
            }
        });
    }

    //检查是否需要提示参与用户体验计划
    private boolean showUeJoinPlanIfNeeded() {
        // Returns true when the dialog is shown, which ends processStartupDialogs for this launch.
        if (PreferenceStore.getInstance().isTrue("REGISTER_SUCCESS_JOIN_UE_PLAN")) {
            showUserExperienceDialog();
            return true;
        }

        return false;
    }


    //检查国家设置
    private boolean checkCountrySetup() {
        // An empty country blocks the user with a non-cancelable dialog. Its button opens account
        // settings with request code 2, and that result re-runs checkNeedBindEmail. The method
        // returns whether the dialog was shown.
        String countryCode = UserSession.get().getUserInfo().getCountry();
        boolean empty = TextUtils.isEmpty(countryCode);
        RouterKeys.MAIN_ACTIVITY.debug("data checkCountryInfo" + countryCode);
        if (empty) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(this).setTitle(R.string.common_notice).setMessage(R.string.country_tip_content).setPositiveButton(R.string.go_to_setting, new LCAlertDialog.OnClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ACCOUNT_COUNTRY_CODE", "");
                    bundle.putBoolean("IS_FROM_HOME_DIALOG", true);
                    UserSession.get().openAccountSettings(MainActivity.this, 0, 0, bundle, 2);
                }
            }).create();
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), null);
        }
        return empty;
    }

    //检查是否显示后台弹出界面权限提示
    private void showBackgroundPopupTip() {
        // With a default of true, the tip stays hidden unless false has been stored for the key.
        // Tapping the enable button stores true again, so the tip shows at most once after that.
        if (PreferenceStore.getInstance().getBoolean(IntentExtraKeys.BACKGROUND_POPUP_SHOWN, true)) {
            return;
        }
        ArrayList<CommonDialogBtnInfo> list = new ArrayList<>();
        list.add(CommonDialogBtnInfo.Companion.cancelButton(getString(R.string.common_cancel), null));
        list.add(CommonDialogBtnInfo.Companion.confirmButton(getString(R.string.geofence_enable_btn), fragment -> {
            openAppSettings(fragment);
            return null;
        }));
        DialogHelper.show(MainActivity.this, builder -> {
            builder.setTitle(getString(R.string.common_notice)).setMessage(getString(R.string.homepage_not_enable_background_popup_tips)).setButtons(list);
            return null;
        });
    }

    /**
     * Marks the tip as handled, then opens this app's system details page, where background popups
     * can be allowed.
     */
    private Unit openAppSettings(BaseDialogFragment fragment) {
        PreferenceStore.getInstance().putBoolean(IntentExtraKeys.BACKGROUND_POPUP_SHOWN, true);
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        this.startActivity(localIntent);
        return null;
    }

    private void handlePushMessage(Bundle extras) {
        // Acts only when isPush is true and message_content is non-empty. The parser picked for
        // that content performs the action.
        if (extras != null && extras.getBoolean("isPush")) {
            String str = extras.getString("message_content");
            if (!TextUtils.isEmpty(str)) {
                ActionParserFactory.getInstance().getParser(str).doHandler();
            }
        }
    }

    /**
     * Shows the mark on the fourth tab (index 3) when the red-dot flag for the last stored privacy
     * policy version is true; for example, version "3" reads privacyPolicyRedDot_3. It needs
     * tabLayout, so it runs after setupBottomTabs.
     */
    private void updateMessageRedDot() {
        if (tabLayout.getTabCount() >= 4) {
            TabLayout.Tab messageTab = tabLayout.getTabAt(3);
            if (messageTab != null && messageTab.getCustomView() != null) {
                ImageView markImg = (ImageView) messageTab.getCustomView().findViewById(R.id.mark_img);
                String privacyPolicyVersion = PreferenceStore.getInstance().getString("privacyPolicyVersionLast");
                boolean value = PreferenceStore.getInstance().isTrue("privacyPolicyRedDot_" + privacyPolicyVersion);
                markImg.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void showAiSpeechDialog() {
        // The field keeps the latest instance, so onAiIconTouch and dispatchTouchEvent can drive
        // its recording and cancel states.
        aiSpeechDialog = new HomeAiSpeechDialog();
        aiSpeechDialog.setCancelable(true);

        if (!aiSpeechDialog.isVisible() && !aiSpeechDialog.isAdded()) {
            aiSpeechDialog.show(getSupportFragmentManager(), "aiSpeechDialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the logged time covers the base class setup as well.
        long startTime = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.c43));
        // super.onCreate has already run, so without credentials the activity is created and then
        // finished. It redirects to the launch page before any tab, receiver or subscription is
        // set up.
        if (!HostManager.Companion.getInstance().hasCredentials()) {
            RouterKeys.MAIN_ACTIVITY.warn("token is expired !!!");
            AppApi.provider.get().launchPage(this, new Bundle());
            finish();
            return;
        }
        RouterKeys.APP_LAUNCH_TIME.debug("MainActivity onCreate time: " + (SystemClock.elapsedRealtime() - startTime));

        RouteProviderKeys.globalBase.log("ReactNativeJS--->MainActivity.onCreate");

        RouterKeys.MAIN_ACTIVITY.debug("currentApp VersionCode:" + com.blankj.utilcode.util.b_2.a());
        // The cold-start listener builds one launch report from the recorded SDK init, splash and
        // ad times plus the total launch time. Hot starts are ignored. onDestroy removes the
        // listener.
        AppLaunchTime.Companion.getInstance().setListener(new OnAppStartListener() {
            @Override
            public void onAppColdStart(int launchTime) {
                String initSDKTime = new Gson().toJson(AppLaunchTime.Companion.getInstance().getSDKInitTime());
                AndroidAppLaunchTimeReport androidAppLaunchTimeReport = new AndroidAppLaunchTimeReport();
                androidAppLaunchTimeReport.setTimestamp(System.currentTimeMillis())
                        .setInitSDKTime(initSDKTime)
                        .setSplashTime(AppLaunchTime.Companion.getInstance().getSplashTime())
                        .setAdTime(AppLaunchTime.Companion.getInstance().getAdTime())
                        .setLaunchTotalTime(launchTime)
                        .report();
            }

            @Override
            public void onAppHotStart(int hotStartTime) {

            }
        });
        AppLaunchTime.Companion.getInstance().endRecord();
        showFirstChooseModeGuide();

        AppApi.provider.get().setMainVisible(true);
        EventBus.getDefault().post(new MainStartedEvent(""));

        initMyFileDbAsync();
        LfInitializer.getInstance().init(AppContextHolder.getApplication(), 3);
        Bundle args = getIntent().getExtras();
        // Usage tracking and auto-login run only when the activity was opened from a push or from
        // the splash screen.
        boolean isPush = args != null && args.getBoolean("isPush", false);
        boolean isFromSplash = getIntent().getBooleanExtra("splash2Main", false);
        if (isPush || isFromSplash) {
            UsageTimeTracker.getInstance().startTracking(ProviderLocator.getAppProvider().getClientId(), UserSession.get().getUserId());
            // getLocation returns longitude at index 0 and latitude at index 1, as read here.
            double[] doubles = UserSession.get().getLocation(getContext());
            double longitude = doubles[0];
            double latitude = doubles[1];
            long startedAt = System.currentTimeMillis();
            int loginType = UserLoginType.AutoLogin.getType();
            // The callback times the login from startedAt. It reports success with code 0, a false
            // result with -1, and a failure with the server code parsed as an int (or -1 when it
            // is not numeric). Proxy status "on" points requests at the current host and posts
            // ProxyChangedEvent, whether or not the login succeeded.
            UserSession.get().autoLogin(longitude, latitude, new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                    long timeConsuming = System.currentTimeMillis() - startedAt;
                    UniUserInfo userInfo = UserSession.get().getUserInfo();
                    if (null != userInfo && "on".equalsIgnoreCase(userInfo.getProxyStatus())) {
                        RouterKeys.MAIN_ACTIVITY.debug("Data Localization Proxy: " + HostManager.Companion.getInstance().getHost());
                        HttpRequests.setProxyHost(HostManager.Companion.getInstance().getHost());
                        EventBus.getDefault().post(new ProxyChangedEvent());
                    }
                    if (success) {
                        // The push token is uploaded only after a successful login, and only if a
                        // token is already stored.
                        if (!TextUtils.isEmpty(PushManager.holder.getTokenService().getToken(MainActivity.this))) {
                            PushManager.holder.getTokenService().uploadToken();
                        }
                        UserSession.get().reportLogin(loginType, timeConsuming, UserLoginStatus.Success.getStatus(), 0);
                    } else {
                        UserSession.get().reportLogin(loginType, timeConsuming, UserLoginStatus.Failed.getStatus(), -1);
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    long timeConsuming = System.currentTimeMillis() - startedAt;
                    int igeCode = -1;
                    try {
                        igeCode = Integer.parseInt(code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UserSession.get().reportLogin(loginType, timeConsuming, UserLoginStatus.Failed.getStatus(), igeCode);
                }
            });
        }

        // Order matters. setupBottomTabs creates tabLayout and the bubble views, and showTab, the
        // unread observer, updateMessageRedDot and the AI bubble callback all touch them.
        setupBottomTabs();
        showTab(currentTabIndex);
        subscribeUnreadMessages();
        updateMessageRedDot();

        // The dialog chain and intent routing run after the tabs exist, because handleIntent may
        // select tabs.
        processStartupDialogs(isPush, isFromSplash);
        registerNetworkReceiver();
        checkRatePrompt();
        handleIntent(getIntent());
        WidgetApi.COMPANION.get().refreshWidget(this);

        loadHomePopups();

        GuideManager.getInstance().init();

        initRemoteConfig();

        // runIdleTask returns false, so the ad push check runs only once, the first time the main
        // queue goes idle after startup.
        Looper.myQueue().addIdleHandler(this::runIdleTask);
        StartupTasks.getInstance().run();

        // When bubble data arrives it is queued and shown in the views found by setupBottomTabs.
        // Failures are ignored.
        AiBubbleManager.getInstance().fetchBubbleData(new Callback<List<AiBubbleBean>>() {
            @Override
            public void onSuccess(List<AiBubbleBean> data) {
                AiBubbleManager.getInstance().addBubbles(data);
                AiBubbleManager.getInstance().tryShowBubble(MainActivity.this, aiBubbleLayout, scrollTextView);
            }

            @Override
            public void onFail(String code, String message) {}
        });
    }

    private void initRemoteConfig() {
        // A Base64 constant is decoded into the value handed to RemoteConfigHelper.setup.
        String configValue = new String(Base64.decode("ZmlsZS10ZXN0LXN6Lmltb3UuY29t", Base64.DEFAULT));
        RemoteConfigHelper.setup(configValue);
    }

    private boolean runIdleTask() {
        scheduleAdPushCheck();
        return false;
    }

    /**
     * Called after the product center flag flips. It redraws tab 1 with the new icon without
     * animation; if tab 1 is current, it re-runs showTab so the matching fragment (shop or scene)
     * replaces the old one.
     */
    private void refreshSceneTabIcon() {
        if (tabLayout != null) {
            TabLayout.Tab sceneTab = tabLayout.getTabAt(sceneTabIndex);
            if (sceneTab != null) {
                updateTabIcon(sceneTab, false, sceneTab.isSelected());
                if (sceneTab.isSelected()) {
                    showTab(sceneTabIndex);
                }
            }
        }
    }

    /**
     * Swaps slot 1 of both icon arrays between the mall and smart animations. It has to run before
     * tab 1's icon is drawn, as setupBottomTabs and the canary handler do.
     */
    private void refreshTabIcons() {
        selectedTabIcons[sceneTabIndex] = productCenterEnabled
                ? R.raw.tab_mall
                : R.raw.tab_smart_select;
        normalTabIcons[sceneTabIndex] = productCenterEnabled
                ? R.raw.tab_mall_backrun
                : R.raw.tab_smart_n;
    }

    /**
     * A message with what == 1 means ad push is enabled. The event is posted only if the per-user
     * AD_PUSH_STATUS preference is unset or true, and nothing happens once the activity is
     * finishing.
     */
    private void scheduleAdPushCheck() {
        AdvertiseRepository.getInstance(this).checkAdPushEnable(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) return;
                if (msg.what == 1) {
                    String key = "AD_PUSH_STATUS" + UserSession.get().getUserId();
                    if (PreferenceStore.with(MainActivity.this).getBoolean(key, true)) {
                        EventBus.getDefault().post(new BusinessEvent(BusinessEvent.AD_PUSH_ENABLED));
                    }
                }
            }
        });
    }

    private void showFirstChooseModeGuide() {
        //根据是否有家庭模式或者专业模式的使用偏好，请求后台来确认是否需要弹窗
        if (PreferenceStore.getInstance().getBoolean("first_choose_mode_guide" + UserSession.get().getUserId(), true) && !UserSession.get().isThirdPartyUser()) {
            if (FunctionConfigManager.getInstance().getHomeListMode() != HomeListMode.custom) {
                PreferenceStore.getInstance().putBoolean("first_choose_mode_guide" + UserSession.get().getUserId(), false);
                boolean newMode = HomeListMode.professinal == FunctionConfigManager.getInstance().getHomeListMode();
                HomeSettings.SettingsAccessor settingsAccessor = HomeSettings.SettingsAccessor;
                settingsAccessor.setAppMode(newMode);
                Analytics.ConfigManager.get().setMediaModel(!newMode ? MediaModel.NORMAL_MEDIA_MODEL : MediaModel.ADVANCED_MEDIA_MODEL);
                if (newMode) {
                    settingsAccessor.setDeviceListMode(DeviceMode.GATHER_DEVICE.getDeviceModeType());
                    settingsAccessor.setGroupDisplay(true);
                }
                EventBus.getDefault().post(new HomeConfigChangedEvent());
            } else {
                List<String> tags = new ArrayList<>();
                tags.add("realTime");
                Analytics.ConfigManager.get().queryUserTags(tags, new FailureInterceptor<List<UserTagInfo>>() {
                    @Override
                    public void onSuccess(HttpResponse<List<UserTagInfo>> response) {
                        super.onSuccess(response);
                        if (response != null && response.data() != null) {
                            for (UserTagInfo userTagInfo : response.data()) {
                                //realTime为画质
                                if (userTagInfo != null && "realTime".equals(userTagInfo.getType())) {
                                    MediaModel model = "standard".equals(userTagInfo.getValue())
                                            ? MediaModel.NORMAL_MEDIA_MODEL
                                            : MediaModel.ADVANCED_MEDIA_MODEL;
                                    Analytics.ConfigManager.get().setMediaModel(model);
                                    PreferenceStore.getInstance().putBoolean("first_choose_mode_guide" + UserSession.get().getUserId(), false);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * rate提示
     */
    private void checkRatePrompt() {
        // The first call stores the current time under the rate key. The dialog shows once, at
        // least 180 days later, and RATE_SHOWN prevents repeats.
        if (FunctionConfigManager.getInstance().isRateScoreEnable()) {

            String rateTimeKey = getRateTimeKey();
            long recordedTime = PreferenceStore.getInstance().getLong(rateTimeKey);
            if (0 == recordedTime) {
                PreferenceStore.getInstance().putLong(rateTimeKey, System.currentTimeMillis());
            }
            if (!PreferenceStore.getInstance().isTrue(SettingKeys.RATE_SHOWN) && isDeclareTipDue()) {
                PreferenceStore.getInstance().putBoolean(SettingKeys.RATE_SHOWN, true);
                showRateAppDialog();
            }
        }

    }

    // 距记录时间已满180天
    private boolean isDeclareTipDue() {
        long recordedTime = PreferenceStore.getInstance().getLong(getRateTimeKey());
        // Counts whole 180-day periods since the recorded time using integer division. For 181
        // days: 15,638,400,000 ms / 180 = 86,880,000, then / 86,400,000 = 1, so the result is
        // true. 179 days gives 0.
        long periods = (System.currentTimeMillis() - recordedTime) / 180L / 86400000L;
        return periods >= 1L;
    }

    private boolean isDeclareTipNeeded() {
        // Defaults to false. While it is true, onResume launches PrivacyGuideActivity and the
        // declare tip keeps being deferred.
        return PreferenceStore.getInstance().getBoolean("IS_NEED_UPDATE_DECLARE_TIP_KEY", false);
    }

    private void processStartupDialogs(boolean isPush, boolean isFromSplash) {
        // At most one blocking prompt is shown per launch: the country, bind email and user
        // experience checks each return early when they show a dialog. After those, the update
        // check and the background popup tip can both appear, and the declare tip is skipped for
        // push launches.
        RouterKeys.MAIN_ACTIVITY.debug("isFromPush" + isPush + "isFromSplash" + isFromSplash);
        RouterKeys.MAIN_ACTIVITY.debug("processDialog // check country setup first");
        if (checkCountrySetup()) {
            return;
        }
        if (checkNeedBindEmail()) {
            return;
        }
        //提示参与用户体验计划
        if (showUeJoinPlanIfNeeded()) {
            return;
        }
        //检查版本更新
        checkAppUpdate();
        //检查后台弹出界面权限提示
        showBackgroundPopupTip();
        if (isPush) {
            return;
        }
        showDeclareTipIfNeeded();
    }

    /**
     * Unregistered in onDestroy. From API 33 the flags overload is used with RECEIVER_EXPORTED;
     * older versions use the two-argument form.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    private void checkAppUpdate() {
        // Reads the cached update JSON; any parse or manager error is caught and printed so
        // startup continues. Forced and optional upgrades both go to showAppUpgradeDialog, which
        // reads upgradeStatus itself to choose the buttons.
        String appUpdateJson = PreferenceStore.getInstance().getString("app_update_cache");
        RouterKeys.MAIN_ACTIVITY.debug("appUpdateJson: " + appUpdateJson);
        if (!TextUtils.isEmpty(appUpdateJson)) {
            try {
                Gson gson = new Gson();
                AppVersionInfo appVersionInfo = gson.fromJson(appUpdateJson, AppVersionInfo.class);
                AppUpgradeManager appUpgradeManager = new AppUpgradeManager(this, appVersionInfo);
                if (appUpgradeManager.shouldPrompt(true)) {
                    if (appUpgradeManager.isForceUpgrade()) {
                        showAppUpgradeDialog(appVersionInfo);
                    } else {
                        showAppUpgradeDialog(appVersionInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Third-party users get no popup fetch. On success, a non-empty list replaces the cache, and
     * show_dynamic_dialog is posted either way. The push manager start runs on every call,
     * including the onResume refresh.
     */
    private void loadHomePopups() {
        if (!UserSession.get().isThirdPartyUser()) {
            GuidePopRepository.getInstance().fetchPopList(new FailureInterceptor<GuidPopListInfo>() {
                @Override
                public void onSuccess(HttpResponse<GuidPopListInfo> httpResponse) {
                    super.onSuccess(httpResponse);
                    GuidPopListInfo guidPopListInfo = httpResponse.data();
                    if (guidPopListInfo != null && guidPopListInfo.getPopList() != null && !guidPopListInfo.getPopList().isEmpty()) {
                        GuidePopCache.holder.get().setPopList(guidPopListInfo.getPopList());
                    }
                    EventBus.getDefault().post(new BusinessEvent("show_dynamic_dialog"));
                }
            });
        }
        PushManager.holder.getManager().start();
    }

    public void subscribeUnreadMessages() {
        // Feeds the same observer as refreshMessageUnread; the two calls differ only in the first
        // flag.
        ProviderLocator.getMessageProvider().observeUnreadCount(unreadMessageObserver, true, true);
    }

    /**
     * When the product center holds tab 1, scene requests open the IntelligentScene module as a
     * separate page with index 0 and subIndex 1. A loading view stays up until the action returns.
     */
    private void openSelroNiaModule() {
        Map<String, Object> map = new HashMap<>();
        map.put("enterFrom", "Home");
        map.put("index", 0);
        map.put("subIndex", 1);
        String url = String.format("ims://common/startModule?moduleKey=IntelligentScene&moduleName=Home&extendParam=%s&statusBarStyle=0",
                JsonUtils.toJson(map));
        showLoading();
        ActionHelper.doAction(getActivity(), url, new Callback<Object>() {
            @Override
            public void onFail(String code, String message) {
                dismissLoading();
                showToast(R.string.device_manager_load_failed);
            }

            @Override
            public void onSuccess(Object result) {
                dismissLoading();
            }
        });
    }

    /**
     * Routes an incoming intent. If the feature intro or gesture panel still has to run, the
     * intent is parked in UserSession and that page opens instead; a later call uses the parked
     * intent's action and data. After that, custom-scheme links, push extras, shortcut and widget
     * extras, and a GoHomeParam are each checked in turn, so one intent can trigger several of
     * them.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        String dataString = intent.getDataString();
        Bundle bundle;
        if (null != intent.getExtras()) {
            bundle = intent.getExtras();
        } else {
            bundle = new Bundle();
        }
        if (!UserSession.get().isGuideHandled()) {
            if (UserSession.get().shouldShowFeatureIntro(this)) {
                //功能介绍
                UserSession.get().setPendingIntent(intent);
                bundle.putString("enterFrom", "fromMain");
                UserSession.get().openFeatureIntro(this, bundle, null);
                return;
            }
            if (UserSession.get().shouldShowGesturePanel()) {
                //手势面板
                UserSession.get().setPendingIntent(intent);
                bundle.putInt("gestureType", 1);
                bundle.putString("enterFrom", "fromMain");
                UserSession.get().openGesturePanel(this, bundle, null);
                return;
            }
        }
        if ((UserSession.get().shouldShowFeatureIntro(this) || UserSession.get().shouldShowGesturePanel()) && null != UserSession.get().getPendingIntent()) {
            action = UserSession.get().getPendingIntent().getAction();
            dataString = UserSession.get().getPendingIntent().getDataString();
            UserSession.get().setPendingIntent(null);
        }
        // The scheme is the app name with spaces removed, in lower case; for example, "My App"
        // becomes "myapp".
        String appScheme = getString(R.string.application_name).replace(" ", "").toLowerCase(Locale.ROOT);
        RouterKeys.MAIN_ACTIVITY.debug("appScheme=" + appScheme);
        if (Intent.ACTION_VIEW.equals(action)) {
            if (!TextUtils.isEmpty(dataString) && dataString.startsWith(appScheme + "://")) {
                // For a VAS jump link, moduleKey, moduleName and extendParam come from the query.
                // Every other non-reserved query parameter is merged into the extendParam JSON;
                // for example, extendParam={"x":1}&from=push gives {"x":1,"from":"push"}. If
                // extendParam does not parse to an object, nothing is launched.
                if (dataString.startsWith(appScheme + "://rn/vas/jump")) {
                    Uri uri = Uri.parse(dataString);
                    String mk = uri.getQueryParameter("moduleKey");
                    String mn = uri.getQueryParameter("moduleName");
                    String ext = uri.getQueryParameter("extendParam");
                    Set<String> queryNameSet = uri.getQueryParameterNames();
                    JSONObject extParmJson = JSON.parseObject(ext);
                    if (null != extParmJson) {
                        for (String paramName : queryNameSet) {
                            if (!paramName.equals("mk") && !paramName.equals("mn") && !paramName.equals("debug")
                                    && !paramName.equals("unpack") && !paramName.equals("ext")
                                    && !paramName.equals("moduleKey") && !paramName.equals("moduleName")
                                    && !paramName.equals("extendParam")) {
                                extParmJson.put(paramName, uri.getQueryParameter(paramName));
                            }
                        }
                        showLoading();
                        String url = "ims://common/startModule?mk=" + Uri.encode(mk) + "&mn=" + Uri.encode(mn)
                                + "&debug=false&unpack=true&ext=" + Uri.encode(extParmJson.toJSONString());
                        ActionHelper.doAction(this, url, new Callback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                dismissLoading();
                            }

                            @Override
                            public void onFail(String code, String message) {
                                dismissLoading();
                            }
                        });
                    }
                } else {
                    String path = dataString.substring((appScheme + "://").length());
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    String host = Uri.parse(path).getHost();
                    if (host == null || !host.toLowerCase(Locale.ROOT).endsWith("." + appScheme + ".com")) {
                        return;
                    }
                    String encoded = Uri.encode(path, "-![.:/,%?&=]#");
                    if (TextUtils.isEmpty(encoded)) {
                        return;
                    }
                    Router.getInstance().build("/ReactNativeModule/activity/ImsWebViewActivity").withString("url", encoded).navigate(this);
                }
            }
        }
        // Push handling reads the extras of the activity's own intent.
        if (intent.getExtras() != null && intent.getExtras().containsKey("isPush"))
            handlePushMessage(getIntent().getExtras());
        // Shortcut and device widget launches must carry a device_id; widget launches that carry
        // an action are parsed separately below.
        if (null != intent.getExtras() && intent.getExtras().containsKey("is_from_shortcut") && intent.getExtras().containsKey("device_id")) {
            new DeviceRouter(this, DeviceRouter.fromIntent(intent)).route();
        }
        if (null != intent.getExtras() && intent.getExtras().containsKey("isFromWidget") && intent.getExtras().containsKey("device_id")) {
            new WidgetHandler(this, WidgetHandler.Companion.fromIntent(intent)).handle();
        }
        if (null != intent.getExtras() && intent.getExtras().containsKey("isFromWidget") && intent.getExtras().containsKey("action")) {
            WidgetActionHandler widgetHelper = new WidgetActionHandler(this);
            widgetHelper.parse(intent);
            // The scene-tab widget action opens the scene module page when the product center
            // holds tab 1. Otherwise it queues index 0 and subIndex 1 for SelroNiaFragment.
            if (TextUtils.equals(widgetHelper.getAction(), "com.mm.android.lc.gotoSceneTab")) {
                if (productCenterEnabled) {
                    openSelroNiaModule();
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("index", 0);
                    bundle2.putInt("subIndex", 1);
                    pendingTabBundles.put(sceneTabIndex, bundle2);
                    // select() fires onTabSelected, which calls showTab and consumes the bundle,
                    // only when the tab was not already selected. The explicit showTab covers the
                    // reselect case, where the listener does nothing.
                    selectSceneTab();
                    showTab(sceneTabIndex);
                }
            } else {
                widgetHelper.handle();
            }
        }
        if (bundle != null && bundle.containsKey("param") && bundle.getSerializable("param") instanceof GoHomeParam) {
            GoHomeParam gotoPageStr = (GoHomeParam) bundle.getSerializable("param");
            if (null != gotoPageStr) {
                if (gotoPageStr.index == 0) {
                    selectHomeTab();
                } else if (gotoPageStr.index == 1) {
                    int subIndex = 0;
                    int index = 0;
                    if (!TextUtils.isEmpty(gotoPageStr.extendParam)) {
                        try {
                            // index and subIndex default to 0 and are taken only when the JSON
                            // values are integers. Bad JSON is caught and leaves the defaults.
                            Map<String, Object> handlerMap = (Map<String, Object>) JsonUtils.fromJson(gotoPageStr.extendParam, new TypeReference<HashMap<String, Object>>() {
                            }.getType());
                            if (handlerMap != null && handlerMap.get("index") instanceof Integer) {
                                index = (int) handlerMap.get("index");
                            }
                            if (handlerMap != null && handlerMap.get("subIndex") instanceof Integer) {
                                subIndex = (int) handlerMap.get("subIndex");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("index", index);
                    bundle2.putInt("subIndex", subIndex);
                    pendingTabBundles.put(sceneTabIndex, bundle2);
                    selectSceneTab();
                    // gotoPageStr.index is 1 here, so this is the same showTab(1) as on the widget
                    // path.
                    showTab(gotoPageStr.index);
                } else if (gotoPageStr.index == 2) {
                    selectMessageTab();
                } else if (gotoPageStr.index == 3) {
                    selectMineTab();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RouterKeys.MAIN_ACTIVITY.debug("requestCode:" + requestCode + "   resultCode:" + resultCode);
        // Codes 1, 3000 and 3001 come from the account bind pages and re-run the mode guide and
        // the declare tip. Code 2 comes from the country settings page opened by
        // checkCountrySetup.
        switch (requestCode) {
            case 1:
            case 3000:
            case 3001:
                showFirstChooseModeGuide();
                showDeclareTipIfNeeded();
                break;
            case 2:
                checkNeedBindEmail();
                UserSession.get().refreshUserInfo();
                break;
            default:
                break;
        }
        // The result is also passed to every fragment in the manager, so fragments see results for
        // requests started from this activity.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment f : fragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Each select helper selects its tab (which also triggers the selection listener), updates
     * homeTabSelected for the IoT dialog gate, and redraws the icon at its final frame.
     */
    private void selectHomeTab() {
        if (tabLayout != null) {
            TabLayout.Tab homeTab = tabLayout.getTabAt(0);
            if (homeTab != null) {
                homeTab.select();
                homeTabSelected = true;
                updateTabIcon(homeTab, false, true);
            }
        }
    }

    private void selectSceneTab() {
        if (tabLayout != null) {
            TabLayout.Tab sceneTab = tabLayout.getTabAt(sceneTabIndex);
            if (sceneTab != null) {
                sceneTab.select();
                homeTabSelected = false;
                updateTabIcon(sceneTab, false, true);
            }
        }
    }

    private void selectMessageTab() {
        if (tabLayout != null) {
            TabLayout.Tab messageTab = tabLayout.getTabAt(messageTabIndex);
            if (messageTab != null) {
                messageTab.select();
                homeTabSelected = false;
                updateTabIcon(messageTab, false, true);
            }
        }
    }

    private void selectMineTab() {
        if (tabLayout != null) {
            TabLayout.Tab mineTab = tabLayout.getTabAt(3);
            if (mineTab != null) {
                mineTab.select();
                homeTabSelected = false;
                updateTabIcon(mineTab, false, true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing, so the main screen and
        // its fragments survive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Called by React Native when its JS side does not handle back; it runs the default back
        // behaviour.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume with the declare update flag set, the privacy guide opens in update
        // mode. Later resumes never relaunch it.
        if (isDeclareTipNeeded() && !resumedOnce) {
            resumedOnce = true;
            Intent intent = new Intent(this, PrivacyGuideActivity.class);
            intent.putExtra("extra_is_update", true);
            startActivity(intent);
        } else {
            resumedOnce = true;
        }
        // Handles a deferred tip request. If the flag is still set, showDeclareTipIfNeeded defers
        // again and the next resume retries.
        if (pendingDeclareCheck && resumedOnce) {
            pendingDeclareCheck = false;
            showDeclareTipIfNeeded();
        }

        RouterKeys.MAIN_ACTIVITY.debug("isFromBackground=====" + fromBackground);
        // The insensitive-add dialog is allowed only when the home tab is current and the app did
        // not just return from the background.
        IotInsensitiveAddManager.Companion.setCanShow(!fromBackground && homeTabSelected);
        fromBackground = false;

        if (pendingPopupRefresh) {
            loadHomePopups();
            pendingPopupRefresh = false;
        }

        // onPause cancels the bubble countdowns and hides the bubble, so each resume tries to show
        // it again.
        AiBubbleManager.getInstance().tryShowBubble(this, aiBubbleLayout, scrollTextView);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // intentionally empty
    }

    @Override
    protected void onPause() {
        super.onPause();
        IotInsensitiveAddManager.Companion.setCanShow(false);
        AiBubbleManager.getInstance().cancelCountdowns();
        AiBubbleManager.getInstance().hideBubble(aiBubbleLayout, scrollTextView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells leaving the app apart from opening another page of it.
        fromBackground = !ScreenUtils.isAppOnForeground(this);
    }

    @Override
    protected boolean needShake() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the terminal-management alert flag on the shared user info and marks the main
        // screen as not visible.
        UserSession.get().getUserInfo().setTerminalManageAlert(false);
        AppApi.provider.get().setMainVisible(false);
        ActivityTracker.remove(this);
        if (null != networkReceiver) {
            this.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // subscription ends up null in both branches.
        if (null != subscription) {
            if (!subscription.isDisposed()) {
                subscription.dispose();
                subscription = null;
            }
            subscription = null;
        }
        DeclareTipManager.get().release();
        AppLaunchTime.Companion.getInstance().removeListener();

        // The pending long-press runnable is removed. The handler is dropped only when a runnable
        // was pending.
        if (handler != null && longPressRunnable != null) {
            handler.removeCallbacks(longPressRunnable);
            longPressRunnable = null;
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        // Canary 25 can change while the app runs. Only a real change swaps tab 1's icons and
        // content.
        if ("update_user_canary_info".equals(s)) {
            boolean enabled = UserSession.get().isCanaryEnabled(25);
            if (enabled != productCenterEnabled) {
                productCenterEnabled = enabled;
                refreshTabIcons();
                refreshSceneTabIcon();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalvaRexEvent(CalvaRexEvent event) {
        // The code "iotSensitiveAddShowDialog" shows the insensitive-add dialog, or updates it if
        // it is already open.
        if ("iotSensitiveAddShowDialog".equals(event.getCode())) {
            showInsensitiveAddDialog();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Three checks run in sequence. First a type chain (business, source change, message
        // updates); then a code chain (family, rate, fingerprint, account tip, country) that falls
        // through to the remaining event types; then a final business, message and user-info
        // chain. An early return in the first two stops the later checks; for example,
        // DEVICE_INFO_CHANGED for an uncached device never reaches the final chain.
        if (event == null || event.getCode() == null) {
            return;
        }
        if (event instanceof BusinessEvent) {
            String eventKey = event.getCode();
            if (BusinessEvent.DEVICE_INFO_CHANGED.equalsIgnoreCase(eventKey)) {
                Bundle bundle = ((BusinessEvent) event).getBundle();
                if (null != bundle) {
                    String deviceID = bundle.getString("device_id");
                    String productId = bundle.getString("product_id", "");
                    // The device is looked up in the basic-info cache by product and device id.
                    // Unknown devices are ignored.
                    BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, deviceID);
                    if (basicDeviceInfo == null) {
                        return;
                    }
                    SystemHelper.refreshDevice(basicDeviceInfo);
                }
            } else if (BusinessEvent.PRIVACY_RED_DOT_CHANGED.equalsIgnoreCase(eventKey)) {
                updateMessageRedDot();
            }
        } else if (event instanceof SourceChangedEvent && !((SourceChangedEvent) event).isHandled()) {
            SourceChangedEvent changedEvent = (SourceChangedEvent) event;
            BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(changedEvent.getProductId(), changedEvent.getDeviceId());
            if (basicDeviceInfo == null) {
                return;
            }
            SystemHelper.refreshDevice(basicDeviceInfo);
        } else if (event instanceof EditModeExitEvent) {
            String eventKey = event.getCode();
            // An unread change recounts through the observer; a push center change only redraws
            // the mark.
            if ("event_message_unread_change".equals(eventKey)) {
                refreshMessageUnread();
            } else if ("event_message_pushcenter_unread_change".equals(eventKey)) {
                refreshPushCenterMark();
            } else if ("event_message_new_alarm_message".equals(eventKey)
                    || "event_message_new_personal_message".equals(eventKey)
                    || "event_message_new_system_message".equals(eventKey)
                    || "event_message_new_activity_message".equals(eventKey)
                    || "event_message_new_video_message".equals(eventKey)
                    || "event_message_new_nice_day".equals(eventKey)
                    || "event_message_on_offline".equals(eventKey)) {
                // Each new-message event carries its raw content string, which the message service
                // parses. JSON errors are printed, and the mark is refreshed either way.
                String content = (String) ((EditModeExitEvent) event).getData();
                RouterKeys.MAIN_ACTIVITY.debug("TestActivity new message content ->" + content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        MessageParser messageParser = MessageCenterServices.Companion.getParseService().parseMessage(content);
                        AlarmMessageHelper.registerType(MessageTypeMapper.map(messageParser.getMessageId()));
                        // Arming-state and online messages request a device refresh with empty
                        // callbacks. Offline messages update the cached status through
                        // handleOfflineDevice.
                        if (UniAlarmMessageType.Home.name().equalsIgnoreCase(messageParser.getMessageId())
                                || UniAlarmMessageType.Disarm.name().equalsIgnoreCase(messageParser.getMessageId())
                                || UniAlarmMessageType.Away.name().equalsIgnoreCase(messageParser.getMessageId())
                                || UniAlarmMessageType.online.name().equalsIgnoreCase(messageParser.getMessageId())) {
                            AnalyticsReporter.device().refreshDevice("", messageParser.getDeviceId(), false, new Callback<Object>() {
                                @Override
                                public void onSuccess(Object result) {

                                }

                                @Override
                                public void onFail(String code, String message) {

                                }
                            });
                        } else if (UniAlarmMessageType.offline.name().equalsIgnoreCase(messageParser.getMessageId())) {
                            handleOfflineDevice(messageParser.getProductId(), messageParser.getDeviceId(), messageParser.getApId(), messageParser.getMessageType());
                        }
                        String alarmSubType = messageParser.getMessageId();
                        // Share, share-cancel and unbind messages reset the stored password for
                        // that device to empty.
                        if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(alarmSubType)
                                || UniAlarmMessageType.deviceShareCancel.name().equalsIgnoreCase(alarmSubType)
                                || UniAlarmMessageType.deviceDeletedSharedCancel.name().equalsIgnoreCase(alarmSubType)
                                || UniAlarmMessageType.unbindDevice.name().equalsIgnoreCase(alarmSubType)) {
                            PasswordManager.obtainInstance().saveDevicePassword(messageParser.getProductId(), messageParser.getDeviceId(), 0, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                refreshPushCenterMark();
                // These checks compare the raw content string itself with the message type names,
                // separately from the parsed id above.
                if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(content)) {
                    EventBus.getDefault().post(new BusinessEvent(BusinessEvent.DEVICE_SHARE_CHANGED) {
                    });
                }
                if (UniAlarmMessageType.deviceShareCancel.name().equalsIgnoreCase(content)
                        || UniAlarmMessageType.deviceDeletedSharedCancel.name().equalsIgnoreCase(content)
                        || UniAlarmMessageType.unbindDevice.name().equalsIgnoreCase(content)) {
                    EventBus.getDefault().post(new BusinessEvent(BusinessEvent.DEVICE_SHARE_CHANGED) {
                    });
                    // The event's bundle is forwarded with device_id filled in from MESSAGE_INFO
                    // when present. The content is saved to React Native storage under IOT_NOTICE.
                    Bundle extra = ((EditModeExitEvent) event).getBundle();
                    if (extra != null && extra.containsKey("MESSAGE_INFO")) {
                        UniUserPushMessageInfo messageInfo = (UniUserPushMessageInfo) extra.getSerializable("MESSAGE_INFO");
                        if (messageInfo != null && !TextUtils.isEmpty(messageInfo.getDeviceId())) {
                            extra.putString("device_id", messageInfo.getDeviceId());
                        }
                    }
                    EventBus.getDefault().post(new BusinessEvent("share_device_cancel", extra));
                    ReactBridge.putStorageValue("IOT_NOTICE", content);
                }
            }
        }
        // joinFamilySuccess sits outside the else-if chain below, so it posts FAMILY_CHANGED and
        // the chain still runs.
        if (UniAlarmMessageType.joinFamilySuccess.name().equalsIgnoreCase(event.getCode())) {
            EventBus.getDefault().post(new BusinessEvent(FamilyEventKeys.FAMILY_CHANGED));
        }
        if (UniAlarmMessageType.removeFamilyMember.name().equalsIgnoreCase(event.getCode())
                || UniAlarmMessageType.quitFamily.name().equalsIgnoreCase(event.getCode())) {
            EventBus.getDefault().post(new BusinessEvent(FamilyEventKeys.FAMILY_CHANGED));
        } else if (SettingKeys.SHOW_RATE_EVENT.equalsIgnoreCase(event.getCode())) {
            // The rate dialog triggered by an event shows once, guarded by its own SHOW_RATE_EVENT
            // preference rather than RATE_SHOWN. Returning here skips the final chain.
            if (!FunctionConfigManager.getInstance().isRateScoreEnable()) {
                return;
            }
            if (!PreferenceStore.getInstance().isTrue(SettingKeys.SHOW_RATE_EVENT)) {
                showRateAppDialog();
                PreferenceStore.getInstance().putBoolean(SettingKeys.SHOW_RATE_EVENT, true);
            }
        } else if ("checkFingerprintEnrolled".equalsIgnoreCase(event.getCode())) {
            triggerFingerprintCheck();
        } else if ("showSettingAccountTip".equalsIgnoreCase(event.getCode())) {
            UserSession.get().showAccountTip(this, "showSettingAccountTip");
        } else if ("iKnow".equalsIgnoreCase(event.getCode())) {
            checkCountrySetup();
        } else if (event instanceof TabEvent) {
            BaseEvent msgEvent = (TabEvent) event;
            if (msgEvent.getCode().equals(ShareKeys.GO_HOME_TAB)) {
                selectHomeTab();
            } else if (msgEvent.getCode().equals(IntentExtraKeys.GO_MESSAGE_TAB)) {
                selectMessageTab();
            }
        } else if (event instanceof DeviceStateEvent) {
            Bundle bundle = ((DeviceStateEvent) event).bundle;
            // A sleeping device cancels every download task whose device id matches its serial
            // number, ignoring case.
            if (bundle.getString(DeviceStateKeys.STATE).equals("sleep")) {
                String deviceSn = bundle.getString("devSN");
                if (!TextUtils.isEmpty(deviceSn)) {
                    for (LCDownloadTask task : DownloadService.holder.get().getDownloadTasks()) {
                        if (deviceSn.equalsIgnoreCase(task.getDeviceId())) {
                            DownloadService.holder.get().cancelDownload(task);
                        }
                    }
                }
            }
        } else if (event instanceof LoginEvent) {
            SystemHelper.handleLogout(this, false);
        } else if (event instanceof AccountEvent) {
            String eventKey = event.getCode();
            if (AccountEvent.SHOW_SECOND_TIP.equals(eventKey)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserSession.get().showAccountTip(MainActivity.this, "second");
                    }
                });
            } else if (AccountEvent.CHECK_FINGERPRINT.equals(eventKey)) {
                triggerFingerprintCheck();
            }
        } else if (event instanceof ShareChangeEvent) {
            final ShareChangeEvent shareChangeEvent = (ShareChangeEvent) event;

            ProviderLocator.getChannelNetProvider().queryShareInfo(shareChangeEvent.channel.getDeviceId(), shareChangeEvent.channel.getChannelId(), new ReportingHandler() {
                @Override
                public void onMessage(Message msg) {
                    if (MainActivity.this.isFinishing()) return;
                    if (msg.what == 1) {
                        DeviceShareInfo deviceShareInfo = (DeviceShareInfo) msg.obj;
                        EventBus.getDefault().post(new ShareCountEvent(shareChangeEvent.channel, deviceShareInfo.getShareCount()));
                    }
                }
            });
        } else if (event instanceof KickOutEvent) {
            //登出
            KickOutEvent loginSuccessEvent = (KickOutEvent) event;
            // Kick-outs are ignored when no one is logged in. Code "-2" logs out; any other code
            // only shows the message as a toast. Both cases then refresh the widget, mark the
            // account state as logged out and run the logout handling.
            if (!UserSession.get().isLoggedIn()) {
                return;
            }
            String errCode = loginSuccessEvent.getCode();
            String errDesc = loginSuccessEvent.getMessage();
            if ("-2".equalsIgnoreCase(errCode)) {
                UserSession.get().logout(null);
            } else {
                ToastUtils.showText(errDesc);
            }
            WidgetApi.COMPANION.get().refreshWidget(this);
            AccountState.getInstance().setLoggedOut(true);
            SystemHelper.handleLogout(this, false);
        } else if (event instanceof SessionExpiredEvent) {
            // Base-type builds ignore session expiry. Others log out if needed, refresh the widget
            // and start re-login.
            if (AppConfigProvider.getInstance().isBaseType()) {
                return;
            }
            if (UserSession.get().isLoggedIn()) {
                UserSession.get().logout(null);
            }
            WidgetApi.COMPANION.get().refreshWidget(this);
            SystemHelper.relogin(this);
        }

        if (event instanceof BusinessEvent) {
            if (TextUtils.equals(event.getCode(), BusinessEvent.REFRESH_DEVICE_LITE_LIST_COMPLETE)) {
                RouterKeys.MAIN_ACTIVITY.debug("REFRESH_DEVICE_LITE_LIST_COMPLETE_ACTION lite device list refresh done");
                WidgetApi.COMPANION.get().notifyWidgetAction(AppContextHolder.getContext(), "com.mm.android.lc.singleLiteDeviceRefresh");
            } else if (TextUtils.equals(event.getCode(), BusinessEvent.DEVICE_ADDED)) {
                // Only the first entry of deviceList is used, with keys did, pid and initPassword.
                // If the device is not cached yet, it is fetched first, the add is dispatched only
                // if the fetch fills the cache, and an abnormal-empty refresh is reported. Parsing
                // errors are caught and printed.
                String deviceList = ((BusinessEvent) event).getBundle().getString("deviceList", "");
                try {
                    JSONArray deviceListJson = JSON.parseArray(deviceList);
                    if (deviceListJson.size() > 0 && deviceListJson.get(0) instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) deviceListJson.get(0);
                        String dsn = jsonObject.getString("did");
                        String productId = jsonObject.getString("pid");
                        String initPassword = jsonObject.getString("initPassword");
                        BasicDeviceInfo basicDeviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, dsn);
                        if (basicDeviceInfo == null) {
                            RouterKeys.APP_MODULE.debug("did = " + dsn + " device empty");
                            //更新本地缓存数据
                            AnalyticsReporter.device().fetchDevice(productId, dsn, new Callback<Object>() {
                                @Override
                                public void onSuccess(Object result) {
                                    BasicDeviceInfo info = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, dsn);
                                    if (info != null) {
                                        MainEventDispatch.INSTANCE.onDeviceAdded(MainActivity.this, info, initPassword);
                                    }
                                }

                                @Override
                                public void onFail(String code, String message) {
                                }
                            });
                            AnalyticsReporter.refresh().reportRefresh(SingleRefreshOriginType.AbnormalEmpty.name(), productId, dsn);
                        } else {
                            MainEventDispatch.INSTANCE.onDeviceAdded(this, basicDeviceInfo, initPassword);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(event.getCode(), BusinessEvent.DEVICE_DELETED)) {
                // For each deleted device, both the recorded files and the pictures are removed
                // from the local cloud-record store.
                Bundle bundle = ((BusinessEvent) event).getBundle();
                if (bundle != null) {
                    String deviceList = bundle.getString("deviceList");
                    if (!TextUtils.isEmpty(deviceList)) {
                        JSONArray jsonArray = JSON.parseArray(deviceList);
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (Object object : jsonArray) {
                                JSONObject jsonObject = (JSONObject) object;
                                if (jsonObject != null) {
                                    String dsn = jsonObject.getString("did");
                                    String productId = jsonObject.getString("pid");
                                    //清除对应设备的 录制的文件 和 图片
                                    new RecordManager().deleteDbCloudRecordsByDid(new DeleteDBCalreRioByDidRequest.Builder(dsn, 0, productId).build());
                                    new RecordManager().deleteDbCloudRecordsByDid(new DeleteDBCalreRioByDidRequest.Builder(dsn, 0, productId).setType("picture").build());
                                }
                            }
                        }
                    }
                }
            }
        } else if (event instanceof EventMessage) {
            if (TextUtils.equals("family_list_change", event.getCode())) {
                refreshMessageUnread();
            }
        } else if (event instanceof UserInfoChangedEvent) {
            // The popup refresh waits for the next onResume.
            pendingPopupRefresh = true;
        }
    }

    /**
     * Hiding every existing fragment first means exactly one fragment is visible after showTab,
     * with no need to track which one was shown last.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (null != homeFragment)
            transaction.hide(homeFragment);
        if (null != selroNiaFragment)
            transaction.hide(selroNiaFragment);
        if (null != shopPackFragment)
            transaction.hide(shopPackFragment);
        if (null != shopUnPackFragment)
            transaction.hide(shopUnPackFragment);
        if (null != messageFragment)
            transaction.hide(messageFragment);
        if (null != mineFragment)
            transaction.hide(mineFragment);
    }

    /**
     * Builds the four tabs. The product center flag, tab 1's view id and its icon slots must be
     * set before the loop, because the loop reads tabIds and selectedTabIcons. Tab 0 is selected
     * before the listener is attached, so startup does not reach showTab through the listener;
     * onCreate calls showTab itself.
     */
    private void setupBottomTabs() {
        productCenterEnabled = UserSession.get().isCanaryEnabled(25);
        tabIds[1] = productCenterEnabled ? R.id.product_tab : R.id.scene_tab;
        hideAiEntry = LocalConfig.provider.get().getAppType2() != AppType.oem && !UserSession.get().isThirdPartyUser();
        refreshTabIcons();
        tabLayout = findViewById(R.id.tab_layout);
        mainContentLayout = findViewById(R.id.mainContent);
        scrollTextView = findViewById(R.id.scrollText);
        aiBubbleLayout = findViewById(R.id.llAiBubble);
        tabLayout.setBackground(ContextCompat.getDrawable(this, R.color.c43));
        tabLayout.setTabRippleColor(ColorStateList.valueOf(0));
        for (int i = 0; i < tabFragmentClasses.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            @SuppressLint("InflateParams") View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
            tabView.findViewById(R.id.item_tab).setId(tabIds[i]);
            LottieAnimationView ai = tabView.findViewById(R.id.tab_img);
            // With the AI icon shown, the scene icon is anchored to its tab's start and the
            // message icon to its tab's end (-1 unsets a constraint, 0 is the parent). This moves
            // the two middle icons away from the centre.
            if (hideAiEntry && i == sceneTabIndex) {
                ConstraintLayout.LayoutParams rp = (ConstraintLayout.LayoutParams) ai.getLayoutParams();
                rp.endToEnd = -1;
                rp.startToStart = 0;
                ai.setLayoutParams(rp);
            } else if (hideAiEntry && i == messageTabIndex) {
                ConstraintLayout.LayoutParams rp = (ConstraintLayout.LayoutParams) ai.getLayoutParams();
                rp.startToStart = -1;
                rp.endToEnd = 0;
                ai.setLayoutParams(rp);
            }
            // Each tab starts on its selected animation at frame 0. The loop below redraws every
            // tab at its final frame with the correct state.
            ai.setAnimation(selectedTabIcons[i]);
            ai.setProgress(0f);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                    homeTabSelected = true;
                    updateTabIcon(tab, false, true);
                }

            } else {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    updateTabIcon(tab, false, false);
                }
            }
        }
        // When the user selects a tab, its icon animates and its fragment is shown. The
        // insensitive-add dialog is allowed only on tab 0. The previous tab animates back to its
        // normal icon.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabIcon(tab, true, true);
                showTab(tab.getPosition());
                homeTabSelected = tab.getPosition() == 0;
                IotInsensitiveAddManager.Companion.setCanShow(tab.getPosition() == 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabIcon(tab, true, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        aiIconView = findViewById(R.id.ivAi);
        // The icon is visible exactly when hideAiEntry is true.
        aiIconView.setVisibility(hideAiEntry ? View.VISIBLE : View.GONE);
        aiIconView.setOnTouchListener(this::onAiIconTouch);
    }

    /**
     * A release within 250 ms cancels the pending runnable and opens the AI agent page. Holding
     * longer runs requestAudioAndShowAi, and the release then finishes recording. Returning true
     * keeps the rest of the gesture's events coming to this view.
     */
    private boolean onAiIconTouch(View v, MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (longPressRunnable != null) {
                handler.removeCallbacks(longPressRunnable);
                longPressRunnable = null;
            }
            if (voiceTriggered) {
                if(aiSpeechDialog != null)
                    aiSpeechDialog.finishRecording();
            } else {
                AiAgentLauncher.openAiAgent(MainActivity.this, "");
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = event.getRawY();
            voiceTriggered = false;
            if(longPressRunnable == null){
                longPressRunnable = () -> {requestAudioAndShowAi();};
            }
            handler.postDelayed(longPressRunnable, 250);
        }
        return true;
    }

    private void requestAudioAndShowAi() {
        // voiceTriggered is set before asking for permission, so the release finishes recording
        // (or does nothing if no dialog exists yet) instead of opening the agent page.
        voiceTriggered = true;
        if (!PermissionUtils.isGranted(MainActivity.this, new String[]{"android.permission.RECORD_AUDIO"})) {
            PermissionUtils.requestPermissions(MainActivity.this, new String[]{"android.permission.RECORD_AUDIO"},
                    new AudioPermissionCallback(MainActivity.this));
        } else {
            showAiSpeechDialog();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While a voice dialog is open, move events are consumed here so the screen below does not
        // react. Dragging more than 200 px up shows the cancel state, and coming back within 200
        // px shows recording again. For example, a press at y=1500 moved to 1250 gives -250, so
        // the cancel state shows. Up or cancel finishes recording and still passes the event on.
        if (voiceTriggered && aiSpeechDialog != null && aiSpeechDialog.isAdded()) {
            if (event != null) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float deltaY = event.getRawY() - touchStartY;
                    if (deltaY < -200) {
                        aiSpeechDialog.showCancelState();
                    } else if (deltaY > -200 && deltaY < 200) {
                        aiSpeechDialog.showRecordingState();
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    if (longPressRunnable != null && handler != null) {
                        handler.removeCallbacks(longPressRunnable);
                        longPressRunnable = null;
                    }
                    aiSpeechDialog.finishRecording();
                    return super.dispatchTouchEvent(event);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * withAnim plays the new animation; otherwise the icon jumps to progress 1, the last frame, so
     * it shows its settled state. The icon is picked by tab position from the two arrays.
     */
    private void updateTabIcon(TabLayout.Tab tab, boolean withAnim, boolean tabSelected) {
        if (tab == null)
            return;
        if (tab.getCustomView() == null) {
            return;
        }
        LottieAnimationView ai = tab.getCustomView().findViewById(R.id.tab_img);
        boolean isPlaying = ai.isAnimating();
        if (!isPlaying) {
            ai.cancelAnimation();
        }
        int res = tabSelected ? selectedTabIcons[tab.getPosition()] : normalTabIcons[tab.getPosition()];
        ai.setAnimation(res);
        if (withAnim) {
            ai.playAnimation();
        } else {
            ai.setProgress(1);
        }
        applyLottieColorTheme(ai);
    }

    /**
     * Non-base builds recolour, once the composition loads, every layer path matching "oemcolor"
     * at depth 2 to colour c10, for both fill and stroke.
     */
    private void applyLottieColorTheme(LottieAnimationView animationView) {
        if (AppConfigProvider.getInstance().isBaseType()) {
            return;
        }
        animationView.addLottieOnCompositionLoadedListener(new com.airbnb.lottie.LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                for (com.airbnb.lottie.model.KeyPath keyPath : animationView.resolveKeyPath(new com.airbnb.lottie.model.KeyPath("**"))) {
                    if (keyPath.matches("oemcolor", 2)) {
                        animationView.addValueCallback(keyPath, com.airbnb.lottie.LottieProperty.COLOR, new com.airbnb.lottie.value.SimpleLottieValueCallback() {
                            @Override
                            public Object getValue(com.airbnb.lottie.value.LottieFrameInfo frameInfo) {
                                return MainActivity.this.getResources().getColor(R.color.c10);
                            }
                        });

                        animationView.addValueCallback(keyPath, com.airbnb.lottie.LottieProperty.STROKE_COLOR, new com.airbnb.lottie.value.SimpleLottieValueCallback() {
                            @Override
                            public Object getValue(com.airbnb.lottie.value.LottieFrameInfo frameInfo) {
                                return MainActivity.this.getResources().getColor(R.color.c10);
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    public void requestPermissions(String[] permissions, int code, PermissionListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (permissions != null && permissions.length > 0) {
                    PermissionUtils.requestPermissions(MainActivity.this, permissions, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            PermissionCallback.super.onGranted();
                            reportResult();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            reportResult();
                        }

                        private void reportResult() {
                            int[] grantResults = new int[permissions.length];
                            for (int i = 0; i < permissions.length; i++) {
                                grantResults[i] = ContextCompat.checkSelfPermission(MainActivity.this, permissions[i]);
                            }
                            listener.onRequestPermissionsResult(code, permissions, grantResults);
                        }
                    });
                }
            }
        });

    }

    /**
     * Media files are imported into the file database once per user. The per-user flag stores
     * whether the last import succeeded, so a failed import is retried on the next launch.
     */
    private void initMyFileDbAsync() {
        RouterKeys.APP_MODULE.debug("initMyFileDaoUpdate");
        final long userId = UserSession.get().getUserId();
        if (!MediaFileHelper.isMyFileDbUpdated(userId)) {
            MainThreadRunner.run(() -> {
                syncMyFileDb(userId);
            });
        }
    }

    private void triggerFingerprintCheck() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the "third" account tip; both fingerprint events route here.
                UserSession.get().showAccountTip(MainActivity.this, "third");
            }
        });
    }

    private void syncMyFileDb(long userId) {
        RouterKeys.APP_MODULE.debug("initMyFileDaoUpdate doMyFileDaoUpdate");
        final boolean result = syncMediaFilesToDb();
        RouterKeys.APP_MODULE.debug("initMyFileDaoUpdate doMyFileDaoUpdate result:" + result);
        MediaFileHelper.setMyFileDbUpdated(userId, result);
        // MY_FILE_UPDATED is posted whether the import succeeded or not.
        EventBus.getDefault().post(new BusinessEvent(BusinessEvent.MY_FILE_UPDATED));
    }

    /**
     * Collects .jpg paths from the image folder and .mp4 paths from the video folder, and inserts
     * only those whose path is not already stored as type 5 or 6. For example, three images on
     * disk with two already stored inserts one record. Returns true when there is nothing to
     * insert, otherwise insertAll's result.
     */
    private boolean syncMediaFilesToDb() {
        ArrayList<String> imagePathList = new ArrayList<>();
        ArrayList<String> videoPathList = new ArrayList<>();

        FileUtils.collectFiles(MediaFileHelper.getImageDir(), imagePathList, ".jpg");
        FileUtils.collectFiles(MediaFileHelper.getVideoDir(), videoPathList, ".mp4");

        FileRepository.Holder repository = FileRepository.holder;

        List<MyFile> imagesInDb = repository.get().queryByType(5);
        List<MyFile> videosInDb = repository.get().queryByType(6);

        List<MyFile> missingFiles = new ArrayList<>();
        // Identify images not already in DB
        for (String imagePath : imagePathList) {
            boolean isInDb = false;
            for (MyFile item : imagesInDb) {
                if (imagePath.equals(item.getFilePath())) {
                    isInDb = true;
                    break;
                }
            }
            if (!isInDb) {
                boolean isAppRecord = false;
                //文件路径含走廊模式标识
                if (imagePath.contains("LCORRIDOR") || imagePath.contains("CCORRIDOR")) {
                    isAppRecord = true;
                }
                String fileName = MediaFileHelper.getImageName(imagePath);
                MyFile file = FileManagerHolder.instance.get().getMyFileElement("",
                        "",
                        "", imagePath,
                        5, 0,
                        "", 1, isAppRecord ? 1 : 0, "", MediaFileHelper.getFileTime(imagePath), fileName, 0.0);
                missingFiles.add(file);
            }
        }

        // Identify videos not already in DB
        for (String videoPath : videoPathList) {
            boolean isInDb = false;
            for (MyFile item : videosInDb) {
                if (videoPath.equals(item.getFilePath())) {
                    isInDb = true;
                    break;
                }
            }
            if (!isInDb) {
                boolean isAppRecord = false;
                //文件路径含走廊模式标识
                if (videoPath.contains("LCORRIDOR") || videoPath.contains("CCORRIDOR")) {
                    isAppRecord = true;
                }
                String fileName = MediaFileHelper.getVideoName(videoPath);
                // Videos also store their duration, where images pass 0.
                MyFile myFile = FileManagerHolder.instance.get().getMyFileElement("", "",
                        "", videoPath,
                        6, MediaFileHelper.getVideoDuration(videoPath),
                        "", 1, isAppRecord ? 1 : 0, "", MediaFileHelper.getFileTime(videoPath), fileName, 0.0);
                missingFiles.add(myFile);
            }
        }

        // Add missing files to database
        if (missingFiles.size() == 0) {
            return true;
        }

        return repository.get().insertAll(missingFiles);
    }

    private void showRateAppDialog() {
        // The star opens the app market. Advice opens the configured rate URL, or the Feedback
        // module with isAdVice 0. Later dismisses. Quick repeated taps are ignored for the first
        // two choices.
        showRateDialog(MainActivity.this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        }, new DHRateMultiChoiceDialog.RateChoiceListener() {
            @Override
            public void onChoice(DHRateMultiChoiceDialog dialog, int choice) {
                if (choice == R.id.iv_ratetheapp_star) {
                    if (!ScreenUtils.isFastClick()) {
                        Analytics.ConfigManager.get().openAppMarket();
                    }
                } else if (choice == R.id.give_us_advice_btn) {
                    if (!ScreenUtils.isFastClick()) {
                        String feedbackUrl = AppConfigProvider.getInstance().getRateUrl();
                        if (!TextUtils.isEmpty(feedbackUrl)) {
                            runRateAction(dialog, feedbackUrl);
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("isAdVice", "0");
                        String url = "ims://common/startModule?mk=Feedback&mn=FeedBackIndex&debug=false&unpack=true&ext="
                                + new Gson().toJson(map);
                        runRateAction(dialog, url);
                    }
                } else if (choice == R.id.later_btn) {
                    dialog.dismiss();
                }
            }
        }, new DHRateMultiChoiceDialog.RateShownCallback() {
            @Override
            public void onShown() {
            }
        });
    }

    /**
     * The rate dialog closes only if the action succeeds. On failure it stays open and a toast is
     * shown.
     */
    private void runRateAction(DHRateMultiChoiceDialog dialog, String url) {
        showLoading();
        ActionHelper.doAction(this, url, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                dialog.dismiss();
                dismissLoading();
            }

            @Override
            public void onFail(String code, String message) {
                dismissLoading();
                ToastUtils.show(R.string.device_manager_load_failed);
            }
        });
    }


    private void showRateDialog(FragmentActivity activity, DialogInterface.OnDismissListener onDismiss, DHRateMultiChoiceDialog.RateChoiceListener rateChoiceListener, DHRateMultiChoiceDialog.RateShownCallback rateShownCallback) {
        if (null == activity) {
            return;
        }
        // An existing rate dialog tagged RATE_IMS_DIALOG is reused, and in that case the listeners
        // passed here are not attached to it.
        BaseDialogFragment rateDialog = (DHRateMultiChoiceDialog) activity.getSupportFragmentManager().findFragmentByTag("RATE_IMS_DIALOG");
        if (null == rateDialog) {
            rateDialog = new DHRateMultiChoiceDialog.RateDialogBuilder(activity)
                    .setTitleRes(R.string.homepage_rate_your_experience_title)
                    .setMessageRes(R.string.homepage_rate_your_experience_content)
                    .setShownCallback(rateShownCallback)
                    .setChoiceListener(rateChoiceListener)
                    .setDismissListener(onDismiss)
                    .build();
        }
        if (!rateDialog.isAdded()) {
            rateDialog.show(activity.getSupportFragmentManager(), "RATE_IMS_DIALOG");
        }
    }

    /**
     * A forced upgrade gives a non-cancelable dialog with only the upgrade button, which opens the
     * market and ends the process. An optional upgrade adds a later button and a don't-remind box;
     * ticking the box stores APP_UPDATE_NEVER_REMIND on either button.
     */
    public void showAppUpgradeDialog(AppVersionInfo info) {
        final LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this)
                .setTitle(R.string.mobile_common_app_upgrade)
                .setMessageText(info.getUpdateInfo())
                .setPositiveButton(R.string.mobile_common_upgrade, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        if (checked) {
                            PreferenceStore.getInstance().putBoolean("APP_UPDATE_NEVER_REMIND", true);
                        }
                        Analytics.ConfigManager.get().openAppMarket();
                        if (AppVersionInfo.UpgradeStatus.forceUpgrade.name().equalsIgnoreCase(info.getUpgradeStatus())) {
                            finish();
                            System.exit(0);
                        }
                    }
                });
        if (AppVersionInfo.UpgradeStatus.forceUpgrade.name().equalsIgnoreCase(info.getUpgradeStatus())) {
            builder.setCancelable(false);
        } else {
            builder.setCheckText(R.string.mobile_common_not_remind_tip)
                    .setCancelable(true)
                    .setNegativeButton(R.string.mobile_common_later, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                            if (checked) {
                                PreferenceStore.getInstance().putBoolean("APP_UPDATE_NEVER_REMIND", true);
                            }
                        }
                    });
        }
        final BaseDialogFragment dialog = builder.create();
        dialog.show(this.getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Shows the mark on tab 2 whenever AlarmMessageHelper holds any registered type, and hides it
     * when the count is 0.
     */
    private void refreshPushCenterMark() {
        TabLayout.Tab messageTab = tabLayout.getTabAt(2);
        if (messageTab == null || messageTab.getCustomView() == null) {
            return;
        }
        ImageView mark = messageTab.getCustomView().findViewById(R.id.mark_img);
        int totalCount = AlarmMessageHelper.getTypeCount();
        if (totalCount == 0) {
            mark.setVisibility(View.GONE);
        } else {
            mark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only cached devices change local state. Zero or one channel marks the device, channel 0 and
     * all channels offline. A multi-channel device changes only when code is "-1" (the whole
     * device is offline), and is then synced through MainThreadRunner. The status report always
     * runs and parses code as an int, so code must be numeric text.
     */
    private void handleOfflineDevice(String productID, String deviceID, String apId, String code) {
        BasicDeviceInfo deviceInfo = BasicInfoCacheManager.INSTANCE.getBasicDevice(productID, deviceID);
        int channelCount = 0;
        if (deviceInfo == null) {
            channelCount = 0;
        } else {
            channelCount = deviceInfo.getChannelNum();
        }

        if (deviceInfo != null) {
            //非nvr默认单通道
            if (channelCount == 1 || channelCount == 0) {
                //更新主机缓存状态
                ProviderLocator.getDeviceCacheManager().updateDeviceStatus(deviceID, "offline");
                //更新通道缓存状态
                ProviderLocator.getDeviceCacheManager().updateChannelStatus(deviceID, String.valueOf(0), "offline");
                ProviderLocator.getDeviceCacheManager().updateDeviceChannels(deviceID, "offline");
            } else if (code.equals("-1")) {
                //nvr 主机离线
                //更新主机缓存状态
                ProviderLocator.getDeviceCacheManager().updateDeviceStatus(deviceID, "offline");
                asyncOfflineDevice(deviceID, "offline");
            }
        }
        AnalyticsReporter.device().updateDeviceStatus(productID, deviceID, apId, Integer.parseInt(code), "offline");
    }

    private void asyncOfflineDevice(String deviceID, String offLine) {
        MainThreadRunner.run(() -> {
            ProviderLocator.getDeviceCacheManager().syncDeviceStatus(deviceID, offLine);
        });
    }

    private void refreshMessageUnread() {
        ProviderLocator.getMessageProvider().observeUnreadCount(unreadMessageObserver, false, true);
    }

    private void showInsensitiveAddDialog() {
        // A dialog already on screen is updated with the new list, even when it is empty;
        // otherwise an empty list shows nothing. The confirm action sees the list captured when
        // the dialog was built.
        List pickList = IotInsensitiveAddManager.Companion.getPendingList();
        if (null != insensitiveAddDialog
                && insensitiveAddDialog.getDialog() != null
                && insensitiveAddDialog.getDialog().isShowing()) {
            RouterKeys.MAIN_ACTIVITY.debug("insensitive add dialog already showing");
            insensitiveAddDialog.updateDevices(pickList);
            return;
        }

        if (pickList.isEmpty()) {
            return;
        }
        RouterKeys.MAIN_ACTIVITY.debug("insensitive add dialog not showing, creating");
        insensitiveAddDialog = new IotInsensitiveAddDialog.Builder(this)
                .setDevices(pickList)
                .setOnConfirm(dialog -> onInsensitiveDialogConfirm(pickList, dialog))
                .setOnCancel(dialog -> IotInsensitiveAddManager.Companion.setDialogShowing(false))
                .build();
        insensitiveAddDialog.show(getSupportFragmentManager(), "iotInsensitiveAddDialog");
    }

    /**
     * With devices pending, adding starts. With none, third-party users are asked to bind an
     * account first, and others go to the normal add-device flow.
     */
    private void onInsensitiveDialogConfirm(List pickList, IotInsensitiveAddDialog dialog) {
        if (pickList.size() > 0) {
            IotInsensitiveAddManager.Companion.startAdd(this, dialog);
        } else if (UserSession.get().isThirdPartyUser()) {
            showBindAccountDialog();
        } else {
            DeviceAddApiHolder.getDeviceAddApi().startAddDevice(false, "", this);
        }
    }

    /**
     * Static callback that keeps a reference back to the activity. Only the grant case is handled
     * here, and it shows the speech dialog.
     */
    private static class AudioPermissionCallback implements PermissionCallback {
        private final MainActivity activity;

        AudioPermissionCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGranted() {
            activity.showAiSpeechDialog();
        }
    }
}
