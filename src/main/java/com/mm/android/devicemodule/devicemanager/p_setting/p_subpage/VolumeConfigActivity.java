package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The volume page: the device's sound volumes. Opened from the device settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class VolumeConfigActivity extends TitleOnlyActivity {
    public VolumeConfigActivity() {
        super(R.string.mobile_common_volume);
    }
}
