package com.mm.android.unifiedapimodule.entity.device.deviceadd.iot;

import java.io.Serializable;

/**
 * IoT 设备配网信息。
 */
public class IotNetworkInfo implements Serializable {
}
