/*
 * Serves siren control, channel cover changes, secret-key verification and share-state lookup for
 * a device channel. Most methods queue a FailHandlingTask on TaskRunner. Its onBackground calls
 * the SaaS provider with the ids, its onSuccess posts message code 1 with the result when a
 * Handler is given, and its onException runs the base handling before DeviceUtils.handleException.
 * verifyEncryptInfo works differently: it calls ApiClient synchronously and returns or throws on
 * the calling thread. init must run before bindDevice, which works through the DeviceManagerModel
 * created there.
 */
package com.mm.android.devicemodule.devicemanager.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.device.DeviceManagerModel;
import app.http.FailHandlingTask;
import app.provider.ProviderLocator;
import com.hsview.client.api.things.media.SecretKeyVerify;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.SoundCameraStatusInfo;
import com.mm.android.unifiedapimodule.entity.device.VerifyEncryptInfo;
import com.mm.android.unifiedapimodule.entity.device.share.DeviceShareInfo;

import network.ApiClient;

import constants.DeviceKeys;

import deviceapi.VerifyApi;

import task.TaskRunner;

import org.greenrobot.eventbus.EventBus;

public class DeviceSirenShareProvider implements VerifyApi {

    /**
     * Created only in init and null until then.
     */
    DeviceManagerModel helper;


    @Override
    public void init(Context context) {
        helper = new DeviceManagerModel();
    }

