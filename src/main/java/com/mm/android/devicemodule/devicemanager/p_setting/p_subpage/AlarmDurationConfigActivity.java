package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The alarm duration page: how long the device sounds its alarm. Opened from the device settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class AlarmDurationConfigActivity extends TitleOnlyActivity {
    public AlarmDurationConfigActivity() {
        super(R.string.device_manager_alarm_duration);
    }
}
