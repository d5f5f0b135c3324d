package com.mm.android.devicemodule.devicemanager.p_crossLineDetection;

import android.os.Bundle;
import android.widget.TextView;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

/**
 * The page of the channel's cross line detection, opened from the device module's routes with the device's extras; it shows
 * its title only, as no more of the page is in the first commit.
 */
public class CrossLineDetectionActivity extends BaseActivity {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_sub_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.device_sub_page_title)).setText(R.string.device_page_cross_line_detection);
    }
}
