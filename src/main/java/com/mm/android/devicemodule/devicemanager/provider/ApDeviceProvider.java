/*
 * Runs server requests for AP devices and channels as background tasks and reports each result to
 * a caller's Handler. Each public method that does work has the same shape. TaskRunner executes a
 * FailHandlingTask whose onBackground calls the SaaS provider from ProviderLocator and wraps the
 * return value in an HttpResponse. onSuccess may update the shared device cache from that result
 * and then posts message code 1 carrying it. onException passes the error and the Handler to
 * DeviceUtils.handleException. The methods keep no state between calls, so they can be invoked in
 * any order.
 */
package com.mm.android.devicemodule.devicemanager.provider;

import android.content.Context;
import android.os.Handler;

import app.http.FailHandlingTask;
import app.provider.ProviderLocator;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.stl.http.HttpResponse;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;

import deviceapi.DeviceSettingsApi;

import java.util.List;

import task.TaskRunner;

import org.greenrobot.eventbus.EventBus;

import events.EditModeExitEvent;

public class ApDeviceProvider implements DeviceSettingsApi {
    private final int lastId = -1;

    public ApDeviceProvider() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void getDeviceStatus(final String deviceId, final String channelId, final Handler resultHandler) {
        // The task deletes the AP device on the server and reports the Boolean outcome.
        TaskRunner.execute("deleteApDevice", new FailHandlingTask<Boolean>() {
            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {

                // The cached AP device is removed only when the server returns true. A false
                // result leaves the cache unchanged but is still reported to the Handler.
                if (httpResponse.data()) {
                    ProviderLocator.getDeviceCacheManager().removeApDevice(deviceId, channelId);
                }

                // A null Handler is allowed here: the cache update above still happens and only
                // the notification is skipped.
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                DeviceUtils.handleException(throwable, resultHandler);
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean deviceSuc = ProviderLocator.getDHDeviceSaaSProvider().deleteApDevice(deviceId, channelId, 15000);
                return HttpErrors.toResponse(deviceSuc);
            }
        }.setShowFailureMessageAlias(false));
    }

    @Override
    public void getDeviceConfig(final String deviceId, final String channelId, final Handler resultHandler) {
        // Deletes the shared AP device on the server, using the shared variant of the delete call
        // and of the cache removal.
        TaskRunner.execute("apBeSharedDelAsync", new FailHandlingTask<Boolean>() {
            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {

                if (httpResponse.data()) {
                    ProviderLocator.getDeviceCacheManager().removeSharedApDevice(deviceId, channelId);

                    // Besides dropping the shared entry, a successful delete broadcasts an
                    // EditModeExitEvent on the default EventBus. On false, neither the cache nor
                    // the event bus is touched.
                    EventBus.getDefault().post(new EditModeExitEvent("event_message_device_deleted"));
                }

                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                DeviceUtils.handleException(throwable, resultHandler);
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean deviceSuc = ProviderLocator.getDHDeviceSaaSProvider().deleteSharedApDevice(deviceId, channelId, 15000);
                return HttpErrors.toResponse(deviceSuc);
            }
        }.setShowFailureMessageAlias(false));
    }

    @Override
    public void getChannelList(final String deviceId, final String channelId, final Handler resultHandler) {
        // Fetches the linkage list for the device channel and forwards it as returned; unlike the
        // delete methods, this one touches no cache.
        TaskRunner.execute("getApLinkagesAsync", new FailHandlingTask<List<LinkageInfo>>() {
            @Override
            public void onSuccess(HttpResponse<List<LinkageInfo>> httpResponse) {
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                DeviceUtils.handleException(throwable, resultHandler);
            }

            @Override
            public HttpResponse<List<LinkageInfo>> onBackground() throws Exception {
                HttpResponse<List<LinkageInfo>> deviceSuc = HttpErrors.toResponse(ProviderLocator.getDHDeviceSaaSProvider().getLinkages(deviceId, channelId, 15000));
                return deviceSuc;
            }
        }.setShowFailureMessageAlias(false));

    }

    @Override
    public void setDeviceLock(final String deviceId, final String channelId, final boolean isLock, final Handler resultHandler) {
        TaskRunner.execute("setAlarmStatusAsync", new FailHandlingTask<Boolean>() {
            @Override
            public void onSuccess(HttpResponse<Boolean> booleanHttpResponse) {
                // This method needs a non-null Handler, because the message is built from it
                // directly.
                resultHandler.obtainMessage(1, booleanHttpResponse.data()).sendToTarget();
            }

            @Override
            public void onException(Throwable throwable) {
                DeviceUtils.handleException(throwable, resultHandler);
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // isLock maps to the status string sent for the "alarm" ability: true gives "on"
                // and false gives "off".
                String status = "on";
                if (isLock) {
                    status = "on";
                } else {
                    status = "off";
                }
                Boolean requestSuc = ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(deviceId, channelId, "alarm", status, 15000);
                return HttpErrors.toResponse(requestSuc);
            }
        }.setShowFailureMessageAlias(false));
    }

    @Override
    public void setDeviceEnable(final String deviceId, final String channelId, final boolean isEnable, final boolean isResetPush, final Handler resultHandler) {
        // Deletes one channel of the device and, when the result is true, removes that channel
        // from the device cache.
        TaskRunner.execute("deleteChannel", new FailHandlingTask<Boolean>() {
            @Override
            public void onSuccess(HttpResponse<Boolean> httpResponse) {

                if (httpResponse.data()) {
                    ProviderLocator.getDeviceCacheManager().removeChannel(deviceId, channelId);
                }

                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, httpResponse.data()).sendToTarget();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                DeviceUtils.handleException(throwable, resultHandler);
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // channelId must parse as a decimal int, so "3" becomes 3. A value such as "" or
                // "a1" makes parseInt throw NumberFormatException inside the background step.
                // isEnable and isResetPush are passed straight through, with an empty string
                // between them.
                Boolean deviceSuc = ProviderLocator.getDHDeviceSaaSProvider().deleteChannel(deviceId, Integer.parseInt(channelId), isEnable, "", isResetPush, 15000);

                return HttpErrors.toResponse(deviceSuc);
            }
        }.setShowFailureMessageAlias(false));
    }

}
