/*
 * Carries one Wi-Fi network's SSID across Serializable hand-offs, readable through getSsid.
 */
package com.mm.android.deviceaddmodule.entity;

import java.io.Serializable;

/**
 * 设备附近的一个 Wi-Fi（配网时选择的目标网络）。
 */
public class WlanInfo implements Serializable {
    private String ssid;

    public String getSsid() {
        return ssid;
    }
}
