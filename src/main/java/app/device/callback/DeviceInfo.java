package app.device.callback;

/**
 * The phone the app runs on, as far as the app's debug switches need it.
 */
public class DeviceInfo {
    private final boolean developerMode;

    public DeviceInfo(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** Whether the phone's developer options are turned on. */
    public boolean isDeveloperMode() {
        return developerMode;
    }
}
