/*
 * Hosts ApSnapKeyValidCodeFragment in the R.id.comment container and passes on the account, device
 * id and ap id extras from the launching intent. The fragment is added only when
 * savedInstanceState is null, so a recreated activity keeps the restored fragment instead of
 * adding a second one.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

public class ApSnapKeyObtainActivity extends BaseActivity {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        if (savedInstanceState == null) {
            ApSnapKeyValidCodeFragment fragment = ApSnapKeyValidCodeFragment.newInstance(
                    getIntent().getStringExtra("SNAP_KEYS_OBTAIN_ACCOUNT"),
                    getIntent().getStringExtra("device_id"),
                    getIntent().getStringExtra("ap_id"));
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
