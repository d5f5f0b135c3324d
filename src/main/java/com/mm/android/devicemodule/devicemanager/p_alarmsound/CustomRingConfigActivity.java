package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the voice replies the doorbell plays, opened from the channel settings page's row with the channel's extras; it shows its title only, as no more of
 * the page is in the first commit.
 */
public class CustomRingConfigActivity extends TitleOnlyActivity {
    public CustomRingConfigActivity() {
        super(R.string.device_manager_voice_reply);
    }
}
