/*
 * Posts the "online" state through DeviceStateNotice for the given did.
 */
package deviceevent;

/**
 * device/online：设备上线了。
 */
public class DeviceOnlineNotice extends DeviceStateNotice {

    public DeviceOnlineNotice() {
        super("online");
    }
}
