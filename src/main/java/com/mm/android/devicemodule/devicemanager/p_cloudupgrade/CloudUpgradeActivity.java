package com.mm.android.devicemodule.devicemanager.p_cloudupgrade;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the device's cloud firmware upgrade, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class CloudUpgradeActivity extends TitleOnlyActivity {
    public CloudUpgradeActivity() {
        super(R.string.device_page_cloud_upgrade);
    }
}
