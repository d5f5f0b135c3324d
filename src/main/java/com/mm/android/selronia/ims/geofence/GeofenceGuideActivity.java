/*
 * Wires the back and start buttons; start clears the guide flag for the current user, opens
 * GeofenceMapActivity with this page's extras copied over, and closes this page.
 */
package com.mm.android.selronia.ims.geofence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lc.base.ui.LCActivity;
import com.mm.android.selronia.ims.R;

import app.host.UserSession;
import storage.PreferenceStore;

/**
 * 地理围栏的首次引导：说明到达/离开触发场景，点“开始”后不再为该用户显示，
 * 带着同样的参数打开地图页，地图页的结果直接交回打开本页的页面。
 */
public class GeofenceGuideActivity extends LCActivity {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_geofence_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        findViewById(R.id.geofence_guide_start).setOnClickListener(this::openMap);
    }

    private void openMap(View view) {
        // The key ends in the user id, so the flag is kept separately for each account on the
        // phone.
        PreferenceStore.getInstance().putBoolean("isShowGeofenceGuide_" + UserSession.getInstance().getUserId(), false);
        Intent intent = new Intent(this, GeofenceMapActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // With FLAG_ACTIVITY_FORWARD_RESULT the map page's result goes to whoever started this
        // guide for a result; finish must follow, or that caller would still be waiting on this
        // page.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
