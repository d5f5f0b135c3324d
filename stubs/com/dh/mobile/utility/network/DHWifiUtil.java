// Stand-in for the maker's mobile utility library's Wi-Fi helper (not served): the phone's current Wi-Fi connection, from the system's Wi-Fi service.
package com.dh.mobile.utility.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class DHWifiUtil {
    private final WifiManager wifiManager;

    public DHWifiUtil(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** The Wi-Fi the phone is connected to, or null without the Wi-Fi service. */
    public WifiInfo getConnectionInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
