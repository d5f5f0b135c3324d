/*
 * Holds one scanned network name, readable through a getter but with no setter.
 */
package com.mm.android.unifiedapimodule.entity.device.wifi;

import java.io.Serializable;

/**
 * 设备扫描到的一个 Wi-Fi。
 */
public class WifiInfo implements Serializable {
    private String ssid;

    public String getSsid() { return ssid; }
}
