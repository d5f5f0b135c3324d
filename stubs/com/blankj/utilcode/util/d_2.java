// Stand-in for the AndroidUtilCode library (com.blankj.utilcode) as the app's shrunk copy names it: device ids.
package com.blankj.utilcode.util;

import android.provider.Settings;

import java.net.NetworkInterface;

import appcontext.AppContextHolder;

public final class d_2 {

    private d_2() {
    }

    /** The device's Android ID ("" when there is none). */
    public static String a() {
        String id = Settings.Secure.getString(AppContextHolder.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The Wi-Fi interface's MAC address ("" when it cannot be read). */
    public static String c() throws Exception {
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
        if (mac == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
