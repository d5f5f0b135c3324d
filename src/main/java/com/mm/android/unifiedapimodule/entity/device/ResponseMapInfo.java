package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备应答映射信息。
 */
public class ResponseMapInfo implements Serializable {
}
