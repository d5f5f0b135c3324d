/*
 * Lock settings page whose only own code is getTitleId, giving LockSettingPageActivity the
 * ble_lock_detail_alarm_info string as its title.
 */
package com.mm.android.blelockmodule.p_alarmrecord;

import com.mm.android.blelockmodule.R;
import com.mm.android.blelockmodule.base.LockSettingPageActivity;

public class BleLockAlarmRecordActivity extends LockSettingPageActivity {
    @Override
    protected int getTitleId() {
        return R.string.ble_lock_detail_alarm_info;
    }
}
