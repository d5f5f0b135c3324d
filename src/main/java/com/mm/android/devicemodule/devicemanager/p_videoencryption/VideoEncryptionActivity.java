/*
 * Hosts VideoEncryptionFragment, passing the launching intent's extras on as its arguments.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.olddevicemodule.view.encryption.VideoEncryptionFragment;

public class VideoEncryptionActivity extends BaseActivity {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_base_frame_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_frame_layout);

        // The fragment is only created on first launch. After a restore the fragment manager
        // re-creates it, so replacing it again would build a second instance.
        if (savedInstanceState == null) {
            VideoEncryptionFragment fragment = new VideoEncryptionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }

}
