package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备日志。
 */
public class DeviceLog implements Serializable {
}
