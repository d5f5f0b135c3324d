/*
 * Wraps device and cloud operations behind DeviceApi so that callers get results through an
 * Android Handler rather than as return values. Most methods submit an anonymous FailHandlingTask
 * to TaskRunner. Its onBackground makes one blocking call through the SaaS provider
 * (getDHDeviceSaaSProvider) or the net provider (getDeviceNetProvider), and its onSuccess sends
 * the result to the Handler as message what 1. Each task's onException runs the base handling and
 * then DeviceUtils.handleException with the same Handler, and every submitted task is given
 * setShowFailureMessageAlias(false). Some calls also update the device cache from ProviderLocator,
 * or post BusinessEvent and EditModeExitEvent on the EventBus, so other screens see the change.
 * The three upgrade-status polling loops share the volatile isRunning flag: each loop sets it true
 * when it starts, and clearCache sets it false to stop whichever loop is running.
 */
package app.device;

import util.AuthUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.hsview.client.api.transfer.doorbell.ThirdRingTypeQuery;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.devicemodule.devicemanager.entity.IotModifyPwd;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.AbilityStatusInfo;
import com.mm.android.unifiedapimodule.entity.device.AlarmLargeSwitchGetInfo;
import com.mm.android.unifiedapimodule.entity.device.ApGuardPlanInfo;
import com.mm.android.unifiedapimodule.entity.device.ChannelRequest;
import com.mm.android.unifiedapimodule.entity.device.CloudStorageInfo;
import com.mm.android.unifiedapimodule.entity.device.CollectionPointInfo;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DeviceEletricInfo;
import com.mm.android.unifiedapimodule.entity.device.DeviceLabelInfo;
import com.mm.android.unifiedapimodule.entity.device.DeviceLog;
import com.mm.android.unifiedapimodule.entity.device.DeviceSharedJSON;
import com.mm.android.unifiedapimodule.entity.device.GearInfo;
import com.mm.android.unifiedapimodule.entity.device.NVMMode;
import com.mm.android.unifiedapimodule.entity.device.PIRAreaInfo;
import com.mm.android.unifiedapimodule.entity.device.RelateChimeInfo;
import com.mm.android.unifiedapimodule.entity.device.RingsInfo;
import com.mm.android.unifiedapimodule.entity.device.SIMInfo;
import com.mm.android.unifiedapimodule.entity.device.SensitivityInfo;
import com.mm.android.unifiedapimodule.entity.device.SignalStrengthInfo;
import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.mm.android.unifiedapimodule.entity.device.VerifyEncryptInfo;
import com.mm.android.unifiedapimodule.entity.device.ring.RingstoneConfig;
import com.mm.android.unifiedapimodule.entity.device.ring.UploadRingRequest;
import com.mm.android.unifiedapimodule.entity.device.share.DeviceShareInfo;
import com.mm.android.unifiedapimodule.entity.device.share.ShareFriendInfo;
import com.mm.android.unifiedapimodule.entity.device.things.CruiseConfig;
import com.mm.android.unifiedapimodule.entity.device.things.DevHumanSensitivityInfo;
import com.mm.android.unifiedapimodule.entity.device.things.DevWorkModeInfo;
import com.mm.android.unifiedapimodule.entity.device.things.HoverAlarmInfo;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeInfo;
import com.mm.android.unifiedapimodule.entity.device.things.UpgradeStatusInfo;
import com.mm.android.unifiedapimodule.entity.device.things.WifiStateInfo;
import com.mm.android.unifiedapimodule.entity.device.wifi.CurWifiInfo;
import com.mm.android.unifiedapimodule.entity.device.wifi.WifiConfig;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.FailHandlingTask;
import app.provider.ProviderLocator;
import app.config2.ServerSettings;
import app.host.UserSession;
import app.device4.PasswordManager;
import logging.AppLogger;
import network.ApiClient;
import storage.PreferenceStore;
import task.TaskRunner;
import common.MainThreadRunner;
import crypto.Codec;
import app.util3.FileUtils;
import keys.BundleKeys;
import events.EditModeExitEvent;
import authority.ChannelRecordAuthority;

import org.greenrobot.eventbus.EventBus;

/**
 * The class keeps no per-device state of its own, so one instance can serve several screens. They
 * all share the single isRunning flag, though. The synchronous members only read the device cache,
 * the user session or preferences, and never make a request.
 */
public class DeviceManagerModel implements DeviceApi {
    // 远程设备连接超时时间（毫秒）
    private final int REQUEST_TIMEOUT = 45000;
    // Keeps the upgrade progress polling loops running until cleared
    private volatile boolean isRunning = true;

