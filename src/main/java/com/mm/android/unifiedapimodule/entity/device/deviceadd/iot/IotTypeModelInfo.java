package com.mm.android.unifiedapimodule.entity.device.deviceadd.iot;

import java.io.Serializable;

/**
 * IoT 设备类型与型号信息。
 */
public class IotTypeModelInfo implements Serializable {
}
