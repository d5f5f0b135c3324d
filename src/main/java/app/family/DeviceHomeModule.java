/*
 * Plugs the device-home screen into the host: each getHomeFragment call builds a new
 * DeviceHomeFragment, and finishWithResult sends the given activity to the display-settings route
 * through Router.
 */
package app.family;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mm.android.devicehomemodule.p_home.DeviceHomeFragment;

import app.devicehome.HomeFragmentHost;
import router.Router;

public class DeviceHomeModule implements HomeFragmentHost {
    private boolean initialized = false;

    @Override
    @NonNull
    public Fragment getHomeFragment() {
        return new DeviceHomeFragment();
    }

    @Override
    public void openLoginPage(@NonNull Activity activity) {
    }

    @Override
    public void finishWithResult(@NonNull Activity activity) {
        // Navigation starts from the passed activity, and this method does not finish that
        // activity itself.
        Router.getInstance().build("/DeviceHomeModule/activity/HomeDisplaySettingsActivity").navigate(activity);
    }

    @Override
    public void openDeviceFragment(@NonNull String deviceId) {

    }

    @Override
    public void init(Context context) {
    }
}
