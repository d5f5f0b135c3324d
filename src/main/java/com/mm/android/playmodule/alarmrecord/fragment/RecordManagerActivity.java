package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lc.base.ui.LCActivity;
import com.mm.android.playmodule.R;

/**
 * 通道录像管理页：放入设备录像查询页面（设备支持人形录像 DEVICE_IS_SUPPORT_HUMAN_RECORD 时为人形录像查询），启动参数原样交给该页面。
 */
public class RecordManagerActivity extends LCActivity {

    private static final String RECORD_FRAGMENT =
            "com.mm.android.playmodule.alarmrecord.fragment.DeviceRecordQueryFragment";
    private static final String HUMAN_RECORD_FRAGMENT =
            "com.mm.android.playmodule.alarmrecord.fragment.HumanDeviceRecordQueryFragment";

    @Override
    public int getRootLayoutId() {
        return R.layout.play_module_common_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时页面由 FragmentManager 恢复
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            boolean human = extras.getBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", false);
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), human ? HUMAN_RECORD_FRAGMENT : RECORD_FRAGMENT);
            fragment.setArguments(extras);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
