package com.mm.android.devicemodule.devicemanager.p_nightvision;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the channel's night vision, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class NightVisionSettingActivity extends TitleOnlyActivity {
    public NightVisionSettingActivity() {
        super(R.string.device_page_night_vision);
    }
}
