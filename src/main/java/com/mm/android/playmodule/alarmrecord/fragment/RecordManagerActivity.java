/*
 * Sets up the per-channel record pages. The base activity is given the device record query page's
 * class name, and on a fresh start with the human-record flag set in the launch extras, the human
 * record query page is added over it in content_fragment. That page gets the same extras as its
 * arguments.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.R;

/**
 * 通道录像管理页：放入设备录像查询页面，启动参数原样交给该页面；其上的 content_fragment 放叠加的页面
 * （DeviceRecordQueryFragment 打开人形录像查询的位置）。设备支持人形录像（DEVICE_IS_SUPPORT_HUMAN_RECORD）时，
 * 人形录像查询页叠在设备录像之上打开，返回回到设备录像。
 */
public class RecordManagerActivity extends MediaPlayActivity {

    /**
     * Returned by fragmentName for any extras, so the base activity always hosts this page.
     */
    private static final String RECORD_FRAGMENT =
            "com.mm.android.playmodule.alarmrecord.fragment.DeviceRecordQueryFragment";

    @Override
    public int getRootLayoutId() {
        return R.layout.play_module_record_manager_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Only on a fresh start: after re-creation the fragment manager restores the stacked page
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null && extras != null && extras.getBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", false)) {
            // as DeviceRecordQueryFragment stacks it: its back step finds it by this tag
            Fragment human = new HumanDeviceRecordQueryFragment();
            human.setArguments(extras);
            // Being on the back stack is what lets back pop the human page and show the device
            // records under it.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fragment, human, "BaseRecordQueryFragment").addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected String fragmentName(Bundle extras) {
        return RECORD_FRAGMENT;
    }
}
