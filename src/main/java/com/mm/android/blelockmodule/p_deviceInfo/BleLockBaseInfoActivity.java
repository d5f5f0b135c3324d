/*
 * Lock settings page whose only own code is getTitleId, giving LockSettingPageActivity the
 * device_detail string as its title.
 */
package com.mm.android.blelockmodule.p_deviceInfo;

import com.mm.android.blelockmodule.R;
import com.mm.android.blelockmodule.base.LockSettingPageActivity;

public class BleLockBaseInfoActivity extends LockSettingPageActivity {
    @Override
    protected int getTitleId() {
        return R.string.device_detail;
    }
}
