/*
 * Shown when the device has no network: it offers a shortcut to the system Wi-Fi settings and
 * listens for connectivity broadcasts through BaseWifiCheckFragment. When a broadcast arrives
 * while the device is connected, it replaces itself with the tip page and records that page under
 * the shared back stack name.
 */
package com.mm.lc.wificheck;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lc.stl.util.NetworkUtil;
import com.mm.android.lc.wificheck.R;
import com.mm.lc.wificheck.base.BaseWifiCheckFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen;

import wifi.WifiHelper;

@SensorsDataTrackAppViewScreen
public class WifiConnectFragment extends BaseWifiCheckFragment {
    public static WifiConnectFragment newInstance(Bundle bundle) {
        WifiConnectFragment fragment = new WifiConnectFragment();

        // A null bundle becomes an empty one, so this page always receives a non-null arguments
        // bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView gotoConnectView;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_wifi_connect_tip_wificheck;
    }

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // Only connectivity changes are subscribed, the one action that onReceiveBroadcast reacts
        // to.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // A broadcast can arrive while the network is still down, so connectivity is checked
            // again, and getActivity guards against a detached fragment.
            if (getActivity() != null && NetworkUtil.isNetworkConnected(getActivity())) {
                showTipPage();
            }
        }
    }

    private void showTipPage() {
        WifiCheckTipFragment tipFragment = WifiCheckTipFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, (Fragment) tipFragment);
        // Adding under backStackTag gives a single entry, so the activity's back handler finishes
        // instead of popping from the tip page, and the failure page's retry can find it.
        transaction.addToBackStack(WifiCheckTipFragment.backStackTag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindViews(View view) {
        gotoConnectView = view.findViewById(R.id.tv_goto_connect);
        gotoConnectView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the system Wi-Fi settings; once the device is connected again, the
                // broadcast above picks up the change.
                WifiHelper.openWifiSettings(getActivity());
                com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
    }
}
