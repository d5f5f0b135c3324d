package com.mm.android.devicemodule.devicemanager.p_abalarmsound;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the abnormal sound alarm's settings, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class AbAlarmSoundActivity extends TitleOnlyActivity {
    public AbAlarmSoundActivity() {
        super(R.string.device_page_abnormal_alarm_sound);
    }
}
