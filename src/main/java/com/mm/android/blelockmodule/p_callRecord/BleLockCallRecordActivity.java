/*
 * Lock settings page whose only own code is getTitleId, giving LockSettingPageActivity the
 * device_manager_call_record string as its title.
 */
package com.mm.android.blelockmodule.p_callRecord;

import com.mm.android.blelockmodule.R;
import com.mm.android.blelockmodule.base.LockSettingPageActivity;

public class BleLockCallRecordActivity extends LockSettingPageActivity {
    @Override
    protected int getTitleId() {
        return R.string.device_manager_call_record;
    }
}
