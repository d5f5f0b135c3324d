package com.mm.android.unifiedapimodule.entity.device.deviceadd.iot;

import java.io.Serializable;

/**
 * IoT 设备绑定方式信息。
 */
public class IotBindModeInfo implements Serializable {
}
