/*
 * Lock settings page whose only own code is getTitleId, giving LockSettingPageActivity the
 * device_manager_volume_setting string as its title.
 */
package com.mm.android.blelockmodule.p_volume;

import com.mm.android.blelockmodule.R;
import com.mm.android.blelockmodule.base.LockSettingPageActivity;

public class VolumeActivity extends LockSettingPageActivity {
    @Override
    protected int getTitleId() {
        return R.string.device_manager_volume_setting;
    }
}
