package deviceconfig;

import com.lc.device.helper.BasicDeviceHelper;

import storage.PreferenceStore;

/**
 * The device settings the app keeps on the phone per channel ("device_config"): the TLS flag, the
 * stream's encryption mode and the password a channel is played with, under the channel's key.
 */
public class DeviceConfigStore {
    private static final DeviceConfigStore INSTANCE = new DeviceConfigStore();

    public static DeviceConfigStore getInstance() {
        return INSTANCE;
    }

    private PreferenceStore store() {
        return PreferenceStore.of("device_config");
    }

    /** The channel's key: its uuid. */
    public String buildKey(String deviceId, String channelId, String productId) {
        return BasicDeviceHelper.Companion.getChannelUUID(productId, deviceId, channelId);
    }

    public void putBoolean(String key, boolean value) {
        store().putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        store().putInt(key, value);
    }

    public void putString(String key, String value) {
        store().putString(key, value);
    }

    public void remove(String key) {
        store().removeKey(key);
    }
}
