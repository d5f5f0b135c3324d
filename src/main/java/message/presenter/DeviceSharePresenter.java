/*
 * Sends a share accept or reject for a pushed invitation and reports the server's answer through
 * the SettingView. Each showDeviceInfo call builds a new callback and stores it in shareCallback.
 * It then makes exactly one PushMessageModel async call, chosen by isPersonalMessage and by
 * whether privateType is null. The callback shows loading before the request and hides it
 * afterwards. On success it toasts an accept or reject message and sets swipe from enable. On
 * failure it maps the response code to a toast, a tab change or a detail dialog.
 */
package message.presenter;

import app.alarm3.PushMessageModel;
import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;
import app.message.view.ParamsView;
import app.message.view.SettingView;

import android.annotation.SuppressLint;

import com.lc.base.BasePresenter2;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.R;

@SuppressLint("HandlerLeak")
public class DeviceSharePresenter extends BasePresenter2<SettingView> implements ParamsView {

    /**
     * Holds the callback from the most recent showDeviceInfo call. Each call replaces it.
     */
    protected FailureInterceptor<Boolean> shareCallback;

    public DeviceSharePresenter(SettingView settingView) {
        super(settingView);
    }


    @Override
    public void unInit() {

    }

    @Override
    public void showDeviceInfo(final String deviceId, String accountId, String deviceName, String type, final boolean enable, String desc, Integer privateType, Long invalidTime, boolean isPersonalMessage) {
        // A fresh callback is made per call so it captures this call's enable, deviceId,
        // deviceName and type for its success and failure handling.
        this.shareCallback = new MessageFailureInterceptor<Boolean>() {
            @Override
            public void onSuccess(HttpResponse<Boolean> booleanHttpResponse) {
                super.onSuccess(booleanHttpResponse);
                // Loading is hidden here as well as in onAfterCall, before any toast is shown.
                DeviceSharePresenter.this.dismissLoading2();

                // 分享成功
                if (enable) {
                    DeviceSharePresenter.this.getView().showToast(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .share_success));
                } else {// 拒绝成功
                    DeviceSharePresenter.this.getView()
                            .showToast(DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .device_share_state_rejected));

                }

                // Swipe follows the request just sent: enabled after an accepted share, disabled
                // after a rejection.
                DeviceSharePresenter.this.getView().setSwipeEnabled(enable);
            }

            @Override
            public void onBeforeCall() {
                DeviceSharePresenter.this.showLoading2();
            }

            @Override
            public void onAfterCall() {
                DeviceSharePresenter.this.dismissLoading2();
            }

            @Override
            public boolean onFailure(HttpResponse httpResponse) {
                // Codes 4, 3053, 3075/14216, 3052/3076, 3074 and 23055 toast and move to tab 3.
                // Code 3017 toasts without a tab change. Codes 3077 and 3078/14219 open a detail
                // view. Any other code shows the no-network text.
                int errorCode = httpResponse.code();
                if (errorCode == 4) {
                    // 设备不在此账号下
                    DeviceSharePresenter.this.getView().showToast(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string.device_not_in_your_account));
                    DeviceSharePresenter.this.getView().setTabIndex(3);
                } else if (errorCode == 3053) {
                    DeviceSharePresenter.this.getView().showToast(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .deviceshare_interaccount_already_shared));
                    DeviceSharePresenter.this.getView().setTabIndex(3);
                } else if (errorCode == 3077) {
                    // 3077 and 3078/14219 pass the same device fields with different strings. The
                    // error code goes along so the view can tell them apart.
                    DeviceSharePresenter.this.getView().showDeviceDetail(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .common_share_device_limit_general), deviceId, deviceName, type, errorCode);

                } else if (errorCode == 3078 || errorCode == 14219) {
                    DeviceSharePresenter.this.getView().showDeviceDetail(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .device_share_users_max_upgrade_lite_plan_popup), deviceId, deviceName, type, errorCode);
                } else if (errorCode == 3017) {
                    DeviceSharePresenter.this.getView().showToast(
                            DeviceSharePresenter.this.getView().getContext().getResources()
                                    .getString(R.string.common_share_device_limit_plus));

                } else if (errorCode == 3075 || errorCode == 14216) {
                    DeviceSharePresenter.this.getView().showToast(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .device_share_error_desc_Application_has_expired));
                    DeviceSharePresenter.this.getView().setTabIndex(3);
                } else if (errorCode == 3052 || errorCode == 3076) {
                    // 用户不存在
                    DeviceSharePresenter.this.getView().showToast(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .device_settings_share_user_not_exist));
                    DeviceSharePresenter.this.getView().setTabIndex(3);
                } else if (errorCode == 3074) {
                    // 邀约过期
                    DeviceSharePresenter.this.getView().showToast(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .expire_after_24h));
                    DeviceSharePresenter.this.getView().setTabIndex(3);
                } else if (errorCode == 23055) {
                    DeviceSharePresenter.this.getView().showToast(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .message_personal_join_home_already_joined_toast));
                    DeviceSharePresenter.this.getView().setTabIndex(3);
                } else {
                    // 服务不可用分享失败
                    DeviceSharePresenter.this.getView().showToast(
                            DeviceSharePresenter.this.getView().getContext().getResources().getString(R.string
                                    .no_available_network));
                }
                // Every branch returns false. Unlike MessageContentPresenter, super.onFailure is
                // not called here.
                return false;
            }

        };
        // deviceId is used only by the failure handling. Only accountId, enable and desc reach the
        // request. For example, isPersonalMessage=false with privateType=null calls
        // updateUserSwitchAsync(accountId, enable, desc, callback). A non-null privateType also
        // sends privateType and invalidTime.
        if (isPersonalMessage) {
            if (privateType != null) {
                PushMessageModel.getInstance().setUserPushSwitchAsync(accountId, enable, desc, privateType,
                        invalidTime, this.shareCallback);
            } else {
                PushMessageModel.getInstance().updateDeviceSwitchAsync(accountId, enable, desc, this.shareCallback);
            }

        } else {
            if (privateType != null) {
                PushMessageModel.getInstance().setFamilyPushSwitchAsync(accountId, enable, desc, privateType, invalidTime,
                        this.shareCallback);
            } else {
                PushMessageModel.getInstance().updateUserSwitchAsync(accountId, enable, desc, this.shareCallback);
            }

        }

    }
}
