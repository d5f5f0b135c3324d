package com.mm.android.deviceaddmodule;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 添加设备流程的宿主页面：标题栏下一个容器，流程中的各添加页面（扫码、手动输入、配网提示等）依次显示在容器里
 */
public class DeviceAddActivity extends FragmentActivity {

    /** 本次添加失败的原因，由流程中失败的页面记下 */
    public static String failReason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        failReason = "";
    }

    /** 退出添加流程 */
    public void exitAddFlow() {
        finish();
    }
}
