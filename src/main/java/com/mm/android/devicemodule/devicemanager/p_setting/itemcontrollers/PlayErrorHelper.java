/*
 * Maps the device's offline flag to a localized status string, using the activity's resources.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.itemcontrollers;

import android.app.Activity;

import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

/** The device's status under its card: online or offline. */
public class PlayErrorHelper {
    private final Activity activity;
    private final DHDevice device;

    public PlayErrorHelper(Activity activity, DHDevice device) {
        this.activity = activity;
        this.device = device;
    }

    public String getStatusText() {
        // isOffline is read on every call, so the text follows the device object's current state.
        return activity.getString(device.isOffline() ? R.string.common_offline : R.string.common_online);
    }
}
