/*
 * Lock settings page whose only own code is getTitleId, giving LockSettingPageActivity the
 * device_settings_time_zone_setting string as its title.
 */
package com.mm.android.blelockmodule.p_summerTime;

import com.mm.android.blelockmodule.R;
import com.mm.android.blelockmodule.base.LockSettingPageActivity;

public class SummerTimeSettingActivity extends LockSettingPageActivity {
    @Override
    protected int getTitleId() {
        return R.string.device_settings_time_zone_setting;
    }
}
