/*
 * Implements MineService by passing each call on to another component. Network requests go to the
 * MineApi singleton, and screens open through Router paths or an explicit Intent. Settings are
 * kept in PreferenceStore, and many getters and setters read or write StartUpAdvertiseManager
 * state. The only state handled here is the member list, which is cached in preferences per user
 * and copied into MemberStore.memberCache. The object keeps no fields of its own, so calls need no
 * set order.
 */
package app.mine;

import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;

import appcontext.AppContextHolder;

import player.PlayerPlugin;

import app.host.UserSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.advert.StartUpAdvertiseManager;
import app.devicehome.MineService;
import app.mine.api.MemberStore;
import app.mine.api.MineApi;

import router.Router;

import callback.ActionCallback;

import navigation.NavigationEvent;

import cache.ListCache;

import com.google.gson.reflect.TypeToken;
import com.lc.lib.config.MediaModel;
import com.lc.lib.entity.GiftVasUrlInfo;
import com.lc.lib.entity.MemberInfo;
import com.lc.lib.entity.SubscriptionInfo;
import com.lc.lib.entity.UserTagInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.mine.MeTabFragmentNew;
import com.mm.android.mine.localfile.LocalFileDetailActivity;

import java.util.ArrayList;
import java.util.List;

import storage.PreferenceStore;

public class MineServiceImpl implements MineService {
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isLoggedIn() {
        return StartUpAdvertiseManager.getInstance().isAdReady();
    }

    @Override
    public void openScanLogin(final Activity activity, Bundle bundle) {
        // The calling activity is finished in onArrival and in onLost but stays open on onFound
        // and onInterrupt; the null check only guards the captured reference.
        Router.getInstance().build("/Mine/activity/ScanLoginActivity").with(bundle).navigateWithCallback(activity, new ActionCallback() {
            @Override
            public void onArrival(NavigationEvent navigationEvent) {
                Activity current = activity;
                if (current != null) {
                    current.finish();
                }
            }

            @Override
            public void onFound(NavigationEvent navigationEvent) {
            }

            @Override
            public void onLost(NavigationEvent navigationEvent) {
                Activity current = activity;
                if (current != null) {
                    current.finish();
                }
            }

            @Override
            public void onInterrupt(NavigationEvent navigationEvent) {
            }
        });
    }


    @Override
    public void fetchUserTags(List<String> tagKeys, FailureInterceptor<List<UserTagInfo>> failureInterceptor) {
        MineApi.getInstance().getUserTags(tagKeys, failureInterceptor);
    }

    @Override
    public void fetchSubscription(String deviceId, String channelId, String productId, FailureInterceptor<SubscriptionInfo> failureInterceptor) {
        MineApi.getInstance().getSubscription(deviceId, channelId, productId, failureInterceptor);
    }

    @Override
    public Fragment createMeTabFragment() {
        return new MeTabFragmentNew();
    }


