package com.mm.android.devicemodule.devicemanager.p_doorlock;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the door lock's keys, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class KeyListActivity extends TitleOnlyActivity {
    public KeyListActivity() {
        super(R.string.device_page_key_list);
    }
}
