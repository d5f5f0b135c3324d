/*
 * Declares the device page calls that other modules reach as a plugin: checking device and channel
 * state, opening device and settings pages, and picking channels. One default method reads a
 * stored device password through PasswordManager.
 */
package deviceapi;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.device4.PasswordManager;
import app.lifecycle.Plugin;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public interface DeviceActivityApi extends Plugin {

    boolean isDeviceOnline(DHDevice device);

    void startDeviceActivity(Activity activity, Bundle bundle);

    void openDeviceSettings(Activity activity, Bundle bundle);

    void showChannelPicker(FragmentActivity activity, String deviceId, long[] ids);

    boolean isChannelEnabled(DHChannel channel);

    /** The password kept for the device on this phone ("" when none is kept). */
    default String getDevicePassword(String productId, String deviceId) {
        // Every lookup uses channel 0 and a null final argument.
        return PasswordManager.obtainInstance().devicePassword(productId, deviceId, 0, null);
    }

}
