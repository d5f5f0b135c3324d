package devicestate;

import android.os.Bundle;

import event.BaseEvent;

/**
 * Posted when a device's state changed; the bundle holds the state (DeviceStateKeys.STATE) and "devSN".
 */
public class DeviceStateEvent extends BaseEvent {
    public final Bundle bundle;

    /** A device tip is to be shown on the live page. */
    public static final String SHOW_TIP = "show_tip";

    public DeviceStateEvent(String code, Bundle bundle) {
        super(code, bundle);
        this.bundle = bundle;
    }
}
