package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * PIR 检测区域信息。
 */
public class PIRAreaInfo implements Serializable {
}
