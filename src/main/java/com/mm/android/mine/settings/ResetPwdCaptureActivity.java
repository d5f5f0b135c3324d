package com.mm.android.mine.settings;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lc.base.ui.LCActivity;
import com.mm.android.mine.R;

/**
 * The page that resets a device's password: the camera is pointed at the device's QR code. The
 * settings page opens it once the camera permission is granted.
 */
public class ResetPwdCaptureActivity extends LCActivity {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_reset_pwd_capture;
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        ((Toolbar) findViewById(R.id.toolBar)).setNavigationOnClickListener(v -> finish());
    }
}
