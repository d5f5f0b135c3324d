package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备 SIM 卡信息。
 */
public class SIMInfo implements Serializable {
}
