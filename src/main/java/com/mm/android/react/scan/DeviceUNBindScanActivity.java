package com.mm.android.react.scan;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lc.base.ui.LCActivity;
import com.mm.android.react.R;

/**
 * 设备解绑扫码页：摄像头对准设备上的二维码。React Native 页面在取得相机权限后打开它。
 */
public class DeviceUNBindScanActivity extends LCActivity {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_unbind_scan;
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        ((Toolbar) findViewById(R.id.unbind_scan_toolbar)).setNavigationOnClickListener(v -> finish());
    }
}
