package devices;

import android.content.Context;
import android.provider.Settings;

import app.device.callback.DeviceInfo;

import appcontext.AppContextHolder;

/**
 * Reads the phone's state the app needs (its developer options setting).
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /** The phone as it is now; null while the app has no context yet. */
    public DeviceInfo getDevice() {
        Context context = AppContextHolder.getApplicationContext();
        if (context == null) {
            return null;
        }
        return new DeviceInfo(Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
    }
}
