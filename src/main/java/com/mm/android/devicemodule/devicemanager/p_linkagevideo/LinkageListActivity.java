package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The device's linked cameras. Opened from the device settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class LinkageListActivity extends TitleOnlyActivity {
    public LinkageListActivity() {
        super(R.string.device_manager_link_camera);
    }
}
