package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备电量信息。
 */
public class DeviceEletricInfo implements Serializable {
}
