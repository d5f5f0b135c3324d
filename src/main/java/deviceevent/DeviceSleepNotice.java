/*
 * Posts the "sleep" state through DeviceStateNotice for the given did.
 */
package deviceevent;

/**
 * device/sleep：设备休眠了。
 */
public class DeviceSleepNotice extends DeviceStateNotice {

    public DeviceSleepNotice() {
        super("sleep");
    }
}
