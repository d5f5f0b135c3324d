package camera;

/** A window's camera of a device channel: the device, the channel and its share state. */
public interface DeviceCamera {
    String getDeviceSn();

    int getChannelIndex();

    String getShareState();
}
