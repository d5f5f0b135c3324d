/*
 * Lock settings page whose only own code is getTitleId, giving LockSettingPageActivity the
 * ble_lock_detail_secret_key_manager string as its title.
 */
package com.mm.android.blelockmodule.p_blekeylist;

import com.mm.android.blelockmodule.R;
import com.mm.android.blelockmodule.base.LockSettingPageActivity;

public class BleKeyListActivity extends LockSettingPageActivity {
    @Override
    protected int getTitleId() {
        return R.string.ble_lock_detail_secret_key_manager;
    }
}
