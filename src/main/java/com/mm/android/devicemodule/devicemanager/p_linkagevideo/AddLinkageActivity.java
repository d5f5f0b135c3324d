/*
 * Hosts the linkage editing fragment: onCreate reads the launch extras, builds
 * DevLinkageEditFragment through its IoT factory or its device factory, and places it in the
 * layout, while onActivityResult passes each result down to that fragment.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lc.base.BaseActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;

import java.util.ArrayList;

public class AddLinkageActivity extends BaseActivity {
    DevLinkageEditFragment editFragment;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (editFragment != null) {
            editFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        // On recreation the fragment manager restores the existing fragment, so no new one is
        // built here.
        if (savedInstanceState != null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // A non-empty product_id selects the IoT factory; otherwise the DHAP_INFO entry is passed,
        // which is null when that key is absent.
        if (!TextUtils.isEmpty(bundle.getString("product_id"))) {
            editFragment = DevLinkageEditFragment.newIotInstance((ArrayList<LinkageInfo>) bundle.getSerializable("result_object_list"), bundle.getInt("result_objcet_index")
                    , bundle.getString("be_linkage_device_id"), bundle.getString("product_id"));
        } else {
            editFragment = DevLinkageEditFragment.newInstance((DHAp) bundle.getSerializable("DHAP_INFO"), (ArrayList<LinkageInfo>) bundle.getSerializable("result_object_list"), bundle.getInt("result_objcet_index")
                    , bundle.getString("be_linkage_device_id"));
        }
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, editFragment).commitAllowingStateLoss();
    }
}
