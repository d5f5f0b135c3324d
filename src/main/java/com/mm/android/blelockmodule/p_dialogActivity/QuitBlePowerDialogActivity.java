/*
 * Lock settings page whose only own code is getTitleId, giving LockSettingPageActivity the
 * ble_lock_remove_device_after_reset_tip string as its title.
 */
package com.mm.android.blelockmodule.p_dialogActivity;

import com.mm.android.blelockmodule.R;
import com.mm.android.blelockmodule.base.LockSettingPageActivity;

public class QuitBlePowerDialogActivity extends LockSettingPageActivity {
    @Override
    protected int getTitleId() {
        return R.string.ble_lock_remove_device_after_reset_tip;
    }
}
