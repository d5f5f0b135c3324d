package device;

/**
 * What a window plays, read as a device's channel: the device's serial number.
 */
public interface DeviceChannel {
    String getDeviceSn();
}
