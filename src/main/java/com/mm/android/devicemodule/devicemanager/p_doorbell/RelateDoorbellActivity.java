package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.os.Bundle;
import android.widget.TextView;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

/**
 * The page linking a doorbell to the device. Opened from the device settings page's row with
 * the device's extras; it shows its title only, as no more of the page is in the build.
 */
public class RelateDoorbellActivity extends BaseActivity {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_sub_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.device_sub_page_title)).setText(R.string.link_doorbell);
    }
}
