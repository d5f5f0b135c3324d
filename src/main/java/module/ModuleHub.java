package module;

import device.DeviceCallback;

/**
 * Where the app's modules leave the callbacks that the app's own screens call into.
 */
public class ModuleHub {
    private static final ModuleHub INSTANCE = new ModuleHub();
    private DeviceCallback deviceCallback;

    public static ModuleHub getInstance() {
        return INSTANCE;
    }

    /**
     * The device module's callback, or null while no device module has registered one.
     */
    public DeviceCallback getDeviceCallback() {
        return deviceCallback;
    }

    public void setDeviceCallback(DeviceCallback callback) {
        this.deviceCallback = callback;
    }
}
