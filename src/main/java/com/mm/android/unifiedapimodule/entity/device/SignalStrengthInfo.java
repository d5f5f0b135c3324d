package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备信号强度。
 */
public class SignalStrengthInfo implements Serializable {
}
