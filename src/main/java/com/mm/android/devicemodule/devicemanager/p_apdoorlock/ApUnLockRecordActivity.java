/*
 * Hosts a new ApUnLockRecordFragment in the R.id.comment container and adds it only on first
 * creation, so a recreated activity keeps the restored fragment. The fragment gets no arguments;
 * it reads the activity's intent itself.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;

public class ApUnLockRecordActivity extends BaseActivity {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        if (savedInstanceState == null) {
            ApUnLockRecordFragment fragment = new ApUnLockRecordFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
