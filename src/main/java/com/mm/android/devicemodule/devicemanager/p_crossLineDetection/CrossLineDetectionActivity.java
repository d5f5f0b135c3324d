package com.mm.android.devicemodule.devicemanager.p_crossLineDetection;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the channel's cross line detection, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class CrossLineDetectionActivity extends TitleOnlyActivity {
    public CrossLineDetectionActivity() {
        super(R.string.device_page_cross_line_detection);
    }
}
