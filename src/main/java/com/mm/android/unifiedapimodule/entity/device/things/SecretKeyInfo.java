package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 门锁密钥信息。
 */
public class SecretKeyInfo implements Serializable {
}
