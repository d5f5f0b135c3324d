/*
 * Lock settings page whose only own code is getTitleId, giving LockSettingPageActivity the
 * device_manager_program_version string as its title.
 */
package com.mm.android.blelockmodule.p_cloudUpgradeN;

import com.mm.android.blelockmodule.R;
import com.mm.android.blelockmodule.base.LockSettingPageActivity;

public class BleCloudUpgradeNActivity extends LockSettingPageActivity {
    @Override
    protected int getTitleId() {
        return R.string.device_manager_program_version;
    }
}
