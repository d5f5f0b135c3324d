package device;

/**
 * What a window plays, read as the device's login: the password it was opened with.
 */
public interface DeviceAuth {
    String getPassword();
}
