/*
 * Posts the "offline" state through DeviceStateNotice for the given did.
 */
package deviceevent;

/**
 * device/offline：设备离线了。
 */
public class DeviceOfflineNotice extends DeviceStateNotice {

    public DeviceOfflineNotice() {
        super("offline");
    }
}
