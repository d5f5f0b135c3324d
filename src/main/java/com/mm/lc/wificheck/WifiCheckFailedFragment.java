/*
 * Shows the failure page of the Wi-Fi check and offers a retry that returns to the tip page
 * through the fragment back stack.
 */
package com.mm.lc.wificheck;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.base.ui.LCFragment;
import com.mm.android.lc.wificheck.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen;

@SensorsDataTrackAppViewScreen
public class WifiCheckFailedFragment extends LCFragment implements View.OnClickListener {

    @Override
    public void bindView(View view) {
        super.bindView(view);
        setupTryAgainButton(view);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_wifi_check_failed;
    }

    public static WifiCheckFailedFragment newInstance() {
        WifiCheckFailedFragment fragment = new WifiCheckFailedFragment();
        Bundle args = new Bundle();
        // Arguments are an empty bundle; the page reads nothing from them.
        fragment.setArguments(args);
        return fragment;
    }

    public void setupTryAgainButton(View root) {
        TextView tryAgainButton = root.findViewById(R.id.btn_try_again);
        tryAgainButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_try_again) {
            WifiCheckTipFragment tipFragment = WifiCheckTipFragment.newInstance();
            // Flag 0 pops every entry above the one named backStackTag but keeps that entry, so
            // the tip page that the activity or the connect page added becomes visible again.
            getFragmentManager().popBackStackImmediate(WifiCheckTipFragment.backStackTag, 0);
        }
        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
