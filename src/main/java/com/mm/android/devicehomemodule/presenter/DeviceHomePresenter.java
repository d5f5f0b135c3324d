/*
 * Drives the device home screen: each overridden view callback starts one asynchronous request
 * through the model, the account and subscription API, the scene service or the push client, then
 * hands the result to the attached DeviceHomeListView. State shared across callbacks is the model
 * instance, the cached do-not-disturb flag and the FamilyManager and PreferenceStore singletons,
 * which several callbacks both read and write. Both group lists given to showGroups start with a
 * synthetic entry whose group id is -1. setRefreshing seeds mDisturbOffState before refreshView
 * compares against it, and showError chains into showEmptyView once the requested family is found.
 */
package com.mm.android.devicehomemodule.presenter;

import account.CurrentUserInfo;
import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;

import app.host.AccountChecker;
import app.mine.api.MineApi;
import app.host.UserSession;

import android.content.Context;
import android.text.TextUtils;

import com.lc.base.BasePresenter2;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.GiftVasUrlInfo;
import com.lc.lib.entity.SubscriptionInfo;
import com.lc.lib.entity.UpdateDeviceInfo;
import com.lc.push.bean.UniPushConfigInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.devicehomemodule.R;
import com.mm.android.devicehomemodule.api.FamilyArmModeGet;
import com.mm.android.devicehomemodule.entity.GroupListPageInfo;
import com.mm.android.devicehomemodule.entity.PopMessage;
import com.mm.android.devicehomemodule.entity.UserPopMessagesInfo;
import com.mm.android.selronia.api.entity.SceneInfo;
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo;
import com.mm.android.unifiedapimodule.entity.device.DHGroup;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.home2.DeviceHomeKeys;
import app.home2.HomeModuleKeys;

import app.home4.GroupNavigator;

import app.family.FamilyManager;

import app.widget2.WidgetApi;

import devicehome.view.DeviceHomeListView;
import devicehome.view.DeviceHomeView;

import storage.JsonUtils;
import storage.PreferenceStore;

import utils.ActivityStack;

import keys.PrefKeys;

import errors.ErrorMessages;

import Fk.LocalConfig;

import org.greenrobot.eventbus.EventBus;

import scene.AppConfig;

import homemodel.DeviceHomeModel;
import homemodel.DeviceHomeModelApi;

import event.EventMessage;

import push.PushManager;

/**
 * T is the screen's view and F the model contract; every request goes through the single model
 * created at construction, and every result goes back to getView() cast to DeviceHomeListView.
 */
public class DeviceHomePresenter<T extends DeviceHomeListView, F extends DeviceHomeModelApi> extends BasePresenter2<T> implements DeviceHomeView {
    /**
     * Last known "disturb off" state of the push client, written by setRefreshing and refreshView;
     * refreshView compares the server status against it so the push config is written only when
     * the state changes.
     */
    protected boolean mDisturbOffState;
    /**
     * Created eagerly as a DeviceHomeModel whatever F is, so every presenter instance owns its own
     * model, which unInit releases.
     */
    protected F model = (F) new DeviceHomeModel();

    public DeviceHomePresenter(T t) {
        super(t);
    }

    /**
     * Static bridge that lets the anonymous callbacks reach the private date helper through an
     * explicit presenter reference.
     */
    static String getTodayDate(DeviceHomePresenter deviceHomePresenter) {
        return deviceHomePresenter.formatToday();
    }

    /**
     * Static bridge to parseIntSafely, used by the failure callbacks to turn string error codes
     * into the int that ErrorMessages expects.
     */
    static int parseIntOf(DeviceHomePresenter deviceHomePresenter, String str) {
        return deviceHomePresenter.parseIntSafely(str);
    }

