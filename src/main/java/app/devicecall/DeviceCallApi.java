/*
 * Device-call contract for sending commands, toggling switches and reminders, querying channels,
 * recording, talk sessions and reading cached devices. Most methods are asynchronous and answer
 * through the given Handler, while updateName, stopTalking, getDevice and
 * isNotificationDialogHidden act directly or return a value.
 */
package app.devicecall;

import android.content.Context;
import android.os.Handler;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public interface DeviceCallApi {

    /**
     * 下发设备指令
     */
    void sendCommandAsync(String uuid, String channelId, Handler handler);

    /**
     * 隐藏消息通知窗
     */
    boolean isNotificationDialogHidden(Context context);


    void sendSettingAsync(String uuid, String operation, Handler handler);

    /**
     * In DeviceCallImpl the provider's outcome arrives as a Boolean in message what 1.
     */
    void setDeviceSwitch(String deviceId, String channelId, boolean isOpen, String alarmType, boolean needSet, Handler handler);


    void queryChannelInfo(String deviceId, String channelId, Handler handler);

    void setChannelRemind(String deviceId, String channelId, boolean isOpen, Handler handler);
    /**
     * DeviceCallImpl replies only when the provider returns info, so the handler may receive no
     * message at all.
     */
    void getAlarmLargeSwitch(String deviceId, String productId, String channelId, Handler handler);

    void cancelCommand(String uuid, Handler handler);

    /**
     * 开始录像
     */
    void startRecord(String deviceId, boolean start, Handler handler);

    /**
     * 发送信息
     */
    void sendMessageAsync(String action, String deviceId, boolean bufferData, boolean checkChange, Handler handler);

    /**
     * 更改名称
     */
    void updateName(String name, String sn);

    /**
     * DeviceCallImpl stops sound, sample audio and talk, in that order.
     */
    void stopTalking();

    DHDevice getDevice(String sn);

    /**
     * 控制设备
     */
    void controlDevice(String sn, String action, Handler handler);

    /**
     * 刷新设备
     */
    void refreshDevice(String sn, Handler handler);

    /**
     * 建立对讲会话连接
     *
     * @param isAp       是否为ap设备
     * @param sn         设备sn
     */
    void startTalkSession(boolean isAp, String sn, String deviceType, String password, int channelId, String encrypType, boolean bigFlow, boolean isRelay, boolean isSecret, String token, boolean isUdp);

}
