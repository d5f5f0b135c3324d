package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the channel's defence settings, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class DefenceSettingActivity extends TitleOnlyActivity {
    public DefenceSettingActivity() {
        super(R.string.device_page_defence_setting);
    }
}
