package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;

import com.mm.android.playmodule.MediaPlayActivity;

/**
 * 通道录像管理页：放入设备录像查询页面（设备支持人形录像 DEVICE_IS_SUPPORT_HUMAN_RECORD 时为人形录像查询），启动参数原样交给该页面。
 */
public class RecordManagerActivity extends MediaPlayActivity {

    private static final String RECORD_FRAGMENT =
            "com.mm.android.playmodule.alarmrecord.fragment.DeviceRecordQueryFragment";
    private static final String HUMAN_RECORD_FRAGMENT =
            "com.mm.android.playmodule.alarmrecord.fragment.HumanDeviceRecordQueryFragment";

    @Override
    protected String fragmentName(Bundle extras) {
        return extras.getBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", false) ? HUMAN_RECORD_FRAGMENT : RECORD_FRAGMENT;
    }
}
