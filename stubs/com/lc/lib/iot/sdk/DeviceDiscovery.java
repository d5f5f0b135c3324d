// Stand-in for the maker's IoT SDK's LAN device discovery (outside code, not served): a search is started and stopped on the phone's Wi-Fi address; no device answers on this machine, so none is ever found.
package com.lc.lib.iot.sdk;

import java.util.Collections;
import java.util.List;

public final class DeviceDiscovery {
    private static volatile String searching;
    private static volatile String filter;
    private static volatile Listener listener;

    /** Hears each device the search finds, as its address JSON (ipv4, ipv6, devRtsp ports). */
    public interface Listener {
        void onDeviceFound(String devInfoJson);
    }

    private DeviceDiscovery() {
    }

    /** Starts searching the LAN of the given local address. */
    public static void start(String localIp) {
        searching = localIp;
    }

    /** Only devices matching this JSON filter (MAC, serial, product id) are reported. */
    public static void setFilter(String filterJson) {
        filter = filterJson;
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void Stop() {
        searching = null;
    }

    public static boolean isSearching() {
        return searching != null;
    }

    /** The addresses ("ip:port") found for the device serial so far: none, as no LAN device answers here. */
    public static List<String> getFound(String serial) {
        return Collections.emptyList();
    }
}
