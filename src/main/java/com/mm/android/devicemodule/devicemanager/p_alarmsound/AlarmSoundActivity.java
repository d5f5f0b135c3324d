package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the channel's alarm sound, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class AlarmSoundActivity extends TitleOnlyActivity {
    public AlarmSoundActivity() {
        super(R.string.device_page_alarm_sound);
    }
}