    /**
     * Reads the device's current Wi-Fi information with getCurWifiInfo and the 45000 ms
     * REQUEST_TIMEOUT. The CurWifiInfo goes to the handler as the obj of what 1. With a null
     * handler the reply is dropped, but a failure is still passed to DeviceUtils.handleException
     * together with that null handler.
     */
    @Override
    public void getAlarmState(final String deviceId, final Handler handler) {
        // The task is built, configured with setShowFailureMessageAlias(false) and submitted in
        // one expression. The method returns void, so the outcome reaches the caller only as a
        // Handler message. Most methods below repeat this shape with a different provider call.
        TaskRunner.submit("getCurWifiInfoAsync", new FailHandlingTask<CurWifiInfo>() {


            @Override
            public HttpResponse<CurWifiInfo> onBackground() throws Exception {
                CurWifiInfo curWifiInfo = ProviderLocator.getDHDeviceSaaSProvider().getCurWifiInfo(deviceId, REQUEST_TIMEOUT);
                // HttpErrors.success wraps the provider value in an HttpResponse, and onSuccess
                // reads it back with data(). A provider exception skips this return and goes to
                // onException instead.
                return HttpErrors.success(curWifiInfo);
            }

            // Base handling runs first, and only then does DeviceUtils.handleException forward the
            // failure to the handler that would otherwise have received what 1.
            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<CurWifiInfo> result) {
                // The null check lets callers start a request without listening for the reply.
                // Calling obtainMessage on a null handler would throw a NullPointerException
                // inside onSuccess.
                if (handler != null) {
                    handler.obtainMessage(1, result.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes one on/off ability switch for the given channel through setAbilityStatus with
     * REQUEST_TIMEOUT. The caller passes an int, and the Boolean reply from the provider is sent
     * as what 1.
     */
    @Override
    public void setAlarmLevel(final String deviceId, final String channelId, final int sensitivity, final Handler handler) {
        TaskRunner.submit("setSpeechRecognitionAsync", new FailHandlingTask<Boolean>() {


            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> result) {
                if (handler != null) {
                    handler.obtainMessage(1, result.data()).sendToTarget();
                }
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // flag starts as false but is overwritten by the provider result before it is
                // wrapped. If setAbilityStatus throws, the return is skipped and the failure goes
                // to onException.
                boolean flag = false;
                // The device's speech interaction switch: 1 turns it on, anything else off.
                flag = ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(deviceId, channelId, "speechInteraction", sensitivity == 1 ? "on" : "off", REQUEST_TIMEOUT);
                return HttpErrors.success(flag);
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Saves sliceList as the device's "whiteLight" plan through setWhiteLightPlan with
     * REQUEST_TIMEOUT, and reports the Boolean as what 1. getStatus reads the same "whiteLight"
     * schedule back with getWhiteLightPlan.
     */
    @Override
    public void setTimeSlices(final String deviceId, final String channelId, final List<TimeSlice> sliceList, final Handler handler) {
        TaskRunner.submit("setWhiteLightPlanAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setWhiteLightPlan(deviceId, "whiteLight", sliceList, REQUEST_TIMEOUT);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sends the brightness value as the device stay time through setDevStayTime, and reports the
     * Boolean reply as what 1.
     */
    @Override
    public void setBrightness(final String deviceId, final int brightness, final Handler handler) {
        TaskRunner.submit("setDevStayTimeAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // The literal 15000 ms is a third of REQUEST_TIMEOUT's 45000 ms, so a slow device
                // fails this call sooner than the calls that use the constant.
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setDevStayTime(deviceId, brightness, 15000);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Queries the third-party chime type of one channel with queryThirdChimeType. The
     * ThirdRingTypeQuery.ResponseData is passed on unchanged as the obj of what 1. setSensitivity
     * writes this setting through setThirdChimeType.
     */
    @Override
    public void getChannelConfig(final String deviceId, final String channelId, final Handler handler) {

        TaskRunner.submit("queryThirdChimeTypeAsync", new FailHandlingTask<ThirdRingTypeQuery.ResponseData>() {
            @Override
            public HttpResponse<ThirdRingTypeQuery.ResponseData> onBackground() throws Exception {
                ThirdRingTypeQuery.ResponseData data = ProviderLocator.getDHDeviceSaaSProvider().queryThirdChimeType(deviceId, channelId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<ThirdRingTypeQuery.ResponseData> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));

    }

    /**
     * Reads the channel's PIR interval as an Integer with a 15000 ms timeout and forwards it as
     * what 1. setIntervalMinutes writes the value back through setChannelPirInterval.
     */
    @Override
    public void getChannelSettings(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("getChannelPirIntervalAsync", new FailHandlingTask<Integer>() {


            @Override
            public HttpResponse<Integer> onBackground() throws Exception {
                Integer data = ProviderLocator.getDHDeviceSaaSProvider().getChannelPirInterval(deviceId, channelId, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Integer> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));

    }

    /**
     * Returns a per-user preference flag stored under the key NOT_SHOW_NOTIFICATION_DIALOG_
     * followed by the session user id. It is false until something writes it. initSdk stores true
     * under the same key, so the two methods together form a "show only once" switch.
     */
    @Override
    public boolean isSupported(Context context) {
        // Because the key contains the user id, each account keeps its own flag. Example: user id
        // 42 reads NOT_SHOW_NOTIFICATION_DIALOG_42, and user 43 starts again from the false
        // default.
        long userId = UserSession.getInstance().getUserId();
        return PreferenceStore.getPreferences(context).getBoolean("NOT_SHOW_NOTIFICATION_DIALOG_" + userId, false);
    }


    /**
     * Starts a remote upgrade with executeRemoteUpgrade, passing deviceId, userId and permission
     * through in that order with REQUEST_TIMEOUT. Only the Boolean reply is reported.
     * getChannelInfo polls the matching getRemoteUpgradeStatus.
     */
    @Override
    public void setDeviceOwner(final String deviceId, final String userId, final String permission, final Handler handler) {
        TaskRunner.submit("executeRemoteUpgradeAsync", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().executeRemoteUpgrade(deviceId, userId, permission, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Queries the NVM mode object with queryNvmMode and REQUEST_TIMEOUT, and sends it as the obj
     * of what 1. setDeviceOption writes the mode with setNvmMode.
     */
    @Override
    public void getDeviceState(final String deviceId, final Handler handler) {
        TaskRunner.submit("NVMModeQuery", new FailHandlingTask<NVMMode>() {


            @Override
            public HttpResponse<NVMMode> onBackground() throws Exception {
                NVMMode isNVMMode = ProviderLocator.getDHDeviceSaaSProvider().queryNvmMode(deviceId, REQUEST_TIMEOUT);
                return HttpErrors.success(isNVMMode);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<NVMMode> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Turns every ability named in abilitys on or off for one channel in a single setAbilityStatus
     * call. When an enable succeeds and the cached device lacks NoSchedule, it also seeds an
     * all-day alarm plan if none exists. It sends its own Bundle message from the background step
     * and returns null, which is why there is no onSuccess override.
     */
    @Override
    public void setPresetNames(final String deviceId, final String channelId, final List<String> abilitys, final boolean flag, final Handler handler) {
        TaskRunner.submit("", new FailHandlingTask() {


            @Override
            public HttpResponse onBackground() throws Exception {
                AbilityStatusInfo statusInfo = new AbilityStatusInfo();
                // The per-channel map goes into a SparseArray keyed by the numeric channel id,
                // inside the AbilityStatusInfo that the provider receives.
                SparseArray<HashMap<String, String>> array = new SparseArray<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<>();
                // Duplicate ability names collapse into one map entry. An empty list still sends a
                // request, carrying an empty map for the channel.
                for (String st : abilitys) {
                    map.put(st, flag ? "on" : "off");
                }
                // Integer.valueOf throws NumberFormatException for a non-numeric channelId. That
                // ends the task in onException before any request or message. Example: "2" is
                // stored under key 2.
                array.put(Integer.valueOf(channelId), map);
                statusInfo.setChannelArray(array);
                boolean result = ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(deviceId, channelId, statusInfo, 15000);
                // A device that is not in the cache counts as not having NoSchedule, so the
                // default plan can still be written for it.
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                boolean noSchedule = device != null && device.hasAbility("NoSchedule");
                boolean isShowDefaultSchedulePlanDialog = false;

                // Only a successful enable triggers the plan check. Disabling, or a failed write,
                // leaves isShowDefaultSchedulePlanDialog false and skips both plan calls.
                if (result && flag && !noSchedule) {
                    try {
                        List<TimeSlice> sliceList = ProviderLocator.getDHDeviceSaaSProvider().getAlarmPlan(deviceId, channelId, REQUEST_TIMEOUT);
                        // An existing non-empty plan is left alone. A null or empty list gets one
                        // TimeSlice per InterfaceConstant.Period value, each running from T000000
                        // to T235959, so every period covers the whole day.
                        if (sliceList == null || sliceList.size() == 0) {
                            if (sliceList == null) {
                                sliceList = new ArrayList<TimeSlice>();
                            }
                            for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
                                TimeSlice slice = new TimeSlice(period.name(), "T000000", "T235959");
                                sliceList.add(slice);
                            }
                            // The dialog flag holds the result of writing this default plan. The
                            // caller is therefore told to show the default-schedule dialog only
                            // when a plan was actually created here.
                            isShowDefaultSchedulePlanDialog = ProviderLocator.getDHDeviceSaaSProvider().setAlarmPlan(deviceId, channelId, sliceList, REQUEST_TIMEOUT);
                        }
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }


                }
                // The Bundle carries both booleans, under SET_ALARM_ENABLE_RESULT and
                // IS_SHOW_DEFAULT_SETTING_DIALOG, and obj is not set. With a null handler the
                // ability is still changed, but nobody is told.
                if (handler != null) {
                    Message message = handler.obtainMessage(1);
                    Bundle data = new Bundle();
                    data.putBoolean("SET_ALARM_ENABLE_RESULT", result);
                    data.putBoolean("IS_SHOW_DEFAULT_SETTING_DIALOG", isShowDefaultSchedulePlanDialog);
                    message.setData(data);
                    message.sendToTarget();
                }
                // Returning null gives onSuccess no payload. The reply has already been sent
                // above, and no onSuccess is overridden to send another.
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the sleep plan list for channelId through querySleepPlan with a 15000 ms timeout, and
     * forwards the TimeSlice list as what 1. setScheduleSlices writes a sleep plan with
     * configSleepPlan.
     */
    @Override
    public void getStreamInfo(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("querySleepPlan", new FailHandlingTask<List<TimeSlice>>() {


            @Override
            public HttpResponse<List<TimeSlice>> onBackground() throws Exception {
                List<TimeSlice> isList = ProviderLocator.getDHDeviceSaaSProvider().querySleepPlan(0, channelId, 15000);
                return HttpErrors.success(isList);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<List<TimeSlice>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets the call volume size to volume through setCallVolumeSize with REQUEST_TIMEOUT, and
     * reports the Boolean. getTokenInfo reads the size back with getCallVolumeSize.
     */
    @Override
    public void setCallVolume(final String deviceId, final int volume, final Handler handler) {
        TaskRunner.submit("setCallVolumeSize", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setCallVolumeSize(deviceId, volume, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Fires testBellRing with position and ids and takes no handler at all. Success is never
     * reported, and since onException is not overridden, a failure gets only the base
     * FailHandlingTask handling.
     */
    @Override
    public void setUserGroups(final int position, final List<String> ids) {

        TaskRunner.submit("testBellRingAsync", new FailHandlingTask() {


            @Override
            public HttpResponse onBackground() throws Exception {
                // Any value testBellRing returns is dropped, and null is handed back as the task
                // result.
                ProviderLocator.getDHDeviceSaaSProvider().testBellRing(position, ids, 15000);

                return null;
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Clearing isRunning makes whichever polling loop is active (getChannelInfo, getBatteryState
     * or setIrMode) leave at its next while check. A loop that is blocked in a provider call or in
     * its 2000 ms sleep finishes that step first. Starting any loop sets the flag true again, so
     * clearCache only stops loops that are already running.
     */
    @Override
    public void clearCache() {
        isRunning = false;
    }

    /**
     * Returns the user info held by UserSession, with no request.
     */
    @Override
    public UniUserInfo getCurrentUser() {
        return UserSession.getInstance().getUserInfo();
    }

    /**
     * The arguments shift position on the way to setAbilityStatus. userId goes in as the device id
     * and the channel is empty, so weatherArea is set device-wide. The value is deviceId,
     * detailInfo and positionNo joined with slashes, for example "A", "B" and "C" become "A/B/C".
     */
    @Override
    public void setDeviceAddress(final String userId, final String deviceId, final String detailInfo, final String positionNo, final String name, final Handler callback) {
        TaskRunner.submit("setWeatherAreaAsync", new FailHandlingTask() {


            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public HttpResponse onBackground() throws Exception {
                // flag is overwritten by the provider result. If setAbilityStatus throws, the
                // message below is skipped and callback hears of the failure through onException.
                boolean flag = false;
                // The device's weather area as DeviceApi orders the arguments (device, province, city, district), kept as one text.
                flag = ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(userId, "", "weatherArea", deviceId + "/" + detailInfo + "/" + positionNo, REQUEST_TIMEOUT);
                // The Boolean is sent from the background step and the task returns null, so this
                // method has no onSuccess override.
                if (callback != null) {
                    callback.obtainMessage(1, flag).sendToTarget();
                }
                return null;
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sends limit as the channel's detection sensitivity through setDetectionSensitivity with
     * REQUEST_TIMEOUT, and reports the Boolean as what 1.
     */
    @Override
    public void setRecordLimit(final String deviceId, final String channelId, final int limit, final Handler handler) {
        TaskRunner.submit("setDetectionSensitivityAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setDetectionSensitivity(deviceId, channelId, limit, REQUEST_TIMEOUT);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the device's HoverAlarmInfo. When status is true, it makes a second call for the
     * distance and stores it in that same object before returning it. With status false, the
     * object is forwarded as getHoverAlarm returned it.
     */
    @Override
    public void setEnabled(final String deviceId, final boolean status, final Handler handler) {
        TaskRunner.submit("getDevStayTimeAsync", new FailHandlingTask<HoverAlarmInfo>() {
            @Override
            public HttpResponse<HoverAlarmInfo> onBackground() throws Exception {
                HoverAlarmInfo hoverAlarmInfo = ProviderLocator.getDHDeviceSaaSProvider().getHoverAlarm(deviceId, 15000);
                // The two calls run one after the other in the same task. With status true the
                // worst-case wait is two 15000 ms timeouts, which is 30000 ms.
                if (status) {
                    hoverAlarmInfo.setDistance(ProviderLocator.getDHDeviceSaaSProvider().getDistance(deviceId, 15000));
                }
                return HttpErrors.success(hoverAlarmInfo);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<HoverAlarmInfo> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads an enable state through getApEnable, passing deviceId, channelId and onLineLevel with
     * a 15000 ms timeout. setMirror writes a matching state, using onLineLevel as the ability
     * name.
     */
    @Override
    public void setDeviceKey(final String deviceId, final String channelId, final String onLineLevel, final Handler handler) {
        TaskRunner.submit("getApEnable", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean data = ProviderLocator.getDHDeviceSaaSProvider().getApEnable(deviceId, channelId, onLineLevel,15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));

    }

    /**
     * Calls setNightVisionMode with the fixed mode argument "0" for the channel, and reports the
     * Boolean. getRecordPlan reads the mode with getNightVisionMode, also passing "0".
     */
    @Override
    public void getPreviewInfo(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("setNightVisionMode", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean data = ProviderLocator.getDHDeviceSaaSProvider().setNightVisionMode(deviceId, "0", channelId, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Changes the device password: oldName and newName are passed to setDevicePassword as the old
     * and new values. Only when the reply is true is the new value written to the device cache and
     * to PasswordManager's store, so a refused change leaves both local copies as they were.
     */
    @Override
    public void setChannelName(final String deviceId, final String channelId, final String oldName, final String newName, final Handler handler) {
        TaskRunner.submit("setDevicePasswordAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setDevicePassword(deviceId, channelId, oldName, newName, REQUEST_TIMEOUT);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                // onSuccess unboxes t.data() directly. The local copies are updated before the
                // handler is told, so a screen reacting to what 1 already sees the new password in
                // the cache.
                if (t.data()) {
                    ProviderLocator.getDeviceCacheManager().setDevicePassword(deviceId, newName);
                    // The empty first argument and 0 form the same call shape that setDoorLock
                    // uses for its derived password. Both methods therefore write the same
                    // per-device slot in the store.
                    PasswordManager.Companion.getStore().saveDevicePassword("", deviceId, 0, newName);
                }
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Polls getRemoteUpgradeStatus and sends each UpgradeStatusInfo as what 1. It stops when the
     * status is idle, when it is upgrading at percent "100", or when clearCache clears isRunning.
     * Unlike getBatteryState, it reports every poll and stops on idle even at the very first
     * reply.
     */
    @Override
    public void getChannelInfo(final String deviceId, final String channelId, final Handler handler) {
        // isRunning is set before the task is submitted, so an earlier clearCache cannot stop this
        // new loop before it starts.
        isRunning = true;
        TaskRunner.submit("getRemoteUpgradeProgressAsync", new FailHandlingTask() {

            @Override
            public HttpResponse onBackground() throws Exception {
                // isRunning is volatile and is re-read before every poll, so a clearCache made on
                // another thread is seen at the top of the next round.
                while (isRunning) {
                    // A provider exception here ends the whole loop through onException.
                    // getBatteryState instead skips a round on BusinessException and keeps
                    // polling.
                    UpgradeStatusInfo statusInfo = ProviderLocator.getDHDeviceSaaSProvider().getRemoteUpgradeStatus(deviceId, channelId, REQUEST_TIMEOUT);
                    if (handler != null) {
                        handler.obtainMessage(1, statusInfo).sendToTarget();
                    }
                    // The status is compared ignoring case. Example: status "upgrading" with
                    // percent "100" ends the loop, while "upgrading" with "99" sleeps and polls
                    // again. The final status is always sent before the break.
                    if (UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(statusInfo.getStatus()) || (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(statusInfo.getStatus()) && "100".equalsIgnoreCase(statusInfo.getPercent()))) {
                        break;
                    }
                    // InterruptedException is only printed. An interrupt cuts one wait short, but
                    // the loop goes on until the status, isRunning or an exception ends it.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Renames an AP and sets its encrypt flag through setApName with a 15000 ms timeout. It then
     * updates the cached AP name and posts DEVICE_INFO_CHANGED carrying device_id, ap_id and name.
     */
    @Override
    public void setChannelOption(final String deviceId, final String channelId, final String apName,
                                 final boolean encryptEnabled, final Handler handler) {
        TaskRunner.submit("setApNameAsync", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setApName(deviceId, channelId,
                        apName, encryptEnabled, 15000);
                // The cache and the event follow whatever Boolean setApName returned. Only an
                // exception from setApName skips them.
                ProviderLocator.getDeviceCacheManager().updateApName(deviceId, channelId, apName);
                Bundle data = new Bundle();
                data.putString("device_id", deviceId);
                data.putString("ap_id", channelId);
                data.putString("name", apName);
                // The event is posted from the background step, before onSuccess sends the Boolean
                // to the handler.
                EventBus.getDefault().post(new BusinessEvent(BusinessEvent.DEVICE_INFO_CHANGED, data));
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Lists the chimes linked to the device as RelateChimeInfo items, with a 15000 ms timeout.
     * getTagList adds a linkage with addLinkageChime, and setDeviceGroup removes one with
     * cancelLinkageChime.
     */
    @Override
    public void getDeviceList(final String deviceId, final Handler handler) {
        TaskRunner.submit("queryLinkageChimeAsync", new FailHandlingTask<List<RelateChimeInfo>>() {


            @Override
            public HttpResponse<List<RelateChimeInfo>> onBackground() throws Exception {
                List<RelateChimeInfo> data = ProviderLocator.getDHDeviceSaaSProvider().queryLinkageChime(deviceId, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<List<RelateChimeInfo>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Verifies the channel's encryption password through the net provider. This call takes no
     * timeout argument, unlike the SaaS calls around it. The VerifyEncryptInfo is sent as what 1.
     */
    @Override
    public void setStorageMode(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("verifyEncryptionPasswordAsync", new FailHandlingTask<VerifyEncryptInfo>() {


            @Override
            public HttpResponse<VerifyEncryptInfo> onBackground() throws Exception {
                final VerifyEncryptInfo encryptInfo = ProviderLocator.getDeviceNetProvider().verifyEncryptionPassword(deviceId, channelId);
                return HttpErrors.success(encryptInfo);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<VerifyEncryptInfo> t) {
                // handler is required here, because onSuccess calls it without the null check the
                // other methods use.
                handler.obtainMessage(1, t.data()).sendToTarget();
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Asks the device to restart through restartDevice with REQUEST_TIMEOUT, and reports the
     * Boolean reply as what 1.
     */
    @Override
    public void getStorageInfo(final String deviceId, final Handler handler) {
        TaskRunner.submit("restartDevice", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean data = ProviderLocator.getDHDeviceSaaSProvider().restartDevice(deviceId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Formats the device storage with formatStorage and REQUEST_TIMEOUT, and forwards the String
     * the provider returns as obj.
     */
    @Override
    public void getMotionConfig(final String deviceId, final Handler handler) {
        TaskRunner.submit("formatStorageAsync", new FailHandlingTask<String>() {
            @Override
            public HttpResponse<String> onBackground() throws Exception {
                String data = ProviderLocator.getDHDeviceSaaSProvider().formatStorage(deviceId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<String> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sends the pair ability config, made of mode and macList, for one channel with a 15000 ms
     * timeout. When the call returns, an empty what 1 is sent from the background step.
     */
    @Override
    public void setMotionPlan(final String deviceId, final String channelId, final String mode,
                              final List<String> macList, final Handler callback) {
        TaskRunner.submit("setPairAbilityConfig", new FailHandlingTask() {

            @Override
            public HttpResponse onBackground() throws Exception {
                ProviderLocator.getDHDeviceSaaSProvider().setPairAbilityConfig(deviceId, channelId,
                        mode, macList, 15000);
                // callback must not be null. It is used without a check after the device has
                // already been configured, so the request takes effect even if this send fails.
                callback.obtainMessage(1).sendToTarget();
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Returns the cached DHDevice for deviceId without any request. Other methods here treat a
     * null from the same lookup as "not cached".
     */
    @Override
    public DHDevice findDevice(String deviceId) {
        return ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    /**
     * Removes the chime linkage for the given groups through cancelLinkageChime with a 15000 ms
     * timeout, and reports the Boolean.
     */
    @Override
    public void setDeviceGroup(final String deviceId, final List<String> groups, final Handler handler) {
        TaskRunner.submit("cancelLinkageChimeAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean data = ProviderLocator.getDHDeviceSaaSProvider().cancelLinkageChime(deviceId, groups, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the device's storage capacity as a list of Long values with a 15000 ms timeout, and
     * forwards the list as what 1. No device is removed by this call.
     */
    @Override
    public void removeDevice(final String deviceId, final Handler handler) {
        TaskRunner.submit("getStorageCapacityAsync", new FailHandlingTask<List<Long>>() {


            @Override
            public HttpResponse<List<Long>> onBackground() throws Exception {
                List<Long> data = ProviderLocator.getDHDeviceSaaSProvider().getStorageCapacity(deviceId, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<List<Long>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the device's PIR area with getPIRArea and REQUEST_TIMEOUT, and forwards the
     * PIRAreaInfo. setMaskRegions writes the area with setPIRArea.
     */
    @Override
    public void getDeviceCount(final String deviceId, final Handler handler) {
        TaskRunner.submit("getPIRAreaAsync", new FailHandlingTask<PIRAreaInfo>() {

            @Override
            public HttpResponse<PIRAreaInfo> onBackground() throws Exception {
                PIRAreaInfo data = ProviderLocator.getDHDeviceSaaSProvider().getPIRArea(deviceId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<PIRAreaInfo> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sends remark to setGear and forwards the Integer the provider returns. setLanguage sets a
     * per-channel value with setGearValue, and setMemberList reads gears with getGear.
     */
    @Override
    public void setDeviceRemark(final String deviceId, final String remark, final Handler handler) {
        TaskRunner.submit("setGearAsync", new FailHandlingTask<Integer>() {

            @Override
            public HttpResponse<Integer> onBackground() throws Exception {
                Integer data = ProviderLocator.getDHDeviceSaaSProvider().setGear(deviceId, remark, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Integer> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }


    /**
     * Puts a single device-level entry, with key channelId and value name, into the device map of
     * an AbilityStatusInfo and sends it with an empty channel. callback must not be null: it
     * receives an empty what 1 from the background step.
     */
    @Override
    public void setApInfo(final String deviceId, final String channelId, final String name, final Handler callback) {
        TaskRunner.submit("setDevicePairEnable", new FailHandlingTask() {

            @Override
            public HttpResponse onBackground() throws Exception {
                AbilityStatusInfo statusInfo = new AbilityStatusInfo();
                HashMap<String, String> map = new HashMap<>();
                map.put(channelId, name);
                statusInfo.setDeviceMap(map);
                // The Boolean from setAbilityStatus is not checked, so callback gets what 1 even
                // when the provider answered false. Only an exception leads to onException.
                ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(deviceId, "", statusInfo, 15000);
                callback.obtainMessage(1).sendToTarget();
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Returns one cached AP by device and channel id, with no request.
     */
    @Override
    public DHAp findAp(String deviceId, String channelId) {
        return ProviderLocator.getDeviceCacheManager().findAp(deviceId, channelId);
    }

    /**
     * Reads the channel's local record plan as a SparseArray of TimeSlice lists, with
     * REQUEST_TIMEOUT. setSliceConfig writes the plan with setLocalRecordPlan.
     */
    @Override
    public void setApRemark(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("getLocalRecordPlanAsync", new FailHandlingTask<SparseArray<List<TimeSlice>>>() {


            @Override
            public HttpResponse<SparseArray<List<TimeSlice>>> onBackground() throws Exception {
                SparseArray<List<TimeSlice>> data = ProviderLocator.getDHDeviceSaaSProvider().getLocalRecordPlan(deviceId, channelId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<SparseArray<List<TimeSlice>>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Adds a chime linkage for the given device ids through addLinkageChime with a 15000 ms
     * timeout, and reports the Boolean. getDeviceList reads the linked chimes.
     */
    @Override
    public void getTagList(final String deviceId, final List<String> deviceSids, final Handler handler) {
        TaskRunner.submit("addLinkageChimeAsync", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean data = ProviderLocator.getDHDeviceSaaSProvider().addLinkageChime(deviceId, deviceSids, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the channel's human detection sensitivity as DevHumanSensitivityInfo, with
     * REQUEST_TIMEOUT. setHumanDetectionSensitivity writes it.
     */
    @Override
    public void setTagName(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("getHumanDetectionSensitivityAsync", new FailHandlingTask<DevHumanSensitivityInfo>() {

            @Override
            public HttpResponse<DevHumanSensitivityInfo> onBackground() throws Exception {
                DevHumanSensitivityInfo data = ProviderLocator.getDHDeviceSaaSProvider().getHumanDetectionSensitivity(deviceId, channelId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<DevHumanSensitivityInfo> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the related doorbells as a list of strings through getRelateDoorbell with a 15000 ms
     * timeout, and forwards the list.
     */
    @Override
    public void getDevicePower(final String deviceId, final Handler handler) {
        TaskRunner.submit("getRelateDoorbellAsync", new FailHandlingTask<List<String>>() {
            @Override
            public HttpResponse<List<String>> onBackground() throws Exception {
                List<String> data = ProviderLocator.getDHDeviceSaaSProvider().getRelateDoorbell(deviceId, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<List<String>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads DeviceEletricInfo through getDeviceElectric with a 30000 ms timeout. getQrCode reads
     * the same type through getDeviceElectricFromServer, and setEventPush through
     * getRemoteDeviceElectric.
     */
    @Override
    public void getDeviceSerial(final String deviceId, final Handler handler) {
        TaskRunner.submit("getDeviceElectricAsync", new FailHandlingTask<DeviceEletricInfo>() {
            @Override
            public HttpResponse<DeviceEletricInfo> onBackground() throws Exception {
                DeviceEletricInfo data = ProviderLocator.getDHDeviceSaaSProvider().getDeviceElectric(deviceId, 30000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<DeviceEletricInfo> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes sliceList as a sleep plan through configSleepPlan with a 15000 ms timeout, and
     * reports the Boolean. getStreamInfo reads a sleep plan back with querySleepPlan.
     */
    @Override
    public void setScheduleSlices(final String deviceId, final String channel, final List<TimeSlice> sliceList, final Handler handler) {
        TaskRunner.submit("configSleepPlan", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().configSleepPlan(deviceId, 0, sliceList, 15000);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sends userId, toneIndex and toneUrl to setRingInfo in that order with REQUEST_TIMEOUT, and
     * reports the Boolean as what 1.
     */
    @Override
    public void setRegion(final String userId, final int toneIndex, final String toneUrl, final Handler handler) {
        TaskRunner.submit("setRingInfoAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setRingInfo(userId, toneIndex, toneUrl, REQUEST_TIMEOUT);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets the motion detection sensitivity through motionDetectSensitiveSet, passing userId,
     * deviceId and configured with a 15000 ms timeout.
     */
    @Override
    public void setRetention(final String userId, final String deviceId, final int configured, final Handler handler) {
        TaskRunner.submit("motionDetectSensitiveSetAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().motionDetectSensitiveSet(userId, deviceId, configured, 15000);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the work mode as DevWorkModeInfo through getDevWorkMode(id, position) with
     * REQUEST_TIMEOUT. setDevWorkMode writes a mode and its detail.
     */
    @Override
    public void setHostInfo(final String id, final String position, final Handler handler) {
        TaskRunner.submit("getDevWorkModeAsync", new FailHandlingTask<DevWorkModeInfo>() {


            @Override
            public HttpResponse<DevWorkModeInfo> onBackground() throws Exception {
                DevWorkModeInfo ret = ProviderLocator.getDHDeviceSaaSProvider().getDevWorkMode(id, position, REQUEST_TIMEOUT);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<DevWorkModeInfo> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the video direction as text through the net provider, and converts it in onSuccess, so
     * the handler gets a Boolean rather than the String. setRingEnabled writes the direction.
     */
    @Override
    public void getHostInfo(final String deviceSid, final String channelId, final Handler handler){
        TaskRunner.submit("getVideoDirectionAsync", new FailHandlingTask<String>() {
            @Override
            public HttpResponse<String> onBackground() throws Exception {
                String direction = ProviderLocator.getDeviceNetProvider().getVideoDirection(deviceSid, channelId, REQUEST_TIMEOUT);
                return HttpErrors.success(direction);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<String> t) {
                if (handler != null) {
                    // "reverse" in any letter case gives true. Any other text, or null, gives
                    // false, because equalsIgnoreCase on a null argument returns false.
                    handler.obtainMessage(1, "reverse".equalsIgnoreCase(t.data())).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets the volume of the given SoundVolumeType. configured is sent as its decimal string, so 7
     * becomes "7". setSoundLevel reads the value back as an Integer through getSoundVolume.
     */
    @Override
    public void setSoundVolume(final String deviceId, final DHDevice.SoundVolumeType volumeType, final int configured, final Handler handler) {
        TaskRunner.submit("soundVolumeSizeConfig", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // String.valueOf on the int never yields null, so the provider always receives
                // digits, with a leading minus for negative values.
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setSoundVolume(deviceId, volumeType, String.valueOf(configured), REQUEST_TIMEOUT);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets the large alarm message reminder for a channel through setAlarmLargeMsgRemind, passing
     * requestSwitch, type and isOpen. getRelatedDevices reads the setting back.
     */
    @Override
    public void setNotifyOptions(final String deviceId, final String channelId, final boolean requestSwitch, final String type, final boolean isOpen, final Handler handler) {
        TaskRunner.submit("setAlarmLargeMsgRemindAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setAlarmLargeMsgRemind(deviceId, channelId, requestSwitch, type, isOpen, 15000);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets a per-channel value with setGearValue and position, using REQUEST_TIMEOUT.
     * setDeviceRemark uses setGear on the whole device instead.
     */
    @Override
    public void setLanguage(final String deviceId, final String channlId, final int position, final Handler handler) {
        TaskRunner.submit("setGearAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setGearValue(deviceId, channlId, position, REQUEST_TIMEOUT);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * With hasBindCloud true no request is made: the task only sends what 1 with an empty string
     * from its background step. Otherwise the call goes synchronously to
     * UserSession.requestValidCode, which receives info and callback.
     */
    @Override
    public void updateAccountInfo(final boolean hasBindCloud,final UniAccountUniversalInfo info,final Handler callback){
        if (hasBindCloud){
            TaskRunner.submit("checkValidCodeAsync", new FailHandlingTask() {
                @Override
                public void onException(Throwable exception) {
                    super.onException(exception);
                    DeviceUtils.handleException(exception, callback);
                }

                @Override
                public HttpResponse onBackground() throws Exception {
                    if (callback != null) {
                        callback.obtainMessage(1, "").sendToTarget();
                    }
                    return null;
                }
            }.setShowFailureMessageAlias(false));
        }else {
            // No task is submitted on this branch, so how and when callback hears back depends on
            // UserSession.
            UserSession.getInstance().requestValidCode(info,callback);
        }
    }

    /**
     * Reads DeviceEletricInfo through getDeviceElectricFromServer with a 15000 ms timeout, and
     * forwards it as what 1.
     */
    @Override
    public void getQrCode(final String deviceId, final Handler handler) {
        TaskRunner.submit("getDeviceElectricFromServerAsync", new FailHandlingTask<DeviceEletricInfo>() {

            @Override
            public HttpResponse<DeviceEletricInfo> onBackground() throws Exception {
                DeviceEletricInfo ret = ProviderLocator.getDHDeviceSaaSProvider().getDeviceElectricFromServer(deviceId, 15000);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<DeviceEletricInfo> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the alarm message reminder flag for deviceId and userId through getAlarmMsgRemind with
     * a 15000 ms timeout. setBoolFlag writes the flag and updates the cache.
     */
    @Override
    public void getUploadUrl(final String deviceId, final String userId,final Handler handler){
        TaskRunner.submit("getAlarmMsgRemindAsync", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isAlarmMsgRemind = ProviderLocator.getDHDeviceSaaSProvider().getAlarmMsgRemind(deviceId, userId, 15000);
                return HttpErrors.success(isAlarmMsgRemind);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Uploads a ringtone described by request, with an empty channel and a 60000 ms timeout. That
     * is the longest timeout in this class, since the upload carries audio data. The Boolean is
     * reported as what 1.
     */
    @Override
    public void uploadRing(final String deviceId, final UploadRingRequest request,final Handler handler){
        TaskRunner.submit("addRingtoneSound", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().uploadRingtone(deviceId, "", request, 60000);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception,handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler!=null){
                    handler.obtainMessage(1,t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets the video direction through setVideoDirection, passing userId and enabled as its first
     * two arguments. getHostInfo reads the direction back and maps "reverse" to true.
     */
    @Override
    public void setRingEnabled(final String userId, final String enabled,boolean isDisable,final Handler handler){
        TaskRunner.submit("setVideoDirectionAsync1", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // isDisable picks the text that is sent: true sends "reverse" and false sends
                // "normal".
                String type = isDisable ? "reverse" : "normal";
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setVideoDirection(userId, enabled, type, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception,handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler!=null){
                    handler.obtainMessage(1,t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Works like updateAccountInfo. A bound account gets an immediate what 1 with false and no
     * request. Otherwise UserSession.sendVerificationCode is called directly with info and
     * callback.
     */
    @Override
    public void setAccountSync(final boolean hasBindCloud,final UniAccountUniversalInfo info, final Handler callback) {
        if (hasBindCloud){
            TaskRunner.submit("getValidCodeAsync", new FailHandlingTask() {
                @Override
                public void onException(Throwable exception) {
                    super.onException(exception);
                    DeviceUtils.handleException(exception, callback);
                }

                @Override
                public HttpResponse onBackground() throws Exception {
                    if (callback != null) {
                        callback.obtainMessage(1, false).sendToTarget();
                    }
                    return null;
                }
            }.setShowFailureMessageAlias(false));
        }else {
            UserSession.getInstance().sendVerificationCode(info,callback);
        }
    }

    /**
     * Sets the alarm message reminder for deviceId and userId. On a true reply the cached remind
     * status becomes "on" or "off" according to flag. On false the cache is untouched and the
     * handler still gets false.
     */
    @Override
    public void setBoolFlag(final String deviceId, final String userId, final boolean flag, final Handler handler) {
        TaskRunner.submit("setAlarmMsgRemindAsync", new FailHandlingTask<Boolean>() {


            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                // The cache is written before the handler message, so a screen reacting to what 1
                // reads the new remind status. The text comes from the DHChannel.RemindStatus enum
                // names.
                if (t.data()) {
                    ProviderLocator.getDeviceCacheManager().updateRemindStatus(deviceId, userId, (flag ? DHChannel.RemindStatus.on : DHChannel.RemindStatus.off).name());
                }
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setAlarmMsgRemind(deviceId, userId, flag, 15000);
                return HttpErrors.success(ret);
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes time as the PIR interval through setChannelPirInterval(id, position, time) with a
     * 15000 ms timeout. getChannelSettings reads the interval back.
     */
    @Override
    public void setIntervalMinutes(final String id, final String position, final int time, final Handler handler) {
        TaskRunner.submit("setChannelPirIntervalAsync1", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean data = ProviderLocator.getDHDeviceSaaSProvider().setChannelPirInterval(id, position, time, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the device's UpgradeInfo through getDeviceVersion with a 15000 ms timeout.
     * getCloudState uses getRemoteDeviceVersion, and getCruiseState uses getApVersion for an AP.
     */
    @Override
    public void getFirmwareInfo(final String deviceId, final Handler handler) {
        TaskRunner.submit("getDeviceVersionAsync", new FailHandlingTask<UpgradeInfo>() {

            @Override
            public HttpResponse<UpgradeInfo> onBackground() throws Exception {
                UpgradeInfo upgradeInfo = ProviderLocator.getDHDeviceSaaSProvider().getDeviceVersion(deviceId, 15000);
                return HttpErrors.success(upgradeInfo);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<UpgradeInfo> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the door sensor state of a channel as a String through getDoorSensorState with
     * REQUEST_TIMEOUT, and forwards it unchanged.
     */
    @Override
    public void setCloudStatus(final String deviceSid, final String channelId, final Handler handler) {
        TaskRunner.submit("getDoorSensorState", new FailHandlingTask<String>() {


            @Override
            public HttpResponse<String> onBackground() throws Exception {
                String data = ProviderLocator.getDHDeviceSaaSProvider().getDoorSensorState(deviceSid, channelId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<String> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }


    /**
     * Reads the large alarm message setting for deviceId, channelId and relatedDeviceId with a
     * 15000 ms timeout, and reduces it to its isEnable Boolean.
     */
    @Override
    public void getRelatedDevices(final String deviceId, final String channelId, final String relatedDeviceId, final Handler callback) {
        TaskRunner.submit("getAlarmLargeMsgRemindAsync", new FailHandlingTask<AlarmLargeSwitchGetInfo>() {
            @Override
            public HttpResponse<AlarmLargeSwitchGetInfo> onBackground() throws Exception {
                AlarmLargeSwitchGetInfo info = ProviderLocator.getDHDeviceSaaSProvider().getAlarmLargeMsgRemind(deviceId, channelId, relatedDeviceId, 15000);
                return HttpErrors.success(info);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<AlarmLargeSwitchGetInfo> t) {
                // When the provider returned null data, nothing is sent, so the callback hears of
                // neither success nor failure for that request.
                if (callback != null && t.data() != null) {
                    callback.obtainMessage(1, t.data().isEnable()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the depart defence state for deviceId and mac as a String. The literal 45000 ms equals
     * REQUEST_TIMEOUT but is written out here.
     */
    @Override
    public void setDeviceLabel(final String deviceId, final String mac, final Handler handler) {
        TaskRunner.submit("getDepartDefenceState", new FailHandlingTask<String>() {


            @Override
            public HttpResponse<String> onBackground() throws Exception {
                String data = ProviderLocator.getDHDeviceSaaSProvider().getDepartDefenceState(deviceId, mac, 45000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<String> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the mobile detect parameters of a channel through the net provider as TalraNorInfo. As
     * in getRelatedDevices, a null reply sends no message at all.
     */
    @Override
    public void getChannelMedia(final String deviceId, final String channelId, final Handler callback) {
        TaskRunner.submit("getMobileDetectParamAsync", new FailHandlingTask<TalraNorInfo>() {
            @Override
            public HttpResponse<TalraNorInfo> onBackground() throws Exception {
                TalraNorInfo info = ProviderLocator.getDeviceNetProvider().getMobileDetectParam(deviceId, channelId, REQUEST_TIMEOUT);
                return HttpErrors.success(info);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<TalraNorInfo> t) {
                if (callback != null && t.data() != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the channel's common schedule plan as a TimeSlice list with REQUEST_TIMEOUT.
     * setRecordSlices writes such a plan with a plan type.
     */
    @Override
    public void getCommonSchedulePlan(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("getCommonSchedulePlanAsync", new FailHandlingTask<List<TimeSlice>>() {


            @Override
            public HttpResponse<List<TimeSlice>> onBackground() throws Exception {
                List<TimeSlice> slices = ProviderLocator.getDHDeviceSaaSProvider().getCommonSchedulePlan(deviceId, channelId, REQUEST_TIMEOUT);
                return HttpErrors.success(slices);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<List<TimeSlice>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Returns the cached AP list for a device, with no request.
     */
    public List<DHAp> findAps(String deviceId) {
        return ProviderLocator.getDeviceCacheManager().getAps(deviceId);
    }

    /**
     * Writes param as the channel's local record parameter with REQUEST_TIMEOUT. setPosition reads
     * the parameter back with getLocalRecordParam.
     */
    @Override
    public void setLocalRecordParam(final String deviceId, final String channelId, final String param, final Handler handler) {
        TaskRunner.submit("setLocalRecordParamAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setLocalRecordParam(deviceId, channelId, param, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Renames a device or a channel through the net provider. onSuccess then updates the cache and
     * posts DEVICE_INFO_CHANGED whatever Boolean came back. Only an exception from setDeviceName
     * skips the local update.
     */
    @Override
    public void setDeviceName(final String deviceId, final String channelId, final String name, final Handler handler) {
        TaskRunner.submit("setDeviceNameAsync", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDeviceNetProvider().setDeviceName(deviceId, channelId, name, 15000);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {

                // TextUtils.isEmpty treats null and "" alike. Either one means the device itself
                // was renamed; otherwise only the channel name is updated at first.
                if (TextUtils.isEmpty(channelId)) {
                    ProviderLocator.getDeviceCacheManager().updateDeviceName(deviceId, name);
                } else {
                    ProviderLocator.getDeviceCacheManager().updateChannelName(deviceId, channelId, name);
                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                    // The device name also follows the channel name when the app is not in gray
                    // mode, the device is cached, and ChannelRecordAuthority.checkAuthority
                    // returns false for it. A device missing from the cache keeps its name.
                    if (!DeviceUtils.isGrayMode() && device != null && !ChannelRecordAuthority.checkAuthority(device)) {
                        ProviderLocator.getDeviceCacheManager().updateDeviceName(deviceId, name);
                    }
                }

                // channel_id is put into the Bundle even when it is empty or null, so the event
                // has the same keys for device and channel renames.
                Bundle data = new Bundle();
                data.putString("device_id", deviceId);
                data.putString("channel_id", channelId);
                data.putString("name", name);
                EventBus.getDefault().post(new BusinessEvent(BusinessEvent.DEVICE_INFO_CHANGED, data));

                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes an ApGuardPlanInfo for the AP through setApPlan with a 15000 ms timeout.
     * getSummerTime reads the plan back with getApPlan.
     */
    @Override
    public void setApPlan(final String deviceId, final String channelId, final ApGuardPlanInfo planInfo, final Handler callback) {
        TaskRunner.submit("setApPlan", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setApPlan(deviceId, channelId, planInfo, 15000);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }


    /**
     * Fetches the device's Wi-Fi state and, when it is not null, writes it into the cache before
     * replying. The write happens in the background step, so the cache is current when the handler
     * gets the WifiStateInfo.
     */
    public void getDeviceWifiState(final String deviceId, final Handler callback) {
        TaskRunner.submit("getDeviceWifiStateAsync", new FailHandlingTask<WifiStateInfo>() {
            @Override
            public HttpResponse<WifiStateInfo> onBackground() throws Exception {
                WifiStateInfo info = ProviderLocator.getDHDeviceSaaSProvider().getDeviceWifiState(deviceId, 15000);
                if (info != null) {
                    // linkEnable true is stored as "exist" and false as "noExist". The intensity
                    // goes in as text, so 3 becomes "3".
                    String state = info.isLinkEnable() ? "exist" : "noExist";
                    ProviderLocator.getDeviceCacheManager().updateWifiState(deviceId, state, info.getSSID(), String.valueOf(info.getIntensity()));
                }
                return HttpErrors.success(info);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<WifiStateInfo> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Switches the device-wide "alarm" ability, with an empty channel, to "on" when flag is true
     * and "off" otherwise, using a 15000 ms timeout.
     */
    @Override
    public void setAlarmSwitch(final String deviceId, final boolean flag, final Handler handler) {
        TaskRunner.submit("setAlarmStatusAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(deviceId, "", "alarm", flag ? "on" : "off", 15000);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the local record parameter with getLocalRecordParam(deviceId, position) and
     * REQUEST_TIMEOUT, and forwards the String. setLocalRecordParam writes it.
     */
    @Override
    public void setPosition(final String deviceId, final String position, final Handler handler) {
        TaskRunner.submit("getLocalRecordParamAsync", new FailHandlingTask<String>() {

            @Override
            public HttpResponse<String> onBackground() throws Exception {
                String data = ProviderLocator.getDHDeviceSaaSProvider().getLocalRecordParam(deviceId, position, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<String> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes sliceList as the channel's alarm plan through setAlarmPlan with REQUEST_TIMEOUT.
     * getApList reads the plan, and setPresetNames writes an all-day default when the plan is
     * empty.
     */
    @Override
    public void setSchedule(final String deviceId, final String channelId, final List<TimeSlice> sliceList, final Handler handler) {
        TaskRunner.submit("setAlarmPlanAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().setAlarmPlan(deviceId, channelId, sliceList, REQUEST_TIMEOUT);
                return HttpErrors.success(ret);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Fetches remote electric info for one channel with a 45000 ms timeout. When the reply is not
     * null, it updates the cache before the reply reaches the handler.
     */
    @Override
    public void setEventPush(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("getRemoteDeviceElectricAsync", new FailHandlingTask<DeviceEletricInfo>() {


            @Override
            public HttpResponse<DeviceEletricInfo> onBackground() throws Exception {
                // Integer.valueOf(channelId) throws NumberFormatException for a non-numeric id,
                // which ends the task in onException before any request.
                DeviceEletricInfo info = ProviderLocator.getDHDeviceSaaSProvider().getRemoteDeviceElectric(deviceId, Integer.valueOf(channelId), 45000);
                if (info != null) {
                    int electric = Integer.valueOf(info.getElectric());
                    // The cache receives the getType, getElectric, getAlkElec, getLitElec and
                    // getReportTime values as the provider returned them, under deviceId and the
                    // original channelId text.
                    ProviderLocator.getDeviceCacheManager().updateElectric(deviceId, channelId, info.getType(), info.getElectric(), info.getAlkElec(), info.getLitElec(), info.getReportTime());
                }
                return HttpErrors.success(info);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception,handler);
            }

            @Override
            public void onSuccess(HttpResponse<DeviceEletricInfo> t) {
                if (handler!=null){
                    handler.obtainMessage(1,t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));

    }

    /**
     * Reads the ShareFriendInfo for the device with a 15000 ms timeout and forwards it as what 1.
     */
    public void getShareUserInfo(final String deviceId, final Handler callback) {
        TaskRunner.submit("getShareUserInfoAsync", new FailHandlingTask<ShareFriendInfo>() {
            @Override
            public HttpResponse<ShareFriendInfo> onBackground() throws Exception {
                ShareFriendInfo info = ProviderLocator.getDHDeviceSaaSProvider().getShareUserInfo(deviceId, 15000);
                return HttpErrors.success(info);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<ShareFriendInfo> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sends the SparseBooleanArray regions for channelNo through setPIRArea with REQUEST_TIMEOUT,
     * and reports the Boolean. getDeviceCount reads the PIR area back.
     */
    @Override
    public void setMaskRegions(final String deviceId, final int channelNo, final SparseBooleanArray regions, final Handler handler) {
        TaskRunner.submit("setPIRAreaAsync", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setPIRArea(deviceId, channelNo, regions, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads signal strength for one channel with REQUEST_TIMEOUT, and forwards the
     * SignalStrengthInfo list as what 1.
     */
    @Override
    public void getMaskConfig(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("getSignalStrength", new FailHandlingTask<List<SignalStrengthInfo>>() {

            @Override
            public HttpResponse<List<SignalStrengthInfo>> onBackground() throws Exception {
                // getSignalStrength takes a list of channel ids, so the single channelId is
                // wrapped in a one-element list.
                List<String> list = new ArrayList<>();
                list.add(channelId);
                List<SignalStrengthInfo> data = ProviderLocator.getDHDeviceSaaSProvider().getSignalStrength(deviceId, list, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<List<SignalStrengthInfo>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));

    }

    /**
     * Sets the encryption password through the net provider. onSuccess then stores a derived
     * password and marks the cached encrypt mode "custom". The cached channels are saved again
     * only on a true reply.
     */
    @Override
    public void setDoorLock(final String deviceId, final String userId, final String oldPassword, final Handler handler) {

        TaskRunner.submit("setEncryptionPasswordAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean data = ProviderLocator.getDeviceNetProvider().setEncryptionPassword(deviceId, userId, oldPassword, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                // These three steps run for every reply that is not an exception, true or false.
                // The saved value is AuthUtils.encryptAes over the server id, userId and deviceId,
                // stored under deviceId in PasswordManager's store.
                String tagPw = AuthUtils.encryptAes(ServerSettings.getInstance().getServerId(), userId, deviceId);
                PasswordManager.Companion.getStore().saveDevicePassword("", deviceId, 0, tagPw);
                // The text comes from the EncryptMode.custom enum name. getDistance later sets the
                // mode back to "default".
                ProviderLocator.getDeviceCacheManager().setEncryptMode(deviceId, DHDevice.EncryptMode.custom.name());
                // The device's own channel list is written back through updateChannels with 0L as
                // the second argument. A device missing from the cache, or one with no channels,
                // is skipped.
                if (t.data()) {
                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                    if (device != null) {
                        List<DHChannel> channels = device.getChannels();
                        if (channels != null) {
                            ProviderLocator.getDeviceCacheManager().updateChannels(channels, 0L);
                        }
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the SIM contact numbers as a list of strings with a 45000 ms timeout. setSimContact
     * writes the list.
     */
    public void getSimContact(final String deviceId, final Handler callback) {
        TaskRunner.submit("getSimContactAsync", new FailHandlingTask<List<String>>() {


            @Override
            public HttpResponse<List<String>> onBackground() throws Exception {
                List<String> data = ProviderLocator.getDHDeviceSaaSProvider().getSimContact(deviceId, 45000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<List<String>> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets the bell volume with setBellVolume(id, position) and REQUEST_TIMEOUT. getFaceInfo reads
     * it back with getBellVolume.
     */
    @Override
    public void setCameraMode(final String id, final int position, final Handler handler) {
        TaskRunner.submit("setBellVolumeAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean data = ProviderLocator.getDHDeviceSaaSProvider().setBellVolume(id, position, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads an Integer count through queryDeviceProbreqCount with a 15000 ms timeout, and forwards
     * it.
     */
    @Override
    public void getCameraStatus(final String deviceId, final Handler handler) {
        TaskRunner.submit("queryDeviceProbreqCount", new FailHandlingTask<Integer>() {

            @Override
            public HttpResponse<Integer> onBackground() throws Exception {
                Integer data = ProviderLocator.getDHDeviceSaaSProvider().queryDeviceProbreqCount(deviceId, 15000);
                return HttpErrors.success(data);
            }


            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Integer> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the summer time setting, choosing the source from the arguments. Each branch sends the
     * SummerTimeInfo from the background step and returns null, so no onSuccess is overridden.
     */
    @Override
    public void setAudioStream(final String deviceId, final String channelId,final Handler callback){
        TaskRunner.submit("getTimeZoneInfoAsync", new FailHandlingTask() {

            @Override
            public HttpResponse onBackground() throws Exception {
                // An empty or null deviceId means a net-provider query keyed by channelId alone.
                if (TextUtils.isEmpty(deviceId)) {
                    final SummerTimeInfo info = ProviderLocator.getDeviceNetProvider().getSummerTime(channelId, 15000);
                    if (callback != null) {
                        callback.obtainMessage(1, info).sendToTarget();
                    }
                } else if (!TextUtils.isEmpty(channelId)) {
                    // The cache lookup uses channelId as the key. A cached device whose gray flag
                    // is "true", in any case, uses the net provider; anything else, including no
                    // cached device, asks the SaaS provider.
                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channelId);
                    if (device != null && "true".equalsIgnoreCase(device.getGrayFlag())) {
                        final SummerTimeInfo info = ProviderLocator.getDeviceNetProvider().getSummerTime(channelId, 15000);
                        if (callback != null) {
                            callback.obtainMessage(1, info).sendToTarget();
                        }
                    } else {
                        // The SaaS path sends the app's time zone id with a 30000 ms timeout. With
                        // deviceId set and channelId empty, none of the branches runs, so no
                        // request is made and no message is sent.
                        String timezone = ProviderLocator.getAppProvider().getTimeZoneId();
                        final SummerTimeInfo info = ProviderLocator.getDHDeviceSaaSProvider().getSummerTimeByZone(deviceId, channelId, timezone, 30000);
                        if (callback != null) {
                            callback.obtainMessage(1, info).sendToTarget();
                        }
                    }
                }
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads SIMInfo with REQUEST_TIMEOUT and forwards it as what 1. setSimInfo writes it.
     */
    public void getSimInfo(final String deviceId, final Handler callback) {
        TaskRunner.submit("getSimInfoAsync", new FailHandlingTask<SIMInfo>() {

            @Override
            public HttpResponse<SIMInfo> onBackground() throws Exception {
                SIMInfo data = ProviderLocator.getDHDeviceSaaSProvider().getSimInfo(deviceId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<SIMInfo> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the night vision mode through getNightVisionMode(id, "0") with a 15000 ms timeout, and
     * forwards the String. getPreviewInfo writes it.
     */
    @Override
    public void getRecordPlan(final String id, final Handler handler) {
        TaskRunner.submit("getNightVisionMode", new FailHandlingTask<String>() {


            @Override
            public HttpResponse<String> onBackground() throws Exception {
                String data = ProviderLocator.getDHDeviceSaaSProvider().getNightVisionMode(id, "0", 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<String> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes a day-based summer time rule, using the same three-way routing as setAudioStream.
     * setSummerConfig is the week-based counterpart, but it has no channelId check on its device
     * branch.
     */
    @Override
    public void setSummerTime(final String deviceId, final String channelId, final SummerTimeInfo summerTime, final Handler callback) {
        TaskRunner.submit("setTimeZoneByDayAsync", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                if (TextUtils.isEmpty(deviceId)) {
                    // The time zone index is turned into a string by concatenation, so 8 becomes
                    // "8". The local call also passes isAutoSummerTime, which the remote call does
                    // not take.
                    boolean isSuccess = ProviderLocator.getDeviceNetProvider().setSummerTimeByDay(channelId, summerTime.getAreaIndex(),
                            "" + summerTime.getTimeZoneIndex(),
                            summerTime.getBeginSumTime(),
                            summerTime.getEndSumTime(),
                            summerTime.getOffset(),
                            summerTime.isAutoSummerTime(), 15000);
                    if (callback != null) {
                        callback.obtainMessage(1, isSuccess).sendToTarget();
                    }
                } else if (!TextUtils.isEmpty(channelId)) {
                    // As in setAudioStream, channelId is the cache key and a gray flag of "true"
                    // selects the local net-provider call.
                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channelId);
                    if (device != null && "true".equalsIgnoreCase(device.getGrayFlag())) {
                        boolean isSuccess = ProviderLocator.getDeviceNetProvider().setSummerTimeByDay(channelId, summerTime.getAreaIndex(),
                                "" + summerTime.getTimeZoneIndex(),
                                summerTime.getBeginSumTime(),
                                summerTime.getEndSumTime(),
                                summerTime.getOffset(),
                                summerTime.isAutoSummerTime(), 15000);
                        if (callback != null) {
                            callback.obtainMessage(1, isSuccess).sendToTarget();
                        }
                    } else {
                        // The remote path sends the phone's time zone id from the app provider
                        // together with the rule fields.
                        String timezone = ProviderLocator.getAppProvider().getTimeZoneId();
                        boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setSummerTimeByDayRemote(deviceId, channelId,
                                timezone,
                                summerTime.getAreaIndex(),
                                "" + summerTime.getTimeZoneIndex(),
                                summerTime.getBeginSumTime(),
                                summerTime.getEndSumTime(),
                                summerTime.getOffset(),
                                15000);
                        if (callback != null) {
                            callback.obtainMessage(1, isSuccess).sendToTarget();
                        }
                    }
                }
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the ApGuardPlanInfo for the AP with getApPlan and a 15000 ms timeout. setApPlan writes
     * the plan.
     */
    @Override
    public void getSummerTime(final String deviceId, final String channelId, final Handler callback) {
        TaskRunner.submit("getApPlan", new FailHandlingTask<ApGuardPlanInfo>() {

            @Override
            public HttpResponse<ApGuardPlanInfo> onBackground() throws Exception {
                ApGuardPlanInfo planInfo = ProviderLocator.getDHDeviceSaaSProvider().getApPlan(deviceId, channelId, 15000);
                return HttpErrors.success(planInfo);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<ApGuardPlanInfo> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Uploads a new channel cover and reports the resulting picture URL. The body runs on a new
     * background thread, not TaskRunner. Success posts EditModeExitEvent and COVER_CHANGED and
     * then sends what 1 with the URL; every failure sends what 2. handler must not be null,
     * because it is used without a check.
     */
    public void modifyChannelCover(final String deviceId, final String channelId, final String categoryId, final String coverPicUrl, final String coverType, final Handler handler) {
        // The log line records the local path and the cover type, not the picture bytes.
        AppLogger.info("modifyChannelCover-picUrl: " + coverPicUrl + " type: " + coverType);
        // Each call starts its own thread. Two quick calls therefore run at the same time, and
        // their what 1 or what 2 messages can arrive in either order.
        new Thread(()->{
            String url = null;
            try {
                String base64PicData = "";
                // With an empty coverPicUrl, no file is read and the empty base64PicData is sent
                // as it is.
                if (!TextUtils.isEmpty(coverPicUrl)) {
                    // The whole file is read into memory and then base64 encoded. A read failure
                    // jumps to the catch and ends in what 2.
                    base64PicData = Codec.encodeBase64(FileUtils.readBytes(coverPicUrl));
                    AppLogger.info("modifyChannelCover-base64PicData: " + base64PicData.length());
                    // A file that encodes to an empty string stops here with what 2 and an empty
                    // obj, before any request is made.
                    if (TextUtils.isEmpty(base64PicData)){
                        handler.obtainMessage(2,"").sendToTarget();
                        return;
                    }
                }

                // The upload uses a 15000 ms timeout and returns the new picture URL, or null.
                url = ProviderLocator.getDHDeviceSaaSProvider().modifyChannelCover(deviceId, channelId, categoryId, base64PicData, coverType, 15000);
                AppLogger.info("modifyChannelCover-saas-picUrl: " + (url != null ? "not null" : "null"));
                // For cover type "auto", in any case, the provider's URL is replaced by the app
                // provider's channel cover URL. Success then depends on that lookup rather than on
                // the upload reply.
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(coverType)) {
                    String defaultIconId = ProviderLocator.getAppProvider().getChannelCoverUrl(deviceId, channelId);
                    url = defaultIconId;
                }
                // A null URL falls through to the what 2 send at the end.
                if (url != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("DEVICE_COVER_TYPE", coverType);
                    bundle.putString("DEVICE_COVER_PICURL", url);
                    // EditModeExitEvent is posted first, with DEVICE_COVER_TYPE and
                    // DEVICE_COVER_PICURL. COVER_CHANGED follows, with the ids, product_id and the
                    // BundleKeys cover keys.
                    EventBus.getDefault().post(new EditModeExitEvent("MODIFY_DEVICE_INFO", bundle));
                    Bundle data = new Bundle();
                    data.putString("device_id", deviceId);
                    data.putString("channel_id", channelId);
                    data.putString("product_id", categoryId);
                    data.putString(BundleKeys.KEY_COVER_TYPE, coverType);
                    data.putString(BundleKeys.KEY_COVER_PICURL, url);
                    EventBus.getDefault().post(new BusinessEvent(BusinessEvent.COVER_CHANGED, data));
                    // The return skips the failure send below, so exactly one of what 1 or what 2
                    // is sent on every path.
                    handler.obtainMessage(1, url).sendToTarget();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.info("modifyChannelCover-Exception: " + e.toString());
            }
            // This is reached after an exception or a null URL. obj is whatever url held at that
            // moment: null when the failure came before a URL was set, otherwise the URL.
            handler.obtainMessage(2, url).sendToTarget();
        }).start();
    }

    /**
     * Reads the AP's UpgradeInfo through getApVersion with a 15000 ms timeout. setCruiseName
     * starts an AP upgrade, and setIrMode polls its progress.
     */
    @Override
    public void getCruiseState(final String deviceId, final String channelId, final Handler callback) {
        TaskRunner.submit("getApVersionAsync", new FailHandlingTask<UpgradeInfo>() {


            @Override
            public HttpResponse<UpgradeInfo> onBackground() throws Exception {
                UpgradeInfo upgradeInfo = ProviderLocator.getDHDeviceSaaSProvider().getApVersion(deviceId, channelId, 15000);
                return HttpErrors.success(upgradeInfo);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<UpgradeInfo> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes the CruiseConfig list for a channel with a 15000 ms timeout. getConfigValue builds
     * the list that a screen would typically edit and pass in here.
     */
    @Override
    public void setCruiseConfigs(final String deviceId, final String channelId, final List<CruiseConfig> configs, final Handler callback) {
        TaskRunner.submit("setCruiseConfigAsync", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setCruiseConfig(deviceId, channelId, configs, 15000);
                return HttpErrors.success(isSuccess);
            }


            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (callback != null) {
                    // A true reply sends the same configs list back as obj, and false sends null,
                    // so the caller can tell the outcome from obj alone.
                    callback.obtainMessage(1, t.data() ? configs : null).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Starts an AP upgrade by passing oldName, channelId and newName to executeApUpgrade in that
     * order, with a 15000 ms timeout.
     */
    @Override
    public void setCruiseName(final String oldName, final String channelId, final String newName, final Handler callback) {
        TaskRunner.submit("executeApUpgradeAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().executeApUpgrade(oldName, channelId, newName, 15000);
                return HttpErrors.success(isSuccess);
            }


            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Queries cloud storage for the ChannelRequest with a 15000 ms timeout, and forwards the
     * CloudStorageInfo list as what 1.
     */
    public void queryCloudStorageStatus(final ChannelRequest channel, final Handler callback) {
        TaskRunner.submit("queryCloudStorageStatus", new FailHandlingTask<List<CloudStorageInfo>>() {
            @Override
            public HttpResponse<List<CloudStorageInfo>> onBackground() throws Exception {
                List<CloudStorageInfo> storageInfoList = ProviderLocator.getDHDeviceSaaSProvider().queryCloudStorage(channel, 15000);
                return HttpErrors.success(storageInfoList);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<List<CloudStorageInfo>> result) {
                if (callback != null) {
                    callback.obtainMessage(1, result.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sends the DHDevice.Distance value through setDistance with REQUEST_TIMEOUT. deviceId and
     * distance are effectively final, which lets the anonymous task capture them.
     */
    @Override
    public void setDistance(String deviceId, DHDevice.Distance distance, final Handler handler) {
        TaskRunner.submit("distanceSet", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setDistance(deviceId, distance, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Closes the encryption password through the net provider. onSuccess resets the cached encrypt
     * mode for every reply that is not an exception, undoing the "custom" mark set by setDoorLock.
     */
    @Override
    public void getDistance(final String deviceId, final String channelId, final Handler handler) {
        TaskRunner.submit("closeEncryptionPasswordAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean data = ProviderLocator.getDeviceNetProvider().closeEncryptionPassword(deviceId, channelId, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                // DEFAULT.name().toLowerCase() gives "default", matching the lower-case style of
                // the "custom" value stored elsewhere.
                ProviderLocator.getDeviceCacheManager().setEncryptMode(deviceId, DHDevice.EncryptMode.DEFAULT.name().toLowerCase());
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes workMode and its detail for a channel with REQUEST_TIMEOUT. The NonNull annotations
     * document what callers must pass, but the callback is still null-checked in onSuccess.
     */
    public void setDevWorkMode(@NonNull final String deviceId, @NonNull final String channelId, @NonNull final String workMode, final DevWorkModeInfo.Detail detail, @NonNull final Handler callback) {
        TaskRunner.submit("setDevWorkModeAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setDevWorkMode(deviceId, channelId, workMode, detail, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads SensitivityInfo through getCommonSensitivity, passing deviceId, channelId and
     * faceGroup with a 15000 ms timeout. setCredentials writes a common sensitivity.
     */
    @Override
    public void setFaceGroup(final String deviceId, final String channelId, final String faceGroup, final Handler callback) {
        TaskRunner.submit("getCommonSensitivity", new FailHandlingTask<SensitivityInfo>() {


            @Override
            public HttpResponse<SensitivityInfo> onBackground() throws Exception {
                SensitivityInfo data = ProviderLocator.getDHDeviceSaaSProvider().getCommonSensitivity(deviceId, channelId, faceGroup, 15000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<SensitivityInfo> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the bell volume as an Integer with REQUEST_TIMEOUT. setCameraMode writes it.
     */
    @Override
    public void getFaceInfo(final String deviceId, final Handler callback) {
        TaskRunner.submit("getBellVolumeAsync", new FailHandlingTask<Integer>() {

            @Override
            public HttpResponse<Integer> onBackground() throws Exception {
                Integer data = ProviderLocator.getDHDeviceSaaSProvider().getBellVolume(deviceId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Integer> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Hands the tlsEnable switch straight to the net provider's setAbilitySwitch, together with
     * the handler. No task is submitted here, so threading and replies are up to that provider.
     */
    public void setTlsEnable(String deviceId, boolean status, Handler handler) {
        ProviderLocator.getDeviceNetProvider().setAbilitySwitch(deviceId, DHDevice.AbilitysSwitch.tlsEnable.name(), status, handler);
    }

    /**
     * Reads the device's remote debug settings as a DeviceLog with REQUEST_TIMEOUT.
     */
    @Override
    public void getPersonInfo(final String deviceId, final Handler callback) {
        TaskRunner.submit("getRemoteDebugAsync", new FailHandlingTask<DeviceLog>() {


            @Override
            public HttpResponse<DeviceLog> onBackground() throws Exception {
                DeviceLog deviceLog = ProviderLocator.getDHDeviceSaaSProvider().getRemoteDebug(deviceId, REQUEST_TIMEOUT);
                return HttpErrors.success(deviceLog);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<DeviceLog> result) {
                if (callback != null) {
                    // Only the getLogCloud value of the DeviceLog reaches the callback; the rest
                    // of the object is not sent.
                    callback.obtainMessage(1, result.data().getLogCloud()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the local alarm status for the channel numbers in value. The reply is a
     * SparseBooleanArray, forwarded unchanged. setPtzPosition writes one status.
     */
    @Override
    public void setChannelIds(final String deviceId, final List<Integer> value, final Handler handler) {
        TaskRunner.submit("getLocalAlarmStatusAsync", new FailHandlingTask<SparseBooleanArray>() {


            @Override
            public HttpResponse<SparseBooleanArray> onBackground() throws Exception {
                SparseBooleanArray data = ProviderLocator.getDHDeviceSaaSProvider().getLocalAlarmStatus(deviceId, value, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<SparseBooleanArray> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes the human detection sensitivity with REQUEST_TIMEOUT and logs the Boolean before
     * wrapping it. setTagName reads the value back.
     */
    public void setHumanDetectionSensitivity(final String deviceId, final String channelId, final int configured, final Handler callback) {
        TaskRunner.submit("setHumanDetectionSensitivityAsync", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean flag = ProviderLocator.getDHDeviceSaaSProvider().setHumanDetectionSensitivity(deviceId, channelId, configured, REQUEST_TIMEOUT);
                AppLogger.info("setHumanDetectionSensitivityAsync-flag: " + flag);
                return HttpErrors.success(flag);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> result) {
                if (callback != null) {
                    callback.obtainMessage(1, result.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets the third-party chime type with sensitivity and name through setThirdChimeType.
     * getChannelConfig reads it with queryThirdChimeType.
     */
    @Override
    public void setSensitivity(String userId, int sensitivity, String name, Handler callback) {
        TaskRunner.submit("setThirdChimeTypeAsync", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setThirdChimeType(userId, sensitivity, name, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Deletes the ringtone at toneIndex for the given RelateType, with an empty channel, through
     * deleteRingtone, and reports the Boolean as what 1.
     */
    @Override
    public void getRelatedByType(final DHDevice.RelateType toneType,final String deviceId,final int toneIndex, final Handler handler){
        TaskRunner.submit("ringtoneDelete", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().deleteRingtone(toneType, deviceId, "",toneIndex, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception,handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler!=null){
                    handler.obtainMessage(1,t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }


    /**
     * Writes the SIM contact list with a 45000 ms timeout. getSimContact reads it.
     */
    public void setSimContact(final String deviceId, final List<String> numberList, final Handler callback){
        TaskRunner.submit("setSimContactAsync", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean data = ProviderLocator.getDHDeviceSaaSProvider().setSimContact(deviceId, numberList, 45000);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }


    /**
     * Reads the DeviceShareInfo for a channel through getDeviceShare with a 15000 ms timeout.
     * getPlanInfo does the same for an AP and also updates the cache.
     */
    @Override
    public void getApInfoList(final String deviceId, final String channelId, final Handler callback) {
        TaskRunner.submit("getDeviceShareAsync", new FailHandlingTask<DeviceShareInfo>() {


            @Override
            public HttpResponse<DeviceShareInfo> onBackground() throws Exception {
                DeviceShareInfo deviceShareInfoList = ProviderLocator.getDHDeviceSaaSProvider().getDeviceShare(deviceId, channelId, 15000);
                return HttpErrors.success(deviceShareInfoList);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception ,callback);
            }

            @Override
            public void onSuccess(HttpResponse<DeviceShareInfo> t) {
                if (callback!=null){
                    callback.obtainMessage(1 ,t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets one local alarm status through setLocalAlarmStatus(channelId, position, flag) with
     * REQUEST_TIMEOUT. setChannelIds reads these statuses.
     */
    @Override
    public void setPtzPosition(final String channelId, final int position, final boolean flag, final Handler handler) {
        TaskRunner.submit("setLocalAlarmStatusAsync1", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean data = ProviderLocator.getDHDeviceSaaSProvider().setLocalAlarmStatus(channelId, position, flag, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception,handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler!=null){
                    handler.obtainMessage(1,t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * An empty or null deviceId returns null without touching the cache. Otherwise it returns the
     * cached device's channel list, or null when the device is not cached.
     */
    @Override
    public List<DHChannel> getChannelList(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if (dhDevice != null) {
            return dhDevice.getChannels();
        }
        return null;
    }

    /**
     * Writes SIMInfo with REQUEST_TIMEOUT and reports the Boolean as what 1. getSimInfo reads it.
     */
    public void setSimInfo(final String deviceId,final SIMInfo info,final Handler callback){
        TaskRunner.submit("setSimInfoAsync", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSetkSuccess = ProviderLocator.getDHDeviceSaaSProvider().setSimInfo(deviceId, info, REQUEST_TIMEOUT);
                return HttpErrors.success(isSetkSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception ,callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (callback!=null){
                    callback.obtainMessage(1,t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Starts a device upgrade through executeDeviceUpgrade(deviceId, apId) with REQUEST_TIMEOUT.
     * getBatteryState polls its progress with getUpgradeStatus.
     */
    @Override
    public void setFlip(final String deviceId, final String apId, final Handler handler) {
        TaskRunner.submit("executeDeviceUpgradeAsync", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().executeDeviceUpgrade(deviceId, apId, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Passes deviceId, channelId, syncSetting, submit and outWifi through to wifiOperate in that
     * order with REQUEST_TIMEOUT. submit and outWifi are effectively final, so the task can
     * capture them.
     */
    @Override
    public void setTimeSync(final String deviceId, final String channelId, final String syncSetting, String submit, String outWifi, final Handler handler) {
        TaskRunner.submit("wifiOperateAsync", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().wifiOperate(deviceId, channelId,syncSetting,submit,outWifi, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception,handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    @Override
    public void setPlanName(final String deviceId, final String planName,final Handler handler) {

    }

    /**
     * Fetches the AP's share list and works out whether the AP is shared with others. The cache is
     * updated and SHARE_CHANGED is posted in the background step, before the handler gets the
     * DeviceShareInfo.
     */
    @Override
    public void getPlanInfo(final String deviceId, final String channelId, final Handler callback) {
        TaskRunner.submit("getApSharedListAsync", new FailHandlingTask<DeviceShareInfo>() {
            @Override
            public HttpResponse<DeviceShareInfo> onBackground() throws Exception {
                DeviceShareInfo deviceShareInfoList = ProviderLocator.getDHDeviceSaaSProvider().getApSharedList(deviceId, channelId, 15000);
                // Any share count other than "0" counts as shared, null included. For example "2"
                // gives shareToOthers and "0" gives none.
                boolean isShareToOthers = !TextUtils.equals(deviceShareInfoList.getShareCount(), "0");
                // The cache stores the Boolean, while the event carries the
                // DHAp.ShareToOthersState name under BundleKeys.KEY_SHARE_STATE.
                ProviderLocator.getDeviceCacheManager().updateApShareState(deviceId, channelId, isShareToOthers);
                String shareState = isShareToOthers ? DHAp.ShareToOthersState.shareToOthers.name() : DHAp.ShareToOthersState.none.name();
                Bundle data = new Bundle();
                data.putString("device_id", deviceId);
                data.putString("ap_id", channelId);
                data.putString(BundleKeys.KEY_SHARE_STATE, shareState);
                EventBus.getDefault().post(new BusinessEvent(BusinessEvent.SHARE_CHANGED, data));
                return HttpErrors.success(deviceShareInfoList);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<DeviceShareInfo> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes sliceList as the channel's local record plan with REQUEST_TIMEOUT. setApRemark reads
     * the plan back.
     */
    @Override
    public void setSliceConfig(final String deviceId, final String channelId, final List<TimeSlice> sliceList, final Handler callback) {
        TaskRunner.submit("setLocalRecordPlanAsync1", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSetkSuccess = ProviderLocator.getDHDeviceSaaSProvider().setLocalRecordPlan(deviceId, channelId, sliceList, REQUEST_TIMEOUT);
                return HttpErrors.success(isSetkSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes an on/off value taken from DHAp.ApEnable, using onLineLevel as the ability name, with
     * a 15000 ms timeout. setDeviceKey reads a state with the same onLineLevel.
     */
    @Override
    public void setMirror(final String deviceId, final String apId, final String onLineLevel, final boolean isChecked, final Handler handler) {
        TaskRunner.submit("setApEnable", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // isChecked true sends the ApEnable.on name and false the ApEnable.off name.
                String apEnable = isChecked ? DHAp.ApEnable.on.name() : DHAp.ApEnable.off.name();
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setAbilityStatus(deviceId, apId, onLineLevel, apEnable, 15000);
                // The cache is updated only when the level is "accessories", in any case, and the
                // call succeeded. Other levels change only the device.
                if ("accessories".equalsIgnoreCase(onLineLevel) && isSuccess) {
                    ProviderLocator.getDeviceCacheManager().updateApState(deviceId, apId, apEnable);
                }
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Builds shared info through getBleGenerateQRSharedInfo with the five arguments and a 15000 ms
     * timeout. setEncodeParams passes the same arguments to wrapDeviceSharedJSONInfoCode.
     */
    @Override
    public void setTimeoutConfig(final String deviceId,final String channel,final String channelId,final int channelNo,final long time,final Handler callback){
        TaskRunner.submit("getBleGenerateQRSharedInfoAsync", new FailHandlingTask<DeviceSharedJSON>() {


            @Override
            public HttpResponse<DeviceSharedJSON> onBackground() throws Exception {
                final DeviceSharedJSON sceneDeviceList = ProviderLocator.getDHDeviceSaaSProvider().getBleGenerateQRSharedInfo(deviceId, channel, channelId, channelNo, time, 15000);
                return HttpErrors.success(sceneDeviceList);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<DeviceSharedJSON> result) {
                if (callback != null) {
                    callback.obtainMessage(1, result.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Builds the cruise configuration for one channel, with abilitySwitch used as the channel id.
     * It reads the regularCruise switch and, when the device supports them, the collection-point
     * names. Both are merged into the first CruiseConfig, or into a new default one when none
     * exists.
     */
    @Override
    public void getConfigValue(final String deviceId, final String abilitySwitch, final Handler callback) {
        TaskRunner.submit("getCruiseConfigAsync", new FailHandlingTask<List<CruiseConfig>>() {

            @Override
            public HttpResponse<List<CruiseConfig>> onBackground() throws Exception {
                // A channel or device missing from the cache fails the task with
                // BusinessException(9), before any request is made.
                DHChannel channel = getChannelById(deviceId, abilitySwitch);
                if (channel == null) {
                    throw new BusinessException(9);
                }
                final DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
                if (device == null) {
                    throw new BusinessException(9);
                }

                Map<String, List<String>> channelMap = null;
                List<String> devieList = null;
                // For a one-channel device the switch is asked for at device level: devieList is
                // set and channelMap is null. Otherwise it is asked for per channel, keyed by the
                // channel id. Exactly one of the two is non-null.
                if (device.getChannelNum() == 1) {
                    List<String> abilitys = new ArrayList<>();
                    abilitys.add(DHDevice.AbilitysSwitch.regularCruise.name());
                    devieList = abilitys;
                } else {
                    channelMap = new HashMap<>();
                    List<String> abilitys = new ArrayList<>();
                    abilitys.add(DHDevice.AbilitysSwitch.regularCruise.name());
                    channelMap.put(abilitySwitch, abilitys);
                }
                // One request covers the switch query; the other two requests come below, so a
                // slow device can take up to three 15000 ms timeouts.
                AbilityStatusInfo statusInfo = ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(deviceId, devieList, channelMap, 15000);
                boolean enable = false;
                // The reply is read at the same level it was asked for. A missing map or entry
                // leaves enable false, and any value other than "on", in any case, also reads as
                // false.
                if (device.getChannelNum() == 1) {
                    if (statusInfo != null && statusInfo.getDeviceMap() != null) {
                        enable = "on".equalsIgnoreCase((String) statusInfo.getDeviceMap().get(DHDevice.AbilitysSwitch.regularCruise.name()));
                    }
                } else {
                    if (statusInfo != null && statusInfo.getChannelArray() != null) {
                        // Integer.valueOf(abilitySwitch) needs a numeric channel id, so "3" reads
                        // entry 3 of the channel array. Non-numeric text throws into onException.
                        HashMap<String, String> tmpMap = (HashMap<String, String>) statusInfo.getChannelArray().get(Integer.valueOf(abilitySwitch));
                        if (tmpMap != null) {
                            enable = "on".equalsIgnoreCase(tmpMap.get(DHDevice.AbilitysSwitch.regularCruise.name()));
                        }
                    }
                }

                List<String> coll = new ArrayList<>();
                // Collection points are fetched with the channel's own getDeviceId and
                // getChannelId values, not with the method arguments.
                if (channel.hasAbilityInDevice("CollectionPoint")) {
                    List<CollectionPointInfo> infoList = ProviderLocator.getDHDeviceSaaSProvider().getCollectionPoints(channel.getDeviceId(), channel.getChannelId(), 15000);
                    if (infoList != null && !infoList.isEmpty()) {
                        for (CollectionPointInfo info : infoList) {
                            coll.add(info.getName());
                        }
                    }
                }
                // listConfigs is changed in place, so the provider must return a modifiable list
                // that is not null.
                List<CruiseConfig> listConfigs = ProviderLocator.getDHDeviceSaaSProvider().getCruiseConfig(deviceId, abilitySwitch, 15000);
                // With no stored config, a placeholder is added with mode -1, an empty cruise list
                // and path "default". Setting its fields after add still takes effect, because the
                // list holds the same object.
                if (listConfigs.size() == 0) {
                    CruiseConfig config = new CruiseConfig();
                    config.setMode(-1);
                    config.setCruiseEnable(enable);
                    config.setCurrentCollectionName(coll);
                    listConfigs.add(config);
                    config.setCruises(new ArrayList<>());
                    config.setCruisePath("default");
                } else {
                    // Only the first config receives the enable flag and the collection names; any
                    // later entries go out as the provider returned them.
                    listConfigs.get(0).setCruiseEnable(enable);
                    listConfigs.get(0).setCurrentCollectionName(coll);
                }
                return HttpErrors.success(listConfigs);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<List<CruiseConfig>> t) {
                final List<CruiseConfig> list = t.data();
                if (callback != null) {
                    callback.obtainMessage(1, list).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Selects the ringtone at toneIndex for the RelateType name, with an empty channel, through
     * configRingtone. setRelateType reads the selection back.
     */
    @Override
    public void setRelate(final String deviceId, final int toneIndex, final DHDevice.RelateType relatedType, final Handler callback){
        TaskRunner.submit("ringtoneConfig", new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().configRingtone(deviceId, "", toneIndex, relatedType.name(), REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception,callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (callback!=null){
                    callback.obtainMessage(1,t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets the device scene mode to the DHDevice.SceneMode.Disarm name with REQUEST_TIMEOUT, and
     * forwards the String the provider returns.
     */
    @Override
    public void getTrigger(final String deviceId,final Handler handler){
        TaskRunner.submit("setAlarmStatusAsync", new FailHandlingTask<String>() {

            @Override
            public HttpResponse<String> onBackground() throws Exception {
                String trigger = ProviderLocator.getDHDeviceSaaSProvider().setSceneMode(deviceId, DHDevice.SceneMode.Disarm.name(), REQUEST_TIMEOUT);
                return HttpErrors.success(trigger);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception,handler);
            }

            @Override
            public void onSuccess(HttpResponse<String> t) {
                if (handler!=null){
                    handler.obtainMessage(1,t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Stores true under the per-user key that isSupported reads. From then on isSupported returns
     * true for this user, while other users still read false.
     */
    @Override
    public void initSdk(Context context) {
        long userId = UserSession.getInstance().getUserId();
        PreferenceStore.getPreferences(context).putBoolean("NOT_SHOW_NOTIFICATION_DIALOG_" + userId, true);
    }

    /**
     * Reads the device's UpgradeInfo through getRemoteDeviceVersion with a 15000 ms timeout, and
     * forwards it as what 1.
     */
    @Override
    public void getCloudState(final String deviceId, final Handler handler) {
        TaskRunner.submit("getRemoteDeviceVersionAsync", new FailHandlingTask<UpgradeInfo>() {


            @Override
            public HttpResponse<UpgradeInfo> onBackground() throws Exception {
                UpgradeInfo upgradeInfo = ProviderLocator.getDHDeviceSaaSProvider().getRemoteDeviceVersion(deviceId, 15000);
                return HttpErrors.success(upgradeInfo);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<UpgradeInfo> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the call volume size as an Integer with REQUEST_TIMEOUT. setCallVolume writes it.
     */
    @Override
    public void getTokenInfo(final String deviceId, final Handler handler) {
        TaskRunner.submit("getCallVolumeSize", new FailHandlingTask<Integer>() {


            @Override
            public HttpResponse<Integer> onBackground() throws Exception {
                Integer data = ProviderLocator.getDHDeviceSaaSProvider().getCallVolumeSize(deviceId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Integer> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes the NVM mode type through setNvmMode with REQUEST_TIMEOUT. getDeviceState reads the
     * mode back.
     */
    @Override
    public void setDeviceOption(final String deviceId, final String type, final Handler handler) {
        TaskRunner.submit("NVMModeConfig", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                Boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setNvmMode(deviceId, type, REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Builds an IotModifyPwd request by hand, aimed at control/modifypwd, and sends it through
     * ApiClient with REQUEST_TIMEOUT instead of a provider.
     */
    @Override
    public void setCloudOptions(final String deviceId, final String channelId, final String oldPwd, final String newPwd, final String salt, final Handler handler) {
        TaskRunner.submit("setIotDevicePasswordAsync", new FailHandlingTask<IotModifyPwd.IotModifyPwdResponse>() {
            @Override
            public HttpResponse<IotModifyPwd.IotModifyPwdResponse> onBackground() throws Exception {
                IotModifyPwd iotModifyPwd = new IotModifyPwd();
                iotModifyPwd.requestData.deviceId = deviceId;
                // channelId is placed in the productId field of the request data.
                iotModifyPwd.requestData.productId = channelId;
                iotModifyPwd.requestData.url = "control/modifypwd";
                // The content map carries salt, oldpassword and newpassword as given. Null values
                // are kept, since HashMap accepts them.
                HashMap<String, String> hashParam = new HashMap<>();
                hashParam.put("salt", salt);
                hashParam.put("oldpassword", oldPwd);
                hashParam.put("newpassword", newPwd);
                iotModifyPwd.requestData.content = hashParam;
                IotModifyPwd.IotModifyPwdResponse info = (IotModifyPwd.IotModifyPwdResponse) ApiClient.getInstance().request(iotModifyPwd, REQUEST_TIMEOUT);
                // A null response or null responseData becomes BusinessException(9), so onSuccess
                // runs only with a filled response.
                if (info == null || info.responseData == null) {
                    throw new BusinessException(9);
                }

                return HttpErrors.success(info);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<IotModifyPwd.IotModifyPwdResponse> result) {
                // onSuccess does not read the response fields. It writes newPwd to the cache under
                // deviceId and channelId, and reports true.
                ProviderLocator.getDeviceCacheManager().updatePassword(deviceId, newPwd, channelId);
                if (handler != null) {
                    handler.obtainMessage(1, true).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the device's WifiConfig with REQUEST_TIMEOUT and forwards it as what 1.
     */
    @Override
    public void getStreamStatus(final String deviceId, final Handler handler) {
        TaskRunner.submit("getWifiConfigAsync", new FailHandlingTask<WifiConfig>() {


            @Override
            public HttpResponse<WifiConfig> onBackground() throws Exception {
                WifiConfig data = ProviderLocator.getDHDeviceSaaSProvider().getWifiConfig(deviceId, REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<WifiConfig> result) {
                if (handler != null) {
                    handler.obtainMessage(1, result.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the device's DeviceLabelInfo through the net provider with a 15000 ms timeout, and
     * forwards it unchanged.
     */
    @Override
    public void getBindStatus(final String deviceId, final Handler handler) {
        TaskRunner.submit("deviceTagInfoGet", new FailHandlingTask<DeviceLabelInfo>() {

            @Override
            public HttpResponse<DeviceLabelInfo> onBackground() throws Exception {
                DeviceLabelInfo info = ProviderLocator.getDeviceNetProvider().getDeviceLabel(deviceId, 15000);
                return HttpErrors.success(info);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<DeviceLabelInfo> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads GearInfo entries for the names in fileNames through getGear with REQUEST_TIMEOUT, and
     * forwards the list.
     */
    @Override
    public void setMemberList(final String deviceId, final List<String> fileNames, final Handler handler) {
        TaskRunner.submit("getGearAsync", new FailHandlingTask<List<GearInfo>>() {


            @Override
            public HttpResponse<List<GearInfo>> onBackground() throws Exception {
                List<GearInfo> info = ProviderLocator.getDHDeviceSaaSProvider().getGear(deviceId, fileNames, REQUEST_TIMEOUT);
                return HttpErrors.success(info);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<List<GearInfo>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes slices as a common schedule plan of planType for one channel index, with
     * REQUEST_TIMEOUT. getCommonSchedulePlan reads such a plan.
     */
    @Override
    public void setRecordSlices(final String deviceId, final String channelId, final String planType, final List<TimeSlice> slices, final Handler handler) {
        TaskRunner.submit("setCommonSchedulePlanAsync1", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // A channelId that does not parse, including null or "", falls back to channel 0
                // instead of failing. For example "2" gives 2 and "abc" gives 0.
                int channelIndex = 0;

                try {
                    channelIndex = Integer.parseInt(channelId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                boolean isSetSucess = ProviderLocator.getDHDeviceSaaSProvider().setCommonSchedulePlan(deviceId, channelIndex, planType, slices, REQUEST_TIMEOUT);
                return HttpErrors.success(isSetSucess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Polls getUpgradeStatus, waiting 2000 ms before every poll, so the first status arrives about
     * two seconds after the call. Messages start only once the device has reported upgrading or
     * downloading.
     */
    @Override
    public void getBatteryState(final String deviceId, final Handler handler) {
        // Setting isRunning before submitting keeps an earlier clearCache from stopping this new
        // loop.
        isRunning = true;
        TaskRunner.submit("getUpgradeProgressAsync", new FailHandlingTask<UpgradeStatusInfo>() {

            @Override
            public HttpResponse<UpgradeStatusInfo> onBackground() throws Exception {
                // Stays set once the device has reported upgrading or downloading
                boolean isUpgradeStatus = false;
                while (isRunning) {
                    try {
                        // The sleep comes before the poll, so even the first request is delayed.
                        // An interrupt shortens only that one wait.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    UpgradeStatusInfo statusInfo = null;
                    // A BusinessException skips this round after logging its error code, and
                    // polling resumes after the next sleep. Other exception types end the task
                    // through onException.
                    try {
                        statusInfo = ProviderLocator.getDHDeviceSaaSProvider().getUpgradeStatus(deviceId, REQUEST_TIMEOUT);
                    } catch (BusinessException e) {
                        AppLogger.error("29217", "doBusiness(DeviceManagerModel.java:616)------->>" + e.errorCode);
                        continue;
                    }

                    // Both statuses are compared ignoring case, and isUpgradeStatus is never set
                    // back to false within one call.
                    if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(statusInfo.getStatus()) || UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(statusInfo.getStatus())) {
                        isUpgradeStatus = true;
                    }
                    // Statuses seen before the upgrade has begun are not sent, so the handler does
                    // not get the idle state the device reports before starting.
                    if (handler != null && isUpgradeStatus) {
                        handler.obtainMessage(1, statusInfo).sendToTarget();
                    }

                    // An idle status before any upgrade is ignored, so a device that has not
                    // started yet keeps being polled. For the sequence idle, downloading,
                    // upgrading 40, idle: the first idle is silent, the other three are sent, and
                    // the last idle ends the loop.
                    if ((UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(statusInfo.getStatus()) && isUpgradeStatus) ||
                            (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(statusInfo.getStatus()) && "100".equalsIgnoreCase(statusInfo.getPercent()))) {
                        break;
                    }
                }
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Calls queryRingsInfo with deviceId and password as its two arguments and REQUEST_TIMEOUT,
     * and forwards the RingsInfo list.
     */
    @Override
    public void setPassword(final String deviceId, final String password, final Handler handler) {
        TaskRunner.submit("queryRingsInfoAsync", new FailHandlingTask<List<RingsInfo>>() {


            @Override
            public HttpResponse<List<RingsInfo>> onBackground() throws Exception {
                List<RingsInfo> data = ProviderLocator.getDHDeviceSaaSProvider().queryRingsInfo(deviceId, password,REQUEST_TIMEOUT);
                return HttpErrors.success(data);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<List<RingsInfo>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets the related chimes for userId to cherryList with a 15000 ms timeout. The reply is an
     * empty what 1 sent from the background step.
     */
    @Override
    public void setDisplayList(final String userId, final List<String> cherryList, final Handler handler) {
        TaskRunner.submit("setRelateChime", new FailHandlingTask() {
            @Override
            public HttpResponse onBackground() throws Exception {
                ProviderLocator.getDHDeviceSaaSProvider().setRelateChime(userId, cherryList, 15000);
                // handler must not be null, because it is used here without a check. Any value
                // setRelateChime returns is ignored.
                handler.obtainMessage(1).sendToTarget();
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the "whiteLight" plan through getWhiteLightPlan with REQUEST_TIMEOUT. setTimeSlices
     * writes that same plan.
     */
    @Override
    public void getStatus(final String id, final Handler handler) {
        TaskRunner.submit("getAlarmPlanAsync", new FailHandlingTask<List<TimeSlice>>() {
            @Override
            public HttpResponse<List<TimeSlice>> onBackground() throws Exception {
                String scheduleName = "whiteLight";
                List<TimeSlice> whiteLightPlan = ProviderLocator.getDHDeviceSaaSProvider().getWhiteLightPlan(id, scheduleName, REQUEST_TIMEOUT);
                return HttpErrors.success(whiteLightPlan);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<List<TimeSlice>> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the RingstoneConfig for the RelateType name, with an empty channel, through
     * queryRingtone. setRelate changes the selection.
     */
    @Override
    public void setRelateType(final String userId, final DHDevice.RelateType ringtoneType, final Handler handler) {
        TaskRunner.submit("ringtoneQuery", new FailHandlingTask<RingstoneConfig>() {


            @Override
            public HttpResponse<RingstoneConfig> onBackground() throws Exception {
                RingstoneConfig ringstoneConfig = ProviderLocator.getDHDeviceSaaSProvider().queryRingtone(userId, "", ringtoneType.name(), REQUEST_TIMEOUT);
                return HttpErrors.success(ringstoneConfig);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<RingstoneConfig> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Sets a common sensitivity by passing deviceId, channelId, timeOutStr and id to
     * setCommonSensitivity, with a 15000 ms timeout. setFaceGroup reads it.
     */
    @Override
    public void setCredentials(final String deviceId, final String channelId,final String timeOutStr, final String id, final Handler handler) {
        TaskRunner.submit("setCommonSensitivity", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setCommonSensitivity(deviceId,  channelId, timeOutStr, id, 15000);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    @Override
    public void unInit() {
    }

    /**
     * Reads an event reminder flag for onLineKey through getEventRemind with a 15000 ms timeout.
     * setAudioEnable writes the flag with setEventRemind.
     */
    @Override
    public void setVoiceConfig(final String deviceId, final String onLineKey, final Handler callback) {
        TaskRunner.submit("getEventRemindAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().getEventRemind(deviceId, onLineKey, 15000);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> result) {
                if (callback != null) {
                    callback.obtainMessage(1, result.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Polls getApUpgradeStatus for deviceId and the AP id passed as option, then every 2000 ms
     * after that. It uses the same start and stop rules as getBatteryState, and sets isRunning so
     * that clearCache can stop it.
     */
    @Override
    public void setIrMode(String deviceId, String option, Handler handler) {
        isRunning = true;
        TaskRunner.submit("getApUpgradeProgressAsync", new FailHandlingTask() {

            @Override
            public HttpResponse onBackground() throws Exception {
                // Stays set once the device has reported upgrading or downloading
                boolean showNotificator = false;
                while (isRunning) {
                    // The first poll comes at once. A provider exception is not caught here, so a
                    // single failed poll ends the loop through onException.
                    UpgradeStatusInfo statusInfo = ProviderLocator.getDHDeviceSaaSProvider().getApUpgradeStatus(deviceId, option, 15000);
                    if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(statusInfo.getStatus()) || UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(statusInfo.getStatus())) {
                        showNotificator = true;
                    }
                    if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(statusInfo.getStatus()) || UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(statusInfo.getStatus())) {
                        showNotificator = true;
                    }
                    // As in getBatteryState, statuses reported before upgrading or downloading are
                    // not sent to the handler.
                    if (handler != null && showNotificator) {

                        handler.obtainMessage(1, statusInfo).sendToTarget();
                    }

                    // Example: idle at the first poll keeps polling silently, upgrading at "100"
                    // ends the loop even if no download was seen, and idle after downloading sends
                    // that status and stops.
                    if ((UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(statusInfo.getStatus()) && showNotificator) ||
                            (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(statusInfo.getStatus()) && "100".equalsIgnoreCase(statusInfo.getPercent()))) {
                        break;
                    }
                    try {
                        // The sleep follows the poll, so the gap between requests is 2000 ms plus
                        // the duration of the request.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Builds a DeviceSharedJSON through wrapDeviceSharedJSONInfoCode with the same five arguments
     * that setTimeoutConfig passes to getBleGenerateQRSharedInfo, using a 15000 ms timeout.
     */
    @Override
    public void setEncodeParams(final String deviceId, final String channel,final String channelId,final int channelNo,final long time,final Handler callback){
        TaskRunner.submit("wrapDeviceSharedJSONInfoCodeAsync", new FailHandlingTask<DeviceSharedJSON>() {

            @Override
            public HttpResponse<DeviceSharedJSON> onBackground() throws Exception {
                final DeviceSharedJSON sceneDeviceList = ProviderLocator.getDHDeviceSaaSProvider().wrapDeviceSharedJSONInfoCode(deviceId, channel, channelId, channelNo, time, 15000);
                return HttpErrors.success(sceneDeviceList);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<DeviceSharedJSON> result) {
                if (callback != null) {
                    callback.obtainMessage(1, result.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Reads the channel's alarm plan as a TimeSlice list with REQUEST_TIMEOUT. setSchedule writes
     * the plan.
     */
    @Override
    public void getApList(final String deviceId, final String channelId, final Handler callback) {
        TaskRunner.submit("getAlarmPlanAsync", new FailHandlingTask<List<TimeSlice>>() {


            @Override
            public HttpResponse<List<TimeSlice>> onBackground() throws Exception {
                List<TimeSlice> slices = ProviderLocator.getDHDeviceSaaSProvider().getAlarmPlan(deviceId, channelId, REQUEST_TIMEOUT);
                return HttpErrors.success(slices);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<List<TimeSlice>> t) {
                if (callback != null) {
                    callback.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Switches full-log remote debugging to "on" when isChecked is true and "off" otherwise, with
     * REQUEST_TIMEOUT. getPersonInfo reads the debug settings.
     */
    @Override
    public void setFlipEnabled(final String id, final boolean isChecked, final Handler handler) {
        TaskRunner.submit("setFullLogRemoteDebugAsync", new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setFullLogRemoteDebug(id, isChecked ? "on" : "off", REQUEST_TIMEOUT);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }
        }.setShowFailureMessageAlias(false));
    }

    @Override
    public void getEventList(String sid, String deviceId, Handler handler) {

    }

    /**
     * Writes the event reminder enable flag for type with a 15000 ms timeout. setVoiceConfig reads
     * the flag.
     */
    @Override
    public void setAudioEnable(final String deviceId, final boolean enable,final String type,final Handler callback){
        TaskRunner.submit("setEventRemindAsync", new FailHandlingTask<Boolean>() {


            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setEventRemind(deviceId, enable, type, 15000);
                return HttpErrors.success(isSuccess);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> result) {
                if (callback != null) {
                    callback.obtainMessage(1, result.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }

    /**
     * Writes a week-based summer time rule. Each branch sends the Boolean from the background step
     * and the task returns null, so no onSuccess is overridden.
     */
    @Override
    public void setSummerConfig(final String deviceId, final String channelId, final SummerTimeInfo summerTime, final Handler callback) {
        TaskRunner.submit("setTimeZoneByWeekAsync", new FailHandlingTask() {

            @Override
            public HttpResponse onBackground() throws Exception {
                // An empty or null deviceId goes to the local net-provider call keyed by
                // channelId.
                if (TextUtils.isEmpty(deviceId)) {
                    boolean isSuccess = ProviderLocator.getDeviceNetProvider().setSummerTimeByWeek(
                            channelId,
                            summerTime.getAreaIndex(),
                            "" + summerTime.getTimeZoneIndex(),
                            summerTime.getBeginSumTime(),
                            summerTime.getEndSumTime(),
                            summerTime.getOffset(),
                            summerTime.isAutoSummerTime(),
                            15000);
                    if (callback != null) {
                        callback.obtainMessage(1, isSuccess).sendToTarget();
                    }
                } else {
                    // Unlike setSummerTime, this branch has no channelId check. With deviceId set,
                    // an empty channelId still goes through the cache lookup and ends in one of
                    // the two calls below.
                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channelId);
                    if (device != null && "true".equalsIgnoreCase(device.getGrayFlag())) {
                        boolean isSuccess = ProviderLocator.getDeviceNetProvider().setSummerTimeByWeek(
                                channelId,
                                summerTime.getAreaIndex(),
                                "" + summerTime.getTimeZoneIndex(),
                                summerTime.getBeginSumTime(),
                                summerTime.getEndSumTime(),
                                summerTime.getOffset(),
                                summerTime.isAutoSummerTime(),
                                15000);
                        if (callback != null) {
                            callback.obtainMessage(1, isSuccess).sendToTarget();
                        }
                    } else {
                        // The remote path sends the app's time zone id and leaves out
                        // isAutoSummerTime, which only the local call takes.
                        String timezone = ProviderLocator.getAppProvider().getTimeZoneId();
                        boolean isSuccess = ProviderLocator.getDHDeviceSaaSProvider().setSummerTimeByWeekRemote(deviceId, channelId,
                                timezone,
                                summerTime.getAreaIndex(),
                                "" + summerTime.getTimeZoneIndex(),
                                summerTime.getBeginSumTime(),
                                summerTime.getEndSumTime(),
                                summerTime.getOffset(),
                                15000);
                        if (callback != null) {
                            callback.obtainMessage(1, isSuccess).sendToTarget();
                        }
                    }
                }
                return null;
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, callback);
            }
        }.setShowFailureMessageAlias(false));
    }

    /**
     * Returns the cached channel for deviceId and channelId, with no request. getConfigValue
     * depends on this lookup to reject channels that are not cached.
     */
    @Override
    public DHChannel getChannelById(final String deviceId, final String channelId) {
        return ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
    }

    /**
     * Reads the volume of the given SoundVolumeType as an Integer with REQUEST_TIMEOUT.
     * setSoundVolume writes the value as a decimal string.
     */
    @Override
    public void setSoundLevel(final String id, final DHDevice.SoundVolumeType type, final Handler handler) {
        TaskRunner.submit("soundVolumeSizeQuery", new FailHandlingTask<Integer>() {


            @Override
            public HttpResponse<Integer> onBackground() throws Exception {
                Integer isVolumeSize = ProviderLocator.getDHDeviceSaaSProvider().getSoundVolume(id, type, REQUEST_TIMEOUT);
                return HttpErrors.success(isVolumeSize);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
                DeviceUtils.handleException(exception, handler);
            }

            @Override
            public void onSuccess(HttpResponse<Integer> t) {
                if (handler != null) {
                    handler.obtainMessage(1, t.data()).sendToTarget();
                }
            }

        }.setShowFailureMessageAlias(false));
    }
}
