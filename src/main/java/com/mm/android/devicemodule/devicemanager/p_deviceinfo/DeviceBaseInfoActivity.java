/*
 * Hosts a DeviceBaseInfoFragment in the R.id.comment container, giving it the launch intent's
 * extras as arguments, and forwards every activity result to whatever fragment is in that
 * container.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

/**
 * 设备信息
 */
public class DeviceBaseInfoActivity extends BaseActivity {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_base_frame_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // replacing it would discard that restored instance.
        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment.
            Fragment fragment = new DeviceBaseInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the fragment's onActivityResult update its rows; nothing happens when
        // the container is empty.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
