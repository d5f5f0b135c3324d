/*
 * Shows the "more settings" page, choosing the fragment by intent extras. A channel under
 * "DHCHANNEL_INFO" gets ChannelMoreSettingFragment, and otherwise a device under "DHDEVICE_INFO"
 * gets DeviceNoChannelMoreSettingFragment. With no extras the activity finishes at once, and with
 * neither key no fragment is added.
 */
package com.mm.android.devicemodule.devicemanager.p_moresetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

public class DeviceMoreSettingActivity extends BaseActivity {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to whichever fragment sits in the R.id.comment container, so the
        // rows it hosts can react to screens they opened.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.c54));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_common_fragment);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        Fragment fragment = null;
        if (bundle.containsKey("DHCHANNEL_INFO")) {
            DHChannel dhChannel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
            fragment = ChannelMoreSettingFragment.newInstance(dhChannel);
        } else if (bundle.containsKey("DHDEVICE_INFO")) {
            DHDevice device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
            fragment = DeviceNoChannelMoreSettingFragment.newInstance(device);
        }

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding it again would stack a duplicate.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).commit();
        }
    }
}
