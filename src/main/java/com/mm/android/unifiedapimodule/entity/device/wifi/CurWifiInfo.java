package com.mm.android.unifiedapimodule.entity.device.wifi;

import java.io.Serializable;

/**
 * 设备当前连接的 Wi-Fi 信息。
 */
public class CurWifiInfo implements Serializable {
}
