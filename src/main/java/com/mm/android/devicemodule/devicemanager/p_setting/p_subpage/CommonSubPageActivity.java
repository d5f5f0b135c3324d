package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.widget.TextView;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

/**
 * A device setting's sub page (scene mode, local alarm, quick setup), named by DEVICE_SETTING_SUB_PAGE_TYPE. Opened from the device settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class CommonSubPageActivity extends BaseActivity {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_sub_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.device_sub_page_title)).setText(getIntent().getStringExtra("DEVICE_SETTING_SUB_PAGE_TYPE"));
    }
}
