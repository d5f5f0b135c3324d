package com.mm.android.devicemodule.devicemanager.p_localstorage;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * The page of the device's SD card storage, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class LocalStorageActivity extends TitleOnlyActivity {
    public LocalStorageActivity() {
        super(R.string.device_page_local_storage);
    }
}
