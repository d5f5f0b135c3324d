package com.mm.android.unifiedapimodule.entity.device.share;

import java.io.Serializable;

/**
 * 设备共享给某人的共享信息。
 */
public class ShareInfo implements Serializable {
}