    /**
     * Day, month and four-digit year joined by slashes in the default locale; onLoadFinish
     * compares this string for equality with the stored value, so two calls on the same calendar
     * day give equal strings.
     */
    private String formatToday() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    /**
     * Never throws: "42" gives 42, while null, "", "12a" or an out-of-range value such as
     * "99999999999" (parseInt throws) all give -1.
     */
    private int parseIntSafely(String str) {
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception unused) {
            return -1;
        }
    }

    @Override
    public void clearDeviceList() {
        // Fetches the user's pop-up messages and shows them only when the response is non-null,
        // flagged to pop, and has a non-empty list; a failure is ignored with no UI feedback.
        this.model.getPopMessages(new Callback<UserPopMessagesInfo>() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(UserPopMessagesInfo userPopMessagesInfo) {
                if (userPopMessagesInfo != null && userPopMessagesInfo.isPop() && userPopMessagesInfo.getMessages() != null && userPopMessagesInfo.getMessages().size() > 0) {
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showPopMessages(userPopMessagesInfo.getMessages());
                }
            }
        });
    }

    @Override
    public void showEmptyView() {
        FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
        // Queries scenes for the current family, sending an empty id when no family is selected,
        // and forwards the list as JSON to the widget layer so home-screen widgets can show it.
        AppConfig.getInstance().queryScenes(currentFamily != null ? currentFamily.getFamilyId() : "", new MessageFailureInterceptor<List<SceneInfo>>() {
            @Override
            public void onSuccess(HttpResponse<List<SceneInfo>> response) {
                // The base interceptor's success handling runs before the widget update.
                super.onSuccess(response);
                if (response.data() != null) {
                    WidgetApi.COMPANION.getInstance().updateSceneList(DeviceHomePresenter.this.getAppContext(), JsonUtils.toJson(response.data()));
                }
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                // Returns true on every failure and shows nothing, so a failed scene query leaves
                // the widget's previous list in place.
                return true;
            }
        });
    }

    @Override
    public void showGroup(DHGroup dHGroup) {
        // A null group is ignored instead of navigating.
        if (dHGroup == null) {
            return;
        }
        // Falls back to the top activity of the app's stack when this presenter has no activity,
        // so navigation still has a context to start from.
        GroupNavigator.navigateToGroup(dHGroup.getGroupId(), getActivity() != null ? getActivity() : ActivityStack.getTopActivity());
    }

    @Override
    public void hideRefresh() {
        // Only a logged-in user gets a request; when the call fails, the view's onRefresh is
        // invoked instead of showing groups.
        if (UserSession.getInstance().isLogin()) {
            this.model.getGroupList(new Callback<GroupListPageInfo>() {
                @Override
                public void onFail(String errorCode, String errorMsg) {
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).onRefresh();
                }

                @Override
                public void onSuccess(GroupListPageInfo groupListPageInfo) {
                    // Copies the server groups so the list can be cleared and prefixed;
                    // getGroupList is read without a null check.
                    ArrayList arrayList = new ArrayList();
                    arrayList.addAll(groupListPageInfo.getGroupList());
                    // When the server reports the list as not synced, the groups are dropped:
                    // three groups with syncFlag false yield just the "all" entry, while with
                    // syncFlag true they yield "all" followed by the three groups.
                    if (!groupListPageInfo.isSyncFlag() && arrayList.size() > 0) {
                        arrayList.clear();
                    }
                    // Leading "all" entry with group id -1
                    DHGroup dHGroup = new DHGroup();
                    // -1 marks the synthetic entry, which matches no real group; its label comes
                    // from the view's resources, so the view's context must be available here.
                    dHGroup.setGroupId(-1L);
                    dHGroup.setGroupName(((DeviceHomeListView) DeviceHomePresenter.this.getView()).getContext().getResources().getString(R.string.play_module_event_type_all));
                    arrayList.add(0, dHGroup);
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showGroups(arrayList);
                }
            });
        }
    }

    @Override
    public void selectGroup(long j) {
        // Stores the chosen group in the model; getCurrentGroupId reads it back from there.
        this.model.setSelectedGroup(j);
    }

    @Override
    public void showLoading5() {
        // Nothing happens without a logged-in user who has an email, because both preference keys
        // and the subscription calls are keyed by that email.
        UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail())) {
            return;
        }
        // Per-email key recording that the user opted in to the newsletter at registration; the
        // gift flag is stored under a second per-email key.
        final String str = PrefKeys.REGISTER_SUBSCRIBE + "_" + userInfo.getEmail();
        final boolean z = PreferenceStore.getInstance().getBoolean(str, false);
        final boolean z2 = PreferenceStore.getInstance().getBoolean(PrefKeys.REGISTER_SUBSCRIBE_GIFT + "_" + userInfo.getEmail(), false);
        // A pending registration opt-in is reported as "enable" from the register page with the
        // stored gift flag, and the subscription fetch is skipped for this call.
        if (z) {
            HomeModuleKeys.homeSubscribeKey.debug("Register opted in to subscription, first login report isGift=" + z2);
            MineApi.getInstance().setSubscription(userInfo.getEmail(), "email", "enable", z2, "registerPage", new FailureInterceptor<GiftVasUrlInfo>() {
                @Override
                public void onSuccess(HttpResponse<GiftVasUrlInfo> response) {
                    super.onSuccess(response);
                    // The opt-in flag is cleared only after a successful report, so a failed call
                    // leaves it set and the report is retried on the next invocation.
                    PreferenceStore.getInstance().putBoolean(str, false);
                }
            });
            return;
        }
        HomeModuleKeys.homeSubscribeKey.debug("Fetch subscription info");
        // Without a pending opt-in, the current subscription state is fetched for the front page
        // and passed to the view.
        MineApi.getInstance().getSubscription(userInfo.getEmail(), "email", "frontPage", new FailureInterceptor<SubscriptionInfo>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<SubscriptionInfo> response) {
                super.onSuccess(response);
                if (response != null && response.data() != null) {
                    SubscriptionInfo data = response.data();
                    // When LocalConfig reports logging disabled, the gift flag and the VAS info
                    // are stripped from the response before the view sees it.
                    if (data != null && !LocalConfig.provider.get().isLogEnabled()) {
                        data.setGiftFlag(false);
                        data.setVasInfo(null);
                    }
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showSubscriptionInfo(response.data());
                    return;
                }
                // A missing response or missing data is routed through this callback's own
                // onFailure with error code 9, so the base failure handling applies.
                onFailure(HttpErrors.getError(9, ""));
            }
        });
    }

    @Override
    public void onLoadFinish() {
        // Gates the batch-upgrade dialog to once per day: an empty stored value, or one that
        // differs from today's string, triggers the request; equal strings skip it.
        String string = PreferenceStore.getInstance().getString("ALL_UPDATE_CACHE_TIME_KEY", "");
        DeviceHomeKeys.deviceHomeKey.debug("Last batch upgrade dialog date: " + string);
        if (TextUtils.isEmpty(string) || !TextUtils.equals(string, formatToday())) {
            this.model.getUpdateDevices(new Callback<ArrayList<UpdateDeviceInfo>>() {
                @Override
                public void onFail(String errorCode, String errorMsg) {
                }

                @Override
                public void onSuccess(ArrayList<UpdateDeviceInfo> arrayList) {
                    // Today's date is saved only when at least one upgradable device comes back,
                    // so a day with no upgrades, or a failed request, does not stop a later check
                    // that same day.
                    if (arrayList != null && !arrayList.isEmpty()) {
                        String todayDate = DeviceHomePresenter.getTodayDate(DeviceHomePresenter.this);
                        DeviceHomeKeys.deviceHomeKey.debug("Save batch upgrade dialog date: " + todayDate);
                        PreferenceStore.getInstance().putString("ALL_UPDATE_CACHE_TIME_KEY", todayDate);
                        ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showUpgradeDevices(arrayList);
                    }
                }
            });
        } else {
            DeviceHomeKeys.deviceHomeKey.debug("Batch upgrade dialog already shown today, skip");
        }
    }

    @Override
    public void showSubscription(SubscriptionInfo subscriptionInfo) {
        // Sends an "enable" subscription from the front page using the gift flag of the given
        // info; a missing email ends the call before any request is made.
        UniUserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            return;
        }
        MineApi.getInstance().setSubscription(userInfo.getEmail(), "email", "enable", subscriptionInfo.isGiftFlag(), "frontPage", new FailureInterceptor<GiftVasUrlInfo>() {
            @Override
            public void onAfterCall() {
                super.onAfterCall();
                // The loading indicator shown in onBeforeCall is dismissed here after the call
                // ends, on both success and failure.
                DeviceHomePresenter.this.dismissLoading2();
            }

            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                DeviceHomePresenter.this.showLoading2();
            }

            @Override
            public boolean onFailure(HttpResponse response) {
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showToast(R.string.register_subcribe_newsletter_subscribe_fail);
                return super.onFailure(response);
            }

            @Override
            public void onSuccess(HttpResponse<GiftVasUrlInfo> response) {
                super.onSuccess(response);
                if (response == null || response.data() == null) {
                    onFailure(HttpErrors.getError(9, ""));
                    return;
                }
                GiftVasUrlInfo data = response.data();
                // A non-empty URL returned by the server is passed to showDeviceName; otherwise
                // null is passed, and the success toast appears in both cases.
                if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showDeviceName(data.getUrl());
                } else {
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showDeviceName(null);
                }
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showToast(R.string.register_subcribe_newsletter_subscribe_success);
            }
        });
    }

    @Override
    public void showPopMessage(final PopMessage popMessage, final long j, final boolean z) {
        ((DeviceHomeListView) getView()).showLoading();
        // Sends acceptInvitation for id j with flag z; loading is shown first and dismissed on
        // both outcomes.
        this.model.acceptInvitation(j, z, new Callback<Boolean>() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).dismissLoading();
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showToast(errorMsg);
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showPopMessageAt(popMessage, j, false);
            }

            @Override
            public void onSuccess(Boolean bool) {
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).dismissLoading();
                DeviceHomeListView deviceHomeListView = (DeviceHomeListView) DeviceHomePresenter.this.getView();
                Context context;
                int textRes;
                // The toast text depends only on z (accepted versus declined), not on the returned
                // Boolean; that Boolean is what goes to showPopMessageAt.
                if (z) {
                    textRes = R.string.homepage_device_share_invitation_popup_accepted;
                    context = ((DeviceHomeListView) DeviceHomePresenter.this.getView()).getContext();
                } else {
                    textRes = R.string.homepage_device_share_invitation_popup_declined;
                    context = ((DeviceHomeListView) DeviceHomePresenter.this.getView()).getContext();
                }
                String string = context.getString(textRes);
                deviceHomeListView.showToast(string);
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showPopMessageAt(popMessage, j, bool.booleanValue());
            }
        });
    }

    /**
     * Matches by family id only: null family, empty id, or a null or empty list give false; for id
     * "a" against ids "b" and "a" the loop sets true on the second entry, and the scan continues
     * to the end without breaking.
     */
    public boolean containsFamily(FamilityInfo familityInfo, List<FamilityInfo> list) {
        boolean z = false;
        if (familityInfo == null || TextUtils.isEmpty(familityInfo.getFamilyId()) || list == null || list.size() <= 0) {
            return false;
        }
        for (FamilityInfo familityInfo2 : list) {
            if (familityInfo.getFamilyId().equals(familityInfo2.getFamilyId())) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public void dismissDialog() {
        FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
        // Fetches the arm mode of the current family, sending an empty id when none is selected;
        // both callbacks return early if the view has detached.
        this.model.getFamilyArmMode(currentFamily != null ? currentFamily.getFamilyId() : "", new Callback<FamilyArmModeGet.Response>() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                if (DeviceHomePresenter.this.getView() == null) {
                    return;
                }
                // The numeric code is used only to look up a localized fallback; a non-numeric
                // code becomes -1. The server's message wins whenever it is non-empty.
                String string = ErrorMessages.getMessage(DeviceHomePresenter.parseIntOf(DeviceHomePresenter.this, errorCode), ((DeviceHomeListView) DeviceHomePresenter.this.getView()).getContext());
                DeviceHomeListView deviceHomeListView = (DeviceHomeListView) DeviceHomePresenter.this.getView();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = string;
                }
                deviceHomeListView.showMessage(errorMsg);
            }

            @Override
            public void onSuccess(FamilyArmModeGet.Response response) {
                // A missing total device count is shown as 0.
                if (DeviceHomePresenter.this.getView() != null && response != null) {
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showDeviceCount(response.getMode(), response.getTotalDeviceNum() == null ? 0 : response.getTotalDeviceNum().intValue());
                }
            }
        });
    }

    @Override
    public boolean isSameDevice(String str, String str2) {
        // Delegates the comparison of the two strings entirely to AccountChecker.isSameAccount.
        return AccountChecker.getInstance().isSameAccount(str, str2);
    }

    @Override
    public void showError(final String str) {
        // Refreshes the family list and then looks up the family whose id equals str; a failed
        // fetch does nothing.
        this.model.fetchFamilies(new Callback<List<FamilityInfo>>() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(List<FamilityInfo> list) {
                // The cached families are replaced only by a non-empty result, so an empty
                // response leaves the previous cache in place for the lookup below.
                if (list != null && !list.isEmpty()) {
                    FamilyManager.getInstance().setFamilies(list);
                }
                boolean z = false;
                // Each cached family whose id matches str is shown; a match also refreshes the
                // widget's scene list through showEmptyView, but only on devices that support
                // widgets.
                for (FamilityInfo familityInfo : FamilyManager.getInstance().getFamilies()) {
                    if (TextUtils.equals(familityInfo.getFamilyId(), str)) {
                        ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showFamilyInfo(familityInfo);
                        z = true;
                    }
                }
                if (z && WidgetApi.COMPANION.getInstance().isWidgetSupported(DeviceHomePresenter.this.getAppContext())) {
                    DeviceHomePresenter.this.showEmptyView();
                }
            }
        });
    }

    @Override
    public void refreshView() {
        DeviceHomeKeys.deviceHomeKey.debug("DeviceHomePresenter getClientPushConfig start");
        // Reads the push client's config and treats a status of 1 as true.
        PushManager.instance.getClient().getPushConfig("getClientPushConfig", "DeviceHomePresenter", new Callback<Object>() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null && (obj instanceof UniPushConfigInfo)) {
                    UniPushConfigInfo uniPushConfigInfo = (UniPushConfigInfo) obj;
                    boolean z = uniPushConfigInfo.getStatus() == 1;
                    DeviceHomeKeys.deviceHomeKey.debug("DeviceHomePresenter mDisturbOffState:" + DeviceHomePresenter.this.mDisturbOffState + " state:" + z);
                    // Writes the config back only on a change: with a cached false and a status of
                    // 1, the flag becomes true and setPushConfig runs once, while a later
                    // identical status causes no write.
                    if (DeviceHomePresenter.this.mDisturbOffState != z) {
                        DeviceHomePresenter.this.mDisturbOffState = z;
                        PushManager.instance.getClient().setPushConfig(uniPushConfigInfo);
                    }
                }
            }
        });
    }

    @Override
    public void showToast2(final String str) {
        // With no current family, or an empty family id, the device is reported as unavailable
        // right away with the error 9 message, and no request is made.
        FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
        String familyId = currentFamily == null ? "" : currentFamily.getFamilyId();
        if (!TextUtils.isEmpty(familyId)) {
            this.model.fetchDeviceStatus(familyId, str, new Callback<Boolean>() {
                @Override
                public void onFail(String errorCode, String errorMsg) {
                    if (DeviceHomePresenter.this.getView() == null) {
                        return;
                    }
                    String message = ErrorMessages.getMessage(DeviceHomePresenter.parseIntOf(DeviceHomePresenter.this, errorCode), ((DeviceHomeListView) DeviceHomePresenter.this.getView()).getContext());
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showDeviceStatus(str, false, TextUtils.isEmpty(errorMsg) ? message : errorMsg);
                }

                @Override
                public void onSuccess(Boolean bool) {
                    if (DeviceHomePresenter.this.getView() == null) {
                        return;
                    }
                    // A null result counts as false; true carries an empty message and false
                    // carries the generic acquisition-failure text.
                    boolean equals = Boolean.TRUE.equals(bool);
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showDeviceStatus(str, equals, equals ? "" : BasePresenter2.getString2(R.string.information_acquisition_failed));
                }
            });
        } else if (getView() != null) {
            ((DeviceHomeListView) getView()).showDeviceStatus(str, false, ErrorMessages.getMessage(9, ((DeviceHomeListView) getView()).getContext()));
        }
    }

    @Override
    public void setRefreshing(boolean z) {
        DeviceHomeKeys.deviceHomeKey.debug("DeviceHomePresenter refreshDisturbState");
        // Only for a logged-in user: the flag is seeded from the push client first, so refreshView
        // compares the server status with the current local state and not a stale one.
        if (UserSession.getInstance().isLogin()) {
            this.mDisturbOffState = PushManager.instance.getClient().isDisturbOff();
            refreshView();
        }
    }

    @Override
    public void updatePopMessage(final PopMessage popMessage, final long j, final boolean z) {
        ((DeviceHomeListView) getView()).showLoading();
        // Same flow as showPopMessage but calls rejectInvitation; the toast again follows z and
        // not the server result.
        this.model.rejectInvitation(j, z, new Callback<Boolean>() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).dismissLoading();
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showToast(errorMsg);
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showPopMessageAt(popMessage, j, false);
            }

            @Override
            public void onSuccess(Boolean bool) {
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).dismissLoading();
                DeviceHomeListView deviceHomeListView = (DeviceHomeListView) DeviceHomePresenter.this.getView();
                Context context;
                int textRes;
                if (z) {
                    textRes = R.string.homepage_device_share_invitation_popup_accepted;
                    context = ((DeviceHomeListView) DeviceHomePresenter.this.getView()).getContext();
                } else {
                    textRes = R.string.homepage_device_share_invitation_popup_declined;
                    context = ((DeviceHomeListView) DeviceHomePresenter.this.getView()).getContext();
                }
                String string = context.getString(textRes);
                deviceHomeListView.showToast(string);
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showPopMessageAt(popMessage, j, bool.booleanValue());
            }
        });
    }

    @Override
    public long getCurrentGroupId() {
        return this.model.currentGroupId();
    }

    @Override
    public void unInit() {
        // The base presenter is torn down first and then the model this presenter owns.
        super.unInit();
        this.model.unInit();
    }

    /**
     * z forces a family-list-change event, z2 chooses onRefresh instead of a network-error view on
     * failure, and z3 hides the empty view after success; nothing runs when logged out.
     */
    @Override
    public void setMenuState(final boolean z, final boolean z2, final boolean z3) {
        DeviceHomeKeys.deviceHomeKey.debug("DeviceHomePresenter getUserFamilys start label");
        if (!UserSession.getInstance().isLogin()) {
            return;
        }
        this.model.fetchFamilies(new Callback<List<FamilityInfo>>() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                if (DeviceHomePresenter.this.getView() == null) {
                    return;
                }
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).dismissLoading();
                if (z2) {
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).onRefresh();
                } else {
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showNetworkError();
                }
            }

            @Override
            public void onSuccess(List<FamilityInfo> list) {
                // Stops if the view or its context is gone, because later steps read string
                // resources through that context.
                if (DeviceHomePresenter.this.getView() == null || ((DeviceHomeListView) DeviceHomePresenter.this.getView()).getContext() == null) {
                    return;
                }
                if (DeviceHomePresenter.this.getView() != null) {
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).dismissLoading();
                }
                // Unlike showError, a non-null empty list also replaces the cached families; only
                // null keeps the old cache.
                if (list != null) {
                    FamilyManager.getInstance().setFamilies(list);
                }
                FamilityInfo familityInfo = null;
                long userId = UserSession.getInstance().getUserId();
                new ArrayList().addAll(list != null ? list : new ArrayList());
                // The first family is stored per user under the user id followed by FIRST_FAMILY.
                FamilityInfo familityInfo2 = (list == null || list.isEmpty()) ? null : list.get(0);
                if (familityInfo2 != null) {
                    PreferenceStore.getInstance().putObject(String.valueOf(userId) + PrefKeys.FIRST_FAMILY, familityInfo2);
                }
                // The previously selected family survives only if its id is still in the fresh
                // list; the stored entry is then rewritten from FamilyManager's copy, otherwise it
                // is cleared to null.
                FamilityInfo loadFamilyFromAltCache = FamilyManager.getInstance().loadFamilyFromAltCache(userId);
                if (DeviceHomePresenter.this.containsFamily(loadFamilyFromAltCache, list)) {
                    FamilityInfo findFamily = FamilyManager.getInstance().findFamily(loadFamilyFromAltCache == null ? "" : loadFamilyFromAltCache.getFamilyId());
                    if (findFamily != null) {
                        PreferenceStore.getInstance().putObject(String.valueOf(userId) + PrefKeys.SELECTED_FAMILY, findFamily);
                    }
                    familityInfo = loadFamilyFromAltCache;
                } else {
                    PreferenceStore.getInstance().putObject(String.valueOf(userId) + PrefKeys.SELECTED_FAMILY, null);
                }
                // A family-list-change event is posted when there is no valid selection or when z
                // is true.
                if (familityInfo == null || TextUtils.isEmpty(familityInfo.getFamilyId()) || z) {
                    EventBus.getDefault().post(new EventMessage("family_list_change"));
                }
                // Rebuilds the groups as the "all" entry followed by the current family's rooms,
                // and records the current family id, or null, in CurrentUserInfo.
                ArrayList arrayList = new ArrayList();
                DHGroup dHGroup = new DHGroup();
                dHGroup.setGroupId(-1L);
                dHGroup.setGroupName(((DeviceHomeListView) DeviceHomePresenter.this.getView()).getContext().getResources().getString(R.string.play_module_event_type_all));
                arrayList.add(0, dHGroup);
                FamilityInfo currentFamily = FamilyManager.getInstance().getCurrentFamily();
                CurrentUserInfo.setFamily(currentFamily == null ? null : currentFamily.getFamilyId());
                if (currentFamily != null) {
                    arrayList.addAll(currentFamily.getRooms());
                }
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).showGroups(arrayList);
                ((DeviceHomeListView) DeviceHomePresenter.this.getView()).hideMenu();
                // The empty view is hidden only on request, after the groups are shown and the
                // menu is hidden.
                if (z3) {
                    ((DeviceHomeListView) DeviceHomePresenter.this.getView()).hideEmptyView();
                }
            }
        });
    }
}
