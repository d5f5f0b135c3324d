package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 首页展示的设备。
 */
public class DHShowedDevice implements Serializable {
}
