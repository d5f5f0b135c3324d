package com.mm.android.devicemodule.devicemanager.p_loginmode;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page choosing how the app logs in to the device (its access mode). Opened from the more settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class DeviceLoginModeActivity extends TitleOnlyActivity {
    public DeviceLoginModeActivity() {
        super(R.string.device_access_mode);
    }
}
