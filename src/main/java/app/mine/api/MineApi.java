/*
 * Exposes remote account and integration calls as asynchronous tasks through one lazily created
 * shared instance. Each public method wraps a single call on the private client in a background
 * task, passes the same 15000 value to that call, and wraps the returned value with
 * HttpErrors.wrap. It then hands the task and the caller's interceptor to TaskRunner.submit under
 * a task name and the group "MineModule". getUserExperienceControl also applies the fetched
 * setting locally before returning it, setSwitch reports TRUE rather than the client's result, and
 * getStartUpAdvert alone uses TaskRunner.run with a Callback instead of an interceptor.
 */
package app.mine.api;

import appcontext.AppContextHolder;
import storage.PreferenceStore;
import task.TaskRunner;
import Fk.LocalConfig;
import experience.ExperienceState;
import app.http.FailHandlingTask;
import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;
import app.log.report.ReportConfig;
import app.host.UserSession;
import worker.BackgroundTask;

import android.content.Context;

import com.lc.btl.lf.http.HttpErrors;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.GiftVasUrlInfo;
import com.lc.lib.entity.MemberInfo;
import com.lc.lib.entity.SubscriptionInfo;
import com.lc.lib.entity.UserTagInfo;
import com.lc.stl.http.HttpResponse;
import com.mm.android.mine.api.response.GetAuthCodeForAlexaResponse;
import com.mm.android.mine.api.response.GetAuthCodeForHomeResponse;
import com.mm.android.mine.api.response.GetAutoUpdateResponse;
import com.mm.android.mine.api.response.UserFamilyDetail;
import com.mm.android.mine.bean.UniClientLoginInfo;
import com.mm.android.mine.entity.SmartThingsDeviceListGet;
import com.mm.android.mine.entity.StartUpAdvertiseBean;
import com.mm.android.mine.entity.UserExperienceControlInfo;

import java.util.List;

public class MineApi {
    /**
     * Volatile so that a thread seeing a non-null reference in getInstance also sees the fully
     * constructed object, which the double-checked locking below relies on.
     */
    private static volatile MineApi instance;
    /**
     * Created once per MineApi; the anonymous tasks reach it only through getApi, passing
     * MineApi.this.
     */
    private final MineApiClient api = new MineApiClient();

    /**
     * Static accessor to the given instance's client; each task calls it inside onBackground, so
     * the client is used when the task runs rather than when it is submitted.
     */
    static MineApiClient getApi(MineApi mineApi) {
        return mineApi.api;
    }

