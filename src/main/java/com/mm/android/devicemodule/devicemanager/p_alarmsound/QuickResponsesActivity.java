package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the quick responses the device offers at the door, opened from the channel settings page's row with the channel's extras; it shows its title only, as no more of
 * the page is in the first commit.
 */
public class QuickResponsesActivity extends TitleOnlyActivity {
    public QuickResponsesActivity() {
        super(R.string.device_detail_quick_responses);
    }
}
