package com.mm.android.devicemodule.devicemanager.p_doorbell;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page linking a doorbell to the device. Opened from the device settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class RelateDoorbellActivity extends TitleOnlyActivity {
    public RelateDoorbellActivity() {
        super(R.string.link_doorbell);
    }
}
