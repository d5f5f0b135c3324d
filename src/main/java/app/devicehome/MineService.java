/*
 * Declares what other modules may ask of the Me tab's module: login and session values, the Me tab
 * fragment, page openers taking an Activity, account reset and cache clearing. The fetch, update
 * and permission calls return nothing and take a FailureInterceptor typed with their result, such
 * as List<UserTagInfo> for fetchUserTags.
 */
package app.devicehome;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.http.FailureInterceptor;

import com.lc.lib.config.MediaModel;
import com.lc.lib.entity.GiftVasUrlInfo;
import com.lc.lib.entity.SubscriptionInfo;
import com.lc.lib.entity.UserTagInfo;

import java.util.List;

/**
 * The Me tab's service that the router hands out at "/Mine/provider/MineProvider": the Me tab
 * itself, the mine pages, the user's tags and subscriptions, and the start-up advert's state.
 */
public interface MineService extends O.d_2 {
    boolean isLoggedIn();
    void openScanLogin(Activity activity, Bundle bundle);
    void fetchUserTags(List<String> tagKeys, FailureInterceptor<List<UserTagInfo>> failureInterceptor);
    void fetchSubscription(String deviceId, String channelId, String productId, FailureInterceptor<SubscriptionInfo> failureInterceptor);
    Fragment createMeTabFragment();
    void openLocalFileDetail(Activity activity, Bundle bundle);
    /**
     * Takes the same device, channel and product ids as fetchSubscription, plus a flag and an
     * extra string.
     */
    void fetchGiftVasUrl(String deviceId, String channelId, String productId, boolean enabled, String extra, FailureInterceptor<GiftVasUrlInfo> failureInterceptor);
    void resetAccount();
    void saveMediaModel(MediaModel mediaModel);
    void clearCache();
    void refreshMemberList();
    MediaModel getMediaModel();
    long getUserIdValue();
    String getUserToken();
    String getUserName();
    String getSessionId();
    String getSessionName();
    int getSessionType();
    boolean isSessionExpired();
    void clearUserData();
    void setUserId(long showTime);
    void resetSession();
    void setQrImages(ImageView imageView, ImageView secondImageView);
    void openMediaModelConfig(Activity activity, int requestCode);
    void openLoginHistory();
    void requestPermissionState(boolean enabled, FailureInterceptor<Boolean> failureInterceptor);
    void openAlexaBinding(Activity activity, Bundle bundle);
    /**
     * Takes one key and value and returns nothing, while updateUserTags takes whole UserTagInfo
     * objects and answers through its interceptor.
     */
    void addUserTag(String key, String value);
    void updateUserTags(List<UserTagInfo> tags, FailureInterceptor<Boolean> failureInterceptor);
}