    @Override
    public void checkDeviceCode(final String deviceId, final String channelId, final Handler resultHandler) {
        // Queries the siren state of the channel and delivers a SoundCameraStatusInfo.
        TaskRunner.execute("querySirenAsync", new FailHandlingTask<SoundCameraStatusInfo>() {
            @Override
            public void onSuccess(HttpResponse<SoundCameraStatusInfo> httpResponse) {

                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public HttpResponse<SoundCameraStatusInfo> onBackground() throws Exception {

                SoundCameraStatusInfo info = ProviderLocator.getDHDeviceSaaSProvider().querySiren(deviceId, channelId, 15000);

                return HttpErrors.toResponse(info);
            }

            @Override
            public void onException(Throwable throwable) {
                // The base class handling runs first, and only then is the Handler notified
                // through DeviceUtils.
                super.onException(throwable);
                DeviceUtils.handleException(throwable, resultHandler);
            }

        }.setShowFailureMessageAlias(false));

    }


    @Override
    public void bindDevice(String deviceIds, String name, String itemId, String uri, Handler resultHandler) {
        // Without a prior init call the request is dropped silently: no work is started and the
        // Handler gets no message.
        if(helper != null){
            // Delegates the cover change to DeviceManagerModel, with an empty string as the third
            // argument, and hands the Handler on to that model.
            helper.modifyChannelCover(deviceIds, name, "", itemId, uri, resultHandler);
        }

    }

    @Override
    public void resetPassword(final String deviceId, final String channelId, final Handler resultHandler) {
        // Starts the siren on the channel and delivers the returned SoundCameraStatusInfo the same
        // way as the query above.
        TaskRunner.execute("startSirenAsync", new FailHandlingTask<SoundCameraStatusInfo>() {
            @Override
            public void onSuccess(HttpResponse<SoundCameraStatusInfo> httpResponse) {

                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public HttpResponse<SoundCameraStatusInfo> onBackground() throws Exception {

                SoundCameraStatusInfo info = ProviderLocator.getDHDeviceSaaSProvider().startSiren(deviceId, channelId, 15000);

                return HttpErrors.toResponse(info);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                DeviceUtils.handleException(throwable, resultHandler);
            }


        }.setShowFailureMessageAlias(false));
    }

    @Override
    public void getVerifyCode(final String deviceId, final Handler resultHandler) {
        // Stops the siren using only deviceId, with no channel, and forwards the Boolean result.
        TaskRunner.execute("stopSirenAsync", new FailHandlingTask<Boolean>() {
            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {

                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {

                Boolean info = ProviderLocator.getDHDeviceSaaSProvider().stopSiren(deviceId, 15000);

                return HttpErrors.toResponse(info);
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                DeviceUtils.handleException(throwable, resultHandler);
            }

        }.setShowFailureMessageAlias(false));
    }

    @Override
    public VerifyEncryptInfo verifyEncryptInfo(String deviceId, String secretKey) throws BusinessException {
        // Builds the verification request from the device id and secret key, then sends it on the
        // calling thread, which blocks until ApiClient returns.
        SecretKeyVerify secretKeyVerify = new SecretKeyVerify();
        secretKeyVerify.data.deviceId = deviceId;
        secretKeyVerify.data.secretKey = secretKey;

        //接口调用
        SecretKeyVerify.Response response = (SecretKeyVerify.Response) ApiClient.getInstance().request(secretKeyVerify, 15000);
        // A missing response or a missing data body becomes BusinessException(9) instead of a null
        // return.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        VerifyEncryptInfo verifyEncryptInfo = new VerifyEncryptInfo();
        verifyEncryptInfo.setValid(response.data.valid);

        // The access token is copied only for a valid key. For an invalid key the caller gets
        // valid set to false and no token.
        if (response.data.valid) {
            verifyEncryptInfo.setAccessToken(response.data.accessToken);

        }

        return verifyEncryptInfo;
    }

    @Override
    public void unbindDevice(final String deviceId, final String channelId, final Handler resultHandler) {
        // Fetches the channel's share information and, as a side effect, brings the cached
        // share-to-others state into line with it.
        TaskRunner.execute("deviceShareGetAsync", new FailHandlingTask<DeviceShareInfo>() {
            @Override
            public void onSuccess(HttpResponse<DeviceShareInfo> httpResponse) {
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public HttpResponse<DeviceShareInfo> onBackground() throws Exception {
                DeviceShareInfo deviceShareInfo = ProviderLocator.getDHDeviceSaaSProvider().getDeviceShare(deviceId, channelId, 15000);
                // The cache update below runs only for channels already in the device cache. An
                // uncached channel gets no update and no event, but its share info is still
                // returned.
                DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, String.valueOf(channelId));
                if (channel != null) {
                    // Only the exact string "0" counts as zero shares, so a null or any other
                    // count is treated as non-zero.
                    boolean isZeroShareCount = TextUtils.equals(deviceShareInfo.getShareCount(), "0");
                    // Starts as none, which is also the result when the cached state is neither
                    // none nor shareToOthers.
                    String shareToOthers = DHChannel.ShareToOthersState.none.name();

                    // The four branches reduce to one rule: the new state is shareToOthers when
                    // the cached state is none or shareToOthers and the count is not "0", and none
                    // otherwise. For example, cached none with count "2" becomes shareToOthers,
                    // and cached shareToOthers with count "0" becomes none.
                    if (DHChannel.ShareToOthersState.none.name().equals(channel.getShareToOthers())
                            && !isZeroShareCount) {
                        shareToOthers = DHChannel.ShareToOthersState.shareToOthers.name();
                    } else if (DHChannel.ShareToOthersState.none.name().equals(channel.getShareToOthers())
                            && isZeroShareCount) {
                        shareToOthers = DHChannel.ShareToOthersState.none.name();
                    } else if (DHChannel.ShareToOthersState.shareToOthers.name().equals(channel.getShareToOthers())
                            && !isZeroShareCount) {
                        shareToOthers = DHChannel.ShareToOthersState.shareToOthers.name();
                    } else if (DHChannel.ShareToOthersState.shareToOthers.name().equals(channel.getShareToOthers())
                            && isZeroShareCount) {
                        shareToOthers = DHChannel.ShareToOthersState.none.name();
                    }
                    // The cache write and the CHANNEL_SHARE_STATE_CHANGED event happen in the
                    // background step, before onSuccess posts to the Handler. The event is posted
                    // even when the state did not change.
                    ProviderLocator.getDeviceCacheManager().setShareToOthers(deviceId, channelId, shareToOthers);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    bundle.putString("channel_id", channelId);
                    bundle.putString(DeviceKeys.KEY_SHARE_TO_OTHERS, shareToOthers);
                    EventBus.getDefault().post(new BusinessEvent(BusinessEvent.CHANNEL_SHARE_STATE_CHANGED, bundle));
                }
                return HttpErrors.toResponse(deviceShareInfo);
            }

            @Override
            public void onException(Throwable throwable) {
                // As with the siren tasks, base handling precedes the Handler notification.
                super.onException(throwable);

                DeviceUtils.handleException(throwable, resultHandler);
            }
        }.setShowFailureMessageAlias(false));
    }


}
