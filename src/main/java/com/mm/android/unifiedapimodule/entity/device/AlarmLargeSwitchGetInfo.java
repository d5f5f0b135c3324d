/*
 * Holds one flag for the alarm master switch; it reads false until set.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 报警总开关状态。
 */
public class AlarmLargeSwitchGetInfo implements Serializable {

    private boolean enable;

    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
}
