package olddevice;

/**
 * The old-device module's provider, which the router makes for "/OldDeviceModule/provider/OldDeviceProvider".
 * No caller asks it for anything yet.
 */
public class OldDeviceProvider {
}
