package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 门锁钥匙信息。
 */
public class DevKeyInfo implements Serializable {
}
