package devicestatekeys;

/**
 * Bundle keys of a DeviceStateEvent.
 */
public final class DeviceStateKeys {
    public static final String STATE = "state";

    private DeviceStateKeys() {
    }
}