    /**
     * Double-checked locking: the unsynchronized read keeps later calls lock-free, and the second
     * read under the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static MineApi getInstance() {
        MineApi mineApi = instance;
        if (mineApi == null) {
            synchronized (MineApi.class) {
                mineApi = instance;
                if (mineApi == null) {
                    mineApi = new MineApi();
                    instance = mineApi;
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; the client call runs later inside the submitted task, and the wrapped
     * boolean[] goes to TaskRunner.submit together with the interceptor, so no result is available
     * when this method returns.
     */
    public void queryBindStatus(final FailureInterceptor<boolean[]> failureInterceptor) {
        TaskRunner.submit("queryBindStatus", "MineModule", new BackgroundTask<HttpResponse<boolean[]>>() {
            @Override
            public HttpResponse<boolean[]> onBackground() throws Exception {
                // HttpErrors.wrap turns the client's plain return value into the HttpResponse type
                // the task declares; the other submit-based methods follow the same shape.
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).queryBindStatus(15000));
            }
        }, failureInterceptor);
    }

    public void unbindAlexaSkill(final FailureInterceptor<String> failureInterceptor) {
        TaskRunner.submit("unbindAlexaSkill", "MineModule", new BackgroundTask<HttpResponse<String>>() {
            @Override
            public HttpResponse<String> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).unbindAlexaSkill(15000));
            }
        }, failureInterceptor);
    }

    /**
     * str is forwarded unchanged as the first argument of the client's getAuthCodeForAlexa.
     */
    public void getAuthCodeForAlexa(final String str, final FailureInterceptor<GetAuthCodeForAlexaResponse> failureInterceptor) {
        TaskRunner.submit("getAuthCodeForAlexa", "MineModule", new BackgroundTask<HttpResponse<GetAuthCodeForAlexaResponse>>() {
            @Override
            public HttpResponse<GetAuthCodeForAlexaResponse> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getAuthCodeForAlexa(str, 15000));
            }
        }, failureInterceptor);
    }

    /**
     * Calls the client's getAuthCodeForHome with both strings in the given order and reports
     * through a MessageFailureInterceptor rather than a FailureInterceptor.
     */
    public void getAuthCodeToGoogle(final String str, final String str2, final MessageFailureInterceptor<GetAuthCodeForHomeResponse> messageFailureInterceptor) {
        TaskRunner.submit("getAuthCodeToGoogle", "MineModule", new BackgroundTask<HttpResponse<GetAuthCodeForHomeResponse>>() {
            @Override
            public HttpResponse<GetAuthCodeForHomeResponse> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getAuthCodeForHome(str, str2, 15000));
            }
        }, messageFailureInterceptor);
    }

    public void bindAlexaSkill(final String str, final String str2, final FailureInterceptor<String> failureInterceptor) {
        TaskRunner.submit("bindAlexaSkill", "MineModule", new BackgroundTask<HttpResponse<String>>() {
            @Override
            public HttpResponse<String> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).bindAlexaSkill(str, str2, 15000));
            }
        }, failureInterceptor);
    }

    public void unbindSmartThingsSkill(final FailureInterceptor<String> failureInterceptor) {
        TaskRunner.submit("unbindSmartThingsSkill", "MineModule", new BackgroundTask<HttpResponse<String>>() {
            @Override
            public HttpResponse<String> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).unbindSmartThingsSkill(15000));
            }
        }, failureInterceptor);
    }

    /**
     * The task name carries an Async suffix that the method name lacks. The fetched info is acted
     * on before it is returned: forceUpload is true only for the text "on" in any letter case, so
     * "ON" gives true while "off" or a null field gives false.
     */
    public void getUserExperienceControl(final FailureInterceptor<UserExperienceControlInfo> failureInterceptor) {
        TaskRunner.submit("getUserExperienceControlAsync", "MineModule", new BackgroundTask<HttpResponse<UserExperienceControlInfo>>() {
            @Override
            public HttpResponse<UserExperienceControlInfo> onBackground() throws Exception {
                // A null return from the client makes the next line throw inside the task, before
                // any setting is applied.
                UserExperienceControlInfo userExperienceSwitch = MineApi.getApi(MineApi.this).getUserExperienceSwitch(15000);
                boolean forceUpload = "on".equalsIgnoreCase(userExperienceSwitch.forceUpload);
                // The local flag, the stored preference and the ReportConfig upload settings are
                // all updated before wrap, so they have already changed by the time the wrapped
                // result is handed on.
                MineApi.this.applyUserExperienceSetting(AppContextHolder.getContext(), forceUpload);
                ReportConfig.Companion.applyUploadSettings(AppContextHolder.getContext(), forceUpload, userExperienceSwitch.getUploadLogNum(), userExperienceSwitch.getUploadLogInterval());
                return HttpErrors.wrap(userExperienceSwitch);
            }
        }, failureInterceptor);
    }

    /**
     * A null context returns without touching the flag or the preference; the context is otherwise
     * unused. switchEnabled is false only when z is true and LocalConfig reports demo mode: z
     * false gives true, z true outside demo mode gives true, and z true in demo mode gives false.
     */
    public void applyUserExperienceSetting(Context context, boolean z) {
        if (context == null) {
            return;
        }
        ExperienceState.switchEnabled = !z || !LocalConfig.provider.get().isDemoMode();
        // Stores the raw z, not the computed switchEnabled, under a key prefixed by whatever user
        // id UserSession returns at that moment, so each user id keeps a separate value.
        PreferenceStore.getInstance().putBoolean(UserSession.getInstance().getUserId() + "_USER_EXPERIENCE_PROJECT_ENABLE", z);
    }

    /**
     * z is sent to the client as is; unlike getUserExperienceControl, nothing is applied locally
     * here.
     */
    public void setUserExperienceSwitch(final boolean z, final FailureInterceptor<Boolean> failureInterceptor) {
        TaskRunner.submit("setUserExperienceSwitchAsync", "MineModule", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).setUserExperienceSwitch(z, 15000));
            }
        }, failureInterceptor);
    }

    /**
     * Delegates to the client's getAdvertSwitch and reports its string result.
     */
    public void getSwitch(final MessageFailureInterceptor<String> messageFailureInterceptor) {
        TaskRunner.submit("getSwitch", "MineModule", new BackgroundTask<HttpResponse<String>>() {
            @Override
            public HttpResponse<String> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getAdvertSwitch(15000));
            }
        }, messageFailureInterceptor);
    }

    public void setSwitch(final boolean z, final MessageFailureInterceptor<Boolean> messageFailureInterceptor) {
        TaskRunner.submit("setSwitch", "MineModule", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // The client's return value is discarded and the wrapped value is always TRUE, so
                // a failure can surface only as an exception from this call.
                MineApi.getApi(MineApi.this).setAdvertSwitch(z, 15000);
                return HttpErrors.wrap(Boolean.TRUE);
            }
        }, messageFailureInterceptor);
    }

    /**
     * i is forwarded unchanged to getLoginHistory.
     */
    public void getLoginHistory(final int i, final MessageFailureInterceptor<List<UniClientLoginInfo>> messageFailureInterceptor) {
        TaskRunner.submit("getLoginHistory", "MineModule", new BackgroundTask<HttpResponse<List<UniClientLoginInfo>>>() {
            @Override
            public HttpResponse<List<UniClientLoginInfo>> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getLoginHistory(i, 15000));
            }
        }, messageFailureInterceptor);
    }

    /**
     * Both strings go to updateLoginQrCode in the same order.
     */
    public void updateLoginQrCodeInfo(final String str, final String str2, final FailureInterceptor<Boolean> failureInterceptor) {
        TaskRunner.submit("updateLoginQrCodeInfo", "MineModule", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).updateLoginQrCode(str, str2, 15000));
            }
        }, failureInterceptor);
    }

    public void getUserFamilyDetail(final String str, final FailureInterceptor<UserFamilyDetail> failureInterceptor) {
        TaskRunner.submit("getUserFamilyDetail", "MineModule", new BackgroundTask<HttpResponse<UserFamilyDetail>>() {
            @Override
            public HttpResponse<UserFamilyDetail> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getUserFamilyDetail(str, 15000));
            }
        }, failureInterceptor);
    }

    /**
     * The task name "GetUserTags" starts with a capital letter, unlike the method name.
     */
    public void getUserTags(final List<String> list, final FailureInterceptor<List<UserTagInfo>> failureInterceptor) {
        TaskRunner.submit("GetUserTags", "MineModule", new BackgroundTask<HttpResponse<List<UserTagInfo>>>() {
            @Override
            public HttpResponse<List<UserTagInfo>> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getUserTags(list, 15000));
            }
        }, failureInterceptor);
    }

    public void updateUserTags(final List<UserTagInfo> list, final FailureInterceptor<Boolean> failureInterceptor) {
        TaskRunner.submit("updateUserTags", "MineModule", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).updateUserTags(list, 15000));
            }
        }, failureInterceptor);
    }

    public void getAutoUpdateInfo(final MessageFailureInterceptor<GetAutoUpdateResponse> messageFailureInterceptor) {
        TaskRunner.submit("getAutoUpdateInfo", "MineModule", new BackgroundTask<HttpResponse<GetAutoUpdateResponse>>() {
            @Override
            public HttpResponse<GetAutoUpdateResponse> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getAutoUpdate(15000));
            }
        }, messageFailureInterceptor);
    }

    /**
     * str and i go to setAutoUpdate in the given order.
     */
    public void setAutoUpdateInfo(final String str, final int i, final MessageFailureInterceptor<Boolean> messageFailureInterceptor) {
        TaskRunner.submit("setAutoUpdateInfo", "MineModule", new BackgroundTask<HttpResponse<Boolean>>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).setAutoUpdate(str, i, 15000));
            }
        }, messageFailureInterceptor);
    }

    /**
     * The three strings are forwarded positionally; because all are String, swapped arguments at a
     * call site would compile unnoticed.
     */
    public void getSubscription(final String str, final String str2, final String str3, final FailureInterceptor<SubscriptionInfo> failureInterceptor) {
        TaskRunner.submit("getSubscription", "MineModule", new BackgroundTask<HttpResponse<SubscriptionInfo>>() {
            @Override
            public HttpResponse<SubscriptionInfo> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getSubscription(str, str2, str3, 15000));
            }
        }, failureInterceptor);
    }

    /**
     * Same positional forwarding as getSubscription, with z and str4 passed after the three
     * strings.
     */
    public void setSubscription(final String str, final String str2, final String str3, final boolean z, final String str4, final FailureInterceptor<GiftVasUrlInfo> failureInterceptor) {
        TaskRunner.submit("setSubscription", "MineModule", new BackgroundTask<HttpResponse<GiftVasUrlInfo>>() {
            @Override
            public HttpResponse<GiftVasUrlInfo> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).setSubscription(str, str2, str3, z, str4, 15000));
            }
        }, failureInterceptor);
    }

    /**
     * The task is named "VasGiftReceive" rather than after the method.
     */
    public void receiveVasGift(final List<String> list, final String str, final FailureInterceptor<GiftVasUrlInfo> failureInterceptor) {
        TaskRunner.submit("VasGiftReceive", "MineModule", new BackgroundTask<HttpResponse<GiftVasUrlInfo>>() {
            @Override
            public HttpResponse<GiftVasUrlInfo> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).receiveVasGift(list, str, 15000));
            }
        }, failureInterceptor);
    }

    public void getMemberList(final MessageFailureInterceptor<List<MemberInfo>> messageFailureInterceptor) {
        TaskRunner.submit("getMemberList", "MineModule", new BackgroundTask<HttpResponse<List<MemberInfo>>>() {
            @Override
            public HttpResponse<List<MemberInfo>> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getFamilyMembers(15000));
            }
        }, messageFailureInterceptor);
    }

    public void getSmartThingsDeviceList(final FailureInterceptor<List<SmartThingsDeviceListGet.ResponseData.SmartThingsDevice>> failureInterceptor) {
        TaskRunner.submit("getSmartThingsDeviceList", "MineModule", new BackgroundTask<HttpResponse<List<SmartThingsDeviceListGet.ResponseData.SmartThingsDevice>>>() {
            @Override
            public HttpResponse<List<SmartThingsDeviceListGet.ResponseData.SmartThingsDevice>> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getSmartThingsDevices(15000));
            }
        }, failureInterceptor);
    }

    /**
     * Uses TaskRunner.run and a FailHandlingTask: instead of an interceptor, the task overrides
     * the outcome hooks itself and turns them into calls on the optional callback.
     */
    public void getStartUpAdvert(final Callback<StartUpAdvertiseBean> callback) {
        TaskRunner.run("startUpAdvertGetAsync", "MineModule", new FailHandlingTask<StartUpAdvertiseBean>() {
            @Override
            public boolean onFailure(HttpResponse value) {
                // Returns true for every failed response without notifying the callback, so on
                // that path the callback is never called.
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<StartUpAdvertiseBean> value) {
                // super runs first, so the base task's own success handling happens before the
                // callback receives value.data().
                super.onSuccess(value);
                // Copies the captured callback and skips the call when it is null, so passing a
                // null callback is allowed.
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.onSuccess(value.data());
                }
            }

            @Override
            public void onException(Throwable value) {
                super.onException(value);
                Callback callback2 = callback;
                if (callback2 != null) {
                    // Reports the fixed code "-1" with the exception's message, which may be null.
                    callback2.onFail("-1", value.getMessage());
                }
            }

            @Override
            public HttpResponse<StartUpAdvertiseBean> onBackground() throws Exception {
                return HttpErrors.wrap(MineApi.getApi(MineApi.this).getStartUpAdvert(15000));
            }
        });
    }
}
