/*
 * Declares the device settings plugin's five calls, each taking a device id, a channel id and an
 * Android Handler. The lock and enable calls also take the new state as booleans.
 */
package deviceapi;

import android.os.Handler;

import app.lifecycle.Plugin;

public interface DeviceSettingsApi extends Plugin {

    void getDeviceStatus(String deviceId, String channelId, Handler handler);

    void getDeviceConfig(String deviceId, String channelId, Handler handler);

    void getChannelList(String deviceId, String channelId, Handler handler);

    void setDeviceLock(String deviceId, String channelId, boolean locked, Handler handler);

    void setDeviceEnable(String deviceId, String channelId, boolean enable, boolean force, Handler handler);
}
