/*
 * Hosts IntrusionDetectionFragment in a frame layout and passes it the intent extras. The fragment
 * is added only on first creation, only when device_id and channel_id are both present, and not
 * for a cached device whose isNonPaasDevice is true. onActivityResult forwards results to the
 * fragment and closes the screen for request code 215.
 */
package com.mm.android.devicemodule.devicemanager.p_Intrusiondetection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import app.provider.ProviderLocator;

public class IntrusionDetectionActivity extends BaseActivity {
    IntrusionDetectionFragment detectionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_base_frame_layout);
        // After recreation the restored fragment is not re-added, and detectionFragment stays
        // null.
        if (savedInstanceState == null) {
            if (getIntent() != null && this.getIntent().getExtras() != null) {
                String devId = this.getIntent().getStringExtra("device_id");
                String channelId = this.getIntent().getStringExtra("channel_id");
                if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(channelId)) {
                    DHDevice dev = ProviderLocator.getDeviceCacheManager().getDevice(devId);
                    // A cached device for which isNonPaasDevice is true gets no fragment, so the
                    // screen stays empty; an uncached device still gets one.
                    if (null != dev && dev.isNonPaasDevice()) {
                        ;
                    } else {
                        this.detectionFragment = new IntrusionDetectionFragment();
                        this.detectionFragment.setArguments(this.getIntent().getExtras());
                        // replace into R.id.comment, so at most one fragment sits in the
                        // container.
                        this.getSupportFragmentManager().beginTransaction().replace(R.id.comment, this.detectionFragment).commit();
                    }

                }
            }
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_base_frame_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when this instance created the fragment.
        if (this.detectionFragment != null) {
            this.detectionFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 215 finishes the activity after the fragment has handled the result.
        if (215 == requestCode) {
            this.finish();
        }

    }
}
