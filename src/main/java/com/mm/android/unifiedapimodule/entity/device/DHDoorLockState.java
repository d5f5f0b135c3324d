/*
 * Two public string fields read and written directly, with no accessors.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 门锁状态。
 */
public class DHDoorLockState implements Serializable {

    public String state;
    public String objectType;
}
