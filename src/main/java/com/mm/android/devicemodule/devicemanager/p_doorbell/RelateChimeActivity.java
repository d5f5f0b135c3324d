package com.mm.android.devicemodule.devicemanager.p_doorbell;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the doorbell's related chime, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class RelateChimeActivity extends TitleOnlyActivity {
    public RelateChimeActivity() {
        super(R.string.device_page_relate_chime);
    }
}
