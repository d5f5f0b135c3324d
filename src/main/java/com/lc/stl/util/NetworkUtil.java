/*
 * Answers connection questions from the active network that the system connectivity service
 * reports, and formats the Wi-Fi address as dotted text. Every check goes through activeInfo,
 * which falls back to the application context from AppContextHolder when given null, so the
 * overloads without a context and all the aliases read the same source. Nothing is cached, and
 * each call asks the system again. getNetworkType sorts the answer into NetworkType.
 */
package com.lc.stl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

import appcontext.AppContextHolder;

/**
 * The phone's connection: whether there is one, whether it is Wi-Fi, its kind, and the Wi-Fi IP.
 */
public final class NetworkUtil {
    /**
     * Private, so the static helpers are never instantiated.
     */
    private NetworkUtil() {
    }

    /**
     * Returned by getNetworkType: NETWORK_NO means there is no connected network, and
     * NETWORK_UNKNOWN means a connection that is neither Wi-Fi nor a listed mobile subtype.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo(Context context) {
        // A null context is replaced by the application's, which is what lets every overload
        // without a context pass null here.
        Context ctx = context != null ? context : AppContextHolder.getContext();
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service yields null, and every caller treats that the same as being offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(null);
    }

    /**
     * isNetworkConnected and isConnected are aliases that give exactly what isNetworkAvailable
     * gives.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable(null);
    }

    public static boolean isConnected() {
        return isNetworkAvailable(null);
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Needs a connected active network of the Wi-Fi type, so a connected mobile network
        // returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifi(null);
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static boolean isWifiConnected() {
        return isWifi(null);
    }

    /**
     * The kind of the current connection; NETWORK_NO without one.
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType() {
        NetworkInfo info = activeInfo(null);
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any connected type other than Wi-Fi or mobile ends as NETWORK_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Mobile subtypes are grouped by generation. Subtypes not listed, including
        // NETWORK_TYPE_UNKNOWN, fall to the default.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The phone's Wi-Fi IP address as dotted text (getIpAddress under its shrunk name).
     */
    @SuppressWarnings("deprecation")
    public static String c(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        // Without connection info the address is 0 and prints as 0.0.0.0.
        int ip = info == null ? 0 : info.getIpAddress();
        // The lowest byte is printed first and each shift of 8 takes the next one; for example
        // 0x0100A8C0 prints as 192.168.0.1.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
