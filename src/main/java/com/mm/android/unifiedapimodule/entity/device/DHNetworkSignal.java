package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备网络信号（蜂窝/Wi-Fi）信息。
 */
public class DHNetworkSignal implements Serializable {
    /** The signal as the device reports it. */
    private String sigStrength;

    public String getSigStrength() {
        return sigStrength;
    }
}
