package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page choosing the device's time format (12 or 24 hours). Opened from the more settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class TimeFormatActivity extends TitleOnlyActivity {
    public TimeFormatActivity() {
        super(R.string.device_manager_time_format);
    }
}
