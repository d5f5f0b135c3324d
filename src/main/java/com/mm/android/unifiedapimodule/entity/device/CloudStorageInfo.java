package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 通道云存储套餐信息。
 */
public class CloudStorageInfo implements Serializable {
}
