/*
 * Base for device-add fragments that watch Wi-Fi state changes and report them through
 * DeviceAddHelper. The filter built here accepts only NETWORK_STATE_CHANGED_ACTION. A disconnect
 * is reported at once, while a connect compares the current SSID with the one stored in
 * DeviceAddModel and reports a mismatch. The wifi helper is created in onCreate and serves
 * getCurrentSsid. The receiver is dropped in onDestroyView, after the parent's cleanup.
 */
package com.mm.android.deviceaddmodule.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.dh.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.model.DeviceAddModel;

public abstract class BaseWifiListenerFragment extends BaseDevAddFragment {

    protected DHWifiUtil wifiUtil;

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                // States other than CONNECTED and DISCONNECTED, such as CONNECTING, are ignored.
                if (state == NetworkInfo.State.DISCONNECTED) {
                    DeviceAddHelper.onWifiDisconnected();
                } else if (state == NetworkInfo.State.CONNECTED) {
                    String targetSsid = DeviceAddModel.getInstance().getWifiInfo().getSsid();
                    String currentSsid = getCurrentSsid();
                    // If there is no connection info, no mismatch is reported.
                    if (currentSsid != null) {
                        // compare both SSIDs in their quoted form
                        if (!currentSsid.startsWith("\"")) {
                            currentSsid = "\"" + currentSsid + "\"";
                        }
                        // Example: getSSID returns "Home" with quotes, or Home bare, which then
                        // gets quotes added; the target Home becomes "Home", the two match and
                        // nothing is reported.
                        if (!currentSsid.equals("\"" + targetSsid + "\"")) {
                            DeviceAddHelper.onWifiMismatch(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is given the application context rather than the hosting activity.
        wifiUtil = new DHWifiUtil(getContext().getApplicationContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver2();
    }

    public String getCurrentSsid() {
        WifiInfo wifiInfo = wifiUtil.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getSSID();
        }
        return null;
    }
}
