package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.widget.TextView;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

/**
 * The page choosing the device's time format (12 or 24 hours). Opened from the more settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class TimeFormatActivity extends BaseActivity {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_sub_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.device_sub_page_title)).setText(R.string.device_manager_time_format);
    }
}
