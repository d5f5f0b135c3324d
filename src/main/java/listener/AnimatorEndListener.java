package listener;

import com.mm.android.olddevicemodule.db.Device;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.provider.ProviderLocator;

/**
 * The old device module's view of a cached device: its serial, channel count and encryption mode
 * (1 for a custom password), read from the device cache.
 */
public class AnimatorEndListener {

    private static final AnimatorEndListener INSTANCE = new AnimatorEndListener();

    public static AnimatorEndListener getInstance() {
        return INSTANCE;
    }

    /** The cached device, null when the cache does not hold it. */
    public Device getDevice(String deviceId) {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if (dhDevice == null) {
            return null;
        }
        Device device = new Device();
        device.setSN(dhDevice.getDeviceId());
        device.setChannelCount(dhDevice.getChannelNum());
        device.setEncryptMode(dhDevice.getEncryptModeIntValue());
        return device;
    }
}
