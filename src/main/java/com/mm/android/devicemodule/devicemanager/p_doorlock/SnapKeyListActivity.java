package com.mm.android.devicemodule.devicemanager.p_doorlock;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the door lock's snap keys, opened from the channel settings page's row with the channel's extras; it shows its title only, as no more of
 * the page is in the first commit.
 */
public class SnapKeyListActivity extends TitleOnlyActivity {
    public SnapKeyListActivity() {
        super(R.string.device_manager_snap_key);
    }
}
