/*
 * Lock settings page whose only own code is getTitleId, giving LockSettingPageActivity the
 * ble_lock_detail_combined_open_door string as its title.
 */
package com.mm.android.blelockmodule.p_combinedOpenDoor;

import com.mm.android.blelockmodule.R;
import com.mm.android.blelockmodule.base.LockSettingPageActivity;

public class CombinedOpenDoorActivity extends LockSettingPageActivity {
    @Override
    protected int getTitleId() {
        return R.string.ble_lock_detail_combined_open_door;
    }
}
