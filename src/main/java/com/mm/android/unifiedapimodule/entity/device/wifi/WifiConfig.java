package com.mm.android.unifiedapimodule.entity.device.wifi;

import java.io.Serializable;

/**
 * 设备 Wi-Fi 配置。
 */
public class WifiConfig implements Serializable {
}
