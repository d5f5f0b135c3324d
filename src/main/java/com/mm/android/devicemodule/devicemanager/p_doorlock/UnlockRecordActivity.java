package com.mm.android.devicemodule.devicemanager.p_doorlock;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the door lock's unlock records, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class UnlockRecordActivity extends TitleOnlyActivity {
    public UnlockRecordActivity() {
        super(R.string.device_page_unlock_records);
    }
}
