package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 设备人形检测灵敏度。
 */
public class DevHumanSensitivityInfo implements Serializable {
}
