package com.mm.android.unifiedapimodule.entity.device.deviceadd.iot;

import java.io.Serializable;

/**
 * 创建的调试设备信息。
 */
public class IotCreateDebugDevice implements Serializable {
}
