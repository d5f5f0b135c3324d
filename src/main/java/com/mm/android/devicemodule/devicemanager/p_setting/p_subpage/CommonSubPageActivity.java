package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.devicemanager.TitleOnlyActivity;

/**
 * A device setting's sub page (scene mode, local alarm, quick setup), named by DEVICE_SETTING_SUB_PAGE_TYPE. Opened from the device settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class CommonSubPageActivity extends TitleOnlyActivity {
    public CommonSubPageActivity() {
        super(0);
    }

    @Override
    protected CharSequence titleText() {
        return getIntent().getStringExtra("DEVICE_SETTING_SUB_PAGE_TYPE");
    }
}