    @Override
    public void openLocalFileDetail(Activity activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Uses an explicit Intent rather than Router, and the result returns to the activity's
        // onActivityResult with request code 0.
        intent.setClass(activity, LocalFileDetailActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void fetchGiftVasUrl(String deviceId, String channelId, String productId, boolean enabled, String extra, FailureInterceptor<GiftVasUrlInfo> failureInterceptor) {
        // Passes all arguments unchanged to MineApi.setSubscription, with the interceptor typed
        // for a GiftVasUrlInfo result.
        MineApi.getInstance().setSubscription(deviceId, channelId, productId, enabled, extra, failureInterceptor);
    }

    @Override
    public void resetAccount() {
        StartUpAdvertiseManager.getInstance().recordClick();
    }

    @Override
    public void saveMediaModel(MediaModel mediaModel) {
        // Stores getModel() under MEDIA_MODE_SP_KEY, the same key getMediaModel reads, so the two
        // keys must stay identical.
        PreferenceStore.getInstance().putValue("MEDIA_MODE_SP_KEY", mediaModel.getModel());
    }

    @Override
    public void clearCache() {
        // Uses the application context from AppContextHolder, not any activity context.
        PlayerPlugin.clearCache(AppContextHolder.getContext());
    }

    @Override
    public void refreshMemberList() {
        // The cache key includes the current user id, so each user's list is stored separately,
        // e.g. user 42 uses "42_memberList".
        final String key = UserSession.getInstance().getUserId() + "_memberList";

        MineApi.getInstance().getMemberList(new MessageFailureInterceptor<List<MemberInfo>>() {
            @Override
            public void onBeforeCall() {
                super.onBeforeCall();
                // Show the cached list until the request completes
                List<MemberInfo> list = PreferenceStore.getInstance().getObject(key, new TypeToken<ArrayList<MemberInfo>>() {
                }.getType());
                // When getObject returns null, memberCache is left untouched instead of being
                // cleared.
                if (list != null) {
                    ListCache memberCache = MemberStore.memberCache;
                    memberCache.clear();
                    memberCache.addAll(list);
                }
            }

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                // Loads the stored list into memberCache again, as before the call, so a failed
                // request leaves the last saved list in place; returns true without calling super.
                List<MemberInfo> list = PreferenceStore.getInstance().getObject(key, new TypeToken<ArrayList<MemberInfo>>() {
                }.getType());
                if (list != null) {
                    ListCache memberCache = MemberStore.memberCache;
                    memberCache.clear();
                    memberCache.addAll(list);
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<List<MemberInfo>> httpResponse) {
                super.onSuccess(httpResponse);
                // Null data skips both the save and the cache update, keeping the previous list;
                // otherwise the response is persisted under the per-user key before memberCache is
                // replaced.
                if (httpResponse.data() != null) {
                    PreferenceStore.getInstance().putObject(key, httpResponse.data());
                    ListCache memberCache = MemberStore.memberCache;
                    memberCache.clear();
                    memberCache.addAll(httpResponse.data());
                }
            }
        });
    }

    @Override
    public MediaModel getMediaModel() {
        // Falls back to ADVANCED_MEDIA_MODEL whenever MediaModel.Companion.a returns null for the
        // stored value.
        MediaModel media = MediaModel.Companion.a(PreferenceStore.getInstance().getValue("MEDIA_MODE_SP_KEY"));
        return media == null ? MediaModel.ADVANCED_MEDIA_MODEL : media;
    }

    @Override
    public long getUserIdValue() {
        return StartUpAdvertiseManager.getInstance().getCurrentAdId();
    }

    @Override
    public String getUserToken() {
        return StartUpAdvertiseManager.getInstance().getAdvertUrl();
    }

    @Override
    public String getUserName() {
        return StartUpAdvertiseManager.getInstance().getEventTrackData();
    }

    @Override
    public String getSessionId() {
        return StartUpAdvertiseManager.getInstance().getSkipUrl();
    }

    @Override
    public String getSessionName() {
        return StartUpAdvertiseManager.getInstance().getTitle();
    }

    @Override
    public int getSessionType() {
        return StartUpAdvertiseManager.getInstance().getCountDown();
    }

    @Override
    public boolean isSessionExpired() {
        // The interval is multiplied by 1000L into milliseconds as a long, e.g. 300 gives 300000;
        // the result is true once more than that has passed since getLastShowTime, and false at
        // exactly the interval.
        long interval = StartUpAdvertiseManager.getInstance().getShowInterval() * 1000L;
        return System.currentTimeMillis() - StartUpAdvertiseManager.getInstance().getLastShowTime() > interval;
    }

    @Override
    public void clearUserData() {
        StartUpAdvertiseManager.getInstance().clearAdverts();
    }

    @Override
    public void setUserId(long showTime) {
        StartUpAdvertiseManager.getInstance().saveShowTime(showTime);
    }

    @Override
    public void resetSession() {
        StartUpAdvertiseManager.getInstance().reload();
    }

    @Override
    public void setQrImages(ImageView imageView, ImageView secondImageView) {
        StartUpAdvertiseManager.getInstance().displayImages(imageView, secondImageView);
    }

    @Override
    public void openMediaModelConfig(Activity activity, int requestCode) {
        Router.getInstance().build("/Mine/activity/MediaModelConfigActivity").navigateForResult(activity, requestCode);
    }

    @Override
    public void openLoginHistory() {
        Router.getInstance().build("/Mine/activity/UserLoginHistoryActivity").navigate();
    }

    @Override
    public void requestPermissionState(boolean enabled, FailureInterceptor<Boolean> failureInterceptor) {
        MineApi.getInstance().setUserExperienceSwitch(enabled, failureInterceptor);
    }

    @Override
    public void openAlexaBinding(Activity activity, Bundle bundle) {
        Router.getInstance().build("/Mine/activity/AlexaBindingActivity").with(bundle).navigateFrom(activity);
    }

    @Override
    public void addUserTag(String key, String value) {
        List<UserTagInfo> tags = new ArrayList<>();
        tags.add(new UserTagInfo(key, value));
        // Sends a one-tag list; the interceptor's overrides only call super, and it is configured
        // with setShowFailureMessage(false) before being passed in.
        MineApi.getInstance().updateUserTags(tags, new MessageFailureInterceptor<Boolean>() {
            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                return super.onFailure(httpResponse);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {
                super.onSuccess(httpResponse);
            }
        }.setShowFailureMessage(false));
    }

    @Override
    public void updateUserTags(List<UserTagInfo> tags, FailureInterceptor<Boolean> failureInterceptor) {
        MineApi.getInstance().updateUserTags(tags, failureInterceptor);
    }
}
