package device;

/**
 * Told by the splash when the app was launched from a pushed message.
 */
public interface DeviceCallback {
    void onPushLaunch();
}
