package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 门锁开锁记录。
 */
public class UnlockRecordInfo implements Serializable {
}
