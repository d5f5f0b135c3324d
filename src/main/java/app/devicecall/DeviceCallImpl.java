/*
 * Implements the device-call contract by forwarding each request to a provider from
 * ProviderLocator, to the talk SDK, or to preferences. Command, setting, record, message and
 * control calls pass the Handler straight to a network provider, which then owns the reply.
 * Switch, query, remind and alarm-switch calls instead wrap a synchronous SaaS-provider call in a
 * HandlerCallback, subscribe it to a lazily created RequestScheduler and post the result as
 * message what 1. Talk calls go directly to LCSDK_Talk.
 */
package app.devicecall;

import app.codec.Digests;
import app.devicemanager.DeviceManager;
import app.host.AnalyticsReporter;
import app.host.UserSession;
import app.http.HandlerCallback;
import app.http.RequestScheduler;
import app.http.RequestSubscriber;
import app.device4.PasswordManager;
import app.provider.ProviderLocator;
import storage.PreferenceStore;

import android.content.Context;
import android.os.Handler;

import com.lc.lcsdk.LCSDK_Talk;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.stl.exception.BusinessException;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.AlarmLargeSwitchGetInfo;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public class DeviceCallImpl implements DeviceCallApi {
    // 任务执行器（延迟创建，见 getTaskRunner）
    private volatile RequestScheduler taskRunner;

    @Override
    public void sendCommandAsync(String deviceId, String channelId, Handler handler) {
        ProviderLocator.getChannelNetProvider().sendCommand(deviceId, channelId, handler);
    }

    @Override
    public boolean isNotificationDialogHidden(Context context) {
        // The flag is kept per user: user 42 reads key NOT_SHOW_NOTIFICATION_DIALOG_42, and a
        // missing key reads as false, so the method returns false until that flag is written.
        long userId = UserSession.getInstance().getUserId();
        return PreferenceStore.getInstance(context).getBoolean(
                "NOT_SHOW_NOTIFICATION_DIALOG_" + userId, false);
    }

    @Override
    public void sendSettingAsync(String deviceId, String channelId, Handler handler) {
        ProviderLocator.getChannelNetProvider().sendSetting(deviceId, channelId, handler);
    }

    @Override
    public void setDeviceSwitch(String deviceId, String channelId, boolean enable, String type,
                                boolean refresh, Handler handler) {
        HandlerCallback task = new HandlerCallback(handler) {
            @Override
            public void executeTask() throws BusinessException {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider()
                        .setSwitch(deviceId, channelId, enable, type, refresh, -5);
                // Posts to the Handler captured from the method argument rather than getHandler(),
                // unlike the sibling methods.
                Handler target = handler;
                if (target != null) {
                    target.obtainMessage(1, ret).sendToTarget();
                }
            }
        };

        getTaskRunner().subscribe(task);
    }

    @Override
    public void queryChannelInfo(String deviceId, String channelId, Handler handler) {
        HandlerCallback task = new HandlerCallback(handler) {
            @Override
            public void executeTask() throws BusinessException {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider().queryChannel(deviceId, channelId, -5);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, ret).sendToTarget();
                }
            }
        };
        getTaskRunner().subscribe(task);
    }

    @Override
    public void setChannelRemind(String deviceId, String channelId, boolean enable, Handler handler) {
        HandlerCallback task = new HandlerCallback(handler) {
            @Override
            public void executeTask() throws BusinessException {
                boolean ret = ProviderLocator.getDHDeviceSaaSProvider()
                        .setRemind(deviceId, channelId, enable, -5);
                // The local cache changes only after the provider reports success, so a failed
                // call leaves the cached remind status as it was, while the handler still receives
                // false.
                if (ret) {
                    ProviderLocator.getDeviceCacheManager().updateRemindStatus(deviceId, channelId,
                            enable ? DHChannel.RemindStatus.on.name() : DHChannel.RemindStatus.off.name());
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, ret).sendToTarget();
                }
            }
        };
        getTaskRunner().subscribe(task);
    }

    @Override
    public void getAlarmLargeSwitch(String deviceId, String productId, String channelId, Handler handler) {
        HandlerCallback task = new HandlerCallback(handler) {
            @Override
            public void executeTask() throws BusinessException {
                AlarmLargeSwitchGetInfo info = ProviderLocator.getDHDeviceSaaSProvider().fetchAlarmLargeSwitch(deviceId, productId, channelId, -5);
                // A null info sends nothing, so the caller gets no reply in that case; when sent,
                // obj carries only info.isEnable(), not the whole object.
                if (handler != null && info != null) {
                    handler.obtainMessage(1, info.isEnable()).sendToTarget();
                }
            }
        };
        getTaskRunner().subscribe(task);
    }

    @Override
    public void cancelCommand(String deviceId, Handler handler) {
        ProviderLocator.getChannelNetProvider().cancel(deviceId, handler);
    }

    @Override
    public void startRecord(String deviceId, boolean record, Handler handler) {
        // Starting and stopping share this one call, chosen by the record flag.
        ProviderLocator.getApNetProvider().setRecord(deviceId, "", record, handler);
    }

    /**
     * 获取线程任务调度对象，（双重校验锁机制实现）
     */
    public RequestSubscriber getTaskRunner() {
        // Double-checked creation: the unlocked read skips locking once the scheduler exists, and
        // the second check inside the lock keeps two threads that both saw null from each creating
        // one. The field is volatile so a thread that skips the lock sees a fully constructed
        // scheduler. The lock is the DeviceManager class monitor, shared with any other code that
        // locks that class.
        if (taskRunner == null) {
            synchronized (DeviceManager.class) {
                if (taskRunner == null) {
                    taskRunner = new RequestScheduler();
                }
            }
        }
        return taskRunner;
    }

    @Override
    public void sendMessageAsync(String deviceId, String title, boolean isPicture,
                                 boolean saveDB, Handler handler) {
        ProviderLocator.getApNetProvider().sendMessage(deviceId, title, isPicture, saveDB, handler);
    }

    @Override
    public void updateName(String oldName, String newName) {
        // The comparison ignores case, so renaming Cam to CAM is skipped as unchanged; oldName
        // must be non-null or this throws NullPointerException.
        if (oldName.equalsIgnoreCase(newName)) {
            return;
        }
        PasswordManager.obtainInstance().changeName("", oldName, 0, newName);
    }

    @Override
    public void stopTalking() {
        LCSDK_Talk.stopSound();
        LCSDK_Talk.stopSampleAudio();
        LCSDK_Talk.stopTalk();
    }

    @Override
    public DHDevice getDevice(String deviceId) {
        return ProviderLocator.getDeviceCacheManager().findDevice(deviceId);
    }

    @Override
    public void controlDevice(String deviceId, String action, Handler handler) {
        ProviderLocator.getApNetProvider().control(deviceId, action, handler);
    }

    @Override
    public void refreshDevice(String deviceId, Handler handler) {
        // The refresh and the analytics report are started independently; the report's callbacks
        // are empty, so its outcome never reaches the caller's handler.
        ProviderLocator.getDeviceCacheManager().refresh(deviceId, handler);
        AnalyticsReporter.getInstance().report("", deviceId, new Callback<Object>() {
            @Override
            public void onSuccess(Object s) {

            }

            @Override
            public void onFail(String s, String s1) {

            }
        });
    }

    @Override
    public void startTalkSession(boolean isAp, String deviceId, String productId,
                                 String password, int channelId, String type,
                                 boolean bigFlow, boolean relayed, boolean encrypted,
                                 String peerDevice, boolean udp) {
        // AP devices take a separate path that uses only deviceId; password, type and every other
        // flag are ignored there.
        if (isAp) {
            LCSDK_Talk.startDHTalk(deviceId, 0, false, true);
            return;
        }
        // With a plain type the password passes through unchanged, otherwise it is encoded. When
        // useTalkKeyEncoding() is true, encodeForTalk replaces either result.
        boolean isSimple = Digests.isPlain(type, deviceId);
        String talkPassword = isSimple ? password : Digests.encode(password);
        if (DeviceUtils.useTalkKeyEncoding()) {
            talkPassword = Digests.encodeForTalk(password);
        }
        // Relay or encryption selects talk type 5, otherwise 0, and the relay flag sent to the SDK
        // is relayed && !encrypted: relayed=true with encrypted=false gives type 5 and relay true,
        // while relayed=true with encrypted=true gives type 5 and relay false.
        int talkType = (relayed || encrypted) ? 5 : 0;
        // Both the raw password and the derived talkPassword are passed, in separate arguments.
        LCSDK_Talk.INSTANCE.startTalk(deviceId, 0, productId, password, talkType, channelId,
                talkPassword, true, "device", "talk",
                0, 0, relayed && !encrypted, udp, null, peerDevice, false);
    }
}
